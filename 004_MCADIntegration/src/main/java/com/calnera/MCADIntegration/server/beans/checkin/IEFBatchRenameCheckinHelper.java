/*
 * Updates existing CAD objects after a batch rename checkin, driven by the request XML given to
 * the constructor. doBatchCheckinAndUpdation walks each cadobject node and resolves it to a
 * working-set object through getMatrixDataForNode. For selected nodes it writes the file digest,
 * clears RenamedFrom on the object and its related versions, and builds a display row. For
 * where-used parents it also clears RenamedFrom on relationships pointing at the renamed
 * component. Session entries of every resolved object are removed at the end, and
 * cadTypeMappedBusTypesTable caches type lookups across nodes.
 */
package com.calnera.MCADIntegration.server.beans.checkin;

import com.calnera.MCADIntegration.server.IEFServerHashCodeUtil;
import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.server.beans.MCADServerGeneralUtil;
import com.calnera.MCADIntegration.server.beans.MCADSessionDataManager;
import com.calnera.MCADIntegration.server.cache.IEFCache;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.Policy;
import matrix.db.Relationship;

/**
 * This class provides utility methods which are commonly used
 * during the Checkin and Update operations in Integrations Framework.
 */

public class IEFBatchRenameCheckinHelper
{
	/**
	 * Compared case-insensitively with "MxPro" to decide whether Title attributes are also
	 * written.
	 */
	private String integrationName = null;

	private MCADMxUtil util = null;

	private IEFXmlNode xmlRootNode = null;

	private MCADServerLogger logger = null;

	private MCADLocalConfigObject localConfig = null;

	private MCADServerGeneralUtil generalUtil = null;

	private MCADGlobalConfigObject globalConfig = null;

	private MCADIntegrationSessionData integSessionData = null;

	private MCADSessionDataManager sessionDataManager = null;

    MCADServerResourceBundle        serverResourceBundle = null;
	/**
	 * Actual schema names resolved once in the constructor from the symbolic names, then reused by
	 * every attribute and relationship update below.
	 */
	private String instanceOfRelName = null;
	private String renamedFromAttributeName = null;

	public final static String DESIGN = "Design";

	public final static String TYPE = "Type";

	public final static String NAME = "Name";

	public final static String MATRIX_VERSION = "MatrixVersion";

	public final static String REVISION = "Revision";

	public final static String OBJECTID = "ObjectId";

	public final static String MAJOR_OBJECTID = "MajorObjectId";

	public final static String FORMAT = "Format";

	public final static String POLICY = "Policy";

	/**
	 * Memo of CAD type to actual business types, filled lazily by getMappedBusTypesForCADType so
	 * each CAD type hits the global config once per helper.
	 */
	private Hashtable cadTypeMappedBusTypesTable = new Hashtable();

	/**
	 * Global cache, used to resolve the policy store shown in each display row.
	 */
	private IEFCache iefCache = null;
	
    /**
    *  Constructor for this class
    * 
    *  @param context.
    *  @param xmlRootNode - <b>Root Node</b> of the <b>In</b> Xml which 
    *                       corresponds to checkin request.
    *  @param integSessionData - Session data providing the logger, cache
    *                            and configuration objects.
    *  @param integrationName - String indicating the integration to which
    *                           this <b>xml Document</b> belongs.
    *  @throws Exception   
    */
	public IEFBatchRenameCheckinHelper(Context context, IEFXmlNode xmlRootNode, MCADIntegrationSessionData integSessionData, String integrationName)throws Exception
   {
		this.xmlRootNode = xmlRootNode;
		this.integSessionData = integSessionData;
		this.integrationName = integrationName;
		this.logger = integSessionData.getLogger();

		this.util = new MCADMxUtil(context, logger, integSessionData.getResourceBundle(), integSessionData.getGlobalCache());
		this.generalUtil      = new MCADServerGeneralUtil(context, integSessionData, integrationName);
		this.sessionDataManager = new MCADSessionDataManager(context , integSessionData, integrationName);

		globalConfig = integSessionData.getGlobalConfigObject(integrationName, context);
		localConfig  = integSessionData.getLocalConfigObject();
		serverResourceBundle = integSessionData.getResourceBundle();

		// A missing config object is only logged; construction continues, and later calls that use
		// the config depend on it being present.
		if (globalConfig == null)
		{
			logger.log("[IEFBatchCheckinHelper.IEFBatchCheckinHelper] Failed to get Global Config Object", MCADLogger.ERROR);
		}

		if(localConfig == null)
		{
			logger.log("[IEFBatchCheckinHelper.IEFBatchCheckinHelper] Failed to get Local Config Object", MCADLogger.ERROR);
		}
		this.instanceOfRelName = MCADMxUtil.getActualNameForAEFData(context, "relationship_InstanceOf");	
		this.renamedFromAttributeName = MCADMxUtil.getActualNameForAEFData(context, "attribute_RenamedFrom");
		this.iefCache = integSessionData.getGlobalCache();
	}

