/*
 * Plain Activity subclass that adds no fields or behavior of its own.
 */
package info.selmevia.android.appsetting;

import android.app.Activity;

public class GPActivity extends Activity {

}
