package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.server.cache.IEFGlobalCache;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkProperties;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;
import java.util.concurrent.TimeUnit;
import matrix.db.Attribute;
import matrix.db.AttributeItr;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.Relationship;
import matrix.util.DateFormatUtil;
import matrix.util.MatrixException;

public class MCADServerGeneralUtil
{
	private 			MCADServerLogger			_logger							= null;
	private 			MCADMxUtil					_util							= null;
	private				MCADGlobalConfigObject		_GlobalConf						= null;

	private				MCADIntegrationSessionData	_integSessionData				= null;

	MCADServerResourceBundle serverResourceBundle = null;
	private  boolean							isDebugOn			  			= false;

	/**
	 * The return value is never set false here; failure is reported only through createException.
	 */
	private boolean setRenamedFromInRelationships(Context context, BusinessObject parentObj,
			String renamedFromName,
			boolean setRenamedFromOnFamily
			)  throws MCADException
			{
		boolean result = true;
		try
		{
			Hashtable whereUsedRels = getAllWheareUsedRelationships(context, 
					parentObj, 
					false,
					"AssemblyLike");


			Relationship relObj = null;
			String  parentObjectID = "";
			Enumeration mapKeys = whereUsedRels.keys();
			while(mapKeys.hasMoreElements())
			{
				relObj = (Relationship)mapKeys.nextElement();
				// Only the from-side objects of assembly relationships get a new update stamp, and
				// only when rename is configured as a modification event.
				if(_GlobalConf.isModificationEvent("rename"))
				{
					parentObjectID = relObj.getFrom().getObjectId();
					_util.modifyUpdateStamp(context, parentObjectID);
				}
				if(isDebugOn)
					log("[MCADServerGeneralUtil.setRenamedFromInRelationships]Setting Renamed From on relationship " + relObj.getTypeName(), 3);
				_util.setRenamedFromOnRelatinship(context, relObj, renamedFromName, false);
			}	

			if(setRenamedFromOnFamily)
			{
				whereUsedRels = getAllWheareUsedRelationships(context, parentObj, false,
						"FamilyLike"
						);

				mapKeys = whereUsedRels.keys();
				while(mapKeys.hasMoreElements())
				{
					relObj = (Relationship)mapKeys.nextElement();
					if(isDebugOn)
						log("[MCADServerGeneralUtil.setRenamedFromInRelationships]Setting Renamed From on relationship " + relObj.getTypeName(), 6);
					// Family relationships pass true, assembly relationships false.
					_util.setRenamedFromOnRelatinship(context, relObj, renamedFromName, true);
				}
			}
		}
		catch(Exception e)
		{
			log("[MCADServerGeneralUtil.setRenamedFromInRelationships]Exception:" + e.toString(), 6);
			MCADServerException.createException(e.getMessage(), e);
		}
		return result;
			}

	public void setRepresentationsOnRelationship(Context context, Relationship relObj, 
			String fileFormat, String representationName) throws MCADException
			{
		AttributeItr attrItr = null;
		AttributeList attrList = null;
		Attribute attrObj = null;
		String actualNameForAEFData = null;
		try
		{
			// Attributes are read, then the relationship is closed before iterating over the list.
			relObj.open(context);
			attrList = relObj.getAttributes(context);
			relObj.close(context);
			attrItr = new AttributeItr(attrList);
			actualNameForAEFData = MCADMxUtil.getActualNameForAEFData(context, "attribute_ProESimplifiedReps");
			while (attrItr.next())
			{
				attrObj = attrItr .obj();
				if (attrObj.getName().equals(actualNameForAEFData))
				{

					String repInfo = attrObj.getValue();
					String updatedInfo = _util.replace(repInfo, fileFormat, representationName);
					_util.setRelationshipAttributeValue(context, relObj, actualNameForAEFData, updatedInfo);
					// Only the first attribute with the matching name is rewritten.
					break;
				}
			}
		}
		catch(Exception e)
		{
			MCADServerException.createException(e.getMessage(), e);
		}
			}

