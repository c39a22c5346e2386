/*
 * Stores app options in the default SharedPreferences, with a typed getter and setter for each
 * option. A single instance is made lazily from the application context. Its constructor sets the
 * static prefs handle, so getInstance must be called before any other method. Each setter opens an
 * editor, writes one or two keys and calls apply, which persists in the background. Each getter
 * returns a built-in default when its key is absent. Per-package flags build their key by
 * appending the package name to a fixed prefix.
 */
package com.vellerex.rambooster;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Settings2 {

    /**
     * Created on the first getInstance call and then returned by every later call.
     */
    private static Settings2 instance;
    private static SharedPreferences prefs;
    /**
     * A boxed false used as the default for isLicenseChecked; it unboxes to false.
     */
    public static final Boolean DEFAULT_FALSE = false;

    private Settings2 (Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static Settings2 getInstance (Context context) {
        // Using the application context means the stored preferences handle is not tied to the
        // caller's activity.
        if (instance == null) instance = new Settings2(context.getApplicationContext());
        return instance;
    }

    // Enabling also sets the second flag, which is never cleared here.
    public void setFpsBoostEnabled(boolean enabled){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("KEY_FPSYFUKI678ju", enabled);
        if (enabled)
            editor.putBoolean("KEY_ofxgf6jhfuyE8t8vuv", true);
        editor.apply();
    }

    /**
     * Stays true once setFpsBoostEnabled(true) has been called, even after a later
     * setFpsBoostEnabled(false).
     */
    public boolean isFpsBoostActive() {
        return prefs.getBoolean("KEY_ofxgf6jhfuyE8t8vuv", false);
    }

    public boolean isFpsBoostEnabled() {
        return prefs.getBoolean("KEY_FPSYFUKI678ju", false);
    }

    public void setIntelligentBoost(boolean enabled){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("KEY_INTELLIGENT_BOOST_ONOFF23", enabled);
        editor.apply();
    }

    public boolean isIntelligentBoost() {
        return prefs.getBoolean("KEY_INTELLIGENT_BOOST_ONOFF23", false);
    }

    public void setRamPercentageBoost(boolean enabled){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("KEY_RAM_PERCENTAGE_BOOST_ONOFF34", enabled);
        editor.apply();
    }

    public boolean isRamPercentageBoost() {
        return prefs.getBoolean("KEY_RAM_PERCENTAGE_BOOST_ONOFF34", false);
    }

    public void setTimelyBoost(boolean enabled){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("KEY_TIMELY_BOOST_ONOFF212", enabled);
        editor.apply();
    }

    public boolean isTimelyBoost() {
        return prefs.getBoolean("KEY_TIMELY_BOOST_ONOFF212", false);
    }

    public void setScreenBoost(boolean enabled){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("KEY_SCREEN_BOOST_ONOFF543", enabled);
        editor.apply();
    }

    public boolean isScreenBoost() {
        return prefs.getBoolean("KEY_SCREEN_BOOST_ONOFF543", false);
    }

    public void setNotifyBoost(boolean enabled){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("KEY_NOTIFY_BOOST987h", enabled);
        editor.apply();
    }

    public boolean isNotifyBoost() {
        // Defaults to true, so notify boost counts as on until it is explicitly turned off.
        return prefs.getBoolean("KEY_NOTIFY_BOOST987h", true);
    }

    public void setRamPercentageBoostLevel(int level){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("KEY_RAM_PERCENTAGE_BOOST_LVL86", level);
        editor.apply();
    }

    public int getRamPercentageBoostLevel(){
        // Defaults to 4 when the level was never set; the setter stores any int without a range
        // check.
        return prefs.getInt("KEY_RAM_PERCENTAGE_BOOST_LVL86", 4);
    }

    public void setTimelyBoostInterval(int interval){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("KEY_TIMELY_BOOST_INTRVLy80", interval);
        editor.apply();
    }

    public int getTimelyBoostInterval(){
        // Defaults to 5 when the interval was never set.
        return prefs.getInt("KEY_TIMELY_BOOST_INTRVLy80", 5);
    }

    public void setScreenBoostEvents(int events){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("KEY_SCREEN_BOOST_EVNT87", events);
        editor.apply();
    }

    public int getScreenBoostEvents(){
        // Defaults to 0 when the events value was never set.
        return prefs.getInt("KEY_SCREEN_BOOST_EVNT87", 0);
    }

    public void setRated(boolean rated){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("KEY_RATED09", rated);
        editor.apply();
    }

    public boolean isRated() {
        return prefs.getBoolean("KEY_RATED09", false);
    }

    public void setAboutShown(boolean shown){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("KEY_ABOUT_SHOWN6", shown);
        editor.apply();
    }

    public void incrementLaunchCount(){
        SharedPreferences.Editor editor = prefs.edit();
        // Because an absent count reads as 1, the first increment stores 2; successive values go 1
        // (absent), 2, 3 and so on.
        editor.putInt("KEY_NUMBER_OF_LAUNCHES09", getLaunchCount() + 1);
        editor.apply();
    }

    public int getLaunchCount() {
        return prefs.getInt("KEY_NUMBER_OF_LAUNCHES09", 1);
    }

    public boolean isAboutShown() {
        return prefs.getBoolean("KEY_ABOUT_SHOWN6", false);
    }

    public void setDataTransferAllowed(boolean transfer){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("KEY_DATA_TRANSFERR_ALLOWED87", transfer);
        editor.apply();
    }

    public boolean isDataTransferAllowed() {
        // Defaults to true, so transfer counts as allowed until it is explicitly turned off.
        return prefs.getBoolean("KEY_DATA_TRANSFERR_ALLOWED87", true);
    }


    public void setLicenseChecked(boolean checked){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("license_chkd_", checked);
        editor.apply();
    }

    public boolean isLicenseChecked() {
        return prefs.getBoolean("license_chkd_", DEFAULT_FALSE);
    }

    public void setPackageWhitelisted(String packageName, boolean whitelisted){
        SharedPreferences.Editor editor = prefs.edit();
        // Prefix plus package name gives each package its own key, so flags for different packages
        // never collide.
        editor.putBoolean("KEY_PACKAGE_WHITELIST97"+packageName, whitelisted);
        editor.apply();
    }

    public boolean isPackageWhitelisted(String packageName){
        return prefs.getBoolean("KEY_PACKAGE_WHITELIST97"+packageName, false);
    }

    public void setPackageGame(String packageName, boolean game){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("KEY_PACKAGE_GAME858"+packageName, game);
        editor.apply();
    }

    public boolean isPackageGame(String packageName){
        // An absent key means the package is not a game.
        return prefs.getBoolean("KEY_PACKAGE_GAME858"+packageName, false);
    }

    public void setFpsHdEnabled(boolean enabled){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("KEY_HDHDFPSHJH24", enabled);
        editor.apply();
    }
    public boolean isFpsHdEnabled(){
        return prefs.getBoolean("KEY_HDHDFPSHJH24", false);
    }

    public void setGameLaunchBoost(boolean enabled){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("KEY_GAME_LAUNCH_BOOST865", enabled);
        editor.apply();
    }

    public boolean isGameLaunchBoost() {
        return prefs.getBoolean("KEY_GAME_LAUNCH_BOOST865", false);
    }

    public void addRamCleared(float ram){
        SharedPreferences.Editor editor = prefs.edit();
        // Adds ram to the stored running total; apply updates the in-memory value at once, so the
        // next read sees the new sum.
        editor.putFloat("KEY_RAM_CLEARED65", getRamCleared()+ram);
        editor.apply();
    }

    public float getRamCleared(){
        return prefs.getFloat("KEY_RAM_CLEARED65", 0);
    }

    public String getRamClearedText(){
        // The float total is cast to long before formatting, so any fractional part is dropped.
        return BoostUtils.formatSize((long) prefs.getFloat("KEY_RAM_CLEARED65", 0));
    }

}
