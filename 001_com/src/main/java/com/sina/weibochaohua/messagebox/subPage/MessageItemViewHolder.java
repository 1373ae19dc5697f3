/*
 * Binds one message-box entry (an MbRequestResultItem) to a row: avatar, linked title and content
 * text, an optional right-side picture or label, the user's own comment, a short time, a tag label
 * and a reply button. The constructor looks up every child view once, then bindData is called for
 * each position the row shows. For each optional part it sets visibility in both branches, so a
 * reused row does not keep the previous item's state. The click listeners it installs open the
 * avatar scheme or start the reply composer, and formatTime turns the server timestamp into a
 * short display string.
 */
package com.sina.weibochaohua.messagebox.subPage;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.weibo.wcff.account.model.JsonUserInfo;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.image.ImageManager;
import com.sina.weibo.wcff.utils.SchemeHelper;
import com.sina.weibochaohua.message.R;
import com.sina.weibochaohua.messagebox.adapter.MbListAdapter;
import com.sina.weibochaohua.messagebox.commonview.BaseViewHolder;
import com.sina.weibochaohua.messagebox.commonview.MessageTextView;
import com.sina.weibochaohua.messagebox.model.MbRequestResultItem;
import com.sina.weibochaohua.sdk.composer.ComposerLauncher;
import com.sina.weibochaohua.sdk.models.JsonComment;
import com.sina.weibochaohua.sdk.models.Status;
import com.sina.weibochaohua.sdk.utils.StatusSpanUtils;
import com.sina.weibochaohua.sdk.view.LinkMovementHelper;
import com.sina.weibochaohua.widget.rounded.RoundedImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 每个条目的ViewHolder
 */

public class MessageItemViewHolder extends BaseViewHolder {

    private View itemView;//布局View
    private Context context;
    private RoundedImageView avatarView;//左侧头像
    private TextView titleView;//头部的标题
    private MessageTextView contentView;//中间部分的内容信息
    private TextView myCommentView;//我的评论
    private ImageView rightImage;//右侧图片
    private TextView rightText;//右侧文字图标
    private TextView createTimeView;//创建时间
    private TextView superTopicView;//超话名
    private TextView replyView;//回复按钮
    /**
     * Holds the reply scheme of the item bound last; it only decides whether the reply button is
     * shown.
     */
    private String replyScheme;
    private View dividerView;//分割线

    private MbListAdapter adapter;//信息列表的适配器
    /**
     * Rebuilt on each bind that shows a reply button; the reply click listener reads this field at
     * click time, so it refers to the item bound most recently.
     */
    private Status status;

    /**
     * The context is also cast to PageContext when reply is tapped, so it must implement
     * PageContext whenever an item carries a reply scheme.
     */
    public MessageItemViewHolder(View itemView, Context context, MbListAdapter adapter) {
        super(itemView);
        this.context = context;
        this.adapter = adapter;
        this.itemView = itemView;
        initViews();

    }

    /**
     * Runs once per holder; every later bind reuses these references, and the cast on
     * middle_content_tv requires that view to be a MessageTextView in the layout.
     */
    private void initViews() {
        avatarView = (RoundedImageView) itemView.findViewById(R.id.left_iv);
        rightImage = (ImageView) itemView.findViewById(R.id.right_iv);
        rightText = (TextView) itemView.findViewById(R.id.right_tv);
        titleView = (TextView) itemView.findViewById(R.id.title_tv);
        contentView = (MessageTextView) itemView.findViewById(R.id.middle_content_tv);
        myCommentView = (TextView) itemView.findViewById(R.id.my_comment_tv);
        createTimeView = (TextView) itemView.findViewById(R.id.create_time_tv);
        superTopicView = (TextView) itemView.findViewById(R.id.super_topic_name_tv);
        replyView = (TextView) itemView.findViewById(R.id.reply_tv);
        dividerView = itemView.findViewById(R.id.divider_line);
    }

