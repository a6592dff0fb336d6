/*
 * Asks the server for CAD object details for a command node and returns the server's reply node.
 * getCadObjDetails makes sure a transaction UID exists, then sends the node with the user's
 * hardlink directory and an empty map. It returns the "CADOBJ_RESPONSE" entry, or null when the
 * node's cadobjectlist is empty. The progress methods report -1 counts after a failure.
 */
package com.calnera.MCADIntegration.client.helpers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.servercommunication.DSCClientServerCommunicator;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class ENOIEFCadObjectDetailsHelper {

    
    DSCClientContext clientContext = null;
    String integrationName = "";
    MCADLogger clientDebug = null;
    DSCClientServerCommunicator appletServletCommunicator = null;
   /**
    * Each helper creates its own communicator from the given context.
    */
   public ENOIEFCadObjectDetailsHelper(String nintegrationName,DSCClientContext ctx) {
            this.clientContext = ctx;
            this.integrationName = nintegrationName;
              this.clientDebug  = clientContext.getDebugLogger();
              this.appletServletCommunicator = new DSCClientServerCommunicator(clientContext);

   }
   
   public IEFXmlNode getCadObjDetails(IEFXmlNode nnode) throws MCADException {
       
   	IEFXmlNode cadObjXmlNode = null;
       clientDebug.logDebug(this,"Entering....");
       clientDebug.logDebug(this,"Node with hashcode"+nnode.getXmlString());
      nnode.getAttribute("cname");
      int cadObjCount = 0;
      String cacheAttr = nnode.getAttribute("createcache");
      int cacheFileCount = 0;
      String ntransactionUid = nnode.getAttribute("transactionuid");
      
      // A missing UID gets a new one from the context. It is written to the node only when
      // createcache is not "false".
      if(ntransactionUid == null || ntransactionUid.equals("")) {
          ntransactionUid = clientContext.getNextTransactionUID();
      }
      
      if(cacheAttr != null && cacheAttr.equals("false") ) {
          cacheAttr = null;
      }
      else {
          nnode.setAttributeValue("transactionuid",ntransactionUid);
          
      }
      
      HashMap cadidObjectDetailsForUIEvalutionOnly = new HashMap();
      
      // The node must have a "cadobjectlist" child; zero children skips the request and returns
      // null.
      int cadObjectSize = nnode.getChildByName("cadobjectlist").getChildCount();
      //just return null in case cadobject list empty
      if(cadObjectSize > 0) {
          
          Hashtable paramTable = new Hashtable();
          paramTable.put("Command","handleXCadObjDetailsCommand");
          paramTable.put("IntegrationName",integrationName);
          String userHardlinkDirectory  = clientContext.getUserHardlinkDirectory();
          clientDebug.logDebug(this,"ParamTable.." + paramTable);

          Hashtable cadObjDetailsTable = new Hashtable();
          cadObjDetailsTable.put("commandNode",nnode);
          cadObjDetailsTable.put("userHardlinkDirectory", userHardlinkDirectory);
          // An empty map is sent with the request; it is not read again here.
          cadObjDetailsTable.put("cadidObjectDetailsForUIEvalutionOnly", cadidObjectDetailsForUIEvalutionOnly);
          Map result =(Map) appletServletCommunicator.uploadObjectToServerWithPinging(null,cadObjDetailsTable,paramTable,false);
          cadObjXmlNode = (IEFXmlNode)result.get("CADOBJ_RESPONSE");
          clientDebug.logDebug(this,"ServerResponse.." + cadObjXmlNode);
      }
      clientDebug.logDebug(this,"Exit....");
      return cadObjXmlNode;
  }
  
   /**
    * Any message other than "cadnotify" sets both progress counts to -1.
    */
   public void setProgressBarStatusforException(String responseMessage) {
       String callFromCadNotify = "cadnotify";
       if(!responseMessage.equals(callFromCadNotify)) {
           updateProgressBarStatus(-1,-1);
       }
   }
   
   private void updateProgressBarStatus(int cadObjCount, int cacheFileCount) {
		// Counts are stored as strings, e.g. -1 becomes "-1" under both MetaCurrentCount and
		// FileCurrentCount.
		Hashtable progressStatus = new Hashtable(6);
		progressStatus.put("MetaCurrentCount", String.valueOf(cadObjCount));
		progressStatus.put("FileCurrentCount", String.valueOf(cacheFileCount));
		clientContext.setProgressStatus(progressStatus);

   }
    
}
