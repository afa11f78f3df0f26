/*
 * Compiles Groovy scripts against a script API and runs them, reporting compile and runtime
 * failures as issues on a target element and writing a framed log to a provider-supplied output
 * stream. A caller first calls compile, which clears earlier issues through reset, binds the API
 * roots and run parameters, parses the source and marks the script executable only when parsing
 * succeeds. Only then may run be called: it asks the output stream provider for a stream, writes a
 * preamble, executes the compiled script, hands any failure to handleExecutionErrors and ends with
 * a postamble that notifies the provider. One class loader, created with the shell, is shared by
 * every compile, and getFullScript builds a standalone source text around a script body.
 */
package com.landavex.sonargraph.core.controller.system.script.internal;

import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.script.AutomatedScriptCompilationError;
import com.landavex.sonargraph.core.model.script.AutomatedScriptRuntimeError;
import com.landavex.sonargraph.core.model.script.FullGroovyScript;
import com.landavex.sonargraph.core.model.script.IGroovyScript;
import com.landavex.sonargraph.core.model.script.IRunConfiguration;
import com.landavex.sonargraph.core.model.script.IScriptApi;
import com.landavex.sonargraph.core.model.script.ManualScriptCompilationError;
import com.landavex.sonargraph.core.model.script.ManualScriptRuntimeError;
import com.landavex.sonargraph.core.model.script.ParameterDefinition;
import com.landavex.sonargraph.core.model.script.ScriptOutputStreamProvider;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.ExceptionUtility;
import com.landavex.sonargraph.foundation.utilities.Iso8601DateFormat;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.foundation.utilities.StrictPair;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.integration.access.foundation.AggregatingClassLoader;

import de.schlichtherle.truezip.file.TFile;

import groovy.lang.Binding;
import groovy.lang.GroovyShell;
import groovy.transform.ThreadInterrupt;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.TimeoutException;

import org.codehaus.groovy.control.CompilerConfiguration;
import org.codehaus.groovy.control.ErrorCollector;
import org.codehaus.groovy.control.MultipleCompilationErrorsException;
import org.codehaus.groovy.control.customizers.ASTTransformationCustomizer;
import org.codehaus.groovy.control.customizers.CompilationCustomizer;
import org.codehaus.groovy.control.customizers.ImportCustomizer;
import org.codehaus.groovy.control.messages.ExceptionMessage;
import org.codehaus.groovy.control.messages.SyntaxErrorMessage;
import org.codehaus.groovy.syntax.SyntaxException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("boxing")
public final class SonargraphGroovyShell
{
    private static final Logger LOGGER = LoggerFactory.getLogger(SonargraphGroovyShell.class);
    /**
     * Base package for the text built by getFullScript; a suffix derived from the script's path is
     * appended to it.
     */
    private static final String SONARGRAPH_FULL_SCRIPT_PACKAGE = "com.landavex";
    /**
     * Indentation put before each field declaration that getFullScript generates.
     */
    private static final String TAB = "    ";

    /**
     * Created once in the constructor around the aggregating loader, then passed to every
     * GroovyShell and to each compiled script, so all compiles share it.
     */
    private final SonargraphGroovyClassLoader m_sonargraphGroovyClassLoader;
    /**
     * Supplies the stream for each run and is told when a run has ended; a failed result with no
     * stream still stops the run.
     */
    private final ScriptOutputStreamProvider m_outputStreamProvider;
    /**
     * Base against which run resolves a relative output path from the run configuration.
     */
    private final TFile m_baseDirForScriptOutput;

    public SonargraphGroovyShell(final TFile baseDirForScriptOutput, final AggregatingClassLoader aggregatingClassLoader,
            final ScriptOutputStreamProvider outputStreamProvider)
    {
        assert baseDirForScriptOutput != null : "Parameter 'baseDirForScriptOutput' of method 'SonargraphGroovyShell' must not be null";
        assert aggregatingClassLoader != null : "Parameter 'aggregatingClassLoader' of method 'SonargraphGroovyShell' must not be null";
        assert outputStreamProvider != null : "Parameter 'outputStreamProvider' of method 'SonargraphGroovyShell' must not be null";

        m_baseDirForScriptOutput = baseDirForScriptOutput;
        m_sonargraphGroovyClassLoader = new SonargraphGroovyClassLoader(aggregatingClassLoader);
        m_outputStreamProvider = outputStreamProvider;
    }

