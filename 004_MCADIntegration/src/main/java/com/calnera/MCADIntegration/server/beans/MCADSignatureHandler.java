package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADStringUtils;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.db.Relationship;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Signs a CAD structure bottom-up under one signature, stopping the whole operation once any
 * child's signature is rejected.
 */
public class MCADSignatureHandler {

	private MCADMxUtil _util = null;
	private MCADIntegrationSessionData _integSessionData = null;
	private Context _context = null;
	private MCADServerResourceBundle _serverResourceBundle = null;
	private MCADServerGeneralUtil _generalUtil = null;
	private MCADGlobalConfigObject _globalConfig = null;

	/**
	 * The resource bundle and global cache come from the session data, so iServerSessionData must
	 * not be null.
	 */
	public MCADSignatureHandler(Context context,
			MCADIntegrationSessionData iServerSessionData) {
		_integSessionData = iServerSessionData;
		_context = context;
		_serverResourceBundle = iServerSessionData.getResourceBundle();
		_util = new MCADMxUtil(_context, _serverResourceBundle, _integSessionData.getGlobalCache());
	}

	/**
	 * Function which does signature recursively for an activator having multiple children
	 * @param context
	 * @param iAction
	 * @param iObjectId
	 * @param iSignatureName
	 * @param iComment
	 * @param iState
	 * @throws MatrixException
	 */
	public void signAllChildren(Context context, String iAction,
			String iObjectId, String iSignatureName, String iComment,
			String iState) throws MatrixException {
		String securityContext = "";
		String userGroup = "";
		
		try {
			// Every signature in the structure runs in one transaction. Any rejection or failure
			// aborts it, so no partial signing is committed.
			ContextUtil.startTransaction(context, true);
			Vector externalRefs = new Vector();
			Vector objectsToSign = new Vector();
			String integrationName = _util.getIntegrationName(context, iObjectId);
			_globalConfig = _integSessionData.getGlobalConfigObject(integrationName);
			_generalUtil = new MCADServerGeneralUtil(context, _globalConfig, _serverResourceBundle, _integSessionData.getGlobalCache());
			boolean isSigningLastChild = false;
			String rootBoType = _util.getCADTypeForBO(context, new BusinessObject(iObjectId));
			// An instance cannot be signed by itself. A family root is swapped for its active
			// instance, and rootBoType is read again because the two types may differ.
			if( _globalConfig.isTypeOfClass(rootBoType, "TYPE_INSTANCE_LIKE")){
				String msg = _serverResourceBundle.getString("mcadIntegration.Server.Message.SignatureNoAllowedOnInstances");
				throw new Exception(msg);
			}
			else if( _globalConfig.isTypeOfClass(rootBoType, "TYPE_FAMILY_LIKE")){
				iObjectId = _generalUtil.getActiveInstanceId(context, iObjectId);
				//bcos the active instance and the family may not match in type
				rootBoType = _util.getCADTypeForBO(context, new BusinessObject (iObjectId));
			}
			// Children are collected depth-first, each after its own children, and the root is
			// appended last. This order makes every parent follow all its descendants.
			fetchFlatListToSign(context, iObjectId, objectsToSign, externalRefs, _globalConfig, _generalUtil);
			objectsToSign.add(iObjectId);//add the root in the end;

			//if the for loop below is gone in for a ride it implies that the signature on atleast one child has been rejected, hence the signature on Parent can't be done 
			if (objectsToSign != null && objectsToSign.size() > 0) {
				for (int i = 0; i < objectsToSign.size(); i++) {
					// Only the final entry, the root, skips the check for an existing rejection.
					// All earlier entries are also tested for a rejected signature.
					if (i == objectsToSign.size() - 1) {
						isSigningLastChild = true;//this is a flag to indicate that the signature on the last child will be accomplished as a result of the events that follow
					}
					String objectId = (String) objectsToSign.get(i);
					boolean isError = signAssemblyLikeStructure(context, iAction, objectId,
							iSignatureName, iComment, iState, _globalConfig, _generalUtil, externalRefs, isSigningLastChild, rootBoType);
					// A rejected child stops the loop and throws. The message names the child's
					// type, name and revision, and the catch below aborts the transaction.
					if (isError){
						String[] objectIds = new String[]{objectId};
						StringList sList = new StringList();
						sList.add("type");
						sList.add("name");
						sList.add("revision");
						BusinessObjectWithSelect busWithSel = (BusinessObjectWithSelect)BusinessObject.getSelectBusinessObjectData(context, objectIds, sList).getElement(0);
						Hashtable table = new Hashtable();
						table.put("TYPE", busWithSel.getSelectData("type"));
						table.put("NAME", busWithSel.getSelectData("name"));
						table.put("REVISION", busWithSel.getSelectData("revision"));
						String msg = _serverResourceBundle.getString("mcadIntegration.Server.Message.CannotSignParentAsChildIsRejected", table);
						throw new Exception(msg);
					}
				}
			}
			ContextUtil.commitTransaction(context);
		} catch (FrameworkException fe) {
			fe.printStackTrace();
			ContextUtil.abortTransaction(context);
			throw new MatrixException(fe.getMessage());
		} catch (MCADException me) {
			me.printStackTrace();
			ContextUtil.abortTransaction(context);
			throw new MatrixException(me.getMessage());
		}

		catch (Exception e) {
			ContextUtil.abortTransaction(context);
			throw new MatrixException(e.getMessage());
		}
	}

