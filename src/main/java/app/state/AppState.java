/*
 * Holds process-wide state as public static fields: permission groups, parallel arrays of category
 * label and icon resources, a shared thread pool, device and media lists, storage paths, UI flags
 * and two port numbers. volatile on the list fields makes only the replacement of a whole list
 * visible across threads. Elements added to or removed from a list get no synchronisation from
 * this class.
 */
package app.state;

import android.Manifest;
import android.content.Context;

import com.jalrotor.lib_tool.bean.FileInfo;
import com.jalrotor.lib_tool.bean.SubCmdDeviceInfo;
import com.jalrotor.lib_tool.bean.WifiPcDeviceInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import welnofen.filetransfer.syncdata.R;

import app.model.Album;

public class AppState {

    public static String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE
            , Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static final String[] contactPermissions = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};
    public static final String[] cameraPermissions = {Manifest.permission.CAMERA};


    /**
     * Null until some caller assigns it; nothing in this class sets it.
     */
    public static Context appContext;

    /**
     * Parallel to categoryIcons: index 0 pairs the photo label with ic_photos, and so on through
     * index 6 for zip. Both arrays must keep the same order and the same length of seven.
     */
    public static Integer[] categoryNames = {
            R.string.str_photo,
            R.string.str_video,
            R.string.str_contact,
            R.string.str_music,
            R.string.str_file,
            R.string.str_apk,
            R.string.str_zip
    };

    /**
     * The first three entries of categoryNames, in the same order as shortCategoryIcons.
     */
    public static Integer[] shortCategoryNames = {
            R.string.str_photo,
            R.string.str_video,
            R.string.str_contact,
    };

    public static Integer[] categoryIcons = {
            R.drawable.ic_photos,
            R.drawable.ic_video,
            R.drawable.ic_contact,
            R.drawable.ic_music,
            R.drawable.ic_file,
            R.drawable.ic_apps,
            R.drawable.ic_zip
    };

    public static Integer[] shortCategoryIcons = {
            R.drawable.ic_photos,
            R.drawable.ic_video,
            R.drawable.ic_contact,
    };

    /**
     * Fixed at five threads and never shut down here; tasks submitted while all five are busy wait
     * in the pool's queue.
     */
    public static Executor workerExecutor = Executors.newFixedThreadPool(5);

    public static boolean storageGranted;

    /**
     * Every list below starts empty rather than null, so readers can iterate without a null check
     * until a field is reassigned.
     */
    public static volatile List<SubCmdDeviceInfo> deviceList = new ArrayList<>();
    public static volatile List<SubCmdDeviceInfo> connectedDeviceList = new ArrayList<>();
    public static volatile List<WifiPcDeviceInfo> wifiDeviceList = new ArrayList<>();
    public static volatile List<FileInfo> photoList = new ArrayList<>();
    public static volatile List<FileInfo> videoList = new ArrayList<>();
    public static volatile List<FileInfo> contactList = new ArrayList<>();
    public static volatile List<FileInfo> musicList = new ArrayList<>();
    public static volatile List<FileInfo> fileList = new ArrayList<>();
    public static volatile List<FileInfo> apkList = new ArrayList<>();
    public static volatile List<FileInfo> zipList = new ArrayList<>();
    public static volatile List<FileInfo> recentList = new ArrayList<>();
    public static volatile List<Album> albums = new ArrayList<>();

    public static String storageRoot;
    public static String currentScreen = "";
    public static boolean transferScreenShown = false;
    public static String deviceName = "";
    public static String deviceId = "";
    public static String ownIp = "";
    public static String picturesDir;
    public static String moviesDir;
    public static boolean refreshProfile = false;
    public static boolean contactsGranted;
    public static boolean paused = false;

    public static String musicDir;
    public static String documentsDir;


    /**
     * Neither port is final, so either can be changed at runtime and later readers see the new
     * value.
     */
    public static int port = 10001;

    public static int pcPort = 9966;
}
