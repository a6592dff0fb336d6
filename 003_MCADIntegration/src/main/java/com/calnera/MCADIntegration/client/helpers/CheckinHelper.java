/*
 * Manages background check-in log files on the client and writes server check-in results back into
 * a request's XML. The log methods first resolve a check-in directory for an integration: the LCO
 * setting, then an alias lookup, else a folder under the user's home. They then list matching
 * ".htm" logs as "|"-joined absolute paths, or delete such paths. prepareCadObjData collects the
 * cvid of each primary cad object node. updateResponse later matches server response maps back to
 * those nodes by cvid. Primary and secondary nodes are told apart by the same type-class test in
 * both methods, so their choices agree.
 */
package com.calnera.MCADIntegration.client.helpers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.util.DSCClientHashCodeUtil;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADStringUtils;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.io.File;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

public class CheckinHelper {

		// Applet objects
		protected DSCClientContext clientContext = null;
		
		protected MCADLogger clientDebugLog = null;
			
		protected DSCClientHashCodeUtil hashCodeUtil = null;
		
		protected Vector unselectedBusIDsListFromConfirmDialog = null;
		
		protected Vector unselectedFileNamesListFromConfirmDialog = null;

		protected String integrationName = null;
		
		/**
		 * Folder created under the user's home directory when the LCO gives no check-in directory
		 * for the integration.
		 */
		public static final String IEFBGCHECKIN_DIR = "IEFBackgroundCheckin";
		/**
		 * A failure log named FAILURE_PREFIX + suffix + ".htm" pairs with a working directory
		 * named BGCHECKIN_DIR_PREFIX + suffix; deleteBGCheckinLogFileList relies on this pairing.
		 */
		public static final String BGCHECKIN_DIR_PREFIX = "BackgroundCheckin";
		public static final String FAILURE_PREFIX = "BackgroundCheckinFailureLog";
		public static final String SUCCESS_PREFIX = "BackgroundCheckinSuccessLog";
		public static final String LOG_SUFFIX = ".htm";
		/**
		 * Separator for the path lists that the list methods return and that
		 * deleteBGCheckinLogFileList accepts.
		 */
		public static final String LOGFILE_DELIMINATOR = "|";

	    /**
	     * The logger is read once here; integrationName is the default used when a caller passes
	     * no integration list.
	     */
	    public CheckinHelper(String integrationName, DSCClientContext clientContext) throws DSCClientException {
			this.integrationName = integrationName;
			this.clientContext = clientContext;
		    this.clientDebugLog = clientContext.getDebugLogger();
	    }
	    
	    /**
	     * Deletes each "|"-separated path and, for failure logs, also removes the paired working
	     * directory. Example: ".../BackgroundCheckinFailureLog_X_7.htm" gives
	     * "BackgroundCheckinFailureLog_X_7", then "_X_7", then the directory
	     * "BackgroundCheckin_X_7". The result of delete is ignored, so a missing file does not
	     * stop the loop. StringTokenizer skips empty tokens, so an empty string deletes nothing.
	     */
	    public void deleteBGCheckinLogFileList(String nFileList) {
	        StringTokenizer tokens = new StringTokenizer(nFileList, LOGFILE_DELIMINATOR);
	        while (tokens.hasMoreTokens()) {
	            String fileName = tokens.nextToken();
	            File file = new File(fileName);
	            file.delete();
	          	// Drops the log suffix so the rest of the name can be mapped to its directory.
	          	String s1 = MCADUtil.replaceString(file.getName(), LOG_SUFFIX, "");
	          	if (s1.startsWith(FAILURE_PREFIX)) {
		            String s2 = s1.substring(FAILURE_PREFIX.length());
		            String s3 = BGCHECKIN_DIR_PREFIX + s2;
		            // The directory is looked up under this helper's own integration, not one
		            // taken from the file name.
		            File dir = new File(getBGCheckinDirectory(), s3);
		            if (dir.exists())
		                MCADUtil.removeDirectory(dir.getAbsolutePath());
	          	}
	        }
	    }

	    public String getBGCheckinDirectory() {
	        return getBGCheckinDirectory(integrationName);
	    }
	    
