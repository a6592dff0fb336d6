package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;
import com.calnera.apps.domain.util.PersonUtil;
import java.text.ParseException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Helper that maps CAD attribute data from packet nodes onto Matrix attributes, builds business
 * objects from packet nodes, and builds the packed values kept in working set tables.
 */
public class MCADServerGeneralUtil 
{

	private MCADServerLogger  _logger           = null;
	private MCADMxUtil _util = null;
	private MCADGlobalConfigObject _GlobalConf = null;
	private MCADIntegrationSessionData _integSessionData = null;
	MCADServerResourceBundle serverResourceBundle = null;
	private boolean isDebugOn = false;


	/**
	 * Used to set all the MX attributes which corresponds to CAD type specific attributes for a given type
	 * @param context - MCAD Server context
	 * @param busObj - BusinessObject created object
	 * @param aSend - CAD Data node
	 * @return
	 * 	True
	 * @throws MCADException - Thrown when any error occurs
	 */
	public boolean setMCADSpecificAttributes(Context context,BusinessObject busObj, IEFXmlNode aSend) throws MCADException
	{
		// Always stays true. Failures surface only through createException.
		boolean status 		= true;
		String  sTitle = MCADMxUtil.getActualNameForAEFData(context, "attribute_Title");
		String  sInterface                  = aSend.getAttribute("type");
		
		String  sMxType =  busObj.getTypeName();
		
		Hashtable   hashTable               = new Hashtable();
		Hashtable    mandatoryAttributesList = new Hashtable();
		Hashtable    mandatoryAttributesType = new Hashtable();
		Hashtable    alreadySetAttrList     = new Hashtable();

		//Get the list of mandatory attributes from the CAD data.
		getMandatoryAttributesFromPacket(aSend, mandatoryAttributesList,mandatoryAttributesType);

		//Get Attribute list below the node
		try
		{
			getAttributeListFromNode ( aSend, hashTable);
		} 		
		catch (Exception e) 
		{
			log("[setMCADSpecificAttributes]Exception:" + e.toString(), 2);
			MCADServerException.createException(_integSessionData.getStringResource("mcadIntegration.Server.Message.InternalError"), e);
		}
		
		if(hashTable.size() > 0)
		{
			//Setting mx attributes
			String sCADAttribute   = "";
			String sMCADAttribute = "";
			String sMxAttribute    = "";
			int        iMandatoryFlag   = 0;

			Enumeration enumList	= hashTable.keys();
			while(enumList.hasMoreElements())
			{
				sCADAttribute = (String)enumList.nextElement();
				sMCADAttribute = (String)hashTable.get(sCADAttribute);
				iMandatoryFlag = 0;

				// Check to see if the cad attr is mandatory
				if ( mandatoryAttributesList.containsKey(sCADAttribute) )
				{
					// Yes - it is mandatory
					iMandatoryFlag = 1;
				}

				// Check to see if the attribute name is in the global config
				Vector vTemp = _GlobalConf.getMxAttribute( sInterface,sCADAttribute,sMxType);


				// Title is dropped from the mapped list, so this method never sets it from CAD
				// data.
				if(vTemp.contains(sTitle)) {
					vTemp.remove(sTitle);
				}


				for(int i=0;i<vTemp.size();i++)
				{
					sMxAttribute = (String)vTemp.elementAt(i);
					// Only names that neither start nor end with $$ are checked for existence on
					// the type.
					if (!sMxAttribute.startsWith("$$") && !sMxAttribute.endsWith("$$")) {
						boolean bAttrExists  =  doesAttributeExistsOnType(context,busObj.getTypeName(), sMxAttribute);
						if(!bAttrExists){
							Hashtable errorParams = new Hashtable(2);
							errorParams.put("TYPE", busObj.getTypeName());
							errorParams.put("ATTRNAME",sMxAttribute);
							if(this.isDebugOn)
							{
								log("[setMCADSpecificAttributes]Exception:"+"Matrix attribute " + sMxAttribute + " is NOT defined on the Business Object" ,6);
							}
							MCADServerException.createException(serverResourceBundle.getString("mcadIntegration.Server.Message.AttributeDoesNotExistsOnType",errorParams), null);
						}
					}
					if ( sMxAttribute.length() <= 0 && this.isDebugOn )
					{
						log("CAD attribute " +  sCADAttribute + " is NOT defined in global config object", 2);
					}
					else
					{
						try
						{
							// Check to see if the attribute has already set
							if ( ! alreadySetAttrList.containsKey(sMxAttribute) ||
									 iMandatoryFlag != 0 )
							{
								// Attribute has not been set or it is mandatory set it
								alreadySetAttrList.put(sMxAttribute, sMCADAttribute);
								Hashtable interfaceAttrTable = _GlobalConf.getMxCADAttributesMap();
								String key="";
								Enumeration interfaceAttrTableKeys = interfaceAttrTable.keys();

								String attrModifiedCadAttrs = MCADMxUtil.getActualNameForAEFData(context, "attribute_ModifiedCADAttributes");
								String modifiedCadAttrs = busObj.getAttributeValues(context,attrModifiedCadAttrs).getValue();

								// isPresent is worked out once, from the list as read before the
								// loop. Names appended inside the loop do not change it.
								boolean isPresent = isAttributeAlreadyPresent(sMxAttribute,modifiedCadAttrs);


								while(interfaceAttrTableKeys.hasMoreElements())
								{
									key					=	(String)interfaceAttrTableKeys.nextElement();
									// Keys of the attribute map have the form
									// "cadType,cadAttribute|...". The CAD type is the text before
									// the first comma, and the attribute is the text between that
									// comma and the first '|'. For example "Part,$$Mass$$|x" gives
									// cadType2 "Part" and cadAttribute "$$Mass$$", which becomes
									// "Mass" below. Every key must hold a comma before a '|',
									// otherwise substring throws.
									String cadAttribute	=	key.substring(key.indexOf(",")+1,key.indexOf("|"));
									String cadType2		=	key.substring(0,key.indexOf(","));
									if(cadAttribute.startsWith("$$") && cadAttribute.endsWith("$$")){
										cadAttribute = cadAttribute.substring(2,cadAttribute.length()-2);
									}
									String sMxAttrToProcess = "";
									if(sMxAttribute.startsWith("$$") && sMxAttribute.endsWith("$$")){
										sMxAttrToProcess = sMxAttribute.substring(2,sMxAttribute.length()-2);
									}else {
										sMxAttrToProcess = sMxAttribute;
									}
									if(sMxAttrToProcess.equals(cadAttribute)
											&& (sMxType).equals(cadType2))  {

										String matrixAttributeValue="";
										// Description is a basic property of the object, not an
										// attribute, so it is read with getDescription.
										if(cadAttribute.equalsIgnoreCase("Description")){
											matrixAttributeValue=busObj.getDescription(context);
										}else{
										matrixAttributeValue = busObj.getAttributeValues(context,cadAttribute).getValue();
										}
										// ModifiedCADAttributes collects '|' separated names,
										// without $$, whose stored value differs from the incoming
										// one. The first entry has no leading '|'. For example ""
										// with Mass gives "Mass", and "Mass" with Volume gives
										// "Mass|Volume". An equal value adds nothing.
										if(modifiedCadAttrs.equals("") && !matrixAttributeValue.equals(sMCADAttribute)){
											modifiedCadAttrs = sMxAttrToProcess;
										}else if(!isPresent && !matrixAttributeValue.equals(sMCADAttribute)){
											modifiedCadAttrs =  modifiedCadAttrs+"|"+sMxAttrToProcess;
										}

									}
								}

								// The loop above compares against the value still stored on the
								// object. It must therefore run before the new value is written
								// below.
								_util.setAttributeValue(context,busObj,attrModifiedCadAttrs,modifiedCadAttrs);

								_util.setAttributeValue(context, busObj,
										sMxAttribute, sMCADAttribute);
							}
						}
						catch(Exception e)
						{
							log("[setMCADSpecificAttributes]Exception:" + e.getMessage(), 6);
							StringBuffer strBuf = new StringBuffer("\nFailed in setting attribute ");
							strBuf.append(sMxAttribute);
							strBuf.append(" on Business object ");
							strBuf.append(busObj.getTypeName());
							strBuf.append(" ");
							strBuf.append(busObj.getName());
							strBuf.append(" ");
							strBuf.append(busObj.getRevision());
							strBuf.append(" \nThis attribute may not be set for type " + busObj.getTypeName());
							log("[setMCADSpecificAttributes]:"+strBuf.toString() , 6);
							MCADServerException.createException(e.getMessage(), e);
						}
					}
				}
			}
		}
		else
		{
			if(this.isDebugOn)
			{
				log("[setMCADSpecificAttributes]:No attributes are listed below this cad node : " + busObj.getName() , 2);
			}	
		}
		return status;
	}

