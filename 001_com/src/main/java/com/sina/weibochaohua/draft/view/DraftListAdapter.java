/*
 * Feeds a RecyclerView list of saved drafts. The adapter keeps its own list of drafts, inflates
 * one draft_list_item row per entry and, on bind, fills in its text, time, type label, error line
 * and images. Row taps, send taps and long presses go back to the DraftItemCallbacks given at
 * construction, each carrying the bound DraftStruct. The list changes only through setDrafts and
 * removeDraft, and both redraw every row with notifyDataSetChanged.
 */
package com.sina.weibochaohua.draft.view;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sina.weibo.wcfc.util.TimeUtils;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibochaohua.composer.R;
import com.sina.weibochaohua.draft.DraftStruct;

import java.util.ArrayList;
import java.util.List;

public class DraftListAdapter extends RecyclerView.Adapter {

    /**
     * Supplies the activity used for inflating rows and for Glide, and the system context used for
     * type label strings.
     */
    private PageContext context;
    /**
     * Owned by the adapter: setDrafts copies entries into it rather than keeping the caller's
     * list, while getDrafts hands out this same live list.
     */
    private List<DraftStruct> drafts;
    private DraftView.DraftItemCallbacks listener;

    public DraftListAdapter(PageContext context, DraftView.DraftItemCallbacks listener) {
        this.context = context;
        drafts = new ArrayList<>();
        this.listener = listener;
    }

    /**
     * A null argument is ignored and the current rows stay; an empty list clears them.
     */
    public void setDrafts(List<DraftStruct> draftStructList) {
        if (draftStructList != null) {
            drafts.clear();
            drafts.addAll(draftStructList);
            notifyDataSetChanged();
        }
    }

    public List<DraftStruct> getDrafts() {
        return this.drafts;
    }

    /**
     * A null item clears every draft instead of one. A non-null item is removed by List.remove,
     * which matches with equals and drops only the first match.
     */
    public void removeDraft(DraftStruct item) {
        if (item != null) {
            drafts.remove(item);
            notifyDataSetChanged();
        } else {
            drafts.clear();
            notifyDataSetChanged();
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateItemView(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever builds DraftViewHolder, and the
        // default view type is the same for every row.
        bindItem((DraftViewHolder) holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return drafts.size();
    }

    public DraftViewHolder inflateItemView(ViewGroup parent, int viewType) {
        // Inflated against parent with attachToRoot false, so the row takes the parent's layout
        // params and RecyclerView attaches it itself.
        View view = LayoutInflater.from(context.getActivity()).inflate(R.layout.draft_list_item, parent, false);
        DraftViewHolder holder = new DraftViewHolder(view);
        return holder;
    }

    public void bindItem(DraftViewHolder holder, int position) {
        final DraftStruct struct = drafts.get(position);
        holder.contentView.setText(struct.getContent());
        String time;
        // A draft with no saved time shows the current moment. The string is read as milliseconds,
        // so 1500000000000 is formatted as 1500000000 seconds, and a non-numeric string makes
        // Long.parseLong throw NumberFormatException.
        if (TextUtils.isEmpty(struct.getTime())) {
            time = System.currentTimeMillis() + "";
        } else {
            time = struct.getTime();
        }

        holder.timeView.setText(TimeUtils.formatTime(Long.parseLong(time) / 1000));      //时间由毫秒转换为秒
        // Every type sets supertopic visibility, so a recycled holder never keeps what the last
        // draft bound to it left there.
        switch (struct.getType()) {
            // Types 0 and 2 show the send or forward label plus the supertopic name with its
            // prefix removed. Types 1 and 3 share the comment label and hide the name with
            // INVISIBLE, which keeps its space in the row.
            case 0:
                holder.typeView.setText(context.getSysContext().getString(R.string.draft_send_type_send));
                holder.supertopicView.setVisibility(View.VISIBLE);
                holder.supertopicView.setText(stripPublishPrefix(struct.getSuperTopicName()));
                break;
            case 2:
                holder.typeView.setText(context.getSysContext().getString(R.string.draft_send_type_forward));
                holder.supertopicView.setVisibility(View.VISIBLE);
                holder.supertopicView.setText(stripPublishPrefix(struct.getSuperTopicName()));
                break;
            case 1:
            case 3:
                holder.typeView.setText(context.getSysContext().getString(R.string.draft_send_type_comment));
                holder.supertopicView.setVisibility(View.INVISIBLE);
                break;
        }

        holder.forwardNameView.setText(struct.getForwardName());
        holder.forwardContentView.setText(struct.getForwardContent());

        // Error type 1 hides the error line. Any other value shows it, using the draft's own
        // message or, when that is empty, a default string from the application context.
        if (struct.getErrorType() == 1) {
            holder.errorView.setVisibility(View.INVISIBLE);
        } else {
            holder.errorView.setVisibility(View.VISIBLE);

            String errorInfo = struct.getErrorInfo();
            if (TextUtils.isEmpty(errorInfo))
                errorInfo = com.sina.weibo.wcff.bootstrap.AppBootstrap.getInstance().getAppContext().getSysContext().getResources().getString(R.string.draft_error_info_default);

            holder.errorView.setText(errorInfo);
        }

        // Every branch sets visibility because holders are reused. GONE collapses the row when
        // there is no URL.
        if (!TextUtils.isEmpty(struct.getPicUrl())) {
            holder.imageView.setVisibility(View.VISIBLE);
            Glide.with(context.getActivity()).load(struct.getPicUrl()).into(holder.imageView);
        } else {
            holder.imageView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(struct.getForwardPic())) {
            holder.forwardLayout.setVisibility(View.VISIBLE);
            Glide.with(context.getActivity()).load(struct.getForwardPic()).into(holder.forwardImageView);
        } else {
            holder.forwardLayout.setVisibility(View.GONE);
        }

        // Listeners are set again on every bind so each click carries the draft bound now, not one
        // a recycled holder showed earlier. The long press returns true to consume the event, so
        // no normal click follows it.
        holder.sendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSendClick(struct);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(struct);
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onItemLongClick(struct);
                return true;
            }
        });
    }

