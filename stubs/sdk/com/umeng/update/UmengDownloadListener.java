/* Stand-in for the Umeng update SDK (not served by any registry): download progress. OnDownloadEnd's result is 1 for
   a finished download, 0 for a failed one. */
package com.umeng.update;

public interface UmengDownloadListener {
    void OnDownloadStart();

    void OnDownloadUpdate(int progress);

    void OnDownloadEnd(int result, String file);
}
