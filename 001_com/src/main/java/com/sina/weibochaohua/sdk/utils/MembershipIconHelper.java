/*
 * Chooses membership icon and background drawables from a user's member type and rank.
 * isMemberType and isMember decide membership. getMemberIconRes and getMemberBgRes map ranks 1
 * through 7 to level drawables and use a default for every other rank. setUserMemberIcon combines
 * these to set an ImageView background, reading the rank and type from the shared static
 * currentUserInfo rather than from the user passed in. getInstance creates the single instance on
 * its first call.
 */
package com.sina.weibochaohua.sdk.utils;

import android.widget.ImageView;

import com.sina.weibo.wcff.account.model.Icon;
import com.sina.weibo.wcff.account.model.JsonUserInfo;
import com.sina.weibochaohua.foundation.R;
import com.sina.weibochaohua.foundation.resource.ThemeManager;

import java.util.List;

public class MembershipIconHelper {

	private static JsonUserInfo currentUserInfo;
	private static MembershipIconHelper instance;

	public static MembershipIconHelper getInstance() {
		if (instance == null) {
			instance = new MembershipIconHelper();
		}
		return instance;
	}

	public interface IconBitmapCallback {

	}

	/**
	 * Acts only when the given user has a null or empty icon list; otherwise the view is left
	 * untouched. The background is based on currentUserInfo: a member with a positive rank
	 * resource gets that level's background, and every other case, including a null
	 * currentUserInfo, gets the expired background.
	 */
	public void setUserMemberIcon(final ImageView membershipIcon,
			JsonUserInfo userInfo, IconBitmapCallback iSetImageBitmapCallback) {
		if (userInfo == null) {
			return;
		}

		List<Icon> userMemberIcons = userInfo.getIcons();
		if (userMemberIcons == null || userMemberIcons.size() <= 0) {
			// Stays -1 when there is no current user, which fails the > 0 test below and forces
			// the expired background.
			int userMemberBackground = -1;
			if (currentUserInfo != null) {
				userMemberBackground = MembershipIconHelper
						.getMemberBgRes(currentUserInfo.getMbrank());
			}

			boolean isMember = isMember(currentUserInfo);
			if (membershipIcon != null) {
				if (isMember && userMemberBackground > 0) {
					membershipIcon.setBackgroundDrawable(ThemeManager
							.getDefaultInstance().getDrawable(
									userMemberBackground));
				} else {
					membershipIcon
							.setBackgroundDrawable(ThemeManager
									.getDefaultInstance()
									.getDrawable(
											R.drawable.userinfo_membership_expired_bg));
				}
			}
		}
	}

	public static final String[] weatherIconNames = new String[] { "A_tq_zsbs_01", "A_tq_zsbs_02", "A_tq_zsbs_03",
			"A_tq_zsbs_04", "A_tq_zsbs_05", "A_tq_zsbs_06", "A_tq_zsbs_07", "A_tq_zsbs_08", "A_tq_zsbs_09",
			"A_tq_zsbs_10", "A_tq_zsbs_11", "A_tq_zsbs_12", "A_tq_zsbs_13", "A_tq_wbzd_01", "A_tq_zsbs_15",
			"A_tq_zsbs_16", "A_tq_zsbs_17", "A_tq_zsbs_18", "A_tq_zsbs_20", "A_tq_thcvr", "A_tq_fmsd", "A_tq_zsmb_01",
			" A_tq_zdyly", "A_tq_sxdhk", "AXF_popup_vippay", "XF_topalert_vippay", "tq_txgj_01", "tq_txgj_02",
			"tq_txgj_03", "tq_txgj_04" };

	public JsonUserInfo getCurrentUserInfo() {
		return currentUserInfo;
	}

	/**
	 * True for any positive type except 2: for example 1 gives true, 2 gives false, 3 gives true,
	 * and 0 or -5 gives false.
	 */
	public static boolean isMemberType(int member_type) {
		if (member_type > 0 && member_type != 0 && member_type != 2) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isMember(JsonUserInfo userInfo) {
		if (userInfo == null) {
			return false;
		}

		int member_type = userInfo.getMbtype();
		return isMemberType(member_type);
	}

	/**
	 * Ranks 1 to 7 get their level icon; any other value, such as 0 or 8, gets the generic
	 * membership icon.
	 */
	public static int getMemberIconRes(int member_rank) {
		int memberIconResource;
		switch (member_rank) {
		case 1:
			memberIconResource = R.drawable.common_icon_membership_level1;
			break;
		case 2:
			memberIconResource = R.drawable.common_icon_membership_level2;
			break;
		case 3:
			memberIconResource = R.drawable.common_icon_membership_level3;
			break;
		case 4:
			memberIconResource = R.drawable.common_icon_membership_level4;
			break;
		case 5:
			memberIconResource = R.drawable.common_icon_membership_level5;
			break;
		case 6:
			memberIconResource = R.drawable.common_icon_membership_level6;
			break;
		case 7:
			memberIconResource = R.drawable.common_icon_membership_level7;
			break;
		default:
			memberIconResource = R.drawable.common_icon_membership;
			break;
		}
		return memberIconResource;
	}

	/**
	 * Uses the same rank mapping as getMemberIconRes: rank 0 or 8, for example, falls to the plain
	 * membership background.
	 */
	public static int getMemberBgRes(int member_rank) {
		int backgroundRes;
		switch (member_rank) {
		case 1:
			backgroundRes = R.drawable.userinfo_membership_level1_bg;
			break;
		case 2:
			backgroundRes = R.drawable.userinfo_membership_level2_bg;
			break;
		case 3:
			backgroundRes = R.drawable.userinfo_membership_level3_bg;
			break;
		case 4:
			backgroundRes = R.drawable.userinfo_membership_level4_bg;
			break;
		case 5:
			backgroundRes = R.drawable.userinfo_membership_level5_bg;
			break;
		case 6:
			backgroundRes = R.drawable.userinfo_membership_level6_bg;
			break;
		case 7:
			backgroundRes = R.drawable.userinfo_membership_level7_bg;
			break;
		default:
			backgroundRes = R.drawable.userinfo_membership_bg;
			break;
		}
		return backgroundRes;
	}
}