    public ScriptOutputStreamProvider getOutputStreamProvider()
    {
        return m_outputStreamProvider;
    }

    /**
     * Removes only the two issue ids of the given mode, so automated and manual results on the
     * same target do not clear each other. Clearing the executable flag makes run's precondition
     * fail until a later compile succeeds.
     */
    public void reset(final IGroovyScript script, final boolean isAutomated, final NamedElement issueTarget)
    {
        assert script != null : "Parameter 'script' of method 'reset' must not be null";
        assert issueTarget != null : "Parameter 'issueTarget' of method 'reset' must not be null";

        if (isAutomated)
        {
            issueTarget.removeIssues(CoreIssueId.AUTOMATED_SCRIPT_COMPILATION_ERROR, CoreIssueId.AUTOMATED_SCRIPT_RUNTIME_ERROR);
        }
        else
        {
            issueTarget.removeIssues(CoreIssueId.MANUAL_SCRIPT_COMPILATION_ERROR, CoreIssueId.MANUAL_SCRIPT_RUNTIME_ERROR);
        }
        script.setIsExecutable(false);
    }

    /**
     * Builds a fresh compiler setup for each call, binds roots and parameters, then parses. On
     * failure, no exception leaves the method: each error becomes a compilation issue of the mode
     * given by isAutomated, and the script stays non-executable because reset ran first.
     */
    @SuppressWarnings({ "unchecked" })
    public void compile(final IGroovyScript script, final IScriptApi scriptApi, final IRunConfiguration runConfiguration, final boolean isAutomated,
            final NamedElement issueTarget)
    {
        assert script != null : "Parameter 'script' of method 'compile' must not be null";
        assert scriptApi != null : "Parameter 'name' of method 'compile' must not be null";
        assert runConfiguration != null : "Parameter 'runConfiguration' of method 'compile' must not be null";
        assert issueTarget != null : "Parameter 'issueTarget' of method 'compile' must not be null";

        // Must come first: it clears stale issues before new ones are added below.
        reset(script, isAutomated, issueTarget);

        final CompilerConfiguration compilerConfiguration = new CompilerConfiguration();
        compilerConfiguration.setSourceEncoding("UTF-8");
        // Debug output and the bytecode target apply to this compile only, since a new
        // configuration is built per call.
        compilerConfiguration.setDebug(true);
        compilerConfiguration.setTargetBytecode("11");

        final ImportCustomizer importCustomizer = new ImportCustomizer();

        final List<String> starImports = scriptApi.getStarImports();
        // Empty lists are skipped, so the customizer is only fed when there is something to add.
        if (!starImports.isEmpty())
        {
            importCustomizer.addStarImports(starImports.toArray(new String[starImports.size()]));
        }
        final List<String> imports = scriptApi.getImports();
        if (!imports.isEmpty())
        {
            importCustomizer.addImports(imports.toArray(new String[imports.size()]));
        }

        final List<CompilationCustomizer> customizers = new ArrayList<>(3);
        customizers.add(importCustomizer);

        // Groovy's ThreadInterrupt transformation inserts interrupt checks into the script, so
        // interrupting the running thread surfaces as an InterruptedException that
        // handleExecutionErrors reports as INTERRUPTED.
        customizers.add(new ASTTransformationCustomizer(ThreadInterrupt.class));

        compilerConfiguration.addCompilationCustomizers(customizers.toArray(new CompilationCustomizer[0]));

        // Done before parsing, so the script already holds its API and loader even if parsing
        // fails.
        script.setScriptApiAndClassLoader(scriptApi, m_sonargraphGroovyClassLoader);
        final Binding binding = new Binding();

        // Only the value half of each root is bound; the class half is used by getFullScript to
        // type its field declarations.
        for (final Entry<String, StrictPair<Object, Class<?>>> nextEntry : scriptApi.getRoots().entrySet())
        {
            binding.setVariable(nextEntry.getKey(), nextEntry.getValue().getFirst());
        }

        final Map<String, Object> params = runConfiguration.getAllParameters();
        for (final Entry<String, Object> parameterValue : params.entrySet())
        {
            // Keys listed as predefined are left out of the binding; every other parameter is
            // bound under a derived name.
            if (IRunConfiguration.PREDEFINED.contains(parameterValue.getKey()))
            {
                //Predefined parameters are not bound as script parameters
            }
            else
            {
                // Uses the same naming as getFullScript, so the generated field names match the
                // binding variables.
                binding.setVariable(createParameterName(parameterValue.getKey()), parameterValue.getValue());
            }
        }
        try
        {
            LOGGER.debug("Parsing content of Groovy script {}", script.getIdentifyingPath());
            // The parsed script keeps this binding, which run later extends with the "out"
            // variable.
            final GroovyShell groovyShell = new GroovyShell(m_sonargraphGroovyClassLoader, binding, compilerConfiguration);
            script.setCompiledScript(groovyShell.parse(script.getSource(), script.getIdentifyingPath()));
            // Reached only when parse returned without throwing.
            script.setIsExecutable(true);
        }
        catch (final MultipleCompilationErrorsException exception)
        {
            // Warnings are only logged; they never become issues.
            final ErrorCollector errorCollector = exception.getErrorCollector();
            @SuppressWarnings("rawtypes")
            final List warnings = errorCollector.getWarnings();
            if (warnings != null)
            {
                for (final Object next : warnings)
                {
                    LOGGER.warn(next.toString());
                }
            }

            @SuppressWarnings("rawtypes")
            final List errors = errorCollector.getErrors();
            if (errors != null)
            {
                for (final Object next : errors)
                {
                    // Syntax errors carry a position; exception messages get a fixed position; any
                    // other message kind is ignored, so it yields no issue.
                    if (next instanceof SyntaxErrorMessage)
                    {
                        final SyntaxErrorMessage nextSyntaxErrorMessage = (SyntaxErrorMessage) next;
                        final SyntaxException syntaxException = nextSyntaxErrorMessage.getCause();

                        LOGGER.debug("Adding GroovyCompilationError to Groovy script {}, caused by SyntaxErrorMessage {}",
                                script.getIdentifyingPath(), nextSyntaxErrorMessage);
                        if (isAutomated)
                        {
                            // The start column is lowered by one before storing, so a report at
                            // column 5 is stored as 4, while the line is kept as reported.
                            issueTarget
                                    .addIssue(new AutomatedScriptCompilationError(issueTarget, syntaxException.getMessage(), syntaxException.getLine(),
                                            syntaxException.getStartColumn() - 1));
                        }
                        else
                        {
                            issueTarget.addIssue(new ManualScriptCompilationError(issueTarget, syntaxException.getMessage(), syntaxException.getLine(),
                                    syntaxException.getStartColumn() - 1));
                        }
                    }
                    else if (next instanceof ExceptionMessage)
                    {
                        final ExceptionMessage nextExceptionMessage = (ExceptionMessage) next;
                        if (isAutomated)
                        {
                            issueTarget.addIssue(new AutomatedScriptCompilationError(issueTarget, nextExceptionMessage.getCause().getMessage(), 1, 1));
                        }
                        else
                        {
                            issueTarget.addIssue(new ManualScriptCompilationError(issueTarget, nextExceptionMessage.getCause().getMessage(), 1, 1));
                        }
                    }
                }
            }
        }
        catch (final Throwable exception)
        {
            // Any other failure, including errors, gets position -1/-1, which marks the issue as
            // having no location; its text is built by collectFirstAndLast from the throwable.
            LOGGER.debug("Adding GroovyCompilationError to Groovy script {}, caused by {}", script.getIdentifyingPath(), exception.getMessage());
            if (isAutomated)
            {
                issueTarget.addIssue(new AutomatedScriptCompilationError(issueTarget, ExceptionUtility.collectFirstAndLast(exception), -1, -1));
            }
            else
            {
                issueTarget.addIssue(new ManualScriptCompilationError(issueTarget, ExceptionUtility.collectFirstAndLast(exception), -1, -1));
            }
        }
    }

