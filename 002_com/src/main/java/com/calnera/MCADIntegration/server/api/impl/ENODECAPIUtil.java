/*
 * Resolves MCAD configuration and per-object display data for one database context. The
 * constructor resolves type and attribute names and builds the shared utility, resource bundle and
 * cache; config lookups then map an integration key to the user's global or local config object.
 * Computed CAD selects are handled in three steps that must run in order:
 * updateComputeBOSelectList adds real selects to a query, updateComputeBusImageUrlInfo turns the
 * query results into a map of image URLs keyed by viewable or layout id, and
 * updateComputeBusSelectInfo writes one JSON entry per requested select using that map.
 * calculateChildCount counts relationship connections per object under a pushed context.
 */
package com.calnera.MCADIntegration.server.api.impl;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.server.batchprocessor.MCADUpdateStructureBatchProcessorHandler;
import com.calnera.MCADIntegration.server.beans.IEFLicenseUtil;
import com.calnera.MCADIntegration.server.beans.IEFSimpleConfigObject;
import com.calnera.MCADIntegration.server.beans.MCADConfigObjectLoader;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.server.beans.MCADObjectsIdentificationUtil;
import com.calnera.MCADIntegration.server.beans.MCADServerGeneralUtil;
import com.calnera.MCADIntegration.server.cache.IEFGlobalCache;
import com.calnera.MCADIntegration.util.json.JSONArray;
import com.calnera.MCADIntegration.util.json.JSONObject;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.fcs.common.ImageRequestData;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectProxy;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Holds the Context given to the constructor; most instance methods use it, while methods that
 * take their own Context argument use that one instead.
 */
public class ENODECAPIUtil {

    /**
     * Actual database names of the global and local config types, resolved once and passed to the
     * config loader when a config object is built.
     */
    private String  typeGlobalConfig    = null;
    private String  typeLocalConfig     = null;

    /**
     * Actual name of the local-config attribute that holds the integration-to-global-config
     * mapping read in getGlobalConfigObjectName.
     */
    private String  attrName = null ;

    private MCADMxUtil util = null;
    private MCADServerResourceBundle serverResourceBundle = null;

    /**
     * One cache per instance, shared by util and by the identification utility built in
     * getObjectIdFromPhysicalId.
     */
    private IEFGlobalCache globalcache = null;
    private MCADConfigObjectLoader configLoader = null;

    private Context context = null;

    /**
     * Kept as the text "true" or "false" because MCADIntegrationSessionData takes it as a String.
     */
    private String isOSWindows = "true";

    private StringList relBusSelects = new StringList();

    /**
     * Names callers put in busSelectsCAD to ask for computed values. The gating checks use exact
     * contains, while the output loops match with equalsIgnoreCase and echo the caller's own
     * spelling as the JSON name.
     */
    static String COMPUTE_SELECT_BUS_THUMBNAIL_2D    = "Thumbnail_2D";
    static String COMPUTE_SELECT_BUS_THUMBNAIL             = "THUMBNAIL";
    static String COMPUTE_SELECT_BUS_2D_LAYOUT             = "2D_Layout";
    static String COMPUTE_SELECT_BUS_SVG              = "SVG";
    static String COMPUTE_SELECT_BUS_CGR              = "CGR";
    static String COMPUTE_SELECT_BUS_ISUPTODATE              = "Is_uptodate";
    static String COMPUTE_SELECT_BUS_ITERATION              = "Iteration";
    static String COMPUTE_SELECT_BUS_HASDUPLICATE = "Has_duplicate";
    static String COMPUTE_SELECT_CHILD_COUNT = "count";

    /**
     * Yields 'TRUE' only when the object's minor revision equals its last minor, else 'FALSE'.
     */
    static String IS_UPTODATE_SELECT = "evaluate[if (minorrevision != lastminor) then 'FALSE' else 'TRUE']" ;
    /**
     * The Viewable id and type selects return parallel lists; a viewable type found at index n is
     * matched to the id at the same index n.
     */
    static String VIEWABLE_ID_SELECT    = "from[Viewable].to.id" ;
    static String VIEWABLE_TYPE_SELECT   = "from[Viewable].to.type" ;
    static String THUMBNAIL_FILE_SELECT      = "from[Viewable].to.format[THUMBNAIL].file.name" ;
    static String CGR_FILE_SELECT      = "from[Viewable].to.format[CGR].file.name" ;
    static String LAYOUT_2D_SELECT      = "from[Derived Output].to.id" ;
    static String LAYOUT_2D_SVG_SELECT      = "from[Derived Output].to.format[SVG].file.name" ;
    /**
     * Yields 'TRUE' when the MCADInteg-ClonedFrom attribute is non-empty; the raw attribute is
     * selected as well so the source id can be read from it.
     */
    static String HAS_DUPLICATE_SELECT      = "evaluate[if (attribute[MCADInteg-ClonedFrom] != '') then 'TRUE' else 'FALSE']" ;
    static String DUPLICATED_FROM_SELECT      = "attribute[MCADInteg-ClonedFrom]" ;
    /**
     * Id and revision of each VersionOf source come back as two lists that are paired by index
     * when the iteration entry is built.
     */
    static String VERSION_ID_SELECT      = "to[VersionOf].from.physicalid" ;
    static String VERSION_NUMBER_SELECT      = "to[VersionOf].from.revision" ;

