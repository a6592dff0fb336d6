// Stand-in for the vendor platform's PLM parameters: a parameter shown with a display unit.
package com.dassault_systemes.parameter_interfaces;

public interface IPlmParameterDisplay extends IPlmParameter {
}
