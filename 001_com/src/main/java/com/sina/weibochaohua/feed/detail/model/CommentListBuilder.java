/*
 * Builds, from one RootCommentObject response, the flat ordered list of CommentItem rows that a
 * comment list shows, and keeps the response's state code, Status, total count and root comment.
 * The constructor stores the bulletin flag and the bottom-button flag, then runs fillFromResponse
 * once. fillFromResponse adds rows in this order: an optional filter row (type 4), then root
 * comments or mixed data rows, then flat sub-comments, and last it inserts a top-hot row (type 5)
 * at a position the response gives. Each root comment expands through addRootComment into its own
 * row (type 0), child rows (type 1), a "more" row (type 2) and, with bottom buttons on, a buttons
 * row (type 7).
 */
package com.sina.weibochaohua.feed.detail.model;

import com.sina.weibo.wcfc.util.CommonUtils;
import com.sina.weibochaohua.feed.R;
import com.sina.weibochaohua.feed.detail.comment.model.CommentItem;
import com.sina.weibochaohua.foundation.utils.NullSafety;
import com.sina.weibochaohua.sdk.models.JsonComment;
import com.sina.weibochaohua.sdk.models.Status;
import com.sina.weibochaohua.sdk.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 根据服务端下发的数据，构造评论列表的备用数据.
 * 备用数据中包含已经构造好的评论列表，以某种占位符划分各种类型的评论条目;
 */
public class CommentListBuilder {
    /**
     * Rows in display order; only the constructor fills this list, and later getters only read it.
     */
    private List<CommentItem> commentViewDataList;
    /*评论总数*/
    private int totalNumber;
    /**
     * Comes straight from the response; fillFromResponse also copies isShowBulletin onto it when
     * it is non-null.
     */
    private JsonComment rootComment;
    private String anchorId;
    private Status status;
    /**
     * Copied from the response for getStateCode; no row building reads it.
     */
    private int stateCode;
    /*筛选数据view*/
    private CommentItem filterItem;
    /**
     * The row built in step 3 of fillFromResponse; it is kept in a field but only used inside that
     * method.
     */
    private CommentItem topHotItem;

    private boolean useBottomButtons;
    /**
     * Only written and read through setLoadType/getLoadType; building the list never touches it.
     */
    private int loadType;
    /**
     * Passed to setIsShowBulletin on each JsonComment that gets a row, and on the root comment.
     */
    private int isShowBulletin;

    /**
     * Both flags are assigned before fillFromResponse because every helper reads them while
     * creating rows; a null rootCommentObject is rejected by requireNonNull before anything is
     * built.
     */
    public CommentListBuilder(RootCommentObject rootCommentObject, int showBulletin, boolean showOldBtn) {
        this.commentViewDataList = new ArrayList<>();

        NullSafety.requireNonNull(rootCommentObject);
        this.isShowBulletin = showBulletin;
        this.useBottomButtons = showOldBtn;

        fillFromResponse(rootCommentObject);//填充数据
    }

    public List<CommentItem> getCommentViewDataList() {
        return NullSafety.nullToEmptyList(commentViewDataList);
    }

    public int getTotalNumber() {
        return totalNumber;
    }


    public void setTotalNumber(int value) {
        this.totalNumber = value;
    }

    public JsonComment getRootComment() {
        return rootComment;
    }

