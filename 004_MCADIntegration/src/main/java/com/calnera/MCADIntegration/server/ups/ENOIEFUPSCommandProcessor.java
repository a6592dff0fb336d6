/*
 * Handles one integration command request on the server. It reads the command name from the
 * request parameter table, runs the login-time checks (session invalidation, licence,
 * client/server protocol compatibility, security context), then creates or refreshes the per-user
 * integration session data before dispatching. Dispatch is reflective: the session data's server
 * registry maps the command to a "class:method" pair, the class is built with the parameter table,
 * and the method is called with the parameters, the request body and the session data. The
 * handler's IEFServerResponse is serialized, logged and written to the HTTP response, and a logout
 * command also ends the framework session. Steps share state through fields, chiefly the parameter
 * table, which login parsing extends, and the doLogout flag, which failed checks raise before the
 * security-context step receives it.
 */
package com.calnera.MCADIntegration.server.ups;

import com.dassault_systemes.enox.common.services.itf.def.IENOXConfigurator;
import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.server.MCADTempDirectory;
import com.calnera.MCADIntegration.server.beans.IEFLicenseUtil;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.server.convertor.ENOIEFCommandInOpProcessor;
import com.calnera.MCADIntegration.server.servlet.ENOIEFPLMCSACmdProcessor;
import com.calnera.MCADIntegration.utils.IEFServerResponse;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADBooleanUtils;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADStringUtils;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.servlet.Framework;
import com.calnera.servlet.FrameworkServlet;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletOutputStream;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;

import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;
import org.slf4j.profiler.Profiler;
import org.slf4j.profiler.ProfilerRegistry;

public class ENOIEFUPSCommandProcessor
{
    private HttpServletRequest request = null;
    private HttpServletResponse m_response = null;
    private Context context = null;
    private MCADIntegrationSessionData integSessionData = null;
    private HttpSession session = null;
    private IENOXConfigurator m_configurator = null;
    /**
     * Set to true when the licence check fails for a context created by this request, or when the
     * compatibility check throws. Its value at that point is handed to ENOIEFSetSecurityContext in
     * execute.
     */
    private boolean doLogout = false;
    private ENOIEFCommandInOpProcessor cmdPreProcessor = null;
    private String acceptLanguage = null;
    private MCADServerResourceBundle serverResourceBundle = null;
    /**
     * Starts true and is read only by the early-return guard in execute. Whether a command is
     * dispatched is decided by the session data's own isNonIntegrationUser instead.
     */
    private boolean isNonIntegrationUser = true;
    private FrameworkServlet frameworkServletInstance = null;
    /**
     * Request parameters by name. getXMLContentFromInputObject adds compatibility attributes from
     * the login body, so the compatibility checker and the command handlers both receive them
     * through this table.
     */
    private Hashtable<String,Object> parametersTable = null;
    /**
     * Request body, passed unchanged to the handler. For the two login commands it is cast to
     * IEFXmlNode unless it is a String.
     */
    private Object inputObject = null;
    /**
     * True when the database context was created for this request. It decides whether a licence
     * failure sets doLogout and whether the user's last-login time is updated.
     */
    private boolean isContextCreated = false;
    private ENOIEFCreateContext contextObj = null;
    
    /**
     * Static logger shared by all instances. Messages are also sent to the per-session logger
     * through log().
     */
    public static XLogger logger = (XLogger)XLoggerFactory.getXLogger("IEF_Logger");
    
