/* Stand-in for the JCVideoPlayer library (obfuscated class fm.jiecao.jcvideoplayer_lib.b_2, the media manager; not
   served by any registry). No video plays through this library, so the current video position is always -1. */
package fm.jiecao.jcvideoplayer_lib;

public class b_2 {
    private static final b_2 instance = new b_2();
    private int mCurrentVideoPosition = -1;

    /** instance(). */
    public static b_2 Zc() {
        return instance;
    }

    public int getmCurrentVideoPosition() {
        return mCurrentVideoPosition;
    }
}
