package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.fcs.mcs.Copy;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import matrix.db.Attribute;
import matrix.db.AttributeItr;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectItr;
import matrix.db.BusinessObjectList;
import matrix.db.BusinessObjectProxy;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.ExpandRelationship;
import matrix.db.ExpandRelationshipItr;
import matrix.db.ExpandRelationshipList;
import matrix.db.File;
import matrix.db.FileList;
import matrix.db.Format;
import matrix.db.FormatItr;
import matrix.db.FormatList;
import matrix.db.MQLCommand;
import matrix.db.Relationship;
import matrix.db.RelationshipItr;
import matrix.db.RelationshipList;
import matrix.db.Visuals;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * MCADMxUtil
 * This is the util class intended to abstract some of the MxM calls.
 */
public class MCADMxUtil
{
	protected MCADServerLogger logger				 		= null;

    protected MCADServerResourceBundle serverResourceBundle	= null;


	

    /**
     * This function revises business Objects
     *
     * @param ctx
     * @param busObject
     * @param strNewRevision
     * @param isManualSeq
     * @param needRelReconnection
     *
     * @return the revised BusinessObject
     */
    public BusinessObject reviseBusinessObject(Context ctx, BusinessObject busObject, String strNewRevision, boolean isManualSeq,boolean needRelReconnection ) throws MCADException{

        BusinessObject reviseBusObj = null;
        try{

            String newRevision = "";
            String nextRevision = "";

            // With no revision given, the next one comes from the object's sequence or from its
            // current revision. A given revision is passed through getRevisionStringForMinorRev
            // only for manual sequences.
            if(strNewRevision == null || strNewRevision.equals("")){

                if(isManualSeq){
                    newRevision = busObject.getNextSequence(ctx);
                }else{
                    newRevision = getNextVersionString(busObject.getRevision());
                }
            }
            else{
                if(isManualSeq){
                    newRevision = getRevisionStringForMinorRev(strNewRevision);
                }else{
                    newRevision = strNewRevision;
                }
            }

            if(newRevision.trim().equals("") || newRevision.indexOf("\"") > -1){
                // The new revision string must not be empty and must not contain a double quote.
                MCADServerException.createException(serverResourceBundle.getString("mcadIntegration.Server.Message.InvalidTargetRevisionString"), null);
            }

            String objectVault = busObject.getVault();
            reviseBusObj = busObject.revise(ctx, new Visuals(), newRevision, objectVault, needRelReconnection);
            if(logger != null){
                log("Revised Bus Object : "+busObject.getTypeName()+" : " +busObject.getName()+" from "+busObject.getRevision()+" to "+newRevision, 2);
            }
        }
        catch(MatrixException m){
            // Matrix errors are logged and rethrown through MCADServerException with the original
            // as the cause.
            logError("[MCADMxUtil.reviseBusinessObject] Exception:While revising business object: " + m.getMessage());
	        MCADServerException.createException(m.getMessage(), m);
        }

        return reviseBusObj;
    }


    /**
     * This function returns the Relevant Relationships From the list passed It
     * will extract the Relationships of typeRel Type and put in RelevantRelationshipList
     *
     * @param ctx
     * @param list
     * @param typeRel
     * @return RelevantRelationshipList
     */

    public RelationshipList getRelevantRelationships(Context ctx, RelationshipList list, String typeRel) throws Exception{

       RelationshipList relevantRelList = new RelationshipList();
       try{
			// The requested type is mapped to its symbolic name and then to its actual name, and
			// only relationships whose type equals that name exactly are kept. Empty input gives
			// an empty list.
			String AEFRelName = getActualNameForAEFData(ctx,getSymbolicName(ctx,"relationship",typeRel));
            RelationshipItr busRelItr = new RelationshipItr(list);
            String stringRelName;
            while(busRelItr.next()){
                Relationship relationship = (Relationship)busRelItr.obj();
                stringRelName = (String)relationship.getTypeName();
                if(stringRelName.equals(AEFRelName)){
                    relevantRelList.addElement(relationship);
                }
            }
            return relevantRelList;
        }catch(Exception e){
			throw e;
        }
    }


