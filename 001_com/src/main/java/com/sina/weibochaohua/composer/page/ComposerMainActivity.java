/*
 * Main compose screen: after the base class creates the controller, it finds the input, picture,
 * video, blog and forward views, sets them and the tools bar up by the controller's page type, and
 * binds them as accessories. Tool clicks and the picture picker open other pages by request code,
 * and onActivityResult feeds their results back into the edit box or the picture and video views.
 * Each accessory change works out again whether send is enabled, and a background permission check
 * can also turn send off through allowComment. Leaving goes through confirmExit, which can save a
 * draft, while sends and back presses also answer an app that shared into the page.
 */
package com.sina.weibochaohua.composer.page;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;

import com.sina.weibo.router.ContextDelegate;
import com.sina.weibo.router.RouterManager;
import com.sina.weibo.wcfc.common.exttask.AsyncTaskManager;
import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibo.wcfc.util.KeyboardUtils;
import com.sina.weibo.wcfc.util.NetworkUtils;
import com.sina.weibo.wcfc.util.ToastUtils;
import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.bootstrap.AppBootstrap;
import com.sina.weibo.wcff.model.PicInfo;
import com.sina.weibochaohua.composer.R;
import com.sina.weibochaohua.composer.emotion.EmotionMixturePanel;
import com.sina.weibochaohua.composer.page.task.CheckComposerPermissionTask;
import com.sina.weibochaohua.composer.send.data.PicAccessory;
import com.sina.weibochaohua.composer.send.data.ReplyCommentWeiboAccessory;
import com.sina.weibochaohua.composer.send.data.SendPayload;
import com.sina.weibochaohua.composer.send.data.VideoAccessory;
import com.sina.weibochaohua.composer.view.AccessoryView;
import com.sina.weibochaohua.composer.view.ComposerCommentForwardView;
import com.sina.weibochaohua.composer.view.ComposerToolsView;
import com.sina.weibochaohua.composer.view.EditBlogEditBox;
import com.sina.weibochaohua.composer.view.EditVideoItemView;
import com.sina.weibochaohua.composer.view.PicDynamicEditView;
import com.sina.weibochaohua.composer.view.WeiboBlogView;
import com.sina.weibochaohua.composer.view.dynamic.dynamicgrid.DynamicGridFrameLayout;
import com.sina.weibochaohua.draft.DraftModel;
import com.sina.weibochaohua.draft.DraftStruct;
import com.sina.weibochaohua.foundation.base.callback.SubmitCallback;
import com.sina.weibochaohua.foundation.widget.ActionSheetDialog;
import com.sina.weibochaohua.sdk.SdkResponseSender;

import java.util.ArrayList;
import java.util.List;

/**
 * 默认发微博界面
 */
public class ComposerMainActivity extends ComposerAccessoryActivity implements ComposerToolsView.ToolClickListener {
    private static final int REQUEST_CODE_AT = 1002;
    private static final int REQUEST_CODE_PIC = 1001;
    private static final int REQUEST_CODE_TOPIC = 1004;
    private static final int REQUEST_CODE_SUPERTOPIC = 1005;
    private static final int REQUEST_CODE_LOGIN = 1000;
    /**
     * Has the same value as REQUEST_CODE_AT, but it is only matched in onRequestPermissionsResult,
     * while REQUEST_CODE_AT is only matched in onActivityResult, so the two never meet in one
     * switch.
     */
    private static final int REQUEST_CODE_STORAGE_PERMISSION = 1002;
    private EditBlogEditBox editBox;
    private PicDynamicEditView picView;
    private WeiboBlogView blogView;
    private EditVideoItemView videoView;
    private ComposerCommentForwardView forwardView;
    private ComposerToolsView toolsView;
    /**
     * Set by the permission check; while it is false, accessory changes no longer enable the send
     * button.
     */
    private boolean allowComment = true;
    /**
     * Last value from canSendContent, read by the permission callback to decide whether it may
     * change the send button.
     */
    private boolean lastSendEnable = false;
    /**
     * Static, so every instance shares it; onPause removes the pending keyboard task from it.
     */
    static Handler handler = new Handler();
    private boolean composerClosed = false;
    private ActionSheetDialog draftDialog;
    private List<ActionSheetDialog.ActionSheetItem> draftItems;
    private DynamicGridFrameLayout gridLayout;

