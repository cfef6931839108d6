/*
 * Lets a teacher edit their profile: on creation it fetches the current profile with a "getTea"
 * request and fills the form. The commit icon copies the form into string fields, checks the
 * required ones and posts an "update" request. A radio group swaps between a student fragment and
 * a company fragment, and onResume looks the EditTexts up again inside whichever fragment is
 * showing, so which field references are valid depends on teacherMark. Course prices live in two
 * parallel lists, classData (maps sent to the server) and priceStr (display lines for
 * PriceListAdapter), which share indexes and are also handed to the popup view.
 */
package com.talleza.futoubang.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.talleza.futoubang.R;
import com.talleza.futoubang.Tools.FxcTools;
import com.talleza.futoubang.commen.AppContext;
import com.talleza.futoubang.commen.BaseActivity;
import com.talleza.futoubang.commen.ConstantValue;
import com.talleza.futoubang.engine.FxcEngine;
import com.talleza.futoubang.engine.FxcPostResult;
import com.talleza.futoubang.fragment.CQS_TEdit_CompanyFragment;
import com.talleza.futoubang.fragment.CQS_TEdit_StudentFragment;
import com.talleza.futoubang.view.CQS_TEditDefinePopView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CQS_TEditPerDataActivity extends FragmentActivity  implements BaseActivity {
	
	ImageView imageViewBack;       //个人资料编辑返回键
	ImageView imageViewCommit;     //个人资料编辑提交键
	EditText  editTextSchool;      //在读学校
	EditText  editTextGrade;       //所在年级
	EditText  editTextMajor;       //所学专业
	EditText  editTextName;        //姓名
	EditText  editTextIntroduce;   //自我简介
	EditText  editTextHonor;       //相关荣誉
	EditText  editTextCompanyAddress;       //工作单位地址
	EditText  editTextCompany;     //工作单位
	EditText  editTextComMajor;    //专业技能
	EditText  editTextJianyu;      //自我评价
	RadioGroup radioGroupIdentity;    //身份选择
	RadioGroup radioGroupSex;      //性别选择
	RadioButton manButton;         //男
	RadioButton womanButton;       //女
	RadioButton stuButton;         //老师为学生
	RadioButton comButton;         //老师为企业
	ListView  listViewPrice;       //价格列表
	CQS_TEditDefinePopView mPop;     //弹出popwindow 添加价格列表
	
	RelativeLayout rlPriceAdd;         //添加课程信息布局（包括教育层次，课程层次，价格，并增加价格列表条目）
	LinearLayout llMain;
	
	FragmentManager fragmentManager;   
	FragmentTransaction fragmentTransaction;
	CQS_TEdit_CompanyFragment fragmentCompany;
	CQS_TEdit_StudentFragment fragmentStudent;
	
	ArrayList<String> priceStr;       //存放价格列表每一条;
	
	PriceListAdapter adapter;
	
	/**
	 * Each map holds the keys "class", "course" and "price"; entry i describes the same course as
	 * priceStr entry i, which is why loading and deleting always touch both lists at the same
	 * index.
	 */
	ArrayList<Map<String, String>> classData;
	
	/**
	 * These start empty and are filled by transformToString; only the identity branch matching
	 * teacherMark is refreshed, yet commitUpdata sends school, grade, company and address
	 * together, so the other identity's fields go out with whatever they last held.
	 */
	String name = "";
	String sex = "";
	String school = "";
	String grade = "";
	String stuMajor = "";
	String company = "";
	String comMajor = "";
	String comAddr ="";
	String tType = "";
	String introduce = "";
	String honor = "";
	String assessment = "";
	
	/**
	 * The mark is sent as "ttype" via teacherMark+"", giving "0" or "1", and a loaded "ttype" of
	 * "0" selects the student button.
	 */
	final int TEACHER_S = 0;
	final int TEACHER_C = 1;
	/**
	 * Passed to setResult only after the server confirms a save.
	 */
	final int RESULT_CODE = 100;
	
	/**
	 * Defaults to 0, TEACHER_S, matching the student fragment that initView adds first.
	 */
	int teacherMark;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before initView, which uses it to add the student fragment.
		fragmentManager = getSupportFragmentManager();
		
		setContentView(R.layout.cqs_activity_tedit_personaldata);
		// initDate needs the adapter, llMain and listViewPrice that initView creates, so this
		// order matters.
		initView();
		initDate();
		setListener();
		
	}
	
	@Override   
	protected void onResume() {
		// Besides the lifecycle call, the identity listener calls this by hand after swapping
		// fragments, so the EditText fields always point into the fragment now on screen.
		super.onResume();
		if(teacherMark == TEACHER_S){
			editTextSchool = (EditText) fragmentStudent.getView().findViewById(R.id.stufragment_edittext_school);
			editTextGrade = (EditText) fragmentStudent.getView().findViewById(R.id.stufragment_edittext_grade);
			editTextMajor = (EditText) fragmentStudent.getView().findViewById(R.id.stufragment_edtitext_major);
		} else {
			editTextCompany = (EditText) fragmentCompany.getView().findViewById(R.id.comfragment_edittext_company);
			editTextCompanyAddress = (EditText) fragmentCompany.getView().findViewById(R.id.comfragment_edittext_companyaddress);
			editTextComMajor = (EditText) fragmentCompany.getView().findViewById(R.id.comfragment_edittext_major);
			if(fragmentCompany.getView()==null){
				Log.i("tedit", "FragmentCompany is NUll");
			}
				
		}
	}

	@Override
	public void initView() {
		
		AppContext.getInstance().addActivity(this);
		
		rlPriceAdd = (RelativeLayout) this.findViewById(R.id.relative_tedit_addpricetable);
		llMain = (LinearLayout) this.findViewById(R.id.ll_tedit_main);
		
		listViewPrice = (ListView) this.findViewById(R.id.listview_price);
		adapter = new PriceListAdapter();
		listViewPrice.setAdapter(adapter);
		
		
		imageViewBack = (ImageView) this.findViewById(R.id.imageview_tedit_pdback);
		imageViewCommit = (ImageView) this.findViewById(R.id.imageview_tedit_pdcommit);
		radioGroupIdentity = (RadioGroup) this.findViewById(R.id.radiogroup_identity);
		radioGroupSex = (RadioGroup) this.findViewById(R.id.radiogroup_sex);
		
		manButton = (RadioButton) this.findViewById(R.id.radiobutton_man);
		womanButton = (RadioButton) this.findViewById(R.id.radiobutton_woman);
		stuButton = (RadioButton) this.findViewById(R.id.radiobutton_student);
		comButton = (RadioButton) this.findViewById(R.id.radiobutton_company);
		
		editTextName = (EditText) this.findViewById(R.id.tedit_edittext_name);
		editTextIntroduce = (EditText) this.findViewById(R.id.tedit_edittext_introduce);
		editTextHonor = (EditText) this.findViewById(R.id.tedit_edittext_honor);
		editTextJianyu = (EditText) this.findViewById(R.id.tedit_edittext_jianyuziping);
		
		fragmentCompany = new CQS_TEdit_CompanyFragment();
		fragmentStudent = new CQS_TEdit_StudentFragment();
		// The student fragment is added first under the tag "stu", agreeing with teacherMark's
		// default of TEACHER_S.
		fragmentTransaction = fragmentManager.beginTransaction().add(R.id.ll_tedit_fragment, fragmentStudent, "stu");
		fragmentTransaction.commit();
		
	}

	@Override
	public void setListener() {
		rlPriceAdd.setOnClickListener(this);
		imageViewBack.setOnClickListener(this);
		imageViewCommit.setOnClickListener(this);
		radioGroupIdentity.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any checked id other than the student button counts as company. On that branch
				// executePendingTransactions runs the replace at once, so the company fragment's
				// view exists when onResume looks up its fields.
				if(checkedId==R.id.radiobutton_student){
					teacherMark = TEACHER_S;
					fragmentTransaction = fragmentManager.beginTransaction();
					fragmentTransaction.replace(R.id.ll_tedit_fragment, fragmentStudent).commit();
					onResume();
				}else {
					teacherMark = TEACHER_C;
					fragmentTransaction = fragmentManager.beginTransaction();
					fragmentTransaction.replace(R.id.ll_tedit_fragment, fragmentCompany).commit();
					fragmentManager.executePendingTransactions();
					onResume();
				}
				
			}
		});
	}

	@Override
	public void initDate() {
		// Both lists start empty here, before the popup receives them; the adapter treats a null
		// list as zero rows.
		priceStr = new ArrayList<String>();
		classData = new ArrayList<Map<String,String>>();
		
		// The popup gets these same list instances, the adapter and the ListView, so any entry it
		// adds is the one later sent by commitUpdata.
		mPop = new CQS_TEditDefinePopView(CQS_TEditPerDataActivity.this, llMain, priceStr, classData, adapter, listViewPrice);
		
		requestEditData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageview_tedit_pdback:
			finish();
			break;
		case R.id.imageview_tedit_pdcommit:
			// Must come first: isCompleteData checks the copied string fields, not the views.
			transformToString();
			if(!isCompleteData()){
				Toast.makeText(getApplicationContext(), "请输入完整的数据", Toast.LENGTH_LONG).show();
			}else {
				commitUpdata();
			}
			break;
		case R.id.relative_tedit_addpricetable:
			mPop.showPopupWindow();
			
			break;
			
		default:
			break;
		}
	}

	//将该活动界面中的数据转化为字符串
	private void transformToString() {
		name = editTextName.getText().toString();
		if(teacherMark == TEACHER_C){
			Log.i("tedit", "取值");
			company = editTextCompany.getText().toString();
			comMajor = editTextComMajor.getText().toString();
			comAddr = editTextCompanyAddress.getText().toString();
			Log.i("tedit", "完成");
		}else {
 			school = editTextSchool.getText().toString();
			grade = editTextGrade.getText().toString();
			stuMajor = editTextMajor.getText().toString();
		}
		
		
		// Example: teacherMark 1 gives tType "1".
		tType = teacherMark+"";
		
		// sex always ends up "1" or "0", so the sex test in isCompleteData never fails after this
		// method has run.
		if(manButton.isChecked()){
			sex = "1";
		} else {
			sex = "0";
		}
		introduce = editTextIntroduce.getText().toString();
		honor = editTextHonor.getText().toString();
		assessment = editTextJianyu.getText().toString();
		
	}

	//判断用户是否输入完整的数据，缺一不可
	private boolean isCompleteData() {
		// Name is always required, plus all three fields of the current identity; introduction,
		// honor and self-assessment are optional. Example: teacherMark 1 with company and major
		// filled but an empty address returns false.
		boolean flag = true;
		if(name==null||name.isEmpty()||sex==null||sex.isEmpty()){
			flag = false;
		}else if(teacherMark == TEACHER_S){
			if(school == null||school.isEmpty()||grade==null||grade.isEmpty()||stuMajor==null||stuMajor.isEmpty()){
				flag = false;
			}
		}else if(teacherMark == TEACHER_C){
			if(company==null||company.isEmpty()||comMajor==null||comMajor.isEmpty()||comAddr==null||comAddr.isEmpty()){
				flag = false;
			}
		}
		return flag;
	}
	
	//将老师个人资料提交到服务器
	private void commitUpdata (){
		// A status code of "200" shows a toast, sets RESULT_CODE and closes the screen; any other
		// code shows the server's "msg". A JSON parse failure is only printed, so the user sees
		// nothing.
		FxcEngine fxcEngine = new FxcEngine(CQS_TEditPerDataActivity.this, new FxcPostResult<String>() {
			
			@Override
			public void onError(VolleyError error) {
				Toast.makeText(getApplicationContext(), "网络连接不稳定或无网络！", Toast.LENGTH_SHORT).show();
				
			}
			
			@Override
			public void getResult(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					
					JSONObject status = jsonObject.getJSONObject("status");
					if(status.getString("code").equals("200")){
						Toast.makeText(getApplicationContext(), "保存成功", Toast.LENGTH_LONG).show();
						setResult(RESULT_CODE);
						finish();
					}else{
						Toast.makeText(getApplicationContext(), status.getString("msg"), Toast.LENGTH_SHORT).show();
					}
					
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});
		// The body is one form field "data" holding a JSON string with method, token and params;
		// keys such as "schoole" and "intruduction" match those read back in requestEditData.
		JSONObject params = new JSONObject();
		JSONObject data = new JSONObject();
		JSONArray arr = new JSONArray();
		
		try {
			params.put("uid", AppContext.getInstance().getUserInfo().getUid());
			params.put("realname", name);
			params.put("ttype", tType);
			params.put("sexual", sex);
			params.put("schoole", school);
			params.put("grade", grade);
			params.put("organization", company);
			params.put("oraddress", comAddr);
			if(classData!=null){
				// Each course map becomes an object with stype, cname and value in "couall"; an
				// empty list sends an empty array.
				for(int i=0; i<classData.size(); i++){
					JSONObject arParams = new JSONObject();
					Map<String, String> map = classData.get(i);
					arParams.put("stype", map.get("class"));
					arParams.put("cname", map.get("course"));
					arParams.put("value", map.get("price"));
					arr.put(arParams);
					
				}
			}
			params.put("couall", arr);
			// "specialty" carries the major of whichever identity is selected.
			if(teacherMark==TEACHER_S){
				params.put("specialty", stuMajor);
			}else{
				params.put("specialty", comMajor);
			}
			
			params.put("assessment", assessment);
			params.put("intruduction", introduce);
			params.put("honor", honor);
			
			
			data.put("method", "update");
			data.put("token", AppContext.getInstance().getUserInfo().getToken());
			data.putOpt("params", params);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Same endpoint as the load request; only the "method" field tells the two apart.
		String url = ConstantValue.BASE_IP+"teacher!request.action";
		Map<String, String> map = new HashMap<String, String>();
		map.put("data", data.toString());
		fxcEngine.getData(url, map, Request.Method.POST);
	}
	
	//从服务器获取老师个人资料
	private void requestEditData(){
		FxcEngine fxcEngine = new FxcEngine(CQS_TEditPerDataActivity.this, new FxcPostResult<String>() {
			
			@Override
			public void onError(VolleyError error) {
				Toast.makeText(getApplicationContext(), "网络连接不稳定或无网络！", Toast.LENGTH_SHORT).show();
				
			}
			
			@Override
			public void getResult(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					
					JSONObject status = jsonObject.getJSONObject("status");
					if(status.getString("code").equals("200")){
						
						// Only the first element of resultArray is used. Name and sex come from
						// its nested "user" object; every other field sits on that element itself.
						JSONArray jsonArray = jsonObject.getJSONArray("resultArray");
						JSONObject jo = jsonArray.getJSONObject(0);
						JSONObject json = jo.getJSONObject("user");
						
						editTextName.setText(json.getString("realname"));
						// "0" means woman and any other value man, mirroring how transformToString
						// encodes sex.
						if(json.getString("sexual").equals("0")){
							womanButton.setChecked(true);
						} else {
							manButton.setChecked(true);
						}
						// When setChecked changes the selection, the identity listener swaps the
						// fragment and calls onResume, so the setText calls below reach fields
						// inside the newly shown fragment.
						if(jo.getString("ttype").equals("0")){
							stuButton.setChecked(true);
							editTextSchool.setText(jo.getString("schoole"));
							editTextGrade.setText(jo.getString("grade"));
							editTextMajor.setText(jo.getString("specialty"));
						} else {
							comButton.setChecked(true);
							editTextCompany.setText(jo.getString("organization"));
							editTextCompanyAddress.setText(jo.getString("oraddress"));
							editTextComMajor.setText(jo.getString("specialty"));
						}
						editTextHonor.setText(jo.getString("honor"));
						editTextIntroduce.setText(jo.getString("intruduction"));
						editTextJianyu.setText(jo.getString("assessment"));
						
						//已有课程价格加入列表
						JSONArray couArr = jo.getJSONArray("tcourse");
						// Each course adds one map and one display line in the same order.
						// Example: stype "2", cname "Math", value "100" gives the map {class=2,
						// course=Math, price=100} and the line "高中  Math  100".
						for(int i=0; i<couArr.length(); i++){
							JSONObject couj = couArr.getJSONObject(i);
							JSONObject coujc = couj.getJSONObject("cou");
							String value = couj.getString("value");
							String stype = coujc.getString("stype");
							String cname = coujc.getString("cname");
							Map<String, String> map = new HashMap<String, String>();
							map.put("class", stype);
							map.put("course", cname);
							map.put("price", value);
							classData.add(map);
							addPriceStr(stype, cname, value);
						}
						// The list changed outside the adapter, so it must be told to redraw.
						adapter.notifyDataSetChanged();
						FxcTools.setListViewHeightBasedOnChildren(listViewPrice);
					}else {
						Toast.makeText(getApplicationContext(), status.getString("msg"), Toast.LENGTH_SHORT).show();
					}
					
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});
		JSONObject params = new JSONObject();
		JSONObject data = new JSONObject();
		
		try {
			params.put("uid", AppContext.getInstance().getUserInfo().getUid());
			
			data.put("method", "getTea");
			data.put("token", AppContext.getInstance().getUserInfo().getToken());
			data.putOpt("params", params);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		String url = ConstantValue.BASE_IP+"teacher!request.action";
		Map<String, String> map = new HashMap<String, String>();
		map.put("data", data.toString());
		fxcEngine.getData(url, map, Request.Method.POST);
	}
	
	
	//将编辑的课程摘要相关信息添加到列表中
	private void addPriceStr(String stype, String cname, String value){	
		// The three parts are joined with two spaces between each.
		String pStr = transformHanzi(stype) + "  " + cname + "  " + value;
		priceStr.add(pStr);
    }
	
	//将字符型的课程层次转为汉字
	private String transformHanzi(String type){
		// A non-numeric type makes Integer.valueOf throw NumberFormatException. Codes 0 to 3 map
		// to their labels, and case 3 falls into default, which only breaks. Any other number
		// yields "". Example: "1" gives 初中.
		String hanzi = "";
		switch (Integer.valueOf(type)) {
		case 0:
			hanzi = "小学";
			break;
		case 1:
			hanzi = "初中";
			break;
		case 2:
			hanzi = "高中";
			break;
		case 3:
			hanzi = "兴趣";

		default:
			break;
		}
		return hanzi;
	}
	
	/**
	 * Reads priceStr directly, so every change to that list must be followed by
	 * notifyDataSetChanged.
	 */
	class PriceListAdapter extends BaseAdapter{
		
		LayoutInflater inflater;
		public PriceListAdapter() {
			inflater = LayoutInflater.from(getApplicationContext());
		}

		@Override
		public int getCount() {
			return priceStr == null ? 0 : priceStr.size();
		}

		@Override
		public Object getItem(int position) {
			return priceStr == null ? null : priceStr.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused and only their text and listener are reset.
			if(convertView==null){
				convertView = inflater.inflate(R.layout.cqs_tedit_listitem, null);
			}
			
			TextView textViewPrice = (TextView) convertView.findViewById(R.id.textview_tedit_price);
			textViewPrice.setText(priceStr.get(position));
			
			ImageView imageViewPrice = (ImageView) convertView.findViewById(R.id.imageview_tedit_price);
			// The listener is rebound on every getView, so the captured position matches the row
			// being shown. Removing the same index from both lists keeps classData and priceStr in
			// step.
			imageViewPrice.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					classData.remove(position);
					priceStr.remove(position);
					adapter.notifyDataSetChanged();
					FxcTools.setListViewHeightBasedOnChildren(listViewPrice);
				}
			});
			return convertView;
		}
		
	}


	

}
