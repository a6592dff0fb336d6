/*
 * Runs a checkin handler's final checkin step on whatever thread executes it, with the handler's
 * background flag set during the step. When checkinFinal throws an MCADException, the message is
 * printed and handed to handleFailedCommand, and run returns at that point.
 */
package com.calnera.MCADIntegration.client.helpers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.handlers.CheckinCommandHdlr;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.xml.tiny.ParsedXML;

public class MCADBackgroundCheckinThread implements Runnable {
  
  protected DSCCommand command = null;
  protected CheckinCommandHdlr commandHdlr = null;
  protected DSCClientContext clientContext = null;
 
  public MCADBackgroundCheckinThread(DSCCommand command, CheckinCommandHdlr commandHdlr,
    													 DSCClientContext aContext) {
  
  	this.command = command;
  	this.commandHdlr = commandHdlr;
    this.clientContext = aContext;
  
  }
  
  public void run() {
    
    ParsedXML serverResponse = null;
    DSCCommandResult commandResult = null;
    DSCCommandResult res = null;
    clientContext.getLCO();
    	try {
    	
    		commandHdlr.setBGCheckin(true);
    		boolean closeDialog  = true;
    		// The final step is always asked to close its dialog.
    		commandResult = commandHdlr.checkinFinal(closeDialog);
			
			}  catch(MCADException mae) {
				
				try {
          System.out.println("MCADAppletException Occured in BG Checkin: " + mae.getMessage());
          // Any DSCClientException raised while reporting the failure is caught and not passed on.
          res = commandHdlr.handleFailedCommand(command,mae.getMessage());
					
				} catch(DSCClientException mce) {
				
				}
				
				return;

			} 
        
      // Reached only when checkinFinal returned without an MCADException.
      commandHdlr.setBGCheckin(false);
    
  }     
    
}