	    /**
	     * Lists failure logs for each "|"-separated integration name, or for this helper's
	     * integration when the argument is null or empty. A file matches when its name starts with
	     * "BackgroundCheckinFailureLog_" plus the integration name and ends with ".htm". Example:
	     * "A|B", where A's directory holds "BackgroundCheckinFailureLog_A_1.htm", returns that
	     * file's absolute path. The result is "" when nothing matches.
	     */
	    public String getBGCheckinFailureLogFileList(String integrationNames) throws SecurityException {

	        String fileList = "";
	        String failurePrefix = FAILURE_PREFIX + "_";
	        
	        if (integrationNames == null || integrationNames.equals(""))
	        	integrationNames = integrationName;

	        if (MCADAppletServletProtocol.DEBUG_BUILD)
	            clientDebugLog.logDebug("[CheckinHelper.getBGCheckinErrorLogFileList] ");

	        StringTokenizer tokens = new StringTokenizer(integrationNames, "|");
	        while (tokens.hasMoreTokens()) {
	        	String intName = tokens.nextToken();
	        	String dirName = getBGCheckinDirectory(intName);
	            File file = new File(dirName);
	            String s[] = file.list();
	            // File.list returns null for a directory that does not exist or cannot be read, so
	            // that integration is skipped.
	            if (s == null)
	                continue;
	            String failFilePrefix = failurePrefix + intName;
	            for (int i = 0; i < s.length; i++) {
	                if (s[i].startsWith(failFilePrefix) && s[i].endsWith(LOG_SUFFIX)) {
	                    // Puts the separator only between entries, so there is no leading or
	                    // trailing "|".
	                    if (fileList.length() > 0)
	                        fileList += "|";
	                    File file1 = new File(file.getAbsolutePath(), s[i]);
	                    fileList += file1.getAbsolutePath();
	                }
	            }
	        }
	        return fileList;
	    }
	    
	    /**
	     * Works like getBGCheckinFailureLogFileList, but matches names that start with
	     * "BackgroundCheckinSuccessLog_" plus the integration name.
	     */
	    public String getBGCheckinSuccessLogFileList(String integrationNames) throws SecurityException {

	        String fileList = "";
	        String successPrefix = SUCCESS_PREFIX + "_";
	        
	        if (integrationNames == null || integrationNames.equals(""))
	        	integrationNames = integrationName;

	        if (MCADAppletServletProtocol.DEBUG_BUILD)
	            clientDebugLog.logDebug("[CheckinHelper.getBGCheckinErrorLogFileList] ");

	        StringTokenizer tokens = new StringTokenizer(integrationNames, "|");
	        while (tokens.hasMoreTokens()) {
	        	String intName = tokens.nextToken();
	        	String dirName = getBGCheckinDirectory(intName);
	            File file = new File(dirName);
	            String s[] = file.list();
	            if (s == null)
	                continue;
	            String successFilePrefix = successPrefix + intName;
	            for (int i = 0; i < s.length; i++) {
	                if (s[i].startsWith(successFilePrefix) && s[i].endsWith(LOG_SUFFIX)) {
	                    if (fileList.length() > 0)
	                        fileList += "|";
	                    File file1 = new File(file.getAbsolutePath(), s[i]);
	                    fileList += file1.getAbsolutePath();
	                }
	            }
	        }
	        return fileList;
	    }
	    
	    /**
	     * Unlike the public overload, this takes the integration name as a parameter; a directory
	     * alias is resolved the same way.
	     */
	    private String getBGCheckinDirectory(String integrationName) {
	        String bgCheckinDir = clientContext.getLCO().getIEFBackGroundCheckinDirectory(integrationName);
	        // An empty LCO value falls back to "<user home>/IEFBackgroundCheckin".
	        if (bgCheckinDir.equals(""))
	        	bgCheckinDir = new File(clientContext.getHomeDirectoryForUser(), IEFBGCHECKIN_DIR).getAbsolutePath();
	        else if (clientContext.isDirectoryAliased(bgCheckinDir)) {
	            // For an aliased directory, the integration's alias map gives the real path; a
	            // missing map or an empty entry leaves the alias string as the result.
	            Hashtable hashtable = clientContext.getUserDirAliasMap(integrationName);
	            if (hashtable != null) {
	                String realPath = (String) hashtable.get(bgCheckinDir);
	                if(realPath != null && !realPath.equals(""))
	                	bgCheckinDir = realPath;
	            }
	        }
	        return bgCheckinDir;
	    }


