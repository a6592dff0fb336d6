/*
 * Locks or unlocks CAD documents from an XML request packet, one "cadobject" child at a time, and
 * records each outcome in a new "cadobjectlist" result node. lockUnlockEx does the core work: it
 * resolves each document to a major object and a minor object, checks the current locker, changes
 * the lock, and queues working-set entries through updateWorkingSet. Each child runs in its own
 * transaction: failures abort it and successes commit it. run drives lockUnlockEx as a background
 * thread and stores the response, while lockCDMFromOtherIntegration adds lock-status labels to the
 * results and sorts them into a caller-supplied success list. Both entry points save the working
 * set once at the end if any entry was queued.
 */
package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;
import com.calnera.apps.common.Person;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.framework.ui.UINavigatorUtil;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Filled in by the constructor and then read by lockUnlockEx and its helpers, so the constructor
 * must finish before either entry point runs.
 */
public class IEFCDMLockUnlockHandler extends MCADBeanThread
{
    /**
     * All collaborators below come from the session data passed to the constructor, so they share
     * its context, logger and resource bundle.
     */
    private MCADIntegrationSessionData integSessionData   = null;
    private String                     integrationName    = null;
    private Context                    context            = null;
    private MCADMxUtil                 util               = null;
    private MCADServerLogger           logger             = null;
    private MCADGlobalConfigObject     globalConfigObject = null;
    private MCADServerGeneralUtil      serverGeneralUtil  = null;
    /**
     * The request packet; when it is null, lockUnlockEx returns null instead of an empty list.
     */
    private IEFXmlNode                 lockStatusPacket   = null;
    /**
     * Set to true only in getMinorObjectToLock and never reset here, so once one file is found to
     * be an older version, later children also log the older-version warning and the extra
     * major-object lookup.
     */
    private boolean                    isOlderVersion     = false;
    /**
     * Set by performCDMLockUnlockOnBO when the object was already in the requested state, which
     * keeps it out of the working-set update; both flags are reset after every child.
     */
    private boolean                    _alreadyLocked     = false;
    private boolean                    _alreadyUnlocked   = false;

    /**
     * Only its emptiness is read, to decide whether saveWorkingSet runs; each entry is the shared
     * table that lockUnlockEx clears right after adding it.
     */
    private Vector entriesForWorkingsetUpdation = new Vector();

    /**
     * Constructor Method
     * @param intSessionData MCADIntegrationSessionData
     * @param data IEFXmlNode
     * @param intName String
     * @throws MCADException
     */
    public IEFCDMLockUnlockHandler(MCADIntegrationSessionData intSessionData, IEFXmlNode data,
            String intName) throws MCADException 
    {
    	// The context and logger must be set before util and serverGeneralUtil are built, because
    	// both are created from them.
    	integSessionData = intSessionData;
        integrationName = intName;
        context = integSessionData.getContext();
        logger = integSessionData.getLogger();
        util = new MCADMxUtil(context, logger, integSessionData.getResourceBundle(), integSessionData.getGlobalCache());
        globalConfigObject = integSessionData.getGlobalConfigObject(integrationName);
        serverGeneralUtil = new MCADServerGeneralUtil(context,integSessionData,integrationName);
        lockStatusPacket = data;
    }

    /**
     * Thread.run
     */
    @Override
    public void run()
    {
        try {
            // Clearing the client task list first means the messages that the catch block adds to
            // errorMessage come only from this run.
            util.clearClientTasksList(context);
            // The result list becomes the thread's response; it is null when no request packet was
            // supplied.
            serverResponse = lockUnlockEx(context); 
            
            // Entries are queued for each changed file, but the working set is saved only once per
            // run.
            if(!entriesForWorkingsetUpdation.isEmpty()){
                MCADGeneralPurposeHelper gpHelper = new MCADGeneralPurposeHelper(integSessionData );
                String result = gpHelper.saveWorkingSet();
                logger.logDebug("[IEFCDMLockUnlockHandler.run] " + result); 
            }
            
            // Reached only when neither lockUnlockEx nor the save throws; per-file failures are
            // recorded inside the response and do not clear this flag.
            isSuccessful = true;
            
        } catch (Throwable ex) {
            logger.log("[IEFCDMLockUnlockHandler.run] Failed while processing silent lock-unlock command." +
            		" Error :" + ex.getMessage(), MCADLogger.ERROR);
            logger.printStackTrace(ex);
            isSuccessful = false;
            // Appends any client task errors to the exception text so the caller sees both.
            errorMessage = ex.getMessage() + util.getErrorMessageFromClientTaskList(context);
        } finally {
            // Set in finally so that completion is signalled whether the run succeeded or failed.
            isCompleted = true;
        } 
    }
    