    /**
     * Only stores its arguments. All checks and the dispatch happen in execute.
     */
    public ENOIEFUPSCommandProcessor(HttpServletRequest request, HttpServletResponse response, boolean doLogout,
            Context context, MCADIntegrationSessionData integSessionData, HttpSession session,
            IENOXConfigurator configurator, FrameworkServlet frameworkServletInstance,
            MCADServerResourceBundle serverResourceBundle, String acceptLanguage,
            Hashtable<String,Object> parametersTable, Object inputObject, ENOIEFCommandInOpProcessor cmdPreProcessor,
            boolean isContextCreated, ENOIEFCreateContext contextObj) throws MCADException, IOException{
    	this.request = request;
    	m_response = response;
    	this.context = context;
    	this.integSessionData = integSessionData;
    	this.session = session;
    	m_configurator = configurator;
    	this.frameworkServletInstance = frameworkServletInstance;
    	this.acceptLanguage = acceptLanguage;
    	this.serverResourceBundle = serverResourceBundle;
    	this.parametersTable = parametersTable;
    	this.inputObject = inputObject;
    	this.cmdPreProcessor = cmdPreProcessor;
    	this.isContextCreated = isContextCreated;
    	this.contextObj = contextObj;
    	this.doLogout = doLogout;
    }
    
    /**
     * used to execute the command received in the request object
     * @throws Exception 
     */
    public void execute() throws Exception{
		// The profiler is optional: the thread may have no registry, or the registry may hold
		// nothing under this name, so every use is null-guarded.
		Profiler profiler = null;
		ProfilerRegistry localProfilerRegistry = ProfilerRegistry.getThreadContextInstance();
		if(localProfilerRegistry != null) {
			profiler = localProfilerRegistry.get("ENOIEFUPSCommandProcessor::execute");
		}
        String cmdName="";
        try{
        	cmdName = ENOIEFPLMCSACmdProcessor.getServletParameter(parametersTable,"Command");
            String sIntegrationName = ENOIEFPLMCSACmdProcessor.getServletParameter(parametersTable,"IntegrationName");
            logger.debug("[ENOIEFUPSCommandProcessor.execute()]: Integration Name : "+ sIntegrationName);
            // Returns without writing anything only when isNonIntegrationUser is false and the
            // Command parameter is null or empty.
            if (!(this.isNonIntegrationUser || !MCADStringUtils.isNullOrEmpty(cmdName))) {
                return;
            }
            String invalidateSession = ENOIEFPLMCSACmdProcessor.getServletParameter(parametersTable,"invalidatecurrenthttpsession");
            // Invalidation requests only log out and answer with a success message; none of the
            // later checks or the command run.
            if (MCADUtil.getBoolean(invalidateSession)) {
                checkForInvalideSession();
                return;
            }
            // Order matters here: the licence and compatibility checks run before the security
            // context is built, because ENOIEFSetSecurityContext is constructed with whatever
            // doLogout value they may have set.
            checkLicenceForDesignerCentral(isContextCreated);
            checkForClientServerMismatch(this.inputObject);
            ENOIEFSetSecurityContext setCtx = new ENOIEFSetSecurityContext(context, parametersTable,m_response, doLogout, serverResourceBundle, this.cmdPreProcessor, acceptLanguage);
            // A false result stops the request here, before any session data is created or any
            // command is dispatched.
            if (!setCtx.CheckToContinueAfterSecurityContext()) return;
            // With no session data supplied, a new one is built. It then gets the HTTP session
            // timeout and the request language, the last login is recorded, and a reported timeout
            // is handled.
            if (this.integSessionData == null) {
                if (profiler != null) {
                    profiler.startNested("ENOIEFUPSCommandProcessor::createIntegrationSessionData");
                }
                this.integSessionData = createIntegrationSessionData(isContextCreated,sIntegrationName);
                // The timeout is read from the session passed to the constructor, not from the one
                // obtained inside createIntegrationSessionData.
                int sessionTimeout = session.getMaxInactiveInterval();
                this.integSessionData.setSessionTimeout(sessionTimeout);
				contextObj.setLanguageOnContext(acceptLanguage, integSessionData, context);
                if (isContextCreated) {
                    // The last login is recorded only when this request created the context, so
                    // requests that reuse a context do not update it.
                    PersonUtil.updateLastLogin(context);
                }
                // Runs after creation, so the resource bundle and protocol info it resets belong
                // to the new session data.
                checkForTimeOutDetected(acceptLanguage);
            } else {
                // Existing session data takes this request's context as its secondary context; a
                // null context leaves the previous one in place.
                if (context != null) {
                    this.integSessionData.setSecondaryContext(context);
                }
            }
        } catch(Exception e){
            // The exception is printed and rethrown unchanged, so the caller sees the original
            // failure.
            e.printStackTrace();
            throw e;
        }
        // Dispatch depends on the session data, not on the field checked earlier. For
        // non-integration users nothing further is written here.
        if (this.integSessionData != null && !this.integSessionData.isNonIntegrationUser()) {
            if (profiler != null) {
                profiler.startNested(MCADAppletServletProtocol.PROFILING_EXECUTECOMMAND +": "+cmdName);
            }
            executeCommand(cmdName,request, m_response,integSessionData,parametersTable,inputObject);
        }
        if (profiler != null) {
            profiler.stop().log();
        }
    }
    
