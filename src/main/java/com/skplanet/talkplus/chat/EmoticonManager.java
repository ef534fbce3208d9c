/*
 * A lazily created singleton that looks up emoticon images by key text and turns those keys inside
 * text into ImageSpans of a fixed pixel size. Lookups check a local map first and fall back to
 * EmoticonManager2, and every result, null included, is stored in that map. Text is scanned either
 * with EmoticonManager2.PARENTHESIS_PATTERN (applyEmoticons, adjustOffset) or with a character
 * scan that pairs '(' with ')' (parseRange, insertTextWithEmoticons). Icon sizes are converted
 * from dp to pixels once, from the application context, and the grid values are derived from the
 * screen width.
 */
package com.skplanet.talkplus.chat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.EditText;

import com.skplanet.talkplus.AppContextHolder;
import com.skplanet.talkplus.util.DisplayUtils;
import com.skplanet.talkplus.util.ThreadUtil;
import com.skplanet.talkplus.view.BitmapSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;

public class EmoticonManager {
    /**
     * Icon edge lengths in dp, converted to pixels once in the constructor.
     */
    private static final int ICON_SIZE_TINY = 20;
    private static final int ICON_SIZE_SMALL = 25;
    private static final int ICON_SIZE_MEDIUM = 28;
    private static final int ICON_SIZE_LARGE = 38;
    private static final int ICON_SIZE_MINI = 19; // unused.

    /**
     * A key that EmoticonManager2 does not know is stored with null, so later lookups return null
     * without asking it again.
     */
    private HashMap<String, BitmapSource> emoticonCache = new HashMap<String, BitmapSource>();

    private int smallIconPx, largeIconPx, mediumIconPx, tinyIconPx;

    private static volatile EmoticonManager instance = null;
    private Context context;

    /**
     * With a null context every pixel size stays 0.
     */
    private EmoticonManager (Context context) {
        this.context  = context;
        if (this.context != null) {
            smallIconPx = DisplayUtils.dpToPx(this.context, ICON_SIZE_SMALL);
            largeIconPx = DisplayUtils.dpToPx(this.context, ICON_SIZE_LARGE);
            mediumIconPx = DisplayUtils.dpToPx(this.context, ICON_SIZE_MEDIUM);
            tinyIconPx = DisplayUtils.dpToPx(this.context, ICON_SIZE_TINY);
        }
    }

    /**
     * Double-checked locking: the volatile field is read once into a local on the fast path and
     * read again under the class lock, so only one instance is created.
     */
    public static EmoticonManager getInstance() {
        EmoticonManager singleton = instance;
        if (singleton == null) {
            synchronized (EmoticonManager.class) {
                singleton = instance;
                if (singleton == null) {
                    singleton = new EmoticonManager(AppContextHolder.context);
                    instance = singleton;
                }
            }
        }
        return singleton;
    }

    /**
     * Keeps EmoticonManager2's order but substitutes any instance already cached under the same
     * cache key, so repeated calls return the same objects; the received list is emptied
     * afterwards.
     */
    public List<BitmapSource> getEmoticons() {
        List<BitmapSource> list = EmoticonManager2.getInstance().getAllEmoticons();
        List<BitmapSource> result = new ArrayList<BitmapSource>(list.size());

        for (BitmapSource e : list) {
            if (emoticonCache.containsKey(e.getCacheKey())) {
                result.add(emoticonCache.get(e.getCacheKey()));
            } else {
                emoticonCache.put(e.getCacheKey(), e);
                result.add(e);
            }
        }

        list.clear();

        return result;
    }

    public BitmapSource getEmoticon(String key) {

        BitmapSource r = null;

        if (emoticonCache.containsKey(key)) {
            r = emoticonCache.get(key);
        } else {
            r = EmoticonManager2.getInstance().getEmoticon(key);
            emoticonCache.put(key, r);
        }

        return r;
    }

    /**
     * Spans made here for the editor always use the small icon size.
     */
    private ImageSpan createSpan(BitmapSource e) {
        Drawable d = e.getDrawable(context);
        d.setBounds(0, 0, smallIconPx, smallIconPx);
        return new ImageSpan(d);
    }

    /**
     * Uses the tiny size (20dp), not smallIconPx.
     */
    public Spannable applySmallEmoticons(Spannable span) {
        return applyEmoticons(span, tinyIconPx);
    }

    public Spannable applyMediumEmoticons(Spannable span) {
        return applyEmoticons(span, mediumIconPx);
    }

