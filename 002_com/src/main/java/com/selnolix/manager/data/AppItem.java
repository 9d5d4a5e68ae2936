/*
 * Holds one app's details and lets them be passed between components as a Parcelable, with CREATOR
 * rebuilding an item through the private Parcel constructor. Equality and hashing depend on the
 * name alone.
 */
package com.selnolix.manager.data;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 应用项类，致用来存储应用信息
 */
public class AppItem implements Parcelable {
	
	public Drawable icon;			//应用图标
	public String name;				//应用名称
	public String desc;				//应用描述
	public long size;				//应用大小
	public Boolean enable = false;	//启用状体
	
	public String path;				//应用路径
	public String packageName;		//应用包名	
	public String bootReceive;		//启动项
	
	/**
	 * This field is never written to the parcel, so a copy read back always has it at 0.
	 */
	public int infoFlag;			//用来标记是啥信息
	
	public AppItem() {
		
	}
	
	/**
	 * Reads the fields in the same order writeToParcel writes them (bitmap, name, desc, size,
	 * enable byte, path, packageName, bootReceive), so any change to one side must be made to the
	 * other.
	 */
	private AppItem(Parcel in) {
		
		Bitmap bitmap = (Bitmap)in.readParcelable(getClass().getClassLoader());
		
		this.icon = new BitmapDrawable(bitmap);
		this.name = in.readString();
		this.desc = in.readString();
		this.size = in.readLong();
		this.enable = in.readByte() != 0 ? true : false;
		
		this.path = in.readString();
		this.packageName = in.readString();
		this.bootReceive = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		// The icon must be a BitmapDrawable, or this cast throws; enable must be non-null because
		// it is unboxed below.
		Bitmap bitmap = ((BitmapDrawable)icon).getBitmap();
		
		dest.writeParcelable(bitmap, flags);
		dest.writeString(this.name);
		dest.writeString(this.desc);
		dest.writeLong(this.size);
		dest.writeByte((byte)(enable ? 1 : 0));
		
		dest.writeString(this.path);
		dest.writeString(this.packageName);
		dest.writeString(this.bootReceive);
	}
	
	/**
	 * 根据名称判断
	 */
	@Override
	public boolean equals(Object obj) {
		
		if (this == obj) {
			return true;
		}
		if (obj != null && obj instanceof AppItem) {
			AppItem appItem = (AppItem)obj;
			// Only names are compared, so two items with the same name but different packages are
			// equal; this.name must not be null.
			if (this.name.equals(appItem.name)) {				
				return true;
			}
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		
		// Hashes the same field that equals compares, so equal items get equal hash codes.
		return this.name.hashCode();
	}
	
	public final static Parcelable.Creator<AppItem> CREATOR = new Parcelable.Creator<AppItem>() {
		@Override
		public AppItem createFromParcel(Parcel source) {			
			return new AppItem(source);
		}
		@Override
		public AppItem[] newArray(int size) {
			return new AppItem[size];
		}
	};
}
