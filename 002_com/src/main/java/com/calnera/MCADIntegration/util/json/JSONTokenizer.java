package com.calnera.MCADIntegration.util.json;

import matrix.util.MatrixException;

/**
 * Reads a JSON text one character at a time for JSONObject and JSONArray. It accepts what their
 * parsers accept: strings in double or single quotes, unquoted words, numbers, true, false and
 * null. The end of the text reads as character 0.
 */
@Deprecated
public class JSONTokenizer {
    /**
     * Characters that end an unquoted value.
     */
    private static final String DELIMITERS = ",:]}[{;=\"'";

    /**
     * Must not be null: next() calls its length() on every read.
     */
    private final String _source;

    /**
     * Index of the next character. It may pass the end by one step per read, so that back()
     * always undoes the last next().
     */
    private int _index;

    public JSONTokenizer(String source) {
        _source = source;
        _index = 0;
    }

    /**
     * Steps back one character, so the last character read is read again.
     */
    public void back() {
        // At index 0 there is nothing to undo, so back() does nothing.
        if (_index > 0) {
            _index -= 1;
        }
    }

    /**
     * The next character, or 0 past the end of the text.
     */
    public char next() {
        char c = _index < _source.length() ? _source.charAt(_index) : 0;
        _index += 1;
        return c;
    }

    /**
     * The next character that is not whitespace, or 0 past the end of the text.
     */
    public char nextClean() {
        for (;;) {
            char c = next();
            // Every character at or below space counts as whitespace, control characters included;
            // a character 0 inside the text reads as the end too.
            if (c == 0 || c > ' ') {
                return c;
            }
        }
    }

    /**
     * Reads the next value: a JSONObject, a JSONArray, a String, a Boolean, an Integer, a Long
     * or a Double. null stands for the word null.
     * 
     * @exception MatrixException
     *                If the text holds no value here.
     */
    public Object nextValue() throws MatrixException {
        char c = nextClean();
        switch (c) {
        case '"':
        case '\'':
            return nextString(c);
        case '{':
            // Steps back so that the brace is the next character read by the JSONObject
            // constructor; the same holds for '[' and JSONArray below.
            back();
            return new JSONObject(this);
        case '[':
            back();
            return new JSONArray(this);
        }

        StringBuffer sb = new StringBuffer();
        // An unquoted word stops at whitespace, at a delimiter or at the end, since 0 is below
        // space.
        while (c > ' ' && DELIMITERS.indexOf(c) < 0) {
            sb.append(c);
            c = next();
        }
        // The character that ended the word stays unread for the caller, e.g. the comma after a
        // value.
        back();

        String word = sb.toString();
        if (word.length() == 0) {
            // Reached when a delimiter or the end comes where a value should start, e.g. ",1".
            throw parseError("Missing value");
        }
        // Case is ignored, so TRUE and Null are accepted as well.
        if (word.equalsIgnoreCase("true")) {
            return Boolean.TRUE;
        }
        if (word.equalsIgnoreCase("false")) {
            return Boolean.FALSE;
        }
        if (word.equalsIgnoreCase("null")) {
            return null;
        }
        char first = word.charAt(0);
        if ((first >= '0' && first <= '9') || first == '-' || first == '.') {
            try {
                // For example, "1.5" and "2e3" give a Double, "12" gives an Integer and
                // "3000000000", too big for an int, gives a Long.
                if (word.indexOf('.') >= 0 || word.indexOf('e') >= 0 || word.indexOf('E') >= 0) {
                    return Double.valueOf(word);
                }
                Long value = Long.valueOf(word);
                if (value.longValue() == value.intValue()) {
                    return Integer.valueOf(value.intValue());
                }
                return value;
            } catch (NumberFormatException e) {
                // not a number: kept as text
            }
        }
        // A word that fails to parse, such as "-" or "1.2.3", comes back as that String.
        return word;
    }

    /**
     * Reads a string up to the closing quote, with the escapes \b \t \n \f \r \" \' \\ \/ and
     * \\uXXXX.
     */
    private String nextString(char quote) throws MatrixException {
        StringBuffer sb = new StringBuffer();
        for (;;) {
            char c = next();
            if (c == quote) {
                return sb.toString();
            }
            // A raw line break inside quotes is an error; it has to be written as \n or \r.
            if (c == 0 || c == '\n' || c == '\r') {
                throw parseError("Unterminated string");
            }
            if (c == '\\') {
                c = next();
                switch (c) {
                case 'b':
                    sb.append('\b');
                    break;
                case 't':
                    sb.append('\t');
                    break;
                case 'n':
                    sb.append('\n');
                    break;
                case 'f':
                    sb.append('\f');
                    break;
                case 'r':
                    sb.append('\r');
                    break;
                case 'u':
                    if (_index + 4 > _source.length()) {
                        throw parseError("Unterminated string");
                    }
                    try {
                        sb.append((char) Integer.parseInt(_source.substring(_index, _index + 4), 16));
                    } catch (NumberFormatException e) {
                        throw parseError("Illegal escape");
                    }
                    // The digits were read with substring, not next(), so the index is moved past
                    // them here.
                    _index += 4;
                    break;
                case '"':
                case '\'':
                case '\\':
                case '/':
                    sb.append(c);
                    break;
                default:
                    throw parseError("Illegal escape");
                }
            } else {
                sb.append(c);
            }
        }
    }

    /**
     * Makes the exception for a syntax error; the caller throws it.
     * 
     * @param message
     *            What is wrong.
     * @return A MatrixException naming the message and the position in the text.
     */
    public MatrixException parseError(String message) {
        // _index is already one past the character just read, so the position is one after the
        // fault.
        return new MatrixException(message + " at character " + _index);
    }
}
