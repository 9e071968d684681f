/*
 * Removes surrogate and other-symbol characters from text as it enters the field, and keeps the
 * emoji filter first in the filter chain however filters are set.
 */
package com.obnoro.llb.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText that drops emoji from what is typed or pasted. The emoji filter stays in front of
 * any filters given through setFilters.
 */
public class FilterEmojiEditText extends EditText {

    private static final InputFilter EMOJI_FILTER = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Stays null while nothing is dropped, and a null result tells the framework to accept
            // the source unchanged.
            StringBuilder kept = null;
            for (int i = start; i < end; i++) {
                int type = Character.getType(source.charAt(i));
                boolean emoji = type == Character.SURROGATE || type == Character.OTHER_SYMBOL;
                if (emoji && kept == null) {
                    // At the first dropped character, copies the characters before it; later kept
                    // characters are appended. For "a", an emoji and "b", both surrogate halves
                    // are dropped and "ab" is returned.
                    kept = new StringBuilder(source.subSequence(start, i));
                } else if (!emoji && kept != null) {
                    kept.append(source.charAt(i));
                }
            }
            return kept;
        }
    };

    public FilterEmojiEditText(Context context) {
        super(context);
        // Passes the filters set by the superclass constructor back through the override, so the
        // emoji filter goes in front of them.
        setFilters(getFilters());
    }

    public FilterEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFilters(getFilters());
    }

    @Override
    public void setFilters(InputFilter[] filters) {
        java.util.List<InputFilter> all = new java.util.ArrayList<InputFilter>();
        all.add(EMOJI_FILTER);
        for (InputFilter filter : filters) {
            // Leaves out the emoji filter if it is already in the array, so repeated calls do not
            // add it twice.
            if (filter != EMOJI_FILTER) {
                all.add(filter);
            }
        }
        super.setFilters(all.toArray(new InputFilter[all.size()]));
    }
}
