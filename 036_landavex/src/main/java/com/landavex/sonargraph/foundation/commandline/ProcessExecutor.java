package com.landavex.sonargraph.foundation.commandline;

import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.foundation.utilities.Platform;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import de.schlichtherle.truezip.file.TFile;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public final class ProcessExecutor
{

    /**
     * Causes for failed executable lookups. Presentation and standard names are derived from the
     * constant name.
     */
    private enum WhichMessageCause implements OperationResult.IMessageCause
    {
        WHICH_NOT_FOUND, WHERE_NOT_FOUND, EXECUTABLE_NOT_FOUND;

        @Override
        public String getStandardName()
        {
            return StringUtility.convertConstantNameToStandardName(name());
        }

        @Override
        public String getPresentationName()
        {
            return StringUtility.convertConstantNameToPresentationName(name());
        }

    }

    public enum ProcessMessageCause implements OperationResult.IMessageCause
    {
        EXIT_VALUE_NOT_ZERO;

        @Override
        public String getStandardName()
        {
            return StringUtility.convertConstantNameToStandardName(name());
        }

        @Override
        public String getPresentationName()
        {
            return StringUtility.convertConstantNameToPresentationName(name());
        }
    }

    /**
     * Carries the exit value and captured output of one process run. The exit value stays -1 until
     * a run sets it.
     */
    public static class ProcessOperationResult extends OperationResult
    {
        private int m_exitValue = -1;
        private final ProcessMessageSink m_messageSink;
        private String m_output;

        public ProcessOperationResult(String description)
        {
            this(description, null);
        }

        public ProcessOperationResult(String description, ProcessMessageSink messageSink)
        {
            super(description);
            m_messageSink = messageSink;
        }

        public ProcessMessageSink getMessageSink()
        {
            return m_messageSink;
        }

        public int getExitValue()
        {
            return m_exitValue;
        }

        public void setExitValue(int exitValue)
        {
            m_exitValue = exitValue;
        }

        public String getOutput()
        {
            // Never returns null, so callers can test the output with isEmpty().
            return m_output == null ? "" : m_output;
        }

        public void setOutput(String output)
        {
            m_output = output;
        }

        /**
         * Copies description, messages and output into a new result. The exit value is not carried
         * over.
         */
        public OperationResultWithOutcome<String> adaptToOutcomeString()
        {
            OperationResultWithOutcome<String> result = new OperationResultWithOutcome<>(getDescription());
            result.addMessagesFrom(this);
            result.setOutcome(getOutput());
            return result;
        }

    }

    private ProcessExecutor()
    {
    }

    /**
     *
     * @param cmd must not be empty. If so, an assertion is thrown. The command to execute and it's arguments. Examples of command arguments: An absolute file (like "/foo/bar/file"), or relative file
     *            (like "src/file").
     * @param operationResult An OperationResult that contains detailed information depending on the success of the command execution.
     *            Must not be null. If so, an assertion is thrown.
     * @param errorCause The MessageCause that should be displayed if the input command could not be started by an IOException.
     * @return The output of the executed command.
     */
    public static String execute(final List<String> cmd, final TFile workingDirectory, final OperationResult operationResult,
            final OperationResult.IMessageCause errorCause)
    {
        assert cmd != null && cmd.size() > 0 : "Parameter 'cmd' of method 'execute' must not be empty";
        assert operationResult != null : "Parameter 'operationResult' of method 'execute' must not be null";
        assert errorCause != null : "Parameter 'errorCause' of method 'execute' must not be null";

        // The process runs into a private result, and only its messages reach the caller's result.
        // The exit value is dropped. On a nonzero exit the returned text is the error message
        // text, not standard output.
        ProcessOperationResult processOperationResult = new ProcessOperationResult(operationResult.getDescription());
        execute(cmd, workingDirectory, processOperationResult, errorCause);
        operationResult.addMessagesFrom(processOperationResult);

        return processOperationResult.getOutput();
    }

    /**
     *
     * @param cmd must not be empty. If so, an assertion is thrown. The command to execute and it's arguments. Examples of command arguments: An absolute file (like "/foo/bar/file"), or relative file
     *            (like "src/file").
     * @param operationResult An OperationResult that receives exit value, output and messages of the command execution.
     *            Must not be null. If so, an assertion is thrown.
     * @param errorCause The MessageCause that should be displayed if the input command could not be started by an IOException.
     * @return true if the command terminated with exit value 0, false otherwise.
     */
    public static boolean execute(final List<String> cmd, final TFile workingDirectory, final ProcessOperationResult operationResult,
            final OperationResult.IMessageCause errorCause)
    {
        assert cmd != null && cmd.size() > 0 : "Parameter 'cmd' of method 'execute' must not be empty";
        assert operationResult != null : "Parameter 'operationResult' of method 'execute' must not be null";
        assert errorCause != null : "Parameter 'errorCause' of method 'execute' must not be null";

        String output = "";
        String errors = "";
        final ProcessBuilder builder = new ProcessBuilder(cmd);
        if (workingDirectory != null)
        {
            builder.directory(workingDirectory);
        }
        Process process = null;
        try
        {
            //-- Start process:
            process = builder.start();
            // Both pipes are drained on their own threads while waiting, because an unread pipe
            // can fill up and block the child process. Only standard error is forwarded live to
            // the message sink.
            final ProcessStream outputStream = new ProcessStream("STANDARD OUT", process.getInputStream(), null);
            final ProcessStream errorStream = new ProcessStream("STANDARD ERR", process.getErrorStream(), operationResult.getMessageSink());
            outputStream.start();
            errorStream.start();
            process.waitFor();
            // Joining after waitFor ensures every line has been read before the collected output
            // is taken.
            outputStream.join();
            errorStream.join();

            final int exitValue = process.exitValue();
            output = outputStream.getOutput();
            errors = errorStream.getOutput();
            operationResult.setExitValue(exitValue);
            operationResult.setOutput(output);
            if (exitValue == 0)
            {
                return true;
            }

            String msg;
            // Standard error wins. Standard output is used only when nothing was written to
            // standard error.
            if (errors.length() > 0)
            {
                msg = errors;
            }
            else
            {
                //Output can be on std out or std err, try to retrieve it.
                msg = output;
            }

            operationResult.addWarning(ProcessMessageCause.EXIT_VALUE_NOT_ZERO, "Exit value: %s%s", exitValue,
                    (msg.isEmpty() ? ", no output!" : "\n" + msg));
            // On a nonzero exit, this replaces the standard output stored above with the message
            // text.
            operationResult.setOutput(msg);
            return false;
        }
        catch (InterruptedException | IOException ex)
        {
            if (ex instanceof InterruptedException)
            {
                Thread.currentThread().interrupt();
            }
            if (process != null)
            {
                process.destroy();
            }
            // A start failure and an interruption both leave exit value -1 and empty output.
            operationResult.addError(errorCause, ex);
            operationResult.setExitValue(-1);
            operationResult.setOutput("");
            return false;
        }
    }

    /**
     *
     * @param executable must not be null and not be empty. If so, an assertion is thrown.
     * @return An OperationResultWithOutcome<String> containing the result of the execution of the which command, i.e. a result description, the outcome of the which operation and eventual messages
     *         from the execution of the which operation. The success value of the operation result describes whether the outcome is valid or not. Be aware that the operation can also be successful if
     *         the which output is empty, but not null. Be aware that the success can also be false altough there is an output (false positive). In this case, check the messages of the operation
     *         result.
     */
    public static OperationResultWithOutcome<String> which(final String executable)
    {
        assert executable != null && executable.length() > 0 : "Parameter 'executable' of method 'which' must not be empty";

        ProcessOperationResult processResult = new ProcessOperationResult("Searching for executable " + executable);
        boolean success;
        if (Platform.isWindows())
        {
            success = ProcessExecutor.execute(Arrays.asList("where", executable), null, processResult, WhichMessageCause.WHERE_NOT_FOUND);
        }
        else
        {
            success = ProcessExecutor.execute(Arrays.asList("which", executable), null, processResult, WhichMessageCause.WHICH_NOT_FOUND);
        }

        // which and where exit with 1 when nothing was found. Any other nonzero value keeps the
        // warning already recorded by execute.
        if (!success && processResult.getExitValue() == 1) //If 1 != exit values != 0 --> error
        {
            if (Platform.isMac()) //on the Mac, where/which do not find applications besides some exceptions, check if there are apps in /usr/local/bin
            {
                String usrLocalBin = "/usr/local/bin/" + executable;
                TFile file = new TFile(usrLocalBin);
                if (file.exists() && file.isFile())
                {
                    // Rewrites the result as a successful lookup whose output is the full path,
                    // e.g. "/usr/local/bin/tool" for "tool".
                    processResult.setExitValue(0);
                    processResult.setIsSuccess(true);
                    processResult.setOutput(usrLocalBin);
                    return processResult.adaptToOutcomeString();
                }
            }
            processResult.addWarning(ProcessExecutor.WhichMessageCause.EXECUTABLE_NOT_FOUND, "'%s' not found.", executable);
            // The warning is added before adapting so that it is copied. The adapted result is
            // then forced to unsuccessful.
            OperationResultWithOutcome<String> result = processResult.adaptToOutcomeString();
            result.setIsSuccess(false);
            return result;
        }
        else
        {
            // Covers success and exit values other than 1; their messages pass through unchanged.
            return processResult.adaptToOutcomeString();
        }
    }

}
