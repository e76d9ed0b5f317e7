/*
 * Builds a fee code and turns ints into uppercase hex text. getFeeCode passes seven parts to
 * String.format: the amount padded to two digits, the fixed string "11", the CP code, the service
 * code, a fixed channel string, and the caller's hex user id and order number. getDecToHexString
 * fits the output of DtoX to a fixed width, and DtoX gets each digit from chang.
 */
package com.branovex.webfee.common;

/**
 *十进制转十六进制
 *
 */
public class DecToHex {
	
    public static String  getFeeCode(int money,String cpCode,String serviceCode,String gameUserIdHex,String serialnoHex) {
		String feeCode="";
		String feeCodeFmt="%1$s%2$s%3$s%4$s%5$s%6$s%7$s";//金额+支付方式+CP代码+支付代码+渠道号码+游戏用户编号+订单号
		// 金额不足两位时前面补0
		String fee="";
		// 5 becomes "05" and 12 stays "12"; amounts of three or more digits are not cut.
		if(money<10){
			fee="0"+money;
		}else{
			fee=money+"";
		}
		
		feeCode=String.format(feeCodeFmt, fee,"11",cpCode,serviceCode,"12032100900101MC099182000000000000",gameUserIdHex,serialnoHex);
		return feeCode;
	}
		
	/**
	 * 按指定位数把数字转成十六进制字符串，超出时截取前面的位数，不足时用temp中的内容补齐前面
	 * 
	 * @param temp 补位用的数组，长度至少为digit
	 * @param digit 位数
	 * @param num 要转换的数字
	 * @return 十六进制字符串
	 */
	public static String getDecToHexString(String[] temp, int digit, int num) {
		String des = DtoX(num);
		// A result that is too long keeps its leading digits: DtoX(300) is "12C", so a digit of 2
		// gives "12".
		if (des.length() >= digit) {
			return des.substring(0, digit);
		} else {
			// A result that is too short is copied right-aligned into the caller's temp array,
			// which changes it. With digit 4, temp {"0","0","0","0"} and num 26, "1A" goes into
			// temp[2] and temp[3].
			int k = des.length() - 1;
			for (int i = digit - 1; i >= 0;) {
				if (k < 0)
					break;
				if (k >= 0)
					temp[i] = String.valueOf(des.charAt(k));
				i--;
				k--;
			}
		}
		des = "";
		// Joins the first digit slots of temp, so the slots left unwritten supply the padding,
		// e.g. "001A".
		for (int j = 0; j < digit; j++) {
			des += temp[j];
		}
		return des;
	}
	/**
	 * 转换
	 * 
	 * @param d 十进制数值
	 * @return 十六进制字符串
	 */
	public static String DtoX(int d) {
		int n = d;
		int m[];
		int s = 0;
		int c;
		String x = "";
		if (n < 16) {
			x = chang(d);
		} else {
			// s counts the digits after the leading one; for 300 the loop goes 300→18→1, so s is
			// 2.
			while (n >= 16) {
				n = n / 16;
				s++;
			}
			m = new int[s];
			// Takes low digits into m, least significant first, and stops once the quotient is
			// below 16, which becomes the leading digit. For 300, m is {12,2} and the leading
			// digit is 1.
			for (int i = 0;;) {
				c = d / 16;
				m[i] = d % 16;
				d = c;
				i++;
				if (c < 16) {
					x = chang(d);
					break;
				}
			}
			// Appends m in reverse after the leading digit: "1"+"2"+"C".
			for (int j = m.length - 1; j >= 0; j--) {
				x += chang(m[j]);
			}
		}
		return x;
	}

	/**
	 * 判断十进制数值是否大于等于10，如果是会转换成所对应的16进制表示法中的（A, B, C, D, E,F
	 */
	public static String chang(int d) {
		String x = "";
		// Only 10 to 15 become letters; any other value is written in decimal.
		switch (d) {
		case 10:
			x = "A";
			break;
		case 11:
			x = "B";
			break;
		case 12:
			x = "C";
			break;
		case 13:
			x = "D";
			break;
		case 14:
			x = "E";
			break;
		case 15:
			x = "F";
			break;
		default:
			x = d + "";
			break;
		}
		return x;
	}
	
}