    /**
     * Viewable type name searched for in the viewable type list when a CGR is requested.
     */
    static String CGR_VIWABLE = "CgrViewable" ;

    /**
     * The resource bundle must be built before util because util takes it; all three names come
     * from the AEF symbolic-name lookup and fail the constructor with an exception if that lookup
     * throws.
     */
    public ENODECAPIUtil(Context context)throws Exception
    {
        this.context = context;

        typeGlobalConfig = MCADMxUtil.getActualNameForAEFData(context,"type_MCADInteg-GlobalConfig");
        typeLocalConfig  = MCADMxUtil.getActualNameForAEFData(context,"type_MCADInteg-LocalConfig");
        attrName = MCADMxUtil.getActualNameForAEFData(context,"attribute_IEF-IntegrationToGCOMapping");

        globalcache = new IEFGlobalCache();

        serverResourceBundle     = new MCADServerResourceBundle(context.getSession().getLanguage());

        util = new MCADMxUtil(context, serverResourceBundle, globalcache);

        configLoader = new MCADConfigObjectLoader();

        // Any OS name without "Windows" sets the flag to "false"; it stays "true" otherwise.
        if(System.getProperty("os.name").indexOf("Windows")<0)
            isOSWindows = "false";

    }

    /**
     * Meant to run before config lookups so the current user has a local config object.
     */
    public void inialize(Context context)throws MCADException, Exception{
        int result = createLCO(context);
    }

    /**
     * Builds a handle for the LCO named after the context user at the configured config revision
     * with an empty vault, and only when that object does not exist runs the
     * synchAssignmentsForUsers JPO for that user with "", "en-us" and "true". The returned value
     * is 0 on every path shown.
     */
    private int createLCO(Context context)throws MCADException, Exception
    {
        int result = 0 ;
        String userName = context.getUser();
        // synchronize assignments when the user's local config object is missing
        String cadWS = "";
        String cadWSPath = "";
        String configObjectRev = MCADMxUtil.getConfigObjectRevision(context);
        String typeLCO = MCADMxUtil.getActualNameForAEFData(context, "type_MCADInteg-LocalConfig");

        BusinessObject lcoBO = null;

        BusinessObject localConfigBusinessObject = new BusinessObject(typeLCO, userName,configObjectRev, "");

        if(!localConfigBusinessObject.exists(context)){
                System.out.println("..MCADConfigObjectLoader updateassigns. NOW... :");
                String[] methodargs = new String[] {context.getUser(), "", "en-us", "true"};
                String output = (String) JPO.invoke(context, "IEFSynchronizeAssignments", new String[]{}, "synchAssignmentsForUsers", methodargs, String.class);
                System.out.println("..MCADConfigObjectLoader updateassigns. committed... :" );
        }

    return result ;
    }


    public MCADServerResourceBundle getResourceBundle() {
        return serverResourceBundle;
    }

    public String getIntegrationName(String key) throws Exception {
        return util.getIntegrationName(context, key);
    }

    /**
     * Returns "" when the id cannot be resolved and a MatrixException is thrown.
     */
    public String getCADType(String busId) {
        String cadType = "";
        try {
            BusinessObject bo = new  BusinessObject(busId);
            cadType = util.getCADTypeForBO(context, bo);
        } catch (MatrixException e) {
            e.printStackTrace();
        }

        return cadType;
    }

    /**
     * Opens the object only to read its type name, then maps that type to its base type; "" is
     * returned when either step throws.
     */
    public String getBaseType(String busId) {
        String baseType = "";
        try {
            BusinessObject bo = new BusinessObject(busId);
            bo.open(context);
            String busType = bo.getTypeName();
            baseType = util.getBaseType(context, busType);
            bo.close(context);
        } catch (MatrixException e) {
            e.printStackTrace();
        } catch (MCADException e) {
            e.printStackTrace();
        }

        return baseType;
    }


    /**
     * Finds the global config object name for the integration of the given key. With an existing
     * LCO, the mapping attribute is parsed into a table with newline and "|" as separators and the
     * integration name is looked up. Without an LCO, the registration JPO returns a "|"-separated
     * string and the text after the last "|" is taken; for "x|y|GCO1" that is "GCO1", and with no
     * "|" at all lastIndexOf gives -1 so the whole string is used.
     */
    private String getGlobalConfigObjectName(String key) throws Exception
    {
        String businessObjectName = null;

        BusinessObject busObj = null;

        String[] emptyCall = new String[0];

        String integName = getIntegrationName(key);

        // The user comes from the MX_LOGGED_IN_USER_NAME RPE value, not from context.getUser(), so
        // it follows the logged-in user even when the context user differs.
        String userName = PropertyUtil.getGlobalRPEValue(context, "MX_LOGGED_IN_USER_NAME");

        // get local config object
        IEFSimpleConfigObject lco = IEFSimpleConfigObject.getSimpleLCO(context, userName);


        if(lco.isObjectExists()) {
            Hashtable iefToGcoMapTab =  lco.getAttributeAsHashtable(attrName,"\n","|");
            businessObjectName = (String)iefToGcoMapTab.get(integName);
            if(businessObjectName == null || businessObjectName.equals("") )
            {
                Hashtable errorArgs = new Hashtable(1);
                errorArgs.put("INTEGRATION",integName);
                MCADServerException.createManagedException("StateFailed", serverResourceBundle.getString("mcadIntegration.Server.Message.NoAccessToUserForIntegration", errorArgs), null);
            }
        }
        else {
        String[] methodargs= new String[]{integName};
        String integArray = (String)JPO.invoke(context,"IEFGetRegistrationDetails" , emptyCall, "getRegistrationDetails", methodargs, String.class);
        businessObjectName=integArray.substring(integArray.lastIndexOf("|")+1);
        }
        return businessObjectName;
    }

