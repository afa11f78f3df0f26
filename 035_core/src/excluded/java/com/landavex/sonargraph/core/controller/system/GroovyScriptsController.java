/*
 * Keeps the Groovy scripts of a software system in step across three places: the files on disk,
 * the element model under the scripts root, and the automated script content together with the
 * script runner configuration. Changes on disk arrive through prepareRefresh and refreshFiles,
 * which visit the delta and call addScript or addRunConfiguration to load files through the
 * persistence classes. Operations started by the user create, rename, delete, save or import files
 * first and only then change the model. Each mutating operation ends with
 * finishModelProcessor.finishModification, or with updateScriptRunnerConfiguration when entries of
 * the runner configuration are affected. Scripts are compiled through the script environment;
 * manual runs execute on a worker thread tracked in runningScriptThreads, and automated runs
 * execute on a thread that the caller polls until a timeout.
 */
package com.landavex.sonargraph.core.controller.system;

import static com.landavex.foundation.utilities.StringUtility.LINE_SEPARATOR;

import com.landavex.foundation.activity.DefaultWorkerContext;
import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.event.EventManager;
import com.landavex.foundation.file.FileUtility;
import com.landavex.foundation.file.IFileType;
import com.landavex.foundation.file.TrueZipFacade;
import com.landavex.foundation.utilities.IOMessageCause;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.foundation.utilities.OperationResultWithOutcome;
import com.landavex.foundation.utilities.Pair;
import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerController;
import com.landavex.sonargraph.core.controller.system.analysis.base.ResetMode;
import com.landavex.sonargraph.core.controller.system.base.AnalyzerConfigurationChangeMode;
import com.landavex.sonargraph.core.controller.system.base.SoftwareSystemController;
import com.landavex.sonargraph.core.controller.system.script.GroovyMessageCause;
import com.landavex.sonargraph.core.controller.system.script.internal.ScriptMetricIdProvider;
import com.landavex.sonargraph.core.controllerinterface.common.CommonController;
import com.landavex.sonargraph.core.controllerinterface.system.ScriptEventSource;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.analysis.AnalyzerConfiguration;
import com.landavex.sonargraph.core.model.analysis.AnalyzerConfigurationFile;
import com.landavex.sonargraph.core.model.analysis.CoreAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.ScriptRunnerConfiguration;
import com.landavex.sonargraph.core.model.analysis.ScriptRunnerData;
import com.landavex.sonargraph.core.model.common.AnalyzerGroup;
import com.landavex.sonargraph.core.model.common.BackgroundTaskException;
import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.common.IOriginator;
import com.landavex.sonargraph.core.model.common.SonargraphFeature;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.event.ExceptionEvent;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.event.ScriptCompiledEvent;
import com.landavex.sonargraph.core.model.event.ScriptExecutedEvent;
import com.landavex.sonargraph.core.model.event.SoftwareSystemEvent;
import com.landavex.sonargraph.core.model.path.CoreFileType;
import com.landavex.sonargraph.core.model.path.DirectoryPath;
import com.landavex.sonargraph.core.model.path.IModifiableDirectory;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.path.IModifiableFileAccess;
import com.landavex.sonargraph.core.model.path.IModifiableFileDeltaKey;
import com.landavex.sonargraph.core.model.path.IModificationOnSave;
import com.landavex.sonargraph.core.model.path.ImportQualityModel;
import com.landavex.sonargraph.core.model.path.ImportQualityModel.ImportQualityModelCandidate;
import com.landavex.sonargraph.core.model.path.ModifiableDirectoryPathCandidate;
import com.landavex.sonargraph.core.model.path.ModifiableFileCandidate;
import com.landavex.sonargraph.core.model.path.ModifiableFileDelta;
import com.landavex.sonargraph.core.model.path.ModifiableFileDeltaDetector;
import com.landavex.sonargraph.core.model.path.SoftwareSystemDirectoryPath;
import com.landavex.sonargraph.core.model.path.SoftwareSystemFilesDirectory;
import com.landavex.sonargraph.core.model.script.AutomatedGroovyScript;
import com.landavex.sonargraph.core.model.script.AutomatedScriptRuntimeError;
import com.landavex.sonargraph.core.model.script.DefaultRunConfiguration;
import com.landavex.sonargraph.core.model.script.FileBasedRunConfiguration;
import com.landavex.sonargraph.core.model.script.GroovyScript;
import com.landavex.sonargraph.core.model.script.GroovyScripts;
import com.landavex.sonargraph.core.model.script.IGroovyScript;
import com.landavex.sonargraph.core.model.script.IGroovyScript.Status;
import com.landavex.sonargraph.core.model.script.IMetricIdProvider;
import com.landavex.sonargraph.core.model.script.IRunConfiguration;
import com.landavex.sonargraph.core.model.script.RunConfigurationParameters;
import com.landavex.sonargraph.core.model.script.ScriptApiLanguageIssue;
import com.landavex.sonargraph.core.model.script.ScriptContent;
import com.landavex.sonargraph.core.model.script.ScriptDirectory;
import com.landavex.sonargraph.core.model.script.ScriptMessageCause;
import com.landavex.sonargraph.core.model.script.ScriptOutputStreamProvider;
import com.landavex.sonargraph.core.model.script.ScriptResultSet;
import com.landavex.sonargraph.core.model.script.ScriptRunnerConfigurationInconsistent;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.PrepareRefreshResult;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.persistence.script.ScriptPersistence;
import com.landavex.sonargraph.core.persistence.script.runconfiguration.RunConfigurationPersistence;