	/*Get the list of objects related to the object on which this method is invoked*/
    public BusinessObjectList getRelatedBusinessObjects(Context context, BusinessObject busObject, String strRelationshipName,String strSide) throws Exception{
    	// With null attributes, the relationship name is the only filter.
    	return getRelatedBusinessObjects(context, busObject, strRelationshipName, strSide, null);
    }
    
    public BusinessObjectList getRelatedBusinessObjects(Context context, BusinessObject busObject, String strRelationshipName,String strSide,
    		short expandLevel,Hashtable attributesToSelect) throws Exception{
    	BusinessObjectList relatedBusObs = new BusinessObjectList();
    	logDebug("......Gettng relationships for object " + busObject.getTypeName()
				+ " " + busObject.getName() + " at end " + strSide);
    	try{
    		
    		Visuals visuals = new Visuals();
    		StringBuffer whereEXPBuffer = new StringBuffer();
    		// Every value is compared as a quoted const string and trimmed first. All conditions
    		// are joined with && inside one pair of parentheses.
    		whereEXPBuffer.append("(name == const\""+strRelationshipName+"\"");
    		if(attributesToSelect !=null){
    			if(attributesToSelect.size() >0){
    				Enumeration eItr =  attributesToSelect.keys();
    				while(eItr.hasMoreElements()){
    					String keyString = (String)eItr.nextElement();
    					String attrValue = (String)attributesToSelect.get(keyString);
    					whereEXPBuffer.append(" && attribute["+keyString.trim()+"] == const\""+attrValue.trim()+"\"");
    				}
    				
    			}
    		}
    		whereEXPBuffer.append(")");
    		ExpandRelationshipList expRelList = expandBusObject(context,busObject,expandLevel,"",whereEXPBuffer.toString(),(short)0, false, visuals).getRelationships();
    		ExpandRelationshipItr relItr = new ExpandRelationshipItr(expRelList);
    		BusinessObject tempBus =null;
    		while(relItr.next()){
    			ExpandRelationship  exRel = relItr.obj();
    			boolean checkFrom =exRel.isFrom();
    			// Side "from" returns the to-ends of relationships leaving this object, and side
    			// "to" returns their from-ends. Any other side value gives an empty list.
    			if(strSide.equals("from") && checkFrom){
    				relatedBusObs.addElement(exRel.getTo());
    			}else if(strSide.equals("to") && !checkFrom){
    				relatedBusObs.addElement(exRel.getFrom());
    			}
    		}
    	}catch(Exception ex){
    		String errormessage = ex.getMessage();
    		log(errormessage,6);
    		MCADServerException.createException(errormessage, ex);
    	}
    	
    	return relatedBusObs;
    }
    
    public BusinessObjectList getRelatedBusinessObjects(Context context, BusinessObject busObject, String strRelationshipName,String strSide,
    		Hashtable attributesToSelect) throws Exception{
    	// This overload expands one level only.
    	return getRelatedBusinessObjects(context, busObject, strRelationshipName, strSide, (short)1, attributesToSelect);
    }
    

