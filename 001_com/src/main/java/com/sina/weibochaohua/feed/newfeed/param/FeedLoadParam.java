/*
 * Carries a feed load's type and since-id; both fields are transient.
 */
package com.sina.weibochaohua.feed.newfeed.param;

public class FeedLoadParam {

	public transient int loadType;

	public transient String sinceId;

}
