/*
 * Creates, inserts and removes CAD design objects in a product structure. Each operation packs its
 * arguments into a Hashtable, invokes a method of the JPO IEFStartDesignCreateStructure and
 * reports the outcome as a JSONObject whose result is SUCCESS or FAILURE. The constructor loads
 * the configuration objects and localized message templates that later calls read. createNew finds
 * a template, runs createStructure and lets checkinFile copy files and record the new major and
 * minor ids in fields. insertNew validates a selected parent, wraps createNew in its own
 * transaction, then runs insertMethod and the structure batch processor. remove resolves parent
 * and child from a relationship, validates them and runs removeMethod.
 */
package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.server.batchprocessor.MCADUpdateStructureBatchProcessorHandler;
import com.calnera.MCADIntegration.server.cache.IEFCache;
import com.calnera.MCADIntegration.server.cache.IEFGlobalCache;
import com.calnera.MCADIntegration.util.json.JSONObject;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.MapList;

import java.nio.file.Files;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.Policy;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Calls on one instance share state through fields such as errorMessage, majorobjid, minorObjID
 * and intialized, so the outcome of one call can shape the next.
 */
public class MCADCreateStructureHandler {

	Locale objLocale=null;
	String language=null;
	/**
	 * Built from the context locale's language; it is handed to MCADMxUtil and
	 * MCADServerGeneralUtil, while serverResourceBundle below uses the session language and is
	 * read only for the constructor's failure message.
	 */
	MCADServerResourceBundle resourceBundle=null;
	IEFCache globalCache = null;
	MCADMxUtil util=null;
	IEFSimpleConfigObject simpleGCO=null;
	MCADGlobalConfigObject globalConfigObject=null;
	MCADLocalConfigObject localConfigObject = null;
	MCADServerGeneralUtil serverUtil = null;
	/**
	 * Chosen in createNew and sent to the JPO by prepareAttributeListForJPO, so createNew sets it
	 * before building the JPO arguments.
	 */
	String autoNameSeries = null;
	private MCADServerResourceBundle serverResourceBundle = null;

	String integrationName = "";
	String folderId = "";
	String cadType = "";
	/**
	 * An empty string means no failure so far; createNew and insertNew build a FAILURE response
	 * carrying this text whenever it is non-empty.
	 */
	String errorMessage = "";
	/**
	 * majorobjid and minorObjID are filled by checkinFile from the result entry keyed by the
	 * template object id, and are then read by the responses of createNew and insertNew and by the
	 * insert JPO call.
	 */
	String majorobjid = "";
	String minorObjID = "";
	String selectedmajorid = "";

	/**
	 * Message templates loaded once in the constructor; the validations fill their TYPE, REVISION
	 * and TITLE tokens, plus USERNAME or CHILD_TYPE where relevant, through
	 * MCADMxUtil.replaceTokens.
	 */
	String rootNodeError = "";
	String typeError = "";
	String nodeError = "";
	String partCreationError = "";
	String noFileError = "";
	String noTemplateError = "";
	String createSuccess = "";
	String parentOperationError = "";
	String parentOwnerError = "";
	String lockedError = "";
	String ownerError = "";
	String stateError = "";
	String addChildError = "";
	String removeChildError = "";
	String snapshotError = "";

	/**
	 * When true, createNew neither starts nor commits a transaction of its own and leaves that to
	 * its caller; insertNew sets it so the creation and the insert share one transaction.
	 */
	boolean intialized = false;
	MCADMxUtil mxUtil = null;

	public MCADCreateStructureHandler(Context context, String integrationName)
			throws Exception {
		
		this.integrationName = integrationName;
		// The locale's language selects the resource bundle, and the locale itself is reused for
		// every EnoviaResourceBundle lookup below.
		objLocale = context.getLocale();
		language=objLocale.getLanguage();
		this.resourceBundle = new MCADServerResourceBundle(language);
		globalCache = new IEFGlobalCache();
		util = new MCADMxUtil(context, this.resourceBundle, globalCache);
		serverResourceBundle = new MCADServerResourceBundle(context.getSession().getLanguage());
		// Configuration must load before the message strings; a failure at any step is reported
		// through MCADServerException.createManagedException with the NoAccessToUserForIntegration
		// text, which names the integration.
		try{
			//global config object
			simpleGCO = IEFSimpleConfigObject.getSimpleGCO(context,integrationName);
			// The global config object is resolved from the simple GCO's type, name and revision
			// by getGCOObject.
			globalConfigObject = getGCOObject(context,simpleGCO);
			//local config object
			localConfigObject = getLCOObject(context);
			// serverUtil depends on the global config object, so it is created after getGCOObject
			// has run.
			serverUtil = new MCADServerGeneralUtil(context, globalConfigObject,resourceBundle, globalCache);
			
			rootNodeError = EnoviaResourceBundle.getProperty(context, "emxIEFDesignCenterStringResource", objLocale, "PRSD.Message.InvalidRootNodeSelected");
			typeError = EnoviaResourceBundle.getProperty(context, "emxIEFDesignCenterStringResource", objLocale, "PRSD.Message.InvalidTypeForOperation");
			nodeError = EnoviaResourceBundle.getProperty(context, "emxIEFDesignCenterStringResource", objLocale, "PRSD.Message.InvalidNodeSelected");
			partCreationError = EnoviaResourceBundle.getProperty(context, "emxIEFDesignCenterStringResource", objLocale, "PRSD.Message.StartPartCreationError");
			noFileError = EnoviaResourceBundle.getProperty(context, "emxIEFDesignCenterStringResource", objLocale, "PRSD.Message.NoFileInTemplateObject");
			noTemplateError = EnoviaResourceBundle.getProperty(context, "emxIEFDesignCenterStringResource", objLocale, "PRSD.Message.NoMappedTemplateTypesFound");
			createSuccess = EnoviaResourceBundle.getProperty(context, "emxIEFDesignCenterStringResource", objLocale, "PRSD.Message.CreateDesignSuccess");
			parentOperationError = EnoviaResourceBundle.getProperty(context, "emxIEFDesignCenterStringResource", objLocale, "PRSD.Message.InvalidOperationParentNode");
			parentOwnerError = EnoviaResourceBundle.getProperty(context, "emxIEFDesignCenterStringResource", objLocale, "PRSD.Message.ParentOwnedByOtherUser");
		
			lockedError = EnoviaResourceBundle.getProperty(context, "emxIEFDesignCenterStringResource", objLocale, "PRSD.Message.OperationFail.LockedByOtherPerson");
			ownerError = EnoviaResourceBundle.getProperty(context, "emxIEFDesignCenterStringResource", objLocale, "PRSD.Message.OperationFail.OwnerIsDifferent");
			stateError = EnoviaResourceBundle.getProperty(context, "emxIEFDesignCenterStringResource", objLocale, "PRSD.Message.OperationFail.StateIsDifferent");
			addChildError = EnoviaResourceBundle.getProperty(context, "emxIEFDesignCenterStringResource", objLocale, "PRSD.Message.OperationFail.CannotAddChildUnderCATPart");
			removeChildError = EnoviaResourceBundle.getProperty(context, "emxIEFDesignCenterStringResource", objLocale, "PRSD.Message.OperationFail.CannotRemoveChildFromParent");
			snapshotError = EnoviaResourceBundle.getProperty(context, "emxIEFDesignCenterStringResource", objLocale, "PRSD.Message.OperationFail.SnapshotIsConnected");
		} catch (Exception e) {
			Hashtable textHash = new Hashtable(1);
	        textHash.put("INTEGRATION", integrationName);			        
	        MCADServerException.createManagedException("StateFailed", serverResourceBundle.getString("mcadIntegration.Server.Message.NoAccessToUserForIntegration", textHash),null);
		}
	}

