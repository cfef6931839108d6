package com.talleza.futoubang.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.talleza.futoubang.R;
import com.talleza.futoubang.Tools.UploadFile;
import com.talleza.futoubang.commen.AppContext;
import com.talleza.futoubang.commen.BaseActivity;
import com.talleza.futoubang.commen.ConstantValue;
import com.talleza.futoubang.engine.DialogUtils;
import com.talleza.futoubang.engine.FxcEngine;
import com.talleza.futoubang.engine.FxcPostResult;
import com.talleza.futoubang.info.UserInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 老师身份认证：真实姓名、身份证号、身份证正反面照片。照片选好后先上传到imageupload，
 * 提交时把两张照片的地址随姓名、身份证号交给服务器审核，审核期间examine为"2"
 */
public class WTY_AuthenticationActivity extends Activity implements
		BaseActivity {

	ImageView imageViewBack, imageViewConfirm, imageViewIdcardP,
			imageViewIdcardN;
	EditText editTextName, editTextIdcard;
	PopupWindow popupWindow;
	String realName, idcard;
	// 上传后服务器返回的正面、反面照片地址
	String urlP = "", urlN = "";
	// 当前在选哪一面：SIDE_P正面，SIDE_N反面
	int side;

	private static final int SIDE_P = 1;
	private static final int SIDE_N = 2;
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final String IMAGE_FILE_NAME = "idcard.jpg";

	// what为SIDE_P/SIDE_N时obj为上传后的地址，其他为上传失败
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			DialogUtils.closeProgressDialog();
			switch (msg.what) {
			case SIDE_P:
				urlP = msg.obj.toString();
				break;
			case SIDE_N:
				urlN = msg.obj.toString();
				break;
			default:
				Toast.makeText(getApplicationContext(), "照片上传失败，请重新选择",
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wty_activity_authentication);
		initView();
		setListener();
		initDate();
	}

	@Override
	public void initView() {
		AppContext.getInstance().addActivity(this);
		imageViewBack = (ImageView) findViewById(R.id.imageview_authentication_back);
		imageViewConfirm = (ImageView) findViewById(R.id.imageview_authentication_confirm);
		editTextName = (EditText) findViewById(R.id.edittext_authentication_name);
		editTextIdcard = (EditText) findViewById(R.id.edittext_authentication_idcard);
		imageViewIdcardP = (ImageView) findViewById(R.id.imageview_authentication_idcard_p);
		imageViewIdcardN = (ImageView) findViewById(R.id.imageview_authentication_idcard_n);
		((TextView) findViewById(R.id.textview_title)).setText("身份认证");
	}

	@Override
	public void setListener() {
		imageViewBack.setOnClickListener(this);
		imageViewConfirm.setOnClickListener(this);
		imageViewIdcardP.setOnClickListener(this);
		imageViewIdcardN.setOnClickListener(this);
	}

	@Override
	public void initDate() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageview_authentication_back:
			finish();
			break;
		case R.id.imageview_authentication_confirm:
			confirm();
			break;
		case R.id.imageview_authentication_idcard_p:
			side = SIDE_P;
			showPicPopup();
			break;
		case R.id.imageview_authentication_idcard_n:
			side = SIDE_N;
			showPicPopup();
			break;
		case R.id.btn_take_photo:
			popupWindow.dismiss();
			if (isSdcardExisting()) {
				Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, getImageUri());
				startActivityForResult(cameraIntent, CAMERA_REQUEST_CODE);
			} else {
				Toast.makeText(getApplicationContext(), "请插入sd卡", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.btn_pick_photo:
			popupWindow.dismiss();
			Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
			galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
			galleryIntent.setType("image/*");
			startActivityForResult(galleryIntent, IMAGE_REQUEST_CODE);
			break;
		case R.id.btn_cancel:
			popupWindow.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * 弹出拍照/相册选择框，点框外关闭
	 */
	private void showPicPopup() {
		if (popupWindow == null) {
			final View view = View.inflate(this, R.layout.wty_select_pic_popup_window, null);
			view.findViewById(R.id.btn_take_photo).setOnClickListener(this);
			view.findViewById(R.id.btn_pick_photo).setOnClickListener(this);
			view.findViewById(R.id.btn_cancel).setOnClickListener(this);
			view.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					View popLayout = view.findViewById(R.id.pop_layout);
					if (event.getAction() == MotionEvent.ACTION_UP
							&& event.getY() < popLayout.getTop()) {
						popupWindow.dismiss();
					}
					return true;
				}
			});
			popupWindow = new PopupWindow(view,
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT, true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(true);
		}
		popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	private void confirm() {
		realName = editTextName.getText().toString().trim();
		idcard = editTextIdcard.getText().toString().trim();
		if (realName.equals("")) {
			Toast.makeText(getApplicationContext(), "请输入真实姓名", Toast.LENGTH_SHORT).show();
		} else if (idcard.equals("")) {
			Toast.makeText(getApplicationContext(), "请输入身份证号", Toast.LENGTH_SHORT).show();
		} else if (urlP.equals("")) {
			Toast.makeText(getApplicationContext(), "请上传身份证正面照片", Toast.LENGTH_SHORT).show();
		} else if (urlN.equals("")) {
			Toast.makeText(getApplicationContext(), "请上传身份证反面照片", Toast.LENGTH_SHORT).show();
		} else {
			submitAuthentication();
		}
	}

	/**
	 * 提交认证资料
	 */
	private void submitAuthentication() {
		FxcEngine fxcEngine = new FxcEngine(this, new FxcPostResult<String>() {

			@Override
			public void onError(VolleyError error) {
				Toast.makeText(getApplicationContext(), "网络连接不稳定或无网络！",
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void getResult(String result) {
				Log.i("chen", result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					JSONObject status = jsonObject.getJSONObject("status");
					if (status.getString("code").equals("200")) {
						UserInfo info = AppContext.getInstance().getUserInfo();
						info.setRealname(realName);
						info.setIdcard(idcard);
						// 2：已提交，等待审核
						info.setExamine("2");
						info.saveInfo();
						Toast.makeText(getApplicationContext(), "提交成功，请耐心等待审核",
								Toast.LENGTH_LONG).show();
						finish();
					} else {
						Toast.makeText(getApplicationContext(),
								status.getString("msg"), Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		JSONObject data = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			data.put("token", AppContext.getInstance().getUserInfo().getToken());
			data.put("method", "authentication");
			params.put("realname", realName);
			params.put("idcard", idcard);
			params.put("idcardp", urlP);
			params.put("idcardn", urlN);
			data.putOpt("params", params);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = ConstantValue.BASE_IP + "ftbuser!request.action";
		Map<String, String> map = new HashMap<String, String>();
		map.put("data", data.toString());
		fxcEngine.getData(url, map, Request.Method.POST);
	}

	/**
	 * 上传照片，成功后what为照片所属的一面
	 */
	private void uploadImg(final String filePath, final int which) {
		DialogUtils.showProgressDialog(this, "正在上传照片");
		new Thread() {
			@Override
			public void run() {
				String result = UploadFile.uploadFile(ConstantValue.BASE_IP
						+ "imageupload", filePath, "idcard.jpg");
				try {
					JSONObject json = new JSONObject(result);
					if (json.getString("state").equals("success")) {
						Message msg = new Message();
						msg.what = which;
						msg.obj = json.getString("imageUrl");
						handler.sendMessage(msg);
					} else {
						handler.sendEmptyMessage(-1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(-1);
				}
			}
		}.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		Bitmap bmp = null;
		switch (requestCode) {
		case IMAGE_REQUEST_CODE:
			if (data != null && data.getData() != null) {
				bmp = loadBitmap(data.getData());
			}
			break;
		case CAMERA_REQUEST_CODE:
			bmp = loadBitmap(getImageUri());
			break;
		}
		String path = saveLocalPic(bmp);
		if (path.equals("")) {
			Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG).show();
			return;
		}
		// 换照片后旧地址作废，上传成功前不能提交
		if (side == SIDE_P) {
			urlP = "";
			imageViewIdcardP.setImageBitmap(bmp);
		} else {
			urlN = "";
			imageViewIdcardN.setImageBitmap(bmp);
		}
		uploadImg(path, side);
	}

	/**
	 * 读取照片
	 */
	private Bitmap loadBitmap(Uri uri) {
		try {
			InputStream is = getContentResolver().openInputStream(uri);
			Bitmap bmp = BitmapFactory.decodeStream(is, null, null);
			is.close();
			return bmp;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 压缩到500KB以内后存到sd卡，返回路径，失败返回""
	 */
	private String saveLocalPic(Bitmap bmp) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss",
				Locale.getDefault());
		String fileName = "idcard_" + side + "_" + sdf.format(new Date()) + ".jpg";
		File dir = new File(ConstantValue.BaseFilePath);
		dir.mkdirs();
		File picFile = new File(dir, fileName);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 90;
		bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		while (baos.toByteArray().length / 1024 > 500) {
			baos.reset();
			quality -= 10;
			bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		try {
			OutputStream os = new FileOutputStream(picFile);
			os.write(baos.toByteArray());
			os.flush();
			os.close();
		} catch (IOException e) {
			return "";
		}
		return picFile.getAbsolutePath();
	}

	private boolean isSdcardExisting() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	private Uri getImageUri() {
		return Uri.fromFile(new File(ConstantValue.BaseFilePath, IMAGE_FILE_NAME));
	}

}
