/*
 * Serializable holder of comment permissions: whether comments and picture comments are allowed,
 * plus an integer comment privilege and relation, all set by the constructor and changeable
 * through setters.
 */
package com.sina.weibochaohua.feed.detail.comment.model;

import java.io.Serializable;

public class CommentWithPicInfo implements Serializable{
	/**
	 * A fixed serialVersionUID keeps previously serialized instances readable while it stays
	 * unchanged.
	 */
	private static final long serialVersionUID = 1767017826682944312L;

	//是否允许带图评论，默认是true
    private boolean isAllowpicCmt = true;

    // 是否允许评论，默认为true
    private boolean isAllowComment = true;
    
    private int commentPrivilege;
    private int relation;
    
	public CommentWithPicInfo(boolean isAllowpicCmt, boolean isAllowComment, int commentPrivilege, int relation) {
		super();
		this.isAllowpicCmt = isAllowpicCmt;
		this.isAllowComment = isAllowComment;
		this.commentPrivilege = commentPrivilege;
		this.relation = relation;
	}



	public boolean isAllowPicCmt() {
		return isAllowpicCmt;
	}

	/**
	 * Despite its name, this sets the allow-picture-comment flag read by isAllowPicCmt.
	 */
	public void setPicCmt(boolean isPicCmt) {
		this.isAllowpicCmt = isPicCmt;
	}

	public boolean isAllowComment() {
		return isAllowComment;
	}

	/**
	 * This sets the flag read by isAllowComment.
	 */
	public void setAllow_comment(boolean isAllowComment) {
		this.isAllowComment = isAllowComment;
	}

	public int getCommentPrivilege() {
		return commentPrivilege;
	}

	public void setCommentPrivilege(int commentPrivilege) {
		this.commentPrivilege = commentPrivilege;
	}

	public int getRelation() {
		return relation;
	}

	public void setRelation(int relation) {
		this.relation = relation;
	}
}
