package com.talleza.futoubang.Tools;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

/**
 * 昵称、姓名输入框：最多20个字，超出部分截掉并提示
 */
public class CQS_EditTextWatcher implements TextWatcher {

	private static final int MAX_LENGTH = 20;
	private EditText editText;
	private Context context;

	public CQS_EditTextWatcher(EditText editText, Context context) {
		this.editText = editText;
		this.context = context;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s.length() > MAX_LENGTH) {
			s.delete(MAX_LENGTH, s.length());
			editText.setSelection(s.length());
			Toast.makeText(context, "最多只能输入" + MAX_LENGTH + "个字",
					Toast.LENGTH_SHORT).show();
		}
	}

}
