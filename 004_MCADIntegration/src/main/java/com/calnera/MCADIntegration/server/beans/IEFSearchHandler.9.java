package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.Query;
import matrix.db.QueryIterator;
import matrix.util.StringList;

public class IEFSearchHandler extends MCADBeanThread {

  private MCADIntegrationSessionData _integSessionData = null;
  private String _integrationName = null;
  private MCADServerLogger logger = null;
  private MCADMxUtil mxUtil = null;
  private MCADServerGeneralUtil serverGeneralUtil = null;
  private MCADPreviewUtil previewUtil = null;
  private MCADGlobalConfigObject globalConfigObject = null;
  private MCADLocalConfigObject localConfigObject = null;
  
  private String SELECT_ATTR_CAD_TYPE = null;
  private String SELECT_ATTR_IS_VEROBJ = null;
  private String SELECT_LOGICALID = "logicalid";
  private String SELECT_PHYSICALID = "physicalid";
  private String SELECT_EXPRESSION_ACTIVE_MINOR_TYPE = null;
  private String SELECT_EXPRESSION_ACTIVE_MINOR_REV = null;
  private String ATTR_LOCKINFO = null;
  private String ATTR_Title = null;
  private String SELECT_LATEST_VERSION_ID = null;
  private String SELECT_MAJOR_FROM_ID = null;
  private String GET_VAULT_IDS = null;
  
  /**
   * Generates count names from the number generator for the given series and returns them as rows
   * keyed "0", "1", ... in generation order.
   */
  public IEFXmlNode autoname(Context ctx, IEFXmlNode searchnode) throws Exception
  {
    Object _stateList = null;
    String name = searchnode.getAttribute("name");
    MapList searchObjectList = new MapList();
    HashMap infoMap = new HashMap();
    String type = "";
    String seriesName = "";
    String strCount = "";
    int count = 1;

    String ecType = "type_CADModel";
    
    IEFXmlNode queryNode = searchnode.getChildByName("query");
    Enumeration pE = queryNode.getChildrenByName("param");
    while (pE.hasMoreElements()) {
      IEFXmlNode pnode = (IEFXmlNode) pE.nextElement();
      String pname = pnode.getAttribute("name");
      String pvalue = pnode.getFirstChild().getContent();

      if (pname.equalsIgnoreCase("type"))
        type = pvalue;
      else if (pname.equalsIgnoreCase("seriesname"))
        seriesName = pvalue;
      else if (pname.equalsIgnoreCase("count"))
        strCount = pvalue;
      }
    
    // Only "caddrawing" (any case) switches the generator type; every other or missing type keeps
    // the CAD model series.
    if(type.equalsIgnoreCase("caddrawing")){
      ecType = "type_CADDrawing";
    }

    // Without a count parameter one name is generated; a non-numeric value throws before any
    // generator call, and zero or a negative count yields an empty result.
    if (!strCount.equals(""))
      count = Integer.parseInt(strCount);

    
    for (int i = 0; i < count; ++i) {
      String output = "";
      String outputVal = "";

      // Nine arguments fill the nine placeholders of the execute program command; their order must
      // match the positions the generator program reads.
      String[] args = new String[9];
      args[0] = "eServicecommonNumberGenerator.tcl";
      args[1] = ecType;
      args[2] = seriesName;
      args[3] = "";
      args[4] = "NULL";
      args[5] = "";
      args[6] = "_";
      args[7] = "";
      args[8] = "Yes";

      output = mxUtil.executeMQL(ctx, "execute program $1 $2 $3 $4 $5 $6 $7 $8 $9", args);

      // On failure the name stays empty and a row with an empty autoname is still added, so the
      // result always holds exactly count rows.
      if (output.startsWith("true")) {
        mxUtil.commitReadOnlyTransaction(ctx);
        logger.logDebug("[IEFSearchHandler.autoname] Commited Transaction");

        // the generated name is the second '|' separated token after the "true|" prefix
        output = output.substring(5);
        StringTokenizer s = new StringTokenizer(output, "|");
        s.nextElement();
        outputVal = (String) s.nextElement();
        logger.logDebug("[IEFSearchHandler.autoname] AutoName :" + outputVal);
      } else {
        if (ctx.isTransactionActive())
          ctx.abort();

        logger.logDebug("[IEFSearchHandler.autoname] Transaction Aborted");
      }

      Hashtable objOIDMap = new Hashtable();
      objOIDMap.put("autoname", outputVal.trim());
      infoMap.put(String.valueOf(i), objOIDMap);
      HashMap tempMap = new HashMap(1);
      tempMap.put("id", String.valueOf(i));
      searchObjectList.add(tempMap);
      
      // A new transaction is started after every round, whether the previous one was committed or
      // aborted, so each generator call runs inside its own transaction.
      mxUtil.startTransaction(ctx);
      logger.logDebug("[IEFSearchHandler.autoname] Started Transaction");
    }

    IEFXmlNode searchresult = prepareResultNode(ctx, name, null, searchObjectList, null, infoMap, null, null, false);
    return searchresult;
  }


