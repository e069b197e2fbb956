/* Stand-in for androidx.appcompat's AppCompatActivity: the app's screens only need a plain Activity. */
package androidx.appcompat.app;

import android.app.Activity;

/**
 * This extends Activity here, while AppCompat's extends FragmentActivity.
 */
public class AppCompatActivity extends Activity {
}
