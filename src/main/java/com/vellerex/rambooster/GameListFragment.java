/*
 * Shows the installed packages that settings mark as games in a RecyclerView and hosts the switch
 * for game-launch boost. LoadInstalledAppsTask runs loadInstalledApps on a background thread and
 * posts the new GameListAdapter and the empty-view change back through o().runOnUiThread. Other
 * code can ask for a refresh through the static reloadRequested flag, which x() acts on. The
 * switch writes the setting and refreshes the booster only when usage permission is granted. The
 * attaching context must implement OnListFragmentInteractionListener, and that reference is handed
 * to each adapter.
 */
package com.vellerex.rambooster;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GameListFragment extends Fragment {

    /**
     * A value of 1 or less gives a vertical list; anything larger gives a grid with that many
     * columns.
     */
    private int columnCount = 1;
    View rootView;
    RecyclerView recyclerView;
    TextView emptyView;
    Switch gameLaunchSwitch;
    private OnListFragmentInteractionListener listener;

    /**
     * Static, so it can be set without a reference to this fragment. It is cleared before each
     * load starts.
     */
    public static boolean reloadRequested  = false;
    /**
     * Set while the code itself flips the switch off, so the listener skips the nested callback
     * that setChecked triggers.
     */
    boolean suppressToggle = false;


    /**
     * The column count travels in the argument Bundle under "column-count" and is read back in
     * a(Bundle).
     */
    public static GameListFragment newInstance(int columnCount) {
        GameListFragment fragment = new GameListFragment();
        Bundle args = new Bundle();
        args.putInt("column-count", columnCount);
        fragment.g(args);
        return fragment;
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);

        // Without arguments, columnCount keeps its default of 1.
        if (k() != null) {
            columnCount = k().getInt("column-count");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_game_booster, container, false);
        View view = rootView.findViewById(R.id.list);

        TextView gameLaunchHeader = rootView.findViewById(R.id.game_launch_boost_header);
        gameLaunchHeader.setTypeface(com.typeface.cache.TypefaceCache.getInstance(o()).getTypeface("Roboto-Regular.ttf"));
        TextView gameLaunchSummary = rootView.findViewById(R.id.game_launch_boost_summary);
        gameLaunchSummary.setTypeface(com.typeface.cache.TypefaceCache.getInstance(o()).getTypeface("Roboto-Light.ttf"));

        gameLaunchSwitch = rootView.findViewById(R.id.game_launch_boost_switch);
        // setChecked runs before the listener is attached, so restoring the saved state fires no
        // callback. If the setting is on but usage permission is now missing, the setting is
        // turned off and refreshGameLaunch is called so the booster follows the new value.
        gameLaunchSwitch.setChecked(((RAMBooster) o().getApplication()).getSettings().isGameLaunchBoost());
        if (gameLaunchSwitch.isChecked()) {
            if (!BoostUtils.hasUsagePermission(o())) {
                gameLaunchSwitch.setChecked(false);
                ((RAMBooster) o().getApplication()).getSettings().setGameLaunchBoost(false);
                ((RAMBooster) o().getApplication()).getBooster().refreshGameLaunch();
            }
        }


        gameLaunchSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // When permission is missing, the switch is forced off while suppressToggle is
                // set. If the switch was on, setChecked calls this listener again synchronously;
                // that nested call takes the else branch and clears the flag instead of showing a
                // second toast. The user is then sent to grant usage permission. Turning the
                // switch off needs no permission and is always saved.
                if (!suppressToggle) {
                    if (!isChecked || BoostUtils.hasUsagePermission(GameListFragment.this.o())) {
                        ((RAMBooster) GameListFragment.this.o().getApplication()).getSettings().setGameLaunchBoost(isChecked);
                        ((RAMBooster) GameListFragment.this.o().getApplication()).getBooster().refreshGameLaunch();
                    } else {
                        // turn the switch back off
                        suppressToggle = true;
                        gameLaunchSwitch.setChecked(false);
                        suppressToggle = false;

                        // show the usagepermission toast
                        if (!o().isFinishing()) {
                            // Skipped when o() is finishing. A failing toast is ignored, so the
                            // permission request still runs.
                            try {
                                Toast.makeText(o(), R.string.usage_permission_toast, Toast.LENGTH_LONG).show();
                            } catch (Exception e){}
                            BoostUtils.requestUsagePermission(o());
                        }
                    }
                } else {
                    suppressToggle = false;
                }
            }
        });

        emptyView = rootView.findViewById(R.id.textViewEmpty);
        emptyView.setTypeface(com.typeface.cache.TypefaceCache.getInstance(o()).getTypeface("Roboto-Regular.ttf"));


        if (view instanceof RecyclerView) {
            Context context = view.getContext();
            recyclerView = (RecyclerView) view;
            if (columnCount <= 1) {
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(context, columnCount));
            }

            FloatingActionButton fab = rootView.findViewById(R.id.fab);
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens AddGameActivity. Changes made there show here only after
                    // reloadRequested is set and x() runs.
                    Intent intent = new Intent(o(), AddGameActivity.class);
                    o().startActivity(intent);
                }
            });

            try {
                // A failure to start the task is only printed, and the list then stays without an
                // adapter.
                new LoadInstalledAppsTask().execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return rootView;
    }

    @Override
    public void x() {
        super.x();

        // Reloads once per request: the flag is cleared before the task starts, so repeated x()
        // calls without a new request start no more loads.
        if (reloadRequested) {

            reloadRequested = false;

            try {
                new LoadInstalledAppsTask().execute();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void b() {
        super.b();

    }

    @Override
    public void c() {
        super.c();

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at once when the context lacks the callback interface, because this listener is
        // handed to every GameListAdapter.
        if (context instanceof OnListFragmentInteractionListener) {
            listener = (OnListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void g() {
        super.g();
        // Dropping the reference here pairs with onAttach; an adapter built afterwards gets null.
        listener = null;
    }


    public interface OnListFragmentInteractionListener {
        void onItemInteraction(GameItem item);
    }

    /**
     * Runs on the background thread, and views are touched only through o().runOnUiThread. A
     * package is skipped if it is this app, is not marked as a game, or throws while being read.
     * An icon that fails to load falls back to the platform's default app icon.
     */
    private ArrayList<GameItem> loadInstalledApps() {
        ArrayList<GameItem> apps = new ArrayList<>();

        List<PackageInfo> packages = o().getPackageManager().getInstalledPackages(0);
        for(int i=0;i<packages.size();i++) {
            try {
                PackageInfo packageInfo = packages.get(i);
                if (packageInfo.packageName.equals(o().getPackageName())) continue;

                String appName = packageInfo.applicationInfo.loadLabel(o().getPackageManager()).toString();
                String packageName = packageInfo.packageName;

                boolean game = ((RAMBooster)o().getApplication()).getSettings().isPackageGame(packageName);
                if (!game) continue;

                Drawable icon;
                try {
                    icon = packageInfo.applicationInfo.loadIcon(o().getPackageManager());
                } catch (Throwable t) {
                    icon = o().getResources().getDrawable(android.R.drawable.sym_def_app_icon);
                }

                boolean whitelisted = ((RAMBooster)o().getApplication()).getSettings().isPackageWhitelisted(packageName);

                GameItem app = new GameItem(o(), packageName, appName, icon, whitelisted, BoostUtils.isSystemPackage(packageInfo), game);
                apps.add(app);
            } catch (Throwable t) {
                // still able to proceed
            }
        }

        // sort
        if (!apps.isEmpty()) {
            // Sorts in two passes: alphabetically by appName, then games first. Collections.sort
            // is stable, so the second pass keeps the alphabetical order within each group:
            // Zed(game), Ace, Bo(game) becomes Ace, Bo, Zed and then Bo, Zed, Ace.
            try {
                o().runOnUiThread(new Runnable() {
                    public void run() {
                        emptyView.setVisibility(View.GONE);
                    }
                });


                // sort alphabetically
                Collections.sort(apps, new Comparator<GameItem>() {
                    @Override
                    public int compare(GameItem app1, GameItem app2) {
                        return app1.appName.compareTo(app2.appName);
                    }
                });

                // sort games at the top
                Collections.sort(apps, new Comparator<GameItem>() {
                    @Override
                    public int compare(GameItem app1, GameItem app2) {
                        if (app1.game && !app2.game) return -1;
                        if (!app1.game && app2.game) return 1;
                        return 0;
                    }
                });


            } catch (Throwable t) {}
        } else {
            // When nothing matched, one blank item with no icon is added so the adapter receives a
            // one-item list, and emptyView is shown again after an earlier load hid it.
            o().runOnUiThread(new Runnable() {
                public void run() {
                    emptyView.setVisibility(View.VISIBLE);
                }
            });
            GameItem app = new GameItem(o(), "", "", null, false, false, false);
            apps.add(app);
        }

        return apps;
    }


    /**
     * Each execute needs a new task object, and each task owns its own loading dialog and result
     * list.
     */
    class LoadInstalledAppsTask extends AsyncTask<Void, Void, Void> {

        ProgressDialog progressDialog;

        ArrayList<GameItem> apps = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Clearing the flag here too means a load started from onCreateView also satisfies a
            // pending reload request.
            reloadRequested = false;

            // The dialog cannot be cancelled by back or outside taps. It is shown only while o()
            // is not finishing and has window focus; otherwise loading goes on without it.
            progressDialog = new ProgressDialog(o());
            progressDialog.setMessage(a(R.string.loading_apps));
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);

            if (!o().isFinishing() && o().hasWindowFocus()) {
                try {
                    progressDialog.show();
                } catch (Exception e){}
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // apps is replaced by the returned list. The Runnable reads the field when it runs on
            // the UI thread, so it sees the new list. Any Throwable leaves the previous adapter in
            // place.
            apps.clear();

            try {

                apps = loadInstalledApps();

                o().runOnUiThread(new Runnable() {
                    public void run() {
                        recyclerView.setAdapter(new GameListAdapter(apps, listener));
                    }
                });

            } catch (Throwable t) {}

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Any failure while dismissing the dialog is ignored.
            try {
                if (progressDialog!=null) {
                    progressDialog.dismiss();
                }
            } catch (Throwable t) {}
        }

    }

}
