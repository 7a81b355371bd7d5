/*
 * Hands out one Typeface per font id, built from the assets on first request and reused after
 * that. The single static map is shared by all callers and guarded by the synchronized method, so
 * a font is never built twice.
 */
package com.zalrefen.shareapps.component;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps each asset font fonts/<fontId>.ttf once it has been made.
 */
public class FontCache
{
    private static final Map<String, Typeface> CACHE = new HashMap<String, Typeface>();

    public static synchronized Typeface getTypeface(String fontId, Context context)
    {
        Typeface typeface = CACHE.get(fontId);
        if (typeface == null)
        {
            // If createFromAsset throws, nothing is stored and the next call tries again.
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontId + ".ttf");
            CACHE.put(fontId, typeface);
        }
        return typeface;
    }
}
