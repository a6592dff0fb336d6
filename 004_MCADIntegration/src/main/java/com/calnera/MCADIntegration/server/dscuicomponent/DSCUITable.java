/*
 * Serves table UI components for a CAD integration. It turns a stored table and its columns into
 * an XML definition, computes the cell values of a table for a list of objects, and creates,
 * replaces or deletes per-user system tables through MQL. The constructor copies the logger, local
 * config, language and the integration-name-to-GCO map from the session data into fields that the
 * entry points share. getEvaluation builds a request map, stores it in a fresh UITable under a
 * timestamp key, and reads back column definitions and value lists that line up with the filtered
 * object list. executeAction sends the work to createOrUpdateTable or deleteTable, and a
 * successful create ends by calling getDefinition on the result node, so the new table's
 * definition is returned with the status.
 */
package com.calnera.MCADIntegration.server.dscuicomponent;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.server.cache.IEFGlobalCache;
import com.calnera.MCADIntegration.utils.MCADBooleanUtils;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADStringUtils;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.framework.ui.UIComponent;
import com.calnera.apps.framework.ui.UITable;
import com.calnera.apps.framework.ui.UITableCommon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.MQLCommand;
import matrix.db.RelationshipWithSelect;
import matrix.db.RelationshipWithSelectList;
import matrix.util.StringList;

/**
 * Extends UITable, so the inherited helpers getSetting, getBusinessObjectSelect and
 * getRelationshipSelect are called directly when cells are read.
 */
public class DSCUITable extends UITable implements DSCUIComponent {
	/**
	 * Session data that supplies the logger, the local config, the language, the GCO map and every
	 * localized error or status message built in this class.
	 */
	private MCADIntegrationSessionData integData = null;
	private MCADServerLogger logger = null;
	private String integrationName = null;
	private String localeLanguage = null;
	/**
	 * Helper built with the same context, session data and integration name. It writes column and
	 * field-setting XML, assembles MQL table clauses and runs MQL. Its executeMQL output is read
	 * here as starting with a "true|" or "false" status prefix.
	 */
	private DSCUITableUtil uiUtil = null;
	private MCADLocalConfigObject localConfigObject = null;
	/**
	 * Map from integration name to its MCADGlobalConfigObject. getEvaluation picks one entry by
	 * the first "|" token of an object's Source attribute, and it also passes the whole map to the
	 * latest-version JPO and into the request map as "GCOTable".
	 */
	private HashMap gcoTable = null;
	/**
	 * Key used to read the shown text from a program column result that comes back as a Map rather
	 * than a String.
	 */
	private final String DISPLAY_VALUE = "DisplayValue";
	/**
	 * Turns symbolic AEF names such as "attribute_CADType" into actual schema names when
	 * getEvaluation builds its selectables.
	 */
	private MCADMxUtil mxUtil = null;

	/**
	 * Takes the shared state from the session data once, so the entry points do not look it up
	 * again on each call.
	 */
	public DSCUITable(Context context, MCADIntegrationSessionData integData, String integrationName) throws Exception {
		this.integData = integData;
		this.logger = this.integData.getLogger();
		this.mxUtil = new MCADMxUtil(context, this.logger, new MCADServerResourceBundle(this.localeLanguage),
				new IEFGlobalCache());
		this.integrationName = integrationName;
		this.uiUtil = new DSCUITableUtil(context, this.integData, integrationName);
		this.localConfigObject = this.integData.getLocalConfigObject();
		this.localeLanguage = this.integData.getLanguageName();
		this.gcoTable = this.integData.getIntegrationNameGCOTable();
	}

