// Stand-in for the vendor platform's PLM parameters: a knowledge parameter aggregated under an object of the store.
package com.dassault_systemes.parameter_interfaces;

import com.dassault_systemes.knowledge_itfs.IKweType;
import com.dassault_systemes.knowledge_itfs.IKweUnit;
import com.dassault_systemes.knowledge_itfs.IKweValue;

import matrix.db.Context;
import matrix.util.MatrixException;

public interface IPlmParameter {
	/** How the parameter gets its value; SIMPLE: a value of its own. */
	enum PLMParm_ValuationType { SIMPLE }

	void valuate(Context context, int value) throws MatrixException;

	void valuate(Context context, String value) throws MatrixException;

	void valuate(Context context, boolean value) throws MatrixException;

	void valuate(Context context, double value) throws MatrixException;

	/** null: no display unit. */
	void setDisplayUnit(Context context, IKweUnit unit) throws MatrixException;

	IKweUnit getDisplayUnit(Context context) throws MatrixException;

	void setTitle(Context context, String title) throws MatrixException;

	String getTitle(Context context) throws MatrixException;

	/** The value; null before the parameter is valuated. */
	IKweValue getValue(Context context) throws MatrixException;

	/** The parameter's knowledge type ("LengthParameter" ...). */
	IKweType getDimension(Context context) throws MatrixException;
}
