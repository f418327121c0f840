package com.sf.stickerfactory.Utils;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapHelper {

	/**
	 * One Options instance is shared by every decodeFromRes call and never changed after it is
	 * first built.
	 */
	private static BitmapFactory.Options sBitmapOptions;

	private static BitmapFactory.Options getBitmapOptions() {
		if (sBitmapOptions == null) {
			sBitmapOptions = new BitmapFactory.Options();
			sBitmapOptions.inPurgeable = true;
			sBitmapOptions.inInputShareable = true;
		}
		return sBitmapOptions;
	}

	/**
	 * decode bitmap from resource
	 *
	 * @param resId
	 *            if resId is 0, won't call decodeStream function
	 */
	public static Bitmap decodeFromRes(Context context, int resId) {
		// Resource id 0 gives null without opening any stream.
		if (resId == 0) {
			return null;
		}
		InputStream inputStream = context.getResources().openRawResource(resId);
		Bitmap bm = BitmapFactory.decodeStream(inputStream, null,
				getBitmapOptions());
		try {
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bm;
	}

	/**
	 * save bitmap to path by given file name
	 *
	 * @param path
	 *            , to declare output file name
	 */
	public static boolean saveBitmapToFile(Context context, Bitmap bm,
										   String path) {

		// Quality 100 is passed on; the output is always PNG.
		return saveBitmapToFile(context, bm, path, 100);
	}

	/**
	 * save bitmap to path by given file name
	 *
	 * @param path
	 *            , to declare output file name
	 * @param quality
	 *            , to declare compress quality (quality = 0 ~ 100)
	 */
	public static boolean saveBitmapToFile(Context context, Bitmap bm,
										   String path, int quality) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// The whole PNG is built in memory first, then written to the file in one go.
			bm.compress(Bitmap.CompressFormat.PNG, quality, bos);
			File saveFile = new File(path);
			saveFile.createNewFile();
			FileOutputStream fos = new FileOutputStream(saveFile);
			try {
				fos.write(bos.toByteArray());
			} finally {
				fos.close();
			}
			return true;
		} catch (NullPointerException e) {
			Log.e("atest", "NullPointerException");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 計算適當的分割大小
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
											int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// Stays 1 when the image already fits in both dimensions.
		if (height > reqHeight || width > reqWidth) {

			// Each ratio is rounded, not floored; e.g. 3000x2000 for 1000x1000 gives 3 and 2, and
			// the smaller, 2, is kept, so the result may still be larger than requested in one
			// dimension.
			final int halfHeight = Math.round((float) height
					/ (float) reqHeight);
			final int halfWidth = Math.round((float) width / (float) reqWidth);

			// Choose the smallest ratio as inSampleSize value
			inSampleSize = halfHeight < halfWidth ? halfHeight : halfWidth;
		}

		return inSampleSize;
	}

	public static Bitmap decodeFromFile(Context context, String filePath) {
		// Zero width and height skip the size check, and zero angle skips rotation.
		return decodeFromFile(context, filePath, 0, 0, 0);
	}

	public static Bitmap decodeFromFile(Context context, String filePath,
										int width, int height, int angle) {
		return decodeFromFile(context, filePath, width, height, angle, false);
	}

	/**
	 * decode bitmap from image file
	 *
	 * @param width
	 *            , desired width after decode.
	 * @param forceSize
	 *            , if the decoded bitmap is larger than width & height, scale
	 *            it down to about width * height pixels, keeping its aspect
	 *            ratio.
	 */
	public static Bitmap decodeFromFile(Context context, String filePath,
										int width, int height, int angle, boolean forceSize) {
		if (TextUtils.isEmpty(filePath)) {
			return null;
		}

		InputStream is = null;
		Bitmap bitmap = null;
		try {

			BitmapFactory.Options o = new BitmapFactory.Options();

			// calculate the requested output bitmap's size
			if (width != 0 && height != 0) {
				InputStream is2 = new FileInputStream(filePath);
				// Decode with inJustDecodeBounds=true to check dimensions
				o.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(is2, null, o);

				// Calculate inSampleSize
				o.inSampleSize = calculateInSampleSize(o, width, height);

				// Decode bitmap with inSampleSize set
				o.inJustDecodeBounds = false;

				is2.close();
			}
			is = new FileInputStream(filePath);
			o.inInputShareable = true;
			o.inPurgeable = true;
			bitmap = BitmapFactory.decodeStream(is, null, o);

			if (forceSize && bitmap != null) {
				// Only used when width and height are set; with zero size every image counts as
				// too big and the target area is 0.
				int h = bitmap.getHeight();
				int w = bitmap.getWidth();

				// the proportion should be fitted

				if (h > height || w > width) {
					// Picks a height r so that r times the scaled width is about width*height;
					// e.g. 2000x1000 into 800x600: r = sqrt(480000 / 2) ≈ 489.9, giving about
					// 979x489.
					double r = (double) (width * height) / ((double) w / h);
					r = Math.sqrt(r);

					w = (int) (r / h * w);
					h = (int) (r);
					Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
					// The source is recycled right after the scaled copy is made and must not be
					// used again.
					bitmap.recycle();
					bitmap = scaledBitmap;
				}

			}

			// rotate bitmap if necessary
			if (angle != 0 && bitmap != null) {
				Matrix matrix = new Matrix();
				matrix.postRotate(angle);
				Bitmap outBitmap = Bitmap.createBitmap(bitmap, 0, 0,
						bitmap.getWidth(), bitmap.getHeight(), matrix, true);

				bitmap.recycle();
				bitmap = outBitmap;
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// An IOException returns whatever bitmap was decoded so far, or null.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	public static Bitmap decodeFromUri(Context context, Uri uri) {
		return decodeFromUri(context, uri, 0, 0, 0, false);
	}

	/**
	 * decode bitmap from android.net.URI(main resource is gallery, camera...
	 * etc)
	 *
	 * @param width
	 *            , desired width after decode.
	 * @param forceSize
	 *            , if the decoded bitmap is larger than width & height, scale
	 *            it down to about width * height pixels, keeping its aspect
	 *            ratio.
	 */
	public static Bitmap decodeFromUri(Context context, Uri uri, int width,
									   int height, int angle, boolean forceSize) {

		if (uri == null) {
			return null;
		}
		Bitmap bitmap = null;
		InputStream is = null;

		final ContentResolver resolver = context.getContentResolver();
		// A garbage collection is asked for before decoding, to free memory for a large bitmap.
		System.gc();
		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			// calculate the requested output bitmap's size
			if (width != 0 && height != 0) {
				InputStream is2 = resolver.openInputStream(uri);
				// Decode with inJustDecodeBounds=true to check dimensions
				o.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(is2, null, o);

				// Calculate inSampleSize
				o.inSampleSize = calculateInSampleSize(o, width, height);

				// Decode bitmap with inSampleSize set
				o.inJustDecodeBounds = false;

				is2.close();
			}
			is = resolver.openInputStream(uri);
			o.inInputShareable = true;
			o.inPurgeable = true;
			bitmap = BitmapFactory.decodeStream(is, null, o);

			if (forceSize && bitmap != null) {
				int h = bitmap.getHeight();
				int w = bitmap.getWidth();

				// the proportion should be fitted
				if (h > height || w > width) {
					double r = (double) (width * height) / ((double) w / h);
					r = Math.sqrt(r);

					w = (int) (r / h * w);
					h = (int) (r);
					Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
					bitmap.recycle();
					bitmap = scaledBitmap;
				}
			}

			// rotate bitmap if necessary
			if (angle != 0 && bitmap != null) {
				Matrix matrix = new Matrix();
				matrix.postRotate(angle);
				Bitmap outBitmap = Bitmap.createBitmap(bitmap, 0, 0,
						bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				bitmap.recycle();
				bitmap = outBitmap;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	public static int getImageOrientation(String imagePath) {
		int orientation = 0;
		try {

			File imageFile = new File(imagePath);

			ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
			orientation = exif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns the raw EXIF orientation value, or 0 if reading fails; pass it to
		// getAngleFromOrientation to get degrees.
		return orientation;
	}

	/**
	 * Makes the bitmap square by padding the short side, centered on white. A square input gets
	 * pad added to both sides, while a non-square input ignores pad.
	 */
	public static Bitmap padBitmap(Bitmap originalBitmap, int pad) {
		int heightPad = 0;
		if (originalBitmap.getWidth() == originalBitmap.getHeight()) {
			heightPad = pad;
		} else if (originalBitmap.getWidth() > originalBitmap.getHeight()) {
			heightPad = originalBitmap.getWidth() - originalBitmap.getHeight();
			pad = 0;
		} else {
			pad = originalBitmap.getHeight() - originalBitmap.getWidth();
		}

		Bitmap paddedBitmap = Bitmap.createBitmap(originalBitmap.getWidth()
						+ pad, originalBitmap.getHeight() + heightPad,
				Bitmap.Config.RGB_565); // fast bitmap config
		Canvas canvas = new Canvas(paddedBitmap);
		canvas.drawARGB(0xFF, 0xFF, 0xFF, 0xFF); // draw solid background
		canvas.drawBitmap(originalBitmap, pad / 2, heightPad / 2,
				new Paint(Paint.FILTER_BITMAP_FLAG));

		return paddedBitmap;
	}

	public static int getAngleFromOrientation(int orientation) {
		int rotate;
		switch (orientation) {
			case ExifInterface.ORIENTATION_NORMAL:
				rotate = 0;
				break;

			case ExifInterface.ORIENTATION_ROTATE_90:
				rotate = 90;
				break;

			case ExifInterface.ORIENTATION_ROTATE_180:
				rotate = 180;
				break;

			case ExifInterface.ORIENTATION_ROTATE_270:
				rotate = 270;
				break;

			// Mirrored and unknown orientations map to 0, so no rotation happens.
			default:
				rotate = 0;
		}
		return rotate;
	}
}
