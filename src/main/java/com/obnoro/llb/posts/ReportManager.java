/*
 * Holds the state of one post-detail view: the current post id and detail, the hot replies, the
 * ordered normal reply list, paging flags and an in-flight flag. Every request goes through one
 * PostsRequest and returns through one shared PostsCallback. That callback updates this state and
 * forwards results as Messages to the application's main handler (1009 detail, 1010 reply list,
 * 1011 reply, 1013 delete, 1014 report, 1034 block). loadPostsDetail must succeed for a post
 * before reply paging for it is accepted. Results for any post other than currentPostsId are
 * dropped. The lists are handed out by reference, in getters and in messages alike.
 */
package com.obnoro.llb.posts;

import android.os.Message;

import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.model.NormalPosts;
import com.obnoro.llb.model.PostsReply;
import com.obnoro.llb.posts.callback.PostsCallback;
import com.obnoro.llb.protomodle.GetPostSource;
import com.obnoro.llb.protomodle.PostType;
import com.velraria.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class ReportManager {
	private static final String TAG = ReportManager.class.getSimpleName();
	
	/**
	 * Created eagerly at class load. Field initialisers build PostsRequest from the application
	 * context, so PaoMoApplication must already exist when this class is first touched.
	 */
	private static ReportManager INSTANCE = new ReportManager();
	
	private static final int    PAGE_SIZE = 10;
	
	/**
	 * Hot replies are only ever replaced wholesale, or edited in place by delete and up-vote.
	 */
	private List<PostsReply>  hotPostsReplies = new ArrayList<PostsReply>();
	/**
	 * addRepliesExcludeRepeat treats this list as sorted by ascending reply id and compares only
	 * its first and last entries.
	 */
	private List<PostsReply>  normalPostsReplies = new ArrayList<PostsReply>(); 
	
	/**
	 * Stays -1 until the first loadPostsDetail; both load callbacks compare incoming ids against
	 * it.
	 */
	private int currentPostsId = -1;
	private NormalPosts currentPostsDetail = null;
	
	/**
	 * Rejects overlapping reply-list requests. It is set when a detail or reply-list request
	 * starts, and cleared by a successful detail result or by any reply-list result for the
	 * current post.
	 */
	private boolean isGetReplyRunning = false;
	/**
	 * hasOldReply means older replies may still be fetched; hasNewReply means newer ones may.
	 */
	private boolean hasOldReply = false;
	private boolean hasNewReply = true;
	
	private PostsRequest postsRequester = new PostsRequest(PaoMoApplication.getInstance().getApplicationContext());
	private PostsCallback postsCallback = createPostsCallback();
	
	private ReportManager(){
	}
	
	public static ReportManager getInstance() {
		return INSTANCE;
	}
	
	/**
	 * Sets both paging flags to false, unlike clearAllPostsReplyList, and leaves currentPostsId as
	 * it was.
	 */
	public void clearAllData(){
		LogUtils.d(TAG, "--- clearAllData ---");
		hotPostsReplies.clear();
		normalPostsReplies.clear();
		currentPostsDetail = null;
		isGetReplyRunning = false;
		hasOldReply = false;
		hasNewReply = false;
	}
	
	public void release(){
		clearAllData();
	}
	
	public boolean isHasOldReply(){
		LogUtils.d(TAG, "isHasOldPeply --- isHasOldPeply = " + hasOldReply);
		return hasOldReply;
	}
	
	public boolean isHasNewReply(){
		LogUtils.d(TAG, "isHasNewPeply --- isHasNewPeply = " + hasNewReply);
		return hasNewReply;
	}
	
	public NormalPosts getCurrentPostsDetail(){
		return currentPostsDetail;
	}
	
	/**
	 * Returns the live list, so callers see every later merge, delete and toggle.
	 */
	public List<PostsReply> getAllPostsReplyList(){
		LogUtils.d(TAG, "getAllPostsReplyList --- mAllPostsReplyList.size = " + normalPostsReplies.size());
		return normalPostsReplies;
	}
	
	public void clearAllPostsReplyList(){
		LogUtils.d(TAG, "--- clearAllPostsReplyList --- ");
		normalPostsReplies.clear();
		hasOldReply = false;
		// With the list empty, the next load has no anchor and asks for newer replies from the
		// start.
		hasNewReply = true;
	}
	
	public List<PostsReply> getHotPostsReplyList(){
		LogUtils.d(TAG, "getHotPostsReplyList --- mHotPostsReplyList.size = " + hotPostsReplies.size());
		return hotPostsReplies;
	}
	
	public int getCurrentPostsId(){
		return currentPostsId;
	}
	
	public void loadPostsDetail(int postId, GetPostSource source){
		LogUtils.d(TAG, "loadPostsDetail --- postsId = " + postId + "  source = " + source);
		// Clearing the detail and setting the running flag makes loadPostsReplyList refuse until
		// this post's detail has arrived.
		currentPostsDetail = null;
		currentPostsId = postId;
		hasOldReply = false;
		hasNewReply = true;
		isGetReplyRunning = true;
		postsRequester.getPostsDetail(postsCallback, postId, source);
	}
	
	public void loadPostsReplyList(int postsid, boolean isGetNewReply, boolean showPosterOnly){
		LogUtils.d(TAG, "loadPostsReplyList ---postid = " + postsid + " isGetNewReply = " +isGetNewReply 
				+ " isShowPosterOnly = " + showPosterOnly);
		// Paging needs a loaded detail for this same positive post id and no request in flight.
		if (null != currentPostsDetail && 0 < postsid && currentPostsDetail.getPostid() == postsid && !isGetReplyRunning)
		{
			isGetReplyRunning = true;
			int postid = currentPostsDetail.getPostid();
			// Both stay 0 when no replies are held yet, so the request is sent without an anchor
			// reply.
			int replyid = 0;
			int timestamp = 0;
			// 下面的代码是用来处理已经有了一部分回复，需要获取更新或者更历史的回复
			if(null != normalPostsReplies && 0 < normalPostsReplies.size())
			{
				PostsReply postsReply = null;
				if(isGetNewReply)
				{
					// Newer replies are anchored on the last entry (highest id), older ones on the
					// first. With held ids [5,6,7], a newer load anchors on 7 and an older load on
					// 5.
					postsReply = normalPostsReplies.get(normalPostsReplies.size()-1);
				}
				else
				{
					postsReply = normalPostsReplies.get(0);
				}
				if(null != postsReply)
				{
					replyid = postsReply.getReplyId();
					timestamp = postsReply.getReplyTime();
				}
			}
			// Direction is sent as 1 for newer and 0 for older; the same value comes back as type
			// in onReplyListLoaded.
			postsRequester.loadPostsReplyList(postsCallback, postid, replyid,
				timestamp, isGetNewReply ? 1 : 0, showPosterOnly ? 1 : 0, false);
		}
		else{
			// Only logs why the request was refused, checking the conditions in the guard's order.
			if(0 >= postsid)
			{
				LogUtils.d(TAG, "loadPostsReplyList --- postid is err!");
			}else if (null == currentPostsDetail) {
				LogUtils.d(TAG, "loadPostsReplyList --- mCurrentPostsDetail is null,return.");
			}else if(currentPostsDetail.getPostid() != postsid){
				LogUtils.d(TAG, "loadPostsReplyList --- postid is not currentPosts,return.");
			}else if(isGetReplyRunning){
				LogUtils.d(TAG, "loadPostsReplyList --- isGetReplyRun true,return.");
			}
		}
	}
	
	public void replyPosts(String replyContent, boolean isSecrete, int postsId,int origPostid){
		LogUtils.d(TAG, "replyPosts --- replyPostsContent = " + replyContent + "  isSecret = " + isSecrete + "  postsId = " + postsId);
		PostType isPosts = PostType.PT_REPLY;
		// Replying to the original post itself is sent as PT_POST; any other target is PT_REPLY.
		if(origPostid == postsId){
			isPosts = PostType.PT_POST;
		}
		postsRequester.replyPosts(postsCallback, replyContent, postsId, isSecrete ? 1 : 0, isPosts, origPostid);
	}
	
	public void deletePosts(int postsId, int origpostId){
		LogUtils.d(TAG, "deletePosts --- postsId = " + postsId + "  origPostid = " + origpostId);
		// Always sent as PT_REPLY. On success, onDeleteResult removes the matching entry locally.
		postsRequester.deletePosts(postsCallback, postsId, origpostId, PostType.PT_REPLY);
	}
	
	public void reportPosts(int reportReason, String reviewContent, int postsId, int origPostId, PostType isPosts, int originpostId){
		LogUtils.d(TAG, "reportPosts --- reason = " + reportReason + "  postsId = " + postsId + "  remark = " + reviewContent + "  isPosts = " + isPosts);
		postsRequester.reportPosts(postsCallback, reportReason, reviewContent, postsId, origPostId, isPosts, originpostId);
	}
	
	public void blockPosts(int origPostId, boolean isBlock){
		LogUtils.d(TAG, "blockPosts --- postsId = " + origPostId + "  isBlock = " + isBlock);
		postsRequester.blockPosts(postsCallback, origPostId, isBlock);
	}
	
	/**
	 * Searches only the normal list and returns -1 when the id is absent.
	 */
	public int findPostsReplyIndex(int replyId){
		LogUtils.d(TAG, "findPostsReplyIndex --- replyPostsId = " + replyId);
		int replyPosition = indexOfReplyId(normalPostsReplies, replyId);
		LogUtils.d(TAG, "findPostsReplyIndex: replyPosition = " + replyPosition);
		return replyPosition;
	}
	
	public void loadPostsReplyListByReplyId(int postsId, int replyId, boolean isGetNewPosts, boolean showPosterOnly){
		LogUtils.d(TAG, "loadPostsReplyListByReplyId --- postid = " + postsId + " replyid = " + replyId
				+ " isGetNewReply = " + isGetNewPosts + " isShowPosterOnly = " + showPosterOnly);
		if (null == currentPostsDetail) {
			LogUtils.d(TAG, "loadPostsReplyListByReplyId --- mCurrentPostsDetail is null,return.");
			return;
		}
		if(currentPostsDetail.getPostid() != postsId)
		{
			LogUtils.d(TAG, "loadPostsReplyListByReplyId --- postid is not currentPosts,return.");
			return;
		}
		if(isGetReplyRunning)
		{
			LogUtils.d(TAG, "loadPostsReplyListByReplyId --- isGetReplyRun true,return.");
			return;
		}
		isGetReplyRunning = true;
		int postid = currentPostsDetail.getPostid();
		// Jumping to a reply discards the held list. Both flags become true because the returned
		// page may have replies on either side of replyId.
		normalPostsReplies.clear();
		hasOldReply = true;
		hasNewReply = true;
		// The reply id is the anchor and the timestamp is 0.
		postsRequester.loadPostsReplyList(postsCallback, postid, replyId, 
				0, isGetNewPosts ? 1 : 0, showPosterOnly ? 1:0, false);
	}
	
	public void upPosts(PostsReply postsReply){
		LogUtils.d(TAG, "UpPosts --- postsReply = " + postsReply);
		if(null == postsReply){
			LogUtils.e(TAG, "UpPosts --- postsReply is null! ");
			return;
		}
		// The local up state is flipped before the request. isUp() is read afterwards, so when
		// postsReply is one of the held objects the request carries the new state.
		toggleUpReply(postsReply.getReplyId());
		postsRequester.upPosts(postsCallback, postsReply.getReplyId(), PostType.PT_REPLY, postsReply.getPid(), postsReply.isUp());
	}
	
	private PostsCallback createPostsCallback(){
		return new PostsCallback(){

			@Override
			public void onPostsDetailLoaded(int postsId, NormalPosts postsDetail, List<PostsReply> hotReplies, List<PostsReply> replies,
					boolean isSucceed) {
				LogUtils.d(TAG, "onLoadPostsDetailComplete --- isSucceed = " + isSucceed + "  postsId = " + postsId);
				// Drops stale results when another post was loaded in the meantime.
				if (postsId != currentPostsId) {
					LogUtils.d(TAG, "onLoadPostsDetailComplete ---return! mCurrentPostsId = " + currentPostsId);
					return;
				}
				
				if (isSucceed) {
					currentPostsDetail = postsDetail;
					isGetReplyRunning = false;
					hasOldReply = false;
					hasNewReply = true;
					hotPostsReplies.clear();
					hotPostsReplies.addAll(hotReplies);
					normalPostsReplies.clear();
					normalPostsReplies.addAll(replies);
					// Once the held count equals the post's reply total, nothing remains in either
					// direction. For example, replyNum 8 with 8 replies held clears both flags.
					if((hasOldReply || hasNewReply) 
							&& currentPostsDetail != null && 
							normalPostsReplies.size() == currentPostsDetail.getReplyNum()){
						hasOldReply = false;
						hasNewReply = false;
					}
					if(hasOldReply && normalPostsReplies.size() > 0 && normalPostsReplies.get(0).getFloor() == 1){
						hasOldReply = false;
					}
				}
				// Sent on failure as well. In that case the state is left untouched and
				// isGetReplyRunning stays set.
				sendDetailMessage(isSucceed);
			}

			@Override
			public void onReportResult(int postsId, boolean isSucceed) {
				LogUtils.d(TAG, "onReportPostsComplete --- isSucceed = " + isSucceed);
				Message msg = PaoMoApplication.getInstance().getMainHandler().obtainMessage(1014);
				msg.arg2 = isSucceed ? 1 : 0;
				PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
			}

			@Override
			public void onReplyResult(int postsId, boolean isSucceed) {
				LogUtils.d(TAG, "onReplyPostsComplete --- isSucceed = " + isSucceed);
				Message msg = PaoMoApplication.getInstance().getMainHandler().obtainMessage(1011);
				msg.arg1 = postsId;
				msg.arg2 = isSucceed ? 1 : 0;
				PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
			}

			@Override
			public void onUpResult(int replyId, boolean isSucceed) {
				// Only logged; the local toggle is not reverted when the server rejects it.
				LogUtils.d(TAG, "onUpPostsComplete: postsId = " + replyId + " --- isSucceed = " + isSucceed);
			}

			@Override
			public void onBlockResult(int postsId, boolean isSucceed) {
				LogUtils.d(TAG, "onBlockPostsComplete： postsId = " + postsId + " --- isSucceed = " + isSucceed);
				Message msg = PaoMoApplication.getInstance().getMainHandler().obtainMessage(1034);
				msg.arg1 = postsId;
				msg.arg2 = isSucceed ? 1 : 0;
				PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
			}

			@Override
			public void onReplyListLoaded(int postsId, List<PostsReply> replies, int type,
					boolean isSucceed, boolean isLast) {
				LogUtils.d(TAG, "onLoadPostsReplyListComplete ---  postsId = " + postsId + " direction = " + type
						+ " --- isSucceed = " + isSucceed + " --- isLast = " + isLast);
				if (postsId != currentPostsId) {
					LogUtils.d(TAG, "onLoadPostsReplyListComplete ---return! mCurrentPostsId = " + currentPostsId);
					return;
				}
				
				int newItemCount = 0;	
				// Cleared regardless of success, so a failed page can be requested again.
				isGetReplyRunning = false;
				if(isSucceed)
				{
					if(isLast)
					{
						// type 0 is the older direction, so a last page there clears hasOldReply;
						// any other type clears hasNewReply.
						if(0 == type)
						{
							hasOldReply = false;
						}
						else
						{
							hasNewReply = false;
						}
					}
					if(null != replies && !replies.isEmpty())
					{
						// Counts only replies actually added after overlap with held ids is
						// trimmed.
						newItemCount = addRepliesExcludeRepeat(normalPostsReplies, replies);
						if((hasOldReply || hasNewReply) && currentPostsDetail != null &&
								normalPostsReplies.size() == currentPostsDetail.getReplyNum()){
							hasOldReply = false;
							hasNewReply = false;
						}
						// A first returned reply on floor 1 means the oldest reply is now held.
						if(hasOldReply && replies.size() > 0 && replies.get(0).getFloor() == 1){
							hasOldReply = false;
						}
					}else{
						LogUtils.d(TAG, "onLoadPostsReplyListComplete --- postsReplyList is no data.");
					}
				}
				// Always sent, with newItemCount 0 on failure or an empty page.
				sendMessageUpdateReplyList(type, newItemCount);
			}

			@Override
			public void onDeleteResult(int postsId, int replyId, boolean isRORPost, boolean isSucceed) {
				LogUtils.d(TAG, "onDeleteReplyComplete --- postsId = " + postsId
						+ " origpostId = " + replyId + " isPosts = " + isRORPost + " isSucceed = " + isSucceed);
				if(isSucceed){
					// Removes the entry whose reply id equals postsId from both the hot and the
					// normal lists.
					deleteClientReplyById(postsId);
				}
				Message msg = PaoMoApplication.getInstance().getMainHandler().obtainMessage(1013);
				msg.arg1 = postsId;
				msg.arg2 = isSucceed ? 1 : 0;
				// The updated live list is passed, so the receiver can redraw without another
				// fetch.
				msg.obj = normalPostsReplies;
				PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
			}
			
		};
	}
	
	/**
	 * Message 1009 carries the live normal list in obj and success as 1 or 0 in arg2.
	 */
	private void sendDetailMessage(boolean isSucceed){
		Message msg = PaoMoApplication.getInstance().getMainHandler().obtainMessage(1009);
		msg.obj = normalPostsReplies;
		msg.arg2 = isSucceed ? 1 : 0;
		PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
	}
	
	private void sendMessageUpdateReplyList(int type, int newItemCount){
		LogUtils.d(TAG, "sendMessageUpdateReplyList: direction = " + type + " --- newCount = " + newItemCount);
		Message msg = PaoMoApplication.getInstance().getMainHandler().obtainMessage(1010);
		msg.obj = normalPostsReplies;
		msg.arg1 = type;
		msg.arg2 = newItemCount;
		PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
	}
	
	/**
	 * Linear scan that returns the first match, or -1.
	 */
	private int indexOfReplyId(List<PostsReply> replies, int replyId){
		for (int i = 0; i < replies.size(); i++) {
			if (replies.get(i).getReplyId() == replyId) {
				return i;
			}
		}
		return -1;
	}
	
	private void deleteClientReplyById(int replyId) {
		LogUtils.d(TAG, "deleteClientReplyById: replyId = " + replyId);
		
		int hotPos = indexOfReplyId(hotPostsReplies, replyId);
		LogUtils.d(TAG, "deleteClientReplyById: hotPosition = " + hotPos);
		// Guards against the -1 not-found result before removing.
		if (hotPos >= 0 && hotPos < hotPostsReplies.size()) {
			hotPostsReplies.remove(hotPos);
		}
		int normalPos = indexOfReplyId(normalPostsReplies, replyId);
		LogUtils.d(TAG, "deleteClientReplyById: normalPosition = " + normalPos);
		if (normalPos >= 0 && normalPos < normalPostsReplies.size()) {
			normalPostsReplies.remove(normalPos);
		}
	}
	
	/**
	 * Merges a page into the ordered list by comparing reply ids at the ends. With held
	 * [10,11,12]: [7,8,9] is prepended whole (3); [8,9,10,11] loses 11 and 10 from its tail and
	 * [8,9] is prepended (2); [13,14] is appended (2); [11,12,13] loses 11 and 12 and [13] is
	 * appended (1); [10,11] adds nothing (0). Trimming mutates the caller's replies list.
	 */
	private int addRepliesExcludeRepeat(List<PostsReply> orderedReplies, List<PostsReply> replies) {
		int newItemCount = 0;
		if (null == replies || replies.size() == 0 ) {
			LogUtils.d(TAG, "addPostsReplyExcludeRepeat: subReplyList is empty,return.");
			return newItemCount;
		}
		
		// 如果之前的列表为空则直接改添加
		if (orderedReplies.size() == 0) {
			orderedReplies.addAll(replies);
			newItemCount = replies.size();
		} 
		else if (orderedReplies.get(0).getReplyId() > replies.get(replies.size() - 1).getReplyId()) {
			// 如果subReplyList 的所有回复楼层都小于当前列表的所有回复楼则全部添加
			newItemCount = replies.size();
			orderedReplies.addAll(0, replies);
		} 
		else if (orderedReplies.get(0).getReplyId() > replies.get(0).getReplyId()) {
			int firstFloor = orderedReplies.get(0).getReplyId();
			// Walks from the tail and stops at the first id below firstFloor, so only the
			// overlapping tail is removed.
			for (int i = replies.size() - 1; i >= 0; i--) {
				if (replies.get(i).getReplyId() >= firstFloor) {
					replies.remove(i);
				} else {
					break;
				}
			}
			LogUtils.d(TAG, "ExcludeResult: add old subReplyList.size = " + replies.size());
			newItemCount = replies.size();
			orderedReplies.addAll(0, replies);
		} 
		else if (orderedReplies.get(orderedReplies.size() - 1).getReplyId() < replies.get(0).getReplyId()) {
			// 如果subReplyList 的所有回复楼层都大于当前列表的所有回复楼则全部添加
			newItemCount = replies.size();
			orderedReplies.addAll(replies);
		} 
		else if (orderedReplies.get(orderedReplies.size() - 1).getReplyId() < replies
				.get(replies.size() - 1).getReplyId()) {
			int lastFloor = orderedReplies.get(orderedReplies.size() - 1).getReplyId();
			// The index is not advanced after a remove, because the next element shifts into
			// position i.
			for (int i = 0; i < replies.size(); ) {
				if (replies.get(i).getReplyId() <= lastFloor) {
					replies.remove(i);
				} else {
					break;
				}
			}
			LogUtils.d(TAG, "ExcludeResult: add new subReplyList.size = " + replies.size());
			newItemCount = replies.size();
			orderedReplies.addAll(replies);
		} else {
			LogUtils.d(TAG, "ExcludeResult: subReplyList is not need add.");
		}
		return newItemCount;
	}
	
	/**
	 * Flips the up state and adjusts the up count by one on the matching reply in each list, then
	 * sends 1010 with direction 0 and count 0 so views redraw.
	 */
	private void toggleUpReply(int replyId) {
		int hotPos = indexOfReplyId(hotPostsReplies, replyId);
		LogUtils.d(TAG, "deleteClientReplyById: hotPosition = " + hotPos);
		if (hotPos >= 0 && hotPos < hotPostsReplies.size()) {
			PostsReply postsReply = hotPostsReplies.get(hotPos);
			if(postsReply.isUp()){
				postsReply.setUp(false);
				postsReply.setUpNum(postsReply.getUpNum()-1);
			}else{
			    postsReply.setUpNum(postsReply.getUpNum()+1);
			    postsReply.setUp(true);
			}
		}
		int normalPos = indexOfReplyId(normalPostsReplies, replyId);
		LogUtils.d(TAG, "deleteClientReplyById: normalPosition = " + normalPos);
		if (normalPos >= 0 && normalPos < normalPostsReplies.size()) {
			PostsReply postsReply = normalPostsReplies.get(normalPos);
			if(postsReply.isUp()){
				postsReply.setUp(false);
				postsReply.setUpNum(postsReply.getUpNum()-1);
			}else{
			    postsReply.setUpNum(postsReply.getUpNum()+1);
			    postsReply.setUp(true);
			}
		}
		
		sendMessageUpdateReplyList(0, 0);
	}
}
