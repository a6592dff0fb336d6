/*
 * Runs a silent checkout driven by an XML request. checkoutEx fills defaults for the working
 * directory and for each cadobject's lock, load and revision-program attributes, gets a checkout
 * page from the server, selects everything on it and submits it. It then applies locks in one of
 * two ways: by "type|name" keys taken from lock attributes (setLockOnCheckoutEx) or by names taken
 * from lockobjlist attributes (setLockOnInnerNodes). Both paths use checkObjectLockStatus, which
 * appends to lockMsg for every object someone has locked. If lockMsg is empty, the code either
 * returns an overwrite-confirmation response or checks out and downloads the files.
 */
package com.calnera.MCADIntegration.client.helpers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.servercommunication.DSCClientServerCommunicator;
import com.calnera.MCADIntegration.client.servercommunication.DSCFileTransferHandler;
import com.calnera.MCADIntegration.ui.IEFCheckoutPage;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.xml.tiny.ParseNode;
import com.calnera.MCADIntegration.utils.xml.tiny.ParsedXML;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Relies on members it inherits from CheckoutHelper: checkoutFiles, downloadSelectedFiles,
 * populateSelectedExistingFiles, isSilentMode, isUseZipOn, globalConfigObject and the two
 * confirm-dialog lists.
 */
public class CheckoutExHelper extends CheckoutHelper {

    /**
     * Holds the page data read after submitPage; getCheckoutExXMLContent exposes it, so it is null
     * until checkoutEx has got that far.
     */
    private ParsedXML checkoutExXMLContent = null;
    private String cseApplicationName = "";
    private String cse = "";
    private String ver = "";
    private String csever = "";
    private String iid = "";
    private String msgToUser = null;
    /**
     * Only the keys matter, and every value is an empty string. Keys are "type|name" strings from
     * nodes whose lock is true, or plain names from lockobjlist; after the lockobjlist branch the
     * field is set to null.
     */
    private Hashtable lockObjListSet = null;
    /**
     * Stays null until a lock path sets it to an empty string; each locked object then adds ", "
     * plus a message, and any non-empty value aborts the checkout.
     */
    private String lockMsg = null;
    /**
     * Semicolon-joined lockobjlist values from all cadobjects; it is only ever appended to and is
     * never reset.
     */
    private String lockObjList = "";
    /**
     * Set to true only after the download path has finished.
     */
    private boolean isCheckoutExComplete = false;
        
    public CheckoutExHelper(String integrationName, DSCClientServerCommunicator appletServletCommunicator, DSCFileTransferHandler fileTransferHandler, DSCClientContext clientContext)  throws DSCClientException
   {
	 super(integrationName, appletServletCommunicator, fileTransferHandler, clientContext);

	 // The communicator runs without a progress bar, matching the silent mode that checkoutEx
	 // sets.
	 appletServletCommunicator.setProgressBarDisabled(true);
	 lockObjListSet = new Hashtable();
   }

