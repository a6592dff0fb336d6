/*
 * Reads and writes the binary records of node and journal files: big-endian 4-byte integers, byte
 * arrays prefixed with their length (-1 stands for null), and strings stored as bytes plus a NUL.
 * It holds one input and one output stream, and close shuts whichever is open. It also creates and
 * deletes files with retry deadlines, and deletes files that share a name prefix.
 */
package com.calnera.MCADIntegration.client.cache.tagdb;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public final class dbFile
{
	  private InputStream _in = null;
	  private OutputStream _out = null;
	  private byte[] buf = new byte[4];
	  
	  public void openForRead(String pFile)
	    throws Exception
	  {
	    this._in = new BufferedInputStream(new FileInputStream(pFile));
	  }
	  
	  public void openForWrite(String pFile)
	    throws Exception
	  {
	    this._out = new BufferedOutputStream(new FileOutputStream(pFile));
	  }
	  
	  public void close()
	    throws Exception
	  {
	    if (this._in != null)
	    {
	      this._in.close();
	      this._in = null;
	    }
	    if (this._out != null)
	    {
	      this._out.close();
	      this._out = null;
	    }
	  }
	  
	  /**
	   * Retries after an exception until 30 seconds have passed, then throws.
	   */
	  public void create(String pFile, int pAction)
	    throws Exception
	  {
	    File file = new File(pFile);
	    long l = System.currentTimeMillis() + 30000L;
	    do
	    {
	      try
	      {
	        file.createNewFile();
	        return;
	      }
	      catch (Exception e)
	      {
	        if (System.currentTimeMillis() > l)
	        {
	          throw new Exception("can't create file" + pFile);
	        }
	      }
	    } while (true);
	  }
	  
	  /**
	   * Uses the same retry scheme with a 2-second limit.
	   */
	  public void remove(String pFile, int pAction)
	    throws Exception
	  {
	    File file = new File(pFile);
	    long l = System.currentTimeMillis() + 2000L;
	    do
	    {
	      try
	      {
	        file.delete();
	        return;
	      }
	      catch (Exception e)
	      {
	        if (System.currentTimeMillis() > l)
	        {
	          throw new Exception("can't remove file" + pFile);
	        }
	      }
	    } while (true);
	  }
	  
	  public int readInteger()
	    throws Exception
	  {
	    // A short read counts as end of file. Example: the bytes 00 00 01 02 give 258.
	    if (this._in.read(this.buf) != this.buf.length) {
	      throw new Exception("unexpected end of file");
	    }
	    int i = 0;
	    for (int j = 0; j < 4; j++)
	    {
	      i <<= 8;
	      i |= this.buf[j] & 0xFF;
	    }
	    return i;
	  }
	  
	  public byte[] readBytes()
	    throws Exception
	   {
	    int i = readInteger();
	    // A length of -1, written for null, reads back as null.
	    if (i < 0)
	    {
	      return null;
	    }
	    byte[] bytes = new byte[i];
	    if (this._in.read(bytes) != i) {
	      throw new Exception("unexpected end of file");
	    }
	    return bytes;
	  }
	  
	  public String readString()
	    throws Exception
	   {
	    byte[] bytes = readBytes();
	    return bytes == null ? null : new String(bytes, 0, bytes.length - 1);
	  }
	  
	  public void writeInteger(int pI)
	    throws Exception
	  {
	    this.buf[0] = (byte)(pI >> 24);
	    this.buf[1] = (byte)(pI >> 16);
	    this.buf[2] = (byte)(pI >> 8);
	    this.buf[3] = ((byte)pI);
	    this._out.write(this.buf);
	  }
	  
	  public void writeBytes(byte[] pBytes)
	    throws Exception
	   {
	    if (pBytes == null)
	    {
	      writeInteger(-1);
	    }
	    else
	    {
	      writeInteger(pBytes.length);
	      this._out.write(pBytes);
	    }
	  }
	  
	  public void writeString(String pStr)
	    throws Exception
	   {
	    if (pStr == null)
	    {
	      writeBytes(null);
	    }
	    else
	    {
	      byte[] bytes = pStr.getBytes();
	      // The length counts the NUL: "ab" is written as 3, a, b, 0, and readString drops the
	      // last byte.
	      writeInteger(bytes.length + 1);
	      this._out.write(bytes);
	      this._out.write(0);
	    }
	  }
	  
	  public static void cleanup(String pFile)
	  {
	    // Deletes each regular file in pFile's directory whose name starts with the base name; for
	    // dir/tagdb1 that includes dir/tagdb1.tmp. A path with no slash uses the current
	    // directory, and any exception, even an unlistable directory, is printed and ignored.
	    if ((pFile == null) || (pFile.length() == 0)) {
	      return;
	    }
	    String normalized = pFile.replace("\\", "/");
	    String searchPath = normalized;
	    int i = searchPath.lastIndexOf("/");
	    String dirName;
	    String prefix;
	    if (i >= 0)
	    {
	      dirName = searchPath.substring(0, i + 1);
	      prefix = normalized.substring(i + 1);
	    }
	    else
	    {
	      dirName = ".";
	      prefix = normalized;
	    }
	    try
	    {
	      File[] files = new File(dirName).listFiles();
	      for (int j = 0; j < files.length; j++)
	      {
	    	File file = files[j];
	        String name = files[j]
	          .getName();
	        if ((!file.isDirectory()) && (name.startsWith(prefix))) {
	          file.delete();
	        }
	      }
	    }
	    catch (Exception e)
	    {
	      e.printStackTrace();
	    }
	  }
}