	private void checkForTimeOutDetected(String localeVal) throws Exception{

		String timeOutDetected = ENOIEFPLMCSACmdProcessor.getServletParameter(parametersTable,"wasSessionTimeout");
		// Only the exact lowercase value "true" counts as a timeout. The resource bundle is then
		// reloaded for localeVal, and the protocol compatibility info is recomputed from the
		// current parameters.
		if(timeOutDetected != null && timeOutDetected.equals("true")){
			System.out.println("IEF--timeout detected!!");
			this.integSessionData.setResourceBundle(localeVal);
			this.integSessionData.computeProtocolCompatibilityInfo(parametersTable);
		}
	}
    
    private void checkLicenceForDesignerCentral(boolean isContextCreated) throws MCADServerException{
        try{
            boolean licenseCheck = true;
            String sIgnoreLicenseCheck = ENOIEFPLMCSACmdProcessor.getServletParameter(parametersTable,"IgnoreLicenseCheck");
            // A client can skip the licence check by sending IgnoreLicenseCheck with a value that
            // parses as true. A null or absent value leaves the check on.
            boolean igoreLicenseCheck = MCADBooleanUtils.parseBoolean(sIgnoreLicenseCheck);
            if(igoreLicenseCheck == true)
            licenseCheck = false;
            if(licenseCheck)
            IEFLicenseUtil.checkLicenseForDesignerCentral(context,parametersTable, integSessionData);
        } catch (Exception e) {
            String errMsg = e.getMessage();
            // A failed check marks the session for logout only when this request created the
            // context. The error message is then passed on as a StateFailed managed exception.
            if(isContextCreated)
                doLogout = true;
            MCADServerException.createManagedException("StateFailed",errMsg,null);
        }
    } 
    
    private void checkForInvalideSession() throws IOException {
        // The framework session is logged out first; the response is then written with the same
        // serializer and writer used for commands.
        this.frameworkServletInstance.doLogout(request);
        IEFServerResponse iefServerresponse = getResponseObject("Session has been invalidated", "StateSuccessful");
        String response = cmdPreProcessor.getResponseString(iefServerresponse);
        setServletOutput(m_response.getOutputStream(),response,parametersTable);
    }
    