	/**
	 * Creates table definition structure from the input table name and retruns it.
	 * 
	 * @param context  the eMatrix <code>ematrixContext</code> object
	 * @param table    table information along with UI type(related to UI component)
	 *                 and document context
	 * @param inputs   input to this call in request XML format
	 * @param tempArgs other arguments required for UI component
	 * @return returns table definition structure
	 * @throws Exception
	 */
	@Override
	public IEFXmlNode getDefinition(Context context, IEFXmlNode table, Vector inputs, HashMap tempArgs)
			throws Exception {

		// Starts empty so the catch block can still build its error arguments if reading the
		// attribute fails.
		String tableName = "";
		try {
			tableName = table.getAttribute("name");
			String isSystemTable = table.getAttribute("issystem");
			boolean isUserTable = true;

			if (null != logger)
				logger.logDebug("[DSCUITable.getDefinition] tableName = \"" + tableName + "\"");

			// A non-blank "issystem" attribute decides the table kind: a value that parses as true
			// means a system table, so isUserTable is false, and any other value means a user
			// table. Only a missing or blank attribute falls back to UITableCommon.isUserTable,
			// which decides from the table name.
			if (null != isSystemTable && false == isSystemTable.trim().isEmpty()) {
				isUserTable = MCADBooleanUtils.parseBoolean(isSystemTable) == true ? false : true;

				if (null != logger)
					logger.logDebug("[DSCUITable.getDefinition] isUserTable = \"" + isUserTable
							+ "\" as isSystemTable = \"" + isSystemTable + "\"");
			} else {
				if (null != logger)
					logger.logDebug("[DSCUITable.getDefinition] isSystemTable = \"" + isSystemTable
							+ "\" hence evaluating isUserTable value from UITableCommon.isUserTable");

				isUserTable = UITableCommon.isUserTable(context, tableName);

				if (null != logger)
					logger.logDebug(
							"[DSCUITable.getDefinition] UITableCommon.isUserTable output isUserTable = \"" + isUserTable + "\"");
			}

			if (null != logger)
				logger.logDebug("[DSCUITable.getDefinition] Calling UITable.getTable with tableName = " + tableName
						+ " isUserTable = \"" + isUserTable + "\"");
			// The same isUserTable flag goes to both getTable and getColumns, so the header and
			// the columns are read from the same kind of table.
			HashMap tableMap = UITable.getTable(context, tableName, isUserTable);
			// The definition node always gets a columnlist child and a tablefieldsettings child.
			// When the table is not found, both stay empty and the error text is put on the table
			// node's "error" attribute instead.
			IEFXmlNode definition = new IEFXmlNodeImpl(1);
			definition.setName("definition");
			IEFXmlNode columns = new IEFXmlNodeImpl(1);
			columns.setName("columnlist");
			IEFXmlNode fieldsettings = new IEFXmlNodeImpl(1);
			fieldsettings.setName("tablefieldsettings");
			logger.logDebug("[DSCUITable.getDefinition] Processing for table : " + tableName);
			if ((tableMap == null) || (tableMap.size() == 0)) {
				Hashtable arguments = new Hashtable();
				arguments.put("UITYPE", "Table");
				String errStr = integData.getStringResource("mcadIntegration.Server.Message.IEF0062000181", arguments);
				logger.logDebug("[DSCUITable.getDefinition] Error (IEF0062000181) : " + errStr);
				table.setAttributeValue("error", errStr);
			} else {
				// now get the columns for the given component
				MapList columnList = UITable.getColumns(context, tableName, inputs, isUserTable);
				if ((columnList != null) && (columnList.size() != 0)) {
					// Holds the whitespace-free names already used, so two columns that collapse
					// to the same key are reported through IEF0062330350.
					ArrayList colNames = new ArrayList(); // for checking of duplicate column name
					int nColumns = columnList.size();
					HashMap hmColumnMap = new HashMap();
					for (int i = 0; i < nColumns; i++) {
						HashMap column = (HashMap) columnList.get(i);
						IEFXmlNode colDef = new IEFXmlNodeImpl(1);
						colDef.setName("column");
						String colName = UITable.getName(column);
						String uniqueName;
						// The column name is used first, and a null or blank name falls back to
						// the label. All whitespace is removed either way, so a label "Part
						// Number" becomes "PartNumber". getEvaluation also keys its cells by name
						// or label with whitespace removed, which is how definition columns match
						// evaluated values.
						if ((null == colName) || ("".equals(colName.trim()))) {
							uniqueName = MCADStringUtils.replaceAll(UITable.getLabel(column), "\\s", "");
						} else {
							uniqueName = MCADStringUtils.replaceAll(colName, "\\s", "");
						}

						if (false == colNames.contains(uniqueName)) {
							colNames.add(uniqueName);
						} else {
							Hashtable argumentsTable = new Hashtable();
							argumentsTable.put("UITYPE", "Table");
							argumentsTable.put("NAME", tableName);
							// The duplicate is reported with the table name as an argument of the
							// message.
							MCADServerException.createManagedException("IEF0062330350",
									this.integData.getStringResource("mcadIntegration.Server.Message.IEF0062330350", argumentsTable), null);
						}

						// Creating an iterator for attributes of a table column
						Iterator attrIterator = column.keySet().iterator();

						// Every key of the column map is passed to uiUtil.addNode, which decides
						// how that attribute is written under the column node.
						while (attrIterator.hasNext()) {
							String attrName = (String) attrIterator.next();
							uiUtil.addNode(context, colDef, column, attrName);
						}

						// fieldorder is the 1-based position in the column list, so the first
						// column gets "1" and the third gets "3".
						Hashtable colAttrValues = new Hashtable();
						colAttrValues.put("name", uniqueName);
						colAttrValues.put("fieldorder", "" + (i + 1));
						colDef.setAttributes(colAttrValues);
						columns.addNode(colDef);
					}
				}
				// Install metadata properties are removed before the remaining properties become
				// field settings, so they do not appear in the definition.
				HashMap props = (HashMap) tableMap.get("properties");
				if (null != props) {
					props.remove("installed date");
					props.remove("application");
					props.remove("original name");
					props.remove("installer");
					props.remove("version");

					IEFXmlNode fieldSettinglist = new IEFXmlNodeImpl(1);
					fieldSettinglist.setName("fieldsettinglist");
					uiUtil.addFieldSettingsNode(fieldSettinglist, props);
					fieldsettings.addNode(fieldSettinglist);
				}
			}
			definition.addNode(columns);
			definition.addNode(fieldsettings);
			// The definition is attached to the caller's table node, and that same node is
			// returned.
			table.addNode(definition);

		} catch (Exception ex) {
			// Any failure is logged with its stack trace and raised as IEF0062200044 with the
			// table name, with the original exception passed along.
			logger.logDebug("[DSCUITable.getDefinition] Error while getting table definition : " + ex.getMessage());
			logger.printStackTrace(ex);

			Hashtable arguments = new Hashtable();
			arguments.put("UITYPE", "Table");
			arguments.put("NAME", tableName);
			MCADServerException.createManagedException("IEF0062200044",
					this.integData.getStringResource("mcadIntegration.Server.Message.IEF0062200044", arguments), ex);
		}
		return table;
	}

	/**
	 * Returns the latest-version id for each object map, in the same order as objList. When
	 * MCADUtil.checkForDataExistense returns false for "latestid", all ids go to the
	 * MCADIntegGetLatestVersion JPO in one call together with the GCO map and language. Each
	 * answer is then written back into its map under "latestid", so a later call on the same list
	 * reads the cached values instead of calling the JPO again.
	 */
	private String[] getLatestIDs(Context context, List objList, HashMap table, String lLang) throws Exception {
		String strLastIdKey = "latestid";
		String objIds[] = new String[objList.size()];
		Hashtable lastObjects = null;
		try {
			boolean invokeJPO = MCADUtil.checkForDataExistense(strLastIdKey, objList);
			if (!invokeJPO) {
				String jPOName = "MCADIntegGetLatestVersion";
				String methodName = "getLatestForObjectIdsUpdatedSLWPDM";
				for (int i = 0; i < objList.size(); i++) {
					Map objMap = (Map) objList.get(i);
					// Every map must hold an "id"; a missing id fails on toString.
					objIds[i] = objMap.get("id").toString();
				}

				HashMap packedArgs = new HashMap();
				packedArgs.put("GCOTable", table);
				packedArgs.put("LocaleLang", lLang);
				packedArgs.put("objIds", objIds);
				// The JPO returns a Hashtable from input id to latest id. An input id missing from
				// it gives null in both the array and the cached map entry.
				lastObjects = (Hashtable) JPO.invoke(context, jPOName, null, methodName, JPO.packArgs(packedArgs),
						Hashtable.class);

				for (int i = 0; i < objList.size(); i++) {
					Map objMap = (Map) objList.get(i);
					String id = (String) lastObjects.get(objMap.get("id").toString());
					objIds[i] = id;
					objMap.put(strLastIdKey, id);
				}
			} else {
				for (int i = 0; i < objList.size(); i++) {
					Map objMap = (Map) objList.get(i);
					// On this path every map must already hold "latestid", because toString is
					// called on each value.
					objIds[i] = objMap.get(strLastIdKey).toString();
				}
			}
		} catch (Exception e) {
			// The error is printed and rethrown unchanged, so getEvaluation's handler reports it.
			e.printStackTrace();
			throw e;
		}
		return objIds;
	}

