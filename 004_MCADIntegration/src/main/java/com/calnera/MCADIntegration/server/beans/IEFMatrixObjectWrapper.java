/*
 * Declares the kernel-object operations that callers use through an implementation: expanding a
 * business object's relationships, plain or with select lists, and listing its relationships in
 * the from or to direction.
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

/**
 * This interface gives the different apis of the MX Kernel objects.<br>
 */
public interface IEFMatrixObjectWrapper {
    /**
     * Expands the object's relationships up to recurseToLevel; getTo picks the direction followed,
     * and the visuals (cues, tips, filters) are applied to the result.
     */
    public Expansion expand(Context context, BusinessObject object, short recurseToLevel, String relationshipPattern,
            String typePattern, short objectLevel, boolean getTo, Visuals visuals) throws MatrixException;

    /**
     * Takes object and relationship select lists and separate getTo and getFrom flags, plus
     * recurseToLevel, objectLevel and checkHidden.
     */
    public ExpansionWithSelect expandSelect(Context context, BusinessObject object, String relationshipPattern,
            String typePattern, StringList objectSelects, StringList relationshipSelects, boolean getTo,
            boolean getFrom, short recurseToLevel, short objectLevel, boolean checkHidden) throws MatrixException;

    /**
     * Has no objectLevel; instead it adds object and relationship where clauses, a limit and an
     * includeMetadata flag on top of the selects and direction flags.
     */
    public ExpansionWithSelect expandSelect(Context context, BusinessObject object, String relationshipPattern,
            String typePattern, StringList objectSelects, StringList relationshipSelects, boolean getTo,
            boolean getFrom, short recurseToLevel, String objectWhere, String relationshipWhere, short limit,
            boolean includeMetadata, boolean checkHidden) throws MatrixException;

    /**
     * Lists the object's from-side relationships for the given objectLevel, with checkHidden
     * passed through.
     */
    public RelationshipList getFromRelationship(Context context, BusinessObject object, short objectLevel,
            boolean checkHidden) throws MatrixException;

    /**
     * The to-side counterpart of getFromRelationship, with the same objectLevel and checkHidden
     * parameters.
     */
    public RelationshipList getToRelationship(Context context, BusinessObject object, short objectLevel,
            boolean checkHidden) throws MatrixException;

}
