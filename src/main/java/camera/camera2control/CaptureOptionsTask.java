package camera.camera2control;

public final class CaptureOptionsTask implements Runnable {
    public final Camera2CameraControl camera2Control;
    public final f0.b_2.a_2 completer;
    public final int kind;

    public CaptureOptionsTask(Camera2CameraControl camera2CameraControl, f0.b_2.a_2 completer, int kind) {
        this.kind = kind;
        this.camera2Control = camera2CameraControl;
        this.completer = completer;
    }

    @Override
    public final void run() {
        // Both branches make the same call, so kind does not change what this task does; it only
        // records which request made it.
        switch (this.kind) {
            case 0:
                this.camera2Control.updateCompleter(this.completer);
                return;
            default:
                this.camera2Control.updateCompleter(this.completer);
                return;
        }
    }
}
