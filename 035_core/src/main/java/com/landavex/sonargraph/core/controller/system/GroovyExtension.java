/*
 * Keeps the Groovy scripts of a software system, their file-based run configurations and their
 * script directories in step across three places: the files on disk, the model elements and the
 * script runner configuration that lists which script and run-configuration pairs run
 * automatically. Edits that touch files check first that the scripts directory is in sync. They
 * then change the files, update the model and end with a finishModification call on the
 * finish-model processor. When an automated entry is affected, they end through
 * finishWithScriptRunnerConfigurationUpdate, which resets analyzers, saves the runner
 * configuration and restarts automated analyzers. Automated script content is registered by
 * identifying path, and every add, rename and delete re-keys or drops that registration. Manual
 * runs execute on their own thread while the caller polls m_manualScriptExecutionsMap for progress
 * and cancellation, and automated runs execute on their own thread under a timeout.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.controller.system.analysis.IGroovyScriptAccess;
import com.landavex.sonargraph.core.controller.system.analysis.base.IAnalyzerController;
import com.landavex.sonargraph.core.controller.system.analysis.base.ResetMode;
import com.landavex.sonargraph.core.controller.system.base.AnalyzerConfigurationChangeMode;
import com.landavex.sonargraph.core.controller.system.base.IFinishModelProcessor;
import com.landavex.sonargraph.core.controller.system.base.IModifiableFileProvider;
import com.landavex.sonargraph.core.controller.system.base.ISoftwareSystemLifecycleListener;
import com.landavex.sonargraph.core.controller.system.script.GroovyMessageCause;
import com.landavex.sonargraph.core.controller.system.script.internal.ScriptMetricRepository;
import com.landavex.sonargraph.core.controllerinterface.common.ILicenseProvider;
import com.landavex.sonargraph.core.controllerinterface.system.IGroovyExtension;
import com.landavex.sonargraph.core.controllerinterface.system.ISoftwareSystemController;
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
import com.landavex.sonargraph.foundation.activity.DefaultWorkerContext;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.event.EventManager;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.file.IFileType;
import com.landavex.sonargraph.foundation.file.TrueZipFacade;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.foundation.utilities.Pair;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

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

/**
 * Is built only through the package-private constructor and registers itself with the finish-model
 * processor there. The lifecycle callbacks initialized, componentModelModified and cleared reach
 * this instance that way.
 */