    /**
     * Records a failed run: sets the script status, writes a human-readable report to the run's
     * writer and adds runtime issues. Timeout and interrupt only add issues in automated mode;
     * every other throwable adds at least one issue in both modes.
     */
    private void handleExecutionErrors(final IGroovyScript script, final boolean isAutomated, final NamedElement issueTarget, final long start,
            final Throwable throwable, final Writer writer) throws IOException
    {
        assert script != null : "Parameter 'script' of method 'handleExecutionErrors' must not be null";
        assert throwable != null : "Parameter 'throwable' of method 'handleExecutionErrors' must not be null";
        assert issueTarget != null : "Parameter 'issueTarget' of method 'handleExecutionErrors' must not be null";
        assert writer != null : "Parameter 'writer' of method 'handleExecutionErrors' must not be null";

        // Start is taken by run before output setup, so the duration also covers the stream setup
        // and preamble.
        final long duration = System.currentTimeMillis() - start;

        // A timeout adds no issue in manual mode; only the status and the output text record it.
        if (throwable instanceof TimeoutException)
        {
            script.setStatus(IGroovyScript.Status.TIMED_OUT);
            writer.write(StringUtility.LINE_SEPARATOR + "Script '" + script.getIdentifyingPath() + "' timed out after " + duration
                    + " ms." + StringUtility.LINE_SEPARATOR);
            if (isAutomated)
            {
                issueTarget.addIssue(new AutomatedScriptRuntimeError(issueTarget, "Script timed out after " + duration + " ms"));
            }
        }
        else if (throwable instanceof InterruptedException)
        {
            // An interrupt sets the status; for automated runs it is also recorded as an issue.
            script.setStatus(IGroovyScript.Status.INTERRUPTED);
            if (isAutomated)
            {
                issueTarget.addIssue(new AutomatedScriptRuntimeError(issueTarget, "Script has been interrupted after " + duration + " ms"));
            }
            writer.write(StringUtility.LINE_SEPARATOR + "Script '" + script.getIdentifyingPath() + "' has been interrupted after " + duration
                    + " ms." + StringUtility.LINE_SEPARATOR);
        }
        else
        {
            script.setStatus(IGroovyScript.Status.RUNTIME_ERROR);
            writer.write(StringUtility.LINE_SEPARATOR + "Script '" + script.getIdentifyingPath() + "' has been aborted after " + duration
                    + " ms due to:" + StringUtility.LINE_SEPARATOR);

            // Tracks whether any stack frame pointed into the script, so the fallback issue below
            // is added only when no line was found.
            boolean addedError = false;
            writer.write(throwable.getClass().getCanonicalName());
            writer.write(":" + StringUtility.LINE_SEPARATOR);
            final String message = throwable.getMessage();
            // A null message falls back to the throwable's class name, so a line is always written
            // here.
            writer.write(message != null ? message : throwable.getClass().getName());
            writer.write(StringUtility.LINE_SEPARATOR);
            String ste_class_name = null;
            for (final StackTraceElement ste : throwable.getStackTrace())
            {
                ste_class_name = ste.getClassName();
                // Runtime, reflection, executor and thread frames are skipped, though the line
                // separator below is still written for them.
                if (ste_class_name.startsWith("org.codehaus.groovy") || ste_class_name.startsWith("sun.reflect")
                        || ste_class_name.startsWith("java.lang.reflect") || ste_class_name.startsWith("java.util.concurrent.Executors")
                        || ste_class_name.startsWith("java.util.concurrent.FutureTask")
                        || ste_class_name.startsWith("java.util.concurrent.ThreadPoolExecutor")
                        || ste_class_name.startsWith("java.lang.Thread"))
                {
                    //filter out
                }
                else if (ste.getClassName().startsWith(SonargraphGroovyShell.class.getCanonicalName()))
                {
                    //from here on it's the Sonargraph stuff we don't care about
                    break;
                }
                else if (ste.getClassName().startsWith(script.getCompiledScript().getClass().getName()))
                {
                    // Matching is by class-name prefix, so frames of classes whose names start
                    // with the script's class name match too; each matching frame adds its own
                    // issue, so one failure can yield several issues.
                    final int lineNumber = ste.getLineNumber();
                    final String description = throwable.toString();
                    issueTarget.addIssue(isAutomated
                            ? new AutomatedScriptRuntimeError(issueTarget, description, lineNumber)
                            : new ManualScriptRuntimeError(issueTarget, description, lineNumber));
                    // The frame is printed with the script's identifying path instead of the
                    // generated file name, so the line refers to the user's script.
                    writer.write(ste.getClassName() + "(" + script.getIdentifyingPath() + ":" + lineNumber + ")");
                    addedError = true;
                }
                else
                {
                    writer.write(ste.toString());
                }
                writer.write(StringUtility.LINE_SEPARATOR);
            }

            // Ensures a runtime issue exists even when no frame mapped to a script line, for
            // example when the failure happened entirely inside a library.
            if (!addedError)
            {
                issueTarget.addIssue(isAutomated ? new AutomatedScriptRuntimeError(issueTarget, throwable.toString()) : new ManualScriptRuntimeError(
                        issueTarget, throwable.toString()));
            }
            writer.write(StringUtility.LINE_SEPARATOR);
        }

        // Flushed so the report reaches the stream before the postamble and before the provider is
        // told the run ended.
        writer.flush();
    }

