/*
 * Holds the details of one CAD file as a serializable bean: identifiers, types, format, path,
 * size, a count and stream data. Its natural order is by file size. Every string field starts as
 * an empty string, count starts at 1, size at 0 and the classification set at null, so unset
 * fields read as empty rather than null unless a setter stores null.
 */
package com.calnera.MCADIntegration.model;

import java.io.Serializable;
import java.util.Set;

public class ENOIEFFileDetailsObj implements Serializable,Comparable<ENOIEFFileDetailsObj>
{
	private	String	cadId				=	"";
	private	String	fileName			=	"";
	private	String	fileNamePath		=	"";
	private	String	cadType				=	"";
	private	String	busType				=	"";
	private	String	format				=	"";
	private	int		count				=	1;
	private	Long	fileSizeInBytes		=	(long) 0;
	private String  cvid                =   "";
	private String  dirName             =   "";
	private String  streamKind          =   "";
	/**
	 * Stays null until set, and the setter keeps the caller's own set, so later changes to that
	 * set show through the getter.
	 */
	private Set<String> streamKindClassification = null;
	private String  cadOrigin           =   "";
	/**
	 * Backs getStreamId and setStreamId despite its name.
	 */
	private String  getStreamId =   "";

	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getFileNamePath() {
		return fileNamePath;
	}
	public void setFileNamePath(String fileNamePath) {
		this.fileNamePath = fileNamePath;
	}
	public String getCadType() {
		return cadType;
	}
	public void setCadType(String cadType) {
		this.cadType = cadType;
	}
	public String getBusType() {
		return busType;
	}
	public void setBusType(String busType) {
		this.busType = busType;
	}
	public String getFormat() {
		return format;
	}
	public void setFormat(String format) {
		this.format = format;
	}
	public String getCadId() {
		return cadId;
	}
	public void setCadId(String cadId) {
		this.cadId = cadId;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public Long getFileSizeInBytes() {
		return fileSizeInBytes;
	}
	public void setFileSizeInBytes(Long fileSizeInBytes) {
		this.fileSizeInBytes = fileSizeInBytes;
	}
	public String getCvid() {
		return cvid;
	}
	public void setCvid(String cvid) {
		this.cvid = cvid;
	}
	public String getDirName() {
		return dirName;
	}
	public void setDirName(String dirName) {
		this.dirName = dirName;
	}

	public String getStreamKind() {
		return streamKind;
	}
	public void setStreamKind(String streamKind) {
		this.streamKind = streamKind;
	}

	public String getStreamId() {
		return getStreamId;
	}
	public void setStreamId(String streamId) {
		this.getStreamId = streamId;
	}

	public Set<String> getStreamKindClassification() {
		return streamKindClassification;
	}
	public void setStreamKindClassification(Set<String> streamKindClassification) {
		this.streamKindClassification = streamKindClassification;
	}
	/**
	 * @return the cadOrigin
	 */
	public String getCadOrigin() {
		return cadOrigin;
	}
	/**
	 * @param cadOrigin the cadOrigin to set
	 */
	public void setCadOrigin(String cadOrigin) {
		this.cadOrigin = cadOrigin;
	}
	/**
	 * Orders by size in ascending order, so a 100-byte file sorts before a 2048-byte one. Two
	 * files of equal size compare as 0, so a sorted set keeps only one of them. A null size on
	 * either side makes Long.compareTo throw NullPointerException.
	 */
	@Override
	public int compareTo(ENOIEFFileDetailsObj enoiefFileDetailsObj) {
  		return (this.getFileSizeInBytes().compareTo(enoiefFileDetailsObj.getFileSizeInBytes()));
	}
	
	/**
	 * Prints only some of the fields: cvid, dirName, fileName, the stream id and the
	 * classification set are left out, so two objects that differ only in those print the same.
	 */
	@Override
	public String toString() {
		 StringBuilder details = new StringBuilder();
		    details.append("[");
		    
		    details.append("cadId: ");
		    details.append(cadId);
		    details.append(" cadType: ");
		    details.append(cadType);
		    details.append(" busType: ");
		    details.append(busType);
		    details.append(" streamKind: ");
		    details.append(streamKind);
		    details.append(" format: ");
		    details.append(format);
		    details.append(" cadOrigin: ");
		    details.append(cadOrigin);
		    details.append(" count: ");
		    details.append(count);
		    details.append(" fileSizeInBytes: ");
		    details.append(fileSizeInBytes);
		    details.append(" fileNamePath: ");
		    details.append(fileNamePath);
		    details.append("]");
		    
		    return details.toString();
	}
}
