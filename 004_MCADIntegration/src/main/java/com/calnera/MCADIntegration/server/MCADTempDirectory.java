package com.calnera.MCADIntegration.server;

import java.io.File;
import java.io.IOException;

/**
 * This class is used to create temporary directories and 
 * it deletes all files from the temp directory as well as
 * the temporary directory itself when the delete function is invoked.
 */
public class MCADTempDirectory {

    
    private File tempDirectory = null;

    private String tempDirectoryName="";

    /**
     * Construct the temp directory object
     * @param MCADPluginString - Plugin string
     * @param tmpDirectory - tmp directory location
     * @exception IOException - I/O Exception
     */
    public MCADTempDirectory(String MCADPluginString,String tmpDirectory) throws IOException{

        // A null location leaves tempDirectory null and the name empty; delete and clear then do
        // nothing.
        if(tmpDirectory == null)
            return;

        // The name is made unique with the current millisecond time; two calls in the same
        // millisecond with the same plugin string get the same name.
        String dirName = MCADPluginString+"_"+Long.toString(System.currentTimeMillis());
        tempDirectory = new File(tmpDirectory, dirName);
        
        tempDirectoryName = tempDirectory.getAbsolutePath();

       // Failure only prints a message; getName still returns the path even though no directory
       // exists.
       if(tempDirectory.mkdir()) {
          System.out.println("Temp directory = "+tempDirectoryName);
       } else {
          System.out.println("Cannot create temp directory "+tempDirectoryName);
       }

    }

    /**
     * Retrieves the name of the temporary directory
     * @return name of the temp directory in string format
     */
    public String getName()
    {
        return tempDirectoryName;
    }

    /**
     * This method will get rid of all the files in the 
     * temp directory and remove the temp directory
     */
    public void delete()
    {
       if(tempDirectory != null) {
          // Only direct children are removed; a subdirectory that isn't empty fails to delete, and
          // then the directory itself can't be deleted either.
          File files[]=tempDirectory.listFiles();
          if(files!=null)
          for(int i=0;i<files.length;i++) {
                if(files[i] != null) {
                  if(!files[i].delete())
                     System.out.println("Cannot delete temp file "+files[i].getPath());
                }
          }

          if(!tempDirectory.delete()) {
             System.out.println("Cannot delete temp directory "+tempDirectoryName);
          }
       }
    }

    /**
     * This method will delete all the files in the 
     * temp directory but not remove the temp directory
     */
    public void clear() {

        if(tempDirectory == null)
            return;

        // listFiles returns null if the directory is missing or can't be read, and that case is
        // skipped.
        File filesInTempDirectory[] = tempDirectory.listFiles();

        if(filesInTempDirectory == null)
            return;

        for(int k = 0; k < filesInTempDirectory.length; k++) {
            if(!filesInTempDirectory[k].delete())
                System.out.println("Cannot delete temp file "+filesInTempDirectory[k].getPath());
        }
       

    }

}