	/**
	 * Any lookup failure is swallowed and yields "", so callers cannot tell a failure from an
	 * empty name.
	 */
	public static String getActualNameForAEFData(Context context, String symbolicName)
			throws MCADException
			{
		String actualName = "";

		try
		{
			actualName = MCADMxUtil.getActualNameForAEFData(context, symbolicName);
		}
		catch(Exception e)
		{

		}
		return actualName;
			}

	public BusinessObject changeTypeForBus(Context context, BusinessObject existingObj, 
			String newTypeName) throws Exception
			{
		existingObj.open(context);
		String busName = existingObj.getName();
		String busRev = existingObj.getRevision();
		String busVault = existingObj.getVault();
		String busPolicy = ""+existingObj.getPolicy(context);

		String busType = existingObj.getTypeName();
		String cadType = _util.getCADTypeForBO(context, existingObj);

		// Files in the relevant formats are deleted before the type change, while the object is
		// still open.
		deleteFilesFromRelevantFormats(context, existingObj, 
				busType,cadType, null, null);

		existingObj.close(context);
		// Name, revision, vault and policy are kept; only the type changes. Callers must use the
		// returned object.
		BusinessObject newBO = existingObj.change(context, newTypeName, busName, busRev, busVault, busPolicy);
		return newBO;
			}

	public BusinessObject changePolicyForBus(Context context, BusinessObject existingObj, String newPolicyName) throws Exception
	{
		existingObj.open(context);
		String typeName = existingObj.getTypeName();
		String busName  = existingObj.getName();
		String busRev = existingObj.getRevision();
		String busVault = existingObj.getVault();
		existingObj.close(context);

		// Name, revision, vault and type are kept; only the policy changes.
		BusinessObject newBO = existingObj.change(context, typeName, busName, busRev, busVault, newPolicyName);
		return newBO;
	}

	public String createAndConnectToMajorObject(Context context, 
			String technologyType,
			boolean isFirstLevelSolutionEnv,
			BusinessObject majorObj,
			String adminType,
			boolean connectVerRel,
			boolean useMajorRevFlag
			)  throws MCADException
			{
		String newBOID = "";
		try
		{
			majorObj.open(context);
			String majorObjName = majorObj.getName();
			String majorObjID = majorObj.getObjectId();

			String majorObjType = majorObj.getTypeName();

			String newObjectType = _util.getCorrespondingType(context, majorObjType);

			boolean useMajorRevision = true;

			// When useMajorRevFlag is false, a major revision is always used regardless of
			// configuration.
			if(useMajorRevFlag)
				useMajorRevision = _GlobalConf.isMajorRevCreationEnabled();

			StringBuffer dummyRevInfo = new StringBuffer();
			_util.getTargetRevBusObject(context,
					newObjectType,
					majorObjName,
					technologyType,
					isFirstLevelSolutionEnv,
					useMajorRevision,
					adminType,
					dummyRevInfo,
					true,
					false);

			// The new object's id comes back through dummyRevInfo.
			newBOID = dummyRevInfo.toString();

			String symName = getActualNameForAEFData(context, "relationship_VersionOf");
			_util.connectBusObjects(context, majorObjID, newBOID, symName, true, null);

			if(_util.isCDMInstalled(context))
			{
				symName = getActualNameForAEFData(context, "relationship_LatestVersion");

				// The relation is connected only when it does not already exist, so repeated calls
				// add no duplicate LatestVersion or ActiveVersion links.
				if(!_util.doesRelationExist(context, majorObjID, newBOID, symName))
					_util.connectBusObjects(context, majorObjID, newBOID, symName, false, null);

				symName = getActualNameForAEFData(context, "relationship_ActiveVersion");
				if(!_util.doesRelationExist(context, majorObjID, newBOID, symName))
					_util.connectBusObjects(context, majorObjID, newBOID, symName, false, null);
			}

			// Attribute and description copying runs major to new when connectVerRel is true, and
			// new to major otherwise.
			if(connectVerRel)
			{
				AttributeList attrList = majorObj.getAttributeValues(context, false);
				attrList = removeUnwantedAttributes(context, attrList);
				BusinessObject childObject = new BusinessObject(newBOID);
				childObject.open(context);
				childObject.setAttributes(context, attrList);
				childObject.setDescription(context, majorObj.getDescription(context));
				childObject.update(context);
				childObject.close(context);
			}
			else
			{
				BusinessObject relatedBO = new BusinessObject(newBOID);
				relatedBO.open(context);
				AttributeList attrList = relatedBO.getAttributeValues(context, false);
				attrList = removeUnwantedAttributes(context, attrList);

				majorObj.setAttributes(context, attrList);
				majorObj.setDescription(context, relatedBO.getDescription(context));
				majorObj.update(context);
				relatedBO.close(context);
			}
			majorObj.close(context);
		}
		catch(Exception e)
		{
			log("[MCADServerGeneralUtil.createAndConnectToMajorObject]Error:"+e.getMessage(), 6);
			MCADServerException.createException(e.getMessage(), e);
		}

		return newBOID;
			}


