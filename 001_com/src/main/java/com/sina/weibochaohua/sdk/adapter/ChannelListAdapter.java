/*
 * Supplies channel tabs for a four-column grid, with the same sizing as ChannelGridAdapter but
 * without selection, edit mode or drag support. getView sizes each cell to itemWidth and fills in
 * the channel name. It blanks the text of a hidden last item or of the cell marked by
 * setRemovePosition. Removal takes two steps: setRemovePosition marks a cell and redraws it empty,
 * and removeMarkedItem later deletes it from the shared channels list and clears the mark.
 */
package com.sina.weibochaohua.sdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibochaohua.util.ResourceHelper;
import com.sina.weibochaohua.cardlist.R;
import com.sina.weibochaohua.sdk.base_component.slidingtab.model.ChannelItem2;

import java.util.List;

/**
 * 频道列表的适配器
 */
public class ChannelListAdapter<T extends ChannelItem2> extends BaseAdapter {

	private Context context;
	private ResourceHelper skinManager;
	
	public List<T> channels;//用户频道列表
	private TextView itemTextView;
	boolean lastItemVisible = true;// 最后一项是否可见
	public int removePosition = -1; // 已删除位置
	private int viewType = 0; // 0：使用 channel_item_new 布局
	private int itemWidth;
	
	public ChannelListAdapter(Context context, List<T> channelList) {
		super();
		this.context = context;
		this.channels = channelList;
		skinManager = ResourceHelper.create(context);
		// The width is computed with viewType 0; call updateItemWidth after setViewType to switch
		// widths.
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
		// Requires an Activity context for the cast.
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
		// This is the remaining width after two side paddings and three column gaps, split into
		// four by integer division.
		int itemWidth = (screenWidth - paddingLeft - paddingRight - interval) / 4 ;
		return itemWidth;
	}

	/**
	 * 获取频道列表数量
	 */
	@Override
	public int getCount() {
		return (channels == null) ? 0 : channels.size();
	}

	/**
	 * 获取频道列表的频道项
	 */
	public T getChannel(int position) {
		// Returns null when the list is null or empty; an out-of-range index on a non-empty list
		// throws.
		return (channels == null)||(channels.size()==0)?null:channels.get(position);
	}

	/**
	 * 获取频道项ID
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 获取视图
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if(viewType == 0){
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
			itemTextView.setTextColor(skinManager.getColor(R.color.main_content_text_color));
			itemTextView.setBackgroundDrawable(skinManager.getDrawable(R.drawable.tab_edit_layout_item_backgroud));
		}else{
			itemTextView.setTextColor(skinManager.getColor(R.color.main_content_retweet_text_color));
			itemTextView.setBackgroundDrawable(skinManager.getDrawable(R.drawable.subscribe_item_bg));
		}
		T item = getChannel(position);
		if (item != null) {
			itemTextView.setText(item.getName());
		} else {
			// Cleared explicitly so a null item does not keep the layout's own text.
			itemTextView.setText("");
		}
		
		// This blanking runs after the name is set, so these cases override it.
		if (!lastItemVisible) {
			if (position == channels.size() - 1) {
				itemTextView.setText("");
			}
		}
		if (removePosition == position) {
			itemTextView.setText("");
		}
		return view;
	}
	
	public List<T> getChannels(){
		// Returns the adapter's own list, so changes made through it show up after the next
		// notifyDataSetChanged.
		return channels;
	}

	/**
	 * 添加频道列表
	 */
	public void addChannel(T item) {
		channels.add(item);
		notifyDataSetChanged();
	}

	/**
	 * 设置删除的position
	 */
	public void setRemovePosition(int position) {
		// Negative positions are ignored, so this cannot clear the mark; only removeMarkedItem
		// resets it to -1.
		if(position>=0){
			removePosition = position;
			notifyDataSetChanged();
		}
	}
	/**
	 * 删除频道列表中的频道
	 */
	public void removeMarkedItem() {
		if (removePosition < 0) {
			return;
		}
		// Positions after the removed one shift down by one.
		channels.remove(removePosition);
		removePosition = -1;
		notifyDataSetChanged();
	}
	
	/**
	 * 设置最后一项是否可见
	 */
	public void setLastItemVisible(boolean lastItemVisible) {
		this.lastItemVisible = lastItemVisible;
	}
	
	@Override
    public Object getItem(int position) {
        return getChannel(position);
    }
	
}
