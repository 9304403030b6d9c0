/*
 * Renders text as a Code 128 barcode bitmap by encoding it with ZXing and painting each matrix
 * cell black or white.
 */
package cn.com.obleza.mobileclient.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;

/**
 * Draws a Code 128 barcode.
 */
public class OneBarcodeUtil {

	public static Bitmap creatBarcode(Context context, String contents, int width, int height, boolean showText) {
		// The bitmap takes its size from the returned matrix, not from width and height directly.
		BitMatrix matrix = new Code128Writer().encode(contents, BarcodeFormat.CODE_128, width, height);
		int w = matrix.getWidth();
		int h = matrix.getHeight();
		int[] pixels = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// Row-major layout: pixel (x, y) goes to index y * w + x, as createBitmap expects;
				// e.g. with w = 100, (3, 2) goes to 203.
				pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
	}
}
