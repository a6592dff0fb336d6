/*
 * Keeps an in-memory working set of MCADBusObjectSessionInfo records in three nested Hashtables:
 * one per client machine, one for shared drives and one for URL paths, each mapping a directory to
 * a map from entry key to record. Records enter through addBusData, which routes them with
 * addBusInfoToDirectoryTable, or through readFromFile, which parses a saved file and stores each
 * record with createBusData; writeToFile saves all three tables in the line format that
 * readFromFile reads back. Key-based getters, setters and removeEntry first resolve the caller's
 * key to a stored key with doesEntryExist, then reach the record through getBusObjectRelatedToKey,
 * setBusObject or removeBusObjectEntry. Most of these calls act on the machine named by
 * _currentClientMachineName, which the first constructor, readFromFile or
 * set_currentClientMachineName sets. Keys come from getKeyString, and their shape depends on
 * whether isCADModelLike accepts the record's type.
 */
package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADStringBufferUtils;
import com.calnera.MCADIntegration.utils.MCADStringUtils;
import com.calnera.MCADIntegration.utils.MCADUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.db.BusinessTypeList;

public class MCADSessionData
{
	/**
	 * Written after the '=' of the first line by writeToFile; readFromFile checks only the text
	 * before '=' and never compares this value.
	 */
	private final String _version = "IEF-10-6";
	/**
	 * Header key of the current file format; when the first line's key is 'projectname' instead,
	 * readFromFile uses the legacy reader.
	 */
	private final String _workingSetFormatVersionString = "WorkingSetFormatVersion";
	/**
	 * Machine name -> (directory -> (entry key -> record)); only the entry for
	 * _currentClientMachineName is used by most lookups, but all machines are saved and loaded.
	 */
	private Hashtable _clientMachineIDsTable;
	/**
	 * Directory names treated as shared drives: a listed dirName sends new records to
	 * _sharedDrivesTable, and several lookups consult that table only for listed names. Both
	 * constructors replace the empty Vector with the caller's vector, so the caller's object is
	 * held by reference.
	 */
	private Vector _sharedDrivesInfo;
	/**
	 * Shared drive directory -> (entry key -> record); it is not split by machine, so every client
	 * machine sees the same entries.
	 */
	private Hashtable _sharedDrivesTable;
	/**
	 * URL path -> (entry key -> record); filled by addBusData with isURLPath true for a directory
	 * that is not a listed shared drive, or from the URLPathTable section of a saved file.
	 */
	private Hashtable _urlPathTable;
	private String _projectName="";
	/**
	 * Selects which entry of _clientMachineIDsTable most calls read and write; the second
	 * constructor leaves it empty, so until it is set, machine records go under the empty name.
	 */
	private String _currentClientMachineName="";
	private String _defaultWorkDir="";
	/**
	 * When false, getKeyString lowercases the object name before building a key, so names that
	 * differ only in case share one key.
	 */
	private boolean _isSystemCaseSensitive = true;
	/**
	 * Types in this list get name-based keys in getKeyString; all other types get
	 * file-and-directory keys.
	 */
	private BusinessTypeList cadBusTypesList = null;

	/**
	 * key becomes the project name, value the default working directory and os_name the current
	 * client machine name; the shared drive vector and type list are kept by reference.
	 */
	public MCADSessionData(String key,String value,String os_name,boolean isCaseSensitive,Vector sharedDriveVector ,BusinessTypeList cadModelTypeList)
	{
		_clientMachineIDsTable = new Hashtable();
		_sharedDrivesInfo = new Vector();
		_sharedDrivesTable = new Hashtable();
		_urlPathTable = new Hashtable();
		_projectName = key;
		_currentClientMachineName = os_name;
		_defaultWorkDir = value;
		_isSystemCaseSensitive = isCaseSensitive;
		_sharedDrivesInfo = sharedDriveVector;
		cadBusTypesList = cadModelTypeList;
	}

	/**
	 * Leaves project name, working directory and client machine name as empty strings, so
	 * readFromFile or set_currentClientMachineName has to name the machine before machine records
	 * are meaningful.
	 */
	public MCADSessionData(boolean isCaseSensitive, Vector sharedDriveVector, BusinessTypeList cadModelTypeList) {
		_clientMachineIDsTable = new Hashtable();
		_sharedDrivesInfo = new Vector();
		_sharedDrivesTable = new Hashtable();
		_urlPathTable = new Hashtable();
		
		_isSystemCaseSensitive = isCaseSensitive;
		_sharedDrivesInfo = sharedDriveVector;
		cadBusTypesList = cadModelTypeList;
	}

	/**
	 * Builds a record stamped with the current time in milliseconds, computes its key with
	 * getKeyString and stores it through addBusInfoToDirectoryTable; the result is always true.
	 * For a folder, a stored key found by prefix matching replaces the computed one, so the new
	 * record overwrites that entry instead of sitting beside it. With removeEntry set, the first
	 * record that getData finds with the same fileName in dirName is removed before the add.
	 */
	public boolean addBusData(String type,String name,String revision,String objectId, String format,String dirName,String fileName, boolean is_locked,
			int ref_count,String hashCode,boolean isFolder, boolean isURLPath, boolean removeEntry)
	{
		boolean success = true;
		String timeStamp = Long.toString(new Date().getTime());
		MCADBusObjectSessionInfo busInfo = new MCADBusObjectSessionInfo(type, name, revision, objectId, format, dirName, fileName, is_locked, ref_count, hashCode, timeStamp);
		String key = getKeyString(type, name, revision, format, fileName, dirName, isCADModelLike(type));
		
		if (isFolder){
			// doesEntryExist with isFolder true falls back to comparing the part before the
			// separator (<sep> being MCADAppletServletProtocol.UNIT_SEPERATOR), so a stored key
			// 'bolt<sep>old.prt' is reused when the computed key is 'bolt<sep>new.prt'.
			String tmpKey = doesEntryExist(key, dirName, isFolder);
			if (!tmpKey.equals("")){
				key = tmpKey;
			}
		}	
		if (removeEntry){
			// getData with an empty machine name searches the current machine plus the shared
			// drive and URL tables; only the first hit is removed, and its key is rebuilt from
			// that record's own type, name, file and directory, not from the new record.
			MCADBusObjectSessionInfo[] searchResult = getData(fileName,dirName,"");
			if (searchResult.length>0){
				removeEntry(getKeyString(searchResult[0].getType(),searchResult[0].getName(),searchResult[0].getRevision(),searchResult[0].getFormat(),searchResult[0].getFileName(),searchResult[0].getDirName(), isCADModelLike(searchResult[0].getType())), searchResult[0].getDirName(),isFolder);
			}
		}
		
		addBusInfoToDirectoryTable(dirName, busInfo, key, isURLPath);
		return success;
	}

	/**
	 * Same as the 13-argument addBusData except that the record also stores modifyStamp;
	 * rePlaceEntry re-adds records through this form.
	 */
	public boolean addBusData(String type,String name,String revision,String objectId, String format,String dirName,String fileName, boolean is_locked,
			int ref_count,String hashCode, boolean isFolder, boolean isURLPath,String modifyStamp, boolean removeEntry)
	{
		boolean success = true;
		String timeStamp = Long.toString(new Date().getTime());
		MCADBusObjectSessionInfo busInfo = new MCADBusObjectSessionInfo(type, name, revision, objectId, format, dirName, fileName, is_locked, ref_count, hashCode, timeStamp, modifyStamp);
		String key = getKeyString(type, name, revision, format, fileName, dirName, isCADModelLike(type));
		if (isFolder){
			String tmpKey = doesEntryExist(key, dirName, isFolder);
			if (!tmpKey.equals("")){
				key = tmpKey;
			}
		}	

		if (removeEntry){
			MCADBusObjectSessionInfo[] searchResult = getData(fileName,dirName,"");
			if (searchResult.length>0){
				removeEntry(getKeyString(searchResult[0].getType(),searchResult[0].getName(),searchResult[0].getRevision(),searchResult[0].getFormat(),searchResult[0].getFileName(),searchResult[0].getDirName(), isCADModelLike(searchResult[0].getType())), searchResult[0].getDirName(),isFolder);
			}
		}
		addBusInfoToDirectoryTable(dirName, busInfo, key, isURLPath);
		return success;
	}

	/**
	 * Picks the target in a fixed order: a dirName listed in _sharedDrivesInfo goes to the shared
	 * drive table even when isURLPath is true; otherwise isURLPath selects the URL table;
	 * otherwise the directory map of _currentClientMachineName is used. Missing inner tables are
	 * created on first use, and an entry with the same key is replaced.
	 */
	private void addBusInfoToDirectoryTable(String dirName,MCADBusObjectSessionInfo busInfo,String key,boolean isURLPath)
	{
		if(_sharedDrivesInfo.contains(dirName))
		{
			Hashtable dirTable = null;
			dirTable = (Hashtable) _sharedDrivesTable.get(dirName);
			if(dirTable != null)
			{
				dirTable.put(key,busInfo);
			}
			else
			{
				Hashtable hash = new Hashtable();
				hash.put(key,busInfo);
				_sharedDrivesTable.put(dirName, hash);
			}
		}
		else if(isURLPath )
		{
			Hashtable dirTable = null;
			dirTable = (Hashtable) _urlPathTable.get(dirName);
			if(dirTable != null)
			{
				dirTable.put(key,busInfo);
			}
			else
			{
				Hashtable hash = new Hashtable();
				hash.put(key,busInfo);
				_urlPathTable.put(dirName, hash);
			}
		}
		else
		{
			Hashtable dirTable = null;
			Hashtable clientMachineIDTable = (Hashtable) _clientMachineIDsTable.get(_currentClientMachineName);
			if(clientMachineIDTable != null)
			{
				dirTable = (Hashtable) clientMachineIDTable.get(dirName);
				if(dirTable != null)
				{
					dirTable.put(key,busInfo);
				}
				else
				{
					Hashtable hash = new Hashtable();
					hash.put(key,busInfo);
					clientMachineIDTable.put(dirName, hash);
				}
			}
			else
			{
				clientMachineIDTable = new Hashtable();
				Hashtable hash = new Hashtable();
				hash.put(key,busInfo);
				clientMachineIDTable.put(dirName, hash);
				_clientMachineIDsTable.put(_currentClientMachineName,clientMachineIDTable);
			}
		}
		return ;
	}

