/*
 * Shows one marketplace listing and its replies, and lets the viewer like, collect, report,
 * delete, chat with the seller and post replies. onCreate calls initData to build the reply
 * adapter, then initView, which wires the views and starts two loads: the listing detail through
 * the callback-based HttpClient2 and the reply list through the singleton in the posts package.
 * The detail response fills detailModel, and bindHeader draws it into the list header. The
 * posts-package requests have no callbacks here; their results come back as session UI events
 * (1140 to 1145) in handleUIEvent, which updates detailModel, the header or the reply list. Edits
 * to the listing are passed on as main-handler messages through notifyModelChanged and the collect
 * branch.
 */
package com.obnoro.llb.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.Request;

import com.google.gson.GsonBuilder;
import com.umeng.analytics.MobclickAgent;
import com.obnoro.settings.AccountManager;
import com.obnoro.settings.R;
import com.obnoro.llb.adapter.PostsReplyAdapter;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.component.HeadView;
import com.obnoro.llb.component.LoadingView;
import com.obnoro.llb.component.PatchedTextView;
import com.obnoro.llb.component.RefreshView;
import com.obnoro.llb.component.ReportMenuPopup;
import com.obnoro.llb.component.SecondNavigationTitleView;
import com.obnoro.llb.event.UIEventListener;
import com.obnoro.llb.posts.ChatManager;
import com.obnoro.llb.http2.HttpClient2;
import com.obnoro.llb.model.DetailSecondaryTraMarketModel;
import com.obnoro.llb.model.LoginAccount;
import com.obnoro.llb.model.PostsReply;
import com.obnoro.llb.model.SecondaryTraMarketModel;
import com.obnoro.llb.model.UpListModel;
import com.obnoro.llb.model.UpModel;
import com.obnoro.llb.protomodle.GetPostSource;
import com.velraria.utils.ShareHelper;
import com.velraria.utils.StringUtils;
import com.velraria.utils.TimeUtils;
import com.velraria.utils.ToastUtils;
import com.velraria.utils.LogUtils;
import com.obnoro.llb.view.XPinnedHeaderListView;
import com.obnoro.llb.view.SlideShowView;
import com.obnoro.llb.view.face.EmojiManager;
import com.obnoro.llb.view.face.FaceCorpus;
import com.obnoro.llb.view.face.FaceRelativeLayout;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The class implements three listener interfaces. Apart from canInsertCorpus, which always answers
 * false, their callbacks at the end of the class are empty, so reply actions and face picks from
 * the adapter and face layout cause no effect here.
 */
