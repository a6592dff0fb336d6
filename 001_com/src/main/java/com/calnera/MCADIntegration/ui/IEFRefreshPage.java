package com.calnera.MCADIntegration.ui;

import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.xml.tiny.ParseNode;
import com.calnera.MCADIntegration.utils.xml.tiny.ParsedXML;

import java.io.File;
import java.io.Serializable;
import java.rmi.server.UID;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * IEFRefreshPage class contains all methods related to
 * getting user's Selection and retrieving and rendering objects.
 */
public class IEFRefreshPage extends IEFTreeTable implements Serializable {

	private boolean nodesSelected	= false;
	private boolean isCSEOpen 		= false;
	/**
	 * Maps a downloaded path to the target path first written for it. It is rebuilt on every
	 * submit.
	 */
	private Hashtable downloadedFiles = null;
	/**
	 * Keys already turned into file nodes in the current pass; rebuilt on every submit.
	 */
	private Vector renderedNodes = null;

	//this table contains shared part information. NodeID's are stored with
	//unique key as index.
	private Hashtable sharedPartTable = null;
	private Vector expandedTableNode = null;
	/**
	 * Kept as text because it is passed directly to callCommandHandler.
	 */
	private String implicitSelectionRequired="false";
	private static final String FUNCTIONAL_PAGE_NAME = "DesignChangeReport";
	private int FORM_COUNTER = 0;
	public String currentUser = "";

	/**
	 * getTableData - builds table data and returns all rows as single text data
	 * for the given tab name.
	 * @param activeTabName active TabName on the page
	 * @return String data containing rows
	 */
	public String getTableData(String activeTabName) {
		StringBuffer tableDataBuffer	= new StringBuffer();

		this.activeTabName = activeTabName;

		// Each style text is a key mapped to a cue class name, written as ".name{style}". Rows
		// refer to it through the CueClass value.
		if (styleClassTable != null && "CustomView".equals(activeTabName)) {
			Enumeration styleKeys = styleClassTable.keys();
			while (styleKeys.hasMoreElements()) {
				String style = (String) styleKeys.nextElement();
				String cueClassName = (String) styleClassTable.get(style);
				tableDataBuffer.append("<STYLE TYPE=\"text/css\">.").append(cueClassName)
										.append("{").append(style).append("}</style>");
			}
		}

		// An empty tab name renders the same as "Refresh". Any name other than these and
		// "CustomView" returns only the style blocks, which are empty for such names.
		if(activeTabName.trim().equals("") || activeTabName.trim().equals("Refresh")) {
			rowIndx = 0;
			totalNumberOfRows = 0;

			for(int i=0; i<rootTreeTableNode.childNodes.size(); i++) {
				IEFTreeTableNode treeTableNode = (IEFTreeTableNode)rootTreeTableNode.childNodes.elementAt(i);
				treeTableNode.totalNumberOfRows(this);
			}
			//adjust paging limits when fewer rows remain than the current page
			if(maxRowLimit>totalNumberOfRows && minRowLimit!=0 && totalNumberOfRows!=0){
				 minRowLimit = minRowLimit - (maxRowLimit - totalNumberOfRows);
				 if(minRowLimit > 0 ){
					 maxRowLimit = totalNumberOfRows;
				 }
			}
			// Reset between the two passes so the write pass starts at row zero, whatever value
			// the counting pass left.
			rowIndx =0;
			StringBuffer m_visibleNodeContent = new StringBuffer();
			for(int i=0; i<rootTreeTableNode.childNodes.size(); i++) {
				IEFTreeTableNode treeTableNode = (IEFTreeTableNode)rootTreeTableNode.childNodes.elementAt(i);
				treeTableNode.writeNodeContent(m_visibleNodeContent, this);
			}

			tableDataBuffer.append("<tr id='empty'><td bgcolor='").append(IEFUIObject.GRAYED_OUT_COLOR).append("' height='").append(topInvisibleNodeHeight).append("' colspan='");
			// Each data column is written as two cells, a value and a separator image (see
			// setFormData). The 8 covers the fixed cells of a row.
			tableDataBuffer.append(8+(getColumnCount("")*2));
			tableDataBuffer.append("'></td></tr>");

			tableDataBuffer.append(m_visibleNodeContent);

			tableDataBuffer.append("<tr id='empty'><td bgcolor='").append(IEFUIObject.GRAYED_OUT_COLOR).append("' height='").append(bottomInvisibleNodeHeight).append("' colspan='");
			tableDataBuffer.append(8+(getColumnCount("")*2));
			tableDataBuffer.append("'></td></tr>");

		}else if(activeTabName.trim().equals("CustomView")) {
			rowIndx = 0;
			totalNumberOfRows = 0;

			for(int i=0; i<rootTreeTableNode.childNodes.size(); i++) {
				IEFTreeTableNode treeTableNode = (IEFTreeTableNode)rootTreeTableNode.childNodes.elementAt(i);
				treeTableNode.totalNumberOfRows(this);
			}
			//adjust paging limits when fewer rows remain than the current page
			if(maxRowLimit>totalNumberOfRows && minRowLimit!=0 && totalNumberOfRows!=0){
				 minRowLimit = minRowLimit - (maxRowLimit - totalNumberOfRows);
				 if(minRowLimit > 0 ){
					 maxRowLimit = totalNumberOfRows;
				 }
			 }
			rowIndx =0;

			StringBuffer m_visibleNodeContent = new StringBuffer();
			for(int i=0; i<rootTreeTableNode.childNodes.size(); i++) {
				IEFTreeTableNode treeTableNode = (IEFTreeTableNode)rootTreeTableNode.childNodes.elementAt(i);
				treeTableNode.writeNodeContent(m_visibleNodeContent, this);
			}

			tableDataBuffer.append("<tr id='empty'><td bgcolor='").append(IEFUIObject.GRAYED_OUT_COLOR).append("' height='").append(topInvisibleNodeHeight).append("' colspan='");
			tableDataBuffer.append(8+(getColumnCount("")*2));
			tableDataBuffer.append("'></td></tr>");

			tableDataBuffer.append(m_visibleNodeContent);

			tableDataBuffer.append("<tr id='empty'><td bgcolor='").append(IEFUIObject.GRAYED_OUT_COLOR).append("' height='").append(bottomInvisibleNodeHeight).append("' colspan='");
			tableDataBuffer.append(8+(getColumnCount("")*2));
			tableDataBuffer.append("'></td></tr>");
		}

		return tableDataBuffer.toString();
	}

