/*
 * Decodes, downsamples, crops, rotates and saves bitmaps, and derives display sizes and ImageRef
 * fields for picked images. Most decoders first read only the bounds with inJustDecodeBounds,
 * derive an inSampleSize from them, then decode again from a reset, reopened or re-read source.
 * The thumbnail and scaled decoders catch OutOfMemoryError, call BitmapLoader.clearCache and
 * System.gc, and then retry with a coarser sample size or return null. loadRotatedBitmap chains a
 * sampled decode, an EXIF orientation lookup and rotateBitmap. computeTargetSize and fillFileInfo
 * work only from sizes and metadata, without decoding pixels.
 */
package com.skplanet.talkplus.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.skplanet.talkplus.chat.BitmapLoader;
import com.skplanet.talkplus.model.MediaItem;
import com.skplanet.talkplus.view.cache.ImageRef;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;

public class ImageUtils {

    static final int MAX_DIMENSION = 500;
    /**
     * Sentinel for calculateRawSampleSize meaning that a limit is not applied.
     */
    private static final int UNSET_SIZE = -1;
    /**
     * Pixel cap of 196,608 that decodeArgbBitmap passes as maxNumOfPixels.
     */
    private static final int MAX_PIXELS = 256 * 768;
    /**
     * Used by decodeArgbBitmap as minSideLength when it works out the raw sample size.
     */
    public static final int DECODE_MAX_SIZE = 320;

