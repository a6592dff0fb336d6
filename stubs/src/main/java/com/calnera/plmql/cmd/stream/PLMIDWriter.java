// Stand-in for the vendor platform's PLMQL host: the base of a plug-in that writes the PLM ids of database objects.
package com.calnera.plmql.cmd.stream;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import matrix.db.BusinessObjectWithSelect;
import matrix.db.RelationshipWithSelect;
import matrix.util.MatrixException;

public abstract class PLMIDWriter {
	public abstract void writePLMID(BusinessObjectWithSelect object, OutputStream out) throws IOException, MatrixException;

	public abstract void writePLMID(BusinessObjectWithSelect object, Writer out) throws IOException, MatrixException;

	public abstract void writePLMID(RelationshipWithSelect relationship, OutputStream out) throws IOException, MatrixException;

	public abstract void writePLMID(RelationshipWithSelect relationship, Writer out) throws IOException, MatrixException;

	/** Writes the id in PLMQL text, UTF-8: TYPE(physical id,logical id,major id). */
	protected void writePLMID(String type, String physicalId, String logicalId, String majorId, OutputStream out) throws IOException {
		Writer w = new OutputStreamWriter(out, StandardCharsets.UTF_8);
		writePLMID(type, physicalId, logicalId, majorId, w);
		w.flush();
	}

	protected void writePLMID(String type, String physicalId, String logicalId, String majorId, Writer out) throws IOException {
		out.write(type + "(" + physicalId + "," + logicalId + "," + majorId + ")");
	}
}
