/*
 * Holds the signed-in user's profile in memory and mirrors it to app preferences as a single JSON
 * object. saveInfo writes every field under its key, and loadInfo parses the stored string back
 * field by field, calling Clear when nothing is stored. Clear resets memory only, while Exit also
 * blanks the stored string, so the next loadInfo finds nothing to restore. Getters and setters
 * touch only the in-memory copy, so a change persists only after saveInfo runs.
 */
package com.talleza.futoubang.info;

import com.talleza.futoubang.Tools.AppSharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Profile of the signed-in user, kept in memory and persisted as one JSON string under the
 * preference key "userInfo". Every string field starts as "" rather than null. Adding a field
 * means adding it to Clear, Exit, saveInfo, loadInfo and toString under the same key.
 */
public class UserInfo {

	/**
	 * The only non-string field; it is written as a JSON boolean and read back with getBoolean,
	 * while every other field goes through getString.
	 */
	private boolean isLogin = false;
	private String token = "";
	private String uid = "";
	private String headphoto = "";
	private String registmobile = "";
	private String nickname = "";
	private String addressdetail = "";
	private String idcard = "";
	private String usertype = "";
	private String ct = "";
	private String balance = "";
	private String address = "";
	private String birthdate = "";
	private String isdel = "";
	private String sexual = "";
	private String realname = "";
	private String et = "";
	private String examine = "";
	
	
	
	public boolean isLogin() {
		return isLogin;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getHeadphoto() {
		return headphoto;
	}
	public void setHeadphoto(String headphoto) {
		this.headphoto = headphoto;
	}
	public String getRegistmobile() {
		return registmobile;
	}
	public void setRegistmobile(String registmobile) {
		this.registmobile = registmobile;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getAddressdetail() {
		return addressdetail;
	}
	public void setAddressdetail(String addressdetail) {
		this.addressdetail = addressdetail;
	}
	public String getIdcard() {
		return idcard;
	}
	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}
	public String getUsertype() {
		return usertype;
	}
	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}
	public String getCt() {
		return ct;
	}
	public void setCt(String ct) {
		this.ct = ct;
	}
	public String getBalance() {
		return balance;
	}
	public void setBalance(String balance) {
		this.balance = balance;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getBirthdate() {
		return birthdate;
	}
	public void setBirthdate(String birthdate) {
		this.birthdate = birthdate;
	}
	public String getIsdel() {
		return isdel;
	}
	public void setIsdel(String isdel) {
		this.isdel = isdel;
	}
	public String getSexual() {
		return sexual;
	}
	public void setSexual(String sexual) {
		this.sexual = sexual;
	}
	public String getRealname() {
		return realname;
	}
	public void setRealname(String realname) {
		this.realname = realname;
	}
	public String getEt() {
		return et;
	}
	public void setEt(String et) {
		this.et = et;
	}
	public String getExamine() {
		return examine;
	}
	public void setExamine(String examine) {
		this.examine = examine;
	}
	/**
	 * Changes only the in-memory flag; the stored copy keeps its old value until saveInfo is
	 * called.
	 */
	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}
	@Override
	public String toString() {
		// Emits name=value pairs in declaration order; an empty field prints nothing after the
		// equals sign, for example ", uid=, headphoto=, ".
		return "UserInfo [isLogin=" + isLogin + ", token=" + token + ", uid="
				+ uid + ", headphoto=" + headphoto + ", registmobile="
				+ registmobile + ", nickname=" + nickname
				+ ", addressdetail=" + addressdetail + ", idcard="
				+ idcard + ", usertype=" + usertype + ", ct=" + ct
				+ ", balance=" + balance + ", address=" + address
				+ ", birthdate=" + birthdate + ", isdel=" + isdel
				+ ", sexual=" + sexual + ", realname=" + realname + ", et=" + et
				+ ", examine=" + examine + "]";
	}
	
	/**
	 * Resets the in-memory state only. The stored "userInfo" preference is left as it was, so a
	 * later loadInfo restores it.
	 */
	public void Clear(){
		// These values match the field initializers, so after Clear the object holds the same
		// state as a newly constructed one.
		this.isLogin = false;
		this.token = "";
		this.uid = "";
		this.headphoto = "";
		this.registmobile = "";
		this.nickname = "";
		this.addressdetail = "";
		this.idcard = "";
		this.usertype = "";
		this.ct = "";
		this.balance = "";
		this.address = "";
		this.birthdate = "";
		this.isdel = "";
		this.sexual = "";
		this.realname = "";
		this.et = "";
		this.examine = "";
	}

