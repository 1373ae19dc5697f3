/*
 * Builds the upgrade dialog's content: version text, a description list with spacer header and
 * footer, an upgrade button and a close button. The constructor inflates the layout once, and
 * showVersionInfo is called for each upgrade to set the text, replace the list data and bind the
 * upgrade click. The close button, a null info and a completed upgrade click each go through
 * notifyDismiss to the single listener set by setOnDisplayListener, which the host uses to hide
 * itself. DescAdapter keeps its own list of strings and reuses item views through a view holder.
 */
package com.sina.weibochaohua.foundation.upgrade;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.utils.SchemeHelper;
import com.sina.weibochaohua.foundation.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 升级版本弹窗的内容视图
 */
public class UpgradeVersionWindowView extends FrameLayout {
    private Context context;
    private TextView versionText;
    private TextView upgradeButton;
    private ImageView closeButton;
    private ListView descList;
    private DescAdapter descAdapter;


    /**
     * Creates the content view for the upgrade popup; the context must be a PageContext, because
     * the upgrade click casts it to one before opening the download scheme.
     */
    public UpgradeVersionWindowView(Context context) {
        super(context);

        initViews(context);
        // Assigned after initViews, which uses its parameter instead; the field is read only
        // later, by getView and the upgrade click.
        this.context = context;
    }

    private void initViews(Context context) {

        // With attachToRoot true the layout is added to this FrameLayout, and rootView is this
        // view itself.
        View rootView = LayoutInflater.from(context).inflate(R.layout.ly_upgrade_version_window_view, this, true);
        versionText = (TextView) rootView.findViewById(R.id.tv_upgrade_version);
        upgradeButton = (TextView) rootView.findViewById(R.id.btn_upgrade);
        closeButton = (ImageView) rootView.findViewById(R.id.iv_cancel);
        descList = (ListView) rootView.findViewById(R.id.lv_upgrade);

        // empty spacer views above and below the description list
        View emptyView = LayoutInflater.from(context).inflate(R.layout.ly_upgrade_empty_view, null, false);
        descList.addHeaderView(emptyView);

        View femptyView = LayoutInflater.from(context).inflate(R.layout.ly_upgrade_empty_view, null, false);
        descList.addFooterView(femptyView);

        // Header and footer are added before setAdapter, which older Android versions require;
        // adapter positions then count only description rows.
        descAdapter = new DescAdapter();
        descList.setAdapter(descAdapter);

        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyDismiss();
            }
        });

    }


    /**
     * A null info asks the host to close, while a missing version returns early and leaves the
     * earlier text, list and click handler in place.
     */
    public void showVersionInfo(final UpgradeVersionInfo upgradeVersionInfo) {
        if (upgradeVersionInfo == null) {
            notifyDismiss();
            return;
        }

        if (upgradeVersionInfo.getVersion() == null) {
            return;
        }
        versionText.setText(upgradeVersionInfo.getVersion());
        descAdapter.setDescriptions(upgradeVersionInfo.getDesc());
        // Rebound on every call so the click acts on the latest info rather than one captured
        // earlier.
        upgradeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a download URL the click does nothing and the dialog stays open.
                if (upgradeVersionInfo.getDownloadUrl() == null) {
                    return;
                }
                SchemeHelper.openSchemeFromWeiboContext((PageContext) context, upgradeVersionInfo.getDownloadUrl());
                // Dismissal comes only after the scheme is opened, so the user sees the dialog
                // close as the download starts.
                notifyDismiss();
            }
        });

    }

    private class DescAdapter extends BaseAdapter {
        private List<String> descriptions = new ArrayList<>();

        @Override
        public Object getItem(int position) {
            return getDescAt(position);
        }

        public DescAdapter() {
        }

        @Override
        public int getCount() {
            return descriptions.size();
        }

        public String getDescAt(int position) {
            // Positions come from the list's wrapped adapter, so index 0 is the first description,
            // not the header spacer.
            return descriptions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View itemView = convertView;
            DescViewHolder holder;
            // A null convertView means no row to reuse, so a new row and holder are created;
            // reused rows bring their holder in the tag.
            if (itemView == null) {
                itemView = LayoutInflater.from(context).inflate(R.layout.ly_upgrade_desc_item, parent, false);
                holder = new DescViewHolder(itemView);
                itemView.setTag(holder);
            } else {
                holder = (DescViewHolder) itemView.getTag();
            }

            holder.descText.setText(descriptions.get(position));

            return itemView;
        }

        /**
         * Replaces rather than appends: with three old lines and two new ones, getCount becomes
         * two, and notifyDataSetChanged redraws the list.
         */
        public void setDescriptions(ArrayList<String> datas) {
            if(descriptions.size()!=0){
                descriptions.clear();
            }
            descriptions.addAll(datas);
            notifyDataSetChanged();
        }

        public class DescViewHolder {
            private TextView descText;

            public DescViewHolder(View itemView) {
                descText = (TextView) itemView.findViewById(R.id.desc_item);
            }
        }
    }

    public interface DismissListener {
        void onDismiss();
    }

    /**
     * Only one listener is kept, so each setOnDisplayListener call replaces the last.
     */
    private DismissListener dismissListener;

    /**
     * With no listener set, close requests are silently ignored.
     */
    private void notifyDismiss() {
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    public void setOnDisplayListener(DismissListener onDisplayListener) {
        dismissListener = onDisplayListener;
    }
}
