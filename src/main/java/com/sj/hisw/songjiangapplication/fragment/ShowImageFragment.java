/*
 * Shows a single image in a zoomable PhotoView, taken either from a local Uri or from a web URL.
 * Each newInstance overload puts its source and an ImageSourceType into the arguments Bundle.
 * onCreateView inflates the layout once and looks up the views, and onViewCreated then calls
 * initData, which reads the type back and loads the image. For a URL, Glide loads it while the
 * progress bar shows, and the bar is hidden on success or failure; for a Uri the bar is hidden at
 * once and ImageLoaderUtils does the loading.
 */
package com.sj.hisw.songjiangapplication.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.sj.hisw.songjiangapplication.R;
import com.sj.hisw.songjiangapplication.base.BaseFragment;
import com.sj.hisw.songjiangapplication.utils.ImageLoaderUtils;
import com.sj.hisw.songjiangapplication.view.PhotoView;

public class ShowImageFragment extends BaseFragment{

    private static final String TAG="ShowImageFragment";
    /*原始的imageview*/
    private PhotoView photoView;
    /*图片加载的进度条*/
    private ProgressBar loadBar;
    /*图片来源枚举*/
    public enum ImageSourceType {
        SOURCE_URI,
        SOURCE_URL
    }

    /**
     * Set in initData from the "type" argument; it decides which argument key holds the image
     * source.
     */
    private ImageSourceType mImageSourceType;

    /**
     * 加载本地资源图片*/

    public static ShowImageFragment newInstance(Uri uri , ImageSourceType type ){
        // Stores the Uri under "image_uri", which initData reads only when the type is SOURCE_URI.
        ShowImageFragment fragments = new ShowImageFragment();
        Bundle bd = new Bundle();
        bd.putParcelable("image_uri", uri);
        bd.putSerializable("type", type);
        fragments.setArguments(bd);
        return fragments;
    }

    /**
     * 加载网络的图片*/
    public static  ShowImageFragment newInstance(String url ,ImageSourceType type ){
        // Stores the URL under "image_url", which initData reads only when the type is SOURCE_URL.
        ShowImageFragment fragments = new ShowImageFragment();
        Bundle bd = new Bundle();
        bd.putString("image_url",url);
        bd.putSerializable("type", type);
        fragments.setArguments(bd);
        return fragments;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is reused, but findView runs on every call so the fields point into
        // the current view.
        if(mView==null)
            mView = inflater.inflate(R.layout.fragment_show_image_layout,container,false);
        findView();
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    public void findView() {
        photoView = (PhotoView) mView.findViewById(R.id.image);
        loadBar = (ProgressBar) mView.findViewById(R.id.pb_load_local);
    }


    /**
     * Needs arguments built by a newInstance overload; if the type is null, the switch on the enum
     * throws a NullPointerException.
     */
    public void initData() {
        loadBar.setVisibility(View.VISIBLE);
        photoView.enable();
        //获取图片
        Bundle arguments = getArguments();
        mImageSourceType= (ImageSourceType) arguments.getSerializable("type");
        switch (mImageSourceType) {
            case SOURCE_URI:
                Log.e(TAG, "SOURCE_URI");
                loadBar.setVisibility(View.GONE);
                Uri uri= (Uri) arguments.getParcelable("image_uri");
                // R.mipmap.logobig is passed both as the placeholder and as the error image.
                ImageLoaderUtils.load(context,uri.toString(), photoView, R.mipmap.logobig,R.mipmap.logobig);
                break;
            case SOURCE_URL:
                String url = arguments.getString("image_url");
                Glide.with(context).load(url).listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        loadBar.setVisibility(View.GONE);
                        Toast.makeText(context, "图片加载失败", Toast.LENGTH_SHORT).show();
                        // Returning false lets Glide go on with its normal failure handling for
                        // the target after the bar is hidden and the toast is shown.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable glideDrawable, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        loadBar.setVisibility(View.GONE);
                        // Returning false lets Glide set the loaded image on photoView itself.
                        return false;
                    }
                }).into(photoView);
                break;
        }
    }


}
