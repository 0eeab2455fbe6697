/*
 * Hides, shows and toggles the soft keyboard through InputMethodManager. The Activity overloads
 * look up the focused view and do nothing when no view has focus. The Context overloads use the
 * given view's window token and skip a null view.
 */
package com.valrenia.core.utils.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {
	public static void hideKeyboard(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view != null) {
			hideKeyboard(activity, view);
		}
	}
	
	public static void hideKeyboardSoft(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view != null) {
			hideKeyboardSoft(activity, view);
		}
	}

	/**
	 * HIDE_NOT_ALWAYS leaves on screen a keyboard that was shown with SHOW_FORCED, such as one
	 * opened by toggleKeyboard. hideKeyboardSoft passes flags 0, which hides it in that case too.
	 */
	public static void hideKeyboard(Context context, View view) {
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	public static void hideKeyboardSoft(Context context, View view) {
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void showKeyboard(Activity activity, View viewtoFocus) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_IMPLICIT marks the request as implicit rather than made by the user.
		// showCurrentFocusKeyboard calls this only when some view has focus.
		imm.showSoftInput(viewtoFocus, InputMethodManager.SHOW_IMPLICIT);
	}
	
	public static void toggleKeyboard(Activity activity){
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}


	public static void showCurrentFocusKeyboard(Activity activity) {
		View viewtoFocus = activity.getCurrentFocus();

		if(viewtoFocus != null){
			showKeyboard(activity, viewtoFocus);
		}
	}
}
