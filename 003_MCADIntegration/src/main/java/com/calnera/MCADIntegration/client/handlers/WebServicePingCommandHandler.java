/*
 * Answers repeated progress pings while file transfer and metadata operations run, by reading
 * counters and a stored final response from the shared DSCClientContext. A ping with
 * canceloperation="true" marks both operations cancelled in the context. It then polls once a
 * second until the context holds a final response or the timeout is reached, returns that, and
 * clears the context's state. Other pings return the stored final response when both counters read
 * "-1", or else a "response" node with one status child per counter. In "extended" mode these
 * children carry attributes; otherwise they carry percentages. Max counts and the cancel and
 * timeout flags are fields, so they keep their values between pings handled by the same instance.
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.utils.IEFFileTransferProgress;
import com.calnera.MCADIntegration.utils.IEFMetaDataOperationProgress;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class is used for reporting the FileTransfer
 * and Metadata operations progress status.
 *
 */

public class WebServicePingCommandHandler extends CommandHdlr 
{
	
	/**
	 * Maximum counts as strings, "0" until a non-empty value is read from the context;
	 * getProgressPercentage parses them on each call.
	 */
	String fileMaxCount = "0";
	String metaMaxCount = "0";
	boolean userRequestedCancel = false;
    /**
     * Times are in milliseconds: 2*60*1000 = 120000, so with a 1000 ms step the cancel loop times
     * out after 120 sleeps without a final response.
     */
    long timeOutPeriod = 0;
    long sleepInterval = 0;
    long lapsedTime = 0;
    boolean operationTimedOut = false;
    
	public WebServicePingCommandHandler(String strIntegration, DSCClientContext context)
	{
		super(strIntegration, context);

		clientContext = context;
			
		// max timeout period of 2 mins
		timeOutPeriod = 2*60*1000;
		sleepInterval = 1000;
		lapsedTime = 0;
	}

	@Override
	public DSCCommandResult execute(DSCCommand command) 
	{
		
		Object responseObj = null;
		DSCCommandResult dscCommandResult = null;

		try 
		{
			this.command = command;
			IEFXmlNodeImpl commandContent = (IEFXmlNodeImpl)command.getCommandContent();
			String cancelValue = commandContent.getAttribute("canceloperation");
			String modeValue = commandContent.getAttribute("mode");
			boolean extendedMode = (modeValue != null && 
									modeValue.equalsIgnoreCase("extended"));

			// Cancellation is requested when the attribute equals "true" in any letter case; both
			// operation kinds are flagged in the context, not only one.
			if ((null != cancelValue) && ("true".equalsIgnoreCase(cancelValue)))
			{
				clientContext.setIsMetadataOperationCancelled();
				clientContext.setIsFileTransferOperationCancelled();
				userRequestedCancel = true;
			}

			// The context supplies "fileMax|metaMax", e.g. "12|40" gives fileMaxCount "12" and
			// metaMaxCount "40". An empty string keeps the previous values. A string without "|"
			// makes substring throw, and the catch below reports that as a ping failure.
			String maxCountStr = clientContext.getProgressBarMaxCounts();
			if(!"".equals(maxCountStr))
			{
				fileMaxCount = maxCountStr.substring(0, 
						            maxCountStr.indexOf("|"));
				metaMaxCount = maxCountStr.substring(
						            maxCountStr.indexOf("|")+1);
			}

			Hashtable table = clientContext.getProgressBarStatus();
			String metaCurrentCount = (String)table.get("MetaCurrentCount");
			String fileCurrentCount = (String)table.get("FileCurrentCount");
			
			if (userRequestedCancel)
			{
				// Polls the context once per sleepInterval until another part of the client stores
				// the final response or lapsedTime reaches timeOutPeriod.
				while (true)
				{
					Thread.sleep(sleepInterval);
					if (null != clientContext.getFinalPingResponse())
						break;

					lapsedTime = lapsedTime + sleepInterval; 
					if (timeOutPeriod == lapsedTime)
					{
						operationTimedOut = true;
						break;
					}
				}

				if (!operationTimedOut)
					dscCommandResult = clientContext.getFinalPingResponse();
				else
				{
					// A timeout is reported with the same error code the catch block uses by
					// default.
					dscCommandResult = createFailureResponse("IEF0121200099", 
							                   "Operation Timed Out");
				}
				// Clears the stored final response and both cancel flags before returning, so the
				// context is left uncancelled after this ping.
				clientContext.setFinalPingResponse(null);
				clientContext.resetIsMetadataOperationCancelled();
				clientContext.resetIsFileTransferOperationCancelled();

				return dscCommandResult;
			}

			// Both counters at "-1" together with a stored final response means the final response
			// is handed out once and then cleared. A missing counter key makes equals throw, which
			// the catch below turns into a failure response.
			if (metaCurrentCount.equals("-1") && fileCurrentCount.equals("-1") && 
				(clientContext.getFinalPingResponse() != null))
			{
				dscCommandResult = clientContext.getFinalPingResponse();
				clientContext.setFinalPingResponse(null);
			}
			else
				dscCommandResult = createSuccessResponse(table, extendedMode);
		}	
    	catch(Exception e)
       	{
    		String message = "[WebServicePingCommandHandler.execute] Ping failed. Error: "+
                             e.getMessage();
    		clientDebugLog.logError(message);
    		clientDebugLog.printStackTrace(e);
			// Failures also reset both cancel flags. The error code comes from
			// DSCClientException.getErrorCode with "IEF0121200099" passed as the fallback code.
			clientContext.resetIsMetadataOperationCancelled();
			clientContext.resetIsFileTransferOperationCancelled();

			String exceptionMessage = clientResourceBundle.getString(
									  "mcadIntegration.Client.Message.IEF0121200099");
			exceptionMessage = DSCClientException.getErrorMessage(exceptionMessage, e);
			dscCommandResult = createFailureResponse(
						           DSCClientException.getErrorCode("IEF0121200099", e),
                     			   exceptionMessage); 
       	}
		
		return dscCommandResult;
	}

