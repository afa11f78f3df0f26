/*
 * Locates a platform-specific Go parser executable once, when the class loads, and runs it as a
 * child process that turns a directory into a JSON array. The static initializer picks the
 * binary's bundle-relative path for the current OS and architecture, then resolves it through OSGi
 * when the platform is running or through sibling fragment directories otherwise, and stores it in
 * a shared static field. Each run call starts that executable on one directory with the Go tool
 * directory prepended to PATH, drains standard error on a second thread, and expects an "OK" line
 * followed by a single line of JSON. Problems it detects are recorded on the returned result
 * instead of being thrown.
 */
package com.landavex.sonargraph.languageprovider.go.controller.system.parser;

import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.foundation.utilities.Platform;
import com.landavex.sonargraph.languageprovider.go.foundation.common.GoMessageCause;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.json.simple.JSONArray;
import org.json.simple.JSONValue;
import org.json.simple.parser.ParseException;
import org.osgi.framework.Bundle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GoParser
{
    private static final Logger LOGGER = LoggerFactory.getLogger(GoParser.class);

    /**
     * Set at most once by the static initializer; stays null when no usable binary was found, and
     * run checks for that before starting a process.
     */
    private static File s_parserExecutable;

    /**
     * Return the name of the executable (relative to the bundle root).
     *
     * @return the name of the executable (relative to the bundle root) or null if the bundle does not (yet) support
     *         the current OS/Architecture combination.
     */
    private static String getExecutablePathInBundle()
    {
        // Each supported OS/architecture pair maps to its own binary under bin/; only the Windows
        // builds carry the .exe suffix, and any unsupported pair yields null.
        switch(com.landavex.sonargraph.foundation.utilities.Platform.getOperatingSystem())
        {
            case WINDOWS_64:
                return "bin/windows-x86_64/goparser.exe";

            case WINDOWS_ARM_64:
                return "bin/windows-aarch64/goparser.exe";

            case LINUX_64:
                return "bin/linux-x86_64/goparser";

            case LINUX_ARM_64:
                return "bin/linux-aarch64/goparser";

            case MAC_64:
                return "bin/mac-x86_64/goparser";

            case MAC_ARM_64:
                return "bin/mac-aarch64/goparser";

            default:
                LOGGER.error("No Go parser available for operating system: {}", com.landavex.sonargraph.foundation.utilities.Platform
                        .getOperatingSystem().getPresentationName());
                return null;
        }
    }

    /**
     * Find the executable previously returned by {@link #getExecutablePathInBundle()} as an OSGI resource.
     *
     * @param pathInBundle as returned by {@link #getExecutablePathInBundle}.
     * @return the found executable or null (error details are logged).
     */
    private static File findExecutableOsgi(String pathInBundle)
    {
        // The bundle is looked up by symbolic name and is null when it is not installed.
        final Bundle bundle = org.eclipse.core.runtime.Platform.getBundle("com.landavex.sonargraph.language.provider.go");
        if (bundle == null)
        {
            LOGGER.error("Couldn't find osgi bundle '{}'", "com.landavex.sonargraph.language.provider.go");

            return null;
        }

        try
        {
            final URL url = FileLocator.find(bundle, IPath.fromPortableString(pathInBundle), null);
            if (url == null)
            {
                LOGGER.error("Couldn't find '{}' in osgi bundle '{}' or its fragments", pathInBundle,
                        "com.landavex.sonargraph.language.provider.go");
                return null;
            }
            // Resolves the bundle-internal URL to a file: URL so a java.io.File can be built from
            // it.
            final URL fileUrl = FileLocator.toFileURL(url);
            // use URI to escape spaces (and other special characters) in the directory names
            final URI fileUri = new URI(fileUrl.getProtocol(), fileUrl.getPath(), null).normalize();
            // File(URI) throws IllegalArgumentException unless the URI is an absolute file URI;
            // that case is caught below and reported as not found.
            return new File(fileUri);
        }
        catch (IllegalArgumentException | IOException | URISyntaxException e)
        {
            LOGGER.error("Couldn't find '{}': '{}'", pathInBundle, e.getMessage());
            return null;
        }
    }

    /**
     * Find the executable previously returned by {@link #getExecutablePathInBundle()} as a sibling in the workspace.
     *
     * @param pathInBundle as returned by {@link #getExecutablePathInBundle}.
     * @return the found executable or null (error details are logged).
     */
    private static File findExecutableInWorkspace(String pathInBundle)
    {
        // Used outside a running OSGi platform: the search starts from the parent of the working
        // directory and keeps only directories named after the bundle id plus a dot.
        final File[] siblings = new File("..").listFiles(
            f -> f.isDirectory() && f.getName().startsWith("com.landavex.sonargraph.language.provider.go."));
        if (siblings != null)
        {
            // The first sibling containing the binary wins; the order of listFiles is not
            // specified.
            for (File next : siblings)
            {
                final File candidate = new File(next, pathInBundle);
                if (candidate.isFile())
                {
                    return candidate;
                }
            }
        }

        LOGGER.error("Couldn't find '{}' in any fragment project of '{}'", pathInBundle, "com.landavex.sonargraph.language.provider.go");
        return null;
    }

    /**
     * On any failure the reason is logged and s_parserExecutable stays null.
     */
    private static void initParserExecutable()
    {
        final String pathInBundle = getExecutablePathInBundle();
        if (pathInBundle == null)
        {
            // error already logged
            return;
        }

        final File exeFile = org.eclipse.core.runtime.Platform.isRunning() ? findExecutableOsgi(pathInBundle)
                : findExecutableInWorkspace(pathInBundle);

        if (exeFile == null)
        {
            return;
        }

        // A binary that is readable but lacks the execute permission gets the flag set and is then
        // used anyway.
        if (exeFile.canExecute())
        {
            s_parserExecutable = exeFile;
        }
        else if (exeFile.canRead())
        {
            exeFile.setExecutable(true);
            s_parserExecutable = exeFile;
        }
        else
        {
            LOGGER.error("Go parser executable '{}' is not readable", exeFile.getAbsolutePath());
        }

        // Logs null when no executable was accepted.
        LOGGER.debug("Go parser executable: {}", s_parserExecutable);
    }

    static
    {
        initParserExecutable();
    }

    /**
     * Runs on its own thread so the parser never blocks on a full standard-error pipe while run
     * reads standard output; everything read is attached as a single warning to the result shared
     * with run.
     */
    private void monitorErrorOutput(BufferedReader errorOutput, OperationResult result)
    {
        final StringBuilder sb = new StringBuilder();
        try
        {
            String line;
            // Reading ends at end of stream, or silently on an IOException such as the stream
            // being closed by endProcess.
            while ((line = errorOutput.readLine()) != null)
            {
                sb.append(line).append('\n');
            }
        }
        catch (IOException ignore)
        {
        }

        final String message = sb.toString();
        if (!message.isEmpty())
        {
            LOGGER.error("Go parser error output:\n '" + message + "'");
            result.addWarning(GoMessageCause.PARSER_ERROR_OUTPUT, message);
        }
    }

    /**
     * Returns null both at end of stream and on an I/O error; only the latter adds an error to the
     * result.
     */
    private String readLineFromProcess(BufferedReader processOutput, OperationResult opResult)
    {
        String result;
        try
        {
            result = processOutput.readLine();
        }
        catch (IOException e)
        {
            LOGGER.error("Error when reading from Roslyn Daemon: " + e.getMessage(), e);
            opResult.addError(IOMessageCause.IO_EXCEPTION, e);
            return null;
        }
        return result;
    }

    private void endProcess(Process process, Thread errorMonitor, BufferedReader processOutput, BufferedReader errorOutput)
    {
        // Destroying the process first ends its error stream, which lets the monitor thread finish
        // so the join below returns.
        process.destroy();
        try
        {
            errorMonitor.join();
            process.waitFor();
        }
        catch (InterruptedException e)
        {
            // Restores the interrupt flag; when join is interrupted, waitFor is skipped.
            Thread.currentThread().interrupt();
        }
        try
        {
            processOutput.close();
            errorOutput.close();
        }
        catch (IOException ignore)
        {
        }
    }

    /**
     * Builds one result per call; the outcome is set only when the parser replied "OK" and its
     * model line parsed as JSON.
     */
    public OperationResultWithOutcome<JSONArray> run(File directory, String goExeDir)
    {
        // Only checked when assertions are enabled.
        assert directory != null;

        final OperationResultWithOutcome<JSONArray> result = new OperationResultWithOutcome<>("Parsing directory " + directory.getAbsolutePath());

        if (s_parserExecutable == null)
        {
            result.addError(GoMessageCause.CANNOT_START_PARSER,
                    "No Go parser executable available for " + Platform.getOperatingSystem().getPresentationName() + " (see log for details).");
            return result;
        }

        final ProcessBuilder pb = new ProcessBuilder(s_parserExecutable.getAbsolutePath(), directory.getAbsolutePath());
        final Map<String, String> env = pb.environment();
        String path = env.get("PATH");
        if (path != null)
        {
            // Prepending makes the given Go directory win over other entries, e.g. "/opt/go/bin"
            // and PATH "/usr/bin" give "/opt/go/bin:/usr/bin" on Unix.
            path = goExeDir + File.pathSeparator + path;
        }
        else
        {
            path = goExeDir;
        }
        env.put("PATH", path);
        Process process;
        try
        {
            process = pb.start();
        }
        catch (IOException e)
        {
            LOGGER.error("Could not start the Go parser: " + e.getMessage(), e);
            result.addError(GoMessageCause.CANNOT_START_PARSER, "Cannot start go parser.", e);
            return result;
        }

        // Both streams are decoded as UTF-8, so the parser's output has to be UTF-8.
        final BufferedReader processOutput = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        final BufferedReader errorOutput = new BufferedReader(new InputStreamReader(process.getErrorStream(), StandardCharsets.UTF_8));
        // The monitor must start before the first blocking read on standard output so both pipes
        // drain concurrently.
        final Thread errorMonitor = new Thread(() -> monitorErrorOutput(errorOutput, result));
        errorMonitor.start();

        final String opener = readLineFromProcess(processOutput, result);
        if (opener == null)
        {
            endProcess(process, errorMonitor, processOutput, errorOutput);
            return result;
        }

        if (opener.startsWith("Error: "))
        {
            // Drops the 7-character "Error: " prefix, so "Error: no Go files" is reported as "no
            // Go files".
            result.addError(GoMessageCause.PARSER_ERROR_OUTPUT, opener.substring(7));
            endProcess(process, errorMonitor, processOutput, errorOutput);
            return result;
        }
        // Any first line other than "OK" or an "Error: " message counts as a protocol violation.
        if (!opener.equals("OK"))
        {
            result.addError(GoMessageCause.UNEXPECTED_PARSER_REPLY, "Unexpected reply from Go parser: " + opener);
            endProcess(process, errorMonitor, processOutput, errorOutput);
            return result;
        }

        // The whole model arrives as one line after "OK".
        final String jsonModel = readLineFromProcess(processOutput, result);
        if (jsonModel == null)
        {
            endProcess(process, errorMonitor, processOutput, errorOutput);
            return result;
        }
        try
        {
            // The cast assumes the top-level JSON value is an array.
            final JSONArray model = (JSONArray)JSONValue.parseWithException(jsonModel);

            result.setOutcome(model);
            // The outcome is stored before waiting, so an interrupted wait still returns the
            // parsed model.
            process.waitFor(); // wait for parser (should be OK at this point - we've received a model!)
            // Joining after waitFor ensures any warning from standard error is on the result
            // before it is returned.
            errorMonitor.join(); // wait for parser error output to be fully read
        }
        catch (ParseException e)
        {
            result.addError(GoMessageCause.JSON_PARSER_ERROR, "JSON parsing failed: " + e.getMessage());
            endProcess(process, errorMonitor, processOutput, errorOutput);
        }
        catch (InterruptedException ignore)
        {
        }

        // The result can contain warnings from standard error alongside the outcome.
        return result;
    }
}
