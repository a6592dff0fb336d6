package com.calnera.MCADIntegration.server.beans;
import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADStringUtils;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.util.StringList;

public class IEFSearchHandler extends MCADBeanThread
{
    private MCADIntegrationSessionData _integSessionData = null;
    private String _integrationName = null;
    private MCADServerLogger logger = null;
    private MCADMxUtil mxUtil = null;
    private MCADServerGeneralUtil serverGeneralUtil = null;

    private MCADPreviewUtil previewUtil = null;
    private MCADFolderUtil folderUtil = null;
    private MCADGlobalConfigObject globalConfigObject = null;

    private String SELECT_ATTR_CAD_TYPE = null;
    private String SELECT_ATTR_IS_VEROBJ = null;
    private String SELECT_LOGICALID = "logicalid";
    private String SELECT_PHYSICALID = "physicalid";
    private String SELECT_EXPRESSION_ACTIVE_MINOR_TYPE = null;
    private String SELECT_EXPRESSION_ACTIVE_MINOR_REV = null;
    private String ATTR_LOCKINFO = null;
    private String SELECT_ON_MAJOR = null;
    private String TYPE_WORKSPACE_VAULT = null;
    private String SELECT_LATEST_VERSION_ID = null;
    private String GET_VAULT_IDS = null;

