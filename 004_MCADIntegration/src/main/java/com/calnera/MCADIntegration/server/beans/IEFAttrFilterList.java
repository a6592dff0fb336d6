/*
 * Looks up the actual schema names for a fixed set of symbolic AEF type and attribute keys and
 * caches them in string fields. The getters then return them as arrays: the derived CAD types, and
 * attribute filter lists for each sync direction. Every field starts as an empty string, so init
 * must run before the getters hand out real names. The constructor that takes a Context calls
 * init, but the no-argument constructor does not.
 */
package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.utils.MCADException;

import matrix.db.Context;

public class IEFAttrFilterList {

	/**
	 * Each field holds the actual name resolved by init. It stays empty if init is never called or
	 * fails before reaching it.
	 */
	private String sIsVersionObject = "";
    private String sMoveFilesToVersion = "";
    private String sSuspendVersioning = "";
    private String sAccessType = "";
    private String sModelType = "";
    private String sSource = "";
    private String sIEFFileMessageDigest = "";
    private String sNewlyCreatedinMatrix = "";
    private String sModifiedinMatrix = "";
    private String sModifiedCADAttributes = "";
    private String sIEFFileSource = "";
    private String sIEFEBOMSyncPartTypeAttribut = "";
    private String sIEFUUID = "";
    private String sDSCIsReplacementDone = "";
    private String sIEFSpecification = "";
    private String sIEFLockInformation = "";
    private String sRenamedFrom = "";
    private String sMCADIntegInstanceStructure = "";
    private String sMCADIntegInstances = "";
    private String sMCADIntegInstanceAttributes = "";
    private String sMCADIntegInstanceSpecificAttributes = "";
    private String sMCADIntegInstanceNames = "";
    private String sIEFObjectBasedConfigurationRevisionMode = "";
   
    private String sOriginator = "";
    private String sDesignatedUser = "";
    private String sTitle = "";
    private String sCheckinReason = "";
    private String sLanguage = "";
    private String sIEFConnectedECO = "";
    
    private String sCADType = "";
    
    private String sMCADLabel = "";
    private String sMCADIntegComment = "";
    
    //dynamic derived in matrix database
    private String sTypeMCADComponent = "";
    private String sTypeMCADAssembly = "";
    private String sTypeIEFFamily = "";
    private String sTypeMCADDrawing = "";
    private String sTypeECADModel = "";
    private String sTypeMCADRepresentation = "";
    
    private String sIEFEBOMExpositionMode = "";
    
	/**
	 * Fixed list of basic property keys, beginning with an empty entry. The getter returns this
	 * same array instance, so any change a caller makes is seen by later callers.
	 */
	private String listMxToCADENOVIAAttrType[] = {"", "description", "owner", 
			"type", "name", "revision",
			"id", "Major_Revision"};
	
	/**
	 * Shorter fixed list for the CAD-to-Matrix direction, also beginning with an empty entry and
	 * shared by reference through its getter.
	 */
	private String listCADToMxENOVIAAttrType[] = {"", "description", "owner"};  
	
      /**
       * Leaves every name empty until init is called explicitly.
       */
      public IEFAttrFilterList() {
		
      }
      
   	/**
   	 * The util argument is not used; only the Context is passed on to init.
   	 */
   	public IEFAttrFilterList(Context context, MCADMxUtil util) {
  		init(context);
   	}