	/**
	 * Loading counterpart of addBusInfoToDirectoryTable used by the legacy reader:
	 * clientMachineName doubles as a section name, with 'SharedDrivesTable' and 'URLPathTable'
	 * selecting those tables and any other value naming a machine. Unlike addBusData it never
	 * consults _sharedDrivesInfo. Strings pass through stringPool, so each distinct value read
	 * from one file is held as one instance; dateTime becomes the record's time stamp.
	 */
	private boolean createBusData(String type,String name,String revision,String objectId, String format,String dirName,
			String fileName,boolean isLocked,int refCount,String hashCode,String dateTime,String clientMachineName)
	{
		boolean success = true;
		name = stringPool.getCanonicalVersion(name);
		dirName = stringPool.getCanonicalVersion(dirName);
		fileName = stringPool.getCanonicalVersion(fileName);
		clientMachineName = stringPool.getCanonicalVersion(clientMachineName);

		MCADBusObjectSessionInfo busInfo = new MCADBusObjectSessionInfo(stringPool.getCanonicalVersion(type),name,stringPool.getCanonicalVersion(revision),
				stringPool.getCanonicalVersion(objectId), stringPool.getCanonicalVersion(format),
				dirName, fileName,isLocked,refCount,stringPool.getCanonicalVersion( hashCode),stringPool.getCanonicalVersion(dateTime));
		// The key is pooled too, so equal keys read from the file, such as the same CAD name and
		// file listed under several directories, share one String.
		String key = stringPool.getCanonicalVersion(getKeyString(type, name, revision, format, fileName, dirName, isCADModelLike(type)));

		if(clientMachineName.equals("SharedDrivesTable"))
		{
			Hashtable _dirTable = null;
			_dirTable = (Hashtable) _sharedDrivesTable.get(dirName);
			if(_dirTable != null)
			{
				_dirTable.put(key,busInfo);
			}
			else
			{
				Hashtable hash = new Hashtable();
				hash.put(key,busInfo);
				_sharedDrivesTable.put(dirName, hash);
			}
		}
		else if(clientMachineName.equals("URLPathTable"))
		{
			Hashtable _dirTable = null;
			_dirTable = (Hashtable) _urlPathTable.get(dirName);
			if(_dirTable != null)
			{
				_dirTable.put(key,busInfo);
			}
			else
			{
				Hashtable hash = new Hashtable();
				hash.put(key,busInfo);
				_urlPathTable.put(dirName, hash);
			}
		}
		else
		{
			Hashtable _dirTable = null;
			Hashtable clientMachineIDTable = (Hashtable) _clientMachineIDsTable.get(clientMachineName);
			if(clientMachineIDTable != null)
			{
				_dirTable = (Hashtable) clientMachineIDTable.get(dirName);
				if(_dirTable != null)
				{
					_dirTable.put(key,busInfo);
				}
				else
				{
					Hashtable hash = new Hashtable();
					hash.put(key,busInfo);
					clientMachineIDTable.put(dirName, hash);
				}
			}
			else
			{
				clientMachineIDTable = new Hashtable();
				Hashtable hash = new Hashtable();
				hash.put(key,busInfo);
				clientMachineIDTable.put(dirName, hash);
				_clientMachineIDsTable.put(clientMachineName,clientMachineIDTable);
			}
		}
		return success;
	}

	/**
	 * Same as the other createBusData but also stores modifyStamp; readDataFromNewFileFormat calls
	 * this form.
	 */
	private boolean createBusData(String type,String name,String revision,String objectId, String format,String dirName,
			String fileName,boolean isLocked,int refCount,String hashCode,String dateTime,String clientMachineName,String modifyStamp)
	{
		boolean success = true;
		name = stringPool.getCanonicalVersion(name);
		dirName = stringPool.getCanonicalVersion(dirName);
		fileName = stringPool.getCanonicalVersion(fileName);
		clientMachineName = stringPool.getCanonicalVersion(clientMachineName);

		MCADBusObjectSessionInfo busInfo = new MCADBusObjectSessionInfo(stringPool.getCanonicalVersion(type),name,stringPool.getCanonicalVersion(revision),
				stringPool.getCanonicalVersion(objectId), stringPool.getCanonicalVersion(format),
				dirName, fileName,isLocked,refCount,stringPool.getCanonicalVersion(hashCode ),stringPool.getCanonicalVersion(dateTime),stringPool.getCanonicalVersion(modifyStamp));
		String key = stringPool.getCanonicalVersion(getKeyString(type, name, revision, format, fileName, dirName, isCADModelLike(type)));

		if(clientMachineName.equals("SharedDrivesTable"))
		{
			Hashtable _dirTable = null;
			_dirTable = (Hashtable) _sharedDrivesTable.get(dirName);
			if(_dirTable != null)
			{
				_dirTable.put(key,busInfo);
			}
			else
			{
				Hashtable hash = new Hashtable();
				hash.put(key,busInfo);
				_sharedDrivesTable.put(dirName, hash);
			}
		}
		else if(clientMachineName.equals("URLPathTable"))
		{
			Hashtable _dirTable = null;
			_dirTable = (Hashtable) _urlPathTable.get(dirName);
			if(_dirTable != null)
			{
				_dirTable.put(key,busInfo);
			}
			else
			{
				Hashtable hash = new Hashtable();
				hash.put(key,busInfo);
				_urlPathTable.put(dirName, hash);
			}
		}
		else
		{
			Hashtable _dirTable = null;
			Hashtable clientMachineIDTable = (Hashtable) _clientMachineIDsTable.get(clientMachineName);
			if(clientMachineIDTable != null)
			{
				_dirTable = (Hashtable) clientMachineIDTable.get(dirName);
				if(_dirTable != null)
				{
					_dirTable.put(key,busInfo);
				}
				else
				{
					Hashtable hash = new Hashtable();
					hash.put(key,busInfo);
					clientMachineIDTable.put(dirName, hash);
				}
			}
			else
			{
				clientMachineIDTable = new Hashtable();
				Hashtable hash = new Hashtable();
				hash.put(key,busInfo);
				clientMachineIDTable.put(dirName, hash);
				_clientMachineIDsTable.put(clientMachineName,clientMachineIDTable);
			}
		}
		return success;
	}

	/**
	 * Joins path and file with no separator between them, so path has to end with one, and writes
	 * in the given charset. After the 'WorkingSetFormatVersion=IEF-10-6' header come, for each
	 * machine, a 'clientMachineName=' line and its 'dirName=' sections followed by a blank line;
	 * then, when non-empty, a 'SharedDrivesTable' line with 'dirName=' sections and a
	 * 'URLPathTable' line with 'urlPath=' sections. Any exception makes the result false.
	 */
	public boolean writeToFile(String path, String file,String encoding)
	{
		boolean success = true;
		try
		{
			String filePath =  path.trim() + file.trim();
			File fHandle = new File(filePath);

			FileOutputStream fos = new FileOutputStream(fHandle);
			OutputStreamWriter osw = new OutputStreamWriter(fos, encoding);
			PrintWriter pw = new PrintWriter(osw);

			pw.write(_workingSetFormatVersionString+"="+_version);
			pw.write("\n");

			// Sections follow Hashtable enumeration order, which is unspecified, so two saves of
			// equal tables can order lines differently.
			for( Enumeration keys=_clientMachineIDsTable.keys();keys.hasMoreElements();)
			{
				String clientMachineName = (String)keys.nextElement();
				Hashtable clientMachineIDTable = (Hashtable)_clientMachineIDsTable.get(clientMachineName);
				pw.write("clientMachineName="+clientMachineName);
				pw.write("\n");
				for( Enumeration dirNamekeys=clientMachineIDTable.keys();dirNamekeys.hasMoreElements();)
				{
					String dirName = (String)dirNamekeys.nextElement();
					Hashtable _dirTable = (Hashtable)clientMachineIDTable.get(dirName);
					pw.write("dirName="+dirName);
					pw.write("\n");
					for( Enumeration busKeys = _dirTable.keys();busKeys.hasMoreElements();)
					{
						MCADBusObjectSessionInfo data = (MCADBusObjectSessionInfo)_dirTable.get(busKeys.nextElement());
						// Fields, '|'-separated: type, name, revision, objectId, format, fileName,
						// locked, refCount, hashCode, timeStamp, modification stamp. The directory
						// is not written per record; readDataFromNewFileFormat takes it from the
						// preceding 'dirName=' or 'urlPath=' line. Values must not contain '|',
						// since the reader splits on every '|'.
						pw.write(new StringBuffer(data.getType()).append("|").append(data.getName()).append("|").append(data.getRevision()).append("|").append(data.getObjectId()).append("|").append(data.getFormat()).append("|").append(data.getFileName()).append("|").append(data.isLocked()).append("|").append(data.getRefCount()).append("|").append(data.getHashCode()).append("|").append(data.getTimeStamp()).append("|").append(data.getmodificationStamp()).toString());
						pw.write("\n");
					}
				}
				// Blank line after each machine; the reader ignores a line that has no '|', is not
				// a section marker and has no known 'key=' prefix.
				pw.write("\n");
			}
			if(!_sharedDrivesTable.isEmpty())
			{
				pw.write("SharedDrivesTable");
				pw.write("\n");
				for( Enumeration keys=_sharedDrivesTable.keys();keys.hasMoreElements();)
				{
					String dirName = (String)keys.nextElement();
					Hashtable _dirTable = (Hashtable)_sharedDrivesTable.get(dirName);
					pw.write("dirName="+dirName);
					pw.write("\n");
					for( Enumeration busKeys = _dirTable.keys();busKeys.hasMoreElements();)
					{
						MCADBusObjectSessionInfo data = (MCADBusObjectSessionInfo)_dirTable.get(busKeys.nextElement());
						pw.write(new StringBuffer(data.getType()).append("|").append(data.getName()).append("|").append(data.getRevision()).append("|").append(data.getObjectId()).append("|").append(data.getFormat()).append("|").append(data.getFileName()).append("|").append(data.isLocked()).append("|").append(data.getRefCount()).append("|").append(data.getHashCode()).append("|").append(data.getTimeStamp()).append("|").append(data.getmodificationStamp()).toString());
						pw.write("\n");
					}
				}
			}
			if(!_urlPathTable.isEmpty())
			{
				pw.write("URLPathTable");
				pw.write("\n");
				for( Enumeration keys=_urlPathTable.keys();keys.hasMoreElements();)
				{
					String urlPath = (String)keys.nextElement();
					Hashtable _dirTable = (Hashtable)_urlPathTable.get(urlPath);
					pw.write("urlPath="+urlPath);
					pw.write("\n");
					for( Enumeration busKeys = _dirTable.keys();busKeys.hasMoreElements();)
					{
						MCADBusObjectSessionInfo data = (MCADBusObjectSessionInfo)_dirTable.get(busKeys.nextElement());
						pw.write(new StringBuffer(data.getType()).append("|").append(data.getName()).append("|").append(data.getRevision()).append("|").append(data.getObjectId()).append("|").append(data.getFormat()).append("|").append(data.getFileName()).append("|").append(data.isLocked()).append("|").append(data.getRefCount()).append("|").append(data.getHashCode()).append("|").append(data.getTimeStamp()).append("|").append(data.getmodificationStamp()).toString());
						pw.write("\n");
					}
				}
			}
			pw.flush();
			pw.close();
			osw.close();
			fos.close();
		}
		catch(Exception e)
		{
			success = false;
		}
		return success;
	}

