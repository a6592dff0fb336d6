package com.calnera.MCADIntegration.util.json;

import java.io.Serializable;
import java.util.ArrayList;

import matrix.util.MatrixException;

/**
 * A JSONArray is an ordered sequence of values. Its external
 * text form is a string wrapped in square brackets with commas separating the
 * values. The internal form is an object having <code>get</code> methods for
 * accessing the values by index, and <code>put</code> methods for adding or
 * replacing values. The values can be any of these types:
 * <code>Boolean</code>, <code>JSONArray</code>, <code>JSONObject</code>,
 * <code>Number</code> or <code>String</code>.
 * <p>
 * The constructor can convert a JSON text into a Java object. The
 * <code>toString</code> method converts to JSON text.
 * <p>
 * A <code>get</code> method returns a value if one can be found, and throws an
 * exception if one cannot be found.
 * <p>
 * The generic <code>get()</code> method returns an object which you can cast
 * or query for type. There are also typed <code>get</code> methods that do
 * type checking for you.
 * <p>
 * The text produced by <code>toString()</code> is compact; no whitespace is
 * added.
 */

@Deprecated
public class JSONArray implements Serializable {
    /**
     * Holds the values in order. Parsed elisions are stored as null, while put(Object) stores an
     * empty string instead of null.
     */
    private final ArrayList<Object> _arrayList = new ArrayList<Object>();

    /**
     * serialVersionUID for this serializable class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Construct an empty JSONArray.
     */
    public JSONArray() {
    }

    /**
     * Construct a JSONArray from a source tokenizer.
     * 
     * @param x
     *            A JSONTokenizer.
     * @exception MatrixException
     *                If the source text is not a JSONArray.
     */
    protected JSONArray(JSONTokenizer x) throws MatrixException {
        this();
        init(x);
    }

    /**
     * Construct a JSONArray from a source JSON text.
     * 
     * @param source
     *            A string that begins with <code>[</code>&nbsp;<small>(left
     *            bracket)</small> and ends with <code>]</code>&nbsp;
     *            <small>(right bracket)</small>.
     * @exception MatrixException
     *                If the source text is not a JSONArray.
     */
    public JSONArray(String source) throws MatrixException {
        this();
        init(new JSONTokenizer(source));
    }

    /**
     * Parse the JSONArray from a source JSONTokenizer.
     * 
     * @param x
     *            A JSONTokenizer.
     * @exception MatrixException
     *                If syntax errors are found.
     */
    private void init(JSONTokenizer x) throws MatrixException {
        // Accepts "[]" as an empty array. Otherwise it backs up one character and reads the
        // elements.
        if (x.nextClean() != '[') {
            throw x.parseError("A JSONArray text must start with '['");
        }
        if (x.nextClean() != ']') {
            x.back();
            for (;;) {
                // A comma where a value should be records a null element. For example, "[1,,2]"
                // gives three elements, with null in the middle.
                if (x.nextClean() == ',') {
                    x.back();
                    _arrayList.add(null);
                } else {
                    x.back();
                    _arrayList.add(x.nextValue());
                }
                switch (x.nextClean()) {
                // ';' is accepted as a separator like ','. A separator followed directly by ']'
                // ends the array, so "[1,2,]" has two elements.
                case ';':
                case ',':
                    if (x.nextClean() == ']') {
                        return;
                    }
                    x.back();
                    break;
                case ']':
                    return;
                default:
                    throw x.parseError("Expected a ',' or ']'");
                }
            }
        }
    }

    /**
     * Get the object value associated with an index.
     * 
     * @param index
     *            The index must be between 0 and length() - 1.
     * @return An object value.
     * @exception MatrixException
     *                If there is no value for the index.
     */
    public Object get(int index) throws MatrixException {
        // An index out of range and a stored null are both reported as "not found". Because of
        // this, parsed elisions cannot be read with get.
        Object object = (index >= 0 && index < length()) ? _arrayList.get(index)
                : null;
        if (object == null) {
            throw new MatrixException("JSONArray<<" + index + ">> not found.");
        }
        return object;
    }

    /**
     * Get the JSONArray associated with an index.
     * 
     * @param index
     *            The index must be between 0 and length() - 1.
     * @return A JSONArray value.
     * @exception MatrixException
     *                If there is no value for the index. or if the value is
     *                not a JSONArray
     */
    public JSONArray getJSONArray(int index) throws MatrixException {
        Object object = get(index);
        if (object instanceof JSONArray) {
            return (JSONArray) object;
        }
        throw new MatrixException("JSONArray<<" + index
                + ">> is not a JSONArray.");
    }

    /**
     * Get the JSONObject associated with an index.
     * 
     * @param index
     *            subscript
     * @return A JSONObject value.
     * @exception MatrixException
     *                If there is no value for the index or if the value is
     *                not a JSONObject
     */
    public JSONObject getJSONObject(int index) throws MatrixException {
        Object object = get(index);
        if (object instanceof JSONObject) {
            return (JSONObject) object;
        }
        throw new MatrixException("JSONArray<<" + index
                + ">> is not a JSONObject.");
    }

