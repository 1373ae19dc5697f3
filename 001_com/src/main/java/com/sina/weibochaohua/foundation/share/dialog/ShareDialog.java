/*
 * Builds a share dialog anchored to the bottom of the screen, with a row of share channels and a
 * row of extra actions. The constructor inflates the layout and connects both row adapters to this
 * object. populate fills the rows, and show and dismiss toggle the wrapped ShareBottomDialog.
 * Clicks from either row come back to onItemClick, which runs the item's ShareAction or forwards
 * the item to the listener, then closes the dialog. The rows start empty, so populate must run
 * before show.
 */
package com.sina.weibochaohua.foundation.share.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.sina.weibo.wcff.PageContext;
import com.sina.weibochaohua.foundation.R;
import com.sina.weibochaohua.foundation.share.ShareChannel;
import com.sina.weibochaohua.foundation.share.ShareManager;
import com.sina.weibochaohua.foundation.share.action.ShareAction;
import com.sina.weibochaohua.foundation.share.sdk.QqShareHelper;
import com.sina.weibochaohua.foundation.share.sdk.WxLoginHelper;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog implements ShareDialogAdapter.OnItemClickListener{

    private PageContext shareContext;
    private ShareBottomDialog dialog;
    private LayoutInflater inflater;

    private View rootView;
    private RecyclerView channelRecycler;
    private ShareDialogAdapter channelAdapter;
    /**
     * Channel row data. It is handed by reference to channelAdapter, so it is cleared and refilled
     * in place rather than replaced.
     */
    private List<MenuItem2> channelItems = new ArrayList<>();

    private RecyclerView extraRecycler;
    private View divider;
    private ShareDialogAdapter extraAdapter;
    /**
     * Extra-action row data built from ShareAction menus. It follows the same in-place update rule
     * as channelItems.
     */
    private List<MenuItem2> extraItems = new ArrayList<>();


    private RelativeLayout cancelButton;


    /**
     * Receives clicks on channel items. While it is null, onItemClick does nothing except dismiss
     * the dialog.
     */
    private OnMenuClickListener listener;

    public interface OnMenuClickListener {
        void onMenuClick(ShareDialog.MenuItem2 menu);
    }

    public ShareDialog(PageContext context) {
        shareContext = context;
        dialog = new ShareBottomDialog(context.getActivity(), R.style.ShareDialogTheme);
        inflater = LayoutInflater.from(context.getActivity());
        rootView = inflater.inflate(R.layout.share_dialog, null);

        channelRecycler = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        LinearLayoutManager llm = new LinearLayoutManager(context.getActivity(), LinearLayoutManager.HORIZONTAL, false);
        channelRecycler.setLayoutManager(llm);
        channelAdapter = new ShareDialogAdapter();
        channelAdapter.setOnItemClickListener(this);
        channelRecycler.setAdapter(channelAdapter);

        extraRecycler = (RecyclerView) rootView.findViewById(R.id.recycler_view_2);
        LinearLayoutManager llm2 = new LinearLayoutManager(context.getActivity(), LinearLayoutManager.HORIZONTAL, false);
        extraRecycler.setLayoutManager(llm2);
        extraAdapter = new ShareDialogAdapter();
        extraAdapter.setOnItemClickListener(this);
        extraRecycler.setAdapter(extraAdapter);
        divider = rootView.findViewById(R.id.line2);

        dialog.setContentView(rootView);


        cancelButton = (RelativeLayout) rootView.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
            }
        });
    }

    /**
     * Rebuilds both rows for the given share type, and expects a non-null, possibly empty action
     * list. Only TYPE_DEFAULT adds channels, so any other type leaves the channel row empty.
     * Example: if WeChat is installed and QqShareHelper.login returns false, the row gets three
     * items: WEIXIN, WEIXIN_FRIEND and WEIBO. WEIBO is added in every TYPE_DEFAULT case.
     */
    public void populate(ShareManager.ShareType shareModule, List<ShareAction> extraItems) {
        channelItems.clear();
        switch (shareModule) {
            case TYPE_DEFAULT:
                if (WxLoginHelper.getInstance(shareContext.getActivity()).isInstalled()) {
                    channelItems.add(new MenuItem2(ShareChannel.WEIXIN.getValue(), ShareChannel.WEIXIN.getStrId(), ShareChannel.WEIXIN.getImgId()));
                    channelItems.add(new MenuItem2(ShareChannel.WEIXIN_FRIEND.getValue(), ShareChannel.WEIXIN_FRIEND.getStrId(), ShareChannel.WEIXIN_FRIEND.getImgId()));
                }
                // The QQ and QQZONE entries appear only when QqShareHelper.login returns true for
                // this Activity.
                if (QqShareHelper.getInstance(shareContext.getActivity()).login(shareContext.getActivity())) {
                    channelItems.add(new MenuItem2(ShareChannel.QQ.getValue(), ShareChannel.QQ.getStrId(), ShareChannel.QQ.getImgId()));
                    channelItems.add(new MenuItem2(ShareChannel.QQZONE.getValue(), ShareChannel.QQZONE.getStrId(), ShareChannel.QQZONE.getImgId()));
                }
                channelItems.add(new MenuItem2(ShareChannel.WEIBO.getValue(), ShareChannel.WEIBO.getStrId(), ShareChannel.WEIBO.getImgId()));
                break;
        }
        // setItems keeps the list reference, so notifyDataSetChanged is what makes the
        // RecyclerView re-read the rebuilt list.
        channelAdapter.setItems(channelItems);
        channelAdapter.notifyDataSetChanged();
        this.extraItems.clear();
        // The parameter shadows the field here: extraItems is the incoming ShareAction list, and
        // this.extraItems is the row data. Actions whose getShareMenu returns null are dropped.
        for (int i = 0; i < extraItems.size(); i++) {
            MenuItem2 menu = extraItems.get(i).getShareMenu();
            if (menu != null) {
                this.extraItems.add(menu);
            }
        }
        // An empty extra row hides both its RecyclerView and the divider line, so no blank band is
        // left.
        if (this.extraItems.size() > 0) {
            extraRecycler.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            extraAdapter.setItems(this.extraItems);
            extraAdapter.notifyDataSetChanged();
        } else {
            extraRecycler.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
    }


    /**
     * dialog按钮显示
     */
    public ShareBottomDialog show() {
        dialog.show();
        return dialog;
    }

    /**
     * dialog按钮隐藏
     */
    public ShareBottomDialog dismiss() {
        dialog.dismiss();
        return dialog;
    }

    /**
     * dialog显示状态判断
     */
    public boolean isShowing() {
        return dialog != null ? dialog.isShowing() : false;
    }

    public void setListener(OnMenuClickListener listener) {
        this.listener = listener;
    }

    /**
     * An item carrying a ShareAction runs that action with the page context instead of notifying
     * the listener. A plain channel item goes to the listener. In every case the dialog is
     * dismissed afterwards.
     */
    @Override
    public void onItemClick(View v, MenuItem2 menu) {
        if (listener != null) {
            if (menu.getExtraItem() != null) {
                menu.getExtraItem().doClickAction(shareContext);
            } else {
                listener.onMenuClick(menu);
            }
        }
        dismiss();
    }

    /**
     * Menu entry for either row. Channel entries use the resource-id constructor. Extra entries
     * use (title, url), and a non-null extraItem on them decides both rendering and click
     * handling.
     */
    public static class MenuItem2 {
        int channel;
        int iconResId;
        int titleResId;
        String url;
        String title;

        ShareAction extraItem;

        /**
         * The arguments come in the order channel, title, icon. populate passes getStrId as the
         * title and getImgId as the icon.
         */
        public MenuItem2(int channel, int titleResId, int iconResId) {
            this.channel = channel;
            this.iconResId = iconResId;
            this.titleResId = titleResId;
        }

        public MenuItem2(String title, String url) {
            this.title = title;
            this.url = url;
        }

        public int getChannel() {
            return channel;
        }

        public int getIconResId() {
            return iconResId;
        }

        public int getTitleResId() {
            return titleResId;
        }

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }

        public void setExtraItem(ShareAction extraItem) {
            this.extraItem = extraItem;
        }

        public ShareAction getExtraItem() {
            return extraItem;
        }
    }

    /**
     * Dialog whose window is stretched to the full display width and pinned to the bottom edge.
     * Its constructor is private, so only ShareDialog creates it.
     */
    public static class ShareBottomDialog extends Dialog {
        private Context context;

        private  ShareBottomDialog(Context context, int theme) {
            super(context, theme);
            this.context = context;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Window dialogWindow= getWindow();
            WindowManager.LayoutParams p = dialogWindow.getAttributes();
            DisplayMetrics metric = context.getResources().getDisplayMetrics();
            p.width = metric.widthPixels;
            p.gravity = Gravity.BOTTOM;
            dialogWindow.setAttributes(p);
        }

        @Override
        public void show() {
            // This is set on every show, so tapping outside the panel always cancels it.
            setCanceledOnTouchOutside(true);
            super.show();
        }

        @Override
        public boolean isShowing() {
            return super.isShowing();
        }

        @Override
        public void dismiss() {
            super.dismiss();
        }
    }
}