    /**
     * Returns the name of the logged-in user's LCO as reported by IEFSimpleConfigObject.
     */
    private String getLocalConfigObjectName(String key) throws Exception
    {
        String integName = getIntegrationName(key);
        String userName = PropertyUtil.getGlobalRPEValue(context, "MX_LOGGED_IN_USER_NAME");

        // get local config object
        IEFSimpleConfigObject lco = IEFSimpleConfigObject.getSimpleLCO(context, userName);

        return lco.getName();
    }

    /**
     * Returns null when no global config name is found or it is empty, so callers must check for
     * null.
     */
    public MCADGlobalConfigObject getGlobalConfigObject(String key) throws Exception
    {
        String globalConfigObjectName = getGlobalConfigObjectName(key);
        MCADGlobalConfigObject _gco = null;
        if(globalConfigObjectName != null && globalConfigObjectName.length()>0)
            _gco = configLoader.createGlobalConfigObject(context,  util, typeGlobalConfig, globalConfigObjectName);
        return _gco;
    }

    /**
     * Builds the LCO at the current config object revision; null is returned when the LCO name is
     * null or empty.
     */
    public MCADLocalConfigObject getLocalConfigObject(String key) throws Exception
    {
        String lsBOConfigObjectRev = MCADMxUtil.getConfigObjectRevision(context);

        String lcoName = getLocalConfigObjectName(key);
        MCADLocalConfigObject _lco = null;
        if(lcoName != null && lcoName.length() > 0)
            _lco = configLoader.createLocalConfigObject(typeLocalConfig, lcoName, lsBOConfigObjectRev, context);

        return _lco;
    }

    /**
     * Converts physical ids to object ids through a fresh identification utility that shares this
     * instance's cache; the remaining three filter arguments are passed as null.
     */
    public Map getObjectIdFromPhysicalId(List physicalIds) throws Exception
    {
        Map idMap = null;
        MCADObjectsIdentificationUtil identUtil = new MCADObjectsIdentificationUtil(context,serverResourceBundle,globalcache);
        idMap = identUtil.getOidListFromPhysicalidList(context,physicalIds,null,null,null);
        return idMap;
    }

    /**
     * The license check receives a one-entry table with the resolved integration name under
     * "IntegrationName".
     */
    public void checkLicenseForDesignerCentral(String key) throws Exception
    {
        String integName = getIntegrationName(key);
        Hashtable hashTable = new Hashtable( 1 );
        hashTable.put("IntegrationName" , integName );

        IEFLicenseUtil.checkLicenseForDesignerCentral(context,hashTable);
    }

    /**
     * Builds a new, lightly initialised session data object on each call, with null for the three
     * optional init arguments.
     */
    public MCADIntegrationSessionData getLightIntegSessionData()throws MCADException
    {
        MCADIntegrationSessionData lightIntSessData = new MCADIntegrationSessionData(context, serverResourceBundle, isOSWindows);
        lightIntSessData.init(context , null , null , null);
        return lightIntSessData;
    }

    /**
     * A new general utility is built per call for the given integration name, and it applies the
     * whole attsToModify table to busObj.
     */
    public void updateAttributes(Context context, BusinessObject busObj, String integName, MCADIntegrationSessionData lightIntSessData,Hashtable attsToModify) throws MCADException{
        MCADServerGeneralUtil serverGeneralUtil = new MCADServerGeneralUtil(context,lightIntSessData, integName);
        serverGeneralUtil.modifyBusObjForAttributes(context,busObj, attsToModify);
    }

    /**
     * Returns one value per requested select in the same order, read from getInfo by the exact
     * select string. If any step throws, the stack trace is printed and entries not yet filled
     * stay null, so all of them are null when getInfo fails.
     */
    public String[] getAttributesValue(Context context, BusinessObject busObj,String[] attrs){
        String[] attrValues = new String[attrs.length];
        try{
            StringList list = new StringList();
            for(int i=0; i < attrs.length; i++){
                list.add(attrs[i]);
            }
            DomainObject dmObj = DomainObject.newInstance(context, busObj);
            Map attrsMap = dmObj.getInfo(context, list);
            for(int i=0; i < attrs.length; i++){
                attrValues[i] = (String) attrsMap.get(attrs[i]);
            }
        }catch(Exception exp){
            exp.printStackTrace();
        }

        return attrValues;
    }


