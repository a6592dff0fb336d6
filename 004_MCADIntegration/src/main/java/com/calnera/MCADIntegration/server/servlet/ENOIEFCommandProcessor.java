/*
 * Each call of execute reads the request stream in a fixed order: first the parameter table, then
 * the client's object, which starts just past the table. The IsUseZipOn flag from that table
 * controls both how the object is read and how the answer is written. State that outlives one
 * request lives in the HTTP session under MCADIntegrationSessionDataObject: a login request
 * (IsCreateContext) creates it through createIntegrationSessionData, and later requests find it
 * there. executeCommand turns failures during dispatch and inside the command into an error
 * response, so only failures before dispatch reach the catch in execute.
 */
package com.calnera.MCADIntegration.server.servlet;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.server.MCADTempDirectory;
import com.calnera.MCADIntegration.server.beans.IEFCompatibilityChecker;
import com.calnera.MCADIntegration.server.beans.IEFLicenseUtil;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.server.managers.IEFSystemCommandManager;
import com.calnera.MCADIntegration.server.ups.ENOIEFCreateContext;
import com.calnera.MCADIntegration.utils.IEFServerResponse;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADBooleanUtils;
import com.calnera.MCADIntegration.utils.MCADParamHandler;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.servlet.Framework;
import com.calnera.servlet.FrameworkServlet;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;

import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Runs one request of the desktop client: reads the parameter table and the object that the
 * client's command channel writes, makes the login checks (licence, client/server compatibility)
 * and creates the session's integration data at login, dispatches the command to its manager
 * through the server registry ("class:method") and writes back the serialized IEFServerResponse.
 */
public class ENOIEFCommandProcessor {

	/**
	 * Supplies the servlet context, the frame context and doLogout.
	 */
	private FrameworkServlet frameworkServletInstance = null;
	/**
	 * Passed on unchanged to ENOIEFCreateContext.
	 */
	private String hostName = null;
	/**
	 * Holds the integration data attribute; SYSTEM commands also receive it in their parameter
	 * table.
	 */
	private HttpSession session = null;

	public static XLogger logger = XLoggerFactory.getXLogger("IEF_Logger");

	// commands named SYSTEM<Method> go to IEFSystemCommandManager.<method>
	private static final String SYSTEM_COMMAND_PREFIX = "SYSTEM";

	public ENOIEFCommandProcessor(FrameworkServlet frameworkServletInstance, String serverHost, HttpSession session) {
		this.frameworkServletInstance = frameworkServletInstance;
		this.hostName = serverHost;
		this.session = session;
	}

	public void execute(HttpServletRequest request, HttpServletResponse response) throws IOException {
		InputStream in = request.getInputStream();
		Hashtable<String, Object> paramTable = MCADParamHandler.getParametersFromHTTPPacket(in);
		boolean isZipOn = MCADBooleanUtils.parseBoolean(ENOIEFPLMCSACmdProcessor.getServletParameter(paramTable, "IsUseZipOn"));
		String cmdName = ENOIEFPLMCSACmdProcessor.getServletParameter(paramTable, "Command");
		boolean isContextCreated = MCADUtil.getBoolean(ENOIEFPLMCSACmdProcessor.getServletParameter(paramTable, "IsCreateContext"));
		IEFServerResponse serverResponse = null;
		try {
			Object inputObject = MCADUtil.readObjectFromStream(in, isZipOn);
			// A language sent with the parameters wins over the request header.
			String acceptLanguage = (String) paramTable.get("Accept-Language");
			if (acceptLanguage == null) {
				acceptLanguage = request.getHeader("Accept-Language");
			}
			MCADServerResourceBundle serverResourceBundle = new MCADServerResourceBundle(acceptLanguage);
			MCADIntegrationSessionData integSessionData = (MCADIntegrationSessionData) session.getAttribute("MCADIntegrationSessionDataObject");
			// SYSTEM commands skip context creation and the timeout check, so integSessionData may
			// still be null when they are dispatched.
			if (cmdName != null && cmdName.startsWith(SYSTEM_COMMAND_PREFIX)) {
				// commands of the system manager run before login, on the HTTP session
				paramTable.put("session", session);
				serverResponse = executeCommand(cmdName, paramTable, inputObject, integSessionData);
			} else {
				// With no login flag and no session data there is nothing to attach the context
				// to, so the request is treated as a session timeout.
				if (!isContextCreated && integSessionData == null) {
					MCADServerException.createManagedException(MCADAppletServletProtocol.CODE_SESSION_TIMEOUT, "Session has timed out", null);
				}

				ENOIEFCreateContext createContext = new ENOIEFCreateContext(paramTable, session, request, serverResourceBundle, integSessionData, frameworkServletInstance, hostName);
				Context context = createContext.createContext(false);
				createContext.setPropertyOnContext((String) paramTable.get("IntegrationName"), context);

				// At login the licence and compatibility checks run before the session data is
				// created, so if either check throws, no data is stored in the session.
				if (isContextCreated) {
					IEFLicenseUtil.checkLicenseForDesignerCentral(context, paramTable, null);
					new IEFCompatibilityChecker(frameworkServletInstance.getServletContext(), serverResourceBundle, paramTable).compatibilityCheckAtLogin();
					integSessionData = createIntegrationSessionData(request, response, context, serverResourceBundle, paramTable);
					createContext.setLanguageOnContext(acceptLanguage, integSessionData, context);
				} else {
					// On requests after login, the secondary context is replaced with the context
					// created for this request.
					integSessionData.setSecondaryContext(context);
				}
				serverResponse = executeCommand(cmdName, paramTable, inputObject, integSessionData);
			}
		} catch (Exception ex) {
			logger.error("[ENOIEFCommandProcessor.execute()] : " + ex.getMessage());
			// A failed login is logged out so the failed attempt does not stay logged in.
			if (isContextCreated) {
				frameworkServletInstance.doLogout(request);
			}
			serverResponse = new IEFServerResponse(MCADServerException.getErrorMessage("", ex), MCADServerException.getErrorCode("StateFailed", ex));
		}
		// The answer is written whether or not an error occurred, and is compressed when
		// IsUseZipOn is set.
		response.setContentType("application/octet-stream");
		MCADUtil.writeObjectToStream(serverResponse, response.getOutputStream(), isZipOn);
		response.getOutputStream().flush();

		// Logout runs only after the answer has been written and flushed, so the client still
		// receives its response.
		if ("handleLogoutCommand".equals(cmdName)) {
			frameworkServletInstance.doLogout(request);
		}
	}

