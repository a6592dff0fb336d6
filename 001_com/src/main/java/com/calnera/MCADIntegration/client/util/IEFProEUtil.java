/*
 * Manages versioned files named like name.type.N in local directories. It finds the next or
 * highest numeric suffix among files on disk and strips that suffix back to name.type when the
 * middle token is one of ten known type extensions. It also copies, moves or deletes groups of
 * such files between directories. Copy and move share one overwrite flow: each existing target
 * raises a four-button Swing dialog, and the answer is carried through the rest of the loop.
 * Button captions and the dialog title are loaded once in the constructor, so confirmDialog
 * depends on the instance having been built with a context that resolves those keys.
 */
package com.calnera.MCADIntegration.client.util;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.utils.MCADUtil;

import java.awt.Frame;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.JOptionPane;

public class IEFProEUtil {

    /**
     * Used by confirmDialog for the message text; copyFiles and moveFiles take their own context
     * parameter, which shadows this field inside them for logging and warning text.
     */
    private DSCClientContext clientContext = null;
    /**
     * Keys and values are identical because only the lookup matters: filenameWithoutVersion and
     * collectMatchingFileNames test get(type) != null, and the match is case-sensitive, so "PRT"
     * is not a known type.
     */
    private Map proeTypeMap = null;
    /**
     * These values equal the positions of the buttons in confirmDialog's options array, since
     * showOptionDialog returns the index of the chosen button. Callers test confirm <=
     * FILE_YES_ALL to mean "overwrite", so Yes and Yes to all must keep the two lowest values.
     */
    private final int FILE_YES = 0;
    private final int FILE_YES_ALL = 1;
    private final int FILE_NO = 2;
    private final int FILE_CANCEL = 3;
    private String BUTTON_YES = null;
    private String BUTTON_YES_ALL = null;
    private String BUTTON_NO = null;
    private String BUTTON_CANCEL = null;
    private String TITLE_CONFIRM = null;
    public static final String PROE_INTEG_NAME = "MxPRO";
    public static final String FILE_DELIMINATOR = "|";

    public IEFProEUtil(DSCClientContext clientContext) {

        this.clientContext = clientContext;

        proeTypeMap = new HashMap();
        proeTypeMap.put("prt", "prt");
        proeTypeMap.put("asm", "asm");
        proeTypeMap.put("drw", "drw");
        proeTypeMap.put("lay", "lay");
        proeTypeMap.put("dgm", "dgm");
        proeTypeMap.put("frm", "frm");
        proeTypeMap.put("mfg", "mfg");
        proeTypeMap.put("sec", "sec");
        proeTypeMap.put("rep", "rep");
        proeTypeMap.put("mrk", "mrk");

        BUTTON_YES     = clientContext.getString("mcadIntegration.Applet.ButtonName.Yes");
        BUTTON_YES_ALL = clientContext.getString("mcadIntegration.Applet.ButtonName.YesToAll");
        BUTTON_NO      = clientContext.getString("mcadIntegration.Applet.ButtonName.No");
        BUTTON_CANCEL  = clientContext.getString("mcadIntegration.Applet.ButtonName.Cancel");

        TITLE_CONFIRM = clientContext.getString("mcadIntegration.Applet.Title.FileConfirm");
    }