  /**
   * Lists the objects locked by the context user through the IEFObjectsLockedBy JPO, passing the
   * global config object as its constructor argument.
   */
  public IEFXmlNode mylockedobjects(Context ctx, IEFXmlNode searchnode) throws Exception
  {
    String name = searchnode.getAttribute("name");
    IEFXmlNodeImpl outputNode = (IEFXmlNodeImpl) searchnode.getChildByName("output");

    HashMap args = new HashMap();
    MapList finalObjList = new MapList();
    args.put("GCO", globalConfigObject);

    String[] initargs = JPO.packArgs(args);
    String jpoMethod = "IEFObjectsLockedBy";
    String methodToCall = "getList";
    String[] methodArgs = new String[0];
    
    MapList objList = (MapList)mxUtil.executeJPO(ctx, jpoMethod, methodArgs, methodToCall, initargs, MapList.class);

    HashMap relInfo = new HashMap();
    HashMap fileinfo = new HashMap();
    // Fills relInfo and fileinfo in place from objList before the result node is built from them.
    getObjDetails(ctx, objList, relInfo, fileinfo);

    IEFXmlNode searchresult = prepareResultNode(ctx, name, outputNode, objList, relInfo, fileinfo, null, null, true);
    return searchresult;
}

/**
 * Returns one row per state name with the policy it maps to; a failure is reported as an error
 * child of the result node instead of being thrown.
 */
public IEFXmlNode stateslist(Context ctx, IEFXmlNode searchnode) throws Exception
  {
    String name = searchnode.getAttribute("name");
    IEFXmlNode searchresult = null;
    MapList objectListFinal = new MapList();
    HashMap resultFinal = new HashMap();

    try{
      HashMap stateMap =  getStatePolicyMap(ctx);
      
      // Row order follows HashMap iteration, so states come back in no defined order.
      Iterator itr = stateMap.keySet().iterator();
      while (itr.hasNext()) {
        Hashtable tempHash = new Hashtable();
        String stateName = (String)itr.next();
        tempHash.put("name", stateName);
        tempHash.put("policyname", (String)stateMap.get(stateName));
        resultFinal.put(stateName, tempHash);
  
        HashMap tempMap = new HashMap(1);
        tempMap.put("id", stateName);
        objectListFinal.add(tempMap);
      }
      searchresult = prepareResultNode(ctx, name, null, objectListFinal, null, resultFinal, null, null, false);
    } catch (Exception e) {
  		IEFXmlNode e_node = new IEFXmlNodeImpl(1);
  		e_node.setName("error");
  		e_node.setContent("Error while executing command : " + e.getMessage());
      if (searchresult == null) {
        searchresult = new IEFXmlNodeImpl(1);
        searchresult.setName("searchresult");
      }
      searchresult.addNode(e_node);
      e.printStackTrace();
    }
    return searchresult;
  }

