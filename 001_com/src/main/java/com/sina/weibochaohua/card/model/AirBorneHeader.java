/*
 * Plain serializable model holding a title, a description and a user, with no parsing logic of its
 * own.
 */
package com.sina.weibochaohua.card.model;

import com.sina.weibo.wcff.account.model.JsonUserInfo;

import java.io.Serializable;

public class AirBorneHeader implements Serializable {

	private static final long serialVersionUID = 8540621682572083119L;
	public String desc;
	public String title;
	public JsonUserInfo user;
}
