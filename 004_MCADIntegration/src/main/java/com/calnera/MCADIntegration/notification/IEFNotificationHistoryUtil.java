package com.calnera.MCADIntegration.notification;

import com.calnera.MCADIntegration.server.beans.IEFSimpleConfigObject;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.apps.domain.util.FrameworkUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.StringTokenizer;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * The default implementation for IEFNotificationHistoryUtil
 *
 */
public class IEFNotificationHistoryUtil 
{
	
	public static final String NAME					= "Name";
	public static final String USERID 				= "UserId";
	public static final String EMAIL 				= "Email";
	public static final String UPLOADEDBY 			= "UploadedBy";
	public static final String COMMENTEDBY 			= "CommentedBy";
	public static final String ASSIGNEDBY 			= "CommentedBy";
	public static final String ASSIGNEDTO 			= "AssignedTo";
	public static final String ACTIONBY 			= "ActionBy";
	public static final String DELETEDBY 			= "DeletedBy";
	public static final String DOCUMENTS 			= "Documents";
	public static final String DOCUMENT 			= "Document";
	public static final String DOCUMENTID 			= "DocumentId";
	public static final String DOCUMENTNAME 		= "DocumentName";
	public static final String FILENAME 			= "Filename";
	public static final String VERSION 				= "Version";
	public static final String OWNER 				= "Owner";
	public static final String LOCKSTATUS 			= "LockStatus";
	public static final String WORKSPACES 			= "Workspaces";
	public static final String WORKSPACE 			= "Workspace";
	public static final String WORKSPACEID 			= "WorkspaceId";
	public static final String TYPE 				= "Type";
	public static final String TIMESTAMP 			= "Timestamp";
	
	   public static final String ROOTNODE 			= "PDS_Notification";
	
	public static final String  ACCOUNT_ID 				= "AccountId";
	public static final String  ACCOUNT_WORKSPACELIMIT 	= "WorkspaceLimit";
	public static final String  ACCOUNT_WORKSPACESUSED 	= "WorkspacesUsed";
	
	public static final String  COMMENT_AUTHOR 			= "author";
	public static final String  COMMENT_TEXT 			= "text";
	public static final String  COMMENT_COMMENT        	="comment";
	
	private static String[] relations = null;
	private static String[] types = null;
	private static String[] relEnds = null;
	
	/**
	 * @param context the eMatrix <code>Context</code> object
	 * @throws Exception if the operation fails
	 */
	public IEFNotificationHistoryUtil(Context context)throws Exception
	{
		// Fills the static types and relations arrays; relations comes back two slots longer than
		// the mapped relationships so the next two lines can fill the last two slots.
		this.getAllTypesAndRelationshipsFromGCOs(context);
		// These two fixed names must take the last two slots, since parseConnectEvent only
		// recognises a relationship listed in relations.
		relations[relations.length-1] = MCADMxUtil.getActualNameForAEFData(context,"relationship_VaultedDocuments");
		relations[relations.length-2] = MCADMxUtil.getActualNameForAEFData(context,"relationship_ProjectMembers");
		// Relationship ends are checked in this order, "to" before "from".
		relEnds = new String[]{"to","from"};
	}
	
	/**
	 * This method process the transaction table history record and returns the Map
	 *
	 * <b>Allowed Context Types: Admin</b>
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param transactionMap HashMap containing the transaction records
	 * @return Map Object
	 * @throws Exception if the operation fails
	 */
	public Map processTransactionHistory( Context context, Map transactionMap) throws Exception{
		HashMap notifyMap = new HashMap();

		
		// Any failure while walking the map is printed and swallowed, so the caller gets whatever
		// events were gathered before it.
		try {
			Set set = transactionMap.entrySet();
            Iterator iterator = set.iterator();
            while(iterator.hasNext()){
                Map.Entry mapEntry = (Map.Entry)iterator.next();
                
                String strObjId			= (String)mapEntry.getKey();
                String strEvents		= (String)mapEntry.getValue();
                
                // Null or empty event strings are skipped, so such objects get no entry in the
                // result.
                if((strEvents!=null) && ("".equals(strEvents)==false)){
	                // The events string holds entries separated by "|"; duplicates and matched
	                // lock/unlock pairs are removed before grouping.
	                StringList eventList = filterEvents(context,FrameworkUtil.split(strEvents,"|"));
	
	                // Only the part of the key before the first "_" is kept as the object id, so
	                // "123_4" and "123_5" both report against "123".
	                strObjId 	= (String) FrameworkUtil.split(strObjId, "_").get(0);
	
					identifyNotificationEvents(strObjId, eventList, notifyMap);
                }
            }
            
		} catch(Exception ex){
			ex.printStackTrace();
		}
		
		// Maps an event name to a list of entries that begin with the object id.
		return notifyMap;
	}
	