	/**
	 * Parameters are copied into fields because prepareAttributeListForJPO reads cadType and
	 * folderId from there rather than from arguments.
	 */
	public JSONObject createNew(Context context, String integrationName,String folderId, String cadType)
			throws Exception {

		this.integrationName = integrationName;
		this.folderId = folderId;
		this.cadType = cadType;
		// The literal "null" counts as no integration; in that case nothing is created and the
		// response below is built from whatever errorMessage and majorobjid already hold.
		if (integrationName != null && (!integrationName.equals("")) && (!integrationName.equals("null"))) {
			try {
				// start transaction
				if (!intialized) {
					ContextUtil.startTransaction(context, true);
				}

				// validation
				String busType = (String) globalConfigObject.getMappedBusTypes(cadType).firstElement();
				String baseBusType = util.getBaseType(context, busType);
				String symBusType = util.getSymbolicName(context,"type", baseBusType);
				String aefAutoNameSeries = util.getActualNameForAEFData(context, "attribute_IEF-AutoNameSeries");

				// If the AEF attribute for the auto name series has no actual name, "A Size" is
				// used; otherwise the first series the GCO lists for the symbolic type wins, and
				// "A Size" again when the GCO lists none.
				if(null == aefAutoNameSeries || "".equals(aefAutoNameSeries ) ){
					autoNameSeries = "A Size";
				} else {
					Vector typesAutoNameSeries = globalConfigObject.getAutoNameSeries(symBusType);
					if (typesAutoNameSeries == null){
						autoNameSeries = "A Size";
					} else {
						autoNameSeries = (String)typesAutoNameSeries.firstElement();
					}
				}

				Hashtable sendToJPOHash = null;
				String methodName = "";
				String cadFileType = "";

				// The first template type mapped to the CAD type becomes the type searched for in
				// prepareAttributeListForJPO; without a mapping it stays "".
				Vector mappedTemplates = globalConfigObject.getTemplateTypesForCADType(cadType);
				if (mappedTemplates != null) {
					cadFileType = (String) mappedTemplates.firstElement();
				}

				methodName = "createStructure";
				sendToJPOHash = prepareAttributeListForJPO(context, cadFileType);
				// The template object id is kept because checkinFile uses it to pick out the
				// result entry that holds the new major and minor ids.
				String templateName = (String) sendToJPOHash.get("templateObjID");
				String[] emptyArgs = new String[2];
				String[] jpoArgs = JPO.packArgs(sendToJPOHash);
				System.out.println("Invoking " + "IEFStartDesignCreateStructure"
						+ " " + methodName);

				// The JPO answers with a Hashtable holding status keys plus, per created object,
				// an object id mapped to a pipe-separated value that checkinFile splits.
				Hashtable resultHash = (Hashtable) JPO.invoke(context,
						"IEFStartDesignCreateStructure", null, methodName,
						jpoArgs, Hashtable.class);

				// An empty result table skips both the status checks and checkinFile, so
				// majorobjid is not set by this call.
				boolean notNullResult = (resultHash != null);
				boolean nonEmpty = (resultHash.size() > 0);
				boolean isValidExecution = notNullResult & nonEmpty;
				if (isValidExecution) {
					String isSuccess = (String)resultHash.get("OPERATION_STATUS");
					// OPERATION_STATUS "false" marks a failed createStructure; its ERROR_MESSAGE
					// is stored in errorMessage and passed to MCADServerException.createException.
					if(isSuccess.equals("false")){
						this.errorMessage = (String)resultHash.get("ERROR_MESSAGE");
						MCADServerException.createException(this.errorMessage, null);
					}
					// jpoExecutionStatus is a second status key; it counts as a failure only when
					// present and equal to "false", in which case jpoStatusMessage becomes the
					// error.
					String jpoExecStatus = (String)resultHash.get("jpoExecutionStatus");
					if(jpoExecStatus != null && jpoExecStatus.equals("false")){
						this.errorMessage = (String)	resultHash.get("jpoStatusMessage");
						MCADServerException.createException(this.errorMessage, null);
					}
					// remove not required values from resultHash
					resultHash.remove("OPERATION_STATUS");					
					// checkinFile copies the template files onto the created objects and fills
					// majorobjid and minorObjID from the entry whose key equals templateName.
					checkinFile(context,templateName,resultHash);					
				}
				if (!intialized) {
					ContextUtil.commitTransaction(context);
				}
				System.out.println("Created new object successfuly");
			} catch (Exception e) {
				e.printStackTrace();
				String errorMsg = e.getMessage() == null ? e.toString() : e.getMessage().trim();
				errorMsg = getMessageFromException(errorMsg);
				// The cleaned text is appended to the part creation message; for example, a JPO
				// error ending in "IEF0012: Template missing" adds just "Template missing".
				this.errorMessage = this.partCreationError + errorMsg.trim();
				try {
					// When createNew runs under insertNew, this abort ends insertNew's transaction
					// too, since both use the same context.
					if (context.isTransactionActive())
						ContextUtil.abortTransaction(context);
				} catch (Exception f) {
					System.out.println("Error in Aborting Transaction :"
							+ f.getMessage());
				}
			}
		}
		// This block runs outside the try, so a failure while reading the new object's physicalid
		// propagates to the caller instead of becoming a FAILURE response.
		JSONObject returnObject = new JSONObject();
		if (this.errorMessage.equals("")) {
			//get the major attributes
			StringList info = new StringList();
			info.add("id");
			info.add("physicalid");
			DomainObject newPart = DomainObject.newInstance(context,this.majorobjid);
			Map<String, String> majorMap = newPart.getInfo(context,info);
			String phyid = majorMap.get("physicalid");
			
			JSONObject mObj = new JSONObject();
			mObj.put("physicalid", phyid);
			mObj.put("id", majorobjid);
			
			returnObject.put("result", "SUCCESS");
			returnObject.put("busAttributes",mObj);
		} else {
			returnObject.put("result", "FAILURE");
			returnObject.put("message", this.errorMessage);
		}

		return returnObject;
	}

