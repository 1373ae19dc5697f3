/*
 * Holds one saved draft (a post, comment, forward or reply) with its topic, media and target
 * details, and carries it between components as a Parcelable or Serializable. Fields are written
 * to and read from a Parcel in one fixed order. createDraft turns the draft into a SendPayload: it
 * encodes the draft as route parameters on a Uri and hands an Intent carrying that Uri to each
 * accessory configured for the draft type.
 */
package com.sina.weibochaohua.draft;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.sina.weibo.router.util.RouteUri;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.utils.LoginUtils;
import com.sina.weibochaohua.composer.page.config.AccessoryConfig;
import com.sina.weibochaohua.composer.page.config.AccessoryTypes;
import com.sina.weibochaohua.composer.send.data.Accessory;
import com.sina.weibochaohua.composer.send.data.SendPayload;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 微博草稿实体类，用于业务处理
 *
 */

public class DraftStruct implements Parcelable, Serializable {

    /**
     * Values for mMediaType; createUri adds the video duration only for DRAFT_MEDIA_VIDEO.
     */
    public static final int DRAFT_MEDIA_NONE = 0;
    public static final int DRAFT_MEDIA_PIC = 1;
    public static final int DRAFT_MEDIA_GIF = 2;
    public static final int DRAFT_MEDIA_VIDEO = 3;

    /**
     * Values for mErrorType.
     */
    public static final int ERROR_TYPE_DRAFT = 1;
    public static final int ERROR_TYPE_OTHER = 2;

    /**
     * Rebuilds a draft through the Parcel constructor, which reads fields in the order
     * writeToParcel writes them.
     */
    public static final Parcelable.Creator<DraftStruct> CREATOR = new Parcelable.Creator<DraftStruct>() {

        @Override
        public DraftStruct createFromParcel(Parcel source) {

            return readFromParcel(source);
        }

        @Override
        public DraftStruct[] newArray(int size) {

            return newStructArray(size);
        }

        private DraftStruct readFromParcel(Parcel in) {

            DraftStruct data = new DraftStruct(in);
            return data;
        }

        private DraftStruct[] newStructArray(int size) {

            return new DraftStruct[size];
        }
    };
    /**
     * 草稿id
     */
    public int draftID;

    /**
     * Blog id for type 3 drafts: createUri and editDraft pass it as comment_blog_id, and equals
     * compares it whenever a comment id is set.
     */
    public String mBlogId;
    /**
     * 话题id
     */
    public String mSuperTopicId;
    /**
     * 话题描述
     */
    public String mSuperTopicName;
    /**
     * 保存时间
     */
    public String mTime;
    /**
     * 草稿描述
     */
    public String mContent;
    /**
     * 草稿类型 评论 or 转发或发表 或 回复
     */
    public int mType;
    /**
     * 错误类型 草稿or其他
     */
    public int mErrorType;

    public String mPicUrl;

    /**
     * Comma-separated picture list, exposed through getPicMap and setPicMap.
     */
    public String mPicList;
    /**
     * 视频时长
     */
    public long mVideoDuration;
    /**
     * 多媒体类型 none pic gif video
     */
    public int mMediaType;
    /**
     * 转发微博Id
     */
    public String mForwardId;

    /**
     * Title of the forwarded post; editDraft passes it as forward_blog_title.
     */
    public String mForwardName;
    /**
     * 转发博文图片
     */
    public String mForwardPic;
    /**
     * 转发博文内容
     */
    public String mForwardContent;
    /**
     * 评论回复id
     */
    public String mCommentId;
    /**
     * 回复对象描述
     */
    public String mCommentName;
    /**
     * 是否同步微博
     */
    public int mSyncBlog;
    /**
     * 多媒体在media库中的id
     */
    public String mMediaLocalId;
    /**
     * 错误信息
     */
    public String mErrorInfo;

    public String uid;

