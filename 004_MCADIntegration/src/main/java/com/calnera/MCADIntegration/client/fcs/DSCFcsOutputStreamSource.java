/*
 * Supplies the FCS client with an output stream for each downloaded file, choosing the local path
 * from tables passed to a constructor. With the full-path table, a server file name is matched
 * against the last component of each stored path. With the name tables, the name is mapped to a
 * checkout name and then to a checkout directory; when no mapping exists, a cursor picks entries
 * by position instead. A non-empty resolved path must lie under its checkout directory after
 * canonicalization before the file is opened. For MxPRO and CREO non-preview downloads the stored
 * file name may be replaced by IEFProEUtil's new revision name.
 */
package com.calnera.MCADIntegration.client.fcs;

import com.calnera.MCADIntegration.client.util.IEFProEUtil;
import com.calnera.client.fcs.OutputStreamSource;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class DSCFcsOutputStreamSource implements OutputStreamSource {


    /**
     * Maps file name to checkout directory; insertion order matters because the cursor fallback
     * reads values by position.
     */
    private LinkedHashMap fileNameCheckoutDirectoryTable = new LinkedHashMap();
	private LinkedHashMap mxFileNameCheckoutFileNameTable = new LinkedHashMap();
    /**
     * Maps full source path to a name; matched entries are removed, so each path is used once.
     */
    private LinkedHashMap filePathmxFileNameTable = new LinkedHashMap();
    private String integrationName;
    private boolean isPreviewDownload = false;
    List<String> lObjectsWithStreamkind=null;
    /**
     * Position shared by both name tables in the fallback; it advances by one each time the
     * fallback is used.
     */
    private int cursor = 0;

    public DSCFcsOutputStreamSource(String integrationName,
                                    LinkedHashMap fileNameCheckoutDirectoryTable,LinkedHashMap mxFileNameCheckoutFileNameTable,boolean isPreviewDownload)
    {
    	this.fileNameCheckoutDirectoryTable = fileNameCheckoutDirectoryTable;
        this.integrationName = integrationName;
        this.mxFileNameCheckoutFileNameTable = mxFileNameCheckoutFileNameTable;
        this.isPreviewDownload=isPreviewDownload;
    }

    public DSCFcsOutputStreamSource(String integrationName,
            LinkedHashMap filePathmxFileNameTable,boolean isPreviewDownload)
    {
        this.integrationName = integrationName;
        this.isPreviewDownload=isPreviewDownload;
        this.filePathmxFileNameTable = filePathmxFileNameTable;
    }
    public DSCFcsOutputStreamSource(String integrationName,
            LinkedHashMap fileNameCheckoutDirectoryTable,LinkedHashMap mxFileNameCheckoutFileNameTable,List lObjectsWithStreamkind,boolean isPreviewDownload)
    {
        this.fileNameCheckoutDirectoryTable = fileNameCheckoutDirectoryTable;
        this.integrationName = integrationName;
        this.mxFileNameCheckoutFileNameTable = mxFileNameCheckoutFileNameTable;
        this.isPreviewDownload=isPreviewDownload;
        this.lObjectsWithStreamkind=lObjectsWithStreamkind;
    }

	public OutputStream getNextOutputStream(String filenameFromServer, boolean isToBeOpened) throws IOException {
		String outputFilePath = "";
		String checkoutFileName = "";
		String checkoutDirectory="";
		String mxFileName="";
		// The first key whose file name matches wins and is removed, so two keys /a/x.prt and
		// /b/x.prt serve successive requests for x.prt from /a and then /b; with no match the path
		// stays empty and opening it throws FileNotFoundException.
		if(filePathmxFileNameTable != null && !filePathmxFileNameTable.isEmpty()){
			Iterator<String> mapitr = filePathmxFileNameTable.keySet().iterator();
			while(mapitr.hasNext()){
				String fullPathSource = mapitr.next();
				String sourceFileName = new File(fullPathSource).getName();
				if(sourceFileName.equals(filenameFromServer)){
					checkoutDirectory = new File(fullPathSource).getParent();
					outputFilePath = getOutputFileNameWithPath(filenameFromServer, checkoutDirectory);
					filePathmxFileNameTable.remove(fullPathSource);
					break;
				}
			}
		}else{
			if(mxFileNameCheckoutFileNameTable != null){
				checkoutFileName = (String)mxFileNameCheckoutFileNameTable.get(filenameFromServer);
				// An empty or missing checkout name leaves the server name in use for the
				// directory lookup.
				if(checkoutFileName != null && !checkoutFileName.equals("")){
					filenameFromServer = checkoutFileName;
				}
			}
			checkoutDirectory = (String) fileNameCheckoutDirectoryTable.get(filenameFromServer);
			if(checkoutDirectory != null)
				outputFilePath = getOutputFileNameWithPath(filenameFromServer, checkoutDirectory);
			/*
			 * No mapping was found for this file name: fall back to the
			 * entries looked up by the current cursor position.
			 */
			if(checkoutDirectory == null && checkoutFileName == null){
				mxFileNameCheckoutFileNameTable.values();
				if(mxFileNameCheckoutFileNameTable != null){
					checkoutFileName = (String)getValueAt(mxFileNameCheckoutFileNameTable, cursor);
				}
				if(fileNameCheckoutDirectoryTable != null){
					checkoutDirectory = (String)getValueAt(fileNameCheckoutDirectoryTable, cursor);
				}
				outputFilePath = getOutputFileNameWithPath(checkoutFileName, checkoutDirectory);
				cursor =  cursor+1;
			}
		}

		// For example, a name of "../x" under /co resolves to /x, whose ancestors do not include
		// /co, so an IOException is thrown instead of writing outside the directory.
		if(outputFilePath != null && !outputFilePath.equals("")
				&& !isWithinDirectory(outputFilePath, String.valueOf(checkoutDirectory))){
			throw new IOException("File name does not resolve inside the checkout directory: " + filenameFromServer);
		}

		return new BufferedOutputStream(new FileOutputStream(outputFilePath));
	}

	/**
	 * Both paths are canonicalized so "." and ".." segments are resolved; the result is true only
	 * when the directory is a strict ancestor, so a target equal to the directory itself yields
	 * false.
	 */
	private static boolean isWithinDirectory(String filePath, String directory) throws IOException {
		File base = new File(directory).getCanonicalFile();
		File target = new File(filePath).getCanonicalFile();
		for(File parent = target.getParentFile(); parent != null; parent = parent.getParentFile()){
			if(parent.equals(base)){
				return true;
			}
		}
		return false;
	}

	/**
	 * Walks the values in insertion order; an index at or beyond the size, or a negative one,
	 * yields null.
	 */
	private static Object getValueAt(LinkedHashMap table, int index){
		Iterator itr = table.values().iterator();
		for(int i = 0; itr.hasNext(); i++){
			Object value = itr.next();
			if(i == index){
				return value;
			}
		}
		return null;
	}

	private String getOutputFileNameWithPath(String filenameFromServer,String outputDirectory){
		String outputfileNameWithPath = "";
		String newFileName = "";
		// The MxPRO and CREO names are compared case-sensitively, while the Inventor test below
		// ignores case.
		if ((integrationName.equals("MxPRO") || integrationName.equals("CREO")) && isPreviewDownload==false)
		{
			/*
			 * Files listed with a stream kind keep their name; all others
			 * get a new revision file name.
			 */
			if(lObjectsWithStreamkind != null && lObjectsWithStreamkind.contains(filenameFromServer)){
				newFileName=filenameFromServer;
			}else{
				newFileName=IEFProEUtil.getNewRevFileName(filenameFromServer,outputDirectory);
			}
			outputfileNameWithPath = outputDirectory+ File.separator + newFileName;
		}
		else if(integrationName.equalsIgnoreCase("Inventor")){
			File fileDir = new File(outputDirectory);
			if(!fileDir.exists()){
				// mkdir creates only the last directory level; if it fails, the returned path is
				// empty and the later open fails.
				if(fileDir.mkdir()){
					outputfileNameWithPath = outputDirectory + File.separator + filenameFromServer;
				}
			}
			else{
				outputfileNameWithPath = outputDirectory + File.separator + filenameFromServer;
			}
		}
		else{
				outputfileNameWithPath = outputDirectory + File.separator + filenameFromServer;	
		}

		return outputfileNameWithPath;
	}
}
