/*
 * Drives an external Roslyn analyzer, started as "dotnet <SonargraphAnalyzer.dll> [sdk dir]",
 * through a line-based text protocol over its stdin and stdout. The constructor resolves the SDK,
 * the executable and the daemon DLL. start launches the process, expects "Started" as the first
 * line, and spawns a thread that drains stderr into the log and the parser message list. Each
 * command is one line, replies are read line by line, and empty lines end lists. m_isReady goes
 * false while an open or parse task is pending and is set back by the task handler, while
 * endProcess clears all process state after any protocol break.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.roslyn;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.csharp.model.roslyn.IRoslynDaemon;
import com.landavex.sonargraph.languageprovider.csharp.model.roslyn.ListProjectsResult;
import com.landavex.sonargraph.languageprovider.csharp.model.roslyn.ProjectInfo;
import com.landavex.sonargraph.languageprovider.csharp.model.roslyn.TaskMonitor;
import com.landavex.sonargraph.languageprovider.csharp.model.roslyn.TaskState;

import de.schlichtherle.truezip.file.TFile;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.json.simple.parser.ParseException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class RoslynDaemon implements IRoslynDaemon
{
    /**
     * Protocol keywords. Replies are compared exactly, except error replies, which start with
     * "Error: " followed by the message.
     */
    private static String Ok = "OK";
    private static String Error = "Error";
    private static String Started = "Started";
    private static String Finished = "Finished";
    private static String Progress = "Progress";
    private static String Cancelled = "Cancelled";
    private static String ModelData = "ModelData";
    private static final Logger LOGGER = LoggerFactory.getLogger(RoslynDaemon.class);

    private final String m_msBuildPath;
    private final String m_dotNetExe;
    /**
     * Solution whose project list is cached in m_projectInfoList; openSolution returns that cache
     * for the same path instead of asking the daemon again.
     */
    private String m_currentSolutionPath;
    private List<ProjectInfo> m_projectInfoList;
    /**
     * Filled by the stderr thread and read by callers, hence the synchronized wrapper; cleared at
     * the start of each parse.
     */
    private final List<String> m_parserLogMessages;

    private Process m_process;
    private PrintStream m_commandStream;
    private BufferedReader m_processOutput;
    private BufferedReader m_errorOutput;
    private boolean m_isReady;
    private String m_startupError;

    private final String m_daemonPath;

    /**
     * The SDK path may be null after errors were added to result; start then launches the daemon
     * without it. start refuses to run when no daemon path was found.
     */
    public RoslynDaemon(OperationResult result)
    {
        m_parserLogMessages = Collections.synchronizedList(new ArrayList<String>());
        m_msBuildPath = DotnetSdkLocator.locateDotnetSdk(result);

        m_daemonPath = getDaemonPath();
        m_dotNetExe = DotnetSdkLocator.locateDotnetExecutable();
    }

    /**
     * Prefers a development build relative to the working directory. Otherwise it falls back to
     * the bundle's bin directory, looked for at one, two or three levels, and its "portable"
     * subdirectory. Returns null, with an error logged, when neither place yields a directory.
     */
    private String getDaemonPath()
    {
        final TFile daemonDir = new TFile("../com.landavex.sonargraph.language.provider.csharp/csparser/SonargraphAnalyzer/bin/Debug/net10.0");
        if (daemonDir.isDirectory())
        {
            final TFile daemonPath = new TFile(daemonDir, "SonargraphAnalyzer.dll");
            if (daemonPath.isFile())
            {
                // The development DLL is marked executable if needed before its path is used.
                if (!daemonPath.canExecute())
                {
                    daemonPath.setExecutable(true);
                }
                return daemonPath.getNormalizedAbsolutePath();
            }
        }

        File daemonDir2;
        try
        {
            File path = RuntimeInfo.getFileInBundle("com.landavex.sonargraph.language.provider.csharp", "."); //$NON-NLS-1$ //$NON-NLS-2$
            daemonDir2 = new TFile(path, "bin").getNormalizedAbsoluteFile(); //$NON-NLS-1$
            if (!daemonDir2.isDirectory())
            {
                daemonDir2 = new TFile(path, "../bin").getNormalizedAbsoluteFile(); //$NON-NLS-1$
                if (!daemonDir2.isDirectory())
                {
                    daemonDir2 = new TFile(path, "../../bin").getNormalizedAbsoluteFile(); //$NON-NLS-1$
                }
            }
            // Checked only with assertions enabled; otherwise the last candidate is used and the
            // existence check below decides.
            assert daemonDir2.isDirectory() : "Could not locate Roslyn daemon directory above here: " + path; //$NON-NLS-1$
            daemonDir2 = new TFile(daemonDir2, "portable"); //$NON-NLS-1$
            if (daemonDir2.isDirectory())
            {
                LOGGER.info("Located csparser path for Roslyn daemon: " + daemonDir2.getPath()); //$NON-NLS-1$
            }
            else
            {
                LOGGER.error("Daemon directory does not exits: " + daemonDir2.getAbsolutePath()); //$NON-NLS-1$
            }
        }
        catch (FileNotFoundException e)
        {
            daemonDir2 = null;
            // shouldn't happen
        }

        if (daemonDir2 != null && daemonDir2.isDirectory())
        {
            final TFile daemonPath2 = new TFile(daemonDir2, "SonargraphAnalyzer.dll");
            return daemonPath2.getNormalizedAbsolutePath();
        }
        LOGGER.error("Could not locate the C# parser daemon!");
        return null;
    }

    @Override
    public boolean start()
    {
        final ProcessBuilder pb = new ProcessBuilder();
        // Nothing is launched without a daemon DLL; the caller gets false and no startup error
        // message.
        if (m_daemonPath == null)
        {
            return false;
        }
        // The SDK directory is passed as an extra argument only when one was found and is
        // non-empty.
        if (m_msBuildPath != null && m_msBuildPath.length() > 0)
        {
            pb.command(m_dotNetExe, m_daemonPath, m_msBuildPath);
            LOGGER.info("MSBuildPath is: " + m_msBuildPath); //$NON-NLS-1$
        }
        else
        {
            pb.command(m_dotNetExe, m_daemonPath);
        }
        try
        {
            m_process = pb.start();
        }
        catch (IOException e)
        {
            LOGGER.error("Could not start Roslyn daemon: " + e.getMessage(), e); //$NON-NLS-1$
            return false;
        }
        // stdin carries commands; stdout carries replies, decoded as UTF-8 like stderr.
        m_commandStream = new PrintStream(m_process.getOutputStream());
        m_processOutput = new BufferedReader(new InputStreamReader(m_process.getInputStream(), StandardCharsets.UTF_8));
        m_errorOutput = new BufferedReader(new InputStreamReader(m_process.getErrorStream(), StandardCharsets.UTF_8));

        // The first line decides success. Null means the daemon closed stdout or reading failed,
        // and the process is reaped before returning.
        final String reply = readLineFromProcess();
        if (reply == null)
        {
            endProcess();
            return false;
        }
        // The stderr reader runs in parallel so the daemon cannot stall on a full error pipe while
        // commands and replies are exchanged on stdout.
        final Thread errorMonitor = new Thread(() -> monitorErrorOutput());
        boolean success = true;
        errorMonitor.start();
        if (reply.startsWith(Error + ": "))
        {
            endProcess();
            // 7 is the length of "Error: ", so only the daemon's message remains.
            m_startupError = reply.substring(7);
            LOGGER.error("Roslyn daemon startup error: " + m_startupError); //$NON-NLS-1$
            success = false;
        }
        else if (!reply.equals(Started))
        {
            m_startupError = reply;
            LOGGER.error("Roslyn daemon startup error - unexpected reply: " + m_startupError); //$NON-NLS-1$
            // For an unexpected reply the process is killed first, since endProcess waits until it
            // exits.
            m_process.destroy();
            endProcess();
            success = false;
        }
        if (!success)
        {
            try
            {
                // endProcess has closed the error stream, so the stderr thread ends and is joined
                // before start reports failure.
                errorMonitor.join();
            }
            catch (final InterruptedException e)
            {
                // nothing to be done here
            }
            return false;
        }
        m_isReady = true;
        return true;
    }

    @Override
    public String getStartupErrorMessage()
    {
        return m_startupError;
    }

    private boolean sendCommand(String command)
    {
        assert command != null : "Parameter 'command' of method 'sendCommand' must not be null";

        // PrintStream swallows IOExceptions, so checkError is the only sign that the daemon's
        // stdin is closed; a failed write tears the process down.
        m_commandStream.println(command);
        if (m_commandStream.checkError())
        {
            LOGGER.error("Failed to send command to RoslynDaemon: " + command);
            endProcess();
            return false;
        }
        return true;
    }

    private void monitorErrorOutput()
    {
        String line;
        try
        {
            while ((line = m_errorOutput.readLine()) != null)
            {
                // Lines tagged "L:" become parser log messages. "E:" and "W:" lines go to the log
                // at error and warning level with the two-character tag removed. Anything untagged
                // is logged as an error.
                if (line.startsWith("L:"))
                {
                    m_parserLogMessages.add(line.substring(2));
                }
                else if (line.startsWith("E:"))
                {
                    LOGGER.error(line.substring(2));
                }
                else if (line.startsWith("W:"))
                {
                    LOGGER.warn(line.substring(2));
                }
                else
                {
                    LOGGER.error(line);
                }
            }
        }
        catch (final IOException e)
        {
            //TODO implement correct without Thread interrupt
            // nothing to be done in case of cancellation/interrupt
        }
    }

    private String readLineFromProcess()
    {
        try
        {
            // Blocks until the daemon writes a full line. Null at end of stream is passed on, and
            // callers treat it as a dead daemon.
            final String result = m_processOutput.readLine();
            return result;
        }
        catch (IOException e)
        {
            LOGGER.error("Error when reading from Roslyn Daemon: " + e.getMessage(), e);
            return null;
        }
    }

    /**
     * Synchronized with isReady and isAlive so they never see half-cleared state. Waits for exit,
     * retrying on interrupts so the streams are always released, then resets the process,
     * readiness and cached project list.
     */
    private synchronized void endProcess()
    {
        while (true)
        {
            try
            {
                m_process.waitFor();
                break;
            }
            catch (InterruptedException e)
            {
                // try again and again - resources must be freed
            }
        }
        closeQuietly(m_commandStream);
        closeQuietly(m_processOutput);
        closeQuietly(m_errorOutput);
        m_process = null;
        m_isReady = false;
        m_projectInfoList = null;
    }

    private static void closeQuietly(Closeable closeable)
    {
        if (closeable == null)
        {
            return;
        }
        try
        {
            closeable.close();
        }
        catch (final IOException e)
        {
            // nothing to be done here
        }
    }

    @Override
    public synchronized boolean isReady()
    {
        return m_isReady;
    }

    @Override
    public synchronized boolean isAlive()
    {
        // False both before start and after endProcess has run, since m_process is null then.
        if (m_process != null && m_process.isAlive())
        {
            return true;
        }
        return false;
    }

    /**
     * Expected replies are "Started", then "Error: msg", "Cancelled" or "Finished". After
     * "Finished" comes one line of three ';'-separated fields per project, until an empty line. A
     * missing line at any point marks the task Dead and ends the process.
     */
    private void handleOpenSolution(TaskMonitor<List<ProjectInfo>> tm, String solutionFilePath)
    {
        try
        {
            String line = readLineFromProcess();
            if (line == null)
            {
                tm.setState(TaskState.Dead);
                endProcess();
                return;
            }
            // An unexpected first reply is only logged; the next line still decides the outcome.
            if (!line.equals(Started))
            {
                LOGGER.error("Unexpected reply for OpenSolution: " + line);
            }

            line = readLineFromProcess(); // first or final
            if (line == null)
            {
                tm.setState(TaskState.Dead);
                endProcess();
                return;
            }
            if (line.startsWith(Error + ": "))
            {
                tm.setErrorMessage(line.substring(7));
                return;
            }
            if (line.equals(Cancelled))
            {
                tm.setState(TaskState.Cancelled);
                return;
            }
            if (line.equals(Finished))
            {
                m_projectInfoList = new ArrayList<ProjectInfo>();
                while (true)
                {
                    final String projectInfo = readLineFromProcess();
                    if (projectInfo == null)
                    {
                        tm.setState(TaskState.Dead);
                        endProcess();
                        return;
                    }
                    if (projectInfo.length() == 0)
                    {
                        break;
                    }
                    final String[] parts = projectInfo.split(";");
                    assert parts.length == 3;

                    m_projectInfoList.add(new ProjectInfo(parts[0], parts[1], parts[2]));
                }
                // An empty project list counts as a failure. The solution path is remembered only
                // on success, so a failed open is sent to the daemon again next time.
                if (m_projectInfoList.size() > 0)
                {
                    m_currentSolutionPath = solutionFilePath;
                    tm.setResult(m_projectInfoList);
                    tm.setState(TaskState.Finished);
                }
                else
                {
                    tm.setErrorMessage("Daemon did not return expected list of projects");
                }
                return;
            }
            final String msg = "Unexpected reply for OpenSolution: " + line;
            tm.setErrorMessage(msg);
            LOGGER.error(msg);
        }
        finally
        {
            // Readiness is restored only while a process remains; after endProcess the daemon
            // stays not ready.
            if (m_process != null)
            {
                synchronized (this)
                {
                    m_isReady = true;
                }
            }
        }
    }

    @Override
    public TaskMonitor<List<ProjectInfo>> openSolution(String solutionFilePath)
    {
        assert solutionFilePath != null && solutionFilePath.length() > 0 : "Parameter 'solutionFilePath' of method 'openSolution' must not be empty";

        assert isReady();
        // For the same path as the last successful open, returns a finished monitor holding the
        // cached list without talking to the daemon.
        if (solutionFilePath.equals(m_currentSolutionPath))
        {
            final TaskMonitor<List<ProjectInfo>> result = new TaskMonitor<List<ProjectInfo>>(TaskState.Finished);
            assert m_projectInfoList != null && !m_projectInfoList.isEmpty();
            result.setResult(m_projectInfoList);
            return result;
        }

        // The previous solution is forgotten before sending, so a failed open does not leave a
        // cache hit behind.
        m_currentSolutionPath = null;
        if (!sendCommand("OpenSolution"))
        {
            // The no-argument monitor is returned when a command line cannot be written;
            // sendCommand has already ended the process.
            return new TaskMonitor<List<ProjectInfo>>();
        }
        if (!sendCommand(solutionFilePath))
        {
            return new TaskMonitor<List<ProjectInfo>>();
        }
        // Blocks further commands until handleOpenSolution has consumed the whole reply and set
        // the flag back.
        m_isReady = false;
        return new TaskMonitor<List<ProjectInfo>>(tm -> handleOpenSolution(tm, solutionFilePath));
    }

    @Override
    public boolean closeSolution()
    {
        assert isReady();

        if (!sendCommand("CloseSolution"))
        {
            return false;
        }
        String line = readLineFromProcess();
        // Anything but "OK" leaves the conversation out of step, so the process is ended.
        if (line == null || !line.equals(Ok))
        {
            endProcess();
            return false;
        }
        m_currentSolutionPath = null;
        return true;
    }

    @Override
    public ListProjectsResult listProjects()
    {
        assert isReady();
        if (!sendCommand("ListProjects"))
        {
            return new ListProjectsResult("Roslyn daemon died");
        }
        String line = readLineFromProcess();
        if (line == null)
        {
            endProcess();
            return new ListProjectsResult("Roslyn daemon died");
        }
        // After "OK", every non-empty line is a project name and an empty line ends the list.
        if (line.equals(Ok))
        {
            final ListProjectsResult result = new ListProjectsResult(null);
            do
            {
                line = readLineFromProcess();
                if (line == null)
                {
                    return new ListProjectsResult("Roslyn daemon died");
                }
                if (line.length() == 0)
                {
                    break;
                }
                result.addProject(line);
            }
            while (true);
            return result;
        }
        if (line.startsWith(Error))
        {
            // substring(7) removes the "Error: " prefix and keeps only the daemon's message.
            return new ListProjectsResult(line.substring(7));
        }
        return new ListProjectsResult("Unexpected answer: " + line);
    }

    /**
     * Expected replies are "Started", any number of "Progress: n" lines, then "Cancelled", "Error:
     * msg" or "ModelData". "ModelData" is followed by one line of JSON and then "Finished". Death,
     * errors and cancellation are recorded on tm, and readiness is restored in finally.
     */
    private void handleParseProjects(TaskMonitor<JSONObject> tm, IWorkerContext workerContext)
    {
        try
        {
            String line = readLineFromProcess();
            if (line == null)
            {
                tm.setState(TaskState.Dead);
                endProcess();
                return;
            }
            if (!line.equals(Started))
            {
                tm.setErrorMessage("Unexpected daemon reply: " + line);
                return;
            }
            int currentProgress = 0;
            while (true)
            {
                line = readLineFromProcess();
                if (line == null)
                {
                    tm.setState(TaskState.Dead);
                    endProcess();
                    return;
                }
                if (!line.startsWith(Progress + ": "))
                {
                    break;
                }
                final int progress;
                try
                {
                    // 10 is the length of "Progress: ".
                    progress = Integer.valueOf(line.substring(10).trim());
                }
                catch (final NumberFormatException e)
                {
                    tm.setErrorMessage("Invalid progress reporting message: " + line);
                    return;
                }
                // Converts percentages into items of the 100-unit block: going from 40 to 43
                // reports three items. Values above 100 advance currentProgress without reporting
                // more.
                while (progress > currentProgress)
                {
                    if (progress <= 100)
                    {
                        workerContext.workItemCompleted();
                    }
                    currentProgress++;
                }
                // Cancellation is forwarded as a "Cancel" command. The loop keeps reading until a
                // non-progress reply arrives, such as "Cancelled".
                if (workerContext.hasBeenCanceled())
                {
                    cancel();
                }
            }
            if (line.equals(Cancelled))
            {
                tm.setState(TaskState.Cancelled);
                return;
            }
            if (line.startsWith(Error + ": "))
            {
                tm.setErrorMessage(line.substring(7));
                return;
            }
            if (!line.equals(ModelData))
            {
                tm.setErrorMessage("Expecting 'ModelData', but received: " + line);
                return;
            }
            final String jsonData = readLineFromProcess();
            if (jsonData == null)
            {
                tm.setState(TaskState.Dead);
                endProcess();
                return;
            }
            try
            {
                // The whole model arrives as one line. The result is set before "Finished" is
                // checked, so an error found there leaves an already-set result on tm.
                final JSONObject model = (JSONObject) JSONValue.parseWithException(jsonData);
                tm.setResult(model);
            }
            catch (final ParseException e)
            {
                tm.setErrorMessage("cannot parse JSON model data: " + e.getMessage());
                return;
            }
            line = readLineFromProcess();
            if (line == null)
            {
                tm.setState(TaskState.Dead);
                endProcess();
                return;
            }
            if (!line.equals(Finished))
            {
                tm.setErrorMessage("Expecting 'Finished', but received: " + line);
                return;
            }
            tm.setState(TaskState.Finished);
        }
        finally
        {
            if (m_process != null)
            {
                synchronized (this)
                {
                    m_isReady = true;
                }
            }
        }
    }

    @Override
    public TaskMonitor<JSONObject> parseProjects(Collection<String> projectNames, IWorkerContext workerContext)
    {
        assert isReady();

        //send all commands to roslyn daemon
        if (!sendCommand("ParseProjects"))
        {
            return new TaskMonitor<JSONObject>();
        }
        // Stale log lines from an earlier parse are dropped once the command is accepted.
        m_parserLogMessages.clear();
        for (final String projectName : projectNames)
        {
            if (!sendCommand(projectName))
            {
                return new TaskMonitor<JSONObject>();
            }
        }
        // An empty line ends the list of project names.
        if (!sendCommand(""))
        {
            return new TaskMonitor<JSONObject>();
        }
        m_isReady = false;
        workerContext.working("Parsing solution...", true);
        // Matches the 100 work items that handleParseProjects derives from the daemon's
        // percentages.
        workerContext.beginBlockOfWork(100);
        return new TaskMonitor<JSONObject>(tm -> handleParseProjects(tm, workerContext));
    }

    @Override
    public boolean cancel()
    {
        // Needs only a live process, not readiness, because cancel is sent while a parse is
        // running.
        if (!isAlive())
        {
            return false;
        }
        return sendCommand("Cancel");
    }

    @Override
    public void stop()
    {
        // Not ready covers both a stopped daemon and one busy with a task; in both cases nothing
        // is sent.
        if (!isReady())
        {
            return; // process not running
        }
        // Quit is answered with "OK"; other replies are only logged, and the process is reaped
        // either way.
        if (sendCommand("Quit"))
        {
            final String reply = readLineFromProcess();
            if (!Ok.equals(reply))
            {
                LOGGER.error("Unexpected reply for Quit command: " + reply);
            }
        }
        endProcess();
    }

    @Override
    public List<String> getParserLogMessages()
    {
        // A snapshot, because the stderr thread keeps filling the list.
        synchronized (m_parserLogMessages)
        {
            return new ArrayList<String>(m_parserLogMessages);
        }
    }
}
