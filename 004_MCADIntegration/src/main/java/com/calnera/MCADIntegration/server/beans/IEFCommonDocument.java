/*
 * Document type that keeps CommonDocument's construction from an id or an object, but answers the
 * check-in and check-out command lookups with fixed command names.
 */
package com.calnera.MCADIntegration.server.beans;

import com.calnera.apps.common.CommonDocument;
import com.calnera.apps.domain.util.FrameworkException;

import matrix.db.BusinessObject;
import matrix.db.Context;

public class IEFCommonDocument extends CommonDocument {

    public IEFCommonDocument() {
    }

    public IEFCommonDocument(String objectId) throws Exception{
        super(objectId);
    }

    public IEFCommonDocument(BusinessObject object) throws Exception {
        super(object);
    }

    /* (non-Javadoc)
     * @see com.calnera.apps.common.CommonDocument#getCheckinCommand(matrix.db.Context)
     */
    public String getCheckinCommand(Context context) throws FrameworkException {
        // Check-in always resolves to the invalid-action command name; check-out below gets its
        // own checkout action name.
        return "IEF-CommonDocument-InvalidAction";
    }

    /* (non-Javadoc)
     * @see com.calnera.apps.common.CommonDocument#getCheckoutCommand(matrix.db.Context)
     */
    public String getCheckoutCommand(Context context)
        throws FrameworkException {
        return "IEF-CommonDocument-CheckoutAction";
    }

}
