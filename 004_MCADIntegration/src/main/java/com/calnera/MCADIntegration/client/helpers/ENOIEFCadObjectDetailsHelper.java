/*
 * Builds and sends a request to the server for the details of the CAD objects listed under a
 * command node. getCadObjDetails first makes sure a transaction id exists, writing it onto the
 * node unless cache creation is off. When the node's cadobjectlist has children, it puts the node,
 * the user hardlink directory and a fresh map into a request table. A parameter table names the
 * server command and the integration, and both tables are uploaded through the communicator, whose
 * reply node is returned. A second public method resets the client's progress counters to -1 after
 * an exception, except for the cadnotify command.
 */
package com.calnera.MCADIntegration.client.helpers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.servercommunication.DSCClientServerCommunicator;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import java.util.HashMap;
import java.util.Hashtable;

public class ENOIEFCadObjectDetailsHelper
{

    DSCClientContext clientContext          = null;
    String integrationName                  = "";
    MCADLogger clientDebug                  = null;
    /**
     * Built once in the constructor from the same context and reused for every request this helper
     * sends.
     */
    DSCClientServerCommunicator    appletServletCommunicator = null;

    /**
     * The context must be non-null, because the debug logger is fetched from it right away and
     * every method logs through it.
     */
    public ENOIEFCadObjectDetailsHelper( String integrationName,DSCClientContext dscClientContext )
    {
            this.clientContext   = dscClientContext;
            this.integrationName = integrationName;
            this.clientDebug = clientContext.getDebugLogger();
            this.appletServletCommunicator = new DSCClientServerCommunicator(clientContext);
    }
    
    /**
     * Returns null when cadobjectlist has no children, because no request is sent. The passed node
     * can be changed, since its transactionuid attribute may be set here.
     */
    public IEFXmlNode getCadObjDetails( IEFXmlNode cmdNode ) throws MCADException
    {
           
    	clientDebug.logDebug(this,"Entering....");
    	 Hashtable requestTable                   = null;
    	 Hashtable paramTable                     = null;
    	 HashMap cadidObjectDetailsForUIEvalutionOnly = null;
    	 IEFXmlNode serverResponseNode            = null;
    	 
    	clientDebug.logDebug(this,"Node with hashcode"+cmdNode.getXmlString());
    	
        String strTransactionId              = null;
        String strCreateCache                = null;
        int cadObjectListCount =0;
            
            cmdNode.getAttribute("cname");
            strCreateCache     = cmdNode.getAttribute("createcache");         
            strTransactionId   = cmdNode.getAttribute("transactionuid");

            // A missing or empty id is replaced with the context's next transaction UID, so a
            // later call with the same node reuses whatever id was written back.
            if( strTransactionId == null || strTransactionId.equals("") ){
                strTransactionId = clientContext.getNextTransactionUID();
            }

            // the transaction id is stored on the node unless cache creation is switched off
            if ( strCreateCache == null || !strCreateCache.equals("false") ){
                cmdNode.setAttributeValue("transactionuid",strTransactionId);
            }
            
            // The map goes into the request table only when there is at least one object, and it
            // is sent empty.
            cadidObjectDetailsForUIEvalutionOnly = new HashMap();
            cadObjectListCount = cmdNode.getChildByName("cadobjectlist").getChildCount();
            if(cadObjectListCount > 0)
            {
            	paramTable = new Hashtable();
            	
                paramTable.put("Command","handleXCadObjDetailsCommand");
                paramTable.put("IntegrationName",integrationName);            

                String userHardlinkDirectory    = clientContext.getUserHardlinkDirectory();
        		clientDebug.logDebug(this,"ParamTable.."+paramTable);
                requestTable = new Hashtable();
                requestTable.put("commandNode",cmdNode);
                requestTable.put("userHardlinkDirectory",userHardlinkDirectory);
                requestTable.put("cadidObjectDetailsForUIEvalutionOnly",cadidObjectDetailsForUIEvalutionOnly);
                // The reply is cast to IEFXmlNode, so a reply of any other type throws
                // ClassCastException here instead of being returned.
                serverResponseNode = (IEFXmlNode)appletServletCommunicator.uploadObjectToServerWithPinging(null,requestTable,paramTable,false);      
                clientDebug.logDebug(this,"ServerResponse.."+serverResponseNode);
            }    
                
            clientDebug.logDebug(this,"Exit....");
            return serverResponseNode;
    }
    
    /**
     * cmdName must be non-null. For any command other than cadnotify, both the metadata and file
     * counts are set to -1.
     */
    public void setProgressBarStatusforException(String cmdName){
       if (!cmdName.equals("cadnotify")){
           updateProgressBarStatus(-1,-1);
      }
    }
    
    private void updateProgressBarStatus(int metaProgress, int fileProgress) {
        // Initial capacity 6, though only two entries are stored. The counts are passed as
        // strings, for example -1 becomes "-1".
        Hashtable table = new Hashtable(6);
        table.put("MetaCurrentCount",String.valueOf(metaProgress));
        table.put("FileCurrentCount",String.valueOf(fileProgress));
        this.clientContext.setProgressStatus(table);
    }
       
}
