package com.calnera.MCADIntegration.client.fcs;

import com.calnera.MCADIntegration.client.IEFCommandPreProcessor;
import com.calnera.client.fcs.InputStreamSource_3;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 
 * A Library class used in Checkin method calls It is used to create InputStream
 * for the upload of a file to the FCS server.Internally InputStream is used for
 * Transfer of the file to the server.
 */
public class DSCFcsInputStreamSource implements InputStreamSource_3 {

	/**
	 * These arrays are parallel, indexed by currentFileIndex. They must all be at least as long as
	 * fileNamesWithPathList, or the getters throw ArrayIndexOutOfBoundsException.
	 */
	private final String[] fileNamesWithPathList;
	private final String[] formatList;
	private final String[] mxFileNamesList;
	private final String[] fileCorelationIdList;
	private int currentFileIndex = 0;
	private String integrationName = null;

	public DSCFcsInputStreamSource(final String[] filenamesWithPathList,
			final String[] mxFileNamesList, final String[] formatList,
			final String[] corelationIdList, final String integrationName) {
		this.fileNamesWithPathList = filenamesWithPathList;
		this.formatList = formatList;
		this.mxFileNamesList = mxFileNamesList;
		this.integrationName = integrationName;
		this.fileCorelationIdList = corelationIdList;
	}

	/**
	 * The cursor protocol is hasNext, then the getters for the current file, then next. reset
	 * rewinds the cursor to the first file.
	 */
	public boolean hasNext()
	{
		return currentFileIndex < fileNamesWithPathList.length;
	}

	public int getNumberOfFiles()
	{
		return fileNamesWithPathList.length;
	}

	public String getFileName()
	{
		// File name as modified for the integration, placed in the
		// directory of the local file
		String modifiedMxFileName = IEFCommandPreProcessor.getModifiedFileName(
				mxFileNamesList[currentFileIndex], integrationName);

		// The upload name is the modified server file name placed in the local file's folder. For
		// example, "C:\w\a.prt" with server name "b.prt" gives "C:\w\" plus the modified "b.prt".
		String parentDirectory = new File(
				fileNamesWithPathList[currentFileIndex]).getParent();

		String fileName = parentDirectory + File.separatorChar
				+ modifiedMxFileName;
		return fileName;
	}

	public long getFileSize() {
		// File.length returns 0 for a missing file, so no error is raised here.
		long fileSize = new File(fileNamesWithPathList[currentFileIndex])
				.length();
		return fileSize;
	}

	public String getFormat() {
		return formatList[currentFileIndex];
	}

	/**
	 * Opens a new stream on every call, so the caller owns the stream and must close it.
	 */
	public InputStream getInputStream() throws IOException {
		InputStream in = new BufferedInputStream(new FileInputStream(
				fileNamesWithPathList[currentFileIndex]));
		return in;
	}

	public void next() {
		currentFileIndex++;
	}

	public void reset() {
		currentFileIndex = 0;
	}
	
	public String getCorelationID() {
		return fileCorelationIdList[currentFileIndex];
	}
}
