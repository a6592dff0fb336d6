/*
 * Packs a table of named files into a zip stream, and unpacks a received zip stream into a
 * directory on disk. Entry names are hex encoded when packing and hex decoded when unpacking. When
 * unpacking, each entry's extra field decides whether the file goes straight into the target
 * directory or into a subdirectory named after its identifier. Both directions check one shared
 * cancel flag before each entry's data is copied. Every output file path is resolved through a
 * helper that rejects names which resolve outside their parent directory.
 */
package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.utils.MCADUrlUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class MCADServerZipUnzipHandler
{
    private MCADIntegrationSessionData integSessionData = null;
    
    private MCADServerLogger logger = null;
    
    /**
     * Set by setOperationCancelled and never cleared, so once it is set, later calls on this
     * handler also take the cancel branch at their first entry.
     */
    private boolean isOperationCancelled = 	false; 		

    public MCADServerZipUnzipHandler(MCADIntegrationSessionData integSessionData)
    {
        this.integSessionData = integSessionData;
        this.logger = integSessionData.getLogger();
    }
    
    /**
     * This method zips the supplied files into the output stream. Each entry is named
     * with the hex encoded file name, which is also stored in the extra field.
     * 
     * @param fileNameFileObjectTable
     * @param outputStream
     * @param charset
     * @throws Exception 
     */ 
    public void  writeFilesToOutputStream(Hashtable fileNameFileObjectTable, OutputStream outputStream,String charset) throws Exception
    {
    
		ZipOutputStream zipOutputStream	= new ZipOutputStream(outputStream);
				
		// Hashtable keys come out in no fixed order, so the order of entries in the archive is not
		// predictable.
		Enumeration fileNameElements = fileNameFileObjectTable.keys();
		
        
		String  fileNameWithPath 	= null;
		File	fileObject 			= null;
		
	while(fileNameElements.hasMoreElements())
	{
	    fileNameWithPath = (String)fileNameElements.nextElement();
		fileObject = (File)fileNameFileObjectTable.get(fileNameWithPath);
        
		if(isOperationCancelled)
		{
            logger.logDebug("[MCADServerZipUnzipHandler.writeFilesToOutputStream]User cancelled the operation");
	
			String errorMessage = this.integSessionData.getStringResource("mcadIntegration.Server.Message.UserCancelledTheOperation");
			
			MCADServerException.createException(errorMessage, null);
		 }
		 

		FileInputStream fileInputStream = new FileInputStream(fileObject);
		
		
		try
		{
			
			// The same encoded name is used as the entry name and as the extra field bytes, so a
			// reader of this archive can recover the path from either.
			String enCodedfileNameWithPath = MCADUrlUtil.hexEncode(fileNameWithPath);				
		
			ZipEntry zipEntry = new ZipEntry(enCodedfileNameWithPath);
			zipEntry.setMethod(ZipOutputStream.DEFLATED);
			zipEntry.setExtra(enCodedfileNameWithPath.getBytes());
			
			zipOutputStream.putNextEntry(zipEntry);

			// The level is set after each putNextEntry and applies to the entry data written after
			// it.
			zipOutputStream.setLevel(Deflater.BEST_COMPRESSION);
			
			int  bytesRead = 0;

			byte[] buffer = new byte[4096];
			
			
			while((bytesRead = fileInputStream.read(buffer)) != -1)
			{
			  zipOutputStream.write(buffer, 0, bytesRead);
			  // Flushing after every buffer of up to 4096 bytes pushes compressed data toward the
			  // receiver as it is produced.
			  zipOutputStream.flush();
			}
			
			zipOutputStream.closeEntry();
				
		}
		finally
		{
		    fileInputStream.close();
        }
	}
	
	// finish writes the zip central directory but leaves the caller's stream open; the caller
	// still owns and closes it.
	zipOutputStream.finish();

  }
    
  /**
   * This method saves the received files to the directory. The extra field of each zip entry holds
   * the '|' separated details: the file name comes before the first '|' and a unique file identifier
   * after the last one. Files with an identifier are extracted into a subdirectory of that name.
   * 		
   * @param inputStream
   * @param directoryPath
   * @return table of decoded entry names to their details, with the target directory appended
   * @throws Exception
   */
  
  public Hashtable saveFilesToDirectory(InputStream inputStream, String directoryPath) throws Exception
  {
        Hashtable fileNameWithPathBusDetailsTable = new Hashtable();
        ZipInputStream zipInputStream = new ZipInputStream(inputStream); 
        
        ZipEntry zipEntry = null;
       
        while ((zipEntry = zipInputStream.getNextEntry()) != null) 
        {
	        
	        String fileNameWithPath = MCADUrlUtil.hexDecode(zipEntry.getName());
	        
			
	        
	        String busDetails = new String(zipEntry.getExtra());
	        
	        // Requires at least one '|' in the extra field; with none, indexOf returns -1 and
	        // substring throws StringIndexOutOfBoundsException.
	        String name = busDetails.substring(0,busDetails.indexOf('|'));
	                     
	        
	        String uniqueFileIdentifier = busDetails.substring(busDetails.lastIndexOf("|") + 1,busDetails.length());
	        
	        String unzippedFileParentDirPath = null;
	        
            
	        // An empty identifier or "0" means no subdirectory. For example, an extra field of
	        // "a.prt|x|17" gives name "a.prt" and identifier "17", so the file is written to
	        // directoryPath/17/a.prt.
	        if(uniqueFileIdentifier != null && !uniqueFileIdentifier.equals("")  && !uniqueFileIdentifier.equals("0"))
	        {
	            File uniqueDirFile = getFileInsideDirectory(directoryPath,uniqueFileIdentifier);    
	          
	            if (!uniqueDirFile.exists() || (uniqueDirFile.exists() && !uniqueDirFile.isDirectory()))
	            {
                    uniqueDirFile.mkdir();
	            }
	            
                unzippedFileParentDirPath = uniqueDirFile.getAbsolutePath();
	        }
	        else
	        {
	            unzippedFileParentDirPath = directoryPath;
	        }
	        
	        
	        // For the example above, the stored details become "a.prt|x|17|" followed by the
	        // absolute path of the 17 subdirectory, so the caller learns where each file landed.
	        busDetails	= new StringBuffer().append(busDetails).append('|').
							append(unzippedFileParentDirPath	).toString();
							
	        
	        
			
	        
	        if(isOperationCancelled)
			{
			    logger.logDebug("[MCADServerZipUnzipHandler.saveFilesToDirectory]User cancelled the operation");
	
				String errorMessage = this.integSessionData.getStringResource("mcadIntegration.Server.Message.UserCancelledTheOperation");
				
				MCADServerException.createException(errorMessage, null);
			 }
			 
			 // The name comes from the extra field, not from the hex-decoded entry name used as
			 // the table key.
			 FileOutputStream fileOutputStream = new FileOutputStream(getFileInsideDirectory(unzippedFileParentDirPath,name));
			 
			 if (zipInputStream != null)
			 {
                int read;
                byte[] buffer = new byte[4096];
                // ZipInputStream.read returns -1 at the end of the current entry, not the whole
                // archive, so this loop copies exactly one file.
                while((read = zipInputStream.read(buffer)) != -1)        
                {
                  fileOutputStream.write(buffer,0,read);
                  fileOutputStream.flush();
                }
                
                fileOutputStream.close();
			}
			
			fileNameWithPathBusDetailsTable.put(fileNameWithPath,busDetails);

        }//while loop end
        
        // The caller's stream is closed here, but only when every entry is read without an
        // exception.
        inputStream.close();
        
        return fileNameWithPathBusDetailsTable;
 }
  
 public void setOperationCancelled()
 {
    isOperationCancelled = true;
 }

 /**
  * Resolves childName under parentDirPath and throws IOException if the canonical result is not
  * inside that directory. The trailing separator matters: for parent /tmp/out, a child that
  * resolves to /tmp/outer/x would otherwise pass the prefix test. A child of "../x" resolves to
  * /tmp/x and is rejected.
  */
 private File getFileInsideDirectory(String parentDirPath, String childName) throws IOException
 {
    File file = new File(parentDirPath, childName);
    String basePath = new File(parentDirPath, ".").getCanonicalPath();
    if (!basePath.endsWith(File.separator))
    {
        basePath = basePath + File.separator;
    }
    if (!file.getCanonicalPath().startsWith(basePath))
    {
        throw new IOException("Zip entry is outside of the target directory: " + childName);
    }
    return file;
 }
	
}
