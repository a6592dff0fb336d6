/*
 * Runs as a bean thread that annotates each "cadobject" child of the request's "cadobjectlist"
 * node with its database status and details. For each node the status comes from the bustype,
 * busname and busrevision attributes when all three are set (EXISTS or NEW), otherwise from a
 * working set lookup by type, name, directory and file name (EXISTS or UNRECOGNIZED). For an
 * existing object it opens the business object, resolves its major object, minor object and latest
 * revision, and reads versions, locks, access and the file format. These are written back as node
 * attributes; UNRECOGNIZED and NEW nodes get blank values. run prepares the configs and helpers
 * that buildData needs, publishes the annotated node, and sets the inherited success, error and
 * completion fields.
 */
package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADStringUtils;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;
import com.calnera.apps.domain.DomainObject;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.util.StringList;

public class IEFQueryWorkingsetDataCreator extends MCADBeanThread
{
	
	private Context context = null;
	
	private MCADServerLogger logger = null;
	
	private MCADLocalConfigObject localConfigObject = null;
	private MCADGlobalConfigObject globalConfigObject = null;
	
	private MCADSessionDataManager sessionDataManager = null;
	
	private MCADIntegrationSessionData integSessionData  = null;
	
	private IEFXmlNode xmlDocument = null;
	
	private IEFXmlNodeImpl returnNode = null;
	
	private MCADMxUtil util           = null;
	
	private MCADServerGeneralUtil serverGeneralUtil = null;
	
	
	/**
	 * Only stores inputs and builds the util; config objects and helpers are created later in run,
	 * so buildData must not be called before run.
	 */
	public IEFQueryWorkingsetDataCreator(MCADIntegrationSessionData integSessionData, String integrationName, String operationId, IEFXmlNode xmlDocument)
	{
		this.integSessionData = integSessionData;
		
		this.integrationName = integrationName;
		
		this.context = integSessionData.getContext();
		this.logger = integSessionData.getLogger();
		this.util = new MCADMxUtil(context, this.logger, integSessionData.getResourceBundle(), integSessionData.getGlobalCache());
		
		this.xmlDocument = xmlDocument;
	}
	
