package com.talleza.futoubang;

public final class R {
	public static final class anim {
		public static final int slide_in_from_bottom=0x7f040000;

		public static final int slide_in_from_top=0x7f040001;

		public static final int slide_out_to_bottom=0x7f040002;

		public static final int slide_out_to_top=0x7f040003;
	}
	public static final class array {
		public static final int top_search=0x7f090000;
	}
	public static final class attr {

		public static final int ptrAdapterViewBackground=0x7f010010;

		public static final int ptrAnimationStyle=0x7f01000c;

		public static final int ptrDrawable=0x7f010006;

		public static final int ptrDrawableBottom=0x7f010012;

		public static final int ptrDrawableEnd=0x7f010008;

		public static final int ptrDrawableStart=0x7f010007;

		public static final int ptrDrawableTop=0x7f010011;

		public static final int ptrHeaderBackground=0x7f010001;

		public static final int ptrHeaderSubTextColor=0x7f010003;

		public static final int ptrHeaderTextColor=0x7f010002;

		public static final int ptrMode=0x7f010004;

		public static final int ptrOverScroll=0x7f010009;

		public static final int ptrRefreshableViewBackground=0x7f010000;

		public static final int ptrRotateDrawableWhilePulling=0x7f01000f;

		public static final int ptrScrollingWhileRefreshingEnabled=0x7f01000d;

		public static final int ptrShowIndicator=0x7f010005;

		public static final int ptrSubHeaderTextAppearance=0x7f01000b;

		public static final int ptrHeaderTextAppearance=0x7f01000a;

		public static final int ptrListViewExtrasEnabled=0x7f01000e;
	}
	public static final class color {
		public static final int gray=0x7f080000;
		public static final int navpage=0x7f080001;
	}
	public static final class dimen {
		public static final int activity_horizontal_margin=0x7f050005;

		public static final int activity_vertical_margin=0x7f050006;

		public static final int header_footer_left_right_padding=0x7f050003;

		public static final int header_footer_top_bottom_padding=0x7f050004;

		public static final int indicator_corner_radius=0x7f050001;

		public static final int indicator_internal_padding=0x7f050002;

