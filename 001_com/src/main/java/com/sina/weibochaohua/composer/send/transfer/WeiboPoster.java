/*
 * Builds and executes the HTTP requests for four actions: a new post, a comment, a reply and a
 * forward. Each sender reads the text from accessory type 1, fills the action's body parameters,
 * then adds the caller's extras and the payload's own extras. appendMediaParams then attaches
 * picture ids or video JSON. The request goes out only when isCurrentUser accepts the payload's
 * user, and the reply's JSON is checked for code 100000. Every failure, from building, network,
 * parsing or the code check, lands in reportError, which always rethrows it as a SendException.
 */
package com.sina.weibochaohua.composer.send.transfer;

import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.bootstrap.AppBootstrap;
import com.sina.weibo.wcff.model.PicInfo;
import com.sina.weibo.wcff.network.NetworkManager;
import com.sina.weibo.wcff.network.Response;
import com.sina.weibo.wcff.network.impl.RequestImpl.RequestBuilder;
import com.sina.weibo.wcff.network.base.ErrorMessage;
import com.sina.weibo.wcff.network.exception.APIException;
import com.sina.weibo.wcff.utils.LoginUtils;
import com.sina.weibo.wcfc.util.Logger;
import com.sina.weibochaohua.composer.R;
import com.sina.weibochaohua.composer.send.data.Accessory;
import com.sina.weibochaohua.composer.send.data.CommentWeiboAccessory;
import com.sina.weibochaohua.composer.send.data.ForwardAccessory;
import com.sina.weibochaohua.composer.send.data.PicAccessory;
import com.sina.weibochaohua.composer.send.data.ReplyCommentWeiboAccessory;
import com.sina.weibochaohua.composer.send.data.SendPayload;
import com.sina.weibochaohua.composer.send.data.SendWeiboAccessory;
import com.sina.weibochaohua.composer.send.data.VideoAccessory;
import com.sina.weibochaohua.composer.send.exception.SendException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Accessory types used here: 0 pictures, 1 text, 2 comment target, 3 forward target,
 * 4 reply target, 5 video.
 */
public class WeiboPoster {

    public static void sendWeibo(SendPayload draft, PageContext context, Bundle extras) throws SendException {
        try {
            // The builder's own login check is off. The only user check in this method is
            // isCurrentUser below.
            RequestBuilder request = new RequestBuilder(context).resetRequestType().setHostCode(1007).
                    setUrl("https://chaohua.weibo.cn/operation/statuses/post").disableLoginCheck();
            String sendContent = null;
            // Without a type 1 accessory the text stays null. appendMediaParams may still put a
            // fallback status in when media is attached.
            if (draft.getAccessoryByType(1) != null) {
                SendWeiboAccessory sendWeiboAccessory = (SendWeiboAccessory) draft.getAccessoryByType(1);
                sendContent = sendWeiboAccessory.getSendContent();

            }
            // A missing source id is sent as an empty topic_id rather than left out.
            String topic_id = draft.getSourceId();
            if (TextUtils.isEmpty(topic_id)) {
                topic_id = "";
            }
            request.addBodyParam("topic_id", topic_id);
            request.addBodyParam("status", sendContent);
            request.addBodyParam("visible", "0");
            request.addBodyParam("sync_mblog", draft.getSync());
            // Empty defaults for the media fields. appendMediaParams adds values under media and
            // pic_id again when the draft has a video or pictures.
            request.addBodyParam("media", "");
            request.addBodyParam("pic_id", "");
            request.addBodyParam("gif_ids", "");
            request.addBodyParam("photo_tag", "");
            request.addNonNullParams(extras);
            Bundle accessoryExtras = draft.getExtras();
            // Payload extras go into both the body and the request parameters, after the caller's
            // extras.
            if (accessoryExtras != null && accessoryExtras.size() > 0) {
                request.addBodyParams(accessoryExtras);
                request.addParams(accessoryExtras);
            }
            // isSend is true here, so picture ids use the pic_id name and an empty text gets a
            // media fallback.
            appendMediaParams(draft, request, true);
            NetworkManager netWorkManager = context.getAppCore().getService(NetworkManager.class);
            // A payload owned by a different account is never sent. It fails with the generic send
            // message instead.
            if (isCurrentUser(draft.getUserId())) {
                Response response = netWorkManager.executeCached(request.build());
                String result = response.getBody();

                JSONObject jsonObject = new JSONObject(result);

                // A post succeeds only when code and status are both present and code is 100000.
                // For example {"code":100000} with no status field still fails.
                if (jsonObject.isNull("code") || jsonObject.isNull("status") || (!jsonObject.isNull("code") && jsonObject.getInt("code") != 100000)) {
                    // The server's msg is used when present. Otherwise the default failure text is
                    // used.
                    throw new SendException(jsonObject.isNull("msg") ? "发送失败" : jsonObject.get("msg").toString());
                }

                Logger.log("weibo", "发送结果" + result);
            } else {
                reportError(new Throwable("发送失败"), 0);
            }
        } catch (Throwable e) {
            // This also catches the SendException thrown above. reportError rethrows it unchanged,
            // with type 0 selecting the post message.
            reportError(e, 0);
        }
    }