    /**
     * Two drafts are equal when their type and media type match and certain field groups also
     * match. Topic id and name are checked when the argument's topic id is non-empty, and the
     * picture list when it is non-null. Forward id, name and picture are checked when a forward id
     * is set, and comment id with blog id when a comment id is set. Groups left empty on the
     * argument are skipped.
     */
    @Override
    public boolean equals(Object o) {
        if(o != null){
            if(this == o){
                return true;
            }
            if(o.getClass() == getClass()){
                DraftStruct ds = (DraftStruct) o;
                boolean allequals = true;
                allequals &= (ds.getType() == getType()) && (ds.getMediaType() == getMediaType());
                if(allequals) {
                    if (!TextUtils.isEmpty(ds.getSuperTopicId())) {
                        // A non-empty topic id on the argument requires its topic name to be
                        // non-null, since that name is dereferenced.
                        allequals &= ds.getSuperTopicId().equals(getSuperTopicId()) && ds.getSuperTopicName().equals(getSuperTopicName());
                    }
                    // Picture lists match when both exist, have equal length, and each
                    // comma-separated entry of the argument occurs inside this list. For example,
                    // "a,b" and "b,a" both have length 3 and each entry is found, so they match
                    // regardless of order.
                    if (ds.getPicMap() != null) {
                        if (getPicMap() != null && getPicMap().length() == ds.getPicMap().length()) {
                            String[] arr = ds.getPicMap().split(",");
                            for (String str : arr) {
                                if (!getPicMap().contains(str)) {
                                    return false;
                                }
                            }
                        }else{
                            return false;
                        }
                    }
                    if (!TextUtils.isEmpty(ds.getForwardId())) {
                        // When the forward id is set, the forward name on the argument
                        // is dereferenced, so it must be non-null.
                        allequals &= ds.getForwardId().equals(getForwardId()) && ds.getForwardName().equals(getForwardName()) && TextUtils.equals(ds.getForwardPic(), getForwardPic());
                        // Content is compared only for forward drafts, and only when the argument
                        // has content.
                        if(!TextUtils.isEmpty(ds.getContent())) {
                            allequals &= ds.getContent().equals(getContent());
                        }
                    }
                    if (!TextUtils.isEmpty(ds.getCommentId())) {
                        // A non-empty comment id on the argument requires its blog id to be
                        // non-null.
                        allequals &= ds.getCommentId().equals(getCommentId()) && ds.getBlogId().equals(getBlogId());
                    }
                    return allequals;
                }
            }
        }
        return false;
    }

    public int getDraftID() {
        return draftID;
    }

    public void setDraftID(int draftID) {
        this.draftID = draftID;
    }

    public long getVideoDuration() {
        return mVideoDuration;
    }

    public void setVideoDuration(long mVideoDuration) {
        this.mVideoDuration = mVideoDuration;
    }

    public String getCommentName() {
        return mCommentName;
    }

    public void setCommentName(String mCommentName) {
        this.mCommentName = mCommentName;
    }

    public String getBlogId() {
        return mBlogId;
    }

    public void setBlogId(String mBlogId) {
        this.mBlogId = mBlogId;
    }

    public String getSuperTopicId() {
        return mSuperTopicId;
    }

    public void setSuperTopicId(String mSuperTopicId) {
        this.mSuperTopicId = mSuperTopicId;
    }

    public int getSyncBlog() {
        return mSyncBlog;
    }

    public void setSyncBlog(int mSyncBlog) {
        this.mSyncBlog = mSyncBlog;
    }

    public String getCommentId() {
        return mCommentId;
    }

    public void setCommentId(String mCommentId) {
        this.mCommentId = mCommentId;
    }

    public String getSuperTopicName() {
        return mSuperTopicName;
    }

    public void setSuperTopicName(String mSuperTopicName) {
        this.mSuperTopicName = mSuperTopicName;
    }

    public String getTime() {
        return mTime;
    }

    public void setTime(String mTime) {
        this.mTime = mTime;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String mContent) {
        this.mContent = mContent;
    }

    public int getType() {
        return mType;
    }

    public void setType(int mType) {
        this.mType = mType;
    }

    public int getErrorType() {
        return mErrorType;
    }

    public void setErrorType(int mErrorType) {
        this.mErrorType = mErrorType;
    }

    public String getPicUrl() {
        return mPicUrl;
    }

    public void setPicUrl(String mPicUrl) {
        this.mPicUrl = mPicUrl;
    }

    public String getPicMap() {
        return mPicList;
    }

    public void setPicMap(String mPicList) {
        this.mPicList = mPicList;
    }

    public int getMediaType() {
        return mMediaType;
    }

    public void setMediaType(int mMediaType) {
        this.mMediaType = mMediaType;
    }

    public String getForwardId() {
        return mForwardId;
    }

    public void setForwardId(String mForwardId) {
        this.mForwardId = mForwardId;
    }

    public String getForwardName() {
        return mForwardName;
    }

    public void setForwardName(String mForwardName) {
        this.mForwardName = mForwardName;
    }

    public String getForwardPic() {
        return mForwardPic;
    }

    public void setForwardPic(String mForwardPic) {
        this.mForwardPic = mForwardPic;
    }

    public String getForwardContent() {
        return mForwardContent;
    }

    public void setForwardContent(String mForwardContent) {
        this.mForwardContent = mForwardContent;
    }

    public String getMediaLocalId() {
        return mMediaLocalId;
    }

    public void setMediaLocalId(String mMediaLocalId) {
        this.mMediaLocalId = mMediaLocalId;
    }

