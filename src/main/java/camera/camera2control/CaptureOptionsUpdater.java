package camera.camera2control;

/**
 * 更新
 */
public final class CaptureOptionsUpdater implements f0.b_2.c_2 {
	public final Camera2CameraControl control;
	public final int kind;

	public CaptureOptionsUpdater(Camera2CameraControl camera2CameraControl, int kind) {
		this.kind = kind;
		this.control = camera2CameraControl;
	}

	@Override
	public final Object b(f0.b_2.a_2 completer) {
		// kind 0 means add; any other value is treated as clear. Both queue the work on the
		// control's executor rather than the calling thread.
		switch (this.kind) {
			case 0:
				Camera2CameraControl camera2CameraControl = control;
				camera2CameraControl.executor.execute(new CaptureOptionsTask(camera2CameraControl, (f0.b_2.a_2<Void>) completer, 0));
				return "addCaptureRequestOptions";
			default:
				Camera2CameraControl camera2CameraControl2 = control;
				camera2CameraControl2.executor.execute(new CaptureOptionsTask(camera2CameraControl2, (f0.b_2.a_2<Void>) completer, 1));
				return "clearCaptureRequestOptions";
		}
	}
}
