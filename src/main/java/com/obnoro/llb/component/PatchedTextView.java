/*
 * A TextView that retries measuring, gravity changes and text setting with a plain String when the
 * platform throws ArrayIndexOutOfBoundsException. Converting to a String drops any spans, which is
 * the price of the retry. getAutoSplitString shortens a string in three passes: to a pixel width,
 * then to a number of lines, then before a trailing '['. It appends "……" when any pass cut
 * something. It measures with this view's own Paint, so the result depends on the current text
 * size.
 */
package com.obnoro.llb.component;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.velraria.utils.LogUtils;

/**
 * 规避部分机型上TextView测量、设置文本时抛出ArrayIndexOutOfBoundsException的问题
 * 
 */
public class PatchedTextView extends TextView {

    private static final String TAG = PatchedTextView.class.getSimpleName();

    public PatchedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PatchedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PatchedTextView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (ArrayIndexOutOfBoundsException e) {
            // The retry measures again with the text converted to an unstyled String through the
            // overridden setText.
            this.setText(getText().toString());
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void setGravity(int gravity) {
        try {
            super.setGravity(gravity);
        } catch (ArrayIndexOutOfBoundsException e) {
            // Gravity is applied again only after the text has been replaced with a plain String.
            this.setText(getText().toString());
            super.setGravity(gravity);
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        try {
            super.setText(text, type);
        } catch (ArrayIndexOutOfBoundsException e) {
            // The one-argument setText goes back through this override with a String, so the spans
            // of the original text are lost.
            this.setText(text.toString());
        }
    }

    /**
     * EACH_LINE_WORDS_COUNT is used as a pixel width per line, since it is multiplied and compared
     * with measureText results. LINES_COUNT caps both that width and the newline count. Null or
     * empty content is logged and returned unchanged.
     */
    public String getAutoSplitString(String content, int EACH_LINE_WORDS_COUNT, int LINES_COUNT) {
        LogUtils.d(TAG, "getAutoSplitString --- content = " + content + " width = " + EACH_LINE_WORDS_COUNT + " line = " + LINES_COUNT);
        String newString;
        if (content != null && !TextUtils.isEmpty(content)) {
            int start = 0;
            newString = content;
            int end = newString.length();
            Paint textPaint = getPaint();

            // Despite its name, textSize holds the rendered width of the whole string in pixels.
            float textSize = textPaint.measureText(newString); // 该字符串在系统中的像素

            // 字符串转换成像素后，需要折行的情况
            boolean isFold = false;

            // 总宽度
            int totalLineMaxWidth = EACH_LINE_WORDS_COUNT * LINES_COUNT;
            // 省略号的宽度
            float commaWidth = textPaint.measureText("……");
            // 扣除省略号后的可用宽度
            int lineMaxWidth = totalLineMaxWidth - (int) commaWidth;

            // A binary search over the prefix length looks for the prefix whose width comes
            // closest to lineMaxWidth. It stops on an exact match or when the range narrows below
            // 3 characters, so the cut is approximate. Example: width 300 per line, 2 lines and a
            // 40px ellipsis give a 560px budget.
            if (textSize > lineMaxWidth) {
                int mid = (start + end) / 2; // 求中间位置
                int lastFind = start;
                while (true) {
                    float measureLen = textPaint.measureText(newString, 0, mid);
                    if (measureLen > lineMaxWidth) {
                        start = lastFind;
                        end = mid;
                        mid = start + ((end - start) / 2);
                    } else if (measureLen < lineMaxWidth) {
                        start = mid;
                        lastFind = start;
                        mid = start + ((end - start) / 2);
                    } else {
                        break; // 找到了就跳出
                    }
                    if (end - start < 3) { // 区间足够小时跳出
                        break;
                    }
                }
                newString = (String) newString.subSequence(0, mid);
                isFold = true;
                LogUtils.d(TAG, "getAutoSplitString --- newString = " + newString);
            }
            // 按换行符限制行数
            int positionReturn = 0; // 换行符的个数
            int howLongReturn = "\n".length(); // 换行符长度
            int loopLength = newString.length(); // 长度

            // 统计换行符
            int i;
            // The loop counts newlines by checking the character before i. When the count reaches
            // LINES_COUNT it breaks, leaving i just past that newline. If there are fewer
            // newlines, i reaches loopLength.
            for (i = howLongReturn; i < loopLength; i++) {
                if (newString.subSequence(i - howLongReturn, i).equals("\n")) {
                    if (++positionReturn >= LINES_COUNT) {
                        break;
                    }
                }
            }
            // 换行数达到行数时截断
            if (i < loopLength) {
                // newString is always a prefix of content, so cutting content gives the same
                // characters. Example: "a\nb\nc" with 2 lines breaks at i=4 and keeps "a\nb",
                // dropping the second newline.
                newString = (String) content.subSequence(0, i - howLongReturn);
                isFold = true;
            }

            // 末尾9个字符内有'['时，截到'['之前
            int imageSourceIndex = newString.lastIndexOf('[');
            // A '[' at index 0 is ignored. Example: "hello[smile" has '[' at 5, and 11-5=6<9, so
            // the result becomes "hello".
            if (imageSourceIndex > 0 && newString.length() - imageSourceIndex < 9) {
                newString = (String) content.subSequence(0, newString.lastIndexOf('['));
                isFold = true;
            }

            // The ellipsis is added only once, however many of the passes shortened the text.
            if (isFold == true) {
                newString += "……";
            }
            LogUtils.d(TAG, "getAutoSplitString --- final newString = " + newString);
        } else {
            LogUtils.e(TAG, "getAutoSplitString --- content is null!");
            newString = content;
        }
        return newString;
    }
}
