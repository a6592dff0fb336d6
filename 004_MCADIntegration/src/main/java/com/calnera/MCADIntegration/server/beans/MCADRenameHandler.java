/*
 * Renames a CAD business object in two phases: preProcessCommand prepares the arguments, and
 * postProcessResult renames files and sets titles once a results table is available.
 * preProcessCommand reads newName, busId, isAutoName and seriesName from JPOArgsTable and may
 * replace newName with a generated number. It reports any referenced object that is locked, and
 * may extend the name with the old title's extension and check that title against the object's
 * folders. It then writes newName, and sometimes oldName and oldTitle, back into JPOArgsTable.
 * postProcessResult parses jpoExecutionResult to rename checked-in files, can hand the work to a
 * batch processor program, and sets the Title attribute on every id in ObjectIDList.
 */
package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.utils.DECCustomVector;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADNameValidationUtil;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.apps.domain.util.MapList;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectList;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.File;
import matrix.db.FileItr;
import matrix.db.FileList;
import matrix.db.JPO;
import matrix.util.StringList;

/**
 * Relies on inherited state (_util, _globalConfig, JPOArgsTable, _logger, _serverResourceBundle,
 * _tempDirectory) that both phases share.
 */
public class MCADRenameHandler extends IEFBrowserCommandHandler  {
	
	/**
	 * Actual attribute names are resolved from symbolic names in the constructor; they stay empty
	 * strings until then.
	 */
	private String attrCADType = "";
	private String attrTitle = "";
	protected MCADServerGeneralUtil serverGeneralUtil = null;
	private MCADFolderUtil folderUtil = null;
	private MCADReferencesComputationHandler referencesComputationHandler = null;
	
	public MCADRenameHandler(Context context, Hashtable inputArgsTable, MCADIntegrationSessionData sessionData, String intentName, Boolean ownerType) throws Exception {
		super(context, inputArgsTable, sessionData, intentName, ownerType);
		
		_commandName = "Rename";
		_pageHeader = _serverResourceBundle.getStringWithHtmlSpaces("mcadIntegration.Server.Heading.Rename");
		attrCADType = MCADMxUtil.getActualNameForAEFData(context, "attribute_CADType");
		attrTitle = MCADMxUtil.getActualNameForAEFData(context, "attribute_Title");
		serverGeneralUtil = new MCADServerGeneralUtil(context, sessionData, intentName);
		folderUtil = new MCADFolderUtil(context, _serverResourceBundle, _iefCache);
		// Only preProcessCommand uses this handler, to list the objects referenced by the one
		// being renamed.
		referencesComputationHandler = new MCADReferencesComputationHandler(context, null, sessionData, intentName, null); 
	}

