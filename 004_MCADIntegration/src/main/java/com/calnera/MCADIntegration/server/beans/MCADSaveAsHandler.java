/*
 * Handles the Save As command on the server. After the command's JPO has run, postProcessResult
 * checks the global configuration and, when server-side renaming is enabled, renames the files of
 * objects and instances whose names changed. When EBOM synchronization on design creation is
 * enabled, it then invokes the configured EBOM JPO for the saved object. Renaming reads the
 * objectRenameDetails and instanceRenameDetails vectors from the jpoExecutionResult table, fetches
 * attribute data for all listed objects in one batch select, and picks an assembly or plain rename
 * for each object. createArgumentForJPO packs session data and configuration objects into the
 * arguments for the command's JPO.
 */
package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.apps.domain.util.FrameworkUtil;

import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.File;
import matrix.db.FileItr;
import matrix.db.FileList;
import matrix.db.JPO;
import matrix.util.StringList;

public class MCADSaveAsHandler extends IEFBrowserCommandHandler{

    /**
     * Passes false as the last superclass argument and sets the command name to SaveAs. The page
     * title comes from the server resource bundle, with HTML spaces, under the Save As title key.
     */
    public MCADSaveAsHandler(Context context,Hashtable hashtable,MCADIntegrationSessionData sessionData,String myServerName) throws Exception
    {
        super(context,hashtable,sessionData,myServerName,false);        
        _commandName="SaveAs";
        _pageHeader =_serverResourceBundle.getStringWithHtmlSpaces("mcadIntegration.Server.Title.SaveAs");
    }
      /**
       * Renaming runs before the EBOM step, so an exception escaping renameFiles skips EBOM
       * synchronization and goes to the catch below. objectData must hold the JPO result table
       * under jpoExecutionResult and the saved object id under busId.
       */
      public void postProcessResult(Context context,Hashtable data, Hashtable objectData )  throws MCADException
    {
        try
        {
            _logger.log("[MCADSaveAsHandler.postProcessResult]..",MCADLogger.GENERAL);
            if(_globalConfig.isFileRenameOnServerSide())
            { 
                Hashtable table = (Hashtable)objectData.get("jpoExecutionResult");
                // This directory is handed to every rename call below as its working directory.
                String sTempDir = getDirectoryForFileOperations();
                renameFiles(context, table, sTempDir);             
            }
            else
            {
                 _logger.log("[MCADSaveAsHandler.postProcessResult] Skipping changing File name from Renamed Objects- server is set up in this mode.",MCADLogger.DEBUG);
            }
            if (_globalConfig.isEBOMSynchOnDesignCreation())
            {                                     
                // busId may be missing or hold the text null; handleEBOMSynchOnSaveAs skips both
                // cases.
                String busId = (String)objectData.get("busId");
                handleEBOMSynchOnSaveAs(context, data, busId);
            }

        }
        catch(Exception e)
        {
            // The failure is printed to standard output and then handed to
            // MCADServerException.createException, with the original exception as cause.
            System.out.println("[MCADSaveAsHandler.postProcessResult] : Caught Exception ...."+e.getMessage());
            MCADServerException.createException(e.getMessage(), e);
        }
        finally
        {
            // Runs on success and on failure alike, so temporary directory state from one Save As
            // does not carry into the next call.
            if(null != _tempDirectory)
            	_tempDirectory.clear();
        }
    }
	/**
	 * Renames files for each object whose name changed, then for each renamed instance. Any
	 * exception, including one raised per object, stops the renaming and is rethrown as an MCAD
	 * exception, so the Save As fails.
	 */
	private void renameFiles(Context context,
			Hashtable hSaveAs, String sTempDir) throws Exception {
		try {
			// Each entry: objectId|oldName|newName
			Vector vSaveAsObjDetails = (Vector)hSaveAs.get("objectRenameDetails");
            // Either vector may be absent, and a null vector skips its whole pass. hSaveAs itself
            // must not be null.
            Vector vSaveAsInstDetails = (Vector)hSaveAs.get("instanceRenameDetails");
            if (vSaveAsObjDetails != null)
            {
                // The first pass collects only the object ids, skipping empty ones, so all
                // attribute data can be fetched in a single batch select below. An entry with an
                // empty id still reaches the second pass.
                StringList slOidsList = new StringList();
                for (int i = 0; i < vSaveAsObjDetails.size(); i++)
                {
                    String sEachVal = (String)vSaveAsObjDetails.elementAt(i);
                    StringList slAllTokens = FrameworkUtil.split(sEachVal,"|");
                    String objectId = (String)slAllTokens.get(0);
                    if (objectId != null && !"".equals(objectId))
                        slOidsList.addElement(objectId);
                }
                // The Title attribute name is resolved here but not selected; it is only written
                // later, in the title update.
                StringList objectSelects = new StringList(5);
                String strIsVersionAttribute = MCADMxUtil.getActualNameForAEFData(context,"attribute_IsVersionObject");
                String strInstanceAttribute = MCADMxUtil.getActualNameForAEFData(context,"attribute_MCADInteg-Instances");
                String strCADTypeAttribute = MCADMxUtil.getActualNameForAEFData(context,"attribute_CADType");
                String strTitleAttribute = MCADMxUtil.getActualNameForAEFData(context,"attribute_Title");
                String slIsVersionAttribute = "attribute["+strIsVersionAttribute+"]";
                String slInstanceAttribute = "attribute["+strInstanceAttribute+"]";
                String slCADTypeAttribute = "attribute["+strCADTypeAttribute+"]";
                objectSelects.addElement(slIsVersionAttribute);
                objectSelects.addElement(slInstanceAttribute);
                objectSelects.addElement(slCADTypeAttribute);
                objectSelects.addElement("id");
                objectSelects.addElement("type");

                String[] strArrObjectIds = new String[slOidsList.size()];
                slOidsList.toArray(strArrObjectIds);
                // The result has rows for the requested ids. Rows are matched to entries by their
                // id select, not by position.
                BusinessObjectWithSelectList busObjWithSelectList =  BusinessObject.getSelectBusinessObjectData(context,strArrObjectIds,objectSelects);
                // Collects the ids whose Title must be rebuilt from their file names once all
                // renames are done.
                StringList slIdsToSetTitle = new StringList();
                for (int i = 0; i < vSaveAsObjDetails.size(); i++)
                {
                    String sEachVal = (String)vSaveAsObjDetails.elementAt(i);
                    _logger.log("sEachVal.."+sEachVal,MCADLogger.DEBUG);
                    StringList slAllTokens = FrameworkUtil.split(sEachVal,"|");
                    _logger.log("slAllTokens.."+slAllTokens,MCADLogger.DEBUG);
                    // Entries are expected to hold three tokens; fewer than three makes get(1) or
                    // get(2) throw, which the outer catch rethrows, so renaming stops for the rest
                    // of the list.
                    if (slAllTokens.size() > 0)
                    {
                        String strObjectId = (String)slAllTokens.get(0);
                        String strOldName = (String)slAllTokens.get(1);
                        String strNewName = (String)slAllTokens.get(2);
                        // Entries whose name did not change are skipped entirely, so they get
                        // neither a file rename nor a title update.
                        if (!strOldName.equals(strNewName))
                        {
                            _logger.log("[MCADSaveAsHandler.postProcessResult]oldName "+strOldName, MCADLogger.DEBUG);
                            _logger.log("[MCADSaveAsHandler.postProcessResult]newName "+strNewName, MCADLogger.DEBUG);
                            boolean bAssembly = false;
                            try
                            {
                                // Scans the batch result in order for this entry's row. If no row
                                // matches, bAssembly stays false and the plain rename is used.
                                for(int j = 0 ; j < busObjWithSelectList.size() ; j++)
                                {
                                    BusinessObjectWithSelect busObjWithSelect = (BusinessObjectWithSelect)busObjWithSelectList.elementAt(j);
                                    if(busObjWithSelect.getSelectData("id").equals(strObjectId))
                                    {
                                        Object obj = null;
                                        // Objects carrying instance data get their files renamed as an assembly
                                        String sPrevVal = busObjWithSelect.getSelectData(slInstanceAttribute);
                                        if(sPrevVal != null && sPrevVal.trim().length() > 0)
                                            bAssembly = true;
                                        else
                                            bAssembly = false;
                                        break;
                                    }
                                }
                                BusinessObject object = new BusinessObject(strObjectId);
                                // Assembly objects go through doFileRename with the assembly flag
                                // set and no file list; the others go through renameFiles. Both
                                // calls receive the new name before the old name.
                                if(bAssembly)
                                    _util.doFileRename(context,object,null,null,true,strNewName,strOldName,sTempDir,_globalConfig);
                                else
                                    _util.renameFiles(context,object,strNewName,strOldName,sTempDir,_globalConfig);
                                // A Title update is queued only when CDM is installed and the
                                // configuration keeps object and file names the same.
                                if (_util.isCDMInstalled(context))
                                {
                                    if (!_globalConfig.isObjectAndFileNameDifferent())
                                    {
                                        slIdsToSetTitle.addElement(strObjectId);
                                    }
                                }
                            }
                            catch(Exception ex)
                            {
                                MCADServerException.createException(ex.getMessage(),ex);
                            }
                        }
                    }
                }
                _logger.log("[MCADSaveAsHandler.postProcessResult]slIdsToSetTitle-->"+slIdsToSetTitle,MCADLogger.DEBUG);
                // Title updates run only after every object rename has finished, so the file names
                // read back are the renamed ones.
                if (slIdsToSetTitle != null && slIdsToSetTitle.size() > 0)
                {
                    for (int i = 0; i < slIdsToSetTitle.size(); i++)
                    {
                        String sEachVal = (String)slIdsToSetTitle.get(i);
                        for(int j = 0 ; j < busObjWithSelectList.size() ; j++)
                        {
                            BusinessObjectWithSelect busObjWithSelect = (BusinessObjectWithSelect)busObjWithSelectList.elementAt(j);
                            String busId = busObjWithSelect.getSelectData("id");
                            if(!busId.equals(sEachVal))
                                continue;
                            String strIsVersion = busObjWithSelect.getSelectData(slIsVersionAttribute);
                            // Boolean.valueOf yields true only for the text true in any case, so a
                            // missing or other value leaves the Title untouched. Only version
                            // objects are retitled.
                            if(Boolean.valueOf(strIsVersion).booleanValue())
                            {
                                String strObjType = busObjWithSelect.getSelectData("type");
                                String strCADType = busObjWithSelect.getSelectData(slCADTypeAttribute);
                                // Files are read only in the format configured for this type and
                                // CAD type. If the object has no files in that format, it is
                                // closed and its Title stays as it was.
                                String strOutputFormat = _globalConfig.getFormatsForType(strObjType, strCADType);
                                BusinessObject bObj = new BusinessObject(busId);
                                bObj.open(context);
                                FileList fl = bObj.getFiles(context, strOutputFormat);
                                if (fl == null || fl.size() <= 0)
                                {
                                    bObj.close(context);
                                    // This break leaves the row scan and moves on to the next
                                    // queued id.
                                    break;
                                }
                                // Title is the ';'-separated list of the file names
                                String strTitle = "";
                                for (FileItr strTitle1 = new FileItr(fl); strTitle1.next();)
                                {
                                    String strFileName = ((File)strTitle1.obj()).getName();
                                    // The separator goes before every name except the first. Files
                                    // a.prt and b.prt give a.prt;b.prt, and a single file gives
                                    // just its name.
                                    if(!"".equals(strTitle))
                                        strTitle += ";";
                                    strTitle += strFileName;
                                }

                                _util.setAttributeOnBusObject(context,bObj,strTitleAttribute,strTitle);
                                _logger.log("[MCADRenameHandler.setTitle] Setting Title to "+strTitle,MCADLogger.DEBUG);
                                bObj.close(context);
                            }
                            // The scan stops at the first matching row, whether or not that row
                            // was retitled.
                            break;
                        }

                    }

                }
            }
            // Instance renames run after all object renames and title updates have finished.
            if(vSaveAsInstDetails != null)
            {
                for (int i = 0; i < vSaveAsInstDetails.size(); i++)
                {
                    try
                    {
                        String sEach = (String)vSaveAsInstDetails.elementAt(i);
                        _logger.log("[MCADSaveAsHandler.postProcessResult]Renaming instance files for "+sEach, MCADLogger.DEBUG);
                        // Each entry is objectId|details; the text after the first '|' holds the
                        // instance entries. An entry without '|' throws here, the remaining
                        // entries are skipped and the outer catch rethrows the failure.
                        String sSaveAsObjId = sEach.substring(0,sEach.indexOf("|"));
                        String sSaveAsinstanceRenameDetails = sEach.substring(sEach.indexOf("|")+1,sEach.length());
                        
                        // All instance entries for this object are renamed against the same
                        // business object.
                        BusinessObject hwBO = new BusinessObject(sSaveAsObjId);
                        if(sSaveAsinstanceRenameDetails!=null)
                        {
                            // '@'-separated entries, each: oldName|newName|fileNames (';'-separated)
                            StringTokenizer sTokens = new StringTokenizer(sSaveAsinstanceRenameDetails,"@");
                            while(sTokens.hasMoreElements())
                            {
                                String sOldInstanceName="";
                                String sNewInstanceName="";
                                String sFileNames="";
                                // StringTokenizer treats adjacent '|' characters as one delimiter,
                                // so an empty field shifts later fields left. For example,
                                // A||x.prt gives old name A, new name x.prt and no file names.
                                // Fields that are missing stay empty strings.
                                StringTokenizer stInstanceDetails = new StringTokenizer((String)sTokens.nextElement(),"|");
                                if(stInstanceDetails.hasMoreElements())
                                    sOldInstanceName = (String)stInstanceDetails.nextElement();
                                if(stInstanceDetails.hasMoreElements())
                                    sNewInstanceName = (String)stInstanceDetails.nextElement();
                                if(stInstanceDetails.hasMoreElements())
                                    sFileNames = (String)stInstanceDetails.nextElement();
                                Vector vFileNames = new Vector();
                                if(sFileNames != null)
                                {
                                    // An empty file-name field leaves vFileNames empty.
                                    StringTokenizer sFileNameTokens = new StringTokenizer(sFileNames,";");
                                    while(sFileNameTokens.hasMoreElements())
                                        vFileNames.addElement((String)sFileNameTokens.nextElement());
                                }
                                // Instance renames pass the file list with the assembly flag
                                // false, the reverse of the assembly object case above.
                                _util.doFileRename(context, hwBO,null, vFileNames,false,sNewInstanceName,sOldInstanceName,sTempDir,_globalConfig);
                            }
                        }
                    }
                    catch(Exception ex)
                    {
                        MCADServerException.createException(ex.getMessage(),ex);
                    }
                }
            }
		} catch (Exception e) {
			MCADServerException.createException(e.getMessage(), e);
		}
		}
    /**
     * Runs the EBOM synchronization JPO for one object and does nothing when the id is null,
     * empty, or the text null in any case. The JPO program name comes from the global
     * configuration. The object id is passed as the method argument. The configuration, language
     * and operation id taken from data go in the packed argument map.
     */
    private void handleEBOMSynchOnSaveAs(Context context, Hashtable data, String strObjectId) throws MCADException
    {
        try
        {
            Hashtable returnData ;
            returnData = null;
            if (strObjectId != null && !"".equals(strObjectId) && !"null".equalsIgnoreCase(strObjectId))
            {
                String operationUID = (String)data.get("OperationUID");
                String jpoToInvoke = _globalConfig.getEBOMProxyJPOName();
                String methodName = "createEBOMSynchronization";
                String as[] = { strObjectId };
                Hashtable argMap = new Hashtable(4);
                
                argMap.put("GCOObject", _globalConfig);
                argMap.put("LanguageName", _serverResourceBundle.getLanguageName());
                argMap.put("OperationUID", operationUID);
                String args[] = JPO.packArgs(argMap);
                _logger.log("[MCADSaveAsHandler.handleEBOMSynchOnSaveAs]INVOKING JPO.."+jpoToInvoke, MCADLogger.DEBUG);           
                returnData = (Hashtable)_util.executeJPO(context, jpoToInvoke, args, methodName, as, Hashtable.class);
                // A status of false, in any case, is reported with the JPO's own message; any
                // other status counts as success. A null result or a missing status throws a
                // NullPointerException, which the catch below handles.
                if (((String) returnData.get("jpoExecutionStatus")).equalsIgnoreCase("false")) {
                    MCADServerException.createException((String)returnData.get("jpoStatusMessage"), null);
                }
                _logger.log("[MCADSaveAsHandler.handleEBOMSynchOnSaveAs]JPO Invoked successfully: "+returnData, MCADLogger.DEBUG);
            }
        }
        catch (Exception e)
        {
            // Exceptions that reach this catch are logged as errors, then passed on with their
            // message and cause.
            _logger.logError("[MCADSaveAsHandler.handleEBOMSynchOnSaveAs]Error: " + e.getMessage());
            MCADServerException.createException(e.getMessage(), e);
        }
    }
	/**
	 * Builds the packed arguments for the command's JPO from the inherited JPOArgsTable. It adds
	 * the vertical view program and the busIDList table from the session, both configuration
	 * objects, the language and the operation id. Only the first two strings of the packed result
	 * are returned.
	 */
	protected  String[] createArgumentForJPO() throws MCADException
	{
		String[] packedArgs = new String[2];
		try
		{
			String verticalViewProgram = (String)_integSessionData.getSessionObjectByKey("verticalViewProgram");
			Hashtable busIdToTnrMap = (Hashtable)_integSessionData.getSessionObjectByKey("busIDList");
			// The session busIDList table is passed under the key extendedtable.
			JPOArgsTable.put("extendedtable",busIdToTnrMap);
			JPOArgsTable.put("verticalViewProgram",verticalViewProgram);
			JPOArgsTable.put("GCOObject", _globalConfig);
			JPOArgsTable.put("LCOObject", _localConfig);
			JPOArgsTable.put("LanguageName", _serverResourceBundle.getLanguageName());
			JPOArgsTable.put("OperationUID", _operationUID);			
			String[] tempPack = JPO.packArgs(JPOArgsTable);
			packedArgs[0] = tempPack[0];
			packedArgs[1] = tempPack[1];
		}
		catch(Exception ex)
		{
			_logger.logError("[createArgumentForJPO] Exception...");
			MCADServerException.createException(ex.getMessage(), ex);
		}
		return packedArgs;
	}
}
