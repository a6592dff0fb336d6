/*
 * Adds normalized directory and file names to a command's XML before the command is handled. The
 * constructor fills a table that maps command names to a "|"-separated path of child element
 * names. preProcessCommand follows that path from the root node to the object list and, for each
 * object, writes mxdirname and mxfilename attributes built by the two static helpers.
 * getModifiedDirPath normalizes each "|"-separated directory through File and lowercases the
 * result on Windows. getModifiedFileName rewrites file names only for the MxPRO integration.
 */
package com.calnera.MCADIntegration.client;

import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.xml.tiny.ParsedXML;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class IEFCommandPreProcessor
{
    /**
     * Keys are matched exactly and case-sensitively against the cname attribute; every entry maps
     * to the one-step path "cadobjectlist".
     */
    private Hashtable IEFPreProcessCommandRegistry = null;
    private DSCClientContext clientContext = null;
    /**
     * Holds the client context's answer as a string; it is compared case-insensitively with
     * "true".
     */
    private String isOSWindows = "";

    public IEFCommandPreProcessor( DSCClientContext clientContext ) throws DSCClientException
    {
        this.clientContext = clientContext;
        isOSWindows = (this.clientContext).isOSWindows();
        // 15 is only the initial capacity, not a limit on entries.
        IEFPreProcessCommandRegistry = new Hashtable( 15 );

        IEFPreProcessCommandRegistry.put( "checkin", "cadobjectlist" );
        IEFPreProcessCommandRegistry.put( "checkforupdatecurrent", "cadobjectlist" );
        
        IEFPreProcessCommandRegistry.put( "attributesynch", "cadobjectlist" );
        
        IEFPreProcessCommandRegistry.put( "versions", "cadobjectlist" );
        IEFPreProcessCommandRegistry.put( "recognizeversion", "cadobjectlist" );
        
        IEFPreProcessCommandRegistry.put( "lock-unlock", "cadobjectlist" );
        IEFPreProcessCommandRegistry.put( "userlockstatus", "cadobjectlist" );
        
        IEFPreProcessCommandRegistry.put( "initiatewsm", "cadobjectlist" );
        IEFPreProcessCommandRegistry.put( "checkinEx", "cadobjectlist" );
        IEFPreProcessCommandRegistry.put( "checkoutEx", "cadobjectlist" );
        IEFPreProcessCommandRegistry.put( "modifiedstatus", "cadobjectlist" );
        
        IEFPreProcessCommandRegistry.put( "batchcheckinforrename", "cadobjectlist" );
        IEFPreProcessCommandRegistry.put( "cadobjdetails", "cadobjectlist" );
    }

    public void preProcessCommand( DSCCommand command ) throws DSCClientException
    {
        ParsedXML rootNode = command.getCommandContent();
        // cse selects the file-name rule in getModifiedFileName, and cname is the registry key.
        String integrationName = rootNode.getAttribute( "cse" );
        String commandName = rootNode.getAttribute( "cname" );
        //need to set values for dirname and filename
        String cadObjectPath = (String) IEFPreProcessCommandRegistry.get( commandName );
        // Commands whose name is not in the registry pass through unchanged.
        if ( cadObjectPath != null )
        {
            //form the enumeration list depending on the cad obj path
            ParsedXML cadObjectListNode = rootNode;
            StringTokenizer cadObjectPathTokens = null;
            // Each "|" token descends one child level by name; a value of "a|b" would go from the
            // root to child a and then to its child b.
            cadObjectPathTokens = new StringTokenizer( cadObjectPath, "|" );
            while ( cadObjectPathTokens.hasMoreTokens() )
                cadObjectListNode = cadObjectListNode.getChildByName( cadObjectPathTokens.nextToken() );

            //the object list node may be missing from the command
            if ( cadObjectListNode == null )
                return;

            // Every direct child of the list node is treated as an object entry.
            Enumeration cadObjectListNodeElements = cadObjectListNode.elements();
            while ( cadObjectListNodeElements.hasMoreElements() )
            {
                ParsedXML cadObjectNode = (ParsedXML) cadObjectListNodeElements.nextElement();
                //form the modified dirname
                String mxDirName = "";
                // Both values default to "", so an object with a missing or blank dirname or
                // filename still gets the attribute, set to empty.
                String mxfileName = "";
                String dirName = cadObjectNode.getAttribute( "dirname" );
                if ( dirName != null && !dirName.trim().equals( "" ) )
                {
                    //get the modified dirname
                    mxDirName = (String) getModifiedDirPath( dirName, isOSWindows );
                }
                String fileName = cadObjectNode.getAttribute( "filename" );
                if ( fileName != null && !fileName.trim().equals( "" ) )
                {
                    //modify the filename for pro integration
                    mxfileName = (String) getModifiedFileName( fileName, integrationName );
                }

                //Now set those attributes with new values
                cadObjectNode.setAttributeValue( "mxdirname", mxDirName );
                cadObjectNode.setAttributeValue( "mxfilename", mxfileName );
            }
        }
    }

    /**
     * Each "|"-separated entry is rebuilt through File.getPath() and the entries are rejoined with
     * "|". StringTokenizer skips empty tokens, so "a||b" becomes "a|b". On Windows, "C:\Work\|D:"
     * becomes "c:\work|d:\": getPath drops the trailing separator, and a bare drive gets one
     * added.
     */
    public static String getModifiedDirPath( String dirName, String isOSWindows )
    {
        String absolutePath = "";
        File dirfile;
        StringTokenizer tokenizer = new StringTokenizer( dirName, "|" );
        while ( tokenizer.hasMoreElements() )
        {
            String singleDirName = (String) tokenizer.nextElement();
            dirfile = new File( singleDirName );
            if ( !absolutePath.equals( "" ) )
                absolutePath = absolutePath + "|";
            String dirPath = dirfile.getPath();
            // a bare Windows drive needs a trailing separator
            if (isOSWindows.equalsIgnoreCase("true") && dirPath.endsWith(":"))
            {
            	dirPath = dirPath+File.separatorChar;
            }
            absolutePath = absolutePath + dirPath;
        }
        // Lowercasing is applied once, after joining, to the whole string, including the drive
        // letters.
        if ( isOSWindows.equalsIgnoreCase( "true" ) )
            absolutePath = absolutePath.toLowerCase();
        return absolutePath;
    }
    /**
     * For any integration other than MxPRO (compared case-insensitively), the input is returned as
     * is. For MxPRO, each "|"-separated name keeps at most its first two tokens as split by
     * MCADUtil on "."; if that splits at every dot, "part.prt.3|a.asm" becomes "part.prt|a.asm".
     */
    public static String getModifiedFileName( String multipleFileName, String integrationName )
    {

        if ( integrationName.equalsIgnoreCase("MxPRO"))
        {
            int i  = 0;
            Enumeration multipeFileElements = MCADUtil.getTokensFromString( multipleFileName, "|" );
            while ( multipeFileElements.hasMoreElements() )
            {
                String fileName = (String) multipeFileElements.nextElement();
                String tempFileName = fileName;
                Enumeration fileNameElements = MCADUtil.getTokensFromString( fileName, "." );
                if ( fileNameElements.hasMoreElements() )
                    tempFileName = (String) fileNameElements.nextElement();
                if ( fileNameElements.hasMoreElements() )
                    tempFileName += ( "." + (String) fileNameElements.nextElement() );
                // The first rebuilt name replaces the input string, and later names are appended
                // after "|".
                if ( i == 0 )
                    multipleFileName = tempFileName;
                else
                    multipleFileName += ( "|" + tempFileName );
                i++;
            }
        }
        return multipleFileName;
    }
}
