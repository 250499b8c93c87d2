package com.meldedor.module.qrcode.zxing.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.io.IOException;
import java.util.List;

/**
 * Holds the back camera for the QR scanner: opens it on a SurfaceHolder, runs the preview and
 * hands single preview frames (NV21) to a Handler for decoding.
 */
@SuppressWarnings("deprecation")
public final class CameraManager {

	private static final long AUTO_FOCUS_INTERVAL_MS = 2000L;

	private static CameraManager cameraManager;

	private final Context context;
	private Camera camera;
	private Camera.Size previewSize;
	private boolean previewing;
	private boolean continuousFocus;
	private final Handler focusHandler = new Handler();

	/** Must be called once before get(). */
	public static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager(context);
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	private CameraManager(Context context) {
		this.context = context;
	}

	/**
	 * Opens the back camera and shows its preview on holder. A device without a back camera gives
	 * IOException; a refused camera permission gives RuntimeException from Camera.open.
	 */
	public void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			int cameraId = findBackCamera();
			if (cameraId < 0) {
				throw new IOException("no back camera");
			}
			camera = Camera.open(cameraId);
			if (camera == null) {
				throw new IOException("camera not available");
			}
			camera.setPreviewDisplay(holder);
			configure(cameraId);
		}
	}

	public void closeDriver() {
		if (camera != null) {
			stopPreview();
			camera.release();
			camera = null;
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
			if (!continuousFocus) {
				autoFocus.run();
			}
		}
	}

	public void stopPreview() {
		focusHandler.removeCallbacks(autoFocus);
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewing = false;
		}
	}

	/**
	 * The next preview frame is sent to handler as a message what, with arg1 width, arg2 height
	 * and obj the NV21 bytes.
	 */
	public void requestPreviewFrame(final Handler handler, final int what) {
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
				@Override
				public void onPreviewFrame(byte[] data, Camera camera) {
					if (handler != null && previewSize != null) {
						handler.obtainMessage(what, previewSize.width, previewSize.height, data)
								.sendToTarget();
					}
				}
			});
		}
	}

	/** 不支持连续对焦时每隔2秒对焦一次 */
	private final Runnable autoFocus = new Runnable() {
		@Override
		public void run() {
			if (camera == null || !previewing) {
				return;
			}
			try {
				camera.autoFocus(new Camera.AutoFocusCallback() {
					@Override
					public void onAutoFocus(boolean success, Camera camera) {
						focusHandler.postDelayed(autoFocus, AUTO_FOCUS_INTERVAL_MS);
					}
				});
			} catch (RuntimeException e) {
				// focus is not essential
			}
		}
	};

	private static int findBackCamera() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				return i;
			}
		}
		return -1;
	}

	/** Preview size nearest to the screen, focus mode, and display rotation. */
	private void configure(int cameraId) {
		WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		manager.getDefaultDisplay().getMetrics(metrics);
		// preview sizes are landscape
		int screenLong = Math.max(metrics.widthPixels, metrics.heightPixels);
		int screenShort = Math.min(metrics.widthPixels, metrics.heightPixels);

		Camera.Parameters parameters = camera.getParameters();
		List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
		Camera.Size best = parameters.getPreviewSize();
		int bestDiff = Integer.MAX_VALUE;
		if (sizes != null) {
			for (Camera.Size size : sizes) {
				int diff = Math.abs(size.width - screenLong) + Math.abs(size.height - screenShort);
				if (diff < bestDiff) {
					bestDiff = diff;
					best = size;
				}
			}
		}
		parameters.setPreviewSize(best.width, best.height);
		List<String> focusModes = parameters.getSupportedFocusModes();
		continuousFocus = focusModes != null
				&& focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
		if (continuousFocus) {
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
		}
		camera.setParameters(parameters);
		previewSize = camera.getParameters().getPreviewSize();

		int degrees = 0;
		switch (manager.getDefaultDisplay().getRotation()) {
		case Surface.ROTATION_90:
			degrees = 90;
			break;
		case Surface.ROTATION_180:
			degrees = 180;
			break;
		case Surface.ROTATION_270:
			degrees = 270;
			break;
		default:
			break;
		}
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);
		camera.setDisplayOrientation((info.orientation - degrees + 360) % 360);
	}
}
