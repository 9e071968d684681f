/*
 * Turns link strings, URIs, ad records and direct requests into activity launches. String and web
 * entry points end in openUri, which tags the extras bundle as link-originated and hands llbmast
 * or http(s) URIs to IntentUtils for routing. The helpers that take a Context and Bundle build an
 * Intent for one fixed screen and start it. They add FLAG_ACTIVITY_NEW_TASK when the Context is
 * not an Activity, since Android requires a new task for launches from other contexts.
 * dispatchAdPosts maps an AdPosts jump type to a screen, a web view, or an activity class named in
 * JSON.
 */
package com.obnoro.llb.link;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.obnoro.llb.adapter.LinkTarget;
import com.obnoro.llb.activity.ChannelDetailActivity;
import com.obnoro.llb.activity.CommonWebViewShowActivity;
import com.obnoro.llb.activity.LoginUserInfoActivity;
import com.obnoro.llb.activity.MainActivity;
import com.obnoro.llb.activity.PersonalHomePageActivity;
import com.obnoro.llb.activity.PostsDetailActivity;
import com.obnoro.llb.activity.PostsMsgListActivity;
import com.obnoro.llb.activity.TopicDetailActivity;
import com.obnoro.llb.activity.VoteTopicDetailActivity;
import com.obnoro.llb.activity.YouZanWebActivity;
import com.obnoro.settings.AccountManager;
import com.obnoro.llb.constant.IntentExtras;
import com.obnoro.llb.model.AdPosts;
import com.obnoro.llb.model.TopicPosts;
import com.obnoro.llb.model.UserInformation;
import com.velraria.utils.CryptoUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class LinkRouter {

    /**
     * Returns the result of IntentUtils.handleIntent for the given intent, whether or not its data
     * URI uses the llbmast scheme.
     */
    public static boolean dispatchIntent(Context context, Intent intent) {
        Uri data = intent.getData();
        if (null != data) {
            String scheme = data.getScheme();

            if (null != scheme && scheme.equals("llbmast")) {
                data.getHost();
                return IntentUtils.handleIntent(context, intent);
            }
        }
        return IntentUtils.handleIntent(context, intent);
    }

    public static final void openUrl(Context context, String url) {
        openUrl(context, url, null);
    }

    /**
     * Null or empty strings are ignored; anything else is parsed as-is, so a string with no scheme
     * reaches openUri and is dropped there.
     */
    public static final void openUrl(Context context, String url, Bundle extras) {
        if (!TextUtils.isEmpty(url)) {
            openUri(context, Uri.parse(url), extras);
        }
    }

    /**
     * A caller-supplied Bundle is modified in place with the link flag, and that same Bundle is
     * what IntentUtils receives; a null one is replaced by a fresh Bundle. Schemes other than
     * llbmast, http and https do nothing. The routing result is discarded, so callers cannot tell
     * whether anything opened.
     */
    public static final void openUri(Context context, Uri uri, Bundle extras) {
        String scheme = uri.getScheme();

        // A relative string such as "posts/12" parses to a URI with no scheme and stops here,
        // before any bundle is created.
        if (null == scheme) {
            return;
        }

        if (null == extras) {
            extras = new Bundle();
        }
        extras.putBoolean(IntentExtras.EXTRA_LINK_FLAG, true);

        if (scheme.equals("llbmast")) {
            routeLlbUri(context, uri, extras);
        } else if (scheme.equals("http") || scheme.equals("https")) {
            routeHttpUri(context, uri, extras);
        }
    }

    private static boolean routeLlbUri(Context context, Uri uri, Bundle extras) {
        return IntentUtils.routeLlbUri(context, uri, extras);
    }

    private static boolean routeHttpUri(Context context, Uri uri, Bundle extras) {
        return IntentUtils.routeHttpUri(context, uri, extras);
    }

    public static final void openActionUrl(Context context, String url) {
        openActionUrlWithBundle(context, null, url);
    }

    /**
     * The ACTION_URL entry holds the url exactly as passed, before openWebUrl appends its query
     * suffix, while the URI actually opened carries the suffix.
     */
    public static final void openActionUrlWithBundle(Context context, Bundle bundle, String url) {
        if (url == null) return;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (bundle == null) {
            bundle = new Bundle();
        }

        bundle.putSerializable("com.obnoro.llb.ACTION_URL", url);
        openWebUrl(context, url, bundle);
    }

    public static final void openWebUrl(Context context, String url, Bundle extras) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (!url.contains("?")) {
            url = url + IntentUtils.QUERY_START;
        } else {
            url = url + IntentUtils.QUERY_APPEND;
        }

        if (extras == null) {
            extras = new Bundle();
        }

        extras.putString(IntentExtras.EXTRA_LINK_SOURCE, "1");

        openUri(context, Uri.parse(url), extras);
    }

    /**
     * The tab is sent as the decimal string of the enum ordinal, so the third LinkTargetType
     * constant becomes "2"; reordering the enum changes which tab opens. PAGE_FROM records the
     * caller's simple class name. Because extras are copied after these two entries, an extras
     * entry with the same key replaces them.
     */
    public static void openMainTab(Context context, LinkTarget.LinkTargetType tabType, Bundle extras) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("intent_param_main_activity_tab_index", String.valueOf(tabType.ordinal()));
        intent.putExtra("com.obnoro.llb.key.PAGE_FROM", context.getClass().getSimpleName());
        if (extras != null) {
            intent.putExtras(extras);
        }

        // Starting an activity from a non-Activity Context, such as an application or service,
        // needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The caller's extras are copied in unchanged. The posts detail, topic, vote topic and login
     * user info helpers below follow the same build, flag and start steps, each with its own
     * activity.
     */
    public static void openPostsMsgList(Context context, Bundle extras) {
        Intent intent = new Intent(context, PostsMsgListActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }

        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    public static void openPostsDetail(Context context, Bundle extras) {
        Intent intent = new Intent(context, PostsDetailActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }

        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    public static void openTopicDetail(Context context, Bundle extras) {
        Intent intent = new Intent(context, TopicDetailActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }

        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    public static void openVoteTopicDetail(Context context, Bundle extras) {
        Intent intent = new Intent(context, VoteTopicDetailActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }

        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    public static synchronized void prepare() {

    }

    public static void openLoginUserInfo(Context context, Bundle extras) {
        Intent intent = new Intent(context, LoginUserInfoActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }

        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }


    /**
     * Wraps a bare jump type and url in an AdPosts so they take the same path as an ad record,
     * with a null page source and source 0.
     */
    public static void openAdPosts(Context context, int type, String url) {
        AdPosts adPosts = new AdPosts();
        adPosts.setJumpType(type);
        adPosts.setJumpUrl(url);
        dispatchAdPosts(context, adPosts, null, 0);
    }

    /**
     * A null adPosts or a jump type not listed below does nothing. None of these launches add
     * FLAG_ACTIVITY_NEW_TASK, unlike the Bundle helpers above.
     */
    public static void dispatchAdPosts(Context context, AdPosts adPosts, String pageSrc, int source) {
        if (adPosts != null) {
            int type = adPosts.getJumpType();
            int adType = adPosts.getPostsType();
            switch (type) {
                //跳转链接
                case 0:
                    String urlJump = adPosts.getJumpUrl();

                    if (urlJump != null && urlJump.contains("?")) {
                        urlJump = urlJump.split("\\?")[0];
                    }

                    if (!TextUtils.isEmpty(urlJump)) {
                        Bundle b = new Bundle();
                        // The ad's posts type travels as "adType" in the bundle that openUri then
                        // marks with the link flag.
                        b.putInt("adType", adType);
                        LinkRouter.openUrl(context, urlJump, b);
                    }
                    break;
                //跳转贴子
                case 1:
                    Intent postsIntent = new Intent(context, PostsDetailActivity.class);
                    // An explicit null stands in for the posts object, so the detail screen gets
                    // only the jump id, the page source scene and the source int.
                    postsIntent.putExtra("intent_extra_posts_data", (Serializable) null);
                    postsIntent.putExtra("intent_extra_posts_id", adPosts.getJumpId());
                    postsIntent.putExtra("intent_stat_page_source_scene", pageSrc);
                    postsIntent.putExtra("intent_extra_posts_source", source);
                    context.startActivity(postsIntent);
                    break;
                //跳转话题详情
                case 2:
                case 5:
                case 6:
                    // Types 2, 5 and 6 all open the regular topic screen with topic source 0; type
                    // 3 below differs only in using source 1.
                    TopicPosts topicPosts = new TopicPosts();
                    topicPosts.setTopicSource(0);
                    topicPosts.setPostid(adPosts.getJumpId());

                    Intent intentTopic = new Intent(context, TopicDetailActivity.class);
                    intentTopic.putExtra("intent_extra_topic_data", topicPosts);
                    context.startActivity(intentTopic);
                    break;
                case 3:
                    TopicPosts topicSourcePosts = new TopicPosts();
                    topicSourcePosts.setTopicSource(1);
                    topicSourcePosts.setPostid(adPosts.getJumpId());

                    Intent intentSourceTopic = new Intent(context, TopicDetailActivity.class);
                    intentSourceTopic.putExtra("intent_extra_topic_data", topicSourcePosts);
                    context.startActivity(intentSourceTopic);
                    break;
                case 7:
                    // Same payload as the type 2 topic, but opened in the vote topic screen.
                    TopicPosts voteTopicPosts = new TopicPosts();
                    voteTopicPosts.setTopicSource(0);
                    voteTopicPosts.setPostid(adPosts.getJumpId());

                    Intent voteTopicIntent = new Intent(context, VoteTopicDetailActivity.class);
                    voteTopicIntent.putExtra("intent_extra_topic_data", voteTopicPosts);
                    context.startActivity(voteTopicIntent);
                    break;

                case 4:
                    // For type 4 the jump url holds a JSON object, not a link. Its
                    // "activity_class" string is loaded with Class.forName as the target, and six
                    // id and nick fields are copied as string extras under their own keys.
                    // optString is used so a missing field does not stop the launch.
                    String url = adPosts.getJumpUrl();
                    if (!TextUtils.isEmpty(url)) {
                        try {
                            JSONObject jsonObject = new JSONObject(url);
                            // get throws JSONException when activity_class is absent, and a
                            // non-string value fails the cast; both end in the catch blocks below.
                            String className = (String) jsonObject.get("activity_class");
                            if (!TextUtils.isEmpty(className)) {
                                Class<?> mClass = Class.forName(className);
                                Intent BeautyIntent = new Intent(context, mClass);
                                BeautyIntent.putExtra("intent_extra_posts_id", jsonObject.optString("intent_extra_posts_id"));
                                BeautyIntent.putExtra("intent_extra_topic_id", jsonObject.optString("intent_extra_topic_id"));
                                BeautyIntent.putExtra("intent_extra_topic_type", jsonObject.optString("intent_extra_topic_type"));
                                BeautyIntent.putExtra("intent_extra_factory_id", jsonObject.optString("intent_extra_factory_id"));
                                BeautyIntent.putExtra("intent_extra_user_id", jsonObject.optString("intent_extra_user_id"));
                                BeautyIntent.putExtra("intent_extra_user_nick", jsonObject.optString("intent_extra_user_nick"));
                                context.startActivity(BeautyIntent);
                            }
                        } catch (JSONException e) {
                            // Each failure is only printed, so a malformed payload or an unknown
                            // class leaves the user on the current screen with nothing opened.
                            e.printStackTrace();
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 8:
                case 9:
                    // Types 8 and 9 open the channel screen with the jump id and topic source 1.
                    TopicPosts topicChannel = new TopicPosts();
                    topicChannel.setTopicSource(1);
                    topicChannel.setPostid(adPosts.getJumpId());
                    Intent intentChannel = new Intent(context, ChannelDetailActivity.class);
                    intentChannel.putExtra("intent_extra_topic_data", topicChannel);
                    context.startActivity(intentChannel);
                    break;
                case 98:
                    // Type 98 passes the jump url unchanged as the web_type extra.
                    String webType = adPosts.getJumpUrl();
                    if (!TextUtils.isEmpty(webType)) {
                        Intent intentWeb = new Intent(context, YouZanWebActivity.class);
                        intentWeb.putExtra("web_type", webType);
                        context.startActivity(intentWeb);
                    }
                    break;
                case 99:
                    //链接后附带加密的用户凭证
                    String urlStr = adPosts.getJumpUrl();
                    // The tk value is CryptoUtils.encrypt applied to the login account's uin and
                    // sid, the literal "android" and the terminal IMEI, joined by '@', as in
                    // "1001@s1@android@<imei>". The full url reaches the web view through the
                    // web_type extra.
                    if (!TextUtils.isEmpty(urlStr)) {
                        Intent qiYeWebIntent = new Intent(context, CommonWebViewShowActivity.class);
                        String urlStrValue = urlStr + "?tk=" + CryptoUtils.encrypt(AccountManager.getLoginAccount().getUin() + "@" + AccountManager.getLoginAccount().getSid() + "@android@" + AccountManager.getTerminal().getImei(), "YOUR_TOKEN_ENCRYPT_KEY");
                        qiYeWebIntent.putExtra("web_type", urlStrValue);
                        context.startActivity(qiYeWebIntent);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Sends a UserInformation that carries only the uid and nick. No NEW_TASK flag is added here,
     * unlike the Bundle helpers.
     */
    public static void openPersonalHomePage(Context context, int uid, String nickname) {
        Intent intent = new Intent(context, PersonalHomePageActivity.class);
        UserInformation userInformation = new UserInformation();
        userInformation.setUid(uid);
        userInformation.setNick(nickname);
        intent.putExtra("intent_extra_user_info_data", userInformation);
        context.startActivity(intent);
    }
}
