package bale.yaowoo.util;

import android.graphics.Bitmap;
import android.view.View;

import bale.yaowoo.widget.view.LoadingView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Shows a LoadingView while its image loads and hides it when the image is shown. On failure the
 * view stays as the placeholder without its progress ring, or, with hideOnFail, goes away too.
 */
public class ImageLoaderListener extends SimpleImageLoadingListener {

	private boolean hideOnFail;
	private LoadingView loadingView;

	public ImageLoaderListener(LoadingView loadingView) {
		this(false, loadingView);
	}

	public ImageLoaderListener(boolean hideOnFail, LoadingView loadingView) {
		this.hideOnFail = hideOnFail;
		this.loadingView = loadingView;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		loadingView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		loadingView.setVisibility(View.GONE);
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		loadingView.setErrorState();
		if (hideOnFail) {
			loadingView.setVisibility(View.GONE);
		}
	}
}
