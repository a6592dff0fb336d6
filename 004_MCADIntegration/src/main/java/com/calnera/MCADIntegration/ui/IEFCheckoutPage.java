/*
 * Runs the interactive checkout and download-structure page over a tree table. Each object's row
 * lives in the inherited objectIDNodeDataTable under "Values", and user clicks on the selection,
 * lock, local-checkout and cell controls change those maps in place. On submit, submitPage resets
 * the per-submit state, checks the directory, and fetches children that were never loaded.
 * resolveFamilyConflict then either asks the command handler to resolve family version conflicts
 * or calls submitFamilyResolvedData. That method serializes the whole tree through
 * setSelectedNodes into a "command" XML packet, checks it for revision, UUID and rename conflicts,
 * and calls "checkoutSelected". Expansion, view and version changes each build a smaller command
 * packet, store it in selectedPageData, and then call the handler, which reads the packet from
 * that field.
 */
package com.calnera.MCADIntegration.ui;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADStringUtils;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

public class IEFCheckoutPage extends IEFTreeTable implements Serializable
{
	/**
	 * Request packet field kept on the page; the methods here never assign it.
	 */
	public IEFXmlNode checkoutRequestPacket = null;
	/**
	 * Current view names. getViewsDetails returns them joined as "vertical|lateral", and
	 * synchronizeTreeTableObject copies them from the incoming page only when they are non-null.
	 */
	public String verticalViewName = null;
	public String lateralViewName = null;
	public boolean warnOnCheckoutFilesOverwrite = false;
	/**
	 * When true, submitPage rejects a submit whose lateral view is still "As-Built" until
	 * selectedViews has applied a different lateral view.
	 */
	public boolean useLateralViewMustInCheckout = false;
	/**
	 * When set, every lock change, single or bulk, returns the "lock status is enforced" message
	 * instead of changing any row.
	 */
	public boolean isLockObjectEnforced = false;
	public boolean isLocalCheckoutEnforced = false;
	/**
	 * Enables the hardlink path in setSelectedNodes: rows not checked out locally are sent with
	 * the user hardlink directory, and rows that cannot be downloaded are forced to local
	 * checkout.
	 */
	public boolean isRapidFileAccessEnabled = false;
	/**
	 * With progressive loading, view and single-node version requests ask the server for the
	 * "current" navigation level only, and collectExpandableNodesList queues selected unloaded
	 * nodes for expansion.
	 */
	public boolean isProgressiveLoadingEnabled = false;
	public boolean isCheckoutSelected = false;
	/**
	 * Defaults to true and is re-read from the local config at submit, selection and toggle time;
	 * when false, only children flagged mustInStructure are walked by selection and expansion.
	 */
	public boolean isImplicitlyIncludeUnrequiredChildren = true;
	/**
	 * Remembers the last "select all" so that toggleExpand can reapply it to rows that were loaded
	 * after the click.
	 */
	public boolean isSelectedAll = false;
	public boolean isCdmCheckoutEx    = false;
	/**
	 * In expand mode, submit skips directory validation, bulk expansion, every conflict check and
	 * the final "checkoutSelected" call, so it only builds the packet.
	 */
	public boolean isExpandMode = false;
	/**
	 * Maps a bus id to its simplified representation name; getSimplifiedRepName reads it for root
	 * nodes.
	 */
	public Hashtable rootBusIDSimplifiedRepNameTable = null;
	/**
	 * Maps an instance object id to its parent instance or family id; validateInstanceSelection
	 * walks this chain upward.
	 */
	public Hashtable instanceParentInstanceIDsArray = null;
	/**
	 * Maps a bus id to an existing directory; setSelectedNodes uses it instead of the submitted
	 * directory unless a structure is being downloaded.
	 */
	public Hashtable objectIdDirNameTable = null;
    public Hashtable objectIdCadIdTable = null;
    /**
     * Looked up by bus id for the target file name; in the CDM extension case it is also looked up
     * by tree node id.
     */
    public Hashtable objectIdCDMFileNameTable = null;
    /**
     * Maps a family object id to a Vector of its instance object ids; used when selecting or
     * deselecting down a family.
     */
    public Hashtable familyIDInstanceListTable = null;
	/**
	 * Incremented once for each row written, to form a per-row form id.
	 */
	private int FORM_COUNTER = 0;
	/**
	 * Set whenever a selection change touched rows other than the clicked one; changeNodeSelection
	 * then returns TRUE so the page is redrawn.
	 */
	private boolean refreshRequired = false;
	/**
	 * Set by setSelectedNodes when it meets any selected row; if it is still false after the walk,
	 * submitFamilyResolvedData reports that nothing was selected.
	 */
	private boolean nodesSelected = false;
	/**
	 * Set only by selectedViews when a lateral view other than "As-Built" is applied; it lifts the
	 * As-Built check in submitPage.
	 */
	private boolean isLateralViewSelected = false;
	private boolean isQuickCheckout = false;
	protected boolean isRenamedDesignsFound = false;
	private boolean isProgressBarDisabled = false;
	/**
	 * Maps each tree node to the cadobject XML element built for it, so
	 * isMultipleRevisionsSelection can turn "selected" off on elements that were already
	 * generated.
	 */
	private  Hashtable treeTableNodeXMLNodeTable = null;
	/**
	 * Keyed by "name:type"; each value maps a revision string to the node that carries it. More
	 * than one key in a value means the same design was selected in several revisions.
	 */
	private  Hashtable nameTypeMultipleRevisionsTable = null;
	/**
	 * Object ids, without duplicates, of renamed or cloned designs that
	 * checkRenamedDesignsSelection lists in its confirmation message.
	 */
	private Vector renamedDesignsSelectionNodesData = null;
	/**
	 * Two-element Vector produced by filterResolvedFamilyAndInstanceTables: the family conflict
	 * table first, the instance table second.
	 */
	private Vector familyConflictServerData = null;
	/**
	 * Kept from submitPage so that processFamilyConflictResolvedData, which runs on a later call,
	 * can resubmit with the same options and directory.
	 */
	private Hashtable submittedCheckoutOptions = null;
	private String submittedCheckoutDirectory = "";
	private static final String FUNCTIONAL_PAGE_NAME = "Checkout";
	public final String CONNECTED_PARENTID = "connectedParentid";
	/**
	 * Flat list of object ids in parent, child order; checkUUIDConflictDesignsSelection reads it
	 * two entries at a time.
	 */
	private Vector conflictrelAndObjectUUIDsSelectionNodesData = null;
	/**
	 * Object id mapped to a key/value table; addTableEvaluationDetails adds each pair as a child
	 * of the matching cadobject element.
	 */
	public HashMap objEvaluationMap             = null;
	public IEFXmlNode previewTicketNode = null;
	/**
	 * When non-empty, added to the submit packet as the "dateformat" attribute.
	 */
	public String dateFormat = null;
	public boolean isDownloadStructure = false;
	public boolean isAsSavedViewEnabled = false;
	/**
	 * When set through its setter, a download-structure submit asks for confirmation even if no
	 * renamed designs were found.
	 */
	private boolean isModifiedInENOVIA = false;
	/**
	 * @return boolean - Returns boolean value depending on Open From Baseline or Not.
	 */	
	public boolean isOpenFromBaseline() {
		// Backing field is the public isOpenFromBaseline declared below the accessors.
		return isOpenFromBaseline;
	}

	/**
	 * @param isOpenFromBaseline the isOpenFromBaseline to set
	 */
	public void setOpenFromBaseline(boolean isOpenFromBaseline) {
		this.isOpenFromBaseline = isOpenFromBaseline;
	}

	/**
	 * To get OID of Baseline is case of Open from baseline
	 * @return String - OID of Baseline
	 */
	public String getsBaselineOid() {
		return sBaselineOid;
	}

	/**
	 * To set OID of Baseline is case of Open from baseline
	 * @param sBaselineOid the baseline object Id 
	 */
	public void setsBaselineOid(String sBaselineOid) {
		this.sBaselineOid = sBaselineOid;
	}
	
	/**
	 * Baseline flag and baseline object id, read and written through the accessors above.
	 */
	public boolean isOpenFromBaseline = false;
	public String sBaselineOid = null;

	/**
	 * Entry point for the submit button. checkoutPageOptions is the pipe-separated string parsed
	 * by getCheckoutPageOptions. Returns TRUE, "" when no expansion was needed, a localized error
	 * when an MCADException was caught, or the handler's response when it starts with "FAILED".
	 */
	public String submitPage(String checkoutPageOptions)
	{
	   // Starts as TRUE, so in expand mode, where no expansion runs, the selection and family
	   // steps still proceed.
	   String returnType = TRUE;
	   String enforceFamilyMessage = "";
	   try
	   {
			MCADLocalConfigObject lco = uiObjectHelper.getLCO();
			if(null != lco)
				isImplicitlyIncludeUnrequiredChildren = lco.isImplicitlyIncludeUnrequiredChildren(integrationName);
			// Everything reset here is appended to during the tree walk; without the reset, a
			// second submit on the same page would report conflicts and renamed designs left over
			// from the first.
			treeTableNodeXMLNodeTable  = new Hashtable();
			nameTypeMultipleRevisionsTable  = new Hashtable();
			conflictrelAndObjectUUIDsSelectionNodesData  = new Vector();
			renamedDesignsSelectionNodesData = new Vector();
			isRenamedDesignsFound =false;
			nodesSelected = false;
			processedObjectIDsForProgressBar.clear();
			metaMaxCount =0;
			fileMaxCount  = 0;

		  // lateralViewName is dereferenced only when lateral-view enforcement is on and no view
		  // has been applied; the message names the checkout or download command.
		  if(!isLateralViewSelected && useLateralViewMustInCheckout && lateralViewName.equals("As-Built")) //'As-Built'
		  {
			  Hashtable messageTable = new Hashtable();
			  messageTable.put("COMMANDNAME",getTranslatedCommandName());
			  MCADException.createManagedException("IEF0041200184",uiObjectHelper.getString("mcadIntegration.Common.Message.IEF0041200184",messageTable),null);

		  }

		  // Quick checkout runs without the progress indicator. The matching end call below is
		  // made even for quick checkout.
		  if(!isProgressBarDisabled && !isQuickCheckout)
			  uiObjectHelper.uiObjectActivityStarted();
		  submittedCheckoutOptions = getCheckoutPageOptions(checkoutPageOptions);
		  // For the engine client, without rapid file access, the resolved working directory is
		  // created before it is validated.
		  if(!isRapidFileAccessEnabled && uiObjectHelper.getClientType() == DSCClientContext.CLIENT_TYPE_ENGINE)
		  {
			  MCADUtil.createDirectory((String)submittedCheckoutOptions.get("workingdirectory"));
		  }
		  submittedCheckoutDirectory = (String)submittedCheckoutOptions.get("workingdirectory");

		  if(!isExpandMode)
		  {
			  // validate working directory
			  submittedCheckoutDirectory = validateCheckoutDirectory(submittedCheckoutDirectory);

			  // Fetches children of selected nodes that were never loaded; the response is the
			  // handler's answer, or "" when nothing needed fetching.
			  returnType = expandAllUnexpandedNodes(submittedCheckoutOptions);
		  }
		  // A null directory becomes "" because it is later put into packet attributes.
		  if(submittedCheckoutDirectory == null)
			  submittedCheckoutDirectory = "";
		  //Selection of objects is validated only when the expansion succeeded
		  if(returnType.equalsIgnoreCase(TRUE)||returnType.equals(""))
		  {
			  checkUUIDConflictDesignsSelection();
		  }

		  if(!isProgressBarDisabled)
			  uiObjectHelper.uiObjectActivityEnded();
		  //Checkout operation initiates only when the expansion succeeded
		  if(returnType.equalsIgnoreCase(TRUE)||returnType.equals(""))
		  {
			  // Either hands family version conflicts to the handler or serializes and submits the
			  // tree; managed exceptions thrown from there land in the catch below.
			  enforceFamilyMessage = resolveFamilyConflict();
		  }
	   }
	   catch (MCADException ee)
	   {
		 if(!isProgressBarDisabled)
			  uiObjectHelper.uiObjectActivityEnded();

		 // Wraps the exception text in a localized prefix, so the caller receives a readable
		 // message instead of TRUE.
		 returnType = MCADException.getErrorMessage(uiObjectHelper.getString("mcadIntegration.Common.Message.IEF0041200207"),ee);
		 uiObjectHelper.printStackTrace(ee);
	   }
	   // A "FAILED" reply from the family-conflict handler outranks a successful returnType.
	   if(enforceFamilyMessage.startsWith("FAILED"))
	   {
		   return enforceFamilyMessage;
	   }
	   return returnType;
	}

	/**
	 * Localized command name used in messages, with the download-structure variant when that mode
	 * is on.
	 */
	private String getTranslatedCommandName() {
		String commandNameToTranslate = uiObjectHelper.getString("mcadIntegration.Applet.CommandName.Checkout");
		if(isDownloadStructure)
		  commandNameToTranslate = uiObjectHelper.getString("mcadIntegration.Applet.CommandName.DownloadStructure");
		return commandNameToTranslate;
	}

	/**
	 * Called after an expansion with the queued nodes as keys. It looks each node up again by
	 * nodeID, because the expansion may have put new node objects into the table. If that row is
	 * checked out locally and belongs to a family, the family row is marked LocalCheckout too.
	 * Each row is expected to hold a LocalCheckout value.
	 */
	private void upDateFamilyNodesSelection(Hashtable expansionInfoTable)
	{
		Enumeration enumeration = expansionInfoTable.keys();
		while(enumeration.hasMoreElements())
		{
			IEFTreeTableNode node = (IEFTreeTableNode)enumeration.nextElement();
			String nodeID = node.nodeID;
			IEFTreeTableNode expandedNode =(IEFTreeTableNode)nodeIDtreeTableNodeTable.get(nodeID);
			if(expandedNode!= null){
				Hashtable  values = (Hashtable)getObjectNodeData(expandedNode.objectID).get("Values");
				String localCheckout = (String)values. get("LocalCheckout");
				String familyId = (String)values.get("FamilyID");
				if(localCheckout.equalsIgnoreCase("true") && familyId!=null && !familyId.equals("")){
						Hashtable familyValues = (Hashtable)getObjectNodeData(familyId).get("Values");
						familyValues.put("LocalCheckout",TRUE);
				}
			}
		}
	}
    /**
	 * Method to send the resolved Family conflict user selection to the server
	 * @throws MCADException
	 */
	private void submitFamilyResolvedData(Hashtable checkoutPageOptions,String newDirectory, boolean isFirstRequest) throws MCADException
	{

			IEFXmlNode dataPacket = new IEFXmlNodeImpl(1);
			dataPacket.setName("command");
			if(!MCADStringUtils.isNullOrEmpty(dateFormat)){
				checkoutPageOptions.put("dateformat",dateFormat);
			}
			dataPacket.setAttributes(checkoutPageOptions);
			IEFXmlNode dataPacketStructureNode = new IEFXmlNodeImpl(1);
			dataPacketStructureNode.setName("structure");
			dataPacket.addNode(dataPacketStructureNode);

			String loadFiles = (String)checkoutPageOptions.get("loadfiles");
			// Every root subtree is serialized in order; setSelectedNodes also fills the revision,
			// UUID and rename tables used below.
			Vector rootNodes = getTreeTableRootNodes();
			IEFTreeTableNode rootNode = null;
			for (int i = 0; i < rootNodes.size(); i++)
			{
				rootNode =(IEFTreeTableNode)rootNodes.elementAt( i );
				setSelectedNodes(rootNode,dataPacketStructureNode, newDirectory, loadFiles);
			}

			// A name:type selected in several revisions wins over every other check.
			// isMultipleRevisionsSelection has already replaced selectedPageData with a conflict
			// packet. The handler resolves it, and resolveFamilyConflict then walks the tree
			// again, which is why the per-walk state is reset here.
			if(!isExpandMode && isMultipleRevisionsSelection())
			{
				uiObjectHelper.logDebugMessage("[IEFCheckoutPage:submitFamilyResolvedData]"+"Revision conflict exists");
				treeTableNodeXMLNodeTable  = new Hashtable();
				nameTypeMultipleRevisionsTable  = new Hashtable();
				conflictrelAndObjectUUIDsSelectionNodesData  = new Vector();
				renamedDesignsSelectionNodesData = new Vector();
				isRenamedDesignsFound =false;
				nodesSelected = false;
				processedObjectIDsForProgressBar.clear();
				metaMaxCount =0;
				fileMaxCount  = 0;

				String resolveData = uiObjectHelper.callCommandHandler(integrationName,"getResolvedRevisionConflictData","" , true);
				// A null reply counts as success; any text other than TRUE is shown as the failure
				// reason and stops the checkout.
				if(resolveData!= null && !resolveData.equals(TRUE))
				{
					// Failure to resolve data cancels the checkout
					MCADException.createManagedException("IEF0041200185",uiObjectHelper.getString("mcadIntegration.Common.Message.IEF0041200185")+": "+resolveData,null);
				}
				uiObjectHelper.logDebugMessage("[IEFCheckoutPage:submitFamilyResolvedData]"+"Revision conflict Resolved");
				resolveFamilyConflict();
			}
			else
			{
				// setSelectedNodes has filled the UUID conflict list during the walk above.
				if(!isExpandMode)
					checkUUIDConflictDesignsSelection();
				// Outside expand mode, a walk that met no selected row fails, with separate
				// wording for quick checkout.
				if(!isExpandMode && !nodesSelected)
				{
					String msg = uiObjectHelper.getString("mcadIntegration.Common.Message.IEF0041200186");
					if(isQuickCheckout)
						msg = uiObjectHelper.getString("mcadIntegration.Common.Message.IEF0041200186.quickcheckout");
					MCADException.createManagedException("IEF0041200186",msg,null);
				}
				// Set before the handler call, because the handler reads the packet from this
				// field.
				selectedPageData = dataPacket;
				if(!isExpandMode)
				{
					if (!isDownloadStructure)
						checkRenamedDesignsSelection(loadFiles);
					else
					{
						// Download structure skips the load-files check and only asks for
						// confirmation ("CONFIRM|" prefix) when renamed designs exist or the
						// modified flag is set.
						if (isModifiedInENOVIA || renamedDesignsSelectionNodesData.size() > 0)
							MCADException.createManagedException("IEF0041200638","CONFIRM|"+uiObjectHelper.getString("mcadIntegration.Client.Message.IEF0041200638"),null);
					}

					uiObjectHelper.callCommandHandler(integrationName,"checkoutSelected","" , isFirstRequest);
				}
			}
	}

