/*
 * Holds one folder path and the image paths found in it. The first image serves as the cover and
 * the list size as the count. A null list reads as empty for the count, the cover and toString.
 */
package com.obnoro.llb.imagepicker;

import java.util.ArrayList;

public class AlbumItem {
	private String pathName;  //保存同一个文件夹名的路径
	private ArrayList<String> imagePaths = new ArrayList<String>();//同一路径下的所有图片的路径
	
	public AlbumItem(String pathName, ArrayList<String> imagePaths) {
		this.pathName = pathName;
		// Stores the caller's list itself, not a copy, so later changes to that list show up here.
		this.imagePaths = imagePaths;
	}
	
	public String getPathName() {
		return pathName;
	}

	public void setPathName(String pathName) {
		this.pathName = pathName;
	}

	public int getImageCount(){
		return imagePaths == null ? 0 : imagePaths.size();
	}
	
	public String getCoverPath(){
		return (imagePaths != null && imagePaths.size() > 0) ? imagePaths.get(0) : null;
	}

	public ArrayList<String> getImagePaths() {
		return imagePaths;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("SelectImgGVItem { ");
		sb.append("pathName = ").append(pathName);
		sb.append(", imagePath.size = ").append((imagePaths == null) ? 0 : imagePaths.size()).append('}');
		return sb.toString();
	}
	
}