	/**
	 * Same reset as Clear, and also overwrites the stored copy with "". loadInfo treats that as
	 * "no saved user".
	 */
	public void Exit(){
		this.isLogin = false;
		this.token = "";
		this.uid = "";
		this.headphoto = "";
		this.registmobile = "";
		this.nickname = "";
		this.addressdetail = "";
		this.idcard = "";
		this.usertype = "";
		this.ct = "";
		this.balance = "";
		this.address = "";
		this.birthdate = "";
		this.isdel = "";
		this.sexual = "";
		this.realname = "";
		this.et = "";
		this.examine = "";
		
		//抹除Preference
		AppSharedPreferences.editorPutString("userInfo", "");
		
	}
	
	/** 
     * 保存userInfo
     */  
    public void saveInfo() {  
    	// Keys written here must match the keys read in loadInfo exactly. If a setter stored
    	// null, put drops that key, and loading later fails at it.
    	JSONObject jsonObject = new JSONObject();
    	// If any put throws, the catch only logs it, and the partly filled object is still stored
    	// below; loadInfo would then stop at the first absent key.
    	try {
    		jsonObject.put("isLogin", this.isLogin);
			jsonObject.put("token", this.token);
			jsonObject.put("uid", this.uid);
	    	jsonObject.put("headphoto", this.headphoto);
	    	jsonObject.put("registmobile", this.registmobile);
	    	jsonObject.put("nickname", this.nickname);
	    	jsonObject.put("addressdetail", this.addressdetail);
	    	jsonObject.put("idcard", this.idcard);
	    	jsonObject.put("usertype", this.usertype);
	    	jsonObject.put("ct", this.ct);
	    	jsonObject.put("balance", this.balance);
	    	jsonObject.put("address", this.address);
	    	jsonObject.put("birthdate", this.birthdate);
	    	jsonObject.put("isdel", this.isdel);
	    	jsonObject.put("sexual", this.sexual);
	    	jsonObject.put("realname", this.realname);
	    	jsonObject.put("et", this.et);
	    	jsonObject.put("examine", this.examine);
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
        // Sits outside the try, so a save always happens, and it replaces the whole previous JSON
        // string rather than merging into it.
        AppSharedPreferences.editorPutString("userInfo", jsonObject.toString());     
    } 
    
    /** 
     * 获取userInfo
     */  
    public void  loadInfo() {  
        JSONObject jsonObject;
        // The "" default means that a key never written and a key blanked by Exit both take the
        // else branch.
        String saved = AppSharedPreferences.getString("userInfo", "");

		if(!saved.equals("")){
			try {
				// A malformed string throws here, before any field is assigned, so the in-memory
				// state stays exactly as it was.
				jsonObject = new JSONObject(saved);

				// Fields are assigned one at a time, so a missing or mistyped key stops the
				// sequence partway. Example: stored JSON lacking "nickname" updates isLogin,
				// token, uid, headphoto and registmobile, while nickname and every later field
				// keep their current in-memory values, and the catch only prints the trace.
				this.isLogin = jsonObject.getBoolean("isLogin");
				this.token = jsonObject.getString("token");
				this.uid = jsonObject.getString("uid");
				this.headphoto = jsonObject.getString("headphoto");
				this.registmobile = jsonObject.getString("registmobile");
				this.nickname = jsonObject.getString("nickname");
				this.addressdetail = jsonObject.getString("addressdetail");
				this.idcard = jsonObject.getString("idcard");
				this.usertype = jsonObject.getString("usertype");
				this.ct = jsonObject.getString("ct");
				this.balance = jsonObject.getString("balance");
				this.address = jsonObject.getString("address");
				this.birthdate = jsonObject.getString("birthdate");
				this.isdel = jsonObject.getString("isdel");
				this.sexual = jsonObject.getString("sexual");
				this.realname = jsonObject.getString("realname");
				this.et = jsonObject.getString("et");
				this.examine = jsonObject.getString("examine");

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else {
			// With nothing stored, the current in-memory values are wiped rather than kept, so a
			// stale user cannot survive a load after Exit.
			Clear();
		}
    }
	
	
	
}
