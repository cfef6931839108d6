/*
 * Hosts an order list split into tabs: a radio group picks which fragment fills one container, and
 * each fragment is built lazily with a one-based "page" argument. The "state" intent extra selects
 * the starting tab on create and on each new intent. An adapter callback opens the evaluation
 * screen with the order's tid and oid, and its returned "state" picks the tab to show afterwards.
 * The activity registers itself with AppContext in initView and clears that registration in
 * onDestroy.
 */
package com.talleza.futoubang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.talleza.futoubang.R;
import com.talleza.futoubang.adapter.WTY_MyOrderBaseAdapter;
import com.talleza.futoubang.commen.AppContext;
import com.talleza.futoubang.commen.BaseActivity;
import com.talleza.futoubang.fragment.WTY_MyOrderFragment;

import java.util.Map;

public class WTY_MyOrderActivity extends FragmentActivity implements BaseActivity,WTY_MyOrderBaseAdapter.IInformCallback{
	private RadioGroup radioGroup;
	/**
	 * Fragments keyed by tab index, created on first selection and kept for reuse.
	 */
	private SparseArray<WTY_MyOrderFragment> fragments = new SparseArray<WTY_MyOrderFragment>(5);
	private FragmentManager manager;
	private FragmentTransaction tran;
	/**
	 * Index of the most recently created fragment; revisiting an already built tab does not change
	 * it.
	 */
	private int position;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wty_activity_my_order);
		initView();
		setListener();
		initDate();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppContext.getInstance().setsOrder(null);
		AppContext.getInstance().getActivityList().remove(this);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		initDate();
	}
	@Override
	public void initView() {
		AppContext.getInstance().addActivity(this);
		AppContext.getInstance().setsOrder(this);
		radioGroup = (RadioGroup) findViewById(R.id.radiogroup_order);
		manager = getSupportFragmentManager();
	}
	@Override
	public void setListener() {
		findViewById(R.id.imageview_myorder_back).setOnClickListener(this);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Every child is treated as a RadioButton; the chosen one is checked and the rest
				// unchecked.
				for (int i = 0; i < group.getChildCount(); i++) {
					RadioButton rb = (RadioButton) group.getChildAt(i);
					if (group.getChildAt(i).getId() == checkedId) {
						rb.setChecked(true);
						tran = manager.beginTransaction();
						if (fragments.get(i) == null) {
							fragments.put(i, new WTY_MyOrderFragment());
							Bundle bundle = new Bundle();
							// Tab index 0 becomes page 1, index 1 page 2, and so on.
							bundle.putInt("page", i + 1);
							position = i;
							fragments.get(i).setArguments(bundle);
						}
						// The shown fragment is replaced, but every built instance stays cached in
						// the SparseArray.
						tran.replace(R.id.myorder_fragment, fragments.get(i));
						tran.commit();
					} else {
						rb.setChecked(false);
						if (fragments.get(i)!=null) {
							fragments.get(i).isRefresh=false;
						}
					}
				}
			}
		});
	}

	/**
	 * The "state" extra is a radio group child index, default 0; checking it fires the listener,
	 * which loads that tab.
	 */
	@Override
	public void initDate() {
		((RadioButton) radioGroup.getChildAt(getIntent()
				.getIntExtra("state", 0))).setChecked(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageview_myorder_back:
			finish();
			break;
		
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void update(Map<String, String> map, int flag) {
		// flag is passed on as the request code, and map must hold the "tid" and "oid" entries for
		// the evaluation screen.
		Intent intent = new Intent(this, WTY_EvaluateActivity.class);
		intent.putExtra("tid", map.get("tid"));
		intent.putExtra("oid", map.get("oid"));
		startActivityForResult(intent, flag);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When result data is present, its "state" (default 0) is a tab index, and checking that
		// button switches the shown fragment through the listener.
		if (data!=null) {
			int state=data.getIntExtra("state", 0);
			((RadioButton)radioGroup.getChildAt(state)).setChecked(true);
		}
	}
	/**
	 * pos -1 does nothing; otherwise the fragment at position reloads when pos is equal to it or
	 * adjacent, e.g. position 1 reloads for pos 0, 1 or 2.
	 */
	public void update(int pos){
		if (pos==-1) {
			
		} else {
			if (pos==position) {
				fragments.get(position).initData();
			} else {
				if (pos-1==position) {
					fragments.get(position).initData();
				}
				if (pos+1==position) {
					fragments.get(position).initData();
				}
			}
		}
	}
}