    public ParsedXML checkoutEx(ParsedXML xmlContent, boolean filesExistingCheckRequired) throws DSCClientException {
        clientContext.logDebugMessage("[CheckoutExHelper.checkoutEx] ...");
        ParsedXML selectionNode = null;
        clientContext.getUIManager();
        // Inherited flag that switches the base checkout code to silent mode.
        isSilentMode = true;
        MCADLocalConfigObject localConfigObject = clientContext.getLCO();
        globalConfigObject = clientContext.getGCO(integrationName);        
        
        cseApplicationName = xmlContent.getAttribute("csename");         
        cse = xmlContent.getAttribute("cse");           
        // Fallback chain for the application name: csename, then cse, then "NotSpecified". For
        // example, a missing csename with cse="X" gives "X".
        if (null == cseApplicationName || cseApplicationName.length() == 0) { 
    	    if( null == cse || cse.length() == 0) {
    	         cseApplicationName = "NotSpecified"; 
    	    } else {
    		 cseApplicationName = cse;
    	    }	    
        }   
        
        ver = xmlContent.getAttribute("ver");
        csever = xmlContent.getAttribute("csever");
        iid = xmlContent.getAttribute("iid");
        
        String dirname = xmlContent.getAttribute("workingdirectory");
        // A working directory given as the literal string "null" counts as missing, and the LCO
        // checkout directory is used instead.
        if (dirname == null || "null".equalsIgnoreCase(dirname) || dirname.length() == 0) //Getting working directory
        {
	        dirname = localConfigObject.getCheckoutDirectory(integrationName);
	}
		   
        if (dirname == null || "null".equalsIgnoreCase(dirname) || dirname.length() == 0) //working directory is mandatory
        {
            msgToUser = clientContext.getString("mcadIntegration.Applet.Message.WorkingdirectoryAttrNotSpecified");
            DSCClientException.createException(msgToUser, null);
        }

        String rootsRevIdentificationProg = xmlContent.getAttribute("rev-identificationprogram");
        clientContext.logDebugMessage("[CheckoutExHelper.checkoutEx] rootsRevIdentificationProg =" + rootsRevIdentificationProg);
        String transactionLevel = "true";
        
        // Only a null attribute gets the "true" default; an empty string is passed on unchanged
        // into the submit options.
        transactionLevel = xmlContent.getAttribute("transactionlevel");        
        if (transactionLevel == null) transactionLevel = "true";            
        try {          
            Hashtable reqParametersTable = new Hashtable();
            String nodeName = "";
            
            ParsedXML cadobjectlistNode = xmlContent.getChildByName("cadobjectlist");
            ParsedXML childNode;
            Enumeration childElements;
            String strNodeLoadFiles = "";
            // LCO settings are turned into "true"/"false" strings so they can serve as defaults
            // alongside the XML attribute values.
            String strLoadFiles =  (new Boolean( localConfigObject.isLoadonCheckoutEnabled(integrationName) )).toString();            
	    String lockFromLCO = (new Boolean(localConfigObject.isLockOnCheckoutEnabled(integrationName) )).toString();                                    
            if (cadobjectlistNode != null) 
            {               
             childElements = cadobjectlistNode.elements();
		            
             while (childElements.hasMoreElements()) 
		    {
			childNode = (ParsedXML) childElements.nextElement();

			nodeName = childNode.getName();
			if (nodeName.equals("cadobject")) {                    
                                   String revIdentificationProg = childNode.getAttribute("rev_identificationprog");                                      
				   String lock = childNode.getAttribute("lock");
				   if (lock != null) lock = lock.trim();
				   // Each list is trimmed and ends with ";", so the values "A;B" and "C" build
				   // "A;B;C;", which is later split on ";".
				   String lockObjListOnNode = childNode.getAttribute("lockobjlist");
				   if (lockObjListOnNode != null) {		   
					lockObjList  += lockObjListOnNode.trim() + ";";
				   }	
				   // A missing lock takes the LCO setting, and the value is written back to the
				   // node so the request sent to the server carries it.
				   if( lock == null || "null".equalsIgnoreCase(lock) ||  lock.length() == 0) {
						lock = lockFromLCO;
						childNode.setAttributeValue("lock", lock);
				   }			
				   if( lock.equalsIgnoreCase("true")) {
						// Builds the key from the trimmed type and name, e.g. type "Part" and name
						// " P1 " give "Part|P1"; setLockOnCheckoutEx builds the same form for
						// matching.
						StringBuffer keyString = new StringBuffer(); 
						keyString.append(childNode.getAttribute("type").trim());
						keyString.append("|");
						keyString.append(childNode.getAttribute("name").trim());
						lockObjListSet.put(keyString.toString(), "");	
					}

					// One load value serves the whole request: the last cadobject with a non-empty
					// load wins over the LCO default. For example, LCO true with one node
					// load="false" gives "false".
					strNodeLoadFiles = childNode.getAttribute("load");
					if( strNodeLoadFiles != null &&  !"null".equalsIgnoreCase(strNodeLoadFiles) &&  strNodeLoadFiles.length() != 0) {                    
									strLoadFiles  = strNodeLoadFiles;
					}
					// A cadobject with no revision-identification program inherits the one from
					// the root request.
					if (revIdentificationProg == null || "null".equalsIgnoreCase(revIdentificationProg) || "".equals(revIdentificationProg)) 
				   {
                       childNode.setAttributeValue("rev_identificationprog", rootsRevIdentificationProg);
				   }                        
				}
            }            

            clientContext.logDebugMessage("[CheckoutExHelper.checkoutEx] checkoutArgs =" + xmlContent.getXmlString());
          
           clientContext.logPerformanceCheckPoint("CHECKOUT_SILENT_PAGE_CREATION_START");
            reqParametersTable.put("Command", "getCheckoutPageExContent"); 
            reqParametersTable.put("IntegrationName", integrationName);        
            // The server builds the checkout page from the updated request XML; the result is cast
            // to IEFCheckoutPage, and the calls below depend on that type.
            IEFCheckoutPage checkoutPageObject = (IEFCheckoutPage)appletServletCommunicator.uploadObjectToServerWithPinging(null, xmlContent, reqParametersTable, isUseZipOn);
            clientContext.logPerformanceCheckPoint("CHECKOUT_SILENT_PAGE_CREATION_END");
            
            // Registers the page with the client context so that other client code can reach the
            // same page object.
            clientContext.setTreeTableUIObject(checkoutPageObject); //setting this checkout page object in uiManager

            checkoutPageObject.changeSelectionForAll("true");  //Select all the files
            checkoutPageObject.disableProgressBar();
            
            // Copy-attribute fallback chain: request attribute, then LCO setting, then "false".
            String strCopyAttribute = xmlContent.getAttribute("copyattribute");
            if( strCopyAttribute == null ||  "null".equalsIgnoreCase(strCopyAttribute) ||  strCopyAttribute.length() == 0) {
                strCopyAttribute = (new Boolean( localConfigObject.isCopyAttribOnCheckoutEnabled(integrationName) )).toString();
            }
            if( strCopyAttribute == null ||  "null".equalsIgnoreCase(strCopyAttribute) ||  strCopyAttribute.length() == 0) {
                strCopyAttribute = "false";
            }
                // With rapid file access on, every file on the page is forced to local checkout
                // before submitting.
                if (globalConfigObject.isRapidFileAccessEnabled())
                {
                    checkoutPageObject.enforceLocalCheckoutForAll(); //Forcing local checkout of all files
                }
             
            // The pipe-joined options are directory, copy attribute, load, two fixed flags and
            // transaction level, e.g. "/work|false|true|true|false|true".
            String strSubmitPageOptions =   dirname +
                                            "|" + strCopyAttribute + "|" + strLoadFiles + "|true|false" +
                                            "|" + transactionLevel;                            
            
            checkoutPageObject.submitPage(strSubmitPageOptions);
            checkoutExXMLContent = (ParsedXML) checkoutPageObject.getSelectedPageData();
            // From here on, xmlContent means the submitted page's selected data, not the original
            // request, so the lock and file checks below work on that data.
            xmlContent = (ParsedXML) checkoutPageObject.getSelectedPageData(); //xmlContent = response node from server
            
	      clientContext.logDebugMessage("[CheckoutExHelper.checkoutEx] !!!!!!!!!!  xmlContent :" + xmlContent.getXmlString() );
	      // With no lockobjlist, locking relies on the "type|name" keys, and only if at least one
	      // node resolved to lock=true.
	      if( lockObjList == null ||  "null".equalsIgnoreCase(lockObjList) ||  lockObjList.length() == 0) {
		    if(lockObjListSet != null && lockObjListSet.size() != 0) { //lock status from LCO		    
			   clientContext.logDebugMessage("[CheckoutExHelper.checkoutEx] value of 'lock' attribute from LCO ="+ lockFromLCO);	
			   setLockOnCheckoutEx(checkoutPageObject, xmlContent);	   
		     }
	      } else {
		  clientContext.logDebugMessage("[CheckoutExHelper.checkoutEx] value of 'lockobjlist' from CSE ="+ lockObjList);
		  // lockobjlist branch: the set is rebuilt from tokens, so "A;B;C;" gives keys A, B and C.
		  // Nodes are then matched by plain name in setLockOnInnerNodes.
		  Enumeration stringTokens = MCADUtil.getTokensFromString(lockObjList, ";");	 
		  if( stringTokens != null){
		  	if(stringTokens.hasMoreElements()) {
				 lockObjListSet = new Hashtable();
				 while (stringTokens.hasMoreElements()){
					lockObjListSet.put(stringTokens.nextElement(), "");
				 }

				 if(lockObjListSet.size() >  0 ) {
					ParsedXML structureNode = xmlContent.getChildByName("structure");

					if(structureNode != null) {

						Enumeration cadObjectElements = structureNode.elements();

						// lockMsg must be non-null before checkObjectLockStatus appends to it.
						lockMsg = new String();

						setLockOnInnerNodes(checkoutPageObject, cadObjectElements, "true" );
					}  
				}	
			   // Cleared after use, so later calls of setLockOnInnerNodes that reach the
			   // lockobjlist branch find no set to match.
			   lockObjListSet = null;
			}
		  }  
	      }  
	      if(xmlContent != null)
		    clientContext.logDebugMessage("[CheckoutExHelper.checkoutEx] xmlContent = " + xmlContent.getXmlString());

	      // Checkout goes ahead only if no lock path ran (null) or no object was locked by another
	      // user (empty).
	      if(lockMsg == null || lockMsg.length() == 0 ) {	
		    
	          // A non-null node is returned to the caller as an intermediate response instead of
	          // checking out, and isCheckoutExComplete stays false.
	          ParsedXML fileConfirmOverWriteNode = checkCheckoutEx_FilesExistingOnDisk(xmlContent, cseApplicationName);
	          
		    	 clientContext.logDebugMessage("[CheckoutExHelper.checkoutEx] returned from checkCheckoutEx_FilesExistingOnDisk(). fileConfirmOverWriteNode = " + fileConfirmOverWriteNode);
			    if (fileConfirmOverWriteNode != null)
			    {
			        clientContext.logDebugMessage("[CheckoutExHelper.checkoutEx] Sending intermediate response for file confirmation overwrite...");
			        return fileConfirmOverWriteNode;
			    }
			    else
			    { 
			        clientContext.logDebugMessage("[CheckoutExHelper.checkoutEx] No intermediate response required. Calling regular checkout function...");
			        // Normal path: the base class checkout runs on the page data, then the
			        // selected files are downloaded with the same transaction level that was
			        // submitted.
			        ParsedXML checkoutResponse = checkoutFiles(xmlContent, false);               
			        selectionNode = downloadSelectedFiles(checkoutResponse,transactionLevel);
			        isCheckoutExComplete = true;
			    }
		} else { 
	          clientContext.logDebugMessage("[CheckoutExHelper.checkoutEx] Response to user for lock status... " + lockMsg);
		    MCADUtil.logTimeForOperation("[CheckoutExHelper.checkoutEx] Checkout aborted");             
	          // The lock messages gathered by checkObjectLockStatus become the text of the
	          // exception.
	          DSCClientException.createException(lockMsg, null);
	          return selectionNode;
	      }
            }
        }
        catch (Exception mue) {
            // Any exception raised on the way gets a message built from the localized
            // checkout-failed text followed by the original message.
            clientContext.logErrorMessage("[CheckoutExHelper.checkoutEx] Failed while creating checkout page. Error :" + mue.getMessage());
            msgToUser = clientContext.getString("mcadIntegration.Applet.Message.CheckoutFailed") + ". " + mue.getMessage();
            DSCClientException.createException(msgToUser, mue);
        }        
        return selectionNode;  
    }