    /**
     * Get the string associated with an index.
     * 
     * @param index
     *            The index must be between 0 and length() - 1.
     * @return A string value.
     * @exception MatrixException
     *                If there is no string value for the index.
     */
    public String getString(int index) throws MatrixException {
        // Any value is converted with toString, so numbers and nested structures are returned as
        // text rather than rejected.
        return get(index).toString();
    }

    /**
     * Determine if the value is null.
     * 
     * @param index
     *            The index must be between 0 and length() - 1.
     * @return true if the value at the index is null, or if there is no value.
     */
    public boolean isNull(int index) {
        // Returns true both for an out-of-range index and for a stored null.
        return (index >= 0 && index < length() ? _arrayList.get(index) : null) == null;
    }

    /**
     * Make a string from the contents of this JSONArray. The
     * <code>separator</code> string is inserted between each element. Warning:
     * This method assumes that the data structure is acyclical.
     * 
     * @param separator
     *            A string that will be inserted between the elements.
     * @return a string.
     * @exception MatrixException
     *                If the array contains an invalid number.
     */
    protected String join(String separator) throws MatrixException {
        int len = length();
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < len; i += 1) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(JSONUtil.valueToString(_arrayList.get(i)));
        }
        return sb.toString();
    }

    /**
     * Get the number of elements in the JSONArray, included nulls.
     * 
     * @return The length (or size).
     */
    public int length() {
        return _arrayList.size();
    }

    /**
     * Append an object value. This increases the array's length by one.
     * A null value is stored as an empty string.
     * 
     * @param value
     *            An object value. Warning: This is not a clone.
     * @return this.
     */
    public JSONArray put(Object value) {
        if (value == null) {
            _arrayList.add("");
        } else {
            _arrayList.add(value);
        }
        return this;
    }

    /**
     * Replace an object value in the JSONArray.
     * 
     * @param index
     *            The subscript.
     * @param value
     *            The value to put into the array. The value should be a
     *            Boolean, Double, Integer, JSONArray, JSONObject, Long, or
     *            String.
     * @return this.
     * @exception MatrixException
     *                If the index is negative or not less than the length.
     */
    public JSONArray put(int index, Object value) throws MatrixException {
        // Only replaces an existing slot. It never grows the array, unlike append. The inner
        // length test always holds after this check.
        if (index < 0 || index >= _arrayList.size()) {
            throw new MatrixException("JSONArray[" + index + "] not found.");
        }
        if (index < length()) {
        _arrayList.set(index, value);
        }
        return this;
    }

    /**
     * Make an JSON external form string of this JSONArray. For compactness, no
     * unnecessary whitespace is added. If it is not possible to produce a
     * syntactically correct JSON text then null will be returned instead. This
     * could occur if the array contains an invalid number.
     * <p>
     * Warning: This method assumes that the data structure is acyclical.
     * 
     * @return a printable, displayable, transmittable representation of the
     *         array.
     */
    public String toString() {
        // Any serialization failure is turned into a null result instead of an exception.
        try {
            return '[' + join(",") + ']';
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Make an JSON external form string of this JSONArray. In order to give it
     * a pretty representation, you may use indentFactor to specify how to
     * indent each sublevel of the structure.
     * 
     * @param indentFactor
     *            The number of spaces to add to each level of indentation.
     * @return a printable, displayable, transmittable representation of the
     *         object, beginning with <code>[</code>&nbsp;<small>(left
     *         bracket)</small>&nbsp;and ending with <code>]</code>
     *         &nbsp;<small>(right bracket)</small>.
     * @exception MatrixException
     *                If the array contains an invalid number.
     */
    public String toString(int indentFactor) throws MatrixException {
        return toString(indentFactor, 0);
    }

    /**
     * Make an JSON external form string of this JSONArray. In order to give it
     * a pretty representation, you may use indentFactor to specify how to
     * indentFactor each sublevel of the array.
     * <p>
     * Warning: This method assumes that the data structure is acyclical.
     * 
     * @param indentFactor
     *            The number of spaces to add to each level of indentation.
     * @param indent
     *            The indent factor for the first row of this object
     * @return a printable, displayable, transmittable representation of the
     *         object, beginning with <code>[</code>&nbsp;<small>(left
     *         bracket)</small>&nbsp;and ending with <code>]</code>
     *         &nbsp;<small>(right bracket)</small>.
     */
    /* package */
    String toString(int indentFactor, int indent) throws MatrixException {
        // A single element is written inline with no newline. Two or more elements go one per
        // line, each prefixed by indentFactor spaces, not by the current indent.
        int len = _arrayList.size();
        if (len == 0) {
            return "[]";
        }
        int i;
        StringBuffer sb = new StringBuffer(512);
        sb.append('[');
        if (len == 1) {
            sb.append(JSONUtil.valueToString(_arrayList.get(0),
                    indentFactor, indent));
        } else {
            int newIndent = indent + indentFactor;
            sb.append('\n');
            for (i = 0; i < len; i += 1) {
                if (i > 0) {
                    sb.append(",\n");
                }
                for (int j = 0; j < indentFactor; j++) {
                    sb.append(' ');
                }

                sb.append(JSONUtil.valueToString(_arrayList.get(i),
                        indentFactor, newIndent));
            }
            sb.append('\n');
            for (i = 0; i < indent; i += 1)
                sb.append(' ');
        }
        sb.append(']');
        return sb.toString();
    }
}
