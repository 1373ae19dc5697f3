/*
 * An abstract base for card views, built on RelativeLayout. Both constructors run init, which
 * loads two backgrounds, lets the subclass build its children in initChildViews, and installs a
 * click handler that opens the card's page URL. bindCard stores the previous and the new card,
 * changes the background only when the display flags change, records the image type and then calls
 * the subclass's bindData. loadPicture fetches a bitmap sized to the target ImageView, and the
 * callback applies it only if the provider's URL is unchanged. Most setters just store status and
 * logging context for subclasses to read.
 */
package com.sina.weibochaohua.pagecard.card.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.image.ImageManager;
import com.sina.weibo.wcff.image.ImageRequest;
import com.sina.weibo.wcff.utils.SchemeHelper;
import com.sina.weibochaohua.feed.R;
import com.sina.weibochaohua.foundation.resource.ThemeManager;
import com.sina.weibochaohua.pagecard.MblogCardInfo;
import com.sina.weibochaohua.sdk.models.ImageSize;
import com.sina.weibochaohua.sdk.models.StatisticInfo4Serv;
import com.sina.weibochaohua.sdk.models.Status;
import com.sina.weibochaohua.sdk.refresh.RefreshListener;
import com.sina.weibochaohua.sdk.utils.CardImageType;
import com.sina.weibochaohua.sdk.utils.WeiboUtils;

public abstract class BaseSmallPageView extends RelativeLayout implements RefreshListener {

    /**
     * Bit flags that choose the background in updateBackground. bindCard calls updateBackground
     * only when the new flags differ from this stored value, so a first bind with flags 1 applies
     * no background.
     */
    protected int displayFlags = 1;
    protected boolean needRoundPic = false;
    protected boolean groupMode = false;
    /**
     * Despite its name, this holds the ThemeManager, which supplies the themed drawables.
     */
    protected ThemeManager imageManager2;

    protected String cacheDir2;
    protected CardImageType imageType;
    private Drawable backgroundOne;
    private Drawable backgroundTwo ;

    protected MblogCardInfo cardInfo;
    /**
     * Holds the card bound before the latest bindCard, so bindData can compare the old and the new
     * card.
     */
    protected MblogCardInfo prevCardInfo;
    protected View.OnClickListener extraClickListener;
    protected Drawable placeholderDrawable;

    protected View.OnClickListener deleteClickListener;
    protected ImageView deleteIcon;

    protected Status status;
    protected String sourceType;
    protected int mblogType;
    protected StatisticInfo4Serv statisticInfo;
    protected String actionLogExt;
    protected String containerId;
    protected String actLogExt;
    protected boolean inMsgBox = false;
    protected String mark;

    /**
     * Supplies the URL and the fallback size used by loadPicture. getPicUrl is read again in the
     * load callback to detect whether the view has been reused.
     */
    public static interface PicProvider {
        String getPicUrl();
        ImageSize getImageSize();
    }

    public BaseSmallPageView(Context context) {
        super(context);
        // init runs inside the superclass constructor, so initChildViews runs before the
        // subclass's own field initializers. Any subclass field that has an initializer is
        // assigned after this and must not be relied on inside initChildViews.
        init();
    }

    public BaseSmallPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public abstract int getViewType();

    public void bindCard(MblogCardInfo cardInfo, int flags) {
        this.bindCard(cardInfo, flags,  CardImageType.Picture);
    }

    public void bindCard(MblogCardInfo cardInfo, int flags, CardImageType cardImageType) {
        // The current card is saved as the previous one before it is replaced, so bindData can see
        // both.
        prevCardInfo = this.cardInfo;
        this.cardInfo = cardInfo;
        if(displayFlags != flags) {
            displayFlags = flags;
            updateBackground();
        }
        this.imageType = cardImageType;
        // bindData runs last, so it sees the new card, flags and image type.
        bindData();
    }

    protected abstract void bindData();

    protected abstract void initChildViews();

