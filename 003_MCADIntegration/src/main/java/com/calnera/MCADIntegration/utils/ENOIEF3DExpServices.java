/*
 * Declares native entry points for session setup, login, ticket and cookie handling, and
 * environment and platform URLs, plus a main method that calls them in sequence. The native
 * library must be loaded with System.loadLibrary before any of these methods is called, as main
 * does.
 */
package com.calnera.MCADIntegration.utils;

/**
 * Class contains all the Native Method interface declarations
 */
public class ENOIEF3DExpServices 
{

    public native long OleInitialize();
    public native long OleUnInitialize();
	public native String GetCASURL();
	public native String Get3DDashboardURL();
	public native String GetCASCookie();
	public native String GetLoginCookie( String strURL);
	public native long LoginMatrix( String strURL, boolean bInvalidate );
	public native String GetLoginTicket();
	public native long LogoutMatrix();
	public native long InvalidateLoginTicket( String strLoginTicket );
    public native long SetSecurityContext ( String strSecurityContext );
	public native long InitEnv(String[] arg_vector);
	public native String GetURL();
	public native String GetPlatformURL();
	public native String GetTenant();
	
	
	public static void main(String[] args) throws Exception
	{
		
		System.out.println("Arguments!!!!");
		
		for(int i=0;i<args.length;i++)
			System.out.println(args[i]);	
		
		// The name is mapped to the platform's library file name and searched on
		// java.library.path.
		System.loadLibrary("ENOIEF3DExpServices");
		ENOIEF3DExpServices j1=new ENOIEF3DExpServices();
		System.out.println("Test started!!!!");
		// main treats a return of 1 as success for each native call that returns a long.
		if(j1.OleInitialize()==1)
		{
			
			System.out.println("Intializing env!!!");
			j1.InitEnv(args);
			String strURL=j1.GetURL();
			System.out.println("Cloud URL: "+strURL);
			String strPlatformURL=j1.GetPlatformURL();
			System.out.println("Platform URL: "+strPlatformURL);
			String tenant=j1.GetTenant();
			System.out.println("Tenant: "+tenant);
			
			if(j1.LoginMatrix(strURL,false)==1)
			{
				System.out.println("Connection Successful !!");
				String Ticket=j1.GetLoginTicket();
				System.out.println("Ticket:"+Ticket);
				// The first seven characters of the returned cookie are dropped before further
				// trimming.
				String cookie=j1.GetLoginCookie(strURL).substring(7);
				System.out.println("Original Cookie: "+j1.GetLoginCookie(strURL));
				// Keeps the text up to the first ';'; if there is none, indexOf returns -1 and
				// substring throws StringIndexOutOfBoundsException.
				String cook = cookie.substring(0,cookie.indexOf(";"));
					cookie ="ifweFrontID=IFWE_0;"+cook+"; swymlang=en;";
				System.out.println("Cookie:"+cookie);
				if( j1.LogoutMatrix()==1)
					System.out.println("Logout Successful !!");
				if(j1.InvalidateLoginTicket(Ticket)==1)
					System.out.println("Invalidate Successful !!");
			}
		
		}
		// Runs whether or not initialization returned 1, but is skipped if an exception is thrown
		// earlier.
		j1.OleUnInitialize();
	}
}
