package com.calnera.client.fcs;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import matrix.util.MxHttpConnection;

/**
 * Client side proxy for File Collaboration files servlet
 * Provides checkin and checkout services for other clients
 *
 */
public class FcsClient
{

    /**
     * Monitor used to represent a no-status monitor on the client side. Use this as
     * the argument if no monitoring is necessary. */
    private static final StatusMonitor NULL_MONITOR = new StatusMonitor()
    {
        @Override
        public void start(long totalBytes, int numberOfFiles) {};
        @Override
        public void startFile(String file, long totalFileBytes) {};
        @Override
        public void endFile() {};
        @Override
        public void updateStatus(int progress) {};
        @Override
        public void end() {};
    };

    /**The token to know that the call is a checkin action.*/
    public static final String CHECKIN_ACTION            = "checkin";
    /**The token to know that the call is a about action.*/
    public static final String ABOUT_ACTION              = "about";
    /**The token to know that the call is a checkout action.*/
    public static final String CHECKOUT_ACTION           = "checkout";
    /**The token to know that the call is a copy action.*/
    public static final String COPY_ACTION               = "copy";
    /**The token to know that the call is a checkoutAndCheckin action.*/
    public static final String CHECKOUT_AND_CHECKIN_ACTION = "checkoutAndCheckin";
    /**The token to represent the prefix in all FCS parameter names*/
    public static final String FCS_PARAM_PREFIX           = "__fcs__";
    /**The token to know that the call is a dynamicImage action.*/
    public static final String DYNAMIC_IMAGE_ACTION      = "dynamicImage";
    /**The token to know that the argument is passed.*/
    public static final String IMAGE_ACTION_ARG          = "arg";

    /**The character encoding used in the URL.  Not just dumb single-byte
     * ASCII in this day and age...
     */
    public static final String URL_CHARACTER_ENCODING    = "UTF-8";

    /** System property used to control the threshold above which files are chunked */
    public static final String CHUNK_KEY = "matrix.fcsClient.chunkingThreshold";

    /**Default threshold above which files are sent to FCS Servlet in chunks*/
    private static long CHUNK_THRESHOLD;

    static {
        // Default threshold in bytes; totals strictly above it switch checkin to big mode. It sits
        // below Integer.MAX_VALUE so the single-shot content length still fits in an int.
        CHUNK_THRESHOLD = 2040109465L;

        String thresh = System.getProperty(CHUNK_KEY);

        if ( thresh != null && ! "".equals(thresh) )
        {
            // A non-numeric property value throws NumberFormatException here and fails class
            // initialisation.
            CHUNK_THRESHOLD = Long.parseLong(thresh);
        }
    }

    /**
     * Wrapper method for the more complex file sending behavior.
     * @param jobTicket the job ticket used as a token to authenticate the request
     * @param urlString the wrapped servlet path
     * @param data if not null, additional data as name-value pairs, values can be Strings or ArrayLists of Strings
     * @param mcsURL the MCS server URL used to keep the session alive. If null
     *               the thread will do nothing
     * @param cookie to be used when talking to the FCS server.
     * @param sis the InputStreamSource from which files will be taken
     * @throws Exception when things go wrong.
     * @return the receipt sent back from the FCS server
     */
    public static String checkin(String jobTicket, String urlString, String cookie,
            HashMap data, InputStreamSource sis, String mcsURL)  throws Exception {
        return checkin(jobTicket, urlString, cookie, data, sis, mcsURL, NULL_MONITOR);
    }

