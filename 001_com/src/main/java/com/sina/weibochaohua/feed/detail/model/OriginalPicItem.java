/*
 * Wraps one picture shown in a viewer, together with the feed post (Status) it belongs to and some
 * chat-message context. Most picture queries go to the held PicInfo, and most post queries go to
 * the root post that mBlog resolves to. Each of them falls back to null, 0, false or "" when that
 * object is missing. setPicInfo and updatePicInfo replace the PicInfo but carry the earlier blur
 * URL over when the new one lacks it. Instances are Serializable, but the transient recommendation
 * and comment flags are not kept.
 */
package com.sina.weibochaohua.feed.detail.model;

import android.text.TextUtils;

import com.sina.weibo.wcfc.util.Logger;
import com.sina.weibo.wcfc.util.StorageUtils;
import com.sina.weibo.wcff.account.model.JsonUserInfo;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.utils.LoginUtils;
import com.sina.weibochaohua.sdk.models.PicInfo;
import com.sina.weibochaohua.sdk.models.Status;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

public class OriginalPicItem implements Serializable {
    private static final long serialVersionUID = -5695130551820856602L;

    /**
     * Marker that getOriginUrlWithoutTraceId cuts a URL at. It is passed to String.split as a
     * regex, and it has no regex metacharacters.
     */
    private static final String SPLIT_FLAG = "&traceId=";
    private String desString;
    private PicInfo picInfo;
    private String currentPic;
    private Status mBlog;
    private String fid;
    private boolean isFromMessage;
    private boolean isMessagePicGif;
    private String fileExtension;
    private boolean isGroup;
    private String msgId;
    private long sessionId;
    /**
     * Starts at -1 and keeps that value until setLocalMsgId is called.
     */
    private int localMsgId = -1;
    private int picPosition;// 图片在视图上添加的位置

    private int mblogPicCount;
    
    /**
     * 该图片是否来自首图推荐
     */
    private transient boolean isFromImageViewerRec;
    /**
     * 推荐微博的用户id，来自首图推荐
     */
    private transient String recMblogUid = null;
    private String scheme;
    
    /**
     * Transient, so a deserialized copy always reads false here.
     */
    private transient boolean isFromComment;
    
    /**
     * 会话类型
     */
    private int sessionType;

    /**
     * 是否需要推荐关注用户
     */
    public boolean shouldShowRecFollow() {
        // True only when the recommendation flag is set, the root post has a user, that user is
        // not the logged-in user, and the user is not followed. With no logged-in user, isSelf
        // stays false, so the result depends on the flag and the follow state alone.
        if (getRootMBlog() != null && getRootMBlog().getUser() != null){
            JsonUserInfo blogUser = getRootMBlog().getUser();
            User user = LoginUtils.getCurrentUser();
            boolean isSelf = false;
            if (user != null && TextUtils.equals(user.getUid(), blogUser.getId())){
                isSelf = true;
            }
            if (isFromImageViewerRec && !isSelf && !getRootMBlog().getUser().getFollowing()) {
                return true;
            }
        }
        return false;
    }

    /** 获取根微博的user */
    public JsonUserInfo getRootUser() {
        // The root post comes from mBlog.getRootMBlog(), so this returns null when mBlog, its root
        // or the root's user is missing.
        Status rootStatus = getRootMBlog();
        if(rootStatus != null && rootStatus.getUser() != null){
            return rootStatus.getUser();
        }
        return null;
    }
    
    public void setMblogUser(JsonUserInfo mblogUser){
        // With no root post the user is dropped without any signal to the caller.
        Status rootStatus = getRootMBlog();
        if(rootStatus != null){
            rootStatus.setUser(mblogUser);
        }
    }
    
    public String getRootUserId(){
        JsonUserInfo userInfo = getRootUser();
        return  userInfo != null ? userInfo.getId() : null; 
    }
    
    public boolean isFromImageViewerRecPic() {
        return isFromImageViewerRec;
    }


    public void setFromImageViewerRec(boolean fromImageViewerRec) {
        isFromImageViewerRec = fromImageViewerRec;
    }

    public int getLocalMsgId() {
        return localMsgId;
    }

    public void setLocalMsgId(int id) {
        localMsgId = id;
    }

    public String getDesString() {
        return desString;
    }
    
    public void setDesString(String s) {
        desString = s;
    }
    
