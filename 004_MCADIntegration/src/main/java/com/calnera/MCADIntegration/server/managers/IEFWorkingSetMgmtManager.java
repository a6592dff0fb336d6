/*
 * Deletes entries from the session's working set and reports the outcome of each file in an XML
 * reply. handleDeleteEntryCommand takes the children of the input node's first child as file nodes
 * and matches each one against the session data by filename and lowercased dirname. It removes the
 * matching entry and saves the working set after each removal that succeeds. createResponse
 * attaches a message to each input node and moves it under either the successlist or the
 * failurelist of a filelist root. A failure on one file only affects that file; a failure outside
 * the loop replaces the whole reply with an error response.
 */
package com.calnera.MCADIntegration.server.managers;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.server.beans.MCADBusObjectSessionInfo;
import com.calnera.MCADIntegration.server.beans.MCADGeneralPurposeHelper;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.server.beans.MCADSessionData;
import com.calnera.MCADIntegration.utils.IEFServerResponse;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Server side manager for commands on the working set data of a session.
 */
public class IEFWorkingSetMgmtManager extends IEFManager
{
    public IEFWorkingSetMgmtManager(Hashtable iefParamHash)
    {
        // Keeps the request parameters in the inherited parametersTable field.
        parametersTable = iefParamHash;
    }

