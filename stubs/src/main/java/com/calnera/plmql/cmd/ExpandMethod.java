// Stand-in for the vendor platform's PLMQL host: the base of an expand plug-in, which the host calls to write the structure below some PLM ids.
package com.calnera.plmql.cmd;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import com.calnera.plmql.cmd.stream.PLMDataSetWriter;
import com.calnera.plmql.cmd.stream.PLMIDWriter;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

public abstract class ExpandMethod {
	/** Writes the ids of the plug-in's objects in PLMQL text. */
	protected final PLMIDWriter plmIdWriter;

	/** The second argument is not used here; the project's plug-in passes null. */
	protected ExpandMethod(PLMIDWriter plmIdWriter, Object unused) {
		this.plmIdWriter = plmIdWriter;
	}

	/**
	 * Writes to the writer the structure below the given PLMID objects, down the given number of
	 * levels (1: one level), for the given PLM types and relationships.
	 */
	public abstract void doExpand(Context context, PLMDataSetWriter plmDataSetWriter, ArrayList vplmTypes, ArrayList relationships,
			ArrayList plmIdArray, int levels, Map filterReports, ExpNode whereExpressions, CfgFilterNode cfgFilter,
			VolumeFilterNode volumeFilter, StringList streams) throws MatrixException, IOException;
}