   /**
    * Returns a table keyed by the node's filenamewithpath, each value a nine-element row:
    * mxFileName, object id, policy store, policy, format, CAD type, file path, format again and
    * mxFileName again. Nodes not found in the working set get no row.
    */
   public Hashtable doBatchCheckinAndUpdation(Context context)throws Exception
   {
	   Hashtable toBeDisplayedCheckinData = new Hashtable();
	   Hashtable fileDetailsToBeChekedIn = new Hashtable();

	   IEFXmlNode cadObjectListNode    = xmlRootNode.getChildByName("cadobjectlist");
	   // The renamedobjectdetails child is read without a null check, so the request must carry it
	   // with type and name children. These identify the renamed component that child
	   // relationships are matched against.
	   IEFXmlNode renamedobjectDetails = xmlRootNode.getChildByName("renamedobjectdetails");
	   String rnType = renamedobjectDetails.getChildByName("type").getFirstChild().getContent();
	   String rnName = renamedobjectDetails.getChildByName("name").getFirstChild().getContent();

	   Enumeration cadobjectlistElements = cadObjectListNode.elements();
	   while(cadobjectlistElements.hasMoreElements())
	   {
		   Vector row = new Vector();
		   IEFXmlNode checkinNode = (IEFXmlNode)cadobjectlistElements.nextElement();
		   // Children of cadobjectlist with any other element name are skipped.
		   if(checkinNode.getName().equals("cadobject"))
		   {
			   String name = checkinNode.getAttribute("name");
			   String stdType = checkinNode.getAttribute("type");
			   String isSelected = checkinNode.getAttribute("selected");
			   String mxSessionDir = checkinNode.getAttribute("mxdirname");
			   String mxFileName = checkinNode.getAttribute("mxfilename");
			   String fileNameWithPath = checkinNode.getAttribute("filenamewithpath");
			   String familyName = checkinNode.getAttribute("familyname");
			   String isParent   = checkinNode.getAttribute("iswhereusedparent");

			   // Instance-like types are looked up under the name built from the family name by
			   // getNameForInstance, not the raw node name.
			   if(globalConfig.isTypeOfClass(stdType, "TYPE_INSTANCE_LIKE"))
			   {
				   name = generalUtil.getNameForInstance(familyName, name);
			   }

			   // Null when the working set has no matching object, in which case the node is
			   // skipped entirely.
			   Hashtable matrixData = getMatrixDataForNode(context, name, stdType, checkinNode,mxSessionDir, mxFileName);
			    if(matrixData != null)
			    {
			       // Only selected nodes get attribute updates and a display row; unselected but
			       // resolved nodes still reach the session cleanup below.
			       if("TRUE".equalsIgnoreCase(isSelected))
			       {
					String format = (String)matrixData.get(FORMAT);

					Hashtable standardAttributes = getStandardAttributes(context, checkinNode, format);
					updateAttributesForNodeObject(context, matrixData,standardAttributes, isParent, mxFileName);

					Hashtable policyParams = new Hashtable();
					policyParams.put("Context", context);
					policyParams.put("PolicyName", matrixData.get("Policy"));
					// Policy store is fetched from the global cache using the context and the
					// object's policy name as parameters.
					String policyStore = (String)iefCache.getFromCache(context, "PolicyStore", policyParams, false);

					         row.addElement(mxFileName);
					         row.addElement(matrixData.get(OBJECTID));
					         row.addElement(policyStore);
					         row.addElement(matrixData.get(POLICY));
					         row.addElement(format);
					         row.addElement(stdType);

					         row.addElement(fileNameWithPath);
					         row.addElement(format);
					         row.addElement(mxFileName);

					         toBeDisplayedCheckinData.put(fileNameWithPath,row);
	
					        // Where-used parents additionally clear RenamedFrom on their
					        // relationships to the component named by rnType and rnName.
					        if(isParent.equalsIgnoreCase("true"))
					        {
					        updateAttributesOnRenamedComponentRelationships(context, matrixData, checkinNode, rnType, rnName);
							}
				}

					if(matrixData != null)
					{
						// Object id is looked up again from type, name and version with an empty
						// vault. Since it keys fileDetailsToBeChekedIn, two nodes resolving to one
						// object keep only the later file details.
						String objectId = new BusinessObject((String)matrixData.get(TYPE),(String)matrixData.get(NAME),(String)matrixData.get(MATRIX_VERSION),"").getObjectId(context);

						Vector valueToStore = new Vector();
					valueToStore.addElement(mxSessionDir);
					valueToStore.addElement(mxFileName);
					valueToStore.addElement((String)matrixData.get(FORMAT));


					    fileDetailsToBeChekedIn.put(objectId,valueToStore);
					}
       		}
		}

	   }
		// Remove the session entries of all processed objects
		Enumeration objectIdsEnum = fileDetailsToBeChekedIn.keys();
		// Each stored vector holds session directory, file name and format at indices 0, 1 and 2,
		// matching removeSessionEntry's argument order.
		while(objectIdsEnum.hasMoreElements())
		{
			String objectId = (String)objectIdsEnum.nextElement();
			Vector fileDetails = (Vector)fileDetailsToBeChekedIn.get(objectId);
			BusinessObject busObj = new BusinessObject(objectId);
			sessionDataManager.removeSessionEntry(context, busObj,(String)fileDetails.elementAt(0), (String)fileDetails.elementAt(1), (String)fileDetails.elementAt(2));
	}

		return toBeDisplayedCheckinData;
   }

