/*
 * A teacher's personal-centre screen that shows the nickname and head photo stored in the shared
 * AppContext user info, and routes each menu click to another screen. Most destinations first pass
 * through getAuthentication, which opens them only when the user's review status is approved.
 * Changing the head photo is a chain of steps: a chooser dialog opens the gallery or the camera,
 * onActivityResult sends the image to the system cropper, and the cropped bitmap is compressed and
 * saved to external storage. The saved file is then uploaded on a background thread, and the
 * handler takes the returned URL back on the main thread, shows it, posts it to the server and
 * stores it in the user info. The three request-code constants tie each startActivityForResult
 * call to its branch in onActivityResult.
 */
package com.talleza.futoubang.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.talleza.futoubang.R;
import com.talleza.futoubang.Tools.FxcTools;
import com.talleza.futoubang.Tools.UploadFile;
import com.talleza.futoubang.commen.AppContext;
import com.talleza.futoubang.commen.BaseActivity;
import com.talleza.futoubang.commen.ConstantValue;
import com.talleza.futoubang.engine.DialogUtils;
import com.talleza.futoubang.engine.FxcEngine;
import com.talleza.futoubang.engine.FxcPostResult;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 该类用于显示个人中心界面 逻辑： 根据用户的认证状态进行判断 未认证/认证未通过 弹出提示，提示进行认证操作
 * 认证成功后，进行上述操作
 */
