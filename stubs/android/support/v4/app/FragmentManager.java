/*
 * Stand-in for the obfuscated support library's FragmentManager: wraps the activity's framework
 * fragment manager; a() begins a transaction.
 */
package android.support.v4.app;

public class FragmentManager {

    final android.app.FragmentManager manager;

    public FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction a() {
        return new FragmentTransaction(manager.beginTransaction());
    }
}
