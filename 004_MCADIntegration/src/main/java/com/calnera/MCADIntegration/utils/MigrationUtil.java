package com.calnera.MCADIntegration.utils;

import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.server.cache.IEFGlobalCache;
import com.calnera.MCADIntegration.utils.xml.tiny.ParseNode;
import com.calnera.MCADIntegration.utils.xml.tiny.ParsedXML;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import matrix.db.Attribute;
import matrix.db.AttributeItr;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectAttributes;
import matrix.db.BusinessObjectItr;
import matrix.db.BusinessObjectList;
import matrix.db.Context;
import matrix.db.ExpandRelationship;
import matrix.db.ExpandRelationshipItr;
import matrix.db.ExpandRelationshipList;
import matrix.db.Expansion;
import matrix.db.MQLCommand;
import matrix.db.MatrixWriter;
import matrix.db.Relationship;
import matrix.db.RelationshipType;
import matrix.db.Visuals;

/**
 * Migration helper. It loads the global config object's attributes into an MCADGlobalConfigObject,
 * runs MQL through executeMQL, and reads and writes serialized instance data on family objects. An
 * instance keeps state between calls in _gco, mxUtil and the looked-up actual attribute names.
 */
public class MigrationUtil {

	private MatrixWriter _writer = null;

	private MCADGlobalConfigObject _gco = null;

	private MCADMxUtil mxUtil = null;

	// MCADGlobalConfigObject related attribute actual names
	private String sMCADIntegBusTypeMapping = "";
	private String sMCADIntegTypeFormatMapping = "";
	private String sMCADIntegRelMapping = "";
	private String sMCADIntegTypePolicyMapping = "";
	private String sMCADIntegAttribMapping = "";
	private String sMCADIntegMxCADAttribMapping = "";
	private String sMCADIntegMxCADTypeDerivedOutputMapping = "";
	private String sMCADIntegCADMxRelAttribMapping = "";
	private String sMCADIntegMxCADRelAttribMapping = "";
	private String sMCADIntegEnableMajorRevCreation = "";
	private String sMCADIntegRelationShipClassMapping = "";
	private String sMCADIntegAttributeBasedFinalization = "";
	private String sMCADIntegDisableConfigurations = "";
	private String sMCADIntegUseLateralViewMustInCheckout = "";
	private String sExpanddEBOM = "";
	private String sMCADIntegExpandedSubComponent = "";
	private String sMCADIntegFeatureJPOMapping = "";
	private String sMCADIntegAttributeBasedConfigurations = "";
    private String sMCADIntegTypeClassMapping = "";
    private String sMCADIntegCreateDerivedOutputObj = "";
    private String sMCADIntegCSEName = "";
    private String sNonSupportedCharacters = "";
    private String sMCADIntegEBOMRefDesignator = "";
    private String sMCADIntegAcquireLockOnCheckin = "";
    private String sMCADIntegRenameFilesInServer = "";
    private String sMCADIntegEnableHashcodeComputation = "";
	private String sPurgeAllMinorsDuringFinalization = "";


	/**
	 * Constructor
	 * 
	 * @param context
	 *            user context to be used
	 */
	public MigrationUtil(matrix.db.Context context) {
		// _gco starts out empty and is filled only by createGlobalConfigObject.
		_gco = new MCADGlobalConfigObject();
		_writer = new MatrixWriter(context);
	}

	/**
	 * Reads Global config object and its attributes and then returns the
	 * MCADGlobalConfigObject Object
	 * 
	 * @param context
	 *            user context to be used
	 * @param gcoId
	 *            id of the global config business object
	 * @return MCADGlobalConfigObject
	 */
	public MCADGlobalConfigObject createGlobalConfigObject(
			Context context, String gcoId) throws Exception {
		try {
			// Get actual names of the GCO attributes
			this
					.getActualNamesForGCO(context);
			BusinessObject bo = new BusinessObject(gcoId);
			bo.open(context);
			BusinessObjectAttributes attribs = bo.getAttributes(context);
			AttributeList attList = attribs.getAttributes();
			// Every attribute of the object is passed on, including ones that match no looked-up
			// name.
			for (AttributeItr attItr = new AttributeItr(attList); attItr.next();) {
				Attribute attribute = attItr.obj();
				this.setGlobalConfigAttribute(_gco, attribute.getName(),
						attribute.getValue());
			}
			bo.close(context);
		} catch (Exception e) {
			String msg = "Error in reading Global Config Object : " + e.getMessage();
			// _gco is cleared before reporting, so a partly filled configuration is not kept on
			// this instance. Later calls to isTypeInstanceLike or isRelationshipAssemblyLike then
			// throw NullPointerException.
			_gco = null;
			MCADException.createException(msg, e);
		}
		// The _gco instance made in the constructor is filled in place. A second call overwrites
		// its values rather than starting from an empty object.
		return _gco;
	}

