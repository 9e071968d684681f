/* Stand-in for the Tencent QQ SDK (not served by any registry): the answer to a QQ sign-in, share or query. */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