	private MCADIntegrationSessionData createIntegrationSessionData(HttpServletRequest request, HttpServletResponse response, Context context, MCADServerResourceBundle serverResourceBundle, Hashtable<String, Object> paramTable) throws Exception {
		ServletContext servletContext = frameworkServletInstance.getServletContext();
		String isOSWindows = ENOIEFPLMCSACmdProcessor.getServletParameter(paramTable, "IsOSWindows");
		String clientMachineName = ENOIEFPLMCSACmdProcessor.getServletParameter(paramTable, "ClientMachineName");
		MCADIntegrationSessionData integSessionData = new MCADIntegrationSessionData(context, serverResourceBundle, servletContext, isOSWindows, true);

		// Both registries are read from the root of the classpath.
		InputStream commandXMLStream = this.getClass().getResourceAsStream("/DSCCustomCommandRegistry.xml");
		InputStream classXMLStream = this.getClass().getResourceAsStream("/DSCCustomClassRegistry.xml");
		integSessionData.init(context, commandXMLStream, classXMLStream, paramTable);

		Object tempDir = servletContext.getAttribute("jakarta.servlet.context.tempdir");
		// When the container gives no temp dir attribute, the prefix is java.io.tmpdir plus a
		// separator plus tmp; for example, /var/tmp gives /var/tmp/tmp.
		String prefix = tempDir != null ? tempDir.toString() : System.getProperty("java.io.tmpdir") + File.separator + "tmp";
		integSessionData.setCharset("UTF8");
		integSessionData.setClientIPAddress(request.getRemoteAddr());
		integSessionData.setClientMachineName(clientMachineName);
		integSessionData.setUserWorkingDirectory(new MCADTempDirectory(clientMachineName, prefix));
		// In seconds, as HttpSession reports it.
		integSessionData.setSessionTimeout(session.getMaxInactiveInterval());
		integSessionData.seteFCSMCSPath(Framework.getFullClientSideURL(request, response, ""));
		// At login this is the session's frame context; later requests overwrite it in execute.
		integSessionData.setSecondaryContext(frameworkServletInstance.getFrameContext(session));
		// Stored under the key that execute reads, which is what lets later requests pass the
		// timeout check.
		session.setAttribute("MCADIntegrationSessionDataObject", integSessionData);
		return integSessionData;
	}

	private IEFServerResponse executeCommand(String commandName, Hashtable<String, Object> parameters, Object inputObject, MCADIntegrationSessionData integSessionData) {
		try {
			// For SYSTEM commands the handler is IEFSystemCommandManager and the method is the
			// rest of the name with its first letter in lower case, so SYSTEMGetInfo gives
			// IEFSystemCommandManager:getInfo; every other command looks up its class:method pair
			// in the server registry.
			String className = commandName.startsWith(SYSTEM_COMMAND_PREFIX)
					? IEFSystemCommandManager.class.getName() + ":" + Character.toLowerCase(commandName.charAt(SYSTEM_COMMAND_PREFIX.length())) + commandName.substring(SYSTEM_COMMAND_PREFIX.length() + 1)
					: integSessionData.getServerRegistry().getCommandHandlerName(commandName);
			Enumeration<String> classDetails = MCADUtil.getTokensFromString(className, ":");
			String commandManagerName = classDetails.nextElement();
			// SYSTEM commands may arrive without session data, and in that case the custom class
			// mapping is skipped.
			if (integSessionData != null) {
				commandManagerName = integSessionData.getServerRegistry().getCustomClassName(commandManagerName);
			}
			String methodName = classDetails.nextElement();

			Class<?> commandManagerClass = Class.forName(commandManagerName);
			// A new manager is built for each call from the parameter table; the method must take
			// (Hashtable, Object, MCADIntegrationSessionData) and return an IEFServerResponse.
			Object commandManager = commandManagerClass.getConstructor(Hashtable.class).newInstance(parameters);
			Method method = commandManagerClass.getMethod(methodName, Hashtable.class, Object.class, MCADIntegrationSessionData.class);
			return (IEFServerResponse) method.invoke(commandManager, parameters, inputObject, integSessionData);
		} catch (InvocationTargetException ite) {
			// An exception thrown by the command itself is unwrapped, so the message names the
			// command and the real cause.
			Throwable throwable = ite.getTargetException();
			String errMsg = "Error while executing the command '" + commandName + "'. Error :" + throwable.getMessage();
			logger.error("[ENOIEFCommandProcessor.executeCommand] CRITICAL ERROR: " + errMsg);
			return new IEFServerResponse(errMsg, "StateFailed");
		} catch (Throwable t) {
			String errMsg = "Suitable command handler not found for handling the command. Error :" + t.getMessage();
			logger.error("[ENOIEFCommandProcessor.executeCommand] CRITICAL ERROR: " + errMsg);
			return new IEFServerResponse(errMsg, "StateFailed");
		}
	}
}
