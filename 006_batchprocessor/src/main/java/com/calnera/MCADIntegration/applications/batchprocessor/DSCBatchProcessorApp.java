package com.calnera.MCADIntegration.applications.batchprocessor;

import com.calnera.MCADIntegration.applications.batchprocessor.utils.DSCBatchProcessorConstants;
import com.calnera.MCADIntegration.applications.batchprocessor.utils.DSCBatchProcessorException;
import com.calnera.MCADIntegration.applications.batchprocessor.utils.DSCBatchProcessorFatalError;
import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.server.beans.IEFLicenseUtil;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.server.managers.IEFBatchProcessManager;
import com.calnera.MCADIntegration.utils.IEFServerResponse;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.FileList;

/**
 * The batch processor of one integration: takes the jobs of a server queue one by one through
 * IEFBatchProcessManager, runs each in its own job directory through the CSE instance of its
 * operation and reports the outcome back to the queue.
 *
 * The queue hands out the message body as the message-creating program stored it: a "message"
 * element naming the message ("messagename") with its integration, operation and "messagebody",
 * whose list names the CAD objects (CAD type, name, revision). That element goes back unchanged
 * in the update, beside the "message-response".
 */
public class DSCBatchProcessorApp
{
	private MCADIntegrationSessionData integSessionData = null;
	private String integrationName = null;
	private String queueName = null;
	private String jobsDirectory = null;
	private DSCBatchProcessorContext context = null;

	public DSCBatchProcessorApp(MCADIntegrationSessionData integSessionData, String integrationName, String queueName, String cseDirectory, String jobsDirectory)
	{
		this.integSessionData = integSessionData;
		this.integrationName = integrationName;
		this.queueName = queueName;
		this.jobsDirectory = jobsDirectory;
		this.context = new DSCBatchProcessorContext(integSessionData.getLogger());
		this.context.setCSEDirectory(integrationName, cseDirectory);
	}

	/**
	 * Usage: DSCBatchProcessorApp user password integration queue cseDirectory jobsDirectory.
	 * Logs in, makes the server's login checks and runs the queued jobs until the queue has none.
	 */
	public static void main(String[] args) throws Exception
	{
		// args hold user, password, integration, queue, CSE directory and jobs directory in that
		// order. Fewer than six throws ArrayIndexOutOfBoundsException.
		Context context = new Context(":bos", "");
		context.resetContext(args[0], args[1], "");
		Hashtable parameters = new Hashtable();
		parameters.put("IntegrationName", args[2]);
		// The licence check comes before the session data is built, as at the server's login.
		IEFLicenseUtil.checkLicenseForDesignerCentral(context, parameters, null);

		DSCBatchProcessorApp batchProcessor = new DSCBatchProcessorApp(createSession(context, parameters), args[2], args[3], args[4], args[5]);
		// Ends when the queue is empty, or through an exception such as a fatal CSE error or a
		// failed queue request.
		while (batchProcessor.runNextJob())
		{
		}
	}

	/**
	 * The session data of the batch processor's user, made as the server makes it at login once the
	 * login checks are passed.
	 */
	public static MCADIntegrationSessionData createSession(Context context, Hashtable parameters) throws Exception
	{
		// "true" or "false" as a string, e.g. os.name "Windows 11" gives "true".
		String isOSWindows = String.valueOf(System.getProperty("os.name").startsWith("Win"));
		MCADIntegrationSessionData integSessionData = new MCADIntegrationSessionData(context, new MCADServerResourceBundle(Locale.getDefault().getLanguage()), isOSWindows, true);
		// getResourceAsStream gives null when a registry is not on the classpath.
		integSessionData.init(context, DSCBatchProcessorApp.class.getResourceAsStream("/DSCCustomCommandRegistry.xml"), DSCBatchProcessorApp.class.getResourceAsStream("/DSCCustomClassRegistry.xml"), parameters);
		return integSessionData;
	}