	/**
	 * Looks up the actual names of the attributes used by the global config
	 * object and writes an error line for each lookup that returns nothing.
	 * 
	 * @param context
	 *            user context to be used
	 */
	private void getActualNamesForGCO(Context context) throws Exception {
		
		// A failing MQL lookup goes to MCADException.createException. An empty actual name is only
		// written through _writer, and the field stays "", so only an empty attribute name can
		// match it afterwards.
		try {
			sMCADIntegBusTypeMapping = this.getActualNameForAEFData(context,
					"attribute", "MCADInteg-BusTypeMapping").trim();
			if (sMCADIntegBusTypeMapping.length() <= 0) {
				_writer.write(("Error in getting actual name for attribute ")+ sMCADIntegBusTypeMapping);
			}
			
			sMCADIntegTypeFormatMapping = this.getActualNameForAEFData(context,
					"attribute", "MCADInteg-TypeFormatMapping").trim();
			if (sMCADIntegTypeFormatMapping.length() <= 0) {
				_writer.write(("Error in getting actual name for attribute ")+sMCADIntegTypeFormatMapping);
			}
			
			sMCADIntegRelMapping = this.getActualNameForAEFData(context,
					"attribute", "MCADInteg-RelMapping").trim();
			if (sMCADIntegRelMapping.length() <= 0) {
				_writer.write(("Error in getting actual name for attribute ")+sMCADIntegRelMapping);
			}
			
			sMCADIntegTypePolicyMapping = this.getActualNameForAEFData(context,
					"attribute", "MCADInteg-TypePolicyMapping").trim();
			if (sMCADIntegTypePolicyMapping.length() <= 0) {
				_writer.write(("Error in getting actual name for attribute ")+sMCADIntegTypePolicyMapping);
			}
			
			sMCADIntegAttribMapping = this.getActualNameForAEFData(context,
					"attribute", "MCADInteg-CADToMxAttribMapping").trim();
			if (sMCADIntegAttribMapping.length() <= 0) {
				_writer.write(("Error in getting actual name for attribute ")+sMCADIntegAttribMapping);
			}
			
			sMCADIntegMxCADAttribMapping = this.getActualNameForAEFData(
					context, "attribute", "MCADInteg-MxToCADAttribMapping")
					.trim();
			if (sMCADIntegMxCADAttribMapping.length() <= 0) {
				_writer.write(("Error in getting actual name for attribute ")+sMCADIntegMxCADAttribMapping);
			}
			
			sMCADIntegCADMxRelAttribMapping = this.getActualNameForAEFData(
					context, "attribute", "MCADInteg-CADToMxRelAttribMapping")
					.trim();
			if (sMCADIntegCADMxRelAttribMapping.length() <= 0) {
				_writer.write(("Error in getting actual name for attribute ")+sMCADIntegCADMxRelAttribMapping);
			}
			
			sMCADIntegMxCADRelAttribMapping = this.getActualNameForAEFData(
					context, "attribute", "MCADInteg-MxToCADRelAttribMapping")
					.trim();
			if (sMCADIntegMxCADRelAttribMapping.length() <= 0) {
				_writer.write(("Error in getting actual name for attribute ")+sMCADIntegMxCADRelAttribMapping);
			}
			
			sMCADIntegEnableMajorRevCreation = this.getActualNameForAEFData(
					context, "attribute", "MCADInteg-EnableMajorRevCreation")
					.trim();
			if (sMCADIntegEnableMajorRevCreation.length() <= 0) {
				_writer.write(("Error in getting actual name for attribute ")+sMCADIntegEnableMajorRevCreation);
			}
			
			sMCADIntegRelationShipClassMapping = this.getActualNameForAEFData(
					context, "attribute", "MCADInteg-RelationShipClassMapping")
					.trim();
			if (sMCADIntegRelationShipClassMapping.length() <= 0) {
				_writer.write(("Error in getting actual name for attribute ")+sMCADIntegRelationShipClassMapping);
			}
			
			sMCADIntegAttributeBasedFinalization = this
					.getActualNameForAEFData(context, "attribute",
							"MCADInteg-AttributeBasedFinalization").trim();
			if (sMCADIntegAttributeBasedFinalization.length() <= 0) {
				_writer.write(("Error in getting actual name for attribute ")+sMCADIntegAttributeBasedFinalization);
			}
			
			sMCADIntegDisableConfigurations = this.getActualNameForAEFData(
					context, "attribute", "MCADInteg-DisableConfigurations")
					.trim();
			if (sMCADIntegDisableConfigurations.length() <= 0) {
				_writer.write(("Error in getting actual name for attribute ")
						+ sMCADIntegDisableConfigurations);
			}
			
			sMCADIntegUseLateralViewMustInCheckout = this
					.getActualNameForAEFData(context, "attribute",
							"MCADInteg-UseLateralViewMustInCheckout").trim();
			if (sMCADIntegUseLateralViewMustInCheckout.length() <= 0) {
				_writer
						.write(("Error in getting actual name for attribute ")
								+ sMCADIntegUseLateralViewMustInCheckout);
			}
		
			
			sExpanddEBOM = this.getActualNameForAEFData(context, "attribute",
					"MCAD-ExpandedEBOM").trim();
			if (sExpanddEBOM.length() <= 0) {
				_writer
						.write("Error in getting actual name for attribute MCAD-ExpandedEBOM");
			}
			
			sMCADIntegMxCADTypeDerivedOutputMapping = this
					.getActualNameForAEFData(context, "attribute",
							"MCADInteg-TypeDerivedOutputMapping").trim();
			if (sMCADIntegMxCADTypeDerivedOutputMapping.length() <= 0) {
				_writer.write("Error in getting actual name for attribute " +
								"MCADInteg-TypeDerivedOutputMapping");
			}
			
			sMCADIntegExpandedSubComponent = this.getActualNameForAEFData(
					context, "attribute", "MCADInteg-ExpandedSubComponent")
					.trim();
			if (sMCADIntegExpandedSubComponent.length() <= 0) {
				_writer.write("Error in getting actual name for " +
								"attribute MCADInteg-ExpandedSubComponent");
			}
			
			sMCADIntegFeatureJPOMapping = this.getActualNameForAEFData(context,
					"attribute", "MCADInteg-FeatureJPOMapping").trim();
			if (sMCADIntegFeatureJPOMapping.length() <= 0) {
				_writer.write("Error in getting actual name for attribute " +
								"MCADInteg-FeatureJPOMapping");
			}
		
			sMCADIntegAttributeBasedConfigurations = this
					.getActualNameForAEFData(context, "attribute",
							"MCADInteg-AttributeBasedConfigurations").trim();
			if (sMCADIntegAttributeBasedConfigurations.length() <= 0) {
				_writer.write("Error in getting actual name for attribute " +
								"MCADInteg-AttributeBasedConfigurations");
			}
			
	        sMCADIntegTypeClassMapping = this.getActualNameForAEFData(context, 
	        		"attribute", "MCADInteg-TypeClassMapping").trim();
	        if (sMCADIntegTypeClassMapping.length() <= 0) {
	        	_writer.write("Error in getting actual name for attribute MCADInteg-TypeClassMapping");
	        }
	        
	        sMCADIntegCreateDerivedOutputObj = this.getActualNameForAEFData(
	        		context, "attribute", 
	        		"MCADInteg-CreateDerivedOutputObj").trim();
	        if (sMCADIntegCreateDerivedOutputObj.length() <= 0) {
	        	_writer.write("Error in getting actual name for attribute MCADInteg-CreateDerivedOutputObj");
	        }
	        
	        sMCADIntegCSEName = this.getActualNameForAEFData(context, 
	        		"attribute", "MCADInteg-CSEName").trim();
	        if (sMCADIntegCSEName.length() <= 0) {
	        	_writer.write("Error in getting actual name for attribute MCADInteg-CSEName");
	        }
		
	        sNonSupportedCharacters = this.getActualNameForAEFData(context, 
	        		"attribute", "MCADInteg-NonSupportedCharacters").trim();
	        if (sNonSupportedCharacters.length() <= 0) {
	        	_writer.write("Error in getting actual name for attribute MCADInteg-NonSupportedCharacters");
	        }
		
	        sMCADIntegEBOMRefDesignator = this.getActualNameForAEFData(context, 
	        		"attribute", "MCADInteg-EBOMRefDesignator").trim();
	        if (sMCADIntegEBOMRefDesignator.length() <= 0) {
	        	_writer.write("Error in getting actual name for attribute MCADInteg-EBOMRefDesignator");
	        }
		
	        sMCADIntegAcquireLockOnCheckin = this.getActualNameForAEFData(
	        		context, "attribute", 
	        		"MCADInteg-AcquireLockOnCheckin").trim();
	        if (sMCADIntegAcquireLockOnCheckin.length() <= 0) {
	        	_writer.write("Error in getting actual name for attribute " +
	        					sMCADIntegAcquireLockOnCheckin);
	        }
		
	        sMCADIntegAttributeBasedConfigurations = this.getActualNameForAEFData(
	        		context, "attribute", 
	        		"MCADInteg-AttributeBasedConfigurations").trim();
	        if (sMCADIntegAttributeBasedConfigurations.length() <= 0) {
	        	_writer.write("Error in getting actual name for attribute " +
	        					sMCADIntegAttributeBasedConfigurations);
	        }
	        
	        sMCADIntegRenameFilesInServer = this.getActualNameForAEFData(context, 
	        		"attribute", "MCADInteg-RenameFilesInServer").trim();
	        if (sMCADIntegRenameFilesInServer.length() <= 0) {
	        	_writer.write("Error in getting actual name for attribute MCADInteg-RenameFilesInServer");
	        }
	        
	        sMCADIntegEnableHashcodeComputation = this.getActualNameForAEFData(
	        		context, "attribute", 
	        		"MCADInteg-EnableHashcodeComputation").trim();
	        if (sMCADIntegEnableHashcodeComputation.length() <= 0) {
	        	_writer.write("Error in getting actual name for attribute " +
	        					sMCADIntegEnableHashcodeComputation);
	        }
			
			sPurgeAllMinorsDuringFinalization = this
					.getActualNameForAEFData(context, "attribute",
							"IEF-PurgeAllMinorsDuringFinalization").trim();
			if (sPurgeAllMinorsDuringFinalization.length() <= 0) {
				_writer.write("Error in getting actual name for attribute " +
								sPurgeAllMinorsDuringFinalization);
			}
		} catch (Exception e) {
			throw e;
		}		
	}

	/**
	 * Updates Global Config Object with attribute
	 * 
	 * @param gco
	 *            global config object
	 * @param name
	 *            attribute name
	 * @param value
	 *            attribute value
	 * @return false if the name or the value is empty
	 */
	private boolean setGlobalConfigAttribute(MCADGlobalConfigObject gco,
			String name, String value) throws Exception {
		// A false result for an empty name or value does not stop the assignment below; the value
		// is still set.
		boolean bRet = true;
		if (name.length() == 0 || value.length() == 0) {
			bRet = false;
		}
		// The first matching branch wins. If two logical names resolve to the same actual name,
		// only the earlier setter receives the value. Names matching no field are kept through
		// setCustomAttribute.
		if (name.equals(sMCADIntegBusTypeMapping)) {
			gco.setBusTypeMap(value);
		} else if (name.equals(sMCADIntegTypeFormatMapping)) {
			gco.setTypeFormatMap(value);
		} else if (name.equals(sMCADIntegRelMapping)) {
			gco.setRelationshipMap(value);
		} else if (name.equals(sMCADIntegTypePolicyMapping)) {
			gco.setTypePolicyMap(value);
		} else if (name.equals(sMCADIntegAttribMapping)) {
			gco.setAttribMap(value);
		} else if (name.equals(sMCADIntegMxCADTypeDerivedOutputMapping)) {
			gco.setCadTypeDependentDocMap(value);
		} else if (name.equals(sMCADIntegMxCADAttribMapping)) {
			gco.setMxCADAttribMap(value);
		} else if (name.equals(sMCADIntegCADMxRelAttribMapping)) {
			gco.setCADMxRelAttribMap(value);
		} else if (name.equals(sMCADIntegMxCADRelAttribMapping)) {
			gco.setMxCADRelAttribMap(value);
		} else if (name.equals(sMCADIntegEnableMajorRevCreation)) {
			gco.setMCADIntegEnableMajorRevCreation(value);
		} else if (name.equals(sMCADIntegRelationShipClassMapping)) {
			gco.setRelationshipClassMap(value);
		} else if (name.equals(sMCADIntegAttributeBasedFinalization)) {
			gco.setAttributeBasedFinalization(value);
		} else if (name.equals(sMCADIntegDisableConfigurations)) {
			gco.setDisableConfigurations(value);
		} else if (name.equals(sMCADIntegUseLateralViewMustInCheckout)) {
			gco.setUseLateralViewMustInCheckout(value);
		} else if (name.equals(sMCADIntegExpandedSubComponent)) {
			gco.setExpandedSubComponent(value);
		} else if (name.equals(sMCADIntegFeatureJPOMapping)) {
			gco.setFeatureJPOMap(value);
		} else if (name.equals(sMCADIntegTypeClassMapping)){
			gco.setTypeClassMap(value);
		} else if (name.equals(sMCADIntegCreateDerivedOutputObj)){
			gco.setCreateDependentDocObj(value);
		} else if (name.equals(sMCADIntegCSEName)){
			gco.setCSEName(value);
		} else if (name.equals(sNonSupportedCharacters)){
			gco.setNonSupportedCharacters(value);
		} else if (name.equals(sMCADIntegEBOMRefDesignator)){
			gco.setEBOMRefDesignator(value);
		} else if (name.equals(sMCADIntegAcquireLockOnCheckin)){
			gco.setAcquireLockOnCheckin(value);
		} else if (name.equals(sMCADIntegAttributeBasedConfigurations)){
			gco.setAttributeBasedConfigurations(value);
		} else if (name.equals(sMCADIntegRenameFilesInServer)){
			gco.setRenameFilesInServerFlag(value);
		} else if (name.equals(sMCADIntegEnableHashcodeComputation)){
			gco.setEnableHashcodeComputation(value);
		} else if (name.equals(sPurgeAllMinorsDuringFinalization)) {
			gco.setPurgeAllMinorsDuringFinalization(value);
		} else {
			gco.setCustomAttribute(name, value);
		}
		return bRet;
	}