	public void init(Context context) {
		// All lookups share one try block, so a MCADException from any lookup skips every later
		// one. Those fields keep their earlier values, which are empty strings on a first call.
		try {
			// Each resolved name is trimmed so that surrounding whitespace does not leak into the
			// arrays the getters build.
			sTypeMCADComponent = MCADMxUtil.getActualNameForAEFData(context, "type_MCADComponent").trim();
			sTypeMCADAssembly = MCADMxUtil.getActualNameForAEFData(context, "type_MCADAssembly").trim();
			sTypeIEFFamily = MCADMxUtil.getActualNameForAEFData(context, "type_IEFFamily").trim();
			sTypeMCADDrawing = MCADMxUtil.getActualNameForAEFData(context, "type_MCADDrawing").trim();
			sTypeECADModel = MCADMxUtil.getActualNameForAEFData(context, "type_ECADModel").trim();
			sTypeMCADRepresentation = MCADMxUtil.getActualNameForAEFData(context, "type_MCADRepresentation").trim();

			sIsVersionObject = MCADMxUtil.getActualNameForAEFData(context, "attribute_IsVersionObject").trim();
			sMoveFilesToVersion = MCADMxUtil.getActualNameForAEFData(context, "attribute_MoveFilesToVersion").trim();
			sSuspendVersioning = MCADMxUtil.getActualNameForAEFData(context, "attribute_SuspendVersioning").trim();
			sAccessType = MCADMxUtil.getActualNameForAEFData(context, "attribute_AccessType").trim();
			sModelType = MCADMxUtil.getActualNameForAEFData(context, "attribute_ModelType").trim();
			sSource = MCADMxUtil.getActualNameForAEFData(context, "attribute_Source").trim();
			sIEFFileMessageDigest = MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-FileMessageDigest").trim();
			sNewlyCreatedinMatrix = MCADMxUtil.getActualNameForAEFData(context, "attribute_NewlyCreatedinMatrix").trim();
			sModifiedinMatrix = MCADMxUtil.getActualNameForAEFData(context, "attribute_ModifiedinMatrix").trim();
			sModifiedCADAttributes = MCADMxUtil.getActualNameForAEFData(context, "attribute_ModifiedCADAttributes").trim();
			sIEFFileSource = MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-FileSource").trim();
			sIEFEBOMSyncPartTypeAttribut = MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-EBOMSync-PartTypeAttribute").trim();
			sIEFEBOMExpositionMode = MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-EBOMExpositionMode").trim();
			sIEFUUID = MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-UUID").trim();
			sDSCIsReplacementDone = MCADMxUtil.getActualNameForAEFData(context, "attribute_DSC-IsReplacementDone").trim();
			sIEFSpecification = MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-Specification").trim();
			sIEFLockInformation = MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-LockInformation").trim();
			sRenamedFrom = MCADMxUtil.getActualNameForAEFData(context, "attribute_RenamedFrom").trim();
			sMCADIntegInstanceStructure = MCADMxUtil.getActualNameForAEFData(context, "attribute_MCADInteg-InstanceStructure").trim();
			sMCADIntegInstances = MCADMxUtil.getActualNameForAEFData(context, "attribute_MCADInteg-Instances").trim();
			sMCADIntegInstanceAttributes = MCADMxUtil.getActualNameForAEFData(context, "attribute_MCADInteg-InstanceAttributes").trim();
			sMCADIntegInstanceSpecificAttributes = MCADMxUtil.getActualNameForAEFData(context, "attribute_MCADInteg-InstanceSpecificAttributes").trim();
			sMCADIntegInstanceNames = MCADMxUtil.getActualNameForAEFData(context, "attribute_MCADInteg-InstanceNames").trim();
			sIEFObjectBasedConfigurationRevisionMode = MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-ObjectBasedConfigurationRevisionMode").trim();
			// The names from here down to the Comment attribute, plus the EBOM exposition mode
			// resolved above, appear only in the CADToENOVIA list.
			sOriginator = MCADMxUtil.getActualNameForAEFData(context, "attribute_Originator").trim();
			sDesignatedUser = MCADMxUtil.getActualNameForAEFData(context, "attribute_DesignatedUser").trim();
			sTitle = MCADMxUtil.getActualNameForAEFData(context, "attribute_Title").trim();
			sCheckinReason = MCADMxUtil.getActualNameForAEFData(context, "attribute_CheckinReason").trim();
			sLanguage = MCADMxUtil.getActualNameForAEFData(context, "attribute_Language").trim();
			sIEFConnectedECO = MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-ConnectedECO").trim();
			sCADType = MCADMxUtil.getActualNameForAEFData(context, "attribute_CADType").trim();
			sMCADLabel = MCADMxUtil.getActualNameForAEFData(context, "attribute_MCADLabel").trim();
			sMCADIntegComment = MCADMxUtil.getActualNameForAEFData(context, "attribute_MCADInteg-Comment").trim();
		} catch (MCADException ex) {
			// The failure is only printed, not rethrown, so a caller cannot tell that init stopped
			// part way through.
			ex.printStackTrace();
		}
	}
    