    /**
     * Builds one result node listing the documents found under each given workspace or folder. A
     * single batched select is run over the union of all their document ids, and then each
     * workspace is reported in the order of workspaceOrFolderList.
     */
    public IEFXmlNode getWorkspaceFolderContent(Context context, IEFXmlNode queryNode, ArrayList workspaceOrFolderList) throws Exception {
        IEFSimpleObjectExpander expansionMap;
        String queryName = queryNode.getAttribute("name");
        IEFXmlNode outputNode = queryNode.getChildByName("output");
        MapList resultMapList = new MapList();
        HashMap objectInformationTable = new HashMap();
        Map folderDocListMap;
        HashMap fileinfoMap = new HashMap();
        HashMap oidToPathMap = new HashMap();
        HashMap oidToFamilyMap = new HashMap();
        Hashtable folderListDocumentListMapForInstanceHandling = new Hashtable();
        Set instanceOids = new HashSet();
        // When the query omits "casesensitive", matching defaults to case sensitive. The other two
        // flags fall back to MCADUtil.getBoolean's one-argument default.
        boolean caseSensitive = MCADUtil.getBoolean(queryNode.getAttribute("casesensitive"), true);
        boolean processInstances = MCADUtil.getBoolean(queryNode.getAttribute("processinstances"));
        boolean processAllVersions = MCADUtil.getBoolean(queryNode.getAttribute("processallversion"));
        String folderType = queryNode.getChildByName("workspaceorfolder").getAttribute("foldertype");
        String TYPE_PROJECT = MCADMxUtil.getActualNameForAEFData(context, "type_Project");
        String TYPE_PROJECTVAULT = MCADMxUtil.getActualNameForAEFData(context, "type_ProjectVault");
        String TYPE_PROJECTSPACE = MCADMxUtil.getActualNameForAEFData(context, "type_ProjectSpace");
        String TYPE_PROJECTMANAGEMENT = 
            MCADMxUtil.getActualNameForAEFData(context, "type_ProjectManagement");
        // The comma-joined list is used as the argument of type.kindof[...] below. Objects of
        // these project types pass the version filter even when they are version objects.
        StringBuffer projectTypes = new StringBuffer(200);
        projectTypes.append(TYPE_PROJECTVAULT).append(",")
          .append(TYPE_PROJECTMANAGEMENT);
        String typeList = projectTypes.toString();
        boolean isProjectFolder = false;
        if (!MCADStringUtils.isNullOrEmpty(folderType) && 
            folderType.equals("projectfolder")) {
          isProjectFolder = true;
        }
        StringList selectableList = new StringList();
        // The whole filter is wrapped as evaluate[( ... )], so it can be handed to the expander as
        // one selectable expression. The closing ")]" appended at the end must stay in step with
        // this opening.
        StringBuffer whereBuffer = new StringBuffer("evaluate[(");
        whereBuffer.append(getWhereClauseFromBasicCriteria(context, queryNode, processInstances, processAllVersions));
        Enumeration enuFilterNode = queryNode.getChildrenByName("filter");
        if (enuFilterNode.hasMoreElements())
        {
          // Filters are only appended when at least one "filter" child exists. This avoids a
          // dangling " && " in the expression.
          whereBuffer.append(" && ").append(getWhereClauseFromFilters(context, enuFilterNode, false, isProjectFolder));
        }
        
        if (queryNode.getChildrenByName("advanced").hasMoreElements())
        {
          String advancedquery = getWhereExpString(new StringBuffer(), 
            queryNode.getChildByName("advanced"), "~~", false, processAllVersions, processInstances, caseSensitive);
          // An advanced query that yields null or an empty string adds nothing, so it cannot leave
          // an empty "( )" group behind.
          if ((advancedquery != null) && (!advancedquery.isEmpty()))
          {
            whereBuffer.append(" && ( ").append(advancedquery).append(" )");
          }
        }
        
        if (!processAllVersions) {
          // The buffer always starts with "evaluate[(", so this test never sees an empty string.
          // The " && " branch is the one that is taken.
          if (!"".equals(whereBuffer.toString().trim())) {
            // Unless all versions are requested, only major objects are kept, plus anything whose
            // type derives from the project types.
            whereBuffer.append(" && ( attribute[Is Version Object] == False || type.kindof[" + typeList + "] ~~ true)");
          } else
          {
            whereBuffer.append("( attribute[Is Version Object] == False || type.kindof[" + typeList + "] ~~ true )");
          }
        }
        whereBuffer.append(")]");
        String SELECT_IS_VALID_DOCUMENT = whereBuffer.toString();
        logger.logDebug(
          "[IEFSearchHandler:getWorkspaceFolderContent] SELECT_IS_VALID_DOCUMENT = " + SELECT_IS_VALID_DOCUMENT);
        
        String expLevel = queryNode.getChildByName("workspaceorfolder").getAttribute("expandlevel");
        // With no expandlevel attribute, the expansion goes one level deep. The value is narrowed
        // to short, so very large values wrap around.
        short expandLevel = 1;
        if ((null != expLevel) && (!"".equals(expLevel))) {
          expandLevel = (short)Integer.parseInt(expLevel);
        }
        // A limit of 0 means no output limit attribute was given. A non-numeric limit throws
        // NumberFormatException.
        int limit = 0;
        if (null != outputNode) {
          String limitStr = outputNode.getAttribute("limit");
          if (limitStr != null) {
            limit = Integer.parseInt(limitStr);
          }
        }
        
        expansionMap = folderUtil.getSimpleObjectExpanded(context, 
          workspaceOrFolderList, expandLevel, SELECT_IS_VALID_DOCUMENT);
        folderDocListMap = 
          folderUtil.getFolderListDocumentListMapForWorkspaces(
          context, 
          expansionMap, 
          this.globalConfigObject, workspaceOrFolderList, 
          this._integrationName, expandLevel, SELECT_IS_VALID_DOCUMENT, limit, processInstances, processAllVersions, 
          folderType);
        
        Hashtable hstFolderLst = 
          folderUtil.getWorkspaceFolderIds(context, 
          expansionMap, workspaceOrFolderList, null, 
          expandLevel);
        Set docIds = new HashSet();
        HashMap nodeListPerWSMap = new HashMap();
        // The first pass collects the folder ids and the document ids per workspace, keyed by
        // workspace oid. The second pass below uses nodeListPerWSMap and assumes every entry in
        // workspaceOrFolderList has one.
        for (int wsofCount = 0; wsofCount < workspaceOrFolderList.size(); wsofCount++) {
          Hashtable hstWSFInfo = new Hashtable();
          String wsOid = (String)workspaceOrFolderList.get(wsofCount);
          MapList wsFolList = (MapList)hstFolderLst.get(wsOid);
          // This fails with a NullPointerException if getWorkspaceFolderIds returned no entry for
          // this workspace oid.
          Iterator itrMapListFolder = wsFolList.iterator();
          Set folStrSet = new HashSet();
          while (itrMapListFolder.hasNext()) {
            HashMap mapFolderNode = (HashMap)itrMapListFolder.next();
            String folderId = (String)mapFolderNode.get("id");
            String parentId = (String)mapFolderNode.get("parentid");
            folStrSet.add(folderId);
            folStrSet.add(parentId);
          }
          
          // The workspace itself counts as a folder, so getPathForBusObject can build paths that
          // start at it.
          if (!folStrSet.contains(wsOid)) {
            folStrSet.add(wsOid);
          }
          
          Set docOids = new HashSet();
          if (folderDocListMap != null)
          {
            HashMap valuePerFolder = (HashMap)folderDocListMap.get(wsOid);
            if (valuePerFolder != null) {
              // Keys are folder ids plus the two marker keys. Folder ids other than the workspace
              // itself are added to the document set, so sub-folders are reported too.
              for (String folTmp1 : (Set<String>) valuePerFolder.keySet())
              {
                StringList docList = (StringList)valuePerFolder.get(folTmp1);
                if ((!wsOid.equals(folTmp1)) && 
                  (!"DOCLISTFORFOLDERNOTINRESPONSE".equals(folTmp1)) && 
                  (!"NONFILTEREDDOCLIST".equals(folTmp1)))
                {
                  docOids.add(folTmp1);
                }
                if (null != docList)
                    docOids.addAll(docList);
              }
            }
            StringList nonFilteredDocList = null;
            if ((valuePerFolder != null) && (valuePerFolder.containsKey("NONFILTEREDDOCLIST")))
            {
              nonFilteredDocList = (StringList)valuePerFolder.get("NONFILTEREDDOCLIST");
              hstWSFInfo.put("nonFilteredIdList", nonFilteredDocList);
            }
            
            // docIds is the union over all workspaces, so a document shared by several workspaces
            // is fetched only once.
            docIds.addAll(docOids);
            
            // These keys are only set when folderDocListMap is non-null. Otherwise the second loop
            // reads a null "IdsList" and throws.
            hstWSFInfo.put("IdsList", docOids);
            hstWSFInfo.put("allWSFolderIds", folStrSet);
          }
          
          nodeListPerWSMap.put(wsOid, hstWSFInfo);
        }
        
        String strCollabSpaceSelect = "";

        // Project folders find their collaboration space through the vaulted-documents
        // relationship. Other folders use the GET_VAULT_IDS selectable.
        if (isProjectFolder)
        {
          strCollabSpaceSelect = "to[" + 
            MCADMxUtil.getActualNameForAEFData(context, "relationship_VaultedDocumentsRev2") + 
            "].from[" + TYPE_WORKSPACE_VAULT + "].id";
        } else {
          strCollabSpaceSelect = GET_VAULT_IDS;
        }
        
        MCADMxUtil localMxUtil = this.mxUtil;
        String SELECT_IS_VER_OBJ = 
          "attribute[" + 
          MCADMxUtil.getActualNameForAEFData(context, "attribute_IsVersionObject") + "]";
        
        selectableList.add("name");
        selectableList.add("id");
        selectableList.add("revision");
        selectableList.add("type");
        selectableList.add(this.SELECT_LOGICALID);
        
        selectableList.add(this.SELECT_PHYSICALID);
        
        selectableList.addElement(this.ATTR_LOCKINFO);
        selectableList.addElement(this.SELECT_LATEST_VERSION_ID);
        selectableList.add(strCollabSpaceSelect);
        selectableList.add(this.SELECT_ATTR_CAD_TYPE);
        selectableList.add(SELECT_IS_VER_OBJ);
        selectableList.add(DomainObject.SELECT_ATTRIBUTE_TITLE);
        // The major object's logical id is only needed when versions or instances can appear. In
        // that case "lid" is taken from the major object, so all versions share one logical id.
        if ((processAllVersions) || (processInstances))
        {
          selectableList.add(this.SELECT_ON_MAJOR + this.SELECT_LOGICALID);
          selectableList.add(this.SELECT_ATTR_IS_VEROBJ);
        }
        
        boolean lPreCheckOutEvaluationEnabled = this.serverGeneralUtil.isPreCheckOutEvaluationEnabled(
          context, this._integrationName);
        if (lPreCheckOutEvaluationEnabled) {
          selectableList.add(this.SELECT_EXPRESSION_ACTIVE_MINOR_TYPE);
          selectableList.add(this.SELECT_EXPRESSION_ACTIVE_MINOR_REV);
        }
        
        this.previewUtil.addPreviewSelectList(selectableList, true);
        
        Hashtable businessObjectTable = new Hashtable();
        
        // The selectables are read in one batched call and indexed by id. This avoids a database
        // round trip per document.
        if (!docIds.isEmpty()) {
          String[] docIdArray = new String[docIds.size()];
          docIds.toArray(docIdArray);
          BusinessObjectWithSelectList objectList = BusinessObject.getSelectBusinessObjectData(
            context, docIdArray, selectableList);
          for (int i = 0; i < objectList.size(); i++) {
            BusinessObjectWithSelect busWithSel = 
              (BusinessObjectWithSelect)objectList.elementAt(i);
            businessObjectTable.put(busWithSel
              .getSelectData("id"), busWithSel);
          }
        }
        
        // The second pass builds one information table per document. A document found in several
        // workspaces overwrites its earlier entry in objectInformationTable but is added to
        // resultMapList each time.
        for (int wsofCount = 0; wsofCount < workspaceOrFolderList.size(); wsofCount++)
        {
          Hashtable docs = (Hashtable)nodeListPerWSMap.get(workspaceOrFolderList.get(wsofCount));
          
          Set docListIds = (Set)docs.get("IdsList");
          Set folStrSet = (Set)docs.get("allWSFolderIds");
          StringList nonFilteredDocList1 = (StringList)docs.get("nonFilteredIdList");
          if (!docListIds.isEmpty()) {
            String[] docIdArray = new String[docListIds.size()];
            docListIds.toArray(docIdArray);
            for (int i = 0; i < docListIds.size(); i++) {
              // This assumes every id in the set was returned by the batched select. A missing id
              // gives a null busWithSel and a NullPointerException below.
              BusinessObjectWithSelect busWithSel = (BusinessObjectWithSelect)businessObjectTable.get(docIdArray[i]);
              
              Hashtable mxtbldata = new Hashtable();
              Hashtable fileInfo = new Hashtable();
              String oid = busWithSel.getSelectData("id");
              // The dump prints the organization title and then the project title, comma
              // separated. Only an exact two-value result is used, so a title containing a comma
              // leaves both fields empty.
              Vector vAttributeValues = 
                MCADUtil.getVectorFromString(MqlUtil.mqlCommand(
                context, "print bus $1 select $2 $3 dump", 
                new String[] { oid, 
                "organization.property[Title].value", "project.property[Title].value" }), ",");
              
              String cs = "";
              String org = "";
              
              if (vAttributeValues.size() == 2)
              {
                cs = (String)vAttributeValues.get(1);
                org = (String)vAttributeValues.get(0);
              }
              
              String type = busWithSel.getSelectData("type");
              String cadType = busWithSel.getSelectData(this.SELECT_ATTR_CAD_TYPE);
              
              mxtbldata.put("type", type);
              mxtbldata.put("cadtype", cadType);
              mxtbldata.put("name", busWithSel.getSelectData("name"));
              mxtbldata.put("oid", busWithSel.getSelectData("id"));
              mxtbldata.put("revision", busWithSel.getSelectData("revision"));
              
              mxtbldata.put("title", busWithSel
                .getSelectData(DomainObject.SELECT_ATTRIBUTE_TITLE));
              // The Is Version Object attribute is parsed with Boolean semantics, so anything
              // other than "true" (any case) counts as false.
              if (((processAllVersions) || (processInstances)) && 
                (new Boolean(busWithSel.getSelectData(SELECT_IS_VER_OBJ))
                .booleanValue())) {
                mxtbldata.put("lid", busWithSel
                  .getSelectData(this.SELECT_ON_MAJOR + 
                  this.SELECT_LOGICALID));
                mxtbldata.put("isversionobject", busWithSel.getSelectData(this.SELECT_ATTR_IS_VEROBJ));
              } else {
                mxtbldata.put("lid", busWithSel
                  .getSelectData(this.SELECT_LOGICALID));
              }
              mxtbldata.put("phid", busWithSel.getSelectData(
                this.SELECT_PHYSICALID));
              mxtbldata.put("lockinfo", busWithSel.getSelectData(
                this.ATTR_LOCKINFO));
              mxtbldata.put("latestversion", busWithSel.getSelectData(
                this.SELECT_LATEST_VERSION_ID));
              mxtbldata.put("collabspace", cs);
              mxtbldata.put("org", org);
              
              String pathTemp = "";
              // Documents in the non-filtered list are reported with match="false". Other
              // documents carry no "match" entry at all.
              if ((null != nonFilteredDocList1) && (nonFilteredDocList1.contains(oid))) {
                mxtbldata.put("match", "false");
              }
              
              // The pre-checkout evaluation only runs for objects with a CAD type. A null tool id
              // is stored as "" so the key is always present when evaluation runs.
              if ((!MCADStringUtils.isNullOrEmpty(cadType)) && 
                (lPreCheckOutEvaluationEnabled))
              {
                String strToolId = getPreCheckoutEvalJPOResult(context, busWithSel, 
                  new BusinessObject(busWithSel.getSelectData("id")));
                
                if (strToolId == null)
                  strToolId = "";
                mxtbldata.put("precheckouteval", strToolId);
              }
              
              // Paths are cached per oid in oidToPathMap, which is shared with getPathForBusObject
              // and the instance-family step. Project-type objects get their own folder path,
              // joined with "/".
              if (oidToPathMap.containsKey(oid)) {
                pathTemp = (String)oidToPathMap.get(oid);
              } else if ((TYPE_PROJECT.equals(type)) || 
                (TYPE_PROJECTSPACE.equals(type)) || 
                (TYPE_PROJECTVAULT.equals(type))) {
                pathTemp = 
                  folderUtil.getWorkspaceFolderPath(
                  context, oid, 
                  "/", 
                  "@@", true);
                
                oidToPathMap.put(oid, pathTemp);
              }
              else {
                pathTemp = 
                  folderUtil.getPathForBusObject(
                  context, folStrSet, oidToPathMap, oidToFamilyMap, busWithSel, "|", 
                  "@@", true, folderType);
              }
              
              // Instance-like objects with no folder path of their own are collected here, so
              // their family can supply a path later.
              if ((processInstances) && (("".equals(pathTemp)) && 
                (this.globalConfigObject.isTypeOfClass(cadType, "TYPE_INSTANCE_LIKE"))))
              {
                instanceOids.add(oid);
              }
              
              // each token is "<path>@@<lid path>"; for project types the last segment is dropped
              StringBuffer pathTemp1 = new StringBuffer();
              StringBuffer pathLidTemp = new StringBuffer();
              // Each "|"-separated token must contain "@@". Without it indexOf returns -1,
              // substring(0, -1) throws, and the whole search fails.
              StringTokenizer strTknzr = new StringTokenizer(pathTemp, "|");
              while (strTknzr.hasMoreTokens())
              {
                String pathWithLid = strTknzr.nextToken();
                
                int nStrIndx = pathWithLid.indexOf("@@");
                
                if (pathTemp1.length() > 0) {
                  pathTemp1.append("|");
                  pathLidTemp.append("|");
                }
                
                String subStringPath = pathWithLid.substring(0, nStrIndx);
                String subStringLidPath = pathWithLid.substring(nStrIndx + 2);
                
                // For project types, the object's own segment is dropped from both paths. For
                // example, "A/B/P@@1/2/3" becomes "A/B" and "1/2". A segment with no "/" adds
                // nothing except the separator.
                if ((TYPE_PROJECT.equals(type)) || 
                  (TYPE_PROJECTSPACE.equals(type)) || 
                  (TYPE_PROJECTVAULT.equals(type)))
                {
                  int nStrIndx1 = subStringPath.lastIndexOf("/");
                  if (nStrIndx1 != -1) {
                    pathTemp1.append(subStringPath.substring(0, nStrIndx1));
                  }
                  
                  int nStrIndx2 = subStringLidPath.lastIndexOf("/");
                  if (nStrIndx2 != -1)
                    pathLidTemp.append(subStringLidPath.substring(0, nStrIndx2));
                } else {
                  pathTemp1.append(subStringPath);
                  pathLidTemp.append(subStringLidPath);
                }
              }
              
              mxtbldata.put("path", pathTemp1.toString());
              mxtbldata.put("pathlid", pathLidTemp.toString());
              
              objectInformationTable.put(oid, mxtbldata);
              fileinfoMap.put(oid, fileInfo);
              
              this.previewUtil.addPreviewFileInfo(busWithSel, fileInfo);
              HashMap tmpMap = new HashMap(3);
              tmpMap.put("id", oid);
              resultMapList.add(tmpMap);
            }
          }
          
          // This runs once per workspace over the instanceOids accumulated so far. Earlier
          // instances are processed again on later passes.
          if (processInstances) {
            Hashtable tmpInstanceOids = 
              this.serverGeneralUtil.getValidObjectIdToGetParent(
              context, instanceOids);
            getFamilyForInstanceObject(context, tmpInstanceOids, 
              oidToPathMap, oidToFamilyMap, 
              objectInformationTable, null, null, 
              true, false, folderType);
          }
        }
        return prepareResultNode(context, queryName, outputNode, resultMapList, 
          objectInformationTable, fileinfoMap, new HashMap(), null, true);
    }
    