    /**
     * used to execute a particular command 
     * @param commandName - name of the command to be executed 
     * @param request
     * @param response
     */
    private void executeCommand(String commandName, HttpServletRequest request, HttpServletResponse response,MCADIntegrationSessionData iedData,Hashtable<String,Object> parameters, Object inputObject)throws IOException{
        // The output stream is taken before the handler runs, and the content type is always
        // octet-stream, whether the command succeeds or fails.
        ServletOutputStream servletoutputStream = response.getOutputStream();
        log(iedData, "[ENOIEFUPSCommandProcessor.executeCommand] Setting content type application/octet-stream",MCADLogger.DEBUG);
        logger.debug("[ENOIEFUPSCommandProcessor.executeCommand] Setting content type application/octet-stream",3);
        response.setContentType("application/octet-stream");  
        // Starting value only: the successful call and each catch below assign their own response.
        IEFServerResponse iefServerresponse = new IEFServerResponse("Command not Executed","StateFailed");
        Profiler profiler = null;
        try{
			ProfilerRegistry localProfilerRegistry = ProfilerRegistry.getThreadContextInstance();
			if(localProfilerRegistry != null) {
				profiler = localProfilerRegistry.get(MCADAppletServletProtocol.PROFILING_EXECUTECOMMAND +": "+commandName);
			}
            logger.debug("[ENOIEFUPSCommandProcessor.executeCommand] CommandName : "+ commandName,3);
            // The registry value has the form "Manager:method". For example, "CmdMgr:handleX"
            // gives class CmdMgr and method handleX. A value with no second token makes
            // nextElement throw, which ends in the Throwable branch below.
            String className = getCommandHandlerName(iedData, commandName);
            Enumeration<String> classDetails = MCADUtil.getTokensFromString(className,":");
            String sCommandManagerName = classDetails.nextElement();
            String sMethod = classDetails.nextElement();
            if (iedData != null) {
                // The registry may swap the configured manager name for a custom class name before
                // it is loaded.
                sCommandManagerName = iedData.getServerRegistry().getCustomClassName(sCommandManagerName);
            }
            logger.debug("[ENOIEFUPSCommandProcessor.executeCommand] CommandManager :"+sCommandManagerName,3);
            logger.debug("[ENOIEFUPSCommandProcessor.executeCommand] CommandHandler :"+sMethod,3);
            Class<?> clsCommandManagerCls = Class.forName(sCommandManagerName);
            Class<?> clsHashTable = Class.forName("java.util.Hashtable");
            Class<?> parameterTypes[] = new Class[1];
            parameterTypes[0] = clsHashTable;
            // A handler class needs a public constructor that takes a single Hashtable; it
            // receives the same parameter table passed to the method.
            Constructor<?> ctorObj = clsCommandManagerCls.getConstructor(parameterTypes);
            Object args[] = new Object[1];
            args[0] = parameters;
            Object invokeCommandManager = ctorObj.newInstance(args);
            clsHashTable = Class.forName("java.util.Hashtable");
            Class<?> clsObject = Class.forName("java.lang.Object");
            Class<?> clsSessionData = Class.forName("com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData");
            Class<?> params[] = new Class[3];            
            params[0] = clsHashTable;
            params[1] = clsObject;
            params[2] = clsSessionData;            
            // getMethod finds only public methods with the exact signature (Hashtable, Object,
            // MCADIntegrationSessionData).
            Method method = clsCommandManagerCls.getMethod(sMethod, params);
            Object iparams[] = new Object[3];
            iparams[0] = parameters;
            iparams[1] = inputObject;
            iparams[2] = iedData;
            // The handler must return an IEFServerResponse. Any other type causes a
            // ClassCastException, which the Throwable branch catches.
            iefServerresponse = (IEFServerResponse)method.invoke(invokeCommandManager,iparams);                                      
        } catch(InvocationTargetException ite){
            Throwable throwable = ite.getTargetException();
            String errMsg = "Error while executing the command '"+commandName+"'. Error :"+throwable.getMessage();
            log(iedData,"[ENOIEFUPSCommandProcessor.execute]CRITICAL ERROR: "+errMsg,MCADLogger.CRITICAL_ERROR);
            logger.error("[ENOIEFUPSCommandProcessor.execute]CRITICAL ERROR: "+errMsg,7);
            throwable.printStackTrace();
            iefServerresponse = getResponseObject(errMsg,"StateFailed");
        } catch(Throwable t){
            String errMsg = "Suitable command handler not found for handling the command. Error :"+t.getMessage();
            log(iedData,"[ENOIEFUPSCommandProcessor.execute]CRITICAL ERROR: Suitable command handler not found for handling the command. "+ "Error :"+t.getMessage(),MCADLogger.CRITICAL_ERROR);
            logger.error("[ENOIEFUPSCommandProcessor.execute]CRITICAL ERROR: "+errMsg,7);
            t.printStackTrace();
            iefServerresponse = getResponseObject(errMsg,"StateFailed");
        }
        // The response is serialized once for output and then parsed back to read commandstatus
        // and cname for logging.
        String strResponse = cmdPreProcessor.getResponseString(iefServerresponse);
		Hashtable<String,String> requiredAttribs = GetRequirdAttributesFromResponse(strResponse);
		String cmdstatus = "";
		String cname = "";
		if(null != requiredAttribs)
		{
			cmdstatus = requiredAttribs.getOrDefault("commandstatus","");
			cname = requiredAttribs.getOrDefault("cname","");
		}
		
		// Successful checkin ticket / checkin responses are printed in full,
		// everything else only as a one-line summary with status and cse
		if(null != cmdstatus && cmdstatus.equalsIgnoreCase("StateSuccessful") &&
			((commandName.equalsIgnoreCase("getMultipleTicketsForCheckin")
			|| (null != cname && cname.equalsIgnoreCase("checkinEx") && !commandName.equalsIgnoreCase("createAsynchronousResponse")))))
		{
			System.out.println(MCADUtil.getCurrentTimeInMillisForLog()+"Success response : "+strResponse);
		}
		else
		{
			// The summary line reads the login user, the session data's string form and the
			// context tenant, so iedData must be non-null here; execute calls this method only
			// when it is.
			String cse = ENOIEFPLMCSACmdProcessor.getServletParameter(parameters,"IntegrationName");
			System.out.println(MCADUtil.getCurrentTimeInMillisForLog()+"[PLMCSACommand response] user: "+iedData.getLoginUser()+"|session: "+iedData.toString()+"|Tenant: "+iedData.getContext().getTenant()+
				"|Command_name: "+commandName+"|cname: "+cname+"|cse: "+cse+"|CommandStatus: "+cmdstatus);
		}
    	// The response is written and flushed before any logout, so the client receives the reply
    	// to handleLogoutCommand.
    	setServletOutput(servletoutputStream , strResponse,parameters);
        
        if (commandName != null && commandName.equals("handleLogoutCommand")) {
            if (profiler != null) {
                profiler.startNested(MCADIntegrationSessionData.PROFILING_MCADINTEGRATIONSESSIONDATA_UNBOUND);
            }
            this.frameworkServletInstance.doLogout(request);
        }
    }
    
