/*
 * Base for auxiliary work tied to one accessory and its draft, such as uploads run as children of
 * a composite operation; its type is fixed to OPERATION_EXTRA and subclasses cannot change it.
 */
package com.sina.weibochaohua.composer.send.operation;

import com.sina.weibochaohua.composer.send.data.Accessory;
import com.sina.weibochaohua.draft.DraftStruct;

public abstract class ExtraOperation extends BaseOperation {
    protected Accessory accessory;
    protected DraftStruct draftStruct;

    public ExtraOperation(Accessory accessory, DraftStruct draftStruct) {
        this.accessory = accessory;
        this.draftStruct = draftStruct;
    }

    @Override
    public final OperationType getOperationType() {
        return OperationType.OPERATION_EXTRA;
    }

    public Accessory getAccessory() {
        return accessory;
    }

}
