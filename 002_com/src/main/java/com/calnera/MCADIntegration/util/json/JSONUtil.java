package com.calnera.MCADIntegration.util.json;

import matrix.util.MatrixException;

/**
 * Writes values as JSON text for JSONObject and JSONArray, and checks the values they store.
 */
@Deprecated
public class JSONUtil {

    /**
     * The string in double quotes, with quote, backslash and control characters escaped. null
     * gives "".
     */
    public static String quote(String string) {
        // An empty string and null give the same output, two quote characters.
        if (string == null || string.length() == 0) {
            return "\"\"";
        }
        // The extra 4 leaves room for the two quotes and a couple of escapes before the buffer
        // grows.
        StringBuffer sb = new StringBuffer(string.length() + 4);
        sb.append('"');
        for (int i = 0; i < string.length(); i += 1) {
            char c = string.charAt(i);
            switch (c) {
            case '\\':
            case '"':
                // Only backslash and double quote are escaped here; '/' and the single quote pass
                // unchanged.
                sb.append('\\').append(c);
                break;
            case '\b':
                sb.append("\\b");
                break;
            case '\t':
                sb.append("\\t");
                break;
            case '\n':
                sb.append("\\n");
                break;
            case '\f':
                sb.append("\\f");
                break;
            case '\r':
                sb.append("\\r");
                break;
            default:
                // The remaining control characters take four hex digits: 0x1 gives "0001" and 0x1f
                // gives "0001f", cut to "001f".
                if (c < ' ') {
                    String hex = "000" + Integer.toHexString(c);
                    sb.append("\\u").append(hex.substring(hex.length() - 4));
                } else {
                    sb.append(c);
                }
            }
        }
        sb.append('"');
        return sb.toString();
    }

    /**
     * The JSON text of a value: null, numbers and booleans as they print, JSONObject and
     * JSONArray by their toString, anything else as a quoted string.
     * 
     * @exception MatrixException
     *                If the value is a number that is not finite.
     */
    public static String valueToString(Object value) throws MatrixException {
        if (value == null) {
            return "null";
        }
        if (value instanceof Number) {
            // NaN and the infinities are rejected before printing, because toString would write
            // words that JSON cannot hold.
            testValidity(value);
            return value.toString();
        }
        if (value instanceof Boolean || value instanceof JSONObject
                || value instanceof JSONArray) {
            return value.toString();
        }
        // Any other type, e.g. a Character, is written as its toString in quotes.
        return quote(value.toString());
    }

    /**
     * As valueToString(Object), but a JSONObject or JSONArray is pretty-printed with the given
     * indentation.
     */
    public static String valueToString(Object value, int indentFactor, int indent)
            throws MatrixException {
        // Indentation affects only containers; other values print as valueToString(Object) prints
        // them.
        if (value instanceof JSONObject) {
            return ((JSONObject) value).toString(indentFactor, indent);
        }
        if (value instanceof JSONArray) {
            return ((JSONArray) value).toString(indentFactor, indent);
        }
        return valueToString(value);
    }

    /**
     * @exception MatrixException
     *                If the value is a Double or Float that is infinite or NaN, which JSON
     *                cannot hold.
     */
    public static void testValidity(Object value) throws MatrixException {
        // Other Number types, e.g. Integer, Long or BigDecimal, always pass.
        if ((value instanceof Double && (((Double) value).isInfinite() || ((Double) value).isNaN()))
                || (value instanceof Float && (((Float) value).isInfinite() || ((Float) value).isNaN()))) {
            throw new MatrixException("JSON does not allow non-finite numbers.");
        }
    }
}
