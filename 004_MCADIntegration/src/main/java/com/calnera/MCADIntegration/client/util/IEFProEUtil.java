/*
 * Handles Pro/E files whose names carry a numeric version suffix, as in part.prt.3, for transfer
 * between a workspace directory and a sandbox directory. Static revision helpers scan the sandbox
 * for the next or highest suffix. filenameWithoutVersion and collectMatchingFileNames treat a name
 * as versioned only when its second dot token is one of the types in proeTypeMap. copyFiles and
 * moveFiles ask through a Swing dialog before replacing an existing sandbox file; a Yes to All or
 * Cancel answer applies to the rest of that batch.
 */
package com.calnera.MCADIntegration.client.util;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientResourceBundle;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADFileUtils;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADUtil;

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

/**
 * The class provides utilities for Pro/E files for IEF Client side. 
 * 
 **/
public class IEFProEUtil
{
	private DSCClientResourceBundle clientResourceBundle = null;
	private MCADLogger clientDebugLog = null;
	/**
	 * Keys equal their values; the map is used only to test whether a token is a known Pro/E type.
	 */
	private Map proeTypeMap = null;

	// buttons in FileConfirmDialog
	private final int FILE_YES = 0;
	/**
	 * These values match the order of the options array in confirmDialog, so the index returned by
	 * the dialog maps straight to them. Values up to FILE_YES_ALL mean replace, and higher values
	 * mean keep.
	 */
	private final int FILE_YES_ALL = 1;
	private final int FILE_NO = 2;
	private final int FILE_CANCEL = 3;

	private String BUTTON_YES = null;
	private String BUTTON_YES_ALL = null;
	private String BUTTON_NO = null;
	private String BUTTON_CANCEL = null;
	private String TITLE_CONFIRM = null;

	public static final String PROE_INTEG_NAME = "MxPRO";
	public static final String FILE_DELIMINATOR =  "|";

	/**
	 * Builds the type table and reads the dialog labels from the client's resource bundle once.
	 * The context must supply a resource bundle, since the constructor reads labels from it
	 * directly.
	 */
	public IEFProEUtil(DSCClientContext clientContext){

		clientResourceBundle = clientContext.getResourcebundle();
		clientDebugLog = clientContext.getDebugLogger();
		proeTypeMap = new HashMap();

		proeTypeMap.put("prt","prt");
		proeTypeMap.put("asm","asm");
		proeTypeMap.put("drw","drw");
		proeTypeMap.put("lay","lay");
		proeTypeMap.put("dgm","dgm");
		proeTypeMap.put("frm","frm");
		proeTypeMap.put("mfg","mfg");
		proeTypeMap.put("sec","sec");
		proeTypeMap.put("rep","rep");
		proeTypeMap.put("mrk","mrk");

		BUTTON_YES = clientResourceBundle.getString("mcadIntegration.Applet.ButtonName.Yes");
		BUTTON_YES_ALL = clientResourceBundle.getString("mcadIntegration.Applet.ButtonName.YesToAll");
		BUTTON_NO = clientResourceBundle.getString("mcadIntegration.Applet.ButtonName.No");
		BUTTON_CANCEL = clientResourceBundle.getString("mcadIntegration.Applet.ButtonName.Cancel");

		TITLE_CONFIRM = clientResourceBundle.getString("mcadIntegration.Applet.Title.FileConfirm");
	}

	/**
	 * Returns the name with the next free revision. Example: for "a.prt.2" with sandbox files
	 * "a.prt.2" and "a.prt.5", the base is "a.prt" and rev starts at 2. The file "a.prt.2" raises
	 * rev to 3 and "a.prt.5" raises it to 6, giving "a.prt.6". A base with no numbered files gives
	 * ".1". Any exception, such as a name without a dot or an unreadable directory, returns
	 * newPart unchanged.
	 */
	public static String getNewRevFileName(String newPart, String sandBoxPath){
		String newPartName = newPart;
		//get rev from filename
		try{
			String newPartTemp = null;
			int rev = -1;
			int point = newPart.lastIndexOf('.');

			if(point>-1){
				String temp = newPart.substring(point+1);
				try{
					rev = (new Integer(temp)).intValue();
					newPartTemp = newPart.substring(0,point);
				}
				catch(NumberFormatException e){
					// A non-numeric suffix means the whole name is the base, so "a.prt" becomes
					// "a.prt.1", or one more than the highest numbered copy.
					newPartTemp = newPart;
					rev = -1;
				}
			}
			String [] fileList = (new File(sandBoxPath)).list();
			for(int j=0; j<fileList.length; j++){
				String temp = fileList[j];
				if(temp.equalsIgnoreCase(newPartTemp)){
					if(rev==-1)
						rev=1;
				}
				else if(temp.startsWith(newPartTemp)){
					// Skips the base plus one separator character; a name only one character
					// longer leaves an empty string, which fails to parse and is ignored.
					temp = temp.substring(newPartTemp.length()+1);
					try{
						int i = (new Integer(temp)).intValue();
						if(i>=rev)
							rev = i+1;
					}
					catch(NumberFormatException e){
					}
				}
			}
			if(rev>-1)
				newPartName = newPartTemp+"."+rev;
			else
				newPartName = newPartTemp+".1";
		}catch(Exception exp){
		}

		return newPartName;
	}

