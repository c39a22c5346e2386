// Stand-in for the typeface cache library: one cache per application, loading each font from the
// app's assets ("fonts/<file>") once and handing back the same Typeface after.
package com.typeface.cache;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

public class TypefaceCache {
    private static TypefaceCache instance;

    private final Context context;
    private final Map<String, Typeface> typefaces = new HashMap<>();

    private TypefaceCache(Context context) {
        this.context = context;
    }

    public static synchronized TypefaceCache getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new TypefaceCache(app);
        }
        return instance;
    }

    public synchronized Typeface getTypeface(String file) {
        Typeface typeface = typefaces.get(file);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + file);
            typefaces.put(file, typeface);
        }
        return typeface;
    }
}
