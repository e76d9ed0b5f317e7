package com.velvevo.sdkkit.entry.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.velvevo.sdkkit.application.cache.ImageCacheManager;
import com.velvevo.sdkkit.engine.base.IEventHandler;
import com.velvevo.sdkkit.engine.base.Task;
import com.velvevo.sdkkit.engine.io.IOManager;

/**
 * An image view that shows the picture at a URL: from ImageCacheManager when it holds it, else
 * fetched with a GET through IOManager (which caches it).
 */
public class AsyncLoadImageView extends ImageView implements IEventHandler {

	private String url;
	private boolean fitHeight;
	private int height;
	private Drawable failedDrawable;

	public AsyncLoadImageView(Context context) {
		super(context);
	}

	public AsyncLoadImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param loadingDrawable
	 *            shown while loading; null keeps the current image
	 * @param failedDrawable
	 *            shown when the image can't be had; null keeps the current image
	 */
	public void setImage(String url, Drawable loadingDrawable, Drawable failedDrawable) {
		setImage(url, false, 0, loadingDrawable, failedDrawable);
	}

	/**
	 * @param fitHeight
	 *            whether the image is scaled to the given height, keeping its proportions
	 */
	public void setImage(String url, boolean fitHeight, int height, Drawable loadingDrawable, Drawable failedDrawable) {
		this.url = url;
		this.fitHeight = fitHeight;
		this.height = height;
		this.failedDrawable = failedDrawable;
		if (url == null || url.length() == 0) {
			show(null);
			return;
		}
		ImageCacheManager icm = ImageCacheManager.getInstance();
		if (icm.check(url)) {
			show(icm.getBitmapFromCache(url));
			return;
		}
		if (loadingDrawable != null)
			setImageDrawable(loadingDrawable);
		IOManager.getInstance().addTask(new Task(url, url, "GET", "image", this));
	}

	@Override
	public void handleTask(int initiator, Task task, int operation) {
		// Only the latest requested URL is shown.
		if (!task.getElement().equals(url))
			return;
		show(task.getData() instanceof Bitmap ? (Bitmap) task.getData() : null);
	}

	private void show(Bitmap bitmap) {
		if (bitmap == null) {
			if (failedDrawable != null)
				setImageDrawable(failedDrawable);
			return;
		}
		if (fitHeight && height > 0 && bitmap.getHeight() > 0)
			bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * height / bitmap.getHeight(), height, true);
		setImageBitmap(bitmap);
	}
}