	/**
	 * Keeps the first two tokens of maxPart split on '.', then returns the sandbox name with the
	 * highest numeric suffix. Example: "a.prt.2" with files "a.prt", "a.prt.3" and "a.prt.7"
	 * returns "a.prt.7". The unnumbered name is chosen only while no numbered file has been seen,
	 * and null is returned when nothing matches.
	 */
	public static String getLatestRevFileName(String maxPart, String sandBoxPath){
		String newPartName = null;
		try{
			String newPartTemp = null;
			int rev = -1;

			Enumeration pLine = MCADUtil.getTokensFromString(maxPart,".");
			if(pLine.hasMoreElements())
				newPartTemp = (String)pLine.nextElement();
			if(pLine.hasMoreElements())
				newPartTemp = newPartTemp + "." + (String)pLine.nextElement();

			String [] fileList = (new File(sandBoxPath)).list();
			for(int j=0; j<fileList.length; j++){
				String temp = fileList[j];
				if(temp.equalsIgnoreCase(newPartTemp)){
					if(rev==-1)
					newPartName = temp;					
				}
				else if(temp.startsWith(newPartTemp)){
					temp = temp.substring(newPartTemp.length()+1);
					try{
						int i = (new Integer(temp)).intValue();
						// Because the test is >=, a later name with an equal value, such as
						// "a.prt.03" after "a.prt.3", replaces the earlier one.
						if(i>=rev){
							rev = i;
							newPartName = fileList[j];
						}
					}
					catch(NumberFormatException e){
					}
				}
			}
		}catch(Exception exp){
		}

		return newPartName;
	}

    /**
     * Accepts directory entries whose names start with the given prefix, case-sensitively. It is
     * an inner class, so it is created through an IEFProEUtil instance.
     */
    public class LatestFilenameFilter implements FilenameFilter {
        String filename;
        LatestFilenameFilter(String filename) {
            this.filename = filename;
        }
        public boolean accept(File directory, String filename) {
            if(filename.startsWith(this.filename))
            	return true;
        	return false;
        }
    }
    
    /**
     * Uses maxPart as the base without trimming, lists only entries starting with it, and returns
     * a File in sandBoxPath for the highest numeric suffix. If no numbered file is found, it
     * returns the path of maxPart itself, whether or not that file exists.
     */
    public File findLatestVersionFile(String maxPart, String sandBoxPath){
		int rev = -1;
		String newPartName = maxPart;

		String [] fileList = (new File(sandBoxPath)).list(new LatestFilenameFilter(maxPart));
		for(int j=0; j<fileList.length; j++){
			String temp = fileList[j];
			if(temp.equalsIgnoreCase(maxPart)){
				if(rev==-1)
					newPartName = maxPart;
			}
			else if(temp.startsWith(maxPart)){
				temp = temp.substring(maxPart.length()+1);
				int i = -1;
				try{
					i = (new Integer(temp)).intValue();

					if(i>=rev){
						newPartName = fileList[j];
						rev = i;
					}
				}
				catch(NumberFormatException e){
				}
			}
		}
		newPartName = sandBoxPath + File.separator + newPartName;
		return new File(newPartName);
    }

	/**
	 * Example: "a.prt.5" becomes "a.prt", while "a.txt.5" and "a" come back unchanged because
	 * their second token is not a known type.
	 */
	public String filenameWithoutVersion(String origName){
		String filenameNoversion = origName;

		Enumeration pLine = MCADUtil.getTokensFromString(filenameNoversion,".");
		String temp = "";
		boolean isProeType = false;

		if(pLine.hasMoreElements())
			temp = (String)pLine.nextElement();
		if(pLine.hasMoreElements()){
			String fType = (String)pLine.nextElement();
			if(proeTypeMap.get(fType)!=null){
				temp = temp+"."+fType;
				isProeType = true;
			}
		}

		if(isProeType==true)
			filenameNoversion = temp;

		return filenameNoversion;
	}