	/**
	 * Evaluates the columns of the table for the given objects and returns the
	 * column values for each object id.
	 * 
	 * @param context  the eMatrix <code>ematrixContext</code> object
	 * @param table    table information along with UI type(related to UI component)
	 *                 and document context
	 * @param objects  objects(maplist) for which table data needs to be retrieved
	 * @param inputs   input to this call in request XML format
	 * @param tempArgs other arguments required for UI component
	 * @return returns table evaluation structure
	 * @throws Exception
	 */
	@Override
	public HashMap getEvaluation(Context context, IEFXmlNode table, MapList objects, Vector inputs, HashMap tempArgs,
			int maxCount) throws Exception {
		// Maps each object id to a Hashtable from whitespace-free column key to cell text.
		HashMap result = new HashMap();
		// Stays empty unless the open-page details branch below fills it. It is passed to the
		// table programs as "mlObjInfo".
		MapList objInfoList = new MapList();
		String tableName = "";
		try {
			String NO_ACCESS_STRING = "No Access";

			// Here the table name is the content of the first child node, not the "name" attribute
			// that getDefinition reads.
			tableName = table.getFirstChild().getContent();
			String isSystemTable = table.getAttribute("issystem");
			String sortColumnName = table.getAttribute("sortcolumnname");
			String sortDirection = table.getAttribute("sortdirection");
			boolean isUserTable = true;

			if (null != logger)
				logger.logDebug("[DSCUITable.getEvaluation] tableName = \"" + tableName + "\"");

			// Same rule as in getDefinition: a non-blank "issystem" decides the kind, otherwise
			// UITableCommon.isUserTable decides.
			if (null != isSystemTable && false == isSystemTable.trim().isEmpty()) {
				isUserTable = MCADBooleanUtils.parseBoolean(isSystemTable) == true ? false : true;
				if (null != logger)
					logger.logDebug("[DSCUITable.getEvaluation] isUserTable = \"" + isUserTable + "\" as isSystemTable = \""
							+ isSystemTable + "\"");
			} else {
				if (null != logger)
					logger.logDebug("[DSCUITable.getEvaluation] isSystemTable = \"" + isSystemTable
							+ "\" hence evaluating isUserTable value from UITableCommon.isUserTable");

				isUserTable = UITableCommon.isUserTable(context, tableName);

				if (null != logger)
					logger.logDebug("[DSCUITable.getEvaluation] UITableCommon.isUserTable output isUserTable = \""
							+ isUserTable + "\"");
			}

			// A name containing "DEFAULT:" is a page key. The text after the first colon is looked
			// up in the local config to get the default table for this integration, so
			// "DEFAULT:Search" looks up the key "Search".
			if (tableName.indexOf("DEFAULT:") != -1) {
				String tableKey = tableName.substring(tableName.indexOf(':') + 1, tableName.length());
				tableName = localConfigObject.getDefaultTableNameForPage(this.integrationName, tableKey);
			}

			if (null != logger)
				logger.logDebug("[DSCUITable.getEvaluation] Calling UITable.getTable with tableName = " + tableName
						+ " isUserTable = \"" + isUserTable + "\"");
			HashMap tableMap = UITable.getTable(context, tableName, isUserTable);

			// Only the "DECSLWPDMOpenPageDetails" table gets this extra lookup. It gathers details
			// of each object's latest version and merges in the update stamp, name, description
			// and instance stamps of the object that was passed in.
			if ((tableMap != null) && (objects != null) && tableName.equals("DECSLWPDMOpenPageDetails")) {
				try {
					// getInfo begins
					HashMap updateStamps = new HashMap();
					HashMap names = new HashMap();
					HashMap descriptions = new HashMap();
					StringList busSelectList = new StringList();
					StringList relSelects = new StringList(5);
					StringBuffer tempBuffer;
					HashMap idTableWithVersion = new HashMap();
					HashMap idTableWithoutVersion = new HashMap();
					HashMap instUStamp = new HashMap();

					String selectCADType = "attribute[" + this.mxUtil.getActualNameForAEFData(context, "attribute_CADType") + "]";
					String selectSource = "attribute[" + this.mxUtil.getActualNameForAEFData(context, "attribute_Source") + "]";
					String selectLockInformation = "attribute["
							+ this.mxUtil.getActualNameForAEFData(context, "attribute_IEF-LockInformation") + "]";

					// These selectables mix the fixed relationship names "Active Version" and
					// "VersionOf" with names resolved through mxUtil.
					String selectActiveVersion = "from[Active Version].to.revision";
					String selectLocker = "from[VersionOf].to.locker";
					String selectLocked = "from[VersionOf].to.locked";
					String selectProjectIdSelectable = "to["
							+ this.mxUtil.getActualNameForAEFData(context, "relationship_VaultedDocuments") + "].from["
							+ this.mxUtil.getActualNameForAEFData(context, "type_ProjectVault") + "].id";
					String selectProjectIdSelectable2 = "from["
							+ this.mxUtil.getActualNameForAEFData(context, "relationship_VersionOf") + "].to.";
					String selectProjectIdSelectable3 = "to["
							+ this.mxUtil.getActualNameForAEFData(context, "relationship_LatestVersion") + "].from.";
					String selectRawVersionOf = "from[VersionOf]";
					String selectInstanceOF = "from["
							+ this.mxUtil.getActualNameForAEFData(context, "relationship_InstanceOf") + "].to.";
					String selectInstanceOF_UpdateStamp = "updatestamp";
					String selectInstanceOF_Name = "name";
					String selectIsVersionObject = "attribute["
							+ this.mxUtil.getActualNameForAEFData(context, "attribute_IsVersionObject") + "]";

					// inputObjIds1 holds the ids as given, and inputObjIds0 holds their latest ids
					// from getLatestIDs in the same order. The first query reads the given objects
					// and the second reads their latest versions.
					StringList inputObjIds = new StringList();
					for (int i = 0; i < objects.size(); i++) {
						Map objMap = (Map) objects.get(i);
						inputObjIds.addElement((String) objMap.get("id"));
					}
					String inputObjIds1[] = new String[inputObjIds.size()];
					inputObjIds.toArray(inputObjIds1);
					String inputObjIds0[] = getLatestIDs(context, objects, gcoTable, localeLanguage);

					// For a non-version object, the latest id comes from the Active Version of its
					// last revision. For a version object, the path first goes through VersionOf
					// to the object it is a version of.
					String selectLatestVersion = "last.from[Active Version].to.id";
					String selectLatestVersionId = "from[VersionOf].to.last.from[Active Version].to.id";

					busSelectList.addElement(selectCADType);
					busSelectList.addElement(selectSource);
					busSelectList.addElement("id");
					busSelectList.addElement("name");
					busSelectList.addElement("description");
					busSelectList.addElement("updatestamp");
					busSelectList.addElement(selectIsVersionObject);
					busSelectList.addElement(selectLatestVersion);
					busSelectList.addElement(selectLatestVersionId);
					busSelectList.addElement("from[" + this.mxUtil.getActualNameForAEFData(context, "relationship_InstanceOf")
							+ "].to." + selectInstanceOF_UpdateStamp);
					busSelectList.addElement("from[" + this.mxUtil.getActualNameForAEFData(context, "relationship_InstanceOf")
							+ "].to." + selectInstanceOF_Name);

					// for instance of relationship
					relSelects.add(selectInstanceOF + selectInstanceOF_UpdateStamp);
					relSelects.add(selectInstanceOF + selectInstanceOF_Name);

					MCADMxUtil util = new MCADMxUtil(context, new MCADServerResourceBundle(this.localeLanguage),
							new IEFGlobalCache());
					util.updateDomainObjectMultiValList(relSelects);
					// First query: one row per input id, with the selectables gathered above.
					BusinessObjectWithSelectList busWithSelList = BusinessObject.getSelectBusinessObjectData(context,
							inputObjIds1, busSelectList);
					for (int i0 = 0; i0 < busWithSelList.size(); i0++) {
						BusinessObjectWithSelect bws = (BusinessObjectWithSelect) busWithSelList.elementAt(i0);
						String source = bws.getSelectData(selectSource);
						String type = bws.getSelectData(selectCADType);
						String id = bws.getSelectData("id");

						updateStamps.put(id, bws.getSelectData("updatestamp"));
						names.put(id, bws.getSelectData("name"));
						descriptions.put(id, bws.getSelectData("description"));
						// The integration name is the first "|" token of the Source attribute. If
						// no GCO is found for that name, the family-like branches below are
						// skipped for this object.
						StringTokenizer tokens1 = new StringTokenizer(source, "|");
						String strIntegName = "";
						if (tokens1.hasMoreTokens()) {
							strIntegName = tokens1.nextToken();
						}
						MCADGlobalConfigObject GCO = null;
						GCO = (MCADGlobalConfigObject) gcoTable.get(strIntegName);
						String selName = null;

						boolean bIsVersionObject = ((Boolean) Boolean.valueOf(bws.getSelectData(selectIsVersionObject)))
								.booleanValue();
						StringList slInstances = new StringList();
						StringList slUStamps = new StringList();
						// Instance names and stamps are handled both as a StringList and as a
						// single String, and both forms are turned into two parallel lists.
						Object instances = bws.getSelectDataList(selectInstanceOF + selectInstanceOF_Name);
						Object uStamps = bws.getSelectDataList(selectInstanceOF + selectInstanceOF_UpdateStamp);
						if ((instances instanceof StringList)) {
							slInstances = (StringList) instances;
							slUStamps = (StringList) uStamps;
						} else if ((instances instanceof String)) {
							slInstances.addElement((String) instances);
							slUStamps.addElement((String) uStamps);
						}
						// Packs each instance as "name##stamp" and joins them with "|", so two
						// instances give "I1##s1|I2##s2". The 45-characters-per-instance figure
						// only sizes the buffer.
						tempBuffer = new StringBuffer(45 * slInstances.size());
						for (int n = 0; n < slInstances.size(); n++) {
							if (n > 0) {
								tempBuffer.append("|");
							}
							String instname = (String) slInstances.elementAt(n);
							String instUpStamp = (String) slUStamps.elementAt(n);
							tempBuffer.append(instname).append("##").append(instUpStamp);
						}
						// selName is this object's latest-version id. Only CAD types that the GCO
						// classes as TYPE_FAMILY_LIKE get their instance stamps recorded, but
						// every object is entered in idTableWithoutVersion. If two inputs share
						// one latest id, the later input wins.
						if (!bIsVersionObject) {
							selName = bws.getSelectData(selectLatestVersion);
							if ((null != GCO) && (GCO.isTypeOfClass(type, "TYPE_FAMILY_LIKE"))) {
								idTableWithVersion.put(selName, id);
								instUStamp.put(id, tempBuffer.toString());
							}
						} else {
							selName = bws.getSelectData(selectLatestVersionId);
							if ((null != GCO) && (GCO.isTypeOfClass(type, "TYPE_FAMILY_LIKE"))) {
								idTableWithVersion.put(selName, id);
								instUStamp.put(id, tempBuffer.toString());
							}
						}
						idTableWithoutVersion.put(selName, id);
					}

					// Adds the active-version and project-vault relationship paths to the
					// instance-of selects before they are turned into the multi-value list for the
					// second query.
					relSelects.add(selectActiveVersion);
					relSelects.add(selectProjectIdSelectable);
					relSelects.add(selectProjectIdSelectable2 + selectProjectIdSelectable);
					// The returned list is what DomainObject.getInfo receives as its multi-value
					// selects.
					StringList reqSelects = util.updateDomainObjectMultiValList(relSelects);

					StringList busSelectList1 = new StringList(27);
					busSelectList1.addElement("id");
					busSelectList1.addElement(selectSource);
					busSelectList1.addElement("current");
					busSelectList1.addElement("type");
					busSelectList1.addElement(selectProjectIdSelectable3 + "current");
					busSelectList1.addElement(selectProjectIdSelectable3 + "policy");

					busSelectList1.addElement("policy");
					busSelectList1.addElement(selectActiveVersion);
					busSelectList1.addElement("revision");
					busSelectList1.addElement(selectRawVersionOf);

					busSelectList1.addElement(selectProjectIdSelectable3 + "type");
					busSelectList1.addElement(selectCADType);

					busSelectList1.addElement(selectIsVersionObject);
					busSelectList1.addElement(selectRawVersionOf + ".to." + "type");

					busSelectList1.addElement(selectLockInformation);
					busSelectList1.addElement(selectRawVersionOf + ".to." + selectLockInformation);
					busSelectList1.addElement(selectRawVersionOf + ".to." + "revision");
					busSelectList1.addElement(selectRawVersionOf + ".to.policy.state.id");
					busSelectList1.addElement(selectRawVersionOf + ".to." + "current");
					busSelectList1.addElement("policy.state.id");
					busSelectList1.addElement(selectRawVersionOf + ".to." + "policy");
					busSelectList1.addElement(selectLocker);
					busSelectList1.addElement("locker");
					busSelectList1.addElement(selectLocked);
					busSelectList1.addElement("locked");
					busSelectList1.addElement(selectProjectIdSelectable);
					busSelectList1.addElement(selectProjectIdSelectable2 + selectProjectIdSelectable);

					// Second query: reads the latest-version objects, not the inputs, with the
					// state, policy, lock, type and vault selectables listed above.
					objInfoList = DomainObject.getInfo(context, inputObjIds0, busSelectList1, reqSelects);

					// Joins each latest-version row back to its input. For example, input A whose
					// latest version is B gives row B, and idTableWithoutVersion maps B to A. Row
					// B then gets A's updatestamp, name and description (under "desc"), and
					// "instanceupdatestamp" is A's packed stamps when A is family-like, otherwise
					// "".
					for (int i0 = 0; i0 < objInfoList.size(); i0++) {
						HashMap curObjHash = (HashMap) objInfoList.get(i0);
						String objId = (String) curObjHash.get("id");
						String objNameHash = (String) idTableWithVersion.get(objId);
						Object instUpdateStamp = "";
						if (instUStamp.keySet().contains(objNameHash)) {
							instUpdateStamp = instUStamp.get(objNameHash);
						}
						curObjHash.put("instanceupdatestamp", instUpdateStamp);
						objNameHash = (String) idTableWithoutVersion.get(objId);
						String uStamp = (String) updateStamps.get(objNameHash);
						if (uStamp != null) {
							curObjHash.put("updatestamp", uStamp);
							curObjHash.put("name", names.get(objNameHash));
							curObjHash.put("desc", descriptions.get(objNameHash));
						}
					}
				} catch (Exception e) {
					// Rethrown so the outer handler reports it as an evaluation failure.
					throw e;
				}
			}
			// build up the parameters to send to the business objects to build the table
			// info
			HashMap requestMap = new HashMap();
			// Every value except the GCO map and the object info is a string, and "customize" is
			// always "false".
			requestMap.put("userTable", new Boolean(isUserTable).toString());
			requestMap.put("customize", "false"); // not a customized table
			requestMap.put("table", tableName);
			requestMap.put("GCOTable", gcoTable);
			requestMap.put("LocaleLanguage", localeLanguage);
			// add the information on the business objects
			requestMap.put("mlObjInfo", objInfoList);
			// set up the name of the sort column if one is requested
			boolean sort = false;
			// A sort is requested only when both the column name and the direction are non-empty.
			if ((sortColumnName != null) && (!sortColumnName.equals("")) && (sortDirection != null)
					&& (!sortDirection.equals(""))) {
				requestMap.put("sortColumnName", sortColumnName);
				requestMap.put("sortDirection", sortDirection);
				sort = true;
			}
			// tempArgs is added last, so its entries replace any of the keys above that have the
			// same name.
			if (tempArgs != null) {
				requestMap.putAll(tempArgs);
			}
			// The request map travels inside tableMap under "RequestMap". setTableData must come
			// before setTableInfo, getColumns and getTableData, because all of them use the
			// timestamp key of this UITable instance.
			tableMap.put("RequestMap", requestMap);
			UITable uiTable = new UITable();
			String timeStamp = uiTable.getTimeStamp();
			// store the table information for the component and get the information on the
			// columns
			uiTable.setTableData(timeStamp, tableMap);
			uiTable.setTableInfo(context, null, requestMap, timeStamp, inputs);

			MapList columnList = uiTable.getColumns(timeStamp);
			HashMap columnTableData = uiTable.getTableData(timeStamp);
			// sort the objects using the sort column, if necessary
			if (sort) {
				// Called on objects before the read-access filter and the maxCount cut below.
				uiTable.sortObjects(context, timeStamp, objects);
			}
			// pick off the first numToReturn objects(if set)
			MapList inspectedObjects = objects;
			// Only the first object decides whether read-access filtering is on. Once it is on, a
			// later object without "readaccess" counts as denied, because null is not "TRUE".
			boolean haveReadAccess = false;
			if (objects.size() > 0) {
				if (((Map) objects.get(0)).keySet().contains("readaccess")) {
					haveReadAccess = true;
				}
			}
			StringList accessDeniedOids2 = new StringList();
			StringList accessDeniedOids3 = new StringList();
			// The first maxCount positions are taken before filtering, so denied objects count
			// toward the limit. For example, maxCount 2 with [A TRUE, B FALSE, C TRUE] keeps A,
			// records B as denied and never looks at C. A maxCount of 0 gives no rows, and a
			// negative value means no limit.
			if (maxCount > -1) {
				inspectedObjects = new MapList();
				Object[] objectArray = objects.toArray();
				for (int i = 0; (i < maxCount) && (i < objects.size()); i++) {
					HashMap curOidRec = (HashMap) objectArray[i];
					String hasAccess3 = (String) curOidRec.get("readaccess");
					if (!haveReadAccess || "TRUE".equalsIgnoreCase(hasAccess3)) {
						inspectedObjects.add(curOidRec);
					} else {
						accessDeniedOids3.addElement((String) curOidRec.get("id"));
					}
				}
			} else {
				// Without a limit, objects are filtered only when read-access data exists;
				// otherwise the full list is evaluated as is.
				if (haveReadAccess) {
					inspectedObjects = new MapList();
					Object[] objectArray = objects.toArray();
					for (int i = 0; i < objects.size(); i++) {
						HashMap curOidRec = (HashMap) objectArray[i];
						String hasAccess2 = (String) curOidRec.get("readaccess");
						if ("TRUE".equalsIgnoreCase(hasAccess2)) {
							inspectedObjects.add(curOidRec);
						} else {
							accessDeniedOids2.addElement((String) curOidRec.get("id"));
						}
					}
				}
			}
			// now initialize the evaluation data requests for the given columns
			HashMap columnValues = uiTable.getColumnValuesMap(context, columnList, inspectedObjects, columnTableData,
					false);
			// now get the values for the specified program columns, as well as the values
			// for the attributes
			Vector[] numericalValueList = (Vector[]) columnValues.get("Program");
			BusinessObjectWithSelectList businessObjects = (BusinessObjectWithSelectList) columnValues
					.get("Businessobject");
			RelationshipWithSelectList relationships = (RelationshipWithSelectList) columnValues
					.get("Relationship");
			BusinessObjectWithSelect currentBusinessObject = null;
			RelationshipWithSelect currentRelationship = null;
			int numColumns = columnList.size();
			Iterator objectIt = inspectedObjects.iterator();
			int numericalValueIter = 0;
			while (objectIt.hasNext()) {
				Hashtable dataColumnMap = new Hashtable();
				HashMap curObject = (HashMap) objectIt.next();
				// When this object's read access contains "#DENIED!", cells that are empty or
				// carry that marker become "No Access".
				String objectReadAccess = (String) curObject.get("objReadAccess");
				for (int i = 0; i < numColumns; i++) {
					String value = "";
					HashMap column = (HashMap) columnList.get(i);
					String columnType = getSetting(column, "Column Type");
					String colName = UIComponent.getName(column);
					if ((null == colName) || ("".equals(colName))) {
						colName = UIComponent.getLabel(column);
					}
					String mapKey = MCADStringUtils.replaceAll(colName, "\\s", "");
					// numericalValueList[i] holds column i's values with one entry per row. A Map
					// entry is read through DisplayValue and any other entry is cast to String. A
					// list shorter than the row count leaves the cell "".
					if (columnType.equals("program") || columnType.equals("programHTMLOutput")) {
						Vector numericalValues = numericalValueList[i];
						if (numericalValues != null) {
							if (numericalValues.size() > numericalValueIter) {
								Object valueEntry = numericalValues.elementAt(numericalValueIter);
								if ((valueEntry instanceof Map)) {
									Map viewInExcel = (Map) valueEntry;
									value = (String) viewInExcel.get(DISPLAY_VALUE);
								} else {
									value = (String) valueEntry;
								}
							}
						}
					} else if ((columnType.equalsIgnoreCase("File")) || (columnType.equalsIgnoreCase("Image"))
							|| (columnType.equals("checkbox"))) {
					} else if (columnType.equals("businessobject")) {
						// Reset for each cell, so a row without business object data cannot reuse
						// the previous row's object.
						currentBusinessObject = null;
						if ((businessObjects != null) && (businessObjects.size() > numericalValueIter)) {
							currentBusinessObject = (BusinessObjectWithSelect) businessObjects
									.getElement(numericalValueIter);
						}
						if (currentBusinessObject != null) {
							// Several values are joined with ",", so ["A","B"] gives "A,B". A null
							// or empty list keeps "".
							StringList selectDataList = currentBusinessObject
									.getSelectDataList(getBusinessObjectSelect(column));
							if (null != selectDataList && !selectDataList.isEmpty())
								value = MCADUtil.getDelimitedStringFromCollection(selectDataList, ",");
						}
					} else if (columnType.equals("relationship")) {
						currentRelationship = null;
						if ((relationships != null) && (relationships.size() > numericalValueIter)) {
							currentRelationship = (RelationshipWithSelect) relationships
									.elementAt(numericalValueIter);
						}
						if (currentRelationship != null) {
							value = currentRelationship.getSelectData(getRelationshipSelect(column));
						}
					} else if (columnType.equals("icon")) {
					}
					if (null == value) {
						value = "";
					}
					// For example, read access "#DENIED!" with an empty value gives "No Access",
					// while a readable value is kept.
					if (null != objectReadAccess && objectReadAccess.contains("#DENIED!")
							&& (value.contains("#DENIED!") || value.equals(""))) {
						value = NO_ACCESS_STRING;
					}
					dataColumnMap.put(mapKey, value);
				}
				// Keyed by object id, so a later row with the same id replaces an earlier one.
				result.put((String) curObject.get("id"), dataColumnMap);
				numericalValueIter++;
			}
			// now, some of the cells may not have been rendered, since they weren't read
			// accessible during
			// program object processing, so get the data individually
			objInfoList = new MapList();
			StringList readAccessDeniedIds = new StringList();
			StringList attibuteList = new StringList();
			attibuteList.addElement("id");
			attibuteList.addElement("type");
			for (int i = 0; i < accessDeniedOids2.size(); i++) {
				readAccessDeniedIds.addElement(accessDeniedOids2.elementAt(i));
			}
			for (int i = 0; i < accessDeniedOids3.size(); i++) {
				readAccessDeniedIds.addElement(accessDeniedOids3.elementAt(i));
			}
			String listBasedOnReadAccess[] = new String[readAccessDeniedIds.size()];
			readAccessDeniedIds.toArray(listBasedOnReadAccess);
			int adlength = listBasedOnReadAccess.length;
			if (adlength > 0) {
				objInfoList = DomainObject.getInfo(context, listBasedOnReadAccess, attibuteList);
				for (int i = 0; i < readAccessDeniedIds.size(); i++) {
					Hashtable entry = new Hashtable();
					for (int j = 0; j < numColumns; j++) {
						HashMap column = (HashMap) columnList.get(j);
						String colName = UIComponent.getName(column);
						if ((null == colName) || ("".equals(colName))) {
							colName = UIComponent.getLabel(column);
						}
						entry.put(MCADStringUtils.replaceAll(colName, "\\s", ""), NO_ACCESS_STRING);
					}
					String value = "";
					String keyName = "";
					String objId = (String) readAccessDeniedIds.get(i);
					// Searches the type results by id for each denied object, and stops at the
					// first match.
					for (int k = 0; k < objInfoList.size(); k++) {
						Map mapLike = (Map) objInfoList.get(k);
						String objId1 = (String) mapLike.get("id");
						if (objId1.equals(objId)) {
							value = (String) mapLike.get("type");
							Set keys = entry.keySet();
							for (Iterator iter = keys.iterator(); iter.hasNext();) {
								keyName = (String) iter.next();
								// Only the first key equal to "type", ignoring case, gets the
								// type; all other keys keep "No Access".
								if ("type".equalsIgnoreCase(keyName)) {
									entry.put(keyName, value);
									break;
								}
							}
							break;
						}
					}
					HashMap dataMap = new HashMap();
					dataMap.put(objId, entry);
					// Denied rows are added after the evaluated rows and would replace an
					// evaluated row with the same id.
					result.putAll(dataMap);
				}
			}
		} catch (Exception ex) {
			// Any failure is logged and raised as IEF0062200076 with the table name, with the
			// original exception passed along.
			ex.printStackTrace();
			logger.logDebug("[DSCUITable.getEvaluation] Error while getting table evaluation : " + ex.getMessage());
			logger.printStackTrace(ex);

			Hashtable arguments = new Hashtable();
			arguments.put("UITYPE", "Table");
			arguments.put("NAME", tableName);
			MCADServerException.createManagedException("IEF0062200076",
					this.integData.getStringResource("mcadIntegration.Server.Message.IEF0062200076", arguments), ex);
		}
		return result;
	}

