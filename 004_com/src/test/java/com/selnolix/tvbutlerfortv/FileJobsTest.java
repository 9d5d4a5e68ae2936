package com.selnolix.tvbutlerfortv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileJobsTest extends ButlerHost {

	@Test
	public void browsesUsbVolumesAndFoldersInPagesOfThirty() throws Exception {
		File usb = tmp.newFolder("mnt");
		new File(usb, "sda1").mkdir();
		System.setProperty("kk.storage.root", usb.getPath());
		List<byte[]> volumes = relay(packet(0x5000, 0x5005, null, null, "/mnt"));
		assertEquals(0x5006, cmd(volumes.get(0)));
		assertEquals(0, decode.getOperType(volumes.get(0)));
		assertEquals("<filelist><folder>" + usb + "/sda1</folder></filelist>", text(volumes.get(0), 14));

		File dir = new File(usb, "sda1");
		new File(dir, "z").mkdir();
		for (int i = 0; i < 30; i++) file(dir, "f" + i, "");
		List<byte[]> pages = relay(packet(0x5000, 0x5005, null, null, dir.getPath()));
		assertEquals(2, pages.size());
		assertEquals(1, decode.getOperType(pages.get(0)));
		assertEquals(1, decode.getOperT(pages.get(0)));
		assertEquals(0, decode.getOperT(pages.get(1)));
		assertTrue(text(pages.get(0), 14).startsWith("<filelist><folder>" + dir + "/z</folder>< file>"));
		assertTrue(text(pages.get(1), 14).matches("<filelist>< file>" + dir + "/f\\d+< /file></filelist>"));
	}

	@Test
	public void managesFilesOnTheTv() throws Exception {
		File root = tmp.getRoot();
		assertEquals("true", result(1, root + "/a/new"));
		assertTrue(new File(root, "a/new").isDirectory());
		file(root, "a/new/x.txt", "x");
		assertEquals("true", result(2, root + "/a/new/x.txt&y.txt"));
		assertEquals("true", result(5, root + "/a/new##" + root + "/a/new/y.txt&" + root + "/copy"));
		assertEquals("x", read(new File(root, "copy/new/y.txt")));
		assertEquals("x", read(new File(root, "copy/y.txt")));
		assertEquals("true", result(4, root + "/copy/y.txt&" + root + "/moved"));
		assertTrue(new File(root, "moved/y.txt").isFile());
		assertFalse(new File(root, "copy/y.txt").exists());
		assertEquals("true", result(3, root + "/copy##" + root + "/moved/y.txt"));
		assertFalse(new File(root, "copy").exists());
		assertFalse(new File(root, "moved/y.txt").exists());
		// one failed deletion fails the request, even when the last one succeeds
		File last = file(root, "d/a.txt", "a");
		assertEquals("false", result(3, root + "/d/missing.txt##" + last));
		assertFalse(last.exists());
		// copying what is not there fails
		assertEquals("false", result(5, root + "/none.txt&" + root + "/moved"));
	}

	private String result(int operType, String paths) {
		List<byte[]> r = relay(packet(0x5000, 0x5007, operType, null, paths));
		assertEquals(0x5010, cmd(r.get(0)));
		return text(r.get(0), 6);
	}

	@Test
	public void savesWhatThePhoneUploadsInChunks() throws Exception {
		String phone = serve();
		served.put("/a.txt", "A".getBytes(StandardCharsets.UTF_8));
		served.put("/sub/b.txt", "B".getBytes(StandardCharsets.UTF_8));
		File dest = tmp.newFolder("dest");
		String xml = "<desdir>" + dest + "</desdir><filelist><folder><loadpath>/sub</loadpath><savepath>/sub</savepath>"
				+ "</folder></filelist><filelist>< file><loadfilepath>" + phone + "/a.txt</loadfilepath><savefilepath>/a.txt"
				+ "</savefilepath>< /file></filelist><filelist>< file><loadfilepath>" + phone + "/sub/b.txt</loadfilepath>"
				+ "<savefilepath>/sub/b.txt</savefilepath>< /file></filelist>";
		int half = xml.length() / 2;
		assertTrue(relay(packet(0x5000, 0x5008, 1, 1, xml.substring(0, half))).isEmpty());
		List<byte[]> r = relay(packet(0x5000, 0x5008, 0, 1, xml.substring(half)));
		assertEquals("A", read(new File(dest, "a.txt")));
		assertEquals("B", read(new File(dest, "sub/b.txt")));
		assertEquals(0x5010, cmd(r.get(0)));
		assertEquals("true", text(r.get(0), 6));
		assertEquals(0x5013, cmd(r.get(1)));
		assertEquals("true", text(r.get(1), 6));

		// the phone gone: the upload fails, and nothing is to be deleted on the phone
		xml = "<desdir>" + dest + "</desdir>< file><loadfilepath>http://127.0.0.1:1/a</loadfilepath><savefilepath>/g"
				+ "</savefilepath>< /file>";
		r = relay(packet(0x5000, 0x5008, 0, 1, xml));
		assertEquals(1, r.size());
		assertEquals("false", text(r.get(0), 6));
	}

	@Test
	public void listsFilesForThePhoneToFetchThenDeletesThemAfterACut() throws Exception {
		File dir = tmp.newFolder("tv");
		File inFolder = file(dir, "f/x.txt", "x");
		File single = file(dir, "y.txt", "y");
		File inParens = file(dir, "my (1)/x.txt", "p");
		List<byte[]> r = relay(packet(0x5000, 0x5011, 0, null,
				"<filelist><folder>" + dir + "/f</folder><folder>" + dir + "/my (1)</folder>< file>" + single + "< /file></filelist>"));
		assertEquals(0x5009, cmd(r.get(0)));
		String list = text(r.get(0), 10);
		assertTrue(list, list.contains("<loadfilepath>" + single + "</loadfilepath><savefilepath>/y.txt</savefilepath>"));
		assertTrue(list, list.contains("<loadpath>" + dir + "/f</loadpath><savepath>/f</savepath>"));
		assertTrue(list, list.contains("<loadfilepath>" + inFolder + "</loadfilepath><savefilepath>/f/x.txt</savefilepath>"));
		// a folder name is no pattern
		assertTrue(list, list.contains("<loadfilepath>" + inParens + "</loadfilepath><savefilepath>/my (1)/x.txt</savefilepath>"));

		relay(packet(0x5000, 0x5012, null, null, ""));
		assertFalse(single.exists());
		assertFalse(new File(dir, "f").exists());
	}
}