	/**
	 * Sets _currentClientMachineName before reading, so it stays set even when the file is missing
	 * or unreadable. A missing file returns true and loads nothing. The text before '=' on the
	 * first line chooses the format, ignoring case: 'projectname' uses the legacy reader,
	 * 'WorkingSetFormatVersion' the current one, and any other first line loads nothing. Records
	 * are added to the existing tables rather than replacing them; an exception returns false and
	 * keeps the records read before it.
	 */
	public boolean readFromFile(String path, String file,String encoding,String clientMachineName)
	{
		boolean success = true;
		_currentClientMachineName = clientMachineName;
		try
		{
			String filePath =  path.trim() + file.trim();	
			File fHandle = new File(filePath);
			
			if(fHandle.exists())
			{
				java.io.InputStreamReader isr = null;
				isr = new java.io.InputStreamReader(new FileInputStream(fHandle),encoding);
				BufferedReader br = new BufferedReader(isr);
				String line = br.readLine();

					if(line != null && (line.indexOf("=") > -1))
					{
						if((line.substring(0, line.indexOf("="))).equalsIgnoreCase("projectname"))
						{
							readDataFromLegacyFileFormat(br);
						}
						else if((line.substring(0,line.indexOf("="))).equalsIgnoreCase(_workingSetFormatVersionString))
						{
							// The current format needs a second line; in a file from writeToFile
							// it is the first 'clientMachineName=' line, or 'SharedDrivesTable' or
							// 'URLPathTable' when no machine section was written.
							line = br.readLine();
							if(line != null )
							{
								readDataFromNewFileFormat(br, line);
							}
						}
					}
					br.close();
			}
		}
		catch(Exception e)
		{
			success = false;
		}
		//clear pool
		stringPool.clear();
		return success;
	}

	/**
	 * Legacy records are '|'-separated type, name, revision, objectId, format, dirName, fileName,
	 * locked and refCount, each carrying its own directory. All of them go to the current client
	 * machine with an empty hash code and the current time as time stamp. Lines without '|' are
	 * skipped; a record line with fewer than nine fields throws, which ends the read.
	 */
	private void readDataFromLegacyFileFormat(BufferedReader br)throws IOException{
		String line = "";
		String hashCode = "";
		line = br.readLine();
		while( line != null )
		{
			if(line.indexOf("|") > -1)
			{
				String tokens[] = getTokensFromString(line,"|");
				if(tokens.length>0)
				{
					String _type= tokens[0].trim();
					String _name = tokens[1].trim();
					String _revision = tokens[2].trim();
					String _objectId= tokens[3].trim();
					String _format = tokens[4].trim();
					String _dirName = tokens[5].trim();
					String _fileName = tokens[6].trim();
					// Boolean.valueOf yields true only for 'true' in any letter case; any other
					// text reads as unlocked.
					boolean _isLocked = (Boolean.valueOf(tokens[7].trim())).booleanValue();
					// A non-numeric count throws NumberFormatException, which stops the whole
					// read.
					int _refCount =  Integer.parseInt(tokens[8].trim());
					String _timeStamp =  Long.toString(new Date().getTime());
					createBusData(_type,_name,_revision,_objectId,_format,_dirName,_fileName,_isLocked,
							_refCount,hashCode,_timeStamp,_currentClientMachineName);
				}
			}
			line = br.readLine();
		}
	}

	/**
	 * line is the second line of the file; its text after '=' names the first section, and a line
	 * without '=' is used whole, which is how a leading 'SharedDrivesTable' or 'URLPathTable'
	 * becomes the section name that createBusData expects. Each later line either holds a record
	 * (it contains '|'), switches the section through those two markers or a 'clientMachineName='
	 * line, or sets the directory through 'dirName=' or 'urlPath='.
	 */
	private void readDataFromNewFileFormat(BufferedReader br, String line)throws IOException{
				//the line after the format version names the first client machine
				String clientMachineName = "";
				if (line.indexOf("=") >-1){
					clientMachineName = line.substring(line.indexOf("=")+1);
				}else{
					clientMachineName = line;
				}
				// dirName stays empty until the first 'dirName=' or 'urlPath=' line, so records
				// before it are stored under the empty directory.
				String dirName= "";
				line = "";
				String timeStamp = "";
				String modifyStamp = "";
				while( (line = br.readLine()) != null ){
					if(line.indexOf("|") > -1)
					{
						String tokens[] = getTokensFromString(line,"|");
						if(tokens.length>0)
						{
							String _type= tokens[0].trim();
							String _name = tokens[1].trim();
							String _revision = tokens[2].trim();
							String _objectId= tokens[3].trim();			
							String _format = tokens[4].trim();
							// Field 5 is the file name, run through chopFileNameForProE to drop a
							// trailing numeric extension; unlike the legacy format there is no
							// directory field.
							String _fileName = chopFileNameForProE(tokens[5]);
							boolean _isLocked = (Boolean.valueOf(tokens[6].trim())).booleanValue();
							int _refCount =  Integer.parseInt(tokens[7].trim());

							// Nine fields are required; time stamp (field 9) and modification
							// stamp (field 10) are optional and default to the current time and an
							// empty string, so files without them still load.
							String _hashCode =  tokens[8].trim();
							timeStamp = Long.toString(new Date().getTime());
							if( tokens.length > 9) {
								timeStamp = tokens[9].trim();
							}
							modifyStamp ="";
							if( tokens.length > 10) {
								modifyStamp = tokens[10].trim();
							}
							
							createBusData(_type,_name,_revision,_objectId,_format,dirName,
									_fileName,_isLocked,_refCount, _hashCode, 
									timeStamp,clientMachineName,modifyStamp);
						}
					}else if(line.equalsIgnoreCase("SharedDrivesTable"))
					{
						 // Markers are matched ignoring case but stored with this exact spelling,
						 // because createBusData compares them with equals.
						 clientMachineName = "SharedDrivesTable";
					}
					else if(line.equalsIgnoreCase("URLPathTable"))
					{
						 clientMachineName = "URLPathTable";
					}
					else
					{
						//a "key=value" line that starts a directory, URL path or client machine section
						String tokens[] = getTokensFromString(line,"=");
						if(tokens.length>0)
						{
							String keyWord = tokens[0];
							// 'dirName' and 'urlPath' both only set the directory; which table
							// receives the following records depends on the current section name,
							// not on this keyword.
							if (keyWord.equals("dirName") || keyWord.equals("urlPath")){
								dirName = stringPool.getCanonicalVersion(tokens[1].trim());
							}
							else{
								if (keyWord.equals("clientMachineName")){
									// Machine names after the first are pooled; the first one,
									// taken from the line passed in, is not.
									clientMachineName = stringPool.getCanonicalVersion(tokens[1].trim());
								}
							}
						}
					}
				}
	}
	
	/**
	 * Splits on every occurrence of the separator string and keeps empty tokens, including a
	 * trailing one, which StringTokenizer would drop; the final remainder is always added, so the
	 * result has at least one element. Each pass cuts one token plus its separator off the front
	 * of a working copy: 'a||b|' split on '|' gives 'a', '', 'b' and a final ''.
	 */
	private String[] getTokensFromString(String line,String separator)
	{
		Vector tokenVector = new Vector();
		StringBuffer str = new StringBuffer(line.length()).append(line);
		
		int length = separator.length();
		int seperatorPos = MCADStringBufferUtils.indexOf(str,separator);
		while(seperatorPos >= 0)
		{
			String token = "";
			if (seperatorPos >0) {
				token = str.substring(0, seperatorPos);
			}
			tokenVector.add(token);

			str.delete(0, seperatorPos + length);
			seperatorPos = MCADStringBufferUtils.indexOf(str,separator);
		}
		tokenVector.add(str.toString());
		String[] tokenSPLITArray = new String[tokenVector.size()];

		tokenSPLITArray = (String[]) tokenVector.toArray(tokenSPLITArray);

		return tokenSPLITArray;
	}

