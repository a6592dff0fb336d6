/*
 * Handles one command request from a PLMCSA client. It parses the request body into a parameter
 * table and builds a server context for the session. It then either answers an isUPSIntegration
 * query directly, or hands the request to a UPS command processor when the configurator marks the
 * integration alias as UPS-specific. An instance is built per request from the servlet, request,
 * response, session and host, and execute is its entry point. Exceptions in execute's try block
 * become an error response string written to the response stream, zipped when the IsUseZipOn
 * parameter says so.
 */
package com.calnera.MCADIntegration.server.servlet;

import com.dassault_systemes.enox.common.services.itf.def.ENOXConfiguratorFactory;
import com.dassault_systemes.enox.common.services.itf.def.IENOXConfigurator;
import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.server.convertor.ENOIEFCommandInOpProcessor;
import com.calnera.MCADIntegration.server.ups.ENOIEFCreateContext;
import com.calnera.MCADIntegration.server.ups.ENOIEFUPSCommandProcessor;
import com.calnera.MCADIntegration.utils.IEFServerResponse;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADBooleanUtils;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.servlet.FrameworkServlet;

import jakarta.servlet.ServletOutputStream;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;

import matrix.db.Context;

import org.slf4j.MDC;
import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;
import org.slf4j.profiler.Profiler;
import org.slf4j.profiler.ProfilerRegistry;

public class ENOIEFPLMCSACmdProcessor {

	private FrameworkServlet frameworkServletInstance = null;

	/**
	 * Created in the constructor and shared by every step of execute: it parses the request input,
	 * exposes the parameter table and input object, and formats both success and error response
	 * strings.
	 */
	private ENOIEFCommandInOpProcessor cmdInOpProcessor = null;

	private HttpServletRequest request;
	private HttpServletResponse response;
	private HttpSession session;
	private String hostName;

	public static XLogger logger = XLoggerFactory.getXLogger("IEF_Logger");

	public ENOIEFPLMCSACmdProcessor(FrameworkServlet frameworkServletInstance, HttpServletRequest request, HttpServletResponse response, HttpSession session, String serverHost) {
		this.frameworkServletInstance = frameworkServletInstance;
		this.request = request;
		this.response = response;
		this.session = session;
		this.hostName = serverHost;

		cmdInOpProcessor = new ENOIEFCommandInOpProcessor();
	}

