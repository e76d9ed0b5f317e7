package com.velvevo.sdkkit.engine.base;

public interface IEventHandler {
	/**
	 * Receives a schema id, the task and an event type.
	 */
	void handleTask(int schemaId, Task task, int eventType);
}
