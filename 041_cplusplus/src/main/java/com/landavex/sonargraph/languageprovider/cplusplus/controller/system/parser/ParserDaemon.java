/*
 * Drives one external parser JVM per instance: the constructor starts a worker thread that
 * launches the child with a computed command line and initializes it. The worker then takes
 * source-file requests from the input queue, writes each to the child's stdin, reads the reply
 * from its stdout and puts a ParsingResult on the output queue. The static block resolves the
 * native library directory, the classpath and the logging configuration once for all instances.
 * When a reply shows the child is gone, the worker restarts it with the restart flag and replays
 * the request as PREPROCESS. A second loss is handed to the uncaught-exception handler as a
 * DaemonException.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system.parser;

import com.landavex.sonargraph.core.controller.system.IAddedOrChangedSourceFileProcessor;
import com.landavex.sonargraph.foundation.persistence.ObjectReader;
import com.landavex.sonargraph.foundation.persistence.RestoreException;
import com.landavex.sonargraph.foundation.utilities.Platform;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.languageprovider.cplusplus.model.parser.CppCompilationUnit;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppSourceFile;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.InstCompilerDefinition;

import de.schlichtherle.truezip.file.TFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/* Runs the parser in a separate Java process (ParsingServiceMain) and talks to it through a
 * line based protocol on stdin/stdout:
 * 
 * INIT - followed by the diagnostic mode, the project data directory, the diagnostics directory,
 *        the sizes of long, pointer and wide char and a restart flag (1 or 0). The process answers OK.
 * PARSE / PREPROCESS - followed by the source file path and its options, terminated by an empty line.
 *        The process answers with an exit code (or an exception report) and, for a successful parse,
 *        the name of the file containing the model.
 * QUIT - the process answers OK and terminates.
 */
public final class ParserDaemon
{
    /**
     * Protocol keywords written to the child's stdin or compared with its replies; OK must match
     * the trimmed reply exactly in initParserProcess and endParserProcess.
     */
    public static final String QUIT = "QUIT";
    public static final String OK = "OK";
    public static final String INIT = "INIT";
    public static final String PARSE = "PARSE";
    public static final String PREPROCESS = "PREPROCESS";

    private static final Logger LOGGER = LoggerFactory.getLogger(ParserDaemon.class);

    /**
     * Must be loadable from PARSER_CLASSPATH, since the child is started with exactly that
     * classpath and this class as its entry point.
     */
    private static final String PARSER_MAIN_CLASS = "com.landavex.sonargraph.languageprovider.cplusplus.controller.parser.ParsingServiceMain";
    private static final String CLASSPATH_OPTION = "-cp";

    /**
     * Resolved once when the class loads; every child, including restarted ones, uses this same
     * executable.
     */
    private static final String JAVA_EXECUTABLE = RuntimeInfo.getJavaExecutable();
    /**
     * The directory that contains the platform's EDG library, handed to the child as
     * java.library.path.
     */
    private static final String JAVA_LIBRARY_PATH;
    private static final String PARSER_CLASSPATH;
    private static final String LOGBACK_PARSER_CONFIGURATION_FILE;

