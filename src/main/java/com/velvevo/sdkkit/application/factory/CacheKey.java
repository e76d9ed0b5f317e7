/*
 * Holds int constants, grouped in the nested Bean class and numbered consecutively from 100 to
 * 104, each labelling one kind of bean.
 */
package com.velvevo.sdkkit.application.factory;

public class CacheKey {
	
	public static class Bean{
		/** 用户 */
		public static final int USER = 100;
		/** banner广告 */
		public static final int BANNER=101;
		/** payment*/
		public static final int PAYMENT=102;
		public static final int ORDER=103;
		/** 移动充值指导 */
		public static final int INSTRUCTIONSCMCC=104;
	}
	
}
