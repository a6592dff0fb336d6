package com.calnera.MCADIntegration.ui;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Represents Form Group in UI
 */
public class IEFFormGroup implements Serializable
{
    protected String formGroupName        = null;

    protected String formGroupLabel       = null;

    /**
     * IDs in the order they were added with traverse true; a subset of the keys in
     * formFieldsObjTable.
     */
    protected Vector formFieldsList       = null;

    protected Hashtable formFieldsObjTable    = null;

    protected IEFFormField headerFormField = null;

    public IEFFormGroup()
    {
        this.formFieldsList = new Vector();
        this.formFieldsObjTable = new Hashtable();
        // Starts with an empty header field so getHeaderFormField never returns null unless
        // setHeaderFormField is passed null.
        this.headerFormField = new IEFFormField();
    }

    /**
     * @hidden
     * @param formGroupName
     */
    public void setFormGroupName(String formGroupName) {
        this.formGroupName = formGroupName;
    }
    /**
     * @hidden
     * @param formGroupLabel
     */
    public void setFormGroupLabel(String formGroupLabel) {
        this.formGroupLabel = formGroupLabel;
    }
    /**
     * @hidden
     * @param headerFormField
     */
    public void setHeaderFormField(IEFFormField headerFormField)
    {
        this.headerFormField = headerFormField;
    }
    /**
     * Returns the Name of this form group
     * @return String
     */
    public String getFormGroupName() {
        return formGroupName;
    }
    /**
     * Returns the Label of this form group
     * @return String
     */
    public String getFormGroupLabel() {
        return formGroupLabel;
    }
    /**
     * Returns the header formField of this form group
     * @return IEFFormField object
     */
    public IEFFormField getHeaderFormField()
    {
        return this.headerFormField;
    }
    /**
     * Adds the form field to this group; when traverse is true its ID is
     * also appended to the ordered field list.
     * @param formField
     * @param traverse
     */
    public void addFieldToGroup(IEFFormField formField, boolean traverse)
    {
        // The ID is read when the field is added, so it must be set first; a null ID makes
        // Hashtable.put throw NullPointerException, after the ID is appended to the list when
        // traverse is true.
        String fieldID = formField.fieldID;

        // With traverse false the field can still be found by getFormField but is left out of the
        // ordered list, so anything walking formFieldsList skips it.
        if (traverse)
            this.formFieldsList.addElement(fieldID);

        this.formFieldsObjTable.put(fieldID,formField);
    }
    /**
     * Returns the form field object for the formfield id passed
     * @param fieldID
     * @return IEFFormField object
     */
    public IEFFormField getFormField(String fieldID)
    {
        return (IEFFormField)this.formFieldsObjTable.get(fieldID);
    }
}