	/**
	 * Lists first-level children over assembly-like and external-reference-like relationships and
	 * matches each child against the renamed component. For a family-like object the children are
	 * read from each of its instances instead of the object itself. A child matches when its CAD
	 * type and name equal rnType and rnName, ignoring case.
	 */
	private void updateAttributesOnRenamedComponentRelationships(Context context, Hashtable matrixData, IEFXmlNode checkinNode, String rnType, String rnName) throws Exception
	{
		String objectId         = (String)matrixData.get(OBJECTID);
		BusinessObject busObj   = new BusinessObject(objectId);
		busObj.open(context);
		
		String stdType          = util.getCADTypeForBO(context, busObj);

		Hashtable assemblyLikeRelsTable = globalConfig.getRelationshipsOfClass("AssemblyLike");
		// Both relationship classes are merged into one table so a single child query covers both.
		assemblyLikeRelsTable.putAll(globalConfig.getRelationshipsOfClass("ExternalRefereneLike"));

		if(!globalConfig.isTypeOfClass(stdType, "TYPE_FAMILY_LIKE"))
		{
			String filter = generalUtil.getFilteredFirstLevelChildAndRelIds(context, objectId, true,
					assemblyLikeRelsTable,
					null,true,
					null);
			// The filter string has one line per child, with '|'-separated fields in order: name,
			// relationship name, direction, child id and level. Tokens are consumed in exactly
			// this order, and the first and last are discarded.
			StringTokenizer filterTokens = new StringTokenizer(filter, "\n");
			while(filterTokens.hasMoreTokens())
			{
				String childStr = filterTokens.nextToken();

				StringTokenizer childTokens = new StringTokenizer(childStr, "|");

				//To ignore name
				childTokens.nextToken();

				String relName = childTokens.nextToken();
				String direction = childTokens.nextToken();
				String childObjectId = childTokens.nextToken();
				//To ignore level
				childTokens.nextToken();

				BusinessObject childObj = new BusinessObject(childObjectId);
				childObj.open(context);

				// The CAD type is taken from getMajorObject's result, or from the child itself
				// when that is null. The name compared with rnName always comes from the child.
				BusinessObject minorObj = util.getMajorObject(context, childObj);
				if(minorObj == null)
					minorObj = childObj;

				if(!minorObj.isOpen())
					minorObj.open(context);

				String minorType = util.getCADTypeForBO(context,minorObj);

				if(minorType.equalsIgnoreCase(rnType) && childObj.getName().equalsIgnoreCase(rnName))
				{
					updateRelationshipForWhereUsedParent(context, busObj, childObj, relName, direction);
				}
				minorObj.close(context);
				if(childObj.isOpen())
				childObj.close(context);
			}
		}
		else
		{
			// Family branch: each instance, not the family, is passed as the parent when its
			// matching relationships are updated.
			BusinessObject familyObj = new BusinessObject((String)matrixData.get(OBJECTID));
			familyObj.open(context);

			Vector instances = generalUtil.getInstanceListForFamilyObject(context, familyObj.getObjectId(context));

			for (int i = 0; i < instances.size(); i++)
			{
				BusinessObject activeMinor = (BusinessObject)instances.elementAt(i);
				activeMinor.open(context);

				String filter = generalUtil.getFilteredFirstLevelChildAndRelIds(context, activeMinor.getObjectId(), true,
						assemblyLikeRelsTable,
						null,true,
						null);
				StringTokenizer filterTokens = new StringTokenizer(filter, "\n");
				while(filterTokens.hasMoreTokens())
				{
					String childStr = filterTokens.nextToken();

					StringTokenizer childTokens = new StringTokenizer(childStr, "|");

					//To ignore name
					childTokens.nextToken();

					String relName = childTokens.nextToken();
					String direction = childTokens.nextToken();
					String childObjectId = childTokens.nextToken();
					//To ignore level
					childTokens.nextToken();


					BusinessObject childObj = new BusinessObject(childObjectId);
					childObj.open(context);

					BusinessObject minorObj = util.getMajorObject(context, childObj);
					if(minorObj == null)
						minorObj = childObj;

					if(!minorObj.isOpen())
						minorObj.open(context);

					String minorType = util.getCADTypeForBO(context,minorObj);

				if(minorType.equalsIgnoreCase(rnType) && childObj.getName().equalsIgnoreCase(rnName))
			{
					updateRelationshipForWhereUsedParent(context, activeMinor, childObj, relName, direction);
				}
				childObj.close(context);
					if(minorObj.isOpen())
					minorObj.close(context);
				}
				activeMinor.close(context);
			}
			familyObj.close(context);
		}
		busObj.close(context);
	}

