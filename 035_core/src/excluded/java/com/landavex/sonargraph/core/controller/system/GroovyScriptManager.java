/*
 * Manages the Groovy scripts of a software system and the file-based run configurations attached
 * to them. It creates, imports, renames, deletes, saves, compiles and runs scripts, and keeps the
 * model tree in step with the scripts directory on disk. Most mutating operations first call
 * prepareRestore and stop if it reports an error. They then change the files on disk, update the
 * model elements, and end by calling finishModelProcessor.finishModification. Refresh and quality
 * model import both go through addScript and addRunConfiguration, which read content from one file
 * and attach the model element to another. Changes that touch automated scripts also update the
 * script runner configuration, which resets analyzers, saves that configuration and restarts the
 * automated analyzers.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.event.EventManager;
import com.landavex.foundation.file.FileUtility;
import com.landavex.foundation.file.IFileType;
import com.landavex.foundation.file.TextModificationInformation;
import com.landavex.foundation.utilities.ExceptionUtility;
import com.landavex.foundation.utilities.IOMessageCause;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.foundation.utilities.OperationResultWithOutcome;
import com.landavex.foundation.utilities.Pair;
import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.controller.system.analysis.ResetMode;
import com.landavex.sonargraph.core.controller.system.script.CoreAccess;
import com.landavex.sonargraph.core.controller.system.script.ResultAccess;
import com.landavex.sonargraph.core.controller.system.script.ScriptAccess;
import com.landavex.sonargraph.core.controller.system.script.internal.ScriptApi;
import com.landavex.sonargraph.core.controller.system.script.internal.ScriptMetricIdRegistry;
import com.landavex.sonargraph.core.controllerinterface.common.LicenseProvider;
import com.landavex.sonargraph.core.controllerinterface.system.GroovyScriptController;
import com.landavex.sonargraph.core.controllerinterface.system.SoftwareSystemController;
import com.landavex.sonargraph.core.foundation.common.base.TrueZipFacade;
import com.landavex.sonargraph.core.model.analysis.AnalyzerConfigurationFile;
import com.landavex.sonargraph.core.model.analysis.AnalyzerGroup;
import com.landavex.sonargraph.core.model.analysis.Configuration;
import com.landavex.sonargraph.core.model.analysis.ScriptRunnerConfiguration;
import com.landavex.sonargraph.core.model.analysis.ScriptRunnerData;
import com.landavex.sonargraph.core.model.common.BackgroundTaskException;
import com.landavex.sonargraph.core.model.common.SonargraphFeature;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.event.ExceptionEvent;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.event.ScriptCompiledOrExecutedEvent;
import com.landavex.sonargraph.core.model.path.CoreFileType;
import com.landavex.sonargraph.core.model.path.DirectoryPath;
import com.landavex.sonargraph.core.model.path.IModifiableDirectory;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.path.IModifiableFileAccess;
import com.landavex.sonargraph.core.model.path.IModifiableFileDeltaKey;
import com.landavex.sonargraph.core.model.path.IModificationTrigger;
import com.landavex.sonargraph.core.model.path.ImportQualityModel;
import com.landavex.sonargraph.core.model.path.ModifiableDirectoryPathCandidate;
import com.landavex.sonargraph.core.model.path.ModifiableFileCandidate;
import com.landavex.sonargraph.core.model.path.ModifiableFileDelta;
import com.landavex.sonargraph.core.model.path.ModifiableFileDeltaDetector;
import com.landavex.sonargraph.core.model.path.SoftwareSystemDirectoryPath;
import com.landavex.sonargraph.core.model.path.SoftwareSystemFilesDirectory;
import com.landavex.sonargraph.core.model.script.AutomatedGroovyScript;
import com.landavex.sonargraph.core.model.script.FileBasedRunConfiguration;
import com.landavex.sonargraph.core.model.script.GroovyScript;
import com.landavex.sonargraph.core.model.script.GroovyScripts;
import com.landavex.sonargraph.core.model.script.IGroovyScript;
import com.landavex.sonargraph.core.model.script.IMetricIdProvider;
import com.landavex.sonargraph.core.model.script.IRunConfiguration;
import com.landavex.sonargraph.core.model.script.IScriptApi;
import com.landavex.sonargraph.core.model.script.ManualScriptRuntimeError;
import com.landavex.sonargraph.core.model.script.RunConfigurationParameters;
import com.landavex.sonargraph.core.model.script.ScriptApiLanguageIssue;
import com.landavex.sonargraph.core.model.script.ScriptContent;
import com.landavex.sonargraph.core.model.script.ScriptDirectory;
import com.landavex.sonargraph.core.model.script.ScriptMessageCause;
import com.landavex.sonargraph.core.model.script.ScriptOutputStreamProvider;
import com.landavex.sonargraph.core.model.script.ScriptRuntimeError;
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
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The class acts as its own IModifiableFileDeltaKey. The delta detector provider in prepareRefresh
 * and the visitor in refreshFiles both return this instance as their key, so the deltas they
 * exchange refer to this manager's files.
 */