import de.schlichtherle.truezip.file.TFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class GroovyScriptsController extends GroovyProvider implements ModifiableFileExtension, com.landavex.sonargraph.core.controller.system.analysis.GroovyScriptFactory, com.landavex.sonargraph.core.controller.system.base.FileRefreshExtension, com.landavex.sonargraph.core.controller.system.base.SoftwareSystemModelListener, com.landavex.sonargraph.core.controllerinterface.system.GroovyScriptProvider, IModifiableFileDeltaKey
{
    private final static Logger logger = LoggerFactory.getLogger(GroovyScriptsController.class);
    /**
     * Time in milliseconds to join a manually run script thread after it has been interrupted on
     * cancel. If the thread is still alive after this wait, the polling loop reports it and tries
     * again on its next pass.
     */
    private static final int scriptStopTimeout = 500;
    /**
     * Sleep between checks in both polling loops, the automated timeout loop and the manual run
     * loop. It also sets how finely a timeout is measured, because elapsed time is only compared
     * after each sleep.
     */
    private static final long pollIntervalMillis = 10;
    /**
     * Join wait in milliseconds used when an automated script thread is stopped after a timeout or
     * an interrupt. It is short, so a thread that does not react quickly is only logged and left
     * running.
     */
    private static final long threadStopTimeout = 10;

    /**
     * System controller that receives this instance in the constructor. It closes every model
     * change through finishModification and also supplies the license provider that addScript
     * checks.
     */
    private final SoftwareSystemController finishModelProcessor;
    /**
     * Holds the thread of each manual run, keyed by the script's file id. The map is synchronized
     * because the executor thread removes its own entry in a finally block while the calling
     * thread polls containsKey. While a key is present, that script counts as running, and the
     * assertion in runGroovyScriptWithConfiguration allows only one entry per file id.
     */
    private final Map<String, Thread> runningScriptThreads = Collections.synchronizedMap(new HashMap<String, Thread>());

    /**
     * Stores the processor and registers this instance with it before the constructor returns, so
     * the processor holds a reference from construction on. The processor must not be null, as
     * asserted.
     */
    GroovyScriptsController(final LanguageProviderAccessor languageExtensionAccessor, final Installation installation, final SoftwareSystem softwareSystem,
            final ScriptOutputStreamProvider outputStreamProvider, final SoftwareSystemController finishModelProcessor)
    {
        super(languageExtensionAccessor, installation, softwareSystem, outputStreamProvider);

        assert finishModelProcessor != null : "Parameter 'finishModelProcessor' of method 'GroovyExtension' must not be null";

        this.finishModelProcessor = finishModelProcessor;
        this.finishModelProcessor.register(this);
    }

    /**
     * Adds errors to the caller's result instead of throwing. It first calls enforceExistence on
     * the scripts root; only if the result is still a success does it compare the model with the
     * disk. Creating, deleting, renaming and run configuration creation call it first and return
     * at once on failure, so they never act on a model that is out of sync.
     */
    @Override
    public void checkConsistency(final OperationResult result)
    {
        assert result != null : "Parameter 'result' of method 'checkOutOfSync' must not be null";

        final GroovyScripts scripts = getGroovyScripts();
        scripts.enforceExistence(result);
        if (result.isSuccess())
        {
            // Run configurations are children of a script's content, not of its directory. This
            // view therefore appends each script's file-based run configurations to the
            // directory's own modifiable children, so the out-of-sync comparison also accounts for
            // run configuration files on disk.
            final IModifiableFileAccess fileAccess = new IModifiableFileAccess()
            {
                @Override
                public List<IModifiableFile> getModifiableFiles(final SoftwareSystemDirectoryPath directoryPath)
                {
                    assert directoryPath != null : "Parameter 'directoryPath' of method 'getModifiableFiles' must not be null";

                    final List<IModifiableFile> modifiableFiles = new ArrayList<IModifiableFile>(directoryPath.getChildren(IModifiableFile.class));
                    for (final GroovyScript nextScript : directoryPath.getChildren(GroovyScript.class))
                    {
                        modifiableFiles.addAll(nextScript.getFileBasedRunConfigurations());
                    }
                    return modifiableFiles;
                }
            };

            // The analyzer configuration file is checked first, and the scan of the scripts tree
            // only runs if that file is in sync. The scan compares files with both the script
            // extensions and the run configuration extensions.
            if (SoftwareSystemFilesDirectory.isOutOfSync(getAnalyzerConfigurationFile())
                    || getGroovyScripts().isOutOfSync(fileAccess, CoreFileType.GROOVY_SCRIPT.getExtensions(), CoreFileType.RUN_CONFIGURATION.getExtensions()))
            {
                result.addError(IOMessageCause.FILE_SYSTEM_OUT_OF_SYNC, "Consider to refresh the system");
            }
        }
    }

    /**
     * Resets the result set of each GroovyScript returned by getChildren on the scripts root of
     * the Files element. It is called when the component model changes and when the system is
     * cleared.
     */
    private void resetScriptResultSets()
    {
        getSoftwareSystem().getUniqueExistingChild(Files.class).getGroovyScripts().getChildren(GroovyScript.class).forEach(s -> s.getResultSet().reset());
    }

    /**
     * Builds a script API bound to the given result set and metric id provider, then hands the
     * script to the script environment. A null run configuration falls back to the default run
     * configuration of the script's content. The isAutomated flag and the issue target are passed
     * through unchanged; callers pass the GroovyScript itself, or for an automated copy the
     * GroovyScript it was made from.
     */
    private void compile(final IGroovyScript script, final IRunConfiguration runConfiguration, final ScriptResultSet resultSet,
            final IMetricIdProvider metricIdProvider, final boolean isAutomated, final NamedElement issueTarget)
    {
        assert script != null : "Parameter 'script' of method 'compile' not be null";
        assert resultSet != null : "Parameter 'resultSet' of method 'compile' must not be null";
        assert issueTarget != null : "Parameter 'issueTarget' of method 'compile' must not be null";

        getScriptEnvironment().compile(script, createScriptApi(script, resultSet, metricIdProvider),
                runConfiguration == null ? script.getScriptContent().getDefaultRunConfiguration() : runConfiguration, isAutomated, issueTarget);
    }

    /**
     * The parent must be a script directory and the name must pass the name validator; both are
     * asserted, not reported. The file is written first, and the script joins the model only if
     * the write succeeded. On failure the GroovyScript object is dropped, and the result carries
     * the persistence errors with no outcome.
     */
    @Override
    public OperationResultWithOutcome<GroovyScript> createGroovyScript(final IWorkerContext workerContext, final String name,
            final DirectoryPath parentDirectoryPath, final ScriptContent scriptContent)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'createScript' must not be null";
        assert parentDirectoryPath != null : "Parameter 'parentDirectoryPath' of method 'createScript' must not be null";
        assert isScriptDirectory(parentDirectoryPath) : "Not a script directory: " + parentDirectoryPath;

        final ValidationResult nameValidationResult = getScriptNameValidator(parentDirectoryPath).isValid(null, name);
        assert nameValidationResult.isSuccess() : "Script name '" + name + "' not valid - " + nameValidationResult;

        assert scriptContent != null : "Parameter 'scriptContent' of method 'createScript' must not be null";

        final OperationResultWithOutcome<GroovyScript> result = new OperationResultWithOutcome<>("Create Groovy Script");

        checkConsistency(result);
        if (result.isFailure())
        {
            return result;
        }

        // The file name is the script name plus the default Groovy script extension, placed
        // directly in the parent directory; for example, "Check" becomes "Check" followed by that
        // extension.
        final TFile file = new TFile(parentDirectoryPath.getFile(), name + CoreFileType.GROOVY_SCRIPT.getDefaultExtension());

        final Files files = getSoftwareSystem().getUniqueExistingChild(Files.class);
        final GroovyScript script = new GroovyScript(parentDirectoryPath, file, scriptContent, files);
        final ScriptPersistence persistence = createScriptPersistence();
        persistence.storeScriptToFile(file, scriptContent, result);
        // Called whether or not the store succeeded, so the TrueZIP state for the new file is
        // cleared on both paths.
        TrueZipFacade.clear(file);

        if (result.isSuccess())
        {
            // Adds the script under its parent before the identifying path is read in
            // addAutomatedScriptContent and before compile is called. Resetting the timestamp and
            // setting the on-disk flag mark the in-memory copy as matching the file just written.
            parentDirectoryPath.addChild(script);
            script.resetTimestamp();
            script.setExistsOnDisk(true);
            result.setOutcome(script);
            compile(script, null, script.getResultSet(), null, false, script);
            addAutomatedScriptContent(script.getIdentifyingPath(), scriptContent);
            // Passes an empty set of modifications, so only the general finishing steps of the
            // processor run for this change.
            finishModelProcessor.finishModification(workerContext, getSoftwareSystem(), EnumSet.noneOf(Modification.class), result);
        }
        return result;
    }

    /**
     * When modifiable files are swapped, only the script runner analyzer is reported as affected.
     */
    @Override
    public Set<IAnalyzerId> getAffectedAnalyzerIdsOnModifiableFileInterchange()
    {
        return Collections.singleton(CoreAnalyzerId.SCRIPT_RUNNER);
    }

    /**
     * Registers a provider with the delta detector that covers the scripts root and both script
     * and run configuration files. The identifyingPaths set lives only for this call. It collects
     * the lowercased relative path of every file accepted so far, so files whose paths differ only
     * in case are filtered within a single refresh.
     */
    @Override
    public void prepareRefresh(final ModifiableFileDeltaDetector deltaDetector, final boolean onSystemOpen, final PrepareRefreshResult result)
    {
        assert deltaDetector != null : "Parameter 'deltaDetector' of method 'prepareRefresh' must not be null";

        final Set<String> identifyingPaths = new HashSet<>();
        final GroovyScripts scriptsDirectory = getGroovyScripts();
        // Calls checkExistence on the scripts root before detection, in contrast to the
        // enforceExistence call in checkConsistency.
        scriptsDirectory.checkExistence();
        deltaDetector.detect(new ModifiableFileDeltaDetector.IProvider()
        {

            @Override
            public IModifiableFileDeltaKey getKey()
            {
                return GroovyScriptsController.this;
            }

            @Override
            public DirectoryPath getDirectoryPath()
            {
                return scriptsDirectory;
            }

            @Override
            public List<IFileType> getFileTypes()
            {
                return Arrays.asList(CoreFileType.GROOVY_SCRIPT, CoreFileType.RUN_CONFIGURATION);
            }

            @Override
            public boolean accept(final TFile file)
            {
                assert file != null : "Parameter 'file' of method 'accept' must not be null";

                // Example: a file at "<scripts>/sub/Check.groovy" gives the relative path
                // "sub/Check.groovy", and its lowercased key is "sub/check.groovy".
                final String identifyingPath = FileUtility.calculateRelativePath(file, scriptsDirectory.getFile());

                final String normalizedIdentifyingPath = identifyingPath.toLowerCase();

                // The first file seen with a given lowercased path is accepted. A later file such
                // as "sub/CHECK.groovy" is rejected with an IGNORED_SCRIPT warning, so which of
                // the two wins depends on the order in which the detector offers files.
                if (identifyingPaths.add(normalizedIdentifyingPath))
                {
                    return true;
                }
                result.addWarning(GroovyMessageCause.IGNORED_SCRIPT, "Ignored '" + identifyingPath + "' which differs only in case from already processed script.");
                return false;
            }

            // The image resource is the simple class name of the model type: GroovyScript for
            // scripts and FileBasedRunConfiguration for run configurations. Any other file type
            // trips the assertion.
            @Override
            public String getImageResource(final IFileType fileType)
            {
                assert fileType != null : "Parameter 'fileType' of method 'getImageResource' must not be null";

                if (fileType == CoreFileType.GROOVY_SCRIPT)
                {
                    return GroovyScript.class.getSimpleName();
                }
                assert fileType == CoreFileType.RUN_CONFIGURATION : "Unexpected file type: " + fileType;
                return FileBasedRunConfiguration.class.getSimpleName();
            }
        });
    }

    /**
     * Applies the detected delta to the model. Modified files are reloaded into their existing
     * elements, deleted files and directories are removed, and added files and directories are
     * loaded or created. Nothing is written back, because saveToDisk is false in every call. After
     * the visit, automation flags and runner configuration issues are recomputed, but only when
     * the delta contained files of this controller.
     */
    @Override
    public void refreshFiles(final IWorkerContext workerContext, final ModifiableFileDelta delta, final EnumSet<Modification> modifications,
            final OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'refreshFiles' must not be null";
        assert result != null : "Parameter 'result' of method 'refreshFiles' must not be null";
        assert delta != null : "Parameter 'delta' of method 'refreshFiles' must not be null";

        delta.visit(new ModifiableFileDelta.IVisitor()
        {
            @Override
            public IModifiableFileDeltaKey getKey()
            {
                return GroovyScriptsController.this;
            }

            @Override
            public void visitModified(final IModifiableFile modified)
            {
                assert modified != null : "Parameter 'modified' of method 'visitModified' must not be null";

                // For a refresh, the content file and the model file are the same file. Passing
                // the existing element makes addScript or addRunConfiguration reload it in place
                // and keep its identity.
                if (modified.getFileType() == CoreFileType.GROOVY_SCRIPT)
                {
                    assert modified instanceof GroovyScript : "Unexpected class in method 'visitModified': " + modified;

                    final GroovyScript script = (GroovyScript) modified;
                    result.addMessagesFrom(addScript(modified.getFile(), modified.getFile(), script, false));
                }
                else
                {
                    assert modified instanceof FileBasedRunConfiguration : "Unexpected class in method 'visitModified': " + modified;

                    final FileBasedRunConfiguration runConfiguration = (FileBasedRunConfiguration) modified;
                    result.addMessagesFrom(addRunConfiguration(modified.getFile(), modified.getFile(), runConfiguration, false));
                }
            }

            @Override
            public void visitDeleted(final IModifiableFile deleted)
            {
                assert deleted != null : "Parameter 'deleted' of method 'visitDeleted' must not be null";

                if (deleted.getFileType() == CoreFileType.GROOVY_SCRIPT)
                {
                    assert deleted instanceof GroovyScript : "Unexpected class in method 'visitDeleted': " + deleted;

                    // The automated content is removed by identifying path before the script is
                    // removed from the model, while that path can still be read from the element.
                    removeAutomatedScriptContent(deleted.getIdentifyingPath());
                    ((GroovyScript) deleted).remove();
                }
                else
                {
                    assert deleted instanceof FileBasedRunConfiguration : "Unexpected class in method 'visitDeleted': " + deleted;
                    ((FileBasedRunConfiguration) deleted).remove();
                }
            }

            @Override
            public void visitAdded(final ModifiableFileCandidate added)
            {
                assert added != null : "Parameter 'added' of method 'visitAdded' must not be null";

                if (added.getFileType() == CoreFileType.GROOVY_SCRIPT)
                {
                    final String scriptName = added.getFile().getName();
                    // An added script whose file name is not a Java identifier file name is
                    // skipped with an INVALID_SCRIPT_NAME warning and never enters the model. The
                    // same check is applied to added directories below.
                    if (!isJavaIdentifierFileName(scriptName))
                    {
                        result.addWarning(ScriptMessageCause.INVALID_SCRIPT_NAME, "Name '" + scriptName + "' is invalid.");
                        return;
                    }
                    // A null script tells addScript to create a new GroovyScript, creating the
                    // directory nodes for its parent folder as needed.
                    result.addMessagesFrom(addScript(added.getFile(), added.getFile(), (GroovyScript) null, false));
                }
                else
                {
                    // addRunConfiguration finds the owning script from the run configuration's
                    // file name and reports MISSING_SCRIPT if that script is not in the model yet.
                    result.addMessagesFrom(addRunConfiguration(added.getFile(), added.getFile(), (FileBasedRunConfiguration) null, false));
                }
            }

            @Override
            public void visitAdded(final ModifiableDirectoryPathCandidate added)
            {
                assert added != null : "Parameter 'added' of method 'visitAdded' must not be null";

                final String pathName = added.getFile().getName();
                if (!isJavaIdentifierFileName(pathName))
                {
                    result.addWarning(ScriptMessageCause.INVALID_SCRIPT_DIRECTORY_NAME, "Name '" + pathName + "' is invalid.");
                    return;
                }
                // Resolves the directory node for the added folder under the scripts root.
                // ScriptDirectory is the type used for any node the lookup has to create.
                final Files files = getSoftwareSystem().getUniqueExistingChild(Files.class);
                files.getGroovyScripts().getDirectoryPath(new DirectoryPath.IDirectoryPathCreator()
                {
                    @Override
                    public DirectoryPath create(final NamedElement parent, final TFile directory)
                    {
                        return new ScriptDirectory(parent, directory, files);
                    }
                }, added.getFile());
            }

            @Override
            public void visitDeleted(final IModifiableDirectory deleted)
            {
                // Only ScriptDirectory instances are expected here. Removing the node detaches it
                // from the model; its files are handled by their own delta entries.
                assert deleted != null && deleted instanceof ScriptDirectory : "Unexpected class in method 'visitDeleted': " + deleted;

                ((ScriptDirectory) deleted).remove();
            }
        }, true);

        // Runs only if the delta touched files owned by this controller. Automation flags are
        // refreshed only when a runner configuration exists, but validation runs in any case and
        // clears old issues on the configuration file.
        if (delta.containsFiles(this))
        {
            final ScriptRunnerConfiguration config = getScriptRunnerConfiguration();
            if (config != null)
            {
                initAutomationStatus(config);
            }
            validateScriptRunnerConfiguration();
        }
    }

    /**
     * Loads a run configuration file into the model and attaches it to its owning script's
     * content. For a refresh contentFile and modelFile are the same; for an import contentFile is
     * the source and modelFile is the target under the scripts root, and saveToDisk writes to the
     * target. A null runConfiguration means create a new one; otherwise the given one is reloaded.
     */
    private OperationResult addRunConfiguration(final TFile contentFile, final TFile modelFile, FileBasedRunConfiguration runConfiguration, final boolean saveToDisk)
    {
        assert contentFile != null : "Parameter 'contentFile' of method 'addRunConfiguration' must not be null";
        assert modelFile != null : "Parameter 'modelFile' of method 'addRunConfiguration' must not be null";

        // The title is either "Modify  Run Configuration" (with a double space) or "Add Run
        // Configuration", depending on whether an existing element was passed.
        final OperationResult result = new OperationResult((runConfiguration != null ? "Modify " : "Add") + " Run Configuration");
        final Files files = getSoftwareSystem().getUniqueExistingChild(Files.class);
        // Example: a model file at "<scripts>/sub/Check_x" has the parent path "sub" relative to
        // the scripts root, and FileBasedRunConfiguration.getScriptName supplies the script name
        // part, say "Check".
        final String relPath = FileUtility.calculateRelativePath(modelFile.getParentFile(), files.getGroovyScripts().getFile());
        final String scriptName = FileBasedRunConfiguration.getScriptName(modelFile);

        // The default Groovy extension is tried first, for example "sub/Check" plus that
        // extension. Only if no script has that path does the loop try the other extensions,
        // starting at index 1 of the extension array.
        String scriptPath = relPath + "/" + scriptName + CoreFileType.GROOVY_SCRIPT.getDefaultExtension();
        GroovyScript script = getScript(scriptPath);
        if (script == null)
        {
            for (int i = 1; i < CoreFileType.GROOVY_SCRIPT.getExtensions().length; i++)
            {
                scriptPath = relPath + "/" + scriptName + CoreFileType.GROOVY_SCRIPT.getExtensions()[i];
                script = getScript(scriptPath);
                if (script != null)
                {
                    break;
                }
            }
        }

        // Without an owning script nothing is loaded and the model is unchanged. The error names
        // the last path tried.
        if (script == null)
        {
            result.addError(ScriptMessageCause.MISSING_SCRIPT, "Script '" + scriptPath + "' no longer exists or could not be loaded");
            return result;
        }

        boolean runConfigurationCreated = false;
        // The directory node is resolved first so the parent folder exists in the model. The new
        // run configuration starts with empty parameters and is added to the script's content
        // before loading, so the load below fills in its values.
        if (runConfiguration == null)
        {
            files.getGroovyScripts().getDirectoryPath(new DirectoryPath.IDirectoryPathCreator()
            {
                @Override
                public DirectoryPath create(final NamedElement parent, final TFile file)
                {
                    return new ScriptDirectory(parent, file, files);
                }
            }, modelFile.getParentFile());
            final ScriptContent scriptContent = script.getScriptContent();
            final RunConfigurationParameters data = new RunConfigurationParameters();
            runConfiguration = new FileBasedRunConfiguration(scriptContent, modelFile, data, scriptContent, files);
            scriptContent.addChild(runConfiguration);
            runConfigurationCreated = true;
        }
        else
        {
            // Identity comparison: a reload must pass the exact TFile instance held by the
            // element.
            assert modelFile == runConfiguration.getFile() : "'modelFile' of method 'addRunConfiguration' must match: " + runConfiguration.getFile();
        }

        final RunConfigurationPersistence persistence = createRunConfigurationPersistence();
        result.addMessagesFrom(persistence.load(contentFile, runConfiguration));
        // A load failure returns before the timestamp update, the automated content update and any
        // save.
        if (result.isFailure())
        {
            return result;
        }
        if (!runConfigurationCreated)
        {
            // Only a reloaded existing element takes the content file's modification time; a new
            // element keeps the timestamp set at construction.
            runConfiguration.reloaded(contentFile.lastModified());
        }
        // Re-registers the script's whole content under its identifying path, so the automated
        // copy includes the new or changed run configuration.
        addAutomatedScriptContent(script.getIdentifyingPath(), script.getScriptContent());
        if (saveToDisk)
        {
            // Import case: the loaded values are written to the model file, the TrueZIP state for
            // it is cleared, and the timestamp is reset only if the write succeeded. Save messages
            // are merged into the result either way.
            final OperationResult saveResult = persistence.save(runConfiguration, modelFile);
            result.addMessagesFrom(saveResult);
            TrueZipFacade.clear(modelFile);
            if (saveResult.isSuccess())
            {
                runConfiguration.resetTimestamp();
            }
        }
        return result;
    }

    /**
     * Compiles with the default run configuration and no metric id provider, dispatches a
     * ScriptCompiledEvent, then finishes the modification. The script is not executed here.
     */
    @Override
    public void runGroovyScript(final IWorkerContext workerContext, final GroovyScript script)
    {
        assert script != null : "Parameter 'script' of method 'compileScript' must not be null";

        compile(script, null, script.getResultSet(), null, false, script);
        EventManager.getInstance().dispatch(this, new ScriptCompiledEvent(getSoftwareSystem().getExtension(ScriptEventSource.class), script));
        finishModelProcessor.finishModification(getSoftwareSystem(), EnumSet.noneOf(Modification.class));
    }

    /**
     * Executes an automated script on a new thread named after its identifying path, while the
     * calling thread sleeps in 10 ms steps. It stops when the script thread ends or when the
     * configured timeout has passed. On timeout the thread is interrupted, the status becomes
     * TIMED_OUT and a runtime error issue is added to the GroovyScript. If the caller is
     * interrupted while sleeping, the script thread is stopped and no status is set here.
     */
    private void runWithTimeout(final AutomatedGroovyScript automatedScript, final IRunConfiguration runConfiguration, final GroovyScript groovyScript)
    {
        assert automatedScript != null : "Parameter 'automatedScript' of method 'run' must not be null";
        assert automatedScript.isExecutable() : "'automatedScript' of method 'run' not executable";
        assert runConfiguration != null : "Parameter 'runConfiguration' of method 'runAutomatedScript' must not be null";
        assert groovyScript != null : "Parameter 'groovyScript' of method 'runAutomatedScript' must not be null";

        // The result set is reset on the executor thread right before execution, so results of an
        // earlier run are gone even if this run times out.
        final Runnable scriptExecutor = () ->
        {
            automatedScript.getResultSet().reset();
            getScriptEnvironment().execute(automatedScript, runConfiguration, true, groovyScript);
        };

        final Thread scriptExecutorThread = new Thread(scriptExecutor, automatedScript.getIdentifyingPath());

        boolean timedOut = false;
        try
        {
            final long startTime = System.currentTimeMillis();
            scriptExecutorThread.start();
            // The run configuration's timeout is in seconds; for example, 30 becomes 30000 ms.
            // With a timeout of 0, the first check after the 10 ms sleep already counts as timed
            // out.
            final int duration = runConfiguration.getTimeout() * 1_000;

            do
            {
                Thread.sleep(pollIntervalMillis);
                // The loop always sleeps at least once, and timedOut depends only on elapsed time,
                // not on whether the thread is still alive.
                timedOut = System.currentTimeMillis() - startTime > duration;
            }
            while (!timedOut && scriptExecutorThread.isAlive());

            if (timedOut)
            {
                // stopScriptThread interrupts the thread and waits only threadStopTimeout ms. The
                // warning appears when the thread is still alive afterwards and is not flagged as
                // interrupted.
                if (!stopScriptThread(scriptExecutorThread, threadStopTimeout) && !scriptExecutorThread.isInterrupted())
                {
                    logger.warn("Timeout: Thread for automated script {} did not stop within {} millis and has not yet been interruped. State {}",
                            automatedScript.getIdentifyingPath(), threadStopTimeout, scriptExecutorThread.getState());
                }
                automatedScript.setStatus(Status.TIMED_OUT);
                // The issue goes on the GroovyScript, not on the automated copy, and its text
                // includes the configured seconds.
                groovyScript.addIssue(new AutomatedScriptRuntimeError(groovyScript, "Script timed out [" + runConfiguration.getTimeout() + " sec] exceeded"));
            }
        }
        catch (final InterruptedException e)
        {
            // Reached when the polling thread itself is interrupted during sleep. The script
            // thread is stopped the same way as on timeout, but its status is left as the script
            // environment set it.
            if (!stopScriptThread(scriptExecutorThread, threadStopTimeout))
            {
                logger.warn("Cancel: Failed to stop thread for automated script {}", automatedScript.getIdentifyingPath());
            }
        }
    }

    /**
     * Returns a finished automated copy of the script registered under identifyingPath, run with
     * the named run configuration, or null. It returns null when no automated content exists, when
     * the content has no run configuration of that name, when compilation leaves the copy not
     * executable, or when the run ends in any status other than FINISHED_NORMALLY. Once created,
     * the copy is added to parent even if null is returned.
     */
    @Override
    public AutomatedGroovyScript createScript(final NamedElement parent, final String identifyingPath, final String runConfigurationName, final IMetricIdProvider metricIdProvider)
    {
        assert parent != null : "Parameter 'parent' of method 'runAutomatedScript' must not be null";
        assert identifyingPath != null && identifyingPath.length() > 0 : "Parameter 'identifyingPath' of method 'runAutomatedScript' must not be empty";
        assert runConfigurationName != null && runConfigurationName.length() > 0 : "Parameter 'runConfigurationName' of method 'runAutomatedScript' must not be empty";
        assert metricIdProvider != null : "Parameter 'metricIdProvider' of method 'runAutomatedScript' must not be null";

        final ScriptContent scriptContent = getAutomatedScriptContent(identifyingPath);
        if (scriptContent != null)
        {
            // An automated content entry implies a GroovyScript with the same identifying path in
            // the model; that GroovyScript receives the compile and runtime issues.
            final GroovyScript groovyScript = getScript(identifyingPath);
            assert groovyScript != null : "'groovyScript' instance for script path '" + identifyingPath + "' must not be null";

            final IRunConfiguration runConfiguration = scriptContent.getRunConfiguration(runConfigurationName);
            if (runConfiguration != null)
            {
                final AutomatedGroovyScript automatedGroovyScript = new AutomatedGroovyScript(parent, identifyingPath);
                // The automated ScriptContent is reparented under the new AutomatedGroovyScript,
                // so the copy runs the automated content rather than the content of the edited
                // GroovyScript.
                scriptContent.setParent(automatedGroovyScript);
                automatedGroovyScript.addChild(scriptContent);
                parent.addChild(automatedGroovyScript);

                // Compiled with the automated flag and the caller's metric id provider, against
                // the copy's own result set.
                compile(automatedGroovyScript, runConfiguration, automatedGroovyScript.getResultSet(), metricIdProvider, true, groovyScript);
                if (automatedGroovyScript.isExecutable())
                {
                    runWithTimeout(automatedGroovyScript, runConfiguration, groovyScript);
                    if (automatedGroovyScript.getStatus() == Status.FINISHED_NORMALLY)
                    {
                        // The result set is finished before the compiled script is dropped. The
                        // compiled script is cleared on both the success and failure paths after a
                        // run.
                        automatedGroovyScript.getResultSet().finishModification();
                        automatedGroovyScript.setCompiledScript(null);
                        return automatedGroovyScript;
                    }
                    automatedGroovyScript.setCompiledScript(null);
                }
            }
        }
        return null;
    }

    /**
     * Waits for running analyzers, compiles with the given run configuration, then runs the script
     * on a dedicated thread. The calling worker thread polls every 10 ms, reports progress and
     * handles cancellation until the executor removes its map entry. A cancel during the analyzer
     * wait returns before compiling. A script that is not executable after compiling has its
     * compiled state cleared and is not run.
     */
    @Override
    public void runGroovyScriptWithConfiguration(final IWorkerContext workerContext, final GroovyScript script, final IRunConfiguration runConfiguration)
    {
        assert script != null : "Parameter 'script' of method 'run' must not be null";
        assert runConfiguration != null : "Parameter 'runConfiguration' of method 'runScript' must not be null";
        assert workerContext != null : "Parameter 'workerContext' of method 'runScript' must not be null";

        getSoftwareSystem().getExtension(AnalyzerController.class).waitForAnalyzers(workerContext);
        if (workerContext.hasBeenCanceled())
        {
            return;
        }

        compile(script, runConfiguration, script.getResultSet(), new ScriptMetricIdProvider(), false, script);

        if (!script.isExecutable())
        {
            script.setCompiledScript(null);
            return;
        }

        // The calling thread is stored first, so the script counts as running even before the
        // executor thread exists. The assertion requires that no other manual run of the same file
        // id is active.
        final Thread previousExecutionThread = runningScriptThreads.put(script.getFileId(), Thread.currentThread());
        assert previousExecutionThread == null : "no previous thread for executing the script must exist";

        // Runs on the executor thread: it resets results, executes, finishes the modification and
        // dispatches a ScriptExecutedEvent. The finally block removes the map entry even if
        // execution throws, and that removal is what ends the caller's loop.
        final Runnable scriptExecutor = () ->
        {
            try
            {
                script.getResultSet().reset();
                getScriptEnvironment().execute(script, runConfiguration, false, script);
                finishModelProcessor.finishModification(getSoftwareSystem(), EnumSet.noneOf(Modification.class));
                EventManager.getInstance().dispatch(this, new ScriptExecutedEvent(getSoftwareSystem().getExtension(ScriptEventSource.class), script));
            }
            finally
            {
                runningScriptThreads.remove(script.getFileId());
            }
        };

        final Thread currentExecutionThread = new Thread(scriptExecutor, script.getName());
        // Replaces the calling thread with the executor thread, so a cancel in the loop below
        // interrupts the executor and not the worker.
        runningScriptThreads.put(script.getFileId(), currentExecutionThread);

        // Set before start, so the loop can tell a run that has not started yet from one that is
        // executing or done.
        script.setStatus(Status.SCHEDULED_FOR_EXECUTION);

        // An exception that escapes the executor is reported as an ExceptionEvent that wraps a
        // BackgroundTaskException named after the thread. The finally block above has already
        // removed the entry by then.
        currentExecutionThread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler()
        {
            @Override
            public void uncaughtException(final Thread thread, final Throwable throwable)
            {
                assert thread != null : "Parameter 'thread' of method 'uncaughtException' must not be null";
                assert throwable != null : "Parameter 'throwable' of method 'uncaughtException' must not be null";

                EventManager.getInstance().dispatch(
                        this,
                        new ExceptionEvent(getSoftwareSystem().getExtension(ISoftwareSystemProvider.class), new BackgroundTaskException(
                                "Exception caught during manual script execution: " + thread.getName(), throwable)));
            }
        });

        currentExecutionThread.start();
        final long start = System.currentTimeMillis();

        boolean scriptHasBeenStarted = false;

        // scriptHasBeenStarted changes only the debug logging. Control depends on the map entry,
        // the cancel flag and the script status.
        WHILE: while (runningScriptThreads.containsKey(script.getFileId()))
        {
            if (script.getStatus() != Status.SCHEDULED_FOR_EXECUTION)
            {
                scriptHasBeenStarted = true;
            }

            if (scriptHasBeenStarted)
            {
                logger.debug(" Script is executing");
                if (script.getStatus() != Status.EXECUTING)
                {
                    logger.debug("Script has already been finished");
                }
            }

            if (!workerContext.hasBeenCanceled())
            {
                try
                {
                    Thread.sleep(pollIntervalMillis);
                }
                catch (final InterruptedException e)
                {
                    // ignore
                }

                if (script.getStatus() == Status.EXECUTING)
                {
                    // Elapsed seconds use integer division; for example, 2500 ms is shown as "2
                    // seconds".
                    workerContext.working("Executing script '" + script.getShortName() + "' for " + (System.currentTimeMillis() - start) / 1_000 + " seconds", true);
                }
                else if (script.getStatus() == Status.FINISHED_NORMALLY)
                {
                    workerContext.working("Finished executing script. Updating result info.", true);
                }
            }
            else
            {
                // On cancel, the executor is interrupted only while the status is EXECUTING, with
                // a wait of up to 500 ms. If it does not stop, progress is reported and the next
                // pass tries again without sleeping. If it stops, or if the status is anything
                // other than EXECUTING, such as still scheduled or already finished, the loop
                // exits, and a thread that has not finished removes its entry itself later.
                logger.debug("Cancelling script");

                final Thread thread = runningScriptThreads.get(script.getFileId());

                if (thread != null && script.getStatus() == Status.EXECUTING)
                {
                    final boolean stopped = stopScriptThread(thread, scriptStopTimeout);

                    if (!stopped)
                    {
                        workerContext.working("Stopping script execution", true);
                        logger.warn("Script '" + script.getName() + "' could not be stopped within " + scriptStopTimeout + " millis. Trying again.");
                    }
                    else
                    {
                        break WHILE;
                    }
                }
                else
                {
                    break WHILE;
                }
            }
        }
    }

    /**
     * Returns true when the thread is no longer alive after the interrupt and a join of up to
     * timeout ms. A thread that is already dead, or alive but already flagged as interrupted, is
     * neither interrupted again nor joined; a warning is logged and true is returned. An interrupt
     * of the caller during the join is swallowed and the liveness check still runs.
     */
    private boolean stopScriptThread(final Thread scriptThread, final long timeout)
    {
        assert scriptThread != null : "Parameter 'scriptThread' of method 'stopScriptThread' must not be null";

        if (scriptThread.isAlive() && !scriptThread.isInterrupted())
        {
            scriptThread.interrupt();
            try
            {
                scriptThread.join(timeout);
            }
            catch (final InterruptedException e)
            {
                // ignore
            }
            return !scriptThread.isAlive();
        }

        logger.warn(String.format("Thread '%s' for script has already been stopped.", scriptThread.getName()));
        return true;
    }

    /**
     * Saves a script that is flagged as needing a save, as asserted. An optional
     * modificationOnSave may rewrite the source; the content is updated only if the rewritten text
     * differs. A script that is not executable is compiled before storing. After storing,
     * needsSave is true only if the store failed.
     */
    OperationResult saveScript(final GroovyScript script, final IModificationOnSave modificationOnSave)
    {
        assert script != null : "Parameter 'script' of method 'save' must not be null";
        assert script.needsSave() : "Does not need save: " + script.getName();

        final String content = script.getScriptContent().getSource();

        if (modificationOnSave != null)
        {
            final String modifiedContent = modificationOnSave.apply(content);

            if (!modifiedContent.equals(content))
            {
                script.getScriptContent().setSource(modifiedContent);
            }
        }

        script.setNeedsSave(true);

        final OperationResult result = new OperationResult("Save script");
        if (!script.isExecutable())
        {
            compile(script, null, script.getResultSet(), null, false, script);
        }

        final ScriptPersistence scriptPersistence = createScriptPersistence();
        scriptPersistence.storeScriptToFile(script.getFile(), script.getScriptContent(), result);
        script.setNeedsSave(!result.isSuccess());

        // When isAutomatedScriptWithRunConfiguration returns false for a null run configuration,
        // the saved source is copied into the automated content registered under the script's
        // identifying path. That content must exist, as asserted.
        if (!isAutomatedScriptWithRunConfiguration(script, (IRunConfiguration) null))
        {
            final ScriptContent automatedContent = getAutomatedScriptContent(script.getIdentifyingPath());
            assert automatedContent != null : "'automatedContent' of method 'saveScript' must not be null";
            automatedContent.setSource(script.getScriptContent().getSource());
        }

        return result;
    }

    /**
     * Loads script content from contentFile and either refreshes the given script or creates a new
     * GroovyScript at modelFile. For an import the two files differ and saveToDisk writes the
     * loaded content to modelFile. If loading fails, the error is logged and the load result is
     * returned; the model is unchanged and no file is written. Language issue notes returned by
     * persistence become ScriptApiLanguageIssue entries on the script.
     */
    private OperationResult addScript(final TFile contentFile, final TFile modelFile, GroovyScript script, final boolean saveToDisk)
    {
        assert contentFile != null : "Parameter 'contentFile' of method 'createScript' must not be null";
        assert modelFile != null : "Parameter 'modelFile' of method 'createScript' must not be null";

        final OperationResult loadScriptResult = new OperationResult("Load script content from file");
        final ScriptPersistence scriptPersistence = createScriptPersistence();

        final Pair<ScriptContent, List<String>> scriptContentAndLanguageIssueInfo = scriptPersistence.loadScriptFromFile(contentFile, loadScriptResult);

        ScriptContent scriptContent = null;
        if (loadScriptResult.isFailure())
        {
            logger.error("Failed to load script {}", contentFile.getNormalizedAbsolutePath());
            scriptContent = new ScriptContent.Builder().build();
            final StringBuilder builder = new StringBuilder();
            builder.append("/* Error: Content could not be loaded from file: ").append(LINE_SEPARATOR).append("    ").append(contentFile.getNormalizedAbsolutePath())
                    .append(LINE_SEPARATOR).append(LINE_SEPARATOR).append(loadScriptResult.toString()).append(LINE_SEPARATOR).append("*/");
            scriptContent.setSource(builder.toString());
            return loadScriptResult;
        }

        assert scriptContentAndLanguageIssueInfo != null : "'scriptContentAndLanguageIssueInfo' of method 'addScript' must not be null";
        scriptContent = scriptContentAndLanguageIssueInfo.getFirst();
        assert scriptContent != null : "'scriptContent' of method 'addScript' must not be null";

        if (script != null)
        {
            assert modelFile == script.getFile() : "'modelFile' of method 'addScript' must match: " + script.getFile();
            // The existing run configurations are collected before setScriptContent replaces the
            // content, because they are children of the old content. Afterwards each one is moved
            // under the new content.
            final List<FileBasedRunConfiguration> existingFileBasedRunConfigs = script.getScriptContent().getChildren(FileBasedRunConfiguration.class);
            script.setScriptContent(scriptContent, true, false, contentFile.lastModified());
            for (final FileBasedRunConfiguration next : existingFileBasedRunConfigs)
            {
                next.changeParent(scriptContent, true);
            }
        }
        else
        {
            final Files files = getSoftwareSystem().getUniqueExistingChild(Files.class);
            final DirectoryPath directoryPath = files.getGroovyScripts().getDirectoryPath(new DirectoryPath.IDirectoryPathCreator()
            {
                @Override
                public DirectoryPath create(final NamedElement parent, final TFile file)
                {
                    return new ScriptDirectory(parent, file, files);
                }
            }, modelFile.getParentFile());
            // A new script takes the content file's modification time, which for an import is the
            // source file's time until a save below resets it.
            script = new GroovyScript(directoryPath, modelFile, scriptContent, files);
            directoryPath.addChild(script);
            script.setTimestamp(contentFile.lastModified());
        }

        final List<String> languageIssueInfo = scriptContentAndLanguageIssueInfo.getSecond();
        assert languageIssueInfo != null : "Parameter 'languageIssueInfo' of method 'restoreFile' must not be null";
        for (final String nextInfo : languageIssueInfo)
        {
            script.addIssue(new ScriptApiLanguageIssue(script, nextInfo));
        }

        // The automated-scripts license feature governs both the automated compile and the
        // registration of automated content below.
        final CommonController licenseProvider = finishModelProcessor.getLicenseProvider();
        // The automated compile runs only when the source is non-empty, the feature is licensed,
        // and the script is automated with its default run configuration; an empty source skips it
        // even if the script is automated.
        if (!scriptContent.getSource().isEmpty() && licenseProvider.hasFeature(SonargraphFeature.SCRIPTS_AUTOMATED)
                && isAutomatedScriptWithRunConfiguration(script, script.getScriptContent().getDefaultRunConfiguration()))
        {
            compile(script, null, script.getResultSet(), null, true, script);
        }

        if (saveToDisk)
        {
            final OperationResult saveResult = new OperationResult("Store script");
            // A failed store keeps the script's on-disk flag and timestamp unchanged, and its
            // messages are merged into the returned load result.
            scriptPersistence.storeScriptToFile(modelFile, scriptContent, saveResult);
            loadScriptResult.addMessagesFrom(saveResult);
            if (saveResult.isSuccess())
            {
                script.setExistsOnDisk(true);
                script.resetTimestamp();
            }
            TrueZipFacade.clear(modelFile);
        }

        if (licenseProvider.hasFeature(SonargraphFeature.SCRIPTS_AUTOMATED))
        {
            addAutomatedScriptContent(script.getIdentifyingPath(), script.getScriptContent());
        }
        return loadScriptResult;
    }

    /**
     * Writes the run configuration to its own file. needsSave is cleared and the timestamp reset
     * only on success, so a failed save stays pending.
     */
    OperationResult saveRunConfiguration(final FileBasedRunConfiguration runConfiguration)
    {
        assert runConfiguration != null : "Parameter 'runConfiguration' of method 'saveRunConfiguration' must not be null";
        assert runConfiguration.needsSave() : "Does not need save: " + runConfiguration;

        final OperationResult result = createRunConfigurationPersistence().save(runConfiguration, runConfiguration.getFile());
        if (result.isSuccess())
        {
            runConfiguration.setNeedsSave(false);
            runConfiguration.resetTimestamp();
        }
        return result;
    }

    /**
     * Resets all analyzers, marks the script runner configuration file as needing a save,
     * optionally writes it, finishes the modification and then runs the analyzers again. Callers
     * use it after changing ScriptRunnerData entries, so the analyzers rerun with the new entries
     * after the model change has been finished.
     */
    private void updateScriptRunnerConfiguration(final IWorkerContext workerContext, final boolean save, final OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'updateScriptRunnerConfiguration' must not be null";
        assert result != null : "Parameter 'result' of method 'updateScriptRunnerConfiguration' must not be null";

        final AnalyzerController analyzerExtension = getSoftwareSystem().getExtension(AnalyzerController.class);
        analyzerExtension.reset(ResetMode.ALL);

        final AnalyzerConfigurationFile scriptRunnerFile = getAnalyzerConfigurationFile();
        assert scriptRunnerFile != null : "'scriptRunnerFile' must not be null";
        scriptRunnerFile.setNeedsSave(true);

        if (save)
        {
            result.addMessagesFrom(analyzerExtension.writeConfigurationFile(scriptRunnerFile));
        }
        finishModelProcessor.finishModification(workerContext, getSoftwareSystem(), EnumSet.noneOf(Modification.class), result);

        analyzerExtension.runAnalyzers(workerContext);
    }

    /**
     * Deletes the given scripts, run configurations and script directories from disk and from the
     * model, after a consistency check and normalization of the element set. Runner entries that
     * point at deleted items are pruned afterwards. If any entry was pruned, the runner
     * configuration is saved and the analyzers rerun; otherwise only the modification is finished.
     */
    @Override
    public OperationResult deleteScriptElements(final IWorkerContext workerContext, final List<? extends Element> scriptElements)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'delete' must not be null";
        assert areDeletableScriptElements(scriptElements) : "Not deletable script elements: " + scriptElements;

        final OperationResult result = new OperationResult("Delete script element(s)");
        checkConsistency(result);
        if (result.isFailure())
        {
            return result;
        }

        final Set<NamedElement> normalized = getNormalizedScriptElementsToDelete(scriptElements, result);
        if (result.isFailure())
        {
            return result;
        }

        final List<Pair<String, String>> removedAutomatedEntries = new ArrayList<Pair<String, String>>();

        final ScriptRunnerConfiguration configuration = getScriptRunnerConfiguration();
        for (final NamedElement nextNamedElement : normalized)
        {
            if (nextNamedElement instanceof GroovyScript)
            {
                final GroovyScript script = (GroovyScript) nextNamedElement;
                // The run configuration files of a deleted script are removed one by one, because
                // they sit as separate files next to the script file.
                for (final FileBasedRunConfiguration next : script.getScriptContent().getChildren(FileBasedRunConfiguration.class))
                {
                    SoftwareSystemFilesDirectory.removeFile(next.getFile(), false, result);
                    next.remove();
                }
                final String scriptIdentifyingPath = script.getIdentifyingPath();
                // Recorded with a null run configuration name, which later removes every runner
                // entry of this script.
                if (configuration != null && configuration.isAutomated(scriptIdentifyingPath, null))
                {
                    removedAutomatedEntries.add(new Pair<>(scriptIdentifyingPath, null));
                }
                removeAutomatedScriptContent(scriptIdentifyingPath);
                SoftwareSystemFilesDirectory.removeFile(script.getFile(), false, result);
                script.remove();
            }
            else if (nextNamedElement instanceof FileBasedRunConfiguration)
            {
                final FileBasedRunConfiguration runConfiguration = (FileBasedRunConfiguration) nextNamedElement;
                final GroovyScript script = runConfiguration.getParent(GroovyScript.class);
                assert script != null : "'script' of method 'delete' must not be null";
                final String scriptIdentifyingPath = script.getIdentifyingPath();
                if (configuration != null && configuration.isAutomated(scriptIdentifyingPath, null))
                {
                    // The entry is recorded only if the script is automated, with this run
                    // configuration's name so that only the matching runner entry is removed. The
                    // script's automated content is then re-registered without the deleted run
                    // configuration.
                    removedAutomatedEntries.add(new Pair<>(scriptIdentifyingPath, runConfiguration.getRunConfigurationName()));
                }
                SoftwareSystemFilesDirectory.removeFile(runConfiguration.getFile(), false, result);
                runConfiguration.remove();
                addAutomatedScriptContent(scriptIdentifyingPath, script.getScriptContent());
            }
            else if (nextNamedElement instanceof ScriptDirectory)
            {
                final ScriptDirectory directoryPath = (ScriptDirectory) nextNamedElement;
                // Inside a deleted directory, model elements are removed one by one, while the
                // files go in a single recursive delete of the directory below.
                for (final FileBasedRunConfiguration next : directoryPath.getChildrenRecursively(FileBasedRunConfiguration.class, FileBasedRunConfiguration.class))
                {
                    next.remove();
                }
                for (final GroovyScript next : directoryPath.getChildrenRecursively(GroovyScript.class, GroovyScript.class))
                {
                    final String scriptIdentifyingPath = next.getIdentifyingPath();
                    if (configuration != null && configuration.isAutomated(scriptIdentifyingPath, null))
                    {
                        removedAutomatedEntries.add(new Pair<>(scriptIdentifyingPath, null));
                    }
                    removeAutomatedScriptContent(scriptIdentifyingPath);
                    next.remove();
                }
                SoftwareSystemFilesDirectory.removeFile(directoryPath.getFile(), true, result);
                directoryPath.remove();
            }
            else
            {
                assert false : "Unhandled script element type: " + nextNamedElement;
            }
        }

        if (!removedAutomatedEntries.isEmpty())
        {
            assert configuration != null : "'configuration' of method 'delete' must not be null";

            final List<ScriptRunnerData> data = configuration.getScriptRunnerData();

            // Example: with removals ("a", null) and ("b", "x") and entries (a, default), (a, x),
            // (b, default), (b, x), the loop drops both "a" entries and (b, x). (b, default) is
            // kept, because its name does not match and the loop moves on to the next removal.
            final Iterator<ScriptRunnerData> dataIterator = data.iterator();
            while (dataIterator.hasNext())
            {
                final ScriptRunnerData nextData = dataIterator.next();
                for (final Pair<String, String> nextRemoved : removedAutomatedEntries)
                {
                    if (nextData.getIdentifyingScriptPath().equals(nextRemoved.getFirst()))
                    {
                        final String nextRunConfigurationName = nextRemoved.getSecond();
                        if (nextRunConfigurationName != null && !nextData.getRunConfigurationName().equals(nextRunConfigurationName))
                        {
                            continue;
                        }
                        dataIterator.remove();
                        break;
                    }
                }
            }
            // The pruned list is set back on the configuration before it is written and the
            // analyzers are rerun.
            configuration.setScriptRunnerData(data);
            updateScriptRunnerConfiguration(workerContext, true, result);
        }
        else
        {
            finishModelProcessor.finishModification(workerContext, getSoftwareSystem(), EnumSet.noneOf(Modification.class), result);
        }

        return result;
    }

    /**
     * Creates a folder under the parent and adds a ScriptDirectory node for it, after a
     * consistency check. The result carries errors only.
     */
    @Override
    public OperationResult createScriptDirectory(final IWorkerContext workerContext, final DirectoryPath parentDirectory, final String directoryName)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'createDirectory' must not be null";
        assert parentDirectory != null : "Parameter 'parentDirectory' of method 'createDirectory' must not be null";
        assert directoryName != null && directoryName.length() > 0 : "Parameter 'directoryName' of method 'createDirectory' must not be empty";

        final OperationResultWithOutcome<GroovyScripts> result = new OperationResultWithOutcome<>("Create Groovy scripts directory");
        checkConsistency(result);
        if (result.isFailure())
        {
            return result;
        }

        final TFile directory = new TFile(parentDirectory.getFile(), directoryName);

        // An existing directory is reused without error. A missing one is created. A plain file
        // with that name makes mkdir fail, which is reported as FAILED_TO_CREATE_DIRECTORY.
        if ((!directory.exists() || !directory.isDirectory()) && !directory.mkdir())
        {
            result.addError(IOMessageCause.FAILED_TO_CREATE_DIRECTORY, "Failed to create scripts directory '" + directory + "'");
        }

        if (result.isSuccess())
        {
            // A folder that already existed on disk also gets a new ScriptDirectory node here.
            final ScriptDirectory scriptDirectory = new ScriptDirectory(parentDirectory, directory, getSoftwareSystem().getUniqueExistingChild(Files.class));
            parentDirectory.addChild(scriptDirectory);
            finishModelProcessor.finishModification(workerContext, getSoftwareSystem(), EnumSet.noneOf(Modification.class), result);
        }
        return result;
    }

    @Override
    public OperationResultWithOutcome<GroovyScript> importGroovyScript(final GroovyScript script, final String modifiedName, final TFile baseDir,
            final String modifiedDescription)
    {
        assert script != null : "Parameter 'script' of method 'saveScriptAs' must not be null";
        assert modifiedName != null && modifiedName.length() > 0 : "Parameter 'modifiedName' of method 'saveScriptAs' must not be empty";
        assert baseDir != null : "Parameter 'baseDir' of method 'saveScriptAs' must not be null";
        assert modifiedDescription != null : "Parameter 'modifiedDescription' of method 'saveScriptAs' must not be null";

        assert false : "Not yet implemented - see SGNG-1014";

        final OperationResultWithOutcome<GroovyScript> result = new OperationResultWithOutcome<>("Save script '" + script.getName() + "' to a different location");

        if (!modifiedName.equals(FileUtility.getFileNameWithoutExtension(script.getFile()))
                && !getScriptNameValidator(script.getParent(DirectoryPath.class)).isValid(script.getName(), modifiedName).isFailure())
        {
            return null;
        }
        result.addError(ScriptMessageCause.INVALID_SCRIPT_NAME, "Name '" + modifiedName + "' is invalid.");
        return result;
    }

    /**
     * Collects, recursively under the scripts root, first all scripts and then all file-based run
     * configurations. The import code scans this list to find existing elements by identifying
     * path.
     */
    @Override
    public List<IModifiableFile> getModifiableFiles()
    {
        final List<IModifiableFile> result = new ArrayList<IModifiableFile>();

        final GroovyScripts groovyScripts = getSoftwareSystem().getUniqueExistingChild(Files.class).getGroovyScripts();
        result.addAll(groovyScripts.getChildrenRecursively(GroovyScript.class));
        result.addAll(groovyScripts.getChildrenRecursively(FileBasedRunConfiguration.class));
        return result;
    }

    /**
     * Claims only Groovy script and run configuration file types.
     */
    @Override
    public boolean containsFile(final IModifiableFile modifiableFile)
    {
        assert modifiableFile != null : "Parameter 'modifiableFile' of method 'exports' must not be null";

        final IFileType fileType = modifiableFile.getFileType();
        if (!CoreFileType.GROOVY_SCRIPT.equals(fileType) && !CoreFileType.RUN_CONFIGURATION.equals(fileType))
        {
            return false;
        }
        return true;
    }

    @Override
    public String getFilePattern()
    {
        return "Scripts";
    }

    /**
     * Writes a model element's current content to realFile, which may differ from the element's
     * own file. Scripts use script persistence and run configurations use run configuration
     * persistence. The element's flags and timestamps are not touched.
     */
    @Override
    public void processFile(final IModifiableFile modifiableFile, final TFile realFile, final OperationResult result)
    {
        assert modifiableFile != null : "Parameter 'modifiableFile' of method 'exportFile' must not be null";

        if (modifiableFile instanceof GroovyScript)
        {
            final GroovyScript script = (GroovyScript) modifiableFile;
            createScriptPersistence().storeScriptToFile(realFile, script.getScriptContent(), result);
        }
        else if (modifiableFile instanceof FileBasedRunConfiguration)
        {
            final FileBasedRunConfiguration runConfiguration = (FileBasedRunConfiguration) modifiableFile;
            result.addMessagesFrom(createRunConfigurationPersistence().save(runConfiguration, realFile));
        }
        else
        {
            assert false : "Unhandled file: " + modifiableFile;
        }
    }

    /**
     * Imports included candidates in two passes: scripts first, then run configurations. The order
     * matters because addRunConfiguration fails with MISSING_SCRIPT when the owning script is not
     * yet in the model. A candidate is added as new when current content is discarded or when it
     * is not yet in the model. Otherwise its content is loaded into the existing element with the
     * same identifying path and written back to that element's file.
     */
    @Override
    public void applyImportQuality(final IWorkerContext workerContext, final ImportQualityModel importQualityModel, final EnumSet<Modification> modfications,
            final OperationResult result)
    {
        assert importQualityModel != null : "Parameter 'importQualityModel' of method 'importFiles' must not be null";

        final GroovyScripts scripts = getSoftwareSystem().getUniqueExistingChild(Files.class).getGroovyScripts();

        final List<ImportQualityModelCandidate> candidates = importQualityModel.getCandidatesByFileType(CoreFileType.GROOVY_SCRIPT);
        FOR: for (final ImportQualityModelCandidate nextImportQualityModelCandidate : candidates)
        {
            if (nextImportQualityModelCandidate.isIncluded())
            {
                final TFile contentFile = nextImportQualityModelCandidate.getModifiableFile().getFile();
                final String contentFileIdentifyingPath = nextImportQualityModelCandidate.getModifiableFile().getIdentifyingPath();

                if (importQualityModel.discardCurrentContent() || !nextImportQualityModelCandidate.isAlreadyInModel())
                {
                    // The target is the candidate's identifying path resolved under the scripts
                    // root and normalized; for example, "sub/Check.groovy" becomes
                    // "<scripts>/sub/Check.groovy".
                    final TFile targetFile = new TFile(scripts.getFile(), contentFileIdentifyingPath);
                    result.addMessagesFrom(addScript(contentFile, (TFile) targetFile.getNormalizedFile(), (GroovyScript) null, true));
                }
                else if (!importQualityModel.discardCurrentContent())
                {
                    // Linear scan over all modifiable files for each candidate. A candidate marked
                    // as already in the model for which no element matches is skipped without a
                    // message.
                    for (final IModifiableFile nextAvailable : getModifiableFiles())
                    {
                        if (nextAvailable instanceof GroovyScript && nextAvailable.getIdentifyingPath().equals(contentFileIdentifyingPath))
                        {
                            result.addMessagesFrom(addScript(contentFile, nextAvailable.getFile(), (GroovyScript) nextAvailable, true));
                            continue FOR;
                        }
                    }
                }
            }
        }

        final List<ImportQualityModelCandidate> rcCandidates = importQualityModel.getCandidatesByFileType(CoreFileType.RUN_CONFIGURATION);
        FOR: for (final ImportQualityModelCandidate nextImportQualityModelCandidate : rcCandidates)
        {
            if (nextImportQualityModelCandidate.isIncluded())
            {
                final TFile contentFile = nextImportQualityModelCandidate.getModifiableFile().getFile();
                final String contentFileIdentifyingPath = nextImportQualityModelCandidate.getModifiableFile().getIdentifyingPath();

                // Same rule as for scripts. A new run configuration still needs its script, which
                // the first pass has already loaded or refreshed.
                if (importQualityModel.discardCurrentContent() || !nextImportQualityModelCandidate.isAlreadyInModel())
                {
                    final TFile targetFile = new TFile(scripts.getFile(), contentFileIdentifyingPath);
                    result.addMessagesFrom(addRunConfiguration(contentFile, (TFile) targetFile.getNormalizedFile(), (FileBasedRunConfiguration) null, true));
                }
                else if (!importQualityModel.discardCurrentContent())
                {
                    for (final IModifiableFile nextAvailable : getModifiableFiles())
                    {
                        if (nextAvailable instanceof FileBasedRunConfiguration && nextAvailable.getIdentifyingPath().equals(contentFileIdentifyingPath))
                        {
                            result.addMessagesFrom(addRunConfiguration(contentFile, nextAvailable.getFile(), (FileBasedRunConfiguration) nextAvailable, true));
                            continue FOR;
                        }
                    }
                }
            }
        }
    }

    /**
     * Unlike refreshFiles, both the automation flags and the validation run here only when a
     * runner configuration exists.
     */
    @Override
    public void afterModifications(final IWorkerContext workerContext, final EnumSet<Modification> modifications, final OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'importFinished' must not be null";
        assert result != null : "Parameter 'result' of method 'importFinished' must not be null";

        final ScriptRunnerConfiguration config = getScriptRunnerConfiguration();
        if (config != null)
        {
            initAutomationStatus(config);
            validateScriptRunnerConfiguration();
        }
    }

    @Override
    public void applyModifications(final IWorkerContext workerContext, final EnumSet<Modification> modfications, final OperationResult result)
    {
        assert result != null : "Parameter 'result' of method 'discardFiles' must not be null";

        removeAllScripts(result);
    }

    /**
     * Clears all issues on the script runner configuration file and all warnings on the
     * configuration, then checks each ScriptRunnerData entry. If no automated content exists for
     * the entry's path, or the content lacks a run configuration with the entry's name, an
     * inconsistency issue goes on the file and a warning on the configuration entry. Without a
     * configuration file nothing happens; without a configuration, the file's issues are still
     * cleared.
     */
    private void validateScriptRunnerConfiguration()
    {
        final AnalyzerConfigurationFile analyzerConfigurationFile = getSoftwareSystem().getExtension(AnalyzerController.class).getConfigurationFile(CoreAnalyzerId.SCRIPT_RUNNER);
        if (analyzerConfigurationFile != null)
        {
            analyzerConfigurationFile.removeIssues();

            final ScriptRunnerConfiguration scriptRunnerConfiguration = getScriptRunnerConfiguration();
            if (scriptRunnerConfiguration != null)
            {
                scriptRunnerConfiguration.resetWarnings();

                final List<ScriptRunnerData> scriptRunnerData = scriptRunnerConfiguration.getScriptRunnerData();
                if (!scriptRunnerData.isEmpty())
                {
                    for (final ScriptRunnerData next : scriptRunnerData)
                    {
                        final String nextIdentifyingScriptPath = next.getIdentifyingScriptPath();
                        final String nextRunConfigurationName = next.getRunConfigurationName();
                        final ScriptContent nextScriptContent = getAutomatedScriptContent(nextIdentifyingScriptPath);

                        if (nextScriptContent == null)
                        {
                            analyzerConfigurationFile
                                    .addIssue(new ScriptRunnerConfigurationInconsistent(analyzerConfigurationFile, "Script file '" + nextIdentifyingScriptPath
                                            + "' not found (entry: " + nextIdentifyingScriptPath + ":" + nextRunConfigurationName + ")."));
                            scriptRunnerConfiguration.setWarning(nextIdentifyingScriptPath, nextRunConfigurationName, "Script file not found.");
                        }
                        else
                        {
                            final IRunConfiguration runConfiguration = nextScriptContent.getRunConfiguration(nextRunConfigurationName);
                            if (runConfiguration == null)
                            {
                                analyzerConfigurationFile
                                        .addIssue(new ScriptRunnerConfigurationInconsistent(analyzerConfigurationFile, "Run configuration file '"
                                                + nextRunConfigurationName + "' not found (entry: " + nextIdentifyingScriptPath + ":" + nextRunConfigurationName
                                                + ")."));
                                scriptRunnerConfiguration.setWarning(nextIdentifyingScriptPath, nextRunConfigurationName, "Run configuration file not found.");
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void systemInitialized(final IWorkerContext workerContext, final SoftwareSystem softwareSystem, final OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'initialized' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'initialized' must not be null";

        validateScriptRunnerConfiguration();
    }

    /**
     * Result sets are reset on every component model change except the one that happens while the
     * system is being opened.
     */
    @Override
    public void componentModelModified(final IWorkerContext workerContext, final SoftwareSystem softwareSystem, final boolean onSystemOpen)
    {
        if (!onSystemOpen)
        {
            resetScriptResultSets();
        }
    }

    @Override
    public void cleared(final IWorkerContext workerContext, final SoftwareSystem softwareSystem, final List<SoftwareSystemEvent> eventsToBeDisptached,
            final OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'cleared' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'cleared' must not be null";
        assert eventsToBeDisptached != null : "Parameter 'eventsToBeDisptached' of method 'cleared' must not be null";

        resetScriptResultSets();
    }

    /**
     * Publishes the editor content of a script as its automated content. The SCRIPTS analyzer
     * group is reset, the content is registered and the model is finished, then the groups are
     * restarted. If the restart did not include SCRIPTS, the script is compiled with the automated
     * flag and the model is finished a second time. The caller must have checked
     * canContentBeTransferedToAutomatedScript, as asserted.
     */
    @Override
    public void closeGroovyScript(final GroovyScript script)
    {
        assert script != null : "Parameter 'script' of method 'updateAutomatedScript' must not be null";
        assert canContentBeTransferedToAutomatedScript(script).isSuccess() : "GroovyScript cannot be transfered. Check with canContentBeTransferedToAutomatedScript() first";

        final AnalyzerController analyzerExtension = getSoftwareSystem().getExtension(AnalyzerController.class);
        final Set<AnalyzerGroup> allToRestart = analyzerExtension.resetGroups(Collections.singleton(AnalyzerGroup.SCRIPTS), ResetMode.ALL);

        addAutomatedScriptContent(script.getIdentifyingPath(), script.getScriptContent());
        finishModelProcessor.finishModification(getSoftwareSystem(), EnumSet.noneOf(Modification.class));

        if (!analyzerExtension.restartGroups(allToRestart).contains(AnalyzerGroup.SCRIPTS))
        {
            compile(script, null, script.getResultSet(), null, true, script);
            finishModelProcessor.finishModification(getSoftwareSystem(), EnumSet.noneOf(Modification.class));
        }
    }

    /**
     * Renames a script directory on disk and updates all model paths under it. Because the folder
     * is copied and then deleted, a failure leaves the disk in a defined state. A directory
     * directly under the Files element cannot be renamed, and the name must be valid; both are
     * asserted. Identifying path changes are applied to the automated content and, for automated
     * scripts, to the runner entries.
     */
    @Override
    public OperationResult renameScriptDirectory(final IWorkerContext workerContext, final ScriptDirectory directoryToBeModified, final String modifiedName)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'editScriptsDirectory' must not be null";
        assert directoryToBeModified != null : "Parameter 'directoryToBeModified' of method 'renameScriptsDirectory' must not be null";
        assert modifiedName != null && modifiedName.length() > 0 : "Parameter 'modifiedName' of method 'renameScriptsDirectory' must not be empty";
        assert directoryToBeModified
                .getParent() != getSoftwareSystem().getUniqueExistingChild(Files.class) : "Must not rename " + getSoftwareSystem().getUniqueExistingChild(Files.class).getGroovyScripts().getIdentifyingPath();

        assert getDirectoryNameValidator(directoryToBeModified.getParent(DirectoryPath.class)).isValid(directoryToBeModified.getShortName(), modifiedName)
                .isSuccess() : "modifiedName '" + modifiedName + "' is invalid";

        final OperationResult result = new OperationResult(
                "Rename script directory '" + directoryToBeModified.getIdentifyingPath() + "' to '" + modifiedName + "'");
        checkConsistency(result);
        if (result.isFailure())
        {
            return result;
        }

        final TFile originalDirectory = directoryToBeModified.getFile();
        final TFile parentDirectory = originalDirectory.getParentFile();

        final TFile newDirectory = new TFile(parentDirectory, modifiedName);
        try
        {
            // The new folder is created non-recursively, and an IOException stops the rename
            // before anything is copied.
            newDirectory.mkdir(false);
        }
        catch (final IOException ex)
        {
            result.addError(IOMessageCause.FAILED_TO_CREATE_DIRECTORY, ex);
            return result;
        }

        try
        {
            // The whole tree is copied recursively. If the copy fails, the partly filled new
            // folder is deleted so the original stays the only copy; if that delete also fails,
            // both errors are reported.
            originalDirectory.cp_rp(newDirectory);
        }
        catch (final IOException ex)
        {
            result.addError(IOMessageCause.FAILED_TO_COPY, ex);
            try
            {
                newDirectory.rm_r(); // Remove the new directory
            }
            catch (final IOException ex2)
            {
                result.addError(IOMessageCause.FAILED_TO_DELETE_DIRECTORY, ex2, "Failed to delete new directory");
            }
            return result;
        }

        try
        {
            // The original is deleted only after a complete copy. If the delete fails, the model
            // still points at the old paths, since no setPath call has been made yet.
            originalDirectory.rm_r();
        }
        catch (final IOException ex)
        {
            result.addError(IOMessageCause.FAILED_TO_DELETE_DIRECTORY, ex);
            return result;
        }

        // Sub-directories are reallocated before scripts and run configurations, and each script's
        // old identifying path is read before its own reallocate.
        directoryToBeModified.setPath(newDirectory);

        // Set new path at child directories and files
        for (final ScriptDirectory nextDirectory : directoryToBeModified.getChildrenRecursively(ScriptDirectory.class))
        {
            nextDirectory.reallocate();
        }

        final ScriptRunnerConfiguration configuration = getScriptRunnerConfiguration();
        boolean scriptMatchesAutomatedEntryBeforeIdentifyingPathChange = false;
        boolean scriptMatchesAutomatedEntryAfterIdentifyingPathChange = false;
        final Map<String, String> scriptNameChanges = new HashMap<>();
        // Example: "old/Check.groovy" is mapped to "new/Check.groovy". The "before" flag is set if
        // any script was automated under its old path. The "after" flag is set only for a script
        // not automated under its old path but automated under its new one.
        for (final GroovyScript nextScript : directoryToBeModified.getChildrenRecursively(GroovyScript.class, GroovyScript.class))
        {
            final String nextPreviousIdentifyingPath = nextScript.getIdentifyingPath();
            nextScript.reallocate();
            scriptNameChanges.put(nextPreviousIdentifyingPath, nextScript.getIdentifyingPath());
            if (configuration != null)
            {
                if (configuration.isAutomated(nextPreviousIdentifyingPath, null))
                {
                    scriptMatchesAutomatedEntryBeforeIdentifyingPathChange = true;
                }
                else if (configuration.isAutomated(nextScript.getIdentifyingPath(), null))
                {
                    scriptMatchesAutomatedEntryAfterIdentifyingPathChange = true;
                }
            }
        }
        for (final FileBasedRunConfiguration nextRunConfiguration : directoryToBeModified.getChildrenRecursively(FileBasedRunConfiguration.class))
        {
            nextRunConfiguration.reallocate();
        }

        for (final Map.Entry<String, String> nextScriptNameChange : scriptNameChanges.entrySet())
        {
            // The automated content is moved to the new keys after all reallocations, using the
            // full old-to-new map.
            changeIdentifyingPathOfAutomatedScriptContent(nextScriptNameChange.getKey(), nextScriptNameChange.getValue());
        }

        // Runner entries are renamed only when some entry used an old path. When an entry already
        // matches a new path, the configuration is saved and the analyzers are rerun unchanged.
        // With neither, only the modification is finished.
        if (scriptMatchesAutomatedEntryBeforeIdentifyingPathChange)
        {
            assert configuration != null : "'configuration' of method 'editScriptsDirectory' must not be null";
            updateNames(Collections.<String, Map<String, String>> emptyMap(), scriptNameChanges, configuration);
            updateScriptRunnerConfiguration(workerContext, true, result);
        }
        else if (scriptMatchesAutomatedEntryAfterIdentifyingPathChange)
        {
            assert configuration != null : "'configuration' of method 'editScriptsDirectory' must not be null";
            updateScriptRunnerConfiguration(workerContext, true, result);
        }
        else
        {
            finishModelProcessor.finishModification(workerContext, getSoftwareSystem(), EnumSet.noneOf(Modification.class), result);
        }
        return result;
    }

    /**
     * Creates a new file-based run configuration for the script with the given name, description
     * and parameters, and saves it; nothing is executed. The file is written before the element
     * joins the script's content, so a failed save leaves the model unchanged. On success the
     * automated content is re-registered so it includes the new configuration.
     */
    @Override
    public OperationResult runScriptWithParameters(final IWorkerContext workerContext, final GroovyScript script, final String name, final String description,
            final RunConfigurationParameters parameters)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'createRunConfiguration' must not be null";
        assert script != null : "Parameter 'script' of method 'createRunConfiguration' must not be null";
        assert getRunConfigurationNameValidator(script, null).isValid(null, name).isSuccess() : "Name not valid:" + name;
        assert description != null : "Parameter 'description' of method 'createRunConfiguration' must not be null";
        assert parameters != null : "Parameter 'parameters' of method 'createRunConfiguration' must not be null";

        final OperationResult result = new OperationResult("Create run configuration '" + name + "' for script '" + script.getName() + "'");
        checkConsistency(result);
        if (result.isFailure())
        {
            return result;
        }

        // The file sits next to the script, and its name comes from
        // FileBasedRunConfiguration.getFileName applied to the script file's base name and the run
        // configuration name.
        final String runConfigurationFileName = FileBasedRunConfiguration.getFileName(FileUtility.getFileNameWithoutExtension(script.getFile()), name);
        final TFile runConfigurationFile = new TFile(script.getFile().getParent(), runConfigurationFileName);

        final ScriptContent scriptContent = script.getScriptContent();

        final FileBasedRunConfiguration runConfiguration = new FileBasedRunConfiguration(scriptContent, runConfigurationFile, parameters, scriptContent,
                getSoftwareSystem().getUniqueExistingChild(Files.class));
        runConfiguration.setDescription(description);

        result.addMessagesFrom(createRunConfigurationPersistence().save(runConfiguration, runConfigurationFile));
        if (result.isFailure())
        {
            return result;
        }
        TrueZipFacade.clear(runConfigurationFile);
        runConfiguration.resetTimestamp();

        scriptContent.addChild(runConfiguration);
        addAutomatedScriptContent(script.getIdentifyingPath(), scriptContent);

        finishModelProcessor.finishModification(workerContext, getSoftwareSystem(), EnumSet.noneOf(Modification.class), result);
        return result;
    }

    /**
     * Moves every file-based run configuration from fromContent to toContent and adapts its
     * parameter values to the parameters defined by toContent's default run configuration.
     * Example: if a run configuration has values for "a" and "b" and the new content defines only
     * "a", the value for "b" is removed. With markAsModifiedIfValuesRemoved set, such a removal
     * also marks the configuration as needing a save.
     */
    private void addFileBasedRunConfigurations(final ScriptContent fromContent, final ScriptContent toContent, final boolean markAsModifiedIfValuesRemoved)
    {
        assert fromContent != null : "Parameter 'fromContent' of method 'addFileBasedRunConfigurations' must not be null";
        assert toContent != null : "Parameter 'toContent' of method 'addFileBasedRunConfigurations' must not be null";
        assert fromContent != toContent : "Must not be the same content";

        final RunConfigurationParameters defaultRunConfigurationParameters = toContent.getDefaultRunConfiguration().getRunConfigurationParameters();

        for (final FileBasedRunConfiguration nextRunConfiguration : fromContent.getChildren(FileBasedRunConfiguration.class))
        {
            nextRunConfiguration.changeParent(toContent, true);

            final RunConfigurationParameters nextRunConfigurationParameters = nextRunConfiguration.getRunConfigurationParameters();
            final Set<String> missing = defaultRunConfigurationParameters.getMissingParameters(nextRunConfigurationParameters);
            for (final String nextMissing : missing)
            {
                nextRunConfigurationParameters.removeParameterValue(nextMissing);
            }

            if (markAsModifiedIfValuesRemoved && !missing.isEmpty())
            {
                nextRunConfiguration.setNeedsSave(true);
            }

            // From here on, parameter definitions for the run configuration come from the new
            // content.
            nextRunConfiguration.setParameterDefinitionProvider(toContent);
        }
    }

    /**
     * Replaces a script's content with restored content and can also move the script to
     * restoredPath. A path change is followed by moving the automated content to the new
     * identifying path. Run configurations are moved to the restored content without being marked
     * as modified, and this must happen before removeChildren drops the old content.
     */
    void restoreScript(final GroovyScript script, final TFile restoredPath, final ScriptContent restoredContent, final List<String> languageIssueInfo)
    {
        assert script != null : "Parameter 'script' of method 'restoreScript' must not be null";
        assert restoredContent != null : "Parameter 'content' of method 'restoreScript' must not be null";
        assert languageIssueInfo != null : "Parameter 'languageIssueInfo' of method 'restoreScript' must not be null";

        if (restoredPath != null)
        {
            final String oldIdentifyingPath = script.getIdentifyingPath();
            script.setPath(restoredPath);
            changeIdentifyingPathOfAutomatedScriptContent(oldIdentifyingPath, script.getIdentifyingPath());
        }

        addFileBasedRunConfigurations(script.getScriptContent(), restoredContent, false);

        script.removeChildren(ScriptContent.class);
        restoredContent.setParent(script);
        script.addChild(restoredContent);
        // Invalidates the compiled state in the script environment so the next compile uses the
        // restored content. The language issue notes are then added as ScriptApiLanguageIssue
        // entries.
        getScriptEnvironment().invalidate(script, false, script);

        languageIssueInfo.forEach(i ->
        {
            script.addIssue(new ScriptApiLanguageIssue(script, i));
        });
    }

    /**
     * Rewrites ScriptRunnerData entries in place: first run configuration names, looked up by the
     * unchanged script path, then the script paths themselves. The order matters, because renaming
     * paths first would make the name lookup miss. Finally duplicates are collapsed, keeping the
     * first of each. Example: renaming "a" to "b" when (a, default) and (b, default) both exist
     * leaves a single (b, default).
     */
    private void updateNames(final Map<String, Map<String, String>> runConfigurationNameChanges, final Map<String, String> scriptNameChanges,
            final ScriptRunnerConfiguration configuration)
    {
        assert scriptNameChanges != null : "Parameter 'scriptNameChanges' of method 'updateNames' must not be null";
        assert runConfigurationNameChanges != null : "Parameter 'runConfigurationNameChanges' of method 'updateNames' must not be null";
        assert !scriptNameChanges.isEmpty() || !runConfigurationNameChanges.isEmpty() : "No changes";
        assert configuration != null : "Parameter 'configuration' of method 'updateNames' must not be null";

        final List<ScriptRunnerData> data = configuration.getScriptRunnerData();

        for (final ScriptRunnerData nextData : data)
        {
            final Map<String, String> nextChanges = runConfigurationNameChanges.get(nextData.getIdentifyingScriptPath());
            if (nextChanges != null)
            {
                final String nextNewName = nextChanges.get(nextData.getRunConfigurationName());
                if (nextNewName != null)
                {
                    assert nextNewName.length() > 0 : "'nextNewName' of method 'updateNames' must not be empty";
                    nextData.setRunConfigurationName(nextNewName);
                }
            }
        }

        for (final ScriptRunnerData nextData : data)
        {
            final String nextNewName = scriptNameChanges.get(nextData.getIdentifyingScriptPath());
            if (nextNewName != null)
            {
                assert nextNewName.length() > 0 : "'nextNewName' of method 'updateNames' must not be empty";
                nextData.setIdentifyingScriptPath(nextNewName);
            }
        }
        configuration.setScriptRunnerData(new ArrayList<>(new LinkedHashSet<>(data)));
    }

    /**
     * Applies a name change and a content change to a script. A rename copies the script file and
     * its run configuration files to the new names, points the model at the new files and deletes
     * the old ones. A content change moves the run configurations to the new content. The script
     * is then recompiled and, after a rename, saved. With no detected differences, an empty
     * successful result is returned.
     */
    @Override
    public OperationResult updateGroovyScript(final IWorkerContext workerContext, final GroovyScript script, final String newName, final ScriptContent newContent)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'modifyScriptConfiguration' must not be null";
        assert script != null : "Parameter 'script' of method 'modifyScriptConfiguration' must not be null";
        assert newName != null : "Parameter 'newName' of method 'modifyScriptConfiguration' must not be null";

        final OperationResult result = new OperationResult("Modify script configuration");

        final EnumSet<ScriptDiff> diff = getScriptConfigurationDifferences(script, newName, newContent);
        if (diff.isEmpty())
        {
            logger.debug("Nothing to be updated for script '" + script.getName() + "', no differences detected.");
            return result;
        }

        final ScriptContent currentContent = script.getScriptContent();
        Map<FileBasedRunConfiguration, Pair<TFile, TFile>> fileBasedRunConfigurationToOriginalAndNewFile = null;
        final String currentIdentifyingName = script.getIdentifyingPath();
        final ScriptRunnerConfiguration configuration = getScriptRunnerConfiguration();

        // Computed from the identifying path before any rename, so it reflects the runner entries
        // as they were.
        boolean isAutomated = configuration != null ? configuration.isAutomated(currentIdentifyingName, null) : false;

        if (diff.contains(ScriptDiff.NAME))
        {
            final List<TFile> toBeDeleted = new ArrayList<>();

            if (getScriptNameValidator(script.getParent(DirectoryPath.class)).isValid(script.getName(), newName).isFailure())
            {
                result.addError(ScriptMessageCause.INVALID_SCRIPT_NAME, "Name '" + newName + "' is invalid.");
                return result;
            }

            // The new script file sits in the same folder and uses the default extension; for
            // example, "Check" becomes "Check" plus that extension.
            final TFile newPath = new TFile(script.getFile().getParentFile(), newName + CoreFileType.GROOVY_SCRIPT.getDefaultExtension());
            try
            {
                // Files are copied, not moved, and old files are deleted only after every copy and
                // model update below has been made. A failed copy returns before any model change.
                script.getFile().cp(newPath);
                toBeDeleted.add(script.getFile());
            }
            catch (final IOException ex)
            {
                result.addError(IOMessageCause.FAILED_TO_COPY, ex);
                return result;
            }

            // Copy run configurations to the files for the new script name
            fileBasedRunConfigurationToOriginalAndNewFile = new LinkedHashMap<>();
            for (final FileBasedRunConfiguration next : currentContent.getChildren(FileBasedRunConfiguration.class))
            {
                // Each run configuration file is renamed after the new script name while keeping
                // its run configuration name, via FileBasedRunConfiguration.getFileName.
                final String nextNewRunConfigurationFileName = FileBasedRunConfiguration.getFileName(newName, next.getRunConfigurationName());
                final TFile nextNewRunConfigurationFile = new TFile(newPath.getParent(), nextNewRunConfigurationFileName);
                final TFile nextOriginalRunConfigurationFile = next.getFile();
                try
                {
                    next.getFile().cp(nextNewRunConfigurationFile);
                    toBeDeleted.add(nextOriginalRunConfigurationFile);
                }
                catch (final IOException e)
                {
                    result.addError(IOMessageCause.FAILED_TO_COPY, e);
                    return result;
                }
                fileBasedRunConfigurationToOriginalAndNewFile.put(next, new Pair<TFile, TFile>(nextOriginalRunConfigurationFile, nextNewRunConfigurationFile));
            }

            script.setPath(newPath);
            script.setNeedsSave(true);

            // The automated content and, for an automated script, the runner entries follow the
            // new identifying path.
            changeIdentifyingPathOfAutomatedScriptContent(currentIdentifyingName, script.getIdentifyingPath());

            if (isAutomated)
            {
                assert configuration != null : "'configuration' of method 'modifyScriptConfiguration' must not be null";
                updateNames(Collections.<String, Map<String, String>> emptyMap(), Collections.singletonMap(currentIdentifyingName, script.getIdentifyingPath()),
                        configuration);
            }

            for (final Map.Entry<FileBasedRunConfiguration, Pair<TFile, TFile>> nextEntry : fileBasedRunConfigurationToOriginalAndNewFile.entrySet())
            {
                final FileBasedRunConfiguration next = nextEntry.getKey();
                next.setPath(nextEntry.getValue().getSecond());
                // Until the save below, each run configuration keeps the original file's
                // modification time and stays marked as needing a save.
                next.setTimestamp(nextEntry.getValue().getFirst().lastModified());
                next.setNeedsSave(true);
            }

            for (final TFile next : toBeDeleted)
            {
                SoftwareSystemFilesDirectory.removeFile(next, false, result);
            }
        }

        if (diff.contains(ScriptDiff.DESCRIPTION) || diff.contains(ScriptDiff.LANGUAGES) || diff.contains(ScriptDiff.PARAMETER_DEFINITIONS))
        {
            script.setNeedsSave(true);

            // Run configurations are moved to newContent and marked for saving if some parameter
            // values were dropped, then the new content replaces the old one as the script's
            // child.
            addFileBasedRunConfigurations(currentContent, newContent, true);
            script.removeChild(currentContent);

            newContent.setParent(script);
            script.addChild(newContent);
        }

        compile(script, null, script.getResultSet(), null, false, script);

        if (diff.contains(ScriptDiff.NAME))
        {
            assert fileBasedRunConfigurationToOriginalAndNewFile != null : "Parameter 'fileBasedRunConfigurationToOriginalAndNewFile' of method 'modifyScriptConfiguration' must not be null";
            // saveScript asserts needsSave, which the rename branch set above. Each run
            // configuration is then written to its new file, and its flag and timestamp are
            // updated only on success.
            result.addMessagesFrom(saveScript(script, (IModificationOnSave) null));
            final RunConfigurationPersistence runConfigPersistence = createRunConfigurationPersistence();
            for (final Map.Entry<FileBasedRunConfiguration, Pair<TFile, TFile>> nextEntry : fileBasedRunConfigurationToOriginalAndNewFile.entrySet())
            {
                final FileBasedRunConfiguration next = nextEntry.getKey();
                final TFile nextNewFile = nextEntry.getValue().getSecond();
                final OperationResult saveResult = runConfigPersistence.save(next, nextNewFile);
                if (saveResult.isSuccess())
                {
                    next.setNeedsSave(false);
                    next.setTimestamp(nextNewFile.lastModified());
                }
                result.addMessagesFrom(saveResult);
            }
        }

        // An automated script always has its runner configuration saved and its analyzers rerun,
        // plus an info message when its automated content differs from the edited script. A rename
        // of a script that isAutomatedScriptWithRunConfiguration accepts for a null run
        // configuration also triggers this; anything else only finishes the modification.
        if (isAutomated)
        {
            final EnumSet<ScriptDiff> automatedScriptDiff = getDifferencesOfAutomatedScript(script);
            if (!automatedScriptDiff.isEmpty())
            {
                result.addInfo(GroovyMessageCause.AUTOMATED_SCRIPT_CAN_BE_UPDATED, "The script '" + script.getShortName()
                        + "' is configured to run automatically." + LINE_SEPARATOR
                        + "After having successfully saved your changes you might consider to update the corresponding automated script content.");
            }

            updateScriptRunnerConfiguration(workerContext, true, result);
        }
        else if (diff.contains(ScriptDiff.NAME) && isAutomatedScriptWithRunConfiguration(script, (IRunConfiguration) null))
        {
            updateScriptRunnerConfiguration(workerContext, true, result);
        }
        else
        {
            finishModelProcessor.finishModification(workerContext, getSoftwareSystem(), EnumSet.noneOf(Modification.class), result);
        }
        return result;
    }

    /**
     * The source is always replaced. Only the first edit after a save sets needsSave, invalidates
     * the compiled state and finishes the modification with the given originator, so later edits
     * before the next save change only the text.
     */
    @Override
    public void modifyScriptSource(final GroovyScript script, final String content, final IOriginator originator)
    {
        assert script != null : "Parameter 'script' of method 'modifyScriptSource' must not be null";
        assert content != null : "Parameter 'content' of method 'modifyScriptSource' must not be null";
        assert originator != null : "Parameter 'originator' of method 'modifyScriptSource' must not be null";

        script.getScriptContent().setSource(content);

        if (!script.needsSave())
        {
            script.setNeedsSave(true);
            getScriptEnvironment().invalidate(script, false, script);
            finishModelProcessor.finishModification(DefaultWorkerContext.INSTANCE, getSoftwareSystem(), EnumSet.noneOf(Modification.class), originator,
                    new OperationResult("Modify script source"));
        }
    }

    /**
     * Modifies a file-based run configuration: renames its file, updates its description and
     * replaces its parameters. At least one of these must change, as asserted. A rename moves the
     * file and updates matching runner entries before the model path changes. Description or
     * parameter changes only set needsSave and write nothing here.
     */
    @Override
    public OperationResult runFileBasedConfiguration(final IWorkerContext workerContext, final FileBasedRunConfiguration runConfiguration, final String name,
            final String description, final RunConfigurationParameters parameters)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'modifyRunConfiguration' must not be null";
        assert runConfiguration != null : "Parameter 'runConfiguration' of method 'modifyRunConfiguration' must not be null";
        assert name != null : "Parameter 'name' of method 'modifyRunConfiguration' must not be null";
        assert description != null : "Parameter 'description' of method 'modifyRunConfiguration' must not be null";
        assert parameters != null : "Parameter 'parameters' of method 'modifyRunConfiguration' must not be null";

        final GroovyScript script = runConfiguration.getParent(GroovyScript.class);
        assert script != null : "'script' of method 'modifyRunConfiguration' must not be null";

        final OperationResult result = new OperationResult("Modify run configuration '" + runConfiguration.getName() + "'");

        boolean nameChanged = false;
        boolean descriptionChanged = false;
        boolean parametersChanged = false;

        final String identifyingScriptPath = script.getIdentifyingPath();
        final ScriptRunnerConfiguration configuration = getScriptRunnerConfiguration();

        // The automated check uses the current run configuration name, so it refers to this
        // configuration's runner entry as it was before the rename.
        final boolean isAutomated = configuration != null ? configuration.isAutomated(identifyingScriptPath, runConfiguration.getRunConfigurationName()) : false;

        final String currentRunConfigurationName = runConfiguration.getRunConfigurationName();
        if (!currentRunConfigurationName.equals(name))
        {
            assert getRunConfigurationNameValidator(script, runConfiguration).isValid(null, name).isSuccess() : "Name not valid: " + name;

            final TFile runConfigurationFile = runConfiguration.getFile();
            // The target keeps the folder and is named from the script file's base name and the
            // new run configuration name.
            final TFile targetFile = new TFile(runConfigurationFile.getParentFile(),
                    FileBasedRunConfiguration.getFileName(FileUtility.getFileNameWithoutExtension(script.getFile()), name));
            try
            {
                // A failed move returns before any model or runner entry change.
                runConfigurationFile.mv(targetFile);
            }
            catch (final IOException e)
            {
                result.addError(IOMessageCause.FAILED_TO_MOVE, e);
                return result;
            }

            if (isAutomated)
            {
                assert configuration != null : "'configuration' of method 'modifyRunConfiguration' must not be null";
                updateNames(Collections.singletonMap(identifyingScriptPath, Collections.singletonMap(currentRunConfigurationName, name)), Collections.<String, String> emptyMap(),
                        configuration);
            }

            // CHECK: Store run configuration to file before changing the path?
            runConfiguration.setNeedsSave(true);
            runConfiguration.setPath(targetFile);
            runConfiguration.setNeedsSave(false);
            nameChanged = true;
        }

        if (!runConfiguration.getDescription().equals(description))
        {
            runConfiguration.setDescription(description);
            descriptionChanged = true;
        }

        if (!runConfiguration.getRunConfigurationParameters().equals(parameters))
        {
            runConfiguration.setRunConfigurationParameters(new RunConfigurationParameters(parameters));
            parametersChanged = true;
        }

        assert nameChanged || descriptionChanged || parametersChanged : "No modifications for: " + runConfiguration;

        if (nameChanged)
        {
            changeRunConfigurationName(identifyingScriptPath, currentRunConfigurationName, name);
        }
        if (descriptionChanged || parametersChanged)
        {
            runConfiguration.setNeedsSave(true);
        }

        if (isAutomated)
        {
            final EnumSet<ScriptDiff> automatedScriptDiff = getDifferencesOfAutomatedScript(script);
            if (!automatedScriptDiff.isEmpty())
            {
                result.addInfo(GroovyMessageCause.AUTOMATED_SCRIPT_CAN_BE_UPDATED, "The run configuration '" + runConfiguration.getShortName()
                        + "' is configured to run automatically." + LINE_SEPARATOR + "Consider to update the corresponding automated script content.");
            }
        }

        // The runner configuration is saved and the analyzers rerun only after a rename, either of
        // an automated entry or when isAutomatedScriptWithRunConfiguration accepts this
        // configuration; any other change only finishes the modification.
        if (nameChanged && isAutomated)
        {
            updateScriptRunnerConfiguration(workerContext, true, result);
        }
        else if (nameChanged && isAutomatedScriptWithRunConfiguration(script, runConfiguration))
        {
            updateScriptRunnerConfiguration(workerContext, true, result);
        }
        else
        {
            finishModelProcessor.finishModification(workerContext, getSoftwareSystem(), EnumSet.noneOf(Modification.class), result);
        }
        return result;
    }

    /**
     * Reacts only to script runner configurations. It refreshes the automation flags and passes
     * the current entries to the output stream provider. Validation runs only when a modification
     * set is supplied.
     */
    @Override
    public void analyzerConfigurationChanged(final IWorkerContext workerContext, final AnalyzerConfigurationChangeMode mode, final AnalyzerConfiguration configuration,
            final EnumSet<Modification> modifications, final OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'loaded' must not be null";
        assert configuration != null : "Parameter 'configuration' of method 'loaded' must not be null";
        assert result != null : "Parameter ' result' of method 'loaded' must not be null";

        if (!(configuration instanceof ScriptRunnerConfiguration))
        {
            return;
        }

        final ScriptRunnerConfiguration config = (ScriptRunnerConfiguration) configuration;

        initAutomationStatus(config);
        getOutputStreamProvider().automatedScriptsUpdate(config.getScriptRunnerData());

        if (modifications != null)
        {
            validateScriptRunnerConfiguration();
        }
    }

    /**
     * For every available script and every run configuration of its content, sets the automated
     * flag to whether the entry list contains a ScriptRunnerData with the script's identifying
     * path and that run configuration's name. Only for the default run configuration is a change
     * of the flag passed on to the script.
     */
    private void initAutomationStatus(final ScriptRunnerConfiguration config)
    {
        assert config != null : "Parameter 'config' of method 'initAutomationStatus' must not be null";

        final List<ScriptRunnerData> scriptRunnerData = config.getScriptRunnerData();
        for (final GroovyScript nextScript : getAvailableScripts())
        {
            for (final IRunConfiguration nextConfig : nextScript.getUniqueExistingChild(ScriptContent.class).getChildren(IRunConfiguration.class))
            {
                final ScriptRunnerData data = new ScriptRunnerData(nextScript.getIdentifyingPath(), nextConfig.getRunConfigurationName());
                if (nextConfig instanceof FileBasedRunConfiguration)
                {
                    final FileBasedRunConfiguration fileBasedConfig = (FileBasedRunConfiguration) nextConfig;
                    fileBasedConfig.setAutomated(scriptRunnerData.contains(data));
                }
                else
                {
                    assert nextConfig instanceof DefaultRunConfiguration : "Unexpected class '" + nextConfig.getClass().getName() + "'";
                    final DefaultRunConfiguration defaultConfig = (DefaultRunConfiguration) nextConfig;
                    final boolean changed = defaultConfig.setAutomated(scriptRunnerData.contains(data));
                    if (changed)
                    {
                        nextScript.defaultConfigAutomationStatusChanged();
                    }
                }
            }
        }
    }

    /**
     * Points the scripts root at the "Scripts" folder inside the given directory; nothing is
     * deleted.
     */
    @Override
    public void removeFile(final TFile qualityModel)
    {
        assert qualityModel != null : "Parameter 'qualityModel' of method 'setQualityModelRoot' must not be null";

        final Files files = getSoftwareSystem().getUniqueExistingChild(Files.class);
        final GroovyScripts groovyScripts = files.getGroovyScripts();
        groovyScripts.setPath(new TFile(qualityModel, "./Scripts"));
    }

    /**
     * Adds runner entries (automate true) or removes them (automate false) for the given default
     * or file-based run configurations, then hands the configuration to the analyzer controller.
     * Adding first compiles the script with the automated flag. Removing invalidates the script in
     * the environment. Each entry is the owning script's identifying path paired with the run
     * configuration name.
     */
    private OperationResult changeAutomatedEntries(final IWorkerContext workerContext, final List<Element> elements, final boolean automate)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'updateScriptRunnerConfiguration' must not be null";
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'updateScriptRunnerConfiguration' must not be empty";

        final OperationResult result = new OperationResult(
                automate ? "Add script run configuration(s) to script runner configuration" : "Remove script run configuration(s) from script runner configuration");

        final AnalyzerController analyzerExtension = getSoftwareSystem().getExtension(AnalyzerController.class);
        // The configuration is loaded from the analyzer controller, not taken from
        // getScriptRunnerConfiguration, and must be a ScriptRunnerConfiguration, as asserted.
        final AnalyzerConfiguration config = analyzerExtension.loadAnalyzerConfiguration(CoreAnalyzerId.SCRIPT_RUNNER);
        assert config != null && config instanceof ScriptRunnerConfiguration : "Unexpected class in method 'updateScriptRunnerConfiguration': " + config;

        final ScriptRunnerConfiguration configuration = (ScriptRunnerConfiguration) config;

        final List<ScriptRunnerData> data = configuration.getScriptRunnerData();
        for (final Element next : elements)
        {
            final GroovyScript nextScript;
            final String runConfigurationName;
            if (next instanceof DefaultRunConfiguration)
            {
                final DefaultRunConfiguration defaultRunConfiguration = (DefaultRunConfiguration) next;
                nextScript = defaultRunConfiguration.getParent(GroovyScript.class);
                runConfigurationName = defaultRunConfiguration.getRunConfigurationName();
            }
            else
            {
                assert next != null && next instanceof FileBasedRunConfiguration : "Unexpected class in method 'updateScriptRunnerConfiguration': " + next;
                final FileBasedRunConfiguration fileBasedRunConfiguration = (FileBasedRunConfiguration) next;
                nextScript = fileBasedRunConfiguration.getParent(GroovyScript.class);
                runConfigurationName = fileBasedRunConfiguration.getRunConfigurationName();
            }

            assert nextScript != null : "Parameter 'nextScript' of method 'updateScriptRunnerConfiguration' must not be null";

            final ScriptRunnerData scriptRunnerData = new ScriptRunnerData(nextScript.getIdentifyingPath(), runConfigurationName);
            if (automate)
            {
                compile(nextScript, null, nextScript.getResultSet(), null, true, nextScript);
                data.add(scriptRunnerData);
            }
            else
            {
                data.remove(scriptRunnerData);
                getScriptEnvironment().invalidate(nextScript, true, nextScript);
            }
        }
        configuration.setScriptRunnerData(data);

        // Messages from applying the configuration form the whole result; the list of entries
        // itself is not checked here.
        result.addMessagesFrom(analyzerExtension.applyConfiguration(workerContext, configuration));
        return result;
    }

    /**
     * Passes true to changeAutomatedEntries, so the given run configurations are added to the
     * script runner entries. The elements must pass mayBeAddedToScriptRunnerExecution, as
     * asserted.
     */
    @Override
    public OperationResult hideScriptElements(final IWorkerContext workerContext, final List<Element> elements)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'addToAutomated' must not be null";
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'addToScriptRunner' must not be empty";
        assert mayBeAddedToScriptRunnerExecution(elements) : "Not possible to add elements to automated script execution";
        return changeAutomatedEntries(workerContext, elements, true);
    }

    /**
     * Passes false to changeAutomatedEntries, so the runner entries for the given run
     * configurations are removed. The elements must pass mayBeRemovedFromScriptRunner, as
     * asserted.
     */
    @Override
    public OperationResult restoreScriptElements(final IWorkerContext workerContext, final List<Element> elements)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'removeFromAutomated' must not be null";
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'removeFromScriptRunner' must not be empty";
        assert mayBeRemovedFromScriptRunner(elements) : "Not possible to add elements to automated script execution";
        return changeAutomatedEntries(workerContext, elements, false);
    }
}