	/**
	 * Clears RenamedFrom on every relationship of the given name between child and parent, with
	 * direction "to" (any case) setting the to flag and any other value clearing it. When the
	 * parent is a finalized major object, relationships to its finalized minor are updated too, so
	 * both versions lose the stale value.
	 */
	private void updateRelationshipForWhereUsedParent(Context context, BusinessObject parentObj, BusinessObject childObj, String relName, String direction) throws Exception
	{
		boolean to = false;
		if(direction.equalsIgnoreCase("to"))
			to = true;

		String relNameWithWildCard = relName;

		Vector toRelIds = util.findRelationShip(context, childObj.getObjectId(), parentObj.getObjectId(), to, "1", relNameWithWildCard);

		// Relationships found from the finalized minor are appended to those found from the
		// parent, and one loop updates them all.
		if(util.isMajorObject(context, parentObj.getObjectId(context)) && generalUtil.isBusObjectFinalized(context, parentObj))
		{
			BusinessObject finalizedObj = util.getFinalizedFromMinorObject(context, parentObj);
			Vector absRelIds = util.findRelationShip(context, childObj.getObjectId(), finalizedObj.getObjectId(context), to, "1", relNameWithWildCard);
			toRelIds.addAll(absRelIds);
		}

		for(int i = 0; i < toRelIds.size(); i++)
		{
			String relId = (String)toRelIds.elementAt(i);
			Relationship instanceOfRel = new Relationship(relId);

			// RenamedFrom is written as an empty string, one relationship at a time.
			AttributeType renamedFromAttrType = new AttributeType(renamedFromAttributeName);
			Attribute attrib = new Attribute(renamedFromAttrType, "");
			AttributeList list = new AttributeList();
			list.addElement(attrib);


			instanceOfRel.setAttributes(context, list);

		}
	}

