/*
 * Builds and sends requests for the MSP desktop integration. getProjectForMSP splits a
 * pipe-delimited argument string and gets a command XML in one of two ways: getMSPXMLForJPO builds
 * it locally, or it comes from setXmlContents. It then uploads that XML with the accept-language
 * as a handleJPOCommand request and returns the server's reply. The launch flag set by
 * setIsLaunchFromPMC chooses the XML source. The other methods write or check a fixed-name XML
 * file, run an external utility and wrap a status into a response result. Failures mostly come
 * back as "false" or "FALSE|message" strings rather than as thrown exceptions.
 */
package com.calnera.MCADIntegration.client.helpers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCClientResourceBundle;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.servercommunication.DSCClientServerCommunicator;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public class IEFMSProjectCommandHelper 
{
	/**
	 * Pipe-delimited arguments that getProjectForMSP parses; it stays empty when the no-argument
	 * constructor is used.
	 */
	private String sArguments					= "";
	private DSCClientContext clientContext		= null;
	private DSCClientResourceBundle clientResourceBundle = null;
	private MCADLogger clientDebugLog			= null;
	private DSCCommand command					= null;
	private IEFXmlNode xmlContent					= null;
	/**
	 * True by default, so the command XML is built from busId and forEdit; when false,
	 * getProjectForMSP reads xmlContent instead, which must be set through setXmlContents
	 * beforehand.
	 */
	private boolean isLaunchFromPMC		 		= true;

	public IEFMSProjectCommandHelper() 
	{
	}

	/**
	 * strCommandName is not kept. session must be non-null, because the resource bundle and logger
	 * are read from it at once.
	 */
	public IEFMSProjectCommandHelper(String strCommandName, String strArguments, DSCClientContext session)
	{
		sArguments = strArguments;
		clientContext = session;
		clientResourceBundle = clientContext.getResourcebundle();
		clientDebugLog = clientContext.getDebugLogger();
	}

	/**
	 * Returns the server reply as a string. Any exception, including a failed cast or too few
	 * arguments, is caught and turned into "FALSE|" plus its message.
	 */
	public String getProjectForMSP(String strType)
	{
		String strInfo = "";

		String busId 				= null;
		String forEdit				= null;
		String iid 					= null;
		
		if(MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[IEFMSProjectCommandHelper.getProjectForMSP] ....");
		
		try 
		{
			if(MCADAppletServletProtocol.DEBUG_BUILD && this.isLaunchFromPMC)
			clientDebugLog.logDebug("[IEFMSProjectCommandHelper.getProjectForMSP] arguments = " + sArguments);
			
			// arguments: busId|forEdit|integrationName|iid
			Vector argsTable = MCADUtil.getVectorFromString(sArguments, "|");


			// Fields are read by position; if fewer than four come back, Vector.get throws
			// ArrayIndexOutOfBoundsException, which ends in the FALSE result below.
			busId 				= (String) argsTable.get(0);
			forEdit 			= (String) argsTable.get(1);
			String sIntegName 	= (String) argsTable.get(2);
			iid 				= (String) argsTable.get(3);


			// These parameters ask the server to run dumpTransactionXMLForJPO of
			// emxMSProjectIntegration for the given integration and iid.
			Hashtable hIntegrationIniParams = new Hashtable();

			hIntegrationIniParams.put("Command", "handleJPOCommand");
			hIntegrationIniParams.put("IntegrationName", sIntegName);

			hIntegrationIniParams.put("iid", iid);

			hIntegrationIniParams.put("ArgJPOName","emxMSProjectIntegration");
			hIntegrationIniParams.put("JPOMethod","dumpTransactionXMLForJPO");

			String sXMLContents = null;
			if(this.isLaunchFromPMC)
				sXMLContents = getMSPXMLForJPO(busId, forEdit);
			else
			{
				if(MCADAppletServletProtocol.DEBUG_BUILD)
					clientDebugLog.logDebug("[IEFMSProjectCommandHelper.getProjectForMSP] xmlContents are available");
				// If setXmlContents was never called, this throws NullPointerException, which is
				// reported through the catch below.
				sXMLContents = xmlContent.getXmlString();
			}
			
			if(MCADAppletServletProtocol.DEBUG_BUILD)
				clientDebugLog.logDebug("[IEFMSProjectCommandHelper.getProjectForMSP] MSP XML For JPO = " + sXMLContents);
			
			// The payload order is the accept-language first, then the XML.
			Vector appletServletVector = new Vector();

			appletServletVector.addElement(clientContext.getAcceptLanguage());
			appletServletVector.addElement(sXMLContents);


			// The reply is cast to String, so a reply of any other type raises ClassCastException
			// and becomes a FALSE result.
			strInfo = (String) new DSCClientServerCommunicator(clientContext).uploadObjectToServer(null, appletServletVector, hIntegrationIniParams);
		}
		catch (Exception ex) 
		{
			if(MCADAppletServletProtocol.DEBUG_BUILD)
				clientDebugLog.logError("[CheckinCommandHdlr.getProjectForMSP] Exception in getProjectForMSP :" + ex.getMessage());

			clientDebugLog.printStackTrace(ex);
			// When the exception has no message, the result reads "FALSE|null".
			strInfo = "FALSE|" + ex.getMessage();
		}

		return strInfo;
	}





	/**
	 * Writes sXMLMsp as UTF-8 to ProjectForMSPI.xml in sFolder, replacing any earlier file.
	 * Returns "true", or "false" after an IOException; a null sXMLMsp throws NullPointerException,
	 * which is not caught.
	 */
	public String writeMSPXMLFile(String	sFolder, String	sXMLMsp)	throws DSCClientException
	{
		String success = "false";


		try{

			FileOutputStream fos = new FileOutputStream(new File(sFolder, "ProjectForMSPI.xml"));
			// "UTF8" is Java's alias for UTF-8. An UnsupportedEncodingException is an IOException,
			// so it also yields "false".
			byte mspXdAsByte[] = sXMLMsp.getBytes("UTF8");
			fos.write(mspXdAsByte);
			fos.flush();
			fos.close();
			
			success = "true";
		} catch(IOException e)
		{
			if(MCADAppletServletProtocol.DEBUG_BUILD)
				clientDebugLog.logError("[CheckinCommandHdlr.writeMSPXMLFile] Exception in writeMSPXMLFile :" + e.getMessage());
		}

		return success;
	}

	/**
	 * Returns "true" only when the file named by writeMSPXMLFile exists in sFolder, and "false"
	 * otherwise.
	 */
	public String doesMSPXMLFileExist(String	sFolder)	throws DSCClientException
	{
		String success = "false";

		try{
			File myfile = new File(sFolder, "ProjectForMSPI.xml");
			if(myfile.exists())
				success = "true";
		} catch (Exception ex)
		{
			if(MCADAppletServletProtocol.DEBUG_BUILD)
				clientDebugLog.logError("[CheckinCommandHdlr.doesMSPXMLFileExist] Exception in doesMSPXMLFileExist :" + ex.getMessage());
		}

		return success;
	}

	/**
	 * Runs the utility with the localized warning text and blocks until the process exits. It
	 * returns "true" whatever the exit code, or "false|" plus the message if starting or waiting
	 * fails.
	 */
	public String msoiLaunchMSProjectApplication(String sXMLMsp)	
	{
		String success = "false";

		try{
			clientDebugLog.logDebug("[MCADApplet.getProjectForMSP] launching MSProject...");
			String strEditViewMSPWarning = clientResourceBundle.getString("mcadIntegration.Applet.Message.EditViewMSPWarning");
			
			clientDebugLog.logDebug("[IEFMSProjectCommandHelper.msoiLaunchMSProjectApplication] strEditViewMSPWarning = " + strEditViewMSPWarning);

			// Runtime.exec(String) splits the command on whitespace, so a warning of several words
			// reaches the utility as separate arguments.
			String strCmd = "MSDesktopIntegrationUtility.exe " + strEditViewMSPWarning;
			
			Process process = Runtime.getRuntime().exec(strCmd);
			// waitFor keeps the calling thread busy until the utility closes.
			process.waitFor();
			success = "true";

		} catch(Exception e)
		{
			success = "false|"+e.getMessage();							
			clientDebugLog.logDebug("[IEFMSProjectCommandHelper.msoiLaunchMSProjectApplication] ERROR in launching MSProject : " + e.getMessage());
		}

		return success;
	}


	/**
	 * Produces a "command" element with cname findforcheckout, holding an "arguments" element with
	 * two "argument" children named busid and foredit. If building fails, the error is logged and
	 * the empty string is returned rather than thrown.
	 */
	private String getMSPXMLForJPO(String strBusId, String strforEdit) throws Exception
	{
		String strMSPXMLForJPO = "";

		try{
			IEFXmlNodeImpl enoviaCAXdNode = new IEFXmlNodeImpl(1);
			enoviaCAXdNode.setName("command");

			Hashtable hCommandAttributes = new Hashtable();
			hCommandAttributes.put("loglevel", "7");
			hCommandAttributes.put("tid", "0");
			hCommandAttributes.put("type", "command");
			hCommandAttributes.put("mpecver", "1.0.0.0");
			hCommandAttributes.put("MSP", "MSP");
			hCommandAttributes.put("focusbrowser", "false");
			hCommandAttributes.put("cname", "findforcheckout");

			enoviaCAXdNode.setAttributes(hCommandAttributes);
			
			IEFXmlNodeImpl xmlArgNode = new IEFXmlNodeImpl(1);
			xmlArgNode.setName("arguments");

			IEFXmlNodeImpl xmlChildNode = new IEFXmlNodeImpl(1);
			xmlChildNode.setName("argument");

			Hashtable attrTbl = new  Hashtable();
			attrTbl.put("name", "busid");
			xmlChildNode.setAttributes(attrTbl);

			// The argument values go in as element content, not as attributes.
			xmlChildNode.setContent(strBusId);
			xmlArgNode.addNode(xmlChildNode);

			IEFXmlNodeImpl xmlChildNode1 = new IEFXmlNodeImpl(1);
			xmlChildNode1.setName("argument");

			Hashtable attrTbl1 = new  Hashtable();
			attrTbl1.put("name", "foredit");
			xmlChildNode1.setAttributes(attrTbl1);

			xmlChildNode1.setContent(strforEdit);
			xmlArgNode.addNode(xmlChildNode1);


			enoviaCAXdNode.addNode(xmlArgNode);

			strMSPXMLForJPO = enoviaCAXdNode.getXmlString();

		} catch (Exception ex)
		{
			DSCClientException.createException(ex.getMessage(), ex);
			if(MCADAppletServletProtocol.DEBUG_BUILD)
				clientDebugLog.logError("[CheckinCommandHdlr.getMSPXMLForJPO] Exception in getMSPXMLForJPO :" + ex.getMessage());
		}


		return strMSPXMLForJPO;
	}

	/**
	 * Needs setMSPCommand called first, because the response copies the command content's
	 * attributes. A true status sets result="success" and puts info in a data child, with code 1.
	 * A false status sets result="failure" and puts info in a reason child, with code 2.
	 */
	public DSCCommandResult createResult(boolean status, String info) 
	{
		int result = 1;
		IEFXmlNodeImpl cmdResultContent = new IEFXmlNodeImpl(1);
		cmdResultContent.setName("response");
		Hashtable attributes = ((IEFXmlNodeImpl)command.getCommandContent()).getAttributes();
		if (status)
			attributes.put("result", "success");
		else
			attributes.put("result", "failure");
		cmdResultContent.setAttributes(attributes);

		IEFXmlNodeImpl reasonNode = new IEFXmlNodeImpl(1);
		reasonNode.setName("info");
		if (status == false) {
			IEFXmlNodeImpl reason = new IEFXmlNodeImpl(1);
			reason.setName("reason");
			reason.setContent(info);
			reasonNode.addNode(reason);
			result = 2;
		} else {
			IEFXmlNodeImpl data = new IEFXmlNodeImpl(8);
			data.setContent(info);
			reasonNode.addNode(data);
		}
		cmdResultContent.addNode(reasonNode);
		// info is reused to hold the finished response XML, which becomes the result text.
		info = cmdResultContent.getXmlString();
		if (MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[IEFLaunchActionURL.createResultActual]" +
					"Response created for IEFLaunchActionURL:" + info);
		return new DSCCommandResult(result, info, false);
	}

	/**
	 * Choose before getProjectForMSP runs; false switches it to the XML given through
	 * setXmlContents.
	 */
	public void setIsLaunchFromPMC(boolean launchFromPMC) {
		this.isLaunchFromPMC = launchFromPMC;
	}

	/**
	 * @param xmlContent The xmlContent to set.
	 */
	public void setXmlContents(IEFXmlNode xmlContent) {
		this.xmlContent = xmlContent;
	}

	/**
	 * Supplies the command whose content attributes createResult copies into its response.
	 */
	public void setMSPCommand(DSCCommand command) {
		this.command = command;
	}

}