public final class GroovyScriptManager extends GroovyProvider
        implements IAnalyzerExtensionListener,
                   SystemRefreshExtension,
                   FileTypeExtension,
                   SoftwareSystemListener,
                   GroovyScriptController,
                   IModifiableFileDeltaKey
{
    private static final Logger logger = LoggerFactory.getLogger(GroovyScriptManager.class);

    /**
     * Time stopScript waits in Thread.join after interrupting a running script. If the thread is
     * still alive after 500 ms, the stop counts as failed and the polling loop in runScript tries
     * again.
     */
    private static final int STOP_TIMEOUT_MILLIS = 500;
    /**
     * Sleep between two status checks in the polling loop of runScript. With 10 ms, cancellation
     * and the progress message are checked about a hundred times a second, less the time each loop
     * pass takes.
     */
    private static final long POLL_INTERVAL_MILLIS = 10;

    /**
     * Every model change made here ends with a finishModification call on this processor.
     * addScript also asks it for the license provider that decides whether scripts are compiled
     * and registered as automated content.
     */
    private final IFinishModelProcessor finishModelProcessor;
    /**
     * Maps a script's file id to the thread currently executing it manually. There is an entry
     * only while a manual run is in progress: the executor thread removes its own entry in its
     * finally block, while the caller's thread reads the map in stopScript.
     */
    private final Map<String, Thread> runningScriptThreads;

    /**
     * Package-private constructor. The finishModelProcessor argument is checked for null only by
     * an assertion, so with assertions disabled a null value would fail only later, at the first
     * finishModification call.
     */
    GroovyScriptManager(final LanguageProviderRegistry accessor, final Installation installation, final SoftwareSystem softwareSystem,
            final ScriptOutputStreamProvider outputStreamProvider, final IFinishModelProcessor finishModelProcessor)
    {
        super(accessor, installation, softwareSystem, outputStreamProvider);

        // The map is a synchronized wrapper because the put, get and remove calls come from two
        // threads: the caller of runScript and the script executor thread.
        this.runningScriptThreads = Collections.synchronizedMap(new HashMap<>());

        assert finishModelProcessor != null : "Parameter 'finishModelProcessor' of method 'GroovyExtension' must not be null";
        this.finishModelProcessor = finishModelProcessor;
    }

    /**
     * Makes sure the scripts root directory exists, creating it when needed. It then reports
     * FILE_SYSTEM_OUT_OF_SYNC when either the script runner configuration file or the scripts tree
     * differs from disk. Callers treat any error left in result as a reason to abort before
     * touching files.
     */
    @Override
    public void prepareRestore(final OperationResult result)
    {
        assert result != null : "Parameter 'result' of method 'checkOutOfSync' must not be null";

        final GroovyScripts scripts = getGroovyScripts2();
        // The directory is created only when the model reports no corresponding file. After mkdir
        // succeeds, checkExistence lets the model record that the directory now exists.
        if (!scripts.correspondingFileExists())
        {
            final TFile directory = scripts.getFile();
            if (directory == null || !directory.exists() || !directory.isDirectory())
            {
                // The no-argument mkdir creates only the last directory segment, so the parent of
                // the scripts directory must already exist for this to succeed.
                if (!directory.mkdir())
                {
                    result.addError(IOMessageCause.FAILED_TO_CREATE_DIRECTORY, "Failed to create scripts directory '" + directory + "'");
                }
                else
                {
                    scripts.checkExistence();
                }
            }
        }
        // The sync check runs only when creating the directory did not fail. Otherwise the
        // out-of-sync error would pile onto the directory error.
        if (result.isSuccess())
        {
            // Lists the files the sync check should compare for a directory path. It takes the
            // directly modifiable children and adds the run configurations of each script, because
            // run configurations hang below the script content rather than directly below the
            // directory. For example, one script with two run configurations yields three entries.
            final IModifiableFileAccess fileAccess = new IModifiableFileAccess()
            {
                @Override
                public List<IModifiableFile> getModifiableFiles(final SoftwareSystemDirectoryPath directoryPath)
                {
                    assert directoryPath != null : "Parameter 'directoryPath' of method 'getModifiableFiles' must not be null";
                    final List<IModifiableFile> modifiableFiles = new ArrayList<>(directoryPath.getChildren(IModifiableFile.class));
                    final List<GroovyScript> scriptFiles = directoryPath.getChildren(GroovyScript.class);
                    for (GroovyScript nextScript : scriptFiles)
                    {
                        modifiableFiles.addAll(nextScript.getFileBasedRunConfigurations());
                    }
                    return modifiableFiles;
                }
            };

            // Both the configuration file and the scripts tree are checked. Only script and run
            // configuration extensions are considered, and either mismatch produces the same
            // single error that asks for a refresh.
            if (SoftwareSystemFilesDirectory.isOutOfSync(getScriptRunnerAnalyzerConfigurationFile())
                    || getGroovyScripts2().isOutOfSync(fileAccess, CoreFileType.GROOVY_SCRIPT.getExtensions(),
                            CoreFileType.RUN_CONFIGURATION.getExtensions()))
            {
                result.addError(IOMessageCause.FILE_SYSTEM_OUT_OF_SYNC, "Consider to refresh the system");
            }
        }
    }

    /**
     * Creates a new script file below parentDirectoryPath from the given content. It writes the
     * file before touching the model, so when the write fails the new GroovyScript is discarded
     * and the model stays unchanged. On success it adds the script, compiles it, registers it as
     * automated content and finishes the modification.
     */
    @Override
    public OperationResultWithOutcome<GroovyScript> importScript(final IWorkerContext workerContext, final String name,
            final DirectoryPath parentDirectoryPath, final ScriptContent scriptContent)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'createScript' must not be null";
        assert parentDirectoryPath != null : "Parameter 'parentDirectoryPath' of method 'createScript' must not be null";
        assert isScriptDirectory(parentDirectoryPath) : "Not a script directory: " + parentDirectoryPath;
        assert getScriptNameValidator(parentDirectoryPath).isValid(null, name).isSuccess() : "Not a valid script name: " + name;
        assert scriptContent != null : "Parameter 'scriptContent' of method 'createScript' must not be null";

        final OperationResultWithOutcome<GroovyScript> result = new OperationResultWithOutcome<>("Create Groovy Script");

        prepareRestore(result);

        if (result.isFailure())
        {
            return result;
        }
        // The file name is the given name followed by the Groovy script default extension. For
        // example, the name Check becomes Check plus that extension, inside the parent directory's
        // folder.
        final TFile file = new TFile(parentDirectoryPath.getFile(), name + CoreFileType.GROOVY_SCRIPT.getDefaultExtension());
        final Files files = getSoftwareSystem().getUniqueExistingChild(Files.class);
        // The model object is built before the write but is added to its parent only after the
        // write has succeeded.
        final GroovyScript script = new GroovyScript(parentDirectoryPath, file, scriptContent, files);
        createScriptPersistence().storeScriptToFile(file, scriptContent, result);
        // TrueZip state for the written file is cleared right after the write, as after every
        // write in this class.
        TrueZipFacade.clear(file);

        if (result.isSuccess())
        {
            parentDirectoryPath.addChild(script);
            // The timestamp is reset after the write, so the freshly stored file is taken as
            // matching the model on the next refresh.
            script.resetTimestamp();
            result.setOutcome(script);
            // The three-argument runScript only compiles the script with its default run
            // configuration. No metric id provider is passed, so nothing is executed here.
            runScript(script, scriptContent.getDefaultRunConfiguration(), null);
            // The new script's content is registered under its identifying path, so the automated
            // script content exists from the moment the script is created.
            addAutomatedScriptContent(script.getIdentifyingPath(), scriptContent);
            finishModelProcessor.finishModification(workerContext, getSoftwareSystem(), EnumSet.noneOf(Modification.class), result);
        }
        return result;
    }

    /**
     * Builds the API object handed to the script engine. It contains access to the script and to
     * its result set, plus a CoreAccess for the whole system. Every CoreAccess is constructed with
     * this same api instance and the optional metric id provider.
     */
    private IScriptApi getScriptApi(final IGroovyScript script, final IMetricIdProvider metricIdProvider)
    {
        assert script != null : "Parameter 'script' of method 'getScriptApi' must not be null";
        final List<CoreAccess> systemAccesses = new ArrayList<>();
        final ScriptApi api = new ScriptApi(script.getIdentifyingPath(), new ScriptAccess(script),
                new ResultAccess(script.getResultSet()));
        systemAccesses.add(new CoreAccess(getSoftwareSystem(), metricIdProvider, api));

        // Every language provider adds its quality model name as an available bundle id, whatever
        // the script's languages are. Only providers whose language the script content lists also
        // get a CoreAccess, and a null access is skipped. Example: with two providers and a script
        // declaring one language, there are two bundle ids and one extra access.
        for (LanguageProvider nextLanguageProvider : getLanguageProviders().getAllLanguageProviders())
        {
            api.addAvailableBundleId(nextLanguageProvider.getQualityModelName());
            if (script.getScriptContent().getLanguages().contains(nextLanguageProvider.getLanguage()))
            {
                final com.landavex.sonargraph.core.controller.system.script.CoreAccess nextSystemAccess = nextLanguageProvider
                        .createCoreAccess(getSoftwareSystem(), metricIdProvider, api);
                if (nextSystemAccess != null)
                {
                    systemAccesses.add(nextSystemAccess);
                }
            }
        }
        return api;
    }

    /**
     * This overload only compiles: it hands the script, a freshly built API and the run
     * configuration to the engine's compile. metricIdProvider may be null, as several callers in
     * this class pass it.
     */
    @Override
    public void runScript(final IGroovyScript script, final IRunConfiguration runConfiguration, final IMetricIdProvider metricIdProvider)
    {
        assert script != null : "Parameter 'script' of method 'compile' must not be null";
        getScriptEngine().compile(script, getScriptApi(script, metricIdProvider), runConfiguration);
    }

    /**
     * Called before a refresh. It first updates whether the scripts root exists, then describes to
     * the delta detector which files this manager owns. Those are script and run configuration
     * files below the scripts root.
     */
    @Override
    public void prepareRefresh(final ModifiableFileDeltaDetector deltaDetector, final boolean onSystemOpen, final PrepareRefreshResult result)
    {
        assert deltaDetector != null : "Parameter 'deltaDetector' of method 'prepareRefresh' must not be null";

        getGroovyScripts2().checkExistence();

        deltaDetector.detect(new ModifiableFileDeltaDetector.IProvider()
        {
            @Override
            public IModifiableFileDeltaKey getKey()
            {
                return GroovyScriptManager.this;
            }

            // A model file belongs to this manager exactly when it is a GroovyScript or a
            // FileBasedRunConfiguration. The detector uses this answer to compare model files with
            // the files on disk.
            @Override
            public boolean exists(final IModifiableFile modifiableFile)
            {
                assert modifiableFile != null : "Parameter 'modifiableFile' of method 'exists' must not be null";
                return modifiableFile instanceof GroovyScript || modifiableFile instanceof FileBasedRunConfiguration;
            }

            @Override
            public DirectoryPath getDirectoryPath()
            {
                // The scan root is always the system's top-level scripts directory, looked up
                // again on every call.
                return getSoftwareSystem().getUniqueExistingChild(Files.class).getGroovyScripts();
            }

            @Override
            public List<IFileType> getFileTypes()
            {
                return Arrays.asList(CoreFileType.GROOVY_SCRIPT, CoreFileType.RUN_CONFIGURATION);
            }

            // The image resource is the simple class name of the model type. Any file type other
            // than the two handled ones is rejected only by the assertion.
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
     * Applies a detected delta by visiting each change. Modified and added files are reloaded
     * through addScript or addRunConfiguration without saving, because their content comes from
     * disk. The messages these produce are merged into result.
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
                return GroovyScriptManager.this;
            }

            // A modified file is reloaded from the same file that backs the model element, so
            // contentFile and modelFile are identical. The existing element is kept and only its
            // content is replaced.
            @Override
            public void visitModified(final IModifiableFile modified)
            {
                assert modified != null : "Parameter 'modified' of method 'visitModified' must not be null";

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

            // A deleted script first drops its automated content, keyed by its identifying path,
            // and is then removed from the model. A run configuration is simply removed.
            @Override
            public void visitDeleted(final IModifiableFile deleted)
            {
                assert deleted != null : "Parameter 'deleted' of method 'visitDeleted' must not be null";
                if (deleted.getFileType() == CoreFileType.GROOVY_SCRIPT)
                {
                    assert deleted instanceof GroovyScript : "Unexpected class in method 'visitDeleted': " + deleted;
                    removeAutomatedScriptContent(deleted.getIdentifyingPath());
                    ((GroovyScript) deleted).remove();
                }
                else
                {
                    assert deleted instanceof FileBasedRunConfiguration : "Unexpected class in method 'visitDeleted': " + deleted;
                    ((FileBasedRunConfiguration) deleted).remove();
                }
            }

            // New script files whose names fail isFileNameAJavaIdentifier are skipped with a
            // warning, so they never enter the model. Run configuration files skip this name
            // check. However, addRunConfiguration reports MISSING_SCRIPT when their owning script
            // is not in the model.
            @Override
            public void visitAdded(final ModifiableFileCandidate added)
            {
                assert added != null : "Parameter 'added' of method 'visitAdded' must not be null";

                if (added.getFileType() == CoreFileType.GROOVY_SCRIPT)
                {
                    final String scriptName = added.getFile().getName();
                    if (!isFileNameAJavaIdentifier(scriptName))
                    {
                        result.addWarning(ScriptMessageCause.INVALID_SCRIPT_NAME, "Name '" + scriptName + "' is invalid.");
                        return;
                    }

                    result.addMessagesFrom(addScript(added.getFile(), added.getFile(), (GroovyScript) null, false));
                }
                else
                {
                    result.addMessagesFrom(addRunConfiguration(added.getFile(), added.getFile(), (FileBasedRunConfiguration) null, false));
                }
            }

            // A new folder gets the same name check as scripts. The creator passed to
            // getDirectoryPath builds a ScriptDirectory for any directory element that has to be
            // made for that path.
            @Override
            public void visitAdded(final ModifiableDirectoryPathCandidate added)
            {
                assert added != null : "Parameter 'added' of method 'visitAdded' must not be null";
                final String pathName = added.getFile().getName();
                if (!isFileNameAJavaIdentifier(pathName))
                {
                    result.addWarning(ScriptMessageCause.INVALID_SCRIPT_DIRECTORY_NAME, "Name '" + pathName + "' is invalid.");
                    return;
                }

                final Files files = getSoftwareSystem().getUniqueExistingChild(Files.class);

                files.getGroovyScripts().getDirectoryPath(new DirectoryPath.IDirectoryPathCreator()
                {
                    @Override
                    public DirectoryPath create(final NamedElement parent, final TFile file)
                    {
                        return new ScriptDirectory(parent, file, files);
                    }
                }, added.getFile());
            }

            // Only ScriptDirectory instances are expected here, and removing one takes its model
            // subtree with it.
            @Override
            public void visitDeleted(final IModifiableDirectory deleted)
            {
                assert deleted != null && deleted instanceof ScriptDirectory : "Unexpected class in method 'visitDeleted': " + deleted;
                ((ScriptDirectory) deleted).remove();
            }
        }, true);
    }

    /**
     * Loads a run configuration from contentFile into the model element that stands for modelFile.
     * During a refresh both files are the same. During an import, contentFile is the source and
     * modelFile the target inside the system. When runConfiguration is null, a new element is
     * created and attached to the owning script's content.
     */
    private OperationResult addRunConfiguration(final TFile contentFile, final TFile modelFile, FileBasedRunConfiguration runConfiguration,
            final boolean saveToDisk)
    {
        assert contentFile != null : "Parameter 'contentFile' of method 'addRunConfiguration' must not be null";
        assert modelFile != null : "Parameter 'modelFile' of method 'addRunConfiguration' must not be null";

        final OperationResult result = new OperationResult((runConfiguration != null ? "Modify " : "Add") + " Run Configuration");

        final RunConfigurationPersistence runConfigurationPersistence = createRunConfigurationPersistence();

        final Files files = getSoftwareSystem().getUniqueExistingChild(Files.class);
        //find script
        final String relPath = FileUtility.calculateRelativePath(modelFile.getParentFile(), files.getGroovyScripts().getFile());
        final String scriptName = FileBasedRunConfiguration.getScriptName(modelFile);
        final String scriptPath = relPath + "/" + scriptName + CoreFileType.GROOVY_SCRIPT.getDefaultExtension();
        final IGroovyScript script = getScript(scriptPath);
        // Without an owning script in the model nothing is created, and the result carries only
        // MISSING_SCRIPT.
        if (script == null)
        {
            result.addError(ScriptMessageCause.MISSING_SCRIPT);
            return result;
        }

        boolean runConfigurationCreated = false;
        // For a new element, the directory path is first ensured in the model. The run
        // configuration then starts with empty parameters and is added to the script content. The
        // load below fills in its values.
        if (runConfiguration == null)
        {
            //create structure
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
            // An existing element must be backed by exactly this modelFile object; the check
            // compares references, not paths.
            assert modelFile == runConfiguration.getFile() : "'modelFile' of method 'addRunConfiguration' must match: " + runConfiguration.getFile();
        }

        // The values are read from contentFile, which may differ from the file the element is
        // stored under.
        result.addMessagesFrom(runConfigurationPersistence.load(contentFile, runConfiguration));

        if (result.isFailure())
        {
            return result;
        }

        // Only an element that existed before is told it was reloaded, with the content file's
        // modification time. A new element has no earlier state.
        if (!runConfigurationCreated)
        {
            runConfiguration.reloaded(contentFile.lastModified());
        }

        // Run configurations belong to the script content, so the automated content is registered
        // again to reflect the added or reloaded configuration.
        addAutomatedScriptContent(script.getIdentifyingPath(), script.getScriptContent());

        // When saving, the element is written to modelFile and TrueZip state for it is cleared.
        // Its timestamp is reset only when the write succeeded, so a failed write leaves it
        // looking out of date.
        if (saveToDisk)
        {
            final OperationResult saveResult = runConfigurationPersistence.save(runConfiguration, modelFile);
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
     * Despite its name this writes nothing to disk. It compiles the script with its default run
     * configuration, dispatches ScriptCompiledOrExecutedEvent, and finishes the modification with
     * the given trigger. Errors in the returned result can come only from finishModification.
     */
    @Override
    public OperationResult saveScript(final IWorkerContext workerContext, final GroovyScript script, final IModificationTrigger trigger)
    {
        assert script != null : "Parameter 'script' of method 'compileScript' must not be null";

        final OperationResult result = new OperationResult("Compile Groovy Script");

        this.runScript(script, script.getScriptContent().getDefaultRunConfiguration(), null);

        EventManager.getInstance().dispatch(this,
                new ScriptCompiledOrExecutedEvent(getSoftwareSystem().getExtension(SoftwareSystemController.class), script, trigger));

        finishModelProcessor.finishModification(workerContext, getSoftwareSystem(), EnumSet.noneOf(Modification.class), trigger, result);
        return result;
    }

    /**
     * Executes an automated script synchronously on the calling thread and finishes the
     * modification before setting the outcome. The outcome is the engine's list of runtime errors.
     * Any number of errors adds a single RUNTIME_ERROR_OCCURED error naming the script's
     * identifying path.
     */
    @Override
    public OperationResultWithOutcome<List<ScriptRuntimeError>> runAutomatedScript(final AutomatedGroovyScript script,
            final IRunConfiguration runConfiguration)
    {
        assert script != null : "Parameter 'script' of method 'run' must not be null";
        assert script.isExecutable() : "'script' of method 'run' not executable";

        final OperationResultWithOutcome<List<ScriptRuntimeError>> result = new OperationResultWithOutcome<>("Execute automated script");
        final List<ScriptRuntimeError> runtimeErrors = getScriptEngine().execute(script, runConfiguration);

        finishModelProcessor.finishModification(getSoftwareSystem(), EnumSet.noneOf(Modification.class));
        result.setOutcome(runtimeErrors);

        if (!runtimeErrors.isEmpty())
        {
            result.addError(ScriptMessageCause.RUNTIME_ERROR_OCCURED, script.getIdentifyingPath());
        }
        return result;
    }

    /**
     * Compiles the script with a fresh metric id registry and, if it is still executable, executes
     * it on a new thread. The calling thread polls the script status until the run ends or is
     * cancelled through workerContext. Issues, the final modification and the event all come from
     * the executor thread.
     */
    @Override
    public void runScript(final IWorkerContext workerContext, final GroovyScript script, final IRunConfiguration runConfiguration,
            final IModificationTrigger trigger)
    {
        assert script != null : "Parameter 'script' of method 'run' must not be null";
        assert script.isExecutable() : "'script' of method 'run' not executable. script: " + script.getIdentifyingPath();
        assert runConfiguration != null : "Parameter 'runConfiguration' of method 'runScript' must not be null";
        assert workerContext != null : "Parameter 'workerContext' of method 'runScript' must not be null";
        // Each manual run gets its own registry, which is passed to compilation and so into the
        // CoreAccess instances of the script API.
        final ScriptMetricIdRegistry metricIdProvider = new ScriptMetricIdRegistry();
        runScript(script, runConfiguration, metricIdProvider);

        // When compilation leaves the script not executable, nothing is run and the method returns
        // right after compiling.
        if (script.isExecutable())
        {
            // execute script in different thread
            final Thread previous = runningScriptThreads.put(script.getFileId(), Thread.currentThread());
            assert previous == null : "no previous thread for executing the script must exist";
            // Runs the script and records each runtime error as an issue on the script. Any
            // Throwable is logged and recorded as a ManualScriptRuntimeError. The finally block
            // always removes the map entry, finishes the modification with the trigger and
            // dispatches the compiled-or-executed event.
            final Runnable scriptExecutor = () -> {
                try
                {
                    final List<ScriptRuntimeError> runtimeErrors = getScriptEngine().execute(script, runConfiguration);
                    for (ScriptRuntimeError nextGroovyRuntimeError : runtimeErrors)
                    {
                        script.addIssue(nextGroovyRuntimeError);
                    }
                }
                catch (final Throwable t)
                {
                    logger.error("Unhandled exception during execution of script '" + script.getName() + "'", t);
                    script.addIssue(new ManualScriptRuntimeError(script, "Unexpected error during script execution: " + ExceptionUtility
                            .collectFirstAndLast(t)));
                    // The status has to leave EXECUTING and SCHEDULED_FOR_EXECUTION here.
                    // Otherwise the polling loop, which waits for the status to change, would
                    // never end unless the user cancelled.
                    if (script.getStatus() == IGroovyScript.Status.EXECUTING || script.getStatus() == IGroovyScript.Status.SCHEDULED_FOR_EXECUTION)
                    {
                        script.setStatus(IGroovyScript.Status.RUNTIME_ERROR);
                    }
                }
                finally
                {
                    runningScriptThreads.remove(script.getFileId());
                    finishModelProcessor.finishModification(getSoftwareSystem(), EnumSet.noneOf(Modification.class), trigger);
                    EventManager.getInstance().dispatch(this,
                            new ScriptCompiledOrExecutedEvent(getSoftwareSystem().getExtension(SoftwareSystemController.class), script, trigger));
                }
            };
            // The thread is named after the script, which also shows up in the ExceptionEvent
            // message of the handler below.
            final Thread current = new Thread(scriptExecutor, script.getName());
            runningScriptThreads.put(script.getFileId(), current);
            // The status is set to scheduled before the thread starts. That way the poller can
            // tell when the engine has taken over, because the status leaves that value.
            script.setStatus(IGroovyScript.Status.SCHEDULED_FOR_EXECUTION);
            // The runnable catches every Throwable in its try block, so this handler sees only
            // what escapes the finally block. That is, a failure while finishing the modification
            // or dispatching the event, which is then reported as a BackgroundTaskException.
            current.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler()
            {
                @Override
                public void uncaughtException(final Thread thread, final Throwable throwable)
                {
                    assert thread != null : "Parameter 'thread' of method 'uncaughtException' must not be null";
                    assert throwable != null : "Parameter 'throwable' of method 'uncaughtException' must not be null";
                    EventManager.getInstance().dispatch(this, new ExceptionEvent(getSoftwareSystem().getExtension(ISoftwareSystemProvider.class),
                            new BackgroundTaskException("Exception caught during manual script execution: " + thread.getName(), throwable)));
                }
            });
            current.start();
            // The start time is taken after start(), and the progress message uses it to show
            // whole seconds of execution.
            final long start = System.currentTimeMillis();
            //since the status is set in the script executor thread there might be a time slice without status update.
            //once the status has left 'scheduled' the script counts as started.
            boolean scriptHasBeenStarted = false;
            //poll for script execution
            while (true)
            {
                // The loop ends only after the status has left SCHEDULED_FOR_EXECUTION and then is
                // no longer EXECUTING. Example: SCHEDULED, EXECUTING, FINISHED_NORMALLY ends at
                // the first poll that sees the finished status. If the status jumps from scheduled
                // straight to a final state between polls, the flag is set and the loop ends in
                // the same pass.
                if (!scriptHasBeenStarted && script.getStatus() != IGroovyScript.Status.SCHEDULED_FOR_EXECUTION)
                {
                    scriptHasBeenStarted = true;
                }
                if (scriptHasBeenStarted)
                {
                    logger.debug(" Script is executing");
                    if (script.getStatus() != IGroovyScript.Status.EXECUTING)
                    {
                        logger.debug("Script has already been finished");
                        break;
                    }
                }
                // On cancellation the loop ends only when stopScript reports success. Otherwise it
                // reports that it is stopping and continues without sleeping. Each new attempt
                // itself waits up to STOP_TIMEOUT_MILLIS in join.
                if (workerContext.hasBeenCanceled())
                {
                    logger.debug("Cancelling script");
                    final boolean stopped = stopScript(script);
                    if (stopped)
                    {
                        break;
                    }
                    //cannot stop the script - try again
                    workerContext.working("Stopping script execution", true);
                    logger.warn("Script '" + script.getName() + "' could not be stopped within " + STOP_TIMEOUT_MILLIS + " millis. Trying again.");
                    continue;
                }
                try
                {
                    // An interrupt of the polling thread is swallowed, so it neither ends the loop
                    // nor cancels the script; only workerContext cancellation does.
                    Thread.sleep(POLL_INTERVAL_MILLIS);
                }
                catch (final InterruptedException ex)
                {
                    //no harm
                }
                if (script.getStatus() == IGroovyScript.Status.EXECUTING)
                {
                    // The elapsed time uses integer division. For example, 2500 ms since start
                    // shows as 2 seconds.
                    workerContext.working(
                            "Executing script '" + script.getShortName() + "' for " + (System.currentTimeMillis() - start) / 1000 + " seconds",
                            true);
                }
                else if (script.getStatus() == IGroovyScript.Status.FINISHED_NORMALLY)
                {
                    workerContext.working("Finished executing script. Updating result info.", true);
                }
            }
        }
    }

    /**
     * Interrupts the executor thread only when the script is EXECUTING and its thread is known,
     * alive and not yet interrupted. It then waits up to STOP_TIMEOUT_MILLIS and returns whether
     * the thread has ended. In every other case it logs a warning and returns true, which ends the
     * caller's loop. Interrupting only sets the thread's interrupt flag, so the thread ends only
     * if the running code reacts to it.
     */
    private boolean stopScript(final GroovyScript script)
    {
        assert script != null : "Parameter 'script' of method 'stopScript' must not be null";
        Thread thread = null;

        thread = runningScriptThreads.get(script.getFileId());
        if (script.getStatus() == IGroovyScript.Status.EXECUTING && thread != null && thread.isAlive() && !thread.isInterrupted())
        {
            thread.interrupt();
            try
            {
                thread.join(STOP_TIMEOUT_MILLIS);
            }
            catch (final InterruptedException e)
            {
                //ignore here
            }
            return !thread.isAlive();
        }

        logger.warn(String.format("Thread for script '%s' has already been stopped.", script.getIdentifyingPath()));
        return true;
    }

    /**
     * Writes the script's content to its own file. A script that is not executable is compiled
     * first. needsSave stays true when the write fails, so a later save can retry. The caller must
     * make sure the script needs saving, as the assertion requires.
     */
    OperationResult save2(final GroovyScript script)
    {
        assert script != null : "Parameter 'script' of method 'save' must not be null";
        assert script.needsSave() : "Does not need save: " + script.getName();
        final OperationResult result = new OperationResult("Save script");

        //compile the script before saving it if it is not executable yet
        if (!script.isExecutable())
        {
            runScript(script, script.getScriptContent().getDefaultRunConfiguration(), null);
        }
        createScriptPersistence().storeScriptToFile(script.getFile(), script.getScriptContent(), result);
        script.setNeedsSave(!result.isSuccess());

        // When automated content exists for this path and the check with a null run configuration
        // is false, only the source of the automated content is replaced. This keeps the automated
        // content in step with the saved script.
        final ScriptContent automatedContent = getScriptContent(script.getIdentifyingPath());
        if (automatedContent != null && !isAutomatedScriptWithRunConfiguration(script, (IRunConfiguration) null))
        {
            automatedContent.setSource(script.getScriptContent().getSource());
        }
        return result;
    }

    /**
     * Loads script content from contentFile and attaches it to the model at modelFile. An existing
     * script gets the new content and keeps its run configurations. A null script means a new one
     * is created under the right directory path. The method then adds language issues, compiles
     * the script when licensed, optionally writes it to modelFile, and registers automated content
     * when licensed.
     */
    private OperationResult addScript(final TFile contentFile, final TFile modelFile, GroovyScript script, final boolean saveToDisk)
    {
        assert contentFile != null : "Parameter 'contentFile' of method 'createScript' must not be null";
        assert modelFile != null : "Parameter 'modelFile' of method 'createScript' must not be null";

        final OperationResult loadScriptResult = new OperationResult("Load script content from file");
        final ScriptPersistence scriptPersistence = createScriptPersistence();
        final Pair<ScriptContent, List<String>> scriptContentAndLanguageIssueInfo = scriptPersistence.loadScriptFromFile(contentFile,
                loadScriptResult);
        ScriptContent scriptContent = null;
        // The list starts empty so that after a failed load no language issues are added.
        List<String> languageIssueInfo = Collections.emptyList();

        if (!loadScriptResult.isFailure())
        {
            assert scriptContentAndLanguageIssueInfo != null : "'scriptContentAndLanguageIssueInfo' of method 'addScript' must not be null";
            scriptContent = scriptContentAndLanguageIssueInfo.getFirst();
            assert scriptContent != null : "'scriptContent' of method 'addScript' must not be null";
            languageIssueInfo = scriptContentAndLanguageIssueInfo.getSecond();
            assert languageIssueInfo != null : "Parameter 'languageIssueInfo' of method 'restoreFile' must not be null";
        }
        else
        {
            logger.error("Failed to load script {}", contentFile.getNormalizedAbsolutePath());
            // When loading fails, the script still enters the model. Its source becomes a block
            // comment holding the file path and the load result text, and loadScriptResult carries
            // the failure to the caller.
            scriptContent = new ScriptContent.Builder().build();
            final StringBuilder builder = new StringBuilder();
            builder.append("/* Error: Content could not be loaded from file: ").append(StringUtility.LINE_SEPARATOR);
            builder.append("    ").append(contentFile.getNormalizedAbsolutePath()).append(StringUtility.LINE_SEPARATOR);
            builder.append(StringUtility.LINE_SEPARATOR);
            builder.append(loadScriptResult.toString()).append(StringUtility.LINE_SEPARATOR);
            builder.append("*/");
            scriptContent.setSource(builder.toString());
        }

        if (script != null)
        {
            assert modelFile == script.getFile() : "'modelFile' of method 'addScript' must match: " + script.getFile();
            // The run configurations are taken from the old content before it is replaced, then
            // moved one by one to the new content. After setScriptContent the old content can no
            // longer be reached through the script.
            final List<FileBasedRunConfiguration> existingFileBasedRunConfigs = script.getScriptContent()
                    .getChildren(FileBasedRunConfiguration.class);
            script.setScriptContent(scriptContent, true, false, contentFile.lastModified());
            for (FileBasedRunConfiguration next : existingFileBasedRunConfigs)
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
            // A new script is attached below the directory path that matches modelFile's folder.
            // Its timestamp comes from the content file, not the model file.
            script = new GroovyScript(directoryPath, modelFile, scriptContent, files);
            directoryPath.addChild(script);
            script.setTimestamp(contentFile.lastModified());
        }
        for (String nextInfo : languageIssueInfo)
        {
            // Each string from loading becomes a ScriptApiLanguageIssue on the script. A script
            // reloaded on refresh gets the issues of its new content added.
            script.addIssue(new ScriptApiLanguageIssue(script, nextInfo));
        }

        final LicenseProvider licenseProvider = finishModelProcessor.getLicenseProvider();
        // Compilation needs a non-empty source and either the SCRIPTS or the SCRIPTS_AUTOMATED
        // license feature. The error comment made for a failed load is non-empty, so it is
        // compiled too.
        if (!scriptContent.getSource().isEmpty() && (licenseProvider.isFeatureSupported(SonargraphFeature.SCRIPTS)
                || licenseProvider.isFeatureSupported(SonargraphFeature.SCRIPTS_AUTOMATED)))
        {
            runScript(script, scriptContent.getDefaultRunConfiguration(), null);
        }
        // Saving writes the loaded content to modelFile, which during import copies the source
        // into the system's scripts folder. Save messages go into the returned load result, and
        // the timestamp is reset only after a successful write.
        if (saveToDisk)
        {
            final OperationResult saveResult = new OperationResult("Store script");
            scriptPersistence.storeScriptToFile(modelFile, scriptContent, saveResult);
            loadScriptResult.addMessagesFrom(saveResult);
            if (saveResult.isSuccess())
            {
                script.resetTimestamp();
            }
            TrueZipFacade.clear(modelFile);
        }

        // Automated content is registered only with the SCRIPTS_AUTOMATED feature, even when the
        // script was compiled under the SCRIPTS feature alone.
        if (licenseProvider.isFeatureSupported(SonargraphFeature.SCRIPTS_AUTOMATED))
        {
            addAutomatedScriptContent(script.getIdentifyingPath(), script.getScriptContent());
        }
        return loadScriptResult;
    }

    /**
     * Writes the run configuration to its own file. needsSave is cleared and the timestamp reset
     * only on success, so a failed write leaves the configuration marked for saving.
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
     * Stores the changed script runner configuration and restarts automated analysis. The steps
     * are: reset every analyzer's virtual models, mark the configuration file dirty and save it,
     * finish the modification, then run the automated analyzers. Callers change the
     * ScriptRunnerData before calling this.
     */
    private void updateScriptRunnerConfiguration(final IWorkerContext workerContext, final OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'updateScriptRunnerConfiguration' must not be null";
        assert result != null : "Parameter 'result' of method 'updateScriptRunnerConfiguration' must not be null";
        final AnalyzerController analyzerExtension = getSoftwareSystem().getExtension(AnalyzerController.class);

        //cancel and reset all analyzers before the script runner configuration is stored
        analyzerExtension.cancelAndResetAnalyzers(ResetMode.ALL_VIRTUAL_MODELS);
        final AnalyzerConfigurationFile scriptRunnerFile = getScriptRunnerAnalyzerConfigurationFile();
        scriptRunnerFile.setNeedsSave(true);
        result.addMessagesFrom(analyzerExtension.save5(scriptRunnerFile));
        finishModelProcessor.finishModification(workerContext, getSoftwareSystem(), EnumSet.noneOf(Modification.class), result);
        analyzerExtension.runAutomatedAnalyzers2();
    }

    /**
     * Deletes scripts, run configurations and script directories from disk and model. Along the
     * way it collects the automated entries that referred to them. Those entries are dropped from
     * the script runner configuration, which is then stored through
     * updateScriptRunnerConfiguration; otherwise only the modification is finished.
     */
    @SuppressWarnings("unchecked")
    @Override
    public OperationResult deleteElements(final IWorkerContext workerContext, final List<? extends Element> scriptElements)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'delete' must not be null";
        assert areDeletableScriptElements(scriptElements) : "Not deletable script elements: " + scriptElements;

        final OperationResult result = new OperationResult("Delete script element(s)");

        prepareRestore(result);

        if (result.isFailure())
        {
            return result;
        }

        // The unchecked cast relies on the asserted precondition that every element is a deletable
        // script element. The normalized set is what is actually deleted.
        final Set<NamedElement> normalized = this.getNormalizedScriptElementsToDelete((List<NamedElement>) scriptElements, result);
        if (result.isFailure())
        {
            return result;
        }

        // Each pair holds a script's identifying path and a run configuration name. A null name
        // stands for every entry of that script.
        final List<Pair<String, String>> removedAutomatedEntries = new ArrayList<>();
        final ScriptRunnerConfiguration configuration = getScriptRunnerConfiguration();
        for (NamedElement nextNamedElement : normalized)
        {
            if (nextNamedElement instanceof GroovyScript)
            {
                final GroovyScript script = (GroovyScript) nextNamedElement;
                // For a script, its run configuration files and elements go first. Then its
                // automated content, its file and the script element are removed. File removals
                // report into result and do not stop the loop.
                for (FileBasedRunConfiguration next : script.getScriptContent().getChildren(FileBasedRunConfiguration.class))
                {
                    SoftwareSystemFilesDirectory.removeFile(next.getFile(), false, result);
                    next.remove();
                }

                final String scriptIdentifyingPath = script.getIdentifyingPath();
                // Automation is checked with a null run configuration name. When true, a pair with
                // a null name is recorded, so every entry for this script is removed below.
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
                // After its run configuration is gone, the script's automated content is
                // registered again from the script content, which no longer holds that
                // configuration.
                addAutomatedScriptContent(scriptIdentifyingPath, script.getScriptContent());
            }
            else if (nextNamedElement instanceof ScriptDirectory)
            {
                final ScriptDirectory directoryPath = (ScriptDirectory) nextNamedElement;
                // For a directory, automated content and entries are dropped for every script
                // inside it. Only then is the directory removed recursively on disk, as the true
                // flag requests, and in the model.
                final List<GroovyScript> scripts = directoryPath.getChildrenRecursively(GroovyScript.class, GroovyScript.class);
                for (GroovyScript next : scripts)
                {
                    final String scriptIdentifyingPath = next.getIdentifyingPath();
                    if (configuration != null && configuration.isAutomated(scriptIdentifyingPath, null))
                    {
                        removedAutomatedEntries.add(new Pair<>(scriptIdentifyingPath, null));
                    }

                    removeAutomatedScriptContent(scriptIdentifyingPath);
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
            // Each data entry is removed when its script path matches a removed pair and that
            // pair's name is null or equals the entry's run configuration name. Example: (a/X,
            // null) drops all entries of a/X, while (a/Y, rc1) drops only a/Y with rc1. The break
            // stops the scan for an entry once it has been removed.
            final Iterator<ScriptRunnerData> dataIterator = data.iterator();
            while (dataIterator.hasNext())
            {
                final ScriptRunnerData nextData = dataIterator.next();
                for (Pair<String, String> nextRemoved : removedAutomatedEntries)
                {
                    if (nextData.getIdentifyingScriptPath().equals(nextRemoved.getFirst()))
                    {
                        final String nextRunConfigurationName = nextRemoved.getSecond();
                        if (nextRunConfigurationName == null || nextData.getRunConfigurationName().equals(nextRunConfigurationName))
                        {
                            dataIterator.remove();
                            break;
                        }
                    }
                }
            }

            // The filtered list is set back on the configuration before it is saved and the
            // analyzers are restarted.
            configuration.setScriptRunnerData(data);
            updateScriptRunnerConfiguration(workerContext, result);
        }
        else
        {
            finishModelProcessor.finishModification(workerContext, getSoftwareSystem(), EnumSet.noneOf(Modification.class), result);
        }
        return result;
    }

    /**
     * Creates a folder below parentDirectory and adds a matching ScriptDirectory to the model. A
     * folder that already exists on disk is accepted and just added to the model. mkdir creates
     * only the last segment, so the parent folder must exist.
     */
    @Override
    public OperationResult createScriptDirectory(final IWorkerContext workerContext, final DirectoryPath parentDirectory,
            final String directoryName)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'createDirectory' must not be null";
        assert parentDirectory != null : "Parameter 'parentDirectory' of method 'createDirectory' must not be null";
        assert directoryName != null && directoryName.length() > 0 : "Parameter 'directoryName' of method 'createDirectory' must not be empty";

        final OperationResultWithOutcome<GroovyScripts> result = new OperationResultWithOutcome<>("Create Groovy scripts directory");

        prepareRestore(result);

        if (result.isFailure())
        {
            return result;
        }
        final TFile directory = new TFile(parentDirectory.getFile(), directoryName);
        if (!directory.exists() || !directory.isDirectory())
        {
            if (!directory.mkdir())
            {
                result.addError(IOMessageCause.FAILED_TO_CREATE_DIRECTORY, "Failed to create scripts directory '" + directory + "'");
            }
        }

        if (result.isSuccess())
        {
            final ScriptDirectory scriptDirectory = new ScriptDirectory(parentDirectory, directory,
                    getSoftwareSystem().getUniqueExistingChild(Files.class));
            parentDirectory.addChild(scriptDirectory);
            finishModelProcessor.finishModification(workerContext, getSoftwareSystem(), EnumSet.noneOf(Modification.class), result);
        }
        return result;
    }

    @Override
    public OperationResultWithOutcome<GroovyScript> importScript(GroovyScript script, final String modifiedName, final TFile baseDir,
            final String modifiedDescription)
    {
        assert script != null : "Parameter 'script' of method 'saveScriptAs' must not be null";
        assert modifiedName != null && modifiedName.length() > 0 : "Parameter 'modifiedName' of method 'saveScriptAs' must not be empty";
        assert baseDir != null : "Parameter 'baseDir' of method 'saveScriptAs' must not be null";
        assert modifiedDescription != null : "Parameter 'modifiedDescription' of method 'saveScriptAs' must not be null";

        assert (false) : "Not yet implemented - see SGNG-1014";

        final OperationResultWithOutcome<GroovyScript> result = new OperationResultWithOutcome<>(
                "Save script '" + script.getName() + "' to a different location");

        if (!modifiedName.equals(FileUtility.getFileNameWithoutExtension(script.getFile()))
                && !getScriptNameValidator(script.getParent(DirectoryPath.class)).isValid(script.getName(), modifiedName).isFailure())
        {
            return null;
        }
        else
        {
            result.addError(ScriptMessageCause.INVALID_SCRIPT_NAME, "Name '" + modifiedName + "' is invalid.");
            return result;
        }
    }

    /**
     * Collects every script below the scripts root, then every file-based run configuration, in
     * that order. The merge step of importQualityModel searches this list by identifying path.
     */
    @Override
    public final List<IModifiableFile> getModifiableFiles2()
    {
        final List<IModifiableFile> result = new ArrayList<>();
        final GroovyScripts groovyScripts = getSoftwareSystem().getUniqueExistingChild(Files.class).getGroovyScripts();
        result.addAll(groovyScripts.getChildrenRecursively(GroovyScript.class));
        result.addAll(groovyScripts.getChildrenRecursively(FileBasedRunConfiguration.class));
        return result;
    }

    /**
     * Only script and run configuration file types belong to this extension; every other type is
     * rejected.
     */
    @Override
    public boolean supportsFileType(final IFileType fileType)
    {
        assert fileType != null : "Parameter 'fileType' of method 'exports' must not be null";
        if (!CoreFileType.GROOVY_SCRIPT.equals(fileType) && !CoreFileType.RUN_CONFIGURATION.equals(fileType))
        {
            return false;
        }
        return true;
    }

    @Override
    public String getFileTypeName()
    {
        return "Scripts";
    }

    /**
     * Writes the element's current model content to realFile, using script persistence for scripts
     * and run configuration persistence for run configurations. The element's own path is not
     * changed here, and messages are added to result.
     */
    @Override
    public void moveFile(final IModifiableFile modifiableFile, final TFile realFile, final OperationResult result)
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
            assert (false) : "Unhandled file: " + modifiableFile;
        }
    }

    /**
     * Imports the included script candidates first, then the run configuration candidates. This
     * order is needed because addRunConfiguration finds its owning script in the model and reports
     * MISSING_SCRIPT without it. Each imported file is written into the system's scripts folder,
     * since saveToDisk is true.
     */
    @Override
    public void importQualityModel(final IWorkerContext workerContext, final ImportQualityModel importQualityModel,
            final EnumSet<Modification> modfications, final OperationResult result)
    {
        assert importQualityModel != null : "Parameter 'importQualityModel' of method 'importFiles' must not be null";

        final GroovyScripts scripts = getSoftwareSystem().getUniqueExistingChild(Files.class).getGroovyScripts();

        final List<ImportQualityModel.ImportQualityModelCandidate> candidates = importQualityModel
                .getCandidatesByFileType(CoreFileType.GROOVY_SCRIPT);
        outer: for (ImportQualityModel.ImportQualityModelCandidate nextImportQualityModelCandidate : candidates)
        {
            if (nextImportQualityModelCandidate.isIncluded())
            {
                final TFile contentFile = nextImportQualityModelCandidate.getModifiableFile().getFile(); //The real content source
                final String contentFileIdentifyingPath = nextImportQualityModelCandidate.getModifiableFile().getIdentifyingPath();

                // When the current content is discarded, or the candidate is not yet in the model,
                // a new element is created. Its target file is the candidate's identifying path
                // resolved against the scripts root, then normalized.
                if (importQualityModel.discardCurrentContent() || !nextImportQualityModelCandidate.isAlreadyInModel())
                {
                    final TFile targetFile = new TFile(scripts.getFile(), contentFileIdentifyingPath);
                    result.addMessagesFrom(addScript(contentFile, (TFile) targetFile.getNormalizedFile(), (GroovyScript) null, true));
                }
                else if (!importQualityModel.discardCurrentContent())
                {
                    //merge
                    for (IModifiableFile nextAvailable : getModifiableFiles2())
                    {
                        if (nextAvailable instanceof GroovyScript && nextAvailable.getIdentifyingPath().equals(contentFileIdentifyingPath))
                        {
                            result.addMessagesFrom(addScript(contentFile, nextAvailable.getFile(), (GroovyScript) nextAvailable, true));
                            continue outer;
                        }
                    }
                }
            }
        }

        // The run configuration pass mirrors the script pass. It uses addRunConfiguration with the
        // same rules for new and merged candidates, and its merge looks only at
        // FileBasedRunConfiguration elements.
        final List<ImportQualityModel.ImportQualityModelCandidate> rcCandidates = importQualityModel
                .getCandidatesByFileType(CoreFileType.RUN_CONFIGURATION);
        outer: for (ImportQualityModel.ImportQualityModelCandidate nextImportQualityModelCandidate : rcCandidates)
        {
            if (nextImportQualityModelCandidate.isIncluded())
            {
                final TFile contentFile = nextImportQualityModelCandidate.getModifiableFile().getFile(); //The real content source
                final String contentFileIdentifyingPath = nextImportQualityModelCandidate.getModifiableFile().getIdentifyingPath();
                if (importQualityModel.discardCurrentContent() || !nextImportQualityModelCandidate.isAlreadyInModel())
                {
                    final TFile targetFile = new TFile(scripts.getFile(), contentFileIdentifyingPath);
                    result.addMessagesFrom(
                            addRunConfiguration(contentFile, (TFile) targetFile.getNormalizedFile(), (FileBasedRunConfiguration) null, true));
                }
                else if (!importQualityModel.discardCurrentContent())
                {
                    //merge
                    for (IModifiableFile nextAvailable : getModifiableFiles2())
                    {
                        if (nextAvailable instanceof FileBasedRunConfiguration && nextAvailable.getIdentifyingPath().equals(contentFileIdentifyingPath))
                        {
                            result.addMessagesFrom(addRunConfiguration(contentFile, nextAvailable.getFile(), (FileBasedRunConfiguration) nextAvailable,
                                    true));
                            continue outer;
                        }
                    }
                }
            }
        }
    }

    /**
     * Calls removeAll on the scripts root, passing result for its messages. The worker context and
     * modifications are not used.
     */
    @Override
    public void refreshModifiedFiles(final IWorkerContext workerContext, final EnumSet<Modification> modfications, final OperationResult result)
    {
        assert result != null : "Parameter 'result' of method 'discardFiles' must not be null";
        getSoftwareSystem().getUniqueExistingChild(Files.class).getGroovyScripts().removeAll(result);
    }

    /**
     * Unloads every script below the scripts root from the engine. It runs when the component
     * model changes or the system is cleared.
     */
    private void updateAllScripts()
    {
        final GroovyScripts scripts = getSoftwareSystem().getUniqueExistingChild(Files.class).getGroovyScripts();
        List<GroovyScript> allGroovyScripts = scripts.getChildrenRecursively(GroovyScript.class);
        for (GroovyScript nextScript : allGroovyScripts)
        {
            getScriptEngine().unload(nextScript);
        }
    }

    @Override
    public void componentModelModified(final IWorkerContext workerContext, final SoftwareSystem softwareSystem)
    {
        updateAllScripts();
    }

    @Override
    public void cleared(final IWorkerContext workerContext, final SoftwareSystem softwareSystem)
    {
        updateAllScripts();
    }

    /**
     * Copies the script's current content into the automated script content. The SCRIPTS analyzer
     * group is cancelled and reset before the content is replaced and run again afterwards, so the
     * group runs with the new content. The caller must first check
     * canContentBeTransferedToAutomatedScript, as the assertion requires.
     */
    @Override
    public void unloadScript(final GroovyScript script)
    {
        assert script != null : "Parameter 'script' of method 'updateAutomatedScript' must not be null";
        assert canContentBeTransferedToAutomatedScript(script).isSuccess() : "GroovyScript cannot be transfered. Check with canContentBeTransferedToAutomatedScript() first";
        final AnalyzerController analyzerExtension = getSoftwareSystem().getExtension(AnalyzerController.class);
        analyzerExtension.cancelAndResetAnalyzerGroups(Collections.singletonList(AnalyzerGroup.SCRIPTS), ResetMode.ALL_VIRTUAL_MODELS);
        addAutomatedScriptContent(script.getIdentifyingPath(), script.getScriptContent());
        analyzerExtension.runAnalyzerGroups(Collections.singletonList(AnalyzerGroup.SCRIPTS));
    }

    /**
     * Renames a script directory by copying it to a new sibling folder and deleting the original.
     * The model is updated only after both succeed: nested directories, scripts and run
     * configurations are reallocated, and the automated content and entries are moved to the new
     * identifying paths. The top-level scripts folder itself must not be renamed.
     */
    @Override
    public OperationResult renameScriptDirectory(final IWorkerContext workerContext, final ScriptDirectory directoryToBeModified,
            final String modifiedName)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'editScriptsDirectory' must not be null";
        assert directoryToBeModified != null : "Parameter 'directoryToBeModified' of method 'renameScriptsDirectory' must not be null";
        assert modifiedName != null && modifiedName.length() > 0 : "Parameter 'modifiedName' of method 'renameScriptsDirectory' must not be empty";
        assert directoryToBeModified
                .getParent() != getSoftwareSystem().getUniqueExistingChild(Files.class) : "Must not rename " + getSoftwareSystem()
                        .getUniqueExistingChild(Files.class).getGroovyScripts().getIdentifyingPath();

        assert getDirectoryNameValidator(directoryToBeModified.getParent(DirectoryPath.class))
                .isValid(directoryToBeModified.getShortName(), modifiedName).isSuccess() : "modifiedName '" + modifiedName + "' is invalid";

        final OperationResult result = new OperationResult(
                "Rename script directory '" + directoryToBeModified.getIdentifyingPath() + "' to '" + modifiedName + "'");

        prepareRestore(result);
        if (result.isFailure())
        {
            return result;
        }

        final TFile originalDirectory = directoryToBeModified.getFile();
        final TFile parentDirectory = originalDirectory.getParentFile();
        final TFile newDirectory = new TFile(parentDirectory, modifiedName);

        /**
         * 1. create new directory.
         * 2. copy all files from old to new
         * 3. delete old directory
         */

        try
        {
            // With false, TrueZip's mkdir does not create missing parents and reports failure as
            // an IOException, so the rename stops before anything is copied.
            newDirectory.mkdir(false);
        }
        catch (IOException ex)
        {
            result.addError(IOMessageCause.FAILED_TO_CREATE_DIRECTORY, ex);
            return result;
        }

        try
        {
            // The recursive copy takes the whole subtree. If it fails, the new folder is removed
            // again so only the original stays, and any error from that cleanup is added as well.
            originalDirectory.cp_rp(newDirectory);
        }
        catch (IOException ex)
        {
            result.addError(IOMessageCause.FAILED_TO_COPY, ex);
            try
            {
                newDirectory.rm_r();
            }
            catch (IOException ex1)
            {
                result.addError(IOMessageCause.FAILED_TO_DELETE_DIRECTORY, ex, "Failed to delete new directory");
            }
            return result;
        }

        try
        {
            // The original is deleted only after a complete copy. If the delete fails, the method
            // returns before the model is changed.
            originalDirectory.rm_r();
        }
        catch (IOException ex)
        {
            result.addError(IOMessageCause.FAILED_TO_DELETE_DIRECTORY, ex);
            return result;
        }

        // Nested ScriptDirectory elements are reallocated after their ancestor's path has changed,
        // so they derive their files from the new location.
        directoryToBeModified.setPath(newDirectory);
        final List<ScriptDirectory> childDirectories = directoryToBeModified.getChildrenRecursively(ScriptDirectory.class);
        for (ScriptDirectory nextDirectory : childDirectories)
        {
            nextDirectory.reallocate();
        }

        final ScriptRunnerConfiguration configuration = getScriptRunnerConfiguration();
        // Two cases need the configuration saved. A script whose old path was automated gets its
        // entry renamed; for example, old a/X and new b/X are mapped a/X to b/X. A script whose
        // new path already matches an automated entry only needs the configuration stored again.
        boolean scriptMatchesAutomatedEntryAfterIdentifyingPathChange = false;
        final Map<String, String> scriptNameChanges = new HashMap<>(); //old name to new name
        final List<GroovyScript> childScripts = directoryToBeModified.getChildrenRecursively(GroovyScript.class, GroovyScript.class);
        for (GroovyScript nextScript : childScripts)
        {
            final String nextPreviousIdentifyingPath = nextScript.getIdentifyingPath();
            nextScript.reallocate();
            if (configuration != null && configuration.isAutomated(nextPreviousIdentifyingPath, null))
            {
                scriptNameChanges.put(nextPreviousIdentifyingPath, nextScript.getIdentifyingPath());
            }
            else if (configuration != null && configuration.isAutomated(nextScript.getIdentifyingPath(), null))
            {
                scriptMatchesAutomatedEntryAfterIdentifyingPathChange = true;
            }
        }

        final List<FileBasedRunConfiguration> childRunConfigurations = directoryToBeModified
                .getChildrenRecursively(FileBasedRunConfiguration.class);
        for (FileBasedRunConfiguration nextRunConfiguration : childRunConfigurations)
        {
            nextRunConfiguration.reallocate();
        }

        // Renamed entries move both the automated content and the ScriptRunnerData to the new
        // paths before the configuration is saved. When nothing automated is affected, only the
        // modification is finished.
        if (!scriptNameChanges.isEmpty())
        {
            assert configuration != null : "'configuration' of method 'editScriptsDirectory' must not be null";
            for (Map.Entry<String, String> nextScriptNameChange : scriptNameChanges.entrySet())
            {
                changeIdentifyingPathOfAutomatedScriptContent(nextScriptNameChange.getKey(), nextScriptNameChange.getValue());
            }
            updateNames(Collections.emptyMap(), scriptNameChanges, configuration);
            updateScriptRunnerConfiguration(workerContext, result);
        }
        else if (scriptMatchesAutomatedEntryAfterIdentifyingPathChange)
        {
            updateScriptRunnerConfiguration(workerContext, result);
        }
        else
        {
            finishModelProcessor.finishModification(workerContext, getSoftwareSystem(), EnumSet.noneOf(Modification.class), result);
        }
        return result;
    }

    /**
     * Creates a run configuration file beside the script, named from the script file name without
     * extension and the given name. The file is written first, and the element is added to the
     * script content only after the write succeeded. The automated content is then registered
     * again to include the new configuration.
     */
    @Override
    public OperationResult createRunConfiguration(final IWorkerContext workerContext, final GroovyScript script, final String name,
            final String description, final RunConfigurationParameters parameters)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'createRunConfiguration' must not be null";
        assert script != null : "Parameter 'script' of method 'createRunConfiguration' must not be null";
        assert getRunConfigurationNameValidator(script, null).isValid(null, name).isSuccess() : "Name not valid:" + name;
        assert description != null : "Parameter 'description' of method 'createRunConfiguration' must not be null";
        assert parameters != null : "Parameter 'parameters' of method 'createRunConfiguration' must not be null";

        final OperationResult result = new OperationResult("Create run configuration '" + name + "' for script '" + script.getName() + "'");
        prepareRestore(result);
        if (result.isFailure())
        {
            return result;
        }
        final String runConfigurationFileName = FileBasedRunConfiguration.getFileName(FileUtility.getFileNameWithoutExtension(script.getFile()),
                name);
        final TFile runConfigurationFile = new TFile(script.getFile().getParent(), runConfigurationFileName);
        final ScriptContent scriptContent = script.getScriptContent();
        final FileBasedRunConfiguration runConfiguration = new FileBasedRunConfiguration(scriptContent, runConfigurationFile, parameters,
                scriptContent, getSoftwareSystem().getUniqueExistingChild(Files.class));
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
     * Moves every file-based run configuration from one content to another, for example when a
     * script's content is replaced. Parameter values that getMissingParameters reports against the
     * new default run configuration are removed. With the flag set, a configuration that lost
     * values is marked for saving. The new content then supplies its parameter definitions.
     */
    void addFileBasedRunConfigurations(final ScriptContent fromContent, final ScriptContent toContent,
            final boolean markAsModifiedIfValuesRemoved)
    {
        assert fromContent != null : "Parameter 'fromContent' of method 'addFileBasedRunConfigurations' must not be null";
        assert toContent != null : "Parameter 'toContent' of method 'addFileBasedRunConfigurations' must not be null";
        assert fromContent != toContent : "Must not be the same content";

        final RunConfigurationParameters defaultRunConfigurationParameters = toContent.getDefaultRunConfiguration()
                .getRunConfigurationParameters();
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
            nextRunConfiguration.setParameterDefinitionProvider(toContent);
        }
    }

    /**
     * Applies renames to the automated ScriptRunnerData entries. Run configuration renames are
     * applied first because their map is keyed by the old script path, which the second loop may
     * change. The list is then de-duplicated through a LinkedHashSet that keeps the first
     * occurrence, so entries that became equal collapse into one.
     */
    private void updateNames(final Map<String, Map<String, String>> runConfigurationNameChanges, final Map<String, String> scriptNameChanges,
            final ScriptRunnerConfiguration configuration)
    {
        assert scriptNameChanges != null : "Parameter 'scriptNameChanges' of method 'updateNames' must not be null";
        assert runConfigurationNameChanges != null : "Parameter 'runConfigurationNameChanges' of method 'updateNames' must not be null";
        assert !scriptNameChanges.isEmpty() || !runConfigurationNameChanges.isEmpty() : "No changes";
        assert configuration != null : "Parameter 'configuration' of method 'updateNames' must not be null";

        final List<ScriptRunnerData> data = configuration.getScriptRunnerData();
        for (ScriptRunnerData nextData : data)
        {
            // The outer map is keyed by script path and the inner map from old to new run
            // configuration name. Entries with no matching script or name are left unchanged.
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
        // A fresh list is stored rather than the one just edited, holding the entries in their
        // original order with duplicates removed.
        configuration.setScriptRunnerData(new ArrayList<>(new LinkedHashSet<>(data)));
    }

    /**
     * Applies a new name and/or new content to a script. A name change copies the script file and
     * its run configuration files to their new names, repoints the model, renames automated
     * entries and then deletes the old files. Content changes move the run configurations to the
     * new content. Afterwards the script is compiled, renamed files are saved, and the
     * configuration is updated or the modification finished.
     */
    @Override
    public OperationResult updateScriptContent(final IWorkerContext workerContext, final GroovyScript script, final String newName,
            final ScriptContent newContent)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'modifyScriptConfiguration' must not be null";
        assert script != null : "Parameter 'script' of method 'modifyScriptConfiguration' must not be null";
        assert newName != null : "Parameter 'newName' of method 'modifyScriptConfiguration' must not be null";

        final OperationResult result = new OperationResult("Modify script configuration");

        final EnumSet<ScriptDiff> diff = getDifferencesWithNewContent(script, newName, newContent);
        // With no differences the method returns an empty result, without compiling or finishing a
        // modification.
        if (diff.isEmpty())
        {
            logger.debug("Nothing to be updated for script '" + script.getName() + "', no differences detected.");
            return result;
        }

        final ScriptContent currentContent = script.getScriptContent();

        Map<FileBasedRunConfiguration, Pair<TFile, TFile>> fileBasedRunConfigurationToOriginalAndNewFile = null;
        final String currentIdentifyingName = script.getIdentifyingPath();
        final ScriptRunnerConfiguration configuration = getScriptRunnerConfiguration();
        final boolean isAutomated = configuration != null ? configuration.isAutomated(currentIdentifyingName, null) : false;

        if (diff.contains(ScriptDiff.NAME))
        {
            final List<TFile> toBeDeleted = new ArrayList<>();

            // The new name is validated before any file is copied, so an invalid name leaves disk
            // and model unchanged.
            if (getScriptNameValidator(script.getParent(DirectoryPath.class)).isValid(script.getName(), newName).isFailure())
            {
                result.addError(ScriptMessageCause.INVALID_SCRIPT_NAME, "Name '" + newName + "' is invalid.");
                return result;
            }
            final TFile newPath = new TFile(script.getFile().getParentFile(), newName + CoreFileType.GROOVY_SCRIPT.getDefaultExtension());

            //first: copy the script file to its new name
            try
            {
                // Copying instead of moving keeps the originals until everything is copied. The
                // old files are only queued in toBeDeleted here.
                script.getFile().cp(newPath);
                toBeDeleted.add(script.getFile());
            }
            catch (IOException ex)
            {
                result.addError(IOMessageCause.FAILED_TO_COPY, ex);
                return result;
            }

            //second: rename run configuration files of script because their names are 'coupled' to script name
            fileBasedRunConfigurationToOriginalAndNewFile = new LinkedHashMap<>();
            for (FileBasedRunConfiguration next : currentContent.getChildren(FileBasedRunConfiguration.class))
            {
                // Run configuration file names are built from the script name, so each one has to
                // follow the new script name. The original and new file are kept per configuration
                // for repointing and saving later.
                final String nextNewRunConfigurationFileName = FileBasedRunConfiguration.getFileName(newName,
                        next.getRunConfigurationName());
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
                fileBasedRunConfigurationToOriginalAndNewFile.put(next,
                        new Pair<TFile, TFile>(nextOriginalRunConfigurationFile, nextNewRunConfigurationFile));
            }

            // The script now points at the copied file and is marked for saving, which save2 below
            // requires.
            script.setPath(newPath);
            script.setNeedsSave(true);
            changeIdentifyingPathOfAutomatedScriptContent(currentIdentifyingName, script.getIdentifyingPath());

            // The automated entry, checked before the rename, is moved from the old identifying
            // path to the new one.
            if (isAutomated)
            {
                assert configuration != null : "'configuration' of method 'modifyScriptConfiguration' must not be null";
                updateNames(Collections.emptyMap(), Collections.singletonMap(currentIdentifyingName, script.getIdentifyingPath()), configuration);
            }

            for (Map.Entry<FileBasedRunConfiguration, Pair<TFile, TFile>> nextEntry : fileBasedRunConfigurationToOriginalAndNewFile.entrySet())
            {
                final FileBasedRunConfiguration next = nextEntry.getKey();
                next.setPath(nextEntry.getValue().getSecond());
                // The repointed configurations keep the modification time of their original files
                // and are marked for saving; the save below then takes the new files' times.
                next.setTimestamp(nextEntry.getValue().getFirst().lastModified());
                next.setNeedsSave(true);
            }

            //last: remove the old files
            for (TFile next : toBeDeleted)
            {
                SoftwareSystemFilesDirectory.removeFile(next, false, result);
            }
        }

        // For description, language or parameter definition changes, the new content replaces the
        // current one as the script's child. The existing run configurations are moved to it
        // first, with values the new definitions lack removed.
        if (diff.contains(ScriptDiff.DESCRIPTION) || diff.contains(ScriptDiff.LANGUAGES) || diff.contains(ScriptDiff.PARAMETER_DEFINITIONS))
        {
            script.setNeedsSave(true);

            //move the existing file based run configurations to the new content
            addFileBasedRunConfigurations(currentContent, newContent, true);
            script.removeChild(currentContent);
            newContent.setParent(script);
            script.addChild(newContent);
        }

        script.setForceHistoryStateFileCreation(true);
        // Compiles after the content swap and rename, so the engine sees the final name and
        // content.
        this.runScript(script, script.getScriptContent().getDefaultRunConfiguration(), null);

        if (diff.contains(ScriptDiff.NAME))
        {
            assert fileBasedRunConfigurationToOriginalAndNewFile != null : "Parameter 'fileBasedRunConfigurationToOriginalAndNewFile' of method 'modifyScriptConfiguration' must not be null";

            // After a rename the script and each run configuration are written to their new files.
            // A configuration's needsSave is cleared only when its own save succeeded.
            script.doOneTimeSetToUpdatePreviousHistoryContent();
            result.addMessagesFrom(save2(script));
            final RunConfigurationPersistence runConfigPersistence = createRunConfigurationPersistence();
            for (Map.Entry<FileBasedRunConfiguration, Pair<TFile, TFile>> nextEntry : fileBasedRunConfigurationToOriginalAndNewFile.entrySet())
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

        // Automated scripts get an info message when the automated content differs from the
        // script, then the configuration is saved. A renamed script that passes the run
        // configuration check with a null argument also gets the configuration saved. Every other
        // case only finishes the modification.
        if (isAutomated)
        {
            final EnumSet<ScriptDiff> automatedScriptDiff = getDifferencesOfAutomatedScript(script);
            if (!automatedScriptDiff.isEmpty())
            {
                result.addInfo(GroovyMessageCause.AUTOMATED_SCRIPT_CAN_BE_UPDATED, "The script '" + script.getShortName()
                        + "' is configured to run automatically." + StringUtility.LINE_SEPARATOR
                        + "After having successfully saved your changes you might consider to update the corresponding automated script content.");
            }
            updateScriptRunnerConfiguration(workerContext, result);
        }
        else if (diff.contains(ScriptDiff.NAME) && isAutomatedScriptWithRunConfiguration(script, (IRunConfiguration) null))
        {
            updateScriptRunnerConfiguration(workerContext, result);
        }
        else
        {
            finishModelProcessor.finishModification(workerContext, getSoftwareSystem(), EnumSet.noneOf(Modification.class), result);
        }

        return result;
    }

    /**
     * Sets the new source and marks the script for saving without writing it to disk. It stores
     * the text modification information from before and after the edit, lets the engine update the
     * script, and finishes the modification with the given trigger.
     */
    @Override
    public OperationResult applyTextModifications(final IWorkerContext workerContext, final GroovyScript script, final String newSource,
            final TextModificationInformation modificationInfoBeforeEdit, final TextModificationInformation modificationInfoAfterEdit,
            final IModificationTrigger modificationTrigger)
    {
        assert script != null : "Parameter 'script' of method 'modifyScriptSource' must not be null";
        assert newSource != null : "Parameter 'newSource' of method 'modifyScriptSource' must not be null";
        assert modificationInfoBeforeEdit != null : "Parameter 'modificationInfoBeforeEdit' of method 'modifyScriptSource' must not be null";
        assert modificationInfoAfterEdit != null : "Parameter 'modificationInfoAfterEdit' of method 'modifyScriptSource' must not be null";
        assert modificationTrigger != null : "Parameter 'modificationTrigger' of method 'modifyScriptSource' must not be null";

        final OperationResult result = new OperationResult("Modify script source");

        script.getScriptContent().setSource(newSource);
        script.setNeedsSave(true);

        script.setTextModificationInfoBeforeEdit(modificationInfoBeforeEdit);
        script.setTextModificationInfoAfterEdit(modificationInfoAfterEdit);
        getScriptEngine().updateScript(script);

        finishModelProcessor.finishModification(workerContext, getSoftwareSystem(), EnumSet.noneOf(Modification.class), modificationTrigger,
                result);
        return result;
    }

    /**
     * Applies a new name, description and parameters to a run configuration; at least one of them
     * must differ, as the assertion requires. A rename moves the file on disk immediately and
     * updates the automated entries. Only description or parameter changes mark the configuration
     * for saving.
     */
    @Override
    public OperationResult updateRunConfiguration(final IWorkerContext workerContext, final FileBasedRunConfiguration runConfiguration,
            final String name, final String description, final RunConfigurationParameters parameters)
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
        // Automation is checked for this exact script path and current run configuration name,
        // before any rename happens.
        final boolean isAutomated = configuration != null ? configuration.isAutomated(identifyingScriptPath, runConfiguration.getRunConfigurationName())
                : false;

        final String currentRunConfigurationName = runConfiguration.getRunConfigurationName();
        if (!currentRunConfigurationName.equals(name))
        {
            assert getRunConfigurationNameValidator(script, runConfiguration).isValid(null, name).isSuccess() : "Name not valid: " + name;

            final TFile runConfigurationFile = runConfiguration.getFile();
            final TFile targetFile = new TFile(runConfigurationFile.getParentFile(),
                    FileBasedRunConfiguration.getFileName(FileUtility.getFileNameWithoutExtension(script.getFile()), name));

            try
            {
                // The file is moved to the name derived from the script file name and the new
                // configuration name. When the move fails, nothing in the model is changed.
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

            runConfiguration.setPath(targetFile);

            nameChanged = true;
        }

        if (!runConfiguration.getDescription().equals(description))
        {
            runConfiguration.setDescription(description);
            descriptionChanged = true;
        }

        if (!runConfiguration.getRunConfigurationParameters().equals(parameters))
        {
            // A new RunConfigurationParameters instance built from the argument is stored, not the
            // caller's object itself.
            runConfiguration.setRunConfigurationParameters(new RunConfigurationParameters(parameters));
            parametersChanged = true;
        }

        assert nameChanged || descriptionChanged
                || parametersChanged : "No modifications for: " + runConfiguration;

        if (nameChanged)
        {
            // The rename is passed on with the script path and the old and new names, after the
            // file, the automated entries and the path have been updated.
            changeRunConfigurationName(identifyingScriptPath, currentRunConfigurationName, name);
        }

        runConfiguration.setNeedsSave(descriptionChanged || parametersChanged); //don't need to save when the runconfiguration has only been renamed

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

        // The configuration is saved only after a rename that affects automated entries. Changes
        // to description or parameters alone just finish the modification.
        if (nameChanged && isAutomated)
        {
            updateScriptRunnerConfiguration(workerContext, result);
        }
        else if (nameChanged && isAutomatedScriptWithRunConfiguration(script, runConfiguration))
        {
            updateScriptRunnerConfiguration(workerContext, result);
        }
        else
        {
            finishModelProcessor.finishModification(workerContext, getSoftwareSystem(), EnumSet.noneOf(Modification.class), result);
        }
        return result;
    }

    /**
     * Reacts only to finished script runner analyses. It passes that configuration's
     * ScriptRunnerData to the output stream provider's automatedScriptsUpdate, and ignores every
     * other configuration.
     */
    @Override
    public void onAnalyzerFinished(final IWorkerContext workerContext, final Mode mode, final Configuration configuration,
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
        getOutputStreamProvider().automatedScriptsUpdate(config.getScriptRunnerData());
    }

    /**
     * Despite its name, this deletes nothing. It points the scripts root at a Scripts folder
     * inside the given directory. For example, a directory QM gives the path new TFile(QM,
     * "./Scripts").
     */
    @Override
    public void deleteFile(final TFile qualityModel)
    {
        assert qualityModel != null : "Parameter 'qualityModel' of method 'setQualityModelRoot' must not be null";
        final Files files = getSoftwareSystem().getUniqueExistingChild(Files.class);
        final GroovyScripts groovyScripts = files.getGroovyScripts();
        groovyScripts.setPath(new TFile(qualityModel, "./Scripts"));
    }
}
