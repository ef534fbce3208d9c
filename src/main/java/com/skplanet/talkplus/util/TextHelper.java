/*
 * Static text helpers: fixed-length splitting, MD5 hex digests, Bundle lookups with defaults,
 * search by Hangul initial consonant (chosung), keyword highlighting with spans, and won
 * formatting. The methods are mostly independent. indexOfChosung builds on stripDiacritics,
 * isChosung and toChosung.
 */
package com.skplanet.talkplus.util;

import android.os.Bundle;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;

import com.skplanet.talkplus.model.SellerMessage;
import com.skplanet.talkplus.view.ClickableModelSpan;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextHelper {
    public static List<String> splitByLength(String s, final int len) {

        // The capacity is the rounded-up quotient. A string of length 10 with len 4 gives 3 parts:
        // "abcd", "efgh" and "ij". An empty string gives an empty list, and len 0 throws
        // ArithmeticException.
        List<String> parts = new ArrayList<String>((s.length() + len - 1) / len);

        for (int start = 0 ; start < s.length() ; start += len) {
            parts.add(s.substring(start, Math.min(s.length(), start + len)));
        }

        return parts;
    }

    public static String md5(String stringToConvert) {
        String md5String = "";
        try {
            MessageDigest messageDigestMD5 = MessageDigest.getInstance("MD5");
            // getBytes with no charset uses the platform default, so the digest depends on that
            // encoding.
            messageDigestMD5.update(stringToConvert.getBytes());
            byte[] bytes = messageDigestMD5.digest();
            StringBuffer hexStringBuffer = new StringBuffer();
            for (int index = 0 ; index < bytes.length ; index++) {
                // Masking with 0xFF maps negative bytes to 0..255. One-digit values are padded, so
                // 0x0A becomes "0a", and the result is always 32 hex characters. When MD5 is
                // unavailable, "" is returned.
                String br_hex = Integer.toHexString(bytes[index] & 0xFF);
                if (1 == br_hex.length()) {
                    br_hex = String.format("0%s", br_hex);                }
                hexStringBuffer.append(br_hex);
            }
            md5String = hexStringBuffer.toString();
        } catch (NoSuchAlgorithmException e) {
            Logger2.logException(e);
        }

        return md5String;
    }

    public static Long parseHexLong(String hex) {
        // Throws NumberFormatException for invalid input or for values above Long.MAX_VALUE, such
        // as "ffffffffffffffff".
        return Long.parseLong(hex, 16);
    }

    public static boolean isNullOrEmpty(String string) {
        return string == null || string.length() == 0;
    }

    public static String defaultIfEmpty(String string, String defaultString) {
        // A null or empty string yields defaultString, and a null default yields "".
        return TextUtils.isEmpty(string) ? defaultString == null ? "" : defaultString : string;
    }

    public static final int HANGUL_BASE = 0xAC00;

    /**
     * Returns the first index in string where chosung matches, comparing Hangul syllables
     * by their initial consonant; -1 if there is no match.
     */
    public static int indexOfChosung(String string, String chosung, boolean ignoreCase) {
        if (ignoreCase) {
            string = string.toLowerCase();
            chosung = chosung.toLowerCase();
        }
        String stripString = null;
        try {
            // The stripped copy lets an accented letter match its base letter, for example "é"
            // matching "e". NFD also splits precomposed characters, Hangul syllables included, so
            // the copy can be longer than string. An index beyond its end falls back to the
            // original char in the catch below.
            stripString = stripDiacritics(string);
        } catch (Exception e) {
            Logger2.logException(e);
            stripString = string;
        }

        boolean isEqual = true;
        final int chosungLen = chosung.length();
        // If chosung is longer than string, last is negative and -1 is returned. An empty chosung
        // leaves isEqual true and returns 0.
        for (int start = 0, last = string.length() - chosungLen ; start <= last ; ++start) {
            for (int index = 0 ; index < chosungLen ; ++index) {
                char srcC = string.charAt(start + index);
                char dstC = chosung.charAt(index);
                char stripC;
                try {
                    stripC = stripString.charAt(start + index);
                } catch (Exception e) {
                    stripC = srcC;
                }

                isEqual = false;
                // A consonant in the query is compared with the initial consonant of the source
                // character. For example, "ㅎ" matches "한".
                if (isChosung(dstC)) {
                    final char cho = toChosung(srcC);
                    if (cho == dstC) {
                        isEqual = true;
                    }
                }
                else if (srcC == dstC) {
                    isEqual = true;
                }

                // The stripped character is tried only when stripping changed the string.
                if (! isEqual && ! string.equals(stripString)) {
                    if (isChosung(dstC)) {
                        final char cho = toChosung(stripC);
                        if (cho == dstC) {
                            isEqual = true;
                        }
                    }
                    else if (stripC == dstC) {
                        isEqual = true;
                    }
                }

                if (! isEqual) {
                    break;
                }
            }
            if (isEqual) {
                return start;
            }
        }
        return -1;
    }

    public static String stripDiacritics(String stringEn) {
        String string = Normalizer.normalize(stringEn, Normalizer.Form.NFD);
        Pattern pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
        Matcher matcher = pattern.matcher(string);
        string = matcher.replaceAll("");
        return string;
    }

    public static boolean isChosung(char c) {
        // The range also contains cluster letters such as 'ㄳ'. toChosung never returns those, so a
        // query character of that kind matches only the same literal character.
        return 'ㄱ' <= c && c <= 'ㅎ';
    }

    public static final char[] CHOSEONG_JAMO = {
            'ㄱ', 'ㄲ', 'ㄴ', 'ㄷ', 'ㄸ', 'ㄹ', 'ㅁ', 'ㅂ', 'ㅃ', 'ㅅ',
            'ㅆ', 'ㅇ', 'ㅈ', 'ㅉ', 'ㅊ', 'ㅋ', 'ㅌ', 'ㅍ', 'ㅎ'
    };
    /**
     * 21 medial vowels × 28 finals = 588 syllables share each initial consonant.
     */
    final static public int CHOSEONG_STRIDE = 21 * 28;    /* 중성 + 종성 */

    public static final int HANGUL_END = 0xD7A3;

    public static char toChosung(char c) {
        if (HANGUL_BASE <= c && c <= HANGUL_END) {
            // For "한" (0xD55C): (54620 - 44032) / 588 = 18, which is 'ㅎ'. Characters outside the
            // syllable block are returned unchanged.
            final int index = (c - HANGUL_BASE) / CHOSEONG_STRIDE;
            return CHOSEONG_JAMO[index];
        }
        return c;
    }

    public static String toDecimalString(int value) {
        String formatting = "%d";
        String formatted = String.format(formatting, value);

        return formatted;
    }

    public static String getStringOrDefault(Bundle bundle, String key, String defaultValue) {
        String output = defaultValue;

        if (bundle != null) {
            // A missing key and a stored null value both yield defaultValue.
            String value = bundle.getString(key);
            if (value != null) {
                output = value;
            }
        }

        return output;
    }

    public static Integer getIntOrDefault(Bundle bundle, String key, Integer defaultValue) {
        Integer output = defaultValue;

        // containsKey is checked because getInt returns 0 for a missing key, which would hide the
        // default. getBooleanOrDefault does the same, since a missing key there reads as false.
        Integer value = bundle != null && bundle.containsKey(key) ? Integer.valueOf(bundle.getInt(key)) : null;
        if (value != null) {
            output = value;
        }

        return output;
    }
    public static Boolean getBooleanOrDefault(Bundle bundle, String key, Boolean defaultValue) {
        Boolean output = defaultValue;

        Boolean value = bundle != null && bundle.containsKey(key) ? Boolean.valueOf(bundle.getBoolean(key)) : null;
        if (value != null) {
            output = value;
        }

        return output;
    }

    public static void highlightText(Spannable spannable, SellerMessage sellerMessageKeywords, ClickableModelSpan modelSpan) {
        // Pattern.quote makes the keyword match literally, even if it contains regex characters.
        // The same modelSpan object is set at each match, and setting an attached span again moves
        // it, so only the last match stays clickable. Every match keeps its own underline and
        // color spans.
        Pattern pattern = Pattern.compile(Pattern.quote(sellerMessageKeywords.getKeyword()));
        Matcher matcher = pattern.matcher(spannable);
        while(matcher.find()) {
            int startIndex = matcher.start();
            if(startIndex >= 0) {
                spannable.setSpan(modelSpan, startIndex, startIndex + sellerMessageKeywords.getKeyword().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new UnderlineSpan(), startIndex,  startIndex + sellerMessageKeywords.getKeyword().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // INCLUSIVE_INCLUSIVE lets the color spread to text inserted at either edge. The
                // underline does not spread.
                spannable.setSpan(new ForegroundColorSpan(0xFF0B76C8), startIndex,  startIndex + sellerMessageKeywords.getKeyword().length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }
    }

    /**
     * Groups digits by three with ',', so 1234567 becomes "1,234,567". The currency symbol comes
     * from Currency for the Korean locale, as reported in the default locale, and is joined to the
     * number with a space.
     */
    public static String formatWon(int num) {
        DecimalFormat formatter = new DecimalFormat();
        DecimalFormatSymbols symbol = new DecimalFormatSymbols();
        symbol.setGroupingSeparator(',');
        formatter.setGroupingSize(3);
        formatter.setGroupingUsed(true);
        formatter.setDecimalFormatSymbols(symbol);

        String won = formatter.format(num);
        String sign = Currency.getInstance(Locale.KOREA).getSymbol();
        return sign + " " + won;
    }
}
