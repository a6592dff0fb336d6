/*
 * Declares Java bindings to native functions, returning status codes as long and URLs, cookies and
 * tickets as String. main calls them in order as a manual run: initialize, set up the environment,
 * log in, take a ticket and cookie, log out, invalidate the ticket, uninitialize.
 */
package com.calnera.MCADIntegration.utils;

public class ENOIEF3DExpServices {
	
	/**
	 * These methods throw UnsatisfiedLinkError until the native library is loaded; in this class,
	 * only main loads it, before creating an instance.
	 */
	public native long OleInitialize();
	public native long OleUnInitialize();
    public native String GetCASURL();
    
    public native String Get3DDashboardURL();
    public native String GetCASCookie();
    public native String GetLoginCookie(String url);
	public native long LoginMatrix(String url, boolean isCAS);
	public native String GetLoginTicket();
	public native long LogoutMatrix();
	public native long InvalidateLoginTicket(String ticket);
	public native long SetSecurityContext(String securityContext);
	public native long InitEnv(String[] args);
	public native String GetURL();
    public native String GetPlatformURL();
    public native String GetTenant();
    public native long CheckWULicense(String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, String arg8);
	public native long IsSharedMemoryPresent(String memoryName);
	
	public static void main(String[] args) throws Exception{
		System.out.println("Arguments!!!!");
		for (int i = 0; i < args.length; i++) {
			System.out.println(args[i]);
		}
		System.loadLibrary("ENOIEF3DExpServices");
		long connect;
	    ENOIEF3DExpServices obj = new ENOIEF3DExpServices();
		System.out.println("Test started!!!!");
		connect = obj.OleInitialize();
		// main treats a return of 1 as success. Any other value skips the rest of the steps, but
		// OleUnInitialize still runs at the end.
		if(connect == 1){
			System.out.println("Intializing env!!!");
			obj.InitEnv(args);
			String cloudUrl = obj.GetURL();
			System.out.println("Cloud URL: " + cloudUrl);
			String platformUrl = obj.GetPlatformURL();
			System.out.println("Platform URL: " + platformUrl);
			String tenant = obj.GetTenant();
			System.out.println("Tenant: " + tenant);
			connect = obj.LoginMatrix(cloudUrl, false);
			if(connect == 1){
				System.out.println("Connection Successful !!");
				String Ticket = obj.GetLoginTicket();
				System.out.println("Ticket:" + Ticket);
				//This logic is for forming the cookie string from the original login cookie
				String oscookie = obj.GetLoginCookie(cloudUrl);
				// Drops the first seven characters and keeps the text up to the next ";":
				// "abcdefgSID=42; Path=/" gives "SID=42", and then "ifweFrontID=IFWE_0;SID=42;
				// swymlang=en;". A shorter string, or one with no ";", makes substring throw
				// StringIndexOutOfBoundsException.
				oscookie = oscookie.substring(7);
				System.out.println("Original Cookie: " + obj.GetLoginCookie(cloudUrl));
				int pos = oscookie.indexOf(";");
			    String temp = oscookie.substring(0, pos) ;		
				String pl_cookie = "";
				pl_cookie += "ifweFrontID=IFWE_0;";
				pl_cookie += temp;
				pl_cookie += "; swymlang=en;";
				System.out.println("Cookie:" + pl_cookie);
				//Now pl_cookie has the cookie 
				connect = obj.LogoutMatrix();
				if(connect == 1)
					System.out.println("Logout Successful !!");
				connect = obj.InvalidateLoginTicket(Ticket);
				if(connect == 1)
					System.out.println("Invalidate Successful !!");
			}
		}
		obj.OleUnInitialize();
		
	}
}
