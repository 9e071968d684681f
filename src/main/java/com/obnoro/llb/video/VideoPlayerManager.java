package com.obnoro.llb.video;

import android.media.MediaPlayer;

/**
 * Keeps the one embedded player that is playing and the list row it belongs to. Starting
 * another player stops the current one.
 */
public class VideoPlayerManager {

    private static VideoPlayerManager instance;

    private JCVideoPlayerStandard currentPlayer;
    /**
     * -1 also stands for a playing player that is not in a list.
     */
    private int mCurrentVideoPosition = -1;
    private CompletionListener completionListener;

    public static synchronized VideoPlayerManager getInstance() {
        if (instance == null) {
            instance = new VideoPlayerManager();
        }
        return instance;
    }

    /** The list row of the playing video, or -1 when none plays. */
    public int getmCurrentVideoPosition() {
        return mCurrentVideoPosition;
    }

    /** Hears when any embedded video plays to its end; null removes the listener. */
    public void setCompletionListener(CompletionListener listener) {
        completionListener = listener;
    }

    void onStart(JCVideoPlayerStandard player, int position) {
        // The same player starting again, as on a resume, is not reset.
        if (currentPlayer != null && currentPlayer != player) {
            currentPlayer.reset();
        }
        currentPlayer = player;
        mCurrentVideoPosition = position;
    }

    void onCompletion(JCVideoPlayerStandard player, MediaPlayer mediaPlayer) {
        // Only the current player clears the state. A late completion from a player already
        // replaced leaves the new one alone.
        if (player == currentPlayer) {
            currentPlayer = null;
            mCurrentVideoPosition = -1;
        }
        // The listener hears every completion, from the current player or not.
        if (completionListener != null) {
            completionListener.onCompletion(mediaPlayer);
        }
    }

    /** Stops the playing video, if any, and shows its cover again. */
    void releaseCurrent() {
        if (currentPlayer != null) {
            currentPlayer.reset();
        }
        currentPlayer = null;
        mCurrentVideoPosition = -1;
    }

    public interface CompletionListener {
        void onCompletion(MediaPlayer mediaPlayer);
    }
}
