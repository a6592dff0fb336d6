package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLogger;

import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectItr;
import matrix.db.BusinessObjectList;
import matrix.db.Context;
import matrix.db.ErrorObject;
import matrix.db.MQLCommand;

/**
 * The MCADAddLabelHandler class is used to Label a CAD Object.
 *
 * <br><b>Description :</b><br>
 * <p>
 * Associates a label specified by the user to an Object Revision.<br>
 * Each revision of a given Object can be associated with a one or more
 * labels.
 * </p>
 * <p>
 * Before labeling, all revisions of the object are checked and an error is
 * raised if any of them is already associated with the same Label.
 * </p>
 * The labels are appended to the object in the "MCAD Label" attribute. The
 * label value is concatenated with the existing value in the "MCAD Label"
 * attribute with the special seperator ';'.
 */

public class MCADAddLabelHandler {
    private MCADServerLogger _logger = null;

    private MCADGlobalConfigObject _globalConfig = null;

    //Seperator by which the multiple labels are concatenated
    private String MCADLabelSeparator = ";";

    /**
     * This table is created once per handler and reused for every message. Keys put by one call,
     * such as NAME, remain present for later messages from the same handler.
     */
    private Hashtable exceptionDetails = null;

    private String integrationName = null;

    MCADServerResourceBundle serverResourceBundle = null;

    private MCADMxUtil _util = null;
    private MCADServerGeneralUtil _generalUtil = null;

    /**
     * Constructor - which is passed the parameters : context - user context
     * 
     * @param context
     *            matrix.db.Context
     * @param integSessionData
     *            an MCADIntegrationSessionData object which holds the session
     *            specific data
     * @param integrationName
     *            the name of the integration
     */
    public MCADAddLabelHandler(Context context, MCADIntegrationSessionData integSessionData, String integrationName)
            throws MCADException {
        this.integrationName = integrationName;
        _globalConfig = integSessionData.getGlobalConfigObject(integrationName, context);
        _logger = integSessionData.getLogger();
        exceptionDetails = new Hashtable<>();
        serverResourceBundle = integSessionData.getResourceBundle();
        _util = new MCADMxUtil(context, _logger, integSessionData.getResourceBundle(),
                integSessionData.getGlobalCache());
        _generalUtil = new MCADServerGeneralUtil(context, integSessionData, integrationName);
    }

    // determines if the "Add Label" menu should be displayed

    public boolean canShowAddLabelButton(Context context, BusinessObject bo, String instanceName) {
        _logger.log("[MCADAddLabelHandler.canShowAddLabelButton]...", MCADLogger.GENERAL);

        boolean bShowButton = false;

        String sType = bo.getTypeName();
        boolean bMCADType = _globalConfig.isMCADType(sType);

        // check to see if it is of CAD type
        if (bMCADType) {
            bShowButton = true;
            String cadType = _util.getCADTypeForBO(context, bo);
            Vector depDocCADTypeList = _globalConfig.getTypeListForClass("TYPE_DERIVEDOUTPUT_LIKE");
            // Derived-output CAD types never get the Add Label menu, even though they are MCAD
            // types.
            if (depDocCADTypeList.contains(cadType))
                bShowButton = false;//its a derived output - no labeling for it
        }
        _logger.log("[MCADAddLabelHandler.canShowAddLabelButton]Response is:" + bShowButton, MCADLogger.DEBUG);
        return bShowButton;
    }