    public boolean isCheckoutExComplete(){
        return isCheckoutExComplete;
    }

    //Sets the lock on root cad objects whose "type|name" key is in lockObjListSet, and on their children
    private  void setLockOnCheckoutEx(IEFCheckoutPage checkoutPageObject, ParsedXML xmlContent) {
	 ParsedXML childNode;
         ParsedXML StructureNode = xmlContent.getChildByName("structure");
         if(StructureNode != null) {
           Enumeration rootCadObjectElements  = StructureNode.elements(); 
           // Resets the message so that only objects checked in this pass are reported.
           lockMsg = new String();
         
	    while (rootCadObjectElements.hasMoreElements()) {
			childNode = (ParsedXML) rootCadObjectElements.nextElement();
			
	          String nodeName = childNode.getName();
		    if (nodeName.equals("cadobject")) {                    
			   	String objName = childNode.getAttribute("name");
			        // Null name and type become "" so the key can be built; a node with neither
			        // gets the key "|".
			        if (objName == null) objName = "";     //here if name is null value will be "".
				String cadType = childNode.getAttribute("type");
			        if (cadType == null) cadType = "";    
			        String objID = childNode.getAttribute("busid");
				StringBuffer idString = new StringBuffer();    
				idString.append(cadType.trim());
				idString.append("|");
				idString.append(objName.trim());
				if( lockObjListSet.containsKey(idString.toString())) {
					 // A matched root is marked lock="true" only if no one holds a lock on it, but
					 // its whole subtree is still walked with "true".
					 boolean isLocked = checkObjectLockStatus(checkoutPageObject, objName, objID );
					 if( !isLocked ) childNode.setAttributeValue("lock", "true");
                                        setLockOnInnerNodes(checkoutPageObject, childNode.elements(), "true");
				}
			}
		 }                    
 	 }
	 clientContext.logDebugMessage("[CheckoutExHelper.setLockOnCheckout] !!!!!!!!!!  xmlContent :" + xmlContent.getXmlString() );
    }
	
