/*
 * Gives the FCS client a buffered file output stream for each file name it passes in, and derives
 * the local path from tables supplied at construction. One constructor supplies a checkout-name
 * table and a name-to-directory table, the other a table keyed by full local paths.
 * getNextOutputStream takes the path-table branch whenever that table is non-empty, and
 * getOutputFileNameWithPath joins directory and name using integration-specific rules.
 */
package com.calnera.MCADIntegration.client.fcs;

import com.calnera.MCADIntegration.client.util.IEFProEUtil;
import com.calnera.client.fcs.OutputStreamSource;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedHashMap;

public class DSCFcsOutputStreamSource implements OutputStreamSource
{
	private LinkedHashMap fileNameCheckoutDirectoryTable = new LinkedHashMap();
        private LinkedHashMap mxFileNameCheckoutFileNameTable = new LinkedHashMap();
        private LinkedHashMap filePathmxFileNameTable = new LinkedHashMap();
	private String integrationName;
	//Preview data processing
        private boolean isPreviewDownload =false;
	
	//Index used when a file name has no entry in the tables
	private int cursor =0;

	/**
	 * Leaves filePathmxFileNameTable as its empty initial map, so getNextOutputStream always uses
	 * the two name tables.
	 */
	public DSCFcsOutputStreamSource(String iEFNameValue, LinkedHashMap pFileNameCheckoutDirectoryTable,LinkedHashMap pMxFileNameCheckoutFileNameTable,boolean pPreviewDownload)
	{
		fileNameCheckoutDirectoryTable = pFileNameCheckoutDirectoryTable;
		integrationName = iEFNameValue;
                mxFileNameCheckoutFileNameTable = pMxFileNameCheckoutFileNameTable;
		isPreviewDownload = pPreviewDownload;
	}
	
	/**
	 * Leaves the two name tables as the empty maps from their initializers.
	 */
	public DSCFcsOutputStreamSource(String iEFNameValue, LinkedHashMap pFilePathmxFileNameTable,boolean pPreviewDownload)
	{
		integrationName = iEFNameValue;
		isPreviewDownload = pPreviewDownload;
		filePathmxFileNameTable = pFilePathmxFileNameTable;
	}

	public OutputStream getNextOutputStream(String pFileName, boolean overwrite) throws IOException
	{
		String fileName;
		String outputFileNameWithPath = "";
		String mxFileName="";
		String mxFileName2="";
		String selectedFileName2 = "";
		
		
		if ((filePathmxFileNameTable == null) || filePathmxFileNameTable.isEmpty()) {
			if (mxFileNameCheckoutFileNameTable != null) {
				// A non-empty mapped name replaces pFileName as the directory lookup key. With
				// "x.prt" mapped to "y.prt" and "y.prt" mapped to "/w", the path is built from
				// "y.prt" and "/w".
				mxFileName = (String) mxFileNameCheckoutFileNameTable.get(pFileName);
				if ((mxFileName != null) && !mxFileName.equals("")) {
					fileName = mxFileName;
				} else {
					fileName = pFileName;
				}
			} else {
				fileName = pFileName;
			}
			String selectedFileName = (String) fileNameCheckoutDirectoryTable
					.get(fileName);
			
			
			if (selectedFileName != null)
				outputFileNameWithPath = getOutputFileNameWithPath(fileName, selectedFileName);
			// Only when the mapped-name lookup returned null and no directory was found are both
			// tables read with the integer cursor as key, and each such call uses up the next
			// index.
			if (selectedFileName == null && mxFileName == null){
			if (mxFileNameCheckoutFileNameTable != null) {
				mxFileName2 = (String) mxFileNameCheckoutFileNameTable.get(cursor);
			  }
			if (fileNameCheckoutDirectoryTable != null) {
				selectedFileName2 = (String) fileNameCheckoutDirectoryTable.get(cursor);
			}
			outputFileNameWithPath = getOutputFileNameWithPath(mxFileName2, selectedFileName2);
			cursor++;
		}
		} else {
			for (Object strFilePath: filePathmxFileNameTable.keySet()) {
	            String fName = new File((String) strFilePath).getName();

					// Matches on the last path element and removes the matched entry, so a second
					// file with the same name takes the next key's directory. The break ends the
					// iteration right after the removal.
					if(fName.equals(pFileName)) {
						outputFileNameWithPath = getOutputFileNameWithPath(pFileName ,new File((String) strFilePath).getParent());
						filePathmxFileNameTable.remove(strFilePath);
						break;
					}

			}
		}
		OutputStream oStream = new BufferedOutputStream(new FileOutputStream(outputFileNameWithPath));
           
		return oStream;
	}

	private String getOutputFileNameWithPath(String pFileName,
			String selectedFileName) {
		String outputFileNameWithPath = "";
		// The name comparison is case-sensitive here but case-insensitive for Inventor, and
		// integrationName must not be null. Preview downloads for MxPRO and CREO skip the revision
		// renaming and fall through to the plain join.
		if(  (integrationName.equals("MxPRO") || integrationName.equals("CREO") )&& !isPreviewDownload)
		{
		   String pNewRevisionFile = IEFProEUtil.getNewRevFileName(pFileName, selectedFileName);
		   outputFileNameWithPath = selectedFileName + File.separator + pNewRevisionFile;
		}
		else if(integrationName.equalsIgnoreCase("Inventor"))
		{
			// mkdir creates a single level only, and if it fails the method returns the empty
			// string.
			File dir = new File(selectedFileName);
			if(!dir.exists())
			{
				if(dir.mkdir())
				{
					outputFileNameWithPath = selectedFileName + File.separator +pFileName;
				}
			}
			else
			{
				outputFileNameWithPath = selectedFileName + File.separator +pFileName;
			}
		}
		else
			outputFileNameWithPath = selectedFileName + File.separator +pFileName;
		return outputFileNameWithPath;
	}

}