    /**
     * Joins the type, name, owner, vault and revision clauses with &&. A missing criterion yields
     * "true", except for vault, which defaults to "*".
     */
    private String getWhereClauseFromBasicCriteria(Context context, IEFXmlNode options, boolean processInstances, boolean processAllVersions) throws Exception
    {
        StringBuffer sbWhereExp = new StringBuffer();
        sbWhereExp.append(getWhereClause(options, "type", processInstances, processAllVersions));
        sbWhereExp.append(" && ");
        sbWhereExp.append(getWhereClause(options, "name"));
        sbWhereExp.append(" && ");
        sbWhereExp.append(getWhereClause(options, "owner"));
        sbWhereExp.append(" && ");
        sbWhereExp.append(getWhereClause(options,"vault"));
        sbWhereExp.append(" && ");
        sbWhereExp.append(getWhereClause(options, "revision"));
        
        return sbWhereExp.toString();
    }
    
    private StringBuffer getWhereClause(IEFXmlNode options, String param) throws Exception
    {
        return getWhereClause(options, param, false, false);
    }
    
    private StringBuffer getWhereClause(IEFXmlNode options, String param, boolean processInstances, boolean processAllVersions) throws Exception
    {
        String matchStr = "";
        StringBuffer sbWhereClause = new StringBuffer();
        // The criterion value is the content of the child's first child. A present child with no
        // content child throws.
        if (null != options.getChildByName(param)) {
          matchStr = options.getChildByName(param).getFirstChild().getContent();
        } else if ("vault".equals(param)) {
          matchStr = "*";
        }
        // The values are held in a set, so duplicates collapse and their order is not kept in the
        // final match list.
        Set types =  new HashSet(MCADUtil.getVectorFromString(matchStr, ","));
        if (processInstances)
        {
          Vector vInstanceType = new Vector();
          
          // Without a family-to-instance mapping attribute, every instance-like type is added.
          // With the mapping, only the instance types of the requested families are added.
          if (!this.globalConfigObject.hasFamilyInstanceMappingAttribute()) {
            vInstanceType = this.globalConfigObject.getBusTypesForClass("TYPE_INSTANCE_LIKE");
          }
          else {
            Iterator itr = types.iterator();
            while (itr.hasNext()) {
              String type = (String)itr.next();
              Vector vInstanceTypes = this.globalConfigObject.getCorrespondingInstanceTypeForFamily(type);
              if (!vInstanceTypes.isEmpty()) {
                vInstanceType.addAll(vInstanceTypes);
              }
            }
          }
          
          types.addAll(vInstanceType);
        }
        
        // The isMCADType result is discarded here.
        for (Iterator iterator = types.iterator(); iterator.hasNext();) {
          String type = (String)iterator.next();
          this.globalConfigObject.isMCADType(type);
        }
        
        matchStr = MCADUtil.getStringFromCollection(types, ",");
        // A lone "*" matches everything and becomes the literal "true". A list that merely
        // contains "*" still goes through matchlist.
        if (!"*".equals(matchStr)) {
          boolean lIsSystemCaseSensitive = this._integSessionData.isSystemCaseSensitive();
          
          if (null != this.logger) {
            this.logger.logDebug("MCADCheckinPageMatrixData.getWhereClause => lIsSystemCaseSensitive = " + 
              lIsSystemCaseSensitive);
          }
          String lMatchListType = "matchlist";
          // When the system is case insensitive, the case-insensitive smatchlist operator is used
          // in place of matchlist.
          if (!lIsSystemCaseSensitive) {
            lMatchListType = "smatchlist";
          }
          
          if (null != this.logger) {
            this.logger.logDebug("MCADCheckinPageMatrixData.getWhereClause => lMatchListType = " + lMatchListType);
          }
          
          // This produces: param matchlist "values"','. The trailing ',' argument is the list
          // separator that matchlist expects.
          sbWhereClause.append(param).append(" " + lMatchListType + " \"").
            append(toMatchPattern(matchStr)).append("\"','");
        } else {
          sbWhereClause.append("true");
        }
        
        if (null != this.logger) {
          this.logger.logDebug("MCADCheckinPageMatrixData.getWhereClause => whereClause = " + sbWhereClause);
        }
        
        return sbWhereClause;
    }
    
