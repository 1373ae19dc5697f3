/*
 * Holds the shared state of one composer page and turns what the user entered into the two objects
 * a send needs. The constructor reads the page type's accessory list from AccessoryConfig and
 * instantiates each accessory. It then parses the launch URI for titles, the source blog id, link
 * extras and an existing draft id. At submit time, subclasses call buildSendDraft for the
 * SendPayload given to the dispatcher and buildDraftStruct for the DraftStruct saved as a local
 * draft. Both read view-bound accessories back from the activity, so its accessory views must
 * exist. setDispatcher must run before any submit.
 */
package com.sina.weibochaohua.composer.send.job;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.wcfc.util.Logger;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.model.PicInfo;
import com.sina.weibo.wcff.utils.BundleUtils;
import com.sina.weibo.wcff.utils.LoginUtils;
import com.sina.weibochaohua.composer.page.ComposerAccessoryActivity;
import com.sina.weibochaohua.composer.page.config.AccessoryConfig;
import com.sina.weibochaohua.composer.page.config.AccessoryTypes;
import com.sina.weibochaohua.composer.send.data.Accessory;
import com.sina.weibochaohua.composer.send.data.CommentWeiboAccessory;
import com.sina.weibochaohua.composer.send.data.ForwardAccessory;
import com.sina.weibochaohua.composer.send.data.PicAccessory;
import com.sina.weibochaohua.composer.send.data.ReplyCommentWeiboAccessory;
import com.sina.weibochaohua.composer.send.data.SendPayload;
import com.sina.weibochaohua.composer.send.data.SendWeiboAccessory;
import com.sina.weibochaohua.composer.send.data.VideoAccessory;
import com.sina.weibochaohua.composer.view.AccessoryView;
import com.sina.weibochaohua.draft.DraftStruct;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class PageController {
    protected ComposerAccessoryActivity activity;

    /**
     * Accessories created from the page config. For view-bound ones this is only a template, and
     * the live instance is read from the activity's view.
     */
    private ArrayList<Accessory> accessories;

    /**
     * -1 means no existing draft, so buildDraftStruct leaves the draft id unset and the draft is
     * saved as a new one.
     */
    protected int draftId = -1;

    protected int pageType;

    protected Bundle extras;

    /**
     * Created in the constructor and never sent itself. It only carries the uuid and the blog id
     * that buildSendDraft copies into each payload.
     */
    protected SendPayload draft;

    protected String navTitle;

    protected String titleBar;

    protected String subtitle;

    public PageController(Intent intent, ComposerAccessoryActivity activity, int pageType){
        this.pageType = pageType;
        this.activity = activity;
        // The payload must exist before the URI block stores the source id in it. pageType is
        // assigned first because loadAccessories looks up the config by it.
        draft = new SendPayload();
        // Accessories get initIntentData(intent, this) before the URI values below are parsed, so
        // during that call navTitle, titleBar, subtitle, extras and draftId still hold their
        // initial values.
        loadAccessories(intent);
        applyIntent(intent);

        Uri uri = intent.getData();
        if(uri != null){
            String url = uri.toString();
            // The URI goes to parseScheme still encoded: each value is decoded on its own, so a
            // '#' or '&' in a value stays part of it.
            final Bundle bundle = Accessory.parseScheme(url);
            if(bundle != null){
                navTitle = bundle.getString("navi_title");
                titleBar = bundle.getString("titlebar");
                subtitle = bundle.getString("subtitle");
                // With no subtitle in the URI, the logged-in user's screen name is used. With no
                // user it stays empty.
                if(TextUtils.isEmpty(subtitle)){
                    User user = LoginUtils.getCurrentUser();
                    if(user != null){
                        subtitle = user.getScreen_name();
                    }
                }
                String blogid = bundle.getString("blog_id");
                draft.setSourceId(blogid);
                // link_extras is read only when the intent has a URI that parseScheme turns into a
                // bundle. Otherwise extras stays null, and every payload carries null extras.
                Bundle intentExtras = intent.getExtras();
                if(intentExtras != null){
                    extras = intentExtras.getBundle("link_extras");
                }
                String draftIdStr = bundle.getString("draft_id");
                // An absent or empty draft_id keeps the -1 sentinel. A non-numeric one makes
                // parseInt throw NumberFormatException out of the constructor.
                if(!TextUtils.isEmpty(draftIdStr)){
                    draftId = Integer.parseInt(draftIdStr);
                }
            }
        }
    }

    public int getPageType() {
        return pageType;
    }

    private void applyIntent(Intent intent){

    }

    /**
     * Builds one accessory per type listed for this page type, in config order. If a type's class
     * cannot be instantiated, or its initIntentData throws, that type is logged and left out, so
     * the list can be shorter than the config. A missing config leaves the list empty.
     */
    private void loadAccessories(Intent intent) {
        accessories = new ArrayList<>();
        AccessoryConfig.TypeList types = AccessoryConfig.getConfig(pageType);
        if(types != null){
            List<Integer> ts = types.types;
            for(int t : ts){
                Class clz = AccessoryTypes.getTypeClass(t);
                try {
                    Accessory a = (Accessory) clz.newInstance();
                    a.initIntentData(intent, this);
                    accessories.add(a);
                }
                catch (Exception e){
                    Logger.error("accessory", "error " + e.toString());
                }
            }
        }
    }

    /**
     * A linear scan that returns the first accessory of the given type, or null when the page has
     * none.
     */
    public Accessory findAccessory(int type){
        Accessory ret = null;
        for(Accessory a : accessories){
            if(a.getType() == type){
                ret = a;
                break;
            }
        }

        return ret;
    }

    /**
     * Converts the activity's statistics map into a Bundle for the dispatcher. It returns null
     * when there is no activity or no statistics info.
     */
    protected Bundle getPageInfo(){
        Bundle info = null;
        if(activity != null && activity.getStatisticsInfo() != null){
            Map<String, String> infos = activity.getStatisticsInfo().getInfo();
            info = BundleUtils.mapToBundle(infos);
        }
        return info;
    }

    public void setDispatcher(SendDispatcherBase dispatcher){
        this.dispatcher = dispatcher;
    }

    /**
     * Set through setDispatcher after construction. Subclass submit methods call it without a null
     * check.
     */
    protected SendDispatcherBase dispatcher;

    /**
     * Builds a fresh payload on every call. For view-bound accessories it takes whatever the
     * activity's view currently holds, so the user's edits are included, and it skips the type
     * when the view returns null. Other accessories are included only when isValid returns true.
     */
    protected SendPayload buildSendDraft(boolean sync){
        SendPayload draft = new SendPayload();
        if(accessories != null){
            ArrayList<Accessory> list = new ArrayList<>();
            for(Accessory a : accessories){
                if(a.needBindView()){
                    // getAccessoryView must return a view for every view-bound type, since the
                    // result is dereferenced without a check.
                    final AccessoryView ava = activity.getAccessoryView(a.getType());
                    final Accessory sa = ava.getAccessory();
                    if(sa != null){
                        list.add(sa);
                    }
                }
                else{
                    if(a.isValid()){
                        list.add(a);
                    }
                }
            }
            // The local draft shadows the field, so this.draft is used for the uuid and the blog
            // id parsed in the constructor.
            draft.setUuid(this.draft.getUuid());
            draft.setSourceId(this.draft.getSourceId());
            User user = LoginUtils.getCurrentUser();
            if(user != null){
                draft.setUserId(user.getUid());
            }
            draft.setSync(sync?1:0);
            draft.setAccessories(list);
            draft.setExtras(getExtras());
        }
        return draft;
    }

    public abstract DraftStruct createDraftStruct(boolean sync);

    public abstract String getTitle();

    public abstract String getSuperTopicName();

    public abstract void submit(boolean sync);

    public abstract String getSubtitle();

    public abstract String getPageId();

    public abstract String getPageTag();

    /**
     * The hint shown in an empty editor unless a subclass overrides it. The comment and forward
     * controllers do override it.
     */
    public String getDefaultContent(){
        return "分享新鲜事";
    }

    public int getSendMode(){
        return 1;
    }

    public boolean isContentEnabled(){
        return true;
    }

    public Bundle getExtras(){
        return extras;
    }

    /**
     * Passes an accessory change straight on to the activity, keyed by accessory type.
     */
    public void onAccessoryChanged(int type){
        activity.onAccessoryChanged(type);
    }

    /**
     * Snapshots the page into a DraftStruct for local storage. It sets the type, the current time
     * in milliseconds as a string, the super topic name and the user id, then copies fields from
     * each accessory. View-bound accessories are read from the activity's views, the same way
     * buildSendDraft reads them.
     */
    protected DraftStruct buildDraftStruct(){
        DraftStruct draftStruct = new DraftStruct();
        // The draft id is set only when the URI named an existing draft. Otherwise the struct
        // keeps its default.
        if(draftId != -1){
            draftStruct.setDraftID(draftId);
        }
        draftStruct.setType(getPageType());
        draftStruct.setTime("" + System.currentTimeMillis());
        draftStruct.setSuperTopicName(getSuperTopicName());
        User user = LoginUtils.getCurrentUser();
        if(user != null){
            draftStruct.setUid(user.getUid());
        }
        // Accessories are applied in list order, and several branches set the same fields, so the
        // later accessory wins. A VideoAccessory after a PicAccessory overwrites the media id, pic
        // url, pic map and media type. A ReplyCommentWeiboAccessory after a CommentWeiboAccessory
        // replaces the comment id.
        for(Accessory a : accessories){
            if(a.needBindView()){
                final AccessoryView ava = activity.getAccessoryView(a.getType());
                final Accessory acc = ava.getAccessory();
                if(acc instanceof SendWeiboAccessory){
                    SendWeiboAccessory sa = (SendWeiboAccessory) acc;
                    draftStruct.setSuperTopicId(sa.getSuperTopicId());
                    String content = sa.getSendContent();
                    // Null or empty text is stored as an empty string, so the draft content is
                    // never null.
                    if(TextUtils.isEmpty(content)){
                        content = "";
                    }
                    draftStruct.setContent(content);
                    draftStruct.setCommentName(sa.getHideContent());
                }
                if(acc instanceof PicAccessory){
                    PicAccessory pa = (PicAccessory) acc;
                    // Example: two pictures with paths p1 and p2 and local ids 7 and 9 give pic
                    // url p1, pic map "p1,p2", media local id "7,9" and media type 1. Commas go
                    // only between items.
                    if(pa != null && pa.getPicInfos() != null && pa.getPicInfos().size() > 0){
                        ArrayList<PicInfo> pics = pa.getPicInfos();
                        StringBuilder originalPaths = new StringBuilder();
                        StringBuilder localIds = new StringBuilder();
                        PicInfo pi;
                        for(int i = 0; i < pics.size(); i++){
                            pi = pics.get(i);
                            if(i == 0){
                                draftStruct.setPicUrl(pi.originalPath);
                            }
                            originalPaths.append(pi.originalPath);
                            localIds.append(pi.localId);
                            if(i < pics.size() - 1){
                                originalPaths.append(",");
                                localIds.append(",");
                            }
                        }
                        draftStruct.setMediaLocalId(localIds.toString());
                        draftStruct.setPicMap(originalPaths.toString());
                        draftStruct.setMediaType(1);
                    }
                }
                if(acc instanceof VideoAccessory){
                    Accessory a1 = acc;
                    if(a1 != null){
                        VideoAccessory v = (VideoAccessory) a1;
                        // A video draft uses its single cover PicInfo for the media id, pic url
                        // and pic map, adds the duration, and sets media type 3.
                        if(v.getPicInfo() != null){
                            PicInfo pi = v.getPicInfo();
                            draftStruct.setMediaLocalId("" + pi.localId);
                            draftStruct.setPicUrl(pi.originalPath);
                            draftStruct.setPicMap(pi.originalPath);
                            draftStruct.setVideoDuration(pi.duration);
                            draftStruct.setMediaType(3);
                        }
                    }
                }
                if(acc instanceof CommentWeiboAccessory){
                    CommentWeiboAccessory ca = (CommentWeiboAccessory) acc;
                    if(ca != null){
                        draftStruct.setCommentId(ca.id);
                    }
                }
                if(acc instanceof ForwardAccessory){
                    ForwardAccessory fa = (ForwardAccessory) acc;
                    if(fa != null){
                        draftStruct.setForwardId(fa.id);
                        draftStruct.setForwardPic(fa.forwardBlogPic);
                        draftStruct.setForwardContent(fa.forwardBlogContent);
                        draftStruct.setForwardName(fa.forwardBlogTitle);
                    }
                }
            }
            else{
                // A non-view accessory contributes only when it is a reply-comment accessory,
                // which sets the blog id and the id of the comment being replied to.
                if(a instanceof ReplyCommentWeiboAccessory){
                    ReplyCommentWeiboAccessory ra = (ReplyCommentWeiboAccessory) a;
                    if(ra != null){
                        draftStruct.setBlogId(ra.id);
                        draftStruct.setCommentId(ra.cid);
                    }
                }
            }
        }
        return draftStruct;
    }
}
