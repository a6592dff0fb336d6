/*
 * Specialises the local configuration in two ways. getGlobalPreferenceValue answers the
 * design-changes report interval and the ping interval with fixed values and defers every other
 * name to the base class. setAttributeValue stores attributes already present in
 * interfaceAttrNameValMap whole. For other attributes it splits the value into newline rows of
 * key|value form. Depending on which resolved attribute name matches, these rows become global
 * preferences, default type-policy settings, default config tables or preferences keyed by
 * integration.
 */
package com.calnera.MCADIntegration.utils;

import com.dassault_systems.MCADIntegration.ENOIEFLocalConfigObjectItf;

import java.util.StringTokenizer;

public class ENOIEFLocalConfigObject extends MCADLocalConfigObject implements ENOIEFLocalConfigObjectItf
{

    /**
     * The protocol is handed unchanged to the base constructor.
     */
    public ENOIEFLocalConfigObject(String sProtocol) {
        super(sProtocol);
        
    }

     /**
     * returns the Global Preference Value.
     * @param attributeName - String
     * @return  String
     */
    @Override
    public String getGlobalPreferenceValue(String attributeName) {

        // This initial value is always replaced by one of the three branches below.
        String strRetVal = "";

        // The comparison is made against resolved names, so callers must pass the actual attribute
        // name. For example, a name equal to the resolved report-interval attribute returns "0"
        // whatever the stored configuration holds.
        if ((getAttrActualName("attribute_IEF-DesignChangesReportInterval")).equals(attributeName)) {
             strRetVal = "0";
        } else if ((getAttrActualName("attribute_MCADInteg-PingInterval")).equals(attributeName)) {
             strRetVal = "1";
        } else {
            strRetVal = super.getGlobalPreferenceValue(attributeName);
        }
        return strRetVal;

    }