    /**
     * Removes the working set entries of the files listed in the input XML and
     * reports each file in a success or failure list.
     */
    public IEFServerResponse handleDeleteEntryCommand(Hashtable iefParamHash,
            Object inputObject, MCADIntegrationSessionData iefSessionData)
            throws Exception
    {
        IEFServerResponse resp = null;

        MCADGlobalConfigObject glbConfigObjObj = null;

        IEFXmlNodeImpl outputXmlnodeFilelist = null;
        IEFXmlNodeImpl successListNode = null;
        IEFXmlNodeImpl failureListNode = null;
        MCADServerLogger iefLogger = iefSessionData.getLogger();
        iefLogger
                .logDebug("[IEFWorkingSetMgmtManager.handleDeleteEntryCommand]");

        try
        {
            String integName = getServletParameter(iefParamHash,
                    "IntegrationName");
            // The global config object for the requested integration decides below whether a found
            // type counts as an object without a file.
            glbConfigObjObj = iefSessionData.getGlobalConfigObject(integName,
                    iefSessionData.getContext());
            MCADServerResourceBundle serverResourceBundle = iefSessionData
                    .getResourceBundle();

            // For creating the XML structure for response for the user:
            outputXmlnodeFilelist = new IEFXmlNodeImpl(1);
            // The root and both of its lists are built before the loop, so every later call to
            // createResponse appends into this same tree.
            outputXmlnodeFilelist
                    .setName("filelist");

            successListNode = new IEFXmlNodeImpl(1);
            successListNode.setName("successlist");
            failureListNode = new IEFXmlNodeImpl(1);
            failureListNode.setName("failurelist");
            outputXmlnodeFilelist.addNode(successListNode);
            outputXmlnodeFilelist.addNode(failureListNode);

            MCADSessionData sessionDataObj = iefSessionData.getSessionData();

            IEFXmlNode inputXmlNode = (IEFXmlNode) inputObject;
            IEFXmlNode xmlFirstChild = inputXmlNode.getFirstChild();
            Enumeration filelistEnum = xmlFirstChild.elements();
            while (filelistEnum.hasMoreElements())
            {
                IEFXmlNode tempNode = (IEFXmlNode) filelistEnum.nextElement();

                // Every field starts out empty, so a node that fails before its attributes are
                // read is still reported with defined values.
                String fileName = "";
                String dirName = "";
                String keyString = "";
                String objType = "";
                String objId = "";

                // The flag stays false when no session object matches, and that sends the file to
                // the failure list.
                boolean isDocumentRemoved = false;

                try
                {
                    fileName = tempNode.getAttribute("filename");
                    // The lowercased directory is used for the lookup and for removeEntry, and
                    // createResponse also writes it back into the node's dirname attribute.
                    dirName =tempNode.getAttribute("dirname").toLowerCase();

                    MCADBusObjectSessionInfo[] foundBusObjects = sessionDataObj
                            .getData(fileName, dirName, "");

                    // When several session objects match, only the first decides the type, the key
                    // string and which entry is removed.
                    if (foundBusObjects.length > 0)
                    {
                        objType = foundBusObjects[0].getType();
                        // The key is built from the type, the object name, the file name, the
                        // lowercased directory and whether the type is CAD-model-like, with empty
                        // strings in the two middle positions.
                        keyString = sessionDataObj.getKeyString(objType, foundBusObjects[0].getName(), "", "", fileName, dirName, 
                        		iefSessionData.getSessionData().isCADModelLike(objType));

                        boolean isObjectWithoutFile = false;

                        // Types of class TYPE_OBJECT_WITHOUTFILE_LIKE are flagged, and removeEntry
                        // receives that flag.
                        if (glbConfigObjObj.isTypeOfClass(objType,                   
                        "TYPE_OBJECT_WITHOUTFILE_LIKE"))
                        {
                            isObjectWithoutFile = true;
                        }
                        isDocumentRemoved = sessionDataObj.removeEntry(keyString, dirName, isObjectWithoutFile);
                    }

                    // This branch covers both a file that matched nothing and a removeEntry call
                    // that returned false.
                    if (isDocumentRemoved == false)
                    {
                        // The Workingset entry is NOT found.
                        Hashtable configObjHash = new Hashtable();
                        configObjHash.put("dirname", dirName);
                        configObjHash.put("filename", fileName);
                        configObjHash.put("message", serverResourceBundle.getString("mcadIntegration.Server.Message.WorkingSetEntryNotFound"));
                        iefLogger.logDebug("[IEFWorkingSetMgmtManager.handleDeleteEntryCommand] No workingset entry found");
                        // Create Seperate xml response structure for this
                        // delete operation
                        outputXmlnodeFilelist = createResponse(configObjHash,
                                tempNode, failureListNode,
                                outputXmlnodeFilelist);
                    } else
                    {
                        iefLogger.logDebug("[IEFWorkingSetMgmtManager.handleDeleteEntryCommand] Workingset entry found");
                        MCADGeneralPurposeHelper generalPurposeHelper = new MCADGeneralPurposeHelper(iefSessionData);
                        iefLogger.logDebug("[IEFWorkingSetMgmtManager.handleDeleteEntryCommand] Updating workingset data");
                        // The working set is saved once for every successful removal, not once at
                        // the end; deleting three files saves it three times.
                        generalPurposeHelper.saveWorkingSet();
                        
                        // Since deleteEntry is sucessfull create XML for this operation
                        Hashtable hash2 = new Hashtable();
                        hash2.put("dirname", dirName);
                        hash2.put("filename", fileName);
                        hash2.put("message", serverResourceBundle.getString("mcadIntegration.Server.Message.WorkingSetEntryDeleteSuccessful"));

                        // Create Seperate success xml response structure for this delete operation
                        outputXmlnodeFilelist = createResponse(hash2,
                                tempNode, successListNode,
                                outputXmlnodeFilelist);
                    }

                    iefLogger
                            .logDebug("[IEFWorkingSetMgmtManager.handleDeleteEntryCommand] Response Node: "
                                    + outputXmlnodeFilelist.getXmlString());

                } catch (Exception e)
                {
                    // Any exception while handling a single file sends that node to the failure
                    // list with a generic message, and its dirname and filename are overwritten
                    // with empty strings; the loop then moves on to the next file.
                    Hashtable hash2 = new Hashtable();
                    hash2.put("dirname", "");
                    hash2.put("filename", "");
                    hash2.put("message", serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0352200644"));

                    // Create Seperate xml response structure for this delete
                    // operation
                    outputXmlnodeFilelist = createResponse(hash2, tempNode,
                            failureListNode, outputXmlnodeFilelist);
                }
                
            }
            // The reply carries StateSuccessful once the loop has finished, even if every file
            // ended up in the failure list.
            resp = getResponseObject(outputXmlnodeFilelist,
                    "StateSuccessful");
            iefLogger
        	.logDebug("[IEFWorkingSetMgmtManager.handleDeleteEntryCommand] Command execution successfully completed.");
        } catch (Exception e)
        {
        	iefLogger.logDebug("[IEFWorkingSetMgmtManager.handleDeleteEntryCommand] Execution has failed.");
            // Failures outside the per-file loop, such as loading the config or reading the input,
            // replace the filelist with an error message and an error code derived from the
            // exception.
            String errMsg = MCADServerException.getErrorMessage(iefSessionData.getStringResource("mcadIntegration.Server.Message.IEF0352200643"), e);
            String objId = MCADServerException.getErrorCode("IEF0352200643", e);
            iefLogger.printStackTrace(e);
            resp = getResponseObject(errMsg, objId);
        }
        return resp;
    }

    /**
     * Adds a message element holding the given text to the input node, resets the node's dirname
     * and filename attributes from the table, and appends the node to whichever list is passed in,
     * which the caller also uses for the failure list. The input node itself is changed and moved
     * into the reply, and the root it was given comes back unchanged.
     */
    public IEFXmlNodeImpl createResponse(Hashtable configObjHash,
            IEFXmlNode tempNode, IEFXmlNodeImpl successListNode,
            IEFXmlNodeImpl outputXmlnodeFilelist)
    {
        String dirName1 = (String) configObjHash.get("dirname");
        String fileName1 = (String) configObjHash.get("filename");
        String message = (String) configObjHash.get("message");
        // Handle XML for this message node:
        IEFXmlNodeImpl msgNode = new IEFXmlNodeImpl(1);
        msgNode.setName("message");
        IEFXmlNodeImpl msgTextNode = new IEFXmlNodeImpl(8);
        msgTextNode.setContent(message);
        msgNode.addNode(msgTextNode);
        tempNode.addNode(msgNode);
        tempNode.setAttributeValue("dirname", dirName1);
        tempNode.setAttributeValue("filename", fileName1);
        successListNode.addNode(tempNode);

        return outputXmlnodeFilelist;

    }

}
