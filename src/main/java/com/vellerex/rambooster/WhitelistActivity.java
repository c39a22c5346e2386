/*
 * Shows the whitelist screen: on a fresh start, with no saved state, it places a one-column
 * WhitelistFragment into R.id.container. The home menu item closes the activity, and item
 * selections reported through onItemSelected are ignored.
 */
package com.vellerex.rambooster;

import android.os.Bundle;
import android.view.MenuItem;

public class WhitelistActivity extends android.support.v7.app.c implements WhitelistFragment.WhitelistListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.whitelist_activity);
        setTitle(R.string.menu_whitelist);
        g().a(true);
        if (savedInstanceState == null) {
            f().a().a(R.id.container, WhitelistFragment.newInstance(1)).d();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Returns true for every menu item, including ones other than home.
        return true;
    }

    @Override
    public void onItemSelected(GameItem item) {
    }
}
