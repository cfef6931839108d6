/*
 * Lets the signed-in user review and edit their profile and change their avatar. initDate copies
 * the cached user record from AppContext into fields, initView shows them, and onClick sends taps
 * to saving, the birthday picker, the password screen or the avatar chooser. A new avatar goes
 * from the gallery or camera to a crop activity, is saved as a JPEG on external storage, and is
 * uploaded on a worker thread; a Handler then applies the returned URL. Saving asks the user to
 * confirm the address and posts the fields as JSON; on code 200 it copies the server's values back
 * into the cached record and closes.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.talleza.futoubang.R;
import com.talleza.futoubang.Tools.CQS_EditTextWatcher;
import com.talleza.futoubang.Tools.FxcTools;
import com.talleza.futoubang.Tools.UploadFile;
import com.talleza.futoubang.commen.AppContext;
import com.talleza.futoubang.commen.BaseActivity;
import com.talleza.futoubang.commen.ConstantValue;
import com.talleza.futoubang.engine.DialogUtils;
import com.talleza.futoubang.engine.FxcEngine;
import com.talleza.futoubang.engine.FxcPostResult;
import com.talleza.futoubang.info.UserInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every view registered in setListener; onCreate runs initDate,
 * initView and setListener in that order.
 */
public class CQS_PersonalDataActivity extends Activity implements BaseActivity{

    ImageView imageViewBack, imageViewCommit;
    ImageView imageViewHead;
    TextView textViewPhone, textViewSex, textViewBirthday;
    RelativeLayout relativeNickName, relativePhoneNum, relativeName,
            relativeSex, relativeBirthday, relativeFamilyAdd, relativeAlterPsw;
    EditText etNickName, etName, etFamilyAdd;

    /**
     * Working copies of the profile. phoneNum, sex and birthday come from the cache; nickName,
     * realName and addr are filled from the edit boxes only on save; the ed- values seed those
     * boxes. birthday keeps the yyyy-MM-dd form sent to the server, while the view shows a
     * reformatted date.
     */
    String phoneNum = "", sex = "", nickName = "", realName = "", birthday = "",
            addr = "",edNickName, edRealName, edAddr;
    //上传图像
    private static final int CAMERA_REQUEST_CODE = 1;
    /**
     * Request codes that tell results apart in onActivityResult. The birthday screen is also
     * started with 0, and its result is recognised by resultCode 10 instead.
     */
    private static final int IMAGE_REQUEST_CODE = 0;
    private static final int RESIZE_REQUEST_CODE = 2;
    /**
     * Local path of the last cropped avatar as returned by saveImage; it is empty when saving
     * failed.
     */
    String headFilePath = "";
    /**
     * Name of the file the camera writes its full picture into, under ConstantValue.BaseFilePath;
     * see getImageUri.
     */
    private static final String IMAGE_FILE_NAME = "header.jpg";
    /**
     * URL the upload service returned for the new avatar. It is sent as headphoto on save and
     * stays empty if no avatar was uploaded while this screen was open.
     */
    String downHeadFilePath = "";

