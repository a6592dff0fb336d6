package com.calnera.MCADIntegration.ui;

import com.calnera.MCADIntegration.utils.IEFNamedTable;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADUrlUtil;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * IEFCheckinPage class extends IEFTreeTable to represent the Checkin page functionality
 */
public class IEFCheckinPage extends IEFTreeTable implements Serializable
{
    public Hashtable cadTypeDependentDocTypesMapping = null;

    public String lebelNextName = null;
    public boolean showOnlyUnrecognizedNodes = false;
    public boolean isBulkLoadingCheckinEnabled = false;
    
    private  Hashtable targetRevWorkingsetRevErrorTable = new Hashtable();
    private  Hashtable finalizedTargetRevWorkingsetRevErrorTable = new Hashtable();
    public Vector conflictUUIDNodesList = new Vector();
    public Vector conflictUUIDNodesVector = new Vector();
    private boolean uuidConflictsResolved = false;
    private boolean uuidConflictResolutionOption = false;
    private Hashtable childNodesWithUUIDConflictForParent = null;
    protected boolean isResolveConflictUUIDEnabled = false;
    
    //Maps a dependent doc type to a table of original param -> default param object id
    public Hashtable dependentDocParamObjMapping = null;
    
    //Default original param per dependent doc type, used when a node has none of its own
    public Hashtable dependentDocsDefaultParamObjMapping = null;

    /*
     * Public Methods
     */

    /**
     * This method process actual SUBMIT page command
     * @param createVersion options key passed to getCheckinPageOptions
     */
    public String submitPage(String createVersion)
    {
        // The result is TRUE unless an exception is caught, in which case it becomes the localized
        // error message instead.
        String strReturnValue = TRUE;
        boolean isBatchOpearion = false;
        try{
            //Clearing the UUID Set for proper UI progress bar
            processedObjectIDsForProgressBar.clear();
            metaMaxCount = 0;
            fileMaxCount = 0;
            if(isObsoleteNodesSelected())
                MCADException.createException(uiObjectHelper.getString("mcadIntegration.Server.Message.ObsoleteNodesSelected"),null);

            Hashtable pageOptions = getCheckinPageOptions(createVersion);

            String sBGMode = (String)pageOptions.get("backgroundcheckin");

            // Only the exact lowercase string "true" turns on background mode. Any other value, or
            // a missing key, keeps the foreground activity indicator.
            if(sBGMode != null && sBGMode.equals("true"))
                isBatchOpearion = true;

            // In background mode the activity indicator is never started, so the end calls below
            // and in the catch are skipped under the same flag.
            if(!isBatchOpearion)
            	uiObjectHelper.uiObjectActivityStarted();

            // Both lists carry the same page options as attributes. Objects are then sorted into
            // one list or the other by their Selected value.
            IEFXmlNodeImpl uselectNodes = new IEFXmlNodeImpl(1);
            uselectNodes.setName("cadobjectlist");
            uselectNodes.setAttributes(pageOptions);

            IEFXmlNodeImpl selectNodes = new IEFXmlNodeImpl(1);
            selectNodes.setName("cadobjectlist");
            selectNodes.setAttributes(pageOptions);

            String strCreatVersionOption = (String)pageOptions.get("createversion");

            setSelectedNodes(uselectNodes,selectNodes,strCreatVersionOption);

            Vector vPageData = new Vector(4);
            vPageData.addElement(uselectNodes);
            vPageData.addElement(selectNodes);

            // The order is fixed: index 0 holds the unselected list and index 1 the selected list.
            selectedPageData = vPageData;
           	// This map is filled by setSelectedNodes just above, so this check must stay after
           	// that call.
           	if(childNodesWithUUIDConflictForParent!=null && childNodesWithUUIDConflictForParent.size()>0)
                showMsgForConflictUUIDChildsForParent();
            if(!isBatchOpearion)
            	uiObjectHelper.uiObjectActivityEnded();

            // The command handler is reached only when every validation above passed without an
            // exception.
            uiObjectHelper.callCommandHandler(integrationName,"checkinSelected","",false);

        } catch (Exception ex) {
        	// The activity is ended here as well, so the indicator does not stay active after a
        	// failure.
        	if(!isBatchOpearion)
        		uiObjectHelper.uiObjectActivityEnded();
            // Any exception, including the validation messages, reaches the UI through the return
            // value and not as a thrown exception.
            strReturnValue = MCADException.getErrorMessage(uiObjectHelper.getString("mcadIntegration.Client.Message.IEF0031200172"),ex);
            uiObjectHelper.printStackTrace(ex);
        }
        return strReturnValue;
    }

