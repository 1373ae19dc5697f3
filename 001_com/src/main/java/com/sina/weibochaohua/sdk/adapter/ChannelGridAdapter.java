/*
 * Backs a four-column grid of channel tabs that the user can reorder, add to and remove from,
 * while tracking which tab is selected. The mutating calls addChannel, moveItem and
 * removeMarkedItem edit the shared channels list in place. They shift selectedPosition so it keeps
 * pointing at the same tab, set dataChanged and then call notifyDataSetChanged, which makes the
 * grid call getView again. getView reads the flags set through the setters (editing,
 * lastItemVisible, showDropTarget, removePosition) to choose each cell's colour, delete icon and
 * whether its text is blanked. Call setViewType before updateItemWidth, since the width depends on
 * the layout variant.
 */
package com.sina.weibochaohua.sdk.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibochaohua.util.ResourceHelper;
import com.sina.weibochaohua.cardlist.R;
import com.sina.weibochaohua.sdk.base_component.slidingtab.model.ChannelItem2;

import java.util.List;

/**
 * 圆形Tab改变排序的适配器
 */
public class ChannelGridAdapter<T extends ChannelItem2> extends BaseAdapter {
	private int selectedPosition;
	private Context context;
	/**
	 * These hold only the views of the most recently built cell; each getView call overwrites
	 * them.
	 */
	private TextView itemTextView;
	private ImageView iconView;
	private ResourceHelper skinManager;
	/**
	 * moveItem sets justMoved, and it is cleared once getView draws dropPosition; while
	 * showDropTarget is false, that cell is drawn blank as the empty slot under the drag.
	 */
	private boolean showDropTarget = false;
	private boolean justMoved = false;
	private int dropPosition;
	private boolean dataChanged = false;
	boolean lastItemVisible = true;
	private boolean editing = false;

	/**
	 * -1 means no cell is marked; setRemovePosition marks one to be drawn blank until
	 * removeMarkedItem deletes it.
	 */
	private int removePosition = -1; // 已删除位置
    
    private int viewType = 0; // 0：使用 channel_item_new 布局
    
    private boolean playIconAnim = false;
    private int itemWidth;
    
    public List<T> channels;//用户频道列表
	
	public ChannelGridAdapter(Context context, List<T> channelList) {
		super();
		this.context = context;
		this.channels = channelList;
		skinManager = ResourceHelper.create(context);
		// This runs while viewType is still 0, so a later setViewType needs updateItemWidth before
		// the new width applies.
		itemWidth = this.computeItemWidth(context);
	}
	
	public void setViewType(int viewType) {
		this.viewType = viewType;
	}
	
	public void updateItemWidth() {
		if (context != null) {
			itemWidth = this.computeItemWidth(context);
		}
	}
	
	private int computeItemWidth(Context context) {
		int paddingLeft = 0;
		int paddingRight = 0;
		int interval = 0;
		// The cast requires context to be an Activity; any other Context throws
		// ClassCastException.
		int screenWidth = DensityUtils.getScreenWidth((Activity)context);
		if (viewType == 0) {
			paddingLeft = DensityUtils.dip2px(13.0F);
			paddingRight = DensityUtils.dip2px(13.0F);
			interval = DensityUtils.dip2px(13.0F)*3;
		} else {
			paddingLeft = context.getResources().getDimensionPixelSize(R.dimen.card_normal_margin_right);
			paddingRight = context.getResources().getDimensionPixelSize(R.dimen.card_normal_margin_right);
			interval = context.getResources().getDimensionPixelSize(R.dimen.fragment_drag_devide_margin) * 3;
		}
		// Four columns share the width left after both side paddings and the three gaps between
		// them; e.g. if dip2px(13) gives 39 on a 1080-pixel screen, (1080 - 39 - 39 - 117) / 4 =
		// 221 pixels, with integer division dropping the remainder.
		int itemWidth = (screenWidth - paddingLeft - paddingRight - interval) / 4 ;
		return itemWidth;
	}