    /**
     * A command to add label specified by the user to an object
     * 
     * @param context
     *            matrix.db.Context
     * @param boID
     *            the id of the object to label
     * @param label
     *            the label value
     * @param instanceName
     *            the instance name, if any
     * @return the success message
     * @throws MCADException
     */
    public String addLabel(Context context, String boID, String label, String instanceName) throws MCADException {
        String result = "";
        String type = "";
        String name = "";
        String rev = "";

        // The symbolic name "MCAD Label" is resolved to the schema's actual attribute name; every
        // read and write of labels in this class goes through that resolved name.
        String labelAttributeName = _util.getActualNameForAEFData(context, "attribute", "MCAD Label");

        _logger.log("[MCADAddLabelHandler.addLabel]: Adding label " + label, MCADLogger.DEBUG);

        try {
            BusinessObject bus = new BusinessObject(boID);
            // The object is opened before its CAD type and name are read, and it is closed only
            // after the attribute update.
            bus.open(context);
            String cadType = _util.getCADTypeForBO(context, bus);
            // check if the label id valid
            // verify if the Object has the specified label already connected
            // we donot allow multiple objects to be labeled with the same label
            if (!isLabelValid(context, boID, instanceName, label)) // it is not valid
            {
                exceptionDetails.put("LABEL", label);
                MCADServerException.createException(serverResourceBundle.getString("mcadIntegration.Server.Message.InvalidLabel", exceptionDetails),
                        null);
            }
            String existingLabels = getExistingLabel(context, boID);
            String newLabel = "";

            // labels of family-like types are kept per instance name
            if (_globalConfig.isAttributeBasedConfigurations()
                    && _globalConfig.isTypeOfClass(cadType, "TYPE_FAMILY_LIKE")) {
                if ((instanceName != null) && (instanceName.trim().length() > 0)) {
                    newLabel = setLabelsForName(existingLabels, instanceName, label);
                } else {
                    // we will use the family as the name
                    String famName = ((ErrorObject) bus).getName();
                    newLabel = setLabelsForName(existingLabels, famName, label);
                }
            } else {

                // An empty attribute stores the label alone, so the value never starts with ';'.
                if (existingLabels.equals("")) {
                    newLabel = label;
                } else {
                    // append the new label to the existing list
                    newLabel = existingLabels + MCADLabelSeparator + label;
                }
            }

            AttributeList attrList = new AttributeList();
            Attribute labelAttribute = new Attribute(new AttributeType(labelAttributeName), newLabel);
            attrList.addElement(labelAttribute);
            // Only the label attribute is written. Its value replaces the stored one, so newLabel
            // must already contain every earlier label.
            bus.setAttributes(context, attrList);

            bus.update(context);
            bus.close(context);

            // prepare the message for display
            exceptionDetails.put("LABEL", label);
            result = serverResourceBundle.getString("mcadIntegration.Server.Message.ObjectLabeledSuccessfully", exceptionDetails);
        } catch (MCADException me) {
            // rethrow as is, otherwise all exceptions will be disguised as
            // generic exceptions
            throw me;
        } catch (Exception e) {
            result = "Error occured during \"Add Label\". Error is " + e.toString();
            _logger.log("[MCADAddLabelHandler.addLabel]:" + result, MCADLogger.ERROR);
            // Any non-MCAD exception is wrapped into an MCAD server exception with the original as
            // its cause. MCADException is rethrown above so its message is not replaced.
            MCADServerException.createException(e.getMessage(), e);
        }

        return result;
    }

    /**
     * A utility method that returns the existing labels of an Object
     * 
     * @param context
     *            matrix.db.Context
     * @param busId
     *            the id of the object
     * @return String the value of the label attribute
     */
    public String getExistingLabel(Context context, String busId) throws MCADException {
        String result = "";
        String labelAttributeName = _util.getActualNameForAEFData(context, "attribute", "MCAD Label");

        try {
            MQLCommand mql = new MQLCommand();
            String query = "print bus $1 select $2 dump $3";
            // The attribute value is read through MQL with "~" as the dump separator. Leading and
            // trailing spaces are trimmed from the result.
            boolean bRet = mql.executeCommand(context, query, busId, "attribute[" + labelAttributeName + "]", "~");

            if (bRet)
                result = mql.getResult().trim();
            else {
                // A failed MQL command is reported with the MQL error text instead of returning an
                // empty label list.
                MCADServerException.createException(mql.getError(), null);
            }

        } catch (Exception e) {
            result = "Error occured during \"Add Label\". Error is " + e.toString();
            _logger.log("[MCADAddLabelHandler.validateLabel]:" + result, MCADLogger.ERROR);
            MCADServerException.createException(e.getMessage(), e);
        }
        return result;
    }

