/*
 * Describes one image: its id, thumbnail and full-size paths, and whether it is selected;
 * serializable.
 */
package com.mobile.health.activity.dynamic;

import java.io.Serializable;

/**
 * 类描述：图片实体类
 */
public class ImageItem implements Serializable {
	public String imageId;// 图片id
	public String thumbnailPath;// 缩略图路径
	public String imagePath;// 原图路径（也就是大图路径）
	public boolean isSelected = false;// 判断图片是否选中
}
