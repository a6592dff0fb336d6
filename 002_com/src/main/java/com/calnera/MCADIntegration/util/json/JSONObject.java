package com.calnera.MCADIntegration.util.json;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import matrix.util.MatrixException;

/**
 * A JSONObject is an unordered collection of name/value pairs. Its external
 * form is a string wrapped in curly braces with colons between the names and
 * values, and commas between the values and names. The internal form is an
 * object having <code>get</code> methods for accessing the values by name,
 * and <code>put</code> methods for adding or replacing values by name. The
 * values can be any of these types: <code>Boolean</code>,
 * <code>JSONArray</code>, <code>JSONObject</code>, <code>Number</code> or
 * <code>String</code>. A JSONObject constructor can be used to convert an
 * external form JSON text into an internal form whose values can be retrieved
 * with the <code>get</code> methods, or to convert values into a JSON text
 * using the <code>put</code> and <code>toString</code> methods. A
 * <code>get</code> method returns a value if one can be found, and throws an
 * exception if one cannot be found.
 * <p>
 * The generic <code>get()</code> method returns an object, which you can cast
 * or query for type. There are also typed <code>get</code> methods that do
 * type checking for you.
 * <p>
 * The constructors are forgiving in the texts they will accept:
 * <ul>
 * <li>An extra <code>,</code>&nbsp;<small>(comma)</small> may appear just
 * before the closing brace.</li>
 * <li>A key may be followed by <code>=</code> or <code>=&gt;</code> instead
 * of <code>:</code>.</li>
 * <li>Pairs may be separated by <code>;</code> instead of
 * <code>,</code>.</li>
 * </ul>
 */

@Deprecated
public class JSONObject implements Serializable {
    /**
     * Backing map. The Map constructor keeps the given map by reference, so outside changes to it
     * show through. The default HashMap gives no key order in output.
     */
    private final Map<String, Object> _map;

    /**
     * serialVersionUID for this serializable class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Construct an empty JSONObject.
     */
    public JSONObject() {
        // Uses a HashMap, so the key order in toString output is unspecified.
        this(new HashMap<String, Object>());
    }

    /** Construct a JSONObject backed by the specified Map */
    public JSONObject(Map<String, Object> map) {
        _map = map;
    }

    /**
     * Construct a JSONObject from a JSONTokenizer.
     * 
     * @param x
     *            A JSONTokenizer object containing the source string.
     * @exception MatrixException
     *                If there is a syntax error in the source string.
     */
    protected JSONObject(JSONTokenizer x) throws MatrixException {
        this();
        init(x);
    }

    /**
     * Construct a JSONObject from a source JSON text string. An empty string
     * yields an empty JSONObject.
     * 
     * @param source
     *            A string beginning with <code>{</code>&nbsp;<small>(left
     *            brace)</small> and ending with <code>}</code>
     *            &nbsp;<small>(right brace)</small>.
     * @exception MatrixException
     *                If there is a syntax error in the source string.
     */
    public JSONObject(String source) throws MatrixException {
        this();
        // An empty source string is treated as "{}". A null source is not covered by this check.
        if ("".equals(source)) {
            source = "{}";
        }
        init(new JSONTokenizer(source));
    }

    /**
     * Parse the JSONObject from a source JSONTokenizer.
     * 
     * @param x
     *            A JSONTokenizer.
     * @exception MatrixException
     *                If a syntax error occurs.
     */
    private void init(JSONTokenizer x) throws MatrixException {
        // The source must start with '{'. Reaching the end of the text (character 0) before '}' is
        // a parse error.
        if (x.nextClean() != '{') {
            throw x.parseError("JSONObject.init<<A JSONObject text must begin with '{'>>");
        }
        for (;;) {
            switch (x.nextClean()) {
            case 0:
                throw x.parseError("JSONObject.init<<A JSONObject text must end with '}'>>");
            case '}':
                return;
            default:
                x.back();
                // The key is read as any value and turned into text, so an unquoted or numeric key
                // is accepted.
                String key = x.nextValue().toString();

                // The key is followed by ':'. We will also tolerate '='
                // or '=>'.

                char c = x.nextClean();
                // Accepts '=' or '=>' as well as ':'. After '=', a following character that is not
                // '>' is pushed back.
                if (c == '=') {
                    if (x.next() != '>') {
                        x.back();
                    }
                } else if (c != ':') {
                    throw x.parseError("JSONObject.init<<Expected a ':' after a key>>");
                }
                // Goes through put, so a later duplicate key replaces the earlier one, and a null
                // value removes the key.
                put(key, x.nextValue());

                // Pairs are separated by ','. We will also tolerate ';'.

                switch (x.nextClean()) {
                case ';':
                case ',':
                    // A trailing separator right before '}' is tolerated. For example, "{a:1,}"
                    // has one key.
                    if (x.nextClean() == '}') {
                        return;
                    }
                    x.back();
                    break;
                case '}':
                    return;
                default:
                    throw x.parseError("JSONObject.init<<Expected a ',' or '}'>>");
                }
            }
        }
    }

