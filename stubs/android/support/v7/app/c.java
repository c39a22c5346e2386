/*
 * Stand-in for the obfuscated support library's activity base c: f() is the support fragment
 * manager and g() the action bar of the window (the theme must have one).
 */
package android.support.v7.app;

import android.support.v4.app.FragmentManager;

public class c extends AppCompatActivity {

    public FragmentManager f() {
        return getSupportFragmentManager();
    }

    public ActionBar g() {
        return new ActionBar(getActionBar());
    }
}
