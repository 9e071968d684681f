/* Stand-in for the JCVideoPlayer library (obfuscated class fm.jiecao.jcvideoplayer_lib.h; not served by any
   registry). The app plays no video through this library, so there is nothing to release. */
package fm.jiecao.jcvideoplayer_lib;

public class h {
    /** releaseAllVideos(). */
    public static void ZC() {
    }
}