		/**
		 * Returns one map per cad object node whose type is not secondary-output-like, in document
		 * order, each holding only its "cvid" attribute. The request must have a "cadobjectlist"
		 * child.
		 */
		public Vector<HashMap<String, String>> prepareCadObjData(DSCClientContext ctx, MCADGlobalConfigObject lco, IEFXmlNode requestNode) {

			Vector<HashMap<String, String>> cadObjDataList = new Vector<HashMap<String, String>>();
	
			IEFXmlNode cadObjectListNode = requestNode.getChildByName("cadobjectlist");
			Enumeration cadObjEnum = cadObjectListNode.elements();
			
			while(cadObjEnum.hasMoreElements()) {
				
				HashMap<String, String> cadObjDataMap = new HashMap<String, String>();
				IEFXmlNode cadObjNode = (IEFXmlNode) cadObjEnum.nextElement();

				String type = cadObjNode.getAttribute("type");
				
				//If Primary File Node
				if(!isTypeSecondaryOutputLike(lco, type)) {
					cadObjDataMap.put("cvid", cadObjNode.getAttribute("cvid"));
				    cadObjDataList.add(cadObjDataMap);
				}
			}
			return cadObjDataList;
		}
		
		/**
		 * Primary nodes with a non-empty cvid take the first response map with an equal cvid; a
		 * node with no match keeps its attributes. Secondary nodes get placeholder version values
		 * instead. Any exception raised while the list is processed is handed to
		 * DSCClientException.createException.
		 */
		public void updateResponse(DSCClientContext ctx, MCADGlobalConfigObject lco, IEFXmlNode requestNode, Vector<HashMap<String, String>> responseDataList) throws DSCClientException {
			
			try {
	
				//Get Response Node
				IEFXmlNode cadObjectListNode = requestNode.getChildByName("cadobjectlist");
				Enumeration cadObjEnum = cadObjectListNode.elements();
				// Each primary node searches the whole response list from the start, so the
				// responses may arrive in any order.
				
				while(cadObjEnum.hasMoreElements()) {
					
					IEFXmlNode cadObjNode = (IEFXmlNode) cadObjEnum.nextElement();
					String cvId = cadObjNode.getAttribute("cvid");
					String type = cadObjNode.getAttribute("type");
					
					//If Primary File Node
					if(!MCADStringUtils.isNullOrEmpty(cvId) && !isTypeSecondaryOutputLike(lco, type)) {

						Enumeration respEnum = responseDataList.elements();
						while(respEnum.hasMoreElements()) {
							HashMap<String, String> respObj = (HashMap<String, String>) respEnum.nextElement();
													
							// Each response map must have a "cvid"; a missing one throws here, and
							// the catch below stops the whole update and rethrows the error.
							if(((String)respObj.get("cvid")).equals(cvId)) {
								updateCadObjNode(cadObjNode,respObj);
								break;
							}
	
						}
					}
					
					//Update mxversion for Derived Outputs
					if(isTypeSecondaryOutputLike(lco, type)) {

						// Joins the folder and the file name, e.g. "C:\work" + "\" + "a.prt" on
						// Windows.
						String filePath = cadObjNode.getAttribute("dirname")  + File.separator + cadObjNode.getAttribute("filename");
						
						Hashtable<String, String> attributeMap = new Hashtable<String, String>();			
						attributeMap.put("filenamepath", filePath);
						attributeMap.put("filenamewithpath", filePath);
						// Uses the same "<revision>.0" shape as updateCadObjNode, with "null" as
						// the revision.
						attributeMap.put("mxversion", "null.0");
						attributeMap.put("busrevision", "null.0");
						attributeMap.put("title", cadObjNode.getAttribute("filename"));
						
						addAttributestoResponse(cadObjNode, attributeMap);
					}
					
					// Runs for every node, including those with no matching response;
					// updateCadObjNode reads typeclass before this point.
					cadObjNode.removeAttribute("typeclass");
				}	
				
			} catch (Exception e) {
				DSCClientException.createException(e.getMessage(), e);
			}
		}
		
