/*
 * Compiles Groovy scripts against a script API, runs them with output sent to a provider-supplied
 * stream, and turns failures into issues on a target element. A compile resets the previous issues
 * of the same kind (automated or manual). It configures imports and interrupt checks, binds API
 * roots and user parameters, and marks the script executable only when parsing succeeds. A run
 * must follow a successful compile, because it asserts the script is executable and runs its
 * compiled form. It frames the output with a preamble and postamble and reports timeouts,
 * interrupts and runtime errors. A separate method builds an expanded source with a package,
 * imports and field declarations, and shifts a caller's offset into it.
 */
package com.landavex.sonargraph.core.controller.system.script.internal;

import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.ExceptionUtility;
import com.landavex.sonargraph.foundation.utilities.Iso8601DateFormat;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.foundation.utilities.StrictPair;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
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
import java.util.Iterator;
import java.util.List;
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

/**
 * One instance wraps one class loader and one output stream provider. Every script compiled or run
 * through it shares both.
 */
public final class GroovyScriptExecutor
{
    private static final Logger logger = LoggerFactory.getLogger(GroovyScriptExecutor.class);

    /**
     * Start of every package name built by getFullScript. The path-derived suffix is appended
     * directly and brings its own leading dot.
     */
    private static final String PACKAGE_PREFIX = "com.landavex";
    private static final String INDENT = "    ";

    /**
     * Built once in the constructor and used as the parent loader of every GroovyShell this
     * executor creates. The same loader is handed to each script through
     * setScriptApiAndClassLoader.
     */
    private final FilteringClassLoader scriptClassLoader;
    private final ScriptOutputStreamProvider outputStreamProvider;
    /**
     * Relative output paths from a run configuration are resolved against this directory in
     * runScript; absolute paths ignore it.
     */
    private final TFile baseDirForScriptOutput;

    public GroovyScriptExecutor(TFile baseDirForScriptOutput, AggregatingClassLoader aggregatingClassLoader,
            ScriptOutputStreamProvider outputStreamProvider)
    {
        assert baseDirForScriptOutput != null : "Parameter 'baseDirForScriptOutput' of method 'SonargraphGroovyShell' must not be null";
        assert aggregatingClassLoader != null : "Parameter 'aggregatingClassLoader' of method 'SonargraphGroovyShell' must not be null";
        assert outputStreamProvider != null : "Parameter 'outputStreamProvider' of method 'SonargraphGroovyShell' must not be null";

        this.baseDirForScriptOutput = baseDirForScriptOutput;
        // The aggregating loader is wrapped here once, so all later compiles use the same
        // filtering instance rather than a fresh one.
        scriptClassLoader = new FilteringClassLoader(aggregatingClassLoader);
        this.outputStreamProvider = outputStreamProvider;
    }

    public ScriptOutputStreamProvider getOutputStreamProvider()
    {
        return outputStreamProvider;
    }

