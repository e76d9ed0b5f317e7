/*
 * Runs HTTP requests on three worker threads and posts each task, done, failed or cancelled, to
 * its handler on the main thread. A task waits in one list, moves to the running list when a
 * worker takes it, then leaves it before being reported. Cancelling only sets the task's flag: a
 * waiting task skips its request, a running one finishes it and has its data dropped. This
 * object's lock guards both lists.
 */
package com.velvevo.sdkkit.engine.io;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.velvevo.sdkkit.application.cache.ImageCacheManager;
import com.velvevo.sdkkit.engine.base.IEvent;
import com.velvevo.sdkkit.engine.base.ITaskManager;
import com.velvevo.sdkkit.engine.base.Task;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks' HTTP requests on worker threads and tells each task's handler once, on the main
 * thread, when the task is done, failed or cancelled. Tasks are cancelled by their parameter (tag).
 */
public class IOManager implements ITaskManager {

	private static IOManager instance;

	/**
	 * Daemon threads don't hold the process open; at most three requests run at once and the rest
	 * queue in the executor.
	 */
	private final ExecutorService executor = Executors.newFixedThreadPool(3, r -> {
		Thread t = new Thread(r, "IOManager");
		t.setDaemon(true);
		return t;
	});
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<Task> waiting = new ArrayList<Task>();
	private final List<Task> running = new ArrayList<Task>();

	private IOManager() {
	}

	public static synchronized IOManager getInstance() {
		if (instance == null)
			instance = new IOManager();
		return instance;
	}

	@Override
	public void addTask(final Task task) {
		synchronized (this) {
			waiting.add(task);
		}
		executor.execute(() -> {
			synchronized (IOManager.this) {
				waiting.remove(task);
				running.add(task);
			}
			// A task cancelled while waiting never opens a connection, but still reaches its
			// handler with data null and failed false.
			if (!task.isCanceled())
				execute(task);
			synchronized (IOManager.this) {
				running.remove(task);
			}
			// Cancelled mid-request, the response is discarded here; the failed flag keeps
			// whatever execute set.
			if (task.isCanceled())
				task.setData(null);
			if (task.getHandler() != null)
				mainHandler.post(() -> task.getHandler().handleTask(IEvent.IO, task, IEvent.OP_COMPLETE));
		});
	}

	private void execute(Task task) {
		HttpURLConnection conn = null;
		try {
			boolean get = "GET".equalsIgnoreCase(task.getMethod());
			conn = (HttpURLConnection) new URL(task.getUrl()).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (get) {
				conn.setRequestMethod("GET");
			} else {
				// A null body is sent as an empty one, so the fixed length below is 0.
				byte[] body = task.getPostData() == null ? new byte[0] : task.getPostData();
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				conn.setFixedLengthStreamingMode(body.length);
				try (OutputStream out = conn.getOutputStream()) {
					out.write(body);
				}
			}
			// Any code but 200, e.g. 204 or 404, marks the task failed and leaves data null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				task.setFailed(true);
				return;
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (InputStream in = conn.getInputStream()) {
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) > 0;)
					bytes.write(buf, 0, n);
			}
			byte[] data = bytes.toByteArray();
			String type = conn.getContentType();
			// Only a GET with an image content type that decodes is cached and returned as a
			// Bitmap; otherwise the raw bytes are kept.
			if (get && type != null && type.startsWith("image/")) {
				Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				if (bitmap != null) {
					ImageCacheManager.getInstance().addBitmapToCache(task.getUrl(), bitmap);
					task.setData(bitmap);
					return;
				}
			}
			task.setData(data);
		} catch (Exception e) {
			task.setFailed(true);
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	/** Cancels the running tasks with this tag. */
	@Override
	public synchronized void cancelCurrentTask(Object tag) {
		cancel(running, tag);
	}

	/** Cancels the waiting tasks with this tag. */
	@Override
	public synchronized void removeTask(Object tag) {
		cancel(waiting, tag);
	}

	@Override
	public synchronized void removeAllTasks() {
		for (Task task : waiting)
			task.cancel();
		for (Task task : running)
			task.cancel();
	}

	@Override
	public synchronized void removeAllTasks(Object tag) {
		cancel(waiting, tag);
		cancel(running, tag);
	}

	private static void cancel(List<Task> tasks, Object tag) {
		for (Task task : tasks) {
			// A null tag matches only tasks with a null parameter; e.g. removeAllTasks("image")
			// cancels every AsyncLoadImageView load, since those tasks carry that tag.
			if (tag == null ? task.getParameter() == null : tag.equals(task.getParameter()))
				task.cancel();
		}
	}
}