    /**
     * Each of the three lookups below catches its own FileNotFoundException, logs it and asserts,
     * so with assertions disabled class loading still finishes and the affected constant keeps
     * whatever value was built so far.
     */
    static
    {
        String javaLibraryPath = null;
        try
        {
            String edgLibraryPath = null;

            // Chooses the library file for the running OS and CPU; the file is looked up in the
            // bundle, but only its parent directory is kept.
            switch (Platform.getOperatingSystem())
            {
            case WINDOWS_64:
                edgLibraryPath = "lib/Windows64/edg.dll";
                break;
            case WINDOWS_ARM_64:
                edgLibraryPath = "lib/WindowsArm64/edg.dll";
                break;
            case LINUX_64:
                edgLibraryPath = "lib/Linux64/libedg.so";
                break;
            case LINUX_ARM_64:
                edgLibraryPath = "lib/LinuxARM64/libedg.so";
                break;
            case MAC_64:
                edgLibraryPath = "lib/Macosx64/libedg.dylib";
                break;
            case MAC_ARM_64:
                edgLibraryPath = "lib/MacosxARM64/libedg.dylib";
                break;
            // Unsupported platform: logs, fails under assertions, and otherwise looks up 'lib'
            // itself, whose parent then becomes the library path.
            default:
            {
                final String message = "No EDG library avaliable for OS: " + Platform.getOperatingSystem();
                LOGGER.error(message);
                assert false : message;
                edgLibraryPath = "lib";
                break;
            }
            }

            final File libraryFile = RuntimeInfo.getFileInBundle("com.landavex.sonargraph.language.provider.cplusplus", edgLibraryPath);
            // For example 'lib/Linux64/libedg.so' yields the absolute path of the bundle's
            // lib/Linux64 folder.
            final File libraryDirectory = libraryFile.getParentFile();
            final String libraryPath = libraryDirectory.getAbsolutePath();
            LOGGER.info("Java library path for parser: {}", libraryPath);
            javaLibraryPath = libraryPath;
        }
        catch (final FileNotFoundException fnfe)
        {
            LOGGER.error("Couldn't detect library path for parser: " + fnfe.getMessage());
            assert false : fnfe.getMessage();
        }

        JAVA_LIBRARY_PATH = javaLibraryPath;

        // Entries are appended bundle by bundle, so if one bundle's lookup throws, the entries
        // already added stay and that bundle and all later ones are left out.
        final List<String> parts = new ArrayList<>();
        try
        {
            parts.addAll(RuntimeInfo.getBundleInternalClasspath("com.landavex.sonargraph.language.provider.cplusplus"));
            parts.addAll(RuntimeInfo.getBundleInternalClasspath("com.landavex.sonargraph.core"));
            parts.addAll(RuntimeInfo.getBundleInternalClasspath("com.landavex.sonargraph.plugin.api.cplusplus"));
            parts.addAll(RuntimeInfo.getBundleInternalClasspath("com.landavex.sonargraph.plugin.api"));
            parts.addAll(RuntimeInfo.getBundleInternalClasspath("com.landavex.sonargraph.common"));
            parts.addAll(RuntimeInfo.getBundleInternalClasspath("com.landavex.sonargraph.integration.access"));
        }
        catch (final FileNotFoundException fnfe)
        {
            LOGGER.error("Couldn't create classpath for ParserDaemon: {}", fnfe.getMessage());
            assert false : fnfe.getMessage();
        }
        // The separator follows the java -cp convention: ';' on Windows, ':' elsewhere.
        PARSER_CLASSPATH = StringUtility.concat(parts, Platform.isWindows() ? ";" : ":");
        LOGGER.info("Classpath: " + PARSER_CLASSPATH);

        // Absolute path passed to the child through -Dlogback.configurationFile.
        String logbackParserConfigurationFile = null;
        try
        {
            logbackParserConfigurationFile = RuntimeInfo.getFileInBundle("com.landavex.sonargraph.language.provider.cplusplus", "logback-parser.xml")
                    .getAbsolutePath();
        }
        catch (FileNotFoundException fnfe)
        {
            LOGGER.error("Logback parser configuration file not found:  " + fnfe.getMessage());
            assert false : fnfe.getMessage();
        }

        LOGBACK_PARSER_CONFIGURATION_FILE = logbackParserConfigurationFile;
    }

    /**
     * Used in log messages, the thread name, the child's pd.id property and program argument, and
     * the name of its stderr file.
     */
    private final int m_id;
    /**
     * Polled with a 500 ms timeout; an empty poll ends the worker.
     */
    private final LinkedBlockingQueue<ParsingRequest> m_inputQueue;
    /**
     * Gets one result for each request the parse loop handles, failures included; the replayed
     * PREPROCESS after a restart adds none.
     */
    private final LinkedBlockingQueue<ParsingResult> m_outputQueue;
    /**
     * Child currently in use; replaced by every successful startParserProcess.
     */
    private Process m_process = null;
    /**
     * Child's stdin and stdout; reassigned together with m_process on every start.
     */
    private PrintStream m_commandStream;
    private InputStream m_processOutput;
    private final DiagnosticMode m_diagnosticMode;
    private final TFile m_projectDataDir;
    private final TFile m_diagnosticDir;
    private final IAddedOrChangedSourceFileProcessor m_fileListener;
    /**
     * Set true by startParserProcess and false by processRequest on a bad reply or by run on an
     * IOException; the main loop leaves or restarts the child when it turns false.
     */
    private boolean m_daemonIsRunning = false;
    private final Thread m_daemonThread;

