/*
 * Previews a local video: it reads the "videoPath" and "thumb" extras and decodes the thumbnail
 * file. The player is sized to the full screen width at the thumbnail's aspect ratio, and playback
 * starts at once by clicking the start button in code. The screen finishes if either extra is
 * missing, the thumb path is empty or the thumbnail cannot be decoded. Playback stops in onPause,
 * and back presses go to VideoPlayerUtil first.
 */
package com.obnoro.llb.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obnoro.settings.R;
import com.velraria.utils.ScreenUtils;
import com.velraria.utils.LogUtils;
import com.obnoro.llb.video.JCVideoPlayerStandard;
import com.obnoro.llb.video.VideoPlayerUtil;

public class PreViewVideoActivity extends BaseActivity{
	
	
	private ImageView backButton;
    private JCVideoPlayerStandard videoPlayer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_video_popup);
		videoPlayer = (JCVideoPlayerStandard) findViewById(R.id.vv_video_popup);
		backButton = (ImageView) findViewById(R.id.iv_back);
		
		Intent intent = getIntent();
		if (intent != null && intent.hasExtra("videoPath") && intent.hasExtra("thumb")) {
			//获取显示的缩略图
			String path = intent.getStringExtra("thumb");
			if (!TextUtils.isEmpty(path)) {
				Bitmap bitmap = BitmapFactory.decodeFile(path);
				if (bitmap == null) {
					finish();
					return;
				}
				
				RelativeLayout.LayoutParams params = null;
				//比例和能显示的长宽 计算出高度
				int height = ScreenUtils.getScreenWidth() * bitmap.getHeight() / bitmap.getWidth();
				params = new RelativeLayout.LayoutParams(ScreenUtils.getScreenWidth(),height);
				params.addRule(RelativeLayout.CENTER_IN_PARENT);

				videoPlayer.setLayoutParams(params);
				
				videoPlayer.thumbImageView.setImageBitmap(bitmap);
				
				LogUtils.i("test", intent.getStringExtra("videoPath")+"路径");
				
				// videoPath is used as an absolute file path and prefixed with the file scheme.
				videoPlayer.setUp("file://" + intent.getStringExtra("videoPath"), 0, " ");
				videoPlayer.prepare();
				// Starts playback as if the user had tapped the start button.
				videoPlayer.startButton.performClick();
			} else {
				finish();
			}
		} else {
			finish();
		}
		// Also reached after the finish calls in the missing-extra branches, because those
		// branches do not return.
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		VideoPlayerUtil.stopPlayback();
	}
	
	@Override
	public void onBackPressed() {
		// When handleBackPressed returns true, the player has handled the back press and the
		// activity stays open.
		if (!VideoPlayerUtil.handleBackPressed()) {
			super.onBackPressed();
		}
	}
}