		public static final int indicator_right_padding=0x7f050000;
	}
	public static final class drawable {
		public static final int auth_follow_cb_chd=0x7f020000;
		public static final int auth_follow_cb_unc=0x7f020001;
		public static final int auth_title_back=0x7f020002;
		public static final int banner_soccer=0x7f020003;
		public static final int bg_back_eclass=0x7f020004;
		public static final int bg_ckxq=0x7f020005;
		public static final int bg_eclass_title=0x7f020006;
		public static final int bg_tips_if=0x7f020007;
		public static final int bg_white_title=0x7f020008;
		public static final int bg_wxts=0x7f020009;
		public static final int blue_point=0x7f02000a;
		public static final int btn_back_nor=0x7f02000b;
		public static final int btn_banner_check=0x7f02000c;
		public static final int btn_green=0x7f02000d;
		public static final int btn_grey_bg=0x7f02000e;
		public static final int btn_purple=0x7f02000f;
		public static final int btn_sure_bg=0x7f020010;
		public static final int checkbox_xin=0x7f020011;
		public static final int classic_platform_corners_bg=0x7f020012;
		public static final int cqs_aboutus=0x7f020013;
		public static final int cqs_alterpsw=0x7f020014;
		public static final int cqs_checkversion=0x7f020015;
		public static final int cqs_clearcach=0x7f020016;
		public static final int cqs_comment=0x7f020017;
		public static final int cqs_coupon__notused=0x7f020018;
		public static final int cqs_coupon__used=0x7f020019;
		public static final int cqs_coupon_greybg=0x7f02001a;
		public static final int cqs_coupon_whitebg=0x7f02001b;
		public static final int cqs_forget_commit=0x7f02001c;
		public static final int cqs_forget_weixin=0x7f02001d;
		public static final int cqs_logoff=0x7f02001e;
		public static final int cqs_myincome_lastmonth=0x7f02001f;
		public static final int cqs_myincome_now=0x7f020020;
		public static final int cqs_personalcentre_aboutus=0x7f020021;
		public static final int cqs_personalcentre_bg=0x7f020022;
		public static final int cqs_personalcentre_call=0x7f020023;
		public static final int cqs_personalcentre_callphone=0x7f020024;
		public static final int cqs_personalcentre_checkandupdate=0x7f020025;
		public static final int cqs_personalcentre_clearcache=0x7f020026;
		public static final int cqs_personalcentre_coupon=0x7f020027;
		public static final int cqs_personalcentre_invitefriend=0x7f020028;
		public static final int cqs_personalcentre_moresetting=0x7f020029;
		public static final int cqs_personalcentre_myappointment=0x7f02002a;
		public static final int cqs_personalcentre_mycollections=0x7f02002b;
		public static final int cqs_personalcentre_mycoursetable=0x7f02002c;
		public static final int cqs_personalcentre_myincome=0x7f02002d;
		public static final int cqs_personalcentre_myorder=0x7f02002e;
		public static final int cqs_personalcentre_rightarrow=0x7f02002f;
		public static final int cqs_personaldata_commit=0x7f020030;
		public static final int cqs_personaldata_itemdg=0x7f020031;
		public static final int cqs_radiobutton_chosed=0x7f020032;
		public static final int cqs_radiobutton_notchosed=0x7f020033;
		public static final int cqs_supdatapsw=0x7f020034;
		public static final int cqs_tcsetting_itembg=0x7f020035;
		public static final int cqs_tedit_add=0x7f020036;
		public static final int cqs_tedit_pd=0x7f020037;
		public static final int cqs_tedit_pdbackgroud=0x7f020038;
		public static final int cqs_tedit_reduce=0x7f020039;
		public static final int default_ptr_flip=0x7f02003a;
		public static final int default_ptr_rotate=0x7f02003b;
		public static final int down=0x7f02003c;
		public static final int edittext_back=0x7f02003d;
		public static final int fxc_bg_cycle_radiobutton=0x7f02003e;
		public static final int fxc_cycle_black=0x7f02003f;
		public static final int fxc_cycle_white=0x7f020040;
		public static final int fxc_lift_rectangle_red=0x7f020041;
		public static final int green_button_bg=0x7f020042;
		public static final int head_in=0x7f020043;
		public static final int home_back=0x7f020044;
		public static final int home_chu=0x7f020045;
		public static final int home_gao=0x7f020046;
		public static final int home_line=0x7f020047;
		public static final int home_my=0x7f020048;
		public static final int home_search=0x7f020049;
		public static final int home_searchbig=0x7f02004a;
		public static final int home_xiao=0x7f02004b;
		public static final int home_xing=0x7f02004c;
		public static final int ic_launcher=0x7f02004d;
		public static final int icon=0x7f02004e;
		public static final int img_cancel=0x7f02004f;
		public static final int indicator_arrow=0x7f020050;
		public static final int indicator_bg_bottom=0x7f020051;
		public static final int indicator_bg_top=0x7f020052;
		public static final int light_blue_point=0x7f020053;
		public static final int ll_dialog_shape=0x7f020054;
		public static final int ll_dialog_shape_feedback=0x7f020055;
		public static final int login_bigsrc=0x7f020056;
		public static final int login_know=0x7f020057;
		public static final int login_login=0x7f020058;
		public static final int login_password=0x7f020059;
		public static final int login_phone=0x7f02005a;
		public static final int login_register=0x7f02005b;
		public static final int logo_bluetooth=0x7f02005c;
		public static final int logo_douban=0x7f02005d;
		public static final int logo_dropbox=0x7f02005e;
		public static final int logo_email=0x7f02005f;
		public static final int logo_evernote=0x7f020060;
		public static final int logo_facebook=0x7f020061;
		public static final int logo_facebookmessenger=0x7f020062;
		public static final int logo_flickr=0x7f020063;
		public static final int logo_foursquare=0x7f020064;
		public static final int logo_googleplus=0x7f020065;
		public static final int logo_instagram=0x7f020066;
		public static final int logo_instapaper=0x7f020067;
		public static final int logo_kaixin=0x7f020068;
		public static final int logo_kakaostory=0x7f020069;
		public static final int logo_kakaotalk=0x7f02006a;
		public static final int logo_laiwang=0x7f02006b;
		public static final int logo_laiwangmoments=0x7f02006c;
		public static final int logo_line=0x7f02006d;
		public static final int logo_linkedin=0x7f02006e;
		public static final int logo_mingdao=0x7f02006f;
		public static final int logo_pinterest=0x7f020070;
		public static final int logo_pocket=0x7f020071;
		public static final int logo_qq=0x7f020072;
		public static final int logo_qzone=0x7f020073;
		public static final int logo_renren=0x7f020074;
		public static final int logo_shortmessage=0x7f020075;
		public static final int logo_sinaweibo=0x7f020076;
		public static final int logo_sohusuishenkan=0x7f020077;
		public static final int logo_tencentweibo=0x7f020078;
		public static final int logo_tumblr=0x7f020079;
		public static final int logo_twitter=0x7f02007a;
		public static final int logo_vkontakte=0x7f02007b;
		public static final int logo_wechat=0x7f02007c;
		public static final int logo_wechatfavorite=0x7f02007d;
		public static final int logo_wechatmoments=0x7f02007e;
		public static final int logo_whatsapp=0x7f02007f;
		public static final int logo_yixin=0x7f020080;
		public static final int logo_yixinmoments=0x7f020081;
		public static final int logo_youdao=0x7f020082;
		public static final int myclass=0x7f020083;
		public static final int myfeedback=0x7f020084;
		public static final int myrequirement=0x7f020085;
		public static final int new_home_chu=0x7f020086;
		public static final int new_home_gao=0x7f020087;
		public static final int new_home_personal=0x7f020088;
		public static final int new_home_tybbm=0x7f020089;
		public static final int new_home_xiao=0x7f02008a;
		public static final int new_home_xing=0x7f02008b;
		public static final int new_home_yjzls=0x7f02008c;
		public static final int onekey_background=0x7f02008d;
		public static final int onekey_call=0x7f02008e;
		public static final int onekey_dialog=0x7f02008f;
		public static final int onekey_find=0x7f020090;
		public static final int onekey_help=0x7f020091;
		public static final int onekey_notes=0x7f020092;
		public static final int onekey_submit_dui=0x7f020093;
		public static final int onekey_submit_success=0x7f020094;
		public static final int order_addselete=0x7f020095;
		public static final int order_class_bg=0x7f020096;
		public static final int order_lift2_off=0x7f020097;
		public static final int order_lift2_on=0x7f020098;
		public static final int order_lift_off=0x7f020099;
		public static final int order_lift_on=0x7f02009a;
		public static final int order_m_off=0x7f02009b;
		public static final int order_m_on=0x7f02009c;
		public static final int order_order=0x7f02009d;
		public static final int order_right_off=0x7f02009e;
		public static final int order_right_on=0x7f02009f;
		public static final int order_rili_class_bg=0x7f0200a0;
		public static final int order_rili_class_off=0x7f0200a1;
		public static final int order_rili_class_on=0x7f0200a2;
		public static final int order_rili_classtouming=0x7f0200a3;
		public static final int order_rili_day_off=0x7f0200a4;
		public static final int order_rili_day_off2=0x7f0200a5;
		public static final int order_rili_day_on=0x7f0200a6;
		public static final int order_rili_day_on2=0x7f0200a7;
		public static final int order_rili_daytouming=0x7f0200a8;
		public static final int order_rili_month_lift=0x7f0200a9;
		public static final int order_rili_month_right=0x7f0200aa;
		public static final int pin=0x7f0200ab;
		public static final int radiobutton_order_class_bg1=0x7f0200ac;
		public static final int radiobutton_order_class_bg2=0x7f0200ad;
		public static final int radiobutton_order_class_bg3=0x7f0200ae;
		public static final int radiobutton_order_class_bg4=0x7f0200af;
		public static final int radiobutton_order_rili_classbg=0x7f0200b0;
		public static final int radiobutton_order_rili_daybg=0x7f0200b1;
		public static final int radiobutton_order_rili_daybg2=0x7f0200b2;
		public static final int radiobutton_register_bg=0x7f0200b3;
		public static final int radiobutton_screen_class_bg=0x7f0200b4;
		public static final int radiobutton_screen_class_bg1=0x7f0200b5;
		public static final int radiobutton_screen_class_bg2=0x7f0200b6;
		public static final int radiobutton_screen_class_bg3=0x7f0200b7;
		public static final int radiobutton_search_bg=0x7f0200b8;
		public static final int ratingstar_min=0x7f0200b9;
		public static final int register_bg=0x7f0200ba;
		public static final int register_code=0x7f0200bb;
		public static final int register_getcode=0x7f0200bc;
		public static final int register_head=0x7f0200bd;
		public static final int register_headbg=0x7f0200be;
		public static final int register_headin=0x7f0200bf;
		public static final int register_k=0x7f0200c0;
		public static final int register_line=0x7f0200c1;
		public static final int register_off=0x7f0200c2;
		public static final int register_on=0x7f0200c3;
		public static final int register_register=0x7f0200c4;
		public static final int screen_class_off=0x7f0200c5;
		public static final int screen_class_on=0x7f0200c6;
		public static final int screen_lift_off=0x7f0200c7;
		public static final int screen_lift_on=0x7f0200c8;
		public static final int screen_m_off=0x7f0200c9;
		public static final int screen_m_on=0x7f0200ca;
		public static final int screen_right_off=0x7f0200cb;
		public static final int screen_right_on=0x7f0200cc;
		public static final int skyblue_actionbar_back_btn=0x7f0200cd;
		public static final int skyblue_actionbar_ok_btn=0x7f0200ce;
		public static final int skyblue_editpage_bg=0x7f0200cf;
		public static final int skyblue_editpage_close=0x7f0200d0;
		public static final int skyblue_editpage_divider=0x7f0200d1;
		public static final int skyblue_editpage_image_bg=0x7f0200d2;
		public static final int skyblue_editpage_image_remove=0x7f0200d3;
		public static final int skyblue_logo_baidutieba=0x7f0200d4;
		public static final int skyblue_logo_baidutieba_checked=0x7f0200d5;
		public static final int skyblue_logo_bluetooth=0x7f0200d6;
		public static final int skyblue_logo_bluetooth_checked=0x7f0200d7;
		public static final int skyblue_logo_douban=0x7f0200d8;
		public static final int skyblue_logo_douban_checked=0x7f0200d9;
		public static final int skyblue_logo_dropbox=0x7f0200da;
		public static final int skyblue_logo_dropbox_checked=0x7f0200db;
		public static final int skyblue_logo_email=0x7f0200dc;
		public static final int skyblue_logo_email_checked=0x7f0200dd;
		public static final int skyblue_logo_evernote=0x7f0200de;
		public static final int skyblue_logo_evernote_checked=0x7f0200df;
		public static final int skyblue_logo_facebook=0x7f0200e0;
		public static final int skyblue_logo_facebook_checked=0x7f0200e1;
		public static final int skyblue_logo_facebookmessenger=0x7f0200e2;
		public static final int skyblue_logo_facebookmessenger_checked=0x7f0200e3;
		public static final int skyblue_logo_flickr=0x7f0200e4;
		public static final int skyblue_logo_flickr_checked=0x7f0200e5;
		public static final int skyblue_logo_foursquare=0x7f0200e6;
		public static final int skyblue_logo_foursquare_checked=0x7f0200e7;
		public static final int skyblue_logo_googleplus=0x7f0200e8;
		public static final int skyblue_logo_googleplus_checked=0x7f0200e9;
		public static final int skyblue_logo_instagram=0x7f0200ea;
		public static final int skyblue_logo_instagram_checked=0x7f0200eb;
		public static final int skyblue_logo_instapaper=0x7f0200ec;
		public static final int skyblue_logo_instapaper_checked=0x7f0200ed;
		public static final int skyblue_logo_kaixin=0x7f0200ee;
		public static final int skyblue_logo_kaixin_checked=0x7f0200ef;
		public static final int skyblue_logo_kakaostory=0x7f0200f0;
		public static final int skyblue_logo_kakaostory_checked=0x7f0200f1;
		public static final int skyblue_logo_kakaotalk=0x7f0200f2;
		public static final int skyblue_logo_kakaotalk_checked=0x7f0200f3;
		public static final int skyblue_logo_laiwangmoments=0x7f0200f4;
		public static final int skyblue_logo_laiwangmoments_checked=0x7f0200f5;
		public static final int skyblue_logo_line=0x7f0200f6;
		public static final int skyblue_logo_line_checked=0x7f0200f7;
		public static final int skyblue_logo_linkedin=0x7f0200f8;
		public static final int skyblue_logo_linkedin_checked=0x7f0200f9;
		public static final int skyblue_logo_mingdao=0x7f0200fa;
		public static final int skyblue_logo_mingdao_checked=0x7f0200fb;
		public static final int skyblue_logo_neteasemicroblog=0x7f0200fc;
		public static final int skyblue_logo_neteasemicroblog_checked=0x7f0200fd;
		public static final int skyblue_logo_pinterest=0x7f0200fe;
		public static final int skyblue_logo_pinterest_checked=0x7f0200ff;
		public static final int skyblue_logo_pocket=0x7f020100;
		public static final int skyblue_logo_pocket_checked=0x7f020101;
		public static final int skyblue_logo_qq=0x7f020102;
		public static final int skyblue_logo_qq_checked=0x7f020103;
		public static final int skyblue_logo_qzone=0x7f020104;
		public static final int skyblue_logo_qzone_checked=0x7f020105;
		public static final int skyblue_logo_renren=0x7f020106;
		public static final int skyblue_logo_renren_checked=0x7f020107;
		public static final int skyblue_logo_shortmessage=0x7f020108;
		public static final int skyblue_logo_shortmessage_checked=0x7f020109;
		public static final int skyblue_logo_sinaweibo=0x7f02010a;
		public static final int skyblue_logo_sinaweibo_checked=0x7f02010b;
		public static final int skyblue_logo_sohumicroblog=0x7f02010c;
		public static final int skyblue_logo_sohumicroblog_checked=0x7f02010d;
		public static final int skyblue_logo_sohusuishenkan=0x7f02010e;
		public static final int skyblue_logo_sohusuishenkan_checked=0x7f02010f;
		public static final int skyblue_logo_tencentweibo=0x7f020110;
		public static final int skyblue_logo_tencentweibo_checked=0x7f020111;
		public static final int skyblue_logo_tumblr=0x7f020112;
		public static final int skyblue_logo_tumblr_checked=0x7f020113;
		public static final int skyblue_logo_twitter=0x7f020114;
		public static final int skyblue_logo_twitter_checked=0x7f020115;
		public static final int skyblue_logo_vkontakte=0x7f020116;
		public static final int skyblue_logo_vkontakte_checked=0x7f020117;
		public static final int skyblue_logo_wechat=0x7f020118;
		public static final int skyblue_logo_wechat_checked=0x7f020119;
		public static final int skyblue_logo_wechatfavorite=0x7f02011a;
		public static final int skyblue_logo_wechatfavorite_checked=0x7f02011b;
		public static final int skyblue_logo_wechatmoments=0x7f02011c;
		public static final int skyblue_logo_wechatmoments_checked=0x7f02011d;
		public static final int skyblue_logo_whatsapp=0x7f02011e;
		public static final int skyblue_logo_whatsapp_checked=0x7f02011f;
		public static final int skyblue_logo_yixin=0x7f020120;
		public static final int skyblue_logo_yixin_checked=0x7f020121;
		public static final int skyblue_logo_yixinmoments=0x7f020122;
		public static final int skyblue_logo_yixinmoments_checked=0x7f020123;
		public static final int skyblue_logo_youdao=0x7f020124;
		public static final int skyblue_logo_youdao_checked=0x7f020125;
		public static final int skyblue_platform_checked=0x7f020126;
		public static final int skyblue_platform_checked_disabled=0x7f020127;
		public static final int skyblue_platform_list_item=0x7f020128;
		public static final int skyblue_platform_list_item_selected=0x7f020129;
		public static final int skyblue_platform_list_selector=0x7f02012a;
		public static final int ssdk_auth_title_back=0x7f02012b;
		public static final int ssdk_back_arr=0x7f02012c;
		public static final int ssdk_logo=0x7f02012d;
		public static final int ssdk_oks_ptr_ptr=0x7f02012e;
		public static final int ssdk_oks_shake_to_share_back=0x7f02012f;
		public static final int ssdk_oks_yaoyiyao=0x7f020130;
		public static final int ssdk_title_div=0x7f020131;
		public static final int star_off=0x7f020132;
		public static final int star_on=0x7f020133;
		public static final int teacherdetail_comment_k=0x7f020134;
		public static final int teacherdetail_hongc=0x7f020135;
		public static final int teacherdetail_lanc=0x7f020136;
		public static final int teacherdetail_lvc=0x7f020137;
		public static final int teacherdetail_order=0x7f020138;
		public static final int teacherdetail_phone=0x7f020139;
		public static final int teacherlist_itembg=0x7f02013a;
		public static final int teacherlist_shaixuan=0x7f02013b;
		public static final int teacherlist_yirenzheng=0x7f02013c;
		public static final int teachetlist_k=0x7f02013d;
		public static final int timeline_circle=0x7f02013e;
		public static final int timeline_green=0x7f02013f;
		public static final int timeline_line=0x7f020140;
		public static final int title_back=0x7f020141;
		public static final int title_shadow=0x7f020142;
		public static final int togglebutton_payment_couponbg=0x7f020143;
		public static final int togglebutton_payment_couponbg_off=0x7f020144;
		public static final int togglebutton_payment_couponbg_on=0x7f020145;
		public static final int touming=0x7f020146;
		public static final int up=0x7f020147;
		public static final int welcome=0x7f020148;
		public static final int wrong=0x7f020149;
		public static final int wty_aboutus=0x7f02014a;
		public static final int wty_authentication_photo_n=0x7f02014b;
		public static final int wty_authentication_photo_p=0x7f02014c;
		public static final int wty_evaluate_downbg=0x7f02014d;
		public static final int wty_evaluate_ok=0x7f02014e;
		public static final int wty_evaluate_upbg=0x7f02014f;
		public static final int wty_guide1=0x7f020150;
		public static final int wty_guide2=0x7f020151;
		public static final int wty_guide3=0x7f020152;
		public static final int wty_guide4=0x7f020153;
		public static final int wty_lunbotu=0x7f020154;
		public static final int wty_myappointment_cancelorder=0x7f020155;
		public static final int wty_myappointment_confirmedorder=0x7f020156;
		public static final int wty_myappointment_delete=0x7f020157;
		public static final int wty_myappointment_payment=0x7f020158;
		public static final int wty_myappointment_payment_c=0x7f020159;
		public static final int wty_myappointment_taught=0x7f02015a;
		public static final int wty_myappointment_taught_grey=0x7f02015b;
		public static final int wty_myevaluate=0x7f02015c;
		public static final int wty_myinfo=0x7f02015d;
		public static final int wty_myorder_cancalpay=0x7f02015e;
		public static final int wty_myorder_cancelorder=0x7f02015f;
		public static final int wty_myorder_confirmedorder=0x7f020160;
		public static final int wty_myorder_confirmpay=0x7f020161;
		public static final int wty_myorder_goevaluate=0x7f020162;
		public static final int wty_myorder_gosubscribe=0x7f020163;
		public static final int wty_myorder_radiogroupbg=0x7f020164;
		public static final int wty_myorder_rgb_line=0x7f020165;
		public static final int wty_payment_gopay=0x7f020166;
		public static final int wty_radiobutton_search_bg_n=0x7f020167;
		public static final int wty_radiobutton_search_bg_p=0x7f020168;
		public static final int wty_renzhenglogo=0x7f020169;
		public static final int wty_search_bg=0x7f02016a;
		public static final int wty_updatehead=0x7f02016b;
		public static final int wty_welcome=0x7f02016c;
		public static final int xin_off=0x7f02016d;
		public static final int xin_on=0x7f02016e;
	}
	public static final class id {
		public static final int action_settings=0x7f0601cd;

