/*
 * Answers the check-for-IEC command with a success response carrying a fixed message, and does no
 * other work. execute stores the command before calling createResult, which builds the response
 * from that command content's attribute table. That order must hold.
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.Hashtable;

/**
 *	Deals with the IEFCheckForIECCommand Commands.
 */
    public class IEFCheckForIECCommandHdlr extends CommandHdlr {
        private DSCCommand command = null;
        
        public IEFCheckForIECCommandHdlr(String integrationName, DSCClientContext clientContext) {
	        super(integrationName,clientContext);
        }

        @Override
        public DSCCommandResult execute (DSCCommand command)
        {
        	if (MCADAppletServletProtocol.DEBUG_BUILD) {
	            clientDebugLog.logDebug("[IEFCheckForIECCommandHdlr.execute]........");
        	}
            // Must precede createResult, which dereferences this field.
            this.command = command;
            try
            {  
               if (MCADAppletServletProtocol.DEBUG_BUILD) {
                   clientDebugLog.logDebug("[IEFCheckForIECCommandHdl.execute]IEFCheckForIEC getting executed");
               }
               commandResult  = createResult(true, "IEC have been launched successfully");
            } 
            catch (Exception e)
            {
               clientDebugLog.printStackTrace(e);
               // Reached only if building the success response throws. createResult then runs
               // again with the exception message as the failure reason, and that second call is
               // not guarded.
               commandResult = createResult(false, e.getMessage());
            }
               
            return commandResult;
        }
           
	    private DSCCommandResult createResult(boolean state, String message) {
		   int resultState = 1;
		
		   IEFXmlNodeImpl responseNode = new IEFXmlNodeImpl(1);
		   responseNode.setName("response");
		    
		   Hashtable responseAttributes = ((IEFXmlNodeImpl) command.getCommandContent()).getAttributes();
		   		    
		   // The result attribute is written into the command content's own attribute table, which
		   // then becomes the response's attribute set.
		   if (state) {
			  responseAttributes.put("result", "success");
		   } else {
			   responseAttributes.put("result", "failure");
		   }
		    
		   responseNode.setAttributes(responseAttributes);
		    
		   IEFXmlNodeImpl responseInfoNode  = new IEFXmlNodeImpl(1);
		   responseInfoNode.setName("info");
		   
		   // On failure the message goes into a reason child of info, and resultState becomes 2.
		   // On success the message is the text of info itself, and resultState stays 1.
		   if (!state) {
			   resultState = 2;
			   IEFXmlNodeImpl reasonNode  = new IEFXmlNodeImpl(1);
			   reasonNode.setName("reason");
               reasonNode.setContent(message);
			   responseInfoNode.addNode(reasonNode);
		   } else {
			   responseInfoNode.setContent(message);
		   }
		   
		   responseNode.addNode(responseInfoNode);
		    
		   String strResult = responseNode.getXmlString();
		   if (MCADAppletServletProtocol.DEBUG_BUILD) {
               clientDebugLog.logDebug("[IEFCheckForIECCommandHdlr.createResultActual]Response created for IEFCheckForIECCommandHdlr:" + strResult);
		   }
		   return new DSCCommandResult(resultState, strResult, false);
		}
    }