	/**
	 * Builds the key table (DESIGN, TYPE, NAME, REVISION, MATRIX_VERSION, OBJECTID,
	 * MAJOR_OBJECTID, FORMAT, POLICY) for an existing object, or returns null if the working set
	 * lookup fails. DESIGN and REVISION come from the major object, while TYPE, version, id and
	 * policy come from the matched object itself.
	 */
	private Hashtable getMatrixDataForNode(Context context, 
											String name, 
											String stdType, 
											IEFXmlNode checkinNode,
											String mxSessionDir,
											String mxFileName) throws Exception
	{
		Hashtable val = null;
		String type = "";
		String design = "--";
		String mxVersion = "";
		String status = "";
		String revision = "";
		Vector busTypeVector = getMappedBusTypesForCADType(stdType);

		Vector statusAndBusObjData = getExistingObjectDetails(context, name, stdType, busTypeVector,mxSessionDir, mxFileName);
		// When nothing is found, status stays empty, the EXISTS test fails and null is returned.
		if (statusAndBusObjData != null)
			status = (String)statusAndBusObjData.firstElement();

		if (status.equalsIgnoreCase("EXISTS"))
		{
			val = new Hashtable();

			// Indices are shifted by the EXISTS marker at 0, so type is at 1 and version at 3;
			// index 2 is not read here.
			type = (String)statusAndBusObjData.elementAt(1);
			mxVersion = (String)statusAndBusObjData.elementAt(3);

			BusinessObject sourceObject = new BusinessObject(type, name, mxVersion, "");
			sourceObject.open(context);

			Policy busPolicy = sourceObject.getPolicy(context);
			String policyName = busPolicy.getName();

			BusinessObject majorObject = null;

			// A non-major object is paired with its major object; a major object serves as both.
			if (!util.isMajorObject(context, sourceObject.getObjectId()))
			{
				majorObject = util.getMajorObject(context, sourceObject);
				majorObject.open(context);
			}
			else
			{
				majorObject = sourceObject;
			}

			design = majorObject.getTypeName();
			revision = majorObject.getRevision();
			// Format depends on both the major type and the CAD type.
			String formatName = generalUtil.getFormatsForType(context, design, stdType);

			val.put(DESIGN, design);
			val.put(TYPE, type);
			val.put(NAME, name);
			val.put(REVISION, revision);
			val.put(MATRIX_VERSION, mxVersion);
			val.put(OBJECTID, sourceObject.getObjectId());
			val.put(MAJOR_OBJECTID, majorObject.getObjectId());
			val.put(FORMAT,formatName);
			val.put(POLICY, policyName);

			sourceObject.close(context);
			if(majorObject.isOpen())
				majorObject.close(context);
		}

		return val;
	}

	/**
	 * This method creates a list of standard attributes and the corresponding xml nodes
	 */
	private Hashtable getStandardAttributes(Context context, IEFXmlNode node, String format) throws MCADException
	{
		Hashtable attributeNameAndNodeList = new Hashtable();
		String name  = node.getAttribute("filename");
		String hashcode = node.getAttribute("hashcode");
		String modStamp = node.getAttribute("filemodificationstamp");

		if (hashcode == null)
			hashcode = "";

		if (modStamp == null)
			modStamp = "";
		hashcode = IEFServerHashCodeUtil.getIEFMessageDigestAttributeValue(format, name, hashcode);

		attributeNameAndNodeList.put(MCADServerGeneralUtil.getActualNameForAEFData(context, "attribute_IEF-FileMessageDigest"), hashcode);

		attributeNameAndNodeList.put(MCADServerGeneralUtil.getActualNameForAEFData(context, "attribute_RenamedFrom"), "");

		return attributeNameAndNodeList;
	}