		/**
		 * Returns true when the type belongs to any of the four LCO classes checked here, and
		 * false otherwise.
		 */
		private boolean isTypeSecondaryOutputLike(MCADGlobalConfigObject lco, String type) {

			boolean isSecondaryOutputLike = false;
			
			if(lco.isTypeOfClass(type, "TYPE_DO_DOCUMENT_LIKE") ||
				lco.isTypeOfClass(type, "TYPE_DERIVED_OUTPUT_LIKE") || 
				lco.isTypeOfClass(type, "TYPE_VISUALIZATION_LIKE") || 
				lco.isTypeOfClass(type, "TYPE_BREP_LIKE")) {
		
				isSecondaryOutputLike = true;
			}
		
		return isSecondaryOutputLike;	
		}


		/**
		 * Builds the node's new attributes from a response map and writes them onto the node.
		 * Hashtable rejects null values, so a key missing from the response throws
		 * NullPointerException here. updateResponse's catch then receives that exception.
		 */
		private void updateCadObjNode(IEFXmlNode cadObjNode, HashMap<String, String> responseDataMap) throws Exception {

			String filePath = cadObjNode.getAttribute("dirname")  + File.separator + cadObjNode.getAttribute("filename");
			
			Hashtable<String, String> attributeMap = new Hashtable<String, String>();
			
			attributeMap.put("name", responseDataMap.get("KEY_EXTID"));
			attributeMap.put("title", responseDataMap.get("KEY_DISPLAY_NM"));
			attributeMap.put("status", responseDataMap.get("KEY_STATUS"));
			attributeMap.put("mx_type", responseDataMap.get("KEY_EXPOSEDTYPE"));
			// The exposed type is stored under four attribute names.
			attributeMap.put("mxtype", responseDataMap.get("KEY_EXPOSEDTYPE"));
			attributeMap.put("design", responseDataMap.get("KEY_EXPOSEDTYPE"));
			attributeMap.put("bustype", responseDataMap.get("KEY_EXPOSEDTYPE"));
			attributeMap.put("state",responseDataMap.get("State"));
			attributeMap.put("filenamepath", filePath);
			attributeMap.put("locker", responseDataMap.get("KEY_RESERVEDBY"));
			attributeMap.put("islocked", responseDataMap.get("KEY_RESERVED"));

			// A KEY_REV of "3" becomes "3.0".
			String revision = responseDataMap.get("KEY_REV") + ".0";
			attributeMap.put("mxversion", revision);
			attributeMap.put("busrevision",revision);
			
			attributeMap.put("owner", responseDataMap.get("KEY_OWNER"));
			attributeMap.put("objectcreated", responseDataMap.get("KEY_CREATE_DT"));
			attributeMap.put("objectmodified", responseDataMap.get("KEY_MOD_DT"));
			attributeMap.put("filenamewithpath", filePath);
			attributeMap.put("ceStamp", responseDataMap.get("KEY_CONS_STMP"));
			attributeMap.put("islatestrevision", responseDataMap.get("KEY_ISLATESTREV"));
			attributeMap.put("organization", responseDataMap.get("KEY_ORG"));
			attributeMap.put("project", responseDataMap.get("KEY_PROJ"));


			attributeMap.put("macroceStamp", responseDataMap.get("macroceStamp"));
			

			
			// The attribute is split on "|", e.g. "TYPE_FAMILY_LIKE|TYPE_FAMILY_ITEM_LIKE". A node
			// can then pass both checks below and get both sets of entries.
			String typeClassAttr = cadObjNode.getAttribute("typeclass");
			String typeclassStr[] =  typeClassAttr.split("\\|");
			Set<String> typeClassSet = new LinkedHashSet<String>(Arrays.asList(typeclassStr));
			
			if(typeClassSet.contains("TYPE_FAMILY_LIKE")) {
				updateFamilyInfo(attributeMap, responseDataMap);
			}
			
			if(typeClassSet.contains("TYPE_FAMILY_ITEM_LIKE")) {
				updateItemInfo(attributeMap, responseDataMap);
			}
	
			// Family and item entries are added before this write, so they land on the node too.
			addAttributestoResponse(cadObjNode, attributeMap);

			cadObjNode.removeAttribute("typeclass");
			// Adds a child element after the attributes are written.
			updateNodeForUIEvaluation(cadObjNode, responseDataMap);
		}
		