    /**
     * This method throws an exception if some child node(s) has UUID conflict for a parent node
     * @throws MCADException
     */
    private void showMsgForConflictUUIDChildsForParent() throws MCADException
    {
        StringBuffer sbErrorMsg = new StringBuffer();
        String parentInstNames = "";
        String childInstNames = "";
        Hashtable parentInstNode = null;
        String parentInstName = "";
        String childId = null;
        Hashtable paramsTable = null;
        Vector childIds = null;
        Enumeration e = childNodesWithUUIDConflictForParent.keys();
        while(e.hasMoreElements())
        {
            String parentInstId = (String) e.nextElement();
            parentInstNode = (Hashtable)((Hashtable) objectIDNodeDataTable.get(parentInstId)).get("Values");
            parentInstName = (String) parentInstNode.get("Name");
            childIds = (Vector) childNodesWithUUIDConflictForParent.get(parentInstId);
            // Parents whose conflicting-child list is empty are left out of the message.
            if(childIds == null || (childIds != null && childIds.size() != 0))
            {
                if(parentInstNames.length() > 0)
                    parentInstNames = parentInstNames + ", ";
                // Names are quoted and joined with ", ", for example 'A', 'B'.
                parentInstNames=parentInstNames + "'" + parentInstName + "'";

                for (int k = 0; k< childIds.size(); k++)
                {
                    childId = (String) childIds.elementAt(k);
                    Hashtable childInstNode = (Hashtable)((Hashtable) objectIDNodeDataTable.get(childId)).get("Values");
                    String childInstName = (String) childInstNode.get("Name");

                    if(childInstNames.length() > 0)
                        childInstNames = childInstNames + ", ";
                    childInstNames = childInstNames + "'" + childInstName + "'";
                }
            }
        }

        paramsTable = new Hashtable();
        paramsTable.put("PARENTOBJECTNAMES", parentInstNames);
        paramsTable.put("CHILDOBJECTNAMES", childInstNames);
        String sErrorMsg = uiObjectHelper.getString("mcadIntegration.Server.Message.SelectChildObjectsWithUUIDConflictForParentObject",paramsTable);
        sbErrorMsg.append(sErrorMsg);

        // This method always ends by reporting the error; it has no path that returns normally.
        MCADException.createException(sbErrorMsg.toString(),null);
    }

    /*
     * Protected Methods
     */

    /**
     * This method will return the default paraobjid for a particular deptype and original param
     * @param String doctype
     * @param String orgparam
     */
    protected String getDefaultParamObjID(String strDocType, String strOriginalParam) throws MCADException
    {
        String strParamID = null;
        
        // A missing original param, or "noObject" in any letter case, means no default and returns
        // null. In that case no mapping lookup takes place.
        if(null != strOriginalParam && !strOriginalParam.equalsIgnoreCase("noObject"))
        {
            //get the defalut paramid for this doctype & original param
            Hashtable originalParamsMapping = (Hashtable) dependentDocParamObjMapping.get(strDocType);
            
            // A doc type that has an original param but no mapping table is reported as an error.
            // It is not treated as a null result.
            if(originalParamsMapping != null)
            {
                // The result can still be null when the table has no entry for this original
                // param.
                strParamID = (String)originalParamsMapping.get(strOriginalParam);
            } else {
                MCADException.createException(uiObjectHelper.getString("mcadIntegration.Applet.Message.DerivedOutputParamTypeNotset"),null);
            }
        }
        return strParamID;
    }