    /**
     * @param data IEFXmlNode
     * @throws Exception 
     * @throws MCADException 
     * @throws MatrixException 
     */
    public void lockCDMFromOtherIntegration(IEFXmlNode data) throws Exception, MCADException, MatrixException {
        // Runs the same core routine as run, then adds lock-status display data to each result
        // child; data must contain "successlist" and "failurelist" children, or nextElement throws
        // NoSuchElementException.
        IEFXmlNodeImpl cadObjectList = lockUnlockEx(context); 
        IEFXmlNodeImpl successlist = (IEFXmlNodeImpl)data.getChildrenByName("successlist").nextElement();
        IEFXmlNodeImpl failurelst = (IEFXmlNodeImpl)data.getChildrenByName("failurelist").nextElement();
        // Localized "Locked By" label in the session's language, used to build every LockStatus
        // text below.
        String lockedByString = UINavigatorUtil.getI18nString("emxIEFDesignCenter.Common.LockedBy", "emxIEFDesignCenterStringResource", integSessionData.getLanguageName());
        Enumeration cadObjectChildren = cadObjectList.elements(); 
        while (cadObjectChildren.hasMoreElements())
        {
            IEFXmlNodeImpl child = (IEFXmlNodeImpl)cadObjectChildren.nextElement();

            // Results without a busid attribute are skipped, so they are neither labelled nor
            // moved to the success list.
            String busId = child.getAttribute("busid");
            if(busId != null) {
                // Follows the relationship, looked up by its actual name from the symbolic name,
                // from this object to the object it points to, so locker and locked describe that
                // related object rather than busId itself.
                String prefix = "from["
                + MCADMxUtil.getActualNameForAEFData(context, "relationship_ActiveVersion") + "].to.";
                StringList objectList = new StringList(3);
                objectList.addElement("id");
                objectList.addElement(prefix + "locker");
                objectList.addElement(prefix + "locked");
                String[] oids = new String[1];
                oids[0] = busId;
                // Reads id, locker and locked in one query for a single-element id array, so
                // elementAt(0) is that object's row.
                BusinessObjectWithSelect objectWithSelect = (BusinessObjectWithSelect)
                BusinessObject.getSelectBusinessObjectData(context, oids, objectList).elementAt(0);
                String locker = objectWithSelect.getSelectData(prefix + "locker");
                String locked = objectWithSelect.getSelectData(prefix + "locked");
                String status = child.getAttribute("status");
                String action = child.getAttribute("action");
                // Marks the child as a CDM node, so if it is sent back in a later request,
                // lockUnlockEx processes it even without the "cdmlockunlockEx" command name.
                String isCDMNode = "true";
                child.setAttributeValue("isCDMNode", isCDMNode);
                child.setAttributeValue("busid", busId); 

                // Adding text label with lock information icon
                String strLockInfo = "iconActionUnlock.gif|" + lockedByString + ": ";
                child.setAttributeValue("lockedby", locker);
                // Only the text TRUE, in any case, counts as locked; any other value gives "false"
                // on islocked.
                boolean isLocked = (locked.equalsIgnoreCase("TRUE"))? true:false; 
                child.setAttributeValue("islocked", (isLocked)?"true":"false");
                // A non-empty locker replaces the default, for example locker "userA" gives
                // "iconStatusLocked.gif|Locked By: userA".
                if(null != locker && !locker.equals(""))
                {
                    StringBuffer lockInfoBuffer = new StringBuffer(60); 
                    lockInfoBuffer.append("iconStatusLocked.gif").append("|");
                    lockInfoBuffer.append(lockedByString).append(": ").append(locker);
                    strLockInfo = lockInfoBuffer.toString();
                }

                // If status is success, add it to successlist.
                if(status != null && status.equalsIgnoreCase("success")) {
                    successlist.addNode( child );
                } else {
                    // For a failure, the first sub-node holds the message written by lockUnlockEx;
                    // if that node is missing or reading it throws, a generic "cannot lock/unlock"
                    // resource message is reported instead.
                    try {
                        IEFXmlNodeImpl tempChildNode = ((IEFXmlNodeImpl)child.elements().nextElement());
                        String tempStatus = tempChildNode.getContent();
                        if(!tempStatus.isEmpty()) {
                            MCADServerException.createException(
                                    ((IEFXmlNodeImpl)child.elements().nextElement()).getContent(), null);  
                        }
                    } catch (Exception e) {
                        MCADServerException.createException(integSessionData.getStringResource(
                                "mcadIntegration.Server.Message.CannotLockUnlockFile"), null);
                    }
                }
                // The text is an icon name and a label separated by "|", the same format that
                // cdmCanLockUnlockBusinessObject splits.
                IEFXmlNodeImpl node = new IEFXmlNodeImpl(1); 
                node.setName("LockStatus"); 
                node.setContent(strLockInfo);
                child.addNode(node);                
            }
        }

        // Same single save as in run, triggered if lockUnlockEx queued any working-set entry.
        if(!entriesForWorkingsetUpdation.isEmpty()) {
            MCADGeneralPurposeHelper gpHelper = new MCADGeneralPurposeHelper(integSessionData );
            String result = gpHelper.saveWorkingSet();
            logger.logDebug("[IEFCDMLockUnlockHandler.run] " + result); 
        }        
    }

    
    /** 
     * Core routine which performs lock-unlock operation.
     * 
     * @param context matrix.db.Context
     * @return IEFXmlNodeImpl object
     * @throws Exception 
     */
    private IEFXmlNodeImpl lockUnlockEx(Context context) throws Exception {
        // Result list that is returned; one "cadobject" node is added per processed child, except
        // where a child ends without reaching one of the status branches.
        IEFXmlNodeImpl cadObjectList = new IEFXmlNodeImpl(1);
        cadObjectList.setName("cadobjectlist");

        String docKey = "[CDM LOCK / UNLOCK]";
        // Called with the same key at the start and the end so the elapsed time of the whole
        // operation is logged.
        MCADUtil.logTimeForOperation(docKey);
        
        String method = "[IEFCDMLockUnlockHandler.lockUnlockEx] ";
        logger.logDebug(method + "...");
        
        if(lockStatusPacket != null) {
            try
            {
                // With command name "cdmlockunlockEx" every child is processed; otherwise only
                // children with isCDMNode="true" are, and the rest are skipped without a
                // transaction.
                boolean isCDMLockUnlockCommand = "cdmlockunlockEx".equals(lockStatusPacket.getAttribute("cname"));
                // One table reused for all children; it holds at most one entry at a time because
                // it is cleared after each working-set update.
                Hashtable cadObjectsNotInWorkingSet = new Hashtable();
                IEFXmlNodeImpl cadobjectlist = 
                    ((IEFXmlNodeImpl)lockStatusPacket.getChildByName("cadobjectlist"));
                if(cadobjectlist != null) {
                    Enumeration children = cadobjectlist.elements();
                    String strLockInfo = "";
                    while(children.hasMoreElements()) {
                        IEFXmlNodeImpl child = (IEFXmlNodeImpl)children.nextElement(); 
                        
                        String isCDMNode = child.getAttribute("isCDMNode");
                        
                        if(isCDMLockUnlockCommand || (isCDMNode != null && isCDMNode.equalsIgnoreCase("true"))) {
                            //start a transaction
                            util.startTransaction(context);
                            if("cadobject".equals(child.getName()))
                            {
                                String dirname  = child.getAttribute("dirname");
                                String filename = child.getAttribute("filename");
                                String format   = child.getAttribute("format");
                                String action   = child.getAttribute("action");
                                String cadid    = child.getAttribute("cadid");
                                String type     = child.getAttribute("type");
                                String mx_type = child.getAttribute("mx_type");
                                String name     = child.getAttribute("name");
                                String mx_rev   = child.getAttribute("revision");
                                String busType  = child.getAttribute("bustype");
                                String busName  = child.getAttribute("busname");
                                String busRev   = child.getAttribute("busrevision");
                                String busId    = child.getAttribute("busid");
                                // Directory names are compared in lower case; a missing dirname
                                // becomes "", which later keeps the file out of the working set.
                                String _dirname = (dirname != null? dirname.toLowerCase(): ""); 
                                // The text "null" sent by a client is treated the same as a
                                // missing name.
                                if(name == null || "null".equalsIgnoreCase(name)) {
                                    name = "";
                                }
                                // A missing format is taken from the text after the first dot of
                                // the file name: "bracket.prt" gives "prt", "a.b.prt" gives
                                // "b.prt", and a name with no dot gives the whole name, because
                                // indexOf returns -1 and the substring starts at 0.
                                if(format == null || "null".equalsIgnoreCase(format) 
                                                                || format.length() == 0) {
                                    format = filename.substring(filename.indexOf(".") + 1);
                                }
                                format = format.toLowerCase();

                                IEFXmlNodeImpl cadObjectNode = new  IEFXmlNodeImpl(1);
                                cadObjectNode.setName("cadobject");
                                Hashtable cadattrib = new Hashtable();

                                cadattrib.put("dirname", _dirname);
                                cadattrib.put("filename", filename);
                                cadattrib.put("cadid", cadid);
                                cadattrib.put("busid", busId);
                                // A null type is stored as "" so the result attribute is always
                                // present.
                                if( null == type )
                                {
                                    type ="";
                                }
                                cadattrib.put("type", type);
                                
                                //Check for the action
                                String lock = "false";
                                boolean islock = false;
                                if(action != null){
                                    if(action.equalsIgnoreCase("lock")) {
                                        islock = true;
                                        lock = "true";
                                    }
                                }
                                Vector vRemDetails  =  null;
                                // When type, name and revision are all given, they identify the
                                // object directly and the working set is not searched; vRemDetails
                                // becomes [status, type, name, revision].
                                if (busType != null && busName != null && busRev != null && !busType.equals("") && !busName.equals("") && !busRev.equals("")) {
                                    vRemDetails = new Vector();
                                    vRemDetails.add(busType);
                                    vRemDetails.add(busName);
                                    vRemDetails.add(busRev);
                                    
                                	  try {
                                		  BusinessObject remMinorBO = null;
                                		  
                                		  // Looked up with an empty vault, using only type, name
                                		  // and revision.
                                		  remMinorBO = new BusinessObject(busType, busName, busRev, "");
                                          boolean remMinorBOExists = remMinorBO.exists(context);
                                		  if (remMinorBOExists) {
                                        	  vRemDetails.insertElementAt("EXISTS",0);
                                          } else {
                                        	  vRemDetails.insertElementAt("NEW",0);
                                          }
                                	  } catch(Exception e){
                                		  logger.logError("[IEFCDMLockUnlockHandler.lockUnlockEx] Error while reading the bus from database : " + busType + ", " + busName + ", " + busRev);
                                		  logger.printStackTrace(e);
                                	  }
                                      
                                } else {
                                	// Without a full type, name and revision, the object is looked
                                	// up in the working set by CAD type, the mapped business
                                	// types, name, directory and file name.
                                	Vector vTypes = MCADUtil.getListOfActualTypes(globalConfigObject.getMappedBusTypes(type));
                                    vRemDetails = serverGeneralUtil.getObjectDetailsFromWorkingSetForCDM(context, type, vTypes, name, 
                                                                                    _dirname, filename, new MCADSessionDataManager(context, integSessionData, integrationName), false, false); 
	                                logger.logDebug(method + "Object details from working set : " + vRemDetails);
	                                
	                                // No match in the working set marks the child UNRECOGNIZED; a
	                                // match gets EXISTS in front, so elements 1 to 3 are read as
	                                // type, name and revision just like in the direct path.
	                                if( null == vRemDetails)
	                                {
	                                    vRemDetails = new Vector(); 
	                                    vRemDetails.add("UNRECOGNIZED");
	                                }
	                                else
	                                {
	                                    vRemDetails.insertElementAt("EXISTS",0);
	                                }
                                }
                                String objStatus = (String)vRemDetails.firstElement();
                                
                                // Only existing objects are locked or unlocked; NEW and
                                // UNRECOGNIZED children get only a failure message.
                                if( objStatus.equalsIgnoreCase("EXISTS") )
                                {
                                    String type1 = (String)vRemDetails.elementAt(1);
                                    String name1 = (String)vRemDetails.elementAt(2);
                                    String revision = (String)vRemDetails.elementAt(3);
                                    cadattrib.put("name", name1);
                                    cadattrib.put("mx_type", type1);
                                    cadattrib.put("revision", revision);
                                    
                                    //Check for the CDM minors
                                    BusinessObject businessObject = new BusinessObject(type1, name1, revision, "");
                                    // Whatever the type, name and revision identify, the major
                                    // object is used from here on, both to find the minor to lock
                                    // and as the working-set key.
                                    businessObject = util.getMajorObjectForCDM(context, businessObject);
                                    String id = businessObject.getObjectId(context);
                                    logger.logDebug(method + "1 ID : " + id + ", Type: " + type1 + ", Name: " + name1
                                            + ", Revision: " + revision);
                                    
                                    // Returns the minor to act on; it also sets isOlderVersion
                                    // when the object given is an older minor, and reports an
                                    // error in that case.
                                    String minorBusObjectId = getMinorObjectToLock(context, id, filename);
                                   
                                    // isOlderVersion is a field, so this warning also appears for
                                    // later files once any file has set it.
                                    if(isOlderVersion) { 
                                        logger.logDebug(method + "-:WARNING:- User '" + context.getUser() + "' is working on " +
                                                "older version of file '" + filename + "'");
                                    }

                                    BusinessObject minorBusObject =
                                            new BusinessObject(minorBusObjectId);
                                    logger.logDebug(method + "version bus object : " + minorBusObject);
                                    
                                    // Reads type, name and revision of the minor only for the
                                    // debug log below.
                                    String verObjectId = minorBusObjectId;
                                    DomainObject domObject = DomainObject.newInstance(context,verObjectId);
                                    
                                    StringList busSelects = new StringList(3);
                                    busSelects.add(DomainObject.SELECT_TYPE);
                                    busSelects.add(DomainObject.SELECT_NAME);
                                    busSelects.add(DomainObject.SELECT_REVISION);
                                    
                                    Map result = domObject.getInfo(context, busSelects);
                                    String verType = (String) result.get(DomainObject.SELECT_TYPE);
                                    String verName = (String) result.get(DomainObject.SELECT_NAME);
                                    String verRev = (String) result.get(DomainObject.SELECT_REVISION);
                                    
                                    logger.logDebug(method + "2 ID : " + verObjectId + ", Type: " + verType + ", Name: " + verName
                                            + ", Revision: " + verRev);
                                    
                                    // Logs the major object's details only when working on an
                                    // older version.
                                    if (isOlderVersion) {
                                        domObject = DomainObject.newInstance(context,businessObject.getObjectId(context));

                                        busSelects = new StringList(4);
                                        busSelects.add(DomainObject.SELECT_ID);
                                        busSelects.add(DomainObject.SELECT_TYPE);
                                        busSelects.add(DomainObject.SELECT_NAME);
                                        busSelects.add(DomainObject.SELECT_REVISION);
                                        
                                        result = domObject.getInfo(context, busSelects);
                                        String majorId = (String) result.get(DomainObject.SELECT_ID);
                                        String majorType = (String) result.get(DomainObject.SELECT_TYPE);
                                        String majorName = (String) result.get(DomainObject.SELECT_NAME);
                                        String majorRev = (String) result.get(DomainObject.SELECT_REVISION);
                                        logger.logDebug(method + "3 ID : " + majorId + ", Type: " + majorType
                                                + ", Name: " + majorName + ", Revision: " + majorRev);
                                    }
                                    
                                    /***********************************************
                                     * perform lock/unlock
                                     *********************************************/    
                                    String resultBO = cdmCanLockUnlockBusinessObject(context,
                                            util.getMajorObjectForCDM(context,minorBusObject), 
                                            islock, filename);
                                    // Both results follow the format "true|" or "false|message";
                                    // substring(6) drops the six characters of "false|", so
                                    // "false|Locked by userB" becomes "Locked by userB". The check
                                    // above was given the major object of the chosen minor, while
                                    // the lock below acts on the minor itself.
                                    if (!resultBO.startsWith("true")) {
                                        String strNLSMessage = resultBO.substring(6);
                                        cadattrib.put("status", "failure");
                                        cadObjectNode.setAttributes(cadattrib);
                                        IEFXmlNodeImpl messageNode = new IEFXmlNodeImpl(8);
                                        messageNode.setContent(strNLSMessage);
                                        cadObjectNode.addNode(messageNode);
                                        
                                        //reset locked flags to false for next iteration.
                                        _alreadyLocked = false;
                                        _alreadyUnlocked = false;
                                        cadObjectList.addNode(cadObjectNode);
                                        // This skips the commit at the bottom of the loop, so the
                                        // transaction started for this child is aborted here
                                        // before the next child starts its own.
                                        abortTransaction(context);
                                        continue;
                                    }
                                    //Locking or unlocking the business object
                                    resultBO = performCDMLockUnlockOnBO(context, minorBusObject, islock);
                                    if (resultBO.startsWith("true") == false) {
                                        // Aborted first, so any lock already placed on other
                                        // minors inside performCDMLockUnlockOnBO is rolled back
                                        // before the failure is recorded.
                                        abortTransaction(context);
                                        String strNLSMessage = resultBO.substring(6);
                                        cadattrib.put("status", "failure");
                                        cadObjectNode.setAttributes(cadattrib);
                                        IEFXmlNodeImpl messageNode = new IEFXmlNodeImpl(8);
                                        messageNode.setContent(strNLSMessage);
                                        cadObjectNode.addNode(messageNode);
                                        
                                        //reset locked flags to false for next iteration.
                                        _alreadyLocked = false;
                                        _alreadyUnlocked = false;
                                        cadObjectList.addNode(cadObjectNode);
                                        continue;
                                    }
                                   

                                    // The action is copied into the result only on success, for
                                    // use by the caller.
                                    cadattrib.put("status", "success");            
                                    cadattrib.put("action", action);            
                                    IEFXmlNodeImpl messageNode = new IEFXmlNodeImpl(8);
                                    String nlsMessage = "";
							
                                    // A missing or empty resource string falls back to a fixed
                                    // English message.
                                    if (islock) {
                                        nlsMessage = integSessionData.getStringResource("mcadIntegration.Server.Message.DocumentLockedSuccessfully");
                                        if (nlsMessage == null || "".equals(nlsMessage)) {
                                            nlsMessage = "Successfully locked the document";
                                        }
                                    } else {
                                        nlsMessage = integSessionData.getStringResource("mcadIntegration.Server.Message.DocumentUnlockedSuccessfully");
                                        if (nlsMessage == null || "".equals(nlsMessage)) {
                                            nlsMessage = "Successfully unlocked the document";
                                        }
                                    }
                                    
                                    messageNode.setContent(nlsMessage);
                                    cadObjectNode.addNode(messageNode);
                                    
                                    //Add the major object to be updated in the working set
                                    if ( ((islock && !_alreadyLocked) || (!islock && !_alreadyUnlocked)) && ( (null!=_dirname) && (!"".equals(_dirname)) ) )
                                    {
                                        // Queued only when the lock state really changed and the
                                        // file has a directory; the value is
                                        // "dir|lock|file|format", for example
                                        // "c:\work|true|bracket.prt|prt", keyed by the major
                                        // object.
                                        StringBuffer sb = new StringBuffer(_dirname);
                                        sb.append("|").append(lock).append("|").append(filename).append("|").append(format);
                                        cadObjectsNotInWorkingSet.put(businessObject, sb.toString());
                                    }
                                    
                                    // The working set is updated straight away for this one file,
                                    // inside this child's transaction, so an exception from it
                                    // aborts the transaction in the outer catch.
                                    if (cadObjectsNotInWorkingSet.size() > 0)
                                    {
                                        logger.logDebug(method + "just before updating working set!!!");
                                        updateWorkingSet(context, cadObjectsNotInWorkingSet, 
                                                integSessionData.getSessionData(), islock);
                                        // Cleared after the call; updateWorkingSet keeps a
                                        // reference to this same table, so the queued entry is
                                        // emptied too and only its presence matters later.
                                        cadObjectsNotInWorkingSet.clear();
                                    }
                                    
                                    // Attributes are set last so that status and action added
                                    // above are included.
                                    cadObjectNode.setAttributes(cadattrib);
                                    cadObjectList.addNode(cadObjectNode);
                                    
                                }else if(objStatus.equalsIgnoreCase("UNRECOGNIZED")){
                                    // These values fill the placeholders of the resource message,
                                    // for example the directory, file and action of the file that
                                    // could not be matched.
                                    Hashtable tempHashTable = new Hashtable();
                                    tempHashTable.put("DIRNAME",_dirname);
                                    tempHashTable.put("FILENAME",filename);
                                    tempHashTable.put("ACTION",action);

                                    // The message starts with the raw action, for example "lock"
                                    // followed by the "failed" text and the detail message.
                                    String message = action +
                                    integSessionData.getStringResource("mcadIntegration.Server.Message.Failed") + ". " + 
                                    integSessionData.getStringResource("mcadIntegration.Server.Message.LockUnlockExFailed_UnrecognizedNode",
                                                                              tempHashTable); 
                                    cadattrib.put("status", "failure");
                                    cadObjectNode.setAttributes(cadattrib);
                                    IEFXmlNodeImpl messageNode = new IEFXmlNodeImpl(8);
                                    messageNode.setContent(message);
                                    cadObjectNode.addNode(messageNode);
                                    cadObjectList.addNode(cadObjectNode);
                                    

                                }else if(objStatus.equalsIgnoreCase("NEW")){
                                    // NEW means the named object does not exist yet, so there is
                                    // nothing to lock.
                                    Hashtable tempHashTable = new Hashtable();
                                    tempHashTable.put("DIRNAME",_dirname);
                                    tempHashTable.put("FILENAME",filename);
                                    tempHashTable.put("ACTION",action);

                                    String message = action +
                                    integSessionData.getStringResource("mcadIntegration.Server.Message.Failed") + ". " + 
                                    integSessionData.getStringResource("mcadIntegration.Server.Message.LockUnlockExFailed_NewNode",
                                                                              tempHashTable); 
                                    cadattrib.put("status", "failure");
                                    cadObjectNode.setAttributes(cadattrib);
                                    IEFXmlNodeImpl messageNode = new IEFXmlNodeImpl(8);
                                    messageNode.setContent(message);
                                    cadObjectNode.addNode(messageNode);
                                    cadObjectList.addNode(cadObjectNode);

                                }
                            }
                            // Reset so that an "already" state from this child does not keep the
                            // next child out of the working-set update.
                            _alreadyLocked = false;
                            _alreadyUnlocked = false;
                            //commiting the transaction
                            try{ 
                                // The commit is reached only by paths that did not call continue;
                                // both failure paths in the EXISTS branch abort instead.
                                util.commitTransaction(context);
                            } catch (Exception ex) {
                                throw ex;
                            }
                        }
                    }//end of while
                }//end of if

            }catch(Exception e){
                // Any exception in the loop aborts the transaction if it is still open, so the
                // child being processed keeps none of its changes while earlier committed children
                // stay as they are.
                if (context.isTransactionActive())
                {
                    abortTransaction(context);
                }
                String message = "[IEFCDMLockUnlockHandler.lockUnlockEx] Exception:"+e.getMessage();
                logger.log(message, MCADLogger.CRITICAL_ERROR);
                // The error is reported through the server exception with the original exception
                // attached.
                MCADServerException.createException(e.getMessage(), e);
            }
        }
        else //received xml document is null
        {
            // A null packet gives a null result, so callers that read its elements need a non-null
            // packet.
            cadObjectList = null;
            logger.logDebug("[IEFCDMLockUnlockHandler.lockUnlockEx] received XML document is null");
        }
        // Second timing call with the same key, closing the measurement started at the top.
        MCADUtil.logTimeForOperation(docKey);
        return cadObjectList;
    }

