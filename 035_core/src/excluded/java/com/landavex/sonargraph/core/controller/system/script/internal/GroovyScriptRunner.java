/*
 * Compiles and runs Groovy scripts against a script API, and supports the script editor. compile
 * builds a compiler configuration that adds the API's imports, limits imports to those same lists,
 * inserts thread-interrupt checks and, for automated scripts, a timeout check. It then binds the
 * API roots and user parameters, and either stores the parsed Script on the IGroovyScript or
 * records compilation issues on its element. runScript relies on that stored Script: it opens an
 * output stream through the provider, runs the script between a header and a footer, and turns
 * failures into runtime errors with script line numbers. getFullScript, filterProposal and
 * enhanceMethodProposal serve completion, and all methods share the class loader and output stream
 * provider set at construction.
 */
package com.landavex.sonargraph.core.controller.system.script.internal;

import static com.landavex.foundation.utilities.StringUtility.LINE_SEPARATOR;

import com.landavex.foundation.file.AggregatingClassLoader;
import com.landavex.foundation.file.FileUtility;
import com.landavex.foundation.utilities.ExceptionUtility;
import com.landavex.foundation.utilities.Iso8601DateFormat;
import com.landavex.foundation.utilities.OperationResultWithOutcome;
import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.model.element.ClosureParameterType;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.script.AutomatedScriptRuntimeError;
import com.landavex.sonargraph.core.model.script.FullGroovyScript;
import com.landavex.sonargraph.core.model.script.IGroovyProvider;
import com.landavex.sonargraph.core.model.script.IGroovyScript;
import com.landavex.sonargraph.core.model.script.IGroovyScript.Status;
import com.landavex.sonargraph.core.model.script.IRunConfiguration;
import com.landavex.sonargraph.core.model.script.IScriptApi;
import com.landavex.sonargraph.core.model.script.ManualScriptRuntimeError;
import com.landavex.sonargraph.core.model.script.MethodEnhancement;
import com.landavex.sonargraph.core.model.script.ParameterDefinition;
import com.landavex.sonargraph.core.model.script.ScriptCompilationError;
import com.landavex.sonargraph.core.model.script.ScriptOutputStreamProvider;
import com.landavex.sonargraph.core.model.script.ScriptRuntimeError;

import de.schlichtherle.truezip.file.TFile;

