/*
 * Static helpers that resolve and create storage locations, save raw bytes, name cache files after
 * URLs, and decode images at reduced size. Most getters for the internal files directory first
 * call ensureInternalSdkDir and then create their own subdirectory before returning a path. The
 * external crop-copy getters create their folders on external storage through ensureOriginalDir or
 * ensureExternalDir. decodeScaledBitmap picks a sample size from the image bounds, decodes, and
 * passes the result to rotateBitmapByExif; both retry at smaller sizes after OutOfMemoryError.
 * buildCacheFileName turns a URL into a hashed name, which getCacheFilePath and getCacheFile place
 * in the context's cache directory.
 */
package com.skplanet.talkplus.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.skplanet.talkplus.AppContextHolder;
import com.skplanet.talkplus.chat.BitmapLoader;
import okhttp3.MediaType;
import com.skplanet.talkplus.view.PhotoViewer.ElapsedClock;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLConnection;
import java.security.NoSuchAlgorithmException;

public class MediaFiles {
	public static final String sdkRootDir = MediaFiles.baseDir;
	public static final String baseDir = "/communicationsdk";
	public static final String cropTempDir = baseDir + "/.cropTemp/";
	public static final String cropCopyDir = baseDir + "/.cropTemp/copy/";
	public static final String cropCopy2Dir = baseDir + "/.cropTemp/copy2";
	public static final String cropCopy3Dir = baseDir + "/.cropTemp/copy3/";
	public static final String tempDir = baseDir + "/.tmp";
	/**
	 * Byte size of one screen-sized ARGB_8888 bitmap, for example 1080 x 1920 x 4 = 8,294,400. It
	 * is computed once, when the class loads, and decodeScaledBitmap compares a sampled pixel
	 * count against it.
	 */
	static int screenBufferBytes = ThreadUtil.getScreenHeight() * ThreadUtil.getScreenWidth() * 4;

