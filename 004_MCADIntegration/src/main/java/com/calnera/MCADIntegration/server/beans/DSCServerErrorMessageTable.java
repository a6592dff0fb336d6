/*
 * Builds a per-root table of error rows for the server side. Each addErrorMessage call opens the
 * object, works out its display type, name, revision, version and title, and appends one row under
 * the inherited rootObjectId. The column captions are loaded from the resource bundle once, in the
 * constructor. One constructor fixes a single global config. The other takes a map from
 * integration name to global config, and the matching entry is picked per object before the
 * version split is decided.
 */
package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.utils.DSCErrorMessageTableBase;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADUtil;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.Context;

public class DSCServerErrorMessageTable extends DSCErrorMessageTableBase
{
	/**
	 * Maps integration name to global config. When set, addErrorMessage swaps globalConfig per
	 * object, and a name with no entry leaves whatever config an earlier call set.
	 */
	private HashMap integrationNameGCOTable = null;
	private MCADGlobalConfigObject globalConfig = null;
	private MCADMxUtil util = null;
	private MCADServerResourceBundle serverResourceBundle = null;
	
	public DSCServerErrorMessageTable(Context context, MCADGlobalConfigObject globalConfig,
								MCADMxUtil util,
								MCADServerResourceBundle serverResourceBundle)
	{
		this.globalConfig = globalConfig;
		this.util = util;
		this.serverResourceBundle = serverResourceBundle;
		// Runs after the bundle is stored, because fillResourceFileData reads
		// serverResourceBundle.
		fillResourceFileData();
	}

	public DSCServerErrorMessageTable(Context context, HashMap hm,
									MCADMxUtil util,
									MCADServerResourceBundle serverResourceBundle)
	{
		this.integrationNameGCOTable = hm;
		this.util = util;
		this.serverResourceBundle = serverResourceBundle;
		fillResourceFileData();
	}
	
	//fill RESOURCEDATA depending on the specific interface
    @Override
    public void fillResourceFileData()
    {
    	//resourcePart
    	resourceData.put("TYPE", serverResourceBundle.getString("mcadIntegration.Server.ColumnName.Type"));
    	resourceData.put("NAME", serverResourceBundle.getString("mcadIntegration.Server.ColumnName.Name"));
    	resourceData.put("TITLE", serverResourceBundle.getString("mcadIntegration.Server.ColumnName.Title"));
    	resourceData.put("REVISION", serverResourceBundle.getString("mcadIntegration.Server.ColumnName.Revision"));
    	resourceData.put("VERSION", serverResourceBundle.getString("mcadIntegration.Server.ColumnName.Version"));
    	resourceData.put("ERRORMESSAGE", serverResourceBundle.getString("mcadIntegration.Server.ColumnName.ErrorMessage"));
    	resourceData.put("OTHERERRORMESSAGES", serverResourceBundle.getString("mcadIntegration.Server.ColumnName.OtherErrorMessages"));
    }
	
	
	public void addErrorMessage(Context context,
						String matrixObjectId, 
						String errMsg)
	{
		// Set before any lookup, so the table reports errors even when the object cannot be read.
		errorsOccured = true;
		String type 	= "";
		String name 	= "";
		String revision = "";
		String version 	= "";
		String title 	= "";		
		
		Hashtable mainTable = new Hashtable(7);
		mainTable.put("ObjectId", matrixObjectId);
		mainTable.put("Message", errMsg);
		
		try
		{
			// Any failure from here on blanks all five display fields, but the row still keeps the
			// id and message.
			BusinessObject bo = new BusinessObject(matrixObjectId);			
			bo.open(context);			
			type = bo.getTypeName();
			name = bo.getName();
			revision = bo.getRevision();
			
			if(null != this.integrationNameGCOTable)
			{
				String integrationName = util.getIntegrationName(context, matrixObjectId);
				if(this.integrationNameGCOTable.containsKey(integrationName))
					this.globalConfig = (MCADGlobalConfigObject)this.integrationNameGCOTable.get(integrationName);
			}
			
			// The versioned branch needs a dot in the revision, a known config and a minor object.
			// For "A.3" the version is "3", the type is mapped to its counterpart and the title
			// comes from the major object.
			if((revision.indexOf(".") != -1) && (this.globalConfig != null)
						&& !util.isMajorObject(context, matrixObjectId))
			{					
				type =  util.getCorrespondingType(context, type);
				version = revision.substring(revision.lastIndexOf("." ) + 1, revision.length());
				revision = MCADUtil.getMajorRevisionFromVersion(revision);
				BusinessObject majorObject = util.getMajorObject(context, bo);
				title = getTitleForMajor(context, majorObject);									
			} else
			{
				BusinessObject activeMinor = util.getActiveMinor( context, bo );
				String activeRevision =activeMinor.getRevision();
				// The version is the text after the active minor's last dot, so "B.2" gives "2". A
				// revision with no dot is used whole, because lastIndexOf returns -1.
				version = activeRevision.substring(activeRevision.lastIndexOf(".")+1,activeRevision.length());
				title = getTitleForMajor(context, bo);					
			}
			
			if(title == null)
				title = "";
		    bo.close(context);
		} catch(Exception exp)
		{
			System.out.println("[DSCErrorMessageTable.addErrorMessage] Exception occured: " + exp.getMessage());
			type = "";
			name = "";
			revision = "";
			version = "";
			title = "";
		}
		try
		{
			// On failure the untranslated type name is kept.
			type = MCADMxUtil.getNLSName(context, "Type", type, "", "", serverResourceBundle.getLanguageName());
		} catch(Exception exp)
		{
			System.out.println("[DSCErrorMessageTable.addErrorMessage] Exception occured while getting nls for type: " + exp.getMessage());
		}
		
		mainTable.put("Type", type);
		mainTable.put("Name", name);
		mainTable.put("Revision", revision);
		mainTable.put("Version", version);
		mainTable.put("Title", title);
		
		// Rows accumulate in one Vector per root object, in call order.
		Vector errArray = (Vector)errorMessageTable.get(rootObjectId);
		if (errArray == null)
		{
			errArray = new Vector();
		}
	
		errArray.addElement(mainTable);
		
		errorMessageTable.put(rootObjectId, errArray);
	}
	
	private String getTitleForMajor(Context context, BusinessObject bo) throws Exception
	{
		String titleAttrName = MCADMxUtil.getActualNameForAEFData(context, "attribute_Title");
		
		return util.getAttributeForBO(context, bo, titleAttrName);	
	}
}