    /**
     * Builds a new six-entry array on each call in a fixed order: component, assembly, family,
     * drawing, ECAD model, representation.
     */
    public String[] getlistDerivedType(){
    	return (new String[]{ sTypeMCADComponent, sTypeMCADAssembly, sTypeIEFFamily, sTypeMCADDrawing, sTypeECADModel, sTypeMCADRepresentation });
    }
    
    /**
     * The mode is matched exactly and case-sensitively. ENOVIAToCAD yields 23 names. CADToENOVIA
     * yields the same 23 in the same order, followed by 10 more, for 33 in all.
     */
    public String[] getFilterListENOVIAAttr(String sMode) {
    	
		if( "ENOVIAToCAD".equals(sMode) )	{
	        return (new String[]{ sIsVersionObject, sMoveFilesToVersion, sSuspendVersioning, sAccessType, sModelType, sSource, sIEFFileMessageDigest, sNewlyCreatedinMatrix,
	        					  sModifiedinMatrix, sModifiedCADAttributes, sIEFFileSource, sIEFEBOMSyncPartTypeAttribut, sIEFUUID, sDSCIsReplacementDone, sIEFSpecification, 
	        					  sIEFLockInformation, sRenamedFrom, sMCADIntegInstanceStructure, sMCADIntegInstances, sMCADIntegInstanceAttributes, 
	        					  sMCADIntegInstanceSpecificAttributes, sMCADIntegInstanceNames, sIEFObjectBasedConfigurationRevisionMode});       
		}	else if( "CADToENOVIA".equals(sMode) ) {
	        // The first 23 entries mirror the ENOVIAToCAD list, so a given index refers to the
	        // same attribute in both arrays.
	        return (new String[]{ sIsVersionObject, sMoveFilesToVersion, sSuspendVersioning, sAccessType, sModelType, sSource, sIEFFileMessageDigest, sNewlyCreatedinMatrix,
					  			  sModifiedinMatrix, sModifiedCADAttributes, sIEFFileSource, sIEFEBOMSyncPartTypeAttribut, sIEFUUID, sDSCIsReplacementDone, sIEFSpecification,
					  			  sIEFLockInformation, sRenamedFrom, sMCADIntegInstanceStructure, sMCADIntegInstances, sMCADIntegInstanceAttributes,
					  			  sMCADIntegInstanceSpecificAttributes, sMCADIntegInstanceNames, sIEFObjectBasedConfigurationRevisionMode,						  			  
					  			  sOriginator, sDesignatedUser, sTitle, sCheckinReason, sLanguage, sIEFConnectedECO, sCADType, sMCADLabel, sMCADIntegComment, sIEFEBOMExpositionMode});
		}
        // Any other mode, including null, returns null, so callers must check the result before
        // iterating it.
        return null;
    }
 
    /**
     * Returns the field itself rather than a copy.
     */
    public String[] getListMxToCADENOVIAAttrType()
    {
        return listMxToCADENOVIAAttrType;
    }

    /**
     * Returns the field itself, so edits made by a caller affect every other user of this
     * instance.
     */
    public String[] getListCADToMxENOVIAAttrType()
    {
        return listCADToMxENOVIAAttrType;
    }
}
