/*
 * Exposes the REST endpoint POST iefservice/executecommand, which runs one XML command per request
 * and returns the command's text reply with an HTTP status. executeCommand authenticates the
 * request, reads and parses the body, and checks the license using the XML's cse attribute and the
 * user's language. It then builds a new IEFWebserviceSession, verifies read access, creates the
 * session and passes the same XML to processCommandString. The fields webServiceSession, mcsUrl
 * and responseCode carry state across these steps. The finally block then cleans the session and
 * releases the context.
 */
package com.calnera.MCADIntegration.server.webservice;

import com.dassault_systemes.platform.restServices.JsonWebApplicationException;
import com.dassault_systemes.platform.restServices.RestService;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.server.beans.IEFLicenseUtil;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.servlet.Framework;

import jakarta.json.Json;
import jakarta.json.JsonObject;
import jakarta.servlet.ServletInputStream;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.Response;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;

import matrix.util.MatrixException;

@Path("iefservice")
public class IEFWebservice extends RestService {

    private IEFWebserviceSession webServiceSession = null;
    private String mcsUrl = "";
    /**
     * Reset to 200 at the start of each request and used as the HTTP status of the built response.
     */
    private int responseCode = 200;
    
    public IEFWebservice() {
        // Gives webServiceSession a non-null value before executeCommand replaces it with a
        // session built from the request.
        webServiceSession = new IEFWebserviceSession(null, null, "");
    }

    /**
     * Parses the XML again into a DSCCommand bound to the session's context and runs it through
     * the session's command manager. For "login" or "loginEx" it then updates the user's
     * last-login record.
     */
    public DSCCommandResult processCommandString (matrix.db.Context ctx,String XMLCmdStr)
                                                   throws Exception {
        IEFWebServiceContext ctxt = webServiceSession.getWebserviceContext();
        IEFXmlNode node = MCADXMLUtils.parse(XMLCmdStr, "UTF8");
        DSCCommand command = new DSCCommand(node, ctxt);
        DSCCommandResult result = webServiceSession.getWebserviceCommandManager().executeCommand(command);

        String cmdName = command.getCommandName();
        if (cmdName != null) {
            if (cmdName.equals("login") || cmdName.equals("loginEx")) {
                PersonUtil.updateLastLogin(ctx);
            }
        }
        return result;
    }

    @POST
    @Path("executecommand")
    @Produces("text/plain")
    public Response executeCommand(@Context HttpServletRequest request) {
    	responseCode = 200;
        String sInputStream = "";
        String result = "";
    	matrix.db.Context _ctx = null;
    	String cseVersion = "";
    	String userLocale = "";
    	try {
    		
    		// If this throws JsonWebApplicationException, the first catch reuses that exception's
    		// status and JSON error message for the reply.
    		_ctx = getAuthenticatedContext(request, true);
    		System.out.println("_ctx:::::::::::::::@@@@@:::::::-->"+_ctx);
    		
    		ServletInputStream in = request.getInputStream();

    		System.out.println("in:::::::::::::::@@@@@::::::::::-->"+in);
    		
    		// The body is kept in sInputStream so the error handler can parse it again and wrap
    		// the error in an XML reply.
    		sInputStream = convertInputStreamToString(in);

    		System.out.println("sInputStream length:::::::::::::::@@@@@::::::::::-->"+sInputStream.length());
    		
    		System.out.println("[IEFWebservice.executeCommand] input length from Server : " + sInputStream.length());

    		IEFXmlNode node = MCADXMLUtils.parse(sInputStream, "UTF8");

    		cseVersion = node.getAttribute("cse");

    		userLocale = _ctx.getLocale().getLanguage();

    		checkLicense(_ctx, cseVersion, userLocale);

    		// A failure to build the URL is only logged; mcsUrl keeps its previous value, which is
    		// empty on a new instance.
    		try {
  			mcsUrl = Framework.getFullClientSideURL(request, null, "");
  			System.out.println("[IEFWebservice.executeCommand] MCAS URL : " + mcsUrl);
  		    } catch(Exception e) {
  			System.out.println("[IEFWebservice.executeCommand] exception while getting mcsUrl");
  		    }

    		webServiceSession = new IEFWebserviceSession(_ctx, node, mcsUrl);
    		// This check runs after the session is built because it reads the server resource
    		// bundle from webServiceSession.
    		hasReadOrShowAccess(_ctx);
    		webServiceSession.createSession(_ctx);
    		DSCCommandResult commandResult = processCommandString(_ctx, sInputStream);
    		result  = commandResult.getResponse();
    		
    	}
    	catch(JsonWebApplicationException e) {
			
			System.out.println("[IEFWebservice.executeCommand] Error occured while authenticating context");
			e.printStackTrace();
			responseCode = e.getResponse().getStatus();
			System.out.println("[IEFWebservice.executeCommand] Error occured while authenticating context responseCode : "+responseCode);
			// The entity is read as JSON of the form {"error":{"code":…,"message":…}}.
			// JsonValue.toString keeps string values quoted, so the message lands in result with
			// its quotes.
			String errString = (String)e.getResponse().getEntity();
			System.out.println("[IEFWebservice.executeCommand] Error occured while authenticating context : "+errString);
		    StringReader stringReader = new StringReader(errString);
				jakarta.json.JsonReader jsonReader = Json.createReader(stringReader);
				JsonObject jsonObject = jsonReader.readObject();
				JsonObject errorJsonObject = jsonObject.getJsonObject("error");
				String errorCode = errorJsonObject.get("code").toString();
				String errorMessage = errorJsonObject.get("message").toString();
		    result = "Error occured while authenticating context"+" : " + errorMessage;

		} catch (Throwable   e) {
    		System.out.println("[IEFWebservice.executeCommand] Error occured while executing command : " + e.getMessage());
    		e.printStackTrace();
    		responseCode = 500;
    		try {
	    		// With no body read there is no XML to wrap the error in, so a plain text message
	    		// is returned.
	    		if(null==sInputStream || "".equals(sInputStream)) {
	    			responseCode = 500;
	        		result = "Error while processing Input request : " + e.getMessage();
	    		} else {
		    		IEFXmlNode node = MCADXMLUtils.parse(sInputStream, "UTF8");
		    		DSCCommand command = new DSCCommand(node);
		        	// Pass the error code on to the caller
		            if(e instanceof MCADException) { 
		            	   command.setErrorCode(((MCADException) e).getErrorCode());
		            }else{
		            	command.setErrorCode(Integer.toString(responseCode));
		            }

		    		DSCCommandResult commandResult = new DSCCommandResult(command, e.getMessage(),true);
		    		result  = commandResult.getResponse();
	    		}
    		}catch(Throwable  t) {
    			responseCode = 500;
    			t.printStackTrace();
    			result = "Error while processing Input request : " + t.getMessage();
    		}
    		
    	}
    	finally
    	{
    		if (webServiceSession != null) {
            	webServiceSession.cleanResources();
        	}
            try {
                // Any transaction still open is rolled back before the context is shut down.
                if(_ctx != null && _ctx.isTransactionActive()) {
                    _ctx.abort();
                }
                if(_ctx != null) {
                  _ctx.shutdown();
                }
            } catch (Throwable e) {
            	// A failure during cleanup replaces both status and body, with 500 and the cleanup
            	// exception's message.
            	responseCode = 500;
            	e.printStackTrace();
            	result = e.getMessage();
            }
    	}
    	
    	return  Response.status(responseCode).entity(result).build();
    }
    