	//strips a trailing numeric version extension, e.g. "part.prt.3" becomes "part.prt"
	private String chopFileNameForProE(String fileName){
		String file = fileName.trim();

		String choppedFileName = file;

		String extension;
		int index = file.lastIndexOf('.');
		// index > 0 leaves a name whose only dot is first, such as '.5', unchanged. An empty
		// extension ('a.') or one too large for int, such as eleven digits, makes parseInt throw,
		// and the name is kept.
		if (index > 0) {
			extension = file.substring(index + 1);
			try {
				Integer.parseInt(extension);
				choppedFileName = file.substring(0, index);
			} catch (Exception ex) {
			}
		}

		return choppedFileName;
	}
	/**
	 * These getters return the live tables, so changes made by callers alter this session
	 * directly.
	 */
	public Hashtable getClientMachineIDsTable(){
		return _clientMachineIDsTable;
	}
	public Hashtable getSharedDriveTable(){
		return _sharedDrivesTable;
	}
	public Hashtable getURLPathTable(){
		return _urlPathTable;
	}
	public Vector getSharedDrivesVector(){
		return _sharedDrivesInfo;
	}
	/**
	 * Flattens the current machine's directories and the shared drive and URL tables into one map
	 * keyed 'directory|entryKey'. Tables are merged in that order, so for the same combined key a
	 * URL entry replaces a shared drive entry, which replaces a machine entry. Other machines'
	 * records are not included.
	 */
	public Hashtable getBusInfoMap(){
		Hashtable busInfoMap = new Hashtable();
		Hashtable dirTable = null;
		if(null != _currentClientMachineName || !(_currentClientMachineName).equals(""))
		{
			dirTable = (Hashtable)_clientMachineIDsTable.get(_currentClientMachineName);
		}
		prepareBusInfoMapForTable(dirTable,busInfoMap);
		prepareBusInfoMapForTable(_sharedDrivesTable,busInfoMap);
		prepareBusInfoMapForTable(_urlPathTable,busInfoMap);
		return busInfoMap;
	}
	/**
	 * Takes a directory -> (key -> record) table; a null table, as for a machine with no entry,
	 * adds nothing.
	 */
	private void prepareBusInfoMapForTable(Hashtable Table,Hashtable busInfoMap)
	{
		if(Table != null)
		{
			for( Enumeration keys=Table.keys();keys.hasMoreElements();)
			{
				String dirName = (String) keys.nextElement();
				Hashtable table = (Hashtable)Table.get(dirName);
				for( Enumeration enum1=table.keys();enum1.hasMoreElements();)
				{
					String fileName = (String) enum1.nextElement();
					// The loop variable holds an entry key, which for CAD-model-like types is the
					// name-based key rather than a file name.
					busInfoMap.put(new StringBuffer(dirName).append("|").append(fileName).toString(),table.get(fileName));
				}
			}
		}
	}
	public String getWorkingDirName(){
		return _defaultWorkDir;
	}
	public String getProjectName(){
		return _projectName;
	}
	public String getClientMachineName(){
		return _currentClientMachineName;
	}
	/**
	 * These setters replace the references; the passed tables need the same nested layout, with
	 * machine name as the outer key for the client machine table.
	 */
	public void setClientMachineIDsTable(Hashtable clientMachineIDTable){
		_clientMachineIDsTable =clientMachineIDTable;
	}
	public void setSharedDrivesTable(Hashtable sharedDriveTable){
		_sharedDrivesTable = sharedDriveTable;
	}
	public void setUrlPathTable(Hashtable _urlPathTable2) {
		_urlPathTable = _urlPathTable2;
	}
	public void setSharedDrivesInfo(Vector sharedDriveVector){
		_sharedDrivesInfo =sharedDriveVector;
	}

	/**
	 * Returns 0 when no stored key matches; otherwise the count of the record stored under the
	 * matched key in dirName as given.
	 */
	public int getRefCount(String key,String dirName,boolean isFolder)
	{
		int refCount = 0;
		String doesKeyExist = doesEntryExist(key, dirName, isFolder);
		if(doesKeyExist.length() > 0)
		{
			MCADBusObjectSessionInfo data = getBusObjectRelatedToKey(doesKeyExist, dirName);
			refCount = data.getRefCount();
		}
		return refCount;
	}

	//returns the stored key that matched, which need not be the key passed in
	public String doesEntryExist(String key,String dirName,boolean isFolder){
		String keyToReturn = "";
		if (!isFolder){
			keyToReturn = doesEntryExistForObjectWithFiles(key, dirName);
		}else
		{
			keyToReturn = doesEntryExistForObjectWithoutFiles(key, dirName);
		}
		return keyToReturn;
	}

	/**
	 * A key with '|' after its first character that also contains the separator is expanded into
	 * candidates sharing its prefix: 'bolt<sep>a.prt|b.prt' gives 'bolt<sep>a.prt' and
	 * 'bolt<sep>b.prt'. Candidates are tried in order and the first stored key found is returned;
	 * an empty string means none matched.
	 */
	public String doesEntryExistForObjectWithFiles(String key,String dirName){
		String trueKey ="";
		String tmpKey = key;
		Vector names = new Vector();
		if (key.indexOf("|") > 0 ){
			if (tmpKey.indexOf(MCADAppletServletProtocol.UNIT_SEPERATOR) !=-1){
				String name = tmpKey.substring(0,tmpKey.indexOf(MCADAppletServletProtocol.UNIT_SEPERATOR));
				String rests = tmpKey.substring(tmpKey.indexOf(MCADAppletServletProtocol.UNIT_SEPERATOR)+1);
				StringTokenizer st = new StringTokenizer(rests,"|");
				while (st.hasMoreTokens()){
					names.addElement(name+MCADAppletServletProtocol.UNIT_SEPERATOR+st.nextToken());
				}
			}
			else{
				names.addElement(tmpKey);
			}
		}
		else{
			names.addElement(tmpKey);
		}
		for (int i=0;i<names.size();i++){
			String names1 = (String)names.elementAt(i);
			// An empty map is used when the current machine has no entry, so the directory lookups
			// below return null instead of failing.
			Hashtable dirTable = new Hashtable();
			if (_clientMachineIDsTable.containsKey(_currentClientMachineName)){
				dirTable = (Hashtable)_clientMachineIDsTable.get(_currentClientMachineName);
			}
			
			Hashtable dTable = null;
			// Directory order: the machine table under dirName; else the shared drive table if
			// dirName is listed; else the URL table if it holds dirName; else the slash variants
			// below. The first branch whose condition holds decides, even when the table it
			// selects lacks the key.
			if ((dTable =(Hashtable)dirTable.get(dirName))!=null){
				trueKey = doesEntryExistsInKeyList(dTable,names1);
			}else if(_sharedDrivesInfo.contains(dirName)){
				if ((dTable = (Hashtable)_sharedDrivesTable.get(dirName))!=null){
					trueKey = doesEntryExistsInKeyList(dTable,names1);
				}
			}else if(_urlPathTable.containsKey(dirName)){
				if ((dTable = (Hashtable)_urlPathTable.get(dirName))!=null){
					trueKey = doesEntryExistsInKeyList(dTable,names1);
				}
			}
			else if(dirName.endsWith("\\")||dirName.endsWith("/")){
				// A trailing slash is removed for the table lookups, e.g. 'C:\work\' is retried as
				// 'C:\work', while the shared drive and URL checks still test the original name.
				String tmp =  dirName.substring(0,dirName.length()-1);
				if ((dTable =(Hashtable)dirTable.get(tmp))!=null){
					trueKey = doesEntryExistsInKeyList(dTable,names1);
				}else if(_sharedDrivesInfo.contains(dirName)){
					if ((dTable = (Hashtable)_sharedDrivesTable.get(tmp))!=null){
						trueKey = doesEntryExistsInKeyList(dTable,names1);
					}
				}else if(_urlPathTable.containsKey(dirName)){
					if ((dTable = (Hashtable)_urlPathTable.get(tmp))!=null){
						trueKey = doesEntryExistsInKeyList(dTable,names1);
					}
				}
			}
			else{
				// Without a trailing slash, both slash forms are tried, backslash first, because
				// stored directory names can end in either.
				String dirtoLookFor = dirName+"\\";
				if ((dTable =(Hashtable)dirTable.get(dirtoLookFor))!=null){
					trueKey = doesEntryExistsInKeyList(dTable,names1);
				}else if(_sharedDrivesInfo.contains(dirName)){
					if ((dTable = (Hashtable)_sharedDrivesTable.get(dirtoLookFor))!=null){
						trueKey = doesEntryExistsInKeyList(dTable,names1);
					}
				}else if(_urlPathTable.containsKey(dirName)){
					if ((dTable = (Hashtable)_urlPathTable.get(dirtoLookFor))!=null){
						trueKey = doesEntryExistsInKeyList(dTable,names1);
					}
				}
				dirtoLookFor = dirName+"/";
				if ((dTable =(Hashtable)dirTable.get(dirtoLookFor))!=null){
					trueKey = doesEntryExistsInKeyList(dTable,names1);
				}else if(_sharedDrivesInfo.contains(dirName)){
					if ((dTable = (Hashtable)_sharedDrivesTable.get(dirtoLookFor))!=null){
						trueKey = doesEntryExistsInKeyList(dTable,names1);
					}
				}else if(_urlPathTable.containsKey(dirName)){
					if ((dTable = (Hashtable)_urlPathTable.get(dirtoLookFor))!=null){
						trueKey = doesEntryExistsInKeyList(dTable,names1);
					}
				}
			}
			if (!trueKey.equalsIgnoreCase("")){
				break;
			}
		}
		return trueKey;
	}

	/**
	 * Returns key when it is stored exactly. Otherwise a prefix match is allowed only when key
	 * ends right after its first separator, and the first stored key in enumeration order with
	 * that prefix wins. A key without the separator matches only exactly.
	 */
	private String doesEntryExistsInKeyList(Hashtable forTable,String key){
		String keyFound = "";
		String separator = "";
		String separator_1 = MCADAppletServletProtocol.UNIT_SEPERATOR;
		separator = separator_1;
		boolean hasSuffix = true;
		String tmpKey = "";
		if (key!=null){
			if(key.indexOf(separator)!=-1){
				tmpKey = key.substring(key.indexOf(separator)+1);
				if (tmpKey ==null || "".equals(tmpKey)){
					hasSuffix = false;
				}
			}
		}
		if (!forTable.containsKey(key)){
			//a key with an empty part after the separator matches any stored key with the same prefix
			if (!hasSuffix){
				for (Enumeration enum1 = forTable.keys();enum1.hasMoreElements();){
					String tmpString = (String)enum1.nextElement();
					// A stored key without the separator yields null here and can never match by
					// prefix.
					String oriString = (tmpString !=null?(tmpString.indexOf(separator)!=-1? tmpString.substring(0,tmpString.indexOf(separator)):null):null);
					if (oriString!=null && oriString.equals((key.substring(0,key.indexOf(separator))))){
						keyFound =  tmpString;
						break;
					}
				}
			}
		}else{
			keyFound =  key;
		}
		return keyFound;
	}

