/*
 * Handles a single-file check-in command. It reads the client file name from the packet's
 * checkindetails/filename node and derives the modified name through IEFCommandPreProcessor. It
 * adds that name as a new mxfilename node in the same checkindetails node, then passes the whole
 * packet to uploadFilesToServer. Any Throwable, runtime errors included, is turned into a failure
 * result instead of propagating.
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.IEFCommandPreProcessor;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

// ** IEFFileCheckinCommandHdlr Class
//----------------------------------------------------------------------------
// Implements the callbacks for the FileCheckin command
//----------------------------------------------------------------------------
public class IEFFileCheckinCommandHdlr extends CommandHdlr
{

    /**
     * Refreshed on every execute from the zip flag for this integration in the local
     * configuration.
     */
    boolean isUseZipOn = false;
    
// ** IEFFileCheckinCommandHdlr::IEFFileCheckinCommandHdlr() Constructor
//----------------------------------------------------------------------------
public IEFFileCheckinCommandHdlr( String appIntegInstName, DSCClientContext cc )
{
	super( appIntegInstName, cc );
}


    // ** IEFFileCheckinCommandHdlr::execute()
    //----------------------------------------------------------------------------
    public DSCCommandResult execute( DSCCommand com )
    {
		if(MCADAppletServletProtocol.DEBUG_BUILD)
        {
			clientDebugLog.logDebug("[IEFFileCheckinCommandHdlr.execute]........");
        }
	    try
	    {
	    	// Kept in the inherited field so that the error result below can refer to the command.
	    	command = com;
            
            isUseZipOn = clientContext.getLCO().isUseZipInFileOperationsFlagOn(integrationName);
	        //this function receives the checkin packet
	        IEFXmlNode checkinPacket = command.getCommandContent();        
	        
	        // ** get CheckinDetails node
	        IEFXmlNode checkinDetailsNode = MCADXMLUtils.getChildNodeWithName( checkinPacket
	                                                                                         , "checkindetails"
	                                                                                         );
	        //Also add the modified file name
	        IEFXmlNode  filenameNode = checkinDetailsNode.getChildByName("filename");
	        // The file name text is held in the first child of the filename node. It is trimmed
	        // before the modified name is derived.
	        IEFXmlNode fileDataNode = filenameNode.getFirstChild();
	        String clientFileName = fileDataNode.getContent().trim();
	        String mxFileName = IEFCommandPreProcessor.getModifiedFileName(clientFileName, integrationName);
	
	        IEFXmlNodeImpl mxFilenameNode = new IEFXmlNodeImpl(1);
	        mxFilenameNode.setName("mxfilename");
	        IEFXmlNodeImpl fileNameNode = new IEFXmlNodeImpl(4);
	        fileNameNode.setContent(mxFileName);
	        mxFilenameNode.addNode(fileNameNode);
	        // The new node sits next to the original filename, so the upload packet carries both
	        // the client name and the modified name.
	        checkinDetailsNode.addNode(mxFilenameNode);
	        
			//executing the checkin operation
			commandResult = uploadFilesToServer( checkinPacket);
		} catch (Throwable ex) {
			// Any failure, including runtime errors, is logged and answered with a failure
			// response for the command.
			String errorSting = "[IEFFileCheckinCommandHdlr.execute]CRITICAL ERROR: Error while executing the command. Error :" + ex.getMessage();
			clientDebugLog.logError(errorSting);
			clientDebugLog.printStackTrace(ex);
			// A failure here, such as a missing checkindetails or filename node, produces a failed
			// result built from the command and the error text.
			commandResult = new DSCCommandResult(command, errorSting, false);
		}
		
	
        return commandResult;
    }
}