	/**
	 * setFormData- This method sets form data to the node
	 * @param tableDataBuffer StringBuffer - used to append form and hidden data to this
	 * @param treeTableNode - IEFTreeTableNode
	 */
	public void setFormData(StringBuffer tableDataBuffer, IEFTreeTableNode treeTableNode) {

		if (activeTabName.trim().equals("CustomView")) {
			writeCustomViewContent(tableDataBuffer, treeTableNode);
			return;
		}
		// Value tables are keyed by objectID, so every node showing the same object renders the
		// same selection.
		Hashtable nodeDataTable        = (Hashtable)objectIDNodeDataTable.get(treeTableNode.objectID);
		Hashtable valuesTable          = (Hashtable)nodeDataTable.get("Values");
		String isSelected = (String)valuesTable.get("Selected");

		tableDataBuffer.append("<td align='center'><input type=\"checkbox\" name=\"picked\" "
				+("true".equalsIgnoreCase(isSelected)?"checked='true'":"")
				+" onClick=\"parent.changeNodeSelection('"
				+treeTableNode.nodeID+"',this)\" /></td>");
		tableDataBuffer.append("<td><img src=\""+IEFUIObject.IMG_LINE_VERT+"\" width=\"25\" height=\"24\" /></td>");

		// Column definitions always come from the "Refresh" tab here; CustomView rows take theirs
		// in writeCustomViewContent.
		Hashtable tabDataTable = (Hashtable) tabsDataTable.get("Refresh");
		Vector columnsData     = (Vector) tabDataTable.get("TableColumnData");
		for (int i=0; i<columnsData.size();i++)	{
			Hashtable columnDataTable = (Hashtable)columnsData.elementAt(i);
			String columnID = (String)columnDataTable.get("ColumnID");
			String alignment = (String)columnDataTable.get("ColumnAlign");
			if (alignment == null) {
				alignment = "center";
			}
			String columnValue = (String)valuesTable.get(columnID);
			if (columnValue == null)
				columnValue = "";

			tableDataBuffer.append("<td align='".concat(alignment).concat("'")
								   +" nowrap='true'>".concat(columnValue).concat("</td>"));
				tableDataBuffer.append("<td><img src=\""+IEFUIObject.IMG_LINE_VERT+"\"").append(" width=\"16\" height=\"24\" /></td>");
		}
	}

	/**
	 * changeNodeSelection - This method will get called when user changes selection on the node.
	 * In response user expects an error/warning message on the page; if the node is grayed out or
	 * non selectable for some other reason.
	 * @param selectionDetails nodeID for the node and values of the checkbox are passed using "|" as separator.
	 * @return String error/warning message to be displayed on the page.
	 */
	public String changeNodeSelection(String selectionDetails) {
		String responseString = IEFUIObject.FALSE;

		// Expected as "nodeID|true" or "nodeID|false"; both tokens are required.
		Enumeration selectionElements = MCADUtil.getTokensFromString(selectionDetails, "|");
		String nodeID                 = (String)selectionElements.nextElement();
		String isChecked              = (String)selectionElements.nextElement();

		IEFTreeTableNode treeTableNode = (IEFTreeTableNode)nodeIDtreeTableNodeTable.get(nodeID);
		Hashtable nodeDataTable        = (Hashtable)objectIDNodeDataTable.get(treeTableNode.objectID);
		Hashtable valuesTable          = (Hashtable)nodeDataTable.get("Values");
		String nodeStatus = (String)valuesTable.get("NodeStatus");
		if (!treeTableNode.makeNodeGrayed) {
			//check if shared
			if (sharedPartTable.containsKey(treeTableNode.objectID))
				responseString = IEFUIObject.TRUE;
			//if not grayed out and node status is RENAMED, then
			// don't allow user to change selection on the node.
			if ((nodeStatus==null) || ("".equals(nodeStatus))||(!nodeStatus.equals("RENAMED"))) {
				valuesTable.put("Selected", isChecked);
				// Checking selects direct children only, one level deep. Unchecking leaves the
				// children's selection as it is.
				if (isChecked.equalsIgnoreCase(IEFUIObject.TRUE))
					selectChildNodes(treeTableNode);
			} else {
				Hashtable messageTokens = new Hashtable(2);
				messageTokens.put("NAME", treeTableNode.name);
				responseString = objectListener.getString("mcadIntegration.Applet.Message.CanNotSelectDesignRenamed", messageTokens);
			}
		} else {
			//since node is grayed out, don't allow user to select node
			nodeStatus = (String)valuesTable.get("NodeStatus");
			String isDesignLockedByUser = (String)valuesTable.get("DesignLockedByUser");
			Hashtable messageTokens = new Hashtable(2);
			messageTokens.put("NAME", treeTableNode.name);
			// When the node is grayed, checks run in order: DELETED, EXIST, INSTANCE_NODE, then
			// locked by the user. The first match picks the message, so a deleted node that is
			// also locked reports as deleted.
			if (nodeStatus.equals("DELETED"))
				responseString = objectListener.getString("mcadIntegration.Server.Message.CanNotSelectItemItIsDeleted", messageTokens);
			else if (nodeStatus.equals("EXIST"))
				responseString = objectListener.getString("mcadIntegration.Server.Message.CanNotSelectItemItIsNotDifferent", messageTokens);
			else if (nodeStatus.equals("INSTANCE_NODE")) {
				responseString = objectListener.getString("mcadIntegration.Server.Message.CanNotSelectItemItIsInstance", messageTokens);
			} else if ("true".equals(isDesignLockedByUser)) {
				responseString = objectListener.getString("mcadIntegration.Server.Message.CanNotSelectDesignLockedByUser", messageTokens);
			} else {
				responseString = objectListener.getString("mcadIntegration.Server.Message.CanNotSelectItemItIsUnrecognized", messageTokens);
			}
		}

		return responseString;
	}

	/**
	 * changeSelectionForAll - This API sets the selection for all the nodes in the table.
	 * @param isSelected either "true" or "false".
	 * @return String page refreshing status
	 */
	public String changeSelectionForAll(String isSelected) {
		// Always "true", since the page must redraw every checkbox.
		String isRefreshRequired = IEFUIObject.TRUE;

		Enumeration treeNodeElements  = nodeIDtreeTableNodeTable.elements();

		//while there are more nodes, change their selection status
		while(treeNodeElements.hasMoreElements()) {
			IEFTreeTableNode treeTableNode = (IEFTreeTableNode)treeNodeElements.nextElement();
			//the node is not grayed out, change it's selection status
			if (!treeTableNode.makeNodeGrayed) {
				Hashtable nodeDataTable        = (Hashtable)objectIDNodeDataTable.get(treeTableNode.objectID);
				if (nodeDataTable != null) {
					Hashtable valuesTable          = (Hashtable)nodeDataTable.get("Values");
					String nodeStatus = (String)valuesTable.get("NodeStatus");

					//exclude nodes on which user isn't allowed to change selection
					if (nodeStatus!=null && (!nodeStatus.equals("RENAMED"))) {
						//replace old value with new value
						valuesTable.put("Selected", isSelected);
					}
				}
			}
		}
		return isRefreshRequired;
	}

