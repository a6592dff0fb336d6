package com.calnera.MCADIntegration.ui;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The Class IEFFormGroup.
 */
public class IEFFormGroup implements Serializable 
{	
	/** The form group name. */
	protected String formGroupName                    = null;
	
	/** The form group label. */
	protected String formGroupLabel                   = null;
	
	/** The form fields list. */
	protected Vector formFieldsList                   = new Vector();
	
	
	/**  Maintains the form fields objects list. */
	protected Hashtable formFieldsObjTable                = new Hashtable();
	
	/** The header form-field object */
	protected IEFFormField headerFormField             = new IEFFormField(); 
	
	/**
	 * Sets the form group name.
	 * 
	 * @param formGroupName form group name
	 */
	public void setFormGroupName( String formGroupName )
	{
		this.formGroupName    = formGroupName;
	}

	/**
	 * Sets the form group label.
	 * 
	 * @param formGroupLabel form group label
	 */
	public void setFormGroupLabel( String formGroupLabel )
	{
		this.formGroupLabel   = formGroupLabel;
	}

	/**
	 * Sets the Form Group Header Form-Field.
	 * 
	 * @param headerFormField Header form Field
	 */
	public void setHeaderFormField( IEFFormField headerFormField )
	{
        this.headerFormField  = headerFormField;
	}
	/**
	 * Gets the form group name.
	 * 
	 * @return the form group name
	 */
	public String getFormGroupName()
	{
		return formGroupName;
	}

	/**
	 * Gets the form group label.
	 * 
	 * @return the form group label
	 */
	public String getFormGroupLabel()
	{
		return formGroupLabel;
	}

	/**
	 * Gets the header form field.
	 * 
	 * @return the header form field
	 */
	public IEFFormField getHeaderFormField()
	{
		return headerFormField;
	}

	/**
	 * Adds the form field to group.
	 * 
	 * @param formField form field
	 * @param isFirstLevel whether the field is also added to the ordered field list
	 * 
	 */
	public void addFieldToGroup( IEFFormField formField, boolean isFirstLevel )
	{
		// The field is keyed by its ID as it is now; the ID must be set before adding.
		String formFieldID                     = formField.fieldID;
		// Only first-level fields enter the ordered list; others are reachable by ID through
		// getFormField only.
		if(isFirstLevel)
		{
			this.formFieldsList.addElement( formFieldID );
		}

		// Every field goes into the table whatever its level. A null ID throws here, and a
		// repeated ID replaces the earlier object while the list may hold that ID twice.
		this.formFieldsObjTable.put(formFieldID, formField);
	}

	/**
	 * Gets the IEFFormField object for the form-field Id specified.
	 * 
	 * @param formFieldId
	 *            form field id
	 * 
	 * @return IEFFormField form field
	 */
	public IEFFormField getFormField( String formFieldId )
	{
		// Returns null for an ID never added.
		return (IEFFormField)this.formFieldsObjTable.get( formFieldId );
	}   
}
