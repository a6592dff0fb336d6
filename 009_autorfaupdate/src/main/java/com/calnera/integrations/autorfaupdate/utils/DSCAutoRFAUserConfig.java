/*
 * Loads the tool's user settings from config/DSCAutoRFAUserConfig.xml under the working directory
 * and exposes them as strings. loadConfig parses the file as UTF-8, takes the DSCAutoRFAConfig
 * element and copies the text of each known child into a field. checkConfigParams then requires
 * some of these to be non-empty, so it should run after loadConfig. Every field starts as an empty
 * string, except debug, which starts as false. A field keeps that starting value when its element
 * is absent.
 */
package com.calnera.integrations.autorfaupdate.utils;

import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.tiny.ParseNode;
import com.calnera.MCADIntegration.utils.xml.tiny.ParsedXML;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class DSCAutoRFAUserConfig 
{
	/**
	 * Fixed charset used to parse the config file itself; the encoding element read from the file
	 * goes into userEncodingChar instead.
	 */
	private final String encodingChar = "UTF-8";

	private String loginName = "";

	private String passWord = "";

	private String timeInterval = "";	

	private String vault = "";

	private String rmiServer = "";

	private String rmiServerPort = "";

	private String userEncodingChar = "";

	private String debug = "false";

	private String MCSURL = "";



	/**
	 * True only for a string of length one or more, so the empty-string defaults make an absent
	 * element fail here.
	 */
	private boolean checkParameter(String parameter){
		boolean result =true;
		if(parameter.length()<=0){
			result =false;
		}
		return result;
	}
	
	
	private void printErrorMessage(String message){
		System.out.println("Please specify "+ message);
		
	}
	
	/**
	 * A missing file, a parse failure or an I/O error is printed and swallowed, so fields not yet
	 * read keep their defaults and a later checkConfigParams reports the required ones as missing.
	 */
	public void loadConfig()
	{
		FileInputStream configFileInputStream = null;
		ParsedXML _configFileRootNode = null;
		try
		{
			String configXMLPath =new StringBuffer().append(new File(".").getCanonicalPath())
					.append(File.separator).append(DSCAutoRFAUpdateConstants.DIRECTORY_CONFIG)
					.append(File.separator).append(DSCAutoRFAUpdateConstants.CONFIGURATION_FILE)
					.toString() ;

			configFileInputStream = new FileInputStream(configXMLPath);

			_configFileRootNode = MCADXMLUtils.parse(configFileInputStream, encodingChar);
            // The parsed tree is held in memory, so the stream can be closed before any element is
            // read.
            configFileInputStream.close();

			ParseNode autoRfaConfig= _configFileRootNode.getChildByName("DSCAutoRFAConfig");
			
			// Each setting is the content of the element's first child, its text; for example
			// <loginname>admin</loginname> yields admin, while an element with no first child
			// leaves the field unchanged.
			ParseNode loginNode=autoRfaConfig.getChildByName("loginname");
			if (null != loginNode) 
			{
				ParseNode loginContent=loginNode.getFirstChild();
				
				if(null!=loginContent){
				loginName=loginContent.getContent();}
			}
			
			ParseNode passWordNode=autoRfaConfig.getChildByName("password");
			if (null != passWordNode)
			{
				ParseNode passWordContent=passWordNode.getFirstChild();
				
				if(null!=passWordContent){
				passWord=passWordContent.getContent();}
			}
			
			ParseNode vaultNode=autoRfaConfig.getChildByName("vault");
			if (null != vaultNode) 
			{
				ParseNode vaultContent=vaultNode.getFirstChild();
				
				if(null!=vaultContent){
				vault=vaultContent.getContent();}
			}
			else{
				// Unlike the other settings, vault is reset to empty when its element is absent,
				// so a repeated loadConfig clears a vault read earlier.
				vault="";
			}
			
			ParseNode rmiSeverNode=autoRfaConfig.getChildByName("rmihost");
			if (null != rmiSeverNode) 
			{
				ParseNode rmiServerContent=rmiSeverNode.getFirstChild();
				
				if(null!=rmiServerContent){
				rmiServer=rmiServerContent.getContent();}
			}
			
			ParseNode rmiServerPortNode=autoRfaConfig.getChildByName("rmiport");
			if (null != rmiServerPortNode)
			{
				ParseNode rmiServerPortContent=rmiServerPortNode.getFirstChild();
				
				if(null!=rmiServerPortContent){
				rmiServerPort=rmiServerPortContent.getContent();}
			}
			
			ParseNode debugNode=autoRfaConfig.getChildByName("debug");
			if (null != debugNode)
			{
				ParseNode debugNodeContent=debugNode.getFirstChild();
				
				if(null!=debugNodeContent){
				debug=debugNodeContent.getContent();}
			}
			
			ParseNode encodingNode=autoRfaConfig.getChildByName("encoding");
			if (null != encodingNode)
			{
				ParseNode encodingNodeContent=encodingNode.getFirstChild();
				
				if(null!=encodingNodeContent){
				userEncodingChar=encodingNodeContent.getContent();}
			}
			
			// Read but never checked by checkConfigParams, like password and debug; callers must
			// handle an empty value themselves.
			ParseNode timeIntervalNode=autoRfaConfig.getChildByName("timeinterval");
			if (null != timeIntervalNode)
			{
				ParseNode timeIntervalNodeContent=timeIntervalNode.getFirstChild();
				
				if(null!=timeIntervalNodeContent){
					timeInterval=timeIntervalNodeContent.getContent();}
			}
			
			ParseNode MCSURLNode=autoRfaConfig.getChildByName("MCSURL");
			if (null != MCSURLNode)
			{
				ParseNode MCSURLNodeContent=MCSURLNode.getFirstChild();
				
				if(null!=MCSURLNodeContent){
					MCSURL=MCSURLNodeContent.getContent();}
			}

		}

		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		} 
		catch (MCADException e)
		{
			e.printStackTrace();
		} 
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	public String getLoginName()
	{
		return loginName;
	}

	public String getPassWord()
	{
		return passWord;
	}

	public String getTimeInterval()
	{
		return timeInterval;
	}
	public String getVault()
	{
		return vault;
	}
	public String getRmiServer()
	{
		return rmiServer;
	}
	public String getDebug()
	{
		return debug;
	}
	
	public String getRmiServerPort() 
	{
		return rmiServerPort;
	}

	public String getEncodingChar() 
	{
		return userEncodingChar;
	}
	public String getMCSURL() 
	{
		return MCSURL;
	}

	/**
	 * Every check runs before anything is thrown, so one run prints a Please specify line for each
	 * missing parameter rather than stopping at the first.
	 */
	public void checkConfigParams() throws Exception
	{
		boolean outcome =true;

		if (!checkParameter(loginName)) 
		{
			printErrorMessage(DSCAutoRFAUpdateConstants.LOGIN_NAME);
			outcome =false;
		} 

		if (!checkParameter(rmiServer)) 
		{
			printErrorMessage(DSCAutoRFAUpdateConstants.RMISERVER);
			outcome =false;
		} 

		if (!checkParameter(rmiServerPort))
		{
			printErrorMessage(DSCAutoRFAUpdateConstants.RMISERVERPORT);
			outcome =false;
		}
		if (!checkParameter(vault))
		{
			printErrorMessage(DSCAutoRFAUpdateConstants.VAULT);
			outcome =false;
		}
		if (!checkParameter(encodingChar))
		{
			printErrorMessage(DSCAutoRFAUpdateConstants.USRCHARENCODE);
			outcome =false;
		}
		if (!checkParameter(MCSURL))
		{
			printErrorMessage(DSCAutoRFAUpdateConstants.MCS_URL);
			outcome =false;
		}

if (!outcome)
{
	// The exception carries only a generic message; which parameters were missing has already been
	// printed to standard output above.
	Exception configException = new Exception("Please check the config file");
	throw configException;

}

}

}