    /*
     * This function is used to copy the files from one Business Object to another,
     * using the FCS API.
     */
    public boolean copyFilesFcsSupported(Context context, String inputString, BusinessObject fromBusObject, BusinessObject toBusObject) throws Exception{

   	    boolean bFinalize = true;
	    // inputString is passed to Copy.doIt as the vault name.
	    String cvVaultName = inputString;
	    
	    ArrayList arrSourceProxies = new ArrayList();
	    ArrayList arrDestProxies = new ArrayList();
        
	    // A null source object only logs and still returns true. bFinalize is never set to false.
	    if(fromBusObject != null){
	     	fromBusObject.open(context);
		    String fromBusObjId = fromBusObject.getObjectId(context);
		    String toBusObjId = toBusObject.getObjectId(context);
		    FormatList vFormatList = fromBusObject.getFormats(context);
		    if(vFormatList!=null && vFormatList.size()!=0){
		        FormatItr formatItr = new FormatItr(vFormatList);
		        while(formatItr.next()){
				    Format format = (Format) formatItr.obj();
				    String strFormatName = format.getName();
				    FileList vFiles = fromBusObject.getFiles(context,format.getName());
				    if(vFiles!=null && vFiles.size()>0){
				        Iterator fileItr = vFiles.iterator();
				        while(fileItr.hasNext()){
						    File fileObj = (File) fileItr.next();
						    //Create Source proxy (this object )
						    arrSourceProxies.add(new BusinessObjectProxy(fromBusObjId, 
												    strFormatName, fileObj.getName(),
												    false , false));
						    //Create destination proxy, using the source file location as override
						    StringList selectLocation = new StringList(1);
						    // The file's current location is read from the source object and set
						    // as an override on the destination proxy, so the copy lands in the
						    // same location. This costs one select call per file.
						    String locationSelect = "format[" + format + "].file[" + fileObj.getName() + "].location";
						    selectLocation.add(locationSelect);
	
						    String[] oids = new String[] {fromBusObjId};
						    BusinessObjectWithSelectList busWithComps =
						    BusinessObject.getSelectBusinessObjectData(context,oids,selectLocation);
						    BusinessObjectWithSelect fromBusObjSelect = busWithComps.getElement(0);
						    String strFileLocation =fromBusObjSelect.getSelectData((String)selectLocation.elementAt(0));
						    BusinessObjectProxy destFileProxy = new BusinessObjectProxy(toBusObjId, 
													    strFormatName, fileObj.getName(),
													    false , false);
                            destFileProxy.setLocationOverride(strFileLocation);
						    arrDestProxies.add(destFileProxy);
				        }
				        //Call doit API to copy the collected files.
				        Copy.doIt(context,cvVaultName,arrSourceProxies,arrDestProxies);
				    }
		        }
		    }
		    log("[MCADMxUtil.copyFilesFcsSupported]Files copied successfuly from " +"bus object :"+ fromBusObject.getObjectId(context) +" to object "+toBusObject.getObjectId(), 2);
		    //close object here.
		    fromBusObject.close(context);
	    }else{
		    log("[MCADMxUtil.copyFilesFcsSupported]:BusinessObject to be finalized (from object) is NULL",6);
	    }
	    return bFinalize;
    }
    
    public boolean copyFilesFcsSupported(Context context, BusinessObject fromBusObject, BusinessObject toBusObject) throws MatrixException, MCADException{

    	boolean bFinalize = true;
    	if(fromBusObject != null){
    		fromBusObject.open(context);
    		// Files are moved out of a temporary clone, so the source object keeps its own files.
    		BusinessObject  fromBusObjectTemp = fromBusObject.clone(context, fromBusObject.getName()+"-"+new Date().getTime(), fromBusObject.getRevision(), fromBusObject.getVault());
    		fromBusObject.close(context);
    		fromBusObjectTemp.open(context);
    		String fromObjId = fromBusObjectTemp.getObjectId(context);
    		String toObjId = toBusObject.getObjectId(context);
    		FormatList vFormatList = fromBusObjectTemp.getFormats(context);
    		if(vFormatList!=null && vFormatList.size()!=0){
    			String mqlcommand = null;
	    		FormatItr formatItr = new FormatItr(vFormatList);
	    		while(formatItr.next()){
					Format format = (Format) formatItr.obj();
					String strFormatName = format.getName();
					FileList vFiles = fromBusObjectTemp.getFiles(context,format.getName());
					if(vFiles!=null && vFiles.size()>0){
						mqlcommand = "modify bus "+toObjId+" move from "+fromObjId+" format '"+strFormatName+"'";
						String result = executeMQL(context, mqlcommand);
				    	// MQL results start with "true|" or "false|". substring(6) drops the
				    	// "false|" prefix to leave only the error text.
				    	if(result.startsWith("false|")){
				    		MCADServerException.createException(result.substring(6), null);
				    	}
					}
	    		}
    		}
    		log("[MCADMxUtil.copyFilesFcsSupported]Files copied successfuly from " +"bus object :"+ fromBusObject.getObjectId(context) +" to object "+toBusObject.getObjectId(), 2);
    		fromBusObjectTemp.close(context);
    		fromBusObjectTemp.remove(context);
    	}else{
    		log("[MCADMxUtil.copyFilesFcsSupported]:BusinessObject to be finalized (from object) is NULL",6);
    	}
    	return bFinalize;
    }
    
