/*
 * Shows a header row followed by one row per GameItem, each with a launch button that boosts
 * memory for that game. Position 0 becomes view type 0 and a HeaderViewHolder. Every other
 * position p shows items.get(p - 1), which is why a() reports items.size() + 1. Items with an
 * empty package name stay in the list as invisible rows. The context field is set when holders are
 * created and is then used by binding to load typefaces.
 */
package com.vellerex.rambooster;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class GameListAdapter extends RecyclerView.a<RecyclerView.x> {

    /**
     * Set from the parent in a(ViewGroup, int) and read during binding for typefaces.
     */
    Context context;
    private final List<GameItem> items;
    private final GameListFragment.OnListFragmentInteractionListener listener;

    public GameListAdapter(List<GameItem> items, GameListFragment.OnListFragmentInteractionListener listener){
        this.items = items;
        this.listener = listener;
    }

    @Override
    public RecyclerView.x a(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_game, parent, false);
        // Both layouts are inflated on every call, and only the one that matches the view type is
        // returned.
        View viewHeader = LayoutInflater.from(parent.getContext()).inflate(R.layout.game_header, parent, false);
        // Because a(int) returns the position itself, only position 0 gets type 0. For example,
        // position 3 gets type 3 and therefore a GameViewHolder.
        if (viewType == 0) return new HeaderViewHolder(viewHeader);
        return new GameViewHolder(view);
    }

    @Override
    public void a(RecyclerView.x holder, int position) {
        // The cast relies on position 0 always having been created as a header, which the
        // view-type mapping guarantees.
        if (position == 0) ((HeaderViewHolder) holder).title.setTypeface(com.typeface.cache.TypefaceCache.getInstance(context).getTypeface("Roboto-Bold.ttf"));
        else {
            final GameViewHolder h = (GameViewHolder) holder;
            h.appName.setTypeface(com.typeface.cache.TypefaceCache.getInstance(context).getTypeface("Roboto-Regular.ttf"));
            h.status.setTypeface(com.typeface.cache.TypefaceCache.getInstance(context).getTypeface("Roboto-Light.ttf"));
            h.button.setTypeface(com.typeface.cache.TypefaceCache.getInstance(context).getTypeface("Roboto-Bold.ttf"));
            // Position 0 is the header, so items are shifted by one.
            h.item = items.get(position - 1);
            // An empty package name hides every child with INVISIBLE rather than GONE, so the row
            // keeps its height and shows nothing.
            if (h.item.packageName.equals("")) {
                h.icon.setVisibility(View.INVISIBLE);
                h.status.setVisibility(View.INVISIBLE);
                h.appName.setVisibility(View.INVISIBLE);
                h.button.setVisibility(View.INVISIBLE);
            } else {
                h.button.setText(R.string.button_launch);
                // For real games the status line is taken out of the layout, unlike in the add and
                // whitelist lists.
                h.status.setVisibility(View.GONE);
                h.appName.setText(h.item.appName);
                if (h.item.icon != null)
                    h.icon.setImageDrawable(h.item.icon);
                h.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != listener) listener.onItemInteraction(h.item);
                    }
                });
                h.button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // boost only acts when MemoryBooster reports it is ready; otherwise the
                        // tap has no effect.
                        h.item.boost();
                    }
                });
            }
        }
    }

    @Override
    public int a() {
        // One extra row for the header. For example, 3 items give 4 rows, and positions 1 to 3 map
        // to items 0 to 2.
        return items.size()+1;
    }

    public class GameViewHolder extends RecyclerView.x {

        public final View itemView;
        public final ImageView icon;
        public final TextView appName;
        public final TextView status;
        public final Button button;
        public GameItem item;

        public GameViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            icon = itemView.findViewById(R.id.iconView);
            appName = itemView.findViewById(R.id.appNameView);
            status = itemView.findViewById(R.id.statusView);
            button = itemView.findViewById(R.id.buttonView);
        }
    }

    /**
     * Holds the header's single title view, which is only restyled on bind and never given
     * per-item text.
     */
    public class HeaderViewHolder extends RecyclerView.x {

        public final View itemView;
        public final TextView title;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            title = itemView.findViewById(R.id.textView);
        }
    }

    // Every position is its own view type; type 0 is the header.
    @Override
    public int a(int position) {
        return position;
    }
}