    /**
     * This method sets the selected Nodes to be sent to the back end
     * @param IEFXmlNodeImpl unselected nodes
     * @param IEFXmlNodeImpl selected nodes
     * @param strCreatVersionOption create version option
     */
    private void setSelectedNodes(IEFXmlNodeImpl uselectNodes,IEFXmlNodeImpl selectNodes, String strCreatVersionOption) throws MCADException
    {
        boolean boolopeationselected = false;
        boolean isMaxVerCreationDisabled = false;
        boolean isConflictUUIDNodesForOVERWRITE_VERSIONFound = false;
        boolean isPartAssosiationAutoOptionFound = false;
        
        String maintainLockAttribute = uselectNodes.getAttribute("maintainlock");
        
        //Checking Creat Max Version Option
        String strConflictUUIDNodes_VERSION = "";
        MCADGlobalConfigObject globalConfigObject = uiObjectHelper.getGCO(integrationName);
        if(!globalConfigObject.isCreateVersionObjectsEnabled())
        	isMaxVerCreationDisabled = true;
        if(globalConfigObject.isAssignCADModelNameFromPart())
        	isPartAssosiationAutoOptionFound = true;

        //Loop through the tree and process the selected nodes
        Enumeration keys = objectIDNodeDataTable.keys();

        while(keys.hasMoreElements())
        {
            String cadId = (String)keys.nextElement();
            Hashtable childCADData = (Hashtable)objectIDNodeDataTable.get(cadId);
            Hashtable values = (Hashtable)childCADData.get("Values");
            Hashtable dependentDocs = (Hashtable)childCADData.get("DependentDocs");
            Hashtable hashDefaultParamObjs = (Hashtable)childCADData.get("DependentDocsDefaultParamObject");

            String strMxType = (String)values.get("Type");
            String strName = (String)values.get("Name");
            String strMxVersion = (String)values.get("MatrixVersion");
            String strDesign = (String)values.get("Design");
            String strDesignPolicy = (String)values.get("DesignPolicy");
            String strVersionPolicy = (String)values.get("VersionPolicy");
            String strMxStatus = (String)values.get("MatrixStatus");
            String strType = (String)values.get("CADType");
            // trim() requires TargetRevision and Version to be present for every node.
            String strTargetRev = ((String)values.get("TargetRevision")).trim();
            String strSelect = (String)values.get("Selected");
            String strExpandable = (String)values.get("IsExpandable");
            String strFamilyName = (String)values.get("FamilyName");
            String strInstanceName = (String)values.get("InstanceName");
            String strParentID = (String)values.get("ParentID");
            String strHashCode = (String)values.get("Hashcode");
            String strModificationStamp = (String)values.get("filemodificationstamp");
            String strStatus = (String)values.get("Status");
            String strVersion = ((String)values.get("Version")).trim();
            String strSelectedFolderId = (String)values.get("SelectedFolderId");
            String strConnectedFolder = (String)values.get(MCADUtil.CONNECTED_FOLDER);
            String strConnectedFolderId = (String)values.get(MCADUtil.CONNECTED_FOLDER_ID);
            String strConnectedFolderTitle = (String)values.get(MCADUtil.CONNECTED_FOLDER_TITLE);
            String strApplyToChild = (String)values.get("ApplyToChild");
            String strSelectedDependentDoc = "";
            String strManualSelectedDependentDoc = "";
            String strBackGroundSelectedDependentDoc = "";
            String strSelectedOriginalParams = "";

            String strCurRev     = (String)values.get("CurrentRevision");
            String strCRType     = (String)values.get("CorrespondingTypeToChange");
            String strIncomingMinor = (String)values.get("IncomingMinorType");
            String strMajorists = "";
            String strBulkTargetRev = (String)values.get("bulkTargetRev");
            String strCADUUID = (String)values.get("CADUUID");

            String strSelectedPartID = (String) values.get("SelectedPartID");
            String renameTo = (String)values.get("TargetName");
            String specification = (String)values.get("Specification");

            if(strConnectedFolder == null )
                strConnectedFolder = "";
            if(strConnectedFolderId == null)
                strConnectedFolderId = "";
            if(strConnectedFolderTitle == null)
            	strConnectedFolderTitle = "";

            //Getting "Part Assoication Automatic" Option
            String strPartAssosiatedFlag = (String)((Hashtable)values.get("PartAssignmentInfoTable")).get(strDesign);

            //Finding the TO BE REVISED ID from NamedTable StreamLockInfoTable
            String strToBeRevised = "";
            IEFNamedTable streamLockInfoTable = (IEFNamedTable)values.get("StreamLockInfoTable");
            // In bulk loading with a bulk target revision, the row is looked up by the current
            // revision. Otherwise it is looked up by the target revision. In both cases column 4
            // is read.
            if(isBulkLoadingCheckinEnabled && streamLockInfoTable!= null && strTargetRev!=null && strBulkTargetRev!=null && !strBulkTargetRev.equals(""))
            {
                strToBeRevised = (String)streamLockInfoTable.getElementAt(strCurRev,4);
            }
            else
            {
                if(streamLockInfoTable!= null && strTargetRev!=null)
                {
                    strToBeRevised = (String)streamLockInfoTable.getElementAt(strTargetRev,4);
                }
            }

            // The localized "next" label is replaced by the literal "next", so the checks below
            // and the back end compare against one value.
            if(strTargetRev!=null && strTargetRev.equalsIgnoreCase(lebelNextName))
                strTargetRev = "next";
            if(strVersion!=null && strVersion.equalsIgnoreCase(lebelNextName))
                strVersion = "next";

            // A node-level dependent doc map takes precedence over the CAD-type default.
            dependentDocs = dependentDocs==null? (Hashtable)cadTypeDependentDocTypesMapping.get(strType):dependentDocs;

            // A node-level default param map takes precedence over the page-level default.
            hashDefaultParamObjs = hashDefaultParamObjs==null? (Hashtable)dependentDocsDefaultParamObjMapping:hashDefaultParamObjs;

            strSelectedPartID = strSelectedPartID==null? "":strSelectedPartID;

            //An instance name, when present, replaces the object name
            if(strInstanceName != null && !strInstanceName.equals(""))
                strName = strInstanceName;

            Hashtable hPara = null;

            //Setting Parent-Child selection Tree traverse
            if(typeFamilyLikeClass.contains(strType))
            {
                // Selecting any instance can mark the family as selected, so Selected is read
                // again afterwards.
                setFamilyObjectSelectedIfAnyOneInstanceSelected(cadId);

                //Reinitialize the strSelect
                strSelect = (String)values.get("Selected");
            }

            // strSelect must be non-null here; every node is expected to carry a Selected value.
            if(strSelect.equalsIgnoreCase(TRUE))
            {
                boolopeationselected = true;

                if(isBulkLoadingCheckinEnabled)
                {
                	validateBulkloadMinorVersion(cadId, strName, strType);

                	// A new object in bulk loading sends its own Version as the matrix version.
                	if(strStatus.equalsIgnoreCase("NEW"))
                		strMxVersion=strVersion;
                }

                if(strCRType!=null && strCRType.equals("") == false)
                    strMajorists = strCRType;

                // A selected object with an empty target revision stops the whole submit.
                if(strTargetRev.equals(""))
                {
                    Hashtable paramsTable = new Hashtable();
                    paramsTable.put("NAME", strName);
                    MCADException.createException(uiObjectHelper.getString("mcadIntegration.Server.Message.TargetRevisionFieldOfObjectIsEmpty",paramsTable),null);
                }

                //Validation for CONFLICT_UUID
                if(isResolveConflictUUIDEnabled && strCreatVersionOption.equalsIgnoreCase("false") && conflictUUIDNodesVector!= null && conflictUUIDNodesVector.contains(cadId) && !strTargetRev.equalsIgnoreCase("next"))
                {
                    isConflictUUIDNodesForOVERWRITE_VERSIONFound = true;
                    strConflictUUIDNodes_VERSION = strConflictUUIDNodes_VERSION+"'"+strName+"',";
                }

                //Instance Validation
                if(typeInstanceLikeClass.contains(strType))
                    validateInstanceSelection(cadId,values);

                StringBuffer strbffSelectedDD = new StringBuffer();
                StringBuffer strbffManualSelectedDD = new StringBuffer();
                StringBuffer strbffBackGroundSelectedDD = new StringBuffer();
                StringBuffer strbffselectedOrignalParams = new StringBuffer();

                if(dependentDocs!= null)
                {
                    Enumeration eDependentDocs = dependentDocs.keys();
                    while(eDependentDocs.hasMoreElements())
                    {
                        String docType = (String)eDependentDocs.nextElement();
                        String strSelection = (String)dependentDocs.get(docType);

                        //Adding original Pramatar Object also
                        if(strSelection.equalsIgnoreCase("automaticSelection") || strSelection.equalsIgnoreCase("manualSelection") || strSelection.equalsIgnoreCase("true"))
                        {
                            strbffSelectedDD.append(docType+",");
                            strbffselectedOrignalParams.append(docType+"|"+this.getDefaultParamObjID(docType, (String)hashDefaultParamObjs.get(docType))+",");
                        }

                        // Doc types starting with "userfile_" are always listed as manual,
                        // whatever their selection value.
                        if(strSelection.equalsIgnoreCase("manualSelection") || docType.startsWith("userfile_"))
                            strbffManualSelectedDD.append(docType+",");

                        if(strSelection.equalsIgnoreCase("backgroundSelection"))
                            strbffBackGroundSelectedDD.append(docType+",");

                    }
                }

                strSelectedDependentDoc = strbffSelectedDD.toString();
                strManualSelectedDependentDoc = strbffManualSelectedDD.toString();
                strBackGroundSelectedDependentDoc = strbffBackGroundSelectedDD.toString();

                //Removing the trailing comma
                if(strSelectedDependentDoc != null && strSelectedDependentDoc.length()>0)
                    strSelectedDependentDoc = strSelectedDependentDoc.substring(0,strSelectedDependentDoc.length()-1);
                if(strManualSelectedDependentDoc != null && strManualSelectedDependentDoc.length()>0)
                    strManualSelectedDependentDoc = strManualSelectedDependentDoc.substring(0,strManualSelectedDependentDoc.length()-1);
                if(strBackGroundSelectedDependentDoc != null && strBackGroundSelectedDependentDoc.length()>0)
                    strBackGroundSelectedDependentDoc = strBackGroundSelectedDependentDoc.substring(0,strBackGroundSelectedDependentDoc.length()-1);

                strSelectedOriginalParams = strbffselectedOrignalParams.toString();
                if(strSelectedOriginalParams != null && strSelectedOriginalParams.length()>0)
                    strSelectedOriginalParams = strSelectedOriginalParams.substring(0,strSelectedOriginalParams.length()-1);
                //Overwriting given file Validation: Creat Version=false, not for new objects
                if(strCreatVersionOption.equalsIgnoreCase("false"))
                {
                    //process only those objects for which 'CreateVersion' parameter is false and not 'NEW' objects.
                    if(!strStatus.equalsIgnoreCase("NEW"))
                        this.validateTargerRevSelectionForOverwriteVersion(isMaxVerCreationDisabled,strName,strCurRev,strTargetRev,streamLockInfoTable);
                }

                //Part Assignment Validation : Auto Part Assosiation only for 'New Objects'
                if(isPartAssosiationAutoOptionFound && strStatus.equalsIgnoreCase("NEW") && strPartAssosiatedFlag.equalsIgnoreCase("true") )
                {
                    // The literal string "null" is treated the same as an empty part ID.
                    if("".equals(strSelectedPartID) || "null".equals(strSelectedPartID))
                    {
                        Hashtable paramsTable = new Hashtable();
                        paramsTable.put("NAME", strName);
                        MCADException.createException(uiObjectHelper.getString("mcadIntegration.Server.Message.PartAssoicationNotDone",paramsTable),null);
                    }
                }

            }

            // Objects without a name or matrix version are sent in neither list, although their
            // progress is still recorded below.
            if(strName != null && strMxVersion != null)
            {
                //set the selected objects for sending them to the back end
                hPara = new Hashtable(15);
                hPara.put("cadid",cadId);
                hPara.put("mxtype",strMxType);
                hPara.put("name",strName);
                hPara.put("mxversion",strMxVersion);
                hPara.put("design",strDesign);
                hPara.put("designpolicy",strDesignPolicy);
                hPara.put("versionpolicy",strVersionPolicy);
                hPara.put("targetrev",strTargetRev);
                hPara.put("designstatus",strStatus);
                hPara.put("status",strMxStatus);
                hPara.put("type",strType);
                hPara.put("selected",strSelect);
                hPara.put("familyname",strFamilyName);
                hPara.put("parentid",strParentID);
                hPara.put("seldepdoc",strSelectedDependentDoc);
                hPara.put("manualseldepdoc",strManualSelectedDependentDoc);
                hPara.put("backgroundseldepdoc",strBackGroundSelectedDependentDoc);
                hPara.put("expandable",strExpandable);
                hPara.put("changedmajormxtype",strMajorists);
                hPara.put("incomingminortype",strIncomingMinor);
                hPara.put("applytochild",strApplyToChild);
                hPara.put("folderid",strSelectedFolderId);
                hPara.put(MCADUtil.CONNECTED_FOLDER, strConnectedFolder);
                hPara.put(MCADUtil.CONNECTED_FOLDER_ID, strConnectedFolderId);
                hPara.put(MCADUtil.CONNECTED_FOLDER_TITLE, strConnectedFolderTitle);
                hPara.put("uuid",strCADUUID);
                hPara.put("toberevisedid",strToBeRevised);
                hPara.put("paramids",strSelectedOriginalParams);
                hPara.put("partid", strSelectedPartID);
                if(strBulkTargetRev != null)
                    hPara.put("bulkTargetRev",strBulkTargetRev);

                if(strHashCode != null)
                    hPara.put("hashcode",strHashCode);

                if(strModificationStamp != null)
                    hPara.put("filemodificationstamp",strModificationStamp);

                //Applying "Part Assignment" options and "renameto" & "specification" attributes
                if(isPartAssosiationAutoOptionFound && strPartAssosiatedFlag.equalsIgnoreCase("true"))
                {
                    // renameto is passed only for new objects; otherwise it is always sent empty.
                    if(  (renameTo != null && !"".equals(renameTo)) && strStatus.equalsIgnoreCase("NEW") )
                    	hPara.put("renameto",renameTo);
                    else
                        hPara.put("renameto","");

                    try
                    {
                        if(specification == null) specification="";
                        // Newlines are flattened to spaces before hex encoding. If encoding fails,
                        // an empty specification is sent and the error does not stop the submit.
                        hPara.put("specification",MCADUrlUtil.hexEncode(specification.replace('\n',' ')));
                    }
                    catch(Exception e)
                    {
                        hPara.put("specification","");
                    }
                }
                else
                {
                    hPara.put("renameto","");
                    hPara.put("specification","");
                }


                IEFXmlNodeImpl objSelectNode = new IEFXmlNodeImpl(1);
                objSelectNode.setName("cadobject");
                objSelectNode.setAttributes(hPara);

                if(strSelect.equalsIgnoreCase(TRUE))
                {
                	//maintainlock is only set on selected nodes
                	objSelectNode.setAttributeValue("maintainlock",maintainLockAttribute);

                    selectNodes.addNode(objSelectNode);
                }
                else
                    uselectNodes.addNode(objSelectNode);
               
                // Subclasses may add nodes and may turn boolopeationselected on or off.
                boolopeationselected = setSelectedNodeExtended(uselectNodes,selectNodes,childCADData,boolopeationselected);
            }
            this.updateProgressBarData(cadId,true);
        }

        // The map is rebuilt on every submit, so results from an earlier submit never carry over.
        if(isResolveConflictUUIDEnabled){
            //Traversing tree for checking if any structure contains conflict UUID Child Node for a given parent
            childNodesWithUUIDConflictForParent = new Hashtable();
            Enumeration enumTree = nodeIDtreeTableNodeTable.keys();

            while(enumTree.hasMoreElements())
            {
                String nodeId = (String) enumTree.nextElement();
                IEFTreeTableNode node = (IEFTreeTableNode)nodeIDtreeTableNodeTable.get(nodeId);
                String strSelected = (String)((Hashtable)((Hashtable) objectIDNodeDataTable.get(node.objectID)).get("Values")).get("Selected");
                // Only a lowercase "true" counts here, unlike the case-insensitive check above.
                if(strSelected != null && strSelected.equals("true"))
                {
                    collectChildNodesWithUUIDConflictForParent(node);
                }
            }
        }

        // Checks run in this order: overwrite-version UUID conflicts first, then revision
        // mismatch, then the nothing-selected check.
        if(strCreatVersionOption.equalsIgnoreCase("false") && isConflictUUIDNodesForOVERWRITE_VERSIONFound)
        {
            Hashtable paramsTable = new Hashtable();
            paramsTable.put("BUSNAMES", strConflictUUIDNodes_VERSION);
            String message=uiObjectHelper.getString("mcadIntegration.Server.Message.SelectCreateVersionForConflictUUIDNodes",paramsTable);
            MCADException.createException(message, new Throwable(message));
        }


        //Check for the target rev , workingset rev mismatch condition for checkin without version.
        if(strCreatVersionOption.equalsIgnoreCase("false"))
            showTargetRevWorkingSetMismatchError();

        // The submit fails if no node was selected, including when the subclass hook cleared the
        // flag.
        if(!boolopeationselected)
            MCADException.createException(uiObjectHelper.getString("mcadIntegration.Applet.Message.ObjectIsNotSelected"),null);


    }

