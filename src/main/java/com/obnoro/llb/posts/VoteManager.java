/*
 * Holds the state of one vote topic in a single process-wide instance: the topic itself plus three
 * reply lists (the user's own, hot, and all). Each public request method sends a call through
 * PostRequests with a newly built DataCallback. That callback parses a Wire Response envelope,
 * validates it with checkResponseResult, updates the shared topic or lists, and in its finally
 * block posts a message with a fixed what code to the application's main handler. Early returns
 * inside the try still reach that finally, so every response sends exactly one message. A reply
 * created by publishVoteReply is remembered by id and moved into myReplyList when a later
 * reply-list load brings it back.
 */
package com.obnoro.llb.posts;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.squareup.wire2.Wire;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.http.core.LoginStateChecker;
import com.obnoro.llb.http.core.LoginStateChecker.DataCallback;
import com.obnoro.llb.model.TopicPosts;
import com.obnoro.llb.model.VoteReply;
import com.obnoro.llb.net.PostRequests;
import com.obnoro.llb.protomodle.PostType;
import com.obnoro.llb.protomodle.PostsGetVoteDetailResp;
import com.obnoro.llb.protomodle.PostsGetVoteReplyListResp;
import com.obnoro.llb.protomodle.PostsVoteReplyResp;
import com.obnoro.llb.protomodle.Response;
import com.obnoro.llb.protomodle.SupportColor;
import com.obnoro.llb.protomodle.VoteReplyDetail;
import com.velraria.utils.LogUtils;
import com.velraria.utils.NumberUtils;
import com.velraria.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class VoteManager {

	private static final String TAG = VoteManager.class.getSimpleName();
	
	/**
	 * Created eagerly when the class loads, and the constructor reads PaoMoApplication, so the
	 * application instance must already exist the first time this class is touched.
	 */
	private static VoteManager instance = new VoteManager();

	private Context mContext;
	
	private int replyPage = 0;
	
	/**
	 * The current topic. startVote sets it when given a non-null argument, and the detail callback
	 * replaces it. Report and up requests send its post id, or 0 when it is null.
	 */
	private TopicPosts topicPosts = null;
	/**
	 * Set from the publish response's postid. The next reply-list response carrying oldreply
	 * consumes it and resets it to 0, and 0 means nothing is pending.
	 */
	private int pendingReplyPostId = 0;	//待刚才回复成功的postid
	
	/**
	 * The getters hand out these live lists. The detail callback later swaps in new list objects,
	 * so references a caller took before that point stop reflecting this manager's state.
	 */
	private List<VoteReply> myReplyList = new ArrayList<VoteReply>();
	private List<VoteReply> hotReplyList = new ArrayList<VoteReply>();
	private List<VoteReply> allReplyList = new ArrayList<VoteReply>();
	
	private VoteManager() {
		mContext = PaoMoApplication.getInstance().getApplicationContext();
	}
	
	public static VoteManager getInstance() {
		return instance;
	}
	
	/**
	 * Clears the three lists before the request, so replies from a previously shown topic are gone
	 * while it runs. The callback then installs fresh lists.
	 */
	public void loadVoteTopicDetail(int topicId) {
		LogUtils.d(TAG, "loadVoteTopicDetail --- topicId = " + topicId);
		
		clearAllData();
		
		PostRequests.getVoteDetail(mContext, createVoteTopicDetailCallback(), topicId);
	}
	
	/**
	 * Builds a paging cursor from allReplyList, whose head the merge keeps at the highest voteId.
	 * With an empty list both voteId and replyTime stay 0, whatever the direction.
	 */
	public void loadVoteReplyList(int topicId, boolean isRefresh) {
		LogUtils.d(TAG, "loadVoteReplyList --- topicId = " + topicId + " isRefresh = " + isRefresh);
		
		int voteId = 0;
		int replyTime = 0;
		int direction = 0;
		// Example: with voteIds [90, 85, 70], a refresh sends 90 and its postTime with direction
		// 0. A load-more sends 70 and its postTime with direction 1.
		if (isRefresh) {
			if (allReplyList.size() > 0) {
				voteId = allReplyList.get(0).getVoteId();
				replyTime = allReplyList.get(0).getPostTime();
			}
		} else {
			if (allReplyList.size() > 0) {
				voteId = allReplyList.get(allReplyList.size()-1).getVoteId();
				replyTime = allReplyList.get(allReplyList.size()-1).getPostTime();
			}
			direction = 1;
		}
		
		LogUtils.d(TAG, "loadVoteReplyList --- voteId = " + voteId + " replyTime = " + replyTime + " direction = " + direction);
		PostRequests.getVoteReplyList(mContext, createVoteReplyListCallback(isRefresh), topicId, voteId, replyTime, direction);
	}
	
	/**
	 * A null posts keeps the previously stored topic, and with no stored topic the request goes
	 * out with topicId 0. spColor must be non-null because the log line dereferences it.
	 */
	public void startVote(TopicPosts posts, SupportColor spColor) {
		if (posts != null) {
			topicPosts = posts;
		}
		int topicId = topicPosts != null ? topicPosts.getPostid() : 0;
		LogUtils.d(TAG, "startVote --- " + "topicId = " + topicId + " spColor = " + spColor.getValue());
		PostRequests.vote(mContext, createStartVoteCallback(spColor), topicId, spColor);
	}
	
	public void publishVoteReply(int topicId, String msg) {
		LogUtils.d(TAG, "publishVoteReply --- topicId = " + topicId + " msg = " + msg);
		PostRequests.voteReply(mContext, createPublishVoteReplyCallback(), topicId, msg);
	}
	
	/**
	 * Leaves the local lists untouched. The callback only reports the outcome together with
	 * voteId, and removing the reply locally is deleteVoteReplyById's job.
	 */
	public void deleteVoteReply(int topicId, int voteId) {
		LogUtils.d(TAG, "deleteVoteReply --- topicId = " + topicId + " voteId = " + voteId);
		PostRequests.deleteVoteReply(mContext, createDeleteVoteReplyCallback(voteId), topicId, voteId);
	}
	
	/**
	 * postId identifies the reply being reported. The enclosing topic's id comes from the stored
	 * topic, or 0 if none is stored.
	 */
	public void reportVoteReply(int reason, String remark, int postId, int attchIdOrReplyId) {
		LogUtils.d(TAG, "reportVoteReply --- reason = " + reason + "  remark = " + remark + " voteId = " + postId);
		int topicPostId = topicPosts != null ? topicPosts.getPostid() : 0;
		PostRequests.reportPost(mContext, createReportVoteReplyCallback(), reason, remark, postId, topicPostId, attchIdOrReplyId, PostType.PT_VOTEREPLY);
	}
	
	/**
	 * Only sends the request. The local upNum and up flag of the reply are not changed here or in
	 * its callback.
	 */
	public void upVoteReply(int postId, boolean operType) {
		LogUtils.d(TAG, "upVoteReply --- voteId = " + postId + "  opType = " + operType);
		int topicPostId = 0;
		if (topicPosts != null) {
			topicPostId = topicPosts.getPostid();
		}
		LogUtils.d(TAG, "upVoteReply --- topicPostid = " + topicPostId);
		PostRequests.upPost(mContext, createUpVoteReplyCallback(), postId, PostType.PT_VOTEREPLY, topicPostId, operType);
	}
	
	public TopicPosts getTopicPosts() {
		return topicPosts;
	}
	
	public List<VoteReply> getMyReplyList() {
		return myReplyList;
	}

	public List<VoteReply> getHotReplyList() {
		return hotReplyList;
	}

	public List<VoteReply> getAllReplyList() {
		return allReplyList;
	}
	
	/**
	 * Removes the first reply with this voteId from each of the three lists independently. It
	 * returns true if any list lost an entry, and false when none contained it.
	 */
	public boolean deleteVoteReplyById(int voteId) {
		LogUtils.d(TAG, "deleteVoteReplyById: voteId = " + voteId);
		
		boolean mResult = false;
		
		int myPos = findVoteReplyPosition(myReplyList, voteId);
		LogUtils.d(TAG, "deleteVoteReplyById: myPosition = " + myPos);
		if (myPos >= 0 && myPos < myReplyList.size()) {
			myReplyList.remove(myPos);
			mResult = true;
		}
		
		int hotPos = findVoteReplyPosition(hotReplyList, voteId);
		LogUtils.d(TAG, "deleteVoteReplyById: hotPosition = " + hotPos);
		if (hotPos >= 0 && hotPos < hotReplyList.size()) {
			hotReplyList.remove(hotPos);
			mResult = true;
		}
		
		int allPos = findVoteReplyPosition(allReplyList, voteId);
		LogUtils.d(TAG, "deleteVoteReplyById: allPosition = " + allPos);
		if (allPos >= 0 && allPos < allReplyList.size()) {
			allReplyList.remove(allPos);
			mResult = true;
		}
		
		return mResult;
	}
	
	/**
	 * Resets only the reply lists and the page counter. topicPosts and pendingReplyPostId keep
	 * their values.
	 */
	public void clearAllData() {
		LogUtils.d(TAG, "--- clearAllData --- ");
		myReplyList.clear();
		hotReplyList.clear();
		allReplyList.clear();
		replyPage = 0;
	}
	
	/**
	 * Pushes the current topic to PostsManager and PostSourceReporter. Both callers in this class
	 * only reach it after checking that topicPosts is non-null.
	 */
	public void saveTopicToCache() {
		PostsManager.getInstance().updateTopicList(topicPosts);
		PostSourceReporter.getInstance().updateTopicPosts(topicPosts);
	}

	/**
	 * Linear scan returning the index of the first match, or -1 when no reply has this voteId or
	 * the list is empty.
	 */
	private int findVoteReplyPosition(List<VoteReply> mList, int voteId) {
		int mPosition = -1;
		for (int i = 0; i < mList.size(); i++) {
			VoteReply reply = mList.get(i);
			int replyVoteId = reply.getVoteId();
			if (replyVoteId == voteId) {
				mPosition = i;
				break;
			}
		}
		return mPosition;
	}
	

	private DataCallback createVoteTopicDetailCallback() {
		return new LoginStateChecker.DataCallback() {
			
			@Override
			public void onError(String str) {
				// On a transport error the user sees the message as a toast, and the UI still
				// receives a failed update.
				ToastUtils.showShortToast(str);
				LogUtils.e(TAG, "getVoteTopicDetailReqCallBack : onError --- str = " + str);
				sendUpdateVoteTopicDetailMessage(false);
			}
			
			@Override
			public void onDataReceived(byte[] receivedData) {
				boolean isSucceed = false;
				try {
					Wire wire = new Wire();
					Response httpResponse = wire.parseFrom(receivedData, Response.class);
					// A failed envelope check returns here, and the finally block then reports
					// failure because isSucceed is still false.
					if (! PostRequests.checkResponseResult(mContext, httpResponse)) {
						LogUtils.e(TAG, "checkResponseHeader is fail.");
						return;
					}
					
					PostsGetVoteDetailResp responseBody = 
							wire.parseFrom(httpResponse.body.toByteArray(), PostsGetVoteDetailResp.class);
					
					LogUtils.d(TAG, "getVoteTopicDetailReqCallBack : responseBody = " + responseBody);
					
					// A missing body or vote counts as failure. The lists stay as
					// loadVoteTopicDetail cleared them.
					if (responseBody == null || responseBody.vote == null) {
						LogUtils.d(TAG, "getVoteTopicDetailReqCallBack: responseBody is null or empty");
						return;
					}
					
					// 响应已有效,后续处理出现异常仍按成功通知
					isSucceed = true;
					
					// Replaces the stored topic even when the builder yields null. In that case
					// the message below carries null and nothing is cached.
					topicPosts = PostRequests.buildTopicPosts(responseBody.vote, 0);
					if (topicPosts != null) {
						// As in the per-reply conversion, spcolor is set only when present.
						if (responseBody.spcolor != null) {
							topicPosts.setSpColor(responseBody.spcolor.getValue());
						}
						saveTopicToCache();
					}
					
					// Assigns new list objects built from the proto data rather than refilling the
					// existing ones.
					myReplyList = convertVoteReplyList(responseBody.myreply);
					LogUtils.d(TAG, "textLoaded --- mMyVoteReplyList.size() = " + myReplyList.size());
					
					hotReplyList = convertVoteReplyList(responseBody.hotreply);
					LogUtils.d(TAG, "textLoaded --- mHotVoteReplyList.size() = " + hotReplyList.size());
					
					allReplyList = convertVoteReplyList(responseBody.newreply);
					LogUtils.d(TAG, "textLoaded --- mAllVoteReplyList.size() = " + allReplyList.size());
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Runs after every path, including the early returns. The message carries
					// whatever topicPosts holds at that moment.
					sendUpdateVoteTopicDetailMessage(isSucceed);
				}
			}
		};
	}
	
	/**
	 * Never returns null: a null or empty input produces an empty list. Numeric proto fields go
	 * through NumberUtils, and spColor keeps VoteReply's default when the proto omits it.
	 */
	private List<VoteReply> convertVoteReplyList(List<VoteReplyDetail> voteReplyDetailList) {
		List<VoteReply> mVoteReplyList = new ArrayList<VoteReply>();
		
		if (voteReplyDetailList == null || voteReplyDetailList.size() == 0) {
			LogUtils.e(TAG, "getVoteReplyListFromProto --- voteReplyDetailList is empty.");
		} else {
			for (int i = 0; i < voteReplyDetailList.size(); i++) {
				VoteReply voteReply = new VoteReply();
				
				VoteReplyDetail voteReplyDetail = voteReplyDetailList.get(i);
				
				voteReply.setUid(NumberUtils.toInt(voteReplyDetail.uid));
				voteReply.setVoteId(NumberUtils.toInt(voteReplyDetail.voteid));
				voteReply.setGender(NumberUtils.toInt(voteReplyDetail.gender));
				voteReply.setHeadImageUrl(voteReplyDetail.faceurl);
				voteReply.setReplyMessage(voteReplyDetail.replymessage);
				voteReply.setUpNum(NumberUtils.toInt(voteReplyDetail.upnum));
				voteReply.setNick(voteReplyDetail.nick);
				if (voteReplyDetail.spcolor != null) {
					voteReply.setSpColor(voteReplyDetail.spcolor.getValue());
				}
				voteReply.setPostTime(NumberUtils.toInt(voteReplyDetail.posttime));
				voteReply.setUp(NumberUtils.toBoolean(voteReplyDetail.isup));

				mVoteReplyList.add(voteReply);
			}
		}
		LogUtils.d(TAG, "getVoteReplyListFromProto --- voteReplyList.size = " + mVoteReplyList.size());
		return mVoteReplyList;
	}
	
	/**
	 * Message 1045 carries the topic in obj and the outcome in arg2, as 1 for success and 0 for
	 * failure.
	 */
	private void sendUpdateVoteTopicDetailMessage(boolean isSucceed) {
		LogUtils.d(TAG, "sendMessageUpdateVoteTopicDetail: isSucceed = " + isSucceed);
		Message msg = PaoMoApplication.getInstance().getMainHandler().obtainMessage(1045);
		msg.obj = topicPosts;
		msg.arg2 = isSucceed ? 1 : 0;
		PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
	}
	
	
	private DataCallback createVoteReplyListCallback(final boolean isRefresh) {
		return new LoginStateChecker.DataCallback() {
			
			@Override
			public void onError(String str) {
				ToastUtils.showShortToast(str);
				LogUtils.e(TAG, "getVoteReplyListReqCallBack : onError --- str = " + str);
				// Transport errors report failure with isLast false, and the refresh flag is
				// echoed back.
				sendUpdateVoteReplyListMessage(isRefresh, false, false);
			}
			
			@Override
			public void onDataReceived(byte[] receivedData) {
				boolean isLast = false;
				boolean isSucceed = false;
				try {
					Wire wire = new Wire();
					Response httpResponse = wire.parseFrom(receivedData, Response.class);
					if (! PostRequests.checkResponseResult(mContext, httpResponse)) {
						LogUtils.e(TAG, "checkResponseHeader is fail.");
						return;
					}
					
					PostsGetVoteReplyListResp responseBody = 
							wire.parseFrom(httpResponse.body.toByteArray(), PostsGetVoteReplyListResp.class);
					
					LogUtils.d(TAG, "getVoteReplyListReqCallBack : responseBody = " + responseBody);
					
					// A missing body is a failure. Past this point success is already set, so a
					// later exception still reports success.
					if (responseBody == null) {
						LogUtils.d(TAG, "getVoteReplyListReqCallBack: responseBody is null.");
						return;
					}
					
					// 响应已有效,后续处理出现异常仍按成功通知
					isSucceed = true;
					
					// If islast is absent, intValue throws. The catch swallows it, no replies are
					// merged, and the message reports success with isLast false.
					isLast = responseBody.islast.intValue() == 1;
					
					// Merged into allReplyList on both refresh and load-more. The merge decides by
					// voteId whether the page belongs at the head or the tail.
					if (responseBody.oldreply != null) {
						List<VoteReply> tmpOldVoteReplyList = convertVoteReplyList(responseBody.oldreply);
						addVoteReplyListExcludeRepeat(allReplyList, tmpOldVoteReplyList);
						
						LogUtils.d(TAG, "textLoaded --- mAllVoteReplyList.size() = " + allReplyList.size());
						
						// Once the just-published reply shows up in allReplyList, that same object
						// is put at the head of myReplyList unless it is already there. The
						// pending id is cleared whether or not it was found in this page.
						if (pendingReplyPostId > 0) {
							int position = findVoteReplyPosition(allReplyList, pendingReplyPostId);
							LogUtils.d(TAG, "textLoaded: position = " + position);
							if (position >= 0 && position < allReplyList.size()) {
								int myIndex = findVoteReplyPosition(myReplyList, pendingReplyPostId);
								if (myIndex < 0) {
									myReplyList.add(0, allReplyList.get(position));
								}
							}
							pendingReplyPostId = 0;
						}
					} else {
						LogUtils.d(TAG, "getVoteReplyListReqCallBack: oldreply List is null.");
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					sendUpdateVoteReplyListMessage(isRefresh, isLast, isSucceed);
				}
			}
		};
	}
	
	/**
	 * Assumes both lists are ordered by descending voteId, and it mutates subVoteReplyList. It
	 * returns the number of replies added, which is 0 for an empty page and the whole page when
	 * the original is empty.
	 */
	private int addVoteReplyListExcludeRepeat(List<VoteReply> originalVoteReplyList, List<VoteReply> subVoteReplyList) {
		if (subVoteReplyList == null || subVoteReplyList.size() == 0) {
			LogUtils.d(TAG, "addVoteReplyListExcludeRepeat: subVoteReplyList is empty,return.");
			return 0;
		}
		
		if (originalVoteReplyList.size() == 0) {
			originalVoteReplyList.addAll(subVoteReplyList);
			LogUtils.d(TAG, "addVoteReplyListExcludeRepeat: originalVoteReplyList is empty, add all.");
			return subVoteReplyList.size();
		}
		
		
		int originalLastVoteId = originalVoteReplyList.get(originalVoteReplyList.size()-1).getVoteId();
		// If the original's last voteId is strictly greater than the page's first, the page is
		// older and the whole page is appended. Example: original [90, 85, 70] with page [60, 50]
		// becomes [90, 85, 70, 60, 50].
		if (originalLastVoteId > subVoteReplyList.get(0).getVoteId()) {
			originalVoteReplyList.addAll(subVoteReplyList);
		} else {
			// Otherwise the page is treated as newer, and entries not above the original head are
			// trimmed from its tail. Example: original [90, 85, 70] with page [100, 95, 90, 85]
			// drops 85 and then 90, stops at 95, and prepends to give [100, 95, 90, 85, 70].
			int originalFirstVoteId = originalVoteReplyList.get(0).getVoteId();
			// 从末尾起移除已存在的回复,遇到更新的回复即停止
			for (int i = subVoteReplyList.size() - 1; i >= 0; i--) {
				int tmpSubVoteId = subVoteReplyList.get(i).getVoteId();
				if (tmpSubVoteId <= originalFirstVoteId) {
					subVoteReplyList.remove(i);
				} else {
					break;
				}
			}
			LogUtils.d(TAG, "ExcludeResult: subVoteReplyList.size = " + subVoteReplyList.size());
			originalVoteReplyList.addAll(0, subVoteReplyList);
		}
		
		return subVoteReplyList.size();
	}
	
	/**
	 * Message 1046 carries the live allReplyList in obj. The last-page, refresh and success flags
	 * travel in a Bundle under the handler_key_* keys.
	 */
	private void sendUpdateVoteReplyListMessage(boolean isRefresh, boolean isLast, boolean isSucceed) {
		LogUtils.d(TAG, "sendMessageUpdateVoteReplyList: isRefresh = " + isRefresh + " isLast = " + isLast + " isSucceed = " + isSucceed);
		Message msg = PaoMoApplication.getInstance().getMainHandler().obtainMessage(1046);
		msg.obj = allReplyList;
		Bundle bundle = new Bundle();
		bundle.putBoolean("handler_key_last", isLast);
		bundle.putBoolean("handler_key_refresh", isRefresh);
		bundle.putBoolean("handler_key_success", isSucceed);
		msg.setData(bundle);
		PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
	}
	
	/**
	 * spColor is captured so a successful vote can be applied to the cached topic without
	 * refetching it.
	 */
	private DataCallback createStartVoteCallback(final SupportColor spColor) {
		return new LoginStateChecker.DataCallback() {
			
			@Override
			public void onError(String str) {
				ToastUtils.showShortToast(str);
				LogUtils.e(TAG, "getStartVoteReqCallBack : onError --- str = " + str);
				sendUpdateVoteMessage(false);
			}
			
			@Override
			public void onDataReceived(byte[] receivedData) {
				boolean isSucceed = false;
				try {
					Wire wire = new Wire();
					Response httpResponse = wire.parseFrom(receivedData, Response.class);
					// Success comes straight from the envelope check, so an exception in the local
					// update below would still report success.
					isSucceed = PostRequests.checkResponseResult(mContext, httpResponse);
					if (! isSucceed) {
						LogUtils.e(TAG, "checkResponseHeader is fail.");
						return;
					}
					
					// Every vote raises userNum by one. Only SC_BLUE and SC_RED also raise their
					// side's count, and the updated topic is then pushed to the caches.
					if (topicPosts != null) {
						topicPosts.setSpColor(spColor.getValue());
						// 更新投票人数
						topicPosts.setUserNum(topicPosts.getUserNum() + 1);
						// 更新蓝方与红方投票
						if (spColor == SupportColor.SC_BLUE) {
							topicPosts.setBlueCount(topicPosts.getBlueCount() + 1);
						} else if (spColor == SupportColor.SC_RED) {
							topicPosts.setRedCount(topicPosts.getRedCount() + 1);
						}
						saveTopicToCache();
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					sendUpdateVoteMessage(isSucceed);
				}
			}
		};
	}
	
	/**
	 * Message 1047 carries only the outcome in arg2.
	 */
	private void sendUpdateVoteMessage(boolean isSucceed) {
		LogUtils.d(TAG, "sendMessageUpdateVote: isSucceed = " + isSucceed);
		Message msg = PaoMoApplication.getInstance().getMainHandler().obtainMessage(1047);
		msg.arg2 = isSucceed ? 1 : 0;
		PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
	}
	
	/**
	 * A published reply is not added to any list here. Its id is stored so that the next
	 * reply-list load can move it into myReplyList.
	 */
	private DataCallback createPublishVoteReplyCallback() {
		return new LoginStateChecker.DataCallback() {
			
			@Override
			public void onError(String str) {
				ToastUtils.showShortToast(str);
				LogUtils.e(TAG, "getPublishVoteReplyReqCallBack : onError --- str = " + str);
				sendUpdatePublishVoteReplyMessage(false);
			}
			
			@Override
			public void onDataReceived(byte[] receivedData) {
				boolean isSucceed = false;
				try {
					Wire wire = new Wire();
					Response httpResponse = wire.parseFrom(receivedData, Response.class);
					isSucceed = PostRequests.checkResponseResult(mContext, httpResponse);
					if (! isSucceed) {
						LogUtils.e(TAG, "checkResponseHeader is fail.");
						return;
					}
					
					PostsVoteReplyResp responseBody = 
							wire.parseFrom(httpResponse.body.toByteArray(), PostsVoteReplyResp.class);
					
					LogUtils.d(TAG, "getPublishVoteReplyReqCallBack : responseBody = " + responseBody);
					
					// A null body leaves any earlier pending id in place while the UI is still
					// told the publish succeeded.
					if (responseBody != null) {
						pendingReplyPostId = responseBody.postid;
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					sendUpdatePublishVoteReplyMessage(isSucceed);
				}
			}
		};
	}
	
	/**
	 * Message 1048 carries only the outcome in arg2.
	 */
	private void sendUpdatePublishVoteReplyMessage(boolean isSucceed) {
		LogUtils.d(TAG, "sendMessageUpdatePublishVoteReply: isSucceed = " + isSucceed);
		Message msg = PaoMoApplication.getInstance().getMainHandler().obtainMessage(1048);
		msg.arg2 = isSucceed ? 1 : 0;
		PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
	}
	
	/**
	 * voteId is captured so the result message can name the reply it concerns.
	 */
	private DataCallback createDeleteVoteReplyCallback(final int voteId) {
		return new LoginStateChecker.DataCallback() {
			
			@Override
			public void onError(String str) {
				ToastUtils.showShortToast(str);
				LogUtils.e(TAG, "getDeleteVoteReplyReqCallBack : onError --- str = " + str);
				sendUpdateDeleteVoteReplyMessage(false, voteId);
			}
			
			@Override
			public void onDataReceived(byte[] receivedData) {
				boolean isSucceed = false;
				try {
					Wire wire = new Wire();
					Response httpResponse = wire.parseFrom(receivedData, Response.class);
					isSucceed = PostRequests.checkResponseResult(mContext, httpResponse);
					if (! isSucceed) {
						LogUtils.e(TAG, "checkResponseHeader is fail.");
						return;
					}	
				} catch (Exception e) {
					e.printStackTrace();
					// Unlike the detail and list callbacks, any exception here is reported as
					// failure.
					isSucceed = false;
				} finally {
					sendUpdateDeleteVoteReplyMessage(isSucceed, voteId);
				}
			}
		};
	}
	
	/**
	 * Message 1049 puts the reply's voteId in arg1 and the outcome in arg2.
	 */
	private void sendUpdateDeleteVoteReplyMessage(boolean isSucceed, int voteId) {
		LogUtils.d(TAG, "sendMessageUpdateDeleteVoteReply: isSucceed = " + isSucceed + " voteId = " + voteId);
		Message msg = PaoMoApplication.getInstance().getMainHandler().obtainMessage(1049);
		msg.arg1 = voteId;
		msg.arg2 = isSucceed ? 1 : 0;
		PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
	}
	
	/**
	 * The report callback only checks the envelope. No local state changes.
	 */
	private DataCallback createReportVoteReplyCallback() {
		return new LoginStateChecker.DataCallback() {
			
			@Override
			public void onError(String str) {
				ToastUtils.showShortToast(str);
				LogUtils.e(TAG, "getReportPostsReqCallBack : onError --- str = " + str);
				sendUpdateReportVoteReplyMessage(false);
			}
			
			@Override
			public void onDataReceived(byte[] receivedData) {
				boolean isSucceed = false;
				try {
					Wire wire = new Wire();
					Response httpResponse = wire.parseFrom(receivedData, Response.class);
					isSucceed = PostRequests.checkResponseResult(mContext, httpResponse);
					if (! isSucceed) {
						LogUtils.e(TAG, "checkResponseHeader is fail.");
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
					isSucceed = false;
				} finally {
					sendUpdateReportVoteReplyMessage(isSucceed);
				}
			}
		};
	}
	
	/**
	 * Message 1050 carries only the outcome in arg2.
	 */
	private void sendUpdateReportVoteReplyMessage(boolean isSucceed) {
		LogUtils.d(TAG, "sendMessageUpdateReportVoteReply: isSucceed = " + isSucceed);
		Message msg = PaoMoApplication.getInstance().getMainHandler().obtainMessage(1050);
		msg.arg2 = isSucceed ? 1 : 0;
		PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
	}

	/**
	 * The up callback only checks the envelope. The reply's local counts are left unchanged.
	 */
	private DataCallback createUpVoteReplyCallback() {
		return new LoginStateChecker.DataCallback() {
			
			@Override
			public void onError(String str) {
				ToastUtils.showShortToast(str);
				LogUtils.e(TAG, "getUpVoteReplyReqCallBack : onError --- str = " + str);
				sendUpdateUpVoteReplyMessage(false);
			}
			
			@Override
			public void onDataReceived(byte[] receivedData) {
				boolean isSucceed = false;
				try {
					Wire wire = new Wire();
					Response httpResponse = wire.parseFrom(receivedData, Response.class);
					isSucceed = PostRequests.checkResponseResult(mContext, httpResponse);
					if (! isSucceed) {
						LogUtils.e(TAG, "checkResponseHeader is fail.");
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
					isSucceed = false;
				} finally {
					sendUpdateUpVoteReplyMessage(isSucceed);
				}
			}
		};
	}
	
	/**
	 * Message 1051 carries only the outcome in arg2.
	 */
	private void sendUpdateUpVoteReplyMessage(boolean isSucceed) {
		LogUtils.d(TAG, "sendMessageUpdateUpVoteReply: isSucceed = " + isSucceed);
		Message msg = PaoMoApplication.getInstance().getMainHandler().obtainMessage(1051);
		msg.arg2 = isSucceed ? 1 : 0;
		PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
	}
}