    /**
     * The filter row goes in first, so all later index math counts it as row 0 when it is present.
     */
    private void fillFromResponse(RootCommentObject rootCommentObject) {
        NullSafety.requireNonNull(rootCommentObject);
        this.stateCode = rootCommentObject.getStateCode();
        this.status = rootCommentObject.getStatus();
        this.anchorId = NullSafety.nullToEmpty(rootCommentObject.getAnchorId());
        // 筛选条件数据
        boolean hasFilterItemView = false;
        // Both the filter group and its info must be non-null; the filter row shows a divider, so
        // the divider-counting loop below treats it as one group.
        if (rootCommentObject.getFilterGroup() != null && rootCommentObject.getFilterGroupInfo() != null) {
            hasFilterItemView = true;
            this.filterItem = new CommentItem(4, null);
            filterItem.setExtData(rootCommentObject);
            filterItem.setText(rootCommentObject.getHeaderText());
            filterItem.setShowDivider(true);
            commentViewDataList.add(filterItem);
        }
        // 正常评论流: step1 添加根评论和广告
        if (!rootCommentObject.getRootComments().isEmpty()
                || !CollectionUtils.isEmpty(rootCommentObject.getDatas())) {
            // The guard treats getRootComments() as a list that is always present, while
            // getDatas() may be null or empty through CollectionUtils.isEmpty.
            addRootAndDataComments(commentViewDataList, rootCommentObject.getRootComments(), rootCommentObject.getDatas());
        }

        // 正常评论流: step2  添加子评论评论
        if (!rootCommentObject.getSubComments().isEmpty()) {
            addSubComments(commentViewDataList, rootCommentObject.getSubComments());
        }

        // 正常评论流: step3 添加插入更多条目
        if (!commentViewDataList.isEmpty() && rootCommentObject.getTopHotStructs() != null) {
            this.topHotItem = new CommentItem(5, null);
            topHotItem.setExtData(rootCommentObject.getTopHotStructs());
            topHotItem.setText(CommonUtils.getAppContext().getResources().getString(R.string.comment_insert_more));
            // When there are roots or data rows, the insert point is measured in groups: rows
            // whose isDividerVisible() is true close a group.
            if (!rootCommentObject.getRootComments().isEmpty() ||
                    !rootCommentObject.getDatas().isEmpty()) {
                int dividerIndex = 0;
                int rootCommentCount = 0;
                // 按带分割线的条目计数，定位插入位置
                for (CommentItem commentItem : commentViewDataList) {
                    if (commentItem.isDividerVisible()) {
                        if (rootCommentCount == rootCommentObject.getTopHotStructs().getInsertPosition()) {
                            break;
                        }
                        rootCommentCount++;
                    }
                    dividerIndex++;
                }
                if (rootCommentObject.getTopHotStructs().getInsertPosition() >= 0 && dividerIndex >= 0) {
                    // With bottom buttons and a filter row, the insert point moves one row further
                    // down.
                    dividerIndex = useBottomButtons && hasFilterItemView ? dividerIndex + 1 : dividerIndex;
                    // The row just before dividerIndex loses its divider and takes the button
                    // setting, and the top-hot row goes in at dividerIndex. In the example above,
                    // row 2 loses its divider and the new row lands at index 3. An insertPosition
                    // of 0 that resolves to index 0 inserts nothing.
                    if (dividerIndex > 0 && (dividerIndex - 1 < commentViewDataList.size())) {
                        commentViewDataList.get(dividerIndex - 1).setShowDivider(false);
                        commentViewDataList.get(dividerIndex - 1).setUseBottomButtons(useBottomButtons);
                        commentViewDataList.add(dividerIndex, topHotItem);
                    } else if (dividerIndex > 0) {
                        commentViewDataList.add(topHotItem);
                    }
                }
            } else if (!rootCommentObject.getSubComments().isEmpty()) {
                // With only sub-comments, insertPosition is used as a raw row index, plus one when
                // the first row is the filter row.
                if (commentViewDataList.get(0).getType() == 4) {
                    //FIXME 应该找到viewData数量对应的index才是正确的，这里直接写+1的做法过于随意
                    commentViewDataList.add(rootCommentObject.getTopHotStructs().getInsertPosition() + 1, topHotItem);
                } else {
                    // Negative positions are skipped here. List.add throws
                    // IndexOutOfBoundsException if the position is larger than the list size.
                    if (rootCommentObject.getTopHotStructs().getInsertPosition() >= 0) {
                        commentViewDataList.add(rootCommentObject.getTopHotStructs().getInsertPosition(), topHotItem);
                    }
                }
            }
        }
        // The total count and root comment are taken from the response whether or not any rows
        // were built.
        setTotalNumber(rootCommentObject.getTotalNumber());
        this.rootComment = rootCommentObject.getRootComment();
        if (rootComment != null) {
            rootComment.setIsShowBulletin(isShowBulletin);
        }
    }