	/**
	 * This function will lookup and get the actual schema name for a schema
	 * type and logical name.
	 * 
	 * @param context
	 *            the ENOVIA <code>Context</code> object
	 * @param SchemaType
	 *            the schema type, e.g. attribute or relationship
	 * @param LogicalName
	 *            the logical name of the schema element
	 * @return the actual schema name, or an empty string if none was found
	 */
	public String getActualNameForAEFData(Context context, String SchemaType,
			String LogicalName) throws Exception {
		String actualName = "";
		// The lookup key is the symbolic name built by createMapString. For example, "attribute"
		// and "MCADInteg-BusTypeMapping" give "attribute_MCADInteg-BusTypeMapping".
		String extension = createMapString(SchemaType, LogicalName);
		String mqlCmd = "execute program eServicecommonLookupSchemaName.tcl \""
				+ extension + "\"";

		String sResult = this.executeMQL(context, mqlCmd);
		if (sResult.startsWith("true")) {
			// strip the leading "true|"
			String result = sResult.substring(5);
			// After "true|" the output must start with "0|" before the actual name, so
			// "true|0|Foo" gives "Foo". Any other leading status leaves the result "", so an
			// unknown name returns an empty string rather than an error.
			if (result.startsWith("0|")) {
				actualName = result.substring(2, result.length());
			}
		} else {
			// substring(6) drops the "false|" prefix added by executeMQL.
			String errMessage = sResult.substring(6);
			MCADException.createException("Failed to get actual name for "
					+ SchemaType + "\"" + LogicalName + "\" : " + errMessage,
					null);
		}
		return actualName;
	}

	/**
	 * Builds the symbolic name "type_Name": the type in lower case, then the
	 * logical name with '(', ')', '/' and spaces removed.
	 * 
	 * @param type
	 *            the schema type
	 * @param src
	 *            the logical name
	 * @return a <code>String</code>
	 */
	private String createMapString(String type, String src) {
		String delimiter = "_";
		// The type is lower-cased and joined to the name with "_". For example, "Relationship" and
		// "Instance Of" give "relationship_InstanceOf".
		String strAfterProcess = type.toLowerCase() + delimiter;
		String strToProcess = src;
		// '(', ')' and '/' become spaces, and the tokenizer then drops every space, so "A (B)/C"
		// turns into "ABC".
		strToProcess = strToProcess.replace('(', ' ');
		strToProcess = strToProcess.replace(')', ' ');
		strToProcess = strToProcess.replace('/', ' ');

		StringTokenizer st = new StringTokenizer(strToProcess, " ");

		while (st.hasMoreTokens()) {
			strAfterProcess += st.nextToken();
		}

        String bugString = "SpecificationSpecification";
        String rightString = "Specification";
        // Only the first "SpecificationSpecification" is collapsed to a single "Specification",
        // e.g. "type_SpecificationSpecificationX" becomes "type_SpecificationX". Any later repeat
        // is left as is.
        int locBugString = strAfterProcess.indexOf(bugString);
        String dest = null;
        if (locBugString > -1) {
              dest = strAfterProcess.substring(0, locBugString);
              int len = strAfterProcess.length();
              dest += rightString;
              dest += strAfterProcess.substring(locBugString + bugString.length(), len);
        } else {
        	dest = strAfterProcess;
        }		
		return dest;
	}

	/**
	 * This method will call in-Place MQL for the given command
	 * 
	 * @param context
	 *            the ENOVIA <code>Context</code> object
	 * @param mqlCmd
	 *            mql command to be executed
	 * @return the result prefixed with "true|", or the error prefixed with
	 *         "false|"
	 */
	public String executeMQL(Context context, String mqlCmd) {
		// Every outcome comes back as a string starting with "true|" or "false|", including a null
		// context or a caught exception. Callers depend on this by stripping exactly 5 or 6
		// characters.
		String MQLResult = "";
		try {
			if (context != null) {
				// Call Mql command.
				MQLCommand mqlc = new MQLCommand();
				boolean bRet = mqlc.executeCommand(context, mqlCmd);

				if (bRet == true) {
					// result received
					MQLResult = mqlc.getResult();
					if ((MQLResult != null) && (MQLResult.length() == 0)) {

					}
					MQLResult = "true|" + MQLResult;
				} else {
					// error
					MQLResult = mqlc.getError();
					MQLResult = "false|" + MQLResult;
				}

				// Only one trailing newline is removed. Newlines inside multi-line output stay,
				// and the row parsing in getFirstLevelChildAndRelIds splits on them.
				if (MQLResult.endsWith("\n")) {
					MQLResult = MQLResult.substring(0, MQLResult
							.lastIndexOf("\n"));
				}
			} else {

				// With no context no command runs, and the caller sees a failure with this fixed
				// text.
				MQLResult = "false|Error message";
			}

		} catch (Exception e) {
			MQLResult = "false|" + e.getMessage();
		}
		return MQLResult;
	}

	/**
	 * 
	 * @param context
	 * @param obj
	 * @return true if the CAD type of the object is of class TYPE_INSTANCE_LIKE
	 */
	public boolean isTypeInstanceLike(Context context, BusinessObject obj) throws Exception {
		boolean bRet = false;
		String sCADType = getCADTypeForBO(context, obj);
		// This relies on _gco having been filled by createGlobalConfigObject. A CAD type read as
		// "" after a failed MQL call is passed on as is.
		bRet = _gco.isTypeOfClass(sCADType, "TYPE_INSTANCE_LIKE");
		return bRet;
	}

	/**
	 * 
	 * @param sRelname
	 * @return true if the relationship name is "Instance Of"
	 */
	public boolean isRelInstanceLike(String sRelname) throws Exception {
		boolean bRet = false;
		// The comparison ignores case and uses the fixed name, not a looked-up actual name.
		if (sRelname.compareToIgnoreCase("Instance Of") == 0)
			bRet = true;
		return bRet;
	}

	/**
	 * 
	 * @param relObject
	 * @return true if the relationship is of class AssemblyLike
	 */
	public boolean isRelationshipAssemblyLike(Relationship relObject) {
		// The class comes from the relationship class map loaded into _gco.
		boolean bRet = _gco.isRelationshipOfClass(relObject.getTypeName(),
				"AssemblyLike");
		return bRet;
	}

	/**
     * 
     * @param node
     * @return attribute names mapped to their values
     */
    private Hashtable getAttributesFromNode(ParsedXML node) {

        Hashtable attrNameValTable = new Hashtable();
        // A null node gives an empty table, never null.
        if (node != null) {
            // get the attributes of the instance
            Enumeration attributes = node.elements();
            
            while (attributes.hasMoreElements()) {
                
                ParsedXML attribute = (ParsedXML) attributes.nextElement();
                Enumeration attrNameVal = attribute.elements();
                // Children are read in pairs, name node first and value node second, each holding
                // its text in its first child, as built by createAttributeNode. An odd number of
                // children throws NoSuchElementException.
                while (attrNameVal.hasMoreElements()) {
                    String attrName = ((ParsedXML) attrNameVal.nextElement())
                            .getFirstChild().getContent();
                    String attrVal = ((ParsedXML) attrNameVal.nextElement())
                            .getFirstChild().getContent();
                    // A repeated attribute name keeps the last value read.
                    attrNameValTable.put(attrName, attrVal);
                }
            }
            return attrNameValTable;
        }
        return attrNameValTable;
    }
    
    /**
     * 
     * @param context
     * @param busObj
     * @param instanceName
     * @return
     * @throws Exception
     */
    public ParseNode getInstanceAttributesNode(Context context,
            BusinessObject busObj, String instanceName) throws Exception {
        
        ParseNode instanceAttrNode = null;
        Hashtable instanceAttrInfoTable = this.getInstanceAttributesInfo(
                context, busObj);
        // Returns null when the object has no stored instance attributes or none under
        // instanceName.
        if (instanceAttrInfoTable != null && instanceAttrInfoTable.size() > 0) {
            instanceAttrNode = (ParseNode)instanceAttrInfoTable.get(instanceName); 
        }
        return instanceAttrNode;
    }

	/**
	 * @param instName
	 * @param bus
	 */
	public Hashtable getAttributesForInstance(
			Context context, 
			BusinessObject bus, 
			String instName) throws Exception {
		Hashtable retTable = new Hashtable();
		ParsedXML node = getInstanceAttributesNode(context, bus, instName);
		/* Populate the attributes for the instance */
		retTable = getAttributesFromNode(node);
		return retTable;
	}

    /**
     * This method is used to fetch the instance attributes of the object,
     * keyed by instance name.
     * 
     * @throws MCADException if the operation fails
     */
    public Hashtable getInstanceAttributesInfo(Context context,
            matrix.db.BusinessObject busObj) throws Exception {
        Hashtable retTable = new Hashtable();        
        String attrName = this.getActualNameForAEFData(context, "attribute", 
        		"MCADInteg-InstanceAttributes");
        // The read is an MQL print by the type, name and revision of busObj, taken while it is
        // open.
        busObj.open(context);
        String attrVal = this.getAttributeForBO(context, busObj, attrName);
        busObj.close(context);
        // An empty value means nothing is stored, and an empty table is returned. Otherwise the
        // value is the zipped Base64 form written by setInstanceAttrInfoOnFamilyObject.
        if (attrVal != null && attrVal.length() > 0) {
            retTable = (Hashtable) MCADUtil.covertToObject(attrVal, true);
        }
        
        return retTable;
    }


