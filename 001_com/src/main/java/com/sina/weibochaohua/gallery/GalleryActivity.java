package com.sina.weibochaohua.gallery;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibochaohua.foundation.business.base.PresenterBaseActivity;
import com.sina.weibochaohua.foundation.gallery.data.GalleryDataStore;
import com.sina.weibochaohua.gallery.core.GalleryContext;
import com.sina.weibochaohua.gallery.data.GalleryInitData;

/**
 * Full-screen gallery. The item list is taken from GalleryDataStore rather than the intent, and
 * the items and the page index survive recreation.
 */
public class GalleryActivity extends PresenterBaseActivity {
    private GalleryPresenter galleryPresenter;
    private GalleryContext galleryContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window flags are set before super.onCreate so the window is configured before the base
        // activity builds its content.
        applyWindowFlags(getWindow(), View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        galleryContext = new GalleryContext(this);
        GalleryView galleryView = new GalleryView(galleryContext);
        galleryPresenter = new GalleryPresenter(galleryContext, galleryView);
        galleryPresenter.setInitData(buildInitData(savedInstanceState));
        galleryView.bindPresenter(galleryPresenter);

        // The presenter must exist and be bound to the view before createView, since createView
        // wires the pager adapter and the page listener through it.
        setPresenter(galleryPresenter);
        View root = galleryPresenter.createView(null);

        root.setBackgroundResource(android.R.color.transparent);
        setContentView(root);
        galleryPresenter.bindLifecycle(this);
        // onActivityCreated reads the init data set above, so setInitData must come first.
        galleryPresenter.onActivityCreated(savedInstanceState);
        // Registers the presenter as a lifecycle observer, so its ON_DESTROY handler cancels
        // loading when the activity is destroyed.
        getLifecycle().addObserver(galleryPresenter);
    }

    /**
     * The intent supplies the items, the start index, the trans_data JSON and the "from" mode. A
     * saved position and the saved items override them after recreation.
     */
    private GalleryInitData buildInitData(Bundle saveData) {
        GalleryInitData init = new GalleryInitData();
        Intent intent = getIntent();
        if (intent != null) {
            Bundle data = intent.getExtras();
            if (data != null) {
                init.startIndex = data.getInt("show_index");
                // take over the shared item list and release it from the store
                init.items = GalleryDataStore.getInstance().items;
                // The store slot is cleared, so a recreated activity finds null items there and
                // takes them from its saved state.
                GalleryDataStore.getInstance().items = null;
                init.json = data.getString("trans_data");
                init.mode = data.getInt("from");
            }
        }
        // The index written in onSaveInstanceState wins over show_index from the intent, and the
        // items the presenter saved replace the cleared store.
        if (saveData != null && saveData.containsKey("recover_key_position")) {
            init.startIndex = saveData.getInt("recover_key_position");
            init.items = saveData.getParcelableArrayList("recover_key_items");
        }
        return init;
    }

    @Override
    protected boolean isBackPressBlocked() {
        if (galleryPresenter.isBackIntercepted()) {
            return true;
        }
        return super.isBackPressBlocked();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void applyWindowFlags(Window window, int sysUIVisible) {
        if (DensityUtils.useTranslucentStatusBar()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            (window).getDecorView().setBackgroundResource(R.color.transparent);
            (window).getDecorView().setSystemUiVisibility(sysUIVisible);
            // let the window draw the status bar background itself
            (window).clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            (window).addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // setStatusBarColor may be missing at runtime on older platforms. The error is only
            // logged, and the status bar keeps its default color.
            try {
                if (DensityUtils.useDimStatusBar()) {
                    (window).setStatusBarColor(0x99000000);
                } else if (DensityUtils.useBlackStatusBar()) {
                    (window).setStatusBarColor(0xFF000000);
                }
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Replaces the closing animation. It has to run right after finish() to take effect.
        overridePendingTransition(0,R.anim.flad_out);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Current pager index, read back by buildInitData when the activity is recreated.
        outState.putInt("recover_key_position", galleryPresenter.getCurrentIndex());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        galleryPresenter.handlePermissionResult(requestCode, permissions, grantResults);
    }
}
