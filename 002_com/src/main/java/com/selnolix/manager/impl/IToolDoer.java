package com.selnolix.manager.impl;

import android.util.SparseArray;

import com.selnolix.manager.data.AppItem;
import com.selnolix.manager.tool.ToolType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 接口定义
 */
public interface IToolDoer {
	
	/**
	 * Indexes into the array returned by getMemoryStoragePercent: 0 is memory, 1 is storage.
	 */
	public static final int KEY_MEMORY_PERCENT = 0;
	public static final int KEY_STORAGE_PERCENT = 1;
	
	/**
	 * Keys into the SparseArray from getSelfBootAppItems; they reuse 0 and 1 but index a different
	 * container from the percent keys, so the two pairs must not be mixed.
	 */
	public static final int KEY_BOOT_USER_APPS = 0;
	public static final int KEY_BOOT_SYSTEM_APPS = 1;
	
	/**
	 * 开始扫描···
	 * @param params		传入类型数组，界面先定类型，再调扫描
	 */
	public void startScan(ToolType[] params);
	public void setCleanFilter(boolean enable, String filterPackageName);
	
	/**
	 * 停止扫描···
	 */
	public void stopScan();
	
	/**
	 * 开始清理···	
	 * @param types		Type类型数组
	 * @param items		Map对象，包含Type类型与该类型下选中的所有应用项清理
	 */
	public void startClean(ToolType[] types, Map<ToolType, List<AppItem>> items);
	
	/**
	 * 停止清理···
	 */
	public void stopClean();
	
	/**
	 * 一键加速···这里不分类型，就一个清理
	 * 注意：这里也只扫描内存项
	 */
	public void onekeyAccelerate();
	
	/**
	 * 取出上次扫描的结果，如果你还要的东西···
	 * @return int[]		返回值是整数百分比[0-100,0-100]：第一个元素是可用内存百分比，第二跟是可用存储百分比
  	 */
	public int[] getMemoryStoragePercent();
	
	/**
	 * 动态启动项类别维护···
	 * @param appItem		指定的应用项
	 * @param flag			是否启用的标志
	 */
	public void setSelfBootEnable(AppItem appItem, boolean flag);
	
	/**
	 * 取出所有启明项···SparseArray<K,V>，这个类是Android专门为Int类型key设计的容器，有自己的优势
	 * @return SparseArray	返回值 考虑到用SparseArray增强用户体验，注意：这里有值，意味着你没点过扫描钮，就有结果了
	 */
	public SparseArray<ArrayList<AppItem>> getSelfBootAppItems();
	
	public ArrayList<AppItem> getFilterAppItems();
	public ArrayList<AppItem> getFilterAddAppItems();
	public String getCleanFilter();
}
