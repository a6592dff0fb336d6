/*
 * Checks that the files behind selected CAD objects in the request XML exist on disk before
 * stamping. Nodes with an empty cadorigin are skipped unless their action is setcadorigin. Types
 * that the integration's global config lists under TYPE_OBJECT_WITHOUT_FILE are not checked, and
 * each absolute path is considered only once. Missing paths are joined with pipes into a message
 * that is logged.
 */
package com.calnera.MCADIntegration.client.helpers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.utils.ENOIEFClientGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

/** 
 * This class is helper class for file stamping.
 */

public class ENOIEFFileStampHelper {
	private DSCClientContext clientContext = null;
	private MCADLogger logger=null;
	public ENOIEFFileStampHelper(DSCClientContext cntxt) {
		clientContext = cntxt;
		logger = clientContext.getDebugLogger();
	}

	public void validateFiles(IEFXmlNode rootNode) throws Exception {
		this.logger.logDebug(this, "Entering validateFiles()....");
		String cse = rootNode.getAttribute("cse");

		Enumeration cadObjectNodes;
		ArrayList<String> files = new ArrayList<String>();
		try {
			ENOIEFClientGlobalConfigObject _scgco = clientContext.getClientGCO(cse);
			IEFXmlNode CADObjectListNode = rootNode.getChildByName("cadobjectlist");
			cadObjectNodes = CADObjectListNode.getChildrenByName("cadobject");
			
			// To skip validation 
			Vector<String> listCADTypesWithoutFile=_scgco.getTypeListForClass("TYPE_OBJECT_WITHOUT_FILE");
			this.logger.logDebug(this, ": validateFiles() listCADTypesWithoutFile...."+listCADTypesWithoutFile);
			ArrayList<String> existingFilePath=new ArrayList<String>();
			while (cadObjectNodes.hasMoreElements()) {
				IEFXmlNode cadObjectNode = (IEFXmlNode) cadObjectNodes
						.nextElement();
				String type = cadObjectNode.getAttribute("type");
				String file = cadObjectNode.getAttribute("filename");
				String dirPath = cadObjectNode.getAttribute("dirname");
				String selectedValueFromUI = cadObjectNode.getAttribute("selected");
				String origin = cadObjectNode.getAttribute("cadorigin");
				String action = cadObjectNode.getAttribute("action");

				// Non-CAD objects, those with an empty cadorigin, are skipped unless their action
				// is setcadorigin.
				if("".equalsIgnoreCase(origin) && !("setcadorigin".equalsIgnoreCase(action)) ) //if it is non-CAD then skip it from stamping.
					continue;
				// Adds the separator only when it is missing: "/work" and "a.prt" give
				// "/work/a.prt", and "/work/" is left as is.
				if(null!=dirPath && !dirPath.endsWith(File.separator)){
					dirPath = dirPath +File.separator;
				}
				String absoluteFileName = dirPath + file;

				// A path is recorded on its first occurrence whether or not that node is selected,
				// so a later selected node with the same path is not checked again.
				if(!existingFilePath.contains(absoluteFileName)) {
					existingFilePath.add(absoluteFileName);
					// Types without a file are not checked
					if(null != file && null!=listCADTypesWithoutFile && !listCADTypesWithoutFile.contains(type)) {
						File checkfile = new File(absoluteFileName);
						if ("true".equalsIgnoreCase(selectedValueFromUI) && (!checkfile.exists())) {
							files.add(absoluteFileName);
						}
					}
				}
			}
			if (null != files && !files.isEmpty()) {
				String additionalInfo="";
				// The first path starts the message and each later one is prefixed with a pipe, so
				// "/a/x" and "/b/y" give "/a/x|/b/y".
				for (int i = 0; i < files.size(); i++) {
					if (null != additionalInfo && additionalInfo.isEmpty())
						additionalInfo = files.get(i);
					else
						additionalInfo += "|" + files.get(i);
				}
				String msg="Files are not found : "+additionalInfo;
				this.logger.logDebug(this, "[ENOIEFFileStampHelper:updateFileStamp]"+msg);
				DSCClientException.createManagedException("", msg, null);
			}

		} catch (DSCClientException dce) {
			this.logger.logDebug(this, dce.getStackTrace().toString());
			throw dce;
		}
		finally{
			this.logger.logDebug(this, "Exiting validateFiles()....");
		}
	}
}
