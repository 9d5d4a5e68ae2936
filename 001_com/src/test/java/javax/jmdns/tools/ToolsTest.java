package javax.jmdns.tools;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;

import javax.jmdns.test.ListServices;

import org.junit.Test;

/** Job 9: Responder announces the services of its file, and ListServices lists them, as the command-line tools they are. */
public class ToolsTest
{
	@Test
	public void responderAnnouncesWhatListServicesLists() throws Exception
	{
		File services = File.createTempFile("services", ".txt");
		FileWriter w = new FileWriter(services);
		w.write("# a base station\n\nBase Station\n_airport._tcp\nwaMA=0\n5009\n");
		w.close();
		Responder.main(new String[] { services.getPath() });

		PrintStream console = System.out;
		final ByteArrayOutputStream listed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(listed, true));
		Thread list = new Thread()
		{
			public void run()
			{
				ListServices.main(new String[0]);
			}
		};
		list.setDaemon(true);
		list.start();
		long end = System.currentTimeMillis() + 30000;
		while (!listed.toString().contains("Base Station._airport._tcp.local.") && System.currentTimeMillis() < end)
		{
			Thread.sleep(200);
		}
		list.interrupt();
		System.setOut(console);
		assertTrue(listed.toString(), listed.toString().contains("Base Station._airport._tcp.local."));
	}
}
