package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.server.cache.IEFGlobalCache;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.apps.framework.ui.UICache;

import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectList;
import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * Locks or unlocks an object from the browser, and extends the change to the rest of the family
 * for family and instance CAD types.
 */
public class MCADBrowserLockUnlockHandler
{

	private      MCADIntegrationSessionData  _integSessionData      = null;
	
	private      MCADServerLogger            _logger               = null;

	private      MCADGlobalConfigObject      _globalConfig         = null;
	
	private      MCADMxUtil                  _util                 = null;

	private      MCADServerGeneralUtil       _generalUtil          = null;

	private      MCADServerResourceBundle    _serverResourceBundle = null;

	private      String                      integrationName       = null;
	
	/*
	 * Flag is used to differentiate whether lock unlock code is used
	 * in Integration Session or Non-Integration Session
	 * In Case of Integration Session, we would have to update the
	 * Session Entry of the modified object
	 * But in case of Non-Integration we do not have session entry.
	 * 
	 * Basiacally lock unlock code block is common for both the cases
	 * but differences are very less.. Hence doing the same here. 
	 */
	private      boolean 				    updateSessionEntry    = true;
	
	/*
	 * Constructor for Integration Session
	 */
	public MCADBrowserLockUnlockHandler(Context context
			,MCADIntegrationSessionData _integSessionData
			,String integrationName ) throws MCADException
	{
		this._integSessionData 	= _integSessionData;
		
		this._globalConfig 		= _integSessionData.getGlobalConfigObject( integrationName, context );

		this._logger    		= this._integSessionData.getLogger();

		this._util 		=  new MCADMxUtil( context
				, _logger
				, this._integSessionData.getResourceBundle()
				, _integSessionData.getGlobalCache());

		this._generalUtil 		=  new MCADServerGeneralUtil(context
				,this._integSessionData
				,integrationName);

		this._serverResourceBundle = this._integSessionData.getResourceBundle();

		this.integrationName = integrationName;
	}

	/*
	 * Constructor for Non-Integration Session
	 */	
	public MCADBrowserLockUnlockHandler( Context context
			, MCADGlobalConfigObject _globalConfig
			, MCADMxUtil util
			, String integrationName
			, boolean updateSessionEntry  ) throws MCADException
	{
		this._globalConfig 		= _globalConfig;

		this._util 		=  util;

		this._serverResourceBundle = new MCADServerResourceBundle("en-US");

		this._generalUtil 		=  new MCADServerGeneralUtil(context
																			, this._globalConfig
																			, this._serverResourceBundle,
																			new IEFGlobalCache());

		this.integrationName = integrationName;
		
		this.updateSessionEntry = updateSessionEntry;
		
	}

	/**
	 * Returns the result of the last common lock or unlock call. Any failure is logged and
	 * rethrown as an MCADException.
	 */
	public String doLockUnlock( Context context
														,String busObjId 
														,boolean toLock  ) throws MCADException
	{
		String result = "";

		try
		{
			// Create actual BO from id
	        BusinessObject userSelectedBO = new BusinessObject(busObjId);

	        // Get Major Object
    		BusinessObject majorObj = this._util.getMajorObject(context, userSelectedBO);

    		// An object with no major object is treated as its own major object.
    		if((majorObj == null) && (userSelectedBO != null))
    			majorObj = userSelectedBO;

    		// Object has to be open for locking/unclocking to work
	        userSelectedBO.open(context);

	        if(!majorObj.isOpen())
	        {
	        	majorObj.open(context);
	        }
	        
	        result = doCommonLockUnlock(context, busObjId, toLock);

	        // Check object type and if its family/instance then do lock/unlock for complete family
	        String CADType =  this._util.getCADTypeForBO(context,userSelectedBO);


	        // Locking an instance always locks its top-level family as well. Unlocking the family
	        // happens only when no instance of it is still locked.
	        if(this._globalConfig.isTypeOfClass(CADType, "TYPE_INSTANCE_LIKE"))
            {
	        	String familyObjId = this._generalUtil.getTopLevelFamilyObjectForInstance(context, busObjId);
	        	
	        	
	        	//If topFamilyFor the instance was not found,
	        	//it means that Family is created for this Part/Drawing
	        	//So for the case, if Instance is locked then we have
	        	//to lock the family also. familyObjId would be NULL
	        	//So get the Family Object from the Instance
	        	if(familyObjId == null || familyObjId.equals(""))
	        	{
	        		// When no top-level family is found from the instance id, the lookup is
	        		// retried from the id of the active minor object.
	        		BusinessObject minorObj = this._util.getActiveMinor(context,majorObj);
	        		
	        		minorObj.open(context);
	        		
	        		String id = minorObj.getObjectId();

	        		minorObj.close(context);
	        		
	        		familyObjId = this._generalUtil.getTopLevelFamilyObjectForInstance(context,id);
	        	}

	        	// Create top level family object from the id
	        	BusinessObject familyObj = new BusinessObject(familyObjId);
        		
        		familyObj.open(context);
        		
	        	if((toLock) || areAllInstancesUnlocked(context, familyObj))
	        		result = doCommonLockUnlock(context, familyObj.getObjectId(), toLock);

        		familyObj.close(context);
	        }	
	        else if ( !toLock && this._globalConfig.isTypeOfClass(CADType, "TYPE_FAMILY_LIKE") )
	        {
	        	BusinessObject minorObj = this._util.getActiveMinor(context,majorObj);

	        	minorObj.open(context);
	        	
	        	Vector instanceList = _generalUtil.getInstanceListForFamilyObject(context, minorObj.getObjectId(context));
        		
        		for(int i=0; i< instanceList.size(); i++)
        		{
        			BusinessObject instObj = this._util.getMajorObject(context, (BusinessObject)(instanceList.elementAt(i)));
        					
        			if(instObj.isLocked(context))
        				instObj.unlock(context);
        		}

        		minorObj.close(context);
	        }
	        userSelectedBO.close(context);
	        
	        if(majorObj.isOpen())
	        	majorObj.close(context);

		}
		catch(Exception e)
		{
			log("Exception.." + e.getMessage(), MCADLogger.ERROR);

			MCADServerException.createException(e.getMessage(), e);
		}
		
		return result;
	}