    /**
     * Starts the worker before returning, so the child is launched and initialized asynchronously
     * and start failures reach callers only through the handler. Null arguments are rejected only
     * when assertions are enabled.
     */
    ParserDaemon(int id, LinkedBlockingQueue<ParsingRequest> inputQueue, LinkedBlockingQueue<ParsingResult> outputQueue,
            Thread.UncaughtExceptionHandler handler, InstCompilerDefinition cdef, DiagnosticMode diagnosticMode, TFile projectDataDir,
            TFile cppDiagnosticsDir, IAddedOrChangedSourceFileProcessor fileListener, final int stackSize)
    {
        assert inputQueue != null : "Parameter 'inputQueue' of method 'ParserDaemon' must not be null";
        assert outputQueue != null : "Parameter 'outputQueue' of method 'ParserDaemon' must not be null";
        assert handler != null : "Parameter 'handler' of method 'ParserDaemon' must not be null";
        assert cdef != null : "Parameter 'cdef' of method 'ParserDaemon' must not be null";
        assert diagnosticMode != null : "Parameter 'diagnosticMode' of method 'ParserDaemon' must not be null";
        assert projectDataDir != null : "Parameter 'projectDataDir' of method 'ParserDaemon' must not be null";
        assert cppDiagnosticsDir != null : "Parameter 'cppDiagnosticsDir' of method 'ParserDaemon' must not be null";
        assert fileListener != null : "Parameter 'fileListener' of method 'ParserDaemon' must not be null";
        m_id = id;
        m_inputQueue = inputQueue;
        m_outputQueue = outputQueue;
        m_diagnosticMode = diagnosticMode;
        m_projectDataDir = projectDataDir;
        m_diagnosticDir = cppDiagnosticsDir;
        m_fileListener = fileListener;

        // cdef and handler are captured by the lambda instead of stored in fields, since only run
        // needs them.
        m_daemonThread = new Thread(() -> run(cdef, handler, id, stackSize), "ParserDaemon-" + id);
        m_daemonThread.setUncaughtExceptionHandler(handler);
        m_daemonThread.start();
    }

