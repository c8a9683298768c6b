/*
 * Binds a list of News entries to list rows inflated from item_news, each with an image and a
 * title. getView reuses a recycled row through the MyViewHold kept in its tag, then fills it from
 * the entry at that position. A null image URL hides the image. An empty one loads the logo
 * resource. Any other URL goes to ImageLoaderUtils with the logo resource passed twice.
 */
package com.sj.hisw.songjiangapplication.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sj.hisw.songjiangapplication.R;
import com.sj.hisw.songjiangapplication.entity.News;
import com.sj.hisw.songjiangapplication.utils.ImageLoaderUtils;

import java.util.List;

public class NewsAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<News> newsList;
	private Context context;
	public NewsAdapter(Context context, List<News> newsList) {
		this.mInflater = LayoutInflater.from(context);
		this.context=context;
		this.newsList=newsList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the widget draws no rows instead of failing.
		return newsList==null?0:newsList.size();
	}

	@Override
	public Object getItem(int position) {
		return newsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyViewHold myViewHold;
		// Only a fresh row pays for inflation and the findViewById lookups; a recycled row takes
		// its holder back from the tag set here.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_news, parent,
					false);
			myViewHold = new MyViewHold();
			myViewHold.iv = (ImageView) convertView.findViewById(R.id.iv);
			myViewHold.title = (TextView) convertView.findViewById(R.id.tv);
			convertView.setTag(myViewHold);
		} else {
			myViewHold = (MyViewHold) convertView.getTag();
		}
		News newsBean = newsList.get(position);
		if (newsBean.getImageUrl() == null) {
			myViewHold.iv.setVisibility(View.GONE);
		} else {
			myViewHold.iv.setVisibility(View.VISIBLE);
			if(!TextUtils.isEmpty(newsBean.getImageUrl())){
				ImageLoaderUtils.load(context,newsBean.getImageUrl(),myViewHold.iv,R.mipmap.logo,R.mipmap.logo);
			}else{
				ImageLoaderUtils.load(context,R.mipmap.logo,myViewHold.iv);
			}
		}
		myViewHold.title.setText(newsBean.getTitle());
		return convertView;
	}

	public class MyViewHold {
		private ImageView iv;
		private TextView title;
	}

}
