/*
 * Pairs an integer operation type with the draft it applies to; DraftTask switches on that type.
 */
package com.sina.weibochaohua.draft.task;

import com.sina.weibochaohua.draft.DraftStruct;

public class DraftOperation {
    public int type;
    public DraftStruct struct;

    public DraftOperation(int type, DraftStruct struct) {
        this.type = type;
        this.struct = struct;
    }
}