	/**
	 * Uses the same candidate expansion and directory order as doesEntryExistForObjectWithFiles,
	 * but checks each candidate with doesEntryExistsInKeyListForObjectWithoutFiles, which always
	 * allows a prefix match.
	 */
	public String doesEntryExistForObjectWithoutFiles(String key,String dirName){
		String trueKey ="";
		String tmpKey = key;
		Vector names = new Vector();
		if (key.indexOf("|") > 0 ){
			if (tmpKey.indexOf(MCADAppletServletProtocol.UNIT_SEPERATOR) !=-1){
				String name = tmpKey.substring(0,tmpKey.indexOf(MCADAppletServletProtocol.UNIT_SEPERATOR));
				String rests = tmpKey.substring(tmpKey.indexOf(MCADAppletServletProtocol.UNIT_SEPERATOR)+1);
				StringTokenizer st = new StringTokenizer(rests,"|");
				while (st.hasMoreTokens()){
					names.addElement(name+MCADAppletServletProtocol.UNIT_SEPERATOR+st.nextToken());
				}
			}
			else{
				names.addElement(tmpKey);
			}
		}
		else{
			names.addElement(tmpKey);
		}

		for (int i=0;i<names.size();i++){
			String names1 = (String)names.elementAt(i);
			Hashtable dirTable = new Hashtable();
			if (_clientMachineIDsTable.containsKey(_currentClientMachineName)){
				dirTable = (Hashtable)_clientMachineIDsTable.get(_currentClientMachineName);
			}
			
			Hashtable dTable = null;
			if ((dTable =(Hashtable)dirTable.get(dirName))!=null){
				trueKey = doesEntryExistsInKeyListForObjectWithoutFiles(dTable,names1);
			}else if(_sharedDrivesInfo.contains(dirName)){
				if ((dTable = (Hashtable)_sharedDrivesTable.get(dirName))!=null){
					trueKey = doesEntryExistsInKeyListForObjectWithoutFiles(dTable,names1);
				}
			}else if(_urlPathTable.containsKey(dirName)){
				if ((dTable = (Hashtable)_urlPathTable.get(dirName))!=null){
					trueKey = doesEntryExistsInKeyListForObjectWithoutFiles(dTable,names1);
				}
			}
			else if(dirName.endsWith("\\")||dirName.endsWith("/")){
				String tmp =  dirName.substring(0,dirName.length()-1);
				if ((dTable =(Hashtable)dirTable.get(tmp))!=null){
					trueKey = doesEntryExistsInKeyListForObjectWithoutFiles(dTable,names1);
				}else if(_sharedDrivesInfo.contains(dirName)){
					if ((dTable = (Hashtable)_sharedDrivesTable.get(tmp))!=null){
						trueKey = doesEntryExistsInKeyListForObjectWithoutFiles(dTable,names1);
					}
				}else if(_urlPathTable.containsKey(dirName)){
					if ((dTable = (Hashtable)_urlPathTable.get(tmp))!=null){
						trueKey = doesEntryExistsInKeyListForObjectWithoutFiles(dTable,names1);
					}
				}
			}
			else{
				String dirtoLookFor = dirName+"\\";
				if ((dTable =(Hashtable)dirTable.get(dirtoLookFor))!=null){
					trueKey = doesEntryExistsInKeyListForObjectWithoutFiles(dTable,names1);
				}else if(_sharedDrivesInfo.contains(dirName)){
					if ((dTable = (Hashtable)_sharedDrivesTable.get(dirtoLookFor))!=null){
						trueKey = doesEntryExistsInKeyListForObjectWithoutFiles(dTable,names1);
					}
				}else if(_urlPathTable.containsKey(dirName)){
					if ((dTable = (Hashtable)_urlPathTable.get(dirtoLookFor))!=null){
						trueKey = doesEntryExistsInKeyListForObjectWithoutFiles(dTable,names1);
					}
				}
				dirtoLookFor = dirName+"/";
				if ((dTable =(Hashtable)dirTable.get(dirtoLookFor))!=null){
					trueKey = doesEntryExistsInKeyListForObjectWithoutFiles(dTable,names1);
				}else if(_sharedDrivesInfo.contains(dirName)){
					if ((dTable = (Hashtable)_sharedDrivesTable.get(dirtoLookFor))!=null){
						trueKey = doesEntryExistsInKeyListForObjectWithoutFiles(dTable,names1);
					}
				}else if(_urlPathTable.containsKey(dirName)){
					if ((dTable = (Hashtable)_urlPathTable.get(dirtoLookFor))!=null){
						trueKey = doesEntryExistsInKeyListForObjectWithoutFiles(dTable,names1);
					}
				}
			}
			if (!trueKey.equalsIgnoreCase("")){
				break;
			}
		}
		return trueKey;
	}
	
	/**
	 * The first stored key in enumeration order wins, so with 'bolt<sep>a.prt' and
	 * 'bolt<sep>b.prt' both stored, which one a search for 'bolt<sep>c.prt' returns is
	 * unspecified. Without an exact match, key must contain the separator, or the substring call
	 * with index -1 throws once the table has an entry.
	 */
	private String doesEntryExistsInKeyListForObjectWithoutFiles(Hashtable forTable,String key){
		String keyFound = "";
		String separator = "";
		String separator_1 = MCADAppletServletProtocol.UNIT_SEPERATOR;
		separator = separator_1;
		//without an exact match, only the part before the separator is compared
		if (!forTable.containsKey(key)){
			for (Enumeration enum1 = forTable.keys();enum1.hasMoreElements();){
				String tmpString = (String)enum1.nextElement();
				String oriString = (tmpString !=null?(tmpString.indexOf(separator)!=-1?tmpString.substring(0,tmpString.indexOf(separator)):null):null);
				if (oriString!=null && oriString.equals((key.substring(0,key.indexOf(separator))))){
					keyFound =  tmpString;
					break;
				}
			}
		}else{
			keyFound =  key;
		}
		return keyFound;
	}

	/**
	 * Resolves the stored key, then removes it from dirName as given through removeBusObjectEntry;
	 * returns false when nothing matched.
	 */
	public boolean removeEntry(String key,String dirName,boolean isFolder){
		boolean entryRemoved = false;
		String doesKeyExist = doesEntryExist(key, dirName, isFolder);
		if(doesKeyExist.length() > 0)
		{
			removeBusObjectEntry(doesKeyExist, dirName);
			entryRemoved = true;
		}
		return entryRemoved;
	}

	/**
	 * isFolder chooses the matcher; checkAlreadyExisting is passed on to rePlaceEntry, where it
	 * becomes addBusData's removeEntry flag.
	 */
	public boolean modifyEntry(String key,String type,String name,String revision,String hashCode,String dirName,boolean isFolder,String modifyStamp,boolean checkAlreadyExisting)
	{
		boolean entryModified = false;
		String doesKeyExist = doesEntryExist(key, dirName, isFolder);
		if(doesKeyExist.length() > 0)
		{
			rePlaceEntry(getBusObjectRelatedToKey(doesKeyExist, dirName) ,doesKeyExist,type,name,revision,hashCode,isFolder,modifyStamp, checkAlreadyExisting);
			entryModified = true;
		}
		return entryModified;
	}

	/**
	 * Keeps the record's format, file name, ref count, lock, object id and directory, removes the
	 * old entry and adds a record with the given type, name, revision, hash code and modification
	 * stamp plus a fresh time stamp. The key is recomputed, so renaming a CAD-model-like object
	 * moves it to a new key. Because isURLPath is false, the new record goes to the shared drive
	 * table when its directory is a listed drive and to the current machine's table otherwise.
	 * Always returns true.
	 */
	public boolean rePlaceEntry(MCADBusObjectSessionInfo data,String key,String type,String name,String revision,String hashCode,boolean isFolder,String modifyStamp,boolean checkAlreadyExisting)
	{
		boolean success =true;
		String format = data.getFormat();
		String fileName = data.getFileName();
		int refCount = data.getRefCount();
		boolean isLocked = data.isLocked();
		String objID = data.getObjectId();
		String dirName = data.getDirName();
		removeBusObjectEntry(key,dirName);
		addBusData( type, name, revision, objID, format, dirName, fileName, isLocked, refCount,hashCode,isFolder, false, modifyStamp,checkAlreadyExisting);
		return success;
	}
	
	/**
	 * type, revision and format are not used; the caller's isCADModelLike flag picks the shape.
	 * CAD-model-like: trimmed name, separator (MCADAppletServletProtocol.UNIT_SEPERATOR), then the
	 * file name passed through MCADUtil.convertFileExtensionToLowercase, so the directory is not
	 * part of the key. Otherwise: trimmed file name, separator, lowercased trimmed directory, e.g.
	 * 'spec.pdf' in 'C:\Work' gives 'spec.pdf<sep>c:\work'. The name is lowercased only when the
	 * system is not case-sensitive.
	 */
	public String getKeyString(String type,String name,String revision,String format,String fileName,String dirName, boolean isCADModelLike)
	{
		if(!_isSystemCaseSensitive)
		{
			name = name.toLowerCase();
		}	
		String key = null;
		String changedDirname= dirName.toLowerCase();
		String separator = "";
		{
			String separator_1 = MCADAppletServletProtocol.UNIT_SEPERATOR;
			separator = separator_1;	
		}

		StringBuffer key_sb = null;
		
		if(isCADModelLike)
		{
			key_sb = new StringBuffer(name.length() + fileName.length() + 1).append(name.trim());
			key_sb.append(separator);
			key_sb.append(MCADUtil.convertFileExtensionToLowercase(fileName.trim()));
		}
		else
		{
			key_sb = new StringBuffer(name.length() + changedDirname.length() + 1).append(fileName.trim());
			key_sb.append(separator);
			key_sb.append(changedDirname.trim());
		}

		key = key_sb.toString();        
		return key; 
	}

