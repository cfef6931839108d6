/*
 * Hosts an appointment list split into tabs: a radio group picks which fragment fills one
 * container, and each fragment is built lazily the first time its tab is chosen, with a one-based
 * "page" argument. The "state" intent extra selects the starting tab, both on create and whenever
 * a new intent arrives. The activity registers itself with AppContext in initView and clears that
 * registration in onDestroy. Adapter callbacks reach it through update, which either clears a
 * fragment's loaded flag or asks the tracked fragment to reload.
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
import android.widget.TextView;

import com.talleza.futoubang.R;
import com.talleza.futoubang.adapter.WTY_MyOrderBaseAdapter;
import com.talleza.futoubang.commen.AppContext;
import com.talleza.futoubang.commen.BaseActivity;
import com.talleza.futoubang.fragment.WTY_MyAppointmentFragment;

import java.util.Map;

public class WTY_MyAppointmentActivity extends FragmentActivity implements BaseActivity,WTY_MyOrderBaseAdapter.IInformCallback{
	private RadioGroup radioGroup;
	/**
	 * Fragments keyed by tab index; each is created on first selection and reused on later visits.
	 */
	private SparseArray<WTY_MyAppointmentFragment> fragments = new SparseArray<WTY_MyAppointmentFragment>(5);
	private FragmentManager manager;
	private FragmentTransaction tran;
	/**
	 * Index of the most recently created fragment; it is set only when a tab's fragment is first
	 * built, so returning to an existing tab leaves it unchanged.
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
		AppContext.getInstance().settOrder(null);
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
		AppContext.getInstance().settOrder(this);
		((TextView) findViewById(R.id.textview_title)).setText("我的预约");
		radioGroup = (RadioGroup) findViewById(R.id.radiogroup_order);
		manager = getSupportFragmentManager();
	}
	@Override
	public void setListener() {
		findViewById(R.id.imageview_myorder_back).setOnClickListener(this);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Visits every child so the chosen button ends checked and all others unchecked;
				// each child is cast to RadioButton.
				for (int i = 0; i < group.getChildCount(); i++) {
					RadioButton rb = (RadioButton) group.getChildAt(i);
					if (group.getChildAt(i).getId() == checkedId) {
						rb.setChecked(true);
						tran = manager.beginTransaction();
						if (fragments.get(i) == null) {
							fragments.put(i, new WTY_MyAppointmentFragment());
							Bundle bundle = new Bundle();
							// Pages are one-based: tab index 0 gets page 1, index 2 gets page 3.
							bundle.putInt("page", i + 1);
							position = i;
							fragments.get(i).setArguments(bundle);
						}
						// replace swaps out whatever fragment was showing, while the instance
						// stays in the SparseArray for the next visit.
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
	 * The "state" extra is a child index of the radio group, defaulting to 0; checking that button
	 * fires the listener above, which shows the fragment.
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
			// Leaving opens the personal centre screen before this activity finishes;
			// onBackPressed below does the same.
			Intent intent = new Intent(this, CQS_TPersonalCentreActivity.class);
			startActivity(intent);
			finish();
			break;
		
		}
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, CQS_TPersonalCentreActivity.class);
		startActivity(intent);
		super.onBackPressed();
	}

	@Override
	public void update(Map<String, String> map, int flag) {
		// flag is shifted by one before the lookup, so flag 0 clears isLoaded on the fragment at
		// index 1.
		if (fragments.get(flag+1)!=null) {
			fragments.get(flag+1).isLoaded=false;
		}
	}
	/**
	 * pos -1 does nothing; otherwise the fragment at position reloads when pos equals position or
	 * is one away, e.g. with position 2, pos 1, 2 or 3 reloads it and pos 0 does not.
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
