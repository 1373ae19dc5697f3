/*
 * Builds a SQL WHERE fragment with one posid placeholder per id; three ids give "posid=?  or
 * posid=? or posid=?", and even an empty array gives one.
 */
package com.weibo.mobileads;

public class PosIdSelection {
	public static String buildPosIdWhere(String[] posids){
		StringBuffer strBuffer = new StringBuffer();
		strBuffer.append("posid=? ");
		if(posids.length>1){
			for(int i=1;i<posids.length;i++){
				strBuffer.append(" or posid=?");
			}
		}
		return strBuffer.toString();
	}
}
