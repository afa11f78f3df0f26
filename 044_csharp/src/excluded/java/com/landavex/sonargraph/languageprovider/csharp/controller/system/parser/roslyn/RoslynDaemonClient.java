/*
 * Starts an external .NET analyzer through the dotnet command and drives it with a line protocol:
 * commands are written one per line to its stdin, replies are read one per line from its stdout,
 * and a background thread routes its stderr to the log and to a list of parser messages. start()
 * must return true before any command is sent, and the ready flag marks when the daemon is idle
 * and may take the next command. openSolution and parseProjects send their command, clear ready,
 * and return a TaskMonitor whose body reads the remaining replies and restores ready in a finally
 * block. When a reply is missing or a write fails, awaitExit waits for the process to end, closes
 * its streams and resets ready, projects and the process reference.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.roslyn;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.foundation.utilities.Platform;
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

public class RoslynDaemonClient implements IRoslynDaemon
{
    /**
     * Reply tokens; each reply is a single stdout line. "Error: " is seven characters long, which
     * is why error texts are later taken with substring(7).
     */
    private static String REPLY_OK = "OK";
    private static String REPLY_ERROR = "Error";
    private static String REPLY_STARTED = "Started";
    private static String REPLY_FINISHED = "Finished";
    private static String REPLY_PROGRESS = "Progress";
    private static String REPLY_CANCELLED = "Cancelled";
    private static String REPLY_MODEL_DATA = "ModelData";
    
    private static final Logger LOGGER = LoggerFactory.getLogger(RoslynDaemonClient.class);
    /**
     * May be null or empty, in which case start() passes only the daemon path to dotnet.
     */
    private final String msBuildPath;
    private final String dotnetCommand;
    /**
     * Set only after an OpenSolution run finishes with at least one project; openSolution answers
     * from the cached projects when asked for this same path again, and closeSolution and every
     * new open clear it.
     */
    private String loadedSolutionPath;
    private List<ProjectInfo> projects;
    /**
     * Synchronized because the stderr thread appends to it while other threads clear or copy it.
     */
    private final List<String> parserLogMessages = Collections.synchronizedList(new ArrayList<>());

    /**
     * The process and its three streams are valid from a successful start() until awaitExit()
     * resets them.
     */
    private Process daemonProcess;
    private PrintStream commandWriter;
    private BufferedReader replyReader;
    private BufferedReader errorReader;
    /**
     * True only while the daemon is idle; cleared while a long-running command's replies are still
     * pending and when the process has exited.
     */
    private boolean ready;
    private String startupErrorMessage;

    /**
     * Not final because start() may switch to the other Mac architecture and retry.
     */
    private String daemonPath;


    /**
     * Only locates the tools; no process is started until start() is called.
     */
    public RoslynDaemonClient(final OperationResult result)
    {
        msBuildPath = DaemonToolLocator.findMsBuildPath(result);
        daemonPath = locateDaemonPath(false);
        dotnetCommand = DaemonToolLocator.findDotnetCommand();
    }

    /**
     * Looks first for a local build directory relative to the working directory, then for bin,
     * ../bin or ../../bin below the plugin directory, then for a platform subdirectory in it;
     * returns null when nothing is found. On an Intel Mac the first call yields
     * bin/mac/SonargraphAnalyzer.dll, and a call with tryOtherArchitecture=true yields
     * bin/mac-arm64/SonargraphAnalyzer.dll.
     */
    private String locateDaemonPath(final boolean tryOtherArchitecture)
    {
        // A locally built daemon is used directly, if one exists
        TFile daemonDir = new TFile("../com.landavex.sonargraph.language.provider.csharp/csparser/SonargraphAnalyzer/bin/Debug/net8.0");
        if (daemonDir.isDirectory())
        {
            final TFile daemonPath = new TFile(daemonDir, "SonargraphAnalyzer.dll");
            if (daemonPath.isFile())
            {
                if (!daemonPath.canExecute())
                {
                   daemonPath.setExecutable(true);
                }
                return daemonPath.getNormalizedAbsolutePath();
            }
        }

        try
        {
            final File path = DaemonDirectoryFinder.locatePluginDirectory("com.landavex.sonargraph.language.provider.csharp", ".");

            daemonDir = new TFile(path, "bin").getNormalizedAbsoluteFile();

            // If not found, try the parent directories
            if (!daemonDir.isDirectory())
            {
                daemonDir = new TFile(path, "../bin").getNormalizedAbsoluteFile();
                if (!daemonDir.isDirectory())
                {
                    daemonDir = new TFile(path, "../../bin").getNormalizedAbsoluteFile();
                }
            }

            // Checked only when assertions are enabled; otherwise the missing directory is caught
            // by the isDirectory tests below.
            assert daemonDir.isDirectory() : "Could not locate Roslyn daemon directory above here: " + path;

            if (Platform.isLinux())
            {
                daemonDir = new TFile(daemonDir, "linux");
            }
            else if (Platform.isMac())
            {
                final String arch = System.getProperty("os.arch");
                // tryOtherArchitecture forces the ARM variant even on an Intel Mac.
                if (tryOtherArchitecture || arch.contains("aarch64") || arch.contains("arm64"))
                {
                    daemonDir = new TFile(daemonDir, "mac-arm64");
                }
                else
                {
                    daemonDir = new TFile(daemonDir, "mac");
                }
            }
            else
            {
                daemonDir = new TFile(daemonDir, "windows");
            }

            if (daemonDir.isDirectory())
            {
                LOGGER.info("Located csparser path for Roslyn daemon: " + daemonDir.getPath());
            }
            else
            {
                LOGGER.error("Daemon directory does not exits: " + daemonDir.getAbsolutePath());
            }
        }
        catch (final FileNotFoundException e)
        {
            // The plugin directory could not be found, so the method ends by logging an error and
            // returning null.
            daemonDir = null;
        }

        // Only the directory is tested here; unlike the local build branch, the dll file itself is
        // not checked for existence.
        if (daemonDir != null && daemonDir.isDirectory())
        {
            final TFile daemonPath = new TFile(daemonDir, "SonargraphAnalyzer.dll");
            return daemonPath.getNormalizedAbsolutePath();
        }
        LOGGER.error("Could not locate the C# parser daemon!");
        return null;
    }

    /**
     * The first stdout line must be "Started". A missing line means the process ended, so on a Mac
     * the other architecture is tried once. For example, if mac fails, daemonPath becomes
     * mac-arm64 and start() recurses; if that fails too, locateDaemonPath(true) returns the same
     * path and the recursion stops with false.
     */
    @Override
    public boolean start()
    {
        final ProcessBuilder pb = new ProcessBuilder();
        if (daemonPath == null) {
            return false;
        }
        if (msBuildPath != null && msBuildPath.length() > 0)
        {
            pb.command(dotnetCommand, daemonPath, msBuildPath);
            LOGGER.info("MSBuildPath is: " + msBuildPath);
        }
        else
        {
            pb.command(dotnetCommand, daemonPath);
        }
        try
        {
            daemonProcess = pb.start();
        }
        catch (final IOException e)
        {
            LOGGER.error("Could not start Roslyn daemon: " + e.getMessage(), e);
            return false;
        }

        // Replies and stderr are decoded as UTF-8, while the PrintStream writes commands in the
        // platform default charset.
        commandWriter = new PrintStream(daemonProcess.getOutputStream());
        replyReader = new BufferedReader(new InputStreamReader(daemonProcess.getInputStream(), StandardCharsets.UTF_8));
        errorReader = new BufferedReader(new InputStreamReader(daemonProcess.getErrorStream(), StandardCharsets.UTF_8));

        String reply = readReply();
        if (reply == null)
        {
            awaitExit();

            // On the Mac, there are two variants of the daemon (ARM and Intel); so we try the other one
            if (Platform.isMac())
            {
                final String alternateDaemonPath = locateDaemonPath(true);
                if (alternateDaemonPath != null && !alternateDaemonPath.equals(daemonPath))
                {
                    daemonPath = alternateDaemonPath;
                    return start();
                }
            }
            return false;
        }
        // The stderr thread is started only once a first reply has arrived, and it runs until
        // stderr reaches end of stream.
        final Thread errorMonitor = new Thread(this::pumpErrorStream);

        boolean success = true;

        errorMonitor.start();
        if (reply.startsWith(REPLY_ERROR + ": "))
        {
            awaitExit();
            // Drops the "Error: " prefix; "Error: no SDK" becomes "no SDK".
            startupErrorMessage = reply.substring(7);
            LOGGER.error("Roslyn daemon startup error: " + startupErrorMessage);
            success = false;
        }
        else if (!reply.equals(REPLY_STARTED))
        {
            startupErrorMessage = reply;
            LOGGER.error("Roslyn daemon startup error - unexpected reply: " + startupErrorMessage);
            // ready is still false at this point, so stop() returns without sending Quit; this is
            // why the process is destroyed explicitly afterwards.
            stop();
            if (daemonProcess != null)
            {
                daemonProcess.destroy();
                awaitExit();
            }
            success = false;
        }
        if (!success)
        {
            try
            {
                // Joining after the process has ended lets every stderr line be logged before
                // start() returns; an interruption just skips the wait.
                errorMonitor.join();
            }
            catch (final InterruptedException e)
            {}
            return false;
        }
        // Commands may be sent only from here on, since the public methods assert isReady().
        ready = true;
        return true;
    }

    @Override
    public String getStartupErrorMessage()
    {
        return startupErrorMessage;
    }

    /*
     * send command to daemon
     */
    private boolean sendCommand(final String command)
    {
        assert command != null : "Parameter 'command' of method 'sendCommand' must not be null";

        commandWriter.println(command);
        if (commandWriter.checkError())
        {
            LOGGER.error("Failed to send command to RoslynDaemon: " + command);
            awaitExit();
            return false;
        }
        return true;
    }

    /**
     * Routes stderr lines by prefix: "L:" lines are kept for getParserLogMessages, and "E:" and
     * "W:" lines are logged as error and warning, so "W:low memory" logs the warning "low memory".
     * It stops at end of stream or on an IOException, for example once awaitExit() has closed the
     * reader.
     */
    private void pumpErrorStream()
    {
        try
        {
            String line;
            while ((line = errorReader.readLine()) != null)
            {
                if (line.startsWith("L:"))
                {
                    // parser log messages are collected separately
                    parserLogMessages.add(line.substring(2));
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
                    LOGGER.debug(line);
                }

            }
        }
        catch (final IOException e)
        {}
    }

    /**
     * Returns null both at end of stream and on a read error; every caller treats null as a dead
     * daemon.
     */
    private String readReply()
    {
        try
        {
            String result = replyReader.readLine();
            return result;
        }
        catch (final IOException e)
        {
            LOGGER.error("Error when reading from Roslyn Daemon: " + e.getMessage(), e);
        }
        return null;
    }

    /**
     * Requires a started process. Interrupts are ignored so that the cleanup always runs after the
     * process has really ended. It is synchronized with isReady() and isAlive(), so they never see
     * a half-reset state.
     */
    private synchronized void awaitExit()
    {
        while (true)
        {
            try
            {
                daemonProcess.waitFor();

                closeQuietly(commandWriter);
                closeQuietly(replyReader);
                closeQuietly(errorReader);
                daemonProcess = null;
                ready = false;
                projects = null;
                return;
            }
            catch (final InterruptedException e)
            {}
        }
    }

    /**
     * Accepts null, and ignores close failures because the process is already gone.
     */
    private static void closeQuietly(final Closeable closeable)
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
        {}
    }

    @Override
    public synchronized boolean isReady()
    {
        return ready;
    }

    @Override
    public synchronized boolean isAlive()
    {
        // False both before start() and after awaitExit() has cleared the process reference.
        if (daemonProcess != null)
        {
            if (daemonProcess.isAlive())
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Expects "Started", then "Error: ...", "Cancelled" or "Finished". After "Finished", one
     * project line per reply follows until an empty line. A wrong first reply is only logged, and
     * the second reply decides the outcome.
     */
    private void runOpenSolution(final TaskMonitor<List<ProjectInfo>> tm, final String solutionFilePath)
    {
        try
        {
            String line = readReply();
            if (line == null)
            {
                tm.setState(TaskState.Dead);
                awaitExit();
                return;
            }

            if (!line.equals(REPLY_STARTED))
            {
                LOGGER.error("Unexpected reply for OpenSolution: " + line);
            }

            line = readReply();
            if (line == null)
            {
                tm.setState(TaskState.Dead);
                awaitExit();
                return;
            }

            if (line.startsWith(REPLY_ERROR + ": "))
            {
                tm.setErrorMessage(line.substring(7));
            }
            else if (line.equals(REPLY_CANCELLED))
            {
                tm.setState(TaskState.Cancelled);
            }
            else if (line.equals(REPLY_FINISHED))
            {
                projects = new ArrayList<>();
                while (true)
                {
                    String projectInfo = readReply();
                    if (projectInfo == null)
                    {
                        tm.setState(TaskState.Dead);
                        awaitExit();
                        return;
                    }
                    if (projectInfo.length() == 0)
                    {
                        break;
                    }
                    // three fields separated by ';'
                    final String[] parts = projectInfo.split(";");
                    assert parts.length == 3;

                    projects.add(new ProjectInfo(parts[0], parts[1], parts[2]));
                }
                // An empty project list is reported as an error, and loadedSolutionPath stays
                // null, so the next open sends the command again.
                if (projects.size() > 0)
                {
                    loadedSolutionPath = solutionFilePath;
                    tm.setResult(projects);
                    tm.setState(TaskState.Finished);
                }
                else
                {
                    tm.setErrorMessage("Daemon did not return expected list of projects");
                }
            }
            else
            {
                final String msg = "Unexpected reply for OpenSolution: " + line;
                tm.setErrorMessage(msg);
                LOGGER.error(msg);
            }
        }
        finally
        {
            // ready is restored only when awaitExit() has not run, so a dead daemon stays not
            // ready.
            if (daemonProcess != null)
            {
                synchronized (this)
                {
                    ready = true;
                }
            }
        }
    }

    /**
     * Opening the already loaded path returns a finished monitor with the cached projects and
     * sends nothing. Otherwise the command and the path go out as two lines, and the replies are
     * consumed by the monitor's task body.
     */
    @Override
    public TaskMonitor<List<ProjectInfo>> openSolution(final String solutionFilePath)
    {
        assert solutionFilePath != null && solutionFilePath.length() > 0 : "Parameter 'solutionFilePath' of method 'openSolution' must not be empty";
        assert isReady();

        if (solutionFilePath.equals(loadedSolutionPath))
        {
            final TaskMonitor<List<ProjectInfo>> result = new TaskMonitor<>(TaskState.Finished);
            assert projects != null && !projects.isEmpty();
            result.setResult(projects);
            return result;
        }

        // projects will be set to the new list of loaded projects
        loadedSolutionPath = null;

        if (!sendCommand("OpenSolution"))
        {
            return new TaskMonitor<>();
        }
        if (!sendCommand(solutionFilePath))
        {
            return new TaskMonitor<>();
        }

        // Cleared before the monitor is returned, so no other command passes its isReady()
        // assertion while OpenSolution replies are pending.
        ready = false;
        return new TaskMonitor<>(tm -> runOpenSolution(tm, solutionFilePath));
    }

    /**
     * Any reply other than "OK", including none, is treated as a broken daemon: the method waits
     * for the process to exit and returns false. projects itself is left in place until
     * awaitExit() or the next successful open replaces it.
     */
    @Override
    public boolean closeSolution()
    {
        assert isReady();

        if (!sendCommand("CloseSolution"))
        {
            return false;
        }

        final String line = readReply();
        if (line != null && line.equals(REPLY_OK))
        {
            loadedSolutionPath = null;
            return true;
        }
        awaitExit();
        return false;
    }

    /**
     * "OK" is followed by one project name per line until an empty line. An "Error..." reply
     * returns its text after the first seven characters as the failure message.
     */
    @Override
    public ListProjectsResult listProjects()
    {
        assert isReady();

        if (!sendCommand("ListProjects"))
        {
            return new ListProjectsResult("Roslyn daemon died");
        }

        String line = readReply();
        if (line == null)
        {
            awaitExit();
            return new ListProjectsResult("Roslyn daemon died");
        }
        if (line.equals(REPLY_OK))
        {
            // next read the project names
            final ListProjectsResult result = new ListProjectsResult(null);
            while (true)
            {
                line = readReply();
                if (line == null)
                {
                    // End of stream inside the list returns a failure without calling awaitExit().
                    return new ListProjectsResult("Roslyn daemon died");
                }
                if (line.length() == 0)
                {
                    // empty line terminates project list
                    return result;
                }

                result.addProject(line);
            }
        }
        else if (line.startsWith(REPLY_ERROR))
        {
            return new ListProjectsResult(line.substring(7));
        }
        return new ListProjectsResult("Unexpected answer: " + line);
    }

    /*
     * Read the replies of the ParseProjects command
     */

    private void runParseProjects(final TaskMonitor<JSONObject> tm, final IWorkerContext workerContext)
    {
        try
        {
            String line = readReply();
            if (line == null)
            {
                tm.setState(TaskState.Dead);
                awaitExit();
                return;
            }

            if (!line.equals(REPLY_STARTED))
            {
                tm.setErrorMessage("Unexpected daemon reply: " + line);
                return;
            }

            int currentProgress = 0;
            while (true)
            {
                line = readReply();
                if (line == null)
                {
                    tm.setState(TaskState.Dead);
                    awaitExit();
                    return;
                }

                if (!line.startsWith(REPLY_PROGRESS + ": "))
                {
                    break;
                }

                int progress;
                try
                {
                    // substring(10) skips "Progress: ", so "Progress: 42" yields 42.
                    progress = Integer.valueOf(line.substring(10).trim());
                }
                catch (final NumberFormatException e)
                {
                    tm.setErrorMessage("Invalid progress reporting message: " + line);
                    return;
                }
                // Each percent step above the last value reported counts as one work item, and the
                // counter is capped at the 100 units opened in parseProjects. For example, going
                // from 40 to 43 completes three items and leaves currentProgress at 43. Lower or
                // repeated values do nothing, and values above 100 only advance the counter.
                while (progress > currentProgress)
                {
                    if (progress <= 100)
                    {
                        workerContext.workItemCompleted();
                    }
                    currentProgress++;
                }
                // Cancellation is polled after each progress line, so Cancel may be sent again on
                // later lines until the daemon replies "Cancelled".
                if (workerContext.hasBeenCanceled())
                {
                    cancel();
                }
            }

            if (line.equals(REPLY_CANCELLED))
            {
                tm.setState(TaskState.Cancelled);
                return;
            }
            if (line.startsWith(REPLY_ERROR + ": "))
            {
                tm.setErrorMessage(line.substring(7));
                return;
            }
            if (!line.equals(REPLY_MODEL_DATA))
            {
                tm.setErrorMessage("Expecting '" + REPLY_MODEL_DATA + "', but received: " + line);
                return;
            }

            final String jsonData = readReply();
            if (jsonData == null)
            {
                tm.setState(TaskState.Dead);
                awaitExit();
                return;
            }
            try
            {
                // The whole model arrives as a single reply line and must be a top-level JSON
                // object.
                final JSONObject model = (JSONObject) JSONValue.parseWithException(jsonData);
                // The result is stored before "Finished" is checked, so a monitor can carry a
                // result together with an error message.
                tm.setResult(model);
            }
            catch (final ParseException e)
            {
                tm.setErrorMessage("cannot parse JSON model data: " + e.getMessage());
                return;
            }

            line = readReply();
            if (line == null)
            {
                tm.setState(TaskState.Dead);
                awaitExit();
                return;
            }
            if (!line.equals(REPLY_FINISHED))
            {
                tm.setErrorMessage("Expecting '" + REPLY_FINISHED + "', but received: " + line);
                return;
            }
            tm.setState(TaskState.Finished);
        }
        finally
        {
            if (daemonProcess != null)
            {
                synchronized (this)
                {
                    ready = true;
                }
            }
        }
    }

    /**
     * Sends "ParseProjects", then each name on its own line, then an empty line as terminator; an
     * empty collection sends just the command and the terminator. The log messages are cleared
     * here, so getParserLogMessages() reflects only this run.
     */
    @Override
    public TaskMonitor<JSONObject> parseProjects(final Collection<String> projectNames, final IWorkerContext workerContext)
    {
        assert isReady();

        if (!sendCommand("ParseProjects"))
        {
            return new TaskMonitor<>();
        }
        parserLogMessages.clear();

        for (final String projectName : projectNames)
        {
            if (!sendCommand(projectName))
            {
                return new TaskMonitor<>();
            }
        }
        // empty line indicates end of project list
        if (!sendCommand(""))
        {
            return new TaskMonitor<>();
        }
        ready = false;
        // The block of 100 units matches the percent values that runParseProjects turns into work
        // items.
        workerContext.working("Parsing solution...", true);
        workerContext.beginBlockOfWork(100);
        return new TaskMonitor<>(tm -> runParseProjects(tm, workerContext));
    }

    /**
     * Checks only that the process is alive, not ready, because it is meant to be used while a
     * parse is running and ready is false.
     */
    @Override
    public boolean cancel()
    {
        if (!isAlive())
        {
            return false;
        }
        return sendCommand("Cancel");
    }

    /*
     * Stop the daemon
     */
    @Override
    public void stop()
    {
        if (!isReady())
        {
            // daemon is not ready; so we cannot send a Quit command
            return;
        }
        if (sendCommand("Quit"))
        {
            final String reply = readReply();
            if (!REPLY_OK.equals(reply))
            {
                LOGGER.error("Unexpected reply for Quit command: " + reply);
            }
        }
        awaitExit();
    }


    /**
     * Copies under the list's own lock so the snapshot is consistent while the stderr thread keeps
     * appending.
     */
    @Override
    public List<String> getParserLogMessages()
    {
        synchronized (parserLogMessages)
        {
            return new ArrayList<>(parserLogMessages);
        }
    }
}
