/*
 * Keeps a process-wide emoticon table: a built-in list, extended with emotions from cached remote
 * packages, plus an index from bracket-stripped names to Emotion objects. install builds the list,
 * then indexes it, then merges the cached packages. That order matters because the merge checks
 * the index to skip names that are already present. getEmotionByName installs everything on first
 * use and strips square brackets from the query, so "[name]" and "name" resolve to the same entry.
 * reInstall clears both static fields and repeats the whole build.
 */
package com.sina.weibo.wcff.spannableparse.emotion;

import android.text.TextUtils;

import com.sina.weibo.wcff.R;
import com.sina.weibo.wcff.bootstrap.AppBootstrap;
import com.sina.weibo.wcff.storage.StorageManager;

import java.util.ArrayList;
import java.util.HashMap;

public class EmotionLocalSource {

    /**
     * Ordered list: built-in entries come first, in the order initEmotion adds them, then any
     * remote emotions appended by initRemoteEmotion. getLocalEmotion returns this same object, so
     * callers see later appends.
     */
    private static ArrayList<Emotion> emotions;
    /**
     * Keys are names with every "[" and "]" removed. The chs name and a non-empty cht name both
     * map to the same Emotion, and a later put under an existing key replaces the earlier value.
     */
    private static HashMap<String, Emotion> emotionAnalysis;

    public static void install() {
        // A non-null list counts as installed. If getLocalEmotion built the list first, install
        // returns here and the remote merge does not run.
        if (emotions == null) {
            initEmotion();
            addAnalysis();
            // Must follow addAnalysis, because the merge calls emotionAnalysis.containsKey.
            // Without the index that call throws, the catch swallows the exception, and nothing is
            // merged.
            initRemoteEmotion();
        }
    }

    /**
     * Drops both structures and rebuilds all three steps. Callers still holding the list from an
     * earlier getLocalEmotion keep the old object, not the new one.
     */
    public static synchronized void reInstall() {
        emotions = null;
        emotionAnalysis = null;
        install();
    }

    /**
     * Builds only the built-in list and its index when nothing exists yet. Remote packages are
     * merged only through install.
     */
    public static synchronized ArrayList<Emotion> getLocalEmotion() {
        if (emotions == null) {
            initEmotion();
            addAnalysis();
        }
        return emotions;
    }

    /**
     * Rebuilds the whole index from the current list. For example, chs "可爱" with cht "可愛" yields
     * two keys pointing to one Emotion, while an entry whose cht is "" gets only its chs key.
     */
    private static void addAnalysis() {
        emotionAnalysis = new HashMap<String, Emotion>();
        for (Emotion emotion : emotions) {
            String chsName = emotion.getChsName();
            // The chs name is read without a null check. Every built-in entry passes a non-null
            // chs string.
            emotionAnalysis.put(chsName.replace("[", "").replace("]", ""), emotion);
            if (!TextUtils.isEmpty(emotion.getChtName())) {
                emotionAnalysis.put(emotion.getChtName().replace("[", "").replace("]", ""), emotion);
            }
        }
    }

    /**
     * Incremental form used during the remote merge. It creates the map if none exists yet and
     * adds the chs key and, when present, the cht key for a single emotion.
     */
    private static void addAnalysis(Emotion emotion) {
        if (emotionAnalysis == null) {
            emotionAnalysis = new HashMap<String, Emotion>();
        }
        String chsName = emotion.getChsName().replace("[", "").replace("]", "");
        emotionAnalysis.put(chsName, emotion);
        if (!TextUtils.isEmpty(emotion.getChtName())) {
            String chtName = emotion.getChtName().replace("[", "").replace("]", "");
            emotionAnalysis.put(chtName, emotion);
        }
    }

    /**
     * Returns null for null or empty input, without triggering any build. Otherwise "[微笑]" becomes
     * key "微笑" and resolves to the built-in entry, while an unknown name yields null.
     */
    public static synchronized Emotion getEmotionByName(String name) {
        Emotion emotion = null;
        if (!TextUtils.isEmpty(name)) {
            // Only the index is checked here, so a missing index triggers a full install even when
            // the list already exists.
            if (emotionAnalysis == null) {
                install();
            }
            String key = name.replace("[", "").replace("]", "");
            emotion = emotionAnalysis.get(key);
        }
        return emotion;
    }

