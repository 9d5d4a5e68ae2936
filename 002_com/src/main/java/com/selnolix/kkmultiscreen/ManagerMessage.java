/*
 * Holds the display data for one manager row: name, introduction, logo, button background and
 * text, plus the slot index into ManagerActivity's per-slot arrays. getAppList fills the fields
 * through setters after the no-argument constructor. The three-argument constructor leaves the
 * button fields null and the slot at 0.
 */
package com.selnolix.kkmultiscreen;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class ManagerMessage
{
	/**
	 * Slot in ManagerActivity's arrays, not the row index in the list; the listeners use it to map
	 * rows back to slots.
	 */
	private int position;
	private String mAppName;
	private String mAppIntroduction;
	private Bitmap mLogoBitmap;
	private Drawable mButDraw;
	private String mInstallText;
	
	public String getAppName()
	{
		return this.mAppName;
	}
	public void setAppName( String appname )
	{
		this.mAppName = appname;
	}
	public String getAppInstroduction()
	{
		return this.mAppIntroduction;
	}
	public void setAppInstroduction( String appintro )
	{
		this.mAppIntroduction = appintro;
	}
	public Bitmap getLogoBitmap()
	{
		return this.mLogoBitmap;
	}
	public Drawable getInstallDraw()
	{
		return this.mButDraw;
	}
	public void setLogoBitmap( Bitmap bitmap )
	{
		this.mLogoBitmap = bitmap;
	}
	public void setBtnDraw( Drawable dra )
	{
		this.mButDraw = dra;
	}
	public String getInstallBtnText()
	{
		return this.mInstallText;
	}
	public void setInstallBtnText( String installtext )
	{
		this.mInstallText = installtext;
	}
	public int getPosition()
	{
		return position;
	}
	public void setPositon( int pos )
	{
		this.position = pos;
	}
	public ManagerMessage( String name, String intro, Bitmap bitmap )
	{
		this.mAppName = name;
		this.mAppIntroduction = intro;
		this.mLogoBitmap = bitmap;
	}
	public ManagerMessage()
	{
		
	}
}
