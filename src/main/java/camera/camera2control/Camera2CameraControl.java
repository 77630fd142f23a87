package camera.camera2control;

import java.util.concurrent.Executor;

import o.i_2;

import u.j_2;

import v.u0_2;

public final class Camera2CameraControl {
    public boolean active = false;
    public final i_2 camera;
    public final i_2.c_2 captureListener = new CaptureResultListener(this);
    public final Executor executor;
    public final Object lock = new Object();
    public n.a_2.a_3 options = new n.a_2.a_3();
    public f0.b_2.a_2<Void> sessionCompleter;
    public boolean updatePending = false;

    public Camera2CameraControl(i_2 camera, Executor executor) {
        this.camera = camera;
        this.executor = executor;
    }



    public n.a_2 getCaptureRequestOptions() {
        n.a_2 result;
        synchronized (this.lock) {
            f0.b_2.a_2<Void> completer = this.sessionCompleter;
            if (completer != null) {
                // Stamps the current completer's hashCode, the value CaptureResultListener
                // compares against the capture request tag.
                this.options.a.A(n.a_2.x, u0_2.u, Integer.valueOf(completer.hashCode()));
            }
            result = this.options.c();
        }
        return result;
    }

    public final void updateCompleter(f0.b_2.a_2<Void> completer) {
        // Set first so that, while inactive, ActiveStateUpdater sends the update once the control
        // becomes active.
        this.updatePending = true;
        f0.b_2.a_2<Void> previous = this.sessionCompleter;
        if (previous == null) {
            previous = null;
        }
        this.sessionCompleter = completer;
        if (this.active) {
            i_2 cameraImpl = this.camera;
            cameraImpl.b.execute(new o.f_2(cameraImpl, 1));
            this.updatePending = false;
        }
        // The replaced completer gets an exception only after the new one is installed, so results
        // can only settle the new one.
        if (previous != null) {
            previous.c(new j_2.a_2("Camera2CameraControl was updated with new options."));
        }
    }
}