    public void bindData(final MbRequestResultItem mbRequestResultItem, int position) {

        //分割线,最后一个条目的时候，不显示分割线
        if (position >= adapter.getItemCount() - 1) {
            dividerView.setVisibility(View.GONE);
        } else {
            dividerView.setVisibility(View.VISIBLE);
        }

        //左侧头像，分方形和圆形
        if (mbRequestResultItem.title_avatar_type != 0) {
            if (mbRequestResultItem.title_avatar_type == 1) {//方形
                avatarView.setCornerRadius(15.0F);
            }
        }
        ImageManager.builder(context).load(mbRequestResultItem.title_avatar_pic).into(avatarView);
        // A new listener is set on every bind so it captures the scheme of the item now shown, not
        // one from an earlier bind of this row.
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SchemeHelper.openScheme((Context) context, mbRequestResultItem.title_avatar_scheme);
            }
        });

        //右侧是图片还是文字
        if (mbRequestResultItem.addition_content_pic_url == null || //空
                mbRequestResultItem.addition_content_pic_url.length() == 0) { //空字符串
            if (mbRequestResultItem.addition_content_title == null) { //空
                rightText.setVisibility(View.GONE);
                rightImage.setVisibility(View.GONE);
            } else {
                rightText.setVisibility(View.VISIBLE);
                rightImage.setVisibility(View.GONE);
                rightText.setText(mbRequestResultItem.addition_content_title);
            }
        } else { //图片
            rightImage.setVisibility(View.VISIBLE);
            rightText.setVisibility(View.GONE);
            ImageManager.builder(context).load(mbRequestResultItem.addition_content_pic_url).into(rightImage);
        }
        //标题部分
        final SpannableStringBuilder titleBuilder = StatusSpanUtils.buildCardText(context, titleView,
                mbRequestResultItem.title_url_struct, mbRequestResultItem.title_text);
        StatusSpanUtils.applySpansWithCards(context, titleBuilder, null, null, null, null);
        titleView.setText(titleBuilder);
        titleView.setMovementMethod(LinkMovementMethod.getInstance());
        //中间第二行
        if (mbRequestResultItem.content_text.length() != 0) {
            contentView.setVisibility(View.VISIBLE);
            final SpannableStringBuilder contentBuilder = StatusSpanUtils.buildCardText(context, contentView,
                    mbRequestResultItem.content_url_struct, mbRequestResultItem.content_text);
            StatusSpanUtils.applySpansWithCards(context, contentBuilder, null, null, null, null);
            contentView.setText(contentBuilder);
            // Content uses LinkMovementHelper rather than the framework LinkMovementMethod used
            // for the title, and disables focus and long-click on the text.
            contentView.setMovementMethod(LinkMovementHelper.getInstance());
            contentView.setFocusable(false);
            contentView.setLongClickable(false);
            contentView.setDispatchToParent(true);
        } else {
            contentView.setVisibility(View.GONE);
        }

        //我的评论位置的信息显示
        if (mbRequestResultItem.content_own_text.length() != 0) {
            myCommentView.setVisibility(View.VISIBLE);
            myCommentView.setText(mbRequestResultItem.content_own_text);
        } else {
            myCommentView.setVisibility(View.GONE);
        }
        //创建时间戳
        createTimeView.setText(formatTime(mbRequestResultItem.created_at));
        //超话标签
        if (mbRequestResultItem.tag != null) {
            superTopicView.setVisibility(View.VISIBLE);
            superTopicView.setText(mbRequestResultItem.tag);
        } else {
            superTopicView.setVisibility(View.GONE);
        }

        // The scheme string only decides visibility; the composer receives the Status and
        // JsonComment built below, which carry only the status id, the comment id and the screen
        // name.
        replyScheme = mbRequestResultItem.addition_content_reply_scheme;
        //回复 按钮
        if (replyScheme == null || replyScheme.length() == 0) {
            replyView.setVisibility(View.GONE);
        } else {
            replyView.setVisibility(View.VISIBLE);
            status = new Status();
            status.setId(mbRequestResultItem.statusId);
            final JsonComment selectedItem = new JsonComment();
            selectedItem.cmtid = mbRequestResultItem.contentId;
            JsonUserInfo userInfo = new JsonUserInfo();
            userInfo.name = mbRequestResultItem.screen_name;
            selectedItem.user = userInfo;
            replyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ComposerLauncher.launchReplyComposer((PageContext) context,status,selectedItem);
                }
            });
        }

    }

    /**
     * Parses the server string with a fixed English pattern. On ParseException date stays null and
     * the method returns null. Otherwise it reformats the date in the device's default time zone
     * as yyyy-MM-dd HH:mm:ss and cuts it down to HH:mm for today or MM-dd for any other day.
     */
    private String formatTime(String needFormatTime) {

        String temFormatTime = null;
        Date date = null;
        try {
            //月份必须是英文！！英文！！
            SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US);
            date = sdf.parse(needFormatTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        if (date != null) {
            temFormatTime = sdf.format(date);
            //当前时间
            String nowTime = sdf.format(new Date());
            //判断条目时间是不是同一天
            if (temFormatTime.substring(0, 10).equals(nowTime.substring(0, 10))) {
                // Characters 11 to 15 are HH:mm; for example "... 08:30:15" gives "08:30". The
                // else branch takes characters 5 to 9, which are MM-dd.
                temFormatTime = (String) temFormatTime.substring(11, 16);
            } else {//不是同一天,就显示***月***日
                temFormatTime = (String) temFormatTime.substring(5, 10);
            }
        }
        return temFormatTime;
    }

}
