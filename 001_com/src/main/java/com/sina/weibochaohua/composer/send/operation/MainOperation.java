/*
 * Base for the primary send step, with its type fixed to OPERATION_MAIN.
 */
package com.sina.weibochaohua.composer.send.operation;

public abstract class MainOperation extends BaseOperation {
    @Override
    public final OperationType getOperationType() {
        return OperationType.OPERATION_MAIN;
    }
}
