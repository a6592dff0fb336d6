/*
 * Works out which preview file to show for each CAD object and where that preview can be reached.
 * The constructor turns schema names into select expressions. addPreviewSelectList adds those
 * expressions to a query. addPreviewFileInfo reads the query result for one object and picks a
 * thumbnail, derived output or image file, then records its id, format and file name in that
 * object's FCS map. updatePreviewInfo then fills in a "preview" entry for each object: an image
 * URL in url mode, or a local download path in file mode. In file mode it also writes the FCS
 * checkout ticket locations as XML nodes. With mode "none" the select-list, file-info and XML
 * steps do nothing.
 */
package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADStringUtils;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.fcs.common.ImageRequestData;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import matrix.db.BusinessObjectProxy;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.util.StringList;

public class MCADPreviewUtil
{
    /**
     * Preview mode that turns off every preview step.
     */
    public static final String PREVIEW_MODE_NONE = "none";

    /**
     * Preview mode where preview files are checked out into the image download directory and
     * "preview" holds the local path.
     */
    public static final String PREVIEW_MODE_FILE = "file";

    /**
     * Preview mode where "preview" holds an image URL from ImageRequestData instead of a local
     * path.
     */
    public static final String PREVIEW_MODE_URL = "url";

    public static final String PREVIEW_MODE = "previewmode";

    public static final String PREVIEW_IMAGE_DIRECTORY = "imagedir";

    /**
     * Key in each object's FCS map. addPreviewFileInfo writes it and
     * updatePreviewFileLocationInObjectDetails reads it. The two keys below work the same way.
     */
    public static final String PREVIEW_OBJECT_ID = "previewobjid";

    public static final String PREVIEW_OBJECT_FORMAT = "previewformat";

    public static final String PREVIEW_OBJECT_FILE_NAME = "previewfilename";

    private MCADIntegrationSessionData   _integSessionData		 = null;

    private String                       _integrationName        = null;

    /**
     * The constructor always overwrites this default with the mode it is given.
     */
    private String                       _previewMode            = PREVIEW_MODE_NONE;

    /**
     * Directory that file-mode preview paths are built under, joined with fileSeperator.
     */
    private String                       imageDownloadDirectory  = null;

    private String                       fileSeperator           = null;

    private MCADServerGeneralUtil        serverGeneralUtil       = null;

    /**
     * The six "MAJOR" select expressions are read on the queried object itself: the Viewable
     * object's id and THUMBNAIL file name, the DerivedOutput object's id and Image file name, and
     * the object's own id and Image file name.
     */
    private String                       THUMBNAIL_ID_ON_MAJOR            = null;

    private String                       THUMBNAIL_NAME_ON_MAJOR          = null;

    private String                       DERIVEDOUTPUT_ID_ON_MAJOR        = null;

    private String                       DERIVEDOUTPUT_NAME_ON_MAJOR      = null;

    private String                       IMAGE_OBJ_ID_ON_MAJOR            = null;
    
    private String                       IMAGE_OBJ_FILE_NAME_ON_MAJOR     = null;

    /**
     * The six "MINOR" expressions are the same selects, prefixed so they first follow the
     * ActiveVersion relationship.
     */
    private String                       THUMBNAIL_ID_ON_MINOR            = null;

    private String                       THUMBNAIL_NAME_ON_MINOR          = null;

    private String                       DERIVEDOUTPUT_ID_ON_MINOR        = null;

    private String                       DERIVEDOUTPUT_NAME_ON_MINOR      = null;

    private String                       IMAGE_OBJ_ID_ON_MINOR            = null;

    private String                       IMAGE_OBJ_FILE_NAME_ON_MINOR     = null;

