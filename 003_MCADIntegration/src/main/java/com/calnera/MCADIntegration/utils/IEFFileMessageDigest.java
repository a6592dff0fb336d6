package com.calnera.MCADIntegration.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Utility class to help compute/verify hash code/message digest for given file 
 */
public class IEFFileMessageDigest {
	
	// Hashing algorithms that can be used to compute the hash code.
	public static final String	HASH_ALGORITHM_MD5 = "MD5";
	
	/**
	 * Computes the hash code (message digest) for the file given.
	 * 
	 * @param	filePath	path of the file for which hash code is needed.
	 * @return				hash code in base64 encoded String format
	 */
	public static String computeHashCodeForFile( String filePath ) {
		// Stays null when the file cannot be read or MD5 is unavailable; callers get null rather
		// than an exception, with only a console line to show why.
		String hashCode = null;
		
		try {
			MessageDigest md = null;
			// MD5 is the builtin algorithm used here,
			// invoked through the MessageDigest class.
			
			md = MessageDigest.getInstance( HASH_ALGORITHM_MD5 );
			
			// Get the raw byte information...
			byte[] bhash = getFileDigest( filePath, md );
			// An MD5 digest is always 16 bytes, so the Base64 text is 24 characters with two
			// trailing '=' pads.
			hashCode = Base64.encodeBytes( bhash );
		} catch( IOException ioe ) {
			String msgTxt = "[IEFFileMessageDigest.computeHashCodeForFile] Error in computing hash code. IOException : "+ioe.getMessage();
			System.out.println( msgTxt );
		} catch( NoSuchAlgorithmException nsae ) {
			String msgTxt = "[IEFFileMessageDigest.computeHashCodeForFile] NoSuchAlgorithmException : "+nsae.getMessage(); 
			System.out.println( msgTxt );
		}
 
		return hashCode;
	}
	
	/**
	 * Compares the message digests generated out of 2 files. It can be used to verify if 2 files contain same information/
	 * 
	 * @param	hashCodefile1	Hash code(String) of the first file
	 * @param	hashCodefile2	Hash code(String) of the second file
	 * @return					<code>true</code> if both the files contain same information, <code>false</code> otherwise. 
	 */
	public static boolean compareFileHash( String hashCodefile1, String hashCodefile2 ) {
		boolean isVerified = false;
		
		// Both strings must be Base64 as produced by computeHashCodeForFile; the decoded bytes are
		// compared, not the text.
		byte[] digest1 = Base64.decode( hashCodefile1 );
		byte[] digest2 = Base64.decode( hashCodefile2 );
		
		isVerified = compareFileHash( digest1, digest2 );
		
		return isVerified;
	}
	
	/**
	 * Compares the message digests generated out of 2 files. It can be used to verify if 2 files contain same information/
	 * 
	 * @param	digest1		message digest of the first file
	 * @param	digest2		message digest of the second file
	 * @return				<code>true</code> if both the files contain same information, <code>false</code> otherwise. 
	 */	
	private static boolean compareFileHash( byte[] digest1, byte[] digest2 ) {
		boolean isEqual;
		
		// True only when both arrays have the same length and identical bytes.
		isEqual = MessageDigest.isEqual( digest1, digest2 );
		
		return isEqual;
	}
	
	/**
	 * Returns message digest for a file.
	 * 
	 * @param	filePath	path of the file for which digest is to be generated
	 * @param	md			message digest algorithm to use
	 * @return				the message digest in a byte
	 * @throws				IOException
	 */
    private static byte[] getFileDigest( String filePath, MessageDigest md ) throws IOException {
		// Get the message digest for the file.
		// Read the file. Make sure you use some buffers ..
		// b/c you dont want to load a huge file into memory all at once.

		md.reset();

        // Create a byte array to read data in chunks
        byte[] byteArray = new byte[1024 * 4];
        
        // Get file input stream for reading the file content
        DigestInputStream is = null; 
        
        try {
        	// If this constructor throws, is stays null and nothing is closed, so the finally
        	// block must keep its null check.
        	FileInputStream fis = new FileInputStream( filePath );  
        	is = new DigestInputStream( fis, md );
        	// read the file and update the hash calculation
            while (is.read(byteArray) != -1) {
                // Ignore this info...
            }
        } finally {
        	if( is != null )
        		is.close();
        }
        
        // The stream has already fed every byte into md while reading, so this returns the hash of
        // the whole file and resets md.
        return md.digest();
	}
    
	/**
	 * Hashes a fixed local path and prints the result, or null if the file is missing.
	 */
	public static void main( String[] args ) {
		String hashCode = computeHashCodeForFile("C:\\temp\\two_bolt_flange.sldprt");
		System.out.println( hashCode );
	}
}
