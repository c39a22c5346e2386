/*
 * Stand-in for the obfuscated support library's FragmentTransaction: a(containerId, fragment) adds
 * to a framework transaction and d() commits it.
 */
package android.support.v4.app;

public class FragmentTransaction {

    final android.app.FragmentTransaction transaction;

    FragmentTransaction(android.app.FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    public FragmentTransaction a(int containerId, Fragment fragment) {
        transaction.add(containerId, fragment);
        return this;
    }

    public int d() {
        return transaction.commit();
    }
}
