/*
 * Builds the paged data for an emotion picker panel: page 0 holds recently used emotions, and the
 * following pages split the local emotions plus every service source's emotions into pages of 20.
 * rebuildPages fills the pages and two index tables in scratch buffers. It then copies the tables
 * into the live lists that map a package to its first page and a page to its package. Each
 * non-empty page ends with an extra delete entry. refreshRecent later swaps only the recent page
 * and package, so rebuildPages must have run first.
 */
package com.sina.weibochaohua.composer.emotion;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibo.wcff.image.config.ScaleMode;
import com.sina.weibo.wcff.image.ImageManager;
import com.sina.weibo.wcff.spannableparse.emotion.Emotion;
import com.sina.weibo.wcff.spannableparse.emotion.EmotionHelper;
import com.sina.weibo.wcff.spannableparse.emotion.EmotionLocalSource;
import com.sina.weibo.wcff.spannableparse.emotion.EmotionPackage;
import com.sina.weibochaohua.composer.R;

import java.util.ArrayList;

public class EmotionPanelAdapter {
    /**
     * Kept parallel to the page groups: index 0 is the recent package, index 1 the merged default
     * package.
     */
    private ArrayList<EmotionPackage> packages = new ArrayList<EmotionPackage>();
    private ArrayList<ArrayList<Emotion>> pages = new ArrayList<ArrayList<Emotion>>();
    private ArrayList<Integer> packageStartPages = new ArrayList<Integer>();
    private ArrayList<Integer> pagePackageIndexes = new ArrayList<Integer>();
    /**
     * Scratch tables filled during a rebuild; syncPageIndexes copies them into packageStartPages
     * and pagePackageIndexes.
     */
    private ArrayList<Integer> packageStartBuffer = new ArrayList<Integer>();
    private ArrayList<Integer> pagePackageBuffer = new ArrayList<Integer>();

    private Context context;
    private EmotionLoadListener listener;
    private int totalPages = 0;
    private int packageCursor = 0;

    public EmotionPanelAdapter(Context context) {
        this.context = context;
    }

    /**
     * Rebuilds every page and both index tables from the recent and local sources, then tells the
     * listener to show page 0.
     */
    public void refresh(boolean gif, boolean needBg) {
        rebuildPages();
    }

    private void rebuildPages() {
        pages = new ArrayList<ArrayList<Emotion>>();
        packageStartBuffer = new ArrayList<Integer>();
        pagePackageBuffer = new ArrayList<Integer>();
        packages.clear();

        // 最近使用的表情只需要一页
        EmotionPackage recentEmotionPackage = EmotionHelper.getRecentEmotionPackage(context);
        // A recent package with emotions becomes one page of all of them plus a delete entry. With
        // none, page 0 is still added as an empty list, so the default package always starts at
        // page 1.
        if (recentEmotionPackage.getEmotions() != null && recentEmotionPackage.getEmotions().size() > 0) {
            ArrayList<Emotion> recentList = new ArrayList<Emotion>();
            recentList.addAll(recentEmotionPackage.getEmotions());
            recentList.add(new DeleteEmotion());
            pages.add(recentList);
        } else {
            pages.add(new ArrayList<Emotion>());
        }
        packages.add(0, recentEmotionPackage);

        // 最近使用的表情包占第 0 页
        totalPages = 0;
        // The recent package is recorded as starting at page 0, after which totalPages is 1, the
        // next free page number.
        packageCursor = 0;
        packageStartBuffer.add(totalPages++);
        pagePackageBuffer.add(packageCursor);

        EmotionPackage defaultPackage = new EmotionPackage();
        defaultPackage.setPackageId("com.sina.default");
        defaultPackage.setDisplayOnly(false);
        defaultPackage.setEmotions(new ArrayList<Emotion>());
        defaultPackage.getEmotions().addAll(EmotionLocalSource.getLocalEmotion());
        for (EmotionPackage ep : EmotionHelper.EMOTION_PANEL_SOURCE) {
        }
        for (EmotionPackage servicePackage : EmotionHelper.EMOTION_PANEL_SERVICE_SOURCE) {
            defaultPackage.getEmotions().addAll(servicePackage.getEmotions());
        }
        packageStartBuffer.add(totalPages);
        // Worked example: 45 default emotions give ceil(45 / 20) = 3 pages holding 20, 20 and 5
        // emotions. Each page is followed by a delete entry, so the pages hold 21, 21 and 6 items,
        // and all three map to package index 1.
        int pageCount = (int) Math.ceil((double) defaultPackage.getEmotions().size() / getPageSize());
        totalPages += pageCount;
        packageCursor++;
        for (int i = 0; i < pageCount; i++) {
            ArrayList<Emotion> emotions = new ArrayList<Emotion>();
            // The second bound stops the last page at the end of the list instead of reading past
            // it.
            for (int j = 0; j < getPageSize() && (getPageSize() * i + j) < defaultPackage.getEmotions().size(); j++) {
                emotions.add(defaultPackage.getEmotions().get(getPageSize() * i + j));
            }
            emotions.add(new DeleteEmotion());
            pages.add(emotions);
            pagePackageBuffer.add(packageCursor);
        }
        packages.add(defaultPackage);

        // The tables are published only after all pages are built, so the lookups never see a
        // half-filled table.
        syncPageIndexes();
        if (listener != null) {
            listener.onPageSelected(0);
        }
    }

