/*
 * Database type exposing the emotion DAO; NAME holds the string "emotion".
 */
package com.sina.weibo.wcff.spannableparse.emotion;

import com.sina.weibo.wcff.db.AppDatabase;

public abstract class EmotionDataBase extends AppDatabase {
    public static final String NAME = "emotion";

    public abstract EmotionDao getEmotionDao();
}
