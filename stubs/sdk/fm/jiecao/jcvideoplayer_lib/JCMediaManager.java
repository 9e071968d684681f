/* Stand-in for the JCVideoPlayer library's media manager (fm.jiecao.jcvideoplayer_lib.JCMediaManager; the served
   fm.jiecao:jiecaovideoplayer 4.8.3 and 5.5.4 have no getmCurrentVideoPosition). No video plays through this library,
   so the current video position is always -1. */
package fm.jiecao.jcvideoplayer_lib;

public class JCMediaManager {
    private static final JCMediaManager instance = new JCMediaManager();
    private int mCurrentVideoPosition = -1;

    public static JCMediaManager instance() {
        return instance;
    }

    public int getmCurrentVideoPosition() {
        return mCurrentVideoPosition;
    }
}
