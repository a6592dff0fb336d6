/*
 * String keys naming shared classification categories for types and relationships, in
 * CAD-model-like, CAD-document-like and XCAD-like groups, plus one 3DEXPERIENCE type. The
 * constants hold only key text. Code that matches on them compares the values, whose spelling does
 * not always follow the field names.
 */
package com.calnera.MCADIntegration.utils;

/** 
 * class defines the Shared Classification related constants
 *
 */
public class ENOIEFSharedClassificationConstants
{
	//Types
	//cad model like
	public static final String	TYPE_CADMODEL_LIKE					= "TYPE_CAD_MODEL_LIKE";
	public static final String	TYPE_ASSEMBLY_LIKE					= "TYPE_ASSEMBLY_LIKE";
	public static final String	TYPE_COMPONENT_LIKE					= "TYPE_COMPONENT_LIKE";
	/**
	 * The field name spells EMBEDED with one D, while the stored value spells EMBEDDED.
	 */
	public static final String	TYPE_EMBEDEDCOMPONENT_LIKE			= "TYPE_EMBEDDED_COMPONENT_LIKE";
	public static final String	TYPE_REPRESENTATION_LIKE			= "TYPE_REPRESENTATION_LIKE";
	
	//CADDocuments
	public static final String	TYPE_CADDOCUMENT_LIKE				= "TYPE_CAD_DOCUMENT_LIKE";
	public static final String	TYPE_DRAWING_LIKE					= "TYPE_DRAWING_LIKE";
	public static final String	TYPE_SECONDARYOUTPUT_LIKE			= "TYPE_SECONDARY_OUTPUT_LIKE";
	public static final String	TYPE_DODOCUMENT_LIKE				= "TYPE_DO_DOCUMENT_LIKE";
	public static final String	TYPE_DERIVEDOUTPUT_LIKE				= "TYPE_DERIVED_OUTPUT_LIKE";
	public static final String	TYPE_VISUALIZATION_LIKE				= "TYPE_VISUALIZATION_LIKE";
	public static final String	TYPE_BREP_LIKE						= "TYPE_BREP_LIKE";
	
	//XCAD like 
	public static final String	TYPE_FAMILY_LIKE					= "TYPE_FAMILY_LIKE";
	public static final String	TYPE_VIRTUAL_PART_LIKE				= "TYPE_VIRTUAL_PART_LIKE";
	/**
	 * Unlike the other type keys, this value has no "_LIKE" suffix.
	 */
	public static final String	TYPE_OBJECTWITHOUTFILE_LIKE			= "TYPE_OBJECT_WITHOUT_FILE";
	public static final String	TYPE_FAMILYITEM_LIKE				= "TYPE_FAMILY_ITEM_LIKE";
	
	/**
	 * Sits outside the three groups and has no relationship counterpart here.
	 */
	public static final String  TYPE_3DEXPERIENCE_LIKE			= "TYPE_3DEXPERIENCE_LIKE";
	
	//Relationships
	//cad model like
	public static final String	REL_CADMODEL_LIKE					= "REL_CADMODEL_LIKE";
	public static final String	REL_INSTANCE_LIKE					= "REL_INSTANCE_LIKE";
	public static final String	REL_REPRESENTATION_LIKE				= "REL_REPRESENTATION_LIKE";
	
	//CADDocuments
	public static final String	REL_CADDOCUMENT_LIKE				= "REL_CAD_DOCUMENT_LIKE";
	public static final String	REL_PRIMARYDEPENDENCY_LIKE			= "REL_PRIMARY_DEPENDENCY_LIKE";
	public static final String	REL_EXTERNALREFERENCE_LIKE			= "REL_EXTERNAL_REFERENCE_LIKE";
	public static final String	REL_SECONDARYOUTPUT_LIKE			= "REL_SECONDARY_OUTPUT_LIKE";
	public static final String	REL_DODOCUMENT_LIKE					= "REL_DO_DOCUMENT_LIKE";
	public static final String	REL_DERIVEDOUTPUT_LIKE				= "REL_DERIVED_OUTPUT_LIKE";
	public static final String	REL_VISUALIZATION_LIKE				= "REL_VISUALIZATION_LIKE";
	public static final String	REL_BREP_LIKE						= "REL_BREP_LIKE";
	
	//XCad
	public static final String	REL_XCADCOMPOSITION_LIKE			= "REL_XCAD_COMPOSITION_LIKE";
	/**
	 * Pairs with TYPE_FAMILYITEM_LIKE; both values spell the name as FAMILY_ITEM.
	 */
	public static final String	REL_FAMILYITEM_LIKE					= "REL_FAMILY_ITEM_LIKE";
	

}
