package com.obnoro.llb.link;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

import com.obnoro.llb.activity.CommonWebViewShowActivity;
import com.obnoro.llb.activity.PostsMsgListActivity;
import com.obnoro.llb.adapter.LinkTarget;
import com.velraria.utils.StringUtils;

/**
 * Routes links: llbmast://&lt;page&gt;?&lt;extras&gt; to the app's screens, http(s) pages to the web
 * screen. The query parameters of an llbmast link are added to the extras as strings.
 */
public class IntentUtils {

    /** Appended to a web URL without a query, before the app's own parameters. */
    public static final String QUERY_START = "?";
    /** Appended to a web URL that already has a query. */
    public static final String QUERY_APPEND = "&";
    /** The pages that routeLlbUri opens. */
    private static final List<String> LLB_PAGES = Arrays.asList("main", "postsmsglist", "postsdetail",
            "topicdetail", "votetopicdetail", "loginuserinfo");

    /** Whether some activity can handle the intent. */
    public static boolean isIntentAvailable(Context context, Intent intent) {
        // A null intent gives false without asking the package manager.
        return intent != null
                && !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /**
     * Whether the link can be opened (it is not opened here): an llbmast link when it names a page that
     * routeLlbUri knows, any other when some activity handles it.
     */
    public static boolean handleIntent(Context context, Intent intent) {
        // The intent must not be null here, unlike in isIntentAvailable.
        Uri uri = intent.getData();
        if (uri != null && "llbmast".equals(uri.getScheme())) {
            // The scheme must match exactly, but the host is compared in lower case. An llbmast
            // link is never checked against activities, and a link without a host is refused.
            return uri.getHost() != null && LLB_PAGES.contains(uri.getHost().toLowerCase());
        }
        return isIntentAvailable(context, intent);
    }

    /**
     * Opens the page the link names: main (query "tab": LOCAL, DISCOVERY, MESSAGE or PRIVATE),
     * postsmsglist (its page_type as the int the screen reads), postsdetail, topicdetail,
     * votetopicdetail or loginuserinfo. False for any other page.
     */
    public static boolean routeLlbUri(Context context, Uri uri, Bundle extras) {
        String page = uri.getHost();
        // With no host, nothing is opened and extras stays unchanged.
        if (TextUtils.isEmpty(page)) {
            return false;
        }
        // Every query parameter is copied as a string and overwrites the same key. extras keeps
        // these values even when the route later returns false.
        for (String name : uri.getQueryParameterNames()) {
            extras.putString(name, uri.getQueryParameter(name));
        }
        page = page.toLowerCase();
        if (page.equals("main")) {
            LinkTarget.LinkTargetType tab = LinkTarget.LinkTargetType.LOCAL;
            String tabName = uri.getQueryParameter("tab");
            if (!TextUtils.isEmpty(tabName)) {
                try {
                    // The tab name is matched in upper case, so "message" opens MESSAGE. An
                    // unknown name opens nothing, and a missing or empty one means LOCAL.
                    tab = LinkTarget.LinkTargetType.valueOf(tabName.toUpperCase());
                } catch (IllegalArgumentException e) {
                    return false;
                }
            }
            LinkRouter.openMainTab(context, tab, extras);
        } else if (page.equals("postsmsglist")) {
            // The same key is put again as an int, replacing the string copied above. A missing
            // value falls back to 0.
            extras.putInt(PostsMsgListActivity.PAGE_TYPE_KEY, StringUtils.parseIntValue(uri.getQueryParameter(PostsMsgListActivity.PAGE_TYPE_KEY), 0));
            LinkRouter.openPostsMsgList(context, extras);
        } else if (page.equals("postsdetail")) {
            LinkRouter.openPostsDetail(context, extras);
        } else if (page.equals("topicdetail")) {
            LinkRouter.openTopicDetail(context, extras);
        } else if (page.equals("votetopicdetail")) {
            LinkRouter.openVoteTopicDetail(context, extras);
        } else if (page.equals("loginuserinfo")) {
            LinkRouter.openLoginUserInfo(context, extras);
        } else {
            return false;
        }
        return true;
    }

    /** Opens the page in the app's web screen. */
    public static boolean routeHttpUri(Context context, Uri uri, Bundle extras) {
        Intent intent = new Intent(context, CommonWebViewShowActivity.class);
        intent.putExtras(extras);
        // This is set after putExtras, so a query parameter named web_type is replaced by the URL.
        intent.putExtra("web_type", uri.toString());
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an Activity requires NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }
}
