package com.sina.weibochaohua.sdk.composer;

import android.net.Uri;
import android.os.Bundle;

import com.sina.weibo.router.ContextDelegate;
import com.sina.weibo.router.RouterManager;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.model.BaseJsonModel;
import com.sina.weibo.wcff.utils.LoginUtils;
import com.sina.weibochaohua.foundation.R;
import com.sina.weibochaohua.foundation.router.LoginInterceptor;
import com.sina.weibochaohua.pagecard.MblogCardInfo;
import com.sina.weibochaohua.sdk.models.ForwardListItem;
import com.sina.weibochaohua.sdk.models.JsonComment;
import com.sina.weibochaohua.sdk.models.Status;

public class ComposerLauncher {

	/**
	 * 按bundle中的common_type统一启动发布器的方法
	 * @param bundle 发布器参数
	 */
	public static void launchComposer(PageContext pageContext, Bundle bundle) {
		// getInt gives 0 when common_type is absent, which routes as type 0, the same type the
		// share composer uses.
		int lauchType = bundle.getInt("common_type");
		RouterManager.getInstance().routeToUri(Uri.parse("wbchaohua://composer?composer_launcher_type=" + lauchType)).withBundle(bundle)
				.addInterceptor(new LoginInterceptor("login")).withTransition(R.anim.slide_bottom_in, R.anim.fake)
				.navigate(pageContext);
	}

	/**
	 * 启动分享发布器
	 * @param shareText 分享内容
	 */
	public static void launchShareComposer(PageContext pageContext,
			String shareText) {
		Bundle bundle = new Bundle();
		bundle.putString("blog_content", shareText);
		// The share path stores its title under "navi_title" rather than "titlebar".
		bundle.putString("navi_title", pageContext.getContext().getResources()
				.getString(R.string.composer_share_title));
		bundle.putString("subtitle", LoginUtils.getCurrentUser().getScreen_name());
		RouterManager.getInstance().routeToUri(Uri.parse("wbchaohua://composer?composer_launcher_type=0"))
				.withBundle(bundle).addInterceptor(new LoginInterceptor("login")).withTransition(R.anim.slide_bottom_in, R.anim.fake)
				.navigate(pageContext);
	}

	/**
	 * 启动转发
	 * @param status 被转发的原微博
	 */
	public static void launchForwardComposer(ContextDelegate contextDelegate, Status status) {
		Bundle bundle = new Bundle();
		bundle.putString("titlebar", contextDelegate.getContext().getResources()
				.getString(R.string.composer_forward_title));
		bundle.putString("subtitle", LoginUtils.getCurrentUser().getScreen_name());
		// Preview of the original post: "@name", the HD avatar, the id, the text and the author
		// uid.
		bundle.putString("forward_blog_title", "@" + status.user.getName());
		bundle.putString("forward_blog_pic", status.user.getAvatarHd());
		bundle.putString("forward_blog_id", status.id);
		bundle.putString("forward_blog_content", status.text);
		bundle.putString("forward_blog_uid", status.getUserId());

        RouterManager.getInstance().routeToUri(Uri.parse("wbchaohua://composer?composer_launcher_type=2"))
                .withBundle(bundle)
                .addInterceptor(new LoginInterceptor("login"))
                .withTransition(R.anim.slide_bottom_in, R.anim.fake).navigate(contextDelegate);
	}