    /**
     * This will determine exact business object to be locked.
     * 
     * @param context Context
     * @param busId String
     * @param fileName String
     * @return String 
     */
    private String getMinorObjectToLock(Context context, String busId, String fileName) throws MCADException {
        // Returns the id of the minor object to act on: for a major object, the minor found by
        // file name; for a minor, the id itself after an older-version check.
        String method = "[IEFCDMLockUnlockHandler.getMinorObjectToLock]";
        String retVal = null;
        logger.logDebug(method + "...");
        try {
            // An id that is not a minor is treated as a major, and its minor is looked up by the
            // file name.
            if(!util.isCDMMinorObject(context, busId)) {
                BusinessObject majorObject = new BusinessObject(busId);
                BusinessObject latestMinorObject = util.getCDMMinorObjectWithFileNameAsTitle(context, majorObject, fileName);
                if(latestMinorObject != null) {
                    busId = latestMinorObject.getObjectId(context);
                } else {
                 
                    // No minor for this file name is reported as an unrecognized node.
                    MCADServerException.createException(
                            integSessionData.getStringResource("mcadIntegration.Server.Message.Failed") + ". " + 
                            integSessionData.getStringResource("mcadIntegration.Server.Message.LockUnlockExFailed_UnrecognizedNode"), null);   
                }
            } else {
                logger.logDebug(method + " minorObj busID received : " + busId);
                BusinessObject minorBusobject = new BusinessObject(busId);
                // Compares the id read back from the database with the major found for this minor.
                String _busId = minorBusobject.getObjectId(context);
                String majorBusId = util.getMajorObjectForCDM(context, minorBusobject).getObjectId(context);
                logger.logDebug(method + " majorId : " + majorBusId + " minorId : " + _busId);
                // If the object found as the "major" of this minor is itself a minor, the file is
                // an older version; the flag is set before the error is reported so callers can
                // log the warning.
                if(util.isCDMMinorObject(context, majorBusId)) {
				    String errorMesg = integSessionData.getStringResource("mcadIntegration.Server.Message.WorkingOnOlderVersionError") 
				    + " " + integSessionData.getStringResource("mcadIntegration.Server.Message.CannotLockUnlockFile");
                    logger.logDebug(method + " -:WARNING:- " + 
                            integSessionData.getStringResource("mcadIntegration.Server.Message.WorkingOnOlderVersionError") +
                            ". File Name : " + fileName);    
                    isOlderVersion = true;

                    MCADServerException.createException(errorMesg, null);  
                }
            }
            // Reached only when none of the checks above reported an error.
            retVal = busId;
        } catch (Exception e) {
            // Any failure, including the error reports above, is reported again with the original
            // exception attached.
            MCADServerException.createException(e.getMessage(), e);  
        }
        
        // Falls back to a general lock/unlock error naming the file if no id was set.
        if( retVal == null) {
            String templocalMessage = integSessionData.getStringResource("mcadIntegration.Server.Message.ErrorInLockUnlockFile") + " " + fileName;
            logger.logDebug("[IEFLockUnlockExHandler.getMinorObjectToLock] error : " + templocalMessage);
            MCADServerException.createException(templocalMessage, null);
        }
        logger.logDebug(method + " returning");
        return retVal;
    }
    
