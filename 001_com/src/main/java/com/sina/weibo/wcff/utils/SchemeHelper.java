/*
 * Opens link strings of several kinds. tel: links show a chooser of numbers to dial, routable
 * schemes go through RouterManager, and anything else is parsed as an intent URI and started from
 * the activity. openSchemeFromWeiboContext also hands http(s) links ending in ".apk" to a VIEW
 * intent. A separate allow list of scheme prefixes, stored as one comma-joined string in the
 * default KeyValueStore, backs isIllegalScheme.
 */
package com.sina.weibo.wcff.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.sina.weibo.router.RouterManager;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.R;
import com.sina.weibo.wcfc.util.CommonUtils;
import com.sina.weibo.wcfc.util.GsonUtils;

import java.net.URISyntaxException;
import java.util.List;

public class SchemeHelper {


    /**
     * open scheme
     */
    public static boolean openScheme(Activity activity, String scheme) {
        // Stays true for tel and routed links; only the intent-URI path can report false.
        boolean handled = true;
        if(TelSchemeHandler.isTelScheme(scheme)){
            TelSchemeHandler.handleTelScheme(scheme, activity);
        }else{
            // sinaweibo, the app's own weibo, wbchaohua and http(s) schemes go through the router.
            // Any other string is parsed as an intent URI.
            boolean canParseAtPageContext = isSinaWeiboScheme(scheme)||isWbChaohuaScheme(scheme)||isHttpScheme(scheme);
            if(!canParseAtPageContext){
                handled = startActivityFromUrl(activity, scheme);
            }else if(activity instanceof PageContext){
                PageContext weiboContext = (PageContext)activity;
                RouterManager.getInstance().routeToUri(Uri.parse(scheme)).withPackageName(activity.getPackageName()).navigateFrom(weiboContext);
            }else{
                RouterManager.getInstance().routeToUri(Uri.parse(scheme)).withPackageName(activity.getPackageName()).go(activity);
            }
        }

        return handled;
    }