	/**
	 * A result starting with "true" counts as success. For a result starting with "false|", the
	 * text after that six-character prefix becomes the exception message.
	 */
	public String doCommonLockUnlock( Context context
														,String busObjId 
														,boolean toLock  ) throws MCADException
	{
		String result = "";

		try
		{
			result = lockUnlock( context, busObjId, toLock);

			// If lock/unlock has been successful then update the Session Entry
			if(result.startsWith("true"))
			{
				// Create actual BO from id
		        BusinessObject userSelectedBO = new BusinessObject(busObjId);

		        userSelectedBO.open(context);

		        // Get Major Object
		        BusinessObject majorObject = null;

        		if(!this._util.isMajorObject(context, busObjId))
        		{
        			majorObject =  this._util.getMajorObject(context, userSelectedBO);
        		}
        		else
        			majorObject =  userSelectedBO;
        		        		
		        if(majorObject != null)
		        {
		        	// After a lock or an unlock, the session entries of the major object and all its
		        	// minor objects take the new lock state and the working set is saved.
		        		// Create List of BO ids to update the Session Entry
						// and get it updated
						BusinessObjectList minorObjectList = this._util.getMinorObjects(context,majorObject);
						
						if(minorObjectList == null)
							minorObjectList = new BusinessObjectList();  

						minorObjectList.addElement(majorObject);
						
						if(updateSessionEntry) {

							// Update the Session Entry
							MCADSessionDataManager sessionDataManager = new MCADSessionDataManager(context, this._integSessionData, integrationName);

							sessionDataManager.updateSessionEntryForLockUnlockFromBrowser(context, minorObjectList, toLock);

							MCADGeneralPurposeHelper helper = new MCADGeneralPurposeHelper(_integSessionData);

							helper.saveWorkingSet();
						}
						
		        	
		        }

		        userSelectedBO.close(context);
			}
			else if ( result.startsWith("false|") )
			{
				MCADServerException.createException(result.substring(6),null);
			}
			else
				MCADServerException.createException(result,null);
			
		}
		catch(Exception e)
		{
			log("Exception.." + e.getMessage(), MCADLogger.ERROR);

			MCADServerException.createException(e.getMessage(), e);
		}
		
		return result;
	}



	/**
	 * Exceptions, including access denials thrown by canLockUnlockBusinessObject, come back as the
	 * result string instead of being thrown. doCommonLockUnlock then turns that string into an
	 * exception.
	 */
	public String lockUnlock(
			Context context,
			String busObjId,
			boolean toLock) throws Exception{

		String result = "";

		try
		{
			BusinessObject busObj = new BusinessObject(busObjId);

			busObj.open(context);

			result = canLockUnlockBusinessObject(context, busObj, toLock);

			if(result.startsWith("true"))
				result =  this._generalUtil.performLockUnlockOnBO(context,busObj,toLock);
		}
		catch(Exception e)
		{
			result = e.getMessage();
		}
		return result;
	}