    public String getErrorInfo() {
        return mErrorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        mErrorInfo = errorInfo;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /*
     * 生成一个草稿的uri
     * */
    private Uri createUri() {
        Bundle data = new Bundle();
        switch (getType()) {
            case 0:
                data.putString("blog_id", getSuperTopicId());
                break;
            case 1:
                data.putString("comment_blog_id", getCommentId());
                break;
            case 2:
                data.putString("forward_blog_id", getForwardId());
                break;
            case 3:
                data.putString("comment_blog_id", getBlogId());
                data.putString("cid", getCommentId());
                break;
        }
        data.putString("blog_content", getContent());
        data.putString("common_pics", getPicMap());
        data.putString("common_media_local_id", getMediaLocalId());
        data.putInt("common_pic_type", getMediaType());
        if(getMediaType() == DRAFT_MEDIA_VIDEO) {
            data.putLong("common_video_during", getVideoDuration());
        }
        data.putInt("common_from", 1);
        Uri draftUri = Uri.parse("dratf://");
        return RouteUri.appendParams(draftUri, data);
    }



    /**
     * No file descriptors are written, so the flags are 0.
     */
    @Override
    public int describeContents() {

        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor exactly, so a new field must be added
        // at the same position in both; accessoryList is not written.
        dest.writeInt(draftID);
        dest.writeString(mBlogId);
        dest.writeString(mSuperTopicId);
        dest.writeString(mSuperTopicName);
        dest.writeString(mTime);
        dest.writeString(mContent);
        dest.writeInt(mType);
        dest.writeInt(mErrorType);
        dest.writeString(mPicUrl);
        dest.writeString(mPicList);
        dest.writeLong(mVideoDuration);
        dest.writeInt(mMediaType);
        dest.writeString(mForwardId);
        dest.writeString(mForwardName);
        dest.writeString(mForwardPic);
        dest.writeString(mForwardContent);
        dest.writeString(mCommentId);
        dest.writeString(mCommentName);
        dest.writeInt(mSyncBlog);
        dest.writeString(mMediaLocalId);
        dest.writeString(mErrorInfo);
        dest.writeString(uid);
    }

    /**
     * Empty draft; fields stay null or zero until set.
     */
    public DraftStruct() {
    }

    protected DraftStruct(Parcel in) {
        draftID = in.readInt();
        mBlogId = in.readString();
        mSuperTopicId = in.readString();
        mSuperTopicName = in.readString();
        mTime = in.readString();
        mContent = in.readString();
        mType = in.readInt();
        mErrorType = in.readInt();
        mPicUrl = in.readString();
        mPicList = in.readString();
        mVideoDuration = in.readLong();
        mMediaType = in.readInt();
        mForwardId = in.readString();
        mForwardName = in.readString();
        mForwardPic = in.readString();
        mForwardContent = in.readString();
        mCommentId = in.readString();
        mCommentName = in.readString();
        mSyncBlog = in.readInt();
        mMediaLocalId = in.readString();
        mErrorInfo = in.readString();
        uid = in.readString();
    }

    /**
     * Rebuilt by each createDraft call and handed to the returned payload.
     */
    private ArrayList<Accessory> accessoryList;

    /**
     * Builds a send payload. The topic id becomes the source id only for type 0, the user id is
     * set when someone is logged in, and the sync flag is copied. The accessories come from
     * initAccessory, which receives an Intent whose data is the Uri from createUri, carrying the
     * same keys editDraft gives the composer.
     */
    public SendPayload createDraft() {

        int type = getType();
        SendPayload payload = new SendPayload();
        if (type == 0) {
            payload.setSourceId(getSuperTopicId());
        }
        User loginUser = LoginUtils.getCurrentUser();
        if (loginUser != null) {
            payload.setUserId(loginUser.getUid());
        }
        payload.setSync(getSyncBlog());
        // The Intent only carries the draft Uri to the accessories.
        Intent intent = new Intent();
        intent.setData(createUri());
        initAccessory(intent);
        payload.setAccessories(accessoryList);
        return payload;
    }

    /**
     * Replaces accessoryList with one new instance of each accessory class that AccessoryConfig
     * lists for this draft type, each initialised from the Intent. A class that cannot be created,
     * or whose initialisation throws, is left out. A type with no config gives an empty list.
     */
    private void initAccessory(Intent intent){
        accessoryList = new ArrayList<>();
        AccessoryConfig.TypeList cfg = AccessoryConfig.getConfig(getType());
        if (cfg != null) {
            List<Integer> list = cfg.types;
            // Every accessory gets the same Intent, and the list keeps the config's order.
            for (Integer type : list) {
                Class accessoryCls = AccessoryTypes.getTypeClass(type);
                try {
                    final Accessory editAccessory = (Accessory) accessoryCls.newInstance();
                    editAccessory.initIntentData(intent, null);
                    accessoryList.add(editAccessory);
                } catch (Exception e) {
                }

            }
        }
    }

}