    /**
     * Builds the next free version name by splitting on dots. The first two tokens form the base
     * "name.type", and an optional third numeric token is the starting suffix. Every directory
     * entry that is the base followed by a dot and a number then pushes the suffix to one past the
     * highest found. Example: "bolt.prt.3" with bolt.prt.2 and bolt.prt.5 on disk starts at 3,
     * ignores 2, and 5 >= 3 gives "bolt.prt.6". Any exception, such as list() returning null for a
     * missing directory, is swallowed and fileName is returned unchanged.
     */
    public static String getNewRevFileName(String fileName, String filePath) {

        String finalFileName = fileName;

        try {

            String sourceFileName = null;
            int sourcePostfix = -1;

            Enumeration fileNameElements = MCADUtil.getTokensFromString(fileName, ".");
            if (fileNameElements.hasMoreElements()) {
                sourceFileName = (String)fileNameElements.nextElement();
            }

            if (fileNameElements.hasMoreElements()) {
                sourceFileName = sourceFileName + "." + (String)fileNameElements.nextElement();
            }

            if (fileNameElements.hasMoreElements()) {
                String filePostfix = (String)fileNameElements.nextElement();
                try {
                    // A non-numeric third token leaves the suffix at -1, so the name is treated as
                    // unversioned.
                    sourcePostfix = (new Integer(filePostfix)).intValue();
                }
                catch (NumberFormatException exception){}
            }

            File fileDirectoryObject = new File(filePath);
            String[] fileNamesList = fileDirectoryObject.list();

            for(int i=0; i<fileNamesList.length; i++) {
                String diskFileName = fileNamesList[i];
                // The exact name compares case-insensitively, but the prefix test below is
                // case-sensitive. An unversioned base file on disk only lifts the suffix from -1
                // to 1, so "bolt.prt" with that one file yields "bolt.prt.1".
                if (diskFileName.equalsIgnoreCase(sourceFileName))  {
                    if (sourcePostfix == -1)    sourcePostfix = 1;
                }
                else if(diskFileName.startsWith(sourceFileName)) {
                    // Skips the base and its dot. Names such as "bolt.prtx" yield a non-number,
                    // and the NumberFormatException simply drops them from the count.
                    String extension = diskFileName.substring(sourceFileName.length()+1);

                    try {
                        int diskFilePostfix = (new Integer(extension)).intValue();
                        if (diskFilePostfix >= sourcePostfix)
                            sourcePostfix = diskFilePostfix + 1;
                    }
                    catch (NumberFormatException exception){}

                }
            }

            // With no suffix and no matching file the result is still "base.1", so the name is
            // always versioned after a successful scan.
            if (sourcePostfix > -1) {
                finalFileName = sourceFileName + "." + sourcePostfix;
            } else {
                finalFileName = sourceFileName + "." + 1;
            }
        }
        catch(Exception e){
        }

        return finalFileName;
    }

    /**
     * Returns the actual directory entry holding the highest numeric suffix after the "name.type"
     * base. Any third token in fileName is ignored. Because the running best starts at -1, any
     * numeric suffix of 0 or more qualifies. An exact case-insensitive match of the base also sets
     * the result. The result is null when nothing matches or when an exception such as a missing
     * directory is swallowed.
     */
    public String getLatestRevFileName(String fileName, String filePath){

        String latestFileName = null;

        try{

            String sourceFileName = null;
            int sourcePostfix = -1;

            Enumeration fileNameElements = MCADUtil.getTokensFromString(fileName, ".");
            if (fileNameElements.hasMoreElements()) {
                sourceFileName = (String)fileNameElements.nextElement();
            }

            if (fileNameElements.hasMoreElements()) {
                sourceFileName = sourceFileName + "." + (String)fileNameElements.nextElement();
            }

            File fileDirectoryObject = new File(filePath);
            String[] fileNamesList = fileDirectoryObject.list();

            for(int i=0; i<fileNamesList.length; i++) {
                String diskFileName = fileNamesList[i];
                if (diskFileName.equalsIgnoreCase(sourceFileName))  {
                    latestFileName = diskFileName;
                } else if(diskFileName.startsWith(sourceFileName)) {
                    String extension = diskFileName.substring(sourceFileName.length()+1);

                    try {
                        int diskFilePostfix = (new Integer(extension)).intValue();
                        if (diskFilePostfix >= sourcePostfix) {
                            latestFileName = diskFileName;
                            sourcePostfix = diskFilePostfix;
                        }
                    }
                    catch (NumberFormatException exception){}

                }
            }
        }
        catch(Exception e){
        }

        return latestFileName;
    }