	/**
	 * Returns the first business type mapped to the CAD type, or "" when there is none; insertNew
	 * uses it only as the CHILD_TYPE text in validation messages.
	 */
	private String getDesignObjectType(String cadType){
		String returnType = "";
		Vector busTypes =globalConfigObject.getMappedBusTypes(cadType); 
		if (busTypes != null && busTypes.size() > 0) {
			returnType= (String) busTypes.elementAt(0);
		}
		return returnType;
	}

	public JSONObject insertNew(Context context, String integrationName,String selectedmajorid,String cadType) throws Exception {

		this.integrationName = integrationName;
		this.selectedmajorid = selectedmajorid;
		this.cadType = cadType;
		// folderId is cleared, so prepareAttributeListForJPO sends an empty folderId for inserted
		// objects.
		this.folderId = "";
		
		// Stays "" unless the insert result carries Insertdata; the relationship lookup for the
		// response uses it.
		String lcRelId = "";
		
		try {
			// Set before validation and not reset afterwards, so any later createNew on the same
			// instance also leaves transaction handling to its caller.
			intialized = true;
			// The validation result replaces any earlier errorMessage; only an empty string allows
			// the insert to go ahead.
			this.errorMessage=validateSelectedObjectForInsert(context, selectedmajorid, getDesignObjectType(cadType));
			if (!(this.errorMessage.equals(""))) {
				MCADServerException.createException(this.errorMessage, null);
			}
			// start transaction
			ContextUtil.startTransaction(context, true);
			JSONObject  returnObject=createNew(context, integrationName,this.folderId, this.cadType);

			// On FAILURE, createNew has already aborted the transaction, so only its message is
			// copied and nothing is committed.
			if (((String) returnObject.get("result")).equalsIgnoreCase("SUCCESS")) {
				String methodName = "";
				Hashtable sendToJPOHash = null;
				String[] emptyArgs = new String[3];
				methodName = "insertMethod";
				sendToJPOHash = new Hashtable();
				sendToJPOHash.put("GCO", this.globalConfigObject);
				// majorobjid and minorObjID come from the checkinFile step inside createNew; the
				// JPO connects this new object under selectedmajorid.
				sendToJPOHash.put("majorobjid", this.majorobjid);
				sendToJPOHash.put("selectedmajorid", this.selectedmajorid);
				sendToJPOHash.put("minorObjID", this.minorObjID);

				String[] jpoArgs = JPO.packArgs(sendToJPOHash);

				Hashtable resultHash = (Hashtable) JPO.invoke(context,
						"IEFStartDesignCreateStructure", null, methodName,
						jpoArgs, Hashtable.class);

				boolean notNullResult = (resultHash != null);
				boolean nonEmpty = (resultHash.size() > 0);
				boolean isValidExecution = notNullResult & nonEmpty;
				if (isValidExecution) {
					String isSuccess = (String)resultHash.get("OPERATION_STATUS");
					if(isSuccess.equals("false")){
						this.errorMessage = (String)resultHash.get("ERROR_MESSAGE");
						MCADServerException.createException(this.errorMessage, null);
					} else {
						resultHash.remove("OPERATION_STATUS");
						//get the relid for structure processor
						String newInstanceId = "";
						Enumeration e = resultHash.keys();
						// The check only confirms that any entry remains after OPERATION_STATUS is
						// removed; the Insertdata key itself is then read directly.
						if(e.hasMoreElements()) {
							String insertData = (String) resultHash.get("Insertdata");
							// The relationship id is read from the relId attribute of the item
							// element under the data element of the Insertdata XML; only the first
							// item is used.
							var xmlRoot = MCADXMLUtils.parse(insertData, "utf-8");
							var dataCollector =(xmlRoot).getChildByName("data");
	   	 					var collector = dataCollector.getChildByName("item");
	   	 					lcRelId = collector.getAttribute("relId");
				   		 
						}
						// The batch processor is given the selected parent id, the new major id,
						// the integration name and the operation "insert".
						new MCADUpdateStructureBatchProcessorHandler(
								context,
								this.selectedmajorid,
								this.majorobjid,
								integrationName,
								"insert").execute();
					}
					// This status is checked only after the batch processor has run, and when it
					// reports "false" the catch below aborts the transaction.
					String jpoExecStatus = (String)resultHash.get("jpoExecutionStatus");
					if(jpoExecStatus != null && jpoExecStatus.equals("false")){
						this.errorMessage = (String)	resultHash.get("jpoStatusMessage");
						MCADServerException.createException(this.errorMessage, null);
					}
				}

				// Reached when the insert result table is empty as well as on success, so an empty
				// table still commits the created object.
				ContextUtil.commitTransaction(context);
				System.out.println("Inserted new object successfuly");
			} else {
				this.errorMessage = (String) returnObject.get("message");
			}

		} catch (Exception e) {
			e.printStackTrace();
			String errorMsg = e.getMessage() == null ? e.toString() : e.getMessage().trim();
			errorMsg = getMessageFromException(errorMsg);
			this.errorMessage = this.partCreationError + errorMsg.trim();
			try {
				if (context.isTransactionActive())
					ContextUtil.abortTransaction(context);
			} catch (Exception f) {
				System.out.println("Error in Aborting Transaction :"
						+ f.getMessage());
			}
		}
		JSONObject returnObject = new JSONObject();
		if (this.errorMessage.equals("")) {
			//get the major attributes
			StringList info = new StringList();
			info.add("id");
			info.add("physicalid");
			DomainObject newPart = DomainObject.newInstance(context,this.majorobjid);
			Map<String, String> majorMap = newPart.getInfo(context,info);
			String phyid = majorMap.get("physicalid");
			
			//get the rel attributes
			StringList relSelectStmts = new StringList();
			// The relationship's physicalid is read for lcRelId; when the lookup finds nothing,
			// relphyid stays "" while the response is still SUCCESS.
			relSelectStmts.add("id[connection]");
			relSelectStmts.add("physicalid");
			String relIdArray[] = new String[1];
			relIdArray[0] = lcRelId;
			String relphyid = "";
			MapList objectList=DomainRelationship.getInfo(context,relIdArray,relSelectStmts);
			if(null != objectList && objectList.size() > 0){
				Hashtable objectMap=(Hashtable)objectList.get(0);
				relphyid = (String)objectMap.get("physicalid");
			}
			
			JSONObject mObj = new JSONObject();
			mObj.put("physicalid", phyid);
			mObj.put("id", majorobjid);
			
			JSONObject rObj = new JSONObject();
			rObj.put("physicalid", relphyid);
			rObj.put("id", lcRelId);			
			
			returnObject.put("result", "SUCCESS");
			returnObject.put("busAttributes",mObj);
			returnObject.put("relAttributes",rObj);
		} else {
			returnObject.put("result", "FAILURE");
			returnObject.put("message", this.errorMessage);
		}
		return returnObject;
	}