		public static final int actionbarLayout=0x7f06016e;

		public static final int atDescTextView=0x7f06017a;

		public static final int atLayout=0x7f060175;

		public static final int atTextView=0x7f060179;

		public static final int backImageView=0x7f06017d;

		public static final int banner1_button1=0x7f060018;

		public static final int banner1_button2=0x7f060019;

		public static final int banner1_button3=0x7f06001a;

		public static final int banner1_button4=0x7f06001b;

		public static final int banner1_button5=0x7f06001c;

		public static final int banner1_title=0x7f060015;

		public static final int banner1_title_back=0x7f060014;

		public static final int banner2_title=0x7f06001e;

		public static final int banner2_title_back=0x7f06001d;

		public static final int banner_one_img=0x7f060017;

		public static final int banner_two_img=0x7f06001f;

		public static final int banner_webView=0x7f060025;

		public static final int both=0x7f060003;

		public static final int btn_apply_cancel=0x7f060138;

		public static final int btn_apply_sure=0x7f060139;

		public static final int btn_applyclass_submit_success=0x7f060137;

		public static final int btn_callservicetel=0x7f060140;

		public static final int btn_cancel=0x7f0601c9;

		public static final int btn_freeclass=0x7f06003d;

		public static final int btn_myclass_cancel_back=0x7f06013a;

		public static final int btn_myclass_cancel_sure=0x7f06013b;

		public static final int btn_myreq_cancel_back=0x7f06013c;

		public static final int btn_myreq_cancel_sure=0x7f06013d;

		public static final int btn_onekeyfindteacher=0x7f06003c;

		public static final int btn_pick_photo=0x7f0601c8;

		public static final int btn_submit_success=0x7f060141;

		public static final int btn_submitrequirement=0x7f06013f;

		public static final int btn_take_photo=0x7f0601c7;

		public static final int button_completedlist_gosubscribe=0x7f0601b1;

		public static final int button_confirmedlist_confirmedorder=0x7f0601b2;

		public static final int button_evaluatelist_goevaluate=0x7f0601b3;

		public static final int button_evalute_ok=0x7f060199;

		public static final int button_myorder_paymentlist_cancel=0x7f0601b5;

		public static final int button_myorder_paymentlist_confirm=0x7f0601b6;

		public static final int button_payment_gopay=0x7f0601a4;

		public static final int button_pop_default_address=0x7f060166;

		public static final int button_pop_new_address=0x7f060167;

		public static final int checkbox_login_knowpw=0x7f060042;

		public static final int checkbox_register_fuwu=0x7f060076;

		public static final int checkbox_xin=0x7f060087;

		public static final int checkedImageView=0x7f060182;

		public static final int closeImageView=0x7f060172;

		public static final int comfragment_edittext_company=0x7f060129;

		public static final int comfragment_edittext_companyaddress=0x7f06012a;

		public static final int comfragment_edittext_major=0x7f06012b;

		public static final int disabled=0x7f060004;

		public static final int divider=0x7f060173;

		public static final int edittext_authentication_idcard=0x7f06018c;

		public static final int edittext_authentication_name=0x7f06018b;

		public static final int edittext_dialog_newaddress=0x7f0601af;

		public static final int edittext_evaluate_body=0x7f060197;

		public static final int edittext_forgetpw_code=0x7f060032;

		public static final int edittext_forgetpw_phone=0x7f060031;

		public static final int edittext_login_password=0x7f060040;

		public static final int edittext_login_phone=0x7f06003f;

		public static final int edittext_personaldata_familyadd=0x7f0600f5;

		public static final int edittext_personaldata_name=0x7f0600ec;

		public static final int edittext_personaldata_nickname=0x7f0600e6;

		public static final int edittext_register_code=0x7f060074;

		public static final int edittext_register_name=0x7f06006b;