	/**
	 * Executes create,delete and update table action on table definition data.
	 * 
	 * @param context    the eMatrix <code>ematrixContext</code> object
	 * @param table      table information along with UI type(related to UI
	 *                   component) and document context
	 * @param resultNode node to which the result of the action is added
	 * @param inputs     other arguments required for UI component
	 * @return returns table definition result structure
	 * @throws Exception
	 */
	@Override
	public IEFXmlNode executeAction(Context context, IEFXmlNode table, IEFXmlNode resultNode, Vector inputs)
			throws Exception {
		// Stays null, and is returned as null, when the action is none of create, update or
		// delete.
		IEFXmlNode node = null;
		String action = table.getAttribute("action");
		// A missing or empty "action" attribute is reported as IEF0062200052.
		if ((action == null) || ("".equals(action))) {
			MCADServerException.createManagedException("IEF0062200052",
					this.integData.getStringResource("mcadIntegration.Server.Message.IEF0062200052"), null);
		}

		// Create and update share one path, because createOrUpdateTable looks for the user's
		// existing table itself.
		if (action.equalsIgnoreCase("create") || action.equalsIgnoreCase("update")) {
			node = createOrUpdateTable(context, table, resultNode, inputs);
		} else if (action.equalsIgnoreCase("delete")) {
			node = deleteTable(context, table, resultNode, inputs);
		}
		return node;
	}