    /**
     * Executes a script already compiled by compile and never throws: each failure ends as a
     * status, output text and, in most cases, an issue. The writer wraps the provider's stream and
     * closing it at the end of the try-with-resources also closes that stream.
     */
    @SuppressWarnings("resource")
    public void run(final IGroovyScript script, final IRunConfiguration runConfiguration, final boolean isAutomated, final NamedElement issueTarget)
    {
        assert script != null : "Parameter 'script' of method 'runScript' must not be null";
        // Holds only after a successful compile, because reset clears the flag and only a
        // completed parse sets it.
        assert script.isExecutable() : "Not an executable script: " + script.getIdentifyingPath();
        assert runConfiguration != null : "Parameter 'runConfiguration' of method 'run' must not be null";
        assert issueTarget != null : "Parameter 'issueTarget' of method 'run' must not be null";

        try
        {
            final long start = System.currentTimeMillis();

            final String output = runConfiguration.getOutput();
            final String outputPath;
            // A null or empty output means no output path. A relative path is resolved against the
            // base directory: "reports/out.txt" with base "/work" gives "/work/reports/out.txt";
            // an absolute path is only converted to universal form and normalized.
            if (output != null && !output.isEmpty())
            {
                if (!FileUtility.isNormalizedPathAbsolute(output))
                {
                    outputPath = new TFile(m_baseDirForScriptOutput, FileUtility.convertPathToUniversalForm(output)).getNormalizedAbsolutePath();
                }
                else
                {
                    outputPath = new TFile(FileUtility.convertPathToUniversalForm(output)).getNormalizedAbsolutePath();
                }
            }
            else
            {
                outputPath = null;
            }

            final OperationResultWithOutcome<OutputStream> scriptOutputResult = m_outputStreamProvider.beforeScriptExecution(
                    script.getIdentifyingPath(), runConfiguration.getRunConfigurationName(), isAutomated, outputPath);

            // When the provider fails, the script is not run; if it still returned a stream, the
            // failure text is framed by preamble and postamble there, so the provider is notified
            // even on this path.
            if (scriptOutputResult.isFailure())
            {
                if (scriptOutputResult.getOutcome() != null)
                {
                    // Closing this writer closes the provider's stream as well.
                    try (Writer writer = new OutputStreamWriter(scriptOutputResult.getOutcome()))
                    {
                        writeScriptExecutionPreamble(script, runConfiguration, writer);

                        writer.write(scriptOutputResult.toString());
                        writer.write(StringUtility.LINE_SEPARATOR);

                        writeScriptExecutionPostamble(script, runConfiguration, isAutomated, writer);
                    }
                    catch (final IOException e)
                    {
                        LOGGER.error("Failed to write output for script '" + script.getIdentifyingPath() + "'");
                    }
                }
                // The provider's failure text becomes a runtime issue in both modes, and the early
                // return skips execution entirely.
                issueTarget.addIssue(isAutomated ? new AutomatedScriptRuntimeError(issueTarget, scriptOutputResult.toString()) : new ManualScriptRuntimeError(
                        issueTarget, scriptOutputResult.toString()));
                script.setStatus(IGroovyScript.Status.RUNTIME_ERROR);
                return;
            }
            // Exposes the run's stream to the script as its "out" variable, so script output lands
            // in the same stream as the preamble and postamble.
            script.getCompiledScript().getBinding().setProperty("out", scriptOutputResult.getOutcome());

            // The script and this writer share one stream, so the writer is flushed before and
            // after execution to keep its text in order with the script's own output.
            try (Writer writer = new OutputStreamWriter(scriptOutputResult.getOutcome()))
            {
                // The preamble flushes, so its header appears before anything the script writes.
                writeScriptExecutionPreamble(script, runConfiguration, writer);
                try
                {
                    // Status moves to EXECUTING, then to FINISHED_NORMALLY only if run returns;
                    // otherwise handleExecutionErrors sets TIMED_OUT, INTERRUPTED or
                    // RUNTIME_ERROR.
                    script.setStatus(IGroovyScript.Status.EXECUTING);
                    script.getCompiledScript().run();
                    script.setStatus(IGroovyScript.Status.FINISHED_NORMALLY);
                    writer.write(StringUtility.LINE_SEPARATOR + "[" + Iso8601DateFormat.formatDateAndTime(new Date()) + "] Finished script '"
                            + script.getIdentifyingPath());
                    writer.write("', using run configuration '" + runConfiguration.getRunConfigurationName() + "'");
                    writer.write(" in " + (System.currentTimeMillis() - start) + " ms." + StringUtility.LINE_SEPARATOR);
                    writer.flush();
                }
                catch (final Throwable t) //Catching throwable to be able to handle StackOverflowErrors etc
                {
                    // Writes the report through the same writer, so it follows the script's output
                    // in the stream.
                    handleExecutionErrors(script, isAutomated, issueTarget, start, t, writer);
                }
                // Runs after both success and failure and inside the try, so the provider is
                // notified while the stream is still open.
                writeScriptExecutionPostamble(script, runConfiguration, isAutomated, writer);
            }
            catch (final IOException ex)
            {
                // Only logged; status and issues have already been set by then.
                LOGGER.error("Failed to close script output", ex);
            }
        }
        catch (final Throwable throwable)
        {
            // Catches anything thrown outside the inner handling, such as from output path
            // resolution or the provider call, and reports it in both modes with a fixed prefix.
            LOGGER.error("Unhandled exception during execution of script '" + script.getName() + "'", throwable);
            script.setStatus(IGroovyScript.Status.RUNTIME_ERROR);
            if (isAutomated)
            {
                issueTarget.addIssue(new AutomatedScriptRuntimeError(issueTarget, "Unexpected error during script execution: "
                        + ExceptionUtility.collectFirstAndLast(throwable)));
            }
            else
            {
                issueTarget.addIssue(new ManualScriptRuntimeError(issueTarget, "Unexpected error during script execution: "
                        + ExceptionUtility.collectFirstAndLast(throwable)));
            }
        }
    }