    /**
     * Messages are dropped when there is no session data, because the session logger lives on that
     * object.
     */
    private void log(MCADIntegrationSessionData iedData,String message,int verboseLevel) {
        if(iedData != null) {
            iedData.getLogger().log(message,verboseLevel);
        }    
    }           
        
    /**
     * Returns null when there is no session data; otherwise it returns the registry's mapping for
     * the command name.
     */
    private String getCommandHandlerName(MCADIntegrationSessionData iedData,String commandName) {
        String className = null;
        if (className == null) {
            if (iedData != null) {
                className = iedData.getServerRegistry().getCommandHandlerName(commandName);
            }
        }
        return className;
    }
    
    /**
     * creates and returns an IEFServerResponse object with the given status
     * @param responseStr - values whose strings representations are added as the response
     * @param status - status of the response
     * @return IEFServerResponse 
     */
    private IEFServerResponse getResponseObject(Object responseStr, String status) {
        return new IEFServerResponse(responseStr, status);
    }
    
    private void setServletOutput(OutputStream os, String response, Hashtable<String,Object> parameters) {
        try {
            // Output is compressed when the IsUseZipOn parameter parses as true. Write errors are
            // only printed, so the caller cannot tell whether the client received the full
            // response.
            String sIsUseZipOn = ENOIEFPLMCSACmdProcessor.getServletParameter(parameters,"IsUseZipOn");
            boolean isZipOn = MCADBooleanUtils.parseBoolean(sIsUseZipOn);
            MCADUtil.writeStringToStream(response, os,isZipOn);
            os.flush();
        }catch (Exception e) {
            System.out.println("Error while writing output to response.\n Error :"+e.getMessage());
        }
    }
    
    
    private void checkForClientServerMismatch(Object input) throws MCADException {
        try {
            // The login body is parsed first, so the compatibility attributes are already in
            // parametersTable when the checker reads it.
            getXMLContentFromInputObject(input);                                    
            if (this.parametersTable != null) {                
                ENOIEFProtocolVersioningFactory.getCompatibilityChecker(context,frameworkServletInstance.getServletContext(),
                                                                        this.serverResourceBundle, this.parametersTable)
                        .compatibilityCheckAtLogin();
            }
        } catch (Exception e) {
        	// Any failure, including a non-numeric version attribute, marks the session for logout
        	// before the exception is rethrown to execute.
        	doLogout = true;
        	throw e;        	
        }
    }
    