	/**
	 * Checks whether the attribute (without surrounding $$) is listed in the "|" separated modified attributes.
	 * @param attrName
	 * @param modifiedCadAttrs
	 * @return
	 */
	private boolean isAttributeAlreadyPresent(String attrName,String modifiedCadAttrs){

		// StringTokenizer skips empty tokens, so "" or "a||b" add no empty name to the set.
		StringTokenizer mdfCadAttrsTokens = new StringTokenizer(modifiedCadAttrs,"|");

		Hashtable mdfCadAttrs = new Hashtable();
		
		while (mdfCadAttrsTokens.hasMoreElements()) {
			String tmpKey = mdfCadAttrsTokens.nextToken();
			mdfCadAttrs.put(tmpKey,tmpKey);
		}
		
		// Stored names carry no $$, so the wrapper is stripped before the lookup.
		if (attrName.startsWith("$$") && attrName.endsWith("$$")) {
			attrName = attrName.substring(2,attrName.length()-2);
		}
		
		return mdfCadAttrs.containsKey(attrName);
	}

	/**
	 * used to get the attribute related to RACE interface
	 * @param context - Used for Matrix connection
	 * @param aNode - CAD data node
	 * @param hashAttr - Hashtable containing RACE attributes
	 * @param hashMandatoryAttr -Hashtable containing mandatory attributes
	 * @param hashMandatoryAttrType - Hashtable containing mandatory attributes type
	 * @return
	 * 	True - if attributes are set successfully
	 * @throws MCADException - Thrown when errors occur while retrieving attr
	 * @throws ParseException 
	 * @throws MatrixException 
	 */
	public boolean getMCADSpecificAttributes(Context context,
			IEFXmlNode  aNode,
			Hashtable   hashAttr, 
			Hashtable   hashMandatoryAttr,
			Hashtable   hashMandatoryAttrType)  throws MCADException, ParseException, MatrixException
	{
		// Always stays true. Failures surface only through createException.
		boolean status 		= true;
	
		String  _interface = aNode.getAttribute("type");
		String	_name = aNode.getAttribute("name");
		// Get Matrix type from from AMS packet
		String sMxType  = aNode.getAttribute("mxtype");
		String changedMxType     = aNode.getAttribute("changedmajormxtype");
		// If mxtype attribute is not been found check mx_type as well(replicate packet)
		if(sMxType == null)
		{
			sMxType = aNode.getAttribute("mx_type");
		}
		// If from AMS packets are not containing mxtype attribute use design Attribute
		if ( sMxType.trim().length() == 0 )
		{
			String sDesign  = aNode.getAttribute("design");
			sMxType = _GlobalConf.getCorrespondingType(sDesign);
		}
		// Change type replace the old type with closed type
		if(changedMxType!=null && (!changedMxType.equals("")))
		{
			sMxType = changedMxType;
		}
		//Add other hashtable which will contain cad attributes
		Hashtable  hashCadAttrTable = new Hashtable();
		
		//Get Attribute list below the node
		try
		{
			getAttributeListFromNode ( aNode, hashCadAttrTable);
		} 		
		catch (Exception e) 
		{
			log("[getMCADSpecificAttributes]Exception:" + e.toString(), 2);
			MCADServerException.createException(_integSessionData.getStringResource("mcadIntegration.Server.Message.InternalError"), e);
		}

		if(hashCadAttrTable.size() > 0)
		{
			//Setting mx attributes
			String sCADAttribute   = "";
			Object oMCADAttributeValue;
			String sMCADAttribute = "";
			String sMxAttribute    = "";
			int        iMandatoryFlag   = 0;
			StringList sMCADAttributeValues = new StringList();

			Enumeration enumList	= hashCadAttrTable.keys();
			while(enumList.hasMoreElements())
			{
				sCADAttribute = (String)enumList.nextElement();
				sMCADAttributeValues = new StringList();
				sMCADAttribute = "";
				oMCADAttributeValue = hashCadAttrTable.get(sCADAttribute);
				// A CAD value is a StringList when the node carried more than one value, and a
				// String otherwise.
				if (oMCADAttributeValue instanceof StringList) {
					sMCADAttributeValues = (StringList)oMCADAttributeValue;
				}else{
					sMCADAttribute = (String)oMCADAttributeValue;	
				}
				
				iMandatoryFlag = 0;
				// Check to see if the cad attr is mandatory
				if ( hashMandatoryAttr.containsKey(sCADAttribute) )
				{
					// Yes - it is mandatory
					iMandatoryFlag = 1;

					Object oMandatoryAttributeValue = null;
					String sMandatoryType = "";
					if ( hashMandatoryAttrType.containsKey(sCADAttribute) )
					{
						// Get mandatory type
						oMandatoryAttributeValue  = hashMandatoryAttr.get(sCADAttribute);
						sMandatoryType = (String)hashMandatoryAttrType.get(sCADAttribute);

						if (sMandatoryType.equals("MandatoryValue")) {
							if ( !(oMandatoryAttributeValue instanceof StringList)) {
								String sMandatoryValue = (String)oMandatoryAttributeValue;	
							}
						}else if (sMandatoryType.equals("DefaultValue")) {
							if ( sMCADAttribute.equals("") && sMCADAttributeValues.size() == 0 && !(oMandatoryAttributeValue instanceof StringList) ) {
								String sMandatoryValue = (String)oMandatoryAttributeValue;	
							}
						}
					}
					else
					{
						// A mandatory attribute has no type entry when the packet gave it no
						// value. In that case the node itself must supply a value, or
						// ValueNotGivenForMandatoryAttribute is raised.
						if(sMCADAttribute.equals("") && sMCADAttributeValues.size() == 0)
						{
							Hashtable errorParams = new Hashtable(2);
							errorParams.put("OBJECTNAME",_name);
							errorParams.put("ATTRNAME",sCADAttribute);
							MCADServerException.createException(_integSessionData.getStringResource("mcadIntegration.Server.Message.ValueNotGivenForMandatoryAttribute",errorParams), null);
						}
					}
				}
				
				// RACE attributes are stored under their CAD name, with no Matrix mapping. Each
				// value still goes through the date/time conversion.
				boolean sAttrExists = doesRACEAttrExistOnInterface(context,sMxType,sCADAttribute);
				
				if (sAttrExists) { // check if it is RACE attr
					if (oMCADAttributeValue instanceof StringList) {
						StringList tmpStringList = new StringList();
						Iterator tmpIt = ((StringList)oMCADAttributeValue).iterator();
						while (tmpIt.hasNext()) {
							tmpStringList.addElement(getAttributeValueForDateTime(context,sCADAttribute, (String)tmpIt.next(), null, true));
						}
						hashAttr.put(sCADAttribute,tmpStringList);
					}else{
						hashAttr.put(sCADAttribute, getAttributeValueForDateTime(context,sCADAttribute,sMCADAttribute, null, true));
					}
				}else{
					Vector vTemp = _GlobalConf.getMxAttribute(_interface,sCADAttribute,sMxType);
					for(int i=0;i<vTemp.size();i++)
					{
						sMxAttribute = (String) vTemp.elementAt(i);
						// Removing the earlier Title entry makes the containsKey check below pass,
						// so this mapping always replaces Title.
						if(sMxAttribute.equalsIgnoreCase("Title")){
							hashAttr.remove("Title");
						}
						if (sMxAttribute != null && sMxAttribute.length() > 0)
						{
							// Check to see if the attribute has already set
							if ( !hashAttr.containsKey(sMxAttribute) ||	iMandatoryFlag != 0) {
								String mxAttributeType = getAttributeType(context, sMxAttribute, context.getLocale().getLanguage());
								char dcmlSymbol = PersonUtil.getDecimalSymbol(context);
								if (oMCADAttributeValue instanceof StringList) {
									StringList tmpStringList = new StringList();
									Iterator tmpIt = ((StringList)oMCADAttributeValue).iterator();
									while (tmpIt.hasNext()) {
										String attrValue = (String)tmpIt.next();
										// convert decimal symbol based on user's locale settings
										if(mxAttributeType.equalsIgnoreCase("real") && attrValue.indexOf(dcmlSymbol) ==-1){
											if(attrValue.indexOf(",") !=-1){
												attrValue = attrValue.replace(',',dcmlSymbol);
											}else if(attrValue.indexOf(".") !=-1){
												attrValue = attrValue.replace('.',dcmlSymbol);
											}
										}

										tmpStringList.addElement(getAttributeValueForDateTime(context,sMxAttribute, attrValue, null, true));
									}
									hashAttr.put(sMxAttribute,tmpStringList);
								}else{
									String attrValue = sMCADAttribute;
									// convert decimal symbol based on user's locale settings
									if(mxAttributeType.equalsIgnoreCase("real") && attrValue.indexOf(dcmlSymbol) ==-1){
										if(attrValue.indexOf(",") !=-1){
											attrValue = attrValue.replace(',',dcmlSymbol);
										}else if(attrValue.indexOf(".") !=-1){
											attrValue = attrValue.replace('.',dcmlSymbol);
										}
									}

									hashAttr.put(sMxAttribute, getAttributeValueForDateTime(context,sMxAttribute,attrValue,null,true));
								}
							}
						}
						else
						{
							if(this.isDebugOn)
							{
								log("CAD attribute " +  sCADAttribute + " is NOT defined in global config object for cadType=" + _interface + " and matrixType=" + sMxType, 2);
							}
							// A mandatory CAD attribute with an empty mapped Matrix name raises
							// NoMappingFoundForMandatoryAttr. A non-mandatory one is only logged.
							if(iMandatoryFlag != 0)
							{
								Hashtable errorParams = new Hashtable(3);
								errorParams.put("CADTYPE", _interface);
								errorParams.put("MXTYPE", sMxType);
								errorParams.put("ATTRNAME",sCADAttribute);
								MCADServerException.createException(_integSessionData.getStringResource("mcadIntegration.Server.Message.NoMappingFoundForMandatoryAttr",errorParams), null);
							}
						}
					}
				}
			}
		}
		else
		{
			if(this.isDebugOn)
			{
				// Both setMCADSpecificAttributes and getMCADSpecificAttributes use this log
				// prefix.
				log("[setMCADSpecificAttributes]:No attributes are listed below this cad node : " +_name , 2);
			}	
		}
		return status;
	}
	
