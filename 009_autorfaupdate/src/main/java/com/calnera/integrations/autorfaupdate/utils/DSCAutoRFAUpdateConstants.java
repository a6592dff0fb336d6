/*
 * Fixed names the tool resolves under its working directory (the config and log folders and their
 * files), plus the labels printed after "Please specify" when a required configuration value is
 * missing.
 */
package com.calnera.integrations.autorfaupdate.utils;

public class DSCAutoRFAUpdateConstants
{
	public static final String DIRECTORY_CONFIG = "config";
	public static final String DIRECTORY_LOGS = "log";

	public static final String LOG_FILE = "DSCAutoRFAUpdate.log";
	public static final String CONFIGURATION_FILE = "DSCAutoRFAUserConfig.xml";

	/**
	 * Not final, so the logger's output file name can be reassigned before a logger is
	 * constructed.
	 */
	public static String DEBUG_LOG_FILE = "DSCAutoRFAUpdate.log";
	
	public static final String LOGIN_NAME = "Login parameter";
	public static final String CONFIG_FILE_MSG = "in"+ CONFIGURATION_FILE;

	public static final String PASSWORD = "Password parameter";
	
	public static final String VAULT = "Vault parameter";

	public static final String RMISERVER = "RMI Sever parameter";

	public static final String RMISERVERPORT = "RMI Sever Port parameter";
	
	public static final String USRCHARENCODE = "Char encoding";
	
	public static final String MCS_URL = "MCS URL parameter";
}