    public boolean moveFilesFcsSupported(Context context, BusinessObject fromBusObject, BusinessObject toBusObject) throws MatrixException,MCADException{

    	Vector vFormat = new Vector();
    	fromBusObject.open(context);
    	// Every format on the source is collected, even ones without files. The overload below
    	// skips formats whose file list is empty.
    	FormatList vFormatList = fromBusObject.getFormats(context);
    	fromBusObject.close(context);
    	
    	if(vFormatList !=null){
	    	FormatItr formatItr = new FormatItr(vFormatList);
	    	while(formatItr.next()){
				Format format = (Format) formatItr.obj();
				vFormat.addElement(format.getName());  
	    	}
    	}
    	return moveFilesFcsSupported(context, fromBusObject, toBusObject, vFormat);
    }

    public boolean moveFilesFcsSupported(Context context, BusinessObject fromBusObject, BusinessObject toBusObject,Vector vFormats) throws MatrixException, MCADException{

	    boolean bFinalize = true;

	    if(fromBusObject != null){
		    String fromObjId = fromBusObject.getObjectId();
		    String toObjId = toBusObject.getObjectId();
		    
		    if ( vFormats != null && vFormats.size() > 0 )
		    {
		    	String strFormatName = "";
		    	
		    	for ( int count = 0; count < vFormats.size(); count++ )
		    	{
		    		strFormatName = (String)vFormats.get(count);
		    		FileList vFiles = fromBusObject.getFiles(context,strFormatName);
				    if(vFiles!=null && vFiles.size()>0){
					    String mqlresult = "";
					    String checkResult = "";
	
					    // Any files already in the target format are deleted before the move, so
					    // the target ends up with only the moved files.
					    mqlresult = executeMQL(context,"print bus "+toObjId+" select format["+strFormatName+"].hasFile dump");
					    // The prefix "true|" is five characters long, so checkResult holds just
					    // the hasFile value, "TRUE" or "FALSE".
					    if(mqlresult.startsWith("true|")){
					    	checkResult = mqlresult.substring(5);
					    }else{
					    	MCADServerException.createException(mqlresult.substring(6),null);
					    }
						
					    String strError = "";
	
					    // Remove the files already present in this format on the target object.
					    if(checkResult.equalsIgnoreCase("TRUE")){
	
						String deleteMQL = "delete bus "+toObjId+" format \""+strFormatName+"\" file all";
	
						mqlresult = executeMQL(context, deleteMQL); 
	
						if(mqlresult.startsWith("false|")){
						    // This failure is thrown as a MatrixException, not through
						    // MCADServerException as the other failures in this method are.
						    throw new MatrixException(mqlresult.substring(6));
						}
					    }
	
					    String modifyMQL = "modify bus "+toObjId+" move from "+fromObjId+" format \""+strFormatName+"\"";
	
					    mqlresult = executeMQL(context,modifyMQL);
					    
					    if(mqlresult.startsWith("false|")){
						MCADServerException.createException(mqlresult.substring(6),null);
					    }
	
					}
	
				}
		    }
		    
		    log("[MCADMxUtil.moveFilesFcsSupported]Files moved successfuly from bus object :"+fromBusObject.getObjectId() +" to object "+toBusObject.getObjectId(), 2);
	    }else{
		    log("[MCADMxUtil.moveFilesFcsSupported]:BusinessObject to be finalized (from object) is NULL",6);
	    }
	    return bFinalize;
	}
    

  