    /**
     * Adds the real database selects behind each requested computed name to busSelects, which must
     * then be used for the query whose results go to updateComputeBusImageUrlInfo and
     * updateComputeBusSelectInfo. For example, busSelectsCAD ["SVG"] adds the Derived Output id
     * and SVG file name selects.
     */
    public void updateComputeBOSelectList(StringList busSelects,StringList busSelectsCAD,StringList busSelectsENOVIA) {

        if(busSelectsCAD.contains(this.COMPUTE_SELECT_BUS_ISUPTODATE))
            busSelects.add(IS_UPTODATE_SELECT);

        if(busSelectsCAD.contains(this.COMPUTE_SELECT_BUS_THUMBNAIL) || busSelectsCAD.contains(COMPUTE_SELECT_BUS_THUMBNAIL_2D)){
            busSelects.add(VIEWABLE_ID_SELECT);
            busSelects.add(VIEWABLE_TYPE_SELECT);
            busSelects.add(THUMBNAIL_FILE_SELECT);
        }

        if(busSelectsCAD.contains(this.COMPUTE_SELECT_BUS_CGR)){
            busSelects.add(VIEWABLE_ID_SELECT);
            busSelects.add(VIEWABLE_TYPE_SELECT);
            busSelects.add(CGR_FILE_SELECT);
        }

        if(busSelectsCAD.contains(this.COMPUTE_SELECT_BUS_SVG) || busSelectsCAD.contains(COMPUTE_SELECT_BUS_2D_LAYOUT)){
            busSelects.add(LAYOUT_2D_SELECT);
            busSelects.add(LAYOUT_2D_SVG_SELECT);
        }

        if(busSelectsCAD.contains(this.COMPUTE_SELECT_BUS_HASDUPLICATE)){
            busSelects.add(HAS_DUPLICATE_SELECT);
            busSelects.add(DUPLICATED_FROM_SELECT);
        }

        if(busSelectsCAD.contains(this.COMPUTE_SELECT_BUS_ITERATION)){
            busSelects.add(VERSION_ID_SELECT);
            busSelects.add(VERSION_NUMBER_SELECT);
        }

    }


    /**
     * Builds one proxy per entry, reading element 0 as the first proxy argument and element 1 as
     * the third, and asks ImageRequestData for URLs with MCSURL set to null. The callers read the
     * result by the same index as the input list. Returns null for a null or empty list and when
     * any exception is thrown.
     */
    public String[] getImageURL(ArrayList<String[]> localBoidList, String viewableType){

        String[] urlData = null;
        int count =0;
        try{
            if(localBoidList!= null && localBoidList.size()> 0){

                HashMap paramTable = new HashMap();
                paramTable.put("MCSURL", null);

                ArrayList inputList = new ArrayList();

                for(String[] list : localBoidList){
                    String physicalid = list[0];
                    String versionNumber = list[1];
                    // count always equals the list size here, so each proxy is appended in input
                    // order.
                    inputList.add(count, new BusinessObjectProxy(physicalid, viewableType, versionNumber, false, false));
                    count++;
                }
                urlData = ImageRequestData.getImageURLS(context, inputList, paramTable);
            }
         return urlData;
        }catch(Exception exp){
            exp.printStackTrace();
            return null;
        }

    }



