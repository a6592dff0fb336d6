/*
 * Connects checked-in CAD business objects into structures and keeps the attributes on those
 * relationships in step. A caller first resolves the ids to connect with getBusIDForConnection or
 * its dependent-document variant. Each picks either the freshly checked-in object or the major
 * object of an existing one, based on the node's selected flag. connectBusinessObjects builds the
 * relationship attributes from the node, the integration config and caller-supplied extras,
 * chooses a logical id to reuse, and creates the link through MCADMxUtil.
 * updateRelationshipAttributes rewrites an existing connection and can copy the same values onto
 * the matching relationship under a parent object.
 */
package com.calnera.MCADIntegration.server.beans.checkin;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.server.beans.MCADServerGeneralUtil;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.Relationship;

/*
 **  Structure Creation helper
 **
 **  Holds the helper functions needed for connecting objects together
 */
public class MCADStructureCreationHelper
{
    /**
     * Collaborators built once in the constructor and shared by every method; the utilities are
     * bound to the constructor's context and integration name.
     */
    private MCADServerLogger _logger = null;
    MCADServerResourceBundle serverResourceBundle = null;
    private String integrationName = "";

    private MCADMxUtil _util=null;
    private MCADServerGeneralUtil _generalUtil = null;
    private MCADGlobalConfigObject _globalConfigObject = null;
    private MCADLocalConfigObject _LocalConf=null;

    private IEFSimplifiedRepHandler _simplifiedRepHandler = null;

    public MCADStructureCreationHelper(Context context, MCADIntegrationSessionData sessionData, String integrationName, IEFSimplifiedRepHandler simplifiedRepHandler) throws MCADException
    {
        this.integrationName = integrationName;
        this._simplifiedRepHandler = simplifiedRepHandler;
        this._logger = sessionData.getLogger();

        this._util =  new MCADMxUtil(context, _logger, sessionData.getResourceBundle(), sessionData.getGlobalCache());
        _generalUtil = new MCADServerGeneralUtil(context, sessionData, integrationName);

        this.serverResourceBundle = sessionData.getResourceBundle();

        // A missing global config is only logged and construction still completes, but most
        // methods below call it directly, so they would fail later rather than here.
        _globalConfigObject = sessionData.getGlobalConfigObject(integrationName, context);
        if(_globalConfigObject==null)
        {
            _logger.log("[MCADStructureCreationHelper.MCADStructureCreationHelper] Failed to get Global Config Object", MCADLogger.ERROR);
        }
        this._LocalConf = sessionData.getLocalConfigObject();
    }

    /**
     * Resolves the id to connect for a checkin node and records that object's major revision on
     * the node as "major_revision". The node's "selected" attribute chooses the source: "true"
     * means the object created in this checkin, "false" means an existing object found from the
     * node. Any other value is logged and reported as an internal error. A node with no "selected"
     * attribute fails at equalsIgnoreCase, and that failure is wrapped by the catch below.
     */
    public String getBusIDForConnection(Context context, MCADCheckinData checkinData) throws MCADException
    {
        String busID = "";
        String busRevision = "";
        try
        {
            IEFXmlNode node = checkinData.getNode();
            String status = node.getAttribute("selected");
            if (status.equalsIgnoreCase("true"))
            {
                busID = checkinData.getObjectId();
                busRevision = checkinData.getObjectRevision();
            } else if (status.equalsIgnoreCase("false"))
            {
                // For an unselected node, the id may belong to a minor version, so the major
                // object's id and revision are taken from the details map, which is keyed by the
                // looked-up id.
                BusinessObject existingBusObj = _generalUtil.getObjectFromNode(node, _globalConfigObject);
                String matrixRevID = existingBusObj.getObjectId(context);
                HashSet idSet = new HashSet();
                idSet.add(matrixRevID);

                HashMap majorObjectDetails = (HashMap) _util.getMajorObjectDetails(context, idSet).get(matrixRevID);
                busID = (String) majorObjectDetails.get("majorId");
                busRevision = (String) majorObjectDetails.get("major_revision");
            } else
            {
                String busName = node.getAttribute("name");
                String msg = "Input packate does not contain status for node " + busName;
                _logger.logError("[MCADStructureCreationHelper.getBusIDForConnection] Exception: " + msg);
                MCADServerException.createException(serverResourceBundle.getString("mcadIntegration.Server.Message.InternalError"), null);
            }

            _logger.logDebug("[MCADStructureCreationHelper:getBusIDForConnection] setting major_revision to data node for " + busID + " revision : " + busRevision);
            // Later steps read "major_revision" from the node, for example connectBusinessObjects
            // builds its relationship UUID key from it, so it must be set before connecting.
            checkinData.getNode().setAttributeValue("major_revision", busRevision);
        } catch (Exception exp)
        {
            _logger.logError("[MCADStructureCreationHelper.getBusIDForConnection] Exception:While creating business object for input xml Node: " + exp.getMessage());

            MCADServerException.createException(serverResourceBundle.getString("mcadIntegration.Server.Message.InternalError"), exp);
        }

        return busID;
    }