    /**
     * The returned map is always empty. A null elementValue skips the write, and the parameter
     * named type is used as the attribute name.
     */
    public Map setLCOAttribute(Context context, MCADLocalConfigObject icLCOObject, String type, String elementValue)
    {
    	Map hmEnvMap=new HashMap();
        try
        {

            String sLCOType = icLCOObject.getTypeName();
            String sLCOName = icLCOObject.getName();
            String sLCORev = icLCOObject.getRev();
            if (null == elementValue)
                   return  hmEnvMap;

            setAttributeValue(context, sLCOType, sLCOName, sLCORev, type, elementValue);
        }
        catch (Exception ex)
        {
              
        	System.out.println( ex.toString());
         
        }
        return hmEnvMap;
    }

    /**
     * Any failure is printed to standard output and swallowed, so callers get no sign that the
     * write did not happen.
     */
    private void setAttributeValue(Context context, String parentType, String parentName, String parentRev, String name, String strValue) {
        try
        {
            MQLCommand mqlCommand = new MQLCommand ();;
            mqlCommand.open (context);
	    StringBuffer modAttrCmd = new StringBuffer();
	    
	    // The object's type, name and revision, the attribute name and the value are passed as $1
	    // to $5. They are bound as arguments and not spliced into the command text.
	    modAttrCmd.append("mod bus $1 $2 $3");
	    modAttrCmd.append(" $4 $5");
	    
	    mqlCommand.executeCommand(context, modAttrCmd.toString(), parentType, parentName, parentRev, name, strValue);

	    mqlCommand.close (context);
        }
        catch(Exception ex)
        {
	    System.out.println(ex.toString());           
        }
    }

    public String getLCOAttributeValue(Context context, MCADLocalConfigObject icLCOObject, String sAttrName)
    {
        try
        {
            MQLCommand mqlCommand =new MQLCommand();
            String sLCOType = icLCOObject.getTypeName();
            String sLCOName = icLCOObject.getName();
            String sLCORev = icLCOObject.getRev();
            mqlCommand.open (context);
            mqlCommand.executeCommand(context, "print bus $1 $2 $3 select $4", sLCOType, sLCOName, sLCORev, "attribute[" + sAttrName + "]");

            String sValue = mqlCommand.getResult ();
            if(null == sValue || sValue.length () < 0)
            {
                sValue = "";
            }
            else
            {
                // The select output is taken to be "name = value", and the trimmed text after the
                // first '=' is returned, e.g. "attribute[A] = 5" gives "5". Output without '='
                // gives "".
                int index = sValue.indexOf ("=");
                if(index < 0)
                    return "";
                index++;
                sValue = sValue.substring (index, sValue.length ()).trim ();
            }
            mqlCommand.close (context);
            return sValue;
        }
        catch(Exception ex)
        {
                System.out.println( ex.toString());
            return "";
        }
    }

    public Vector getRecentCheckinFilesDetail(Context context, MCADLocalConfigObject icLCOObject)
    {
        Vector vecRecentcheckin = new Vector();
        try
        {
            if(null == icLCOObject)
                    return vecRecentcheckin;

            String sattrValue = getLCOAttributeValue(context, icLCOObject,getActualNameForAEFData(context,"attribute_IEF-RecentCheckinFiles"));
            if(null == sattrValue)
            {
                sattrValue = "";
            }
            // Each token of the stored attribute value becomes one map whose "id" key holds the
            // token. A null config object or an empty value gives an empty vector.
            Enumeration strTokz = MCADUtil.getTokensFromString(sattrValue, "${}$");
            while (strTokz.hasMoreElements())
            {
                String sfile = (String)strTokz.nextElement();
                HashMap mFileRecCheckIn = new HashMap();
                mFileRecCheckIn.put("id", sfile);
                vecRecentcheckin.addElement(mFileRecCheckIn);
            }
        }
        catch(Exception ex)
        {                  
        	System.out.println( ex.toString());
        	ex.printStackTrace();                  
        }
        return vecRecentcheckin;

    }

    public void checkinFile(Context ctx, BusinessObject busObj, boolean autoStubbing, boolean fromClient, String formatName, String localFilePath, String fileComment) throws MatrixException{
    	boolean unlocks = true;
    	String modifier = "";
    	try{
    		busObj.open(ctx);
    		// The file is checked in with unlock set. If checkin throws, the object is not closed
    		// before the exception propagates.
    		busObj.checkinFile(ctx, unlocks, true, modifier, formatName, localFilePath, fileComment);
    		busObj.close(ctx);
    	}catch(MatrixException m){
    		throw m;    		
    	}
    }