    /**
     * Appends a {name, value} JSON object to jsonArray for each computed select requested for one
     * object. Image values are read from urlMap by viewable or layout id, so
     * updateComputeBusImageUrlInfo must fill urlMap first; a missing key gives "". A
     * MatrixException stops processing, and entries already appended stay in jsonArray.
     */
    public void updateComputeBusSelectInfo(BusinessObjectWithSelect busWSelect, JSONArray jsonArray, StringList busSelectsCAD,Hashtable urlMap) {
        try{
                if(busSelectsCAD.contains(this.COMPUTE_SELECT_BUS_ISUPTODATE)){
                    String isUptoDate = busWSelect.getSelectData(IS_UPTODATE_SELECT);
                    JSONObject isUpToDateObj = new JSONObject();
                    isUpToDateObj.put("name",COMPUTE_SELECT_BUS_ISUPTODATE);
                    isUpToDateObj.put("value",isUptoDate);
                    jsonArray.put(isUpToDateObj);
                }

                // The first ThumbnailViewable in the type list picks the viewable id at the same
                // index; with no thumbnail viewable the value stays "".
                if(busSelectsCAD.contains(this.COMPUTE_SELECT_BUS_THUMBNAIL) || busSelectsCAD.contains(COMPUTE_SELECT_BUS_THUMBNAIL_2D)){

                    StringList viewabkeTypeList = busWSelect.getSelectDataList(VIEWABLE_TYPE_SELECT);
                    String urlData = "";
                    if(null != viewabkeTypeList && !viewabkeTypeList.isEmpty()){
                        int index = 0;
                        if(viewabkeTypeList.contains("ThumbnailViewable")){
                            index = viewabkeTypeList.indexOf("ThumbnailViewable");
                            String viewableId = (String)busWSelect.getSelectDataList(VIEWABLE_ID_SELECT).elementAt(index);
                            StringList fileNameList = busWSelect.getSelectDataList(THUMBNAIL_FILE_SELECT);
                            Enumeration fileNameEnum = (null != fileNameList) ? fileNameList.elements() : null;
                            String fileName = "";
                            while(fileNameEnum != null && fileNameEnum.hasMoreElements()){
                                    fileName = (String) fileNameEnum.nextElement();
                                    if(null != fileName && !"".equals(fileName)){
                                            break;
                                    }
                            }

                            urlData = (String)urlMap.get(viewableId);
                            if(urlData == null)
                                urlData = "";
                        }
                    }

                    // One entry is written for each occurrence in busSelectsCAD, so ["THUMBNAIL",
                    // "Thumbnail_2D"] gives two entries carrying the same URL, each named as the
                    // caller spelled it.
                    for(int count = 0; count <busSelectsCAD.size() ;count++){

                        String selectStmt = (String) busSelectsCAD.elementAt(count);

                        if(selectStmt.equalsIgnoreCase(this.COMPUTE_SELECT_BUS_THUMBNAIL)){
                            JSONObject viewableTypeObj = new JSONObject();
                            viewableTypeObj.put("name",selectStmt);
                            viewableTypeObj.put("value",urlData);
                            jsonArray.put(viewableTypeObj);
                        }
                        if(selectStmt.equalsIgnoreCase(this.COMPUTE_SELECT_BUS_THUMBNAIL_2D)){
                            JSONObject viewableTypeObj = new JSONObject();
                            viewableTypeObj.put("name",selectStmt);
                            viewableTypeObj.put("value",urlData);
                            jsonArray.put(viewableTypeObj);
                        }
                    }
                }



                // The layout id is a single select value, and its URL is looked up only when at
                // least one SVG file name was returned; otherwise the value is "".
                if(busSelectsCAD.contains(this.COMPUTE_SELECT_BUS_SVG) || busSelectsCAD.contains(COMPUTE_SELECT_BUS_2D_LAYOUT)){

                    String layoutId = busWSelect.getSelectData(LAYOUT_2D_SELECT);

                    String urlData = "";
                    StringList layoutFileList = busWSelect.getSelectDataList(LAYOUT_2D_SVG_SELECT);
                    if(null != layoutFileList && !layoutFileList.isEmpty()){
                        Enumeration layoutFileListEnum = layoutFileList.elements();
                        String layoutFileName = "";
                        while(layoutFileListEnum.hasMoreElements()){
                                layoutFileName = (String) layoutFileListEnum.nextElement();
                                if(null != layoutFileName && !"".equals(layoutFileName)){
                                        break;
                                }
                        }
                        urlData = (String)urlMap.get(layoutId);
                        if(urlData == null)
                            urlData = "";
                    }

                    for(int count = 0; count <busSelectsCAD.size() ;count++){

                        String selectStmt = (String) busSelectsCAD.elementAt(count);

                        if(selectStmt.equalsIgnoreCase(this.COMPUTE_SELECT_BUS_SVG)){
                            JSONObject viewableTypeObj = new JSONObject();
                            viewableTypeObj.put("name",selectStmt);
                            viewableTypeObj.put("value",urlData);
                            jsonArray.put(viewableTypeObj);
                        }
                        if(selectStmt.equalsIgnoreCase(this.COMPUTE_SELECT_BUS_2D_LAYOUT)){
                            JSONObject viewableTypeObj = new JSONObject();
                            viewableTypeObj.put("name",selectStmt);
                            viewableTypeObj.put("value",urlData);
                            jsonArray.put(viewableTypeObj);
                        }
                    }
                }



               // Same lookup as the thumbnail case, using the first CgrViewable in the type list
               // and its id at the same index.
               if(busSelectsCAD.contains(this.COMPUTE_SELECT_BUS_CGR)){

                    StringList viewabkeTypeList = busWSelect.getSelectDataList(VIEWABLE_TYPE_SELECT);
                    String urlData = "";
                    if(null != viewabkeTypeList && !viewabkeTypeList.isEmpty()){
                        int index = 0;
                        if(viewabkeTypeList.contains(CGR_VIWABLE)){
                            index = viewabkeTypeList.indexOf(CGR_VIWABLE);
                            String viewableId = (String)busWSelect.getSelectDataList(VIEWABLE_ID_SELECT).elementAt(index);
                            StringList fileNameList = busWSelect.getSelectDataList(CGR_FILE_SELECT);
                            Enumeration fileNameEnum = fileNameList.elements();
                            String fileName = "";
                            while(fileNameEnum.hasMoreElements()){
                                    fileName = (String) fileNameEnum.nextElement();
                                    if(null != fileName && !"".equals(fileName)){
                                            break;
                                    }
                            }

                            urlData = (String)urlMap.get(viewableId);
                            if(urlData == null)
                                urlData = "";
                        }
                    }

                    for(int count = 0; count <busSelectsCAD.size() ;count++){

                        String selectStmt = (String) busSelectsCAD.elementAt(count);
                        if(selectStmt.equalsIgnoreCase(this.COMPUTE_SELECT_BUS_CGR)){
                            JSONObject viewableTypeObj = new JSONObject();
                            viewableTypeObj.put("name",selectStmt);
                            viewableTypeObj.put("value",urlData);
                            jsonArray.put(viewableTypeObj);
                        }
                    }
                }


               // The value is a nested object holding the TRUE/FALSE flag and the source physical
               // id, which is the text before the first "|" of ClonedFrom; for "abc|3" that is
               // "abc". An empty attribute splits to [""] and also gives "".
               if(busSelectsCAD.contains(this.COMPUTE_SELECT_BUS_HASDUPLICATE)){
                    String isDuplicated = busWSelect.getSelectData(HAS_DUPLICATE_SELECT);
                    String duplicatedFrom = busWSelect.getSelectData(DUPLICATED_FROM_SELECT);

                    String physicalId = "";

                    if(null != duplicatedFrom && !"null".equals(duplicatedFrom)){
                        String versionNumber = duplicatedFrom.split("\\|")[0];
                        physicalId = versionNumber;
                    }
                    JSONObject duplicationObj = new JSONObject();
                    duplicationObj.put("is_duplicated", isDuplicated);
                    duplicationObj.put("physicalid", physicalId);

                    JSONObject viewableTypeObj = new JSONObject();
                    viewableTypeObj.put("name",COMPUTE_SELECT_BUS_HASDUPLICATE);
                    viewableTypeObj.put("value",duplicationObj);
                    jsonArray.put(viewableTypeObj);
                }


                // Builds a JSON array with one {physicalid, version_number} object per VersionOf
                // source, pairing the two select lists by index; a null id list gives an empty
                // array.
                if(busSelectsCAD.contains(this.COMPUTE_SELECT_BUS_ITERATION)){

                    StringList versionIdList = busWSelect.getSelectDataList(VERSION_ID_SELECT);
                    StringList versionNumberList = busWSelect.getSelectDataList(VERSION_NUMBER_SELECT);

                    JSONArray versionArray = new JSONArray();


                    for(int i = 0 ;versionIdList != null && i< versionIdList.size();i++){
                        String versionId = (String) versionIdList.elementAt(i);
                        String versionNo = (String) versionNumberList.elementAt(i);

                        JSONObject iterationObj = new JSONObject();

                        iterationObj.put("physicalid",versionId);
                        iterationObj.put("version_number",versionNo);

                        versionArray.put(iterationObj);

                    }

                    JSONObject viewableTypeObj = new JSONObject();
                    viewableTypeObj.put("name",COMPUTE_SELECT_BUS_ITERATION);
                    viewableTypeObj.put("value",versionArray);
                    jsonArray.put(viewableTypeObj);
                }

        }catch(MatrixException exp){
            exp.printStackTrace();
        }
    }