    /**
     * Same "selected" dispatch as getBusIDForConnection, but for dependent documents it does not
     * write "major_revision", and an existing minor is not always replaced by its major.
     */
    public String getBusIDForConnectionOfDepDoc(Context context, MCADCheckinData checkinData) throws MCADException
    {
        String busID = "";
        try
        {
            IEFXmlNode node = checkinData.getNode();
            String status = node.getAttribute("selected");
            if (status.equalsIgnoreCase("true"))
            {
                busID = checkinData.getObjectId();
            } else if (status.equalsIgnoreCase("false"))
            {
                BusinessObject existingBusObj = _generalUtil.getObjectFromNode(node, _globalConfigObject);
				// The object is opened before its id is read and closed after the major lookup.
				existingBusObj.open(context);
                String matrixRevID = existingBusObj.getObjectId(context);
				busID = matrixRevID;
				// A major object's id is used as is; only a minor id goes through the batch check
				// below.
				if(!_util.isMajorObject(context,matrixRevID))
				{
				boolean isBatchStarted = false;
				// The batch flag comes from context custom data as a Boolean string; when it is
				// absent the batch path is treated as not started.
				if(null!=context.getCustomData("isBatchprocessorStarted"))
					isBatchStarted = (new Boolean((String)context.getCustomData("isBatchprocessorStarted"))).booleanValue();
					// In a batch run creating derived outputs without a lock, a minor is swapped
					// for its major only when it is the active version. An older minor keeps its
					// own id. Outside that case every minor resolves to its major.
					if(_util.isBatchDOCreationWithoutLock(context,integrationName) && isBatchStarted)
					{
						String activeVersion = _util.getActiveVersionObjectFromMinor(context,matrixRevID);
						if(matrixRevID.equalsIgnoreCase(activeVersion))
							busID = _util.getMajorObjectId(context,matrixRevID);
					}
					else
                busID = _util.getMajorObjectId(context, matrixRevID);
				}
                existingBusObj.close(context);
            } else
            {
                String busName = node.getAttribute("name");
                String msg = "Input packate does not contain status for node " + busName;
                _logger.logError("[MCADStructureCreationHelper.getBusIDForConnection] Exception: " + msg);
                MCADServerException.createException(serverResourceBundle.getString("mcadIntegration.Server.Message.InternalError"), null);
            }
        } catch (Exception exp)
        {
            _logger.logError("[MCADStructureCreationHelper.getBusIDForConnection] Exception:While creating business object for input xml Node: " + exp.getMessage());

            MCADServerException.createException(serverResourceBundle.getString("mcadIntegration.Server.Message.InternalError"), exp);
        }

        return busID;
    }