	/**
	 * Deletes the system table whose name is given in the table node. User tables
	 * are not deleted.
	 * 
	 * @param context    the eMatrix <code>ematrixContext</code> object
	 * @param table      table information along with UI type(related to UI
	 *                   component) and document context
	 * @param resultNode node to which the result of the deletion is added
	 * @param inputs     other arguments required for UI component
	 * @return returns table definition result structure with success or failure
	 *         details
	 */
	private IEFXmlNode deleteTable(Context context, IEFXmlNode table, IEFXmlNode resultNode, Vector inputs)
			throws Exception {

		// get table name
		String tableName = table.getAttribute("name");

		Hashtable arguments = new Hashtable(2);
		arguments.put("UITYPE", "Table");
		arguments.put("NAME", tableName);

		resultNode.setAttributeValue("name", tableName);
		// Only tables that UITableCommon.isUserTable does not treat as user tables are deleted;
		// user tables fail with IEF0062200311.
		boolean isSystemTable = !UITableCommon.isUserTable(context, tableName);
		String resultData = null;
		boolean successful = false;

		// check whether table is user or system
		if (isSystemTable) {
			// table can be deleted only if its a system table
			resultNode.setAttributeValue("issystem", "true");

			// Records whether pushContext ran, so the catch block pops the context only in that
			// case.
			boolean pushed = false;
			try {
				// check whether the system table whose name is given can be found
				String mqlOutput = uiUtil.executeMQL(context, "list table $1 $2",
						new String[] { "system", tableName });
				// A "true|" result with nothing after the prefix means no system table has that
				// name, which is reported as IEF0062200309.
				if (mqlOutput != null && mqlOutput.startsWith("true|")) {
					mqlOutput = mqlOutput.substring(5).trim();
					if (mqlOutput.length() == 0) // did not find the table
					{
						successful = false;
						resultData = integData.getStringResource("mcadIntegration.Server.Message.IEF0062200309",
								arguments);
					} else {
						// set up a transaction to makes sure we can/will roll back on errors
						ContextUtil.startTransaction(context, true);
						// The delete runs inside a transaction with the pushed context. The
						// context is popped before the commit.
						ContextUtil.pushContext(context);
						pushed = true;
						// process the delete
						String deleteOutput = uiUtil.executeMQL(context, "delete table $1 $2",
								new String[] { tableName, "system" });
						// The first five characters are dropped as with the listing, and a blank
						// remainder counts as success.
						deleteOutput = deleteOutput.substring(5);
						if (deleteOutput.trim().length() == 0)
							successful = true;
						else if (deleteOutput.startsWith("false")) {
							successful = false;
							resultData = integData.getStringResource("mcadIntegration.Server.Message.IEF0062200310",
									arguments) + " " + deleteOutput.substring(6);
						}

						ContextUtil.popContext(context);
						pushed = false;
						ContextUtil.commitTransaction(context);
					}
				} else if (mqlOutput.startsWith("false")) {
					successful = false;
					resultData = integData.getStringResource("mcadIntegration.Server.Message.IEF0062200310", arguments)
							+ " " + mqlOutput.substring(6);
				}
			} catch (Exception ex) {
				// Any exception pops the context if it was pushed, aborts the transaction, and
				// adds the exception message to the failure text.
				successful = false;
				if (pushed)
					ContextUtil.popContext(context);

				ContextUtil.abortTransaction(context);

				logger.logDebug("[DSCUITable.createUIComponent] Error occured while deleting table : " + ex.getMessage());
				logger.printStackTrace(ex);
				String errorCode = "IEF0062200310";
				resultData = integData.getStringResource("mcadIntegration.Server.Message." + errorCode, arguments) + " "
						+ ex.getMessage();
			}
		} else {
			// cannot delete user tables
			successful = false;
			String errorCode = "IEF0062200311";
			resultData = integData.getStringResource("mcadIntegration.Server.Message." + errorCode, arguments);
		}

		// update result
		IEFXmlNode cdata = null;
		// Success reports IEF0062200308. A failure without its own text, such as a delete output
		// that is neither blank nor starting with "false", gets the IEF0062200310 text with a
		// fixed suffix.
		if (successful == true) {
			cdata = MCADXMLUtils.getCDATANode("success",
					integData.getStringResource("mcadIntegration.Server.Message.IEF0062200308", arguments));
		} else {
			if (resultData == null)
				cdata = MCADXMLUtils.getCDATANode("failure",
						integData.getStringResource("mcadIntegration.Server.Message.IEF0062200310", arguments)
								+ " the table may not exist in ENOVIA");
			else
				cdata = MCADXMLUtils.getCDATANode("failure", resultData);
		}
		resultNode.addNode(cdata);
		return resultNode;
	}

