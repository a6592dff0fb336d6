package com.calnera.MCADIntegration.ui;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The Class IEFFormField.
 */
public class IEFFormField implements Serializable 
{
	/** The field id. */
	protected String fieldID               = null;

	/** The field name. */
	protected String fieldName             = null;
	
	/** The field label. */
	protected String fieldLabel            = null;
	
	/** The field ui type. */
	protected String fieldUIType           = null;
	
	/** The field value. */
	protected String fieldValue            = null;
	
	/** The field type. */
	protected String fieldType             = null; 
	
	/** The field custom value. */
	protected String fieldCustomValue      = null;
	
	/** The field event handler. */
	protected String fieldEventHandler     = null;
	
	/** The disabled. */
	protected boolean disabled             = false;
	
	/** The options list. */
	protected Vector optionsList           = new Vector();
	
	// Used in case of Complex Controls
	/** The child form fields list. */
	protected Vector childFormFieldsList   = new Vector();
	
	/** The child form field id field table. */
	protected Hashtable childFormFieldIDFieldTable    = new Hashtable();
	/**
	 * Sets the field id.
	 * 
	 * @param fieldID
	 *            field id
	 */
	public void setFieldID( String fieldID )
	{
		this.fieldID                          = fieldID;
	}

	/**
	 * Sets the field name.
	 * 
	 * @param fieldName
	 *           field name
	 */
	public void setFieldName( String fieldName )
	{
		this.fieldName                        = fieldName;
	}

	/**
	 * Sets the field label.
	 * 
	 * @param fieldLabel
	 *            field label
	 */
	public void setFieldLabel( String fieldLabel )
	{
		this.fieldLabel                       = fieldLabel;
	}

	/**
	 * Sets the field ui type.
	 * 
	 * @param fieldUIType
	 *            field ui type
	 */
	public void setFieldUIType( String fieldUIType )
	{
		this.fieldUIType                      = fieldUIType;
	}

	/**
	 * Sets the field value.
	 * 
	 * @param fieldDefaultValue
	 *            field value
	 */
	public void setFieldValue( String fieldDefaultValue )
	{
		this.fieldValue                       = fieldDefaultValue;
	}

	/**
	 * Sets the field type.
	 * 
	 * @param fieldType
	 *            field type
	 */
	public void setFieldType( String fieldType )
	{
		this.fieldType                        = fieldType;
	}

	/**
	 * Sets the disabled.
	 * 
	 * @param disabled
	 *            boolean
	 */
	public void setDisabled( boolean disabled )
	{
		this.disabled                         = disabled;
	}

	/**
	 * Sets the field custom value.
	 * 
	 * @param fieldCustomDefaultValue
	 *            field custom value
	 */
	public void setFieldCustomValue( String fieldCustomDefaultValue )
	{
		this.fieldCustomValue                  = fieldCustomDefaultValue;
	}

	/**
	 * Sets the event handler.
	 * 
	 * @param fieldEventHandler
	 *           event handler
	 */
	public void setFieldEventHandler( String fieldEventHandler )
	{
		this.fieldEventHandler                 = fieldEventHandler;
	}

	/**
	 * Gets the field id.
	 * 
	 * @return the field id
	 */
	public String getFieldID()
	{
		return fieldID;
	}

	/**
	 * Gets the field name.
	 * 
	 * @return the field name
	 */
	public String getFieldName()
	{
		return fieldName;
	}

	/**
	 * Gets the field label.
	 * 
	 * @return the field label
	 */
	public String getFieldLabel()
	{
		return fieldLabel;
	}

	/**
	 * Gets the field ui type.
	 * 
	 * @return the field ui type
	 */
	public String getFieldUIType()
	{
		return fieldUIType;
	}

	/**
	 * Gets the field value.
	 * 
	 * @return the field value
	 */
	public String getFieldValue()
	{
		return fieldValue;
	}

	/**
	 * Gets the field type.
	 * 
	 * @return the field type
	 */
	public String getFieldType()
	{
		return fieldType;
	}

	/**
	 * Gets the event handler.
	 * 
	 * @return the event handler
	 */
	public String getFieldEventHandler()
	{
		return fieldEventHandler;
	}

	/**
	 * Gets the field custom value.
	 * 
	 * @return the field custom value
	 */
	public String getFieldCustomValue()
	{
		return fieldCustomValue;
	}

	/**
	 * Checks if is disabled.
	 * 
	 * @return true, if is disabled
	 */
	public boolean isDisabled()
	{
		return this.disabled;
	}

	/**
	 * Gets the options list.
	 * 
	 * @return the options list
	 */
	public Vector getOptionsList()
	{
		// Returns the live Vector, not a copy; changes by callers alter this field's options.
		return this.optionsList;
	}

	/**
	 * Sets the options list.
	 * 
	 * @param optionsList
	 *            the new options list
	 */
	public void setOptionsList( Vector optionsList )
	{
		// The given Vector is stored by reference, so later changes by the caller show through
		// here, and a null replaces the empty default.
		this.optionsList  = optionsList;
	}
	
	/**
	 * Adds the child form field to form field corresponding to the Complex Control.
	 * 
	 * @param childFormField             the child form field
	 * 
	 */
	public void addChildFormFieldToFormField( IEFFormField childFormField )
	{
		// The child is keyed by its fieldID as set at the time of adding; changing the ID later
		// does not re-key it. Adding the same ID twice lists it twice but keeps only the latest
		// object in the table.
		String childFormFieldID                         = childFormField.fieldID;
		
		// The list keeps insertion order of child IDs, while the table gives lookup by ID; both
		// must be updated together.
		this.childFormFieldsList.addElement( childFormFieldID );
		// Hashtable rejects null keys and values, so a child without a field ID makes this throw
		// after the ID has already gone into the list.
		this.childFormFieldIDFieldTable.put(childFormFieldID, childFormField);
	}

	/**
	 * Gets the IEFFormField object for the complex field Id specified.
	 * 
	 * @param childFormFieldID
	 *            form field id
	 * 
	 * @return IEFFormField form field
	 */
	public IEFFormField getChildFormField( String childFormFieldID )
	{
		// Returns null when no child with this ID was added. A null ID throws.
		return (IEFFormField)this.childFormFieldIDFieldTable.get(childFormFieldID);
	}  
	
}
