/*
 * Lazily builds and caches two visitor lists: composition visitors (family first, then embedded
 * component) and parent visitors (structure type only). Both getters are synchronized, so each
 * list is built once and every later caller gets that same list instance.
 */
package com.calnera.MCADIntegration.client.composition.identify;

import com.calnera.MCADIntegration.client.composition.itf.ENOIECIdentificationItf;

import java.util.ArrayList;
import java.util.List;

public class ENOIECIdentificationFactory
{
	/**
	 * Null until the first getCompositionClassList call, after which the returned list is shared,
	 * and a caller that modifies it changes it for all callers.
	 */
	static List<ENOIECIdentificationItf> lCompositionVisitors = null;
	static List<ENOIECIdentificationItf> lParentIdentificationVisitors = null;
	
	public static synchronized List<ENOIECIdentificationItf> getCompositionClassList()
	{
		if(lCompositionVisitors==null) 
		{
			lCompositionVisitors = new ArrayList<ENOIECIdentificationItf>();

			//Add visitor classes
			ENOIECCompositionFamilyType compositionFamilyType = new ENOIECCompositionFamilyType();
			ENOIECCompositionEmbeddedComponentCType compositionEmbeddedComponentCType = new ENOIECCompositionEmbeddedComponentCType();

			lCompositionVisitors.add(compositionFamilyType);
			lCompositionVisitors.add(compositionEmbeddedComponentCType);
		}
	
		return lCompositionVisitors;
	}

	public static synchronized List<ENOIECIdentificationItf> getParentClassList()
	{
	if(lParentIdentificationVisitors==null) 
	{
	lParentIdentificationVisitors = new ArrayList<ENOIECIdentificationItf>();

	ENIOIECStructureType structureType = new ENIOIECStructureType();
	
	lParentIdentificationVisitors.add(structureType);
	}
	
	return lParentIdentificationVisitors;
	}

	
}
