package com.velvevo.sdkkit.engine.base;

public interface IEventHandler {
	/**
	 * Receives the event type (IEvent.IO), the task and the operation (IEvent.OP_COMPLETE).
	 */
	void handleTask(int initiator, Task task, int operation);
}
