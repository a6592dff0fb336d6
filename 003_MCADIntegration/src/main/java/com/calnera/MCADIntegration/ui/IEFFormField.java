package com.calnera.MCADIntegration.ui;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Represents a Form Field in UI
 */
public class IEFFormField implements Serializable
{
    /**
     * Used as the key when this field is added to a parent field or a group, so it must be set,
     * and non-null, before adding.
     */
    protected String fieldID               = null;

    protected String fieldName             = null;

    protected String fieldLabel            = null;

    protected String fieldUIType           = null;

    protected String fieldValue            = null;

    protected String fieldType             = null;

    protected String fieldCustomValue      = null;

    protected String fieldEventHandler     = null;

    protected boolean disabled             = false;

    protected boolean hidden               = false;

    // IDs of the child fields, in the order they were added
    protected Vector childFormFieldsList   = null;

    /**
     * Maps each child ID to its field and always holds the same IDs as childFormFieldsList; both
     * are filled together in addChildFormFieldToFormField.
     */
    protected Hashtable childFormFieldIDFieldTable = null;

    protected Vector optionsList           = null;

    public IEFFormField()
    {
        // All three collections start empty rather than null, so getOptionsList and the add and
        // lookup methods work on a fresh field without a null check.
        this.optionsList = new Vector();
        this.childFormFieldsList = new Vector();
        this.childFormFieldIDFieldTable = new Hashtable();
    }

    /**
     * @hidden
     * @param fieldID
     */
    public void setFieldID(String fieldID) {
        this.fieldID = fieldID;
    }
    /**
     * @hidden
     * @param fieldName
     */
    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }
    /**
     * @hidden
     * @param fieldLabel
     */
    public void setFieldLabel(String fieldLabel) {
        this.fieldLabel = fieldLabel;
    }
    /**
     * @hidden
     * @param fieldUIType
     */
    public void setFieldUIType(String fieldUIType) {
        this.fieldUIType = fieldUIType;
    }
    /**
     * @hidden
     * @param fieldValue
     */
    public void setFieldValue(String fieldValue) {
        this.fieldValue = fieldValue;
    }
    /**
     * @hidden
     * @param fieldType
     */
    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }
    /**
     * @hidden
     * @param disabled
     */
    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }
    /**
     * @hidden
     * @param hidden
     */
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }
    /**
     * @hidden
     * @param fieldCustomValue
     */
    public void setFieldCustomValue(String fieldCustomValue) {
        this.fieldCustomValue = fieldCustomValue;
    }
    /**
     * @hidden
     * @param fieldEventHandler
     */
    public void setFieldEventHandler(String fieldEventHandler) {
        this.fieldEventHandler = fieldEventHandler;
    }
    /**
     * Returns fieldID attribute<br>
     * ex. ENOVolume on the ENOVolume attribute field.
     * @return String
     */
    public String getFieldID() {
        return fieldID;
    }
    /**
     * Returns fieldName attribute<br>
     * ex. ENOVolume on the ENOVolume attribute field.
     * @return String
     */
    public String getFieldName() {
        return fieldName;
    }
    /**
     * Returns fieldLabel attribute<br>
     * ex. Micro Mini Case on the ENOVolume attribute field.
     * @return String
     */
    public String getFieldLabel() {
        return fieldLabel;
    }
    /**
     * Returns fieldUIType attribute <br>
     * ex. Select on ENOVolume attribute field.
     * @return String
     */
    public String getFieldUIType() {
        return fieldUIType;
    }
    /**
     * Returns fieldValue attribute<br>
     * ex. Micro Mini Case on the ENOVolume attribute field.
     * @return String
     */
    public String getFieldValue() {
        return fieldValue;
    }
    /**
     * Returns fieldTye attribute<br>
     * ex. string on the ENOVolume attribute field.
     * @return String
     */
    public String getFieldType() {
        return fieldType;
    }
    /**
     * Returns fieldEventHandler attribute
     * @return String
     */
    public String getFieldEventHandler() {
        return fieldEventHandler;
    }
    /**
     * Returns fieldCustomValue attribute
     * @return String
     */
    public String getFieldCustomValue() {
        return fieldCustomValue;
    }
    /**
     * Returns true if attribute is disabled, else false
     * @return boolean
     */
    public boolean isDisabled() {
        return disabled;
    }
    /**
     * returns optionsList for the field.<br>
     * ex. Micro Mini Case has Enum1,
     * Small Mini Case has Enum2.
     * @return Vector
     */
    public Vector getOptionsList()
    {
        return optionsList;
    }
    /**
     * @hidden
     * @param optionsList
     */
    public void setOptionsList(Vector optionsList)
    {
        // Stores the passed Vector itself, so later changes the caller makes to it show up here,
        // and passing null makes getOptionsList return null.
        this.optionsList = optionsList;
    }
    /**
     * @hidden
     * @param childFormField
     */
    public void addChildFormFieldToFormField(IEFFormField childFormField)
    {
        // The child is keyed by its fieldID as it stands now, so set the ID before adding; a later
        // setFieldID on the child does not re-key it. A null ID makes Hashtable.put throw
        // NullPointerException, after the null has already been appended to the list.
        String childFormFieldID = childFormField.fieldID;
        // Adding the same ID twice leaves the ID in the list twice while the table keeps only the
        // last field, so a walk over the list visits that field twice.
        this.childFormFieldsList.addElement(childFormFieldID);
        this.childFormFieldIDFieldTable.put(childFormFieldID,childFormField);
    }
    /**
     * Returns child IEFFormField of this IEFFormField. <br>
     * e.g. field A has Y as child. field B has selected attribute
     * of one of the optionsList of field A as value for this attribute (say Z).
     * As an option selected, Y will now also be presented to the user.
     * @param fieldID
     * @return IEFFormField form field obj
     */
    public IEFFormField getChildFormField(String fieldID)
    {
        // Returns null for an ID that was never added; a null argument makes Hashtable.get throw
        // NullPointerException.
        return (IEFFormField)this.childFormFieldIDFieldTable.get(fieldID);
    }
}