  /**
   * Returns every session entry of the named working set; row ids combine the object id and
   * directory so one object stored in several directories gives several rows.
   */
  public IEFXmlNode getObjdetailsFromWorkingset(Context ctx, IEFXmlNode searchnode) throws Exception
  {
    IEFXmlNode searchresult = null;
    try
    {
      String name = searchnode.getAttribute("name");
      IEFXmlNode queryNode = searchnode.getChildByName("query");
      IEFXmlNodeImpl outputNode = (IEFXmlNodeImpl) searchnode.getChildByName("output");

      String workingsetName = null;
      MapList finalSearchList = new MapList();
      HashMap finalMap = new HashMap();
      
      Enumeration pE = queryNode.getChildrenByName("param");
      String paramname = "";
      String paramvalue = "";
      while (pE.hasMoreElements())
      {
        IEFXmlNode pnode = (IEFXmlNode) pE.nextElement();
        paramname = pnode.getAttribute("name");
        paramvalue = pnode.getFirstChild().getContent();
        if (paramname.equalsIgnoreCase("filename"))
          workingsetName = paramvalue;
        
        // This lookup runs for every param, not only for filename, so a param coming before
        // filename is looked up with a null name.
        MCADBusObjectSessionInfo[] docSessionDatas = _integSessionData.getSessionData().getData(workingsetName,"","");

        if (docSessionDatas.length > 0){
            
          for (int i = 0; i < docSessionDatas.length; ++i)
          {
            MCADBusObjectSessionInfo docSessionData = docSessionDatas[i];
            String objId = docSessionData.getObjectId();

            String objIdunique = objId + "|" + docSessionData.getDirName();
            HashMap tempMap = new HashMap();
            tempMap.put("id", objIdunique);
            finalSearchList.add(tempMap);

            Hashtable objOIDMap = new Hashtable();
            objOIDMap.put("id", objId);
            objOIDMap.put("dirName", docSessionData.getDirName());
            objOIDMap.put("fileName", docSessionData.getFileName());
            finalMap.put(objIdunique, objOIDMap);
          }
        }
      }
      searchresult = prepareResultNode(ctx, name, outputNode, finalSearchList, finalMap, null, null, null, false);
    } catch (Exception e) {
  		IEFXmlNode e_node = new IEFXmlNodeImpl(1);
  		e_node.setName("error");
  		e_node.setContent("Error while executing command : " + e.getMessage());
      if (searchresult == null) {
        searchresult = new IEFXmlNodeImpl(1);
        searchresult.setName("searchresult");
      }
      searchresult.addNode(e_node);
    }

    return searchresult;
  }

  /**
   * Lists the baselines of the instance given by objid; processinstances restricts the search to
   * the current version only.
   */
  public IEFXmlNode baselinelist(Context context, IEFXmlNode searchnode) throws Exception
  {
    IEFBaselineHelper iefBaseLineHelper = new IEFBaselineHelper(context, _integSessionData, _integrationName);
    
    String name = searchnode.getAttribute("name");
    IEFXmlNode searchresult = null;
    IEFXmlNode queryNode = null;

    String strInstanceObjId = null;
    boolean onlyCurrentVersion = false;

    queryNode = searchnode.getChildByName("query");

    Enumeration pE = queryNode.getChildrenByName("param");
    String paramname = "";
    String paramvalue = "";
    while (pE.hasMoreElements()) {
      IEFXmlNode pnode = (IEFXmlNode) pE.nextElement();
      paramname = pnode.getAttribute("name");
      paramvalue = pnode.getFirstChild().getContent();

      if (paramname.equalsIgnoreCase("objid"))
        strInstanceObjId = paramvalue;

      if (paramname.equalsIgnoreCase("processinstances")) {
        onlyCurrentVersion = MCADUtil.getBoolean(paramvalue);
      }
    }

    IEFXmlNodeImpl outputNode = (IEFXmlNodeImpl) searchnode.getChildByName("output");

    MapList searchObjectList = new MapList();
    HashMap objectBaselineMap = new HashMap();

    try {
      Vector eachBaselinevec = iefBaseLineHelper.getBaselineList(context,
          strInstanceObjId, "SelectBaselinesforSearch",
          onlyCurrentVersion);
      Enumeration enumeration = eachBaselinevec.elements();
      while (enumeration.hasMoreElements()) {
        Hashtable baselineAttributes = (Hashtable) enumeration.nextElement();
        // Null or empty baseline entries are skipped; a later baseline with the same oid replaces
        // the earlier map entry but still adds another row.
        if (null != baselineAttributes && !baselineAttributes.isEmpty()) {
          String baselineoid = (String) baselineAttributes.get("oid");
          objectBaselineMap.put(baselineoid, baselineAttributes);
          HashMap tempMap = new HashMap(1);
          tempMap.put("id", baselineoid);
          searchObjectList.add(tempMap);
        }
      }
      searchresult = prepareResultNode(context, name, outputNode, searchObjectList, objectBaselineMap, null, null, null, false);
    } catch (Exception e) {
  		IEFXmlNode e_node = new IEFXmlNodeImpl(1);
  		e_node.setName("error");
  		e_node.setContent("Error while executing command : " + e.getMessage());
      if (searchresult == null) {
        searchresult = new IEFXmlNodeImpl(1);
        searchresult.setName("searchresult");
      }
      searchresult.addNode(e_node);
    }
    return searchresult;
  }

