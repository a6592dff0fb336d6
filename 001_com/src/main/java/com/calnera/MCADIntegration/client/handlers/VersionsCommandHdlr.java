/*
 * Handles a "showVersionsDialog" command. It reads the cadobjectlist from the command's parsed
 * XML, picks the CAD object and any instance or family partner object, and builds a query URL for
 * the versions dialog JSP, which it hands to the UI through a JavaScript "setURL" call. It then
 * builds an XML response whose status records success or failure. execute must store the command
 * in the field first, because showVersionsDialog reads the application name from it and
 * createResult reads its attributes.
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADUrlUtil;
import com.calnera.MCADIntegration.utils.xml.tiny.ParseNode;
import com.calnera.MCADIntegration.utils.xml.tiny.ParsedXML;

import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;

public class VersionsCommandHdlr extends CommandHdlr 
{	
  /**
   * Set by execute before either private helper runs; showVersionsDialog and createResult both
   * read it, so calling them before execute would fail on null.
   */
  private DSCCommand command = null;
	/**
	 * Base of the dialog URL; showVersionsDialog appends all query parameters after a "?".
	 */
	private String versionsJSPName = "MCADVersionsDialog.jsp";

	public VersionsCommandHdlr(String integrationName, DSCClientContext clientContext) 
	{
		super(integrationName, clientContext);
	}

	/**
	 * A DSCClientException raised inside the inner try becomes a failure response with its
	 * message. Any other exception is only logged, so commandResult keeps whatever value it
	 * already held, and that value is returned.
	 */
	public DSCCommandResult execute(DSCCommand command) 
	{
    clientContext.logDebugMessage("[VersionsCommandHdlr.execute]........");
    try
    {
		  // Get the Global Configuration Object.
		  MCADGlobalConfigObject gco = clientContext.getGCO(command.getApplication());
		
		  boolean bSuccess = false;
		
		  // Must come before showVersionsDialog or createResult, both of which read this.command.
		  this.command = command;		
		
		  /*
		   * The content of the command looks like this:
		   *   <command type="showVersionsDialog">
		   *     <cadobjectlist>
		   *       <cadobject type="Part" name="xyz"/>
		   *     </cadobjectlist>
		   *   </command>
		   * or:
		   *   <command type="showVersionsDialog">
		   *     <cadobjectlist>
		   *       <cadobject type="Instance" name="abc"/>
		   *       <cadobject type="Part" name="xyz"/>
		   *     </cadobjectlist>
		   *   </command>
		   * or:
		   *   <command type="showVersionsDialog">
		   *     <cadobjectlist>
		   *       <cadobject type="Family" name="abc"/>
		   *       <cadobject type="FamilyPart" name="xyz"/>
		   *     </cadobjectlist>
		   *   </command>
		   * If the first object is instance like or family like, the second object
		   * in the cadobjectlist belongs to it.
		   */
		
	    // cadType denotes the cad object type name such as "Part". 
	    // busName will denote the corresponding bus object name, e.g., "P-1" in here.
	    String cadType;
	    String busName;
	    
	    // Initialize for Instance Objects.
	    String instanceCadType="";
	    String instanceName="";
      
	    // This string stores the "type|name|revision" of the object that was AutoRecognized. 
	    StringBuffer autoRecognizedTNR = new StringBuffer();
	    // These stay null unless the chosen node carries bustype, busname and busrevision
	    // attributes; a missing one leaves autoRecognizedTNR empty.
	    String autoRecognizedBusType = null;
	    String autoRecognizedBusName = null;
	    String autoRecognizedBusRev = null;
			    
	    // Retrieve command content.
	    ParsedXML commandContent = command.getCommandContent();
      Enumeration rootNodeElements = commandContent.elements();
      try
      {
	      /* Retrieve cadobjectlist from command content.
	       * Get mx dir/file, details of selected cad object
	       */
	      if (rootNodeElements.hasMoreElements())
	      {
	      	// Get cadobjectlist
	        ParsedXML cadObjectList = (ParsedXML)rootNodeElements.nextElement();	
	        Enumeration cadObjectListNodeElements = cadObjectList.elements();
	    
	        // The root's first child must be named cadobjectlist and have at least one child.
	        // Otherwise the else branch reports WrongCommandSentByCSE with the raw command string
	        // appended.
	        if (cadObjectList.getName().equals("cadobjectlist") && cadObjectListNodeElements.hasMoreElements())
	        {
	        	// Fetch cadobject node.
	        	ParsedXML cadObjectNode = (ParsedXML)cadObjectListNodeElements.nextElement();
	        	// Stays null when the first object is neither instance-like nor family-like, or
	        	// when its partner element is missing. In that case every value below comes from
	        	// the first node alone.
	        	ParsedXML instanceCadObjectNode = null;
	        	
	        	// First check whether cadobject type is instance like or family like
	    		if( gco.isTypeOfClass(cadObjectNode.getAttribute("type"),"TYPE_INSTANCE_LIKE") )  
	    		{
	    			/* Instances have 2 objects within the cadobjectlist.
	    			 * Get next element from the enumerator which is the part/document/DrawingTitleBlock
	    			 * that goes with the instance.
	    			 */
	    			if (cadObjectListNodeElements.hasMoreElements())
	    			{
	            // We will use this for the instanceCadType and instanceName parameters.
	            instanceCadObjectNode = cadObjectNode;
	            
	            // Now, this is the real part.
	    			  cadObjectNode = (ParsedXML)cadObjectListNodeElements.nextElement();
	    			}
	    		}
	    		else if( gco.isTypeOfClass(cadObjectNode.getAttribute("type"),"TYPE_FAMILY_LIKE") )  
	    		{
	            // For family-like objects the order is reversed from the instance case: the first
	            // node stays the real object and the second, if present, supplies the instance
	            // values.
	            if (cadObjectListNodeElements.hasMoreElements())
	            {
	                // We will use this for the instanceCadType and instanceName parameters.
	                instanceCadObjectNode = (ParsedXML)cadObjectListNodeElements.nextElement();
	            }
	    		}
	    		
	    		// Type and name always come from cadObjectNode. In the instance case this is the
	    		// second element; in the family case it is the first.
	    		cadType = cadObjectNode.getAttribute("type");
	    		busName = cadObjectNode.getAttribute("name");
	    		
	    		String dirName = cadObjectNode.getAttribute("dirname");
	        String fileName = cadObjectNode.getAttribute("filename");
	        String mxDirName = cadObjectNode.getAttribute("mxdirname");
	        String mxFileName = cadObjectNode.getAttribute("mxfilename");
	        
	        // When a partner node exists, the mx directory, mx file and bus type/name/revision are
	        // taken from it instead. dirName and fileName still come from cadObjectNode.
	        if(instanceCadObjectNode != null)
	        {
	        	instanceCadType = instanceCadObjectNode.getAttribute("type");
	        	instanceName = instanceCadObjectNode.getAttribute("name");
	        	mxDirName = instanceCadObjectNode.getAttribute("mxdirname");
	        	mxFileName = instanceCadObjectNode.getAttribute("mxfilename");
	        	
            autoRecognizedBusType = instanceCadObjectNode.getAttribute("bustype");
            autoRecognizedBusName = instanceCadObjectNode.getAttribute("busname");
            autoRecognizedBusRev = instanceCadObjectNode.getAttribute("busrevision");	        	
	        }
	        else
	        {
            autoRecognizedBusType = cadObjectNode.getAttribute("bustype");
            autoRecognizedBusName = cadObjectNode.getAttribute("busname");
            autoRecognizedBusRev = cadObjectNode.getAttribute("busrevision");
	        }
	
	        // dirName and fileName are only checked here; they are not passed on to the dialog.
	        if (cadType == null || busName == null || dirName == null || fileName == null)
	          DSCClientException.createException(clientContext.getString("mcadIntegration.Applet.Message.WrongCommandSentByCSE"), null);
	
	        clientContext.logDebugMessage("[VersionsCommandHdlr.execute]Before showing the JSP.......");	
	        
	        // Determine the AutoRecognizedTNR, else leave it empty.
	        if ( (autoRecognizedBusType != null) && (autoRecognizedBusName != null) && (autoRecognizedBusRev != null) )
	        {
	           autoRecognizedTNR.append(autoRecognizedBusType);
	           autoRecognizedTNR.append("|");
	           autoRecognizedTNR.append(autoRecognizedBusName);
	           autoRecognizedTNR.append("|");
	           autoRecognizedTNR.append(autoRecognizedBusRev);
	        }
	        
	        // instanceCadType and instanceName are still empty strings when no partner node was
	        // found.
	        showVersionsDialog(cadType,busName,mxDirName,mxFileName,instanceCadType,instanceName,autoRecognizedTNR.toString());
	        clientContext.logDebugMessage("[VersionsCommandHdlr.execute]After  showing the JSP.......");
	        commandResult = createResult(true,clientContext.getString("mcadIntegration.Applet.Message.VersionsDialogSuccessfullyShown"));
	      }
	      else
		    DSCClientException.createException((new StringBuffer(clientContext.getString("mcadIntegration.Applet.Message.WrongCommandSentByCSE"))).append(command.getCommandString()).toString(), null);
      }
      else
	    DSCClientException.createException((new StringBuffer(clientContext.getString("mcadIntegration.Applet.Message.WrongCommandSentByCSE"))).append(command.getCommandString()).toString(), null);
      }
      catch (DSCClientException mae)
      {
	      clientContext.printStackTrace(mae);
	      commandResult = createResult(false,mae.getMessage());
      }
    }
    catch (Exception exception)
    {
      String errorMessage = (new StringBuffer("[VersionsCommandHdlr.execute]CRITICAL ERROR: Error while executing the command. Error :")).append(exception.getMessage()).toString();
      clientContext.logErrorMessage(errorMessage);
      clientContext.printStackTrace(exception);
    }
    
    return commandResult;
	}

	/**
	 * Hex-encodes the identifying values, turns a null mx directory or file into "", and posts the
	 * resulting URL to the page. If encoding throws, the values not yet encoded are left as they
	 * were and the URL is still built and sent. The application name and autoRecognizedTNR are
	 * appended without encoding.
	 */
	private void showVersionsDialog(String cadType,String busName,String mxDirName,String mxFileName,String instanceCadType,String instanceName,String autoRecognizedTNR) throws DSCClientException
	{
	    try
	    {
	    	cadType = MCADUrlUtil.hexEncode(cadType);
					busName = MCADUrlUtil.hexEncode(busName);
					instanceCadType = MCADUrlUtil.hexEncode(instanceCadType);
					instanceName = MCADUrlUtil.hexEncode(instanceName);
					
					// The mx attributes may be absent. Without this, StringBuffer.append would put
					// the text "null" into the URL.
					if (mxDirName != null)
						mxDirName = MCADUrlUtil.hexEncode(mxDirName);
					else
						mxDirName = "";
					if (mxFileName != null)
						mxFileName = MCADUrlUtil.hexEncode(mxFileName);
					else
						mxFileName = "";
					
					clientContext.logDebugMessage((new StringBuffer("[VersionsCommandHdlr.showVersionsDialog]")).append(" cadType: ").append(cadType).append(" busName: ").append(busName).append(" mxDirName: ").append(mxDirName).append(" mxFilename: ").append(mxFileName).append(" instanceCadType: ").append(instanceCadType).toString());
	
	    }
	    catch (UnsupportedEncodingException uEE)
	    {
	      clientContext.printStackTrace(uEE);
	      clientContext.logDebugMessage((new StringBuffer("[VersionsCommandHdlr.showVersionsDialog]")).append(" Exception while hexEncode: ").append(uEE.getMessage()).toString());
	    }
	    
	    // The result has the shape
	    // MCADVersionsDialog.jsp?integrationName=<application>&cadType=<hex>&busName=<hex>&mxDirName=<hex>&mxFileName=<hex>&instanceName=<hex>&instanceCadType=<hex>&autoRecognizedTNR=<type|name|rev>.
	    String jspFinalURL = (new StringBuffer(versionsJSPName)).append("?integrationName=").append(command.getApplication()).append("&").append("cadType=").append(cadType).append("&busName=").append(busName).append("&mxDirName=").append(mxDirName).append("&mxFileName=").append(mxFileName).append("&instanceName=").append(instanceName).append("&instanceCadType=").append(instanceCadType).append("&autoRecognizedTNR=").append(autoRecognizedTNR).toString();
	    clientContext.logDebugMessage((new StringBuffer("[VersionsCommandHdlr.showVersionsDialog] URL of the JSP page to set:")).append(jspFinalURL).toString());
	    
		  String []outArgs = new String[1];
	    outArgs[0] = jspFinalURL ;
  
	    // The single argument passed to the page's setURL function is the complete URL built
	    // above.
	    uiManager.callJavaScriptMethod("setURL", outArgs);
	
	}

	/**
	 * Builds a <response> node carrying the command's attributes plus a result attribute, and
	 * wraps its XML string in a DSCCommandResult.
	 */
	private DSCCommandResult createResult(boolean bSuccess, String msg)
	{
		// Status is 1 on success and changes to 2 on failure.
		int iCommandStatus = 1;
    	        
		ParseNode responseNode = new ParseNode(1);
	    responseNode.setName("response");
	    ParseNode commandNode = (ParseNode)command.getCommandContent();
	    // The result attribute is put into the table returned by the command node, and that same
	    // table is set on the response. So the response repeats every attribute of the command,
	    // for example type="showVersionsDialog".
	    Hashtable commandAttributes = commandNode.getAttributes();
	    
	    if(bSuccess) 
	    	commandAttributes.put("result", "success");
	    else
	    	commandAttributes.put("result", "failure");
	        
		responseNode.setAttributes(commandAttributes);
	    	
	    // Only failures carry a body: <info><reason>msg</reason></info>.
	    if(!bSuccess)
	    {
	      ParseNode infoNode = new ParseNode(1);
	      infoNode.setName("info");
	            
	      ParseNode reasonNode = new ParseNode(1);
	      reasonNode.setName("reason");
	            
	      reasonNode.setContent(msg);
	            
	      infoNode.addNode(reasonNode);
	            
	      iCommandStatus = 2;
	      responseNode.addNode(infoNode);
	    }
	        
	    String xmlResult = responseNode.getXmlString();
	    clientContext.logDebugMessage((new StringBuffer("[VersionsCommandHdlr.createResultActual]Response created for VersionsCommandHdlr:")).append(xmlResult).toString());        
	
	    DSCCommandResult result = new DSCCommandResult(iCommandStatus, xmlResult, false);
	    return result;
	}
}