	public boolean copyAttributesonRelatinship(Context ctx, Relationship fromRel, Relationship toRel) throws Exception{
		log("[MCADMxUtil.copyAttributes]Copying attributes from object "+fromRel.getTypeName() +" "+fromRel.getName(),3);
		boolean bsuccess = true;
		try{
            fromRel.open(ctx);
			// All attribute values read from the source relationship are written to the target in
			// one call and then saved with update.
			AttributeList fromRelAttrList = fromRel.getAttributeValues(ctx,true);
            fromRel.close(ctx);
            
            toRel.open(ctx);
            toRel.setAttributes(ctx,fromRelAttrList);
            toRel.update(ctx);
            toRel.close(ctx);
         }catch(Exception ex){
			throw ex;
		}

		return bsuccess;
	} 
   
    public void setRenamedFromOnRelatinship(Context ctx, Relationship toRel,String fromPartId, boolean isBraces) throws MCADException{
		try{
			
			toRel.open(ctx);
			String attr_RenamedFrom =  getActualNameForAEFData(ctx,"attribute_RenamedFrom");
			String attrValue=  getRelationshipAttributeValue(ctx,toRel,attr_RenamedFrom);
			String removeString = attrValue;
			String leftBracePattern = "[";
			String rightBracePattern = "]";
			
			if(isBraces){
				leftBracePattern = "{";
				rightBracePattern = "}";
			}
			
			// The value gets the form "[id]" or "{id}". An existing value without the opening
			// brace gets the new entry put in front, e.g. "abc" with id "123" becomes "[123]|abc".
			// A value that already contains the opening brace is written back unchanged.
			if(attrValue.length() > 0){
				if(attrValue.indexOf(leftBracePattern) <0){
					removeString = leftBracePattern+fromPartId+rightBracePattern+"|"+attrValue;
				}
			}else{
				removeString = leftBracePattern+fromPartId+rightBracePattern;
			}
			setRelationshipAttributeValue(ctx,toRel,attr_RenamedFrom,removeString);
			
         }catch(MatrixException mex){
			logError("[MCADMxUtil.setRenamedFromOnRelatinship]Error: "+mex.getMessage());
			MCADServerException.createException(mex.getMessage(),mex);
		}
	}
	
	public String getRelationshipAttributeValue(Context ctx, Relationship toRel, String attrName) throws MCADException{
		String attrValue = "";

		try{
			// The first attribute whose name matches is returned. If none matches, the result is
			// "".
			AttributeItr attrItr = new AttributeItr(toRel.getAttributes(ctx));
			while(attrItr.next()){
				Attribute attr = (Attribute)attrItr.obj();
				if(attr.getName().equals(attrName)){
					attrValue=attr.getValue();
					break;
				}
            }
		}catch(MatrixException mex){
			logError("[MCADMxUtil.setRenamedFromOnRelatinship]Error: "+mex.getMessage());
			MCADServerException.createException(mex.getMessage(),mex);
		}
		
		return attrValue;
	}


	public void setRelationshipAttributeValue(Context ctx, Relationship toRel, String attrName, String attrValue) throws MCADException{
		
		try{
			AttributeList attrList = new AttributeList();
			// Only this attribute is set, and update saves it to the relationship.
			attrList.addElement(new Attribute(new AttributeType(attrName),attrValue));
			toRel.setAttributes(ctx,attrList);
			toRel.update(ctx);
		}catch(Exception ex){
			logError("[MCADMxUtil.setRelationshipAttributeValue]Error: "+ex.getMessage());
			MCADServerException.createException(ex.getMessage(),ex);
		}

	}
	
	
	public void setRelationshipAttributeValue(Context ctx, Relationship toRel, Hashtable atrrtibuteList) throws MCADException{
		
		try{
			Iterator iter = atrrtibuteList.keySet().iterator();
			String attr_BranchVersionSerialization =null;
			String attrValue =null;
			AttributeList attrList = new AttributeList();
			while(iter.hasNext()){
				attr_BranchVersionSerialization = (String)iter.next(); 
				// Every key and value of the table must be a String, or the casts fail.
				attrValue = (String)atrrtibuteList.get(attr_BranchVersionSerialization);
				attrList.addElement(new Attribute(new AttributeType(attr_BranchVersionSerialization),attrValue));
			}

			toRel.setAttributes(ctx,attrList);
		}catch(Exception ex){
			logError("[MCADMxUtil.setRelationshipAttributeValue]Error: "+ex.getMessage());
			MCADServerException.createException(ex.getMessage(),ex);
		}
	}