    /**
     * A non-empty datas list sets the whole order and rootComments is then ignored. Comments
     * inside datas are entries of type 0 whose payload is a JsonComment. Null entries are skipped.
     */
    private void addRootAndDataComments(List<CommentItem> viewDataList, List<JsonComment> rootComments, List<CommentData> datas) {
        NullSafety.requireNonNull(rootComments);
        if (CollectionUtils.isEmpty(datas) && rootComments.isEmpty()) {
            return;
        }
        if (!CollectionUtils.isEmpty(datas)) {//处理广告数据
            for (CommentData data : datas) {
                if (data != null) {
                    if (data.getType() == 0 && (data.getData() instanceof JsonComment)) {
                        addRootComment((JsonComment) data.getData(), viewDataList);
                    } else {
                        // Data entries that are not comments only produce rows when bottom buttons
                        // are on; otherwise they are dropped.
                        if (useBottomButtons) {
                            if (data.getData() instanceof Status) {
                                Status blog = (Status) data.getData();
                                CommentTrendData t = new CommentTrendData(blog, data.getType(), data.getAdType());
                                CommentItem blogViewData = new CommentItem();
                                blogViewData.setTrend(t);
                                //只处理评论的广告数据
                                if (data.isCommentTrend()) {
                                    blogViewData.setType(6);
                                    blogViewData.setShowDivider(true);
                                    blogViewData.setUseBottomButtons(true);//使用底部按钮栏
                                    viewDataList.add(blogViewData);
                                } else if (data.getType() == 5) {//广告微博
                                    blogViewData.setType(8);
                                    blogViewData.setShowDivider(true);
                                    viewDataList.add(blogViewData);
                                }
                            } else if (data.getData() instanceof CommentDividerData) {
                                CommentDividerData cdData = (CommentDividerData) data.getData();

                                // Occupied type 11 gives a type-9 placeholder row, and type 10
                                // gives a type-5 row labelled with the action name. Other occupied
                                // types add nothing.
                                if (cdData.getOccupiedType() == 11) {
                                    //无评论占位
                                    CommentItem pmViewData = new CommentItem(9, null);
                                    pmViewData.setShowDivider(true);
                                    pmViewData.setExtData(cdData);
                                    viewDataList.add(pmViewData);
                                } else if (cdData.getOccupiedType() == 10) {
                                    // 造一个热门模拟数据
                                    CommentItem hotCommentData = new CommentItem(5, null);
                                    hotCommentData.setText(cdData.getActionName());
                                    hotCommentData.setShowDivider(true);
                                    hotCommentData.setExtData(cdData);
                                    viewDataList.add(hotCommentData);
                                }
                            }
                        }
                    }
                }
            }
        } else {//无广告数据，直接添加正常的评论
            for (JsonComment item : rootComments) {
                addRootComment(item, viewDataList);
            }
        }
    }

    /**
     * A root without children ends its group on the "more" row if it has moreInfo, and on its own
     * row if it does not. A root with children lists them, then the "more" row (only when moreInfo
     * is present), then the buttons row. The buttons row, when added, always comes last and
     * carries the divider.
     */
    private void addRootComment(JsonComment item, List<CommentItem> viewDataList) {
        item.setIsShowBulletin(isShowBulletin);
        CommentItem rootViewData = new CommentItem(0, item);
        rootViewData.setUseBottomButtons(useBottomButtons);
        viewDataList.add(rootViewData);
        if (item.getComments().isEmpty()) {
            if (item.getMoreInfo() != null) {
                addMoreItem(viewDataList, item);
            } else {
                rootViewData.setShowDivider(true);
            }
            addButtonsItem(viewDataList, item);//添加按钮栏
        } else {
            addChildComments(item, viewDataList, item.getComments());
            addMoreItem(viewDataList, item);
            addButtonsItem(viewDataList, item);
        }
    }