  /**
   * Builds the result rows directly from "list vault" output, one row per line, with rowid
   * counting from 1.
   */
  public IEFXmlNode vaultlist(Context ctx, IEFXmlNode searchnode) throws Exception
  {
    String name = searchnode.getAttribute("name");

    IEFXmlNode searchResult = new IEFXmlNodeImpl(1);
    searchResult.setName("searchresult");
    int iRecordIndex = 0;

    try{

      String output = "";
      String[] args = new String[1];
      args[0] = "vault";

      output = mxUtil.executeMQL(ctx, "list $1", args);

      if (output.startsWith("true")) {
        logger.logDebug("[IEFSearchHandler.vaultlist] MQL execution successful for 'list vault'");
        
        // Removes the "true|" status prefix, leaving the newline separated vault names.
        output = output.substring(5);
        StringTokenizer s = new StringTokenizer(output, "\n");
        while(s.hasMoreElements()){

          String vaultName = (String)s.nextElement(); 

          IEFXmlNode row = new IEFXmlNodeImpl(1);
          row.setName("row");
  
          Hashtable<String, Object> attributeTable = new Hashtable<String, Object>();
          attributeTable.put("rowid", String.valueOf(iRecordIndex+1));
          row.setAttributes(attributeTable);
    
          IEFXmlNode queryStr = new IEFXmlNodeImpl(1);
          queryStr.setName("name");
          queryStr.setContent(vaultName);
          row.addNode(queryStr);
          
          searchResult.addNode(row);
          ++iRecordIndex;
        }
      } else{
        // Removes a six character failure prefix before logging the rest as the error text.
        output = output.substring(6);
        logger.logDebug("[IEFSearchHandler.webformlist] MQL execution failed for 'list form', Error: "+ output);
  
        IEFXmlNode row = new IEFXmlNodeImpl(1);
        row.setName("row");
    
        row.setContent("No WebForms for the context user '"+ctx.getUser()+"'");
        searchResult.addNode(row);
      }

    } catch (Exception e) {
      IEFXmlNode e_node = new IEFXmlNodeImpl(1);
  		e_node.setName("error");
  		e_node.setContent("Error while executing command : " + e.getMessage());
      searchResult.addNode(e_node);
    }

    // The paging attributes report first as 0 and last as 0 when no vault rows were added,
    // otherwise first is 1 and last equals total.
    int firstRecord = 0;
    if (iRecordIndex > 0)
      firstRecord = 1;

    Hashtable<String, Object> searchAttr = new Hashtable<String, Object>();
    searchAttr.put("total", String.valueOf(iRecordIndex));
    searchAttr.put("first", String.valueOf(firstRecord));
    searchAttr.put("last", String.valueOf(iRecordIndex));
    searchAttr.put("name", name);

    searchResult.setAttributes(searchAttr);

    return searchResult;
  }

