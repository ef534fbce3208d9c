/*
 * Loads a bitmap on an AsyncTask from a disk-cache file, a local file or a URL, and shows it in an
 * ImageView or as a LinearLayout background, with an optional placeholder, transformer and
 * completion callback. RequestBuilder collects the settings and build() copies them into a loader.
 * load() then creates a second loader that copies those settings and carries a Processor, and that
 * second loader is the task that runs. Its onPreExecute, doInBackground and onPostExecute call the
 * Processor's onStart, process and onResult. The anonymous processors read fields of the loader
 * that created them. All loaders share a static memory cache keyed by URL and a static map from
 * target to running task, which lets a new request for a target cancel the earlier one.
 */
package com.skplanet.talkplus.chat;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.skplanet.talkplus.AppContextHolder;
import com.skplanet.talkplus.util.DisplayUtils;
import com.skplanet.talkplus.util.ImageUtils;
import com.skplanet.talkplus.util.Logger2;
import com.skplanet.talkplus.util.MediaFiles;
import com.skplanet.talkplus.util.ThreadUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class BitmapLoader extends AsyncTask<String, Void, Object> {
    /**
     * Created by the first loader built through RequestBuilder; entries are keyed by the request
     * URL and hold the untransformed bitmap.
     */
    private static BitmapCache memoryCache;
    /**
     * Maps each view target to its running task so that a newer request for the same target
     * cancels the older one; cancelAll walks these values.
     */
    private static Map<Object, BitmapLoader> tasks;

    /**
     * Applied to the placeholder when transforming is enabled, and to every delivered bitmap;
     * key() is not read anywhere in this class.
     */
    public interface Transformer {
        String key();
        Bitmap transform(Bitmap bitmap);
    }

    /**
     * Invoked on the UI thread after a URL load finishes, with false and null when the task
     * produced no Bitmap.
     */
    public interface Callback2 {
        void onComplete(boolean result, Bitmap bitmap);
    }

    /**
     * Each setter returns the builder for chaining; build() copies the settings into a new
     * BitmapLoader, which does nothing until load() is called.
     */
    public static final class RequestBuilder {
        private Context context;
        private File file;
        private String url;
        private Object target;
        private int placeholderRes;
        private Transformer transformer;
        private boolean transformEnabled = true;
        private int width;
        private int height;
        private boolean fadeIn;
        private String cacheKey;
        private String fileName;
        private Callback2 callback;
        /**
         * When true, process does not read the memory cache and deliverBitmap does not write it; a
         * disk-cache hit in doInBackground is still used.
         */
        private Boolean skipCache = false;

        public BitmapLoader.Processor listener;

        public RequestBuilder(Context context) {
            this.context = context;
        }

        public RequestBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public RequestBuilder setFile(File file) {
            this.file = file;
            return this;
        }

        /**
         * Both dimensions are read as pixel sizes from dimension resources and then pass through
         * setSize's validation.
         */
        public RequestBuilder setSizeFromResources(int widthRes, int heightRes) {
            Resources r = context.getResources();
            final int w = r.getDimensionPixelSize(widthRes);
            final int h = r.getDimensionPixelSize(heightRes);
            return setSize(w, h);
        }


        public RequestBuilder skipMemoryCache() {
            skipCache = true;
            return this;
        }
        /**
         * Invalid sizes never escape as exceptions: each one is caught here and both dimensions
         * are reset to 0. For example setSize(-1, 50) and setSize(0, 0) both leave 0 by 0, while
         * setSize(0, 120) keeps 0 by 120.
         */
        public RequestBuilder setSize(int w, int h) {
            try {
                if (w < 0){
                    throw new IllegalArgumentException("Width must be positive number or 0.");
                }
                if (h < 0){
                    throw new IllegalArgumentException("Height must be positive number or 0.");
                }
                if (h == 0 && w == 0) {
                    throw new IllegalArgumentException("At least one dimension has to be positive number.");
                }
                width = w;
                height = h;
            } catch (IllegalArgumentException e) {
                width = 0;
                height = 0;
            }
            return this;
        }

        public RequestBuilder setPlaceholder(int resource) {
            this.placeholderRes = resource;
            return this;
        }

        /**
         * Only the placeholder path checks this flag; deliverBitmap applies a non-null transformer
         * regardless.
         */
        public RequestBuilder setTransformEnabled (boolean enable) {
            this.transformEnabled = enable;
            return this;
        }

        public RequestBuilder setTransformer(Transformer transformer) {
            this.transformer = transformer;
            return this;
        }

        public RequestBuilder setTarget(Object o) {
            this.target = o;
            return this;

        }

        public BitmapLoader build() {
            return new BitmapLoader(this);
        }

        public RequestBuilder setFadeIn() {
            this.fadeIn = true;
            if (fadeIn) {

            }
            return this;
        }

        /**
         * Every '/' becomes '_', so a/b/c.jpg turns into a_b_c.jpg; the result names the
         * disk-cache entry used by doInBackground, loadFile and saveBitmap. A null argument throws
         * NullPointerException.
         */
        public RequestBuilder setCacheKey(String url) {
            this.cacheKey = url.replace("/", "_");
            return this;
        }

        public RequestBuilder setCallback(Callback2 callback) {
            this.callback = callback;
            return this;
        }

        /**
         * A non-empty name makes saveBitmap write to MediaFiles.createDownloadTempFile(fileName)
         * instead of the cache-key file.
         */
        public RequestBuilder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }
    }

    private String url;
    private Context context;
    private File file;
    private Object target;
    private int resId;
    private Transformer transformer;
    private int width;
    private int height;
    private boolean fadeIn;
    private String cacheKey;
    private String fileName;
    private Callback2 callback;
    private Boolean skipCache;
    private Boolean transformEnabled;

    private Processor listener;

    /**
     * Sets only the context; the shared cache and task map are not created by this constructor.
     */
    BitmapLoader(Context context) {
        this.context = context;
    }

    /**
     * The shared memory cache and task map are created here on first use, and loadFromUrl
     * dereferences the task map, so a loader built this way must exist before any load.
     */
    private BitmapLoader(RequestBuilder builder) {
        url = builder.url;
        context = builder.context;
        file = builder.file;
        target = builder.target;
        resId = builder.placeholderRes;
        transformer = builder.transformer;
        width = builder.width;
        height = builder.height;
        fadeIn = builder.fadeIn;
        cacheKey = builder.cacheKey;
        fileName = builder.fileName;
        callback = builder.callback;
        skipCache = builder.skipCache;
        transformEnabled = builder.transformEnabled;

        if (memoryCache == null) {
            memoryCache = new LruBitmapCache(context);
        }
        if (tasks == null) {
            tasks = new WeakHashMap<Object, BitmapLoader>();
        }
    }

    public static RequestBuilder with(Context context){
        return new RequestBuilder(context);
    }

    /**
     * Interrupts every tracked task, forgets them all and empties the memory cache.
     */
    public static void cancelAll() {
        if (tasks != null) {
            Collection<BitmapLoader> te =tasks.values();
            Iterator<BitmapLoader> it = te.iterator();
            while(it.hasNext()) {
                BitmapLoader l = it.next();
                // cancel(true) may interrupt the worker thread, and a cancelled AsyncTask gets
                // onCancelled instead of onPostExecute, so its onResult and callback do not run.
                l.cancel(true);
            }
            tasks.clear();
            clearCache();
        }
    }

    /**
     * A set file goes through loadFile; otherwise the URL path runs, and a URL starting with '/'
     * is first recorded as a local file. Each branch does its work on a new loader built by the
     * copy constructor.
     */
    public void load() {
        if (TextUtils.isEmpty(url) && file == null) {
            loadFromUrl();
        } else {
            if (file != null) {
                loadFile();
            } else {
                if (!TextUtils.isEmpty(url)) {
                    if (url.startsWith("/"))
                        file = new File(url);

                    loadFromUrl();
                }
            }
        }
    }

    /**
     * Copies the set file into the image-cache file for cacheKey on a background task. The task
     * receives fewer than two parameters, so doInBackground leaves the key empty, skips the cache
     * lookup and the download, and passes the set file straight to process. No target is updated
     * and no callback is invoked on this path.
     */
    private void loadFile() {
        BitmapLoader l = new BitmapLoader(this, new Processor () {
            @Override
            public void onStart() {

            }

            @Override
            public Object process(File file, String key, String fileName) {
                File f = null;
                if (file == null) return f;

                try{
                    // The file is copied into the image cache under the request's cache key, where
                    // a later load with that key finds it.
                    File copy = MediaFiles.getImageCacheFile(cacheKey);
                    String parent = copy.getParent();
                    File dir = new File(parent);
                    if(!(dir.exists())){
                        boolean bRet = dir.mkdirs();

                    }
                    BufferedInputStream input = new BufferedInputStream(new  FileInputStream(file));
                    BufferedOutputStream output = new BufferedOutputStream(new FileOutputStream(copy));

                    // 100KB buffer
                    byte[] data = new byte[100*1024];
                    int count = -1;

                    // read returns -1 only at end of stream, and each chunk is written with its
                    // actual length, so a short final read copies no stale bytes.
                    while((count = input.read(data)) != -1){
                        output.write(data, 0, count);
                    }

                    input.close();
                    output.flush();
                    output.close();

                    // On success the source file is returned, not the copy; both failure cases
                    // return null.
                    return file;
                }catch(IOException e){
                    return f;

                }catch(NullPointerException e){
                    Logger2.logException(e);
                    return f;
                }

            }

            @Override
            public void onResult(Object result, BitmapLoader loader) {
                if (result != null) {
                    if (result instanceof File) {
                    }
                }
            }
        });
        // Since Honeycomb, execute() runs tasks one at a time on a shared serial executor;
        // THREAD_POOL_EXECUTOR lets several loads run in parallel.
        if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.HONEYCOMB) { // Honeycomb
            l.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        } else {
            l.execute(l.cacheKey);
        }
    }

    /**
     * Cancels any running task for the same target and shows the placeholder. On the worker thread
     * it decodes the disk-cache file when the key has one; otherwise it takes the set or
     * downloaded file and hands it to process, which prefers the memory cache. On the UI thread it
     * delivers the bitmap, calls the callback and forgets the task.
     */
    private void loadFromUrl() {
        if (tasks.containsKey(target)) {
            try {
                BitmapLoader task = tasks.get(target);
                if (task != null)
                    task.cancel(true);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

        BitmapLoader l = new BitmapLoader(this, new Processor () {
            @Override
            public void onStart() {
                // A placeholder appears only for a non-zero resId. With an enabled transformer the
                // resource is decoded and transformed, and it becomes the ImageView's image or the
                // LinearLayout's background. Otherwise the raw resource becomes the background of
                // either view type, not the ImageView's image.
                if (resId != 0) {
                    if (transformer != null && transformEnabled) {
                        Bitmap placeholder = BitmapFactory.decodeResource(context.getResources(), resId);
                        if (target instanceof ImageView) {
                            ImageView imageView = (ImageView) target;
                            DisplayUtils.prepareImageView(imageView);
                            imageView.setImageBitmap(
                                    transformer.transform(placeholder)
                            );
                        } else if (target instanceof LinearLayout) {
                            LinearLayout container = (LinearLayout) target;
                            BitmapDrawable d = new BitmapDrawable(context.getResources(), transformer.transform(placeholder));
                            // setBackground exists from API 16; older releases use
                            // setBackgroundDrawable.
                            if(Build.VERSION.SDK_INT >= 16) {
                                container.setBackground(d);
                            } else {
                                container.setBackgroundDrawable(d);
                            }
                        }
                    } else {
                        if (target instanceof ImageView) {
                            ImageView imageView = (ImageView) target;
                            DisplayUtils.prepareImageView(imageView);
                            imageView.setBackgroundResource(resId);
                        } else if (target instanceof LinearLayout) {
                            LinearLayout container = (LinearLayout) target;
                            container.setBackgroundResource(resId);
                        }

                    }
                }
            }

            @Override
            public Object process(File file, String key, String fileName) {
                Bitmap b = null;
                // A null file means neither a source file nor a successful download was available,
                // so the result is null and onResult reports failure.
                if (file != null) {

                    // The memory cache is consulted only here, after any download has already
                    // happened; a recycled bitmap is not reused and a fresh decode follows.
                    if (!skipCache && (memoryCache.get(url) != null) && !memoryCache.get(url).isRecycled()) {
                        b = memoryCache.get(url);
                    } else {
                        try {
                            b = ImageUtils.decodeScaledBitmap(file, width, height);

                            // The decode is written back to disk as JPEG only when the task
                            // received a cache key or a file name; a failed save does not change
                            // the result.
                            if (!TextUtils.isEmpty(key) || !TextUtils.isEmpty(fileName)) {
                                saveBitmap(b);
                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return b;
            }

            @Override
            public void onResult(Object result, BitmapLoader loader) {
                // Anything other than a Bitmap counts as failure, and the callback then receives
                // false and null.
                boolean success = false;
                Bitmap b = null;
                if (result != null) {
                    if (result instanceof Bitmap) {
                        success = true;
                        deliverBitmap(loader, result);
                        b = (Bitmap)result;
                    }
                }
                notifyCallback(success, b);
                if (loader.target != null) {
                    tasks.remove(loader.target);
                }
            }

        });
        // Only tasks with a target are tracked, so a load without a target is never cancelled by a
        // later request or by cancelAll.
        if (l.target != null) {
            tasks.put(l.target, l);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // cacheKey and fileName become doInBackground's key and file name; a null value is
            // treated there as empty.
            l.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, l.cacheKey, l.fileName);
        } else {
            l.execute(l.cacheKey, l.fileName);
        }
    }

    /**
     * The transformer, if set, is applied only to the bitmap that is shown; the memory cache
     * receives the untransformed result under the task's URL.
     */
    private void deliverBitmap(BitmapLoader loader, Object result) {
        if (target != null) {
            if (target instanceof ImageView) {
                ImageView imageView = (ImageView) target;
                DisplayUtils.prepareImageView(imageView);

                Bitmap b = transformer == null ? (Bitmap)result : transformer.transform((Bitmap)result);
                imageView.setImageBitmap(b);
            } else if (target instanceof LinearLayout) {
                LinearLayout container = (LinearLayout) target;
                Bitmap b = transformer == null ? (Bitmap)result : transformer.transform((Bitmap)result);
                container.setBackgroundDrawable(new BitmapDrawable(context.getResources(), b));
            }
        }
        if (!skipCache) {
            memoryCache.put(loader.url, (Bitmap) result);
        }
    }

    private void notifyCallback(boolean result, Bitmap bitmap) {
        if (callback != null) {
            callback.onComplete(result, bitmap);
        }
    }

    /**
     * Replaces any existing file with the bitmap compressed as JPEG at quality 100, then
     * broadcasts a media-scan request. Returns true on success; any exception is logged and yields
     * false.
     */
    private boolean saveBitmap(Object result) {
        Bitmap bm = (Bitmap)result;
        boolean ret = false;
        File file = null;
        if(!TextUtils.isEmpty(fileName)) {
            file = MediaFiles.createDownloadTempFile(fileName);
        } else {
            file = MediaFiles.getImageCacheFile(cacheKey);
        }

        try {

            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();

            FileOutputStream fOut =  new FileOutputStream(file);

            bm.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            fOut.close();

            // Let the media scanner pick up the saved file
            if (android.os.Build.VERSION.SDK_INT >= 19 ) {
                // From API 19 the saved file itself is scanned through
                // ACTION_MEDIA_SCANNER_SCAN_FILE; older releases instead get an
                // ACTION_MEDIA_MOUNTED broadcast for the public Downloads directory.
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(file);
                mediaScanIntent.setData(contentUri);
                AppContextHolder.context.sendBroadcast(mediaScanIntent);
            } else {
                String prefix = "file://";

                String dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
                AppContextHolder.context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse(prefix + dir ) ));
            }

            ret = true;
        } catch (Exception e) {
            Logger2.logException(e);
        }
        return ret;
    }

    /**
     * Only the listener and the source are set; context, target, size and keys stay unset.
     */
    public BitmapLoader(String url, Processor listener) {
        this.listener = listener;
        this.url = url;
    }

    public BitmapLoader(File file, Processor listener) {
        this.listener = listener;
        this.file = file;
    }

    /**
     * Builds the loader that actually executes by copying orig's request settings. skipCache and
     * transformEnabled are not copied, but the processors created in loadFromUrl read them from
     * orig.
     */
    public BitmapLoader(BitmapLoader orig, Processor listener) {
        this.listener = listener;
        this.url = orig.url;
        this.context = orig.context;
        this.file = orig.file;
        this.target = orig.target;
        this.resId = orig.resId;
        this.transformer = orig.transformer;
        this.width = orig.width;
        this.height = orig.height;
        this.fadeIn = orig.fadeIn;
        this.cacheKey = orig.cacheKey;
        this.fileName = orig.fileName;
        this.callback = orig.callback;
    }

    public static void clearCache() {
        if (memoryCache != null) {
            memoryCache.clear();
        }
    }

    @Override
    protected void onPreExecute() {
        if (listener != null)
            listener.onStart();
    }

    @Override
    protected Object doInBackground(String... params) {
        String key ="";
        String filename ="";
        if (params.length >= 2) {
            key = params[0];
            filename = params[1];
        }
        // from cache?
        if (!TextUtils.isEmpty(key)) {
            // A disk-cache hit is decoded and returned at once, bypassing the processor and its
            // memory-cache check. A miss clears file, so the URL is fetched even when a file had
            // been set.
            String filaPath = MediaFiles.getImageCachePath(key);
            file = new File(filaPath == null? "" : filaPath);
            if (file.exists()) {
                try {
                    return ImageUtils.decodeScaledBitmap(file, width, height);
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
            } else {
                file = null;
            }
        }

        // download to a temp file.
        boolean downloaded = false;
        // Only when no file is at hand is the URL fetched into a new temp file; downloaded marks
        // that file for deletion once it has been processed.
        if (file == null) {

            OutputStream output = null;
            InputStream input = null;
            try {
                file = File.createTempFile("talkplus", ".tmp");
                downloaded = true;
                output = new BufferedOutputStream(new FileOutputStream(file));
                input = new BufferedInputStream(new URL(url).openStream());

                int read = -1;
                byte[] buffer = new byte[100 * 1024];
                while ((read = input.read(buffer, 0, buffer.length)) >= 0) {
                    output.write(buffer, 0, read);
                }
                output.flush();
                output.close();
            } catch (IOException e) {
                // The partial temp file is deleted and file becomes null, which process turns into
                // a null result.
                if (file != null) {
                    file.delete();
                }
                file = null;
            } catch (OutOfMemoryError e) {
                if (file != null) {
                    file.delete();
                }
                file = null;
                // Clearing the memory cache on OutOfMemoryError drops the cached bitmaps to
                // free heap.
                clearCache();
            } finally {
                closeQuietly(input);
                closeQuietly(output);
            }
        }

        // Without a listener the task returns the file itself. A downloaded temp file is deleted
        // only after a listener has processed it.
        Object result = listener != null ? listener.process(file, key, filename) : file;
        if (downloaded && listener != null && file != null) {
            file.delete();
        }
        return result;
    }

    /**
     * Closes c and ignores any IOException; null is accepted. The finally block relies on this to
     * release both streams after a failure, even when output is already closed.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
            }
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        if (listener != null) {
            listener.onResult(result, this);
        }
    }


    /**
     * Hooks that a loader drives in order: onStart on the UI thread; process on the worker thread
     * with the resolved file and doInBackground's key and file name; and onResult on the UI thread
     * with process's return value or a disk-cache bitmap.
     */
    public interface Processor {

        void onStart();
        Object process(File file, String key, String file2);
        void onResult(Object result, BitmapLoader loader);

    }

    /**
     * Size-bounded cache measured with ImageUtils.getBitmapSize. Evicted bitmaps are not
     * recycled, since a view may still be drawing them.
     */
    public class LruBitmapCache implements BitmapCache {
        /**
         * Built in access order, so iteration starts at the least recently read or written entry.
         */
        final LinkedHashMap<String, Bitmap> map;

        /** Current total size of the cached bitmaps. */
        private int currentSize;

        /** Maximum total size of the cached bitmaps. */
        private final int maxSize;

        /**
         * The maximum size comes from ThreadUtil.getMemoryCacheSize and must be positive, or the
         * other constructor throws IllegalArgumentException.
         */
        public LruBitmapCache(Context context) {
            this(ThreadUtil.getMemoryCacheSize(context));
        }

        /**
         * @param maxSize the maximum total size of the cached bitmaps; must be positive.
         */
        public LruBitmapCache(int maxSize) {
            if (maxSize <= 0) {
                throw new IllegalArgumentException("Max size must be positive.");
            }
            this.maxSize = maxSize;
            this.map = new LinkedHashMap<String, Bitmap>(0, 0.75f, true);
        }

        /**
         * Returns the bitmap cached for {@code key}, or null if there is none
         * or it has been recycled.
         */
        @Override
        public Bitmap get(String key) {
            if (key == null) {
                throw new NullPointerException("key == null");
            }
            Bitmap mapValue;
            synchronized (this) {
                mapValue = map.get(key);
                // A recycled bitmap is not returned. removeMatching(key) then drops the entries
                // whose key is this key followed by a newline and further text.
                if (mapValue != null) {
                    if (!mapValue.isRecycled()) return mapValue;
                    else {
                        removeMatching(key);
                    }
                }

                return null;
            }
        }

        /**
         * Caches {@code value} for {@code key} and trims the cache to its maximum size.
         */
        @Override
        public void put(String key, Bitmap value) {
            if (key == null || value == null) {
                throw new NullPointerException("key == null || bitmap == null");
            }
            synchronized (this) {
                // The new value's size is added before any replaced value's size is subtracted, so
                // replacing a key keeps the total consistent.
                currentSize += ImageUtils.getBitmapSize(value);
                Bitmap previous = map.put(key, value);
                if (previous != null) {
                    currentSize -= ImageUtils.getBitmapSize(previous);
                }
            }

            // Trimming runs outside the lock. Example: with maxSize 100 holding A (40) and B (40),
            // putting C (30) gives 110, so the least recently used A is evicted and 70 remains.
            trimToSize(maxSize);
        }

        /**
         * Remove the eldest entries until the total of remaining entries is at or
         * below the requested size. Evicted bitmaps are not recycled.
         *
         * @param maxSize the maximum size of the cache before returning. May be -1
         *            to evict even 0-sized elements.
         */
        private void trimToSize(int maxSize) {
            while (true) {
                String key;
                Bitmap value;
                synchronized (this) {
                    if (currentSize < 0 || (map.isEmpty() && currentSize != 0)) {
                        throw new IllegalStateException(getClass().getName()
                                + ".sizeOf() is reporting inconsistent results!");
                    }

                    // With maxSize -1 a valid total can never be at or below it, so the loop ends
                    // only once the map is empty.
                    if (currentSize <= maxSize || map.isEmpty()) {
                        break;
                    }

                    // The first entry in access order is the least recently used one, so it is
                    // evicted first.
                    Map.Entry<String, Bitmap> toEvict = map.entrySet().iterator().next();
                    key = toEvict.getKey();
                    value = toEvict.getValue();
                    map.remove(key);
                    currentSize -= ImageUtils.getBitmapSize(value);
                }
            }
        }

        /**
         * Evicts all entries from the cache.
         */
        public final void evictAll() {
            trimToSize(-1); // -1 will evict 0-sized elements
        }

        /**
         * Returns the current total size of the cached bitmaps.
         */
        @Override
        public final synchronized int size() {
            return currentSize;
        }

        /**
         * Returns the maximum total size of the cached bitmaps.
         */
        public final synchronized int maxSize() {
            return maxSize;
        }

        @Override
        public final synchronized void clear() {
            evictAll();
        }

        /**
         * Removes every entry whose key is matchingKey, then a newline, then any suffix: the first
         * newline must sit exactly at matchingKey's length and the text before it must equal
         * matchingKey. For matchingKey abc, the key abc plus a newline plus 200 is removed, while
         * abc alone, abcd plus a newline plus 1, and xabc plus a newline plus 1 are kept.
         */
        public final synchronized void removeMatching(String matchingKey) {
            boolean bRemove = false;
            int matchingKeyLen = matchingKey.length();
            Iterator<Map.Entry<String, Bitmap>> eit= map.entrySet().iterator();;
            while (eit.hasNext()) {
                Map.Entry<String, Bitmap> entry = eit.next();
                String key = entry.getKey();
                Bitmap value = entry.getValue();
                // 10 is the newline character
                int loc = key.indexOf(10);
                if (loc == matchingKeyLen) {
                    String prefix = key.substring(0, loc);
                    if (prefix.equals(matchingKey)) {
                        eit.remove();
                        currentSize -= ImageUtils.getBitmapSize(value);
                        bRemove = true;
                    }
                }
            }
            // The cache is trimmed again only when something was removed.
            if (bRemove) {
                trimToSize(maxSize);
            }
        }
    }

    /**
     * EMPTY is an implementation that stores nothing and always reports size 0.
     */
    public static interface BitmapCache {

        /**
         * A cache that stores nothing.
         */
        public final BitmapCache EMPTY = new BitmapCache() {
            @Override
            public Bitmap get(String key) {
                return null;
            }

            @Override
            public void put(String key, Bitmap value) {}

            @Override
            public int size() {
                return 0;
            }

            @Override
            public void clear() {}
        };

        /**
         * Returns the bitmap cached for {@code key}, or null if there is none.
         */
        Bitmap get(String key);

        /**
         * Caches {@code value} for {@code key}.
         */
        void put(String key, Bitmap value);

        /**
         * Returns the current total size of the cached entries.
         */
        public int size();

        /**
         * Removes all entries from the cache.
         */
        void clear();
    }


    /**
     * Defers a request until the ImageView is laid out. Before each draw it checks the view's
     * size; once both sides are positive it unregisters itself and loads with that size and the
     * view as target.
     */
    static class ViewSizeWaiter implements ViewTreeObserver.OnPreDrawListener {
        /**
         * A weak reference, so the pending waiter does not by itself keep the view reachable.
         */
        WeakReference<ImageView> viewRef;
        RequestBuilder request;

        ViewSizeWaiter(RequestBuilder requestBuilder, ImageView target) {
            request = requestBuilder;
            viewRef = new WeakReference<ImageView>(target);

            final ViewTreeObserver observer = target.getViewTreeObserver();
            observer.addOnPreDrawListener(this);
        }

        /**
         * Always returns true, so a draw is never cancelled; a collected view, a dead observer or
         * a non-positive size leaves the check for a later frame.
         */
        @Override public boolean onPreDraw() {
            ImageView target = viewRef.get();

            if (target != null) {
                // The observer is fetched from the view again, because the one obtained at
                // registration may no longer be alive.
                final ViewTreeObserver observer = target.getViewTreeObserver();
                if (!observer.isAlive()) {
                    return true;
                }

                int w = target.getWidth();
                int h = target.getHeight();

                if (w <= 0 || h <= 0) {
                    return true;
                }

                observer.removeOnPreDrawListener(this);
                request.setSize(w, h).setTarget(target).build().load();
            }
            return true;
        }

        /**
         * The listener is unregistered only if the view still exists and its current observer is
         * alive; otherwise nothing happens.
         */
        void cancel() {
            ImageView target = viewRef.get();

            if (target != null) {
                final ViewTreeObserver observer = target.getViewTreeObserver();
                if (!observer.isAlive()) {
                    return;
                }
                observer.removeOnPreDrawListener(this);
            }
        }
    }
}