    /**
     * Display strings derived in initDate: the birthday in Chinese year-month-day form and a sex
     * label.
     */
    String tvSex, tvBirth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cqs_activity_personaldata);
        // initDate must run first because initView copies the fields it fills into the views.
        initDate();
        initView();
        setListener();
    }

    @Override
    public void initView() {
        AppContext.getInstance().addActivity(this);
        imageViewBack = (ImageView) findViewById(R.id.imageview_personaldata_back);
        imageViewCommit = (ImageView) findViewById(R.id.imageview_personaldata_commit);
        imageViewHead = (ImageView) findViewById(R.id.imageview_personaldata_head);
        relativeNickName = (RelativeLayout) findViewById(R.id.relative_personaldata_nickname);
        relativePhoneNum = (RelativeLayout) findViewById(R.id.relative_personaldata_phonenumber);
        relativeName = (RelativeLayout) findViewById(R.id.relative_personaldata_name);
        relativeSex = (RelativeLayout) findViewById(R.id.relative_personaldata_sex);
        relativeBirthday = (RelativeLayout) findViewById(R.id.relative_personaldata_birthday);
        relativeFamilyAdd = (RelativeLayout) findViewById(R.id.relative_personaldata_familyadd);
        relativeAlterPsw = (RelativeLayout) findViewById(R.id.relative_personaldata_alterpsw);
        etNickName = (EditText) findViewById(R.id.edittext_personaldata_nickname);
        // The nickname and real-name boxes get a CQS_EditTextWatcher; the address box does not.
        etNickName.addTextChangedListener(new CQS_EditTextWatcher(etNickName, this));
        etName = (EditText) findViewById(R.id.edittext_personaldata_name);
        etName.addTextChangedListener(new CQS_EditTextWatcher(etName, this));
        etFamilyAdd = (EditText) findViewById(R.id.edittext_personaldata_familyadd);
        textViewPhone = (TextView) findViewById(R.id.textview_personaldata_phonenumber);
        textViewSex = (TextView) findViewById(R.id.textview_personaldata_sex);
        textViewBirthday = (TextView) findViewById(R.id.textview_personaldata_birthday);
        textViewPhone.setText(phoneNum);
        textViewSex.setText(tvSex);
        etNickName.setText(edNickName);
        etName.setText(edRealName);
        etFamilyAdd.setText(edAddr);
        textViewBirthday.setText(tvBirth);
        // The avatar view starts from the cached headphoto URL.
        FxcTools.setImageViewSrc(getApplicationContext(), imageViewHead, AppContext.getInstance().getUserInfo().getHeadphoto());
    }

    @Override
    public void setListener() {
        imageViewBack.setOnClickListener(this);
        imageViewCommit.setOnClickListener(this);
        relativeBirthday.setOnClickListener(this);
        relativeAlterPsw.setOnClickListener(this);
        imageViewHead.setOnClickListener(this);
        // The commit image and the commit text both trigger the same save path.
        findViewById(R.id.textview_personaldata_commit).setOnClickListener(this);
    }

    @Override
    public void initDate() {
        UserInfo info = AppContext.getInstance().getUserInfo();
        phoneNum = info.getRegistmobile();
        sex = AppContext.getInstance().getUserInfo().getSexual();
        edNickName = info.getNickname();
        edRealName = info.getRealname();
        edAddr = info.getAddressdetail();
        Log.i("chen", "familyAddress---------->" + info.getAddressdetail());
        birthday = info.getBirthdate();
        if (!birthday.equals("")) {
            Log.i("chen", "birthday------>1:" + birthday);
            try {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                Date date = format.parse(birthday);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
                tvBirth = sdf.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }else{
            tvBirth = "";
        }
        if (sex.equals("0")){
            tvSex = "女";
        }else if (sex.equals("1")){
            tvSex = "男";
        }else{
            tvSex = "未知";
        }

    }

    @Override
    public void onClick(View v) {
        // Only views registered in setListener arrive here; any other id falls through with no
        // action.
        switch (v.getId()) {
            case R.id.imageview_personaldata_back:
                finish();
                break;
            case R.id.imageview_personaldata_commit:
            case R.id.textview_personaldata_commit:
                getDetailData();
                break;
            case R.id.imageview_personaldata_head:
                popDialogSetHead();
                break;
            case R.id.relative_personaldata_birthday:
                Intent birthDayIntent = new Intent(this, CQS_BirthdayActivity.class);
                // Starts the birthday picker; its answer is handled by the resultCode 10 branch of
                // onActivityResult.
                startActivityForResult(birthDayIntent, IMAGE_REQUEST_CODE);
                break;
            case R.id.relative_personaldata_alterpsw:
                Intent alterPswIntent = new Intent(this, CQS_UpdatePsw.class);
                startActivity(alterPswIntent);
                break;
        }
    }

    //处理从服务器返回的包含头像的地址
    private Handler handler=new Handler() {
        // Runs on the main thread for messages from uploadImg. A what of 1 carries the image URL,
        // which is shown in the avatar view and stored and persisted in the cached user record.
        // Any other what, such as the -1 sent on failure, shows an upload-failed toast.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Log.i("chen","image Url———————》"+msg.obj.toString());
                    FxcTools.setImageViewSrc(getApplicationContext(), imageViewHead, msg.obj.toString());
                    AppContext.getInstance().getUserInfo().setHeadphoto(msg.obj.toString());
                    AppContext.getInstance().getUserInfo().saveInfo();
                    break;
                default:
                    Toast.makeText(getApplicationContext(), "头像上传失败", Toast.LENGTH_LONG).show();
                    break;
            }

        };
    };

    /**
     * Sends the file at filePath to the imageupload endpoint on a new thread, which keeps the
     * network call off the main thread, and parses the reply as JSON. A state of "success" stores
     * imageUrl in downHeadFilePath and passes it to the handler; any other state, or a reply that
     * fails to parse, sends -1.
     */
    private void uploadImg(final String filePath) {
        new Thread() {
            @Override
            public void run() {
                // The remote file name is fixed as header.png, whatever the local file is called.
                String result = UploadFile.uploadFile(ConstantValue.BASE_IP + "imageupload", filePath,  "header.png");
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.getString("state").equals("success")) {
                        Log.i("chen","headerPhoto succes");
                        Message msg = new Message();
                        msg.what = 1;
                        downHeadFilePath = json.getString("imageUrl");
                        msg.obj = downHeadFilePath;
                        Log.i("chen","headerPhotopath:"+downHeadFilePath);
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
     * Reads and trims the three edit boxes, then requires an address. An empty or all-space
     * address only shows a reminder toast. Otherwise a confirmation dialog quoting the address
     * calls uploadDetailData when the user confirms.
     */
    void getDetailData() {
        nickName = etNickName.getText().toString().trim();
        realName = etName.getText().toString().trim();
        addr = etFamilyAdd.getText().toString().trim();
        if (addr == null || addr.length()==0){
            Toast.makeText(getApplicationContext(), "请填写真实详细的家庭地址，以便更好的为您服务", Toast.LENGTH_SHORT).show();
        }else{
            DialogUtils.showMessageDialog(this, "请确认是否填写了真实详细的家庭地址：" + addr, new DialogUtils.dialogMessageClick() {
                @Override
                public void sure() {
                    uploadDetailData();
                }
            });
        }
    }

    /**
     * Offers gallery, camera or cancel. The gallery returns the picked content URI with
     * IMAGE_REQUEST_CODE. The camera writes to getImageUri and returns with CAMERA_REQUEST_CODE.
     * Both lead on to the crop step in onActivityResult.
     */
    private void popDialogSetHead(){

        new AlertDialog.Builder(this)
                .setTitle("获取头像方式：")
                .setPositiveButton("相册", new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int which){
                        Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
                        galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
                        galleryIntent.setType("image/*");
                        startActivityForResult(galleryIntent, IMAGE_REQUEST_CODE);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int which){
                        dialog.dismiss();
                    }
                })
                .setNeutralButton("相机", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The camera starts only when external storage is mounted, because the
                        // picture is written to a file there.
                        if(isSdcardExisting()) {
                            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // 指定调用相机拍照后照片的储存路径
                            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, getImageUri());
                            cameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
                            startActivityForResult(cameraIntent, CAMERA_REQUEST_CODE);
                        } else {
                            Toast.makeText(getApplicationContext(), "请插入sd卡", Toast.LENGTH_LONG).show();
                        }
                    }
                })
                .create().show();

    }



    /**
     * True only when getExternalStorageState reports MEDIA_MOUNTED; storage that is read-only or
     * absent gives false.
     */
    private boolean isSdcardExisting(){
        final String state = Environment.getExternalStorageState();
        if(state.equals(Environment.MEDIA_MOUNTED)){
            return true;
        }
        return false;
    }

    /**
     * Starts the crop activity on the image at uri with a square 1:1 frame and a 150 by 150
     * output. return-data asks for the cropped bitmap in the result Intent's "data" extra, which
     * saveImage reads when RESIZE_REQUEST_CODE comes back.
     */
    public void resizeImage(Uri uri)
    {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);// 裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);// 输出图片大小
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);

        startActivityForResult(intent, RESIZE_REQUEST_CODE);
    }

    /**
     * 保存图片
     */
    private String saveImage(Intent data) {
        // Returns "" when the result carries no extras.
        String path = "";
        Bundle extras = data.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            path = saveLocalPic(photo);
        }
        return path;
    }

    /**
     * 将图片保存到本地
     * @param bmp
     */

    private String saveLocalPic(Bitmap bmp) {
        // Files go in the FuTouBang folder on external storage and are named by the current time
        // to the second, in the form header_yyyyMMddHHmmss.jpg.
        String path = Environment.getExternalStorageDirectory() + "/FuTouBang/";
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        String fileName = "header_" + format.format(new Date()) + ".jpg";
        return savePicToSdcard(bmp, path, fileName);
    }
    /**
     * 把图片保存到sdcard
     */
    public String savePicToSdcard(Bitmap bmp, String picBasePath, String picFile) {
        // Returns the full path on success, or "" when bmp is null or writing throws IOException.
        // If a file with that name already exists, it is left untouched and its path is still
        // returned, so two saves within one second share a file.
        String picPath = "";
        // 保存图片
        if (bmp != null) {
            File path = new File(picBasePath);
            path.mkdirs(); // 创建目录

            picPath = picBasePath + picFile;
            File file = new File(picPath);
            try {
                if (!file.exists()) {
                    // compressImage brings the bitmap under about 500 KB of JPEG; the result is
                    // then written again at quality 100.
                    bmp = compressImage(bmp);
                    file.createNewFile();
                    OutputStream os = new FileOutputStream(file);
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, os);
                    os.flush();
                    os.close();
                }
            } catch (IOException e) {
                picPath = "";
            }
        }
        return picPath;
    }

    /**
     * 压缩方法   500KB
     */
    private Bitmap compressImage(Bitmap image) {
        // Encodes at quality 100 and, while the result is over 500 KB, re-encodes at 90, 80 and so
        // on, dropping 10 each round. For example, 800 KB at 100 and 560 KB at 90 lead to a try at
        // 80, and the loop stops if that gives 450 KB. The check divides by 1024 as an integer, so
        // up to 513,023 bytes still counts as 500 and passes. The final bytes are decoded back
        // into a Bitmap, so the caller gets the lossy pixels rather than the encoded bytes.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 90;
        while (baos.toByteArray().length / 1024 > 500) { // 循环判断如果压缩后图片是否大于500kb,大于继续压缩
            baos.reset();// 重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;// 每次都减少10
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
        return bitmap;
    }

    /**
     * The same file is used to launch the camera and to crop its result afterwards, so both steps
     * depend on this one path.
     */
    private Uri getImageUri(){
        return Uri.fromFile(new File(ConstantValue.BaseFilePath, IMAGE_FILE_NAME));
    }

    /**
     * 上传详细个人资料
     */
    private void uploadDetailData() {
        // Callback for the save request. A Volley error shows a network toast. A status code of
        // 200 copies birthdate, nickname, address, real name and examine from result into the
        // cached record, persists it and closes the screen. Any other code shows the server's msg
        // and keeps the screen open. A JSON failure is only logged.
        FxcEngine fxcEngine = new FxcEngine(this, new FxcPostResult<String>() {
            @Override
            public void onError(VolleyError error) {
                Toast.makeText(getApplicationContext(), "网络连接不稳定或无网络！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void getResult(String result) {
                Log.i("chen", result);
                //解析数据改变状态
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject status = jsonObject.getJSONObject("status");
                    if (status.getInt("code") == 200) {
                        Toast.makeText(getApplicationContext(), "保存成功", Toast.LENGTH_LONG).show();
                        JSONObject jo = jsonObject.getJSONObject("result");
                        AppContext.getInstance().getUserInfo().setBirthdate(jo.getString("birthdate"));
                        AppContext.getInstance().getUserInfo().setNickname(jo.getString("nickname"));
                        AppContext.getInstance().getUserInfo().setAddressdetail(jo.getString("addressdetail"));
                        AppContext.getInstance().getUserInfo().setRealname(jo.getString("realname"));
                        AppContext.getInstance().getUserInfo().setExamine(jo.getString("examine"));
                        AppContext.getInstance().getUserInfo().saveInfo();
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), status.getString("msg"), Toast.LENGTH_SHORT).show();
                        Log.i("chen", "response code!=200 reason:" + result);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Request body: data holds the token, the method "consummate" and a params object with six
        // profile fields. birthday is the yyyy-MM-dd value, possibly replaced by the picker, and
        // sex is the value read in initDate, which nothing here changes.
        JSONObject params = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            data.put("token", AppContext.getInstance().getUserInfo().getToken());
            data.put("method", "consummate");
            params.put("addressdetail", addr);
            params.put("birthdate", birthday);
            params.put("nickname", nickName);
            params.put("realname", realName);
            params.put("sexual", sex);
            params.put("headphoto", downHeadFilePath);
            data.putOpt("params", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 只记录参数，不记录 token
        Log.i("chen", "request edit personal detail data:" + params.toString());
        String url = ConstantValue.BASE_IP + "ftbuser!request.action";
        Map<String, String> map = new HashMap<>();
        // The whole JSON travels as a single form field named data.
        map.put("data", data.toString());
        fxcEngine.getData(url, map, Request.Method.POST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This check looks at resultCode alone. A value of 10 is the birthday screen's answer: its
        // "date" extra is shown, and its "datepoke" extra is kept as the value to send.
        switch (resultCode) {
            case 10:
                Bundle dt = data.getExtras(); //得到data
                textViewBirthday.setText(dt.getString("date"));
                birthday = dt.getString("datepoke");
                Log.i("chen", "birthday----->2:"+birthday);
                break;
            default:
                break;
        }
        // The avatar steps act only on RESULT_OK, so a cancelled gallery, camera or crop ends the
        // flow silently. The chain runs pick or shoot, then resizeImage, then RESIZE_REQUEST_CODE,
        // then saveImage, then uploadImg.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case IMAGE_REQUEST_CODE:
                    resizeImage(data.getData());
                    break;
                case CAMERA_REQUEST_CODE:
                    if(isSdcardExisting()) {
                        // The camera result brings no image data, so the file written at
                        // getImageUri is cropped instead.
                        resizeImage(getImageUri());
                    } else {
                        Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG).show();
                    }
                    break;
                case RESIZE_REQUEST_CODE:
                    if(data != null) {
                        /**
                         * 上传照片
                         */
                        headFilePath = saveImage(data);
                        uploadImg(headFilePath);
                    }
                    break;
                default:
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
