/*
 * Stand-in for the obfuscated support library's LinearLayoutManager: tells RecyclerView to show one
 * column.
 */
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager {

    int spanCount = 1;

    public LinearLayoutManager(Context context) {
    }
}