	public void modifyBusObjForAttributes( Context context,
			BusinessObject busObj,
			Hashtable nameValueHash) throws MCADException
			{
		try
		{
			AttributeList mxAttrList  = null;
			Attribute     mxAttrObj = null;
			if(nameValueHash != null)
			{
				mxAttrList      = new AttributeList();
				Enumeration hashEnum = nameValueHash.keys();
				String attrName  = null;
				Vector mappedInterfaceAttributes = _GlobalConf.getMappedInterfaceAttributes();
				while(hashEnum.hasMoreElements())
				{
					attrName     = (String)hashEnum.nextElement();
					boolean basicAttribute = false;
					// Keys wrapped in $$, such as "$$Owner$$", name basic fields rather than
					// attributes. Only Description and Owner are applied, each with its own
					// update; other basic keys are skipped.
					if(attrName.startsWith("$$") && attrName.endsWith("$$"))
					{
						basicAttribute = true;
						attrName       = attrName.substring(2, attrName.length()-2);
					}

					if(basicAttribute == true)
					{
						if(attrName.equalsIgnoreCase("Description"))
						{
							busObj.setDescription(context, (String)nameValueHash.get("$$"+attrName+"$$"));
							busObj.update(context);
						}
						else if(attrName.equalsIgnoreCase("Owner"))
						{
							busObj.setOwner(context, (String)nameValueHash.get("$$"+attrName+"$$"));
							busObj.update(context);
						}

						continue;
					}
					else
					{
						boolean isInterfaceAttr = true;
						boolean isMappedAttr = false;
						// A mapped interface attribute the object does not carry is silently
						// skipped instead of being reported as missing.
						if(mappedInterfaceAttributes.contains(attrName))
						{
							isMappedAttr = true;
							if(!_util.hasAttributeForBO(context, busObj.getObjectId(), attrName))
							{
								isInterfaceAttr = false;
							}
						}

						if(isInterfaceAttr)
						{
							String typeName = busObj.getTypeName();
							if(doesAttributeExistsOnType(context, typeName, attrName) ||
									isMappedAttr ||
									doesRACEAttrExistOnInterface(context, typeName, attrName))
							{
								mxAttrObj  = new Attribute( new AttributeType(attrName),	getAttributeValueForDateTime(context, attrName, (String)nameValueHash.get(attrName), null,true));


								mxAttrList.addElement(mxAttrObj);
							}
							else
							{
								Hashtable paramTable = new Hashtable(2);
								paramTable.put("TYPE", busObj.getTypeName());
								paramTable.put("ATTRNAME", attrName);
								MCADServerException.createManagedException("IEF0262100323", serverResourceBundle.getString("mcadIntegration.Server.Message.AttributeDoesNotExistsOnType", paramTable), null);
							}
						}
					}
				}
			}
			// ModifiedCADAttributes is cleared whenever the type has it, even when nameValueHash
			// is null.
			String actualNameForAEFData = MCADMxUtil.getActualNameForAEFData(context, "attribute_ModifiedCADAttributes");
			boolean bAttrExists = doesAttributeExistsOnType(context, busObj.getTypeName(), actualNameForAEFData);
			if(bAttrExists)
			{
				mxAttrObj  =  new Attribute( new AttributeType(actualNameForAEFData),"");
				if(mxAttrList == null)
					mxAttrList=new AttributeList();
				mxAttrList.addElement(mxAttrObj);
			}
			// setAttributes is skipped when nothing was collected.
			if(mxAttrList != null && mxAttrList.size() != 0)
				busObj.setAttributes(context,				mxAttrList);
		}
		catch(Exception genException)
		{
			Hashtable paramTable = new Hashtable(3);
			paramTable.put("TYPE",busObj.getTypeName());
			paramTable.put("NAME", busObj.getName());
			paramTable.put("REV", busObj.getRevision());
			MCADServerException.createManagedException("StateFailed", serverResourceBundle.getString("mcadIntegration.Server.Message.AttributeModificationFailedForObject", paramTable), genException);
		}
			}