	/**
	 * selectChildNodes - This method marks/checks all the child nodes as selected.
	 * @param parentNode IEFTreeTableNode
	 */
	private void selectChildNodes(IEFTreeTableNode parentNode) {
		// Grayed children are skipped, and children are not visited recursively.
		if (parentNode.childNodes == null || parentNode.childNodes.size() <=0)
			return;
		for(int i=0; i < parentNode.childNodes.size(); i++)	{
			IEFTreeTableNode childNode = (IEFTreeTableNode)parentNode.childNodes.elementAt(i);
			if (!childNode.makeNodeGrayed) {
				Hashtable nodeDataTable = (Hashtable)objectIDNodeDataTable.get(childNode.objectID);
				Hashtable valuesTable   = (Hashtable)nodeDataTable.get("Values");
				valuesTable.put("Selected", IEFUIObject.TRUE);
			}
		}
	}

	/**
     * submitPage -   In response to user pressing "DownloadAndRefresh" button,
     * this API is called. If any nodes are selected before pressing "DownloadAndRefresh"
     * button, those nodes will be refreshed(downloaded if they are not available on filesystem
     * and rendered back into assembly format).
     * @param submitOptions submit options (not used)
     * @return String error/warning message to be displayed on the page.
     */
	public String submitPage(String submitOptions) throws MCADException {
		String responseString = IEFUIObject.TRUE;

		try	{
			// Per-submit state is reset first so nothing from an earlier submit leaks into this
			// packet.
			nodesSelected = false;
			//clear downloadedFiles table
			downloadedFiles = new Hashtable();
			renderedNodes = new Vector();
			//create root parsenode 'files'
			ParseNode refreshFilesRequestPacket = new ParseNode(1);
			refreshFilesRequestPacket.setName("files");
			//create parseXML from all selected nodes.
			setSelectedNodes(refreshFilesRequestPacket);
			// nodesSelected is set when any value table is selected, even if its file node was
			// skipped as already handled.
			if (!nodesSelected)	{
				String errorMessage = objectListener.getString("mcadIntegration.Applet.Message.ObjectIsNotSelected");
				MCADException.createException(errorMessage,null);
			}

			// Stored before the command handler runs; the packet is passed through this field, not
			// as an argument.
			this.selectedPageData = refreshFilesRequestPacket;

			objectListener.callCommandHandler(integrationName, "downloadAndRefresh", implicitSelectionRequired, false);
		} catch (MCADException exception) {
			responseString = exception.getMessage();
		}
		return responseString;
	}

	private boolean contains(Vector vec, ParseNode node){
		boolean outcome = false;

			ParseNode nodeFP  = (ParseNode)node.getChildByName("filenamewithpath");
			// The value of a data node is the content of its first child, as written by
			// insertDataNode.
			String nodeFilePath = ((ParseNode)nodeFP.getFirstChild()).getContent();
			for (int i=0 ; i < vec.size();i++){
				ParseNode item = (ParseNode)vec.get(i);
		        ParseNode filePath  = (ParseNode)item.getChildByName("filenamewithpath");
		        String itemFilePath = ((ParseNode)filePath.getFirstChild()).getContent();
		        if (itemFilePath.equals(nodeFilePath)) {
					outcome = true;
					break;
				}
			}
		return outcome;
	}

	public Vector getRFARefreshedFileLst() {
		Vector rfaRefreshedFileLst = new Vector();
		nodesSelected = false;
		//clear downloadedFiles table
		downloadedFiles = new Hashtable();
		renderedNodes = new Vector();
		setListener(null);

		try {
			//create root parsenode 'files'
			ParseNode refreshFilesRequestPacket = new ParseNode(1);
			refreshFilesRequestPacket.setName("files");
			//create parseXML from all selected nodes.
			setSelectedNodes(refreshFilesRequestPacket);
			refreshFilesRequestPacket.elements();
			Enumeration fileLst = refreshFilesRequestPacket.elements();
			while(fileLst.hasMoreElements())
			{
				ParseNode fileNode = (ParseNode)fileLst.nextElement();
				ParseNode fileNameWithPath = (ParseNode)fileNode.getChildByName("filenamewithpath");
				((ParseNode)fileNameWithPath.getFirstChild()).getContent();
		  	    // Files are de-duplicated by their filenamewithpath content; the first file node
		  	    // with a given path is kept.
		  	    boolean outcome = contains(rfaRefreshedFileLst,fileNode);
		  	    if (!outcome) {
					rfaRefreshedFileLst.add(fileNode);
				}
			}
			return rfaRefreshedFileLst;
		} catch (MCADException e) {
		    e.printStackTrace();
		}

		return rfaRefreshedFileLst;
	}

    /**
     * setSelectedNodes - This API creates an XML of all the selected nodes.
     * The data is later used to populate the command node used by
     * SmarTeam for doing dowload and refresh.
     * @param fileListNode parent ParseNode
     */
	private void setSelectedNodes(ParseNode fileListNode) throws MCADException {
		Hashtable familyConfilctTable = new Hashtable();

		//check all nodes in the treetabledata and add them
		//to XML if they are selected.
		//We will also check if two objects point to same
		//family or not.
		Enumeration objectIDKeys      = objectIDNodeDataTable.keys();
		// Hashtable key order is unspecified. It decides which node of a conflicting pair is
		// reported first and which node of a shared downloaded path becomes the owner the others
		// point to.
		while (objectIDKeys.hasMoreElements()) {
			//iterate through nodes to check for selected nodes
			String uniqueKey = (String)objectIDKeys.nextElement();
			Hashtable nodeDataTable        = (Hashtable)objectIDNodeDataTable.get(uniqueKey);
			Hashtable valuesTable          = (Hashtable)nodeDataTable.get("Values");
			String isSelected = (String)valuesTable.get("Selected");

			//node is selected, so include it's properties in the file node
			if("true".equals(isSelected)) {
				ParseNode fileNode = setSelectedNodeData(valuesTable, uniqueKey, familyConfilctTable);
				if (fileNode != null) {
					fileListNode.addNode(fileNode);
				}
				nodesSelected = true;
			}
		}
	}

