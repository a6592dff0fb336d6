/*
 * Switches nodes of the check-in tree between recognized and unrecognized states, either for every
 * node ticked in the unrecognized list (changeRecognitionStatus) or for one node given by its
 * object ID (recognizeNode). Recognition fills recognizedNodesDataTable with the chosen nodes plus
 * the dependents returned by getDependentNodesForRecognition, then calls the command handler with
 * "getRecognizedNodesDataTable" through objectListener. Unrecognition gathers the chosen
 * recognized nodes and their dependents, narrows them with
 * getObjectIDsListForUnrecognizedSelection, and resets each node's "Values" entries, the lock
 * state of its tree nodes, and its place in the conflict and obsolete lists. Both methods return
 * IEFUIObject.TRUE, or the message of an MCADException raised on the way, and refresh the tab icon
 * in either case.
 */
package com.calnera.MCADIntegration.ui;
import com.calnera.MCADIntegration.utils.MCADException;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class IEFCheckinPage extends IEFTreeTable implements Serializable
{
    /**
     * Maps an object ID to a Vector of tree node IDs that share that identity; unrecognition looks
     * up each reset object here to unlock every tree node shown for it.
     */
    public Hashtable sharedPartIdentityNodeIDsArray = null;
    /**
     * Replaced by a new table at the start of each recognition request, so nodes from earlier
     * requests never carry over; keyed by object ID, holding the node data of the chosen nodes and
     * their dependents.
     */
    private Hashtable recognizedNodesDataTable = null;
    /**
     * Holds the result of the last dependency lookup made for recognition; each key maps to a
     * Vector of dependent object IDs whose data is copied into recognizedNodesDataTable.
     */
    private Hashtable objectIDDependentObjectIDsMap = null;
    /**
     * Object IDs scanned for the user's ticks; dependents pulled into an unrecognition are removed
     * from it.
     */
    public Vector unrecognizedNodesList = null;
    /**
     * Reset nodes are removed from this list without a null check, so it must be set before any
     * unrecognition runs.
     */
    public Vector obsoleteNodesList = null;
    /**
     * Starts as an empty Vector; reset nodes are removed from it only when it is non-null.
     */
    public Vector conflictUUIDNodesList = new Vector();

    /**
     * selectionDetails equal to TRUE (any case) recognizes, FALSE unrecognizes; any other value
     * changes no node, only refreshes the tab icon, and returns TRUE.
     */
    public String changeRecognitionStatus(String selectionDetails){
    	
    	// Stays TRUE unless a caught MCADException replaces it with that exception's message.
    	String responseString = IEFUIObject.TRUE;
    	
	    try{
	
		    if(selectionDetails.equalsIgnoreCase(IEFUIObject.TRUE)){
		    	
		        recognizedNodesDataTable = new Hashtable();
		        
		        Vector selectedNodesForRecognition = new Vector();
		        
                // Only nodes both ticked and still UNRECOGNIZED qualify: ticked node A with status
                // UNRECOGNIZED and ticked node B with status RECOGNIZED yield just [A]. Every
                // listed ID needs a "Values" table holding both "UnrecognizedSelected" and
                // "RecognizedStatus" strings.
                for(int i=0; i<unrecognizedNodesList.size(); i++){
            		
            		String objectID = (String)unrecognizedNodesList.elementAt(i);
            		
            		Hashtable nodeDataTable = (Hashtable)objectIDNodeDataTable.get(objectID);
            		
            		Hashtable valuesTable = (Hashtable)nodeDataTable.get("Values");
            		
            		String isSelected = (String)valuesTable.get("UnrecognizedSelected");
            		
            		String status = (String)valuesTable.get("RecognizedStatus");
            		
            		if(isSelected.equalsIgnoreCase(IEFUIObject.TRUE) && (status.equalsIgnoreCase("UNRECOGNIZED"))){
            			
            			selectedNodesForRecognition.addElement(objectID);
            		}
            	}
        		
				// With nothing chosen, the message stored under this key goes to createException;
				// an MCADException it raises jumps to the catch, so no data table is sent.
				if(selectedNodesForRecognition.size() == 0){
				
					String errorMessage = objectListener.getString("mcadIntegration.Server.Message.NoUnrecognizedNodesSelected");
				    
				    MCADException.createException(errorMessage, null);
				}
				
	            // The data for each chosen node is copied by reference from objectIDNodeDataTable,
	            // so later changes to a node's tables are visible here too.
	            for(int i=0; i<selectedNodesForRecognition.size(); i++){
			    	
			        String recognizedNodeID = (String)selectedNodesForRecognition.elementAt(i);
			        
				    Hashtable recognizedNodeData = (Hashtable)objectIDNodeDataTable.get(recognizedNodeID);
				
				    recognizedNodesDataTable.put(recognizedNodeID, recognizedNodeData);
				}

		        objectIDDependentObjectIDsMap = getDependentNodesForRecognition("UNRECOGNIZED", selectedNodesForRecognition);
		
		        // Dependent nodes are recognized together with the selected ones
		        Enumeration dependentNodesList = objectIDDependentObjectIDsMap.keys();
		        
                // A node listed as a dependent of several keys is put repeatedly under the same
                // ID, so it ends up in the table once.
                while(dependentNodesList.hasMoreElements()){
                	
                	String dependentNodeID = (String)dependentNodesList.nextElement();
            	                    
                    Vector dependentNodes = (Vector)objectIDDependentObjectIDsMap.get(dependentNodeID);
                    
                    for(int j=0; j<dependentNodes.size(); j++){
                    	
                        String recognizedNodeID = (String)dependentNodes.elementAt(j);
						
						Hashtable recognizedNodeData = (Hashtable)objectIDNodeDataTable.get(recognizedNodeID);

						recognizedNodesDataTable.put(recognizedNodeID, recognizedNodeData);
                    }
                }
		
				// The activity bar is shown on every browser except the one this check reports.
				if (!objectListener.isBrowserIRIXMozilla()){
		    	    objectListener.showProgressBar("progessWindowType=ActivityBar&metaMaxCount=0&fileMaxCount=0", false);
		     	}
		
			    // The third argument is empty here; recognizeNode passes the node's
			    // applyProgramRecursively flag instead.
			    objectListener.callCommandHandler(integrationName, "getRecognizedNodesDataTable", "", true);
		
			    showAlertForUnrecognizedInstances(objectListener, integrationName);
		    }
			
			else if(selectionDetails.equalsIgnoreCase(IEFUIObject.FALSE)){
				
				Vector selectedNodesForUnrecognition = new Vector();
		        
                // Same scan as recognition, but keeps ticked nodes whose status is RECOGNIZED, and
                // skips IDs already collected.
                for(int i=0; i<unrecognizedNodesList.size(); i++){
            		
            		String objectID = (String)unrecognizedNodesList.elementAt(i);
            		
            		Hashtable nodeDataTable = (Hashtable)objectIDNodeDataTable.get(objectID);
            		
            		Hashtable valuesTable = (Hashtable)nodeDataTable.get("Values");
            		
            		String isSelected = (String)valuesTable.get("UnrecognizedSelected");
            		
            		String status = (String)valuesTable.get("RecognizedStatus");
            		
            		if(isSelected.equalsIgnoreCase(IEFUIObject.TRUE) && (status.equalsIgnoreCase("RECOGNIZED")) && 
						(!selectedNodesForUnrecognition.contains(objectID))){
            			
            			selectedNodesForUnrecognition.addElement(objectID);
            		}
            	}

		        Hashtable dependentNodesForUnrecognition = getDependentNodesForRecognition("RECOGNIZED", selectedNodesForUnrecognition);
		
		        Enumeration dependentNodesList = dependentNodesForUnrecognition.keys();
		        
                while(dependentNodesList.hasMoreElements()){
                	
                	String dependentNodeID = (String)dependentNodesList.nextElement();
            	                    
                    Vector dependentNodes = (Vector)dependentNodesForUnrecognition.get(dependentNodeID);
                    
                    for(int j=0; j<dependentNodes.size(); j++){
                    	
                        String recognizedObjectId = (String)dependentNodes.elementAt(j);

						// Each dependent leaves the unrecognized list and joins the selection
						// once: selection [A] with dependents {A: [C]} becomes [A, C], and C is
						// dropped from unrecognizedNodesList.
						if (unrecognizedNodesList.contains(recognizedObjectId)){
						    unrecognizedNodesList.removeElement(recognizedObjectId);
						}
							
						if (!selectedNodesForUnrecognition.contains(recognizedObjectId)){
						    selectedNodesForUnrecognition.addElement(recognizedObjectId);
						}
                    }
                }
                
				// The selection is narrowed here; an empty result is reported with the message
				// under this key instead of resetting anything.
				Vector finalUnrecognizedNodeIDsList = getObjectIDsListForUnrecognizedSelection(selectedNodesForUnrecognition);
				
				if(finalUnrecognizedNodeIDsList.size() == 0){
				
					String errorMessage = objectListener.getString("mcadIntegration.Server.Message.NoRecognizedNodesSelected");
				    
				    MCADException.createException(errorMessage, null);
				}
				
				for(int i=0; i<finalUnrecognizedNodeIDsList.size(); i++){
			    	
			        String objectID = (String)finalUnrecognizedNodeIDsList.elementAt(i);
			        
				    Hashtable nodeDataTable = (Hashtable)objectIDNodeDataTable.get(objectID);
				    
					Hashtable valuesTable = (Hashtable)nodeDataTable.get("Values");
					Hashtable optionsTable = (Hashtable)nodeDataTable.get("Options");
					
					String status = (String)valuesTable.get("RecognizedStatus");
					
					String bulkTargetRev = "";
					
					// Only entries still RECOGNIZED are reset; any other entry in the final list
					// is left untouched.
					if(status.equalsIgnoreCase("RECOGNIZED")){
						
						// Reset the node to its unrecognized state
						valuesTable.put("Status", "UNRECOGNIZED");
						valuesTable.put("RecognizedStatus", "UNRECOGNIZED");
						valuesTable.put("CurrentRevision", "--");
						valuesTable.put("Version", "--");
						valuesTable.put("Type", "");
						valuesTable.put("LockedBy", "");
						valuesTable.put("DesignPolicy", "");
						valuesTable.put("VersionPolicy", "");
						valuesTable.put("Selected", "false");
						valuesTable.put("UnrecognizedSelected", "false");
						valuesTable.put("MatrixUUID", "");
						valuesTable.put("LockIconStatus", "unlocked");
						valuesTable.put("Check", "");
						
						// A non-empty bulkTargetRev is cleared and also taken out of the
						// "SortedRevisions" Vector kept under "UnrecognizedNodeData" for the
						// node's "MatrixType": bulkTargetRev "B" with SortedRevisions [A, B]
						// leaves [A].
						if (valuesTable.containsKey("bulkTargetRev"))
						{
							bulkTargetRev = (String)valuesTable.get("bulkTargetRev");
							
							if(bulkTargetRev != null && !(bulkTargetRev.equals("")))
							{
								valuesTable.put("bulkTargetRev" , "");
							
								Hashtable unrecognizedNodeData = (Hashtable)valuesTable.get("UnrecognizedNodeData");
							
								String matrixType = (String)valuesTable.get("MatrixType");
						
								Hashtable unrecognizedRevisionsVersions = (Hashtable)unrecognizedNodeData.get(matrixType);
								
								Vector revisionsList = (Vector)unrecognizedRevisionsVersions.get("SortedRevisions");
								
								if(revisionsList.contains(bulkTargetRev))
								{
									revisionsList.remove(bulkTargetRev);
								}
							}
						}

	                    // Every tree node sharing this identity is unlocked; the map needs an
	                    // entry for each reset object ID and the tree-node table an entry for each
	                    // node ID.
	                    Vector nodeIDs = (Vector)sharedPartIdentityNodeIDsArray.get(finalUnrecognizedNodeIDsList.elementAt(i));
	                
						for(int j=0; j<nodeIDs.size(); j++){
							
						    IEFTreeTableNode treeTableNode = (IEFTreeTableNode)nodeIDtreeTableNodeTable.get(nodeIDs.elementAt(j));
						    treeTableNode.setLockStatus("false");
						 }
						 
						 if (conflictUUIDNodesList != null){
						 	conflictUUIDNodesList.removeElement(objectID);
						 }

						// An empty Vector (initial capacity 2) replaces the node's TargetRevision
						// options.
						Vector targetRevisionsList = new Vector(2);
						
						optionsTable.put("TargetRevision", targetRevisionsList);
						
						obsoleteNodesList.removeElement(objectID);
					}
				}
			}
	    }
    	catch(MCADException exception){
		
    		responseString = exception.getMessage();
    	}
   
   		// Runs after success and after a caught exception alike, so the tab icon always reflects
   		// the latest states.
   		changeCheckinNodesTabIcon();

    	return responseString;
    }

    /**
     * args is the object ID of one node; its current RecognizedStatus picks the direction, and a
     * status other than UNRECOGNIZED or RECOGNIZED changes no node and returns TRUE.
     */
    public String recognizeNode(String args)
    {
    	String responseString = IEFUIObject.TRUE;

    	String objectID = args;

    	String applyProgramRecursively = "false";
		
	    Hashtable nodeDataTable = (Hashtable)objectIDNodeDataTable.get(objectID);
		
		Hashtable valuesTable = (Hashtable)nodeDataTable.get("Values");
		
		Hashtable optionsTable = (Hashtable)nodeDataTable.get("Options");
		
		Hashtable cellsTypesTable = (Hashtable)nodeDataTable.get("CellTypes");
		
		// A missing flag defaults to "false"; the value is forwarded to the command handler.
		applyProgramRecursively = (String)valuesTable.get("applyProgramRecursively");
		
		if (applyProgramRecursively == null) {
			applyProgramRecursively = "false";
		}

		String status = (String) valuesTable.get("RecognizedStatus");
		
		// These values are read before any change and are stored in the node only when it is about
		// to be recognized.
		String previousDesign = (String) valuesTable.get("Design");
		String previousTargetRev = (String) valuesTable.get("TargetRevision");
		String previousStatus = (String) valuesTable.get("Status");
		String previousMatrixStatus = (String) valuesTable.get("MatrixStatus");
		String previousDesignPolicy = (String) valuesTable.get("DesignPolicy");
		String previousVersionPolicy = (String) valuesTable.get("VersionPolicy");
		
    	try
    	{
		    if(status.equalsIgnoreCase("UNRECOGNIZED"))
		    {
		        recognizedNodesDataTable = new Hashtable();
		        
		        Vector selectedNodesForRecognition = new Vector();
		        
		        selectedNodesForRecognition.addElement(objectID);
				
				// Remember the current values so they can be restored on unrecognition
				valuesTable.put("PreviousDesign", previousDesign);

				valuesTable.put("PreviousStatus", previousStatus);

				valuesTable.put("PreviousTargetRev", previousTargetRev);

				valuesTable.put("PreviousMatrixStatus", previousMatrixStatus);

				valuesTable.put("PreviousDesignPolicy", previousDesignPolicy);

				valuesTable.put("PreviousVersionPolicy", previousVersionPolicy);

	            // The list holds only args, so this loop copies exactly one node's data.
	            for(int i=0; i<selectedNodesForRecognition.size(); i++)
	            {
			    	
			        String recognizedNodeID = (String)selectedNodesForRecognition.elementAt(i);
			        
				    Hashtable recognizedNodeData = (Hashtable)objectIDNodeDataTable.get(recognizedNodeID);
				
				    recognizedNodesDataTable.put(recognizedNodeID, recognizedNodeData);
				}

		        // Dependents found for the single node are added to recognizedNodesDataTable just
		        // as in the bulk path.
		        objectIDDependentObjectIDsMap = getDependentNodesForRecognition("UNRECOGNIZED", selectedNodesForRecognition);
		
		        Enumeration dependentNodesList = objectIDDependentObjectIDsMap.keys();
		        
                while(dependentNodesList.hasMoreElements())
                {
                	
                	String dependentNodeID = (String)dependentNodesList.nextElement();
            	                    
                    Vector dependentNodes = (Vector)objectIDDependentObjectIDsMap.get(dependentNodeID);
                    
                    for(int j=0; j<dependentNodes.size(); j++)
                    {
                    	
                        String recognizedNodeID = (String)dependentNodes.elementAt(j);
						
						Hashtable recognizedNodeData = (Hashtable)objectIDNodeDataTable.get(recognizedNodeID);

						recognizedNodesDataTable.put(recognizedNodeID, recognizedNodeData);
                    }
                }
				
	            if (!objectListener.isBrowserIRIXMozilla())
		    	{
	    			objectListener.showProgressBar("progessWindowType=ActivityBar&metaMaxCount=0&fileMaxCount=0", false);
		    	}
		
			    objectListener.callCommandHandler(integrationName, "getRecognizedNodesDataTable", applyProgramRecursively, true);
			
				// Here the activity bar is closed again right after the handler call.
				if (!objectListener.isBrowserIRIXMozilla())
				{
					objectListener.closeProgressBar();
				}
				
			    showAlertForUnrecognizedInstances(objectListener, integrationName);
		    }
			else if(status.equalsIgnoreCase("RECOGNIZED"))
			{
				Vector selectedNodesForUnrecognition = new Vector();
		        
                selectedNodesForUnrecognition.addElement(objectID);

		        Hashtable dependentNodesForUnrecognition = getDependentNodesForRecognition("RECOGNIZED", selectedNodesForUnrecognition);
		
		        Enumeration dependentNodesList = dependentNodesForUnrecognition.keys();
		        
                while(dependentNodesList.hasMoreElements())
                {
                	String dependentNodeID = (String)dependentNodesList.nextElement();
            	                    
                    Vector dependentNodes = (Vector)dependentNodesForUnrecognition.get(dependentNodeID);
                    
                    for(int j=0; j<dependentNodes.size(); j++){
                    	
                        String recognizedObjectId = (String)dependentNodes.elementAt(j);

						if (unrecognizedNodesList.contains(recognizedObjectId)){
						    unrecognizedNodesList.removeElement(recognizedObjectId);
						}
							
						if (!selectedNodesForUnrecognition.contains(recognizedObjectId)){
						    selectedNodesForUnrecognition.addElement(recognizedObjectId);
						}
                    }
                }
                
				// No empty check here: an empty narrowed list just leaves every node as it is and
				// still returns TRUE.
				Vector finalUnrecognizedNodeIDsList = getObjectIDsListForUnrecognizedSelection(selectedNodesForUnrecognition);
				for(int i=0; i<finalUnrecognizedNodeIDsList.size(); i++)
				{
					
			        String unrecognizedObjectID = (String) finalUnrecognizedNodeIDsList.elementAt(i);

					// The outer locals are reassigned so each pass reads the tables and status of
					// its own node, not those of args.
					nodeDataTable = (Hashtable)objectIDNodeDataTable.get(unrecognizedObjectID);
		
					valuesTable = (Hashtable)nodeDataTable.get("Values");
		
					optionsTable = (Hashtable)nodeDataTable.get("Options");
		
					cellsTypesTable = (Hashtable)nodeDataTable.get("CellTypes");

					status = (String)valuesTable.get("RecognizedStatus");
		
				    String PreviousDesign = (String) valuesTable.get("PreviousDesign");
	
				    String PreviousStatus = (String) valuesTable.get("PreviousStatus");
	
				    String PreviousTargetRev = (String) valuesTable.get("PreviousTargetRev");
	
				    String PreviousMatrixStatus = (String) valuesTable.get("PreviousMatrixStatus");
	            
					String PreviousDesignPolicy = (String) valuesTable.get("PreviousDesignPolicy");
	
					String PreviousVersionPolicy = (String) valuesTable.get("PreviousVersionPolicy");
	
	
					if(status.equalsIgnoreCase("RECOGNIZED"))
					{
						
						// Restoring from the snapshot: Status falls back to UNRECOGNIZED and both
						// policies to "" when no snapshot exists, while Design, TargetRevision and
						// MatrixStatus keep their current values. A node recognized through
						// changeRecognitionStatus has no Previous* keys, so it gets those
						// fallbacks.
						if (PreviousStatus != null )
						{
							valuesTable.put("Status", PreviousStatus);
						}
						else
						{
							valuesTable.put("Status", "UNRECOGNIZED");
						}

						if (PreviousDesign != null )
						{
							valuesTable.put("Design", PreviousDesign);
						}

						if (PreviousTargetRev != null )
						{
							valuesTable.put("TargetRevision", PreviousTargetRev);
						}

						if (PreviousMatrixStatus != null )
						{
							valuesTable.put("MatrixStatus", PreviousMatrixStatus);
						}

						if (PreviousDesignPolicy != null )
						{
							valuesTable.put("DesignPolicy", PreviousDesignPolicy);
						}
						else
						{
							valuesTable.put("DesignPolicy",  "");
						}

						if (PreviousVersionPolicy != null )
						{
							valuesTable.put("VersionPolicy", PreviousVersionPolicy);
						}
						else
						{
						     valuesTable.put("VersionPolicy",  "");
						}

						valuesTable.put("RecognizedStatus", "UNRECOGNIZED");
						valuesTable.put("MatrixVersion", "");
						valuesTable.put("CurrentRevision", "--");
						valuesTable.put("Version", "--");
						valuesTable.put("Type", "");
						valuesTable.put("LockedBy", "");
						valuesTable.put("Selected", "false");
						valuesTable.put("UnrecognizedSelected", "false");
						valuesTable.put("MatrixUUID", "");
						valuesTable.put("LockIconStatus", "unlocked");
						valuesTable.put("CurrentLockStatus", " ");
						valuesTable.put("Check", " ");
						// Resetting the flag means a later recognition of this node is sent as
						// non-recursive unless the flag is set again.
						valuesTable.put("applyProgramRecursively", "false");

					    String bulkTargetRev = "";
						
						if (valuesTable.containsKey("bulkTargetRev"))
						{
						    bulkTargetRev = (String)valuesTable.get("bulkTargetRev");
						    
						    if(bulkTargetRev != null && !(bulkTargetRev.equals("")))
						    {
						        valuesTable.put("bulkTargetRev" , "");
							
							    Hashtable unrecognizedNodeData = (Hashtable)valuesTable.get("UnrecognizedNodeData");
							
							    String matrixType = (String)valuesTable.get("MatrixType");
						
							    Hashtable unrecognizedRevisionsVersions = (Hashtable)unrecognizedNodeData.get(matrixType);
								
							    Vector revisionsList = (Vector)unrecognizedRevisionsVersions.get("SortedRevisions");
								
							    if(revisionsList.contains(bulkTargetRev)){
							        revisionsList.remove(bulkTargetRev);
							    }
						    }
						}
						
	                    Vector nodeIDs = (Vector)sharedPartIdentityNodeIDsArray.get(finalUnrecognizedNodeIDsList.elementAt(i));
	                
						for(int j=0; j<nodeIDs.size(); j++){
							
						    IEFTreeTableNode treeTableNode = (IEFTreeTableNode)nodeIDtreeTableNodeTable.get(nodeIDs.elementAt(j));
						    treeTableNode.setLockStatus("false");
							// Besides unlocking, each tree node for this identity is marked to be
							// drawn grayed.
							treeTableNode.makeNodeGrayed = true;
						 }
						 
						 if (conflictUUIDNodesList != null){
						 	conflictUUIDNodesList.removeElement(unrecognizedObjectID);
						 }

						// New nodes get a free-text target revision again
						if (PreviousStatus != null && PreviousStatus.equalsIgnoreCase("NEW")){
							cellsTypesTable.put("TargetRevision", "EditBox");
						}else{
							// Nodes whose earlier status was not NEW get an empty options Vector
							// for TargetRevision instead.
							Vector targetRevisionsList = new Vector(2);
							optionsTable.put("TargetRevision", targetRevisionsList);
						}

						// As in the bulk path, the reset node is removed from the obsolete list
						// without a null check.
						obsoleteNodesList.removeElement(unrecognizedObjectID);
					}
				}
				
			}
	    }
    	catch(MCADException exception)
		{
    		responseString = exception.getMessage();
    	}
   
   		// Refreshed whether the toggle succeeded or a caught MCADException set the returned
   		// message.
   		changeCheckinNodesTabIcon();

    	return responseString;
    	
    }
    
}
