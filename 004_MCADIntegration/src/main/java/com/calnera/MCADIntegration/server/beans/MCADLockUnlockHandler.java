/*
 * Carries out a lock/unlock request for a list of CAD object nodes on a bean thread and reports
 * the outcome for each object. run clears the client task list, calls lockUnlock and saves the
 * working set, then records success, error text and completion in inherited fields. lockUnlock
 * walks the nodes inside one transaction. For each node whose requested lock state differs from
 * its earlier state, it checks the current locker with canLockUnlockBusinessObject, changes the
 * lock on the major object through performLockUnlockOnBO, and collects working-set data. Nodes
 * that get through their processing go into a success list and nodes that fail go into a failure
 * list of the returned cadobjectlist tree.
 */
package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;
import com.calnera.apps.framework.ui.UICache;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.MatrixException;

@SuppressWarnings({ "deprecation", "unchecked" })
public class MCADLockUnlockHandler extends MCADBeanThread
{
	// Input nodes. Each one carries lock, isprevlocked, type and id attributes, plus the file and
	// directory details that MCADUtil reads.
	private IEFXmlNode cadObjectsList = null;
	
	private MCADIntegrationSessionData integSessionData = null;
	private MCADServerLogger logger = null;
	private MCADGlobalConfigObject globalConfigObject = null;
	private MCADLocalConfigObject localConfigObject = null;
		
	private Context contextForRun = null;
	private MCADMxUtil util = null;
	private MCADServerGeneralUtil serverGeneralUtil = null;

	// Every helper is built from the session data here, so the context and the session must be
	// ready before the thread starts.
	public MCADLockUnlockHandler(Context contextForRun,MCADIntegrationSessionData integSessionData,IEFXmlNode cadObjectsList,String integrationName) throws MCADException
	{
		this.integSessionData = integSessionData;
		this.cadObjectsList = cadObjectsList;	
				
		this.integrationName = integrationName;		
		this.logger = this.integSessionData.getLogger();
		this.globalConfigObject = this.integSessionData.getGlobalConfigObject(integrationName,contextForRun);
		this.localConfigObject = this.integSessionData.getLocalConfigObject();		
		
		this.util = new MCADMxUtil(contextForRun,this.logger,this.integSessionData.getResourceBundle(),this.integSessionData.getGlobalCache());
		this.serverGeneralUtil = new MCADServerGeneralUtil(contextForRun, integSessionData, integrationName);
		this.contextForRun = contextForRun;
		
	}

	// isCompleted is set in finally, so a caller polling the thread sees completion after both
	// success and failure. On failure, errorMessage adds any messages collected in the client task
	// list to the exception text.
	@Override
	public void run()
	{
		try
		{
			//Clear the client tasks list
			util.clearClientTasksList(this.contextForRun);
			//Lock/Unlock
			this.serverResponse = lockUnlock(this.contextForRun);
			
            // Saving the currently open working set session data.
            MCADGeneralPurposeHelper gpHelper = new MCADGeneralPurposeHelper(integSessionData);
            gpHelper.saveWorkingSet();
			this.isSuccessful = true;
			
		}
		catch(Throwable throwable)
		{
			this.isSuccessful = false;
			this.logger.log("[MCADLockUnlockHandler.run] Failed while performing lock/unlock operation. Error :"+throwable.getMessage(),MCADLogger.ERROR);
			this.logger.printStackTrace(throwable);
			
			this.errorMessage = throwable.getMessage()+util.getErrorMessageFromClientTaskList(this.contextForRun);
		}
		finally
		{
			this.isCompleted = true;
		}
	}