    /**
     * 轻应用scheme
     */
    public static boolean openSchemeFromWeiboContext(PageContext context, String scheme) {
        // Returns false only when no app handles an .apk link or the intent-URI path fails.
        boolean handled = true;
        if(TelSchemeHandler.isTelScheme(scheme)){
            TelSchemeHandler.handleTelScheme(scheme, context.getActivity());
        }else {
            // An http(s) link whose text ends in ".apk" is viewed by whatever app handles the URL
            // instead of being routed. A query after the extension, as in "x.apk?a=1", does not
            // match.
            if (scheme != null && isHttpScheme(scheme) && scheme.endsWith(".apk")) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(scheme);
                intent.setData(content_url);
                // The application context is not an activity, so starting an activity from it
                // needs FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    CommonUtils.getAppContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    handled = false;
                }
            } else {
                boolean canParseAtPageContext = isSinaWeiboScheme(scheme)||isWbChaohuaScheme(scheme)||isHttpScheme(scheme);
                if(canParseAtPageContext) {
                    RouterManager.getInstance().routeToUri(Uri.parse(scheme)).withPackageName(context.getActivity().getPackageName()).navigateFrom(context);
                }else{
                    handled = startActivityFromUrl(context.getActivity(), scheme);
                }
            }
        }
        return handled;
    }
    /**
     * 轻应用scheme
     */
    /** Other names callers use for the two calls below and above. */
    public static boolean open(Context context, String scheme) {
        return openSchemeFromContext(context, scheme);
    }

    public static boolean openPageScheme(PageContext context, String scheme) {
        return openSchemeFromWeiboContext(context, scheme);
    }

    public static boolean openSchemeFromContext(Context context, String scheme) {
        // Routes every string, tel: links and intent URIs included, and reports true without
        // checking the result.
        RouterManager.getInstance().routeToUri(Uri.parse(scheme)).go(context);
        return true;
    }

    /**
     * 添加bundle的轻应用scheme
     */
    public static boolean openSchemeWithBundle(Context context, String scheme, Bundle bundle){
        // Works like openSchemeFromContext but passes the bundle along with the route.
        RouterManager.getInstance().routeToUri(Uri.parse(scheme)).withBundle(bundle).go(context);
        return true;
    }

    /**
     * start activity from Url
     */
    private static boolean startActivityFromUrl(Activity activity, String url){
        // Returns false for an empty URL, a URI that will not parse, or no matching activity. A
        // NullPointerException or SecurityException during the start still reports true.
        boolean opened = false;
        if(!TextUtils.isEmpty(url)){
            try {
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                // Adding BROWSABLE and clearing the component and selector means only activities
                // that accept browsable intents can be resolved, not a class named inside the URI.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                // Strips the URI permission grant flags a parsed intent could carry, so starting
                // it passes no read or write grants.
                intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                // A request code of -1 asks for no result. The boolean returned by
                // startActivityIfNeeded is not used.
                activity.startActivityIfNeeded(intent, -1);
                opened = true;
            } catch (URISyntaxException e) {
                e.printStackTrace();
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            } catch (NullPointerException e){
                e.printStackTrace();
                opened = true;
            } catch (SecurityException e){
                opened = true;
            }
        }

        return opened;
    }

    //把合法的路由地址，存起来
    public static void saveLegalSchemes(String legalUrlString, Context context) {
        // Expects a JSON array of strings. A parse failure leaves the list null and the stored
        // value unchanged.
        List<String> legalUrls = null;
        try{
            legalUrls = GsonUtils.fromJson(legalUrlString, new TypeToken<List<String>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (legalUrls != null && legalUrls.size()!=0) {
            StringBuilder legalUrlBuilder = new StringBuilder();
            for (int i=0;i<legalUrls.size();i++) {
                legalUrlBuilder.append(legalUrls.get(i));
                legalUrlBuilder.append(",");
            }
            KeyValueStore.getDefaultPreferences(context).putString("legalScheme", legalUrlBuilder.toString());
        }

    }
//判断一个地址是否合法
    public static boolean isIllegalScheme(String url, Context context) {
        // Returns false, meaning allowed, when the url starts with any non-blank prefix from the
        // legal_scheme_local resource array or from the saved list. Otherwise it returns true,
        // including when nothing has been saved.
        boolean illegal = false;
        String[] localUrl = context.getResources().getStringArray(R.array.legal_scheme_local);
        for (String sc : localUrl) {
            if (!TextUtils.isEmpty(sc.trim()) && url.startsWith(sc)) {
                return illegal;
            }
        }
        String[] slegalScheme = null;
        String legalScheme = KeyValueStore.getDefaultPreferences(context).getString("legalScheme", "");
        if (!TextUtils.isEmpty(legalScheme)) {
            // String.split drops trailing empty strings, so the trailing comma written by
            // saveLegalSchemes adds no empty entry.
            slegalScheme = legalScheme.split(",");
        }
        if (slegalScheme != null) {
            for (String sc : slegalScheme) {
                if (!TextUtils.isEmpty(sc.trim()) && (url.startsWith(sc)||sc.equals(url))) {
                    return illegal;
                }
            }
            illegal = true;
            return illegal;
        } else {
            illegal = true;
            return illegal;
        }
    }

    /**
     * 判断是否是微博的scheme
     */
    public static boolean isSinaWeiboScheme(String scheme) {
        if (scheme != null) {
            Uri uri = Uri.parse(scheme);
            if (uri != null) {
                String checkScheme = uri.getScheme();
                if ("sinaweibo".equalsIgnoreCase(checkScheme) || "weibo".equalsIgnoreCase(checkScheme)) {
                    return true;
                }
            }
        }
        return false;
    }

     /**
     * 判断是否是http或https的scheme
     */
    public static boolean isHttpScheme(String scheme) {
        if (scheme != null) {
            Uri uri = Uri.parse(scheme);
            if (uri != null) {
                String checkScheme = uri.getScheme();
                if ("http".equalsIgnoreCase(checkScheme) ||
                    "https".equalsIgnoreCase(checkScheme)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
         * 判断是否是超话的scheme
         */
    public static boolean isWbChaohuaScheme(String scheme) {
        if (scheme != null) {
            Uri uri = Uri.parse(scheme);
            if (uri != null) {
                String checkScheme = uri.getScheme();
                if ("wbchaohua".equalsIgnoreCase(checkScheme)) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * 处理拨打电话的scheme
     */
    public static class TelSchemeHandler{

        public static boolean isTelScheme(String scheme){
            // A prefix check that ignores case; null or empty gives false.
            return TextUtils.isEmpty(scheme) ? false : scheme.toLowerCase().startsWith("tel:") ? true : false;
        }

        public static void handleTelScheme(String scheme, Activity activity){
            if(isTelScheme(scheme) && activity != null){
                int index = scheme.lastIndexOf("/") + 1;
                if(index == 0){
                    index = "tel:".length();
                }
                String phoneScheme = scheme.substring(index, scheme.length());
                String[] numbers = StringUtils.splitAndFilter(phoneScheme, "\\|", "");
                showDialChooser(activity, numbers);
            }
        }

        private static void showDialChooser(final Activity activity, String[] numbers) {
            if(numbers != null){
                // Picking a number opens the dialer with ACTION_DIAL, which fills in the number
                // without placing the call.
                PromptDialogHelper.PromptDialogBuilder builder = PromptDialogHelper.PromptDialogBuilder.createChoiceDialog(activity, new PromptDialogHelper.ChoiceClickListener() {
                    @Override
                    public void onChoiceClick(String text, View view) {
                        if (!TextUtils.isEmpty(text)){

                            Uri uri = Uri.parse("tel:"+ text);
                            Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                            activity.startActivity(intent);
                        }
                    }
                });
                builder.setMenuTexts(numbers).show();
            }
        }
    }


}
