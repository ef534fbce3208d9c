/*
 * Maps emoticon text codes to drawable resource ids and returns them as BitmapSource objects. A
 * lazily created singleton loads the mapping once, using a typed array of images and a string
 * array of "|"-separated codes in which the i-th code of each entry maps to image i. getEmoticon
 * looks up codes in that map. getAllEmoticons builds its list from a separate "|"-separated string
 * resource. containsEmoticon only tests whether text holds a parenthesised token.
 */
package com.skplanet.talkplus.chat;

import android.content.Context;
import android.content.res.TypedArray;

import com.skplanet.talkplus.AppContextHolder;
import com.skplanet.talkplus.R;
import com.skplanet.talkplus.view.BitmapSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmoticonManager2 {

    /**
     * Declared volatile so that the double-checked locking in getInstance never hands out a partly
     * constructed manager.
     */
    private static volatile EmoticonManager2 instance = null;

    private Context context;

    private Map<String, Integer> emoticonIds;

    /**
     * Matches "(" followed by any run of characters other than '(', '^' and ')', then ")"; in "hi
     * (smile) there" it finds "(smile)".
     */
    public static final Pattern PARENTHESIS_PATTERN = Pattern.compile("\\([^(^)]*\\)");

    TypedArray emoticonImages = null;

    private EmoticonManager2(Context context) {
        this.context = context;

        loadEmoticons();
    }

    public static EmoticonManager2 getInstance() {
        if (instance == null) {
            synchronized (EmoticonManager2.class) {
                if (instance == null) { // check if the instance is already created after obtaining the lock
                    instance = new EmoticonManager2(AppContextHolder.context);
                }
            }
        }
        return instance;
    }

    private void loadEmoticons() {
        emoticonImages = context.getResources().obtainTypedArray(R.array.emoticons);
        emoticonIds = new HashMap<String, Integer>();

        // from the emoticon text array into emoticonIds hashmap
        String emoticonTexts[] =
                context.getResources().getStringArray(R.array.l7d_emoticon_texts);
        for (String text:emoticonTexts){
            String strs[] = text.split("\\|");
            for (int i=0; i<strs.length; i++){
                // Every entry restarts at index 0, so "(a)|(b)" maps "(a)" to image 0 and "(b)" to
                // image 1, and a code repeated in a later entry overwrites the earlier one; an
                // index with no resource stores -1.
                emoticonIds.put(strs[i], emoticonImages.getResourceId(i, -1));
            }
        }

    }

    /**
     * Returns null for an unknown code or a -1 id; otherwise the code itself becomes the cache
     * key.
     */
    public BitmapSource getEmoticon(String text) {
        final BitmapSource bitmapSource = new BitmapSource();
        bitmapSource.setCacheKey(text);

        Integer id = emoticonIds.get(text);
        if (id != null && id >= 0) {
            bitmapSource.setResourceId(id);
        } else {
            return null;
        }
        return bitmapSource;
    }

    public List<BitmapSource> getAllEmoticons() {
        List<BitmapSource> list = new ArrayList<BitmapSource>();
        final String emoticonText = context.getString(R.string.emoticon_text);
        final String emoticonTexts[] = emoticonText.split("\\|");
        for(int i=0; i<emoticonTexts.length; i++) {
            // A code with no image adds a null element, so the list keeps one slot per code in
            // resource order.
            list.add(getEmoticon(emoticonTexts[i]));
        }

        return list;
    }

    public boolean containsEmoticon(String text) {
        Matcher matcher = PARENTHESIS_PATTERN.matcher(text);
        // Succeeds on any parenthesised run anywhere in the text, whether or not it is a known
        // emoticon code.
        return matcher.find();
    }
}
