/*
 * Runs one background scan that fills the shared lists in AppState with media, documents and zip
 * files, installed apps and phone contacts, each part chosen by a constructor flag. Each part is
 * guarded by its ready flag in ScanController: it runs only when the flag is true, clears the flag
 * under ScanController.lock before working and sets it back after, so a second task started while
 * a part runs skips that part instead of waiting. Additions to the lists take the same lock. The
 * scanApps flag covers both the storage walk and the launcher app listing, and the media and file
 * parts read AppState.storageRoot, which ScanController.startScan sets beforehand.
 */
package app.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import app.state.AppState;

import com.jalrotor.lib_tool.bean.FileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;

import welnofen.filetransfer.syncdata.R;

/**
 * A Runnable task that scans various system components such as media, apps, and contacts.
 * It runs on a background thread and updates AppState data models.
 */
public final class MediaScanTask implements Runnable {

   // Flag indicating whether to scan media (music, video, photo).
   public final boolean scanMedia;

   // Application context needed for ContentProvider and PackageManager access.
   public final Context context;

   // Flag indicating whether to scan files and installed applications.
   public final boolean scanApps;

   // Flag indicating whether to scan contacts.
   public final boolean scanContacts;

   public MediaScanTask( boolean scanMedia,
                  Context context,
                  boolean scanApps,
                  boolean scanContacts ) {
      this.scanMedia = scanMedia;
      this.context = context;
      this.scanApps = scanApps;
      this.scanContacts = scanContacts;
   }