	/**
	 * Runs the next job of the queue and reports it; false when the queue holds none for the
	 * integration. A fatal CSE error is reported on its job and then thrown.
	 */
	public boolean runNextJob() throws Exception
	{
		Hashtable parameters = new Hashtable();
		parameters.put("IntegrationName", integrationName);
		IEFBatchProcessManager batchProcessManager = new IEFBatchProcessManager(parameters);

		IEFXmlNodeImpl commandPacket = createPacket();
		IEFXmlNodeImpl integrationList = new IEFXmlNodeImpl(1);
		integrationList.setName("integrationlist");
		// Limits the request to messages of this integration.
		MCADXMLUtils.setChildNode(integrationList, "integrationname", integrationName, false);
		commandPacket.addNode(integrationList);
		// getOutput has already checked the response code. An empty body means the queue has
		// nothing for the integration.
		String messageBody = (String) getOutput(batchProcessManager.getNextMessageForQueue(parameters, MCADXMLUtils.parse(commandPacket.getXmlString(), "UTF8"), integSessionData));
		if (messageBody.length() == 0)
		{
			return false;
		}

		IEFXmlNode message = MCADXMLUtils.parse(messageBody, "UTF8");
		// Stays "false" whenever runJob throws.
		String messageStatus = "false";
		String messageDescription = null;
		DSCBatchProcessorFatalError fatalError = null;
		try
		{
			messageDescription = runJob(message);
			messageStatus = "true";
		}
		catch (Exception e)
		{
			// The CSE's errors, and any failure to prepare the job, fail the message.
			messageDescription = e.toString();
			// Any other exception fails only this message, and the loop goes on to the next one.
			if (e instanceof DSCBatchProcessorFatalError)
			{
				fatalError = (DSCBatchProcessorFatalError) e;
			}
		}

		IEFXmlNodeImpl updatePacket = createPacket();
		// This is the node runJob worked on, so objects whose files were checked out also carry
		// filenamewithpath here.
		updatePacket.addNode(message);
		IEFXmlNodeImpl messageResponse = new IEFXmlNodeImpl(1);
		messageResponse.setName("message-response");
		MCADXMLUtils.setChildNode(messageResponse, "messagestatus", messageStatus, false);
		// On success this is the response file's path, on failure the exception text.
		MCADXMLUtils.setChildNode(messageResponse, "messagedescription", messageDescription, false);
		updatePacket.addNode(messageResponse);
		// The queue is updated before a fatal error is rethrown, so the failed message is still
		// recorded.
		getOutput(batchProcessManager.updateMessageForQueue(parameters, MCADXMLUtils.parse(updatePacket.getXmlString(), "UTF8"), integSessionData));

		if (fatalError != null)
		{
			throw fatalError;
		}
		return true;
	}

	/**
	 * Checks the message's CAD objects' files out into the job directory, writes the message there
	 * as the job file, its objects naming their files in "filenamewithpath", and runs it through
	 * the CSE instance. Returns the response file the CSE wrote.
	 */
	private String runJob(IEFXmlNode message) throws Exception
	{
		Context matrixContext = integSessionData.getContext();
		MCADGlobalConfigObject globalConfigObject = integSessionData.getGlobalConfigObject(integrationName);
		// A missing element throws NullPointerException, which fails the message like any other
		// exception.
		String messageName = message.getChildByName("messagename").getFirstChild().getContent();
		String operationName = message.getChildByName("operationname").getFirstChild().getContent();
		// Named after the message, so the message name must be usable as a directory name. A
		// repeated message reuses the directory.
		File jobDirectory = new File(jobsDirectory, messageName);
		jobDirectory.mkdirs();

		// The first child of messagebody is the list; each of its children is one CAD object.
		Enumeration cadObjects = MCADXMLUtils.getFirstChildNode(message.getChildByName("messagebody")).elements();
		while (cadObjects.hasMoreElements())
		{
			IEFXmlNode cadObjectNode = (IEFXmlNode) cadObjects.nextElement();
			String cadType = cadObjectNode.getAttribute("type");
			// Only the first business type mapped to the CAD type is used.
			String type = (String) globalConfigObject.getMatrixTypeForCADType(cadType).elementAt(0);
			String format = globalConfigObject.getFormatsForType(type, cadType);
			BusinessObject cadObject = new BusinessObject(type, cadObjectNode.getAttribute("name"), cadObjectNode.getAttribute("revision"), "");
			FileList files = cadObject.getFiles(matrixContext, format);
			for (int i = 0; i < files.size(); i++)
			{
				String fileName = files.get(i).getName();
				cadObject.checkoutFile(matrixContext, false, format, fileName, jobDirectory.getPath());
				// Only the file name is stored, relative to the job directory the script runs in.
				// With several files the last one wins.
				cadObjectNode.setAttributeValue("filenamewithpath", fileName);
			}
		}
		String jobFileName = messageName + ".xml";
		// getXmlStream closes the stream.
		message.getXmlStream(new FileOutputStream(new File(jobDirectory, jobFileName)), "UTF-8");

		DSCBatchProcessorCSEInstance cseInstance = null;
		if (operationName.equals(DSCBatchProcessorConstants.CSE_COMMAND_BACKGROUND_DERIVEDOUTPUT))
		{
			cseInstance = new DSCBatchDerivedOutputCATIAV5Instance(integrationName, jobDirectory.getPath(), context);
		}
		else
		{
			// createException always throws, so cseInstance is never null below.
			DSCBatchProcessorException.createException("No CSE instance for the operation " + operationName, null);
		}
		// executeJob answers a name relative to the job directory; it is joined back into a full
		// path here.
		return new File(jobDirectory, cseInstance.executeJob(jobFileName)).getPath();
	}

	private IEFXmlNodeImpl createPacket()
	{
		IEFXmlNodeImpl packet = new IEFXmlNodeImpl(1);
		packet.setName("batchprocess");
		MCADXMLUtils.setChildNode(packet, "queuename", queueName, false);
		return packet;
	}

	private Object getOutput(IEFServerResponse response) throws MCADException
	{
		// On failure the output object is taken as the error text.
		if (!response.getResponseCode().equals("StateSuccessful"))
		{
			MCADException.createException((String) response.getOutputObject(), null);
		}
		return response.getOutputObject();
	}
}
