/*
 * Small working replacement for an action-sheet library: the listener for a tapped item.
 */
package com.d.b.b;

import android.view.View;
import android.widget.AdapterView;

public interface a_2 {
    void onOperItemClick(AdapterView<?> parent, View view, int position, long id);
}
