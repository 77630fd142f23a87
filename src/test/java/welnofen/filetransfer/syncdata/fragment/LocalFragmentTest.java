/*
 * Tests MainActivity's local tab. phoneWithFiles fills storage, the media store, the package
 * manager and contacts; ShadowStatFs sets the storage figures; counts reads each category row's
 * size text after idling. One test checks the counts and the storage line. The other refuses
 * storage permission and checks the rows and that no file chooser opens. file, phoneWithFiles and
 * counts are public static so other tests can build the same phone.
 */
package welnofen.filetransfer.syncdata.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import app.util.ScanController;

import standin.PhoneProvider;

import welnofen.filetransfer.syncdata.AppRun;
import welnofen.filetransfer.syncdata.R;
import welnofen.filetransfer.syncdata.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class LocalFragmentTest {

    /** A fresh app process: no cached preferences of an earlier test's app, nothing selected. */
    @Before
    public void freshProcess() {
        AppRun.freshProcess();
    }

    @After
    public void closeApp() {
        AppRun.closeAll();
    }

    /** Makes a file of `size` bytes under external storage and, with a media URI, its media-store row. */
    public static String file(String rel, int size, Uri media) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), rel);
        // Missing folders are created first; the file is then filled with size zero bytes.
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        if (media != null) {
            ContentValues row = new ContentValues();
            row.put(MediaStore.MediaColumns.DATA, f.getPath());
            row.put(MediaStore.MediaColumns.DISPLAY_NAME, f.getName());
            // The parent path's hashCode is the bucket id, so files in one folder share a bucket,
            // named after that folder.
            row.put("bucket_id", f.getParent().hashCode());
            row.put("bucket_display_name", f.getParentFile().getName());
            AppRun.context().getContentResolver().insert(media, row);
        }
        // The absolute path, also used as the installed app's sourceDir.
        return f.getPath();
    }

    /** A phone with storage and contact permissions, the media store and contacts providers, and 3 photos, a video, a song, 2 docs, 2 archives, an app, 2 contacts. */
    public static void phoneWithFiles() throws Exception {
        Context ctx = AppRun.context();
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        Robolectric.setupContentProvider(PhoneProvider.class, "media");
        Robolectric.setupContentProvider(PhoneProvider.class, "com.android.contacts");
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        file("DCIM/Camera/a.jpg", 3000, images);
        file("DCIM/Camera/b.png", 3000, images);
        file("Pictures/Shots/c.jpg", 3000, images);
        file("Movies/v.mp4", 5000, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        file("Music/s.mp3", 4000, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
        file("Documents/r.pdf", 100, null);
        file("Download/n.txt", 100, null);
        file("Download/x.zip", 100, null);
        file("Download/y.rar", 100, null);
        file("Download/other.bin", 100, null);
        PackageInfo app = new PackageInfo();
        app.packageName = "com.example.game";
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = app.packageName;
        // nonLocalizedLabel gives the app its label "Game" without a string resource.
        app.applicationInfo.nonLocalizedLabel = "Game";
        // The 700-byte apk file is the package's source, so the app has a file size.
        app.applicationInfo.sourceDir = file("app/game.apk", 700, null);
        shadowOf(ctx.getPackageManager()).installPackage(app);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = app.packageName;
        launcher.activityInfo.name = "Main";
        // A launcher entry for the package, so a query for launchable apps finds it.
        shadowOf(ctx.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher);
        // Each contact is one Phone row with display_name and the number in data1.
        for (String[] c : new String[][] {{"Ann", "123 45"}, {"Bob", "678"}}) {
            ContentValues row = new ContentValues();
            row.put("display_name", c[0]);
            row.put("data1", c[1]);
            ctx.getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, row);
        }
    }

    @Before
    public void storage() {
        // 100 GB phone storage, 40 GB of it free.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 24414062, 9765625, 9765625);
    }

    @Test
    public void localTabShowsStorageAndCountsOfThePhonesFiles() throws Exception {
        phoneWithFiles();
        MainActivity main = (MainActivity) AppRun.open(new Intent(AppRun.context(), MainActivity.class));
        main.rl_local.performClick();
        AppRun.idle(0);
        RecyclerView list = main.findViewById(R.id.rlv_local);
        // Seven category rows, in list order.
        List<String> expected = List.of("3 items", "1 items", "2 items", "1 items", "2 items", "1 items", "2 items");
        // The wait's result is ignored; the assertion below reports a mismatch with the actual
        // counts.
        AppRun.waitFor(() -> ScanController.mediaReady && ScanController.filesReady
                && expected.equals(counts(list)), 8000);
        assertEquals(expected, counts(list));
        // 40,000,000,000 free bytes show as 40GB, while the 100 GB total is expected to read 128
        // GB.
        assertEquals("40GB free / 128 GB total", ((TextView) main.findViewById(R.id.tv_space)).getText().toString());
        // Rows must keep item_local's 64 dp height.
        assertEquals(app.util.AppUtilsKt.dpToPx(main, 64), list.getChildAt(0).getHeight()); // item_local's height

        // the same phone with only 500 MB free
        AppRun.closeAll();
        // 122070 blocks of 4096 bytes is about 500 MB, which the expected text shows as 0GB, so
        // free space below a whole gigabyte reads as 0.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 24414062, 122070, 122070);
        main = (MainActivity) AppRun.open(new Intent(AppRun.context(), MainActivity.class));
        AppRun.click(main.rl_local);
        assertEquals("0GB free / 128 GB total", ((TextView) main.findViewById(R.id.tv_space)).getText().toString());
    }

    @Test
    public void deniedStorageLeavesTheCategoriesClosedAndSaysSo() throws Exception {
        phoneWithFiles();
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).denyPermissions(storage);
        // Robolectric's package manager counts each permission the manifest asks for as granted to
        // the app itself, and one it doesn't ask for as refused.
        PackageInfo self = shadowOf(AppRun.context().getPackageManager()).getInternalMutablePackageInfo(AppRun.context().getPackageName());
        // Replaces the package's requested permissions with a copy without the two storage ones,
        // so the app is treated as refused them.
        self.requestedPermissions = java.util.Arrays.stream(self.requestedPermissions).filter(p -> !List.of(storage).contains(p)).toArray(String[]::new);
        MainActivity main = (MainActivity) AppRun.open(new Intent(AppRun.context(), MainActivity.class));
        // The start asks for storage through grantor's screen; the user refuses.
        deny(AppRun.follow(main, 0));
        // The refusal shows this toast; it is reset so the next check sees only a new one.
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        AppRun.click(main.rl_local);
        RecyclerView list = main.findViewById(R.id.rlv_local);
        List<String> counts = counts(list);
        // The first row shows the refusal in place of a count; the third still shows its count.
        assertEquals("Permission denied", counts.get(0));
        assertEquals("2 items", counts.get(2));
        // Photos ask once more; refused again, the chooser stays closed.
        AppRun.click(list.getChildAt(0));
        deny(AppRun.follow(main, 0));
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
        // Drains every started activity; each must have no explicit component.
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertNull(next.getComponent()); // the system's permission dialogs only, no chooser
        }
        // leaving the app while the scans are unfinished ends the list's refresh with its screen
        AppRun.closeAll();
        // Idling after closing lets pending refresh work run against the closed screen.
        AppRun.idle(2000);
    }

    private static void deny(android.app.Activity grantor) {
        // Answers the last request with two DENIED results, one for each storage permission asked.
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(grantor).getLastRequestedPermission();
        grantor.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        AppRun.idle(0);
    }

    public static List<String> counts(RecyclerView list) {
        // Idles 1.1 s so delayed list updates are drawn before the size texts are read.
        AppRun.idle(1100);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_size)).getText().toString());
        }
        return out;
    }
}
