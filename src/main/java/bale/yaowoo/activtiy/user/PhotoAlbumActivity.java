/*
 * Lets the user pick photos from the device's media store, grouped into albums, up to a limit, or
 * take a new one with the camera, and then passes the picks on. getPhotoAlbum builds the albums
 * once in initData; the grid shows the current album and a popup switches between albums. Picks
 * live both in selectedPhotos and in each PhotoModel's selected flag, which the grid adapter
 * reads. A single pick or a camera shot goes through PhotoEditActivity (request 3020) first.
 * Several picks, or a confirmed preview (3021), go straight back to the caller when isNeedAdd is
 * set, and otherwise to AddDynamicActivity.
 */
package bale.yaowoo.activtiy.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import bale.yaowoo.R;
import bale.yaowoo.YaoWooApplication;
import bale.yaowoo.activtiy.BaseActivity;
import bale.yaowoo.activtiy.PhotoEditActivity;
import bale.yaowoo.activtiy.dynamic.AddDynamicActivity;
import bale.yaowoo.adapter.photo.ChoosePhotoAdapter;
import bale.yaowoo.model.PhotoAibum;
import bale.yaowoo.model.PhotoModel;
import bale.yaowoo.util.CommontUtils;
import bale.yaowoo.util.Constants;
import bale.yaowoo.widget.popup.ChooseAlbumPopup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 从相册选照片
 */
