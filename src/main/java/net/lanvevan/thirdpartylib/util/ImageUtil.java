/*
 * Turns a Bitmap into PNG bytes through an in-memory stream; PNG is lossless, so the quality of
 * 100 has no effect.
 */
package net.lanvevan.thirdpartylib.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ImageUtil {

	/**
	 * @return 图片的 PNG 字节，图片为空时为 null
	 */
	public static byte[] Bitmap2Bytes(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}
}