    /**
     * isSend is true for posts and false for comments, replies and forwards. Pictures and video
     * are both checked, and video is checked last, so when a draft has both, mediaType ends at 2.
     */
    private static void appendMediaParams(SendPayload draft, RequestBuilder request, boolean isSend) {
        JSONObject mediaInfo;
        JSONArray jsonArray = new JSONArray();
        String sendContent = null;
        // 0: no media, 1: pictures, 2: video
        int mediaType = 0;
        PicAccessory picAccessory = (PicAccessory) draft.getAccessoryByType(0);
        if (picAccessory != null && picAccessory.getPicInfos() != null && picAccessory.getPicInfos().size() > 0) {
            ArrayList<PicInfo> picInfoArrayList = picAccessory.getPicInfos();
            StringBuilder sb = new StringBuilder();
            // Picture ids are joined with commas and no trailing comma. Ids a, b and c become
            // "a,b,c".
            for (int i = 0; i < picInfoArrayList.size(); i++) {
                PicInfo picInfo = picInfoArrayList.get(i);
                sb.append(picInfo.picId);
                if (i < picInfoArrayList.size() - 1) {
                    sb.append(",");
                }
                // This is set inside the loop, so it only happens when at least one picture
                // exists.
                mediaType = 1;
            }
            if (isSend) {
                request.addBodyParam("pic_id", sb.toString());
            } else {
                // The non-send actions use pic_ids plus a fixed pic_types of "0" instead of
                // pic_id.
                request.addBodyParam("pic_ids", sb.toString());
                request.addBodyParam("pic_types", "0");
            }

        }
        Accessory video = draft.getAccessoryByType(5);
        if (video != null) {
            VideoAccessory videoAccessory = (VideoAccessory) video;
            // A video accessory without a PicInfo adds nothing.
            if (videoAccessory.getPicInfo() != null) {
                PicInfo picInfo = videoAccessory.getPicInfo();
                mediaType = 2;
                try {
                    mediaInfo = new JSONObject();
                    mediaInfo.put("fid", picInfo.picId);
                    mediaInfo.put("sync_send", false);
                    mediaInfo.put("type", "video");
                    mediaInfo.put("duration", picInfo.duration);
                    mediaInfo.put("bypass", picInfo.byPass);
                    mediaInfo.put("create_type", "localfile");
                    // media is sent as a JSON array holding this single video object.
                    jsonArray.put(mediaInfo);
                    String strDatas = jsonArray.toString();
                    request.addBodyParam("media", strDatas);
                } catch (Exception e) {
                    // A JSON failure resets mediaType to 0, so no status fallback is added below.
                    mediaType = 0;
                }

            }
        }
        // The fallback text is only for posts that have media but empty text. It is added as a
        // second status value after the one set by sendWeibo.
        if (mediaType != 0 && isSend) {
            if (draft.getAccessoryByType(1) != null) {
                SendWeiboAccessory sendWeiboAccessory = (SendWeiboAccessory) draft.getAccessoryByType(1);
                sendContent = sendWeiboAccessory.getSendContent();

            }
            if (TextUtils.isEmpty(sendContent)) {
                // Pictures and video each get their own fallback string resource.
                if (mediaType == 1) {
                    sendContent = AppBootstrap.getInstance().getAppContext().getSysContext().getResources().getString(R.string.composer_send_pic);
                } else if (mediaType == 2) {
                    sendContent = AppBootstrap.getInstance().getAppContext().getSysContext().getResources().getString(R.string.composer_send_video);
                }
                request.addBodyParam("status", sendContent);
            }
        }
    }