	/**
	 * Returns KEY_BASIC_DESC and KEY_BASIC_OWNER when those keys are present, and KEY_ATTRLIST.
	 * KEY_ATTRLIST is null when nameValueHash is null and the type lacks ModifiedCADAttributes.
	 * Unlike modifyBusObjForAttributes, mapped interface attributes are accepted without checking
	 * the object.
	 */
	public HashMap getAttributesToSet( Context context,
			String strMxType,
			Hashtable nameValueHash) throws MCADException
			{
		HashMap intMap=new HashMap();
		try
		{
			AttributeList mxAttrList  = null;
			Attribute     mxAttrObj = null;
			if(nameValueHash != null)
			{
				mxAttrList      = new AttributeList();
				Enumeration hashEnum = nameValueHash.keys();
				String attrName  = null;
				Vector mappedInterfaceAttributes = _GlobalConf.getMappedInterfaceAttributes();
				while(hashEnum.hasMoreElements())
				{
					boolean basicAttribute = false;
					attrName     = (String)hashEnum.nextElement();
					if(attrName.startsWith("$$") && attrName.endsWith("$$"))
					{
						basicAttribute = true;
						attrName       = attrName.substring(2, attrName.length()-2);
					}

					if(basicAttribute == true)
					{
						if(attrName.equalsIgnoreCase("Description"))
							intMap.put("KEY_BASIC_DESC", (String)nameValueHash.get("$$"+attrName+"$$"));
						else if(attrName.equalsIgnoreCase("Owner"))
							intMap.put("KEY_BASIC_OWNER", (String)nameValueHash.get("$$"+attrName+"$$"));
					}
					else if(doesAttributeExistsOnType(context, strMxType, attrName) ||
							mappedInterfaceAttributes.contains(attrName) ||
							doesRACEAttrExistOnInterface(context, strMxType, attrName)
							)
					{
						mxAttrObj  = new Attribute( new AttributeType(attrName), getAttributeValueForDateTime(context, attrName,		 (String)nameValueHash.get(attrName), null,true));


						mxAttrList.addElement(mxAttrObj);
					}
					else
					{
						Hashtable paramTable = new Hashtable(2);
						paramTable.put("TYPE", strMxType);
						paramTable.put("ATTRNAME", attrName);
						MCADServerException.createManagedException("IEF0031210655", serverResourceBundle.getString("mcadIntegration.Server.Message.AttributeDoesNotExistsOnTypeInterface", paramTable), null);
					}
				}
			}
			String actualNameForAEFData = MCADMxUtil.getActualNameForAEFData(context, "attribute_ModifiedCADAttributes");
			boolean bAttrExists = doesAttributeExistsOnType(context, strMxType, actualNameForAEFData);
			if(bAttrExists)
			{
				mxAttrObj  =  new Attribute( new AttributeType(actualNameForAEFData),"");
				if(mxAttrList == null)
					mxAttrList=new AttributeList();
				mxAttrList.addElement(mxAttrObj);
			}
			intMap.put("KEY_ATTRLIST", mxAttrList);
		}
		catch(Exception genException)
		{
			MCADServerException.createManagedException("StateFailed", "ERROR", genException);
		}
		return intMap;
			}