	/**
	 * Method which does the actual signing of objects
	 * @param context
	 * @param iAction
	 * @param iObjectId
	 * @param iSignatureName
	 * @param iComment
	 * @param iState
	 * @param iGlobalConfig
	 * @param iGeneralUtil
	 * @param iExternalRefs
	 * @param iIsSigningLastChild
	 * @param rootType
	 * @return true if a signature was found rejected, false otherwise
	 * @throws MatrixException
	 */
	private boolean signAssemblyLikeStructure(Context context, String iAction,
			String iObjectId, String iSignatureName, String iComment,
			String iState, MCADGlobalConfigObject iGlobalConfig,
			MCADServerGeneralUtil iGeneralUtil, Vector iExternalRefs,
			boolean iIsSigningLastChild, String rootType)
			throws MatrixException {
		// pushed records whether a pushContext is still open, so the finally block can pop it if
		// executeMQL throws between push and pop.
		boolean pushed = false;
		boolean triggersOff = false;
		try{
			//if the object being signed is an External Reference like scenario, sign it with triggers off
			if (iExternalRefs.contains(iObjectId)) {
				ContextUtil.pushContext(context);
				pushed = true;
				_util.executeMQL(context, "trigger off");
				triggersOff = true;
				ContextUtil.popContext(context);
				pushed = false;
				
				if (signIndividualObject(context, iAction, iObjectId, iSignatureName, iComment, iState, iIsSigningLastChild)) {
					/*if the signature was found rejected, trigger ON and return true */
					ContextUtil.pushContext(context);
					pushed = true;
					_util.executeMQL(context, "trigger on");
					triggersOff = false;
					ContextUtil.popContext(context);
					pushed = false;					
					return true;
				}
				ContextUtil.pushContext(context);
				pushed = true;
				_util.executeMQL(context, "trigger on");
				triggersOff = false;
				ContextUtil.popContext(context);
				pushed = false;
			}
			//the root type is INSTANCE_LIKE
			if (iGlobalConfig.isTypeOfClass(rootType, "TYPE_INSTANCE_LIKE")) {
				if (signFamilyObject(context, iAction, iObjectId,iSignatureName, iComment, iState, iGeneralUtil,iIsSigningLastChild))
					return true;
				return false;
			} else {
				// the root type is not INSTANCE_LIKE
				if (signIndividualObject(context, iAction, iObjectId,	iSignatureName, iComment, iState,iIsSigningLastChild))
					return true;
				return false;
			}
		}finally{
			if(pushed)
				ContextUtil.popContext(context);
			if(triggersOff){
				ContextUtil.pushContext(context);
				try{
					_util.executeMQL(context, "trigger on");
				}finally{
					ContextUtil.popContext(context);
				}
			}
		}		
	}

