/*
 * Shows one row per GameItem with an icon, name, status line and a button that toggles whether
 * that package is stored as a game. The overridden a(ViewGroup, int) and a(holder, position)
 * simply forward to createViewHolder and bindItem. createViewHolder must run before bindItem,
 * because it stores the parent's Context that binding uses to load typefaces. A row tap hands the
 * item to the listener. A button tap flips the stored flag through GameItem.setGame, redraws the
 * row text and sets the static GameListFragment.reloadRequested flag.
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

public class AddGameAdapter extends RecyclerView.a {

    /**
     * Taken from the parent in createViewHolder; it stays null until the first holder has been
     * created.
     */
    Context context;
    private final List<GameItem> items;
    /**
     * May be null, in which case row taps do nothing.
     */
    private final AppListFragment.OnAppSelectedListener listener;

    public AddGameAdapter(List<GameItem> items, AppListFragment.OnAppSelectedListener listener){
        this.items = items;
        this.listener = listener;
    }

    @Override
    public RecyclerView.x a(ViewGroup parent, int viewType) {
        return createViewHolder(parent ,viewType);
    }

    @Override
    public void a(RecyclerView.x holder, int position) {
        bindItem((AddGameViewHolder) holder, position);
    }

    /**
     * Each call overwrites the shared context field with the current parent's context.
     */
    public AddGameViewHolder createViewHolder(ViewGroup parent, int viewType){
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_game, parent, false);
        return new AddGameViewHolder(view);
    }

    public void bindItem(final AddGameViewHolder holder, int position){
        // The position indexes items directly, because this list has no header row, unlike
        // GameListAdapter.
        holder.item = items.get(position);
        holder.appName.setTypeface(com.typeface.cache.TypefaceCache.getInstance(context).getTypeface("Roboto-Regular.ttf"));
        holder.status.setTypeface(com.typeface.cache.TypefaceCache.getInstance(context).getTypeface("Roboto-Light.ttf"));
        holder.button.setTypeface(com.typeface.cache.TypefaceCache.getInstance(context).getTypeface("Roboto-Bold.ttf"));
        // isGame re-reads the persisted flag from the application's settings rather than trusting
        // the cached field.
        if (holder.item.isGame()){
            holder.button.setText(R.string.button_remove);
            holder.status.setText(R.string.already_a_high_priority_game);
        }else {
            holder.button.setText(R.string.button_add);
            // Status is cleared explicitly because a reused holder may still show text from the
            // item it was last bound to.
            holder.status.setText("");
        }
        holder.appName.setText(holder.item.appName);
        if (holder.item.icon != null)
            holder.icon.setImageDrawable(holder.item.icon);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // holder.item is read at click time, so the listener gets whichever item the
                // holder was most recently bound to.
                if (null != listener) listener.onItemSelected(holder.item);
            }
        });
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the stored flag and writes its inverse. For example, stored false becomes
                // setGame(true), and the button then shows the remove label.
                holder.item.setGame(!holder.item.isGame());
                if (holder.item.isGame()){
                    holder.button.setText(R.string.button_remove);
                    holder.status.setText(R.string.already_a_high_priority_game);
                }else {
                    holder.button.setText(R.string.button_add);
                    holder.status.setText("");
                }
                GameListFragment.reloadRequested = true;
            }
        });

    }

    @Override
    public int a() {
        // The row count equals the list size, so an empty list shows no rows.
        return items.size();
    }

    /**
     * Looks up the four child views once per inflated row; item is reassigned on every bind.
     */
    public class AddGameViewHolder extends RecyclerView.x {

        public final View itemView;
        public final ImageView icon;
        public final TextView appName;
        public final TextView status;
        public final Button button;
        public GameItem item;

        public AddGameViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            icon = itemView.findViewById(R.id.iconView);
            appName = itemView.findViewById(R.id.appNameView);
            status = itemView.findViewById(R.id.statusView);
            button = itemView.findViewById(R.id.buttonView);
        }
    }

}
