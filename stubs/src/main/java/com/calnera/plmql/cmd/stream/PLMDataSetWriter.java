// Stand-in for the vendor platform's PLMQL host: the stream an expand plug-in writes its result to, as XML.
package com.calnera.plmql.cmd.stream;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import com.calnera.plmql.cmd.PLMID;

import matrix.db.BusinessObjectWithSelect;

/**
 * Writes a PLMDataSet document: the classes asked for, then blocks of paths of records (a PLMID
 * and attributes), then the global report. Every open call is matched by its close call.
 */
public class PLMDataSetWriter {
	private interface Step { void run() throws XMLStreamException; }

	private final XMLStreamWriter _xml;

	/** Starts the document on the writer. */
	public PLMDataSetWriter(Writer out) throws IOException {
		try {
			_xml = XMLOutputFactory.newInstance().createXMLStreamWriter(out);
			_xml.writeStartDocument("UTF-8", "1.0");
			_xml.writeStartElement("PLMDataSet");
		} catch (XMLStreamException e) {
			throw new IOException(e);
		}
	}

	/** Ends the document; the host calls it once the plug-in is done. */
	public void close() throws IOException {
		write(() -> { _xml.writeEndDocument(); _xml.flush(); });
	}

	public void writeClassesDefinition(ArrayList vplmTypes, ArrayList relationships) throws IOException {
		write(() -> {
			_xml.writeStartElement("Classes");
			for (Object t : vplmTypes) empty("Class", "name", t.toString());
			for (Object r : relationships) empty("Relationship", "name", r.toString());
			_xml.writeEndElement();
		});
	}

	public void openBlockForWrite() throws IOException { write(() -> _xml.writeStartElement("Block")); }

	public void closeBlock() throws IOException { write(_xml::writeEndElement); }

	public void openPathForWrite() throws IOException { write(() -> _xml.writeStartElement("Path")); }

	public void closePath() throws IOException { write(_xml::writeEndElement); }

	public void openRecordForWrite() throws IOException { write(() -> _xml.writeStartElement("Record")); }

	public void closeRecord() throws IOException { write(_xml::writeEndElement); }

	public void writePLMIDtag(PLMID plmId) throws IOException { write(() -> text("PLMID", null, plmId.toPLMQLFormat())); }

	public void openAttributesForWrite() throws IOException { write(() -> _xml.writeStartElement("Attributes")); }

	public void closeAttributes() throws IOException { write(_xml::writeEndElement); }

	public void writeAttribute(String name, String value) throws IOException { write(() -> text("Attribute", name, value)); }

	/** Opens an attribute of several values. */
	public void openMultiValue(String name) throws IOException {
		write(() -> { _xml.writeStartElement("MultiValue"); _xml.writeAttribute("name", name); });
	}

	public void closeMultiValue() throws IOException { write(_xml::writeEndElement); }

	/**
	 * Writes the stream descriptors of a record: the descriptor text and the files the object's
	 * selected data hold (format.file.format, .name, .store, .modified).
	 */
	public void writeStreamDescriptors(int count, String descriptor, BusinessObjectWithSelect object) throws IOException {
		write(() -> {
			_xml.writeStartElement("StreamDescriptors");
			_xml.writeAttribute("count", String.valueOf(count));
			text("StreamDescriptor", null, descriptor);
			List<String> names = object.getSelectDataList("format.file.name");
			List<String> formats = object.getSelectDataList("format.file.format");
			List<String> stores = object.getSelectDataList("format.file.store");
			List<String> modified = object.getSelectDataList("format.file.modified");
			for (int i = 0; names != null && i < names.size(); i++) {
				_xml.writeEmptyElement("File");
				_xml.writeAttribute("name", names.get(i));
				_xml.writeAttribute("format", at(formats, i));
				_xml.writeAttribute("store", at(stores, i));
				_xml.writeAttribute("modified", at(modified, i));
			}
			_xml.writeEndElement();
		});
	}

	/** Opens the report on the whole request: its status and severity, and a message when given. */
	public void openGlobalReport(String status, String severity, String message, String details) throws IOException {
		write(() -> {
			_xml.writeStartElement("GlobalReport");
			_xml.writeAttribute("status", status);
			_xml.writeAttribute("severity", severity);
			if (message != null) text("Message", null, message);
			if (details != null) text("Details", null, details);
		});
	}

	public void closeGlobalReport() throws IOException { write(_xml::writeEndElement); }

	private void write(Step step) throws IOException {
		try {
			step.run();
		} catch (XMLStreamException e) {
			throw new IOException(e);
		}
	}

	private void empty(String tag, String attribute, String value) throws XMLStreamException {
		_xml.writeEmptyElement(tag);
		_xml.writeAttribute(attribute, value);
	}

	private void text(String tag, String name, String value) throws XMLStreamException {
		_xml.writeStartElement(tag);
		if (name != null) _xml.writeAttribute("name", name);
		_xml.writeCharacters(value == null ? "" : value);
		_xml.writeEndElement();
	}

	private static String at(List<String> values, int i) {
		return values != null && i < values.size() ? values.get(i) : "";
	}
}
