/*
 * Watches the clipboard for invite codes. checkClipboard skips text equal to the last checked
 * content and matches the rest against a regex from feature config. On a match it starts an
 * AsyncTask that waits two seconds, posts the code to a check endpoint, and parses an inviteTips
 * response into a TaskTip. On the main thread the tip's icon is downloaded first when it has one,
 * then the tip is routed to the user-task tip page in a Bundle. lastContent is static, so
 * deduplication spans all instances; tipType is per-instance, written by the background task and
 * read when the tip is shown.
 */
package com.sina.weibochaohua.foundation.invite;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sina.weibo.router.RouterManager;
import com.sina.weibo.wcfc.util.GsonUtils;
import com.sina.weibo.wcff.FallbackPageContext;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.config.ConfigProvider;
import com.sina.weibo.wcff.config.impl.FeatureConfig;
import com.sina.weibo.wcff.image.ImageManager;
import com.sina.weibo.wcff.image.ImageRequest;
import com.sina.weibo.wcff.network.NetworkManager;
import com.sina.weibo.wcff.network.Response;
import com.sina.weibo.wcff.network.impl.RequestImpl;
import com.sina.weibochaohua.foundation.task.TaskTipUtils;
import com.sina.weibochaohua.foundation.task.model.TaskTip;
import com.sina.weibochaohua.foundation.utils.Clipboard;

import java.io.File;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 识别粘贴板里的邀请码，后台去校验，然后显示出来
 * <p>
 * 邀请码的正则表达式来自功能配置，粘贴板内容符合该正则时才发起校验请求
 */

public class InviteTipManager {
    /**
     * Bound to the main looper so icon loading and routing run on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private CheckInviteTask inviteTask;
    /**
     * Static, so it is shared by every instance; clearLastContent resets it so the same text can
     * be checked again.
     */
    private static String lastContent = "";//上次获取到的粘贴版的内容，如果相同，则不去校验了

    /**
     * Written on the background thread from the server's type field and read later in getTipType.
     */
    private String tipType = null;


    /**
     * 清空上次的粘贴板的内容。
     */
    public void clearLastContent(){
        lastContent = "";
    }

