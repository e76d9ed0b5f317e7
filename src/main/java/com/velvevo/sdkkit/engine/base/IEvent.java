package com.velvevo.sdkkit.engine.base;

/**
 * IO and PARSER are separate bits (1 and 2). OP_COMPLETE is 0 and OP_NONE is 999.
 */
public interface IEvent {
	/**
	 * 事件类型：IO: 输入输出
	 */
	int IO = 1;

	/** 无效的ele */
	int OP_NONE = 999;

	/**
	 * 事件类型：解析完成回调
	 */
	int PARSER = 1 << 1;

	/**
	 * 事件类型：任务执行完成
	 */
	int OP_COMPLETE = 0;

}