		/**
		 * Copies every map entry onto the node; Hashtable enumeration order is not specified, so
		 * attributes are set in no fixed order.
		 */
		private void addAttributestoResponse(IEFXmlNode cadObjNode, Hashtable<String,String> attributeMap) {
			
			Enumeration attrEnum = attributeMap.keys();
			while(attrEnum.hasMoreElements()) {
				
				String attrName = (String) attrEnum.nextElement();
				String attrVal =  (String) attributeMap.get(attrName);
				cadObjNode.setAttributeValue(attrName,attrVal);
			}
			
		}

		
		/**
		 * Adds the model-level fields used for family-like nodes; a missing response key throws
		 * from Hashtable.put.
		 */
		private void updateFamilyInfo(Hashtable<String,String> attributeMap, HashMap<String,String> responseDataMap) throws Exception {
			
			attributeMap.put("modelsynchrostatus", responseDataMap.get("KEY_MODELSYNCSTAT"));
			attributeMap.put("cadfilename", responseDataMap.get("KEY_MODELFILENAME"));
			attributeMap.put("cadfiletype", responseDataMap.get("KEY_MODELFILETYPE"));
		}

		/**
		 * Adds the item fields for family-item nodes, with the same null-value rule as
		 * updateFamilyInfo.
		 */
		private void updateItemInfo(Hashtable<String,String> attributeMap, HashMap<String,String> responseDataMap) throws Exception {

			attributeMap.put("familyname", responseDataMap.get("KEY_MODELNM"));
			attributeMap.put("itemname", responseDataMap.get("KEY_ITEMNM"));
			attributeMap.put("itemid", responseDataMap.get("KEY_ITEMID"));
			attributeMap.put("uuid", responseDataMap.get("KEY_UUID"));
		}


		/**
		 * Sets "ceStamp" on each relationship node whose phid is a key in the map, using that
		 * entry's KEY_CONS_STMP. An empty map returns before the request is read. Nodes with no
		 * phid or no entry are left unchanged, and exceptions are printed, not thrown.
		 */
		public void updateResponseRealtionship(DSCClientContext ctx, MCADGlobalConfigObject lco, IEFXmlNode requestNode, Hashtable<String, Map<String, String>> phIdList_CEStamp) {

			try {
				
				if (phIdList_CEStamp.isEmpty()) {
					return;
				} 
				
				IEFXmlNode relationshipListNode = requestNode.getChildByName("relationshiplist");
				Enumeration relEnum = relationshipListNode.elements();
							
				while(relEnum.hasMoreElements()) {
					
					IEFXmlNode relNode = (IEFXmlNode) relEnum.nextElement();
					String phIdStr = relNode.getAttribute("phid");
					
					if(!MCADStringUtils.isNullOrEmpty(phIdStr) ) {
						//Modify Relationship node with CE stamp info
						Map<String, String> ceStampMap = phIdList_CEStamp.get(phIdStr);
						if (null != ceStampMap) { 
							relNode.setAttributeValue("ceStamp", (String)ceStampMap.get("KEY_CONS_STMP")); 
						}
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}

		
		}

		/**
		 * Adds the locker's full name as a child element named "LockedbyFullname", not as an
		 * attribute. A missing KEY_RESERVED_FULLNM throws from Hashtable.put.
		 */
		private void updateNodeForUIEvaluation(IEFXmlNode cadObjNode, HashMap<String, String> responseDataMap) {
			
			Hashtable<String,String> attributeMap = new Hashtable<String,String>();

			String userName = responseDataMap.get("KEY_RESERVED_FULLNM");
			attributeMap.put("LockedbyFullname", userName);
			
			if(attributeMap != null) {
			
					Iterator iter = attributeMap.keySet().iterator();
                    while(iter.hasNext()) {
                        String key = (String)iter.next();
                        String val = (String)attributeMap.get(key);

                        IEFXmlNode xmlNode = new IEFXmlNodeImpl(8);
                        xmlNode.setName(key);
                        xmlNode.setContent(val);
                        cadObjNode.addNode(xmlNode);
                    }
            }
		}
}