	/**
	 * The third flag goes to doesEntryExist as isFolder, so true allows prefix matching; getType,
	 * getName and getLockStatus work the same way and return their default when nothing matches.
	 */
	public String getRevision(String key,String dirName,boolean checkAlreadyExisting)
	{
		String revision = "";
		String doesKeyExist = doesEntryExist(key, dirName, checkAlreadyExisting);
		if(doesKeyExist.length() > 0)
		{
			MCADBusObjectSessionInfo data = getBusObjectRelatedToKey(doesKeyExist, dirName);
			revision = data.getRevision();
		}
		return revision;
	}

	public String getType(String key,String dirName,boolean checkAlreadyExisting)
	{
		String type = "";
		String doesKeyExist = doesEntryExist(key, dirName, checkAlreadyExisting);
		if(doesKeyExist.length() > 0)
		{
			MCADBusObjectSessionInfo data = getBusObjectRelatedToKey(doesKeyExist, dirName);
			type = data.getType();
		}
		return type;
	}

	public String getName(String key,String dirName,boolean checkAlreadyExisting)
	{
		String name = "";
		String doesKeyExist = doesEntryExist(key, dirName, checkAlreadyExisting);
		if(doesKeyExist.length() > 0)
		{
			MCADBusObjectSessionInfo data = getBusObjectRelatedToKey(doesKeyExist, dirName);
			name = data.getName();
		}
		return name;
	}

	/**
	 * getObjectId, getFormat and getFileName always use the with-files matcher (isFolder false)
	 * and return an empty string when nothing matches.
	 */
	public String getObjectId(String key,String dirName)
	{
		String objectId = "";
		String doesKeyExist = doesEntryExist(key, dirName, false);
		if(doesKeyExist.length() > 0)
		{
			MCADBusObjectSessionInfo data = getBusObjectRelatedToKey(doesKeyExist, dirName);
			objectId = data.getObjectId();
		}
		return objectId;
	}
	public String getFormat(String key,String dirName)
	{
		String format = "";
		String doesKeyExist = doesEntryExist(key, dirName, false);
		if(doesKeyExist.length() > 0)
		{
			MCADBusObjectSessionInfo data = getBusObjectRelatedToKey(doesKeyExist, dirName);
			format = data.getFormat();
		}
		return format;
	}
	public String getFileName(String key,String dirName){
		String fileName = "";
		String doesKeyExist = doesEntryExist(key, dirName, false);
		if(doesKeyExist.length() > 0)
		{
			MCADBusObjectSessionInfo data = getBusObjectRelatedToKey(doesKeyExist, dirName);
			fileName = data.getFileName();
		}
		return fileName;
	}
	public String getHashCode(String key,String dirName,boolean isFolder){
		String hashCode = "";
		String doesKeyExist = doesEntryExist(key, dirName, isFolder);
		if(doesKeyExist.length() > 0)
		{
			MCADBusObjectSessionInfo data = getBusObjectRelatedToKey(doesKeyExist, dirName);
			hashCode = data.getHashCode();
		}
		return hashCode;
	}
	public String getModificationStamp(String key,String dirName,boolean isFolder){
		String modStamp = "";
		String doesKeyExist = doesEntryExist(key, dirName, isFolder);
		if(doesKeyExist.length() > 0)
		{
			MCADBusObjectSessionInfo data = getBusObjectRelatedToKey(doesKeyExist, dirName);
			modStamp = data.getmodificationStamp();
		}
		return modStamp;
	}

	public boolean getLockStatus(String key,String dirName,boolean checkAlreadyExisting)
	{
		boolean lockStatus = false;
		String doesKeyExist = doesEntryExist(key, dirName, checkAlreadyExisting);
		if(doesKeyExist.length() > 0)
		{
			MCADBusObjectSessionInfo data = getBusObjectRelatedToKey(doesKeyExist, dirName);
			lockStatus = data.isLocked();
		}
		return lockStatus;
	}

	/**
	 * The record is changed in place and put back under the same key by setBusObject; revision is
	 * not part of the key, so the key stays valid. The trim runs before the try, so a null
	 * revision throws out of the method, while exceptions inside the try return false.
	 */
	public boolean setRevision(String key,String revision,String dirName)
	{
		boolean success = false;
		revision = revision.trim();
		try
		{
			String doesKeyExist = doesEntryExist(key, dirName, false);
			if(doesKeyExist.length() > 0)
			{
				MCADBusObjectSessionInfo data = getBusObjectRelatedToKey(doesKeyExist, dirName);
				data.setRevision(revision);
				setBusObject(doesKeyExist, dirName, data);
				success = true;
			}
		}
		catch (Exception e)
		{
		}
		return success;
	}
	public boolean setLockStatus(String key,boolean lockStatus,String dirName,boolean isFolder)
	{
		boolean success = false;
		try
		{
			String doesKeyExist = doesEntryExist(key, dirName, isFolder);
			if(doesKeyExist.length() > 0)
			{
				MCADBusObjectSessionInfo data = getBusObjectRelatedToKey(doesKeyExist, dirName);
				data.setLockStatus(lockStatus);
				setBusObject(doesKeyExist, dirName, data);
				success = true;
			}
		} catch (Exception e){
		}
		return success;
	}
	public boolean setObjectId(String key,String objectId,String dirName)
	{
		boolean success = false;
		objectId = objectId.trim();
		try
		{
			String doesKeyExist = doesEntryExist(key, dirName, false);
			if(doesKeyExist.length() > 0)
			{
				MCADBusObjectSessionInfo data = getBusObjectRelatedToKey(doesKeyExist, dirName);
				data.setObjectId(objectId);
				setBusObject(doesKeyExist, dirName, data);
				success = true;
			}
		}
		catch (Exception e)
		{
		}
		return success;
	}
	/**
	 * The key is not rebuilt, so the entry stays under the key computed for its previous type even
	 * if the new type changes isCADModelLike.
	 */
	public boolean setType(String key,String type,String dirName)
	{
		boolean success = false;
		type = type.trim();
		try
		{
			String doesKeyExist = doesEntryExist(key, dirName, false);
			if(doesKeyExist.length() > 0)
			{
				MCADBusObjectSessionInfo data = getBusObjectRelatedToKey(doesKeyExist, dirName);
				data.setType(type);
				setBusObject(doesKeyExist, dirName, data);
				success = true;
			}
		}
		catch (Exception e)
		{
		}
		return success;
	}
	/**
	 * Returns false both when no key matches and when an exception is caught.
	 */
	public boolean incrementRefCount(String key,String dirName,boolean isFolder)
	{
		boolean success = false;
		try
		{
			String doesKeyExist = doesEntryExist(key, dirName, isFolder);
			if(doesKeyExist.length() > 0)
			{
				MCADBusObjectSessionInfo data = getBusObjectRelatedToKey(doesKeyExist, dirName);
				data.incrementRefCount();
				setBusObject(doesKeyExist, dirName, data);
				success = true;
			}
		}
		catch (Exception e)
		{
		}
		return success;
	}

	/**
	 * Collects the stored directory of every record whose type, name and revision equal the
	 * arguments exactly, from the current machine, the listed shared drives and all URL paths,
	 * joined with '|'. Matches in 'C:\a' and 'D:\b' give 'C:\a|D:\b'; no match gives an empty
	 * string. A directory holding several matching records appears once per record.
	 */
	public String getDirNamesForObject(String type,String name,String revision)
	{
		String dirNames = "";
		StringBuffer b = new StringBuffer();
		Hashtable dirMachineTable =(Hashtable) _clientMachineIDsTable.get(_currentClientMachineName);
		if (dirMachineTable!= null){
			Set keys = dirMachineTable.keySet();
			if (keys !=null){
				for (Iterator i = keys.iterator();i.hasNext();){
					String key = (String)i.next();
					Hashtable dTable = (Hashtable) dirMachineTable.get(key);
					if (dTable!= null){
						Set filesInThisKey = dTable.keySet();
						if (filesInThisKey !=null){
							for (Iterator t = filesInThisKey.iterator();t.hasNext();){
								String fileName = (String) t.next();
								MCADBusObjectSessionInfo data = getBusObjectRelatedToKey(fileName, key);
								if (data.getType().equals(type) && data.getRevision().equals(revision) && data.getName().equals(name)){
									b.append(data.getDirName());
									b.append("|");
								}
							}
						}
					}
				}
			}
		}
		//We must check with Shared Drive Table and Url
		Hashtable tmpTable = new Hashtable();
		// Only shared drive tables named in _sharedDrivesInfo are searched; the URL tables are
		// merged in after them, so a URL path equal to a shared drive name replaces that drive in
		// tmpTable.
		for (int i=0;i < _sharedDrivesInfo.size();i++){
			if (_sharedDrivesTable.containsKey(_sharedDrivesInfo.elementAt(i))){
				tmpTable.put(_sharedDrivesInfo.elementAt(i),_sharedDrivesTable.get(_sharedDrivesInfo.elementAt(i)));
			}
		}
		tmpTable.putAll(_urlPathTable);
		Set keys = tmpTable.keySet();
		if (keys !=null){
			for (Iterator i = keys.iterator();i.hasNext();){
				String key = (String)i.next();
				Hashtable dTable = (Hashtable) tmpTable.get(key);
				if (dTable!= null){
					Set filesInThisKey = dTable.keySet();
					if (filesInThisKey !=null){
						for (Iterator t = filesInThisKey.iterator();t.hasNext();){
							String fileName = (String) t.next();
							MCADBusObjectSessionInfo data = getBusObjectRelatedToKey(fileName, key);
							if (data.getType().equals(type) && data.getRevision().equals(revision) && data.getName().equals(name)){
								b.append(data.getDirName());
								b.append("|");
							}
						}
					}
				}
			}
		}
		if (b.length()>0){
			dirNames = (b.toString()).substring(0,((b.toString()).length()-1));
		}
		return dirNames;
	}
	
