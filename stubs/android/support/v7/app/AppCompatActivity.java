/*
 * Stand-in for the obfuscated support library's AppCompatActivity: a framework Activity whose
 * setSupportActionBar makes the toolbar the action bar (the theme must have no window action bar)
 * and whose getSupportFragmentManager wraps the framework fragment manager.
 */
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends Activity {

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public FragmentManager getSupportFragmentManager() {
        return new FragmentManager(getFragmentManager());
    }
}
