/*
 * A stateless fragment whose view is just the cqs_fragment_teditstudent layout; it reads and saves
 * nothing itself.
 */
package com.talleza.futoubang.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talleza.futoubang.R;

/**
 * 老师资料编辑：在校学生的学校、年级、专业，由CQS_TEditPerDataActivity读写
 */
public class CQS_TEdit_StudentFragment extends Fragment {

	public CQS_TEdit_StudentFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot stays false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.cqs_fragment_teditstudent, container, false);
	}

}
