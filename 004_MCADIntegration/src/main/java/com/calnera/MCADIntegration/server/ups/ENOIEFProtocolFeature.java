package com.calnera.MCADIntegration.server.ups;

/**
 * Represents a feature as part of server protocol.
 */
class ENOIEFProtocolFeature {

	    /**
		  * Type of the tag in which this feature is contained. 
		  */
	    String sType = "";
	    /**
	     * sType holds the XML tag the feature came from, either mand_features or
	     * optional_features.
	     */
	    public String getsType() {
			return sType;
		}
		

	    /**
		  * Protocol version for this feature
		  */
	    String sProtVerVal = "";
	    public String getsProtVerVal() {
			return sProtVerVal;
		}

		/**
		  * Feature name that this class represents. 
		  */
	    String sFeatureName = "";
	    public String getsFeatureName() {
			return sFeatureName;
		}

		/**
		 * False only when the feature depends on a product that is not installed; availability is
		 * fixed at construction.
		 */
		public boolean isAvailable() {
			return isAvailable;
		}

		/** Flag to indicate if the feature is available or not.*/
	    boolean isAvailable;   


	    /**
		  * Initializes mandatory parameters of this class.
		  *
		  * @param sType - Type of the tag in which this feature is contained
		  * @param sProtVerVal - Protocol version.
		  * @param sFeatureName - Name of the feature that this class represents
		  * @param isAvailable - If this flag value is true, it indicates that this feature is available, in other words supported or enabled.  
		  */
	    ENOIEFProtocolFeature(String sType, String sProtVerVal,  String sFeatureName, boolean isAvailable) {    	   

		      // Fields are set once here and never changed later in this class.
		      this.sType = sType;
		      this.sProtVerVal = sProtVerVal;
		      this.sFeatureName = sFeatureName;
		      this.isAvailable = isAvailable;

	    }
}
