/*
 * Small working replacement for an action-sheet library: a dialog at the bottom of the screen
 * with a title and a list of items; a tap on an item goes to the com.d.b.b.a_2 listener.
 */
package com.d.b.d;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class a_2 extends Dialog {
    private final TextView title;
    private final ListView list;

    /** The items are shown in order; the anchor view of the original animation is not used. */
    public a_2(Context context, String[] items, View anchor) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        title = new TextView(context);
        title.setPadding(32, 24, 32, 24);
        title.setTextColor(Color.DKGRAY);
        list = new ListView(context);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items));
        root.addView(title);
        root.addView(list);
        setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        getWindow().setGravity(Gravity.BOTTOM);
    }

    /** Sets the title text. */
    public a_2 a(String text) {
        title.setText(text);
        return this;
    }

    /** Shows or hides the title. */
    public a_2 a(boolean showTitle) {
        title.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        return this;
    }

    public void a(final com.d.b.b.a_2 listener) {
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onOperItemClick(parent, view, position, id);
            }
        });
    }
}
