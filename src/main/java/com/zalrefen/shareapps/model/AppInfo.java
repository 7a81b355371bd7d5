/*
 * Describes one installed application for the app list. The constructor looks up name, package,
 * APK path, icon, size and modification date through the PackageManager straight away. getIcon and
 * loadLabel instead load lazily, using mMounted to track whether the APK file exists and loading
 * again when it does. The static helpers turn a timestamp and a byte count into display strings.
 */
package com.zalrefen.shareapps.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.zalrefen.shareapps.task.AppListLoader;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AppInfo
{
    private final File mApkFile;
    private final AppListLoader mLoader;
    private final ApplicationInfo mInfo;
    private Drawable mIcon;
    /**
     * Set true when the APK exists, by loadLabel or by getIcon's reload branch; while it is false,
     * each call to either method loads again.
     */
    private boolean mMounted;
    private String appName;
    private Drawable drawable;
    private String apkPath;
    private String packageName;
    private String appSize;
    private String appLastModified;
    Context context;

    /**
     * Null until loadLabel runs, so toString returns null before then.
     */
    private String mLabel;

    public AppInfo(AppListLoader loader, ApplicationInfo info, Context context)
    {
        mLoader = loader;
        mInfo = info;
        this.context = context;
        mApkFile = new File(info.sourceDir);
        // setData reads context and mInfo, so it must run after both are assigned.
        setData();
    }

    private void setData()
    {
      PackageManager pkgManager = context.getPackageManager();
      try
      {
        PackageInfo packageInfo = pkgManager.getPackageInfo(mInfo.packageName, 0);
        packageName = mInfo.packageName;
        apkPath = packageInfo.applicationInfo.sourceDir;
        appName = pkgManager.getApplicationLabel(packageInfo.applicationInfo).toString();
        drawable = packageInfo.applicationInfo.loadIcon(pkgManager);
        File file = new File(packageInfo.applicationInfo.sourceDir);
        // Size and date stay null when the APK file is missing; a package that is not found leaves
        // every field set here null.
        if (file.exists())
        {
          appLastModified = formatDate(file.lastModified());
          appSize = formatSize(file.length());
        }
      }
      catch (PackageManager.NameNotFoundException e)
      {
        e.printStackTrace();
      }
    }

    public ApplicationInfo getApplicationInfo()
    {
        return mInfo;
    }
    
    public String getAppName()
    {
      return appName;
    }

    public String getLabel()
    {
        return mLabel;
    }
    
    public String getAppLastModified()
    {
      return appLastModified;
    }
    

    public String getApkPath()
    {
      return apkPath;
    }
    
    public String getPackageName()
    {
      return packageName;
    }
    
    public Drawable getDrawable()
    {
      return drawable;
    }
    
    public String getAppSize()
    {
      return appSize;
    }
    

    public Drawable getIcon()
    {
        // This first load leaves mMounted unchanged, so unless loadLabel has already set it, the
        // next call loads the icon again and marks it mounted.
        if (mIcon == null)
        {
            if (mApkFile.exists())
            {
                mIcon = mInfo.loadIcon(mLoader.getPm());
                return mIcon;
            }
            else
            {
                mMounted = false;
            }
        }
        else if (!mMounted)
        {
            // If the app wasn't mounted but is now mounted, reload
            // its icon.
            if (mApkFile.exists())
            {
                mMounted = true;
                mIcon = mInfo.loadIcon(mLoader.getPm());
                return mIcon;
            }
        }
        else
        {
            return mIcon;
        }

        // Reached only when the APK file is missing; the platform's default app icon is returned
        // and any cached icon is kept.
        return ContextCompat.getDrawable(mLoader.getContext(), android.R.drawable.sym_def_app_icon);
    }

    @Override
    public String toString()
    {
        return mLabel;
    }
    
    public void loadLabel(Context context)
    {
        if (mLabel == null || !mMounted)
        {
            if (!mApkFile.exists())
            {
                mMounted = false;
                // Without the APK file, the package name serves as the label.
                mLabel = mInfo.packageName;
            }
            else
            {
                mMounted = true;
                CharSequence label = mInfo.loadLabel(context.getPackageManager());
                mLabel = label != null ? label.toString() : mInfo.packageName;
            }
        }
    }
    
    /**
     * Uses the default locale and time zone, with month first, then day, then a four-digit year.
     */
    public static String formatDate(long time)
    {
      return new SimpleDateFormat("MM/dd/yyyy").format(new Date(time));
    }
    
    /**
     * Picks the largest unit the size reaches, dividing by 1024 per step; for example 1536 bytes
     * gives "1.5KB". Sizes under 1024 bytes, zero included, give an empty string.
     */
    public static String formatSize(long size)
    {
      StringBuffer sb = new StringBuffer();
      
      if(size >= 1073741824L) // 1024*1024*1024
      {
        sb.append(formatDecimal((double) size/ (1024*1024*1024))).append("GB");
      }
      else if(size >= 1048576L) // 1024*1024
      {
        sb.append(formatDecimal((double) size/ (1024*1024))).append("MB");
      }
      else if(size >= 1024L)
      {
        sb.append(formatDecimal((double) size/ 1024)).append("KB");
      }
      else
      {
        sb.append("");
      }
      
      return sb.toString();
    }
    
    public static String formatDecimal(double d)
    {       
       // Rounds to one decimal, with exact ties going toward zero, so 2304 bytes (exactly 2.25 KB)
       // prints as "2.2".
       BigDecimal bd = (new BigDecimal(d)).setScale(1, BigDecimal.ROUND_HALF_DOWN);
       if (bd == null) return "unknown";
       return bd.toString();
       
    }
    

}