		public static final int edittext_register_password=0x7f060072;

		public static final int edittext_register_phone=0x7f060071;

		public static final int edittext_register_spassword=0x7f060073;

		public static final int edittext_search=0x7f0601aa;

		public static final int edittext_supdatepsw_new=0x7f060081;

		public static final int edittext_supdatepsw_verify=0x7f060082;

		public static final int et_apply_class=0x7f060011;

		public static final int et_apply_name=0x7f06000f;

		public static final int et_myfeedback=0x7f06002d;

		public static final int et_myfeedback_phone=0x7f06002e;

		public static final int et_myrequirement=0x7f06013e;

		public static final int fl_inner=0x7f060169;

		public static final int flip=0x7f06000a;

		public static final int gridView=0x7f06017f;

		public static final int gridview=0x7f060000;

		public static final int hScrollView=0x7f060177;

		public static final int id_title=0x7f060184;

		public static final int image=0x7f06015f;

		public static final int imageRemoveBtn=0x7f06017c;

		public static final int imageView=0x7f06017b;

		public static final int imagesLinearLayout=0x7f060178;

		public static final int imageview_aboutus_back=0x7f0600a8;

		public static final int imageview_authentication_back=0x7f060188;

		public static final int imageview_authentication_confirm=0x7f06018a;

		public static final int imageview_authentication_idcard_n=0x7f06018e;

		public static final int imageview_authentication_idcard_p=0x7f06018d;

		public static final int imageview_back=0x7f060030;

		public static final int imageview_banner_back=0x7f060021;

		public static final int imageview_birthday_back=0x7f0600a9;

		public static final int imageview_birthday_commit=0x7f0600aa;

		public static final int imageview_coupon_back=0x7f0600ae;

		public static final int imageview_evaluate_back=0x7f060190;

		public static final int imageview_experienceclass_back=0x7f060026;

		public static final int imageview_home_chu=0x7f060039;

		public static final int imageview_home_gao=0x7f06003a;

		public static final int imageview_home_my=0x7f06003e;

		public static final int imageview_home_xiao=0x7f060038;

		public static final int imageview_home_xing=0x7f06003b;

		public static final int imageview_immediate=0x7f0601ca;

		public static final int imageview_moresetting_back=0x7f0600a2;

		public static final int imageview_myclass_back=0x7f060045;

		public static final int imageview_mycollections_back=0x7f0600b2;

		public static final int imageview_myincome_back=0x7f0600b4;

		public static final int imageview_myorder_back=0x7f06019a;

		public static final int imageview_myrequirement_back=0x7f06004d;

		public static final int imageview_payment_back=0x7f06019d;

		public static final int imageview_pc_headphone=0x7f0600bc;

		public static final int imageview_personalcenter_back=0x7f0600b8;

		public static final int imageview_personalcentre_aboutus_after=0x7f0600dc;

		public static final int imageview_personalcentre_aboutus_before=0x7f0600db;

		public static final int imageview_personalcentre_call=0x7f0600b9;

		public static final int imageview_personalcentre_checkandupdate_after=0x7f0600d3;

		public static final int imageview_personalcentre_checkandupdate_before=0x7f0600d2;

		public static final int imageview_personalcentre_clearcache_after=0x7f0600d6;

		public static final int imageview_personalcentre_clearcache_before=0x7f0600d5;

		public static final int imageview_personalcentre_coupon_after=0x7f0600ca;

		public static final int imageview_personalcentre_coupon_before=0x7f0600c9;

		public static final int imageview_personalcentre_feedback_after=0x7f0600d9;

		public static final int imageview_personalcentre_feedback_before=0x7f0600d8;

		public static final int imageview_personalcentre_info_before=0x7f06011b;

		public static final int imageview_personalcentre_invitefriend_after=0x7f0600d0;

		public static final int imageview_personalcentre_invitefriend_before=0x7f0600cf;

		public static final int imageview_personalcentre_myclass_after=0x7f0600c7;

		public static final int imageview_personalcentre_myclass_before=0x7f0600c6;

		public static final int imageview_personalcentre_mycollections_after=0x7f0600cd;

		public static final int imageview_personalcentre_mycollections_before=0x7f0600cc;

		public static final int imageview_personalcentre_myevaluate_before=0x7f060118;

		public static final int imageview_personalcentre_myorder_after=0x7f0600c1;

		public static final int imageview_personalcentre_myorder_before=0x7f0600c0;

		public static final int imageview_personalcentre_myrequirement_after=0x7f0600c4;

		public static final int imageview_personalcentre_myrequirement_before=0x7f0600c3;

		public static final int imageview_personaldata_back=0x7f0600de;

		public static final int imageview_personaldata_commit=0x7f0600df;

		public static final int imageview_personaldata_head=0x7f0600e3;

		public static final int imageview_personaldata_headbg=0x7f0600e2;

		public static final int imageview_rili_lift=0x7f060185;

		public static final int imageview_rili_right=0x7f060187;

		public static final int imageview_search=0x7f0601ab;

		public static final int imageview_supdatepsw_back=0x7f0600f8;

		public static final int imageview_supdatepsw_commit=0x7f060080;

		public static final int imageview_taughtlist_item_head=0x7f0601b7;

		public static final int imageview_taughtlist_item_headsrc=0x7f0601b8;

		public static final int imageview_taughtlist_item_mark=0x7f0601b9;

		public static final int imageview_teachercomment_head=0x7f060097;

		public static final int imageview_teachercomment_headsrc=0x7f060098;

		public static final int imageview_teachercomment_item_commenthead=0x7f060153;

		public static final int imageview_teacherdetail_commenthead=0x7f060091;

		public static final int imageview_teacherdetail_head=0x7f060084;

		public static final int imageview_teacherdetail_headsrc=0x7f060085;

		public static final int imageview_teacherlist_itemT_head=0x7f06005f;

		public static final int imageview_teacherlist_itemT_headsrc=0x7f060060;

		public static final int imageview_teacherlist_item_head=0x7f06005a;

		public static final int imageview_teacherlist_item_headsrc=0x7f06005b;

		public static final int imageview_teacherlist_shaixuan=0x7f0600a1;

		public static final int imageview_tedit_pdback=0x7f0600fe;

		public static final int imageview_tedit_pdcommit=0x7f0600ff;

		public static final int imageview_tedit_price=0x7f060135;

		public static final int imageview_title_back=0x7f060183;

		public static final int imageview_tpc_head=0x7f060112;

		public static final int imageview_tpc_headbg=0x7f060111;

		public static final int imageview_tpc_yirenzheng=0x7f060114;

		public static final int imageview_tpersonalcenter_back=0x7f06010d;

		public static final int imageview_tpersonalcentre_call=0x7f06010e;

		public static final int imageview_tpersonalcentre_myorder_before=0x7f06011e;

		public static final int img_apply_back=0x7f06000c;

		public static final int img_experienceclass_cancel_back=0x7f060047;

		public static final int img_experienceclass_detail_back=0x7f060028;

		public static final int img_experienceclass_detail_banner=0x7f060029;

		public static final int include=0x7f0601b0;

		public static final int item_payent_coupon_bg=0x7f0601c0;

		public static final int layout_1=0x7f06015e;

		public static final int layout_payment_bottomlayout=0x7f0601a3;

		public static final int linearlayout_home_search=0x7f060035;

		public static final int linearlayout_register_area=0x7f06006f;

		public static final int linearlayout_register_city=0x7f06006d;

		public static final int linearlayout_teachercomment_phone=0x7f060096;

		public static final int linearlayout_teacherdetail_edit=0x7f0600fc;

		public static final int linearlayout_teacherdetail_phone=0x7f060083;

		public static final int linearlayout_teacherlist_search=0x7f06007a;

		public static final int listview__teachercomment=0x7f06009f;

		public static final int listview_collectlist=0x7f0600b3;

		public static final int listview_coupon=0x7f0600b1;

		public static final int listview_item=0x7f060152;

		public static final int listview_orderlist=0x7f0601c5;

		public static final int listview_payment_coupon=0x7f0601a9;

		public static final int listview_pop_class=0x7f060131;

		public static final int listview_pop_course=0x7f060132;

		public static final int listview_pop_price=0x7f060133;

		public static final int listview_price=0x7f06010b;

		public static final int listview_teacherlist=0x7f0600a0;

		public static final int ll_aboutus=0x7f0600a7;

		public static final int ll_alterpsw=0x7f0600a6;

		public static final int ll_checkversion=0x7f0600a3;

		public static final int ll_clearcache=0x7f0600a4;

		public static final int ll_cnum=0x7f0600af;

		public static final int ll_comment=0x7f0600a5;

		public static final int ll_money=0x7f060123;

		public static final int ll_numandsta=0x7f060125;

		public static final int ll_personalcentre_logoff=0x7f0600dd;

		public static final int ll_tedit_fragment=0x7f060107;

		public static final int ll_tedit_main=0x7f0600fd;

		public static final int logoImageView=0x7f060180;

		public static final int lv_experienceclass=0x7f060027;

		public static final int lv_myclass=0x7f060046;

		public static final int lv_myrequirement=0x7f06004e;

		public static final int lv_timeline_list=0x7f06004b;

		public static final int mainRelLayout=0x7f06016f;

		public static final int manualOnly=0x7f060005;

		public static final int myfeedback_submit=0x7f06002f;

		public static final int myorder_fragment=0x7f06019c;

