/*
 * Decides whether a web page may load and which named JavaScript bridge calls it may make, by
 * mapping its URL to a 64-bit permission mask. Rules come from three lists searched in order:
 * runtime rules added through addRule, rules parsed once from a remote config JSON at
 * construction, then built-in suffix rules; the first match decides the mask. Each restricted API
 * owns one bit of that mask, and a mask of zero denies everything.
 */
package com.obnoro.llb.js;

import android.net.Uri;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.obnoro.llb.app.PaoMoApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsAuthorizer {

    /**
     * Long.MAX_VALUE sets bits 0 to 62, so a page under either suffix passes every bit check in
     * apiBits.
     */
    private static final UrlRule[] builtinRules = new UrlRule[] {
            new UrlRule(UrlRule.TYPE_WILDCARD, "*.mainsite.example", Long.MAX_VALUE),
            new UrlRule(UrlRule.TYPE_WILDCARD, "*.partnersite.example", Long.MAX_VALUE)
    };

    /**
     * API name to bit position in the URL mask; any name not found here, in unrestrictedApis, or
     * equal to isInterfaceReady is denied.
     */
    private static final Map<String, Integer> apiBits = new HashMap<String, Integer>();
    /**
     * Only membership is checked; these names are allowed for any URL.
     */
    private static final Map<String, Integer> unrestrictedApis = new HashMap<String, Integer>();

    static {
        apiBits.put("startOpenApp", 5);
        apiBits.put("getNetInfo", 6);
        apiBits.put("getMobileInfo", 7);
        apiBits.put("getPrivateMobileInfo", 8);
        apiBits.put("socialShare", 9);
        apiBits.put("store", 12);
        apiBits.put("getStoreByKey", 13);
        apiBits.put("getAllStore", 14);
        apiBits.put("getVersion", 17);
        apiBits.put("setClipboard", 56);
        apiBits.put("getClipboard", 57);

        unrestrictedApis.put("toast", 0);
        unrestrictedApis.put("loginCallback", 0);
    }

    private static JsAuthorizer instance;

    /**
     * Replaced as a whole by loadRules and read without a lock in getUrlMask.
     */
    private List<UrlRule> remoteRules = new ArrayList<JsAuthorizer.UrlRule>();
    /**
     * Synchronized list because addRule may run while getUrlMask reads it; iteration still needs
     * the explicit lock taken there.
     */
    private final List<UrlRule> runtimeRules = Collections.synchronizedList(new ArrayList<UrlRule>());

    private JsAuthorizer() {
        loadRules(MobclickAgent.getConfigParams(PaoMoApplication.getInstance(), "key_webview_config_json"));
    }

    public static synchronized JsAuthorizer getInstance() {
        if (instance == null) {
            instance = new JsAuthorizer();
        }

        return instance;
    }

    /**
     * Expects a JSON array of objects with type, url and mask; a null or empty string leaves no
     * remote rules, and a parse error keeps only the rules read before the bad element.
     */
    private void loadRules(String json) {
        List<UrlRule> rules = new ArrayList<UrlRule>();
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONArray array = new JSONArray(json);
                int length = array.length();
                for (int i = 0; i < length; i++) {
                    JSONObject rule = array.getJSONObject(i);
                    rules.add(new UrlRule(rule.getInt("type"), rule.getString("url"), rule.getLong("mask")));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        remoteRules = rules;
    }

    public void addRule(UrlRule rule) {
        runtimeRules.add(rule);
    }

    public boolean isApiAllowed(String url, String api) {

        // These names skip the URL check entirely, so they work even on a page whose mask is zero.
        if (api.equals("isInterfaceReady") || unrestrictedApis.containsKey(api)) {
            return true;
        }

        long mask = getUrlMask(url);
        Integer bit = apiBits.get(api);
        // Example: getVersion maps to bit 17, so a mask of 131072 (1 << 17) allows it while a mask
        // of 1 does not.
        return bit == null ? false : ((mask >>> bit) & 1L) == 1L;
    }

    public boolean isUrlAllowed(String url) {
        return getUrlMask(url) != 0;
    }

    private long getUrlMask(String url) {
        if (TextUtils.isEmpty(url)) {
            return 0;
        }

        // A URL without a host, such as a relative path, gets mask zero.
        String host = Uri.parse(url).getHost();

        if (TextUtils.isEmpty(host)) {
            return 0;
        }

        // Only the host is lowercased; exact and regex rules compare the URL as given.
        host = host.toLowerCase();

        // Runtime rules are checked first, so a rule from addRule overrides remote and built-in
        // ones for the pages it matches.
        synchronized (runtimeRules) {
            for (UrlRule rule : runtimeRules) {
                if (rule.matches(url, host)) {
                    return rule.mask;
                }
            }
        }

        for (UrlRule rule : remoteRules) {
            if (rule.matches(url, host)) {
                return rule.mask;
            }
        }

        for (UrlRule rule : builtinRules) {
            if (rule.matches(url, host)) {
                return rule.mask;
            }
        }

        return 0;
    }

    public static class UrlRule {
        public static final int TYPE_WILDCARD = 1;
        public static final int TYPE_EXACT = 2;
        public static final int TYPE_REGEX = 3;

        int type;
        long mask;
        String url;
        Pattern pattern;

        public UrlRule() {
        }

        public UrlRule(int type, String url, long mask) {
            this.type = type;
            this.mask = mask;
            this.url = url;

            if (this.type == TYPE_REGEX) {
                // Compiled once here; other rule types keep a null pattern.
                this.pattern = Pattern.compile(url);
            }
        }

        /**
         * A wildcard starting with '*' matches any host ending in the rest, e.g. *.d matches m.d
         * but not d; a wildcard without '*' needs the exact host. Exact rules compare the whole
         * URL string, and regex rules must match the whole URL, not part of it.
         */
        public boolean matches(String url, String host) {
            if (type == TYPE_WILDCARD) {
                if (this.url.startsWith("*")) {
                    return host.endsWith(this.url.substring(1));
                } else {
                    return host == null ? false : host.equals(this.url);
                }
            } else if (type == TYPE_EXACT) {
                return url.equals(this.url);
            } else {
                return pattern.matcher(url).matches();
            }
        }
    }
}