    /**
     * Collects the standard relationship attributes found on the node into a table keyed by the
     * database attribute names. The simplified-rep handler may first add a feature id.
     * "mustinstructure" and "reluuid" are copied only when present, so a node with none of them
     * yields an empty table, not null.
     */
    public Hashtable getStandardRelAttributes(Context context, IEFXmlNode data, MCADCheckinData parentData, MCADCheckinData childData) throws MCADException
    {
        Hashtable returnTable = new Hashtable();

        try
        {
            _simplifiedRepHandler.setProERelFeatureIdAttribute(data, returnTable);

            String mustInStructure = (String)data.getAttribute("mustinstructure");
            if (mustInStructure != null)
            {
                String mustInStructureKey = MCADServerGeneralUtil.getActualNameForAEFData(context, "attribute_MustInStructure");
                returnTable.put(mustInStructureKey, mustInStructure);
            }

            String relationshipUUID = (String)data.getAttribute("reluuid");
            if (relationshipUUID != null)
            {
                String relationshipUUIDKey = MCADServerGeneralUtil.getActualNameForAEFData(context, "attribute_RelationshipUUID");
                returnTable.put(relationshipUUIDKey, relationshipUUID);
            }
        } catch (Exception ex)
        {
            _logger.log("[MCADStructureCreationHelper.getStandardRelAttributes]...Failed to get standard relation attributes..", MCADLogger.ERROR);
            MCADServerException.createException(ex.getMessage(), ex);
        }

        return returnTable;
    }

    /**
     * Rewrites the attributes of an existing connection. Values are merged in a fixed order where
     * each step can override the previous one: node attributes, MCAD-specific attributes, mapped
     * attributes, then additionalAttrs. The three reset attributes are forced to empty last, so no
     * caller value can keep them set.
     */
    public void updateRelationshipAttributes(Context context, String connectionID, String mcadRelName, IEFXmlNode connNode, Hashtable additionalAttrs, String parent_bus_id,boolean isCheckinwithoutLock) throws MCADException
    {
        try
        {
            String matrixRelName = _globalConfigObject.getRelationshipName(mcadRelName);
            String relName = MCADUtil.getActualTypeNameFromMappedString(matrixRelName);

            Hashtable conAttributes = new Hashtable();
            _generalUtil.getAttributeListFromNode(connNode, conAttributes);

            conAttributes = _generalUtil.addMCADSpecificRelAttributes(conAttributes, mcadRelName, relName, integrationName);

            _generalUtil.addMappedRelAttributes(conAttributes, matrixRelName);

            if (additionalAttrs!=null)
            {
                conAttributes.putAll(additionalAttrs);
            }

            // These attributes need to be reset.
            String attribute_solidworksconfigurationsinMatrix = MCADServerGeneralUtil.getActualNameForAEFData(context, "attribute_RelationshipModificationStatusinMatrix");
			String attribute_NewTranformation = MCADServerGeneralUtil.getActualNameForAEFData(context, "attribute_NewTransformationMatrix");
            String attribute_RenamedFrom = MCADServerGeneralUtil.getActualNameForAEFData(context, "attribute_RenamedFrom");
            conAttributes.put(attribute_solidworksconfigurationsinMatrix, "");
            conAttributes.put(attribute_NewTranformation, "");
            conAttributes.put(attribute_RenamedFrom, "");
            _util.updateRelationshipAttributes(context, connectionID, conAttributes);
            // When the checkin holds locks, the same values are also pushed to the matching
            // relationship found from parent_bus_id; a checkin without lock skips this step.
            if(!isCheckinwithoutLock)
				 updateRelationshipAttributesOnStableRels(context, connectionID, mcadRelName, conAttributes, parent_bus_id);

        } catch (Exception ex)
        {
            _logger.log("[MCADStructureCreationHelper.updateRelationshipAttributes]...Exception..", MCADLogger.ERROR);
            MCADServerException.createException(ex.getMessage(), ex);
        }
    }

