package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADUtil;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import matrix.db.Attribute;
import matrix.db.AttributeItr;
import matrix.db.AttributeList;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectItr;
import matrix.db.BusinessObjectList;
import matrix.db.Context;
import matrix.db.File;
import matrix.db.FileItr;
import matrix.db.FileList;
import matrix.db.FormatItr;
import matrix.db.JPO;
import matrix.db.Person;
import matrix.db.Relationship;
import matrix.db.RelationshipItr;
import matrix.db.RelationshipList;
import matrix.util.MatrixException;

public class MCADMxUtil {
	// Internal variables

	protected MCADServerLogger logger = null;
	protected MCADServerResourceBundle serverResourceBundle = null;
	private String  _errStr="";
	private Hashtable exceptionDetails = null;

	public void commitTransaction(Context context) throws Exception {
		if(isTransactionAborting(context))
		{
			context.abort();
			MCADServerException.createException(serverResourceBundle.getString("mcadIntegration.Server.Message.InternalError"),null);
		}
		else{
			context.commit();
		}
	}

	public boolean isTransactionAborting(Context context) throws MatrixException {
		final String MQL_STATE = "print trans";
		boolean isTransAborting = false;

		String state = executeMQL(context,MQL_STATE);

        if(state.startsWith("true")){
            String transState = state.substring(5);
            log("[MCADMxUtil.printTransaction] TRANSACTION STATE is : "+transState,3);

            if(transState.indexOf("abort") > -1)
            {
            	isTransAborting = true;
            }
        }
        else{
           String excepMessage = state.substring(6);
           String strMessage = "Failed to print TRANSACTION STATE : " + excepMessage;
           log("[MCADMxUtil.printTransaction] "+strMessage,6);
        }

        return isTransAborting;
	}

	public BusinessObject getFinalizedFromMinorObject(Context context,BusinessObject srcObject)throws MCADException
   	{
        BusinessObject finalizedObject = null;

        try
        {
            //find the object connected through the Finalized relationship

            String versionOfSymb = getActualNameForAEFData(context,"relationship_Finalized");
            BusinessObjectList objList = getRelatedBusinessObjects(context,srcObject, versionOfSymb, "to");

            for(BusinessObjectItr objItr = new BusinessObjectItr(objList);objItr.next();) {
            	finalizedObject = objItr.obj();
            }

            if(finalizedObject == null)
            {
                //belongs to the Finalized one - find the original
                srcObject.open(context);
                String VERSION_RELSHIP = getActualNameForAEFData(context,"relationship_VersionOf");

                String IS_FINALIZED = getActualNameForAEFData(context,"attribute_IsFinalized");

                RelationshipList relList =  getToRelationship(context,srcObject,(short)0,false);
                RelationshipItr relItr = new RelationshipItr(relList);

                while(relItr.next()){
                    Relationship relObj = relItr.obj();
                    String relName = relObj.getTypeName();
                    if(VERSION_RELSHIP.equals(relName)){
                        AttributeList attribList = relObj.getAttributes(context);
                        AttributeItr attribItr = new AttributeItr(attribList);
                        while(attribItr.next()){
                            Attribute attribObj = attribItr.obj();
                            String attribName = attribObj.getName();
                            if(attribName.equals(IS_FINALIZED)){
                                String attribVal = attribObj.getValue();
                                if(attribVal.equalsIgnoreCase("true")){
                                        finalizedObject = relObj.getFrom();
                                            break;
                                }
                            }
                        }
                        if(finalizedObject != null){
                            break;
                        }
                    }
                }
            }
        }
        catch(Exception e){
         logError("[MCADMxUtil.getFinalizedFromMinorObject] Exception: "+e.getMessage());
         MCADServerException.createException(serverResourceBundle.getString("mcadIntegration.Server.Message.InternalError"),e);
        }
             return finalizedObject;
  	}


