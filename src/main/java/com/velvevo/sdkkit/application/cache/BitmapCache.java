/*
 * Keeps decoded bitmaps in an in-memory LRU cache backed by JPEG files on external storage. When a
 * key misses in memory, create first tries the disk file through getBitmapBySD and otherwise falls
 * back to the subclass's defaultBitmap. The static addBitmap2SD methods write those files, each
 * named by MD5Code.encode of the URL plus ".jpg". Reads need storage mounted or mounted read-only,
 * while writes need it mounted.
 */
package com.velvevo.sdkkit.application.cache;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.v4.util.LruCache;

import com.velvevo.sdkkit.util.MD5Code;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public abstract class BitmapCache extends LruCache<String,Bitmap> {
	
	/**
	 * Computed once at class load, so a storage path that changes later is not picked up; the
	 * directory itself is created lazily by getCacheFile.
	 */
	public static final String CACHE_IMAGE_PATH = Environment.getExternalStorageDirectory().getPath() + "/gameplatform" + "/cache/";
	
	public BitmapCache(int maxSize) {
		super(maxSize);
	}
	
	@Override
	protected Bitmap create(String key) {
		// LruCache calls create only on a memory miss, so a disk hit here is then kept in memory
		// by the cache.
		Bitmap bitmap = BitmapCache.getBitmapBySD(key);
		if(bitmap!=null){
			return bitmap;
		}
		
		return defaultBitmap(key);		
	}
	
	/**
	 * Supplies the value for a key with no readable disk file; LruCache caches a non-null result
	 * and returns null without caching when this returns null.
	 */
	protected abstract Bitmap defaultBitmap(String key);

	private static String getCachePath(String url){
		return CACHE_IMAGE_PATH+MD5Code.encode(url)+".jpg";
	}
	
	private static File getCacheFile(String url){
		File file = new File(getCachePath(url));
		// Creating missing parent directories first lets FileOutputStream open a file in a cache
		// folder that does not exist yet.
		if(!file.getParentFile().exists()){
			file.getParentFile().mkdirs();
		}
		return file;
	}
	
	public static boolean addBitmap2SD(String url,Bitmap bitmap) {
		String state = Environment.getExternalStorageState();
		if (!state.equals(Environment.MEDIA_MOUNTED))
			return false;
		File file = getCacheFile(url);
		OutputStream stream = null;
		try {
			stream = new FileOutputStream(file);
			bitmap.compress(CompressFormat.JPEG, 100, stream);
		} catch (FileNotFoundException e) {
			return false;
		} finally{
			try {
				if(stream!=null)
					stream.close();
			} catch (IOException e) {
			}
		}
		return true;
	}
	
	
	
	public  static boolean addBitmap2SD(String url,byte[] bys){
		return addBitmap2SD(url, BitmapFactory.decodeByteArray(bys, 0, bys.length));
	}
	
	public static Bitmap getBitmapBySD(String url) {
		Bitmap bitmap=null;
		
		String state = Environment.getExternalStorageState();
		if (!state.equals(Environment.MEDIA_MOUNTED)&&!state.equals(Environment.MEDIA_MOUNTED_READ_ONLY))
			return bitmap;
		String path = getCachePath(url);
		File file = new File(path);
		if(!file.exists()){
			return bitmap;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A bounds-only decode fills outWidth and outHeight without allocating pixels, so the
		// bitmap returned on the next line is null and is replaced below.
		options.inJustDecodeBounds=true;
		bitmap = BitmapFactory.decodeFile(getCachePath(url),options);
		// Scales toward a 400-pixel box: a 1000x600 image gives x = ceil(2.5) = 3 and y =
		// ceil(1.5) = 2, so inSampleSize becomes 3, whereas 1000x300 gives y = 1 and decodes at
		// full size, because both ratios must exceed 1.
		int x = (int) Math.ceil(options.outWidth/400f);
		int y = (int)Math.ceil(options.outHeight/400f);
		if(x>1&&y>1){
			if(x>y){
				options.inSampleSize=x;
			}else{
				options.inSampleSize=y;
			}
		}
		// The flag must be cleared, or the second decode would again return only bounds.
		options.inJustDecodeBounds=false;
		bitmap=BitmapFactory.decodeFile(path, options);

		return bitmap;
	}
	
}