    /**
     * A utility method to return a boolean value to indicate if the label is
     * valid or not
     * 
     * @param context
     *            matrix.db.Context
     * @param busId
     *            the id of the object
     * @param instanceName
     *            the instance name, if any
     * @param label
     *            the label value
     * @throws MCADException
     *             if the operation fails or a revision already has the label
     */
    public boolean isLabelValid(Context context, String busId, String instanceName, String label) throws MCADException {
        // This method either returns true or throws. A revision that already carries the label
        // ends in the ObjectAlreadyLabeled exception rather than a false result.
        try {
            BusinessObject bo = new BusinessObject(busId);
            bo.open(context);
            String boType = bo.getTypeName();
            bo.close(context);

            // All revisions of every stream are checked, including minor revisions when the type
            // is a minor type, so a label stays unique across the whole revision history and not
            // just this revision.
            BusinessObjectList revBOList = _util.getRevisionBOsOfAllStreams(context, bo,
                    _globalConfig.isMinorType(boType));

            // loop throught the list of Revisions
            BusinessObjectItr revBOItr = new BusinessObjectItr(revBOList);

            while (revBOItr.next()) {
                BusinessObject thisBO = revBOItr.obj();

                if (boHasLabel(context, thisBO, instanceName, label)) {
                    // we have found a revision of the object with the label
                    // throw an exception
                    thisBO.open(context);

                    // The type, name and revision identify the clashing revision in the error
                    // message shown to the user.
                    String TNR = thisBO.getTypeName() + " " + ((ErrorObject) thisBO).getName() + " "
                            + thisBO.getRevision();

                    thisBO.close(context);
                    exceptionDetails.put("NAME", TNR);
                    exceptionDetails.put("LABEL", label);
                    MCADServerException.createException(serverResourceBundle.getString("mcadIntegration.Server.Message.ObjectAlreadyLabeled", exceptionDetails),
                            null);
                }
            }
        } catch (MCADException me) {
            // rethrow as is, otherwise all exceptions will be disguised as
            // generic exceptions
            throw me;
        } catch (Exception e) {
            String result = "Error occured during \"Add Label\". Error is " + e.toString();
            _logger.log("[MCADAddLabelHandler.validateLabel]:" + result, MCADLogger.ERROR);
            MCADServerException.createException(e.getMessage(), e);

        }

        // if we have come here, then the label is a valid one
        return true;
    }

    // determines if a given BO has a particular label or not
    private boolean boHasLabel(Context context, BusinessObject bo, String instanceName, String sLabel)
            throws Exception {
        boolean hasLabel = false;
        String labelAttributeName = _util.getActualNameForAEFData(context, "attribute", "MCAD Label");

        // Each revision is opened here and closed before returning. The label read depends on the
        // object being open.
        bo.open(context);

        // let us now check if this has our label or not
        String cadType = _util.getCADTypeForBO(context, bo);
        String existingLabels = _util.getAttributeForBO(context, bo, labelAttributeName);

        // Family-like objects under attribute-based configurations keep one label list per
        // instance name inside the same attribute. Only the list for the given instance, or for
        // the family name when none is given, takes part in the check.
        if (_globalConfig.isAttributeBasedConfigurations() && _globalConfig.isTypeOfClass(cadType, "TYPE_FAMILY_LIKE")) {
            if ((instanceName != null) && (instanceName.trim().length() > 0)) {

                existingLabels = getExistingLabelsForName(existingLabels, instanceName);
            } else {
                // we will use the family as the name
                String famName = ((ErrorObject) bo).getName();
                existingLabels = getExistingLabelsForName(existingLabels, famName);
            }
        }

        // StringTokenizer skips empty tokens, so a value such as "A;;B" yields only A and B, and
        // an empty value yields no labels at all.
        StringTokenizer labelTokens = new StringTokenizer(existingLabels, MCADLabelSeparator);

        while (labelTokens.hasMoreTokens()) {
            String existingLabel = labelTokens.nextToken();

            // The match ignores case, so "Rel1" is treated as already present when "REL1" exists
            // on any revision.
            if (existingLabel.equalsIgnoreCase(sLabel)) {
                hasLabel = true;
                break;
            }
        }

        bo.close(context);

        return hasLabel;
    }

    private String getExistingLabelsForName(String allLabels, String name) {

        String retStr = "";
        // A null table leaves the result as the empty string, which means no labels for the name.
        Hashtable labelsTable = _generalUtil.getTableFromString(allLabels, ",", "|");

        if (labelsTable != null) {
            if (labelsTable.containsKey(name)) {
                retStr = (String) labelsTable.get(name);
            }
        }

        return retStr;
    }

    //adding the label for the name
    private String setLabelsForName(String allLabels, String name, String label) {
        String retVal = "";
        String newLabel = "";

        // The whole attribute value is parsed into name-to-labels pairs using ',' and '|' as
        // separators, updated for one name, and written back, so the other instances' labels are
        // carried over unchanged.
        Hashtable labelsTable = _generalUtil.getTableFromString(allLabels, ",", "|");

        if (labelsTable != null) {
            if (labelsTable.containsKey(name)) {
                String existingLabels = (String) labelsTable.get(name);
                // A blank list for this name takes the label alone, so the value never starts with
                // a stray ';'.
                if (existingLabels.trim().length() == 0) {
                    newLabel = label;
                } else {
                    // append the new label to the existing list
                    newLabel = existingLabels + MCADLabelSeparator + label;
                }
                // remove the old label and add the new one
                labelsTable.remove(name);
                labelsTable.put(name, newLabel);
            } else {
                // A name with no entry yet gets a new entry holding just this label.
                labelsTable.put(name, label);
            }

            retVal = _generalUtil.getStringFromTable(labelsTable, ",", "|");
        }

        return retVal;
    }
}
