/*
 * Drives the whole app in Robolectric. Each test installs fake packages whose APKs are real
 * temporary files, starts MainActivity, waits for the loader to fill the list, and then acts on
 * rows and the search field. Loader work runs off the main thread, so every check goes through
 * waitFor, which idles the main looper between polls until a condition holds. Share and backup
 * results are read back as started intents, toasts and files under external storage.
 */
package com.zalrefen.shareapps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrefen.shareapps.frag.AppListFrag;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    // 2021-03-04 12:00 UTC
    private static final long DATE = 1614859200000L;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File alphaApk;
    private File betaApk;
    private MainActivity activity;
    private AppListFrag frag;

    @Before
    public void installApps() throws IOException
    {
        // 2048 bytes is exactly 2 KiB and 3 * 1024 * 1024 is 3 MiB, matching the 2.0KB and 3.0MB
        // texts that startListsInstalledApps expects.
        alphaApk = install("pkg.alpha", "Alpha", 2048);
        betaApk = install("pkg.beta", "Beta App", 3 * 1024 * 1024);
    }

    private File install(String packageName, CharSequence label, int size) throws IOException
    {
        File apk = new File(folder.getRoot(), packageName + ".apk");
        try (FileOutputStream out = new FileOutputStream(apk))
        {
            byte[] bytes = new byte[size];
            // Seeding with the size makes the bytes repeatable for each size, and random content
            // lets the copy checks catch a wrong or truncated file.
            new Random(size).nextBytes(bytes);
            out.write(bytes);
        }
        // A fixed modification time makes the row's date text predictable.
        apk.setLastModified(DATE);
        ApplicationInfo info = new ApplicationInfo();
        info.packageName = packageName;
        info.nonLocalizedLabel = label;
        info.sourceDir = apk.getPath();
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.applicationInfo = info;
        // Installing the same package name again replaces the earlier entry, which
        // localeChangeReloadsLabels uses to change a label.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(packageInfo);
        return apk;
    }

    private void start() throws InterruptedException
    {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        frag = (AppListFrag) activity.getFragmentManager().findFragmentById(R.id.app_list_frag);
        // The size check makes sure the watcher has already passed the loaded list to setData, so
        // the row buttons index the right entries.
        waitFor(() -> row("Alpha") != null && row("Beta App") != null && frag.getData().size() == rows());
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException
    {
        // At most 200 polls 25 ms apart, about 5 seconds, before the final assertion fails the
        // test.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++)
        {
            // Runs callbacks posted to the main thread, such as the loader delivering its result.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    private int rows()
    {
        return frag.getListView().getAdapter().getCount();
    }

    /** The row view the list shows for the app with this label, or null. */
    private View row(String label)
    {
        ListView list = frag.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
        {
            // A null convertView builds a fresh row each time, with its click listeners bound to
            // position i.
            View row = list.getAdapter().getView(i, null, list);
            if (label.equals(text(row, R.id.app_name)))
            {
                return row;
            }
        }
        return null;
    }

    private static String text(View row, int id)
    {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private int searchIcon()
    {
        // Index 2 of getCompoundDrawables is the right-hand drawable; the shadow reports the
        // resource it came from, which tells the search and search_clear icons apart.
        Drawable right = frag.getSearchEditText().getCompoundDrawables()[2];
        return shadowOf(right).getCreatedFromResId();
    }

    @Test
    public void startListsInstalledApps() throws IOException, InterruptedException
    {
        // A bold span makes the label a styled CharSequence rather than a String; the test still
        // expects a row whose text is Gamma.
        SpannableString styled = new SpannableString("Gamma");
        styled.setSpan(new StyleSpan(Typeface.BOLD), 0, 5, 0);
        install("pkg.gamma", styled, 2048);
        start();
        waitFor(() -> row("Gamma") != null);
        View alpha = row("Alpha");
        assertEquals("2.0KB", text(alpha, R.id.app_size));
        assertEquals("03/04/2021", text(alpha, R.id.app_date));
        assertEquals("3.0MB", text(row("Beta App"), R.id.app_size));
    }

    @Test
    public void searchFiltersRowsAndData() throws InterruptedException
    {
        start();
        int all = rows();
        assertEquals(R.drawable.search, searchIcon());

        // The lower-case query still keeps Alpha, so the test expects matching to ignore case;
        // Beta App has no "al" and drops out.
        frag.getSearchEditText().setText("al");
        waitFor(() -> rows() == 1 && frag.getData().size() == 1);
        assertEquals("Alpha", frag.getData().get(0).getLabel());
        assertEquals(R.drawable.search_clear, searchIcon());

        // Clearing the text must bring back every row and the full data list, and restore the
        // plain search icon.
        frag.getSearchEditText().setText("");
        waitFor(() -> rows() == all && frag.getData().size() == all);
        assertEquals(R.drawable.search, searchIcon());
    }

    @Test
    public void localeChangeReloadsLabels() throws Exception
    {
        start();
        // Only the package manager changes here; the list shows Alfa only after the broadcast
        // makes the loader run again.
        install("pkg.alpha", "Alfa", 2048);
        activity.getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        waitFor(() -> row("Alfa") != null && row("Alpha") == null);
    }

    private void click(View row, int button)
    {
        row.findViewById(button).performClick();
    }

    /** The SEND intent inside the chooser that a share started. */
    private Intent sharedIntent() throws InterruptedException
    {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // Peek only waits, while get also removes the intent, so a later sharedIntent sees the
        // next share.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private void waitForToast(int id) throws InterruptedException
    {
        String expected = activity.getString(id);
        // String.valueOf turns a missing toast into "null" instead of throwing, and startsWith
        // also accepts a toast that continues past the resource text.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(expected));
    }

    @Test
    public void shareSendsTextWithApkOrTextAlone() throws Exception
    {
        start();
        click(row("Alpha"), R.id.share);
        Intent send = sharedIntent();
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Alpha") && text.contains("pkg.alpha"));
        // The share copies the APK under shareApps, named after the label, and attaches it as a
        // file URI; the byte comparison checks that the copy matches.
        File copy = new File(Environment.getExternalStorageDirectory(), "shareApps/Alpha.apk");
        assertEquals(Uri.parse("file://" + copy.getAbsolutePath()), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertArrayEquals(Files.readAllBytes(alphaApk.toPath()), Files.readAllBytes(copy.toPath()));

        // With the source APK gone, the share still goes out, carrying text but no stream.
        alphaApk.delete();
        click(row("Alpha"), R.id.share);
        send = sharedIntent();
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("pkg.alpha"));
        assertNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void shareWithoutTakerShowsError() throws Exception
    {
        start();
        // With checkActivities on, starting an intent that nothing resolves throws
        // ActivityNotFoundException, so the share must report share_error instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(row("Alpha"), R.id.share);
        waitForToast(R.string.share_error);
    }

    @Test
    public void backupCopiesApkOrReportsFailure() throws Exception
    {
        start();
        click(row("Beta App"), R.id.backup);
        waitForToast(R.string.backup_toast_successful);
        // The test expects the label's space to be dropped from the file name: Beta App becomes
        // BetaApp.apk under Backups.
        File copy = new File(Environment.getExternalStorageDirectory(), "Backups/BetaApp.apk");
        assertArrayEquals(Files.readAllBytes(betaApk.toPath()), Files.readAllBytes(copy.toPath()));
        // The progress dialog shown on the click must be dismissed by the time the success toast
        // appears.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Backing up an APK that has been deleted must end in the failure toast.
        alphaApk.delete();
        click(row("Alpha"), R.id.backup);
        waitForToast(R.string.backup_toast_failed);
    }

    @Test
    public void rowActionsFollowSearch() throws Exception
    {
        start();
        frag.getSearchEditText().setText("be");
        waitFor(() -> frag.getData().size() == 1);
        // After filtering, position 0 is Beta App; the click reads getData().get(0), so getData
        // must hold the filtered list, not the full one.
        click(frag.getListView().getAdapter().getView(0, null, frag.getListView()), R.id.share);
        assertTrue(sharedIntent().getStringExtra(Intent.EXTRA_TEXT).contains("pkg.beta"));
    }
}