		public static final int myradiogroup_order_class=0x7f060055;

		public static final int myradiogroup_screen_class=0x7f06007d;

		public static final int myreq_btn=0x7f06004c;

		public static final int myreq_detail_req=0x7f060049;

		public static final int myreq_detail_time=0x7f06004a;

		public static final int myrili_mytimetable=0x7f060050;

		public static final int myrili_mytimetablechange=0x7f060052;

		public static final int myrili_order=0x7f060056;

		public static final int myrili_ordersure=0x7f060069;

		public static final int nameTextView=0x7f060181;

		public static final int okImageView=0x7f06017e;

		public static final int pay_text=0x7f0601cc;

		public static final int payresult_back=0x7f0601cb;

		public static final int pop_layout=0x7f0601c6;

		public static final int progressBar1=0x7f060168;

		public static final int pullDownFromTop=0x7f060006;

		public static final int pullFromEnd=0x7f060007;

		public static final int pullFromStart=0x7f060008;

		public static final int pullUpFromBottom=0x7f060009;

		public static final int pull_to_refresh_image=0x7f06016a;

		public static final int pull_to_refresh_progress=0x7f06016b;

		public static final int pull_to_refresh_sub_text=0x7f06016d;

		public static final int pull_to_refresh_text=0x7f06016c;

		public static final int radiobutton_company=0x7f060106;

		public static final int radiobutton_coupon=0x7f0601bf;

		public static final int radiobutton_man=0x7f060102;

		public static final int radiobutton_payment_alpay=0x7f0601a0;

		public static final int radiobutton_payment_offline=0x7f0601a2;

		public static final int radiobutton_payment_unionpay=0x7f0601a1;

		public static final int radiobutton_payment_wechat=0x7f06019f;

		public static final int radiobutton_student=0x7f060105;

		public static final int radiobutton_woman=0x7f060103;

		public static final int radiogroup_evaluate=0x7f060198;

		public static final int radiogroup_home_tag=0x7f060037;

		public static final int radiogroup_identity=0x7f060104;

		public static final int radiogroup_order=0x7f06019b;

		public static final int radiogroup_order_gride=0x7f060054;

		public static final int radiogroup_payment=0x7f06019e;

		public static final int radiogroup_register_people=0x7f060078;

		public static final int radiogroup_register_sex=0x7f06006c;

		public static final int radiogroup_screen_gride=0x7f06007c;

		public static final int radiogroup_screen_money=0x7f06007e;

		public static final int radiogroup_screen_sex=0x7f06007b;

		public static final int radiogroup_seatch_down=0x7f0601ae;

		public static final int radiogroup_seatch_in=0x7f0601ad;

		public static final int radiogroup_seatch_up=0x7f0601ac;

		public static final int radiogroup_sex=0x7f060101;

		public static final int ratingbar_evaluate_1=0x7f060191;

		public static final int ratingbar_evaluate_2=0x7f060193;

		public static final int ratingbar_evaluate_3=0x7f060195;

		public static final int ratingbar_teachercomment_star=0x7f06009a;

		public static final int ratingbar_teacherdetail_star=0x7f060088;

		public static final int ratingbar_teacherlist_item_star=0x7f060157;

		public static final int relative=0x7f060162;

		public static final int relative_coupon=0x7f060122;

		public static final int relative_pc_aboutus=0x7f0600da;

		public static final int relative_pc_checkandupdate=0x7f0600d1;

		public static final int relative_pc_clearcache=0x7f0600d4;

		public static final int relative_pc_coupon=0x7f0600c8;

		public static final int relative_pc_feedback=0x7f0600d7;

		public static final int relative_pc_invitefriend=0x7f0600ce;

		public static final int relative_pc_myclass=0x7f0600c5;

		public static final int relative_pc_mycollections=0x7f0600cb;

		public static final int relative_pc_myorder=0x7f0600bf;

		public static final int relative_pc_myrequirement=0x7f0600c2;

		public static final int relative_pc_personaldata=0x7f0600ba;

		public static final int relative_personaldata=0x7f0600e1;

		public static final int relative_personaldata_alterpsw=0x7f0600f6;

		public static final int relative_personaldata_birthday=0x7f0600f0;

		public static final int relative_personaldata_familyadd=0x7f0600f3;

		public static final int relative_personaldata_name=0x7f0600ea;

		public static final int relative_personaldata_nickname=0x7f0600e4;

		public static final int relative_personaldata_phonenumber=0x7f0600e7;

		public static final int relative_personaldata_sex=0x7f0600ed;

		public static final int relative_tedit_addpricetable=0x7f06010c;

		public static final int relative_tpc_authentication=0x7f06011d;

		public static final int relative_tpc_feedback=0x7f060120;

		public static final int relative_tpc_moresetting=0x7f06011f;

		public static final int relative_tpc_myappointment=0x7f060116;

		public static final int relative_tpc_mycoursetable=0x7f06011c;

		public static final int relative_tpc_myevaluate=0x7f060117;

		public static final int relative_tpc_myincome=0x7f060119;

		public static final int relative_tpc_myinfo=0x7f06011a;

		public static final int relative_tpc_personaldata=0x7f06010f;

		public static final int relative_tpc_personaldata2=0x7f060110;

		public static final int rl_order_select_address=0x7f060057;

		public static final int rl_pc_headbg=0x7f0600bb;

		public static final int rotate=0x7f06000b;

		public static final int scrollview=0x7f060002;

		public static final int spinner_day=0x7f0600ad;

		public static final int spinner_month=0x7f0600ac;

		public static final int spinner_year=0x7f0600ab;

		public static final int stufragment_edittext_grade=0x7f06012d;

		public static final int stufragment_edittext_school=0x7f06012c;

		public static final int stufragment_edtitext_major=0x7f06012e;

		public static final int supdatepsw_edittext_new=0x7f0600fa;

		public static final int supdatepsw_edittext_primary=0x7f0600f9;

		public static final int supdatepsw_edittext_verify=0x7f0600fb;

		public static final int tedit_edittext_honor=0x7f06010a;

		public static final int tedit_edittext_introduce=0x7f060109;

		public static final int tedit_edittext_jianyuziping=0x7f060108;

		public static final int tedit_edittext_name=0x7f060100;

		public static final int textCounterTextView=0x7f060176;

		public static final int textEditText=0x7f060174;

		public static final int textview_advertising=0x7f06018f;

		public static final int textview_coupon=0x7f0601a6;

		public static final int textview_coupon_explain=0x7f0601a8;

		public static final int textview_couponnumber=0x7f0600b0;

		public static final int textview_cp_date=0x7f060128;

		public static final int textview_cp_money=0x7f060124;

		public static final int textview_cp_number=0x7f060126;

		public static final int textview_cp_state=0x7f060127;

		public static final int textview_evaluate_1=0x7f060192;

		public static final int textview_evaluate_2=0x7f060194;

		public static final int textview_evaluate_3=0x7f060196;

		public static final int textview_forgetpw_commit=0x7f060034;

		public static final int textview_forgetpw_getcode=0x7f060033;

		public static final int textview_item=0x7f06015c;

		public static final int textview_item_payment_date=0x7f0601c4;

		public static final int textview_item_payment_money=0x7f0601c1;

		public static final int textview_item_payment_number=0x7f0601c2;

		public static final int textview_item_payment_state=0x7f0601c3;

		public static final int textview_login_forgetpw=0x7f060041;

		public static final int textview_login_login=0x7f060044;

		public static final int textview_login_register=0x7f060043;

		public static final int textview_myincome_lstmth=0x7f0600b5;

		public static final int textview_myincome_now=0x7f0600b6;

		public static final int textview_mytimetable_change=0x7f06004f;

		public static final int textview_mytimetablechange_sure=0x7f060051;

		public static final int textview_order_address=0x7f060058;

		public static final int textview_order_money=0x7f060053;

		public static final int textview_order_order=0x7f060059;

		public static final int textview_ordersure_address=0x7f060068;

		public static final int textview_ordersure_class=0x7f060062;

		public static final int textview_ordersure_money=0x7f060065;

		public static final int textview_ordersure_myaddress=0x7f06005e;

		public static final int textview_ordersure_myname=0x7f06005c;

		public static final int textview_ordersure_myphone=0x7f06005d;

		public static final int textview_ordersure_name=0x7f060061;

		public static final int textview_ordersure_ordersure=0x7f06006a;

		public static final int textview_ordersure_paymenttype=0x7f060066;

		public static final int textview_ordersure_time=0x7f060064;

		public static final int textview_ordersure_type=0x7f060063;

		public static final int textview_ordersure_week=0x7f060067;

		public static final int textview_payment_price=0x7f0601a5;

		public static final int textview_personalcentre_name=0x7f0600bd;

		public static final int textview_personalcentre_phone=0x7f0600be;

		public static final int textview_personaldata_birthday=0x7f0600f2;

		public static final int textview_personaldata_commit=0x7f0600e0;

		public static final int textview_personaldata_phonenumber=0x7f0600e9;

		public static final int textview_personaldata_sex=0x7f0600ef;

		public static final int textview_pop_listitem=0x7f060136;

		public static final int textview_register_area=0x7f060070;

		public static final int textview_register_city=0x7f06006e;

		public static final int textview_register_getcode=0x7f060075;

		public static final int textview_register_register=0x7f060079;

		public static final int textview_rili_week=0x7f060186;

		public static final int textview_screen_screen=0x7f06007f;

