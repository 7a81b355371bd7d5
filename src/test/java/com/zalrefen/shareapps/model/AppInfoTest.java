/*
 * Checks AppInfo's size and decimal formatting, and how it falls back when an app's APK file does
 * not exist.
 */
package com.zalrefen.shareapps.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.zalrefen.shareapps.task.AppListLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppInfoTest
{
    @Test
    public void formatSizePicksUnitByThreshold()
    {
        // 1610612736 is 1.5 × 1024³, 1572864 is 1.5 × 1024² and 1536 is 1.5 × 1024; 1000 is below
        // 1024 and gives an empty string.
        assertEquals("1.5GB", AppInfo.formatSize(1610612736L));
        assertEquals("1.5MB", AppInfo.formatSize(1572864L));
        assertEquals("1.5KB", AppInfo.formatSize(1536L));
        assertEquals("", AppInfo.formatSize(1000L));
    }

    @Test
    public void formatDecimalKeepsOneDecimalRoundingTiesDown()
    {
        // 2.25 is exact in binary, so it is a true tie that must become 2.2, while 2.26 rounds up
        // to 2.3; a whole number still shows one decimal.
        assertEquals("2.2", AppInfo.formatDecimal(2.25));
        assertEquals("2.3", AppInfo.formatDecimal(2.26));
        assertEquals("3.0", AppInfo.formatDecimal(3));
    }

    @Test
    public void missingApkGivesPackageNameAndDefaultIcon()
    {
        Context context = RuntimeEnvironment.getApplication();
        ApplicationInfo info = new ApplicationInfo();
        info.packageName = "pkg.gone";
        info.nonLocalizedLabel = "Gone";
        info.sourceDir = "/nowhere/gone.apk";
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = info.packageName;
        packageInfo.applicationInfo = info;
        shadowOf(context.getPackageManager()).installPackage(packageInfo);

        // The loader is built only to pass to AppInfo; no loading runs here.
        AppInfo app = new AppInfo(new AppListLoader(context), info, context);
        app.loadLabel(context);
        // With the APK path missing, the test expects the package name as both label and toString,
        // a null size, and the platform's default app icon.
        assertEquals("pkg.gone", app.getLabel());
        assertEquals("pkg.gone", app.toString());
        assertNull(app.getAppSize());
        assertEquals(android.R.drawable.sym_def_app_icon, shadowOf(app.getIcon()).getCreatedFromResId());
    }
}