	public boolean doesRACEAttrExistOnInterface(Context context, String strMxType, String attrName ) throws MCADException
	{
		// Session data takes precedence; the context-wide check is used only when there is no
		// session.
		if(_integSessionData!=null)
		{
			if(_integSessionData.isSolutionBasedEnviornment())
				return doesAttrExistsOnRACEInterface(context, strMxType, attrName);

		}
		else if(MCADMxUtil.isSolutionBasedEnvironment(context))
			return doesAttrExistsOnRACEInterface(context, strMxType, attrName);

		return false;
	}

	/**
	 * Converts timestamp attribute values between the server pattern and the client's pattern,
	 * offset and locale held in session data. _integSessionData must be set before this is called.
	 * Any value that is not a timestamp, or whose type cannot be resolved, comes back unchanged.
	 */
	public String getAttributeValueForDateTime(Context context,String attributeName,String attributeValue,String symbolicType,boolean isEnteredByUser) throws MCADException, ParseException, MatrixException {

		// Getting Session Data Object
		MCADIntegrationSessionData data=_integSessionData;
		String clientPattern= (String)data.getSessionObjectByKey("clientdatetimepattern");
		if(clientPattern==null || clientPattern.equals("")){
			return attributeValue;
		}
		if(attributeValue==null || attributeValue.trim().equals("")){
			return attributeValue;
		}

		// code to handle special attribute like $$TITLE$$
		if(symbolicType==null){
			try{
				// Names wrapped in $$ are basic fields such as title, not typed attributes, so
				// they are never converted.
				if(attributeName.contains("$$"))
					return attributeValue;
				symbolicType=getAttributeType(context,attributeName,context.getLocale().getLanguage());}
			catch(Exception exp){
				return attributeValue;
			}
		}
		if(!symbolicType.equals("timestamp")){
			return attributeValue;
		}

		String  	matrixDefaultPattern  	= FrameworkProperties.getProperty("eServiceSuites.eMatrixDateFormat");
		String		sProvidedDate			= attributeValue;

		String 		clientLocale = (String)data.getSessionObjectByKey("clientlocale");
		String 		clientOffset = (String)data.getSessionObjectByKey("clienttimezoneoffset");

		SimpleDateFormat serverDateFormat = getServerDateFormat(matrixDefaultPattern);
		SimpleDateFormat clientDateFormat = getClientDateFormat(clientPattern,clientLocale,clientOffset);

		// true converts client text to server format for storing; false converts server text to
		// client format for display. A ParseException propagates here, with no fallback.
		if(isEnteredByUser) // conversions happened for updating entered date to server attribute value
			return serverDateFormat.format(clientDateFormat.parse(sProvidedDate));
		else
			return clientDateFormat.format(serverDateFormat.parse(sProvidedDate));
	}

	/**
	 * Builds _util on first use so type lookup also works when this object was created without
	 * one.
	 */
	private String getAttributeType(Context context,String attributeName,String language) throws MatrixException{
		if(_util == null){
			MCADServerResourceBundle res=new MCADServerResourceBundle(language);
			IEFGlobalCache cache=new IEFGlobalCache();
			_util = new MCADMxUtil(context, _logger, res, cache);
		}
		return _util.getTypeForAttribute(context, attributeName);
	}
	