    /**
     * These URL getters return null rather than throwing when no PicInfo has been set yet.
     */
    public String getSmallPic() {
    	return picInfo != null ? picInfo.getThumbnailUrl() : null;
    }
    
    public String getLargePic() {
    	return picInfo != null ? picInfo.getLargeUrl() : null;
    }

    public String getOriginalPic() {
    	return picInfo != null ? picInfo.getOriginalUrl() : null;
    }
    
    public String getBlurPic() {
    	return picInfo != null ? picInfo.getBlurUrl() : null;
    }
    
    public String getLagestPic() {
    	return picInfo != null ? picInfo.getLargestUrl() : null;
    }
    
    public int getPicStatus() {
    	// A missing PicInfo reports status 0.
    	return picInfo != null ? picInfo.getPicStatus() : 0;
    }
    
    public boolean hasPicTag() {
    	return picInfo != null ? picInfo.hasPhotoTag() : false;
    }
    
    public boolean hasPicObjectId() {
    	return picInfo != null && !TextUtils.isEmpty(picInfo.getObjectId());
    }
    
    public PicInfo getPicInfo() {
        return picInfo;
    }
    
    public void setPicInfo(PicInfo picInfo) {
        // The old blur URL must be read before the field is replaced. This keeps a blur URL across
        // an update whose new PicInfo has none, and it writes into the passed object. The argument
        // must not be null, because it is dereferenced straight after.
        String blurUrl = getBlurPic();
    	this.picInfo = picInfo;
    	if (TextUtils.isEmpty(this.picInfo.getBlurUrl())) {
    		this.picInfo.setBlurUrl(blurUrl);
        }
    }

    public String getCurrentPic() {
        return currentPic;
    }
    
    public void setCurrentPic(String s) {
        currentPic = s;
    }
    
    public String getFid() {
        return fid;
    }
    
    public void setFid(final String fid) {
        this.fid = fid;
    }

    public boolean isFromMessage() {
        return isFromMessage;
    }

    public void setFromMessage(final boolean isFromMessage) {
        this.isFromMessage = isFromMessage;
    }
    
    public boolean isLocal() {
        // Because && binds tighter than ||, this is true for a non-empty path to a file that
        // exists, or for any local resource id other than -1.
        return picInfo != null && (
                !TextUtils.isEmpty(picInfo.getLocalPath()) && StorageUtils.isFileExists(picInfo.getLocalPath()) || 
                picInfo.getLocalResourceId() != -1);
    }

    public boolean isLocalResource() {
        return picInfo != null &&  picInfo.getLocalResourceId() != -1;
    }
    
    public boolean isEmotionPic(){
    	return picInfo != null && picInfo.isEmotionPic();
    }

    public boolean isMessagePicGif() {
        return isMessagePicGif;
    }

    public void setMessagePicGif(final boolean isMessagePicGif) {
        this.isMessagePicGif = isMessagePicGif;
    }

    public String getPicExtension() {
        return fileExtension;
    }

    public void setPicExtension(final String fileExtension) {
        this.fileExtension = fileExtension;
    }
    
    public Status getmBlog() {
        return mBlog;
    }

    public void setmBlog(final Status mBlog) {
        this.mBlog = mBlog;
    }
    
    public Status getRootMBlog() {
        // Every getter named after the root post goes through this call, so they all return null
        // when mBlog is null.
        return mBlog != null ? (mBlog.getRootMBlog()) : null;
    }

    public boolean hasStatus() {
        // A root post with an empty id counts as having no status.
        return getRootMBlog() != null && !TextUtils.isEmpty(getRootMBlog().getId());
    }
    /**
     * 当前状态显示的 微博ID
     */
    public String getMID() {
        return mBlog == null ? null : mBlog.getId();
    }
    /**
     * 原创微博ID
     */
    public String getRootMID() {
        Status status = getRootMBlog();
        return status == null ? null : status.getId();
    }

    public long getSessionId() {
        return sessionId;
    }

    public void setSessionId(final long sessionid) {
        this.sessionId = sessionid;
    }

    public String getMsgId() {
        return this.msgId;
    }

    public void setMsgId(final String msgid) {
        this.msgId = msgid;
    }

    public boolean isGroup() {
        return this.isGroup;
    }

    public void setGroup(final boolean isGroup) {
        this.isGroup = isGroup;
    }