    /**
     * Unlike the two methods above, the whole fileName is the base here, with no tokenizing. The
     * filter first narrows the listing to entries starting with it. If no numbered entry is found,
     * the result falls back to fileName itself, so the returned File may not exist. Example:
     * "bolt.prt" with bolt.prt.1 and bolt.prt.4 gives dirName/bolt.prt.4. Nothing in this method
     * catches exceptions.
     */
    public File findLatestVersionFile(String fileName, String dirName) {

        int sourcePostfix = -1;
        String latestFileName = fileName;
        File directory = new File(dirName);
        String[] matchedFilenames = directory.list(new LatestFilenameFilter(fileName));

        for (int i=0; i<matchedFilenames.length; i++) {
            String matchedFilename = matchedFilenames[i];
            if (matchedFilename.equalsIgnoreCase(fileName)) {
                latestFileName = fileName;
            } else if (matchedFilename.startsWith(fileName)) {
                String extension = matchedFilename.substring(fileName.length()+1);
                try {
                    int diskFilePostfix = (new Integer(extension)).intValue();
                    if (diskFilePostfix >= sourcePostfix) {
                        latestFileName = matchedFilename;
                        sourcePostfix = diskFilePostfix;
                    }
                }
                catch (NumberFormatException exception){}
            }
        }

        latestFileName = dirName + File.separator + latestFileName;
        File resultFile = new File(latestFileName);

        return resultFile;
    }

    /**
     * Accepts directory entries whose names start with the given text, using a case-sensitive
     * prefix test, so findLatestVersionFile only parses candidate names.
     */
    public class LatestFilenameFilter implements FilenameFilter {

        String filename;

        LatestFilenameFilter(String name) {
            this.filename = name;
        }

        public boolean accept(File dir, String name) {
            return name.startsWith(filename);
        }
    }

    /**
     * Removes a trailing version only when the second dot-separated token is a known type:
     * "bolt.prt.3" becomes "bolt.prt". "notes.txt.3", "bolt.PRT.3" and single-token names come
     * back unchanged, because isProEType stays false.
     */
    public String filenameWithoutVersion(String fileName) {

        Enumeration fileNameElements = MCADUtil.getTokensFromString(fileName, ".");
        String proeFileName = "";
        boolean isProEType = false;
        //First token is file name
        if (fileNameElements.hasMoreElements()) {
            proeFileName = (String)fileNameElements.nextElement();
        }

        //Second could be a ProE file type
        if (fileNameElements.hasMoreElements()) {
            String type = (String)fileNameElements.nextElement();
            if (proeTypeMap.get(type) != null) {
                proeFileName = proeFileName + "." + type;
                isProEType = true;
            }
        }

        //If has ProE type, we get the file name, otherwise the complete name is returned unchanged
        if (isProEType) {
            fileName = proeFileName;
        }

        return fileName;
    }

    /**
     * For a known type, returns every directory entry starting with "name.type", which includes
     * the unversioned file and all numbered versions. Otherwise it returns a one-element
     * collection holding fileName as given, without checking that the file exists. A missing
     * directory makes list() return null, and that is not caught here.
     */
    public Collection collectMatchingFileNames(String dirName, String fileName) {

        Collection fileNames = new ArrayList();

        //Process fileName for extra token due to versioning
        Enumeration fileNameElements = MCADUtil.getTokensFromString(fileName, ".");
        boolean  isProEType = false;
        String proeFileName = "";
        //First token is file name
        if (fileNameElements.hasMoreElements()) {
            proeFileName = (String)fileNameElements.nextElement();
        }

        //Second could be a ProE file type
        if (fileNameElements.hasMoreElements()) {
            String type = (String)fileNameElements.nextElement();
            if (proeTypeMap.get(type) != null) {
                proeFileName = proeFileName + "." + type;
                isProEType = true;
            }
        }

        // Before get files list check the fileName starts with ProE types
        if (isProEType) {
            File tmpDir = new File(dirName);
            String[] fileList = tmpDir.list();
            for (int i=0; i<fileList.length; i++) {
                String tmpFileName = fileList[i];
                if (tmpFileName.startsWith(proeFileName)) {
                    fileNames.add(tmpFileName);

                }
            }
            return fileNames;
        }

        //Not versioned, we add filename and return
        fileNames.add(fileName);
        return fileNames;
    }