	/**
	 * Each line of the message is cleaned separately and the results are joined again with newline
	 * characters.
	 */
	private static String getMessageFromException(String message) {
		String[] s = message.split("\n");
		String fn_Result="";
		
		for (int i = 0; i < s.length; i++) {
			if(i>0){
				fn_Result += "\n";
			}
			message=s[i];
			int iExcep_Start = 0;
			int iExcep_End = 0;
			if(message != null){
				// Every marker check below requires an index greater than zero, so a marker at the
				// very start of a line is left in place.
				iExcep_Start = message.lastIndexOf("Exception:");
				if (iExcep_Start > 0) {
					message = message.substring(iExcep_Start
							+ "Exception:".length());
				}
			}

			int iMatrix_Excep_Start = 0;
			int iMatrix_Excep_End = 0;
			// Example line: "matrix.util.MatrixException: Error: #1900068: IEF0012: Template
			// missing ErrorCode: 5". Cutting after "Exception:" and then after "Error:" leaves "
			// #1900068: IEF0012: Template missing ErrorCode: 5"; "ErrorCode:" does not match
			// "Error:".
			iMatrix_Excep_Start = message.lastIndexOf("Error:");
			if (iMatrix_Excep_Start > 0) {
				message = message.substring(iMatrix_Excep_Start
						+ "Error:".length());
			}

			int nFileIndex = 0;
			int nLastIndex = 0;
			// The text from '#' through the next colon is dropped, turning the example into "
			// IEF0012: Template missing ErrorCode: 5"; with no colon after '#', only the '#' and
			// what precedes it are dropped.
			nFileIndex = message.indexOf("#");
			if (nFileIndex > 0) {
				if ((nLastIndex = message.indexOf(":", nFileIndex)) > 0) {
					message = message.substring(nLastIndex + 1);
				} else {
					message = message.substring(nFileIndex + 1);
				}
			}

			int iMatrix_Excep_Temp_Start = 0;
			int iMatrix_Excep_Temp_End = 0;
			// Unlike the other markers, the first "Message:" is used, so any later one stays in
			// the text.
			iMatrix_Excep_Temp_Start = message.indexOf("Message:");
			if (iMatrix_Excep_Temp_Start > 0) {
				message = message.substring(iMatrix_Excep_Temp_Start
						+ "Message:".length());
			}

			int iMatrix_Excep_ErroCode_Start = 0;
			int iMatrix_Excep_ErroCode_End = 0;
			// ErrorCode and Severity suffixes are cut off, giving " IEF0012: Template missing " in
			// the example.
			iMatrix_Excep_ErroCode_Start = message.lastIndexOf("ErrorCode:");
			if (iMatrix_Excep_ErroCode_Start > 0) {
				message = message.substring(0, iMatrix_Excep_ErroCode_Start);
			}

			int iMatrix_Excep_Severity_Start = 0;
			int iMatrix_Excep_Severity_End = 0;
			iMatrix_Excep_Severity_Start = message.lastIndexOf("Severity:");
			if (iMatrix_Excep_Severity_Start > 0) {
				message = message.substring(0, iMatrix_Excep_Severity_Start);
			}

			if(message!=null){
				message = message.trim();
				// A trimmed line starting with IEF loses everything up to its first colon, so the
				// example ends as "Template missing".
				if(message.startsWith("IEF")&& message.indexOf(":")>0){
					fn_Result += message.substring(message.indexOf(":") + 1).trim();
				}else{
					fn_Result += message;
				}
			}
		}
		
		return fn_Result;
	}

	public JSONObject remove(Context context, String integrationName, String selectedRelId) throws Exception {
		
		// The Matrix relationship type is mapped to its CAD relationship name, whose configured
		// direction decides which end is the parent.
		DomainRelationship mxRel = DomainRelationship.newInstance(context, selectedRelId);
		mxRel.openRelationship(context);
		String mxRelName = mxRel.getRelationshipType().getName();
		String cadRelName=this.globalConfigObject.getCADRelFromMxRel(mxRelName);

		String direction=this.globalConfigObject.getRelationshipDirection(cadRelName);

		BusinessObject sImmedParent1=null;
		// With direction "to", the parent is the from end and the child the to end; with "from",
		// the two ends are swapped.
		if(direction.equalsIgnoreCase("to")){
			sImmedParent1=mxRel.getFrom();
		}else{
			sImmedParent1=mxRel.getTo();
		}
		String sImmedParent=sImmedParent1.getObjectId(context);

		BusinessObject sChild1=null;
		if(direction.equalsIgnoreCase("from")){
			sChild1=mxRel.getFrom();
		}else{
			sChild1=mxRel.getTo();
		}
		String sChild=sChild1.getObjectId(context);
		// The relationship is closed before validation and the JPO call, which work only with the
		// ids resolved here.
		mxRel.closeRelationship(context, true);

		Hashtable sendToJPOHash = null;
		String methodName = "";
		String[] emptyArgs = new String[3];
		String sImmedParentMajor=sImmedParent;

		// validation of node and its parent
		String removeMessage = validateForRemove(context, sImmedParent, sChild);

		// Only an empty validation result leads to the JPO call; any other message is returned as
		// the FAILURE message.
		if (removeMessage != null && removeMessage.equals("")) {
			methodName = "removeMethod";
			sendToJPOHash = new Hashtable();
			sendToJPOHash.put("GCO", this.globalConfigObject);
			sendToJPOHash.put("sImmedParentMajor", sImmedParentMajor);
			sendToJPOHash.put("selectedRelId", selectedRelId);
			sendToJPOHash.put("selectedmajorid", sChild);

			try {
				String[] jpoArgs = JPO.packArgs(sendToJPOHash);

				Hashtable resultHash = (Hashtable) JPO.invoke(context,
						"IEFStartDesignCreateStructure", null, methodName,
						jpoArgs, Hashtable.class);

				boolean notNullResult = (resultHash != null);
				boolean nonEmpty = (resultHash.size() > 0);
				boolean isValidExecution = notNullResult & nonEmpty;
				if (isValidExecution) {
					String isSuccess = (String)resultHash.get("OPERATION_STATUS");
					if(isSuccess.equals("false")){
						removeMessage = (String)resultHash.get("ERROR_MESSAGE");
						MCADServerException.createException(removeMessage, null);
					}
					String jpoExecStatus = (String)resultHash.get("jpoExecutionStatus");
					if(jpoExecStatus != null && jpoExecStatus.equals("false")){
						removeMessage = (String)	resultHash.get("jpoStatusMessage");
						MCADServerException.createException(removeMessage, null);
					}
					// Here the child id is passed before the parent id, the reverse of insertNew's
					// batch processor call, with the operation "removeInstance".
					new MCADUpdateStructureBatchProcessorHandler(
							context,
							sChild,sImmedParentMajor,
							integrationName,
							"removeInstance").execute();
				}
			}
			catch(MatrixException e2) {
				e2.printStackTrace();
				removeMessage = e2.getMessage();
			} catch (MCADServerException ue) {
				ue.printStackTrace();
				removeMessage = ue.getMessage();
			} catch (Exception e) {
				e.printStackTrace();
				removeMessage = e.getMessage();
			}
		}
		JSONObject returnObject = new JSONObject();
		if (removeMessage.equals("")) {
			returnObject.put("result", "SUCCESS");
		} else {
			returnObject.put("result", "FAILURE");
			returnObject.put("message", removeMessage);
		}
		return returnObject;
	}