    /**
     * This method can be used by sub class to set the extended values
     * @param uselectNodes
     * @param selectNodes
     * @param childAppletData
     * @param boolopeationselected
     */
    protected boolean setSelectedNodeExtended(IEFXmlNodeImpl uselectNodes,IEFXmlNodeImpl selectNodes,Hashtable childAppletData,boolean boolopeationselected) throws MCADException
    {
        return boolopeationselected;
    }

    /**
     * This method process actual SUBMIT page command for conflict UUID
     * @Param verRes not used
     * @Return String
     */
    public String submitConflictUUIDPage(String verRes)
    {
        // verRes is not read. If no conflicts are pending, the "resolved" message is returned
        // instead of TRUE.
        String strReturnValue = TRUE;
        try
        {
        	if(conflictUUIDNodesList!=null && conflictUUIDNodesList.size() >0)
        	{
        		this.resolveUUIDConflictsForAllNodes();
        	}
        	else
        	{
        		strReturnValue=uiObjectHelper.getString("mcadIntegration.Server.Message.ConflictUUIDResolved");

        	}


        }
        catch(Exception ex)
        {
            // Only the exception message is returned here; there is no localized wrapper, unlike
            // submitPage.
            strReturnValue = ex.getMessage();
        }
        return strReturnValue;
    }

