/*
 * An empty serializable type with no fields or behaviour.
 */
package com.sina.weibochaohua.sdk.models;

public class WbProductSpec implements java.io.Serializable {
}