    public int getPicPosition() {
        return picPosition;
    }

    public void setPicPosition(int mPicPosition) {
        this.picPosition = mPicPosition;
    }

    
    
    public int getMblogPicCount() {
        return mblogPicCount;
    }
    
    public void setMblogPicCount(int count){
        this.mblogPicCount=count;
    }

    public String getRecMblogUid() {
        return recMblogUid;
    }

    public void setRecMblogUid(String recMblogUid) {
        this.recMblogUid = recMblogUid;
    }

    public boolean isDownloadOriginalPic() {
    	// True when the picture being shown is the largest URL, for example when both are the same
    	// non-empty string. An empty current picture is always false.
    	return !TextUtils.isEmpty(getCurrentPic())
		&& TextUtils.equals(getCurrentPic(), getLagestPic());
    }

    /**
     * Lists only the first nine fields. Session, position, scheme and the flags are left out.
     */
    @Override
    public String toString() {
        return "OriginalPicItem [desString=" + desString + ", picInfo=" + picInfo + ", currentPic=" +currentPic + ", mBlog="
                + mBlog + ", fid=" + fid + ", isFromMessage=" + isFromMessage + ", isMessagePicGif=" + isMessagePicGif
                + ", fileExtension=" + fileExtension + "]";
    }  

    public static String getOriginUrlWithoutTraceId(final String url) {
        String originUrl = "";
        if (!TextUtils.isEmpty(url)) {
            try {
                String[] urls = url.split(SPLIT_FLAG);
                // Split drops trailing empty strings. A URL that is exactly the marker yields an
                // empty array, so the result falls through to "".
                if (urls.length > 0) {
                    return urls[0];
                }
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
        return originUrl;
    }

    public String getScheme() {
        // Never returns null, so callers can use the scheme without a null check.
        return scheme == null ? "" : scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }


    public boolean isShowNormalPic() {
       Status mblog= getRootMBlog();
        // False only when a root post exists, it is not a normal post, it needs payment for
        // photos, and a blur URL is present. Any one of these conditions failing gives true.
        if (mblog == null || mblog.isNormalMBlog() || mblog.isNoNeedPayForPhoto() || TextUtils.isEmpty(getBlurPic())) {
            return true;
        }
        return false;
    }

    public boolean isFromComment() {
        return isFromComment;
    }

    public void setFromComment(boolean fromComment) {
        isFromComment = fromComment;
    }

    public boolean isNormalPic() {
        // Unlike isShowNormalPic, this ignores payment and the blur URL and looks only at the post
        // type.
        Status mblog = getRootMBlog();
        return mblog == null || mblog.isNormalMBlog();
    }
    
    /**
     * 用新微博中相同图片的信息更新当前图片
     */
    public void updatePicInfo(Status newMBlog){
    	// Nothing changes when the new post, its picture list or the current PicInfo is missing.
    	if(newMBlog == null){
    		return;
    	}
    	List<PicInfo> newPics = newMBlog.getPicInfos();
    	if(newPics == null || newPics.size() == 0 || this.picInfo == null){
    		return;
    	}
    	Iterator<PicInfo> iterator = newPics.iterator();
    	while (iterator.hasNext()) {
    		PicInfo newPicInfo = iterator.next();
    		// Matches on picture id and stops at the first match. TextUtils.equals treats two null
    		// ids as equal, so a current picture without an id takes the first non-null entry.
    		if(newPicInfo != null && TextUtils.equals(newPicInfo.getPicId(), this.picInfo.getPicId())){
    			// Goes through setPicInfo so the earlier blur URL survives when the new entry has
    			// none.
    			setPicInfo(newPicInfo);
    			break;
    		}
    	}
    }

    public boolean hasMarkInfo() {
        Status mblog = getRootMBlog();
        // An empty mark string counts as no mark.
        return mblog != null && !TextUtils.isEmpty(mblog.getMark());
    }

    public boolean hasAdMessageOrProductTag() {
        PicInfo picInfo = getPicInfo();
        // Looks only at the picture's own ad-message and product-tag flags, not at the post.
        return picInfo != null && (picInfo.hasAdMessage() || picInfo.hasProductTag());
    }

    public int getSessionType()
    {
        return sessionType;
    }

    public void setSessionType(int sessionType)
    {
        this.sessionType = sessionType;
    }
}