    /**
     * abortTransaction
     * @param objContext context
     * @throws Exception 
     */
    private void abortTransaction (Context objContext) throws Exception
    {
    	// Resetting the flags here keeps an aborted child from affecting the working-set decision
    	// for the next one.
    	objContext.abort();
        _alreadyLocked = false;
        _alreadyUnlocked = false;
    }

    /**
     * This method will check particular file  for its locking feasibility 
     * if file is locked by another user then other user can't lock that
     * respected file it will return it back
     * 
     * @param context Context object
     * @param boMinor BusinessObject object
     * @param bLock boolean flag for file lock
     * @param fileName String
     * @return String
     * @throws Exception the exception
     */
    private String cdmCanLockUnlockBusinessObject (Context context, 
            BusinessObject boMinor, boolean bLock, String fileName) throws Exception
    {
        String method = "[IEFCDMLockUnlockHandler.canLockUnlockBusinessObject]";
        // Defaults to allowed; only a lock held by another user, for a caller without the admin
        // role, gives a "false|" result.
        String retVal = "true|";
        boMinor.open(context);
        // An empty result means no one holds the lock; otherwise it is "icon|lockerName", as the
        // comment below notes.
        String locker = util.getLockedVersionNLockerForMinorObj(context, boMinor, globalConfigObject, fileName);
        // locker token contains both hsiconname and locker name
        // so separating out the name
        String key = "";
        String lockerName = "";
        // For example "iconStatusLocked.gif|userB": the first token is skipped and lockerName
        // becomes "userB".
        if(!locker.equals("")){
        	StringTokenizer st = new StringTokenizer(locker,"|");
        	st.nextToken();
        	lockerName = st.nextToken();
        }
        String name = boMinor.getName();
        if (!locker.equals("")) {
            
        	// Role name resolved from its symbolic schema name; holders of this role may act on
        	// files locked by others.
        	String roleIEFAdmin = PropertyUtil.getSchemaProperty(context, "role_IEFAdmin");
        	
            Person person  = Person.getPerson(context);
            Person.refreshPerson(context);   

        	boolean bCheckUserHasRole = person.hasRole(context,roleIEFAdmin);
        	// Both conditions are needed for refusal: a different locker and no admin role. The
        	// lock owner or an admin always passes.
        	if(!lockerName.equals(context.getUser()) & !bCheckUserHasRole) { 
                logger.logDebug(method + ".." + "Cannot lock file for editing as it is" +
                        " already locked by user '" + lockerName + "'.");
                Map paramHashMap= new Hashtable(4);
                paramHashMap.put("NAME", name);
                paramHashMap.put("LOCKERNAME",lockerName);
                String errMsg = integSessionData.getStringResource(
                        "mcadIntegration.Server.Message.CannotLockUnlockFileForEditing") + " " + lockerName; 
                // The message ends with the locker's name, for example "false|<message> userB",
                // which the caller shortens with substring(6).
                retVal = "false|" + errMsg;
            }
        }
        // Closed on every return path that gets this far, matching the open above.
        boMinor.close(context);
        return retVal;
    }