  /**
   * Lists the view names for vertical or lateral navigation; any other viewname yields an empty
   * result.
   */
  public IEFXmlNode configurationlist(Context ctx, IEFXmlNode searchnode) throws Exception
  {
    String name = searchnode.getAttribute("name");
    IEFXmlNode searchresult = null;
    
    MapList searchObjectList = new MapList();
    HashMap infoMap = new HashMap();
    String viewName = "";
    
    // The cse attribute is read from the parent of the search node, so the search node must have a
    // parent.
    String cseName = searchnode.getParentNode().getAttribute("cse");
    IEFXmlNode queryNode = searchnode.getChildByName("query");
    Enumeration pE = queryNode.getChildrenByName("param");
    while (pE.hasMoreElements()) {
      IEFXmlNode pnode = (IEFXmlNode) pE.nextElement();
      String pname = pnode.getAttribute("name");
      String pvalue = pnode.getFirstChild().getContent();
      if (pname.equalsIgnoreCase("viewname"))
        viewName = pvalue;
      }
    
    Vector showViews = new Vector();
    
    if(viewName.equalsIgnoreCase("verticalview")){
      String fileName = localConfigObject.getViewRegistryName(_integrationName);
      Hashtable viewNamesAndProgFunMap = mxUtil.readVerticalNavigationProgNameMapping(ctx, fileName);
      Enumeration showViewEnum = viewNamesAndProgFunMap.keys();
      
      while(showViewEnum.hasMoreElements()){
        showViews.add(showViewEnum.nextElement().toString());
      }
    }
    else if(viewName.equalsIgnoreCase("lateralview")){
      String fileName = localConfigObject.getViewRegistryName(_integrationName);
        Hashtable viewNamesAndProgFunMap = mxUtil.readLateralNavigationProgNameMapping(ctx, fileName);
        Enumeration showViewEnum = viewNamesAndProgFunMap.keys();

        while(showViewEnum.hasMoreElements()){
          showViews.add(showViewEnum.nextElement().toString());
        }
       // As-Saved is offered only when enabled for this cse; As-Built is always appended after the
       // registry views for lateral navigation.
       if(mxUtil.isAsSavedViewEnabled(ctx, cseName, null))
    	  showViews.add("As-Saved");
       showViews.add("As-Built");
    }

    Enumeration myEnum = showViews.elements();
    while (myEnum.hasMoreElements()) {
      Hashtable hashtable = new Hashtable();
      String view = (String)myEnum.nextElement();
      hashtable.put("viewname", view);
      // The label comes from the resource key built from the view name, so each view needs a
      // matching mcadIntegration.Server.FieldName entry.
      hashtable.put("viewlabel", _integSessionData.getStringResource("mcadIntegration.Server.FieldName."+view));
      infoMap.put(view, hashtable);

      HashMap tempMap = new HashMap(1);
      tempMap.put("id", view);
      searchObjectList.add(tempMap);
    }

    searchresult = prepareResultNode(ctx, name, null, searchObjectList, null, infoMap, null, null, false);
    return searchresult;
  }

  /**
   * A query counts as predefined only when its predefined attribute equals "true" in any case; a
   * missing query node or attribute means not predefined.
   */
  private boolean isPredefinedSearch(IEFXmlNode searchnode) throws Exception
  {
    boolean isPredefined = false;
    
    IEFXmlNode queryNode = searchnode.getChildByName("query");

    String predefinedNess = "";
    if(null!=queryNode)
      predefinedNess = queryNode.getAttribute("predefined");
    
    if(null!=predefinedNess && predefinedNess.equalsIgnoreCase("true")){
      isPredefined = true;
      logger.logDebug("[IEFSearchHandler.isPredefinedSearch] Search running for predefined query");
    }
    else{
      logger.logDebug("[IEFSearchHandler.isPredefinedSearch] Is not a predefined query");
    }

    return isPredefined;
  }