    /**
     * Resolves the relationship and format names through getActualNameForAEFData once, so every
     * later select uses the actual schema names. All twelve select fields are set here, before any
     * other method uses them.
     */
    public MCADPreviewUtil(Context context, MCADIntegrationSessionData integSessionData, String integrationName, 
                            String previewMode, String imageDirectory) throws MCADException
    {
        this._integSessionData = integSessionData;

        this._integrationName       = integrationName;

        this._previewMode           = previewMode;

        this.imageDownloadDirectory = imageDirectory;

        this.serverGeneralUtil      = new MCADServerGeneralUtil(context, integSessionData, integrationName);

        this.fileSeperator          = serverGeneralUtil.getFilePathSeperator();

        String REL_VIEWABLE         = MCADMxUtil.getActualNameForAEFData(context, "relationship_Viewable");

        String REL_DERIVED_OUTPUT   = MCADMxUtil.getActualNameForAEFData(context, "relationship_DerivedOutput");

        String REL_ACTIVE_VERSION   = MCADMxUtil.getActualNameForAEFData(context, "relationship_ActiveVersion");

        String FORMAT_IMAGE         = MCADMxUtil.getActualNameForAEFData(context, "format_Image");

        String FORMAT_THUMBNAIL     = MCADMxUtil.getActualNameForAEFData(context, "format_THUMBNAIL");

        // Path prefixes for relationship traversal. For the minor forms they are chained, e.g.
        // ActiveVersion then Viewable gives "from[<ActiveVersion>].to.from[<Viewable>].to.id".
        String strActiveVersion     = "from[" + REL_ACTIVE_VERSION + "].to.";

        String strViewable          = "from[" + REL_VIEWABLE + "].to.";

        String strDerivedOutput     = "from[" + REL_DERIVED_OUTPUT + "].to.";

        this.THUMBNAIL_ID_ON_MAJOR          = strViewable +   "id";

        this.THUMBNAIL_NAME_ON_MAJOR        = strViewable +   "format[" + FORMAT_THUMBNAIL + "].file.name";

        this.DERIVEDOUTPUT_ID_ON_MAJOR      = strDerivedOutput +   "id";

        this.DERIVEDOUTPUT_NAME_ON_MAJOR    = strDerivedOutput +   "format[" + FORMAT_IMAGE + "].file.name";

        this.IMAGE_OBJ_ID_ON_MAJOR          = "id";

        this.IMAGE_OBJ_FILE_NAME_ON_MAJOR   = "format[" + FORMAT_IMAGE + "].file.name";

        this.DERIVEDOUTPUT_ID_ON_MINOR      = strActiveVersion + strDerivedOutput + "id";

        this.DERIVEDOUTPUT_NAME_ON_MINOR    = strActiveVersion + strDerivedOutput + "format[" + FORMAT_IMAGE + "].file.name";

        this.IMAGE_OBJ_ID_ON_MINOR          = strActiveVersion + "id";

        this.IMAGE_OBJ_FILE_NAME_ON_MINOR   = strActiveVersion + "format[" + FORMAT_IMAGE + "].file.name";

        this.THUMBNAIL_ID_ON_MINOR          = strActiveVersion + strViewable + "id";

        this.THUMBNAIL_NAME_ON_MINOR        = strActiveVersion + strViewable + "format[" + FORMAT_THUMBNAIL + "].file.name";

    }

