package com.calnera.MCADIntegration.ui;

import com.calnera.MCADIntegration.utils.DSCErrorMessageTableBase;

import java.util.Hashtable;
import java.util.Vector;

/**
 * DSCClientErrorMessageTable - this class helps gather the error message gather at the 
 * CAD system and return it as a concatenated list to the MatrixOne framework at the 
 * client side.
 */
public class DSCClientErrorMessageTable extends DSCErrorMessageTableBase {

	/***********************************************************************
	*
	* The global error table will contain in the following format:
	* Key =     root ObjectId
	* Value =   Vector with Hashtables in it with the following Key information, 
	*
	*
	* The Vector data structure value will hold the following information:
	* Hashtable
	* 	Hashtable {ObjectId, Id}
    *			  {Type, Sold 26}            reference the resource file with key "TYPE"
	*			  {Name, HydroPress Unit}    reference the resource file with key "NAME"
	*			  {Title, Solido}
    *			  {Revision, 1}              reference the resource file with key "REVISION"
    *			  {Version, 1}               reference the resource file with key "VERSION"
    *			  {Message, Something}       reference the resource file with key "ERRORMESSAGE"
	*
	*
	***********************************************************************/

	private IEFUIObjectHelper		uiObjHelper	= null;

	/**
	 * Constructor
	 * @param uiObjHelper The helper for the UI objects
	 */
    public DSCClientErrorMessageTable(IEFUIObjectHelper uiObjHelper) {
		// Must be set before fillResourceFileData, which reads labels through this helper; a null
		// helper fails there.
		this.uiObjHelper = uiObjHelper;
		fillResourceFileData();
	}

	/**
	 * This method will add an error message to the global table.  The information will be formed
	 * and added to the global table for the particular object that is referenced.  This will make
	 * it easier for the UI to pop up a window with the list of errors for that object.
	 *
	 * @param objectData The information for this object.  Will pick out the information that is
	 * needed for this service.  The information is expected to have the following key information
	 * in this information:
	 * 		Hashtable {ObjectId, Id}						- MANDATORY FIELD
	 *				  {Type, Sold 26}						- Not a MANDATORY FIELD
	 *				  {Name, HydroPress Unit}				- Not a MANDATORY FIELD
	 *				  {Revision, 1}							- Not a MANDATORY FIELD
	 *				  {Version, 1}							- Not a MANDATORY FIELD
	 * @param errorMessage The error message that is to be added at this point.
	 */
	public void addErrorMessage(Hashtable objectData, String errorMessage) {
		// Holds the seven entries built below: ObjectId, Message, Type, Name, Revision, Version,
		// Title.
		Hashtable errorTable = new Hashtable(7);
		String type = "";
		String name = "";
		String revision = "";
		String version = "";
		String title = "";
		
		// get the object id from the parameter
		errorTable.put("ObjectId", objectData.get("ObjectID"));
		// Hashtable rejects null values, so a null errorMessage, or an objectData without
		// "ObjectID", throws NullPointerException here.
		errorTable.put("Message", errorMessage);
		
		// get the other fields from the parameters for the user to know what the object is for the message.
		try {
			// A non-String value makes the cast throw; the catch then blanks all five fields,
			// including ones already read.
			type = (String)objectData.get("TYPE");
		    name = (String)objectData.get("NAME");
		    revision = (String)objectData.get("REVISION");
			title = (String)objectData.get("TITLE"); // TITLE
			version = (String)objectData.get("VERSION"); // VERSION
		}
		catch(Exception ex) {
			System.out.println("[DSCClientErrorMessageTable.addErrorMessage] Exception occured: " + ex.getMessage());
			type = "";
			name = "";
			revision = "";
			version = "";
			title = "";
		}

		// add the object details to the error entry; missing optional fields become empty.
		errorTable.put("Type", type == null ? "" : type);
		errorTable.put("Name", name == null ? "" : name);
		errorTable.put("Revision", revision == null ? "" : revision);
		errorTable.put("Version", version == null ? "" : version);
		errorTable.put("Title", title == null ? "" : title);
		
		// get the current list for this objects and add the error message to it.
		Vector errorVector = (Vector)errorMessageTable.get(rootObjectId);
		if(errorVector == null) {
			errorVector = new Vector();
		}
		errorVector.addElement(errorTable);
		// Re-putting the same Vector is harmless for an existing key and registers a newly created
		// list.
		errorMessageTable.put(rootObjectId, errorVector);
	}

	/***********************************************************************
	* This method will retrieve the resource file values that are needed
	* for the methods throughout the object.  This will place the values
	* into a global set of values that are then used by the messages of this
	* class.
	***********************************************************************/
	public void fillResourceFileData()
	{
		// Keys here match the column keys in the table layout above; OTHERERRORMESSAGES has no
		// field in the per-error entries.
		resourceData.put("TYPE", uiObjHelper.getString("mcadIntegration.Server.ColumnName.Type"));
		resourceData.put("NAME", uiObjHelper.getString("mcadIntegration.Server.ColumnName.Name"));
		resourceData.put("TITLE", uiObjHelper.getString("mcadIntegration.Server.ColumnName.Title"));
		resourceData.put("REVISION", uiObjHelper.getString("mcadIntegration.Server.ColumnName.Revision"));
		resourceData.put("VERSION", uiObjHelper.getString("mcadIntegration.Server.ColumnName.Version"));
		resourceData.put("ERRORMESSAGE", uiObjHelper.getString("mcadIntegration.Server.ColumnName.ErrorMessage"));
		resourceData.put("OTHERERRORMESSAGES", uiObjHelper.getString("mcadIntegration.Server.ColumnName.OtherErrorMessages"));
    }
	
}
