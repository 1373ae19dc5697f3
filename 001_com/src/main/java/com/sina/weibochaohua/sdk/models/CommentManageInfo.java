/*
 * Holds a post's comment-management settings, which Gson fills from the keys named in the
 * annotations. These are whether to show the permission entry, the permission type, and two
 * approval flags. isShowCommentPrivilege turns the nullable button value into a flag, and equals
 * compares all four settings.
 */
package com.sina.weibochaohua.sdk.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CommentManageInfo implements Serializable {
    /**
     * These constants serve as the Gson keys of the next two fields, so changing one changes the
     * JSON key that is read and written.
     */
    public static final String KEY_COMMENT_MANAGE_BUTTON = "comment_manage_button";
    public static final String KEY_COMMENT_PERMISSION_TYPE = "comment_permission_type";
    public static final int TYPE_APPROVAL_COMMENT_ON = 1;  // 开启了审批评论
    public static final int TYPE_APPROVAL_COMMENT_OFF = 0; // 没有开启审批评论
    /**
     * 1:显示评论权限设置入口。
     */
    @SerializedName(KEY_COMMENT_MANAGE_BUTTON)
    public Integer commentManageButton;
    /**
     * 评论权限类型0：所有人 1：关注的人2：可选人3：白名单可见
     */
    @SerializedName(KEY_COMMENT_PERMISSION_TYPE)
    public int commentPermissionType;
    @SerializedName("approval_comment_type") // 微博评论是否开启了评论审核 1->on, 0->off
    public int approvalCommentType;
    @SerializedName("approval_visible") // 微博评论审批入口是否可点击 1:1 不可点击 0: 可点击
    public int approvalVisible;

    public CommentManageInfo() {
        super();
    }

    /**
     * @return the commentManageButton
     */
    public Integer getCommentManageButton() {
        return commentManageButton;
    }

    /**
     * @param commentManageButton the commentManageButton to set
     */
    public void setCommentManageButton(Integer commentManageButton) {
        this.commentManageButton = commentManageButton;
    }

    /**
     * @return the commentPermissionType
     */
    public int getCommentPermissionType() {
        return commentPermissionType;
    }

    /**
     * @param commentPermissionType the commentPermissionType to set
     */
    public void setCommentPermissionType(int commentPermissionType) {
        this.commentPermissionType = commentPermissionType;
    }

    public boolean isShowCommentPrivilege() {
        // The null check must come first because comparing with 1 unboxes the Integer and would
        // throw on null. Only a value of 1 gives true; null, 0 or 2 give false.
        return commentManageButton != null && commentManageButton == 1;
    }

    public int getApprovalCommentType() {
        return approvalCommentType;
    }

    public void setApprovalCommentType(int approvalCommentType) {
        this.approvalCommentType = approvalCommentType;
    }

    public int getApprovalVisible() {
        return approvalVisible;
    }

    public void setApprovalVisible(int approvalVisible) {
        this.approvalVisible = approvalVisible;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof CommentManageInfo))
            return false;
        CommentManageInfo o = (CommentManageInfo) obj;
        // Two null buttons count as equal, but null and 1 do not. For example, two objects that
        // both have button null, type 0, approval 1 and visible 0 are equal. Changing only
        // approvalVisible on one of them makes the result false.
        return (commentManageButton == null && o.getCommentManageButton() == null ||
                (commentManageButton != null && commentManageButton.equals(o
                        .getCommentManageButton()))
        )
                && commentPermissionType == o.getCommentPermissionType()
                && approvalCommentType == o.getApprovalCommentType()
                && approvalVisible == o.getApprovalVisible();
    }
}
