/*
 * Caches hometown and channel post data fetched through PostRequests and reports each load to the
 * application's main Handler as a Message. The load methods start requests with callbacks built
 * here. Each callback parses a Wire Response, stores the result in this singleton's fields, and
 * posts a message from its finally block carrying the stored object and flags. Hometown pages are
 * merged into hometownPosts, and the merge assumes lists ordered newest-first by post id. The
 * getters return the live fields, which callbacks and the delete and clear methods change in
 * place.
 */
package com.obnoro.llb.posts;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.squareup.wire2.Wire;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.http.core.LoginStateChecker;
import com.obnoro.llb.model.NormalPosts;
import com.obnoro.llb.model.TopicPosts;
import com.obnoro.llb.net.PostRequests;
import com.obnoro.llb.protomodle.HomeTown;
import com.obnoro.llb.protomodle.PostDetail;
import com.obnoro.llb.protomodle.PostsGetChannelResp;
import com.obnoro.llb.protomodle.PostsGetHomeTownPostsListResp;
import com.obnoro.llb.protomodle.PostsGetHomeTownResp;
import com.obnoro.llb.protomodle.Response;
import com.velraria.utils.LogUtils;
import com.velraria.utils.NumberUtils;
import com.velraria.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ChannelDataManager {
	private static final String TAG = ChannelDataManager.class.getSimpleName();

	/**
	 * Created eagerly when the class loads, so the application instance must already exist,
	 * because the constructor reads its context.
	 */
	private static ChannelDataManager instance = new ChannelDataManager();
	public static ChannelDataManager getInstance() {
		return instance;
	}

	private ChannelDataManager() {
		mContext = PaoMoApplication.getInstance().getApplicationContext();
	}

	private Context mContext = null;

	/**
	 * Id of the channel last requested; it is 0 after clearChannelData.
	 */
	private int channelId = 0;

	private TopicPosts hometownDetail = null;

	private TopicPosts channelDetail = null;

	private List<NormalPosts> hometownPosts = new ArrayList<NormalPosts>();

	private List<NormalPosts> channelPosts = new ArrayList<NormalPosts>();

	public void loadHometownDetail() {
		LogUtils.d(TAG, " --- loadHometownDetail --- ");
		PostRequests.getHomeTown(mContext, newHometownDetailCallback());
	}

	public void loadChannelDetail(int channelId) {
		LogUtils.d(TAG, "loadChannelDetail --- channelId = " + channelId);

		// Cleared before assigning channelId, because clearChannelData sets channelId to 0;
		// channelDetail is kept until the callback replaces it.
		clearChannelData();

		this.channelId = channelId;
		PostRequests.getChannelDetail(mContext, newChannelDetailCallback(), channelId);
	}

	public void loadHometownPosts(boolean isRefresh) {
		LogUtils.d(TAG, "loadHometownPostsList --- isRefresh = " + isRefresh);
		// Zero id and time ask for the first page. When paging, the cursor is the oldest loaded
		// post, which is the last element of hometownPosts.
		int postsId = 0;
		int postsTime = 0;

		if (!isRefresh && hometownPosts.size() > 0) {
			postsId = hometownPosts.get(hometownPosts.size() - 1).getPostid();
			postsTime = hometownPosts.get(hometownPosts.size() - 1)
					.getPostTime();
		}
		
		LogUtils.d(TAG, "loadVoteReplyList --- postsId = " + postsId + " postsTime = " + postsTime
				+ " condId = 0");       
		PostRequests.getHomeTownPostsList(mContext,
				newHometownPostsCallback(isRefresh), postsId, postsTime, 0);
	}
	
	/**
	 * Uses the same cursor rule as loadHometownPosts and also passes type and town. Both variants
	 * share the hometown posts callback and list.
	 */
	public void loadHometownPostsByTown(boolean isRefresh,int type,HomeTown town) {
		LogUtils.d(TAG, "loadHometownPostsList --- isRefresh = " + isRefresh);
		int postsId = 0;
		int postsTime = 0;

		if (!isRefresh && hometownPosts.size() > 0) {
			postsId = hometownPosts.get(hometownPosts.size() - 1).getPostid();
			postsTime = hometownPosts.get(hometownPosts.size() - 1)
					.getPostTime();
		}
		
		LogUtils.d(TAG, "loadVoteReplyList --- postsId = " + postsId + " postsTime = " + postsTime
				+ " condId = 0");       
		PostRequests.getHomeTownPostsListByType(mContext,
				newHometownPostsCallback(isRefresh), postsId, postsTime,0,type,town);
	}

	public TopicPosts getHometownDetail() {
		return hometownDetail;
	}

	public TopicPosts getChannelDetail() {
		return channelDetail;
	}

	/**
	 * Returns the live list, not a copy; the response callback and the delete and clear methods
	 * change it in place.
	 */
	public List<NormalPosts> getHometownPosts() {
		return hometownPosts;
	}

	public List<NormalPosts> getChannelPosts() {
		return channelPosts;
	}

	/**
	 * Removes the first post with this id from each cached list. Returns true if either list lost
	 * an entry, and false when the id is in neither.
	 */
	public boolean deleteNormalPostsById(int postsId) {
		LogUtils.d(TAG, "deleteNormalPostsById: PostsId = " + postsId);

		boolean result = false;
		int hometownPosition = findPostPosition(hometownPosts, postsId);
		LogUtils.d(TAG, "deleteNormalPostsById: hometownPosition = " + hometownPosition);
		if (hometownPosition >= 0 && hometownPosition < hometownPosts.size()) {
			hometownPosts.remove(hometownPosition);
			result = true;
		}

		int channelPosition = findPostPosition(channelPosts, postsId);
		LogUtils.d(TAG, "deleteNormalPostsById: channelPosition = " + channelPosition);
		if (channelPosition>= 0 && channelPosition < channelPosts.size()) {
			channelPosts.remove(channelPosition);
			result = true;
		}

		return result;
	}

	/**
	 * Only hometownPosts is searched. When PostsManager reports a change, listeners get a list
	 * update flagged as a successful refresh that is not the last page.
	 */
	public void updateNormalPosts(NormalPosts normalPosts) {
		LogUtils.d(TAG, "updateNormalPosts: normalPosts = " + normalPosts);

		if (PostsManager.getInstance().updateNormalPostsInList(hometownPosts, normalPosts)) {
			sendMessageUpdateHometownPostsList(true, false, true);
		}
	}

	public int getChannelId() {
		return channelId;
	}

	public void clearHometownPosts() {
		hometownPosts.clear();
	}

	public void clearAllData() {
		LogUtils.d(TAG, "--- clearAllData --- ");
		hometownPosts.clear();
		clearChannelData();
	}
	/**
	 * Resets channel posts and id but leaves channelDetail in place.
	 */
	public void clearChannelData() {
		LogUtils.d(TAG, "--- clearChannelData --- ");
		channelPosts.clear();
		channelId = 0;
	}

	/**
	 * Linear scan that returns the index of the first matching post, or -1.
	 */
	private int findPostPosition(List<NormalPosts> postsList, int postId) {
		for (int i = 0; i < postsList.size(); i++) {
			if (postsList.get(i).getPostid() == postId) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Merges a page into originalPostsList, assuming both lists are newest-first by post id, and
	 * returns how many posts were added, despite the name repeatCount. subPostsList may be trimmed
	 * in place. Example: original [10,9,8] and page [7,6]: 8 > 7, so the page is older and is
	 * appended, returning 2.
	 */
	private int addNormalPostsExcludeRepeat(List<NormalPosts> originalPostsList, List<NormalPosts> subPostsList) {
		if (null == subPostsList || subPostsList.size() == 0) {
			LogUtils.d(TAG, "addNormalPostsExcludeRepeat: subPostsList is empty,return.");
			return 0;
		}

		int repeatCount = 0;
		if (originalPostsList.size() == 0) {
			originalPostsList.addAll(subPostsList);
			repeatCount = subPostsList.size();
			LogUtils.d(TAG, "addNormalPostsExcludeRepeat: originalPostsList is empty, add all.");
		} else {
			// firstPostsId holds the id of the oldest loaded post, the last element.
			int firstPostsId = originalPostsList.get(originalPostsList.size() - 1).getPostid();
			if (firstPostsId > subPostsList.get(0).getPostid()) {
				originalPostsList.addAll(subPostsList);
				repeatCount = subPostsList.size();
			} else {
				// lastPostId is the newest loaded id. Posts at the page's tail that are not newer
				// are dropped, and the loop stops at the first newer one. Example: original
				// [10,9,8] and page [12,11,10,9]: 9 and 10 are removed, 11 stops the loop, and
				// [12,11] is prepended, giving [12,11,10,9,8] and returning 2.
				int lastPostId = originalPostsList.get(0).getPostid();
				for (int i = subPostsList.size()-1; i >= 0; i--) {
					int curPostId = subPostsList.get(i).getPostid();
					if (curPostId <= lastPostId) {
						subPostsList.remove(i);
					} else {
						break;
					}
				}

				LogUtils.d(TAG, "ExcludeResult: subPostsList.size = " + subPostsList.size());
				originalPostsList.addAll(0, subPostsList);
				repeatCount = subPostsList.size();
			}
		}

		return repeatCount;
	}

	private LoginStateChecker.DataCallback newHometownDetailCallback() {
		return new LoginStateChecker.DataCallback() {
			@Override
			public void onError(String str) {
				ToastUtils.showShortToast(str);
				LogUtils.e(TAG, "getHometownDetailReqCallBack : onError --- str = "
						+ str);
				sendMessageUpdateHometownDetail(false);
			}
			@Override
			public void onDataReceived(byte[] data) {
				boolean isSucceed = false;
				PostsGetHomeTownResp responseBody = null;
				try {
					Wire wire = new Wire();
					Response response = wire.parseFrom(data, Response.class);

					// If the header check fails, the return still runs the finally block, so
					// listeners get a message with isSucceed false.
					boolean checkResult = PostRequests.checkResponseResult(
							mContext, response);

					if (!checkResult) {
						LogUtils.e(TAG, "checkResponseHeader is fail.");
						return;
					}

					responseBody = wire.parseFrom(response.body.toByteArray(),
							PostsGetHomeTownResp.class);

					LogUtils.d(TAG, "getHometownDetailReqCallBack : responseBody = "
							+ responseBody);

					if (null == responseBody || null == responseBody.home) {
						LogUtils.d(TAG,
								"getVoteTopicDetailReqCallBack: "
										+ "responseBody is null or empty");
						return;
					}

					// A valid response body counts as success, even if building the detail fails
					isSucceed = true;
					hometownDetail = PostRequests.buildTopicPosts(
							responseBody.home,
							1);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					sendMessageUpdateHometownDetail(isSucceed);
				}
			}
		};
	}

	/**
	 * Sends message what 1052 with the cached hometownDetail in obj and the success flag in arg2.
	 * After a failure, obj holds whatever was stored before, possibly null.
	 */
	private void sendMessageUpdateHometownDetail(boolean isSucceed) {
		LogUtils.d(TAG, "sendMessageUpdateHometownDetail: isSucceed = "
				+ isSucceed);

		Message msg = PaoMoApplication.getInstance().getMainHandler()
				.obtainMessage(1052);
		msg.obj = hometownDetail;
		msg.arg2 = isSucceed ? 1 : 0;
		PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
	}

	/**
	 * isRefresh is captured so that the list message reports which kind of load it answers.
	 */
	private LoginStateChecker.DataCallback newHometownPostsCallback(final boolean isRefresh) {
		return new LoginStateChecker.DataCallback() {
			@Override
			public void onError(String str) {
				ToastUtils.showShortToast(str);
				LogUtils.e(TAG, "getHometownPostsListReqCallBack : onError --- str = "
						+ str);
				sendMessageUpdateHometownPostsList(isRefresh, false, false);
			}

			@Override
			public void onDataReceived(byte[] data) {
				boolean isSucceed = false;
				boolean isLast = false;
				List<NormalPosts> normalPostsList = new ArrayList<NormalPosts>();

				try {
					Wire wire = new Wire();
					Response response = wire.parseFrom(data, Response.class);

					boolean checkResult = PostRequests.checkResponseResult(
							mContext, response);
					if (!checkResult) {
						LogUtils.e(TAG, "getHometownPostsListReqCallBack "
								+ "checkResponseHeader is fail.");
						return;
					}

					PostsGetHomeTownPostsListResp responseBody = wire
							.parseFrom(response.body.toByteArray(),
									PostsGetHomeTownPostsListResp.class);
					LogUtils.d(TAG, "getHometownPostsListReqCallBack : "
							+ "responseBody = " + responseBody);

					if (null == responseBody) {
						LogUtils.d(TAG, "getHometownPostsListReqCallBack: "
								+ "responseBody is null.");
						return;
					}

					// A valid response body counts as success, even if converting the posts fails
					isSucceed = true;
					// islast is converted through NumberUtils.toInt, and only the value 1 marks
					// the last page.
					isLast = (NumberUtils.toInt(responseBody.islast) == 1) ? true
							: false;

					List<PostDetail> postsDetailList = responseBody.posts;
					if (null != postsDetailList && postsDetailList.size() != 0) {
						// Each PostDetail is converted in order, so normalPostsList keeps the
						// server's order, which the merge expects to be newest-first.
						PostsRequest pr = new PostsRequest(mContext);
						for (int i = 0; i < postsDetailList.size(); i++) {
							NormalPosts posts = pr.convertPostDetail(postsDetailList.get(i));
							normalPostsList.add(posts);
						}

						if (null != normalPostsList && normalPostsList.size() > 0) {
							LogUtils.d(TAG, "textLoaded --- normalPostsList.size() = "
									+ normalPostsList.size());
							// A refresh clears hometownPosts only when the new page does not reach
							// the newest loaded post. Otherwise new posts are merged in front and
							// older ones stay.
							if (isRefresh && hometownPosts.size() > 0
									&& normalPostsList.get(normalPostsList.size() - 1).getPostid()
									> hometownPosts.get(0).getPostid()) {
								hometownPosts.clear();
							}
							// On a refresh that overlaps, the merge prepends only posts newer than
							// the current first one; a paging load appends the older page.
							addNormalPostsExcludeRepeat(hometownPosts, normalPostsList);
						}
					} else {
						LogUtils.w(TAG, "postsDetailList is empty.");
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				} finally {
					// Runs on every path, including early returns and exceptions. isLast and
					// isSucceed stay false unless the body was parsed.
					sendMessageUpdateHometownPostsList(isRefresh, isLast,isSucceed);
				}
			}
		};
	}

	/**
	 * Message what 1053 carries the live hometownPosts list in obj, not a copy, and the three
	 * flags in a Bundle under the handler_key_ keys.
	 */
	private void sendMessageUpdateHometownPostsList(boolean isRefresh, boolean isLast, boolean isSucceed) {
		LogUtils.d(TAG, "sendMessageUpdateHometownPostsList: isRefresh = "
				+ isRefresh + " isLast = " + isLast + " isSucceed = " + isSucceed);

		Message msg = PaoMoApplication.getInstance().getMainHandler()
				.obtainMessage(1053);
		msg.obj = hometownPosts;

		Bundle bundle = new Bundle();
		bundle.putBoolean("handler_key_last", isLast);
		bundle.putBoolean("handler_key_refresh", isRefresh);
		bundle.putBoolean("handler_key_success", isSucceed);
		msg.setData(bundle);
		PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
	}

	private LoginStateChecker.DataCallback newChannelDetailCallback() {
		return new LoginStateChecker.DataCallback() {
			@Override
			public void onError(String str) {
				ToastUtils.showShortToast(str);
				LogUtils.e(TAG, "getChannelDetailReqCallBack : onError --- str = "
						+ str);
				sendMessageUpdateChannelDetail(false, false);
			}
			@Override
			public void onDataReceived(byte[] data) {
				boolean isSucceed = false;
				boolean isAllowPost = false;

				PostsGetChannelResp resp = null;
				try {
					Wire wire = new Wire();
					Response response = wire.parseFrom(data, Response.class);

					boolean checkResult = PostRequests.checkResponseResult(
							mContext, response);

					if (!checkResult) {
						LogUtils.e(TAG, "getChannelDetailReqCallBack： " +
								"checkResponseHeader is fail.");
						return;
					}

					resp = wire.parseFrom(response.body.toByteArray(),
							PostsGetChannelResp.class);

					LogUtils.d(TAG, "getChannelDetailReqCallBack : responseBody = "
							+ resp);

					if (null == resp || null == resp.channels) {
						LogUtils.d(TAG, "getChannelDetailReqCallBack: "
								+ "responseBody is null or empty");
						return;
					}

					// A valid response body counts as success, even if building the detail fails
					isSucceed = true;
					// isAllowPost is set before the detail is built, so if buildTopicPosts throws,
					// the message still reports success together with this flag.
					isAllowPost = NumberUtils.getBoolean(resp.isallowpost, true);
					channelDetail = PostRequests.buildTopicPosts(
							resp.channels, 1,
							resp.admins, resp.followuser,resp.followstate);
					channelDetail.setAllowPost(isAllowPost);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					sendMessageUpdateChannelDetail(isSucceed, isAllowPost);
				}
			}
		};
	}

	/**
	 * Message what 1054 puts the cached channelDetail in obj, the allow-post flag in arg1 and the
	 * success flag in arg2. Both flags are 0 when sent from onError.
	 */
	private void sendMessageUpdateChannelDetail(boolean isSucceed, boolean isAllowPost) {
		LogUtils.d(TAG, "sendMessageUpdateChannelDetail: isSucceed = "
				+ isSucceed);

		Message msg = PaoMoApplication.getInstance().getMainHandler()
				.obtainMessage(1054);
		msg.obj = channelDetail;
		msg.arg1 = isAllowPost ? 1 : 0;
		msg.arg2 = isSucceed ? 1 : 0;
		PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
	}
}
