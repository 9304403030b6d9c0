package cn.com.obleza.mobileclient.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;

/**
 * Draws a Code 128 barcode.
 */
public class OneBarcodeUtil {

	/**
	 * showText adds the contents as text under the bars.
	 */
	public static Bitmap creatBarcode(Context context, String contents, int width, int height, boolean showText) {
		BitMatrix matrix = new Code128Writer().encode(contents, BarcodeFormat.CODE_128, width, height);
		int w = matrix.getWidth();
		int h = matrix.getHeight();
		int[] pixels = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bars = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
		if (!showText) {
			return bars;
		}
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);
		paint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
		paint.setTextAlign(Paint.Align.CENTER);
		int textHeight = (int) (paint.descent() - paint.ascent());
		Bitmap bitmap = Bitmap.createBitmap(w, h + textHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		canvas.drawBitmap(bars, 0, 0, null);
		canvas.drawText(contents, w / 2f, h - paint.ascent(), paint);
		return bitmap;
	}
}