public class CQS_TPersonalCentreActivity extends Activity implements
		BaseActivity {
	ImageView imageViewBack, imageViewCallPhone, imageViewHead, imageViewYRZ;
	TextView textViewName, textviewLogOff;
	RelativeLayout relativePersonalData, relativeAuth, relativeMyAppointment,
			relativeMyCourseTable, relativeMyIncome, relativeMyInfo,
			relativeMyEvaluate, relativeMoreSetting,relativeMyFeedback;
	// 用户是否已经认证
	boolean blYiRenZheng;
	/**
	 * headFilePath holds the local path of the saved cropped image, and downHeadFilePath holds the
	 * URL returned by the image upload; both stay empty until a photo change reaches those steps.
	 */
	String headFilePath = "",downHeadFilePath="";

	/**
	 * The handler is created with the activity on the main thread, so handleMessage runs there
	 * even though uploadImg posts from a worker thread. A what of 1 carries the uploaded image URL
	 * in obj; any other value, such as the -1 sent by uploadImg, means the upload failed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Log.i("chen", "image Url——————》" + msg.obj.toString());
				// The progress dialog opened before uploadImg is closed in both branches, so it
				// cannot stay on screen after the upload ends.
				DialogUtils.closeProgressDialog();
				FxcTools.setImageViewSrc(getApplicationContext(), imageViewHead,
						msg.obj.toString());
				// The server call runs asynchronously, and the local user info below is updated
				// and saved whatever the server answers; on a 200 reply uploadImageUrl also
				// finishes this activity.
				uploadImageUrl(msg.obj.toString());
				AppContext.getInstance().getUserInfo()
						.setHeadphoto(msg.obj.toString());
				AppContext.getInstance().getUserInfo().saveInfo();
				break;

			default:
				DialogUtils.closeProgressDialog();
				Toast.makeText(getApplicationContext(), "头像上传失败", Toast.LENGTH_LONG)
						.show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cqs_activity_tpersonalcentre);
		// initView must run first, because setListener and initDate both use the view fields it
		// assigns.
		initView();
		setListener();
		initDate();
	}

	@Override
	public void initView() {
		// Registering here lets finishAllActivity, called on log-off, close this screen along with
		// the others.
		AppContext.getInstance().addActivity(this);
		imageViewBack = (ImageView) findViewById(R.id.imageview_tpersonalcenter_back);
		imageViewCallPhone = (ImageView) findViewById(R.id.imageview_tpersonalcentre_call);
		imageViewHead = (ImageView) findViewById(R.id.imageview_tpc_head);
		imageViewYRZ = (ImageView) findViewById(R.id.imageview_tpc_yirenzheng);
		textviewLogOff = (TextView) findViewById(R.id.textview_tpersonalcentre_logoff);
		relativePersonalData = (RelativeLayout) findViewById(R.id.relative_tpc_personaldata);
		relativeAuth = (RelativeLayout) findViewById(R.id.relative_tpc_authentication);
		relativeMyAppointment = (RelativeLayout) findViewById(R.id.relative_tpc_myappointment);
		relativeMyCourseTable = (RelativeLayout) findViewById(R.id.relative_tpc_mycoursetable);
		relativeMyIncome = (RelativeLayout) findViewById(R.id.relative_tpc_myincome);
		relativeMyInfo = (RelativeLayout) findViewById(R.id.relative_tpc_myinfo);
		relativeMyEvaluate = (RelativeLayout) findViewById(R.id.relative_tpc_myevaluate);
		relativeMoreSetting = (RelativeLayout) findViewById(R.id.relative_tpc_moresetting);
		relativeMyFeedback = (RelativeLayout) findViewById(R.id.relative_tpc_feedback);
		textViewName = (TextView) findViewById(R.id.textview_tpc_name);
	}

	@Override
	public void setListener() {
		imageViewBack.setOnClickListener(this);
		imageViewCallPhone.setOnClickListener(this);
		imageViewHead.setOnClickListener(this);
		textviewLogOff.setOnClickListener(this);
		relativePersonalData.setOnClickListener(this);
		relativeAuth.setOnClickListener(this);
		relativeMyAppointment.setOnClickListener(this);
		relativeMyCourseTable.setOnClickListener(this);
		relativeMyIncome.setOnClickListener(this);
		relativeMyInfo.setOnClickListener(this);
		relativeMyEvaluate.setOnClickListener(this);
		relativeMoreSetting.setOnClickListener(this);
		relativeMyFeedback.setOnClickListener(this);
	}

	@Override
	public void initDate() {
		textViewName.setText(AppContext.getInstance().getUserInfo()
				.getNickname());
		// Shows whatever head photo the user info currently holds; the handler changes this value
		// after a successful upload.
		FxcTools.setImageViewSrc(getApplicationContext(), imageViewHead,
				AppContext.getInstance().getUserInfo().getHeadphoto());
	}

	@Override
	public void onClick(View v) {
		// Items that need an approved review pass a flag to getAuthentication (0 data, 1
		// timetable, 2 head photo, 3 appointments, 4 income, 5 edit data, 6 comments). Back, call,
		// authentication, settings, feedback and log-off act at once.
		switch (v.getId()) {
		case R.id.imageview_tpersonalcenter_back:
			startActivity(new Intent(CQS_TPersonalCentreActivity.this,
					HomeActivity.class));
			finish();
			break;
		case R.id.imageview_tpersonalcentre_call:
			Intent callIntent = new Intent();
			callIntent.setAction(Intent.ACTION_CALL);
			// ACTION_CALL dials the number directly instead of opening the dialer, which Android
			// allows only when the app holds the call-phone permission.
			callIntent.setData(Uri.parse("tel:" + ConstantValue.PhotoNumber));
			startActivity(callIntent);
			break;
		case R.id.relative_tpc_personaldata:// 个人资料
			getAuthentication(0);
			break;
		case R.id.imageview_tpc_head:
			getAuthentication(2);
			break;
		case R.id.relative_tpc_myappointment:// 我的预约
			getAuthentication(3);
			break;
		case R.id.relative_tpc_myevaluate:// 我的评价
			getAuthentication(6);
			break;
		case R.id.relative_tpc_myincome:// 我的收益
			getAuthentication(4);
			break;
		case R.id.relative_tpc_myinfo:// 我的资料
			getAuthentication(5);
			break;
		case R.id.relative_tpc_mycoursetable:// 我的课表
			getAuthentication(1);
			break;
		case R.id.relative_tpc_authentication:
			startActivity(new Intent(CQS_TPersonalCentreActivity.this,
					WTY_AuthenticationActivity.class));
			break;
		case R.id.relative_tpc_moresetting:// 更多设置
			Intent moreStIntent=new Intent(CQS_TPersonalCentreActivity.this,CQS_TMoreSettingActivity.class);
			startActivity(moreStIntent);
			break;
		case R.id.relative_tpc_feedback:// 意见反馈
			Intent feedbackIntent=new Intent(CQS_TPersonalCentreActivity.this,FeedBackActivity.class);
			startActivity(feedbackIntent);
			break;
		case R.id.textview_tpersonalcentre_logoff:// 注销登录
			// Log-off clears the stored user, closes every registered activity, and only then
			// opens the login screen and finishes this one.
			AppContext.getInstance().getUserInfo().Exit();
			Intent logOffIntent = new Intent(CQS_TPersonalCentreActivity.this,
					LoginActivity.class);
			AppContext.getInstance().finishAllActivity();
			startActivity(logOffIntent);
			CQS_TPersonalCentreActivity.this.finish();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back always opens HomeActivity before the default handling finishes this screen.
		startActivity(new Intent(CQS_TPersonalCentreActivity.this,
				HomeActivity.class));
		super.onBackPressed();
	}

	private void getAuthentication(int flag) {
		// The review status is stored as a string. A value that cannot be parsed, including null,
		// which also makes parseInt throw NumberFormatException, leaves 0 and is treated as not
		// yet authenticated.
		int examine = 0;
		try {
			examine = Integer.parseInt(AppContext.getInstance().getUserInfo()
					.getExamine());
		} catch (NumberFormatException e) {
		}
		// 0 means unauthenticated, 1 approved, 2 not approved; any other number does nothing. For
		// example, status "1" with flag 2 opens the head-photo dialog, while status "2" with the
		// same flag only shows a toast.
		switch (examine) {
		case 0:
			Toast.makeText(getApplicationContext(), "请进行身份认证，通过审核才能进行老师资料的设定", Toast.LENGTH_SHORT).show();
			break;
		case 1:		
			switch (flag) {
			case 0:
				Intent personaldataIntent = new Intent(
						CQS_TPersonalCentreActivity.this,
						CQS_TeacherDetailActivity.class);
				// The teacher detail screen receives the current head photo URL under the
				// "headurl" key.
				personaldataIntent.putExtra("headurl",AppContext.getInstance().getUserInfo().getHeadphoto());
				startActivity(personaldataIntent);
				break;
			case 1:
				startActivity(new Intent(CQS_TPersonalCentreActivity.this,
						MyTimeTableActivity.class));
				break;
			case 2:
				popDialogSetHead();
				break;
			case 3:
				startActivity(new Intent(CQS_TPersonalCentreActivity.this,
						WTY_MyAppointmentActivity.class));
				break;
			case 4:
				startActivity(new Intent(CQS_TPersonalCentreActivity.this,
						CQS_MyIncomeActivity.class));
				break;
			case 5:
				startActivity(new Intent(CQS_TPersonalCentreActivity.this,
						CQS_TEditPerDataActivity.class));
				break;
			case 6:
				startActivity(new Intent(CQS_TPersonalCentreActivity.this,
						TeacherCommentActivity.class));
				break;	
			}
			break;
		case 2:
			Toast.makeText(getApplicationContext(), "认证暂未通过，请耐心等待或重新进行认证",
					Toast.LENGTH_SHORT).show();
			break;
		}
	}
	
	/**
	 * 提交上传后的头像地址
	 */
	private void uploadImageUrl(String headPhotoPath) {
		// The reply is expected to be JSON with a "status" object holding "code" and "msg". A code
		// of 200 shows success and closes the screen, another code shows the server's msg, and
		// unparsable text is only printed.
		FxcEngine fxcEngine = new FxcEngine(this, new FxcPostResult<String>() {
			@Override
			public void onError(VolleyError error) {
				Toast.makeText(getApplicationContext(), "网络连接不稳定或无网络！", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void getResult(String result) {
				Log.i("chen", result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					JSONObject status = jsonObject.getJSONObject("status");
					if (status.getInt("code") == 200) {
						Toast.makeText(getApplicationContext(), "图像修改成功",Toast.LENGTH_LONG).show();
						finish();
					} else {
						Toast.makeText(getApplicationContext(),status.getString("msg"), Toast.LENGTH_SHORT).show();
						Log.i("chen", "response code!=200 reason:" + result);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		// The request nests uid and headphoto inside params, which goes with token and method
		// inside data. The whole data object is then sent as one "data" form field of a POST
		// request.
		JSONObject params = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("token", AppContext.getInstance().getUserInfo().getToken());
			data.put("method", "resetUserpic");
			params.put("uid", AppContext.getInstance().getUserInfo().getUid());
			params.put("headphoto", headPhotoPath);
			data.putOpt("params", params);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i("chen", "request edit personal detail params:" + params.toString());
		String url = ConstantValue.BASE_IP + "teacher!request.action";
		Map<String, String> map = new HashMap<String, String>();
		map.put("data", data.toString());
		fxcEngine.getData(url, map, Request.Method.POST);
	}
	
	private void uploadImg(final String filePath) {
		// The upload runs on a new thread because Android forbids network access on the main
		// thread; the result reaches the UI only through the handler.
		new Thread() {
			@Override
			public void run() {
				// The file is sent under the name header.png. The reply must be JSON whose "state"
				// is "success", with the new address in "imageUrl".
				String result = UploadFile.uploadFile(ConstantValue.BASE_IP
						+ "imageupload", filePath, "header.png");
				JSONObject json;
				try {
					json = new JSONObject(result);
					if (json.getString("state").equals("success")) {
						Log.i("chen", "headerPhoto succes");
						Message msg = new Message();
						msg.what = 1;
						downHeadFilePath = json.getString("imageUrl");
						msg.obj = downHeadFilePath;
						Log.i("chen", "headerPhotopath:" + downHeadFilePath);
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

	/**
	 * 弹出更换头像的对话框
	 */
	private void popDialogSetHead() {
		// The positive button opens the gallery, the neutral button opens the camera, and the
		// negative button only dismisses the dialog.
		new AlertDialog.Builder(this)
				.setTitle("获取头像方式：")
				.setPositiveButton("相册", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {

						Intent intentFromGallery = new Intent(
								Intent.ACTION_GET_CONTENT);
						// Result code IMAGE_REQUEST_CODE returns the chosen image's URI in
						// data.getData(), which onActivityResult passes to the cropper.
						intentFromGallery.addCategory(Intent.CATEGORY_OPENABLE);
						intentFromGallery.setType("image/*"); // 设置文件类型
						startActivityForResult(intentFromGallery,
								IMAGE_REQUEST_CODE);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();
					}
				})
				.setNeutralButton("相机", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Because the camera writes its photo to the fixed file from getImageUri,
						// onActivityResult reads that same URI rather than the result intent. For
						// this reason the camera path requires mounted external storage.
						if (isSdcardExisting()) {
							Intent intentFromCapture = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							// 判断存储卡是否可以用，可用进行存储
							intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
									getImageUri());
							intentFromCapture.putExtra(
									MediaStore.EXTRA_VIDEO_QUALITY, 0);
							startActivityForResult(intentFromCapture,
									CAMERA_REQUEST_CODE);
						} else {
							Toast.makeText(getApplicationContext(), "请插入sd卡",
									Toast.LENGTH_LONG).show();
						}
					}
				}).create().show();

	}

	/**
	 * 判断内存卡是否可用
	 * 
	 * @return
	 */
	private boolean isSdcardExisting() {
		// Only the fully mounted state counts; a card mounted read-only or removed returns false.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * 调用系统裁剪图片功能
	 * 
	 * @param uri
	 */
	public void resizeImage(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// The crop is locked to a 1:1 ratio with a 150x150 pixel output. return-data puts the
		// cropped bitmap into the result extras under "data", where saveImage reads it.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);

		intent.putExtra("return-data", true);

		startActivityForResult(intent, RESIZE_REQUEST_CODE);
	}

	/**
	 * 保存从裁剪图片后的图片
	 * 
	 * @param intent
	 * @return 图片保存的路径
	 */
	private String saveImage(Intent intent) {
		// Without extras, or without a "data" bitmap, the path stays empty, because
		// savePicToSdcard returns "" for a null bitmap.
		String imgPath = "";
		Bundle extra = intent.getExtras();

		if (extra != null) {
			Bitmap bmp = extra.getParcelable("data");

			imgPath = saveLocalPic(bmp);
		}
		return imgPath;
	}

	/**
	 * 存储bitmap
	 * 
	 * @param bmp
	 * @return
	 */
	private String saveLocalPic(Bitmap bmp) {
		// 文件保存的路径
		String path = Environment.getExternalStorageDirectory() + "/FuTouBang/";

		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss",
				Locale.getDefault());
		// The name carries a timestamp down to the second, so two saves within one second get the
		// same name, and the second is then not written.
		String fileName = "header_" + sdf.format(new Date()) + ".jpg";

		String bmpPath = savePicToSdcard(bmp, path, fileName);
		return bmpPath;
	}

	/**
	 * 保存bitmap 到sd卡中
	 * 
	 * @param bmp
	 *            需要保存的bitmap
	 * @param dirPath
	 *            保存图片的目录
	 * @param fileName
	 *            图片文件名
	 * @return string path 返回图片保存的路径
	 */
	public String savePicToSdcard(Bitmap bmp, String dirPath, String fileName) {
		// Returns "" for a null bitmap or an IOException. If the file already exists, its path is
		// returned without rewriting it.
		String bmpPath = "";

		if (bmp != null) {
			File dirFile = new File(dirPath);
			// The result of mkdirs is ignored; a directory that cannot be created shows up as an
			// IOException from createNewFile below.
			dirFile.mkdirs();
			// 返回的字符串为图片保存的路径
			bmpPath = dirPath + fileName;
			// 创建图片文件
			File picFile = new File(bmpPath);
			try {
				if (!picFile.exists()) {
					// 调用质量压缩方法，返回压缩后的bitmap
					Bitmap image = compressImage(bmp);
					picFile.createNewFile();
					OutputStream fos = new FileOutputStream(picFile);
					try {
						// The bitmap from compressImage has already been through JPEG compression,
						// and is encoded again here at full quality.
						image.compress(Bitmap.CompressFormat.JPEG, 100, fos);
						fos.flush();
					} finally {
						fos.close();
					}
				}
			} catch (IOException e) {
				bmpPath = "";
			}
		}
		return bmpPath;
	}

	/**
	 * 质量压缩
	 * 
	 * @param image
	 *            需要压缩的bitmap
	 * @return 压缩后的bitmap
	 */
	private Bitmap compressImage(Bitmap image) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The first pass uses quality 100. Each further pass resets the buffer and re-encodes at
		// 90, then 80, and so on, until the size divided by 1024 with integer division is at most
		// 500. For example, 700 KB at 100 triggers a pass at 90, and if that gives 450 KB the loop
		// stops.
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		int options = 90;
		// 循环的压缩，直到图片小于500kb
		while (baos.toByteArray().length / 1024 > 500) {
			baos.reset();
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);
			options -= 10;
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		// The compressed bytes are decoded back into a new Bitmap, so the returned image keeps the
		// quality loss but not the byte size.
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
		return bitmap;
	}

	/**
	 * 返回一个存储路径的Uri
	 * 
	 * @return
	 */
	private Uri getImageUri() {
		// The camera output and the crop input use the same file, teacherheader.jpg under
		// ConstantValue.BaseFilePath.
		return Uri.fromFile(new File(ConstantValue.BaseFilePath, IMAGE_FILE_NAME));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or failed results are ignored, so backing out of any step ends the photo
		// change silently.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// 相册取图片
			case IMAGE_REQUEST_CODE:
				resizeImage(data.getData());
				break;
			// 相机取图片
			case CAMERA_REQUEST_CODE:
				if (isSdcardExisting()) {
					// The camera does not return the photo in data; it was written to the
					// getImageUri file, so the cropper gets that URI.
					resizeImage(getImageUri());
				} else {
					Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG).show();
				}
				break;
			// 保存裁剪后的图片并上传
			case RESIZE_REQUEST_CODE:
				if (data != null) {
					headFilePath = saveImage(data);
					// The dialog shown here is closed by the handler when uploadImg reports
					// success or failure.
					DialogUtils.showProgressDialog(CQS_TPersonalCentreActivity.this,
							"正在上传头像");
					uploadImg(headFilePath);
				}
				break;
			}
		}
	}

	private static final String IMAGE_FILE_NAME = "teacherheader.jpg";

	/**
	 * These three values must stay distinct, because onActivityResult tells the gallery, camera
	 * and crop results apart only by them.
	 */
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int RESIZE_REQUEST_CODE = 2;
}