	/**
	 * This method filters the duplicate events.
	 *
	 * <b>Allowed Context Types: Admin</b>
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param strTransactions StringList object
	 * @return StringList Object
	 * @throws MatrixException if the operation fails
	 * @throws MCADException if the operation fails
	 */
	public StringList filterEvents(Context context, StringList strTransactions) throws MatrixException, MCADException{
	    StringList list = new StringList();
	    String prevOne = "";
	    String prevTwo = "";
        for (int i = 0; i < strTransactions.size(); i++) {
            String strTransaction = (String)strTransactions.get(i);
            // Each entry is "<transaction>_<rest>"; the text after the first "_" is kept as
            // strType.
            int j = strTransaction.indexOf("_");
            String strType = null;
            if(j>0){
                 strType = strTransaction.substring(j+1, strTransaction.length());
                 strTransaction = strTransaction.substring(0, j);
            }
            
            // strType stays null when the entry has no "_" at a position above zero, and this call
            // then throws.
            int k = strType.indexOf("_IEFComments");
            if( k > 0){
            	strTransaction = "comment";
            }
            
            
            // Check for connect and disconnect mTransactions (in context of histories)
            if ( strTransaction.startsWith("connect") || strTransaction.startsWith("disconnect")) {
                try{
                	strTransaction = parseConnectEvent(context,strTransaction);
                } catch (MatrixException me){
                	System.out.println("IEFNotificationHistoryUtil.filterEvents(): Disconnect skipped for deleted object...");
                	continue; // for deleted objects, disconnect is always seen, so skip further processing
                }
                
            } 
            
            // grant and revoke events are both recorded as "grant_" followed by the rest of the type
            if ( strTransaction.startsWith("grant") || strTransaction.startsWith("revoke")) {
            	// The new name keeps only the part of strType after its first "_", e.g.
            	// "grant_x_bob" gives strType "x_bob" and the event "grant_bob".
            	strTransaction = "grant_" + strType.substring(strType.indexOf("_")+1,strType.length());
            } 
            
            list.add(strTransaction);  
        }
        
        // filter all the lock,lock,unlock,lock... events from the transaction history
        Stack stack = new Stack();
        for(int i=0;i<list.size();i++){
        	if(((String)list.get(i)).equalsIgnoreCase("unlock")==false){
        		stack.push((String)list.get(i));
        	} else if(((String)list.get(i)).equalsIgnoreCase("unlock")){
            	// The match is case sensitive here, but the unlock test above ignores case.
            	if(stack.contains("lock")){
            		while(stack.isEmpty()==false){
            			if("lock".equals((String)stack.pop())){
            				break;
            			}
            		}
            	} else {
            		stack.push("unlock");
            	}
        	}
        }
        
        StringList finalList = new StringList();
        // Popping gives the newest event first, so finalList is in reverse order.
        while (stack.isEmpty() == false){
       	 finalList.add((String)stack.pop());
        }
               
        return finalList;
	}
	
	/**
	 * This method identifies IEF notification events and prepares the Map
	 *
	 * <b>Allowed Context Types: Admin</b>
	 *
	 * @param objId String object containing the object id
	 * @param strTransactions StringList object
	 * @param notifyObject Map object
	 */
	public void identifyNotificationEvents(String objId,StringList strTransactions,HashMap notifyObject){
		
	    String objPercent = "";
	    List value = null;
	    
	    String strTransaction = null;
		for(int ix=0;ix<strTransactions.size();ix++)
		{
		    // Each entry starts with the object id and may get "|name" or "|user" appended below.
		    StringBuffer notificationEntry = new StringBuffer();
		    notificationEntry.append(objId);
		    
		    strTransaction = (String)strTransactions.get(ix);
		    
		    //for workspace file add/ removal
		    if(strTransaction.indexOf("workspacefilesadded") != -1 
		            || strTransaction.indexOf("workspacefilesremoved") != -1){
		        StringTokenizer token = new StringTokenizer(strTransaction,"|");
		        String objectName = "";
		        // The object name is appended only when the event splits into exactly two parts;
		        // otherwise the whole string stays the key.
		        if(token.countTokens() == 2){
		            strTransaction = token.nextToken();
		            objectName = token.nextToken();
		            notificationEntry.append("|");
			        notificationEntry.append(objectName);
		        }
		    }
		    
		    // Unlock events are grouped under the "lock" key.
		    if(strTransaction.equals("unlock")){
		    	strTransaction = "lock";
		    }
		    
		    //for grant and revoke access on files
		    if(strTransaction.startsWith("grant_") || strTransaction.startsWith("revoke_")){
		         // Everything after the first "_" is taken as the user name, and all such events
		         // share the "grant" key.
		         String username = strTransaction.substring(strTransaction.indexOf("_")+1,strTransaction.length());
		        strTransaction = "grant";
		        notificationEntry.append("|");
		        notificationEntry.append(username);
	         }
		        
             // This lookup assumes any value already stored for the key is an ArrayList.
             value = (ArrayList)notifyObject.get(strTransaction);
	         if(value == null) {
	          	value = new ArrayList();
	            value.add(notificationEntry.toString());
	            notifyObject.put(strTransaction,value);
	         } else {
	        	value.add(notificationEntry.toString());
	         }
		       
	         value = null;
        }
	}