	/**
	 * Checks run in a fixed order, and the first non-empty message is returned: restricted parent
	 * or child type, snapshot on the parent, finalized parent, parent owned by another user, then
	 * parent locked by another user.
	 */
	public String validateForRemove(Context context, String parentID, String childID) throws Exception {
		
		String returnMessage = "";
		DomainObject domChild = new DomainObject(childID);
		domChild.open(context);
		String childType = domChild.getTypeName();
		domChild.close(context);

		DomainObject parentObj = new DomainObject(parentID);
		parentObj.open(context);
		String parentType = parentObj.getTypeName();
		String parentName = parentObj.getName();
		String parentRevision = parentObj.getRevision();
		parentObj.close(context);

		// Each flag is looked up by its own feature name, one for the parent's type and one for
		// the child's type.
		boolean isFeatureRestricted = globalConfigObject.isFeatureForTypeRestricted(parentType, "PRSDRemoveInstanceWhenParent");
		boolean isFeatureRestrictedForChild = globalConfigObject.isFeatureForTypeRestricted(childType, "PRSDRemoveInstanceWhenChild");
		
		String uniqueKeyVal = "attribute[Title]";
		StringList uniqueObjlst = new StringList(2);
		uniqueObjlst.addElement(uniqueKeyVal);
		DomainObject  columnObj = new DomainObject();
		columnObj.setId(parentID);
		// The Title attribute is read once here and shown as TITLE when the GCO says object and
		// file names differ; otherwise the object name is shown.
		String uniqueKeyValue = (String) columnObj.getInfo(context, uniqueObjlst).get(uniqueKeyVal);
		
		Hashtable mapperObj = new Hashtable();
		mapperObj.put("TYPE", parentType);
		mapperObj.put("REVISION", parentRevision);
		
		if( globalConfigObject.isObjectAndFileNameDifferent()){
			mapperObj.put("TITLE", uniqueKeyValue);
		} else {
			mapperObj.put("TITLE", parentName);
		}
		
		// removal not allowed when parent or child type is restricted
		if (isFeatureRestricted || isFeatureRestrictedForChild){
			mapperObj.put("CHILD_TYPE", childType);
			returnMessage = MCADMxUtil.replaceTokens(removeChildError, mapperObj);
			
			
		} else {
			
			boolean isSnapshotConnected = isSnapshotConnected(context, parentID);
			
			if(isSnapshotConnected){
				returnMessage = MCADMxUtil.replaceTokens(snapshotError, mapperObj);
				
			} else {
				
				// check if parent is finalized
				returnMessage = isFinaliszed(context, parentID);

				// check if owned or locked by another user
				if (returnMessage.equals("")) {
					returnMessage = isDifferentUser(context, parentID);
				}
				if (returnMessage.equals("")) {
					returnMessage = isLockedByOtherUser(context, parentID);
				}
			}
		}
		return returnMessage;
	}

	
	// checks whether the active version of the object is connected to a design baseline
		private boolean isSnapshotConnected(Context context,
				String selectedObjectId) throws Exception {
			
			// Returns true when the object's active version has at least one Design Baseline
			// connection.
			boolean isSnapConnected = false;
			String strRelActiveVer = "from[Active Version].to.id";
			StringList objectSelects = new StringList(1);
			objectSelects.addElement(strRelActiveVer);		 

			DomainObject  columnObj = new DomainObject();
			columnObj.setId(selectedObjectId);
			// The select can give either a StringList or a single String; the list case takes the
			// first active version.
			Map cDetails = columnObj.getInfo(context, objectSelects);			
			Object vObj = cDetails.get(strRelActiveVer);		
			String activeVersionID = "";

			if (vObj instanceof StringList) {				
				StringList vObjList = (StringList) vObj;
				activeVersionID = (String) vObjList.get(0);

			}
			if(vObj instanceof String){
				activeVersionID = (String)vObj;
			}			
			
			String actualDesingBaseline =util.getActualNameForAEFData(context, "relationship_DesignBaseline");
			String strRelfrom = "from["+actualDesingBaseline+"].to.physicalid";
			StringList objectSelects1 = new StringList();
			objectSelects1.addElement(strRelfrom);	
			
			
			String[] objIds = {activeVersionID}; 
			StringList desingBaseline= new StringList();
			BusinessObjectWithSelectList RevedObject = BusinessObject.getSelectBusinessObjectData(context, objIds, objectSelects1);
			// One id is queried, so the loop sets desingBaseline from that object's physicalid
			// list.
			for (int itrsucc = 0; itrsucc < RevedObject.size(); itrsucc++) {
				BusinessObjectWithSelect bws = (BusinessObjectWithSelect) RevedObject.getElement(itrsucc);			
				StringList baObjectList = bws.getSelectDataList(strRelfrom);
				desingBaseline = baObjectList;
			}

			if(null != desingBaseline && !desingBaseline.isEmpty()){
				isSnapConnected = true;
			}
			
			return isSnapConnected;
		}