    //Recursively sets the lock attribute on cad objects that are not locked by another user
    private void setLockOnInnerNodes(IEFCheckoutPage checkoutPageObject, Enumeration childElements, String user_specified_lock) 
    {
         ParsedXML childNode;

         while (childElements.hasMoreElements()) {
            childNode = (ParsedXML) childElements.nextElement();

            String nodeName = childNode.getName();
            if (nodeName.equals("cadobject")) 
            {     
                String objName = childNode.getAttribute("name");
                String objID = childNode.getAttribute("busid");
                
                // With no lockobjlist, every cadobject reached is given user_specified_lock unless
                // someone already holds a lock on it.
                if( lockObjList == null ||  "null".equalsIgnoreCase(lockObjList) ||  lockObjList.length() == 0) {
                   boolean isLocked = checkObjectLockStatus(checkoutPageObject, objName, objID );
		       if( !isLocked ) childNode.setAttributeValue("lock", user_specified_lock);
                } else {
		  if(lockObjListSet != null && lockObjListSet.size() != 0) {
	                // Matches on the name alone, unlike the "type|name" keys used for root
	                // objects.
	                if( objName != null && objName.length() != 0 && lockObjListSet.containsKey(objName) ) {
			    boolean isLocked = checkObjectLockStatus(checkoutPageObject, objName, objID );
			    if( !isLocked ) childNode.setAttributeValue("lock", "true");
			}
		   }
                }
             }
             // Recurses depth-first into every child, including nodes that are not cadobjects, so
             // nested cadobjects at any depth are reached.
             Enumeration childInnerElements = childNode.elements();
             setLockOnInnerNodes(checkoutPageObject, childInnerElements, user_specified_lock );
       }
     }