    /**
     * Reads only the header, so the returned options carry outWidth, outHeight and outMimeType and
     * no pixel memory is allocated.
     */
    public static BitmapFactory.Options getImageBounds(String path) {
        BitmapFactory.Options bm = new BitmapFactory.Options();
        bm.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bm);
        return bm;
    }

    /**
     * Decodes on a new thread and invokes the callback from that same thread, so a callback that
     * touches views must post to the UI thread itself. An IOException is reported as a null
     * bitmap.
     */
    public static void loadBitmapAsync(final File file, final int reqWidth, final int reqHeight, final BitmapCallback callback) {
        (new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap = decodeScaledBitmap(file, reqWidth, reqHeight);
                    callback.onBitmapReady(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                    callback.onBitmapReady(null);
                }

            }
        })).start();
    }

    /**
     * Crops the centred square whose side is min(width, height) and decodes it downsampled toward
     * reqWidth x reqHeight. It returns null if the file cannot be opened or no decode attempt
     * succeeds. Example: 4000x3000 gives side 3000 and the rect (500, 0, 3500, 3000); with 300x300
     * requested, 3000 / 300 = 10 and floor(log2 10) = 3, so inSampleSize is 8.
     */
    public static Bitmap decodeSquareThumbnail(File file, int reqWidth, int reqHeight) {
        // Check aspect ratio and downscale/crop if necessary
        Bitmap result = null;
        BitmapRegionDecoder regionDecoder;

        try {
            BufferedInputStream is = new BufferedInputStream(new FileInputStream(file));
            is.mark(is.available());
            regionDecoder = BitmapRegionDecoder.newInstance(is, false);
            is.close();
        } catch (IOException e) {
            return null;
        }
        int width = regionDecoder.getWidth();
        int height = regionDecoder.getHeight();


        int side;
        if (width != height) {
            side = width > height ? height : width;
        } else {
            side = width;
        }

        int left = (width - side) / 2;
        int top = (height - side) / 2;
        int right = left + side;
        int bottom = top + side;
        Rect boundingRect = new Rect(left, top, right, bottom);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        // The sample size below is worked out from the bounds of the cropped square.
        options.outWidth = side;
        options.outHeight = side;

        // Both bounds hold the same side, so only the requested sizes decide this; a square
        // request makes it true and the height ratio is used.
        Boolean scaleByHeight = Math.abs(options.outHeight - reqHeight) >= Math.abs(options.outWidth - reqWidth);

        // A sample size is computed only when the square's area reaches the requested area;
        // otherwise inSampleSize stays 0, which BitmapFactory treats like 1.
        if (options.outHeight * options.outWidth >= reqHeight * reqWidth) {
            // Load, scaling to smallest power of 2 that'll get it <= desired dimensions
            double sampleSize = scaleByHeight
                    ? options.outHeight / reqHeight
                    : options.outWidth / reqWidth;
            // The ratio is an integer division done before the log. So 3000 / 700 = 4 gives 4, and
            // 3000 / 1600 = 1 gives 1.
            options.inSampleSize = (int)Math.pow(2d, Math.floor(
                    Math.log(sampleSize) / Math.log(2d)));
        }

        // Below 8, only an OutOfMemoryError repeats the loop, each time with the sample size
        // raised by 2, for example 4, 6, 8. A success or a null result breaks out at once, and a
        // failure at 8 ends the loop with result null.
        if (options.inSampleSize < 8) {
            while (options.inSampleSize <= 8) {
                try {
                    result = regionDecoder.decodeRegion(boundingRect, options);
                    if (result != null) {
                        if (boundingRect.width() > side || boundingRect.height() > side) {
                            Matrix matrix = new Matrix();
                            matrix.postScale((float) side / boundingRect.width(), (float) side / boundingRect.height());
                            result = Bitmap.createBitmap(result, 0, 0, result.getWidth(), result.getHeight(), matrix, true);
                        }
                    }
                    break;
                }
                catch (OutOfMemoryError e) {

                    // BitmapLoader.clearCache is called and a GC is requested before the next,
                    // coarser attempt.
                    BitmapLoader.clearCache();
                    System.gc();
                    options.inSampleSize = options.inSampleSize + 2;
                }
            }
        } else {
            // At 8 or above only one attempt is made, and an OutOfMemoryError leaves result null.
            try {
                result = regionDecoder.decodeRegion(boundingRect, options);
                if (result != null) {
                    if (boundingRect.width() > side || boundingRect.height() > side) {
                        Matrix matrix = new Matrix();
                        matrix.postScale((float) side / boundingRect.width(), (float) side / boundingRect.height());
                        result = Bitmap.createBitmap(result, 0, 0, result.getWidth(), result.getHeight(), matrix, true);
                    }
                }
            }
            catch (OutOfMemoryError e) {

                BitmapLoader.clearCache();
                System.gc();

            }

        }
        // The region decoder is released on every path after it was created, including when no
        // bitmap was produced.
        regionDecoder.recycle();
        return result;
    }



    /**
     * stream 이 set 될 때 고려사항
     * Bitmap 특성상 유아이 스레드에 올릴 bitmap 은 small 해야한다.
     * OOM 을 특히 잘 남. (heap size 한계 때문에)
     * 따라서 OOM 이 예상될 시 로우 샘플링을 진행시킨다.
     *
     * 이 메소드가 리턴하는 비트맵은 샘플링을 거쳐 다운 스케일링 되므로 원본 비트맵에 대한 추가 작업을 시도할 때는 적합하지 않다.
     *
     * @throws IOException
     */
    public static Bitmap decodeScaledBitmap(File file, int reqWidth, int reqHeight) throws IOException {
        // A zero in either requested size replaces both with a 240x400 dp box.
        if (reqWidth == 0 || reqHeight == 0) {
            reqWidth = DisplayUtils.dp(240);
            reqHeight = DisplayUtils.dp(400);

        }
        BufferedInputStream is = new BufferedInputStream(new FileInputStream(file));
        is.mark(is.available());

        Bitmap result = null;
        BitmapFactory.Options options = new BitmapFactory.Options();

        // This first pass reads only the bounds; the stream is rewound below before the pixel
        // decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(is, null, options);

        int width = options.outWidth;
        int height = options.outHeight;

        // The limit is reqWidth for landscape images and reqHeight otherwise, and the request is
        // reshaped to the image's aspect ratio. Example: 2000x1000 with 480x800 requested gives
        // maxSide 480 and a new request of 480x240.
        int maxSide = width > height ? reqWidth : reqHeight;
        if (width > maxSide || height > maxSide) {
            if (width > height) {
                reqHeight = (height * maxSide / width);
                reqWidth = maxSide;
            } else {
                reqWidth = (width * maxSide / height);
                reqHeight = maxSide;

            }
        }

        // If the mark was lost and reset fails, the file is reopened so that the second pass
        // starts at the first byte.
        try {
            is.reset();
        } catch (IOException e) {
            is.close();
            is = new BufferedInputStream(new FileInputStream(file));
        }
        options.inJustDecodeBounds = false;

        // Continuing the example, |1000 - 240| = 760 is less than |2000 - 480| = 1520, so width is
        // used. Then 2000 / 480 = 4, and inSampleSize becomes 4.
        Boolean scaleByHeight = Math.abs(options.outHeight - reqHeight) < Math.abs(options.outWidth - reqWidth) ? false : true;
        {
            // When the image area is below the requested area, inSampleSize stays 0 and the image
            // decodes at full size. A ratio that rounds down to 0 makes the log negative infinity,
            // so the power of two also comes out as 0.
            if (options.outHeight * options.outWidth >= reqHeight * reqWidth) {
                // Load, scaling to smallest power of 2 that'll get it <= desired dimensions
                double sampleSize = scaleByHeight
                        ? options.outHeight / reqHeight
                        : options.outWidth / reqWidth;
                options.inSampleSize = (int)Math.pow(2d, Math.floor(
                        Math.log(sampleSize) / Math.log(2d)));
            }
        }
        // Below 8, a null result or an OutOfMemoryError raises the sample size by 2 and tries
        // again. Once it passes 8 the loop stops and result is null.
        if (options.inSampleSize < 8) {
            while (options.inSampleSize <= 8) {
                try {

                    result = BitmapFactory.decodeStream(is, null, options);
                    if (result != null)
                        break;
                    options.inSampleSize = options.inSampleSize + 2;

                } catch (OutOfMemoryError e) {

                    options.inSampleSize = options.inSampleSize + 2;
                    BitmapLoader.clearCache();
                    System.gc();


                }


            }

        } else {
            // At 8 or above a single attempt is made, and an OutOfMemoryError returns null.
            try {
                result = BitmapFactory.decodeStream(is, null, options);
            }
            catch (OutOfMemoryError e)
            {
                BitmapLoader.clearCache();
                System.gc();
                result = null;
            }


        }
        is.close();

        return result;
    }

    /**
     * Only the three pure rotation tags map to degrees; normal, undefined and the mirrored
     * orientations all give 0.
     */
    public static int exifToDegrees(int exifOrientation) {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }
        return 0;
    }

    /**
     * Replaces any existing file and writes the bitmap as JPEG at quality 70. Failures are only
     * printed, so the caller gets no signal that the file is missing or partial.
     */
    private static void writeJpegFile(Bitmap bitmap, File file) {

        FileOutputStream fOut = null;
        try {
            if (file.exists()) {
                file.delete();
                file.createNewFile();
            } else {
                file.createNewFile();
            }
            fOut = new FileOutputStream(file);

            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fOut);


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fOut != null)
                    fOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }
    public static void saveJpeg(Bitmap bitmap, String filePath) {
        writeJpegFile(bitmap, new File(filePath));
    }


    /**
     * Static synchronized, so concurrent callers run one at a time on the class lock. A Uri is
     * decoded through the content resolver and a String as a file path; any other object leaves
     * bitmap null and returns null. The EXIF tag is read from the Uri's path or from the file
     * path.
     */
    public static synchronized Bitmap loadRotatedBitmap(Object o, Context context) throws IOException {
        Bitmap bitmap = null;
        String path = null;
        if (o instanceof Uri) {

            Uri uri = (Uri)o;
            // 1280 goes into requiredHeight and 720 into requiredWidth, and decodeUriSampled
            // compares the width with 1280.
            bitmap = decodeUriSampled(uri, context, 1280, 720);
            path = uri.getPath();
        }

        else if (o instanceof String) {

            String filePath = (String)o;

            path = filePath;
            bitmap = decodeFileSampled(filePath, context, 1280, 720);
        }

        // An image that cannot be decoded gives null, as BitmapFactory does.
        if (bitmap == null)
            return null;

        ExifInterface exif = null;

        try {
            exif = new ExifInterface(path);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Without readable EXIF data the image is treated as unrotated
        int orientation = exif != null
                ? exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
                : ExifInterface.ORIENTATION_NORMAL;
        int imageRotation = exifToDegrees(orientation);

        Bitmap rotated = rotateBitmap(bitmap, imageRotation);

        // Bitmap.createScaledBitmap returns its source when the size is unchanged, so the input is
        // recycled only when a different bitmap came back.
        if (bitmap != rotated)
            bitmap.recycle();

        return rotated;
    }
    /**
     * Scales the bitmap so its longer side is 1280 pixels, enlarging small images too, then
     * rotates it about the centre when rotation is nonzero. Example: 2000x1500 has ratio 0.75 and
     * becomes 1280x960. A square counts as portrait with ratio 1 and becomes 1280x1280.
     */
    private static  Bitmap rotateBitmap(Bitmap source, int rotation)   {
        boolean isLandscape = source.getWidth() > source.getHeight();

        float ratio = 1;
        if (isLandscape) {
            ratio = (float)source.getHeight() / (float)source.getWidth();
        }
        else
        {
            ratio = (float)source.getWidth() / (float)source.getHeight();
        }

        // The longer side is scaled to 1280 pixels, the shorter one keeps the aspect ratio
        int targetWidth = 1280;
        int targetHeight = 1280;
        if (isLandscape) {
            targetHeight = (int) (targetHeight * ratio);
        }
        else {
            targetWidth  = (int)(targetWidth * ratio);
        }

        Bitmap scaledBitmap = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, true);
        Matrix m = new Matrix();
        if (rotation != 0)
        {
            // createBitmap sizes its result to the transformed bounds, so a 90 or 270 degree turn
            // swaps width and height.
            m.setRotate(rotation,   ((float)scaledBitmap.getWidth()) / 2, ((float)scaledBitmap.getHeight()) / 2);
            return Bitmap.createBitmap(scaledBitmap, 0, 0, targetWidth, targetHeight, m, true);
        }
        else
            return scaledBitmap;

    }

    /**
     * Opens the content stream twice, because the bounds pass consumes the first stream and the
     * pixel decode needs a fresh one. Open failures are printed and rethrown as
     * FileNotFoundException, and a null from decodeStream is returned as it is.
     */
    private static Bitmap decodeUriSampled(Uri fileuri,
                                           Context context, int requiredHeight, int requiredWidth) throws IOException {
        InputStream inputStream = null;

        try {
            inputStream = context.getContentResolver().openInputStream(fileuri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw e;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(inputStream, null, options);
        options.inJustDecodeBounds = false;

        int imageHeight = options.outHeight;
        int imageWidth = options.outWidth;
        int scale = 1;

        // Each pass halves the dimensions while both halves still reach the required sizes.
        // Example: 4000x3000 halves once to 2000x1500, giving scale 2.
        while (imageWidth / 2 >= requiredHeight && imageHeight / 2 >= requiredWidth) {
            imageWidth /= 2;
            imageHeight /= 2;

            scale *= 2;
        }

        // The scale is always a power of two because each pass doubles it.
        options.inSampleSize = scale;

        inputStream.close();

        try {
            inputStream = context.getContentResolver().openInputStream(fileuri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw e;
        }

        Bitmap myImg = BitmapFactory.decodeStream(inputStream, null, options);

        inputStream.close();

        return myImg;
    }

    /**
     * Downsamples only when the longer side needs two or more halvings to reach 1280 or less, and
     * then uses half of that factor. Example: a 3000-pixel side halves to 1500 and then 750, so i
     * = 2, xRatio = 4 and inSampleSize = 2. A 2000-pixel side needs one halving and decodes at
     * full size.
     */
    private static Bitmap decodeFileSampled(String filePath, Context context, int requiredHeight, int requiredWidth) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inJustDecodeBounds = false;


        int xRatio = 1;
        int imageHeight = options.outHeight;
        int imageWidth = options.outWidth;

        boolean isImageLarger = (imageHeight > imageWidth);
        imageWidth = isImageLarger  ? imageHeight : imageWidth;
        int i = 0;
        while (imageWidth > 1280) {
            imageWidth /= 2;
            xRatio *= 2;
            i++;
        }
        if (i > 1)
        {

            options.inSampleSize =  xRatio / 2;

        }

        return BitmapFactory.decodeFile(filePath, options);

    }

    /**
     * Fills an ImageRef from a picked image Uri. It returns false when a file: Uri cannot be
     * turned into a File or a MediaStore column is missing. A file: Uri yields only an absolute
     * path, while other Uris are queried for DATA, _ID, PICASA_ID and DISPLAY_NAME.
     */
    public static boolean fillFileInfo(Context context, Uri uri, ImageRef ref)  {
        String filePath = "";
        String path = "";
        String picasaId = "";

        long dateTaken = -1L;
        boolean isLegacyUri = false;
        // 파일 uri 처리
        if (uri.toString().startsWith("file")) {
            URI _URI = null;
            try {
                // Spaces are encoded so that java.net.URI accepts the string, then decoded back to
                // get the on-disk path. A parse failure leaves _URI null, so getPath below throws
                // and the method returns false.
                _URI = new URI(uri.toString().replaceAll(" ", "%20"));
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            File matchedFile = null;
            try {
                matchedFile = new File(_URI.getPath().replaceAll("%20", " "));
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            if (matchedFile != null)
                filePath = matchedFile.getAbsolutePath();


        } else {

            String filePathColumn[] = { MediaStore.Images.Media.DATA,
                    MediaStore.Images.ImageColumns._ID,
                    MediaStore.Images.ImageColumns.PICASA_ID,
                    MediaStore.Images.ImageColumns.DISPLAY_NAME};

            // A null cursor or an empty result leaves filePath empty, which marks the Uri as
            // legacy further down.
            Cursor cursor = context.getContentResolver().query(uri, filePathColumn, null, null, null);

            // Move to first row
            if (cursor != null && cursor.moveToFirst()) {

                try {
                    int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);

                    // The value stored as dateTaken is read from the _ID column.
                    int dateTakenIndex = cursor.getColumnIndexOrThrow(filePathColumn[1]);
                    int picasaIdIndex = cursor.getColumnIndexOrThrow(filePathColumn[2]);
                    int displayNameIndex = cursor.getColumnIndexOrThrow(filePathColumn[3]);

                    filePath = cursor.getString(columnIndex);

                    dateTaken = cursor.getLong(dateTakenIndex);

                    picasaId = cursor.getString(picasaIdIndex);

                    path = cursor.getString(displayNameIndex);
                }
                catch (IllegalArgumentException exception)
                {
                    exception.printStackTrace();
                    return false;
                }
            }

            if (cursor != null)
                cursor.close();


            if (TextUtils.isEmpty(filePath)) {
                filePath = "";
                isLegacyUri = true;
            }
        }

        if (!TextUtils.isEmpty(path))
        {
            ref.path = path;
        }
        else {
            // 별도로 path 값을 얻지 못할 시에는 name 을 파싱해내기 위해 순수 file path 에서 역방향 연산자로 가장 오른쪽에 있는 '/' 의 값을 사용
            int extensionDotIndex = filePath.lastIndexOf("/");
            // An index of 0 or -1, meaning a path with only a leading '/' or none at all, leaves
            // ref.path unchanged.
            if (extensionDotIndex > 0)
                ref.path = filePath.substring(extensionDotIndex + 1);
        }
        ref.dateTaken = dateTaken;
        // ref.name receives filePath whether or not dateTaken was found; for a legacy Uri that is
        // the empty string.
        ref.name = (ref.dateTaken != -1)  ? filePath : filePath;

        // mimeType receives the same string as ref.path, which is the display name or the file
        // name.
        ref.mimeType = ref.path;

        // For Picasa or legacy images the Uri is kept along with orientation 4; otherwise ref.uri
        // and ref.orientation keep whatever they held before.
        if (!TextUtils.isEmpty(picasaId) || isLegacyUri)
        {
            ref.orientation = 4;
            ref.uri = uri;
        }
        return true;


    }

    /**
     * Returns the size of the given bitmap in bytes.
     */
    public static int getBitmapSize(Bitmap value) {
        int size;
        //noinspection ConstantConditions
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            // On API 12 and above getByteCount is used, and a negative size from either branch
            // throws IllegalStateException.
            size = value.getByteCount();
        } else {
            // Pre HC-MR1
            size = value.getRowBytes() * value.getHeight();
        }
        if (size < 0) {
            throw new IllegalStateException("Negative size: " + value);
        }
        return size;

    }

    public static interface BitmapCallback {
        void onBitmapReady(Bitmap bitmap);
    }

    /**
     *
     * @param initWidth 기존 로컬 URI 로 부터 가져온 가로사이즈
     * @param initHeight 기존 로컬 URI 로 부터 가져온 세로사이즈
     * @return targetWidth and targetHeight which converted to the screen size
     */
    public static MediaItem computeTargetSize(int initWidth, int initHeight) {

        // Fits the image into a box between 80x80 and 240x400 dp while keeping its aspect ratio; a
        // zero dimension yields the full maximum box.
        int minCellImageWidthSize = DisplayUtils.dp(80);
        int minCellImageHeightSize = DisplayUtils.dp(80);

        int maxCellImageWidthSize = DisplayUtils.dp(240);
        int maxCellImageHeightSize = DisplayUtils.dp(400);

        // 유닛 단위는 픽셀
        MediaItem item = new MediaItem(0, 0);
        if (initWidth == 0 || initHeight == 0) {
                item.setWidth(maxCellImageWidthSize);
                item.setHeight(maxCellImageHeightSize);
        } else {
            // Any side over the maximum sets the longer side to the maximum. In the portrait
            // branch the box is shrunk again if the width still overflows. Example with a 480x800
            // pixel box: 2000x1000 becomes 480x240, and 600x1500 becomes 320x800.
            if (initWidth > maxCellImageWidthSize || initHeight > maxCellImageHeightSize) {
                if (initWidth > initHeight) {
                    // 가로 캡춰
                    item.setWidth(maxCellImageWidthSize);
                    // 가로에 대한 세로의 비율대로 해상도 맞춤
                    item.setHeight(maxCellImageWidthSize * initHeight / initWidth);
                    if (item.getHeight() > maxCellImageHeightSize) {
                        int _width = item.getWidth();
                        int _height = item.getHeight();
                        item.setHeight(maxCellImageHeightSize);
                        item.setWidth(_width * maxCellImageHeightSize / _height);
                    }

                } else {

                    item.setHeight(maxCellImageHeightSize);
                    item.setWidth(maxCellImageHeightSize * initWidth / initHeight);
                    if (item.getWidth() > maxCellImageWidthSize) {
                        int _width = item.getWidth();
                        int _height = item.getHeight();
                        item.setWidth(maxCellImageWidthSize);
                        item.setHeight(_height * maxCellImageWidthSize / _width);
                    }
                }
            } else if (initWidth < minCellImageWidthSize || initHeight < minCellImageHeightSize) {
                if (initWidth > initHeight) {
                    item.setWidth(minCellImageWidthSize);
                    item.setHeight(minCellImageWidthSize * initHeight / initWidth);
                } else {
                    item.setHeight(minCellImageHeightSize);
                    item.setWidth(minCellImageHeightSize * initWidth / initHeight);
                }
            }

            else {
                // Sizes already within both bounds are used unchanged.
                item.setWidth(initWidth);
                item.setHeight(initHeight);
            }

        }

        return item;

    }

    /**
     * Rounds the raw sample size up to a power of two, or to a multiple of 8 above 8.
     */
    private static int computeSampleSize(BitmapFactory.Options options, int minSideLength,
                                         int maxNumOfPixels) {
        int initialSize = calculateRawSampleSize(options, minSideLength, maxNumOfPixels);

        int roundedSize;
        // Example: 5 rounds up to 8, and 9 becomes (9 + 7) / 8 * 8 = 16.
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }

        return roundedSize;
    }

    /**
     * Computes the sample size from the pixel limit and the minimum side length.
     */
    private static int calculateRawSampleSize(BitmapFactory.Options options, int minSideLength,
                                              int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;

        // lowerBound is the smallest factor that brings w*h under maxNumOfPixels, and upperBound
        // is the largest that keeps both sides at least minSideLength. Example: 4000x3000 with 320
        // and 196,608 gives lower ceil(7.81) = 8 and upper min(12, 9) = 9. So 9 is returned, and
        // computeSampleSize rounds it to 16.
        int lowerBound = (maxNumOfPixels == UNSET_SIZE) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        // A side shorter than minSideLength floors to 0. For example, 300x200 with 320 gives upper
        // 0 against lower 1, so 1 is returned.
        int upperBound = (minSideLength == UNSET_SIZE) ? 128 : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));

        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }

        // With both limits set and overlapping ranges, the minimum-side bound is returned.
        if ((maxNumOfPixels == UNSET_SIZE) && (minSideLength == UNSET_SIZE)) {
            return 1;
        } else if (minSideLength == UNSET_SIZE) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

    /**
     * Decodes a file as ARGB_8888, downsampled by computeSampleSize, reading the bounds and the
     * pixels through the same file descriptor. It returns null when the bounds read fails, the
     * decode is cancelled or an IOException occurs, which is swallowed.
     */
    public static Bitmap decodeArgbBitmap(String path) {
        Bitmap bitmap = null;
        try {
            FileInputStream in = new FileInputStream(path);
            FileDescriptor fd = in.getFD();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(fd, null, options);
            // outWidth and outHeight stay -1 when the header could not be decoded, so no pixel
            // decode is attempted.
            if (!options.mCancel && options.outWidth != -1 && options.outHeight != -1) {
                options.inSampleSize = computeSampleSize(options, ImageUtils.DECODE_MAX_SIZE, ImageUtils.MAX_PIXELS);
                options.inJustDecodeBounds = false;
                options.inDither = false;
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                bitmap = BitmapFactory.decodeFileDescriptor(fd, null, options);
            }
            in.close();
        } catch (IOException ex) {

        }
        return bitmap;
    }
}
