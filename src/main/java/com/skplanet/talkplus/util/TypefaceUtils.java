/*
 * Maps a numeric text style (0 regular, 1 bold, 2 medium, 3 heavy) to a font path stored in string
 * resources, then loads the font from an absolute file path or from assets. Loaded fonts are
 * cached per style in a static SparseArray until clearCache. applyTextStyle reads the style from a
 * view's XML attributes and sets the typeface; getTypeface only forwards to getTypefaceForStyle.
 */
package com.skplanet.talkplus.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.TextView;

import com.skplanet.talkplus.R;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class TypefaceUtils {

    /**
     * TextView에 지정된 스타일을 사용하도록 한다.
     */
    public static void applyTextStyle(TextView view, Context context, AttributeSet attrs) {
        if (attrs != null) {
            // The TypedArray is recycled as soon as the value is read, before any font is loaded.
            TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.TalkPlusTextView);
            int textStyle = -1;

            if (styledAttrs.hasValue(R.styleable.TalkPlusTextView_textStyle)) {
                textStyle = styledAttrs.getInt(R.styleable.TalkPlusTextView_textStyle, -1);
            }

            styledAttrs.recycle();

            // -1 means the attribute was not set, so the view keeps its current typeface.
            if (-1 != textStyle) {
                Typeface tf = getTypeface(context, textStyle);
                view.setTypeface(tf);
            }
        }
    }

    public static void applyTypeface(@NonNull TextView view, @NonNull Typeface tf) {
        // The subpixel and anti-alias flags are ORed in, so the view's other paint flags stay as
        // they were.
        view.setPaintFlags(view.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        view.setTypeface(tf);
    }

    public static Typeface getTypefaceForStyle(Context context, int textStyle) {
        Typeface tf = typefaceCache.get(textStyle);
        if (null == tf) {
            tf = resolveStyleFont(context, textStyle);

            // Typeface.DEFAULT is not cached, so a style whose font could not be resolved is
            // looked up again on the next call.
            if (!tf.equals(Typeface.DEFAULT)) {
                typefaceCache.put(textStyle, tf);
            }
        }

        return tf;
    }

    public static Typeface getTypeface(Context context, int textStyle) {
        return getTypefaceForStyle(context, textStyle);
    }

    /**
     * Keyed by text style and shared by every caller in the process.
     */
    private static final SparseArray<Typeface> typefaceCache = new SparseArray<Typeface>(22);

    private static Typeface resolveStyleFont(Context context, int style) {
        String fontPath = null;

        switch(style) {
            case 1:
                try {
                    // A failed resource lookup is swallowed and leaves fontPath null, which leads
                    // to Typeface.DEFAULT below. The other cases work the same way.
                    fontPath = context.getResources().getString(R.string.tp_font_bold);
                } catch(Exception e) {
                }
                break;
            case 2:
                try {
                    fontPath = context.getResources().getString(R.string.tp_font_medium);
                } catch(Exception e) {
                }
                break;
            case 3:
                try {
                    fontPath = context.getResources().getString(R.string.tp_font_heavy);
                } catch(Exception e) {
                }
                break;
            case 0:
                try {
                    fontPath = context.getResources().getString(R.string.tp_font_regular);
                } catch(Exception e) {
                }
                break;
            default:
                break;
        }

        boolean hasCustomFont = !TextUtils.isEmpty(fontPath);
        // The font is probed first so that a missing file returns DEFAULT without attempting to
        // create a Typeface.
        if (hasCustomFont && fontExists(context.getAssets(), fontPath)) {
           return createTypeface(context, fontPath);
        }

        return Typeface.DEFAULT;
    }

    public static Typeface createTypeface(Context context, String assetFileOrPath) {
        Typeface typeface = null;

        try {
            // A leading "/" marks a filesystem path. Any other value is taken as relative to the
            // assets root.
            if (assetFileOrPath.startsWith("/")) {
                typeface = Typeface.createFromFile(assetFileOrPath);
            } else {
                typeface = Typeface.createFromAsset(context.getAssets(), assetFileOrPath);
            }
        } catch(RuntimeException rte) {
        }

        // Never returns null; any RuntimeException during loading yields Typeface.DEFAULT.
        return typeface == null ? Typeface.DEFAULT : typeface;
    }

    /**
     * Checks existence by opening and closing a stream. Any FileNotFoundException or IOException
     * gives false.
     */
    private static boolean fontExists(AssetManager assetManager, String assetFileOrPath) {
        boolean success = false;

        if (!TextUtils.isEmpty(assetFileOrPath)) {
            InputStream is = null;

            try {
                if (assetFileOrPath.startsWith("/")) {
                    is = new FileInputStream(assetFileOrPath);
                } else {
                    is = assetManager.open(assetFileOrPath);
                }

                if (is != null) {
                    is.close();
                    success = true;
                }
            } catch(FileNotFoundException fnfe) {
            } catch(IOException ioe) {
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch(IOException ioe) {
                        Logger2.logException(ioe);
                    }
                }
            }
        }

        return success;
    }

    public static void clearCache() {
        typefaceCache.clear();
    }
}