    // a double quote would end the quoted match list, so it is matched as a single-character wildcard
    private static String toMatchPattern(String value)
    {
        return (value == null) ? "" : value.replace('"', '?');
    }
    
    public IEFXmlNode workspacecontent(Context context, IEFXmlNode queryNode) throws Exception
    {
        IEFXmlNode resultNode = null;
        try
        {
          IEFXmlNodeImpl node = (IEFXmlNodeImpl)queryNode.getChildByName("query");
          String oid = getActualObjIdFromQueryNode(context, node, "parentid", "parentphid", "parentlid", null);
          String pcontent = getParameterValue(node, "content");

          // A missing, blank or "all" content value returns both folders and documents. Any other
          // unrecognised value returns null.
          if ((pcontent == null) || (pcontent.trim().equals("")) || (pcontent.trim().equalsIgnoreCase("all")))
          {
            resultNode = 
              getFolderAndDocumentList(context, queryNode, oid);
          }
          else if (pcontent.trim().equalsIgnoreCase("folder"))
          {
            short expandLevel = 1;
            resultNode = getFolderList(context, queryNode, oid, expandLevel);
          }
          else if (pcontent.trim().equalsIgnoreCase("document"))
          {
            resultNode = getDocumentList(context, queryNode, oid, null);
          }

        }
        catch (Exception e)
        {
          // The stack trace is printed before rethrowing, so the caller still receives the
          // original exception.
          e.printStackTrace();
          throw e;
        }
        
        return resultNode;
    }
    
    private IEFXmlNode getFolderList(Context context, IEFXmlNode queryNode, String oid, short expandLevel) throws Exception {
        // A missing parent id is reported through a managed exception. Whether that call throws
        // decides if execution goes on with an empty oid.
        if ((null == oid) || ("".equalsIgnoreCase(oid))) {
          MCADServerException.createManagedException("IEF0072100247", this._integSessionData
            .getStringResource("mcadIntegration.Server.Message.IEF0072100247"), null);
        }
        
        String queryName = queryNode.getAttribute("name");
        IEFXmlNodeImpl outputNode = (IEFXmlNodeImpl)queryNode.getChildByName("output");
        MapList finalObjectLst = new MapList();
        HashMap attributeMap = new HashMap();
        this.folderUtil.getWorkspaceFolderIds(context, oid, finalObjectLst, attributeMap, 
          expandLevel);
        boolean contentFormatResponse = false;
        HashMap appendedAttrib = new HashMap();
        
        // Folder listings are returned without column evaluation.
        appendedAttrib.put("evaluatecolumns", "false");
        
        return 
          prepareResultNode(context, queryName, outputNode, finalObjectLst, attributeMap, null, appendedAttrib, null, contentFormatResponse);
    }
}
