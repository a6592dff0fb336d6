/*
 * Implements IEFMatrixObjectWrapper by forwarding each expansion and relationship query to the
 * given BusinessObject with the caller's Context, unchanged. It adds no caching or checks and
 * keeps no state of its own.
 */
package com.calnera.MCADIntegration.server.beans;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.Expansion;
import matrix.db.ExpansionWithSelect;
import matrix.db.RelationshipList;
import matrix.db.Visuals;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class DefaultIEFMatrixObjectWrapper implements IEFMatrixObjectWrapper {

	/**
	 * The Context argument is not kept, so every method needs its own Context passed in.
	 */
	public DefaultIEFMatrixObjectWrapper(Context context)	{

	}
	
	public Expansion expand(Context context, BusinessObject busObj, short expandLevel,
			String relPattern, String typePattern, short objectLimit, boolean getTo, Visuals visuals) throws MatrixException {
		return busObj.expand(context,expandLevel,relPattern,typePattern,(short)0,getTo, visuals);
	}
	
    public ExpansionWithSelect expandSelect(Context context, BusinessObject busObj, String relationshipPattern,
            String objectPattern, StringList objectSelects, StringList relationshipSelects, boolean getTo,
            boolean getFrom, short recurseToLevel, short limit, boolean checkHidden) throws MatrixException {
    	return busObj.expandSelect(context, relationshipPattern, objectPattern, objectSelects, relationshipSelects, getTo, getFrom, recurseToLevel, limit, checkHidden);
    }

    /**
     * This overload also forwards an object where clause, a relationships string and a
     * duplicate-prevention flag, in the same order they are received.
     */
    public ExpansionWithSelect expandSelect(Context context, BusinessObject busObj, String relationshipPattern,
            String objectPattern, StringList objectSelects, StringList relationshipSelects, boolean getTo,
            boolean getFrom, short recurseToLevel, String objectWhere, String relationships, short limit, boolean checkHidden, boolean preventDuplicates) throws MatrixException {
    	return busObj.expandSelect(context, relationshipPattern, objectPattern, objectSelects, relationshipSelects, 
    			getTo, getFrom, recurseToLevel, objectWhere, relationships, limit, checkHidden, preventDuplicates);
    }

    /**
     * Both relationship lookups pass the limit and getTo flag through unchanged, so their results
     * are whatever the BusinessObject returns.
     */
    public RelationshipList getFromRelationship(Context context, BusinessObject busObj, short limit, boolean getTo) throws MatrixException {
    	return busObj.getFromRelationship(context, limit, getTo);
    }

    public RelationshipList getToRelationship(Context context, BusinessObject busObj, short limit, boolean getTo) throws MatrixException {
    	return busObj.getToRelationship(context, limit, getTo);
    }

}