    /**
     * Checks the logged-in person's read access. If read access is missing, or the person lookup
     * throws MatrixException, responseCode becomes 401 and
     * MCADServerException.createManagedException is called with code "401" and a message naming
     * the user.
     */
    private void hasReadOrShowAccess(matrix.db.Context ctx) throws MCADException {

        MCADServerResourceBundle serverResourceBundle = webServiceSession.getServerResourceBundle();

        String errorMessage = "";
        try {
            if (!PersonUtil.getPersonObject(ctx).getAccessMask(ctx).hasReadAccess()) {
                errorMessage = serverResourceBundle.getString("mcadIntegration.Server.Message.NoReadAccess");
                responseCode = 401;
                MCADServerException.createManagedException("401",
                        errorMessage + " : '" + ctx.getUser() + "'", null);
            }
        } catch (MatrixException e) {
            errorMessage = serverResourceBundle.getString("mcadIntegration.Server.Message.UserNotLoggedInOrNoShowAccess");
            responseCode = 401;
            MCADServerException.createManagedException("401",
                    errorMessage + " : '" + ctx.getUser() + "'", e);
        }
    }
    
    /**
     * Passes the cse attribute as IntegrationName and the language as Accept-Language to the
     * license check. Any exception from that check goes to
     * MCADServerException.createManagedException with code "StateFailed" and the same message.
     */
    private void checkLicense(matrix.db.Context context, String cseVersion, String userLocale) throws Exception {
        try {
            Hashtable headerTable = new Hashtable();
            headerTable.put("IntegrationName", cseVersion);
            headerTable.put("Accept-Language", userLocale);
            IEFLicenseUtil.checkLicenseForDesignerCentral(context, headerTable, null);
        }
        catch (Exception e) {
            // Rethrow as a managed server exception
            MCADServerException.createManagedException("StateFailed",
                    e.getMessage(), null);
        }
    }
    
    /**
     * Decodes the stream as UTF-8 line by line and joins the lines without separators, so a body
     * "a\nb" becomes "ab". A null stream yields the literal text "InputStream is null" instead of
     * an exception. After an IOException, the text read so far is returned.
     */
    public static String convertInputStreamToString(InputStream inputStream) {
    	String result = "Some issue with function convertInputStreamToString during conversion";
    	if(null==inputStream) return "InputStream is null";
    	BufferedReader reader = null;
    	StringBuilder sBuilder = null;
    	try {
    		reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
    		sBuilder = new StringBuilder();

    	    String line;
    	    while ((line = reader.readLine()) != null) {
    	    	sBuilder.append(line);
    	    }
    	} catch (IOException e) {
    	    e.printStackTrace();
    	} finally {
    	    if (reader != null) {
    	        try {
    	            reader.close();
    	        } catch (IOException e) {
    	            e.printStackTrace();
    	        }
    	    }
    	}
    	if(null!=sBuilder) {
    		result = sBuilder.toString();
    	}

    	return result;
    }

}