    /**
     * Posted with a 100 ms delay after each activity result, so the keyboard is hidden once this
     * page is back in front.
     */
    Runnable hideKeyboardTask = new Runnable() {
        @Override
        public void run() {
            KeyboardUtils.hideKeyboard(ComposerMainActivity.this);
        }
    };

    PicDynamicEditView.PicActionListener picActionListener = new PicDynamicEditView.PicActionListener() {
        @Override
        public void onAddClick() {
            pickPictures();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base class leaves the controller null when the factory returns none; the page then
        // closes before any layout is set.
        if (pageController == null) {
            finish();
            return;
        }

        setBackMode(BACK_MODEL.TEXT);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_composer_main);
        int type = pageController.getPageType();
        // Page type 0 titles the page with the super topic name; other types use the controller's
        // title.
        if (type == 0){
            setTitles(pageController.getSuperTopicName(), pageController.getSubtitle());
        }else{
            setTitles(pageController.getTitle(), pageController.getSubtitle());
        }
        editBox = (EditBlogEditBox) findViewById(R.id.composer_input_layout);
        editBox.setPageType(pageController.getPageType());

        gridLayout = (DynamicGridFrameLayout) findViewById(R.id.composer_content_layout);
        picView = (PicDynamicEditView) findViewById(R.id.choice_pic_view);
        picView.setActionListener(picActionListener);
        picView.setRootView(gridLayout);
        toolsView = (ComposerToolsView) findViewById(R.id.composer_tools_bar);
        toolsView.setItemClickListener(this);
        toolsView.setEmotionClickListener(new EmotionInsertListener());

        setTitleLayout(DensityUtils.dpToPx(38), 0, DensityUtils.dpToPx(38), 0, true);
        setRightButtonText(getResources().getString(R.string.composer_title_right_text));
        setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSendClicked();
            }
        });
        setSubtitleVisible(false);

        // Order matters: confirmExit acts on the chosen position, where 0 saves a draft, 1 leaves
        // without one and 2 only closes the sheet.
        draftItems = new ArrayList<ActionSheetDialog.ActionSheetItem>();
        draftItems.add(new ActionSheetDialog.ActionSheetItem(getString(R.string.draft_add)));
        draftItems.add(new ActionSheetDialog.ActionSheetItem(getString(R.string.draft_nothing), getResources().getColor(R.color.composer_red)));
        draftItems.add(new ActionSheetDialog.ActionSheetItem(getString(R.string.draft_cancel)));

        initViews();
    }
    /**
     * Runs once from onCreate, after toolsView is set. The picture button starts disabled, and
     * only the final else below, reached by page type 0 or any type other than 1 to 3, enables it;
     * the permission check may change it later.
     */
    private void initViews() {
        editBox = (EditBlogEditBox) findViewById(R.id.composer_input_layout);
        picView = (PicDynamicEditView) findViewById(R.id.choice_pic_view);
        picView.setActionListener(picActionListener);
        videoView = (EditVideoItemView) findViewById(R.id.composer_video_view);

        toolsView.setFocusView(editBox);
        int type = pageController.getPageType();
        toolsView.setCurrentType(type);
        toolsView.setPicBtnEnable(false);

        editBox.setPageType(type);
        // Non-zero types allow one picture and leave the sync box unchecked. Type 0 checks the
        // box, and hides it when the title equals the share title text.
        if (pageController.getPageType() != 0){
            picView.setMaxPicSize(1);
            toolsView.setCheckBoxSelect(false);
        }else if(titleText != null && titleText.getText().toString().equals(getResources().getString(R.string.composer_share_title))){
            toolsView.setCheckBoxSelect(true);
            toolsView.setCheckBoxVisible(false);
        }else {
            toolsView.setCheckBoxSelect(true);
            toolsView.setCheckBoxText(getResources().getString(R.string.composer_check_send));
        }
        // For types 1 to 3 the checkbox text set here replaces the one from the branch above. Only
        // type 2 finds blogView and only type 1 finds forwardView, so for other types they stay
        // null and bindAccessory skips them.
        if (pageController.getPageType() == 2) {
            blogView = (WeiboBlogView) findViewById(R.id.composer_blog_view);
            blogView.setVisibility(View.VISIBLE);
            toolsView.setCheckBoxText(getResources().getString(R.string.composer_check_sync_foward));
        } else if (pageController.getPageType() == 1) {
            forwardView = (ComposerCommentForwardView) findViewById(R.id.composer_forward_view);
            forwardView.setVisibility(View.GONE);
            toolsView.setCheckBoxText(getResources().getString(R.string.composer_check_sync_comment));
        }else if (pageController.getPageType() == 3){
            toolsView.setCheckBoxText(getResources().getString(R.string.composer_check_sync_comment));
        }else{
            toolsView.setPicBtnEnable(true);
        }

        // Accessories are bound before restoreAttachments and checkPostPermission run, since both
        // read the controller's accessories and the bound views.
        bindAccessory(editBox);
        bindAccessory(picView);
        bindAccessory(videoView);
        bindAccessory(blogView);
        bindAccessory(forwardView);
        checkLogin();
        restoreAttachments();
        checkPostPermission(this, blogView, forwardView);
    }

    /**
     * Returns a fixed id instead of the controller-based id from the base class.
     */
    @Override
    public String getPageId() {
        return "30000276";
    }

    @Override
    protected boolean isBackClickHandled() {
        confirmExit();
        return true;
    }

    /**
     * Returns true only for a page opened to share (type 2), after sendContent has already closed
     * the page through its callback. On false the caller has to close the page itself. When cancel
     * is set, the callback also sends a cancel response.
     */
    private boolean submitContent(String content, final boolean cancel) {
        if (getComposerType() == 2){
            return sendContent(content, new SubmitCallback() {
                @Override
                public void onSuccess() {
                    closeComposer();
                    if (cancel && getIntent() != null) {
                        SdkResponseSender.sendCancelResponse(ComposerMainActivity.this, getIntent().getExtras());
                    }
                }

                @Override
                public void onFailure() {
                    closeComposer();
                    if (cancel && getIntent() != null) {
                        SdkResponseSender.sendCancelResponse(ComposerMainActivity.this, getIntent().getExtras());
                    }
                }
            });
        }
        return false;
    }


    /**
     * 2 when the page was opened by another app to share into (the intent carries its app key),
     * else 0.
     */
    private int getComposerType() {
        Bundle extras = getIntent() != null ? getIntent().getExtras() : null;
        if (extras != null && !android.text.TextUtils.isEmpty(extras.getString("_weibo_appKey"))) {
            return 2;
        }
        return 0;
    }

    /**
     * Answers the app that shared into this page: a sent text is shown and reported back as sent.
     * The callback runs once the answer is out.
     */
    private boolean sendContent(String content, SubmitCallback callback) {
        // A null content, as passed on a back press, skips the toast and the ok response, so only
        // the callback runs; the method returns true in every case.
        if (content != null) {
            ToastUtils.showShort(content);
            if (getIntent() != null) {
                SdkResponseSender.sendOkResponse(this, getIntent().getExtras());
            }
        }
        if (callback != null) {
            callback.onSuccess();
        }
        return true;
    }

    private class EmotionInsertListener implements EmotionMixturePanel.OnEmotionClickedListener {
        @Override
        public void onEmotionClicked(int drawableResId, String emotionPhrase, byte type) {
            editBox.insertEmotion(drawableResId, emotionPhrase, type);
        }
    }

    /**
     * Hiding the keyboard hides the emotion panel, and each change in keyboard height shows the
     * panel at that height.
     */
    @Override
    protected void onKeyboardHidden() {
        super.onKeyboardHidden();
        toolsView.hideEmotionPanel();
    }

    @Override
    protected void onKeyboardHeightChanged(int height) {
        super.onKeyboardHeightChanged(height);
        toolsView.showEmotionPanel(height);
    }

    @Override
    public void onToolClicked(ComposerToolsView.ToolType type)
    {
        switch (type)
        {
            case PIC:
                KeyboardUtils.closeKeyboard(this);
                // Checked before the storage permission, so when the controller disables content
                // the page shows a short toast and never asks for permission.
                if (!pageController.isContentEnabled())
                {
                    ToastUtils.showShort("只有会员才可以图片评论哦！");
                    return;
                }
                // When the permission is missing, the picker opens later from
                // onRequestPermissionsResult, if the user grants it.
                if (checkStoragePermission())
                    pickPictures();
                break;
            case AT:
                KeyboardUtils.closeKeyboard(this);
                RouterManager.getInstance().routeToPath("/contact/search").withRequestCode(REQUEST_CODE_AT).start((ContextDelegate) this);
                break;
            case TOPIC:
                KeyboardUtils.closeKeyboard(this);
                RouterManager.getInstance().routeToPath("/composer/topic_search").withRequestCode(REQUEST_CODE_TOPIC).start((ContextDelegate) this);
                break;
            case SUPERTOPIC:
                KeyboardUtils.closeKeyboard(this);
                RouterManager.getInstance().routeToPath("/composer/supertopic_search").withRequestCode(REQUEST_CODE_SUPERTOPIC).start((ContextDelegate) this);
                break;
            default:
                break;
        }
    }

    private void onSendClicked()
    {
        // Without a network nothing is submitted and the page stays open. Otherwise the controller
        // submits with the sync box state and the page closes, either directly or through
        // submitContent for a shared page, which also shows a toast and reports success.
        if (isNetworkAvailable())
        {
        	pageController.submit(toolsView.getCheckStatus());
            KeyboardUtils.closeKeyboard(this);
            if (!submitContent(getResources().getString(R.string.has_sent), false))
                closeComposer();
        }
        else
        {
            ToastUtils.showShortResId(R.string.composer_net_error);
            return;
        }
    }

    private boolean isNetworkAvailable()
    {
        return NetworkUtils.isNetworkAvailable(getApplicationContext());
    }

    /**
     * Returns true when write storage is already granted. Otherwise it starts the permission
     * request and returns false.
     */
    private boolean checkStoragePermission()
    {
        boolean hasPermission = true;

        PackageManager pm = getPackageManager();
        int permission = pm.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getPackageName());
        if (permission == PackageManager.PERMISSION_GRANTED)
        {
            return hasPermission;
        }
        else
        {
            ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, REQUEST_CODE_STORAGE_PERMISSION);
            hasPermission = false;
        }

        return hasPermission;
    }

    @Override
    protected boolean isBackPressHandled() {
        // A back press first closes a shown emotion panel; only when none was shown does the page
        // close. In that case one cancel response is sent, through the submitContent callback for
        // a shared page or directly below otherwise. Returning true marks the press as handled in
        // every case.
        if (!toolsView.hideEmotionIfShown()){
            if(!submitContent(null, true)) {
                closeComposer();
                if (getIntent() != null) {
                    SdkResponseSender.sendCancelResponse(ComposerMainActivity.this, getIntent().getExtras());
                }
            }
        }
        return true;
    }

    private void closeComposer() {
        finish();
        overridePendingTransition(0, R.anim.slide_bottom_out);
    }

    /**
     * Opens login when no regular user is signed in; the outcome is checked in onActivityResult
     * under REQUEST_CODE_LOGIN.
     */
    private void checkLogin() {
        if (!isRegularUser()) {
            RouterManager.getInstance()
                    .routeToPath("login")
                    .withRequestCode(REQUEST_CODE_LOGIN)
                    .start((ContextDelegate) this);
        }
    }

    /**
     * Regular means an AccountManager service exists, it has a current user, and that user's type
     * is 0; if any of these is missing the user is not regular.
     */
    private boolean isRegularUser(){
        if (AppBootstrap.getInstance().getService(AccountManager.class) != null){
            User user = AppBootstrap.getInstance().getService(AccountManager.class).getCurrentUser();
            if (user != null && user.getUserType() == 0) {
                return true;
            } else {
                return false;
            }
        }else{
            return false;
        }
    }

    private void restoreAttachments() {
        // Accessory type 0 holds pictures and type 5 holds a video. If both hold data, the video
        // is applied last, so the video view stays visible and the picture view hidden.
        PicAccessory picAccessory = (PicAccessory) pageController.findAccessory(0);
        if (picAccessory != null && picAccessory.getPicInfos() != null && picAccessory.getPicInfos().size() > 0) {
            videoView.setVisibility(View.GONE);
            picView.setVisibility(View.VISIBLE);
            picView.setData(picAccessory.getPicInfos());
        }
        VideoAccessory videoAccessory = (VideoAccessory) pageController.findAccessory(5);
        if (videoAccessory != null && videoAccessory.getPicInfo() != null) {
            videoView.setVisibility(View.VISIBLE);
            picView.setVisibility(View.GONE);
            videoView.setData(videoAccessory.getPicInfo());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Posted for every result, including cancels, and removed again in onPause.
        handler.postDelayed(hideKeyboardTask, 100);
        // Selection results are only read when the called page returned RESULT_OK.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case REQUEST_CODE_PIC:
                        ArrayList<PicInfo> picInfos = data.getParcelableArrayListExtra("composer_pic_select");
                        // A single item flagged as video shows the video view and empties the
                        // pictures. Any other list, such as three pictures, shows the picture view
                        // and clears the video, so the two views never hold data at the same time.
                        if(picInfos.size() == 1 && picInfos.get(0).isVideo){
                            videoView.setVisibility(View.VISIBLE);
                            picView.setVisibility(View.GONE);
                            videoView.setData(picInfos.get(0));
                            picView.setData(new ArrayList<PicInfo>());
                        }else {
                            videoView.setVisibility(View.GONE);
                            picView.setVisibility(View.VISIBLE);
                            picView.setData(picInfos);
                            videoView.setData(null);
                        }
                        break;
                    case REQUEST_CODE_AT:
                        insertSearchResult(data);
                        break;
                    case REQUEST_CODE_TOPIC:
                        if (data != null) {
                            String selectTopic = data.getStringExtra("content");
                            boolean k_board = data.getBooleanExtra("softkeyboard", false);
                            // A space is added after the chosen topic, and the softkeyboard extra,
                            // false by default, is passed on to insertTopic.
                            editBox.insertTopic(selectTopic + " ", k_board);
                        }
                        break;
                    case REQUEST_CODE_SUPERTOPIC:
                        if (data != null) {
                            String selectTopic = data.getStringExtra("content");
                            editBox.insertSuperTopic(selectTopic + " ");
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }


        // Checked for any result code: if login was left without a regular user, the page sends a
        // cancel response to the caller and closes.
        switch (requestCode) {
            case REQUEST_CODE_LOGIN:
                if (!isRegularUser()) {
                    if (getIntent() != null) {
                        SdkResponseSender.sendCancelResponse(this, getIntent().getExtras());
                    }
                    finish();
                }
                break;
            default:
                break;
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode)
        {
            case REQUEST_CODE_STORAGE_PERMISSION:
                // The picker opens only if the storage permission is granted now; a denied request
                // leaves the page as it was.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                {
                    pickPictures();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the picker's preselection: the current pictures, each flagged as selected in place,
     * or else the current video, or an empty list when neither exists. The maximum count comes
     * from the controller's send mode, and the result comes back under REQUEST_CODE_PIC.
     */
    private void pickPictures()
    {
        KeyboardUtils.closeKeyboard(this);
        Bundle bundle = new Bundle();
        ArrayList<PicInfo> selectPicList = new ArrayList<PicInfo>();
        if (picView != null && picView.getSelectPicList() != null && picView.getSelectPicList().size() > 0)
        {
            for (PicInfo picInfo : picView.getSelectPicList())
            {
                picInfo.selected = true;
            }
            selectPicList.addAll(picView.getSelectPicList());
        }
        else if(videoView != null && videoView.getData() != null)
        {
            PicInfo videoPicInfo = videoView.getData();
            videoPicInfo.selected = true;
            selectPicList.add(videoPicInfo);
        }
        bundle.putParcelableArrayList("composer_pic_select", selectPicList);
        bundle.putInt("pic_selected_max", pageController.getSendMode());
        RouterManager.getInstance()
                .routeToPath("/picchoice")
                        .withAnimation(R.anim.slide_bottom_in, R.anim.fake)
                        .withExtras(bundle)
                        .withRequestCode(REQUEST_CODE_PIC)
                        .start((ContextDelegate) this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDraftLoaded(SendPayload payload) {
        super.onDraftLoaded(payload);
        if (getIntent() != null) {
        }
    }

    /**
     * System back goes to confirmExit, the same as the title back click.
     */
    @Override
    public void onBackPressed() {
        confirmExit();
    }

    /**
     * With no content the page finishes at once. Otherwise it shows the draft sheet, which is
     * built on first use and built again after each dismiss, because the dismiss listener clears
     * draftDialog.
     */
    private void confirmExit() {
        KeyboardUtils.closeKeyboard(this);
        if (!hasAnyContent()) {
            finish();
        } else {
            if (draftDialog == null) {
                draftDialog = ActionSheetDialog.create(this).setItems(draftItems, new ActionSheetDialog.ActionSheetItemListener() {
                    @Override
                    public void onItemClick(int position) {
                        ComposerMainActivity.this.draftDialog.dismiss();
                        if (position == 0) {
                            // The draft takes the sync box state and error type 1 before
                            // DraftModel stores it. Position 1 finishes without saving, and
                            // position 2 only closes the sheet.
                            DraftStruct struct = pageController.createDraftStruct(toolsView.getCheckStatus());
                            struct.setErrorType(1);
                            DraftModel.markDraftSynced(ComposerMainActivity.this, struct);
                            finish();
                        } else if (position != 2) {
                            finish();
                        }
                    }
                }).build();
                draftDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        draftDialog = null;
                    }
                });
            }
            draftDialog.show();
        }
    }


    /**
     * Page type 2 always counts as having content, so leaving it always shows the draft sheet. For
     * other types each check starts true and is cleared only by a bound view found empty, and the
     * result is true if any check holds. For example, an empty edit box, an empty picture view and
     * a video view with data give false, false and true, so the result is true.
     */
    private boolean hasAnyContent() {
        ArrayList<AccessoryView> views = collectAccessoryViews();
        boolean hasAnyContent = true;
        if (pageController.getPageType() != 2) {
            boolean hasInputCheck = true;
            boolean hasPicCheck = true;
            boolean hasVideoCheck = true;
            for (AccessoryView view : views) {
                if (view instanceof EditBlogEditBox) {
                    if (editBox.getContentLength() == 0) {
                        hasInputCheck = false;
                    }else{
                        hasInputCheck = true;
                    }
                } else if (view instanceof PicDynamicEditView) {
                    if (!view.isContentValid() && !view.hasTextInput()) {
                        hasPicCheck = false;
                    }
                } else if (view instanceof EditVideoItemView) {
                    if (!view.isContentValid() && !view.hasTextInput()) {
                        hasVideoCheck = false;
                    }
                }
            }
            hasAnyContent = hasInputCheck || hasPicCheck || hasVideoCheck;
        }
        return hasAnyContent;
    }

    private void insertSearchResult(Intent data) {
        editBox.insertContact(data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        KeyboardUtils.closeKeyboard(this);
        // Removes a pending keyboard task, so the shared static handler does not run it after the
        // page is paused.
        handler.removeCallbacks(hideKeyboardTask);
    }

    @Override
    public void onAccessoryChanged(int viewType)
    {
        super.onAccessoryChanged(viewType);
        // Acts only when a view is bound for the changed type. The send button follows
        // canSendContent only while allowComment holds, but lastSendEnable is always stored for
        // the permission callback.
        AccessoryView view = getAccessoryView(viewType);
        if (view != null)
        {
            boolean sendEnable = canSendContent();
            if (allowComment){
                setRightButtonEnabled(sendEnable);
            }
            lastSendEnable = sendEnable;
            toolsView.setContentLength(getContentLength());
        }
    }

    private int getContentLength() {
        if (editBox != null) {
            return editBox.getContentLength();
        }
        return 0;
    }

    private boolean canSendContent()
    {
        // Page type 2 can send whenever the edit box content length is at most 280, even when
        // empty: 281 fails and 0 passes. Type 0 can send if any of the text, picture or video
        // checks holds. Types 1 and 3 can send with valid text, or with an empty edit box while
        // the picture check holds.
        ArrayList<AccessoryView> views = collectAccessoryViews();
        boolean hasContent = false;
        if (pageController.getPageType() == 2)
        {
            hasContent = editBox.getContentLength() <= 280;
        }
        else
        {
            boolean hasInputCheck = true;
            boolean hasPicCheck = true;
            boolean hasVideoCheck = true;
            for (AccessoryView view : views)
            {
                if (view instanceof EditBlogEditBox)
                {
                    // When the bound box reports invalid, the check takes editBox's own answer; a
                    // valid box leaves it at true.
                    if (!view.isContentValid())
                    {
                        hasInputCheck = editBox.isContentValid();
                    }
                }
                else if (view instanceof PicDynamicEditView)
                {
                    if (!view.isContentValid() && !view.hasTextInput()){
                        hasPicCheck = false;
                    }
                }
                else if (view instanceof EditVideoItemView)
                {
                    if (!view.isContentValid() && !view.hasTextInput()){
                        hasVideoCheck = false;
                    }
                }
            }
            if (pageController.getPageType() != 0){
                if (hasInputCheck) {
                    hasContent = true;
                }else {
                    if (editBox.getContentLength() == 0 && hasPicCheck){
                        hasContent = true;
                    }
                }
            }else{
                if (hasInputCheck || hasPicCheck || hasVideoCheck) {
                    hasContent = true;
                }
            }
        }
        return hasContent;
    }

    /**
     * 权限处理
     */
    private void checkPostPermission(PageContext context, WeiboBlogView blogView, ComposerCommentForwardView forwardView) {
        // The id to check comes from the blog view on type 2, from the forward view on type 1, or
        // otherwise from the reply accessory of type 4; with none of these no request is made.
        String curId = null;
        if (blogView != null) {
            curId = blogView.getAccessory().id;
        } else if (forwardView != null) {
            curId = forwardView.getAccessory().id;
        } else {
            ReplyCommentWeiboAccessory replyCommentWeiboAccessory = (ReplyCommentWeiboAccessory) pageController.findAccessory(4);
            if (replyCommentWeiboAccessory == null)
                return;

            curId = replyCommentWeiboAccessory.id;
        }

        CheckComposerPermissionTask checkComposerPermissionTask = new CheckComposerPermissionTask(context, new CheckComposerPermissionTask.ComposerCheckCallback() {
            @Override
            public void onResult(CheckComposerPermissionTask.ComposerCheckModel model) {
                // A null model changes nothing. Otherwise the button is only updated if content
                // was last sendable, so a disallowed comment turns it off but an allowed one never
                // turns it on for an empty page. allowComment then governs later changes, and the
                // picture button follows pic_cmt_in.
                if (model != null) {
                	if (lastSendEnable){
                		setRightButtonEnabled(model.isAllow_comment());
                	}
                    allowComment = model.isAllow_comment();
                    toolsView.setPicBtnEnable(model.isPic_cmt_in());
                }
            }
        });
        // The id is the task's only parameter; the task runs through AsyncTaskManager and reports
        // back through the callback above.
        checkComposerPermissionTask.setmParams(new String[]{curId});
        AsyncTaskManager.getInstance().execute(checkComposerPermissionTask);
    }
}