    private void getXMLContentFromInputObject(Object input) {
        String sversion = "0.0";
        double dversion = 0.0;
        IEFXmlNode xmlContentsRoot = null;
        String cmdName = ENOIEFPLMCSACmdProcessor.getServletParameter(parametersTable,"Command");
        // Only handleLoginExCommand and handleLoginExCommandForPLMCSA bodies that are not plain
        // Strings are read, and they are cast to IEFXmlNode. A missing version attribute leaves
        // the value at 0.0.
        if(("handleLoginExCommand".equalsIgnoreCase(cmdName) || "handleLoginExCommandForPLMCSA".equalsIgnoreCase(cmdName) ) && !input.getClass().equals(String.class)) {
            xmlContentsRoot = (IEFXmlNode)input;
            sversion = xmlContentsRoot.getAttribute("version");
            
            if(sversion != null)
            {
                // A non-numeric version throws NumberFormatException, which
                // checkForClientServerMismatch catches and rethrows.
                dversion = Double.parseDouble(sversion);
            }
            
        }
        // xmlContentsRoot is always set when this branch runs, because dversion can only rise
        // above 0.0 inside the login branch. For example, version "1.2" copies the attributes,
        // while "0.9" copies nothing.
        if(dversion >= 1.0)
        {
            String clientcompatibilityversion = xmlContentsRoot.getAttribute("clientcompatibilityversion");
            String clientfeaturelistversion = xmlContentsRoot.getAttribute("clientfeaturelistversion");
            String disableiecupscompatibilitycheck = xmlContentsRoot.getAttribute("disableiecupscompatibilitycheck");
            String dorulelist = xmlContentsRoot.getAttribute("dorulelist");
            String getsupportedprotocol = xmlContentsRoot.getAttribute("getsupportedprotocol");
            String compatibilityoncloud = xmlContentsRoot.getAttribute("compatibilityoncloud");
            // Null or empty attributes are skipped, so any earlier value under the same key stays
            // in the table.
            if(null != compatibilityoncloud && !compatibilityoncloud.isEmpty())
                parametersTable.put("compatibilityoncloud", compatibilityoncloud);
            if(null != clientcompatibilityversion && !clientcompatibilityversion.isEmpty())
                parametersTable.put("clientcompatibilityversion", clientcompatibilityversion);
            if(null != clientfeaturelistversion && !clientfeaturelistversion.isEmpty())
                parametersTable.put("clientfeaturelistversion", clientfeaturelistversion);
            if(null != disableiecupscompatibilitycheck && !disableiecupscompatibilitycheck.isEmpty())
                parametersTable.put("disableiecupscompatibilitycheck", disableiecupscompatibilitycheck);
            if(null != dorulelist && !dorulelist.isEmpty())
                parametersTable.put("dorulelist", dorulelist);
            if(null != getsupportedprotocol && !getsupportedprotocol.isEmpty())
                parametersTable.put("getsupportedprotocol", getsupportedprotocol);
            // In this branch the raw version string is always stored, even when no other attribute
            // was present.
            parametersTable.put("version", sversion);
        }
    }
    
    
    private boolean isClientEngine(Context context,Hashtable htConnParams) {
    	
        boolean isClientEngine = false;
        try {
            if(htConnParams != null && htConnParams.get("ClientType")!=null){
                int clientType = Integer.parseInt(htConnParams.get("ClientType").toString());
                if(clientType == MCADAppletServletProtocol.CLIENT_TYPE_ENGINE)
                	
                 isClientEngine =  true;
                
            }
        }catch(NumberFormatException e) {
            isClientEngine =  false;
        }
        return isClientEngine;
    }
    