	public boolean moveRelationShips(Context ctx, BusinessObject fromBusObject, BusinessObject toBusObject, String strRelationshipName, String strSide)throws Exception {
		boolean bSuccess = true;
		log("Moving relationships for object " + fromBusObject.getTypeName()+ " " + fromBusObject.getName(), 3);

		try {
            //get the list of components related to the parent part
            BusinessObject tempBusObj = null;
			Hashtable relAttrMap = new Hashtable();
			// The related objects must be collected before disconnecting, because once the
			// relationships are cut they can no longer be found from this object.
			BusinessObjectList oldComponents = getRelatedBusinessObjects(ctx, fromBusObject, strRelationshipName, strSide, relAttrMap);
			disconnectRelationShips(ctx,fromBusObject,strRelationshipName,strSide);
            // relAttrMap is always empty here, so the new relationships get no attribute values
            // from the old ones.
            connectObjectAtGivenEnd(ctx, oldComponents, toBusObject, strRelationshipName, strSide,relAttrMap);

        }catch (Exception ex){
			throw ex;
		}
		return bSuccess;
	}
	
	public boolean moveRelationShips(Context ctx, BusinessObject fromBusObject, BusinessObject toBusObject, String strRelationshipName, String strSide, boolean isCarryAttribute, boolean forceContext) throws Exception {
		boolean bSuccess = true;
		log("Moving relationships for object " + fromBusObject.getTypeName()+ " " + fromBusObject.getName(), 3);

		try {
			//get the list of components related to the parent part
			BusinessObject tempBusObj = null;
			Relationship tempRel = null;
			String busSelect = null;
            
            BusinessObjectWithSelect busWithSelect = null;
            StringList relSelects = new StringList(3,1);

			// Both selects are built from the side and relationship name, e.g. side "to" and
			// relationship "X" give "to[X].id" for the relationship and "to[X].from.id" for the
			// object at the far end.
			String relId_id = strSide+"["+strRelationshipName+"].id";

            if(strSide.equals("to")){
               busSelect = strSide+"["+strRelationshipName+"].from.id";
            }else{
               busSelect = strSide+"["+strRelationshipName+"].to.id";
            }
            relSelects.add("id");
            relSelects.add(busSelect);
            relSelects.add(relId_id);
            String[] fromBusObject_objArray = new String[1];
            fromBusObject_objArray[0] = fromBusObject.getObjectId(ctx);

            busWithSelect = BusinessObjectWithSelect.getSelectBusinessObjectData(ctx,fromBusObject_objArray,relSelects).getElement(0);
            StringList oldCompList = busWithSelect.getSelectDataList(busSelect);
            StringList oldCompRelIdList = busWithSelect.getSelectDataList(relId_id);

			// Move relationship only if it has leaf nodes.
			if(oldCompList !=null && oldCompList.size() >0){
				Enumeration eCompIdList = oldCompList.elements();
				Enumeration compRelIdList = oldCompRelIdList.elements();
                String oldRelId = "";
                String oldCompId = "";
                while(compRelIdList.hasMoreElements()){
					oldRelId = (String)compRelIdList.nextElement();
					oldCompId = (String)eCompIdList.nextElement();

					AttributeList alRel_Atributes = null;

					Relationship oldRel = new Relationship(oldRelId);
					
					if(isCarryAttribute){
						//get the relationship Attribute values.
						alRel_Atributes = oldRel.getAttributeValues(ctx);
					}

					//Cut the old relationship.
					oldRel.remove(ctx);

					// connect the new bus Object and the component.
					Relationship toBusObjRel = ConnectBusinessObjects(ctx,toBusObject,new BusinessObject(oldCompId),strRelationshipName,strSide.equals("from"));
					
					if(toBusObjRel !=null && alRel_Atributes !=null && isCarryAttribute){
						boolean contextPushed = false;
						try{
							// The pushed context is popped in the finally block, so it is restored
							// even when setAttributes throws.
							if(forceContext){
								ContextUtil.pushContext(ctx);
								contextPushed = true;
							}
							toBusObjRel.setAttributes(ctx,alRel_Atributes);
						}finally{
							if(contextPushed){
							    ContextUtil.popContext(ctx);
							}
						}
					}

                }
            }

        }catch (Exception ex){
			throw ex;
		}
		return bSuccess;
	}


