package com.garrario.mobileviewer2;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * The Class RangeInputFilter.
 * 
 * 설정한 범위 사이의 값만 입력되도록 한다.
 */
public final class RangeInputFilter implements InputFilter {

	/** The min value. */
	private int minValue = 0;
	
	/** The max value. */
	private int maxValue = 0;

	/**
	 * Instantiates a new range input filter.
	 * 
	 * @param min The min
	 * @param max The max
	 */
	public RangeInputFilter(String min, String max) {
		minValue = Integer.parseInt(min);
		maxValue = Integer.parseInt(max);
	}

	/** 
	 * @param source the source
	 * @param start the start
	 * @param end the end
	 * @param dest the dest
	 * @param dstart the dstart
	 * @param dend the dend
	 * @return the char sequence
	 * @see android.text.InputFilter#filter(java.lang.CharSequence, int, int, android.text.Spanned, int, int)
	 */
	public final CharSequence filter(CharSequence source, int start, int end, Spanned dest,
			int dstart, int dend) {
		try {
			// Source is appended to the whole of dest, so edits in the middle or deletions are
			// checked as appends. Non-numeric input is rejected. A value below the range that has
			// fewer digits than the lower bound is kept, so that it can still be typed on.
			String typed = dest.toString() + source.toString();
			int input = Integer.parseInt(typed);
			if (isInRange(minValue, maxValue, input)
					|| (input > 0 && typed.length() < String.valueOf(Math.min(minValue, maxValue)).length()))
				return null;
		} catch (NumberFormatException nfe) {}
		// An empty string drops the typed characters; null keeps them.
		return "";
	}

	/**
	 * 두 경계값 사이의 숫자인지 판별한다.
	 * 
	 * @param a 경계값
	 * @param b 경계값
	 * @param c 입력한 값
	 * @return true, 설정한 범위에 포함될 경우, false 그렇지 않은 경우
	 */
	private boolean isInRange(int a, int b, int c) {
		// The bounds may be given in either order; both ends are inclusive.
		return b > a ? c >= a && c <= b : c >= b && c <= a;
	}
}// end of class RangeInputFilter
