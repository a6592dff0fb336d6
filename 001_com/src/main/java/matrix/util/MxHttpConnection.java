package matrix.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Class for HTTP connections
 */
public class MxHttpConnection {

    private static final int HTTP_DEFAULT_PORT = 80;

    private static final int HTTPS_DEFAULT_PORT = 443;

    private Socket _socket;

    private String _httpProxyHost = System.getProperty("http.proxyHost");

    private int _httpProxyPort = Integer.getInteger("http.proxyPort",
            HTTP_DEFAULT_PORT).intValue();

    private boolean _tcpNoDelay = true;

    private int _timeout = -1;

    private OutputStream _os = null;

    private InputStream _is = null;

    private Hashtable _headers = new Hashtable();

    private String _host;

    private int _port;

    private String _method = "GET";

    private Hashtable _responses = new Hashtable();

    private Vector _responseKeyList;

    private Vector _responseValueList;

    private int _responseCode = -1;

    private String _responseMessage;

    private byte[] _readAheadBuffer = new byte[8024];

    private int _currentBufferPosition = -1;

    private int _maxBufferPosition;

    private int _contentLength = 0;

    private boolean _isChunking;

    protected boolean _connected = false;

    public static final String HEADER_HOST = "Host"; //$NON-NLS-1$
    
    public static final String HEADER_CONTENT_TYPE = "Content-Type"; //$NON-NLS-1$
    
    public static final String HEADER_CONTENT_LENGTH = "content-length"; //$NON-NLS-1$
    
    public static final String HEADERVAL_DEFAULT_CHARSET = "iso-8859-1"; //$NON-NLS-1$
    
    public static final String HEADERVAL_CHARSET_UTF8 = "utf-8"; //$NON-NLS-1$
    
    public static final String HEADERVAL_CONTENT_TYPE = "text/xml"; //$NON-NLS-1$

    public static final int CONTENT_LENGTH_CHUNKED = -1;

    public static final int HTTP_OK = 200;

    private URL _url;

    /**
     * Constructor accepting a URL
     * @param url
     *            The URL for the connection
     */
    public MxHttpConnection(URL url) {
        this(url, -1, false);
    }

    /**
     * Connection with timeout and no delay information
     */
    public MxHttpConnection(URL url, int timeout, boolean tcpNoDelay) {
        _url = url;
        _tcpNoDelay = tcpNoDelay;
        _timeout = timeout;
    }

    /**
     * Set the method for the connection (eg GET or POST). Default is GET.
     * @param method
     *            The HTTP method for the Request
     */
    public void setMethod(String method) {
        _method = method;
    }

    /**
     * Set the Content-Type request property.
     * @param contentType
     *            The content-type for the request. Eg "multipart/form-data"
     */
    public void setContentType(String contentType) {
        setRequestProperty(HEADER_CONTENT_TYPE, contentType);
    }

    /**
     * Set the content-length for the POST data. Can be CONTENT_LENGTH_CHUNKED
     * if the POST data will be divided into chunks.
     * @param contentLength
     *            The length of the post content
     */
    public void setContentLength(int contentLength) {
        _contentLength = contentLength;
    }

    /**
     * Set a request property. An existing value is kept and the new one is
     * appended after a comma.
     * @param key
     *            The request property to change
     * @param value
     *            The value for the request property
     */
    public void setRequestProperty(String key, String value) {
        String existing = getRequestProperty(key);
        if (existing != null) {
            StringBuffer buf = new StringBuffer(existing);
            buf.append(',');
            existing = buf.toString();
        } else {
            existing = "";
        }
        _headers.put(key, existing + value);
    }

    /**
     * Get the URL for this connection
     * @return the url for the connection
     */
    public URL getURL() {
        return _url;
    }

    /**
     * Sets up the socket for the connection. For plain HTTP, connects to the
     * proxy if one is configured.
     */
    private void buildSocket() throws IOException {
        try {

            _port = getPort(_url);
            _host = _url.getHost();

            boolean ssl = _url.getProtocol().equalsIgnoreCase("HTTPS"); //$NON-NLS-1$
            if (ssl) {
                _socket = SSLUtils.buildSSLSocket(_host, _port, _httpProxyHost,
                        _httpProxyPort);
                // For HTTPS the proxy host has been passed to SSLUtils. Clearing it makes
                // connect() send only the path in the request line, as for a direct connection,
                // and makes usingProxy() report false.
                _httpProxyHost = null;
                if (_socket == null) {
                    throw new IOException();
                }
            } else {
                if (_httpProxyHost != null) {
                    // Through a plain HTTP proxy the socket goes to the proxy. The Host header is
                    // then built from the proxy address, not the target's.
                    _host = _httpProxyHost;
                    _port = _httpProxyPort;
                }

                _socket = new Socket(_host, _port);
            }
            if (_socket == null) {
                throw new IOException("Can't create socket"); //$NON-NLS-1$
            }
            _socket.setTcpNoDelay(_tcpNoDelay);
            if (_timeout > 0) {
                _socket.setSoTimeout(_timeout);
            }

        } // end try
        catch (Exception e) {
            if (e instanceof IOException) {
                throw (IOException) e;
            }
            throw new IOException("Can't connect to: " + _url + //$NON-NLS-1$
                    " - " + //$NON-NLS-1$
                    e.getMessage());
        }
    }