	/**
	 * setSelectedNodeData - This API retrieves data associated with the node from
	 * nodeData hashTable and generates a file node for this node.
	 * @param valuesTable Hashtable for values information
	 * @param uniqueKey String
	 * @param familyConfilctTable Hashtable
	 * @returns ParseNode file node
	 */
	private ParseNode setSelectedNodeData(Hashtable valuesTable, String uniqueKey, Hashtable familyConfilctTable)
		throws MCADException {
		//we will now add information about the node and
		//create an file Node and add it to the command node.
		String busId			= (String)valuesTable.get("ID");
		String familyId			= (String)valuesTable.get("FamilyID");
		String formatName		= (String)valuesTable.get("Format");
		String fileName			= (String)valuesTable.get("FileName");
		String fileNameWithPath	= (String)valuesTable.get("FileNameWithPath");
		String downloadedPath	= (String)valuesTable.get("DownloadedPath");
		String hasDummyChild	= (String)valuesTable.get("HasDummyChild");
		String mxType			= (String)valuesTable.get("MatrixType");
		String name				= (String)valuesTable.get("Name");
		String mxVersion		= (String)valuesTable.get("MatrixVersion");
		String localCheckout	= (String)valuesTable.get("LocalCheckout");
		String capturedFileName	= (String)valuesTable.get("CapturedFileName");
		String familyUniqueKey	= (String)valuesTable.get("UniqueFamilyKey");
		String locker			= (String)valuesTable.get("Locker");
		String instanceHasFile	= (String)valuesTable.get("InstanceHasFile");
		String isLockedByCurrentUser = "false";
		//remember whether the file is locked by the current user
		if (locker.equalsIgnoreCase(currentUser)) {
			isLockedByCurrentUser = "true";
		}

		if ("true".equals(hasDummyChild))
			implicitSelectionRequired = "true";

		// An instance without its own file is sent under its family id. familyId stays null only
		// when the node has none, in which case the conflict check compares busId.
		if (familyId !=null && (instanceHasFile==null || !instanceHasFile.equals("true")))
			busId = familyId;

		// A key already handled in this pass yields no file node. The dummy-child flag above has
		// already been applied by then.
		if(renderedNodes.contains(uniqueKey))
			return null;
		else
			renderedNodes.addElement(uniqueKey);



		//determine path for the file.
		int dirLastIndex = fileNameWithPath.lastIndexOf("\\");
		int dirFirstIndex = fileNameWithPath.indexOf("\\");
		if (dirLastIndex < 0) {
			//try with Unix File Separator, we are not doing this using
			//File.separatorChar as it will not really help here
			dirLastIndex = fileNameWithPath.lastIndexOf("/");
			dirFirstIndex = fileNameWithPath.indexOf("/");
		}
		String filePath = "";
		// The directory part keeps its trailing separator only when the path has a single
		// separator, so a root stays a root. For example, "C:\a.prt" gives "C:\", "C:\work\a.prt"
		// gives "C:\work", and "a.prt" (both indexes -1) gives "".
		if (dirFirstIndex==dirLastIndex) {
			if (dirLastIndex < fileNameWithPath.length()) {
				filePath = fileNameWithPath.substring(0, dirLastIndex+1);
			} else {
				filePath = fileNameWithPath;
			}
		} else {
			filePath = fileNameWithPath.substring(0, dirLastIndex);
		}

		if (familyUniqueKey != null && !familyUniqueKey.equals("")) {
			String familyIdForCompare = familyId;
			if (familyIdForCompare==null)
				familyIdForCompare = busId;
			// The conflict key is the family key plus the unresolved directory. Only the first
			// family id and name stored under a key are compared. Later entries are appended as
			// further id and name pairs but are never read.
			Vector familyUniqunessDetail = (Vector)familyConfilctTable.get(familyUniqueKey+"|"+filePath);
			if (familyUniqunessDetail != null) {
				//validate if this family is same as that of already existing node
				if (!familyIdForCompare.equals(familyUniqunessDetail.elementAt(0))) {
					Hashtable messageTokens = new Hashtable(2);
					messageTokens.put("NAME1", familyUniqunessDetail.elementAt(1));
					messageTokens.put("NAME2", name);
					MCADException.createException(objectListener.getString("mcadIntegration.Server.Message.CanNotSelectItemsReferToDifferentFamilyVersions", messageTokens), null);
				}
			} else {
				familyUniqunessDetail = new Vector();
			}
			familyUniqunessDetail.addElement(familyIdForCompare);
			familyUniqunessDetail.addElement(name);
			familyConfilctTable.put(familyUniqueKey+"|"+filePath, familyUniqunessDetail);
		}

		String resolvedfilePath = "";
		if (objectListener != null)  {
			//try to resolve file path using Environment Path
			resolvedfilePath = objectListener.getResolvedPathForAliasDirectory(integrationName, filePath);

			// From here fileNameWithPath is the resolved directory plus the local separator. The
			// filepath entry below still carries the unresolved directory.
			fileNameWithPath = resolvedfilePath+File.separatorChar+fileName;
		}

		ParseNode fileNode = new ParseNode(1);
		fileNode.setName("file");

		insertDataNode(fileNode, "busid", busId);
		insertDataNode(fileNode, "name", name);
		insertDataNode(fileNode, "mxtype", mxType);
		insertDataNode(fileNode, "mxversion", mxVersion);
		insertDataNode(fileNode, "formatname", formatName);
		insertDataNode(fileNode, "filename", fileName);
		insertDataNode(fileNode, "filepath", filePath);
		//filenamewithpath points to the resolved directory
		insertDataNode(fileNode, "filenamewithpath", fileNameWithPath);
		insertDataNode(fileNode, "localcheckout", localCheckout);
		insertDataNode(fileNode, "islockedbycurrentuser", isLockedByCurrentUser);
		//if user wants to rename file on client, capturedfilename would be
		//set.
		if (capturedFileName != null && !capturedFileName.equals("")) {
			insertDataNode(fileNode, "capturedfilename", capturedFileName);
		}

		//if the same downloaded path was already encountered for a local
		//checkout, point this file to the file written for it.
		if (downloadedPath != null && downloadedFiles.containsKey(downloadedPath) && localCheckout.equalsIgnoreCase("true")) {
			insertDataNode(fileNode, "downloadedpath", (String)downloadedFiles.get(downloadedPath));
		} else if (downloadedPath != null && !"".equals(downloadedPath) && localCheckout.equalsIgnoreCase("true")) {
			//add this file to downloaded files so that if we encounter the
			//same file twice, we use the same target path
			downloadedFiles.put(downloadedPath, fileNameWithPath);
		}

		return fileNode;
	}

	/**
	 * insertDataNode - This API creates the data node from name, value and
	 * adds it to the given fileNode.
	 * @param fileNode ParseNode
	 * @param name String name of the data node
	 * @param value String value
	 */
	private void insertDataNode(ParseNode fileNode, String name, String value) {
		ParseNode dataNameNode = new ParseNode(1);
		dataNameNode.setName(name);

		ParseNode dataValueNode = new ParseNode(4);
		dataValueNode.setContent(value);

		// The value is held in a child node, which is why readers call
		// getFirstChild().getContent().
		dataNameNode.addNode(dataValueNode);
		fileNode.addNode(dataNameNode);
	}

	/**
	 * setCSEOpen - This method sets the flag to remember that CSE is open
	 * @param isOpen boolean
	 */
	public void setCSEOpen(boolean isOpen) {
		isCSEOpen = isOpen;
	}

