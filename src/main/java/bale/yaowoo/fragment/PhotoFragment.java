/*
 * Shows one full-screen, zoomable picture taken from a PhotoModel and closes its activity when the
 * picture is tapped. newInstance stores the model in the arguments bundle, and initData reads it
 * back from there. initData then picks the first non-empty address among the big picture,
 * thumbnail and url, and hands it to the shared image loader along with the loading indicator.
 * initView fixes the zoom range, and setEvent attaches the tap listener.
 */
package bale.yaowoo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import bale.yaowoo.R;
import bale.yaowoo.model.PhotoModel;
import bale.yaowoo.util.Constants;
import bale.yaowoo.util.ImageLoaderListener;
import bale.yaowoo.util.ImageLoaderUtil;
import bale.yaowoo.util.ImageProgressListener;
import bale.yaowoo.widget.view.LoadingView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoFragment extends BaseFragment {

    private View rootView;

    private LoadingView loadingView;

    private PhotoView photoView;

    private PhotoModel photoModel;

    private DisplayImageOptions options = ImageLoaderUtil.getInstance().getTransparentOptions();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_photo,container,false);
        initViewEvent();
        return rootView;
    }

    @Override
    protected void initView() {
        loadingView = (LoadingView) rootView.findViewById(R.id.photo_progress);
        photoView = (PhotoView) rootView.findViewById(R.id.photo_view);
        // PhotoView expects minimum ≤ medium ≤ maximum. With these values zoom stays between 1x
        // and 2x, and the medium step is barely above the unzoomed size.
        photoView.setMediumScale(1.01f);
        photoView.setMinimumScale(1f);
        photoView.setMaximumScale(2f);

    }

    @Override
    protected void initData() {
        // From the arguments, which a fragment the system recreates keeps.
        photoModel = (PhotoModel) getArguments().getSerializable(Constants.INTENT_IMAGE);
        String imageUrl = photoModel.getBigpic();
        // For example, an empty bigpic with a non-empty thumb displays the thumb. The url is used
        // only when both earlier fields are empty.
        if (TextUtils.isEmpty(imageUrl)) {
            imageUrl = photoModel.getThumb();
        }
        if (TextUtils.isEmpty(imageUrl)) {
            imageUrl = photoModel.getUrl();
        }
        ImageLoader.getInstance().displayImage(imageUrl, photoView, options, new ImageLoaderListener(true, loadingView), new ImageProgressListener(loadingView));
    }

    @Override
    protected void setEvent() {
        photoView.setOnViewTapListener(listener);
    }

    /**
     * A single tap anywhere on the picture finishes the host activity, which closes the viewer.
     */
    PhotoViewAttacher.OnViewTapListener listener = new PhotoViewAttacher.OnViewTapListener() {
        @Override
        public void onViewTap(View view, float x, float y) {
            getActivity().finish();
        }
    };

    /**
     * photoModel goes through the arguments, and initData reads it from there.
     */
    public static Fragment newInstance(PhotoModel photoModel) {
        PhotoFragment fragment = new PhotoFragment();
        Bundle args = new Bundle();
        args.putSerializable(Constants.INTENT_IMAGE, photoModel);
        fragment.setArguments(args);
        return fragment;
    }
}
