/*
 * Caps input by display width rather than character count, with full-width characters counted as
 * two, and trims a paste that would overflow so that only the part that fits is kept.
 */
package com.obnoro.llb.component;

import android.text.InputFilter;
import android.text.Spanned;

import com.velraria.utils.StringUtils;

/**
 * @Description: 限制文本输入框的字符数
 */
public class LengthFilter extends InputFilter.LengthFilter {

    private int max;

    public LengthFilter(int max) {
        super(max);
        this.max = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        int sourceLen = StringUtils.getDisplayLength(dest.subSequence(dstart,
                dend).toString());
        int text = StringUtils.getDisplayLength(dest.toString());
        int sourceCountLen = StringUtils.getDisplayLength(source.subSequence(
                start, end).toString());

        // Remaining width budget: max minus the current text's width, with the range being
        // replaced excluded. For example, max 10, 8 half-width characters already present and
        // nothing selected gives tl = 2.
        int tl = max - (text - sourceLen);
        if (tl <= 0) {
        	// No room left, so the whole insertion is rejected.
        	return "";
        }

        // The source is wider than the budget, so the loop walks it and adds 2 per full-width
        // character and 1 otherwise. With tl = 2 and half-width "xyz", len reaches 3 at the third
        // character, so "xy" is returned.
        if (tl < sourceCountLen) {
        	int len = 0;
        	for (int i = start; i <= end; i++) {
        		char c = source.charAt(i);
        		if (StringUtils.isFullWidthChar(c))
        			len += 2;
        		else
        			len++;
        		if (len > tl) {
        			return source.subSequence(start, i);
        		}
        	}
        	return source.subSequence(start, end);
        }else{
        	// Null tells the framework to accept the source unchanged.
        	return null;
        }
    }
}