	// Returns a cadobjectlist node with two children, successlist first and then failurelist. A
	// failure on one node is caught inside the loop and does not stop the others. Only an
	// exception outside that per-node handling aborts the active transaction; otherwise the
	// transaction is committed at the end.
	private IEFXmlNode lockUnlock(Context contextForRun) throws Exception
	{
		//Start transaction
		IEFXmlNodeImpl cadObjectList = null;
		util.startTransaction(contextForRun);
		logger.logDebug("[MCADLockUnlockHandler.lockUnlock] Lock/Unlock transaction started");

		try
		{
			//Create the CADObjectList node
			cadObjectList = new IEFXmlNodeImpl(1);
			cadObjectList.setName("cadobjectlist");

			//Create successList
			IEFXmlNodeImpl successList = new IEFXmlNodeImpl(1);
			successList.setName("successlist");

			IEFXmlNodeImpl failureList = new IEFXmlNodeImpl(1);
			failureList.setName("failurelist");

			cadObjectList.addNode(successList);
			cadObjectList.addNode(failureList);
			
			//Information which has to be sent for creating workingset
			Hashtable workingSetData = new Hashtable();

			//Iterate through the CADObjects
			Enumeration cadObjectNodeElements = this.cadObjectsList.elements();

			while(cadObjectNodeElements.hasMoreElements())
			{
				IEFXmlNodeImpl cadObjectNode = (IEFXmlNodeImpl)cadObjectNodeElements.nextElement();
				String mxType = "";
				String mxVersion = "";
				String busName = "";
				try
				{
					if(localConfigObject.isTurnDebugOn())
					{
						logger.logDebug("[MCADLockUnlockHandler.lockUnlock] CADObjectNode :"+cadObjectNode.getXmlString());
					}
					

					boolean isSuccess = false;
					String lockValue = cadObjectNode.getAttribute("lock");
					String prevLocked = cadObjectNode.getAttribute("isprevlocked");
					String type = cadObjectNode.getAttribute("type");
					String busID = cadObjectNode.getAttribute("id");
					String cadObjectName = MCADUtil.getFileNameFromCadObjectNode(cadObjectNode);
					String dirName = MCADUtil.getDirNameFromCadObjectNode(cadObjectNode);
					String islockedByContextUser = "false";
					String selected = "false";
					boolean lock = false;

					//getting busName, type and revision on the basis of businessObjectId
					BusinessObject bus = new BusinessObject(busID);
					bus.open(contextForRun);						
					String busType = bus.getTypeName();
					busName = bus.getName();
					String busRevision = bus.getRevision();					

					// Only nodes whose requested lock differs, ignoring case, from isprevlocked
					// are changed and marked as selected. For example, lock="true" with
					// isprevlocked="false" locks the major object, while equal values leave
					// isSuccess false and only report the current state.
					if (!lockValue.equalsIgnoreCase(prevLocked)){
						selected = "true";	
						logger.logDebug("[MCADLockUnlockHandler.lockUnlock] Performing Lock/Unlock for BusObject :"+busName);
						
						// throws MCADException if the object is locked by another user
						canLockUnlockBusinessObject(contextForRun, bus);
						
						if(lockValue.equalsIgnoreCase("true"))
							lock = true;
						// Returns false when the major object is already in the requested state,
						// and that result feeds the locker check further down.
						isSuccess = performLockUnlockOnBO(contextForRun,bus,lock);

						String majorObjectLockStatus = util.getMajorObjectLockStatusOfContextUser(contextForRun, bus, globalConfigObject);
						// Working-set data is gathered only for objects that were changed, and it
						// is pushed once after the loop.
						serverGeneralUtil.updateWorkingSetInfoTableForLockUnLockFromCSE(workingSetData, bus, dirName, majorObjectLockStatus, cadObjectName);
					}
					
					BusinessObject majorObject = null;
					
					// Locks are held on the major object, so the locker is read from it even when
					// the node's id names another object.
					if(!util.isMajorObject(contextForRun, busID)){//<busid> is a mcadtype; pick its major obj
						majorObject = util.getMajorObject(contextForRun, bus);
					}else{//<busid> is pdm type
						majorObject = bus;
					}
					
					String locker = majorObject.getLocker(contextForRun).getName();
					if(locker.equals(contextForRun.getUser())){
						islockedByContextUser = "true";
					}
	
					// Applies when nothing was changed, the node says the object was locked
					// before, and the current locker is another user; the message names that
					// locker.
					if(!isSuccess &&  prevLocked.equalsIgnoreCase("true") && !locker.equals(contextForRun.getUser()))
					{
						Hashtable messageArgs =new Hashtable(1);
						messageArgs.put("LOCKERNAME",locker);
						MCADException.createException(integSessionData.getStringResource("mcadIntegration.Server.Message.LockedByAnotherUser", messageArgs),null);
					} 

					// The success node is built new, so only the attributes copied here are sent
					// back, not the rest of the input node.
					IEFXmlNodeImpl cadObjectNodeSuccess = new IEFXmlNodeImpl(1);
					cadObjectNodeSuccess.setName("cadobject");

					Hashtable vec = new Hashtable();
					vec.put("type",type);
					vec.put("name",busName);
					vec.put("lock",lockValue);
					vec.put("filename",cadObjectName);
					vec.put("dirname", dirName);
					vec.put("mxversion", busRevision);
					vec.put("mxtype", busType);
					vec.put("lockedby", locker);
					vec.put("islockedbycontextuser", islockedByContextUser);
					vec.put("selected", selected);
					cadObjectNodeSuccess.setAttributes(vec);
				
					//Add cadObjectNode to successList
					bus.close(contextForRun);
					successList.addNode(cadObjectNodeSuccess);
				
				}
				catch(Exception mcadEXP)
				{
					// The failing input node itself is reused. A reason child holding the message
					// is added to it, and that message is empty when the exception has none. The
					// name attribute is filled only if the object was opened before the failure.
					String errorMsg = mcadEXP.getMessage();
					if(errorMsg == null)
					{
						errorMsg = "";
					}
					IEFXmlNodeImpl reasonNode = new IEFXmlNodeImpl(1);
					reasonNode.setName("reason");

					IEFXmlNodeImpl contentForErrorNode = new IEFXmlNodeImpl(8);
					contentForErrorNode.setContent(errorMsg);

					reasonNode.addNode(contentForErrorNode);
					cadObjectNode.addNode(reasonNode);
					cadObjectNode.setAttributeValue("mxtype", mxType);
					cadObjectNode.setAttributeValue("mxversion", mxVersion);
					cadObjectNode.setAttributeValue("name", busName);
					
					//Add the cadObjectNode to failureList
					failureList.addNode(cadObjectNode);
					
				}
			}
			
			// Skipped when no object changed state.
			if(workingSetData.size()>0){
				logger.log("[MCADLockUnlockHandler.lockUnlock] Updating workingset data", MCADLogger.DEBUG);
				MCADSessionDataManager sessionDataManager = new MCADSessionDataManager(contextForRun, integSessionData, integrationName);
				sessionDataManager.addSessionDataForLockUnlockFromCSE(contextForRun, workingSetData, false);
			}
		}
		catch (Exception exp)
		{
			// Aborts only while a transaction is still active.
			if(contextForRun.isTransactionActive())
			{
				contextForRun.abort();
			}
			String errorMsg = "[MCADLockUnlockHandler.lockUnlock] Exception:"+ exp.getMessage();
			logger.log(errorMsg,MCADLogger.ERROR);
			MCADServerException.createException(exp.getMessage(),exp);
		}
		
		util.commitTransaction(contextForRun);
		
		logger.logDebug("[MCADLockUnlockHandler.lockUnlock] Lock/Unlock transaction successfully completed");
		
		return cadObjectList;
	}