    /**
     * Wrapper method used to create a new file from data provided
     * via the specified InputStream.
     *
     * @param jobTicket the job ticket used as a token to authenticate the request
     * @param urlString the wrapped servlet path
     * @param data if not null, additional data as name-value pairs, values can be Strings or ArrayLists of Strings
     * @param mcsURL the MCS server URL used to keep the session alive. If null
     *               the thread will do nothing
     * @param cookie to be used when talking to the FCS server.
     * @param monitor the StatusMonitor with which the client's progress is reported
     * @param sis the InputStreamSource from which files will be taken
     * @return the checkin receipt;
     * @throws Exception when things go wrong.
     */
    public static String checkin(
        String jobTicket, String urlString, String cookie,
        HashMap data, InputStreamSource sis, String mcsURL, StatusMonitor monitor) throws Exception
    {
        //Decide whether the files to be sent are big or not
        final boolean bigMode = sis.getTotalFileBytes() > CHUNK_THRESHOLD;

        McsKeepAliveThread mcst = new McsKeepAliveThread(mcsURL, cookie);

        URL url = new URL(urlString);
        // Boundary for multipart request
        String separator = "mx" + System.currentTimeMillis();
        // Closing multipart boundary; its length plus the trailing CRLF is counted in the
        // single-shot content length.
        String bodyDelimiter = "--" + separator + "--";

        MxHttpConnection huc = new MxHttpConnection(url);
        huc.setRequestProperty("Accept-Language", "en-us");

        String result = "";

        if (cookie != null && cookie.length() > 0)
        {
            huc.setRequestProperty("Cookie", cookie);
        }

        huc.setRequestProperty("x-MxEncoding", "UTF8");
        // Set header
        huc.setContentType("multipart/form-data; boundary=" + separator);

        if (data == null) {
            data = new HashMap();
        }

        // Add the job ticket
        data.put(resolveFcsParam("jobTicket"), jobTicket);

        // Send name-value parameters
        //
        monitor.start(sis.getTotalFileBytes(), sis.getNumberOfFiles());

        // Get name-value pair fields
        ArrayList params = parseFormParams(data);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        for (String[] param : (ArrayList<String[]>) params)
        {
            String[] pair = (String[]) param;
            writeFormField(baos, separator, pair[0], pair[1]);
        }

        // Cache file content headers, for speed
        int totalLen = 0;
        // Headers are built once up front so their byte lengths can be summed into the content
        // length before any data is sent.
        byte[][] fileHeaders = new byte[sis.getNumberOfFiles()][];
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < sis.getNumberOfFiles(); i ++)
        {
            sb.setLength(0);
            // Header - Now including a file name argument
            sb.append("--")
              .append(separator)
              .append("\r\n")
              .append("Content-Disposition: form-data; name=\"fileData\"; filename=\"")
              .append(sis.getFileName(i))
              .append("\"\r\n")
              .append("Content-Type: text/plain\r\n\r\n");
            // Length is taken from the UTF-8 bytes, not the string, so non-ASCII file names are
            // counted correctly.
            fileHeaders[i] = sb.toString().getBytes("UTF8");
            totalLen += fileHeaders[i].length;
        }
        byte[] formParams = baos.toByteArray();
        baos.close();

        // Tell matrix how large the body will be, if this is to be single-shot
        //
        if (! bigMode)
        {
            // The declared length must match the bytes written exactly: form fields, cached file
            // headers, file bytes, one CRLF after each file, the closing delimiter and its CRLF.
            // The int cast keeps this path to totals at or below the chunk threshold;
            // "doneWithFile" is only written in big mode, so it is not counted here.
            huc.setContentLength(
                (int)
                ( formParams.length +
                  totalLen +
                  sis.getTotalFileBytes() +
                  sis.getNumberOfFiles() * 2 +
                  bodyDelimiter.length() + 2  )
            );
        }
        else
        {
            // Big mode sends no fixed length, so the body can exceed the int range the single-shot
            // length is limited to.
            huc.setContentLength(-1);
        }

        // Started only after the body size is known and just before the upload, and always stopped
        // in the finally block below.
        mcst.start();