    /**
     * This method will lock/unlock selected business object
     * 
     * @param context Context object
     * @param bObject BusinessObject object
     * @param bLock boolean flag for file lock
     * @throws MCADException 
     * @return String
     */
    
    private String performCDMLockUnlockOnBO(Context context, 
            BusinessObject bObject, boolean bLock) throws MCADException
    {
        String method = "[IEFCDMLockUnlockHandler.performLockUnlockOnBO]";
        // Same "true|" or "false|message" format as the check method; any exception is turned into
        // "false|" instead of being thrown.
        String retVal = "true|";
        String name = "";
        boolean _locked = false;
        try
        {
            name = bObject.getName();
            // The state is read before acting, so locking an object that is already locked, or
            // unlocking an unlocked one, changes nothing and only sets the matching "already"
            // flag.
            _locked = bObject.isLocked(context);

            if(bLock && !_locked)
            {
                bObject.lock(context);
                        
                // When the latest and active versions of the major differ, the active minor and
                // the latest minor are locked as well; if the latest minor id is "", the major
                // object is locked as the second object instead.
                if(util.isLatestNActiveVersionsDifferent(context, util.getMajorObjectForCDM(context,bObject)))
                {
                    //activeminor is older and latestminor is latest
                    //lock the 2 minors.
                	BusinessObject activeMinor = util.getActiveMinorForCDM(context,util.getMajorObjectForCDM(context,bObject));
                	String latestMinorID = util.getLatestMinorID(context, util.getMajorObjectForCDM(context,bObject));
                	BusinessObject secondMinor = null;
                	if("".equals(latestMinorID)) {
                		secondMinor = util.getMajorObjectForCDM(context,bObject);
                	} else {
                		secondMinor = new BusinessObject(latestMinorID);
                	}
                	
                    // Each extra object is locked only if it is not locked yet, so the extra locks
                    // are skipped for objects that already carry one.
                    if(activeMinor != null && !activeMinor.isLocked(context))
                    {
                        activeMinor.lock(context);
                        logger.logDebug(method + " Activer minor : " + activeMinor + " is locked");
                    }
                    if(secondMinor != null && !secondMinor.isLocked(context))
                    {
                        secondMinor.lock(context);
                        logger.logDebug(method + " Latest minor : "+ secondMinor + " is locked");
                    }
                }
            }
            else if(!bLock && _locked)
            {
                // Unlocking acts only on the given object; any active or latest minor locked along
                // with it is not unlocked here.
                bObject.unlock(context);
            }
            // Records that no change was needed, which keeps this file out of the working-set
            // update in lockUnlockEx.
            if (bLock && _locked){
                _alreadyLocked = true;
            }
            else if(!bLock && !_locked){
                _alreadyUnlocked = true;
            }
        } 
        catch(Exception e)
        {
            logger.log("[IEFCDMLockUnlockHandler.performLockUnlockOnBO] Exception:" + 
                    e.getMessage(), MCADLogger.CRITICAL_ERROR);
            logger.printStackTrace(e);
            
            //Form error message
            Map paramHashMap= new Hashtable();
            paramHashMap.put("NAME",name);
            String errMsg=e.getMessage();
            String sMessage = "Message:";
            // Keeps only the text between "Message:" and "Severity:": "... Message: object is
            // locked Severity: 3" gives " object is locked ". A message with "Message:" at its
            // very start, index 0, is kept whole.
            int iMessageLoc = errMsg.indexOf(sMessage);
            if(iMessageLoc > 0){
                errMsg= errMsg.substring(iMessageLoc+sMessage.length());
                int iSeverityLoc= errMsg.indexOf("Severity:");
                errMsg=errMsg.substring(0,iSeverityLoc);
            }
            retVal = "false|" + errMsg;
        }
        return retVal;
    }
    
