/*
 * Opens a user profile, chosen by user domain or by nickname, and shows it only when someone is
 * logged in. The value is compared with the current user's uid or name, which selects
 * MyProfileFragment for the user's own profile and OtherProfileFragment for anyone else. The
 * chosen fragment gets the key as arguments and a UiCodeSessionLog context whose uicode is either
 * "30000273" for self or "30000274" for others.
 */
package com.sina.weibochaohua.card;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.sina.weibo.wcff.utils.StatusBarHelper;
import com.sina.weibo.wcfc.util.FragmentUtils;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.utils.LoginUtils;
import com.sina.weibochaohua.card.fragment.MyProfileFragment;
import com.sina.weibochaohua.card.fragment.OtherProfileFragment;
import com.sina.weibochaohua.cardlist.R;
import com.sina.weibochaohua.foundation.base.BaseActivity;
import com.sina.weibochaohua.sdk.BaseFragment;

public class MyProfileActivity extends BaseActivity
{
    private String          userDomain     = null;
    
    private String          nick            = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
		StatusBarHelper.getInstance().applyStyle(this, false);
        setContentView(R.layout.my_profile_activity_layout);
        
        Intent intent = getIntent();
        Uri uri = intent.getData();
        // The keys come from the data URI, or else from the extras Navigator puts; with neither,
        // userDomain and nick stay null and no profile fragment is shown.
        if(uri != null)
        {
            userDomain = uri.getQueryParameter("user_domain");
            if(userDomain == null)
            {
                // Nick is read only when user_domain is absent, so at most one of the two keys is
                // ever set.
                nick = uri.getQueryParameter("nick");
            }
        }
        // The extras are tried only when the URI gave neither key.
        if(userDomain == null && nick == null)
        {
            userDomain = intent.getStringExtra("user_domain");
            if(userDomain == null)
            {
                nick = intent.getStringExtra("nick");
            }
        }
        
        loadProfile(savedInstanceState);
    }
    
    private void loadProfile(Bundle savedInstanceState)
    {
        final User tempUser = LoginUtils.getCurrentUser();
        // With no logged-in user nothing is added, and the container stays empty.
        if(tempUser != null)
        {
            if(userDomain != null || nick != null)
            {
                // Both keys go into the arguments, and the one that was not found is stored as
                // null.
                Bundle bundle = new Bundle();
                bundle.putString("user_domain", userDomain);
                bundle.putString("nick", nick);
                if(userDomain != null)
                {
                    // A user_domain equal to the current uid, "123" against "123", counts as the
                    // user's own profile; any other value, even the user's domain name, counts as
                    // another user.
                    showProfileFragment(savedInstanceState, userDomain.equals(tempUser.getUid()), bundle);
                }else if(nick != null)
                {
                    // The nickname must match the current user's name exactly, case included, to
                    // count as self.
                    showProfileFragment(savedInstanceState, nick.equals(tempUser.getName()), bundle);
                }
            }
            
        }
    }
    
    private void showProfileFragment(Bundle savedInstanceState,boolean isSelf,Bundle bundle) 
    {
        PageContext mContext = new UiCodeSessionLog(this, isSelf?"30000273":"30000274");
        ProfileFragment fragment = null;
        if(isSelf)
        {
            fragment = new MyProfileFragment();
        }
        else
        {
            fragment = new OtherProfileFragment();
        }
        if(fragment != null)
        {
            fragment.setArguments(bundle);
            fragment.setSessionContext(mContext);
            // A fresh start adds the fragment; after a restore it replaces whatever is in the
            // container, so the fragment shown is one that has had its session context set.
            if (savedInstanceState == null)
            {
                FragmentUtils.addFragment(getSupportFragmentManager(), fragment, R.id.my_profile_fragment_container);
            } else
            {
                FragmentUtils.replaceFragment(getSupportFragmentManager(), fragment, R.id.my_profile_fragment_container, false);
            }
        }
    }
    
    /**
     * Base for both profile fragments; the activity sets the session context on the instance
     * before showing it, because it is a plain field and not part of the arguments.
     */
    public static abstract class ProfileFragment extends BaseFragment{
        
        protected PageContext   sessionContext;
        
        public void setSessionContext(PageContext context){
            this.sessionContext = context;
        }
        
    }
    
}