	/**
	 * Variant that takes the client pattern, locale and offset as arguments instead of reading
	 * them from session data.
	 */
	public String getAttributeValueForDateTimeForJPO(Context context,String attributeName,String attributeValue,String symbolicType,boolean isEnteredByUser,
			String clientPattern ,String clientLocale ,String clientOffset ) throws MCADException, ParseException, MatrixException {
		// code to handle special attribute like $$TITLE$$
		// Modified and VersionCreatedDate are treated as timestamps
		if (attributeValue == null || attributeValue.trim().equals("")) {
			return attributeValue;
		}
		// Modified and VersionCreatedDate need no type lookup. Note that an empty, non-null
		// symbolicType with any other name falls through and is returned unchanged at the
		// timestamp check.
		if ((symbolicType == null || symbolicType.trim().equals(""))
				&& (attributeName != null && (attributeName.equalsIgnoreCase("VersionCreatedDate") || (attributeName
						.equalsIgnoreCase("Modified"))))) {
			symbolicType = "timestamp";
		}
		if (symbolicType == null) {
			try {
				if (attributeName.contains("$$"))
					return attributeValue;
				symbolicType = getAttributeType(context, attributeName, context
						.getLocale().getLanguage());
			} catch (Exception exp) {
				return attributeValue;
			}
		}
		if (!symbolicType.equals("timestamp"))
			return attributeValue;
		// Checked only after the type, so non-timestamp values return before the pattern is
		// examined.
		if (clientPattern == null || clientPattern.equals("")) {
			return attributeValue;
		}
		String matrixDefaultPattern = FrameworkProperties
				.getProperty("eServiceSuites.eMatrixDateFormat");
		String sProvidedDate = attributeValue;
		SimpleDateFormat serverDateFormat = getServerDateFormat(matrixDefaultPattern);
		SimpleDateFormat clientDateFormat = getClientDateFormat(clientPattern,
				clientLocale, clientOffset);
		String convertedDate = sProvidedDate;
		if (isEnteredByUser) // conversions happened for updating entered date
								// to server attribute value
		{
			convertedDate = serverDateFormat.format(clientDateFormat
					.parse(sProvidedDate));
		} else {
			// Only the server-to-client direction retries with generic parsing; values entered by
			// the user must match the client pattern exactly.
			try {
				convertedDate = clientDateFormat.format(serverDateFormat
						.parse(sProvidedDate));
			} catch (ParseException parExp) {
				// fall back to generic date parsing
				convertedDate = clientDateFormat.format(DateFormatUtil
						.parseGeneric(sProvidedDate));
			}

		}
		return convertedDate;
	}

	private SimpleDateFormat getServerDateFormat(String matrixDefaultPattern) throws FrameworkException {
		Locale locale = Locale.getDefault();
		String sign = "GMT";
		SimpleDateFormat serverDateFormat = new SimpleDateFormat(matrixDefaultPattern,locale);
		String diff = String.valueOf(TimeZone.getDefault().getOffset(new Date().getTime()));
		int result = Integer.signum(Integer.valueOf(diff));
		if(result > -1)
			sign = "GMT+";
		long diffInLong = (new Integer(diff)).longValue();
		// The zone id is built from the server's offset at this moment, so every date is converted
		// with one fixed offset. For +19800000 ms, hours = 5 and minutes = 330 - 300 = 30, which
		// gives "GMT+05:30". A zero offset gives "GMT+00:00".
		serverDateFormat.setTimeZone(TimeZone.getTimeZone(sign+String.format("%02d:%02d",TimeUnit.MILLISECONDS.toHours(diffInLong),TimeUnit.MILLISECONDS.toMinutes(diffInLong) -TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(diffInLong)))));

