/*
 * Contract with one method per send action. Each method takes the payload, a bundle of extra
 * request parameters and the draft struct. Only sendWeibo also takes a pre-send flag.
 */
package com.sina.weibochaohua.composer.send.job;

import android.os.Bundle;

import com.sina.weibochaohua.composer.send.data.SendPayload;
import com.sina.weibochaohua.draft.DraftStruct;

public interface SendDispatcher {
    void sendComment(SendPayload draft, Bundle extras, DraftStruct draftStruct);

    void sendWeibo(SendPayload draft, boolean isPreSend, Bundle extras, DraftStruct draftStruct);

    void sendReplyComment(SendPayload draft, Bundle extras, DraftStruct draftStruct);

    void sendForward(SendPayload draft, Bundle extras, DraftStruct draftStruct);
}
