/*
 * Builds the per-object data that a checkout page shows, writing it back into the caller's
 * attribute Hashtable. getNodeMatrixData runs in a fixed order. When hash computation is enabled
 * it first adds the working-set directory and hash-code fields. It then passes the node to the
 * family helper, works out the selection, lock and local-checkout flags, adds custom-table
 * columns, and for one configured integration adds the physical id of an embedded component's
 * connected parent. The constructor builds the helpers and config objects that later calls read;
 * it only logs a missing config object, and later calls use it directly.
 * getLaterallyNavigatedBusObjectID separately maps a revision string to an object id by searching
 * major revisions and their minors.
 */
package com.calnera.MCADIntegration.server.beans.checkout;

import com.calnera.MCADIntegration.server.IEFServerHashCodeUtil;
import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.beans.IEFConfigUIUtil;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.server.beans.MCADServerGeneralUtil;
import com.calnera.MCADIntegration.server.beans.MCADSessionData;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.MapList;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectList;
import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class MCADCheckoutPageMatrixData
{

  // server side logger
  private MCADServerLogger logger = null;

  // configuration objects
  protected MCADLocalConfigObject  localConfigObject = null;
  protected MCADGlobalConfigObject globalConfigObject= null;

  // session related data
  protected MCADIntegrationSessionData integSessionData = null;
  protected String integrationName = null;

  private IEFCheckoutPageFamilyMatrixData familyHelper   = null;
  
  // stores the style class for each row.
  private Hashtable styleClassTable = null;
  protected MCADMxUtil util = null;
  private MCADServerGeneralUtil serverGeneralUtil = null;
  private IEFConfigUIUtil configUIUtil = null;
  
  /**
   * Key names for the node attribute and relationship-attribute Hashtables; the string values are
   * the keys that callers read, so changing one changes the data contract.
   */
  public static final String IS_SELECTED = "IsSelected",
                                    ID = "ID",
                                    DESIGN = "Design",
                                    CAD_TYPE="CADType",
                                    NAME = "Name",
                                    MATRIX_TYPE 		= "MatrixType",
                                    MATRIX_VERSION = "MatrixVersion",
                                    REVISION = "Revision",
                                    VERSION = "Version",
                                    IS_LOCKED = "IsLocked",
                                    LOCKED_BY = "LockedBy",
                                    HASHCODE = "HashCode",
                                    WORKINGSETDIR = "WorkingSetDir",

                                    FILE_DETAILS = "FileDetails",
                                    PREVIEW_FILE_DETAILS = "PreviewFileDetails",

                                    FAMILY_ID = "FamilyID",
                                    FAMILY_NAME = "FamilyName",
                                    IS_INSTANCES_RENAMED = "IsFamilyInstancesRenamed",
                                    INSTANCE_OF_PARENT_ID = "InstanceOfParentID",
                                    INSTANCE_OF_PARENT_REL_ID = "InstanceOfParentRelID",
                                    INSTANCE_OF_PARENT_REL_NAME = "InstanceOfParentRelName",
                                    INSTANCES_STRUCTURE   = "InstancesStructure",

                                    RENAMED_FROM = "RenamedFrom",
                                    ACCESS_STATUS = "AccessStatus",
									CUSTOM_TABLE = "CustomTable",
									CUE_CLASS = "CueClass",
                                    
                                    IS_LOCAL_CHECKOUT = "IsLocalCheckout",   
                                    IS_CADOBJ_LOCAL_CHECKOUT = "IsCadObjLocalCheckout",

                                    // access constants
                                    CHECKOUT_ACCESS = "CheckoutAccess",
                                    LOCK_ACCESS = "LockAccess",
                                    UNLOCK_ACCESS = "UnLockAccess",
                                    CLONED_FROM = "ClonedFrom",
                                    OBJECT_STATE    = "ObjectState",
                                    DESCRIPTION  = "Description",
                                    UUID = "UUID",
                                    CHECKCHECKOUT = "CheckCheckout",
                                    ISSILENTMODE = "IsSilentMode",
                                    MUSTINSTRUCTURE = "MustInStructure",
                                    PARENT_ID = "parentID",
                                    CONNECTED_PARENT_ID = "connectedParentid",
                                    FAMILY_LOCKER = "familyLocker",
                                	FILE_MESSAGE_DIGEST = "FileMessageDigest",
                                	IS_INSTANCES_ATTR_MODIFIED = "IsInstanceAttributeModified",
	                                POLICY = "policy",
	                                LATEST_VERSION = "LatestVersion",
	                                DIRNAME = "DirName",
                                	REVISIONS_LIST = "RevisionsList",
                                	VERSIONS_LIST = "VersionsList",
                                	TITLE = "title";
  
  /**
   * Custom table name passed to getCustomViewData for every node, taken from the constructor's
   * nextTableName.
   */
  public String defaultCustomTable = "";
  /**
   * When true, the lock-on-checkout setting no longer makes a node start out locked in
   * updateNodeMatrixData.
   */
  boolean isExpandMode = false;
  /**
   * Only chooses which message text getMinorOfRequiredType reports when an object has no minors.
   */
  boolean isDownloadStructure = false;
  /**
     * Initializes the session data, logger, utilities and
     * configuration objects for the given integration.
     */
    public MCADCheckoutPageMatrixData(Context context, MCADIntegrationSessionData integSessionData, String integrationName, String nextTableName, Boolean isExpandMode, Boolean isDownloadStructure) throws Exception
    {
        this.integSessionData = integSessionData;
        this.integrationName = integrationName;
        // Unboxing means a null isExpandMode or isDownloadStructure argument throws
        // NullPointerException here or at the check below.
        this.isExpandMode =  isExpandMode.booleanValue();

        this.logger = integSessionData.getLogger();
        // The logger must be assigned first because the utility is built with it.
        this.util = new MCADMxUtil(context, logger, integSessionData.getResourceBundle(), integSessionData.getGlobalCache());
        this.configUIUtil = new IEFConfigUIUtil( context, integSessionData, integrationName);

        this.familyHelper   = new IEFCheckoutPageFamilyMatrixData(context, integSessionData, integrationName);

        this.globalConfigObject = integSessionData.getGlobalConfigObject( integrationName,context);
        if (globalConfigObject == null){
          this.logger.log("[MCADCheckinPageMatrixData.MCADCheckinPageMatrixData] Failed to get Global Config Object", MCADLogger.ERROR);
        }

        this.localConfigObject = integSessionData.getLocalConfigObject();
        if ( localConfigObject == null){
          this.logger.log("[MCADCheckinPageMatrixData.MCADCheckinPageMatrixData] Failed to get Local Config Object", MCADLogger.ERROR);
        }

		this.defaultCustomTable = nextTableName; 
	    // Starts empty; no method here adds entries, it is only handed out by getStyleClassTable.
	    this.styleClassTable  = new Hashtable();
		
		this.serverGeneralUtil = new MCADServerGeneralUtil(context, integSessionData, integrationName);
		
		if(isDownloadStructure){
			this.isDownloadStructure = true;
		}
    }

    /**
     * Fills the node attributes with working set, family, lock and custom table data.
     */
    public Hashtable getNodeMatrixData(Context context, String objectId, Hashtable attributes, Hashtable relAttributes )  throws Exception {
      // Only MatrixException is passed to createManagedException with code IEF0042200123; any
      // other exception type propagates unchanged.
      try{
        String matrixType = ((String)attributes.get(MATRIX_TYPE));
        String matrixName = ((String)attributes.get(NAME));
        String matrixVersion = ((String)attributes.get(MATRIX_VERSION));
        String isVersion = ((String)attributes.get("IsVersion"));
        String cadType =  ((String)attributes.get(CAD_TYPE));
        String relID = ((String)relAttributes.get("RelId"));
        String dirName = (String)relAttributes.get(DIRNAME);
        if (globalConfigObject.isEnableHashcodeComputation()){
          MCADSessionData mxSessionData = integSessionData.getSessionData();
          // For a non-version node with a non-empty activeMinorRevision, that value replaces
          // MatrixVersion for the lookups below; e.g. MatrixVersion "A" with activeMinorRevision
          // "A.2" looks up "A.2".
          if((isVersion != null) && (!("").equals(isVersion)) && isVersion.equalsIgnoreCase("false")){
        	  String banchRevision = (String) attributes.get("activeMinorRevision");
        	  if(banchRevision != null && !("").equals(banchRevision)){
        		  matrixVersion = banchRevision; 
        	  }
          }
          String wsName  = mxSessionData.getDirNamesForObject(matrixType, matrixName, matrixVersion);
          // Runs when the session knows directories for the object and they differ from the
          // relationship's DirName (a null DirName counts as different). DirName is kept if it
          // equals one of the '|'-separated entries, otherwise it becomes the whole session
          // string; e.g. DirName "d2" with "d1|d2" stays "d2", while "d3" or null becomes "d1|d2".
          if (dirName == null && wsName != null || wsName != null && !wsName.equals(dirName)) {
            boolean noMatch = true;
            StringTokenizer tokens = new StringTokenizer(wsName, "|");
            while (dirName != null && tokens.hasMoreTokens()){
              String token = tokens.nextToken();
              if (dirName.equals(token)){
                noMatch = false;
                break;
              }
            }
            if (noMatch){
              dirName = wsName;
            }
          }
          String fileMessageDigestString = ((String)attributes.get(FILE_MESSAGE_DIGEST));
          String checkin_hashcodeString = "";
          String[] wsTimestampNHashcode = {"",""};
          // With no stored digest, HashCode stays "" and both working-set values stay "" rather
          // than the "null" text the helper would produce.
          if (fileMessageDigestString!=null && !fileMessageDigestString.equals("")){
            checkin_hashcodeString = MCADUtil.buildHashCodeString(
              IEFServerHashCodeUtil.getHashCodeTableFromString(fileMessageDigestString)
            );
            wsTimestampNHashcode = getFileModificationStampfromWorkingSet(mxSessionData, IEFServerHashCodeUtil.getMessageDigestTableFromString(fileMessageDigestString), matrixType, matrixName,matrixVersion , dirName);
          }
          
          
          // These four keys are only written when hash computation is enabled.
          attributes.put(HASHCODE, checkin_hashcodeString);
          attributes.put("wshashcode", wsTimestampNHashcode[0]);
          attributes.put("wsfilemodificationstamp", wsTimestampNHashcode[1]);
          attributes.put(WORKINGSETDIR, dirName);
        }

        //Proessing Family
        familyHelper.setFamilyNodeMatrixData(context, attributes, objectId, cadType);


        //Proessing Locked
        this.updateNodeMatrixData(context, objectId, attributes, relAttributes);
        //Proessing Cutome Table
        Vector customTableData = this.configUIUtil.getCustomViewData(objectId, relID, this.defaultCustomTable, context);
        attributes.put(CUSTOM_TABLE, customTableData);
	    attributes.put(CUE_CLASS, "");
        
        // Called after all standard keys are in place, so an override can read or replace them.
        getExtendedNodeMatrixData(objectId, attributes);
        
        String recognitionIntegrations = "";
        // A failed property lookup leaves the empty string, which turns off the connected-parent
        // step below.
        try{
            recognitionIntegrations = integSessionData.getPropertyValue("mcadIntegration.localrecognition.integrations");
        }catch(Exception ex){
            //ignore
        }
        // The whole property value must equal the integration name, ignoring case, and the CAD
        // type must be embeddedComponent.
        if(recognitionIntegrations != null && recognitionIntegrations.length() > 0 && recognitionIntegrations.equalsIgnoreCase(this.integrationName) && cadType.equalsIgnoreCase("embeddedComponent")){
            updateNodeDataForConnectedParentId(context, objectId, attributes, true);
        }


      } catch(MatrixException e) {
            MCADServerException.createManagedException("IEF0042200123",
                                    integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0042200123"), e);
        }
      return attributes;
    }

   /**
    * Writes the key only when a parent id was found, so any existing value is left alone
    * otherwise.
    */
   private void updateNodeDataForConnectedParentId(Context context, String objectId, Hashtable attributes, boolean isExponED ){
       String connectedParntId = null;
       if(isExponED){
           connectedParntId = getConnectedParentIdForEC(context, objectId, isExponED);
       }

       if (connectedParntId!= null){
           attributes.put(CONNECTED_PARENT_ID, connectedParntId);
       }
   }

  /**
   * Takes the last object reached through the CAD SubComponent relationship in the "to" direction.
   * If that object has the embedded-component type checked below and isExpandED is set, it
   * switches to the first assembly found by expanding from objectId. It returns that object's
   * physical id. Any exception is logged and null is returned.
   */
  private String getConnectedParentIdForEC(Context context, String objectId , boolean isExpandED){
      String connectedParentId = null;
      try{
          String relCADSubComponent = MCADMxUtil.getActualNameForAEFData(context, "relationship_CADSubComponent");
          BusinessObject baseBusObj = new BusinessObject(objectId);
          BusinessObjectList busList = null;

          busList = util.getRelatedBusinessObjects(context, baseBusObj, relCADSubComponent, "to");

          if(busList!=null && busList.size()>0){
              logger.logDebug("busList size:" + busList.size());
              BusinessObject busObj = (BusinessObject)busList.lastElement();
              String busObjId = busObj.getObjectId(context);
              String busObjectType = busObj.getTypeName();

              if(isExpandED && busObjectType!= null && busObjectType.equals("CATIA Embedded Component")){
                  busObjId = getBusIdFromExpand(context, objectId, new Vector());
              }
              logger.logDebug("[MCADCheckoutPageMatrixData : getConnectedParentIdForEC]busid expand:" + busObjId);

              // Both id and physicalid are selected, but only physicalid is read from the result.
              StringList selects = new StringList(2);
              selects.add("id");
              selects.add("physicalid");
              
              DomainObject busDomObj = DomainObject.newInstance(context, busObjId);
              Map info = busDomObj.getInfo(context, selects);
              connectedParentId = (String)info.get("physicalid");
              logger.logDebug("MCADCheckoutPageMatrixData:getConnectedParentIdForEC:phyId" + connectedParentId);
          }
      }catch(Exception ex){
          logger.printStackTrace(ex);
      }
      return connectedParentId;
  }

  /**
   * Empty hook that subclasses can override to add their own entries to a node's attributes.
   */
  protected void getExtendedNodeMatrixData(String objectId,  Hashtable attributes){

  }

  /**
   * To get business object id for the assembly in a EC.
   * Adds the found id and physical id to busPhyIdVector when it is given.
   * @return String businessObjectId, empty String if no assembly is found.
   */
  private String getBusIdFromExpand(Context context, String busObjectId, Vector busPhyIdVector)  throws Exception{
    String busId = "";
    DomainObject busObj = null;
    StringList selects = null;
    MapList relatedObjectList = null;

    String relCADSubComponent = MCADMxUtil.getActualNameForAEFData(context, "relationship_CADSubComponent");
    // Select key of the form "attribute[<actual CADType name>]"; the same string is used below as
    // the map key to read the value.
    String sCadType = "attribute["+ MCADMxUtil.getActualNameForAEFData(context,"attribute_CADType") + "]";

    busObj = DomainObject.newInstance(context, busObjectId);

    selects = new StringList(); // StringList to store the selectables.
    selects.add("id");
    selects.add("name");
    selects.add("type");
    selects.add("physicalid");
    selects.add(sCadType); // Custom Select to get the CAD Type

    String strRelPattern = relCADSubComponent;
    String strObjPattern = "*";

    // Passes level 0 here, while getBusIdWithExpand passes level 1.
    short sLevel= 0 ;

    relatedObjectList = busObj.getRelatedObjects(context,
                                       strRelPattern,
                                       strObjPattern,
                                       selects,
                                       null,
                                       true,
                                       false,
                                       sLevel, // short level
                                       null,
                                       null);

    for (int i = 0; i < relatedObjectList.size();i++) {
      Map m = (Map) relatedObjectList.get(i);
      String sType=(String)m.get("type");
      String relatedId = (String)m.get("id");
      String busPhyId = (String)m.get("physicalid");
      String sCadTypeValue = (String)m.get(sCadType);

      // The first related object whose CAD type equals "assembly", ignoring case, wins, so the
      // order of the returned list decides. The optional Vector receives the id and then the
      // physical id.
      if(sType!=null && sCadTypeValue!=null && "assembly".equalsIgnoreCase(sCadTypeValue)){
        busId = relatedId;
        if (null != busPhyIdVector) {
          busPhyIdVector.add(busId);
          busPhyIdVector.add(busPhyId);
        }
        break;
      }
    }
    return busId;
    }

    /**
     * Returns the raw list from a one-level CAD SubComponent expansion, one map per related object
     * with id, name, type and physicalid.
     */
    private MapList getBusIdWithExpand(Context context, String busObjectId)  throws Exception{
        String busId = "";
        DomainObject busObj = null;
        StringList selects = null;
        MapList relatedObjectList = null;

        String relCADSubComponent = MCADMxUtil.getActualNameForAEFData(context, "relationship_CADSubComponent");

        busObj = DomainObject.newInstance(context, busObjectId);

        selects = new StringList(); // StringList to store the selectables.
        selects.add("id");
        selects.add("name");
        selects.add("type");
        selects.add("physicalid");

        String strRelPattern = relCADSubComponent;
        String strObjPattern = "*";

        relatedObjectList = busObj.getRelatedObjects(context,
                strRelPattern,
                strObjPattern,
                selects,
                null,
                true,
                false,
                (short) 1, // short level
                null,
                null);

        return relatedObjectList;
    }


	/**
	 * Returns null when no revision matches. Steps: search the root's revision chain (type-checked
	 * when the root is major); if the root is major and nothing matched, search its minors; if the
	 * root is a minor, work from its major's revisions, comparing the major part of the requested
	 * revision with the current minor's. Any exception goes to createManagedException with code
	 * IEF0042200166.
	 */
	public String getLaterallyNavigatedBusObjectID(Context context, String rootBusObjectID, String revision) throws MCADException{
		String busObjectID = null;
		try{
			BusinessObject rootBusObj = new BusinessObject(rootBusObjectID);
			rootBusObj.open(context);
			String busType = rootBusObj.getTypeName();
			boolean isMajor = util.isMajorObject(context, rootBusObjectID);
			//look for revision using major
			BusinessObjectList bo = rootBusObj.getRevisions(context);
			busObjectID = getBusIDOfRevision(context, bo, busType, revision, isMajor, true);
			if(busObjectID == null && isMajor){
				//look for the revision using minors
				BusinessObjectList minors = util.getMinorObjects(context, rootBusObj);
				// Minors are searched without the type check, so the first exact revision match is
				// returned.
				busObjectID = getBusIDOfRevision(context, minors, busType, revision, false, true);
			}
			if(busObjectID == null && !isMajor){

				// The major's revision list is read and the major is closed before the revision
				// strings are compared.
				BusinessObject majorObj = util.getMajorObject(context, rootBusObj);
				majorObj.open(context);
				bo = majorObj.getRevisions(context);

				majorObj.close(context);

				String currentminorRev = rootBusObj.getRevision();
				// The major part of the current minor's revision and of the requested revision
				// decide which major's revision list to search.
				String majorRevision = util.getRevisionStringForMinorRev(currentminorRev);
				String rootMajorRevision = util.getRevisionStringForMinorRev(revision);
				
			/* If requested major is not parent major of current minor
			 * Then look for the requested major revision in revision list with type of the current minor. Then get the revision list of requested object and
			 * open the object look for requested minor. */
				if(!rootMajorRevision.equals(majorRevision)){
					// Finds the requested major in the major's revision list with the type check,
					// then searches that object's own revisions in prefix mode (both flags false).
					String obj = getBusIDOfRevision(context, bo, busType, rootMajorRevision, true, true);
					BusinessObject requestedBusObj = new BusinessObject(obj);
					requestedBusObj.open(context);
					bo = requestedBusObj.getRevisions(context);
					requestedBusObj.close(context);
					busObjectID = getBusIDOfRevision(context, bo, busType, revision, false, false);
				}else{// Else look for in revision list of current minor which will have same parent major.
					// Same parent major: the requested revision is matched against the major
					// revision list with the type check.
					busObjectID = getBusIDOfRevision(context, bo, busType, revision, true, true);
				}
			}
			
			rootBusObj.close(context);
		} catch(Exception e){
			MCADServerException.createManagedException("IEF0042200166",
					integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0042200166"), e);
		}
		return busObjectID;
	}

	/**
	 * Works in three modes. With both flags false, revisions starting with revision + "."
	 * (case-sensitive) and of type busType are remembered and the last such one wins; an exact
	 * match returns at once. With checkType, the first exact match (ignoring case) is used, and if
	 * its type is not the corresponding type, its first minor of type busType is used instead.
	 * With only considerMinor, the first exact match is returned. Null means nothing matched.
	 */
	private String getBusIDOfRevision(Context context, BusinessObjectList bo, String busType, String revision, boolean checkType, boolean considerMinor) throws MCADException, MatrixException{
		String busObjectID = null;
		for(int i=0; i<bo.size(); i++){
			BusinessObject busObj = (BusinessObject)bo.getElement(i);
			busObj.open(context);
			String objectID = busObj.getObjectId();
			String objectRev = busObj.getRevision();
			String objectBusType = busObj.getTypeName();
			busObj.close(context);
			// Example in prefix mode: revision "B" and a list "B.1", "B.2" both of type busType
			// returns the id of "B.2".
			if(objectRev.startsWith(revision + ".") && !considerMinor && !checkType){
				// For minors: if the busobj of this revision is of the type passed, remember its ID and keep looking
				busObj = new BusinessObject(objectID);
				busObj.open(context);
				if(objectBusType.equals(busType)){
					busObjectID = objectID;	
				}
				continue;
			} else if(objectRev.equalsIgnoreCase(revision)){
				if(checkType){
					BusinessObject obj = new BusinessObject(objectID);
					obj.open(context);
					if(objectBusType.equals(util.getCorrespondingType(context,busType))){
						// For Major Revision: if revision matches and type matches then make object ID as this objectID
						busObjectID = objectID;	
					} else {
						// For Major Revision: if revision matches and type does not matches then make object ID as one of its minors with type busType
						busObjectID = getMinorOfRequiredType(context, obj, busType);
					}
					obj.close(context);
					break;
				} else {
					return objectID;
				}
			}
		}
		return busObjectID;
	}

	/**
	 * Returns the first minor whose type equals busType exactly, or null when minors exist but
	 * none match. With no minors at all it reports IEF0042200165, with the message chosen by
	 * isDownloadStructure.
	 */
	private String getMinorOfRequiredType(Context context, BusinessObject busObj, String busType) throws MCADException, MatrixException{
		String minorObjectID = null;
		BusinessObjectList minorBusList = util.getMinorObjects(context, busObj);
		if(minorBusList.size() > 0){
			for(int i=0; i<minorBusList.size(); i++){
				BusinessObject minor = (BusinessObject)minorBusList.getElement(i);
				minor.open(context);
				String minorObjectID_temp = minor.getObjectId();
				String minorBusType = minor.getTypeName();
				minor.close(context);
				if(busType.equals(minorBusType)){
					minorObjectID = minorObjectID_temp;
					break;
				}
			}
		} else{
			String recognitiontype = integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0042200165");
			if(isDownloadStructure == true){
				recognitiontype = integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0042200167");
			}
			MCADServerException.createManagedException("IEF0042200165", recognitiontype, null);		
		}
		return minorObjectID;
	}
	
	
    /**
     * Returns the field itself, so callers share and can change the same table.
     */
    public  Hashtable getStyleClassTable(){
       return this.styleClassTable;
    }//End Function
  
  /**
   * Delegates to the family helper's table, which is filled by setFamilyNodeMatrixData calls.
   */
  public java.util.Hashtable getFamilyidInstanceStructureTable(){
    return familyHelper.getFamilyidInstanceStructureTable();
  }

public java.util.Hashtable getFamilyidInstanceAttrTable(){
    return familyHelper.getFamilyidInstanceAttrTable();
  }

  //Updates the Node matrix data(Locked, Editable) etc
  public void updateNodeMatrixData(Context context, String id, Hashtable attributes, Hashtable attributesRel ) throws Exception {
    String objectType = ((String)attributes.get(MATRIX_TYPE));
    String objectName = ((String)attributes.get(NAME));
    String objectRev  = ((String)attributes.get(MATRIX_VERSION));
    
    String isSelected = ((String)attributesRel.get(IS_SELECTED));
    String mustInStructure = ((String)attributesRel.get(MUSTINSTRUCTURE));
    String isLocalCheckout = ((String)attributesRel.get(IS_LOCAL_CHECKOUT));
    String isCadObjLocalCheckout = ((String)attributesRel.get(IS_CADOBJ_LOCAL_CHECKOUT));
    String relID = ((String)attributesRel.get("RelId")); 
    String parentID = ((String)attributesRel.get(PARENT_ID));

    String lockedBy = ((String)attributes.get(LOCKED_BY));
	  String lockAccess = ((String)attributes.get(LOCK_ACCESS));
    String cadType  = ((String)attributes.get(CAD_TYPE));
    String checkoutAccess = ((String)attributes.get(CHECKOUT_ACCESS));
    String isSilentMode = ((String)attributesRel.get(ISSILENTMODE));
    String checkCheckout = "";
    // Starting lock state: true if the current user already holds the lock, or if lock-on-checkout
    // is enabled and the page is not in expand mode.
    String isLocked = String.valueOf(context.getUser().equalsIgnoreCase(lockedBy) || ((this.localConfigObject.isLockOnCheckoutEnabled(this.integrationName)) && !isExpandMode));
    
     // The JPO result is expected as "checkoutStatus|lockStatus"; the two nextToken calls below
     // need both parts to be present.
     if(serverGeneralUtil.isPreCheckOutEvaluationEnabled(context, this.integrationName)){
	String jpoName = this.globalConfigObject.getFeatureJPO("PreCheckOutEvaluation");
    	boolean isDebug = this.localConfigObject.isTurnDebugOn();
	checkCheckout = serverGeneralUtil.executePreCheckOutEvalJPO(context,objectName, objectType, cadType, objectRev, relID, parentID, isSilentMode, jpoName, isDebug);
      }

	attributes.put("CheckCheckout",  checkCheckout );
	if(checkCheckout != null && !checkCheckout.equals("")){
		StringTokenizer tokenizer = new StringTokenizer(checkCheckout,"|");
		String checkoutStatus = tokenizer.nextToken();
		String lockStatus = tokenizer.nextToken();
		// When LockAccess and the JPO lock status are both true, the starting lock state is kept.
		// Otherwise a starting "true" stays and a starting "false" takes the JPO lock status.
		if(lockAccess.equalsIgnoreCase("true") && lockStatus.equalsIgnoreCase("true")){
			if(!this.isExpandMode && this.localConfigObject.isLockOnCheckoutEnabled(this.integrationName)){
				isLocked = "true";
			}else if (isLocked.equalsIgnoreCase("true")){
				isLocked = "true";
			}else{
				isLocked = "false";
			}
		}else if(isLocked.equalsIgnoreCase("true")){
			isLocked = "true";
		}else{
			isLocked = lockStatus;
		}

		// A JPO checkout status of "false" deselects the node but keeps its lock state.
		if(checkoutStatus.equalsIgnoreCase("false")){
			isSelected = "false";
			if (isLocked.equalsIgnoreCase("true")){
				isLocked = "true";
			}else{
				isLocked = "false";
			}
		}
	}

      // No lock access always ends unlocked; e.g. starting "false" with JPO lock "true" becomes
      // "true" above and then "false" here. Later steps can only clear the lock, never set it.
      if(lockAccess.equalsIgnoreCase("false")){
	isLocked = "false";
      }


    // No checkout access deselects the node and keeps its lock state.
    if(checkoutAccess.equalsIgnoreCase("false")){
		isSelected = "false";
		    if (isLocked.equalsIgnoreCase("true")){
			isLocked = "true";
		    }else{
			isLocked = "false";
		    }
    }

    // Unrequired children are deselected unless the config includes them implicitly.
    if(!(this.localConfigObject.isImplicitlyIncludeUnrequiredChildren(this.integrationName)) && mustInStructure.equalsIgnoreCase("false")){
      isSelected = "false";
    }

    // For instance-like CAD types not locked by the current user, another user's family lock
    // clears the flag. Example: user "u1", LockedBy empty, lock-on-checkout on gives "true", and
    // FamilyLocker "u2" then gives "false".
    if(isLocked.equals("true") && !context.getUser().equalsIgnoreCase(lockedBy)
            && this.globalConfigObject.isTypeOfClass(cadType, "TYPE_INSTANCE_LIKE")){
      String familyLocker = (String) attributes.get(FAMILY_LOCKER);
      if (familyLocker != null && !familyLocker.equals("") && !familyLocker.equals(context.getUser())){
        isLocked = "false";
      }
    }

    //Set as local checkout if it is supported by the integration
    // or if the Locked attribute is already set.
    if(this.localConfigObject.isLocalCheckoutEnabled(this.integrationName)
        || isLocked.equals("true") ||
        "true".equals(isCadObjLocalCheckout)){
      isLocalCheckout = "true";
    }

    // MustInStructure is written back unchanged.
    attributes.put(MUSTINSTRUCTURE, mustInStructure);
    attributes.put(IS_SELECTED, isSelected);
    attributes.put(IS_LOCAL_CHECKOUT, isLocalCheckout);
    attributes.put(IS_LOCKED, isLocked);
  }//End Function


  /**
   * Reads the working set hash codes and modification stamps of the given files.
   * @return hash codes and modification stamps, each joined by ';' ("null" if none)
   */
  private String[] getFileModificationStampfromWorkingSet(MCADSessionData mxSessionData, Hashtable wsinfoTable, String objectType, String objectName, String objectRevision, String wsLocation){
    String[] wsTimestampNHashcode = {"",""};
    // Adds ';' before each entry after the first, so both strings list the files in the same
    // order; e.g. two files give "h1;h2" and "t1;t2". The order follows the Hashtable's key
    // enumeration.
    int counter = 0;
    for (Enumeration wsKeyM = wsinfoTable.keys();wsKeyM.hasMoreElements();){
      if (counter>=1){
        wsTimestampNHashcode[0] = wsTimestampNHashcode[0] + ";";
        wsTimestampNHashcode[1] = wsTimestampNHashcode[1] + ";";
      }
      counter++;
      String fileName =(String)wsKeyM.nextElement();
      String[] digestPNtimeStamp = (String[])wsinfoTable.get(fileName);
      
      // A null location becomes "" both for the cache key and for the lookups.
      if(wsLocation == null)
      {
    	  wsLocation = "";
      }
      
      
      // The cache key combines the object identity, the first element of the file's digest entry,
      // the file name, the location and whether the type is CAD-model-like.
      String cacheKey = mxSessionData.getKeyString(objectType, objectName,
        objectRevision, digestPNtimeStamp[0], fileName, wsLocation, mxSessionData.isCADModelLike(objectType));
      wsTimestampNHashcode[0] = wsTimestampNHashcode[0] + mxSessionData.getHashCode(cacheKey, wsLocation, false);
      wsTimestampNHashcode[1] = wsTimestampNHashcode[1] + mxSessionData.getModificationStamp(cacheKey, wsLocation, false);
    }
    // The text "null" is returned when nothing was added, for example for an empty table.
    if (wsTimestampNHashcode[0].length()==0){
      wsTimestampNHashcode[0] = "null";
    }
    if (wsTimestampNHashcode[1].length()==0){
      wsTimestampNHashcode[1] = "null";
    }
    return wsTimestampNHashcode;
  }//End Function

}//End Class
