package camera.camera2control;

import o.i_2;

import u.j_2;

public final class ActiveStateUpdater implements Runnable {
    public final Camera2CameraControl control;
    public final boolean active;

    public ActiveStateUpdater(Camera2CameraControl camera2CameraControl, boolean active) {
        this.control = camera2CameraControl;
        this.active = active;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Camera2CameraControl camera2CameraControl = this.control;
        boolean newActive = this.active;
        // Setting the state it already has does nothing.
        if (camera2CameraControl.active != newActive) {
            camera2CameraControl.active = newActive;
            if (!newActive) {
                // Options are reset under the same lock that getCaptureRequestOptions reads them
                // with.
                synchronized (camera2CameraControl.lock) {
                    camera2CameraControl.options = new n.a_2.a_3();
                }
                // Going inactive hands any waiting completer an exception and clears it, so it
                // cannot be settled again later.
                f0.b_2.a_2<Void> completer = camera2CameraControl.sessionCompleter;
                if (completer != null) {
                    completer.c(new j_2.a_2("The camera control has became inactive."));
                    camera2CameraControl.sessionCompleter = null;
                    return;
                }
                return;
            }
            // Going active sends the update that updateCompleter deferred while the control was
            // inactive.
            if (camera2CameraControl.updatePending) {
                i_2 cameraImpl = camera2CameraControl.camera;
                cameraImpl.b.execute(new o.f_2(cameraImpl, 1));
                camera2CameraControl.updatePending = false;
            }
        }
    }
}