    /**
     * Sets the "preview" entry of each object's FCS map and, in file mode,
     * returns the FCS checkout ticket locations for the preview files.
     */
    private  Hashtable updatePreviewFileLocationInObjectDetails(Context context, MapList objectsToBeproccessed, HashMap objectToFCSDocs) 
                                                                            throws Exception
    {
        // Stays null unless the mode is file. In url mode nothing is queued for tickets or retry,
        // so null is returned, and updatePreviewInfo checks for that.
        Hashtable ticketLocationsForFiles   = null;
        
        HashMap   imageServletDataMapList   = new HashMap();

        // getImageURLS receives this map and uses it to build URLs against the session's MCS path.
        imageServletDataMapList.put("MCSURL", _integSessionData.geteFCSMCSPath());
        
        if(_previewMode.equals(PREVIEW_MODE_FILE))
        {
            //Create empty hashtable
            ticketLocationsForFiles     = new Hashtable();
        }

        // Maps each object's local download path to a Vector of [object id, format, file name],
        // which is the input for the single FCS ticket request.
        Hashtable emxTableFileMapTemp   = new Hashtable();
        Hashtable fcsObjectMap          = null;

        //List of objects that map to same file in temp directory.
        MapList fileMapForRetry         = new MapList();


        Iterator itrObjDetails = objectsToBeproccessed.iterator();
        // Original target paths already queued in this pass. It detects objects whose preview
        // files share a file name.
        ArrayList fileNameList = new ArrayList();
        while(itrObjDetails.hasNext())
        {
            HashMap objectDetails = (HashMap)itrObjDetails.next();
            // Every object in the list needs an entry in objectToFCSDocs under its "id", because
            // the map is used without a null check.
            fcsObjectMap = (Hashtable)objectToFCSDocs.get((String)objectDetails.get("id"));

            String previewObjID     = (String)fcsObjectMap.get(PREVIEW_OBJECT_ID);
            String previewFormat    = (String)fcsObjectMap.get(PREVIEW_OBJECT_FORMAT);
            String previewFileName  = (String)fcsObjectMap.get(PREVIEW_OBJECT_FILE_NAME);
            // If any of the three preview values is missing or empty, this empty string becomes
            // the object's "preview" value.
            String hostName         = "";
            
            if(null != previewObjID
               && !previewObjID.equals("")
               && null != previewFormat
               && !previewFormat.equals("")
               && null != previewFileName
               && !previewFileName.equals(""))
            {
                if(_previewMode.equals(PREVIEW_MODE_URL))
                {
                    BusinessObjectProxy boData	= new BusinessObjectProxy(previewObjID, previewFormat, previewFileName, false, false);
                    ArrayList bos			        = new ArrayList();
                    bos.add(boData);
                    // Sends a one-element list, so only the first returned URL is used.
                    hostName = ImageRequestData.getImageURLS(context, bos, imageServletDataMapList)[0];
                }
                else //file mode
                {
                    // A file name containing "DENIED" is not downloaded. Its "preview" becomes
                    // just the directory plus separator.
                    if(!previewFileName.contains("DENIED"))
                    {
                        // targetFileName keeps the original name and is used only to detect
                        // duplicates. hostName uses the name from getModifiedFileName, which is
                        // built from the object id, and becomes both the "preview" value and the
                        // ticket-table key.
                        String targetFileName   = new StringBuffer(imageDownloadDirectory).append(fileSeperator).append(previewFileName).toString();
        
                        String modifiedFileName = getModifiedFileName(previewFileName,previewObjID);

                        hostName = new StringBuffer(imageDownloadDirectory).append(fileSeperator).append(modifiedFileName).toString();

                        Vector fileInfo         = new Vector();

                        fileInfo.addElement(previewObjID);
                        fileInfo.addElement(previewFormat);
                        fileInfo.addElement(previewFileName);

                        //If this file has already been added to ticket list add it to retry list.
                        if(fileNameList.contains(targetFileName))
                        {
                            fileMapForRetry.add(objectDetails);
                            continue;
                        }
                        else
                        {
                            fileNameList.add(targetFileName);

                            emxTableFileMapTemp.put(hostName, fileInfo);
                        }
                    }
                    else
                    {
                        hostName = new StringBuffer(imageDownloadDirectory).append(fileSeperator).toString();
                    }
                }
            }

            fcsObjectMap.put("preview", hostName);
        }//end of while over files to be processed

        // Tickets are requested only when at least one file was queued.
        if(!emxTableFileMapTemp.isEmpty())
        {
            MCADGeneralPurposeHelper fcsHelper = new MCADGeneralPurposeHelper(_integSessionData);

            ticketLocationsForFiles = fcsHelper.getSingleTicketForFCSCheckout(emxTableFileMapTemp, _integrationName);
        }

        //Handle the retry list as well.
        if(!fileMapForRetry.isEmpty())
        {
            // Retries happen only in file mode, so both this table and ticketLocationsForFiles are
            // non-null here. If a location name is already present, the retry's entry is stored
            // under the name plus "_" and a UUID, so neither set of files is lost.
            Hashtable tempTable = updatePreviewFileLocationInObjectDetails(context, fileMapForRetry, objectToFCSDocs);
            Enumeration locationNames = tempTable.keys();

            while(locationNames.hasMoreElements())
            {
                String locationName = (String)locationNames.nextElement();
                Hashtable locationFiles = (Hashtable)tempTable.get(locationName);

                if(ticketLocationsForFiles.containsKey(locationName))
                {
                    String tempLoc = locationName + "_" + MCADUtil.getUUID();
                    ticketLocationsForFiles.put(tempLoc, locationFiles);
                }
                else
                {
                    ticketLocationsForFiles.put(locationName, locationFiles);
                }
            }
        }

        return ticketLocationsForFiles;

    }