    /**
     * Get the value object associated with a key.
     * 
     * @param key
     *            A key string.
     * @return The object associated with the key.
     * @exception MatrixException
     *                if the key is not found.
     */
    public Object get(String key) throws MatrixException {
        // Missing keys and null keys both throw, as get never returns null.
        Object object = (key == null) ? null : _map.get(key);
        if (object == null) {
            throw new MatrixException("JSONObject.get<<" + JSONUtil.quote(key) + ">> not found.");
        }
        return object;
    }

    /**
     * Get the JSONArray value associated with a key.
     * 
     * @param key
     *            A key string.
     * @return A JSONArray which is the value.
     * @exception MatrixException
     *                if the key is not found or if the value is not a JSONArray.
     */
    public JSONArray getJSONArray(String key) throws MatrixException {
        Object object = get(key);
        if (object instanceof JSONArray) {
            return (JSONArray) object;
        }
        throw new MatrixException("JSONObject.getJSONArray<<" + JSONUtil.quote(key) + ">> is not a JSONArray.");
    }

    /**
     * Get the JSONObject value associated with a key.
     * 
     * @param key
     *            A key string.
     * @return A JSONObject which is the value.
     * @exception MatrixException
     *                if the key is not found or if the value is not a JSONObject.
     */
    public JSONObject getJSONObject(String key) throws MatrixException {
        Object object = get(key);
        if (object instanceof JSONObject) {
            return (JSONObject) object;
        }
        throw new MatrixException("JSONObject.getJSONObject<<" + JSONUtil.quote(key) + ">> is not a JSONObject.");
    }

    /**
     * Get the string associated with a key.
     * 
     * @param key
     *            A key string.
     * @return A string which is the value.
     * @exception MatrixException
     *                if there is no string value for the key.
     */
    public String getString(String key) throws MatrixException {
        return get(key).toString();
    }

    /**
     * Determine if the JSONObject contains a specific key.
     * 
     * @param key
     *            A key string.
     * @return true if the key exists in the JSONObject.
     */
    public boolean contains(String key) {
        // Unlike isNull, this checks only key presence. It is the test checkFileStatus uses before
        // reading isUptodate.
        return _map.containsKey(key);
    }

    /**
     * Determine if the value associated with the key is null or if there is no
     * value.
     * 
     * @param key
     *            A key string.
     * @return true if there is no value associated with the key.
     */
    public boolean isNull(String key) {
        return (key == null ? null : _map.get(key)) == null;
    }

    /**
     * Get an enumeration of the keys of the JSONObject.
     * 
     * @return An iterator of the keys.
     */
    public Iterator<String> keys() {
        return _map.keySet().iterator();
    }

    /**
     * Get the number of keys stored in the JSONObject.
     * 
     * @return The number of keys in the JSONObject.
     */
    public int length() {
        return _map.size();
    }