	/**
	 * For a Pro/E name, returns every entry in filesDir that starts with "name.type", which covers
	 * all its versions. Any other name comes back alone in a one-element list, without checking
	 * the directory.
	 */
	public Collection collectMatchingFileNames(String filesDir, String filename){
		Collection matchingList = new ArrayList();
		Enumeration pLine = MCADUtil.getTokensFromString(filename,".");
		String temp = "";
		boolean isProeType = false;

		if(pLine.hasMoreElements())
			temp = (String)pLine.nextElement();

		if(pLine.hasMoreElements()){
			String fType = (String)pLine.nextElement();
			if(proeTypeMap.get(fType)!=null){
				temp = temp+"."+fType;
				isProeType = true;
			}
		}

		if(isProeType){

			File folder = new File(filesDir);
			String[] list = folder.list();

			for(int j=0; j<list.length; j++){
				if(list[j].startsWith(temp))
					matchingList.add(list[j]);
			}
		}
		else
			matchingList.add(filename);

		return matchingList;
	}

	/**
	 * Both a missing file and a failed delete add the full path to failedFiles. A Vector created
	 * here for a null argument is not visible to the caller.
	 */
	public void deleteFiles(String parentDir, Collection fileList, Vector failedFiles){
		Iterator i = fileList.iterator();
		if(failedFiles==null)
			failedFiles = new Vector();

		while(i.hasNext()){
			String temp = parentDir + File.separator + (String)i.next();

			File file = new File(temp);
			if(file.exists()){
				if(!file.delete()){
					failedFiles.add(temp);
				}
			}else{
				failedFiles.add(temp);
			}
		}
	}

	/**
	 * Copies each listed file from the workspace into the sandbox and returns the unversioned
	 * names of the files copied. Skipped or failed files are left out. Nothing is copied unless
	 * both paths are directories.
	 */
	public Collection copyFiles(String wsFilesDir, Collection fileList, String SandBoxDir, DSCClientContext clientContext)
			throws IOException
	{
		Vector copiedPartsList = new Vector();
		final int MAX_LENGTH=8192;

		int option = FILE_YES;

		File wsDir = new File(wsFilesDir);
		File sbDir = new File(SandBoxDir);

		if(wsDir.isDirectory() && sbDir.isDirectory()){
			Iterator i=fileList.iterator();
			while(i.hasNext()) {
				String filename= (String)i.next();
				boolean copySuccessfull = true;
				
				File file = new File(wsFilesDir + File.separator + (String)filename);

				File newPartFile = new File(SandBoxDir + File.separator + (String)filename);


				
				//check for duplicate file in sandbox
				if(newPartFile.exists()&&newPartFile.isFile()){

					// Once the answer is Yes to All or Cancel, no more dialogs appear. Example:
					// answering No keeps that file and asks again at the next conflict, while
					// Cancel keeps every later conflicting file silently. Files with no conflict
					// are still copied in either case, because the skip test below also checks
					// that the target exists.
					if(option!=FILE_YES_ALL && option!=FILE_CANCEL)
						option = confirmDialog(newPartFile);
					if(option<=FILE_YES_ALL)
						newPartFile.delete();
				}
				// skip files the user chose to keep
				if(!(option>FILE_YES_ALL && newPartFile.exists()))
				{
					try
					{

						java.io.FileInputStream in = new java.io.FileInputStream(file);
						java.io.FileOutputStream out = new java.io.FileOutputStream(newPartFile);

						byte[] data = new byte[MAX_LENGTH];
						int numberRead=0;

						synchronized(in)
						{
							synchronized(out)
							{
								// The first pass writes zero bytes, then each chunk read is
								// written on the next pass, until read returns -1.
								do
								{
									out.write(data,0,numberRead);
									numberRead=in.read(data,0,MAX_LENGTH);
								}while(numberRead!=-1);
							}
						}
						in.close();
						out.close();

						// A read-only source produces a read-only copy.
						if(!(file.canWrite()))
							MCADFileUtils.setWritable(newPartFile,false,false);
					}
					catch(IOException e)
					{
						copySuccessfull = false;
						if(MCADAppletServletProtocol.DEBUG_BUILD)
						clientDebugLog.logError("[IEFProEUtil.copyWSMFiles] of File "+filename+" Exception "+e.getMessage());
						clientDebugLog.printStackTrace(e);
						warningDialog(		"Copy of File "+filename+"\n resulted in Exception\n"+e.getMessage());
					}
					if(copySuccessfull)
						copiedPartsList.add(filenameWithoutVersion(filename));
				}

			}
		}

		return copiedPartsList;
	}

