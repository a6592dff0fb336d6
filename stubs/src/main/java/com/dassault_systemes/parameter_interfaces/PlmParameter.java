// Stand-in for the vendor platform's PLM parameters: a parameter kept as an object of the store.
package com.dassault_systemes.parameter_interfaces;

import com.dassault_systemes.knowledge_itfs.IKweType;
import com.dassault_systemes.knowledge_itfs.IKweUnit;
import com.dassault_systemes.knowledge_itfs.IKweValue;

import matrix.db.Context;
import matrix.util.MatrixException;

class PlmParameter implements IPlmParameterDisplay {
	private final String _id;

	PlmParameter(String id) { _id = id; }

	public void valuate(Context context, int value) throws MatrixException { set(context, "ParameterValue", String.valueOf(value)); }

	public void valuate(Context context, String value) throws MatrixException { set(context, "ParameterValue", value); }

	public void valuate(Context context, boolean value) throws MatrixException { set(context, "ParameterValue", String.valueOf(value)); }

	public void valuate(Context context, double value) throws MatrixException { set(context, "ParameterValue", String.valueOf(value)); }

	public void setDisplayUnit(Context context, IKweUnit unit) throws MatrixException {
		set(context, "ParameterDisplayUnit", unit == null ? "" : unit.getSymbol());
	}

	public IKweUnit getDisplayUnit(Context context) throws MatrixException {
		String symbol = get(context, "attribute[ParameterDisplayUnit]");
		return symbol.length() == 0 ? null : new IKweUnit(symbol);
	}

	public void setTitle(Context context, String title) throws MatrixException { set(context, "Title", title); }

	public String getTitle(Context context) throws MatrixException { return get(context, "attribute[Title]"); }

	public IKweValue getValue(Context context) throws MatrixException {
		String value = get(context, "attribute[ParameterValue]");
		return value.length() == 0 ? null : new IKweValue(value);
	}

	public IKweType getDimension(Context context) throws MatrixException { return new IKweType(context, get(context, "type")); }

	private void set(Context context, String attribute, String value) throws MatrixException {
		IPlmParameterUtilities.mql(context, "modify bus $1 $2 $3", _id, attribute, value);
	}

	private String get(Context context, String select) throws MatrixException {
		return IPlmParameterUtilities.mql(context, "print bus $1 select $2 dump", _id, select);
	}
}
