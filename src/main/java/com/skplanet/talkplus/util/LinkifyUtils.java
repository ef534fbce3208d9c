/*
 * Finds web URLs, email addresses, phone numbers and street addresses in text and turns them into
 * clickable URLSpan objects. addLinks clears every existing URLSpan, collects a LinkRange for each
 * candidate whose flag is set in the mask, sorts the ranges and drops overlapping ones, then spans
 * the survivors. addLinksToView runs the same pass on a TextView's text and switches the view to
 * LinkMovementMethod when anything was linked. The applyPattern family links the matches of any
 * regex under one scheme. It does not clear old spans and does not prune overlaps.
 */
package com.skplanet.talkplus.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.Patterns;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LinkifyUtils {
    /**
     * The flags are single bits that callers OR together into the mask for addLinks; FLAG_ALL is
     * 0x0F, which enables all four kinds.
     */
    public static final int FLAG_WEB_URLS = 0x01;
    public static final int FLAG_EMAIL = 0x02;
    public static final int FLAG_PHONE = 0x04;
    public static final int FLAG_MAP = 0x08;
    public static final int FLAG_ALL = (FLAG_WEB_URLS | FLAG_EMAIL | FLAG_PHONE | FLAG_MAP);

    private static final int MAX_COUNT = 5;

    /**
     * A candidate link: the final url and the half-open range [start, end) that it covers in the
     * source text.
     */
    static class LinkRange {
        String url;
        int start;
        int end;
    }

    public interface MatchFilter {
        /**
         * Examines the character span matched by the pattern and determines if
         * the match should be turned into an actionable link.
         *
         * @param s     The body of text against which the pattern
         *              was matched
         * @param start The index of the first character in s that was
         *              matched by the pattern - inclusive
         * @param end   The index of the last character in s that was
         *              matched - exclusive
         *
         * @return Whether this match should be turned into a link
         */
        boolean accept(CharSequence s, int start, int end);
    }

    public interface MatchTransform {
        /**
         * If pattern matching is used, this optional function can be used to modify the url
         * given the matched result before it is turned into a link.
         *
         * @param match The pattern match to convert into a url.
         * @param url The url that is currently in the match.
         */
        String transform(Matcher match, String url);
    }

    /**
     * Filter to accept matches that are not immediately preceded by '@'.
     */
    public static final MatchFilter
            NOT_AT_PREFIX_FILTER = new MatchFilter() {
        @Override
        public final boolean accept(CharSequence s, int start, int end) {
            return start == 0 || s.charAt(start-1) != '@';
        }
    };

    public static final boolean addLinks(Spannable text, int mask) {
        // Returning before the removal loop means a zero mask leaves the text's existing links
        // untouched.
        if (mask == 0) {
            return false;
        }

        // Every URLSpan over the whole text is removed, including ones this class did not add, so
        // calling addLinks again rebuilds the links rather than stacking a second set.
        URLSpan[] old = text.getSpans(0, text.length(), URLSpan.class);
        for (int i = old.length - 1; i >= 0; i--) {
            text.removeSpan(old[i]);
        }

        ArrayList<LinkRange> links = new ArrayList<LinkRange>();

        if ((mask & FLAG_WEB_URLS) != 0) {
            collectMatches(links, text, Patterns.WEB_URL, new String[] { "http://", "https://", "rtsp://" },
                    NOT_AT_PREFIX_FILTER, null);
        }

        if ((mask & FLAG_EMAIL) != 0) {
            collectMatches(links, text, Patterns.EMAIL_ADDRESS, new String[] { "mailto:" },
                    null, null);
        }

        if ((mask & FLAG_PHONE) != 0) {
            // Not through collectMatches: a tel: url has no host, so ALLOWED_URL would drop it.
            Matcher phone = Patterns.PHONE.matcher(text);
            while (phone.find()) {
                LinkRange range = new LinkRange();
                // Only digits and '+' are kept, so a match such as "(02) 123-4567" becomes
                // "tel:021234567".
                range.url = "tel:" + Patterns.digitsAndPlusOnly(phone);
                range.start = phone.start();
                range.end = phone.end();
                links.add(range);
            }
        }

        if ((mask & FLAG_MAP) != 0) {
            collectAddressLinks(links, text);
        }

        boolean linked = false;
        // Ranges from different flags can cover the same text, such as a domain inside an email
        // address, so they must be resolved before any span is set.
        sortAndRemoveOverlaps(links);

        if (links.size() != 0) {
            for (LinkRange link : links) {
                addUrlSpan(link.url, link.start, link.end, text);

                linked = true;
            }
        }

        return linked;
    }

    /**
     * Returns true only if at least one link was added. A Spannable text is changed in place, so
     * setText is needed only for the copy made in the other branch.
     */
    public static final boolean addLinksToView(TextView view, int mask) {
        boolean linked = false;
        if (mask == 0) {
            return linked;
        }

        CharSequence text = view.getText();
        if (text instanceof Spannable) {
            if (addLinks((Spannable) text, mask)) {
                linked = true;
                ensureLinkMovement(view);
            }
        } else {
            SpannableString string = SpannableString.valueOf(text);
            if (addLinks(string, mask)) {
                linked = true;
                ensureLinkMovement(view);
                view.setText(string);
            }
        }

        return linked;
    }

    /**
     * The null test is covered by the instanceof test. An existing LinkMovementMethod is kept, and
     * nothing is set when the view has links-clickable turned off.
     */
    private static final void ensureLinkMovement(TextView view) {
        if (view.getMovementMethod() == null ||
                ! (view.getMovementMethod() instanceof LinkMovementMethod)) {
            if (view.getLinksClickable()) {
                view.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }

    public static final void applyPatternToView(TextView view, Pattern pattern, String scheme) {
        applyPatternToViewFiltered(view, pattern, scheme, null, null);
    }

    public static final void applyPatternToViewFiltered(TextView view, Pattern pattern, String scheme,
                                                  MatchFilter matchFilter, MatchTransform transformFilter) {
        // setText and the movement method are applied only when at least one match was linked.
        // Otherwise the view is left as it was.
        SpannableString string = SpannableString.valueOf(view.getText());
        if (applyPatternFiltered(string, pattern, scheme, matchFilter, transformFilter)) {
            view.setText(string);
            ensureLinkMovement(view);
        }
    }

    public static final boolean applyPattern(Spannable spannable, Pattern pattern, String scheme) {
        return applyPatternFiltered(spannable, pattern, scheme, null, null);
    }

    public static final boolean applyPatternFiltered(Spannable spannable, Pattern pattern, String scheme,
                                                     MatchFilter matchFilter, MatchTransform transformFilter) {
        // A null scheme becomes "", which prefixes nothing. Lowercasing with Locale.ROOT keeps
        // locale-specific case rules from altering ASCII scheme letters.
        if (scheme == null) {
            scheme = "";
        }
        scheme = scheme.toLowerCase(Locale.ROOT);

        final Matcher match = pattern.matcher(spannable);
        boolean linked = false;

        // Each accepted match gets its own span. Running this twice on the same text puts a second
        // URLSpan on the same ranges.
        while (match.find()) {
            final int start = match.start();
            final int end = match.end();

            if (matchFilter == null || matchFilter.accept(spannable, start, end)) {
                final String url = applyScheme(match.group(0), new String[] { scheme }, match,
                        transformFilter);
                addUrlSpan(url, start, end, spannable);
                linked = true;
            }
        }

        return linked;
    }

    private static final void addUrlSpan(String url, int start, int end, Spannable text) {
        // EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of the link out of the span.
        text.setSpan(new URLSpan(url), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private static final String applyScheme(String url, String[] schemes, Matcher match,
                                            MatchTransform transformFilter) {
        if (transformFilter != null) {
            url = transformFilter.transform(match, url);
        }

        boolean hasPrefix = false;

        for (int i = 0; i < schemes.length; i++) {
            if (url.regionMatches(true, 0, schemes[i], 0, schemes[i].length())) {
                hasPrefix = true;

                if (!url.regionMatches(false, 0, schemes[i], 0, schemes[i].length())) {
                    url = schemes[i] + url.substring(schemes[i].length());
                }
                break;
            }
        }

        if (!hasPrefix) {
            url = schemes[0] + url;
        }

        return url;
    }

    /**
     * The filter is checked against the raw text range, but UrlPatterns.ALLOWED_URL is run on the
     * url after the scheme is added. A url with no ALLOWED_URL match adds nothing. A url with
     * several matches adds identical ranges, and sortAndRemoveOverlaps later keeps only one of
     * them.
     */
    private static final void collectMatches(ArrayList<LinkRange> links,
                                             Spannable text, Pattern pattern, String[] schemes,
                                             MatchFilter matchFilter, MatchTransform transformFilter) {
        final Matcher match = pattern.matcher(text);

        while (match.find()) {
            final int start = match.start();
            final int end = match.end();

            if (matchFilter != null && !matchFilter.accept(text, start, end)) {
                continue;
            }

            final String url = applyScheme(match.group(0), schemes, match, transformFilter);
            final Matcher notIsTopLevelDomain = UrlPatterns.ALLOWED_URL.matcher(url);
            while(notIsTopLevelDomain.find()) {
                LinkRange range = new LinkRange();
                range.url = url;
                range.start = start;
                range.end = end;

                links.add(range);
            }
        }
    }

    /**
     * Calls findAddress again and again on the unscanned tail of the text. base holds the tail's
     * offset in the full text. For example, an address at 10 with length 20 gives the link 10..30;
     * the tail then starts at 30, and a later hit at 5 in the tail maps to 35.
     */
    private static final void collectAddressLinks(ArrayList<LinkRange> links, Spannable text) {
        String string = text.toString();
        String address;
        int base = 0;

        try {
            while ((address = WebView.findAddress(string)) != null) {
                int start = string.indexOf(address);
                // Stops when the returned address is not found verbatim in the tail, which would
                // otherwise produce a negative range.
                if (start < 0) {
                    break;
                }
                LinkRange link = new LinkRange();
                int length = address.length();
                int end = start + length;
                link.start = start + base;
                link.end = end + base;
                string = string.substring(end);
                base += end;
                String encodedAddress = null;
                try {
                    encodedAddress = URLEncoder.encode(address, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    // The tail and base have already moved past this address, so skipping it
                    // cannot make the loop find the same address again.
                    continue;
                }
                // URLEncoder turns spaces into '+' and escapes the other reserved characters, so
                // the address is safe to place in the query.
                link.url = "geo:0,0?q=" + encodedAddress;
                links.add(link);
            }
        } catch (UnsupportedOperationException e) {
            // findAddress may throw UnsupportedOperationException.
            return;
        }
    }

    /**
     * Sorts by start, and for equal starts puts the longer range first. It then compares only
     * adjacent pairs. If a covers b, b is dropped. If they only partly overlap, the shorter one is
     * dropped, and two partial overlaps of equal length are both kept. For example, [0,10) and
     * [5,20) drop [0,10) because 15 is longer than 10. After a removal, i is not advanced, so the
     * element that moved into place is compared next.
     */
    private static final void sortAndRemoveOverlaps(ArrayList<LinkRange> links) {
        Collections.sort(links, new Comparator<Object>() {
            public final int compare(Object a, Object b) {
                final LinkRange first = (LinkRange)a;
                final LinkRange second = (LinkRange)b;
                if (first.start < second.start) return -1;
                if (first.start > second.start) return 1;
                if (first.end < second.end) return 1;
                if (first.end > second.end) return -1;
                return 0;
            }
        });

        int len = links.size();
        int i = 0;
        while (i < len - 1) {
            LinkRange a = links.get(i);
            LinkRange b = links.get(i + 1);
            int remove = -1;

            if ((a.start <= b.start) && (a.end > b.start)) {
                if (b.end <= a.end) {
                    remove = i + 1;
                } else if ((a.end - a.start) > (b.end - b.start)) {
                    remove = i + 1;
                } else if ((a.end - a.start) < (b.end - b.start)) {
                    remove = i;
                }

                if (remove != -1) {
                    links.remove(remove);
                    len--;
                    continue;
                }
            }

            i++;
        }
    }
}