    /**Set Attribute's value with the name in the local config file
     * @param attributeName The attribute name
     * @param attributeStringValue The attribute value
     */
    @Override
    public void setAttributeValue(String attributeName, String attributeStringValue) {
        // Known interface attributes are replaced whole, without any row parsing.
        if (interfaceAttrNameValMap.containsKey (attributeName)) {
            interfaceAttrNameValMap.put (attributeName, attributeStringValue);
        } else {
            // Rows are split on newlines and are not trimmed, so spaces around "|" stay in keys
            // and values.
            StringTokenizer stoke = new StringTokenizer (attributeStringValue, "\n");
            while (stoke.hasMoreElements()) {
                String value = (String) stoke.nextElement();
                // stoke2 is read only by the branches that take the first two "|" tokens as key
                // and value. "CAD|folder|x" gives "CAD" and "folder", and a missing token leaves
                // "".
                StringTokenizer stoke2 = new StringTokenizer (value, "|");                 
                
                // The "|" test looks at the whole attribute string, not the current row. A string
                // without "|" is stored whole as a global preference once for each of its rows.
                if ( attributeName.equals (getAttrActualName("attribute_IEF-IntegrationToGCOMapping"))
                        || attributeStringValue.indexOf("|") < 0) {
                    setGlobalPreferenceValue(attributeName, attributeStringValue);
                }

                // This check is independent of the one above, so a value without "|" is stored by
                // both. The ping interval is always stored whole, for each row, and never reaches
                // the per-integration branches.
                if ( attributeName.equals (getAttrActualName("attribute_MCADInteg-PingInterval"))
                        || attributeStringValue.indexOf("|") < 0) {
                    setGlobalPreferenceValue(attributeName, attributeStringValue);
                } else if ( attributeName.equals (getAttrActualName("attribute_MCADInteg-DefaultTypePolicySettings"))){
                             
                         // Splits at the first "|", so "Part|policyA|x" gives the key "Part" and
                         // the value "policyA|x". Each row here must contain "|", since a row
                         // without one makes substring throw on index -1.
                         int colIndex = value.indexOf("|");
                         String key =  value.substring(0, colIndex);
                         String val =  value.substring(colIndex+1);
                         setDefaultTypePolicySettings (key, val);
                         setPreferenceValueForIntegration (key, attributeName, val );
                         
                } else if ( attributeName.equals (getAttrActualName("attribute_IEF-DefaultConfigTables")) ){
                         int colIndex = value.indexOf("|");
                         String key =  value.substring(0, colIndex);
                         String val =  value.substring(colIndex+1);
                         // The whole attribute string, not the row, goes to
                         // setDefaultConfigTableSettings. defaultConfigPageTableMap is reassigned
                         // on every row, so the map left after the loop comes from the last row's
                         // call.
                         defaultConfigPageTableMap = setDefaultConfigTableValueSettings(key, setDefaultConfigTableSettings( attributeStringValue ));
                         setPreferenceValueForIntegration(key, attributeName, val);
                         
                } else if ( attributeName.equals (getAttrActualName("attribute_MCADInteg-UseZipInCADFileOperations"))  
                                || attributeStringValue.indexOf("|") < 0){
                             
                         // Uses the same first-"|" split, storing the rest of the row under the
                         // row's key for this attribute.
                         int colIndex = value.indexOf("|");
                         setPreferenceValueForIntegration(value.substring(0, colIndex), attributeName, value.substring(colIndex+1) );
                         
                } else if ( attributeName.equals (getAttrActualName("attribute_MCADInteg-UseZipInFileOperations"))
                              || attributeStringValue.indexOf("|") < 0){
                             
                          int colIndex = value.indexOf("|");
                          setPreferenceValueForIntegration(value.substring(0, colIndex), attributeName, value.substring(colIndex+1) );
                                 
                } else if ( attributeName.equals (getAttrActualName("attribute_MCADInteg-UseZipInFileOperations"))
                              || attributeStringValue.indexOf("|") < 0){
                             
                          int colIndex = value.indexOf("|");
                          setPreferenceValueForIntegration(value.substring(0, colIndex), attributeName, value.substring(colIndex+1) );
                          
                } else if ( attributeName.equals (getAttrActualName("attribute_MCADInteg-WarnForFileOverwrite"))
                             || attributeStringValue.indexOf("|") < 0){
                     
                         int colIndex = value.indexOf("|");
                         setPreferenceValueForIntegration(value.substring(0, colIndex), attributeName, value.substring(colIndex+1) );
                         
                } else if ( attributeName.equals (getAttrActualName("attribute_IEF-Pref-MCADInteg-DefaultTypePolicySettings"))
                             || attributeStringValue.indexOf("|") < 0){
                     
                         int colIndex = value.indexOf("|");
                         setPreferenceValueForIntegration(value.substring(0, colIndex), attributeName, value.substring(colIndex+1) );
                         
                } else if ( attributeName.equals (getAttrActualName("attribute_IEF-DefaultFolder"))  ){
                         String key = "";
                         String val = "";
                         // Reads only the first two "|" tokens, so "CAD|dir|extra" stores "dir"
                         // and drops "extra", unlike the substring branches, which would keep
                         // "dir|extra".
                         if (stoke2.hasMoreElements() ) { key = (String) stoke2.nextElement(); }
                         if (stoke2.hasMoreElements() ) { val = (String) stoke2.nextElement(); }
                         setPreferenceValueForIntegration ( key , attributeName , val );
                         
                } else if ( attributeName.equals (getAttrActualName("attribute_MCADInteg-CopyRelAttribOnCheckin")) ){
                         String key = "";
                         String val = "";
                         if (stoke2.hasMoreElements() ) { key = (String) stoke2.nextElement(); }
                         if (stoke2.hasMoreElements() ) { val = (String) stoke2.nextElement(); }
                         setPreferenceValueForIntegration ( key , attributeName , val );
                         
                } else if ( attributeName.equals (getAttrActualName("attribute_MCADInteg-CopyRelAttribOnCheckout")) ){
                         String key = "";
                         String val = "";
                         if (stoke2.hasMoreElements() ) { key = (String) stoke2.nextElement(); }
                         if (stoke2.hasMoreElements() ) { val = (String) stoke2.nextElement(); }
                         setPreferenceValueForIntegration ( key , attributeName , val );
                         
                } else if ( attributeName.equals (getAttrActualName("attribute_MCADInteg-CopyRelAttribOnCheckout")) ){
                         String key = "";
                         String val = "";
                         if (stoke2.hasMoreElements() ) { key = (String) stoke2.nextElement(); }
                         if (stoke2.hasMoreElements() ) { val = (String) stoke2.nextElement(); }
                         setPreferenceValueForIntegration ( key , attributeName , val );
                         
                } else if ( attributeName.equals (getAttrActualName("attribute_IEF-DefaultWebforms")) ){
                         String key = "";
                         String val = "";
                         if (stoke2.hasMoreElements() ) { key = (String) stoke2.nextElement(); }
                         if (stoke2.hasMoreElements() ) { val = (String) stoke2.nextElement(); }
                         setPreferenceValueForIntegration ( key , attributeName , val );
                         
                } else if ( attributeName.equals (getAttrActualName("attribute_MCADInteg-TurnOnDebug")) ){
                         String key = "";
                         String val = "";
                         if (stoke2.hasMoreElements() ) { key = (String) stoke2.nextElement(); }
                         if (stoke2.hasMoreElements() ) { val = (String) stoke2.nextElement(); }
                         setPreferenceValueForIntegration ( key , attributeName , val );
                         
                } else if ( attributeName.equals (getAttrActualName("attribute_MCADInteg-SelectedDerivedOutputs")) ) {
                         String key = "";
                         String val = "";
                         if (stoke2.hasMoreElements() ) { key = (String) stoke2.nextElement(); }
                         if (stoke2.hasMoreElements() ) { val = (String) stoke2.nextElement(); }
                         // Attribute names that match none of the branches are ignored when the
                         // value contains "|", and nothing is stored for them.
                         setPreferenceValueForIntegration ( key , attributeName , val );
                }
                 
            }
        }
    }   
}
