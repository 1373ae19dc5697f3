/*
 * Builds the router's configuration as one RouteConfig per scheme, each mapping a key to the fully
 * qualified class name of the activity that serves it. getRoutes makes a fresh map on each call.
 * PrimaryRouteInterceptor checks only its scheme keys and hands a URI with any other scheme to the
 * system. SecondaryRouteInterceptor redirects one lightning key according to a query value.
 */
package com.sina.weibochaohua.foundation.router;

import com.sina.weibo.router.RouteConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's routes by scheme: plain paths under "default", and for a URI the key host+path under
 * its scheme. Each key names the screen that serves it.
 */
public class RouteTable {

    /**
     * These are the three map keys of getRoutes; a URI scheme must equal one of them exactly to
     * stay inside the app's router.
     */
    public static final String SCHEME_DEFAULT = "default";
    public static final String SCHEME_CHAOHUA = "wbchaohua";
    public static final String SCHEME_LIGHTNING = "weibo";

    /** Target of weibo://lightning/channel; SecondaryRouteInterceptor picks the screen by channelType. */
    public static final String CHANNEL_KEY = "lightning/channel";
    /**
     * Both channel screens are named as class-name strings. Only CHANNEL_PAGE is in the table;
     * SecondaryRouteInterceptor sets CHANNEL_PROFILE on the intent itself.
     */
    public static final String CHANNEL_PAGE = "com.sina.weibochaohua.card.supertopic.SuperPageActivity";
    public static final String CHANNEL_PROFILE = "com.sina.weibochaohua.card.MyProfileActivity";

    public static Map<String, RouteConfig> getRoutes() {
        Map<String, RouteConfig> routes = new HashMap<String, RouteConfig>();
        routes.put(SCHEME_DEFAULT, config(SCHEME_DEFAULT, defaultRoutes()));
        routes.put(SCHEME_CHAOHUA, config(SCHEME_CHAOHUA, chaohuaRoutes()));
        routes.put(SCHEME_LIGHTNING, config(SCHEME_LIGHTNING, lightningRoutes()));
        return routes;
    }

    /**
     * Wraps one scheme's key-to-class map in a RouteConfig tagged with that scheme, so the
     * config's scheme matches the key it is stored under in getRoutes.
     */
    private static RouteConfig config(String scheme, Map<String, String> mappings) {
        RouteConfig config = new RouteConfig();
        config.setScheme(scheme);
        config.addMappings(mappings);
        return config;
    }

    /**
     * Keys are stored as written, some with a leading slash and some without, and each is a
     * separate entry.
     */
    private static Map<String, String> defaultRoutes() {
        Map<String, String> m = new HashMap<String, String>();
        m.put("/main/frame", "com.sina.weibochaohua.main.MainFrameActivity");
        m.put("/main/visitorframe", "com.sina.weibochaohua.main.VisitorFrameActivity");
        m.put("/main/viewimage", "com.sina.weibochaohua.gallery.GalleryActivity");
        m.put("/video/main", "com.sina.weibochaohua.video.autoplay.VideoListActivity");
        m.put("/composer/topic_search", "com.sina.weibochaohua.composer.page.topic.TopicSearchActivity");
        m.put("/composer/supertopic_search", "com.sina.weibochaohua.composer.page.supertopic.SuperTopicSearchActivity");
        m.put("/contact/search", "com.sina.weibochaohua.contact.search.ContactSearchActivity");
        m.put("/picchoice", "com.sina.weibochaohua.composer.page.ChoicePicActivity");
        m.put("draftbox", "com.sina.weibochaohua.draft.DraftMainActivity");
        m.put("searchall", "com.sina.weibochaohua.card.SearchActivity");
        m.put("login", "com.sina.weibochaohua.account.AccountActivity");
        m.put("/account/visitorlogin", "com.sina.weibochaohua.account.visitor.VisitorSignUpActivity");
        m.put("/account/register", "com.sina.weibochaohua.account.register.RegisterActivity");
        m.put("/account/filluseravatar", "com.sina.weibochaohua.account.FillUserAvatarActivity");
        m.put("/account/recommendinteresttags", "com.sina.weibochaohua.account.recommend.RecommendActivity");
        m.put("/account/selectcountry", "com.sina.weibochaohua.account.SelectCountryActivity");
        m.put("/account/ssoauthorize", "com.sina.weibochaohua.account.authorization.SSOAuthorizeActivity");
        m.put("/account/accountmanager", "com.sina.weibochaohua.account.AccountManagerActivity");
        return m;
    }

    /**
     * Keys under wbchaohua name a screen with a single word and no slash.
     */
    private static Map<String, String> chaohuaRoutes() {
        Map<String, String> m = new HashMap<String, String>();
        m.put("composer", "com.sina.weibochaohua.composer.page.ComposerMainActivity");
        m.put("detail", "com.sina.weibochaohua.feed.detail.DetailWeiboActivity");
        m.put("detailbulletincomment", "com.sina.weibochaohua.feed.detail.comment.SubCommentActivity");
        m.put("userinfo", "com.sina.weibochaohua.card.MyProfileActivity");
        return m;
    }

    private static Map<String, String> lightningRoutes() {
        Map<String, String> m = new HashMap<String, String>();
        m.put(CHANNEL_KEY, CHANNEL_PAGE);
        m.put("lightning/main/search", "com.sina.weibochaohua.card.SearchActivity");
        m.put("lightning/account/login", "com.sina.weibochaohua.account.AccountActivity");
        return m;
    }
}
