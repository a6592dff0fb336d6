package com.calnera.MCADIntegration.client.helpers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCClientResourceBundle;
import com.calnera.MCADIntegration.client.util.DSCClientUtil;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADStringUtils;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * Class to set the permissions of local files of locked and unlocked objects.
 */

public class IEFLockUnlockHelper {

    /**
     * Client context reference.
     */
    protected DSCClientContext         clientContext              = null;

    /**
     * Logger reference.
     */

    protected MCADLogger               clientDebugLog             = null;

    /**
     * Name of the integration for which client resides.
     */
    protected String                   integrationName            = null;

    /**
     * Resource bundle for the messages to be shown.
     */
    protected DSCClientResourceBundle  clientResourceBundle  = null;

    /**
     * Client side util used for setting file permissions.
     */
    protected DSCClientUtil            dscClientUtil              = null;

    /**
     * C'tor Intialize state present in client context and initialize various
     * variables.
     * 
     * @param integrationName
     *            Name of the integration for which client initated.
     * @param clientContext
     *            Integration framework's DSCClientContext context reference.
     * @throws DSCClientException
     *             If unable to create needed objects.
     */
    public IEFLockUnlockHelper(String integrationName,
            DSCClientContext clientContext) throws DSCClientException {

        this.integrationName = integrationName;
        this.clientContext = clientContext;
        clientDebugLog = clientContext.getDebugLogger();
        clientResourceBundle = clientContext.getResourcebundle();
        dscClientUtil = new DSCClientUtil();
    }

    /**
     * Sets the file permissions for the CAD objects of the success list.
     * 
     * @param outputXML
     *            XML containing the file operation to be performed.
     * @return Message listing the files whose permission could not be set,
     *         empty if there are none, or null on error.
     */
    public String performFileOperation(String outputXML) throws Exception{
    	String result = null ;
        try {
            // Holds only failures, keyed by full file path with the value "false".
            Hashtable map = new Hashtable();
        // A response without a "successlist" child throws, which is caught below and makes the
        // method return null.
        IEFXmlNode successlistNode = MCADXMLUtils.parse(outputXML, "UTF8")
            .getChildByName("successlist");

            Enumeration enumeration = successlistNode
                    .getChildrenByName("cadobject");
            if (enumeration != null) {
                // Process each CAD object.
                while (enumeration.hasMoreElements()) {
                	// The flag is reset for each location, so every failing location of the same
                	// object is recorded.
                	String statusMapValue = "false" ;
                    IEFXmlNode cadobject = (IEFXmlNode)enumeration.nextElement();

                    String strReadOnlyFlag = cadobject.getAttribute("makefilereadonly");
                    String location = cadobject.getAttribute("workingsetlocationlist");
                    String fileName = cadobject.getAttribute("filename");

                    // Objects without a read-only flag or a working set location are skipped and
                    // count as neither success nor failure.
                    if (strReadOnlyFlag != null && strReadOnlyFlag.length() > 0 && location != null && location.length() > 0) {
                        // files are in multiple locations
                        if (location.indexOf("|") > -1) {
                            StringTokenizer tokenizer = new StringTokenizer(location,"|");
                            String oneLocation  = "";
                            String sFileWithPath ="";
                            while (tokenizer.hasMoreTokens()) {
                                oneLocation = tokenizer.nextToken();
                                statusMapValue = "false";
                                sFileWithPath = DSCClientUtil.getFileNameWithPath(fileName,oneLocation,integrationName);

                                if(dscClientUtil.setFilePermission(fileName,oneLocation,strReadOnlyFlag,integrationName)){
                                	 statusMapValue = "true";
                                }
	                            
                                if(null != statusMapValue && "false".equalsIgnoreCase(statusMapValue)){
                                	map.put(sFileWithPath, statusMapValue);
                                }
                            }
                        }
                        else{
                            boolean status = dscClientUtil.setFilePermission(fileName,location,strReadOnlyFlag,integrationName);
                            String sFileWithPath = DSCClientUtil.getFileNameWithPath(fileName, location, integrationName);

                            if (status) {
                            	statusMapValue = "true";
                            }
                            if(null != statusMapValue && "false".equalsIgnoreCase(statusMapValue)){
                            	map.put(sFileWithPath, statusMapValue);
                            }
                        }
                    }
                }                
            }

            // Collect the failed files as "Failure" followed by names separated by "#"
            Iterator iterator = map.keySet().iterator();
            StringBuffer failedFiles = new StringBuffer();
            // The "Failure" prefix is the marker createResult splits on; with no failures the text
            // is just "Failure".
            failedFiles.append("Failure");
            while (iterator.hasNext()) {
                String sFileWithPath = (String) iterator.next();
                String statusMapValue = (String) map.get(sFileWithPath);
                if (null != statusMapValue && "false".equalsIgnoreCase(statusMapValue)) {
                    failedFiles.append(sFileWithPath);
                    // The separator is added only between entries, so "Failure" plus a.prt and
                    // b.prt gives "Failurea.prt#b.prt".
                    if (iterator.hasNext()) {
                        failedFiles.append("#");
                    }
                }
            }
            if (failedFiles != null && failedFiles.length() > 0) {
                result = failedFiles.toString();
            }
            result = createResult(result);
        }
        catch (Exception ex) {
            clientDebugLog.printStackTrace(ex);
        }
       
        return result;
    }
    
    /**
     * Turns the failure text into a message: the read-only access denied text, a break, then the
     * file paths separated by "<BR>". An empty failure list gives an empty string.
     */
    private String createResult(String responseXML) {
		StringBuffer dataBuf = new StringBuffer();
		String[] statusString;

		String statusList = "";
		statusString = MCADStringUtils.split(responseXML, "Failure");
		if (statusString != null && statusString.length > 0) {
			// Index 1 is the text after "Failure"; this depends on split returning at least two
			// parts for the "Failure" prefix.
			statusList = statusString[1];
		}
		String errorStr = MCADStringUtils.replaceAll(statusList, "#", "<BR>");
		if(errorStr != null && errorStr.length() > 0) {
			dataBuf.append(clientResourceBundle.getString("mcadIntegration.Applet.Message.ReadOnlyAccessDenied"));
			dataBuf.append("<BR>");
			dataBuf.append(errorStr);
		}
		
		return dataBuf.toString();
	}

}