    /**
     * Adds a "location" node per checkout location of the preview files to the given node.
     */
    public void updatePreviewInfo(Context context, MapList validFiles, HashMap objectDetails, IEFXmlNode files) throws Exception
    {
        
        // Runs only for a mode that is non-null, non-empty and not "none". Any other value,
        // including "url", continues.
        if(    (this._previewMode != null && !this._previewMode.equals(""))
            && !this._previewMode.equals(MCADPreviewUtil.PREVIEW_MODE_NONE))
        {
            boolean isContextModified = false;
            try
            {
                // The lookup runs under a pushed context. isContextModified makes sure the finally
                // block pops only after a successful push.
                ContextUtil.pushContext(context);
                isContextModified = true;

                // objectDetails is the per-object FCS map table keyed by object id. This call also
                // writes each map's "preview" entry as a side effect.
                Hashtable tempTable      = updatePreviewFileLocationInObjectDetails(context, validFiles, objectDetails);

                if(null != tempTable)
                {
                    for(Iterator itrLocKeySet = tempTable.keySet().iterator(); itrLocKeySet.hasNext();)
                    {
                        String tempKey = (String)itrLocKeySet.next();
                        
                        // The "filenamemap" entry in the ticket result is not a location, so it
                        // gets no node.
                        if(tempKey.equalsIgnoreCase("filenamemap"))
                        {
                            continue;
                        }
                        
                        String locationName = tempKey;
        
                        Hashtable locationFiles = (Hashtable)tempTable.get(locationName);
        
                        // Creates one "location" node per checkout location, with the location
                        // name as its "name" attribute.
                        IEFXmlNode location = new IEFXmlNodeImpl(1);
                        location.setName("location");
        
                        Hashtable attr = new Hashtable();
                        attr.put("name", locationName);
        
                        location.setAttributes(attr);
        
                        Iterator itr = locationFiles.keySet().iterator();
        
                        while(itr.hasNext())
                        {
                            String key = (String)itr.next();
        
                            // The two file-list entries become a child node holding one "MxFile"
                            // or "File" child per listed file. Any other entry is cast to String
                            // and copied as a single child node.
                            if(key.equalsIgnoreCase("locationMxFilesList")
                              || key.equalsIgnoreCase("locationFilesList"))
                            {
                                IEFXmlNode fileNames = new IEFXmlNodeImpl(1);
                                fileNames.setName(key);
        
                                Vector filesVector = (Vector)locationFiles.get(key);
        
                                String fileAttr = "";
        
                                if(key.equalsIgnoreCase("locationMxFilesList"))
                                {
                                    fileAttr = "MxFile";
                                }
                                else
                                {
                                    fileAttr = "File";
                                }
        
                                for(int tempCounter = 0; tempCounter < filesVector.size(); tempCounter++)
                                {
                                    String str = (String)filesVector.elementAt(tempCounter);
        
                                    MCADXMLUtils.setChildNode(fileNames, fileAttr, str, true);
                                }
        
                                location.addNode(fileNames);
                            }
                            else
                            {
                                String value = (String)locationFiles.get(key);
        
                                MCADXMLUtils.setChildNode(location, key, value, true);
                            }
        
                        }
        
                        files.addNode(location);
                    }//End of for over location.
                }
            }
            finally
            {
                if(isContextModified)
                {
                    ContextUtil.popContext(context);
                }
            }//end of finally block.
        }//end of if over preview mode check.
    }

    /**
     * Builds the download file name from the preview object id, passed through
     * MCADStringUtils.replaceAll with the pattern shown, and adds the original file's extension
     * from its last dot. For "model.prt.jpg" the extension is ".jpg"; a name with no dot adds no
     * extension.
     */
    private String getModifiedFileName(String previewFileName,String previewid)
    {
        StringBuffer AlternateFileName  = new StringBuffer();
        String modifiedFileName         = MCADStringUtils.replaceAll(previewid, "\\.", "_");
        String extension                = "";
        int dotLocationForExtension     = previewFileName.lastIndexOf(".");
        if(dotLocationForExtension != -1)
            extension                   = previewFileName.substring(dotLocationForExtension);
        AlternateFileName.append(modifiedFileName);
    
        AlternateFileName.append(extension);
        return AlternateFileName.toString();
    }

