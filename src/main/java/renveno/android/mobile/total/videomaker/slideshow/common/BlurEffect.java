/*
 * Makes blurred copies of bitmaps, optionally after scaling them down first. blur copies the
 * source to a mutable ARGB_8888 bitmap. It calls blurRows twice, rows first and then columns
 * through a transposed buffer, and writes the pixels back.
 */
package renveno.android.mobile.total.videomaker.slideshow.common;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurred copies of bitmaps. Both methods use the same plain-Java blur: a box blur run across
 * the rows and then down the columns, which leaves the source bitmap untouched.
 */
public class BlurEffect {

	/**
	 * Blurs with the given radius in pixels (RenderScript's limit of 25 is the usual value).
	 */
	public static Bitmap blurRenderScript(Context context, Bitmap smallBitmap, int radius) {
		return blur(smallBitmap, radius);
	}

	/**
	 * Scales the bitmap by scale (e.g. 0.5f for half size) and blurs the result.
	 */
	public static Bitmap fastblur(Bitmap sentBitmap, float scale, int radius) {
		// Each side is scaled and rounded, with a floor of 1. For example, 400x300 at 0.5f becomes
		// 200x150, and 300 at 0.001f rounds to 0 and is raised to 1.
		int width = Math.max(1, Math.round(sentBitmap.getWidth() * scale));
		int height = Math.max(1, Math.round(sentBitmap.getHeight() * scale));
		Bitmap scaled = Bitmap.createScaledBitmap(sentBitmap, width, height, true);
		Bitmap blurred = blur(scaled, radius);
		// createScaledBitmap can return the source itself when the size is unchanged. Recycling it
		// then would free the caller's bitmap.
		if (scaled != sentBitmap) {
			scaled.recycle();
		}
		return blurred;
	}

	private static Bitmap blur(Bitmap source, int radius) {
		// The mutable ARGB_8888 copy allows setPixels and gives the packed 32-bit pixels that the
		// channel arithmetic below expects.
		Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		// Each buffer holds w*h ints. The second pass writes back into pixels, so only these two
		// buffers are needed.
		int[] pixels = new int[w * h];
		int[] turned = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		// Each pass blurs rows and writes them as columns, so the second pass blurs the columns
		// and turns the picture back.
		blurRows(pixels, turned, w, h, radius);
		blurRows(turned, pixels, h, w, radius);
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * Averages every pixel of each row of in (w x h) with the radius pixels on either side (the
	 * edge pixel repeats past the ends) and stores the row as a column of out (h x w).
	 */
	private static void blurRows(int[] in, int[] out, int w, int h, int radius) {
		// The window always counts div pixels, because edge pixels are repeated past the ends.
		// Integer division by div truncates each channel average.
		int div = 2 * radius + 1;
		for (int y = 0; y < h; y++) {
			int row = y * w;
			int a = 0, r = 0, g = 0, b = 0;
			// This primes the window for x = 0. With radius 1 it sums indices -1, 0 and 1, clamped
			// to pixels 0, 0 and 1.
			for (int i = -radius; i <= radius; i++) {
				int p = in[row + Math.min(Math.max(i, 0), w - 1)];
				// The unsigned shift keeps alpha in 0..255 even when the sign bit is set.
				a += p >>> 24;
				r += (p >> 16) & 0xff;
				g += (p >> 8) & 0xff;
				b += p & 0xff;
			}
			for (int x = 0; x < w; x++) {
				// The write is transposed: pixel (x, y) of this pass goes to row x, column y of
				// out, so a pass with w and h swapped then works along the original columns.
				out[x * h + y] = ((a / div) << 24) | ((r / div) << 16) | ((g / div) << 8) | (b / div);
				// The window slides right: the pixel entering at x+radius+1 is added and the one
				// at x-radius is dropped. With radius 1 and x = 0, this adds pixel 2 and drops
				// pixel 0, clamped from -1.
				int add = in[row + Math.min(x + radius + 1, w - 1)];
				int drop = in[row + Math.max(x - radius, 0)];
				a += (add >>> 24) - (drop >>> 24);
				r += ((add >> 16) & 0xff) - ((drop >> 16) & 0xff);
				g += ((add >> 8) & 0xff) - ((drop >> 8) & 0xff);
				b += (add & 0xff) - (drop & 0xff);
			}
		}
	}
}
