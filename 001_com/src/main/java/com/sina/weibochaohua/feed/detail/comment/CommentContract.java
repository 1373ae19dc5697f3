/*
 * Declares the interfaces for a detail page's comment section. CommentView adds message,
 * loading-overlay, list-refresh, read-mode and delete-option controls to the detail tab view, and
 * passes title changes out through its nested TitleListener. CommentPresenter exposes the root
 * comment and the id of the comment to target.
 */
package com.sina.weibochaohua.feed.detail.comment;

import com.sina.weibochaohua.feed.detail.DetailContract;
import com.sina.weibochaohua.sdk.models.JsonComment;

public class CommentContract {

    /**
     * 评论区view
     */
    public interface CommentView<T> extends DetailContract.TabDetailView<T> {

        /**
         * The type code is passed through with the text as-is; nothing here limits its values.
         */
        void showMessage(int type, String text);

        /**
         * 显示加载中覆盖层
         */
        void setLoadingVisible(boolean visible);

        /**
         * 设置标题回调
         */
        void setTitleListener(TitleListener listener);

        /**
         * 刷新列表
         */
        void refreshList();

        /**
         * 设置阅读模式
         */
        void setReadMode(int mode);

        /**
         * 设置删除可用
         */
        void setDeleteOptionShown(boolean enable);

        /**
         * 标题view
         */
        interface TitleListener {

            /**
             * Implemented by the owner of the title view, which the comment view calls through
             * setTitleListener.
             */
            void setTitle(String title);
        }
    }

    /**
     * 二级评论逻辑
     */
    public interface CommentPresenter extends DetailContract.DetailContentView {
        /**
         * 获取根评论
         *
         * @return {@link JsonComment}
         */
        JsonComment getRootComment();

        /**
         * 指定id评论
         */
        String getCommentId();

    }
}