	/**
	 * Get the list of mandatory attributes from the CAD data.
	 * @param aNode - CAD node
	 * @param hashMandatoryAttr - Hashtable containing mandatory attributes
	 * @param hashMandatoryAttrType - Hashtable containing mandatory attributes type
	 * @throws MCADException - Thrown when any error occurs
	 */
	public void getMandatoryAttributesFromPacket(IEFXmlNode aNode, Hashtable hashMandatoryAttr, Hashtable hashMandatoryAttrType) throws MCADException
	{
		// Get the list of mandatory attributes from the CAD data.
		IEFXmlNode mandAttrListNode = MCADXMLUtils.getChildNodeWithName(aNode, "MandatoryAttributelist");
		// Each MandatoryAttributelist entry needs a name child with a first child. Its content is
		// the key. Values come from MandatoryValue, or when that is absent from DefaultValue.
		IEFXmlNode childNode  = null;
		if (mandAttrListNode != null)
		{
			Enumeration enumList	= mandAttrListNode.elements();
			while(enumList.hasMoreElements())
			{
				int listCount = 0;
				String attrValue = "";
				String sKey = "";
				String mandatoryAttrType = "";
				StringList mandatoryAttrValue = new StringList();

				IEFXmlNode mandatoryNode = (IEFXmlNode) enumList.nextElement();

				IEFXmlNode attrNode = MCADXMLUtils.getChildNodeWithName(mandatoryNode,"name");


				if (attrNode == null) {
					// Internal error - should not happen
					// but just in case
					// Throw an exception that will be logged
					MCADServerException.createException(_integSessionData.getStringResource("mcadIntegration.Server.Message.InternalError"),null);
				}

				IEFXmlNode childInfoNode = getFirstChildNode(attrNode);

				if (childInfoNode == null) {
					// Internal error - should not happen
					// but just in case
					// Throw an exception that will be logged
					MCADServerException.createException(_integSessionData.getStringResource("mcadIntegration.Server.Message.InternalError"),null);
				}

				sKey = childInfoNode.getContent();

				IEFXmlNode defaultAttrNode = MCADXMLUtils.getChildNodeWithName(mandatoryNode,"MandatoryValue");

				if (defaultAttrNode != null)	{
					Enumeration attAttrNode = defaultAttrNode.getChildrenByName("value");
					if (attAttrNode == null) {
						// Internal error - should not happen
						// but just in case
						// Throw an exception that will be logged
						MCADServerException.createException(_integSessionData.getStringResource("mcadIntegration.Server.Message.InternalError"),null);
					}
					while(attAttrNode.hasMoreElements()) {
						IEFXmlNodeImpl attrNode1 = (IEFXmlNodeImpl)attAttrNode.nextElement();
						//Get the first child to get the attribute list
						IEFXmlNodeImpl childNode1 = (IEFXmlNodeImpl)attrNode1.getFirstChild();
						mandatoryAttrValue.addElement(childNode1.getContent());
						attrValue = childNode1.getContent();
						listCount ++;
					}
					mandatoryAttrType = "MandatoryValue";
				}else{
					IEFXmlNode attAttrNode = MCADXMLUtils.getChildNodeWithName(mandatoryNode,"DefaultValue");
					if ( attAttrNode != null ) {
						Enumeration attAttrNodes = attAttrNode.getChildrenByName("value");
						if (attAttrNodes == null) {
							// Internal error - should not happen
							// but just in case
							// Throw an exception that will be logged
							MCADServerException.createException(_integSessionData.getStringResource("mcadIntegration.Server.Message.InternalError"),null);
						}
						while(attAttrNodes.hasMoreElements()) {
							IEFXmlNodeImpl attrNode1 = (IEFXmlNodeImpl)attAttrNodes.nextElement();
							//Get the first child to get the attribute list
							IEFXmlNodeImpl childNode1 = (IEFXmlNodeImpl)attrNode1.getFirstChild();
							mandatoryAttrValue.addElement(childNode1.getContent());
							attrValue = childNode1.getContent();
							listCount ++;
						}
						mandatoryAttrType = "DefaultValue";
					}
				}
				// Add the value to the hashtable
				// First check to see if more than 1 value
				// was passed in a hashtable or string
				if (listCount > 1) {
					hashMandatoryAttr.put(sKey, (Object)mandatoryAttrValue);
					if (mandatoryAttrValue.size()!=0) {
						hashMandatoryAttrType.put(sKey, mandatoryAttrType);
					}
				}else{
					hashMandatoryAttr.put(sKey,(Object) attrValue);
					if (!attrValue.equals("")) {
						hashMandatoryAttrType.put(sKey, mandatoryAttrType);
					}
				}
			}
		}
		return;
	}