	/**
	 * Fetches a recursive list of all the objects crossing which signature needs to be done
	 * @param context
	 * @param iObjectID
	 * @param oObjectsToSign -This would be the return vector containing object Ids
	 * @param iCADExternalRefsVector -Vector containing object Ids which represent External REferece like scenarios
	 * @param iGlobalConfig
	 * @param iGeneralUtil
	 * @throws Exception
	 */
	public void fetchFlatListToSign(Context context, String iObjectID,
			Vector oObjectsToSign, Vector iCADExternalRefsVector,
			MCADGlobalConfigObject iGlobalConfig,
			MCADServerGeneralUtil iGeneralUtil) throws Exception {
		// A null or empty id adds nothing, which ends the recursion.
		if (!MCADStringUtils.isNullOrEmpty(iObjectID)) {
			
			Hashtable childrenToMCADData = iGeneralUtil
					.getAllWheareUsedRelationships(context,
							new BusinessObject(iObjectID), true,
							"AssemblyLike");
			Enumeration at = childrenToMCADData.keys();
			while (at.hasMoreElements()) {
				Relationship relationship = (Relationship) at.nextElement();
				String relTypeName = relationship.getTypeName();
				boolean isExternalRef = false;
				// The parent is marked as an external reference when any of its relationships is
				// external-reference-like. The mark is dropped again if the linked object is
				// component-like.
				if (iGlobalConfig.isRelationshipOfClass(relTypeName, "ExternalRefereneLike")) {
					if (!iCADExternalRefsVector.contains(iObjectID)) {
						iCADExternalRefsVector.add(iObjectID);
					}
					isExternalRef = true;
				}
				String direction = (String) childrenToMCADData.get(relationship);
				BusinessObject connectedObject = null;
				relationship.open(context);
				// The direction value says which end is the connected object. With "from" it is
				// the "to" end, otherwise the "from" end.
				if (direction.equals("from")) {
					connectedObject = relationship.getTo();
				} else {
					connectedObject = relationship.getFrom();
				}
				if (isExternalRef) {
					String childCadType = _util.getCADTypeForBO(context,connectedObject);
					String componentLinkedType = "TYPE_COMPONENT_LIKE";
					if (iGlobalConfig.getTypeListForClass(componentLinkedType).contains(childCadType)) {
						fetchFlatListToSign(context, connectedObject.getObjectId(), oObjectsToSign, iCADExternalRefsVector,iGlobalConfig, iGeneralUtil);
						// An object is added only once, after its subtree, so shared children
						// appear a single time and still come before their parents.
						if(!oObjectsToSign.contains(connectedObject.getObjectId()))
							oObjectsToSign.add(connectedObject.getObjectId());
						iCADExternalRefsVector.remove(iObjectID);
					} else {
						// This add does not check for duplicates, so the parent id can appear in
						// the vector more than once.
						iCADExternalRefsVector.add(iObjectID);
					}
				} else {
					String childObjectID = connectedObject.getObjectId();
					fetchFlatListToSign(context, childObjectID, oObjectsToSign, iCADExternalRefsVector, iGlobalConfig, iGeneralUtil);
					if (!oObjectsToSign.contains(childObjectID)) {
						oObjectsToSign.add(childObjectID);
					}
				}
			}			
		}
	}
	
	/**
	 * Method to form the bus selects appropriate to the signature status
	 * approve,	reject or ignore
	 * @param iSignatureName
	 * @param iAction
	 * @param iState
	 * @return list holding the signature status select, empty if no action is given
	 */
	private StringList getChildSignStatusBusSelects(String iSignatureName,
			String iAction, String iState) {
		StringList sList = new StringList();
		StringBuffer sb1 = null;
		String signCompletionStatus = "";
		// An unknown action still adds a select, ending in an empty status suffix. Example:
		// state[S].signature[X]. A null action returns an empty list, and signing is then skipped
		// entirely.
		if (null != iAction) {
			if (iAction.equals("approve")) {
				signCompletionStatus = "approved";
			} else if (iAction.equals("reject")) {
				signCompletionStatus = "rejected";
			} else if (iAction.equals("ignore")) {
				signCompletionStatus = "ignored";
			} 
			sb1 = new StringBuffer("state[");
			sb1.append(iState);
			sb1.append("].signature[");
			sb1.append(iSignatureName);
			sb1.append("].");
			sb1.append(signCompletionStatus);
			sList.add(sb1.toString());
		}
		return sList;
	}

	/**
	 * Signs all the instances of the top level family of the given instance, then the family itself
	 * @param context
	 * @param iAction
	 * @param iObjectId
	 * @param iSignatureName
	 * @param iComment
	 * @param iState
	 * @param iGeneralUtil
	 * @param iIsLastChild
	 * @return true if a signature was found rejected, false otherwise
	 * @throws MatrixException
	 */
	private boolean signFamilyObject(Context context, String iAction,
			String iObjectId, String iSignatureName, String iComment,
			String iState, MCADServerGeneralUtil iGeneralUtil,
			boolean iIsLastChild) throws MatrixException {
		boolean isError = false;
		try {		
			// The top-level family of the instance is signed: its instances first, then the family
			// object itself.
			String familyId = iGeneralUtil.getTopLevelFamilyObjectForInstance(context, iObjectId);
			isError = signAllInstanceFirst(context, iAction, familyId, iSignatureName, iComment, iState, iGeneralUtil, iIsLastChild);
			if (isError)
				return true;
			
			isError = signIndividualObject(context, iAction, familyId,iSignatureName, iComment, iState, iIsLastChild);
			
			if (isError)
				return true;
		} catch (Exception me) {
			String msg = me.getMessage();
			throw new MatrixException(msg);
		}
		return false;
	}