	/* Method : canLockUnlockBusinessObject
	 * 
	 * Method determines whether user can Lock/Unlock on Selected Business Object
	 * 
	 * Returns "true|" if lock/unlock is possible, otherwise an exception
	 * with the relevant message is thrown
	 * 
	 */
	private String canLockUnlockBusinessObject( Context context 
															,  BusinessObject busObj
															, boolean toLock 
														) throws MCADException,MatrixException
	{
		String result = "true"+"|";

		String objectName     = busObj.getName();

		String lockedVersionNLocker = 
			this._util.getLockedVersionNLocker(context, busObj, this._globalConfig);

		String lockState     = "";

		String lockerName    = "";

		String currentUser   = context.getUser();

		boolean hasLockAccess   = _generalUtil.hasLockAccess(busObj, context);

		boolean hasUnlockAccess = _generalUtil.hasUnlockAccess(busObj, context);

		String emxAttributeCe_object_id 		= null;
		
		int is_iefAdmin 	= 0;
		
		Vector     userRoles = UICache.getUserRoles(context);
		
		// In cloud and POD environments every user counts as an IEF admin. An admin with the
		// matching lock or unlock access skips the locker checks below.
		if ( MCADMxUtil.isCloudEnvironment() || MCADMxUtil.isPODEnvironment() )
	    	is_iefAdmin = 1;
		else {
			if(userRoles.indexOf(MCADMxUtil.getActualNameForAEFData(context, "role_IEFAdmin")) != -1)
				is_iefAdmin = 1;
		}

		if ( is_iefAdmin == 1 && toLock && hasLockAccess )
			return result;
		else if ( is_iefAdmin == 1 && !toLock && hasUnlockAccess )
			return result;

		// Locked version info is "version|locker"
		if ( !lockedVersionNLocker.equals("")) {

			// The value has the form "version|locker", so the first token is skipped and the
			// second is the locker's name.
			StringTokenizer token = new StringTokenizer ( lockedVersionNLocker, "|" );

			token.nextToken();

			lockerName = token.nextToken();

		}

		// Because && binds tighter than ||, the first clause can never be true. In effect this
		// branch runs only when locking without lock access.
		if( lockerName != null && !lockerName.equals("") && lockerName == null || !hasLockAccess && toLock) {

			Hashtable hashTable = new Hashtable(4);
			hashTable.put("NAME", objectName);
			hashTable.put("CURRENTUSER", currentUser);

			StringBuffer message = new StringBuffer("");

			message.append(_serverResourceBundle.getString("mcadIntegration.Server.Message.FailedToLockUnlockBO", hashTable));
			message.append(_serverResourceBundle.getString("mcadIntegration.Server.Message.NoLockAccessToUser", hashTable));

			MCADServerException.createException(message.toString(), null);
		} else if( !lockedVersionNLocker.equals("") && lockerName != null && !lockerName.equals("") && !hasUnlockAccess && !toLock) {

			Hashtable hashTable = new Hashtable(4);
			hashTable.put("NAME", objectName);
			hashTable.put("CURRENTUSER", currentUser);

			StringBuffer message = new StringBuffer("");

			message.append(_serverResourceBundle.getString("mcadIntegration.Server.Message.FailedToLockUnlockBO", hashTable));
			message.append(_serverResourceBundle.getString("mcadIntegration.Server.Message.NoUnlockAccessToUser", hashTable));

			MCADServerException.createException(message.toString(), null);
		}
		// The locker's name is compared with the current user exactly, with case, unlike the
		// case-insensitive check in IEFUserLockStatusHandler.
		if (!lockedVersionNLocker.equals("")) {   
			if( toLock ?
					// Lock -> object should not be locked by another user
					!lockerName.equals(context.getUser()) :
						// Unlock -> object should be locked by the current user
						!lockerName.equals(context.getUser())){


				Hashtable hashTable_1 = new Hashtable(4);
				hashTable_1.put("NAME", objectName);
				hashTable_1.put("LOCKERNAME", lockerName);

				StringBuffer message_1 = new StringBuffer("");

				message_1.append(_serverResourceBundle.getString("mcadIntegration.Server.Message.CannotLockUnlockBO", hashTable_1));
				message_1.append(" ");

				message_1.append(_serverResourceBundle.getString("mcadIntegration.Server.Message.LockedByAnotherUser", hashTable_1));

				MCADServerException.createException(message_1.toString(), null);
			}
		}
		return result;
	}


	/**
	 * Method gets the top level family object and checks that all the instances
	 * are unlocked.
	 * @param context - Context
	 * @param familyObj - BusinessObject
	 * @return - boolean
	 * @throws - MCADException
	 */
	private boolean areAllInstancesUnlocked( Context context, BusinessObject familyObj )
										throws MCADException
	{
		boolean result = true;

		try
		{
			BusinessObject majorObj    = this._util.getMajorObject( context, familyObj);

			if(majorObj == null)
				majorObj = familyObj;

			BusinessObject minorObj = this._util.getActiveMinor(context, majorObj);

			Vector instanceList = _generalUtil.getInstanceListForFamilyObject(context, minorObj.getObjectId(context));

			for(int i=0; i< instanceList.size(); i++)
			{
				BusinessObject busObj = null;

				busObj=  (BusinessObject)(instanceList.elementAt(i));

				busObj = this._util.getMajorObject(context, busObj);

				if(busObj.isLocked(context))
				{
					result = false;

					break;
				}
			}
		}
		catch(Exception e)
		{
			MCADServerException.createException( e.getMessage(), null);
		}

		return result;
	}

	// Logs a message.
	private void log(String msg, int logOption)
	{
		if ( _logger != null )
			_logger.log(msg, logOption);
	}


}