	/**
	 * fileName is an entry key as returned by doesEntryExist. When the current machine has a
	 * table, the directory is looked up in that table, then the shared drive and URL tables, then
	 * the machine table without a trailing slash; otherwise only a listed shared drive or a known
	 * URL path is used. Returns null when the directory is found but not the key; when no
	 * directory table is found, the final get is called on null and throws.
	 */
	public MCADBusObjectSessionInfo getBusObjectRelatedToKey(String fileName, String dirName){
		Hashtable dirTable = null;
		Hashtable clientMachineIdTable = (Hashtable) _clientMachineIDsTable.get(_currentClientMachineName);
		if(clientMachineIdTable != null)
		{
			dirTable = (Hashtable) clientMachineIdTable.get(dirName);
			if (dirTable == null){
				dirTable = (Hashtable) _sharedDrivesTable.get(dirName);
				if (dirTable == null){
					dirTable = (Hashtable) _urlPathTable.get(dirName);
					if (dirTable == null && (dirName.endsWith("\\")||dirName.endsWith("/"))){
						String tmp =  dirName.substring(0,dirName.length()-1);
						dirTable =(Hashtable)clientMachineIdTable.get(tmp);
					}
				}
			}
		}
		else
		{
			/*Fall back to the shared drive and URL path tables*/
			if(_sharedDrivesInfo.contains(dirName))
			{
				dirTable = (Hashtable) _sharedDrivesTable.get(dirName);
			}
			else if(_urlPathTable.containsKey(dirName)){
				dirTable = (Hashtable) _urlPathTable.get(dirName);
			}
		}
		return (MCADBusObjectSessionInfo)dirTable.get(fileName);
	}
	
	/**
	 * Follows the lookup order of getBusObjectRelatedToKey without the trailing-slash retry; when
	 * the machine table exists but no directory matches, nothing is stored. The setters call it
	 * after changing a record in place.
	 */
	public void setBusObject(String fileName, String dirName, MCADBusObjectSessionInfo data){
		Hashtable dirTable = null;
		Hashtable clientMachineIdTable = null;
		clientMachineIdTable = (Hashtable) _clientMachineIDsTable.get(_currentClientMachineName);
		if(clientMachineIdTable != null)
		{
			dirTable = (Hashtable) clientMachineIdTable.get(dirName);
			if (dirTable!= null){
				dirTable.put(fileName,data);
			}else{
				dirTable = (Hashtable) _sharedDrivesTable.get(dirName);
				if (dirTable !=null){
					dirTable.put(fileName,data);
				}else{
					dirTable = (Hashtable) _urlPathTable.get(dirName);
					if (dirTable != null){
						dirTable.put(fileName,data);
					}
				}
			}
		}
		else
		{
			/*Fall back to the shared drive and URL path tables*/
			if(_sharedDrivesInfo.contains(dirName))
			{
				dirTable = (Hashtable) _sharedDrivesTable.get(dirName);
				dirTable.put(fileName,data);
			}
			else if(_urlPathTable.containsKey(dirName)){
				dirTable = (Hashtable) _urlPathTable.get(dirName);
				dirTable.put(fileName,data);
			}

		}
	}
	
	/**
	 * Removes the entry by exact key and prunes containers that become empty: the directory table
	 * and, for machine entries, the machine's own table, so emptied directories no longer show up
	 * in getAllDirectoryNames or in saved files.
	 */
	public void removeBusObjectEntry(String fileName,String dirName){
		Hashtable dirTable = null;
		Hashtable clientMachineIdTable = null;
		clientMachineIdTable = (Hashtable) _clientMachineIDsTable
				.get(_currentClientMachineName);
		if (clientMachineIdTable != null) {
			dirTable = (Hashtable) clientMachineIdTable.get(dirName);
			if (dirTable !=null){
				if (dirTable.containsKey(fileName)){
					dirTable.remove(fileName);
					if (dirTable.isEmpty())
						clientMachineIdTable.remove(dirName);
					if (clientMachineIdTable.isEmpty())
						_clientMachineIDsTable.remove(_currentClientMachineName);
				}
			}else{
				dirTable = (Hashtable) _sharedDrivesTable.get(dirName);
				if (dirTable != null){
					if (dirTable.containsKey(fileName)){
						dirTable.remove(fileName);
						if (dirTable.isEmpty())
							_sharedDrivesTable.remove(dirName);

					}
				}else{
					dirTable = (Hashtable) _urlPathTable.get(dirName);
					if (dirTable != null){
						if (dirTable.containsKey(fileName)){
							dirTable.remove(fileName);
							if (dirTable.isEmpty())
								_urlPathTable.remove(dirName);
						}
					}
				}
			}
		} else {
			/* Fall back to the shared drive and URL path tables */
			if (_sharedDrivesInfo.contains(dirName)) {
				dirTable = (Hashtable) _sharedDrivesTable.get(dirName);
				dirTable.remove(fileName);
				if (dirTable.isEmpty())
					_sharedDrivesTable.remove(dirName);
			} else if (_urlPathTable.containsKey(dirName)) {
				dirTable = (Hashtable) _urlPathTable.get(dirName);
				dirTable.remove(fileName);
				if (dirTable.isEmpty())
					_urlPathTable.remove(dirName);
			}

		}
	}
	