	/**
	 * This method is used to fill the table with the attribute list from the node which is sent
	 * @param aNode - Node
	 * @param attrTable - Hashtable
	 * @return boolean
	 * 	True - if attribute list is retrieved successfully
	 * 	 @throws MCADException - Thrown when errors occur while retrieving attr
	 */
	public boolean getAttributeListFromNode(IEFXmlNode aNode, Hashtable attrTable) throws  MCADException
	{
		// Errors while reading are logged and rethrown as an internal error.
		boolean status = true;
		Vector  vTemp  = null;
		try
		{
			// Get all the node list of the given string name
			vTemp = getChildObjectNodeList(aNode,"attribute");
			// "attribute" children are preferred. "mxattribute" children are read only when there
			// are none.
			if (vTemp.isEmpty()){
				vTemp = getChildObjectNodeList(aNode,"mxattribute");
			}
			if ( vTemp != null && vTemp.size() > 0)
			{
				IEFXmlNode aChild = null;
				Enumeration enumList	= vTemp.elements();
				while(enumList.hasMoreElements())	{
					aChild = (IEFXmlNode) enumList.nextElement();
					// Add the attribute info to the table
					updateAttributeInformationFromNode(aChild, attrTable);
				}
			}
		}
		catch(MCADException mex)
		{
			log("[MCADServerGeneralUtil.getAttributeListFromNode] : " + mex.getMessage() , 6);
			MCADServerException.createException(_integSessionData.getStringResource("mcadIntegration.Server.Message.InternalError"), mex);
		}
		return status;
	}

