package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.cache.IEFGlobalCache;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADStringUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;
import com.calnera.apps.domain.util.FrameworkUtil;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.Vector;
import matrix.db.Attribute;
import matrix.db.AttributeItr;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.StringList;

public class MCADServerGeneralUtil {

	private MCADMxUtil _util = null;

	private MCADGlobalConfigObject _GlobalConf = null;

	private MCADIntegrationSessionData _integSessionData = null;

	private String _errStr = "";

	private boolean isDebugOn = false;


	/**
	 * This method returns the boolean value for the passed attribute is valid
	 * for the RACE interface of the mentioned type or not
	 * 
	 * @param context
	 * @param typeName String type 
	 * @param attrName String attributeName
	 * @return iamRACEAttr boolean
	 */
	public boolean doesAttrExistsOnRACEInterface(Context context,String typeName,String attrName){

		//Check to see if this attribute exists on the RACE interface
		boolean iamRACEAttr=true;

		Hashtable paramList = null;

		HashMap interfaceAndParamTypes = null;
		paramList = new Hashtable();
		paramList.put("Context", context);
		paramList.put("KEY", "getRACEParamTypesAndInterface");
		interfaceAndParamTypes = (HashMap)_integSessionData.getFromCache("Application", "KeyCache", paramList, true);
		paramList = new Hashtable();
		paramList.put("Context", context);
		paramList.put("KEY", "getTypesAndSubtypes");
		HashMap typeAndSubTypes = (HashMap)_integSessionData.getFromCache("Application", "KeyCache", paramList, false);
		iamRACEAttr = typetoSubTypes(context,typeName,attrName,interfaceAndParamTypes,typeAndSubTypes ) ;
		return iamRACEAttr;
	}

	/**
	 * Same lookup as the method above, but both maps are read from the given cache, keyed by the
	 * context.
	 */
	public boolean doesAttrExistsOnRACEInterface(Context context,String typeName,String attrName,IEFGlobalCache cache){

		//Check to see if this attribute exists on the RACE interface
		boolean iamRACEAttr=true;

		Hashtable paramList = null;

		HashMap interfaceAndParamTypes = null;
		paramList = new Hashtable();
		paramList.put("Context", context);
		paramList.put("KEY", "getRACEParamTypesAndInterface");
		interfaceAndParamTypes = (HashMap)cache.getFromCache(context, "KeyCache", paramList, true);
		paramList = new Hashtable();
		paramList.put("Context", context);
		paramList.put("KEY", "getTypesAndSubtypes");
		HashMap typeAndSubTypes = (HashMap)cache.getFromCache(context, "KeyCache", paramList, false);
		iamRACEAttr = typetoSubTypes(context,typeName,attrName,interfaceAndParamTypes,typeAndSubTypes ) ;
		return iamRACEAttr;
	}

	private boolean typetoSubTypes(Context context,String typeName,String attrName, HashMap interfaceAndParamTypes, HashMap typeAndSubTypes ) {

		String pipe="|";

		//Get base types from which type is derived
		String parentTypesStr = (String)_util.getParentTypesDefinition( context,typeName);

		StringList listRACEInterfaces = FrameworkUtil.split(parentTypesStr, pipe);
		StringList subattrList=  new StringList();

		//The first entry whose subtypes share a base type with the given type decides
		for (String key : (Set<String>) typeAndSubTypes.keySet()) {
			StringList interfaces = (StringList) typeAndSubTypes.get(key);

			if ( contains(interfaces,listRACEInterfaces )) {
				// The entry for the matching key must contain "@". The parameter list is the
				// second "@" token, split on "|". For example, "X@a|b|c" yields [a, b, c].
				String param = (String) FrameworkUtil.split((String) interfaceAndParamTypes.get(key), "@").get(1);
				subattrList = FrameworkUtil.split(param, pipe);
				break;
			}

		}

		// An attribute is valid only if it is in the parameter list of the matched interface
		// entry.
		return subattrList.contains(attrName);
	}
	/**
	 * Returns true as soon as any element of temp appears in interfaces. An empty temp gives
	 * false.
	 */
	private boolean contains(StringList temp,StringList interfaces) {
		boolean bContains=false;
		for(int i=0;i< temp.size();i++){
			if (interfaces.contains((String)temp.get(i))) {
				bContains = true;
				break;
			}

		}
		return bContains;
	}

