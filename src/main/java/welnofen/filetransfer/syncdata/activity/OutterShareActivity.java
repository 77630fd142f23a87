package welnofen.filetransfer.syncdata.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;

import com.jalrotor.lib_tool.bean.FileInfo;

import permission.PermissionBaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import welnofen.filetransfer.syncdata.R;

import task.SharedFilesForwarder;

import util.FileInfoResolver;

/**
 * Entry point for content shared from other apps. The incoming stream URIs become FileInfo items,
 * which are passed to SharedFilesForwarder.
 */
public class OutterShareActivity extends PermissionBaseActivity {
    public static final int DEFAULT_CODE = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both no-title requests come before setContentView, because window features cannot be
        // requested once content is set.
        getDelegate().requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_outter_share);
        FileInfoResolver fileInfoResolver;
        // Lazily create the shared resolver and remember the context it works with
        synchronized (FileInfoResolver.class) {
            // The context is stored only when the instance is first made, so later shares resolve
            // paths with the activity saved at that time.
            if (FileInfoResolver.instance == null) {
                FileInfoResolver.instance = new FileInfoResolver();
                FileInfoResolver.context = this;
            }
            fileInfoResolver = FileInfoResolver.instance;
        }
        List<Uri> uriList;
        final SharedFilesForwarder sharedFilesForwarder = new SharedFilesForwarder(this);
        Intent intent = getIntent();
        // ACTION_SEND carries a single URI in EXTRA_STREAM. A missing URI or a null FileInfo
        // produces no callback at all.
        if (intent.getAction().equalsIgnoreCase(Intent.ACTION_SEND)) {
            Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            if (uri != null) {
                String path = FileInfoResolver.PathResolver.getPath(FileInfoResolver.context, uri);
                FileInfo info = fileInfoResolver.toFileInfo(path);
                if (info != null) {
                    sharedFilesForwarder.onFilesSelected(Collections.singletonList(info));
                }
            }
        } else if (intent.getAction().equalsIgnoreCase(Intent.ACTION_SEND_MULTIPLE)) {
            uriList = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            // Null URIs and unresolvable entries are skipped. The forwarder is still called when
            // every entry was dropped, and then it gets an empty list.
            if (uriList != null && uriList.size() != 0) {
                List<FileInfo> infoList = new ArrayList();
                for (Uri uri : uriList) {
                    if (uri == null) continue;
                    String path = FileInfoResolver.PathResolver.getPath(FileInfoResolver.context, uri);
                    FileInfo info = fileInfoResolver.toFileInfo(path);
                    if (info != null) {
                        infoList.add(info);
                    }
                }
                sharedFilesForwarder.onFilesSelected(infoList);
            }
        }
    }

}
