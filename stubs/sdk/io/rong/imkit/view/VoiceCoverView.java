/* Stand-in for the RongCloud IM SDK (not served by any registry): the overlay shown while a voice clip is recorded (status 131072 recording, 131073 release to cancel). */
package io.rong.imkit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import io.rong.imkit.common.IVoiceHandler;

public class VoiceCoverView extends TextView {
    private IVoiceHandler voiceHandler;
    private int status;

    public VoiceCoverView(Context context) {
        super(context);
    }

    public VoiceCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVoiceHandler(IVoiceHandler handler) {
        voiceHandler = handler;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