	/**
	 * This method returns the boolean value for the passed attribute is valid
	 * for the mentioned relationship or not
	 * 
	 * @param context
	 * @param rel String relationship
	 * @param attrName String attributeName
	 * @return iamRelAttr boolean
	 */
	public boolean doesAttributeExistsOnRelationship(Context context, String rel, String attrName) {
		boolean iamRelAttr=true;
		StringList relAttrs=this._util.getAllAttributeNamesOnRelationship(context, rel);
		if(relAttrs.contains(attrName)) iamRelAttr=true;
		else iamRelAttr=false;

		return iamRelAttr;
	}


	public boolean setMCADSpecificAttributesForCDM(Context context,BusinessObject boMajor, IEFXmlNode node)throws MCADException {

		boolean result=true;
		String nodeName=node.getAttribute("type");
		String type = boMajor.getTypeName();
		Hashtable attrList = new Hashtable();
		try {
			getAttributeListFromNode(node, attrList);
		} catch (Exception exp) {
			log("[setMCADSpecificAttributesForCDM]Exception:"+exp.toString(),2);
			MCADServerException.createException(_integSessionData.getStringResource("mcadIntegration.Server.Message.InternalError"), exp);
		}

		// An empty attribute list is not an error, and the method still returns true.
		if (attrList.size() > 0){
			Enumeration keys=attrList.keys();
			while ( keys.hasMoreElements())
			{
				String cadAttribute=(String) keys.nextElement();
				Object values= attrList.get(cadAttribute);

				String attrValue= "";
				// CAD attributes with no mapping for this node type and object type are skipped.
				// Only the first mapped Matrix attribute is used.
				Vector mxAttribute= _GlobalConf.getMxAttribute(nodeName,cadAttribute,type);
				if(mxAttribute.size()==0)
				{
					if(isDebugOn) log("CAD attribute "+cadAttribute+" is NOT defined in global config object",2);
					continue;
				}


				String mxAttributeName=(String)mxAttribute.elementAt(0);

				try {					

					// Title is never written to a CDM minor object.
					String attrTitle=MCADMxUtil.getActualNameForAEFData(context, "attribute_Title");
					if(attrTitle != null && attrTitle.equalsIgnoreCase(mxAttributeName)){
						if(_util.isCDMMinorObject(context, boMajor.getObjectId())){
							if(isDebugOn) logDebug("[MCADServerGeneralUtil.setMCADSpecificAttributesForCDM]MxatName] Attribute '"+ mxAttributeName + "' is not set on CDM minor object '"+ boMajor +"'."); 
							continue;
						}
					}
	
					// Only String and StringList values are written. Values of any other type fall
					// through both branches unchanged.
					if (values instanceof String) {
						attrValue= (String)values;
						String attrDescription=MCADMxUtil.getActualNameForAEFData(context, "attribute_Description");
						String attrOwner=MCADMxUtil.getActualNameForAEFData(context, "attribute_Owner");


						// Description and Owner are object properties, not attributes. They are
						// set through the business object and saved with update() instead of
						// setAttributeValue.
						if(attrDescription != null && attrDescription.equalsIgnoreCase(mxAttributeName)){
							boMajor.setDescription(attrValue);
							boMajor.update(context);
							continue;
						}else if(attrOwner != null && attrOwner.equalsIgnoreCase(mxAttributeName)){
							boMajor.setOwner(attrValue);
							boMajor.update(context);
							continue;
						}
                    attrValue=getAttributeValueForDateTime(context,mxAttributeName, (String)attrValue, null, true);
						
						_util.setAttributeValue(context,boMajor,mxAttributeName,attrValue);
					} else if(values instanceof StringList) {
						
						String attrType= getAttributeType(context, mxAttributeName, context.getLocale().getLanguage());
						StringList result2;
						// Only timestamp lists are converted element by element. Other lists are
						// stored as given.
						if(attrType!= null && attrType.equalsIgnoreCase("timestamp"))
						{
							 result2 = new StringList();
							 
							for(Iterator it = ((StringList) values).iterator(); it.hasNext();) {
	                            attrValue = (String) it.next();
	                            attrValue=getAttributeValueForDateTime(context,mxAttributeName,(String)attrValue, attrType, true); 
	                            result2.add(attrValue);
	                        }
							 Attribute attribute = new Attribute(new AttributeType(mxAttributeName), result2);
		                        AttributeList emxAttributeList = new AttributeList();
		                        emxAttributeList.addElement(attribute);
		                        boMajor.setAttributes(context, emxAttributeList);
						}
						else
						{
						 result2 = (StringList) values;
						 Attribute attribute = new Attribute(new AttributeType(mxAttributeName), result2);
	                        AttributeList emxAttributeList = new AttributeList();
	                        emxAttributeList.addElement(attribute);
	                        boMajor.setAttributes(context, emxAttributeList);
						}
					}					
				} catch (Exception e) {
					log("[setMCADSpecificAttributesForCDM]Exception:"+e.getMessage(),6);
					{
						StringBuffer buf =new StringBuffer( "\nFailed in setting attribute ");
						buf.append(mxAttributeName);
						buf.append(" on Business object ");
						buf.append(boMajor.getTypeName());
						buf.append(" ");
						buf.append(boMajor.getName());
						buf.append(" ");
						buf.append(boMajor.getRevision());
						buf.append(" \nThis attribute may not be set for type "+boMajor.getTypeName());						
					}
					MCADServerException.createException( e.getMessage(), e);
				}			
			}
		}else{
			if(isDebugOn) log("[setMCADSpecificAttributesForCDM]:No attributes are listed below this cad node : "+boMajor.getName() , 2);
			result=true;
		}		
		return result;
	}