    /**
     * Reads a cached object stored under "wcffemotion"/"remoteEmotion" with the KEEP strategy,
     * using EmotionPackage's class loader to deserialize it, and casts it unchecked to a package
     * list. Any exception, such as a missing cache or a wrong type, ends the merge silently and
     * keeps whatever emotions were already appended.
     */
    private static void initRemoteEmotion() {
        StorageManager storageManager = AppBootstrap.getInstance().getService(StorageManager.class);
        try {
            ArrayList<EmotionPackage> remotePackages = (ArrayList<EmotionPackage>) storageManager.readCacheObject("wcffemotion", "remoteEmotion", StorageManager.STRATEGY.KEEP, EmotionPackage.class.getClassLoader());
            if (remotePackages != null && remotePackages.size() > 0) {
                for (EmotionPackage emotionPackage : remotePackages) {
                    // Skips null packages and packages with no emotions.
                    if (emotionPackage == null || emotionPackage.getEmotions() == null || emotionPackage.getEmotions().size() <= 0) {
                        continue;
                    }
                    for (Emotion emotion : emotionPackage.getEmotions()) {
                        // Duplicates are detected by chs name only, against an index that already
                        // includes remote emotions added earlier in this loop, so the first
                        // package carrying a name wins. Emotions with an empty chs name are
                        // dropped. A kept emotion's cht key is then put without a check and
                        // replaces any existing entry under that name.
                        if (!TextUtils.isEmpty(emotion.getChsName()) && !emotionAnalysis.containsKey(emotion.getChsName().replace("[", "").replace("]", ""))) {
                            emotions.add(emotion);
                            addAnalysis(emotion);
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Replaces the list with a fresh one holding the fixed built-in set. Each entry takes a chs
     * name, a cht name ("" where none is given), an empty third string and a drawable resource id.
     * The add order here is the list order callers see.
     */
    private static void initEmotion() {
        emotions = new ArrayList<Emotion>();
        emotions.add(new Emotion("微笑", "微笑", "", R.drawable.d_hehe));
        emotions.add(new Emotion("可爱", "可愛", "", R.drawable.d_keai));
        emotions.add(new Emotion("太开心", "太開心", "", R.drawable.d_taikaixin));
        emotions.add(new Emotion("鼓掌", "鼓掌", "", R.drawable.d_guzhang));
        emotions.add(new Emotion("嘻嘻", "", "", R.drawable.d_xixi));
        emotions.add(new Emotion("哈哈", "", "", R.drawable.d_haha));
        emotions.add(new Emotion("笑cry", "", "", R.drawable.d_xiaoku));
        emotions.add(new Emotion("挤眼", "擠眼", "", R.drawable.d_jiyan));
        emotions.add(new Emotion("馋嘴", "饞嘴", "", R.drawable.d_chanzui));
        emotions.add(new Emotion("黑线", "黑線", "", R.drawable.d_heixian));
        emotions.add(new Emotion("汗", "", "", R.drawable.d_han));
        emotions.add(new Emotion("挖鼻", "", "", R.drawable.d_wabishi));
        emotions.add(new Emotion("哼", "", "", R.drawable.d_heng));
        emotions.add(new Emotion("怒", "", "", R.drawable.d_nu));
        emotions.add(new Emotion("委屈", "", "", R.drawable.d_weiqu));
        emotions.add(new Emotion("可怜", "可憐", "", R.drawable.d_kelian));
        emotions.add(new Emotion("失望", "", "", R.drawable.d_shiwang));
        emotions.add(new Emotion("悲伤", "悲傷", "", R.drawable.d_beishang));
        emotions.add(new Emotion("泪", "淚", "", R.drawable.d_lei));
        emotions.add(new Emotion("允悲", "", "", R.drawable.d_yunbei));
        emotions.add(new Emotion("害羞", "", "", R.drawable.d_haixiu));
        emotions.add(new Emotion("污", "", "", R.drawable.d_wu));
        emotions.add(new Emotion("爱你", "愛你", "", R.drawable.d_aini));
        emotions.add(new Emotion("亲亲", "親親", "", R.drawable.d_qinqin));
        emotions.add(new Emotion("色", "", "", R.drawable.d_huaxin));
        emotions.add(new Emotion("舔屏", "", "", R.drawable.d_tian));
        emotions.add(new Emotion("憧憬", "憧憬", "", R.drawable.d_xingxingyan));
        emotions.add(new Emotion("doge", "", "", R.drawable.d_doge));
        emotions.add(new Emotion("喵喵", "", "", R.drawable.d_miao));
        emotions.add(new Emotion("二哈", "", "", R.drawable.d_erha));
        emotions.add(new Emotion("坏笑", "壞笑", "", R.drawable.d_huaixiao));
        emotions.add(new Emotion("阴险", "", "", R.drawable.d_yinxian));
        emotions.add(new Emotion("笑而不语", "笑而不語", "", R.drawable.d_heiheihei));
        emotions.add(new Emotion("偷笑", "", "", R.drawable.d_touxiao));
        emotions.add(new Emotion("酷", "", "", R.drawable.d_ku));
        emotions.add(new Emotion("并不简单", "並不簡單", "", R.drawable.d_bingbujiandan));
        emotions.add(new Emotion("思考", "", "", R.drawable.d_sikao));
        emotions.add(new Emotion("疑问", "疑問", "", R.drawable.d_yiwen));
        emotions.add(new Emotion("费解", "費解", "", R.drawable.d_feijie));
        emotions.add(new Emotion("晕", "暈", "", R.drawable.d_yun));
        emotions.add(new Emotion("衰", "", "", R.drawable.d_shuai));
        emotions.add(new Emotion("骷髅", "骷髏", "", R.drawable.d_kulou));
        emotions.add(new Emotion("嘘", "噓", "", R.drawable.d_xu));
        emotions.add(new Emotion("闭嘴", "閉嘴", "", R.drawable.d_bizui));
        emotions.add(new Emotion("傻眼", "", "", R.drawable.d_shayan));
        emotions.add(new Emotion("吃惊", "吃驚", "", R.drawable.d_chijing));
        emotions.add(new Emotion("吐", "", "", R.drawable.d_tu));
        emotions.add(new Emotion("感冒", "", "", R.drawable.d_ganmao));
        emotions.add(new Emotion("生病", "", "", R.drawable.d_shengbing));
        emotions.add(new Emotion("拜拜", "", "", R.drawable.d_baibai));
        emotions.add(new Emotion("鄙视", "鄙視", "", R.drawable.d_bishi));
        emotions.add(new Emotion("白眼", "白眼", "", R.drawable.d_landelini));
        emotions.add(new Emotion("左哼哼", "", "", R.drawable.d_zuohengheng));
        emotions.add(new Emotion("右哼哼", "", "", R.drawable.d_youhengheng));
        emotions.add(new Emotion("抓狂", "", "", R.drawable.d_zhuakuang));
        emotions.add(new Emotion("怒骂", "怒罵", "", R.drawable.d_numa));
        emotions.add(new Emotion("打脸", "打臉", "", R.drawable.d_dalian));
        emotions.add(new Emotion("顶", "頂", "", R.drawable.d_ding));
        emotions.add(new Emotion("互粉", "", "", R.drawable.f_hufen));
        emotions.add(new Emotion("钱", "錢", "", R.drawable.d_qian));
        emotions.add(new Emotion("哈欠", "哈欠", "", R.drawable.d_dahaqi));
        emotions.add(new Emotion("困", "", "", R.drawable.d_kun));
        emotions.add(new Emotion("睡", "睡", "", R.drawable.d_shuijiao));
        emotions.add(new Emotion("吃瓜", "吃瓜", "", R.drawable.d_chigua));
        emotions.add(new Emotion("抱抱", "", "", R.drawable.d_baobao));
        emotions.add(new Emotion("摊手", "攤手", "", R.drawable.d_tanshou));
        emotions.add(new Emotion("跪了", "跪了", "", R.drawable.d_guile));
        emotions.add(new Emotion("心", "", "", R.drawable.l_xin));
        emotions.add(new Emotion("伤心", "傷心", "", R.drawable.l_shangxin));
        emotions.add(new Emotion("鲜花", "鮮花", "", R.drawable.w_xianhua));
        emotions.add(new Emotion("男孩儿", "", "", R.drawable.d_nanhaier));
        emotions.add(new Emotion("女孩儿", "", "", R.drawable.d_nvhaier));
        emotions.add(new Emotion("握手", "", "", R.drawable.h_woshou));
        emotions.add(new Emotion("作揖", "作揖", "", R.drawable.h_zuoyi));
        emotions.add(new Emotion("赞", "贊", "", R.drawable.h_zan));
        emotions.add(new Emotion("耶", "", "", R.drawable.h_ye));
        emotions.add(new Emotion("good", "", "", R.drawable.h_good));
        emotions.add(new Emotion("弱", "", "", R.drawable.h_ruo));
        emotions.add(new Emotion("NO", "NO", "", R.drawable.h_buyao));
        emotions.add(new Emotion("ok", "", "", R.drawable.h_ok));
        emotions.add(new Emotion("haha", "", "", R.drawable.h_haha));
        emotions.add(new Emotion("来", "來", "", R.drawable.h_lai));
        emotions.add(new Emotion("拳头", "拳頭", "", R.drawable.h_quantou));
        emotions.add(new Emotion("加油", "", "", R.drawable.h_jiayou));
        emotions.add(new Emotion("熊猫", "熊貓", "", R.drawable.d_xiongmao));
        emotions.add(new Emotion("兔子", "兔子", "", R.drawable.d_tuzi));
        emotions.add(new Emotion("猪头", "豬頭", "", R.drawable.d_zhutou));
        emotions.add(new Emotion("草泥马", "草泥馬", "", R.drawable.d_shenshou));
        emotions.add(new Emotion("奥特曼", "奧特曼", "", R.drawable.d_aoteman));
        emotions.add(new Emotion("太阳", "太陽", "", R.drawable.w_taiyang));
        emotions.add(new Emotion("月亮", "", "", R.drawable.w_yueliang));
        emotions.add(new Emotion("浮云", "浮雲", "", R.drawable.w_fuyun));
        emotions.add(new Emotion("下雨", "", "", R.drawable.w_xiayu));
        emotions.add(new Emotion("沙尘暴", "沙塵暴", "", R.drawable.w_shachenbao));
        emotions.add(new Emotion("微风", "微風", "", R.drawable.w_weifeng));
        emotions.add(new Emotion("围观", "圍觀", "", R.drawable.o_weiguan));
        emotions.add(new Emotion("飞机", "飛機", "", R.drawable.o_feiji));
        emotions.add(new Emotion("照相机", "", "", R.drawable.o_zhaoxiangji));
        emotions.add(new Emotion("话筒", "話筒", "", R.drawable.o_huatong));
        emotions.add(new Emotion("音乐", "音樂", "", R.drawable.o_yinyue));
        emotions.add(new Emotion("蜡烛", "蠟燭", "", R.drawable.o_lazhu));
        emotions.add(new Emotion("喜", "", "", R.drawable.f_xi));
        emotions.add(new Emotion("给力", "給力", "", R.drawable.f_geili));
        emotions.add(new Emotion("威武", "", "", R.drawable.f_v5));
        emotions.add(new Emotion("干杯", "乾杯", "", R.drawable.o_ganbei));
        emotions.add(new Emotion("蛋糕", "", "", R.drawable.o_dangao));
        emotions.add(new Emotion("礼物", "禮物", "", R.drawable.o_liwu));
        emotions.add(new Emotion("钟", "鐘", "", R.drawable.o_zhong));
        emotions.add(new Emotion("肥皂", "", "", R.drawable.d_feizao));
        emotions.add(new Emotion("绿丝带", "綠絲帶", "", R.drawable.o_lvsidai));
        emotions.add(new Emotion("围脖", "圍脖", "", R.drawable.o_weibo));
        emotions.add(new Emotion("浪", "", "", R.drawable.d_lang));
        emotions.add(new Emotion("最右", "", "", R.drawable.d_zuiyou));
    }
}
