/*
 * Hand-on to the served com.android.support:multidex library: MultiDex.install under the shrunk
 * name the app uses.
 */
package android.support.b;

import android.content.Context;
import android.support.multidex.MultiDex;

public class a_2 {
    public static void a(Context context) {
        MultiDex.install(context);
    }
}
