package app.transfer;

import app.state.AppState;
import app.util.FileUtils;
import app.util.ScanController;

public final class StartTask implements Runnable {

    public final int type;
    public final SocketFileTransfer owner;

    @Override
    public final void run() {
        switch (type) {
            case 0:
                ScanController.loadMediaStore(owner.context);
                break;
            case 1:
                AppState.musicList = FileUtils.queryMediaList(owner.context, 4);
                break;
            default:
                AppState.videoList = FileUtils.queryMediaList(owner.context, 2);
                break;
        }
    }

    public StartTask(SocketFileTransfer owner, int type) {
        this.type = type;
        this.owner = owner;
    }
}
