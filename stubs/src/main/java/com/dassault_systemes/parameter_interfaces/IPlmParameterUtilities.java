// Stand-in for the vendor platform's PLM parameters: makes parameters under an object of the store and finds them.
package com.dassault_systemes.parameter_interfaces;

import java.util.ArrayList;
import java.util.List;

import com.dassault_systemes.knowledge_itfs.IKweType;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.MQLCommand;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * A parameter is an object of its knowledge type (revision "", the first policy that governs a
 * type it derives from), connected from its owner by ParameterAggregation; its title, value and
 * display unit are its attributes Title, ParameterValue and ParameterDisplayUnit.
 */
public class IPlmParameterUtilities {
	static final String AGGREGATION = "ParameterAggregation";

	IPlmParameterUtilities() { }

	public IPlmParameter aggregateNewPLMParam(Context context, String ownerId, String name, IKweType type,
			IPlmParameter.PLMParm_ValuationType valuation) throws MatrixException {
		String policy = null;
		for (String line : mql(context, "list policy select $1 $2 dump $3", "name", "type", "|").split("\n")) {
			String[] fields = line.split("\\|");
			for (int i = 1; policy == null && i < fields.length; i++) if (type.isaKindOf(fields[i])) policy = fields[0];
			if (policy != null) break;
		}
		if (policy == null) throw new MatrixException("No policy governs type '" + type + "'");
		BusinessObject parameter = new BusinessObject(type.toString(), name, "", null);
		parameter.create(context, policy);
		String id = parameter.getObjectId(context);
		mql(context, "connect bus $1 relationship $2 to $3", ownerId, AGGREGATION, id);
		return new PlmParameter(id);
	}

	/** The parameters connected from the owner by the given relationships. */
	public IPlmParameter[] getConnectedParameters(Context context, String ownerId, StringList relationships) throws MatrixException {
		List<IPlmParameter> parameters = new ArrayList<>();
		String lines = mql(context, "expand bus $1 from relationship $2 terse dump $3", ownerId, String.join(",", relationships), "|");
		for (String line : lines.split("\n")) if (line.length() > 0) parameters.add(new PlmParameter(line.substring(line.lastIndexOf('|') + 1)));
		return parameters.toArray(new IPlmParameter[0]);
	}

	static String mql(Context context, String command, String... args) throws MatrixException {
		MQLCommand mql = new MQLCommand();
		if (!mql.executeCommand(context, command, args)) throw new MatrixException(mql.getError());
		return mql.getResult().endsWith("\n") ? mql.getResult().substring(0, mql.getResult().length() - 1) : mql.getResult();
	}
}