	// check if BO is finalized
	public String isFinaliszed(Context context, String objectId) {
		// Check if selected object is not in final state
		String isObjectInFinalState = "";
		// Returns the filled stateError text when the object is finalized, or the exception text
		// on a MatrixException or MCADException, so callers treat any non-empty result as a
		// refusal.
		try {
			BusinessObject mxObj = new BusinessObject(objectId);
			mxObj.open(context);
			
			String uniqueKeyVal = "attribute[Title]";
			StringList uniqueObjlst = new StringList(2);
			uniqueObjlst.addElement(uniqueKeyVal);
			DomainObject  columnObj = new DomainObject();
			columnObj.setId(objectId);
			String uniqueKeyValue = (String) columnObj.getInfo(context, uniqueObjlst).get(uniqueKeyVal);
			
			// The finalized test is delegated to MCADServerGeneralUtil, which was built from the
			// same global config object.
			boolean isFinalized = serverUtil.isBusObjectFinalized(context,mxObj);
			if (isFinalized) {
				Hashtable mapperObj = new Hashtable();
				mapperObj.put("TYPE", mxObj.getTypeName());
				mapperObj.put("REVISION", mxObj.getRevision());
				
				if( globalConfigObject.isObjectAndFileNameDifferent()){
					mapperObj.put("TITLE", uniqueKeyValue);
				} else {
					mapperObj.put("TITLE", mxObj.getName());
				}
				
				isObjectInFinalState = MCADMxUtil.replaceTokens(stateError, mapperObj);
			}
			mxObj.close(context);
		} catch (MatrixException e2) {
			e2.printStackTrace();
			isObjectInFinalState = e2.getMessage();
		} catch (MCADException e) {
			e.printStackTrace();
			isObjectInFinalState = e.getMessage();
		}
		return isObjectInFinalState;
	}

	// check if object is owned by another user
	public String isDifferentUser(Context context, String objectId) {
		// Returns "" when the owner matches the context user, ignoring case; on a MatrixException
		// its message is returned instead.
		String isUsersDifferent = "";
		String user = "";
		try {
			BusinessObject mxObj = new BusinessObject(objectId);
			mxObj.open(context);
			
			String uniqueKeyVal = "attribute[Title]";
			StringList uniqueObjlst = new StringList(2);
			uniqueObjlst.addElement(uniqueKeyVal);
			DomainObject  columnObj = new DomainObject();
			columnObj.setId(objectId);
			String uniqueKeyValue = (String) columnObj.getInfo(context, uniqueObjlst).get(uniqueKeyVal);
						
			// The owner's text form fills the USERNAME token in the message.
			user = mxObj.getOwner().toString();
			String currentUser = context.getUser();
			if (!(user.toString().equalsIgnoreCase(currentUser))) {
				Hashtable mapperObj = new Hashtable();
				mapperObj.put("TYPE", mxObj.getTypeName());
				mapperObj.put("REVISION", mxObj.getRevision());
				mapperObj.put("USERNAME", user);
				
				if( globalConfigObject.isObjectAndFileNameDifferent()){
					mapperObj.put("TITLE", uniqueKeyValue);
				} else {
					mapperObj.put("TITLE", mxObj.getName());
				}
				
				isUsersDifferent = MCADMxUtil.replaceTokens(this.ownerError, mapperObj);
			}
			mxObj.close(context);
		} catch (MatrixException e2) {
			e2.printStackTrace();
			isUsersDifferent = e2.getMessage();
		}
		return isUsersDifferent;
	}

	// object is locked
	public String isLockedByOtherUser(Context context, String objectId) {
		// Returns "" when the object is unlocked or locked by the context user; a lock held by
		// someone else yields the locked message with that user's name.
		String isLockedByOtherPerson = "";
		try {
			boolean isLocked;
			BusinessObject mxObj = new BusinessObject(objectId);
			mxObj.open(context);
			String objName = mxObj.getName();
			isLocked = mxObj.isLocked(context);
			
			String uniqueKeyVal = "attribute[Title]";
			StringList uniqueObjlst = new StringList(2);
			uniqueObjlst.addElement(uniqueKeyVal);
			DomainObject  columnObj = new DomainObject();
			columnObj.setId(objectId);
			String uniqueKeyValue = (String) columnObj.getInfo(context, uniqueObjlst).get(uniqueKeyVal);
			
			if (isLocked == true) {
				// Lock owner and context user are compared ignoring case, as in the owner check.
				String lockOwner = mxObj.getLocker(context).getName();
				String currentUser = context.getUser();
				if (!lockOwner.equalsIgnoreCase(currentUser)) {
					Hashtable mapperObj = new Hashtable();
					mapperObj.put("TYPE", mxObj.getTypeName());
					mapperObj.put("REVISION", mxObj.getRevision());
					mapperObj.put("USERNAME", lockOwner);
					
					if( globalConfigObject.isObjectAndFileNameDifferent()){
						mapperObj.put("TITLE", uniqueKeyValue);
					} else {
						mapperObj.put("TITLE", mxObj.getName());
					}
					
					isLockedByOtherPerson = MCADMxUtil.replaceTokens(this.lockedError, mapperObj);
				}
			}
			mxObj.close(context);
		} catch (MatrixException e2) {
			e2.printStackTrace();
			isLockedByOtherPerson = e2.getMessage();
		}
		return isLockedByOtherPerson;
	}

	private String validateSelectedObjectForInsert(Context context,
			String selectedObjID, String selectType) throws Exception {
		// The snapshot and lock checks both run, so when both fail the lock message replaces the
		// snapshot message; every later check runs only while no error has been found.
		String fn_Result = "";
		String dlownerError = "";
		boolean error = false;
		BusinessObject domParentbusObj = new BusinessObject(selectedObjID);
		domParentbusObj.open(context);
		String selectedObjectName = domParentbusObj.getName();
		boolean isLocked = domParentbusObj.isLocked(context);
		String selectedObjectType = domParentbusObj.getTypeName();
		String selectedObjectRev = domParentbusObj.getRevision();
		
		String uniqueKeyVal = "attribute[Title]";
		StringList uniqueObjlst = new StringList(2);
		uniqueObjlst.addElement(uniqueKeyVal);
		DomainObject  columnObj = new DomainObject();
		String objId []  = new String [1];
		//Add Object Id to Array
		objId[0] = domParentbusObj.getObjectId();
		// The id array form of getInfo returns a MapList, and its first map holds the Title value
		// for the one id.
		MapList mainObjList = columnObj.getInfo(context,objId,uniqueObjlst);	
		Map cDetailsNew = (HashMap)mainObjList.get(0);
		String uniqueKeyValue = (String) cDetailsNew.get(uniqueKeyVal);
			
		Hashtable mapperObj = new Hashtable();
		mapperObj.put("TYPE", selectedObjectType);
		mapperObj.put("REVISION", selectedObjectRev);
		
		if( globalConfigObject.isObjectAndFileNameDifferent()){
			mapperObj.put("TITLE", uniqueKeyValue);
		} else {
			mapperObj.put("TITLE", domParentbusObj.getName());
		}
		
		// reject object whose active version is connected to a design baseline
		boolean isSnapshot = isSnapshotConnected(context, selectedObjID);
		if(isSnapshot){
			error = true;
			fn_Result = MCADMxUtil.replaceTokens(snapshotError, mapperObj);

		}


		if (isLocked) {
			String currentUser = context.getUser();
			String lockOwner = domParentbusObj.getLocker(context).getName();
			if (!lockOwner.equalsIgnoreCase(currentUser)) {
				error = true;
				mapperObj.put("USERNAME", lockOwner);
				fn_Result = MCADMxUtil.replaceTokens(lockedError, mapperObj);
			}
		}

		if (!error) {
			// The owner is compared with the context user ignoring case, and the owner's name
			// fills USERNAME.
			dlownerError = domParentbusObj.getOwner(context).toString();
			String currentUser = context.getUser();
			if (!(dlownerError.toString().equalsIgnoreCase(currentUser))) {
				error = true;
				mapperObj.put("USERNAME", dlownerError);
				fn_Result = MCADMxUtil.replaceTokens(this.ownerError, mapperObj);
			}
		}

		if (!error) {
			String baseBusType = selectedObjectType;
			// The selected object's Matrix type is checked against the PRSDInsertAsChild
			// restriction.
			boolean isParentFeatureRestricted = globalConfigObject.isFeatureForTypeRestricted(baseBusType, "PRSDInsertAsChild");
			if (isParentFeatureRestricted) {
				error = true;
				mapperObj.put("CHILD_TYPE", selectType);
				fn_Result = MCADMxUtil.replaceTokens(this.addChildError, mapperObj);
			}
		}

		if (!error) {
			String cadType = util.getCADTypeForBO(context, domParentbusObj);
			// A selected object whose CAD type belongs to the TYPE_COMPONENT_LIKE class is refused
			// with the same addChildError text.
			boolean isPRSDFeatureRestricted = globalConfigObject.isTypeOfClass(cadType, "TYPE_COMPONENT_LIKE");
			if (isPRSDFeatureRestricted) {
				error = true;
				mapperObj.put("CHILD_TYPE", selectType);
				fn_Result = MCADMxUtil.replaceTokens(this.addChildError, mapperObj);

			}
		}

		// check if object is finalized
		if (!error) {
			// The finalized check comes last, so its state message appears only when every other
			// check has passed.
			boolean isFinalized = serverUtil.isBusObjectFinalized(context, domParentbusObj);
			if (isFinalized) {
				error = true;
				fn_Result = MCADMxUtil.replaceTokens(stateError, mapperObj);

			}
		}
		domParentbusObj.close(context);
		return fn_Result;
	}

