package com.calnera.MCADIntegration.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * This class provides method to create hash code for a file and compare two hash codes
 * 
 *
 */
public class IEFFileMessageDigest
{
    /**
     * Hashes from computeHashCodeForFile are only comparable with others made with this same
     * algorithm name.
     */
    public static final String HASH_ALGORITHM_MD5 = "MD5";

    /**
     * This method generates Message Digest - MD5, hash code for a given file
     * 
     * @param fileNameWithPath
     *                 String containing name of the file with whole pah
     * @return String containing the hash code of the file
     */    
    public static String computeHashCodeForFile(String fileNameWithPath)
    {
        // Stays null when the file cannot be read or the algorithm is unavailable, so callers must
        // check for null.
        String messageDigestString = null;

        try
        {
            // A new MessageDigest per call keeps concurrent callers from sharing digest state.
            MessageDigest messageDigest = MessageDigest.getInstance(HASH_ALGORITHM_MD5);
            byte[] messageDigestBytes = getFileDigest(fileNameWithPath, messageDigest);
            // The raw digest bytes are Base64 encoded so the hash can be stored and passed as
            // text; compareFileHash decodes it again.
            messageDigestString = Base64.encodeBytes(messageDigestBytes);
        }
        catch(java.io.IOException exception)
        {
            // Read failures are printed rather than thrown, and the method then returns null.
            String msg = new StringBuffer().append("[IEFFileMessageDigest.computeHashCodeForFile] Error in computing hash code. IOException : ").append(exception.getMessage()).toString();  
            System.out.println(msg);            
        }
        catch (NoSuchAlgorithmException exception)
        {
            String msg = new StringBuffer().append("[IEFFileMessageDigest.computeHashCodeForFile] NoSuchAlgorithmException : ").append(exception.getMessage()).toString();  
            System.out.println(msg);            
        }
       
        // Returns null on any caught failure, otherwise the Base64 text of the digest.
        return messageDigestString;
    }
    
    /**
     * This method compares two hash codes of a file that are compute at two different times and stored in two
     * different Strings
     * 
     * @param sourceHash
     *                 String containing the first hash code in Base 64 String format 
     * @param destHash
     *                 String containing the second hash code in Base 64 String format
     * @return boolean
     */    
    public static boolean compareFileHash(String sourceHash, String destHash)
    {
        // Both strings are expected in the Base64 form produced by computeHashCodeForFile.
        byte[] sourceBytes = Base64.decode(sourceHash);
        byte[] destBytes = Base64.decode(destHash);
        return compareFileHash(sourceBytes, destBytes);
    }

    /**
     * This method compares two hash codes of a file that are compute at two different times
     * @param sourceBytes
     *                 byte array containing the first hash code. 
     * @param destBytes
     *                 byte array containing the second hash code. 
     * @return boolean
     */    
    private static boolean compareFileHash(byte[] sourceBytes, byte[] destBytes)
    {
        // MessageDigest.isEqual returns true only when both arrays have the same length and the
        // same bytes.
        return MessageDigest.isEqual(sourceBytes, destBytes);
    }    

    /**
     * This method generates Message Digest - MD5, hash code for a given file
     * 
     * @param filenameWithPath
     *                 String containing name of the file with whole pah
     * @param messageDigest
     *                 MessageDigest instance                  
     * @return byte array containing message digest bytes
     */
    private static byte[] getFileDigest(String filenameWithPath, MessageDigest messageDigest) throws IOException 
    {
        // Reset the message digest and feed it the contents of the file
        messageDigest.reset();
        // The bytes read into the buffer are not used; they only pull the file through the digest
        // stream.
        byte[] buffer = new byte[4096];

        // Kept outside the try so the finally block can close it after a partial read.
        DigestInputStream digestInputStream = null;
        try 
        {
            // Throws IOException for a missing or unreadable file; the caller turns that into a
            // null result.
            FileInputStream fileInputStream = new FileInputStream(filenameWithPath);
            digestInputStream = new DigestInputStream(fileInputStream, messageDigest);
            //Read the entire file into buffer(of messageDigest).
            while(digestInputStream.read(buffer) != -1);
        } 
        finally 
        {
            // Null when the FileInputStream could not be opened, so there is nothing to close.
            if (digestInputStream != null) 
            {
                // Closing the digest stream also closes the FileInputStream it wraps.
                digestInputStream.close();
            }
        }
        // digest() finishes the hash and resets the MessageDigest for any later use.
        return messageDigest.digest();
    } 

    public static void main(String[] args)
    {
        String hashcode = IEFFileMessageDigest.computeHashCodeForFile("C:\\temp\\two_bolt_flange.sldprt");
        System.out.println(hashcode);    
    }
}
