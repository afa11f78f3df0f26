/*
 * Runs a Node.js analyzer script as a child process for one tsconfig path and turns its line-based
 * standard output into progress steps, model-builder calls and a parsed JSON model. The expected
 * standard output is a "Parsing project" line, a count of source files, that many path lines each
 * handed to the model builder, then one line of JSON. Standard error is drained on a separate
 * thread that shares the result object and adds any text there as a warning. The measured per-file
 * analyzing time is kept so a caller can pass it to a later run to size its progress estimate.
 */
package com.landavex.sonargraph.languageprovider.typescript.controller.system.parser;

import com.landavex.sonargraph.core.controller.system.progress.ProgressDaemon;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;

import de.schlichtherle.truezip.file.TFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.runtime.FileLocator;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.json.simple.parser.ParseException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is responsible for running the parse script.
 */
final class NodeParserScript
{
    private static final Logger LOGGER = LoggerFactory.getLogger(NodeParserScript.class);

    /**
     * Receives each reported source path through processSourceFile, then one
     * finishSourceProcessing call once the path list ends or breaks off.
     */
    private final IModelBuilder m_modelBuilder;
    /**
     * Average milliseconds per file for the dependency phase, set only when a run reaches the JSON
     * line; stays 0 until then. Example: 2000 ms for 400 files gives 5.0.
     */
    private double m_msPerFile;
    private final String m_nodePath;

    NodeParserScript(IModelBuilder mb, String nodePath)
    {
        assert mb != null : "Parameter 'mb' of method 'NodeParserScript' must not be null";
        m_modelBuilder = mb;
        m_nodePath = nodePath;
    }

    /**
     * Resolves a bundle's platform URL to a local directory; returns null and logs an error when
     * the bundle cannot be found or any caught exception occurs.
     */
    private static File getBundleRoot(String bundleId)
    {
        assert bundleId != null && bundleId.length() > 0 : "Parameter 'bundleId' of method 'getFileInBundleOsgi' must not be empty";
        final String urlString = "platform:///plugin/" + bundleId + "/";
        try
        {
            final URL url = FileLocator.find(new URI(urlString).toURL());
            if (url == null)
            {
                LOGGER.error("Couldn't find file '{}' in osgi bundle '{}'", urlString, bundleId);
                return null;
            }

            // Converts the platform URL into one that uses a protocol native to the Java class
            // library, so the result can be turned into a java.io.File.
            final URL fileUrl = FileLocator.toFileURL(url);

            // The multi-argument URI constructor quotes illegal characters such as spaces in the
            // path, and normalize drops "." and ".." segments. A URI that File cannot accept
            // throws IllegalArgumentException, which is caught below.
            final URI fileUri = new URI(fileUrl.getProtocol(), fileUrl.getPath(), null).normalize();

            File file = new File(fileUri);

            LOGGER.debug("Found {} for {}", file.getAbsolutePath(), urlString);

            return file;
        }
        catch (final IllegalArgumentException | IOException | URISyntaxException e)
        {
            LOGGER.error("Couldn't find '{}': '{}'", urlString, e.getMessage());
            return null;
        }
    }

    /**
     * @return the path to the index script
     */
    private String getParserScriptPath()
    {
        // Resolved against the current working directory; when this sibling-project file is
        // readable it wins over the copy inside the bundle.
        TFile parserScriptPath = new TFile("../com.landavex.sonargraph.language.provider.typescript/ts-analyzer/dist/index.js");
        if (parserScriptPath.canRead())
        {
            return parserScriptPath.getNormalizedAbsolutePath();
        }

        final File root = getBundleRoot("com.landavex.sonargraph.language.provider.typescript");
        if (root == null)
        {
            return null;
        }

        // Returned without an existence check, unlike the first candidate.
        final File result = new File(root, "ts-analyzer/dist/index.js");
        return result.getAbsolutePath();
    }

    double getMsPerFile()
    {
        return m_msPerFile;
    }