	/**
	 * Failure responses always use result type 2. The code "StateFailed" adds no errorcode
	 * attribute, while any other code is written as "errorcode". The message is held in a child
	 * node placed under "reason".
	 */
	protected DSCCommandResult createFailureResponse(String failureCode, String exceptionMessage)
	{

        int resultType = 2;
        IEFXmlNodeImpl responseNode = new IEFXmlNodeImpl(1);
        responseNode.setName("response");

        Hashtable attributes = ((IEFXmlNodeImpl)command.getCommandContent()).getAttributes();
        attributes.put("result", "failure");
		if (!failureCode.equals("StateFailed"))
			attributes.put("errorcode", failureCode);
        responseNode.setAttributes(attributes);

        IEFXmlNodeImpl infoNode = new IEFXmlNodeImpl(1);
        infoNode.setName("info");

        IEFXmlNodeImpl reasonNode = new IEFXmlNodeImpl(1);
        reasonNode.setName("reason");
        IEFXmlNodeImpl textNode = new IEFXmlNodeImpl(8);
        textNode.setContent(exceptionMessage);
		reasonNode.addNode(textNode);
        infoNode.addNode(reasonNode);

        resultType = 2;
        responseNode.addNode(infoNode);
        String responseStr = responseNode.getXmlString();
        if(MCADAppletServletProtocol.DEBUG_BUILD)
            clientDebugLog.logDebug("[WebServicePingCommandHandler.createFailureResponse]Response created :" +
                                     responseStr);
        return new DSCCommandResult(resultType, responseStr, false);
	}

	/**
	 * A null table yields a response with an empty "info" node. Keys for which
	 * getProgressBarStatusNode returns null are left out.
	 */
	protected DSCCommandResult createSuccessResponse(Hashtable table, boolean extendedMode)
	{
        IEFXmlNodeImpl responseNode = new IEFXmlNodeImpl(1);
        responseNode.setName("response");

        Hashtable attributes = ((IEFXmlNodeImpl)command.getCommandContent()).getAttributes();
        attributes.put("result", "success");
        responseNode.setAttributes(attributes);

        IEFXmlNodeImpl infoNode = new IEFXmlNodeImpl(1);
        infoNode.setName("info");
        responseNode.addNode(infoNode);

        if(table != null)
        {
            Enumeration enumeration = table.keys();
            while(enumeration.hasMoreElements())
            {
                String name = (String)enumeration.nextElement();
                IEFXmlNode statusNode = 
					getProgressBarStatusNode(table, name, extendedMode);
                if(statusNode != null)
                {
                    infoNode.addNode(statusNode);
                }
            }
        }

        String responseStr = responseNode.getXmlString();
        if(MCADAppletServletProtocol.DEBUG_BUILD)
            clientDebugLog.logDebug("[WebServicePingCommandHandler.createSuccessResponse]Response created :" + responseStr);
        return new DSCCommandResult(DSCCommandResult.SUCCESS, responseStr, false);
	}

