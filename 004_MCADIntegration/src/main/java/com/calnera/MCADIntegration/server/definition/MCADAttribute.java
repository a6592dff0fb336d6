package com.calnera.MCADIntegration.server.definition;

import com.calnera.MCADIntegration.utils.MCADUtil;

/**
 * Holds one attribute definition. hidden and multiline are parsed to booleans once at
 * construction, while userAccess and mandatory stay as raw strings.
 */
public class MCADAttribute
{
    private String name;
	private String type;
	private String defaultValue;
	private boolean hidden;
	private boolean multiline;
	private String userAccess;
	private String mandatory;	
	
	/**
	 * @param name
	 * @param type
	 * @param defaultValue
	 * @param hiddenValue
	 * @param multilineValue
	 */
	public MCADAttribute(String name, String type, String defaultValue,
			String hiddenValue, String multilineValue) {
		this.name = name;
		this.type = type;
		this.defaultValue = defaultValue;
		// Conversion goes through MCADUtil.getBoolean, so what counts as true is decided there,
		// not here.
		this.hidden = MCADUtil.getBoolean(hiddenValue);
		this.multiline = MCADUtil.getBoolean(multilineValue);
	}
	

	/**
	 * Constructor 
	 * @param name
	 * @param type
	 * @param defaultValue
	 * @param hiddenValue
	 * @param multilineValue
	 * @param userAccess
     * @param mandatory
	 */
	public MCADAttribute(String name, String type, String defaultValue,
			String hiddenValue, String multilineValue,String userAccess, String mandatory) {
		// Delegates so the boolean parsing is done in one place. The five-argument constructor
		// leaves userAccess and mandatory null.
		this(name, type, defaultValue, hiddenValue, multilineValue);
		this.userAccess = userAccess;
		this.mandatory = mandatory;

	}

	
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}
	/**
	 * @return the defaultValue
	 */
	public String getDefaultValue() {
		return defaultValue;
	}
	/**
	 * @return the hidden
	 */
	public boolean isHidden() {
		return hidden;
	}
	/**
	 * @return the multiline
	 */
	public boolean isMultiline() {
		return multiline;
	}
	/**
	 * @return the userAccess
	 */
	public String getUserAccess() {
	    return userAccess;
	}
	/**
	 * @param userAccess the userAccess to set
	 */
	public void setUserAccess(String userAccess){
	    this.userAccess =userAccess;
	}
	/**
	 * @return the mandatory
	 */
	public String getMandatory() {
	    return mandatory;
	}
	
	/**
	 * @param mandatory the mandatory value to set
	 */
	public void setMandatory(String mandatory){
	    this.mandatory = mandatory;
	}
}