    /**
     * Returns a result that holds either errors or the parsed model; msPerFile is the per-file
     * estimate from an earlier run and only drives progress display.
     */
    OperationResultWithOutcome<JSONObject> run(IWorkerContext workerContext, String tsConfigPath, double msPerFile)
    {
        assert tsConfigPath != null && tsConfigPath.length() > 0 : "Parameter 'tsConfigPath' of method 'run' must not be empty";

        final OperationResultWithOutcome<JSONObject> result = new OperationResultWithOutcome<>("Running Typescript Parser");

        final String parserScriptPath = getParserScriptPath();
        if (parserScriptPath == null)
        {
            result.addError(TypescriptParserMessageCause.CANNOT_FIND_PARSERSCRIPT, "Cannot find Typescript parser script");
            return result;
        }

        LOGGER.info("Typescript parser script path: " + parserScriptPath);

        // The tsconfig path is passed as a single argument, so spaces in it need no quoting.
        final ProcessBuilder pb = new ProcessBuilder(m_nodePath, parserScriptPath, tsConfigPath);
        Process process = null;

        workerContext.setNumberOfSteps(2, 10, 90);
        final long startTime = System.currentTimeMillis();
        workerContext.beginSubTask("Parsing system");

        // Just display some incrementing progress
        ProgressDaemon progressDaemon = new ProgressDaemon(workerContext, 4000);

        try
        {
            process = pb.start();
        }
        catch (final IOException e)
        {
            LOGGER.error("Could not start NodeJS parser script: " + e.getMessage(), e);
            result.addError(TypescriptParserMessageCause.CANNOT_START_PARSERSCRIPT, "Cannot start parser script.", e);
            return result;
        }

        final BufferedReader processOutput = new BufferedReader(new InputStreamReader(process.getInputStream(),
                StandardCharsets.UTF_8));
        // Both streams are decoded as UTF-8.
        final BufferedReader errorOutput = new BufferedReader(new InputStreamReader(process.getErrorStream(), StandardCharsets.UTF_8));

        // Standard error is read on its own thread so the child cannot stall on a full error pipe
        // while this thread blocks reading standard output.
        final Thread errorMonitor = new Thread(() -> {
            monitorErrorOutput(errorOutput, result);
        });
        errorMonitor.start();

        // The first line must match exactly; a null line (end of stream or read failure) falls to
        // the else branch and is reported as "Unexpected script output: null".
        String line = readLineFromProcess(processOutput); // read the initial phase
        if (line != null && line.equals("Parsing project"))
        {
            try
            {
                line = readLineFromProcess(processOutput); // read the number of source files
                // Integer.parseInt also throws NumberFormatException for a null line, so a stream
                // that ends here is handled by the catch below.
                final int numberOfSourceFiles = Integer.parseInt(line);
                // Covers process start-up plus the script's parse phase, up to the moment the file
                // count arrives.
                final long parseTime = System.currentTimeMillis() - startTime;
                progressDaemon.finish();
                workerContext.endSubTask();

                workerContext.beginSubTask("Analyzing dependencies");
                // Expected duration is count times the earlier per-file time, e.g. 300 files at
                // 5.0 ms gives 1500.
                progressDaemon = new ProgressDaemon(workerContext, numberOfSourceFiles * msPerFile);
                for (int i = 0; i < numberOfSourceFiles; i++)
                {
                    final String path = readLineFromProcess(processOutput);
                    // A null path means the output ended early; the loop stops, but
                    // finishSourceProcessing below still runs.
                    if (path == null)
                    {
                        result.addError(TypescriptParserMessageCause.PARSER_SCRIPT_FAILED, "Parse script failed to deliver result");
                        LOGGER.error("No result from parser script (path missing)");
                        break;
                    }
                    m_modelBuilder.processSourceFile(path);
                }
                m_modelBuilder.finishSourceProcessing();
                if (result.isSuccess())
                {
                    LOGGER.info("Typescript parse time for " + numberOfSourceFiles + " files was " + parseTime + "ms.");
                    // The JSON line is read only when no error was recorded during the path list.
                    final String jsonData = readLineFromProcess(processOutput);
                    // Time from when the count arrived to when the JSON line arrived. Example:
                    // start 1000, count at 4000 (parseTime 3000), JSON at 9000 gives 5000 ms, or
                    // 10.0 ms per file for 500 files.
                    final long analyzerTime = System.currentTimeMillis() - parseTime - startTime;
                    LOGGER.info("Typescript analyzer time for " + numberOfSourceFiles + " files was " + analyzerTime + "ms.");
                    m_msPerFile = ((double) analyzerTime) / ((double) numberOfSourceFiles);
                    if (jsonData == null)
                    {
                        result.addError(TypescriptParserMessageCause.PARSER_SCRIPT_FAILED, "Parse script failed to deliver result");
                        LOGGER.error("No result from parser script");
                    }
                    else
                    {
                        final JSONObject model = (JSONObject) JSONValue.parseWithException(jsonData);
                        result.setOutcome(model);
                    }
                    progressDaemon.finish();
                }
            }
            catch (final NumberFormatException e)
            {
                LOGGER.error("Unexpected output from Typescript parsing script: " + line);
                result.addError(TypescriptParserMessageCause.UNEXPECTED_SCRIPT_OUTPUT, "Cannot parse number output from parser script");
            }
            catch (final ParseException e)
            {
                LOGGER.error("cannot parse JSON typescript model data: " + e.getMessage());
                result.addError(TypescriptParserMessageCause.UNEXPECTED_SCRIPT_OUTPUT, "Cannot parse JSON output from parser script");
            }
        }
        else
        {
            result.addError(TypescriptParserMessageCause.UNEXPECTED_SCRIPT_OUTPUT, "Unexpected script output: " + line);
        }

        // After an error the rest of the output is not read, so the child is stopped here.
        if (!result.isSuccess())
        {
            process.destroy();
        }

        try
        {
            // Joining waits until the child closes standard error, so the warning from
            // monitorErrorOutput is in the result before it is returned.
            if (errorMonitor.isAlive())
            {
                errorMonitor.join();
            }
            process.waitFor();
        }
        catch (final InterruptedException e)
        {
            // Restores the interrupt flag for callers and stops the child that was not waited for.
            Thread.currentThread().interrupt();
            process.destroy();
        }
        finally
        {
            // Both readers are closed on every path past process start, including after an
            // interrupt.
            closeReader(processOutput);
            closeReader(errorOutput);
        }

        return result;
    }

