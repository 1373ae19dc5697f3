/*
 * Keeps one shared repository bound to the user last passed to getInstance, and reads and writes
 * FeedFlowStruct records through that user's database DAO. A call with a different uid builds a
 * new instance and opens that user's database. Saves store the record under the current user's
 * uid.
 */
package com.sina.weibochaohua.feed.newfeed.refresh;

import android.text.TextUtils;

import com.sina.weibo.wcff.account.model.User;
import com.sina.weibochaohua.sdk.db.DatabaseProvider;
import com.sina.weibochaohua.sdk.db.FeedFlowDao;
import com.sina.weibochaohua.sdk.db.MainDataBase;
import com.sina.weibochaohua.sdk.models.FeedFlowStruct;

public class FlowStructRepository {

	private static FlowStructRepository instance;

	private FeedFlowDao flowDao;

	private static User currentUser;

	public static synchronized FlowStructRepository getInstance(User user) {
		// A null user or empty uid throws before any cached state is read or changed.
		if (user == null || TextUtils.isEmpty(user.getUid()) ) {
			throw new IllegalArgumentException("User null");
		}
		if (instance == null || currentUser == null || !user.getUid().equals(currentUser.getUid())) {
			instance = new FlowStructRepository(user);
			currentUser = user;
		}
		return instance;
	}

	private FlowStructRepository(User user) {

		MainDataBase dataBase = DatabaseProvider.getInstance().openDatabase(user);
		flowDao = dataBase.getFeedFlowDao();
	}

	public FeedFlowStruct getFlowStruct(String uid) {
		return flowDao.findById(uid);
	}

	public void saveFlowStruct(FeedFlowStruct flowStruct) {
		if (flowStruct == null || currentUser == null) {
			return;
		}
		// Any id already on the struct is overwritten with the current uid before saving.
		flowStruct.id = currentUser.getUid();
		flowDao.save(flowStruct);
	}
}