	/**
	 * getDirectoryChangeMessage - This method will determine if
	 * directory has changed at the time of downloading. If so,
	 * it will return a message indicating user in which directories
	 * the documents were actually downloaded.
	 * @param arg String
	 * @return String error/warning message
	 */
	public String getDirectoryChangeMessage(String arg) {
		StringBuffer message = new StringBuffer("");
		StringBuffer renameMessage = new StringBuffer("");
		Enumeration uniqueKeyEnum = objectIDNodeDataTable.keys();
		while (uniqueKeyEnum.hasMoreElements()) {
			String uniqueKey = (String)uniqueKeyEnum.nextElement();
			Hashtable nodeDataTable = (Hashtable)objectIDNodeDataTable.get(uniqueKey);
			Hashtable valuesTable   = (Hashtable)nodeDataTable.get("Values");
			String isSelected = (String)valuesTable.get("Selected");
			if ("true".equals(isSelected)) {
				String name = (String)valuesTable.get("Name");
				String originalPath = (String)valuesTable.get("OriginalFilePath");
				String fileNameWithPath = (String)valuesTable.get("FileNameWithPath");
				// FileNameWithPath must contain File.separator; otherwise substring is given -1
				// and throws.
				String filePath = fileNameWithPath.substring(0, fileNameWithPath.lastIndexOf(File.separator));
				String fileRenameOnClientRequired = (String)valuesTable.get("FileRenameOnClientRequired");
				if (!originalPath.equals(filePath)) {
					if (message.length() == 0) {
						message = new StringBuffer(objectListener.getString("mcadIntegration.Applet.Message.RefreshDirectoryChangedManualMergeRequired"))
						.append("\n\n");
					}
					Hashtable msgTokens = new Hashtable();
					msgTokens.put("NAME", name);
					msgTokens.put("ORIGINALPATH", originalPath);
					msgTokens.put("DOWNLOADPATH",filePath);
					message.append(objectListener.getString("mcadIntegration.Applet.Message.RefreshDirectoryChangedManualMergeFileDetails",msgTokens) + "\n");
				}
				if ("true".equalsIgnoreCase(fileRenameOnClientRequired)) {
					if (renameMessage.length() == 0) {
						renameMessage.append(objectListener.getString("mcadIntegration.Applet.Message.FileRenameOnClientRequired"));
					}
					renameMessage.append("\n"+name);
				}
			}
		}
		// "NONE" is the reply when nothing changed. When both blocks exist, the directory block
		// comes first, then three line breaks, then the rename block.
		if (message.length() == 0 && renameMessage.length() == 0) {
			message.append("NONE");
		} else if (message.length() != 0 && renameMessage.length() != 0) {
			message.append("\n\n\n").append(renameMessage);
		} else if (renameMessage.length() != 0) {
			message.append(renameMessage);
		}
		return message.toString();
	}

	/**
	 * isRefreshRequiredAfterDirectoryChooser - We need to refresh page when we
	 * ask user to choose directory.
	 * @param arg string
	 * @return String true/false
	 */
	public String isRefreshRequiredAfterDirectoryChooser(String arg) {
		return "true";
	}

	/**
	 * getDefaultDirectory - This API retrieves the download directory name
	 * for the given node.
	 * @param nodeID String
	 * @return String directory name
	 */
	public String getDefaultDirectory(String nodeID) {
		IEFTreeTableNode treeTableNode = (IEFTreeTableNode)nodeIDtreeTableNodeTable.get(nodeID);
		Hashtable nodeDataTable        = (Hashtable)objectIDNodeDataTable.get(treeTableNode.objectID);
		Hashtable valuesTable          = (Hashtable)nodeDataTable.get("Values");
		String fileNameWithPath = (String)valuesTable.get("FileNameWithPath");
		String fileDir = fileNameWithPath.substring(0, fileNameWithPath.lastIndexOf(File.separator));
		return fileDir;
	}

	/** changeCheckoutDirectory- This API will get called when user selects
	 * directory for the node (including all of it's children).
	 * This method doesn't really change the downloaded directory, instead it
	 * just triggers recursive function which takes care of setting it with new
	 * directory.
	 * @param dirDetails String encoded with nodeID using | separator
	 * @return String isRefreshRequired
	 */
	public String changeCheckoutDirectory(String dirDetails) {
		// dirDetails is "directory|nodeID" and is split at the first '|', so the directory itself
		// must not contain '|'.
		String newDirectory = dirDetails.substring(0, dirDetails.indexOf('|'));
		String nodeID       = dirDetails.substring(dirDetails.indexOf('|')+1);
		// make sure that the new directory does not end with a slash
		if (newDirectory.endsWith(File.separator) && !newDirectory.equals("/")) {
			newDirectory = newDirectory.substring(0, newDirectory.length()-1);
		}

		IEFTreeTableNode treeTableNode = (IEFTreeTableNode)nodeIDtreeTableNodeTable.get(nodeID);
		changeDownloadDirectory(treeTableNode, newDirectory);
		return "true";
	}

	/**
	 * changeDownloadDirectory - This API will set the file path to the given directory name.
	 * @param treeTableNode IEFTreeTableNode
	 * @param newDirectory String directory name
	 */
	private void changeDownloadDirectory(IEFTreeTableNode treeTableNode, String newDirectory) {
		Hashtable nodeDataTable = (Hashtable)objectIDNodeDataTable.get(treeTableNode.objectID);
		//if object isn't grayed out, then set new file path.
		if (!treeTableNode.makeNodeGrayed) {
			Hashtable valuesTable = (Hashtable)nodeDataTable.get("Values");

			String fileName = (String)valuesTable.get("FileName");
			String fileNameWithPath = newDirectory+File.separator+fileName;
			valuesTable.put("FileNameWithPath", fileNameWithPath);
		}

		if (treeTableNode.childNodes != null) {
			for (int i=0; i < treeTableNode.childNodes.size(); i++) {
				IEFTreeTableNode child = (IEFTreeTableNode)treeTableNode.childNodes.elementAt(i);
				changeDownloadDirectory(child, newDirectory);
			}
		}
	}

