/*
 * Decodes an image file smaller, with the sample size taken from its bounds.
 */
package common.utils.resource;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片读取
 */
public class BitMapUtil {

	/**
	 * 读取图片文件，按不超过 width x height 的比例缩小取样
	 */
	public static Bitmap getBitmap(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// The first pass reads only the size.
		BitmapFactory.decodeFile(path, options);
		// Example: 4000×3000 into 800×600 gives max(5, 5) = 5; the decoder rounds that down to 4.
		// max(1, …) avoids division by zero.
		options.inSampleSize = Math.max(1, Math.max(options.outWidth / Math.max(1, width), options.outHeight / Math.max(1, height)));
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