		public static final int textview_taughtlist_item_course=0x7f0601bd;

		public static final int textview_taughtlist_item_name=0x7f0601bc;

		public static final int textview_taughtlist_item_orderid=0x7f0601bb;

		public static final int textview_taughtlist_item_price=0x7f0601ba;

		public static final int textview_taughtlist_item_time=0x7f0601be;

		public static final int textview_teachercomment_item_content=0x7f060155;

		public static final int textview_teachercomment_item_date=0x7f060093;

		public static final int textview_teachercomment_item_name=0x7f060154;

		public static final int textview_teachercomment_jxtd=0x7f06009d;

		public static final int textview_teachercomment_jxzl=0x7f06009c;

		public static final int textview_teachercomment_name=0x7f060099;

		public static final int textview_teachercomment_school=0x7f06009b;

		public static final int textview_teachercomment_xysd=0x7f06009e;

		public static final int textview_teacherdetail_comment=0x7f060094;

		public static final int textview_teacherdetail_commentmore=0x7f060090;

		public static final int textview_teacherdetail_commentname=0x7f060092;

		public static final int textview_teacherdetail_commentnum=0x7f06008f;

		public static final int textview_teacherdetail_goalintroduce=0x7f06008e;

		public static final int textview_teacherdetail_jxtd=0x7f06008b;

		public static final int textview_teacherdetail_jxzl=0x7f06008a;

		public static final int textview_teacherdetail_name=0x7f060086;

		public static final int textview_teacherdetail_order=0x7f060095;

		public static final int textview_teacherdetail_school=0x7f060089;

		public static final int textview_teacherdetail_teacherintroduce=0x7f06008d;

		public static final int textview_teacherdetail_xysd=0x7f06008c;

		public static final int textview_teacherlist_item_class=0x7f06015a;

		public static final int textview_teacherlist_item_content=0x7f06015b;

		public static final int textview_teacherlist_item_money=0x7f060159;

		public static final int textview_teacherlist_item_name=0x7f060156;

		public static final int textview_teacherlist_item_school=0x7f060158;

		public static final int textview_tedit_cancel=0x7f06012f;

		public static final int textview_tedit_ok=0x7f060130;

		public static final int textview_tedit_price=0x7f060134;

		public static final int textview_title=0x7f060189;

		public static final int textview_tpc_name=0x7f060115;

		public static final int textview_tpersonalcentre_logoff=0x7f060121;

		public static final int textview_user_service_agreement=0x7f060077;

		public static final int timeline_content=0x7f060163;

		public static final int timeline_remark=0x7f060164;

		public static final int timeline_time=0x7f060165;

		public static final int title=0x7f060016;

		public static final int titleEditText=0x7f060171;

		public static final int titleLayout=0x7f060170;

		public static final int togglebutton_payment=0x7f0601a7;

		public static final int tv_altps=0x7f0600f7;

		public static final int tv_apply_notes=0x7f060012;

		public static final int tv_apply_submit=0x7f060013;

		public static final int tv_banner_refresh=0x7f060023;

		public static final int tv_banner_title=0x7f060022;

		public static final int tv_bir=0x7f0600f1;

		public static final int tv_experienceclass_detail_apply=0x7f06002c;

		public static final int tv_experienceclass_detail_cancel=0x7f060048;

		public static final int tv_experienceclass_detail_coachIntroducation=0x7f06002b;

		public static final int tv_experienceclass_detail_coachname=0x7f06002a;

		public static final int tv_experienceclass_detail_content=0x7f06000e;

		public static final int tv_experienceclass_detail_title=0x7f06000d;

		public static final int tv_experienceclass_detatent=0x7f060010;

		public static final int tv_experienceclass_grade=0x7f060143;

		public static final int tv_experienceclass_place=0x7f060145;

		public static final int tv_experienceclass_seemore=0x7f060148;

		public static final int tv_experienceclass_time=0x7f060144;

		public static final int tv_experienceclass_title=0x7f060142;

		public static final int tv_experienceclass_totalnum=0x7f060147;

		public static final int tv_experienceclass_willnum=0x7f060146;

		public static final int tv_fami=0x7f0600f4;

		public static final int tv_myclass_class=0x7f06014b;

		public static final int tv_myclass_name=0x7f06014a;

		public static final int tv_myclass_time=0x7f06014c;

		public static final int tv_myclass_title=0x7f060149;

		public static final int tv_myrequirement_message=0x7f060150;

		public static final int tv_myrequirement_seemore=0x7f06014d;

		public static final int tv_myrequirement_state=0x7f060151;

		public static final int tv_myrequirement_time=0x7f06014f;

		public static final int tv_myrequirement_title=0x7f06014e;

		public static final int tv_nk=0x7f0600e5;

		public static final int tv_nm=0x7f0600eb;

		public static final int tv_pn=0x7f0600e8;

		public static final int tv_sex=0x7f0600ee;

		public static final int txt_illu=0x7f0600b7;

		public static final int view_0=0x7f06015d;

		public static final int view_2=0x7f060160;

		public static final int view_4=0x7f060161;

		public static final int view_center=0x7f060113;

		public static final int view_line=0x7f0601b4;

		public static final int viewpager_home_tag=0x7f060036;

		public static final int web_progressbar=0x7f060024;

		public static final int web_title_layout=0x7f060020;

		public static final int webview=0x7f060001;
	}
	public static final class layout {
		public static final int activity_apply_experienceclass=0x7f030000;

		public static final int activity_banner_one=0x7f030001;

		public static final int activity_banner_two=0x7f030002;

		public static final int activity_banner_webview=0x7f030003;

		public static final int activity_experienceclass=0x7f030004;

		public static final int activity_experienceclass_detail=0x7f030005;

		public static final int activity_feedback=0x7f030006;

		public static final int activity_forgetpassword=0x7f030007;

		public static final int activity_home=0x7f030008;

		public static final int activity_login=0x7f030009;

		public static final int activity_myclass=0x7f03000a;

		public static final int activity_myclass_detail=0x7f03000b;

		public static final int activity_myrequirement_detail=0x7f03000c;

		public static final int activity_myrequirment=0x7f03000d;

		public static final int activity_mytimetable=0x7f03000e;

		public static final int activity_mytimetablechange=0x7f03000f;

		public static final int activity_order=0x7f030010;

		public static final int activity_orderdetail=0x7f030011;

		public static final int activity_ordersure=0x7f030012;

		public static final int activity_register=0x7f030013;

		public static final int activity_screen=0x7f030014;

		public static final int activity_supdatepsw=0x7f030015;

		public static final int activity_teacher_detail=0x7f030016;

		public static final int activity_teachercomment=0x7f030017;

		public static final int activity_teacherlist=0x7f030018;

		public static final int activity_welcome=0x7f030019;

		public static final int checkbox_radiobutton=0x7f03001a;

		public static final int cqs_acitivity_moresetting=0x7f03001b;

		public static final int cqs_activity_aboutus=0x7f03001c;

		public static final int cqs_activity_birthday=0x7f03001d;

		public static final int cqs_activity_coupon=0x7f03001e;

		public static final int cqs_activity_mycollections=0x7f03001f;

		public static final int cqs_activity_myincome=0x7f030020;

		public static final int cqs_activity_personalcentre=0x7f030021;

		public static final int cqs_activity_personaldata=0x7f030022;

		public static final int cqs_activity_supdatepsw=0x7f030023;

		public static final int cqs_activity_teacherdetail=0x7f030024;

		public static final int cqs_activity_tedit_personaldata=0x7f030025;

		public static final int cqs_activity_tpersonalcentre=0x7f030026;

		public static final int cqs_coupon_listitem=0x7f030027;

		public static final int cqs_fragment_teditcompany=0x7f030028;

		public static final int cqs_fragment_teditstudent=0x7f030029;

		public static final int cqs_popupwindow_layout=0x7f03002a;

		public static final int cqs_tedit_listitem=0x7f03002b;

		public static final int cqs_tedit_pop_listitem=0x7f03002c;

		public static final int dialog_applyclass_success=0x7f03002d;

		public static final int dialog_applyclass_tips=0x7f03002e;

		public static final int dialog_cancelclass=0x7f03002f;

		public static final int dialog_myrequirement=0x7f030030;

		public static final int dialog_onekeyfindteacher=0x7f030031;

		public static final int dialog_submitrequirement_success=0x7f030032;

		public static final int item_experienceclass=0x7f030033;

		public static final int item_myclass=0x7f030034;

		public static final int item_myrequirement=0x7f030035;

		public static final int item_register=0x7f030036;

		public static final int item_teachercomment=0x7f030037;

		public static final int item_teacherlist=0x7f030038;

		public static final int item_texiview=0x7f030039;

		public static final int myrequirement_detail_timeline=0x7f03003a;

		public static final int pop_window=0x7f03003b;

		public static final int progressbar=0x7f03003c;

		public static final int pull_to_refresh_header_horizontal=0x7f03003d;

		public static final int pull_to_refresh_header_vertical=0x7f03003e;

		public static final int skyblue_editpage=0x7f03003f;

		public static final int skyblue_editpage_at_layout=0x7f030040;

		public static final int skyblue_editpage_inc_image_layout=0x7f030041;

		public static final int skyblue_share_actionbar=0x7f030042;

		public static final int skyblue_share_platform_list=0x7f030043;

		public static final int skyblue_share_platform_list_item=0x7f030044;

