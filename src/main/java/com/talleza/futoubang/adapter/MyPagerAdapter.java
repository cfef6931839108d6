/*
 * Pages a list of prebuilt banner views in a ViewPager, pairing views.get(i) with links.get(i).
 * Tapping page i starts BannerWebViewActivity with that link as the "link" extra. The two lists
 * must line up by index, and links must hold at least as many entries as views. Pages are added to
 * and removed from the pager's container as it asks. A page is matched to its key by identity,
 * because instantiateItem returns the view itself.
 */
package com.talleza.futoubang.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.talleza.futoubang.activity.BannerWebViewActivity;

import java.util.List;

/**
 * 首页轮播PagerAdapter
 *
 */
public class MyPagerAdapter extends PagerAdapter {

	private List<View> views;
	private Context mContext;
	private List<String> links;

	public MyPagerAdapter(List<View> views, List<String> links, Context context) {
		this.views = views;
		this.links = links;
		this.mContext = context;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {

		// instantiateItem returns the page view as the key, so a plain reference comparison is
		// enough.
		return view == object;
	}

	public CharSequence getPageTitle(int position) {
		return super.getPageTitle(position);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(views.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup view, final int position) {
		View page = views.get(position);
	
		// The listener captures this position, so each new instantiation of the page replaces its
		// listener with one bound to the same index.
		page.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.e("xl", "xl:arrive here.");
				Intent intent = new Intent();
				intent.setClass(mContext, BannerWebViewActivity.class);
				intent.putExtra("link", links.get(position));
				mContext.startActivity(intent);

			}
		});
		((ViewPager) view).addView(page);
		return page;
	}

	@Override
	public int getCount() {
		return views.size();
	}

}
