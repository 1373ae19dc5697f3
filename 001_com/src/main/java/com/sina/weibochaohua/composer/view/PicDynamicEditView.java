/*
 * Shows the composer's selected pictures in a three-column grid. Items can be dragged to reorder,
 * tapped to open a full gallery, or deleted, and the grid can ask for more pictures. The list in
 * picInfos is what deletion, validation, getSelectPicList and getAccessory all read, and setData
 * replaces it. setRootView must be called before a drag starts, because the drag callback draws
 * the floating item through that root layout. Requests to add pictures go to the listener set with
 * setActionListener.
 */
package com.sina.weibochaohua.composer.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.sina.weibo.wcfc.util.ResourceHelper;
import com.sina.weibo.wcff.model.PicInfo;
import com.sina.weibochaohua.composer.R;
import com.sina.weibochaohua.composer.page.adapter.PicGridAdapter;
import com.sina.weibochaohua.composer.send.data.PicAccessory;
import com.sina.weibochaohua.composer.view.dynamic.dynamicgrid.DynamicGridFrameLayout;
import com.sina.weibochaohua.composer.view.dynamic.dynamicgrid.DynamicGridView;
import com.sina.weibochaohua.foundation.gallery.builder.GalleryBuilder;
import com.sina.weibochaohua.sdk.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 带动画效果的图片编辑view
 */
public class PicDynamicEditView extends AccessoryView<PicAccessory> implements View.OnClickListener {

    private DynamicGridView gridView;
    private PicGridAdapter gridAdapter;
    private PicActionListener actionListener;
    /**
     * Root layout that paints the hover image of a dragged item. It stays null until setRootView,
     * and onDragStarted uses it without a check.
     */
    private DynamicGridFrameLayout frameLayout;
    private PicAccessory accessory;
    /**
     * Current pictures in grid order. The list starts empty, setData replaces it as a whole, and a
     * delete removes from it in place.
     */
    private ArrayList<PicInfo> picInfos;

    public PicDynamicEditView(Context context) {
        super(context);
        setupViews();
    }

