/*
 * Shows a list of MediaDataObject items in a RecyclerView, with one full-screen
 * AutoPlayTextureView per row. setItems replaces the adapter's own copy of the list and refreshes
 * every row. Each bind hands the current item to the row's texture view and, when one is set,
 * attaches the shared AutoListener to it.
 */
package com.sina.weibochaohua.video.autoplay;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibochaohua.sdk.video.MediaDataObject;
import com.sina.weibochaohua.video.R;

import java.util.ArrayList;
import java.util.List;

public class AutoPlayAdapter extends RecyclerView.Adapter {

	private PageContext weiboContext;
	private List<MediaDataObject> items = new ArrayList<>();

	public AutoPlayAdapter(PageContext context) {

		this.weiboContext = context;
	}

	/**
	 * The entries are copied into the adapter's own list, so later changes to the caller's list
	 * are not seen. A null list leaves the adapter empty.
	 */
	public void setItems(List<MediaDataObject> itemList) {
		items.clear();
		if (itemList != null) {
			items.addAll(itemList);
		}
		this.notifyDataSetChanged();
	}

	private AutoPlayTextureView.AutoListener itemListener;

	public void setItemListener(AutoPlayTextureView.AutoListener itemListener) {
		this.itemListener = itemListener;
	}

	class CardViewHolder extends RecyclerView.ViewHolder {
		AutoPlayTextureView textureView;

		public CardViewHolder(View itemView) {
			super(itemView);
			textureView = (AutoPlayTextureView) itemView.findViewById(R.id.video_container);
			// The video view is sized to the full screen. The item view's context must be an
			// Activity for these casts to succeed.
			textureView.setLayoutParams(new FrameLayout.LayoutParams(
				DensityUtils.getScreenWidth((Activity) itemView.getContext()),
				DensityUtils.getScreenHeight((Activity) itemView.getContext())));
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindHolder((CardViewHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}

	public CardViewHolder createHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(weiboContext.getActivity()).inflate(R.layout.video_list_item, parent, false);
		return new CardViewHolder(itemView);
	}

	public void bindHolder(final CardViewHolder holder, int position) {
		if (holder != null) {
			if (itemListener != null) {
				// The listener is added on every bind, including when a recycled holder is rebound
				// to a new position.
				holder.textureView.addAutoListener(itemListener);
			}
			// RecyclerView supplies a position from 0 to getItemCount()-1, which matches an index
			// into items.
			MediaDataObject videoCard = items.get(position);
			holder.textureView.setMediaData(videoCard);
		}
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

}
