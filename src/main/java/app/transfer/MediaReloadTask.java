/*
 * Reloads one kind of media into shared state on whatever thread runs it, using the owner's
 * context: type 0 runs ScanController's load, 1 replaces AppState.videoList with MediaStore
 * videos, and any other value replaces AppState.musicList with audio.
 */
package app.transfer;

import com.jalrotor.lib_tool.bean.FileInfo;

import app.state.AppState;
import app.util.FileUtils;
import app.util.ScanController;

public final class MediaReloadTask implements Runnable {

    public final int type;
    public final SocketFileTransfer owner;

    @Override
    public final void run() {
        switch (type) {
            case 0:
                ScanController.loadMediaStore(owner.context);
                break;
            case 1:
                AppState.videoList = FileUtils.queryMediaStore(owner.context, FileInfo.TYPE_MP4);
                break;
            default:
                AppState.musicList = FileUtils.queryMediaStore(owner.context, FileInfo.TYPE_MP3);
                break;
        }
    }

    public MediaReloadTask(SocketFileTransfer owner, int type) {
        this.type = type;
        this.owner = owner;
    }
}