    /**
     * Removes only the compilation and runtime issues of the kind that matches isAutomated, so a
     * manual compile leaves automated issues in place and vice versa. The script is then marked
     * not executable, so runScript's assertion fails until a later compile succeeds.
     */
    public void resetScriptState(IGroovyScript script, boolean isAutomated, NamedElement issueTarget)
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
     * The script ends up executable with a compiled form only when parsing succeeds. Otherwise
     * compilation errors are stored as issues on issueTarget, and the script stays non-executable
     * because of the reset done first.
     */
    public void compileScript(IGroovyScript script, IScriptApi scriptApi, IRunConfiguration runConfiguration, boolean isAutomated,
            NamedElement issueTarget)
    {
        assert script != null : "Parameter 'script' of method 'compile' must not be null";
        assert scriptApi != null : "Parameter 'name' of method 'compile' must not be null";
        assert runConfiguration != null : "Parameter 'runConfiguration' of method 'compile' must not be null";
        assert issueTarget != null : "Parameter 'issueTarget' of method 'compile' must not be null";

        // Resetting first clears issues from an earlier compile or run, so a failed compile leaves
        // only the new errors and no stale executable state.
        resetScriptState(script, isAutomated, issueTarget);

        final CompilerConfiguration compilerConfiguration = new CompilerConfiguration();
        compilerConfiguration.setSourceEncoding("UTF-8");
        compilerConfiguration.setDebug(true);
        compilerConfiguration.setTargetBytecode("11");
        final ImportCustomizer importCustomizer = new ImportCustomizer();
        final List<String> starImports = scriptApi.getStarImports();
        // Empty import lists are skipped, so the customizer only gets arrays with content.
        if (!starImports.isEmpty())
        {
            // Star imports are package names here; the customizer adds the wildcard itself, and
            // getFullScript adds ".*" by hand to match.
            importCustomizer.addStarImports(starImports.toArray(new String[starImports.size()]));
        }
        final List<String> imports = scriptApi.getImports();
        if (!imports.isEmpty())
        {
            importCustomizer.addImports(imports.toArray(new String[imports.size()]));
        }

        final List<CompilationCustomizer> customizers = new ArrayList<>(3);
        customizers.add(importCustomizer);
        // Groovy's ThreadInterrupt transform inserts interrupt checks into loops, closures and
        // methods, which throw InterruptedException. That exception is what handleExecutionErrors
        // reports as INTERRUPTED.
        customizers.add(new ASTTransformationCustomizer(ThreadInterrupt.class));

        compilerConfiguration.addCompilationCustomizers(customizers.toArray(new CompilationCustomizer[0]));

        // Set before parsing, so the script gets the API and loader even when compilation then
        // fails.
        script.setScriptApiAndClassLoader(scriptApi, scriptClassLoader);

        final Binding binding = new Binding();
        // Each root maps a name to a pair of value and type. The binding gets only the value,
        // while getFullScript uses the type for field declarations.
        for (Entry<String, StrictPair<Object, Class<?>>> nextEntry : scriptApi.getRoots().entrySet())
        {
            binding.setVariable(nextEntry.getKey(), nextEntry.getValue().getFirst());
        }

        for (Entry<String, Object> parameterValue : runConfiguration.getAllParameters().entrySet())
        {
            // Predefined run configuration entries are not bound. Every other parameter is bound
            // under the name from createParameterName, which getFullScript also uses for its
            // declarations.
            if (!IRunConfiguration.PREDEFINED.contains(parameterValue.getKey()))
            {
                binding.setVariable(createParameterName(parameterValue.getKey()), parameterValue.getValue());
            }
        }

        try
        {
            logger.debug("Parsing content of Groovy script {}", script.getIdentifyingPath());

            // A new shell is created per compile, and the binding built above becomes the compiled
            // script's binding. runScript later sets "out" on that same binding.
            final GroovyShell groovyShell = new GroovyShell(scriptClassLoader, binding, compilerConfiguration);
            // The identifying path is passed as the file name for the parsed class.
            // handleExecutionErrors later matches stack frames against the compiled script's class
            // name.
            script.setCompiledScript(groovyShell.parse(script.getSource(), script.getIdentifyingPath()));
            script.setIsExecutable(true);
        }
        catch (final MultipleCompilationErrorsException exception)
        {
            final ErrorCollector errorCollector = exception.getErrorCollector();

            // Warnings only reach the log and never become issues.
            @SuppressWarnings("rawtypes")
            final List warnings = errorCollector.getWarnings();
            if (warnings != null)
            {
                for (@SuppressWarnings("rawtypes")
                Iterator it = warnings.iterator(); it.hasNext();)
                {
                    final Object next = it.next();
                    logger.warn(next.toString());
                }
            }

            @SuppressWarnings("rawtypes")
            final List errors = errorCollector.getErrors();
            if (errors != null)
            {
                for (@SuppressWarnings("rawtypes")
                Iterator it = errors.iterator(); it.hasNext();)
                {
                    final Object next = it.next();
                    if (next instanceof SyntaxErrorMessage)
                    {
                        final SyntaxErrorMessage nextSyntaxErrorMessage = (SyntaxErrorMessage) next;
                        final SyntaxException syntaxException = nextSyntaxErrorMessage.getCause();

                        logger.debug("Adding GroovyCompilationError to Groovy script {}, caused by SyntaxErrorMessage {}",
                                script.getIdentifyingPath(), nextSyntaxErrorMessage);

                        if (isAutomated)
                        {
                            issueTarget.addIssue(new AutomatedScriptCompilationError(issueTarget, syntaxException.getMessage(),
                                    syntaxException.getLine(), syntaxException.getStartColumn() - 1));
                        }
                        else
                        {
                            issueTarget.addIssue(new ManualScriptCompilationError(issueTarget, syntaxException.getMessage(),
                                    syntaxException.getLine(), syntaxException.getStartColumn() - 1));
                        }
                    }
                    else if (next instanceof ExceptionMessage)
                    {
                        final ExceptionMessage nextExceptionMessage = (ExceptionMessage) next;

                        if (isAutomated)
                        {
                            issueTarget.addIssue(new AutomatedScriptCompilationError(issueTarget, nextExceptionMessage.getCause().getMessage(),
                                    1, 1));
                        }
                        else
                        {
                            issueTarget.addIssue(new ManualScriptCompilationError(issueTarget, nextExceptionMessage.getCause().getMessage(), 1,
                                    1));
                        }
                    }
                }
            }
        }
        catch (final Throwable exception)
        {
            logger.debug("Adding GroovyCompilationError to Groovy script {}, caused by {}", script.getIdentifyingPath(),
                    exception.getMessage());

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
     * Sets the script status, writes a report to the script output and adds issues according to
     * the failure type. A timeout or an interruption raises an issue only for automated runs.
     */
    private void handleExecutionErrors(IGroovyScript script, boolean isAutomated, NamedElement issueTarget, long start, Throwable throwable,
            Writer writer) throws IOException
    {
        assert script != null : "Parameter 'script' of method 'handleExecutionErrors' must not be null";
        assert throwable != null : "Parameter 'throwable' of method 'handleExecutionErrors' must not be null";
        assert issueTarget != null : "Parameter 'issueTarget' of method 'handleExecutionErrors' must not be null";
        assert writer != null : "Parameter 'writer' of method 'handleExecutionErrors' must not be null";

        // start is taken at the top of runScript, so the duration also covers output setup and
        // preamble writing, not just the script body.
        final long duration = System.currentTimeMillis() - start;

        if (throwable instanceof TimeoutException)
        {
            script.setStatus(IGroovyScript.Status.TIMED_OUT);

            writer.write(StringUtility.LINE_SEPARATOR + "Script '" + script.getIdentifyingPath() + "' timed out after " + duration + " ms."
                    + StringUtility.LINE_SEPARATOR);

            if (isAutomated)
            {
                issueTarget.addIssue(new AutomatedScriptRuntimeError(issueTarget, "Script timed out after " + duration + " ms"));
            }
        }
        else if (throwable instanceof InterruptedException)
        {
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

            writer.write(StringUtility.LINE_SEPARATOR + "Script '" + script.getIdentifyingPath() + "' has been aborted after " + duration + " ms"
                    + " due to:" + StringUtility.LINE_SEPARATOR);
            // Records whether any stack frame belonged to the compiled script; if none did, a
            // single issue without a line is added after the loop.
            boolean addedError = false;
            writer.write(throwable.getClass().getCanonicalName());
            writer.write(":" + StringUtility.LINE_SEPARATOR);
            final String message = throwable.getMessage();
            writer.write(message != null ? message : throwable.getClass().getName());
            writer.write(StringUtility.LINE_SEPARATOR);
            // Frames are visited innermost first. Groovy runtime, reflection and executor-thread
            // frames are dropped from the report, and the walk stops at the first frame of this
            // class, because everything below it is the caller's chain.
            for (final StackTraceElement ste : throwable.getStackTrace())
            {
                // Skip frames of the Groovy runtime, reflection and thread infrastructure
                if (ste.getClassName().startsWith("org.codehaus.groovy") || ste.getClassName().startsWith("sun.reflect")
                        || ste.getClassName().startsWith("java.lang.reflect") || ste.getClassName().startsWith("java.util.concurrent.Executors")
                        || ste.getClassName().startsWith("java.util.concurrent.FutureTask")
                        || ste.getClassName().startsWith("java.util.concurrent.ThreadPoolExecutor")
                        || ste.getClassName().startsWith("java.lang.Thread"))
                {
                    continue;
                }

                if (ste.getClassName().startsWith(GroovyScriptExecutor.class.getCanonicalName()))
                {
                    break;
                }

                // A prefix match also covers inner classes of the script class, such as closures.
                // Each matching frame adds its own issue with that frame's line. For example, an
                // exception thrown in a script method called from the script body yields two
                // issues, one per line.
                if (ste.getClassName().startsWith(script.getCompiledScript().getClass().getName()))
                {
                    final int lineNumber = ste.getLineNumber();
                    final String description = throwable.toString();
                    issueTarget.addIssue(isAutomated ? new AutomatedScriptRuntimeError(issueTarget, description, lineNumber)
                            : new ManualScriptRuntimeError(issueTarget, description, lineNumber));
                    // Script frames are printed as class name plus identifying path and line
                    // instead of the raw frame text, so the report points at the script path.
                    writer.write(ste.getClassName() + "(" + script.getIdentifyingPath() + ":" + lineNumber + ")");
                    addedError = true;
                }
                else
                {
                    writer.write(ste.toString());
                }
                writer.write(StringUtility.LINE_SEPARATOR);
            }

            if (!addedError)
            {
                // Fallback when no frame came from the script, for example when the walk stopped
                // at this class first: one issue with the throwable's text and no line.
                issueTarget.addIssue(isAutomated ? new AutomatedScriptRuntimeError(issueTarget, throwable.toString())
                        : new ManualScriptRuntimeError(issueTarget, throwable.toString()));
            }

            writer.write(StringUtility.LINE_SEPARATOR);
        }

        // Only flushed, not closed; the writer belongs to runScript's try-with-resources, which
        // still writes the postamble after this.
        writer.flush();
    }

    /**
     * Expects a script left executable by compileScript. The resulting status is
     * FINISHED_NORMALLY, TIMED_OUT, INTERRUPTED or RUNTIME_ERROR, and failures add issues of the
     * automated or manual kind.
     */
    public void runScript(IGroovyScript script, IRunConfiguration runConfiguration, boolean isAutomated, NamedElement issueTarget)
    {
        assert script != null : "Parameter 'script' of method 'runScript' must not be null";
        assert script.isExecutable() : "Not an executable script: " + script.getIdentifyingPath();
        assert runConfiguration != null : "Parameter 'runConfiguration' of method 'run' must not be null";
        assert issueTarget != null : "Parameter 'issueTarget' of method 'run' must not be null";

        try
        {
            final long start = System.currentTimeMillis();

            // Remains null when the run configuration names no output; the provider then receives
            // null as the path.
            String outputPath = null;
            final String output = runConfiguration.getOutput();
            if (output != null && !output.isEmpty())
            {
                // A relative output such as "reports/out.txt" with base directory "/work" resolves
                // to "/work/reports/out.txt"; an absolute output is only normalized.
                if (!FileUtility.isNormalizedPathAbsolute(output))
                {
                    outputPath = new TFile(baseDirForScriptOutput, FileUtility.convertPathToUniversalForm(output)).getNormalizedAbsolutePath();
                }
                else
                {
                    outputPath = new TFile(FileUtility.convertPathToUniversalForm(output)).getNormalizedAbsolutePath();
                }
            }

            final OperationResultWithOutcome<OutputStream> scriptOutputResult = outputStreamProvider.beforeScriptExecution(script.getIdentifyingPath(),
                    runConfiguration.getRunConfigurationName(), isAutomated, outputPath);

            // On failure the provider may still supply a stream. If it does, the failure text is
            // written there between preamble and postamble. In every failure case a runtime issue
            // is added and the script never runs.
            if (scriptOutputResult.isFailure())
            {
                // Write the failure to the script output
                if (scriptOutputResult.getOutcome() != null)
                {
                    // Closing this writer also closes the provider's stream.
                    try (Writer writer = new OutputStreamWriter(scriptOutputResult.getOutcome()))
                    {
                        writeScriptExecutionPreamble(script, runConfiguration, writer);

                        writer.write(scriptOutputResult.toString());
                        writer.write(StringUtility.LINE_SEPARATOR);

                        // Write out script status at end of script execution
                        writeScriptExecutionPostamble(script, runConfiguration, isAutomated, writer);
                    }
                    catch (final IOException ex)
                    {
                        logger.error("Failed to write output for script '" + script.getIdentifyingPath() + "'");
                    }
                }

                // Create script run issues
                issueTarget.addIssue(isAutomated ? new AutomatedScriptRuntimeError(issueTarget, scriptOutputResult.toString())
                        : new ManualScriptRuntimeError(issueTarget, scriptOutputResult.toString()));

                script.setStatus(IGroovyScript.Status.RUNTIME_ERROR);
                return;
            }

            // Groovy's println in a script writes to the binding's "out" property, so this sends
            // the script's own printing to the provider's stream.
            script.getCompiledScript().getBinding().setProperty("out", scriptOutputResult.getOutcome());

            // Lets the IOException handler tell a failure before the script started from a failure
            // while writing or closing afterwards.
            boolean preambleWritten = false;
            try (Writer writer = new OutputStreamWriter(scriptOutputResult.getOutcome()))
            {
                writeScriptExecutionPreamble(script, runConfiguration, writer);
                preambleWritten = true;

                try
                {
                    // EXECUTING is set just before run, so a throwable from run leaves it in place
                    // until handleExecutionErrors replaces it.
                    script.setStatus(IGroovyScript.Status.EXECUTING);
                    script.getCompiledScript().run();
                    script.setStatus(IGroovyScript.Status.FINISHED_NORMALLY);

                    writer.write(StringUtility.LINE_SEPARATOR + "[" + Iso8601DateFormat.formatDateAndTime(new Date()) + "] Finished script '"
                            + script.getIdentifyingPath());
                    writer.write("', using run configuration '" + runConfiguration.getRunConfigurationName() + "'");
                    writer.write(" in " + (System.currentTimeMillis() - start) + " ms." + StringUtility.LINE_SEPARATOR);
                    writer.flush();
                }
                catch (final Throwable t)
                {
                    // Every Throwable from the script, including Errors, is turned into a status,
                    // a report on the output and issues. Only an IOException while writing that
                    // report escapes to the handler below.
                    handleExecutionErrors(script, isAutomated, issueTarget, start, t, writer);
                }

                // Write out script status at end of script execution
                writeScriptExecutionPostamble(script, runConfiguration, isAutomated, writer);
            }
            catch (final IOException ex)
            {
                // A failure before the script ran is handled below as an unhandled exception. Later
                // write and close failures are only logged, and the script's status is kept.
                if (!preambleWritten)
                {
                    // Rethrown so the outer handler marks the script RUNTIME_ERROR and adds an
                    // unexpected-error issue.
                    throw ex;
                }
                logger.error("Failed to close script output", ex);
            }
        }
        catch (final Throwable throwable)
        {
            logger.error("Unhandled exception during execution of script '" + script.getName() + "'", throwable);
            script.setStatus(IGroovyScript.Status.RUNTIME_ERROR);

            if (isAutomated)
            {
                issueTarget.addIssue(new AutomatedScriptRuntimeError(issueTarget,
                        "Unexpected error during script execution: " + ExceptionUtility.collectFirstAndLast(throwable)));
            }
            else
            {
                issueTarget.addIssue(new ManualScriptRuntimeError(issueTarget,
                        "Unexpected error during script execution: " + ExceptionUtility.collectFirstAndLast(throwable)));
            }
        }
    }

    /**
     * Flushes before calling afterScriptExecution, so all text written so far through the writer
     * has reached the provider's stream when the provider is notified. A final line separator is
     * then written and flushed.
     */
    private void writeScriptExecutionPostamble(IGroovyScript script, IRunConfiguration runConfiguration, boolean isAutomated, Writer writer)
            throws IOException
    {
        assert script != null : "Parameter 'script' of method 'writeScriptExecutionPostamble' must not be null";
        assert writer != null : "Parameter 'writer' of method 'writeScriptExecutionPostamble' must not be null";
        assert runConfiguration != null : "Parameter 'runConfiguration' of method 'writeScriptExecutionPostamble' must not be null";

        writer.flush();

        outputStreamProvider.afterScriptExecution(script.getIdentifyingPath(), runConfiguration.getRunConfigurationName(), isAutomated);
        writer.write(StringUtility.LINE_SEPARATOR);
        writer.flush();
    }

    /**
     * Writes a timestamped start line naming the script and run configuration, then the run
     * configuration's parameter info followed by a blank line, and flushes so this header reaches
     * the stream before the script writes to it.
     */
    private void writeScriptExecutionPreamble(IGroovyScript script, IRunConfiguration runConfiguration, Writer writer) throws IOException
    {
        writer.write("[" + Iso8601DateFormat.formatDateAndTime(new Date()) + "] Starting script '" + script.getIdentifyingPath());
        writer.write("', using run configuration '" + runConfiguration.getRunConfigurationName() + "' with parameters:"
                + StringUtility.LINE_SEPARATOR);
        writer.write(runConfiguration.getParameterInfo().replace(StringUtility.LINE_SEPARATOR, StringUtility.LINE_SEPARATOR) + StringUtility.LINE_SEPARATOR
                + StringUtility.LINE_SEPARATOR);
        writer.flush();
    }

    /**
     * The caller's offset into source is shifted by the header length, so it points at the same
     * character inside the expanded source. For example, a header of 120 characters and an offset
     * of 10 give 130.
     */
    public FullGroovyScript getFullScript(IGroovyScript script, IScriptApi scriptApi, String source, int offset)
    {
        assert script != null : "Parameter 'script' of method 'getFullScript' must not be null";
        assert scriptApi != null : "Parameter 'scriptApi' of method 'getFullScript' must not be null";
        assert source != null : "Parameter 'source' of method 'getFullScript' must not be null";

        final StringBuilder fullSource = new StringBuilder();

        // Every dot in the path is removed, including the extension's, before the directory part
        // becomes the package suffix. Example: "/Scripts/Java/Check.groovy" gives "/Scripts/Java",
        // then ".scripts.java", so the package is "com.landavex.scripts.java". The leading
        // slash supplies the dot after the prefix. A path without any slash yields the bare
        // prefix.
        String additionalPackageParts = script.getIdentifyingPath().replace(".", ""); //$NON-NLS-1$//$NON-NLS-2$
        int pos = additionalPackageParts.lastIndexOf("/"); //$NON-NLS-1$

        if (pos != -1)
        {
            additionalPackageParts = additionalPackageParts.substring(0, pos).replace('/', '.').toLowerCase();
        }
        else
        {
            additionalPackageParts = ""; //$NON-NLS-1$
        }

        final String packageName = PACKAGE_PREFIX + additionalPackageParts;
        // The class name is the script's short name with its extension removed.
        final String scriptName = FileUtility.removeExtension(script.getShortName());

        fullSource.append("package ").append(packageName).append("\n\n");

        for (final String nextImport : scriptApi.getStarImports())
        {
            // Star imports get ".*" appended here, matching the wildcard imports the compiler
            // receives in compileScript.
            fullSource.append("import ").append(nextImport).append(".*\n");
        }
        for (final String nextImport : scriptApi.getImports())
        {
            fullSource.append("import ").append(nextImport).append("\n");
        }

        fullSource.append("\n");

        // Roots are declared as fields with their type's simple name, so the declaration only
        // resolves if that type is imported or available by default.
        for (final Entry<String, StrictPair<Object, Class<?>>> nextRootEntry : scriptApi.getRoots().entrySet())
        {
            fullSource.append(INDENT).append("@groovy.transform.Field").append(" ").append(nextRootEntry.getValue().getSecond().getSimpleName())
                    .append(" ").append(nextRootEntry.getKey()).append("\n");
        }

        // Parameters come from the script's own definitions here, not from a run configuration.
        // Their names use the same createParameterName mapping that compileScript uses when
        // binding values.
        for (final ParameterDefinition<?> parameterDefinition : script.getScriptContent().getParameterDefinitions())
        {
            fullSource.append(INDENT).append("@groovy.transform.Field").append(" ").append(parameterDefinition.getType().getPresentationName())
                    .append(" ").append(createParameterName(parameterDefinition.getName())).append("\n");
        }

        fullSource.append("\n");
        fullSource.append("//// Start source ////\n\n");

        // Length of the package, import, field and marker text before the user source, used as the
        // start of that source and as the shift for offset.
        final int addOffset = fullSource.length();

        fullSource.append(source);
        fullSource.append("\n\n");
        fullSource.append("//// End source ////\n\n");

        return new FullGroovyScript(scriptApi, packageName, scriptName, fullSource.toString(), addOffset, offset + addOffset);
    }

    /**
     * Prepends "parameter" to the name after StringUtility adjusts the case of its first
     * character. Both compileScript and getFullScript go through here, so bound variables and
     * declared fields get the same names. The assertion rejects an empty name.
     */
    private String createParameterName(String name)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'createParameterName' must not be empty";
        return "parameter" + StringUtility.firstCharacterCase(name, false);
    }
}
