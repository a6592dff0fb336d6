/*
 * Creates a CAD object from a template object. The constructor collects the session context,
 * logger, utilities and config objects. buildPage reads the first cadobject node of the request
 * XML, resolves its name, revision and attributes, and packs them with JPO.packArgs. For a
 * single-file template it passes them to createStructure, which calls the IEFGetTemplateObjectData
 * JPO in a transaction, checks each returned file out to the working directory and back in to the
 * related format object. After a check-in, createCheckoutXML stores the checkout command in
 * checkoutXML, which buildPage returns; tableforJPO and checkoutXML are instance state kept
 * between calls.
 */
package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.framework.ui.UINavigatorUtil;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.StringTokenizer;

import matrix.db.Attribute;
import matrix.db.AttributeItr;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.File;
import matrix.db.FileItr;
import matrix.db.FileList;
import matrix.db.Format;
import matrix.db.FormatItr;
import matrix.db.FormatList;
import matrix.db.JPO;
import matrix.db.Policy;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class IEFCreateUsingTemplateDataCreator
{
  private Context                     context                 = null;
  private MCADServerLogger            logger                  = null;
  private MCADIntegrationSessionData  integSessionData        = null;
  private MCADLocalConfigObject       localConfigObject       = null;
  private MCADGlobalConfigObject      globalConfigObject      = null;
  private MCADMxUtil                  util                    = null;
  private MCADServerGeneralUtil       _generalUtil            = null;
  /**
   * Request XML: its cadobjectlist child drives buildPage, and its autoname attribute is the
   * starting value for the auto-name decision.
   */
  private IEFXmlNode                  xmlDocument             = null;
  /**
   * Stays null until createCheckoutXML assigns it. createStructure resets it to null when it
   * fails. buildPage returns it as its result.
   */
  private IEFXmlNodeImpl              checkoutXML             = null;
  /**
   * Holds the constructor argument, or the GCO source details when that argument is the empty
   * string.
   */
  private String                      sourceDetails           = "";
  /**
   * Created once per instance, and buildPage only adds keys, never clears them. An optional key
   * set by an earlier call, such as Parentname, stays in place when a later node lacks that
   * attribute.
   */
  private Hashtable                   tableforJPO             = null;
  private HashMap                     gcoTable                = null;
  private String                      integrationName         = null;

  /**
   * Context and logger are read first because util and _generalUtil are built from them. A missing
   * local config object is only logged, so later code checks it for null before use.
   */
  public IEFCreateUsingTemplateDataCreator(MCADIntegrationSessionData integSessionData, String integrationName, String objectType, String sourceDetails, IEFXmlNode xmlObject)throws Exception{
  	   this.integSessionData = integSessionData;
       this.integrationName = integrationName;
  	   this.xmlDocument = xmlObject;
       context = integSessionData.getContext();
       logger                          = integSessionData.getLogger();
       util                            = new MCADMxUtil(context, logger, integSessionData.getResourceBundle(), integSessionData.getGlobalCache());
       _generalUtil                    = new MCADServerGeneralUtil(context, integSessionData, integrationName);

       localConfigObject   = integSessionData.getLocalConfigObject();
       tableforJPO        = new Hashtable();
       gcoTable = integSessionData.getIntegrationNameGCOTable(context);
       if (localConfigObject == null) {
        logger.log("[IEFCreateUsingTemplateDataCreator.IEFCreateUsingTemplateDataCreator] Failed to get Local Config Object", MCADLogger.ERROR);
       }
       
       // An exception from the GCO lookup is swallowed and not logged, which leaves
       // globalConfigObject null.
       try {
         globalConfigObject  = (MCADGlobalConfigObject) integSessionData.getGlobalConfigObject(integrationName);
         if ( globalConfigObject == null) {
           logger.log("[IEFCreateUsingTemplateDataCreator.run] Failed to get Global Config Object", MCADLogger.ERROR);
         }
       }catch(Exception e) { }
       
       // Only an empty argument falls back to the GCO source details; any other value is kept as
       // given.
       if (sourceDetails.equals("")) {
         this.sourceDetails   = globalConfigObject.getSourceDetails();
       } else {
         this.sourceDetails   = sourceDetails;
       }
  }
 
  /**
   * Handles only the first child of cadobjectlist. Returns null when nothing was checked in,
   * including when createStructure fails; a failure while preparing its arguments is thrown.
   */
  public IEFXmlNode buildPage(Context context)throws Exception {
    
     if (localConfigObject != null && localConfigObject.isTurnDebugOn()) {
       logger.logDebug("[IEFCreateUsingTemplateDataCreator.buildPage] XML Document received from applet = " + xmlDocument.getXmlString());
     }
     // With no cadobjectlist child, or an empty one, nothing runs and the current checkoutXML is
     // returned, which is null on a fresh instance.
     IEFXmlNodeImpl csoList = (IEFXmlNodeImpl)xmlDocument.getChildByName("cadobjectlist");
     String generateName = xmlDocument.getAttribute("autoname");
     if ( csoList != null ) {
       Enumeration bkList = csoList.elements();
       if ( bkList.hasMoreElements() ) {

         // Only the first child is read; any further cadobject nodes are ignored.
         IEFXmlNode xmlNode = (IEFXmlNode) bkList.nextElement();
         if ( "cadobject".equals ( xmlNode.getName() ) )  {

           String templateID = xmlNode.getAttribute("templateobjectid");

           String cadType = xmlNode.getAttribute("type");
           String mxType = xmlNode.getAttribute("mx_type");
           String name = xmlNode.getAttribute("name");
           String objectName = xmlNode.getAttribute("objectname");

           String revision = xmlNode.getAttribute("revision");
           String policy = xmlNode.getAttribute("policy");
           String description = xmlNode.getAttribute("description");
           String autonameSeries = xmlNode.getAttribute("autonameseries");

           String parenttype = xmlNode.getAttribute("parenttype");
           String parentname = xmlNode.getAttribute("parentname");
           String parentrev = xmlNode.getAttribute("parentrev");

           String fileName = xmlNode.getAttribute("filename");
           String relwithparent = xmlNode.getAttribute("relwithparent");

           // A null, empty or literal "null" name becomes "", and a non-empty objectname replaces
           // it. Example: name "bolt" with objectname "BOLT-01" gives "BOLT-01".
           if ( name == null || "null".equalsIgnoreCase(name) || name.length() == 0 )
            name = "";
           if ( objectName != null && objectName.length() != 0)
            name = objectName;
           
           // When the auto-name preference attribute exists and the GCO marks it ENFORCED or
           // HIDDEN, the GCO value replaces the request's autoname flag.
           String attrName = MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-Pref-IEF-UseAutoNameOption");

           if(attrName!=null && !attrName.equals("")) {
             
             String attrStrType = globalConfigObject.getPreferenceType(attrName);
             if ("ENFORCED".equalsIgnoreCase(attrStrType) || "HIDDEN".equalsIgnoreCase(attrStrType)) {
                String prefValue = globalConfigObject.getPreferenceValue(attrName);
                logger.logDebug("[IEFCreateUsingTemplateDataCreator.buildPage] "+attrName+" is ENFORCED in GCO and its value is : "+prefValue);
                generateName = prefValue;
             }
           }
      
           // "true" clears the name so the JPO can generate one. With "false" and no name, the
           // file name up to its first period is used: "part.v1.prt" gives "part". A file name
           // starting with a period leaves the name empty.
           if ( generateName != null && "true".equalsIgnoreCase(generateName) )
            name = "";
           else if ( generateName != null && "false".equalsIgnoreCase(generateName)) {
             if (name.length() == 0) {
               int value = fileName.indexOf(".");
               if (value > 0) {
                 name = fileName.substring(0, value);
               }
            }  
           }

           // Without CDM, the file name up to its last period overrides all the choices above,
           // including the auto-name clearing. Example: "part.v1.prt" gives "part.v1"; a name with
           // no period, or only a leading one, changes nothing.
           if (!util.isCDMInstalled(context)) {
             if (fileName != null && !((fileName.lastIndexOf(".")) <= 0)) {
               name = fileName.substring(0, fileName.lastIndexOf("."));
             }
           }
               
           // A missing revision is taken from the first revision in the policy sequence. A
           // MatrixException is swallowed, and the revision then stays as it came in.
           if ( revision == null || "null".equalsIgnoreCase(revision) || revision.length() == 0 )
           {
             try
             {
               Policy policyObject = new Policy(policy);
               if ( policyObject.hasSequence(context) )
               {
                revision = policyObject.getFirstInSequence(context);
               }
               else
               {
                 new Hashtable().put( "NAME", policy );
               }
             }
               catch (MatrixException mexp) {}
           }

           // Attribute values from the node's attributelist. In CDM mode the description is also
           // sent as the check-in reason.
           HashMap attrMap = getCadObjectNodeAttributeMap(context, xmlNode);
           if (util.isCDMInstalled(context)) {
             attrMap.put("Checkin Reason", description);
           }
           try {

             String topLevel[] = new String[2];
             // Each put stores one named argument for the JPO. Optional values are added only when
             // the node or session supplies them.
             tableforJPO.put("GCO", globalConfigObject);


             System.out.println("Inside try block");

             if(globalConfigObject == null) {

               System.out.println("globalConfigObject is null");
             }

             String contextInfo[] = new String[2];
             tableforJPO.put("Language", integSessionData.getLanguageName());
             tableforJPO.put("TemplateID",templateID);
             tableforJPO.put("Type",mxType);
             tableforJPO.put("Name",name);
             tableforJPO.put("Revision",revision);
             tableforJPO.put("Policy", policy);
             if ( generateName != null )
              tableforJPO.put("Autoname", generateName);
             if ( autonameSeries != null )
              tableforJPO.put("Autonameseries", autonameSeries);
             tableforJPO.put("True","true");
             if ( attrMap != null )
            	 tableforJPO.put("AttribMap", attrMap);
             if ( sourceDetails != null )
                   tableforJPO.put("Sourcedetails", sourceDetails);
             if ( parenttype != null )
                 tableforJPO.put("Parenttype", parenttype);
             if ( parentname != null ) {
            	 // A parent name equal to the localized clipboard label is swapped for the
            	 // clipboard collection name from the framework properties, so the label the user
            	 // saw maps to the real object name.
            	 if(parentname.equalsIgnoreCase(UINavigatorUtil.getI18nString("emxFramework.ClipBoardCollection.NameLabel", "emxFrameworkStringResource", context.getLocale().getLanguage())))
            	   parentname = FrameworkProperties.getProperty("emxFramework.ClipBoardCollection.Name");
               
           	tableforJPO.put("Parentname", parentname);
             }
             if ( parentrev != null )
            	 tableforJPO.put("Parentrev", parentrev);
             if ( cadType != null )
				tableforJPO.put("Cadtype", cadType);
		   
             if ( relwithparent != null )			 
           	         tableforJPO.put("Relationship", relwithparent);
             if ( gcoTable != null ) 
            	 tableforJPO.put("gcoTable", gcoTable);
             if ( integrationName != null ) 
               tableforJPO.put("integrationName", integrationName);  
             	// packArgs turns the table into a two-element string array, which is copied into
             	// topLevel and passed to createStructure as the JPO args.
             	String temp[] = JPO.packArgs(tableforJPO);

             	topLevel[0] = temp[0];
             	topLevel[1] = temp[1];

             // An empty template id, or a template with two or more files, skips creation, so
             // checkoutXML stays as it was.
             if( !templateID.equalsIgnoreCase("")){
               boolean hasMultiPleFiles = templateHasMultipleFiles(context,templateID);
               if (!hasMultiPleFiles) {
                 // The boolean result is not read here; the outcome reaches the caller only
                 // through checkoutXML.
                 createStructure(context, topLevel, templateID,fileName, cadType);
               }
             }
             
          }

          catch (Exception en) {
            MCADServerException.createException(en.getMessage(), en);
          }
       }
     }
     }
      return checkoutXML;
  }

  /**
   * Runs in a transaction started through util and committed after every returned object has been
   * handled. Any exception aborts it, nulls checkoutXML and returns false. An OPERATION_STATUS of
   * "false" also returns false, but the objects are still processed and committed.
   */
  private boolean createStructure( Context context, String[] args, String templateID, String fileName, String cadType) throws Exception
  {
    boolean result = true;
    logger.logDebug("[IEFCreateUsingTemplateDataCreator.createStructure] ...");
    
    String busId = "";
    try {
      util.startTransaction( context );
      Hashtable objIdTable = null;

      // The JPO returns a table keyed by business object id. Each value is a "|"-separated string
      // whose first token is "formatObjectId;domainId".
      objIdTable = (Hashtable)JPO.invoke( context, "IEFGetTemplateObjectData",
              null, "createStructure", args, Hashtable.class );

      if ( objIdTable != null && objIdTable.size() > 0 ) {

        if(((String)objIdTable.get("OPERATION_STATUS")).equals("false")) {
          result = false;
        }
        // Removed so that the loop below sees only object id keys.
        objIdTable.remove("OPERATION_STATUS");
        String RelPath = integSessionData.getUserWorkingDirectory().getName();
        for (Enumeration elements = objIdTable.keys(); elements.hasMoreElements() ; ) {

          String fileFormatId = "";
          String busObjId     = (String)elements.nextElement();
          String nameRevStrs  = (String)objIdTable.get(busObjId);

          String domainID = "";

          // Parsing example: "A;B|x|y" gives fileFormatId "A" and domainID "B". The second and
          // third tokens are read and dropped.
          StringTokenizer flist = new StringTokenizer (nameRevStrs, "|");
          if ( flist.hasMoreTokens() ) {
            fileFormatId= flist.nextToken();
            StringTokenizer ft = new StringTokenizer (fileFormatId, ";");
            if ( ft.hasMoreTokens() ) {
              fileFormatId=ft.nextToken();
              if ( ft.hasMoreTokens() ) {
                domainID = ft.nextToken();
              }
            }
          }
          if ( flist.hasMoreTokens() ) {
            flist.nextToken();
          }
          if ( flist.hasMoreTokens() ) {
            flist.nextToken();
          }

          // busId becomes the format object id of the entry keyed by the template id, and it is
          // what the checkout XML names. Until that entry is met it stays "".
          if(busObjId.equals(templateID)){
            busId = fileFormatId;
          }
          BusinessObject busObj = new BusinessObject(busObjId);
          BusinessObject formatBusObj = new BusinessObject(fileFormatId);
          DomainObject domainObj = new DomainObject(domainID);
          
          busObj.open(context);
          FormatList fmtList = busObj.getFormats(context);
          if(fmtList!=null){
               if ( fmtList.size() > 0 ){
                 formatBusObj.open(context);
                 FormatItr fmtItr = new FormatItr ( fmtList );
                 boolean bfileCheckin = false;
                 boolean bformatFound = false;
                 // Walks every format of the object. The inner file loop ends after its first
                 // file, so at most one file per format reaches check-in.
                 while( fmtItr.next() ) {
                    String fName = ((Format) fmtItr.obj()).getName();
                    FileList fList = busObj.getFiles(context,fName);
                    FileItr fi = new FileItr ( fList );
                    StringList fileNamesList = new StringList();
                    while( fi.next() ) {
                        String fileNameActual = ((File)fi.obj()).getName() ;
                        bformatFound = true;
                        // To check out/in files to version object
                        if (util.isMoveFilesToVersion(context, busObjId) && !util.isCDMMinorObject(context, busObjId)){
                          try{
                             // Get the active minor in CDM mode
                             BusinessObject activeMinor = util.getActiveMinorForCDM(context, busObj);
                             if (activeMinor != null){
                               busObj = activeMinor;
                             }
                          }catch(Exception e){
                                logger.logError("[IEFCreateUsingTemplateDataCreator.createStructure] Exception1 : "+e.getMessage());
                                logger.printStackTrace( e );
                          }
                        }
                        // The file is checked out into RelPath under its stored name; the next
                        // steps rename it there.
                        busObj.checkoutFile(context,false,fName,fileNameActual,RelPath);

                        java.io.File file = new java.io.File(RelPath + java.io.File.separator + fileNameActual);
                        // Extension of the stored file: "tmpl.prt" gives "prt". A name without a
                        // period yields the whole name.
                        int lastIndexOfPeriod = fileNameActual.lastIndexOf(".");
                        String extn = fileNameActual.substring(lastIndexOfPeriod + 1);
                         // A requested file name without a period takes the template's extension:
                         // "bolt" with "prt" gives "bolt.prt". Since fileName is the parameter
                         // itself, the extended name carries into later iterations.
                         if ( fileName != null && fileName.length() != 0 ){
                           int isPeriodPresent = fileName.indexOf(".");
                           if ( isPeriodPresent < 0 ){
                              fileName = fileName + "." + extn;
                           }
                           fileNameActual = fileName;
                           java.io.File to = new java.io.File(RelPath + java.io.File.separator + fileNameActual);
                           // Canonical paths resolve ".." segments, so a name such as "../x.prt"
                           // is refused. The exception aborts the whole transaction.
                           if (!isInsideDirectory(RelPath, to)) {
                             throw new Exception("File name '" + fileNameActual + "' resolves outside the working directory");
                           }
                           file.renameTo(to);
                         }

                        // To check out/in files to version object
                        if (util.isMoveFilesToVersion(context, fileFormatId) && !util.isCDMMinorObject(context, fileFormatId)) {
                          try{
                                // Get the active minor in CDM mode
                                BusinessObject activeMinor = util.getActiveMinorForCDM(context, formatBusObj);
                                if (activeMinor != null){
                                 formatBusObj = activeMinor;
                                }
                          }catch(Exception e){
                                logger.logError("[IEFCreateUsingTemplateDataCreator.createStructure] Exception2 : "+e.getMessage());
                                logger.printStackTrace( e );
                          }   
                        }

                        // The format comes from the object's type and the CAD type. If none is
                        // mapped, the policy's default format is read through MQL instead.
                        fName = _generalUtil.getFormatsForType(context, formatBusObj.getTypeName(), cadType);

                         if (fName == null || "".equals(fName))
                         {
                             String policy = formatBusObj.getPolicy(context).getName();

                             String[] mqlArgs = new String[2];
                             mqlArgs[0] = policy;
                             mqlArgs[1] = "defaultformat.name";
                             String resultStr = util.executeMQL(context, "print policy $1 select $2 dump", mqlArgs);

                             if (resultStr.startsWith("true"))
                             {
                                 // The MQL result starts with "true" on success; substring(5)
                                 // skips those four letters and the one character after them.
                                 fName = resultStr.substring(5);
                                 logger.logDebug("[IEFCreateUsingTemplateDataCreator.createStructure] Default format for policy '" + policy +
                                         "' is '" + fName + "'");
                             }
                         }

                        if ( fileNamesList.size() > 0 )
                            continue;

                        // The possibly renamed file in RelPath is checked in to the format object
                        // under the chosen format.
                        formatBusObj.checkinFile(context, false, true, "", fName, fileNameActual, RelPath);
                        bfileCheckin = true;
                        
                        // For a versionable target, each attribute of busObj that also exists on
                        // the version object is copied to both domainObj and the version object.
                        // Title, originator, designated user, access type, language and source are
                        // skipped. A failure on one attribute is logged and the rest continue.
                        if(util.isVersionable(context, fileFormatId)) {
                                // Files are being checked into the version object created for design object, need to sync up the attributes value.
                                domainObj.open(context);
                                DomainObject verDomObj = new DomainObject(fileFormatId);
                                verDomObj.open(context);
                                
                                AttributeList attList = busObj.getAttributes(context).getAttributes();
                                AttributeItr attItr = new AttributeItr(attList);
                                Attribute att = null;
                                while(attItr.next()){
                                  att = attItr.obj();
                                  if (att == null)
                                    continue;
                                  String verObjAttName = att.getName();
                                  String verObjAttValue = att.getValue();
          
                                  // These names are resolved again for every attribute in the
                                  // loop.
                                  String titleName = MCADMxUtil.getActualNameForAEFData(context, "attribute_Title");
                                  String origName = MCADMxUtil.getActualNameForAEFData(context, "attribute_Originator");
                                  String desigName = MCADMxUtil.getActualNameForAEFData(context, "attribute_DesignatedUser");
                                  String accessName = MCADMxUtil.getActualNameForAEFData(context, "attribute_AccessType");
                                  String langName = MCADMxUtil.getActualNameForAEFData(context, "attribute_Language");
                                  String sourceName = MCADMxUtil.getActualNameForAEFData(context, "attribute_Source");

                            if (verObjAttName.equals(titleName) || verObjAttName.equals(origName) || verObjAttName.equals(desigName) || verObjAttName.equals(accessName) || verObjAttName.equals(langName) || verObjAttName.equals(sourceName))
                                continue;

                                    try
                                    {
                                        if(verDomObj.getAttribute(context, verObjAttName)!= null)
                                        {
                                          domainObj.setAttributeValue(context, verObjAttName, verObjAttValue);
                                            verDomObj.setAttributeValue(context, verObjAttName, verObjAttValue);
                                        }
                                        else
                                          logger.logDebug("[${IEFCreateObjectUsingTemplate}.createDesignObject method] Attribute MxAttribName is not added to the type designObjType. ");
                                    }
                                    catch (Exception ex1)
                                    {
                                      logger.printStackTrace (ex1);
                                    }
                                }
                                verDomObj.close(context);

                                // To set Attribute Title on design object

                                AttributeList boFileAttrList = new AttributeList();
                                    AttributeType AttrTitle = new AttributeType(MCADMxUtil.getActualNameForAEFData(context, "attribute_Title"));
                                    boFileAttrList.addElement( new Attribute(AttrTitle, fileNameActual) );                                    
                                AttributeType AttrIsVer = new AttributeType(MCADMxUtil.getActualNameForAEFData(context, "attribute_IsVersionObject"));
                                boFileAttrList.addElement( new Attribute(AttrIsVer, "True") );

                                domainObj.setAttributeValues( context, boFileAttrList );
                                domainObj.close(context);
                            }
                        // Leaves the file loop after the first file of this format.
                        break;
                    }
                    if ( (fileNamesList.size() > 0) && bfileCheckin) {
                        break;
                    }
                 } // formats while loop ends.
                 // The checkout XML is built only when a file was checked in, and the format
                 // object is closed either way. Each later check-in replaces checkoutXML, so the
                 // last one wins.
                 if(bformatFound) {
                     if(bfileCheckin) {
                         System.out.println("inside if....filetrnsfred");
                         createCheckoutXML (busId, cadType, formatBusObj.getName());
                         formatBusObj.close(context);
                     } else {
                         formatBusObj.close(context);
                     }
                 }
               }
          }
          busObj.close(context);
        } //has next loop ends for busObjId and fileFormatId
      }
      util.commitTransaction(context);
    }
    catch ( Exception ex) {
      logger.printStackTrace( ex );
      result = false;
      checkoutXML = null;
      // Abort runs only while a transaction is active, and any failure from it is ignored.
      try{
        if (context.isTransactionActive()) {
         context.abort();
        }
      }catch(Exception e){
      }
    }

    return result;
  }

/**
 * Reads attribute entries with name and value children from the node's attributelist. Entries
 * whose value is empty or "null" are dropped, and names wrapped as "$$Weight$$" become "Weight". A
 * parse exception is logged and the entries gathered so far are kept.
 */
private HashMap getCadObjectNodeAttributeMap(Context context,IEFXmlNode xmlNode)throws Exception
{
  HashMap attrMap = new HashMap();
  try {

    IEFXmlNodeImpl attrList = (IEFXmlNodeImpl) xmlNode.getChildByName("attributelist");
    if(attrList != null)
    {
      java.util.Enumeration attrs = attrList.elements();
      while(attrs.hasMoreElements())
      {
        IEFXmlNode attr = (IEFXmlNode) attrs.nextElement();
        // Entries without children are skipped, which also keeps getChildNodeWithName from running
        // on empty nodes.
        if(attr != null && "attribute".equals(attr.getName()) && attr.getFirstChild() != null) {

          IEFXmlNode nameChild = MCADXMLUtils.getChildNodeWithName(attr, "name");
          nameChild = _generalUtil.getFirstChildNode(nameChild);
          String name = nameChild.getContent();
          String value = "";
          IEFXmlNode valueChild = MCADXMLUtils.getChildNodeWithName(attr, "value");
          if(valueChild != null) {
             valueChild = _generalUtil.getFirstChildNode(valueChild);
            if(valueChild != null)
            value = valueChild.getContent();
          }
        if(value != null && !value.equalsIgnoreCase("null") && !value.equals(""))
        {
          if (name.startsWith("$$") && name.endsWith("$$")) {
            name = name.substring(2,name.length()-2);
          }
          attrMap.put(name, value);
        }
      }
    }
  }
  } catch(Exception e1) { logger.printStackTrace(e1);}

  // Attributes that the system manages are removed, so request values never reach the JPO for
  // them.
  attrMap.remove(MCADMxUtil.getActualNameForAEFData(context, "attribute_CADType"));
  attrMap.remove(MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-EBOMSync-PartTypeAttribute"));
  attrMap.remove(MCADMxUtil.getActualNameForAEFData(context, "attribute_Comment"));
  attrMap.remove(MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-FileMessageDigest"));
  attrMap.remove(MCADMxUtil.getActualNameForAEFData(context, "attribute_Label"));
  attrMap.remove(MCADMxUtil.getActualNameForAEFData(context, "attribute_ModelType"));
  attrMap.remove(MCADMxUtil.getActualNameForAEFData(context, "attribute_ModifiedinMatrix"));
  attrMap.remove(MCADMxUtil.getActualNameForAEFData(context, "attribute_NewlyCreatedinMatrix"));
  attrMap.remove(MCADMxUtil.getActualNameForAEFData(context, "attribute_RenamedFrom"));
  attrMap.remove(MCADMxUtil.getActualNameForAEFData(context, "attribute_Source"));

  return attrMap;
}

/**
 * Builds a command node named cdmcheckoutEx, holding one cadobject with busid, lock "true", type
 * and name, and stores it in checkoutXML. Exceptions are logged. Because the assignment comes
 * before the debug log, a failure while logging still leaves the new node in place.
 */
private void createCheckoutXML(String busId, String type, String objectName)throws Exception{
  try{
      IEFXmlNodeImpl root = new IEFXmlNodeImpl(1);
      root.setName("command");

      Hashtable rootAttriHash = new Hashtable();
      rootAttriHash.put("cname", "cdmcheckoutEx");
      rootAttriHash.put("iid", "iid");
      rootAttriHash.put("cse", integrationName);
      rootAttriHash.put("addn", "abc");

      root.setAttributes(rootAttriHash);

      IEFXmlNodeImpl cadObjectList=new IEFXmlNodeImpl(1);
      cadObjectList.setName("cadobjectlist");

      IEFXmlNodeImpl cadObject = new IEFXmlNodeImpl(1);
      cadObject.setName("cadobject");

      Hashtable objectAttriHash = new Hashtable();
      objectAttriHash.put("busid", busId);
      objectAttriHash.put("lock", "true");
      objectAttriHash.put("type", type);
      objectAttriHash.put("name", objectName);

      cadObject.setAttributes(objectAttriHash);
      cadObjectList.addNode(cadObject);
      root.addNode(cadObjectList);

      checkoutXML = root;
      if(localConfigObject.isTurnDebugOn()){
          logger.logDebug("[IEFCreateUsingTemplateDataCreator.createCheckoutXML] Checkout XML String = "+checkoutXML.getXmlString());
      }
     }
      catch(Exception e){
            logger.printStackTrace(e);
      }
  }
    
  /**
   * Canonical paths resolve links and ".." segments. The trailing separator stops a sibling prefix
   * match: base "/w/dir" does not contain "/w/dir2/x".
   */
  private static boolean isInsideDirectory(String baseDir, java.io.File file) throws java.io.IOException {
    String base = new java.io.File(baseDir).getCanonicalPath();
    if (!base.endsWith(java.io.File.separator)) {
      base = base + java.io.File.separator;
    }
    return file.getCanonicalPath().startsWith(base);
  }

  /**
   * Counts files over all formats of the object and opens and closes it itself. On an exception
   * the object is closed if open, and the count reached so far decides the result.
   */
  private boolean templateHasMultipleFiles(Context context, String objectId ){
    boolean returnStatus = false;
    int fileCount = 0;
    BusinessObject busObj = null;
    try{
      busObj = new BusinessObject(objectId);
      busObj.open(context);
      FormatList fmtList = busObj.getFormats(context);
      if(fmtList!=null){
        if ( fmtList.size() > 0 ){
          FormatItr fmtItr = new FormatItr ( fmtList );
          while( fmtItr.next() ) {
            String fName = ((Format) fmtItr.obj()).getName();
            FileList fList = busObj.getFiles(context,fName);
            FileItr fi = new FileItr ( fList );
            while( fi.next() ) {
              fileCount++;
            }
          }
        }
      }
      busObj.close(context);
    }catch(Exception ex){
      try{
        if ( busObj != null && busObj.isOpen()) {
          busObj.close(context);
        }
      } catch (Exception ex1) {
        logger.logDebug("[IEFCreateUsingTemplateDataCreator.templateHasMultipleFiles] Inner Exception : "+ex1.getMessage());
      }
      logger.logDebug("[IEFCreateUsingTemplateDataCreator.templateHasMultipleFiles] Exception : "+ex.getMessage());
      logger.printStackTrace( ex );
    }
    // Example: one format with two files gives true; one file or none gives false.
    if(fileCount >= 2){
        logger.logDebug("[IEFCreateUsingTemplateDataCreator.templateHasMultipleFiles] Number of files found in template object '"+objectId+"' are "+fileCount );
    returnStatus = true;
    }
    return returnStatus;
  }
}
