/*
 * Reports whether media is mounted to the shared EventBus: only the media-mounted action yields
 * true, and any other action delivered here yields false.
 */
package com.obnoro.llb.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obnoro.llb.posts.EventBus;

public class SdCardEventReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		boolean mounted = isMediaMounted(intent);
		EventBus.getInstance().setMediaMounted(mounted);
	}

	private boolean isMediaMounted(Intent intent) {
		return intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED);
	}

}