    /**
     * Only added with bottom buttons; it shows a divider, so it closes the root's group.
     */
    private void addButtonsItem(List<CommentItem> viewDataList, JsonComment item) {
        if (useBottomButtons) {
            CommentItem buttonsView = new CommentItem(7, item);
            buttonsView.setShowDivider(true);
            buttonsView.setUseBottomButtons(true);
            viewDataList.add(buttonsView);
        }
    }

    /**
     * Sub-comments become plain type-1 rows; unlike child rows they get no reply, first-child flag
     * or divider.
     */
    private void addSubComments(List<CommentItem> viewDataList, List<JsonComment> subComments) {
        NullSafety.requireNonNull(subComments);
        if (subComments.isEmpty()) {
            return;
        }

        for (JsonComment item : subComments) {
            item.setIsShowBulletin(isShowBulletin);
            CommentItem subViewData = new CommentItem(1, item);
            subViewData.setUseBottomButtons(useBottomButtons);
            viewDataList.add(subViewData);
        }
    }

    /**
     * The row is skipped when moreInfo is null. firstSubComment is true when the root has no child
     * comments. The text formats the root's total reply count into sub_comment_total_number.
     */
    private void addMoreItem(List<CommentItem> viewDataList, JsonComment root) {
        NullSafety.requireNonNull(root);

        if (root.getMoreInfo() != null) {
            CommentItem more = new CommentItem(2, root);
            if (root.getComments() == null || root.getComments().size() <= 0) {
                more.setFirstSubComment(true);
            } else {
                more.setFirstSubComment(false);
            }
            more.setUseBottomButtons(useBottomButtons);
            more.setReply(root);
            String totlaNum = CommonUtils.getAppContext().getResources().
                    getString(R.string.sub_comment_total_number, String.valueOf(root.getTotalNumber()));
            more.setText(totlaNum);
            // With bottom buttons the following buttons row carries the divider, so the "more" row
            // only gets one when buttons are off.
            if (!useBottomButtons) {
                more.setShowDivider(true);
            }
            viewDataList.add(more);
        }
    }

    /**
     * Only the first child is flagged firstSubComment, and every child gets the root as its reply
     * target.
     */
    private void addChildComments(JsonComment root, List<CommentItem> viewDataList, List<JsonComment> childComments) {
        NullSafety.requireNonNull(root);
        NullSafety.requireNonNull(childComments);
        int i = 0;
        for (JsonComment item : childComments) {
            item.setIsShowBulletin(isShowBulletin);
            CommentItem childViewData = new CommentItem(1, item);

            if (i == 0) {
                childViewData.setFirstSubComment(true);
            } else {
                childViewData.setFirstSubComment(false);
            }
            childViewData.setReply(root);
            viewDataList.add(childViewData);
            i++;
        }
        // With no moreInfo there is no "more" row, so the last child closes the group: the last
        // row added in this method gets the divider and the button setting.
        if (!childComments.isEmpty() && root.getMoreInfo() == null) {
            viewDataList.get(viewDataList.size() - 1).setShowDivider(true);
            viewDataList.get(viewDataList.size() - 1).setUseBottomButtons(useBottomButtons);
        }
    }

    public int getLoadType() {
        return loadType;
    }

    public void setLoadType(int loadType) {
        this.loadType = loadType;
    }

    public Status getStatus() {
        return status;
    }

    public int getStateCode() {
        return stateCode;
    }

    public CommentItem getFilterItem() {
        return filterItem;
    }
}
