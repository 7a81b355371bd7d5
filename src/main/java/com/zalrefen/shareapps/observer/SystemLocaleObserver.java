/*
 * A broadcast receiver that registers itself in its constructor on the loader's context for locale
 * changes. It reports each change to the loader through onContentChanged, and every new instance
 * adds one more registration.
 */
package com.zalrefen.shareapps.observer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.zalrefen.shareapps.task.AppListLoader;

public class SystemLocaleObserver extends BroadcastReceiver
{
    private AppListLoader mLoader;

    public SystemLocaleObserver(AppListLoader loader)
    {
        // Register for locale change events.
        mLoader = loader;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_LOCALE_CHANGED);
        mLoader.getContext().registerReceiver(this, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        mLoader.onContentChanged();
    }
}