	/**
	 * This method updates the properties of type Attribute
	 * @param nodeObj - IEFXmlNode
	 * @param attrTable - Hashtable
	 * @return boolean
	 * 	True - if attribute information is added successfully
	 * @throws MCADException - Thrown when errors occur while updating attr information
	 */
	private boolean updateAttributeInformationFromNode(IEFXmlNode nodeObj,Hashtable attrTable) throws MCADException
	{
		boolean status = true;
		String attrValue = "";
		StringList multiVal = new StringList();
		int listCount = 0;
		// Each attribute node needs a name child with a first child whose content is the table
		// key.
		IEFXmlNode attrNode = MCADXMLUtils.getChildNodeWithName(nodeObj, "name");
		if ( attrNode == null )
		{
			// Internal error - should not happen
			// but just in case
			// Throw an exception that will be logged
			MCADServerException.createException(_integSessionData.getStringResource("mcadIntegration.Server.Message.InternalError"),null);
		}

		IEFXmlNode childNode = getFirstChildNode(attrNode);

		if ( childNode == null )
		{
			// Internal error - should not happen
			// but just in case
			// Throw an exception that will be logged
			MCADServerException.createException(_integSessionData.getStringResource("mcadIntegration.Server.Message.InternalError"),null);
		}
		String sKey = childNode.getContent();

		Enumeration attrNodes = nodeObj.getChildrenByName("value");
		while(attrNodes.hasMoreElements())
		{
			IEFXmlNodeImpl subInfoNode 	= (IEFXmlNodeImpl)attrNodes.nextElement();
			IEFXmlNodeImpl reqInfoNode 	= (IEFXmlNodeImpl)subInfoNode.getFirstChild();
			multiVal.addElement(reqInfoNode.getContent());
			attrValue = reqInfoNode.getContent();
			listCount ++;
		}

		// Add the value to the hashtable
		// First check to see if more than 1 value
		// was passed in a hashtable or string
		if(listCount > 1){
			attrTable.put(sKey, (Object)multiVal);
		}
		else{
			if ( attrValue != null )
			{
				attrTable.put(sKey,(Object) attrValue );
			}
			else
			{
				attrTable.put(sKey,(Object) "" );
			}
		}
		return status;
	}

