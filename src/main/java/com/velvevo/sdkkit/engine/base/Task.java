package com.velvevo.sdkkit.engine.base;

/**
 * One request: POST of postData to url (method null) or GET (method "GET"). IOManager fills
 * data, failed and canceled, then calls handler.handleTask(IEvent.IO, task, IEvent.OP_COMPLETE).
 */
public class Task {

	private final Object element;
	private final String url;
	private final String method;
	private final Object parameter;
	private final IEventHandler handler;
	private byte[] postData;
	private volatile Object data;
	private volatile boolean failed;
	private volatile boolean canceled;

	/**
	 * @param element
	 *            the caller's key for the result, e.g. an image URL
	 * @param parameter
	 *            the caller's tag, told back with the task
	 * @param handler
	 *            may be null
	 */
	public Task(Object element, String url, String method, Object parameter, IEventHandler handler) {
		this.element = element;
		this.url = url;
		this.method = method;
		this.parameter = parameter;
		this.handler = handler;
	}

	public Object getElement() {
		return element;
	}

	public String getUrl() {
		return url;
	}

	public String getMethod() {
		return method;
	}

	public Object getParameter() {
		return parameter;
	}

	public IEventHandler getHandler() {
		return handler;
	}

	public byte[] getPostData() {
		return postData;
	}

	public void setPostData(byte[] postData) {
		this.postData = postData;
	}

	/** The response body as byte[], or a Bitmap for an image. */
	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public boolean isFailed() {
		return failed;
	}

	public void setFailed(boolean failed) {
		this.failed = failed;
	}

	public boolean isCanceled() {
		return canceled;
	}

	public void cancel() {
		canceled = true;
	}
}
