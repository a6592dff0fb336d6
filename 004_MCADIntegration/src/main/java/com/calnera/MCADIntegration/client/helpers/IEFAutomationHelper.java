/*
 * Records client activity as an XML use case for later playback, writing DSCAutomationUsecase.xml
 * under a per-user folder. startAutomationRecording opens the writer and writes a header that
 * switches player mode on. Each recordEventForAutomation call passes through isEventRequired and
 * is then written as a cadtool, validation, automation, delay or query element; request and
 * response XML go to numbered side files. Business ids in the captured data become TNR or ObjectID
 * placeholders resolved through the server. stopAutomationRecording must come last: it closes the
 * writer, rewrites the file to flag the final step and appends the closing block.
 */
package com.calnera.MCADIntegration.client.helpers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.servercommunication.DSCClientServerCommunicator;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class IEFAutomationHelper {

	private DSCClientContext clientContext = null;
	/**
	 * Non-null exactly while recording; every write below goes through it, and
	 * isAutomationRecordingOn only tests it.
	 */
	private OutputStreamWriter automationLogStream = null;
	/**
	 * Set when a tree-table page starts loading and cleared by getActiveTabName, cancelOperation
	 * or abortOperation; while set, other tree-table calls are not recorded.
	 */
	private boolean isPageOpening = false;
	private String automationUserDirectory = null;
	/**
	 * Counts recorded cadtool responses; request and response files share this number, so they
	 * pair as Request0/Response0, Request1/Response1.
	 */
	private int cadToolRequestCount = 0;
	private boolean isAutomationPlayerOn = false;
	/**
	 * Filled only in player mode, from the first argument of each showAlert event, even when
	 * nothing is being recorded.
	 */
	private String lastAlertMessage = "";
	private MCADLogger clientDebugLog = null;
	
	public IEFAutomationHelper(DSCClientContext clientContext) {
		this.clientContext = clientContext;
		clientDebugLog = this.clientContext.getDebugLogger();
	}
	
	public boolean isAutomationRecordingOn(){
		if(automationLogStream != null)
			return true;
		return false;
	}
	
	public void setAutomationPlayerMode(boolean turnOnPlayerMode){
		isAutomationPlayerOn = turnOnPlayerMode;
	}
	
	public boolean isAutomationPlayerOn(){
		return isAutomationPlayerOn;
	}
	
	public String getLastAlertMessage(){
		return lastAlertMessage;
	}
	/**
	 * If the file can't be opened, the exception is only logged and the stream keeps its previous
	 * value, so recording does not start from a null stream. The target folder must already exist,
	 * since only the file itself is created.
	 */
	public void startAutomationRecording(String automationFileLocation, String driverUserName){
		try{
			automationUserDirectory = automationFileLocation + File.separator + driverUserName;
			automationLogStream = new OutputStreamWriter(
					new FileOutputStream(new File(automationUserDirectory, "DSCAutomationUsecase.xml")));	
			// The header leaves usecase open; only stopAutomationRecording writes the closing tag.
			automationLogStream.write("<?xml version='1.0' ?>\n  <usecase>\n");
			automationLogStream.write("    <automation>\n");
			automationLogStream.write("      <command cname=\"automation\" iid=\"1.0\" cse=\"Automation\" addn=\"abc\" ver=\"--DSCVAR--Version--DSCVAR--\" csever=\"--DSCVAR--Version--DSCVAR--\" focusbrowser=\"false\" loglevel=\"5\">\n");
			automationLogStream.write("        <method name=\"setAutomationPlayerMode\" type=\"applet\" mode=\"true\" />\n");
			automationLogStream.write("      </command>\n");
			automationLogStream.write("    </automation>\n");
			automationLogStream.flush();
		}catch(Exception ex){
			clientDebugLog.logDebug(ex.getMessage());
			clientDebugLog.printStackTrace(ex);
		}
	}
	
	/**
	 * Works on the whole file as a string instead of through the stream, because the insertion
	 * point lies inside text that has already been written.
	 */
	public void stopAutomationRecording(){
		if(!isAutomationRecordingOn())
			return;
		Writer output = null;
		try{
			// The stream must be flushed and closed before the file is reread, or the last steps
			// would be missing from the buffer.
			automationLogStream.flush();
			automationLogStream.close();
			File file = new File(automationUserDirectory+File.separator+"DSCAutomationUsecase.xml");
			// getContents returns an empty string on a read failure; insert at length-4 would then
			// throw, and the catch only logs it.
			StringBuffer usecaseBuffer = new StringBuffer(getContents(file));
			// Marks the last recorded step: a cadtool, validation or delay line gets the attribute
			// before the " />" that ends it (its final four characters with a one-character line
			// separator); an automation block, which ends in its closing tag, gets it in its
			// opening tag.
			int finalStepAt = usecaseBuffer.length()-4;
			if(usecaseBuffer.lastIndexOf("</automation>") > usecaseBuffer.lastIndexOf("/>"))
				finalStepAt = usecaseBuffer.lastIndexOf("<automation>") + "<automation".length();
			usecaseBuffer.insert(finalStepAt, " finalresponse=\"true\" ");
			// The closing block turns player mode off again, mirroring the header that turned it
			// on.
			usecaseBuffer.append("\n    <automation>\n");
			usecaseBuffer.append("      <command cname=\"automation\" iid=\"1.0\" cse=\"Automation\" addn=\"abc\" ver=\"--DSCVAR--Version--DSCVAR--\" csever=\"--DSCVAR--Version--DSCVAR--\" focusbrowser=\"false\" loglevel=\"5\">\n");
			usecaseBuffer.append("        <method name=\"setAutomationPlayerMode\" type=\"applet\" mode=\"false\" />\n");
			usecaseBuffer.append("      </command>\n");
			usecaseBuffer.append("    </automation>\n");
			usecaseBuffer.append("</usecase>\n");
			output = new BufferedWriter(new FileWriter(file));
			try {
				output.write(usecaseBuffer.toString());
			} finally {
				output.close();
			}
		}catch(Exception ex){
			clientDebugLog.printStackTrace(ex);
		}
		// Cleared even when the rewrite failed, so recording counts as stopped and later events
		// are skipped.
		automationLogStream = null;
	}
	
	/**
	 * Rebuilds the text line by line with the platform line separator, so a separator always
	 * follows the last line; on an IOException it returns whatever was read so far, possibly
	 * empty.
	 */
	public static String getContents(File file) {
		StringBuffer contents = new StringBuffer();
		try {
			BufferedReader reader = new BufferedReader(new FileReader(file));
			try {
				String line = null;
				while ((line = reader.readLine()) != null) {
					contents.append(line);
					contents.append(System.getProperty("line.separator"));
				}
			} finally {
				reader.close();
			}
		} catch (IOException ex) {
		}
		return contents.toString();
	}
	
	/**
	 * Refers to the most recent response file: after two responses the count is 2, so
	 * Response1.xml. Before any response it names Response-1.xml. Nothing is flushed here; the
	 * next recorded event or stopAutomationRecording flushes it.
	 */
	public void insertAutomationValidation(String fileValue){
		try{
			String fileName = "Response"+(cadToolRequestCount-1)+".xml";
			automationLogStream.write("    <validation type=\""+fileValue+"\" filename=\""+ fileName +"\" />\n");
		}catch(Exception ex){
			clientDebugLog.logDebug("Exception : " + ex.getMessage());
		}
	}
	/**
	 * Checked without locking so that calls made while recording and playback are off never wait on
	 * the monitor; the synchronized method checks the stream again in isEventRequired.
	 */
	public void recordEventForAutomation(String type, String methodName, Object[] params) {
		if(automationLogStream == null && !isAutomationPlayerOn) //do not synchronize incase not recording or playing
			return;
		recordEventForAutomationSynch(type, methodName, params);
	}
	/**
	 * Synchronized so that elements from concurrent events are not interleaved in the file.
	 */
	private synchronized void recordEventForAutomationSynch(String type, String methodName, Object[] params){
		try {
			// isEventRequired also updates lastAlertMessage and isPageOpening, so it must run for
			// every event, including ones that end up not recorded.
			if(!isEventRequired(type, methodName, params))
				return;
			if ("cadtool".equals(type)){
				// Built before the count is incremented, so a response gets the same number as the
				// request before it.
				String xmlFileName = methodName+cadToolRequestCount+".xml";
				if ("Request".equals(methodName)){
					// Ids in the XML are swapped for TNR(...)TNR text before saving, through a
					// server call per id.
					IEFXmlNode xmlRequest = MCADXMLUtils.parse(replaceIds(((IEFXmlNode)params[0]).getXmlString()), clientContext.getCharset());
					Hashtable attrs = xmlRequest.getAttributes();
					String ver = (String) attrs.get("ver");
					String csever = (String)attrs.get("csever");
					// The saved request file gets the version placeholders; the real values are
					// put back afterwards.
					attrs.put("ver","--DSCVAR--Version--DSCVAR--");
					attrs.put("csever","--DSCVAR--Version--DSCVAR--");
					xmlRequest.setAttributes(attrs);
					automationLogStream.write("    <cadtool filename=\""+xmlFileName+"\" />\n");
					xmlRequest.getXmlStream(new FileOutputStream(new File(automationUserDirectory, xmlFileName)),"UTF8");
					attrs.put("ver",ver);
					attrs.put("csever",csever);
					xmlRequest.setAttributes(attrs);
					// A versions request opens a dialog, so a close step is recorded after it.
					if ("versions".equals((String)attrs.get("cname")))
						insertCloseDialogCommand("5000");
				}else if ("Response".equals(methodName)){
					IEFXmlNode xmlRequest = MCADXMLUtils.parse(replaceIds((String)params[0]), clientContext.getCharset());
					// After the first request/response pair the count is 1, so the next pair is
					// written as Request1.xml and Response1.xml.
					cadToolRequestCount++;
					automationLogStream.write("    <validation type=\"status\" filename=\""+xmlFileName+"\" />\n");
					xmlRequest.getXmlStream(new FileOutputStream(new File(automationUserDirectory, xmlFileName)),"UTF8");
				}
			}else if ("javascript".equals(type)){
				if ("showAlert".equals(methodName)){
					String message = (String)params[0];
					automationLogStream.write("    <automation>\n");
					automationLogStream.write("      <command cname=\"automation\" iid=\"1.0\" cse=\"Automation\" addn=\"abc\" ver=\"--DSCVAR--Version--DSCVAR--\" csever=\"--DSCVAR--Version--DSCVAR--\" focusbrowser=\"false\" loglevel=\"5\">\n");
					automationLogStream.write("        <method name=\"validateAlertMessage\" >\n");
					automationLogStream.write("          <message><![CDATA["+message+"]]> </message>\n");
					automationLogStream.write("        </method>\n");
					automationLogStream.write("      </command>\n");
					automationLogStream.write("    </automation>\n");
					// A second argument of "true", in any case, adds a dialog-close step after the
					// alert check.
					if(params.length > 1 && ((String) params[1]).equalsIgnoreCase("true")){//optional flag: close the dialog after the alert
						insertCloseDialogCommand("1000");
					}
				}
			}else{
				String cse = "Automation";
				String refresh = "false";
				// Must run before the automation element is written, because replaceObjectId
				// writes its query element straight to the stream, ahead of the command that uses
				// the placeholder.
				String[] commandParams = transformAutomationArguments((String[])params);
				automationLogStream.write("    <automation>\n");
				automationLogStream.write("      <command cname=\"automation\" iid=\"1.0\" cse=\""+cse+"\" addn=\"abc\" ver=\"--DSCVAR--Version--DSCVAR--\" csever=\"--DSCVAR--Version--DSCVAR--\" focusbrowser=\"false\" loglevel=\"5\">\n");
				automationLogStream.write("        <method name=\""+methodName+"\" type=\""+type+"\" refresh=\""+refresh+"\">\n");
				for(int i=0; i < commandParams.length; i++){
					automationLogStream.write("          <argument name=\"arg_"+i+"\"><![CDATA["+commandParams[i]+"]]> </argument>\n");
				}
				automationLogStream.write("        </method>\n");
				automationLogStream.write("      </command>\n");
				automationLogStream.write("    </automation>\n");
				// Cancel and abort close a dialog, so a close step follows the recorded command.
				if(methodName.startsWith("callCommandHandler") && (((String)params[1]).equals("cancelOperation") || ((String)params[1]).equals("abortOperation"))){
					insertCloseDialogCommand("500");
				}
			}
			// The single flush for every branch; anything written by insertCloseDialogCommand or
			// replaceObjectId reaches the file here.
			automationLogStream.flush();
		}catch (Exception ex){
			clientDebugLog.logDebug("Error while logging automation message. "+ ex.getMessage());
		}
	}
	/**
	 * Replaces business ids (digits with three dots, ending at a quote or '<')
	 * with their TNR, wrapped as TNR(...)TNR.
	 */
	public String  replaceIds(String input) throws  DSCClientException   {
		clientDebugLog.logDebug("[IEFAutomationHelper.replaceIds()]  started ..");
		clientDebugLog.logDebug("[IEFAutomationHelper.replaceIds()]  input = "+ input);
		StringBuffer stringBuffer = new StringBuffer("");
		
		int busCount = 0;
		int startPoint = 0;
		int endPoint = 0;
		boolean busIdMatch = false;
		boolean doubleQuoteMatch = false;
		int count = 0;
		try{
			
			// Digits start a candidate, dots add to the count, and a quote or '<' after digits
			// ends it; any other character resets the candidate.
			for(int i=0 ; i  < input.length() ; i++){
				if(Character.isDigit(input.charAt(i))){
					if(!busIdMatch){
						startPoint = i;
						busIdMatch= true;
					}
				}
				else if(input.charAt(i) == '.'){
					count++;
				}
				else if((input.charAt(i) == '"' || input.charAt(i) == '<') && busIdMatch){
					endPoint = i;
					doubleQuoteMatch = true;
 				}
				else{
					count =0;
					// Puts endPoint back at the end of the last replaced id, so the tail appended
					// after the loop starts there.
					endPoint = busCount;
					busIdMatch = false;
					doubleQuoteMatch = false;
				}
								
				if(doubleQuoteMatch && count ==3){
					//valide case	
						clientDebugLog.logDebug("[IEFAutomationHelper.replaceIds()]  Valide case excecuting...");
						
						count = 0;
						busIdMatch = false;
						doubleQuoteMatch = false;
						System.out.println("bus id = "+input.substring(startPoint,endPoint));
						String busIdPart = input.substring(startPoint,endPoint);
  						stringBuffer.append(input.substring(busCount,startPoint));
  						stringBuffer.append("TNR(");
  						stringBuffer.append(getTNRFromBusId(busIdPart));
  						stringBuffer.append(")TNR");
  						System.out.println();
  						System.out.println(stringBuffer);
  						// Later matches copy the text that follows from here.
  						busCount = endPoint;
				}
			}
			// Copies whatever follows the last replaced id; with no match the whole input is
			// copied.
			stringBuffer.append(input.substring(endPoint));
			
		}
		catch(Exception e){
			e.printStackTrace();
			DSCClientException.createException( e.getMessage(), e );
		}
		System.out.println();
		clientDebugLog.logDebug("[IEFAutomationHelper.replaceIds()] return value temp "+ stringBuffer.toString());
		return stringBuffer.toString() ;
	}
	public String getTNRFromBusId(String busId)
	throws DSCClientException {	
		String objectIds = "";
		
			try {
				DSCClientServerCommunicator clientToServerComm = new DSCClientServerCommunicator(clientContext);
				clientDebugLog.logDebug("[IEFAutomationHelper.getBusIDFromTNR] Started : ");	
				
				Hashtable params = new Hashtable();
				params.put("Command", "getTNRFromBusID");
				
				// The id goes to the server with the getTNRFromBusID command, and the returned
				// string is used as is; objectIds stays empty unless that call returns.
				objectIds =(String) clientToServerComm.uploadObjectToServer(null, busId, params);
				clientDebugLog.logDebug("IEFAutomationHelper.getTNRFromBusID] result = "+objectIds);
		
			} catch (Exception exp) {

				clientDebugLog.logError("[IEFAutomationHelper.getTNRFromBusID] Failed while getting bus TNR. Error :"+ exp.getMessage());
				DSCClientException.createException( exp.getMessage(), exp );
			}
			return objectIds;
	}
	/**
	 * Writes a delay followed by a closeModalDialog command; callers pass 5000, 1000 or 500. It
	 * doesn't flush.
	 */
	private void insertCloseDialogCommand(String time) throws Exception {
		automationLogStream.write("    <delay time=\""+time+"\" />\n");
		automationLogStream.write("    <automation>\n");
		automationLogStream.write("      <command cname=\"automation\" iid=\"1.0\" cse=\"Automation\" addn=\"abc\" ver=\"--DSCVAR--Version--DSCVAR--\" csever=\"--DSCVAR--Version--DSCVAR--\" focusbrowser=\"false\" loglevel=\"5\">\n");
		automationLogStream.write("        <method name=\"closeModalDialog\" type=\"javascript\" />\n");
		automationLogStream.write("      </command>\n");
		automationLogStream.write("    </automation>\n");
	}
	/**
	 * The player-mode alert capture comes before the recording check, so it also works when no
	 * file is open.
	 */
	private boolean isEventRequired(String type, String method, Object[] params){
		boolean canRecord = true;
		if (isAutomationPlayerOn && "javascript".equals(type) && "showAlert".equals(method)){
			lastAlertMessage = (String)params[0];
		}
		// Without an open stream nothing is recorded, whatever the event.
		if(automationLogStream == null)
			canRecord = false;
		else if("javascript".equals(type)){
			// Of the javascript events, only showAlert is recorded.
			if(!"showAlert".equals(method)){
				canRecord = false;
			}
		}else if("callTreeTableUIObject".equals(method)){
			String tableMethod = (String) params[0];
			// getPageContent marks a page as opening and is itself skipped; getActiveTabName ends
			// that state.
			if("getPageContent".equals(tableMethod)){
				isPageOpening = true;
				canRecord = false;
			}else if("getActiveTabName".equals(tableMethod)){
				isPageOpening = false;
				canRecord = false;
			} else if(isPageOpening || "getIntegrationName".equals(tableMethod) || "DirectoryChooser".indexOf(tableMethod) > 0)
				canRecord = false;
		}else if(method.startsWith("callCommandHandler")){
			String command = (String) params[1];
			// Cancel and abort are still recorded; they also end the page-opening state.
			if("cancelOperation".equals(command) || "abortOperation".equals(command)){
				isPageOpening = false;
			}else if("insertAutomationValidation".equals(command)){
				canRecord = false;
			}else if("stopAutomationRecording".equals(command)){
				canRecord = false;
			} else if("hexEncode".equals(command)){
				canRecord = false;
			} else if("hexDecode".equals(command)){
				canRecord = false;
			} else if(command.indexOf("DirectoryChooser") > 0){
				canRecord = false;
			}
		}
	
		return canRecord;
	}
	/**
	 * Copies each argument and, for the first '|'-separated token that looks like a business id,
	 * swaps it for the ObjectID placeholder.
	 */
	private String[] transformAutomationArguments(String[] commandParams)
	throws Exception{
		String[] transParams = new String[commandParams.length];
		for(int i=0; i < commandParams.length; i++){
			transParams[i] = commandParams[i];
			StringTokenizer sttParams = new StringTokenizer(commandParams[i], "|");
			while(sttParams.hasMoreElements()){
				String param = (String)sttParams.nextElement();
				if(param.indexOf('.') > 0){
					StringTokenizer stt = new StringTokenizer(param, ".");
					// Four dot-separated parts whose first part parses as an int count as an id; a
					// first part beyond int range fails to parse, and the token is left as it is.
					if(stt.countTokens() == 4){ //possible valid BUSID
						try{
							Integer.parseInt(stt.nextToken());//only numbers
							// The break stops at the first id, so any further ids in the same
							// argument stay unchanged.
							transParams[i] = replaceObjectId(commandParams[i], param); //only one business ID per param
							break;
						}catch(NumberFormatException nfe){ // not a number
							clientDebugLog.logDebug("Exception : " + nfe.getMessage());
						}
					}
				}
			}
		}
		return transParams;
	}
	/**
	 * Any exception here, such as a null server result, propagates, so
	 * recordEventForAutomationSynch logs it and writes no command for the event.
	 */
	private String replaceObjectId(String param, String busIdToken)
	throws Exception{
		//query ObjectID
		StringBuffer transformed = new StringBuffer();
		// Only the first occurrence of the token is replaced.
		int index = param.indexOf(busIdToken);
		transformed.append(param.substring(0, index));
		transformed.append("--DSCVAR--ObjectID--DSCVAR--");
		transformed.append(param.substring(index + busIdToken.length()));
		String queryArg = "";
		DSCClientServerCommunicator clientToServerComm = new DSCClientServerCommunicator(clientContext);	
			String args = null;
			Hashtable params = new Hashtable();
			params.put("Command", "getTNRFromBusID");
			String result = (String)(clientToServerComm.uploadObjectToServer(args, busIdToken,params));
			// The server's comma-separated TNR becomes '|'-separated after an Automation prefix:
			// for example a,b,c gives Automation|a|b|c.
			queryArg = "Automation|"+result.replace(',','|');
		
		// The query element binds the ObjectID variable that the placeholder in the following
		// command refers to.
		automationLogStream.write("    <query var=\"ObjectID\">\n");
		automationLogStream.write("      <command cname=\"automation\" iid=\"1.0\" cse=\"Automation\" addn=\"abc\" ver=\"--DSCVAR--Version--DSCVAR--\" csever=\"--DSCVAR--Version--DSCVAR--\" focusbrowser=\"false\" loglevel=\"5\">\n");
		automationLogStream.write("        <method name=\"getBusIDFromTNR\" type=\"parent\" >\n");
		automationLogStream.write("          <argument name=\"arg_0\"><![CDATA["+queryArg+"]]> </argument>\n");
		automationLogStream.write("        </method>\n");
		automationLogStream.write("      </command>\n");
		automationLogStream.write("    </query>\n");
		return transformed.toString();
	}
}
