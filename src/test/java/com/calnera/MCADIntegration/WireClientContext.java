package com.calnera.MCADIntegration;

import java.net.CookieHandler;
import java.nio.file.Path;
import java.util.Hashtable;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.api.DSCApplicationCommandController;
import com.calnera.MCADIntegration.client.handlers.LoginExCommandHdlr;
import com.calnera.MCADIntegration.client.servercommunication.DSCCommandChannel;
import com.calnera.MCADIntegration.utils.IEFServerResponse;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;

/**
 * The desktop client's context for running its command handlers in the test: their requests cross the wire in the
 * WebApp client's session (behind the licence check), sent as DSCHttpCommandChannel sends them.
 */
public class WireClientContext extends DSCClientContext {
	private final WebApp client;

	/**
	 * Private so that callers go through on(), which puts back the cookie handler this constructor
	 * replaces.
	 */
	private WireClientContext(WebApp client, Path home) {
		super(WebApp.base, home.toString(), "en");
		this.client = client;
	}

	/**
	 * The JVM's default cookie handler is read before the context is built and set back right
	 * after. That way requests keep the cookies of the WebApp client's session rather than a fresh
	 * store.
	 */
	public static WireClientContext on(WebApp client, Path home) throws DSCClientException {
		CookieHandler cookies = CookieHandler.getDefault();
		WireClientContext context = new WireClientContext(client, home);
		CookieHandler.setDefault(cookies); // the constructor puts a JVM-wide cookie store in place; the session is the WebApp client's
		context.setResourceBundle();
		return context;
	}

	/**
	 * Logs the client in, connected and with a command controller as the applet starts it: its LoginExCommandHdlr handles the
	 * login answer the WebApp client got behind the licence check. Answers the handler's answer.
	 */
	public String login() throws Exception {
		connect();
		setCommandController(new DSCApplicationCommandController(this));
		// The channel below answers this login with client.login and sends no request, so the
		// credentials here never reach the server.
		return new LoginExCommandHdlr("SolidWorks", this).execute(command("<command cname=\"loginEx\" cse=\"SolidWorks\" username=\"creator\" password=\"creator\"/>")).getResponse();
	}

	/** The CAD tool's command as the client's command port hands it to a handler. */
	public DSCCommand command(String xml) throws Exception {
		return new DSCCommand(MCADXMLUtils.parse(xml, "UTF8"), this);
	}

	/**
	 * Each call answers a new channel. Every upload goes through the WebApp client's session,
	 * except the login.
	 */
	@Override
	public DSCCommandChannel getCommandChannel() {
		return new DSCCommandChannel(this) {
			@Override
			public IEFServerResponse uploadObjectToServer(String command, Object payload, Hashtable parameters, boolean zip) throws DSCClientException {
				if ("handleLoginExCommand".equals(parameters.get("Command"))) return client.login; // the login as the server answered it behind the licence check
				try {
					// The zip choice travels as the string "true" or "false" in IsUseZipOn; the
					// payload itself is handed on unchanged.
					parameters.put("IsUseZipOn", String.valueOf(zip));
					return client.send(parameters, payload);
				} catch (Exception e) {
					DSCClientException.createException(e.getMessage(), e);
					return null;
				}
			}
		};
	}
}
