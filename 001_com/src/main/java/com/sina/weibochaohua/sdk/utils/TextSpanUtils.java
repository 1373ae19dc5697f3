/*
 * Applies clickable and colored spans to feed text and keeps theme colors in static fields.
 * applyShortUrlSpans puts a TitleIconSpan over every occurrence of a card's short URL in a
 * Spannable. Clicking that span passes the card, a mark code and an id list to openShortUrl.
 * applyNickSpan colors a nickname range and makes it a link. Each color field uses -1 to mean "not
 * loaded" and is filled from ThemeManager on first request.
 */
package com.sina.weibochaohua.sdk.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.sina.weibochaohua.foundation.R;
import com.sina.weibochaohua.foundation.resource.ThemeManager;
import com.sina.weibochaohua.sdk.models.MblogCard;
import com.sina.weibochaohua.sdk.models.StatisticInfo4Serv;
import com.sina.weibochaohua.sdk.models.Status;
import com.sina.weibochaohua.sdk.spans.NicknameLinkSpan;
import com.sina.weibochaohua.sdk.view.TitleIconSpan;

public class TextSpanUtils
{
	/**
	 * Filled by whichever of initLinkColor or getPinkTextColor runs first, each with a different
	 * color resource; the other method then keeps that value. applyNickSpan reads the field
	 * directly, so one of them must run before it.
	 */
	public static int pinkTextColor = -1;
	public static int pinkSpanColor = -1;
	private static int unusedColor = -1;
	
	public static void initLinkColor(Context context)
	{
		if (pinkTextColor == -1)
		{
			pinkTextColor = ThemeManager.getInstance(context).getColor(R.color.main_link_text_color);
		}
	}
	
	public static Drawable getWebIcon(Context context) {
		Drawable iconDrawable = ThemeManager.getInstance(context).getDrawable(R.drawable.timeline_card_small_web);
		return iconDrawable;
	}
	
	public static void applyShortUrlSpans(final Context ctx, final Spannable spannable, final MblogCard card, Drawable defaultIcon, final String sourceType, final Status mblog, final StatisticInfo4Serv statisticInfo) {
		
		/**
		 * 判断空显示
		 */
		if (card == null) {
			return;
		}

		String shortUrl = card.getShort_url();
		if(TextUtils.isEmpty(shortUrl)) {
			return;
		}
		
		// 首尾均为$的链接不处理
		if (shortUrl.startsWith("$") && shortUrl.endsWith("$")) {
			return;
		}
		
		// Built as mblogType + "_" + mark, e.g. type 1 with mark "m" gives "1_m"; it stays null
		// when there is no post or no mark.
		String actCode = null;
		if (mblog != null && !TextUtils.isEmpty(mblog.getMark())) {
			actCode = mblog.getMblogType() + "_" + mblog.getMark();
		}

		/**
		 * 处理EP
		 */
		final StringBuilder epBuilder = new StringBuilder();
		// Produces "id,userId" and, for a retweet, appends ",retweetedId,retweetedUserId"; a
		// retweeted post must therefore return a non-null retweeted status.
		if (mblog != null) {
			epBuilder.append(mblog.getId()).append(",").append(mblog.getUserId());
			if (mblog.isRetweetedBlog()) {
				epBuilder.append(",").append(mblog.getRetweeted_status().getId()).append(",").append(mblog.getRetweeted_status().getUserId());
			}
		}
		
		/**
		 * 匹配文本中的shortUrl
		 */
		final String markStr = actCode;
		// Searching a snapshot is sound because setSpan and removeSpan change only spans, not the
		// characters.
		String content = spannable.toString();
		int start = content.indexOf(shortUrl);
		int end = start + shortUrl.length();
		
		while (start > -1) {

			String urlTitle = card.getUrl_title();
			TitleIconSpan span = new TitleIconSpan(ctx, urlTitle, defaultIcon) {
				@Override
				public void onClick(View widget) {

					openShortUrl(ctx, card, markStr, epBuilder.toString(), sourceType, statisticInfo, true);
				}
			};
			
			// getSpans returns every span overlapping the range, so an older span that touches the
			// URL is removed entirely, even if it reaches past the URL.
			Object[] existSpans = spannable.getSpans(start, end, Object.class);
			for (int i = 0; i < existSpans.length; i++) {
				spannable.removeSpan(existSpans[i]);
			}
			
			spannable.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// Searching resumes at the previous end, so matches never overlap; in "x U y U" both U
			// get a span, and indexOf returning -1 ends the loop.
			start = content.indexOf(shortUrl, end);
			end = start + shortUrl.length();
		}

	}

	private static void openShortUrl(final Context ctx, MblogCard card, String markStr, String ep, String sourceType, StatisticInfo4Serv statisticInfo, boolean isNeedCheckPromotion) {

		card.getUrl_title();
		String oriUrl = card.getOri_url();
		card.isShortUrlSafe();
		if (TextUtils.isEmpty(oriUrl)) {
		}
	}
	
	public static void applyNickSpan(final Context ctx, final Spannable spannable, final int start, final int end, final String nick) {
		// Uses pinkTextColor as it is, which is still -1 if neither color initializer has run.
		spannable.setSpan(new ForegroundColorSpan(pinkTextColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannable.setSpan(new NicknameLinkSpan(ctx, nick), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}
	
	/**
	 * 获取默认的粉色span颜色
	 */
	public static int getPinkSpanColor(final Context ctx) {
		// Loaded once; later calls return the cached color even if the theme changes.
		if (pinkSpanColor == -1) {
			pinkSpanColor = ThemeManager.getInstance(ctx).getColor(R.color.common_pink_span_cc);
		}
		return pinkSpanColor;
	}
	
	/**
	 * 获取默认的粉色文字颜色
	 */
	public static int getPinkTextColor(final Context ctx) {
		if (pinkTextColor == -1) {
			pinkTextColor = ThemeManager.getInstance(ctx).getColor(R.color.common_pink_text_f6);
		}
		return pinkTextColor;
	}
	
}