    private MCADIntegrationSessionData createIntegrationSessionData(boolean isContextCreated,String sIntegrationName) throws Exception {
        MCADIntegrationSessionData iedSessionData = null;
        // getSession(true) creates an HTTP session if the request has none. The new session data
        // is stored on this local session.
        HttpSession session = request.getSession(true);
        boolean createWorkingDirectory = true;
        String isOSWindows = ENOIEFPLMCSACmdProcessor.getServletParameter(parametersTable,"IsOSWindows");        
        String clientMachineName = ENOIEFPLMCSACmdProcessor.getServletParameter(parametersTable,"ClientMachineName");
        String emxInfoFileMCS = null;
        iedSessionData =  new ENOIEFIntegrationSessionData(this.context,this.serverResourceBundle,frameworkServletInstance.getServletContext(), isOSWindows, createWorkingDirectory,sIntegrationName,m_configurator);
        try {
            // Both registries are loaded from the classpath root; getResourceAsStream yields null
            // when a file is absent.
            InputStream commandXMLStream = this.getClass().getResourceAsStream("/DSCCustomCommandRegistry.xml");
            InputStream classXMLStream = this.getClass().getResourceAsStream("/DSCCustomClassRegistry.xml");            
            Profiler profiler = null;
			ProfilerRegistry localProfilerRegistry = ProfilerRegistry.getThreadContextInstance();
			if(localProfilerRegistry != null) {
				profiler = localProfilerRegistry.get("ENOIEFUPSCommandProcessor::createIntegrationSessionData");
			}
            if (profiler != null) {
                profiler.startNested(MCADIntegrationSessionData.PROFILING_MCADINTEGRATIONSESSIONDATA_INIT);   
            }
            iedSessionData.init(this.context,commandXMLStream,classXMLStream,parametersTable);
        } catch(MCADException e) {
            // An init failure is turned into a StateFailed managed exception with a localized
            // message, and the original exception is kept as the cause.
            MCADServerException.createManagedException("StateFailed",this.serverResourceBundle.getString("mcadIntegration.Server.Message.InetgSessionsionDataIntialisingError"),e);
        }
        String prefix = "";
        if(createWorkingDirectory) {
            ServletContext servletContext = frameworkServletInstance.getServletContext();
            try {
                // This reads the standard servlet temp-directory attribute. If it is absent,
                // getAttribute returns null, toString throws, and the catch below supplies a
                // fallback.
                prefix = servletContext.getAttribute("jakarta.servlet.context.tempdir").toString();
            } catch (Exception e) {
                System.out.println("jakarta.servlet.context.tempdir not found. Setting user.dir\tmp as parent temp dir");
                // The fallback parent is USERPROFILE on Windows and user.home elsewhere, plus a
                // "tmp" folder that is created when it is missing.
                String absPath = System.getenv("USERPROFILE");
                if (!isOSWindows().equalsIgnoreCase("true")) {
                    absPath = System.getProperty("user.home");
                }
                prefix = absPath + File.separator +"tmp";
                File tmpFile = new File(absPath, "tmp");
                if (!tmpFile.isDirectory())
                tmpFile.mkdir();
            }
            
            String userIPAddress = request.getRemoteAddr();
            iedSessionData.setCharset("UTF8");
            iedSessionData.setClientIPAddress(userIPAddress);
            iedSessionData.setClientMachineName(clientMachineName);
            // Each client machine gets a working directory under the temp prefix, keyed by the
            // ClientMachineName parameter.
            iedSessionData.setUserWorkingDirectory(new MCADTempDirectory(clientMachineName,prefix));
            Context frcontext = null;
            try {
				// Locking on the session stops concurrent requests in the same session from
				// creating frame contexts at the same time.
				synchronized (session) {
					frcontext = frameworkServletInstance.getFrameContext(session);
				}		
            } catch (Exception e) {
                // A failure is only printed, and the secondary context is then set to null.
                System.out.println("Could not create secondary context.");
            }
            iedSessionData.setSecondaryContext(frcontext);
            setAlleFCSFlags(request,m_response,iedSessionData);
        }
        // The new session data is stored as a session attribute under
        // MCADIntegrationSessionDataObject.
        session.setAttribute("MCADIntegrationSessionDataObject", iedSessionData);
        MCADServerLogger logger = iedSessionData.getLogger();
        // The harness version and build, the accept language and the IsOSWindows parameter are
        // logged at debug level to both the session logger and the static logger.
        logger.log("[ENOIEFUPSCommandProcessor.execute] Harness Version : 3DEXPERIENCE R2024x.HF03",MCADLogger.DEBUG);
		logger.log("[ENOIEFUPSCommandProcessor.execute] Harness Build : 05 APR 2024 03:00 PM",MCADLogger.DEBUG);
        logger.log("[ENOIEFUPSCommandProcessor.execute] AcceptLanguage:"+acceptLanguage,MCADLogger.DEBUG);
        logger.log("[ENOIEFUPSCommandProcessor.execute] isWindows:"+isOSWindows,MCADLogger.DEBUG);
		ENOIEFUPSCommandProcessor.logger.debug("[ENOIEFUPSCommandProcessor.execute] Harness Version : 3DEXPERIENCE R2024x.HF03",3);
		ENOIEFUPSCommandProcessor.logger.debug("[ENOIEFUPSCommandProcessor.execute] Harness Build : 05 APR 2024 03:00 PM",3);
        ENOIEFUPSCommandProcessor.logger.debug("[ENOIEFUPSCommandProcessor.execute] AcceptLanguage:"+acceptLanguage,3);
        ENOIEFUPSCommandProcessor.logger.debug("[ENOIEFUPSCommandProcessor.execute] isWindows:"+isOSWindows,3);

        return iedSessionData;
    }