    /**
     * Return the port number to connect to, based on its protocol
     */
    private static int getPort(URL url) throws IOException {
        int port = url.getPort();
        if (port < 0) {
            if (url.getProtocol().equalsIgnoreCase("HTTPS")) { //$NON-NLS-1$
                port = HTTPS_DEFAULT_PORT;
            } else {
                port = HTTP_DEFAULT_PORT;
            }
        }
        return port;
    }

    /**
     * Obtain an OutputStream which can be used to write the content of the HTTP
     * connection
     */
    public OutputStream getOutputStream() throws IOException {
        try {
            setMethod("POST"); //$NON-NLS-1$

            if (_socket == null) {
                connect();
            }
            // A second call returns the same stream without resending. The method stays POST
            // because it is forced on every call.
            return _os;
        } catch (Exception e) {
            if (e instanceof IOException) {
                throw (IOException) e;
            }
            throw new IOException(e.getMessage());
        }
    }

    /**
     * Get the response message
     */
    public String getResponseMessage() throws IOException {
        // Same approach as getResponseCode
        getResponseCode();
        return _responseMessage;
    }

    /**
     * Get the response from the connection
     */
    public int getResponseCode() throws IOException {
        // The response code is set as part of the reading of the headers
        // in the input stream. So know that we have headers if we've already
        // read them, without having to parse a response body.
        if (_responseCode > 0) {
            return _responseCode;
        }
        getInputStream();
        return _responseCode;
    }

    public String getErrorString() throws IOException {
        if (getErrorStream() != null) {
            return getMessage(getErrorStream());
        }
        return null;
    }

    public String getResultString() throws IOException {
        return getMessage(getInputStream());
    }

    private static String getMessage(InputStream stream) throws IOException {
        BufferedReader reader = null;
        try {
            // Falls back to the platform charset if UTF-8 is unavailable. Line breaks are
            // normalized to \n, and a final \n is always added.
            reader = new BufferedReader(new InputStreamReader(stream, "UTF-8")); //$NON-NLS-1$
        }
        catch (Exception e) {
            reader = new BufferedReader(new InputStreamReader(stream));
        }

        StringBuffer buffer = new StringBuffer();
        String aux;

        try {
            while ((aux = reader.readLine()) != null) {
                buffer.append(aux);
                buffer.append("\n"); //$NON-NLS-1$
            }
            reader.close();
        } catch (IOException e) {
            try {
                reader.close();
            } catch (IOException ignored) {
            }
            throw e;
        }

        return buffer.toString();
    }

