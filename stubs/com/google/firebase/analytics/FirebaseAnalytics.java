// Stand-in for the analytics library's FirebaseAnalytics: sends nothing anywhere. While
// collection is on (the default) logged events are kept in memory (getEvents()); while it is off
// nothing is recorded.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    private boolean enabled = true;
    private final List<Event> events = new ArrayList<>();

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public synchronized void setAnalyticsCollectionEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public synchronized void logEvent(String name, Bundle params) {
        if (!enabled)
            return;
        events.add(new Event(name, params == null ? null : new Bundle(params)));
    }

    public synchronized List<Event> getEvents() {
        return new ArrayList<>(events);
    }

    public static class Event {
        public final String name;
        public final Bundle params;

        Event(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }
    }
}
