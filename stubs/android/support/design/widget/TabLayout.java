/*
 * Stand-in for the obfuscated design library's TabLayout: a LinearLayout whose tabs are the child
 * views its layout gives it. A click selects a tab (setSelected) and tells the listeners added
 * with a(listener); tab 0 starts selected. The nested listeners link it with a ViewPager.
 */
package android.support.design.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class TabLayout extends LinearLayout {

    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    private int selectedTab = -1;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int position);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            final int position = i;
            getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(position);
                }
            });
        }
        select(0);
    }

    public void a(OnTabSelectedListener listener) {
        listeners.add(listener);
    }

    // Selecting the tab that is already selected does nothing, so a pager and its tabs that follow
    // each other stop after one round.
    private void select(int position) {
        if (position == selectedTab || position < 0 || position >= getChildCount()) return;
        selectedTab = position;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
        for (OnTabSelectedListener listener : new ArrayList<>(listeners)) {
            listener.onTabSelected(position);
        }
    }

    public static class TabLayoutOnPageChangeListener implements ViewPager.OnPageChangeListener {

        private final TabLayout tabLayout;

        public TabLayoutOnPageChangeListener(TabLayout tabLayout) {
            this.tabLayout = tabLayout;
        }

        @Override
        public void onPageSelected(int position) {
            tabLayout.select(position);
        }
    }

    public static class ViewPagerOnTabSelectedListener implements OnTabSelectedListener {

        private final ViewPager viewPager;

        public ViewPagerOnTabSelectedListener(ViewPager viewPager) {
            this.viewPager = viewPager;
        }

        @Override
        public void onTabSelected(int position) {
            viewPager.setCurrentItem(position);
        }
    }
}
