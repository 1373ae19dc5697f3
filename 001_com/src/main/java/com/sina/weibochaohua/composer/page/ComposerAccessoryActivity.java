/*
 * Base for composer screens: it picks a page controller from the launch URI, connects a
 * send-manager client to that controller, and keeps the accessory views that subclasses bind, each
 * keyed by its view type. onCreate has to run before bindAccessory so that the controller is
 * already set. onDestroy disconnects the client. onDraftLoaded and onAccessoryChanged are empty
 * hooks for subclasses to override.
 */
package com.sina.weibochaohua.composer.page;

import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;

import com.sina.weibochaohua.composer.send.SendManagerClient;
import com.sina.weibochaohua.composer.send.data.Accessory;
import com.sina.weibochaohua.composer.send.data.SendPayload;
import com.sina.weibochaohua.composer.send.job.PageController;
import com.sina.weibochaohua.composer.send.job.PageControllerFactory;
import com.sina.weibochaohua.composer.view.AccessoryView;

import java.util.ArrayList;

public abstract class ComposerAccessoryActivity extends ComposerBaseActivity {
    private SendManagerClient sendManager;
    /**
     * Holds one view per view type; binding a second view with the same type replaces the first.
     */
    private SparseArray<AccessoryView> accessoryViews = new SparseArray<>();
    protected PageController pageController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Type stays 0 when the intent has no URI, or when its composer_launcher_type parameter is
        // missing or not an integer, because parseInt then throws and the empty catch keeps the
        // default.
        int type = 0;
        Uri data = getIntent().getData();
        if (data != null){
            try{
                type = Integer.parseInt(data.getQueryParameter("composer_launcher_type"));
            }catch (Exception ex){

            }
        }

        pageController = PageControllerFactory.create(type, getIntent(), this);
        sendManager = new SendManagerClient();
        sendManager.connect(this);
        // The factory result may be null and is guarded here and in bindAccessory; the subclass
        // closes the page then.
        if (pageController!=null)
            pageController.setDispatcher(sendManager);
    }

    public void onDraftLoaded(SendPayload payload) {

    }

    /**
     * Null views are skipped, so subclasses may pass views that only some page types create. The
     * view gets the controller first and then the controller's accessory of the same type, if
     * there is one. For example, a view of type 0 is filled from findAccessory(0).
     */
    protected void bindAccessory(AccessoryView view){
        if(view!=null){
            view.setPageController(pageController);
            accessoryViews.put(view.getViewType(),view);
            int type = view.getViewType();
            Accessory accessory = pageController != null ? pageController.findAccessory(type) : null;
            if (accessory != null){
                view.bindAccessory(accessory);
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sendManager!=null)
            sendManager.disconnect();
    }

    public void onAccessoryChanged(int viewType) {

    }

    public AccessoryView getAccessoryView(int viewType) {
       return accessoryViews.get(viewType);
    }

    ArrayList<AccessoryView> collectAccessoryViews() {
        ArrayList<AccessoryView> r = new ArrayList<AccessoryView>();

        final int count = accessoryViews.size();
        // SparseArray iterates its keys in ascending order, so the list is ordered by view type,
        // not by bind order.
        for (int i=0;i<count;i++){
            int key = accessoryViews.keyAt(i);
            AccessoryView v = accessoryViews.get(key);
            if (v!=null)
                r.add(v);
        }

        return r;
    }

    @Override
    public String getPageId() {
        // Without a controller the page id falls back to the base class value, the title to null.
        return pageController != null ? pageController.getPageId() : super.getPageId();
    }


    public String getPageTitle() {
        return pageController != null ? pageController.getPageTag() : null;
    }
}
