/*
 * Runs the overwrite-confirmation step of a checkout. detectAction gathers the files that would be
 * overwritten and the files not present locally, and stores both tables in the shared cache. When
 * any file would be overwritten, it returns a CONTINUE result whose XML asks the client which ones
 * to overwrite. execute handles the reply: it drops entries the user left unselected, merges the
 * remaining overwrite entries with the not-present ones, and runs the file-size check, downloading
 * only if that check returns no result. detectAction must run before execute, because execute
 * reads the tables it cached.
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.utils.ENOIEFCreoUtil;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

public class ENOIEFCheckoutExActionOverwriteForGD extends ENOIEFCheckoutExActionOverwriteAbs {

	public ENOIEFCheckoutExActionOverwriteForGD(String integrationName,
			DSCClientContext context) {
		super(integrationName, context);
	}

	@Override
	public DSCCommandResult execute(DSCCommand command) throws Exception  {

		DSCCommandResult result = null;
		IEFXmlNode responseXmlNode = command.getCommandContent();
		// The overwrite prompt's timing started in detectAction, so its end is logged here once
		// the reply has arrived.
		performanceLog.log("CHECKOUT_OVERWRITE_END");		
		// Must run before the merge below, so that deselected entries are gone from the cached
		// overwrite table when it is copied.
		filterOverwriteInfoTable(responseXmlNode);
		// Keys are cadid values; when a key is in both cached tables, the not-present entry wins
		// because that table is copied last.
		Hashtable<String, IEFXmlNode> hashTable = new Hashtable<String, IEFXmlNode>();
		hashTable.putAll((Hashtable<String, IEFXmlNode>) cache.getCache("overwriteDataTable"));
		hashTable.putAll((Hashtable<String, IEFXmlNode>) cache.getCache("fileNotPresentTable"));
		
		// A non-null result from the size check ends the step with that result; only a null result
		// lets the download go ahead.
		result = ENOIEFCheckoutExFactory.getCheckoutExFileSizeCheckInstance(integrationName,this.clientContext)
				.detectAction(command,hashTable);
		
		if(result == null)
		{
		   result = ENOIEFCheckoutExFactory.getCheckoutExDownloadInstance(integrationName,this.clientContext)
				   .downloadOperation(command,hashTable);
		}
		
		return result;
	}

	@Override
	protected DSCCommandResult detectAction(DSCCommand command) throws Exception{
		DSCCommandResult result = null;
		IEFXmlNode responseXmlNode = command.getCommandContent();
		// Filled by getSyncOverwriteInformation as a second output, and cached even when empty so
		// that execute can merge it later.
		Hashtable<String, IEFXmlNode> fileNotPresentDownloadTable = new Hashtable<String, IEFXmlNode>();
		
		Hashtable<String,IEFXmlNode> overwriteDataTable = getSyncOverwriteInformation(responseXmlNode,fileNotPresentDownloadTable);
		cache.AddCache("fileNotPresentTable", fileNotPresentDownloadTable);
		// With no overwrite entries, nothing is cached under overwriteDataTable, no prompt is
		// built and null is returned.
		if(overwriteDataTable != null && overwriteDataTable.size() > 0)
		{		
			cache.AddCache("overwriteDataTable", overwriteDataTable);
			result = createOverwriteReponse(overwriteDataTable, responseXmlNode);
			performanceLog.log("CHECKOUT_OVERWRITE_START");
		}
		
		return result;
	}
	
	/**
	 * Applies the user's overwrite choices: each filedetails child of info/filelist whose selected
	 * attribute is false (in any case) has its cadid passed to the cache's skipped-node handling
	 * and removed from the cached overwrite table. Nodes with another name, or without selected or
	 * cadid, are left untouched.
	 */
	private void filterOverwriteInfoTable(IEFXmlNode xmlNode) 
	{
		Hashtable<String, IEFXmlNode> tempHashTable = (Hashtable<String, IEFXmlNode>) cache.getCache("overwriteDataTable");
		IEFXmlNode infoNode = xmlNode.getChildByName("info");
		if(infoNode != null)
		{
			IEFXmlNode fileListNode = infoNode.getChildByName("filelist");
			if(fileListNode != null)
			{
				Enumeration enumeration = fileListNode.elements();
				// The loop stops early once the table is empty or absent, since nothing is left to
				// remove.
				while(enumeration.hasMoreElements() && tempHashTable != null && !tempHashTable.isEmpty())
				{
					String attribValue = null;
					IEFXmlNode fileDetailsNode = (IEFXmlNode)enumeration.nextElement();
					if(fileDetailsNode.getName().equals("filedetails"))
					{
						attribValue = fileDetailsNode.getAttribute("selected");
						if(attribValue != null)
						{
							if(attribValue.equalsIgnoreCase("false"))
							{
								attribValue = fileDetailsNode.getAttribute("cadid");
								if(attribValue != null)
								{
									cache.handleSkippedNodesData(attribValue);
									tempHashTable.remove(attribValue);
								}
							}
						}	
					}
				}
			}
		}	   
	}

	/**
	 * Builds the prompt sent back to the client. Despite the parameter name, the table passed in
	 * holds the overwrite entries from detectAction.
	 */
	@Override
	protected DSCCommandResult createOverwriteReponse(
			Hashtable<String, IEFXmlNode> fileNotPresentTable,
			IEFXmlNode checkoutResponseXml) {

		String iid = checkoutResponseXml.getAttribute("iid");
   	String cse = checkoutResponseXml.getAttribute("cse");
   	String ver = checkoutResponseXml.getAttribute("ver");
   	String csever = checkoutResponseXml.getAttribute("csever");
   	String tranID = checkoutResponseXml.getAttribute("transactionid");
   	checkoutResponseXml.getAttribute("mode");

   	IEFXmlNode rootResponseNode = new IEFXmlNodeImpl(1);
   	rootResponseNode.setName("response");
   	Hashtable responseAttributeHashTable = new Hashtable();
   	responseAttributeHashTable.put("result", "request");
   	responseAttributeHashTable.put("cname", "checkoutEx");
   	// cse starts as the integration name and is replaced below only when the incoming command
   	// carries a non-empty cse. transactionid is copied whenever present, even if empty, while iid,
   	// ver and csever are copied only when non-empty.
   	responseAttributeHashTable.put("cse", this.integrationName);
   	responseAttributeHashTable.put("cancelcheckout", "false");
   	if (null != tranID) responseAttributeHashTable.put("transactionid", tranID);
   	if ((iid != null) && (iid.length() > 0)) responseAttributeHashTable.put("iid", iid);
   	if ((cse != null) && (cse.length() > 0)) responseAttributeHashTable.put("cse", cse);
   	if ((ver != null) && (ver.length() > 0)) responseAttributeHashTable.put("ver", ver);
   	if ((csever != null) && (csever.length() > 0)) responseAttributeHashTable.put("csever", csever);

   	rootResponseNode.setAttributes(responseAttributeHashTable);
   	IEFXmlNode infoNode = new IEFXmlNodeImpl(1);
   	infoNode.setName("info");
   	rootResponseNode.addNode(infoNode);
   	if ((fileNotPresentTable != null) && (fileNotPresentTable.size() > 0)) {
   	
   		Collection tempCollection = fileNotPresentTable.values();

   		if ((tempCollection != null) && (tempCollection.size() > 0)) {
   	
   			IEFXmlNode fileListNode = new IEFXmlNodeImpl(1);
   			fileListNode.setName("filelist");

   			for (Iterator iterInnerDS = tempCollection.iterator(); iterInnerDS
   					.hasNext();) {
   				IEFXmlNodeImpl lNodeDownload1 = (IEFXmlNodeImpl) iterInnerDS.next();

   				// Each entry becomes one filedetails node with selected set to false; the object
   				// id fills busid, lid and phid alike.
   				IEFXmlNode fileDetailsNode = new IEFXmlNodeImpl(1);
   				fileDetailsNode.setName("filedetails");
   				String oid = lNodeDownload1.getAttribute("oid");
   				String dirName = lNodeDownload1.getAttribute("dirname");
   				String fileName = lNodeDownload1.getAttribute("filename");
   				String rootFName = lNodeDownload1
   						.getAttribute("mxtype");
   				String cadid = lNodeDownload1.getAttribute("cadid");

   				// For CREO only, the offered file name is replaced by the latest revision name
   				// found in the entry's directory.
   				if ("CREO".equalsIgnoreCase(integrationName)) {
   					fileName = ENOIEFCreoUtil.getLatestRevFileName(fileName,
   							dirName);
   				}
   				// Hashtable rejects null values, so every value put here must be non-null or put
   				// throws NullPointerException.
   				Hashtable fileDetailHashtable = new Hashtable();
   				fileDetailHashtable.put("busid", oid);
   				fileDetailHashtable.put("lid", oid);
   				fileDetailHashtable.put("phid", oid);
   				fileDetailHashtable.put("mxtype", rootFName);
   				fileDetailHashtable.put("filename",
   						fileName);
   				fileDetailHashtable.put("workingsetdir",
   						dirName);
   				fileDetailHashtable.put("selected",
   						"false");
   				fileDetailHashtable.put("cadid",
   						cadid);
   				fileDetailsNode.setAttributes(fileDetailHashtable);
   				fileListNode.addNode(fileDetailsNode);

   			}

   			infoNode.addNode(fileListNode);
   		}
   	}
   	
   	String responseMessage = rootResponseNode.getXmlString();
   		// The client's reply to this CONTINUE result is what execute later filters and downloads.
   		status = 2;
   		return new DSCCommandResult(
   				DSCCommandResult.CONTINUE,
   				responseMessage, false);
	}


}