    /**
     * Obtain an InputStream which can be used to read the content of the HTTP
     * connection
     */
    public InputStream getInputStream() throws IOException {
        if (_is != null) {
            return _is;
        }

        try {
            if (_socket == null) {
                connect();
            }
            // A chunked body is ended with its closing chunk before the response is read.
            // Otherwise the server would keep waiting for more body data.
            if (_isChunking) {
                ((MxHttpChunkedOutputStream) _os).writeClosingChunk();
            }

            _os.flush();

            _is = _socket.getInputStream();
            // Get the response code and headers.
            String statusLine = readLine(_is);
            if (statusLine == null) {
                throw new IOException(
                        "Can't read the status line from http request"); //$NON-NLS-1$
            }
            StringTokenizer st = new StringTokenizer(statusLine);
            // Skip the HTTP protocol version
            st.nextToken();
            // Get the response code
            _responseCode = Integer.parseInt(st.nextToken());
            // Get the response message if any.
            // Note that this might be more than one token, so using hasMore
            // here
            // it puts spaces between them if necessary.
            StringBuffer msg = new StringBuffer();
            while (st.hasMoreTokens()) {
                msg.append(st.nextToken());
                if (st.hasMoreTokens()) {
                    msg.append(" "); //$NON-NLS-1$
                }
            }
            _responseMessage = msg.toString();

            // Read the header lines
            boolean doParsing = true;
            while (doParsing) {
                String line = readLine(_is);
                if (line == null) {
                    doParsing = false;
                    break;
                }
                StringTokenizer tokenizer = new StringTokenizer(line, ":"); //$NON-NLS-1$
                String key = null;
                String value = null;
                if (tokenizer.hasMoreTokens()) {
                    key = tokenizer.nextToken();
                }
                if (line.indexOf(':') >= 0) {
                    // the value may itself contain colons
                    value = line.substring(line.indexOf(':') + 1);
                }
                // check if the tokenizer tokened properly
                if (key == null || value == null) {
                    doParsing = false;
                    break;
                } else {
                    // Keys are stored in upper case so lookups ignore case. A repeated header
                    // keeps only its last value.
                    _responses.put(key.toUpperCase(), value);
                }
            }

            long contentLength = -1;
            String lengthStr = getHeaderField(HEADER_CONTENT_LENGTH);

            if (lengthStr != null) {
                // With no content-length header the length stays -1, meaning the body is read
                // until the socket closes.
                contentLength = Long.parseLong(lengthStr);
            }

            // we may have some of the input stream already read from the socket
            // into the _readAheadBuffer. Once we release _is to the calling
            // object, future _is data must come from the original socket if
            // there is
            // any remainder, we have to provide it to to the requestor.
            int remainderLength = 0;
            if (_currentBufferPosition != -1) {
                // Bytes already pulled into the read-ahead buffer past the blank line ending the
                // headers belong to the body. They are copied out here so the wrapping stream
                // returns them before reading the socket again. -1 means the buffer is fully
                // consumed.
                remainderLength = _maxBufferPosition - _currentBufferPosition;
            }
            byte[] remainderData = new byte[remainderLength];
            if (remainderLength != 0) {
                System.arraycopy(_readAheadBuffer, _currentBufferPosition,
                        remainderData, 0, remainderLength);
            }

            _is = new MxHttpInputStream(_is, contentLength, remainderData);

            return _is;
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof IOException) {
                throw (IOException) e;
            }
            throw new IOException(e.getMessage());
        }
    }

    /**
     * Connect to host using input parameters. If its Chunking, chunk the I/O
     * streams as well.
     */
    public void connect() throws IOException {
        // A POST must declare either a positive length or CONTENT_LENGTH_CHUNKED. Zero is the
        // unset default and is rejected before any socket is opened.
        if (_contentLength == 0 && "POST".equals(_method)) { //$NON-NLS-1$
            throw new IOException(
                    "The content length must either be set " //$NON-NLS-1$
                            + " to a valid value or to CONTENT_LENGTH_CHUNKED"); //$NON-NLS-1$
        }

        // Get the socket
        buildSocket();

        // Get the output stream
        _os = _socket.getOutputStream();
        // Build up the request
        String requestURL = (_httpProxyHost == null) ? _url.getFile() : _url
                .toString();
        if (requestURL.length() == 0) {
            requestURL = "/"; //$NON-NLS-1$
        }
        setRequestProperty("Accept", "*/*; q=.2"); //$NON-NLS-1$ //$NON-NLS-2$
        setRequestProperty(HEADER_HOST, _host + ':' + _port);
        setRequestProperty("User-Agent", "Enovia/MatrixOne"); //$NON-NLS-1$ //$NON-NLS-2$
        // Chunked transfer needs HTTP/1.1. Fixed-length requests are sent as HTTP/1.0.
        _isChunking = (_contentLength == CONTENT_LENGTH_CHUNKED);

        StringBuffer requestHeader = new StringBuffer();
        requestHeader.append(_method + ' ' + requestURL + " HTTP/" //$NON-NLS-1$
                + (_isChunking ? "1.1" : "1.0") + "\r\n"); //$NON-NLS-1$ //$NON-NLS-2$
        // Deal with POST content-length
        if (!_isChunking) {
            setRequestProperty(HEADER_CONTENT_LENGTH, _contentLength + ""); //$NON-NLS-1$
        } else {
            setRequestProperty("Transfer-Encoding", "chunked"); //$NON-NLS-1$//$NON-NLS-2$
            setRequestProperty("Connection", "close"); //$NON-NLS-1$ //$NON-NLS-2$
        }

        for (Enumeration e = _headers.keys(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            requestHeader.append(key + ": " //$NON-NLS-1$
                    + _headers.get(key) + "\r\n"); //$NON-NLS-1$
        }
        // Write the request
        requestHeader.append("\r\n"); //$NON-NLS-1$
        _os.write(requestHeader.toString().getBytes(
                HEADERVAL_DEFAULT_CHARSET));
        _os.flush();

        // hook up our stream chunker if necessary.
        if (_isChunking) {
            // The header was written raw to the socket stream. Only the body written by callers
            // after this point is chunked.
            _os = new MxHttpChunkedOutputStream(_os);
        }
        _connected = true;
    }

    /**
     * Disconnect from the connection.
     */
    public void disconnect() {
        try {
            _socket.close();
            _is = null;
            _os = null;
            _connected = false;
        } catch (Exception e) {
        }
    }

    /**
     * Obtain an InputStream which can be used to read the content of the HTTP
     * connection as an error stream (eg. for a 404 response)
     */
    public InputStream getErrorStream() {
        // make sure that we try to get an input stream -
        // this will make sure that we can get headers.
        try {
            // Failures are swallowed. If the headers could not be read, the code stays -1 and null
            // is returned.
            getInputStream();
        } catch (IOException ioe) {
        }
        // now see if we have a response code that indicates that we're
        // in the error range.
        if (_responseCode >= 400) {
            return _is;
        }
        return null;
    }

    /**
     * Is the connection configured to use a proxy host?
     */
    public boolean usingProxy() {
        return _httpProxyHost != null;
    }

    private Vector makeVector(Enumeration source) {
        Vector result = new Vector();
        while (source.hasMoreElements()) {
            result.addElement(source.nextElement());
        }
        return result;

    }

    /**
     * Get the response property definition key
     */
    public String getHeaderFieldKey(int index) {
        // make sure that the hashtable has been
        // built.
        try {
            getInputStream();
        } catch (IOException ioe) {
        }
        // Both lists are built lazily from the same Hashtable after parsing. Index i in the key
        // list matches index i in the value list only because the table is unchanged between the
        // two enumerations.
        if (_responseKeyList == null) {
            _responseKeyList = makeVector(_responses.keys());
        }
        return (String) _responseKeyList.elementAt(index);
    }

    /**
     * Get the response header. The key is not case sensitive
     */
    public String getHeaderField(String name) {
        String value = (String) _responses.get(name.toUpperCase());
        if (value != null) {
            value = value.trim();
        }
        return value;
    }

    /**
     * Get the value for a particular header field
     */
    public String getHeaderField(int index) {
        try {
            getInputStream();
        } catch (IOException ioe) {
        }
        if (_responseValueList == null) {
            _responseValueList = makeVector(_responses.elements());
        }
        return (String) _responseValueList.elementAt(index);
    }

    /**
     * Read the next byte from the input stream. We do a bit of "read ahead"
     * buffering for optimization.
     */
    private int readNextByte(InputStream is) throws IOException {
        if (_currentBufferPosition < 0) {
            _maxBufferPosition = is.read(_readAheadBuffer);
            _currentBufferPosition = 0;
        }
        int result = -1;
        if (_maxBufferPosition > 0) {
            // The byte is stored without masking to 0xff, so values of 0x80 and above come back
            // negative. Header and status text is expected to be ASCII.
            result = _readAheadBuffer[_currentBufferPosition++];
        }

        // Reset to -1 once drained so the next call refills from the stream. After end of stream,
        // read returns -1, so _maxBufferPosition <= 0 and this branch triggers again on every
        // call.
        if (_currentBufferPosition >= _maxBufferPosition) {
            _currentBufferPosition = -1;
        }
        return result;
    }

    /**
     * Read the response.
     */
    private String readLine(InputStream is) throws IOException {
        StringBuffer response = new StringBuffer();

        boolean eol = false;
        int c = 0;
        // We're ignoring \r for empty lines, lines ending with just \n.
        while (!eol && c != -1) {
            c = readNextByte(is);
            // A bare \r is dropped anywhere in the line, not only before \n. A -1 byte continues
            // the loop only so the loop condition can end it.
            if (c == '\r' || c == -1) {
                continue;
            }
            if (c == '\n') {
                eol = true;
            } else {
                response.append((char) c);
            }
        }
        // An empty line (just CRLF) and end of stream both yield null. The header loop relies on
        // this to stop at the blank line that ends the headers.
        if (response.length() == 0) {
            return null;
        } else {
            return response.toString();
        }
    }
    
    /**
     * Get the request properties
     * @return the request headers
     */
    public Hashtable getRequestProperties() {
        // Headers may only be inspected before connecting. Any read after connect throws,
        // including setRequestProperty's own lookup.
        if (_connected) {
            throw new IllegalStateException(
                    "Already connected"); //$NON-NLS-1$
        }
        return _headers;
    }
    
    /**
     * Get the request property for a request header
     */
    public String getRequestProperty(String field) {
        if (_connected) {
            throw new IllegalStateException(
                    "Already connected"); //$NON-NLS-1$
        }
        return (String) _headers.get(field);
    }

}
