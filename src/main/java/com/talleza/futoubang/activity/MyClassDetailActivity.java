/*
 * Shows the details of one class the user is registered for and lets the user cancel that
 * registration. onCreate binds the views, attaches click handling, fills the texts from Intent
 * extras and loads a banner image through a Volley queue. Tapping the cancel text opens a confirm
 * dialog, and its confirm button posts a cancellation to the server. A "success" reply is passed
 * through a Handler that greys out and disables the cancel text. The back image and the system
 * back key both return to MyClassActivity with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.talleza.futoubang.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.talleza.futoubang.R;
import com.talleza.futoubang.commen.AppContext;
import com.talleza.futoubang.commen.BaseActivity;
import com.talleza.futoubang.commen.ConstantValue;
import com.talleza.futoubang.engine.DialogUtils;
import com.talleza.futoubang.engine.SingleRequestQueue;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的课程详情界面
 */
public class MyClassDetailActivity extends Activity implements BaseActivity {
    private TextView tv_experienceclass_detail_title, tv_experienceclass_detail_content, tv_experienceclass_detail_coachname, tv_experienceclass_detail_coachIntroducation, tv_experienceclass_detail_cancel;
    /**
     * These values are copied from the launching Intent in initDate; rid and iid are later sent as
     * the identifiers of the registration to cancel.
     */
    private String title, introduction, name, coachIntroducation, state, imgurl, caution, rid, iid;
    private TextView tv_experienceclass_detail_apply;
    private Button btn_apply_sure, btn_apply_cancel;
    private ImageView img_experienceclass_cancel_back, img_experienceclass_detail_banner;
    /**
     * dialogcanceltips holds the most recently built cancel dialog, so the request callback can
     * dismiss it.
     */
    private AlertDialog dialogapplytips, dialogcanceltips;
    private Button btn_myclass_cancel_sure, btn_myclass_cancel_back;
    private ProgressBar mProgressBar;
    private String data;
    private RequestQueue mRequestQueue = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run first, because setListener and initDate dereference the views it looks
        // up; in any other order they would throw NullPointerException.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myclass_detail);
        initView();
        setListener();
        initDate();
    }

    @Override
    public void initView() {
        // Registers this activity with the app-wide AppContext before any views are bound.
        AppContext.getInstance().addActivity(this);
        tv_experienceclass_detail_title = (TextView) findViewById(R.id.tv_experienceclass_detail_title);
        tv_experienceclass_detail_content = (TextView) findViewById(R.id.tv_experienceclass_detail_content);
        tv_experienceclass_detail_coachname = (TextView) findViewById(R.id.tv_experienceclass_detail_coachname);
        tv_experienceclass_detail_coachIntroducation = (TextView) findViewById(R.id.tv_experienceclass_detail_coachIntroducation);
        tv_experienceclass_detail_cancel = (TextView) findViewById(R.id.tv_experienceclass_detail_cancel);
        img_experienceclass_cancel_back = (ImageView) findViewById(R.id.img_experienceclass_cancel_back);
        img_experienceclass_detail_banner = (ImageView) findViewById(R.id.img_experienceclass_detail_banner);
    }

    @Override
    public void setListener() {
        img_experienceclass_cancel_back.setOnClickListener(this);
        tv_experienceclass_detail_cancel.setOnClickListener(this);
    }

    @Override
    public void initDate() {
        // rid is assigned only when the extra exists; otherwise it stays null on a fresh activity,
        // and the cancel request sends that null.
        if (getIntent().getStringExtra("rid") != null) {
            rid = getIntent().getStringExtra("rid");
        }
        iid = getIntent().getStringExtra("iid");
        title = getIntent().getStringExtra("title");
        introduction = getIntent().getStringExtra("introduction");
        name = getIntent().getStringExtra("name");
        coachIntroducation = getIntent().getStringExtra("coachIntroducation");
        state = getIntent().getStringExtra("state");
        imgurl = getIntent().getStringExtra("display");
        caution = getIntent().getStringExtra("caution");
        System.out.println("state----------" + state);
        System.out.println("imgurl----------" + imgurl);
        System.out.println("caution----------" + caution);

        // Absent extras arrive as null; the coach lines then read "姓名：null" and "简介：null", because
        // string concatenation renders null literally.
        tv_experienceclass_detail_title.setText(title);
        tv_experienceclass_detail_content.setText(introduction);
        tv_experienceclass_detail_coachname.setText("姓名：" + name);
        tv_experienceclass_detail_coachIntroducation.setText("简介：" + coachIntroducation);

        // The banner request goes through the queue from SingleRequestQueue; the maxWidth and
        // maxHeight of 0 passed below tell Volley to decode the bitmap at full size in ARGB_8888.
        mRequestQueue = SingleRequestQueue.getRequestQueue(this);
        // 创建一个ImageRequest对象，将图片的url地址传入，同时监听返回的Bitmap实例
        ImageRequest irequest = new ImageRequest(imgurl, new Response.Listener<Bitmap>() {
            @SuppressLint("NewApi")
            @Override
            public void onResponse(Bitmap bitmap) {
                //WindowsManager是管理窗体的工具。通过此工具获取屏幕宽高等属性。
                WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                //获取屏幕宽度
                int width = wm.getDefaultDisplay().getWidth();
                int height = wm.getDefaultDisplay().getHeight();

                // The banner's height is bounded by the screen height: a screen 1920 pixels high
                // gives a minimum of 320 and a maximum of 480 pixels before the bitmap is set.
                img_experienceclass_detail_banner.setMinimumHeight(height / 6);
                img_experienceclass_detail_banner.setMaxHeight(height / 4);
                img_experienceclass_detail_banner.setImageBitmap(bitmap);
            }
        }, 0, 0, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
            // A failed download does nothing and leaves the banner as the layout defines it.
            @Override
            public void onErrorResponse(VolleyError arg0) {

            }
        });

        // Adding the request starts the asynchronous load; the listener runs later on the main
        // thread, after initDate has returned.
        mRequestQueue.add(irequest);

        System.out.println(state + "--------------");
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.img_experienceclass_cancel_back:
                // 设置Intent的Flag，不加入新的开启的activity
                intent = new Intent(MyClassDetailActivity.this, MyClassActivity.class);
                // With CLEAR_TOP, if MyClassActivity is already in the task, the activities above
                // it are closed, this detail screen included, instead of stacking a new copy on
                // top of it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.tv_experienceclass_detail_cancel:
                // Tapping cancel only opens the confirm dialog; nothing is sent until the user
                // confirms.
                showCancelDialog();
                // 取消课程
                break;
            default:
                break;
        }
    }

    private void showCancelDialog() {
        // Each tap builds a new dialog and stores it in dialogcanceltips, replacing the reference
        // to any earlier one.
        dialogcanceltips = new AlertDialog.Builder(this).create();
        // show() comes before setContentView on the window because an AlertDialog installs its own
        // content when it is first shown; setting the layout afterwards keeps dialog_cancelclass
        // in place.
        dialogcanceltips.show();
        dialogcanceltips.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        Window window = dialogcanceltips.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setContentView(R.layout.dialog_cancelclass);
        // Touching outside the dialog or pressing back dismisses it without sending anything.
        dialogcanceltips.setCanceledOnTouchOutside(true);
        dialogcanceltips.setCancelable(true);
        // The buttons are looked up through the dialog window, because the layout lives there and
        // not in the activity's content view.
        btn_myclass_cancel_sure = (Button) window.findViewById(R.id.btn_myclass_cancel_sure);
        btn_myclass_cancel_back = (Button) window.findViewById(R.id.btn_myclass_cancel_back);

        btn_myclass_cancel_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogcanceltips.dismiss();
            }
        });
        btn_myclass_cancel_sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 发送取消课程的请求到后台
                CancelClass();

            }

            private void CancelClass() {
                // The cancellation uses the queue obtained for the application context, not for
                // the activity.
                RequestQueue requestQueue = SingleRequestQueue.getRequestQueue(
                        MyClassDetailActivity.this.getApplicationContext());
                // Sends a POST to BASE_IP + ACTION_CancelClass; the form fields come from
                // getParams below.
                StringRequest request = new StringRequest(
                        Request.Method.POST, ConstantValue.BASE_IP + ConstantValue.ACTION_CancelClass, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        String result = null;
                        // 将返回的结果转换成字符串
                        result = response.toString();
                        JSONObject jsonresult;
                        try {
                            // The reply must be a JSON object whose "result" member is "success".
                            // Any other value, a missing key or an unparseable body shows "提交失败"
                            // and leaves the dialog open, so the user can confirm again.
                            jsonresult = new JSONObject(result);
                            // 访问返回的json数据
                            String resultcode = jsonresult.getString("result");

                            if (resultcode.equals("success")) {
                                // On success the dialog is closed first, then the UI change is
                                // handed to the handler with what = 1.
                                dialogcanceltips.dismiss();
                                // 此处发出消息给handler来处理
                                Message msg = new Message();
                                msg.what = 1;
                                handler.sendMessage(msg);

                            } else {
                                Toast.makeText(getApplicationContext(), "提交失败", Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "提交失败", Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        // Network and HTTP errors show the same failure toast, and the dialog
                        // stays open.
                        Toast.makeText(getApplicationContext(), "提交失败", Toast.LENGTH_LONG).show();
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        // The form body carries uid and token from the logged-in user in
                        // AppContext, rid and iid from the Intent, and the method name
                        // appCancelRegistration.
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("uid", AppContext.getInstance().getUserInfo().getUid());
                        map.put("rid", rid);
                        map.put("iid", iid);
                        map.put("method", "appCancelRegistration");
                        map.put("token", AppContext.getInstance().getUserInfo().getToken());
                        return map;
                    }
                };

                // 传递请求给Volley，开始执行请求
                requestQueue.add(request);
            }
        });
    }

    /**
     * The handler is created with the activity, so its no-argument constructor binds it to the
     * main thread's looper and it can touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // 取消成功，则将取消按钮变灰，并不可点击
                    tv_experienceclass_detail_cancel.setBackgroundResource(R.drawable.btn_grey_bg);
                    tv_experienceclass_detail_cancel.setClickable(false);
                    tv_experienceclass_detail_cancel.setText("已  取  消");
                    Toast.makeText(getApplicationContext(), "取消成功", Toast.LENGTH_LONG).show();
                    break;
                default:
                    DialogUtils.closeProgressDialog();
                    Toast.makeText(getApplicationContext(), "post提交失败", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    /**
     * 将结果字符串解析为Json对象
     */
    protected JSONObject getJSON(String result) throws JSONException {
        return new JSONObject(result);
    }

    @Override
    public void onBackPressed() {
        // Instead of the default finish, which is not invoked, the back key navigates to
        // MyClassActivity the same way the back image does.
        Intent intent = new Intent(MyClassDetailActivity.this,
                MyClassActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
