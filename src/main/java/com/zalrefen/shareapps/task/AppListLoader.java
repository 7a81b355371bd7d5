/*
 * Builds a list of AppInfo entries, one per installed application, on a background thread, and
 * loads each label there too. onStartLoading makes a SystemLocaleObserver once and always forces a
 * fresh load. onReset unregisters that observer and clears the field, so a later start makes a new
 * one.
 */
package com.zalrefen.shareapps.task;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.zalrefen.shareapps.model.AppInfo;
import com.zalrefen.shareapps.observer.SystemLocaleObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the installed applications with their labels off the UI thread, and loads them again
 * when the system locale changes.
 */
public class AppListLoader extends AsyncTaskLoader<List<AppInfo>>
{
    private final PackageManager mPm;
    private SystemLocaleObserver mLocaleObserver;

    public AppListLoader(Context context)
    {
        super(context);
        mPm = getContext().getPackageManager();
    }

    public PackageManager getPm()
    {
        return mPm;
    }

    @Override
    public List<AppInfo> loadInBackground()
    {
        // Flag 0 asks for no extra metadata; every package returned becomes an entry, with no
        // filtering.
        List<ApplicationInfo> apps = mPm.getInstalledApplications(0);
        List<AppInfo> entries = new ArrayList<AppInfo>(apps.size());
        for (ApplicationInfo info : apps)
        {
            AppInfo entry = new AppInfo(this, info, getContext());
            entry.loadLabel(getContext());
            entries.add(entry);
        }
        return entries;
    }

    @Override
    protected void onStartLoading()
    {
        // The null check keeps repeated starts from creating a second observer.
        if (mLocaleObserver == null)
        {
            mLocaleObserver = new SystemLocaleObserver(this);
        }
        forceLoad();
    }

    @Override
    protected void onReset()
    {
        if (mLocaleObserver != null)
        {
            getContext().unregisterReceiver(mLocaleObserver);
            mLocaleObserver = null;
        }
    }
}