	public void execute() throws IOException {
		// Stays false in this method; it is passed to the UPS processor and also decides whether
		// the catch block logs the user out.
		boolean doNotDisconnect = false;
		Profiler profiler = null;
		// The servlet registers a profiler with this thread's registry before calling execute, so
		// the lookup finds it; profiler stays null when no registry exists.
		ProfilerRegistry registry = ProfilerRegistry.getThreadContextInstance();
		if (registry != null) {
			profiler = registry.get(MCADAppletServletProtocol.PROFILING_PLMCSAEXECUTE);
		}
		ServletOutputStream strOut = response.getOutputStream();
		// Starts as an empty table so the catch block still has one to read IsUseZipOn from if
		// preprocessing throws before the parsed table replaces it.
		Hashtable<String, Object> paramTable = new Hashtable<String, Object>();
		try {
			// Must run first: getParameterTable and getInputObject below return what this call
			// parsed from the request body.
			cmdInOpProcessor.commandPreProcessing(request.getInputStream());

			Object mxObj = null;
			Object tx = null;
			boolean isUIContext = false;

			paramTable = (Hashtable<String, Object>) cmdInOpProcessor.getParameterTable();
			Object inputObj = cmdInOpProcessor.getInputObject();

			String wasSessionTimeout = (String) request.getHeader("wasSessionTimeout");
			if (wasSessionTimeout != null) {
				paramTable.put("wasSessionTimeout", wasSessionTimeout);
				logger.debug("[ENOIEFPLMCSACmdProcessor.execute()]: Value of wasSessionTimeout is : " + wasSessionTimeout);
			}

			// Null when the session has no integration data yet; this decides below whether the
			// configurator is looked up fresh or read back from the session.
			MCADIntegrationSessionData data = (MCADIntegrationSessionData) session.getAttribute("MCADIntegrationSessionDataObject");

			String acceptLanguage = getAccceptLanguage(paramTable, request);
			String serverAlias = (String) paramTable.get("IntegrationName");

			MCADServerResourceBundle serverResourceBundle = new MCADServerResourceBundle(acceptLanguage);
			// getServletParameter returns an empty string for a missing Command, so the
			// equalsIgnoreCase checks below cannot hit a null.
			String execCommand = getServletParameter(paramTable, "Command");

			cmdInOpProcessor.setServerResourceBundle(serverResourceBundle);

			ENOIEFCreateContext createContext = new ENOIEFCreateContext( paramTable, session, request, serverResourceBundle, data, this.frameworkServletInstance, this.hostName );
			Context tempContext = createContext.createContext(isUIContext);
			createContext.setPropertyOnContext(serverAlias,tempContext);

			String strRequestID = getServletParameter(paramTable, "TransactionUID");

			// Tags every log line on this thread with the context user and the TransactionUID.
			MDC.put("userName", tempContext.getUser());
			MDC.put("sessionId", strRequestID);

			if (execCommand.equalsIgnoreCase("handleLoginExCommandForPLMCSA")) {
				paramTable.put("request", request);
			}

			IENOXConfigurator ips = null;
			// The configurator is fetched and cached in the session under "configrator" only when
			// there is no session data; a lookup failure leaves ips null.
			if (data == null) {
				try {
					ips = ENOXConfiguratorFactory.getConfigurator(tempContext);
					session.setAttribute("configrator", ips);
				} catch (Exception ex) {
					System.out.println("PowerBy specific exception : ENOXConfigurator not found");
				}
			} else {
				// Reads the cached configurator, which is null if an earlier request never stored
				// one.
				ips = (IENOXConfigurator) session.getAttribute("configrator");
			}

			// Answered before the compat info is synced, and returns straight after writing its
			// own response.
			if (execCommand.equalsIgnoreCase("isUPSIntegration")) {
				checkForIsUPSIntegration(execCommand, ips, serverAlias, strOut, paramTable);
				return;
			}

			setAndGetIEFUPSClientCompatInfo(paramTable);

			// A null configurator skips the UPS path entirely.
			if (null != ips && ips.isUPSSpecificIntegration(serverAlias)) {
				if (profiler != null) {
					profiler.startNested("ENOIEFUPSCommandProcessor::execute");
				}

				ENOIEFUPSCommandProcessor upsCmdProcessor = new ENOIEFUPSCommandProcessor(request, response, doNotDisconnect, tempContext, data, session, ips, frameworkServletInstance, serverResourceBundle, acceptLanguage, paramTable, inputObj, cmdInOpProcessor, isUIContext, createContext);
				upsCmdProcessor.execute();
				return;
			}
		} catch (Exception ex) {
			// Defaults of an empty message and "StateFailed" are replaced by whatever
			// MCADServerException extracts from the exception.
			String errorMessage = "";
			String errorCode = "StateFailed";
			errorMessage = MCADServerException.getErrorMessage(errorMessage, ex);
			errorCode = MCADServerException.getErrorCode(errorCode, ex);
			if (doNotDisconnect) {
				frameworkServletInstance.doLogout(request);
			}
			String resultStr = cmdInOpProcessor.getErrorResponseString(errorMessage, errorCode);
			logger.error("[ENOIEFPLMCSACmdProcessor.execute()] : Failure Response is (Convertor Failure): " + resultStr);
			logger.debug("[ENOIEFPLMCSACmdProcessor.execute()] : Failure Response is (Convertor Failure): " + resultStr);
			setServletOutput(strOut, resultStr, paramTable);
		}
	}

