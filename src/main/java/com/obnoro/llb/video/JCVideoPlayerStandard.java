package com.obnoro.llb.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Video player embedded in a page or a list row: the cover image with a start button until the
 * video plays, the video itself while it plays. Tapping the cover or the start button plays it,
 * tapping the video pauses it. The back button shown by setShowBack has no action of its own. At the end the cover comes back. Only one player plays at a time (see
 * VideoPlayerManager).
 */
public class JCVideoPlayerStandard extends FrameLayout implements View.OnClickListener {

    /** Screen value of setUp for a player in a list row. */
    public static final int SCREEN_LAYOUT_LIST = 1;

    public final SimpleDraweeView thumbImageView;
    public final ImageView startButton;
    public final ImageView backButton;
    private final VideoView videoView;

    private String url;
    private int screen;
    /**
     * -1 until a list row is given. Players outside a list always report -1 to the manager.
     */
    private int videoPosition = -1;
    /**
     * True once the path is set, so prepare does not open the same video twice.
     */
    private boolean prepared = false;

    public JCVideoPlayerStandard(Context context) {
        this(context, null);
    }

    public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        // Added first so the cover, start and back views draw above the video.
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        thumbImageView = new SimpleDraweeView(context);
        thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(thumbImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        startButton = new ImageView(context);
        startButton.setImageResource(android.R.drawable.ic_media_play);
        addView(startButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        backButton = new ImageView(context);
        backButton.setImageResource(android.R.drawable.ic_menu_revert);
        backButton.setVisibility(View.GONE);
        addView(backButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));

        startButton.setOnClickListener(this);
        thumbImageView.setOnClickListener(this);
        videoView.setOnClickListener(this);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Reset runs before the manager is told, so the cover is already showing when the
                // completion listener runs.
                reset();
                VideoPlayerManager.getInstance().onCompletion(JCVideoPlayerStandard.this, mp);
            }
        });
    }

    /**
     * Sets the video to play. screen is SCREEN_LAYOUT_LIST for a player in a list row, whose row
     * is then given through setmCurrentVideoPosition; the title is not shown.
     */
    public void setUp(String url, int screen, String title) {
        // Only a different URL stops an opened player. Setting the same URL keeps the current
        // playback.
        if (prepared && !url.equals(this.url)) {
            reset();
        }
        this.url = url;
        this.screen = screen;
    }

    /** The list row this player shows; reported by VideoPlayerManager while it plays. */
    public void setmCurrentVideoPosition(int position) {
        videoPosition = position;
    }

    /** Opens the video ahead of the start tap. */
    public void prepare() {
        if (url != null && !prepared) {
            videoView.setVideoPath(url);
            prepared = true;
        }
    }

    public void setShowBack(boolean showBack) {
        backButton.setVisibility(showBack ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v == startButton || v == thumbImageView) {
            if (url == null) {
                return;
            }
            prepare();
            // The manager stops any other player before this one starts.
            VideoPlayerManager.getInstance().onStart(this, screen == SCREEN_LAYOUT_LIST ? videoPosition : -1);
            thumbImageView.setVisibility(View.GONE);
            startButton.setVisibility(View.GONE);
            videoView.start();
        } else if (v == videoView && videoView.isPlaying()) {
            videoView.pause();
            startButton.setVisibility(View.VISIBLE);
        }
    }

    /** Stops the video and shows the cover and start button again. */
    void reset() {
        videoView.stopPlayback();
        // Cleared so that the next start sets the path again, because stopPlayback has released
        // the opened video.
        prepared = false;
        thumbImageView.setVisibility(View.VISIBLE);
        startButton.setVisibility(View.VISIBLE);
    }
}