    /**
     * This method resolves UUID conflicts for all the Nodes.
     *
     */
    private  void resolveUUIDConflictsForAllNodes() {
    	// Both flags are set together when all conflicts are accepted at once.
    	uuidConflictsResolved = true;
    	uuidConflictResolutionOption = true;
    	//Resetting the conflictUUIDNodesList List
    	conflictUUIDNodesList.removeAllElements();
    	//Resetting the TabIcon Attribute
    	  Hashtable tabNameData = (Hashtable)tabsDataTable.get("Checkin");
          // Removing TabIcon clears the conflict marker from the Checkin tab.
          tabNameData.remove("TabIcon");
	}

    /**
     * This method collects list of nodes with UUID conflict.
     * @param connectedFoldersList
     */
    public void setConflictUUIDNodesVector(Vector connectedFoldersList)
    {
    	// When conflict resolution is disabled, the given list is ignored and the previous vectors
    	// stay as they are.
    	if(isResolveConflictUUIDEnabled)
        {
    		conflictUUIDNodesList = connectedFoldersList;
    		// A clone is kept so that clearing conflictUUIDNodesList on resolve leaves this copy
    		// intact. The overwrite-version validation in setSelectedNodes still reads this copy.
    		conflictUUIDNodesVector = (Vector)conflictUUIDNodesList.clone();
        }
	}


