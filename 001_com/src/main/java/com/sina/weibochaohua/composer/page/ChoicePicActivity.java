/*
 * Shows the device's media albums in a grid of square tiles and lets the user pick images or a
 * single video, or take a camera photo, then returns the picked list to the caller as the
 * "composer_pic_select" extra with RESULT_OK. onCreate checks storage permission and reads the
 * earlier selection, the maximum count and the detail flag from the launching intent. It then
 * loads the album list in the background, and the first album's media are loaded next and handed
 * to the grid adapter. selectedPics is shared by the grid adapter, the confirm button and the
 * camera result task, and each picked PicInfo's selected and picIndex fields mirror its place in
 * that list. A captured photo is run through the media scanner, then looked up in the media store
 * and put at the front of the selection.
 */
package com.sina.weibochaohua.composer.page;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.weibo.wcfc.common.exttask.AsyncTaskManager;
import com.sina.weibo.wcff.utils.DensityUtils;
import com.sina.weibo.wcfc.util.ToastUtils;
import com.sina.weibo.wcff.image.glide.GlideHelper;
import com.sina.weibo.wcff.model.PicInfo;
import com.sina.weibochaohua.composer.R;
import com.sina.weibochaohua.composer.dropdowncontainer.DropDownContainer;
import com.sina.weibochaohua.composer.dropdowncontainer.GroupItem;
import com.sina.weibochaohua.composer.photoalbum.modle.BucketInfo;
import com.sina.weibochaohua.composer.photoalbum.modle.ImageInfo;
import com.sina.weibochaohua.composer.photoalbum.modle.SMediaInfo;
import com.sina.weibochaohua.composer.photoalbum.modle.VideoInfo;
import com.sina.weibochaohua.composer.photoalbum.task.LoadBucketsTask;
import com.sina.weibochaohua.composer.photoalbum.task.LoadMediaTask;
import com.sina.weibochaohua.foundation.business.api.ResultCallback;
import com.sina.weibochaohua.foundation.business.base.BaseContext;
import com.sina.weibochaohua.foundation.gallery.builder.MediaScanHelper;
import com.sina.weibochaohua.foundation.gallery.builder.GalleryBuilder;
import com.sina.weibochaohua.sdk.video.MediaDataObject;
import com.sina.weibochaohua.sdk.video.VideoListLauncher;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ChoicePicActivity extends ComposerBaseActivity implements View.OnClickListener,
        DropDownContainer.GroupItemClickListener, DropDownContainer.MaskClickListener {

    /**
     * Grid adapter. In the first album its item list starts with an empty PicInfo that stands for
     * the camera tile.
     */
    private PicAdapter picAdapter;
    private GridView gridView;
    private LayoutInflater inflater;
    /**
     * Ordered selection. Entry i is drawn with the badge number i + 1. It is null until
     * loadSelectedFromIntent runs, which waits for storage permission, and a list from then on.
     */
    private ArrayList<PicInfo> selectedPics;
    private TextView sizeText;
    private ImageView originImage;
    /**
     * Whether originals are sent. applyOriginalFlag copies it onto every picked PicInfo just
     * before the result is set.
     */
    private boolean original = false;
    /**
     * Path handed to the camera app as its output file. It is read again after capture by the
     * media scan and the media store lookup.
     */
    private String cameraPhotoPath;
    private DropDownContainer dropContainer;
    /**
     * Upper bound on the selection size, 9 by default. Exactly 9 also makes loadBuckets include
     * videos.
     */
    private int maxSelect = 9;
    private List<BucketInfo> buckets;
    /**
     * Index into buckets of the album on screen, -1 until albums load. Index 0 is the album that
     * gets the camera tile at grid position 0.
     */
    private int selectedBucketIndex = -1;

    private Animation showAnim;
    private Animation hideAnim;
    /**
     * Together with maxSelect of 1, false means a tap on a tile returns that item at once, with no
     * preview or check box.
     */
    private boolean showDetail;
    /**
     * Last state passed to animateDropDown. It is tracked apart from the container's own shown
     * flag and is used by onGroupItemClick to decide whether to close the list.
     */
    private boolean dropDownShown;
    /**
     * Kept so onDestroy can disconnect a scan that is still running.
     */
    private MediaScannerConnection scanConnection;
    /** Set to leave without the slide-out animation; nothing sets it today. */
    private boolean noExitAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setBackMode(BACK_MODEL.TEXT);

        setTitles("胶卷和相机", "");
        setTitleImage(R.drawable.composer_arrow_down);

        setContentView(R.layout.composer_activity_choice_pic);
        setRightButtonText(getResources().getString(R.string.composer_choice_pic_right_text_default));

        gridView = (GridView) findViewById(R.id.pic_gird);
        picAdapter = new PicAdapter();
        gridView.setAdapter(picAdapter);

        gridView.setOnItemClickListener(new ItemClickListener());

        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        sizeText = (TextView) findViewById(R.id.send_origin);
        originImage = (ImageView) findViewById(R.id.origin_image);
        dropContainer = (DropDownContainer)findViewById(R.id.ly_drop_container);

        setTitleLayout(DensityUtils.dp2px(0), 0, DensityUtils.dp2px(0), 0, false);
        // Confirm returns the whole selection with the original flag applied. updateSizeLabel
        // keeps this button disabled while the selection is empty.
        setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                applyOriginalFlag();
                intent.putParcelableArrayListExtra("composer_pic_select", selectedPics);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        findViewById(R.id.original_choice_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                original = !original;
                updateOriginCheck();
            }
        });
        updateOriginCheck();

        // Without storage permission the load is deferred. onRequestPermissionsResult with code
        // 1003 runs it once permission is granted, or closes the screen if it is refused.
        if (checkStoragePermission()){
            loadSelectedFromIntent();
        }

        // Arrow animations played on the title image when the album list opens or closes.
        showAnim = AnimationUtils.loadAnimation(this, R.anim.indicator_arrow_up);
        hideAnim = AnimationUtils.loadAnimation(this, R.anim.indicator_arrow_down);

        // title click events
        titleLayout.setOnClickListener(this);

        // This activity receives both the mask taps and the album taps from the drop-down
        // container.
        setMaskClickListener(this);
        // assign item click listener
        setGroupItemClickListener(this);

    }

    /**
     * Builds one GroupItem per album and uses the list index as groupId, so a drop-down position
     * equals an index into buckets. Only the album on screen gets highlighted 1. With three albums
     * and selectedBucketIndex 1, the flags come out as 0, 1, 0.
     */
    private List<GroupItem> buildGroupItems(List<BucketInfo> infoList) {
        List<GroupItem> groups = new ArrayList<GroupItem>();
        for (int i = 0; i < infoList.size(); i++) {
            BucketInfo b = infoList.get(i);
            GroupItem group = new GroupItem();
            group.groupId = i;
            group.name = b.getName();
            group.coverPath = b.getImgPath();
            group.picCount = b.getCount();
            group.bucketInfo = b;
            if (i == selectedBucketIndex) {
                group.highlighted = 1;
            } else {
                group.highlighted = 0;
            }
            groups.add(group);
        }
        return groups;
    }

    private void updateOriginCheck() {
        originImage.setBackgroundResource(original ? R.drawable.composer_origin_check_selected
                : R.drawable.composer_origin_check_default);
        // Resource 0 clears the check image when originals are off.
        originImage.setImageResource(original ? R.drawable.choose_circle_checked : 0);
    }

    private void applyOriginalFlag(){
        for(PicInfo pic : selectedPics){
            pic.original = original;
        }
    }

    /**
     * If any incoming pic is marked original, the whole screen starts in original mode. A missing
     * list becomes an empty one so later loops and size checks can run. maxSelect defaults to 9
     * and showDetail to false. The album load starts only after these values are set, because
     * loadBuckets reads maxSelect.
     */
    private void loadSelectedFromIntent() {
        selectedPics = getIntent().getParcelableArrayListExtra("composer_pic_select");
        maxSelect = getIntent().getIntExtra("pic_selected_max", 9);
        showDetail = getIntent().getBooleanExtra("show_detail", false);
        if (selectedPics != null && selectedPics.size() > 0){
            for (int i = 0; i< selectedPics.size(); i++){
                if (selectedPics.get(i).original){
                    original = true;
                    break;
                }
            }
        }
        if (selectedPics == null){
            selectedPics = new ArrayList<PicInfo>();
        }
        updateSizeLabel();
        loadBuckets();
    }

    /**
     * Returns true only if storage write permission is already granted. Otherwise it requests it
     * with code 1003 and returns false, and the answer arrives in onRequestPermissionsResult.
     */
    private boolean checkStoragePermission(){
        boolean result = true;
        PackageManager packageManager = getPackageManager();
        int permission = packageManager.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getPackageName());
        if (permission != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1003);
            result = false;
        }
        return result;
    }

    /**
     * Same pattern for the camera, with request code 1002. A false result means openCamera runs
     * later, from the permission callback.
     */
    private boolean checkCameraPermission() {
        PackageManager packageManager = getPackageManager();
        int permission = packageManager.checkPermission(Manifest.permission.CAMERA, getPackageName());

        boolean result = true;
        if (permission != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                    1002);
            result = false;
        }
        return result;
    }

    /**
     * Checks the current permission state again instead of reading grantResults. A refused camera
     * does nothing. A refused storage permission shows a toast and closes the screen, since no
     * media can be listed without it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            case 1002:
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED){
                    openCamera();
                }
                break;
            case 1003:
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
                    loadSelectedFromIntent();
                }else{
                    ToastUtils.showShort("请开启存储权限");
                    finish();
                }
        }
    }

    /**
     * A title tap toggles the album list. It opens only after albums have loaded and there is more
     * than one. The items are rebuilt on each opening so the highlight follows the album on
     * screen.
     */
    @Override
    public void onClick(View v) {
        if (v == titleLayout) {
            if (isDropDownOpen()) {
                hideDropDown();
                animateDropDown(false);
            } else if (buckets != null) {
                List<GroupItem> groupItems = buildGroupItems(buckets);
                if (groupItems != null && groupItems.size() > 1) { // will show
                    // dropdown
                    // only when
                    // group
                    // count > 1
                    setGroupItems(groupItems);
                    showDropDown();
                    animateDropDown(true);
                }
            }
        }
    }

    @Override
    public void onMaskClick() {
        if (isDropDownOpen()) {
            hideDropDown();
        }
    }

    /**
     * The index is stored before loading, because the media callback reads selectedBucketIndex to
     * decide whether to prepend the camera tile. Position matches the buckets index because
     * buildGroupItems uses the list order.
     */
    @Override
    public void onGroupItemClick(GroupItem group, int position) {
        selectedBucketIndex = position;
        if (dropDownShown) {
            hideDropDown();
            animateDropDown(false);
        }
        setBucketTitle(group.bucketInfo);
        this.loadBucketMedia(group.bucketInfo);
    }

    /**
     * True if any picked item is a video. The camera tile and the selection rules use it to keep
     * images and a video apart.
     */
    private boolean hasVideoSelected(){
        for (PicInfo pic : selectedPics){
            if (pic.isVideo){
                return true;
            }
        }
        return false;
    }

    /**
     * Position 0 in the first album is the camera tile. It does nothing while a video is picked,
     * so a captured photo, which is added to the selection, never joins a video. In any other
     * album, position 0 is an ordinary tile.
     */
    private class ItemClickListener implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            if (i == 0 && selectedBucketIndex == 0){
                //if has video selected, dont open camera
                if (hasVideoSelected()){
                    return;
                }
                if (checkCameraPermission()) {
                    openCamera();
                }
            } else if (maxSelect == 1 && !showDetail){
                //单选模式，且不显示细节，可以直接返回
                Intent intent = new Intent();
                selectedPics.clear();
                selectedPics.add(picAdapter.getPicAt(i));
                applyOriginalFlag();
                intent.putParcelableArrayListExtra("composer_pic_select", selectedPics);
                intent.setExtrasClassLoader(PicInfo.class.getClassLoader());
                setResult(RESULT_OK, intent);
                finish();
            } else {
                openPreview(i);
            }
        }
    }

    /**
     * A video opens the video list with its local path as every stream URL. An image opens the
     * gallery with only the image paths of the grid, so the start index is lowered once for each
     * skipped entry before the tapped one: the camera tile, which has an empty path, and any
     * video. For example, items [camera, img, video, img] tapped at 3 give i = 3 - 2 = 1 into
     * [img1, img3], which is the tapped image.
     */
    private void openPreview(int i){
        PicInfo preview = picAdapter.getPic(i);
        if (preview.isVideo){
            MediaDataObject mediaDataObject = new MediaDataObject();
            mediaDataObject.duration = preview.duration +"";
            mediaDataObject.objectId = preview.localId +"";
            mediaDataObject.mp4SdUrl = preview.originalPath;
            mediaDataObject.mp4HdUrl = preview.originalPath;
            mediaDataObject.streamUrl = preview.originalPath;
            mediaDataObject.currentUrl = preview.originalPath;
            VideoListLauncher.openVideoList(this, mediaDataObject, 3);
        }else {
            int orgIndex = i;
            ArrayList<String> picUrls = new ArrayList<String>();
            PicInfo pic = picAdapter.getPics().get(i);
            if (pic != null && pic.isVideo) {
                picUrls.add(pic.originalPath);
            } else {
                for (int j = 0; j < picAdapter.getPics().size(); j++) {
                    PicInfo tempPic = picAdapter.getPics().get(j);
                    if (TextUtils.isEmpty(tempPic.originalPath)) {
                        if (orgIndex > j) {
                            i--;
                        }
                    } else if (tempPic.isVideo) {
                        if (orgIndex > j) {
                            i--;
                        }
                    } else {
                        picUrls.add(tempPic.originalPath);
                    }
                }
            }
            GalleryBuilder builder = new GalleryBuilder(this);
            builder.setFrom(1).addPicUrls(picUrls).setStartIndex(i).show();
        }
    }

    /**
     * Enables confirm only when something is picked. It sums the on-disk length of each picked
     * file and shows just the label when the sum is 0. Otherwise it converts to KB by integer
     * division and switches to MB with one decimal above 500 KB. For example, 1,572,864 bytes give
     * 1536 KB and show 1.5M, while 307,200 bytes give 300 KB and show 300.0kb.
     */
    private void updateSizeLabel(){
        if (selectedPics.size() == 0){
            setRightButtonEnabled(false);
        }else{
            setRightButtonEnabled(true);
        }
        long total = 0;
        for (int i = 0; i < selectedPics.size(); i++) {
            File file = new File(selectedPics.get(i).originalPath);
            total = total + file.length();
        }
        if (total == 0) {
            sizeText.setText("原图");
        } else {
            total /= 1024;
            if (total > 500) {
                DecimalFormat format = new DecimalFormat("0.0");
                float value = ((float) total) / 1024;
                sizeText.setText("原图 "+ format.format(value) +"M");
            } else {
                DecimalFormat format = new DecimalFormat("0.0");
                sizeText.setText("原图 "+ format.format(total) +"kb");
            }
        }
    }

    public String getTitleText() {
        return null;
    }

    public String getSubTitleText() {
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.pic_choice_done) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only a successful capture with request code 1001 and a recorded path is handled. The scan
     * callback then runs UpdatePicTask to add the photo.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1001:
                if (resultCode == RESULT_OK) {
                    if (!TextUtils.isEmpty(cameraPhotoPath)) {
                        scanMediaFile(getSysContext(), new File(cameraPhotoPath));
                    }
                }
                break;
        }
    }

    /**
     * Names the output file DCIM/Camera/<current millis>.jpg. On API 24 and up it creates the
     * folder and the file and shares them through the app's FileProvider authority with read
     * access granted. Older versions pass a plain file URI. Exceptions are only printed and the
     * camera still starts; if the URI was never built, the output extra is null.
     */
    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri fileUri = null;
        cameraPhotoPath = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()
                + "/Camera/"
                + Calendar.getInstance().getTimeInMillis()
                + ".jpg";
        File file = new File(cameraPhotoPath);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                if (!file.getParentFile().exists()){
                    file.getParentFile().mkdirs();
                }
                file.createNewFile();
                fileUri = FileProvider.getUriForFile(this, "com.sina.weibochaohua.fileprovider", file);
            }else{
                fileUri = Uri.fromFile(file);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        startActivityForResult(intent, 1001);
    }

    /**
     * Plays the slide-out transition unless noExitAnimation is set.
     */
    @Override
    public void finish() {
        super.finish();
        if (!noExitAnimation)
            overridePendingTransition(0,  R.anim.slide_bottom_out);
    }

    /**
     * Clears whatever arrow animation is running before starting the opening or closing one, and
     * records the state in dropDownShown.
     */
    public void animateDropDown(boolean showOrNot) {
        titleImage.clearAnimation();

        dropDownShown = showOrNot;
        if (showOrNot) {
            titleImage.setAnimation(showAnim);
            showAnim.start();
        } else {
            titleImage.setAnimation(hideAnim);
            hideAnim.start();
        }
    }

    public boolean isDropDownOpen() {
        return dropContainer.shown;
    }

    public void showDropDown() {
        dropContainer.animateShow(true);
    }

    public void hideDropDown() {
        dropContainer.animateShow(false);
    }

    public void setBucketTitle(BucketInfo b){
        titleText.setText(b.getName());
    }

    public void setGroupItems(List<GroupItem> groups) {
        dropContainer.setGroups(groups, false);
    }

    public void setGroupItemClickListener(DropDownContainer.GroupItemClickListener l) {
        dropContainer.setGroupItemClickListener(l);
    }

    public void setMaskClickListener(DropDownContainer.MaskClickListener l) {
        dropContainer.setMaskClickListener(l);
    }

    /**
     * Videos are listed only when maxSelect is exactly 9; the task type is then 0, and otherwise
     * 1. On success the buckets contents are replaced and the arrow is shown only for more than
     * one album. The first album always becomes current and its media load. An empty or null
     * result ends in onNoBuckets, and errors and cancels are ignored. Running this again after a
     * capture resets the view to the first album.
     */
    private void loadBuckets(){
        BaseContext baseContext = new BaseContext(this);
        boolean containsVideo = maxSelect == 9 ? true : false;
        LoadBucketsTask loadBucketsTask = new LoadBucketsTask(containsVideo ? 0 : 1, baseContext, new ResultCallback<List<BucketInfo>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(List<BucketInfo> data) {
                if(data != null && data.size() != 0) {
                    if (data.size() > 1) {//如果有多个相册显示下拉
                        setDropDownVisible(true);
                    } else {
                        setDropDownVisible(false);
                    }
                    if (buckets != null) {
                        buckets.clear();
                    } else {
                        buckets = new ArrayList<BucketInfo>();
                    }
                    buckets.addAll(data);
                } else {
                    onNoBuckets();
                    return;
                }
                // Index 0 here means the grid for this album gets the camera tile.
                setBucketTitle(data.get(0));
                selectedBucketIndex = 0;
                loadBucketMedia(data.get(0));
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onCancel() {

            }
        });
        AsyncTaskManager.getInstance().execute(loadBucketsTask);
    }

    private void onNoBuckets(){
    }

    private void setDropDownVisible(boolean isvisible){
        if (isvisible) {
            titleImage.setVisibility(View.VISIBLE);
        } else {
            titleImage.setVisibility(View.GONE);
        }
    }

    /**
     * load select bucket`s img & video
     * @param bucketInfo
     */
    private void loadBucketMedia(BucketInfo bucketInfo){
        BaseContext baseContext = new BaseContext(this);
        LoadMediaTask loadMediaTask = new LoadMediaTask(baseContext, bucketInfo, new ResultCallback<List<SMediaInfo>>() {
            @Override
            public void onStart() {

            }

            // Turns each SMediaInfo into a PicInfo. Anything that is not an ImageInfo is treated
            // as a VideoInfo, which takes its thumbnail from the image path and also keeps the
            // duration. In the first album the empty camera PicInfo comes first, so indexInList is
            // j + 1 and matches the adapter position. removeFromSelection relies on that value to
            // renumber badges. Afterwards the adapter items are replaced and the size label is
            // refreshed.
            @Override
            public void onSuccess(List<SMediaInfo> data) {
                ArrayList<PicInfo> items = new ArrayList<PicInfo>();
                if (selectedBucketIndex == 0){//相机胶卷目录，添加一个拍摄按钮
                    items.add(new PicInfo());
                }
                for (int j = 0; j < data.size(); j++){
                    PicInfo picInfo = new PicInfo();
                    SMediaInfo sMediaInfo = data.get(j);
                    picInfo.originalPath = sMediaInfo.getImagePath();
                    if (sMediaInfo instanceof ImageInfo) {
                        ImageInfo imageInfo = (ImageInfo) sMediaInfo;
                        picInfo.turmbPath = imageInfo.getThumbnailPath();
                        picInfo.isVideo = false;
                    } else {
                        VideoInfo videoInfo = (VideoInfo) sMediaInfo;
                        picInfo.turmbPath = videoInfo.getImagePath();
                        picInfo.isVideo = true;
                        picInfo.duration = videoInfo.getDuration();
                    }
                    picInfo.localId = sMediaInfo.getId();
                    if (selectedBucketIndex == 0){
                        picInfo.indexInList = j + 1;
                    } else {
                        picInfo.indexInList = j;
                    }
                    picInfo.size = sMediaInfo.getSize();
                    markSelection(picInfo);
                    items.add(picInfo);
                }
                picAdapter.setPics(items);
                updateSizeLabel();
            }

            // Matches grid items against the selection by localId, so items picked earlier or
            // passed in by the caller show as picked with badge number position + 1. If an id
            // appears twice in the selection, the later entry's number wins.
            private void markSelection(PicInfo pic){
                if (selectedPics == null || selectedPics.size() == 0){
                    return;
                }
                for (int i = 0; i < selectedPics.size(); i++){
                    if (pic.localId == selectedPics.get(i).localId){
                        pic.selected = true;
                        pic.picIndex = i + 1;
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onCancel() {

            }
        });
        AsyncTaskManager.getInstance().execute(loadMediaTask);
    }

    /**
     * Holds the items of the current album. getPicAt returns null past the end, while getPic
     * throws.
     */
    private class PicAdapter extends BaseAdapter {

        private ArrayList<PicInfo> items = new ArrayList<PicInfo>();
        private int itemSize;

        public PicAdapter() {
            // Tile edge in pixels is a quarter of the screen width less four 1dp gaps. On a 1080px
            // screen where 1dp is 3px, that is (1080 - 12) / 4 = 267.
            itemSize = (DensityUtils.getScreenWidth() - DensityUtils.dp2px(1) * 4) / 4;
        }

        /**
         * Copies into the adapter's own list, so later changes to the caller's list do not affect
         * the grid until the next call.
         */
        public void setPics(ArrayList<PicInfo> l) {
            items.clear();
            items.addAll(l);
            ChoicePicActivity.this.picAdapter.notifyDataSetChanged();
        }

        public PicInfo getPic(int i) {
            return items.get(i);
        }

        public ArrayList<PicInfo> getPics() {
            return this.items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return getPicAt(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        private class ViewHolder {
            ImageView thumb;
            ImageView cover;
            ImageView cameraIcon;
            TextView selectFlag;
            View mask;
            View selectLayout;
            TextView durationText;
            ImageView gifFlag;
        }

        /**
         * The camera tile hides the thumbnail, the check box and the duration, and shows the
         * camera icon over a mask.
         */
        private void bindCameraItem(ViewHolder viewHolder){
            viewHolder.thumb.setVisibility(View.INVISIBLE);

            viewHolder.cameraIcon.setVisibility(View.VISIBLE);
            viewHolder.mask.setVisibility(View.VISIBLE);
            viewHolder.selectLayout.setVisibility(View.GONE);
            viewHolder.durationText.setVisibility(View.GONE);
        }

        /**
         * The badge shows picIndex when the item is picked and is blank otherwise. The check box
         * is hidden in single-select without detail, because a tap on the tile already returns.
         * Videos show their duration. Paths ending in gif, in any case, get the GIF badge. Videos
         * shorter than 3000 ms get a cover and cannot be picked.
         */
        private void bindPicItem(ViewHolder viewHolder, final int position){
            viewHolder.thumb.setVisibility(View.VISIBLE);
            viewHolder.cameraIcon.setVisibility(View.GONE);
            viewHolder.mask.setVisibility(View.GONE);
            viewHolder.selectLayout.setVisibility(View.VISIBLE);

            if (getPicAt(position).selected){
                viewHolder.selectFlag.setText(getPicAt(position).picIndex +"");
                viewHolder.selectFlag.setBackgroundResource(R.drawable.composer_pic_select_bg);
            }else{
                viewHolder.selectFlag.setText("");
                viewHolder.selectFlag.setBackgroundResource(R.drawable.composer_pic_default_bg);
            }
            if (maxSelect == 1 && !showDetail){
                viewHolder.selectLayout.setVisibility(View.GONE);
            }
            if (getPic(position).isVideo) {
                viewHolder.durationText.setVisibility(View.VISIBLE);
                viewHolder.durationText.setText(formatDuration(getPic(position).duration));
            } else {
                viewHolder.durationText.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(getPic(position).originalPath) && getPic(position).originalPath.toLowerCase(Locale.ENGLISH).endsWith("gif")){
                viewHolder.gifFlag.setVisibility(View.VISIBLE);
            }else{
                viewHolder.gifFlag.setVisibility(View.GONE);
            }

            if(getPic(position).isVideo && getPic(position).duration < 3000){//选择器选中不足三秒视频样式特殊处理
                viewHolder.cover.setVisibility(View.VISIBLE);
            }else{
                viewHolder.cover.setVisibility(View.GONE);
            }
            // The position travels in the tag so the listener reads the tile's index at click
            // time.
            viewHolder.selectLayout.setTag(position);
            viewHolder.selectLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (Integer) v.getTag();
                    PicInfo pic = picAdapter.getPicAt(index);
                    // Videos under three seconds cannot be picked.
                    if (pic.isVideo && pic.duration < 3000) {
                        return;
                    }
                    if (maxSelect == 1 && !showDetail){ //single select, return directly
                        Intent intent = new Intent();
                        selectedPics.clear();
                        selectedPics.add(picAdapter.getPicAt(index));
                        applyOriginalFlag();
                        intent.putParcelableArrayListExtra("composer_pic_select", selectedPics);
                        setResult(RESULT_OK, intent);
                        finish();
                        return;
                    }
                    // Picking an already picked item removes it. Otherwise the rules below run
                    // before it is added.
                    if (pic.selected){//already selected
                        removeFromSelection(pic);
                    }else {
                        // Single-select with detail clears the earlier pick and its flag, so only
                        // the new item stays picked.
                        if (maxSelect == 1&& showDetail){
                            for (PicInfo temp : selectedPics){
                                temp.selected = false;
                            }
                            selectedPics.clear();
                        } else {
                            // A video may be added only to an empty selection, and an image is
                            // refused while a video is picked. Each case shows its own toast.
                            if (pic.isVideo) {
                                if (selectedPics.size() > 0) {
                                    PicInfo temp = selectedPics.get(0);
                                    if (temp.isVideo) {
                                        ToastUtils.showShort("最多选择一个视频");
                                    } else {
                                        ToastUtils.showShort("图片和视频不能同时选择");
                                    }
                                    return;
                                }
                            } else {
                                if (selectedPics.size() > 0 && selectedPics.get(0).isVideo) {
                                    ToastUtils.showShort("图片和视频不能同时选择");
                                    return;
                                }
                            }
                            // The size cap counts all picked items, including ones passed in from
                            // the caller.
                            if (selectedPics != null && selectedPics.size() >= maxSelect) {
                                ToastUtils.showShort("最多选择" + maxSelect + "张照片");
                                return;
                            }
                        }
                        addToSelection(pic);
                    }
                    // Flipped after the list was updated, so a removed item ends unselected and an
                    // added one ends selected.
                    pic.selected = !pic.selected;
                    picAdapter.notifyDataSetChanged();
                    // The confirm text falls back to the default when nothing is picked, and
                    // otherwise shows the count in the formatted string.
                    setRightButtonText(selectedPics.size() == 0 ? getResources().getString(R.string.composer_choice_pic_right_text_default)
                            : String.format(getResources().getString(R.string.composer_choice_pic_right_text), selectedPics.size() + ""));
                }
            });

            // Glide loads the thumbnail at itemSize by itemSize, with a 0.2 size preview first.
            GlideHelper.with(getSysApplicationContext()).asBitmap().setOverrideSize(itemSize, itemSize).thumbnail(0.2F).load(items.get(position).turmbPath).into(viewHolder.thumb);
        }

        /**
         * Views are reused through a ViewHolder stored in the tag. The thumbnail height is forced
         * to itemSize once, when the view is inflated. The grey background is reset on each bind
         * before content loads. Only position 0 of the first album is drawn as the camera tile.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.composer_choice_pic_item, null);
                viewHolder = new ViewHolder();
                viewHolder.thumb = (ImageView) convertView.findViewById(R.id.pic_image);
                viewHolder.cover = (ImageView) convertView.findViewById(R.id.pic_image_cover);
                viewHolder.gifFlag = (ImageView) convertView.findViewById(R.id.gif_flag);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) viewHolder.thumb.getLayoutParams();
                layoutParams.height = itemSize;
                viewHolder.thumb.setLayoutParams(layoutParams);
                viewHolder.cameraIcon = (ImageView) convertView.findViewById(R.id.composer_goto_camera);
                viewHolder.selectFlag = (TextView) convertView.findViewById(R.id.pic_select_flag);
                viewHolder.selectLayout = convertView.findViewById(R.id.pic_select_ll);
                viewHolder.mask = convertView.findViewById(R.id.mask);
                viewHolder.durationText = (TextView) convertView.findViewById(R.id.video_duration);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // reset state
            viewHolder.thumb.setBackgroundColor(0xffddddDD);

            if (selectedBucketIndex == 0){ //相机胶卷目录
                if (position == 0){
                    bindCameraItem(viewHolder);
                }else{
                    bindPicItem(viewHolder, position);
                }
            }else{
                bindPicItem(viewHolder, position);
            }
            return convertView;
        }

        /**
         * Removes the first selection entry with the same localId, then renumbers the rest. Each
         * remaining pick finds its tile through indexInList and gets badge i + 1. For example,
         * removing A from A, B, C leaves B at 1 and C at 2. The size label is refreshed even when
         * the selection was already empty.
         */
        private void removeFromSelection(PicInfo pic){
            if (selectedPics != null && selectedPics.size() > 0){
                long localId = pic.localId;
                for (int i = 0; i <selectedPics.size(); i++){
                    if (selectedPics.get(i).localId == localId){
                        selectedPics.remove(i);
                        break;
                    }
                }

                for (int i = 0; i< selectedPics.size(); i++){
                    PicInfo selectedPic = selectedPics.get(i);
                    if (selectedPic != null && picAdapter != null){
                        if (picAdapter.getPicAt(selectedPic.indexInList) != null){
                            picAdapter.getPicAt(selectedPic.indexInList).picIndex = i + 1;
                        }
                    }
                }
            }
            updateSizeLabel();
        }

        /**
         * Appends the item, so its badge becomes the new size; a third pick shows 3.
         */
        private void addToSelection(PicInfo pic){
            selectedPics.add(pic);
            pic.picIndex = selectedPics.size();
            updateSizeLabel();
        }

        public PicInfo getPicAt(int i) {
            return i < items.size() ? items.get(i) : null;
        }
    }

    /**
     * Formats milliseconds as mm:ss, with an hh: prefix only from one hour up. For example,
     * 3,725,000 ms gives 1 h, 2 min and 5 s, shown as 01:02:05, and 65,000 ms gives 01:05.
     */
    private String formatDuration(long duration) {
        long hour = duration / (1000 * 60 * 60);
        long minute = (duration % (1000 * 60 * 60)) / (1000 * 60);
        long secondd = (duration % (1000 * 60)) / 1000;
        DecimalFormat df = new DecimalFormat("00");
        StringBuffer sb = new StringBuffer();
        sb.append(hour > 0 ? df.format(hour) + ":" : "");
        sb.append(df.format(minute)).append(":");
        sb.append(df.format(secondd));
        return sb.toString();
    }

    /**
     * On KitKat and later it scans through the helper and starts UpdatePicTask when the scan
     * completes. Older versions broadcast a scan request and start the task at once, without
     * waiting for the scan to finish.
     */
    private void scanMediaFile(final Context context, final File scannedFile) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            scanConnection = MediaScanHelper.scanFiles(context, new String[]{
                    scannedFile.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String s, Uri uri) {
                    UpdatePicTask updatePicTask = new UpdatePicTask();
                    updatePicTask.execute();
                }
            });
        } else {
            Uri uri = Uri.fromFile(scannedFile);
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            UpdatePicTask updatePicTask = new UpdatePicTask();
            updatePicTask.execute();
        }
    }

    /**
     * Disconnects a scan connection that is still open before the activity goes away.
     */
    @Override
    protected void onDestroy() {
        if (scanConnection != null && scanConnection.isConnected()) {
            scanConnection.disconnect();
        }
        super.onDestroy();
    }

    /**
     * Looks up the captured photo off the UI thread, then acts on the selection on the UI thread.
     */
    private class UpdatePicTask extends AsyncTask {


        @Override
        protected Object doInBackground(Object... params) {
            return queryLatestPhoto(params);
        }

        @Override
        protected void onPostExecute(Object o) {
            handleResult((Boolean) o);
        }

        /**
         * Returns false if the camera left no file or an empty file. Otherwise it queries the
         * media store for images with the same display name, newest first, and takes the path and
         * _ID from the first row. In multi-select the albums are reloaded, so the new photo shows
         * up and markSelection marks it as picked. Any exception is swallowed and true is
         * returned.
         */
        protected Boolean queryLatestPhoto(Object... params) {
            try {
                File file = new File(cameraPhotoPath);
                if (!file.exists() || file.length() == 0) {
                    return false;
                }
                ContentResolver resolver = getContentResolver();
                String[] projection = new String[]{MediaStore.Images.Media.TITLE, MediaStore.Images.Media.MINI_THUMB_MAGIC};
                String selection = MediaStore.Images.Media.DISPLAY_NAME + "=?";
                String orderBy = MediaStore.Images.Media.DATE_ADDED + " DESC";
                Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, selection, new String[]{file.getName()}, orderBy);
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    PicInfo picInfo = new PicInfo();
                    picInfo.originalPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    picInfo.turmbPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    picInfo.localId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                    // A new camera photo is put first in the selection, but only while fewer than
                    // maxSelect are selected; in single-select it replaces the earlier pick.
                    if (maxSelect == 1) {
                        selectedPics.clear();
                    }
                    if (selectedPics.size() < maxSelect) {
                        if (selectedPics.size() == 0) {
                            selectedPics.add(picInfo);
                        } else {
                            selectedPics.add(0, picInfo);
                        }
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
                if (maxSelect > 1){
                    loadBuckets();
                }
            }catch(Exception e){
            }
            return true;
        }

        /**
         * The Boolean is not checked. In single-select the screen returns even when the lookup
         * added nothing, and in that case the earlier selection is sent back.
         */
        protected void handleResult(Boolean aBoolean){
            super.onPostExecute(aBoolean);
            // In single-select mode the selection, with the captured photo replacing any earlier
            // pick, is returned right away.
            if (maxSelect == 1){
                Intent intent = new Intent();
                applyOriginalFlag();
                intent.putParcelableArrayListExtra("composer_pic_select", selectedPics);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }
}