    private void syncPageIndexes() {
        packageStartPages.clear();
        pagePackageIndexes.clear();
        packageStartPages.addAll(packageStartBuffer);
        pagePackageIndexes.addAll(pagePackageBuffer);
    }

    public void refreshRecent() {
        // 重新读取最近使用的表情，替换第一页
        packages.remove(0);
        // Only index 0 of packages and pages is replaced. The index tables stay valid because the
        // recent package always takes exactly one page. Calling this before rebuildPages throws,
        // since remove(0) runs on an empty list.
        EmotionPackage recentEmotionPackage = EmotionHelper.getRecentEmotionPackage(context);
        pages.remove(0);
        if (recentEmotionPackage.getEmotions() != null && recentEmotionPackage.getEmotions().size() > 0) {
            ArrayList<Emotion> recentList = new ArrayList<Emotion>();
            recentList.addAll(recentEmotionPackage.getEmotions());
            recentList.add(new DeleteEmotion());
            pages.add(0, recentList);
        } else {
            pages.add(0, new ArrayList<Emotion>());
        }
        packages.add(0, recentEmotionPackage);
    }

    private int getPageSize() {
        return 20;
    }

    public int getPageCount() {
        int result = 0;
        if (pages != null) {
            result += pages.size();
        }
        return result;
    }

    public int getPackageCount() {
        return countPackages();
    }

    public int countPackages() {
        return (packages != null) ? packages.size() : 0;
    }

    public int getPackagePageCount(int packageIndex) {
        // 没有数据的表情包只算一页
        int result = 1;
        // Out-of-range indexes and packages with null or no emotions count as one page. Otherwise
        // the count is ceil(size / 20), so 41 emotions give 3.
        if (packageIndex < countPackages()) {
            EmotionPackage emotionPackages = packages.get(packageIndex);
            if (emotionPackages != null && emotionPackages.getEmotions() != null && emotionPackages.getEmotions().size() > 0) {
                result = (int) Math.ceil((double) emotionPackages.getEmotions().size() / getPageSize());
            }
        }
        return result;
    }

    public void setListener(EmotionLoadListener listener) {
        this.listener = listener;
    }

    public void setPackageIcon(ImageView imageView, int index) {
        // Only the first two packages get an icon; any other index leaves the view unchanged.
        if (index < packages.size()) {
            switch (index) {
                case 0:
                    imageView.setImageResource(R.drawable.compose_emotion_table_recent);
                    break;
                case 1:
                    imageView.setImageResource(R.drawable.compose_emotion_table_default);
                    break;
                default:
                    break;
            }
        }
    }

    public void bindEmotion(ImageView imageView, int position, int pageIndex) {
        Emotion emotion = pages.get(pageIndex).get(position);
        String localPath = emotion.getLocalPath();
        // Config emotions with a local file path load through ImageManager at 32 dp square,
        // fit-centered. All others show their drawable resource.
        if (EmotionHelper.isConfigEmotion(emotion.getResId())
                && !TextUtils.isEmpty(localPath)) {
            int size = DensityUtils.dp2px(32.0F);
            ImageManager.builder(context)
                    .load(localPath)
                    .resize(size, size)
                    .scaleMode(ScaleMode.FIT_CENTER)
                    .into(imageView);
        } else {
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setImageResource(emotion.getResId());
        }
        imageView.setContentDescription(emotion.getChsName());
    }

    public int getEmotionCountInPage(int pageIndex) {
        return pages.get(pageIndex).size();
    }

    /**
     * Returns 0 for any index inside the page list and 1 past its end.
     */
    public int getPageType(int pageIndex) {
        return (pageIndex < pages.size()) ? 0 : 1;
    }

    public int getPackageFirstPage(int packageIndex) {
        return packageStartPages.get(packageIndex);
    }

    public int getPagePackageIndex(int pageIndex) {
        return pagePackageIndexes.get(pageIndex);
    }

    public Emotion getEmotion(int pageIndex, int position) {
        Emotion emotion = pages.get(pageIndex).get(position);
        return describeEmotion(emotion);
    }

    /**
     * Stores the bracketed name on the emotion itself and returns the same instance. "smile"
     * becomes "[smile]", a name already containing "[" is kept as is, and an empty name gives
     * "[]".
     */
    private Emotion describeEmotion(Emotion emotion) {
        StringBuilder desc = new StringBuilder();
        String chsName = emotion.getChsName();
        if (!TextUtils.isEmpty(chsName) && chsName.contains("[")) {
            desc.append(chsName);
        } else {
            desc.append("[").append(emotion.getChsName()).append("]");
        }
        emotion.setRecentEmotionDes(desc.toString());
        return emotion;
    }

    public interface EmotionLoadListener {
        void onPageSelected(int position);
    }

    /**
     * Appended at the end of each non-empty page; it sets only the delete drawable's resource id.
     */
    private class DeleteEmotion extends Emotion {
        public DeleteEmotion() {
            setResId(R.drawable.emotion_delete_icon);
        }
    }
}
