/*
 * Lists the tool categories; getType maps keys 0 to 3 to them in declaration order and any other
 * key to NULL.
 */
package com.selnolix.manager.tool;

/**
 * Type类定义列个枚举
 */
public enum ToolType {
	MEMORY,		//内存项
	CACHE,		//缓存项
	USB_APK,	//安装包项
	USB_BIG_FILE,	//大文件项
	NULL;			//空
	
	public static ToolType getType(int key){
		
		ToolType type = NULL;
		
		switch (key) {
		case 0:
			type = MEMORY;
			break;
		case 1:
			type = CACHE;
			break;
		case 2:
			type = USB_APK;
			break;
		case 3:
			type = USB_BIG_FILE;
			break;
		default:
			break;
		}
		
		return type;
	}
}
