/*
 * Loads emoji tables from resource arrays into parallel arrays, a code-to-name map and a list of
 * FaceCorpus entries cut into picker pages, then converts message text between forms.
 * dealExpression and dealExpressionWithResId turn each recognised bracketed code into a
 * CenteredImageSpan backed by a scaled bitmap from a static cache. toEmojiText, emojiToCode and
 * removeEmoji translate between codes and Unicode code points. Every lookup relies on the tables
 * the constructor fills once through getInstance.
 */
package com.obnoro.llb.view.face;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;

import com.obnoro.llb.R;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.data.EmojiCodeTable;
import com.velraria.utils.StringUtils;
import com.velraria.utils.ScreenUtils;
import com.velraria.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiManager {

	private static final String TAG = EmojiManager.class.getSimpleName();

	private static EmojiManager instance;

	/**
	 * Scaled bitmaps keyed by drawable resource id, each emojiSize pixels square. The map is
	 * static, so every caller shares it, and nothing here removes entries.
	 */
	private static HashMap<Integer, Bitmap> bitmapCache = new HashMap<Integer, Bitmap>();

	/**
	 * Decimal code-point strings, index-aligned with emojiCodes and emojiResIds.
	 */
	private String[] emojiUnicodes;

	private String[] emojiCodes;
	
	/**
	 * Same codes with every "/" removed, so getSmileResId also accepts that spelling.
	 */
	private String[] emojiCodesNoSlash;
	
	/**
	 * Drawable id per code index; 0 where the typed array had none.
	 */
	private int[] emojiResIds;

	private HashMap<String, String> emojiCodeToResName = new HashMap<String, String>();

	private List<FaceCorpus> emojiList = new ArrayList<FaceCorpus>();

	private static final int PAGE_SIZE = 20;

	/**
	 * Each page holds PAGE_SIZE entries, with blanks padding a short one, plus a delete key: 21 in
	 * all.
	 */
	public List<List<FaceCorpus>> emojiPages=new ArrayList<List<FaceCorpus>>();

	/**
	 * Starts as 24 dp and the constructor converts it to pixels, giving the edge length of every
	 * cached bitmap.
	 */
	private int emojiSize=24;

	/**
	 * Lazy singleton; the first call loads all tables from the application context, so it needs
	 * that application instance to exist.
	 */
	public static EmojiManager getInstance() {
		if (instance == null) {
			instance = new EmojiManager();
		}
		return instance;
	}

	private EmojiManager() {
		initEmojiFromArray(PaoMoApplication.getInstance().getBaseContext());
		emojiSize= ScreenUtils.dip2px(PaoMoApplication.getInstance(),emojiSize);
	}

	public SpannableString dealExpression(Context context,
										  String message) {
		if (message == null)
			return null;

		SpannableString spannableString = new SpannableString(message);
		// Matches '[' followed by one or more characters other than ']' and then ']', e.g. "[abc]"
		// in "hi[abc]!".
		Pattern patten = Pattern.compile("\\[[^\\]]+\\]",
				Pattern.CASE_INSENSITIVE);
		try {
			applyImageSpans(context, spannableString, patten, 0);
		} catch (Exception e) {
			Log.e("dealExpression", e.getMessage());
		}
		return spannableString;
	}
	
	public SpannableString buildSpannableWithResource(Context context, int resId, String emptyStr) {
		// Returns null for an empty placeholder; otherwise one image span covers the whole
		// placeholder.
		if (TextUtils.isEmpty(emptyStr)) return null;
		Bitmap bmp;
		if (bitmapCache.containsKey(resId)) {
			bmp = bitmapCache.get(resId);
		} else {
			Bitmap res = BitmapFactory.decodeResource(context.getResources(), resId);
			bmp = Bitmap.createScaledBitmap(res, emojiSize, emojiSize, true);
			bitmapCache.put(resId, bmp);
		}
		
		CenteredImageSpan imgSpan = new CenteredImageSpan(context, bmp); 
		SpannableString ss = new SpannableString(emptyStr);
		ss.setSpan(imgSpan, 0, emptyStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}

	/**
	 * Each call scans from index 0, skips matches that start before start, and sets a span on the
	 * first usable one. It then recurses from that match's end and breaks. E.g. "[a] [b]" spans
	 * 0..3 here, and the call from 3 spans 4..7. Codes with no name or resource id are passed over
	 * without recursing.
	 */
	private void applyImageSpans(Context context, SpannableString ss, Pattern p, int start) throws Exception {
		Matcher matcher = p.matcher(ss);
		while (matcher.find()) {
			String resName = emojiCodeToResName.get(matcher.group());

			if (matcher.start() < start) {
				// skip
				continue;
			}

			if (TextUtils.isEmpty(resName))
				continue;

			int id = context.getResources().getIdentifier(resName, "drawable",
					context.getPackageName());

			if (id == 0)
				continue;

			Bitmap b;
			if(bitmapCache.containsKey(id)){
				b = bitmapCache.get(id);
			}else{
				Bitmap res = BitmapFactory.decodeResource(context.getResources(), id);
				b = Bitmap.createScaledBitmap(res, emojiSize, emojiSize, true);
				bitmapCache.put(id, b);
			}


			CenteredImageSpan span = new CenteredImageSpan(context, b);

			int end = matcher.start() + matcher.group().length();
			ss.setSpan(span, matcher.start(), end,
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			if (end < ss.length())
				applyImageSpans(context, ss, p, end);

			break;
		}
	}

	/**
	 * Alternative loader: resources are named "emoji_1", "emoji_2" and so on in EmojiCodeTable
	 * order. Every code is mapped, but only codes whose drawable exists are listed.
	 */
	private void initEmojiFromDrawables(Context ctx) {
		try {
			for (int i = 0; i < EmojiCodeTable.codes.length; i++) {
				String resName = "emoji_" + (i + 1);

				emojiCodeToResName.put(EmojiCodeTable.codes[i], resName);

				int id = ctx.getResources().getIdentifier(resName, "drawable",
						ctx.getPackageName());

				if (id == 0)
					continue;

				FaceCorpus face = new FaceCorpus();
				face.setId(id);
				face.setCode(EmojiCodeTable.codes[i]);
				face.setName(resName);
				emojiList.add(face);
			}

			// Integer division happens before 0.1 is added; e.g. 45 entries give 45/20 = 2, and
			// ceil(2.1) = 3 pages.
			for (int i =0;i<(int)Math.ceil((emojiList.size()/PAGE_SIZE+0.1));i++){
				emojiPages.add(buildPage(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies entries from fromIndex up to a toIndex clamped at the list size, pads with empty
	 * FaceCorpus objects to PAGE_SIZE, then appends the delete key. E.g. page 2 of 45 entries
	 * holds 5 emoji, 15 blanks and the delete key.
	 */
	private List<FaceCorpus> buildPage (int page){
		int fromIndex=page*PAGE_SIZE;
		int toIndex=fromIndex+PAGE_SIZE;
		if(toIndex>emojiList.size()){
			toIndex=emojiList.size();
		}
		List<FaceCorpus> ret =new ArrayList<FaceCorpus>();
		ret.addAll(emojiList.subList(fromIndex,toIndex));
		//添加空的
		if(ret.size()<PAGE_SIZE){
			for (int i=ret.size();i<PAGE_SIZE;i++){
				FaceCorpus face = new FaceCorpus();
				ret.add(face);
			}
		}
		//添加删除键
		if (ret.size()==PAGE_SIZE){
			FaceCorpus iconFace=new FaceCorpus();
			iconFace.setId(R.drawable.rc_ic_delete);
			ret.add(iconFace);
		}

		return ret;
	}
	
	/**
	 * Reads three arrays expected to align by index: drawables, decimal code points and codes. An
	 * exception is printed and leaves the tables partly filled.
	 */
	private void initEmojiFromArray(Context ctx) {
		try {
			TypedArray a = ctx.getResources().obtainTypedArray(R.array.rc_emoji_array);
			emojiUnicodes = ctx.getResources().getStringArray(R.array.rc_emoji_int);
			emojiCodes = ctx.getResources().getStringArray(R.array.rc_emoji_code2);
			emojiResIds = new int[emojiCodes.length];
			emojiCodesNoSlash = new String[emojiCodes.length];
			
			for (int i = 0; i < emojiCodes.length; i++) {
				String code = emojiCodes[i].replace("/", "");
				emojiCodesNoSlash[i] = code;
				int id = a.getResourceId(i, 0);
				emojiResIds[i] = id;
				// Entries without a drawable keep 0 in emojiResIds but stay out of the map and the
				// picker list.
				if (emojiResIds[i] == 0)
					continue;
				emojiCodeToResName.put(emojiCodes[i], ctx.getResources().getResourceEntryName(id));

				FaceCorpus face = new FaceCorpus();
				face.setId(emojiResIds[i]);
				face.setCode(emojiCodes[i]);
				face.setName(emojiCodesNoSlash[i]);
				emojiList.add(face);
			}

			for (int i =0;i<(int)Math.ceil((emojiList.size()/PAGE_SIZE+0.1));i++){
				emojiPages.add(buildPage(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Works like dealExpression, but resolves codes through getSmileResId instead of the name map
	 * and getIdentifier.
	 */
	public SpannableString dealExpressionWithResId(Context context,
			String message) {
		if (message == null)
			return null;

		SpannableString spannableString = new SpannableString(message);
		Pattern patten = Pattern.compile("\\[[^\\]]+\\]",
				Pattern.CASE_INSENSITIVE);
		try {
			applyResIdSpans(context, spannableString, patten, 0);
		} catch (Exception e) {
			 Log.e("dealExpression", e.getMessage());
		}
		return spannableString;
	}
	
	private void applyResIdSpans(Context context, SpannableString ss, Pattern p, int start) throws Exception {
		Matcher matcher = p.matcher(ss);
		while (matcher.find()) {
			String smileCode = matcher.group();

			if (matcher.start() < start) {
				// skip
				continue;
			}

			int resId = getSmileResId(smileCode);
			if (resId == 0)
				continue;

			Bitmap b;
			if(bitmapCache.containsKey(resId)){
				b = bitmapCache.get(resId);
			}else{
				Bitmap res = BitmapFactory.decodeResource(context.getResources(), resId);
				b = Bitmap.createScaledBitmap(res, emojiSize, emojiSize, true);
				bitmapCache.put(resId, b);
			}

			CenteredImageSpan span = new CenteredImageSpan(context, b);

			int end = matcher.start() + matcher.group().length();
			ss.setSpan(span, matcher.start(), end,
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			if (end < ss.length())
				applyResIdSpans(context, ss, p, end);

			break;
		}
	}

	/**
	 * Linear search for the first index whose code matches with or without slashes; returns 0 when
	 * nothing matches.
	 */
	private int getSmileResId(String smileCode){
		int resId = 0;
		LogUtils.d(TAG, "getSmileResId --- smileCode = " + smileCode);
		for (int i = 0; i < emojiCodes.length; i++) {
			if (smileCode.equals(emojiCodes[i]) || smileCode.equals(emojiCodesNoSlash[i])) {
				resId = emojiResIds[i];
				break;
			}
		}
		return resId;
	}

	/**
	 * Collects every bracketed match. Each one found exactly in emojiCodes has all its occurrences
	 * replaced by the character from the matching emojiUnicodes entry, so a repeated code is
	 * handled on its first pass. Values that don't parse above zero leave the code in place.
	 */
	public String toEmojiText(String content) {
		Pattern patten = Pattern.compile("\\[[^\\]]+\\]",
				Pattern.CASE_INSENSITIVE);
		Matcher matcher = patten.matcher(content);
		List<String> codes = new ArrayList<String>();
		while (matcher.find()) {
			codes.add(matcher.group());
		}
		if (codes.size() > 0) {
			Iterator<String> it = codes.iterator();
			while (it.hasNext()) {
				String code = it.next();
				int index = -1;
				for (int i = 0; i < emojiCodes.length; i++) {
					if (emojiCodes[i].equals(code)) {
						index = i;
						break;
					}
				}

				if (index < 0 || emojiUnicodes == null
						|| emojiUnicodes.length <= 0 || emojiUnicodes.length <= index)
					continue;

				int emojiCodePoint = StringUtils.parseIntValue(emojiUnicodes[index], 0);
				if (emojiCodePoint > 0) {
					content = content.replace(code,
							new String(Character.toChars(emojiCodePoint)));
				}
			}
		}

		return content;
	}

	/**
	 * Compares each code point's decimal form, e.g. 128512 as "128512", with emojiUnicodes. A
	 * match with a non-empty code is replaced by that code; anything else is copied unchanged.
	 */
	public String emojiToCode(String content) {
		StringBuilder s = new StringBuilder();
		int[] codePoints = toCodePoints(content);
		for (int i = 0; i < codePoints.length; i++) {
			int index = -1;
			for (int j = 0; j < emojiUnicodes.length; j++) {
				if (emojiUnicodes[j].equals(String.valueOf(codePoints[i]))) {
					index = j;
					break;
				}
			}
			if (index < 0 || emojiCodes == null
					|| emojiCodes.length <= 0 || emojiCodes.length <= index) {
				s.append(Character.toChars(codePoints[i]));
			} else {
				String emojiCode = emojiCodes[index];
				if (!TextUtils.isEmpty(emojiCode)) {
					s.append(emojiCode);
				} else {
					s.append(Character.toChars(codePoints[i]));
				}
			}
		}
		return s.toString();
	}

	/**
	 * Uses the same lookup as emojiToCode but drops matching code points instead of replacing
	 * them.
	 */
	public String removeEmoji(String content) {
		StringBuilder s = new StringBuilder();
		int[] codePoints =toCodePoints(content);
		for (int i = 0; i < codePoints.length; i++) {
			int index = -1;
			for (int j = 0; j < emojiUnicodes.length; j++) {
				if (emojiUnicodes[j].equals(String.valueOf(codePoints[i]))) {
					index = j;
					break;
				}
			}
			if (index < 0 || emojiCodes == null
					|| emojiCodes.length <= 0 || emojiCodes.length <= index) {
				s.append(Character.toChars(codePoints[i]));
			}
		}
		return s.toString();
	}

	/**
	 * Splits the string into code points so a surrogate pair counts as one; e.g. one supplementary
	 * character plus "a" is 3 chars but 2 entries.
	 */
	private int[] toCodePoints(String str) {
		char[] chs = str.toCharArray();

		int codePointLength = Character.codePointCount(chs, 0, chs.length);

		int codePoints[] = new int[codePointLength];
		int index = 0;

		for (int offset = 0; offset < chs.length;) {
			int codePoint = Character.codePointAt(chs, offset);
			codePoints[index] = codePoint;
			offset += Character.charCount(codePoint);
			index++;
		}

		return codePoints;
	}
}