	/**
	 * This method is used to construct the business object.
	 * @param busNode - CAD data node
	 * @param config - global config object
	 * @return BusinessObject
	 * @throws MCADException - Thrown when errors occur while retrieving business object
	 */
	public BusinessObject getObjectFromNode(IEFXmlNode busNode,MCADGlobalConfigObject config) throws MCADException
	{

		// Stays null only if construction fails and createException does not throw.
		BusinessObject newObj = null;

		try{
			String mxtype = busNode.getAttribute("mxtype");
			// if the attribute mxtype is null, check for the attribute mx_type(replicate packet)
			if(mxtype == null)
			{
				mxtype = busNode.getAttribute("mx_type");
			}
			String name = busNode.getAttribute("name");
			String revision = busNode.getAttribute("mxversion");
			String busname = name;

			//for AutoRecognition the busname attribute gives the business object name
			String sAutoRec		= config.getFeatureJPO("AutoRecognition");
			String busname2		= busNode.getAttribute("busname");
			// The busname attribute replaces the name only when the AutoRecognition feature is
			// configured and busname is non-empty.
			if ((null != busname2) && (!"".equals(busname2)) && (null != sAutoRec) && (!"".equals(sAutoRec))) {
				busname = busname2;
			}

			// get the type from the cad data
			String sFormat = busNode.getAttribute("type");
			String familyName = busNode.getAttribute("familyname");
			/**
			 * If the cad type is an instance then convert the instance name in format specific instance naming rule 
			 */
			if (config.isTypeOfClass(sFormat,
					"TYPE_INSTANCE_LIKE")) {
				if (familyName !=null &&!familyName.equals("")){
					busname = getNameForInstance(familyName ,name);
				}
			}

			// The vault is left empty.
			newObj = new BusinessObject(mxtype, busname, revision, "");

		}catch (MatrixException mex) {
			String errMsg = "[MCADStructureCreationHelper.getObjectFromNode] Exception:While Constructing business object: " + mex.getMessage();
			_logger.logError(errMsg);
			MCADServerException.createException(serverResourceBundle.getString("mcadIntegration.Server.Message.InternalError"),mex);
		}
		return newObj;
	}

