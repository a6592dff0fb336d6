// Stand-in for the vendor platform's PLM parameters: gives the parameter utilities.
package com.dassault_systemes.parameter_interfaces;

public class ParameterInterfacesServices {
	public static IPlmParameterUtilities getPlmParameterUtilities() { return new IPlmParameterUtilities(); }
}