import groovy.lang.Binding;
import groovy.lang.Closure;
import groovy.lang.GroovyObjectSupport;
import groovy.lang.GroovyRuntimeException;
import groovy.lang.GroovyShell;
import groovy.lang.Script;
import groovy.transform.ThreadInterrupt;
import groovy.transform.TimedInterrupt;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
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
import org.codehaus.groovy.control.customizers.SecureASTCustomizer;
import org.codehaus.groovy.control.messages.ExceptionMessage;
import org.codehaus.groovy.control.messages.SyntaxErrorMessage;
import org.codehaus.groovy.runtime.DefaultGroovyMethods;
import org.codehaus.groovy.runtime.DefaultGroovyStaticMethods;
import org.codehaus.groovy.syntax.SyntaxException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class GroovyScriptRunner
{
    private static final Logger logger = LoggerFactory.getLogger(GroovyScriptRunner.class);

    // Caret offset from the end of the enhancement: places it on the empty line before the closing brace.
    private static final int enhancementLineOffset = -(1 + LINE_SEPARATOR.length());

    /**
     * Package ending that enhanceMethodProposal requires before it expands a visitor callback into
     * a closure template.
     */
    private static final String scriptPackageSuffix = "controller.system.script";
    /**
     * Used both for the declarations getFullScript writes and for the lines inside the closure
     * template of enhanceMethodProposal.
     */
    private static final String indent = "    ";

    /**
     * Root of the package getFullScript gives each script; the path-derived part is appended
     * directly and already starts with a dot.
     */
    private static final String basePackage = "com.landavex";
    /**
     * Declarator names compared in filterProposal and filterDeclarator to decide which completion
     * proposals are hidden.
     */
    private static final String scriptClassName = Script.class.getName();
    private static final String groovyObjectSupportClassName = GroovyObjectSupport.class.getName();
    private static final String defaultGroovyMethodsClassName = DefaultGroovyMethods.class.getName();

    /**
     * Together with the isInvocation flag, proposals declared by Groovy's static and instance
     * extension-method classes are hidden.
     */
    private static final String defaultGroovyStaticMethodsClassName = DefaultGroovyStaticMethods.class.getName();

    /**
     * Parent loader of every GroovyShell created in compile and the loader getMethodAnnotation
     * uses, so compiled scripts and annotation lookup resolve classes the same way.
     */
    private final GroovyBlockingClassLoader classLoader;
    private final ScriptOutputStreamProvider outputStreamProvider;
    /**
     * Base directory that relative output paths of a run configuration are resolved against in
     * runScript.
     */
    private final TFile scriptOutputDir;

    public GroovyScriptRunner(TFile baseDirForScriptOutput, AggregatingClassLoader aggregatingClassLoader,
            ScriptOutputStreamProvider outputStreamProvider)
    {
        // These checks are assertions, so they only run when assertions are enabled.
        assert baseDirForScriptOutput != null : "Parameter 'baseDirForScriptOutput' of method 'SonargraphGroovyShell' must not be null";
        assert baseDirForScriptOutput.exists() && baseDirForScriptOutput.isDirectory() : "Parameter 'baseDirForScriptOutput' of method 'SonargraphGroovyShell' must be an existing directory";
        assert aggregatingClassLoader != null : "Parameter 'aggregatingClassLoader' of method 'SonargraphGroovyShell' must not be null";
        assert outputStreamProvider != null : "Parameter 'outputStreamProvider' of method 'SonargraphGroovyShell' must not be null";

        scriptOutputDir = baseDirForScriptOutput;
        // Each runner wraps the given aggregating loader once, so all scripts compiled by this
        // runner share the same loader.
        classLoader = new GroovyBlockingClassLoader(aggregatingClassLoader);
        this.outputStreamProvider = outputStreamProvider;
    }

    public void resetIssues(IGroovyScript script)
    {
        assert script != null : "Parameter 'script' of method 'resetIssues' must not be null";

        // Removes both compile issues and manual-run issues, then clears the compiled script and
        // its API, so runScript has no Script to run until compile sets one again.
        script.getUnderlyingNamedElement().removeIssues(CoreIssueId.SCRIPT_COMPILATION_ERROR, CoreIssueId.MANUAL_SCRIPT_RUNTIME_ERROR);
        script.setCompiledScript(null, null);
    }

    /**
     * Returns nothing: on success the API and parsed Script are stored on the script object, on
     * failure ScriptCompilationError issues are added to its underlying element, so callers
     * inspect the script afterwards.
     */
    public void compile(IGroovyScript script, IScriptApi scriptApi, IRunConfiguration runConfiguration)
    {
        assert script != null : "Parameter 'script' of method 'compile' must not be null";
        assert scriptApi != null : "Parameter 'name' of method 'compile' must not be null";
        assert runConfiguration != null : "Parameter 'runConfiguration' of method 'compile' must not be null";

        final CompilerConfiguration compilerConfiguration = new CompilerConfiguration();
        compilerConfiguration.setSourceEncoding("UTF-8");
        compilerConfiguration.addCompilationCustomizers(createCompilationCustomizers(scriptApi, runConfiguration, script.isAutomated()));

        // Binding variables become global names inside the script; each API root is bound under
        // its map key.
        final Binding binding = new Binding();

        for (Entry<String, Object> nextEntry : scriptApi.getRoots().entrySet())
        {
            binding.setVariable(nextEntry.getKey(), nextEntry.getValue());
        }

        // Predefined run-configuration keys are left out of the binding; the others are bound
        // under the name toParameterName builds, which is the same name getFullScript declares, so
        // editor and runtime agree.
        for (Entry<String, Object> parameterValue : runConfiguration.getAllParameters().entrySet())
        {
            if (!IRunConfiguration.PREDEFINED.contains(parameterValue.getKey()))
            {
                binding.setVariable(toParameterName(parameterValue.getKey()), parameterValue.getValue());
            }
        }

        // State is cleared before parsing, so a failed compile leaves no stale Script behind and
        // only this attempt's issues remain.
        script.setCompiledScript(null, null);
        script.getUnderlyingNamedElement().removeIssues(CoreIssueId.SCRIPT_COMPILATION_ERROR, CoreIssueId.MANUAL_SCRIPT_RUNTIME_ERROR);
        try
        {
            logger.debug("Parsing content of Groovy script {}", script.getIdentifyingPath());
            // A new shell per compile carries this script's binding; parse only compiles, and the
            // identifying path is passed as the file name, so it shows in Groovy's messages and
            // stack traces.
            final GroovyShell groovyShell = new GroovyShell(classLoader, binding, compilerConfiguration);
            final Script compiledScript = groovyShell.parse(script.getSource(), script.getIdentifyingPath());
            script.setCompiledScript(scriptApi, compiledScript);
        }
        catch (MultipleCompilationErrorsException exception)
        {
            // Warnings are only logged; only errors become issues.
            final ErrorCollector errorCollector = exception.getErrorCollector();

            @SuppressWarnings("rawtypes")
            final List warnings = errorCollector.getWarnings();
            if (warnings != null)
            {
                for (Object next : warnings)
                {
                    logger.warn(next.toString());
                }
            }

            @SuppressWarnings("rawtypes")
            final List errors = errorCollector.getErrors();
            if (errors != null)
            {
                for (Object next : errors)
                {
                    // Syntax errors carry a position: the line is kept and the start column is
                    // reduced by one, so a column of 5 is stored as 4.
                    if (next instanceof SyntaxErrorMessage)
                    {
                        final SyntaxErrorMessage nextSyntaxErrorMessage = (SyntaxErrorMessage) next;
                        final SyntaxException syntaxException = nextSyntaxErrorMessage.getCause();
                        logger.debug("Adding GroovyCompilationError to Groovy script {}, caused by SyntaxErrorMessage {}", script.getIdentifyingPath(),
                                nextSyntaxErrorMessage);
                        script.getUnderlyingNamedElement().addIssue(new ScriptCompilationError(script.getUnderlyingNamedElement(), syntaxException.getMessage(),
                                syntaxException.getLine(), syntaxException.getStartColumn() - 1));
                    }
                    else if (next instanceof ExceptionMessage)
                    {
                        final ExceptionMessage nextExceptionMessage = (ExceptionMessage) next;
                        script.getUnderlyingNamedElement().addIssue(new ScriptCompilationError(script.getUnderlyingNamedElement(),
                                nextExceptionMessage.getCause().getMessage(), 1, 1));
                    }
                }
            }

        }
        catch (Throwable exception)
        {
            // Any other failure during parsing gets one issue with position -1, -1, i.e. no
            // location, and text from ExceptionUtility.collectFirstAndLast.
            logger.debug("Adding GroovyCompilationError to Groovy script {}, caused by {}", script.getIdentifyingPath(), exception.getMessage());
            script.getUnderlyingNamedElement().addIssue(
                    new ScriptCompilationError(script.getUnderlyingNamedElement(), ExceptionUtility.collectFirstAndLast(exception), -1, -1));
        }
    }

    /**
     * Customizers are returned in a fixed order: adding imports, limiting imports,
     * thread-interrupt checks and, only for automated scripts, a timeout check.
     */
    private CompilationCustomizer[] createCompilationCustomizers(IScriptApi scriptApi, IRunConfiguration runConfiguration, boolean isAutomated)
    {
        assert scriptApi != null : "Parameter 'scriptApi' of method 'createCompilationCustomizers' must not be null";
        assert runConfiguration != null : "Parameter 'runConfiguration' of method 'createCompilationCustomizers' must not be null";

        final ImportCustomizer importCustomizer = new ImportCustomizer();
        final SecureASTCustomizer importWhitelistCustomizer = new SecureASTCustomizer();

        // Star imports are both added to every script and set as the only allowed star imports;
        // with an empty list no allowed list is set, so star imports are then not limited by this
        // customizer.
        final List<String> starImports = scriptApi.getStarImports();
        if (!starImports.isEmpty())
        {
            importCustomizer.addStarImports(starImports.toArray(new String[starImports.size()]));
            importWhitelistCustomizer.setStarImportsWhitelist(starImports);
        }

        // Plain imports follow the same rule: added to every script and, if the list is not empty,
        // made the only allowed imports.
        final List<String> imports = scriptApi.getImports();
        if (!imports.isEmpty())
        {
            importCustomizer.addImports(imports.toArray(new String[imports.size()]));
            importWhitelistCustomizer.setImportsWhitelist(imports);
        }

        // ThreadInterrupt inserts interrupt checks, so interrupting the running thread ends the
        // script with an InterruptedException, which reportScriptFailure reports as INTERRUPTED.
        final ASTTransformationCustomizer interruptCustomizer = new ASTTransformationCustomizer(ThreadInterrupt.class);

        final List<CompilationCustomizer> customizers = new ArrayList<>();
        customizers.add(importCustomizer);
        customizers.add(importWhitelistCustomizer);
        customizers.add(interruptCustomizer);

        // TimedInterrupt checks only the script class, not other classes it defines, also at each
        // method start, and throws TimeoutException once getTimeout() is exceeded; no unit is
        // given, so the annotation's default unit of seconds applies.
        if (isAutomated)
        {
            final Map<String, Object> annotationParams = new HashMap<>();
            annotationParams.put("applyToAllClasses", Boolean.FALSE);
            annotationParams.put("checkOnMethodStart", Boolean.TRUE);
            annotationParams.put("thrown", TimeoutException.class);
            annotationParams.put("value", runConfiguration.getTimeout());

            final ASTTransformationCustomizer timeoutCustomizer = new ASTTransformationCustomizer(annotationParams, TimedInterrupt.class);
            customizers.add(timeoutCustomizer);
        }
        return customizers.toArray(new CompilationCustomizer[0]);
    }

    public void reset(IGroovyScript script)
    {
        assert script != null : "Parameter 'script' of method 'reset' must not be null";
        // runScript calls this first, so results of a previous run are discarded before a new run
        // starts.
        script.getResultSet().discardAll();
    }

    /**
     * Returns the line numbers of stack frames that are not in the Groovy runtime, reflection, any
     * "java" package or this product's packages, which leaves frames of script classes, innermost
     * first. If none remain the list holds a single 0, so it is never empty.
     */
    public List<Integer> getScriptLineNumbers(Throwable throwable)
    {
        assert throwable != null : "Parameter 'gre' of method 'getScriptLineNumber' must not be null";

        final List<Integer> lineNumbers = new ArrayList<>();
        for (StackTraceElement ste : throwable.getStackTrace())
        {
            if (!ste.getClassName().startsWith("org.codehaus.groovy") && !ste.getClassName().startsWith("sun.reflect")
                    && !ste.getClassName().startsWith("java.lang.reflect") && !ste.getClassName().startsWith("java")
                    && !ste.getClassName().startsWith("com.landavex.sonargraph"))
            {
                lineNumbers.add(ste.getLineNumber());
            }
        }
        if (lineNumbers.isEmpty())
        {
            lineNumbers.add(0);
        }
        return lineNumbers;
    }

    /**
     * Sorts the failure into one of three outcomes, sets the matching status, writes a report to
     * the run output and adds runtime errors to the given list; an IOException from the writer
     * propagates to runScript.
     */
    private void reportScriptFailure(IGroovyScript script, List<ScriptRuntimeError> runtimeErrors, long start, Writer writer, Throwable throwable)
            throws IOException
    {
        // Duration runs from the start time taken in runScript, so it includes writing the header.
        final long duration = System.currentTimeMillis() - start;
        final boolean isAutomated = script.isAutomated();

        if (throwable instanceof TimeoutException)
        {
            // A TimeoutException here comes from the TimedInterrupt check added for automated
            // scripts; it adds one error without a line.
            script.setStatus(Status.TIMED_OUT);
            writer.write(LINE_SEPARATOR + "Script '" + script.getIdentifyingPath() + "' timed out after " + duration + " ms." + LINE_SEPARATOR);
            runtimeErrors.add(isAutomated ? new AutomatedScriptRuntimeError(script.getUnderlyingNamedElement(), "Script timed out after " + duration + " ms")
                    : new ManualScriptRuntimeError(script.getUnderlyingNamedElement(), "Script timed out after " + duration + " ms"));
        }
        else if (throwable instanceof InterruptedException)
        {
            // A stopped script gets status and message only; no runtime error is added.
            script.setStatus(Status.INTERRUPTED);
            writer.write(LINE_SEPARATOR + "Script '" + script.getIdentifyingPath() + "' has been stopped after " + duration + " ms." + LINE_SEPARATOR);
        }
        else
        {
            script.setStatus(Status.RUNTIME_ERROR);
            writer.write(LINE_SEPARATOR + "Script '" + script.getIdentifyingPath() + "' has been aborted after " + duration + " ms due to:" + LINE_SEPARATOR);
            // Tracks whether any frame was mapped to a script line, so that otherwise a single
            // error without a line is still added.
            boolean addedError = false;
            writer.write(throwable.getClass().getCanonicalName());
            writer.write(":" + LINE_SEPARATOR);
            final String message = throwable.getMessage();
            writer.write(message != null ? message : throwable.getClass().getName());
            writer.write(LINE_SEPARATOR);

            // Frames of the Groovy runtime, reflection, executor and thread classes are left out
            // of the printed trace.
            for (StackTraceElement ste : throwable.getStackTrace())
            {
                if (!ste.getClassName().startsWith("org.codehaus.groovy") && !ste.getClassName().startsWith("sun.reflect")
                        && !ste.getClassName().startsWith("java.lang.reflect") && !ste.getClassName().startsWith("java.util.concurrent.Executors")
                        && !ste.getClassName().startsWith("java.util.concurrent.FutureTask") && !ste.getClassName().startsWith("java.util.concurrent.ThreadPoolExecutor")
                        && !ste.getClassName().startsWith("java.lang.Thread"))
                {
                    // The first frame of this runner ends the trace; this class name is also a
                    // prefix of its nested classes' names.
                    if (ste.getClassName().startsWith(GroovyScriptRunner.class.getCanonicalName()))
                    {
                        break;
                    }

                    // Frames whose class name starts with the compiled script's class name, which
                    // covers classes generated inside the script, each add one error at that line,
                    // so a call chain through three script lines adds three errors.
                    if (ste.getClassName().startsWith(script.getCompiledScript().getClass().getName()))
                    {
                        final int lineNumber = ste.getLineNumber();
                        // Groovy runtime exceptions use their message as description, since it
                        // names what failed in the script; other exceptions use their class name.
                        String description = throwable.getClass().getCanonicalName();
                        if (throwable instanceof GroovyRuntimeException)
                        {
                            description = throwable.getMessage();
                        }
                        runtimeErrors.add(isAutomated
                                ? new AutomatedScriptRuntimeError(script.getUnderlyingNamedElement(), description, lineNumber)
                                : new ManualScriptRuntimeError(script.getUnderlyingNamedElement(), description, lineNumber));

                        // The frame is written with the script's short name instead of the
                        // generated source name, so the output points at the script file.
                        writer.write(ste.getClassName() + "(" + script.getShortName() + ":" + lineNumber + ")");
                        addedError = true;
                    }
                    else
                    {
                        writer.write(ste.toString());
                    }
                    writer.write(LINE_SEPARATOR);
                }
            }
            if (!addedError)
            {
                runtimeErrors.add(isAutomated
                        ? new AutomatedScriptRuntimeError(script.getUnderlyingNamedElement(), throwable.getClass().getCanonicalName())
                        : new ManualScriptRuntimeError(script.getUnderlyingNamedElement(), throwable.getClass().getCanonicalName()));
            }
            writer.write(LINE_SEPARATOR);
        }

    }

    /**
     * The returned list alone does not show success, because a stopped script adds no error; the
     * status set on the script tells the outcome.
     */
    public List<ScriptRuntimeError> runScript(IGroovyScript script, IRunConfiguration runConfiguration)
    {
        assert script != null : "Parameter 'script' of method 'runScript' must not be null";
        assert script.isExecutable() : "Not an executable script: " + script.getIdentifyingPath();
        assert runConfiguration != null : "Parameter 'runConfiguration' of method 'run' must not be null";

        reset(script);
        final List<ScriptRuntimeError> runtimeErrors = new ArrayList<>();
        long start = System.currentTimeMillis();

        // Null or empty output passes null to the provider; an absolute path is used as is in
        // universal form; a relative one is resolved below scriptOutputDir, so "reports/out.txt"
        // becomes that directory plus "/reports/out.txt".
        String outputPath = null;
        final String output = runConfiguration.getOutput();
        if (output == null || output.isEmpty())
        {
            outputPath = null;
        }
        else if (FileUtility.isNormalizedPathAbsolute(output))
        {
            outputPath = new TFile(FileUtility.convertPathToUniversalForm(output)).getNormalizedAbsolutePath();
        }
        else
        {
            outputPath = new TFile(scriptOutputDir, FileUtility.convertPathToUniversalForm(output)).getNormalizedAbsolutePath();
        }

        final boolean isAutomated = script.isAutomated();
        // The provider opens the run output; on failure it may still return a stream, into which
        // the failure text is written between header and footer.
        final OperationResultWithOutcome<OutputStream> scriptOutputResult = outputStreamProvider.beforeScriptExecution(script.getName(),
                runConfiguration.getRunConfigurationName(), isAutomated, outputPath);
        if (scriptOutputResult.isFailure())
        {
            if (scriptOutputResult.getOutcome() != null)
            {
                // Closing the writer also closes the stream the provider returned.
                try (Writer writer = new OutputStreamWriter(scriptOutputResult.getOutcome()))
                {
                    writeRunHeader(script, runConfiguration, writer);
                    writer.write(scriptOutputResult.toString());
                    writer.write(LINE_SEPARATOR);
                    writeRunFooter(script, runConfiguration, writer);
                }
                catch (IOException ex)
                {
                    logger.error("Failed to write output for script '" + script.getIdentifyingPath() + "'");
                }
            }

            // A failed output setup becomes a single runtime error with status RUNTIME_ERROR, and
            // the script is not run.
            runtimeErrors.add(
                    isAutomated
                            ? new AutomatedScriptRuntimeError(script.getUnderlyingNamedElement(), scriptOutputResult.toString())
                            : new ManualScriptRuntimeError(script.getUnderlyingNamedElement(), scriptOutputResult.toString()));
            script.setStatus(Status.RUNTIME_ERROR);

            return runtimeErrors;
        }

        // The same stream is exposed to the script under the binding name "out", so the flushes in
        // header and footer keep the runner's text and the script's output in order.
        script.getCompiledScript().getBinding().setProperty("out", scriptOutputResult.getOutcome());
        // Set once the header is out, so an IOException after that point is only logged, while one
        // before it also records an error and RUNTIME_ERROR.
        boolean headerWritten = false;
        try (Writer writer = new OutputStreamWriter(scriptOutputResult.getOutcome()))
        {
            writeRunHeader(script, runConfiguration, writer);
            headerWritten = true;
            try
            {
                script.setStatus(Status.EXECUTING);
                // Throwable is caught, so errors as well as exceptions from the script go through
                // reportScriptFailure before the footer.
                script.getCompiledScript().run();
                script.setStatus(Status.FINISHED_NORMALLY);
                writer.write(LINE_SEPARATOR + "[" + Iso8601DateFormat.formatDateAndTime(new Date()) + "] Finished script '" + script.getIdentifyingPath());
                writer.write("', using run configuration '" + runConfiguration.getRunConfigurationName() + "'");
                writer.write(" in " + (System.currentTimeMillis() - start) + " ms." + LINE_SEPARATOR);
                writer.flush();
            }
            catch (Throwable throwable)
            {
                reportScriptFailure(script, runtimeErrors, start, writer, throwable);
            }
            // The footer, which also notifies the provider that the run ended, is written after
            // both a normal finish and a failure.
            writeRunFooter(script, runConfiguration, writer);
        }
        catch (IOException ex)
        {
            // IOExceptions from header, footer, failure report and closing all end here.
            logger.error("Failed to close script output", ex);
            if (!headerWritten)
            {
                runtimeErrors.add(isAutomated
                        ? new AutomatedScriptRuntimeError(script.getUnderlyingNamedElement(), ExceptionUtility.collectFirstAndLast(ex))
                        : new ManualScriptRuntimeError(script.getUnderlyingNamedElement(), ExceptionUtility.collectFirstAndLast(ex)));
                script.setStatus(Status.RUNTIME_ERROR);
            }
        }

        return runtimeErrors;
    }

    private void writeRunFooter(IGroovyScript script, IRunConfiguration runConfiguration, Writer writer) throws IOException
    {
        // Flushing first means all output of the run is in the stream before afterScriptExecution
        // is called; the final separator is written after that call.
        writer.flush();

        outputStreamProvider.afterScriptExecution(script.getName(), runConfiguration.getRunConfigurationName(), script.isAutomated());
        writer.write(LINE_SEPARATOR);
        writer.flush();
    }

    private void writeRunHeader(IGroovyScript script, IRunConfiguration runConfiguration, Writer writer) throws IOException
    {
        // The header holds a timestamp, script path, run configuration name and parameter info,
        // then a blank line; it is flushed so it precedes output the script writes directly to the
        // stream.
        writer.write("[" + Iso8601DateFormat.formatDateAndTime(new Date()) + "] Starting script '" + script.getIdentifyingPath());
        writer.write("', using run configuration '" + runConfiguration.getRunConfigurationName() + "' with parameters:" + LINE_SEPARATOR);
        writer.write(runConfiguration.getParameterInfo().replace(LINE_SEPARATOR, LINE_SEPARATOR) + LINE_SEPARATOR + LINE_SEPARATOR);
        writer.flush();
    }

    /**
     * Builds the source the editor analyses for completion: a package line, the API's imports,
     * typed declarations for each root and parameter, then the user source between start and end
     * markers. The returned offsets map editor positions into that text.
     */
    public FullGroovyScript getFullScript(IGroovyScript script, IScriptApi scriptApi, String source, int offset)
    {
        assert script != null : "Parameter 'script' of method 'getFullScript' must not be null";
        assert scriptApi != null : "Parameter 'scriptApi' of method 'getFullScript' must not be null";
        assert source != null : "Parameter 'source' of method 'getFullScript' must not be null";

        final StringBuilder fullSource = new StringBuilder();
        // Dots are removed before the last "/" is located, and the directory part becomes
        // lowercase package segments. For example, "/Scripts/Java/Check.gy" gives ".scripts.java",
        // so the package is com.landavex.scripts.java. A path without "/" gives just the base
        // package.
        String additionalPackageParts = script.getIdentifyingPath().replace(".", "");
        final int pos = additionalPackageParts.lastIndexOf("/");
        if (pos != -1)
        {
            additionalPackageParts = additionalPackageParts.substring(0, pos).replace('/', '.').toLowerCase();
        }
        else
        {
            additionalPackageParts = "";
        }
        // Package and script name are passed on to FullGroovyScript, whose declarator name
        // filterProposal compares against.
        final String packageName = basePackage + additionalPackageParts;
        final String scriptName = FileUtility.removeExtension(script.getShortName());
        fullSource.append("package " + packageName + "\n" + "\n");

        for (String nextImport : scriptApi.getStarImports())
        {
            fullSource.append("import ").append(nextImport).append(".*\n");
        }

        for (String nextImport : scriptApi.getImports())
        {
            fullSource.append("import ").append(nextImport).append("\n");
        }

        fullSource.append("\n");

        for (Entry<String, Object> nextRootEntry : scriptApi.getRoots().entrySet())
        {
            // Each root is declared by the simple name of the class the API gives for its object,
            // followed by its binding key, so completion knows its type.
            fullSource.append(indent).append(scriptApi.getClassForObject(nextRootEntry.getValue()).getSimpleName()).append(" ").append(nextRootEntry.getKey())
                    .append("\n");
        }

        for (ParameterDefinition<?> parameterDefinition : script.getScriptContent().getParameterDefinitions())
        {
            // Parameters are declared with toParameterName, the same names compile binds them
            // under.
            fullSource.append(indent).append(parameterDefinition.getType().getPresentationName()).append(" ")
                    .append(toParameterName(parameterDefinition.getName())).append("\n");
        }

        fullSource.append("\n");

        fullSource.append("//// Start source ////\n\n");
        // Length up to and including the start marker, i.e. the index where the user source
        // begins; an editor offset of 10 with a 200-character prefix becomes 210.
        final int addOffset = fullSource.length();

        fullSource.append(source);
        fullSource.append("\n\n");
        fullSource.append("//// End source ////\n\n");
        return new FullGroovyScript(scriptApi, packageName, scriptName, fullSource.toString(), addOffset, offset + addOffset);
    }

    /**
     * Shared by compile and getFullScript so that bound and declared parameter names are always
     * the same, each with the "parameter" prefix.
     */
    private String toParameterName(String name)
    {
        return "parameter" + StringUtility.firstCharacterCase(name, false);
    }

    /**
     * Returns true to hide a proposal. The declarator check comes first; after it, enum constants,
     * local variables, types and other proposals are kept, while field and method references are
     * judged by imports and declaring class. An unknown type fails the assertion and otherwise
     * falls through to true.
     */
    public boolean filterProposal(FullGroovyScript fullScript, IGroovyProvider.ProposalType type, String declarator, String proposal, boolean isInvocation)
    {
        assert fullScript != null : "Parameter 'fullScript' of method 'filterProposal' must not be null";
        assert type != null : "Parameter 'type' of method 'filterProposal' must not be null";
        assert declarator == null || declarator.length() > 0 : "Parameter 'declarator' of method 'filterProposal' must not be empty if not null";
        assert proposal != null && proposal.length() > 0 : "Parameter 'proposal' of method 'filterProposal' must not be empty";

        if (filterDeclarator(declarator, fullScript, isInvocation))
        {
            return true;
        }

        final IScriptApi scriptApi;
        switch (type)
        {
            case ENUM_CONSTANT:
            case LOCAL_VARIABLE_REF:
            case TYPE_REF:
            case OTHER:
                return false;
            case FIELD_REF:
                scriptApi = fullScript.getScriptApi();
                // Field references whose declarator's package is star-imported, or whose
                // declarator is itself an import, are hidden.
                final String packageName = extractPackageName(declarator);
                for (String next : scriptApi.getStarImports())
                {
                    if (packageName.equals(next))
                    {
                        return true;
                    }
                }
                for (String nextImport : scriptApi.getImports())
                {
                    if (declarator.equals(nextImport))
                    {
                        return true;
                    }
                }
                return false;
            case METHOD_REF:
                // For the script's own class only run() is hidden; for Script every method except
                // the print family is hidden.
                if (fullScript.getDeclaratorName().equals(declarator) && proposal.equals("run()"))
                {
                    return true;
                }

                if (scriptClassName.equals(declarator) && !proposal.startsWith("print"))
                {
                    return true;
                }
                return false;
            default:
                assert false : "Unhandled proposal type: " + type;
                break;
        }
        return true;
    }

    /**
     * Returns true when proposals of this declarator are hidden. A null declarator is never
     * hidden; Groovy's extension-method classes are hidden for invocations; Script and the
     * script's own class are kept so filterProposal judges their members; GroovyObjectSupport is
     * hidden; otherwise a declarator is kept only when its package is star-imported or it is
     * imported itself.
     */
    private boolean filterDeclarator(String declarator, FullGroovyScript fullScript, boolean isInvocation)
    {
        assert fullScript != null : "Parameter 'fullScript' of method 'filterDeclarator' must not be null";
        if (declarator == null)
        {
            return false;
        }

        if (declarator.equals(defaultGroovyStaticMethodsClassName) && isInvocation)
        {
            return true;
        }

        if (declarator.equals(defaultGroovyMethodsClassName) && isInvocation)
        {
            return true;
        }

        if (declarator.equals(scriptClassName) || declarator.equals(fullScript.getDeclaratorName()))
        {
            return false;
        }

        if (groovyObjectSupportClassName.equals(declarator))
        {
            return true;
        }

        final IScriptApi scriptApi = fullScript.getScriptApi();
        final String packageName = extractPackageName(declarator);
        for (String next : scriptApi.getStarImports())
        {
            if (packageName.equals(next))
            {
                return false;
            }
        }
        for (String nextImport : scriptApi.getImports())
        {
            if (declarator.equals(nextImport))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Strips type arguments and keeps the text before the last dot, so "java.util.Map<String,
     * Integer>" gives "java.util", a nested "a.b.Outer.Inner" gives "a.b.Outer", and a name
     * without a dot gives "".
     */
    private String extractPackageName(String typeFQN)
    {
        int leftAnglePosition = typeFQN.indexOf('<');
        if (leftAnglePosition != -1)
        {
            typeFQN = typeFQN.substring(0, leftAnglePosition);
        }
        int dotPosition = typeFQN.lastIndexOf('.');
        if (dotPosition == -1)
        {
            return "";
        }

        return typeFQN.substring(0, dotPosition);
    }

    /**
     * Loads the class through the runner's loader and looks up a public method with exactly these
     * parameter types; returns null with a warning if class or method is missing or lookup is
     * denied, and null if the method lacks the annotation.
     */
    private <T extends Annotation> T getMethodAnnotation(Class<T> annotationClass, String fqClassName, String methodName, Class<?>... methodParameterTypes)
    {
        assert annotationClass != null : "Parameter 'annotationClass' of method 'getMethodAnnotation' must not be null";
        assert fqClassName != null && fqClassName.length() > 0 : "Parameter 'fqClassName' of method 'getMethodAnnotation' must not be empty";
        assert methodName != null && methodName.length() > 0 : "Parameter 'methodName' of method 'getMethodAnnotation' must not be empty";
        logger.debug("getMethodAnnotation {} {} {}({})", annotationClass, fqClassName, methodName, methodParameterTypes);
        try
        {
            Class<?> clazz = classLoader.loadClass(fqClassName);
            Method method = clazz.getMethod(methodName, methodParameterTypes);
            return method.getAnnotation(annotationClass);
        }
        catch (ClassNotFoundException ex)
        {
            logger.warn("Can't find class {}", fqClassName);
        }
        catch (NoSuchMethodException ex)
        {
            logger.warn("Can't find method {} in class {}", methodName, fqClassName);
        }
        catch (SecurityException ex)
        {
            logger.warn("SecurityException while getting method {} for class {}", methodName, fqClassName);
        }
        return null;
    }

    public MethodEnhancement enhanceMethodProposal(String methodName, String className, String packageName)
    {
        assert methodName != null : "Parameter 'methodName' of method 'enhanceMethodProposal' must not be null";
        assert className != null : "Parameter 'className' of method 'enhanceMethodProposal' must not be null";
        assert packageName != null : "Parameter 'packageName' of method 'enhanceMethodProposal' must not be null";

        // Only "on..." methods of classes named "I...Visitor.class" in a package ending with the
        // script package suffix are enhanced; for any other input null is returned.
        if (!methodName.startsWith("on") || !className.startsWith("I") || !className.endsWith("Visitor.class")
                || !packageName.endsWith(scriptPackageSuffix))
        {
            return null;
        }
        // The class name arrives with ".class", which is stripped: "ITypeVisitor.class" in package
        // "x.controller.system.script" becomes "x.controller.system.script.ITypeVisitor", with the
        // method looked up as taking one Closure.
        final String fqClassName = packageName + "." + className.substring(0, className.length() - ".class".length());
        final ClosureParameterType annotation = getMethodAnnotation(ClosureParameterType.class, fqClassName, methodName, Closure.class);
        if (annotation != null)
        {
            // The closure parameter type named by the annotation gives the parameter's type, and a
            // parameter name derived from its simple name; the template is the method name, an
            // opening brace, a line with type, name and arrow, an indented empty line and a
            // closing brace.
            final Class<?> closureParameterType = annotation.parameterType();
            final String parameterType = closureParameterType.getSimpleName();
            final String parameterName = StringUtility.firstCharacterCase(parameterType, true);
            return new MethodEnhancement(
                    methodName + " {" + LINE_SEPARATOR + indent + parameterType + " " + parameterName + " ->" + LINE_SEPARATOR + indent + LINE_SEPARATOR + "}",
                    enhancementLineOffset);
        }
        return null;
    }

    /**
     * The same provider runScript opens and ends each run's output through.
     */
    public ScriptOutputStreamProvider getOutputStreamProvider()
    {
        return outputStreamProvider;
    }
}