		return serverDateFormat;
	}

	private SimpleDateFormat getClientDateFormat(String clientPattern,String clientLocale,String clientOffset){
		String sign = "GMT";
		// clientLocale is used only as a language code; no country or variant is applied.
		SimpleDateFormat clientDateFormat = new SimpleDateFormat(clientPattern,new Locale(clientLocale));
		// clientOffset must be a whole number of milliseconds that fits an int, or parsing throws
		// NumberFormatException. Zero counts as non-negative and gets the "GMT+" prefix.
		int result = Integer.signum(Integer.valueOf(clientOffset));
		if(result > -1)
			sign = "GMT+";
		long offsetInLong = (new Integer(clientOffset)).longValue();
		// Same hours/minutes split as the server format: an offset of 3600000 ms becomes
		// "GMT+01:00".
		clientDateFormat.setTimeZone(TimeZone.getTimeZone(sign+String.format("%02d:%02d",TimeUnit.MILLISECONDS.toHours(offsetInLong),TimeUnit.MILLISECONDS.toMinutes(offsetInLong) -TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(offsetInLong)))));
		return clientDateFormat;
	}
	public Hashtable getFirstLevelChildAndRelIds(Context context, 
			String parentObjId,
			boolean getTop, 
			Hashtable relsAndAttrs, Hashtable attrMapTable) throws MCADException 
			{
		Hashtable childAndRelIds = new Hashtable();
		String childRelIds = getFilteredFirstLevelChildAndRelIds(context,
				parentObjId,
				getTop,
				relsAndAttrs,
				attrMapTable,true,null);

		// Each line is "|"-separated. The fourth field is the relationship name and the fifth is
		// the child id. A line with fewer than five fields throws NoSuchElementException.
		StringTokenizer entryTokenizer = new StringTokenizer(childRelIds, "\n");
		String relName;
		while(entryTokenizer.hasMoreTokens())
			//Loop for iterating thru each child and associated relationships
		{
			String strTemp = entryTokenizer.nextToken();
			StringTokenizer sTokenizer = new StringTokenizer(strTemp, "|");
			sTokenizer.nextToken();
			sTokenizer.nextToken();
			sTokenizer.nextToken();
			relName = sTokenizer.nextToken();
			String cID = sTokenizer.nextToken();
			Vector temp = null;
			// Child ids are grouped per relationship name in arrival order, and duplicates are
			// kept.
			if(childAndRelIds.containsKey(relName))
			{
				temp = (Vector)childAndRelIds.get(relName);
				temp.addElement(cID);
				childAndRelIds.put(relName, temp);
			}
			else
			{
				temp = new Vector();
				temp.addElement(cID);
				childAndRelIds.put(relName, temp);
			}
		}
		return childAndRelIds;


			}

	public String getChildRelsAndIdsForCheckout(Context context, 
			String parentObjId,
			boolean getTop, 
			String configObjectClass, 
			String modifiedComponentFormat, 
			String modifiedBO, 
			String modifiedRel, 
			Vector arrProcessedPartBO) throws MCADException 
			{
		String childRelIds =  "";
		Hashtable relsAndAttrs = null;
		Hashtable attrMapTable = null;

		try
		{
			// The relationships to follow are those the global config assigns to
			// configObjectClass.
			relsAndAttrs = _GlobalConf.getRelationshipsOfClass(configObjectClass);
			childRelIds = getFirstLevelChildAndRelIdsForCheckout(context,
					parentObjId,
					getTop,
					relsAndAttrs,
					modifiedComponentFormat, 
					modifiedBO, 
					modifiedRel, 
					true,
					arrProcessedPartBO);
		}
		catch(MCADException me)
		{
			log("[MCADServerGeneralUtil.getFirstLevelChildRelationships]: Error while Accessing Global Config Object..."+me.getMessage(), 6);
			MCADServerException.createException(me.getMessage(), me);

		}
		return childRelIds;
			}




}