        boolean cancelled = false;
        InputStream in = null;
        try
        {
            //Stream data from files, only go through the loop if the flag is FALSE
            //as the cancellation request notification will not be received sooner.
            BufferedOutputStream bos =
                new BufferedOutputStream(huc.getOutputStream());
            bos.write(formParams);
            int i;
            // The loop index must match the order in which the source hands out streams, because
            // fileHeaders is indexed by position while streams come from getNextInputStream.
            for (i = 0 ; i < sis.getNumberOfFiles() && ! cancelled ; i++)
            {
                monitor.startFile(sis.getNextFileName(), sis.getCurrentFileSize());
                in = sis.getNextInputStream();
                bos.write(fileHeaders[i]);
                long transferred = transport(monitor, in, bos);

                // A negative count means the monitor threw during updateStatus; transport has
                // already closed bos, so no further parts or delimiter are written.
                if (transferred < 0)
                {
                    cancelled = true;
                    break;
                }
                else
                {

                    //Flush-n-close the file-specific input stream for now...
                    in.close();
                    monitor.endFile();

                    // Finish component parts, until next file component
                    writeln(bos, "");
                    bos.flush();
                }
            }
            monitor.end();

            if (!cancelled)
            {
                if (bigMode)
                {
                    // In big mode the server expects this extra field after the files; it is not
                    // counted in the content length, which is unset in this mode.
                    writeFormField(bos, separator, resolveFcsParam("doneWithFile"), "true");
                }

                writeln(bos, bodyDelimiter);
                bos.flush();

                // Reading the response code completes the request; nothing more may be written to
                // bos after this.
                int iResponseCode = huc.getResponseCode();

                // If response is not 200, there's an error, so throw an exception
                if (iResponseCode != HttpURLConnection.HTTP_OK) {
                    throw new Exception(urlString + "  FCS Server failure\n" +
                        huc.getErrorString());
                }

                // Get the result of the servlet as a string
                result = huc.getResultString();
                // A 200 reply with no body is still treated as failure, since the receipt is the
                // only result of a checkin.
                if (result.length() == 0) {
                    throw new Exception("Receipt is empty");
                }
            }

            if (cancelled && in != null)
            {
                try
                {
                    in.close();
                }
                catch (IOException e)
                {
                }
            }
        }
        finally
        {
            // Stops the keep-alive loop on success, cancel or exception; the thread only notices
            // after its current sleep ends.
            mcst.stopThread();
        }
        return result;
    }

    /**
     * Checks in the files of a cursor source. The format and correlation id of each file go as
     * the repeated form fields "format" and "corelationId", in the order of the files.
     */
    public static String checkin(String jobTicket, String urlString, String cookie,
        HashMap data, InputStreamSource_3 sis, String mcsURL, StatusMonitor monitor) throws Exception
    {
        return checkin(jobTicket, urlString, cookie, data, sis, mcsURL, monitor, false, null, false);
    }

    /**
     * As above; with zipFiles the files are sent as one zip archive named archiveName (the name
     * of a temporary file when null), and extractArchive asks the file server to unpack it into
     * the single files.
     */
    public static String checkin(String jobTicket, String urlString, String cookie,
        HashMap data, final InputStreamSource_3 sis, String mcsURL, StatusMonitor monitor,
        boolean zipFiles, String archiveName, boolean extractArchive) throws Exception
    {
        if (data == null) {
            data = new HashMap();
        }
        final int count = sis.getNumberOfFiles();
        final String[] names = new String[count];
        final long[] sizes = new long[count];
        ArrayList formats = new ArrayList();
        ArrayList ids = new ArrayList();
        long total = 0;
        sis.reset();
        for (int i = 0; i < count; i++, sis.next())
        {
            names[i] = sis.getFileName();
            sizes[i] = sis.getFileSize();
            total += sizes[i];
            formats.add(sis.getFormat());
            ids.add(sis.getCorelationID());
        }
        sis.reset();
        data.put(resolveFcsParam("format"), formats);
        data.put(resolveFcsParam("corelationId"), ids);

        if (! zipFiles)
        {
            final long totalBytes = total;
            return checkin(jobTicket, urlString, cookie, data, new InputStreamSource()
            {
                private int next = 0;
                public InputStream getNextInputStream() throws IOException
                {
                    InputStream in = sis.getInputStream();
                    sis.next();
                    next++;
                    return in;
                }
                public String getNextFileName() { return names[next]; }
                public String getFileName(int index) { return names[index]; }
                public boolean hasNext() { return next < count; }
                public long getTotalFileBytes() { return totalBytes; }
                public int getNumberOfFiles() { return count; }
                public long getCurrentFileSize() { return sizes[next]; }
            }, mcsURL, monitor);
        }

        final File archive = File.createTempFile("fcs", ".zip");
        final String sentName = archiveName != null ? archiveName : archive.getName();
        try
        {
            ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(archive));
            byte[] buffer = new byte[8192];
            for (int i = 0; i < count; i++, sis.next())
            {
                zos.putNextEntry(new ZipEntry(new File(names[i]).getName()));
                InputStream in = sis.getInputStream();
                int read;
                while ((read = in.read(buffer)) > 0)
                {
                    zos.write(buffer, 0, read);
                }
                in.close();
                zos.closeEntry();
            }
            zos.close();
            data.put(resolveFcsParam("extractArchive"), String.valueOf(extractArchive));
            return checkin(jobTicket, urlString, cookie, data, new InputStreamSource()
            {
                private boolean sent = false;
                public InputStream getNextInputStream() throws IOException
                {
                    sent = true;
                    return new FileInputStream(archive);
                }
                public String getNextFileName() { return sentName; }
                public String getFileName(int index) { return sentName; }
                public boolean hasNext() { return ! sent; }
                public long getTotalFileBytes() { return archive.length(); }
                public int getNumberOfFiles() { return 1; }
                public long getCurrentFileSize() { return archive.length(); }
            }, mcsURL, monitor);
        }
        finally
        {
            archive.delete();
        }
    }

    private static void writeFormField(OutputStream out, String separator, String paramName, String value) throws Exception
    {
        writeln(out, "--" + separator);
        writeln(out, "Content-Disposition: form-data; name=\"" + paramName + "\"");
        writeln(out, "");
        writeln(out, value);
    }

    /**
     * Sends a job ticket to a servlet that needs to run a Matrix command asynchronously.
     *
     * @param jobTicket the job ticket used as a token to authenticate the request
     * @param urlString the wrapped servlet path
     * @param cookie A cookie to be sent to the FCS server
     * @param data if not null, additional data as name-value pairs, values can be Strings or ArrayLists of Strings
     * @param mcsURL the MCS server URL used to keep the session alive. If null
     *               the thread will do nothing
     *
     * @return a receipt used as an id for the request
     * @throws Exception
     */
    public static String sendTicket(String jobTicket, String urlString, String cookie,
        HashMap data, String mcsURL)  throws Exception
    {
        MxHttpConnection huc = new MxHttpConnection(new URL(urlString));
        huc.setRequestProperty("Content-Type",
           "application/x-www-form-urlencoded");
        huc.setRequestProperty("Accept-Language", "en-us");

        huc.setRequestProperty("x-MxEncoding", "UTF8");

        if (cookie != null && cookie.length() > 0)
        {
            huc.setRequestProperty("Cookie", cookie);
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        String result = "";
        if (data == null) {
            data = new HashMap();
        }

        McsKeepAliveThread mcst = new McsKeepAliveThread(mcsURL, cookie);

        // Add the job ticket
        data.put(resolveFcsParam("jobTicket"), jobTicket);

        try
        {
            addFormParams(baos, parseFormParams(data));

            huc.setContentLength(baos.size());
            huc.getOutputStream().write(baos.toByteArray());

            int iResponseCode = huc.getResponseCode();
            // If response is not 200, there's an error, so throw an exception
            if (iResponseCode != HttpURLConnection.HTTP_OK) {
                throw new Exception(urlString + "  FCS Server failure\n" +
                    huc.getErrorString());
            }

            // Get the result of the servlet as a string
            result = huc.getResultString();
        }
        finally
        {
            mcst.stopThread();
        }

        return result;
    }

    /**
     * Thread that wakes up perodically to resuscitate the user
     * session by pinging the server.
     */
    static class McsKeepAliveThread extends Thread
    {
        /**
         * Starts stopped, so a thread built with a null or non-http URL ends run at once and never
         * pings.
         */
        private boolean _localStop = true;
        private long _sleepInterval = 300000L;
        private URL _url;
        private String _cookieString;

        /**
         * Creates the call that will wake up the session, if the mcsURL
         * is null, then it will do nothing.
         * @param mcsURL the server URL used to ping
         * @param cookie to send along with the request if any
         */
        public McsKeepAliveThread(String mcsURL, String cookie)
        {
            _cookieString = cookie;
            try {
                // Any URL that fails to parse is ignored and leaves the thread stopped.
                if (mcsURL != null && mcsURL.startsWith("http"))
                {
                    _url = new URL(
                            mcsURL +
                            "/servlet/fcs/" +
                            ABOUT_ACTION);
                    _localStop = false;
                }
            } catch (Exception ex) {
            }
        }

        /**
         * Flag to stop this thread.
         */
        public void stopThread()
        {
            _localStop = true;
        }


        /**
         * Accesses the URL as long as stopThread is not called AFTER
         * the sleep period is over.
         */
        public void run()
        {
            while (! _localStop)
            {
                try {
                    //Go to sleep
                    Thread.sleep(_sleepInterval);

                    //If the while is over don't go to the server
                    if (_localStop)
                    {
                        return;
                    }

                    //Access the URL
                    HttpURLConnection huc = (HttpURLConnection) _url.openConnection();
                    huc.setDoOutput(false);
                    if (_cookieString != null)
                    {
                        huc.setRequestProperty("Cookie", _cookieString);
                    }
                    huc.getInputStream();
                } catch (Exception ex) {
                    // Any failed ping ends the keep-alive loop for good rather than retrying.
                    _localStop = true;
                }
            }
        }
    }

    /**
     * Encodes the arguments and stores them as a URL request
     */
    private static void addFormParams(OutputStream out, ArrayList params) throws Exception
    {
        for (String[] thisParam : (ArrayList<String[]>) params)
        {
            String firstString = (String) thisParam[0];
            String secondString = (String) thisParam[1];
            // Only values are URL-encoded; names are written unchanged.
            secondString = URLEncoder.encode(secondString);
            String nameValuePair = firstString + "=" + secondString;
            // Each pair ends with CRLF instead of '&'.
            writeln(out, nameValuePair);
        }
    }

    /**
     * Parses the arguments and turns them into name-value pairs.
     */
    private static ArrayList parseFormParams(HashMap data) throws Exception {
        ArrayList result = new ArrayList();
        for (String key : (Set<String>) data.keySet())
        {
            Object value = data.get(key);
            // Values that are neither String nor ArrayList are silently skipped; a list
            // contributes one pair per element under the same name.
            if (value instanceof String)
            {
                String[] pair = new String[2];
                pair[0] = (String) key;
                pair[1] = (String) value;

                result.add(pair);
            }
            else if (value instanceof ArrayList)
            {
                for (String strValue : (ArrayList<String>) value)
                {
                    String[] pair = new String[2];
                    pair[0] = (String) key;
                    pair[1] = strValue;

                    result.add(pair);
                }
            }
        }
        return result;
    }

    /**
     * Wrapper method for the more elaborate checkout method.
     *
     * @param jobTicket the job ticket used as a token to authenticate the request
     * @param urlString the wrapped servlet path;
     * @param cookie the auth cookie to use when talking to the FCS server
     * @param data if not null, additional data as name-value pairs, values can be Strings or ArrayLists of Strings
     * @param mcsURL the MCS server URL used to keep the session alive. If null
     *               the thread will do nothing
     * @param osc the OutputStreamSource that will handle the incoming file
     *          streams. The client is responsible for closing the output streams.
     * @throws Exception when things go wrong.
     */
    public static void checkout(String jobTicket, String urlString, String cookie,
        HashMap data, OutputStreamSource osc, String mcsURL) throws Exception
    {
        checkout(jobTicket, urlString, cookie, data, osc, mcsURL, NULL_MONITOR, false);
    }

    /**
     * Retrieves the resulting downloaded file through the InputStream
     * provided by the servlet object.
     *
     * @param jobTicket the job ticket used as a token to authenticate the request
     * @param urlString the wrapped servlet path;
     * @param cookie the auth cookie to use when talking to the FCS server
     * @param data if not null, additional data as name-value pairs, values can be Strings or ArrayLists of Strings
     * @param osc the OutputStreamSource that will handle the incoming file
     *          streams. The client is responsible for closing the output streams.
     * @param mcsURL the MCS server URL used to keep the session alive. If null
     *               the thread will do nothing
     * @param monitor the StatusMonitor to which the progress of the checkout is reported
     * @param extractArchives if the OSS expanded the download the this should be true.
     *
     * @throws Exception when things go wrong.
     */
    public static void checkout(String jobTicket, String urlString, String cookie,
            HashMap data, OutputStreamSource osc, String mcsURL, StatusMonitor monitor,
            boolean extractArchives)  throws Exception
    {
        McsKeepAliveThread mcst = new McsKeepAliveThread(mcsURL, cookie);
        mcst.start();
        try
        {
            HttpURLConnection huc = (HttpURLConnection) (new URL(urlString)).openConnection();
            huc.setRequestProperty("Content-Type",
               "application/x-www-form-urlencoded");
            huc.setDoOutput(true);
            huc.setDoInput(true);
            huc.setUseCaches(false);
            huc.setRequestMethod("POST");

            if (cookie != null)
            {
                huc.setRequestProperty("Cookie", cookie);
            }

            // Get connection to servlet
            huc.connect();
            OutputStream os = huc.getOutputStream();

            if (data == null) {
                data = new HashMap();
            }
            // Add the job ticket to the parameters
            data.put(resolveFcsParam("jobTicket"), jobTicket);

            addFormParams(os, parseFormParams(data));

            os.close();

            // If response is not 200, throw exception
            if (huc.getResponseCode() != HttpURLConnection.HTTP_OK)
                throw new Exception("Request failed - ");

            // Prepare to recieve file
            String cd = huc.getHeaderField("Content-Disposition");
            String toQuote = "filename=";
            // Assumes the header is present and holds a quoted filename as its last item: one
            // quote is skipped after "filename=" and the last character is dropped. A missing
            // header throws NullPointerException.
            int nameStart = cd.indexOf(toQuote);
            String fileName = cd.substring(nameStart + toQuote.length() + 1);
            fileName = fileName.substring(0, fileName.length() - 1);

            // Header bytes arrive as ISO-8859-1; reinterpret them as UTF-8
            fileName = new String(fileName.getBytes("ISO8859_1"), URL_CHARACTER_ENCODING);

            // Detected only by name suffix; extraction reads the body as zip.
            boolean isArchive = fileName.endsWith("zip") || fileName.endsWith("gz");

            // Only a zip is extracted. A gzip, and any archive when extraction is not requested,
            // is passed through whole, with the zipped flag set so the output source knows.
            if (isArchive && extractArchives && fileName.endsWith("zip"))
            {
                InputStream in = huc.getInputStream();
                ZipInputStream zis = new ZipInputStream(in);

                // An archive is an archive, now file component with disparate name
                // in header..
                ZipEntry ze;
                while ((ze = zis.getNextEntry()) != null)
                {
                    OutputStream fos =
                        new BufferedOutputStream(
                            osc.getNextOutputStream(checkRelativeName(ze.getName()), false));

                    // Transport reads from zis, which stops at the end of the current entry, so
                    // each entry gets its own output stream.
                    long transferred = transport(monitor, zis, fos);

                    if (transferred < 0)
                    {
                        throw new Exception("Aborted by user");
                    }
                    else
                    {
                        fos.close();
                    }
                }
            }
            else
            {
                // Not an archive no need to complicate things
                OutputStream fos =
                    new BufferedOutputStream(osc.getNextOutputStream(checkRelativeName(fileName), isArchive));

                long transferred = transport(monitor, huc.getInputStream(), fos);

                if (transferred < 0)
                {
                    throw new Exception("Aborted by user");
                }
                else
                {
                    fos.close();
                }
            }
        }
        finally
        {
            mcst.stopThread();
        }
    }

    public static String resolveFcsParam(String name)
    {
        return FCS_PARAM_PREFIX + name;
    }

    /**
     * Ensures a file name received from the server is a relative path
     * that does not step out of the folder it is written to.
     */
    private static String checkRelativeName(String name) throws IOException
    {
        // Normalizing first turns "a/../../b" into "../b" so the ".." prefix test catches it; the
        // original, not the normalized, name is returned.
        Path path = Paths.get(name).normalize();
        if (path.isAbsolute() || path.getRoot() != null || path.startsWith(".."))
        {
            throw new IOException("Invalid file name: " + name);
        }
        return name;
    }

    /**
     * Low level transmission data between an input and output stream.
     * @param iMonitor thermometer.
     * @param is your source
     * @param out your dest
     * @return the total bytes transferred, or -1 if the monitor cancelled.
     * @throws Exception when things go wrong.
     */
    private static long transport(final StatusMonitor iMonitor,
                                 final InputStream  is,
                                 final OutputStream out)   throws Exception
    {
        final int BUFFER_SIZE = 1024;
        //Start sending data to the server in chunks
        long transferredData = 0;
        byte[] buffer = new byte[BUFFER_SIZE];

        int read = 0;
        boolean cancelled = false;
        // The cancel flag is tested after a read, so one extra buffer may be read but never
        // written once cancelled.
        while (((read = is.read(buffer, 0, BUFFER_SIZE)) > 0)  && ! cancelled)
        {
            out .write(buffer, 0, read);
            transferredData += read;

            // Catch notification of user cancellation
            try
            {
                // A RuntimeException from the monitor is the cancel signal; the output stream is
                // closed here and -1 returned.
                iMonitor.updateStatus(read);
            }
            catch (RuntimeException e)
            {
                out.close();
                cancelled = true;
            }
        }
        if (cancelled)
        {
            return -1;
        }
        return transferredData;
    }

    /**
     * Take your string, append a CRLF and output. Utf8 the rules.
     * @param out your dest
     * @param str your string.
     * @throws Exception when things go wrong
     */
    private static void writeln(final OutputStream out, final String str)
        throws Exception
    {
        // Every line is UTF-8 with CRLF, matching the byte counts used for the multipart content
        // length.
        out.write((str + "\r\n").getBytes("UTF8"));
    }
}
