// Stand-in for the browser page that hosts the desktop client's applet (client.applet.DSCApplet): it hands the applet its page parameters, calls init() and start(), and prints each page-function call the applet makes.
package host;

import com.calnera.MCADIntegration.client.applet.DSCApplet;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Image;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Usage: java host.AppletHost NAME=VALUE ... (the applet tag's parameters, e.g. VIRTUALPATH=http://localhost:8080
 * ACCEPTLANGUAGE=en MCADCHARSET=UTF-8 MULTIPORTRANGEENABLED=true MULTIPORTRANGEMIN=40000 MULTIPORTRANGEMAX=50000).
 * Names are matched without regard to case, as applet tags are.
 *
 * The applet reaches its page through netscape.javascript.JSObject.getWindow(Applet), which Java 17 no longer has,
 * or, on a page that sets CUSTOMLIVECONNECT=true, by leaving the call in getJSMethodName()/getJSArgs(i) for the page
 * to fetch and answer with setJSMethodRetVal. This page is of the second kind: it sets CUSTOMLIVECONNECT unless
 * given, fetches each call, prints it and answers "undefined", as a page without that function would.
 *
 * An Applet cannot be made in a headless JVM (HeadlessException), so main sets java.awt.headless=false; no display
 * is needed while no window opens, and under custom LiveConnect the client opens none of its own.
 */
public class AppletHost implements AppletStub, AppletContext, Runnable {

	private final Hashtable params = new Hashtable();
	private final Hashtable streams = new Hashtable();
	private DSCApplet applet;
	private boolean active = false;

	public AppletHost(String[] args) {
		params.put("customliveconnect", "true");
		for (int i = 0; i < args.length; i++) {
			int eq = args[i].indexOf('=');
			params.put(args[i].substring(0, eq).toLowerCase(), args[i].substring(eq + 1));
		}
	}

	public static void main(String[] args) throws Exception {
		System.setProperty("java.awt.headless", "false");
		AppletHost host = new AppletHost(args);
		File portFile = new File(System.getProperty("user.home"), "ief.port");
		long portFileTime = portFile.lastModified();
		host.open();
		Runtime.getRuntime().addShutdownHook(new Thread(host::close));
		String port = host.getParameter("PORT");
		// in a port range the client writes the port it opened to ~/ief.port
		if ("true".equalsIgnoreCase(host.getParameter("MULTIPORTRANGEENABLED"))) {
			for (int i = 0; i < 300 && portFile.lastModified() == portFileTime; i++)
				Thread.sleep(100);
			port = portFile.lastModified() == portFileTime ? null : new String(Files.readAllBytes(portFile.toPath())) + " (" + portFile + ")";
		}
		System.out.println(port == null ? "No client command port opened" : "Client command port " + port);
	}

	/** Loads the page: the applet gets its stub, the page starts answering its calls, then init() and start(). */
	public void open() {
		applet = new DSCApplet();
		applet.setStub(this);
		Thread page = new Thread(this, "page");
		page.setDaemon(true);
		page.start();
		applet.init();
		applet.start();
		active = true;
	}

	/** Leaves the page: stop() and destroy(), as the browser does. */
	public void close() {
		active = false;
		applet.stop();
		applet.destroy();
	}

	/** The page's side of custom LiveConnect: fetch each call the applet leaves, print it, answer it. */
	public void run() {
		try {
			while (true) {
				String name = applet.getJSMethodName();
				if (name.length() == 0) {
					Thread.sleep(100);
					continue;
				}
				// the applet names the call before it copies the arguments
				Thread.sleep(20);
				Vector args = new Vector();
				for (int i = 0; i < 16; i++)
					args.add(applet.getJSArgs(i));
				while (args.size() > 0 && "".equals(args.lastElement()))
					args.remove(args.size() - 1);
				StringBuffer call = new StringBuffer("page: " + name + "(");
				for (int i = 0; i < args.size(); i++)
					call.append(i > 0 ? ", \"" : "\"").append(args.get(i)).append('"');
				System.out.println(call.append(')'));
				applet.setJSMethodRetVal("undefined");
			}
		} catch (InterruptedException e) {
		}
	}

	public boolean isActive() {
		return active;
	}

	/**
	 * The document base is the code base here, unlike a browser, where it is the URL of the page
	 * that holds the applet.
	 */
	public URL getDocumentBase() {
		return getCodeBase();
	}

	public URL getCodeBase() {
		try {
			return new URL(getParameter("VIRTUALPATH") + "/");
		} catch (Exception e) {
			return null;
		}
	}

	public String getParameter(String name) {
		return (String) params.get(name.toLowerCase());
	}

	public AppletContext getAppletContext() {
		return this;
	}

	/**
	 * Ignored here, whereas a browser resizes the applet's area on the page.
	 */
	public void appletResize(int width, int height) {
	}

	/**
	 * Always null here; a browser's applet context loads the clip from the URL.
	 */
	public AudioClip getAudioClip(URL url) {
		return null;
	}

	/**
	 * Always null here; a browser's applet context gives an image read from the URL.
	 */
	public Image getImage(URL url) {
		return null;
	}

	public Applet getApplet(String name) {
		return name.equals(getParameter("NAME")) ? applet : null;
	}

	public Enumeration getApplets() {
		Vector applets = new Vector();
		applets.add(applet);
		return applets.elements();
	}

	public void showDocument(URL url) {
		System.out.println("page: showDocument(\"" + url + "\")");
	}

	public void showDocument(URL url, String target) {
		System.out.println("page: showDocument(\"" + url + "\", \"" + target + "\")");
	}

	/** The browser's status line; not shown. */
	public void showStatus(String status) {
	}

	public void setStream(String key, InputStream stream) {
		if (stream == null)
			streams.remove(key);
		else
			streams.put(key, stream);
	}

	public InputStream getStream(String key) {
		return (InputStream) streams.get(key);
	}

	public Iterator getStreamKeys() {
		return streams.keySet().iterator();
	}
}
