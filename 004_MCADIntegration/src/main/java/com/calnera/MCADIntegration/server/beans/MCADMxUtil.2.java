package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.utils.MCADBooleanUtils;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADUtil;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;
import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectItr;
import matrix.db.BusinessObjectList;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.MQLCommand;
import matrix.db.Query;
import matrix.db.QueryIterator;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class MCADMxUtil {
    protected MCADServerResourceBundle serverResourceBundle;

    private Hashtable exceptionDetails;

    private Hashtable idCADTypeMap;

    public String getLatestRevisionString(Context iContext, String sType, String sName) {
        String sRev = "";
        String sPattern = "*";
        String sSaveName = sName;
        StringBuffer buff = new StringBuffer();
        String sMQL = "";
        if(hasSpecialCharacter(sName)){
            sName = replaceSpecialCharByAsterisk(sName);
        }
        buff.append("escape temp query bus \"").append(escapeMQLValue(sType, '"')).append("\" \"")
                .append(escapeMQLValue(sName, '"')).append("\" \"").append(escapeMQLValue(sPattern, '"')).append(
                        "\" select revisions.last dump |");

        sMQL = executeMQL(iContext, buff.toString());
        if (sMQL.startsWith("true")) {
            sMQL = sMQL.substring(5);
            if (sMQL.equals("")) {
                return sMQL;
            }
            // Find the line whose name matches the requested one; its last field is the latest revision
            StringTokenizer stTheLine = new StringTokenizer(sMQL, "\n");
            String s = "";
            String n = "";
            String theLine = "";
            while (stTheLine.hasMoreTokens()) {
                theLine = stTheLine.nextToken();
                StringTokenizer stTheField = new StringTokenizer(theLine, "|");
                if (stTheField.hasMoreTokens())
                    s = stTheField.nextToken();
                if (stTheField.hasMoreTokens())
                    n = stTheField.nextToken();
                if (sSaveName.equals(n))
                    break;
            }
            StringTokenizer stField = new StringTokenizer(theLine, "|");
            String token = "";
            while (stField.hasMoreTokens()) {
                token = stField.nextToken();
            }
            return token;
        } else {
            return sRev;
        }
    }

    public Vector getAllObjectNames(Context iContext, String sType, String sName, String sPattern) {
        Vector allNames = new Vector();
        StringBuffer buff = new StringBuffer("escape temp query bus \"").append(escapeMQLValue(sType, '"')).append("\" \"")
                .append(escapeMQLValue(sName, '"')).append("\" \"").append(escapeMQLValue(sPattern, '"')).append("\" select name dump |");
        String sMQL = executeMQL(iContext, buff.toString());

        if (sMQL.startsWith("true")) {
            sMQL = sMQL.substring(5);
            if (sMQL.equals("")) {
                return allNames;
            }
            StringTokenizer stTheLine = new StringTokenizer(sMQL, "\n");
            String theName = "";
            String theLine = "";

            while (stTheLine.hasMoreTokens()) {
                theLine = stTheLine.nextToken();
                StringTokenizer stField = new StringTokenizer(theLine, "|");
                theName = "";
                while (stField.hasMoreTokens()) {
                    theName = stField.nextToken();
                }
                if (null != theName && theName.length() > 0 ) {
                    allNames.addElement(theName);
                }
            }
            return allNames;
        } else {
            return allNames;
        }
    }

    public String getActualMxTypeForObject(Context context, String sInternalName, String sSymType, Collection collection) throws Exception{
        String sMxType = "";
        boolean bContextPushed = false;
        //It is assumed that sInternalName string will be the actual matrix name and not
        //anything with special characters.
        //Make sure the same is not getting pushed here.
        String delimitedStringFromCollection = MCADUtil.getDelimitedStringFromCollection(collection, ",");
        String sNameToQuery = sInternalName;
        if(hasSpecialCharacter(sInternalName)) {
            sNameToQuery = replaceSpecialCharByAsterisk(sInternalName);
        }
        Query query = new Query();
        query.setBusinessObjectType(delimitedStringFromCollection);
        query.setBusinessObjectName(sNameToQuery);
        query.setBusinessObjectRevision("*");
        query.setWhereExpression("id==last.id");
        StringList sellist = new StringList();
        sellist.add("type");
        sellist.add("name");
        try{
            if (!context.isTransactionActive()){
                context.start(false);
                bContextPushed = true;
            }
            QueryIterator queryItr = query.getIterator(context, sellist, (short)1000);
            while(queryItr.hasNext()) {
                BusinessObjectWithSelect busObjWithSel = (BusinessObjectWithSelect)queryItr.next();
                String sMxTypeFound = (String)busObjWithSel.getSelectData("type");
                String sActualMxNameFound = (String)busObjWithSel.getSelectData("name");
                if(sActualMxNameFound.equals(sInternalName)){
                    sMxType = sMxTypeFound;
                    break;
                }
            }
            if (bContextPushed){
                context.commit();
            }
        }catch(Exception ex){
            try{
                if (bContextPushed){
                    if ( context.isTransactionActive())
                        context.abort();
                }
            }catch(Exception ex1){
                logDebug("[MCADMxUtil:getActualMxTypeForObject] Error in aborting transaction - " + ex1.getMessage());
            }
            throw ex;
        }
        return sMxType;
    }

    private BusinessObject getRevisedObject(Context iContext, String sType, String sName, String sRevision)
                                            throws MCADException {
        BusinessObject newObj = null;
        BusinessObject existingObj = null;
        try {
            String lastRevision = getLatestRevisionString(iContext, sType, sName);
            if (lastRevision.length() == 0) {
                String errMsg = serverResourceBundle
                                        .getString("mcadIntegration.Server.Message.InvalidRevisionString");
                this.log(errMsg, 6);
                this.logError("[MCADMxUtil.getRevisedObject]:" + errMsg);
                
                MCADServerException.createException(errMsg, null);
            } else {
                // Revise the object
                existingObj = new BusinessObject(sType, sName, lastRevision, "");
                existingObj.open(iContext);
                newObj = existingObj.revise(iContext, sRevision, existingObj.getVault());
                existingObj.close(iContext);
            }
        } catch (Exception ex) {

            Hashtable stringTable = new Hashtable();
            stringTable.put("TYPE", sType);
            stringTable.put("NAME", sName);
            stringTable.put("REVISION", "");

            String s = serverResourceBundle.getString(
                        "mcadIntegration.Server.Message.CouldNotRevise", stringTable);

            this.log("[MCADMxUtil.getRevisedObject]:" + s + "Exception: " + s, 6);
            this.logStackTrace(ex);

            MCADServerException.createException(s, ex);
        }
        return newObj;
    }

    public String getCADTypeForBO(Context context, BusinessObject cadBo) {
    	String cadType="";
    	try
    	{
        String objectId=cadBo.getObjectId(context);
        if(idCADTypeMap.containsKey(objectId)) // Object already present for current child, so just return value of CAD Type
        {
        	cadType=(String)idCADTypeMap.get(objectId);
        }

    	else
    	{

    		HashSet set=new HashSet(1);
    		set.add(objectId);
            String cadTypeAttr=getActualNameForAEFData(context, "attribute_CADType");
            HashMap CADtypeMap=getAttributeForBusids(context, set, cadTypeAttr);
            cadType=(String)CADtypeMap.get(objectId);
            if(cadType==null)
            {
            	cadType="";
            }
            idCADTypeMap.put(objectId, cadType);
    	}
    	}
    	catch(Exception aex){
    		cadType="";

    	}
    	return cadType;
    }

    public HashMap getAttributeForBusids(Context context, Set busIdSet, String attrName) throws MatrixException {
		return getAttributeForBusids(context, busIdSet, attrName, false);
	}

	public HashMap getAttributeForBusids(Context context, Set busIdSet, String attrName, boolean isBasics) throws MatrixException {
		HashMap returnStatus = new HashMap(busIdSet.size());
		String[] busObjs = new String[busIdSet.size()];
		busIdSet.toArray(busObjs);
		String sAttr = null;
		StringBuffer buff = new StringBuffer();
		if(!isBasics){
			buff.append("attribute[");
			buff.append(attrName);
			buff.append("]");
		}
		else{
			buff.append(attrName);
		}
		sAttr = buff.toString();
		StringList slSelectData = new StringList(1);
		slSelectData.add("id");
		slSelectData.add(sAttr);

		BusinessObjectWithSelectList busObjWithSelList = BusinessObject.getSelectBusinessObjectData(context, busObjs, slSelectData);
		BusinessObjectWithSelect busObjWithSel = null;
		for (int i = 0; i < busObjWithSelList.size(); i++) {
			busObjWithSel = (BusinessObjectWithSelect)busObjWithSelList.elementAt(i);
			returnStatus.put(busObjWithSel.getSelectData("id"), busObjWithSel.getSelectData(sAttr));
		}
		return returnStatus;
	}


    public String getAttributeForBO(Context iContext, String iBusId, String iAttr) {
        String attrVal = "";
        try {
            HashSet set=new HashSet(1);
            set.add(iBusId);
            HashMap busAttr=getAttributeForBusids(iContext, set, iAttr);
            attrVal=(String)busAttr.get(iBusId);
        } catch (Exception ex) {
            this.logStackTrace(ex);
        }
        return attrVal;
    }

    public String getAttributeValue(Context context, BusinessObject busObj, String attrName) throws MatrixException {
    	Attribute aAttr = busObj.getAttributeValues(context, attrName);
    	return aAttr.getValue();
    }

    public boolean hasAttributeForBO(Context iContext, String iBusId, String attrGenericName) {
        boolean attrExist = false;
        try {
        	String actualAttrName = getActualNameForAEFData(iContext, getSymbolicName(iContext, "attribute", attrGenericName));
        	BusinessObject busObj = new BusinessObject(iBusId);
        	busObj.open(iContext);
        	AttributeList busAttrList = busObj.getAttributes(iContext).getAttributes();
			for (int i = 0; i < busAttrList.size(); i++) {
				Attribute attribute = (Attribute)busAttrList.get(i);
				if(actualAttrName.equals(attribute.getName())){
					attrExist = true;
					break;
				}
			}
			busObj.close(iContext);
        } catch (Exception ex) {
        	attrExist = false;
        }
        return attrExist;
    }

    public String getBasicsValueForBO(Context iContext, BusinessObject iBO, String sInput) throws MCADException {

    	String retVal = getAttributeForBO(iContext, iBO, "$$" +sInput +"$$");

        return retVal;
    }


    public String getAttributeForBO(Context iContext, BusinessObject iBO, String sInput) throws MCADException {
    	String retVal = "";
        try {
        	boolean isBasics = false;
        	if (sInput.startsWith("$$") && sInput.endsWith("$$")) {
        		isBasics = true;
        		sInput = sInput.substring(2, sInput.length() - 2);
        	}
            String iBusId = iBO.getObjectId(iContext);
            Set busSet = new HashSet();
            busSet.add(iBusId);
            HashMap attrVal = getAttributeForBusids(iContext, busSet, sInput, isBasics);
            retVal = (String)attrVal.get(iBusId);
        } catch (Exception ex) {
            logError("[MCADMxUtil.getAttributeForBO]:" + ex.getMessage());

            exceptionDetails.put("ATTRNAME", sInput);
            exceptionDetails.put("NAME", iBO.getName());

            MCADServerException.createException(
                    serverResourceBundle
                            .getString("mcadIntegration.Server.Message.FailedToGetAttribute", exceptionDetails), null);
        }
        return retVal;
    }

    public void setAttributeValue(Context iContext, BusinessObject iBO, String sAttr, String sVal) throws MCADException {

    	boolean isBasics = false;
    	if (sAttr.startsWith("$$") && sAttr.endsWith("$$")) {
    		isBasics = true;
    		sAttr = sAttr.substring(2, sAttr.length() - 2);
    	}

        try {
            iBO.open(iContext, false);
            if(isBasics) {
            	if(sAttr.equalsIgnoreCase("Description")){
            		iBO.setDescription(iContext, sVal);
            		iBO.update(iContext);
            		this.log("[MCADMxUtil.setAttributeValue] Setting decsription to " + sVal, 3);
            	}
            	else if (sAttr.equalsIgnoreCase("Owner")) {
            		iBO.setOwner(iContext, sVal);
            		iBO.update(iContext);
            		this.log("[MCADMxUtil.setAttributeValue] Setting Owner to " + sVal, 3);
            	}
            	else {
            		this.log("[MCADMxUtil.setAttributeValue]: Attribute " + sAttr + " is not a supported system attribute.", 5);
            	}
            }
            else {
            	String [] attValsArray = sVal.split("\u0007");
            	StringBuffer buffer = new StringBuffer(50);
            	//Escaping and setting the values.
            	// For single value, we are directly setting WITHOUT escaping
            	if(attValsArray.length > 1) {
            		for(int i = 0; i<attValsArray.length; i++) {
            			if(i != 0) {
            				buffer.append(",");
            			}
            			String str = escapeMQLValue(attValsArray[i], '\'');
            			buffer.append("'");
            			buffer.append(str); // Value needs to be escaped.
            			buffer.append("'");
            		}
            		String mqlCommand = "escape mod bus " + iBO.getObjectId(iContext)+ " '"+escapeMQLValue(sAttr, '\'')+"' " + buffer.toString();
            		MQLCommand command = new MQLCommand();
            		command.executeCommand(iContext, mqlCommand);
            		String strError = command.getError().trim();
					if(strError.length() != 0) {
						throw new Exception(strError);
					}
            	}else {
                    AttributeList attrList = new AttributeList(1);
                    attrList.addElement(new Attribute(new AttributeType(sAttr), sVal));
                    iBO.setAttributes(iContext, attrList);
            	}
            }
            iBO.close(iContext);
        } catch (Exception ex) {

            this.logError("[MCADMxUtil.setAttributeValue]:" + ex.getMessage());

            exceptionDetails.put("ATTRNAME", sAttr);
            exceptionDetails.put("NAME", iBO.getName());
            String msgStr = serverResourceBundle.getString("mcadIntegration.Server.Message.FailedToSetAttribute", exceptionDetails);

            MCADServerException.createException(msgStr+ ex.getMessage(), ex);
        }
    }

    public void setRenamedFromOnBO(Context iContext, BusinessObject iBO, String sOldName) throws MCADException {

    	try {
    		iBO.open(iContext);
    		String renamedFromAttr = MCADMxUtil.getActualNameForAEFData(iContext, "attribute_RenamedFrom");
    		if(getAttributeForBO(iContext, iBO, renamedFromAttr).length()==0) {
    			AttributeList attrList = new AttributeList(1);
    			attrList.addElement(new Attribute(new AttributeType(renamedFromAttr), sOldName));
    			iBO.setAttributes(iContext, attrList);
    		}
    		iBO.close(iContext);
    	} catch(Exception ex) {
    		MCADServerException.createException(ex.getMessage(), ex);
    	}
    }

    public boolean setAttributeOnBusObject(Context iContext, BusinessObject iBO, String sAttrName, String sAttrVal)
                                    throws MCADException {

            setAttributeValue(iContext, iBO, sAttrName, sAttrVal);

            return true;
    }

    public Vector getRevisionBoIdsOfAllStreams(Context iContext,String iBusId,boolean isMinor) throws Exception
    {

    	String sSelectRel = getActualNameForAEFData(iContext, "relationship_ActiveVersion");

    	Vector streamIds = new Vector();

    	String sMajorId = "";
    	if(isMinor)
        {

        	Set set=new HashSet(2,1);
        	set.add(iBusId);
        	Hashtable map=getMajorObjectIds(iContext, set);
        	String majorId=(String)map.get(iBusId);
        	sMajorId=majorId;
        }
    	else
    		sMajorId = iBusId;

    	StringBuffer sbSelect = new StringBuffer("print bus ");
    	sbSelect.append(sMajorId);
    	sbSelect.append(" select revisions.id revisions.from["+sSelectRel+"].to.revisions.id dump |");
    	String sBoRevIds = this.executeMQL(iContext, sbSelect.toString());

    	if(sBoRevIds.startsWith("true|")){
			sBoRevIds = sBoRevIds.substring(5);
			StringTokenizer oTokenizer = new StringTokenizer(sBoRevIds,"|");
			while (oTokenizer.hasMoreElements()) {
				Object oIndex = oTokenizer.nextElement();
				streamIds.addElement(oIndex);
			}
		}

        return streamIds;
    }

    public Vector getMajorObjectRevisionsIds(Context iContext,String iBusId,boolean isMinor) throws Exception{
		   Vector revIds = new Vector();
		   String sMajorId = "";
	    	if(isMinor)
	        {
	        	Set set=new HashSet(2,1);
	        	set.add(iBusId);
	        	Hashtable map=getMajorObjectIds(iContext, set);
	        	String majorId=(String)map.get(iBusId);
	        	sMajorId=majorId;
	        }
	    	else
	    		sMajorId = iBusId;

		   StringBuffer sbSelect = new StringBuffer("print bus ");
	        sbSelect.append(sMajorId);
	        sbSelect.append(" select revisions.id dump |");
	        String sRevIds = this.executeMQL(iContext, sbSelect.toString());
	        if(sRevIds.startsWith("true|")){
	            sRevIds = sRevIds.substring(5);
	            StringTokenizer oTokenizer = new StringTokenizer(sRevIds,"|");
	            while (oTokenizer.hasMoreElements()) {
	                Object oIndex = oTokenizer.nextElement();
	                revIds.addElement(oIndex);
	            }
	        }
	    return revIds;
	}

    public BusinessObjectList getRevisionBOsOfAllStreams(Context context, BusinessObject bo, boolean isMinor) throws MCADException {
    	BusinessObjectList boList = new BusinessObjectList();
    	try {
    		BusinessObject lastBO = null;
    		BusinessObjectList bList = new BusinessObjectList();
    		if(isMinor){
    			lastBO = getMajorObject(context,bo);
    		}
    		else{
    			lastBO = bo;
    		}

    		bList = lastBO.getRevisions(context);

    		BusinessObjectItr busItr = new BusinessObjectItr(bList);
    		BusinessObject bus =null;
    		while(busItr.next()){
    			bus = busItr.obj();
    			boList.addElement(bus);
    			BusinessObjectList minBOs = getMinorObjects(context,bus);
    			if(minBOs.size()>0){
    				BusinessObjectItr busMinItr = new BusinessObjectItr(minBOs);
    				while(busMinItr.next()){
    					BusinessObject busMinor = busMinItr.obj();
    					boList.addElement(busMinor);
    				}
    			}else{
    				if(isCDMInstalled(context)){
                        BusinessObject minorBObj = getActiveMinorForCDM(context, bus);
                        if(minorBObj != null){
                        	boList.addElement(minorBObj);
                        }
    				}
    			}
    		}
    	} catch(Exception ex){
    		log("[MCADMxUtil.getRevisionBOsOfAllStreams]: " + ex.getMessage(), 6);
    		logStackTrace(ex);
    	}
    	return boList;
    }


    public String getLockedVersionNLocker(Context context, BusinessObject bo,MCADGlobalConfigObject configObject) throws MCADException{

        String sLockedVerNLocker = "";
        try {
        	String majorId = bo.getObjectId(context);
        	String REV = "revision";
        	String LOC = "locker";
        	String OWN = "owner";
            if(!configObject.isMajorType(bo.getTypeName())){
            	BusinessObject majorBo = getMajorObject(context, bo);
            	if(majorBo == null) {
					Hashtable stringTable = new Hashtable(2);
					stringTable.put("NAME", bo.getName());
					if (verifyMajorConnectionAsShadowAgent(context, bo)) {
						String s = serverResourceBundle.getString(
								"mcadIntegration.Server.Message.CannotPerformOperationAsNoShowAccess", stringTable);
						MCADServerException.createException(s, null);
					} else {
						String s = serverResourceBundle.getString(
								"mcadIntegration.Server.Message.CannotPerformOperationAsNoMajorFound", stringTable);
						MCADServerException.createException(s, null);
					}
				}
        		majorId = majorBo.getObjectId(context);
            }
            StringList selectData = new StringList(4, 1);

            selectData.add(REV);
            selectData.add(LOC);
            selectData.add(OWN);
            String[] oids = new String[]{majorId};

            // Fetch data about businessObjects
            BusinessObjectWithSelectList busObjWithSelectList = BusinessObject
                            .getSelectBusinessObjectData(context, oids, selectData);

            BusinessObjectWithSelect busObjectWithSelect = busObjWithSelectList
                            .getElement(0);
            String locker = busObjectWithSelect.getSelectData(LOC);
            String owner = busObjectWithSelect.getSelectData(OWN);
            String revision = busObjectWithSelect.getSelectData(REV);
            if(!locker.equals("")) {
            	sLockedVerNLocker = revision;
            	sLockedVerNLocker = sLockedVerNLocker + "|"+locker;
            	sLockedVerNLocker = sLockedVerNLocker + "|"+owner;
            }
        } catch (MatrixException ex) {
            this.logError("[MCADMxUtil.getLockedVersion]: Exception: " +ex.getMessage());
            this.logStackTrace(ex);
        }
        return sLockedVerNLocker;
    }

    public boolean verifyMajorConnectionAsShadowAgent(Context context, BusinessObject bo) throws MCADException {

    	boolean areMajorsConnected = false;
        try {
        	bo.open(context);
        	String busType = bo.getTypeName();
        	String busName = bo.getName();
        	String busRev = bo.getRevision();
        	bo.close(context);
        	StringBuffer buf  = new StringBuffer();
        	buf.append("escape print bus \"").append(escapeMQLValue(busType, '"')).append("\" \"").append(escapeMQLValue(busName, '"')).append("\" \"");
        	buf.append(escapeMQLValue(busRev, '"')).append("\" select relationship[").append(MCADMxUtil.getActualNameForAEFData(context, "relationship_VersionOf"));
        	buf.append("].to.exists dump");

        	String queryResult = executeMQLAsShadowAgent(context, buf.toString());
        	if(queryResult.startsWith("true")) {
        		String strRes = queryResult.substring(5).trim();
        		if(strRes.equalsIgnoreCase("TRUE")) {
        			areMajorsConnected = true;
        		}
        	}

        	return areMajorsConnected;
        } catch (Exception ex) {
            logError("[MCADMxUtil.getMajorObject] Exception: " + ex.getMessage());
            MCADServerException.createException(ex.getMessage(), ex);
        }
        return areMajorsConnected;
    }

    public boolean doesRelationExist(Context context, String fromObjId,String toBusId, String entRelName) throws  MCADException {
        boolean doesRelExist = false;

        try {
            MQLCommand mql = new MQLCommand();

            StringBuffer buf  = new StringBuffer();
            buf.append("escape print bus \"").append(escapeMQLValue(toBusId, '"')).append("\" select from[").append(entRelName).append("].to.id dump @");
            if(mql.executeCommand(context, buf.toString())) {
                String resString = mql.getResult();
                StringTokenizer oTokenizer = new StringTokenizer(resString,"@");
                while (oTokenizer.hasMoreElements()) {
                    String aId = (String) oTokenizer.nextToken();
                    if(aId.trim().equals(fromObjId.trim())) {
                        doesRelExist = true;
                        break;
                    }
                }
            }
        }catch(Exception ex){
            logError("[MCADMxUtil.doesRelationExist]: Exception: " + ex.getMessage());
            logStackTrace(ex);
        }
        return doesRelExist;
    }

    public Vector getRelationNamesBetweenObjects(Context context, String busId,String busId2) {
        Vector relNames = new Vector();
        StringBuffer buf = new StringBuffer();
        String sBusId2 = escapeMQLValue(escapeMQLValue(busId2, '\''), '"');
        buf.append("escape expand bus \"").append(escapeMQLValue(busId, '"')).append("\" select relationship name where");
        buf.append(" \" to.id == const'").append(sBusId2).append("' || from.id == const'").append(sBusId2);
        buf.append("' \" dump |");

        String result = this.executeMQL(context,buf.toString());
        if (result.startsWith("true|")) {
            StringTokenizer oTokenizer3 = new StringTokenizer(result, "\n");
            while (oTokenizer3.hasMoreElements()) {
                String aLine = (String) oTokenizer3.nextElement();
                int i =aLine.lastIndexOf("|");
                String relName = aLine.substring(i+1);
                if(!relNames.contains(relName)){
                    if(!relName.equals("")){
                        relNames.addElement(relName);
                    }
                }
            }
        }
        return relNames;
    }

    public boolean doesBusinessObjectExist(Context context, String busType,String busName,String busRev) {
        String sResult;

        StringBuffer tempQuerySB = new StringBuffer();
        tempQuerySB.append("escape print bus \"").append(escapeMQLValue(busType, '"')).append("\" \"").append(escapeMQLValue(busName, '"')).append("\" \"");
        tempQuerySB.append(escapeMQLValue(busRev, '"')).append("\" select exists dump");
        sResult = this.executeMQL(context, tempQuerySB.toString());

        boolean isThere;
        if (sResult.startsWith("true")) {
            String sResult_temp = sResult.substring(5);
            isThere = Boolean.valueOf(sResult_temp).booleanValue();
        } else {
            isThere = false;
        }

        return isThere;
    }

    public boolean doesBusinessObjectExist(Context context, String busObjId) throws Exception{
    	boolean isThere = false;
    	try{


    		String objectIdsArr[] = {busObjId};
    		StringList selectList = new StringList();
    		selectList.add("exists");
    		BusinessObjectWithSelectList busWithSelectList = BusinessObject.getSelectBusinessObjectData(context,objectIdsArr,selectList);
    		BusinessObjectWithSelect busWithSelect = (BusinessObjectWithSelect)busWithSelectList.getElement(0);

    		String existVal = busWithSelect.getSelectData("exists");
    		isThere = MCADBooleanUtils.parseBoolean(existVal);
    	}catch(Exception ex){
    		isThere = false;
    	}
		return isThere;
    }

    public String getBusNameFromId(Context context, String objId) throws Exception {

        String busname = "";
        BusinessObject bo = new BusinessObject(objId);
        bo.open(context);
        busname = bo.getName();
        bo.close(context);

        return busname;
    }

    private static String escapeMQLValue(String value, char quote) {
        if (value == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer(value.length() + 8);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\' || c == quote) {
                sb.append('\\');
            }
            sb.append(c);
        }
        return sb.toString();
    }

}
