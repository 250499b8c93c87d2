package com.meldedor.module.qrcode.zxing.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.meldedor.module.qrcode.activity.Baby56CaptureActivity;
import com.meldedor.module.qrcode.zxing.camera.CameraManager;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Vector;

/**
 * Runs the scan for Baby56CaptureActivity: starts the preview, decodes preview frames on a
 * background thread until one holds a barcode, then calls handleDecode. After a success no more
 * frames are decoded.
 */
public final class CaptureActivityHandler extends Handler {

	private static final int MSG_DECODE = 1;
	private static final int MSG_DECODE_SUCCEEDED = 2;
	private static final int MSG_DECODE_FAILED = 3;

	private enum State {
		PREVIEW, SUCCESS, DONE
	}

	private final Baby56CaptureActivity activity;
	private final HandlerThread decodeThread;
	private final Handler decodeHandler;
	private final MultiFormatReader reader;
	private State state;

	/**
	 * decodeFormats null means QR codes only; characterSet may be null.
	 */
	public CaptureActivityHandler(Baby56CaptureActivity activity, Vector<BarcodeFormat> decodeFormats,
			String characterSet) {
		super(Looper.getMainLooper());
		this.activity = activity;
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats == null || decodeFormats.isEmpty()
				? EnumSet.of(BarcodeFormat.QR_CODE) : EnumSet.copyOf(decodeFormats));
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		reader = new MultiFormatReader();
		reader.setHints(hints);

		decodeThread = new HandlerThread("qrcode-decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message message) {
				if (message.what == MSG_DECODE) {
					decode((byte[]) message.obj, message.arg1, message.arg2);
				}
			}
		};

		state = State.PREVIEW;
		CameraManager.get().startPreview();
		CameraManager.get().requestPreviewFrame(decodeHandler, MSG_DECODE);
		activity.drawViewfinder();
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case MSG_DECODE_SUCCEEDED:
			if (state != State.PREVIEW) {
				break;
			}
			state = State.SUCCESS;
			Object[] pair = (Object[]) message.obj;
			activity.handleDecode((Result) pair[0], (Bitmap) pair[1]);
			break;
		case MSG_DECODE_FAILED:
			// 没识别出来，继续取下一帧
			if (state == State.PREVIEW) {
				CameraManager.get().requestPreviewFrame(decodeHandler, MSG_DECODE);
			}
			break;
		default:
			break;
		}
	}

	/** Stops the preview and the decode thread; no message reaches the activity afterwards. */
	public void quitSynchronously() {
		state = State.DONE;
		CameraManager.get().stopPreview();
		decodeThread.quit();
		try {
			decodeThread.join(500L);
		} catch (InterruptedException e) {
			// continue
		}
		removeMessages(MSG_DECODE_SUCCEEDED);
		removeMessages(MSG_DECODE_FAILED);
	}

	/** Runs on the decode thread. QR codes are found in any rotation, so the frame is not turned. */
	private void decode(byte[] data, int width, int height) {
		Result result = null;
		PlanarYUVLuminanceSource source = null;
		try {
			source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
			result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			// no barcode in this frame
		} catch (IllegalArgumentException e) {
			// frame smaller than announced
		} finally {
			reader.reset();
		}
		if (result != null) {
			Bitmap barcode = Bitmap.createBitmap(source.renderThumbnail(), source.getThumbnailWidth(),
					source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
			Message.obtain(this, MSG_DECODE_SUCCEEDED, new Object[] { result, barcode }).sendToTarget();
		} else {
			Message.obtain(this, MSG_DECODE_FAILED).sendToTarget();
		}
	}
}