	protected void preProcessCommand(Context context) throws MCADException {	
		try
        {
			// Each key must be present in JPOArgsTable, because toString on a missing entry throws
			// a NullPointerException, which the catch below passes to createException.
			String newName = JPOArgsTable.get("newName").toString();
			String busId = JPOArgsTable.get("busId").toString();
			String isAutoName = JPOArgsTable.get("isAutoName").toString();
			String seriesName = JPOArgsTable.get("seriesName").toString();
			
			BusinessObject bus = new BusinessObject(busId);
			bus.open(context);

			String busTypeFromDB = bus.getTypeName();
			BusinessObjectWithSelect selectedBusinessObject;


			// The CAD type decides instance-like handling, the file formats that are queried and
			// whether the title extension is carried over.
			String cadTypeFromDB = bus.getAttributeValues(context, attrCADType).getValue();
			
			//Get the Symbolic Type for this BusType and generate the auto name
			if(MCADUtil.getBoolean(isAutoName))
			{
				String sOriginator = busTypeFromDB;
				// The base type is turned into its symbolic name, which getAutoName passes to the
				// number generator as the type argument.
				sOriginator = _util.getBaseType(context, busTypeFromDB);
				sOriginator = MCADMxUtil.getSymbolicName(context, "type", sOriginator);
				newName = getAutoName(context, sOriginator, seriesName);
			}

			
			
			boolean isInstance = false;
			if (_globalConfig.isTypeOfClass(cadTypeFromDB, "TYPE_INSTANCE_LIKE"))
				isInstance = true;
		
			//Before renaming this busObject check BO is having children and has some of instance which is checked out
			MapList retRefList = (MapList)referencesComputationHandler.getReferenceDetails(context, busId, cadTypeFromDB, isInstance).get("referenceInfo");
			if (retRefList != null)
            {
				String busIdFromDB;
	        	Vector vBusIdList = new Vector();
	           	Iterator listIter = retRefList.iterator();
	           	Map map;
	         	String select_id = "id";
	         	String select_locker = "locker";
	         	String select_locked = "locked";
	         	String select_name   = "name";
	         	String select_type   = "type";
	         	
	           	// Ids are collected first so that a single batched select can fetch lock data for
	           	// every reference without opening each object.
	           	while (listIter.hasNext())
				{
					map = (Map) listIter.next();
					busIdFromDB = (String) map.get("busid");
					vBusIdList.addElement(busIdFromDB);
				}
				
				StringList slObjectSelects = new StringList();
				slObjectSelects.add(select_id);
				slObjectSelects.add(select_locker);
				slObjectSelects.add(select_locked);
				slObjectSelects.add(select_name);
				slObjectSelects.add(select_type);
				String sObjectIds[] = new String[vBusIdList.size()];
				vBusIdList.toArray(sObjectIds);
				BusinessObjectWithSelectList busSelList = BusinessObject.getSelectBusinessObjectData(context, sObjectIds, slObjectSelects); 
				
				// Each referenced object that is locked is reported through message IEF0292210364,
				// with its name, type and locker filled in.
				for(int i = 0; i < busSelList.size() ; i++)
				{   
					
					selectedBusinessObject =  (BusinessObjectWithSelect)busSelList.getElement(i);
					
					String sLocked   = selectedBusinessObject.getSelectData(select_locked);
					String sLocker   = selectedBusinessObject.getSelectData(select_locker); 
					String sKey      = selectedBusinessObject.getSelectData(select_name);
					String sBOType   = selectedBusinessObject.getSelectData(select_type);
					
					String sException = "";
					if (MCADUtil.getBoolean(sLocked))
					{
						Hashtable dataTable = new Hashtable();
						dataTable.put("NAME", sKey);
						dataTable.put("TYPE", sBOType);
						dataTable.put("LOCKERNAME", sLocker);
						MCADServerException.createManagedException("IEF0292210364",_serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0292210364", dataTable), null);
					}
				} //end for  

            }// End if retRefList If condition.	
			
			//get the title of the selected object
			if(_globalConfig.isObjectAndFileNameDifferent())
			{
				String oldTitle =  bus.getAttributeValues(context, attrTitle).getValue();
				String oldName = bus.getName();
				String busType = busTypeFromDB;
				boolean ismajorObject = _util.isMajorObject(context, busId);
				if(!ismajorObject)
				{
					// A minor object is mapped to its corresponding type, because formats are
					// looked up by that type.
					busType = _globalConfig.getCorrespondingType(busType);
				}
				String formats = _globalConfig.getFormatsForType(busType,cadTypeFromDB);
				String oids[] = new String[1];
				
				oids[0] = serverGeneralUtil.getValidObjctId(context, busId);
				_logger.log("[MCADRenameHandler.preProcessCommand] oids[0] " + oids[0], MCADLogger.DEBUG);
				// The select expression returns the names of all files checked into the formats
				// configured for this type.
				String selectFileNames = "format["+formats+"].file.name";
				_logger.log("[MCADRenameHandler.preProcessCommand] selectFileNames " + selectFileNames, MCADLogger.DEBUG);
				BusinessObjectWithSelectList bosList;
				StringList busSelects = new StringList();
				busSelects.add(selectFileNames);
				bosList = BusinessObjectWithSelect.getSelectBusinessObjectData(context, oids, busSelects);
				StringList fileList = new StringList();
				// Only one id is queried, so at most one element is returned and fileList ends up
				// holding its file names.
				for (int i =0 ;i < bosList.size() ;i++)
		         {   
					BusinessObjectWithSelect bosWithSelect = (BusinessObjectWithSelect)bosList.getElement(i);
					fileList = bosWithSelect.getSelectDataList(selectFileNames);
		         }
				
				if (!_globalConfig.isTypeOfClass(cadTypeFromDB, "TYPE_INSTANCE_LIKE"))
				{
					// The extension is added only when a checked-in file is named exactly like the
					// old title. For example, old title "bracket.prt" and newName "bolt" give
					// "bolt.prt", taken from the last dot onward.
					if(fileList != null && fileList.contains(oldTitle))
					{
						newName = newName+oldTitle.substring(oldTitle.lastIndexOf("."), oldTitle.length());
						_logger.log("[MCADRenameHandler.preProcessCommand] newName " + newName + " from oldTitle = " +oldTitle, MCADLogger.DEBUG);
						// Uniqueness is checked with the extended name, since that is what the
						// title will become.
						checkForObjectTitleUniqueness(context, newName, busId, busTypeFromDB);
					}
				}
				
				// oldName and oldTitle are stored only in this branch; the other branch leaves
				// them out of JPOArgsTable.
				JPOArgsTable.put("oldName", oldName);
				JPOArgsTable.put("oldTitle", oldTitle);
			}
        	// Written back so the later steps see the generated or extended name, not the one the
        	// client sent.
        	JPOArgsTable.put("newName", newName);
        	bus.close(context);
			
        }
        catch (Exception exception) 
		{
			_logger.logError("[MCADRenameHandler:preProcessCommand] Exception while preprocessing the command : "+exception.getMessage());
			_logger.printStackTrace(exception);
			
			MCADServerException.createException(exception.getMessage(), exception);
		}
	}
  
  	/**
  	 * Gathers the revision ids of the object, finds the folders they are assigned to, and reports
  	 * message IEF0292200637 for each folder that already holds a document of the same type with
  	 * this exact title.
  	 */
  	private void checkForObjectTitleUniqueness(Context context, String titleValue, String busId, String busTypeFromDB) throws Exception
  	{   		    		
  		
  		Vector idList=null;
  		// The flag is the negation of isMajorObject, so it is true for a minor object.
  		boolean isMajor = !_util.isMajorObject(context, busId);
  		idList = _util.getMajorObjectRevisionsIds(context, busId, isMajor);
  		
  		String[] sIdsAll = new String[idList.size()];
		idList.toArray(sIdsAll);
		
  		HashMap folderHash = folderUtil.getAssignedFolderID(context, sIdsAll);
  		
  		// A set collapses folders that several revisions share, so each folder is checked once;
  		// null or empty folder lists are skipped.
  		HashSet folders = new HashSet();
  		for(Iterator it =  folderHash.values().iterator(); it.hasNext();)
  		{
  			StringList folderIdL =  (StringList)it.next();
  			if(null != folderIdL && folderIdL.size()>0)
  				folders.addAll(folderIdL);
  		} 
  		// An object that is in no folder skips the check entirely.
  		if(!folders.isEmpty())
  		{
  			Vector typeVec = new Vector();
  			typeVec.add(busTypeFromDB);
  			
	  		// this HashMap maps FolderID and DECCustomVector List of Title of Documents in this folder
			// of that particular BusType 
  	  		Map folderAndDocumentsTitleMap = folderUtil.getFolderAndDocumentsTitleMap(context, folders, typeVec);
  	  		
  	  		Set folderSet = folderAndDocumentsTitleMap.keySet();
  			Iterator folderSetIterator = folderSet.iterator();
  			String strFolderId = "";
  			while (folderSetIterator.hasNext())
  			{
  				strFolderId = (String) folderSetIterator.next();
  				
  				DECCustomVector docTitleList = (DECCustomVector)folderAndDocumentsTitleMap.get(strFolderId);
  				if (null != docTitleList)
  	  			{
	  				// The match is exact; only the folder's name is needed for the message, so the
	  				// folder is opened and closed right away.
	  				if (docTitleList.contains(titleValue)) {
	  					BusinessObject folderObj = new BusinessObject(strFolderId);
						folderObj.open(context);	
						String folderName = folderObj.getName();
						folderObj.close(context);	
	  					
						Hashtable dataTable = new Hashtable();
						dataTable.put("TITLE", titleValue);
						dataTable.put("FOLDERNAME", folderName);
						MCADServerException.createManagedException("IEF0292200637",_serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0292200637", dataTable), null);	
	  				}
  	  			}
  			}
  		}
  	}
  	
	public void postProcessResult(Context context, Hashtable requestArgs, Hashtable resultArgs) throws MCADException 
	{
		try
        {
			_logger.log("[MCADRenameHandler.postProcessResult]..Start", MCADLogger.GENERAL);
			
			String newName                       = (String)resultArgs.get("newName");
			
			String oldfamilyName = (String)resultArgs.get("oldfamilyName");
			String oldfamilyTitle = (String)resultArgs.get("oldfamilyTitle");
			
			_logger.log("[MCADRenameHandler.postProcessResult] newName = "+newName, MCADLogger.GENERAL);
			
			// These are the objects whose Title is set at the end; the list must not be null,
			// because size() is called on it without a check.
			List objectIdList 					= (List)resultArgs.get("ObjectIDList");
			
			String instanceName = (String)requestArgs.get("instanceName");
			
			// first perform renaming of files
			boolean isInstance = false;
			// A non-empty instanceName in the request marks a family-instance rename, which
			// changes both file renaming and title building.
			if(instanceName != null && instanceName.length() > 0)
				isInstance = true;
			
			if(_globalConfig.isFileRenameOnServerSide())
			{
				String resultString = (String)resultArgs.get("jpoExecutionResult");
				
				// jpoExecutionResult holds old file names before the first IEF_SEPERATOR_TWO.
				// After it come pairs of objectId, IEF_SEPERATOR_ONE and oldFileName, each pair
				// separated by IEF_SEPERATOR_TWO.
				String oldFileNames = resultString.substring(0,resultString.indexOf(MCADAppletServletProtocol.IEF_SEPERATOR_TWO));
				
				String objectIdWithOldFileNameString = resultString.substring(resultString.indexOf(MCADAppletServletProtocol.IEF_SEPERATOR_TWO)+1 , resultString.length());

				// One directory is used for every file in this loop; the finally block clears
				// _tempDirectory afterwards.
				String directory = getDirectoryForFileOperations();
				StringTokenizer stringTokenizer = new StringTokenizer(objectIdWithOldFileNameString, MCADAppletServletProtocol.IEF_SEPERATOR_TWO);
				while( stringTokenizer.hasMoreElements() )
				{
					String objectIdWithOldFileNamePair = (String)stringTokenizer.nextElement();
					String objectId = objectIdWithOldFileNamePair.substring(0,objectIdWithOldFileNamePair.indexOf(MCADAppletServletProtocol.IEF_SEPERATOR_ONE));
					String oldFileName             = objectIdWithOldFileNamePair.substring(objectIdWithOldFileNamePair.indexOf(MCADAppletServletProtocol.IEF_SEPERATOR_ONE)+1);
			
					BusinessObject bo = new BusinessObject(objectId);
					bo.open(context);
					
					String type = _util.getCADTypeForBO(context, bo);
					
					// Derived outputs are renamed to the object's own current name; other objects
					// are renamed to newName.
					if (_globalConfig.isTypeOfClass(type, "TYPE_DERIVEDOUTPUT_LIKE"))
					{
						_logger.log("[MCADRenameHandler.postProcessResult] Renaming files from oldName "+oldFileName+" to newName"+bo.getName(),MCADLogger.DEBUG);
						_util.renameFiles(context,bo, bo.getName(), oldFileName, directory, _globalConfig);
					}
					else
					{
						if (isInstance)
						{
							Vector oldFamilyFileNames = new Vector();

							// For an instance, every semicolon-separated old family file name goes
							// to doFileRename together with newName and instanceName.
							StringTokenizer st = new StringTokenizer(oldFileNames, ";");
				   
				    	    while( st.hasMoreElements() )
				    	    {
				    	    	String oldFamilyFilesName         = (String)st.nextElement();
				    	    	oldFamilyFileNames.addElement(oldFamilyFilesName);
				    	    }
				    	    _util.doFileRename(context, bo, null, oldFamilyFileNames, false, newName, instanceName, directory, _globalConfig);
						}
						else
						{
							_logger.log("[MCADRenameHandler.postProcessResult] Renaming files from oldName "+oldFileName+" to newName"+newName,MCADLogger.DEBUG);
							_util.renameFiles(context,bo, newName, oldFileName, directory, _globalConfig);
						}
					}
					bo.close(context);
				}
			}
			else
				_logger.log("[MCADRenameHandler.postProcessResult] Skipping changing File name from Renamed Objects- server is set up in this mode.",MCADLogger.DEBUG);
		
			// The batch processor receives resultArgs, so busId, priority and selectedList are
			// read from the results table, not from the request.
			if(_globalConfig.isBatchProcessorForRenameEnabled())
			{
				performBatchProcessRename(context, resultArgs);
			}

			int iBOListSize = objectIdList.size();
			
			
			// Each object is opened around setTitle, which opens and closes it again. The update
			// stamp is changed only when rename is configured as a modification event.
			for(int k=0 ; k < iBOListSize; k++)
			{
				String bossObjectID = (String)objectIdList.get(k);
				
				BusinessObject bo = new BusinessObject(bossObjectID);
				
				bo.open(context);
				// set the title
				setTitle(context, bo, newName, isInstance, oldfamilyName, oldfamilyTitle);
				//Modify if the setting enabled
				if (_globalConfig.isModificationEvent("rename"))
					_util.modifyUpdateStamp(context,bossObjectID);
				bo.close(context);
			}
			
        }
        catch (Exception exception) 
		{
			// This path prints to standard output rather than the logger, then rewraps the
			// exception with its message.
			System.out.println("[MCADRenameHandler.postProcessResult] : Caught Exception ...."+exception.getMessage());
			MCADServerException.createException(exception.getMessage(), exception);
        }
		finally
		{
			// clear the list
			_tempDirectory.clear();
		}
		
	}
	
	
	/**
	 * Packs the rename data and runs doBatchprocessorRelatedOperations of the
	 * DSC_BatchProcessorOperations program through _util.executeJPO.
	 */
	protected void performBatchProcessRename(Context context,Hashtable requestArgs) throws MCADException
    {

		String newName                       = (String)requestArgs.get("newName");
		String busID = (String)requestArgs.get("busId");
		String priority = (String)requestArgs.get("priority");
		BusinessObjectList selectedNode = (BusinessObjectList)requestArgs.get("selectedList");
		String[] strArgs = createArgumentForBatchProcessorJPO(busID,  newName, integrationName, selectedNode, priority );
		_util.executeJPO(context, "DSC_BatchProcessorOperations", "doBatchprocessorRelatedOperations", strArgs);
	}
	/**
	 * Packs the configuration object, language, ids, name, integration name, selection and
	 * priority with JPO.packArgs, and returns the first two packed strings. If packing fails, the
	 * returned entries stay null after createException is called.
	 */
	protected String[] createArgumentForBatchProcessorJPO(String busId, String newName, String integName, BusinessObjectList selectedList, String priority) throws MCADException

    {
		String[] strArgs = new String[2];
		try	
		{
			Hashtable argData = new Hashtable();
			argData.put("GCOObject", _globalConfig);
			argData.put("LanguageName", _serverResourceBundle.getLanguageName());    	
			argData.put("busId", busId);
			argData.put("newName", newName);
			argData.put("IntegrationName", integName);
			argData.put("selectedList", selectedList);
			argData.put("priority", priority);
			String[] dataPacked = JPO.packArgs(argData);
			strArgs[0] = dataPacked[0];
			strArgs[1] = dataPacked[1];

		}
		catch(Exception exception)
		{	
			_logger.logError("[createArgumentForJPO] Exception...");
			MCADServerException.createException(exception.getMessage(), exception);
		}
		return strArgs;
    }

	/**
	 * Builds the new Title in one of two ways, depending on whether object and file names are
	 * configured to differ, then checks it and writes it to the object.
	 */
	private void setTitle(Context context, BusinessObject renamedObject, String newName, boolean isInstance, String oldfamilyName, String oldfamilyTitle) throws Exception
	{
		renamedObject.open(context);	
	
		String titleValue = "";
		
		// The old title is read before anything changes; its extension, or its instance part, is
		// reused below.
		String oldTitle = _util.getAttributeForBO(context,renamedObject,attrTitle);
		//if only object name is to be changed and not the file names
		if(!_globalConfig.isObjectAndFileNameDifferent())
		{
			String type = renamedObject.getTypeName();
		
			boolean ismajorObject = _util.isMajorObject(context, renamedObject.getObjectId());
		
			String busType = "";
		
			if(ismajorObject)
				busType = type;
			else
				busType = _util.getCorrespondingType(context,type);
		
			if(!ismajorObject)
			{
				String cadTypeForBo = _util.getAttributeForBO(context,renamedObject,attrCADType);
			
				String formats = _globalConfig.getFormatsForType(busType,cadTypeForBo);			
		
            	FileList fileList = renamedObject.getFiles(context,formats);
            	if(fileList != null && fileList.size() > 0)
            	{   
            		//BO has one or more files under some of its format, print all of them with semicolon seperated.
    				FileItr fileItr = new FileItr(fileList);
    				while(fileItr.next()){
    					String repFileName = ((File)fileItr.obj()).getName();
    						
    					if(!"".equals(titleValue)){
    						titleValue += ";";	
    						}
    					titleValue += repFileName;
    				}
            	}
            	else
            	{
        			// BO is minor, and has no file at all, 
        			// so check whether this BO is its Active Version or Not.
        			// If yes print title value as name of the BO
        			// else print nothing
        			String activeVersion = _util.getActiveVersionObjectFromMinor(context, renamedObject.getObjectId());
        			// A minor object with no files gets its name as title only when it is the
        			// active version; otherwise the title stays empty.
        			if(renamedObject.getObjectId().equals(activeVersion))
        				titleValue = renamedObject.getName();
            	}
			}
			else
			{	
				titleValue = renamedObject.getName();		
			}
		
			String fileExtension = "";
		
			// keep the file extension of the old title
			if(oldTitle.lastIndexOf('.') > 0)			
				fileExtension = oldTitle.substring(oldTitle.lastIndexOf('.'), oldTitle.length());		
				if(!titleValue.endsWith(fileExtension))
					titleValue += fileExtension;
		
		}
		else //if both the object name and file name needs to be renamed
		{
			//here since we have newName to be already set on the file name, so we don't add file extension
			titleValue = newName;
			_logger.logDebug("DEC-[MCADRenameHandler.setTitle] titleValue : " + titleValue);
			_logger.logDebug("DEC-[MCADRenameHandler.setTitle] value of family name from renamedObject.getName : " +
					renamedObject.getName());
			_logger.logDebug("DEC-[MCADRenameHandler.setTitle] sOldtitle = " +oldTitle);
			String type = _util.getCADTypeForBO(context,renamedObject);
			if (_globalConfig.isTypeOfClass(type, "TYPE_INSTANCE_LIKE"))
			{
				_logger.logDebug("DEC-[MCADRenameHandler.setTitle] Object is of Instance Type");
				// keep the individual instance part of the old title and combine it with the family title
				String oldtitleOfInstance = oldTitle;
				String familyTitle = null;
				
				// Strips the last extension from the new name, so "bolt.prt" gives "bolt", while
				// "bolt." and "bolt" stay unchanged.
				if(!newName.endsWith(".") && newName.contains(".")) {
					familyTitle = newName.substring(0, newName.lastIndexOf("."));
				}
				else {
					familyTitle = newName;
				}
				
				String individualInstanceTitle = "";
				
				String newFamilyTitle = "";
				
				// Uses the new family title when the old title contains it but does not start with
				// it, falls back to oldfamilyTitle when that is contained, and otherwise leaves it
				// empty.
				if(oldtitleOfInstance.contains(familyTitle) && !oldtitleOfInstance.startsWith(familyTitle))
				{
					newFamilyTitle = familyTitle;
				}
				else if(oldtitleOfInstance.contains(oldfamilyTitle))
					newFamilyTitle = oldfamilyTitle;
				
				
				_logger.logDebug("DEC-[MCADRenameHandler.setTitle] familyTitle : " + newFamilyTitle);
				// Element 1 of the returned list is taken as the instance-specific part of the old
				// title.
				individualInstanceTitle = (String) serverGeneralUtil.getIndivisualInstanceName("", oldtitleOfInstance, "", newFamilyTitle).get(1);
				
				_logger.logDebug("DEC-[MCADRenameHandler.setTitle] invidualInstanceTitle : " + individualInstanceTitle);
				
				// A family-instance rename pairs the chosen family title with the new family
				// title; any other instance keeps its own part and takes the new family title.
				if(isInstance)
					// should be the case of family Instance
					titleValue = MCADUtil.getDisplayNameForInstance(newFamilyTitle, familyTitle);
				else
					titleValue = MCADUtil.getDisplayNameForInstance(familyTitle, individualInstanceTitle);
			}
			else
			{
				_logger.logDebug("DEC-[MCADRenameHandler.setTitle] Object is not of Instance Type");
			}
		}
		//Verify for Special Character Check before setting Title on object		    
	    	if(_globalConfig.getNonSupportedCharacters()==null || _globalConfig.getNonSupportedCharacters().equals("")){
	    		boolean isValid = MCADNameValidationUtil.isValidTitleForCADType(titleValue,_util.getCADTypeForBO(context,renamedObject),_globalConfig);
	    		if(!isValid)	{
	    			_logger.logDebug("DEC-[MCADRenameHandler.setTitle] titleValue = " +titleValue +" is NOT a valid Title");
	    			String exception = _serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0292300325");
	    			MCADServerException.createManagedException("IEF0292300325", exception, null);
	    		}	else{
	    			_logger.logDebug("DEC-[MCADRenameHandler.setTitle] titleValue = " +titleValue +" IS A valid Title");
	    		}
	    	}
		// The title is written even when it is empty, for example for a minor object with no files
		// that is not the active version.
		_util.setAttributeOnBusObject(context,renamedObject, attrTitle, titleValue);
		_logger.log("[MCADRenameHandler.setTitle] Setting Title to "+titleValue,MCADLogger.DEBUG);
		renamedObject.close(context);
	}
	
	
	/**
	 * Runs the eServicecommonNumberGenerator.tcl program through MQL with nine positional
	 * arguments and extracts the generated name from its pipe-separated reply.
	 */
	private String getAutoName(Context context,String typeOfIntent,String seriesName) throws MCADException
	{
		
		String auto = "";
		try
		{
			String[] args = new String[9];
			
			args[0] = "eServicecommonNumberGenerator.tcl";
			
			args[1] = typeOfIntent;
			args[2] = seriesName;
			args[3] = "";
			args[4] = "Null";
			args[5] = "";
			args[6] = "";
			args[7] = "";
			args[8] = "Yes";
			
			String strMQLCommand = "execute program $1 $2 $3 $4 $5 $6 $7 $8 $9";
			String result = _util.executeMQL(context, strMQLCommand, args);
			
			// A reply starting with "true|" loses those five characters. Any other reply is
			// reported using its text from the seventh character on.
			if(result.startsWith("true|")) {
				result = result.substring(5);
			}
			else{
				MCADServerException.createException( result.substring(6), null);
			}
			
			if( result.length() == 0 ) {
				MCADServerException.createException(_serverResourceBundle.getString("mcadIntegration.Server.Message.autonameGenerationFailed"), null);
			}
			
			// The first token "1" is reported as an object-creation error; otherwise the second
			// token is the name. For example, "0|A-0001" yields "A-0001".
			StringTokenizer st = new StringTokenizer(result, "|", false);
			if( st.nextToken().trim().equals("1") ) {
				Hashtable dataTable = new Hashtable();
				dataTable.put("BUSTYPE", typeOfIntent);
				MCADServerException.createException(_serverResourceBundle.getString("mcadIntegration.Server.Message.ObjectCreationError", dataTable), null);
			}
			auto = st.nextToken().trim();
		}
		catch(Exception e)
		{
			MCADServerException.createException(e.getMessage(), e);
		}
		return auto;
	}
	
}