	/**
	 * Moves each listed file into the sandbox with renameTo and returns the unversioned names of
	 * the files moved. Before moving, it makes a read-only source writable and opens the source,
	 * and any existing target, for append to check they can be written. An IOException there skips
	 * the file and shows a warning.
	 */
	public Collection moveFiles(String wsFilesDir, Collection fileList, String SandBoxDir, DSCClientContext clientContext)
	{

		Vector movedPartsList = new Vector();

		int option = FILE_YES;

		File wsDir = new File(wsFilesDir);
		File sbDir = new File(SandBoxDir);

		if(wsDir.isDirectory() && sbDir.isDirectory()){
			Iterator i=fileList.iterator();
			while(i.hasNext()) {
				String filename= (String)i.next();
				boolean moveSuccessfull = true;

				File file = new File(wsFilesDir + File.separator + (String)filename);
				File newPartFile = new File(SandBoxDir + File.separator + (String)filename);
				
				boolean makeReadWrite = false;

				try
				{
					if(!(file.canWrite())){
						MCADFileUtils.setWritable(file,true,true);
						makeReadWrite = true;
					}

					// Opening in append mode and closing at once leaves the file contents
					// unchanged; it only tests write access.
					FileOutputStream in = new FileOutputStream(wsFilesDir + File.separator + (String)filename, true);
					in.close();

					if(newPartFile.exists()){

						if(!(newPartFile.canWrite())){
							MCADFileUtils.setWritable(newPartFile,true,true);
						}
						FileOutputStream out = new FileOutputStream(SandBoxDir + File.separator + (String)filename, true);
						out.close();
					}
				}
				catch(IOException e)
				{
					moveSuccessfull = false;
					if(MCADAppletServletProtocol.DEBUG_BUILD)
					{
						clientDebugLog.logError("[IEFProEUtil.moveWSMFiles] of File "+filename+" Exception "+e.getMessage());
						clientDebugLog.printStackTrace(e);
					}

					Hashtable variables = new Hashtable(2);
					variables.put("FILENAME",filename);
					variables.put("EXCEPTION",e.getMessage());

					warningDialog(clientResourceBundle.getString("mcadIntegration.Applet.Message.ExceptionInMoveFileFromWSM",variables));

				}

				if(moveSuccessfull){

					//check for duplicate file in sandbox
					if(newPartFile.exists()){
						if(option!=FILE_YES_ALL && option!=FILE_CANCEL)
							option = confirmDialog(newPartFile);
						// Same replace-or-keep rule as in copyFiles, including the batch-wide
						// effect of Yes to All and Cancel.
						if(option<=FILE_YES_ALL)
							newPartFile.delete();
					}
					// skip files the user chose to keep
					if(!(option>FILE_YES_ALL && newPartFile.exists()))
					{

						// renameTo reports failure by returning false rather than throwing, so
						// failure is shown through the dialog in the else branch.
						if(file.renameTo(newPartFile)){
							// Only a source that was made writable above is set back to read-only
							// after it reaches the sandbox.
							if(makeReadWrite)
								MCADFileUtils.setWritable(newPartFile,false,false);
							movedPartsList.add(filenameWithoutVersion(filename));
						}
						else{
							Hashtable variables = new Hashtable(2);
							variables.put("FILENAME",filename);

							warningDialog(clientResourceBundle.getString("mcadIntegration.Applet.Message.FailedToMoveFileFromWSM",variables));
						}
					}
				}
			}
		}

		return movedPartsList;
	}

	/**
	 * Returns the button index clicked, or FILE_NO if the dialog is closed. When the file no longer
	 * exists, it returns FILE_YES without asking.
	 */
	private int confirmDialog(File uploadFile){

		int buttonClicked =FILE_YES;

		// The order of these labels fixes the index values FILE_YES to FILE_CANCEL compared by the
		// callers.
		Object[] options = {BUTTON_YES, BUTTON_YES_ALL, BUTTON_NO, BUTTON_CANCEL};
		if(uploadFile.exists()){

			String filename = uploadFile.getName();

			Hashtable variables = new Hashtable(1);
			variables.put("FILE_NAME",filename);

			String message = clientResourceBundle.getString("mcadIntegration.Applet.Message.FilePresent",variables);

			buttonClicked = JOptionPane.showOptionDialog(
				JOptionPane.getRootFrame(),
				message,
				TITLE_CONFIRM,
				JOptionPane.YES_NO_CANCEL_OPTION,
				JOptionPane.QUESTION_MESSAGE,
				null,
				options,
				options[0]
			);
			if(buttonClicked == JOptionPane.CLOSED_OPTION)
				buttonClicked = FILE_NO;

		}

		return buttonClicked;
	}

	/**
	 * Shows a modal warning with the fixed title "warning"; copyFiles and moveFiles continue with
	 * the next file after it is dismissed.
	 */
	private void warningDialog(String message){
		JOptionPane.showMessageDialog(JOptionPane.getRootFrame(),
			message, "warning", JOptionPane.WARNING_MESSAGE);
	}
}