   @Override
   public final void run() {

      // scan media
      if ( scanMedia && ScanController.mediaReady ) {
         Lock scanLock = ScanController.lock;
         scanLock.lock();

         try {
            ScanController.mediaReady = false;
         } finally {
            scanLock.unlock();
         }

         // loadMediaStore clears AppState.photoList and hands image loading to an ImageLoadTask;
         // the video and music lists are then replaced with fresh query results rather than
         // cleared and appended.
         ScanController.loadMediaStore(context);
         AppState.videoList = FileUtils.queryMediaStore(context, FileInfo.TYPE_MP4);
         AppState.musicList = FileUtils.queryMediaStore(context, FileInfo.TYPE_MP3);
         scanLock.lock();

         try {
            // The flag is restored before the directory scans below, so those scans are not
            // covered by it and another task may start a media pass while they run.
            ScanController.mediaReady = true;
         } finally {
            scanLock.unlock();
         }

         // The paths rely on AppState.storageRoot, which startScan sets only when media or file
         // scanning is requested.
         FileUtils.scanDirectory(context, AppState.storageRoot + "/Movies/");
         FileUtils.scanDirectory(context, AppState.storageRoot + "/Music/");
         FileUtils.scanDirectory(context, AppState.storageRoot + "/Pictures/");
         FileUtils.scanDirectory(context, AppState.storageRoot + "/DCIM/");
      }

      if ( scanApps ) {
         // 扫描文件
         if (ScanController.filesReady) {
            // The lists are emptied here and refilled entry by entry during the walk, so a reader
            // can see a partial list until filesReady turns true again.
            AppState.fileList.clear();
            AppState.zipList.clear();
            Lock scanLock = ScanController.lock;
            scanLock.lock();
            try {
               ScanController.filesReady = false;
            } finally {
               scanLock.unlock();
            }
            // Breadth-first walk: dirList is both the queue and the record of visited folders, and
            // the index loop reaches directories appended during iteration. With root holding
            // folder A and file b.pdf, dirList becomes [root, A] and A is listed at i = 1.
            ArrayList<File> dirList = new ArrayList<>();
            File root = new File(AppState.storageRoot);
            if (root.isDirectory()) {
               dirList.add(root);
               for (int i = 0; i < dirList.size(); ++i) {
                  // listFiles returns null for an unreadable directory or an I/O error, and such a
                  // directory is skipped.
                  File[] children = dirList.get(i).listFiles();
                  if (children != null) {
                     for (File child : children) {
                        if (child.isDirectory()) {
                           dirList.add(child);
                        } else {
                           String path = child.getPath();
                           // createFileInfo returns null for zero-length or missing files, so
                           // those are never listed; it is built for every file even though only
                           // documents and zip files are kept.
                           FileInfo fileInfo = ScanController.createFileInfo( path, "");
                           // isDocument is tested first, so a path both helpers accept ends up in
                           // fileList only; any other file type is dropped.
                           if (FileUtils.isDocument(path)) {
                              Lock lock = ScanController.lock;
                              lock.lock();
                              try {
                                 if (fileInfo != null) {
                                    AppState.fileList.add(fileInfo);
                                 }
                              } finally {
                                 lock.unlock();
                              }
                           } else if (FileUtils.isZip(path)) {
                              Lock lock = ScanController.lock;
                              lock.lock();
                              try {
                                 if (fileInfo != null) {
                                    AppState.zipList.add(fileInfo);
                                 }
                              } finally {
                                 lock.unlock();
                              }
                           }
                        }
                     }
                  }
               }
            }
            scanLock.lock();
            try {
               ScanController.filesReady = true;
            } finally {
               scanLock.unlock();
            }
         }

         if (ScanController.appsReady) {
            AppState.apkList.clear();
            Lock scanLock = ScanController.lock;
            scanLock.lock();

            try {
               ScanController.appsReady = false;
            } finally {
               scanLock.unlock();
            }
            // appNames drops repeats by label, so two apps with the same label give one entry.
            ArrayList<ResolveInfo> resolveList = new ArrayList<>();
            ArrayList<String> appNames = new ArrayList<>();
            try {
               PackageManager pm = context.getPackageManager();
               // Querying MAIN activities in the LAUNCHER category lists only apps with a launcher
               // entry; an app with several such activities returns several entries, which the
               // label check below collapses.
               Intent mainIntent = new Intent("android.intent.action.MAIN", null);
               mainIntent.addCategory("android.intent.category.LAUNCHER");
               List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(mainIntent, 0);
               if (resolveInfoList.size() > 0) {
                  resolveList.addAll(resolveInfoList);
               }

               if (resolveList.size() > 0) {
                  for (int j = 0; j < resolveList.size(); ++j) {
                     String appName = String.valueOf(j);
                     String pkgName = resolveList.get(j).activityInfo.packageName;
                     // Any exception in this loop ends the
                     // whole app scan, but entries already added stay.
                     PackageInfo packageInfo = pm.getPackageInfo(pkgName, PackageManager.GET_META_DATA);
                     if (packageInfo != null) {
                        boolean isSystem = false;
                        try {
                           // An app counts as system when it has FLAG_SYSTEM or
                           // FLAG_UPDATED_SYSTEM_APP, or when reading its flags fails; system apps
                           // are left out of apkList.
                           if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                              isSystem = true;
                           }

                           if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
                              isSystem = true;
                           }
                        } catch (Exception ex) {
                           ex.printStackTrace();
                           isSystem = true;
                        }

                        if (!isSystem) {
                           appName = packageInfo.applicationInfo.loadLabel(pm).toString();
                           // sourceDir stays null when the package is not found; isValidApk then
                           // decides whether the entry is dropped.
                           String sourceDir = null;
                           try {
                              ApplicationInfo applicationInfo = pm.getApplicationInfo(pkgName, 0);
                              sourceDir = applicationInfo.sourceDir;
                           } catch (PackageManager.NameNotFoundException e) {
                              e.printStackTrace();
                           }

                           if (FileUtils.isValidApk(sourceDir) && !appNames.contains(appName)) {
                              appNames.add(appName);
                              Lock lock = ScanController.lock;
                              lock.lock();
                              try {
                                 // The entry keeps the installed APK path but is named after the
                                 // label, e.g. label Notes gives Notes.apk; createFileInfo returns
                                 // null for an empty file, which is then skipped.
                                 FileInfo fileInfo = ScanController.createFileInfo(sourceDir, appName + ".apk");
                                 if (fileInfo != null) {
                                    AppState.apkList.add(fileInfo);
                                 }
                              } finally {
                                 lock.unlock();
                              }
                           }
                        }
                     }
                  }
               }
            } catch (Exception e) {
               e.printStackTrace();
            } finally {
               // Reset in finally so that a failure anywhere in the app listing still leaves
               // appsReady true and later scans can run the app part again.
               Lock lock = ScanController.lock;
               lock.lock();
               ScanController.appsReady = true;
               lock.unlock();
            }
         }

      }

      if ( scanContacts && ScanController.contactsReady ) {
         // Without every permission in AppState.contactPermissions the part is skipped and
         // contactsReady stays true.
         if ( PermissionUtils.hasAllPermissions( context, AppState.contactPermissions ) ) {

            AppState.contactList.clear();
            Lock scanLock = ScanController.lock;
            scanLock.lock();

            try {
               ScanController.contactsReady = false;
            } finally {
               scanLock.unlock();
            }

            ArrayList<String> names = new ArrayList<>();
            ArrayList<String> phones = new ArrayList<>();
            Uri contactUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
            ContentResolver resolver = context.getContentResolver();
            // Queries phone data rows, so a contact with two numbers yields two rows and may give
            // two entries.
            Cursor cursor = resolver.query( contactUri, null, null, null, null );
            if ( cursor != null ) {
               int index = 0;

               while ( cursor.moveToNext() ) {
                  FileInfo info = new FileInfo();

                  String cursorContactName = cursor.getString( cursor.getColumnIndex( "display_name" ) );
                  String cursorPhone = cursor.getString( cursor.getColumnIndex( "data1" ) );
                  // The path is a resource prefix plus index, and index only grows for kept rows,
                  // so paths are numbered 0, 1, 2 without gaps; the name joins contact name, a
                  // resource separator and the raw number.
                  info.setFilePath( context.getResources().getString( R.string.str_contact_udid ) + index );
                  info.setName( cursorContactName + context.getResources().getString( R.string.str_normal_udid ) + cursorPhone );
                  info.setSize( 0L );

                  info.setSizeDesc( FileUtils.formatSize( 0L ) );

                  // Rows without a number are skipped after the entry is built, so index does not
                  // advance for them.
                  if ( TextUtils.isEmpty( cursorPhone ) ) {
                     continue;
                  }

                  // Spaces are removed before comparing, so 555 123 and 555123 count as the same
                  // number.
                  String phoneClean = cursorPhone.replaceAll( " ", "" ).trim();

                  // The two lists are searched separately: a row is skipped when its name and its
                  // cleaned number each appeared on an earlier kept row, not necessarily the same
                  // one.
                  if ( names.contains( cursorContactName ) && phones.contains( phoneClean ) ) {
                     continue;
                  }

                  names.add( cursorContactName );
                  phones.add( phoneClean );
                  Lock lock = ScanController.lock;
                  lock.lock();

                  try {
                     AppState.contactList.add( info );
                  } finally {
                     lock.unlock();
                  }
                  index++;
               }

               cursor.close();
            }

            scanLock.lock();

            try {
               ScanController.contactsReady = true;
            } finally {
               scanLock.unlock();
            }
         }
      }
   }
}
