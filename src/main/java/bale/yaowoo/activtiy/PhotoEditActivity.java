/*
 * Shows the first image from a list passed in by the caller and lets the user crop it or apply one
 * of a fixed set of filters through TuSdk editor fragments. initData reads the list from the
 * intent and builds an ImageSqlInfo from the first image's path, and each editor is opened on that
 * ImageSqlInfo. When an editor finishes, its delegate closes it, keeps the new ImageSqlInfo,
 * points the model's thumb at the new file and puts the model back at index 0, so a later crop or
 * filter starts from the already edited file. Confirming returns the whole list with RESULT_OK;
 * back closes without setting a result.
 */
package bale.yaowoo.activtiy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import bale.yaowoo.R;
import bale.yaowoo.model.PhotoModel;
import bale.yaowoo.util.Constants;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.utils.sqllite.ImageSqlInfo;
import org.lasque.tusdk.core.view.TuSdkImageView;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.impl.components.base.TuSdkHelperComponent;
import org.lasque.tusdk.impl.components.edit.TuEditCuterFragment;
import org.lasque.tusdk.impl.components.edit.TuEditCuterOption;
import org.lasque.tusdk.impl.components.filter.TuEditFilterFragment;
import org.lasque.tusdk.impl.components.filter.TuEditFilterOption;
import org.lasque.tusdk.impl.type.TuAnimType;

/**
 * 图片编辑
 */
public class PhotoEditActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 要编辑的图片Model
     */
    private PhotoModel editPhoto;
    /**
     * 图片编辑控件
     */
    private TuSdkImageView imageView;
    /**
     * 要编辑的图片数据库信息Model
     */
    private ImageSqlInfo imageSqlInfo;
    /**
     * 所有图片的数据集
     */
    private ArrayList<PhotoModel> images;
    /**
     * 图片编辑关键Api
     */
    public TuSdkHelperComponent componentHelper;
    /**
     * 图片支持的滤镜效果
     */
    private String filters[] = {"Brilliant", "Leica", "Harmony", "Noir", "SkinNature", "SkinPink", "SkinJelly", "Lomo", "Morning", "Artistic", "Cheerful", "Lightup", "Relaxed", "Rough",
            "Instant"};
    /**
     * 滤镜编辑回调
     */
    TuEditFilterFragment.TuEditFilterFragmentDelegate editDelegate = new TuEditFilterFragment.TuEditFilterFragmentDelegate() {
        @Override
        public void onComponentError(TuFragment fragment, TuSdkResult result, Error error) {

        }

        @Override
        public void onTuEditFilterFragmentEdited(TuEditFilterFragment fragment, TuSdkResult result) {
            // The progress hub is dismissed and the editor's back action is run before the result
            // is applied, which returns the user to this screen.
            fragment.hubDismissRightNow();
            fragment.navigatorBarBackAction(null);
            // Keeping the result's ImageSqlInfo means the next editor opened from onClick works on
            // this edited file and not on the original.
            imageSqlInfo = result.imageSqlInfo;
            editPhoto.setThumb("file://" + imageSqlInfo.path);
            ImageLoader.getInstance().displayImage(editPhoto.getThumb(), imageView);
            images.set(0, editPhoto);
        }

        @Override
        public boolean onTuEditFilterFragmentEditedAsync(TuEditFilterFragment fragment, TuSdkResult result) {
            return false;
        }
    };
    /**
     * 图片剪裁回调
     */
    TuEditCuterFragment.TuEditCuterFragmentDelegate cutDelegate = new TuEditCuterFragment.TuEditCuterFragmentDelegate() {
        @Override
        public void onComponentError(TuFragment fragment, TuSdkResult result, Error error) {

        }

        @Override
        public void onTuEditCuterFragmentEdited(TuEditCuterFragment fragment, TuSdkResult result) {
            fragment.hubDismissRightNow();
            fragment.navigatorBarBackAction(null);
            // Same update as in the filter delegate: the next edit starts from the cropped file,
            // and slot 0 of images carries the new thumb.
            imageSqlInfo = result.imageSqlInfo;
            editPhoto.setThumb("file://" + imageSqlInfo.path);
            ImageLoader.getInstance().displayImage(editPhoto.getThumb(), imageView);
            images.set(0, editPhoto);
        }

        @Override
        public boolean onTuEditCuterFragmentEditedAsync(TuEditCuterFragment fragment, TuSdkResult result) {
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_photo_edit);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setEvent() {
        findViewById(R.id.edit_photo_cut_button).setOnClickListener(this);
        findViewById(R.id.edit_photo_filter_button).setOnClickListener(this);
        backView.setOnClickListener(this);
        rightView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The list arrives as a Serializable extra, and only its first element is ever edited.
        images = (ArrayList<PhotoModel>) getIntent().getSerializableExtra(Constants.INTENT_IMAGE);
        componentHelper = new TuSdkHelperComponent(getActivity());
        // With a null or empty list nothing is loaded, and editPhoto and imageSqlInfo stay null.
        if (images != null && images.size() > 0) {
            editPhoto = images.get(0);
            String filePath = editPhoto.getThumb().replace("file://", "");
            imageSqlInfo = new ImageSqlInfo();
            imageSqlInfo.path = filePath;
            ImageLoader.getInstance().displayImage(editPhoto.getThumb(), imageView);
        }

    }

    @Override
    protected void initView() {
        imageView = (TuSdkImageView) findViewById(R.id.photo_edit_image);
        titleView.setText(R.string.lsq_edit_title);
        backView.setImageResource(R.drawable.selector_back);
        rightView.setImageResource(R.drawable.selector_qd);
        backView.setVisibility(View.VISIBLE);
        rightView.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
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
    public void onClick(View view) {
        // The two editor buttons are matched by id and the title bar views by reference. Each
        // editor is shown modally with a fade in and a fade out, and it reports back through its
        // delegate field.
        if (view.getId() == R.id.edit_photo_filter_button) {
            TuEditFilterOption filterOption = new TuEditFilterOption();
            // The filter editor offers only the names in filters, in array order.
            filterOption.setFilterGroup(Arrays.asList(filters));
            TuEditFilterFragment editFilterFragment = filterOption.fragment();
            editFilterFragment.setImageSqlInfo(imageSqlInfo);
            editFilterFragment.setSaveToAlbum(true);
            editFilterFragment.setDelegate(editDelegate);
            componentHelper.presentModalNavigationActivity(editFilterFragment, TuAnimType.fade, TuAnimType.fade, true);
        }
        if (view.getId() == R.id.edit_photo_cut_button) {
            TuEditCuterOption cuterOption = new TuEditCuterOption();
            TuEditCuterFragment editCuterFragment = cuterOption.fragment();
            editCuterFragment.setImageSqlInfo(imageSqlInfo);
            editCuterFragment.setDelegate(cutDelegate);
            editCuterFragment.setSaveToAlbum(true);
            componentHelper.presentModalNavigationActivity(editCuterFragment, TuAnimType.fade, TuAnimType.fade, true);
        }

        if (view == backView) {
            finish();
        }
        if (view == rightView) {
            startToNext();
        }
    }

    /**
     * 确定
     */
    private void startToNext() {
        Intent intent = new Intent();
        // The list, with any edits in slot 0, goes back under the same key it arrived with.
        intent.putExtra(Constants.INTENT_IMAGE, images);
        setResult(RESULT_OK, intent);
        finish();
    }

}
