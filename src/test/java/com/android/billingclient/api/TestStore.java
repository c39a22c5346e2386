package com.android.billingclient.api;

/**
 * Puts purchases into the billing stand-in's store. Only tests can reach it.
 */
public class TestStore {

    public static void put(Purchase purchase) {
        m.store.add(purchase);
    }

    public static void clear() {
        m.store.clear();
    }
}