	/**
	 * toggleExpand - This method will be called when users wants to expand/collapse
	 * nodes in treetable.
	 * @param arguments for the method (treeTableID|expandLevel)
	 * @return String isRefreshRequired
	 */
	public String toggleExpand(String arguments) {
		// Expected as "nodeID|level"; both tokens are required.
		Enumeration selectionElements = MCADUtil.getTokensFromString(arguments, "|");
		String nodeID                 = (String)selectionElements.nextElement();
		String expandLevel            = (String)selectionElements.nextElement();

		IEFTreeTableNode treeTableNode = (IEFTreeTableNode)nodeIDtreeTableNodeTable.get(nodeID);
		if(!treeTableNode.expanded)	{
			Hashtable nodeDataTable = (Hashtable)objectIDNodeDataTable.get(treeTableNode.objectID);
			Hashtable valuesTable   = (Hashtable)nodeDataTable.get("Values");
			String hasDummyChild    = (String)valuesTable.get("HasDummyChild");

            //if the node has no children yet, copy them from an
            //already expanded shared node
            if (treeTableNode.childNodes == null || treeTableNode.childNodes.size()==0) {
				// sharedPartTable maps an objectID to every node id showing that object. The first
				// occurrence that already has children is used as the template.
				Vector sharedNodeIdList = (Vector)sharedPartTable.get(treeTableNode.objectID);
				for (int i=0;i<sharedNodeIdList.size();i++) {
					String sharedNodeID = (String)sharedNodeIdList.elementAt(i);
					IEFTreeTableNode sharedNode = (IEFTreeTableNode)nodeIDtreeTableNodeTable.get(sharedNodeID);
					if (sharedNode.childNodes != null && sharedNode.childNodes.size() > 0) {
						//use children of this node as a template to create children for this
						//node and stop looking for further templates.
						copyChildrenStructure(sharedNode, treeTableNode);
		                // After borrowing children, the node no longer reports a dummy child.
		                valuesTable.put("HasDummyChild", "false");
						break;
					}
				}
			}

			Hashtable expandableNodesTable = getExpandableNodesTable(treeTableNode, expandLevel);
            if (expandableNodesTable != null && expandableNodesTable.size() > 0) {
				// Nodes returned by getExpandableNodesTable are sent with the navigation level
				// "first" rather than the requested level.
				setSelectedExpandNodes(expandableNodesTable, "first");
				Vector alreadyExpandedNodesInPath = new Vector();
				showExpandedDataToParticularLevel(nodeID, true, expandLevel, alreadyExpandedNodesInPath);
            } else {
					Vector alreadyExpandedNodesInPath = new Vector();
					validNodesAndLevelsTable = new Hashtable();
					getValidNodeToExpand(treeTableNode, expandLevel, validNodesAndLevelsTable,alreadyExpandedNodesInPath);
					//request expansion from the server for nodes that still need it
					if (validNodesAndLevelsTable.size()>0) {
						Enumeration nodes = validNodesAndLevelsTable.keys();
						expandableNodesTable = new Hashtable();
						while (nodes.hasMoreElements()) {
							String nodeId = (String)nodes.nextElement();
			                IEFTreeTableNode expandableNode = (IEFTreeTableNode)nodeIDtreeTableNodeTable.get(nodeId);
  			                String expansionLevel = (String)validNodesAndLevelsTable.get(expandableNode.nodeID);
  						
  						    Vector expansionDetails = new Vector(2);
  						    expansionDetails.addElement("TRUE");
  						    expansionDetails.addElement(expansionLevel);
						    expandableNodesTable.put(expandableNode, expansionDetails);
  						
						}
                    // Each node collected by getValidNodeToExpand is sent with its own level from
                    // validNodesAndLevelsTable.
                    setSelectedExpandNodes(expandableNodesTable, expandLevel);
                    showExpandedDataToParticularLevel(nodeID, true, expandLevel, alreadyExpandedNodesInPath);
                    return "true";
             } else {
				 showExpandedDataToParticularLevel(nodeID, true, expandLevel,alreadyExpandedNodesInPath);
	            }
            }
		} else {
		//the node has already been expanded, we will now simply collapse it
			hideExpandedNodeData(treeTableNode);
		}

		return "true";
	}

	/**
	 * setSelectedExpandNodes - this method sets expanded nodes which are valid for expansion
	 * @param expandableNodesTable hastable containing expanded nodes
     */
	private void setSelectedExpandNodes(Hashtable expandableNodesTable, String navigationLevel) {
		try	{
			ParseNode cadObjectListNode = new ParseNode(1);
			cadObjectListNode.setName("cadobjectlist");

			//add a cadobject node for every expandable node
			Enumeration expandableNodesElements = expandableNodesTable.keys();
            while (expandableNodesElements.hasMoreElements())	{
				IEFTreeTableNode treeTableNode = (IEFTreeTableNode)expandableNodesElements.nextElement();
				Vector expansionDetails = (Vector)expandableNodesTable.get(treeTableNode);
                String isExpansionRequired = (String)expansionDetails.firstElement();

				//lastElement is the expansionLevel associated with treeTableNode
				String expandLevel = (String)expansionDetails.lastElement();

				Hashtable nodeDataTable = (Hashtable)objectIDNodeDataTable.get(treeTableNode.objectID);
				Hashtable valuesTable   = (Hashtable)nodeDataTable.get("Values");

				String oldID = (String)valuesTable.get("OldID");
				String newID = (String)valuesTable.get("ID");
				String selected = (String)valuesTable.get("Selected");
				String originalFilePath = (String)valuesTable.get("OriginalFilePath");
				String fileNameWithPath = (String)valuesTable.get("FileNameWithPath");
				String nodeStatus = (String)valuesTable.get("NodeStatus");

				// FileNameWithPath must contain File.separator here as well, or substring throws.
				String fileDir = fileNameWithPath.substring(0, fileNameWithPath.lastIndexOf(File.separator));

				//create cadobject node for this node
				ParseNode cadObjectNode = new ParseNode(1);
				cadObjectNode.setName("cadobject");
				//add node as a child of the cadobject list
				cadObjectListNode.addNode(cadObjectNode);

                Hashtable cadObjectAttributes = new Hashtable(15);
				cadObjectAttributes.put("nodeid",treeTableNode.nodeID);
				cadObjectAttributes.put("newid",newID);
				cadObjectAttributes.put("oldid",oldID);
				cadObjectAttributes.put("originalfilepath",originalFilePath);
				cadObjectAttributes.put("filedir",fileDir);
				cadObjectAttributes.put("nodestatus",nodeStatus);
				cadObjectAttributes.put("selected",selected);
				cadObjectAttributes.put("expandlevel",expandLevel);
				cadObjectAttributes.put("expandedparentids",getExpandedObjectIDs(treeTableNode));
				cadObjectAttributes.put("parentnodeidstatus",getExpandedObjectIDStatusInfo(treeTableNode));

                cadObjectNode.setAttributes(cadObjectAttributes);
			}

			selectedPageData = cadObjectListNode;
			objectListener.callCommandHandler(integrationName, "expandAssemblyForRefresh", "", true);
		}
		catch (Exception e)
		{
			objectListener.printStackTrace(e);
			String errorMessage = "[IEFRefreshPage.setSelectedExpandNodes]CRITICAL ERROR: Error while expanding nodes. Error :"
				+e.getMessage();
			objectListener.logErrorMessage(errorMessage);
		}
	}

