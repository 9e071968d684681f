/*
 * Keeps a local sensitive-word store in sync with the server on a schedule. Each run asks for
 * words after the last rid the DAO holds, always with page 1. A successful reply has its valid
 * words inserted, and a successful insert triggers another request, which now reads the new last
 * rid. Rounds go on until a reply brings no usable words or the insert fails.
 */
package com.obnoro.llb.timer.sensword;

import android.content.Context;
import android.text.TextUtils;

import com.squareup.wire2.Wire;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.db.dao.DirtyWordDao;
import com.obnoro.llb.http.core.LoginStateChecker.DataCallback;
import com.obnoro.llb.net.SysApi;
import com.obnoro.llb.protomodle.ErrMsgSys;
import com.obnoro.llb.protomodle.Response;
import com.obnoro.llb.protomodle.SensWord;
import com.obnoro.llb.protomodle.SysGetSensWordResp;
import com.obnoro.llb.timer.AbstractTimerJob;
import com.velraria.utils.LogUtils;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class SensWordTimer extends AbstractTimerJob{
	
	private final String TAG = SensWordTimer.class.getSimpleName();
	
	/** 版本ID*/
	private static final long serialVersionUID = 1L;
	
	private static SensWordTimer instance;
	/**
	 * Static but assigned in the constructor, which getInstance calls at most once.
	 */
	private static DirtyWordDao wordCache;
	private Context mContext = PaoMoApplication.getInstance();
	
	private SensWordTimer() {
		wordCache = new DirtyWordDao();
	}
	
	public synchronized static SensWordTimer getInstance() {
		if (instance == null) {
			instance = new SensWordTimer();
		}
		return instance;
	}

	@Override
	public void execute() {
		requestSensWords();
	}

	/**
	 * Returns 7200, the product of two hours in 60-unit steps.
	 */
	@Override
	public int getPeriod() {
		// 定时每两个小时请求一次敏感词
		return 2 * 60 * 60;
	}
	
	/**
	 * 请求敏感词
	 * */
	private void requestSensWords() {
		SysApi.getSensWords(mContext, createCallback(), getRid(), getPage());
	}
	
	/**
	 * 获取敏感词库最后一条敏感词的Rid
	 */
	private int getRid() {
		int lastRid = 0;
		try {
			// A failed read falls back to rid 0.
			lastRid = wordCache.getLastRid();
		} catch (Exception e) {
			e.printStackTrace();
			lastRid = 0;
		}
		return lastRid;
	}
	
	/**
	 * 获取请求的页号
	 */
	private int getPage() {
		// Paging advances through the rid rather than this number, since each follow-up request
		// re-reads the last rid after inserting.
		return 1;
	}
	
	/**
	 * 创建敏感词请求的回调
	 */
	private DataCallback createCallback() {
		return new DataCallback() {
			// Errors are dropped; the next scheduled run tries again.
			@Override
			public void onError(String errorMsg) {}
			
			@Override
			public void onDataReceived(byte[] data) {
				try {
					Wire wire = new Wire();
					Response.ResponseHead responseHead = null;
					Response response = null;
					
					response = wire.parseFrom(data, Response.class);
					responseHead = response.head;
					
					LogUtils.d("pao_protocal", 
							"getDirtyWordsCallBack : responseHead=" 
									+ responseHead);
					
					// 请求成功，更新数据库
					if (responseHead != null
							&& responseHead.ret.intValue() == ErrMsgSys.EM_SYS_SUC
									.getValue()) {
						SysGetSensWordResp responseBody = null;
						
						responseBody = wire.parseFrom(response.body.toByteArray(), 
								SysGetSensWordResp.class);
						
						LogUtils.d("pao_protocal", 
								"getDirtyWordsCallBack : responseBody=" 
										+ responseBody);
						
						List<SensWord> senswords = null;
						if (responseBody != null) {
							senswords = responseBody.senswords;
						}
						
						if (senswords != null && senswords.size() > 0) {
							Map<Integer, String> map = new Hashtable<Integer, String>();
							for (SensWord senWord : senswords) {
								// Skips empty words and rids of zero or less; a repeated rid keeps
								// its later word because put replaces.
								if (!TextUtils.isEmpty(senWord.sensword) && senWord.rid.intValue() > 0) {
									map.put(senWord.rid, senWord.sensword);
								}
							}
							// An empty batch or a failed insert ends this round without another
							// request.
							if (map.size() > 0) {
								// 把敏感词写到数据库
								if (wordCache.insertWords(map)) {
									// 请求下一页数据
									requestSensWords();
								}
							}
						}
					}
					
				} catch (Exception e) {
					// Parse or storage failures are only printed and end the round.
					e.printStackTrace();
				}
			}
		};
	}

}