	// Allows the change when the object is unlocked, is locked by the context user, or the user
	// counts as an admin. A user counts as an admin in a cloud or POD environment, or when holding
	// the role that role_IEFAdmin resolves to. The locker is the second |-separated token of the
	// locked-version string, so "X|userA" gives userA. When the change is refused, the message
	// joins two resource strings with a space.
	private void canLockUnlockBusinessObject(Context contextForRun, BusinessObject businessObject)
			throws MCADException, MatrixException {
		
		String lockedVersionNLocker = this.util.getLockedVersionNLocker(contextForRun, businessObject, this.globalConfigObject);
		String busName = "";
		String lockerName = "";
		busName = businessObject.getName();
		boolean isAdminUser = false;
		if(!lockedVersionNLocker.equals(""))
		{
			StringTokenizer str = new StringTokenizer(lockedVersionNLocker,"|");
			
			str.nextToken();
			lockerName = str.nextToken();
		}
		
		//get roles for context user
		Vector userRoles = UICache.getUserRoles(contextForRun);
				
		// Cloud and POD environments are treated as admin users
		if(util.isCloudEnvironment())
			isAdminUser = true;
		else if(util.isPODEnvironment())
			isAdminUser = true;
		else if((userRoles.indexOf(MCADMxUtil.getActualNameForAEFData(contextForRun,"role_IEFAdmin"))) != -1)
			isAdminUser = true;

		// end role check

		// if the object is locked by another user and context user is not an IEF admin then locking/unlocking of object is not possible.
		if(!lockedVersionNLocker.equals("") && !lockerName.equals(contextForRun.getUser()) && !isAdminUser)
		{
			String errStr = "Cannot Lock Business object '"+busName+"' already locked by user '"+lockerName+"'.";
			logger.logDebug("[MCADLockUnlockHandler.canLockUnlockBusinessObject].."+errStr);
			Hashtable messageArgs =new Hashtable(4);
			messageArgs.put("NAME",busName);
			messageArgs.put("LOCKERNAME",lockerName);
			
			//Build the error message
			StringBuffer errMsgBuffer = new StringBuffer("");
			errMsgBuffer.append(this.integSessionData.getStringResource("mcadIntegration.Server.Message.CannotLockUnlockBO", messageArgs));
			errMsgBuffer.append(" ");
			errMsgBuffer.append(this.integSessionData.getStringResource("mcadIntegration.Server.Message.LockedByAnotherUser", messageArgs));
			MCADServerException.createException(errMsgBuffer.toString(),null);
		}
		
	}
	
