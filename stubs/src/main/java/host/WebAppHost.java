// Stand-in for the servlet container host that the web application is deployed in: Jetty (ee10) with the web app directory and its WEB-INF/web.xml.
package host;

import org.eclipse.jetty.ee10.webapp.WebAppContext;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;

/**
 * Deploys 004_MCADIntegration/src/main/webapp (or the directory in system property "webapp") at
 * the root context on localhost. The web application's classes come from the class path of this
 * JVM (parent-loader priority); the kernel stand-in loads its seed at first use.
 */
public class WebAppHost {

	public static Server start(int port) throws Exception {
		Server server = new Server();
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("localhost");
		connector.setPort(port);
		server.addConnector(connector);

		WebAppContext webApp = new WebAppContext();
		webApp.setContextPath("/");
		webApp.setWar(System.getProperty("webapp", "004_MCADIntegration/src/main/webapp"));
		webApp.setParentLoaderPriority(true);
		webApp.setThrowUnavailableOnStartupException(true);
		server.setHandler(webApp);
		server.start();
		return server;
	}

	public static void main(String[] args) throws Exception {
		Server server = start(Integer.getInteger("port", 8080));
		System.out.println("Web application listening on http://localhost:" + server.getURI().getPort() + "/");
		server.join();
	}
}