    public PicDynamicEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews();
    }

    /**
     * The cast means the root view must be a DynamicGridFrameLayout. It is passed on to the grid
     * only once the grid exists.
     */
    public void setRootView(View rootView) {
        frameLayout = ((DynamicGridFrameLayout) rootView);
        if (gridView != null) {
            gridView.setFrameLayout((DynamicGridFrameLayout) rootView);
        }
    }

    public void setActionListener(PicActionListener listener) {
        this.actionListener = listener;
    }


    private void setupViews() {
        // The layout is inflated without a parent and then added, so the layout params of the XML
        // root are not applied.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.pic_dynamic_layout, null);
        if (view != null) {
            addView(view);
        }

        gridView = (DynamicGridView) view.findViewById(R.id.dynamicgridview);
        gridView.setWobbleInEditMode(false);
        // This column count must match the 3 given to the adapter and the divisor 3 in
        // getColumnWidth.
        gridView.setNumColumns(3);
        picInfos = new ArrayList<>();
        gridAdapter = new PicGridAdapter(getContext(), 3);
        gridView.setAdapter(gridAdapter);
        // Column width is computed only once, from the screen width at setup.
        int columnWidth = getColumnWidth();
        gridAdapter.setViewWidth(columnWidth);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openGallery(position);
            }
        });

        gridView.setOnDropListener(new DynamicGridView.OnDropListener() {
            @Override
            public void onActionDrop() {
                // Edit mode ends as soon as the dragged item is dropped.
                gridView.stopEditMode();
            }
        });
        //拖动回调
        gridView.setOnDragListener(new DynamicGridView.OnDragListener() {
            @Override
            public void onDragStarted(int position) {
                int[] absposition = new int[2];
                PicDynamicEditView.this.getLocationOnScreen(absposition);
                // The offset is this view's top on screen minus the status bar and title bar
                // heights. For example, with the view at 500 px, a 60 px status bar and a 150 px
                // title, the hover is drawn 290 px below the root layout's top.
                frameLayout.setHover(gridView.getHoverDrawable(),
                        absposition[1] - ResourceHelper.getStatusBarHeight(getContext()) - getResources().getDimensionPixelSize(R.dimen.baselayout_title_height));
            }

            @Override
            public void onDragPositionsChanged(int oldPosition, int newPosition) {
            }
        });
        gridAdapter.setListener(new PicItemListener());
    }

    /**
     * 打开相册
     */
    private void openGallery(int position) {
        ArrayList<String> localPicList = new ArrayList<String>();
        // With no pictures the tap does nothing and no gallery opens.
        if (picInfos == null || picInfos.isEmpty()) {
            return;
        }

        for (int j = 0; j < picInfos.size(); j++) {
            // The gallery gets every picture's original path in grid order, and position picks
            // which one it shows first.
            localPicList.add(picInfos.get(j).originalPath);
        }
        new GalleryBuilder(getContext()).addPicUrls(localPicList).setFrom(1).setStartIndex(position).show();
    }

    private int getColumnWidth() {

        int picGapWidth = getResources().getDimensionPixelSize(R.dimen.weibo_pic_attachment_gap);
        int picAttachmentMarginLeft = getResources().getDimensionPixelSize(R.dimen.weibo_pic_attachment_maring_left);
        int picAttachmentMarginRight = getResources().getDimensionPixelSize(R.dimen.weibo_pic_attachment_maring_right);

        int displayWidth = DisplayUtils.getScreenWidth(getContext());

        // For example, a 1080 px screen with 30 px margins on each side and a 12 px gap gives
        // (1080 − 60 − 24) / 3 = 332 px. Integer division drops any remainder.
        int ivWidth = (displayWidth - picAttachmentMarginLeft - picAttachmentMarginRight - picGapWidth * 2) / 3;
        return ivWidth;
    }

    public void setData(ArrayList<PicInfo> list) {
        // A null list is ignored and the current pictures stay.
        if (list != null) {
            picInfos = list;
            gridAdapter.setPics(picInfos);
            refreshPage();
        }
    }

    public ArrayList<PicInfo> getSelectPicList() {
        return picInfos;
    }

    public void setMaxPicSize(int size) {
        if (gridAdapter != null) {
            gridAdapter.setMaxCount(size);
        }
    }

    @Override
    public boolean hasTextInput() {
        return picInfos != null && picInfos.size() != 0;
    }

    @Override
    public boolean isContentValid() {
        // An empty grid counts as invalid, not as vacuously valid.
        if (picInfos == null || picInfos.size() <= 0) {
            return false;
        }
        // every picture needs a local path
        Iterator<PicInfo> iterator = picInfos.iterator();
        while (iterator.hasNext()) {
            PicInfo picInfo = iterator.next();
            if (TextUtils.isEmpty(picInfo.originalPath)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int getViewType() {
        return 0;
    }

    @Override
    public PicAccessory getAccessory() {
        // With no pictures this returns null rather than an empty accessory. Otherwise a new
        // accessory wraps the current list.
        if (picInfos == null || picInfos.size() == 0) {
            return null;
        }
        PicAccessory accessory = new PicAccessory();
        accessory.setPicInfos(picInfos);
        return accessory;
    }

    @Override
    public void bindAccessory(PicAccessory accessory) {
        // A null accessory is stored but leaves the shown pictures unchanged.
        this.accessory = accessory;
        if (this.accessory != null) {
            setData(this.accessory.getPicInfos());
        }
    }

    @Override
    public void onClick(View v) {

    }

    private class PicItemListener implements PicGridAdapter.PicGridListener {

        @Override
        public void onAddClick() {
            // setActionListener must have been called first, because the listener is used here
            // without a null check.
            actionListener.onAddClick();
        }

        @Override
        public void onPicDelete(PicInfo mediaItem) {
            // The picture is removed by object from the list, and the page is refreshed after
            // that.
            picInfos.remove(mediaItem);
            refreshPage();
        }
    }

    public interface PicActionListener {
        void onAddClick();
    }
}