	public boolean disconnectRelationShips(Context ctx, BusinessObject fromBusObject, String relName, String lookAt)throws Exception {
		boolean bSuccess = true;
		RelationshipList relListAtGivenEndFromObject = null;

		try {

			Object invokedMethodObjArgObj = null;
			fromBusObject.open(ctx);


			
			// "from" selects relationships that leave this object. Any other value selects
			// relationships that arrive at it.
			if(lookAt.equals("from")){
                relListAtGivenEndFromObject = getFromRelationship(ctx,fromBusObject,(short)0,false);
			}else{
                relListAtGivenEndFromObject = getToRelationship(ctx,fromBusObject,(short)0,false);
			}
			
			relListAtGivenEndFromObject = getRelevantRelationships(ctx, relListAtGivenEndFromObject, relName);


			RelationshipItr relItrFromObject = new RelationshipItr(relListAtGivenEndFromObject);


            Relationship tempRelFromObject = null;
			String strRetRelName = "";
            while(relItrFromObject.next()){

				tempRelFromObject = relItrFromObject.obj();

				strRetRelName = (String)tempRelFromObject.getTypeName();
				
				// A relationship is disconnected only if its type name also equals relName exactly
				// as passed in.
				if(strRetRelName.equals(relName)){
					fromBusObject.disconnect(ctx, tempRelFromObject);

					logDebug("^^^^^^^^^^^^^^RELATIONSHIP DISCONNECTED ^^^^^^^^^^^^^^");
				}
            }
			fromBusObject.close(ctx);


        }catch(Exception ex){
			throw ex;
		}
        return bSuccess;
    }

	/**
	Input:	Context ctx
			BusinessObjectList connectableObjList
			BusinessObject connectionObj
			String relationshipName
			String connectingSide
			Hashtable relAttrHashTable
	Output:	Boolean bSuccess
	*/
	public boolean connectObjectAtGivenEnd(Context ctx,BusinessObjectList connectableObjList,BusinessObject connectionObj, String relationshipName, String connectingSide,Hashtable relAttrHashTable)throws Exception{

		boolean bSuccess = true;

		try{

            BusinessObjectItr busObjItr= new BusinessObjectItr(connectableObjList);
			BusinessObject tempBusObj = null;
			Relationship tempRel = null;
			AttributeList tempAlist = null;

			while(busObjItr.next()){

				tempBusObj = busObjItr.obj();
				tempRel = null;
				if(connectingSide.equals("from")){
					tempRel = ConnectBusinessObjects(ctx,connectionObj,tempBusObj,relationshipName,true);
				}else{
					tempRel = ConnectBusinessObjects(ctx,connectionObj,tempBusObj,relationshipName,false);
				}

				// Attributes are looked up by the connected object's id, so only objects with an
				// entry in the table get values.
				tempAlist = (AttributeList) relAttrHashTable.get(tempBusObj.getObjectId());

				if(tempAlist != null)
					tempRel.setAttributes(ctx,tempAlist);
            }

        }catch (Exception e){
			log("[MCADMxUtil.connectObjectAtGivenEnd]Exception:"+e.getMessage(),6);
			throw e;
        }
        return bSuccess;
    }

}
