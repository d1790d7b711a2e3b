// Stand-in for the support library's android.support.v4.app.FragmentActivity: the framework Activity.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
