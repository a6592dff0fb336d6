/*
 * Serialises the global configuration into an XML tree whose root is named "gsettings", with one
 * attribute node per setting. Each node uses an inherited to-string converter and node builder.
 * getExtendedXmlNode then adds further nodes, and one node of custom attributes is added last when
 * any exist. The two setters maintain the CAD-to-Mx relationship attribute mapping: one appends a
 * line to the raw string, and the other parses a mapping string into _CADMxRelAttributesMap.
 */
package com.calnera.MCADIntegration.utils;

import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.Hashtable;

/*
 * Program = ENOIEFGlobalConfigObject.java This class extends the Base class's
 * getXmlNode() method to return appropriate configuration attributes.
 */

public class ENOIEFGlobalConfigObject extends MCADGlobalConfigObject {
	
	public IEFXmlNodeImpl getXmlNode() {
		IEFXmlNodeImpl rootNode = new 	IEFXmlNodeImpl(1);
		rootNode.setName("gsettings");
		// append attribute information to XML
        rootNode.addNode(createAttributeNode(getAttrActualName("attribute_MCADInteg-BusTypeMapping"),   MCADMxBusTypeMapperToString(), true));
        rootNode.addNode(createAttributeNode(getAttrActualName("attribute_MCADInteg-RelMapping"),        MCADTypeRelMapToString(), true));
        rootNode.addNode(createAttributeNode(getAttrActualName("attribute_MCADInteg-TypePolicyMapping"),MxTypePolicyMapToString(), true));
        rootNode.addNode(createAttributeNode(getAttrActualName("attribute_MCADInteg-TypeFormatMapping"),MCADTypeFormatMapToString(), true));
        rootNode.addNode(createAttributeNode(getAttrActualName("attribute_MCADInteg-CADToMxAttribMapping"),CADMxAttributesMapToString(), true));
        rootNode.addNode(createAttributeNode(getAttrActualName("attribute_MCADInteg-MxToCADAttribMapping"),MxCADAttributesMapToString(), true));
        rootNode.addNode(createAttributeNode(getAttrActualName("attribute_MCADInteg-CADToMxRelAttribMapping"),CADMxRelAttributesMapToString(), true));
        rootNode.addNode(createAttributeNode(getAttrActualName("attribute_MCADInteg-MxToCADRelAttribMapping"),MxCADRelAttributesMapToString(), true));
		rootNode.addNode(createAttributeNode(getAttrActualName("attribute_MCADInteg-NonSupportedCharacters"),_sNonSupportedCharacters, false));
		rootNode.addNode(createAttributeNode(getAttrActualName("attribute_MCADInteg-RelationShipClassMapping"),relationshipClassMapToString(), true));
		rootNode.addNode(createAttributeNode(getAttrActualName("attribute_MCADInteg-TypeClassMapping"),TypeClassMapToString(), true));

		rootNode.addNode(createAttributeNode(getAttrActualName("attribute_MCADInteg-TypeDerivedOutputMapping"),MxCADTypeDependentDocMapToString(), true));
		rootNode.addNode(createAttributeNode(getAttrActualName("attribute_MCADInteg-EnableHashcodeComputation"), EnableHashcodeComputationToString(), false));

		rootNode.addNode(createAttributeNode(getAttrActualName("attribute_IEF-AdminTables"), AdminTablesToString(), true));
		rootNode.addNode(createAttributeNode(getAttrActualName("attribute_IEF-Webforms"), WebformToString(), true));
		rootNode.addNode(createAttributeNode(getAttrActualName("attribute_IEF-CheckUUIDConflict"), String.valueOf(getCheckUUIDConflict()), false));
		rootNode.addNode(createAttributeNode(getAttrActualName("attribute_IEF-CheckObsoleteAcrossRevisions"), checkObsoleteAcrossRevisionsToString(), false));
		rootNode.addNode(createAttributeNode(getAttrActualName("attribute_IEF-UnsupportedCharacterMapping"),HashtableToStringForSingleValue((Hashtable)getEntityTypeUnsupportedCharacterMapping()), true));
		// Unlike the other nodes, this one is built by createPrefAttributeNode from the unresolved
		// name.
		rootNode.addNode(createPrefAttributeNode("attribute_IEF-Pref-MCADInteg-SelectedDerivedOutputs"));
		rootNode.addNode(createAttributeNode(getAttrActualName("attribute_MCADInteg-CADToLRDMapping"), MxCADToLRDToString(), true));
		
        // Standard nodes come first, then the extension nodes, and the custom node last, so
        // anything added by getExtendedXmlNode sits between them.
        getExtendedXmlNode(rootNode);
        // The custom attributes become a single extra child node, which is added only when the
        // table has entries.
        if(customAttributesTable.size()>0)
        {
        rootNode.addNode(createCustomAttributeNodes());
        }
        return rootNode;
	}
	
	/**
	 * This method is added to store additional mapping details in same object.
	 */
	public void setCADMxRelAttribString(String value) {
		// Lines are joined with "\n", the line separator that setCADMxRelAttribMap parses with.
		// Only the raw string changes here; _CADMxRelAttributesMap is not touched.
		cadMxRelAttribMapping = cadMxRelAttribMapping + '\n' +value;
	}
	
	@Override
	public boolean  setCADMxRelAttribMap(String sMappingInformation){
		boolean bReturnStatus = true;
		createAttribMapFromString(sMappingInformation,
				_CADMxRelAttributesMap,"\n", "|",
				",");
		return bReturnStatus;
	}

}
