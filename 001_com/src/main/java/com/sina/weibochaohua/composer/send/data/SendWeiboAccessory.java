/*
 * Accessory of type 1 holding the text of the post being composed, a hint text, a super topic id
 * and a draft flag. initIntentData reads these from the Bundle that parseScheme returns for the
 * data URI, and it falls back to the page's default content for the hint. The text, the hint and
 * the topic id travel through a Parcel after the base fields.
 */
package com.sina.weibochaohua.composer.send.data;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.sina.weibochaohua.composer.send.job.PageController;

public class SendWeiboAccessory extends Accessory {

    public void setSendContent(String content) {
        this.sendContent = content;
    }

    public void setHintContent(String hintContent) {
        this.hideContent = hintContent;
    }

    private String hideContent;
    private String sendContent;
    private boolean isDraft;
    private String superTopicId;

    public boolean isDraft() {
        return isDraft;
    }

    public void setDraft(boolean draft) {
        isDraft = draft;
    }

    public SendWeiboAccessory() {
        setType(1);
    }

    @Override
    public void initIntentData(Intent intent, PageController page) {

        final Uri data = intent.getData();
        if (data != null) {
            final String dataUri = data.toString();
            Bundle bundle = parseScheme(dataUri);
            if (bundle != null) {
                superTopicId = bundle.getString("blog_id");
                sendContent = bundle.getString("blog_content");
                // An empty value or the literal "null" becomes "", so on this path sendContent and
                // superTopicId end up non-null.
                if (TextUtils.isEmpty(sendContent) || sendContent.equals("null")) {
                    sendContent = "";
                }
                if (TextUtils.isEmpty(superTopicId) || superTopicId.equals("null")) {
                    superTopicId = "";
                }

                hideContent = bundle.getString("hint");
                String common_from = bundle.getString("common_from");
                // common_from decides the draft flag: absent or "0" gives false and "2" gives
                // true; a non-numeric value throws NumberFormatException.
                if (TextUtils.isEmpty(common_from)) {
                    isDraft = false;
                } else {
                    isDraft = Integer.parseInt(common_from) != 0;
                }
            }
        }


        // Runs even without a data URI: when no hint was found and a page is given, the page's
        // default content becomes the hint.
        if (TextUtils.isEmpty(hideContent) && page != null) {
            hideContent = page.getDefaultContent();
        }

    }


    public String getSuperTopicId() {
        return superTopicId;
    }

    public void setSuperTopicId(String superTopicId) {
        this.superTopicId = superTopicId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getHideContent() {
        return hideContent;
    }


    public String getSendContent() {
        return sendContent;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // isDraft is not among the written fields, so a copy read from a Parcel has it false; the
        // order sendContent, hideContent, superTopicId must match the constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(this.sendContent);
        dest.writeString(this.hideContent);
        dest.writeString(this.superTopicId);
    }

    protected SendWeiboAccessory(final Parcel in) {
        super(in);
        this.sendContent = in.readString();
        this.hideContent = in.readString();
        this.superTopicId = in.readString();
    }

    public static final Parcelable.Creator<SendWeiboAccessory> CREATOR = new Parcelable.Creator<SendWeiboAccessory>() {
        @Override
        public SendWeiboAccessory createFromParcel(final Parcel source) {
            return new SendWeiboAccessory(source);
        }

        @Override
        public SendWeiboAccessory[] newArray(final int size) {
            return new SendWeiboAccessory[size];
        }
    };



}