	/**
	 * 启动评论，也就是对微博进行评论
	 * @param blog 微博，若未选中被评论对象，默认对此微博进行评论
	 * @param baseJsonModel 选中的被评论对象，只处理转发列表项
	 */
	public static void launchCommentComposer(ContextDelegate contextDelegate, Status blog, BaseJsonModel baseJsonModel) {
		Bundle bundle = new Bundle();
		bundle.putString("titlebar", contextDelegate.getContext().getResources()
				.getString(R.string.composer_comment_title));
		bundle.putString("subtitle", LoginUtils.getCurrentUser().getScreen_name());
        // A given model must be a ForwardListItem; any other type ends the method without
        // launching. With no model, the comment targets the blog itself.
        if (baseJsonModel != null) {
			ForwardListItem listItem = null;
			if (baseJsonModel instanceof ForwardListItem) {
				listItem = (ForwardListItem) baseJsonModel;
			}
			if (listItem == null) {
				return;
			}
			bundle.putString("blog_content", listItem.mForwardUserInfo.getName());
			bundle.putString("comment_blog_id", listItem.mForwardId);
		} else {
			bundle.putString("blog_content", blog.user.getName());
			bundle.putString("comment_blog_id", blog.id);
		}

        RouterManager.getInstance().routeToUri(Uri.parse("wbchaohua://composer?composer_launcher_type=1"))
                .withBundle(bundle)
                .addInterceptor(new LoginInterceptor("login"))
                .withTransition(R.anim.slide_bottom_in, R.anim.fake).navigate(contextDelegate);
    }

	/**
	 * 回复评论
	 * @param blog          被评论的微博
	 * @param baseJsonModel 被回复的评论或转发列表项
	 */
	public static void launchReplyComposer(PageContext pageContext, Status blog, BaseJsonModel baseJsonModel) {
		Bundle bundle = new Bundle();
		JsonComment jsonComment = null;
		ForwardListItem listItem = null;
		// A JsonComment gives the hint "<reply text>@name" and cid = cmtid. A ForwardListItem uses
		// the forwarder's name and its forward id. Anything else, null included, returns early.
		if (baseJsonModel instanceof  JsonComment){
			jsonComment = (JsonComment) baseJsonModel;
		} else if (baseJsonModel instanceof  ForwardListItem) {
			listItem = (ForwardListItem) baseJsonModel;
		}
		if (jsonComment == null && listItem == null) {
			return;
		}
		if (jsonComment != null) {
			bundle.putString("hint", pageContext.getContext().getResources()
					.getString(R.string.composer_reply_comment_str) + "@" + jsonComment.user.getName());
			bundle.putString("cid", jsonComment.cmtid);
		} else {
			bundle.putString("hint", pageContext.getContext().getResources()
					.getString(R.string.composer_reply_comment_str) + "@" + listItem.mForwardUserInfo.getName());
			bundle.putString("cid", listItem.mForwardId);
		}

		bundle.putString("titlebar", pageContext.getContext().getResources()
				.getString(R.string.composer_forcomment_title));
		bundle.putString("subtitle", LoginUtils.getCurrentUser().getScreen_name());
		// The blog id always comes from the outer status, whichever model supplied cid.
		bundle.putString("comment_blog_id", blog.id);

        RouterManager.getInstance().routeToUri(Uri.parse("wbchaohua://composer?composer_launcher_type=3"))
                .withBundle(bundle)
                .addInterceptor(new LoginInterceptor("login"))
                .withTransition(R.anim.slide_bottom_in, R.anim.fake).navigate(pageContext);
    }

	/**
	 * 回复评论，针对评论
	 * @param blog 被回复的评论
	 */
	public static void launchCommentReplyComposer(ContextDelegate contextDelegate, Status blog) {
		Bundle bundle = new Bundle();
		// Replies only to a status that is a comment and has page_info. comment_blog_id then comes
		// from page_info.object_id instead of the status id.
		if(blog == null || !blog.isComment() || blog.page_info == null){
			return;
		}

		bundle.putString("hint", contextDelegate.getContext().getResources()
				.getString(R.string.composer_reply_comment_str) + "@" + blog.user.getName());
		bundle.putString("cid", blog.id);
		bundle.putString("titlebar", contextDelegate.getContext().getResources()
				.getString(R.string.composer_forcomment_title));
		bundle.putString("subtitle", LoginUtils.getCurrentUser().getScreen_name());
		bundle.putString("comment_blog_id", blog.page_info.object_id);

        RouterManager.getInstance().routeToUri(Uri.parse("wbchaohua://composer?composer_launcher_type=3"))
                .withBundle(bundle)
                .addInterceptor(new LoginInterceptor("login"))
                .withTransition(R.anim.slide_bottom_in, R.anim.fake).navigate(contextDelegate);
	}