    public String getPreviewMode()
    {
        return _previewMode;
    }

    /**
     * addPreviewFileInfo reads exactly these keys later, so they must be in the select that loads
     * its BusinessObjectWithSelect. The six active-version selects are added only when versioning
     * is enabled.
     */
    public void addPreviewSelectList(StringList selectList, boolean isVersioningEnabled)
    {
        if(this._previewMode.equals(PREVIEW_MODE_NONE)) return;

        selectList.add(THUMBNAIL_ID_ON_MAJOR);

        selectList.add(THUMBNAIL_NAME_ON_MAJOR);

        selectList.add(DERIVEDOUTPUT_ID_ON_MAJOR);

        selectList.add(DERIVEDOUTPUT_NAME_ON_MAJOR);

        selectList.add(IMAGE_OBJ_ID_ON_MAJOR);

        selectList.add(IMAGE_OBJ_FILE_NAME_ON_MAJOR);

        if(isVersioningEnabled)
        {
            selectList.add(THUMBNAIL_ID_ON_MINOR);

            selectList.add(THUMBNAIL_NAME_ON_MINOR);

            selectList.add(DERIVEDOUTPUT_ID_ON_MINOR);

            selectList.add(DERIVEDOUTPUT_NAME_ON_MINOR);

            selectList.add(IMAGE_OBJ_ID_ON_MINOR);

            selectList.add(IMAGE_OBJ_FILE_NAME_ON_MINOR);

        }
    }

