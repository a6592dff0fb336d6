package com.calnera.MCADIntegration.client.helpers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.util.DSCClientUtil;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.io.File;
import java.util.Enumeration;

/**
 * Builds a per-object local modification status for the cadobjects of a request, for one
 * integration.
 */
public class IEFClientModificationStatusHelper
{
    String integrationName = null;
    DSCClientContext clientContext = null;
    MCADLogger clientDebugLog      = null;

    /**
     * Creates an instance of the helper and sets the integration name and client context
     *
     * @param integrationName
     * @param clientContext
     */
    public IEFClientModificationStatusHelper(String integrationName,DSCClientContext clientContext)
    {
        this.integrationName = integrationName;
        this.clientContext = clientContext;
        // The constructor takes its logger from the context, so a null context fails here.
        clientDebugLog = clientContext.getDebugLogger();
    }

    /*
    * Wrapper function to get the status of CAD Tools
    * This function sends the Local modification Recognition status in the cadobject node Result
    * The incoming cadobject is not enriched with other details such as vaultname, locks and licensing
    */
    public IEFXmlNode getLocalModificationStatus(IEFXmlNode requestNode) throws MCADException
    {
        // Only the "cadobjectlist" child is read; without one, the result is an empty list node.
        return processCadObjForLRD(requestNode.getChildByName("cadobjectlist"));
    }


    /*
    * For the given list of cadobjets the function returns the modification status of each cadobject
    * The cadobject is not enriched  with other details such as vaultname ,locks and licensing
    */
    private IEFXmlNode processCadObjForLRD(IEFXmlNode cadObjectListNode)
    {
        // Starts as an empty list; each input cadobject adds one child carrying only its cadid and
        // a status.
        IEFXmlNode resultNode = new IEFXmlNodeImpl(1);
        try
        {
            resultNode.setName("cadobjectlist");
            /*
             * If the integration is Enabled for LRD process the input CAdobject for LRD
             */
            String lrdispresent =
                clientContext.
                getMCADProperty("mcadIntegration.localrecognition.integrations");
            // The property must hold exactly this integration's name after trimming; a list of
            // several names does not match.
            if (lrdispresent != null &&
                integrationName.equals(lrdispresent.trim()))
            {
                DSCClientUtil clientUtil = new DSCClientUtil();
                if (null != cadObjectListNode)
                {
                    Enumeration cadObjEnum =
                        cadObjectListNode.getChildrenByName("cadobject");
                    while (cadObjEnum.hasMoreElements())
                    {
                        String fileName = null, directoryName = null;
                        String status = "";
                        boolean modified = false;
                        String localfilepath = null;
                        IEFXmlNodeImpl cadObjNode = (IEFXmlNodeImpl)
                            cadObjEnum.nextElement();
                        // The cadid is copied back unchanged so the caller can pair each status
                        // with its request object.
                        String cadobjid = cadObjNode.getAttribute("cadid") ;
                        String modificationattr = cadObjNode.getAttribute("modified") ;
                        // A "modified" attribute of "true" in any case wins over the stamp file,
                        // which is still read but not used.
                        if (modificationattr != null &&
                            modificationattr.equalsIgnoreCase("true"))
                        {
                            modified = true;
                        }
                        localfilepath = cadObjNode.getAttribute("filepath") ;
                        directoryName = cadObjNode.getAttribute("dirname") ;
                        fileName = cadObjNode.getAttribute("filename") ;

                        IEFXmlNode modstampNode = new IEFXmlNodeImpl(1);
                        String localmodifiedstamp = "";
                        modstampNode.setName("cadobject");
                        try
                        {
                            modstampNode.setAttributeValue("cadid", cadobjid);
                            // Without an explicit file path, build it from directory and file name
                            if (localfilepath == null &&
                                (fileName != null && fileName.length() > 0) &&
                                (directoryName != null && directoryName.length() > 0))
                            {
                                localfilepath = directoryName + File.separatorChar +
                                                fileName;
                            }
                            /*
                             * Now extract the LRD info from the File System
                             */
                            String lrdfilecontent = clientUtil.readLRDFile(clientContext, directoryName, fileName);
                            if (MCADAppletServletProtocol.DEBUG_BUILD)
                                clientDebugLog.
                                logDebug("[IEFCADObjectDetailsHelper.processCadObjForLRD] lrdFileContent:" +
                                         lrdfilecontent);

                            if (modified)
                            {
                                status = "modified";
                            }
                            else if (lrdfilecontent == null || lrdfilecontent.length() <= 0)
                            {
                               status = "unknown";
                            }

                            else //if lrdfilecontent not null
                            {
                                IEFXmlNodeImpl xmlrootNode;
                                xmlrootNode = MCADXMLUtils.parse(
                                        lrdfilecontent, "UTF8");
                                IEFXmlNodeImpl modifiedstampnode = xmlrootNode.
                                        getChildByName("filemodificationstamp");
                                if (modifiedstampnode != null)
                                {
                                    IEFXmlNodeImpl stampnode = modifiedstampnode.
                                            getFirstChild();
                                    if (stampnode != null)
                                    {
                                        localmodifiedstamp = stampnode.getContent();
                                        // An empty stamp, or a stamp node with no child, leaves
                                        // status at "" rather than "unknown".
                                        if (localmodifiedstamp != null && localmodifiedstamp.length() > 0)
                                        {
                                            // With a stamp but no usable path the status also
                                            // stays "".
                                            if (localfilepath != null) //if local file path is not null
                                            {
                                                File localfile = new File(localfilepath.trim());
                                                if (localfile.exists()) //if local file exists
                                                {
                                                    long localfilelastmodifiedstamp =localfile.lastModified();

                                                    // The stored stamp is compared as text with
                                                    // File.lastModified() in milliseconds, e.g.
                                                    // "1700000000000"; any difference, including second
                                                    // precision, counts as modified.
                                                    if (localmodifiedstamp.equalsIgnoreCase("" + localfilelastmodifiedstamp))
                                                    {
                                                        status = "exists";
                                                    }
                                                    else
                                                    {
                                                        status = "modified";
                                                    }
                                                } //if local file exists
                                                else
                                                {
                                                    // A stamp with no file on disk cannot be compared.
                                                    status = "unknown";
                                                }
                                            } //if local file path is not null
                                        } //if local time stamp is not null or greater than zero
                                    } //if stamp node not null
                                } //if modifiedstampnode not null
                                else
                                {
                                    status = "unknown";
                                }//there could be no stamp tag in the xml file, so return an unknown status
                            } //if lrdfilecontent not null

                            if(localfilepath == null){
                                localfilepath = "" ;
                            }
                        }
                        catch (Exception e)
                        {
                            // Any failure for one object, such as unparsable stamp XML, marks only
                            // that object unknown and the loop goes on.
                            status = "unknown";
                        }

                        modstampNode.setAttributeValue("status", status);
                        resultNode.addNode(modstampNode);
                    }
                }

            }
            else
            {
                // With the property unset or naming another integration, an empty unnamed node is
                // returned, not an error.
                resultNode = new IEFXmlNodeImpl(1);
                clientDebugLog.logError("For Command getlocalmodificationstatus, LRD property must be set");

            }
        }
        catch (Exception e)
        {
            // A failure outside a single object drops the entries already gathered and returns an
            // empty unnamed node.
            resultNode = new IEFXmlNodeImpl(1);
            clientDebugLog.printStackTrace(e);
        }
        return resultNode;
    }



}