    protected void init(){
        cacheDir2 = getContext().getCacheDir().getAbsolutePath();
        imageType = CardImageType.Picture;
        imageManager2 = ThemeManager.getInstance(getContext());
        // The background of an original status's card (flag bit 1) and of a retweeted one's (bit 2).
        backgroundOne = imageManager2.getDrawable(R.drawable.main_card_ori_bg);
        backgroundTwo = imageManager2.getDrawable(R.drawable.common_card_background);
        // Children are built after the backgrounds are loaded and before the click handler is
        // installed.
        initChildViews();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cardInfo != null && cardInfo.getPageUrl() != null) {
                    // This cast requires the view's context to implement PageContext; it is
                    // reached only when the card has a non-null page URL.
                    SchemeHelper.openSchemeFromWeiboContext((PageContext) getContext(), cardInfo.getPageUrl());
                }
                // onCardClicked and then the extra listener run on every click, whether or not a
                // URL was opened.
                onCardClicked();
                if(extraClickListener != null) {
                    extraClickListener.onClick(v);

                }
            }
        });
    }

    protected void updateBackground() {
        if (imageManager2 == null) {
            imageManager2 = ThemeManager.getInstance(getContext());
        }
        // The bits are tested in the order 1, 2, 4, 0x10, 0x20, and the first one set wins. For
        // example, flags 3 gives backgroundOne and flags 0x14 gives the common card background.
        // Flags with none of these bits leave the current background unchanged.
        if ((displayFlags & 1) > 0) {
            setBackgroundDrawable(backgroundOne);
        } else if ((displayFlags & 2) > 0) {
            setBackgroundDrawable(backgroundTwo);
        } else if ((displayFlags & 4) > 0) {
            Drawable d = ThemeManager.getInstance(getContext()).getDrawable(R.drawable.common_card_background);
            setBackgroundDrawable(d);
        } else if ((displayFlags & 0x10) > 0) {
            // Bit 0x10 clears the background entirely.
            setBackgroundDrawable(null);
        } else if ((displayFlags & 0x20) > 0) {
            Drawable d = ThemeManager.getInstance(getContext()).getDrawable(R.drawable.common_card_background);
            setBackgroundDrawable(d);
        }
    }

    public void onCardClicked() {
        applyOptions(null);
    }

    public void applyOptions(Bundle options) {
        if (cardInfo != null) {
            String realurl = cardInfo.getPageUrl();
            if (realurl == null) {
                realurl = "";
            } else {
                realurl = realurl.trim();
            }
            if (!TextUtils.isEmpty(realurl)) {
            }
        }
    }

    public View.OnClickListener getExtraClickListener() {
        return extraClickListener;
    }

    public void setExtraClickListener(View.OnClickListener extraClickListener) {
        this.extraClickListener = extraClickListener;
    }

    protected void loadPicture(final PicProvider pic, final ImageView image) {
        if (image == null || pic == null) {
            return;
        }

        String realUrl = pic.getPicUrl();
        if(TextUtils.isEmpty(realUrl))
            return;

        // Measured sizes are zero before the first layout, so the provider's size is used instead;
        // in that case getImageSize must not return null.
        int w = image.getMeasuredWidth();
        int h = image.getMeasuredHeight();
        if(w == 0 || h == 0){
            w = pic.getImageSize().getWidth();
            h = pic.getImageSize().getHeight();
        }
        ImageManager.builder(getContext()).setOverrideSize(w,h)
                .setUrl(realUrl).loadBitmap(new ImageRequest.BitmapListener() {
            @Override
            public void onSuccess(String path, Bitmap bitmap) {
                // 视图可能已被重用，只在图片地址未变时设置
                if(pic != null && pic.getPicUrl() != null && path.equals(pic.getPicUrl()) && bitmap != null && !bitmap.isRecycled()) {
                    // The rounded copy keeps the full bitmap size and takes its corner radius from
                    // message_item_avatar_round_radius.
                    if (needRoundPic) {
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        bitmap = WeiboUtils.toRoundedBitmap(bitmap, width, height, getResources().getDimensionPixelOffset(R.dimen.message_item_avatar_round_radius));
                    }
                    image.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * A null or recycled bitmap falls back to the image type's default drawable. imageType is
     * Picture unless bindCard was given another type.
     */
    protected void setPicture(Bitmap bitmap, ImageView view) {
        if (bitmap != null && !bitmap.isRecycled()) {
            view.setImageBitmap(bitmap);
        } else {
            view.setImageDrawable(imageType.getDefaultDrawable(view.getContext()));
        }
    }

    @Override
    public abstract void onRefresh();

    public MblogCardInfo getCardInfo() {
        return cardInfo;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public void setStatisticInfo(StatisticInfo4Serv statisticInfo) {
        this.statisticInfo = statisticInfo;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(int type, String mark) {
        // An empty mark is ignored, so the previous type and mark are kept; the type is stored
        // only together with a non-empty mark.
        if (!TextUtils.isEmpty(mark)) {
            this.mblogType = type;
            this.mark = mark;
        }
    }

    /**
     * The listener is stored even when deleteIcon is still null.
     */
    public void setDeleteOnClickListener(View.OnClickListener onClickListener) {
        if(deleteIcon != null) {
            deleteIcon.setOnClickListener(onClickListener);
        }
        deleteClickListener = onClickListener;
    }

    public void setIsGroupMode(boolean groupMode) {
        this.groupMode = groupMode;
    }

    public void setNeedPicBorder(boolean needPicBorder) {

    }

    public void setButtonEnable(boolean enable) {

    }

    public void setDefaultIcon() {

    }

    public void setNeedRoundPic(boolean needRoundPic) {
        this.needRoundPic = needRoundPic;
    }

    public void setIsInMsgBox(boolean inMsgBox) {
        this.inMsgBox = inMsgBox;
    }

    public void setContainerId(String containerId) {
        this.containerId = containerId;
    }

    public void setActionLogExt(String actionLogExt) {
        this.actionLogExt = actionLogExt;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setActLogExt(String actLogExt) {
        this.actLogExt = actLogExt;
    }
}
