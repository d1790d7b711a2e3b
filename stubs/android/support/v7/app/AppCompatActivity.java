// Stand-in for the support library's android.support.v7.app.AppCompatActivity: the framework Activity
// with the support name of requestWindowFeature.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {

    public boolean supportRequestWindowFeature(int featureId) {
        return requestWindowFeature(featureId);
    }
}
