/*
 * Holds descriptive fields for one CAD file (ids, name and path, types, format, a count and a size
 * in bytes) as a serializable bean, with a getter and setter for each field and a one-line text
 * summary.
 */
package com.calnera.MCADIntegration.model;

import java.io.Serializable;

public class ENOIEFFileDetailsObj implements Serializable
{
    /**
     * Fields have package access and start as empty strings or zero, so an unset field reads as
     * empty rather than null unless a setter passes null.
     */
    String cadId = "";
    String fileName = "";
    String fileNamePath = "";
    String cadType = "";
    String busType = "";
    String format = "";
    int count = 0;
    /**
     * This is a boxed Long, so setFileSizeInBytes can store null.
     */
    Long fileSizeInBytes = 0L;


    public String getFileName()
    {
        return fileName;
    }

    public void setFileName(String fileName) {

        this.fileName = fileName;

    }

    public String getFileNamePath()
    {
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

    public String toString()
    {
        // The summary leaves out fileName but includes fileNamePath; null fields appear as the
        // text "null".
        String out = "cadId: "+cadId+" cadType: "+cadType+" busType: "+busType+" format: "+format+" count: "+count+" fileSizeInBytes: "+fileSizeInBytes+" fileNamePath: "+fileNamePath;
        return out;
    }

}
