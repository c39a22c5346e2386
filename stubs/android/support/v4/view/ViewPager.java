/*
 * Stand-in for the obfuscated support library's ViewPager: a FrameLayout with one container per
 * page. Every page's fragment stays added; only the current page is shown, the others are GONE.
 * a(listener) adds a listener that is told which page is selected.
 */
package android.support.v4.view;

import android.content.Context;
import android.support.v4.app.o;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends FrameLayout {

    // Page container ids are fixed, so a recreated activity gives the restored fragments the same
    // containers. They lie below the app's and the framework's resource ids.
    private static final int PAGE_ID_BASE = 0x00ff0000;

    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    private int currentItem = 0;
    private int offscreenPageLimit = 1;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnPageChangeListener {
        void onPageSelected(int position);
    }

    public void setAdapter(o adapter) {
        removeAllViews();
        currentItem = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            FrameLayout page = new FrameLayout(getContext());
            page.setId(PAGE_ID_BASE + i);
            page.setVisibility(i == currentItem ? VISIBLE : GONE);
            addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            adapter.instantiateItem(page, i);
        }
    }

    // Every page is kept alive whatever the limit, so the value is only stored.
    public void setOffscreenPageLimit(int limit) {
        offscreenPageLimit = limit;
    }

    public void a(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    public void setCurrentItem(int item) {
        if (item == currentItem || item < 0 || item >= getChildCount()) return;
        currentItem = item;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == item ? VISIBLE : GONE);
        }
        for (OnPageChangeListener listener : new ArrayList<>(listeners)) {
            listener.onPageSelected(item);
        }
    }

    public int getCurrentItem() {
        return currentItem;
    }
}