	/**
	 * The simple GCO's type, name and revision identify a business object in the "eService
	 * Administration" vault, and its id is what the loader builds the global config object from.
	 */
	private MCADGlobalConfigObject getGCOObject(Context context,
			IEFSimpleConfigObject igco) throws Exception {
		MCADGlobalConfigObject globalConfigObject = null;
		String type = igco.getTypeName();
		String name = igco.getName();
		String revision = igco.getRevision();
		String collabSpaceObjectId = "";
		DomainObject collabDomObj = DomainObject.newInstance(context,
				new BusinessObject(type, name, revision, "eService Administration"));
		if (null != collabDomObj) {
			collabSpaceObjectId = collabDomObj.getObjectId();
		}
		MCADMxUtil mxUtil = null;
		
		MCADConfigObjectLoader configLoader = new MCADConfigObjectLoader();
		// A separate MCADMxUtil, with an empty-language resource bundle and a new cache, is handed
		// to the loader.
		globalConfigObject = configLoader.createGlobalConfigObject(context,new MCADMxUtil(context, new MCADServerResourceBundle(""),new IEFGlobalCache()), collabSpaceObjectId);
		return globalConfigObject;
	}

	// Create LCO
	private MCADLocalConfigObject getLCOObject(Context context) throws Exception {
		MCADLocalConfigObject localConfigObject1 = null;
		String userName = context.getUser();
		String RPECommand = "";
		String LCOType = "";
		String LCORev = "";
		String rev = "";
		try {
			LCORev = MCADMxUtil.getConfigObjectRevision(context);
			LCOType = util.getActualNameForAEFData(context, "type_MCADInteg-LocalConfig");
			String[] emptyArgs = new String[0];
			String[] jpoArgs = new String[3];
			jpoArgs[0] = LCOType;
			jpoArgs[1] = userName;
			jpoArgs[2] = LCORev;
			String methodName = "addLocalConfigObject";
			// If the JPO call throws, RPECommand stays "" and the method returns null without
			// rethrowing.
			RPECommand = (String) JPO.invoke(context,"MCADLocalConfigObjectActions", emptyArgs, methodName, jpoArgs,String.class);
			if(RPECommand.startsWith("false")) {
				// Skips the "false" prefix and the separator after it, so "false:no access" yields
				// "no access" for the log line.
				rev = RPECommand.substring(6);
				System.out.println("Failed to get local config object :" + rev);
			}
		}catch (Exception ex) {
			System.out.println("Failed to get local config object..");
			ex.printStackTrace();
		}
		if(RPECommand.startsWith("true")){
			MCADConfigObjectLoader configLoader = new MCADConfigObjectLoader(null);
			localConfigObject1 = configLoader.createLocalConfigObject(LCOType, userName, LCORev, context);
		}
		return localConfigObject1;
	}	
	/**
	 * Builds the createStructure argument table: the first object found of the template type, its
	 * description, the first policy for the mapped type and that policy's first revision, plus
	 * GCO, LCO and naming settings.
	 */
	private Hashtable prepareAttributeListForJPO(Context context,String templateObject) throws Exception {

		String templateObjVal = "";
		String strSourceVal = util.getActualNameForAEFData(context,"attribute_IEF-SourceDetails");
		String sce = simpleGCO.getConfigAttributeValue(strSourceVal);
		StringList objectSelects = new StringList(2);
		objectSelects.add("id");
		objectSelects.add("type");
		// Searches every name, revision, owner and vault of the template type; only the first
		// match is used.
		Iterator itrTemps = DomainObject.findObjects(context, templateObject,
				"*", "*", "*", "*", "", true, objectSelects).iterator();
		if (itrTemps.hasNext()) {
			Map template = (Map) itrTemps.next();
			templateObjVal = (String) template.get("id");
		} else {
			this.errorMessage = this.noTemplateError;
			MCADServerException.createException(this.errorMessage, null);
		}
		BusinessObject templateObj = new BusinessObject(templateObjVal);
		templateObj.open(context);
		String Description = templateObj.getDescription(context);
		templateObj.close(context);

		String mxBusType = (String) globalConfigObject.getMappedBusTypes(this.cadType).firstElement();
		String policyName=(String) globalConfigObject.getPolicyListForType(mxBusType).firstElement();
		Policy pol=new Policy(policyName);
		pol.open(context);
		// The first revision in the policy's sequence becomes customRevision for the new object.
		String customRevision=pol.getFirstInSequence ();
		pol.close(context);
		HashMap attrib = new HashMap();
		String metaFormat = this.globalConfigObject.getFormatsForType(mxBusType,this.cadType);

		// The template's file name without its extension, taken from the format mapped to the type
		// and CAD type, is recorded as "Renamed From".
		String renameFrom = util.getFileNameWithoutExtnForBusID(context,templateObjVal, metaFormat);

		attrib.put("Renamed From", renameFrom);
		attrib.put("CAD Type", this.cadType);
		attrib.put("Source", sce);
		attrib.put("Description", Description);
		attrib.put("IEF-FileSource", "template");
		String autoName = "true";
		Hashtable sendToJPOHash = new Hashtable<>();
		sendToJPOHash.put("GCO", this.globalConfigObject);
		sendToJPOHash.put("LCO", this.localConfigObject);
		sendToJPOHash.put("languageName", this.language);
		sendToJPOHash.put("templateObjID", templateObjVal);

		sendToJPOHash.put("type", mxBusType);

		// The name is left empty while autoName is "true" and the series chosen in createNew is
		// sent alongside.
		sendToJPOHash.put("name", "");
		sendToJPOHash.put("customRevision", customRevision);
		sendToJPOHash.put("policy", policyName);
		sendToJPOHash.put("autoName", autoName);
		sendToJPOHash.put("isRootObject", "true");
		sendToJPOHash.put("attributesMap", attrib);
		sendToJPOHash.put("source", sce);
		sendToJPOHash.put("autoNameSeries", this.autoNameSeries);
		// A folderId of "null" or "" is sent as "", the same as no folder.
		if (this.folderId != null && (!(this.folderId.equals(""))) && (!(this.folderId.equals("null")))) {
			sendToJPOHash.put("folderId", this.folderId);
		} else {
			sendToJPOHash.put("folderId", "");
		}
		return sendToJPOHash;
	}