	/**
	 * Writes the standard attributes to the object and propagates them to its finalized minor or
	 * major object. For family-like types it first clears RenamedFrom on every instance and their
	 * related versions. For MxPro it also sets Title. Unlike getMatrixDataForNode, the major
	 * object here is opened from design, name and revision.
	 */
	private void updateAttributesForNodeObject(Context context, 
								Hashtable matrixDataTable,
								Hashtable attrNameAndValue, String isWhereUsedParent, String mxFileName)
												throws Exception
	{
		String type = (String)matrixDataTable.get(TYPE);
		String design = (String)matrixDataTable.get(DESIGN);
		String name = (String)matrixDataTable.get(NAME);
		String mxVersion = (String)matrixDataTable.get(MATRIX_VERSION);
		String revsn = (String)matrixDataTable.get(REVISION);

		BusinessObject sourceObject = new BusinessObject(type, name, mxVersion , "");
		sourceObject.open(context);

		

		BusinessObject majorObject = null;

		if (!util.isMajorObject(context, sourceObject.getObjectId()))
		{
			majorObject = new BusinessObject(design, name, revsn , "");
			majorObject.open(context);
		}
		else
			majorObject = sourceObject;

		String stdType                     = util.getCADTypeForBO(context, sourceObject);
		// Family-like types call performLockUnlockOnBO with false on the major object and then
		// process each instance. Other types do the same unless they are instance-like, which gets
		// no lock call here.
		if(globalConfig.isTypeOfClass(stdType, "TYPE_FAMILY_LIKE"))
		{
			generalUtil.performLockUnlockOnBO(context , majorObject , false);
			Vector instanceList = generalUtil.getInstanceListForFamilyObject(context, sourceObject.getObjectId(context));
			for(int i = 0 ; i < instanceList.size() ; i++)
			{

				BusinessObject instanceBO = (BusinessObject)instanceList.elementAt(i);
				instanceBO.open(context);

				BusinessObject minorBO = null;
				if(!util.isMajorObject(context ,instanceBO.getObjectId()))
				{

					minorBO = util.getMajorObject(context , instanceBO);
					minorBO.open(context);

				}
				else
					minorBO = instanceBO;
				
				AttributeList attrList = new AttributeList();
				AttributeType attrType = new AttributeType(renamedFromAttributeName);
				Attribute att = new Attribute(attrType, "");
				attrList.addElement(att);

				// RenamedFrom is cleared on the instance itself first. A finalized major instance
				// also updates its finalized minor; otherwise the getMajorObject result is updated
				// only when the instance is the active minor and unfinalized.
				instanceBO.setAttributes(context, attrList);

				BusinessObject activeMinor = util.getActiveMinor(context, minorBO);

				if(util.isMajorObject(context, instanceBO.getObjectId(context)) && generalUtil.isBusObjectFinalized(context, instanceBO))
				{
					BusinessObject finalMinor = util.getFinalizedFromMinorObject(context, instanceBO);
					finalMinor.open(context);
					finalMinor.setAttributes(context, attrList);
					finalMinor.close(context);
				}
				else if(instanceBO.equals(activeMinor) && !generalUtil.isBusObjectFinalized(context, instanceBO))
				{
					minorBO.setAttributes(context, attrList);
				}
				generalUtil.performLockUnlockOnBO(context , minorBO , false);

				// The InstanceOf relationship from the family to the instance is cleared the same
				// way as where-used relationships.
				updateRelationshipForWhereUsedParent(context, sourceObject, instanceBO, instanceOfRelName, "to");
				
				if(integrationName.equalsIgnoreCase("MxPro"))
					doProETitleUpdation(context, minorBO, minorBO.getName());

				instanceBO.close(context);
				if(minorBO.isOpen())
					minorBO.close(context);
			}

		}
		else if(!globalConfig.isTypeOfClass(stdType, "TYPE_INSTANCE_LIKE"))
		{
			generalUtil.performLockUnlockOnBO(context , majorObject , false);
		}

		AttributeList attrList = new AttributeList();

		Enumeration keys = attrNameAndValue.keys();
		while (keys.hasMoreElements())
		{
			String key = (String)keys.nextElement();
			// For a where-used parent the RenamedFrom entry is skipped, so only the digest is
			// written here. Its relationships are cleared separately in doBatchCheckinAndUpdation.
			if(key.equalsIgnoreCase(renamedFromAttributeName) && isWhereUsedParent.equalsIgnoreCase("true"))
				continue;
			AttributeType attrType = new AttributeType(key); 
			Attribute a = new Attribute(attrType, (String)attrNameAndValue.get(key));
			attrList.addElement(a);
		}
		sourceObject.setAttributes(context, attrList);

		BusinessObject activeMinor = util.getActiveMinor(context, majorObject);

		// Same propagation rule as for instances: a finalized major object copies the list to its
		// finalized minor. An unfinalized object that is the active minor copies it to the major
		// object.
		if(util.isMajorObject(context, sourceObject.getObjectId(context)) && generalUtil.isBusObjectFinalized(context, sourceObject))
		{
			BusinessObject finalMinor = util.getFinalizedFromMinorObject(context, sourceObject);
			finalMinor.open(context);
			finalMinor.setAttributes(context, attrList);
			
			if(integrationName.equalsIgnoreCase("MxPro"))
				doProETitleUpdation(context, finalMinor, name);
			
			finalMinor.close(context);
		}
		else if(sourceObject.equals(activeMinor) && !generalUtil.isBusObjectFinalized(context, sourceObject))
		{
			majorObject.setAttributes(context, attrList);

			if(integrationName.equalsIgnoreCase("MxPro"))
				doProETitleUpdation(context, majorObject, name);
		}

		// MxPro titles differ by target. For example, an unfinalized active minor named P with
		// file p.prt gives its major object Title P, while the source itself gets Title p.prt.
		// Instance-like types skip this last step.
		if(integrationName.equalsIgnoreCase("MxPro") && !globalConfig.isTypeOfClass(stdType, "TYPE_INSTANCE_LIKE"))
			doProETitleUpdation(context, sourceObject, mxFileName);
		
		sourceObject.close(context);
		if(majorObject.isOpen())
			majorObject.close(context);
	}

