/*
 * Accumulates four lists of strings and a destination directory string. The add methods append and
 * always return false, and the getters hand out the live lists. The setters replace a list with
 * the caller's own reference, so later edits on either side are shared.
 */
package com.selnolix.tvbutlerfortv;

import java.util.ArrayList;
import java.util.List;

public class FileInfo {
	private List<String> folderList = new ArrayList<String>();
	private List<String> fileList = new ArrayList<String>();
	private List<String> loadPath = new ArrayList<String>();
	private List<String> savePath = new ArrayList<String>();
	private String desDir = "";

	public boolean addFile(String file) {
		fileList.add(file);
		return false;
	}

	public boolean addFolder(String folder) {
		folderList.add(folder);
		return false;
	}

	public List<String> getFolderList() {
		return folderList;
	}

	public void setFolderList(List<String> folderList) {
		this.folderList = folderList;
	}
	
	public boolean addSavePath(String folder) {
		savePath.add(folder);
		return false;
	}

	public List<String> getSavePathList() {
		return savePath;
	}

	public void setSavePathList(List<String> folderList) {
		this.savePath = folderList;
	}
	
	
	public boolean addLoadPath(String folder) {
		loadPath.add(folder);
		return false;
	}

	public List<String> getLoadPathList() {
		return loadPath;
	}

	public void setLoadPathList(List<String> folderList) {
		this.loadPath = folderList;
	}

	public List<String> getFileList() {
		return fileList;
	}

	public void setFileList(List<String> fileList) {
		this.fileList = fileList;
	}

	public String getDesDir() {
		return desDir;
	}

	public void setDesDir(String desDir) {
		this.desDir = desDir;
	}

	/**
	 * Empties only the file and folder lists; the load and save paths and desDir keep their
	 * contents. A list installed through a setter is also emptied for the caller that passed it
	 * in.
	 */
	public void clear() {
		fileList.clear();
		folderList.clear();
	}

}