    /**
     * Flushes first, so all buffered text reaches the stream before the provider's
     * afterScriptExecution runs, then writes one trailing separator and flushes again; the stream
     * itself is closed by the caller.
     */
    private void writeScriptExecutionPostamble(final IGroovyScript script, final IRunConfiguration runConfiguration, final boolean isAutomated,
            final Writer writer) throws IOException
    {
        assert script != null : "Parameter 'script' of method 'writeScriptExecutionPostamble' must not be null";
        assert writer != null : "Parameter 'writer' of method 'writeScriptExecutionPostamble' must not be null";
        assert runConfiguration != null : "Parameter 'runConfiguration' of method 'writeScriptExecutionPostamble' must not be null";

        writer.flush();

        m_outputStreamProvider.afterScriptExecution(script.getIdentifyingPath(), runConfiguration.getRunConfigurationName(), isAutomated);

        writer.write(StringUtility.LINE_SEPARATOR);
        writer.flush();
    }

    /**
     * Writes a timestamped header naming the script and run configuration, followed by the
     * parameter description and a blank line, then flushes so it precedes any script output.
     */
    private void writeScriptExecutionPreamble(final IGroovyScript script, final IRunConfiguration runConfiguration, final Writer writer)
            throws IOException
    {
        writer.write("[" + Iso8601DateFormat.formatDateAndTime(new Date()) + "] Starting script '" + script.getIdentifyingPath());
        writer.write("', using run configuration '" + runConfiguration.getRunConfigurationName() + "' with parameters:"
                + StringUtility.LINE_SEPARATOR);

        writer.write(runConfiguration.getParameterInfo().replace(StringUtility.LINE_SEPARATOR, StringUtility.LINE_SEPARATOR)
                + StringUtility.LINE_SEPARATOR + StringUtility.LINE_SEPARATOR);

        writer.flush();
    }

