/*
 * Single callback with no arguments, so no data is passed back.
 */
package com.velvevo.sdkkit.engine.base;

/**
 * 包含滤镜的图片裁剪过后的处理
 */
public interface PhotoFilterHandler {

	public void callPhotoFilterBack();

}