	/**
	 * Method to set the selected nodes to Xml node in submitted order
	 * @param node
	 * @param parentXMLNode
	 * @param newDirectory
	 * @param loadFiles
	 * @throws MCADException
	 */
	private void setSelectedNodes(IEFTreeTableNode node,IEFXmlNode parentXMLNode, String newDirectory, String loadFiles) throws MCADException
	{
		Hashtable nodeDataTable = (Hashtable)objectIDNodeDataTable.get(node.objectID);
		Hashtable values = (Hashtable)nodeDataTable.get("Values");

		Hashtable relValues = node.relationshipColumnValues;
		String objectID = node.objectID;
		String relID = (String)relValues.get("RID");
		String uuid = (String)relValues.get("UUID");
		String renamedFromRelID = (String)relValues.get("RenamedFrom");
		String topNode = (String)relValues.get("TopNode");
		// Despite its name, this variable holds the relationship "Name" column; quantityValue
		// holds "Quantity". A non-empty name is what enables the relationship attributes further
		// down.
		String quantity = (String)relValues.get("Name");
		String quantityValue = (String)relValues.get("Quantity");
		String relModificationStatus = (String)relValues.get("RelModificationStatus");
		String newTransformationMatrix = (String)relValues.get("NewTransformationMatrix");
		String reluuid = (String)relValues.get("RelUUID");
		String mustInStructure = (String)relValues.get("MustInStructure");

		String selected = (String)values.get("Selected");
		String busID = (String)values.get("ID");
		String objectType = (String)values.get("CADType");
		String objectName = (String)values.get("Name");
		String mxType = (String)values.get("Design");
		String islockable = (String)values.get("Lock");
		String format = (String)values.get("Format");
		String filename = (String)values.get("FileName");
		String fileDate = (String)values.get("filedate");
		String objectCreated = (String)values.get("objectcreated");
		String objectModified = (String)values.get("objectmodified");
		String familyID = (String)values.get("FamilyID");
		String revision = (String)values.get("Revision");
		String version = (String)values.get("Version");
		String instanceName = (String)values.get("InstanceName");
		String hashCode =(String)values.get("Hashcode");
		String fileModificationStamp = (String)values.get("filemodificationstamp");
		String wshashCode =(String)values.get("wshashcode");
		String wsfileModificationStamp  = (String)values.get("wsfilemodificationstamp");
		String workingSetDirName = (String)values.get("WorkingSetDir");

		String dmuSessionName = (String)values.get("DMUSessionName");
		String objectUUID = (String)values.get("UUID");
		String islocalcheckout = (String)values.get("LocalCheckout");
		String isdownloadable = (String)values.get("CheckoutAccess");
        String renamedFrom = (String)values.get("RenamedFrom");
		String objectID1 = (String)values.get("OID");

		String lockedby = (String)values.get("LockedBy");
		String checkCheckout = (String)values.get("CheckCheckout");
        String islatestrevlockable = (String)values.get("LockAccess");
        String download = (String)values.get("download");
        String lid = (String)values.get("lid");
        String phid = (String)values.get("phid");
        String filesize = (String)values.get("filesize");
        String latestversion = (String)values.get("latestversion");
        String connectedParentid = (String)values.get(CONNECTED_PARENTID);
        String actuallateralView = (String) values.get("ActualLateralView");
        String instanceupdatestamp = (String) values.get("instanceupdatestamp");
        String connectedFolderInfo = (String) values.get("connectedFolderInfo");
        String latestrevisionlocker = (String) values.get("latestrevisionlocker");
        String iefLockInformation = (String) values.get("iefLockInformation");
        String latestiefLockInformation = (String) values.get("latestiefLockInformation");
		String objState = (String) values.get("objState");
		String objStateId = (String) values.get("objStateId");
		String latestVersionOfLatestRevision = (String)values.get("latestVersionOfLatestRevision");

        // connected folder details
		String connectedFolder = (String) values.get(MCADUtil.CONNECTED_FOLDER);
		String connectedFolderObjectId = (String) values.get(MCADUtil.CONNECTED_FOLDER_ID);
		String connectedFolderTitle = (String) values.get(MCADUtil.CONNECTED_FOLDER_TITLE);
        String versionPhid = (String) values.get("versionphid");
        String majorid = (String) values.get("majorid");
        String setTopNodeID = node.nodeID;
        String latestrevlockable = (String)values.get("LatestRevLockAccess");
        String familyName = (String)values.get("familyName");
        String majorrevisioninfo = (String)values.get("majorrevisioninfo");
        String activeminorid = (String)values.get("ActiveVersionId");
        String activeversion = (String)values.get("ActiveVersion");
        // When present with exactly four entries, this list is copied positionally into the
        // mxmajor* attributes.
        ArrayList majorinfoList = (ArrayList) values.get("majorinfo");

        MCADGlobalConfigObject gco = uiObjectHelper.getGCO(integrationName);
        // The "load objects in CAD tool" preference decides how renamed designs are collected; its
        // type "UNSUPPORTED" switches to the plain selected-only rule.
        String actualName = gco.getAttrActualName("attribute_IEF-Pref-MCADInteg-LoadObjectsInCADTool");
        String preferenceValue = gco.getPreferenceValue(actualName);
        boolean isPrefUnsupported = gco.getPreferenceType(actualName).equals("UNSUPPORTED");

        if(reluuid == null) { reluuid = ""; }

		String cadId ="";
		if(objectIdCadIdTable!=null){
		    cadId = (String) objectIdCadIdTable.get(busID);
		}
		// Directory choice: the submitted directory by default, the object's recorded directory
		// when one exists, except in download-structure mode. objectIdCDMFileNameTable and
		// objectIdDirNameTable are read without null checks, so both must be set before a submit.
		String tempDirName = newDirectory;
		String targetFileName = (String)objectIdCDMFileNameTable.get(busID);

		String existingDirName = (String)objectIdDirNameTable.get(busID);
		if(!isDownloadStructure && null != existingDirName && !"".equals(existingDirName)) {
		  tempDirName = (String)objectIdDirNameTable.get(busID);
		}

		// Under rapid file access, any object with a CDM target file name is forced to local
		// checkout.
		if(isRapidFileAccessEnabled && null != targetFileName && !"".equals(targetFileName)) {
		  islocalcheckout = TRUE;
		}

		//CDM Extension Integration
		if(isCdmCheckoutEx) {
			tempDirName = (String)objectIdDirNameTable.get(busID);
			if(null == tempDirName || tempDirName.equals(""))
				tempDirName = newDirectory;

			if(filename!=null && MCADStringUtils.contains(filename, "|")){
			  Vector filevalues = MCADUtil.getVectorFromString(filename, "|");
			  filename = (String)objectIdCDMFileNameTable.get(setTopNodeID);
			  int fileIndex =  filevalues.indexOf(filename);
			  Vector extensionValues=   MCADUtil.getVectorFromString(format, "|");
			  format = (String)extensionValues.get(fileIndex);

			}
		}

		String representation = "";
		String matrixVersion = "";
        String selectedObjectData = null;
        String selectedNodeTmp    = null;
		// A single space in the Version column means "no version". Revision "B" with version "2"
		// gives "B.2" for both values; with a blank version, the matrix version is just "B" and
		// the sent version falls back to latestversion. Version must not be null.
		if(!version.equals(" "))
		{
			matrixVersion = revision + "." + version;
			version =  revision + "." + version;
		}
		else
		{
			matrixVersion = revision;
			version = latestversion;
		}

		//CDM Extension Integration
		if(isCdmCheckoutEx) {
			version = matrixVersion;
		}

		// Only top-level nodes carry a simplified representation name.
		if(isRootNode(node))
		{
			representation = getSimplifiedRepName(busID, familyID, relValues);
			if(representation == null)
				representation = "";
		}

		// Hashtable rejects null values, so every optional string that is put into the attribute
		// table unconditionally is replaced by "" first.
		if(dmuSessionName == null)
			dmuSessionName = "";

		if(lockedby == null)
		  lockedby = "";

		if(relID == null)
			  relID = "";
		if(quantity == null)
			  quantity = "";
		if(renamedFromRelID == null)
			  renamedFromRelID = "";
		if(quantityValue == null)
			  quantityValue = "";
		if(mustInStructure == null)
			  mustInStructure = "";
		if(relModificationStatus == null)
			  relModificationStatus = "";
		if(newTransformationMatrix == null)
			  newTransformationMatrix = "";
		if(checkCheckout == null)
			  checkCheckout = "";
        if(null == download || "".equals(download) ) {
          download = "true";
        }
		// The Selected value must be present on every row walked here.
		if(selected.equalsIgnoreCase(TRUE))
		{
	    // Hardlinking decision made here for both children & parents
		if(isRapidFileAccessEnabled && !isExpandMode && !isDownloadStructure)
		{
				if(islocalcheckout.equalsIgnoreCase(FALSE) && !typeInstanceLikeClass.contains(objectType))
				{
					tempDirName = uiObjectHelper.getUserHardlinkDirectory();
				}
				if(typeInstanceLikeClass.contains(objectType)){
					Hashtable familyValues = (Hashtable)((Hashtable)objectIDNodeDataTable.get(familyID)).get("Values");
					String isSelected = (String)familyValues.get("Selected");
					String localCheckout = (String)familyValues.get("LocalCheckout");
					islocalcheckout=localCheckout;
					if(isSelected.equalsIgnoreCase(TRUE)&&localCheckout.equalsIgnoreCase(FALSE))
					{
						tempDirName = uiObjectHelper.getUserHardlinkDirectory();
					}
				}
			}

			nodesSelected = true;
			// Registers name:type under its matrix version so that isMultipleRevisionsSelection
			// can spot the same design selected at two revisions.
			validateCheckoutSelection(objectName, objectType, matrixVersion, node);
			if(typeInstanceLikeClass.contains(objectType))
			{
				// A selected instance requires its parent chain to be selected; otherwise a
				// managed exception names the instance and its family.
				validateInstanceSelection(objectID, values);
			}
			// The row is changed here as well as the local variable, so the LocalCheckout column
			// and the packet agree.
			if (isRapidFileAccessEnabled && isdownloadable.equalsIgnoreCase(FALSE) && !isDownloadStructure){
			    // Make it local checkout, this is done ahead of time to make sure that user hard download directory is
			    // set before sending it back to the server
			    values.put("LocalCheckout", TRUE);
			    islocalcheckout = TRUE;
			}
		}

		// START : Collecting conflicting UUIDs info
		if(objectUUID!=null && !objectUUID.trim().equals("") && uuid!=null && !uuid.trim().equals("") && !objectUUID.trim().equals(uuid.trim()) )
		{
			IEFTreeTableNode parentNode = node.parentNode;
			String  parentNodeId= parentNode.objectID;
			Hashtable parentnodeDataTable = (Hashtable)objectIDNodeDataTable.get(parentNodeId);
			Hashtable parentvalues = (Hashtable)parentnodeDataTable.get("Values");
		    String parentselected = (String)parentvalues.get("Selected");
			if(selected.equalsIgnoreCase(TRUE)&&parentselected.equalsIgnoreCase(TRUE)&&!conflictrelAndObjectUUIDsSelectionNodesData.contains(objectID)){
				conflictrelAndObjectUUIDsSelectionNodesData.addElement(parentNodeId);
				conflictrelAndObjectUUIDsSelectionNodesData.addElement(objectID);
			}

		}
		// END : Collecting conflicting UUIDs info

		if(renamedFrom!=null && !renamedFrom.trim().equals(""))
		{    //Renamed case
			isRenamedDesignsFound = true;
			if(!isPrefUnsupported)
			{
				// check preference is TRUE and Lock status is FALSE then only display warning msg
				if (preferenceValue.equalsIgnoreCase(TRUE) && islockable.equalsIgnoreCase(FALSE) && !renamedDesignsSelectionNodesData.contains(objectID))
				{
					renamedDesignsSelectionNodesData.addElement(objectID);
				}
			}
			else{
				if (selected.equalsIgnoreCase(TRUE) && !renamedDesignsSelectionNodesData.contains(objectID))
	            {
					renamedDesignsSelectionNodesData.addElement(objectID);
	            }
			}
		}

		// Relationship rename. The parent and child are listed under the same preference rules,
		// with the lock test met if either side is unlocked. Under the selected-only rule, either
		// side being selected is enough.
		if(!renamedFromRelID.trim().equals(""))
		{    //Relationship Rename case

			isRenamedDesignsFound = true;
			IEFTreeTableNode parentNode = node.parentNode;
			String  parentNodeId= parentNode.objectID;
			Hashtable vals = (Hashtable)((Hashtable)objectIDNodeDataTable.get(parentNodeId)).get("Values");
			String parentSelected = (String)vals.get("Selected");
			String parentIsLockable = (String)vals.get("Lock");
			if(!isPrefUnsupported)
			{
			// check preference is TRUE and either Lock status is FALSE for child or parent then only display warning msg
				if ( preferenceValue.equalsIgnoreCase(TRUE) && ( islockable.equalsIgnoreCase(FALSE) || parentIsLockable.equalsIgnoreCase(FALSE)) ) {
					addRenamedDesignsSelectedNodes(parentNodeId,objectID);
				}
			}
			else{
					if(selected.equalsIgnoreCase(TRUE) || parentSelected.equalsIgnoreCase(TRUE))
					{
						addRenamedDesignsSelectedNodes(parentNodeId,objectID);
					}
				}
			}

		IEFXmlNode dataPacketCADObjectNode = new IEFXmlNodeImpl(1);
		// Initial capacity 47 with load factor 1 lets the table hold up to 47 attributes before it
		// is rehashed.
		Hashtable attributes = new Hashtable(47,1);
		attributes.put("id",objectID);
		attributes.put("selected",selected);
		attributes.put("mxtype",mxType);
		attributes.put("mxversion",version);
		attributes.put("type",objectType);
		attributes.put("lock",islockable);
		attributes.put("load",loadFiles);
		attributes.put("busid",busID);
		attributes.put("rid",relID);
		attributes.put("reluuid",reluuid);
		attributes.put("representation",representation);
		attributes.put("format",format);
		attributes.put("dirname",tempDirName);
		attributes.put("filename",filename);
		attributes.put("filedate",fileDate);
		// filemodified is sent with the same value as filedate.
		attributes.put("filemodified",fileDate);
		attributes.put("objectcreated",objectCreated);
		attributes.put("objectmodified",objectModified);
		attributes.put("lid",lid);
		attributes.put("phid",phid);
		attributes.put("dmusessionname",dmuSessionName);
		attributes.put("localcheckout",islocalcheckout);
		attributes.put("topnode",topNode);
		attributes.put("oid",objectID1);
		attributes.put("CheckCheckout",checkCheckout);
		attributes.put("islockable",islatestrevlockable);
		attributes.put("isdownloadable",isdownloadable);
        attributes.put("download",download);
		attributes.put("islatestrevlockable", latestrevlockable);
        attributes.put("instanceupdatestamp", instanceupdatestamp);
        attributes.put("connectedFolderInfo",connectedFolderInfo);
        attributes.put("latestrevisionlocker",latestrevisionlocker);
        attributes.put("iefLockInformation",iefLockInformation);
        attributes.put("latestiefLockInformation",latestiefLockInformation);
        attributes.put("objState",objState);
        attributes.put("objStateId",objStateId);
        attributes.put("latestVersionOfLatestRevision",latestVersionOfLatestRevision);
        if (filesize != null)
            attributes.put("filesize", filesize);
        attributes.put("majorid",majorid);
        attributes.put("versionphid",versionPhid);
        if(null == objectUUID) {
          objectUUID = "";
        }
        attributes.put("uuid",objectUUID);
        if(null != familyName && !"".equals(familyName))
        {
        	attributes.put("familyName",familyName);
        }
        attributes.put(CONNECTED_PARENTID, connectedParentid);
        attributes.put(MCADUtil.CONNECTED_FOLDER, connectedFolder);
        attributes.put(MCADUtil.CONNECTED_FOLDER_ID, connectedFolderObjectId);
        if(connectedFolderTitle == null) connectedFolderTitle = "";
        attributes.put(MCADUtil.CONNECTED_FOLDER_TITLE, connectedFolderTitle);

		if(null != targetFileName && !"".equals(targetFileName)) {
		  attributes.put("targetfilename", targetFileName);
		}

		// A lock request on an object nobody holds is sent as locked by the current user.
		if( lockedby.equals("") && islockable.equalsIgnoreCase("true") ){
			lockedby = uiObjectHelper.getUserName();
		}
		attributes.put("lockedby",lockedby);
		
        if(latestversion!= null)
        {
            attributes.put("latestversion",latestversion);
        }
		if(cadId != null && !cadId.equals("")){
				attributes.put("cadid",cadId);
			}else{
				attributes.put("cadid","");
		}
        // Relationship attributes are sent only for nodes reached through a named relationship.
        // The rename id is wrapped in brackets, so "r7" becomes "[r7]" and an empty one becomes
        // "[]".
        if(!quantity.equals(""))
        {
            attributes.put("relName",quantity);
            attributes.put("quantity",quantityValue);
            attributes.put("relModificationStatus",relModificationStatus);
            attributes.put("transformationMatrix",newTransformationMatrix);
            attributes.put("renamedFrom","[" + renamedFromRelID + "]");
            attributes.put("mustInStructure",mustInStructure);
        }

		// Instances are sent under their instance name, except in expand mode, together with
		// family id and rename or clone origins. A renamed or cloned instance is listed for
		// confirmation when it is deselected or not locked.
		if(typeInstanceLikeClass.contains(objectType))
		{
			if(!isExpandMode){
				attributes.put("name",instanceName);
			}else{
				attributes.put("name",objectName);
			}

            attributes.put("familyid",familyID);
            String instRenofrom = (String)values.get("InstanceRenamedFrom");
			String instCloneFrom = (String)values.get("InstanceClonedFrom");

			if(instRenofrom != null)
			{ // For instance support
				attributes.put("renamedfrom", instRenofrom);
			}
			if(instCloneFrom != null)
			{
				attributes.put("clonedfrom", instCloneFrom);
			}
			if((instRenofrom!=null && !instRenofrom.trim().equals("")) || (instCloneFrom!=null && ! instCloneFrom.trim().equals(""))){
				isRenamedDesignsFound = true;
		/* Collect the list of selected nodes */
				if((selected.equalsIgnoreCase(FALSE)||islockable.equalsIgnoreCase(FALSE))&&!renamedDesignsSelectionNodesData.contains(objectID))
				{
					renamedDesignsSelectionNodesData.addElement(objectID);
				}

			}
		}
		else
		{
			attributes.put("name",objectName);
		}

		if(hashCode != null)
		{
				attributes.put("hashcode",hashCode);
		}

		if(fileModificationStamp != null)
		{
				attributes.put("filemodificationstamp",fileModificationStamp);
		}

		if(wshashCode != null) {
			attributes.put("wshashcode",wshashCode);
		}

		if(wsfileModificationStamp != null) {
			attributes.put("wsfilemodificationstamp",wsfileModificationStamp);
		}

        attributes.put("majorrevisioninfo", majorrevisioninfo);
        attributes.put("activeversionid", activeminorid);
        attributes.put("activeversion", activeversion);
		attributes.put("Revision",revision);
		
		if(majorinfoList != null && majorinfoList.size() == 4){
		    attributes.put("mxmajorid", majorinfoList.get(0));
		    attributes.put("mxmajorrevision", majorinfoList.get(1));
		    attributes.put("mxactiveversionid", majorinfoList.get(2));
		    attributes.put("mxactiveversion", majorinfoList.get(3));
		}
		if (workingSetDirName != null) {
			attributes.put("workingsetdir", workingSetDirName);
		}

		// Subclass hook; it receives the attribute table before the table is attached to the
		// element.
		setSelectedNodesExtended(node, attributes);
		dataPacketCADObjectNode.setName("cadobject");
		dataPacketCADObjectNode.setAttributes(attributes);

		// Add plm parameter as a sub node
		IEFXmlNode dataPacketPLMParamNode = new IEFXmlNodeImpl(1);
		dataPacketPLMParamNode.setName("plmparameters");
		// Each JSON string in PlmParameterJson becomes a "param" child of "plmparameters". The
		// Vector must be present. A string that fails to load is printed and skipped, without
		// stopping the walk.
		Vector plmParamJsonValue = (Vector)values.get("PlmParameterJson");
		if (plmParamJsonValue.size() != 0){
			for(int index =0; index < plmParamJsonValue.size(); index++){
				IEFXmlNode plmParam = new IEFXmlNodeImpl(8);
				plmParam.setName("param");
				try{ 
				plmParam.setContent((String)plmParamJsonValue.get(index));
				dataPacketPLMParamNode.addNode(plmParam);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		dataPacketCADObjectNode.addNode(dataPacketPLMParamNode);
		
		parentXMLNode.addNode(dataPacketCADObjectNode);
		// Lets the revision check find and deselect this element later without walking the XML.
		treeTableNodeXMLNodeTable.put(node,dataPacketCADObjectNode);

		if(!isProgressBarDisabled)
			updateProgressBarData(objectID,true);

		// Children are serialized in display order, each nested under this node's element.
		for(int i =0 ;i<node.childNodes.size();i++)
		{
			IEFTreeTableNode childNode =(IEFTreeTableNode)node.childNodes.elementAt( i );
			//Set the data to XML nodes
			setSelectedNodes(childNode,dataPacketCADObjectNode, newDirectory, loadFiles);
		}
	}

	/**
	 * Appends the extra fields outside of IEF for this node
	 *
	 * @param node
	 * @param nodeData
	 */
	protected void setSelectedNodesExtended(IEFTreeTableNode node,
			Hashtable nodeData) {
		// Nothing to do
	}

	/**
	 * Method to check for UUID conflict between
	 * Object and Relationship
	 * @throws MCADException
	 */
	private void checkUUIDConflictDesignsSelection() throws MCADException{

	// Builds the quoted parent and child lists from the pairs: design, name and matrix version,
	// each followed by ", ". A pair gives parent text "' Assembly A1 B.2', " (with a leading space
	// inside the quote) and child text "'Part P1 A.1', ". The message code depends on
	// download-structure mode. An empty list passes silently.
	if(conflictrelAndObjectUUIDsSelectionNodesData.size() > 0){
			String parentInfoList = "";
			String childInfoList = "";
			for(int i =0 ;i<conflictrelAndObjectUUIDsSelectionNodesData.size(); i=i+2)
			{

				String  parentnodeId =(String)conflictrelAndObjectUUIDsSelectionNodesData.elementAt( i );
				Hashtable parentNodeData = (Hashtable)((Hashtable)objectIDNodeDataTable.get(parentnodeId)).get("Values");
				String parentdesignName = (String)parentNodeData.get("Design");
				String parentobjectName = (String)parentNodeData.get("Name");
				String parentrevisionVersion = (String)parentNodeData.get("MatrixVersion");
				parentInfoList += "'"+" "+parentdesignName+" "+parentobjectName+" "+parentrevisionVersion+"', ";

				String  childnodeId =(String)conflictrelAndObjectUUIDsSelectionNodesData.elementAt( i+1 );
				Hashtable childNodeData = (Hashtable)((Hashtable)objectIDNodeDataTable.get(childnodeId)).get("Values");
				String childdesignName = (String)childNodeData.get("Design");
				String childobjectName = (String)childNodeData.get("Name");
				String childrevisionVersion = (String)childNodeData.get("MatrixVersion");
				childInfoList += "'"+childdesignName+" "+childobjectName+" "+childrevisionVersion+"', ";

			}

			Hashtable MessageParamTable = new Hashtable();
			MessageParamTable.put("PARENTOBJECTSDETAILS",parentInfoList);
			MessageParamTable.put("CHILDOBJECTSDETAILS",childInfoList);
			if(isDownloadStructure){
			  MCADException.createManagedException("IEF0041200193",uiObjectHelper.getString("mcadIntegration.Common.Message.IEF0041200193",MessageParamTable),null);
			} else {
			  MCADException.createManagedException("IEF0041200187",uiObjectHelper.getString("mcadIntegration.Common.Message.IEF0041200187",MessageParamTable),null);
			}
		}
	}

	/**
	 * Method to check renamed Design selection
	 * @param loadFiles
	 * @throws MCADException
	 */
	protected void checkRenamedDesignsSelection(String loadFiles) throws MCADException{

		// Same preference lookup as in setSelectedNodes, so that both methods agree on the
		// "UNSUPPORTED" case.
		MCADGlobalConfigObject gco1 = uiObjectHelper.getGCO(integrationName);
		String actualName = gco1.getAttrActualName("attribute_IEF-Pref-MCADInteg-LoadObjectsInCADTool");
		boolean isPrefUnsupported = gco1.getPreferenceType(actualName).equals("UNSUPPORTED");

		// Renamed designs cannot be checked out without loading files into the CAD tool, except on
		// the engine client or when the preference is unsupported.
		if(isRenamedDesignsFound && FALSE.equalsIgnoreCase(loadFiles) && uiObjectHelper.getClientType()!=DSCClientContext.CLIENT_TYPE_ENGINE && !isPrefUnsupported)  {
			 MCADException.createManagedException("IEF0041200188",uiObjectHelper.getString("mcadIntegration.Common.Message.IEF0041200188"),null);
		 }
		// List the renamed objects with their location in the structure
		if(renamedDesignsSelectionNodesData.size() > 0)
		{
			StringBuffer tempInfo = new StringBuffer();
			String message = uiObjectHelper.getString("mcadIntegration.Client.Message.IEF0041200211");
			tempInfo.append(message+"\n");
			String objectDetails = uiObjectHelper.getString("mcadIntegration.Applet.Message.ObjectDetails");
			String location = uiObjectHelper.getString("mcadIntegration.Applet.Message.ObjectLocation");
			String finalMesasge = uiObjectHelper.getString("mcadIntegration.Applet.Message.WarningMessageForRenamedObjects");
			for(int i =0 ;i<renamedDesignsSelectionNodesData.size(); i++)
			{
				String nodeId = (String)renamedDesignsSelectionNodesData.elementAt( i );
				Hashtable nodeDataTable = (Hashtable)((Hashtable)objectIDNodeDataTable.get(nodeId)).get("Values");
				String objectName = (String)nodeDataTable.get("Design");
				objectName += " " + (String)nodeDataTable.get("Name");
				objectName += " " + (String)nodeDataTable.get("Revision");

				Vector nodeIdVector = (Vector)sharedPartIdentityNodeIDsArray.get(nodeId);
				IEFTreeTableNode node = (IEFTreeTableNode)nodeIDtreeTableNodeTable.get(nodeIdVector.elementAt(0));
				String locationValue = getNodePath(node, " | ");

				tempInfo.append(objectDetails+" - " + "'"+objectName+"'"+"\n");
				tempInfo.append(location +" - "+"'"+locationValue+"'"+"\n");
			}
			tempInfo.append(finalMesasge);
			MCADException.createManagedException("IEF0041200211","CONFIRM|"+tempInfo.toString(), null);

		  }
	    }


	/*
	 * Validate the nodes that are going for checkout
	 * Check any object Revision conflict before checkout
	 * */
	private void validateCheckoutSelection(String objectName,
		String mxType, String revision, IEFTreeTableNode node)
	{
		// Called with the CAD type as mxType and the matrix version as revision, so the key is
		// "name:type". Selecting the same revision twice overwrites its entry, so only distinct
		// revisions count. "bolt:part" seen at "A.1" and "B.1" holds two entries.
		String nameType = objectName +":"+ mxType;
		Hashtable revisionNodesTable = (Hashtable)nameTypeMultipleRevisionsTable.get(nameType);
		if(revisionNodesTable == null)
		{
			revisionNodesTable = new Hashtable();
		}
		revisionNodesTable.put(revision, node);
		nameTypeMultipleRevisionsTable.put(nameType,revisionNodesTable);
	}

	private boolean isMultipleRevisionsSelection() throws MCADException
	{
		// Builds a "GetCheckoutResolvedRevisionConflictContent" packet from every name:type with
		// more than one revision. An occurrence whose relationship forbids lateral navigation
		// cannot change revision. It is deselected in the generated XML at every occurrence, taken
		// off the progress count, and dropped from the conflict. Returns true and replaces
		// selectedPageData only when some conflict survives.
		boolean isMultipleRevisionsSelection = false;
		ArrayList selectedObjects = new ArrayList();
		IEFXmlNode dataPacket = new IEFXmlNodeImpl(1);
		dataPacket.setName("command");
		Hashtable commandAttrTable = new Hashtable(15);
		commandAttrTable.put("name","checkout");
		commandAttrTable.put("operation","GetCheckoutResolvedRevisionConflictContent");
		commandAttrTable.put("isfirstrequest","false");
		commandAttrTable.put("revisionversionlistrequired","false");//always false
		commandAttrTable.put("navigationlevel","all");
		dataPacket.setAttributes(commandAttrTable);

		IEFXmlNode cadobjectListNode = new IEFXmlNodeImpl(1);
		cadobjectListNode.setName("cadobjectlist");
		dataPacket.addNode(cadobjectListNode);

		Enumeration enumeration = nameTypeMultipleRevisionsTable.keys();
		while(enumeration.hasMoreElements())
		{
			String nameTypeString = (String)enumeration.nextElement();
			Hashtable revisionNodesTable = (Hashtable)nameTypeMultipleRevisionsTable.get(nameTypeString);
			int nodesCount = revisionNodesTable.size();
			// With three revisions and one fixed, the count drops to 2 and the conflict is still
			// sent; with two and one fixed, it drops to 1, and the remaining revision is kept
			// without asking the user.
			if(nodesCount > 1)
			{
				ArrayList currentObjectNodes = new ArrayList();
				Enumeration revisionEnumerator = revisionNodesTable.keys();
				while(revisionEnumerator.hasMoreElements())
				{
					String revisionValue = (String)revisionEnumerator.nextElement();
					IEFTreeTableNode node = (IEFTreeTableNode)revisionNodesTable.get(revisionValue);

					String lateralNavigationRequired = (String)node.relationshipColumnValues.get("IsLateralNavigationRequired");
					if(FALSE.equalsIgnoreCase(lateralNavigationRequired) && nodesCount >1)
					{
						//Deselect the shared nodes in the data packet and continue
						Vector sharedNodes = (Vector)sharedPartIdentityNodeIDsArray.get(node.objectID);
						for(int count = 0 ; count< sharedNodes.size();count++)
						{
							IEFTreeTableNode sharedNode = (IEFTreeTableNode)nodeIDtreeTableNodeTable.get(sharedNodes.elementAt(count));
							IEFXmlNodeImpl nodeXML = (IEFXmlNodeImpl)treeTableNodeXMLNodeTable.get(sharedNode);
							nodeXML.setAttributeValue("selected",FALSE);
						}
						decrementProgressBarData(node.objectID, true);
						nodesCount =   nodesCount -1;
						continue;
					}

					//Continue processing only if the object is not already processed
					if(!selectedObjects.contains(node.objectID)){

						Hashtable nodeNodedataTable = (Hashtable)objectIDNodeDataTable.get(node.objectID);
						Hashtable value = (Hashtable)nodeNodedataTable.get("Values");
						String objectId=(String)value.get("ID");
						String familyId=(String)value.get("FamilyID");
						String instanceName=(String)value.get("InstanceName");
						String dmuSessionName=(String)value.get("DMUSessionName");
						String isSelected=(String)value.get("Selected");
						String isLocked=(String)value.get("Lock");
						String isLocalCheckout=(String)value.get("LocalCheckout");
						if(instanceName == null)
							instanceName = "";
						if(dmuSessionName == null)
							dmuSessionName = "";

						/*Collect the data*/
						IEFXmlNodeImpl treeTableNodeList = getLateralNavigationNodes(node);

						String repName = "";
						if(isRootNode(node))
						{
							repName = getSimplifiedRepName(objectId, familyId, node.relationshipColumnValues);
						}
						if(repName == null)
							repName = "";

						IEFXmlNodeImpl cadobjectNode = new IEFXmlNodeImpl(1);
						cadobjectNode.setName("cadobject");
						currentObjectNodes.add(cadobjectNode);

						Hashtable cadobjectAttTable = new Hashtable(15);
						cadobjectAttTable.put("objectid",objectId);
                        // Family id and views are sent as fixed defaults for revision resolution.
                        cadobjectAttTable.put("familyid", "");
                        cadobjectAttTable.put("revision", revisionValue);
                        cadobjectAttTable.put("instancename", instanceName);
                        cadobjectAttTable.put("representationname", repName);
						cadobjectAttTable.put("dmusessionname", dmuSessionName);
						cadobjectAttTable.put("appliedlateralview","As-Built");
						cadobjectAttTable.put("appliedverticalview","None");
						cadobjectAttTable.put("isselected", isSelected);
						cadobjectAttTable.put("islocked", isLocked);
						cadobjectAttTable.put("islocalcheckout",isLocalCheckout);

						cadobjectNode.setAttributes(cadobjectAttTable);
						cadobjectNode.addNode(treeTableNodeList);

						selectedObjects.add(node.objectID);
					}
				}
				// The collected elements are added only if, after removing the fixed occurrences,
				// more than one revision remains.
				if(nodesCount > 1)
				{
					for(int i = 0 ; i< currentObjectNodes.size();i++)
					{
						cadobjectListNode.addNode((IEFXmlNodeImpl)currentObjectNodes.get(i));
					}
				}
			}
		}

		if(cadobjectListNode.getChildCount() > 0)
		{
			selectedPageData = dataPacket;
			isMultipleRevisionsSelection =true;
		}
		return isMultipleRevisionsSelection;
	}

	/**
	 * Walks from an instance up through instanceParentInstanceIDsArray. Each selected ancestor is
	 * checked in turn, and the first unselected one raises a message naming the instance and the
	 * ancestor's instance name, or its object name when that is empty.
	 */
	private void validateInstanceSelection(String instanceObjectId, Hashtable instanceNodeTavleValues) throws MCADException
	{
		//Debug statement
		uiObjectHelper.logDebugMessage("[IEFCheckoutPage:validateInstanceSelection]"+"instanceID=="+instanceObjectId);

		//Family Id/Parent Instance Id
		String parentInstanceObjId	= (String)instanceParentInstanceIDsArray.get(instanceObjectId);

		//Debug Statement
		uiObjectHelper.logDebugMessage("[IEFCheckoutPage:validateInstanceSelection]"+"parentInstanceID=="+parentInstanceObjId);

		// The walk stops at an instance with no recorded parent, at one that points to itself, or
		// at a parent whose row is not loaded.
		if(parentInstanceObjId != null && !parentInstanceObjId.equals(instanceObjectId))
		{
			Hashtable parentInstanceNodeTables = (Hashtable)objectIDNodeDataTable.get(parentInstanceObjId);

			//Debug Statement
			uiObjectHelper.logDebugMessage("[IEFCheckoutPage:validateInstanceSelection]"+"parentNodeDataTable=="+parentInstanceNodeTables);

			if(parentInstanceNodeTables != null)
			{
				Hashtable parentInstanceNodeTableValues = (Hashtable)parentInstanceNodeTables.get("Values");
				String selected = (String)parentInstanceNodeTableValues.get("Selected");

				if(selected.equalsIgnoreCase(TRUE))
				{
					validateInstanceSelection(parentInstanceObjId, parentInstanceNodeTableValues);
				}
				else
				{
					Hashtable msgParam = new Hashtable();
					msgParam.put("NAME",instanceNodeTavleValues.get("InstanceName"));

					String parentInstaneName = (String)parentInstanceNodeTableValues.get("InstanceName");
					if(parentInstaneName !=null && !parentInstaneName.equals(""))
					{
						msgParam.put("FAMILYNAME",parentInstanceNodeTableValues.get("InstanceName"));
					}
					else
					{
						msgParam.put("FAMILYNAME",parentInstanceNodeTableValues.get("Name"));
					}

					MCADException.createManagedException("IEF0041200189",uiObjectHelper.getString("mcadIntegration.Common.Message.IEF0041200189",msgParam),null);
				}
			}
		}
	}

	/**
	 * Asks the helper whether the directory can be used; the string "false" raises the checkout or
	 * download message. Otherwise returns the helper's possibly rewritten path.
	 */
	private String validateCheckoutDirectory(String directoryNmae) throws MCADException
	{
	    String checkoutDirectoryName = directoryNmae;
		String isDirectoryValid = uiObjectHelper.isCheckoutDirectoryValid(integrationName, checkoutDirectoryName);
		if(isDirectoryValid.equalsIgnoreCase("false"))
		{
			if(isDownloadStructure){
			    MCADException.createManagedException("IEF0041200194",uiObjectHelper.getString("mcadIntegration.Common.Message.IEF0041200194"),null);
			} else {
			    MCADException.createManagedException("IEF0041200190",uiObjectHelper.getString("mcadIntegration.Common.Message.IEF0041200190"),null);
			}

		}

		checkoutDirectoryName = uiObjectHelper.getModifiedCheckoutDirectory(checkoutDirectoryName);
		return checkoutDirectoryName;
	}

	/**
	 * Parses "directory|loadFiles|selectAll|selectFirstLevel|transactionLevel" with an optional
	 * sixth "openFromWeb" token, so at least five tokens must be present. For example
	 * "work|true|false|true|x" gives loadfiles "true", selectallchildren "false" and
	 * selectfirstlevelchildren "true".
	 */
	private Hashtable getCheckoutPageOptions(String checkoutPageOptions)
	{
		Hashtable optionsTable = new Hashtable(8);

		Enumeration optionsEnum = MCADUtil.getTokensFromString(checkoutPageOptions,"|");

		String userSelectedDirectory = (String)optionsEnum.nextElement();
		String  loadFiles = (String)optionsEnum.nextElement();
		String selectAllChildren = (String)optionsEnum.nextElement();
		String selectFirstLevelChildren = (String)optionsEnum.nextElement();
		String transactionLevel = (String)optionsEnum.nextElement();
		String openFromWeb = null;
		if(optionsEnum.hasMoreElements()){
		  openFromWeb = (String)optionsEnum.nextElement();
		  if(openFromWeb!=null) {
		    optionsTable.put("openfromweb", openFromWeb);
		  }
		}

		// An aliased directory is sent resolved as "workingdirectory", and the alias as typed by
		// the user is kept under "alias".
		String modifiedDirectory = uiObjectHelper.getResolvedPathForAliasDirectory(integrationName, userSelectedDirectory);

		if(uiObjectHelper.isDirectoryAliased(integrationName, userSelectedDirectory)){
		  optionsTable.put("alias", userSelectedDirectory);
		}

		optionsTable.put("workingdirectory",modifiedDirectory);
		optionsTable.put("loadfiles",loadFiles);
		// The overwrite warning comes from the page field, not from the user's string.
		optionsTable.put("warnonfileoverwrite",String.valueOf(warnOnCheckoutFilesOverwrite));
		optionsTable.put("selectallchildren",selectAllChildren);
		optionsTable.put("selectfirstlevelchildren",selectFirstLevelChildren);
		optionsTable.put("transactionlevel",transactionLevel);

		// Subclass hook that can add more options parsed from the same raw string.
		getCheckoutPageOptionsExtended(checkoutPageOptions, optionsTable);
		return optionsTable;
	}

	/**
     * Appends the extra params on the checkout page
     *
     * @param checkoutPageOptions
     * @param optionsTable
     */
    protected void getCheckoutPageOptionsExtended(String checkoutPageOptions,
            Hashtable optionsTable) {
        // Nothing to do

	}

	/*Method to expand all the nodes which have never been expanded in the session
	 * This is required when user does Apply to all/Select All
	 * */
	private String expandAllUnexpandedNodes(Hashtable checkoutPageOptions) throws MCADException
	{
		// Queues every node that is selected but not loaded, then fetches them all in one request.
		// The level is "first" only when first-level is on and select-all is off, and "all"
		// otherwise. Returns "" when nothing was queued.
		String selectAllChildren = (String)checkoutPageOptions.get("selectallchildren");
		String selectFirstLevelChildren = (String)checkoutPageOptions.get("selectfirstlevelchildren");
		String response = "";
		Hashtable expandNodes = new Hashtable();
		Vector rootNodes = getTreeTableRootNodes();
		for (int i = 0; i < rootNodes.size(); i++)
		{
			IEFTreeTableNode rootNode =(IEFTreeTableNode)rootNodes.elementAt( i );
			collectExpandableNodesList(rootNode, selectFirstLevelChildren, selectAllChildren, expandNodes);

		}
		if(expandNodes.size() > 0)
		{
			if(selectFirstLevelChildren.equalsIgnoreCase(TRUE) && selectAllChildren.equalsIgnoreCase(FALSE))
				response = setSelectedExpandNodes(expandNodes,"first",selectAllChildren, selectFirstLevelChildren, "false");
			else
				response = setSelectedExpandNodes(expandNodes,"all",selectAllChildren, selectFirstLevelChildren, "false");

		}
		return response;
	}

	/**
	 *
	 * @param node
	 * @param selectFirstLevelChildren
	 * @param selectAllChildren
	 * @param expandNodes
	 */
	private void collectExpandableNodesList(IEFTreeTableNode node, String selectFirstLevelChildren,
			String selectAllChildren, Hashtable expandNodes)
	{
		// Only nodes that report children but have none loaded and no replica to copy from are
		// queued. Each entry is a two-element Vector holding isexpansionrequired and expandlevel.
		// Loaded children are searched further, skipping those not in the structure when implicit
		// inclusion is off.
		if(node.hasChildNodes)
		{
			if(node.childNodes.size() == 0 && node.replicatedNodeID == null)
			{
				Hashtable values = (Hashtable)((Hashtable)objectIDNodeDataTable.get(node.objectID)).get("Values");
				String selected = (String)values.get("Selected");
				String objectType = (String)values.get("CADType");
				boolean isFamilyOrInstance = typeFamilyLikeClass.contains(objectType) || typeInstanceLikeClass.contains(objectType);
				Vector expandInfo = new Vector(2);
				// With progressive loading, select-all queues ("TRUE","all"), first-level queues
				// ("TRUE","1"), and any other selected family or instance queues ("FALSE","all").
				// Without it, only selected families and instances are queued, and only outside
				// expand mode.
				if(isProgressiveLoadingEnabled )
				{
					if(selected.equalsIgnoreCase(TRUE) && selectAllChildren.equalsIgnoreCase(TRUE))
					{
						expandInfo.addElement("TRUE");
						expandInfo.addElement("all");
						expandNodes.put(node,expandInfo);
					}
					else if(selected.equalsIgnoreCase(TRUE) && selectFirstLevelChildren.equalsIgnoreCase(TRUE))
					{
						expandInfo.addElement("TRUE");
						expandInfo.addElement("1");
						expandNodes.put(node,expandInfo);
					}
					else if(selected.equalsIgnoreCase(TRUE) && isFamilyOrInstance)
					{
						expandInfo.addElement("FALSE");
						expandInfo.addElement("all");
						expandNodes.put(node,expandInfo);
					}
				}
				else if(!isExpandMode && (selected.equalsIgnoreCase(TRUE) && isFamilyOrInstance)) {
					expandInfo.addElement("FALSE");
					expandInfo.addElement("all");
					expandNodes.put(node,expandInfo);
				}
			}
			else
			{
				for(int i =0 ;i<node.childNodes.size();i++){
					IEFTreeTableNode childNode =(IEFTreeTableNode)node.childNodes.elementAt( i );
				    if(!isImplicitlyIncludeUnrequiredChildren && !childNode.mustInStructure)
						continue;

					collectExpandableNodesList(childNode,selectFirstLevelChildren,selectAllChildren, expandNodes);
				}
			}
		}
	}

	/**
	 *	Changing the checkout directory of a node is not supported
	 *	@param nodeID
	 *	@return
	 */
	public String changeCheckoutDirectory(String nodeID)
	{
		// Changing a node's directory is refused for every node.
		String response = FALSE;
		return response;
	}

	/**
	 * Method to change the selection of node
	 *	@param nodeData
	 *	@return
	 *	@throws DSCClientException
	 */
	public String changeNodeSelection(String nodeData) throws DSCClientException
	{
		// Handles a click on a row checkbox, with nodeData
		// "nodeID|selected|selectAll|selectFirstLevel". A failed pre-checkout evaluation or
		// missing checkout access returns a message and changes nothing. Otherwise returns TRUE
		// when other rows changed or the object appears more than once, and FALSE otherwise.
		IEFTreeTableNode node = null;
		String result = null;
		refreshRequired = false;
		isSelectedAll = false;
		MCADLocalConfigObject lco = uiObjectHelper.getLCO();
		if(null != lco)
			isImplicitlyIncludeUnrequiredChildren = lco.isImplicitlyIncludeUnrequiredChildren(integrationName);

		Enumeration dataEnumeration = MCADUtil.getTokensFromString(nodeData,"|");
		String nodeID = (String)dataEnumeration.nextElement();
		String selected = (String)dataEnumeration.nextElement();
		String selectAllChildren = (String)dataEnumeration.nextElement();
		String selectFirstLevelChildren = (String)dataEnumeration.nextElement();
		node = (IEFTreeTableNode)nodeIDtreeTableNodeTable.get(nodeID);

		Hashtable  values = (Hashtable)((Hashtable)objectIDNodeDataTable.get(node.objectID)).get("Values");
		String isChecked = (String)values.get("CheckCheckout");
		String name = (String)values.get("Name");
		String isdownloadable = (String)values.get("CheckoutAccess");

		// The reason is the text after the last "|": "false|x|No access" yields "No access".
		if ((null != isChecked && isChecked.startsWith("false|"))) { // Check Checkout checking
			String reason = isChecked.substring(isChecked.lastIndexOf("|") + 1);
			Hashtable otherInfoTable = new Hashtable(1);
			otherInfoTable.put("NAME",name);
			otherInfoTable.put("REASON",reason);
			result = uiObjectHelper.getString("mcadIntegration.Server.Message.CanNotSelectItemPreCheckOutEvaluationFailed",otherInfoTable);

		} else if (isdownloadable.equalsIgnoreCase(FALSE)) {
			Hashtable otherInfoTable = new Hashtable(1);
			otherInfoTable.put("NAME",name);
			result = uiObjectHelper.getString("mcadIntegration.Applet.Message.CannotSelectItemNoCheckoutAccess",otherInfoTable);
		} else {
			// First-level children are set before the clicked row, and only when selecting.
			if(selectFirstLevelChildren.equalsIgnoreCase(TRUE) && selected.equalsIgnoreCase(TRUE))
				selectFirstLevelChildren(node,selected);
		  changeNodeSelectionForPart(node,selected,selectAllChildren);

			if(refreshRequired || isSharedPart(node.objectID))
				result = TRUE;
			else
				result = FALSE;
		}
		return result;
	}

	/**
	 *   Method to change node selection for all the instances of the given part
	 * @param node
	 * @param selected
	 * @param selectAllChildren
	 */
	private void changeNodeSelectionForPart(IEFTreeTableNode node,String selected,String selectAllChildren)
	{

		// Applies a selection to one object and, for select-all, to its loaded subtree.
		// alreadyExpandedNodesInPath holds the objects on the current recursion path: an object
		// met again below itself is not descended into, and its id is removed afterwards so the
		// same object can still be handled elsewhere in the tree.
		String objectID = node.objectID;
		if(selectAllChildren.equalsIgnoreCase(TRUE) && selected.equalsIgnoreCase(TRUE))
		{
		 if(!alreadyExpandedNodesInPath.contains(objectID))
		  {
				alreadyExpandedNodesInPath.add(objectID);
				// When this occurrence of a shared object has no loaded children, another
				// occurrence of the same object that does have them is used, so that the children
				// still get selected.
				if(isSharedPart(objectID))
				{
					if(node.hasChildNodes && node.childNodes.size() == 0)
					{
						Vector instanceIDs = (Vector)sharedPartIdentityNodeIDsArray.get(node.objectID);
						for(int j = 0; j< instanceIDs.size();j++)
						{
							String instanceNodeId = (String)instanceIDs.elementAt(j);
							IEFTreeTableNode instanceNode = (IEFTreeTableNode)nodeIDtreeTableNodeTable.get(instanceNodeId);
							if(instanceNode.hasChildNodes && instanceNode.childNodes.size()>0)
							{
								node = instanceNode;
								break;
							}
						}
					}
				}

				for(int i =0 ;i<node.childNodes.size();i++)
				{
					IEFTreeTableNode childNode =(IEFTreeTableNode)node.childNodes.elementAt( i );
					// The second half of this test only repeats the first condition's complement;
					// children outside the structure are skipped when implicit inclusion is off.
					if(isImplicitlyIncludeUnrequiredChildren || (!isImplicitlyIncludeUnrequiredChildren && childNode.mustInStructure))
					{
				      changeChildNodeSelection(childNode,selectAllChildren);
					}
				}
				alreadyExpandedNodesInPath.remove(objectID);
			}
		}

		Hashtable values = (Hashtable)((Hashtable)objectIDNodeDataTable.get(node.objectID)).get("Values");
		String isChecked = (String)values.get("CheckCheckout");
		String isdownloadable = (String)values.get("CheckoutAccess");
    String skipDownload = (String) values.get("skipdownload");
		// && binds tighter than ||. A row is forced unselected if skipdownload is "true", if
		// pre-checkout evaluation failed, or if it has no checkout access.
		if (skipDownload != null && "true".equals(skipDownload) || (isChecked != null && isChecked.startsWith("false|")) || isdownloadable.equalsIgnoreCase(FALSE))  {
			values.put("Selected",FALSE);
		} else {
		  values.put("Selected",selected);
	}
		String lockedBy = (String)values.get("LockedBy");
		// Deselecting a row nobody holds also clears its lock and local-checkout choice.
		if(selected.equalsIgnoreCase(FALSE) && (lockedBy ==null || lockedBy.equals("")))
		{
			values.put("Lock",selected);
			values.put("LocalCheckout",selected);
			refreshRequired = true;
		}

		//Select family node
		if(selected.equalsIgnoreCase(TRUE))
		{
			String familyID = (String)values.get("FamilyID");
			if(familyID!=null && !familyID.trim().equals("")){
				selectFamilyNode(familyID);
				refreshRequired = true;
			}
		}
		else		//Instance selection
		{
			Vector instanceIDs = (Vector)familyIDInstanceListTable.get(node.objectID);
			if(instanceIDs != null)
			{
				unselectInstanceNodes(instanceIDs);
				refreshRequired = true;
			}
		}
	}

	private void changeChildNodeSelection(IEFTreeTableNode node, String selectAllChildren)
	{
			refreshRequired = true;
			// Children reached through select-all are always selected, and the page is flagged for
			// redraw.
			changeNodeSelectionForPart(node,TRUE,selectAllChildren);
	}

	/**
	 * Deselects every listed instance and, recursively, the instances registered under each one.
	 * Each listed id must have a loaded row.
	 */
	private void unselectInstanceNodes(Vector instanceList)
	{
		for(int i = 0; i< instanceList.size(); i++)
		{
			String instanceNodeId = (String)instanceList.elementAt(i);
			Hashtable values = (Hashtable)((Hashtable)objectIDNodeDataTable.get(instanceNodeId)).get("Values");
			values.put("Selected",FALSE);
			Vector instances = (Vector)familyIDInstanceListTable.get(instanceNodeId);
			if(instances != null)
			{
				unselectInstanceNodes(instances);
			}
		}
	}

	/**
	 * Same recursion as unselectInstanceNodes, clearing LocalCheckout and Lock instead of
	 * Selected.
	 */
	private void unselectInstanceNodesForLocalCheckout(Vector instanceList)
	{
		for(int i = 0; i< instanceList.size(); i++)
		{
			String instanceNodeId = (String)instanceList.elementAt(i);
			Hashtable values = (Hashtable)((Hashtable)objectIDNodeDataTable.get(instanceNodeId)).get("Values");
			values.put("LocalCheckout",FALSE);
			values.put("Lock", FALSE);
			Vector instances = (Vector)familyIDInstanceListTable.get(instanceNodeId);
			if(instances != null)
			{
				unselectInstanceNodesForLocalCheckout(instances);
			}
		}
	}

	/**
	 * Method to select the family node
	 * @param familyID
	 */
	private void selectFamilyNode(String familyID)
	{
		// Selects the family row when its pre-checkout value is empty or starts with "true|true"
		// and it has checkout access, then climbs to that family's own family. The climb continues
		// even when this level stays unselected, and stops at a missing row or a self-reference.
		Hashtable familyNodeTable = (Hashtable)objectIDNodeDataTable.get(familyID);
		if(familyNodeTable != null)
		{
			Hashtable values = (Hashtable)familyNodeTable.get("Values");
			String isChecked = (String)values.get("CheckCheckout");
			String isdownloadable = (String)values.get("CheckoutAccess");
			if( (isChecked == null || "".equals(isChecked) || isChecked.startsWith("true|true")) && !isdownloadable.equalsIgnoreCase(FALSE) ){
				values.put("Selected",TRUE);
			}
			String nextFamilyID = (String)values.get("FamilyID");
			if(nextFamilyID!=null && !nextFamilyID.trim().equals("") && !nextFamilyID.equals(familyID))
				selectFamilyNode(nextFamilyID);
		}
	}

	/**
	 * Method to mark the family node and its parent families for local checkout
	 * @param familyID
	 */
	private void selectFamilyNodeForLocalCheckout(String familyID)
	{
		// Marks the family and every family above it for local checkout, with no access checks,
		// stopping at a missing row or a self-reference.
		Hashtable familyNodeTable = (Hashtable)objectIDNodeDataTable.get(familyID);
		if(familyNodeTable != null)
		{
			Hashtable values = (Hashtable)familyNodeTable.get("Values");
			values.put("LocalCheckout",TRUE);
			String nextFamilyID = (String)values.get("FamilyID");
			if(nextFamilyID!=null && !nextFamilyID.trim().equals("") && !nextFamilyID.equals(familyID))
				selectFamilyNodeForLocalCheckout(nextFamilyID);
		}
	}


	/**
	 * Returns the objectID list of object which are not selected but needs to be download with passed instanceId
	 * @param instancelist
	 * @return
	 */
	public Vector getUnselectedObjectIDsList(Vector instancelist)
	{
		// For each instance id, collects the selected rows whose FamilyID matches it (ignoring
		// case) and then the instance id itself. With [I1] and rows X (selected, FamilyID I1) and
		// Y (unselected, FamilyID I1), the result is [X, I1].
		Vector unselectedList = new Vector();
		for(int i =0 ; i < instancelist.size(); i++)
		{
			String instanceId = (String)instancelist.elementAt(i);
			Enumeration keys = objectIDNodeDataTable.keys();
			while(keys.hasMoreElements())
			{
				String nodeId = (String)keys.nextElement();
				Hashtable nodedataTable = (Hashtable)objectIDNodeDataTable.get(nodeId);
				Hashtable values = (Hashtable)nodedataTable.get("Values");
				String selected = (String)values.get("Selected");
				String familyId = (String)values.get("FamilyID");
				if(TRUE.equalsIgnoreCase(selected))
				{
					if(instanceId.equalsIgnoreCase(familyId))
					unselectedList.addElement(nodeId);
				}
			}
			unselectedList.addElement(instanceId);
		}
		return unselectedList;
	}


	/**
	 * Method to change the lock selection of a node
	 * @param nodeData
	 * @return
	 * @throws DSCClientException
	 */
	public String changeNodeLockSelection(String nodeData) throws DSCClientException
		{
			// Parses "nodeID|lock|selectAll|selectFirstLevel" and applies the lock to the node's
			// object, so every occurrence of the object shares the change.
			String response = null;
			Enumeration dataEnumeration = MCADUtil.getTokensFromString(nodeData,"|");
			String nodeID = (String)dataEnumeration.nextElement();
			String lockSelection = (String)dataEnumeration.nextElement();
			String selectAllChildren = (String)dataEnumeration.nextElement();
			String selectFirstLevelChildren = (String)dataEnumeration.nextElement();
			IEFTreeTableNode node = (IEFTreeTableNode)nodeIDtreeTableNodeTable.get(nodeID);
			String objectID = node.objectID;
			response = changeObjectLockSelection(objectID,lockSelection,selectAllChildren,selectFirstLevelChildren);
			return response;
		}

	/**
	 * Method to change the lock selection of an object
	 * @param objectId
	 * @param isLockable
	 * @return
	 * @throws DSCClientException
	 */
	private String changeObjectLockSelection(String objectId, String isLockable, String selectAllChildren,
           String selectFirstLevelChildren) throws DSCClientException
    {
		// Checks run in order: lock enforced, held by another user (when locking) or held at all
		// (when unlocking), no lock access on the latest revision, pre-checkout evaluation, no
		// checkout access. The first one that applies returns its message. Only when none applies
		// is the lock applied and stored on the row.
		String response = null;
		Hashtable locktimeAttributesTable = (Hashtable)((Hashtable)objectIDNodeDataTable.get(objectId)).get("Values");
		String isLockedBy = (String)locktimeAttributesTable.get("LockedBy");
		String  islatestrevlockable = (String)locktimeAttributesTable.get("LockAccess");
		String objName = (String)locktimeAttributesTable.get("Name");
		String isdownloadable = (String)locktimeAttributesTable.get("CheckoutAccess");
		String isChecked = (String)locktimeAttributesTable.get("CheckCheckout");
		// Here a row passes pre-checkout evaluation only with an empty value or the prefix
		// "true|true|", trailing separator included.
		boolean isCheckoutable = isChecked == null || isChecked.equals("") || isChecked.startsWith("true|true|");
		Hashtable otherInfoTable;
		if(isLockObjectEnforced)
			response = uiObjectHelper.getString("mcadIntegration.Server.Message.LockStatusIsEnforced");
		else if(isLockedBy!=null && (!isLockedBy.equals("")) && ((isLockable.equalsIgnoreCase(TRUE) && !isLockedBy.equals(uiObjectHelper.getUserName()) || isLockable.equalsIgnoreCase(FALSE))))
		{
			otherInfoTable = new Hashtable(2);
			otherInfoTable.put("NAME",objName);
			otherInfoTable.put("LOCKEDBY",isLockedBy);
			response = uiObjectHelper.getString("mcadIntegration.Server.Message.BusinessObjectIsLockedBy",otherInfoTable);
		}
		else if(islatestrevlockable.equalsIgnoreCase(FALSE))
		{
			otherInfoTable = new Hashtable(1);
			otherInfoTable.put("NAME",objName);
			response = uiObjectHelper.getString("mcadIntegration.Server.Message.CanNotSelectItemUserDoesNotHaveLockAccess",otherInfoTable);
		}
		else if(!isCheckoutable)
		{
			if(isChecked != null && isChecked.startsWith("false|"))
			{
				String reason = isChecked.substring(isChecked.lastIndexOf("|") + 1 );
				otherInfoTable = new Hashtable(1);
				otherInfoTable.put("NAME",objName);
				otherInfoTable.put("REASON",reason);
				response = uiObjectHelper.getString("mcadIntegration.Server.Message.CanNotSelectItemPreCheckOutEvaluationFailed",otherInfoTable);
			}
			else if(isChecked!= null && isChecked.startsWith("false|true"))
			{
				if(isLockedBy != null && !isLockedBy.equals(""))
				{
				  otherInfoTable = new Hashtable(2);
			      otherInfoTable.put("NAME",objName);
			      otherInfoTable.put("LOCKEDBY",isLockedBy);
			      response = uiObjectHelper.getString("mcadIntegration.Server.Message.BusinessObjectIsLockedBy",otherInfoTable);
				}else{
					String reason = isChecked.substring(isChecked.lastIndexOf("|") + 1 );
					otherInfoTable = new Hashtable(1);
					otherInfoTable.put("NAME",objName);
					otherInfoTable.put("REASON",reason);
					response = uiObjectHelper.getString("mcadIntegration.Server.Message.CanNotSelectItemPreCheckOutEvaluationFailed",otherInfoTable);
				}
			}
		}
		else if(isdownloadable.equalsIgnoreCase(FALSE)) {
          otherInfoTable = new Hashtable(1);
	      otherInfoTable.put("NAME",objName);
	      response = uiObjectHelper.getString("mcadIntegration.Applet.Message.CannotSelectItemNoCheckoutAccess",otherInfoTable);
	    }
	  else
		{
			// The first occurrence of the object drives both on-demand loading and selection.
			Vector nodesSharingInstanceNodeIDs = (Vector)sharedPartIdentityNodeIDsArray.get(objectId);
			String sharedNodeID = (String)nodesSharingInstanceNodeIDs.get(0);
			IEFTreeTableNode sharedNode = (IEFTreeTableNode)nodeIDtreeTableNodeTable.get(sharedNodeID);

			// Locking requires the family to be lockable as well. If the family row is not loaded
			// yet, the first occurrence is expanded one level with revision data so that the
			// family row exists. If the family lock returns a message, that message is returned at
			// once and this row's Lock is left unchanged.
			if(isLockable.equalsIgnoreCase(TRUE))
			{
				//Family node should have TRUE lock status for this
				String familyID = (String)locktimeAttributesTable.get("FamilyID");
				if(familyID!=null && !familyID.trim().equals(""))
				{
					Hashtable table = (Hashtable)objectIDNodeDataTable.get(familyID);
					// Nodes table is empty
					if(table == null || table.isEmpty())
					{
						Hashtable expandTable = new Hashtable();
						Vector expandInfo = new Vector(2);
						expandInfo.addElement("TRUE");
						expandInfo.addElement("1");
						expandTable.put(sharedNode,expandInfo);
						setSelectedExpandNodes(expandTable,"1",selectAllChildren,selectFirstLevelChildren, TRUE);
					}

					response = changeObjectLockSelection(familyID,isLockable,selectAllChildren,selectFirstLevelChildren);
					if(response.equals(TRUE) || response.equals(FALSE))
					{
						String isLocked = TRUE;
					}
					else
					{
						return response;
					}
				}
				// Under rapid file access, a locked object is also marked for local checkout
				// before it is selected.
				if(isRapidFileAccessEnabled && !isDownloadStructure)
				{
					changeObjectLocalCheckoutSelection(objectId,isLockable,selectAllChildren,selectFirstLevelChildren);
				}

				// Locking implies selection, so the row is selected through the normal click path,
				// and that call's result is returned.
				response = changeNodeSelection(sharedNodeID+"|"+isLockable+"|"+selectAllChildren+"|"+selectFirstLevelChildren);
			}
			else
			{
				// Unlocking returns TRUE for shared objects so that every occurrence is redrawn.
				// Each instance is unlocked recursively, after being loaded on demand if missing.
				if(isSharedPart(objectId))
				{
					response = TRUE;
				}
				else
				{
					response = FALSE;
				}
				Vector instanceIDs = (Vector)familyIDInstanceListTable.get(objectId);
				if(instanceIDs != null)
				{
					for(int i = 0; i< instanceIDs.size();i++)
					{
						String instanceID = (String)instanceIDs.elementAt(i);
						Hashtable table = (Hashtable)objectIDNodeDataTable.get(instanceID);
						if(table == null || table.isEmpty())
						{
							Hashtable expandTable = new Hashtable();
							Vector expandInfo = new Vector(2);
							expandInfo.addElement("TRUE");
							expandInfo.addElement("1");
							expandTable.put(sharedNode,expandInfo);
							setSelectedExpandNodes(expandTable,"1",selectAllChildren,selectFirstLevelChildren, TRUE);
						}
						changeObjectLockSelection(instanceID,isLockable,selectAllChildren,selectFirstLevelChildren);
					}
					response = TRUE;
				}
			}
			locktimeAttributesTable.put("Lock",isLockable);
		}
		return response;
	}


	/**
	 * Allowed unless local checkout is enforced, or unless the object is a family or instance
	 * under the one integration whose name is tested here. Enforced locking also blocks the
	 * change.
	 */
	public String changeNodeLocalCheckoutSelection(String nodeData) throws DSCClientException
	{
		String response = FALSE;
		Enumeration dataEnumeration = MCADUtil.getTokensFromString(nodeData,"|");
		String nodeID = (String)dataEnumeration.nextElement();
		String localCheckoutSelection = (String)dataEnumeration.nextElement();
		String selectAllChildren = (String)dataEnumeration.nextElement();
		String selectFirstLevelChildren = (String)dataEnumeration.nextElement();
		IEFTreeTableNode node = (IEFTreeTableNode)nodeIDtreeTableNodeTable.get(nodeID);
		String objectId = node.objectID;
		Hashtable valuesTable = (Hashtable)((Hashtable)objectIDNodeDataTable.get(node.objectID)).get("Values");
		String cadType = (String)valuesTable.get("CADType");

		if(!isLocalCheckoutEnforced && (!integrationName.equalsIgnoreCase("Inventor")
				|| (!typeFamilyLikeClass.contains(cadType) && !typeInstanceLikeClass.contains(cadType))))
		{
			if(isLockObjectEnforced){
				response =  uiObjectHelper.getString("mcadIntegration.Server.Message.LockStatusIsEnforced");
			}else {
				response = changeObjectLocalCheckoutSelection(objectId,localCheckoutSelection,selectAllChildren,selectFirstLevelChildren);
			}
		}
		else
		{
			response = uiObjectHelper.getString("mcadIntegration.Server.Message.LocalCheckoutEnforced");
		}
		return response;
	}

	/**
	 * Method to change the local checkout selection of an object
	 * @param objectID
	 * @param localCheckoutSelection
	 * @return
	 * @throws DSCClientException
	 */
	private String changeObjectLocalCheckoutSelection(String objectID,String localCheckoutSelection,String selectAllChildren,String selectFirstLevelChildren) throws DSCClientException
	{
		// A row held by the current user, or already marked Lock, is downloaded to disk anyway, so
		// a message is returned and the row is left unchanged. Otherwise the choice is stored.
		// Turning it on selects the first occurrence and marks the family chain local. Turning it
		// off clears local checkout and Lock on every instance, recursively.
		String response = FALSE;
		Hashtable locktimeAttributesTable = (Hashtable)((Hashtable)objectIDNodeDataTable.get(objectID)).get("Values");
		String lockedBy = (String)locktimeAttributesTable.get("LockedBy");
		String lock = (String)locktimeAttributesTable.get("Lock");
		String objectName = (String)locktimeAttributesTable.get("Name");
		String userName = uiObjectHelper.getUserName();
		if((lockedBy != null) && (lockedBy.equals(userName))){
			Hashtable otherInfoTable = new Hashtable(4);
			otherInfoTable.put("NAME",objectName);
			otherInfoTable.put("LOCKEDBY",lockedBy);
			response = uiObjectHelper.getString("mcadIntegration.Server.Message.LockedObjectsWillbeDownloadedtoDisk");
		}else if("true".equalsIgnoreCase(lock)){
			response = uiObjectHelper.getString("mcadIntegration.Server.Message.LockedObjectsWillbeDownloadedtoDisk");
		}else{
				locktimeAttributesTable.put("LocalCheckout",localCheckoutSelection);
				if(localCheckoutSelection.equalsIgnoreCase(TRUE)){
					response = changeNodeSelection((String)((Vector)sharedPartIdentityNodeIDsArray.get(objectID)).get(0)
											+"|"+localCheckoutSelection+"|"+selectAllChildren+"|"+selectFirstLevelChildren);
					String familyID = (String)locktimeAttributesTable.get("FamilyID");
					if(familyID!=null && !familyID.trim().equals("")){
						selectFamilyNodeForLocalCheckout(familyID);
						response = TRUE;
					}
				}
				else{
					if(isSharedPart(objectID)){
							response = TRUE;
					}else{
							response = FALSE;
					}
				Vector instanceIDs = (Vector)familyIDInstanceListTable.get(objectID);
					if(instanceIDs != null){
						unselectInstanceNodesForLocalCheckout(instanceIDs);
						response = TRUE;
					}
				}
		}
		return response;
	}

	/**
	 * Method to change the value of any Cell of a node
	 * @param nodeData
	 * @return
	 */
	public String changeNodeCellValue(String nodeData)
	{
		// Parses "nodeId|columnId|controlType|value". Checkbox and text cells are stored directly
		// in the row. A drop-down asks the server for that version's structure, with a Version
		// choice combined with the row's revision ("B" and "3" give "B.3", a single space gives
		// "B"). A FALSE reply becomes TRUE for shared objects so every occurrence is redrawn.
		String response = FALSE;
		Enumeration dataEnumeration = MCADUtil.getTokensFromString(nodeData,"|");
		String nodeId = (String)dataEnumeration.nextElement();
		String columnId = (String)dataEnumeration.nextElement();
		String controlType = (String)dataEnumeration.nextElement();
		String value = (String)dataEnumeration.nextElement();
		IEFTreeTableNode node = (IEFTreeTableNode)nodeIDtreeTableNodeTable.get(nodeId);
		Hashtable cellValues = (Hashtable)((Hashtable)objectIDNodeDataTable.get(node.objectID)).get("Values");

		if(controlType.equals("checkbox"))
		{
			cellValues.put(columnId,value);
		}
		else if(controlType.equals("select-one"))
		{
			String nextValue = "";
		  	String mxVersion = "";
		  	if(columnId.equals("Version"))
		  	{
		  		String ver = value;
		  		String rev = (String)cellValues.get("Revision");
			  if(!ver.equals(" "))//blank value
			  {
			    mxVersion = rev + "." + ver;
			  }
			  else
			  {
			  		mxVersion = rev;
			      }
			  nextValue = mxVersion;
		  	}
		  	else
		  	{
		  		nextValue = value;
		  	}
		  	response = selectedLateralNavigation(node, nextValue,null,false);
		}
		else if(controlType.equals("text"))
		{
			cellValues.put(columnId,value);
		}
		if(response.equals(FALSE) && isSharedPart(node.objectID))
		  response = TRUE;
		return response;
	}

	/**
	 * Walks three parallel Vectors index by index. Each row gets its chosen FamilyID first, then
	 * the server is asked for the chosen revision with navigation level "all". Nodes no longer in
	 * the node table are skipped. The return value is FALSE in every case.
	 */
	private String selectedLateralNavigationForAll(Vector nodes, Vector revision,Vector familyIds)
	{
		String response = FALSE;
		for(int nodeIndex=0;nodeIndex<nodes.size();++nodeIndex)
		{
			IEFTreeTableNode node =  (IEFTreeTableNode)nodes.elementAt(nodeIndex);
			String selelctedRevision = (String)revision.elementAt(nodeIndex);
			String familyId = (String)familyIds.elementAt(nodeIndex);
			Hashtable tableValues = (Hashtable)objectIDNodeDataTable.get(node.objectID);
			if(tableValues != null)
			{
				Hashtable cellValues = (Hashtable)tableValues.get("Values");
			    String rev = (String)cellValues.get("Revision");
			    String ver = (String)cellValues.get("Version");
			    String mxVersion = "";
			    if(!ver.trim().equals(""))//blank value
				{
				   mxVersion = rev + "." + ver;
				}
				else
				{
				   mxVersion = rev;
				}

				cellValues.put("FamilyID",familyId);
				if (nodeIDtreeTableNodeTable.containsValue(node)) {
				  response = selectedLateralNavigation(node, selelctedRevision, familyId, true);
				}
			}
		}
		return FALSE;
	}

	/**
	 * Builds a one-object "GetCheckoutVersionContent" packet with the row's current selection,
	 * lock and local-checkout flags, plus the object's other occurrences from
	 * getLateralNavigationNodes, then calls the handler. Returns TRUE, or the exception text when
	 * the handler fails.
	 */
	private String selectedLateralNavigation(IEFTreeTableNode node, String selelctedRevision,String familyId, boolean collectAllnodes)
	{
		String response = FALSE;
  		Hashtable locktimeAttributesTable = (Hashtable)((Hashtable)objectIDNodeDataTable.get(node.objectID)).get("Values");
  		String objectID = (String)locktimeAttributesTable.get("ID");
  		String previousfamilyId = (String)locktimeAttributesTable.get("FamilyID");
  		String instanceName = (String)locktimeAttributesTable.get("InstanceName");
  		String dmuSessionName = (String)locktimeAttributesTable.get("DMUSessionName");
  		String selected = (String)locktimeAttributesTable.get("Selected");
  		String lock = (String)locktimeAttributesTable.get("Lock");
  		String localCheckout = (String)locktimeAttributesTable.get("LocalCheckout");
  		if(instanceName == null)
  			instanceName = "";
  		if(dmuSessionName == null)
  			dmuSessionName = "";
  		if(familyId==null)
  			familyId = "";
  	  	IEFXmlNodeImpl treeTableNodeList = getLateralNavigationNodes(node);

  		String repName = "";
		if(isRootNode(node))
		{
			// The representation is looked up with the row's current family id, not the newly
			// chosen one sent in the packet.
			repName = getSimplifiedRepName(objectID, previousfamilyId, node.relationshipColumnValues);
		}
		if(repName == null)
			repName = "";

  		/*Update the command document*/
		IEFXmlNodeImpl dataPacket = new IEFXmlNodeImpl(1);
		dataPacket.setName("command");
		Hashtable commandAttrTable = new Hashtable(15);
		commandAttrTable.put("name","checkout");
		commandAttrTable.put("operation","GetCheckoutVersionContent");
		commandAttrTable.put("isfirstrequest","false");
		// Only a single interactive change under progressive loading asks for the "current" level;
		// bulk calls always ask for "all".
		if(isProgressiveLoadingEnabled && !collectAllnodes)
			commandAttrTable.put("navigationlevel","current");
		else
			commandAttrTable.put("navigationlevel","all");
		dataPacket.setAttributes(commandAttrTable);

		IEFXmlNodeImpl cadobjectList = new IEFXmlNodeImpl(1);
		cadobjectList.setName("cadobjectlist");
		dataPacket.addNode(cadobjectList);

		IEFXmlNodeImpl cadObject = new IEFXmlNodeImpl(1);
		cadObject.setName("cadobject");
		cadobjectList.addNode(cadObject);

		Hashtable cadobjectAttr = new Hashtable(15);
		cadobjectAttr.put("objectid",objectID);
		cadobjectAttr.put("familyid", familyId);
		cadobjectAttr.put("revision", selelctedRevision);
		cadobjectAttr.put("instancename", instanceName);
		cadobjectAttr.put("representationname", repName);
		cadobjectAttr.put("dmusessionname", dmuSessionName);
		cadobjectAttr.put("appliedlateralview","As-Built");
		cadobjectAttr.put("appliedverticalview","None");
		cadobjectAttr.put("isselected", selected);
		cadobjectAttr.put("islocked", lock);
		cadobjectAttr.put("islocalcheckout",localCheckout);
		cadObject.setAttributes(cadobjectAttr);
		cadObject.addNode(treeTableNodeList);

		response = TRUE;
		selectedPageData = dataPacket;
		try
		{
		  uiObjectHelper.callCommandHandler(integrationName,"createCheckoutPageForVersion","",true);
		}
		catch(MCADException e)
		{
		  response = e.getMessage();
		}
		return response;
	}


	/*Method to get all the lateral navigation nodes*/
	private IEFXmlNodeImpl getLateralNavigationNodes(IEFTreeTableNode node)
	{
		// Lists the occurrences of the node's object that the server may move to the new version.
		// A copy of the occurrence list is used so the shared table is left intact. Occurrences
		// below this node, and above it up to the top-level node, are removed, so only independent
		// occurrences remain. For object X at n1 with another occurrence n5 under n1, only n1 is
		// kept. node.parentNode must not be null.
		IEFXmlNodeImpl treeTableNodeList = new IEFXmlNodeImpl(1);
		treeTableNodeList.setName("nodelist");
		Vector treeTableNodeIDs = (Vector)(((Vector)sharedPartIdentityNodeIDsArray.get(node.objectID)).clone());
		updateLateralNavigationNodeIDsForChildren(node,treeTableNodeIDs);
		updateLateralNavigationNodeIDsForParents(node.parentNode,treeTableNodeIDs);
		for(int i = 0;i<treeTableNodeIDs.size();i++)
		{
			String treeTableNodeId = (String)treeTableNodeIDs.elementAt(i);
			IEFTreeTableNode treeTableNode = (IEFTreeTableNode)nodeIDtreeTableNodeTable.get(treeTableNodeId);
			Hashtable relValues = treeTableNode.relationshipColumnValues;
			String relId = (String)relValues.get("RID");
			String lateralNavigationRequired = (String)relValues.get("IsLateralNavigationRequired");
			String quantity = (String)relValues.get("Quantity");
			String uuid = (String)relValues.get("UUID");
			String relModificationStatus = (String)relValues.get("RelModificationStatus");

			if(relId == null)
				relId = "";
			if(quantity == null)
				quantity="";
			if(uuid == null)
				uuid="";
			if(relModificationStatus == null)
				relModificationStatus = "";
			/*Collect the data*/
			StringBuffer parentExpandedIDs = new StringBuffer();
			StringBuffer familyExpandedIDs = new StringBuffer();
			getExpandedObjectIDsDetails(treeTableNode,"|",parentExpandedIDs,familyExpandedIDs);

			IEFXmlNodeImpl treeTableXmlNode = new IEFXmlNodeImpl(1);
			treeTableXmlNode.setName("node");
			treeTableNodeList.addNode(treeTableXmlNode);

			Hashtable nodeAttr = new Hashtable(15);
			nodeAttr.put("nodeid",treeTableNodeId);
			nodeAttr.put("relid",relId);
			nodeAttr.put("lateralnavigationallowed",lateralNavigationRequired);
			nodeAttr.put("quantity",quantity);
			nodeAttr.put("relnUUID",uuid);
			nodeAttr.put("expandedparentids",parentExpandedIDs.toString());
			nodeAttr.put("expandedfamilyids",familyExpandedIDs.toString());
			nodeAttr.put("RelModificationStatus",relModificationStatus);
			treeTableXmlNode.setAttributes(nodeAttr);

		}
		return treeTableNodeList;
	}

	/**
	 * Removes every descendant's node id from the list, depth first.
	 */
	private void updateLateralNavigationNodeIDsForChildren(IEFTreeTableNode parentNode,Vector treeTableNodeIDs)
	{
		for(int i =0 ;i<parentNode.childNodes.size();i++)
		{
			IEFTreeTableNode childNode =(IEFTreeTableNode)parentNode.childNodes.elementAt( i );
			String  nodeId = childNode.nodeID;
			treeTableNodeIDs.removeElement(nodeId);
			updateLateralNavigationNodeIDsForChildren(childNode,treeTableNodeIDs);
		}
	}

	/**
	 * Removes ancestor ids up to, but not including, the node whose parent is null.
	 */
	private void updateLateralNavigationNodeIDsForParents(IEFTreeTableNode parentNode,Vector treeTableNodeIDs)
	{
		if(parentNode.parentNode != null)
		{
			treeTableNodeIDs.removeElement(parentNode.nodeID);
			updateLateralNavigationNodeIDsForParents(parentNode.parentNode,treeTableNodeIDs);
		}
	}


	/**
	 * Method to skip/un skip changing of check box control values
	 * @param value
	 * @return
	 */
	public String changeSelectionForAll(String value)
	{
		// Only the exact TRUE value turns isSelectedAll on. Every row gets the value, except rows
		// blocked by skipdownload, a failed pre-checkout evaluation or missing checkout access,
		// which are set to FALSE.
		String result = TRUE;
		if(null != value && !"".equals(value) && value.equals(TRUE)) {
		  isSelectedAll = true;
		} else {
          isSelectedAll = false;
		}
		Enumeration treeTableRows = objectIDNodeDataTable.elements();
		while(treeTableRows.hasMoreElements())
		{
			Hashtable tableRow = (Hashtable)treeTableRows.nextElement();
			Hashtable nodeValues = (Hashtable)tableRow.get("Values");
			String isdownloadable = (String)nodeValues.get("CheckoutAccess");
			String isChecked = (String)nodeValues.get("CheckCheckout");
			String skipDownload = (String) nodeValues.get("skipdownload");
			if (skipDownload != null && "true".equals(skipDownload) || (isChecked != null && isChecked.startsWith("false|")) || isdownloadable.equalsIgnoreCase(FALSE)) {
				nodeValues.put("Selected",FALSE);
			} else {
			 nodeValues.put("Selected",value);
		  }
		}
		return result;
	}

	/*To select mandatory parts only
	 *
	 */
	public String changeSelectionForMust(String value)
	{
		// Applies the value to every top-level subtree. The result is TRUE if any row changed.
		String result = FALSE;
		IEFTreeTableNode node = getRootNode();
		Vector nodes = node.childNodes;
		for(int nodeIndex=0;nodeIndex<nodes.size();++nodeIndex)
		{
			node = (IEFTreeTableNode)nodes.elementAt(nodeIndex);
			result  = changeChildNodeSelectionForMust(node,value,result);
		}
		return result;
	}

	/**
	 * @param value
	 * @return
	 */
	private String changeChildNodeSelectionForMust(IEFTreeTableNode node,String value,String result)
	{
		// Grayed rows keep their selection, but their children are still visited. Children outside
		// the structure are skipped unless implicit inclusion is on.
		Hashtable rows = (Hashtable)objectIDNodeDataTable.get(node.objectID);
		Hashtable values = (Hashtable)rows.get("Values");
		if (!node.makeNodeGrayed) {
		  values.put("Selected",value);
		  result = TRUE;
		}
		for(int nodeIndex=0;nodeIndex<node.childNodes.size();++nodeIndex)
		{
			IEFTreeTableNode childNode = (IEFTreeTableNode)node.childNodes.elementAt(nodeIndex);
			if(childNode.mustInStructure || isImplicitlyIncludeUnrequiredChildren)
				result = changeChildNodeSelectionForMust(childNode,value,result);
		}
		return result;
	}

	/**
	 * Method to change value of lock select all
	 * @param lockSelectionData
	 * @return
	 */
	public String changeLockSelectionForAll(String lockSelectionData)
	{
		// Parses "lock|selectAll|selectFirstLevel" and applies the lock to every row that allows
		// it. Rows failing pre-checkout, rows without checkout access, and rows whose value starts
		// "true|false" are skipped; when locking, such skips add "TRUE|" and a warning to the
		// result. Only rows held by nobody and with lock access are changed. The result is TRUE if
		// any row changed.
		String result = FALSE;
		boolean cannotSelectSomeItemsForLock = false;
		Enumeration dataEnumeration = MCADUtil.getTokensFromString(lockSelectionData,"|");
		String isLockable = (String)dataEnumeration.nextElement();
		String selectAllChildren = (String)dataEnumeration.nextElement();
		String selectFirstLevelChildren = (String)dataEnumeration.nextElement();
		if(isLockObjectEnforced)
		{
		   result = uiObjectHelper.getString("mcadIntegration.Server.Message.LockStatusIsEnforced");
		}
		else
		{
			Enumeration objectIDs = objectIDNodeDataTable.keys();
			while(objectIDs.hasMoreElements())
			{
				String objectId = (String)objectIDs.nextElement();
        // The first occurrence, when there is one, is the node expanded to load a missing family
        // row.
        Vector nodeIDs = (Vector)sharedPartIdentityNodeIDsArray.get(objectId);
        String nodeId = "";
        if(nodeIDs!=null && nodeIDs.size() > 0){
            nodeId =(String)nodeIDs.get(0);
        }
      IEFTreeTableNode node = (IEFTreeTableNode)nodeIDtreeTableNodeTable.get(nodeId);
				Hashtable rowData = (Hashtable)objectIDNodeDataTable.get(objectId);
				Hashtable values = (Hashtable)rowData.get("Values");
				String lockedBy = (String)values.get("LockedBy");
				String islatestrevlockable = (String)values.get("LockAccess");
				String isChecked = (String)values.get("CheckCheckout");
				String isdownloadable = (String)values.get("CheckoutAccess");
				if((isChecked!=null && isChecked.startsWith("false|")) || isdownloadable.equalsIgnoreCase(FALSE) ){
					if(isLockable.equalsIgnoreCase(TRUE)){
						cannotSelectSomeItemsForLock = true;
					}
					continue;
				}else if(isChecked!=null && isChecked.startsWith("true|false")){
					if(isLockable.equalsIgnoreCase(TRUE)){
						cannotSelectSomeItemsForLock = true;
					}
					continue;
				}
				// LockedBy must be present on every eligible row.
				if(lockedBy.equals("") && islatestrevlockable.equalsIgnoreCase(TRUE))
				{
					// The family must pass the same tests as the row; if it fails, the row is
					// skipped too. Otherwise the family gets the Lock value, Selected when
					// locking, and LocalCheckout when locking under rapid file access.
					String familyId = (String)values.get("FamilyID");
					if(familyId!=null && !familyId.trim().equals("")){

						/*
						 * Collect the latest revision locking information.
						 */
						Hashtable table = (Hashtable)objectIDNodeDataTable.get(familyId);
						// Nodes table is empty
						if(table == null || table.isEmpty())
						{
							Hashtable expandTables = new Hashtable();
							Vector expandInfos = new Vector(2);
							expandInfos.addElement("TRUE");
							expandInfos.addElement("1");
							expandTables.put(node,expandInfos);
							setSelectedExpandNodes(expandTables,"1",selectAllChildren,selectFirstLevelChildren, TRUE);
						}

						Hashtable familyVlues = (Hashtable)((Hashtable)objectIDNodeDataTable.get(familyId)).get("Values");
						String familyLockedBy = (String)familyVlues.get("LockedBy");
						String familyIslatestrevlockable = (String)familyVlues.get("LockAccess");
						String familyIsChecked = (String)familyVlues.get("CheckCheckout");
						String familyIsDownLoadable = (String)familyVlues.get("CheckoutAccess");
						if(familyIsChecked!=null && (familyIsChecked.startsWith("true|false") || familyIsChecked.startsWith("false|"))){
							if(isLockable.equalsIgnoreCase(TRUE)){
								cannotSelectSomeItemsForLock = true;
							}
							continue;
						}
						else if(familyIsDownLoadable.equalsIgnoreCase(FALSE)  || !familyLockedBy.equals("") || familyIslatestrevlockable.equalsIgnoreCase(FALSE))
						{
							if(isLockable.equalsIgnoreCase(TRUE)){
								cannotSelectSomeItemsForLock = true;
							}
							continue;
						}
						/*Collect the family lock information*/
						familyVlues.put("Lock",isLockable);
						//make the selected and local check out true for the lockable
						if(isLockable.equalsIgnoreCase(TRUE) ){
							familyVlues.put("Selected",isLockable);
						}
						if(isRapidFileAccessEnabled && isLockable.equalsIgnoreCase(TRUE))
						{
							familyVlues.put("LocalCheckout",isLockable);
						}
					}
					values.put("Lock",isLockable);
					//make the selected and local check out true for the lockable
					if(isLockable.equalsIgnoreCase(TRUE) ){
						values.put("Selected",isLockable);
					}
					if(isRapidFileAccessEnabled && isLockable.equalsIgnoreCase(TRUE))
					{
						values.put("LocalCheckout",isLockable);
					}
				result = TRUE;
			}
		}
	}
		if(cannotSelectSomeItemsForLock){
			result = "TRUE|"+uiObjectHelper.getString("mcadIntegration.Server.Message.CannotSelectSomeItemsForLock");
		}
		return result;
	}

	/**
	 * Method to change the value of Local check out select all
	 * @param value
	 * @return
	 */
	public String changeLocalCheckoutSelectionForAll(String value)
	{
		// Blocked entirely by enforced local checkout or enforced locking. Otherwise each row not
		// held by the current user, and not a family or instance under the named integration, is
		// updated: rows marked Lock always stay local, and other rows take the value. Rows are
		// also selected when the value is TRUE. Returns TRUE if any row changed.
		String result = FALSE;
		if(isLocalCheckoutEnforced){
			return uiObjectHelper.getString("mcadIntegration.Server.Message.LocalCheckoutEnforced");
		}
		else if(isLockObjectEnforced){
			return uiObjectHelper.getString("mcadIntegration.Server.Message.LockStatusIsEnforced");
		}
		String username = uiObjectHelper.getUserName();

		Enumeration objectIDs = objectIDNodeDataTable.elements();
		while(objectIDs.hasMoreElements())
		{
			Hashtable values = (Hashtable)((Hashtable)objectIDs.nextElement()).get("Values");
			String lockedBy = (String)values.get("LockedBy");
			String lock = (String) values.get("Lock");
			String cadType = (String)values.get("CADType");
			if( (!integrationName.equalsIgnoreCase("Inventor") ||
				( !typeFamilyLikeClass.contains(cadType) && !typeInstanceLikeClass.contains(cadType))) &&
				 !lockedBy.equals(username))
			{
				if(TRUE.equalsIgnoreCase(lock)) {
					values.put("LocalCheckout",TRUE);
					if (value.equalsIgnoreCase(TRUE))
						values.put("Selected", value);
				}else {
					values.put("LocalCheckout",value);
					if (value.equalsIgnoreCase(TRUE))
						values.put("Selected", value);
				}
				result = TRUE;
			}
		}
		return result;
	}

	/**
	 * Method to get the preview information of object
	 * @param nodeID
	 * @return
	 */
	public String getPreviewObjectDetails(String nodeID)
	{
		// Returns "previewId|format|fileName". A missing part shows as "null", because string
		// concatenation renders null that way.
		IEFTreeTableNode node = (IEFTreeTableNode)nodeIDtreeTableNodeTable.get(nodeID);
		Hashtable values = (Hashtable)((Hashtable)objectIDNodeDataTable.get(node.objectID)).get("Values");
		String previewFileFormat = (String)values.get("PreviewFormat");
		String previewFileID = (String)values.get("PreviewID");
		String previewFileName = (String)values.get("PreviewFileName");
		String response = previewFileID + "|" + previewFileFormat + "|" + previewFileName;
		return response;
	}

	/**
	 * Method to get the current views that can applied on nodes
	 * @param nodeID
	 * @return
	 */
	public String getViewsDetails(String nodeID)
	{
		// Reports the page-wide view names; the node id is not used.
		String response = verticalViewName + "|" + lateralViewName;
		return response;
	}

	/**
	 * Method to apply views and to refresh the check out page
	 * @param viewsData
	 * @return
	 */
	public String selectedViews(String viewsData)
	{
		// Parses "selectedOnly|lateral|vertical|applyToChildren". With no target nodes, or when
		// any target node's relationship forbids lateral navigation, a message is returned and
		// nothing is sent. Otherwise a "GetCheckoutViewContent" packet is sent. Returns TRUE or
		// the handler's exception text.
		String response = TRUE;
		Enumeration dataEnumeration = MCADUtil.getTokensFromString(viewsData, "|");
		String selectedOnly = (String)dataEnumeration.nextElement();
		String desiredLateralView = (String)dataEnumeration.nextElement();
		String desiredVerticalView = (String)dataEnumeration.nextElement();
		String applyViewToChildren = (String)dataEnumeration.nextElement();

		Vector rootNodes = getTreeTableRootNodes();
		Vector nodesList = new Vector();
	    getSelectionListForViews(selectedOnly,rootNodes,nodesList);
		if(nodesList.size()==0){
                        return uiObjectHelper.getString("mcadIntegration.Server.Message.PleaseSelectNodeBeforeApplyingTheViews");
		}


		/*Update the command document*/
		IEFXmlNodeImpl dataPacket = new IEFXmlNodeImpl(1);
		dataPacket.setName("command");
		Hashtable commandAttrTable = new Hashtable(15);
		commandAttrTable.put("name","checkout");
		commandAttrTable.put("operation","GetCheckoutViewContent");
		commandAttrTable.put("isfirstrequest","false");
		if(isProgressiveLoadingEnabled)
			commandAttrTable.put("navigationlevel","current");
		else
			commandAttrTable.put("navigationlevel","all");

		dataPacket.setAttributes(commandAttrTable);
		IEFTreeTableNode node = null;
		for(int i = 0; i < nodesList.size(); i++)
		{
			node = (IEFTreeTableNode)nodesList.elementAt( i );
			Hashtable relationshipColumnValues = node.relationshipColumnValues;
			String lateralNavigationAllowed = (String)relationshipColumnValues.get("IsLateralNavigationRequired");
			if(lateralNavigationAllowed.equals(FALSE))
				 return uiObjectHelper.getString("mcadIntegration.Server.Message.ViewsCantBeApplied")+":"+node.name ;
		}
		// Any lateral view other than "As-Built" lifts the As-Built check in submitPage.
		if(!desiredLateralView.equalsIgnoreCase("As-Built")) //'As-Built'
			isLateralViewSelected  = true;

		IEFXmlNodeImpl cadobjectList = getCadObjectListForView( nodesList,desiredLateralView,desiredVerticalView,applyViewToChildren);
		dataPacket.addNode(cadobjectList);
		selectedPageData = dataPacket;
		try
		{
		  if(!isProgressBarDisabled)
			   uiObjectHelper.uiObjectActivityStarted();

		  uiObjectHelper.callCommandHandler(integrationName,"createCheckoutPageForView","",true);
		  
		}
		catch(MCADException e)
		{
		  response  = e.getMessage();
		}
		finally
		{
			if(!isProgressBarDisabled && !isQuickCheckout)
			  uiObjectHelper.uiObjectActivityEnded();
		}
		return  response;
	}

	/**
	 * Method to get selected nodes for views
	 * @param selectedOnly
	 * @param rootNodes
	 * @param nodesList
	 */
	private void getSelectionListForViews(String selectedOnly,Vector rootNodes,Vector nodesList)
	{
		// With selectedOnly FALSE, the top-level nodes are the targets. Otherwise the target in
		// each branch is the topmost selected node, and its subtree is not searched. With R
		// unselected, A selected, and B unselected holding a selected C, the targets are [A, C].
		if(selectedOnly.equals(FALSE))
		{
			for(int i =0 ;i<rootNodes.size();i++)
			{
				    nodesList.addElement((IEFTreeTableNode)rootNodes.elementAt( i ));
			}
		}
		else
		{
			for(int i =0 ;i<rootNodes.size();i++)
			{
				IEFTreeTableNode node = (IEFTreeTableNode)rootNodes.elementAt( i );
				Hashtable rowData = (Hashtable)((Hashtable)objectIDNodeDataTable.get(node.objectID)).get("Values");
				String selected = (String)rowData.get("Selected");
				if(TRUE.equalsIgnoreCase(selected))
				{
						nodesList.addElement(node);
				}
				else
				{
						getSelectionListForViews(selectedOnly,node.childNodes,nodesList);
				}
			}
		}
	}


	/**
	 * If enforce local checkout preference is enabled in server, then select the selected objects for local checkout
	 * @throws DSCClientException
	 */
	public void enforceLocalCheckoutForAll() throws DSCClientException
	{
		// Marks every row not already local as local. It then turns the mark back off only for
		// rows with Lock "false" when the local configuration disallows local checkout; families
		// and instances under the named integration keep the mark. Lock must be present on rows
		// that are changed.
		boolean isLocalCheckoutAllowed = true;

	 		MCADLocalConfigObject lco = uiObjectHelper.getLCO();
	 		if(lco != null){
	 			isLocalCheckoutAllowed = lco.isLocalCheckoutEnabled(integrationName);
	 		}

		    Enumeration treeTableRows = objectIDNodeDataTable.elements();
			while(treeTableRows.hasMoreElements())
			{
				Hashtable tableRow = (Hashtable)treeTableRows.nextElement();
				Hashtable nodeValues = (Hashtable)tableRow.get("Values");
				String local =(String)nodeValues.get("LocalCheckout");
				if("true".equalsIgnoreCase(local)) {
				    continue;
				} else {
				  nodeValues.put("LocalCheckout", TRUE);
				  String lock =(String)nodeValues.get("Lock");
				  String cadType = (String)nodeValues.get("CADType");
				  if( integrationName.equalsIgnoreCase("Inventor")
				 		 && (typeFamilyLikeClass.contains(cadType) || typeInstanceLikeClass.contains(cadType)) ){
				 		    continue;
				  }
				  if( !lock.equalsIgnoreCase("false") || isLocalCheckoutAllowed )
				  {
					 continue;
				  }
				  nodeValues.put("LocalCheckout", FALSE);
				}
			}
	}


	/**
	 * Method to get the cadobject List node For view
	 * @param rootNodes
	 * @return
	 */
	private IEFXmlNodeImpl getCadObjectListForView(Vector rootNodes,String desiredLateralView,String desiredVerticalView,String applyViewToChildren)
	{
		// One cadobject per target node, in target order; applyviewtochildren lets the view reach
		// the children.
		IEFXmlNodeImpl  cadobjectlist = new IEFXmlNodeImpl(1);
		cadobjectlist.setName("cadobjectlist");
		IEFTreeTableNode rootNode = null;
		for (int i = 0; i < rootNodes.size(); i++)
		{
			rootNode =(IEFTreeTableNode)rootNodes.elementAt( i );
			getCadObjectNodeForView (rootNode,desiredLateralView,desiredVerticalView,applyViewToChildren,cadobjectlist);
		}
		return cadobjectlist;
	}

	/**
	 * @param node
	 * @param desiredLateralView
	 * @param desiredVerticalView
	 * @param applyViewToChildren
	 * @param dataPacketchildNode
	 */
	private void getCadObjectNodeForView(IEFTreeTableNode node,String desiredLateralView,String desiredVerticalView,String applyViewToChildren,IEFXmlNodeImpl dataPacketchildNode)
	{
		// Writes one cadobject with the row's flags and a single-node nodelist. A node whose
		// relationship forbids lateral navigation is left as an empty element.
		IEFXmlNodeImpl cadobject = new IEFXmlNodeImpl(1);
		cadobject.setName("cadobject");
		dataPacketchildNode.addNode(cadobject);

		String nodeid = node.nodeID;
		String grayoutnode = String.valueOf(node.makeNodeGrayed);

		Hashtable relValues = node.relationshipColumnValues;
		String lateralNavigationAllowed = (String)relValues.get("IsLateralNavigationRequired");
		String relId = (String)relValues.get("RID");
		String quantity = (String)relValues.get("Quantity");
		String uuId = (String)relValues.get("UUID");
		if(lateralNavigationAllowed.equals(FALSE)){
			return;
		}

		if(relId == null)
			relId = "";
		if(quantity == null)
			quantity="";
		if(uuId == null)
			uuId = "";

		Hashtable rowData = (Hashtable)((Hashtable)objectIDNodeDataTable.get(node.objectID)).get("Values");
		String objectId = (String)rowData.get("ID");
		// "As-Saved" addresses the exact stored object (OID). Other views use the major id when
		// one is present, else the row's ID.
		if("As-Saved".equals(desiredLateralView)) { //'As-Saved'
			objectId = (String)rowData.get("OID");
		} else {
			String mxmajorid = (String)rowData.get("majorid");
			if( mxmajorid!=null  && !"".equalsIgnoreCase(mxmajorid) ) {
				objectId = mxmajorid;
			}
		}

		String familyId = (String)rowData.get("FamilyID");
		String instanceName = (String)rowData.get("InstanceName");
		String cadType = (String)rowData.get("CADType");
		String dmuSessionName = (String)rowData.get("DMUSessionName");
		String selected = (String)rowData.get("Selected");
		String lock = (String)rowData.get("Lock");
		String localCheckout = (String)rowData.get("LocalCheckout");
		String repName ="";

		if(dmuSessionName == null)
			dmuSessionName = "";
		if(instanceName == null)
			instanceName = "";

		if(isRootNode(node))
		{
			repName = getSimplifiedRepName(objectId, familyId, relValues);
		}

		if(repName == null)
			repName = "";


		Hashtable cadobjectAttridutes = new Hashtable(15);
		cadobjectAttridutes.put("objectid",objectId);
		cadobjectAttridutes.put("instancename", instanceName);
		cadobjectAttridutes.put("representationname", repName);
		cadobjectAttridutes.put("dmusessionname", dmuSessionName);
		cadobjectAttridutes.put("cadtype", cadType);
		cadobjectAttridutes.put("appliedlateralview", desiredLateralView);
		cadobjectAttridutes.put("appliedverticalview", desiredVerticalView);
		cadobjectAttridutes.put("applyviewtochildren",applyViewToChildren);
		cadobjectAttridutes.put("isselected", selected);
		cadobjectAttridutes.put("islocked", lock);
		cadobjectAttridutes.put("islocalcheckout",localCheckout);
		cadobjectAttridutes.put("UUID",uuId);
		cadobject.setAttributes(cadobjectAttridutes);

		IEFXmlNodeImpl nodelist = new IEFXmlNodeImpl(1);
		nodelist.setName("nodelist");
		cadobject.addNode(nodelist);

		IEFXmlNodeImpl treenode = new IEFXmlNodeImpl(1);
		treenode.setName("node");
		nodelist.addNode(treenode);

		StringBuffer parentExpandedIDs = new StringBuffer();
		StringBuffer familyExpandedIDs = new StringBuffer();
		getExpandedObjectIDsDetails(node,"|",parentExpandedIDs,familyExpandedIDs);
		String relModificationStatus = (String)relValues.get("RelModificationStatus");
		if(relModificationStatus == null)
			relModificationStatus = "";
		Hashtable treenodeAttributes = new Hashtable(15);
		treenodeAttributes.put("RelModificationStatus",relModificationStatus);
		treenodeAttributes.put("nodeid",nodeid);
		treenodeAttributes.put("relid",relId);
		treenodeAttributes.put("grayoutnode",grayoutnode);
		treenodeAttributes.put("lateralnavigationallowed",lateralNavigationAllowed);
		treenodeAttributes.put("quantity",quantity);
		treenodeAttributes.put("UUID",uuId);
		treenodeAttributes.put("expandedparentids",parentExpandedIDs.toString());
		treenodeAttributes.put("expandedfamilyids",familyExpandedIDs.toString());
		treenode.setAttributes(treenodeAttributes);
	 }

	/**
	 * Method to expand the nodes on demand.
	 * @param params
	 * @return
	 * @throws DSCClientException
	 */
	@Override
	public String toggleExpand(String params) throws DSCClientException
	{
		// Parses "nodeId|selectAll|selectFirstLevel|level". An unexpanded copy of a node whose
		// replica already has children gets those children copied over first. Then the nodes the
		// base reports as expandable are fetched. If there are none, an unexpanded node is
		// searched for unloaded descendants, which are fetched at their own levels. An expanded
		// node is collapsed. Returns the handler's reply, or "".
		String result = "";
		MCADLocalConfigObject lco = uiObjectHelper.getLCO();
		if(null != lco)
			isImplicitlyIncludeUnrequiredChildren = lco.isImplicitlyIncludeUnrequiredChildren(integrationName);

		Enumeration tokens = MCADUtil.getTokensFromString(params, "|");
  		String nodeId = (String)tokens.nextElement();
  		String selectAll = (String)tokens.nextElement();
  		String selectFirstLevel = (String)tokens.nextElement();
  		String level = (String)tokens.nextElement();
  		IEFTreeTableNode node = (IEFTreeTableNode)nodeIDtreeTableNodeTable.get(nodeId);
  		IEFTreeTableNode replicatedNode =null;
  		if(node.replicatedNodeID!=null)
  		  replicatedNode = (IEFTreeTableNode)nodeIDtreeTableNodeTable.get(node.replicatedNodeID);
  			if(!node.expanded && replicatedNode!=null && replicatedNode.hasChildNodes && replicatedNode.childNodes.size() > 0)
  			{
  				handleNodeReplication(node, sharedPartIdentityNodeIDsArray, nodeIDtreeTableNodeTable,level);
  			}

    		Hashtable nodesTable =  getExpandableNodesTable(node,level);
    		if(nodesTable!=null && nodesTable.size() > 0){
    			result = setSelectedExpandNodes(nodesTable,"first",selectAll, selectFirstLevel, "true");
    			showExpandedDataToParticularLevel(nodeId, true,level,new Vector());
    		}else{
    			if(!node.expanded){
    				Vector nodesToExclude = new Vector();
    				validNodesAndLevelsTable = new Hashtable();
    				// validNodesAndLevelsTable is refilled with node id mapped to expand level,
    				// and nodesToExclude collects the path ids used by getValidNodeToExpand.
    				getValidNodeToExpand(node,level,validNodesAndLevelsTable,nodesToExclude);
    				if(validNodesAndLevelsTable.size() > 0){
    					Enumeration enumeration = validNodesAndLevelsTable.keys();
	    					Hashtable newNodesTable =  new Hashtable();
	    					while(enumeration.hasMoreElements()){
	                            String nodID = (String)enumeration.nextElement();
	                            IEFTreeTableNode nodeTemp = (IEFTreeTableNode)nodeIDtreeTableNodeTable.get(nodID);
	                            String nodelevel   = (String)validNodesAndLevelsTable.get(nodeTemp.nodeID);
	                            Vector expandInfos = new Vector(2);
								expandInfos.addElement("TRUE");
								expandInfos.addElement(nodelevel);
	                            newNodesTable.put(nodeTemp,expandInfos);
	  					     }
    					result = setSelectedExpandNodes(newNodesTable,level,selectAll, selectFirstLevel, "true");
    					showExpandedDataToParticularLevel(nodeId, true,level,nodesToExclude);
    				}else{
    					showExpandedDataToParticularLevel(nodeId, true,level,nodesToExclude);
    				}
    			}else{
    		hideExpandedNodeData(node);
    	}
    		}
  		// Rows loaded by this expansion would miss an earlier "select all" when only required
  		// children are included, so it is applied again.
  		if(isSelectedAll && !isImplicitlyIncludeUnrequiredChildren) {
  		  // call changeSelection for all to set the selection back
  		  changeSelectionForAll(TRUE);
  		}

		return result;
	}


	/**
	 * Method to collect node and its expandable level recursively
	 * @param node
	 * @param expanableNodesTable
	 */
    @Override
    protected IEFTreeTableNode getValidNodeToExpand(IEFTreeTableNode node, String level, Hashtable expanableNodesTable,
            Vector nodesToExclude) throws DSCClientException
    {
		// Depth-first search over loaded children. nodesToExclude holds the node ids on the
		// current path: an id is added on the way down and removed on the way back. A node with
		// loaded children returns null after recording each unloaded descendant with the level
		// computed from that path. A node without loaded children returns itself only if it can
		// have children, has no populated replica, and its parent is not a family type. The parent
		// row must be loaded.
		IEFTreeTableNode nodeToReturn = null;
		if(node.childNodes.size() != 0){
			Enumeration expandednodes =     node.childNodes.elements();
			while(expandednodes.hasMoreElements()){
				IEFTreeTableNode tempNode = (IEFTreeTableNode)expandednodes.nextElement();
				String onedataLevel   = tempNode.nodeID;
				// This local value is re-read from the local configuration for each child and
				// hides the page field of the same name.
				boolean isImplicitlyIncludeUnrequiredChildren = true;
				MCADLocalConfigObject lco = uiObjectHelper.getLCO();
				if(null != lco)
					isImplicitlyIncludeUnrequiredChildren = lco.isImplicitlyIncludeUnrequiredChildren(integrationName);

				if(!isImplicitlyIncludeUnrequiredChildren && !tempNode.mustInStructure) {
				  continue;
				}

				if(!nodesToExclude.contains(onedataLevel)){
					nodesToExclude.addElement(onedataLevel);
				}
				IEFTreeTableNode tempNodeToReturn = getValidNodeToExpand(tempNode,level,expanableNodesTable,nodesToExclude);
				if(tempNodeToReturn!=null){
				  String expandAtThislevel = getValidLevelForExpansion(nodesToExclude,level);
				  if(!expandAtThislevel.equalsIgnoreCase("")){
					  expanableNodesTable.put(tempNodeToReturn.nodeID,expandAtThislevel);
				  }
				}
				nodesToExclude.removeElement(onedataLevel);
			}
			nodeToReturn = null;
	  }
	  else{
		  String parentObjectType = (String)((Hashtable)((Hashtable)objectIDNodeDataTable.get(node.parentNode.objectID)).get("Values")).get("CADType");
		  String tempReplicatedID = node.replicatedNodeID;
		  IEFTreeTableNode tempReplicatedNode = null;
		  if(tempReplicatedID!=null)
			  tempReplicatedNode = (IEFTreeTableNode)nodeIDtreeTableNodeTable.get(node.replicatedNodeID);
		  if(tempReplicatedNode!=null && tempReplicatedNode.hasChildNodes && tempReplicatedNode.childNodes.size() > 0){
			  nodeToReturn = null;
		  }else{
			  if(!typeFamilyLikeClass.contains(parentObjectType) && node.hasChildNodes && node.childNodes.size()==0){
				  //Node which can have children and whose parent is not a family
				  nodeToReturn = node;
			  }else{
				  nodeToReturn = null;
	              }
            }
          }
       return nodeToReturn;
     }
	/**
	 *
	 * @param expandNodes
	 * @param nodeLevel
	 * @param selectAll
	 * @param selectFirstLevel
	 * @param revisionVersionRequired
	 * @return String
	 */
	private String setSelectedExpandNodes(Hashtable expandNodes,String nodeLevel,String selectAll,String selectFirstLevel, String revisionVersionRequired )
	{
		// Builds one "GetCheckoutExpandedNodeContent" packet with a cadobject for each queued
		// node. Each carries the row flags, the queued (isexpansionrequired, expandlevel) pair and
		// a single-node nodelist. The handler is then called with the quick-checkout and download
		// flags. After a successful reply, the other occurrences are pointed at the expanded one,
		// and for "first", the selections of the new children are corrected. Any exception is
		// returned as a localized message.
		String response = "";
		Hashtable expandedNodeIDsTable = new Hashtable(expandNodes.size());

		try
		{
			IEFXmlNodeImpl dataPacket = new IEFXmlNodeImpl(1);
			dataPacket.setName("command");
			Hashtable commandAttrTable = new Hashtable(15);
			commandAttrTable.put("name","checkout");
			commandAttrTable.put("operation","GetCheckoutExpandedNodeContent");
			commandAttrTable.put("isfirstrequest","false");
			commandAttrTable.put("revisionversionlistrequired",revisionVersionRequired);
			commandAttrTable.put("navigationlevel",nodeLevel);
			// For one integration name the server is also asked to process generic instances.
			if(integrationName.equals("MxPRO"))
                      commandAttrTable.put("processgenericinstance","true");
			dataPacket.setAttributes(commandAttrTable);

			IEFXmlNodeImpl cadObjectList = new IEFXmlNodeImpl(1);
			cadObjectList.setName("cadobjectlist");
			dataPacket.addNode(cadObjectList);

			IEFTreeTableNode nodeToBeExpaned  = null;
			Enumeration  newEntries = expandNodes.keys();
			while(newEntries.hasMoreElements()){
				nodeToBeExpaned = (IEFTreeTableNode)newEntries.nextElement();
				Vector typed = (Vector)expandNodes.get(nodeToBeExpaned);
				String isExpansionRequired = (String)typed.firstElement();
				String expandLevel = (String)typed.lastElement();


				Hashtable relValues = nodeToBeExpaned.relationshipColumnValues;
				Hashtable rowData = (Hashtable)((Hashtable)objectIDNodeDataTable.get(nodeToBeExpaned.objectID)).get("Values");
				String objectId = (String)rowData.get("ID");
				String instanceOfParentID = (String)rowData.get("InstanceOfParentID");
				String familyId = (String)rowData.get("FamilyID");
				String instanceName = (String)rowData.get("InstanceName");
				String cadType = (String)rowData.get("CADType");
				String dmuSessionName = (String)rowData.get("DMUSessionName");
				String appliedLateraView = (String)rowData.get("AppliedLateralView");
				String actualLateralView = (String)rowData.get("ActualLateralView");
				String appliedVerticalView = (String)rowData.get("AppliedVerticalView");
				String selected = (String)rowData.get("Selected");
				String lock = (String)rowData.get("Lock");
				String localCheckout = (String)rowData.get("LocalCheckout");
				String objectFormat = (String) rowData.get("Format");

				String repName = getSimplifiedRepName(objectId, familyId, relValues);
				String filesize = (String)rowData.get("filesize");

				if(dmuSessionName == null)
					dmuSessionName = "";
				if(instanceName == null)
					instanceName = "";
				if(instanceOfParentID == null)
					instanceOfParentID = "";
				if(repName == null)
					repName = "";

				IEFXmlNodeImpl cadObject = new IEFXmlNodeImpl(1);
				cadObject.setName("cadobject");
				cadObjectList.addNode(cadObject);

				Hashtable cadobjectAttr = new Hashtable(15);
				cadobjectAttr.put("objectid",objectId);
				// The family id sent here is the row's InstanceOfParentID, "" when absent.
				cadobjectAttr.put("familyid", instanceOfParentID);
				cadobjectAttr.put("instancename", instanceName);
				cadobjectAttr.put("representationname", repName);
				cadobjectAttr.put("dmusessionname", dmuSessionName);
				cadobjectAttr.put("cadtype", cadType);
				cadobjectAttr.put("appliedlateralview", appliedLateraView);
				cadobjectAttr.put("actuallateralView", actualLateralView);
				cadobjectAttr.put("appliedverticalview", appliedVerticalView);
				cadobjectAttr.put("applyviewtochildren","false");
				cadobjectAttr.put("isselected", selected);
				cadobjectAttr.put("islocked", lock);
				cadobjectAttr.put("islocalcheckout",localCheckout);
				cadobjectAttr.put("isexpansionrequired",isExpansionRequired);
				cadobjectAttr.put("expandlevel",expandLevel);
				if (filesize != null)
            	cadobjectAttr.put("filesize", filesize);
				String targetFileName = null;

				//CDM Extension Integration
				if(isCdmCheckoutEx) {
					String dirName =(String)objectIdDirNameTable.get(objectId);
					if(null != dirName)
					{
						cadobjectAttr.put("dirname",dirName);
					}
					String fileName = (String)rowData.get("filename");
					if(fileName!=null && MCADStringUtils.contains(fileName, "|")){

					  Vector filevalues = MCADUtil.getVectorFromString(fileName, "|");
					  targetFileName = (String)objectIdCDMFileNameTable.get(objectId);
					  int fileIndex =  filevalues.indexOf(targetFileName);
					  Vector extensionValues=   MCADUtil.getVectorFromString(objectFormat, "|");
					  objectFormat = (String)extensionValues.get(fileIndex);
					}
				}

				cadObject.setAttributes(cadobjectAttr);

				IEFXmlNodeImpl nodelist = new IEFXmlNodeImpl(1);
				nodelist.setName("nodelist");
				cadObject.addNode(nodelist);

				String parentNodeId = nodeToBeExpaned.nodeID;
				String isGrayedOut = String.valueOf(nodeToBeExpaned.makeNodeGrayed);

				StringBuffer parentExpandedIDs = new StringBuffer();
				StringBuffer familyExpandedIDs = new StringBuffer();
				getExpandedObjectIDsDetails(nodeToBeExpaned,"|",parentExpandedIDs,familyExpandedIDs);

				String lateralAllowed = (String)relValues.get("IsLateralNavigationRequired");
				String relId = (String)relValues.get("RID");
				String quantity = (String)relValues.get("Quantity");
				String topNode = (String)relValues.get("TopNode");
				String relModificationStatus = (String)relValues.get("RelModificationStatus");
				if(relModificationStatus == null)
					relModificationStatus = "";

				if(relId == null)
					relId = "";
				if(quantity == null)
					quantity="";

				IEFXmlNodeImpl node = new IEFXmlNodeImpl(1);
				node.setName("node");
				nodelist.addNode(node);

				Hashtable nodeAttr = new Hashtable(15);
				nodeAttr.put("nodeid",parentNodeId);
				nodeAttr.put("relid",relId);
				nodeAttr.put("topNode",topNode);
				nodeAttr.put("grayoutnode",isGrayedOut);
				nodeAttr.put("expandedparentids",parentExpandedIDs.toString());
				nodeAttr.put("expandedfamilyids",familyExpandedIDs.toString());
				nodeAttr.put("lateralnavigationallowed",lateralAllowed);
				nodeAttr.put("quantity",quantity);
				nodeAttr.put("RelModificationStatus",relModificationStatus);
				node.setAttributes(nodeAttr);

				//Set the already expanded node IDs
				expandedNodeIDsTable.put(nodeToBeExpaned.objectID ,parentNodeId);
			}
			selectedPageData = dataPacket;
              String operationName = "";
              // Function arguments are the two flags, each followed by the protocol's unit
              // separator.
              String functionArgs = ""+isQuickCheckout+MCADAppletServletProtocol.UNIT_SEPERATOR+isDownloadStructure+MCADAppletServletProtocol.UNIT_SEPERATOR;
              response = uiObjectHelper.callCommandHandler(integrationName, "createCheckoutPageForExpandedNode",functionArgs, true);
              if(response.equals("") || response.equals(TRUE)) {
                 addReplicatedNodeIdForUnExpandedNodeIDs(expandedNodeIDsTable);
              }

			// Correct the selection of the expanded nodes
			if (nodeLevel.equalsIgnoreCase("first"))
				correctExpandedNodesSelections(expandNodes, selectAll, selectFirstLevel);

			upDateFamilyNodesSelection(expandNodes);
		}
		catch(Exception e)
		{
			response  = MCADException.getErrorMessage(uiObjectHelper.getString("mcadIntegration.Common.Message.IEF0041200209"),e);
			String msg ="[IEFCheckoutPage.setSelectedExpandNodes]"+"CRITICAL ERROR: Error while expanding nodes. Error :"+e.getMessage();

			System.out.println(msg);
		}
		return response;
	}

	/**
	 * Groups the children of one parent by "relName|objectId" and sums their Quantity values,
	 * truncating each to an int. Every child in the group gets the sum as DisplayQuantity, which
	 * the row writer shows instead of Quantity. Two links to the same object under the same
	 * relationship with "2.0" and "3.7" both show "5". Empty or missing quantities add nothing.
	 */
	private void updateQuantityOfSameChild(IEFTreeTableNode parentNode) {
		Hashtable quantityChildrensTable = new Hashtable();
		for (int i = 0; i < parentNode.childNodes.size(); i++) {
			IEFTreeTableNode node = (IEFTreeTableNode) parentNode.childNodes
					.elementAt(i);
			String objectId = node.objectID;
			Hashtable relationshipColumnValues = node.relationshipColumnValues;
			String value = (String) relationshipColumnValues.get("Quantity");
			String relname = (String) relationshipColumnValues.get("Name");
			if (relname == null) {
				relname = "";
			}
			String key = relname + "|" + objectId;
			Map quntityMap = null;
			if ((quntityMap = (Map) quantityChildrensTable.get(key)) == null) {
				quntityMap = new HashMap();
				quantityChildrensTable.put(key, quntityMap);
			}
			quntityMap.put(node, value);

		}
		Set keySet = quantityChildrensTable.keySet();
		Iterator iterator = keySet.iterator();
		while (iterator.hasNext()) {
			String key = (String) iterator.next();
			Map quntityTable = (Map) quantityChildrensTable.get(key);
			Collection collection = quntityTable.values();
			int sum = 0;
			Iterator quantityterator = collection.iterator();
			while (quantityterator.hasNext()) {
				String value = (String) quantityterator.next();
				if (value != null && !value.equals("")) {
					sum = sum + Float.valueOf(value).intValue();
				}
			}
			Set nodes = quntityTable.keySet();
			Iterator quantitieseIterator = nodes.iterator();
			while (quantitieseIterator.hasNext()) {
				IEFTreeTableNode node = (IEFTreeTableNode) quantitieseIterator
						.next();
				((Hashtable) node.relationshipColumnValues).put("DisplayQuantity",String.valueOf(sum));
			}
		}
	}

    /**
	 * Method to set the replicated nodeID to particular nodeID
	 * @param expandedNodeIDsTable
	 */
	private void addReplicatedNodeIdForUnExpandedNodeIDs(Hashtable expandedNodeIDsTable)
	{
	  // Traverse the expandedNodeIDsTable and get all the objectIds of the nodeIds which got expanded
	  Enumeration enumeration = expandedNodeIDsTable.keys();
	  // For each fetched object that appears more than once, every other occurrence that can have
	  // children but has none loaded gets replicatedNodeID set to the fetched occurrence.
	  // toggleExpand then copies children from it instead of asking the server again.
	  while(enumeration.hasMoreElements())
	  {
	    // get Corresponding Vector under sharedPartIdentityNodeIDsArray for objectId
	    // Iterate the Vector to set the replicatedNodeID
	    String objectId = (String) enumeration.nextElement();
	    String replicatedNodeId = (String)expandedNodeIDsTable.get(objectId);
	    if(isSharedPart(objectId)){
	  	  Vector nodeIDVector = (Vector)sharedPartIdentityNodeIDsArray.get(objectId);
	  	  for(int i=0;i<nodeIDVector.size();i++) {
	  		String nodeID = (String) nodeIDVector.elementAt(i);
	  		if(!replicatedNodeId.equals(nodeID)) {
	  		  IEFTreeTableNode node = (IEFTreeTableNode)nodeIDtreeTableNodeTable.get(nodeID);
	  		  if(node.hasChildNodes && node.childNodes.size()==0){
	  		    // populate the node with replicatedNodeId
	  		    node.replicatedNodeID = replicatedNodeId;
	  		  }
	  		}
	  	  }
	    }
	  }

	}

	/**
	 * @param treeTableNode
	 * @param expandableObjectIDSeperator
	 * @param expandedParentObjectIDs
	 * @param expandedFamilyObjectIDs
	 */
	private void getExpandedObjectIDsDetails(IEFTreeTableNode treeTableNode, String expandableObjectIDSeperator,StringBuffer expandedParentObjectIDs, StringBuffer expandedFamilyObjectIDs)
	{
		// Walks up to the hidden root and prepends each ancestor, so the list reads top-down with
		// a trailing separator. For root > A > B > node, parents are "A|B|", and families or
		// instances among them also go into the second buffer. A node directly under the root
		// gives "".
		IEFTreeTableNode parentNode = treeTableNode.parentNode;
		while(parentNode != rootTreeTableNode)
		{
			Hashtable values = (Hashtable)((Hashtable)objectIDNodeDataTable.get(parentNode.objectID)).get("Values");
			String objectId = parentNode.objectID;
			String cadType = (String)values.get("CADType");
			expandedParentObjectIDs.insert(0,objectId + expandableObjectIDSeperator);
			if(typeFamilyLikeClass.contains(cadType) || typeInstanceLikeClass.contains(cadType))
			{
				expandedFamilyObjectIDs.insert(0,objectId + expandableObjectIDSeperator);
			}
			parentNode = parentNode.parentNode;
		}
	}

	/**
	 * When a family node is expanded then need to make sure that the un selected/unlocked node should be
	 * set again.
	 * @param expandedNodes
	 * @param selectAllChildren
	 * @param selectFirstLevelChildren
	 */
	private void correctExpandedNodesSelections(Hashtable expandedNodes,String selectAllChildren, String selectFirstLevelChildren)
	{
		// Only entries whose first expand-info element is TRUE are corrected. The current node is
		// taken from the node table by id, because the expansion may have replaced the node
		// object. New children stay selected only when a children flag or the base's select-all
		// flag is on.
		Enumeration allExpandedNodes = expandedNodes.keys();
		IEFTreeTableNode treeTableNode = null;
		while(allExpandedNodes.hasMoreElements())
		{
			treeTableNode = (IEFTreeTableNode)allExpandedNodes.nextElement();
			IEFTreeTableNode curretNode = (IEFTreeTableNode)nodeIDtreeTableNodeTable.get(treeTableNode.nodeID);

			Vector handlerData = (Vector)expandedNodes.get(treeTableNode);
			String isSucess = (String)handlerData.firstElement();

			if(isSucess.equalsIgnoreCase(TRUE))
			{
				for(int i =0 ;i< curretNode.childNodes.size(); i++)
				{
					IEFTreeTableNode childNode =(IEFTreeTableNode)curretNode.childNodes.elementAt( i );
					correctNodeSelectionForExpansion(childNode,(selectAllChildren.equalsIgnoreCase(TRUE)
							||selectFirstLevelChildren.equalsIgnoreCase(TRUE) || isSelectAll));
				}
			}
		}
	}

	/**
	 *
	 * @param treeTableNode
	 * @param selectAllChildern
	 */
	private void correctNodeSelectionForExpansion(IEFTreeTableNode treeTableNode, boolean selectAllChildern)
	{
		// A selected row is deselected unless selection is being kept. If nobody holds it, empty
		// Lock and LocalCheckout become FALSE, and its loaded, selected instances that nobody
		// holds lose lock and local checkout. The whole subtree is visited whatever this row's
		// state.
		Hashtable nodeData = (Hashtable)((Hashtable) objectIDNodeDataTable.get(treeTableNode.objectID)).get("Values");
		String select = (String)nodeData.get("Selected");
		String lockedBy = (String)nodeData.get("LockedBy");
		String lock = (String)nodeData.get("Lock");
		String localCheckout = (String)nodeData.get("LocalCheckout");

		if(select.equalsIgnoreCase(TRUE))
		{
			if(!selectAllChildern)
			{
				nodeData.put("Selected",FALSE);
			}
			if(lockedBy ==null || lockedBy.equals(""))
			{
				if(lock == null || "".equals(lock))
				{
					nodeData.put("Lock",FALSE);
				}
				if(localCheckout == null || "".equals(localCheckout))
				{
					nodeData.put("LocalCheckout",FALSE);
				}
				Vector instanceIDList = (Vector)familyIDInstanceListTable.get(treeTableNode.objectID);
				if(instanceIDList != null)
				{
					for(int i=0;i<instanceIDList.size();i++)
					{
						String instanceID = (String)instanceIDList.elementAt(i);
						Hashtable instanceNodeData = (Hashtable)objectIDNodeDataTable.get(instanceID);
						if(instanceNodeData != null && !instanceNodeData.isEmpty())
						{
							Hashtable values = (Hashtable)instanceNodeData.get("Values");
							String isSelected = (String)values.get("Selected");
							String isLockedBy = (String)values.get("LockedBy");
							if(isSelected.equalsIgnoreCase(TRUE) && (isLockedBy ==null || isLockedBy.equals("")))
							{
								values.put("Lock",FALSE);
								values.put("LocalCheckout",FALSE);
							}
						 }
					 }
				 }
				}
		   }

			for(int i =0 ;i< treeTableNode.childNodes.size(); i++)
		{
			  IEFTreeTableNode childNode =(IEFTreeTableNode)treeTableNode.childNodes.elementAt(i);
			  correctNodeSelectionForExpansion(childNode,selectAllChildern);
			}
	 }

	/**
	 * @param objectID
	 * @return
	 */
	private boolean isSharedPart(String objectID)
	{
		// An object counts as shared when it appears at more than one node in the tree.
		Vector nodeIDs = (Vector)sharedPartIdentityNodeIDsArray.get(objectID);
		if (nodeIDs != null && nodeIDs.size() > 1)
			return true;
		return false;
	}

	/**
	 * For an object in a family with registered instances, the first instance that has a root
	 * representation name supplies it, and "" is returned otherwise; the object's own lookup is
	 * not tried. Other objects use their root entry, or else the text between the first "[" and
	 * the first "]" of the relationship's SimplifiedRepName. "Rep[Light]" gives "Light", and a
	 * value without "[" gives "". A missing value stays null.
	 */
	private String getSimplifiedRepName(String objectId, String familyId,
			Hashtable relValues)
	{
		String repName = "";
		if (familyId != null && !familyId.equals("")
				&& familyIDInstanceListTable.containsKey(familyId)) {
			Vector items = (Vector) familyIDInstanceListTable.get(familyId);
			for (int index = 0; index < items.size(); index++) {
				String id = (String) items.elementAt(index);
				if (rootBusIDSimplifiedRepNameTable.containsKey(id)) {

					return (String) rootBusIDSimplifiedRepNameTable.get(id);
				}
			}
			return repName;
		}

		if (rootBusIDSimplifiedRepNameTable.containsKey(objectId)) {
			repName = (String) rootBusIDSimplifiedRepNameTable.get(objectId);
		} else {
			repName = (String) relValues.get("SimplifiedRepName");
			if (repName != null) {
				int index1 = repName.indexOf("[");
				if (index1 != -1) {
					repName = repName
							.substring(index1 + 1, repName.indexOf("]"));
				} else {
					repName = "";
				}
			}
		}
		return repName;
	}

	/**
	 * Installs the tree nodes that the argument page lists as replaced into this page, then merges
	 * its tables into this page's. Each incoming node keeps this page's image, grayed and must
	 * flags for the same node id. The old node's mappings are cleared, and its parent's child slot
	 * is reused so the display order stays the same. Any exception is logged and ends the merge at
	 * that point.
	 */
	public void synchronizeTreeTableObject(IEFCheckoutPage oldObjectNodeData,
			boolean retainObjectNodeData, boolean mergeAllData)
	{
		try {
			//get the lateral and vertical views data from old object.
			if (oldObjectNodeData.verticalViewName != null) {
				verticalViewName = oldObjectNodeData.verticalViewName;
			}

			if (oldObjectNodeData.lateralViewName != null) {
				lateralViewName = oldObjectNodeData.lateralViewName;
			}
			// update the cue style class to new Object if needed
			updateCueDefinitionForNewNodes(oldObjectNodeData);

			// reset the old nodeID mapped tree table nodes and objectID mapped
			// node data
			Vector replacedNodes = oldObjectNodeData.replacedTreeTableNodes;

			for (int index = 0; index < replacedNodes.size(); index++) {
				IEFTreeTableNode newTreeTableNode = (IEFTreeTableNode) replacedNodes
						.elementAt(index);
				IEFTreeTableNode oldTreeTableNode = (IEFTreeTableNode) nodeIDtreeTableNodeTable
						.get(newTreeTableNode.nodeID);

				// get the imageName, mustInstructure and grayOutNode status
				// data from the current node table
				newTreeTableNode.relImage = oldTreeTableNode.relImage;
				newTreeTableNode.makeNodeGrayed = oldTreeTableNode.makeNodeGrayed;
				newTreeTableNode.mustInStructure = oldTreeTableNode.mustInStructure;

				// unlink the nodeId, objectId mapping for this particular tree
				// node.
				cleanTreeTableForReplacedTreeTableNode(oldTreeTableNode,
						retainObjectNodeData);

				// to synchronize the selection data change vector position to
				// keep the same old selection position
				oldTreeTableNode.parentNode.replaceChild(this, newTreeTableNode);
			}

			// Merge newly added tables data into old table
			// merge shared part mapping table
			Hashtable sharedPartIdentityNodeIDsArray = oldObjectNodeData.sharedPartIdentityNodeIDsArray;
			mergeSharedPartMappingsTable(this.sharedPartIdentityNodeIDsArray,
					sharedPartIdentityNodeIDsArray);

			// merge instance parent table
			Hashtable instanceParentInstanceIDsArray = oldObjectNodeData.instanceParentInstanceIDsArray;
			mergeTables(this.instanceParentInstanceIDsArray,
					instanceParentInstanceIDsArray);

			// merge the familyInstanceMapping table
			Hashtable familyInstanceMapping = oldObjectNodeData.familyIDInstanceListTable;
			mergeSharedPartMappingsTable(this.familyIDInstanceListTable,
					familyInstanceMapping);

			// merge nodeID and treeTableNode Mapping
			Hashtable nodeIDTreeTableNode = oldObjectNodeData.nodeIDtreeTableNodeTable;
			mergeTables(nodeIDtreeTableNodeTable, nodeIDTreeTableNode);

			// merge the objectID mapped node Data table
			Hashtable objectIDNodeData = oldObjectNodeData.objectIDNodeDataTable;
			// When only required children are included, a row ends up selected if it was selected
			// on either page.
			if (!isImplicitlyIncludeUnrequiredChildren)
			  syncSelectableValue(objectIDNodeData,objectIDNodeDataTable);

			// A full merge also copies view columns and custom-view data from the incoming rows
			// into this page's rows before merging the row tables.
			if (mergeAllData) {
				syncLateralView(objectIDNodeData, objectIDNodeDataTable);
				mergeCustomTableData(objectIDNodeData, objectIDNodeDataTable);
				// ValusTable data update
				mergeTablesWithIgnoreDuplicates(objectIDNodeDataTable,objectIDNodeData);
			} else {
				mergeTables(objectIDNodeDataTable, objectIDNodeData);
			}

			// merge simplified representation name table
			Hashtable sha5Data = oldObjectNodeData.rootBusIDSimplifiedRepNameTable;
			if (sha5Data != null) {
				mergeTables(rootBusIDSimplifiedRepNameTable, sha5Data);
			}

			// If the client is not in-process, collect the garbage after merging the old data.
			if (!MCADAppletServletProtocol.CLIENT_IN_PROCESS) {
				System.gc();
			}

		} catch (Exception ex) {
			uiObjectHelper.logDebugMessage("\n[IEFCheckoutPage:synchronizeTreeTableObject] Caught Exception############################"+"\n");
			ex.printStackTrace();
		}
	}

	/**
	 * For rows present on both pages with non-empty Selected values, this page's row becomes TRUE
	 * when the incoming row is TRUE.
	 */
	private void syncSelectableValue(Hashtable oldTable, Hashtable newTable){

		Enumeration ids = oldTable.keys();
		while(ids.hasMoreElements()){
			String objectId = (String)ids.nextElement();
			if(newTable.containsKey(objectId)){
				Hashtable oldValues = (Hashtable)((Hashtable)oldTable.get(objectId)).get("Values");
				String oldSelected = (String)oldValues.get("Selected");
				Hashtable newValues = (Hashtable)((Hashtable)newTable.get(objectId)).get("Values");
				String newSelected = (String)newValues.get("Selected");
				if(null != oldSelected && !"".equals(oldSelected) && null != newSelected && !"".equals(newSelected)){
					if(oldSelected != null && oldSelected.equalsIgnoreCase(TRUE)){
						newValues.put("Selected", TRUE);
					}
					if(newSelected.equalsIgnoreCase(TRUE)){
						if(oldSelected.equalsIgnoreCase(FALSE)){
							newValues.put("Selected", TRUE);
						}
					}
				}
			}
		}
	}

	/**
	 * Style definitions from the incoming page are matched by definition text. A known one reuses
	 * this page's class name. A new one gets "cueClassRenamed<n>" with the first n not already in
	 * use, counting up from a position index. The incoming rows' CueClass values are then
	 * rewritten through the resulting old-to-new map, so that getTableData's style block matches
	 * the rows.
	 */
	private void updateCueDefinitionForNewNodes(IEFCheckoutPage oldObjectNodeData){

		Hashtable oldCueData = new Hashtable();
		Enumeration keys = oldObjectNodeData.styleClassTable.keys();
		int index=0;
		String newCue=null;
		String oldCue=null;
		while(keys.hasMoreElements()){
			String cueDef=(String)keys.nextElement();
			oldCue=(String)oldObjectNodeData.styleClassTable.get(cueDef);
			if(styleClassTable.containsKey(cueDef)){
				newCue=(String)styleClassTable.get(cueDef);
				oldCueData.put(oldCue,newCue);
			}else{
				newCue="cueClassRenamed"+index;
				while(styleClassTable.containsValue(newCue)){
					newCue="cueClassRenamed"+(++index);
				}
				styleClassTable.put(cueDef,newCue);
				oldCueData.put(oldCue,newCue);
			}
			index++;
		}
		Vector replacedNodes = oldObjectNodeData.replacedTreeTableNodes;
		IEFTreeTableNode rootNode = null;
		for(int i =0 ;i<replacedNodes.size();i++)
		{
			rootNode =(IEFTreeTableNode)replacedNodes.elementAt(i);
			updateCueClassForChildren(rootNode,oldObjectNodeData,oldCueData);
		}
	}

	/**
	 * Rewrites CueClass for this node and its whole subtree, using the incoming page's row table.
	 * Classes missing from the map are kept as they are.
	 */
	private void updateCueClassForChildren(IEFTreeTableNode topNode, IEFCheckoutPage oldObjectNodeData, Hashtable cuesData){
		Hashtable  nodeData = (Hashtable)oldObjectNodeData.objectIDNodeDataTable.get(topNode.objectID);
		Hashtable  values = (Hashtable)nodeData.get("Values");
		String newCue =(String)values.get("CueClass");
		String useCue=newCue;
		if(cuesData.containsKey(newCue)){
			useCue=(String)cuesData.get(newCue);
		}
		values.put("CueClass", useCue);

		if(topNode.childNodes==null || topNode.childNodes.size()<=0){
			return;
		}
		Vector childNodes = topNode.childNodes;
		for(int i=0;i<childNodes.size();i++){
			IEFTreeTableNode childNode = (IEFTreeTableNode)childNodes.get(i);
			updateCueClassForChildren(childNode,oldObjectNodeData,cuesData);
		}
	}

	/**
	 * Removes the node id from the node table and from the object's occurrence list, dropping the
	 * list once it is empty. It also removes the instance-parent entry keyed by that id and, when
	 * asked, the object's row. Then it recurses into the children. Any exception is logged and
	 * stops the cleanup at that point.
	 */
	private void cleanTreeTableForReplacedTreeTableNode(IEFTreeTableNode oldTreeTableNode, boolean clearNodeData) {
		try {
			String currentNodeID = oldTreeTableNode.nodeID;
			if (nodeIDtreeTableNodeTable.containsKey(currentNodeID)) {
				// remove nodeID, treeTableNode mapping
				nodeIDtreeTableNodeTable.remove(currentNodeID);

				// remove this nodeID from objectID mapped to Vector of nodeIDs
				Vector nodeIDs = (Vector) sharedPartIdentityNodeIDsArray
						.get(oldTreeTableNode.objectID);
				if (nodeIDs != null && nodeIDs.removeElement(currentNodeID)
						&& nodeIDs.size() == 0) {
					sharedPartIdentityNodeIDsArray
							.remove(oldTreeTableNode.objectID);
				}

				// remove old nodeID from instance parent table
				instanceParentInstanceIDsArray.remove(currentNodeID);
			}

			if (clearNodeData) {
				String objectID = oldTreeTableNode.objectID;
				// Discard the old nodeID mapped data for nodeData
				if (objectIDNodeDataTable.containsKey(objectID)) {
					objectIDNodeDataTable.remove(objectID);
				}
			}

			// iterate through the childNode and delete nodeID, node mapping and
			// objectID, nodeID mapping
			for (int index = 0; index < oldTreeTableNode.childNodes.size(); index++) {
				cleanTreeTableForReplacedTreeTableNode(
						(IEFTreeTableNode) oldTreeTableNode.childNodes
								.elementAt(index), clearNodeData);
			}

		} catch (Exception cleanUpException) {
			uiObjectHelper.logDebugMessage("\n[IEFCheckoutPage:cleanTreeTableForReplacedTreeTableNode] Caught Exception #############"+"\n");
			cleanUpException.printStackTrace();
		}
	}

	@Override
	public String getTableData(String tabName) {

		StringBuffer sbuf = new StringBuffer();

		activeTabName = tabName;

		// only custom view tab needs style sheet defined for corresponding text
		if (null != styleClassTable && "CustomView".equals(tabName)) {
			Enumeration enumerator = styleClassTable.keys();
			while (enumerator.hasMoreElements()) {
				String key = (String) enumerator.nextElement();
				sbuf
						.append("<STYLE TYPE=\"text/css\">."
								+ (String) styleClassTable.get(key)
								+ "{"
								+ key
								+ "}"
								+ "</style>");
			}
		}

		String defaultTabResultCache = FUNCTIONAL_PAGE_NAME;
		if(isDownloadStructure){
			defaultTabResultCache = "DownloadStructure";
		}

		// An empty tab name or the page's default tab ("Checkout", or "DownloadStructure") renders
		// the main table. "CustomView" renders the same layout through setFormData. Any other tab
		// gets the style block only.
		if (!tabName.trim().equals("") && !tabName.trim().equals(defaultTabResultCache)) {

			if (tabName.trim().equals("CustomView")) {
				rowIndx = 0;
				totalNumberOfRows = 0;

				for (int i = 0; i < rootTreeTableNode.childNodes.size(); i++)
					((IEFTreeTableNode) rootTreeTableNode.childNodes
							.elementAt(i)).totalNumberOfRows(this);
				// When the row window runs past the end, it is shifted back. min 50, max 100 and
				// total 80 give min 30 and max 80. If min drops to zero or below, max is left as
				// it was.
				if (maxRowLimit > totalNumberOfRows && minRowLimit != 0&& totalNumberOfRows != 0) {
					minRowLimit = minRowLimit - (maxRowLimit - totalNumberOfRows);
					if (minRowLimit > 0)
						maxRowLimit = totalNumberOfRows;
				}
				// rowIndx is reset again because the counting pass moved it; the writing pass
				// starts counting from zero.
				rowIndx = 0;
				StringBuffer tableRows = new StringBuffer();
				for (int i = 0; i < rootTreeTableNode.childNodes.size(); i++)
					((IEFTreeTableNode) rootTreeTableNode.childNodes
							.elementAt(i)).writeNodeContent(tableRows, this);
				sbuf.append("<tr id='empty'><td bgcolor='" + GRAYED_OUT_COLOR
						+ "' height='" + topInvisibleNodeHeight
						+ "' colspan='");
				// Multiplying by two because of the vertical line after each table cell
				// 8 is for the images appended before and after the result set
				sbuf.append((getColumnCount("") * 2) + 8);
				sbuf.append("'></td></tr>");
				sbuf.append(tableRows);
				sbuf.append("<tr id='empty'><td bgcolor='" + GRAYED_OUT_COLOR
						+ "' height='" + bottomInvisibleNodeHeight
						+ "' colspan='");
				sbuf.append((getColumnCount("") * 2) + 8);
				sbuf.append("'></td></tr>");
			}
		} else {
			rowIndx = 0;
			totalNumberOfRows = 0;

			for (int i = 0; i < rootTreeTableNode.childNodes.size(); i++)
				((IEFTreeTableNode) rootTreeTableNode.childNodes.elementAt(i))
						.totalNumberOfRows(this);
			if (maxRowLimit > totalNumberOfRows && minRowLimit != 0
					&& totalNumberOfRows != 0) {
				minRowLimit = minRowLimit - (maxRowLimit - totalNumberOfRows);
				if (minRowLimit > 0)
					maxRowLimit = totalNumberOfRows;
			}
			rowIndx = 0;
			StringBuffer tableRows = new StringBuffer();
			for (int i = 0; i < rootTreeTableNode.childNodes.size(); i++)
				((IEFTreeTableNode) rootTreeTableNode.childNodes.elementAt(i))
						.writeNodeContent(tableRows, this);
			sbuf.append("<tr id='empty'><td bgcolor='" + GRAYED_OUT_COLOR
					+ "' height='" + topInvisibleNodeHeight + "' colspan='");
			// Multiplying by two because of the vertical line after each table cell
			// 8 is for the images appended before and after the result set
			sbuf.append((getColumnCount("") * 2) + 8);
			sbuf.append("'></td></tr>");
			sbuf.append(tableRows);
			sbuf.append("<tr id='empty'><td bgcolor='" + GRAYED_OUT_COLOR
					+ "' height='" + bottomInvisibleNodeHeight + "' colspan='");
			sbuf.append((getColumnCount("") * 2) + 8);
			sbuf.append("'></td></tr>");

		}

		return sbuf.toString();
	}

	/**
	 * Writes one row: the selection checkbox, a preview link or blank cell, then one cell for each
	 * column of the default tab. Relationship values win over row values, and Quantity is shown as
	 * DisplayQuantity when present. The NLS table comes next, then the row. Any exception is
	 * printed, leaving the row partly written.
	 */
	@Override
	public void setFormData(StringBuffer htmlStringBuffer,
			IEFTreeTableNode currentNode) {
		try {
			if (activeTabName.trim().equals("CustomView")) {
				writeCustomViewContent(htmlStringBuffer, currentNode);
			} else {
				// Recomputes DisplayQuantity for the children of the row being written.
				if(!isExpandedSubComponent)
				updateQuantityOfSameChild(currentNode);
				Hashtable treeTableNodeData = (Hashtable) objectIDNodeDataTable
						.get(currentNode.objectID);
				Hashtable values = (Hashtable) treeTableNodeData.get("Values");
				Hashtable columnTypes = (Hashtable) treeTableNodeData
						.get("CellTypes");
				Hashtable styleTable = (Hashtable) treeTableNodeData
						.get("Options");
				// NLSTABLEFORADMINTYPES must be present on every row rendered through this branch.
				HashMap nlsTable = (HashMap) values.get("NLSTABLEFORADMINTYPES");
				String isSelected = (String) values.get("Selected");
				String preview = (String) values.get("PreviewFileName");
				String lateralView = (String) values.get("ActualLateralView");
				String latestversion = (String) values.get("latestversion");
				String controlValue;
				String controlType;
				String formID = "form" + this.FORM_COUNTER++;
				htmlStringBuffer
						.append("<td align='center'><input type=\"checkbox\" id=\""
								+ currentNode.nodeID
								+ "picked\" name=\"picked\" "
								+ (isSelected.equalsIgnoreCase("true") ? " checked='true'"
										: "")
								+ " onClick=\"parent.changeNodeSelection('"
								+ currentNode.nodeID
								+ "',this)\"/></td>");
				htmlStringBuffer
						.append("<td><img src=\""
								+ IMG_LINE_VERT
								+ "\" width=\"16\" height=\"24\" /></td>");
				if (null != preview && !preview.equals("")) {
					htmlStringBuffer
							.append("<td align='center'><a href=\"javascript:parent.previewObject('"
									+ currentNode.nodeID
									+ "')\" ><img src=\""
									+ IMG_ICON_PREVIEW
									+ "\" width=\"16\" height=\"18\" border=\"0\" /></a></td>");
					htmlStringBuffer
							.append("<td><img src=\""
									+ IMG_LINE_VERT
									+ "\" width=\"25\" height=\"24\" /></td>");
				} else {
					htmlStringBuffer.append("<td align='center'>&nbsp;</td>");
					htmlStringBuffer
							.append("<td><img src=\""
									+ IMG_LINE_VERT
									+ "\" width=\"25\" height=\"24\" /></td>");
				}

				String defaultTabResultCache = FUNCTIONAL_PAGE_NAME;
				if(isDownloadStructure){
					defaultTabResultCache = "DownloadStructure";
				}
				Hashtable tableColumnData = (Hashtable) tabsDataTable
						.get(defaultTabResultCache);
				Vector tableColumns = (Vector) tableColumnData
						.get("TableColumnData");

				Hashtable column;
				Hashtable relValues;
				for (int index = 0; index < tableColumns.size(); index++) {
					column = (Hashtable) tableColumns.elementAt(index);
					String columnID = (String) column.get("ColumnID");
					relValues = (Hashtable) currentNode.relationshipColumnValues;
					if (null != relValues && relValues.size() > 0) {
						String dColumnID = columnID;
						if (dColumnID.equals("Quantity")
								&& relValues.containsKey("DisplayQuantity")) {
							dColumnID = "DisplayQuantity";
						}
						String disValue = (String) currentNode.relationshipColumnValues
								.get(dColumnID);
						if (disValue != null) {
							htmlStringBuffer.append("<td align='center' nowrap='true'>"
											+ MCADUtil.escapeStringForHTML(disValue) + "</td>");
							htmlStringBuffer
									.append("<td><img src=\""
											+ IMG_LINE_VERT
											+ "\" width=\"16\" height=\"24\" /></td>");
							continue;
						}
					}
					controlType = (String) columnTypes.get(columnID);
					controlValue = (String) nlsTable.get(columnID);
					if (controlValue==null) {
						controlValue = (String) values.get(columnID);
						// With the As-Saved view enabled, the Revision column shows the full
						// matrix version of an As-Saved row, and the LatestVersion column shows
						// latestversion.
						if(columnID.equals("Revision") && lateralView.equals("As-Saved")&& isAsSavedViewEnabled )  { 
							columnID="MatrixVersion";
							controlValue = (String) values.get("MatrixVersion");
						}
						if(columnID.equals("LatestVersion")&& isAsSavedViewEnabled){ 
							controlValue = latestversion;
						}
						if (controlValue == null) {
							controlValue = "";
						}
					}
					// The pre-checkout column shows only the text after the last "|", or "--" when
					// empty.
					if(columnID.equalsIgnoreCase("CheckCheckout") ){
						if (controlValue.length() == 0) {
							controlValue = "--";
						} else {
							controlValue = controlValue.substring(controlValue
									.lastIndexOf('|') + 1);
						}
					}
					String lateralnavigation = (String) relValues.get("IsLateralNavigationRequired");
					// display the lateral view details as plain text when lateral navigation is not allowed
					if ((columnID.equals("Version") || columnID.equals("Revision") || columnID.equals("MatrixVersion")) && ((lateralnavigation != null) && lateralnavigation.equals(FALSE))) {
						htmlStringBuffer
								.append("<td align='center' nowrap='true'>"
										+ MCADUtil.escapeStringForHTML(controlValue) + "</td>");
						htmlStringBuffer
								.append("<td><img src=\""
										+ IMG_LINE_VERT
										+ "\" width=\"16\" height=\"24\" /></td>");
					} else {
						if (controlType.equalsIgnoreCase(COTROL_LABEL_TYPE)) {
							htmlStringBuffer
									.append("<td align='left' nowrap='true'>"
											+ MCADUtil.escapeStringForHTML(controlValue)
											+ "</td>");
							htmlStringBuffer
									.append("<td><img src=\""
											+ IMG_LINE_VERT
											+ "\" width=\"16\" height=\"24\" /></td>");
						} else if (controlType
								.equalsIgnoreCase(COTROL_EDITBOX_TYPE)) {
							htmlStringBuffer
									.append("<td align='center'><input type=\"text\" name=\""
											+ columnID
											+ "\" value=\""
											+ MCADUtil.escapeStringForHTML(controlValue)
											+ "\" size=\"5\" onChange=\"parent.changeNodeCellValue('"
											+ currentNode.nodeID
											+ "',this)\"/></td>");
							htmlStringBuffer
									.append("<td><img src=\""
											+ IMG_LINE_VERT
											+ "\" width=\"16\" height=\"24\" /></td>");
						} else if (controlType
								.equalsIgnoreCase(COTROL_COMBOBOX_TYPE)) {
							Vector ptOptions = (Vector) styleTable.get(columnID);
							htmlStringBuffer
									.append("<td align='center'><select name=\""
											+ columnID
											+ "\" onChange=\"parent.changeNodeCellValue('"
											+ currentNode.nodeID
											+ "',this)\">");
							setSelectControlOptions(controlValue,
									ptOptions,
									htmlStringBuffer);
							htmlStringBuffer.append("</select></td>");
							htmlStringBuffer
									.append("<td><img src=\""
											+ IMG_LINE_VERT
											+ "\" width=\"16\" height=\"24\" /></td>");
						} else if (controlType
								.equalsIgnoreCase(COTROL_CHECKBOX_TYPE)) {
							// Only the Lock and LocalCheckout columns become checkboxes; a
							// checkbox column with any other id writes no cell.
							if (columnID.equals("Lock")) {

								htmlStringBuffer
										.append("<td align='center'><input type=\"checkbox\" name=\""
												+ columnID
												+ "\" id=\""
												+ currentNode.nodeID
												+ columnID
												+ "\""
												+ (controlValue
														.equalsIgnoreCase("true") ? " checked='true'"
														: "")
												+ " onClick=\"parent.changeNodeLockSelection('"
												+ currentNode.nodeID
												+ "',this)\"/></td>");
								htmlStringBuffer
										.append("<td><img src=\""
												+ IMG_LINE_VERT
												+ "\" width=\"16\" height=\"24\" /></td>");
							} else if (columnID.equals("LocalCheckout")) {

								htmlStringBuffer
										.append("<td align='center'><input type=\"checkbox\" name=\""
												+ columnID
												+ "\" id=\""
												+ currentNode.nodeID
												+ columnID
												+ "\""
												+ (controlValue
														.equalsIgnoreCase("true") ? " checked='true'"
														: "")
												+ " onClick=\"parent.changeNodeLocalCheckoutSelection('"
												+ currentNode.nodeID
												+ "',this)\"/></td>");
								htmlStringBuffer
										.append("<td><img src=\""
												+ IMG_LINE_VERT
												+ "\" width=\"16\" height=\"24\" /></td>");
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void disableProgressBar()
	{
		isProgressBarDisabled = true;
	}

	public void enableProgressBar()
	{
		isProgressBarDisabled = false;
	}

	/**
	 * @param htmlStringBuffer
	 * @param currentNode
	 */
	private void writeCustomViewContent(StringBuffer htmlStringBuffer,
			IEFTreeTableNode currentNode) {
		// Writes a custom-view row: the selection checkbox, the Lock checkbox and pre-checkout
		// text from the checkout tab's columns, then one cell for each custom-view column taken
		// from the row's CustomTable Vector. The Vector must have exactly one entry per column;
		// otherwise blank cells are written.
		Hashtable treeTableNodeData = (Hashtable) objectIDNodeDataTable
				.get(currentNode.objectID);
		Hashtable values = (Hashtable) treeTableNodeData.get("Values");
		String isSelected = (String) values.get("Selected");
		Hashtable columnTypes = (Hashtable) treeTableNodeData.get("CellTypes");

		Hashtable relValues = (Hashtable) currentNode.relationshipColumnValues;
		String rid = (String) relValues.get("RID");
		String controlValue;
		String controlType;
		String formID = "form" + this.FORM_COUNTER++;
		htmlStringBuffer
				.append("<td align='center'><input type=\"checkbox\" id=\""
						+ currentNode.nodeID
						+ "picked\" name=\"picked\" "
						+ (isSelected.equalsIgnoreCase("true") ? " checked='true'"
								: "")
						+ " onClick=\"parent.changeNodeSelection('"
						+ currentNode.nodeID
						+ "',this)\"/></td>");
		htmlStringBuffer
				.append("<td><img src=\""
						+ IMG_LINE_VERT
						+ "\" width=\"16\" height=\"24\" /></td>");

		Hashtable tableColumnData = (Hashtable) tabsDataTable
				.get(FUNCTIONAL_PAGE_NAME);
		Vector tableColumns = (Vector) tableColumnData.get("TableColumnData");
		Hashtable column;
		for (int index = 0; index < tableColumns.size(); index++) {
			column = (Hashtable) tableColumns.elementAt(index);
			String columnID = (String) column.get("ColumnID");
			controlType = (String) columnTypes.get(columnID);

			if (controlType != null
					&& controlType.equalsIgnoreCase(COTROL_CHECKBOX_TYPE)) {
				if ("Lock".equals(columnID)) {
					controlValue = (String) values
							.get(columnID);
					htmlStringBuffer
							.append("<td align='center'><input type=\"checkbox\" name=\""
									+ columnID
									+ "\" id=\""
									+ currentNode.nodeID
									+ columnID
									+ "\""
									+ (controlValue
											.equalsIgnoreCase("true") ? " checked='true'"
											: "")
									+ " onClick=\"parent.changeNodeLockSelection('"
									+ currentNode.nodeID
									+ "',this)\"/></td>");
					htmlStringBuffer
							.append("<td><img src=\""
									+ IMG_LINE_VERT
									+ "\" width=\"16\" height=\"24\" /></td>");
				}
			}

			if (controlType != null
					&& controlType.equalsIgnoreCase(COTROL_LABEL_TYPE)) {
				if ("CheckCheckout".equals(columnID)) {
					controlValue = (String) values
					.get(columnID);

					if (controlValue != null && controlValue.length() != 0) {
						controlValue = controlValue.substring(controlValue
								.lastIndexOf('|') + 1);
					} else {
						controlValue = "--";
					}

					htmlStringBuffer
							.append("<td align='left' nowrap='true'>"
									+ MCADUtil.escapeStringForHTML(controlValue)
									+ "</td>");
					htmlStringBuffer
							.append("<td><img src=\""
									+ IMG_LINE_VERT
									+ "\" width=\"16\" height=\"24\" /></td>");
				}
			}
		}

		Hashtable tableColumnData1 = (Hashtable) tabsDataTable.get("CustomView");
		Vector tableColumns1 = (Vector) tableColumnData1.get("TableColumnData");

		String cueClass=(String)values.get("CueClass");
		String cueDef;
		if(cueClass!=null && !"".equals(cueClass)){
			cueDef = "class=\""+cueClass+"\"";
		}else{
			cueDef = "";
		}

		//Write the Custom View data

		if (values.containsKey("CustomTable")) {
			Vector vec = (Vector)values.get("CustomTable");

			if(vec.size() == tableColumns1.size()){
				for (int index = 0; index < tableColumns1.size(); index++) {

					String colValue = (String)vec.elementAt(index);
					colValue = MCADUtil.escapeStringForHTML(colValue);

					// A value without "@@@@" is shown as it is. Otherwise it holds
					// per-relationship entries "relId=value". StringTokenizer treats each "@" as a
					// delimiter, so "r1=5@@@@r2=7" on a node with RID "r2" shows "7". A single
					// entry that does not match, or a node without RID, shows a blank cell.
					if (colValue.indexOf("@@@@") == -1) {
						htmlStringBuffer
								.append("<td "+cueDef+" align='left' nowrap='true'>"
										+ colValue
										+ "</td>");
						htmlStringBuffer
								.append("<td><img src=\""
										+ IMG_LINE_VERT
										+ "\" width=\"16\" height=\"24\" /></td>");

					} else {
						StringTokenizer tokenizer = new StringTokenizer(
								colValue, "@@@@");
						String colData = "";
						int size = tokenizer.countTokens();
						if (rid != null && !rid.equalsIgnoreCase("") && tokenizer.hasMoreTokens()) {
							while (tokenizer.hasMoreTokens()) {
								String token = tokenizer.nextToken();
								StringTokenizer innerTokenizer = new StringTokenizer(
										token, "=");
								if (innerTokenizer.hasMoreTokens()) {
									String Id = innerTokenizer.nextToken();
									if (Id.equalsIgnoreCase(rid)) {
										colData = innerTokenizer
												.nextToken();
										htmlStringBuffer
												.append("<td "+cueDef+" align='left' nowrap='true'>"
														+ colData
														+ "</td>");
										htmlStringBuffer
												.append("<td><img src=\""
														+ IMG_LINE_VERT
														+ "\" width=\"16\" height=\"24\" /></td>");
										break;
									} else if (size == 1) {
										htmlStringBuffer
												.append("<td "+cueDef+" align='left' nowrap='true'>&nbsp;</td>");
										htmlStringBuffer
												.append("<td><img src=\""
														+ IMG_LINE_VERT
														+ "\" width=\"16\" height=\"24\" /></td>");
									}
								}
							}
						} else {
							htmlStringBuffer.append("<td "+cueDef+" align='left' nowrap='true'>&nbsp;</td>");
							htmlStringBuffer
									.append("<td><img src=\""
											+ IMG_LINE_VERT
											+ "\" width=\"16\" height=\"24\" /></td>");
						}
					}
				}
			}else{
				for (int index = 0; index < tableColumns1.size(); index++) {
					htmlStringBuffer.append("<td "+cueDef+"align='left' nowrap='true'>"+ "" +"</td>");
					htmlStringBuffer.append("<td><img src=\""+IMG_LINE_VERT+"\" width=\"16\" height=\"24\" /></td>");
				}

			}
		}else{

			for (int index = 0; index < tableColumns1.size(); index++) {
				htmlStringBuffer.append("<td "+cueDef+" align='left' nowrap='true'>"+ "" +"</td>");
				htmlStringBuffer.append("<td><img src=\""+ IMG_LINE_VERT+"\" width=\"16\" height=\"24\" /></td>");
			}
		}

	}

     /**
	 * Method to get the functional page name
	 * @return
	 */
	@Override
	public String getFunctionalPageName()
	{
		return FUNCTIONAL_PAGE_NAME;
	}

	/**
	 * Method to set selection to First Level Childs of a clicked node
	 * @param node
	 * @param selected
	 */
	private void selectFirstLevelChildren(IEFTreeTableNode node,String selected)
	{
		// Sets each loaded child of the node, or of another occurrence that has loaded children,
		// to the given value. Grayed children and children blocked by skipdownload, a failed
		// pre-checkout evaluation or missing access are forced to FALSE.
		refreshRequired = true;
		if(isSharedPart(node.objectID) && node.hasChildNodes && node.childNodes.size() == 0)
		{
			Vector instanceIDs = (Vector)sharedPartIdentityNodeIDsArray.get(node.objectID);
			for(int i = 0; i< instanceIDs.size();i++)
			{
				String instanceNodeId = (String)instanceIDs.elementAt(i);
				IEFTreeTableNode instanceNode = (IEFTreeTableNode)nodeIDtreeTableNodeTable.get(instanceNodeId);
				if(instanceNode.hasChildNodes && instanceNode.childNodes.size()>0)
				{
					node = instanceNode;
					break;
				}
			}
		}
		for(int i =0 ;i<node.childNodes.size();i++)
	{
			 IEFTreeTableNode childNode =(IEFTreeTableNode)node.childNodes.elementAt( i );
			 Hashtable values = (Hashtable)((Hashtable)objectIDNodeDataTable.get(childNode.objectID)).get("Values");
			 String isdownloadable = (String)values.get("CheckoutAccess");
			 String isChecked = (String)values.get("CheckCheckout");
			 boolean isNodeNotToBeGrayedOut = !childNode.makeNodeGrayed;
	 		 String skipDownload = (String) values.get("skipdownload");
	 		 if (skipDownload != null && "true".equals(skipDownload) || (isChecked != null && isChecked.startsWith("false|")) || isdownloadable.equalsIgnoreCase(FALSE) || !isNodeNotToBeGrayedOut) {
				values.put("Selected",FALSE);
		} else {
			 values.put("Selected",selected);
		}
	}
	}

	public Vector getFamilyConflictServerData()
	{
		return familyConflictServerData;
	}

	/**
	 * Takes the user's family conflict choices (object id mapped to "familyId:revision"). It drops
	 * nodes chosen as "--", asks the server for each chosen revision, and resubmits with the
	 * stored options as a first request. Failures are shown through the handler's "showAlert", or
	 * printed if that call fails as well.
	 */
	public void processFamilyConflictResolvedData(Hashtable processedFamilyConflictResolvedData)
	{
		try
		{
			Vector nodes = new Vector();
			Vector revision = new Vector();
			Vector familyIds = new Vector();
			Vector rootNodes = getTreeTableRootNodes();
			for(int i=0;i<rootNodes.size();i++)
			{
				setNavigationParamList((IEFTreeTableNode)rootNodes.elementAt(i),nodes,revision,familyIds,processedFamilyConflictResolvedData);
			}
			selectedLateralNavigationForAll(nodes,revision,familyIds);
			submitFamilyResolvedData(submittedCheckoutOptions,submittedCheckoutDirectory, true);
		}
		catch(MCADException e)
		{
			String msg = MCADException.getErrorMessage(uiObjectHelper.getString("mcadIntegration.Common.Message.IEF0041200208"),e);
			try
			{
				uiObjectHelper.callCommandHandler(integrationName,"showAlert",msg,true );
			}
			catch(MCADException e1)
			{
				System.out.println(msg);
			}
		}
	}

	/**
	 * "F12:B.2" splits at the first ":" into family "F12" and revision "B.2". "--" removes the
	 * node from its parent, but removing the only top-level node raises a managed exception. After
	 * a child removes itself, the index steps back so that the next child is not skipped.
	 */
	private void setNavigationParamList(IEFTreeTableNode node, Vector nodes, Vector revision,Vector familyIds, Hashtable processedFamilyConflictResolvedData) throws MCADException
	{
		if(processedFamilyConflictResolvedData.containsKey(node.objectID))
		{
			String familyIdAndRevision = (String)processedFamilyConflictResolvedData.get(node.objectID);
			String selectedFamilyId = familyIdAndRevision.substring(0,familyIdAndRevision.indexOf(":"));
			String selectedRevision = familyIdAndRevision.substring(familyIdAndRevision.indexOf(":")+1);
			//If no revision was chosen for the node, remove it from the structure
			if(selectedRevision.equalsIgnoreCase("--")){
				if(rootTreeTableNode.equals(node.parentNode)){
					if(rootTreeTableNode.childNodes.size() == 1)
						MCADException.createManagedException("IEF0041200191",uiObjectHelper.getString("mcadIntegration.Common.Message.IEF0041200191"),null);
				}
				node.parentNode.removeChild(node);
			}else{
				nodes.addElement(node);
				revision.addElement(selectedRevision);
				familyIds.addElement(selectedFamilyId);
			}
		}
		for(int i =0; i<node.childNodes.size();i++)
		{
			IEFTreeTableNode childNode = (IEFTreeTableNode)node.childNodes.elementAt(i);
			setNavigationParamList(childNode,nodes,revision,familyIds,processedFamilyConflictResolvedData);
			if(!node.childNodes.contains(childNode))
				i--;
		}
	}

	/**
	 * Method to resolve the family conflict if exists, otherwise submits the selection
	 */
	private String resolveFamilyConflict() throws MCADException
	{
		// Outside expand mode, a family conflict is sent to the handler with the conflicting
		// entries only, and the handler's reply is returned. Otherwise the tree is submitted and
		// "" is returned.
		String response = "";
		Hashtable familyNodesTable = new Hashtable();
		Hashtable instanceNodesTable = new Hashtable();
		boolean isFamilyConflictExists = isFamilyConflictFound(familyNodesTable,instanceNodesTable);
		if(!isExpandMode && isFamilyConflictExists)
		{
			familyConflictServerData = filterResolvedFamilyAndInstanceTables(familyNodesTable,instanceNodesTable);
			response = uiObjectHelper.callCommandHandler(integrationName,"resolveFamilyVersionConflict","",isQuickCheckout);
		}
		else{
			submitFamilyResolvedData(submittedCheckoutOptions,submittedCheckoutDirectory, false);
		}
		return response;
	}

	/**
	 * Keeps only family keys holding more than one revision. Each becomes a key mapped to its
	 * object ids, and the instances registered under those ids are copied into the second table.
	 */
	private Vector filterResolvedFamilyAndInstanceTables(Hashtable familyNodesTable, Hashtable instanceNodesTable)
	{
		Hashtable familyTable = new Hashtable();
		Hashtable instanceTable = new Hashtable();
		Enumeration keys = familyNodesTable.keys();
		while(keys.hasMoreElements())
		{
			String familyKey = (String)keys.nextElement();
			Vector items = new Vector();
			Hashtable familyTableData = (Hashtable)familyNodesTable.get(familyKey);
			if(familyTableData.size() >1)
			{
				Enumeration enums = familyTableData.elements();
				while(enums.hasMoreElements())
				{
					String objectId = (String)enums.nextElement();
					items.addElement(objectId);
					if(instanceNodesTable.containsKey(objectId))
					{
						instanceTable.put(objectId,instanceNodesTable.get(objectId));
					}
				}
				familyTable.put(familyKey,items );
			}
		}
		Vector data = new Vector();
		data.addElement(familyTable);
		data.addElement(instanceTable);
		return data;
	}
	/**
	 *
	 * @param familyNodesTable
	 * @param instanceNodesTable
	 * @return
	 */
	private boolean isFamilyConflictFound(Hashtable familyNodesTable, Hashtable instanceNodesTable)
	{
		// Every root is evaluated even after a conflict is found, because the walk also fills both
		// tables, which must be complete.
		boolean isFamilyConflictFound = false;
		boolean isConflictFound = false;
		Vector rootNodes = getTreeTableRootNodes();
		for(int i=0;i<rootNodes.size();i++)
		{
			isConflictFound = isFamilyConflictFoundForNode((IEFTreeTableNode)rootNodes.elementAt(i),familyNodesTable,instanceNodesTable);
			isFamilyConflictFound = isFamilyConflictFound || isConflictFound;
		}
		return isFamilyConflictFound;
	}

	private boolean isFamilyConflictFoundForNode(IEFTreeTableNode node, Hashtable familyNodesTable,Hashtable instanceNodesTable)
	{
		boolean isFamilyConflictFound = false;
		boolean isConflictFound = false;
		isConflictFound = isFamilyConflictFoundForObject(node.objectID,familyNodesTable,instanceNodesTable);
		isFamilyConflictFound = isFamilyConflictFound || isConflictFound;
		// The node is checked first, then each child subtree; nothing stops the walk early.
		for(int i=0;i<node.childNodes.size();i++)
		{
			IEFTreeTableNode childNode = (IEFTreeTableNode)node.childNodes.elementAt(i);
			isConflictFound = isFamilyConflictFoundForNode(childNode,familyNodesTable,instanceNodesTable);
			isFamilyConflictFound = isFamilyConflictFound || isConflictFound;
		}
		return isFamilyConflictFound;
	}

	/**
	 * @param objectId
	 * @param familyNodesTable
	 * @param instanceNodesTable
	 */
	private boolean isFamilyConflictFoundForObject(String objectId,Hashtable familyNodesTable, Hashtable instanceNodesTable)
	{
		// Only selected families and instances count. An instance's id is filed under its family
		// id. A family is filed under "name:type" with "revision.version" as key, and a second
		// distinct key signals a conflict. "bracket:family" at "A.1" and "A.2" conflicts; the same
		// object seen twice does not.
		boolean isFamilyConflictFound = false;
		Hashtable values = (Hashtable)((Hashtable)objectIDNodeDataTable.get(objectId)).get("Values");
		String objectType = (String)values.get("CADType");
		String isSelected = (String)values.get("Selected");
		if(isSelected.equalsIgnoreCase(TRUE)&& (typeFamilyLikeClass.contains(objectType) || typeInstanceLikeClass.contains(objectType)) )
		{
			String objectName = (String)values.get("Name");
			String objectObjectId = (String)values.get("ID");
			String revision = (String)values.get("Revision");
			String version = (String)values.get("Version");
			Hashtable table = null;
			if(typeInstanceLikeClass.contains(objectType))
			{
			  String familyObjId = (String)values.get("FamilyID");
			  Vector items = (Vector)instanceNodesTable.get(familyObjId);
			  if(items == null)
			  {
				 items = new Vector();
				 instanceNodesTable.put(familyObjId,items);
			  }
			items.addElement(objectObjectId);
			}
			else{
				String key = objectName +":" +objectType;
				if(familyNodesTable.containsKey(key))
				{
					table = (Hashtable)familyNodesTable.get(key);
				}
				else
				{
					table = new Hashtable();
					familyNodesTable.put(key,table);
				}
				table.put(revision+"."+version,objectObjectId);
				if(table.size()>1){
					isFamilyConflictFound = true;
				}
			}
		}
		return isFamilyConflictFound;
	}

	/**
	 *
	 * @param primaryTable
	 * @param secondaryTable
	 */
	private void syncLateralView(Hashtable primaryTable,Hashtable secondaryTable){
		// For objects present in both tables, copies the applied vertical and lateral views, the
		// lateral display value and the actual lateral view from the primary row into the
		// secondary row.
		Enumeration keys = primaryTable.keys();
		while(keys.hasMoreElements()){
			String key = (String)keys.nextElement();
			if(secondaryTable.containsKey(key)){
				Hashtable primaryTableValues = (Hashtable) ((Hashtable)((Hashtable) primaryTable.get(key) ).get("Values"));
				String verticalViewName = (String)primaryTableValues.get("AppliedVerticalView");
				String cadActuallateralViewName = (String)primaryTableValues.get("AppliedLateralView");
				String objActuallateralViewName = (String)primaryTableValues.get("ActualLateralView");
				String objAppliedlateralViewName = (String)primaryTableValues.get("AppliedLateralViewDisplay");

				Hashtable secondaryTableValues= (Hashtable) ((Hashtable)((Hashtable) secondaryTable.get(key) ).get("Values"));
				secondaryTableValues.put("AppliedVerticalView", verticalViewName);
				secondaryTableValues.put("AppliedLateralView", cadActuallateralViewName);
				secondaryTableValues.put("AppliedLateralViewDisplay", objAppliedlateralViewName);
				secondaryTableValues.put("ActualLateralView", objActuallateralViewName);
			}
		}
	}
	/**
	 * The first occurrence is recorded by the base. A repeat keeps the first four entries of the
	 * stored Vector and extends the last entry with "|" and this occurrence's RID, so "r1" becomes
	 * "r1|r2". The stored Vector must hold at least four entries.
	 */
	@Override
	public void updateObjectIDTNRMap(Hashtable sharedParts,IEFTreeTableNode treeTableNode)
	{
		String objectId = treeTableNode.objectID;
		if(!sharedParts.containsKey(objectId))
		{
			super.updateObjectIDTNRMap(sharedParts,treeTableNode);
		}
		else
		{

			Hashtable relValues = treeTableNode.relationshipColumnValues;
			String relId = "";
			if(relValues != null)
				relId = (String)relValues.get("RID");
			if(relId == null)
				relId = "";
			Vector oldVector= (Vector)sharedParts.get(objectId);
			Vector vec = new Vector();
			vec.addElement(oldVector.get(0));
			vec.addElement(oldVector.get(1));
			vec.addElement(oldVector.get(2));
			vec.addElement(oldVector.get(3));
			vec.addElement(((String)oldVector.lastElement())+"|"+relId);
			sharedParts.put(objectId,vec);
		}
	}
	/**
	 *
	 * @param oldTable
	 * @param newTable
	 */
	private void mergeCustomTableData(Hashtable oldTable, Hashtable newTable){
		// For objects on both pages, each custom value on this page that contains "@@@@" gets the
		// incoming page's value prepended, unless that value is "" or "<null>". "r1=3" and
		// "@@@@r2=5" give "r1=3@@@@r2=5". Despite their names, oldValue is this page's entry and
		// currentValue is the incoming one; the incoming Vector must be at least as long.
		Enumeration keys = oldTable.keys();
		while(keys.hasMoreElements()){
			String key = (String)keys.nextElement();
			if(newTable.containsKey(key)){
				Hashtable primaryTableValues = (Hashtable) ((Hashtable)oldTable.get(key)).get("Values");
				Vector oldCustomData = (Vector)primaryTableValues.get("CustomTable");

				Hashtable secondaryTableValues = (Hashtable) ((Hashtable)newTable.get(key)).get("Values");
				Vector newCustomData = (Vector)secondaryTableValues.get("CustomTable");
				if(newCustomData!=null){
					for(int custIndex = 0;custIndex<newCustomData.size();custIndex++){
						String oldValue  = (String)newCustomData.elementAt(custIndex);
						String currentValue  = (String)oldCustomData.elementAt(custIndex);
						if(!currentValue.equals("") && !currentValue.equals("<null>")){
							if(oldValue.indexOf("@@@@")>-1){
								String newValue = currentValue + oldValue;
								newCustomData.removeElementAt(custIndex);
								newCustomData.insertElementAt(newValue,custIndex);
							}
						}
					}
					secondaryTableValues.put("CustomTable", newCustomData);
				}
			}
		}
	}
	/**
	 * With lock-on-checkout on, every selected row must be lockable by the current user. Free rows
	 * with lock access, and rows the user already holds, are marked Lock. Any other selected row
	 * makes the result false, but the loop still marks the rest. An exception also gives false and
	 * is rethrown as a managed error.
	 */
	public boolean isSilentCheckoutAllowed() throws MCADException
	{
		boolean isAllowed = true;
		try
		{
		boolean lockOnCheckoutMode = uiObjectHelper.getLCO().isLockOnCheckoutEnabled(integrationName);
			Enumeration treeTableRows = objectIDNodeDataTable.elements();

			String username = uiObjectHelper.getUserName();

			while(treeTableRows.hasMoreElements())
			{
				Hashtable tableRow = (Hashtable)treeTableRows.nextElement();
				Hashtable nodeValues = (Hashtable)tableRow.get("Values");
				String lockedBy =(String)nodeValues.get("LockedBy");
				String lockable = (String)nodeValues.get("LockAccess");
				if(((String)nodeValues.get("Selected")).equalsIgnoreCase("TRUE") && lockOnCheckoutMode)
				{
					if(lockedBy.length() < 1 && lockable.equalsIgnoreCase(TRUE))
					{
						nodeValues.put("Lock","true");
					}
					else if(username.equals(lockedBy))
					{
						nodeValues.put("Lock","true");
					}
					else
					{
						isAllowed = false;
					}
				}
			}
		}
		catch(Exception ex)
		{
			isAllowed = false;
			MCADException.createManagedException("IEF0041200192",uiObjectHelper.getString("mcadIntegration.Common.Message.IEF0041200192"),ex);
		}
		return isAllowed;
	}


	/*
	 * Applies the local configuration defaults (children selection, local checkout
	 * and views) to the tree table for a silent checkout
	 */
	public void selectNodeForSilentCheckout() throws MCADException
	{
		// Order matters. Roots are selected with the configured child flags, then required
		// children, then local checkout when both local checkout and rapid access are enabled, and
		// the default views come last. The view packet carries each row's final selection, lock
		// and local flags, and it targets only selected nodes.
		MCADLocalConfigObject lco = uiObjectHelper.getLCO();
		MCADGlobalConfigObject gco = uiObjectHelper.getGCO(integrationName);

		boolean enableLocalCheckout = lco.isLocalCheckoutEnabled(integrationName);
		boolean enableRapidFileAccess = gco.isRapidFileAccessEnabled();
		boolean enableApplyToChildren = lco.isApplyToChildrenFlagOn( integrationName );
		String verticalView = lco.getDefaultVerticalView( integrationName );
		String lateralView = lco.getDefaultLateralView( integrationName );
		boolean selectFirstLevel = lco.isSelectFirstChildrenFlagOn( integrationName );
		boolean selectAllChildren = lco.isSelectAllChildrenFlagOn( integrationName );
		boolean selectRequiredChildren = lco.isSelectRequiredChildrenFlagOn( integrationName );

		Vector rootNodes = getTreeTableRootNodes();
		for(int nodeIndex = 0;nodeIndex< rootNodes.size();nodeIndex++)
		{
			IEFTreeTableNode rootNode = (IEFTreeTableNode)rootNodes.elementAt(nodeIndex);
			changeNodeSelection(rootNode.nodeID+"|true|"+selectAllChildren+"|"+selectFirstLevel);
		}
		if(selectRequiredChildren)
		{
			changeSelectionForMust("true");
		}
		if(enableLocalCheckout && enableRapidFileAccess)
		{
			changeLocalCheckoutSelectionForAll("TRUE");
		}
		selectedViews("true|"+lateralView+"|"+verticalView+"|"+enableApplyToChildren);
	}

	public void setIsQuickCheckout(boolean isQuickCheckout)
	{
		this.isQuickCheckout = isQuickCheckout;
	}

	public void setModifiedInENOVIA(boolean isModified)
	{
		this.isModifiedInENOVIA = isModified;
	}

  /**
   * Works on the submit packet, which must be in selectedPageData with a "structure" child. Every
   * cadobject at any depth whose id appears in objEvaluationMap gets that table's pairs as child
   * elements.
   */
  public void addTableEvaluationDetails()
  {
    if ( null != objEvaluationMap && !objEvaluationMap.isEmpty())
    {
      IEFXmlNodeImpl pageData  = (IEFXmlNodeImpl)selectedPageData;
      IEFXmlNodeImpl structureNode = (IEFXmlNodeImpl)pageData.getChildByName( "structure" );
      IEFXmlNodeImpl cadobjectNode = null;
      if ( null != structureNode)
      {
        Enumeration cadObjects  = structureNode.getChildrenByName( "cadobject" );
        while( cadObjects.hasMoreElements() )
        {
          cadobjectNode = (IEFXmlNodeImpl) cadObjects.nextElement();
          if( null != cadobjectNode)
          {
            updateCadobjectNode  ( cadobjectNode );
          }
        }
      }
    }
  }

  /**
   * Child cadobjects are visited whether or not this element had evaluation data.
   */
  private void updateCadobjectNode  ( IEFXmlNodeImpl cadobjectNode )
  {
    String id = cadobjectNode.getAttribute( "id" );
    Hashtable evaluationData  = (Hashtable)objEvaluationMap.get(id);
    if( null != evaluationData )
    {
      Set evaluationKeys  = evaluationData.keySet();
      Iterator keysIterator = evaluationKeys.iterator();
      while(keysIterator.hasNext())
      {
        String key = (String)keysIterator.next();
        String value = (String)evaluationData.get( key );
        MCADXMLUtils.setChildNode( cadobjectNode, key, value, true);
      }
    }
    Enumeration cadObjects  = cadobjectNode.getChildrenByName( "cadobject" );
    while(cadObjects.hasMoreElements())
    {
      IEFXmlNodeImpl cadobjectNode1 = (IEFXmlNodeImpl) cadObjects.nextElement();
      updateCadobjectNode  ( cadobjectNode1 );
    }
  }

/**
 * Adds the preview ticket to the submit packet's structure element when both are present;
 * selectedPageData must already hold that packet.
 */
public void addPreviewNode(){
		IEFXmlNodeImpl pageData  = (IEFXmlNodeImpl)selectedPageData;
		IEFXmlNodeImpl structureNode = (IEFXmlNodeImpl)pageData.getChildByName( "structure" );
		if( null != structureNode && previewTicketNode!=null){
		  	structureNode.addNode(previewTicketNode);
		}
}

  /**
   * Records the parent before the child, each only once, so the confirmation lists a renamed link
   * next to its parent.
   */
  private void addRenamedDesignsSelectedNodes(String parentNodeId,String objectID)
  {
  	/* Collect the list of selected nodes */
			if(!renamedDesignsSelectionNodesData.contains(parentNodeId))
  	       {
  		    renamedDesignsSelectionNodesData.addElement(parentNodeId);
  	       }
			if(!renamedDesignsSelectionNodesData.contains(objectID))
  	       {
  		    renamedDesignsSelectionNodesData.addElement(objectID);
  	       }
  }
  /**
   * This method returns the file name and format information per object id.
   * If the object is the active minor, its information is stored under its major id.
 *
 */
public Hashtable getObjectFileNameFormatInformation() {
	// Returns each row's file name and format keyed by its ID, or by its major id when the row's
	// ID equals ActiveMinorId. A major and its active minor therefore share one entry.
	Hashtable objectInformationTable = new Hashtable();
	Enumeration enums  = objectIDNodeDataTable.keys();
	while(enums.hasMoreElements()){
		String key = (String)enums.nextElement();
		Hashtable valuesTabel = (Hashtable)((Hashtable)objectIDNodeDataTable.get(key)).get("Values");
		String objectID = (String)valuesTabel.get("ID");
		String minorID =(String)valuesTabel.get("ActiveMinorId");
		String majorID = (String)valuesTabel.get("majorid");
		String format =  (String)valuesTabel.get("Format");
		String fileName = (String)valuesTabel.get("FileName");
		Hashtable fileInfo = new Hashtable();
		fileInfo.put("fileName",fileName);
		fileInfo.put("format",format);
		if(objectID!=null && minorID!=null && objectID.equalsIgnoreCase(minorID))
		{
			objectInformationTable.put(majorID,fileInfo);
		}else
		{
			objectInformationTable.put(objectID,fileInfo);
		}
	}
	return objectInformationTable;
}
/**
 * Keys must be object ids with loaded rows. The filesize copied in here is sent later by
 * setSelectedNodes and setSelectedExpandNodes.
 */
public void updateObjectIDNodeDataTable(Hashtable fileInfoTable) {
	Enumeration enums  = fileInfoTable.keys();
	while(enums.hasMoreElements()){
		String key = (String)enums.nextElement();
		Hashtable valuesTabel = (Hashtable)((Hashtable)objectIDNodeDataTable.get(key)).get("Values");
		Hashtable info = (Hashtable)fileInfoTable.get( key );
		valuesTabel.put("filesize",(String)info.get("filesize"));
	}
}

}
