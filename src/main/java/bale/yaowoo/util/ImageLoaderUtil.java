/*
 * Holds four DisplayImageOptions, built once per process and handed out through a lazily created
 * singleton. All four come from builder and differ only in their placeholder drawable; the avatar
 * options also add a circular displayer.
 */
package bale.yaowoo.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

/**
 * The shared display options of the image loader: pictures, avatars (round) and two placeholder
 * styles, transparent and coloured.
 */
public class ImageLoaderUtil {

	private static ImageLoaderUtil instance;

	private DisplayImageOptions pictureOptions = builder(new ColorDrawable(0xFFEEEEEE)).build();
	private DisplayImageOptions headerOptions = builder(new ColorDrawable(0xFFDDDDDD))
			.displayer(new CircleBitmapDisplayer()).build();
	private DisplayImageOptions transparentOptions = builder(new ColorDrawable(Color.TRANSPARENT)).build();
	private DisplayImageOptions colorOptions = builder(new ColorDrawable(0xFFF2F2F2)).build();

	/**
	 * Synchronized so two threads asking at once cannot each create an instance; the options
	 * fields are built during that single construction.
	 */
	public static synchronized ImageLoaderUtil getInstance() {
		if (instance == null) {
			instance = new ImageLoaderUtil();
		}
		return instance;
	}

	/**
	 * The same placeholder covers loading, an empty uri and a failed load. Images are cached in
	 * memory and on disk, rotated by their EXIF data and decoded as RGB_565, which uses two bytes
	 * per pixel.
	 */
	private static DisplayImageOptions.Builder builder(Drawable placeholder) {
		return new DisplayImageOptions.Builder().showImageOnLoading(placeholder)
				.showImageForEmptyUri(placeholder).showImageOnFail(placeholder)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565);
	}

	public DisplayImageOptions getPictureOptions() {
		return pictureOptions;
	}

	public DisplayImageOptions getHeaderOptions() {
		return headerOptions;
	}

	public DisplayImageOptions getTransparentOptions() {
		return transparentOptions;
	}

	public DisplayImageOptions getColorOptions() {
		return colorOptions;
	}
}
