/*
 * Drives an editable grid of picked pictures. Each entry in pics becomes a thumbnail cell with a
 * delete button, and while fewer than maxCount pictures are held, one more cell is appended as an
 * add button. setPics hands the same pics list to the base adapter, and every change goes to both
 * lists. removePic removes from the base items and from pics, while moveItem lets the base reorder
 * first and then copies the move into pics via changeListener. Add taps and deletions are reported
 * outward through the PicGridListener set with setListener.
 */
package com.sina.weibochaohua.composer.page.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sina.weibo.wcfc.util.Logger;
import com.sina.weibo.wcff.image.ImageManager;
import com.sina.weibo.wcff.model.PicInfo;
import com.sina.weibochaohua.composer.R;
import com.sina.weibochaohua.composer.view.ImageSquareGrideViewItem;
import com.sina.weibochaohua.composer.view.dynamic.dynamicgrid.DynamicGridBaseAdapter;
import com.sina.weibochaohua.composer.view.dynamic.dynamicgrid.GridReorderHelper;

import java.util.ArrayList;

public class PicGridAdapter extends DynamicGridBaseAdapter {
    private PicGridListener listener;

    private static class PicViewHolder {
        ImageView picView;
        ImageView addView;
        ImageView deleteView;
        ImageSquareGrideViewItem contentView;
    }

    public interface PicGridListener {
        public void onAddClick();

        public void onPicDelete(PicInfo delInfo);
    }

    private int viewWidth;
    /**
     * True only when exactly nine pictures are held.
     */
    public boolean isFull() {
        if(pics!=null && pics.size() == 9){
            return true;
        }
        return false;
    }

    public interface PicChangeListener {
        public void onPicRemoved(PicInfo removed);

        public void onPicMoved(int from, int to);
    }

    /**
     * Caps the cell count; with the default nine, nine pictures leave no add cell.
     */
    private int maxCount = 9;

    public void setListener(PicGridListener listener) {
        this.listener = listener;
    }

    /**
     * Internal hook fired by removePic and moveItem; a removal needs no extra work here, while a
     * move is copied into pics and the grid is redrawn.
     */
    private PicChangeListener changeListener = new PicChangeListener() {
        @Override
        public void onPicRemoved(PicInfo removed) {

        }

        @Override
        public void onPicMoved(int from, int to) {
            // A target past the last picture, such as the add cell, is ignored so pics stays
            // unchanged.
            if (null == pics || to >= pics.size()) {
                return ;
            }
            GridReorderHelper.moveListItem(pics, from, to);
            notifyDataSetChanged();
        }
    };

    public PicGridAdapter(Context context, int columnCount) {
        super(context, columnCount);
        // Uses the context that was given to the base constructor.
        inflater = LayoutInflater.from(getContext());
    }

    private LayoutInflater inflater;

    private ArrayList<PicInfo> pics = new ArrayList<PicInfo>();

    public void setPics(ArrayList<PicInfo> pics) {
        // A null list is ignored, and the previous pictures stay shown.
        if (null == pics) {
            return;
        }
        // The same list object is kept here and passed to setItems.
        this.pics = pics;
        setItems(pics);
    }

    public void removePic(PicInfo pic) {
        // Removal runs on the base items, then on pics, and then the internal and outer listeners
        // are told; a null picture does nothing. No redraw happens here: the delete button calls
        // notifyDataSetChanged after this.
        if (pic != null) {
            removeItem(pic);
            pics.remove(pic);
            if(changeListener!=null){
                changeListener.onPicRemoved(pic);
            }
            if(listener!=null){
                listener.onPicDelete(pic);
            }
        }
    }


    public void setViewWidth(int viewWidth) {
        this.viewWidth = viewWidth;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        PicViewHolder holder;

        // Cells are reused. A new one is inflated and its child views are cached in a
        // PicViewHolder tag, while an old one reuses that holder, so each branch below must reset
        // every visibility it depends on.
        if (view == null) {
            view = inflater.inflate(R.layout.composer_pic_show_item, null);
            holder = new PicViewHolder();
            holder.picView = (ImageView) view.findViewById(R.id.pic_show_image);
            holder.addView = (ImageView) view.findViewById(R.id.pic_add_image);
            holder.deleteView = (ImageView) view.findViewById(R.id.pic_delete_iamge);
            holder.contentView = (ImageSquareGrideViewItem) view.findViewById(R.id.pic_item_content);
            view.setTag(holder);
        } else {
            holder = (PicViewHolder) view.getTag();
        }


        if (getItemViewType(i) == 0) {
            holder.addView.setVisibility(View.GONE);
            holder.deleteView.setVisibility(View.VISIBLE);
            holder.picView.setVisibility(View.VISIBLE);

            // Loads the thumbnail path; an exception from the image load is only logged, so one
            // bad picture does not break the grid.
            String s = pics.get(i).turmbPath;
            try {
                ImageManager.builder(getContext())
                        .load(s)
                        .into(holder.picView);
            } catch (Exception e) {
                Logger.log("weibolite ", e.toString());
            }
            // The cell's position is stored on the delete button, so a click uses the position
            // from the last bind, not from the cell's first creation.
            holder.deleteView.setTag(i);
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int k = (Integer) view.getTag();
                    // A stale position past the end is ignored instead of throwing, e.g. 5 after
                    // the list shrank to 3.
                    if (null == pics || pics.size() == 0 || k >= pics.size()) {
                        return;
                    }
                    PicInfo info = pics.get(k);
                    removePic(info);
                    notifyDataSetChanged();
                }
            });
            // The position is also kept on the image view under the image library's tag key.
            holder.picView.setTag(R.id.glide_tag_id, i);
        } else if(getItemViewType(i) == 1) {

            // The add cell gets its own background; picture cells set none here.
            holder.contentView.setBackgroundResource(R.color.composer_add_bg);

            holder.addView.setVisibility(View.VISIBLE);
            holder.deleteView.setVisibility(View.GONE);
            holder.picView.setVisibility(View.GONE);
            holder.addView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener!=null){
                        listener.onAddClick();
                    }
                }
            });
        }

        return view;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    // One extra cell for the "add" button until the maximum is reached
    @Override
    public int getCount() {

        // An empty list shows no cells at all, not even the add cell. With maxCount 9, four
        // pictures give 5 cells and nine pictures give 9.
        if(pics.size() == 0 ){
            return 0;
        }

        if (pics != null && pics.size() < maxCount) {
            return pics.size() + 1;
        }

        return  maxCount;
    }

    @Override
    public boolean canReorder() {
        return true;
    }

    /**
     * The base reorders its items first, and the listener then moves the same indexes in pics, so
     * both lists keep the same order.
     */
    @Override
    public void moveItem(int o, int n) {
        super.moveItem(o, n);
        if (changeListener != null) {
            changeListener.onPicMoved(o, n);
        }
    }

    // Type 1 is the trailing "add" cell, type 0 a picture
    @Override
    public int getItemViewType(int position) {
        // With four pictures and maxCount 9, position 4 is the add cell; an empty or full list has
        // no add cell.
        if (pics.size() != maxCount && position == pics.size() && pics.size() != 0) {
            return 1;
        }
        return 0;
    }
}
