package com.obnoro.llb.video;

/**
 * Screen-level calls for the embedded video players: stop what plays when a page hides or
 * scrolls it away, and give the players a chance to take the back key.
 */
public final class VideoPlayerUtil {

    private VideoPlayerUtil() {
    }

    public static void stopPlayback() {
        // When no video plays, this only clears the state, and the row goes back to -1.
        VideoPlayerManager.getInstance().releaseCurrent();
    }

    /**
     * True when a player used the back key. The embedded players play in place and have no full
     * screen to leave, so the key is always left to the screen.
     */
    public static boolean handleBackPressed() {
        return false;
    }
}