    /**
     * @param objContext context
     * @param cadObjectsNotInWorkingSet Hashtable 
     * @param sessionData MCADSessionData
     * @param isLocked boolean
     * @throws MCADException
     * 
     */
    public void updateWorkingSet (Context objContext, Hashtable cadObjectsNotInWorkingSet, MCADSessionData sessionData, 
            boolean isLocked) throws MCADException 
    {
        String methodName = "[IEFCDMLockUnlockHandler.updateWorkingSet]";
        logger.log(methodName + " ...", MCADLogger.DEBUG);
        MCADSessionDataManager sessionDataManager = 
            new MCADSessionDataManager(objContext, integSessionData, integrationName);
        String result ="";
    
        
        // The session data manager adds the queued "dir|lock|file|format" entries to the working
        // set and returns "status|message".
        result = sessionDataManager.addSessionDataForCDMCheckoutEx(objContext, cadObjectsNotInWorkingSet, false);
        
        // A result without tokens leaves status as "", which does not start with "false" and so
        // counts as success.
        StringTokenizer sT = new StringTokenizer(result,"|");
        String status="";
        String message="";
        if(sT.hasMoreTokens()) {
       	      status = sT.nextToken(); 
        }
        // On failure the second token is the message; it is logged and reported, and the table is
        // not added to the queue.
        if(status.startsWith("false")) {
              if(sT.hasMoreTokens()) {
                  message=sT.nextToken();
              }
              logger.log(methodName + " Exception:" + message, MCADLogger.CRITICAL_ERROR); 
              MCADServerException.createException(message, null);
         }
        // Adding the table marks that a save is needed; run and lockCDMFromOtherIntegration then
        // call saveWorkingSet once.
        entriesForWorkingsetUpdation.add(cadObjectsNotInWorkingSet);
    }
}
