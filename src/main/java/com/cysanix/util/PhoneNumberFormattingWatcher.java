/*
 * Reformats phone numbers as the user types, using libphonenumber's AsYouTypeFormatter for a given
 * region, Korea by default. afterTextChanged feeds every digit in the field to the formatter,
 * replaces the text with the result and puts the cursor where the formatter remembered it. The
 * updating flag stops that replacement from reformatting itself. skipNextChange is set when an
 * edit adds or removes a separator, and it pauses formatting until the field is emptied.
 */
package com.cysanix.util;

import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;

import com.google.i18n.phonenumbers.AsYouTypeFormatter;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.Locale;

public class PhoneNumberFormattingWatcher implements TextWatcher {

    private AsYouTypeFormatter formatter;
    private boolean skipNextChange;
    private boolean updating = false;

    public PhoneNumberFormattingWatcher(String countryCode){
        // A null country code is rejected at construction.
        if(countryCode == null) throw new IllegalArgumentException();

        formatter = PhoneNumberUtil.getInstance().getAsYouTypeFormatter(countryCode);
    }

    public PhoneNumberFormattingWatcher(){
        this(Locale.KOREA.getCountry());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Here count is the number of characters about to be removed, so deleting a separator by
        // hand pauses formatting.
        if(!updating && !skipNextChange && count > 0 && containsSeparator(s, start, count)){
            resetFormatter();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Here count is the number of inserted characters, so typing or pasting a separator also
        // pauses formatting.
        if(!updating && !skipNextChange && count > 0 && containsSeparator(s, start, count)){
            resetFormatter();
        }
    }

    @Override
    public synchronized void afterTextChanged(Editable s) {
        // Once paused, formatting stays off for as long as the field is non-empty; emptying the
        // field resumes it.
        if(skipNextChange){
            skipNextChange = s.length() != 0;
        }else if(!updating){
            String formatted = formatNumber(s, Selection.getSelectionEnd(s));
            if(formatted != null){
                int selection = formatter.getRememberedPosition();
                // updating guards the replace, because s.replace triggers this watcher again on
                // the same text.
                updating = true;
                s.replace(0, s.length(), formatted, 0, formatted.length());
                // The remembered cursor position is applied only when the field holds exactly the
                // formatted string after the replace.
                if(formatted.equals(s.toString())){
                    Selection.setSelection(s, selection);
                }
                updating = false;
            }
        }
    }

    // Feeds every digit to the formatter, remembering the position of the digit right before the cursor.
    private String formatNumber(CharSequence source, int cursorPosition){
        // cursor is the index of the character just before the selection end, and char 0 marks
        // that no digit has been seen yet. Each digit is fed one step late, so hasCursor can be
        // set by the cursor falling on that digit or on separators after it. For example, with
        // 0101 and the selection end at 2, cursor is 1 and the 1 at index 1 is fed with
        // inputDigitAndRememberPosition. Returns null when there are no digits.
        int cursor = cursorPosition - 1;

        String formatted = null;
        formatter.clear();
        final int len = source.length();
        boolean hasCursor = false;
        char lastNonSeparator = 0;
        for(int i=0; i<len; i++){
            char c = source.charAt(i);
            if (PhoneNumberUtils.isNonSeparator(c)) {
                if (lastNonSeparator != 0) {
                    formatted = formatDigit(lastNonSeparator, hasCursor);
                    hasCursor = false;
                }
                lastNonSeparator = c;
            }
            if (i == cursor) {
                hasCursor = true;
            }
        }

        return lastNonSeparator != 0 ? formatDigit(lastNonSeparator, hasCursor) : formatted;
    }

    private String formatDigit(char base, boolean rememberPosition){
        return rememberPosition ? formatter.inputDigitAndRememberPosition(base) : formatter.inputDigit(base);
    }

    private void resetFormatter(){
        // Pauses formatting until afterTextChanged sees an empty field, and clears the digits the
        // formatter has accumulated.
        skipNextChange = true;
        formatter.clear();
    }

    private boolean containsSeparator(CharSequence src, int start, int count){
        boolean result = false;
        char c;
        for(int i=start; i<start + count; i++){
            c = src.charAt(i);
            if (!PhoneNumberUtils.isNonSeparator(c)) {
                result = true;
                break;
            }
        }
        return result;
    }
}
