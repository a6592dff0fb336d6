/*
 * Locates and parses an XML compatibility file that sits two directory levels above a given
 * assembly XML path, and keeps the parsed tree for callers to read through the getter. When the
 * file is absent, or cannot be opened or parsed, the stored tree stays null.
 */
package com.calnera.MCADIntegration.client.util;

import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class IEFUPSClientCompatibilityReader
{
    public static final String		DIR_IEFUPSCOMPATIBILITY						= "IEFUPSCompatibility";

    public static final String		FILE_IEFUPSCOMPATIBILITY					= "IEFClient_Compatibility_Info.xml";

    
    private IEFXmlNode				iefUPSClientCompatibilityInfo							= null;
    
    
    /**
     * @return the iefUPSClientCompatibilityInfo
     */
    public IEFXmlNode getIefUPSClientCompatibilityInfo() 
    {
        return iefUPSClientCompatibilityInfo;
    }

    public IEFUPSClientCompatibilityReader(String strAssemblyXMLPath)
    {
        // Takes the grandparent of the given path: for "/work/checkin/asm/a.xml" this is
        // "/work/checkin", which gives
        // "/work/checkin/IEFUPSCompatibility/IEFClient_Compatibility_Info.xml".
        String strCheckinInfoDir = new File(strAssemblyXMLPath).getParentFile().getParent();
        StringBuffer sBuff = new StringBuffer(strCheckinInfoDir);
        sBuff.append(File.separator);
        sBuff.append(DIR_IEFUPSCOMPATIBILITY);
        sBuff.append(File.separator);
        sBuff.append(FILE_IEFUPSCOMPATIBILITY);
        
        String strCompatibilityFilepath = sBuff.toString();
        
        File upsCompatibilityFile = null;

        if(strCompatibilityFilepath != null && strCompatibilityFilepath.length() >0)
        {
            upsCompatibilityFile = new File(strCompatibilityFilepath);
        }
        // A missing file, or a path that names a directory, skips parsing without raising any
        // error.
        if (upsCompatibilityFile.isFile())
        {
            try 
            {
                this.iefUPSClientCompatibilityInfo = MCADXMLUtils.parse(new FileInputStream(upsCompatibilityFile), "utf8");
            } 
            catch (FileNotFoundException| MCADException e) 
            {
                // Open or parse failures are only printed, so construction still succeeds with no
                // parsed data.
                e.printStackTrace();
            }
        }
    }
}
