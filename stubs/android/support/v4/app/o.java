/*
 * Stand-in for the obfuscated support library's fragment pager adapter (o): the subclass gives the
 * page count and each page's fragment; ViewPager hands it one container per page.
 */
package android.support.v4.app;

import android.view.ViewGroup;

public abstract class o {

    final FragmentManager fragmentManager;

    public o(FragmentManager fm) {
        fragmentManager = fm;
    }

    public abstract Fragment getItem(int position);

    public abstract int getCount();

    /**
     * Puts the fragment of the page into its container. After the activity is recreated the
     * framework has already restored that fragment under the same tag, so it is kept instead of
     * adding a second one.
     */
    public void instantiateItem(ViewGroup container, int position) {
        String tag = "page:" + container.getId() + ":" + position;
        if (fragmentManager.manager.findFragmentByTag(tag) == null) {
            fragmentManager.manager.beginTransaction().add(container.getId(), getItem(position), tag).commit();
        }
    }
}