	/**This method creates the attribute node and adds it to the node passed at input.
	 * It reads the attributes for the given Business object and creates cad attribute
	 *  nodes for the MCAD specific attributes only  [from the global config object 
	 *  using the type of the business object]
	 * @param context  the eMatrix <code>Context</code> object
	 * @param emxNode IEFXmlNodeImpl node to which the attributes are to be added
	 * @param boMajor business object for the attributes are read
	 * @param includeAEFAttributes whether the attributes mapped in the global config object are read
	 * @throws MCADException throws MCADException
	 */



	public boolean setAttributeNodeForCADObjectNodeForCDM(Context context,IEFXmlNodeImpl emxNode,BusinessObject boMajor, boolean includeAEFAttributes)throws MCADException
	{	
		boolean result=true;
		String lang=context.getLocale().getLanguage();
		
		try{
			// The session locale is used only when the context has no language.
			if (_integSessionData!=null && ( lang==null || lang.equals(""))) lang = _integSessionData.getLocale().getLanguage();
			boMajor.open(context); 

			String boName = boMajor.getTypeName();
			
			Hashtable allAttrNames = new Hashtable();			
			AttributeList lAttributeList = boMajor.getAttributes(context,true).getAttributes();			
			// These flags are declared outside the loop. A branch that does not assign a flag
			// leaves it with the previous key's value. hasChoices is assigned only in the
			// attribute-list branch.
			Boolean isMultiVal = false, isSingleVal = false,isRangeVal = false,isMultiLine = false, hasChoices = false;
   		
			// When includeAEFAttributes is false, the map stays empty, so no attribute nodes are
			// added.
			if(includeAEFAttributes){
				Hashtable emxAttrMap= _GlobalConf.getMxCADAttributesMap();
				if(emxAttrMap!=null) allAttrNames.putAll(emxAttrMap);
			}

			BusinessObject boMinor=null;
			try{
				BusinessObject boMajorFD = _util.getMajorObjectForCDM(context, boMajor);
				String majorObjId = boMajorFD.getObjectId(context);
				
				// If the resolved object is already a minor, it is used as is. Otherwise the minor
				// is looked up by the node's "filename" attribute. The minor is read only for the
				// check-in reason.
				if(_util.isCDMMinorObject(context, majorObjId)){
					boMinor=boMajorFD;
				}else{
									
					boMinor=_util.getCDMMinorObjectWithFileNameAsTitle(context, boMajorFD, emxNode.getAttribute("filename"));
					if(boMinor==null){
						MCADServerException.createException(_integSessionData.getStringResource("mcadIntegration.Server.Message.LockUnlockExFailed_UnrecognizedNode"), null);
					}
				}
			}catch(Exception e){
				log("[MCADServerGeneralUtil.msoiSetCDMAttributeNodeForCADObjectNode] Exception : "+e.getMessage(), 3);
				MCADServerException.createException(e.getMessage(), e);
			}	
			
			Vector vAttsInTxString= new Vector();
			HashMap mpNotResolved=new HashMap();//attributes that could not be read from the object
			
			for (Enumeration e1 = allAttrNames.keys() ; e1.hasMoreElements() ;) 
			{
					String key = (String)e1.nextElement();
					StringList stringListAttrValues=new StringList();


					// Keys of the global config map have the form "<type>,<attribute>|<rest>".
					// Keys with no "|", or with "|" at position 0, are skipped. The part before
					// "|" must contain a comma. For example, "Part,Weight|x" gives bo "Part" and
					// name "Weight", and a bo of "all" matches every type.
					int index =key.indexOf("|");
					if (index <= 0){
						if(isDebugOn) log("Key = "+key,3);
						continue;
					}
					String attribKey = key.substring(0,index);
					String bo=attribKey.substring(0,attribKey.indexOf(","));
					String name=attribKey.substring(attribKey.indexOf(",")+1);
					if(!bo.equals(boName) && !bo.equals("all")){
						continue;
					}
					String nodeName= (String)((Vector)allAttrNames.get(key)).elementAt(0);

					String tempAttributeName=(String)name;
					String value = "";
					String desc = "description";
					String owner = "owner";		
					String strAttrCheckinreason=getActualNameForAEFData(context, "attribute_CheckinReason");
					String timeType = "";		 

					 // Leading "$$" markers are stripped by turning every '$' into a space and
					 // trimming.
					 if (tempAttributeName.startsWith("$$"))	tempAttributeName=tempAttributeName.replace('$',' ').trim();	
					
					 if(tempAttributeName.equalsIgnoreCase(strAttrCheckinreason))
					 {
						 
						value= (String)_util.getAttributeForBO(context,boMinor,tempAttributeName);
						Attribute attribute = new Attribute(new AttributeType(tempAttributeName), value);
						isMultiVal = attribute.isMultiVal();
			            isSingleVal = attribute.isSingleVal();
			            isRangeVal = attribute.isRangeVal();
			            isMultiLine = attribute.isMultiLine();
					  }
					  else if (tempAttributeName.equalsIgnoreCase(desc)) 
					  { 
						  value= (String)boMajor.getDescription(context);
						  isMultiVal = false;
						  isSingleVal = true;
						  isRangeVal = false;
                          isMultiLine = true;
					  }
					  else if (tempAttributeName.equalsIgnoreCase(owner)) 
					  { 
						  value = (String)boMajor.getOwner(context).getName();
                          isMultiVal = false;
                          isSingleVal = true;
                          isRangeVal = false;
                          isMultiLine = false;
					  }
					  else if (tempAttributeName.equalsIgnoreCase("modified")) 
					  { 
						  timeType = "timestamp";
						  String modifiedDate=(String)boMajor.getModified(context);
						  // Readers pass false as the last argument of
						  // getAttributeValueForDateTime, and writers pass true.
						  value = getAttributeValueForDateTime(context, tempAttributeName, modifiedDate, timeType, false);
	
                         isMultiVal = false;
                         isSingleVal = true;
                         isRangeVal = false;
                         isMultiLine = false;
					  }
					 
					  else if (tempAttributeName.startsWith("expr")) {
				            StringBuffer mqlcmd = new StringBuffer();
				            mqlcmd.append("eval ");
					            if (tempAttributeName.startsWith("expr("))/// expr("description")
					            {
					                // Strips "expr(" and the closing ")". For example,
					                // expr("description") becomes "description" in quotes, giving:
					                // eval expr "description" on bus <id> dump |
					                tempAttributeName = tempAttributeName.substring(5, tempAttributeName
					                        .length() - 1);
					                mqlcmd.append("expr " + tempAttributeName);
					            } else
					            // expr "description"
					            {
					                if (tempAttributeName.startsWith("expr ")) {
					                    mqlcmd.append(tempAttributeName);
					                }
					            }
				
				            mqlcmd.append(" on bus ").append(boMajor.getObjectId(context)).append(
				                    " dump |");
				            String mqlA = mqlcmd.toString();				
				            
				            value = (String)_util.executeMQL(context,mqlA);
				
							if (value.startsWith("true")) {
								// Drops the "true" marker and the one character after it. The rest
								// is the dumped value.
								value = value.substring(5);
								// A "|" in the dumped result means the expression returned more
								// than one value.
								if (value.indexOf("|") >= 0) {
									isMultiVal = true;
									isSingleVal = false;
									isRangeVal = false;
                                    isMultiLine = false;
								} else {
									isMultiVal = false;
									isSingleVal = true;
									isRangeVal = false;
                                    isMultiLine = false;
								}
							}
						}
					  else if(tempAttributeName.equalsIgnoreCase("$$type$$")){
				              ResourceBundle emxFrameworkStringResourceRB = null;
				              try {
				                  emxFrameworkStringResourceRB = ResourceBundle.getBundle("emxFrameworkStringResource", _integSessionData.getResourceBundle().getLocale());
				              } catch (MissingResourceException ex) {
				                  emxFrameworkStringResourceRB = ResourceBundle.getBundle("emxFrameworkStringResource");
				              }
				              String subString = "emxFramework.Type." + value.replace(' ', '_');
				              try {
				                  value = emxFrameworkStringResourceRB.getString(subString);
				              } catch (MissingResourceException ex) {
				                  try {
				                      value = ResourceBundle.getBundle("emxFrameworkStringResource").getString(subString);
				                  } catch (MissingResourceException exc) {
				                  }
				              }
     
				}
					else{
					
						AttributeItr attribsIterator = new AttributeItr(lAttributeList);
						Vector<String> vTempAttsDoneInThisRun=new Vector<String>();
						boolean bAttributeFound=false;
						
						  while(attribsIterator.next()){
	
							Attribute currentAttribute = attribsIterator.obj();
							if( !currentAttribute.getName().equals(tempAttributeName)){
								continue;
							}
							bAttributeFound=true;
							isMultiVal = currentAttribute.isMultiVal();
					        isSingleVal = currentAttribute.isSingleVal();
					        isRangeVal = currentAttribute.isRangeVal();
                            isMultiLine = currentAttribute.isMultiLine();

                            hasChoices =  currentAttribute.hasChoices();

							StringList attr_value = new StringList();

							for (Iterator itr1 = currentAttribute.getValueList().iterator(); itr1.hasNext();) {
								
								String rawValue = (String) itr1.next();
	            		        attr_value.addElement (getAttributeValueForDateTime(context, tempAttributeName, rawValue, null, false));
						    }	
							stringListAttrValues=attr_value;
							// A later key that reads an attribute for this node name cancels an
							// earlier failure for the same node.
							if(mpNotResolved!=null && mpNotResolved.containsKey(nodeName)){
								mpNotResolved.remove(nodeName);	
							}
							break;
						}
						
						if(!bAttributeFound){
							if(!vTempAttsDoneInThisRun.contains(tempAttributeName)){
								
								// The attribute name is selected directly on the major object when
								// it is not in the object's attribute list.
								String cmd = "print bus $1 select $2 dump $3";
								String mqlA =  _util.executeMQL(context, cmd, new String[]{boMajor.getObjectId(context),tempAttributeName,"|"});
								
								
								if (mqlA.startsWith("true")) 
									value = mqlA.substring(5);
								else{
									// Only the first unreadable attribute per node is recorded,
									// and only if the node has not already been written.
									if(mpNotResolved!=null && !mpNotResolved.containsKey(nodeName) && vAttsInTxString!=null && !vAttsInTxString.contains(nodeName)){
										mpNotResolved.put(nodeName,tempAttributeName);	
									}
									continue;
								}
								
							
								isMultiVal = false;
								isSingleVal = true;
								isRangeVal = false;
                                isMultiLine = false;
							
							
								if(mpNotResolved!=null && mpNotResolved.containsKey(nodeName)){
									mpNotResolved.remove(nodeName);	
								}
								
								vTempAttsDoneInThisRun.add(tempAttributeName);
							}
						}
						
						// When no single value was set, a one-element list becomes the value. A
						// longer list stays in stringListAttrValues and goes through the
						// multi-value branch below.
						if(Boolean.valueOf(MCADStringUtils.isNullOrEmpty(value))){
							if(stringListAttrValues.size()==1){
								value=(String)stringListAttrValues.getElement(0);
							}
							else if(stringListAttrValues.size()==0){
								value="";
							}
							
						}
		
					}
			       // Each CAD node name is written once. Several config keys can share a node
			       // name, and Hashtable order is unspecified, so which key supplies the value is
			       // not fixed.
			       if(vAttsInTxString.contains(nodeName)){
			    	   continue;
			       }
			       if(stringListAttrValues.size()>1){ /// multiattribute
			    	   
				       vAttsInTxString.add(nodeName);
				        IEFXmlNodeImpl attributeNode1 = new IEFXmlNodeImpl(1);
				        attributeNode1.setName("attribute");
				        IEFXmlNodeImpl nameNode = new IEFXmlNodeImpl(1);
				        nameNode.setName("name");
				        IEFXmlNodeImpl nodeText = new IEFXmlNodeImpl(4);
				        nodeText.setContent(nodeName);
				        nameNode.addNode(nodeText);
	
				        attributeNode1.addNode(nameNode);
				        Iterator itr1= stringListAttrValues.iterator();
				        while(itr1.hasNext()){
				        	String attrValueTemp=(String)itr1.next();
				        		IEFXmlNodeImpl nodeValue = new IEFXmlNodeImpl(1);
				                nodeValue.setName("value");
				                IEFXmlNodeImpl nodeValue1 = new IEFXmlNodeImpl(8);
				    			// For attributes with choices, each range value is replaced by its
				    			// localized string before it is written.
				    			if(hasChoices) attrValueTemp = (String) getNLSString(context,attrValueTemp, tempAttributeName, lang,"Range");
	
				                nodeValue1.setContent(attrValueTemp);
	
				                nodeValue.addNode(nodeValue1);
				                attributeNode1.addNode(nodeValue);
				        }
				        Hashtable attrPropsMap = new Hashtable();
					
				        attrPropsMap.put ("multivalue", Boolean.toString(isMultiVal.booleanValue()));
	                    attrPropsMap.put ("multiline", Boolean.toString(isMultiLine.booleanValue()));
	                    attrPropsMap.put ("singlevalue", Boolean.toString(isSingleVal.booleanValue())); 
	                    attrPropsMap.put ("rangevalue", Boolean.toString(isRangeVal.booleanValue()));
	                    String type = _util.getTypeForAttribute(context, tempAttributeName);
	                    attrPropsMap.put("type",type);
	           
	           
	                    attributeNode1.setAttributes(attrPropsMap);
	                    emxNode.addNode(attributeNode1);
			       }else{
			    		vAttsInTxString.add(nodeName);		    	   
			    		if(hasChoices) value = (String) getNLSString(context,value, tempAttributeName, lang,"Range");
					    IEFXmlNodeImpl attributeNode = createAttributeNode(nodeName, value );
	
					    Hashtable attrPropsMap = new Hashtable();
					    attrPropsMap.put ("multivalue", Boolean.toString(isMultiVal.booleanValue()));
                        attrPropsMap.put ("multiline", Boolean.toString(isMultiLine.booleanValue()));
                        attrPropsMap.put ("singlevalue", Boolean.toString(isSingleVal.booleanValue()));
                        attrPropsMap.put ("rangevalue", Boolean.toString(isRangeVal.booleanValue()));
					    String type;
					    // Only "modified" sets timeType, so its node reports "timestamp" without a
					    // type lookup.
					    if (timeType.equals(""))
					    	type = _util.getTypeForAttribute(context, tempAttributeName);
					    else
					        type = timeType;
			
			                attrPropsMap.put("type",type);
			                attributeNode.setAttributes(attrPropsMap);
	
			                emxNode.addNode(attributeNode);
	
			        }
			      
				}

				// Nodes that no key could resolve are still emitted, with an empty value and all
				// flags false. Their type is looked up from the last unreadable attribute name
				// recorded for them.
				if (mpNotResolved!=null 
						&& !mpNotResolved.isEmpty()){
					
					Set<String> ks= mpNotResolved.keySet();
					
					Iterator itr= ks.iterator();
						
					while(itr.hasNext()){
						String objValues="";
						String key1=(String)itr.next();
						String name= (String)mpNotResolved.get(key1);
						Boolean   isMultiValTemp = false, 
						isSingleValTemp = false,
						isRangeValTemp = false,isMultiLineTemp = false;
						IEFXmlNodeImpl attributeNode = createAttributeNode(key1, objValues );

			             Hashtable attrPropsMap = new Hashtable();
			             attrPropsMap.put ("multivalue", Boolean.toString(isMultiValTemp.booleanValue()));
                         attrPropsMap.put ("multiline", Boolean.toString(isMultiLineTemp.booleanValue()));
                         attrPropsMap.put ("singlevalue", Boolean.toString(isSingleValTemp.booleanValue())); 
                         attrPropsMap.put ("rangevalue", Boolean.toString(isRangeValTemp.booleanValue()));
			             String type = _util.getTypeForAttribute(context, name);
			
			                   attrPropsMap.put("type",type);
			                   attributeNode.setAttributes(attrPropsMap);
	
			                  emxNode.addNode(attributeNode);
					}
				
				}

				boMajor.close(context);
				result=true;
			}catch(Exception e){
				_errStr = e.getMessage();
				log("[MCADServerGeneralUtil.setAttributeNodeForCADObjectNode]Error in reading attribute values in business object"+boMajor.getTypeName()+" "+boMajor.getName()+" "+boMajor.getRevision(),6);
	
				try{
					// The object is closed on the error path as well, so a failed read does not
					// leave it open.
					if ( boMajor != null && boMajor.isOpen()){
						boMajor.close(context);
					}
				}catch(Exception exp){
					log("[MCADServerGeneralUtil.setAttributeNodeForCADObjectNode]Error in closing the object. Error : "+exp.getMessage(),6);
					logStackTrace(exp);
				}
				MCADServerException.createException(_errStr, e);
			}
		
		return result;
	}