    /**
     * Collects [id, file name] pairs for thumbnails, CGRs and SVG layouts across all objects, asks
     * getImageURL for each kind, and stores every URL in urlMap under the viewable id or layout id
     * at the same index. A null URL is stored as "". When getImageURL returns null for a kind, no
     * entries of that kind are added. Exceptions are printed and end the work, leaving urlMap
     * partly filled.
     */
    public void updateComputeBusImageUrlInfo(BusinessObjectWithSelectList list,Hashtable urlMap){


    try{

        ArrayList<String[]> thumbnailList = new ArrayList<String[]>();
        ArrayList<String[]> cgrList = new ArrayList<String[]>();
        ArrayList<String[]> svgList = new ArrayList<String[]>();

        int thumnailListindex = 0;
        int svgLitindex = 0;
        int cgrListindex = 0;

        for ( int i = 0 ; i < list.size(); i++ )
        {
            BusinessObjectWithSelect busWSelect = (BusinessObjectWithSelect) list.elementAt ( i);

            StringList viewabkeTypeList = busWSelect.getSelectDataList(VIEWABLE_TYPE_SELECT);

            // Objects with no viewables skip both the thumbnail and CGR lists, but are still
            // checked for an SVG layout below.
            if(null != viewabkeTypeList && !viewabkeTypeList.isEmpty()){

                int index = 0;
                if(viewabkeTypeList.contains("ThumbnailViewable")){
                    index = viewabkeTypeList.indexOf("ThumbnailViewable");

                    String viewableId = (String)busWSelect.getSelectDataList(VIEWABLE_ID_SELECT).elementAt(index);
                    StringList fileNameList = busWSelect.getSelectDataList(THUMBNAIL_FILE_SELECT);
                    if(null != fileNameList){
                        Enumeration fileNameEnum = fileNameList.elements();
                        // The chosen file name is the first non-empty one; if none is non-empty it
                        // ends as the last name seen, so ["", "a.jpg"] gives "a.jpg" and ["", ""]
                        // gives "".
                        String fileName = "";
                        while(fileNameEnum.hasMoreElements()){
                            fileName = (String) fileNameEnum.nextElement();
                            if(null != fileName && !"".equals(fileName)){
                                    break;
                            }
                        }
                        String[] data = new String[] {viewableId,fileName};
                        thumbnailList.add(thumnailListindex,data);
                        thumnailListindex = thumnailListindex+ 1;
                    }
                }

                // Checked separately from the thumbnail case, so one object can add to both lists.
                if(viewabkeTypeList.contains(this.CGR_VIWABLE)){
                    index = viewabkeTypeList.indexOf(CGR_VIWABLE);
                    String viewableId = (String)busWSelect.getSelectDataList(VIEWABLE_ID_SELECT).elementAt(index);
                    StringList fileNameList = busWSelect.getSelectDataList(CGR_FILE_SELECT);
                    Enumeration fileNameEnum = null;
                    String fileName = "";
                    if(null != fileNameList){
                        fileNameEnum = fileNameList.elements();
                        while(fileNameEnum != null && fileNameEnum.hasMoreElements()){
                                fileName = (String) fileNameEnum.nextElement();
                                if(null != fileName && !"".equals(fileName)){
                                        break;
                                }
                        }

                        String[] data = new String[] {viewableId,fileName};
                        cgrList.add(cgrListindex,data);
                        cgrListindex = cgrListindex + 1;
                    }
                }

            }

            // An SVG pair is added only when the SVG file name list is non-empty, keyed by the
            // Derived Output id.
            String layoutId = busWSelect.getSelectData(LAYOUT_2D_SELECT);

            StringList layoutFileList = busWSelect.getSelectDataList(LAYOUT_2D_SVG_SELECT);

            if(null != layoutFileList && !layoutFileList.isEmpty()){
             Enumeration layoutFileListEnum = layoutFileList.elements();
             String layoutFileName = "";
             while(layoutFileListEnum.hasMoreElements()){
                 layoutFileName = (String) layoutFileListEnum.nextElement();
                 if(null != layoutFileName && !"".equals(layoutFileName)){
                         break;
                 }
             }

             String[] data = new String[] {layoutId,layoutFileName};
             svgList.add(svgLitindex,data);
             svgLitindex = svgLitindex + 1;
            }

            }
        // URL n belongs to thumbnailList entry n, whose element 0 (the viewable id) becomes the
        // urlMap key.
        String[] thumbnailURL = getImageURL(thumbnailList,COMPUTE_SELECT_BUS_THUMBNAIL);
        String url = "";
        for(int count =0;thumbnailURL!=null && count < thumbnailURL.length ;count++){
             String poid = "";
             String[]temp = thumbnailList.get(count);
             poid = temp[0];

             if(thumbnailURL[count] != null){
                 try{
                        if(thumbnailURL[count] == null)
                            url = "";
                        else
                            url = thumbnailURL[count];
                    }catch(Exception exp){
                        url = "";
                    }
             }
             else{
                 url = "";
             }
             urlMap.put(poid, url);
         }


        // Same index pairing for CGR URLs; a viewable id already in urlMap is overwritten.
        String[] cgrURL = getImageURL(cgrList,COMPUTE_SELECT_BUS_CGR);

        for(int count =0;cgrURL != null && count < cgrURL.length ;count++){
             String poid = "";
             String[]temp = cgrList.get(count);
             poid = temp[0];

             if(cgrURL[count] != null){
                 try{
                        if(cgrURL[count] == null)
                            url = "";
                        else
                            url = cgrURL[count];
                    }catch(Exception exp){
                        url = "";
                    }
             }
             else{
                 url = "";
             }
             urlMap.put(poid, url);
         }


        // Same index pairing for SVG URLs, keyed by layout id.
        String[] svgURL = getImageURL(svgList,COMPUTE_SELECT_BUS_SVG);

        for(int count =0;svgURL != null && count < svgURL.length ;count++){
             String poid = "";
             String intType = "";
             String[]temp = svgList.get(count);
             poid = temp[0];
             try{
             if(svgURL[count] == null)
                 url = "";
             else
                 url = svgURL[count];
         }catch(Exception exp){
             url = "";
         }
             urlMap.put(poid, url);
         }
    }catch(Exception exp){
        exp.printStackTrace();
    }
    }

