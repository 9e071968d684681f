/* Stand-in for the RongCloud IM SDK (not served by any registry): the overlay shown while a voice clip is recorded (status 131072 recording, 131073 release to cancel). */
package io.rong.imkit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import io.rong.imkit.common.IVoiceHandler;

public class VoiceCoverView extends TextView {
    public static final int STATUS_RECORDING = 131072;
    public static final int STATUS_CANCEL = 131073;

    private IVoiceHandler voiceHandler;
    private int status = STATUS_RECORDING;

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

    public int getStatus() {
        return status;
    }
}