    /**
     * Records the full path of each file that is missing or could not be deleted. A vector created
     * here for a null argument is local, so a caller sees failures only if it passes its own
     * vector.
     */
    public void deleteFiles (String directory,
                             Collection files,
                             Vector failedtoDeleteFilesList) {

        Iterator fileIter = files.iterator();
        if(failedtoDeleteFilesList == null) {
            failedtoDeleteFilesList = new Vector();
        }

        while (fileIter.hasNext()) {
            String fileName = directory + File.separator + (String)fileIter.next();
            File currentFile = new File(fileName);
            if(currentFile.exists()) {
                boolean deleted = currentFile.delete();
                if(!deleted) {
                    failedtoDeleteFilesList.add(fileName);
                }
            }
            else {
                failedtoDeleteFilesList.add(fileName);
            }
        }
    }

    /**
     * Copies only when both paths are existing directories; otherwise the result is empty. The
     * confirm answer persists across files. After Yes to all, existing targets are overwritten
     * silently. After Cancel, no more prompts appear and existing targets are skipped, but files
     * without a target are still copied. The returned names have their version suffix removed.
     */
    public Collection copyFiles(String sourceDir,
                                Collection fileNames,
                                String targetDir,
                                DSCClientContext clientContext) throws IOException
    {

        Vector copiedFileNames = new Vector();
        File sourceDirFile = new File(sourceDir);
        File targetDirFile = new File(targetDir);
        int confirm = FILE_YES;

        if (sourceDirFile.isDirectory() && targetDirFile.isDirectory()) {

            Iterator fileNamesIter = fileNames.iterator();
            while (fileNamesIter.hasNext()) {

                String fileName = (String)fileNamesIter.next();
                File sourceFile = new File(sourceDir + File.separator + fileName);
                File targetFile = new File(targetDir + File.separator + fileName);

                if (targetFile.exists() && targetFile.isFile()) {
                    //Popup confrim dialog
                    if (confirm != FILE_YES_ALL && confirm != FILE_CANCEL) {
                        confirm = confirmDialog(targetFile);
                    }

                    if (confirm <= FILE_YES_ALL) {
                        targetFile.delete();
                    }
                }

                // After No or Cancel, an existing target blocks the copy, while a missing target
                // is copied regardless of the answer.
                if (confirm <= FILE_YES_ALL || !targetFile.exists()){

                    try {
                        FileInputStream in = new FileInputStream(sourceFile);
                        FileOutputStream out = new FileOutputStream(targetFile);

                        byte[] buffer = new byte[8192];
                        int count = 0;
                        synchronized(in) {
                            synchronized(out) {
                                // The loop writes before it reads, so the first pass writes zero
                                // bytes. After that, each chunk is written before the next read,
                                // and the loop ends once read returns -1 at end of file.
                                do {
                                    out.write(buffer, 0, count);
                                    count = in.read(buffer, 0, buffer.length);
                                } while (count != -1);
                            }
                        }

                        in.close();
                        out.close();

                        //strip ProE version out if there is one
                        String fileNameWithoutVersion = filenameWithoutVersion(fileName);
                        copiedFileNames.add(fileNameWithoutVersion);
                    }
                    catch (IOException ie) {

                        clientContext.logDebugMessage("[IEFProEUtil.copyWSMFiles] of File "+fileName+
                                                      " Exception " + ie.getMessage());
                        warningDialog("Copy of File "+fileName+"\n resulted in Exception\n"+
                                      ie.getMessage());
                    }
                }
            }
            return copiedFileNames;
        }

        return copiedFileNames;
    }