    /**
     * Comments on the item whose id comes from accessory type 2, with the draft's sync flag sent
     * as is_repost. Without a type 2 accessory, reading id throws a NullPointerException, which
     * reportError turns into a SendException.
     */
    public static void sendComment(SendPayload draft, PageContext context, Bundle extras) throws SendException {
        try {
            Logger.log("weibo", "开始发送评论");
            RequestBuilder request = new RequestBuilder(context).resetRequestType().setHostCode(1007).
                    setUrl("https://chaohua.weibo.cn/operation/statuses/comment").disableLoginCheck();
            CommentWeiboAccessory commentWeiboAccessory = (CommentWeiboAccessory) draft.getAccessoryByType(2);
            String sendContent = null;
            if (draft.getAccessoryByType(1) != null) {
                SendWeiboAccessory sendWeiboAccessory = (SendWeiboAccessory) draft.getAccessoryByType(1);
                sendContent = sendWeiboAccessory.getSendContent();

            }
            request.addBodyParam("id", commentWeiboAccessory.id);
            request.addBodyParam("comment", sendContent);
            request.addBodyParam("comment_ori", "0");
            request.addBodyParam("is_repost", draft.sync);
            request.addNonNullParams(extras);
            Bundle accessoryExtras = draft.getExtras();
            if (accessoryExtras != null && accessoryExtras.size() > 0) {
                request.addBodyParams(accessoryExtras);
                request.addParams(accessoryExtras);
            }
            // isSend is false, so picture ids go out as pic_ids and no text fallback is added.
            appendMediaParams(draft, request, false);
            NetworkManager netWorkManager = context.getAppCore().getService(NetworkManager.class);
            if (isCurrentUser(draft.getUserId())) {
                Response response = netWorkManager.executeCached(request.build());
                String result = response.getBody();
                Logger.log("weibo", "发送评论结果" + result);
                JSONObject jsonObject = new JSONObject(result);

                // This check is looser than the one for posts. It fails only when code is missing
                // or not 100000 and there is also no response field, so
                // {"code":20000,"response":{}} passes. Short-circuiting means getInt runs only
                // when code is present.
                if ((jsonObject.isNull("code") || jsonObject.getInt("code") != 100000) && jsonObject.isNull("response")) {
                    throw new SendException(jsonObject.isNull("msg") ? "发送失败" : jsonObject.get("msg").toString());
                }
            } else {
                // Type 1 selects the comment failure message in reportError.
                reportError(new Throwable("发送失败"), 1);
            }
        } catch (Throwable e) {
            reportError(e, 1);
        }
    }

    /**
     * Replies to comment cid under item id, both taken from accessory type 4.
     */
    public static void sendReplyComment(SendPayload draft, PageContext context, Bundle extras) throws SendException {
        try {
            RequestBuilder request = new RequestBuilder(context).resetRequestType().setHostCode(1007).
                    setUrl("https://chaohua.weibo.cn/operation/statuses/replycomment").disableLoginCheck();
            ReplyCommentWeiboAccessory replyCommentWeiboAccessory = (ReplyCommentWeiboAccessory) draft.getAccessoryByType(4);
            // Without a type 4 accessory, nothing is sent and no error is raised.
            if (replyCommentWeiboAccessory != null) {
                String sendContent = null;
                if (draft.getAccessoryByType(1) != null) {
                    SendWeiboAccessory sendWeiboAccessory = (SendWeiboAccessory) draft.getAccessoryByType(1);
                    sendContent = sendWeiboAccessory.getSendContent();

                }
                request.addBodyParam("id", replyCommentWeiboAccessory.id);
                request.addBodyParam("cid", replyCommentWeiboAccessory.cid);
                // An empty reply text gets a fixed string resource only when pictures are
                // attached. With neither text nor pictures, the comment is sent empty.
                if (TextUtils.isEmpty(sendContent) && hasPictures(draft)) {
                    sendContent = AppBootstrap.getInstance().getAppContext().getSysContext().getResources().getString(R.string.commont_reply);
                }
                request.addBodyParam("comment", sendContent);
                request.addBodyParam("comment_ori", "0");
                request.addBodyParam("is_repost", draft.sync);
                request.addNonNullParams(extras);
                Bundle accessoryExtras = draft.getExtras();
                if (accessoryExtras != null && accessoryExtras.size() > 0) {
                    request.addBodyParams(accessoryExtras);
                    request.addParams(accessoryExtras);
                }
                appendMediaParams(draft, request, false);
                NetworkManager netWorkManager = context.getAppCore().getService(NetworkManager.class);
                if (isCurrentUser(draft.getUserId())) {
                    Response response = netWorkManager.executeCached(request.build());
                    String result = response.getBody();
                    Logger.log("weibo", "发送结果" + result);
                    JSONObject jsonObject = new JSONObject(result);
                    if ((jsonObject.isNull("code") || jsonObject.getInt("code") != 100000) && jsonObject.isNull("response")) {
                        throw new SendException(jsonObject.isNull("msg") ? "发送失败" : jsonObject.get("msg").toString());
                    }
                } else {
                    // Type 3 selects the reply failure message in reportError.
                    reportError(new Throwable("发送失败"), 3);
                }
            }
        } catch (Throwable e) {
            reportError(e, 3);
        }
    }