	/**
	 * This method parses a connect / disconnect history entry and maps it to a notification event
	 *
	 * <b>Allowed Context Types: Admin</b>
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param strTransaction String containing the history entry
	 * @return String the notification event, or "discardevent" if the entry is not of interest
	 * @throws MatrixException if the operation fails
	 * @throws MCADException if the operation fails
	 */
	public String parseConnectEvent(Context context, String strTransaction) throws MatrixException, MCADException{
		HashMap event = new HashMap();
		// The entry is read token by token in the order action, relationship, end, type, and then
		// name and revision. Names containing spaces are gathered in tempBuffer until the last
		// token.
		StringTokenizer tokenizer = new StringTokenizer(strTransaction, " ");
		int count = 1;
		String token = null;
		boolean reset = false;
		boolean dontcallNextToken = false;
		
		StringBuffer tempBuffer = new StringBuffer();
		while (tokenizer.hasMoreElements()){
		  if(dontcallNextToken == false){
		      token = (String) tokenizer.nextToken();
		  } else {
		      dontcallNextToken = false;
		  }
		 
		  // The last token after the type is the revision; anything after its first "_" is
		  // dropped, and the tokens gathered before it form the name.
		  if(count==5 && tokenizer.hasMoreElements()==false){
			  event.put("name", tempBuffer.toString());
			  int z = token.indexOf("_");
			  if(z>0){
				  token = token.substring(0,z);
			  }
			  event.put("revision", token);
			  reset = true;
		  }
		  
		  
		  if(reset){
			  reset = false;
			  tempBuffer = new StringBuffer();
		  }
		  
		  // Joins tokens with single spaces so that names with spaces can match a relationship or
		  // type.
		  if(tempBuffer.length()>0){
			  tempBuffer.append(" ");
			  tempBuffer.append(token);
		  } else {
			  tempBuffer.append(token);
		  }
		  
		  // At 1st token check for action (connect / disconnect).
		  if(count==1 && ("connect".equals(tempBuffer.toString()) || "disconnect".equals(tempBuffer.toString()))){
			  event.put("action", tempBuffer.toString());
			  reset = true;
			  count++;
		  // At 2nd token check for relationship
		  } else if (count==2) {
			  // When no relationship matches, count stays at 2 and the next token is joined on and
			  // tried again.
			  for(int i=0;i<relations.length;i++){
				  if(relations[i].equals(tempBuffer.toString()) ){
					  event.put("relation", tempBuffer.toString());
					  reset = true;
					  count++;
				  }
			  }
		  // At 3rd token check the relationship End (to/from)
		  } else if (count==3) {
			  for(int i=0;i<relEnds.length;i++){
				  if(relEnds[i].equals(tempBuffer.toString()) ){
					  event.put("relEnd", tempBuffer.toString());
					  reset = true;
					  count++;
				  }
			  }
		  // At 4th token check the type
		  } else if (count==4) {
			  for (int i=0;i<types.length;i++){
				  if(types[i].equals(tempBuffer.toString())){
					  int z = 0;
					  
					  // get the next token to try and extract the full type -- "type to relationship"
					  token = (String) tokenizer.nextToken();
					  if(checkForType(token, types, tempBuffer)){
						  z++;
						  tempBuffer.append(" ");
						  tempBuffer.append(token);
					  } else {
						  dontcallNextToken = true;
					  }
					  
					  event.put("type", tempBuffer.toString());
					  reset = true;
					  count++;
					  break;
				  }
			  }
		  }
		  
		  // 5th token is name. Will be handled on the top
		}
		
		//at the end we'll have action, realtionship, relEnd, type & name 
		String action = (String)event.get("action");
		String rel	  = (String)event.get("relation");
		String relEnd = (String)event.get("relEnd");
		String entry  = "discardevent";
		
		String vaultedRel 	   = MCADMxUtil.getActualNameForAEFData(context,"relationship_VaultedDocuments");
		String projectMembRel = MCADMxUtil.getActualNameForAEFData(context,"relationship_ProjectMembers");
		
		//file connected to / disconnected from a workspace: event carries the object id
		if(vaultedRel.equals(rel) && "to".equals(relEnd) && "connect".equals(action)){
			// A file connected to a workspace is looked up by type, name and revision to get its
			// object id.
			entry = "workspacefilesadded|" + getObjectId(context,event);
			event.put("action",entry);
		} 
		
		if(vaultedRel.equals(rel) && "to".equals(relEnd) && "disconnect".equals(action)){
			entry = "workspacefilesremoved|" + getObjectId(context,event);
			event.put("action",entry);
		} 
		// For a project member connect, the result is the event name alone, with no object id.
		if(projectMembRel.equals(rel) && "to".equals(relEnd) && "connect".equals(action)){
			entry = "workspacecollaboratoradded";
		} 
		
		return entry;
	}
	
	
	/**
	 * This method check if the type matches one of the known types
	 *
	 * <b>Allowed Context Types: Admin</b>
	 *
	 * @param token
	 * @param types
	 * @param tempBuffer
	 * @return boolean - true, if found match
	 */
	private boolean checkForType(String token, String[] types, StringBuffer tempBuffer ) {
		boolean ret = false;
		 // Now check if tempBuffer + next token 
		StringBuffer localTempBuffer = new StringBuffer();
		localTempBuffer.append(tempBuffer);
		localTempBuffer.append(" ");
		localTempBuffer.append(token);
		// Every entry is compared without stopping early, and the result is only whether a match
		// was found.
		for (int j=0;j<types.length;j++){
			 if(types[j].equals(localTempBuffer.toString())){
				 ret =   true;
			 }
		}
		return ret;
	}
	