	/**
	 * A compat info node sent with the request wins and is stored in the session. Otherwise the
	 * node saved by an earlier request is copied into the table, so later requests that omit it
	 * still carry it downstream.
	 */
	private void setAndGetIEFUPSClientCompatInfo(Hashtable<String, Object> paramTable) {
		IEFXmlNode iefUPSClientCompatInfo = null;

		if (paramTable.containsKey("IEFUPSClientCompatInfo")) {
			iefUPSClientCompatInfo = (IEFXmlNode) paramTable.get("IEFUPSClientCompatInfo");
			session.setAttribute("IEFUPSClientCompatInfo", iefUPSClientCompatInfo);
		} else {
			iefUPSClientCompatInfo = (IEFXmlNode) session.getAttribute("IEFUPSClientCompatInfo");
			if (iefUPSClientCompatInfo != null) {
				paramTable.put("IEFUPSClientCompatInfo", iefUPSClientCompatInfo);
			}
		}
		logger.debug("[ENOIEFPLMCSACmdProcessor.setAndGetIEFUPSClientCompatInfo()]: IEFUPSClientCompatInfo : " + (iefUPSClientCompatInfo != null ? iefUPSClientCompatInfo.getXmlString() : null));
	}

	/**
	 * Reports "true" or "false" as a StateSuccessful response; a null configurator always yields
	 * "false".
	 */
	private void checkForIsUPSIntegration(String execCommand, IENOXConfigurator ips, String serverAlias, OutputStream strOut, Hashtable<String, Object> paramTable) {
		boolean isUPSIntegration = false;
		if (ips != null) {
			isUPSIntegration = ips.isUPSSpecificIntegration(serverAlias);
		}
		String responseStr = "";
		String strIsUPSIntegration = Boolean.toString(isUPSIntegration);
		logger.debug("[ENOIEFPLMCSACmdProcessor.checkForIsUPSIntegration()]: isUPSIntegration : " + strIsUPSIntegration);
		IEFServerResponse response = new IEFServerResponse(strIsUPSIntegration, "StateSuccessful");

		responseStr = cmdInOpProcessor.getResponseString(response);
		logger.debug("[ENOIEFPLMCSACmdProcessor.checkForIsUPSIntegration()]: isUPSIntegration Commands Response : " + responseStr);
		setServletOutput(strOut, responseStr, paramTable);
	}

	/**
	 * Prefers an Accept-Language entry in the parameter table over the HTTP header. The result is
	 * an empty string only when the table is null, and can be null when neither source has a
	 * value.
	 */
	private static String getAccceptLanguage(Hashtable<String, Object> paramTable, HttpServletRequest request) {

		String acceptLanguage = "";

		if (paramTable != null) {
			acceptLanguage = (String) paramTable.get("Accept-Language");
			if (acceptLanguage == null) {
				acceptLanguage = request.getHeader("Accept-Language");
			}
		}
		return acceptLanguage;
	}

	/**
	 * Exceptions are caught and printed rather than rethrown, so a failed write inside execute's
	 * catch block does not raise a second error out of execute.
	 */
	private void setServletOutput(OutputStream strOut, String responseMessage, Hashtable<String, Object> paramTable) {
		try {
			String isUseZipOn = getServletParameter(paramTable, "IsUseZipOn");
			boolean isUseZip = MCADBooleanUtils.parseBoolean(isUseZipOn);
			MCADUtil.writeStringToStream(responseMessage, strOut, isUseZip);
			strOut.flush();
		} catch (Exception ex) {
			System.out.println("Error while writing output to response.\n Error :" + ex.getMessage());
		}
	}

	/**
	 * Returns an empty string when the table is null or lacks the key, never null for a missing
	 * key.
	 */
	public static String getServletParameter(Hashtable<String, Object> paramTable, String key) {
		String value = "";
		if (paramTable != null && paramTable.containsKey(key)) {
			value = (String) paramTable.get(key);
		}
		return value;
	}

}