	/**
	 * This method will create or update the table passed.
	 * 
	 * @param context    the eMatrix <code>ematrixContext</code> object
	 * @param table      table information along with UI type(related to UI
	 *                   component) and document context
	 * @param resultNode node to which the result of the action is added
	 * @param inputs     other arguments required for UI component
	 * @return returns table definition structure with success or failure details
	 * @throws Exception
	 */
	private IEFXmlNode createOrUpdateTable(Context context, IEFXmlNode table, IEFXmlNode resultNode, Vector inputs)
			throws Exception {
		logger.logDebug("[DSCUITable.createUIComponent] Starting creation of table.");

		// Filled by updateColumnBuffer with the columns chosen in the request. The master table's
		// column names are checked against its keys to find hidden columns.
		HashMap displayNameList = new HashMap();

		HashSet hiddenCols = new HashSet();

		// the buffer that will format the hidden portion of the MQL add table command
		StringBuffer notSelectSystemColumnBuffer = new StringBuffer(256);
		// the buffer that will format the system preference portion of the MQL add table command
		StringBuffer selectSystemColumnBuffer = new StringBuffer(256);
		// the buffer to format the column settings portion of the MQL add table command
		StringBuffer columnSettingsBuffer = new StringBuffer(256);
		// the buffer to format the table properties portion of the MQL add table command
		StringBuffer tablePropertiesBuffer = new StringBuffer(256);

		// Get the master component attribute and do some verification on it
		// USE master component from the table definition to copy the attributes for the
		// table
		String masterComponent = table.getAttribute("masteruicomponent");
		// The master component names the system table whose columns and settings are copied; a
		// missing value is reported as IEF0062200047.
		if ((masterComponent == null) || ("".equals(masterComponent))) {
			Hashtable arguments = new Hashtable(1);
			arguments.put("UITYPE", "Table");
			String errMsg = integData.getStringResource("mcadIntegration.Server.Message.IEF0062200047", arguments);
			logger.logDebug("[DSCUITable.createUIComponent] Error (IEF0062200047): " + errMsg);
			MCADServerException.createManagedException("IEF0062200047", errMsg, null);

		}

		// get the feature name which will be used to calculate the table name
		String feature = table.getAttribute("feature");
		// The feature is the first part of the new table name; a missing value is reported as
		// IEF0062200054.
		if ((feature == null) || ("".equals(feature))) {
			String errMsg = integData.getStringResource("mcadIntegration.Server.Message.IEF0062200054");
			logger.logDebug("[DSCUITable.createUIComponent] Error (IEF0062200054): " + errMsg);
			MCADServerException.createManagedException("IEF0062200054", errMsg, null);
		}

		// calculate the old and the new name for the table name using user id
		String oldTableName = "";
		// Each call makes a new name, "<feature>:<user>:<millis>". queryName matches every earlier
		// table of this user and feature.
		String tab_name = feature + ":" + context.getUser() + ":" + System.currentTimeMillis();
		String queryName = feature + ":" + context.getUser() + ":*";
		String action = "create";
		try {
			MQLCommand mql = new MQLCommand();
			// Lists the system tables that match the pattern, and only the first returned line is
			// taken as the old table. Any exception leaves the action as "create".
			mql.executeCommand(context, "list table $1 $2", new String[] { "system", queryName });
			String result = mql.getResult();
			if (!result.equals("")) {
				StringTokenizer tokens = new StringTokenizer(result, "\n");
				oldTableName = tokens.nextToken();
				logger.logDebug("[DSCUITable.createUIComponent] oldTableName: " + oldTableName);
				action = "update";
			}

		} catch (Exception ex) {
			action = "create";
		}

		boolean hasPref = true;

		// populate result node with table name and other details
		resultNode.setAttributeValue("name", tab_name);
		resultNode.setAttributeValue("issystem", "true");

		// get the column node and process the column settings for
		// creating the table
		IEFXmlNodeImpl colList = (IEFXmlNodeImpl) table.getChildByName("columnlist");
		// Turns the chosen columns into MQL column clauses and settings, and records their names
		// in displayNameList.
		uiUtil.updateColumnBuffer(colList, selectSystemColumnBuffer, columnSettingsBuffer, tab_name, displayNameList);

		// get the table properties node and process the table settings for creating the
		// table
		IEFXmlNodeImpl tabFieldSetting = (IEFXmlNodeImpl) table.getChildByName("tablefieldsettings");
		if (null != tabFieldSetting) {
			IEFXmlNodeImpl fieldSettingList = (IEFXmlNodeImpl) tabFieldSetting.getChildByName("fieldsettinglist");
			if (null != fieldSettingList) {
				uiUtil.updateTablePropertiesBuffer(fieldSettingList, tablePropertiesBuffer);
			}
		}

		// check whether the selected ui component exists in db or not
		HashMap tableHash = UITable.getTable(context, masterComponent, false);
		if (tableHash == null) {
			Hashtable arguments = new Hashtable(3);
			arguments.put("USERTABLE", tab_name);
			arguments.put("UITYPE", "Table");
			arguments.put("NAME", masterComponent);
			String errMsg = integData.getStringResource("mcadIntegration.Server.Message.IEF0062200046", arguments);
			logger.logDebug("[DSCUITable.createUIComponent] Error (IEF0062200046): " + errMsg);
			MCADServerException.createManagedException("IEF0062200046", errMsg, null);
		} else {
			// creates hide feature of not selected column
			MapList columnList = UITable.getColumns(context, masterComponent, inputs, false);
			int numColumns = columnList.size();
			HashMap rawColumn;
			String colName;

			// Every master column whose name is not in displayNameList becomes hidden in the new
			// table.
			for (int i = 0; i < numColumns; i++) {
				rawColumn = (HashMap) columnList.get(i);
				colName = UIComponent.getName(rawColumn);
				if (!displayNameList.containsKey(colName)) {
					hiddenCols.add(colName);
				}
			}
			if (hiddenCols.size() > 0) {
				Iterator iter = hiddenCols.iterator();
				while (iter.hasNext()) {
					colName = (String) iter.next();
					// Each hidden column adds a clause such as ` column modify name "Type" hidden
					// `. The HashSet removes repeated names, and the clauses follow the set's
					// iteration order.
					notSelectSystemColumnBuffer.append(" column modify name \"");
					notSelectSystemColumnBuffer.append(colName);
					notSelectSystemColumnBuffer.append("\" hidden ");
				}
			}
			boolean pushed = false;
			// create or update the table with the master component
			try {
				HashMap args = new HashMap(5);
				args.put("notSelectSystemColumnBuffer", notSelectSystemColumnBuffer);
				args.put("selectSystemColumnBuffer", selectSystemColumnBuffer);
				args.put("columnSettingsBuffer", columnSettingsBuffer);
				args.put("tablePropertiesBuffer", tablePropertiesBuffer);
				ContextUtil.startTransaction(context, true);
				ContextUtil.pushContext(context);
				pushed = true;

				// delete the old table before creating the new one
				if (action.equals("update")) {
					uiUtil.executeMQL(context, "delete table $1 $2", new String[] { oldTableName, "system" });
					action = "create";
				}
				logger.logDebug(
						"[DSCUITable.createOrUpdateTable] Action to be taken for table '" + tab_name + "' is : " + action);
				uiUtil.createOrUpdateTable(context, masterComponent, tab_name, action, args);
				ContextUtil.popContext(context);
				pushed = false;
				ContextUtil.commitTransaction(context);
			} catch (Exception ex) {
				// Any failure pops the context if it was pushed, aborts the transaction, and is
				// raised as IEF0062200045 with the new table name.
				if (pushed)
					ContextUtil.popContext(context);

				ContextUtil.abortTransaction(context);

				logger.logDebug("[DSCUITable.createUIComponent] Error occured while creating table : " + ex.getMessage());
				logger.printStackTrace(ex);

				Hashtable arguments = new Hashtable(2);
				arguments.put("UITYPE", "Table");
				arguments.put("NAME", tab_name);
				MCADServerException.createManagedException("IEF0062200045",
						this.integData.getStringResource("mcadIntegration.Server.Message.IEF0062200045", arguments), ex);
			}

			// update the user preferences for created table
			boolean isSet = true;
			// call method to update user preferences if
			// hasPref is true
			if (hasPref) {
				// Points the user's preference for this feature at the new table. A failure here
				// is logged and only changes the result message, leaving the table in place.
				try {
					uiUtil.updateUserPreferenceForConfigTable(context, feature, tab_name);
				} catch (Exception ex) {
					logger.logDebug(
							"[DSCUITable.createUIComponent] Error occured while updating user preferences : " + ex.getMessage());
					logger.printStackTrace(ex);
					isSet = false;
				}
			}

			// generate the result message
			String resultMsg = "";

			Hashtable arguments = new Hashtable(2);
			arguments.put("UITYPE", "Table");
			arguments.put("NAME", tab_name);

			if (isSet)
				resultMsg = integData.getStringResource("mcadIntegration.Server.Message.IEF0062200050", arguments);
			else
				resultMsg = integData.getStringResource("mcadIntegration.Server.Message.IEF0062200053", arguments);

			// The node is named "success" even when the preference update failed. In that case the
			// errorcode attribute IEF0062200053 marks the partial result.
			IEFXmlNode cdata = MCADXMLUtils.getCDATANode("success", resultMsg);
			if (!isSet) {
				Hashtable attributes = new Hashtable(1);
				attributes.put("errorcode", "IEF0062200053");
				cdata.setAttributes(attributes);
			}
			resultNode.addNode(cdata);
			// getDefinition reads "name" and "issystem" from resultNode, both set above, so the
			// new table's definition is added to the same node. It does not read tempArgs, so null
			// is passed.
			getDefinition(context, resultNode, inputs, null);
		}
		logger.logDebug("[DSCUITable.createUIComponent] Table '" + tab_name + "' created successfully");
		return resultNode;
	}
}