	/**
	 * This method is used to update the WorkingSet table with the information about the last checkin operation
	 * @param worksettable - Hashtable
	 * @param aKey - String (table key)
	 * @return boolean
	 * 	True
	 */
	public boolean updateWorkingSetInfoTableForCheckin(Hashtable worksettable,String aKey,
			String aTicket,String aStrAction,String aStrFileList,String aStrDrawingList,String aStrPDFList,
			String aStrViewablesList,String aViewablesCount,String astrCheckinFromSamePath,
			String aType, String aStrLog, boolean aIsMajor)
	{
		// The returned status is always true.
		boolean bStatus = true;
		String sValue = getValueForWorkingSetForCheckin(aTicket,
				aStrAction, aStrFileList, aStrDrawingList, aStrPDFList,
				aStrViewablesList, aViewablesCount,astrCheckinFromSamePath, aType,
				aStrLog, aIsMajor);
		if(this.isDebugOn)
		{
			log("-----Checkin value for Workign set is : " + sValue, 3);
		}
		// An existing entry for the same key is replaced.
		worksettable.put(aKey, sValue);
		return bStatus;
	}

	/**
	 * This method is used to construct the value which is going to be inserted into WorkingSet Table.
	 * The values are joined with the unit separator; the boolean flag is placed before the last value.
	 * @return String
	 */
	public String getValueForWorkingSetForCheckin(String aTicket,String aStrAction,String aStrFileList,String aStrDrawingList,String aStrPDFList,
			String aStrViewablesList,String aViewablesCount,String astrCheckinFromSamePath,String aType,String aStrLog, boolean aIsMajor)
	{
		// Fields are positional, in this order: ticket, action, file list, drawing list, PDF list,
		// viewables list, viewables count, check-in-from-same-path, type, major flag ("true" or
		// "false"), log. Adding or moving a field shifts every later one. No field is escaped, so
		// a value holding the separator splits into extra fields.
		String seperator = MCADAppletServletProtocol.UNIT_SEPERATOR;

		StringBuffer aValue = new StringBuffer(aTicket);
		aValue.append(seperator);
		aValue.append(aStrAction);
		aValue.append(seperator);
		aValue.append(aStrFileList);
		aValue.append(seperator);
		aValue.append(aStrDrawingList);
		aValue.append(seperator);
		aValue.append(aStrPDFList);
		aValue.append(seperator);
		aValue.append(aStrViewablesList);
		aValue.append(seperator);
		aValue.append(aViewablesCount);
		aValue.append(seperator);
		aValue.append(astrCheckinFromSamePath);
		aValue.append(seperator);
		aValue.append(aType);
		aValue.append(seperator);
		aValue.append(aIsMajor);
		aValue.append(seperator);
		aValue.append(aStrLog);
		return aValue.toString();

	}

