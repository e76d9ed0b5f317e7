package com.branovex.webfee;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static int egamewebfee_alipay_info=0x7f020000;
        public static int egamewebfee_alipay_infoicon=0x7f020001;
        public static int egamewebfee_back=0x7f020002;
        public static int egamewebfee_btn_green_selector=0x7f020003;
        public static int egamewebfee_btn_login_selector=0x7f020004;
        public static int egamewebfee_btn_reg_selector=0x7f020005;
        public static int egamewebfee_btn_yellow_selector=0x7f020006;
        public static int egamewebfee_but_normal=0x7f020007;
        public static int egamewebfee_but_select=0x7f020008;
        public static int egamewebfee_check_off=0x7f020009;
        public static int egamewebfee_check_on=0x7f02000a;
        public static int egamewebfee_close=0x7f02000b;
        public static int egamewebfee_forget_pwd=0x7f02000c;
        public static int egamewebfee_greenoff=0x7f02000d;
        public static int egamewebfee_greenon=0x7f02000e;
        public static int egamewebfee_input_bg=0x7f02000f;
        public static int egamewebfee_list=0x7f020010;
        public static int egamewebfee_list_selector=0x7f020011;
        public static int egamewebfee_listchufa=0x7f020012;
        public static int egamewebfee_listseled=0x7f020013;
        public static int egamewebfee_login_bg=0x7f020014;
        public static int egamewebfee_login_et_bg=0x7f020015;
        public static int egamewebfee_panl_bg=0x7f020016;
        public static int egamewebfee_radio_button=0x7f020017;
        public static int egamewebfee_reg_but_normal=0x7f020018;
        public static int egamewebfee_titlebar=0x7f020019;
        public static int egamewebfee_top=0x7f02001a;
        public static int egamewebfee_top_line=0x7f02001b;
        public static int egamewebfee_touming=0x7f02001c;
        public static int egamewebfee_weixuanzeanniu=0x7f02001d;
        public static int egamewebfee_xuanzeanniu=0x7f02001e;
        public static int egamewebfee_yellowoff=0x7f02001f;
        public static int egamewebfee_yellowon=0x7f020020;
    }
    public static final class id {
        public static int account=0x7f040026;
        public static int aidou_balance=0x7f040005;
        public static int aidou_confim=0x7f040006;
        public static int aidou_price=0x7f040004;
        public static int card_confim=0x7f040018;
        public static int card_fifty=0x7f040012;
        public static int card_five_hundred=0x7f040015;
        public static int card_hundred=0x7f040013;
        public static int card_number=0x7f040016;
        public static int card_pwd=0x7f040017;
        public static int card_ten=0x7f04000f;
        public static int card_thirty=0x7f040011;
        public static int card_three_hundred=0x7f040014;
        public static int card_twenty=0x7f040010;
        public static int charge_money=0x7f04000e;
        public static int egamewebfee_aidou=0x7f04001f;
        public static int egamewebfee_aidou_alipay=0x7f04000c;
        public static int egamewebfee_aidou_cm=0x7f040009;
        public static int egamewebfee_aidou_ct=0x7f04000a;
        public static int egamewebfee_aidou_cu=0x7f04000b;
        public static int egamewebfee_aidou_handpay=0x7f04000d;
        public static int egamewebfee_aidou_telfare=0x7f040008;
        public static int egamewebfee_alipay=0x7f04001d;
        public static int egamewebfee_body=0x7f040003;
        public static int egamewebfee_cancel=0x7f040020;
        public static int egamewebfee_card_cm=0x7f04001a;
        public static int egamewebfee_card_ct=0x7f04001b;
        public static int egamewebfee_card_cu=0x7f04001c;
        public static int egamewebfee_handpay=0x7f04001e;
        public static int egamewebfee_telfare=0x7f040019;
        public static int egamewebfee_top_back=0x7f040001;
        public static int egamewebfee_top_close=0x7f040002;
        public static int egamewebfee_top_no_text_title=0x7f040000;
        public static int forget_account=0x7f04002c;
        public static int forget_password=0x7f04002a;
        public static int forget_pwd_layout=0x7f04002b;
        public static int gender_group=0x7f040021;
        public static int get_cancel=0x7f04002e;
        public static int get_check_code=0x7f040031;
        public static int get_pwd=0x7f04002d;
        public static int login=0x7f040028;
        public static int login_layout=0x7f040025;
        public static int other_charge=0x7f040007;
        public static int password=0x7f040027;
        public static int progressbar=0x7f040033;
        public static int radio_boy=0x7f040023;
        public static int radio_gril=0x7f040022;
        public static int register=0x7f040029;
        public static int register_code=0x7f040032;
        public static int register_done=0x7f040024;
        public static int register_layout=0x7f04002f;
        public static int register_phone=0x7f040030;
    }
    public static final class layout {
        public static int egamewebfee=0x7f030000;
        public static int egamewebfee_aidoufee=0x7f030001;
        public static int egamewebfee_card=0x7f030002;
        public static int egamewebfee_charge_type=0x7f030003;
        public static int egamewebfee_common_user_register=0x7f030004;
        public static int egamewebfee_login=0x7f030005;
        public static int egamewebfee_progress=0x7f030006;
    }
}
