/*
 * Shows a timeline card holding one picture inflated from the timeline view stub. onBind loads the
 * model's image URL, and each onMeasure first resizes the picture view to a fixed width with a
 * height that keeps the model's width to height ratio.
 */
package com.sina.weibochaohua.card.view;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;

import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.image.glide.GlideHelper;
import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibochaohua.card.model.CardTimeLinePic;
import com.sina.weibochaohua.cardlist.R;

public class CardTimeLinePicView extends CardBaseTimeLView {

    @Override
    protected void onViewsCreated() {
        super.onViewsCreated();
        setCardMargins(0,DensityUtils.toPixels(18),0,0);
    }

    public CardTimeLinePicView(PageContext wcfContext) {
        super(wcfContext);
    }

    private ImageView picView;
    private CardTimeLinePic picCard;
    private final float fixedWidth = DensityUtils.toPixels(274);


    @Override
    protected void initExtraViews() {
        ViewStub viewStub = (ViewStub) rootView.findViewById(R.id.timeline_viewstub);
        viewStub.setLayoutResource(R.layout.card_tl_pic_content);
        picView = (ImageView) viewStub.inflate();
    }

    @Override
    protected void onBind() {
        super.onBind();
        // A null model or an empty URL skips loading, and the view keeps its previous image.
        picCard = (CardTimeLinePic) getPageCardInfo();
        if (picCard != null && !TextUtils.isEmpty(picCard.imgUrl)) {
            GlideHelper.with(picView).load(picCard.imgUrl).into(picView);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is set before super.onMeasure, so this pass already measures with it.
        notifyDataChanged();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    // 按固定宽度等比缩放图片
    private void notifyDataChanged() {
        // Zero or negative model sizes skip resizing, so the division below never divides by zero.
        if (picCard != null && picCard.height > 0 && picCard.width > 0) {
            float width = fixedWidth;
            // Float division, since width is a float. Example: fixedWidth 822 and an image of 1000
            // by 500 give 822 / 1000 * 500 = 411; the int casts below truncate any fraction.
            float height = width / picCard.width * picCard.height;
            setViewSize(picView, (int) (width), (int) (height));
        }
    }

    private void setViewSize(View view, int width, int height) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.width = width;
        lp.height = height;
        view.setLayoutParams(lp);
    }



}
