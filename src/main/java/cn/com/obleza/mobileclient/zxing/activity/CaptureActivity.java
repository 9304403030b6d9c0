package cn.com.obleza.mobileclient.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.com.obleza.mobileclient.R;
import cn.com.obleza.mobileclient.activity.WebScanActivity;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * Scans a QR code from the camera preview. Frames are decoded one at a time on a worker thread.
 * <p>
 * QR payloads (this app's own format): "MERCHANT:&lt;merchant id&gt;" for a store and
 * "HAPPYTRYSPOT:&lt;try-spot id&gt;" for a try spot; both return result code 1 with the extras
 * "type" (the part before the first ':') and "id" (the rest). An http:// or https:// address opens
 * WebScanActivity with extra "url". Any other code returns result code 0 with an empty intent, as
 * does a camera that cannot be opened. Back returns RESULT_CANCELED without data.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private Camera camera;
	private boolean hasSurface = false;
	private boolean decoding = false;
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceHolder holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		if (hasSurface) {
			initCamera(holder);
		} else {
			holder.addCallback(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		closeCamera();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	private void initCamera(SurfaceHolder holder) {
		if (camera != null) {
			return;
		}
		try {
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			camera.setDisplayOrientation(90);
			camera.startPreview();
			camera.setOneShotPreviewCallback(this);
		} catch (Exception e) {
			// no camera, camera in use or not allowed
			e.printStackTrace();
			closeCamera();
			setResult(0, new Intent());
			finish();
		}
	}

	private void closeCamera() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(final byte[] data, Camera cam) {
		if (decoding || camera == null) {
			return;
		}
		decoding = true;
		Camera.Size size = cam.getParameters().getPreviewSize();
		final int width = size.width;
		final int height = size.height;
		new Thread() {
			@Override
			public void run() {
				final String text = decode(data, width, height);
				handler.post(new Runnable() {
					@Override
					public void run() {
						decoding = false;
						if (camera == null) {
							return;
						}
						if (text == null) {
							camera.setOneShotPreviewCallback(CaptureActivity.this);
						} else {
							closeCamera();
							handleResult(text);
						}
					}
				});
			}
		}.start();
	}

	/**
	 * Decodes a QR code from an NV21 preview frame, or returns null when the frame holds none.
	 */
	private static String decode(byte[] data, int width, int height) {
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
		try {
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (ReaderException e) {
			return null;
		}
	}

	private void handleResult(String text) {
		MediaPlayer beep = MediaPlayer.create(this, R.raw.beep);
		if (beep != null) {
			beep.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			beep.start();
		}
		if (text.startsWith("http://") || text.startsWith("https://")) {
			Intent intent = new Intent(this, WebScanActivity.class);
			intent.putExtra("url", text);
			startActivity(intent);
			finish();
			return;
		}
		Intent data = new Intent();
		int colon = text.indexOf(':');
		String type = colon > 0 ? text.substring(0, colon) : "";
		String id = text.substring(colon + 1);
		if ((type.equals("MERCHANT") || type.equals("HAPPYTRYSPOT")) && id.length() > 0) {
			data.putExtra("type", type);
			data.putExtra("id", id);
			setResult(1, data);
		} else {
			setResult(0, data);
		}
		finish();
	}
}