	/**
	 * Returns a node only for keys that match the mode. In extended mode,
	 * "ExtendedFileCurrentCount" and "ExtendedMetaCurrentCount" become "FileCurrentCount" and
	 * "MetaCurrentCount" nodes built from progress objects. In plain mode the two plain counters
	 * become nodes holding a percentage. Every other key, or the other mode's keys, gives null.
	 */
	private IEFXmlNode getProgressBarStatusNode(Hashtable htable, String name, boolean extendedMode)
	{
		IEFXmlNodeImpl node = null;

		if (extendedMode && (name.equalsIgnoreCase(
						     "ExtendedFileCurrentCount")))
		{
			IEFFileTransferProgress iefProgress = (IEFFileTransferProgress)
					   htable.get("ExtendedFileCurrentCount");
			node = new IEFXmlNodeImpl(1);
			node.setName("FileCurrentCount");
			node.setAttributeValue("name", iefProgress.getFileName());
			node.setAttributeValue("totalbytes", 
							       String.valueOf(iefProgress.getTotalBytes()));
			node.setAttributeValue("bytestransferred", 
							       String.valueOf(iefProgress.getByteTransferred()));
			node.setAttributeValue("currentcount", 
								   String.valueOf(iefProgress.getCurrentCount()));
			node.setAttributeValue("totalcount", 
								   String.valueOf(iefProgress.getTotalCount()));
			node.setAttributeValue("percentage", 
								   String.valueOf(iefProgress.getProgressPercentge()));
		}
		else if (extendedMode && (name.equalsIgnoreCase(
								  "ExtendedMetaCurrentCount")))
		{
			IEFMetaDataOperationProgress iefProgress = (IEFMetaDataOperationProgress)
					   htable.get("ExtendedMetaCurrentCount");
			node = new IEFXmlNodeImpl(1);
			node.setName("MetaCurrentCount");
			node.setAttributeValue("name", iefProgress.getOperationName());
			node.setAttributeValue("currentcount", 
								   String.valueOf(iefProgress.getCurrentCount()));
			node.setAttributeValue("totalcount", 
							       String.valueOf(iefProgress.getTotalCount()));
			node.setAttributeValue("percentage", 
							       String.valueOf(iefProgress.getProgressPercentge()));
		}
		else if (!extendedMode && (name.equalsIgnoreCase(
								   "FileCurrentCount") ||
							       name.equalsIgnoreCase(
								   "MetaCurrentCount")))
		{
			node = new IEFXmlNodeImpl(1);
			node.setName(name);
			node.setContent(Integer.toString(getProgressPercentage(htable, name)));
		}
	

		return node;
	}

    /**
       returns the progress percentage of the given counter
     */
    public int getProgressPercentage(Hashtable htable, String name) 
    {
        // The current count is parsed outside the try, so a non-numeric counter value throws
        // NumberFormatException to the caller.
        int currCount = Integer.parseInt((String)htable.get(name));
        int maxCount = 0;

		try
		{
            // The file maximum is used for every counter except "MetaCurrentCount", which uses the
            // metadata maximum. An unparsable maximum counts as 0.
            maxCount = Integer.parseInt(fileMaxCount);

			if (name.equalsIgnoreCase("MetaCurrentCount"))
                maxCount = Integer.parseInt(metaMaxCount);
		}
		catch(NumberFormatException ne)
		{
			maxCount = 0;
		}
    
		// A negative current count is treated as complete. Reaching a maximum above 1 is held one
		// step short, e.g. 10 of 10 becomes 9, giving 90%. A count above the maximum is capped to
		// it.
		if(currCount < 0)
            currCount = maxCount;
		else if((maxCount > 1) && (currCount == maxCount))
            currCount = currCount - 1;
		else if((maxCount >= 1) && (currCount > maxCount))
            currCount = maxCount;

		// Integer division, e.g. 3 of 8 gives 300/8 = 37. A maximum of 0 gives 0, and a negative
		// maximum keeps the initial 100.
		int precent = 100;
        if (maxCount > 0) 
        {
            precent = (100*currCount) / maxCount;
        } 
        else if (maxCount == 0) 
        {
            precent = 0;
        }

        return precent;
    }
		
}