public class ShopDetailActivity
  extends BaseActivity
  implements PostsReplyAdapter.ReplyActionListener, UIEventListener, FaceRelativeLayout.FaceInputListener
{
  /**
   * The most characters the reply box keeps; mTextWatcher cuts anything past this index.
   */
  private static final int MAX_TEXT_LENGTH = 220;
  /**
   * The most text lines the reply box keeps; mTextWatcher trims text once getLineCount goes above
   * it.
   */
  private static final int MAX_LINE_COUNT = 22;
  /**
   * The number of avatar slots in the header (iv_head_view_1 to iv_head_view_4); a longer like
   * list also shows the "more" view.
   */
  private static final int MAX_PRAISE_AVATARS = 4;
  int counter = 0;
  private EditText replyInput;
  private Button sendButton;
  private View mHeaderView;
  private TextView disabledReplyBar;
  private FaceRelativeLayout faceLayout;
  private int postId;
  /**
   * Stays 0 when there is no login account, and that 0 is then sent as "uid" in every request.
   */
  private int userUin;
  /**
   * 0 means the next reply goes to the listing itself; otherwise it is the reply id being
   * answered, sent as "rid" by clickOnSend and reset to 0 after each send result.
   */
  private int replyToId;
  private int replyToUid;
  private String sourceCode;
  private LoadingView loadingView;
  private boolean replyDisabled = false;
  private boolean replyAllowed = false;
  private GetPostSource postSource = GetPostSource.GPS_UNKNOW;
  private PostsReplyAdapter replyAdapter;
  private String ownerLabel;
  private String selfLabel;
  private ReportMenuPopup reportPopup;
  /**
   * Only read by initData and jumpToReply; jumpToReply clears it to 0 once it has scrolled, so the
   * jump happens once.
   */
  private int jumpToReplyId;
  private LinearLayout bottomLayout;
  private ImageButton emoticonButton;
  private RefreshView emptyView;
  private XPinnedHeaderListView replyListView;
  /**
   * Null until loadDetail succeeds. Header clicks, praise handling, the collect toggle and reply
   * counting all check it, and they change this one shared instance in place.
   */
  private SecondaryTraMarketModel detailModel;
  /**
   * Created at the end of onCreate and passed to the face layout's hide calls; it is only used
   * from click handlers, which run after onCreate.
   */
  private Handler facePanelHandler = null;
  private Drawable likedDrawable = null;
  private Drawable likeDrawable = null;
  private Drawable unlikeDrawable = null;
  private String reportReason;
  private int reportReasonType;
  private SecondNavigationTitleView titleView;
  private ShareHelper helper;
  private Context mContext;
  private final String TAG = ShopDetailActivity.class.getSimpleName();
  /**
   * Holds the latest reply page given to the adapter; findReplyPosition searches it to turn a
   * reply id into a row.
   */
  private List<PostsReply> replyList = new ArrayList();
  private static final int TYPE_DEFAULT = 1;
  /**
   * Enforces the character and line limits on the reply box and enables the send button only when
   * the text has a non-blank character. Its setText calls fire the watcher again, and the second
   * pass sees text that is within the limits.
   */
  TextWatcher mTextWatcher = new TextWatcher()
  {
    // The Editable passed to onTextChanged, so it shows the current text and the same edits made
    // through s in afterTextChanged.
    private CharSequence lastText;
    private int cursorStart;
    private int cursorEnd;
    
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
    
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
      this.lastText = s;
    }
    
    public void afterTextChanged(Editable s)
    {
      // The selection is read after the edit, so for plain typing both ends sit just after the
      // inserted text.
      this.cursorStart = ShopDetailActivity.this.replyInput.getSelectionStart();
      this.cursorEnd = ShopDetailActivity.this.replyInput.getSelectionEnd();
      // Too long: the text is cut, the caret is put back, and the line-count check is skipped for
      // this pass.
      if (this.lastText.length() > MAX_TEXT_LENGTH)
      {
        ToastUtils.showToast(R.string.input_text_over_limit,Toast.LENGTH_SHORT);
        // With no selection, or a selection that starts at 0, the text past MAX_TEXT_LENGTH is
        // removed. Otherwise the characters from one before the selection start to its end are
        // removed.
        if ((this.cursorStart == 0) || (this.cursorStart == this.cursorEnd))
        {
          // Typing at the end: text of 225 with the caret at 225 deletes 220..225 and leaves
          // exactly 220 characters.
          if (this.cursorEnd > MAX_TEXT_LENGTH) {
            s.delete(MAX_TEXT_LENGTH, this.cursorEnd);
          } else if (this.cursorEnd > 0) {
            // Caret at or before the limit, such as a paste that leaves the caret at 100 in a
            // 230-character text: the tail from 220 to 230 is cut.
            s.delete(MAX_TEXT_LENGTH, this.lastText.length());
          }
        }
        else {
          s.delete(this.cursorStart - 1, this.cursorEnd);
        }
        // The caret position is taken before setText, because setText can move the selection.
        int pos = this.cursorStart;
        ShopDetailActivity.this.replyInput.setText(s);
        ShopDetailActivity.this.replyInput.setSelection(pos);
      }
      else
      {
        // getLineCount counts wrapped lines as laid out, so a long line with no breaks can also go
        // over the limit.
        int linecount = ShopDetailActivity.this.replyInput.getLineCount();
        if (linecount > MAX_LINE_COUNT)
        {
          ToastUtils.showToast(R.string.input_line_over_limit, Toast.LENGTH_SHORT);
          String sourceStr = s.toString();
          String newStr = "";
          int start = ShopDetailActivity.this.replyInput.getSelectionStart();
          int end = ShopDetailActivity.this.replyInput.getSelectionEnd();
          // Far over the limit, a share of the text in proportion to the extra lines is kept. For
          // 300 characters on 30 lines, endIndex = 300 - 300*8/30 = 300 - 80 = 220.
          if (linecount > 24)
          {
            int endIndex = s.length() - s.length() * (linecount - MAX_LINE_COUNT) / linecount;
            newStr = sourceStr.substring(0, endIndex);
            LogUtils.d(ShopDetailActivity.this.TAG, "afterTextChanged --- endIndex = " + endIndex);
          }
          else if ((start == end) && (start < sourceStr.length()) && (start >= 1))
          {
            // Caret inside the text with no selection: only the character just before the caret is
            // removed, which undoes the last keystroke.
            newStr = sourceStr.substring(0, start - 1) + sourceStr.substring(start);
          }
          else
          {
            // Otherwise the last character is dropped; each pass removes at most one line's worth,
            // and the watcher runs again after setText.
            newStr = sourceStr.substring(0, s.length() - 1);
          }
          // Replacing the text moves the caret to the end, so any mid-text caret position is lost
          // here.
          ShopDetailActivity.this.replyInput.setText(newStr);
          ShopDetailActivity.this.replyInput.setSelection(ShopDetailActivity.this.replyInput.getText().length());
        }
      }
      // Whitespace-only text leaves send disabled; clearing the box in the 1144 branch disables
      // send again the same way.
      if ((!TextUtils.isEmpty(this.lastText)) && (this.lastText.toString().trim().length() >= 1)) {
        ShopDetailActivity.this.sendButton.setEnabled(true);
      } else {
        ShopDetailActivity.this.sendButton.setEnabled(false);
      }
    }
  };
  
  /**
   * Reads the post id from the intent, builds the adapter and views, starts both loads inside
   * initView, and subscribes to the UI events that report request results. The same five event ids
   * are removed in onDestroy.
   */
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_shopdetail);
    this.mContext = this;
    // A missing extra gives 0, and both loads then send id 0.
    this.postId = getIntent().getIntExtra("intent_extra_posts_id", 0);
    // initData must run first, because initView attaches replyAdapter to the list and reads the
    // labels and drawables through bindHeader callbacks.
    initData();
    initView();
    // The session manager calls handleUIEvent for these ids. No listener is added for 1141.
    PaoMoApplication.getInstance().getSessionManager().addUiListener(1140, this);
    PaoMoApplication.getInstance().getSessionManager().addUiListener(1142, this);
    PaoMoApplication.getInstance().getSessionManager().addUiListener(1143, this);
    PaoMoApplication.getInstance().getSessionManager().addUiListener(1144, this);
    PaoMoApplication.getInstance().getSessionManager().addUiListener(1145, this);
    this.facePanelHandler = new Handler();
  }
  
  /**
   * Loads the owner and "me" labels and the like icons, takes the login uin, and sets up the reply
   * adapter. sourceCode, replyAllowed and jumpToReplyId still have their field defaults here, so
   * the adapter gets null, false and 0.
   */
  private void initData()
  {
    this.ownerLabel = this.mContext.getResources().getString(R.string.posts_reply_owner);
    this.selfLabel = this.mContext.getResources().getString(R.string.posts_reply_me);
    if (AccountManager.getLoginAccount() != null) {
      // The uin is cast to int, and every request and uid comparison in this class uses that int
      // value.
      this.userUin = ((int) AccountManager.getLoginAccount().getUin());
    }
    this.likedDrawable = getResources().getDrawable(R.drawable.ic_card_liked);
    this.likeDrawable = getResources().getDrawable(R.drawable.ic_card_like);
    this.unlikeDrawable = getResources().getDrawable(R.drawable.ic_card_like_unlike);
  
    this.replyAdapter = new PostsReplyAdapter(this);
    this.replyAdapter.setKeyword(this.sourceCode);
    this.replyAdapter.setType(1);
    this.replyAdapter.setReplyClickListener(this);
    this.replyAdapter.setMyUid(this.userUin);
    this.replyAdapter.setPostId(this.postId);
    this.replyAdapter.setShowGuidance(this.replyAllowed);
    this.replyAdapter.setHighLightReplyId(this.jumpToReplyId);
  }
  
  /**
   * Binds views and listeners, puts the header into the reply list, shows the loading state, then
   * fires the detail and reply requests. The empty view stays on loading until loadDetail hides it
   * or shows the network error.
   */
  private void initView()
  {
    this.titleView = ((SecondNavigationTitleView)findViewById(R.id.titleView));
    this.titleView.setActivityContext(this);
    this.titleView.showRightImg();
    this.titleView.setActivityTag("shopDetailActivity");
    this.titleView.setTitle(getResources().getString(R.string.shop_detail_title));
    // One listener serves the title menu. Collect and report close the menu first; delete fires
    // its request without closing it.
    this.titleView.setOnclickListener(new View.OnClickListener() {
      public void onClick(View v) {
        switch (v.getId()) {
          // Sends aid and uid to the collect endpoint. The toggle itself happens in
          // handleUIEvent's 1142 branch, not here.
          case R.id.tv_collect:
            ShopDetailActivity.this.titleView.getHomeMenuPopWindow().dismiss();
            Map<String, Object> infoMap = new HashMap();
                infoMap.put("aid", Integer.valueOf(postId));
                infoMap.put("uid", Integer.valueOf(userUin));
                String req = new GsonBuilder().disableHtmlEscaping().create().toJson(infoMap);
                com.obnoro.llb.posts.HttpClient2.getInstance().requestPostAction("http://api.shop.example:8014//market/infoStore.do", req);
            break;
          case R.id.tv_ts:
            ShopDetailActivity.this.titleView.getHomeMenuPopWindow().dismiss();
            reportPopup = new ReportMenuPopup(mContext, "post_or_rongyun", reportClickListener);
            reportPopup.showAtLocation(titleView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);//显示举报菜单
            break;
          // The delete request is sent through requestFollowAction. On the 1145 success branch
          // handleUIEvent notifies with flag 2 and finishes the activity.
          case R.id.tv_delete:
            Map<String, Object> infoMap2 = new HashMap();
                infoMap2.put("aid", Integer.valueOf(postId));
                infoMap2.put("uid", Integer.valueOf(userUin));
            String req2 = new GsonBuilder().disableHtmlEscaping().create().toJson(infoMap2);
            com.obnoro.llb.posts.HttpClient2.getInstance().requestFollowAction("http://api.shop.example:8014//market/infoDelete.do", req2);

            break;

        }

      }
    });
    this.emoticonButton = ((ImageButton)findViewById(R.id.btn_add_emoticon));
    this.replyInput = ((EditText)findViewById(R.id.et_reply_input));
    this.sendButton = ((Button)findViewById(R.id.btn_send_reply));
    this.bottomLayout = ((LinearLayout)findViewById(R.id.ll_bottom_layout));
    this.disabledReplyBar = ((TextView)findViewById(R.id.layout_reply_bar_disabled));
    this.emptyView = ((RefreshView)findViewById(R.id.public_postslist_empty_layout));
    
    // The watcher is added before any text is set, so it also checks text that is set in code.
    this.replyInput.addTextChangedListener(this.mTextWatcher);
    
    // Starts disabled, because the watcher only enables send after an edit.
    this.sendButton.setEnabled(false);
    this.replyInput.setHint(R.string.posts_reply_say);
    
    this.faceLayout = ((FaceRelativeLayout)findViewById(R.id.ll_facechoose_layout));
    this.faceLayout.setEditTextView(this.replyInput);
    this.loadingView = ((LoadingView)findViewById(R.id.loading));
    this.replyListView = ((XPinnedHeaderListView)findViewById(R.id.lv_reply_list));
    this.replyListView.setDivider(null);
    this.replyListView.setPinHeaders(false);
    
    setReplyItemClickListener();
    setReplyItemLongClickListener();
    // The header is created with a null parent, so its own layout parameters are applied when the
    // list adds it as a header.
    this.mHeaderView = LayoutInflater.from(this).inflate(R.layout.list_head_shopdetail, null);
    this.mHeaderView.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        // Tapping the header makes the next reply go to the listing; the hint is reset only once
        // the detail has loaded.
        ShopDetailActivity.this.replyToId = 0;
        if (ShopDetailActivity.this.detailModel != null)
        {
          ShopDetailActivity.this.replyInput.setHint(R.string.posts_reply_say);
  
        }
      }
    });
    this.mHeaderView.setOnLongClickListener(new View.OnLongClickListener()
    {
      public boolean onLongClick(View v)
      {
        // Returning false lets a long press on the header fall through to normal handling.
        return false;
      }
    });
    // The header takes list position 0, so item positions are one higher than adapter indexes,
    // hence the arg2 - 1 lookups below.
    this.replyListView.addHeaderView(this.mHeaderView);
    this.replyListView.setAdapter(this.replyAdapter);
    
    // Both requests go out together. Only the detail result controls the empty view; the reply
    // list fills in on its own event.
    this.emptyView.showLoading();
    loadDetail();
    loadReplies();
   
  }
  
  /**
   * Posts message 1146 on the application's main handler with the shared detailModel as obj and
   * the flag in arg1. This file uses 1 after a like or reply change and 2 after a delete.
   */
  private void notifyModelChanged(int flag)
  {
    Message msg = PaoMoApplication.getInstance().getMainHandler().obtainMessage();
    msg.arg1 = flag;
    msg.what = 1146;
    msg.obj = this.detailModel;
    PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
  }
  /**
   * Sends {"id", "uid"} as JSON. Every non-success outcome (error callback, empty body, null
   * parse, non-"0" code, or any exception while binding) ends in showNetworkError, whose retry
   * calls this method again.
   */
  private void loadDetail()
  {
    Map<String, Object> infoMap = new HashMap();
    infoMap.put("id", Integer.valueOf(this.postId));
    infoMap.put("uid", Integer.valueOf(this.userUin));
    String req = new GsonBuilder().disableHtmlEscaping().create().toJson(infoMap);
    HttpClient2.postJsonAsync("http://api.shop.example:8014//market/info.do", req, new HttpClient2.HttpCallback()
    {
      public void onError(Request request, IOException error)
      {
        ShopDetailActivity.this.showNetworkError();
      }
      
      public void onSuccess(String json)
      {
        try
        {
          // An empty body is reported the same way as a failed request.
          if (!TextUtils.isEmpty(json))
          {
            DetailSecondaryTraMarketModel data = new GsonBuilder().disableHtmlEscaping().create().fromJson(json, DetailSecondaryTraMarketModel.class);
            if (data != null)
            {
              // data.getCode() must not be null here; an exception is caught below and reported as
              // a parse error.
              if (data.getCode().equals("0"))
              {
                ShopDetailActivity.this.detailModel = data.getData();
  
                ShopDetailActivity.this.bindHeader(ShopDetailActivity.this.detailModel);
                // hideAll is called after bindHeader, so a throw in bindHeader leaves the loading
                // view up and goes to the catch branch.
                ShopDetailActivity.this.emptyView.hideAll();
              }
              else if (!TextUtils.isEmpty(data.getMessage()))
              {
                // The server message is shown first, then the retry screen, so the user sees both.
                ToastUtils.showShortToast(data.getMessage());
                ShopDetailActivity.this.showNetworkError();

              }
              else
              {
                ToastUtils.showShortToast(ShopDetailActivity.this.getString(R.string.data_wfq_error));
                ShopDetailActivity.this.showNetworkError();

              }
            }
            else
            {
              ToastUtils.showShortToast(ShopDetailActivity.this.getString(R.string.data_jx_error));
              ShopDetailActivity.this.showNetworkError();
            }
          }
          else
          {
            ToastUtils.showShortToast(ShopDetailActivity.this.getString(R.string.data_wfq_error));
            ShopDetailActivity.this.showNetworkError();
          }
        }
        catch (Exception e)
        {
          ToastUtils.showShortToast(ShopDetailActivity.this.getString(R.string.data_jx_error));
          ShopDetailActivity.this.showNetworkError();
          e.printStackTrace();
        }
      }
    });
  }
  /**
   * Opens a private chat with the seller, using getImId as the target and getUserName as the
   * title. Nothing happens before the detail has loaded.
   */
  public void onClickZX(View v)
  {
    if (this.detailModel != null)
    {
      final String imId = this.detailModel.getImId();
      final String title = this.detailModel.getUserName();
      runOnUiThread(new Runnable()
      {
        @Override
        public void run()
        {
          try
          {
            // The seller's nickname is requested before the chat opens; getUserId is cast to int
            // for this call.
            ChatManager.getInstance().requestNick((int)ShopDetailActivity.this.detailModel.getUserId());
            // When RongIM has no instance, message 1087 goes to the main handler instead of
            // opening the chat.
            if (RongIM.getInstance() != null)
            {
              if (RongIM.getInstance() != null) {
                ShopDetailActivity.this.startPrivateChat(mContext, imId, title);
              }
            }
            else {
              Message msg = PaoMoApplication.getInstance().getMainHandler().obtainMessage(1087);
              PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
            }
          }
          catch (Exception e)
          {
            // Any throw, including the IllegalArgumentException from startPrivateChat when imId is
            // empty, is only printed and no chat opens.
            e.printStackTrace();
          }
        }
      });
    }
  }
  /**
   * Opens the conversation screen through an ACTION_VIEW intent, not a direct SDK call. It throws
   * when the context or target is missing, or when RongContext has no instance.
   */
  private void startPrivateChat(Context context, String targetUserId, String title)
  {
    if ((context == null) || (TextUtils.isEmpty(targetUserId))) {
      throw new IllegalArgumentException();
    }
    if (RongContext.getInstance() == null) {
      throw new ExceptionInInitializerError("RongCloud SDK not init");
    }
    Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon().appendPath("conversation").appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase()).appendQueryParameter("targetId", targetUserId).appendQueryParameter("title", title).build();
    
    Intent intent = new Intent("android.intent.action.VIEW", uri);
    // The "from" extra lets the chat screen tell that it was opened from this activity.
    intent.putExtra("from", "shopDetail");
    context.startActivity(intent);
  }
  /**
   * Returns nothing. The rows this activity shows are only replaced in handleUIEvent's 1140
   * branch.
   */
  private void loadReplies()
  {
    com.obnoro.llb.posts.HttpClient2.getInstance().requestReplyList(this.postId, this.userUin);
  }
  int pageIndex = 0;
  int pageSize = 0;
  /**
   * Starts at 2 and is only decremented in jumpToReply, when the target reply is not yet in
   * replyList.
   */
  int retryCount = 2;

  /**
   * Switches the empty view to its disconnected state. Tapping it reloads only the detail, not the
   * replies, and shows loading again.
   */
  private void showNetworkError()
  {
    this.emptyView.showNetworkDisconnect();
    this.emptyView.getNetWorkView_Disconnect().setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        loadDetail();
        emptyView.showLoading();
      }
    });
  }
  /**
   * Draws detailModel into the header. It runs again after likes and replies and re-sets every
   * listener, replacing the ones from before. The creation time is treated as seconds and
   * multiplied by 1000L in long arithmetic, since a value such as 1,700,000,000 times 1000 would
   * overflow an int.
   */
  private void bindHeader(SecondaryTraMarketModel data)
  {
    if ((this.mHeaderView != null) && (data != null))
    {

     // The title menu label follows isCollect: 0 shows the collect label, and any other value
     // shows the cancel-collect label.
     if(data.isCollect()==0){
       this.titleView.setDetailText("收藏");
     }else{
       this.titleView.setDetailText("取消收藏");
     }
      // The flag is true only when the logged-in uin equals the listing's user id.
      if(this.userUin==data.getUserId()){
        this.titleView.setShowFlag(true);
      }else{
        this.titleView.setShowFlag(false);
      }
      ((HeadView)this.mHeaderView.findViewById(R.id.headview)).setHeadUrl(data.getFaceUrl(), data.getSexType());
      ((TextView)this.mHeaderView.findViewById(R.id.nick)).setText(data.getUserName());
      ((TextView)this.mHeaderView.findViewById(R.id.time)).setText(TimeUtils.formatRelativeDateMinute(data.getCreatetimes() * 1000L));
      TextView moneyView =  (TextView)this.mHeaderView.findViewById(R.id.money);
      ((TextView)this.mHeaderView.findViewById(R.id.tv_title)).setText(data.getGoodsName());
      moneyView.setText(data.getGoodsPrice());
      ((PatchedTextView)this.mHeaderView.findViewById(R.id.tv_posts_content)).setText(data.getGoodsDesc());

      SlideShowView mSlideShowView = (SlideShowView)mHeaderView.findViewById(R.id.slideShowView);
      // The slide show is hidden when there are no images, so an empty gallery takes no space.
      if ((data.getImgs() != null) && (data.getImgs().size() > 0))
      {
        mSlideShowView.setVisibility(View.VISIBLE);
        mSlideShowView.setImageUrls(data.getImgs(), data.getUserName());
      }
      else
      {
        mSlideShowView.setVisibility(View.GONE);
      }
      ((TextView)this.mHeaderView.findViewById(R.id.address)).setText(data.getGoodsAddress());
      ((TextView)this.mHeaderView.findViewById(R.id.replay)).setText(String.valueOf(data.getReplynum()));
      ((TextView)this.mHeaderView.findViewById(R.id.interested)).setText(String.valueOf(data.getUpnum()));
      // Only isUp == 1 counts as liked; any other value shows the plain like icon.
      if (data.isUp() == 1) {
        ((TextView)this.mHeaderView.findViewById(R.id.interested)).setCompoundDrawablesWithIntrinsicBounds(this.likedDrawable, null, null, null);
      }
      else {
        ((TextView)this.mHeaderView.findViewById(R.id.interested)).setCompoundDrawablesWithIntrinsicBounds(this.likeDrawable, null, null, null);
      }
      ((TextView)this.mHeaderView.findViewById(R.id.replay)).setOnClickListener(new View.OnClickListener()
      {
        // Tapping the reply count starts a reply to the listing: it clears replyToId, resets the
        // hint, hides the face panel and raises the keyboard.
        public void onClick(View v)
        {
          LogUtils.d(ShopDetailActivity.this.TAG, "onClick --- tv_reply_count ---");
          ShopDetailActivity.this.replyToId = 0;
          ShopDetailActivity.this.replyInput.setHint(R.string.posts_reply_say);
          ShopDetailActivity.this.faceLayout.hideFacePan(ShopDetailActivity.this, false, ShopDetailActivity.this.facePanelHandler);
          ShopDetailActivity.this.showSoftInput(ShopDetailActivity.this.replyInput);
        }
      });
      ((TextView)this.mHeaderView.findViewById(R.id.interested)).setOnClickListener(new View.OnClickListener()
      {
        // The like is applied to the shared model and the view before the server answers.
        // requestPraise's error callback is empty, so a failed request leaves the local change in
        // place.
        public void onClick(View v)
        {
          if (ShopDetailActivity.this.detailModel != null)
          {
            if (ShopDetailActivity.this.detailModel.isUp() == 1)
            {
              ShopDetailActivity.this.detailModel.setUp(0);
              ShopDetailActivity.this.detailModel.setUpnum(ShopDetailActivity.this.detailModel.getUpnum() - 1);
            }
            else
            {
              // Example: upnum 5 and isUp 0 become upnum 6 and isUp 1, and the icon switches to
              // the liked drawable.
              ShopDetailActivity.this.detailModel.setUpnum(ShopDetailActivity.this.detailModel.getUpnum() + 1);
              ShopDetailActivity.this.detailModel.setUp(1);
            }
            ((TextView)ShopDetailActivity.this.mHeaderView.findViewById(R.id.interested)).setText(Integer.toString(ShopDetailActivity.this.detailModel.getUpnum()));
            if (ShopDetailActivity.this.detailModel.isUp() == 1) {
              ((TextView)ShopDetailActivity.this.mHeaderView.findViewById(R.id.interested)).setCompoundDrawablesWithIntrinsicBounds(ShopDetailActivity.this.likedDrawable, null, null, null);
            }
            else {
              ((TextView)ShopDetailActivity.this.mHeaderView.findViewById(R.id.interested)).setCompoundDrawablesWithIntrinsicBounds(ShopDetailActivity.this.likeDrawable, null, null, null);
            }
            // The request goes out after the local flip, and requestPraise uses the new isUp value
            // to decide whether to add or remove the user's avatar.
            ShopDetailActivity.this.requestPraise();
            ShopDetailActivity.this.notifyModelChanged(1);
          }
        }
      });
      List<UpListModel> upList = data.getUplist();
      // All four slots are reset to GONE and the layout's click is cleared first, because
      // bindHeader runs again on a view that may already show earlier avatars.
      this.mHeaderView.findViewById(R.id.ll_praise_layout).setOnClickListener(null);
      this.mHeaderView.findViewById(R.id.ll_praise_layout).setClickable(false);
      (this.mHeaderView.findViewById(R.id.iv_head_view_1)).setVisibility(View.GONE);
      (this.mHeaderView.findViewById(R.id.iv_head_view_2)).setVisibility(View.GONE);
      (this.mHeaderView.findViewById(R.id.iv_head_view_3)).setVisibility(View.GONE);
      (this.mHeaderView.findViewById(R.id.iv_head_view_4)).setVisibility(View.GONE);
      if ((upList != null) && (upList.size() > 0))
      {
        mHeaderView.findViewById(R.id.ll_praise_layout).setVisibility(View.VISIBLE);
        this.mHeaderView.findViewById(R.id.ll_praise_layout).setBackgroundResource(0);
        this.mHeaderView.findViewById(R.id.ll_praise_layout).setClickable(false);
        this.mHeaderView.findViewById(R.id.ll_praise_layout).setOnClickListener(null);
        int size = upList.size();
        // With more than four likers, four avatars plus the "more" view are shown. For example, 6
        // likers fill slots 1 to 4 and show "more".
        if (size > MAX_PRAISE_AVATARS)
        {
          (this.mHeaderView.findViewById(R.id.iv_head_view_more)).setVisibility(View.VISIBLE);
          (this.mHeaderView.findViewById(R.id.iv_head_view_more)).setOnClickListener(this.avatarClickListener);
          // A fixed bound of four is safe because the size is known to be above four in this
          // branch.
          for (int i = 0; i < MAX_PRAISE_AVATARS; i++) {
            switch (i)
            {
            case 0: 
              (this.mHeaderView.findViewById(R.id.iv_head_view_1)).setVisibility(View.VISIBLE);
              ((HeadView)this.mHeaderView.findViewById(R.id.iv_head_view_1)).setHeadUrl(upList.get(i).getFaceUrl(), upList.get(i).getSexType());
              this.mHeaderView.findViewById(R.id.iv_head_view_1).setOnClickListener(this.avatarClickListener);
              break;
            case 1: 
              (this.mHeaderView.findViewById(R.id.iv_head_view_2)).setVisibility(View.VISIBLE);
              ((HeadView)this.mHeaderView.findViewById(R.id.iv_head_view_2)).setHeadUrl(upList.get(i).getFaceUrl(), upList.get(i).getSexType());
              this.mHeaderView.findViewById(R.id.iv_head_view_2).setOnClickListener(this.avatarClickListener);
              break;
            case 2: 
              (this.mHeaderView.findViewById(R.id.iv_head_view_3)).setVisibility(View.VISIBLE);
              ((HeadView)this.mHeaderView.findViewById(R.id.iv_head_view_3)).setHeadUrl(upList.get(i).getFaceUrl(), upList.get(i).getSexType());
              this.mHeaderView.findViewById(R.id.iv_head_view_3).setOnClickListener(this.avatarClickListener);
              break;
            case 3: 
              (this.mHeaderView.findViewById(R.id.iv_head_view_4)).setVisibility(View.VISIBLE);
              ((HeadView)this.mHeaderView.findViewById(R.id.iv_head_view_4)).setHeadUrl(upList.get(i).getFaceUrl(), upList.get(i).getSexType());
              this.mHeaderView.findViewById(R.id.iv_head_view_4).setOnClickListener(this.avatarClickListener);
            }
          }
          

        }
        else
        {
          (this.mHeaderView.findViewById(R.id.iv_head_view_more)).setVisibility(View.GONE);
          // Four or fewer likers: for a size of 2, slots 1 and 2 are filled and slots 3 and 4 stay
          // GONE from the reset above.
          for (int i = 0; i < upList.size(); i++) {
            switch (i)
            {
            case 0: 
              (this.mHeaderView.findViewById(R.id.iv_head_view_1)).setVisibility(View.VISIBLE);
              ((HeadView)this.mHeaderView.findViewById(R.id.iv_head_view_1)).setHeadUrl(upList.get(i).getFaceUrl(), upList.get(i).getSexType());
              this.mHeaderView.findViewById(R.id.iv_head_view_1).setOnClickListener(this.avatarClickListener);
              break;
            case 1: 
              (this.mHeaderView.findViewById(R.id.iv_head_view_2)).setVisibility(View.VISIBLE);
              ((HeadView)this.mHeaderView.findViewById(R.id.iv_head_view_2)).setHeadUrl(upList.get(i).getFaceUrl(), upList.get(i).getSexType());
              this.mHeaderView.findViewById(R.id.iv_head_view_2).setOnClickListener(this.avatarClickListener);
              break;
            case 2: 
              (this.mHeaderView.findViewById(R.id.iv_head_view_3)).setVisibility(View.VISIBLE);
              ((HeadView)this.mHeaderView.findViewById(R.id.iv_head_view_3)).setHeadUrl(upList.get(i).getFaceUrl(), upList.get(i).getSexType());
              this.mHeaderView.findViewById(R.id.iv_head_view_3).setOnClickListener(this.avatarClickListener);
              break;
            case 3: 
              (this.mHeaderView.findViewById(R.id.iv_head_view_4)).setVisibility(View.VISIBLE);
              ((HeadView)this.mHeaderView.findViewById(R.id.iv_head_view_4)).setHeadUrl(upList.get(i).getFaceUrl(), upList.get(i).getSexType());
              this.mHeaderView.findViewById(R.id.iv_head_view_4).setOnClickListener(this.avatarClickListener);
            }
          }
          

        }
      }
      else
      {
        // With no likers the whole praise row is hidden along with the "more" view.
        this.mHeaderView.findViewById(R.id.ll_praise_layout).setVisibility(View.GONE);
        this.mHeaderView.findViewById(R.id.ll_praise_layout).setClickable(false);
        (this.mHeaderView.findViewById(R.id.iv_head_view_more)).setVisibility(View.GONE);
      }
    }
    else
    {
      // Reached only when data is null, since mHeaderView is set in initView before any load can
      // finish.
      LogUtils.e(this.TAG, "initHeaderView --- mHeaderView is null!");
    }
  }
  /**
   * Shared by every avatar and the "more" view; each opens the full liker list for this post by
   * passing postId as "aid".
   */
  View.OnClickListener avatarClickListener = new View.OnClickListener()
  {
    public void onClick(View v)
    {
      Intent intent = new Intent(ShopDetailActivity.this.mContext, ShopPraiseUserListActivity.class);
      intent.putExtra("aid", ShopDetailActivity.this.postId);
      mContext.startActivity(intent);
    }
  };
  /**
   * Closes the popup, picks the reason text and type (1 to 5) from the tapped row, and sends the
   * report. A row outside these five keeps the previous reason and type, which are null and 0 the
   * first time.
   */
  private View.OnClickListener reportClickListener = new View.OnClickListener()
  {
    public void onClick(View view)
    {
      reportPopup.dismiss();
      switch (view.getId())
      {
        case R.id.report_tv1:
          reportReason = mContext.getResources().getString(R.string.report_tv1);
          reportReasonType = 1;
          break;
        case R.id.report_tv2:
          reportReason = mContext.getResources().getString(R.string.report_tv2);
          reportReasonType = 2;
          break;
        case R.id.report_tv3:
          reportReason = mContext.getResources().getString(R.string.report_tv3);
          reportReasonType = 3;
          break;
        case R.id.report_tv4:
          reportReason = mContext.getResources().getString(R.string.report_tv4);
          reportReasonType = 4;
          break;
        case R.id.report_tv5:
          reportReason = mContext.getResources().getString(R.string.report_tv5);
          reportReasonType = 5;
      }
      // The post id is sent both as "pid" and "origpid", with the fixed type value 11.
      Map<String, Object> reportMap = new HashMap<>();
      reportMap.put("pid", postId);
      reportMap.put("uid", userUin);
      reportMap.put("reason", reportReasonType);
      reportMap.put("type", 11);
      reportMap.put("remark", reportReason);
      reportMap.put("origpid", postId);
        String req = new GsonBuilder().disableHtmlEscaping().create().toJson(reportMap);
        // The report is sent through requestDeleteAction. Its result arrives in handleUIEvent's
        // 1143 branch, which only shows a toast.
        com.obnoro.llb.posts.HttpClient2.getInstance().requestDeleteAction(
                "http://api.shop.example:8014//postsReport/insertReport.do", req);
    }
  };
  
  /**
   * A tap on a reply row sets that reply as the reply target, puts its floor and author into the
   * hint, raises the keyboard, and scrolls the row into view above it.
   */
  private void setReplyItemClickListener()
  {
    this.replyListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      public void onItemClick(AdapterView<?> parent, View view, int arg2, long arg3)
      {
        LogUtils.d(ShopDetailActivity.this.TAG, "onItemClick --- arg2 = " + arg2);
        // The adapter's positions start at the item header; the list's pull header comes first.
        PostsReply postsReply = (PostsReply)ShopDetailActivity.this.replyAdapter.getItemByIndex(arg2 - 1);
        if (postsReply != null)
        {
          LogUtils.d(ShopDetailActivity.this.TAG, "onItemClick --- postsReply = " + postsReply);
          final int itemHeight = view.getHeight();
          
          String nick = postsReply.getNick();
          // Your own replies are labelled with the "me" string and the listing owner's with the
          // owner string, in that order, so if you own the listing, your replies show "me".
          if (ShopDetailActivity.this.userUin == postsReply.getUid()) {
            nick = ShopDetailActivity.this.selfLabel;
          } else if ((ShopDetailActivity.this.detailModel != null) && (ShopDetailActivity.this.detailModel.getUserId() == postsReply.getUid())) {
            nick = ShopDetailActivity.this.ownerLabel;
          } else {
            nick = postsReply.getNick();
          }
          LogUtils.d(ShopDetailActivity.this.TAG, "setOnItemClickListener --- nick = " + nick);
          // These targets stay set until a send result, the reply count or the header resets
          // replyToId to 0.
          ShopDetailActivity.this.replyToId = postsReply.getReplyId();
          ShopDetailActivity.this.replyToUid = postsReply.getUid();
          // The hint format gets the floor number first and the name second.
          ShopDetailActivity.this.replyInput.setHint(String.format(ShopDetailActivity.this.getResources().getString(R.string.comment_reply_edit_hint), new Object[] { Integer.valueOf(postsReply.getFloor()), nick }));
          
          final int index = arg2;
          LogUtils.d(ShopDetailActivity.this.TAG, "setOnItemClickListener --- setSelection  index = " + index + " itemHeight = " + itemHeight);
          
          // The keyboard request runs first, after 100 ms, and the scroll after 300 ms, so the
          // list height is read after the input has been raised.
          PaoMoApplication.getInstance().getMainHandler().postDelayed(new Runnable()
          {
            public void run()
            {
              ShopDetailActivity.this.showSoftInput(ShopDetailActivity.this.replyInput);
            }
          }, 100L);
          PaoMoApplication.getInstance().getMainHandler().postDelayed(new Runnable()
          {
            public void run()
            {
              // Puts the row's bottom at the list's bottom: with a list height of 1200 and a row
              // height of 200, the row top is placed at 1000.
              int offset = ShopDetailActivity.this.replyListView.getHeight() - itemHeight;
              ShopDetailActivity.this.replyListView.setSelectionFromTop(index, offset);
            }
          }, 300L);
        }
      }
    });
  }
  
  /**
   * A long press only logs. It always returns true, so it consumes the gesture and no item click
   * follows.
   */
  private void setReplyItemLongClickListener()
  {
    this.replyListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
    {
      public boolean onItemLongClick(AdapterView<?> parent, View view, final int arg2, long arg3)
      {
        LogUtils.d(ShopDetailActivity.this.TAG, "onItemLongClick --- arg2 = " + arg2);
        PostsReply postsReply = (PostsReply)ShopDetailActivity.this.replyAdapter.getItemByIndex(arg2 - 1);
        if (postsReply != null)
        {
          if (view.findViewById(R.id.tv_comment) == null) {
            LogUtils.d(ShopDetailActivity.this.TAG, "onItemLongClick --- tv_comment is null.");
          }
        }
        else {
          LogUtils.d(ShopDetailActivity.this.TAG, "onItemLongClick --- postsReply is null.");
        }
        return true;
      }
    });
  }
  

  
  /**
   * No request codes are handled; only the superclass runs.
   */
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);

  }

  /**
   * Sends the like toggle as {"aid", "uid"}. On a "0" response it changes detailModel's liker list
   * to match the already flipped isUp and redraws the header; errors and other codes leave the
   * local state as it is.
   */
  private void requestPraise()
  {
    Map<String, Object> infoMap = new HashMap();
    infoMap.put("aid", Integer.valueOf(this.postId));
    infoMap.put("uid", Integer.valueOf(this.userUin));
      String req = new GsonBuilder().disableHtmlEscaping().create().toJson(infoMap);
       HttpClient2.postJsonAsync("http://api.shop.example:8014//market/infoUp.do", req, new HttpClient2.HttpCallback() {
      @Override
      public void onError(Request request, IOException error) {
      }

      @Override
      public void onSuccess(String json) {
        try {
          if (!TextUtils.isEmpty(json)) {
              UpModel data = new GsonBuilder().disableHtmlEscaping().create().fromJson(json, UpModel.class);
            if (data != null) {
            
              // getCode must not be null, and any throw here is only printed.
              if(data.getCode().equals("0"))
              {

                  data.getData();
                if(ShopDetailActivity.this.detailModel!=null){
                   List<UpListModel> uplist=ShopDetailActivity.this.detailModel.getUplist();
                   LoginAccount myUser = AccountManager.getLoginAccount();
                  // isUp was already flipped by the click, so 1 means the user has just liked the
                  // listing.
                  if(ShopDetailActivity.this.detailModel.isUp()==1) {

                    if(uplist==null)
                    {
                      uplist=new ArrayList<UpListModel>();
                    }
                      // Only indices 0 to 4 are searched for an earlier entry of this user; the
                      // first match is removed before the new one is added.
                      if(uplist!=null&&uplist.size()>0){
                        for (int i = 0; i <= 4; i++) {
                              if(i<uplist.size()){
                                  if(uplist.get(i).getUserId()==ShopDetailActivity.this.userUin){
                                    uplist.remove(i);
                                    break;
                                  }
                              }
                            }
                        }
                    UpListModel item =new UpListModel();
                    if(myUser!=null) {
                        item.setSexType(myUser.getGender());
                        item.setFaceUrl(myUser.getHeadImageUrl());
                         item.setUserId(userUin);
                    }
                      // The user's own entry always goes to the front, so their avatar shows in
                      // slot 1. When there is no login account, the entry keeps UpListModel's
                      // defaults.
                      uplist.add(0,item);
                    ShopDetailActivity.this.detailModel.setUplist(uplist);
                    ShopDetailActivity.this.bindHeader(ShopDetailActivity.this.detailModel);
                  }else{
                      // Unlike: the header is redrawn only when the user's entry is found among
                      // the first five, or when the list is empty.
                      if(uplist!=null&&uplist.size()>0){
                          for (int i = 0; i <= 4; i++) {
                              if(i<uplist.size()){
                                  if(uplist.get(i).getUserId()==ShopDetailActivity.this.userUin){
                                      uplist.remove(i);
                                      ShopDetailActivity.this.detailModel.setUplist(uplist);
                                      ShopDetailActivity.this.bindHeader(ShopDetailActivity.this.detailModel);
                                      return;
                                  }
                              }
                          }
                      }else{
                          ShopDetailActivity.this.bindHeader(ShopDetailActivity.this.detailModel);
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

    });
  }
  /**
   * Focuses the field, sets the window to resize for the keyboard, and asks the input method to
   * show. The final mode is ADJUST_RESIZE, so the list shrinks above the keyboard.
   */
  private void showSoftInput(EditText et)
  {
    et.requestFocus();
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    ((InputMethodManager)getSystemService("input_method")).showSoftInput(et, 0);
  }
  
  /**
   * Focus is cleared before hiding, so the field won't take the keyboard again at once.
   */
  private void hideSoftInput(EditText et)
  {
    et.clearFocus();
    ((InputMethodManager)getSystemService("input_method")).hideSoftInputFromWindow(et.getWindowToken(), 0);
  }
  /**
   * Scrolls to jumpToReplyId once it is in replyList. When the id is 0 or below nothing happens;
   * when it is not found, retryCount goes down and jumpToReplyId stays set.
   */
  private void jumpToReply(final boolean isNeedOffset)
  {
    LogUtils.d(this.TAG, "jumpToReply --- isNeedOffset = " + isNeedOffset);
    if (this.jumpToReplyId > 0)
    {
      int index = findReplyPosition(this.jumpToReplyId);
      if (index >= 0)
      {
        // Converts the index in replyList to a list position by adding the adapter's own offset
        // and 1 for the list header.
        final int index2 = index + this.replyAdapter.getOffsetIndex() + 1;
        PaoMoApplication.getInstance().getMainHandler().postDelayed(new Runnable()
        {
          @TargetApi(21)
          public void run()
          {
            int offset = 0;
            // getChildAt is given the computed position, and the bottom alignment is used only
            // when a child exists at that index; otherwise it uses plain setSelection.
            if ((isNeedOffset) && (ShopDetailActivity.this.replyListView.getChildAt(index2) != null))
            {
              int childHeight = ShopDetailActivity.this.replyListView.getChildAt(index2).getHeight();
              offset = ShopDetailActivity.this.replyListView.getHeight() - childHeight;
              LogUtils.d(ShopDetailActivity.this.TAG, "jumpToReply --- setSelectionFromTop --- marginTop = " + offset);
              ShopDetailActivity.this.replyListView.setSelectionFromTop(index2, offset);
            }
            else
            {
              ShopDetailActivity.this.replyListView.setSelection(index2);
            }
            LogUtils.d(ShopDetailActivity.this.TAG, "jumpToReply --- index = " + index2 + " --- marginTop = " + offset);
          }
        }, 200L);
        
        // Cleared as soon as the scroll is scheduled, so a later reply refresh won't scroll again.
        this.jumpToReplyId = 0;
      } else {
        this.retryCount -= 1;
        if (this.retryCount > 0) {}
      }
    }
  }
  
  /**
   * Each handled event carries a success flag, a response state and an optional error text in its
   * Bundle. Success with state "0" is the only path that changes data; other outcomes show the
   * error text, a generic message or a disconnect toast.
   */
  @Override
  public void handleUIEvent(Message msg) {
    super.handleUIEvent(msg);
    Bundle extras;
    boolean success;
    String state;
    String errType;
    switch (msg.what) {

      case 1140:
        // The reply target is reset whenever a list arrives.
        this.replyToId = 0;
        extras = msg.getData();
        success = extras.getBoolean("handler_key_success");
        state = extras.getString("json_response_state");
        errType = extras.getString("handler_key_err_type");
        if (success) {
          if (state.equals("0")) {
            List<PostsReply> list = (List) msg.obj;
            // An empty or null list leaves the rows already shown. The rows are copied into
            // replyList and given to the adapter as hot replies.
            if (list != null && list.size() > 0) {
              this.replyList.clear();
              this.replyList.addAll(list);
              this.replyAdapter.setHotReplies(this.replyList, null);
              this.replyAdapter.notifyDataSetChanged();
            }
          } else {
            if (!TextUtils.isEmpty(errType)) {
              ToastUtils.showShortToast(errType);
            }
          }
        }
        break;
      case 1142:
      extras = msg.getData();

      success = extras.getBoolean("handler_key_success");
      state = extras.getString("json_response_state");

      errType = extras.getString("handler_key_err_type");
      if (success) {
        // Collect toggles detailModel's flag and sends it as message 1147 on the main handler.
        // Without a loaded model, success falls through to the error toasts.
        if ((this.detailModel != null) && (state.equals("0"))) {
          if (this.detailModel.isCollect() == 0) //未收藏
          {
            this.detailModel.setCollect(1);
          } else//已收藏
          {
            this.detailModel.setCollect(0);
          }
          Message postMessage = PaoMoApplication.getInstance().getMainHandler().obtainMessage();
          postMessage.obj = this.detailModel;
          postMessage.what = 1147;
          PaoMoApplication.getInstance().getMainHandler().sendMessage(postMessage);

          if (this.titleView.getHomeMenuPopWindow() != null) {
            if (this.titleView.getHomeMenuPopWindow().getMenuView() != null) {
              TextView collectText = (TextView) this.titleView.getHomeMenuPopWindow().getMenuView().findViewById(R.id.tv_collect);
              if (collectText != null) {
                // The menu label is flipped from its current text, not from the model, and the
                // matching success toast is shown.
                if (collectText.getText().toString().equals("收藏")) {

                  collectText.setText("取消收藏");
                  ToastUtils.showShortToast("收藏成功");
                } else {
                  collectText.setText("收藏");
                  ToastUtils.showShortToast("取消收藏成功");

                }
              }
            }
          }
        } else if (!TextUtils.isEmpty(errType)) {
          ToastUtils.showShortToast(errType);
        } else {
          ToastUtils.showShortToast(getString(R.string.data_wfq_error));

        }
      } else {
        ToastUtils.showShortToast(getString(R.string.network_disconnected));
      }
      break;
      case 1143:

      extras = msg.getData();
      success = extras.getBoolean("handler_key_success");
      state = extras.getString("json_response_state");

      errType = extras.getString("handler_key_err_type");
      if (success) {
        // A report only produces a toast; no state changes.
        if (state.equals("0")) {
          ToastUtils.showShortToast(
              R.string.posts_report_success_info);
        } else if (!TextUtils.isEmpty(errType)) {
          ToastUtils.showShortToast(errType);
        } else {
          ToastUtils.showShortToast(
              R.string.data_wfq_error);
        }
      } else {
        ToastUtils.showShortToast(getString(R.string.network_disconnected));
      }

      break;
      case 1144:
      // Loading is hidden, the box is cleared and the reply target is reset before success is
      // checked, so this happens whatever the result. Clearing the text also leaves send disabled
      // through the watcher.
      hideLoading();
      this.replyInput.setText("");
      this.replyToId = 0;
      this.replyInput.setHint(this.getString(R.string.posts_reply_say));

      extras = msg.getData();
      success = extras.getBoolean("handler_key_success");
      state = extras.getString("json_response_state");
      errType = extras.getString("handler_key_err_type");
      if (success) {
        if (state.equals("0")) {
          if (this.detailModel != null) {
            // The shown reply count goes up by one locally instead of reloading the detail.
            this.detailModel.setReplynum(this.detailModel.getReplynum() + 1);
            bindHeader(this.detailModel);
            this.notifyModelChanged(1);
          }
          // The shared reply list is reset before it is requested again, so the new page replaces
          // the old one.
          com.obnoro.llb.posts.HttpClient2.getInstance().resetReplyList();
          com.obnoro.llb.posts.HttpClient2.getInstance().requestReplyList(this.postId, this.userUin);
        } else {
          if (!TextUtils.isEmpty(errType)) {
            ToastUtils.showShortToast(errType);
          } else {
            ToastUtils.showShortToast(
                R.string.data_wfq_error);
          }
        }
      } else {
        ToastUtils.showShortToast(this.getString(R.string.network_disconnected));
      }
      break;
      case 1145:
        hideLoading();
        extras = msg.getData();
        success = extras.getBoolean("handler_key_success");
        state = extras.getString("json_response_state");
        errType = extras.getString("handler_key_err_type");
        if (success) {
          if (state.equals("0")) {
            ToastUtils.showShortToast("删除成功");
          // Listeners get flag 2 with the model before the activity closes.
          this.notifyModelChanged(2);

            finish();

          } else {
            if (!TextUtils.isEmpty(errType)) {
              ToastUtils.showShortToast(errType);
            } else {
              ToastUtils.showShortToast(
                      R.string.data_wfq_error);
            }
          }
        } else {
          ToastUtils.showShortToast(this.getString(R.string.network_disconnected));
        }
        break;
      default:
        break;
    }
  }

  /**
   * The face panel is toggled by its visibility. Hiding it from this button passes true, while
   * sending and reply-count taps pass false.
   */
  public void clickOnEmoticonBottomPan(View view)
  {
    if (this.faceLayout.getVisibility() == View.VISIBLE) {
      this.faceLayout.hideFacePan(this, true, this.facePanelHandler);
    } else {
      this.faceLayout.showFacePan(this);
    }
  }
  /**
   * Turns emoji into codes, removes four-byte characters, checks that the text is not blank and
   * contains no banned word, then posts the reply and records analytics. Send stays disabled and
   * the loading view stays up until the 1144 event.
   */
  public void clickOnSend(View view)
  {
    String content = this.replyInput.getText().toString();
    try
    {
      // If either conversion throws, the error is printed and content keeps its value from before
      // that step.
      content = EmojiManager.getInstance().emojiToCode(content);
      content = StringUtils.stripFourByteChars(content);
    }
    catch (UnsupportedEncodingException e)
    {
      e.printStackTrace();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    // The check runs on the converted text, so text that is blank after stripping is refused even
    // if the box looked non-empty.
    if (content.trim().length() < 1) {
      ToastUtils.showShortToast(R.string.input_text_under_limit);
    } else if (StringUtils.containsBannedWord(content)) {
      ToastUtils.showShortToast(R.string.input_content_is_dirty);
    } else {
      this.faceLayout.hideFacePan(this, false, this.facePanelHandler);
      
      this.replyInput.clearFocus();
      hideSoftInput(this.replyInput);
      
      // The analytics FROM value defaults to "1000403" and changes only for the three sourceCode
      // values checked below.
      String from = "1000403";
      if (!TextUtils.isEmpty(this.sourceCode)) {
        if (this.sourceCode.equals("20006")) {
          from = "1000401";
        }else if (this.sourceCode.equals("20052")) {
          from = "1000402";
        }else if (this.sourceCode.equals("20018")) {
          from = "1000404";
        }
      }
      HashMap<String, String> map2 = new HashMap();
      map2.put("FROM", from);
      MobclickAgent.onEvent(this.mContext, "10004", map2);

      Map<String, Object> replyMap = new HashMap();
      replyMap.put("aid", Integer.valueOf(this.postId));
      replyMap.put("uid", Integer.valueOf(this.userUin));
      // rid 0 sends a reply to the listing itself; any other value answers the reply picked in the
      // list.
      replyMap.put("rid", Integer.valueOf(this.replyToId));
      replyMap.put("replyMessage", content);
      String req = new GsonBuilder().disableHtmlEscaping().create().toJson(replyMap);

      com.obnoro.llb.posts.HttpClient2.getInstance().requestBaseResult("http://api.shop.example:8014//market/insertReply.do", req);
      // An extra analytics event is sent only for replies to the listing itself.
      if (this.replyToId == 0) {
        MobclickAgent.onEvent(this.mContext, "20014009");
        LogUtils.v("pao_stat", this.TAG + " report 20014009");
      }
      this.sendButton.setEnabled(false);
      showLoading();
    }
  }
  
  /**
   * Tapping the text field closes the face panel so the keyboard can take its place.
   */
  public void clickOnContentEdit(View view)
  {
    this.faceLayout.hideFacePan(this, true, this.facePanelHandler);
  }
  
  /**
   * Locks or unlocks the whole reply bar. Both ways clear the text; locking also hides the
   * keyboard and shows a notice, and unlocking hides the notice.
   */
  private void setReplyBarDisabled(boolean disabled)
  {
    if (disabled)
    {
      this.emoticonButton.setEnabled(false);
      this.emoticonButton.setClickable(false);
      this.replyInput.setText("");
      this.replyInput.setHint("");
      this.replyInput.setEnabled(false);
      this.replyInput.setClickable(false);
      hideSoftInput(this.replyInput);
      this.sendButton.setEnabled(false);
      this.sendButton.setClickable(false);
      // The notice text depends on whether a reply to the listing or to a reply was being written.
      if (this.replyToId == 0) {
        this.disabledReplyBar.setText(this.mContext.getString(R.string.system_black_cant_reply_posts));
      } else {
        this.disabledReplyBar.setText(this.mContext.getString(R.string.system_black_cant_reply_posts_reply));
      }
      this.disabledReplyBar.setVisibility(View.VISIBLE);
    }
    else
    {
      this.emoticonButton.setEnabled(true);
      this.emoticonButton.setClickable(true);
      this.replyInput.setText("");
      this.replyInput.setEnabled(true);
      this.replyInput.setClickable(true);
      this.sendButton.setEnabled(true);
      this.sendButton.setClickable(true);
      this.disabledReplyBar.setVisibility(View.GONE);
    }
  }
  
  /**
   * Visibility is changed only when it differs; showLoading and hideLoading are paired around the
   * reply, delete and send requests.
   */
  private void showLoading()
  {
    if (this.loadingView.getVisibility() != View.VISIBLE) {
      this.loadingView.setVisibility(View.VISIBLE);
    }
  }
  
  private void hideLoading()
  {
    if (this.loadingView.getVisibility() != View.GONE) {
      this.loadingView.setVisibility(View.GONE);
    }
  }
  
  protected void onDestroy()
  {
    super.onDestroy();
    // The posts-package reply list is held by a singleton, so it is reset here to keep the next
    // screen from seeing this post's replies.
    com.obnoro.llb.posts.HttpClient2.getInstance().resetReplyList();
    // The ids removed here match the ones added in onCreate, so no events reach this activity
    // after it is destroyed.
    PaoMoApplication.getInstance().getSessionManager().removeUiListener(1140, this);
    PaoMoApplication.getInstance().getSessionManager().removeUiListener(1142, this);
    PaoMoApplication.getInstance().getSessionManager().removeUiListener(1143, this);
    PaoMoApplication.getInstance().getSessionManager().removeUiListener(1144, this);
    PaoMoApplication.getInstance().getSessionManager().removeUiListener(1145, this);
  }

  /**
   * A linear search that returns the first matching index in replyList, or -1 when no reply has
   * that id or the list is empty.
   */
  private int findReplyPosition(int replyId)
  {
    for (int i = 0; i < this.replyList.size(); i++) {
      if (this.replyList.get(i).getReplyId() == replyId) {
        return i;
      }
    }
    return -1;
  }
  
  @Override
  public void onReplyPageChanged(int pagerIndex, int replyCount) {}
  
  /**
   * Always false, whatever the code.
   */
  @Override
  public boolean canInsertCorpus(String code)
  {
    return false;
  }
  
  @Override
  public void onFaceSelected(FaceCorpus corpus) {}
  
  @Override
  public void onSecretChanged(boolean secret) {}
  
  @Override
  public void onFilterChanged(boolean isBetter) {}
  
  @Override
  public void onReplyClick(int type) {}
}
