package com.selnolix.mediaSharePlayer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;

/** Media files the tests make (MP3 frames with an ID3v2.3 tag, PNG pictures, text files) and a server on 127.0.0.1. */
public class TestFiles {

	/** Serves one body at every path (404 when the body is null), with its Content-Length. */
	public static class Server {
		public final HttpServer http;
		public volatile byte[] body;

		public Server(byte[] first) throws IOException {
			body = first;
			http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			http.createContext("/", new HttpHandler() {
				public void handle(HttpExchange ex) throws IOException {
					byte[] body = Server.this.body;
					ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
					if (body != null)
						ex.getResponseBody().write(body);
					ex.close();
				}
			});
			http.start();
		}

		public String url(String path) {
			return "http://127.0.0.1:" + http.getAddress().getPort() + path;
		}
	}

	/** An MP3 of silent 128 kbit/s 44.1 kHz frames (26.12 ms each) led by TIT2 and TPE1 frames. */
	public static byte[] mp3(String title, String artist, int frames) throws IOException {
		ByteArrayOutputStream tag = new ByteArrayOutputStream();
		frame(tag, "TIT2", 3, title.getBytes("UTF-8"));
		frame(tag, "TPE1", 0, artist.getBytes("ISO-8859-1"));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int n = tag.size();
		out.write(new byte[] { 'I', 'D', '3', 3, 0, 0, (byte) (n >> 21 & 0x7f), (byte) (n >> 14 & 0x7f), (byte) (n >> 7 & 0x7f), (byte) (n & 0x7f) });
		tag.writeTo(out);
		for (int i = 0; i < frames; i++) {
			out.write(new byte[] { (byte) 0xff, (byte) 0xfb, (byte) 0x90, 0x64 });
			out.write(new byte[417 - 4]);
		}
		return out.toByteArray();
	}

	private static void frame(ByteArrayOutputStream tag, String id, int encoding, byte[] text) throws IOException {
		int n = text.length + 1;
		tag.write(id.getBytes("ISO-8859-1"));
		tag.write(new byte[] { (byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n, 0, 0, (byte) encoding });
		tag.write(text);
	}

	public static byte[] png(int width, int height) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	public static File write(File f, byte[] data) throws IOException {
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		out.write(data);
		out.close();
		return f;
	}

	public static File write(File f, String text, String charset) throws IOException {
		return write(f, text.getBytes(Charset.forName(charset)));
	}
}