public final class GroovyExtension extends GroovyProvider implements IGroovyExtension, IGroovyScriptAccess, IModifiableFileProvider,
        IModifiableFileDeltaKey, IQualityModelProvider, ISoftwareSystemLifecycleListener
{
    private static final Logger LOGGER = LoggerFactory.getLogger(GroovyExtension.class);
    /**
     * Join timeout in milliseconds used when a cancelled manual run is stopped. If the thread is
     * still alive after 500 ms, the polling loop in runScript tries again on its next pass.
     */
    private static final int MILLIS_TO_WAIT_FOR_MANUAL_SCRIPT_THREAD = 500;
    /**
     * Join timeout used when an automated run has timed out or its caller was interrupted. The
     * same 10 ms value also sets the polling interval below.
     */
    private static final long MILLIS_TO_WAIT_FOR_AUTOMATED_SCRIPT_THREAD = 10;
    /**
     * Sleep between checks in both polling loops. With a 30-second run configuration timeout, the
     * automated loop makes about 3000 checks of 10 ms before it gives up.
     */
    private static final long SCRIPT_CANCELLATION_CHECK_INTERVAL = MILLIS_TO_WAIT_FOR_AUTOMATED_SCRIPT_THREAD;
    /**
     * Every model change made here is completed through this processor. It also supplies the
     * license provider that addScript consults, and it receives this instance as a lifecycle
     * listener.
     */
    private final IFinishModelProcessor m_finishModelProcessor;

    /**
     * Mapping file id of script to the thread which executes the script. Does not work for concurrent execution of the same script.
     */
    private final Map<String, Thread> m_manualScriptExecutionsMap = Collections.synchronizedMap(new HashMap<>());

    GroovyExtension(LanguageProviderAccessor accessor, Installation installation, SoftwareSystem softwareSystem, ScriptOutputStreamProvider outputStreamProvider,
            IFinishModelProcessor finishModelProcessor)
    {
        super(accessor, installation, softwareSystem, outputStreamProvider);

        // The processor is used immediately for listener registration, so a null value would fail
        // on the next line even without assertions.
        assert finishModelProcessor != null : "Parameter 'finishModelProcessor' of method 'GroovyExtension' must not be null";
        m_finishModelProcessor = finishModelProcessor;
        // After this registration the processor calls initialized, componentModelModified and
        // cleared on this instance.
        m_finishModelProcessor.addListener(this);
    }

    /**
     * Adds a FILE_SYSTEM_OUT_OF_SYNC error to the caller's result when the script runner
     * configuration file or the scripts tree differs from the model. createScript, delete,
     * createDirectory, editScriptsDirectory and createRunConfiguration all stop on that failure
     * before touching any file. When the scripts directory cannot be made to exist, the sync check
     * is skipped and the failure from enforceExistence is what the caller sees.
     */
    @Override
    public void checkOutOfSync(OperationResult result)
    {
        assert result != null : "Parameter 'result' of method 'checkOutOfSync' must not be null";

        final GroovyScripts scripts = getScriptsDirectory();
        scripts.enforceExistence(result);
        if (result.isSuccess())
        {
            // Run configurations sit under a script's content, not directly under a directory
            // path. This accessor therefore lists them next to the directory's own modifiable
            // files, so the sync check compares both groovy and run-configuration files against
            // the disk.
            final IModifiableFileAccess fileAccess = new IModifiableFileAccess()
            {
                @Override
                public List<IModifiableFile> getModifiableFiles(SoftwareSystemDirectoryPath directoryPath)
                {
                    assert directoryPath != null : "Parameter 'directoryPath' of method 'getModifiableFiles' must not be null";

                    final List<IModifiableFile> modifiableFiles = new ArrayList<>(directoryPath.getChildren(IModifiableFile.class));

                    // Only scripts that are direct children of this directory contribute their run
                    // configurations here. Deeper levels are reached when the sync check calls the
                    // accessor for each subdirectory.
                    for (GroovyScript nextScript : directoryPath.getChildren(GroovyScript.class))
                    {
                        modifiableFiles.addAll(nextScript.getFileBasedRunConfigurations());
                    }
                    return modifiableFiles;
                }
            };

            // The runner configuration file is checked first, and the tree walk happens only if
            // that file is still in sync. Either mismatch produces the same single error.
            if (SoftwareSystemFilesDirectory.isOutOfSync(getScriptRunnerConfigurationFile())
                    || getScriptsDirectory().isOutOfSync(fileAccess, CoreFileType.GROOVY_SCRIPT.getExtensions(),
                            CoreFileType.RUN_CONFIGURATION.getExtensions()))
            {
                result.addError(IOMessageCause.FILE_SYSTEM_OUT_OF_SYNC, "Consider to refresh the system");
            }
        }
    }

    /**
     * Clears the result set of every script found recursively under the scripts root. It is called
     * after a component model change that is not a system open, and when the system is cleared,
     * because results computed against the old model no longer apply.
     */
    private void resetScriptResults()
    {
        getSoftwareSystem().getUniqueExistingChild(Files.class).getGroovyScripts().getChildrenRecursively(GroovyScript.class)
                .forEach((GroovyScript s) -> s.getResultSet().reset());
    }

    /**
     * Compiles through the inherited shell with a script API built from resultSet and
     * metricIdProvider. A null runConfiguration falls back to the content's default run
     * configuration. issueTarget can differ from script: for automated runs the compiled element
     * is the AutomatedGroovyScript, while issueTarget is the editable GroovyScript that owns the
     * source. isAutomated is true for automated compiles and false for editor compiles.
     */
    private void compile(IGroovyScript script, IRunConfiguration runConfiguration, ScriptResultSet resultSet, IMetricIdProvider metricIdProvider,
            boolean isAutomated, NamedElement issueTarget)
    {
        assert script != null : "Parameter 'script' of method 'compile' not be null";
        assert resultSet != null : "Parameter 'resultSet' of method 'compile' must not be null";
        assert issueTarget != null : "Parameter 'issueTarget' of method 'compile' must not be null";

        // Most callers pass null for the metric id provider. Only runScript (a fresh
        // ScriptMetricRepository) and the public runAutomatedScript (the caller's provider) pass
        // one.
        getShell().compile(script, getScriptApi(script, resultSet, metricIdProvider),
                (runConfiguration == null) ? script.getScriptContent().getDefaultRunConfiguration() : runConfiguration, isAutomated, issueTarget);
    }

    /**
     * Creates the script file, then adds the model element, compiles it and registers its content
     * for automation. The model is changed only when the file write succeeded, so a failed write
     * leaves the directory's children as they were and returns the result without an outcome.
     */
    @Override
    public OperationResultWithOutcome<GroovyScript> createScript(IWorkerContext workerContext, String name, DirectoryPath parentDirectoryPath,
            ScriptContent scriptContent)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'createScript' must not be null";
        assert parentDirectoryPath != null : "Parameter 'parentDirectoryPath' of method 'createScript' must not be null";
        // Callers must validate the name and directory beforehand; these assertions are the only
        // checks, and release builds run without them.
        assert isScriptDirectory(parentDirectoryPath) : "Not a script directory: " + parentDirectoryPath;
        final ValidationResult nameValidationResult = getScriptNameValidator(parentDirectoryPath).isValid(null, name);
        assert nameValidationResult.isSuccess() : "Script name '" + name + "' not valid - " + nameValidationResult;

        assert scriptContent != null : "Parameter 'scriptContent' of method 'createScript' must not be null";

        final OperationResultWithOutcome<GroovyScript> result = new OperationResultWithOutcome<>("Create Groovy Script");
        // A tree that is out of sync would make the new file indistinguishable from an external
        // change, so creation stops with the sync error instead.
        checkOutOfSync(result);
        if (result.isFailure())
        {
            return result;
        }

        // The file name is the given name plus the default groovy extension. For example,
        // "CheckCycles" under the directory scripts/java becomes scripts/java/CheckCycles with
        // that extension appended.
        final TFile file = new TFile(parentDirectoryPath.getFile(), name + CoreFileType.GROOVY_SCRIPT.getDefaultExtension());
        final Files files = getSoftwareSystem().getUniqueExistingChild(Files.class);
        // The element is constructed before the write but is attached to parentDirectoryPath only
        // after the write succeeded.
        final GroovyScript script = new GroovyScript(parentDirectoryPath, file, scriptContent, files);

        getScriptPersistence().storeScriptToFile(file, scriptContent, result);
        // Runs whether or not the store succeeded, after the write through the TFile, so later
        // reads of this path go back to the file itself.
        TrueZipFacade.clear(file);

        if (result.isSuccess())
        {
            parentDirectoryPath.addChild(script);
            // Resetting the timestamp after the write ties the model's timestamp to the newly
            // written file.
            script.resetTimestamp();
            script.setExistsOnDisk(true);

            result.setOutcome(script);

            // The new script is compiled as a non-automated script with its default run
            // configuration, so its executable state and issues are known right after creation.
            compile(script, null, script.getResultSet(), null, false, script);
            // Registers the content under the script's identifying path. runAutomatedScript and
            // checkScriptRunnerConfiguration look the content up under that key later.
            addAutomatedScriptContent(script.getIdentifyingPath(), scriptContent);

            // The empty Modification set is passed on together with this operation's result, so
            // messages from the finish step end up in the returned result.
            m_finishModelProcessor.finishModification(workerContext, getSoftwareSystem(), EnumSet.noneOf(Modification.class), result);
        }
        return result;
    }

    /**
     * Swapping script or run-configuration files affects the SCRIPT_RUNNER analyzer and nothing
     * else.
     */
    @Override
    public Set<IAnalyzerId> getAffectedAnalyzerIdsOnModifiableFileInterchange()
    {
        return Collections.singleton(CoreAnalyzerId.SCRIPT_RUNNER);
    }

    /**
     * Registers a provider that lets the delta detector scan the scripts directory for groovy and
     * run-configuration files. The provider uses this instance as its key, so refreshFiles can
     * later pick out the part of the delta that belongs to these files.
     */
    @Override
    public void prepareRefresh(ModifiableFileDeltaDetector deltaDetector, boolean onSystemOpen, PrepareRefreshResult result)
    {
        assert deltaDetector != null : "Parameter 'deltaDetector' of method 'prepareRefresh' must not be null";

        // Lower-cased relative paths already accepted during this one detection pass. The set is
        // created anew on each prepareRefresh call.
        final Set<String> identifyingPaths = new HashSet<>();
        final GroovyScripts scriptsDirectory = getScriptsDirectory();
        // Existence is checked before the scan, so the detector walks a directory whose state is
        // current.
        scriptsDirectory.checkExistence();

        deltaDetector.detect(new ModifiableFileDeltaDetector.IProvider()
        {
            @Override
            public IModifiableFileDeltaKey getKey()
            {
                return GroovyExtension.this;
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
            public boolean accept(TFile file)
            {
                assert file != null : "Parameter 'file' of method 'accept' must not be null";

                // Paths are taken relative to the scripts root and compared without case. For
                // example, java/Foo and java/foo both become "java/foo". The first one the
                // detector offers is accepted, and the second gets an IGNORED_SCRIPT warning and
                // stays out of the model.
                final String identifyingPath = FileUtility.calculateRelativePath(file, scriptsDirectory.getFile());
                final String normalizedIdentifyingPath = identifyingPath.toLowerCase();
                if (identifyingPaths.add(normalizedIdentifyingPath))
                {
                    return true;
                }

                // Rejected files are reported as warnings on the prepare result, not as errors, so
                // the refresh goes on without them.
                result.addWarning(GroovyMessageCause.IGNORED_SCRIPT,
                        "Ignored '" + identifyingPath + "' which differs only in case from already processed script.");
                return false;
            }

            @Override
            public String getImageResource(IFileType fileType)
            {
                assert fileType != null : "Parameter 'fileType' of method 'getImageResource' must not be null";

                // The image key is the simple class name, either "GroovyScript" or
                // "FileBasedRunConfiguration". Any other file type fails the assertion below.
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
     * Applies the detected changes to the model. Modified files are reloaded into their existing
     * elements, deleted ones are removed, and added scripts, run configurations and directories
     * are created. When the delta held files of this provider, the automation flags and the
     * runner-configuration issues are then recomputed.
     */
    @Override
    public void refreshFiles(IWorkerContext workerContext, ModifiableFileDelta delta, EnumSet<Modification> modifications, OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'refreshFiles' must not be null";
        assert result != null : "Parameter 'result' of method 'refreshFiles' must not be null";
        assert delta != null : "Parameter 'delta' of method 'refreshFiles' must not be null";

        // The visitor returns this instance as its key, the same key prepareRefresh gave the
        // detector, so only the script files' changes are visited.
        delta.visit(new ModifiableFileDelta.IVisitor()
        {
            @Override
            public IModifiableFileDeltaKey getKey()
            {
                return GroovyExtension.this;
            }

            @Override
            public void visitModified(IModifiableFile modified)
            {
                assert modified != null : "Parameter 'modified' of method 'visitModified' must not be null";

                // Modified files are told apart by file type. Any type that is not GROOVY_SCRIPT
                // is treated as a run configuration, and the assertions check that the class
                // matches.
                if (modified.getFileType() == CoreFileType.GROOVY_SCRIPT)
                {
                    assert modified instanceof GroovyScript : "Unexpected class in method 'visitModified': " + modified;
                    final GroovyScript script = (GroovyScript) modified;
                    // The same file serves as content and model file, and saveToDisk is false,
                    // because the content was just read from that file. Passing the existing
                    // script makes addScript swap the content in place and keep its run
                    // configurations.
                    result.addMessagesFrom(GroovyExtension.this.addScript(modified.getFile(), modified.getFile(), script, false));
                }
                else
                {
                    assert modified instanceof FileBasedRunConfiguration : "Unexpected class in method 'visitModified': " + modified;
                    final FileBasedRunConfiguration runConfiguration = (FileBasedRunConfiguration) modified;
                    result.addMessagesFrom(GroovyExtension.this.addRunConfiguration(modified.getFile(), modified.getFile(), runConfiguration, false));
                }
            }

            @Override
            public void visitDeleted(IModifiableFile deleted)
            {
                assert deleted != null : "Parameter 'deleted' of method 'visitDeleted' must not be null";

                // A deleted script has its automated-content registration dropped before the
                // element is removed, so no entry is left pointing to a script that is gone.
                if (deleted.getFileType() == CoreFileType.GROOVY_SCRIPT)
                {
                    assert deleted instanceof GroovyScript : "Unexpected class in method 'visitDeleted': " + deleted;
                    GroovyExtension.this.removeAutomatedScriptContent(deleted.getIdentifyingPath());
                    ((GroovyScript) deleted).remove();
                }
                else
                {
                    assert deleted instanceof FileBasedRunConfiguration : "Unexpected class in method 'visitDeleted': " + deleted;
                    ((FileBasedRunConfiguration) deleted).remove();
                }
            }

            @Override
            public void visitAdded(ModifiableFileCandidate added)
            {
                assert added != null : "Parameter 'added' of method 'visitAdded' must not be null";

                if (added.getFileType() == CoreFileType.GROOVY_SCRIPT)
                {
                    final String scriptName = added.getFile().getName();
                    // Added scripts whose file name is not a valid Java identifier are reported as
                    // an INVALID_SCRIPT_NAME warning and left out of the model. Added
                    // run-configuration files get no such check.
                    if (!GroovyExtension.this.isFileNameAJavaIdentifier(scriptName))
                    {
                        result.addWarning(ScriptMessageCause.INVALID_SCRIPT_NAME, "Name '" + scriptName + "' is invalid.");
                        return;
                    }
                    // A null script tells addScript to create a new GroovyScript, including any
                    // missing ScriptDirectory elements along the file's parent path.
                    result.addMessagesFrom(GroovyExtension.this.addScript(added.getFile(), added.getFile(), null, false));
                }
                else
                {
                    // A run configuration whose script cannot be found comes back as a
                    // MISSING_SCRIPT error inside the merged messages.
                    result.addMessagesFrom(GroovyExtension.this.addRunConfiguration(added.getFile(), added.getFile(), null, false));
                }
            }

            @Override
            public void visitAdded(ModifiableDirectoryPathCandidate added)
            {
                assert added != null : "Parameter 'added' of method 'visitAdded' must not be null";

                // Directory names must be valid Java identifiers as well, so a directory with an
                // invalid name is reported and none of its contents get a directory element from
                // this call.
                final String pathName = added.getFile().getName();
                if (!GroovyExtension.this.isFileNameAJavaIdentifier(pathName))
                {
                    result.addWarning(ScriptMessageCause.INVALID_SCRIPT_DIRECTORY_NAME, "Name '" + pathName + "' is invalid.");
                    return;
                }

                final Files files = GroovyExtension.this.getSoftwareSystem().getUniqueExistingChild(Files.class);
                // The creator is called with a parent and a directory whenever getDirectoryPath
                // has to make a new element, so every directory created here is a ScriptDirectory
                // bound to the system's Files.
                files.getGroovyScripts().getDirectoryPath(new DirectoryPath.IDirectoryPathCreator()
                {
                    @Override
                    public DirectoryPath create(NamedElement parent, TFile directory)
                    {
                        return new ScriptDirectory(parent, directory, files);
                    }
                }, added.getFile());
            }

            @Override
            public void visitDeleted(IModifiableDirectory deleted)
            {
                // Only ScriptDirectory instances are expected as deleted directories. The cast
                // follows the assertion directly.
                assert deleted != null && deleted instanceof ScriptDirectory : "Unexpected class in method 'visitDeleted': " + deleted;
                ((ScriptDirectory) deleted).remove();
            }
        }, true);

        // Recomputing is skipped when the delta had nothing for this provider. Otherwise the
        // automation flags follow the current run configurations, and the issues on the runner
        // configuration file are rebuilt.
        if (delta.containsFiles(this))
        {
            // Without a script runner configuration there are no automated entries to match, so
            // only the consistency check runs.
            final ScriptRunnerConfiguration config = getScriptRunnerConfiguration();
            if (config != null)
            {
                initAutomationStatus(config);
            }
            checkScriptRunnerConfiguration();
        }
    }

    /**
     * Loads a run configuration from contentFile and attaches it to the script it belongs to. The
     * script is found from modelFile: its parent directory relative to the scripts root, plus the
     * script name from FileBasedRunConfiguration.getScriptName. contentFile and modelFile differ
     * only on import, where the content comes from elsewhere and saveToDisk writes it to modelFile
     * inside the scripts tree.
     */
    private OperationResult addRunConfiguration(TFile contentFile, TFile modelFile, FileBasedRunConfiguration runConfiguration, boolean saveToDisk)
    {
        assert contentFile != null : "Parameter 'contentFile' of method 'addRunConfiguration' must not be null";
        assert modelFile != null : "Parameter 'modelFile' of method 'addRunConfiguration' must not be null";

        // The title reads "Add Run Configuration" when runConfiguration is null and "Modify  Run
        // Configuration" when it is not.
        final OperationResult result = new OperationResult(((runConfiguration != null) ? "Modify " : "Add") + " Run Configuration");
        final Files files = getSoftwareSystem().getUniqueExistingChild(Files.class);
        // For a run-configuration file in scripts/java, relPath is "java". With script name "Foo",
        // the first path tried is "java/Foo" plus the default groovy extension.
        final String relPath = FileUtility.calculateRelativePath(modelFile.getParentFile(), files.getGroovyScripts().getFile());
        final String scriptName = FileBasedRunConfiguration.getScriptName(modelFile);
        String scriptPath = relPath + "/" + scriptName + CoreFileType.GROOVY_SCRIPT.getDefaultExtension();

        // The default extension is tried first. Then the entries of the extensions array from
        // index 1 onward are tried, and the first script found wins.
        GroovyScript script = getScript(scriptPath);
        if (script == null)
        {
            // Try other script extensions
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

        // When no extension matches, the error names the last path tried, which for several
        // extensions is the one with the last extension in the array.
        if (script == null)
        {
            result.addError(ScriptMessageCause.MISSING_SCRIPT, "Script '" + scriptPath + "' no longer exists or could not be loaded");
            return result;
        }

        boolean runConfigurationCreated = false;
        // A new run configuration starts with empty parameters. Its values come from the load
        // below, and it is attached to the script's content before loading.
        if (runConfiguration == null)
        {
            // Makes sure ScriptDirectory elements exist for the parent path of modelFile, which
            // matters on import when that directory is new to the model.
            files.getGroovyScripts().getDirectoryPath(new DirectoryPath.IDirectoryPathCreator()
            {
                @Override
                public DirectoryPath create(NamedElement parent, TFile file)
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
            assert modelFile == runConfiguration.getFile() : "'modelFile' of method 'addRunConfiguration' must match: " + runConfiguration.getFile();
        }

        final RunConfigurationPersistence runConfigurationPersistence = getRunConfigurationPersistence();
        // The load reads contentFile, and for an existing run configuration it replaces that run
        // configuration's values. A failed load stops here, before the automated content is
        // re-registered or anything is written.
        result.addMessagesFrom(runConfigurationPersistence.load(contentFile, runConfiguration));
        if (result.isFailure())
        {
            return result;
        }
        // Only a run configuration that already existed is told it was reloaded, with the content
        // file's modification time. A new one keeps the state it was constructed with.
        if (!runConfigurationCreated)
        {
            runConfiguration.reloaded(contentFile.lastModified());
        }

        // The script's content now holds a new or changed run configuration, so its automated
        // registration is refreshed under the same path.
        addAutomatedScriptContent(script.getIdentifyingPath(), script.getScriptContent());

        if (saveToDisk)
        {
            final OperationResult saveResult = runConfigurationPersistence.save(runConfiguration, modelFile);
            result.addMessagesFrom(saveResult);
            // The TrueZip cache for modelFile is cleared after every save attempt, but the
            // timestamp is reset only when the save succeeded.
            TrueZipFacade.clear(modelFile);
            if (saveResult.isSuccess())
            {
                runConfiguration.resetTimestamp();
            }
        }
        return result;
    }

    // IGroovyScriptAccess

    @Override
    public void compileScript(IWorkerContext workerContext, GroovyScript script)
    {
        // Compiles the script outside any run, using its default run configuration and no metric
        // provider. It then announces the compile with a ScriptCompiledEvent and completes the
        // model change without a worker context.
        assert script != null : "Parameter 'script' of method 'compileScript' must not be null";

        compile(script, null, script.getResultSet(), null, false, script);
        // The event carries the system's ISoftwareSystemController extension and the script, so
        // listeners can refresh views of the compile state.
        EventManager.getInstance().dispatch(this,
                new ScriptCompiledEvent(getSoftwareSystem().getExtension(ISoftwareSystemController.class), script));

        m_finishModelProcessor.finishModification(getSoftwareSystem(), EnumSet.noneOf(Modification.class));
    }

    /**
     * Runs an already compiled automated script on its own thread and blocks the caller until the
     * run ends or runConfiguration's timeout in seconds has passed. On timeout the status becomes
     * TIMED_OUT and an AutomatedScriptRuntimeError is put on the editable groovyScript, where the
     * user sees it.
     */
    private void runAutomatedScript(AutomatedGroovyScript automatedScript, IRunConfiguration runConfiguration, GroovyScript groovyScript)
    {
        assert automatedScript != null : "Parameter 'automatedScript' of method 'run' must not be null";
        assert automatedScript.isExecutable() : "'automatedScript' of method 'run' not executable";
        assert runConfiguration != null : "Parameter 'runConfiguration' of method 'runAutomatedScript' must not be null";
        assert groovyScript != null : "Parameter 'groovyScript' of method 'runAutomatedScript' must not be null";

        // The result set is reset inside the new thread right before the run, so results from an
        // earlier run are dropped just before new ones are written.
        final Runnable scriptExecutor = () -> {
            automatedScript.getResultSet().reset();
            getShell().run(automatedScript, runConfiguration, true, groovyScript);
        };
        // The thread is named after the identifying path, which makes it recognizable in thread
        // dumps and in the warning below.
        final Thread scriptExecutorThread = new Thread(scriptExecutor, automatedScript.getIdentifyingPath());
        boolean timedOut = false;
        try
        {
            final long startTime = System.currentTimeMillis();
            scriptExecutorThread.start();
            // The timeout is converted from seconds to milliseconds. For example, 30 becomes
            // 30000, and the loop ends once more than 30000 ms have passed since the start.
            final int duration = runConfiguration.getTimeout() * 1000;
            // A do-while sleeps at least one 10 ms interval before the first check, then keeps
            // going while the limit is not exceeded and the thread is alive.
            do
            {
                Thread.sleep(SCRIPT_CANCELLATION_CHECK_INTERVAL);
                timedOut = (System.currentTimeMillis() - startTime) > duration;
            }
            while (!timedOut && scriptExecutorThread.isAlive());

            if (timedOut)
            {
                // stopScriptThread interrupts the thread and waits 10 ms. The warning is logged
                // only when the thread is still alive and its interrupt flag is not set.
                if (!stopScriptThread(scriptExecutorThread, MILLIS_TO_WAIT_FOR_AUTOMATED_SCRIPT_THREAD) && !scriptExecutorThread.isInterrupted())
                {
                    LOGGER.warn(
                            "Timeout: Thread for automated script {} did not stop within {} millis and has not yet been interruped. State {}",
                            automatedScript.getIdentifyingPath(), Long.valueOf(MILLIS_TO_WAIT_FOR_AUTOMATED_SCRIPT_THREAD),
                            scriptExecutorThread.getState());
                }
                // The status is set here by the caller's thread, after the stop attempt, no matter
                // whether the thread actually ended.
                automatedScript.setStatus(IGroovyScript.Status.TIMED_OUT);
                groovyScript.addIssue(new AutomatedScriptRuntimeError(groovyScript,
                        "Script timed out [" + runConfiguration.getTimeout() + " sec] exceeded"));
            }
        }
        catch (final InterruptedException e)
        {
            // If the waiting caller is itself interrupted, the script thread is stopped the same
            // way, but the status is not changed to TIMED_OUT.
            if (!stopScriptThread(scriptExecutorThread, MILLIS_TO_WAIT_FOR_AUTOMATED_SCRIPT_THREAD))
            {
                LOGGER.warn("Cancel: Failed to stop thread for automated script {}", automatedScript.getIdentifyingPath());
            }
        }
    }

    /**
     * Runs the automated content registered under identifyingPath with the named run configuration
     * and returns the resulting AutomatedGroovyScript only when the run finished normally. It
     * returns null when the content is not registered, the run configuration name is unknown,
     * compilation leaves it unexecutable, or the run ends in any other status.
     */
    @Override
    public AutomatedGroovyScript runAutomatedScript(NamedElement parent, String identifyingPath, String runConfigurationName,
            IMetricIdProvider metricIdProvider)
    {
        assert parent != null : "Parameter 'parent' of method 'runAutomatedScript' must not be null";
        assert identifyingPath != null && identifyingPath.length() > 0 : "Parameter 'identifyingPath' of method 'runAutomatedScript' must not be empty";
        assert runConfigurationName != null && runConfigurationName.length() > 0 : "Parameter 'runConfigurationName' of method 'runAutomatedScript' must not be empty";
        assert metricIdProvider != null : "Parameter 'metricIdProvider' of method 'runAutomatedScript' must not be null";

        // Looks up content registered by addAutomatedScriptContent. A script that was never
        // registered, or was unregistered on deletion, yields null and ends the call with null.
        final ScriptContent scriptContent = getAutomatedScriptContent(identifyingPath);
        if (scriptContent != null)
        {
            // A registered path must also resolve to a live GroovyScript, which is where compile
            // and runtime issues are reported.
            final GroovyScript groovyScript = getScript(identifyingPath);
            assert groovyScript != null : "'groovyScript' instance for script path '" + identifyingPath + "' must not be null";
            final IRunConfiguration runConfiguration = scriptContent.getRunConfiguration(runConfigurationName);
            if (runConfiguration != null)
            {
                final AutomatedGroovyScript automatedGroovyScript = new AutomatedGroovyScript(parent, identifyingPath);
                // The registered content object returned by the lookup is moved under the new
                // automated element. Its parent is set before it is added as a child.
                scriptContent.setParent(automatedGroovyScript);
                automatedGroovyScript.addChild(scriptContent);
                // The automated element is attached to parent before compiling, and it stays
                // attached even when null is returned.
                parent.addChild(automatedGroovyScript);
                // The compile is automated, uses the caller's metric id provider, and reports its
                // issues on groovyScript instead of the automated element.
                compile(automatedGroovyScript, runConfiguration, automatedGroovyScript.getResultSet(), metricIdProvider, true, groovyScript);
                if (automatedGroovyScript.isExecutable())
                {
                    runAutomatedScript(automatedGroovyScript, runConfiguration, groovyScript);
                    // Only FINISHED_NORMALLY counts as success. TIMED_OUT and any other status
                    // make the method fall through to return null.
                    if (automatedGroovyScript.getStatus() == IGroovyScript.Status.FINISHED_NORMALLY)
                    {
                        automatedGroovyScript.getResultSet().finishModification();
                        // The compiled script is dropped once the run is over, on both the success
                        // and the failure path.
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
     * Runs a script the user started and blocks until the run ends or is cancelled, reporting
     * progress through workerContext. It waits for running analyzers first, compiles with a fresh
     * ScriptMetricRepository, runs the script on a separate thread, and polls every 10 ms until
     * that thread has removed its entry from m_manualScriptExecutionsMap.
     */
    @Override
    public void runScript(IWorkerContext workerContext, GroovyScript script, IRunConfiguration runConfiguration)
    {
        assert script != null : "Parameter 'script' of method 'run' must not be null";
        assert runConfiguration != null : "Parameter 'runConfiguration' of method 'runScript' must not be null";
        assert workerContext != null : "Parameter 'workerContext' of method 'runScript' must not be null";

        final IAnalyzerController analyzerExtension = getSoftwareSystem().getExtension(IAnalyzerController.class);
        // Waiting here keeps the script from running while analyzers are still changing the model.
        // A cancellation during that wait ends the call before compiling.
        analyzerExtension.waitForAnalyzersToComplete(workerContext);

        if (workerContext.hasBeenCanceled())
        {
            return;
        }

        compile(script, runConfiguration, script.getResultSet(), new ScriptMetricRepository(), false, script);
        // A script that is not executable after compiling has a compilation error. Its compiled
        // script is cleared and nothing runs.
        if (!script.isExecutable()) // compilation error
        {
            script.setCompiledScript(null);
            return;
        }

        // The map entry, keyed by file id, marks this script as running. Its first value is the
        // calling thread, and the assertion requires that no other execution of the same file id
        // holds an entry, since a second one would share and overwrite the key.
        final Thread previousExecutionThread = m_manualScriptExecutionsMap.put(script.getFileId(), Thread.currentThread());
        assert previousExecutionThread == null : "no previous thread for executing the script must exist";

        // Everything the run does happens on the executor thread. The finally block removes the
        // map entry even when the run throws, and that removal is the signal that ends the polling
        // loop below.
        final Runnable scriptExecutor = () -> {
            try
            {
                script.getResultSet().reset();
                getShell().run(script, runConfiguration, false, script);

                // The model change is completed and the ScriptExecutedEvent is dispatched from the
                // executor thread, after the shell run returns normally.
                m_finishModelProcessor.finishModification(getSoftwareSystem(), EnumSet.noneOf(Modification.class));
                EventManager.getInstance().dispatch(this,
                        new ScriptExecutedEvent(getSoftwareSystem().getExtension(ISoftwareSystemController.class), script));
            }
            finally
            {
                m_manualScriptExecutionsMap.remove(script.getFileId());
            }
        };
        final Thread currentExecutionThread = new Thread(scriptExecutor, script.getName());
        // The entry is switched to the executor thread before start. Storing it after start could
        // let a very short run remove its entry first, and the late put would leave an entry
        // nobody removes, so the loop would never end.
        m_manualScriptExecutionsMap.put(script.getFileId(), currentExecutionThread);

        // The status is set before the thread starts, so the polling loop can tell from a status
        // other than SCHEDULED_FOR_EXECUTION that the run has begun.
        script.setStatus(IGroovyScript.Status.SCHEDULED_FOR_EXECUTION);

        // Anything thrown out of the run is sent as an ExceptionEvent wrapping a
        // BackgroundTaskException named after the thread. The map entry is still removed by the
        // finally block.
        currentExecutionThread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler()
        {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable)
            {
                assert thread != null : "Parameter 'thread' of method 'uncaughtException' must not be null";
                assert throwable != null : "Parameter 'throwable' of method 'uncaughtException' must not be null";

                EventManager.getInstance().dispatch(this, new ExceptionEvent(getSoftwareSystem().getExtension(ISoftwareSystemProvider.class),
                        new BackgroundTaskException("Exception caught during manual script execution: " + thread.getName(), throwable)));
            }
        });

        currentExecutionThread.start();

        // Poll until the execution thread has removed its entry, reporting progress and handling cancellation
        final long start = System.currentTimeMillis();
        // Once the status has left SCHEDULED_FOR_EXECUTION this flag stays true. It only decides
        // which debug messages are logged.
        boolean scriptHasBeenStarted = false;
        // The loop condition is the presence of the entry for this file id, which goes away when
        // the executor thread's finally block runs.
        while (m_manualScriptExecutionsMap.containsKey(script.getFileId()))
        {
            if (script.getStatus() != IGroovyScript.Status.SCHEDULED_FOR_EXECUTION)
            {
                scriptHasBeenStarted = true;
            }

            if (scriptHasBeenStarted)
            {
                LOGGER.debug(" Script is executing");
                if (script.getStatus() != IGroovyScript.Status.EXECUTING)
                {
                    LOGGER.debug("Script has already been finished");
                }
            }

            // Cancellation is read only from workerContext. While it is not set, the loop sleeps
            // and updates the progress text.
            if (!workerContext.hasBeenCanceled())
            {
                try
                {
                    // An interrupt of the polling thread during this sleep is absorbed, and the
                    // loop simply continues.
                    Thread.sleep(SCRIPT_CANCELLATION_CHECK_INTERVAL);
                }
                catch (final InterruptedException e)
                {
                }

                if (script.getStatus() == IGroovyScript.Status.EXECUTING)
                {
                    // Elapsed time is shown in whole seconds. For example, 12500 ms gives 12500 /
                    // 1000 = 12, so the text reads "for 12 seconds".
                    workerContext.working("Executing script '" + script.getShortName() + "' for " + ((System.currentTimeMillis() - start) / 1000)
                            + " seconds", true);
                }
                else if (script.getStatus() == IGroovyScript.Status.FINISHED_NORMALLY)
                {
                    workerContext.working("Finished executing script. Updating result info.", true);
                }
            }
            else
            {
                LOGGER.debug("Cancelling script");
                // The entry can disappear between the loop check and this read if the run ends at
                // that moment, so the thread may be null.
                final Thread thread = m_manualScriptExecutionsMap.get(script.getFileId());
                // A stop is tried only while the script is EXECUTING. A run that is still
                // scheduled or already finished leaves the loop through the break below.
                if (thread != null && script.getStatus() == IGroovyScript.Status.EXECUTING)
                {
                    // A failed stop leaves the loop running, so the next pass interrupts again and
                    // waits another 500 ms. Each failure adds a progress message and a warning.
                    final boolean stopped = stopScriptThread(thread, MILLIS_TO_WAIT_FOR_MANUAL_SCRIPT_THREAD);
                    if (!stopped)
                    {
                        workerContext.working("Stopping script execution", true);
                        LOGGER.warn("Script '" + script.getName() + "' could not be stopped within " + MILLIS_TO_WAIT_FOR_MANUAL_SCRIPT_THREAD
                                + " millis. Trying again.");
                    }
                    else
                    {
                        // After a successful stop the method returns without waiting for the map
                        // entry to be removed. The executor thread's finally block removes it
                        // later.
                        break;
                    }
                }
                else
                {
                    // This break also ends the wait when cancellation arrives while the script is
                    // still scheduled. The executor thread is left to finish on its own.
                    break;
                }
            }
        }
    }

    /**
     * Interrupts scriptThread and waits up to timeout milliseconds for it to die, returning
     * whether it is no longer alive. A thread that is already dead, or alive with its interrupt
     * flag already set, gets a warning and true without waiting, so a second call on an
     * interrupted but still running thread reports it as stopped.
     */
    private boolean stopScriptThread(Thread scriptThread, long timeout)
    {
        assert scriptThread != null : "Parameter 'scriptThread' of method 'stopScriptThread' must not be null";
        if (scriptThread.isAlive() && !scriptThread.isInterrupted())
        {
            scriptThread.interrupt();
            try
            {
                // An interrupt of the calling thread during the join is absorbed. The return value
                // then depends on whether the script thread happens to be dead at that moment.
                scriptThread.join(timeout);
            }
            catch (final InterruptedException e)
            {
            }
            return !scriptThread.isAlive();
        }

        LOGGER.warn(String.format("Thread '%s' for script has already been stopped.", scriptThread.getName()));
        return true;
    }

    /**
     * Writes a script that needs saving to its own file, first passing the source through
     * modificationOnSave when one is given. needsSave ends up true only when storing failed.
     * modifyScriptConfiguration calls this with null after a rename.
     */
    OperationResult saveScript(GroovyScript script, IModificationOnSave modificationOnSave)
    {
        assert script != null : "Parameter 'script' of method 'save' must not be null";
        assert script.needsSave() : "Does not need save: " + script.getName();

        final String content = script.getScriptContent().getSource();
        // The transformation gets the current source. Its result replaces the source only when it
        // differs by equals, so an unchanged text is not set again.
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
        // Only a script that is not executable is compiled before the write. One that is already
        // compiled keeps its compiled state.
        if (!script.isExecutable())
        {
            compile(script, null, script.getResultSet(), null, false, script);
        }

        getScriptPersistence().storeScriptToFile(script.getFile(), script.getScriptContent(), result);
        // A failed store leaves the script marked as needing a save, so a later save attempt is
        // still allowed by the assertion at the top.
        script.setNeedsSave(!result.isSuccess());

        // Copies the saved source into the registered automated content. The assertion requires
        // that content to exist.
        if (!isAutomated(script, null))
        {
            final ScriptContent automatedContent = getAutomatedScriptContent(script.getIdentifyingPath());
            assert automatedContent != null : "'automatedContent' of method 'saveScript' must not be null";
            automatedContent.setSource(script.getScriptContent().getSource());
        }

        return result;
    }

    /**
     * Loads script content from contentFile and either swaps it into an existing script or creates
     * a new GroovyScript at modelFile. It then adds the language issues, compiles when the default
     * run configuration is automated, optionally writes modelFile, and registers the automated
     * content. refreshFiles reloads from the same file without saving, while importFiles reads
     * from the import source and saves into the scripts tree.
     */
    private OperationResult addScript(TFile contentFile, TFile modelFile, GroovyScript script, boolean saveToDisk)
    {
        assert contentFile != null : "Parameter 'contentFile' of method 'createScript' must not be null";
        assert modelFile != null : "Parameter 'modelFile' of method 'createScript' must not be null";

        final OperationResult loadScriptResult = new OperationResult("Load script content from file");
        final ScriptPersistence scriptPersistence = getScriptPersistence();
        // The pair holds the parsed content and a list of language-issue texts. Both are asserted
        // non-null once the load has succeeded.
        final Pair<ScriptContent, List<String>> scriptContentAndLanguageIssueInfo = scriptPersistence.loadScriptFromFile(contentFile, loadScriptResult);

        ScriptContent scriptContent = null;
        // When the load fails, the failure result is returned before any model element is created
        // or changed.
        if (loadScriptResult.isFailure())
        {
            LOGGER.error("Failed to load script {}", contentFile.getNormalizedAbsolutePath());
            scriptContent = new ScriptContent.Builder().build();
            final StringBuilder builder = new StringBuilder();
            builder.append("/* Error: Content could not be loaded from file: ");
            builder.append(StringUtility.LINE_SEPARATOR);
            builder.append("    ");
            builder.append(contentFile.getNormalizedAbsolutePath());
            builder.append(StringUtility.LINE_SEPARATOR);
            builder.append(StringUtility.LINE_SEPARATOR);
            builder.append(loadScriptResult.toString());
            builder.append(StringUtility.LINE_SEPARATOR);
            builder.append("*/");
            scriptContent.setSource(builder.toString());
            return loadScriptResult;
        }

        assert scriptContentAndLanguageIssueInfo != null : "'scriptContentAndLanguageIssueInfo' of method 'addScript' must not be null";
        scriptContent = scriptContentAndLanguageIssueInfo.getFirst();
        assert scriptContent != null : "'scriptContent' of method 'addScript' must not be null";
        if (script != null)
        {
            assert modelFile == script.getFile() : "'modelFile' of method 'addScript' must match: " + script.getFile();

            // The file-based run configurations are read from the old content before it is
            // replaced, because after setScriptContent getScriptContent returns the new content
            // and the old children could no longer be reached through it.
            final List<FileBasedRunConfiguration> existingFileBasedRunConfigs = script.getScriptContent().getChildren(FileBasedRunConfiguration.class);

            script.setScriptContent(scriptContent, true, false, contentFile.lastModified());
            // Each old run configuration is moved under the new content, so reloading a script
            // keeps its run configurations.
            for (final FileBasedRunConfiguration next : existingFileBasedRunConfigs)
            {
                next.changeParent(scriptContent, true);
            }
        }
        else
        {
            // For a new script, missing ScriptDirectory elements along modelFile's parent path are
            // created first, and the script is added to the directory path that is returned.
            final Files files = getSoftwareSystem().getUniqueExistingChild(Files.class);
            final DirectoryPath directoryPath = files.getGroovyScripts().getDirectoryPath(new DirectoryPath.IDirectoryPathCreator()
            {
                @Override
                public DirectoryPath create(NamedElement parent, TFile file)
                {
                    return new ScriptDirectory(parent, file, files);
                }
            }, modelFile.getParentFile());
            script = new GroovyScript(directoryPath, modelFile, scriptContent, files);
            directoryPath.addChild(script);
            // A new script's timestamp is taken from the content file, which on refresh is the
            // same file as the model file.
            script.setTimestamp(contentFile.lastModified());
        }

        final List<String> languageIssueInfo = scriptContentAndLanguageIssueInfo.getSecond();
        assert languageIssueInfo != null : "Parameter 'languageIssueInfo' of method 'restoreFile' must not be null";

        // Each language-issue text becomes one ScriptApiLanguageIssue on the script. An empty list
        // adds none.
        for (final String nextInfo : languageIssueInfo)
        {
            script.addIssue(new ScriptApiLanguageIssue(script, nextInfo));
        }
        final ILicenseProvider licenseProvider = m_finishModelProcessor.getLicenseProvider();
        // An automated compile happens only when all three hold: the source is not empty, the
        // automated-scripts feature is licensed, and the script's default run configuration counts
        // as automated.
        if (!scriptContent.getSource().isEmpty() && licenseProvider.isFeatureAvailable(SonargraphFeature.SCRIPTS_AUTOMATED)
                && isAutomated(script, script.getScriptContent().getDefaultRunConfiguration()))
        {
            compile(script, null, script.getResultSet(), null, true, script);
        }

        // Only the import path saves. It writes the loaded content to modelFile and merges the
        // store messages into the returned result; only a successful store marks the script as
        // existing and resets its timestamp.
        if (saveToDisk)
        {
            final OperationResult saveResult = new OperationResult("Store script");
            scriptPersistence.storeScriptToFile(modelFile, scriptContent, saveResult);
            loadScriptResult.addMessagesFrom(saveResult);

            if (saveResult.isSuccess())
            {
                script.setExistsOnDisk(true);
                script.resetTimestamp();
            }
            // Clearing happens after every save attempt, like the other writes in this class.
            TrueZipFacade.clear(modelFile);
        }
        // Automated content is registered only when the feature is licensed, so without the
        // license runAutomatedScript finds nothing for this path.
        if (licenseProvider.isFeatureAvailable(SonargraphFeature.SCRIPTS_AUTOMATED))
        {
            addAutomatedScriptContent(script.getIdentifyingPath(), script.getScriptContent());
        }

        return loadScriptResult;
    }

    /**
     * Writes a run configuration to its own file. Only on success is needsSave cleared and the
     * timestamp reset, so a failed save can be retried.
     */
    OperationResult saveRunConfiguration(FileBasedRunConfiguration runConfiguration)
    {
        assert runConfiguration != null : "Parameter 'runConfiguration' of method 'saveRunConfiguration' must not be null";
        assert runConfiguration.needsSave() : "Does not need save: " + runConfiguration;

        final OperationResult result = getRunConfigurationPersistence().save(runConfiguration, runConfiguration.getFile());
        if (result.isSuccess())
        {
            runConfiguration.setNeedsSave(false);
            runConfiguration.resetTimestamp();
        }
        return result;
    }

    // Model changes

    private void finishWithScriptRunnerConfigurationUpdate(IWorkerContext workerContext, boolean save, OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'updateScriptRunnerConfiguration' must not be null";
        assert result != null : "Parameter 'result' of method 'updateScriptRunnerConfiguration' must not be null";

        // Completes a change that touched the script runner configuration. It cancels and resets
        // all analyzers, marks the runner configuration file as needing a save, saves it if asked,
        // finishes the model change, and restarts automated analyzers last, after the model change
        // is complete.
        final IAnalyzerController analyzerExtension = getSoftwareSystem().getExtension(IAnalyzerController.class);
        analyzerExtension.cancelAndResetAllAnalyzers(ResetMode.ALL);

        final AnalyzerConfigurationFile scriptRunnerFile = getScriptRunnerConfigurationFile();

        assert scriptRunnerFile != null : "'scriptRunnerFile' must not be null";

        // The file is marked even when save is false, so an unsaved change is still visible as
        // pending.
        scriptRunnerFile.setNeedsSave(true);
        if (save)
        {
            result.addMessagesFrom(analyzerExtension.save(scriptRunnerFile));
        }

        m_finishModelProcessor.finishModification(workerContext, getSoftwareSystem(), EnumSet.noneOf(Modification.class), result);
        analyzerExtension.runAutomatedAnalyzers(workerContext);
    }

    /**
     * Deletes scripts, run configurations and script directories from disk and from the model, and
     * drops the runner entries that referred to them. If any runner entry was removed, the change
     * is completed through finishWithScriptRunnerConfigurationUpdate, which saves the
     * configuration. Otherwise a plain finishModification is used.
     */
    @Override
    public OperationResult delete(IWorkerContext workerContext, List<? extends Element> scriptElements)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'delete' must not be null";

        // Callers must check deletability beforehand. The assertion is the only check, and release
        // builds run without it.
        assert areDeletableScriptElements(scriptElements) : "Not deletable script elements: " + scriptElements;

        final OperationResult result = new OperationResult("Delete script element(s)");
        checkOutOfSync(result);
        if (result.isFailure())
        {
            return result;
        }

        // Processing works on the normalized set, and any failure that normalization records stops
        // the deletion before a file is removed.
        final Set<NamedElement> normalized = getNormalizedScriptElementsToDelete(scriptElements, result);
        if (result.isFailure())
        {
            return result;
        }

        // Pairs of (script path, run configuration name) for the runner entries to drop. A null
        // name stands for every entry of that script.
        final List<Pair<String, String>> removedAutomatedEntries = new ArrayList<>();
        final ScriptRunnerConfiguration configuration = getScriptRunnerConfiguration();

        for (NamedElement nextNamedElement : normalized)
        {
            if (nextNamedElement instanceof GroovyScript)
            {
                final GroovyScript script = (GroovyScript) nextNamedElement;
                // A script's run-configuration files are deleted before the script file, and each
                // is removed from the model. removeFile adds problems to result instead of
                // stopping the loop.
                for (FileBasedRunConfiguration next : script.getScriptContent().getChildren(FileBasedRunConfiguration.class))
                {
                    SoftwareSystemFilesDirectory.removeFile(next.getFile(), false, result);
                    next.remove();
                }
                final String scriptIdentifyingPath = script.getIdentifyingPath();
                // The pair is recorded only when the configuration reports the script as automated
                // under isAutomated(path, null). Its content registration is dropped in either
                // case.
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
                    removedAutomatedEntries.add(new Pair<>(scriptIdentifyingPath, runConfiguration.getRunConfigurationName()));
                }
                SoftwareSystemFilesDirectory.removeFile(runConfiguration.getFile(), false, result);
                runConfiguration.remove();
                // After one run configuration is removed, the script's content is registered again
                // under the same path, so the registration matches the remaining run
                // configurations.
                addAutomatedScriptContent(scriptIdentifyingPath, script.getScriptContent());
            }
            else if (nextNamedElement instanceof ScriptDirectory)
            {
                final ScriptDirectory directoryPath = (ScriptDirectory) nextNamedElement;
                // Inside a deleted directory, elements are only removed from the model. The files
                // go with the single recursive removal of the directory below.
                for (FileBasedRunConfiguration next : directoryPath.getChildrenRecursively(FileBasedRunConfiguration.class, FileBasedRunConfiguration.class))
                {
                    next.remove();
                }
                for (GroovyScript next : directoryPath.getChildrenRecursively(GroovyScript.class, GroovyScript.class))
                {
                    final String scriptIdentifyingPath = next.getIdentifyingPath();
                    if (configuration != null && configuration.isAutomated(scriptIdentifyingPath, null))
                    {
                        removedAutomatedEntries.add(new Pair<>(scriptIdentifyingPath, null));
                    }
                    removeAutomatedScriptContent(scriptIdentifyingPath);
                    next.remove();
                }
                // The true flag requests recursive removal of the directory, which takes its
                // scripts and run-configuration files with it.
                SoftwareSystemFilesDirectory.removeFile(directoryPath.getFile(), true, result);
                directoryPath.remove();
            }
            else
            {
                assert false : "Unhandled script element type: " + nextNamedElement;
            }
        }

        // Entries are pruned from the configuration's list in one pass. For example, the removed
        // pair ("a/B", null) drops both ("a/B", "default") and ("a/B", "fast"), while ("a/B",
        // "fast") drops only the second.
        if (!removedAutomatedEntries.isEmpty())
        {
            assert configuration != null : "'configuration' of method 'delete' must not be null";

            final List<ScriptRunnerData> data = configuration.getScriptRunnerData();

            for (final Iterator<ScriptRunnerData> dataIterator = data.iterator(); dataIterator.hasNext();)
            {
                final ScriptRunnerData nextData = dataIterator.next();
                for (Pair<String, String> nextRemoved : removedAutomatedEntries)
                {
                    if (nextData.getIdentifyingScriptPath().equals(nextRemoved.getFirst()))
                    {
                        final String nextRunConfigurationName = nextRemoved.getSecond();
                        // A matching pair removes the entry and breaks, so one runner entry is
                        // removed at most once even when several recorded pairs match it.
                        if (nextRunConfigurationName == null || nextData.getRunConfigurationName().equals(nextRunConfigurationName))
                        {
                            dataIterator.remove();
                            break;
                        }
                    }
                }
            }
            // The pruned list is set back on the configuration before the save in
            // finishWithScriptRunnerConfigurationUpdate writes it.
            configuration.setScriptRunnerData(data);
            finishWithScriptRunnerConfigurationUpdate(workerContext, true, result);
            return result;
        }

        m_finishModelProcessor.finishModification(workerContext, getSoftwareSystem(), EnumSet.noneOf(Modification.class), result);
        return result;
    }

    @Override
    public OperationResult createDirectory(IWorkerContext workerContext, DirectoryPath parentDirectory, String directoryName)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'createDirectory' must not be null";
        assert parentDirectory != null : "Parameter 'parentDirectory' of method 'createDirectory' must not be null";
        assert directoryName != null && directoryName.length() > 0 : "Parameter 'directoryName' of method 'createDirectory' must not be empty";

        final OperationResultWithOutcome<GroovyScripts> result = new OperationResultWithOutcome<>("Create Groovy scripts directory");
        checkOutOfSync(result);
        if (result.isFailure())
        {
            return result;
        }

        // Creates a script subdirectory on disk and adds a ScriptDirectory for it to the model. A
        // directory that already exists on disk is reused without error, while a plain file of
        // that name makes mkdir fail and produces FAILED_TO_CREATE_DIRECTORY.
        final TFile directory = new TFile(parentDirectory.getFile(), directoryName);
        if (!directory.exists() || !directory.isDirectory())
        {
            if (!directory.mkdir())
            {
                result.addError(IOMessageCause.FAILED_TO_CREATE_DIRECTORY, "Failed to create scripts directory '" + directory + "'");
            }
        }

        // The model element is added only when the sync check and the mkdir both succeeded.
        if (result.isSuccess())
        {
            final ScriptDirectory scriptDirectory = new ScriptDirectory(parentDirectory, directory,
                    getSoftwareSystem().getUniqueExistingChild(Files.class));
            parentDirectory.addChild(scriptDirectory);

            m_finishModelProcessor.finishModification(workerContext, getSoftwareSystem(), EnumSet.noneOf(Modification.class), result);
        }
        return result;
    }

    @Override
    public OperationResultWithOutcome<GroovyScript> saveScriptAs(GroovyScript script, String modifiedName, TFile baseDir, String modifiedDescription)
    {
        assert script != null : "Parameter 'script' of method 'saveScriptAs' must not be null";
        assert modifiedName != null && modifiedName.length() > 0 : "Parameter 'modifiedName' of method 'saveScriptAs' must not be empty";
        assert baseDir != null : "Parameter 'baseDir' of method 'saveScriptAs' must not be null";
        assert modifiedDescription != null : "Parameter 'modifiedDescription' of method 'saveScriptAs' must not be null";

        assert false : "Not yet implemented - see SGNG-1014";

        final OperationResultWithOutcome<GroovyScript> result = new OperationResultWithOutcome<>(
                "Save script '" + script.getName() + "' to a different location");
        if (modifiedName.equals(FileUtility.getFileNameWithoutExtension(script.getFile()))
                || getScriptNameValidator(script.getParent(DirectoryPath.class)).isValid(script.getName(), modifiedName).isFailure())
        {
            result.addError(ScriptMessageCause.INVALID_SCRIPT_NAME, "Name '" + modifiedName + "' is invalid.");
            return result;
        }

        return null;
    }

    // IModifiableFileProvider

    @Override
    public List<IModifiableFile> getAvailableFiles()
    {
        // All scripts come first, then all file-based run configurations, each collected
        // recursively from the scripts root. importFiles searches this list to find existing
        // elements by identifying path.
        final List<IModifiableFile> result = new ArrayList<>();
        final GroovyScripts groovyScripts = getSoftwareSystem().getUniqueExistingChild(Files.class).getGroovyScripts();
        result.addAll(groovyScripts.getChildrenRecursively(GroovyScript.class));
        result.addAll(groovyScripts.getChildrenRecursively(FileBasedRunConfiguration.class));
        return result;
    }

    /**
     * Only groovy scripts and run configurations are exported, matched by file type, not by class.
     */
    @Override
    public boolean exports(IModifiableFile modifiableFile)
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
    public String getExportBaseDirectory()
    {
        // Exported files go below this base directory, the same "Scripts" name that
        // setQualityModelRoot appends to a quality model root.
        return "Scripts";
    }

    /**
     * Writes the element's current model state to realFile and leaves the element and its own file
     * unchanged. Script store messages go straight into result, and run-configuration save
     * messages are merged in.
     */
    @Override
    public void exportFile(IModifiableFile modifiableFile, TFile realFile, OperationResult result)
    {
        assert modifiableFile != null : "Parameter 'modifiableFile' of method 'exportFile' must not be null";

        if (modifiableFile instanceof GroovyScript)
        {
            final GroovyScript script = (GroovyScript) modifiableFile;
            getScriptPersistence().storeScriptToFile(realFile, script.getScriptContent(), result);
        }
        else if (modifiableFile instanceof FileBasedRunConfiguration)
        {
            final FileBasedRunConfiguration runConfiguration = (FileBasedRunConfiguration) modifiableFile;
            result.addMessagesFrom(getRunConfigurationPersistence().save(runConfiguration, realFile));
        }
        else
        {
            assert false : "Unhandled file: " + modifiableFile;
        }
    }

    /**
     * Imports the included candidates in two passes, scripts first and then run configurations.
     * addRunConfiguration has to find the owning script in the model, so a run configuration
     * imported before its script would fail with MISSING_SCRIPT.
     */
    @Override
    public void importFiles(IWorkerContext workerContext, ImportQualityModel importQualityModel, EnumSet<Modification> modifications, OperationResult result)
    {
        assert importQualityModel != null : "Parameter 'importQualityModel' of method 'importFiles' must not be null";

        final GroovyScripts scripts = getSoftwareSystem().getUniqueExistingChild(Files.class).getGroovyScripts();

        final List<ImportQualityModel.ImportQualityModelCandidate> candidates = importQualityModel
                .getCandidatesByFileType(CoreFileType.GROOVY_SCRIPT);
        for (ImportQualityModel.ImportQualityModelCandidate nextImportQualityModelCandidate : candidates)
        {
            // Candidates the user left out are skipped entirely.
            if (!nextImportQualityModelCandidate.isIncluded())
            {
                continue;
            }
            final TFile contentFile = nextImportQualityModelCandidate.getModifiableFile().getFile();
            final String contentFileIdentifyingPath = nextImportQualityModelCandidate.getModifiableFile().getIdentifyingPath();
            // A candidate becomes a new model element, saved to the path given by its identifying
            // path inside the scripts root, when current content is discarded or it is not in the
            // model yet. Otherwise its content is loaded into the existing element and saved
            // there.
            if (importQualityModel.discardCurrentContent() || !nextImportQualityModelCandidate.isAlreadyInModel())
            {
                // The target is the scripts root joined with the candidate's identifying path,
                // normalized so that relative segments are resolved before it is used as the model
                // file.
                final TFile targetFile = new TFile(scripts.getFile(), contentFileIdentifyingPath);
                result.addMessagesFrom(addScript(contentFile, targetFile.getNormalizedFile(), null, true));
            }
            else if (!importQualityModel.discardCurrentContent())
            {
                // The existing script is found by comparing identifying paths over all available
                // files. A candidate with no match is skipped without a message.
                for (IModifiableFile nextAvailable : getAvailableFiles())
                {
                    if (nextAvailable instanceof GroovyScript)
                    {
                        if (nextAvailable.getIdentifyingPath().equals(contentFileIdentifyingPath))
                        {
                            result.addMessagesFrom(addScript(contentFile, nextAvailable.getFile(), (GroovyScript) nextAvailable, true));
                            break;
                        }
                    }
                }
            }
        }

        // Second pass: every script candidate has been added by now, so addRunConfiguration can
        // resolve the owning script.
        final List<ImportQualityModel.ImportQualityModelCandidate> rcCandidates = importQualityModel
                .getCandidatesByFileType(CoreFileType.RUN_CONFIGURATION);
        for (ImportQualityModel.ImportQualityModelCandidate nextImportQualityModelCandidate : rcCandidates)
        {
            if (!nextImportQualityModelCandidate.isIncluded())
            {
                continue;
            }
            final TFile contentFile = nextImportQualityModelCandidate.getModifiableFile().getFile();
            final String contentFileIdentifyingPath = nextImportQualityModelCandidate.getModifiableFile().getIdentifyingPath();
            if (importQualityModel.discardCurrentContent() || !nextImportQualityModelCandidate.isAlreadyInModel())
            {
                final TFile targetFile = new TFile(scripts.getFile(), contentFileIdentifyingPath);
                result.addMessagesFrom(addRunConfiguration(contentFile, targetFile.getNormalizedFile(), null, true));
            }
            else if (!importQualityModel.discardCurrentContent())
            {
                // Matches by identifying path against the run configurations from
                // getAvailableFiles and reloads the first match, saving it to its existing file.
                for (IModifiableFile nextAvailable : getAvailableFiles())
                {
                    if (nextAvailable instanceof FileBasedRunConfiguration)
                    {
                        if (nextAvailable.getIdentifyingPath().equals(contentFileIdentifyingPath))
                        {
                            result.addMessagesFrom(addRunConfiguration(contentFile, nextAvailable.getFile(), (FileBasedRunConfiguration) nextAvailable, true));
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void importFinished(IWorkerContext workerContext, EnumSet<Modification> modifications, OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'importFinished' must not be null";
        assert result != null : "Parameter 'result' of method 'importFinished' must not be null";

        // After an import, automation flags and runner-configuration issues are recomputed only
        // when a script runner configuration exists.
        final ScriptRunnerConfiguration config = getScriptRunnerConfiguration();
        if (config != null)
        {
            initAutomationStatus(config);
            checkScriptRunnerConfiguration();
        }
    }

    @Override
    public void discardFiles(IWorkerContext workerContext, EnumSet<Modification> modifications, OperationResult result)
    {
        assert result != null : "Parameter 'result' of method 'discardFiles' must not be null";

        // Discarding delegates to removeAllScripts, which reports into the caller's result.
        removeAllScripts(result);
    }

    /**
     * Rebuilds the consistency issues of the SCRIPT_RUNNER configuration file. Every runner entry
     * is checked against the registered automated content: a path with no content gets a "Script
     * file not found." warning, and content lacking the named run configuration gets a "Run
     * configuration file not found." warning.
     */
    private void checkScriptRunnerConfiguration()
    {
        final AnalyzerConfigurationFile analyzerConfigurationFile = getSoftwareSystem().getExtension(IAnalyzerController.class)
                .getAnalyzerConfigurationFile(CoreAnalyzerId.SCRIPT_RUNNER);
        if (analyzerConfigurationFile != null)
        {
            // Issues and warnings are cleared first, so each call reflects only the current
            // entries and not earlier checks.
            analyzerConfigurationFile.removeIssues();
            final ScriptRunnerConfiguration scriptRunnerConfiguration = getScriptRunnerConfiguration();
            if (scriptRunnerConfiguration != null)
            {
                scriptRunnerConfiguration.resetWarnings();
                final List<ScriptRunnerData> scriptRunnerData = scriptRunnerConfiguration.getScriptRunnerData();
                if (!scriptRunnerData.isEmpty())
                {
                    for (ScriptRunnerData next : scriptRunnerData)
                    {
                        final String nextIdentifyingScriptPath = next.getIdentifyingScriptPath();
                        final String nextRunConfigurationName = next.getRunConfigurationName();
                        final ScriptContent nextScriptContent = getAutomatedScriptContent(nextIdentifyingScriptPath);
                        // For example, the entry ("a/B", "fast") with nothing registered for "a/B"
                        // gives the script warning. With "a/B" registered but having only a
                        // default run configuration, it gives the run-configuration warning.
                        if (nextScriptContent == null)
                        {
                            analyzerConfigurationFile.addIssue(new ScriptRunnerConfigurationInconsistent(analyzerConfigurationFile,
                                    "Script file '" + nextIdentifyingScriptPath + "' not found (entry: " + nextIdentifyingScriptPath + ":"
                                            + nextRunConfigurationName + ")."));
                            scriptRunnerConfiguration.setWarning(nextIdentifyingScriptPath, nextRunConfigurationName, "Script file not found.");
                        }
                        else
                        {
                            final IRunConfiguration runConfiguration = nextScriptContent.getRunConfiguration(nextRunConfigurationName);
                            if (runConfiguration == null)
                            {
                                analyzerConfigurationFile.addIssue(new ScriptRunnerConfigurationInconsistent(analyzerConfigurationFile,
                                        "Run configuration file '" + nextRunConfigurationName + "' not found (entry: " + nextIdentifyingScriptPath + ":"
                                                + nextRunConfigurationName + ")."));
                                scriptRunnerConfiguration.setWarning(nextIdentifyingScriptPath, nextRunConfigurationName, "Run configuration file not found.");
                            }
                        }
                    }
                }
            }
        }
    }

    // Component lifecycle

    @Override
    public void initialized(IWorkerContext workerContext, SoftwareSystem softwareSystem, OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'initialized' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'initialized' must not be null";
        // Once the system is initialized, the runner entries are checked against the scripts that
        // were loaded with it.
        checkScriptRunnerConfiguration();
    }

    @Override
    public void componentModelModified(IWorkerContext workerContext, SoftwareSystem softwareSystem, boolean onSystemOpen)
    {
        // Results are kept when the change comes from opening the system and cleared for any later
        // component model change.
        if (!onSystemOpen)
        {
            resetScriptResults();
        }
    }

    @Override
    public void cleared(IWorkerContext workerContext, SoftwareSystem softwareSystem, List<SoftwareSystemEvent> eventsToBeDisptached, OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'cleared' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'cleared' must not be null";
        assert eventsToBeDisptached != null : "Parameter 'eventsToBeDisptached' of method 'cleared' must not be null";

        // Clearing the system clears every script's result set as well.
        resetScriptResults();
    }

    /**
     * Replaces the registered automated content of a script with its current editor content and
     * makes the SCRIPTS analyzers pick it up. Callers must check
     * canContentBeTransferedToAutomatedScript first.
     */
    @Override
    public void updateAutomatedScript(GroovyScript script)
    {
        assert script != null : "Parameter 'script' of method 'updateAutomatedScript' must not be null";
        assert canContentBeTransferedToAutomatedScript(script).isSuccess() : "GroovyScript cannot be transfered. Check with canContentBeTransferedToAutomatedScript() first";

        final IAnalyzerController analyzerExtension = getSoftwareSystem().getExtension(IAnalyzerController.class);
        // The SCRIPTS group is cancelled and reset before the content is replaced, so no analyzer
        // runs on the old content while the swap happens. The returned set names the groups to
        // restart.
        final Set<AnalyzerGroup> allToRestart = analyzerExtension.cancelAndResetAnalyzerGroups(Collections.singleton(AnalyzerGroup.SCRIPTS), ResetMode.ALL);
        addAutomatedScriptContent(script.getIdentifyingPath(), script.getScriptContent());

        m_finishModelProcessor.finishModification(getSoftwareSystem(), EnumSet.noneOf(Modification.class));
        // When the restart does not include SCRIPTS, the script is compiled here as automated and
        // the model change is finished again, so its automated compile state still follows the new
        // content.
        if (!analyzerExtension.runAnalyzerGroups(allToRestart).contains(AnalyzerGroup.SCRIPTS))
        {
            compile(script, null, script.getResultSet(), null, true, script);
            m_finishModelProcessor.finishModification(getSoftwareSystem(), EnumSet.noneOf(Modification.class));
        }
    }

    // Edit script directory

    @Override
    public OperationResult editScriptsDirectory(IWorkerContext workerContext, ScriptDirectory directoryToBeModified, String modifiedName)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'editScriptsDirectory' must not be null";
        assert directoryToBeModified != null : "Parameter 'directoryToBeModified' of method 'renameScriptsDirectory' must not be null";
        assert modifiedName != null && modifiedName.length() > 0 : "Parameter 'modifiedName' of method 'renameScriptsDirectory' must not be empty";
        // The top-level scripts directory, whose parent is Files, must not be renamed. Only nested
        // ScriptDirectory elements may be.
        assert directoryToBeModified.getParent() != getSoftwareSystem().getUniqueExistingChild(Files.class) : "Must not rename "
                + getSoftwareSystem().getUniqueExistingChild(Files.class).getGroovyScripts().getIdentifyingPath();
        assert getDirectoryNameValidator(directoryToBeModified.getParent(DirectoryPath.class)).isValid(directoryToBeModified.getShortName(), modifiedName)
                .isSuccess() : "modifiedName '" + modifiedName + "' is invalid";

        // Renames a script directory by creating the new directory, copying the whole tree into it
        // and deleting the old tree, then moving the model elements and the automated
        // registrations to the new paths. The runner configuration is rewritten only when scripts
        // in the moved tree were automated under their old paths.
        final OperationResult result = new OperationResult(
                "Rename script directory '" + directoryToBeModified.getIdentifyingPath() + "' to '" + modifiedName + "'");
        checkOutOfSync(result);
        if (result.isFailure())
        {
            return result;
        }

        // 1. Create new directory
        final TFile originalDirectory = directoryToBeModified.getFile();
        final TFile parentDirectory = originalDirectory.getParentFile();
        final TFile newDirectory = new TFile(parentDirectory, modifiedName);
        try
        {
            // mkdir(false) creates only the new directory itself. A failure returns before
            // anything has been copied.
            newDirectory.mkdir(false);
        }
        catch (IOException ex)
        {
            result.addError(IOMessageCause.FAILED_TO_CREATE_DIRECTORY, ex);
            return result;
        }

        // 2. Copy all files including subdirectories
        try
        {
            // cp_rp copies the tree recursively and keeps file attributes such as modification
            // times.
            originalDirectory.cp_rp(newDirectory);
        }
        catch (IOException ex)
        {
            result.addError(IOMessageCause.FAILED_TO_COPY, ex);
            try
            {
                // When the copy fails, the partly filled new directory is removed. Any error from
                // that cleanup is added next to the copy error, and the old directory is left
                // untouched.
                newDirectory.rm_r();
            }
            catch (IOException e)
            {
                result.addError(IOMessageCause.FAILED_TO_DELETE_DIRECTORY, e, "Failed to delete new directory");
            }
            return result;
        }

        // 3. Delete old directory including subdirectories
        try
        {
            // A failed delete returns before the model is changed. The copied tree then exists
            // next to the old one, and the model still points to the old one.
            originalDirectory.rm_r();
        }
        catch (IOException ex)
        {
            result.addError(IOMessageCause.FAILED_TO_DELETE_DIRECTORY, ex);
            return result;
        }

        // 4. Update model
        directoryToBeModified.setPath(newDirectory);

        // Nested script directories recompute their locations from the directory's new path.
        for (final ScriptDirectory nextDirectory : directoryToBeModified.getChildrenRecursively(ScriptDirectory.class))
        {
            nextDirectory.reallocate();
        }

        final ScriptRunnerConfiguration configuration = getScriptRunnerConfiguration();
        boolean scriptMatchesAutomatedEntryBeforeIdentifyingPathChange = false;
        boolean scriptMatchesAutomatedEntryAfterIdentifyingPathChange = false;
        final Map<String, String> scriptNameChanges = new HashMap<>();
        // For each script the path before and after reallocation is recorded. For example,
        // renaming "a" to "b" maps "a/X" to "b/X". These pairs re-key the automated content and,
        // when needed, the runner entries.
        for (final GroovyScript nextScript : directoryToBeModified.getChildrenRecursively(GroovyScript.class, GroovyScript.class))
        {
            final String nextPreviousIdentifyingPath = nextScript.getIdentifyingPath();
            nextScript.reallocate();
            scriptNameChanges.put(nextPreviousIdentifyingPath, nextScript.getIdentifyingPath());
            if (configuration != null)
            {
                // A script counts for the "after" flag only when its old path was not automated
                // but its new path already matches an entry.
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

        // Run configurations are moved after the scripts, so their locations are computed once the
        // owning scripts have their new paths.
        for (FileBasedRunConfiguration nextRunConfiguration : directoryToBeModified.getChildrenRecursively(FileBasedRunConfiguration.class))
        {
            nextRunConfiguration.reallocate();
        }

        // Every automated-content registration is moved to the new path, whether or not the script
        // appears in the runner configuration.
        for (Map.Entry<String, String> nextScriptNameChange : scriptNameChanges.entrySet())
        {
            changeIdentifyingPathOfAutomatedScriptContent(nextScriptNameChange.getKey(), nextScriptNameChange.getValue());
        }

        // Entries under old paths are rewritten to the new ones and the configuration is saved.
        // When only new paths matched, the configuration is saved unchanged, which still resets
        // and restarts the analyzers.
        if (scriptMatchesAutomatedEntryBeforeIdentifyingPathChange)
        {
            assert configuration != null : "'configuration' of method 'editScriptsDirectory' must not be null";
            updateNames(Collections.emptyMap(), scriptNameChanges, configuration);
            finishWithScriptRunnerConfigurationUpdate(workerContext, true, result);
        }
        else if (scriptMatchesAutomatedEntryAfterIdentifyingPathChange)
        {
            assert configuration != null : "'configuration' of method 'editScriptsDirectory' must not be null";
            finishWithScriptRunnerConfigurationUpdate(workerContext, true, result);
        }
        else
        {
            m_finishModelProcessor.finishModification(workerContext, getSoftwareSystem(), EnumSet.noneOf(Modification.class), result);
        }
        return result;
    }

    // Edit Script

    @Override
    public OperationResult createRunConfiguration(IWorkerContext workerContext, GroovyScript script, String name, String description,
            RunConfigurationParameters parameters)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'createRunConfiguration' must not be null";
        assert script != null : "Parameter 'script' of method 'createRunConfiguration' must not be null";
        assert getRunConfigurationNameValidator(script, null).isValid(null, name).isSuccess() : "Name not valid:" + name;
        assert description != null : "Parameter 'description' of method 'createRunConfiguration' must not be null";
        assert parameters != null : "Parameter 'parameters' of method 'createRunConfiguration' must not be null";

        // Creates a run configuration file next to the script, attaches the run configuration to
        // the script's content, and registers the content again for automation. Nothing is
        // attached when the save fails.
        final OperationResult result = new OperationResult("Create run configuration '" + name + "' for script '" + script.getName() + "'");
        checkOutOfSync(result);
        if (result.isFailure())
        {
            return result;
        }

        // The file name comes from the script's base name and the run-configuration name through
        // FileBasedRunConfiguration.getFileName, and the file sits in the script's own directory.
        final String runConfigurationFileName = FileBasedRunConfiguration.getFileName(FileUtility.getFileNameWithoutExtension(script.getFile()), name);
        final TFile runConfigurationFile = new TFile(script.getFile().getParent(), runConfigurationFileName);
        final ScriptContent scriptContent = script.getScriptContent();
        final FileBasedRunConfiguration runConfiguration = new FileBasedRunConfiguration(scriptContent, runConfigurationFile, parameters, scriptContent,
                getSoftwareSystem().getUniqueExistingChild(Files.class));
        runConfiguration.setDescription(description);

        // The file is written before the element is added to the content, so a failed write
        // returns with nothing attached.
        result.addMessagesFrom(getRunConfigurationPersistence().save(runConfiguration, runConfigurationFile));
        if (result.isFailure())
        {
            return result;
        }
        TrueZipFacade.clear(runConfigurationFile);

        runConfiguration.resetTimestamp();
        scriptContent.addChild(runConfiguration);
        // The content now has one more run configuration, so its automated registration is
        // refreshed under the script's path.
        addAutomatedScriptContent(script.getIdentifyingPath(), scriptContent);

        m_finishModelProcessor.finishModification(workerContext, getSoftwareSystem(), EnumSet.noneOf(Modification.class), result);
        return result;
    }

    /**
     * Moves every file-based run configuration from one content to another and strips the
     * parameter values that the new content's default run configuration reports as missing. For
     * example, if a run configuration holds values for "limit" and "mode" and getMissingParameters
     * returns {"mode"}, the "mode" value is removed. With markAsModifiedIfValuesRemoved, that
     * removal also marks the run configuration as needing a save.
     */
    private void moveFileBasedRunConfigurations(ScriptContent fromContent, ScriptContent toContent, boolean markAsModifiedIfValuesRemoved)
    {
        assert fromContent != null : "Parameter 'fromContent' of method 'addFileBasedRunConfigurations' must not be null";
        assert toContent != null : "Parameter 'toContent' of method 'addFileBasedRunConfigurations' must not be null";
        assert fromContent != toContent : "Must not be the same content";

        // The defaults are read once from toContent's default run configuration, and each moved
        // run configuration is compared against them.
        final RunConfigurationParameters defaultRunConfigurationParameters = toContent.getDefaultRunConfiguration().getRunConfigurationParameters();
        for (FileBasedRunConfiguration nextRunConfiguration : fromContent.getChildren(FileBasedRunConfiguration.class))
        {
            nextRunConfiguration.changeParent(toContent, true);

            final RunConfigurationParameters nextRunConfigurationParameters = nextRunConfiguration.getRunConfigurationParameters();
            final Set<String> missing = defaultRunConfigurationParameters.getMissingParameters(nextRunConfigurationParameters);
            for (String nextMissing : missing)
            {
                nextRunConfigurationParameters.removeParameterValue(nextMissing);
            }

            if (markAsModifiedIfValuesRemoved && !missing.isEmpty())
            {
                nextRunConfiguration.setNeedsSave(true);
            }

            // From here on, the run configuration takes its parameter definitions from the new
            // content.
            nextRunConfiguration.setParameterDefinitionProvider(toContent);
        }
    }

    /**
     * Puts back a script's earlier state: optionally its path, then its content and language
     * issues. A non-null restoredPath moves the automated-content registration to the new
     * identifying path as well.
     */
    void restoreScript(GroovyScript script, TFile restoredPath, ScriptContent restoredContent, List<String> languageIssueInfo)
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

        // The run configurations are moved off the current content before that content is removed
        // from the script, because they are its children and would otherwise be removed with it.
        // Nothing is marked as modified by this move.
        moveFileBasedRunConfigurations(script.getScriptContent(), restoredContent, false);
        script.removeChildren(ScriptContent.class);

        restoredContent.setParent(script);
        script.addChild(restoredContent);

        // The shell state is reset as non-automated after the new content is attached, so compile
        // results of the replaced content are discarded.
        getShell().reset(script, false, script);
        languageIssueInfo.forEach(i -> script.addIssue(new ScriptApiLanguageIssue(script, i)));
    }

    /**
     * Rewrites the runner entries for renamed run configurations and renamed scripts.
     * Run-configuration renames are applied first, because that map is keyed by the old script
     * path, and rewriting the script paths first would make those lookups miss.
     */
    private void updateNames(Map<String, Map<String, String>> runConfigurationNameChanges, Map<String, String> scriptNameChanges,
            ScriptRunnerConfiguration configuration)
    {
        assert scriptNameChanges != null : "Parameter 'scriptNameChanges' of method 'updateNames' must not be null";
        assert runConfigurationNameChanges != null : "Parameter 'runConfigurationNameChanges' of method 'updateNames' must not be null";
        assert !scriptNameChanges.isEmpty() || !runConfigurationNameChanges.isEmpty() : "No changes";
        assert configuration != null : "Parameter 'configuration' of method 'updateNames' must not be null";

        // The entries in the returned list are changed in place through their setters, and the
        // list is then set back below.
        List<ScriptRunnerData> data = configuration.getScriptRunnerData();

        for (ScriptRunnerData nextData : data)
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

        for (ScriptRunnerData nextData : data)
        {
            final String nextNewName = scriptNameChanges.get(nextData.getIdentifyingScriptPath());
            if (nextNewName != null)
            {
                assert nextNewName.length() > 0 : "'nextNewName' of method 'updateNames' must not be empty";
                nextData.setIdentifyingScriptPath(nextNewName);
            }
        }
        // A LinkedHashSet removes entries that became equal after renaming and keeps the first of
        // each in order. For example, if ("a/X", "fast") and ("b/X", "fast") both exist and "a/X"
        // is renamed to "b/X", one entry remains.
        configuration.setScriptRunnerData(new ArrayList<>(new LinkedHashSet<>(data)));
    }

    @Override
    public OperationResult modifyScriptConfiguration(IWorkerContext workerContext, GroovyScript script, String newName, ScriptContent newContent)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'modifyScriptConfiguration' must not be null";
        assert script != null : "Parameter 'script' of method 'modifyScriptConfiguration' must not be null";
        assert newName != null : "Parameter 'newName' of method 'modifyScriptConfiguration' must not be null";

        final OperationResult result = new OperationResult("Modify script configuration");
        // Only the differences found here are applied. With no differences the method returns an
        // empty result and does not finish the model change.
        final EnumSet<ScriptDiff> diff = getDifferencesOfScriptConfiguration(script, newName, newContent);
        if (diff.isEmpty())
        {
            LOGGER.debug("Nothing to be updated for script '" + script.getName() + "', no differences detected.");
            return result;
        }

        final ScriptContent currentContent = script.getScriptContent();
        Map<FileBasedRunConfiguration, Pair<TFile, TFile>> fileBasedRunConfigurationToOriginalAndNewFile = null;

        final String currentIdentifyingName = script.getIdentifyingPath();
        final ScriptRunnerConfiguration configuration = getScriptRunnerConfiguration();
        // Whether the script is automated is read under its current path, before a rename can
        // change it. The later branches use this value for the old path.
        final boolean isAutomated = (configuration != null) ? configuration.isAutomated(currentIdentifyingName, null) : false;

        // A rename copies the script file and each of its run-configuration files to new names,
        // moves the model elements and the automated registration to the new paths, and deletes
        // the old files only after every copy succeeded.
        if (diff.contains(ScriptDiff.NAME))
        {
            final List<TFile> toBeDeleted = new ArrayList<>();
            if (getScriptNameValidator(script.getParent(DirectoryPath.class)).isValid(script.getName(), newName).isFailure())
            {
                result.addError(ScriptMessageCause.INVALID_SCRIPT_NAME, "Name '" + newName + "' is invalid.");
                return result;
            }
            // For example, newName "Cycles" gives a sibling file named Cycles with the default
            // groovy extension, in the same directory.
            TFile newPath = new TFile(script.getFile().getParentFile(), newName + CoreFileType.GROOVY_SCRIPT.getDefaultExtension());
            try
            {
                script.getFile().cp(newPath);
                toBeDeleted.add(script.getFile());
            }
            catch (IOException ex)
            {
                result.addError(IOMessageCause.FAILED_TO_COPY, ex);
                return result;
            }

            fileBasedRunConfigurationToOriginalAndNewFile = new LinkedHashMap<>();
            for (final FileBasedRunConfiguration next : currentContent.getChildren(FileBasedRunConfiguration.class))
            {
                // Each run configuration's new file name is built from the new script name and its
                // own unchanged run-configuration name.
                final String nextNewRunConfigurationFileName = FileBasedRunConfiguration.getFileName(newName, next.getRunConfigurationName());
                final TFile nextNewRunConfigurationFile = new TFile(newPath.getParent(), nextNewRunConfigurationFileName);
                final TFile nextOriginalRunConfigurationFile = next.getFile();
                try
                {
                    next.getFile().cp(nextNewRunConfigurationFile);
                    toBeDeleted.add(nextOriginalRunConfigurationFile);
                }
                catch (IOException e)
                {
                    result.addError(IOMessageCause.FAILED_TO_COPY, e);
                    return result;
                }
                fileBasedRunConfigurationToOriginalAndNewFile.put(next, new Pair<>(nextOriginalRunConfigurationFile, nextNewRunConfigurationFile));
            }
            // The script is marked as needing a save because saveScript, called further down,
            // requires that, and the file at the new path must receive the current content.
            script.setPath(newPath);
            script.setNeedsSave(true);
            changeIdentifyingPathOfAutomatedScriptContent(currentIdentifyingName, script.getIdentifyingPath());

            // Runner entries under the old script path are rewritten to the new path.
            // Run-configuration names are left unchanged.
            if (isAutomated)
            {
                assert configuration != null : "'configuration' of method 'modifyScriptConfiguration' must not be null";
                updateNames(Collections.emptyMap(), Collections.singletonMap(currentIdentifyingName, script.getIdentifyingPath()), configuration);
            }

            for (final Map.Entry<FileBasedRunConfiguration, Pair<TFile, TFile>> nextEntry : fileBasedRunConfigurationToOriginalAndNewFile.entrySet())
            {
                final FileBasedRunConfiguration next = nextEntry.getKey();
                next.setPath(nextEntry.getValue().getSecond());
                // The timestamp is taken from the original file for now, and the save further down
                // replaces it with the new file's modification time.
                next.setTimestamp(nextEntry.getValue().getFirst().lastModified());
                next.setNeedsSave(true);
            }

            // Old files are removed only after all copies and model updates, so a copy failure
            // earlier returns with the originals still in place.
            for (final TFile next : toBeDeleted)
            {
                SoftwareSystemFilesDirectory.removeFile(next, false, result);
            }
        }

        // A change to description, languages or parameter definitions replaces the content object.
        // Moving the run configurations drops values that are no longer defined and marks those
        // run configurations as needing a save.
        if (diff.contains(ScriptDiff.DESCRIPTION) || diff.contains(ScriptDiff.LANGUAGES) || diff.contains(ScriptDiff.PARAMETER_DEFINITIONS))
        {
            script.setNeedsSave(true);

            // move file based run configurations to new content
            moveFileBasedRunConfigurations(currentContent, newContent, true);
            script.removeChild(currentContent);
            newContent.setParent(script);
            script.addChild(newContent);
        }

        // Recompiled as non-automated after the rename or content swap, so executable state and
        // issues follow the new name and content.
        compile(script, null, script.getResultSet(), null, false, script);

        // Filesystem changes have been done, now save
        if (diff.contains(ScriptDiff.NAME))
        {
            assert fileBasedRunConfigurationToOriginalAndNewFile != null : "Parameter 'fileBasedRunConfigurationToOriginalAndNewFile' of method 'modifyScriptConfiguration' must not be null";

            result.addMessagesFrom(saveScript(script, null));

            final RunConfigurationPersistence runConfigPersistence = getRunConfigurationPersistence();
            // Each run configuration is written to its new file. Only a successful write clears
            // needsSave and takes the new file's timestamp.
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

        // Automated under the old path: an info message suggests updating the automated content
        // when it differs from the edited script, and the runner configuration is saved.
        if (isAutomated)
        {
            final EnumSet<ScriptDiff> automatedScriptDiff = getDifferencesOfAutomatedScript(script);
            if (!automatedScriptDiff.isEmpty())
            {
                result.addInfo(GroovyMessageCause.AUTOMATED_SCRIPT_CAN_BE_UPDATED, "The script '" + script.getShortName()
                        + "' is configured to run automatically." + StringUtility.LINE_SEPARATOR
                        + "After having successfully saved your changes you might consider to update the corresponding automated script content.");
            }
            finishWithScriptRunnerConfigurationUpdate(workerContext, true, result);
        }
        else if (diff.contains(ScriptDiff.NAME) && isAutomated(script, null))
        {
            // Not automated under the old path but automated under the new one after a rename: the
            // runner configuration is saved as well.
            finishWithScriptRunnerConfigurationUpdate(workerContext, true, result);
        }
        else
        {
            m_finishModelProcessor.finishModification(workerContext, getSoftwareSystem(), EnumSet.noneOf(Modification.class), result);
        }
        return result;
    }

    @Override
    public void modifyScriptSource(GroovyScript script, String content, IOriginator originator)
    {
        assert script != null : "Parameter 'script' of method 'modifyScriptSource' must not be null";
        assert content != null : "Parameter 'content' of method 'modifyScriptSource' must not be null";
        assert originator != null : "Parameter 'originator' of method 'modifyScriptSource' must not be null";

        // The source is updated on every call. The steps below run only when the script was not
        // yet marked as needing a save.
        script.getScriptContent().setSource(content);
        // The first edit after a save marks the script dirty, resets its shell state and finishes
        // the model change with the caller as originator. Later edits before the next save only
        // replace the source.
        if (!script.needsSave())
        {
            script.setNeedsSave(true);
            getShell().reset(script, false, script);
            m_finishModelProcessor.finishModification(DefaultWorkerContext.INSTANCE, getSoftwareSystem(), EnumSet.noneOf(Modification.class), originator,
                    new OperationResult("Modify script source"));
        }
    }

    @Override
    public OperationResult modifyRunConfiguration(IWorkerContext workerContext, FileBasedRunConfiguration runConfiguration, String name, String description,
            RunConfigurationParameters parameters)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'modifyRunConfiguration' must not be null";
        assert runConfiguration != null : "Parameter 'runConfiguration' of method 'modifyRunConfiguration' must not be null";
        assert name != null : "Parameter 'name' of method 'modifyRunConfiguration' must not be null";
        assert description != null : "Parameter 'description' of method 'modifyRunConfiguration' must not be null";
        assert parameters != null : "Parameter 'parameters' of method 'modifyRunConfiguration' must not be null";

        // Applies a new name, description and parameters to a run configuration. At least one of
        // them must differ, as the assertion further down requires. A rename moves the file and
        // rewrites the matching runner entry and the automated content's run-configuration name.
        final GroovyScript script = runConfiguration.getParent(GroovyScript.class);
        assert script != null : "'script' of method 'modifyRunConfiguration' must not be null";

        final OperationResult result = new OperationResult("Modify run configuration '" + runConfiguration.getName() + "'");

        boolean nameChanged = false;
        boolean descriptionChanged = false;
        boolean parametersChanged = false;

        final String identifyingScriptPath = script.getIdentifyingPath();
        final ScriptRunnerConfiguration configuration = getScriptRunnerConfiguration();
        // Whether the run configuration is automated is read with its current name, before any
        // rename.
        final boolean isAutomated = (configuration != null) ? configuration.isAutomated(identifyingScriptPath, runConfiguration.getRunConfigurationName())
                : false;
        final String currentRunConfigurationName = runConfiguration.getRunConfigurationName();

        if (!currentRunConfigurationName.equals(name))
        {
            assert getRunConfigurationNameValidator(script, runConfiguration).isValid(null, name).isSuccess() : "Name not valid: " + name;
            final TFile runConfigurationFile = runConfiguration.getFile();
            // The target keeps the script's base name and uses the new run-configuration name, in
            // the same directory as the old file.
            final TFile targetFile = new TFile(runConfigurationFile.getParentFile(),
                    FileBasedRunConfiguration.getFileName(FileUtility.getFileNameWithoutExtension(script.getFile()), name));
            try
            {
                // The file is moved with mv, so no copy is left under the old name. A failed move
                // returns before the model changes.
                runConfigurationFile.mv(targetFile);
            }
            catch (IOException e)
            {
                result.addError(IOMessageCause.FAILED_TO_MOVE, e);
                return result;
            }

            if (isAutomated)
            {
                assert configuration != null : "'configuration' of method 'modifyRunConfiguration' must not be null";
                updateNames(Collections.singletonMap(identifyingScriptPath, Collections.singletonMap(currentRunConfigurationName, name)),
                        Collections.emptyMap(), configuration);
            }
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
            // A new parameters object built from the argument is stored, not the argument itself.
            runConfiguration.setRunConfigurationParameters(new RunConfigurationParameters(parameters));
            parametersChanged = true;
        }

        assert nameChanged || descriptionChanged || parametersChanged : "No modifications for: " + runConfiguration;

        // A rename updates the name in the automated script content; a changed description or
        // changed parameters mark the run configuration for saving.
        if (nameChanged)
        {
            // A rename is also applied to the registered automated content, under the script's
            // unchanged path.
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
                        + "' is configured to run automatically." + StringUtility.LINE_SEPARATOR
                        + "Consider to update the corresponding automated script content.");
            }
        }
        // A renamed run configuration that was automated under its old name, or is automated under
        // its new name, saves the runner configuration. Any other change only finishes the model
        // change.
        if (nameChanged && isAutomated)
        {
            finishWithScriptRunnerConfigurationUpdate(workerContext, true, result);
        }
        else if (nameChanged && isAutomated(script, runConfiguration))
        {
            finishWithScriptRunnerConfigurationUpdate(workerContext, true, result);
        }
        else
        {
            m_finishModelProcessor.finishModification(workerContext, getSoftwareSystem(), EnumSet.noneOf(Modification.class), result);
        }
        return result;
    }

    // Analyzer configuration changes

    @Override
    public void analyzerConfigurationChanged(IWorkerContext workerContext, AnalyzerConfigurationChangeMode mode, AnalyzerConfiguration configuration,
            EnumSet<Modification> modifications, OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'loaded' must not be null";
        assert configuration != null : "Parameter 'configuration' of method 'loaded' must not be null";
        assert result != null : "Parameter ' result' of method 'loaded' must not be null";

        // Only changes to the script runner configuration are handled here. Other analyzer
        // configurations return immediately.
        if (!(configuration instanceof ScriptRunnerConfiguration))
        {
            return;
        }

        final ScriptRunnerConfiguration config = (ScriptRunnerConfiguration) configuration;
        // Automation flags are set from the new entries, and the output stream provider is given
        // the entry list.
        initAutomationStatus(config);
        getOutputStreamProvider().automatedScriptsUpdate(config.getScriptRunnerData());

        // The consistency issues are rebuilt only when modifications were passed in.
        if (modifications != null)
        {
            checkScriptRunnerConfiguration();
        }
    }

    /**
     * Sets the automated flag of every run configuration of every available script by checking
     * whether the entry (script path, run-configuration name) appears in the runner data. Only a
     * default run configuration whose flag actually changed causes its script to be told through
     * defaultConfigAutomationStatusChanged.
     */
    private void initAutomationStatus(ScriptRunnerConfiguration config)
    {
        assert config != null : "Parameter 'config' of method 'initAutomationStatus' must not be null";

        final List<ScriptRunnerData> scriptRunnerData = config.getScriptRunnerData();
        for (final GroovyScript nextScript : getAvailableScripts())
        {
            for (final IRunConfiguration nextConfig : nextScript.getUniqueExistingChild(ScriptContent.class).getChildren(IRunConfiguration.class))
            {
                // Membership is tested with contains on freshly built entries, so it depends on
                // how ScriptRunnerData defines equals.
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

    // IQualityModelProvider

    @Override
    public void setQualityModelRoot(TFile qualityModel)
    {
        assert qualityModel != null : "Parameter 'qualityModel' of method 'setQualityModelRoot' must not be null";

        final Files files = getSoftwareSystem().getUniqueExistingChild(Files.class);
        final GroovyScripts groovyScripts = files.getGroovyScripts();
        // The scripts root is moved to the "Scripts" folder under the given quality model root,
        // matching the export base directory.
        groovyScripts.setPath(new TFile(qualityModel, "./Scripts"));
    }

    // Automated scripts

    private OperationResult updateScriptRunnerConfiguration(IWorkerContext workerContext, List<Element> elements, boolean automate)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'updateScriptRunnerConfiguration' must not be null";
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'updateScriptRunnerConfiguration' must not be empty";

        // Adds or removes runner entries for the given run configurations on an editable copy of
        // the SCRIPT_RUNNER configuration, then applies it through the analyzer controller. Each
        // element must be a default or file-based run configuration inside a GroovyScript.
        final OperationResult result = new OperationResult(
                (automate) ? "Add script run configuration(s) to script runner configuration" : "Remove script run configuration(s) from script runner configuration");

        final IAnalyzerController analyzerExtension = getSoftwareSystem().getExtension(IAnalyzerController.class);
        // The configuration obtained for editing is changed and handed back through
        // applyEditedConfiguration at the end.
        final AnalyzerConfiguration config = analyzerExtension.getConfigurationForEdit(CoreAnalyzerId.SCRIPT_RUNNER);
        assert config != null && config instanceof ScriptRunnerConfiguration : "Unexpected class in method 'updateScriptRunnerConfiguration': " + config;

        final ScriptRunnerConfiguration configuration = (ScriptRunnerConfiguration) config;

        final List<ScriptRunnerData> data = configuration.getScriptRunnerData();
        for (final Element next : elements)
        {
            GroovyScript nextScript;
            String runConfigurationName;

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

            // Entries are identified by the script's identifying path and the run configuration's
            // name, the same key that initAutomationStatus and delete compare against.
            final ScriptRunnerData scriptRunnerData = new ScriptRunnerData(nextScript.getIdentifyingPath(), runConfigurationName);

            // Automating compiles the script as automated with its default run configuration
            // before the entry is added.
            if (automate)
            {
                compile(nextScript, null, nextScript.getResultSet(), null, true, nextScript);
                data.add(scriptRunnerData);
            }
            else
            {
                // remove drops the first equal entry. The shell state of the script is then reset
                // in automated mode.
                data.remove(scriptRunnerData);
                getShell().reset(nextScript, true, nextScript);
            }
        }
        configuration.setScriptRunnerData(data);
        // The controller's messages from applying the edited configuration become the messages of
        // the returned result.
        result.addMessagesFrom(analyzerExtension.applyEditedConfiguration(workerContext, configuration));
        return result;
    }

    @Override
    public OperationResult addToScriptRunner(IWorkerContext workerContext, List<Element> elements)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'addToAutomated' must not be null";
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'addToScriptRunner' must not be empty";
        assert mayBeAddedToScriptRunnerExecution(elements) : "Not possible to add elements to automated script execution";

        // Thin entry point that adds entries. The assertion requires
        // mayBeAddedToScriptRunnerExecution to accept the elements first.
        return updateScriptRunnerConfiguration(workerContext, elements, true);
    }

    @Override
    public OperationResult removeFromScriptRunner(IWorkerContext workerContext, List<Element> elements)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'removeFromAutomated' must not be null";
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'removeFromScriptRunner' must not be empty";
        assert mayBeRemovedFromScriptRunner(elements) : "Not possible to add elements to automated script execution";

        // Thin entry point that removes entries. The assertion requires
        // mayBeRemovedFromScriptRunner to accept the elements first.
        return updateScriptRunnerConfiguration(workerContext, elements, false);
    }

}