    /**
     * Builds the structure-update batch handler from the message fields and runs it at once; its
     * exceptions reach the caller.
     */
    public void connectToMessage(Context context, String sTopic, String sSubject,String sAttachements, String sMessage) throws Exception
    {
        new MCADUpdateStructureBatchProcessorHandler(context, sTopic, sSubject, sAttachements, sMessage).execute();
    }

    /**
     * Passes the command and arguments to util and returns its text result unchanged.
     */
    public String executeMQL(Context ctx, String command, String[] arguments) {
    return util.executeMQL(ctx, command,arguments);

    }

    public String getChildObjectCount(Context ctx,String busId,String viewableType) throws MCADException {
    return util.getChildObjectCount(ctx, busId, viewableType);
    }

    public BusinessObject getActiveMinor(Context context, BusinessObject busObj){
    return util.getActiveMinor(context, busObj);
    }

    /**
     * Passes the transaction number to util, which sets the IEF operation RPE variables;
     * unsetRPEVariablesForIEFOperation takes the same number to clear them.
     */
    public void setRPEVariablesForIEFOperation(Context context , String txNumber )
    {
        util.setRPEVariablesForIEFOperation(context,txNumber);
    }

    public void unsetRPEVariablesForIEFOperation(Context context , String txNumber )
    {
        util.unsetRPEVariablesForIEFOperation(context,txNumber);
    }