	/**
	 * This method returns the objectId of the input object in the event map
	 *
	 * <b>Allowed Context Types: Admin</b>
	 *
	 * @param event HashMap object containing the name, revision and type
	 * @return String objectId
	 * @throws MatrixException
	 */
	private String getObjectId(Context context, HashMap event) throws MatrixException{
		String type = (String) event.get("type");
		String name = (String) event.get("name");
		String revision = (String) event.get("revision");
		
		 // Finds the object in the empty vault "" by type, name and revision.
		 BusinessObject busObj = new BusinessObject(type, name, revision, "");
	     busObj.open(context);
	     String id = busObj.getObjectId(context);
	     busObj.close(context);
	     return id;
	}
	
	/**
	 * This method retrieves all the mapped Types and Relationships 
     * from the any of the GCOs under IEF-IntegrationToGCOMapping
	 *
	 * <b>Allowed Context Types: Admin</b>
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @throws Exception
	 */
	private void getAllTypesAndRelationshipsFromGCOs(Context context) throws Exception
	{
		ArrayList tempTypes = new ArrayList();
		ArrayList tempRels  = new ArrayList();
   	    IEFSimpleConfigObject simpleLCO = IEFSimpleConfigObject.getSimpleLCO(context);
		String key="";
	    Hashtable inTable = simpleLCO.getAttributeAsHashtable(MCADMxUtil.getActualNameForAEFData(context,"attribute_IEF-IntegrationToGCOMapping"),"\n","|");		
		Enumeration stringEnum = inTable.keys();
		while (stringEnum.hasMoreElements()) {
			 key = (String) stringEnum.nextElement();
			 IEFSimpleConfigObject simpleGCO = IEFSimpleConfigObject.getSimpleGCO(context , key) ;
			 String busTypeMap  = MCADMxUtil.getActualNameForAEFData(context,"attribute_MCADInteg-BusTypeMapping");
			 String relMap      = MCADMxUtil.getActualNameForAEFData(context,"attribute_MCADInteg-RelMapping");
			 Hashtable typesHash = simpleGCO.getAttributeAsHashtable(busTypeMap,"\n","|");
			 Hashtable relsHash  = simpleGCO.getAttributeAsHashtable(relMap,"\n","|");
			 tempTypes.addAll(typesHash.values());
			 tempRels.addAll(relsHash.values());
		}
		
		types = new String[tempTypes.size()];
		tempTypes.toArray(types);
		
		// The two extra slots stay null here until the constructor fills them, so the split loop
		// below also runs on those null entries.
		relations = new String[(tempRels.size()+2)];
		tempRels.toArray(relations);
		//keep the second entry of a comma separated mapped value
		for(int i=0; i<(relations.length);i++){
			// A mapped value such as "a,b" is reduced to "b"; values with no comma are kept as
			// they are.
			StringList relAttrs = FrameworkUtil.split(relations[i],",");
			if(relAttrs.size() > 1){
				relations[i] = (String) relAttrs.get(1);
			}
		}
		
	}
	

}