	/**
	 * 转发微博，以选中评论或转发列表项的内容作为转发内容
	 * @param blog 被转发的微博
	 */
	public static void launchForwardCommentComposer(PageContext pageContext, Status blog, BaseJsonModel baseJsonModel) {
		Bundle bundle = new Bundle();
		JsonComment jsonComment = null;
		ForwardListItem listItem = null;
		if (baseJsonModel instanceof  JsonComment){
			jsonComment = (JsonComment) baseJsonModel;
		} else if (baseJsonModel instanceof  ForwardListItem) {
			listItem = (ForwardListItem) baseJsonModel;
		}
		if (jsonComment == null && listItem == null) {
			return;
		}
		if (jsonComment != null) {
			// Prefills the text as "//@name:content"; for example, user A with content "hi" gives
			// "//@A:hi".
			bundle.putString("blog_content", "//@"
					+ jsonComment.user.getName()
					+ ":" + jsonComment.content);
			bundle.putString("cid", jsonComment.cmtid);
		} else {
			bundle.putString("blog_content", "//@"
					+ listItem.mForwardUserInfo.getName()
					+ ":" + listItem.mForwardContent);
			bundle.putString("cid", listItem.mForwardId);
		}
		bundle.putString("titlebar", pageContext.getContext().getResources()
				.getString(R.string.composer_forward_title));
		bundle.putString("subtitle", LoginUtils.getCurrentUser().getScreen_name());
		// These preview fields describe the outer status, while cid names the selected item.
		bundle.putString("forward_blog_title", "@" + blog.user.getName());
		bundle.putString("forward_blog_pic", blog.user.getAvatarHd());
		bundle.putString("forward_blog_id", blog.id);
		bundle.putString("forward_blog_content", blog.text);
		bundle.putString("forward_blog_uid", blog.getUserId());

        RouterManager.getInstance().routeToUri(Uri.parse("wbchaohua://composer?composer_launcher_type=2"))
                .withBundle(bundle)
                .addInterceptor(new LoginInterceptor("login"))
                .withTransition(R.anim.slide_bottom_in, R.anim.fake).navigate(pageContext);
    }

	/**
	 * 转发评论，将评论内容作为转发内容，评论所属的卡片作为原微博显示
	 * @param blog 被回复的评论
	 */
	public static void launchCommentForwardComposer(ContextDelegate contextDelegate, Status blog) {
		Bundle bundle = new Bundle();
		if(blog == null || !blog.isComment()){
			return;
		}

		// Quotes the comment's reply_original_text instead of its text.
		bundle.putString("blog_content", "//@"
				+ blog.user.getName()
				+ ":" + blog.reply_original_text);

		bundle.putString("cid", blog.id);

		bundle.putString("titlebar", contextDelegate.getContext().getResources()
				.getString(R.string.composer_forward_title));
		bundle.putString("subtitle", LoginUtils.getCurrentUser().getScreen_name());
		MblogCardInfo mblogCardInfo = blog.page_info;
        // When page_info is null the forward_blog_* preview keys are left out, but navigation
        // still happens. No forward_blog_uid is set on this path.
        if (mblogCardInfo != null) {
		    bundle.putString("forward_blog_title", "@" + mblogCardInfo.content1);
		    bundle.putString("forward_blog_pic", mblogCardInfo.page_pic);
		    bundle.putString("forward_blog_id", mblogCardInfo.object_id);
		    bundle.putString("forward_blog_content", mblogCardInfo.content2);
        }

        RouterManager.getInstance().routeToUri(Uri.parse("wbchaohua://composer?composer_launcher_type=2"))
                .withBundle(bundle)
                .addInterceptor(new LoginInterceptor("login"))
                .withTransition(R.anim.slide_bottom_in, R.anim.fake).navigate(contextDelegate);
	}
}