    public BusinessObject renameObject(Context context,BusinessObject selectedObj, String newName)throws MCADException {

    	BusinessObject renamedBO = null;
        Hashtable exceptionDetails = null;
        String name="";
  	    String type = "";
  	    String revision = "";
  	    String vault = "";
        try {
            selectedObj.open(context);
            type = selectedObj.getTypeName();
            name = selectedObj.getName();
            revision = selectedObj.getRevision();
            vault = selectedObj.getVault();
            selectedObj.close(context);
            if(doesBusinessObjectExist(context,type,newName,revision)) {
                exceptionDetails = new Hashtable();
                exceptionDetails.put("NEWNAME",newName);
                exceptionDetails.put("TYPE",type);
                exceptionDetails.put("REVISION",revision);
          	    MCADServerException.createException(serverResourceBundle.getString("mcadIntegration.Server.Message.CannotRenameObjectExists",exceptionDetails),null);
            }
            String logMessage = "[MCADRenameHandler.changeObjectName]" +
                            "Renaming Business object " + type + " " + name + " " + revision + " to " + newName;
                    log(logMessage,1);

            StringBuffer buffer = new StringBuffer();

            String  strNewName = newName;
            String  strType = type;
            String  strRevision = revision;
            if(MCADUtil.isEscapingRequiredForMQL(newName) || MCADUtil.isEscapingRequiredForMQL(name)
                    || MCADUtil.isEscapingRequiredForMQL(type) || MCADUtil.isEscapingRequiredForMQL(revision)){
                name = MCADUtil.escapeStringForMQL(name);
                strNewName = MCADUtil.escapeStringForMQL(newName);
                strType = MCADUtil.escapeStringForMQL(type);
                strRevision = MCADUtil.escapeStringForMQL(revision);
               	buffer.append("escape ");
            }

            buffer.append("modify bus \"");
            buffer.append(strType);
            buffer.append("\" \"");
            buffer.append(name);
            buffer.append("\" \"");
            buffer.append(strRevision);
            buffer.append("\" name \"");
            buffer.append(strNewName);
            buffer.append("\"");

            String result = executeMQL(context,buffer.toString());
            if(result.startsWith("true")) {
    			renamedBO = new BusinessObject(type,newName,revision,vault);
    		}
    		else {
    			String errorMsg = result.substring(6);
      	    	MCADServerException.createException(errorMsg,null);
    		}
        } catch(Exception e)  {
    		_errStr = e.getMessage();
    	    log("[MCADMxUtil.renameObject]: Exception: "+_errStr,6);
    	    MCADServerException.createException(_errStr,e);
    	}
        return renamedBO;
    }

    /**
	 * Wrapper method for JPO invocation. Method is overloaded version of JPO.invoke
	 * So that in one call jpo and method can be invoked. Method arguments are assumed
	 * to be of String method return value of String type
	 *
	 * @param context
	 * @param jpoName
	 * @param methodName
	 * @param args
	 * @return the output of the JPO method
	 * @throws MCADException
	 */
    public String executeJPO(Context context, String jpoName,String methodName,String [] args) throws MCADException   {

		String result = "";
		String envp[] = new String[0];
		try {
		    log("[MCADMxUtil.executeJPO]Invoking JPO "+jpoName,3);
		    result = (String)JPO.invoke(context,jpoName,envp,methodName,args,String.class);
		    log("[MCADMxUtil.executeJPO] JPO run successfully, Output is "+result,3);
		} catch(Throwable e) {
			Hashtable jpoHashtable = new Hashtable();
			jpoHashtable.put("JPONAME",jpoName);
			result =serverResourceBundle.getString("mcadIntegration.Server.Message.ExceptionWhileRunningJPO",jpoHashtable);
			logError("[MCADMxUtil.executeJPO] "+result);

			MCADServerException.createManagedException("StateFailed",result,e);
		}
                return result;
	}
	/**
	 * Wrapper method for JPO invocation. Method is overloaded version of JPO.invoke
	 * So that in one call jpo and method can be invoked.This method does not make
	 * assumption about the method's argument and return value type
	 *
	 * @param context
	 * @param jpoName
	 * @param jpoArgs
	 * @param methodName
	 * @param methodArgs
	 * @param returnValType
	 * @return the output of the JPO method
	 * @throws MCADException
	 */

    public Object executeJPO(Context context,String jpoName,String[] jpoArgs,String methodName,String []methodArgs,Class returnValType) throws MCADException {

		Object result = null;
		try {
		    log("[MCADMxUtil.executeJPO]Invoking JPO "+jpoName,3);
		    result = JPO.invoke(context,jpoName,jpoArgs,methodName,methodArgs,returnValType);
		    log("[MCADMxUtil.executeJPO] JPO run successfully.",3);
		} catch(Throwable e) {
			Hashtable jpoHashtable = new Hashtable();
			jpoHashtable.put("JPONAME",jpoName);
			String strmess =serverResourceBundle.getString("mcadIntegration.Server.Message.ExceptionWhileRunningJPO",jpoHashtable);
			logError("[MCADMxUtil.executeJPO] "+strmess);

			MCADServerException.createManagedException("StateFailed",strmess,e);
		}
		return result;
	}