	/**
	 * 获取频道列表数量
	 */
	public int getCount() {
		return (channels == null) ? 0 : channels.size();
	}

	/**
	 * 获取频道列表的频道项
	 */
	public T getChannel(int position) {
		// Returns null only when the list is null or empty; otherwise an out-of-range position
		// throws from List.get.
		return (channels == null)||(channels.size()==0)?null:channels.get(position);
	}

	/**
	 * 获取频道项ID
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 获取视图
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if(viewType == 0){
			// Each call inflates a new view, so nothing from convertView carries into the cell.
			view = LayoutInflater.from(context).inflate(
					R.layout.channel_item_new, null);
		}else{
			view = LayoutInflater.from(context).inflate(
					R.layout.channel_item, null);
		}
		itemTextView = (TextView) view.findViewById(R.id.text_item);
		
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)itemTextView.getLayoutParams();
		params.width = itemWidth;
		itemTextView.setLayoutParams(params);
		if(viewType == 0){
			itemTextView.setBackgroundDrawable(skinManager.getDrawable(R.drawable.tab_edit_layout_item_backgroud));
			
			// Colour priority: a fixed (mustShow) tab in edit mode gets this colour even if it is
			// selected, then the selected tab, then the default.
			if(editing && channels.get(position).mustShow()){
				itemTextView.setTextColor(skinManager.getColor(R.color.page_input_card_view_text_color));
			}else if(selectedPosition == position){
				itemTextView.setTextColor(skinManager.getColor(R.color.feed_group_panel_edit_txt_color));
			}else{
					itemTextView.setTextColor(skinManager.getColor(R.color.main_content_text_color));
			}
		}else{
			itemTextView.setBackgroundDrawable(skinManager.getDrawable(R.drawable.subscribe_item_bg));
			if(editing && channels.get(position).mustShow()){
				itemTextView.setTextColor(skinManager.getColor(R.color.page_input_card_view_text_color));
			}else if(selectedPosition == position){
				itemTextView.setTextColor(skinManager.getColor(R.color.feed_group_panel_edit_txt_color));
			}else{
				itemTextView.setTextColor(skinManager.getColor(R.color.main_content_retweet_text_color));
			}
		}
		iconView = (ImageView) view.findViewById(R.id.icon_new);
		if(viewType == 0){
			iconView.setImageDrawable(skinManager.getDrawable(R.drawable.topmenu_button_delete_icon));
			// Each cell's delete icon scales from 0 to 1 over 200 ms; the flag is cleared when the
			// last position is drawn, so the animation runs for one pass over the grid.
			if (playIconAnim) {
				ObjectAnimator sX = ObjectAnimator.ofFloat(iconView, "scaleX", new float[]{0f, 1f});
				ObjectAnimator sY = ObjectAnimator.ofFloat(iconView, "scaleY", new float[]{0f, 1f});
				AnimatorSet animSet = new AnimatorSet();
				animSet.setDuration(200);
				animSet.setInterpolator(new AccelerateInterpolator());
				animSet.playTogether(sX, sY);
				animSet.start();
				if(position == getCount() - 1){
					playIconAnim = false;
				}
			}
		}else{
			iconView.setImageDrawable(skinManager.getDrawable(R.drawable.search_clear_btn_down));
		}
		
		T item = getChannel(position);
		if (item != null) {
			itemTextView.setText(item.getName());
		}
		// In edit mode, fixed tabs are disabled with no delete icon, while the others show it;
		// outside edit mode no icon is shown.
		if (editing) {
			if (channels.get(position).mustShow()) {// 不可改变 ture：不可用，false可用
				itemTextView.setEnabled(false);
				iconView.setVisibility(View.INVISIBLE);
			} else {
				itemTextView.setSelected(true);
				itemTextView.setEnabled(true);
				iconView.setVisibility(View.VISIBLE); // 可移动，显示删除按钮
			}
		} else {
			iconView.setVisibility(View.INVISIBLE);
		}
		// These later blocks override the text set above, so the drop slot, a hidden last item and
		// a marked removal are drawn as empty cells.
		if (justMoved && (position == dropPosition) && !showDropTarget) {
			itemTextView.setText("");
			itemTextView.setSelected(true);
			itemTextView.setEnabled(true);
			iconView.setVisibility(View.INVISIBLE);
			justMoved = false;// 最后一次移动
		}
		if (!lastItemVisible) {
			if (position == channels.size() - 1) {
				itemTextView.setText("");
				itemTextView.setSelected(true);
				itemTextView.setEnabled(true);
				iconView.setVisibility(View.INVISIBLE);
			}
		}
		if (removePosition == position) {
			itemTextView.setText("");
		}
		
		return view;
	}

	/**
	 * 添加频道列表
	 */
	public void addChannel(T item) {
		channels.add(item);
		// The appended tab becomes the selected one.
		selectedPosition = channels.size() - 1;
		dataChanged = true;
		notifyDataSetChanged();
	}

