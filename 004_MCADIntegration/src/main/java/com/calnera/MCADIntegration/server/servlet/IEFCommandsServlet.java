/*
 * Servlet entry point for integration commands. For each request it registers a per-thread
 * profiler and resolves the client type. PLMCSAClient requests go to ENOIEFPLMCSACmdProcessor and
 * all others to ENOIEFCommandProcessor. A client type read from the clienttype header is cached in
 * the session, so later requests need not resend it.
 */
package com.calnera.MCADIntegration.server.servlet;

import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.servlet.FrameworkServlet;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;
import org.slf4j.profiler.Profiler;
import org.slf4j.profiler.ProfilerRegistry;

public class IEFCommandsServlet extends FrameworkServlet{
	
	public static XLogger loggerProfiling = XLoggerFactory.getXLogger("IEF_Profiling");
	public static XLogger logger = XLoggerFactory.getXLogger("IEF_Logger");
	
	public static String PROFILING_INVOKEMANAGER = 	"IEFCommandsServlet::invokeManager";
		
    public static String charset = "UTF8";
	
	public void init() throws ServletException {
		super.init();
	}
	
	public void service(HttpServletRequest request, HttpServletResponse response) throws IOException {

		// Registered with the thread's registry so the command processors can find it through
		// ProfilerRegistry.getThreadContextInstance; being freshly constructed, it is never null
		// here.
		Profiler profiler = new Profiler(IEFCommandsServlet.class.toString()+" ["+Thread.currentThread().getName()+"]");
		ProfilerRegistry registry = ProfilerRegistry.getThreadContextInstance();
		//register the current profiler if it is not null
		if (null != profiler) {
		      profiler.setLogger(loggerProfiling);
		      profiler.registerWith(registry);
		    }
		
		HttpSession session = request.getSession(true);
		
		String serverHostName = getServerHost();
		
		// The session value takes precedence, and the header is read only when it is missing or
		// empty. A missing header leaves clientType null, which falls to the else branch.
		String clientType= (String)session.getAttribute("clienttype");
		if( clientType == null || clientType.equalsIgnoreCase("")){
			clientType = (String) request.getHeader("clienttype");
			if( clientType != null){
				session.setAttribute("clienttype", clientType);
			}
		}
		logger.debug("[IEFCommandsServlet.service()]: clientType is : "+ clientType );		
		
		if (profiler != null) {
			profiler.startNested(PROFILING_INVOKEMANAGER);
		}
		
		// Calling equalsIgnoreCase on the constant makes a null clientType simply compare false.
		if("PLMCSAClient".equalsIgnoreCase(clientType)){
			if (profiler != null) {
				profiler.startNested(MCADAppletServletProtocol.PROFILING_PLMCSAEXECUTE);
			}
			ENOIEFPLMCSACmdProcessor cmdProcessor1= new ENOIEFPLMCSACmdProcessor(this, request, response, session,serverHostName);
			cmdProcessor1.execute();
		}else {
			if (profiler != null) {
				profiler.startNested("ENOIEFCommandProcessor::execute");
			}
			ENOIEFCommandProcessor cmdProcessor= new ENOIEFCommandProcessor(this, serverHostName, session);
			cmdProcessor.execute(request,response);
		}
		
	}
}
