/*
 * Pages through a set of images, one ShowImageFragment per string in the "imageSources" extra,
 * each built with the source type from the "type" extra. onCreate calls findView, setListener and
 * init in that order because the listener and init use the views found first. init sets the
 * adapter, writes the "n/total" counter and jumps to the page in the "index" extra; afterwards the
 * page-change listener keeps the counter in step with swipes. The back icon finishes the activity.
 */
package com.sj.hisw.songjiangapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sj.hisw.songjiangapplication.R;
import com.sj.hisw.songjiangapplication.base.BaseActivity;
import com.sj.hisw.songjiangapplication.fragment.ShowImageFragment;

import java.util.ArrayList;

/**
 * 点击图片展示的Activity
 *
 */

public class ImageSetActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG="ImageSetActivity";
    private ShowImageFragment.ImageSourceType mImageSourceType;
    private ArrayList<String> imageSources;//资源
    private ViewPager viewpager;
    private TextView count;
    private ImageView back;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        findView();
        setListener();
        init();
    }



    @Override
    public void findView() {
        back= (ImageView) findViewById(R.id.iv_back);
        count= (TextView) findViewById(R.id.count);
        viewpager= (ViewPager) findViewById(R.id.viewpager);
    }


    @Override
    public void setListener() {
        back.setOnClickListener(this);
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions are zero-based, so the third of five images shows "3/5".
                count.setText(String.format("%d/%d",position+1,imageSources.size()));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void init() {
        Intent intent=getIntent();
        mImageSourceType= (ShowImageFragment.ImageSourceType) intent.getSerializableExtra("type");
        imageSources=intent.getStringArrayListExtra("imageSources");
        // The adapter must be set before setCurrentItem, otherwise the pager has no pages to jump
        // to.
        viewpager.setAdapter(new MyAdapter(getSupportFragmentManager()));
        // Defaults to the first image when no index is passed.
        int index=intent.getIntExtra("index",0);
        // Written here because moving to a page the pager is already on, such as index 0, does not
        // call onPageSelected.
        count.setText(String.format("%d/%d",index+1,imageSources.size()));
        viewpager.setCurrentItem(index);
    }

    public int getLayoutId(){
        return R.layout.activity_image_set_layout;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * Builds one fragment per source string, with the page count taken from the list size.
     */
    private class MyAdapter extends FragmentPagerAdapter{

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            ShowImageFragment fragment;
            // All three branches build the same fragment from the string and the type; only the
            // URL case also logs the address.
            switch (mImageSourceType){
                case SOURCE_URI:
                    fragment= ShowImageFragment.newInstance(imageSources.get(position),mImageSourceType);
                    break;
                case SOURCE_URL:
                    Log.e(TAG,"url = "+imageSources.get(position));
                    fragment= ShowImageFragment.newInstance(imageSources.get(position),mImageSourceType);
                    break;
                default:
                    fragment= ShowImageFragment.newInstance(imageSources.get(position),mImageSourceType);
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return imageSources.size();
        }
    }
}
