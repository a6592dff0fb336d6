package com.calnera.MCADIntegration.server.servlet;

import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.servlet.FrameworkServlet;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.io.OutputStream;

import matrix.db.BusinessObject;
import matrix.db.Context;

/**
 * This servlet class is responsible for processing the browser based requests and generate
 * the response accordingly.
 */
public class MCADBrowserServlet extends FrameworkServlet {

    
    /**
     * Services the CAD request from the client. Generates the response and sends back
     * the output to the client.
     * @param req HTTP request received from the client
     * @param res HTTP response to be sent back to the client
     * @throws IOException if an I/O error occurred while writing into the response stream
     */
    public void service(HttpServletRequest req, HttpServletResponse res)
            throws IOException {

        String command = req.getParameter("Command");
        // getSession(true) creates a session if none exists. A new session never holds the
        // integration data, so it falls into the timeout branch below.
        HttpSession session = req.getSession(true);
        MCADIntegrationSessionData integSessionData = (MCADIntegrationSessionData) session.getAttribute("MCADIntegrationSessionDataObject");
        if(integSessionData == null){
            String locale = req.getHeader("Accept-Language");
            // The Accept-Language header picks the language of the timeout message. It may be
            // absent, in which case null is passed.
            MCADServerResourceBundle serverResourceBundle = new MCADServerResourceBundle(locale);
        	System.out.println("[MCADBrowserServlet.service] Session timeout error thrown as integSessionData is null");
            String error = serverResourceBundle.getString("mcadIntegration.Server.Message.ServerFailedToRespondSessionTimedOut");
            setServletErrorOutput(res, command, error);
            return;
        }

        MCADServerLogger logger = integSessionData.getLogger();
        logger.logDebug("[MCADBrowserServlet.service] command = " + command);
        try {
            // Only "GetPreviewFile" is handled. Any other command produces an empty response.
            if (command.equals("GetPreviewFile")) {
                handlePreviewRequest(req, res, integSessionData);
            }
        } catch (Exception exp) {
            logger.logError("ErrorMessage From checkout Servlet:"+ exp.getMessage());
        }

    }

    /** Handles preview request
     * @param req HTTP request object from client 
     * @param res HTTP response object for posting the output to client
     * @param session MCADIntegrationSessionData
     * @throws Exception if a protocol, I/O or matrix exception occurs
     */
    private void handlePreviewRequest(HttpServletRequest req, HttpServletResponse res,MCADIntegrationSessionData session)throws Exception {

    	// The logger comes from the session again. This relies on service() having already
    	// confirmed the integration data is present.
    	this.getLogger(req).logDebug("[MCADBrowserServlet.handlePreviewRequest]...........");        
        String command = req.getParameter("Command");
        String busObjectId = req.getParameter(("BusObjectId"));
        String formatName = req.getParameter("FormatName");
        String fileName = req.getParameter("FileName");

        try {
	    	// The content type and headers must be set before the output stream is obtained and
	    	// written to.
	    	res.setContentType("image/jpeg");
	    	res.addHeader("Cache-Control", "no-store");
	    	res.addHeader("Pragma", "no-cache");
	    	res.addDateHeader("Expires", 0);
	        OutputStream out = res.getOutputStream();

	        Context context = session.getContext();
            BusinessObject bus = new BusinessObject(busObjectId);
            bus.open(context);
            // The checked-out file content is streamed straight into the response body, not
            // buffered in memory.
            bus.checkoutFile(context, false, formatName, fileName, out);
			// The object is opened and closed around the checkout using the session's own Context.
			bus.close(context);
            
			out.flush();
			out.close();
        } catch (Exception ex) {
            System.out.println("Failed to get preview file content. Error :" + ex.getMessage());
            setServletErrorOutput(res, command, ex.getMessage());
        }
    }

    /** Returns server logger object 
     * @param request HTTP request object from client
     * @return MCADServerLogger server logger object
     */
    private MCADServerLogger getLogger(HttpServletRequest request) {
        HttpSession session = request.getSession(true);
        MCADIntegrationSessionData mcadsd = (MCADIntegrationSessionData) session.getAttribute("MCADIntegrationSessionDataObject");
        // This assumes the session attribute is set. It is only called after service() has checked
        // it for null.
        return mcadsd.getLogger();
    }

    /** This method passes the exception to the client by formatting the message of exception
     * @param res HTTP response object
     * @param command request was made
     * @param error message string    
     */
    private void setServletErrorOutput(HttpServletResponse res, String command,String error) {
        try {
            res.setContentType("text/html");
            OutputStream outputStream = res.getOutputStream();
            // Both command and error are escaped because they come from the request or from
            // exception text. A null value escapes to null and prints as "null".
            String errorMsg = "<html><h3>Error while executing command '"+ escapeHtml(command)+ "'</h3>";
            errorMsg= errorMsg+"<h5>Error Description:"+ escapeHtml(error)+ "</h5></html>";

            // The bytes are encoded with the charset shared with IEFCommandsServlet so both
            // servlets produce the same encoding.
            byte[] out = errorMsg.getBytes(IEFCommandsServlet.charset);
            outputStream.write(out);
            outputStream.flush();
        } catch (Exception exp) {
            System.out.println("Error while writing output to response.\n Error :"+ exp.getMessage());
        }
    }

    /** Escapes HTML special characters; null is returned unchanged */
    private static String escapeHtml(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder escaped = new StringBuilder(text.length());
        // Each character is checked once and replaced at most once. For example, "<&" becomes
        // "&lt;&amp;", and the '&' inside an added entity is never escaped again.
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '<': escaped.append("&lt;"); break;
                case '>': escaped.append("&gt;"); break;
                case '&': escaped.append("&amp;"); break;
                case '"': escaped.append("&quot;"); break;
                case '\'': escaped.append("&#39;"); break;
                default: escaped.append(c);
            }
        }
        return escaped.toString();
    }

}