  /**
   * Runs the query and turns each hit into a result row, then optionally adds the family parents
   * and major objects of the hits before building the result node.
   */
  @SuppressWarnings("unchecked")
  private IEFXmlNode executeQuery(Context ctx, IEFXmlNode searchnode, Query q, boolean isPreDefinedSearch, boolean getVaults,
      boolean getMajorRevisions, boolean getParents) throws Exception
  {
    logger.logDebug("[IEFSearchHandler.executeQuery] Started executing query");
    String name = searchnode.getAttribute("name");

    MapList searchObjectList = new MapList();
    HashMap infoMap = new HashMap();
    HashMap relInfoMap = new HashMap();
    HashMap fileInfoMap = new HashMap();
    HashMap additionalInfoMap = new HashMap();
    HashSet instanceIdSet = new HashSet();
    HashSet majorIdSet = new HashSet();

    // Without a limit attribute both the object limit and the page size default to 1000; a limit
    // without a pagesize sets both to the same value.
    int iLimit = 1000;
    int iPagesize = iLimit;


    IEFXmlNode outputNode = null;
    outputNode = searchnode.getChildByName("output");

    if (null != outputNode) {
      String strLimit = outputNode.getAttribute("limit");
      String strPageSize = outputNode.getAttribute("pagesize");
      if (strLimit != null) {
        iLimit = Integer.parseInt(strLimit);
        iPagesize = iLimit;
      }
      if (strPageSize != null)
        iPagesize = Integer.parseInt(strPageSize);
    }

    StringList selects = new StringList(29);
    selects.add("id");
    selects.add("type");
    selects.add("name");
    selects.add("revision");
    selects.add(SELECT_ATTR_CAD_TYPE);
    selects.add(SELECT_ATTR_IS_VEROBJ);
    
    if(serverGeneralUtil.isPreCheckOutEvaluationEnabled(ctx, _integrationName)){
      selects.add(SELECT_EXPRESSION_ACTIVE_MINOR_TYPE);
      selects.add(SELECT_EXPRESSION_ACTIVE_MINOR_REV);
    }
    
    selects.add(ATTR_Title);
    selects.add(SELECT_LATEST_VERSION_ID);
    // The major-side selects prefix the minor selectable with SELECT_MAJOR_FROM_ID, so the same
    // value is read from the connected major object.
    selects.add( SELECT_MAJOR_FROM_ID + SELECT_LATEST_VERSION_ID);
    selects.add(SELECT_LOGICALID);
    selects.add(SELECT_PHYSICALID);
    
    if(getVaults){
      selects.add(GET_VAULT_IDS);
      selects.add(SELECT_MAJOR_FROM_ID + GET_VAULT_IDS);
    }
    
    if (globalConfigObject.isEnforceLockLocation())
      selects.add(ATTR_LOCKINFO);
    
    // The major logical id is needed whenever parents or major revisions are requested.
    if(getParents||getMajorRevisions){
      selects.add(SELECT_MAJOR_FROM_ID + SELECT_LOGICALID );
    }

    selects.add("current.access[read]");
    previewUtil.addPreviewSelectList(selects, true);
    
    // Limit and page size are cast to short, so values above 32767 wrap around instead of failing.
    q.setObjectLimit((short) iLimit);
    
	  String orderByProperty = null;

    
    try{
    	// Failing to read the order-by property only logs the error; the query then runs
    	// unordered.
    	orderByProperty = MCADIntegrationSessionData.getPropertyValue("mcadIntegration.Server.EnableSearchQueryWithOrderBy");
    }
    catch(Exception e){
	    logger.logError("Error while reading the property. Error :" + e.getMessage());
    }
    
    QueryIterator qIterator = null;
	StringList splitedOrderBy = null;

    // A non-blank property is split on commas and passed as the sort keys of the iterator.
    if(null != orderByProperty && !orderByProperty.trim().isEmpty()){
		 splitedOrderBy = FrameworkUtil.split(orderByProperty, ",");
    		logger.logDebug("[IEFSearchHandler.executeQuery] With Orderbys : "+ splitedOrderBy);
    	  qIterator = q.getIterator(ctx, selects, (short) iPagesize, splitedOrderBy);
    }else{
    	logger.logDebug("[IEFSearchHandler.executeQuery] Without Orderbys : ");
        qIterator = q.getIterator(ctx, selects, (short) iPagesize);
    }
    
    boolean displayParent = isPreDefinedSearch;

    try
    {
      while(qIterator.hasNext())
      {
        // Checked before each hit so a cancelled operation stops the scan between objects.
        checkOperationStatus();

        BusinessObjectWithSelect bws = (BusinessObjectWithSelect) qIterator.next();
        
        addObjectToSearchResults(ctx, bws, getVaults, getParents, getMajorRevisions, searchObjectList, infoMap, relInfoMap, fileInfoMap, 
            additionalInfoMap, majorIdSet, instanceIdSet, null);
      }

      boolean dispParent = displayParent;
      if(getParents)
      {
        getFamilyForInstanceObject(ctx, serverGeneralUtil.getValidObjectIdToGetParent(ctx, instanceIdSet), fileInfoMap,
            additionalInfoMap, infoMap, searchObjectList, relInfoMap, getVaults, true, null);
      }
 
      // Major objects are looked up only after all hits are collected, so majorIdSet holds every
      // minor id returned by the query.
      if(getMajorRevisions)
      {
			  Hashtable majObjLList = mxUtil.getMajorObjectIds(ctx, majorIdSet);
        getMajorObject(ctx, majObjLList, fileInfoMap, additionalInfoMap, infoMap, searchObjectList, relInfoMap, getVaults);
		  }

      outputNode = prepareResultNode(ctx, name, outputNode, searchObjectList, infoMap, relInfoMap, null, null, dispParent);
    } finally {
    	qIterator.close();
    }
      
    logger.logDebug("[IEFSearchHandler.executeQuery] Completed executing query");
    return outputNode;
  }