    /*
    * lockMsg - String which is modified to accumulate the response to user for lock status. 
    */	
    private boolean checkObjectLockStatus(IEFCheckoutPage checkoutPageObject, String objName, String objID) 
    {
               
        boolean retVal = false;
        String lockedBy = ""; //Locked by user
              
        // Reads the page's data for the object by busid; the "LockedBy" entry lives in the nested
        // "Values" table.
        Hashtable nodeDataTable = checkoutPageObject.getObjectNodeData(objID);
        Hashtable valuesTable = (Hashtable)nodeDataTable.get("Values");                
              
        lockedBy = (String) valuesTable.get("LockedBy");
              
        // Any non-empty LockedBy means someone holds a lock: the localized message with NAME and
        // LOCKEDBY is appended after ", ", so an empty lockMsg becomes ", <message>".
        if (lockedBy != null && !lockedBy.equals("")) 
        {
            Hashtable messageTokens = new Hashtable(2);
            messageTokens.put("NAME", objName);            
            messageTokens.put("LOCKEDBY", lockedBy);
	     lockMsg = lockMsg + ", " + clientContext.getString("mcadIntegration.Server.Message.BusinessObjectIsLockedBy", messageTokens);
            retVal = true;
        }
        return retVal;
    }
        
    //Checks whether the files exist on disk. If yes, returns the file overwrite confirmation XML node
    //holding the file names and associated BusIds for the CSE.
     private ParsedXML checkCheckoutEx_FilesExistingOnDisk(ParsedXML xmlContent, String cseApplicationName)
    {
        clientContext.logDebugMessage("[CheckoutExHelper.checkCheckoutEx_FilesExistingOnDisk]...");
        ParsedXML returnNode = null;
              String warnOnFileOverWrite = xmlContent.getAttribute("warnonfileoverwrite");
              clientContext.logDebugMessage("[CheckoutExHelper.checkCheckoutFilesExistingOnDisk] warnOnFileOverWrite flag :" + warnOnFileOverWrite);
              // The confirmation node is built only when warnonfileoverwrite is "true" in any
              // letter case; otherwise null is returned.
              if (warnOnFileOverWrite.equalsIgnoreCase("true"))   //Build the confirmation node only when overwrite warning is requested
              {
                  Hashtable existingFileNamesBusIDsTable = new Hashtable();
                  Hashtable selectedFileNamesBusIDsTable = new Hashtable();
                  String fileName = "";
                  String fileNameWithPath = "";
                  String busID = "";
                  // Uses the working-directory attribute from the page data, not the LCO fallback
                  // that checkoutEx may have used.
                  String directoryName = xmlContent.getAttribute("workingdirectory");
                  
                  // The first child is taken as the structure node whose children are the
                  // cadobjects.
                  ParsedXML structureNode = xmlContent.getFirstChild(); 
                  
                  clientContext.logDebugMessage("[CheckoutExHelper.checkCheckoutEx_FilesExistingOnDisk] Calling populateSelectedExistingFiles() of base class 'CheckoutHelper'...");
                  Enumeration cadObjectElements = structureNode.elements();
                  while (cadObjectElements.hasMoreElements())
                  {
                      ParsedXML cadObjectNode = (ParsedXML) cadObjectElements.nextElement();
                      // The base class fills existingFileNamesBusIDsTable with full paths of files
                      // already on disk, mapped to their busids.
                      populateSelectedExistingFiles(cadObjectNode, existingFileNamesBusIDsTable, selectedFileNamesBusIDsTable);
                  }

                  clientContext.logDebugMessage("[CheckoutExHelper.checkCheckoutEx_FilesExistingOnDisk] Returned from populateSelectedExistingFiles(). existingFileNamesBusIDsTable.size()=" + existingFileNamesBusIDsTable.size());
                  if (existingFileNamesBusIDsTable.size() > 0)
                  {
                       Enumeration fileNameElements = existingFileNamesBusIDsTable.keys();
                       if (fileNameElements.hasMoreElements())
                       {
                          
                           // The response carries result="request" and cname="checkoutEx",
                           // together with the identification values saved from the request.
                           ParsedXML fileOverwriteConfirmationNode = new ParseNode(1);
                           fileOverwriteConfirmationNode.setName("response");
                           Hashtable commandAttributes = new Hashtable();
                           commandAttributes.put("result", "request");            
                           commandAttributes.put("cname", "checkoutEx");
                           commandAttributes.put("cancelcheckout", "false");
                           //if iid is empty then default value will be "1.0"
				if(iid == null || iid.length() == 0 ) {
					iid = "1.0";
				}    
                           commandAttributes.put("iid", iid);
                           commandAttributes.put("cse", cse);
                           commandAttributes.put("addn", "abc");
                           commandAttributes.put("ver", ver);
                           commandAttributes.put("csever", csever);
                           fileOverwriteConfirmationNode.setAttributes(commandAttributes);
                           ParsedXML infoNode = new ParseNode(1);
                           infoNode.setName("info");
                           ParsedXML fileListNode = new ParseNode(1);
                           fileListNode.setName("filelist");
                           while (fileNameElements.hasMoreElements())
                           {
                               // Each existing file becomes one filedetails entry with its name
                               // only, e.g. "/w/a.prt" gives "a.prt", and selected="false".
                               // Hashtable key order decides the order of the entries.
                               fileNameWithPath = (String) fileNameElements.nextElement();
                               busID = (String) (existingFileNamesBusIDsTable.get(fileNameWithPath));
                               File file = new File(fileNameWithPath);
                               fileName = file.getName();
                               ParsedXML fileDetailsNode = new ParseNode(1);
                               fileDetailsNode.setName("filedetails");
                               commandAttributes = new Hashtable();

                               commandAttributes.put("busid", busID);                        
                               commandAttributes.put("filename", fileName);
                               commandAttributes.put("workingsetdir", directoryName);
                               commandAttributes.put("selected", "false");
                               fileDetailsNode.setAttributes(commandAttributes);
                               fileListNode.addNode(fileDetailsNode);
                          }
                          infoNode.addNode(fileListNode);
                          fileOverwriteConfirmationNode.addNode(infoNode);
                          returnNode = fileOverwriteConfirmationNode;
                          clientContext.logDebugMessage("[CheckoutExHelper.checkCheckoutEx_FilesExistingOnDisk] returnNode = " + returnNode.getXmlString());
                      }
                  }
              }
              if(returnNode == null)
            	  clientContext.logDebugMessage("[CheckoutExHelper.checkCheckoutEx_FilesExistingOnDisk] returnNode is Null.");
              return returnNode;
     }
    
    public ParsedXML getCheckoutExXMLContent()
    {
        return checkoutExXMLContent;
    }
    
    /**
     * Rebuilds the unselected-names list from scratch. A file name is added when its busid appears
     * in the inherited unselectedBusIDsListFromConfirmDialog, e.g. a.prt mapped to B1 is added if
     * B1 is in that list.
     */
    public void populateUnselectedFileNamesList_Ex(Hashtable selectedFileNamesBusIDsTable)
    {
        unselectedFileNamesListFromConfirmDialog = new Vector();
        Enumeration selectedFileNamesElements = selectedFileNamesBusIDsTable.keys();
        while (selectedFileNamesElements.hasMoreElements()) 
        {
            String fileName = (String) selectedFileNamesElements.nextElement();
            String busID = (String) (selectedFileNamesBusIDsTable.get(fileName));
            if (unselectedBusIDsListFromConfirmDialog.contains(busID))
            {
                unselectedFileNamesListFromConfirmDialog.addElement(fileName);
            }
        }
    }
}