public class PhotoAlbumActivity extends BaseActivity {
    /**
     * getPhotoAlbum reads columns 4 and 5 by index as the bucket id and bucket name, so this order
     * must not change without updating those reads.
     */
    private static final String[] STORE_IMAGES = {
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.LONGITUDE,
            MediaStore.Images.Media._ID,
            MediaStore.Images.ImageColumns.BUCKET_ID,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
    };
    private GridView aibumGV;
    private TextView previewButton;
    private TextView phtotButton;
    private ArrayList<PhotoAibum> aibumList;
    private ChooseAlbumPopup chooseAlbumPopup;
    private PhotoAibum selectPhotoAlbum;
    private ArrayList<PhotoModel> selectedPhotos = new ArrayList<PhotoModel>();
    private ChoosePhotoAdapter chooseAdapter;
    private Button nextButton;
    /**
     * Maximum number of photos that may be picked, from the POSITION extra or Constants.IMAGESIZE
     * by default; checkImages refuses new picks once this many are held.
     */
    private int number;
    /**
     * Target file for the camera shot, created when the camera tile is tapped and read back when
     * result 3022 arrives.
     */
    private File tempFile;
    //选择从编辑界面进入
    private boolean isNeedAdd = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_photoalbum);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        aibumGV = (GridView) findViewById(R.id.album_gridview);
        titleView = (TextView) findViewById(R.id.comment_title_text);
        backView = (ImageView) findViewById(R.id.comment_title_left);
        rightTextView = (TextView) findViewById(R.id.comment_title_right_text);
        titleView.setVisibility(View.VISIBLE);
        backView.setVisibility(View.VISIBLE);
        rightTextView.setVisibility(View.VISIBLE);
        previewButton = (TextView) findViewById(R.id.photo_album_yu);
        phtotButton = (TextView) findViewById(R.id.photo_album_photo);
        nextButton = (Button) findViewById(R.id.photo_album_next);
    }

    @Override
    protected void initData() {
        number = getIntent().getIntExtra(Constants.POSITION, Constants.IMAGESIZE);
        isNeedAdd = getIntent().getBooleanExtra(Constants.USETYPE, false);
        chooseAlbumPopup = new ChooseAlbumPopup(getContext());
        chooseAdapter = new ChoosePhotoAdapter(getContext());
        aibumGV.setAdapter(chooseAdapter);
        // Clears the image loader's memory cache before the grid starts loading thumbnails.
        ImageLoader.getInstance().clearMemoryCache();
        aibumList = getPhotoAlbum();
        // getPhotoAlbum always puts the all-photos album at index 0, so that album is the one
        // shown first.
        if (aibumList != null && aibumList.size() > 0) {
            selectPhotoAlbum = aibumList.get(0);
            chooseAdapter.setValue(selectPhotoAlbum.getBitList());
            chooseAdapter.notifyDataSetChanged();
            titleView.setText(selectPhotoAlbum.getName());
        }
        // Starts with the full remaining count, for example "9/9"; checkImages later shows
        // remaining over limit.
        rightTextView.setText(number + "/" + number);
    }

    @Override
    protected void setEvent() {
        aibumGV.setOnItemClickListener(aibumClickListener);
        backView.setOnClickListener(clickListener);
        phtotButton.setOnClickListener(clickListener);
        nextButton.setOnClickListener(clickListener);
        previewButton.setOnClickListener(clickListener);
        chooseAlbumPopup.setListener(selectedListener);
    }

    //获得相册资源
    private ArrayList<PhotoAibum> getPhotoAlbum() {
        ArrayList<PhotoAibum> aibumList = new ArrayList<PhotoAibum>();
        // Queries every external image with an empty selection, sorted by file path in descending
        // order, so photos in each album keep that path order.
        Cursor cursor = MediaStore.Images.Media.query(getContentResolver(),
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, STORE_IMAGES, "", MediaStore.Images.Media.DATA + " desc");
        Map<String, PhotoAibum> bucketAlbums = new HashMap<String, PhotoAibum>();
        PhotoAibum all = new PhotoAibum();
        all.setName(getString(R.string.all_photo));
        PhotoModel frist = new PhotoModel();
        frist.setThumb("drawable://" + R.mipmap.photo_camera);
        all.getBitList().add(frist);
        while (cursor.moveToNext()) {
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            String bucketId = cursor.getString(4);
            String bucketName = cursor.getString(5);
            PhotoAibum album;
            // Albums are keyed by bucket id, so two folders with the same display name still stay
            // separate.
            if (!bucketAlbums.containsKey(bucketId)) {
                album = new PhotoAibum();
                album.setName(bucketName);
                bucketAlbums.put(bucketId, album);
            } else {
                album = bucketAlbums.get(bucketId);
            }
            // The same PhotoModel object goes into its own album and into the all-photos album, so
            // its selected flag is shared by both lists.
            PhotoModel model = new PhotoModel();
            // Paths are wrapped in the loader's file scheme so the image loader reads them as
            // local files.
            model.setThumb(ImageDownloader.Scheme.FILE.wrap(path));
            model.setType(1);
            album.getBitList().add(model);
            all.getBitList().add(model);
        }
        cursor.close();
        // HashMap iteration gives the bucket albums no fixed order; only the all-photos album's
        // first place is guaranteed, by the insert at index 0.
        for (String key : bucketAlbums.keySet()) {
            aibumList.add(bucketAlbums.get(key));
        }
        aibumList.add(0, all);
        return aibumList;
    }

    ChooseAlbumPopup.OnAlbumSelectedListener selectedListener = new ChooseAlbumPopup.OnAlbumSelectedListener() {

        @Override
        public void onAlbumItemSelected(PhotoAibum photoAibum) {
            selectPhotoAlbum = photoAibum;
            chooseAdapter.setValue(selectPhotoAlbum.getBitList());
            chooseAdapter.notifyDataSetChanged();
            titleView.setText(selectPhotoAlbum.getName());
            // Switches the album button's end icon back from the one set when the popup was
            // opened.
            phtotButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.dk, 0);
        }
    };
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == backView) {
                finish();
            }
            if (v == phtotButton) {
                chooseAlbumPopup.setValue(aibumList);
                chooseAlbumPopup.showPopup();
                phtotButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.sq, 0);
            }
            // Next does nothing until at least one photo is picked. One photo goes to the editor,
            // whose result comes back as 3020; several skip editing and are returned or forwarded
            // at once.
            if (v == nextButton && selectedPhotos.size() > 0) {
                Intent intent = new Intent();
                intent.putExtra(Constants.INTENT_IMAGE, selectedPhotos);
                if (selectedPhotos.size() == 1) {
                    intent.setClass(getContext(), PhotoEditActivity.class);
                    startActivityForResult(intent, 3020);
                } else {
                    if (isNeedAdd) {
                        setResult(RESULT_OK, intent);
                    } else {
                        intent.setClass(getContext(), AddDynamicActivity.class);
                        startActivity(intent);
                    }
                    finish();
                }
            }
            //点击预览
            if (v == previewButton && selectedPhotos != null && selectedPhotos.size() > 0) {
                Intent intent = new Intent();
                intent.setClass(getContext(), PhotoActivity.class);
                // The preview screen reads its list from the application object, so the list is
                // stored there before the launch; the USETYPE flag opens the preview in review
                // mode.
                YaoWooApplication.getInstance().setPhotos(selectedPhotos);
                intent.putExtra(Constants.USETYPE, true);
                startActivityForResult(intent, 3021);
            }
        }
    };
    AdapterView.OnItemClickListener aibumClickListener = new AdapterView.OnItemClickListener() {


        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 of the all-photos album is the camera placeholder. In other albums
            // position 0 is an ordinary photo, which fails the prefix check and goes to
            // checkImages.
            PhotoModel gridItem = selectPhotoAlbum.getBitList().get(position);
            if (position == 0) {
                //拍照
                if (gridItem.getThumb().startsWith("drawable://")) {
                    tempFile = CommontUtils.getPhotoFileName();
                    doTakePhoto();
                } else {//选择
                    checkImages(gridItem);
                }
            } else {//选择
                checkImages(gridItem);
            }
            // The next button's text colour shows whether there is anything to send.
            if (selectedPhotos.size() > 0) {
                nextButton.setTextColor(getResources().getColor(R.color.item_talk_text_link));
            } else {
                nextButton.setTextColor(getResources().getColor(R.color.item_talk_time));
            }
        }
    };

    /**
     * Toggles a photo's pick. At the limit only deselection works: with number 9 and 9 held,
     * tapping a new photo changes nothing, while tapping a held one frees a slot. The counter then
     * shows remaining over limit, so 3 picks of 9 gives "6/9".
     */
    private void checkImages(PhotoModel gridItem) {
        if (selectedPhotos.size() >= number) {
            if (selectedPhotos.contains(gridItem)) {
                gridItem.setSelected(false);
                selectedPhotos.remove(gridItem);
            }
        } else {
            if (gridItem.isSelected()) {
                gridItem.setSelected(false);
                selectedPhotos.remove(gridItem);
            } else {
                gridItem.setSelected(true);
                selectedPhotos.add(gridItem);
            }
        }
        chooseAdapter.notifyDataSetChanged();
        rightTextView.setText((number - selectedPhotos.size()) + "/" + number);
    }

    @Override
    protected Context getContext() {
        return this;
    }

    @Override
    protected Activity getActivity() {
        return this;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results from any of the three launches are ignored, and the current picks stay
        // as they were.
        if (resultCode == RESULT_OK) {
            Intent intent = new Intent();
            switch (requestCode) {
                case 3020://从编辑回来
                    // The editor returns its own list of images, and that list, not the local
                    // picks, is passed on.
                    ArrayList<PhotoModel> images = (ArrayList<PhotoModel>) data
                            .getSerializableExtra(Constants.INTENT_IMAGE);
                    intent.putExtra(Constants.INTENT_IMAGE, images);
                    if (isNeedAdd) {
                        setResult(RESULT_OK, intent);
                    } else {
                        intent.setClass(getContext(), AddDynamicActivity.class);
                        startActivity(intent);
                    }
                    finish();
                    break;
                case 3021://从预览回来
                    // Only the preview's finish button sends USETYPE true; leaving the preview any
                    // other way gives no RESULT_OK, so nothing happens here.
                    boolean isReview = data.getBooleanExtra(Constants.USETYPE, false);
                    if (isReview) {
                        intent.putExtra(Constants.INTENT_IMAGE, selectedPhotos);
                        if (isNeedAdd) {
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            intent.setClass(getContext(), AddDynamicActivity.class);
                            startActivity(intent);
                        }
                    }
                    break;
                case 3022://拍照
                    PhotoModel model = new PhotoModel();
                    // tempFile is the path handed to the camera in doTakePhoto; the shot is
                    // wrapped as a file thumb, like gallery items.
                    model.setThumb(ImageDownloader.Scheme.FILE.wrap(tempFile.getAbsolutePath()));
                    if (selectedPhotos != null) {
                        // A fresh shot replaces any gallery picks, so only that one photo goes to
                        // the editor, and the grid no longer shows them picked.
                        for (PhotoModel picked : selectedPhotos) picked.setSelected(false);
                        chooseAdapter.notifyDataSetChanged();
                        selectedPhotos.clear();
                    }
                    selectedPhotos.add(model);
                    intent.putExtra(Constants.INTENT_IMAGE, selectedPhotos);
                    intent.setClass(getContext(), PhotoEditActivity.class);
                    startActivityForResult(intent, 3020);
                    break;
                default:
                    break;
            }
        }
    }

    //调用系统相机拍照
    protected void doTakePhoto() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera write the image to tempFile, so onActivityResult reads the
        // shot from that file rather than from the returned intent.
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(tempFile));
        startActivityForResult(cameraIntent, 3022);
    }
}