	public String getCDMBusObjStatusNInfo(Context context,String partName, Vector vPartTypesForCreation, String rev, Vector vExistingResults) throws MCADException{

		String objStatus="NEW";

		if(vPartTypesForCreation!=null){
			// Stops at the first type reported as EXISTS. Otherwise the status is the one from the
			// last type queried, which may be "" if that query failed.
			for(int ilpCnt=0;ilpCnt<vPartTypesForCreation.size() && !objStatus.equalsIgnoreCase("EXISTS");ilpCnt++){
				String searchObjType= (String)vPartTypesForCreation.elementAt(ilpCnt);
				objStatus=this.isObjectExistsForCDM(context, searchObjType, partName, rev,vExistingResults);
			}
		}

		return objStatus;
	}

	public String isObjectExistsForCDM(Context icontext,String objType,String objName,String objRev,Vector results) throws MCADException{

		String objStatus = "NEW";
		String rev="";
		// A null, "null", empty or "next" revision is queried as "*", which means any revision.
		if(objRev==null || "null".equalsIgnoreCase(objRev) || objRev.length()==0 || "next".equalsIgnoreCase(objRev))
			rev="*";
		else
			rev=objRev;
		String sCommand = "temp query bus $1 $2 $3 select $4 dump $5";

		String mqlA = _util.executeMQL(icontext, sCommand, new String[]{objType, objName, rev, "exists", "|"});

		if (mqlA.startsWith("true")) {
			String value = mqlA.substring(5);
			// if more than one object is selected, only the value of the last one is checked
			if (value.length() != 0 || value.lastIndexOf("|") != -1) {

				String revValue = value.substring(value.lastIndexOf("|") + 1);
				if (revValue.equalsIgnoreCase("true")){
					// Each hit appends three elements to results: type, name and latest revision.
					// results must not be null.
					String latestRevision =this._util.getLatestRevisionString(icontext, objType, objName,"*");
					results.addElement(objType);
					results.addElement(objName);
					results.addElement(latestRevision);
					objStatus = "EXISTS";
				}
				
			}
			if(isDebugOn) logDebug("Object Status : "+objStatus);
			return objStatus;
		}
		// An empty string, not "NEW", tells the caller that the query did not return a "true"
		// result.
		return "";
	}

}