	public Object executeJPO(Context context, String jpoName,String methodName,String [] methodArgs,Class returnValType) throws MCADException  {

		Object result = null;
		String envp[] = new String[0];
		try {
		    log("[MCADMxUtil.executeJPO]Invoking JPO "+jpoName,3);
		    result = JPO.invoke(context,jpoName,envp,methodName,methodArgs,returnValType);
		    log("[MCADMxUtil.executeJPO] JPO run successfully. Output :"+result,3);
		} catch(Throwable e) {
			String strmess= "";
			Hashtable jpoHashtable = new Hashtable();
			jpoHashtable.put("JPONAME",jpoName);
			strmess =serverResourceBundle.getString("mcadIntegration.Server.Message.ExceptionWhileRunningJPO",jpoHashtable);
			logError("[MCADMxUtil.executeJPO] "+strmess);

			MCADServerException.createManagedException("StateFailed",strmess,e);
		}
                return result;
	}

    public String[] executeJPOReturnStrArray(Context context,String jpoName,String methodName,String [] args) throws MCADException  {

    	String[] result = null;
		String envp[] = new String[0];
		try {
		    log("[MCADMxUtil.executeJPO]Invoking JPO "+jpoName,3);
		    result = (String[])JPO.invoke(context,jpoName,envp,methodName,args,String[].class);
		    log("[MCADMxUtil.executeJPO] JPO run successfully, Output is "+result,3);
		} catch(Throwable e) {
			Hashtable jpoHashtable = new Hashtable();
			jpoHashtable.put("JPONAME",jpoName);
			String strmess=serverResourceBundle.getString("mcadIntegration.Server.Message.ExceptionWhileRunningJPO",jpoHashtable);
			logError("[MCADMxUtil.executeJPO] "+strmess);
                        MCADServerException.createManagedException("StateFailed",strmess,e);
		}
                return result;
	}

    public String getFileNameForObject(Context context,BusinessObject obj,String selectedFormat) throws MCADException  {

            String fileName ="";
            StringBuffer buffer = new StringBuffer();
            String strType = obj.getTypeName();
            String strName = obj.getName();
            String strRevision = obj.getRevision();
            if(MCADUtil.isEscapingRequiredForMQL(strType) || MCADUtil.isEscapingRequiredForMQL(strName)
                    || MCADUtil.isEscapingRequiredForMQL(strRevision)){
                strType = MCADUtil.escapeStringForMQL(strType);
                strName = MCADUtil.escapeStringForMQL(strName);
                strRevision = MCADUtil.escapeStringForMQL(strRevision);
                buffer.append("escape ");
            }
            buffer.append("print bus ");
            buffer.append("\"");
            buffer.append(strType);
            buffer.append("\" \"");
            buffer.append(strName);
            buffer.append("\" \"");
            buffer.append(strRevision);
            buffer.append("\" select format[");
            buffer.append(selectedFormat);
            buffer.append("].file.name dump |");

    		String result = executeMQL(context,buffer.toString());
    		if(result.startsWith("true")) {
    			fileName = result.substring(5);
    			log("[MCADMxUtil.getFileNameForObject] fileName : "+fileName,3);
    		} else {
    			String excepMessage = result.substring(6);
    			String strMessage = "............Failed to print File Name..........."+ excepMessage;
    			log("[MCADMxUtil.getFileNameForObject] "+strMessage,6);
    			exceptionDetails.put("NAME",obj.getName());
      		    MCADServerException.createException(serverResourceBundle.getString("mcadIntegration.Server.Message.FailedToGetFileNameForObj",exceptionDetails),null);
    		}

    		return fileName;
    	}
    public Context getShadowUserContext(Context context,String appName) throws MCADException  {

    	Context shadowCtx = null;
        String personName = context.getUser();
        String siteName = "";
        siteName = getPersonSite(context,personName);
        String shadowPersonName = "";
        String shadowPasswd = "";
        StringTokenizer tokens = new StringTokenizer(appName,"|");

        if(tokens.hasMoreTokens()){
            shadowPersonName = tokens.nextToken();
        }
        if(tokens.hasMoreTokens()){
            shadowPasswd = tokens.nextToken();
        }
        if(shadowPersonName.length() > 0){
            shadowCtx = createNewContext(context,shadowPersonName,shadowPasswd);
        } else {
            Hashtable exceptionDetails = new Hashtable(4);
            exceptionDetails.put("NAME", siteName);
            MCADServerException.createException(serverResourceBundle.getString("mcadIntegration.Server.Message.NoShadowUserSetForSite",exceptionDetails),null);
        }

        return shadowCtx;
    }
    public String getPersonSite(Context context,String userName) {
        String result = null;
        String escapePrefix = "";
        String personName = userName;
        if(MCADUtil.isEscapingRequiredForMQL(userName)){
            personName = MCADUtil.escapeStringForMQL(userName);
            escapePrefix = "escape ";
        }
        result  = executeMQL(context,escapePrefix + "print person \"" + personName+"\"" +" select site dump");
        if(result==null){
                result="";
            }
        
        return result.trim();
    }
    public Context createNewContext(Context context,String personName,String passwd) throws MCADException  {

    	Context ctx = null;

    	if(passwd == null)
    	{
    		passwd = "";
    	}
    	try {
    		ctx = new Context(null, context, null);
    		ctx.resetContext(personName,passwd,"");
    		context.connect(true);
    	} catch(MatrixException e) {
    		String strMessage = serverResourceBundle.getString("mcadIntegration.Server.Message.FailedToCreateShadowUserContext");
    		MCADServerException.createException(strMessage+e.getMessage(),e);
    	}

    	return ctx;
    }

