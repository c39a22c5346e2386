/*
 * Stand-in for the obfuscated support library's RecyclerView: a framework GridView (so it scrolls
 * and recycles rows) fed by the obfuscated adapter a (create a holder for a view type, bind a
 * position, count, view type of a position) and holder x. The layout manager sets the columns.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

public class RecyclerView extends GridView {

    private a<?> adapter;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumColumns(1);
    }

    public void setLayoutManager(LinearLayoutManager layout) {
        setNumColumns(layout.spanCount);
    }

    public void setAdapter(final a<?> adapter) {
        this.adapter = adapter;
        setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return adapter.a();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return adapter.view(position, convertView, parent);
            }
        });
    }

    public a<?> getRecyclerAdapter() {
        return adapter;
    }

    public static abstract class a<VH extends x> {

        public abstract VH a(ViewGroup parent, int viewType);

        public abstract void a(VH holder, int position);

        public abstract int a();

        public int a(int position) {
            return 0;
        }

        // A row view is reused only for a position of the same view type as its holder.
        @SuppressWarnings("unchecked")
        private View view(int position, View convertView, ViewGroup parent) {
            int viewType = a(position);
            VH holder = convertView == null ? null : (VH) convertView.getTag();
            if (holder == null || holder.viewType != viewType) {
                holder = a(parent, viewType);
                holder.viewType = viewType;
                holder.itemView.setTag(holder);
            }
            a(holder, position);
            return holder.itemView;
        }
    }

    public static abstract class x {

        public final View itemView;
        int viewType;

        public x(View itemView) {
            this.itemView = itemView;
        }
    }
}