	public void moveItem(int dragPostion, int dropPostion) {
		// A selected dragged item follows it to the drop position; a selected item between the
		// two positions shifts one place along with the list.
		if(selectedPosition == dragPostion){
			selectedPosition = dropPostion;
		}else if(dragPostion < dropPostion && selectedPosition > dragPostion && selectedPosition <= dropPostion){
			selectedPosition -= 1;
		}else if(dragPostion > dropPostion && selectedPosition >= dropPostion && selectedPosition < dragPostion){
			selectedPosition += 1;
		}
		// The list update inserts before it removes so indices stay valid: moving [A,B,C,D,E] from
		// 1 to 3 adds B at 4, giving [A,B,C,D,B,E], then removes index 1, giving [A,C,D,B,E];
		// moving from 3 to 1 adds D at 1 and removes the shifted original at 4.
		dropPosition = dropPostion;
		T dragItem = getChannel(dragPostion);
		if (dragPostion < dropPostion) {
			channels.add(dropPostion + 1, dragItem);
			channels.remove(dragPostion);
		} else {
			channels.add(dropPostion, dragItem);
			channels.remove(dragPostion + 1);
		}
		justMoved = true;
		dataChanged = true;
		
		notifyDataSetChanged();
	}

	/**
	 * 设置删除的position
	 */
	public void setRemovePosition(int position) {
		removePosition = position;
		
		notifyDataSetChanged();
	}
	/**
	 * 删除频道列表中的频道
	 */
	public void removeMarkedItem() {
		if (removePosition < 0) {
			return;
		}
		// The selection steps back when the removed tab is before it, or when it is the last index
		// and the list is about to shrink; e.g. with five tabs and selection 4, removing 2 leaves
		// selection 3. If the removed tab is the selected one and not last, the selection lands on
		// the tab that takes its place.
		if (removePosition < selectedPosition||selectedPosition==getCount()-1) {
			selectedPosition -= 1;
		}
		channels.remove(removePosition);
		removePosition = -1;
		dataChanged = true;
		
		notifyDataSetChanged();
	}
	
	/**
	 * Returns true once any add, move or remove has run; nothing in this class clears it.
	 */
	public boolean isDataChanged() {
		return dataChanged;
	}
	
	/**
	 * These setters do not call notifyDataSetChanged, so their effect appears on the next getView
	 * pass.
	 */
	public void setLastItemVisible(boolean lastItemVisible) {
		this.lastItemVisible = lastItemVisible;
	}
	
	public void setShowDropTarget(boolean showDropTarget) {
		this.showDropTarget = showDropTarget;
	}

	public void setEditing(boolean isEditState) {
		this.editing = isEditState;
	}
	
	public int getSelectedPosition() {
		return selectedPosition;
	}
	
	public void setSelectedPosition(int currentSelectItem) {
		this.selectedPosition = currentSelectItem;
	}
	
	@Override
    public Object getItem(int position) {
        return getChannel(position);
    }
}