	public void run()
	{
		try
		{
			this.globalConfigObject = this.integSessionData.getGlobalConfigObject(this.integrationName);
			// A missing config is only logged, and run goes on to buildData regardless.
			if(this.globalConfigObject == null)
			{
				this.logger.log("[IEFQueryWorkingsetDataCreator.run] Failed to get Global Config Object", MCADLogger.ERROR);
			}
			
			this.localConfigObject = this.integSessionData.getLocalConfigObject();
			if(this.localConfigObject == null)
			{
				this.logger.log("[IEFQueryWorkingsetDataCreator.run] Failed to get Local Config Object", MCADLogger.ERROR);
			}
			
			// Both helpers are created on every run, and buildData uses them for the working set
			// lookup.
			this.serverGeneralUtil = new MCADServerGeneralUtil(this.context, this.integSessionData, this.integrationName);
			
			this.sessionDataManager = new MCADSessionDataManager(this.context, this.integSessionData, this.integrationName);
					
			// buildData annotates the xml nodes in place and leaves its result in returnNode,
			// which becomes the inherited serverResponse.
			buildData(context);
						
			serverResponse = returnNode;
			this.logger.log("[IEFQueryWorkingsetDataCreator.run] returnNode :" + this.returnNode, MCADLogger.DEBUG);

			this.isSuccessful = true;
		} catch (Throwable e)
		{
			// Catching Throwable turns errors as well as exceptions into the IEF0102200092 error
			// message and code, both read by whoever polls this thread.
			this.logger.printStackTrace(e);
			this.logger.log("[IEFQueryWorkingsetDataCreator.run] Failed while querying workingset. Error :" + e.getMessage(), MCADLogger.ERROR);
			
			this.errorMessage = MCADServerException.getErrorMessage(this.integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0102200092"), e);
			this.errorCode    = MCADServerException.getErrorCode("IEF0102200092", e);

			this.isSuccessful = false;
		}finally
		{
			// Set in finally so a poller sees completion whether buildData succeeded or failed.
			this.isCompleted = true;
		}
	}
		
	/**
	 * Walks the cadobject children, fills objectDetails as [status, type, name, revision], and
	 * then writes one attribute set per node chosen by that status.
	 */
	private void buildData(Context context) 
			throws MCADException 
	{
		
		// designType, designPolicy, busId and formatName live outside the loop and are assigned
		// again on each EXISTS path.
		String designType = "";

		String newType = "";

		String finalStatusResult = "";

		String existsStatus = "EXISTS";

		String busId = "";

		String user = context.getUser();

		StringList zoneNames = null;

		Vector actualTypes = null;

		Vector derivedTypes = null;

        String designPolicy = "";

		String formatName = "";
    
		// When the request has no cadobjectlist, nothing is annotated and returnNode ends up null.
		IEFXmlNodeImpl tableNode     = (IEFXmlNodeImpl) this.xmlDocument.getChildByName("cadobjectlist");

		if (tableNode != null) 
		{

			Enumeration elements = tableNode.elements();

			while (elements.hasMoreElements()) 
			{

				IEFXmlNode childNode = (IEFXmlNode) elements.nextElement();

				if ("cadobject".equals(childNode.getName()))
				{

					/* get Attribute values from node */
					String type  = childNode.getAttribute("type");
					String name  = childNode.getAttribute("name");
					// A missing name, or the literal text "null" in any case, becomes "" before
					// the lookups.
					if(name == null || "null".equalsIgnoreCase(name)){
						name = "";
					}					
					String fileName = MCADUtil.getFileNameFromCadObjectNode(childNode);
					String dirName = MCADUtil.getDirNameFromCadObjectNode(childNode);
					String urlPath = childNode.getAttribute("urlPath");
                    String busType = childNode.getAttribute("bustype");
                    String busName = childNode.getAttribute("busname");
                    String busRevision = childNode.getAttribute("busrevision");
					
					if (null != dirName) 
					{
						// The directory is lowercased, but a non-empty urlPath below replaces it
						// unchanged, so "C:/Parts" becomes "c:/parts" unless urlPath is set.
						dirName = dirName.toLowerCase();
					}
					
					if(!MCADStringUtils.isNullOrEmpty(urlPath))
					{
						dirName = urlPath;
					}


					String versionId = "";
					String lock = "false";
					String lockedBy = "";
					String access = "";
					String majorAccess = "";
					String latestrevMajorAccess = "";
					String minorObjectId = "";
					String latestName = "";

					Vector objectDetails = null;

					/* Get derived types */
					Vector mappedTypes = this.globalConfigObject.getMappedBusTypes(type);
					// actualTypes is reset for each node and stays empty when a type has no
					// mapping.
					actualTypes = new Vector();
					if(null != mappedTypes)
					{
						actualTypes = MCADUtil.getListOfActualTypes(mappedTypes);
						if(actualTypes == null)
						{
							actualTypes = new Vector();
						}
					}
				
                    // If the object is linked to MX by icon link command then process the bus information
                    if (busType != null && busName != null && busRevision != null &&
                            !busType.equals("") && !busName.equals("") && !busRevision.equals("")) {
                        // Type, name and revision are added first and the status is inserted at
                        // index 0 afterwards, so the layout matches the working set branch:
                        // [status, type, name, revision].
                        objectDetails = new Vector();
                        objectDetails.add(busType);
                        objectDetails.add(busName);
                        objectDetails.add(busRevision);

                        try {
	                        BusinessObject b = null;
                            b = new BusinessObject(busType, busName, busRevision, "");
							if(b.exists(context)) {
								objectDetails.insertElementAt("EXISTS", 0);
							} else {
								objectDetails.insertElementAt("NEW", 0);
							}                        	
                        } catch(Exception e) {
                        	logger.logError("[IEFQueryWorkingsetDataCreator.buildData] Error while reading the bus from database : " + busType + ", " + busName + ", " + busRevision);
                        	logger.printStackTrace(e);
                        }

                    } else {
						/* Get file details from the working set */
						objectDetails = this.serverGeneralUtil.getObjectDetailsFromWorkingSetForCDM(context, type, actualTypes, name, dirName, fileName, this.sessionDataManager, false, false);
						logger.logDebug("[IEFQueryWorkingsetDataCreator.buildData] Object details from working set : " + objectDetails);						
						
						//If the given file is not registered with workingset, we need to handle it seperately
						if(null == objectDetails)
						{
							// An unregistered file gets a one-element list, so only the status is
							// read from it below.
							objectDetails = new Vector();
							objectDetails.add("UNRECOGNIZED");
							
						}else
						{
							// The working set details hold type, name and revision, and putting
							// EXISTS in front shifts them to indices 1 to 3 as read below.
							objectDetails.insertElementAt(existsStatus, 0);
						}
				  }
                    
					// NEW can come only from the bus attribute branch; the working set branch
					// gives only EXISTS or UNRECOGNIZED.
					String status = (String) objectDetails.firstElement();

					if (status.equalsIgnoreCase("EXISTS")) {
						Hashtable hashTable = new Hashtable();
						hashTable.put("status", "EXISTS");

						finalStatusResult = "EXISTS";

						String mxType 			= (String) objectDetails.elementAt(1);
						// The node's name is replaced by the name found in the database, and that
						// name is the one written back to the node.
						name 					= (String) objectDetails.elementAt(2);
						String mxRevision 		= (String) objectDetails.elementAt(3);
						
						BusinessObject tempObj 	= null;
						BusinessObject majorObj = null;
						BusinessObject minorObj = null;
						BusinessObject majorObjOfOlderVersionCAD = null;
						Object[] endItems       = null;
						Object[] derivedTypeInfo = null;
						boolean olderVersionCADExists = false;
						
						// Found by type and name, independent of the revision the working set
						// reported.
						String file_latestRevision = this.util.getLatestRevisionString(context, mxType, name);
						String file_latestlock = "false";
						String file_latestlockby = "";
					
						try {
							tempObj = new BusinessObject(mxType, name, mxRevision, "");
							tempObj.open(context);
							
							// The latest revision of the opened object supplies latestname, the
							// latest lock fields and latestrevmajoraccess.
							String latestRevisionId = this.util.getLatestRevisionID(context, tempObj.getObjectId(context));
							BusinessObject latestRevisionObj = new BusinessObject(latestRevisionId);
							latestRevisionObj.open(context);
			            	
			            	latestName = latestRevisionObj.getName();
			            				
							if (tempObj.exists(this.context)) {
								majorObj = this.util.getMajorObjectForCDM(context, tempObj);
								
								/* check for old version of CAD object */
								String majorObjId = majorObj.getObjectId(context);
								// When the major object is itself a minor object, the user is
								// treated as working on an older version of the CAD file.
								if(null != majorObjId)
								{
									olderVersionCADExists = this.util.isCDMMinorObject(context, majorObjId);
									if(olderVersionCADExists) majorObjOfOlderVersionCAD = majorObj;									
								}
							} else {
							 MCADServerException.createException(tempObj + " : " + this.integSessionData.getStringResource("mcadIntegration.Server.Message.ObjectDoesNotExistInDB"), null);
							}
							
							if(olderVersionCADExists){ 
							/* If a new version of CAD exists, show details (access, lock and version) of the older version */
								logger.logDebug("[IEFCDMLockUnlockHandler.lockUnlockEx] -:WARNING:- User '" + this.context.getUser() + "' is working on older version of file '" + fileName + "'");									
								// For an older version, the version id and minor object id come
								// from that object itself; it is then replaced by the latest
								// revision with the same type and name, and the major object is
								// resolved from that revision.
								majorObjOfOlderVersionCAD.open(context);
								minorObjectId = majorObjOfOlderVersionCAD.getObjectId();
								versionId = majorObjOfOlderVersionCAD.getRevision();
								
								String olderVersionCADLatestRevision = this.util.getLatestRevisionString(context, majorObjOfOlderVersionCAD.getTypeName(), majorObjOfOlderVersionCAD.getName());
								majorObjOfOlderVersionCAD = new BusinessObject(majorObjOfOlderVersionCAD.getTypeName(), majorObjOfOlderVersionCAD.getName(), olderVersionCADLatestRevision, "");
								majorObjOfOlderVersionCAD.close(context);
								majorObj = this.util.getMajorObjectForCDM(context, majorObjOfOlderVersionCAD);
																
								hashTable.put("isolderversion", "true");
								
							}else{
								hashTable.put("isolderversion", "false");	
							}
							
							// Without a major object, id, type, name, revision and policy are
							// taken from the object that was looked up.
							if (null == majorObj) {
								busId = tempObj.getObjectId(context);
								mxType = tempObj.getTypeName();
								name = tempObj.getName();
								mxRevision = tempObj.getRevision();
								designType = tempObj.getTypeName();
								designPolicy = tempObj.getPolicy(context).getName();
							} else {
								majorObj.open(context);
								busId = majorObj.getObjectId(context);
								mxType = majorObj.getTypeName();
								name = majorObj.getName();
								mxRevision = majorObj.getRevision();
								designType = majorObj.getTypeName();
								designPolicy = majorObj.getPolicy(context).getName();
								majorObj.close(context);								
							}
							
							// Minor object, lock and version lookups run only for the current
							// version, so for an older version lock and latestlock stay "false"
							// and lockedby stays "".
							if(!olderVersionCADExists){ 
							 // Minor objects are matched by having the file name as title, once on
							 // the major object and once on the latest revision.
							 minorObj = this.util.getCDMMinorObjectWithFileNameAsTitle(context, majorObj, fileName);
							 BusinessObject latestMinorObj = this.util.getCDMMinorObjectWithFileNameAsTitle(context, latestRevisionObj, fileName);
							 if(null != latestMinorObj){
								if(latestMinorObj.isLocked(context)){
									 file_latestlock = "true";
									 file_latestlockby = latestMinorObj.getLocker(context).getName();
									 
									 if(null == file_latestlockby){
										 file_latestlockby = "";
									 }
	                			  }
							 }
							
							if(null != minorObj)
							{
								minorObj.open(context);
								minorObjectId = minorObj.getObjectId(context);
								// if the object is not versionable, version numb will be blank
								if(util.isVersionable(context, majorObj.getObjectId()))
									versionId = minorObj.getRevision();
								else
									versionId = "";

								if(minorObj.isLocked(context)){
									 lock = "true";
									 lockedBy = minorObj.getLocker(context).getName();
									 
									 if(null == lockedBy){
										 lockedBy = "";
									 }
	                			  }
								
								minorObj.close(context);
							}else{
								// With no minor object titled after the file, the node is reported
								// as UNRECOGNIZED, and the EXISTS table built above is not used.
								status = "UNRECOGNIZED";
							}
							}
							
							// Access is read only when a minor object id was found; otherwise it
							// stays "".
							if(null == minorObjectId || minorObjectId.length() == 0)
							{

							}else
							{
								DomainObject dom = new DomainObject();
								dom.setId(minorObjectId);
								StringList sl = new StringList();
								sl.add("current.access");
								Map map = dom.getInfo(context, sl);
								access = (String)map.get("current.access");
								if(null == access) access = "";
							}
							
							 // The same current.access select is made on the major object and the
							 // latest revision, and blank ids leave majorAccess and
							 // latestrevMajorAccess as "".
							 String majorObjId = null == majorObj ? null : majorObj.getObjectId(context);	
							 if(null == majorObjId || majorObjId.length() == 0)
								{
		
								}else
								{
									DomainObject dom = new DomainObject();
									dom.setId(majorObjId);
									StringList sl = new StringList();
									sl.add("current.access");
									Map map = dom.getInfo(context, sl);
									majorAccess = (String)map.get("current.access");
									if(null == majorAccess) majorAccess = "";
								}
							
							if(null == latestRevisionId || latestRevisionId.length() == 0)
							{
		
							}else
							{
								DomainObject dom = new DomainObject();
								dom.setId(latestRevisionId);
								StringList sl = new StringList();
								sl.add("current.access");
								Map map = dom.getInfo(context, sl);
								latestrevMajorAccess = (String)map.get("current.access");
								if(null == latestrevMajorAccess) latestrevMajorAccess = "";
							}
							// format.file.format and format.file are read as parallel lists for
							// busId, so the same index links a file to its format.
							StringList selects = new StringList();
							String SELECT_ATTRIBUTE_FORMAT_FILE_FORMAT = "format.file.format";
							String SELECT_FILES = "format.file";
							selects.add(SELECT_ATTRIBUTE_FORMAT_FILE_FORMAT);
							selects.add(SELECT_FILES);
							BusinessObjectWithSelect busObjWithSel = null;
							BusinessObjectWithSelectList busWithSelectList = BusinessObject.getSelectBusinessObjectData(context, new String[]{busId}, selects);
							busObjWithSel = (BusinessObjectWithSelect)busWithSelectList.getElement(0);
							StringList formats = busObjWithSel.getSelectDataList(SELECT_ATTRIBUTE_FORMAT_FILE_FORMAT);
							StringList filenames = busObjWithSel.getSelectDataList(SELECT_FILES);
							for(int i = 0; i < filenames.size(); i++){
								// The match is a substring test: for fileName "a.prt" the first
								// listed file containing it, such as "a.prt" or "a.prt.bak",
								// supplies formatName, and the loop stops there.
								if(((String)filenames.elementAt(i)).contains(fileName)){
									formatName = (String)formats.elementAt(i);
									break;
								}
								
							}
		                                
							tempObj.close(context);
							latestRevisionObj.close(context);
						} catch (Exception exp) {
							logger
									.logError("[IEFQueryWorkingsetDataCreator.buildData] Failed to get object : '"
											+ mxType
											+ "' '"
											+ name
											+ "' '"
											+ mxRevision
											+ "'.");
							String error = exp.getMessage();

							// Keeps only the text between "Message:" and "Severity:"; for example
							// "Error Message:No object Severity:3" becomes "No object ", and a
							// message that starts with "Message:" is kept whole.
							int index = error.indexOf("Message:");
							if (index > 0) {
								error = error.substring(index
										+ "Message:".length());
								error = error.substring(0, error
										.indexOf("Severity:"));
							}
							
							// Any objects still open are closed before the error is reported; a
							// failure while closing is only logged, so the original message is
							// still used below.
							try
							{
                                if (null != tempObj && tempObj.isOpen()) 
                                {
                                    tempObj.close(context);
                                }
                                if (null != majorObj && majorObj.isOpen()) 
                                {
                                	majorObj.close(context);
                                }
                                if (null != minorObj && minorObj.isOpen()) 
                                {
                                	minorObj.close(context);
                                }
                                if (null != majorObjOfOlderVersionCAD && majorObjOfOlderVersionCAD.isOpen()) 
                                {
                                	majorObjOfOlderVersionCAD.close(context);
                                }}catch (Exception e)
							{
								logger
										.logError("[IEFQueryWorkingsetDataCreator.buildData] Failed to close object. Error: " + e.getMessage());	
								logger.printStackTrace(e);
							}
							
							MCADServerException.createException(error, null);
						}

						// Checked again because status may have changed to UNRECOGNIZED when no
						// minor object was found.
						if (status.equalsIgnoreCase(existsStatus)) {
							hashTable.put("type", type);
                            hashTable.put("mx_type", mxType);
                            hashTable.put("name", name);
                            hashTable.put("revision", mxRevision);
                            hashTable.put("mxversion", versionId);
                            hashTable.put("filename", fileName);
                            hashTable.put("dirname", dirName);
                            hashTable.put("designtype", designType);
                            hashTable.put("designpolicy", designPolicy);
                            hashTable.put("lock", lock);
                            hashTable.put("lockedby", lockedBy);
                            hashTable.put("access", access);
                            hashTable.put("majoraccess", majorAccess);
                            hashTable.put("latestrevmajoraccess", latestrevMajorAccess);
                  
                            hashTable.put("currentuser", user);
                            hashTable.put("busid", busId);
                            
                            hashTable.put("latestrev", file_latestRevision);
                            hashTable.put("latestname", latestName);
                            // latesttype is the type of the resolved object, the same value as
                            // mx_type.
                            hashTable.put("latesttype", mxType);
                            hashTable.put("latestlock", file_latestlock);
                            hashTable.put("latestlockby", file_latestlockby);

			   			    if (null != formatName) 
			   			    {
			   			    	hashTable.put("formatname", formatName);
			   			    }
			   			    
			   			  childNode.setAttributes(hashTable);
						}
					}
					
					// UNRECOGNIZED and NEW nodes get the same blank attribute set and differ only
					// in status; unlike EXISTS they carry no busid, latestrevmajoraccess or
					// formatname.
					if (status.equalsIgnoreCase("UNRECOGNIZED")) {
						finalStatusResult = "UNRECOGNIZED";
						
						Hashtable hashTable = new Hashtable();
						hashTable.put("status", "UNRECOGNIZED");
						hashTable.put("type", type);
                          hashTable.put("name", name);
                          hashTable.put("filename", fileName);
                          hashTable.put("dirname", dirName);                          

                          hashTable.put("mx_type", "");
                          hashTable.put("revision", "");
                          hashTable.put("mxversion", "");
                          hashTable.put("designtype", "");
                          hashTable.put("designpolicy", "");

                          hashTable.put("lock", "");
                          hashTable.put("lockedby", "");
                          hashTable.put("access", "");
                          hashTable.put("majoraccess", "");
                          hashTable.put("currentuser", user);
                          
                          hashTable.put("isolderversion", "false");
                          
                          hashTable.put("latestrev", "");
                          hashTable.put("latestname", "");
                          hashTable.put("latesttype", "");
                          hashTable.put("latestlock", "");
                          hashTable.put("latestlockby", "");
			   			    
			   			  childNode.setAttributes(hashTable);
					} else if (status.equalsIgnoreCase("NEW")) {
						finalStatusResult = "NEW";
						Hashtable hashTable = new Hashtable();
						hashTable.put("status", "NEW");
						hashTable.put("type", type);
                          hashTable.put("name", name);
                          hashTable.put("filename", fileName);
                          hashTable.put("dirname", dirName);
                          hashTable.put("mx_type", "");
                          hashTable.put("revision", "");
                          hashTable.put("mxversion", "");
                          hashTable.put("designtype", "");
                          hashTable.put("designpolicy", "");
                          hashTable.put("lock", "");
                          hashTable.put("lockedby", "");
                          hashTable.put("access", "");
                          hashTable.put("majoraccess", "");
                          hashTable.put("currentuser", user);
                          
                          hashTable.put("isolderversion", "false");
                          
                          hashTable.put("latestrev", "");
                          hashTable.put("latestname", "");
                          hashTable.put("latesttype", "");
                          hashTable.put("latestlock", "");
                          hashTable.put("latestlockby", "");
			   			    
			   			  childNode.setAttributes(hashTable);
					}

					logger.log("[IEFQueryWorkingsetDataCreator.buildData] Status for file : '"
									+ fileName
									+ "' and directory '"
									+ dirName
									+ "' : "
									+ finalStatusResult
									+ " in workingset.",
									MCADLogger.DEBUG);
				}
			}
		}
		// returnNode is the cadobjectlist node itself, and its cadobject children now carry the
		// attributes set above.
		returnNode = tableNode;
	}
}