    public boolean doesObjectHaveInstances(Context context,BusinessObject object) throws Exception  {

           String INSTANCE_ATTRIB = "";
        boolean bRet = false;

           INSTANCE_ATTRIB = getActualNameForAEFData(context,"attribute_MCADInteg-Instances");

           object.open(context);
           String instances = getAttributeForBO(context,object,INSTANCE_ATTRIB);
           object.close(context);
           if(instances.trim().length() > 0){
              bRet=true;
           }
           return bRet;
        }
    public String getAdminProperty(Context context, String sele, String name, String property) throws MCADException {

            String result = "";
            String escapePrefix = "";
            String adminName = name;
            if(MCADUtil.isEscapingRequiredForMQL(name)){
                adminName = MCADUtil.escapeStringForMQL(name);
                escapePrefix = "escape ";
            }
            String mqlCommand = escapePrefix + "print " +
                                sele + " \"" +
                                adminName + "\"" +
                                " select property[" + property + "]" +
                                ".value dump";
            String st = executeMQL(context,mqlCommand);


        if (st.startsWith("true"))
        {

             result = st.substring(5);

        }
        else
      {

          String strError= st.substring(6);
          MCADServerException.createException(strError,null);

        }

        return(result);

    }

    protected BusinessObject getPartRevisionForRule(Context context,String rule_type, String rule_name, String ruleOption) throws MCADException {

    	String mxCommand ="";
    	String mxResult ="";

    	String queryPrefix = "";
    	String queryType = rule_type;
    	String queryName = rule_name;
    	if(MCADUtil.isEscapingRequiredForMQL(rule_type) || MCADUtil.isEscapingRequiredForMQL(rule_name)){
    		queryType = MCADUtil.escapeStringForMQL(rule_type);
    		queryName = MCADUtil.escapeStringForMQL(rule_name);
    		queryPrefix = "escape ";
    	}
    	mxCommand = queryPrefix + "temp query bus \"" + queryType + "\" \"" + queryName + "\" \"" + "*"
    	+ "\" " + "select revisions dump |";
    	BusinessObject reqdRevObj = null;
    	try {
    		mxResult = executeMQL(context,mxCommand);
    		
    		if(mxResult.startsWith("true"))
    		{

    			String result = mxResult.substring(5);

    			StringTokenizer revStr = new StringTokenizer(result,"\n");
                String objType = "";
                String objName = "";

                if(revStr.hasMoreTokens())
                {
                    StringTokenizer revTokens = new StringTokenizer(revStr.nextToken(),"|");

                    if(revTokens.hasMoreTokens())
                    {

                        objType = revTokens.nextToken();
                    }
                    if(revTokens.hasMoreTokens())
                    {

                        objName = revTokens.nextToken();
                    }
                    String latestRev = "";
                    Vector revsVector = new Vector();

                    while(revTokens.hasMoreTokens())
                    {
                        revsVector.addElement(revTokens.nextToken());
                    }

                    int currentRevCount = revsVector.size()-1;
                    String curRev = "";
                    String firstReleasedRevision = "";

                    while(currentRevCount > 0)
                    {

                        curRev = (String)revsVector.elementAt(currentRevCount);
                        String cmdPrefix = "";
                        String cmdType = objType;
                        String cmdName = objName;
                        String cmdRev = curRev;
                        if(MCADUtil.isEscapingRequiredForMQL(objType) || MCADUtil.isEscapingRequiredForMQL(objName)
                                || MCADUtil.isEscapingRequiredForMQL(curRev))
                        {
                            cmdType = MCADUtil.escapeStringForMQL(objType);
                            cmdName = MCADUtil.escapeStringForMQL(objName);
                            cmdRev = MCADUtil.escapeStringForMQL(curRev);
                            cmdPrefix = "escape ";
                        }
                        mxCommand = cmdPrefix + "print bus " +
                                             "\"" + cmdType + "\" " +
                                             "\"" + cmdName + "\" " +
                                             "\"" + cmdRev + "\" " +
                                             "select current policy.property[PolicyClassification].value dump |";

                        mxResult = executeMQL(context,mxCommand);

                        if(mxResult.startsWith("true"))
                        {
                            String policyClass = "";
                            mxResult   = mxResult.substring(5);
                            StringTokenizer policyClasToken = new StringTokenizer(mxResult,"|");
                            if(policyClasToken.hasMoreTokens())
                            {
                                 policyClasToken.nextToken();
                            }
                            if(policyClasToken.hasMoreTokens())
                            {

                                policyClass = policyClasToken.nextToken();
                            }
                            if(!"Equivalent".equals(policyClass))
                            {
                                if(firstReleasedRevision.equals(""))
                                {

                                 firstReleasedRevision = curRev;
                                }
                                if(ruleOption.equals("LATEST_REV"))
                                {
                                    latestRev = curRev;
                                    break;
                                }
                            }
                        }
                        currentRevCount--;
                    }
           if (!"".equals(latestRev))
                        reqdRevObj= new BusinessObject(objType, objName,latestRev,"");

                }
            }


    	}



         catch (Exception ex)
        {
            MCADServerException.createException(ex.getMessage(), ex);
        }
        return reqdRevObj;
    }

