package com.calnera.MCADIntegration.server.beans.checkin;

import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import java.util.HashMap;

import matrix.db.BusinessObjectWithSelect;

/**
 * The class <code>MCADCheckinData</code> is used to represent data related to
 * object to be checked in to Matrix. It sets and get the checkin data like
 * object type, objectid, iefnode and related info.
 */

public class MCADCheckinData
{

    IEFXmlNode _cadObjectNode = null;

    String _busId;

    /**
     * Starts null and is only set by setRevisedFromBusid.
     */
    String _revisedFromBusId = null;

    String _type;

    String _rev;

    String _parentBusId;

    String _parentRev;

    /**
     * Defaults to false when the flag is never set.
     */
    boolean _pseudoNodeFlag;
    
    String _minorRevision;

    BusinessObjectWithSelect responseAttrTble = null;

    /**
     * The array is stored and returned as is, so changes made by the caller are visible here.
     */
    String[] activeVersionInfo;

    /**
     * Returned and stored by reference, so callers share and can change this map.
     */
    HashMap<Boolean,Boolean> accessHashMap = null;

    /**
	 * @return the minorRevision
	 */
	public String getMinorRevision()
	{
		return _minorRevision;
	}

	/**
	 * @param minorRevision the minorRevision to set
	 */
	public void setMinorRevision(String minorRevision)
	{
		this._minorRevision = minorRevision;
	}

	/**
     * Constructor method creates checkin data for the node
     * 
     * @param node
     *            IEFXmlNode value
     */
    public MCADCheckinData(IEFXmlNode node)
    {
        // This constructor leaves the object id null until setObjectId is called.
        _cadObjectNode = node;
    }

    /**
     * Constructor method creates checkin data for the node with the objectid
     * 
     * @param node
     *            IEFXmlNode value
     * @param busId
     *            Business object id
     */
    public MCADCheckinData(IEFXmlNode node, String busId)
    {
        _cadObjectNode = node;
        _busId = busId;
    }

    /**
     * Sets the node for checkin
     * 
     * @param node
     *            IEFXmlNode value
     */
    public void setNode(IEFXmlNode node)
    {
        _cadObjectNode = node;
    }

    /**
     * Sets Object Id
     * 
     * @param busId
     *            Business object id
     */
    public void setObjectId(String busId)
    {
        _busId = busId;
    }

    /**
     * Sets Object Type
     * 
     * @param type
     *            Business Object type
     */
    public void setObjectType(String type)
    {
        _type = type;
    }

    /**
     * Sets Object revision
     * 
     * @param rev
     *            revision
     */
    public void setObjectRevision(String rev)
    {
        _rev = rev;
    }

    /**
     * Sets Parent Bus Object Id
     * 
     * @param parentBusId
     *            parent business object id
     */
    public void setParentBusId(String parentBusId)
    {
        _parentBusId = parentBusId;
    }

    /**
     * Sets revision of parent bus object
     * 
     * @param parentRev
     *            revision of parent business object
     */
    public void setParentBusRevision(String parentRev)
    {
        _parentRev = parentRev;
    }

    /**
     * Sets the id of the business object this one was revised from
     * 
     * @param revisedFromBusId
     *            revised business object id
     */
    public void setRevisedFromBusid(String revisedFromBusId)
    {
        _revisedFromBusId = revisedFromBusId;
    }

    /**
     * Sets Pseudo flag if it is pseudo node
     * 
     * @param pseudoNodeFlag
     *            pseudo node flag
     */
    public void setPseudoFlag(boolean pseudoNodeFlag)
    {
        _pseudoNodeFlag = pseudoNodeFlag;
    }

    /**
     * Gets the revisedfrom business object id
     * 
     * @return revised from business object id
     */
    public String getRevisedFromBusid()
    {
        return _revisedFromBusId;
    }

    /**
     * Gets the Object Id
     * 
     * @return object id
     */
    public String getObjectId()
    {
        return _busId;
    }

    /**
     * Gets the Object Type
     * 
     * @return object type
     */
    public String getObjectType()
    {
        return _type;
    }

    /**
     * Gets the Object Revision
     * 
     * @return revision
     */
    public String getObjectRevision()
    {
        return _rev;
    }

    /**
     * Gets Parent Business Object Id
     * 
     * @return parent bus id
     */
    public String getParentBusId()
    {
        return _parentBusId;
    }

    /**
     * Gets parent business object's revision
     * 
     * @return revision
     */
    public String getParentBusRevision()
    {
        return _parentRev;
    }

    /**
     * Gets pseudo flag
     * 
     * @return pseudo node flag
     */
    public boolean getPseudoFlag()
    {
        return _pseudoNodeFlag;
    }

    /**
     * Gets the Node
     * 
     * @return IEFXmlNode
     */
    public IEFXmlNode getNode()
    {
        return _cadObjectNode;
    }

    /**
     * Store the attributes for a business object.
     * 
     * @param responseAttrTble
     *            Repository attributes of busobj
     */
    public void setResponseAttrSelects(BusinessObjectWithSelect responseAttrTble)
    {
        this.responseAttrTble = responseAttrTble;
    }

    /**
     * Get the attributes for a business object.
     * 
     * @return BusinessObjectWithSelect busobj
     */
    public BusinessObjectWithSelect getResponseAttrSelects()
    {
        return responseAttrTble;
    }

    /**
     * Method to get active version information.
     * 
     * @return activeVersionInfo
     */
    public String[] getActiveVersionInfo()
    {
        return activeVersionInfo;
    }

    /**
     * Method to set the active version information
     * 
     * @param activeVersionInfo
     *            Active version information
     */
    public void setActiveVersionInfo(String[] activeVersionInfo)
    {
        this.activeVersionInfo = activeVersionInfo;
    }

    /**
     * Get the access hash map values.
     * 
     * @return HashMap accessHashMap value
     */
    public HashMap<Boolean,Boolean> getAccessHashMap()
    {
        return accessHashMap;
    }

    /**
     * Method to set the accessHashMap.
     * 
     * @param accessHashMap
     *            values
     */
    public void setAccessHashMap(HashMap<Boolean,Boolean> accessHashMap)
    {
        this.accessHashMap = accessHashMap;
    }
}
