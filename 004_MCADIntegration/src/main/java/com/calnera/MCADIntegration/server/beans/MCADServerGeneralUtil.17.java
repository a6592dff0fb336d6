package com.calnera.MCADIntegration.server.beans;

import com.calnera.apps.common.Organization;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;
import matrix.db.Context;
import matrix.util.MatrixException;

public class MCADServerGeneralUtil {

    //
    //  Maps the organization part of each security context (role.organization.project)
    //  to the title of the matching company.
    //
    public static Hashtable getOrgNameDisplayName(Context context,Hashtable argTbl) {

        Hashtable locTbl = new Hashtable();
        String orgName = "";
        String companyName = "";
        Vector orgList = (Vector) argTbl.get("securitycontextlist");
        for (int i = 0; i < orgList.size(); i++) {
            String scItem = (String) orgList.get(i);
            String [] scTable = scItem.split("\\.");
            // Each entry must have at least two dot-separated parts, or this index throws. A
            // repeated organization just overwrites its own entry.
            orgName = (String) scTable[1];
            try {
                companyName = Organization.getCompanyTitleFromName( context, orgName);
            }
            catch(Exception errVal) {
                errVal.printStackTrace();		                
            }
            
            locTbl.put(orgName, companyName);
            
        }
        
        return (locTbl);
    }

    /**
     * Looks up the translated label in the framework string resources.
     * Falls back to the label itself when no translation is found.
     */
    public String getNLSString(Context context,
            String label,
            String packagePath,
            String localeLanguage,
            String typeCategory)
    throws MatrixException {

        String nlsString = "";
        String typeAdminType = "";
        
        // Only for Range keys: a dotted package starting with XP_ is cut to its last segment, so
        // "XP_A.B" becomes "B" before the key is built.
        if(typeCategory.equals("Range") && packagePath!=null && packagePath.startsWith("XP_") && packagePath.contains(".")) {
			String[] arrayPackage = packagePath.split("\\.");
			packagePath = arrayPackage[arrayPackage.length - 1];
        }
        
        // Spaces become underscores, so label "Part Name" adds "Part_Name" to the key.
        if (packagePath != null && !packagePath.isEmpty()) {
            //"emxFramework.FieldName.BOC_TOP.Name"
            typeAdminType = "emxFramework." + typeCategory + "." + packagePath.replace(" ", "_") + "." + label.replace(" ","_");
        } else {
            //"emxFramework.FieldName.Size"
            typeAdminType = "emxFramework." + typeCategory + "." + label.replace(" ","_");
        }

        nlsString = label;

        String frameworkString = "";

        try
        {
         frameworkString = EnoviaResourceBundle.getFrameworkStringResourceProperty(context,typeAdminType,new Locale(localeLanguage));
           
         // A result that is empty or equal to the key counts as untranslated, so the label is
         // kept.
         if(frameworkString!=null && !frameworkString.isEmpty() && !frameworkString.equals(typeAdminType)) {
        	 nlsString = frameworkString;
           }
            
        }catch (Exception e)
        {
        	System.out.println("[MCADServerGeneralUtil.getNLSString] EXCEPTION : " + typeAdminType + " not found in emxFrameworkStringResource");
        	// A failed lookup returns the untranslated label.
        	nlsString = label;
        }
                

        return nlsString;
    }
}