    /**
     * Make a JSON text of this JSONObject. For compactness, no whitespace is added.
     * If this would not result in a syntactically correct JSON text, then null will
     * be returned instead.
     * <p>
     * Warning: This method assumes that the data structure is acyclical.
     * 
     * @return a printable, displayable, portable, transmittable representation of
     *         the object, beginning with <code>{</code>&nbsp;<small>(left
     *         brace)</small>&nbsp;and ending with <code>}</code>
     *         &nbsp;<small>(right brace)</small>.
     */
    public String toString() {

        try {
            Iterator keys = keys();
            StringBuffer sb = new StringBuffer();

            sb.append("{");

            while (keys.hasNext()) {
                // A length above 1 means a pair has already been written, since the buffer then
                // holds more than the opening '{'.
                if (sb.length() > 1) {
                    sb.append(',');
                }
                Object o = keys.next();
                sb.append(JSONUtil.quote(o.toString()));
                sb.append(':');
                sb.append(JSONUtil.valueToString(_map.get(o)));
            }
            sb.append('}');
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Make a prettyprinted JSON text of this JSONObject.
     * <p>
     * Warning: This method assumes that the data structure is acyclical.
     * 
     * @param indentFactor
     *            The number of spaces to add to each level of indentation.
     * @return a printable, displayable, portable, transmittable representation of
     *         the object, beginning with <code>{</code>&nbsp;<small>(left
     *         brace)</small>&nbsp;and ending with <code>}</code>
     *         &nbsp;<small>(right brace)</small>.
     * @exception MatrixException
     *                If the object contains an invalid number.
     */
    public String toString(int indentFactor) throws MatrixException {
        return toString(indentFactor, 0);
    }

    /**
     * Make a prettyprinted JSON text of this JSONObject.
     * <p>
     * Warning: This method assumes that the data structure is acyclical.
     * 
     * @param indentFactor
     *            The number of spaces to add to each level of indentFactor.
     * @param indent
     *            The indention of the top level.
     * @return a printable, displayable, transmittable representation of the
     *         object, beginning with <code>{</code>&nbsp;<small>(left
     *         brace)</small>&nbsp;and ending with <code>}</code>
     *         &nbsp;<small>(right brace)</small>.
     * @exception MatrixException
     *                If the object contains an invalid number.
     */
    /* package */
    String toString(int indentFactor, int indent) throws MatrixException {
        if (length() == 0) {
            return "{}";
        }
        Iterator keys = keys();
        int i;
        StringBuffer sb = new StringBuffer(512);
        sb.append('{');
        int newindent = indent + indentFactor;
        // A single pair stays on one line and keeps the caller's indent for its value. Multiple
        // pairs each go on their own line at indent plus indentFactor.
        if (length() == 1) {
            Object o = keys.next();
            sb.append(JSONUtil.quote(o.toString()));
            sb.append(": ");
            sb.append(JSONUtil.valueToString(_map.get(o), indentFactor, indent));
        } else {
            while (keys.hasNext()) {
                Object o = keys.next();
                if (sb.length() > 1)
                    sb.append(",\n");
                else
                    sb.append('\n');
                for (i = 0; i < newindent; i += 1)
                    sb.append(' ');
                sb.append(JSONUtil.quote(o.toString()));
                sb.append(": ");
                sb.append(JSONUtil.valueToString(_map.get(o), indentFactor, newindent));
            }
            if (sb.length() > 1) {
                sb.append('\n');
                for (i = 0; i < indent; i += 1)
                    sb.append(' ');
            }
        }
        sb.append('}');
        return sb.toString();
    }

    /**
     * Put a key/value pair in the JSONObject. 
     * If the value is null, then the key will be removed from the JSONObject if it is present.
     * 
     * @param key
     *            A key string.
     * @param value
     *            An object which is the value. It should be of one of these
     *            types: Boolean, Double, Integer, JSONArray, JSONObject,
     *            Long or String.
     * @return this.
     * @exception MatrixException
     *                If the key is null or the value is not valid.
     */
    public JSONObject put(String key, Object value) throws MatrixException {
        // A null key always throws. Values are checked with testValidity before they are stored.
        if (key == null)
            throw new MatrixException("JSONObject.put<<null key>>");
        if (value != null) {
            JSONUtil.testValidity(value);
            _map.put(key, value);
        } else {
        	// A null value deletes the key instead of storing null, so a stored value is never
        	// null.
        	remove(key);
        }
        return this;
    }

    /**
     * Remove a name and its value, if present.
     * @param key The name to be removed.
     * @return The value that was associated with the name, or null if there was no value.
     */
    public Object remove(String key) {
        return _map.remove(key);
    }
}
