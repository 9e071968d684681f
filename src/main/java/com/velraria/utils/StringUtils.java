/*
 * Static text helpers for the app's screens. Most methods stand alone: they parse numbers with
 * fallbacks, split and join lists, pad numbers, trim spaces, and check text against regular
 * expressions. One method colours @mentions and #topics#, records each match as a Section, and
 * installs a touch listener that highlights and toasts the pressed one. The banned-word check
 * shares one static word list, which is loaded from the database on first use and then reused.
 */
package com.velraria.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.ClipboardManager;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.TextView;

import com.obnoro.settings.R;
import com.obnoro.llb.db.dao.DirtyWordDao;
import com.obnoro.llb.utils.filter.WordFilter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
	private static final String TAG = "TextUtil";
	// format: @username
	private static final String mentionPattern = "@[\\w\\p{InCJKUnifiedIdeographs}-]{1,26}";// \\w代表a～z、A～Z、0～9及底線
																							// \\p{InCJKUnifiedIdeographs}代表中文
	// format: #topic#
	private static final String topicPattern = "#[\\p{Print}\\p{InCJKUnifiedIdeographs}&&[^#]]+#";
	/**
	 * Group 1 captures a mention and group 2 a topic; for each match exactly one of the two is
	 * non-null, and the highlighter relies on this.
	 */
	private static final String mentionOrTopicPattern = "(" + mentionPattern + ")|(" + topicPattern + ")";
	/**
	 * Group 1 takes everything after "src=" up to the closing '>'; this includes any later
	 * attributes, so the value is trimmed again during extraction.
	 */
	private static final String imgTagPattern = "<img\\s+(?:[^>]*)src\\s*=\\s*([^>]+)>";

	/**
	 * @usage : 判断是否为最多带2位小数的非负数字
	 */
	public static boolean isDecimalNumber(String str) {
		boolean flag = false;
		// A leading zero is only allowed alone before the point, and zero to two decimals are
		// accepted: "0.5", "12.34" and "12." match, but "01", "1.234" and "-1" do not.
		Pattern pattern = Pattern.compile("^(([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){0,2})?$"); // 判断小数点后2位的数字的正则表达式
		Matcher match = pattern.matcher(str);
		if (match.matches() == false) {
			flag = false;
		} else {
			flag = true;
		}
		return flag;
	}

	// Spanned 可包含标签的spannableString
	public static final Spanned emptySpanned = new SpannableString("");

	/**
	 * @param text
	 *            you want to be highlighted.
	 * @return Spanned string you want to feed to TextView#setText().
	 */
	public static SpannableStringBuilder highlightMentionsAndTopics(String text, final Context context, final TextView textView) {
		// Spans of every match, as start-inclusive and end-exclusive offsets into the spannable;
		// the touch listener searches this list.
		final ArrayList<Section> sections = new ArrayList<Section>();
		final SpannableStringBuilder spannable = new SpannableStringBuilder(text);
		Pattern p = Pattern.compile(mentionOrTopicPattern);
		Matcher m = p.matcher(spannable);

		// The text view only becomes link-navigable when at least one match exists; an EditText
		// keeps its own editing behaviour.
		if (m.find()) {
			if (!(textView instanceof EditText)) {
				textView.setMovementMethod(LinkMovementMethod.getInstance());
				textView.setFocusable(false);
				textView.setClickable(false);
				textView.setLongClickable(false);
			}
			// The find() above already used up the first match, so reset is needed or the loop
			// would skip it.
			m.reset();
		}
		while (m.find()) {
			final String mentionedName = m.group(1);
			final String topic = m.group(2);
			if (mentionedName != null) {
				final int start = m.start(1);
				// For "@bob hi", start is 0 and end is 4, covering "@bob".
				final int end = start + mentionedName.length();

				sections.add(new Section(start, end));
				spannable.setSpan(new ForegroundColorSpan(Color.BLUE), start, end, Spanned.SPAN_POINT_MARK);
			}

			if (topic != null) {
				final int start = m.start(2);
				final int end = start + topic.length();

				sections.add(new Section(start, end));
				spannable.setSpan(new ForegroundColorSpan(Color.BLUE), start, end, Spanned.SPAN_POINT_MARK);
			}
		}

		final int touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		final BackgroundColorSpan highlightSpan = new BackgroundColorSpan(Color.YELLOW);
		textView.setOnTouchListener(new View.OnTouchListener() {
			// Starting at minus the slop means an UP with no section pressed on DOWN is at least one
			// slop away from the start point unless it lands just above and left of the view; such a
			// tap finds no pressed section.
			int downX = -touchSlop;
			int downY = -touchSlop;
			Section pressedSection = null;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int eventX = (int) event.getX();
				int eventY = (int) event.getY();
				int index;
				boolean hasLine;
				int lastRight;
				int line;
				final Layout layout = textView.getLayout();

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// The scroll offset is added so the tapped line is still correct when the view
					// is scrolled.
					line = layout.getLineForVertical(eventY + textView.getScrollY());
					index = layout.getOffsetForHorizontal(line, eventX);
					lastRight = (int) layout.getLineRight(line);
					// A touch right of the line's last glyph is ignored, because
					// getOffsetForHorizontal would otherwise snap it to the line end and could hit
					// a section that ends there.
					hasLine = lastRight < event.getX();
					if (hasLine) {
						return false;
					}
					LogUtils.d(TAG, "lastRight:" + lastRight + ",eventX:" + event.getX());
					LogUtils.d(TAG, " index:" + index + ",sections:" + sections.size());
					for (Section section : sections) {
						// The end check is inclusive, so a tap on the character just after a
						// section still selects it.
						if ((index >= section.start) && (index <= section.end)) {
							spannable.setSpan(highlightSpan, section.start, section.end, Spanned.SPAN_POINT_MARK);
							pressedSection = section;
							textView.setText(spannable);
							// Keeps scrolling parents from taking the gesture while a section is
							// pressed.
							textView.getParent().requestDisallowInterceptTouchEvent(true);
							downX = eventX;
							downY = eventY;
							break;
						}
					}

					break;
				case MotionEvent.ACTION_MOVE:
					int moveX = (int) event.getX();
					int moveY = (int) event.getY();
					// Small jitter within the slop keeps the press alive and consumes the event.
					if (Math.abs(moveX - downX) < touchSlop && Math.abs(moveY - downY) < touchSlop) {
						return true;
					}
					textView.getParent().requestDisallowInterceptTouchEvent(false);
					// moved beyond the touch slop: fall through and cancel the press
				case MotionEvent.ACTION_UP:
					// On a cancelling move, the current point is beyond the slop from the down
					// point, so the check below fails and no toast is shown.
					spannable.removeSpan(highlightSpan);
					textView.setText(spannable);
					int upX = (int) event.getX();
					int upY = (int) event.getY();
					// Only a release within the slop of the recorded down point counts as a tap on
					// the pressed section.
					if (Math.abs(upX - downX) < touchSlop && Math.abs(upY - downY) < touchSlop) {
						/*
						 * check pressedSection then process something.
						 */
						if (pressedSection != null) {
							LogUtils.d(TAG, "start:" + pressedSection.start + ",end:" + pressedSection.end);
							// Uses the original text, which has the same offsets as the spannable
							// because spans never change its characters.
							ToastUtils.showShortToast(text.substring(pressedSection.start, pressedSection.end));
						}
					}
					// Clears the press so the next gesture starts fresh.
					pressedSection = null;
					downX = -touchSlop;
					downY = -touchSlop;
					break;
				}
				return true;
			}
		});
		return spannable;
	}

	/**
	 * @usage : External Method ,取出html中的img标签的src列表
	 * @return 最后一个元素存放的不是imgSrc,而是剩余的文本。
	 */
	public static ArrayList<String> extractImageSources(String contentOrUrl) {
		// Whole matched tags, kept so they can be cut out of the text afterwards.
		ArrayList<String> imgTagList = new ArrayList<String>();
		ArrayList<String> imgSourcesList = new ArrayList<String>();

		Pattern pImg = Pattern.compile(imgTagPattern, Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);
		Matcher m = pImg.matcher(contentOrUrl);

		while (m.find()) {
			imgTagList.add(m.group()); // 找到<img..,并存入list
			String imgSrc = m.group(1); // m.group(n); n代表标签中的第几个匹配;
			if (imgSrc == null) {
				continue;
			}
			// For a quoted value, the text between the opening quote and the next matching quote
			// is kept: src='a.png' alt=x gives a.png.
			if (imgSrc.startsWith("'")) {
				int secondQuotePos = imgSrc.indexOf("\'", 1);
				imgSrc = imgSrc.substring(1, secondQuotePos);
			} else if (imgSrc.startsWith("\"")) {
				int secondQuotePos = imgSrc.indexOf("\"", 1);
				imgSrc = imgSrc.substring(1, secondQuotePos);
			} else {
				// For an unquoted value, everything up to the first whitespace is kept: a.png
				// alt=x gives a.png.
				imgSrc = imgSrc.split("\\s")[0];
			}

			imgSourcesList.add(imgSrc);
		}
		// The last element is always the remaining text. For `<img src="a.png">hi` the result is
		// ["a.png", "~hi"]; with no tags it is just the input.
		if (imgTagList.size() > 0) {
			String containImgText = contentOrUrl;
			for (int i = 0; i < imgTagList.size(); i++) {
				LogUtils.i("lximg", imgTagList.get(i));
				// Each tag becomes a "~" marker, so the remaining text still shows where images
				// were.
				containImgText = containImgText.replace(imgTagList.get(i), "~");
			}
			imgSourcesList.add(containImgText);
		} else {
			imgSourcesList.add(contentOrUrl);
		}
		return imgSourcesList;
	}

	/**
	 * 检查文本中是否含有本站域名的链接
	 */
	public static boolean isSiteUrl(String text) {
		boolean hasUrl = false;

		if (!TextUtils.isEmpty(text)) {
			try {
				// Matches a scheme, "://", and a host ending in the site's domain with an optional
				// port; the first hit is enough.
				Matcher m = Pattern.compile("(\\w+):\\/\\/([^\\:.]+)\\.appsite\\.example(:?\\d*)").matcher(text);
				while (m.find()) {
					hasUrl = true;
					LogUtils.i("test2", m.group());
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return hasUrl;
	}

	/**
	 * @usage : 去除字符中所有空格、回车、换行符、制表符
	 */
	public static String removeWhitespace(String str) {
		if (str == null) {
			return null;
		}
		Pattern p = Pattern.compile("\\s*|\t|\r|\n");
		Matcher m = p.matcher(str);
		str = m.replaceAll("");
		return str;
	}

	/*** Strings List 转成以 , 分割的 字符串 ***/
	public static String joinWithComma(List<String> strList) {
		StringBuilder builder = new StringBuilder();
		// Every item gets a trailing comma: [a, b] gives "a,b,", and an empty list gives "".
		for (String item : strList) {
			builder.append(item + ",");
		}
		return builder.toString();
	}

	/*** 以 , 分割的 字符串 转成 Strings List ***/
	public static ArrayList<String> splitByComma(String str) {
		ArrayList<String> strList = new ArrayList<String>();
		if (!TextUtils.isEmpty(str)) {
			String[] strArray = str.split(",");
			for (int i = 0; i < strArray.length; i++) {
				String strInt = strArray[i];
				// Empty pieces are dropped, so "a,,b," gives [a, b].
				if (!TextUtils.isEmpty(strInt)) {
					strList.add(strInt);
				}
			}
		}
		return strList;
	}

	/**
	 * @usage : 是否有内容不为空的首Item!
	 */
	public static boolean hasNonEmptyFirst(List<String> listStr) {
		// Only the first element is checked; later items do not matter.
		if (listStr != null && listStr.size() > 0) {
			String temp = listStr.get(0);
			if (!TextUtils.isEmpty(temp)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isEqualNullSafe(String str1, String str2) {
		boolean isEqual = false;
		// Both null counts as equal; null against a non-null string gives false.
		if (str1 == null && str2 == null) {
			isEqual = true;
		} else if (str1 != null) {
			isEqual = str1.equals(str2);
		}
		return isEqual;
	}

	public static long parseLongValue(String str) {
		long longValue = 0;
		try {
			// Any parse failure, including null or "12a", leaves the result at 0.
			longValue = Long.parseLong(str);
		} catch (Exception e) {
		}
		return longValue;
	}

	public static int parseIntValue(String str) {
		return parseIntValue(str, 0);
	}

	public static int parseIntValue(String str, int defValue) {
		int intValue = defValue;
		try {
			// On failure defValue is returned unchanged: parseIntValue("x", 5) gives 5.
			intValue = Integer.parseInt(str);
		} catch (Exception e) {
		}
		return intValue;
	}

	public static boolean parseBooleanValue(String str, boolean defValue) {
		boolean ret = defValue;
		try {
			// Boolean.parseBoolean gives true only for "true" in any letter case.
			ret = Boolean.parseBoolean(str);
		} catch (Exception e) {
		}
		return ret;
	}

	/*** 格式化任意整型 为3位字符串(不足3位,前面补0) ***/
	public static String formatThreeDigits(int val) {
		String strVal = "000";
		// Negative values always give "000"; values of 100 or more get no padding, so 1234 gives
		// "1234".
		if (val < 0) {
			return strVal;
		}
		StringBuilder sBuilder = new StringBuilder();
		// 7 gets two zeros and becomes "007"; 42 gets one zero and becomes "042".
		if (val < 10) {
			sBuilder.append("00");
		} else if (val < 100) {
			sBuilder.append("0");

		}
		sBuilder.append(val);
		strVal = sBuilder.toString();
		return strVal;
	}

	/*** 格式化任意整型 为2位字符串(不足2位,前面补0) ***/
	public static String formatTwoDigits(int val) {
		String strVal = "00";
		if (val < 0) {
			return strVal;
		}
		// 5 gives "05"; values of 100 or more keep all their digits.
		strVal = String.format("%02d", val);
		return strVal;
	}

	// a,b to <a><b>
	public static String[] split(final String string, final String delimiter) {
		// An empty delimiter is rejected because indexOf("") would return the same position each
		// time, and the loop would never end.
		if (string == null || delimiter == null || 0 == delimiter.length()) {
			return null;
		}

		final ArrayList<String> ret = new ArrayList<String>();
		int iPos = 0;

		while (true) {
			final int beForeIndex = iPos;
			final int delimiterIndex2 = string.indexOf(delimiter, beForeIndex);
			if (delimiterIndex2 < 0) {
				break;
			} else {
				final String sTemp = string.substring(beForeIndex, delimiterIndex2);
				ret.add(sTemp);
				// Moves past the whole delimiter, so multi-character delimiters split correctly.
				iPos = delimiterIndex2 + delimiter.length();
				continue;
			}

		}

		final String sTemp = string.substring(iPos);
		ret.add(sTemp);

		// Only trailing empty pieces are removed: "a,b,," gives [a, b], while ",a" keeps its
		// leading "".
		for (int i = ret.size() - 1; i >= 0; i--)
			if (ret.get(i).length() == 0)
				ret.remove(i);
			else
				break;

		final String astr[] = new String[0];
		final String results[] = ret.toArray(astr);
		return results;
	}

	// <a><b> to a,b
	public static String joinArray(String delimiter, String[] arrstr) {
		if (arrstr == null) {
			return null;
		}
		StringBuffer result_tmp = new StringBuffer();

		for (int i = 0; i < arrstr.length; i++) {
			result_tmp.append(arrstr[i]);
			// The delimiter goes only between items: [a, b] with "," gives "a,b".
			if (i != (arrstr.length - 1)) {
				result_tmp.append(delimiter);
			}
		}

		return new String(result_tmp);
	}

	public static String joinNonEmpty(String delimiter, List<String> list) {
		if (list == null || list.isEmpty()) {
			return "";
		}
		StringBuffer result_tmp = new StringBuffer();

		for (int i = 0; i < list.size(); i++) {
			String item = list.get(i);
			// Null and empty items are skipped.
			if (!TextUtils.isEmpty(item)) {
				result_tmp.append(item);
				if (i != (list.size() - 1)) { // not last.
					result_tmp.append(delimiter);
				}
			}
		}

		return new String(result_tmp);
	}

	public static String joinEncodedList(String delimiter, List<String> list) {
		if (list == null)
			return "";
		StringBuffer result_tmp = new StringBuffer();

		for (int i = 0; i < list.size(); i++) {
			String item = list.get(i);
			if (!TextUtils.isEmpty(item)) {
				// Each item is form-URL-encoded before joining, so a space in an item becomes "+".
				item = URLEncoder.encode(item);
				result_tmp.append(item);
				if (i != (list.size() - 1)) { // not last.
					result_tmp.append(delimiter);
				}
			}
		}

		return new String(result_tmp);
	}

	public static String emptyToNullString(String value) {
		// Null and empty both become the four-letter text "null", not a null reference.
		return TextUtils.isEmpty(value) ? "null" : value;
	}

	public static String trimIdeographicSpacesPerLine(String str) {
		if (str == null)
			return str;
		// split drops trailing empty lines; every kept line is given back with a "\n" appended.
		String[] tmpStrList = str.split("\n");
		String ret = "";
		for (String line : tmpStrList) {
			if (line == null) {
				continue;
			}
			// String.trim only removes characters up to U+0020, so leading ideographic spaces
			// (U+3000) are stripped by the loop below.
			line = line.trim();
			int posBegin = 0;
			while (posBegin < line.length() && line.charAt(posBegin) == '　') {
				posBegin++;
			}
			// A line made only of ideographic spaces is kept unchanged.
			if (posBegin < line.length()) {
				ret += line.substring(posBegin) + "\n";
			} else {
				ret += line + "\n";
			}
		}
		return ret;
	}

	public static String trimIdeographicSpaces(String str) {
		if (str == null) {
			return null;
		}
		String line = str.trim();
		int posBegin = 0;
		String ret = null;
		// Same prefix stripping as the per-line version, applied once to the whole trimmed string.
		while (posBegin < line.length() && line.charAt(posBegin) == '　') {
			posBegin++;
		}
		if (posBegin < line.length()) {
			ret = line.substring(posBegin);
		} else {
			ret = line;
		}
		return ret;
	}

	/**
	 * Cached banned words, filled by the first loadWordList call and shared by all later checks.
	 */
	private static List<String> wordList = null;

	public static boolean containsBannedWord(String content) {
		boolean b = false;
		List<String> list = loadWordList();
		if (list != null && !list.isEmpty()) {
			// Returns true if the filter reports at least one listed word in the content; with an
			// empty list it returns false.
			Set<String> l = new WordFilter().findWords(list.toArray(new String[list.size()]), content);
			if (l != null && !l.isEmpty()) {
				b = true;
			}
		}
		return b;
	}

	private static List<String> loadWordList() {
		// The list is loaded only once; an empty load is cached too and is never retried.
		if (wordList == null) {
			wordList = new ArrayList<String>();
			new DirtyWordDao().loadWords(wordList);
		}
		return wordList;
	}

	/**
	 * 校验手机号
	 * 
	 * @return 校验通过-->true；校验失败-->false
	 */
	public static boolean isMobileNumber(String phone) {
		boolean result = false;

		if (!TextUtils.isEmpty(phone)) {
			String phoneStr = phone.trim();
			try {
				// Exactly 11 digits with no separators, after trimming: a two-digit prefix from
				// the listed set, then 8 digits, e.g. "13812345678".
				Pattern p = Pattern.compile("^((13[0-9])|(14[0-9])|(15[0-9])|(17[0-9])|(18[0-9])|(11[0-9]))\\d{8}$");
				Matcher m = p.matcher(phoneStr);
				result = m.matches();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 移除掉四字节unicode字符
	 **/
	public static String stripFourByteChars(String orign) throws UnsupportedEncodingException {
		byte[] bortg = orign.getBytes("UTF-8");
		// The output can never be longer than the input, so the input size is enough.
		ByteBuffer bbf = ByteBuffer.allocate(bortg.length);
		for (int i = 0; i < bortg.length;) {
			short a = bortg[i];
			// Positive bytes are single-byte ASCII and are copied as they are.
			if (a > 0) {
				bbf.put(bortg[i++]);
				continue;
			}
			short b = bortg[i];
			// Adding 256 maps a negative byte to 128 to 255, so the lead byte can be tested by its
			// high four bits.
			b = (short) (b + 256);
			// XOR with the pattern and a right shift by four gives zero only when the high nibble
			// matches: 0xE4 ^ 0xE0 is 0x04, and 0x04 >> 4 is 0, so 0xE4 starts a three-byte
			// sequence.
			if (((b ^ 0xC0) >> 4) == 0) {
				bbf.put(bortg, i, 2);
				i += 2;
			} else if (((b ^ 0xE0) >> 4) == 0) {
				bbf.put(bortg, i, 3);
				i += 3;
			} else if (((b ^ 0xf0) >> 4) == 0) {
				// 4-byte char;
				i += 4;
			} else {
				bbf.put(bortg, i, 1);
				i++;
			}
		}
		((Buffer) bbf).flip();
		// flip set the limit to the number of bytes written, so only the kept bytes are decoded.
		return new String(bbf.array(), 0, ((Buffer) bbf).limit(), "utf-8");
	}

	public static String filterVisibleChars(String preContent) {
		LogUtils.i("test", "pre: " + preContent);
		// Keeps runs of ASCII 0x21 to 0x7D and of U+0391 to U+FFE5 and joins them; spaces, tabs
		// and '~' are dropped, so "a b\t~c" gives "abc".
		String patternStr = "[\\x21-\\x7d\u0391-\uFFE5]+";
		Pattern pattern = Pattern.compile(patternStr);
		Matcher matcher = pattern.matcher(preContent);
		StringBuffer s = new StringBuffer();
		while (matcher.find()) {
			s.append(matcher.group());
		}
		LogUtils.i("test", "post: " + s.toString());

		return s.toString();
	}

	public static String formatDistance(Context context, double distanceKmUnit, String prefix) {
		// Input is in kilometres and is converted to metres for the thresholds.
		double distance = distanceKmUnit * 1000;
		if (distance < 50) {
			// Below 50 m the caller's prefix is replaced by "< 50" and the metre unit.
			prefix = "< " + 50 + context.getString(R.string.distance_unit_m);
		} else {
			StringBuilder sBuilder = new StringBuilder(prefix);
			if (distance < 1000) {
				sBuilder.append((int) distance).append(context.getString(R.string.distance_unit_m));
			} else {
				String strTemp = null;
				// Whole kilometres print without a decimal (3.0 km gives "3"); others use one
				// decimal (2.5 km gives "2.5").
				if (distance % 1000 != 0) {
					strTemp = new DecimalFormat("#0.0").format(distance / 1000);
				} else {
					strTemp = String.valueOf((int) (distance / 1000));
				}

				sBuilder.append(strTemp).append(context.getString(R.string.distance_unit_km));
			}
			prefix = sBuilder.toString();
		}

		return prefix;
	}

	/**
	 * 复制TextView中的文字到剪贴板
	 */
	public static void copyTextViewContent(TextView textView, Context context) {
		final String str = textView.getText().toString();
		copyToClipboard(str, context);
	}

	public static void copyToClipboard(String string, Context context) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// Leading and trailing whitespace is trimmed before copying, using the older text
		// ClipboardManager.
		cm.setText(string.trim());
	}

	public static String joinChars(String str, String dilimiter) {
		StringBuffer ret = new StringBuffer();
		// Null or blank input gives "".
		if (str == null || str.trim().isEmpty())
			return ret.toString();
		for (int i = 0; i < str.length(); i++) {
			// "abc" with "-" gives "a-b-c".
			if (i > 0)
				ret.append(dilimiter);
			ret.append(str.charAt(i));
		}
		return ret.toString();
	}

	/**
	 * Offsets of one highlighted match, shared between highlightMentionsAndTopics and its touch
	 * listener.
	 */
	static class Section {
		int start;
		int end;

		Section(int start, int end) {
			this.start = start;
			this.end = end;
		}
	}

	/**
	 * 获得字符串显示的长度, 如果全是英文字符, 则按数量取, 如果有汉字, 则汉字为两个字符
	 * 
	 * @param s
	 *            输入的字符
	 * @return 输入字符换的长度
	 */
	public static int getDisplayLength(String s) {
		int len = 0;
		if (!TextUtils.isEmpty(s)) {
			len = s.length();
			// Each character counts once, and full-width ones count once more: "a中" gives 3.
			for (int i = 0; i < s.length(); i++) {
				if (isFullWidthChar(s.charAt(i))) {
					len++;
				}
			}
		}

		return len;
	}

	public static boolean isFullWidthChar(char ch) {
		boolean ret = true;
		// Only the ranges 32 to 127 and 65377 to 65439 count as single width; control characters
		// below 32 count as full width.
		if ((ch >= 32 && ch <= 127) || (ch >= 65377 && ch <= 65439)) {
			ret = false;
		}
		return ret;
	}
	
	/**
	 * 三段式的方式返回输入的手机号码
	 * 
	 * @return formatted phone number
	 */
	public static String formatPhoneNumber(String phoneNumber) {
		StringBuilder sb = new StringBuilder();
		// Returns null unless the number has exactly 11 characters.
		if (TextUtils.isEmpty(phoneNumber) || phoneNumber.length() != 11)
			return null;
		for (int i = 0; i < phoneNumber.length(); i++) {
			sb.append(phoneNumber.charAt(i));
			// A space follows the 3rd and 7th characters: "13812345678" gives "138 1234 5678".
			if (i == 2 || i == 6) {
				sb.append(" ");
			}
		}
		return sb.toString();
	}
}