    /**
     * Returns null both at end of stream and on an IOException, so callers treat a read failure
     * the same as missing output.
     */
    private String readLineFromProcess(BufferedReader processOutput)
    {
        try
        {
            final String result = processOutput.readLine();
            return result;
        }
        catch (final IOException e)
        {
            LOGGER.error("Error when reading from Roslyn Daemon: " + e.getMessage(), e);
        }
        return null;
    }

    private static void closeReader(BufferedReader reader)
    {
        try
        {
            reader.close();
        }
        catch (final IOException e)
        {
            LOGGER.debug("Cannot close parser script output: " + e.getMessage());
        }
    }

    /**
     * Collects standard error until end of stream, ending each line with a newline; an IOException
     * stops reading, but text collected so far is still reported.
     */
    private void monitorErrorOutput(BufferedReader errorOutput, OperationResult result)
    {
        final StringBuilder sb = new StringBuilder();
        try
        {
            String line;
            while ((line = errorOutput.readLine()) != null)
            {
                sb.append(line).append('\n');
            }
        }
        catch (final IOException e)
        {
            // ignore
        }
        final String message = sb.toString();
        if (!message.isEmpty())
        {
            LOGGER.warn("Parser script error output:\n '" + message + "'");
            result.addWarning(TypescriptParserMessageCause.SCRIPT_ERROR_OUTPUT, message);
        }
    }
}