    /**
     * Returns the string "true" or "false", based on whether the os.name property contains
     * "Windows". Callers compare it with equalsIgnoreCase.
     */
    public String isOSWindows() {
        String isWindows = "true";
        String osName = System.getProperty("os.name");
        if (osName.indexOf("Windows") < 0)
            isWindows = "false";
        return isWindows;
    }
    
    private void setAlleFCSFlags(HttpServletRequest request, HttpServletResponse response, MCADIntegrationSessionData iedData){
        try {
            // Uses the full client-side URL for an empty path; it is stored only when non-null,
            // and an IOException is printed and ignored.
            String mcsPath = Framework.getFullClientSideURL(request,response,"");
            if(mcsPath != null){
                iedData.seteFCSMCSPath(mcsPath);
            } 
        } catch (IOException e) {
            System.out.println("Error while setting the eFCS MCS path to IntegrationSessionData object. Error :"+e.getMessage());
        }
    }
    
    private Hashtable<String,String> GetRequirdAttributesFromResponse(String strResponse)
{
	Hashtable<String,String> requiredAttributes = new Hashtable<String,String>(2);
	
	try
    {
		IEFXmlNode root = null;
        // Text after the last '>' is cut off before parsing. If there is no '>', lastIndexOf
        // returns -1 and the string becomes empty.
        int closingTagEnd = strResponse.lastIndexOf('>');
        strResponse = strResponse.substring(0, closingTagEnd + 1);
        root = MCADXMLUtils.parse(strResponse, "utf-8");
		if(null != root)
		{			
			//cmdstatus
			String cmdstatus = root.getAttribute("commandstatus");
			if(null != cmdstatus)
			{
				requiredAttributes.put("commandstatus", cmdstatus);
			}
			//cname
			IEFXmlNode cmdResponse = root.getChildByName("commandinfo");
			if(cmdResponse != null)
			{
				IEFXmlNode cmdResponseEx = cmdResponse.getChildByName("response");
				if(cmdResponseEx !=null)
				{
					String cname = cmdResponseEx.getAttribute("cname");
					if(null != cname)
					{
						requiredAttributes.put("cname", cname);
					}
				}
			}
		}
    } catch(MCADException e)
    {
		e.printStackTrace();
    }
	return requiredAttributes;
}
}
