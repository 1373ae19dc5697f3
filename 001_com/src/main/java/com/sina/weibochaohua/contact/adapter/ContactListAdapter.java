/*
 * Shows contacts in a RecyclerView, each row a user cell with avatar and screen name plus a
 * divider, with an optional header view at position 0. setContacts copies the given list and
 * redraws. bindHolder fills a row and tags its view with the list index, and onClick reads that
 * tag back to pass the matching user to the registered OnUserClickListener. When a header is
 * present, positions and list indices differ by one, which getItemCount, getItemViewType and
 * getRealPosition all account for.
 */
package com.sina.weibochaohua.contact.adapter;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.method.MovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibo.wcff.account.model.JsonUserInfo;
import com.sina.weibochaohua.contact.R;
import com.sina.weibochaohua.contact.model.ContactItem;
import com.sina.weibochaohua.contact.model.SimpleCell;
import com.sina.weibochaohua.contact.model.UserInfoCell;
import com.sina.weibochaohua.contact.view.SimpleCellView;
import com.sina.weibochaohua.contact.view.UserInfoCellView;
import com.sina.weibochaohua.foundation.items.button.ButtonView;
import com.sina.weibochaohua.foundation.items.verified.VerifiedTypes;
import com.sina.weibochaohua.foundation.items.models.ButtonItem;
import com.sina.weibochaohua.foundation.items.models.OptionItem;
import com.sina.weibochaohua.foundation.items.models.PortraitItem;
import com.sina.weibochaohua.foundation.items.models.TextItem;

import java.util.ArrayList;
import java.util.List;

public class ContactListAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ContactViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    private LayoutInflater inflater;
    /**
     * Owned by the adapter: setContacts copies into it rather than keeping the caller's list.
     */
    private List<ContactItem> items = new ArrayList();
    private View headerView;
    private OnUserClickListener listener;


    /**
     * Four dp values converted to pixels once, when the class loads, and shared by every row's
     * user cell style.
     */
    private static final int[] cellPadding = new int[]{
            DensityUtils.dp2px(0.0F),
            DensityUtils.dp2px(4.0F),
            DensityUtils.dp2px(4.0F),
            DensityUtils.dp2px(4.0F)};

    private static final int[] cellMargin = new int[]{
            DensityUtils.dp2px(-4.0F),
            DensityUtils.dp2px(0.0F),
            DensityUtils.dp2px(0.0F),
            DensityUtils.dp2px(0.0F)};


    public ContactListAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public void setContacts(List<ContactItem> contacts) {
        // Clearing first means an empty list empties the adapter; contacts must not be null, or
        // addAll throws.
        items.clear();
        items.addAll(contacts);
        notifyDataSetChanged();
    }

    public void setOnUserClickListener(OnUserClickListener listener) {
        this.listener = listener;
    }

    public interface OnUserClickListener{
        void onUserClick(JsonUserInfo userInfo);
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the header and occurs only at position 0 when a header is set; every other row
        // is type 1.
        return headerView != null && position == 0 ? 0 : 1;
    }

    public ContactViewHolder createHolder(ViewGroup parent, int viewType) {
        final ContactViewHolder viewHolder;
        if (headerView != null && viewType == 0) {
            // header view
            viewHolder = new ContactViewHolder(headerView);
        } else {
            final View view = inflater.inflate(R.layout.item_contact, parent, false);
            // Only inflated rows get the click listener; the header view is used as given.
            view.setOnClickListener(this);

            viewHolder = new ContactViewHolder(view);
        }
        return viewHolder;
    }

    public void bindHolder(final ContactViewHolder holder, int position) {
        // Header rows are not bound; their content comes from the header view itself.
        if (getItemViewType(position) != 0) {
            // Example: with a header, layout position 3 maps to items index 2; without one it maps
            // to 3.
            final int realPosition = getRealPosition(holder);
            JsonUserInfo userInfo = items.get(realPosition).getUserInfo();
            final TextItem titleText = new TextItem();
            titleText.text = userInfo.getScreenName();
            PortraitItem portraitItem = new PortraitItem();
            portraitItem.url = userInfo.getAvatarLarge();
            portraitItem.level = VerifiedTypes.getVerifiedType(userInfo);
            final UserInfoCell userInfoCell = new UserInfoCell();
            userInfoCell.style = new UserInfoCell.UserInfoStyle();
            userInfoCell.style.padding = cellPadding;
            holder.userCell.applyStyle(userInfoCell.style);
            holder.userCell.setAvatar(portraitItem);
            // Action, content, description and option are cleared on each bind, so a recycled view
            // shows nothing left over from a previous user.
            holder.userCell.setAction((ButtonItem) null, (ButtonView.ButtonClickListener) null);
            holder.userCell.titleView.setMovementMethod((MovementMethod)null);
            holder.userCell.setTitle(titleText);
            holder.userCell.setContent((TextItem)null);
            holder.userCell.setDesc((TextItem)null);
            holder.userCell.setOption((OptionItem)null);
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) holder.userCell.titleView.getLayoutParams();
            if (lp != null) {
                // Centre the title vertically (bias 0.5) when neither line below it is visible,
                // otherwise pin it to the top (bias 0.0).
                if (holder.userCell.contentView.getVisibility() == View.GONE && holder.userCell.descView.getVisibility() == View.GONE) {
                    lp.verticalBias = 0.5F;
                } else {
                    lp.verticalBias = 0.0F;
                }
                holder.userCell.titleView.setLayoutParams(lp);
            }


            SimpleCell divider = new SimpleCell();
            divider.style = new SimpleCell.SimpleCellStyle();
            divider.style.margin = cellMargin;
            divider.style.dividerColor = "#E6E6E6";
            holder.simpleCell.applyStyle(divider.style);


            // The tag is the list index onClick uses to find the user; it is set on every bind
            // because views are recycled.
            holder.itemView.setTag(realPosition);
        }

    }

    @Override
    public int getItemCount() {
        // One extra slot for the header when present, e.g. 10 contacts plus a header gives 11.
        return headerView == null ? this.items.size() : this.items.size() + 1;
    }

    private int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        if (this.headerView != null) {
            --position;
        }

        return position;
    }

    @Override
    public void onClick(View v) {
        if (listener != null && listener != null) {
            Object result = v.getTag();
            if (result != null) {
                // The tag is the Integer index set in bindHolder, so this reads the same item that
                // was drawn in the clicked row.
                JsonUserInfo userInfo = items.get((Integer) result).getUserInfo();

                listener.onUserClick(userInfo);
            }
        }
    }

    /**
     * For a header view without these ids the fields stay null; bindHolder never touches header
     * holders.
     */
    public static class ContactViewHolder extends RecyclerView.ViewHolder {
        UserInfoCellView userCell;
        SimpleCellView simpleCell;

        public ContactViewHolder(View itemView) {
            super(itemView);
            userCell = itemView.findViewById(R.id.user_cell_view);
            simpleCell = itemView.findViewById(R.id.simple_cell_view);
        }
    }
}