  /**
   * Adds the major objects of the hits as extra rows, selecting their data in one batch call.
   */
  @SuppressWarnings("unchecked")
  private void getMajorObject(Context ctx, Hashtable majIdList, HashMap fileInfoMap, HashMap additionalInfoMap,
      HashMap infoMap, MapList searchObjectList, HashMap relInfoMap, boolean getVaults) throws Exception{

    // only fetch major objects that are not already part of the results
    HashSet majObjSet = new HashSet(majIdList.values());
    // Ids already present in infoMap are dropped, so a major object returned by the query itself
    // is not listed twice.
    majObjSet.removeAll(infoMap.keySet());
    
    if(!majObjSet.isEmpty()){
      StringList selects = new StringList(13);
      selects.add("id");
      selects.add("name");
      selects.add("type");
      selects.add("revision");
      selects.add(SELECT_LOGICALID);
      selects.add(ATTR_Title);
      selects.add(SELECT_LATEST_VERSION_ID);
      selects.add(SELECT_ATTR_CAD_TYPE);
      selects.add(SELECT_ATTR_IS_VEROBJ);
      selects.add("current.access[read]");
  
      if(serverGeneralUtil.isPreCheckOutEvaluationEnabled(ctx, _integrationName)){
        selects.add(SELECT_EXPRESSION_ACTIVE_MINOR_TYPE);
        selects.add(SELECT_EXPRESSION_ACTIVE_MINOR_REV);
      }
      
      if (globalConfigObject.isEnforceLockLocation())
        selects.add(ATTR_LOCKINFO);
      
      if(getVaults){
        selects.add(GET_VAULT_IDS);
      }

      String obIdListArray[] = new String[majObjSet.size()];
    	majObjSet.toArray(obIdListArray);
      
      BusinessObjectWithSelectList busObjList = BusinessObject.getSelectBusinessObjectData(ctx, 
    		  												obIdListArray, 
    		  												selects);

      for(int i = 0; i < busObjList.size(); i++){
        BusinessObjectWithSelect bws = (BusinessObjectWithSelect) busObjList.getElement(i);
        
        // Major objects are added with parent lookup off and no id sets, so they start no further
        // family or major expansion.
        addObjectToSearchResults(ctx, bws, getVaults, false, true, searchObjectList, infoMap, relInfoMap, fileInfoMap, 
            additionalInfoMap, null, null, null);
      }
    }
  }
}