    public String getParentType(Context context,String childType) throws MCADException  {

        StringBuffer buffer = new StringBuffer() ;
        String strChildType = childType;
        if(MCADUtil.isEscapingRequiredForMQL(childType)){
            strChildType = MCADUtil.escapeStringForMQL(childType);
            buffer.append("escape ");
        }
        buffer.append("print type \"");
        buffer.append(strChildType);
        buffer.append("\" select derived.name dump");

        String parentType = "";

        String mxResult = executeMQL(context,buffer.toString());

        if(mxResult.startsWith("true")){

            parentType = mxResult.substring(5);
        }
        else{
            String errMsg = mxResult.substring(6);
            MCADServerException.createException(errMsg,null);
        }

        return parentType;

    }

    public void renameFilesForObject(Context context,String objectId,String formatName,String oldName,String newName) throws MCADException  {

    	StringBuffer buffer = new StringBuffer();
    	String propgateRenameFlag = "!propagaterename";
    	String strFormatName = formatName;
    	String strOldName = oldName;
    	String strNewName = newName;

    	if(MCADUtil.isEscapingRequiredForMQL(formatName) || MCADUtil.isEscapingRequiredForMQL(oldName)
    			|| MCADUtil.isEscapingRequiredForMQL(newName)){
    		strFormatName = MCADUtil.escapeStringForMQL(formatName);
    		strOldName = MCADUtil.escapeStringForMQL(oldName);
    		strNewName = MCADUtil.escapeStringForMQL(newName);
    		buffer.append("escape ");
    	}

    	buffer.append("mod bus ");
    	buffer.append(objectId);
    	buffer.append(" rename ");
    	buffer.append("format \"");
    	buffer.append(strFormatName);
    	buffer.append("\" " + propgateRenameFlag);
    	buffer.append(" file \"");
    	buffer.append(strOldName);
    	buffer.append("\" \"");
    	buffer.append(strNewName);
    	buffer.append("\"");

    	logger.logDebug("[MCADMxUtil.renameFilesForObject]mql command for renaming file : "+buffer.toString());

        String result = executeMQL(context,buffer.toString().trim());

        if(!result.startsWith("true"))
    	{
    		MCADServerException.createException(result.substring(6),null);
    	}


    }