	/**
	 * Deletes by file name rather than by key. In the given machine's directory (the current
	 * machine when the name is empty), an entry goes when its fileName equals fileName, or when
	 * its fileName is empty and its name equals fileName; in a listed shared drive or a URL path
	 * of that name only fileName matches count. Emptied directory and machine tables are removed.
	 */
	public void deleteEntry(String fileName,String dirName,String clientMachineName){
		if(clientMachineName.equalsIgnoreCase(""))
		{
			clientMachineName = _currentClientMachineName;
		}
		Hashtable dirTable = null;
		Hashtable clientMachineIDTable = (Hashtable) _clientMachineIDsTable.get(clientMachineName);
		if(clientMachineIDTable != null)
		{
			dirTable = (Hashtable) clientMachineIDTable.get(dirName);
			if(dirTable!= null){
				// Hashtable enumerations from keys() are not fail-fast, so removing the current
				// key inside the loop does not raise ConcurrentModificationException.
				for( Enumeration keys=dirTable.keys();keys.hasMoreElements();)
				{
					String key = (String) keys.nextElement();
					MCADBusObjectSessionInfo data = (MCADBusObjectSessionInfo)dirTable.get(key);
					String keyFileName = data.getFileName();
					if(keyFileName.equals(fileName)){dirTable.remove(key);}
					else if("".equals(keyFileName) && data.getName().equals(fileName)){dirTable.remove(key);}
				}
				if(dirTable.isEmpty()){/*if table is empty then remove*/
					clientMachineIDTable.remove(dirName);
				}
			}
			// Checked even when the directory was absent, so a machine table that holds no
			// directories is dropped as well.
			if(clientMachineIDTable.isEmpty()){/*if clientMachineIDTable is empty  then remove*/
				_clientMachineIDsTable.remove(clientMachineName);
			}
		}
		/*Also remove matching entries from the shared drive and URL path tables*/
		if(_sharedDrivesInfo.contains(dirName))
		{
			dirTable = (Hashtable) _sharedDrivesTable.get(dirName);
			if(dirTable != null){
				for( Enumeration keys=dirTable.keys();keys.hasMoreElements();)
				{
					String key = (String) keys.nextElement();
					if(((MCADBusObjectSessionInfo)dirTable.get(key)).getFileName().equals(fileName))
					{
						dirTable.remove(key);
					}
				}
				if(dirTable.isEmpty()){/*if table is empty then remove*/
					_sharedDrivesTable.remove(dirName);
				}
			}
		}
		if(_urlPathTable.containsKey(dirName)){
			dirTable = (Hashtable) _urlPathTable.get(dirName);
			if(dirTable != null){
				for( Enumeration keys=dirTable.keys();keys.hasMoreElements();)
				{
					String key = (String) keys.nextElement();
					if(((MCADBusObjectSessionInfo)dirTable.get(key)).getFileName().equals(fileName))
					{
						dirTable.remove(key);
					}
				}
				if(dirTable.isEmpty()){/*if table is empty then remove*/
					_urlPathTable.remove(dirName);
				}
			}
		}
	}
	/**
	 * Returns every record whose fileName equals fileName exactly, from the given machine (current
	 * when empty), then the shared drives, then the URL paths; an empty array when nothing
	 * matches. A dirName that MCADStringUtils.isNullOrEmpty accepts searches every directory of
	 * each table, shared drives not in _sharedDrivesInfo included; a given dirName is searched in
	 * the shared drive table only when listed.
	 */
	public MCADBusObjectSessionInfo[] getData(String fileName,String dirName,String clientMachineName)
	{
		ArrayList objList = new ArrayList();
		if(clientMachineName.equalsIgnoreCase(""))
		{
			clientMachineName = _currentClientMachineName;
		}

		Hashtable clientMachineIDTable = (Hashtable) _clientMachineIDsTable.get(clientMachineName);
		if(clientMachineIDTable != null)
		{
			if (MCADStringUtils.isNullOrEmpty(dirName)){
				for (Enumeration enum1 = clientMachineIDTable.keys();enum1.hasMoreElements();){
					String key = (String)enum1.nextElement();
					getObjList(clientMachineIDTable, key, fileName, objList);
				}

			}else{
				getObjList(clientMachineIDTable, dirName, fileName, objList);
			}
		}
		// The shared drive and URL tables are searched whatever machine name is given, since they
		// are not kept per machine.
		if(!_sharedDrivesTable.isEmpty())
		{
			if (MCADStringUtils.isNullOrEmpty(dirName)){
				for( Enumeration keys1=_sharedDrivesTable.keys();keys1.hasMoreElements();)
				{
					String key = (String) keys1.nextElement();
					getObjList(_sharedDrivesTable, key, fileName, objList);
				}
			}
			else{
				if(_sharedDrivesInfo.contains(dirName))
				{
					getObjList(_sharedDrivesTable, dirName, fileName, objList);
				}
			}
		}
		if(!_urlPathTable.isEmpty()){
			if (MCADStringUtils.isNullOrEmpty(dirName)){
				for( Enumeration keys1=_urlPathTable.keys();keys1.hasMoreElements();)
				{
					String key = (String) keys1.nextElement();
					getObjList(_urlPathTable, key, fileName, objList);
				}
			}else{
				if(_urlPathTable.containsKey(dirName))
				{
					getObjList(_urlPathTable, dirName, fileName, objList);
				}
			}
		}
		MCADBusObjectSessionInfo [] mcadBusObjectSession = new MCADBusObjectSessionInfo[objList.size()];
		objList.toArray(mcadBusObjectSession);
		return mcadBusObjectSession;
	}
	/**
	 * Appends matching records from one directory of table; an absent directory adds nothing, and
	 * a record with an empty file name matches only an empty fileName.
	 */
	private void getObjList(Hashtable table,String dirNameKey,String fileName,ArrayList objList)
	{
		Hashtable hash = null;
		hash = (Hashtable)table.get(dirNameKey);
		if(hash != null){
			for( Enumeration keys1=hash.keys();keys1.hasMoreElements();)
			{
				String key = (String) keys1.nextElement();
				MCADBusObjectSessionInfo busInfo =(MCADBusObjectSessionInfo) hash.get(key);
				if(busInfo.getFileName().equals(fileName))
				{
					objList.add(busInfo);
				}
			}
		}
	}
	/**
	 * Lists the machine's directory names (current machine when the name is empty) in Hashtable
	 * order, then, in vector order, each listed shared drive holding at least one record with a
	 * non-empty file name. URL paths are never included.
	 */
	public Vector getAllDirectoryNames(String clientMachineName)
	{
		Vector dirNames = new Vector();
		Hashtable hash = null;
		if(clientMachineName.equalsIgnoreCase(""))
		{
			clientMachineName = _currentClientMachineName;
		}

		Hashtable clientMachineIDTable = (Hashtable) _clientMachineIDsTable.get(clientMachineName);
		if(clientMachineIDTable != null)
		{
			for( Enumeration keys=clientMachineIDTable.keys();keys.hasMoreElements();)
			{
				String key = (String) keys.nextElement();
				dirNames.addElement(key);
			}
		}
		/*adding sharedDrives*/
		for(int i=0;i<_sharedDrivesInfo.size();i++)
		{
			String sharedDrive = (String)_sharedDrivesInfo.elementAt(i);
			boolean addDirName = false;
			hash = (Hashtable)_sharedDrivesTable.get(sharedDrive);
			if(hash != null)
			{
				for( Enumeration keys1=hash.keys();keys1.hasMoreElements();)
				{
					String key = (String) keys1.nextElement();
					MCADBusObjectSessionInfo mBusInfo = (MCADBusObjectSessionInfo)hash.get(key);
					String name = mBusInfo.getFileName();
					if(name.length() > 0)
					{
						addDirName = true;
						break;
					}
				}
			}
			if(addDirName)
			{
				dirNames.addElement(sharedDrive);
			}
		}
		return dirNames;
	}
	/**
	 * Returns path -> segment for the immediate subdirectories of dirName found among
	 * getAllDirectoryNames, after removing one trailing slash from dirName. Each directory
	 * containing dirName anywhere is split at '/' and '\', and a segment is recorded when the path
	 * before it equals dirName. For 'C:\work' and 'C:\work\asm\sub' the result is 'C:\work\asm' ->
	 * 'asm'; an empty dirName gives the first segment of each, such as 'C:' -> 'C:'.
	 */
	public Hashtable getChildDirectoriesPathAndNames(String dirName,String clientMachineName){
		Hashtable childDirsTable = new Hashtable();
		Vector dirNamesVector = null;
		if(clientMachineName.equalsIgnoreCase(""))
		{
			clientMachineName = _currentClientMachineName;
		}
		if(dirName.endsWith("/")||dirName.endsWith("\\")){
			dirName = dirName.substring(0,dirName.length()-1);
		}
		dirNamesVector = getAllDirectoryNames(clientMachineName);
		if(dirNamesVector != null){
			String searchString = dirName;
			Enumeration enum1 = dirNamesVector.elements();
			while(enum1.hasMoreElements()){
				String directoryName = (String)enum1.nextElement();
				String pathString = "";

				if(searchString.equals("") || directoryName.indexOf(searchString) != -1)
				{
					int index = 0;

					// Leading slashes are skipped for segment names but kept in the paths:
					// '/home/a' yields segments 'home' and 'a' with paths '/home' and '/home/a'.
					for(;index < directoryName.length(); index++)
					{
						char ch = directoryName.charAt(index);
						if (ch != '/' && ch != '\\' )
						{
							break;
						}
					}

					// A lone '/' would leave no segment, so the scan restarts at 0 and '/' becomes
					// both the segment and the path.
					if(index == 1 && index == directoryName.length())
					{
						index = 0;
					}
					int len = directoryName.length();
					do
					{
						int startIndex = index;
						for(;index < len;index++)
						{
							char ch = directoryName.charAt(index);
							if ((ch =='/' || ch == '\\') || (index == len - 1))
							{
								// At the last character index moves past it, so the final segment
								// includes it unless it is a backslash, which is left out as a
								// trailing separator.
								if((index == len - 1) && (ch != '\\'))
								{
									index++;
								}
								String constDirName = directoryName.substring(startIndex,index);
								String currentPath = directoryName.substring(0, index);
								//a segment is a child when the path before it is the searched directory
								if(pathString.equals(searchString))
								{
									childDirsTable.put(currentPath,constDirName);
								}
								pathString = currentPath;
								index++;
								break;
							}
						}

					}while(index < len);

				}
			}
		}
		return childDirsTable;
	}
	/**
	 * Collects non-empty file names in dirName for the machine (current when empty), plus those of
	 * the same directory when it is a listed shared drive. URL paths are not searched, and a name
	 * can appear more than once, e.g. two CAD-model-like records with different names pointing at
	 * the same file.
	 */
	public Vector getAllFileNames(String dirName,String  clientMachineName)
	{
		Vector fileNames = new Vector();
		Hashtable hash = null;
		if(clientMachineName.equalsIgnoreCase(""))
		{
			clientMachineName = _currentClientMachineName;
		}

		Hashtable clientMachineIDTable = (Hashtable) _clientMachineIDsTable.get(clientMachineName);
		if(clientMachineIDTable != null)
		{
			hash = (Hashtable)clientMachineIDTable.get(dirName);
			if(hash != null){
				for( Enumeration keys=hash.keys();keys.hasMoreElements();)
				{
					String key = (String) keys.nextElement();
					MCADBusObjectSessionInfo data =(MCADBusObjectSessionInfo) hash.get(key);
					String name = data.getFileName();
					if(name.length() > 0)
					{
						fileNames.addElement(name);
					}
				}
			}
		}
		/*adding sharedDrives files*/
		if(_sharedDrivesInfo.contains(dirName))/*if sharedDrives Contains dirName*/
		{
			hash = (Hashtable)_sharedDrivesTable.get(dirName);
			if(hash != null){
				for( Enumeration keys=hash.keys();keys.hasMoreElements();)
				{
					String key = (String) keys.nextElement();
					MCADBusObjectSessionInfo busInfo =(MCADBusObjectSessionInfo) hash.get(key);
					String name = busInfo.getFileName();
					if(name.length() > 0)
					{
						fileNames.addElement(name);
					}
				}
			}
		}
		return fileNames;
	}
	public String get_currentClientMachineName() {
		return _currentClientMachineName;
	}
	/**
	 * Changes which machine's tables the later lookups, setters and adds use;
	 * get_currentClientMachineName and getClientMachineName read the same field.
	 */
	public void set_currentClientMachineName(String clientMachineName) {
		_currentClientMachineName = clientMachineName;
	}

	/**
	 * The record's name changes but its key does not, so a CAD-model-like entry stays under the
	 * key built from its old name.
	 */
	public boolean setObjectName(String key,String name,String dirName)
	{
		boolean success = false;
		String doesKeyExist = doesEntryExist(key, dirName, false);
		if(doesKeyExist.length() > 0)
		{
			MCADBusObjectSessionInfo data = getBusObjectRelatedToKey(doesKeyExist, dirName);
			data.setName(name);
			setBusObject(doesKeyExist, dirName, data);
			success = true;
		}
		return success;
	}

	/**
	 * Lowercases dirName first, so both the stored record and the shared drive check see the
	 * lowercased form. Stores an empty hash code, always passes isURLPath false, and skips the
	 * stored-key reuse and removal steps of the longer overloads.
	 */
	public boolean addBusData(String type,String name,String revision,String objectId, String format,String dirName,String fileName, boolean is_locked,
			int ref_count){
		boolean success = true;
		if (dirName!=null){
			dirName = dirName.toLowerCase();
		}
		String timeStamp = Long.toString(new Date().getTime());
		MCADBusObjectSessionInfo busInfo = new MCADBusObjectSessionInfo(type, name, revision, objectId, format, dirName, fileName, is_locked, ref_count, "", timeStamp);
		String key = getKeyString(type, name, revision, format, fileName, dirName, isCADModelLike(type));
		
		addBusInfoToDirectoryTable(dirName, busInfo, key, false);
		return success;
	}
	
	/**
	 * Checks membership in the type list passed to the constructor; the answer picks the key shape
	 * in getKeyString.
	 */
	public boolean isCADModelLike(String busType)
	{
		return cadBusTypesList.contains(busType);
	}
	
	//shares one instance per distinct string read from the working set file; cleared after each read
	private MCADSessionDataStringPool stringPool = new MCADSessionDataStringPool();
	
	/**
	 * Maps each string to the first equal instance stored, so later equal values return that
	 * instance; a null value is stored and returned as null.
	 */
	private class MCADSessionDataStringPool
	{
		
		/**
		 * With capacity 200000 and load factor 1, HashMap rounds the table to 262144 buckets and
		 * resizes only after holding more entries than that.
		 */
		private HashMap map = new HashMap(200000,1);
		
		public String getCanonicalVersion(String value)
		{
			if(map.containsKey(value))
			{
				return (String)map.get(value);
			}
			else
			{
				map.put(value, value);
				return value;
			}
		}
		
		public void clear()
		{
			map.clear();
		}
	}
}