    /**
     * Convenience overload that always takes the locked path, so the parent-side update runs.
     */
    public void updateRelationshipAttributes(Context context, String connectionID, String mcadRelName,IEFXmlNode connNode, Hashtable additionalAttrs, String parent_bus_id) throws MCADException
    {
		try
		{
			updateRelationshipAttributes(context,connectionID,mcadRelName,connNode,additionalAttrs, parent_bus_id,false);
		}catch (Exception ex)
        {
            _logger.log("[MCADStructureCreationHelper.updateRelationshipAttributes]...Exception..", MCADLogger.ERROR);
            MCADServerException.createException(ex.getMessage(), ex);
        }
	}

    /**
     * Finds the relationship under parent_bus_id with the same logical id as connectionID and
     * gives it the same attributes. It first reads the connection's logicalid through MQL, then
     * queries the parent for relationships of this type whose logicalid matches.
     */
    private void updateRelationshipAttributesOnStableRels(Context context, String connectionID, String mcadRelName, Hashtable conAttributes, String parent_bus_id) throws MCADException
    {

        String matrixRelName = _globalConfigObject.getRelationshipName(mcadRelName);
        String sCommand = "print connection " + connectionID + " select logicalid dump";
        String sMQLLIDResults = _util.executeMQL(context, sCommand);

        _logger.logDebug("[connectAssemblyClassObjects]: sMQLLIDResults.." + sMQLLIDResults);
        // MQL replies that begin with "true" carry a five-character prefix, which is cut off so
        // that only the value remains.
        if (sMQLLIDResults.startsWith("true"))
        {
            sMQLLIDResults = sMQLLIDResults.substring(5);
            _logger.logDebug("[connectAssemblyClassObjects]: sMQLLIDResults.." + sMQLLIDResults);
        }
        String sDirection = "from";
        String direction = "to";

        String strWhereClause = _globalConfigObject.getRelationshipDirection(mcadRelName);
        // The query must look from the parent's side, so a configured direction of "from"
        // (compared ignoring case) makes the query use "to", and any other value uses "from".
        if (strWhereClause.equalsIgnoreCase(sDirection))
        {
            sDirection = "to";
            direction = "from";
        }
        String queryForMaj = "print bus " + parent_bus_id + " select " + sDirection + "[" + matrixRelName + "|logicalid matchlist \""+sMQLLIDResults+"\"\",\"].id dump ";
        _logger.logDebug("[connectAssemblyClassObjects]:queryForMaj..." + queryForMaj);
        String strResultMajor = _util.executeMQL(context, queryForMaj);
        _logger.logDebug("[connectAssemblyClassObjects]:sResultMajor..." + strResultMajor);
        // Only a reply beginning with "true" and carrying a non-empty list is used. Of a
        // comma-separated list of matches, only the first relationship id is updated.
        if (strResultMajor.startsWith("true"))
        {
            strResultMajor = strResultMajor.substring(5);
            if(!strResultMajor.isEmpty()){
			strResultMajor = strResultMajor.split(",")[0];
            if(strResultMajor!=null && !"".equals(strResultMajor))
            {
            _logger.logDebug("[connectAssemblyClassObjects]:after sResultMajor..." + strResultMajor);
            _util.updateRelationshipAttributes(context, strResultMajor, conAttributes);
			}
			}
        }
    }
	
	/**
	 * Short overloads pass null for the flag array, the end nodes and both id maps; without nodes
	 * or maps no logical id is looked up and a new one is not requested.
	 */
	public Relationship connectBusinessObjects(Context context, String fromID, String toID, String mcadRelName, IEFXmlNode relNode, Hashtable additionalAttrs) throws Exception
	{
		return connectBusinessObjects( context,  null,  fromID,  null, toID, null, mcadRelName,  relNode,  additionalAttrs,  null,  null);
	}