    /**
     * Renames the files in the MCAD formats of an object.
     *
     * @param context ENOVIA <code>Context</code> object.
     * @param renameObj Object on which the rename is to be done.
     * @param newName String
     * @param originalName String
     * @param mcadIntegName folder that is created if it does not exist
     * @param globalObj global configuration object
     * @return true
     * @throws MCADException
     */
    public boolean renameFiles(Context context,BusinessObject renameObj,String newName,String originalName,String mcadIntegName,MCADGlobalConfigObject globalObj) throws MCADException  {

    	boolean result = true;
    	String fileName = "";

    	try {

    		java.io.File folder = new java.io.File(mcadIntegName);

    		if(!folder.exists()){
    			folder.mkdirs();
    		}

    		renameObj.open(context);

    		FormatItr formatItr = new FormatItr(renameObj.getFormats(context));

    		while(formatItr.next()){
    			String formatName = formatItr.obj().getName();
    			boolean isMCADFormat = globalObj.isMCADFormat(formatName);

    			if (isMCADFormat) {
    			    FileList fileList = renameObj.getFiles(context, formatName);

    			    if(fileList != null && fileList.size() > 0){
    			    	Hashtable oldNewFileNameHT = new Hashtable();
    			    	FileItr fileItr1 = new FileItr(fileList);

          				while(fileItr1.next()){
    			        	File file = fileItr1.obj();
    						fileName = file.getName();
    						String targetFileName = null;
    						if(originalName.equals(fileName)){
    							targetFileName = newName;
    						} else {
    							targetFileName = getTargetFileName(fileName,originalName,newName);
    						}
    						validateFileName(targetFileName,globalObj);
    						oldNewFileNameHT.put(targetFileName,fileName);
    					}

    					if(oldNewFileNameHT.size() > 0){
    						Enumeration newFileNames = oldNewFileNameHT.keys();

    						while(newFileNames.hasMoreElements()){
    							String newFileName = (String)newFileNames.nextElement();
    							String oldFileName = (String)oldNewFileNameHT.get(newFileName);
    							renameFilesForObject(context,renameObj.getObjectId(),formatName,oldFileName,newFileName);
    						}
    					}
    			    }
    			}
    		}
    		renameObj.close(context);

    	} catch(Exception e){
    	 MCADServerException.createException(e.getMessage(),e);
    	}

    	return result;
    }

    public boolean doFileRename(Context context,BusinessObject renameObj,Vector selectedFileVector,Vector filesInSCIFileVector,boolean bCommonFile,String newName,String originalName,String mcadIntegName,MCADGlobalConfigObject globalObj)throws Exception  {

    	boolean result = true;
    	String fileName = "";

    	try {

    		renameObj.open(context);

    		FormatItr formatItr = new FormatItr(renameObj.getFormats(context));

    		while(formatItr.next()){
    			String formatName = formatItr.obj().getName();
    			boolean isMCADFormat = globalObj.isMCADFormat(formatName);

    			if (isMCADFormat) {

    				FileList fileList = renameObj.getFiles(context, formatName);
    			    if(fileList != null && fileList.size() > 0){

    				    FileItr fileItr1 = new FileItr(fileList);

          				while(fileItr1.next()){
    			        	File file = fileItr1.obj();
    						fileName = file.getName();
    						if (bCommonFile)
    						{
        						// selected files are skipped
        						if(selectedFileVector != null && selectedFileVector.size() > 0) {
        		    		        if(selectedFileVector.contains(fileName)) {
        		    			       continue;
        		        	        }
        		    	        }
    						}
    						else
    						{
    		        			// without a file list there is nothing to rename
    		        			if(filesInSCIFileVector == null || filesInSCIFileVector.size() <= 0) {
    		        				return result;
    			    	        }
    						}
    						String targetFileName = replace(fileName,originalName,newName);
    						if(!fileName.equalsIgnoreCase(targetFileName))
    						{
    							validateFileName(targetFileName,globalObj);
    							renameFilesForObject(context,renameObj.getObjectId(),formatName,fileName,targetFileName);
    						}
    					}
    				}
    			}
    		}
    		renameObj.close(context);

    	} catch(Exception e){
    	 MCADServerException.createException(e.getMessage(),e);
    	}

    	return result;
    }