    /**
     * Follows the same directory check and overwrite flow as copyFiles, but moves with renameTo.
     * Before that, each file passes a lock test: source and existing target are opened for append
     * and closed at once, which writes no bytes. An IOException marks the file as unmovable, logs
     * it and warns the user, then the loop goes on. The result holds the unversioned names of
     * files actually moved.
     */
    public Collection moveFiles(String sourceDir,
                                Collection fileNames,
                                String targetDir,
                                DSCClientContext clientContext)
    {
        Vector movedFileNames = new Vector();
        File sourceDirFile = new File(sourceDir);
        File targetDirFile = new File(targetDir);
        int confirm = FILE_YES;

        if (sourceDirFile.isDirectory() && targetDirFile.isDirectory()) {

            Iterator fileNamesIter = fileNames.iterator();
            while (fileNamesIter.hasNext()) {

                String fileName = (String)fileNamesIter.next();
                File sourceFile = new File(sourceDir + File.separator + fileName);
                File targetFile = new File(targetDir + File.separator + fileName);

                //To verify that file is not open, ie. locked.
                //If there is no exception, then we can proceed with the move.
                boolean canBeMoved = true;
                try{
                    FileOutputStream sourceOut = new FileOutputStream(sourceDir + File.separator + fileName,true);
                    sourceOut.close();

                    if (targetFile.exists()) {
                        FileOutputStream targetOut = new FileOutputStream(targetDir + File.separator + fileName,true);
                        targetOut.close();
                    }
                }
                catch(IOException ie) {
                    canBeMoved = false;

                    clientContext.logDebugMessage("[IEFProEUtil.moveWSMFiles] of File "+fileName+
                                                  " Exception " + ie.getMessage());
                    Hashtable messageDetails = new Hashtable(2);
                    messageDetails.put("FILENAME", fileName);
                    messageDetails.put("EXCEPTION", ie.getMessage());
                    warningDialog(clientContext.getString("mcadIntegration.Applet.Message.ExceptionInMoveFileFromWSM", messageDetails));
                }

                if(canBeMoved) {
                    //if target exists already
                    if (targetFile.exists()) {
                        //Popup confrim dialog
                        if (confirm != FILE_YES_ALL && confirm != FILE_CANCEL) {
                            confirm = confirmDialog(targetFile);
                        }

                        if (confirm <= FILE_YES_ALL) {
                            targetFile.delete();
                        }
                    }

                    // renameTo can fail, for example across file systems. That only produces a
                    // warning naming the file, and the file is left out of the result.
                    if (confirm <= FILE_YES_ALL || !targetFile.exists()){
                        //now move the file
                        boolean moved = sourceFile.renameTo(targetFile);
                        if(moved) {
                            //strip ProE version out if there is one
                            String fileNameWithoutVersion = filenameWithoutVersion(fileName);
                            movedFileNames.add(fileNameWithoutVersion);
                        } else {
                            Hashtable messageDetails = new Hashtable(2);
                            messageDetails.put("FILENAME", fileName);
                            warningDialog(clientContext.getString("mcadIntegration.Applet.Message.FailedToMoveFileFromWSM", messageDetails));
                        }
                    }
                }
            }
            return movedFileNames;
        }

        return movedFileNames;
    }

    /**
     * Returns the index of the chosen button, which lines up with the FILE_ constants through the
     * order of options. Closing the window counts as No. If the file no longer exists, no dialog
     * is shown and 0 (Yes) is returned.
     */
    private int confirmDialog(File file) {

        int confirm = 0;

        Object[] options =
        {
            BUTTON_YES,
            BUTTON_YES_ALL,
            BUTTON_NO,
            BUTTON_CANCEL,
        };

        if (file.exists()) {
            String fileName = file.getName();
            Hashtable ht = new Hashtable(1);
            ht.put("FILE_NAME",fileName);
            String fileMessage = clientContext.getString("mcadIntegration.Applet.Message.FilePresent", ht);

            Frame frame = javax.swing.JOptionPane.getRootFrame();

            // The YES_NO_CANCEL option type is overridden by the custom options array, which
            // supplies the four buttons with Yes as the default.
            confirm = JOptionPane.showOptionDialog(frame,
                                                               fileMessage,
                                                               TITLE_CONFIRM,
                                                               JOptionPane.YES_NO_CANCEL_OPTION,
                                                               JOptionPane.QUESTION_MESSAGE,
                                                               null,
                                                               options,
                                                               options[0]);

            if (confirm == JOptionPane.CLOSED_OPTION) {
                confirm = FILE_NO;
            }
        }

        return confirm;
    }

    /**
     * Shows a modal warning over the shared root frame and blocks the copy or move loop until the
     * user dismisses it. The title is a fixed, non-localized string.
     */
    private void warningDialog(String message) {

        Frame frame = javax.swing.JOptionPane.getRootFrame();

        JOptionPane.showMessageDialog(frame,
                                      message,
                                      "warning",
                                      JOptionPane.WARNING_MESSAGE);
    }
}