    /**
     * Use this method to convert a string to an object.
     * 
     * @param inputString
     *            Base64 encoded string that requires to be converted.
     * @param inZipMode
     *            true if the string needs to be converted from the zipped
     *            version
     * @see covertToString
     * 
     * @return The object resulting from the string.
     * @throws ClassNotFoundException if operation fails
     * @throws Exception if the operation fails
     */
    public static Object covertToObject(String inputString, boolean inZipMode)
            throws Exception, ClassNotFoundException {
        Object outputObject = null;
        // The string is Base64-decoded first. In zip mode the bytes are read as a zip stream and
        // only its first entry is read.
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
                Base64.decode(inputString));

        // convert String to object
        if (inZipMode) {
            ZipInputStream zipInputStream = new ZipInputStream(
                    byteArrayInputStream);
            ZipEntry zipEntry = zipInputStream.getNextEntry();

            // A zip stream with no entries yields null rather than an exception.
            if (zipEntry != null) {
                ObjectInputStream objectInputStream = new ObjectInputStream(
                        zipInputStream);

                outputObject = objectInputStream.readObject();
            }
        } else {
            ObjectInputStream objectInputStream = new ObjectInputStream(
                    byteArrayInputStream);
            outputObject = objectInputStream.readObject();
        }
        return outputObject;
    }

	/**
	 * @param context
	 * @param famObj
	 * @param instStructure
	 */
	public void setInstanceStructureOnFamilyObj(Context context,
			BusinessObject famObj, ParseNode instStructure) throws Exception {
		boolean bFound = false;
		// A null instStructure leaves famObj untouched and never opened.
		if (instStructure != null) {
			String strInstStructure = MCADUtil.covertToString(instStructure,
					true);
			String instStructureAttrName = this.getActualNameForAEFData(context, "attribute", 
					"MCADInteg-InstanceStructure");
			famObj.open(context);
			boolean bHidden = true;
			// Hidden attributes are included, and the whole list goes back through setAttributes.
			// Only the attribute whose name equals instStructureAttrName, ignoring case, is
			// changed; if none matches, the list is written back unchanged.
			AttributeList attribList = famObj.getAttributeValues(context, bHidden);
			Enumeration enumList = attribList.elements();
			while (enumList.hasMoreElements()) {
				Attribute attrib = (Attribute) enumList.nextElement();
				if (attrib.getName().compareToIgnoreCase(
						instStructureAttrName) == 0) {
					attrib.setValue(strInstStructure);
					bFound = true;
					break;
				}
			}
			famObj.setAttributes(context, attribList);
			famObj.close(context);
		}
	}

	/**
	 * @param context
	 * @param InType
	 * @throws MCADException 
	 */
	public String getCorrespondingType(Context context, String InType) throws Exception {
		String retVal = "";
		String mqlCommand = "print type " + "\"" + InType + "\"" + " "
				+ "select property[RelatedType].to dump";
		String Property = "";
		try {
			String sResult = this.executeMQL(context, mqlCommand);
			if (sResult.startsWith("true")) {
				Property = sResult.substring(5);
				// The dump output is expected as "type <name>", and the text after that
				// five-character prefix is returned. Any other output gives "".
				if (Property.startsWith("type ")) {
					retVal = Property.substring(5);
				}
			} else {
				MCADException.createException("Failed to get corresponding type for "+InType, null);
			}
			return retVal;
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Get all minor objects of a major object in the same family.
	 * 
	 * @param context
	 *            the ENOVIA Context object
	 * @param bus
	 *            Major BusinessObject
	 * @return the list of minor objects
	 * @exception MCADException
	 *                if the operation fails
	 */
	public BusinessObjectList getMinorObjects(
			Context context, matrix.db.BusinessObject bus) throws Exception {
		BusinessObjectList list = null;
		try {
			String sVersionOfRelName = "VersionOf";
			String sRelName = this.getActualNameForAEFData(context, "relationship", 
					sVersionOfRelName
					.trim());
			// With "to", the result is the from-side objects of VersionOf connections that end at
			// bus.
			list = getRelatedBusinessObjects(context, bus, sRelName, "to");
		} catch (Exception me) {
			MCADException.createException(me.getMessage(), me);
		}
		return list;
	}

	/**
	 * Method to set an attribute value on any object. It uses the type, name
	 * and revision to find the object to be modified and an MQL command to do
	 * the actual operation.
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param bus
	 *            The MatrixDB <code>BusinessObject</code> object on which to
	 *            modify the attribute
	 * @param attName
	 *            <code>String</code> representing the name of the attribute to
	 *            be modified
	 * @param attValue
	 *            <code>String</code> representing the new value of the atribute
	 * @exception <code>MCADException</code> if the operation in fails
	 */
	public boolean setAttributeOnBusObject(Context context,
			matrix.db.BusinessObject bus, String attName, String attValue)
			throws Exception {
		boolean bRet = true;
		String bo_type = bus.getTypeName();
		String bo_name = bus.getName();
		String rev = bus.getRevision();

		// The command has the form: modify bus "type" "name" "rev" "attName" "attValue". The
		// object is located by type, name and revision, not by id.
		String mqlCommand = "modify bus " + "\"" + bo_type + "\"" + " " + "\""
				+ bo_name + "\"" + " " + "\"" + rev + "\"" + " " + "\""
				+ attName + "\"" + " " + "\"" + attValue + "\"";
		String sResult = this.executeMQL(context, mqlCommand);
		if (sResult.startsWith("true")) {
			// command succeeded
		} else {
			if (sResult.startsWith("false")) {
				// strip the leading "false|" to get the error message
				String errMessage = sResult.substring(6);
				
				MCADException.createException("Failed To Set Attribute : "
						+ errMessage, null);
			} else {
				// if the return value is something other that failed or success
				// keyword
				String errMessage = "Unexpected return value:" + sResult;
				MCADException.createException("Failed to set attribute : "
						+ errMessage, null);
			}
		}
		return bRet;
	}

	/**
	 * Get all related busObjects based on the input parameters
	 * 
	 * @param context
	 *            the ENOVIA Context <code>Context</code> object
	 * @param inBus
	 *            <code>BusinessObject</code> object
	 * @param relName
	 *            <code>String</code> value representing rels to be considered.
	 * @param end
	 *            connection direction 'to' or 'from'
	 * @return busObjectList a <code>BusinessObjectList</code> object
	 * @exception MCADException
	 *                if the operation fails
	 */
	public BusinessObjectList getRelatedBusinessObjects(
			Context context,
			BusinessObject inBus, 
			String relName, 
			String end) throws Exception {
			return getRelatedBusinessObjects(context, inBus, relName, end, null);
	}
	
	/**
	 * Get all related busObjects based on the input parameters
	 * 
	 * @param context
	 *            the ENOVIA Context <code>Context</code> object
	 * @param inBus
	 *            <code>BusinessObject</code> object
	 * @param relName
	 *            <code>String</code> value representing rels to be considered.
	 * @param end
	 *            connection direction 'to' or 'from'
	 * @param relAttrNameValTable hashtable contains name,value pair relationship attributes.
	 * @return busObjectList a <code>BusinessObjectList</code> object
	 * @exception MCADException
	 *                if the operation fails
	 */
	public BusinessObjectList getRelatedBusinessObjects(
			Context context, 
			BusinessObject inBus, 
			String relName, 
			String end,
			Hashtable relAttrNameValTable) throws Exception {
		BusinessObjectList retList = new BusinessObjectList();
		try {
			BusinessObject childObject;

		    Expansion expansion;
		    // A single level is expanded, and the where clause does all the filtering.
		    short level = 1; // to expand single level
		    short filter = 0; 
		    boolean checkHidden = false;
		    ExpandRelationshipList filteredRelationshipList;
		    Visuals vis = new Visuals();
		    
			// mxUtil is replaced on every call, so the field only holds the helper from the latest
			// call.
			mxUtil = new MCADMxUtil(context, new MCADServerResourceBundle(""), 
					new IEFGlobalCache());
		    // where clause matching the relationship name and the given relationship attribute values
			StringBuffer relationshipWhereClause = new StringBuffer();
			// For example, relName VersionOf with the table {Qty=2} gives (name ==
			// const"VersionOf" && attribute[Qty] == const"2"). Attribute order follows the
			// Hashtable and is not fixed.
			relationshipWhereClause.append("(name == const\"");
			relationshipWhereClause.append(relName);
			relationshipWhereClause.append("\"");

			if (relAttrNameValTable != null && relAttrNameValTable.size() > 0) {
				Enumeration attrNames = relAttrNameValTable.keys();
				while (attrNames.hasMoreElements()) {
					String attrName = (String) attrNames.nextElement();
					String attrVal = (String)relAttrNameValTable.get(attrName);
					relationshipWhereClause.append(" && attribute[");
					relationshipWhereClause.append(attrName.trim());
					relationshipWhereClause.append("] == const\"");
					relationshipWhereClause.append(attrVal.trim());
					relationshipWhereClause.append("\"");
				}
			}
			relationshipWhereClause.append(")");
			expansion = mxUtil.expandBusObject(context, 
											 inBus, 
											 level,
											 "",
											 relationshipWhereClause.toString(), 									  
											 filter,
											 checkHidden,
											 vis);
			
			filteredRelationshipList = expansion.getRelationships();

			ExpandRelationshipItr expandItr = new ExpandRelationshipItr(
					filteredRelationshipList);

			childObject = null;
			while (expandItr.next()) {
				ExpandRelationship expandRel = expandItr.obj();
				boolean isFrom = expandRel.isFrom();
				// With end "from", the result is the to-side objects of connections leaving inBus.
				// With "to", it is the from-side objects of connections arriving at inBus. The
				// comparison is case-sensitive, and any other end gives an empty list.
				if (end.equals("from") && isFrom == true) {
					childObject = ((Relationship) expandRel).getTo();
					retList.addElement(childObject);
				} else if (end.equals("to") && isFrom == false) {
					childObject = ((Relationship) expandRel).getFrom();
					retList.addElement(childObject);
				}
			}
		} catch (Exception me) {
			String errMessage = me.getMessage();
			MCADException.createException(errMessage, me);
		} 
		return retList;
	}

	/**
	 * Returns the value of an attribute of the object through MQL. Names
	 * enclosed in "$$" are selected as given instead of as attribute[name].
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param bo
	 *            the eMatrix <code>BusinessObject</code> object
	 * @param attributeName
	 *            <code>String</code> represents name of the attribute whose
	 *            value you want to retrieve
	 * @return <code>String</code> value of attribute value
	 * @exception <code>MCADException</code> if the MQL command fails
	 */
	public String getAttributeForBO(Context context,
			matrix.db.BusinessObject bo, String attributeName)
			throws Exception {
		String retStr = "";
		boolean isSystemAttribute = false;
		// A name wrapped in "$$" is selected as given, so "$$current$$" selects current rather
		// than attribute[current].
		if (attributeName.startsWith("$$") && attributeName.endsWith("$$")) {
			isSystemAttribute = true;
			attributeName = attributeName.substring(2, attributeName.length() - 2);
		}
		String sResult = "";
		if(isSystemAttribute){
			sResult = this.executeMQL(context,"print bus \"" + bo.getTypeName() + "\" \""
					+ bo.getName() + "\" \"" + bo.getRevision() + "\" select "
					+ attributeName + " dump");
		}else {
			sResult = this.executeMQL(context,"print bus \"" + bo.getTypeName() + "\" \"" + bo.getName() + "\" \""
					+ bo.getRevision() + "\" select attribute[" + attributeName + "] dump");
		}
		// On success the value is everything after "true|", which may span several lines.
		if (sResult.startsWith("true")) {
			// strip the leading "true|"
			retStr = sResult.substring(5);
		} else {
			int index = sResult.indexOf("false");
			if (index == 0) {
				// strip the leading "false|" to get the error message
				String errMessage = sResult.substring(6);
				MCADException.createException("Failed to get attribute : "
						+ errMessage, null);
			} else {
				// if the return value is something other that failed or success
				// keyword
				String errMessage = "Unexpected return value:" + sResult;
				MCADException.createException("Failed to get attribute : "
						+ errMessage, null);
			}
		}
		return retStr;
	}

	/**
	 * Returns the value of an attribute of the object with the given id.
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param boID
	 *            id of the business object
	 * @param attName
	 *            <code>String</code> represents name of the attribute whose
	 *            value you want to retrieve
	 * @return <code>String</code> value of attribute value, empty if the
	 *         MQL command fails
	 */
	public String getAttributeForBO(Context context, String boID, String attName)
			throws Exception {
		String attVal = "";
		String mqlCmd = "print bus " + "\"" + boID + "\" select attribute["
				+ attName + "] dump";
		try {
			String sResult = this.executeMQL(context, mqlCmd);
			// Unlike the BusinessObject overload, an MQL failure here returns "" with no
			// exception.
			if (sResult.startsWith("true")) {
				attVal = sResult.substring(5);
			}
			return attVal;
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Connects two business objects with the given relationship.
	 * 
	 * @param context
	 *            the ENOVIA Context <code>Context</code> object
	 * @param fromBO
	 *            object the connection is made from
	 * @param toBO
	 *            object the connection is made to
	 * @param relName
	 *            name of the relationship
	 * @param isFrom
	 *            connection direction
	 * @return the created <code>Relationship</code>
	 * @exception MCADException
	 *                if the operation fails
	 */
	public Relationship ConnectBusinessObjects(Context context,
			BusinessObject fromBO, BusinessObject toBO, String relName,
			boolean isFrom) throws Exception {
		Relationship Rel = null;
		try {
            RelationshipType relType = new RelationshipType(relName);
            // Both ends are opened before connect and closed in reverse order afterwards.
            fromBO.open(context);
            toBO.open(context);
			// isFrom is passed to connect as the direction, and relName is used as the
			// relationship type name as given.
			Rel = fromBO.connect(context, relType, isFrom, toBO);
			toBO.close(context);
			fromBO.close(context);
		} catch (Exception e) {
			Hashtable msgTable = new Hashtable();
			msgTable.put("FROMBOTYPE", fromBO.getTypeName());
			msgTable.put("FROMBONAME", fromBO.getName());
			msgTable.put("FROMBOREVISION", fromBO.getRevision());
			msgTable.put("TOBOTYPE", toBO.getTypeName());
			msgTable.put("TOBONAME", toBO.getName());
			msgTable.put("TOBOREVISION", toBO.getRevision());
			String errMessage = "";
			MCADException.createException(errMessage, e);
		}
		return Rel;
	}

	/**
	 * Connects two business objects through an MQL connect command.
	 * 
	 * @param context
	 *            the ENOVIA Context <code>Context</code> object
	 * @param fromBO
	 *            object the connection is made from when isFrom is true
	 * @param toBO
	 *            object the connection is made to when isFrom is true
	 * @param relName
	 *            name of the relationship
	 * @param isFrom
	 *            connection direction
	 * @param attrVals
	 *            relationship attribute names and values
	 * @return true
	 * @exception MCADException
	 *                if the operation fails
	 */
	public boolean connectBusObjects(Context context, 
			BusinessObject fromBO, BusinessObject toBO, 
			String relName,	boolean isFrom,Hashtable attrVals) 
	throws Exception {
		boolean bRet = true;
		String Command = "";
		String attrExtension ="";
		// Attributes become quoted name and value pairs, e.g. {Qty=2} gives "Qty" "2". A null or
		// empty table adds nothing.
		if(attrVals != null && attrVals.size()>0){
			attrExtension = this.getStringFromHashTable(attrVals);
		}

		// When isFrom is false the two objects swap places in the command, so toBO becomes the
		// from side.
		if (isFrom) {
			Command = "connect bus " + "\"" + fromBO.getTypeName() + "\" \""
					+ fromBO.getName() + "\" \"" + fromBO.getRevision()
					+ "\" relationship " + "\"" + relName + "\"" + " preserve to " + "\"" +
					toBO.getTypeName() + "\" \"" + toBO.getName() + "\" \"" + 
					toBO.getRevision() + "\""+ " " + attrExtension;
		} else {
			Command = "connect bus " + "\"" + toBO.getTypeName() + "\" \""
					+ toBO.getName() + "\" \"" + toBO.getRevision()
					+ "\" relationship " + "\"" + relName + "\"" + " preserve to " + "\"" +
					fromBO.getTypeName() + "\" \"" + fromBO.getName() + "\" \"" + 
					fromBO.getRevision() + "\""+ " " + attrExtension;
		}

		// trim removes the trailing space left when attrExtension is empty.
		String sResult = this.executeMQL(context, Command.trim());
		String result = "";
		if (sResult.startsWith("true")) {
			// strip the leading "true|"
			result = sResult.substring(5);
		} else {
			// strip the leading "false|" to get the error message
			result = sResult.substring(6);
			MCADException.createException(result, null);
		}
		return bRet;
	}

	/**
	 * Connects two business objects through an MQL connect command.
	 * 
	 * @param context
	 *            the ENOVIA Context <code>Context</code> object
	 * @param fromBO
	 *            object the connection is made from when isFrom is true
	 * @param toBO
	 *            object the connection is made to when isFrom is true
	 * @param relName
	 *            name of the relationship
	 * @param isFrom
	 *            connection direction
	 * @param attrVals
	 *            relationship attribute names and values
	 * @param stdAttrNameVal
	 *            further text appended to the connect command
	 * @return true
	 * @exception MCADException
	 *                if the operation fails
	 */
	public boolean connectBusObjects(Context context,
			BusinessObject fromBO, BusinessObject toBO, String relName,
			boolean isFrom, Hashtable attrVals, String stdAttrNameVal)
			throws Exception {
		boolean bRet = true;
		String Command = "";
		String attrExtension = "";
		if (attrVals != null && attrVals.size() > 0) {
			attrExtension = this.getStringFromHashTable(attrVals);
		}
		if (stdAttrNameVal == null || stdAttrNameVal.length() == 0) {
			stdAttrNameVal = "";
		}
		// stdAttrNameVal is appended as raw text after the attribute pairs. Null was turned into
		// "" above, so the text "null" never reaches the command.
		if (isFrom) {
			Command = "connect bus " + "\"" + fromBO.getTypeName() + "\" \""
					+ fromBO.getName() + "\" \"" + fromBO.getRevision()
					+ "\" relationship " + "\"" + relName + "\""
					+ " preserve to " + "\"" + toBO.getTypeName() + "\" \""
					+ toBO.getName() + "\" \"" + toBO.getRevision() + "\""
					+ " " + attrExtension + " " + stdAttrNameVal;
		} else {
			Command = "connect bus " + "\"" + toBO.getTypeName() + "\" \""
					+ toBO.getName() + "\" \"" + toBO.getRevision()
					+ "\" relationship " + "\"" + relName + "\""
					+ " preserve to " + "\"" + fromBO.getTypeName() + "\" \""
					+ fromBO.getName() + "\" \"" + fromBO.getRevision() + "\""
					+ " " + attrExtension + " " + stdAttrNameVal;
		}

		String sResult = this.executeMQL(context, Command.trim());
		String result = "";
		if (sResult.startsWith("true")) {
			// strip the leading "true|"
			result = sResult.substring(5);
		} else {
			// strip the leading "false|" to get the error message
			result = sResult.substring(6);
			MCADException.createException(result, null);
		}
		return bRet;
	}

	/**
	 * Connects two business objects, given by id, through an MQL connect
	 * command.
	 * 
	 * @param context
	 *            the ENOVIA Context <code>Context</code> object
	 * @param fromID
	 *            id of the object the connection is made from when isFrom is true
	 * @param toID
	 *            id of the object the connection is made to when isFrom is true
	 * @param relName
	 *            name of the relationship
	 * @param isFrom
	 *            connection direction
	 * @param attrNameVals
	 *            relationship attribute names and values
	 * @return true
	 * @exception MCADException
	 *                if the operation fails
	 */
	public boolean connectBusObjects(Context context, String fromID,
			String toID, String relName, boolean isFrom, Hashtable attrNameVals)
			throws Exception {
		boolean bRet = true;
		String Command = "";
		String attrExtension = "";
		if (attrNameVals != null && attrNameVals.size() > 0) {
			attrExtension = this.getStringFromHashTable(attrNameVals);
		}
		// The two ids are quoted in place of type, name and revision.
		if (isFrom) {
			Command = "connect bus " + "\"" + fromID + "\"" + " relationship "
					+ "\"" + relName + "\"" + " preserve to " + "\"" + toID
					+ "\"" + " " + attrExtension;
		} else {
			Command = "connect bus " + "\"" + toID + "\"" + " relationship "
					+ "\"" + relName + "\"" + " preserve to " + "\"" + fromID
					+ "\"" + " " + attrExtension;
		}

		String sResult = this.executeMQL(context, Command.trim());
		String result = "";
		if (sResult.startsWith("true")) {
			// strip the leading "true|"
			result = sResult.substring(5);
		} else {
			// strip the leading "false|" to get the error message
			result = sResult.substring(6);
			MCADException.createException(result, null);
		}
		return bRet;
	}


	/**
	 * This will convert a hashtable of string's into string
	 * 
	 * @param table
	 *            an <code>Hashtable</code> object representing the attributes
	 *            to be added as input to connect (Used Internally)
	 * @return String of hashtable values
	 */
	public String getStringFromHashTable(Hashtable table) {
		// Each entry becomes "name" "value" separated by spaces, in Hashtable order, so {A=1,B=2}
		// can give "A" "1" "B" "2" or "B" "2" "A" "1". An empty table gives "". Keys and values
		// are cast to String.
		StringBuffer cmd = new StringBuffer();
		Enumeration allNames = table.keys();
		while (allNames.hasMoreElements()) {
			String relAttName = (String) allNames.nextElement();
			String relVal = (String) table.get(relAttName);
			cmd.append("\"");
			cmd.append(relAttName);
			cmd.append("\"");
			cmd.append(" ");
			cmd.append("\"");
			cmd.append(relVal);
			cmd.append("\"");
			cmd.append(" ");
		}
		return cmd.toString().trim();
	}

	/**
	 * This function will lookup and get the actual schema name for a
	 * symbolic name.
	 * 
	 * @param context
	 *            the ENOVIA <code>Context</code> object
	 * @param symbolicName
	 *            the Symbolic Name for the Schema Element for which the Actual
	 *            Name is required e.g., can be Symbolic Name for an actual type
	 *            or an attribute or a relationship
	 * @return the actual schema name for the symbolic name string
	 */
	public String getActualNameForAEFData(Context context, String symbolicName)
			throws Exception {
		String actualName = "";
		String mqlCmd = "execute program eServicecommonLookupSchemaName.tcl \""
				+ symbolicName + "\"";
		String sResult = this.executeMQL(context, mqlCmd);
		if (sResult.startsWith("true")) {
			// strip the leading "true|"
			String result = sResult.substring(5);
			// This is the same parsing as the three-argument overload, but the caller passes the
			// symbolic name ready-made, so createMapString is not applied.
			if (result.startsWith("0|")) {
				actualName = result.substring(2, result.length());
			}
		} else {
			String errMessage = sResult.substring(6);
			MCADException.createException("Failed to get actual name : "
					+ errMessage, null);
		}

		return actualName;
	}
	/**
	 * Get the family object of the given instance object.
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param bus
	 *            the eMatrix <code>BusinessObject</code> object for which the
	 *            family object is required.
	 * @return the family <code>BusinessObject</code>
	 * @exception <code>MCADException</code> if the operation fails
	 */
	public BusinessObject getFamilyObject(Context context,
			matrix.db.BusinessObject bus) throws Exception {
		BusinessObject majBusObj = null;
		String sInstanceOfRelName = "Instance Of";
		try {
			String sRelName = this.getActualNameForAEFData(context, "relationship", 
					sInstanceOfRelName.trim());
			BusinessObjectList list = getRelatedBusinessObjects(context, bus,
					sRelName, "to");
			BusinessObjectItr itr = new BusinessObjectItr(list);
			// If several objects are found, the last one returned by the expansion wins. The
			// result is null when there is no such connection.
			while (itr.next()) {
				majBusObj = itr.obj();
			}
		} catch (Exception me) {
			MCADException.createException(me.getMessage(), me);
		}
		return majBusObj;
	}

	/**
	 * Given the parent, returns the BusinessObjects MQL query string based on
	 * the parameters passed
	 * 
	 * @param busId
	 *            <code>String</code> representing the parent business id.
	 * @param isParent
	 *            <code>boolean</code> true if children for parent are required
	 *            false for immediate parents
	 * @param relsAndEnds
	 *            <code>Hashtable</code> of relationship names and their ends
	 * @param attrNameValMap <code>Hashtable</code> containing rel attrNames & their values for query
	 * @param match match data sensitive. If true match the data otherwise dont match.
	 * @return <code>String</code> representing the query to give immed children or
	 *         parents
	 */
	public String getQueryStringForChildren(
			String busId, 
			boolean isParent, 
			Hashtable relsAndEnds, 
			Hashtable attrNameValMap,
			boolean match) throws Exception {
		String retVal = "";
		StringBuffer attrClause = new StringBuffer("");
		
			if (attrNameValMap != null && attrNameValMap.size() > 0) {
				Enumeration attrNames = attrNameValMap.keys();
				while (attrNames.hasMoreElements()) {
					String attrName = (String) attrNames.nextElement();
					String attrVal = (String) attrNameValMap.get(attrName);
					attrClause.append("attribute[");
					attrClause.append(attrName);
					// A value containing '*' is compared as a pattern: ~= when match is true, !~=
					// when it is false. A value without '*' is always compared with ==, so match
					// has no effect on it.
					if(attrVal.indexOf("*") >= 0){
						if(match == true) {
							attrClause.append("] ~= const\"");
						}else {
							attrClause.append("] !~= const\"");
						}
					}else {
						attrClause.append("] == const\"");
					}					
					attrClause.append(attrVal);
					attrClause.append("\" && ");
				}
				// attrClause ends with a quote followed by " && ". The last '&' minus 2 is the
				// space right after that quote, so the delete removes exactly the trailing
				// separator and keeps the closing quote.
				int i = (attrClause.toString().lastIndexOf("&") - 2);
				attrClause.delete(i, attrClause.length());
				attrClause.toString().trim();
			}
		

		StringBuffer relations = new StringBuffer();
		Enumeration allRels = relsAndEnds.keys();
		while (allRels.hasMoreElements()) {
			String reln = (String) allRels.nextElement();
			String end = (String) relsAndEnds.get(reln);
			String sRelDirection = "";
			// For parent lookups the stored end is reversed: an end of "to" queries from.id and
			// any other end queries to.id. For children the end is used as stored, and only "from"
			// selects from.id.
			if (isParent) {
				if (end.equals("to")) {
					sRelDirection = "from";
				} else {
					sRelDirection = "to";
				}
			} else {
				sRelDirection = end;
			}
			if (sRelDirection.equals("from")) {
				relations.append("((name == const\"");
				relations.append(reln);
				relations.append("\")");
				relations.append(" && ");
				relations.append("(from.id == \"");
				relations.append(busId);
				relations.append("\")");
				// The same attribute filter is ANDed into every relationship group, so it applies
				// to every relationship in relsAndEnds.
				if (attrClause.toString().length() > 0) {
					relations.append(" && ");
					relations.append(attrClause.toString());
				}
				relations.append(") || ");
			} else {
				relations.append("((name == const\"");
				relations.append(reln);
				relations.append("\")");
				relations.append(" && ");
				relations.append("(to.id == \"");
				relations.append(busId);
				relations.append("\")");
				if (attrClause.toString().length() > 0) {
					relations.append(" && ");
					relations.append(attrClause.toString());
					
				}
				relations.append(") || ");
			}
			
		}
		// An empty relsAndEnds appends nothing and returns "". getFilteredFirstLevelChildAndRelIds
		// then runs no query.
		if (relations.length() > 0) {
			// The same trimming is used for the OR list. Each group ends with ") || ", and cutting
			// from the last '|' minus 2 keeps the ')' and drops " || ". With one relationship R,
			// end "from", busId 123, no attribute filter and isParent false, the result is ((name
			// == const"R") && (from.id == "123")).
			int index = (relations.toString().lastIndexOf("|") - 2);
			relations.delete(index, relations.length());
			retVal = relations.toString().trim();
		}
		return retVal;
	}
	/**
	 * Return the CAD Type stored in the MX Business Object
	 * @param context user context used to perform the operation.
	 * @param bo business object whose CAD Type is required.
	 * @return CAD Type.
	 * @throws MCADException
	 */
	public String getCADTypeForBO(Context context, BusinessObject bo) throws Exception {
		String cadTypeStr = "";
		
		// The fixed attribute name CAD Type is used without a lookup, and any failure returns "".
		String sResult = this
				.executeMQL(context, "print bus \""
						+ bo.getTypeName()
						+ "\" \""
						+ bo.getName()
						+ "\" \""
						+ bo.getRevision()
						+ "\" select attribute[CAD Type]" + " dump");
		if (sResult.startsWith("true")) {			
			// strip the leading "true|"
			cadTypeStr = sResult.substring(5);
		}
		return cadTypeStr;
	}

	/**
	 * Sets the instance information on family object
	 * 
	 * @param context
	 * @param famObj
	 * @param instanceInfo
	 * @throws MCADException
	 */
	public void setInstanceInfoOnFamilyObj(Context context,
			BusinessObject famObj, Hashtable instanceInfo) 
	throws Exception {
		if (instanceInfo != null) {
			AttributeList attrList = new AttributeList();
			Hashtable existingInstInfo =  getInstanceInfo(context, famObj);
			// isNullOrEmpty is true when the stored table has entries. New entries are then merged
			// in and replace stored ones with the same instance name.
			boolean isNullOrEmpty = (existingInstInfo != null) && 
			(existingInstInfo.size() > 0);
			if (isNullOrEmpty) {
				existingInstInfo.putAll(instanceInfo);
			} else {
				// When nothing is stored, the caller's instanceInfo table itself is serialized and
				// written.
				existingInstInfo = instanceInfo;
			}
			String strInstanceInfo = MCADUtil.covertToString(
					existingInstInfo, true);

			String instancesAttrName = this.getActualNameForAEFData(context, "attribute", 
				"MCADInteg-Instances");
			Attribute attrInstances = new Attribute(new AttributeType(
					instancesAttrName), strInstanceInfo);
			attrList.addElement(attrInstances);
			StringBuffer instanceNamesList = new StringBuffer();
			Enumeration instanceNames = existingInstInfo.keys();
			// Names are written with a separator before and after each, e.g. "|A|B|", in Hashtable
			// order. With no instances the value is "|".
			instanceNamesList.append("|");
			while (instanceNames.hasMoreElements()) {
				instanceNamesList.append(instanceNames.nextElement());
				instanceNamesList.append("|");
			}
			String instanceNamesAttrName = this.getActualNameForAEFData(context, "attribute",
					"MCADInteg-InstanceNames");
			Attribute attrInstNames = new Attribute(new AttributeType(
					instanceNamesAttrName), instanceNamesList.toString());
			attrList.addElement(attrInstNames);

			// Both attributes are written in a single setAttributes call.
			famObj.open(context);
			famObj.setAttributes(context, attrList);
			famObj.close(context);
		}
	}

	/**
	 * @param context
	 * @param busObj
	 * @return
	 * @throws MCADException
	 */
	public Hashtable getInstanceInfo(Context context,
			BusinessObject busObj) 
	throws Exception {
		Hashtable retTable = new Hashtable();		
		String attrName = this.getActualNameForAEFData(context, "attribute", 
				"MCADInteg-Instances");
		busObj.open(context);
		String attrVal = this.getAttributeForBO(context, busObj, attrName);
		busObj.close(context);
		// An empty value gives an empty table. Otherwise the value is the zipped Base64 form
		// written by setInstanceInfoOnFamilyObj.
		if (attrVal != null && attrVal.length() > 0) {
			retTable = (Hashtable) MCADUtil
					.covertToObject(attrVal, true);
		}
		return retTable;
	}
	
	/**
	 * @param bus
	 * @return
	 */
	public BusinessObject getMajorObject(Context context, 
			matrix.db.BusinessObject bus) throws Exception {
		BusinessObject majBusObj = null;
		try {
			String sVersionOfRelName = "VersionOf";
			String sRelName = this.getActualNameForAEFData(context, "relationship", 
					sVersionOfRelName
					.trim());
			// With "from", the result is the objects that VersionOf connections from bus point to.
			// If several are found the last one iterated is returned, and null if there is none.
			BusinessObjectList list = getRelatedBusinessObjects(context, bus,
					sRelName, "from");
			BusinessObjectItr itr = new BusinessObjectItr(list);
			while (itr.next()) {
				majBusObj = itr.obj();
			}
		} catch (Exception me) {
			MCADException.createException(me.getMessage(), me);
		}
		return majBusObj;
	}
	
	/**
	 * Create a node for the attribute name and value passed in the argument 
	 * @param name
	 * @param value
	 * @return
	 */
	public ParseNode createAttributeNode(String name, String value) {
		// This builds attribute, then name with a text child, then value with a text child. That
		// is the layout read back in pairs by getAttributesFromNode and
		// getInstanceAttributesAsString.
		ParseNode attributeNode = new ParseNode(1);
		attributeNode.setName("attribute");

		// create name node
		ParseNode nameNode = new ParseNode(1);
		nameNode.setName("name");
		ParseNode nameContentNode = new ParseNode(8);
		nameContentNode.setContent(name);
		nameNode.addNode(nameContentNode);
		attributeNode.addNode(nameNode);

		// create value node
		ParseNode valueNode = new ParseNode(1);
		valueNode.setName("value");
		ParseNode valueContentNode = new ParseNode(8);
		valueContentNode.setContent(value);
		valueNode.addNode(valueContentNode);
		attributeNode.addNode(valueNode);
		
		return attributeNode;
	}

	/**
	 * @param context
	 * @param famObj
	 * @param instanceAttrInfo
	 */
	public void setInstanceAttrInfoOnFamilyObject(Context context,
			BusinessObject famObj, Hashtable instanceAttrInfo) 
	throws Exception {
		if (instanceAttrInfo != null) {
			// Attach existing information to the new information & then set the
			// information to family object
			Hashtable existingInstAttrInfo = this.getInstanceAttributesInfo(context, famObj);
			// This is true when stored information exists. New instances then replace stored ones
			// with the same name.
			boolean isNullOrEmpty = (existingInstAttrInfo != null) && 
			(existingInstAttrInfo.size() > 0);
			if(isNullOrEmpty) {
				existingInstAttrInfo.putAll(instanceAttrInfo);
			}else {
				existingInstAttrInfo = instanceAttrInfo;
			}
			// Two forms of the same data are written: the serialized table, and the readable text
			// from getInstanceAttributesAsString.
			String instanceAttrAsString = this.getInstanceAttributesAsString(existingInstAttrInfo);
			String strInstanceAttrInfo = MCADUtil.covertToString(existingInstAttrInfo, true);

			String instanceAttributesAttrName = this.getActualNameForAEFData(context, 
					"attribute", "MCADInteg-InstanceAttributes");
			String instanceSpecificAttributesAttrName = this.getActualNameForAEFData(context, 
					"attribute", "MCADInteg-InstanceSpecificAttributes");
			AttributeList attrList = new AttributeList();
			Attribute instanceAttributes = new Attribute(new 
					AttributeType(instanceAttributesAttrName),
					strInstanceAttrInfo); 
			Attribute instSpecificAttributes = new Attribute(new 
					AttributeType(instanceSpecificAttributesAttrName), 
					instanceAttrAsString); 
			attrList.addElement(instanceAttributes);
			attrList.addElement(instSpecificAttributes);
			famObj.open(context);
			famObj.setAttributes(context, attrList);	
			famObj.close(context);
		}
	}

	/**
	 * Return the instance attribute information in the string format as 
	 * 
	 * InstanceName|attrName,attrValue;attrName,attrValue;\n
	 * 
	 * @param instanceAttrDetails
	 * @return
	 */
	public String getInstanceAttributesAsString(Hashtable instanceAttrDetails) {

		StringBuffer instanceAttributes = new StringBuffer();
		Enumeration instanceNames = instanceAttrDetails.keys();
		while (instanceNames.hasMoreElements()) {
			String instanceName = (String) instanceNames.nextElement();
			ParsedXML instanceAttrNode = 
				(ParsedXML) instanceAttrDetails.get(instanceName);
			if (instanceAttrNode != null) {
				instanceAttrNode.getXmlString();
				// get the attributes of the instance
				Enumeration attributes = instanceAttrNode.elements();
				Hashtable instanceAttNameValTable = null;
				Vector instanceAttNameList = null;
				// The instance name and '|' are written only when the node has at least one child.
				if(attributes.hasMoreElements()) {
					instanceAttributes.append(instanceName);
					instanceAttributes.append("|");
					instanceAttNameValTable = new Hashtable();
					instanceAttNameList = new Vector();
				}
				while (attributes.hasMoreElements()) {
					ParsedXML attribute = (ParsedXML) attributes.nextElement();
					Enumeration attrNameVal = attribute.elements();
					while (attrNameVal.hasMoreElements()) {
						String attrName = ((ParsedXML) attrNameVal
								.nextElement()).getFirstChild().getContent();
						String attrVal = ((ParsedXML) attrNameVal.nextElement())
								.getFirstChild().getContent();
						instanceAttNameValTable.put(attrName, attrVal);
						instanceAttNameList.addElement(attrName);
					}
				}
				if (instanceAttNameList != null) {
					int listSize = instanceAttNameList.size();
					if (listSize > 0) {
					}
					// Names are sorted so each instance line is the same whatever the Hashtable
					// order; instance lines themselves follow the Hashtable order. For example,
					// Inst1 with b=2 and a=1 gives "Inst1|a,1;b,2;" followed by a newline.
					Collections.sort(instanceAttNameList);
					for (int iCount = 0; iCount < instanceAttNameList.size(); iCount++) {
						String attrName = (String) instanceAttNameList.elementAt(iCount);
						String attrVal = (String) instanceAttNameValTable.get(attrName);
						instanceAttributes.append(attrName);
						instanceAttributes.append(",");
						instanceAttributes.append(attrVal);
						instanceAttributes.append(";");
					}
				}
			}
			// A newline is added after every instance once anything has been written, so an
			// instance with no attributes that follows an earlier one adds only a newline.
			if (instanceAttributes.length() > 0) {
				// make way for the new information to be entered
				instanceAttributes.append("\n");
			}
		}
		return instanceAttributes.toString();
	}
	/**
	 * @param instName
	 * @param AttrNameValues
	 * @return
	 */
	public ParseNode setAttributesOnInstance(String instName, 
			HashMap AttrNameValues) throws Exception 
			{
		// The cadid is the decimal hashCode of the instance name, e.g. "A" gives "65". Distinct
		// names can share a hash code and therefore a cadid.
		String instCadId = String.valueOf(instName.hashCode());
		ParseNode instNode = new ParseNode(1);
		instNode.setName("cadobject");
		// create attribute section
		Hashtable attrNameValMap = new Hashtable();
		attrNameValMap.put("cadid", instCadId);
		instNode.setAttributes(attrNameValMap);
		// Iteration follows HashMap order, so attribute nodes are added in no fixed order.
		Iterator attrItr = AttrNameValues.keySet().iterator();
		while (attrItr.hasNext()) {
			String sAttribName = (String) attrItr.next();
			String sAttribValue = (String) AttrNameValues.get(sAttribName);
			ParseNode attributeNode = createAttributeNode(sAttribName,
					sAttribValue);
			instNode.addNode(attributeNode);
		}
		return instNode;
			}
	
	/**
	 * This method is used to get the instance structure 
	 * 
	 * @param context
	 * @param busObj
	 * @return instStructure
	 * @throws MCADException if the operation fails
	 */
	public ParseNode getInstanceStructure(Context context, 
			BusinessObject busObj)
			throws Exception {
		ParseNode instStructure = null;
		
		String attrName = this.getActualNameForAEFData(context, "attribute", 
			"MCADInteg-InstanceStructure");
		busObj.open(context);
		String attrVal = this.getAttributeForBO(context, busObj, attrName);
		busObj.close(context);
		// An empty value gives null. Otherwise the value is the zipped Base64 form written by
		// setInstanceStructureOnFamilyObj.
		if (attrVal != null && attrVal.length() > 0) {

			instStructure = (ParseNode)MCADUtil.covertToObject(attrVal, true);
		}

		return instStructure;
	}

	/**
	 * Returns the first level children and relationship id's based on
	 * user defined filter criteria. The output is '|' delimited with
	 * every line seperated by the new line character, as given by the
	 * expand bus command.
	 * 
	 * @param busId
	 *            <code>String</code> representing the business id for which
	 *            children or immediate parents are sought.
	 * @param isParent
	 *            <code>boolean</code> true if children for parent are required
	 *            false for immediate parents
	 * @param relsAndEnds
	 *            <code>Hashtable</code> of relationships with key - approved
	 *            relationship names, and values - end of the connection.
	 * @param attrNameValMap <code>Hashtable</code> containing rel attrNames & their values for query
	 * @param match match data sensitive. If true match the data otherwise dont match.
	 * @param relAttrNameList <code>Vector</code> containing attributes names to
	 *            be included in the output returned by expand
	 * @return <code>String</code> output of the expand command
	 * @exception <code>MCADException</code> if immd children or parents cant
	 *                be found
	 */
	public String getFilteredFirstLevelChildAndRelIds(
			Context context, 
			String busId, 
			boolean isParent, 
			Hashtable relsAndEnds, 
			Hashtable attrNameValMap, 
			boolean match,
			Vector relAttrNameList)
			throws Exception {
		String retVal = "";
		String relaitonClause = getQueryStringForChildren(busId, isParent,
				relsAndEnds, attrNameValMap, match);
		// With no relationships no MQL runs and "" is returned.
		if (relaitonClause.length() > 0) {
			String relAttrSelectString = "";
			if (relAttrNameList != null && relAttrNameList.size() > 0) {
				relAttrSelectString = this.getRelAttrValueSelectString(relAttrNameList);
			}
			StringBuffer mqlCmd = new StringBuffer("");
			mqlCmd.append("expand bus ");
			mqlCmd.append("\"");
			mqlCmd.append(busId);
			mqlCmd.append("\"");
			mqlCmd.append(" terse select rel id ");
			if (relAttrSelectString.length() > 0) {
				mqlCmd.append(relAttrSelectString);
			}
			// The where clause is wrapped in single quotes, which leaves its double quotes free
			// for the const values.
			mqlCmd.append(" where ");
			mqlCmd.append("'");
			mqlCmd.append(" ");
			mqlCmd.append(relaitonClause.trim());
			mqlCmd.append(" ");
			mqlCmd.append("'");
			// "dump |" makes '|' the field separator that getFirstLevelChildAndRelIds splits rows
			// on.
			mqlCmd.append(" dump |");

			retVal = this.executeMQL(context, mqlCmd.toString());
			if (retVal.startsWith("true")) {
				retVal = retVal.substring(5);
			} else {
				MCADException.createException("Failed to get first level children. "+retVal.substring(6),
						null);
			}
		}
		return retVal;
	}

	/**
	 * This method build the selectable string for the expand business subroutine. The
	 * return string is of the format
	 * attribute[attrname1].value attribute[attrname2].value
	 * 
	 * @param attrNamesList attribute names to be returned by expand
	 * @return formatted string
	 */
	public String getRelAttrValueSelectString(Vector attrNamesList) {
		StringBuffer attrClause = new StringBuffer("");
		int listSize = attrNamesList.size();
		// For example, [A, B] gives "attribute[A].value attribute[B].value", and an empty list
		// gives "".
		for (int iCount = 0; iCount < listSize; iCount++) {
			String attrName = (String) attrNamesList.elementAt(iCount);
			attrClause.append("attribute[");
			attrClause.append(attrName);
			attrClause.append("].value ");
		}
		return attrClause.toString().trim();
	}

	/**
	 * This method will return first level children based on user defined filter
	 * criteria if the parameter isParent is true or else will return immed
	 * parents. The return Hastable will have connected bus id as key and rel id
	 * vector as its values.
	 * 
	 * @param busId
	 *            <code>String</code> representing the business id for which
	 *            children or immediate parents are sought.
	 * @param isParent
	 *            <code>boolean</code> true if children for parent are required
	 *            false for immediate parents
	 * @param relsAndEnds
	 *            <code>Hashtable</code> of relationships with key - approved
	 *            relationship names, and values - end of the connection.
	 * @param attrNameVal <code>Hashtable</code> containing one or more rel attrNames & their values for query
	 * @return <code>Hashtable</code> of connected object ids and their
	 *         relationship id vectors
	 * @exception <code>MCADException</code> if immd children or parents cant
	 *                be found
	 */
	public Hashtable getFirstLevelChildAndRelIds(
			Context context,
			String busId, 
			boolean isParent, 
			Hashtable relsAndEnds, 
			Hashtable attrNameVal)
			throws Exception {
		Hashtable retTable = new Hashtable();
		// The query is called with match true and no relationship attribute selects, so each row
		// carries only the fields read below.
		String queryResult = getFilteredFirstLevelChildAndRelIds(context, busId,
				isParent, relsAndEnds, attrNameVal, true, null);
		// An empty query result, as when relsAndEnds is empty, gives an empty table.
		StringTokenizer strTok = 
			new StringTokenizer(queryResult, "\n");
		while (strTok.hasMoreTokens()) {
			String row = strTok.nextToken();
			// Each row is split on '|'. The first three fields are skipped, the fourth is taken as
			// the connected object id and the fifth as the relationship id. StringTokenizer merges
			// adjacent delimiters, so an empty field shifts the later columns. A row with fewer
			// than five fields throws NoSuchElementException.
			StringTokenizer rowElements = new StringTokenizer(row, "|");
			rowElements.nextToken();
			rowElements.nextToken();
			rowElements.nextToken();
			String connectedObjId = rowElements.nextToken();
			String relId = rowElements.nextToken();

			Vector relIdsVector = new Vector();
			// Several relationships to the same object collect in one Vector under that object id,
			// in row order.
			if (retTable.containsKey(connectedObjId)) {
				relIdsVector = (Vector) retTable.get(connectedObjId);
				// Add the new relid to the vector of relids
				relIdsVector.addElement(relId);
				// Put the vector as value for the obj id key in the hashtable
				// (will replace existing vector).
				retTable.put(connectedObjId, relIdsVector);
			} else {
				// add the element as a vector
				relIdsVector.addElement(relId);
				retTable.put(connectedObjId, relIdsVector);
			}
		}
		return retTable;
	}
	
	/**
	 * @param context
	 * @param famObj
	 * @return cad ids mapped to instance names
	 */
	protected Hashtable generateCadIdInstNameMap(Context context,
			BusinessObject famObj) throws Exception {
		Hashtable instDetails;
		Hashtable cadIdInstNameMap = null;
		instDetails = getInstanceInfo(context, famObj);
		// Returns null, not an empty table, when the family object has no stored instance info.
		if (instDetails != null && instDetails.size() > 0) {
			cadIdInstNameMap = new Hashtable(instDetails.size());
			for (Iterator itr = instDetails.keySet().iterator();
				itr.hasNext();) {
				String instName = (String) itr.next();
				ParseNode instNode = (ParseNode)instDetails.get(instName); 
				String cadId = instNode.getAttribute("cadid");
				// Instance names that share a cadid collapse to one entry, keeping the last one
				// iterated.
				cadIdInstNameMap.put(cadId, instName);
			}
		}
		return cadIdInstNameMap;
	}

}
