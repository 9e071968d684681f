/*
 * Shows a user avatar with a small badge icon, inflated from a layout into this RelativeLayout.
 * The avatar can come from a URL, a Bitmap or a drawable resource. Each of the three setters picks
 * the badge through the same gender-code switch and then loads the avatar into the Fresco
 * SimpleDraweeView. setHeadUrl also remembers the last non-empty URL, which getHeadUrl returns.
 */
package com.obnoro.llb.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obnoro.settings.R;
import com.velraria.utils.ScreenUtils;
import com.obnoro.llb.component.queue.MessageSink;

public class HeadView extends RelativeLayout {


	private SimpleDraweeView headImage;// 头像
	private ImageView genderImage;// 性别

	private int defaultGender = 0;
    /**
     * Starts empty and is replaced only by a non-empty URL, so a later call with an empty URL
     * keeps the previous value.
     */
    private String headUrl = "";
	private Context mContext;

	public HeadView(Context context) {
		super(context);
		init(context);
	}

	public HeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HeadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.mContext = context;
		// Inflating with this view as root attaches the layout's views directly, so the
		// findViewById calls below find the avatar and the badge.
		LayoutInflater.from(context).inflate(R.layout.head_image_layout, this);
		this.headImage = (SimpleDraweeView) findViewById(R.id.iv_head_image);
		this.genderImage = (ImageView) findViewById(R.id.iv_gender_image);
	}

    public String getHeadUrl() {
        return this.headUrl;
    }

	/**
	 * Gives the avatar an equal 1.6 dp inset on every side, converted to pixels for this context.
	 */
	public void setHeadImagePadding(){
		if(headImage != null){
		int l = ScreenUtils.dip2px(mContext, 1.6f);
		int r = ScreenUtils.dip2px(mContext, 1.6f);
		int t = ScreenUtils.dip2px(mContext, 1.6f);
		int b = ScreenUtils.dip2px(mContext, 1.6f);
		headImage.setPadding(l, r, t, b);
		}
	}
	/**
	 * Replaces the badge's layout params, pinning it to the parent's bottom-right corner. The
	 * right and bottom margins are taken as dp and converted to pixels. Any earlier params of the
	 * badge are discarded.
	 */
	public void setGenderMargin(int right,int bottom){
		if(genderImage != null){
			LayoutParams genderLayoutP = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			genderLayoutP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			genderLayoutP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			genderLayoutP.rightMargin = ScreenUtils.dip2px(mContext, right);
			genderLayoutP.bottomMargin = ScreenUtils.dip2px(mContext, bottom);
			genderImage.setLayoutParams(genderLayoutP);
		}
	}
    public void setHeadUrl(String headUrl,int userGender){
        // showHead receives the URL even when it is empty, so the avatar reloads with it while
        // headUrl keeps its last non-empty value.
        if (!TextUtils.isEmpty(headUrl)) {
            this.headUrl = headUrl ;
        }
		this.showHead(headUrl, R.drawable.default_normal_user, userGender);
    }
	/**
	 * 显示头像
	 *
	 * @param url
	 *            头像
	 * @param defaultHead
	 *            默认头像
	 * @param gender
	 *            性别
	 */
	public void showHead(final String url, final int defaultHead, final int gender) {
		if (headImage != null && genderImage != null) {
			// Code 1 picks the male badge, 2 the female badge and 12 the yi_renzhen drawable; any
			// other code clears the badge.
			switch (gender) {
				case 1:
					genderImage.setImageResource(R.drawable.ic_head_male);
					break;
				case 2:
					genderImage.setImageResource(R.drawable.ic_head_female);
					break;
				case 12: {
					genderImage.setImageResource(R.drawable.yi_renzhen);
				}
				break;

				default:
					genderImage.setImageBitmap(null);
					break;
			}
			// Passing a string URI hands the URL to Fresco, which loads the image asynchronously.
			headImage.setImageURI(url);
		}
	}

	/**
	 * 性别设置
	 *
	 * @param gender
	 *            :
	 *            <p>
	 *            1：男
	 *            <p>
	 *            2：女
	 */
	public void setHeadBitmap(Bitmap bitmap, int gender) {
		// Picks the badge the same way showHead does; the avatar is set straight from the bitmap,
		// with no loading step.
		if (headImage != null && genderImage != null) {
			switch (gender) {
				case 1:
					genderImage.setImageResource(R.drawable.ic_head_male);
					break;
				case 2:
					genderImage.setImageResource(R.drawable.ic_head_female);
					break;
				case 12: {
					genderImage.setImageResource(R.drawable.yi_renzhen);
				}
				break;

				default:
					genderImage.setImageBitmap(null);
					break;
			}
			headImage.setImageBitmap(bitmap);
		}
	}

	/**
	 * 性别设置
	 *
	 * @param gender
	 *            :
	 *            <p>
	 *            1：男
	 *            <p>
	 *            2：女
	 */
	public void setHeadResource(int resId, int gender) {
		if (headImage != null && genderImage != null) {
			switch (gender) {
				case 1:
					genderImage.setImageResource(R.drawable.ic_head_male);
					break;
				case 2:
					genderImage.setImageResource(R.drawable.ic_head_female);
					break;
				case 12: {
					genderImage.setImageResource(R.drawable.yi_renzhen);
				}
				break;

				default:
					genderImage.setImageBitmap(null);
					break;
			}

			Uri uri = Uri.parse("res://com.obnoro.llb/" + resId);
			headImage.setImageURI(uri);

		}
	}

	/**
	 * 清除头像
	 */
	public void clearHead() {
		// Both images are cleared only when both views were found; headUrl is left as it was.
		if (headImage != null && genderImage != null) {
			headImage.setImageBitmap(null);
			genderImage.setImageBitmap(null);
		}

	}

	public void setInvalidater(MessageSink invalidater) {
	}

}