    /**
     * Builds a standalone Groovy source: package, the API's imports, one field per root and per
     * declared parameter, then the given source between start and end marker lines. The returned
     * offsets map a position in the given source to the same spot in the full text.
     */
    public FullGroovyScript getFullScript(final IGroovyScript script, final IScriptApi scriptApi, final String source, final int offset)
    {
        assert script != null : "Parameter 'script' of method 'getFullScript' must not be null";
        assert scriptApi != null : "Parameter 'scriptApi' of method 'getFullScript' must not be null";
        assert source != null : "Parameter 'source' of method 'getFullScript' must not be null";

        final StringBuilder fullSource = new StringBuilder();
        // Dots are removed from the whole path, and then the part before the last slash becomes
        // the package suffix. For example, "/Scripts/Java/check.groovy" gives ".scripts.java", and
        // the package is "com.landavex.scripts.java". A path without any slash yields just
        // "com.landavex".
        String additionalPackageParts = script.getIdentifyingPath().replace(".", "");
        int pos = additionalPackageParts.lastIndexOf("/");
        if (pos != -1)
        {
            additionalPackageParts = additionalPackageParts.substring(0, pos).replace('/', '.').toLowerCase();
        }
        else
        {
            additionalPackageParts = "";
        }

        final String packageName = SONARGRAPH_FULL_SCRIPT_PACKAGE + additionalPackageParts;
        // Class name for the full script: the short name without its extension.
        final String scriptName = FileUtility.removeExtension(script.getShortName());

        // The generated text always uses "\n" line breaks, regardless of platform.
        fullSource.append("package ").append(packageName).append("\n\n");

        for (final String nextImport : scriptApi.getStarImports())
        {
            // Star imports are stored as package names, so ".*" is appended here, matching how
            // compile passes them to addStarImports.
            fullSource.append("import ").append(nextImport).append(".*").append("\n");
        }
        for (final String nextImport : scriptApi.getImports())
        {
            fullSource.append("import ").append(nextImport).append("\n");
        }
        fullSource.append("\n");

        for (final Entry<String, StrictPair<Object, Class<?>>> nextRootEntry : scriptApi.getRoots().entrySet())
        {
            // Each root is declared with its class's simple name, so the type resolves only
            // through the imports written above or Groovy's default imports.
            fullSource.append(TAB).append("@groovy.transform.Field").append(" ").append(nextRootEntry.getValue().getSecond().getSimpleName()).append(" ")
                    .append(nextRootEntry.getKey()).append("\n");
        }

        for (final ParameterDefinition<?> parameterDefinition : script.getScriptContent().getParameterDefinitions())
        {
            // Parameter fields use the same derived name as the binding in compile, typed by the
            // parameter type's presentation name.
            fullSource.append(TAB).append("@groovy.transform.Field").append(" ").append(parameterDefinition.getType().getPresentationName()).append(" ")
                    .append(createParameterName(parameterDefinition.getName())).append("\n");
        }
        fullSource.append("\n");

        fullSource.append("//// Start source ////\n\n");
        // Length of everything before the source; the source begins at exactly this index.
        final int addOffset = fullSource.length();
        fullSource.append(source);
        fullSource.append("\n\n");
        fullSource.append("//// End source ////\n\n");

        // The caller's offset is shifted by the header length: with a 250-character header, offset
        // 10 becomes 260.
        return new FullGroovyScript(scriptApi, packageName, scriptName, fullSource.toString(), addOffset, offset + addOffset);
    }

    /**
     * Prefixes the name with "parameter" and adjusts the case of its first character via
     * firstCharacterCase; compile and getFullScript both use it, so their names stay in step. An
     * empty name fails the assertion.
     */
    private String createParameterName(final String name)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'createParameterName' must not be empty";
        return "parameter" + StringUtility.firstCharacterCase(name, false);
    }
}