    /* package */void join()
    {
        // Blocks until run returns; on interruption the interrupt flag is restored and join
        // returns without waiting further.
        try
        {
            m_daemonThread.join();
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Owns the child's whole lifecycle on the worker thread. DaemonExceptions from start, init or
     * restart go straight to the handler, IOExceptions become UNEXPECTED_TERMINATION, and an
     * InterruptedException from poll or put only logs and ends the worker.
     */
    private void run(final InstCompilerDefinition cdef, final Thread.UncaughtExceptionHandler handler, final int id, final int stackSize)
    {
        ParsingRequest request;
        try
        {
            try
            {
                // Both steps must succeed before any request is taken; a failed INIT write returns
                // false here and becomes FAILED_TO_START.
                if (startParserProcess(id, stackSize))
                {
                    if (initParserProcess(cdef, false))
                    {
                        // The loop below stops when the flag drops or when no request arrives
                        // within 500 ms, so an idle half second ends this daemon.
                        LOGGER.info("Parser daemon {} started.", m_id);
                        /* The main loop for the daemon. It polls for a new parsing request and parses it.
                         * If the parser process stopped, it is restarted and the request is preprocessed.
                         */
                        while (m_daemonIsRunning && (request = m_inputQueue.poll(500, TimeUnit.MILLISECONDS)) != null)
                        {
                            ParsingResult result;
                            CppSourceFile src = request.getSourceFile();
                            try
                            {
                                // processRequest can clear m_daemonIsRunning and still return a
                                // failure result; that result is queued below before any restart.
                                result = processRequest(request, false);
                                assert result != null;
                                if (result.getModel() != null)
                                {
                                    LOGGER.debug(String.format("Daemon %d parsed '%s. Status=%d. Children=%d", m_id, src.getName(), result.getStatus(),
                                            result.getModel().getSource().getChildren().size()));
                                }
                                else
                                {
                                    LOGGER.debug(String.format("Daemon %d parsed '%s. Status=%d.", m_id, src.getName(), result.getStatus()));
                                }
                                // put waits if the output queue was created with a capacity and is
                                // full; an interrupt here ends the worker.
                                m_outputQueue.put(result);

                                /* Only in case of success, report the source file again if its timestamp changed
                                 * while it was parsed.
                                 */
                                if (!result.requestFailed() && src.getTimestamp() != src.getFile().lastModified())
                                {
                                    // If the recorded timestamp is 1000 but the file now reports
                                    // 2000, it was edited during parsing, so it is reported again
                                    // and the recorded time is moved to 2000.
                                    m_fileListener.processAddedOrChangedSourceFile(request.getSourceFile());
                                    src.setTimestamp(src.getFile().lastModified());
                                }
                            }
                            catch (final IOException e)
                            {
                                // Reset the timestamp of the source file
                                src.setTimestamp(1);
                                // Status -6 marks a request lost to a failed write or model-name
                                // read; the loop is left without a restart and, because the flag
                                // is now false, without QUIT.
                                m_daemonIsRunning = false;
                                result = new ParsingResult(request.getModule(), src, -6, null, null);
                                m_outputQueue.put(result);
                                LOGGER.error(String.format("Parser daemon %d had IOExcception.", m_id), e);
                                break;
                            }

                            // The child was lost during this request: start a replacement with the
                            // restart flag set and replay the same request as PREPROCESS. Its null
                            // result is dropped, since the failure result is already queued.
                            if (!m_daemonIsRunning)
                            {
                                if (startParserProcess(id, stackSize) && initParserProcess(cdef, true))
                                {
                                    result = processRequest(request, true);
                                    if (!m_daemonIsRunning)
                                    {
                                        // A second loss on the same request is fatal: the new
                                        // child is killed and the error goes to the handler.
                                        m_process.destroy();
                                        throw new DaemonException(String.format("Daemon process %d: unexpected termination", m_id),
                                                DaemonException.ErrorCode.UNEXPECTED_TERMINATION, m_id);
                                    }
                                }
                                else
                                {
                                    // Either the replacement could not be launched or its INIT
                                    // write failed.
                                    throw new DaemonException(String.format("Daemon process %d: failed to restart", m_id),
                                            DaemonException.ErrorCode.FAILED_TO_START, m_id);
                                }
                            }
                        }

                        if (m_daemonIsRunning)
                        {
                            // Only quit a parser process that is still running
                            endParserProcess();
                            LOGGER.info("Parser daemon {} finished.", m_id);
                        }
                    }
                    else
                    {
                        throw new DaemonException(String.format("Daemon process %d: failed to start", m_id), DaemonException.ErrorCode.FAILED_TO_START,
                                m_id);
                    }
                }
                else
                {
                    throw new DaemonException(String.format("Daemon process %d: failed to start", m_id), DaemonException.ErrorCode.FAILED_TO_START,
                            m_id);
                }
            }
            catch (final IOException e)
            {
                // IOExceptions from INIT or QUIT replies and from the restart path end up here.
                LOGGER.error("Unexpected termination of parser daemon process caused by: " + e.getMessage(), e);
                throw new DaemonException(String.format("Daemon process %d: unexpected termination", m_id),
                        DaemonException.ErrorCode.UNEXPECTED_TERMINATION, m_id);
            }
            catch (final InterruptedException e)
            {
                // Interruption ends the worker without notifying the handler and without sending
                // QUIT to the child.
                LOGGER.error("Unexpected interruption of parser daemon " + m_id, e);
            }
        }
        catch (DaemonException e)
        {
            handler.uncaughtException(Thread.currentThread(), e);
        }
    }

    /**
     * Sends one PARSE or PREPROCESS command and maps the reply to a status: the child's own exit
     * code, -2 for an exception report, -3 for an unreadable or non-numeric reply, -4 for a model
     * that could not be restored. Returns null after PREPROCESS; IOExceptions from writing or from
     * reading the model name propagate.
     */
    private ParsingResult processRequest(final ParsingRequest request, boolean preprocessOnly) throws IOException
    {
        assert request != null : "Parameter 'request' of method 'processRequest' must not be null";

        List<String> command = new ArrayList<>();
        command.add(preprocessOnly ? PREPROCESS : PARSE);
        command.add(request.getSourceFile().getAbsolutePath());
        command.addAll(request.getOptions());
        // The empty line tells the child where the variable-length option list ends.
        command.add(""); // marker that the list of options is finished
        sendCommand(command);

        String reply;
        try
        {
            reply = readLineFromProcess().trim();
        }
        catch (final IOException e)
        {
            // A read failure becomes the reply '-3', which parses below into status -3 with no
            // model, and marks the child as gone.
            reply = "-3";
            m_daemonIsRunning = false;
        }

        // 'Exception: ' is 11 characters long, so substring(11) keeps only the text after the
        // prefix.
        if (reply.startsWith("Exception: "))
        {
            // The parser process reported an exception; the daemon is treated as stopped
            m_daemonIsRunning = false;
            return new ParsingResult(request.getModule(), request.getSourceFile(), -2,
                    "Daemon " + m_id + " exited with exception: " + reply.substring(11), null);
        }

        CppCompilationUnit model = null;
        int exitCode;
        try
        {
            // An empty reply, which readLineFromProcess returns at end of stream, fails here and
            // yields status -3.
            exitCode = Integer.valueOf(reply);
        }
        catch (final NumberFormatException e)
        {
            m_daemonIsRunning = false;
            return new ParsingResult(request.getModule(), request.getSourceFile(), -3, "Parser daemon " + m_id + " crashed !", null);
        }

        // After PREPROCESS only the status line is consumed; no model line is read.
        if (preprocessOnly)
        {
            // There is no result for preprocessing
            return null;
        }

        // A model file name line is read only for non-negative codes other than 4; for any other
        // code the result carries a null model.
        if (exitCode >= 0 && exitCode != 4)
        {
            // Retrieve the model written by the parser process
            final String modelFileName = readLineFromProcess().trim();
            ObjectReader reader = new ObjectReader(this.getClass().getClassLoader());
            try
            {
                TFile modelFile = new TFile(modelFileName);
                model = reader.retrieve(modelFile, CppCompilationUnit.class);
                // The file is removed once restored; if only the removal throws, model is already
                // set, so the result keeps the model and only the failed delete is logged.
                modelFile.rm_r();
            }
            catch (IOException | RestoreException e)
            {
                if (model == null)
                {
                    LOGGER.error("Could not extract model from parser daemon process " + m_id + ".", e);
                    exitCode = -4;
                }
                else
                {
                    LOGGER.error("Failed to delete " + modelFileName);
                }
            }
        }
        // Here the request's error file name goes where the failure paths pass their message.
        return new ParsingResult(request.getModule(), request.getSourceFile(), exitCode, request.getErrorFileName(), model);
    }

    /**
     * Returns false instead of throwing when the launch fails or the child is already dead right
     * after starting.
     */
    private boolean startParserProcess(final int id, final int stackSize)
    {
        // stackSize is in megabytes; 1 omits -Xss so the JVM's default stack size applies, any
        // other value adds it, e.g. 16 gives '-Xss16M'.
        assert stackSize >= 1 && stackSize <= 128;

        final String logbackDirectory = "-Dlogback.directory=" + m_diagnosticDir.getNormalizedAbsolutePath();
        final String logbackConfigurationFile = "-Dlogback.configurationFile=" + LOGBACK_PARSER_CONFIGURATION_FILE;
        final String javaLibraryPath = "-Djava.library.path=" + JAVA_LIBRARY_PATH;
        final String dpId = "-Dpd.id=" + id;
        // The id is passed both as system property pd.id and as the first program argument,
        // followed by '-r'.
        final String parameterId = Integer.toString(id);

        ProcessBuilder pb = new ProcessBuilder();
        if (stackSize == 1)
        {
            pb.command(JAVA_EXECUTABLE, logbackDirectory, logbackConfigurationFile, dpId, javaLibraryPath, CLASSPATH_OPTION, PARSER_CLASSPATH,
                    PARSER_MAIN_CLASS, parameterId, "-r");
        }
        else
        {
            pb.command(JAVA_EXECUTABLE, String.format("-Xss%dM", stackSize), logbackDirectory, logbackConfigurationFile, dpId, javaLibraryPath,
                    CLASSPATH_OPTION, PARSER_CLASSPATH, PARSER_MAIN_CLASS, parameterId, "-r");
        }

        // Child stderr goes to a file per id in the diagnostics directory, e.g. id 3 writes
        // pd3_error.txt; a file redirect discards earlier contents on every start, restarts
        // included.
        pb.redirectError(new TFile(m_diagnosticDir, "pd" + id + "_error.txt"));

        try
        {
            m_process = pb.start();
        }
        catch (IOException e)
        {
            return false;
        }
        // This catches a child that exited between start and this check; one that dies later is
        // noticed only through its replies.
        if (!m_process.isAlive())
        {
            LOGGER.error("failed to start parser daemon with the following command line: " + pb.command().toString());
            return false;
        }

        // The flag is set only after both streams of the new child are bound.
        m_commandStream = new PrintStream(m_process.getOutputStream());
        m_processOutput = m_process.getInputStream();
        m_daemonIsRunning = true;
        return true;
    }

    /**
     * Reads raw bytes up to '\n', also stopping at end of stream (-1) or a zero byte, and returns
     * what was read so far, so end of stream gives an empty or partial line, not an exception.
     * Each byte becomes one char of the same value; a trailing '\r' stays, which callers remove
     * with trim.
     */
    private String readLineFromProcess() throws IOException
    {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = m_processOutput.read()) > 0 && c != '\n')
        {
            sb.append((char) c);
        }
        return sb.toString();
    }

