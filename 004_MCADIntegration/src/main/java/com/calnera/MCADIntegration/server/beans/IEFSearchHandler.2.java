package com.calnera.MCADIntegration.server.beans;
import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PersonUtil;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;
import matrix.db.Context;
import matrix.db.Query;
import matrix.util.MatrixException;

/**
*
* This class is responsible for performing search operations for the WebIntegration.
*
*/

public class IEFSearchHandler extends MCADBeanThread
{
    private MCADIntegrationSessionData _integSessionData = null;

    private MCADServerLogger logger = null;

    private MCADMxUtil mxUtil = null;

    private MCADGlobalConfigObject globalConfigObject = null;

    private MCADLocalConfigObject localConfigObject = null;

    private MCADObjectsIdentificationUtil objectsIdentificationUtil = null;





    private IEFXmlNode performUserSearch(Context context, IEFXmlNode searchNode) throws Exception
    {
        final String METHOD_NAME = "[IEFSearchHandler.performUserSearch]";

        IEFXmlNode queryNode = searchNode.getChildByName("query");
        String queryName     = "";
        Query searchHistory  = null;
        boolean isMcad       = true;


        if(null != queryNode) {
            queryName = queryNode.getChildByName("name").getFirstChild().getContent();
        }

        String attr_casesensitive     = searchNode.getAttribute("casesensitive");
        String attr_returnpath        = searchNode.getAttribute("returnpath");
        String attr_processInstances  = searchNode.getAttribute("processinstances");
        String attr_processAllVersion = searchNode.getAttribute("processallversion");

        String attr_expand = searchNode.getAttribute("expandtypes");

        boolean caseSensitive       = MCADUtil.getBoolean(attr_casesensitive, true);
        boolean returnPath          = MCADUtil.getBoolean(attr_returnpath);
        boolean processInstances    = MCADUtil.getBoolean(attr_processInstances);
        boolean processAllVersion   = MCADUtil.getBoolean(attr_processAllVersion);
        boolean expandTypes         = MCADUtil.getBoolean(attr_expand, true);

        String kindOfTypes = "";

        String projectType    = MCADMxUtil.getActualNameForAEFData( context, "type_Project" );
        String projVaultType  = MCADMxUtil.getActualNameForAEFData( context, "type_ProjectVault" );
        String projSpaceType  = MCADMxUtil.getActualNameForAEFData( context, "type_ProjectSpace" );
        String personType     = MCADMxUtil.getActualNameForAEFData( context, "type_Person" );
        String projMgtType    = MCADMxUtil.getActualNameForAEFData( context, "type_ProjectManagement" );
        String orgType        = MCADMxUtil.getActualNameForAEFData( context, "type_Organization" );

        StringBuffer kindOfTypesBuf = new StringBuffer(200);
        kindOfTypesBuf.append(projVaultType).append(",").append(projMgtType).append(",").append(personType).append(",").append(orgType);

        kindOfTypes = kindOfTypesBuf.toString();

        ArrayList businessObjects =   new ArrayList();
        ArrayList physicalObjects =   new ArrayList();
        ArrayList logicalObjects = new ArrayList();

        ArrayList objectList = new ArrayList();
        boolean trackDeleted = false;
        Enumeration enum_workspaceOrFolder = searchNode.getChildrenByName("workspaceorfolder");
        if(enum_workspaceOrFolder.hasMoreElements())
        {
            while(enum_workspaceOrFolder.hasMoreElements())
            {
                String busId = "";
                String phId  = "";
                String objectId  = "";

                IEFXmlNodeImpl lObjectNode= (IEFXmlNodeImpl)enum_workspaceOrFolder.nextElement();

                busId = lObjectNode.getAttribute("busid");
                phId = lObjectNode.getAttribute("phid");
                objectId = lObjectNode.getAttribute("lid");
                if(busId!=null && busId.length()>0){
                    businessObjects.add(busId);
                }
                if(phId!=null && phId.length()>0){
                    physicalObjects.add(phId);
                }
                if(objectId!=null && objectId.length()>0){
                    logicalObjects.add(objectId);
                }

            }
            ArrayList neededTypeList = new ArrayList();
            neededTypeList.add(projectType);
            neededTypeList.add(projVaultType);
            neededTypeList.add(projSpaceType);

            // The returned map mixes ids with a Boolean under "trackDeleted". The flag must be
            // removed before values() is copied, or it would end up in objectList.
            Map categoryIdMap = objectsIdentificationUtil.getObjectId(context,businessObjects,physicalObjects, logicalObjects,neededTypeList);
            Boolean trackDeletedFlag = (Boolean)categoryIdMap.get("trackDeleted");
            trackDeleted =  trackDeletedFlag.booleanValue();
            categoryIdMap.remove("trackDeleted");
            objectList.addAll(categoryIdMap.values());

        }

        IEFXmlNode resultXML = null;

        if(null != objectList &&  objectList.size()>0)
        {

            resultXML = getWorkspaceFolderContent(context, searchNode, objectList);
        }
        else if(!trackDeleted)
        {
        logger.logDebug(METHOD_NAME + " queryName = \"" + queryName + "\"");

        Query query = null;

        if(queryName.equals("")) {
            // Generate the Query object
            String type    = "*";
            String name    = "*";
            String rev     = "*";
            String owner   = "*";
            String vault   = null;
            String whereExp = "";
            String basicExp = "";


            // The vault falls back from the person's search vaults to the framework property. A
            // vault child element in the request overrides both.
            vault = PersonUtil.getSearchDefaultVaults(context);

            if(vault == null || "".equals(vault))
            {
              vault = EnoviaResourceBundle.getProperty(context, "emxFramework.DefaultSearchVaults");
            }


        if(null != searchNode.getChildByName("type")) {
            type = searchNode.getChildByName("type").getFirstChild().getContent();
        }
        if(null != searchNode.getChildByName("name")) {
            name = searchNode.getChildByName("name").getFirstChild().getContent();
        }
        // The revision pattern is ignored when all versions are wanted, so rev stays "*".
        if(!processAllVersion && (null != searchNode.getChildByName("revision"))) {
            rev  = searchNode.getChildByName("revision").getFirstChild().getContent();
        }
        if(null != searchNode.getChildByName("owner")) {
            owner = searchNode.getChildByName("owner").getFirstChild().getContent();
        }
        if(null != searchNode.getChildByName("vault")) {
            vault  = searchNode.getChildByName("vault").getFirstChild().getContent();
        }

        IEFXmlNodeImpl advConK = (IEFXmlNodeImpl) searchNode.getChildByName("advanced");
        Enumeration filC = searchNode.getChildrenByName("filter");

        // "~~" is the case-insensitive match operator and "~=" the case-sensitive one. Both
        // getWhereExpString calls receive this choice.
        String myMtchOp = "~~";
        if ( caseSensitive == true ) {
            myMtchOp = "~=";
        }

        if (null != advConK) {
            StringBuffer myWhereExp = new StringBuffer();
            whereExp = getWhereExpString(myWhereExp, advConK, myMtchOp, false,processAllVersion,processInstances,caseSensitive);
        }
        if(!"".equals(whereExp.toString().trim())){
            whereExp = "( "+whereExp+" )";
        }

        if (filC.hasMoreElements()) {
            basicExp = getWhereClauseFromFilters(context, filC, false,false);
            // The advanced and filter clauses are ANDed when both are present. Otherwise whichever
            // one is non-empty is used, and whereExp may remain "".
            if (!"".equals(whereExp.toString().trim()) && !"".equals(basicExp.toString().trim())) {
                whereExp = "((" + whereExp + ") && (" + basicExp + "))";
            }
            else if (!"".equals(basicExp.toString().trim())) {
                whereExp = "(" + basicExp + ")";
            }
        }

        logger.logDebug(METHOD_NAME + " processAllVersion = \"" + processAllVersion + "\"");

        if(!processAllVersion){
            if (!"".equals(whereExp.toString().trim())) {
               // Without processAllVersion only non-version objects match, except that project,
               // person and organization kinds always pass. The user's criteria are ANDed after
               // this filter.
               whereExp = "( (attribute[Is Version Object] ~~ False || type.kindof["+kindOfTypes+"] ~~ true) && ("+whereExp+") )";
            }
            else {
                whereExp = "attribute[Is Version Object] ~~ False || type.kindof["+kindOfTypes+"] ~~ true";
            }
        }

        if ( localConfigObject != null && localConfigObject.isTurnDebugOn() )
        {
            logger.logDebug( METHOD_NAME + " whereExp: "+whereExp);
        }

        if (type.equals("*")) {
            MCADServerException.createManagedException("IEF0072200168", _integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0072200168"), null);
        }

        // Generate the Query
        Set typeSet = new HashSet(MCADUtil.getVectorFromString(type, ","));
        Iterator typeSetItr = null;

        logger.logDebug( METHOD_NAME + " processInstances = \"" + processInstances + "\"");

        // This turns processInstances back off unless at least one requested type is in the
        // family-like list. An empty type string also leaves it false.
        if(processInstances)
        {
            Vector familyLikeTypesVec   = (Vector)globalConfigObject.getBusTypesForClass("TYPE_FAMILY_LIKE");
            StringTokenizer typeTokens  = new StringTokenizer(type,",");
            String sTempType            = "";

            // Instances are processed as soon as one of the searched types is family-like
            while(typeTokens.hasMoreTokens())
            {
                sTempType = typeTokens.nextToken().trim();

                if(familyLikeTypesVec.contains(sTempType))
                {
                     processInstances = true;
                     break;
                }
                processInstances = false;
            }
        }

        if(processInstances)
        {
                Vector instanceTypeList = new Vector();

                // Without a family-instance mapping attribute, all instance-like types are added.
                // Otherwise only the instance types mapped to each requested family are added. The
                // Set drops duplicates either way.
                if(!globalConfigObject.hasFamilyInstanceMappingAttribute())
                    instanceTypeList = (Vector)globalConfigObject.getBusTypesForClass("TYPE_INSTANCE_LIKE");

                else
                {
                    typeSetItr = typeSet.iterator();

                    while(typeSetItr.hasNext())
                    {
                        Vector tempVec = globalConfigObject.getCorrespondingInstanceTypeForFamily((String)typeSetItr.next());

                        if(!tempVec.isEmpty())
                            instanceTypeList.addAll(tempVec);
                    }
                }
                typeSet.addAll(instanceTypeList);
        }

        typeSetItr = typeSet.iterator();

        while(typeSetItr.hasNext()){

            String typeSetValue= (String)typeSetItr.next();
            isMcad = globalConfigObject.isMCADType(typeSetValue);
        }

        // Because type is rebuilt from a HashSet, the order of the comma-separated list is not the
        // order the request used.
        type = MCADUtil.getStringFromCollection(typeSet, ",");

        query = new Query();
        query.setBusinessObjectType(type);
        query.setBusinessObjectName(name);
        query.setBusinessObjectRevision(rev);
        query.setOwnerPattern(owner);
        query.setVaultPattern(vault);
        query.setWhereExpression(whereExp);

        if(expandTypes)
        query.setExpandType(true);
        else
        query.setExpandType(false);

        // The copy is taken here so it holds the original name, revision and owner patterns.
        // modifyQueryForInCaseSensitivity below replaces those with "*" on the query itself.
        searchHistory = new Query();
        searchHistory.setBusinessObjectType(query.getBusinessObjectType());
        searchHistory.setBusinessObjectName(query.getBusinessObjectName());
        searchHistory.setBusinessObjectRevision(query.getBusinessObjectRevision());
        searchHistory.setOwnerPattern(query.getOwnerPattern());
        searchHistory.setVaultPattern(query.getVaultPattern());
        searchHistory.setWhereExpression(query.getWhereExpression());
        searchHistory.setExpandType(query.getExpandTypes());

        if (caseSensitive == false) {
            modifyQueryForInCaseSensitivity(query);

        }
        String queryWhereExp = query.getWhereExpression();
        if(queryWhereExp != null && !"".equals(queryWhereExp.trim()))
        {
            // The "escape " keyword is prepended once, after all clauses are built. Prefixing
            // earlier would nest it inside the parenthesised combination.
            query.setWhereExpression(new StringBuffer("escape ").append(queryWhereExp).toString());
        }
    } else {
        query = new Query(queryName);
        query.open(context);
    }

    // Commits the caller's write transaction and runs the query in its own read-only transaction,
    // then reopens a write transaction for the history update. Callers therefore get back an
    // active update transaction, but any pending writes made before this point have already been
    // committed.
    checkOperationStatus();
    try {
        logger.logDebug(METHOD_NAME + " Attempting to commit the current write (update) transaction.");
        mxUtil.commitTransaction(context);

        logger.logDebug(METHOD_NAME + " 1: Calling startReadOnlyTransaction to run the search.");
        mxUtil.startReadOnlyTransaction(context);

        logger.logDebug(METHOD_NAME + " 2: Calling executeQuery for running the search.");
        resultXML = executeQuery(context, searchNode, query, isMcad, returnPath, processInstances, processAllVersion);

        logger.logDebug(METHOD_NAME + " 3: Calling commitTransaction for the search query.");
        mxUtil.commitTransaction(context);

        logger.logDebug(METHOD_NAME + " ============ Finished the start-execute-commit Read Only Transaction try block ================");

        logger.logDebug(METHOD_NAME + " Starting a new write (update) transaction for update search query.");
        mxUtil.startTransaction(context);

        // Search history is recorded only for a named saved query or when isMcad is true. isMcad
        // holds only the result for the last type the set iterator visited, so it depends on
        // HashSet order when types are mixed.
        if (isMcad || !queryName.equals("")) {
            // searchHistory is set only on the generated-query path and keeps the criteria as
            // entered. They are saved before the case-insensitive rewrite and the "escape "
            // prefix, so the history is not polluted by them.
            if (null != searchHistory) {
                updateSearchHistory(context, searchHistory, caseSensitive);
            } else {
                updateSearchHistory(context, query, caseSensitive);
            }
        }
    } catch (Exception e) {
        logger.logDebug(METHOD_NAME + " Caught exception while performing the start-execute-commit transaction.");
        e.printStackTrace();
        logger.logDebug(METHOD_NAME + " Rethrowing the exception.");
        throw e;
    }
   }
    else
   {
        // The requested workspaces or folders were deleted: build an empty result
        IEFXmlNodeImpl output = (IEFXmlNodeImpl)searchNode.getChildByName("output");
        MapList leafList = new MapList();
        HashMap linkMap = new HashMap();
        HashMap partdocMap = new HashMap();
        HashMap  docObj2DrwObjMap = new HashMap();
        HashMap  partdocObj2CaidObjMap = new HashMap();
        // Empty collections give a result node with no objects for deleted workspaces or folders.
        resultXML = prepareResultNode(context, queryName, output, leafList, linkMap, partdocMap, null, null, true);
   }
    if ( localConfigObject != null && localConfigObject.isTurnDebugOn() && null != resultXML) {
        logger.logDebug(METHOD_NAME + " Result = \"" + resultXML.getXmlString() + "\"");
    }
    if ( null == resultXML) {
        logger.logDebug(METHOD_NAME + " Result is null!");
    }
    return resultXML;
    }


    /**
     * Moves the name, owner and revision patterns into smatchlist where clauses and widens those
     * fields to "*". For example, name "ab*" becomes (name smatchlist "ab*"',') ANDed after the
     * existing where expression. Patterns that are already "*" add no clause.
     */
    private void modifyQueryForInCaseSensitivity(Query query) throws Exception{

        String name = query.getBusinessObjectName();
        String owner = query.getOwnerPattern();
        String revision =  query.getBusinessObjectRevision();

        String whereExp = query.getWhereExpression();

        StringBuffer basicExp = new StringBuffer();

        // This calls trim on whereExp without a null check, so the query must already carry a
        // non-null where expression.
        if(!"".equals(whereExp.toString().trim()))
        {
            basicExp = new StringBuffer("( ").append(whereExp).append(" ) ");
        }

        addWhereExpForBasic(basicExp, "name", name);
        addWhereExpForBasic(basicExp, "owner", owner);
        addWhereExpForBasic(basicExp, "revision", revision);

        query.setBusinessObjectName("*");
        query.setBusinessObjectRevision("*");
        query.setOwnerPattern("*");

        if(!"".equals(basicExp.toString().trim()))
        {
            query.setWhereExpression(basicExp.toString());
        }
    }


    /**
     * Appends one clause, joined with " && " whenever basicExp already holds text. Nothing is
     * appended for a "*" pattern, but the buffer is logged anyway.
     */
    private void addWhereExpForBasic(StringBuffer basicExp, String property, String pattern) {

        if(!"*".equals(pattern))
        {
            if(!"".equals(basicExp.toString().trim()))
            {
                basicExp.append(" && ");
            }
            basicExp.append("(").append(property).append(" smatchlist \"").append(escapeQuotedValue(pattern)).append("\"',')");
        }

        if(null != logger)
        {
            logger.logDebug("IEFSearchHandler.addWhereExpForBasic => whereExp = " + basicExp);
        }
    }

    /**
     * Backslashes are doubled first, so the backslash added before each quote is not doubled
     * again. For example, a"b becomes a\"b. A null value is returned unchanged.
     */
    private static String escapeQuotedValue(String value) {
        if(null == value)
        {
            return value;
        }
        return value.replace("\\", "\\\\").replace("\"", "\\\"");
    }



    /**
     * Saves or updates a named query. Names that are empty, null or start with "." are rejected
     * with IEF0072200170 after aborting any transaction. The description stores the case flag as
     * "description=<text>|casesensitive=<bool>".
     */
    private IEFXmlNode saveSearch(Context context, IEFXmlNode savequeryNode) throws Exception
    {
        final String METHOD_NAME = "[IEFSearchHandler.saveSearch]";

        boolean casesensitive = true;

        // Read the Attributes
        String qname = savequeryNode.getAttribute("name");
        String action = savequeryNode.getAttribute("action");
        String description = savequeryNode.getAttribute("description");

        if( (null != savequeryNode.getAttribute("casesensitive")) && !"".equals(savequeryNode.getAttribute("casesensitive")))
        {
            casesensitive  = new Boolean(savequeryNode.getAttribute("casesensitive")).booleanValue();
        }

        String attr_processAllVersion = savequeryNode.getAttribute("processallversion");
        String attr_processInstances  = savequeryNode.getAttribute("processinstances");

        boolean processAllVersion   = MCADUtil.getBoolean(attr_processAllVersion);
        boolean processInstances    = MCADUtil.getBoolean(attr_processInstances);

        String message = "";
        String action1 = "updated";
        String result  = "true";
        Object matchedQueries = null;


        String type    = "*";
        String name    = "*";
        String rev     = "*";
        String owner   = "*";
        String vault   = "*";

        String whereExp = "";

        // Names starting with "." are refused here and in deleteSearch.
        if (null != qname && !qname.equals("") && !qname.startsWith(".")) {
            try {
                if(null != savequeryNode.getChildByName("type")) {
                    type = savequeryNode.getChildByName("type").getFirstChild().getContent();
                }

                if(null != savequeryNode.getChildByName("name")) {
                    name = savequeryNode.getChildByName("name").getFirstChild().getContent();
                }

                if(null != savequeryNode.getChildByName("revision")) {
                    rev  = savequeryNode.getChildByName("revision").getFirstChild().getContent();
                }

                if(null != savequeryNode.getChildByName("owner")) {
                    owner = savequeryNode.getChildByName("owner").getFirstChild().getContent();
                }
                if(null != savequeryNode.getChildByName("vault")) {
                    vault  = savequeryNode.getChildByName("vault").getFirstChild().getContent();
                }
            } catch (Exception exp) {
                logger.logError( exp.getMessage() );
                logger.printStackTrace(exp);
            }

            IEFXmlNodeImpl advConK = (IEFXmlNodeImpl) savequeryNode.getChildByName("advanced");

            String myMtchOp = "~~";
            if ( casesensitive == true ) {
                myMtchOp = "~=";
            }

            if (null != advConK) {
                StringBuffer myWhereExp = new StringBuffer();
                whereExp = getWhereExpString(myWhereExp, advConK, myMtchOp, false,processAllVersion,processInstances,casesensitive);
            }
            if(!"".equals(whereExp.toString().trim())){
                whereExp = "( "+whereExp+" )";
            }

            if ( localConfigObject != null && localConfigObject.isTurnDebugOn() )
            {
                logger.logDebug( METHOD_NAME + " whereExp: "+whereExp);
            }


            if (null == description) {
                description = "";
            }

            StringBuffer sb = new StringBuffer();
            sb.append("description=");
            sb.append(description);
            sb.append("|casesensitive=");
            sb.append(casesensitive);
            String desc = sb.toString();


            // Start Transaction for saving search query
            if (null != action && action.equalsIgnoreCase("save")) {
                result = mxUtil.executeMQL(context, "add query $1 description $2", new String[] {qname, desc});
                action1 = "saved";
            }

            // result starts as "true", so an update goes straight to this branch without any "add
            // query" call. The MQL result string is expected to begin with "true" or "false".
            if (result.startsWith("true")) {
                mxUtil.commitReadOnlyTransaction(context);
                logger.logDebug(METHOD_NAME + " Commited Transaction");

                // action is dereferenced without a null check on this path. It is reached with a
                // null action when no "save" was requested.
                if (action.equalsIgnoreCase("update")) {
                    result = mxUtil.executeMQL(context, "mod query $1 description $2", new String[] {qname, desc});
                }

                if (result.startsWith("false")) {
                    if (context.isTransactionActive()) {
                        context.abort();
                    }
                    logger.logDebug(METHOD_NAME + " Transaction Aborted");

                    // substring(6) skips the leading "false" plus one separator character. The
                    // text after the last ':' is kept as the user-facing reason.
                    String myMessage = result.substring(6);
                    if (myMessage.indexOf(":") != -1) {
                        myMessage = myMessage.substring((myMessage.lastIndexOf(":")+1), myMessage.length());
                    }

                    String str = _integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0072200169") + ": " + myMessage;
                    logger.logDebug(METHOD_NAME + " " + str);
                    MCADServerException.createManagedException("IEF0072200169", str, null);
                }

                // Open query and set assigs/search criteria
                Query query = new Query(qname);
                query.open(context);
                query.setBusinessObjectType(type);
                query.setBusinessObjectName(name);
                query.setBusinessObjectRevision(rev);
                query.setOwnerPattern(owner);
                query.setVaultPattern(vault);
                query.setWhereExpression(whereExp);

                query.update(context);
                query.close(context);
                message = "Query " + action1 + " successfully";
            } else {
                if (context.isTransactionActive()) {
                    context.abort();
                }
                logger.logDebug(METHOD_NAME + " Transaction Aborted");

                String myMessage = result.substring(6);
                if (myMessage.indexOf(":") != -1) {
                    myMessage = myMessage.substring((myMessage.lastIndexOf(":")+1), myMessage.length());
                }

                String str = _integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0072200169") + ": " + myMessage;
                logger.logDebug(METHOD_NAME + " " + str);
                MCADServerException.createManagedException("IEF0072200169", str, null);
            }

            // Start Transaction
            mxUtil.startTransaction(context);
            logger.logDebug(METHOD_NAME + " Started Transaction");
        } else {
            if (context.isTransactionActive()) {
                context.abort();
            }
            logger.logDebug(METHOD_NAME + " Transaction Aborted");
            MCADServerException.createManagedException("IEF0072200170", _integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0072200170"), null);
        }

        IEFXmlNode resultXML = MCADXMLUtils.getCDATANode("message", message);
        logger.logDebug(METHOD_NAME + " Result: " + message);
        return resultXML;
    }




    /**
     * Removes a saved query by name. On a MatrixException the text between "Message:" and
     * "Severity:" is extracted, but the managed exception is raised with the resource message and
     * the cause instead.
     */
    private IEFXmlNode deleteSearch(Context context, IEFXmlNode searchNode) throws Exception
    {
        final String METHOD_NAME = "[IEFSearchHandler.deleteSearch]";

        // Read the Attributes
        IEFXmlNode queryNode = null;
        String qname = "";

        queryNode = searchNode.getChildByName("query");

        if(null != queryNode) {
            qname = queryNode.getChildByName("name").getFirstChild().getContent();
        }

        String message = "";

        if (!qname.equals("") && !qname.startsWith(".")) {
            try {
                Query query = new Query(qname);
                query.open(context);
                query.remove(context);
                query.close(context);
                message = "Query " + qname + " deleted successfully";
            } catch (MatrixException exp) {
                message = exp.getMessage();
                if (message.indexOf("Message:") != -1) {
                    // 8 is the length of "Message:", so the extracted text starts right after the
                    // marker.
                    message = message.substring((message.indexOf("Message:") + 8), message.length());
                }
                if (message.indexOf("Severity:") != -1) {
                    message = message.substring(0, message.indexOf("Severity:"));
                }
                if (context.isTransactionActive()) {
                    context.abort();
                }
                logger.logDebug(METHOD_NAME + " Transaction Aborted");
                MCADServerException.createManagedException("IEF0072200171", _integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0072200171"), exp);
            }
        } else {
            if (context.isTransactionActive()) {
                context.abort();
            }
            logger.logDebug(METHOD_NAME + " Transaction Aborted");
            MCADServerException.createManagedException("IEF0072200170", _integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0072200170"), null);
        }
        IEFXmlNode resultXML = MCADXMLUtils.getCDATANode("message", message);
        logger.logDebug("[IEFSearchHandler.saveSearch] Result: " + message);

        return resultXML;
    }






}
