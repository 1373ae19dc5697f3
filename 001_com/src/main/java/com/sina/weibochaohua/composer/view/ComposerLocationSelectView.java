/*
 * Row for attaching a place to the post. Tapping the row launches the place search with request
 * code 1003. bindAccessory then shows a non-empty poititle in blue, together with a delete button,
 * a divider and a success icon. Deleting restores the gray hint and drops the accessory, so
 * getAccessory then returns null, and it tells the PageController about the change with type 0.
 */
package com.sina.weibochaohua.composer.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.weibo.router.RouterManager;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibochaohua.composer.R;
import com.sina.weibochaohua.composer.send.data.LocationAccessory;

public class ComposerLocationSelectView extends AccessoryView<LocationAccessory> {
    private ImageView locationIcon;
    private TextView locationName;
    private ImageView deleteButton;
    private View divider;
    private LinearLayout locationLayout;
    private LocationAccessory accessory;
    /**
     * Loaded from resources in initView. The delete handler compares the shown text against it to
     * tell whether a place is currently displayed.
     */
    private String defaultHint = "";

    public ComposerLocationSelectView(Context context) {
        this(context, null);
    }

    public ComposerLocationSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ComposerLocationSelectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    @SuppressWarnings("deprecation")
    private void initView(){
        defaultHint = getContext().getResources().getString(R.string.location_default_msg);
        LayoutInflater.from(getContext()).inflate(R.layout.composer_location_select_view, this);
        locationIcon = (ImageView)findViewById(R.id.imgLocation);
        divider = findViewById(R.id.line);
        deleteButton = (ImageView)findViewById(R.id.imgDeleteLocation);
        deleteButton.setOnClickListener(new OnClickListener() {
           @Override
           public void onClick(View v) {
               // When the label already shows the hint there is nothing to clear, so repeated taps
               // do nothing.
               if(!locationName.getText().equals(defaultHint)){
                   locationName.setText(defaultHint);
                   locationName.setTextColor(ComposerLocationSelectView.this.getResources().getColor(R.color.color_939393));
                   deleteButton.setVisibility(View.GONE);
                   divider.setVisibility(View.GONE);
                   locationIcon.setImageResource(R.drawable.compose_locatebutton_ready);
                   // The place is dropped, so the post no longer carries it.
                   accessory = null;
                   // Tells the PageController, with type 0, that the location accessory changed.
                   refreshPage();
               }

           }
        });

        locationName = (TextView)findViewById(R.id.tvLocationName);
        locationLayout = (LinearLayout)findViewById(R.id.locationLayout);
        locationLayout.setOnClickListener(new OnClickListener() {
           @Override
           public void onClick(View v) {
               Context context = getContext();
               // Only a PageContext can launch the place search, so in any other context the tap
               // is ignored. The search is opened for a result with request code 1003.
               if (context instanceof PageContext) {
                   PageContext pageContext = (PageContext) context;
                   RouterManager.getInstance()
                           .routeToPath("/contact/search_poi")
                           .forResult(1003)
                           .navigate(pageContext);
               }
           }
        });

    }

    @Override
    public int getViewType() {
        // This is the number refreshPage passes to the PageController for this view.
        return 0;
    }

    @Override
    public LocationAccessory getAccessory() {
        return accessory;
    }

    @Override
    public void bindAccessory(LocationAccessory t) {
        // A null accessory leaves everything unchanged. A non-null one is stored even when its
        // poititle is empty, but the row then keeps its current look.
        if(t != null){
            accessory = t;
            if(!TextUtils.isEmpty(accessory.poititle)){
                // Puts the row into its selected state: blue title, visible delete button and
                // divider, and the success icon. The delete handler undoes each of these.
                locationName.setText(accessory.poititle);
                locationName.setTextColor(getResources().getColor(R.color.color_blue_location));
                if(deleteButton.getVisibility() != VISIBLE)
                    deleteButton.setVisibility(VISIBLE);
                if(divider.getVisibility() != View.VISIBLE){
                    divider.setVisibility(View.VISIBLE);
                }
                locationIcon.setImageResource(R.drawable.compose_locatebutton_succeeded);

            }
        }
    }
}