    /**
     * Drops the three-character 发送至 prefix, so "发送至ABC" becomes "ABC". Null or empty names, and
     * names without the prefix, come back unchanged.
     */
    private String stripPublishPrefix(String superTopic) {
        if (!TextUtils.isEmpty(superTopic) && superTopic.startsWith("发送至")) {
            return superTopic.substring(3);
        }
        return superTopic;
    }

    /**
     * Looks up each child view once when the row is created, so binds reuse these references
     * instead of searching the view tree.
     */
    class DraftViewHolder extends RecyclerView.ViewHolder {

        TextView timeView;
        TextView supertopicView;
        TextView typeView;
        TextView sendView;
        TextView contentView;
        TextView errorView;
        ImageView imageView;
        TextView forwardNameView;
        TextView forwardContentView;
        ImageView forwardImageView;
        RelativeLayout forwardLayout;

        public DraftViewHolder(View itemView) {
            super(itemView);

            timeView = (TextView) itemView.findViewById(R.id.draft_time);
            supertopicView = (TextView) itemView.findViewById(R.id.draft_supertopic_name);
            typeView = (TextView) itemView.findViewById(R.id.draft_type);
            sendView = (TextView) itemView.findViewById(R.id.draft_send);
            contentView = (TextView) itemView.findViewById(R.id.draft_content);
            errorView = (TextView) itemView.findViewById(R.id.draft_error);

            imageView = (ImageView) itemView.findViewById(R.id.draft_img);
            forwardNameView = (TextView) itemView.findViewById(R.id.draft_forward_name);
            forwardContentView = (TextView) itemView.findViewById(R.id.draft_forward_content);
            forwardImageView = (ImageView) itemView.findViewById(R.id.draft_forward_head);
            forwardLayout = (RelativeLayout) itemView.findViewById(R.id.draft_forward);
        }
    }
}
