/*
 * Hand-on to the served com.android.support:multidex library: the application base class under
 * the shrunk name the app uses.
 */
package android.support.b;

import android.support.multidex.MultiDexApplication;

public class b extends MultiDexApplication {
}