		public static final int title=0x7f030045;

		public static final int view_rili_bottomclass=0x7f030046;

		public static final int view_rili_topchange=0x7f030047;

		public static final int wty_activity_authentication=0x7f030048;

		public static final int wty_activity_evaluate=0x7f030049;

		public static final int wty_activity_my_order=0x7f03004a;

		public static final int wty_activity_payment=0x7f03004b;

		public static final int wty_activity_search=0x7f03004c;

		public static final int wty_activity_userservice_agreement=0x7f03004d;

		public static final int wty_dialog_editaddress=0x7f03004e;

		public static final int wty_item_myorder_completedlist=0x7f03004f;

		public static final int wty_item_myorder_confirmedlist=0x7f030050;

		public static final int wty_item_myorder_evaluatelist=0x7f030051;

		public static final int wty_item_myorder_paymentlist=0x7f030052;

		public static final int wty_item_myorder_taughtlist=0x7f030053;

		public static final int wty_item_payment_availablecouponslist=0x7f030054;

		public static final int wty_listview_orderlist=0x7f030055;

		public static final int wty_select_pic_popup_window=0x7f030056;

		public static final int wty_viewlayout_guide=0x7f030057;

		public static final int wxpay_result=0x7f030058;
	}
	public static final class menu {
		public static final int main=0x7f0b0000;
	}
	public static final class string {

		public static final int aboutus_fir=0x7f070066;

		public static final int aboutus_sec=0x7f070067;

		public static final int aboutus_thr=0x7f070068;

		public static final int accountsillustration=0x7f070069;

		public static final int action_settings=0x7f07005d;

		public static final int app_name=0x7f07005c;

		public static final int app_tip=0x7f07006d;

		public static final int authentication_con=0x7f07006a;

		public static final int baidutieba=0x7f070052;

		public static final int baidutieba_client_inavailable=0x7f070024;

		public static final int bluetooth=0x7f070048;

		public static final int callphone=0x7f07005f;

		public static final int callphoneprompt=0x7f070060;

		public static final int cancel=0x7f070007;

		public static final int douban=0x7f070035;

		public static final int dropbox=0x7f07003f;

		public static final int email=0x7f070030;

		public static final int evernote=0x7f070037;

		public static final int facebook=0x7f07002c;

		public static final int facebookmessenger=0x7f070051;

		public static final int finish=0x7f070008;

		public static final int flickr=0x7f07003d;

		public static final int foursquare=0x7f07003a;

		public static final int getting_prepayid=0x7f07006e;

		public static final int google_plus_client_inavailable=0x7f07001b;

		public static final int googleplus=0x7f070039;

		public static final int hello_world=0x7f07005e;

		public static final int instagram=0x7f070041;

		public static final int instagram_client_inavailable=0x7f07001e;

		public static final int instapager_email_or_password_incorrect=0x7f070050;

		public static final int instapager_login_html=0x7f070006;

		public static final int instapaper=0x7f07004b;

		public static final int instapaper_email=0x7f07004c;

		public static final int instapaper_login=0x7f07004e;

		public static final int instapaper_logining=0x7f07004f;

		public static final int instapaper_pwd=0x7f07004d;

		public static final int kaixin=0x7f07002f;

		public static final int kakaostory=0x7f070046;

		public static final int kakaostory_client_inavailable=0x7f070022;

		public static final int kakaotalk=0x7f070045;

		public static final int kakaotalk_client_inavailable=0x7f070021;

		public static final int laiwang=0x7f070053;

		public static final int laiwang_client_inavailable=0x7f070025;

		public static final int laiwangmoments=0x7f070054;

		public static final int line=0x7f070047;

		public static final int line_client_inavailable=0x7f070020;

		public static final int linkedin=0x7f070038;

		public static final int list_friends=0x7f070010;

		public static final int mingdao=0x7f070044;

		public static final int mingdao_share_content=0x7f070058;

		public static final int multi_share=0x7f07000c;

		public static final int neteasemicroblog=0x7f070034;

		public static final int no=0x7f070064;

		public static final int pay_result_callback_msg=0x7f07006c;

		public static final int pay_result_tip=0x7f07006b;

		public static final int phonenumber=0x7f070065;

		public static final int pinterest=0x7f07003c;

		public static final int pinterest_client_inavailable=0x7f07001d;

		public static final int pocket=0x7f07004a;

		public static final int pull_to_refresh=0x7f070012;

		public static final int pull_to_refresh_from_bottom_pull_label=0x7f070003;

		public static final int pull_to_refresh_from_bottom_refreshing_label=0x7f070005;

		public static final int pull_to_refresh_from_bottom_release_label=0x7f070004;

		public static final int pull_to_refresh_pull_label=0x7f070000;

		public static final int pull_to_refresh_refreshing_label=0x7f070002;

		public static final int pull_to_refresh_release_label=0x7f070001;

		public static final int qq=0x7f07003b;

		public static final int qq_client_inavailable=0x7f07001c;

		public static final int qzone=0x7f070028;

		public static final int refreshing=0x7f070014;

		public static final int release_to_refresh=0x7f070013;

		public static final int renren=0x7f07002e;

		public static final int select_a_friend=0x7f070016;

		public static final int select_one_plat_at_least=0x7f07000f;

		public static final int shake2share=0x7f070015;

		public static final int share=0x7f07000b;

		public static final int share_canceled=0x7f07000e;

		public static final int share_completed=0x7f07000d;

		public static final int share_failed=0x7f070011;

		public static final int share_to=0x7f07000a;

		public static final int share_to_baidutieba=0x7f070055;

		public static final int share_to_mingdao=0x7f070059;

		public static final int share_to_qq=0x7f070057;

		public static final int share_to_qzone=0x7f070056;

		public static final int share_to_qzone_default=0x7f07005a;

		public static final int sharing=0x7f070009;

		public static final int shortmessage=0x7f070031;

		public static final int sinaweibo=0x7f070026;

		public static final int sohumicroblog=0x7f070032;

		public static final int sohusuishenkan=0x7f070033;

		public static final int submitrequirement=0x7f070061;

		public static final int tencentweibo=0x7f070027;

		public static final int timeline_tips=0x7f070062;

		public static final int tumblr=0x7f07003e;

		public static final int twitter=0x7f07002d;

		public static final int use_login_button=0x7f07005b;

		public static final int vkontakte=0x7f070040;

		public static final int website=0x7f070018;

		public static final int wechat=0x7f070029;

		public static final int wechat_client_inavailable=0x7f07001a;

		public static final int wechatfavorite=0x7f07002b;

		public static final int wechatmoments=0x7f07002a;

		public static final int weibo_oauth_regiseter=0x7f070017;

		public static final int weibo_upload_content=0x7f070019;

		public static final int whatsapp=0x7f070049;

		public static final int whatsapp_client_inavailable=0x7f070023;

		public static final int yes=0x7f070063;

		public static final int yixin=0x7f070042;

		public static final int yixin_client_inavailable=0x7f07001f;

		public static final int yixinmoments=0x7f070043;

		public static final int youdao=0x7f070036;
	}
	public static final class style {

		public static final int AppBaseTheme=0x7f0a0001;

		public static final int AppTheme=0x7f0a0002;

		public static final int NavPage=0x7f0a0000;

		public static final int listItemTextView=0x7f0a0004;

