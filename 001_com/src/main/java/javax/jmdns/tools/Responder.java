package javax.jmdns.tools;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

public class Responder
{
	/**
	 * Registers the services listed in a file. Each entry is a name line, a
	 * type line, a text line and a port line; blank lines and lines starting
	 * with # are skipped. The type gets ".local." appended when missing.
	 */
	public Responder(JmDNS jmdns, String file) throws IOException
	{
		BufferedReader in = new BufferedReader(new FileReader(file));
		try
		{
			while (true)
			{
				String ln = in.readLine();
				while (ln != null && (ln.startsWith("#") || ln.trim().length() == 0))
				{
					ln = in.readLine();
				}
				if (ln == null)
					break;
				String name = ln;
				String type = in.readLine();
				String text = in.readLine();
				String port = in.readLine();
				if (type != null && port != null)
				{
					if (!type.endsWith("."))
						type += ".";
					if (!type.endsWith(".local."))
						type += "local.";
					jmdns.registerService(ServiceInfo.create(type, name, Integer.parseInt(port), text));
				}
			}
		}
		finally
		{
			in.close();
		}
	}

	public static void main(String[] argv) throws IOException
	{
		new Responder(JmDNS.create(), argv.length > 0 ? argv[0] : "services.txt");
	}
}