    /**
     * Static so callers can resolve a symbolic AEF name without building an instance.
     */
    public static String getActualNameForAEFData(Context context,
            String aefName)
            throws MCADException {
       return MCADMxUtil.getActualNameForAEFData(context, aefName);
    }


    /**
     * calculateChildCount(Context, String[]) returns Map, stores count of children and pushes
     * into a MAP with business object physicalid as key
     *
     * @param context         the eMatrix <code>Context</code> object
     * @param packedArgs      object ids.
     * @return Map
     * @throws MatrixException if operation fails
     */
    public Map<String, String> calculateChildCount(Context context, String[] packedArgs)
            throws MatrixException
    {
        // The context is pushed before any query and popped in finally only when the push
        // succeeded, so a failed push is not followed by a pop.
        boolean contextPushed = false;
        System.out.println("Calling calculateChildCount");
        Map<String, String> childCountMap   = new HashMap<String, String>();
        try
        {
            ContextUtil.pushContext(context);
            contextPushed = true;
            // using unpacked objectlist 
            String[] objectId    = packedArgs;
            // An empty id array skips all work and returns an empty map.
            if(objectId.length>0){
            	String busId = objectId[0];
            	MCADGlobalConfigObject gco = null;
                try{
                    // The global config object is found from the first id only, and its
                    // relationships are applied to every id in the array. If the lookup fails,
                    // only physicalid is selected and each object gets the count "0".
                    gco = getGlobalConfigObject(busId);
                }catch(Exception e){
                    e.printStackTrace();
                }
                String selectRelpId;
                StringList relSelects = new StringList();
                relSelects.add("physicalid");
                Hashtable<String, String> relNameSelectList = new Hashtable<String, String>();
                // relationships of the GCO's AssemblyLike class
                Hashtable relationships = null;
                if(gco != null){
                    relationships = gco.getRelationshipsOfClass("AssemblyLike");
                }
                if(relationships != null)
                {
                    for (Enumeration e = relationships.keys(); e.hasMoreElements();)
                    {
                        String key      = (String)e.nextElement();
                        //Check if we should exclude AnalysisLike Relationships
                        if ((gco.isRelationshipOfClass(key,"AnalysisLike")) || (!gco.isRelationshipOfClass(key,"CircularExternalReferenceLike"))){

                            if (key.equalsIgnoreCase("CAD AnalysisRepresentation"))
                            {
                                continue;
                            }
                            // A relationship already in relNameSelectList is not
                            // selected again here.
                            if (relNameSelectList.containsKey(key))
                            {
                                continue;
                            }

                            String value    = (String)relationships.get(key);
                            selectRelpId    = "";
                            // A relationship mapped to "to" is traversed with from[rel].id, any
                            // other value with to[rel].id.
                            if (value.equals("to"))
                            {
                                selectRelpId = new StringBuffer("from[").append(key).append("].id") .toString();
                            }
                            else
                            {
                                selectRelpId = new StringBuffer("to[").append(key).append("].id").toString();
                            }
                            // leave out CAD SubComponent connections whose modification status is deleted
                            if(key.equalsIgnoreCase("CAD SubComponent"))
                            {
                                // Replaces the plain select with one that filters on the
                                // Relationship Modification Status attribute.
                                selectRelpId = "from[CAD SubComponent|attribute[Relationship Modification Status in Matrix]!=deleted].id";
                            }
                            // The map stores the select that is fetched. The counting loop below
                            // reads it back by that exact string.
                            relNameSelectList.put(key, selectRelpId);
                            relSelects.add(selectRelpId);
                        }
                    }

                }
                // One batch query fetches physicalid and every relationship id select for all ids.
                BusinessObjectWithSelectList boWithSelectList = BusinessObject.getSelectBusinessObjectData(context, objectId, relSelects);
                for(int i=0; i < boWithSelectList.size(); i++) {
                    BusinessObjectWithSelect busWSelect = (BusinessObjectWithSelect)boWithSelectList.getElement(i);

                    int relProcessed = 0;
                    String physicalIdOfBus		= busWSelect.getSelectData("physicalid");
                    // The count is the total number of connection ids over all selected
                    // relationships; for two CAD SubComponent ids and one other id the result is
                    // "3".
                    for(Enumeration e = relNameSelectList.keys(); e.hasMoreElements();)
                    {
                        String relName      = (String)e.nextElement();
                        selectRelpId        = relNameSelectList.get(relName);
                        StringList poids    = busWSelect.getSelectDataList(selectRelpId);
                        if(poids != null && poids.size() != 0)
                        {
                            relProcessed = relProcessed + poids.size();
                        }
                    }
                    // Keyed by physicalid, so two ids with the same physical id leave only the
                    // last count.
                    childCountMap.put(physicalIdOfBus, String.valueOf(relProcessed));
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (contextPushed)
            {
                try
                {
                    ContextUtil.popContext(context);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        return childCountMap;
    }


}// end of ENODECAPIUtil class