	/**
	 * getExpandedObjectIDs - This method retrieves all object ids of parent nodes of the given node
	 * @param treeTableNode IEFTreeTableNode representing the node to be expanded
	 * @return String objectIDs
	 */
	private String getExpandedObjectIDs(IEFTreeTableNode treeTableNode) {
		StringBuffer idList = new StringBuffer();
		while (treeTableNode.parentNode != null) {
			Hashtable nodeDataTable = (Hashtable)objectIDNodeDataTable.get(treeTableNode.objectID);
			Hashtable valuesTable   = (Hashtable)nodeDataTable.get("Values");
			String parentID = (String)valuesTable.get("ID");

			// The walk runs from the node up to, but not including, the root, and builds the
			// result root-first. For root→A(id a)→B(id b), calling this for B gives "a|b".
			if (idList.length()>0) idList.insert(0, '|');

			idList.insert(0, parentID);
			treeTableNode = (IEFTreeTableNode)treeTableNode.parentNode;
		}
		return idList.toString();
	}

	/**
	 * getExpandedObjectIDStatusInfo - This method retrieves all object ids and their
	 * status information of parent nodes of the given node
	 * @param treeTableNode IEFTreeTableNode representing the node to be expanded
	 * @return String objectIDs
	 */
	private String getExpandedObjectIDStatusInfo(IEFTreeTableNode treeTableNode) {
		StringBuffer idStatusList = new StringBuffer();
		while (treeTableNode.parentNode != null) {
			Hashtable nodeDataTable = (Hashtable)objectIDNodeDataTable.get(treeTableNode.objectID);
			Hashtable valuesTable   = (Hashtable)nodeDataTable.get("Values");
			String parentID = (String)valuesTable.get("ID");
			String nodeStatus = (String)valuesTable.get("NodeStatus");
			// Entries have the form "id,status" joined by '|', root-first like
			// getExpandedObjectIDs, for example "a,EXIST|b,DELETED".
			String parentIDnodeStatusInfo = parentID+","+nodeStatus;

			if (idStatusList.length()>0) idStatusList.insert(0, '|');

			idStatusList.insert(0, parentIDnodeStatusInfo);
			treeTableNode = (IEFTreeTableNode)treeTableNode.parentNode;
		}
		return idStatusList.toString();
	}

	/**
	 * synchronizeTreeTableObject - Updates this object with the expanded
	 * nodes, shared part information and node data of the given page object.
	 * @param refreshPageObject IEFRefreshPage - object to synchronize from
	 */
	public void synchronizeTreeTableObject(IEFRefreshPage refreshPageObject) {
		Vector expandedNodeList = refreshPageObject.getExpandedNodes();
        //iterate on all expanded nodes and add their children here too.
        for (int i=0; i < expandedNodeList.size(); i++) {
			IEFTreeTableNode expandedNode = (IEFTreeTableNode)expandedNodeList.elementAt(i);
			IEFTreeTableNode originalNode = (IEFTreeTableNode)nodeIDtreeTableNodeTable.get(expandedNode.nodeID);

			Hashtable originalNodeDataTable = (Hashtable)objectIDNodeDataTable.get(originalNode.objectID);
			Hashtable valuesTable = (Hashtable)originalNodeDataTable.get("Values");
			valuesTable.put("HasDummyChild", "false");

			// The child objects of the other page are re-parented into this tree, not copied.
			for (int j=0; j < expandedNode.childNodes.size(); j++) {
				IEFTreeTableNode child = (IEFTreeTableNode)expandedNode.childNodes.elementAt(j);
				addChildAfterExpansion(child, originalNode);
			}
		}
        //now synchronize shared Part Key information
        mergeSharedPartMappingsTable(sharedPartTable, refreshPageObject.sharedPartTable);

        // This runs after the children are attached, so ids registered by addChildAfterExpansion
        // are already present when the tables merge.
        mergeTables(nodeIDtreeTableNodeTable,refreshPageObject.nodeIDtreeTableNodeTable);

        //existing entries in objectIDNodeDataTable are kept
        mergeTablesWithIgnoreDuplicates(objectIDNodeDataTable,refreshPageObject.objectIDNodeDataTable);
	}

	/**
	 * addChildAfterExpansion- Attaches the given child to the parent node
	 * and registers it in the node tables.
	 * @param child IEFTreeTableNode
	 * @param parentNode IEFTreeTableNode
	 */
	private void addChildAfterExpansion(IEFTreeTableNode child, IEFTreeTableNode parentNode) {
		String uniqueKey = child.objectID;

		// The indent and parent must be set before adjustChildIndents so the grandchildren are
		// indented relative to the new position.
		child.indent = parentNode.indent+1;
		child.parentNode = parentNode;
		//we need to invoke adjustChildIndent once again
		//so that indent of the children (if any) are adjusted.
		child.adjustChildIndents(child);
		parentNode.childNodes.addElement(child);

		nodeIDtreeTableNodeTable.put(child.nodeID, child);
		//remember the shared parts at the time of expansion itself
		setSharedNodeData(child.nodeID, child.objectID);
	}

	/**
	 * copyChildrenStructure - This method copies children structure from
	 * a shared node to another shared node so that if user enables
	 * expand on other nodes, the behaviour is consistent irrespective
	 * of the part of the model.
	 * @param fromNode IEFTreeTableNode from where children structure is copied
	 * @param toNode IEFTreeTableNode to where children structure is copied
	 */
	private void copyChildrenStructure(IEFTreeTableNode fromNode, IEFTreeTableNode toNode) {
		if (fromNode.childNodes == null || fromNode.childNodes.size() <= 0)
			return;
		for (int i=0; i < fromNode.childNodes.size(); i++) {
			IEFTreeTableNode sharedChild = (IEFTreeTableNode)fromNode.childNodes.elementAt(i);

			IEFTreeTableNode addedChild = createSharedChild(toNode, sharedChild);

			// The copy is recursive, so the whole subtree under fromNode is rebuilt under toNode
			// with new node ids.
			copyChildrenStructure(sharedChild, addedChild);
		}
	}

	/**
	 * createSharedChild - This method creates a copy of the given node
	 * under toNode and adds it to nodeIDtreeTableNodeTable.
	 * @param toNode IEFTreeTableNode
	 * @param sharedChild IEFTreeTableNode to copy
	 * @return IEFTreeTableNode - newly added node
	 */
	private IEFTreeTableNode createSharedChild(IEFTreeTableNode toNode, IEFTreeTableNode sharedChild) {
		String nodeID = new UID().toString();
		// Each copy gets a fresh UID node id so it cannot replace its source in
		// nodeIDtreeTableNodeTable. It keeps the source objectID, so both nodes read and write the
		// same value table, including "Selected".
		IEFTreeTableNode addedChild =
			toNode.addChild(this, nodeID, sharedChild.name, sharedChild.objectID,
							"", sharedChild.makeNodeGrayed, "", new Hashtable());

		addedChild.icon = sharedChild.icon;
		addedChild.backGroungColor = sharedChild.backGroungColor;
		addedChild.hasChildNodes = sharedChild.hasChildNodes;
		nodeIDtreeTableNodeTable.put(addedChild.nodeID, addedChild);
		setSharedNodeData(addedChild.nodeID, addedChild.objectID);
		return addedChild;
	}

