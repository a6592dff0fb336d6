/*
 * Supplies a document type for change-request and change-order handling that reports fixed checkin
 * and checkout command names and builds change managers tied to this object through
 * specification-revision relationships.
 */
package com.calnera.MCADIntegration.server.beans;

import com.calnera.apps.common.CommonDocument;
import com.calnera.apps.common.ECRManager;
import com.calnera.apps.common.ECRable;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.engineering.ECOManager;
import com.calnera.apps.engineering.ECOable;

import matrix.db.BusinessObject;
import matrix.db.Context;

public class IEFCommonDocumentForEC extends CommonDocument implements ECOable, ECRable
{

    public IEFCommonDocumentForEC()
    {
    }

    public IEFCommonDocumentForEC(String sObjectId) throws Exception
    {
        super(sObjectId);
    }

    public IEFCommonDocumentForEC(BusinessObject botemp) throws Exception
    {
        super(botemp);
    }

    /**
     * Checkin always maps to the invalid-action command name, whatever the context.
     */
    public String getCheckinCommand(Context context)throws FrameworkException
    {
        return "IEF-CommonDocument-InvalidAction";
    }

    public String getCheckoutCommand(Context context)throws FrameworkException
    {
        return "IEF-CommonDocument-CheckoutAction";
    }

    /**
     * The default request manager uses the same relationship that getECRRelationshipType returns,
     * so change both together.
     */
    public ECRManager getECRManager()
    {
        return new ECRManager(this, DomainConstants.RELATIONSHIP_REQUEST_SPECIFICATION_REVISION);
    }

    /**
     * Builds a new manager on every call, bound to this object and the relationship name the
     * caller passes.
     */
    public ECRManager getECRManager(String relationshipName)
    {
        return new ECRManager(this, relationshipName);
    }

    public String getECRRelationshipType()
    {
        return DomainConstants.RELATIONSHIP_REQUEST_SPECIFICATION_REVISION;
    }

    /**
     * The default order manager uses the same relationship that getECORelationshipType returns, so
     * keep the two in step.
     */
    public ECOManager getECOManager()
    {
        return new ECOManager(this, DomainConstants.RELATIONSHIP_NEW_SPECIFICATION_REVISION);
    }

    public ECOManager getECOManager(String relationshipName)
    {
        return new ECOManager(this, relationshipName);
    }

    public String getECORelationshipType()
    {
        return DomainConstants.RELATIONSHIP_NEW_SPECIFICATION_REVISION;
    }
}
