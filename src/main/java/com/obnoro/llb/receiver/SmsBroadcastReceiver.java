/*
 * Listens for incoming SMS broadcasts and rebuilds each message from its PDUs. For every body that
 * contains a marker string, it pulls out the first standalone six-character alphanumeric code. The
 * marker comes from a remote config parameter, or the app name when that is empty. Each code,
 * which may be null, is sent to the application's main handler as message 1005.
 */
package com.obnoro.llb.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.obnoro.llb.R;
import com.obnoro.llb.app.PaoMoApplication;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsBroadcastReceiver extends BroadcastReceiver {
	// android short message broadcast action
	public static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";

	@Override
	public void onReceive(Context context, Intent intent) {
		// Guards against broadcasts with no intent or action before the action is compared.
		if (intent == null || intent.getAction() == null) {
			return;
		}
		if (intent.getAction().equals(SMS_RECEIVED_ACTION)) {
			StringBuilder sb = new StringBuilder();
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				try {
					if (bundle.containsKey("pdus")) {
						Object[] objs = (Object[]) bundle.get("pdus");
						if (objs != null) {
							SmsMessage[] messages = new SmsMessage[objs.length];
							for (int i = 0; i < objs.length; i++) {
								/**
								 * PDU (protocol data unit) is used to refer
								 * short message.
								 * */
								messages[i] = SmsMessage.createFromPdu((byte[]) objs[i]);
							}
							for (SmsMessage smsMessage : messages) {
								if (smsMessage != null) {
									String fromSmsBody = smsMessage.getDisplayMessageBody();
									if (!TextUtils.isEmpty(fromSmsBody)) {
										// The marker is fetched again for every message part, and
										// an empty config value falls back to the app name.
										String feature = MobclickAgent.getConfigParams(context, "verify_code_message_feature");
										if (TextUtils.isEmpty(feature)) {
											feature = context.getString(R.string.app_name);
										}
										if (fromSmsBody.contains(feature)) {
											// extractCode can return null when no six-character
											// run exists, and the message is still sent with a
											// null obj.
											String code = extractCode(fromSmsBody, 6);
											Message msg = PaoMoApplication.getInstance().getMainHandler().obtainMessage(1005);
											msg.obj = code;
											PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
										}
									}
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * The lookarounds stop the match from being part of a longer alphanumeric run: "code 123456."
	 * yields "123456", while "1234567" yields null. group(0) equals group(1) because the whole
	 * match is the group.
	 */
	public static String extractCode(String msg, int length) {
		String regex = "(?<![a-zA-Z0-9])([a-zA-Z0-9]{" + length + "})(?![a-zA-Z0-9])";
		Pattern p = Pattern.compile(regex);
		Matcher matcher = p.matcher(msg);
		if (matcher.find()) {
			return matcher.group(0);
		}
		return null;
	}
}
