/*
 * Holds one image folder's name, its image count, and its list of images.
 */
package com.mobile.health.activity.dynamic;

import java.util.List;

/**
 * 类描述：图片桶（图片文件夹）
 */
public class ImageBucket {
	public int count = 0;// 图片数量
	public String bucketName;// 图片桶名字（图片文件夹）
	public List<ImageItem> imageList;// 图片桶中的图片列表
}