    /**
     * Match positions from span.toString() share indices with the spannable. Unknown keys stay as
     * text, existing spans are kept, and EXCLUSIVE_EXCLUSIVE keeps text typed at either edge
     * outside the image.
     */
    public Spannable applyEmoticons(Spannable span, int px) {
        Matcher m = EmoticonManager2.PARENTHESIS_PATTERN.matcher(span.toString());
        while (m.find()) {
            String key = m.group();
            int start = m.start();
            int end = m.end();
            BitmapSource emoticon = getEmoticon(key);
            if (emoticon != null) {
                Drawable d = emoticon.getDrawable(context);
                d.setBounds(0, 0, px, px);
                span.setSpan(new ImageSpan(d), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return span;
    }

    /**
     * An offset strictly inside a match moves to the match start. For a match covering [2, 9),
     * offset 5 becomes 2, while 2 and 9 are returned unchanged.
     */
    public static int  adjustOffset(String text, int offset) {
        Matcher m = EmoticonManager2.PARENTHESIS_PATTERN.matcher(text);
        while (m.find()) {
            int start = m.start();
            int end = m.end();
            if (offset > start && offset < end) {
                offset = start;
                break;
            }
        }

        return offset;
    }

    public boolean isEmoticon(String s) {
        return EmoticonManager2.getInstance().containsEmoticon(s);
    }

    /**
     * Inserts the key at the later selection end without replacing the selection, then covers it
     * with a span. A missing selection (-1) is clamped to 0, and one past the end is clamped to
     * the length.
     */
    public void insertEmoticon(EditText editor, BitmapSource emoticon) {
        String key = emoticon.getCacheKey();
        Editable editable = editor.getText();
        int start = editor.getSelectionStart();
        int end = editor.getSelectionEnd();
        int sel = start > end ? start : end;
        if(sel <= 0) sel = 0;
        if(sel >= editable.length()) sel = editable.length();
        ImageSpan span =  EmoticonManager.getInstance().createSpan(emoticon);
        editable.insert(sel, key);
        editable.setSpan(span, sel, sel + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * A '(' restarts the candidate, and a later ')' completes it if at least one character lies
     * between them; the completed candidate is spanned at its '(' position. For a((ok) the
     * candidate is (ok) at index 2, while () is ignored. start + count must not exceed s.length().
     */
    public void parseRange(Editable s, int start, int count) {
        StringBuilder sb = new StringBuilder();
        boolean bStarted = false;
        int emoticonStartIdx = 0;
        for (int i = start; i < start + count; i++) {
            char ch = s.charAt(i);
            if (ch == '(') {
                if (sb.length() > 0) sb.delete(0, sb.length());
                sb.append(ch);
                bStarted = true;
                emoticonStartIdx = i;
            } else if (ch == ')') {
                if (bStarted && sb.length() >= 2) {
                    sb.append(ch);
                    spanSegment(s, sb.toString(), emoticonStartIdx);
                    sb.delete(0, sb.length());
                    bStarted = false;
                } else {
                    sb.append(ch);
                }
            } else {
                sb.append(ch);
            }
        }

    }

    /**
     * Uses the same scan as parseRange, but first appends the text before each '(' and, at the
     * end, any trailing text. For hi (a) x, hi and a space go in as text, (a) is offered as an
     * emoticon, and a space and x follow as text.
     */
    public void insertTextWithEmoticons(EditText editor, String text) {
        int length = text.length();
        StringBuilder sb = new StringBuilder();
        boolean bStarted = false;
        for (int i = 0; i < length; i++) {
            char ch = text.charAt(i);
            if (ch == '(') {
                if (sb.length() > 0) {
                    appendSegment(editor, sb.toString(), false);
                    sb.delete(0, sb.length());
                }
                sb.append(ch);
                bStarted = true;
            } else if (ch == ')') {
                if (bStarted && sb.length() >= 2) {
                    sb.append(ch);
                    appendSegment(editor, sb.toString(), true);
                    sb.delete(0, sb.length());
                    bStarted = false;
                } else {
                    sb.append(ch);
                }
            } else {
                sb.append(ch);
            }
        }

        if (sb.length() > 0) {
            appendSegment(editor, sb.toString(), false);
            sb.delete(0, sb.length());
        }
    }

    /**
     * Only candidates that getEmoticon finds become emoticons; other candidates are appended as
     * plain text, like ordinary segments.
     */
    private void appendSegment(EditText editor, String segment, boolean isEmoticonSearch) {

        Editable editable = editor.getText();
        if (isEmoticonSearch) {
            BitmapSource emoticon = getEmoticon(segment);
            if (emoticon != null) {
                insertEmoticon(editor, emoticon);
            } else {
                editable.append(segment);
            }
        } else {
            editable.append(segment);
        }
    }

    private void spanSegment(Editable s, String segment, int start) {
        BitmapSource emoticon = getEmoticon(segment);
        if (emoticon != null) {
            setEmoticonSpan(s, emoticon, start);
        }
    }

    private void setEmoticonSpan(Editable editable, BitmapSource emoticon, int sel) {
        String key = emoticon.getCacheKey();
        ImageSpan span =  EmoticonManager.getInstance().createSpan(emoticon);
        editable.setSpan(span, sel, sel + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public int getLargeSize() {
        return largeIconPx;
    }

    public int getSmallSize() {
        return smallIconPx;
    }

    /**
     * get emoticon item column count.
     * @return column count.
     */
    public int getColumnCount(){

        // Columns are the number of large icons that fit across the screen, minus 7 with wide
        // margins or 3 otherwise. For a 1080 px screen and a 114 px icon that is 9 - 3 = 6.
        int operator_different_dpvalue = ThreadUtil.useWideMargin() ? 7 : 3;

        return (ThreadUtil.getScreenWidth() / DisplayUtils.dpToPx(context, ICON_SIZE_LARGE)) - operator_different_dpvalue;
    }

    /**
     * get padding size
     * @return left & right padding size
     */
    public int getPadding(){

        // With 1080 px, 114 px icons and 6 columns, integer division gives (1080 - 684) / 12 - 2 =
        // 31. A column count of 0 makes the division throw ArithmeticException.
        int deviceWidth = ThreadUtil.getScreenWidth();
        int iconSize = DisplayUtils.dpToPx(context, ICON_SIZE_LARGE);
        int columnCount = getColumnCount();

        // each column has the same padding on its left and right side
        return (deviceWidth - (iconSize * columnCount)) / (columnCount * 2) - 2 ;

    }

}