    /**
     * PrintStream does not throw on write errors, so checkError after flush is what reveals a
     * closed child stdin; the exception text names only the first line, the command keyword.
     */
    private void sendCommand(List<String> command) throws IOException
    {
        assert command != null && !command.isEmpty() : "Parameter 'command' of method 'sendCommand' must not be empty";

        command.forEach(c -> m_commandStream.println(c));

        m_commandStream.flush();
        if (m_commandStream.checkError())
        {
            throw new IOException(String.format("Daemon %d: failed to send command: %s", m_id, command.get(0)));
        }
    }

    /**
     * Returns false only when the INIT lines cannot be written; any other reply than OK, including
     * the empty line read at end of stream, is thrown as UNEXPECTED_TERMINATION.
     */
    private boolean initParserProcess(InstCompilerDefinition cdef, boolean restart) throws IOException, DaemonException
    {
        assert cdef != null : "Parameter 'cdef' of method 'initParserProcess' must not be null";

        List<String> command = new ArrayList<>();
        command.add(ParserDaemon.INIT);
        command.add(m_diagnosticMode.name());
        command.add(m_projectDataDir.getNormalizedAbsolutePath());
        command.add(m_diagnosticDir.getNormalizedAbsolutePath());
        command.add(Integer.toString(cdef.getLongSize()));
        command.add(Integer.toString(cdef.getPointerSize()));
        command.add(Integer.toString(cdef.getWideCharSize()));
        // '1' only when run brings up a replacement child after a failure.
        command.add(restart ? "1" : "0");
        try
        {
            sendCommand(command);
        }
        catch (final IOException e)
        {
            return false;
        }
        String result = readLineFromProcess().trim();
        if (result.equals(ParserDaemon.OK))
        {
            return true;
        }

        throw new DaemonException(String.format("Daemon %d: unexpected termination", m_id), DaemonException.ErrorCode.UNEXPECTED_TERMINATION, m_id);
    }

    /**
     * On OK, blocks until the child exits and returns its exit status, which run ignores; any
     * other reply is thrown as UNEXPECTED_TERMINATION.
     */
    private int endParserProcess() throws IOException, InterruptedException, DaemonException
    {
        List<String> command = new ArrayList<>();
        command.add(ParserDaemon.QUIT);
        sendCommand(command);

        String result = readLineFromProcess().trim();
        if (result.equals(ParserDaemon.OK))
        {
            return m_process.waitFor();
        }

        throw new DaemonException(String.format("Daemon %d: unexpected termination", m_id), DaemonException.ErrorCode.UNEXPECTED_TERMINATION, m_id);
    }
}
