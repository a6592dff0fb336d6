/*
 * Chooses which checkout handler serves a client command and builds it with the integration name
 * and client context. The main entry reads the command's mode and action attributes and tests them
 * in a fixed order: a final overwrite request first, then the fileSizeCheck action, then the modes
 * expand, path, download and genericdownload, with a one-step download as the fallback. The
 * overwrite, file size check and download handlers each come in a generic-download flavour.
 * getDownloadMode picks between them by reading the command an earlier step left in ENOIECCache
 * under "download_command". Every string comparison ignores case.
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.cache.ENOIECCache;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

public class ENOIEFCheckoutExFactory
{

    /**
     * Returns the first match, so a request that is both a final overwrite request and a
     * fileSizeCheck action gets the overwrite handler. Every path assigns a handler, so this
     * overload never returns null.
     */
    public static ENOIEFCheckoutExOperationsAbs getCheckoutExInstance(String strIntegName, DSCClientContext clientContext, DSCCommand dscCommand)
    {
        ENOIEFCheckoutExOperationsAbs handler = null;
        IEFXmlNode ieflrdcfg;
        String strMode;
        String strAction;
        boolean metadataCache;
        String strDownMode;
        ieflrdcfg = dscCommand.getCommandContent();
        strMode = ieflrdcfg.getAttribute("mode");
        strAction = ieflrdcfg.getAttribute("action");
        // Read once up front so the expand branch below can choose the metadata-cache variant; the
        // log line reports the flag for every command, whatever its mode.
        metadataCache = clientContext.getMetadataCacheConfigReader().isMetadataCacheEnabled();
        
        clientContext.getDebugLogger().logDebug("ENOIEFCheckoutExModeExpandMetaDataCache::cache enabled: " + metadataCache);
        
        // Tested before the action and mode checks, so it wins over both.
        if(ENOIEFCheckoutExActionOverwriteAbs.isOverWriteFinalRequest(ieflrdcfg))
        {
            // Decided by the cached download command, not by this command's own mode; with nothing
            // cached the plain overwrite handler is built.
            strDownMode = getDownloadMode();
            if(strDownMode != null && strDownMode.equalsIgnoreCase("genericdownload"))
                handler = new ENOIEFCheckoutExActionOverwriteForGD(strIntegName, clientContext);
            else
                handler = new ENOIEFCheckoutExActionOverwrite(strIntegName, clientContext);
            return handler;
        }
        
        if(strAction != null && strAction.equalsIgnoreCase("fileSizeCheck"))
        {
            strDownMode = getDownloadMode();
            if(strDownMode != null && strDownMode.equalsIgnoreCase("genericdownload"))
                handler = new ENOIEFCheckoutExActionFileSizeCheckForGD(strIntegName, clientContext);
            else
                handler = new ENOIEFCheckoutExActionFileSizeCheck(strIntegName, clientContext);
            return handler;
        }
        
        // With mode "expand", the metadata-cache flag alone decides between the two expand
        // handlers.
        if(strMode != null && strMode.equalsIgnoreCase("expand") && metadataCache)
        {
            handler = new ENOIEFCheckoutExModeExpandMetaDataCache(strIntegName, clientContext);
            return handler;
        } else           
        if(strMode != null && strMode.equalsIgnoreCase("expand"))
        {
            handler = new ENOIEFCheckoutExModeExpand(strIntegName, clientContext);
            return handler;
        }
        if(strMode != null && strMode.equalsIgnoreCase("path"))
        {
            handler = new ENOIEFCheckoutExModePath(strIntegName, clientContext);
            return handler;
        }
        if(strMode != null && strMode.equalsIgnoreCase("download"))
        {
            handler = new ENOIEFCheckoutExModeDownload(strIntegName, clientContext);
            return handler;
        }
        if(strMode != null && strMode.equalsIgnoreCase("genericdownload"))
        {
            handler = new ENOIEFCheckoutExModeGenericDownload(strIntegName, clientContext);
            return handler;
        } else
        {            
            // Fallback for a null or unrecognised mode.
            handler = new ENOIEFCheckoutExOneStepDownload(strIntegName, clientContext);
        }
        return handler;
    }
    
    /**
     * Handles only the four modes below and ignores the metadata cache setting. It returns null
     * for any other mode or a null one.
     */
    public static ENOIEFCheckoutExOperationsAbs getCheckoutExInstance(String strIntegName,
    																  DSCClientContext clientContext,
    																  String strMode)
    {
        ENOIEFCheckoutExModeAbs handler = null;
    	if(strMode != null && strMode.equalsIgnoreCase("expand"))
        {
            handler = new ENOIEFCheckoutExModeExpand(strIntegName, clientContext);
        }
        if(strMode != null && strMode.equalsIgnoreCase("path"))
        {
            handler = new ENOIEFCheckoutExModePath(strIntegName, clientContext);
        }
        if(strMode != null && strMode.equalsIgnoreCase("download"))
        {
            handler = new ENOIEFCheckoutExModeDownload(strIntegName, clientContext);
        }
        if(strMode != null && strMode.equalsIgnoreCase("genericdownload"))
        {
            handler = new ENOIEFCheckoutExModeGenericDownload(strIntegName, clientContext);
        }
        
        return handler;
    }
    
    /**
     * Returns the generic-download handler only when the cached download command asks for
     * genericdownload; otherwise, including when nothing is cached, it returns the plain download
     * handler.
     */
    public static ENOIEFCheckoutExDownloadAbs getCheckoutExDownloadInstance(String strIntegName, DSCClientContext clientContext)
    {
    	ENOIEFCheckoutExDownloadAbs handler = null;
        
        String strDownMode = getDownloadMode();
        if(strDownMode != null && strDownMode.equalsIgnoreCase("genericdownload"))
        	handler = new ENOIEFCheckoutExModeGenericDownload(strIntegName, clientContext);
        else
        	handler = new ENOIEFCheckoutExModeDownload(strIntegName, clientContext);
        
        return handler;
    }
    
    /**
     * Same cache-based choice as the download instance, for the overwrite step that
     * ENOIEFCheckoutExModeDownload.execute runs before the file size check.
     */
    public static ENOIEFCheckoutExActionOverwriteAbs getCheckoutExOverwriteInstance(String strIntegName, DSCClientContext clientContext)
    {
    	ENOIEFCheckoutExActionOverwriteAbs handler = null;
        
        String strDownMode = getDownloadMode();
        
        if(strDownMode != null && strDownMode.equalsIgnoreCase("genericdownload"))
        	handler = new ENOIEFCheckoutExActionOverwriteForGD(strIntegName, clientContext);
        else
        	handler = new ENOIEFCheckoutExActionOverwrite(strIntegName, clientContext);
        
        return handler;
    }
    
    /**
     * Same choice for the file size check, which the plain download flow runs only when the
     * overwrite step returned no result.
     */
    public static ENOIEFCheckoutExActionFileSizeCheckAbs getCheckoutExFileSizeCheckInstance(String strIntegName, DSCClientContext clientContext)
    {
    	ENOIEFCheckoutExActionFileSizeCheckAbs handler = null;
        
        String strDownMode = getDownloadMode();
        if(strDownMode != null && strDownMode.equalsIgnoreCase("genericdownload"))
        	handler = new ENOIEFCheckoutExActionFileSizeCheckForGD(strIntegName, clientContext);
        else
        	handler = new ENOIEFCheckoutExActionFileSizeCheck(strIntegName, clientContext);
        
        return handler;
    }	
	
    /**
     * Starts from "download" and switches to "genericdownload" only when a command is cached under
     * "download_command" with that mode in any case, so the result is never null.
     * ENOIEFCheckoutExModeDownload caches its own command there when its mode is "download" and
     * clears the whole cache after building its response. The answer therefore depends on when in
     * a checkout this is called.
     */
    private static String getDownloadMode()
	{
		String strDownMode = "download";
		ENOIECCache cache = ENOIECCache.getENOIECCache();
		DSCCommand downloadCommand = (DSCCommand)cache.getCache("download_command");
        if(downloadCommand != null)
        {
        	IEFXmlNode ieflrdcfg = downloadCommand.getCommandContent();        	
        	String strMode = ieflrdcfg.getAttribute("mode");
        	if(strMode != null && strMode.equalsIgnoreCase("genericdownload"))
        		strDownMode = "genericdownload";
        }
        return strDownMode;
	}
}
