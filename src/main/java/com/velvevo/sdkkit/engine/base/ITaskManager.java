/*
 * Task queue contract: add tasks, then cancel or remove them by tag or all at once.
 */
package com.velvevo.sdkkit.engine.base;

/**
 * 任务管理器。接收用户任务请求。
 *
 */
public interface ITaskManager {

	void addTask(Task task);

	void cancelCurrentTask(Object tag);

	void removeTask(Object tag);

	void removeAllTasks();

	void removeAllTasks(Object tag);
}
