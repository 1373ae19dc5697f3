/*
 * Uploads every picture of a picture accessory in parallel by creating one SendPicOperation child
 * per PicInfo, which the composite base then runs and waits on. A child failure reaches onError,
 * which copies the error text onto the draft.
 */
package com.sina.weibochaohua.composer.send.operation;

import com.sina.weibo.wcfc.util.Logger;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.model.PicInfo;
import com.sina.weibochaohua.composer.send.data.Accessory;
import com.sina.weibochaohua.composer.send.data.PicAccessory;
import com.sina.weibochaohua.composer.send.exception.SendException;
import com.sina.weibochaohua.draft.DraftStruct;

import java.util.ArrayList;

public class SendPicGroupOperation extends CompositeOperation {

    public SendPicGroupOperation(Accessory accessory, PageContext appContext, DraftStruct draftStruct) {
        super(accessory, appContext, draftStruct);
    }

    @Override
    public void createChildOperations() {
        Logger.info("Composer", "createChildOperation()");
        Accessory accessory = getAccessory();
        // Only a type 0 accessory is cast to PicAccessory; any other type, a null accessory or an
        // empty picture list creates no children, and runChildren then returns null.
        if (accessory != null && accessory.getType() == 0) {
            PicAccessory picAccessory = (PicAccessory) getAccessory();
            ArrayList<PicInfo> picInfoList = picAccessory.getPicInfos();
            if (picInfoList != null && picInfoList.size() > 0) {
                for (PicInfo item : picInfoList) {
                    // Each child shares this accessory and draft but gets its own PicInfo, so each
                    // upload writes to a separate picture entry.
                    SendPicOperation picOperation = new SendPicOperation(getAccessory(),draft);
                    picOperation.setAppContext(appContext);
                    picOperation.setPicInfo(item);
                    addChildOperation(picOperation);
                }
            }
        }
    }

    /**
     * Called from a child's thread when it fails. It stores the error text on the draft; the job
     * marks the draft unread once the failed result reaches it.
     */
    @Override
    protected void onError(SendException exception) {
        if (draft != null) {
            if (exception != null) {
                // An exception built from an ErrorMessage has no text, so this may store null.
                draft.setErrorInfo(exception.getErrorMessage());
            }
        }
    }

}