	public boolean updateWorkingSetInfoTableForCheckout(Hashtable worksetTable,
			String          aKey,
			String          aSessionId,
			String          aTicket,
			String          aAction,
			boolean aIsWorkingSet)
	{
		// The returned status is always true.
		boolean  bStatus = true;
		String sValue = getValueForWorkingSetForCheckout(aSessionId, aTicket, aAction, aIsWorkingSet);
		if(this.isDebugOn)
		{
			log("-----Checkout value for Workign set is : " + sValue, 3);
		}
		worksetTable.put(aKey, sValue);
		return bStatus;
	}
	
	public boolean updateWorkingSetInfoTableForCheckout(Hashtable worksetTable,
			String  aKey,
			String  aSessionId,
			String  aTicket,
			String  aAction,
			String  mainBOActionFlag,
			boolean aIsWorkingSet)
	{
		// Same as the overload above, but it also passes mainBOActionFlag into the stored value.
		boolean  bStatus = true;
		String sValue = getValueForWorkingSetForCheckout(aSessionId, aTicket, aAction, mainBOActionFlag, aIsWorkingSet);
		if(this.isDebugOn)
		{
			log("-----Checkout value for Workign set is : " + sValue, 3);
		}
		worksetTable.put(aKey, sValue);
		return bStatus;
	}

	public boolean updateWorkingSetInfoTableForLockUnLockFromCSE(
			Hashtable hashtable, BusinessObject busObj,
			String cadName, String sSrc, String sTarget) {

		// The returned status is always true.
		boolean  bStatus = true;
		String sValue = getValueForWorkingSetForLockUnlockFromCSE(cadName, sSrc, sTarget);

		if(this.isDebugOn)
		{
			log("-----LockUnlock value for Workign set is : "+sValue, 3);
		}
		// Unlike the check-in and check-out updates, this table is keyed by the business object,
		// not by a string.
		hashtable.put(busObj,sValue);

		return bStatus;		
	}
}
