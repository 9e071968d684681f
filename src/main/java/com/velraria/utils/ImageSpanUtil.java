/*
 * Turns plain text into a SpannableString in which each regex match whose text names a field of
 * R.drawable is drawn as that drawable through an ImageSpan. toImageSpannable compiles the pattern
 * case-insensitively and calls the recursive applyImageSpans. Any exception is logged and
 * swallowed, so the spannable is returned with whatever spans were set before the failure.
 */
package com.velraria.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.obnoro.settings.R;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文字转Spannable工具
 */
public class ImageSpanUtil {
	private static final String TAG = ImageSpanUtil.class.getSimpleName();

    /**
     * 替换一个匹配的声明，递归
     *
     * @param startIndex 从哪个位置开始
     * @throws NoSuchFieldException
     * @throws SecurityException
     * @throws IllegalAccessException
     * @throws IllegalArgumentException
     * @throws NumberFormatException
     */
    public static void applyImageSpans(Context context, SpannableString span, Pattern pattern, int startIndex)
            throws SecurityException, NoSuchFieldException, NumberFormatException, IllegalArgumentException,
            IllegalAccessException {
        Matcher matcher = pattern.matcher(span);
        while (matcher.find()) {
            // 取得表情key
            String key = matcher.group();
            // Each recursive call rescans from the start and skips matches that begin before
            // startIndex. For example, with matches at 1..4 and 5..8, the first call spans 1..4
            // and recurses with 4, which skips the first match and spans 5..8.
            if (matcher.start() < startIndex) {
                continue;
            }

            // 通过R.java类中的属性名称将key中的emo_key转换为变量名: R.drawable.emo_key
            Field field = R.drawable.class.getDeclaredField(key);
            // 通过变量名获取到对应的表情变量值
            int resId = Integer.parseInt(field.get(null).toString());
            if (resId == 0) {
                continue;
            }
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
            // 设置ImageSpan
            ImageSpan span0 = new ImageSpan(bitmap);

            // 找到表情匹配到的部分
            int start = matcher.start();
            int end = start + key.length();
            // 将表情图片设置为表情key的背景
            span.setSpan(span0, matcher.start(), end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            if (end < span.length()) {
                applyImageSpans(context, span, pattern, end);
            }
            break;
        }
    }

    /**
     * @param context 上下文
     * @param str     明文
     * @return 转换后spannable
     */
    public static SpannableString toImageSpannable(Context context, String str, String pattern) {
        SpannableString spannable = new SpannableString(str);
        Pattern patternObj = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);

        try {
            applyImageSpans(context, spannable, patternObj, 0);
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage());
        }

        return spannable;
    }
}