	/**
	 * This method returns a vector of actual business object types like Part,
 	 * CADDocument etc which are corresponding to the given CAD object type.
 	 * The conversation between non-actual symbolic names of Busness Object
	 * to the actual names of business object in Matrix is done in this method.
	 * @param cadType CAD Object type like CAD Part, CAD Drawing etc...
	 */
	private Vector getMappedBusTypesForCADType(String cadType) throws MCADException
	{
		Vector actualDesignVector = (Vector)cadTypeMappedBusTypesTable.get(cadType);
		if(actualDesignVector == null)
		{
			Vector designVector = globalConfig.getMappedBusTypes(cadType);
			if(designVector == null)
			{
				MCADServerException.createException(integSessionData.getStringResource("mcadIntegration.Server.Message.ProblemsWithGlobalConfigObject"), null);
			}

			actualDesignVector = MCADUtil.getListOfActualTypes(designVector);

			cadTypeMappedBusTypesTable.put(cadType, actualDesignVector);
		}

		return actualDesignVector;
	}

	/**
	 * Returns the working-set details with the status "EXISTS" inserted at index 0, shifting the
	 * original elements up by one, or null when no object matches.
	 */
	private Vector getExistingObjectDetails(Context context, String name, String stdCADType, Vector mappedBusTypesVector, String mxFileDir, String mxFileName) throws MCADException
	{
		Vector statusAndBusObjData = generalUtil.getObjectDetailsFromWorkingSet(context, name, stdCADType, mappedBusTypesVector, mxFileDir, mxFileName, sessionDataManager);
		if (statusAndBusObjData != null)
			statusAndBusObjData.insertElementAt("EXISTS", 0);

		return statusAndBusObjData;
	}

	/**
	 * Sets only the Title attribute, resolved from its symbolic name on each call, to the given
	 * value.
	 */
	private void doProETitleUpdation(Context context, BusinessObject mxBo, String title) throws Exception
	{
		AttributeType attrType = new AttributeType(MCADMxUtil.getActualNameForAEFData(context, "attribute_Title"));
		Attribute attr = new Attribute(attrType, title);
		AttributeList attrList = new AttributeList();
		attrList.addElement(attr);
		mxBo.setAttributes(context, attrList);

	}
}
