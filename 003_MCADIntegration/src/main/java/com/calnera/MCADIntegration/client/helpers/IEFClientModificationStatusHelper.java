/*
 * Builds a "cadobjectlist" XML reply that gives each requested CAD object a local modification
 * status by comparing a stamp kept in the object's local LRD file with the actual file's
 * last-modified time. The work runs only when the trimmed
 * "mcadIntegration.localrecognition.integrations" property equals this helper's integration name;
 * otherwise an error is logged and an empty node is returned. A failure while checking one object
 * sets only that object's status to "unknown", while a failure outside the loop discards the whole
 * reply.
 */
package com.calnera.MCADIntegration.client.helpers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.util.DSCClientUtil;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.io.File;
import java.util.Enumeration;

/**
 * This class provides method for handling and processing the
 * getlocalmodificationstatus command. Applicable only in LRD Mode.
 */
public class IEFClientModificationStatusHelper {
	
	/**
	 * Name of the integration for which client resides.
	 */
	String                   integrationName       = null;

	/**
	 * Integration framework's DSCClientContext context reference.
	 */
	DSCClientContext         clientContext         = null;

	/**
	 * Client side logger reference .
	 */
	MCADLogger               clientDebugLog        = null;
	
	/**
	* C'tor
	*/
	public IEFClientModificationStatusHelper(String integrationName, DSCClientContext clientContext)
	{
		this.integrationName           = integrationName;
	    this.clientContext = clientContext;
	    // The logger is fetched once here, so clientContext must be non-null when the helper is
	    // built.
	    this.clientDebugLog = clientContext.getDebugLogger();

	}


    /**
     * Method to get the local modification status fr the object
     * 
     * @param contentXML
     *            Node containing the "cadobjectlist" child.
     * @return "cadobjectlist" node with a status for each CAD object.
     * @throws MCADException
     */
    public IEFXmlNode getLocalModificationStatus(IEFXmlNode contentXML) throws MCADException
    {

	    // Get the list of CAD objects
	    IEFXmlNode cadObjectListXml = contentXML.getChildByName("cadobjectlist");
	    // If the "cadobjectlist" child is missing and null comes back, processCadObjForLRD still
	    // returns an empty list named "cadobjectlist".
	    return processCadObjForLRD(cadObjectListXml);
	  }
	  
    /**
     * Each status is "modified" when the request says so or the stamps differ, "exists" when they
     * match, and "unknown" when there is no LRD content, no stamp node, no file on disk, or an
     * exception.
     */
    private IEFXmlNode processCadObjForLRD(IEFXmlNode cadObjectListXml) {
		IEFXmlNode cadOjectListInfoNode = new IEFXmlNodeImpl(1);
		try {
			cadOjectListInfoNode.setName("cadobjectlist");
			// The match is exact and case-sensitive after trimming, so a property " ABC " enables
			// integration "ABC" but not "abc".
			String localRecognitionIntegration = clientContext.getMCADProperty("mcadIntegration.localrecognition.integrations"); 
			
			if(localRecognitionIntegration != null && integrationName.equals(localRecognitionIntegration.trim())) {
				DSCClientUtil dscClientUtil = new DSCClientUtil();
			    // Process each CAD object
			    if (null != cadObjectListXml) {
					Enumeration enumCadObject = cadObjectListXml.getChildrenByName("cadobject");
					while (enumCadObject.hasMoreElements()) {
					    IEFXmlNodeImpl cadObjectNode = (IEFXmlNodeImpl) enumCadObject.nextElement();

					    String cadObjectId = cadObjectNode.getAttribute("cadid");
					    // A "modified" value of "true" in any letter case decides the status
					    // without looking at the file.
					    String state = cadObjectNode.getAttribute("modified");
					    String fullfilename = cadObjectNode.getAttribute("filepath");
					    String dirName = cadObjectNode.getAttribute("dirname");
					    String fileName = cadObjectNode.getAttribute("filename");
					    IEFXmlNode cadobjectnode = new IEFXmlNodeImpl(1);
					    cadobjectnode.setName("cadobject");
					    
					    // Stays empty if a stamp node exists but has no usable value or no file
					    // path is known.
					    String modificationstatus = "";
					    try {
					    	// get the CAD objects ID
						    cadobjectnode.setAttributeValue("cadid", cadObjectId);
	
						    // Build the full file path when it is not given
						    if(fullfilename == null && (fileName != null && fileName.length() > 0) && (dirName != null && dirName.length() > 0))
						          fullfilename = dirName + File.separatorChar + fileName;
					    
						    // The LRD file is read from dirName and fileName, not from the full
						    // path, and is read even when the status is already decided.
						    String lrdFileContent = dscClientUtil.readLRDFile(clientContext, dirName, fileName);
							if (MCADAppletServletProtocol.DEBUG_BUILD) 
								clientDebugLog.logDebug("[IEFCADObjectDetailsHelper.processCadObjForLRD] lrdFileContent:" +lrdFileContent);
	
						    if (state != null && state.equalsIgnoreCase("true")) {
						    	modificationstatus = "modified";
						    } else {
						        if (lrdFileContent != null && lrdFileContent.length() > 0) {
									// A parse failure is caught per object and turns into
									// "unknown".
									IEFXmlNodeImpl lrdRootNode = MCADXMLUtils.parse(lrdFileContent, "UTF8");
									IEFXmlNodeImpl fileModifiedStampNode = lrdRootNode.getChildByName("filemodificationstamp");
									if (fileModifiedStampNode != null) {
									    IEFXmlNodeImpl fileModificationStampValueNode = fileModifiedStampNode.getFirstChild();
									    if (fileModificationStampValueNode != null) {
											String storedModificationStamp = fileModificationStampValueNode.getContent();
											if ((storedModificationStamp != null) && (storedModificationStamp.length() > 0) && (fullfilename != null)) {
											    File f = new File(fullfilename.trim());
											    if (f.exists()) {
											    	long actualModificationStamp = f.lastModified();
											    	// The stamp is compared as the decimal string of
											    	// lastModified milliseconds, so a stored "1234567"
											    	// against lastModified 1234567 gives "exists".
											    	if (storedModificationStamp.equalsIgnoreCase((actualModificationStamp + ""))) {
											    		modificationstatus = "exists";
											    	} else {
											    		modificationstatus = "modified";
											    	}
											    } else {
											    	modificationstatus = "unknown";
											    }
											}
									    }
									} else {
										modificationstatus = "unknown";
							        }
						        } else {
						        	modificationstatus = "unknown";
						        }
						    }
	
						    if(fullfilename == null)
						    	fullfilename = "";
					    
					    } catch (Exception e) {
					    	// The loop continues with the next object after this.
					    	modificationstatus = "unknown";
					    }
					    // The status attribute is written even when it is still empty.
					    cadobjectnode.setAttributeValue("status", modificationstatus);

					    cadOjectListInfoNode.addNode(cadobjectnode);
					}
			    }
			} else {
				// This node gets no name, unlike the normal reply.
				cadOjectListInfoNode = new IEFXmlNodeImpl(1);
				clientDebugLog.logError("For Command getlocalmodificationstatus, LRD property must be set");
			}
		} catch (Exception ex) {
			// A fresh node replaces any objects already added, so a late failure returns nothing.
			cadOjectListInfoNode = new IEFXmlNodeImpl(1);
			clientDebugLog.printStackTrace(ex);
		}
		return cadOjectListInfoNode;
	}
}
