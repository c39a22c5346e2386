/*
 * Shows one row per GameItem with a button that toggles whether that package is stored as
 * whitelisted. The overridden a(ViewGroup, int) and a(holder, position) forward to
 * createViewHolder and bindItem. createViewHolder stores the parent's Context, which binding then
 * uses to load typefaces, so it must run first. A row tap passes the item to the listener. A
 * button tap flips the persisted whitelist flag and redraws the button and status text; unlike
 * AddGameAdapter, it sets no reload flag.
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

public class WhitelistAdapter extends RecyclerView.a {

    /**
     * Null until the first holder is created; after that it holds the most recent parent's
     * context.
     */
    Context context;
    private final List<GameItem> items;
    /**
     * May be null, in which case row taps are ignored.
     */
    private final WhitelistFragment.OnWhitelistItemListener listener;

    public WhitelistAdapter(List<GameItem> items, WhitelistFragment.OnWhitelistItemListener listener){
        this.items = items;
        this.listener = listener;
    }

    @Override
    public RecyclerView.x a(ViewGroup parent, int viewType) {
        return createViewHolder(parent ,viewType);
    }

    @Override
    public void a(RecyclerView.x holder, int position) {
        bindItem((WhitelistViewHolder) holder, position);
    }

    public WhitelistViewHolder createViewHolder(ViewGroup parent, int viewType){
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_whitelist, parent, false);
        return new WhitelistViewHolder(view);
    }

    public void bindItem(final WhitelistViewHolder holder, int position){
        // The position indexes items directly, because this list has no header row.
        holder.item = items.get(position);
        holder.appName.setTypeface(com.typeface.cache.TypefaceCache.getInstance(context).getTypeface("Roboto-Regular.ttf"));
        holder.status.setTypeface(com.typeface.cache.TypefaceCache.getInstance(context).getTypeface("Roboto-Light.ttf"));
        holder.button.setTypeface(com.typeface.cache.TypefaceCache.getInstance(context).getTypeface("Roboto-Bold.ttf"));
        // isWhitelisted re-reads the persisted flag, so the row reflects settings even if another
        // screen changed them.
        if (holder.item.isWhitelisted()){
            holder.button.setText(R.string.button_remove);
            holder.status.setText(R.string.whitelisted);
        }else {
            holder.button.setText(R.string.button_add);
            // Cleared explicitly because a reused holder may still show the previous item's
            // status.
            holder.status.setText("");
        }
        holder.appName.setText(holder.item.appName);
        if (holder.item.icon != null)
            holder.icon.setImageDrawable(holder.item.icon);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the item the holder is bound to at click time.
                if (null != listener) listener.onItemInteraction(holder.item);
            }
        });
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes the inverse of the stored flag. For example, stored true becomes
                // setWhitelisted(false), and the button shows the add label with an empty status.
                holder.item.setWhitelisted(!holder.item.isWhitelisted());
                if (holder.item.isWhitelisted()){
                    holder.button.setText(R.string.button_remove);
                    holder.status.setText(R.string.whitelisted);
                }else {
                    holder.button.setText(R.string.button_add);
                    holder.status.setText("");
                }
            }
        });

    }

    @Override
    public int a() {
        // The row count equals the list size, so an empty list shows no rows.
        return items.size();
    }

    /**
     * Caches the row's child views found once at inflation; item changes on each bind.
     */
    public class WhitelistViewHolder extends RecyclerView.x {

        public final View itemView;
        public final ImageView icon;
        public final TextView appName;
        public final TextView status;
        public final Button button;
        public GameItem item;

        public WhitelistViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            icon = itemView.findViewById(R.id.iconView);
            appName = itemView.findViewById(R.id.appNameView);
            status = itemView.findViewById(R.id.statusView);
            button = itemView.findViewById(R.id.buttonView);
        }
    }
}