    public static void sendForward(SendPayload draft, PageContext context, Bundle extras) throws SendException {
        try {
            RequestBuilder request = new RequestBuilder(context).resetRequestType().setHostCode(1007).
                    setUrl("https://chaohua.weibo.cn/operation/statuses/repost").disableLoginCheck();
            // The forward target comes from accessory type 3. Without it the method returns
            // without sending or raising an error.
            ForwardAccessory forwardAccessory = (ForwardAccessory) draft.getAccessoryByType(3);
            if (forwardAccessory != null) {
                String sendContent = null;
                if (draft.getAccessoryByType(1) != null) {
                    SendWeiboAccessory sendWeiboAccessory = (SendWeiboAccessory) draft.getAccessoryByType(1);
                    sendContent = sendWeiboAccessory.getSendContent();

                }
                // An empty forward text is replaced by a fixed default text, with or without
                // media.
                if (TextUtils.isEmpty(sendContent)) {
                    sendContent = "转发微博";
                }

                request.addBodyParam("id", forwardAccessory.id);
                request.addBodyParam("status", sendContent);
                // For forwards the sync flag is sent as is_comment.
                request.addBodyParam("is_comment", draft.sync);
                request.addNonNullParams(extras);
                Bundle accessoryExtras = draft.getExtras();
                if (accessoryExtras != null && accessoryExtras.size() > 0) {
                    request.addBodyParams(accessoryExtras);
                    request.addParams(accessoryExtras);
                }
                appendMediaParams(draft, request, false);
                NetworkManager netWorkManager = context.getAppCore().getService(NetworkManager.class);
                if (isCurrentUser(draft.getUserId())) {
                    Response response = netWorkManager.executeCached(request.build());
                    String result = response.getBody();
                    Logger.log("weibo", "发送结果" + result);
                    JSONObject jsonObject = new JSONObject(result);
                    if ((jsonObject.isNull("code") || jsonObject.getInt("code") != 100000) && jsonObject.isNull("response")) {
                        throw new SendException(jsonObject.isNull("msg") ? "发送失败" : jsonObject.get("msg").toString());
                    }
                } else {
                    // Type 2 selects the forward failure message in reportError.
                    reportError(new Throwable("发送失败"), 2);
                }
            }
        } catch (Throwable e) {
            reportError(e, 2);
        }
    }

    /**
     * Uses the same test as the picture branch of appendMediaParams: a type 0 accessory with a
     * non-empty picture list.
     */
    private static boolean hasPictures(SendPayload draft){
        PicAccessory picAccessory = (PicAccessory) draft.getAccessoryByType(0);
        return picAccessory != null && picAccessory.getPicInfos() != null && picAccessory.getPicInfos().size() > 0;
    }

    /**
     * Always throws and never returns. An APIException with an error URL keeps its whole
     * ErrorMessage in the SendException. One without a URL uses its message or the default for its
     * type: 0 post, 1 comment, 2 forward, 3 reply. A SendException passes through unchanged.
     * Anything else is wrapped with its own message.
     */
    private static void reportError(Throwable e, int type) {
        try {
            if (e instanceof APIException) {
                APIException apiException = (APIException) e;
                ErrorMessage errorMsg = apiException.getErrorMessage();
                String url = null;
                if (errorMsg != null) {
                    url = errorMsg.getErrurl();
                }
                if (!TextUtils.isEmpty(url)) {
                    throw new SendException(errorMsg);
                } else {
                    // This message is used only for a type outside 0 to 3 when there is no
                    // ErrorMessage.
                    String msg = "失败";
                    if (errorMsg != null) {
                        msg = errorMsg.getErrorMessage();
                    } else {
                        if (type == 0) {
                            msg = "发送失败";
                        } else if (type == 1) {
                            msg = "评论失败";
                        } else if (type == 2) {
                            msg = "转发失败";
                        } else if (type == 3) {
                            msg = "回复失败";
                        }

                    }
                    throw new SendException(msg);
                }
            } else if (e instanceof SendException) {
                throw (SendException) e;
            } else {
                throw new SendException(e.getMessage());
            }
        } catch (Throwable throwable) {
            // The catch receives the SendException thrown just above, and sneakyThrow passes it to
            // the caller without a throws clause on this method.
            throw sneakyThrow(throwable);
        }
    }



    /**
     * Returns true when nobody is logged in, or when the logged-in uid equals uid. A null uid with
     * a logged-in user gives false.
     */
    private static boolean isCurrentUser(String uid) {
        User currentUser = LoginUtils.getCurrentUser();
        return currentUser == null || currentUser.getUid().equals(uid);
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so any Throwable is thrown as-is with no
        // ClassCastException. The RuntimeException return type lets callers write throw
        // sneakyThrow(...).
        throw (T) thrown;
    }

}