		public static final int roomMinRatingBar=0x7f0a0003;
	}
	public static final class styleable {
		/**
		Attributes that can be used with a PullToRefresh.
			<p>Includes the following attributes:</p>
			<table>
			<colgroup align="left" />
			<colgroup align="left" />
			<tr><th>Attribute</th><th>Description</th></tr>
			<tr><td><code>{@link #PullToRefresh_ptrAdapterViewBackground com.talleza.futoubang:ptrAdapterViewBackground}</code></td><td></td></tr>
			<tr><td><code>{@link #PullToRefresh_ptrAnimationStyle com.talleza.futoubang:ptrAnimationStyle}</code></td><td></td></tr>
			<tr><td><code>{@link #PullToRefresh_ptrDrawable com.talleza.futoubang:ptrDrawable}</code></td><td></td></tr>
			<tr><td><code>{@link #PullToRefresh_ptrDrawableBottom com.talleza.futoubang:ptrDrawableBottom}</code></td><td></td></tr>
			<tr><td><code>{@link #PullToRefresh_ptrDrawableEnd com.talleza.futoubang:ptrDrawableEnd}</code></td><td></td></tr>
			<tr><td><code>{@link #PullToRefresh_ptrDrawableStart com.talleza.futoubang:ptrDrawableStart}</code></td><td></td></tr>
			<tr><td><code>{@link #PullToRefresh_ptrDrawableTop com.talleza.futoubang:ptrDrawableTop}</code></td><td></td></tr>
			<tr><td><code>{@link #PullToRefresh_ptrHeaderBackground com.talleza.futoubang:ptrHeaderBackground}</code></td><td></td></tr>
			<tr><td><code>{@link #PullToRefresh_ptrHeaderSubTextColor com.talleza.futoubang:ptrHeaderSubTextColor}</code></td><td></td></tr>
			<tr><td><code>{@link #PullToRefresh_ptrHeaderTextAppearance com.talleza.futoubang:ptrHeaderTextAppearance}</code></td><td></td></tr>
			<tr><td><code>{@link #PullToRefresh_ptrHeaderTextColor com.talleza.futoubang:ptrHeaderTextColor}</code></td><td></td></tr>
			<tr><td><code>{@link #PullToRefresh_ptrListViewExtrasEnabled com.talleza.futoubang:ptrListViewExtrasEnabled}</code></td><td></td></tr>
			<tr><td><code>{@link #PullToRefresh_ptrMode com.talleza.futoubang:ptrMode}</code></td><td></td></tr>
			<tr><td><code>{@link #PullToRefresh_ptrOverScroll com.talleza.futoubang:ptrOverScroll}</code></td><td></td></tr>
			<tr><td><code>{@link #PullToRefresh_ptrRefreshableViewBackground com.talleza.futoubang:ptrRefreshableViewBackground}</code></td><td></td></tr>
			<tr><td><code>{@link #PullToRefresh_ptrRotateDrawableWhilePulling com.talleza.futoubang:ptrRotateDrawableWhilePulling}</code></td><td></td></tr>
			<tr><td><code>{@link #PullToRefresh_ptrScrollingWhileRefreshingEnabled com.talleza.futoubang:ptrScrollingWhileRefreshingEnabled}</code></td><td></td></tr>
			<tr><td><code>{@link #PullToRefresh_ptrShowIndicator com.talleza.futoubang:ptrShowIndicator}</code></td><td></td></tr>
			<tr><td><code>{@link #PullToRefresh_ptrSubHeaderTextAppearance com.talleza.futoubang:ptrSubHeaderTextAppearance}</code></td><td></td></tr>
			</table>
			@see #PullToRefresh_ptrAdapterViewBackground
			@see #PullToRefresh_ptrAnimationStyle
			@see #PullToRefresh_ptrDrawable
			@see #PullToRefresh_ptrDrawableBottom
			@see #PullToRefresh_ptrDrawableEnd
			@see #PullToRefresh_ptrDrawableStart
			@see #PullToRefresh_ptrDrawableTop
			@see #PullToRefresh_ptrHeaderBackground
			@see #PullToRefresh_ptrHeaderSubTextColor
			@see #PullToRefresh_ptrHeaderTextAppearance
			@see #PullToRefresh_ptrHeaderTextColor
			@see #PullToRefresh_ptrListViewExtrasEnabled
			@see #PullToRefresh_ptrMode
			@see #PullToRefresh_ptrOverScroll
			@see #PullToRefresh_ptrRefreshableViewBackground
			@see #PullToRefresh_ptrRotateDrawableWhilePulling
			@see #PullToRefresh_ptrScrollingWhileRefreshingEnabled
			@see #PullToRefresh_ptrShowIndicator
			@see #PullToRefresh_ptrSubHeaderTextAppearance
		 */
		public static final int[] PullToRefresh = {
			0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
			0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
			0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
			0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f,
			0x7f010010, 0x7f010011, 0x7f010012
		};

		/**
		 * <p>This symbol is the offset where the {@link com.talleza.futoubang.R.attr#ptrAdapterViewBackground}
		 * attribute's value can be found in the {@link #PullToRefresh} array.
		 * @attr name com.talleza.futoubang:ptrAdapterViewBackground
		 */
		public static final int PullToRefresh_ptrAdapterViewBackground=16;

		/**
		 * <p>This symbol is the offset where the {@link com.talleza.futoubang.R.attr#ptrAnimationStyle}
		 * attribute's value can be found in the {@link #PullToRefresh} array.
		 * @attr name com.talleza.futoubang:ptrAnimationStyle
		 */
		public static final int PullToRefresh_ptrAnimationStyle=12;

		/**
		 * <p>This symbol is the offset where the {@link com.talleza.futoubang.R.attr#ptrDrawable}
		 * attribute's value can be found in the {@link #PullToRefresh} array.
		 * @attr name com.talleza.futoubang:ptrDrawable
		 */
		public static final int PullToRefresh_ptrDrawable=6;

		/**
		 * <p>This symbol is the offset where the {@link com.talleza.futoubang.R.attr#ptrDrawableBottom}
		 * attribute's value can be found in the {@link #PullToRefresh} array.
		 * @attr name com.talleza.futoubang:ptrDrawableBottom
		 */
		public static final int PullToRefresh_ptrDrawableBottom=18;

		/**
		 * <p>This symbol is the offset where the {@link com.talleza.futoubang.R.attr#ptrDrawableEnd}
		 * attribute's value can be found in the {@link #PullToRefresh} array.
		 * @attr name com.talleza.futoubang:ptrDrawableEnd
		 */
		public static final int PullToRefresh_ptrDrawableEnd=8;

		/**
		 * <p>This symbol is the offset where the {@link com.talleza.futoubang.R.attr#ptrDrawableStart}
		 * attribute's value can be found in the {@link #PullToRefresh} array.
		 * @attr name com.talleza.futoubang:ptrDrawableStart
		 */
		public static final int PullToRefresh_ptrDrawableStart=7;

		/**
		 * <p>This symbol is the offset where the {@link com.talleza.futoubang.R.attr#ptrDrawableTop}
		 * attribute's value can be found in the {@link #PullToRefresh} array.
		 * @attr name com.talleza.futoubang:ptrDrawableTop
		 */
		public static final int PullToRefresh_ptrDrawableTop=17;

		/**
		 * <p>This symbol is the offset where the {@link com.talleza.futoubang.R.attr#ptrHeaderBackground}
		 * attribute's value can be found in the {@link #PullToRefresh} array.
		 * @attr name com.talleza.futoubang:ptrHeaderBackground
		 */
		public static final int PullToRefresh_ptrHeaderBackground=1;

		/**
		 * <p>This symbol is the offset where the {@link com.talleza.futoubang.R.attr#ptrHeaderSubTextColor}
		 * attribute's value can be found in the {@link #PullToRefresh} array.
		 * @attr name com.talleza.futoubang:ptrHeaderSubTextColor
		 */
		public static final int PullToRefresh_ptrHeaderSubTextColor=3;

		/**
		 * <p>This symbol is the offset where the {@link com.talleza.futoubang.R.attr#ptrHeaderTextAppearance}
		 * attribute's value can be found in the {@link #PullToRefresh} array.
		 * @attr name com.talleza.futoubang:ptrHeaderTextAppearance
		 */
		public static final int PullToRefresh_ptrHeaderTextAppearance=10;

		/**
		 * <p>This symbol is the offset where the {@link com.talleza.futoubang.R.attr#ptrHeaderTextColor}
		 * attribute's value can be found in the {@link #PullToRefresh} array.
		 * @attr name com.talleza.futoubang:ptrHeaderTextColor
		 */
		public static final int PullToRefresh_ptrHeaderTextColor=2;

		/**
		 * <p>This symbol is the offset where the {@link com.talleza.futoubang.R.attr#ptrListViewExtrasEnabled}
		 * attribute's value can be found in the {@link #PullToRefresh} array.
		 * @attr name com.talleza.futoubang:ptrListViewExtrasEnabled
		 */
		public static final int PullToRefresh_ptrListViewExtrasEnabled=14;

		/**
		 * <p>This symbol is the offset where the {@link com.talleza.futoubang.R.attr#ptrMode}
		 * attribute's value can be found in the {@link #PullToRefresh} array.
		 * @attr name com.talleza.futoubang:ptrMode
		 */
		public static final int PullToRefresh_ptrMode=4;

		/**
		 * <p>This symbol is the offset where the {@link com.talleza.futoubang.R.attr#ptrOverScroll}
		 * attribute's value can be found in the {@link #PullToRefresh} array.
		 * @attr name com.talleza.futoubang:ptrOverScroll
		 */
		public static final int PullToRefresh_ptrOverScroll=9;

		/**
		 * <p>This symbol is the offset where the {@link com.talleza.futoubang.R.attr#ptrRefreshableViewBackground}
		 * attribute's value can be found in the {@link #PullToRefresh} array.
		 * @attr name com.talleza.futoubang:ptrRefreshableViewBackground
		 */
		public static final int PullToRefresh_ptrRefreshableViewBackground=0;

		/**
		 * <p>This symbol is the offset where the {@link com.talleza.futoubang.R.attr#ptrRotateDrawableWhilePulling}
		 * attribute's value can be found in the {@link #PullToRefresh} array.
		 * @attr name com.talleza.futoubang:ptrRotateDrawableWhilePulling
		 */
		public static final int PullToRefresh_ptrRotateDrawableWhilePulling=15;

		/**
		 * <p>This symbol is the offset where the {@link com.talleza.futoubang.R.attr#ptrScrollingWhileRefreshingEnabled}
		 * attribute's value can be found in the {@link #PullToRefresh} array.
		 * @attr name com.talleza.futoubang:ptrScrollingWhileRefreshingEnabled
		 */
		public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled=13;

		/**
		 * <p>This symbol is the offset where the {@link com.talleza.futoubang.R.attr#ptrShowIndicator}
		 * attribute's value can be found in the {@link #PullToRefresh} array.
		 * @attr name com.talleza.futoubang:ptrShowIndicator
		 */
		public static final int PullToRefresh_ptrShowIndicator=5;

		/**
		 * <p>This symbol is the offset where the {@link com.talleza.futoubang.R.attr#ptrSubHeaderTextAppearance}
		 * attribute's value can be found in the {@link #PullToRefresh} array.
		 * @attr name com.talleza.futoubang:ptrSubHeaderTextAppearance
		 */
		public static final int PullToRefresh_ptrSubHeaderTextAppearance=11;

	}
}