	/**
	 * Signs a single object unless its signature is already done
	 * @param context
	 * @param iAction
	 * @param iObjectId
	 * @param iSignatureName
	 * @param iComment
	 * @param iState
	 * @param iIsLastChild
	 * @return true if the signature was found rejected, false otherwise
	 * @throws MatrixException
	 */
	private boolean signIndividualObject(Context context, String iAction,
			String iObjectId, String iSignatureName, String iComment,
			String iState, boolean iIsLastChild) throws MatrixException {
		boolean isError = false;
		String[] objectId = new String[]{iObjectId};
		StringList sList = getChildSignStatusBusSelects(iSignatureName,iAction, iState);
		
		// Index 0 holds the status for the chosen action. For any object other than the last, the
		// rejected-status select is inserted at index 1, and a rejection returns true before any
		// signing.
		if (!sList.isEmpty()) {
			if (!iIsLastChild) {
				StringBuffer sb1 = new StringBuffer("state[");
				sb1.append(iState);
				sb1.append("].signature[");
				sb1.append(iSignatureName);
				sb1.append("].rejected");
				sList.add(1, sb1.toString());
			}
			BusinessObjectWithSelect busWithSel = (BusinessObjectWithSelect)BusinessObject.getSelectBusinessObjectData(context, objectId, sList).getElement(0);
			if (!iIsLastChild) {
				String data = busWithSel.getSelectData((String) sList.get(1));
				if (data != null && data.trim().equalsIgnoreCase("true")){
					return true;
				}
			}
			
			String data = busWithSel.getSelectData((String)sList.get(0));
			// The sign command runs only when the object does not already have this status, so a
			// repeated call does not sign it twice.
			if (data != null && data.trim().equalsIgnoreCase("false")) {
				String response = _util.executeMQL(context, "$1 bus $2 $3 $4 $5 $6", new String[]{ iAction, iObjectId, "signature", iSignatureName, "comment", iComment });
				// A failed MQL response starts with "false". The first six characters, "false"
				// plus a separator, are stripped before the remainder is appended to the localized
				// message.
				if (response.startsWith("false") )
				{
					String errMsg = response.substring(6);
					Hashtable dataMap = new Hashtable(1);
					dataMap.put("SIGNATURE",iSignatureName);
					errMsg = _serverResourceBundle.getString("mcadIntegration.Server.Message.SignatureFailed", dataMap) + errMsg;
					throw new MatrixException(errMsg);
				}
			}			
		}
		return isError;
	}

	
	/**
	 * Signs all the instances of a family
	 * @param context
	 * @param iAction
	 * @param iFamilyId
	 * @param iSignatureName
	 * @param iComment
	 * @param iState
	 * @param iGeneralUtil
	 * @param iIsLastChild
	 * @return true if a signature was found rejected, false otherwise
	 * @throws MatrixException
	 * @throws MCADException 
	 */
	private boolean signAllInstanceFirst(Context context, String iAction,
			String iFamilyId, String iSignatureName, String iComment,
			String iState, MCADServerGeneralUtil iGeneralUtil,
			boolean iIsLastChild) throws MatrixException, MCADException {
		boolean pushed = false;
		boolean triggersOff = false;
		try{
			// Each instance is signed with triggers off, and triggers are turned back on after
			// every instance. A rejected instance stops the loop at once.
			Vector instanceToIgnoreVector = iGeneralUtil.getInstanceListForFamilyObject(context, iFamilyId);
			if (instanceToIgnoreVector != null && instanceToIgnoreVector.size() > 0) {
				for (int i = 0; i < instanceToIgnoreVector.size(); i++) {
					String instanceId = ((BusinessObject) instanceToIgnoreVector.get(i)).getObjectId(context);
					ContextUtil.pushContext(context);
					pushed = true;
					_util.executeMQL(context, "trigger off");
					triggersOff = true;
					ContextUtil.popContext(context);
					pushed = false;
					if (signIndividualObject(context, iAction,instanceId, iSignatureName, iComment, iState, iIsLastChild))
					{
						ContextUtil.pushContext(context);
						pushed = true;
						_util.executeMQL(context, "trigger on");
						triggersOff = false;
						ContextUtil.popContext(context);
						pushed = false;
						return true;
					}
					ContextUtil.pushContext(context);
					pushed = true;
					_util.executeMQL(context, "trigger on");
					triggersOff = false;
					ContextUtil.popContext(context);
					pushed = false;
				}
			}
			return false;
		}finally{
			if(pushed)
				ContextUtil.popContext(context);
			if(triggersOff){
				ContextUtil.pushContext(context);
				try{
					_util.executeMQL(context, "trigger on");
				}finally{
					ContextUtil.popContext(context);
				}
			}
		}
	}
}