	/**
	 * setExpandedNodes - This method sets the treetable node which were recently
	 * expanded.
	 * @param nodeList Vector of type IEFTreeTableNode
	 */
	public void setExpandedNodes(Vector nodeList) {
		this.expandedTableNode = nodeList;
	}

	/**
	 * getExpandedNodes - This method gets the treetable node which were recently
	 * expanded.
	 * @return Vector of type IEFTreeTableNode
	 */
	public Vector getExpandedNodes() {
		return this.expandedTableNode;
	}

	/**
	 * setSharedNodeData - Remember the sharedpart information at the time of
	 * expansion itself, so that an expanded shared node can be used as a
	 * template for other nodes.
	 * @param nodeID String for the node, from nodeIDtreeTableNodeTable
	 * @param uniqueKey string for the node
	 */
	public void setSharedNodeData(String nodeID, String uniqueKey) {
		Vector nodeIdList = null;
		// The table is created lazily, since the field starts as null.
		if (sharedPartTable==null) sharedPartTable = new Hashtable();
		if (sharedPartTable.containsKey(uniqueKey)) {
			nodeIdList = (Vector)sharedPartTable.get(uniqueKey);
		} else {
			nodeIdList = new Vector();
		}
		//simply add the node to the vector
		nodeIdList.addElement(nodeID);
		// Ids are not checked for duplicates; registering the same node twice lists it twice.
		sharedPartTable.put(uniqueKey, nodeIdList);
	}

    public Hashtable getPageDataForImplicitExpansion() {
        // This returns the live table itself, so changes by the caller affect this page.
        return objectIDNodeDataTable;
    }

	private void writeCustomViewContent(StringBuffer tableDataBuffer, IEFTreeTableNode treeTableNode) {
		Hashtable nodeDataTable        = (Hashtable)objectIDNodeDataTable.get(treeTableNode.objectID);
		Hashtable valuesTable          = (Hashtable)nodeDataTable.get("Values");
		Hashtable cellTypesTable	   = (Hashtable)nodeDataTable.get("CellTypes");

		Hashtable tabDataTable = (Hashtable) tabsDataTable.get("CustomView");
		Vector columnsData     = (Vector) tabDataTable.get("TableColumnData");

		String isSelected = (String)valuesTable.get("Selected");

		String cueClass = (String) valuesTable.get("CueClass");
		// One increment per CustomView row written.
		FORM_COUNTER++;
		tableDataBuffer.append("<td align='center'><input type=\"checkbox\" name=\"picked\" "
					+("true".equalsIgnoreCase(isSelected)?"checked='true'":"")
					+" onClick=\"parent.changeNodeSelection('"
					+treeTableNode.nodeID+"',this)\" /></td>");
		tableDataBuffer.append("<td><img src=\""+IEFUIObject.IMG_LINE_VERT+"\" width=\"25\" height=\"24\" /></td>");

		// cueClass becomes either "" or a ready-made class attribute, so it can be placed directly
		// after "<td ".
		if(cueClass == null || "".equals(cueClass))
			cueClass = "";
		else
			cueClass = "class=\"".concat(cueClass).concat("\"");

		if (valuesTable.containsKey("CustomTable")) {
			Vector customData = (Vector)valuesTable.get("CustomTable");
			// Custom values are used only when there is exactly one per column. Otherwise the row
			// gets blank cells, so its cell count still matches the header.
			if (customData.size() == columnsData.size()) {
				for (int i=0; i<columnsData.size();i++)	{
					String columnValue = (String)customData.elementAt(i);
					tableDataBuffer.append("<td ").append(cueClass).append(" align='left' ")
										   .append("nowrap='true'>").append(columnValue).append("</td>");
					tableDataBuffer.append("<td><img src=\""+IEFUIObject.IMG_LINE_VERT+"\"").append(" width=\"16\" height=\"24\" /></td>");
				}
			} else {
				for (int i=0; i<columnsData.size();i++)	{
					String columnValue = "";
					tableDataBuffer.append("<td ".concat(cueClass).concat(" align='left' ")
										   +"nowrap='true'>".concat(columnValue).concat("</td>"));
					tableDataBuffer.append("<td><img src=\""+IEFUIObject.IMG_LINE_VERT+"\"").append(" width=\"16\" height=\"24\" /></td>");
				}
			}
		} else {
			for (int i=0; i<columnsData.size();i++)	{
				String columnValue = "";
				tableDataBuffer.append("<td ".concat(cueClass).concat(" align='left' ")
									   +"nowrap='true'>".concat(columnValue).concat("</td>"));
				tableDataBuffer.append("<td><img src=\""+IEFUIObject.IMG_LINE_VERT+"\"").append(" width=\"16\" height=\"24\" /></td>");
			}
		}
	}

	public String getFunctionalPageName() {
		return FUNCTIONAL_PAGE_NAME;
	}

	/**
	 * removeInvalidNodes - This method removes all nodes whose
	 * download directory doesn't exist or which have no node data.
	 */
	public void removeInvalidNodes() {
		Enumeration nodeIdEnum = nodeIDtreeTableNodeTable.keys();
		while (nodeIdEnum.hasMoreElements()) {
			String nodeID = (String)nodeIdEnum.nextElement();
			IEFTreeTableNode treeNode = (IEFTreeTableNode)nodeIDtreeTableNodeTable.get(nodeID);
			// Nodes showing the same object share one data entry. After the first such node is
			// removed for a missing directory, later ones find no data and are removed by the else
			// branch.
			Hashtable nodeDataTable = (Hashtable)objectIDNodeDataTable.get(treeNode.objectID);
			if(nodeDataTable != null){
			Hashtable valuesTable   = (Hashtable)nodeDataTable.get("Values");
			String fileNameWithPath = (String)valuesTable.get("FileNameWithPath");
			int dirLastIndex = fileNameWithPath.lastIndexOf("\\");
			if (dirLastIndex < 0) {
				//try with Unix File Separator, we are not doing this using
				//File.separatorChar as it will not really help here
				dirLastIndex = fileNameWithPath.lastIndexOf("/");
			}

			// FileNameWithPath must contain a backslash or '/'; with neither, the index is -1 and
			// substring throws.
			String filePath = fileNameWithPath.substring(0, dirLastIndex);

			//if the directory does not exist, remove this node
			File directory = new File(filePath);
			if (!directory.exists())
			{
				// Only the data entry and the parent link are removed here; the node id is still a
				// key of nodeIDtreeTableNodeTable.
				objectIDNodeDataTable.remove(treeNode.objectID);
				treeNode.parentNode.removeChild(treeNode);
			}
			}
			else
			{
				treeNode.parentNode.removeChild(treeNode);
			}

		}
	}

    public void setPageDataAfterImplicitSelection(ParsedXML pageDataAfterImplicitSelection) {
        this.selectedPageData = pageDataAfterImplicitSelection;
    }

}
