/*
 * Shows a country name and code in two text views that are inflated from a layout into this linear
 * layout. The constructor inflates and fills them once, and setCountry rewrites both texts later
 * without inflating again.
 */
package com.sina.weibochaohua.account.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.weibochaohua.account.R;

/**
 * Item view showing a country name and its code.
 */
public class SelectCountryItemView extends LinearLayout{
    /**
     * Kept for getting the inflater in initViews, which the constructor calls right after super.
     */
    private Context context;
    private TextView nameView;
    private TextView codeView;

    public SelectCountryItemView(Context context, String name, String code) {
        super(context);
        this.context = context;
        initViews(name, code);
    }

    private void initViews(String name, String code) {
        LayoutInflater mInflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as root attaches the layout's views as children, so the
        // findViewById calls below find them.
        mInflater.inflate(R.layout.select_country_item_view, this);
        nameView = (TextView) findViewById(R.id.item_country_name);
        codeView = (TextView) findViewById(R.id.item_country_code);

        bindCountry(name, code);
    }

    private void bindCountry(String name, String code) {
        nameView.setText(name);
        codeView.setText(code);
    }

    public void setCountry(String name, String code) {
        bindCountry(name, code);
    }
}
