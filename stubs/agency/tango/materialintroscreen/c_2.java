/*
 * Small working replacement for an intro-pager library: one slide of MaterialIntroActivity. A
 * slide gives its colours and may hold the user back with canMoveFurther().
 */
package agency.tango.materialintroscreen;

import android.support.v4.app.Fragment;

public class c_2 extends Fragment {
    public int backgroundColor() {
        return android.R.color.black;
    }

    public int buttonsColor() {
        return android.R.color.white;
    }

    public boolean canMoveFurther() {
        return true;
    }

    public String cantMoveFurtherErrorMessage() {
        return "";
    }
}