	/**
	 * Reads the DATA column of the first row. Returns null when the query yields no cursor or no
	 * rows, and the cursor is closed in both cases.
	 */
	public static String getFilePathFromUri(Context context, Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		String imagePath = null;

		Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				imagePath = cursor.getString(column_index);
			}
			cursor.close();
		}

		return imagePath;
	}

	/**
	 * Writes the buffer to signature.png in the cache directory, replacing any earlier file.
	 * Returns false when that directory is not writable or any IOException occurs.
	 */
	public static boolean saveSignatureImage(Context context, ByteArrayOutputStream bs) {
		// write the image
		boolean canWrite = true;
		try {
			canWrite = context.getCacheDir().canWrite();
			if (canWrite) {
				File outputDir = context.getCacheDir();
				String path = outputDir.getAbsolutePath();

				File outputFile = new File(
						path.concat(File.separator).concat("signature")
								.concat(".png"));
				// The returned flag is ignored: if the file already exists, FileOutputStream still
				// truncates it before writing.
				outputFile.createNewFile();
				OutputStream outStream = new FileOutputStream(outputFile);
				try {
					outStream.write(bs.toByteArray());
				} finally {
					outStream.close();
				}
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
			canWrite = false;
		}
		return canWrite;
	}

	/**
	 * mkdir creates only the last level, so this relies on the app files directory already
	 * existing. The path is returned even if creation failed, because exceptions are only printed.
	 */
	public static String getProfilePath(String fileName) {
		ensureInternalSdkDir();
		String basePath = AppContextHolder.context.getFilesDir() + File.separator + "profile" + File.separator;
		try {
			File profileBasePathFile = new File(basePath);
			if (!profileBasePathFile.exists()) {
				profileBasePathFile.mkdir();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return basePath + fileName;
	}

	/**
	 * Same directory as getImageCachePath, but returned as a File instead of a String.
	 */
	public static File getImageCacheFile(String fileName) {
		ensureInternalSdkDir();
		String basePath = AppContextHolder.context.getFilesDir() + File.separator + "imageCache" + File.separator;
		try{
			File file = new File(basePath);
			if (!file.exists()) {
				file.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new File(basePath + fileName);
	}

	/**
	 * The suffix keeps the dot, so "photo.jpg" gives ".jpg". A name without a dot passes a null
	 * suffix, which File.createTempFile replaces with ".tmp". Returns null when creation throws
	 * IOException.
	 */
	public static File createDownloadTempFile(String originalFileName) {
		File tempImageFile = null;
		try {
			File downloadPathFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
			int dotIndex = originalFileName.lastIndexOf(".");
			tempImageFile = File.createTempFile("talkplus", dotIndex < 0 ? null : originalFileName.substring(dotIndex), downloadPathFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return tempImageFile;
	}

	public static String getImageCachePath(String fileName) {
		ensureInternalSdkDir();
		String basePath = AppContextHolder.context.getFilesDir() + File.separator + "imageCache" + File.separator;
		try{
			File file = new File(basePath);
			if (!file.exists()) {
				file.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return basePath + fileName;
	}

	/**
	 * mkdirs also creates the imageCache parent if it is missing, which a single mkdir would not.
	 */
	public static String getThumbPath(String fileName) {
		ensureInternalSdkDir();
		String basePath = AppContextHolder.context.getFilesDir() + File.separator + "imageCache" + File.separator + "thumb" + File.separator;
		try{
			File file = new File(basePath);
			if (!file.exists()) {
				file.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return basePath + fileName;
	}

	public static String getImagesPath(String fileName) {
		ensureInternalSdkDir();
		String basePath = AppContextHolder.context.getFilesDir() + File.separator + "Images" + File.separator;
		try{
			File file = new File(basePath);
			if (!file.exists()) {
				file.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return basePath + fileName;
	}

	/**
	 * Bytes land in the imageCache directory under fileName. Returns true only if both the write
	 * and the close succeed.
	 */
	public static boolean saveBytes(byte[] bytes, String fileName) {
		boolean result = false;
		try {
			FileOutputStream fos = new FileOutputStream(getImageCachePath(fileName));
			try {
				fos.write(bytes, 0, bytes.length);
			} finally {
				fos.close();
			}
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Hashes the string's bytes in the platform default charset. Returns an empty string if MD5 is
	 * unavailable.
	 */
	public static String md5(String s) {
		String retMsg = "";
		try {
			java.security.MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
			digest.update(s.getBytes());
			byte messageDigest[] = digest.digest();
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < messageDigest.length; i++) {
				hexString.append(Integer.toHexString(0xFF & messageDigest[i]));
			}
			retMsg = hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return retMsg;
	}

	public static String getExtension(String fileName) {
		String extension = "";
		// Requiring i > 0 makes a leading-dot name such as ".nomedia" return "". "a.tar.gz"
		// returns "gz", and a name with no dot returns "".
		int i = fileName.lastIndexOf('.');
		if (i > 0) {
			extension = fileName.substring(i + 1);
		}
		return extension;
	}

	public static MediaType getMediaType(String mediaFilePath) {
		File file = new File(mediaFilePath);
		String contentType = "application/octet-stream";
		try {
			// The content type is the one the file URL connection guesses. Opening the stream and
			// closing it again forces the connection to connect.
			URLConnection connection = file.toURI().toURL().openConnection();
			contentType = connection.getContentType();
			connection.getInputStream().close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		int pos = mediaFilePath.lastIndexOf('.');
		String extension = null;
		if (pos > 0) {
			extension = mediaFilePath.substring(pos + 1);
		}
		return MediaType.parse(contentType);
	}

	/**
	 * Get a scale down bitmap of an image
	 */
	public static Bitmap decodeScaledBitmap(String filePath, int destWidth, int destHeight) {
		Bitmap decodeSource = null;
		File sourceFile = new File(filePath);
		if (sourceFile.exists()) {
			try {
				BitmapFactory.Options bmpFactoryOpts = new BitmapFactory.Options();
				bmpFactoryOpts.inJustDecodeBounds = true;
				bmpFactoryOpts.inTempStorage = new byte[16 * 1024];
				BitmapFactory.decodeFile(filePath, bmpFactoryOpts);

				// With both targets given, the larger source-to-target ratio is mapped to a fixed
				// step. For example, 4000x3000 decoded for 1000x1000 gives ratios 4 and 3, so the
				// step is 4.
				if (destWidth > -1 && destHeight > -1) {
					float widthScale = bmpFactoryOpts.outWidth / destWidth;
					float heightScale = bmpFactoryOpts.outHeight / destHeight;
					float scale;

					if (widthScale > heightScale) {
						scale = widthScale;
					} else {
						scale = heightScale;
					}

					if (scale >= 8.0f) {
						bmpFactoryOpts.inSampleSize = 8;
					} else if (scale >= 6) {
						bmpFactoryOpts.inSampleSize = 6;
					} else if (scale >= 4.0f) {
						bmpFactoryOpts.inSampleSize = 4;
					} else if (scale >= 2.0f) {
						bmpFactoryOpts.inSampleSize = 2;
					} else {
						bmpFactoryOpts.inSampleSize = 1;
					}
				} else {
					// Without targets, the sample size doubles until the sampled pixel count fits
					// the budget. For example, 4000x3000 is 12,000,000 pixels, which exceeds
					// 8,294,400; at size 2 the count is 3,000,000, so 2 is chosen.
					int sampleSize = 1;
					while (bmpFactoryOpts.outWidth * bmpFactoryOpts.outHeight * (1 / Math.pow(sampleSize, 2))
							> screenBufferBytes) {
						sampleSize *= 2;
					}

					bmpFactoryOpts.inSampleSize = sampleSize;
				}

				bmpFactoryOpts.inScaled = false;
				bmpFactoryOpts.inDither = false;
				// This must be cleared, or the second decode would again return only the bounds
				// and no pixels.
				bmpFactoryOpts.inJustDecodeBounds = false;
				bmpFactoryOpts.inTempStorage = new byte[16 * 1024];
				bmpFactoryOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;

				// Each null result or OutOfMemoryError doubles the sample size until it passes 8,
				// so a start of 1 tries 1, 2, 4 and 8, while a start of 6 gets a single try. A
				// null from rotateBitmapByExif, such as unreadable EXIF, also counts as a failure.
				while (bmpFactoryOpts.inSampleSize <= 8) {
					try {
						Bitmap bitmap = BitmapFactory.decodeFile(sourceFile.getAbsolutePath(), bmpFactoryOpts);
						bitmap = rotateBitmapByExif(bitmap, filePath);
						if (bitmap != null) {
							decodeSource = bitmap;
							break;
						} else {
							bmpFactoryOpts.inSampleSize *= 2;
						}
					} catch (OutOfMemoryError e) {
						bmpFactoryOpts.inSampleSize *= 2;
					}
				}

			} catch (OutOfMemoryError e) {
				if(decodeSource != null){
					if(!decodeSource.isRecycled()){
						decodeSource.recycle();
					}
					decodeSource = null;
				}
				BitmapLoader.clearCache();
				System.gc();
			}
		}

		return decodeSource;
	}

	/**
	 * Returns the source unchanged when the orientation is 0, and null when EXIF cannot be read.
	 * When a new bitmap is built, the source is recycled, so callers must keep only the returned
	 * bitmap.
	 */
	public static Bitmap rotateBitmapByExif(Bitmap sourceBitmap, String fileName) {
		Bitmap newBitmap = sourceBitmap;
		Matrix matrix = new Matrix();
		ExifInterface exif = null;
		float scale = 1;
		try {
			exif = new ExifInterface(fileName);
		} catch (IOException e1) {
			e1.printStackTrace();
			newBitmap = null;
			return newBitmap;
		}
		// The tag defaults to 1 when absent, and ImageUtils.exifToDegrees turns the tag into the
		// rotation angle used below.
		int orientation = ImageUtils.exifToDegrees(exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1));
		// retry with a smaller scale while memory runs out
		while (scale >= 0.1f && orientation != 0) {
			try {
				matrix.setRotate(orientation, sourceBitmap.getWidth()/2f, sourceBitmap.getHeight()/2f);
				// Each memory failure divides the scale by 1.2, so after 13 failures it drops
				// below 0.1 (1.2^13 is about 10.7). That allows 13 attempts before null is
				// returned.
				matrix.postScale(scale, scale);
				newBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
				if (sourceBitmap != newBitmap) {
					if(!sourceBitmap.isRecycled()){
						sourceBitmap.recycle();
					}
				}
				break;
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				BitmapLoader.clearCache();
				System.gc();
				scale /= 1.2;
				if (scale < 0.1f) {
					newBitmap = null;
					break;
				}
			}
		}

		return newBitmap;
	}

	/**
	 * Returns true only when this call created the directory. If it already existed or mkdir
	 * failed, the result is false.
	 */
	public static boolean createExternalSdkDir() {
		boolean result = false;
		String basePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + baseDir + File.separator;
		File sdkBasePathFile = new File(basePath);
		if (!sdkBasePathFile.exists()) {
			result = sdkBasePathFile.mkdir();
		}
		return result;
	}

	public static String getCropCopyDir() {
		return getCropCopyDirEnsured(true);
	}

	/**
	 * ensureDir is a boxed Boolean, so passing null throws NullPointerException on unboxing.
	 */
	public static String getCropCopyDirEnsured(Boolean ensureDir) {
		if (ensureDir) {
			ensureOriginalDir();
		}
		return Environment.getExternalStorageDirectory().getAbsolutePath() + MediaFiles.cropCopyDir;
	}

	/**
	 * mkdirs also creates every missing parent of the copy directory.
	 */
	private static void ensureOriginalDir() {
		createExternalSdkDir();
		String basePath = Environment.getExternalStorageDirectory().getAbsolutePath() + MediaFiles.cropCopyDir;
		try {
			File cropCopyDirFile = new File(basePath);
			cropCopyDirFile.mkdirs();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String getCropTempDir() {
		return getInternalCropTempDir(true);
	}

	/**
	 * The path is filesDir + "/communicationsdk/.cropTemp/" under internal storage, not the
	 * external cropTempDir.
	 */
	public static String getInternalCropTempDir(boolean createIfNot) {
		if (createIfNot) {
			ensureInternalCropTempDir();
		}
		return AppContextHolder.context.getFilesDir() + baseDir + "/.cropTemp/";
	}

	private static void ensureInternalCropTempDir() {
		// This must run first, because the mkdir below creates only the last level of the path.
		ensureInternalSdkDir();
		String basePath = AppContextHolder.context.getFilesDir() + baseDir + "/.cropTemp/";
		try {
			File sdkBasePathFile = new File(basePath);
			if (!sdkBasePathFile.exists()) {
				sdkBasePathFile.mkdir();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shared parent for the internal paths above. It uses a single mkdir and only prints
	 * exceptions.
	 */
	private static void ensureInternalSdkDir() {
		String basePath = AppContextHolder.context.getFilesDir() + File.separator + baseDir;
		try {
			File internalSdkBasePathFile = new File(basePath);
			if (!internalSdkBasePathFile.exists()) {
				internalSdkBasePathFile.mkdir();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The argument is ignored and no directory is created; only the external base path with a
	 * trailing slash is built.
	 */
	public static String getExternalSdkDir(Integer ensureDir) {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + MediaFiles.baseDir + "/";
	}

	public static String getCropCopy2Dir() {
		return getExternalCropCopy2Dir(true);
	}

	public static String getExternalCropCopy2Dir(boolean ensureDir) {
		if (ensureDir) {
			ensureExternalDir(MediaFiles.cropCopy2Dir);
		}
		return Environment.getExternalStorageDirectory().getAbsolutePath() + MediaFiles.cropCopy2Dir;
	}

	private static void ensureExternalDir(String uriPath) {
		// This creates the internal base directory, not an external one. The external path is then
		// created with all its parents by mkdirs.
		ensureInternalSdkDir();
		String basePath = Environment.getExternalStorageDirectory().getAbsolutePath() + uriPath;
		try {
			File cropCopyDirFile = new File(basePath);
			cropCopyDirFile.mkdirs();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Expects outWidth and outHeight from an earlier bounds-only decode. For 12,000,000 pixels on
	 * a 1080x1920 screen, sqrt(12,000,000 / 1,327,104) is about 3.0, so the size is 3. Results
	 * below 1 truncate to 0, which BitmapFactory treats like 1.
	 */
	public static BitmapFactory.Options setSampleOptions(BitmapFactory.Options options) {
		options.inSampleSize = (int) Math.sqrt(options.outHeight * options.outWidth / (ThreadUtil.getScreenWidth() * ThreadUtil.getScreenHeight() * 0.64));

		options.inJustDecodeBounds = false;
		options.inTempStorage = new byte[16 * 1024];
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;

		return options;
	}

	public static String getPhotoViewerPath() {
		// Returns ElapsedClock.getElapsedTime() unchanged, and getPhotoPath passes this same value
		// through identity.
		return ElapsedClock.getElapsedTime();
	}

	public static String getPhotoPath() {
		return MediaFiles.identity(MediaFiles.getPhotoViewerPath());
	}

	public static String identity(String fileName) {
		return fileName;
	}

	public static String getExternalCropCopy3Dir(boolean ensureDir) {
		if (ensureDir) {
			ensureExternalDir(MediaFiles.cropCopy3Dir);
		}
		return Environment.getExternalStorageDirectory().getAbsolutePath() + MediaFiles.cropCopy3Dir;
	}

	public static String getCropCopy3Dir() {
		return getExternalCropCopy3Dir(true);
	}

	public static String buildCacheFileName(String url) {
		// A null or empty URL yields an empty name, so the cache helpers below then point at the
		// cache directory itself.
		if (TextUtils.isEmpty(url)) {
			return "";
		}

		String extension = "";
		try {
			// Only a dot in the last path segment counts; the last dot there and what follows it
			// are appended, otherwise the name is the hash alone.
			String path = Uri.parse(url).getEncodedPath();
			if (path != null) {
				int dot = path.lastIndexOf('.');
				if (dot > path.lastIndexOf('/')) {
					extension = path.substring(dot);
				}
			}
		} catch (StringIndexOutOfBoundsException e) {
			// skip
		}
		return TextHelper.md5(url) + extension;
	}

	/**
	 * Resolves to the same location as getCacheFile, returned as a String instead of a File.
	 */
	public static String getCacheFilePath(Context context, String originUrl) {
		return context.getCacheDir() + File.separator + MediaFiles.buildCacheFileName(originUrl);
	}

	public static File getCacheFile(Context context, String originUrl) {
		File cacheDir = context.getCacheDir();
		return new File(cacheDir, MediaFiles.buildCacheFileName(originUrl));
	}
}
