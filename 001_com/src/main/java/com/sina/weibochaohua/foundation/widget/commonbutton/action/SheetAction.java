/*
 * Shows a sheet of menu titles taken from the action's params. When an item is picked, that item's
 * own action model is dispatched through a new ActionDispatcher. The dialog is built once per
 * SheetAction instance and reused, so later runs show the dialog built from the first model's
 * params.
 */
package com.sina.weibochaohua.foundation.widget.commonbutton.action;

import com.sina.weibo.wcff.PageContext;
import com.sina.weibochaohua.foundation.widget.ActionSheetDialog;
import com.sina.weibochaohua.foundation.widget.commonbutton.ActionDispatcher;
import com.sina.weibochaohua.foundation.widget.commonbutton.model.ButtonActionParams;
import com.sina.weibochaohua.foundation.widget.commonbutton.model.ButtonMenuModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 处理SheetLayer
 *
 */
public class SheetAction extends BaseAction {

    /**
     * Created lazily on the first run that has params, and kept for the lifetime of this action.
     */
    private ActionSheetDialog dialog;

    public SheetAction(PageContext context) {
        super(context);
    }

    @Override
    protected void run(final Object... extras) {
        showSheet(getContext(), listener);
    }

    private void showSheet(PageContext context, final EmptyListener listener) {
        if (dialog == null ) {
            ButtonActionParams params = actionModel.params;

            // Without params no dialog is built and nothing shows; a later run will try again.
            if (params == null){
                return;
            }

            final List<ButtonMenuModel> items = params.getMenuList();
            List<ActionSheetDialog.ActionSheetItem> menus = new ArrayList<ActionSheetDialog.ActionSheetItem>();

            // Only titles are copied into the sheet; the list position links each row back to its
            // menu model.
            for (ButtonMenuModel model : items) {
                ActionSheetDialog.ActionSheetItem item = new ActionSheetDialog.ActionSheetItem()
                        .setTitle(model.getTitle());
                menus.add(item);
            }

            // 当前组建使用弹窗dialog
            dialog = ActionSheetDialog.builder(getContext().getContext())
                    .setTitle(params.getTitle())
                    .setItems(menus, new ActionSheetDialog.ActionSheetItemListener() {

                        @Override
                        public void onItemClick(int which) {
                            // which is the row position and matches the index in items. For
                            // example, picking the second row runs the action of items.get(1).
                            ButtonMenuModel menu = items.get(which);
                            ActionDispatcher dispatcher = new ActionDispatcher(
                                    getContext());
                            dispatcher.execute(menu.getActionModel(), null);
                        }
                    }).create();
        }

        // Prevents a second show call when run is triggered while the dialog is already open.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
}
