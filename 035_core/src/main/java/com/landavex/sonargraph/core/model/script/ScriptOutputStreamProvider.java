package com.landavex.sonargraph.core.model.script;

import com.landavex.sonargraph.core.model.analysis.ScriptRunnerData;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;

import de.schlichtherle.truezip.file.TFile;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

/**
 * Base provider that sends script output to a file when an output path is given and to a
 * NullScriptOutputStream otherwise. The release, clear, update and rename hooks do nothing here.
 */
public class ScriptOutputStreamProvider
{
    /**
     * Creates and returns an output stream for the script with given identifying path.
     * If no output path is given or creating the file output stream fails, a null output stream is returned.
     * Implementing subclasses which override this method shall delegate to this method first.
     * @param identifyingPath
     * @param runConfigName
     * @param isAutomated
     * @param outputPath
     * @return the initialized output stream in a field called "outcome". There might be errors associated to the result.
     */
    public OperationResultWithOutcome<OutputStream> beforeScriptExecution(String identifyingPath, String runConfigName, boolean isAutomated,
            String outputPath)
    {
        assert identifyingPath != null && identifyingPath.length() > 0 : "Parameter 'identifyingPath' of method 'attachToOutputStream' must not be empty";
        assert runConfigName != null : "Parameter 'runConfigName' of method 'beforeScriptExecution' must not be null";
        final OperationResultWithOutcome<OutputStream> result = new OperationResultWithOutcome<>(
                "Creating output stream for script '" + identifyingPath + "'");
        // A null, empty or whitespace-only path means no file output. The outcome is still set to
        // a non-null stream.
        if (outputPath == null || outputPath.trim().length() == 0)
        {
            result.setOutcome(new NullScriptOutputStream());
        }
        else
        {
            try
            {
                result.setOutcome(createFileOutputStream(outputPath, isAutomated));
            }
            catch (final Throwable t)
            {
                // Any failure, including the IOExceptions thrown by createFileOutputStream,
                // becomes an error on the result. The outcome falls back to a null stream so
                // callers still get something to write to.
                result.addError(IOMessageCause.NOT_A_FILE, t.getLocalizedMessage());
                result.setOutcome(new NullScriptOutputStream());
            }
        }

        return result;
    }

    /**
     * Automated runs get "_automated" inserted before the extension so they do not overwrite the
     * interactive run's file. For example, "out/report.txt" becomes "out/report_automated.txt" and
     * "out/report" becomes "out/report_automated". Non-automated paths are returned unchanged.
     */
    public static String adaptOutputPath(String outputPath, boolean isAutomated)
    {
        assert outputPath != null && outputPath.length() > 0 : "Parameter 'outputPath' of method 'adaptOutputPath' must not be empty";
        if (!isAutomated)
        {
            return outputPath;
        }

        if (FileUtility.hasExtension(outputPath))
        {
            final String withoutExtension = FileUtility.removeExtension(outputPath);
            // The extension is exactly the tail that removeExtension stripped, so it is
            // re-appended as it was.
            final String extension = outputPath.substring(withoutExtension.length(), outputPath.length());
            return withoutExtension + "_automated" + extension;
        }

        return outputPath + "_automated";
    }

    /**
     * Works on the adapted path. It rejects an invalid file name or a path that is an existing
     * directory with an IOException, creates missing parent directories, and removes any old file
     * before opening the stream.
     */
    protected final FileScriptOutputStream createFileOutputStream(String outputPath, boolean isAutomated) throws IOException
    {
        assert outputPath != null && !outputPath.isEmpty() : "Parameter 'outputPath' of method 'createFileOutputStream' must not be empty";
        final String adaptedOutputPath = adaptOutputPath(outputPath, isAutomated);
        final TFile outputFile = new TFile(adaptedOutputPath);
        if (!FileUtility.isValidName(outputFile.getName()))
        {
            throw new IOException("Invalid file name '" + outputFile.getName() + "' for script output path.");
        }
        if (outputFile.isDirectory())
        {
            // This message reports the path as passed in, not the adapted path.
            throw new IOException("Script output path '" + outputPath + "' collides with a directory having the same name.");
        }
        if (outputFile.getParentFile() != null)
        {
            outputFile.getParentFile().mkdir(true); //Does nothing if directory exists
        }
        if (outputFile.exists())
        {
            // Removing the file from a previous run means the new stream starts from a fresh file.
            outputFile.rm();
        }
        return new FileScriptOutputStream(adaptedOutputPath);
    }

    /**
     * Releases all output streams which are associated with the given collections of scripts and run configurations.
     * Override to implement.
     * @param scripts
     * @param runConfigs
     */
    public void releaseOutputStreams(@SuppressWarnings("unused") List<GroovyScript> scripts,
            @SuppressWarnings("unused") List<FileBasedRunConfiguration> runConfigs)
    {
    }

    /**
     * Close all output streams.
     * Override to implement.
     */
    public void releaseAllOutputStreams()
    {
    }

    /**
     * Clear all output streams.
     * Override to implement.
     */
    public void clearAllOutputStreams()
    {
    }

    /**
     * Callback method provided for implementing subclasses to handle all further operations on a scripts output stream after script execution.
     * Implementing subclasses which override this method are required to delegate to this method first.
     * @param identifyingPath is the identifying path of the script for which the output stream is closed.
     * @param runConfigName is the name of the run configuration, in case the script given by the identifying path is associated to a run configuration.
     * @param isAutomated indicates whether the executed script is an automated script.
     * @throws IOException
     */
    public void afterScriptExecution(@SuppressWarnings("unused") String identifyingPath, @SuppressWarnings("unused") String runConfigName,
            @SuppressWarnings("unused") boolean isAutomated) throws IOException
    {
    }

    /**
     * Callback for new {@link ScriptRunnerData}.
     * Override to implement.
     * @param scriptRunnerData A non-null list of new script runner data objects, maybe empty.
     */
    public void automatedScriptsUpdate(@SuppressWarnings("unused") List<ScriptRunnerData> scriptRunnerData)
    {
    }

    public void renameOutputStreams(@SuppressWarnings("unused") Map<GroovyScript, String> movedScripts,
            @SuppressWarnings("unused") Map<FileBasedRunConfiguration, String> movedRunConfigs)
    {
    }
}
