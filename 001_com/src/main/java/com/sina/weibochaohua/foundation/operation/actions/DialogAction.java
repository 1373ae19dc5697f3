/*
 * Shows an option menu built from a JSON-mapped list of items. When the user picks an entry, it
 * runs that item's own nested action through a new ActionRunner with the same listener. Only
 * dialog_type "option" does anything; other or empty types are ignored. Menu labels come from
 * getStringMenus in list order, and the click handler maps the chosen label back to its item by
 * that same index, so the label array and the items list must stay in step.
 */
package com.sina.weibochaohua.foundation.operation.actions;

import android.text.TextUtils;
import android.view.View;

import com.google.gson.annotations.SerializedName;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.utils.PromptDialogHelper;
import com.sina.weibochaohua.foundation.operation.ActionRunner;

import java.util.List;

public class DialogAction extends CommonAction
{
    public static final String KEY_DIALOG_TYPE = "dialog_type";

    public static final String KEY_ITEMS = "items";

    public static final String DIALOG_TYPE_OPTION = "option";

    @SerializedName(KEY_DIALOG_TYPE)
    public String dialogType;

    @SerializedName(KEY_ITEMS)
    public List<DialogItem> items;

    @Override
    public String getType()
    {
        return "dialog";
    }

    @Override
    public void action(final PageContext context, final ActionRunner.ActionListener listener)
    {
        if (!TextUtils.isEmpty(dialogType))
        {
            switch (dialogType)
            {
                case DIALOG_TYPE_OPTION:
                    showOptionDialog(context, listener);
                    break;
                default:
                    break;
            }
        }
    }

    private void showOptionDialog(final PageContext context, final ActionRunner.ActionListener listener)
    {
        final String[] menus = getStringMenus();
        // An empty or missing items list yields a zero-length array, so no dialog is shown.
        if (menus == null || menus.length == 0)
        {
            return;
        }
        PromptDialogHelper.PromptDialogBuilder builder = PromptDialogHelper.PromptDialogBuilder.createChoiceDialog(context.getActivity(), new PromptDialogHelper.ChoiceClickListener()
        {
            @Override
            public void onChoiceClick(String menu, View view)
            {
                if (!TextUtils.isEmpty(menu))
                {
                    DialogItem item = null;
                    // Matching is by label text, case-insensitive, and stops at the first hit: two
                    // items with equal labels both resolve to the first one, and an item with a
                    // null label never matches.
                    for (int i = 0; i < menus.length; i++)
                    {
                        if (menu.equalsIgnoreCase(menus[i]))
                        {
                            item = items.get(i);
                            break;
                        }
                    }

                    // An item with no action is listed, but picking it does nothing.
                    if (item != null && item.action != null)
                    {
                        // Each pick starts a fresh ActionRunner, so the nested action has its own
                        // run and reports to this dialog's listener.
                        ActionRunner button = new ActionRunner(context, item.action);
                        button.setListener(listener);
                        button.execute();
                    }
                }
            }
        });
        builder.setMenuTexts(menus).show();
    }

    private String[] getStringMenus()
    {
        String[] menus;
        if (items != null && items.size() != 0)
        {
            menus = new String[items.size()];
            for (int i = 0; i < items.size(); i++)
            {
                // Items whose action is a ClickAction show textClicked while that action is in the
                // clicked state and text otherwise; all other items always show text.
                if(items.get(i).action instanceof ClickAction)
                {
                    if (((ClickAction)items.get(i).action).isClicked())
                    {
                        menus[i] = items.get(i).textClicked;
                    } else
                    {
                        menus[i] = items.get(i).text;
                    }
                }else
                {
                    menus[i] = items.get(i).text;
                }
            }
        } else
        {
            menus = new String[0];
        }
        return menus;
    }

    /**
     * One menu entry as mapped from JSON; its label is chosen by getStringMenus, and action is
     * what runs when the entry is picked.
     */
    public static class DialogItem
    {
        @SerializedName("text")
        public String text;

        @SerializedName("textClicked")
        public String textClicked;

        @SerializedName("action")
        public CommonAction action;
    }
}