        public Relationship connectBusinessObjects(Context context,Boolean[] connectionFlag, String fromID, String toID, String mcadRelName, IEFXmlNode relNode, Hashtable additionalAttrs) throws Exception
	{
		return connectBusinessObjects( context,  connectionFlag,  fromID,  null, toID, null, mcadRelName,  relNode,  additionalAttrs,  null,  null);
	}
	
    public Relationship connectBusinessObjects(Context context, String fromID, IEFXmlNode fromNode, String toID, IEFXmlNode toNode,
                                               String mcadRelName, IEFXmlNode relNode, Hashtable additionalAttrs,Hashtable connectionRelUUIDMap,HashMap connectionIDMap) throws Exception
    {
            return connectBusinessObjects( context,  null,  fromID,  fromNode,  toID,  toNode,  mcadRelName,  relNode,  additionalAttrs, connectionRelUUIDMap, connectionIDMap);
    }

	/**
	 * Creates a relationship between fromID and toID and returns it, or returns null when the MQL
	 * status is false or no relationship id comes back. Attributes are merged in the same order as
	 * updateRelationshipAttributes, but without the reset step. The direction comes from isFrom,
	 * and the type name is mapped to its symbolic form and then back to the actual database name.
	 */
	public Relationship connectBusinessObjects(Context context,Boolean[] connectionFlag, String fromID, IEFXmlNode fromNode, String toID, IEFXmlNode toNode,
                                               String mcadRelName, IEFXmlNode relNode, Hashtable additionalAttrs,Hashtable connectionRelUUIDMap,HashMap connectionIDMap) throws Exception
    {
        Relationship returnRel = null;

        try
        {
            String matrixRelName = _globalConfigObject.getRelationshipName(mcadRelName);
            String relName = MCADUtil.getActualTypeNameFromMappedString(matrixRelName);

            Hashtable conAttributes = new Hashtable();
            _generalUtil.getAttributeListFromNode(relNode, conAttributes);

            conAttributes = _generalUtil.addMCADSpecificRelAttributes(conAttributes, mcadRelName, relName, integrationName);

            _generalUtil.addMappedRelAttributes(conAttributes, matrixRelName);

            if (additionalAttrs!=null)
            {
                conAttributes.putAll(additionalAttrs);
            }

            boolean sense_FromTo_NewRelationship = isFrom(mcadRelName);

            if (_LocalConf.isTurnDebugOn())
            {
                _logger.logDebug("[MCADStructureCreationHelper.connectBusinessObjects]:Gonna connect with Relationship name :" + relName);
            }
            relName = MCADMxUtil.getSymbolicName(context, "relationship",  relName);
            relName = MCADServerGeneralUtil.getActualNameForAEFData(context, relName);

            HashMap resultsMap = null;

            String uuidKey = null;
            Hashtable relLogicalIDMap = new Hashtable();
            // The logical id is looked up only when a non-empty UUID map is supplied. The first
            // key is built from the node's "reluuid" together with the type, name and major
            // revision of both ends, so the same UUID between different objects does not collide.
            // Missing revisions and a missing toNode count as empty strings.
            if ( null!=connectionRelUUIDMap && !connectionRelUUIDMap.isEmpty() )
            {
				// Get unique key for this relationship
				String relationUUID = (String)relNode.getAttribute("reluuid");
				String mxid =(String)relNode.getAttribute("mxid");

                if ((null != relationUUID) && !relationUUID.equals("") && fromNode != null)
				{
						String fromType = (String)fromNode.getAttribute("type");
                        String fromName = MCADObjectCreationHelper.getObjectName(_globalConfigObject, fromNode);
                        String fromRev = (String)fromNode.getAttribute("major_revision");

                        if (null==fromRev)
                        {
                            fromRev = "";
                        }
                        String toType="";
                        String toName ="";
                        String toRev ="";
                        if(toNode!=null)
						{
							toType = (String)toNode.getAttribute("type");
                            toName = MCADObjectCreationHelper.getObjectName(_globalConfigObject, toNode);
                            toRev = (String)toNode.getAttribute("major_revision");
                            if (null==toRev)
                            {
                                toRev = "";
							}
						}
						uuidKey = MCADMxUtil.getRelationshipUUIDKey(relationUUID,fromType,fromName,fromRev,toType,toName,toRev);
                        uuidKey = (String)connectionRelUUIDMap.get(uuidKey);

					// The fallback key built from "mxid" and the same end data is tried only when
					// the map also holds the bare mxid as a key.
					if(((null == uuidKey) || "".equals(uuidKey)) && mxid!= null && connectionRelUUIDMap.containsKey(mxid)==true)
					{
						uuidKey = MCADMxUtil.getRelationshipUUIDKey(mxid,fromType,fromName,fromRev,toType,toName,toRev);
						uuidKey = (String)connectionRelUUIDMap.get(uuidKey);
					}
				}
				
				// Further fallbacks, in order: the value stored under the bare mxid, then a
				// map-wide "logicalid" entry. The first non-empty result is used.
				if((null == uuidKey) || "".equals(uuidKey))
                {
					String mxID =(String)relNode.getAttribute("mxid");
					if(mxID!= null && connectionRelUUIDMap.containsKey(mxID)==true)
					{
						uuidKey = (String)connectionRelUUIDMap.get(mxID);
                        }
						}
				if(((null == uuidKey) || "".equals(uuidKey)) && connectionRelUUIDMap.containsKey("logicalid"))
				{
					uuidKey = (String)connectionRelUUIDMap.get("logicalid");
				}
                if ((null != uuidKey) && !uuidKey.equals(""))
                {
                    relLogicalIDMap.put("logicalid", uuidKey);
                }
                }
			// A non-empty connectionIDMap takes precedence: its "logicalid" entry replaces any
			// value found above.
			if(connectionIDMap != null && !connectionIDMap.isEmpty())
			{
                relLogicalIDMap.put("logicalid",  (String)connectionIDMap.get("logicalid"));
            }

            resultsMap = _util.connectBusObjectsUpdated(context,connectionFlag, fromID, toID, relName, sense_FromTo_NewRelationship, conAttributes, relLogicalIDMap);

            // KEY_MQLSTATUS and KEY_RELID are read from the map returned by
            // connectBusObjectsUpdated; a false status leaves returnRel null.
            Boolean status = (Boolean)resultsMap.get("KEY_MQLSTATUS");
            String relID = (String)resultsMap.get("KEY_RELID");

            if (status.booleanValue() && relID!=null)
            {
                returnRel = new Relationship(relID);
            }

        } catch (Exception ex)
        {
            _logger.log("[MCADStructureCreationHelper.connectBusinessObjects]...Exception.." + ex.getMessage(), MCADLogger.ERROR);
            MCADServerException.createException(ex.getMessage(), ex);
        }

        return returnRel;
    }

    /**
     * Delegates to MCADServerGeneralUtil with this helper's global config.
     */
    public String getMatrixRelName(Context context, String mcadRelName) throws Exception
    {
        return MCADServerGeneralUtil.getMatrixRelName(context, _globalConfigObject, mcadRelName);
    }

    /**
     * Returns false only when the configured direction is exactly "from" (case-sensitive) and true
     * otherwise. For example, "from" gives false, while "to" or "From" give true. This differs
     * from the case-insensitive check in updateRelationshipAttributesOnStableRels.
     */
    public boolean isFrom(String mcadRelName) throws Exception
    {
        boolean b_isFrom = true;
        String strWhereClause = _globalConfigObject.getRelationshipDirection(mcadRelName);
        if (strWhereClause.equals("from"))
        {
            b_isFrom = false;
        }
        return b_isFrom;
    }


}
