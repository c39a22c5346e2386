/*
 * Reuses AppListFragment's list and swaps in a WhitelistAdapter, whose row interactions are
 * forwarded to the fragment's OnAppSelectedListener as selections.
 */
package com.vellerex.rambooster;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import java.util.List;

/**
 * Lists what AppListFragment lists, with rows that whitelist an app instead of marking a game.
 */
public class WhitelistFragment extends AppListFragment {

    public static WhitelistFragment newInstance(int columnCount) {
        WhitelistFragment fragment = new WhitelistFragment();
        Bundle args = new Bundle();
        args.putInt("column-count", columnCount);
        fragment.g(args);
        return fragment;
    }

    @Override
    RecyclerView.a createAdapter(List<GameItem> apps, final OnAppSelectedListener listener) {
        return new WhitelistAdapter(apps, new OnWhitelistItemListener() {
            @Override
            public void onItemInteraction(GameItem item) {
                // A null listener is allowed; interactions are then dropped.
                if (listener != null) listener.onItemSelected(item);
            }
        });
    }

    public interface WhitelistListener extends OnAppSelectedListener {
    }

    public interface OnWhitelistItemListener {
        void onItemInteraction(GameItem item);
    }
}
