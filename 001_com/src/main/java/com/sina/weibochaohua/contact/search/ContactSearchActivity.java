/*
 * Builds the contact search screen by wiring a controller, a recent-contacts context, a view and a
 * presenter together, then hands the presenter the screen lifecycle. The view is created through
 * the presenter and set as the content before the first load starts.
 */
package com.sina.weibochaohua.contact.search;

import android.os.Bundle;
import android.view.View;

import com.sina.weibochaohua.contact.core.ContactContext;
import com.sina.weibochaohua.contact.search.core.ContactSearchController;
import com.sina.weibochaohua.foundation.business.base.PresenterBaseActivity;

public class ContactSearchActivity extends PresenterBaseActivity {
    private ContactSearchPresenter searchPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ContactSearchController controller = new ContactSearchController(this);
        ContactContext recentContext = new ContactContext(this);
        ContactSearchViewImpl searchView = new ContactSearchViewImpl(controller);

        searchPresenter = new ContactSearchPresenter(recentContext, controller, searchView);

        // The view needs the presenter before its retry button can be clicked, and createView must
        // run before onActivityCreated because the load callbacks touch widgets that getView
        // inflates.
        searchView.bindPresenter(searchPresenter);
        View view = searchPresenter.createView(null);
        setContentView(view);

        setPresenter(searchPresenter);
        getLifecycle().addObserver(searchPresenter);
        searchPresenter.onActivityCreated(savedInstanceState);
    }

    @Override
    public String getPageId() {
        return "30000280";
    }
}