    public String replace(String fullName, String oldChar, String newChar) throws MCADException{
        String resultName = "";
        try {
		int i = indexOfNoCase(fullName,oldChar);

		if (i != -1) {
			resultName = fullName.substring(0,i) + newChar + replace(fullName.substring(i+oldChar.length()),oldChar,newChar);
		} else {
			resultName = fullName;
		}
        } catch(Exception e) {
        	MCADServerException.createException(e.getMessage(),e);
        }
        return resultName;
    }

    private int indexOfNoCase(String fullName, String oldChar){
		return fullName.toUpperCase().indexOf(oldChar.toUpperCase());
	}

	/**
	 * @param role - A valid MCADIntegration Role
	 * @return boolean
	 * This method returns true if role is assigned to user otherwise false
	 */

	public boolean isRoleAssigned(Context context,String role) throws MatrixException, MCADException {
		String userName = context.getUser();
		role = getActualNameForAEFData(context,role);
		Person asPerson = new Person(userName);
		return  asPerson.isAssigned(context, role);
	}

	public void setEFCSPropertyOnContext(Context context, String flag){
		Properties prop = context.getProperties();
		if(prop != null){
			String existingVal = prop.getProperty("ematrix.fcsEnabled");
			if(existingVal != null){
				logger.log("[MCADMxUtil.setEFCSPropertyOnContext]: Existing value of FCS Enabled Property is " +existingVal,3);
			}
			prop.setProperty("ematrix.fcsEnabled",flag);
			prop.setProperty("ematrix.fcsEnabed",flag);
			logger.log("[MCADMxUtil.setEFCSPropertyOnContext]: The flag ematrix.fcsEnabled is set to "+flag,3);
		} else {
			logger.log("[MCADMxUtil.setEFCSPropertyOnContext]: No properties found on context ",3);
		}
	}

	public String getEFCSPropertyOnContext(Context context){
		logger.log("[MCADMxUtil.getEFCSPropertyOnContext]:",3);
		String value= "";
		Properties prop = context.getProperties();
		if(prop != null){
			String existingVal = prop.getProperty("ematrix.fcsEnabled");
			if(existingVal != null){
				value = existingVal;
				logger.log("[MCADMxUtil.getEFCSPropertyOnContext]: The value of FCS Enabled Property is " +existingVal,3);
			}
		} else {
			logger.log("[MCADMxUtil.getEFCSPropertyOnContext]: No properties found on context ",3);
		}
		return value;
	}
	public String getIntegrationName(Context context, String chkObjectValue) throws MCADException  {
		String integName ="";
	     try
	     {
	     String[] args = new String[1];
	     args[0] = chkObjectValue;

         String jpoName = "IEFGuessIntegrationContext";
         String methodName = "getIntegrationName";

         integName = executeJPO(context,jpoName,methodName,args);

	     }catch(Exception ex)
	     {

	     	 MCADServerException.createException(serverResourceBundle.getString("mcadIntegration.Server.Message.InternalError"),ex);
	     }
	 return integName;
	 }
	public String filterDMUSessionData(String sessionName,String result){
		String filteredRSList = "";
		boolean isRSListFilteringReq = false;

		if(sessionName != null && sessionName.length() > 0){
			isRSListFilteringReq = true;
		}
		StringTokenizer DMUSessionToken = new StringTokenizer(result, "\n");

		while(DMUSessionToken.hasMoreTokens())
		{

			String ds = DMUSessionToken.nextToken();
			ds = ds.trim();
			int idx = ds.indexOf('|');
			if (idx != -1)
			{
				if (isRSListFilteringReq)
				{
					if ((sessionName.compareToIgnoreCase(ds.substring(idx + 1))) == 0)
					{
						return ds.substring(0,idx);
					}
				}
			}
			else
			{
				if (!isRSListFilteringReq)
				{
					return ds;
				}
			}
		}
		return filteredRSList;
	}

} // End Class definition
