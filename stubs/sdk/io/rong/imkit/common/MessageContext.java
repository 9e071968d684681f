/* Stand-in for the RongCloud IM SDK (not served by any registry): what a message list row needs (context, voice player). */
package io.rong.imkit.common;

import android.content.Context;

public class MessageContext {
    private final Context context;
    private final IVoiceHandler voiceHandler;

    public MessageContext(Context context, IVoiceHandler voiceHandler) {
        this.context = context;
        this.voiceHandler = voiceHandler;
    }

    public Context getContext() {
        return context;
    }

    public IVoiceHandler getVoiceHandler() {
        return voiceHandler;
    }
}