	private void checkinFile(Context context,String selectedObjectId, Hashtable rootObjectsHash) throws Exception {
		String logLocation = Files.createTempDirectory("DECTempCheckputDir").toString();
		System.out.println("Working directory"+logLocation);
		Enumeration e = rootObjectsHash.keys();
		// Each entry maps an object id to "minor|file|cadType|major"; missing tokens stay "".
		while (e.hasMoreElements()) {
			String objectId = (String) e.nextElement();
			String strVal = (String) rootObjectsHash.get(objectId);
			String strMinorObjID = "";
			String fileName = "";
			String cadTypeOfChild = "";
			StringTokenizer stringToken = new StringTokenizer(strVal, "|");
			if (stringToken.hasMoreTokens()) {
				strMinorObjID = stringToken.nextToken();
			}
			if (stringToken.hasMoreTokens()) {
				fileName = stringToken.nextToken();
			}
			if (stringToken.hasMoreTokens()) {
				cadTypeOfChild = stringToken.nextToken();
			}
			// The fourth token is the major id of this entry. createNew and insertNew read the
			// one of the template entry as the new major object.
			String strMajorObjID = "";
			if (stringToken.hasMoreTokens()) {
				strMajorObjID = stringToken.nextToken();
			}
			// minorObjID and majorobjid are set only for the entry keyed by the template object
			// id. Otherwise they keep their earlier values, which insertNew passes on to the insert JPO.
			if (objectId.equals(selectedObjectId)) {
				this.minorObjID = strMinorObjID;
				this.majorobjid = strMajorObjID;
			}
			// to copy file
			BusinessObject dlObj = new BusinessObject(objectId);
			BusinessObject minorBusObj = new BusinessObject(strMinorObjID);
			BusinessObject busObj = new BusinessObject(strMajorObjID);
			dlObj.open(context);
			// The prefix selects through the Active Version relationship, so file presence can be
			// checked on the active version as well as on the object itself.
			String strGetLatestVersion = "from["+util.getActualNameForAEFData(context, "relationship_ActiveVersion")+"].to.";
			StringList selStmts = new StringList();
			selStmts.addElement("type");
			// For each native CAD format, the select list asks whether a file of that format
			// exists on the object and on its active version.
			HashSet<String> formatFileList = new HashSet<String>();	
			formatFileList.addAll(this.globalConfigObject.getNativeCADMxFormats());
			Iterator itrFormats = formatFileList.iterator();
			while (itrFormats.hasNext()) {
				String mxfilType = (String) itrFormats.next();
				String mxfilTypePattern = "format[" + mxfilType + "]";
				String mxfilTypePatternForRev = strGetLatestVersion+ "format[" + mxfilType + "]";
				selStmts.add(mxfilTypePattern);
				selStmts.add(mxfilTypePatternForRev);
			}
			String ObjectIds[] = new String[1];
			ObjectIds[0] = objectId;
			BusinessObjectWithSelectList busObjWSL = BusinessObject
					.getSelectBusinessObjectData(context, ObjectIds, selStmts);

			BusinessObjectWithSelect busObjWS = (BusinessObjectWithSelect) busObjWSL
					.elementAt(0);

			String baseBusType = busObjWS.getSelectData("type");
			// The format mapped to the object's type and this entry's CAD type is the one whose
			// file must exist.
			String busType = this.globalConfigObject.getFormatsForType(baseBusType, cadTypeOfChild);
			
			
			String nativeFormate = busObjWS.getSelectData("format["+busType+"]");
			// "FALSE" means no file in that format on the object, and the active version is then
			// checked; if both lack it, noFileError is raised.
			if(nativeFormate.equals("FALSE")){
				 String activeFormat = busObjWS.getSelectData(strGetLatestVersion+"format["+busType+"]");
				 if(activeFormat==null || activeFormat.equals("FALSE")){
					this.errorMessage = this.noFileError;
					MCADServerException.createException(this.errorMessage, null);
				}
			}
			
			String TemplateName = "";
			String METAFormatType = "";
			 busObj.open(context);
			// Files are copied from the entry's object onto its major object while the major
			// object is open.
			util.copyFilesFcsSupported(context,"",dlObj,busObj);
			busObj.close(context);

			String title = "";
			
			// The title stem is "Part" for the "CATPart Template" type and "Product" for every
			// other type.
			if(baseBusType.equals("CATPart Template")){
				title = "Part";
			} else {
				title = "Product";
			}
			
			// fileName needs a '-' character; for example "Template-0001.CATPart" under "CATPart
			// Template" gives "Part-0001.CATPart", since TemplateName and METAFormatType are
			// empty. Without a '-', substring(-1) throws StringIndexOutOfBoundsException.
			String renamedTo = TemplateName + METAFormatType
					+ title + fileName.substring(fileName.lastIndexOf('-'));
			
			String mxAttributeForTitle = "";
			mxAttributeForTitle = util.getActualNameForAEFData(context,"attribute_Title");
			// The same Title value is set on both the minor and the major object.
			util.setAttributeOnBusObject(context, minorBusObj,mxAttributeForTitle, renamedTo);
			util.setAttributeOnBusObject(context, busObj, mxAttributeForTitle,renamedTo);
			dlObj.close(context);
		}
	}
}
