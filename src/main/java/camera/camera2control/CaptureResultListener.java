package camera.camera2control;

import android.hardware.camera2.TotalCaptureResult;

import o.i_2;

import v.i1_2;

public final class CaptureResultListener implements i_2.c_2 {
    public final Camera2CameraControl control;

    public CaptureResultListener(Camera2CameraControl camera2CameraControl) {
        this.control = camera2CameraControl;
    }

    @Override // o.i_2.c_2
    public final boolean a(TotalCaptureResult totalCaptureResult) {
        f0.b_2.a_2<Void> completer;
        Camera2CameraControl camera2CameraControl = this.control;
        f0.b_2.a_2<Void> current = camera2CameraControl.sessionCompleter;
        if (current == null) {
            completer = null;
        } else {
            completer = null;
            Object tag = totalCaptureResult.getRequest().getTag();
            if (tag instanceof i1_2) {
                Integer num = ((i1_2) tag).a.get("Camera2CameraControl");
                // Only a result whose tag maps "Camera2CameraControl" to the current completer's
                // hashCode settles it; results stamped for an older completer are ignored.
                if (num != null && num.equals(Integer.valueOf(current.hashCode()))) {
                    completer = camera2CameraControl.sessionCompleter;
                    // Cleared before a(null) is called, so the same completer is never settled
                    // twice.
                    camera2CameraControl.sessionCompleter = null;
                }
            }
        }
        if (completer == null) {
            return false;
        }
        completer.a(null);
        // False on every path, whether or not a completer was settled.
        return false;
    }
}
