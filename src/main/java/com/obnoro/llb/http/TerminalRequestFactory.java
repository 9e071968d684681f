/*
 * Copies the stored device identifiers and hardware details from AccountManager into Request
 * protocol message builders, one method per message type.
 */
package com.obnoro.llb.http;

import android.text.TextUtils;

import com.obnoro.settings.AccountManager;
import com.obnoro.llb.model.Terminal;
import com.obnoro.llb.model.TerminalExtra;
import com.obnoro.llb.protomodle.Request;

/**
 * 终端基本信息 & 终端额外的信息 构造工厂类
 */
public class TerminalRequestFactory {

	/**
	 * 构造Terminal信息
	 * 
	 * @return
	 */
	public static Request.Terminal buildTerminalRequest() {

		Terminal baseInfo = AccountManager.getTerminal();
		Request.Terminal.Builder builder = new Request.Terminal.Builder();
		builder.imei(baseInfo.getImei());
		// Only the MAC address is normalized, turning null or empty into ""; the other identifiers
		// are passed on exactly as stored.
		builder.macAdress(TextUtils.isEmpty(baseInfo.getMacAdress()) ? ""
				: baseInfo.getMacAdress());
		builder.androidId(baseInfo.getAndroidId());
		builder.androidIdSdCard(baseInfo.getAndroidIdSdCard());
		builder.imsi(baseInfo.getImsi());

		return builder.build();
	}

	/**
	 * 构造终端额外信息
	 * 
	 * @return
	 */
	public static Request.TerminalExtra buildTerminalExtraRequest() {

		TerminalExtra extraInfo = AccountManager.getTerminalExtra();

		Request.TerminalExtra.Builder builder = new Request.TerminalExtra.Builder();

		// CPU, RAM and ROM fields are copied one to one from the stored extra info, with no
		// defaults applied.
		builder.cpuName(extraInfo.getCpuName());
		builder.cpuCoresNum(extraInfo.getCpuCoresNum());
		builder.cpuMaxFreq(extraInfo.getCpuMaxFreq());
		builder.cpuMinFreq(extraInfo.getCpuMinFreq());
		builder.ramTotalSize(extraInfo.getRamTotalSize());

		builder.romName(extraInfo.getRomName());
		builder.romVersion(extraInfo.getRomVersion());
		builder.fingerprint(extraInfo.getFingerprint());

		return builder.build();
	}
}