    /**
     * 检查粘贴板
     */
    public  void checkClipboard(PageContext context){
        CharSequence text = Clipboard.getText();
        if(!TextUtils.isEmpty(text) && !text.toString().equals(lastContent)){//粘贴板需要不同
            //满足邀请码的验证规则
            if(matchesInviteCode(context,text)){
                // Recorded only after a regex match, so non-matching text is tested again on every
                // call, and a matching code is not re-sent while it remains the last matched text.
                lastContent = text.toString();
                // Each call replaces inviteTask; failures while starting the task are printed and
                // otherwise swallowed.
                try{
                    //再去发请求校验异步请求
                    inviteTask = new CheckInviteTask(context);
                    inviteTask.execute(text.toString());
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        }
    }

    private void dispatchTip(final PageContext context, final TaskTip taskTip){
        // A null tip or an empty scheme ends the flow with nothing shown.
        if(taskTip == null || TextUtils.isEmpty(taskTip.getScheme())){
            return;
        }
        String scheme = taskTip.getScheme();
        final Uri uri = Uri.parse(scheme);
        //先去加载图片，再显示
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The post defers icon loading to a later main-thread message, after the current
                // callback returns.
                loadIconThenShow(context,uri,taskTip);
            }
        });
    }

    private boolean matchesInviteCode(PageContext context,CharSequence data){
        if(!TextUtils.isEmpty(data)){
            String invitecodgExpression = getInviteCodeRegex(context);
            if(!TextUtils.isEmpty(invitecodgExpression)){//需要判断一下正则表达式是否存在
                // Pattern.matches requires the whole text to match; regex [A-Z0-9]{6} accepts
                // "AB12CD" but not "code AB12CD".
                if(Pattern.matches(invitecodgExpression,data)){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取邀请码的正则表达式
     */
    public  String getInviteCodeRegex(PageContext context){
        FeatureConfig fc = (FeatureConfig) context.getAppCore().getManager(ConfigProvider.class).getConfig(3);
        // The key invite_code_reg defaults to null, and a null regex makes matchesInviteCode
        // return false, so nothing is checked.
        return fc.getString("invite_code_reg",null);
    }

    private void loadIconThenShow(final PageContext context, Uri uri, final TaskTip taskTip){
        String iconUrl = null;
        if(taskTip != null){
            iconUrl = taskTip.getIconUrl();
        }
        // Without an icon the tip is shown at once; otherwise showing waits for the download to
        // finish.
        if(TextUtils.isEmpty(iconUrl)){
            showTip(context,taskTip);
            return;
        }
        ImageManager.builder(context.getSysContext()).setUrl(iconUrl).downloadFile(new ImageRequest.DownloadListener() {
            @Override
            public void onStart(String image) {

            }

            @Override
            public void onSuccess(String image, File file) {
                showTip(context,taskTip);
            }

            @Override
            public void onFailure(String image) {
                // On download failure the icon URL is cleared, so the tip is still shown but
                // carries no icon reference.
                taskTip.setIconUrl(null);
                showTip(context,taskTip);
            }
        });
    }

    private void showTip(PageContext context,TaskTip taskTip){
        int type = getTipType();
        // The type is stored on the tip before validation; routing happens only if
        // TaskTipUtils.isValidType accepts it.
        taskTip.setType(type);
        if(TaskTipUtils.isValidType(type)){
            Bundle bundle = new Bundle();
            // The tip travels under the key tasktip to the /usertask/tip route.
            bundle.putSerializable("tasktip",taskTip);
            RouterManager.getInstance().routeToPath("/usertask/tip")
                    .withExtras(bundle)
                    .navigate(context);
        }
    }

    private int getTipType(){
        // Defaults to 1, and inviteTips also maps to 1, so any tipType value yields 1.
        int type = 1;
        if(!TextUtils.isEmpty(tipType)){
            if(tipType.equals("inviteTips")){
                type = 1;
            }
        }
        return type;
    }

    /**
     * Non-static inner class, so the task reaches the outer tipType field and dispatchTip.
     */
    private class CheckInviteTask extends AsyncTask<String,Void,TaskTip> {
        private PageContext context;

        public CheckInviteTask(PageContext context){
            this.context = context;
        }

        @Override
        protected TaskTip doInBackground(String... params) {
            return requestTip(params);
        }

        @Override
        protected void onPostExecute(TaskTip value) {
            deliverTip(value);
        }

        protected TaskTip requestTip(String... params){
            try {
                // Runs on the AsyncTask background thread and delays the request by two seconds.
                Thread.sleep(2000);
                // The request uses host code 1004 and path task/checkcode, sends the clipboard
                // text as invite_code, and wraps the page context in FallbackPageContext.
                RequestImpl.RequestBuilder reqBuilder = new RequestImpl.RequestBuilder(new FallbackPageContext(context))
                        .setHostCode(1004)
                        .setUrl("task/checkcode")
                        .addBodyParam("invite_code", params[0]);
                NetworkManager manager = context.getAppCore().getManager(NetworkManager.class);
                // Any network or parsing failure from here on falls into the catch and yields
                // null.
                Response response = manager.executeCached(reqBuilder.build());
                String body = response.getMessage();
                if(!TextUtils.isEmpty(body)){
                    JSONObject json = new JSONObject(body);
                    // getString throws when type or data is missing, which also ends in a null
                    // result through the catch.
                    String type = json.getString("type");
                    if(!TextUtils .isEmpty(type)){
                        tipType = type;
                        // Only inviteTips responses produce a tip, though any non-empty type still
                        // updates tipType.
                        if(type.equals("inviteTips")){
                            String data = json.getString("data");
                            if(!TextUtils.isEmpty(data)){
                                return GsonUtils.fromJson(data,TaskTip.class);
                            }
                        }
                    }
                }
            }catch (Throwable ex){
                ex.printStackTrace();
            }
            return null;
        }

        protected void deliverTip(TaskTip value){
            // Calls AsyncTask's own onPostExecute, then dispatches the tip, which may be null.
            super.onPostExecute(value);
            dispatchTip(context,value);
        }
    }

    /**
     * 增加监听器
     */
    public void addListener(PageContext context,FeatureConfig.Listener2 listener){
        // Listeners are added to the same feature config that supplies the invite-code regex.
        FeatureConfig fc = (FeatureConfig) context.getAppCore().getManager(ConfigProvider.class).getConfig(3);
        fc.addListener(listener);
    }

    /**
     * 去删除监听器
     */
    public void removeListener(PageContext context,FeatureConfig.Listener2 listener){
        FeatureConfig fc = (FeatureConfig) context.getAppCore().getManager(ConfigProvider.class).getConfig(3);
        fc.removeListener(listener);
    }
}