    /**
     * Picks the preview file of the object (thumbnail, then derived output, then image)
     * and stores its id, format and file name in the given map.
     */
    public void addPreviewFileInfo(BusinessObjectWithSelect busObjData, Hashtable fcsObjectMap)
    {
        if(this._previewMode.equals(PREVIEW_MODE_NONE)) return;

        String previewObjID         = "";

        String previewFormat        = "";

        String previewFileName      = "";

        StringList thumbnailIDList     = null;

        StringList thumbnailNameList   = null;

        StringList derivedOuputIDList  = null;

        StringList derivedOutputFileNameList = null;

        StringList imageObjIDList      = null;

        StringList imageObjNameList    = null;

        thumbnailIDList     = (StringList)busObjData.getSelectDataList(this.THUMBNAIL_ID_ON_MAJOR);

        thumbnailNameList   = (StringList)busObjData.getSelectDataList(this.THUMBNAIL_NAME_ON_MAJOR);

        derivedOuputIDList  = (StringList)busObjData.getSelectDataList(this.DERIVEDOUTPUT_ID_ON_MAJOR);

        derivedOutputFileNameList = (StringList)busObjData.getSelectDataList(this.DERIVEDOUTPUT_NAME_ON_MAJOR);

        imageObjIDList      = (StringList)busObjData.getSelectDataList(this.IMAGE_OBJ_ID_ON_MAJOR);

        imageObjNameList    = (StringList)busObjData.getSelectDataList(this.IMAGE_OBJ_FILE_NAME_ON_MAJOR);

        // Switches to the active-version lists only when the object has no thumbnail names, no
        // derived output names, and image names that are missing or just one empty string.
        // Thumbnail id lists are not checked for this.
        if(    (thumbnailNameList == null || thumbnailNameList.isEmpty())
            && (imageObjNameList == null || imageObjNameList.isEmpty() 
                                         || (imageObjNameList.contains("") && imageObjNameList.size() == 1))
            && (derivedOutputFileNameList==null || derivedOutputFileNameList.isEmpty()))
        {
             thumbnailIDList     = (StringList)busObjData.getSelectDataList(this.THUMBNAIL_ID_ON_MINOR);

             thumbnailNameList   = (StringList)busObjData.getSelectDataList(this.THUMBNAIL_NAME_ON_MINOR);

             derivedOuputIDList  = (StringList)busObjData.getSelectDataList(this.DERIVEDOUTPUT_ID_ON_MINOR);

             derivedOutputFileNameList = (StringList)busObjData.getSelectDataList(this.DERIVEDOUTPUT_NAME_ON_MINOR);

             imageObjIDList      = (StringList)busObjData.getSelectDataList(this.IMAGE_OBJ_ID_ON_MINOR);

             imageObjNameList    = (StringList)busObjData.getSelectDataList(this.IMAGE_OBJ_FILE_NAME_ON_MINOR);
        }
        boolean isDataSet = false;
        String previewOIDs = "";
        
        // Walks the parallel id and name lists from index 0 until both values at an index are
        // non-empty or the id list ends. For ids ["", "5.6"] and names ["", "t.jpg"] it stops at
        // i=2 with "5.6" and "t.jpg".
        if(null != thumbnailIDList
           && !thumbnailIDList.isEmpty()
           && null != thumbnailNameList
           && !thumbnailNameList.isEmpty())
        {
            int i = 0;
            do
            {
                previewOIDs = (String)thumbnailIDList.get(i);
                
                previewFileName = (String)thumbnailNameList.get(i);
                
                i++;
            }while((previewOIDs == null ||
                    previewFileName == null || previewOIDs.equals("") || previewFileName.equals("")) && thumbnailIDList.size() > i);
            
            // The loop can end on an invalid last pair and does not trim, so the pair is checked
            // again here. Whitespace-only values are rejected.
            if(previewOIDs != null && !previewOIDs.trim().equals("") && previewFileName!=null && !previewFileName.trim().equals(""))
            {
                isDataSet = true;
                fcsObjectMap.put(PREVIEW_OBJECT_ID, previewOIDs);
                // The literal format strings "THUMBNAIL" and "Image" are stored, not the resolved
                // format names used in the selects.
                fcsObjectMap.put(PREVIEW_OBJECT_FORMAT, "THUMBNAIL");
                fcsObjectMap.put(PREVIEW_OBJECT_FILE_NAME, previewFileName);
            }
        }
        String derivedOutputOID  = "";
        String derivedOutputName = "";
        // A derived output is tried only when no thumbnail pair was stored. The same scan and
        // recheck apply to it.
        if(!isDataSet){
            if(null != derivedOutputFileNameList
                    && !derivedOutputFileNameList.isEmpty()
                    && null != derivedOuputIDList
                    && !derivedOuputIDList.isEmpty())
            {
                int outputIndex=0;
                do
                {
                    derivedOutputOID = (String)derivedOuputIDList.get(outputIndex);
                    
                    derivedOutputName = (String)derivedOutputFileNameList.get(outputIndex);
                    
                    outputIndex++;
                }while((derivedOutputOID == null ||
                        derivedOutputName== null || derivedOutputOID.equals("") || derivedOutputName.equals("")) && derivedOuputIDList.size() > outputIndex);
                
                if(derivedOutputOID != null && !derivedOutputOID.trim().equals("") && derivedOutputName!=null && !derivedOutputName.trim().equals(""))
                {
                    isDataSet = true;
                    fcsObjectMap.put(PREVIEW_OBJECT_ID, derivedOutputOID);
                    fcsObjectMap.put(PREVIEW_OBJECT_FORMAT, "Image");
                    fcsObjectMap.put(PREVIEW_OBJECT_FILE_NAME, derivedOutputName);
                }
            }
        }     
        // The object's own image comes last. If nothing matches, the map's preview keys are left
        // untouched and that object's "preview" ends up empty.
        if(!isDataSet){
            if(null != imageObjNameList
                    && !imageObjNameList.isEmpty()
                    && null != imageObjIDList
                    && !imageObjIDList.isEmpty())
            {
                int index=0;
                do
                {
                    previewObjID = (String)imageObjIDList.get(index);
                    
                    previewFileName = (String)imageObjNameList.get(index);
                    
                    index++;
                }while((previewObjID == null ||
                        previewFileName == null || previewObjID.equals("") || previewFileName.equals("")) && imageObjIDList.size()>index);
                
                if(previewObjID != null && !previewObjID.trim().equals("") && previewFileName != null && !previewFileName.trim().equals(""))
                {
                    fcsObjectMap.put(PREVIEW_OBJECT_ID, previewObjID);
                    fcsObjectMap.put(PREVIEW_OBJECT_FORMAT, "Image");
                    fcsObjectMap.put(PREVIEW_OBJECT_FILE_NAME, previewFileName);
                }
            }
        }
    }
}
