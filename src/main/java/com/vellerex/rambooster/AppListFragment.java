/*
 * Builds a list of the installed non-system apps other than this one and shows it in a
 * RecyclerView through AddGameAdapter. Each entry has the app's label and icon, plus its whitelist
 * and game flags from the app's Settings2. When the view is created, AppLoadTask shows a
 * non-cancelable progress dialog, runs queryInstalledApps on a worker thread, posts the adapter to
 * the UI thread and then dismisses the dialog. The hosting context must implement
 * OnAppSelectedListener; a(Context) stores it, it is handed to the adapter, and g() clears it.
 */
package com.vellerex.rambooster;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AppListFragment extends Fragment {

    /**
     * Defaults to 1, so a fragment created without arguments gets a single-column linear list.
     */
    private int columnCount = 1;
    /**
     * Read when the posted runnable builds the adapter, so the adapter gets whatever value the
     * field holds at that moment.
     */
    private OnAppSelectedListener listener;
View view;
RecyclerView recyclerView;

    @SuppressWarnings("unused")
    public static AppListFragment newInstance(int columnCount) {
        AppListFragment fragment = new AppListFragment();
        Bundle args = new Bundle();
        args.putInt("column-count", columnCount);
        fragment.g(args);
        return fragment;
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        // If arguments exist but lack the key, getInt yields 0, which still selects the linear
        // layout below.
        if (k() != null) {
            columnCount = k().getInt("column-count");
        }
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         view = inflater.inflate(R.layout.fragment_whitelist_list, container, false);

        // Set the adapter
        if (view instanceof RecyclerView) {
            Context context = view.getContext();
             recyclerView = (RecyclerView) view;
            // 0 or 1 gives a vertical list; for example, 3 gives a grid with three columns.
            if (columnCount <= 1) {
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(context, columnCount));
            }
            try {
             // Each call to this method starts a new load task.
             new AppLoadTask().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        }
        return view;
    }

    @Override
    public void a(Context context) {
        super.a(context);
        // Fails at attach time with a RuntimeException if the host does not implement the callback
        // interface.
        if (context instanceof OnAppSelectedListener) {
            listener = (OnAppSelectedListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnAppSelectedListener");
        }
    }

    @Override
    public void g() {
        super.g();
        listener = null;
    }
    /**
     * Loads the app list off the UI thread; the adapter is installed from doInBackground through
     * runOnUiThread, not in onPostExecute.
     */
    class AppLoadTask extends AsyncTask<Void, Void, Void> {

        ProgressDialog progressDialog;

        ArrayList<GameItem> apps = new ArrayList<>();

        /** The system calls this to perform work in a worker thread and
          * delivers it the parameters given to AsyncTask.execute() */
        protected Void doInBackground(Void... params) {
            apps.clear();
            // Any Throwable from the query or the post is swallowed, which leaves the list without
            // an adapter; onPostExecute still dismisses the dialog.
            try{
            apps=queryInstalledApps();
        o().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                         // The RecyclerView must be changed on the UI thread, hence the post; apps
                         // is the list that queryInstalledApps just returned.
                         recyclerView.setAdapter(createAdapter(apps, listener));
                    }
                });
            }catch(Throwable e){}
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(o());
            progressDialog.setMessage(a(R.string.loading_apps));
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            // The dialog is shown only while the activity is not finishing and has window focus.
            // Otherwise loading goes on without it, and any exception from show is ignored.
            if (!o().isFinishing() && o().hasWindowFocus()) {
                try {
                    progressDialog.show();
                } catch (Exception ex) {

                }
            }
        }

        /** The system calls this to perform work in the UI thread and delivers
          * the result from doInBackground() */
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // Any Throwable from dismissing is ignored.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            } catch (Throwable t) {

            }
        }
    }

    RecyclerView.a createAdapter(List<GameItem> apps, OnAppSelectedListener listener) {
        return new AddGameAdapter(apps, listener);
    }

    /**
     * Skips this app's own package and system packages, and drops any single package that throws.
     * It then sorts the result so that games come first and each group is alphabetical.
     */
    private ArrayList<GameItem> queryInstalledApps() {
        ArrayList<GameItem> final_apps = new ArrayList<>();
            List<PackageInfo> lPackages = o().getPackageManager().getInstalledPackages(0);
            for (int i = 0; i < lPackages.size(); i++) {
                try {
                    PackageInfo rInfo = lPackages.get(i);
                    if (rInfo.packageName.equals(o().getPackageName())) {
                        continue;
                    }
                    if(BoostUtils.isSystemPackage(rInfo))
                    	continue;
                    String appName = rInfo.applicationInfo.loadLabel(o().getPackageManager()).toString();
                    String packageName = rInfo.packageName;
                    Drawable appIcon;
                    // Falls back to the platform default app icon when the app's own icon cannot
                    // be loaded.
                    try {
                        appIcon = rInfo.applicationInfo.loadIcon(o().getPackageManager());
                    } catch (Throwable t) {
                        appIcon = o().getResources().getDrawable(android.R.drawable.sym_def_app_icon);
                    }
                    // check package whitelisted
                    boolean checked = ((RAMBooster)o().getApplication()).getSettings().isPackageWhitelisted(packageName);
                    boolean game = ((RAMBooster)o().getApplication()).getSettings().isPackageGame(packageName);
                    final_apps.add(
                            new GameItem(o(), packageName, appName, appIcon, checked, false, game));
                } catch (Throwable t) {

                }
            }
        try {
            // Collections.sort is stable, so the second sort by game flag keeps the label order
            // inside each group. Example: Zeta(game), Alpha, Beta(game) sorts by label to Alpha,
            // Beta, Zeta, then by game to Beta, Zeta, Alpha.
            Collections.sort(final_apps, new Comparator<GameItem>() {
                @Override
                public int compare(GameItem lhs, GameItem rhs) {
                    return compareByLabel(lhs, rhs);
                }

                private int compareByLabel(GameItem lhs, GameItem rhs) {
                    // String.compareTo is case-sensitive, so "Zoom" sorts before "alpha".
                    return lhs.appName.compareTo(rhs.appName);
                }

            });
            Collections.sort(final_apps, new Comparator<GameItem>() {
                @Override
                public int compare(GameItem lhs, GameItem rhs) {
                    return compareByGame(lhs, rhs);
                }

                private int compareByGame(GameItem lhs, GameItem rhs) {
                    // Games rank before non-games; two items with the same flag compare as 0,
                    // which keeps their label order.
                    if (lhs.game && !rhs.game) {
                        return -1;
                    } else if (!lhs.game && rhs.game) {
                        return 1;
                    } else {
                        return 0;
                    }
                }

            });

        } catch (Throwable t) {
        }
        return final_apps;
    }

    public interface OnAppSelectedListener {

        void onItemSelected(GameItem item);
    }
}
