/*
 * Data access for stored emotions: insert one, read all, delete one.
 */
package com.sina.weibo.wcff.spannableparse.emotion;

import java.util.List;

public interface EmotionDao {
    void insert(Emotion user);

    List<Emotion> getEmotion();

    void deleteEmotion(Emotion emotion);
}
