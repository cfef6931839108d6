/*
 * Shows a four-page swipeable introduction: the first three pages are plain images, and the last
 * is an inflated layout whose button opens the home screen and closes this one. The pager adapter
 * hands out the same prebuilt views each time instead of creating new ones.
 */
package com.talleza.futoubang.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talleza.futoubang.R;
import com.talleza.futoubang.commen.AppContext;

public class WTY_GuideViewActivity extends Activity
{
	View views[];
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		AppContext.getInstance().addActivity(this);
		ViewPager viewPager=new ViewPager(this);
		setContentView(viewPager);
		
		views=new View[4];
		ViewPager.LayoutParams params=new ViewPager.LayoutParams();
		params.height=ViewGroup.LayoutParams.MATCH_PARENT;
		params.width=ViewGroup.LayoutParams.MATCH_PARENT;
		int[] bg={R.drawable.wty_guide1,R.drawable.wty_guide2,R.drawable.wty_guide3,R.drawable.wty_guide4};
		// The loop stops one short so that the last page can be built from its own layout below.
		for(int i=0;i<views.length-1;i++)
		{
			views[i]=new ImageView(this);
			views[i].setLayoutParams(params);
			views[i].setBackgroundResource(bg[i]);
		}
		// 最后一页带有"立即进入"按钮
		views[3]=LayoutInflater.from(this).inflate(R.layout.wty_viewlayout_guide,viewPager,false);
		// The layout was inflated without being attached because instantiateItem adds each page to
		// the pager itself.
		views[3].setBackgroundResource(bg[3]);
		views[3].findViewById(R.id.imageview_immediate).setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				startActivity(new Intent(WTY_GuideViewActivity.this,HomeActivity.class));
				finish();
			}
		});
		
		
		viewPager.setAdapter(new PagerAdapter()
		{
			
			@Override
			public boolean isViewFromObject(View view, Object object)
			{
				return view==object;
			}
			
			@Override
			public Object instantiateItem(ViewGroup container, int position)
			{
				// Each position maps to one fixed view; it is added here and removed in
				// destroyItem, so the same view can be added again later.
				container.addView(views[position]);
				return views[position];
			}
			
			@Override
			public void destroyItem(ViewGroup container, int position, Object object)
			{
				container.removeView(views[position]);
			}
			
			@Override
			public int getCount()
			{
				// This count must equal views.length, since any larger count would index past the
				// array.
				return 4;
			}
		});
	}
}
