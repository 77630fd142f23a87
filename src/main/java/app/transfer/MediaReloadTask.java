package app.transfer;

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
                AppState.videoList = FileUtils.queryMediaStore(owner.context, 2);
                break;
            default:
                AppState.musicList = FileUtils.queryMediaStore(owner.context, 4);
                break;
        }
    }

    public MediaReloadTask(SocketFileTransfer owner, int type) {
        this.type = type;
        this.owner = owner;
    }
}
