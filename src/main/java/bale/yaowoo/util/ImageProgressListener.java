package bale.yaowoo.util;

import android.view.View;

import bale.yaowoo.widget.view.LoadingView;

import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

/**
 * Feeds the download progress of an image into a LoadingView's progress ring.
 */
public class ImageProgressListener implements ImageLoadingProgressListener {

	private LoadingView loadingView;

	public ImageProgressListener(LoadingView loadingView) {
		this.loadingView = loadingView;
	}

	@Override
	public void onProgressUpdate(String imageUri, View view, int current, int total) {
		// total is -1 or 0 when the server sends no length.
		if (total > 0) {
			loadingView.setMaxProgress(total);
			loadingView.setProgress(current);
		}
	}
}