    /**
     * @param isResolveConflictUUIDEnabled
     */
    public void setResolveConflictUUIDEnabled( boolean isResolveConflictUUIDEnabled )
    {
        this.isResolveConflictUUIDEnabled = isResolveConflictUUIDEnabled;
    }

	/**
     * This method gest the show only unrecognized attribute to UI
     * @param strVal
     * @return String
     */
    public String getshowOnlyConflictUUIDNodesFlag(String strVal)
    {
        // The argument is not read; the result depends only on the stored flag.
        if(showOnlyUnrecognizedNodes)
            return TRUE;
        else
            return FALSE;
    }

    /**
     * This method sets the show selected attribute sent by UI
     * @param strSelect
     * @return String
     */
    public String showOnlyConflictUUIDNodes(String strSelect)
    {
        String strReturn = TRUE;
        // Any value other than TRUE or FALSE leaves the flag unchanged, and TRUE is still
        // returned.
        if(strSelect.equalsIgnoreCase(TRUE))
        {
            showOnlyUnrecognizedNodes = true;
        }
        else if(strSelect.equalsIgnoreCase(FALSE))
        {
            showOnlyUnrecognizedNodes = false;
        }
        return strReturn;
    }

    /*
     * Private Methods
     */

    /**
     * This method validate target revision is not a working revision when create version is false
     * @param isMaxVerCreationDisabled
     * @param objectID
     * @param strCurrRev
     * @param strTargetRevision
     * @param streamLockInfoTable
     */
    private void validateTargerRevSelectionForOverwriteVersion(boolean isMaxVerCreationDisabled, String objectID, String strCurrRev,String strTargetRevision,IEFNamedTable streamLockInfoTable)
    {
        //Validate the target rev selection only when the current rev is present in table.
        //If not, consider it as not allowed for overwrite version and add into exception list
    	if(!(isMaxVerCreationDisabled && (strTargetRevision.equalsIgnoreCase(lebelNextName) || strTargetRevision.equalsIgnoreCase("next"))))
    	{
	        // A target equal to the current revision is an in-place overwrite and is never
	        // recorded.
	        if(!strCurrRev.equals(strTargetRevision))
	        {
	            Vector fileLockInfo;
	        	// A current revision missing from the lock table goes straight to the finalized
	        	// error table, without checking the owner.
	        	if( streamLockInfoTable.getKeysByInputOrder().contains(strCurrRev))
	            {
	                boolean isError=false;
	                String strCurrRevOwnerID="";
	                fileLockInfo=null;
	                // Both "next" and its label read the row stored under the label.
	                if(!strTargetRevision.equalsIgnoreCase("next") && !strTargetRevision.equalsIgnoreCase(lebelNextName) ) {
	                	fileLockInfo = streamLockInfoTable.getRowData(strTargetRevision);
	                }
	                else {
	                		fileLockInfo = streamLockInfoTable.getRowData(lebelNextName);
	                }

	                // Column 4 holds the owner ID; any non-empty value marks the target as taken.
	                strCurrRevOwnerID = (String)fileLockInfo.get(4);

	                if(null != strCurrRevOwnerID && !"".equalsIgnoreCase(strCurrRevOwnerID)) {
	                		isError=true;
	               	}

	               if(isError) {
	            	   //record objectID <-> current revision for the mismatch error message
	            	  targetRevWorkingsetRevErrorTable.put(objectID, strCurrRev);
	               }
	            }
	            else  finalizedTargetRevWorkingsetRevErrorTable.put(objectID, strCurrRev);
	        }
    	}
    }
}