	// Finds the major object and changes its lock only when it is in the opposite state. A request
	// that matches the current state returns false and leaves the object untouched. Any failure is
	// wrapped again, with the FailedToLockUnlockBO message followed by the original message.
	private boolean performLockUnlockOnBO(Context contextForRun,BusinessObject businessObject,boolean lock) throws MCADException
	{
		String busName = "";
		boolean successfullyApplied = true;
		try
		{
			String busID = businessObject.getObjectId();
			busName = businessObject.getName();
			
			BusinessObject majorObject = null;
			
			if(!util.isMajorObject(contextForRun, busID)){ 
				majorObject = util.getMajorObject(contextForRun, businessObject);
			}else{ 
				majorObject = businessObject;
			}
			
			majorObject.open(contextForRun);
			boolean locked = majorObject.isLocked(contextForRun);
			if(lock && !locked)
			{
				majorObject.lock(contextForRun);
			}
			else if(!lock && locked)
			{
				majorObject.unlock(contextForRun);
			}
			else
			{
				successfullyApplied = false;
			}
			majorObject.close(contextForRun);
		}
		catch(Exception exp)
		{
			String errorMsg = "Failed while performing Lock/Unlock on object '"+busName+"'";
			logger.log("[MCADLockUnlockHandler.performLockUnlockOnBO] Error :"+errorMsg,MCADLogger.ERROR);
			Hashtable messageArgs =new Hashtable();
			messageArgs.put("NAME",busName);
			MCADServerException.createException(this.integSessionData.getStringResource("mcadIntegration.Server.Message.FailedToLockUnlockBO", messageArgs)+exp.getMessage(),exp);
		}
		
		return successfullyApplied;
	}

}
