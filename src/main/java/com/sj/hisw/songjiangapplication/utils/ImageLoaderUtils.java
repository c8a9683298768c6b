/*
 * Wraps Glide to load images from a URL or a resource id into an ImageView with a cross-fade. Some
 * overloads add error and placeholder images, and the loadCircle variants crop through
 * CircleTransform. One overload instead fetches a full-size Bitmap synchronously.
 */
package com.sj.hisw.songjiangapplication.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;

/**
 * tips:图片加载<br/>
 */

public class ImageLoaderUtils {

	public static void load(Context context, String url, ImageView iv, int errImg, int holderImg) {
		// DiskCacheStrategy.ALL keeps both the downloaded source and the resized result on disk,
		// so reloading the same url skips the network.
		Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).crossFade().error(errImg).placeholder(holderImg).into(iv);
	}
	public static void load(Context context, int resId, ImageView iv) {
		Glide.with(context).load(resId).crossFade().into(iv);
	}
	/**
	 * get() blocks until the image is decoded at its original size, so this overload belongs off
	 * the main thread. Any failure is printed and null is returned.
	 */
	public static Bitmap load(Context context, String url)  {
		Bitmap bitmap = null;
		try {
			 bitmap = Glide.with(context).load(url).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
		} catch (Exception  e) {
			e.printStackTrace();
		}
		return bitmap;
	}


	/**
	 * No disk cache strategy is set for the circular loads, so Glide's default applies.
	 */
	public static void loadCircle(Context context, int drawable, ImageView iv) {
		Glide.with(context).load(drawable).crossFade().transform(new CircleTransform(context)).into(iv);
	}
	public static void loadCircle(Context context, int drawable, ImageView iv, int errImg, int holderImg) {
		Glide.with(context).load(drawable).crossFade().error(errImg).placeholder(holderImg).transform(new CircleTransform(context)).into(iv);
	}
	public static void loadCircle(Context context, String url, ImageView iv) {
		Glide.with(context).load(url).crossFade().transform(new CircleTransform(context)).into(iv);
	}


	public static void loadCircle(Context context, String url, ImageView iv, int errImg, int holderImg) {
		Glide.with(context).load(url).crossFade().error(errImg).placeholder(holderImg).transform(new CircleTransform(context)).into(iv);
	}


}
