/*
 * Hosts the search page by placing a new SearchContentFragment, with this activity as its context,
 * into the layout's fragment container on every onCreate. On a fresh start the fragment is added;
 * after a restore it replaces the one the manager recreated. Finishing the activity also hides the
 * soft keyboard.
 */
package com.sina.weibochaohua.card;

import android.os.Bundle;

import com.sina.weibo.wcff.utils.StatusBarHelper;
import com.sina.weibo.wcfc.util.KeyboardUtils;
import com.sina.weibo.wcfc.util.FragmentUtils;
import com.sina.weibochaohua.card.fragment.SearchContentFragment;
import com.sina.weibochaohua.cardlist.R;
import com.sina.weibochaohua.foundation.base.BaseActivity;

public class SearchActivity extends BaseActivity
{
    private SearchContentFragment contentFragment = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        StatusBarHelper.getInstance().applyStyle(this, true);
        setContentView(R.layout.content_main);
        
        showContentFragment(savedInstanceState);
    }
    
    private void showContentFragment(Bundle savedInstanceState) 
    {
        // A new instance on each onCreate, kept in a field and given this activity as its context
        // before it is committed.
        contentFragment = new SearchContentFragment();
        contentFragment.setContext(this);

        if (savedInstanceState == null)
        {
            FragmentUtils.addFragment(getSupportFragmentManager(), contentFragment, R.id.fragment_container);
        } else
        {
            FragmentUtils.replaceFragment(getSupportFragmentManager(), contentFragment, R.id.fragment_container, false);
            // Runs at once, before the restored fragment (which has no context) builds its views.
            getSupportFragmentManager().executePendingTransactions();
        }
    }

    @Override
    public String getPageId()
    {
        return "30000269";
    }
    
    @Override
    public void finish()
    {
        super.finish();
        // Runs after super.finish returns, so the keyboard is closed as the page goes away.
        KeyboardUtils.hideKeyboard(this);
    }
}
