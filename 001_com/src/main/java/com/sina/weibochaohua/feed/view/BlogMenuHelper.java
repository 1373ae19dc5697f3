/*
 * Builds a choice dialog from the menu buttons of the status stored under "mblog" in the argument
 * bundle, and routes taps back to per-button handlers. While adding dialog entries, buildMenu
 * fills a map of handlers keyed by button name; a tap looks its handler up by the displayed text
 * and calls prepare. Two button types send the type and bundle to the registered ActionListener,
 * or send the chosen item to a ChoiceActionListener; every other type uses ButtonIconLoader's own
 * prepare. When there is no status or no menu list, an empty text dialog is returned instead.
 */
package com.sina.weibochaohua.feed.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.sina.weibo.wcff.utils.PromptDialogHelper;
import com.sina.weibochaohua.sdk.models.ButtonIconLoader;
import com.sina.weibochaohua.sdk.models.JsonButton;
import com.sina.weibochaohua.sdk.models.Status;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BlogMenuHelper {

    private Map<String, MenuItem2> menuItems;

    private ActionListener actionListener;

    public static interface ActionListener {
        public void onAction(String action, final Bundle args);
    }

    public static interface ChoiceActionListener extends ActionListener {
        public void onChoiceAction(PromptDialogHelper.MenuItem2 choice, final Bundle args);
    }

    private Context context;

    private Bundle args;

    /**
     * The bundle is kept by reference and passed unchanged to the listener callbacks.
     */
    public BlogMenuHelper(Context context, Bundle beanBundle) {
        super();
        this.context = context;
        this.args = beanBundle;
        menuItems = new HashMap<String, MenuItem2>();
    }

    public PromptDialogHelper.PromptDialogBuilder buildMenu() {
        Status mBlog = null;
        if (this.args != null && this.args.getSerializable("mblog") != null
                && this.args.getSerializable("mblog") instanceof Status) {
            mBlog = (Status) this.args.getSerializable("mblog");
        }

        List<CharSequence> menus = new ArrayList<CharSequence>();
        List<PromptDialogHelper.MenuItem2> choiceMenus = new ArrayList<PromptDialogHelper.MenuItem2>();
        // A missing status or menu list gives an empty text menu; its taps find no handler unless
        // earlier buildMenu calls filled the map.
        if (mBlog == null || mBlog.getMblogMenus() == null) {
            return createTextDialog(context, menus);

        } else {
            for (JsonButton button : mBlog.getMblogMenus()) {
                // Null buttons are skipped. Buttons sharing a name replace each other in the map,
                // so every entry with that name runs the last one's handler.
                if (null != button) {
                    String name = button.getName();

                    menus.add(name);

                    PromptDialogHelper.MenuItem2 item = new PromptDialogHelper.MenuItem2();
                    item.text = name;
                    item.data = button;

                    choiceMenus.add(item);

                    MenuItem2 op = new MenuItem2(context, button);
                    // The map is never cleared, so handlers from earlier buildMenu calls stay in
                    // it.
                    menuItems.put(name, op);
                }
            }
            return createChoiceDialog(context, choiceMenus);
        }

    }

    private PromptDialogHelper.PromptDialogBuilder createChoiceDialog(Context context, List<PromptDialogHelper.MenuItem2> menus) {
        PromptDialogHelper.ChoiceClickListener listener = new PromptDialogHelper.MenuItemClickListener() {

            @Override
            public void onChoiceClick(String choice, View itemView) {
            }

            @Override
            public void onMenuItemClick(final PromptDialogHelper.MenuItem2 choiceData, View view) {

                dispatchChoice(choiceData);
            }

        };

        PromptDialogHelper.PromptDialogBuilder dialog = PromptDialogHelper.PromptDialogBuilder.createChoiceDialog(context, listener).setMenus(menus.toArray(new PromptDialogHelper.MenuItem2[0]));
        return dialog;
    }

    private PromptDialogHelper.PromptDialogBuilder createTextDialog(Context context, List<CharSequence> menus) {

        PromptDialogHelper.ChoiceClickListener listener = new PromptDialogHelper.ChoiceClickListener() {
            @Override
            public void onChoiceClick(String choice, View itemView) {//for text menu with no data attached
                PromptDialogHelper.MenuItem2 choiceData = new PromptDialogHelper.MenuItem2();
                choiceData.text = choice;
                dispatchChoice(choiceData);
            }
        };

        PromptDialogHelper.PromptDialogBuilder dialog = PromptDialogHelper.PromptDialogBuilder.createChoiceDialog(context, listener).setMenuTexts(menus.toArray(new String[0]));
        return dialog;
    }

    /**
     * Lookup uses the displayed text only; when nothing matches, the tap does nothing.
     */
    private void dispatchChoice(PromptDialogHelper.MenuItem2 data) {

        ButtonIconLoader op = menuItems.get(data.text);
        if (op != null) {

            op.prepare();
        }
    }

    public void setActionListener(ActionListener listener) {
        actionListener = listener;
    }

    private class MenuItem2 extends ButtonIconLoader {

        /**
         * Field initializers run after super returns, so choice already exists when this body
         * fills it from the inherited button field.
         */
        public MenuItem2(Context context, JsonButton button) {
            super(context, button);
            if (button != null) {
                choice.text = this.button.getName();
                choice.data = this.button;
            }
        }

        private PromptDialogHelper.MenuItem2 choice = new PromptDialogHelper.MenuItem2();

        @Override
        protected void setIcon(Drawable drawable) {
            //doing nothing if we just use text
        }

        @Override
        public void prepare() {
            // The profile-private and host-block types go to the listener, and onChoiceAction is
            // preferred when the listener is a ChoiceActionListener. With no listener set, these
            // types do nothing.
            if ("mblog_menus_profile_private".equals(button.getType()) || "mblog_menus_block_for_host".equals(button.getType())) {
                if (actionListener != null) {
                    if (actionListener instanceof ChoiceActionListener) {
                        ((ChoiceActionListener) actionListener).onChoiceAction(choice, args);
                    } else {
                        actionListener.onAction(button.getType(), args);
                    }
                }
            } else {
                super.prepare();
            }
        }
    }

}
