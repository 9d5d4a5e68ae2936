package com.selnolix.tvbutlerfortv;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the phone's file lists, written in the TV's own tags: {@code <folder>} and
 * {@code < file>} (with or without the space), and inside them {@code <loadpath>},
 * {@code <savepath>}, {@code <loadfilepath>} and {@code <savefilepath>}.
 */
public class XMLParser {

	/**
	 * An upload from the phone: {@code <desdir>} is the TV folder it goes to; each folder's
	 * savepath is made there, and each file is fetched from its loadfilepath (a URL) to its
	 * savefilepath.
	 */
	public FileInfo parse(String xml) {
		FileInfo info = new FileInfo();
		List<String> desDir = values("desdir", xml);
		if (!desDir.isEmpty()) {
			info.setDesDir(desDir.get(0));
		}
		for (String folder : values("folder", xml)) {
			for (String save : values("savepath", folder)) {
				info.addFolder(save);
			}
		}
		for (String file : values("file", xml)) {
			List<String> load = values("loadfilepath", file);
			List<String> save = values("savefilepath", file);
			if (!load.isEmpty() && !save.isEmpty()) {
				info.addLoadPath(load.get(0));
				info.addSavePath(save.get(0));
			}
		}
		return info;
	}

	/**
	 * A download to the phone: the TV folders and files it names, as in the TV's file list.
	 */
	public FileInfo xmlParse(String xml) {
		FileInfo info = new FileInfo();
		for (String folder : values("folder", xml)) {
			info.addFolder(folder);
		}
		for (String file : values("file", xml)) {
			info.addFile(file);
		}
		return info;
	}

	private static List<String> values(String tag, String xml) {
		List<String> list = new ArrayList<String>();
		Matcher m = Pattern.compile("< ?" + tag + ">(.*?)< ?/" + tag + ">", Pattern.DOTALL).matcher(xml);
		while (m.find()) {
			list.add(m.group(1).trim());
		}
		return list;
	}
}
