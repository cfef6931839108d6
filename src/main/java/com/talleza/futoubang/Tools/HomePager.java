/*
 * Builds an auto-scrolling, endlessly looping image carousel in a ViewPager, with a matching row
 * of indicator dots in a RadioGroup. setDate stores the views and URL arrays and calls initDate,
 * which rebuilds the pages, attaches MyPagerAdapter, hooks up the scroll listener and starts a
 * timer. With more than one image, the page list gets a copy of the last image at the front and a
 * copy of the first at the end. The listener then jumps silently from a copy to the matching real
 * page, so neither swiping nor the timer reaches an edge. Setting the public flag to false stops
 * the timer chain.
 */
package com.talleza.futoubang.Tools;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.volley.toolbox.NetworkImageView;
import com.talleza.futoubang.R;
import com.talleza.futoubang.adapter.MyPagerAdapter;
import com.talleza.futoubang.commen.AppContext;

import java.util.ArrayList;
import java.util.List;

public class HomePager {
	/**
	 * Delay in milliseconds between automatic page advances.
	 */
	public static final int TIME = 5000;
	public List<View> lists;
	public List<String> listlink;
	public boolean flag;
	/**
	 * 声明变量
	 */
	View view = null;

	RadioGroup radioGroup;

	ViewPager viewPager;
	// 图片地址数组
	String[] pic;
	// 点击链接地址数组
	String[] link;
	// 上下文
	Context context;
	// 图片控件
	private NetworkImageView networkImageView;
	// 定时任务
	private Runnable viewpagerRunnable;
	// 定时器
	private Handler handler;

	/**
	 * 构造函数
	 */
	public HomePager() {
		this.lists = new ArrayList<View>();
		this.listlink = new ArrayList<String>();
		this.flag = true;
	}

	/**
	 * 初始化一些变量
	 */
	public void setDate(RadioGroup radioGroup, ViewPager viewpager,
			String[] picnet, String[] link, Context context) {
		this.radioGroup = radioGroup;
		this.viewPager = viewpager;
		this.pic = picnet;
		this.link = link;
		this.context = context;
		// 初始化数据
		initDate();
	}

	/**
	 * 加载数据
	 */
	private void initDate() {
		// 清空容器
		lists.clear();
		listlink.clear();
		radioGroup.removeAllViews();
		// pic and link are read in parallel, so link must be at least as long as pic; an empty pic
		// gives an empty adapter, no dots and no timer.
		int length = pic.length;
		// viewpager初始化
		if (pic.length > 1) {
			// 最后一张图片
			initAdd(false, pic[length - 1],
					link[length - 1]);
		}
		// Example with three images A, B, C: the pages become C, A, B, C, A, only the middle three
		// get dots, and the view starts on page 1 (A).
		for (int i = 0; i < pic.length; i++) {
			initAdd(true, pic[i], link[i]);
		}
		if (pic.length > 1) {
			initAdd(false, pic[0], link[0]);
		}

		// 绑定viewPager适配器，
		viewPager.setAdapter(new MyPagerAdapter(lists, listlink, context));
		// viewPager缓存数量，
		viewPager.setOffscreenPageLimit(length);

		// 调用监听事件
		initListener();

		// 设置radioGroup选中
		if (radioGroup.getChildCount() > 0) {
			radioGroup.check(radioGroup.getChildAt(0).getId());
		}
		// 设置viewPager当前项
		if (pic.length > 1) {
			// Starts on the first real image rather than on the leading copy of the last one.
			viewPager.setCurrentItem(1);
		}
		// 初始化定时任务
		initRunnable();

	}

	/**
	 * 添加初始图片
	 */
	public void initAdd(boolean withDot, String picUrl, String linkUrl) {
		// Only delegates to initPager with the same arguments.
		initPager(withDot, picUrl, linkUrl);

	}

	/**
	 * 加载图片
	 */
	public void initPager(boolean withDot, String picUrl, String linkUrl) {
		NetworkImageView networkImageView = new NetworkImageView(context);
		networkImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		networkImageView.setDefaultImageResId(R.drawable.wty_lunbotu);
		networkImageView.setErrorImageResId(R.drawable.wty_lunbotu);
		networkImageView.setImageUrl(picUrl, AppContext.getInstance()
				.getImageLoader());
		lists.add(networkImageView);
		listlink.add(linkUrl);
		// Dots are disabled, so they only show the position and cannot be tapped to change it.
		if (withDot) {
			RadioButton rb = new RadioButton(context);
			rb.setEnabled(false);
			rb.setButtonDrawable(R.drawable.fxc_bg_cycle_radiobutton);
			rb.setPadding(10, 10, 10, 10);
			radioGroup.addView(rb);
		}

	}

	/**
	 * 监听
	 */
	public void initListener() {
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {

				switch (state) {
				case ViewPager.SCROLL_STATE_IDLE:

					// 无缝滑动的关键
					if (viewPager.getCurrentItem() == viewPager.getAdapter()
							.getCount() - 1
							&& viewPager.getChildCount() > 1) {
						// 如果当前页为最后一页，则将viewPager设置为第二页
						viewPager.setCurrentItem(1, false);
					} else if (viewPager.getCurrentItem() == 0
							&& viewPager.getChildCount() > 1) {
						// 如果当前页为第一页，则将viewPager设置为倒数第二页
						viewPager.setCurrentItem(
								viewPager.getAdapter().getCount() - 2, false);
					}

					// 让radioButton跟随viewpager变化
					int currentItem = viewPager.getCurrentItem();
					// Page i maps to dot i - 1, so in the three-image example page 2 (B) checks
					// dot 1; page 0 is skipped because it has no dot of its own.
					if (currentItem != 0
							&& currentItem != viewPager.getChildCount()) {
						radioGroup.check(radioGroup.getChildAt(currentItem - 1)
								.getId());
					}

					break;

				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
			}
		});

	}

	/**
	 * 定时
	 */
	public void initRunnable() {
		// The null check lets the timer start only once per HomePager, so a later setDate does not
		// add a second one; once flag is false the chain ends and this method does not restart it.
		if (pic.length > 1 && viewpagerRunnable == null) {
			// new Handler() binds to the calling thread's Looper, so setDate must run on a thread
			// that has one, such as the main thread.
			handler = new Handler();
			viewpagerRunnable = new Runnable() {

				@Override
				public void run() {

					// 当前viewPager项
					int currentItem = viewPager.getCurrentItem();
					// viewPager向后滑动一项
					if (flag) {
						// Advances with animation; on reaching the trailing copy, the idle
						// callback swaps to the real first page.
						viewPager.setCurrentItem(currentItem + 1);
						handler.postDelayed(viewpagerRunnable, TIME);
					}

				}
			};
			handler.postDelayed(viewpagerRunnable, TIME);
		}
	}
}
