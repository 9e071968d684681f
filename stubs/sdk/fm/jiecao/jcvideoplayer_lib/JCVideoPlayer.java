/* Stand-in for the JCVideoPlayer library's player (fm.jiecao.jcvideoplayer_lib.JCVideoPlayer; the served library
   can't replace it, as its media manager lacks the getmCurrentVideoPosition that the app calls, see JCMediaManager).
   The app plays no video through this library, so there is nothing to release. */
package fm.jiecao.jcvideoplayer_lib;

public class JCVideoPlayer {
    public static void releaseAllVideos() {
    }
}
