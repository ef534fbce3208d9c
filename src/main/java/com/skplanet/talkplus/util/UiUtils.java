/*
 * Converts between dp and pixels, and shows or hides the soft keyboard through InputMethodManager.
 */
package com.skplanet.talkplus.util;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class UiUtils {
	/**
	 * applyDimension multiplies by the display density, so at density 2.0, 10dp gives 20px.
	 */
	public static float dpToPx(Context context, float dpVal) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal, context.getResources().getDisplayMetrics());
	}
	
	/**
	 * Does the inverse of dpToPx: at density 2.0, 20px gives 10dp.
	 */
	public static float pxToDp(Context context, float pxVal) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (pxVal / scale);
	}
	
	/**
	 * Returns true when the input method manager reports that some view is currently accepting
	 * text.
	 */
	public static Boolean isKeyboardAcceptingText(Context context){
		InputMethodManager inputMethodManager = (InputMethodManager) context.getApplicationContext().getSystemService(context.INPUT_METHOD_SERVICE);
		if(inputMethodManager.isAcceptingText())
			return true;
		else
			return false;
	}
	public static void hideKeyboard(EditText editText, Context context){
		// A null editText or a missing service ends in the caught NullPointerException, which is
		// only logged.
		try{
			InputMethodManager inputMethodManager = (InputMethodManager) (context.getApplicationContext().getSystemService(context.INPUT_METHOD_SERVICE));
			inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	// Hide keyboard if it is opened.
	public static void hideKeyboardForView(View view) {
		if (view != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			// Skips the hide call when no input method is active.
			if (inputMethodManager.isActive()) {
				inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		}
	}
	
	public static void showKeyboard(EditText editText, Context context){
		if(editText!=null){
			try{
				InputMethodManager inputMethodManager = (InputMethodManager) (context.getApplicationContext().getSystemService(context.INPUT_METHOD_SERVICE));
				// Focus is requested first because showSoftInput acts on the focused view.
				editText.requestFocus();
				inputMethodManager.showSoftInput(editText, 0);
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
	}
}
