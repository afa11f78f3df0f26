/*
 * Gives a Python language provider its installation-wide setup and builds interpreter models, both
 * for the whole installation and for single software systems. At startup it prepares a Python
 * folder in the user's home directory and compares a stored version file with the installation
 * version. When they differ it copies bundled scripts there and marks skeletons for regeneration.
 * It then loads or auto-detects the interpreter path in the installation settings. Later calls
 * hand each path to PythonInterpreterCreator, attach the result to the settings or to a system's
 * workspace, persist the change and dispatch a configuration-modified event.
 * finishInstallationInitialization must run first, since it sets pythonHome and attaches the
 * settings that every other method fetches.
 */
package com.landavex.sonargraph.languageprovider.python.controller.settings;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.event.EventManager;
import com.landavex.foundation.utilities.IOMessageCause;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.foundation.utilities.OperationResultWithOutcome;
import com.landavex.foundation.utilities.Version;
import com.landavex.sonargraph.core.foundation.common.base.CoreResourceProviderAdapter;
import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.model.event.ConfigurationModifiedEvent;
import com.landavex.sonargraph.core.model.system.Extension;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.core.persistence.system.SystemPropertiesPersistenceProvider;
import com.landavex.sonargraph.languageprovider.python.extension.PythonExtension;
import com.landavex.sonargraph.languageprovider.python.controller.settings.PythonInterpreterCreator.SkeletonGeneration;
import com.landavex.sonargraph.languageprovider.python.foundation.common.PythonCause;
import com.landavex.sonargraph.languageprovider.python.foundation.common.PythonCommonConstants;
import com.landavex.sonargraph.languageprovider.python.model.element.PythonIssueId;
import com.landavex.sonargraph.languageprovider.python.model.settings.IPythonVirtualEnvironmentValidator;
import com.landavex.sonargraph.languageprovider.python.model.settings.PythonInstallationSettings;
import com.landavex.sonargraph.languageprovider.python.model.settings.PythonInstallationSettings.PythonProperty;
import com.landavex.sonargraph.languageprovider.python.model.settings.PythonInterpreter;
import com.landavex.sonargraph.languageprovider.python.model.settings.PythonInterpreterNotFoundIssue;

import de.schlichtherle.truezip.file.TFile;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.EnumSet;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class PythonInstallationExtension extends Extension implements PythonExtension
{
    private static final Logger logger = LoggerFactory.getLogger(PythonInstallationExtension.class);

    /**
     * Key of the per-system property that holds a software system's own interpreter path;
     * updateSystemInterpreter writes it and getSystemInterpreterPath reads it.
     */
    public static final String systemInterpreterProperty = "PythonInterpreter";
    /**
     * Key looked up in the parameter map handed to storeSettings.
     */
    private static final String interpreterPathParameter = "pythonInterpreterPath";

    /**
     * Classpath resource names that copyResources writes out, each also used as the relative path
     * below pythonHome, so the nested helper folder is rebuilt there.
     */
    private static final String[] resourceNames =
    {
        "python/generator3.py",
        "python/pycharm_generator_utils/__init__.py",
        "python/pycharm_generator_utils/clr_tools.py",
        "python/pycharm_generator_utils/constants.py",
        "python/pycharm_generator_utils/module_redeclarator.py",
        "python/pycharm_generator_utils/pyparsing_py3.py",
        "python/pycharm_generator_utils/pyparsing.py",
        "python/pycharm_generator_utils/util_methods.py"
    };
    /**
     * Owner of the settings child and source of the current version, compared against the contents
     * of version.txt.
     */
    private final Installation installation;
    private final PythonInterpreterConsumer consumer;
    /**
     * Null until finishInstallationInitialization creates it; every interpreter creation passes it
     * on.
     */
    private TFile pythonHome;
    private Version installedVersion = Version.create(0, 0, 0, 0);
    /**
     * Set by loadVersion and only ever set to true in this class, so once raised, every later
     * creation that is not forced still regenerates skeletons.
     */
    private boolean skeletonRegenerationNeeded = false;
    /**
     * Raised by copyResources on any single failed copy and not cleared again; loadVersion uses it
     * to decide whether to record the version.
     */
    private boolean resourceCopyFailed = false;

    /**
     * Only stores its arguments; no file work happens until finishInstallationInitialization.
     */
    public PythonInstallationExtension(Installation installation, PythonInterpreterConsumer consumerIn)
    {
        assert installation != null : "Parameter 'installation' of method 'PythonInstallationExtension' must not be null";
        assert consumerIn != null : "Parameter 'consumer' of method 'PythonInstallationExtension' must not be null";

        this.installation = installation;
        this.consumer = consumerIn;
    }

    /**
     * Writes the installation version plus a newline, and updates installedVersion only after the
     * write call succeeds. On an I/O error it removes the partly written file, so the next start
     * finds no file and copies the resources again.
     */
    private void writeVersionFile(TFile versionFile)
    {
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(versionFile)) ;)
        {
            writer.write(installation.getVersion().toString() + '\n');
            installedVersion = installation.getVersion();
        }
        catch (final IOException e)
        {
            logger.error("Failed to write to: " + versionFile.getAbsolutePath(), e);
            try
            {
                versionFile.rm();
            }
            catch (IOException e1)
            {
                logger.error("Failed to delete: " + versionFile.getAbsolutePath(), e1);
            }
        }
    }

    /**
     * Reads the first line of pythonHome/version.txt as the installed version. A missing file is
     * treated as a first run: regeneration is flagged and the version is written at once. Other
     * read errors are logged and also flag regeneration. Example: the file says 1.2.0 and the
     * installation is 1.3.0, so isBefore is true, the scripts are recopied, the file is rewritten
     * and skeletons will be regenerated.
     */
    private void loadVersion()
    {
        final TFile versionFile = new TFile(pythonHome, "version.txt");
        try (final BufferedReader reader = new BufferedReader(new FileReader(versionFile)))
        {
            final String version = reader.readLine();
            installedVersion = Version.create(version);
        }
        catch (final FileNotFoundException e)
        {
            skeletonRegenerationNeeded = true;
            writeVersionFile(versionFile);
        }
        catch (final IOException e)
        {
            logger.error("Failed to read from: " + versionFile.getAbsolutePath(), e);
            skeletonRegenerationNeeded = true;
        }

        // Either a missing or unreadable file, or an older recorded version, triggers a fresh copy
        // of the bundled scripts.
        if (skeletonRegenerationNeeded || installedVersion.isBefore(installation.getVersion()))
        {
            copyResources();
            if (resourceCopyFailed)
            {
                // Removing the file after a failed copy makes the next start see it as missing and
                // try the copy again, instead of trusting a version whose scripts are incomplete.
                versionFile.delete();
            }
            else
            {
                writeVersionFile(versionFile);
            }
            // Set here as well so that an outdated version alone, with a readable file, still
            // forces skeleton regeneration.
            skeletonRegenerationNeeded = true;
        }
    }

    /**
     * Turns the sticky flag into the creator's mode: GENERATE after a fresh copy or version
     * change, otherwise USE_EXISTING.
     */
    private SkeletonGeneration skeletonGeneration()
    {
        return (skeletonRegenerationNeeded ? SkeletonGeneration.GENERATE : SkeletonGeneration.USE_EXISTING);
    }

    @Override
    public void finishInstallationInitialization()
    {
        // The folder must exist before loadVersion, because version.txt and the copied scripts are
        // written into it.
        final TFile userHome = CoreResourceProviderAdapter.getInstance().getSonargraphUserHomeDir();
        pythonHome = new TFile(userHome, "Python");
        pythonHome.mkdirs();

        loadVersion();

        // A load error is only logged; the settings are still attached, so later
        // getUniqueExistingChild lookups find them, possibly without a stored path.
        final PythonInstallationSettings settings = new PythonInstallationSettings(installation, pythonHome);
        try
        {
            settings.load();
        }
        catch (final IOException e)
        {
            logger.error("Error while reading python.properties", e);
        }
        installation.addChild(settings);
        // Only when no path is stored does auto-detection run; a detected path is saved at once.
        // If nothing is found, an issue is attached instead, and detectInterpreter checks for it.
        String interpreterPath = settings.getProperty(PythonProperty.PYTHON_INTERPRETER);
        if (interpreterPath == null)
        {
            interpreterPath = PythonInterpreterLocator.locate();
            if (interpreterPath != null)
            {
                settings.setProperty(PythonProperty.PYTHON_INTERPRETER, interpreterPath);
                try
                {
                    settings.save();
                }
                catch (final IOException e)
                {
                    logger.error("Error while writing python.properties", e);
                }
            }
            else
            {
                logger.warn("Failed to determine Python interpreter");
                settings.addIssue(new PythonInterpreterNotFoundIssue(settings,
                        "Python interpreter could not be determined from environment. Please configure it via the preference page"));
            }
        }
        // The superclass step runs last, after settings and version handling are complete.
        super.finishInstallationInitialization();
    }

    @Override
    public OperationResultWithOutcome<PythonInterpreter> detectInterpreter(IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'initializePythonInterpreter' must not be null";

        final OperationResultWithOutcome<PythonInterpreter> result = new OperationResultWithOutcome<>("Initializing python interpreter");

        final PythonInstallationSettings installationSettings = installation.getUniqueExistingChild(PythonInstallationSettings.class);
        if (installationSettings.hasIssues(PythonIssueId.PYTHON_INTERPRETER_NOT_FOUND))
        {
            result.addError(PythonCause.INVALID_PYTHON_INTERPRETER_PATH,
                    "Python interpreter could not be determined from environment. Please configure it via the preference page");
        }
        else
        {
            final String interpreterPath = installationSettings.getProperty(PythonProperty.PYTHON_INTERPRETER);
            // Holds because without the issue the path was either loaded from settings or found
            // and stored at startup.
            assert interpreterPath != null : "Missing interpreter path!";
            logger.info("Using python interpreter path '" + interpreterPath + "'");

            final PythonInterpreterCreator creator = new PythonInterpreterCreator();
            final OperationResultWithOutcome<PythonInterpreter> createResult = creator
                    .createInterpreter(workerContext, installationSettings, interpreterPath, pythonHome, pythonHome, skeletonGeneration());
            if (createResult.isSuccess())
            {
                installationSettings.addChild(createResult.getOutcome());
            }
            return createResult;
        }
        return result;
    }

    /**
     * Copies each resource byte by byte into pythonHome, creating parent folders as needed. A
     * failure on one resource is logged, sets resourceCopyFailed and does not stop the loop, so
     * the other files are still copied.
     */
    private void copyResources()
    {
        final ClassLoader cl = getClass().getClassLoader();
        final String pythonHomePath = pythonHome.getNormalizedAbsolutePath();
        for (final String resourceName : resourceNames)
        {
            final TFile target = new TFile(pythonHomePath, resourceName);
            if (!target.getParentFile().isDirectory())
            {
                target.getParentFile().mkdirs();
            }
            try (InputStream input = cl.getResourceAsStream(resourceName))
            {
                try (OutputStream output = new FileOutputStream(target))
                {
                    int read;
                    while ((read = input.read()) != -1)
                    {
                        output.write(read);
                    }
                }
            }
            catch (IOException e)
            {
                logger.error("Cannot copy resource: " + resourceName, e);
                resourceCopyFailed = true;
            }
        }
    }

    /**
     * Tells listeners that the Python configuration changed, naming the installation's software
     * system provider extension as the source system provider.
     */
    private void fireConfigurationModified()
    {
        EventManager.getInstance().dispatch(this, new ConfigurationModifiedEvent((ISoftwareSystemProvider) installation.getExtension(ISoftwareSystemProvider.class),
                PythonCommonConstants.CONFIGURATION_ID, EnumSet.of(ConfigurationModifiedEvent.Change.CONFIGURATION_CHANGED)));
    }

    /**
     * A missing or blank path leaves the settings untouched. Otherwise the interpreter is probed;
     * on success it replaces the attached one and the path is stored and saved. Probe failures are
     * passed on to the caller's result.
     */
    @Override
    public void storeSettings(Map<String, String> instSpecificParameters, OperationResult result)
    {
        assert instSpecificParameters != null : "Parameter 'instSpecificParameters' of method 'applyInstallationParameters' must not be null";
        assert result != null : "Parameter 'result' of method 'applyInstallationParameters' must not be null";

        final String interpreterPath = instSpecificParameters.get(interpreterPathParameter);
        if (interpreterPath == null || interpreterPath.trim().length() == 0)
        {
            return;
        }

        final PythonInstallationSettings settings = installation.getUniqueExistingChild(PythonInstallationSettings.class);

        // The trimmed path is probed and stored, so surrounding spaces from the input never reach
        // the saved settings.
        final String newPath = interpreterPath.trim();
        final PythonInterpreterCreator creator = new PythonInterpreterCreator();
        final OperationResultWithOutcome<PythonInterpreter> creationResult = creator.probeInterpreter(settings, newPath);
        if (creationResult.isSuccess())
        {
            final PythonInterpreter previous = settings.getUniqueChild(PythonInterpreter.class);
            if (previous != null)
            {
                settings.removeChild(previous);
            }
            settings.addChild(creationResult.getOutcome());
            settings.setProperty(PythonProperty.PYTHON_INTERPRETER, newPath);
            try
            {
                // If saving fails, the new interpreter and property stay in place in memory, and
                // only an I/O error is added to the caller's result.
                settings.save();
            }
            catch (final IOException e)
            {
                result.addError(IOMessageCause.IO_EXCEPTION, e);
            }
        }
        else
        {
            result.addMessagesFrom(creationResult);
        }
    }

    /**
     * Stores the path and drops the old interpreter before creating the new one, so after a failed
     * creation the settings hold the new path and no interpreter. Saving, notifying the consumer
     * and firing the event happen whether or not creation succeeded. A forced call always uses
     * GENERATE; otherwise the startup flag decides.
     */
    @Override
    public OperationResult updateInterpreter(IWorkerContext workerContext, String interpreterPath, boolean forceSkeletonRegeneration)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'setInterpreterPath' must not be null";
        assert interpreterPath != null && interpreterPath.length() > 0 : "Parameter 'interpreterPath' of method 'setInterpreterPath' must not be empty";

        final PythonInstallationSettings settings = installation.getUniqueExistingChild(PythonInstallationSettings.class);
        settings.setProperty(PythonProperty.PYTHON_INTERPRETER, interpreterPath);

        final PythonInterpreter previous = settings.getUniqueChild(PythonInterpreter.class);
        if (previous != null)
        {
            settings.removeChild(previous);
        }

        final PythonInterpreterCreator creator = new PythonInterpreterCreator();
        final OperationResultWithOutcome<PythonInterpreter> result = creator.createInterpreter(workerContext, settings, interpreterPath, pythonHome, pythonHome,
                (forceSkeletonRegeneration ? SkeletonGeneration.GENERATE : skeletonGeneration()));
        if (result.isSuccess())
        {
            settings.addChild(result.getOutcome());
        }

        try
        {
            settings.save();
        }
        catch (final IOException e)
        {
            // A save error is added to the creator's result, so the caller sees creation and
            // persistence problems in one place.
            result.addError(IOMessageCause.IO_EXCEPTION, e);
        }

        consumer.interpreterPathChanged(interpreterPath);

        fireConfigurationModified();

        return result;
    }

    @Override
    public String getSystemInterpreterPath(SoftwareSystem system)
    {
        // The value comes from the system's own properties and is separate from the
        // installation-wide path in the settings.
        assert system != null : "Parameter 'system' of method 'getSystemInterpreterPath' must not be null";

        return system.getSystemProperty(systemInterpreterProperty);
    }

    /**
     * Replaces a software system's interpreter in its workspace. The old one is removed first, so
     * a blank or null path, or a failed creation, leaves the workspace with none. The given path,
     * blank or null included, is still passed to setSystemProperty and stored. The system is
     * marked for reparse and the event is fired in every case.
     */
    @Override
    public OperationResult updateSystemInterpreter(IWorkerContext workerContext, SoftwareSystem softwareSystem, String interpreterPath,
            boolean forceSkeletonRegeneration)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'setSystemInterpreterPath' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'setSystemInterpreterPath' must not be null";

        final OperationResult result = new OperationResult("Update Python system interpreter");
        final Workspace workspace = softwareSystem.getUniqueExistingChild(Workspace.class);

        final PythonInterpreter previous = workspace.getUniqueChild(PythonInterpreter.class);
        if (previous != null)
        {
            workspace.removeChild(previous);
        }

        if (interpreterPath != null && interpreterPath.trim().length() > 0)
        {
            final OperationResultWithOutcome<PythonInterpreter> createResult = validateInterpreter(workerContext, softwareSystem, interpreterPath,
                    forceSkeletonRegeneration);
            if (createResult.isFailure())
            {
                result.addMessagesFrom(createResult);
            }
            else
            {
                workspace.addChild(createResult.getOutcome());
            }
        }
        softwareSystem.setNeedsReparse(true);
        softwareSystem.setSystemProperty(systemInterpreterProperty, interpreterPath);
        // Storage problems are reported into the same result that holds any creation errors.
        SystemPropertiesPersistenceProvider.storeProperties(softwareSystem, result);

        fireConfigurationModified();

        return result;
    }

    /**
     * Builds, but does not attach, an interpreter for one system. The system's workspace serves as
     * the parent, its hidden data directory as the data folder, and the shared pythonHome as the
     * Python home. Callers such as updateSystemInterpreter decide whether to attach the outcome.
     */
    @Override
    public OperationResultWithOutcome<PythonInterpreter> validateInterpreter(IWorkerContext workerContext, SoftwareSystem softwareSystem,
            String interpreterPath, boolean forceSkeletonRegeneration)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'createSystemInterpreter' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'createSystemInterpreter' must not be null";
        assert interpreterPath != null : "Parameter 'interpreterPath' of method 'createSystemInterpreter' must not be null";

        final TFile dataDir = softwareSystem.getUniqueExistingChild(Files.class).getHiddenDataDirectory();
        final PythonInterpreterCreator creator = new PythonInterpreterCreator();
        final OperationResultWithOutcome<PythonInterpreter> createResult = creator.createInterpreter(workerContext,
                softwareSystem.getUniqueExistingChild(Workspace.class), interpreterPath, dataDir, pythonHome,
                (forceSkeletonRegeneration ? SkeletonGeneration.GENERATE : skeletonGeneration()));
        return createResult;
    }

    /**
     * A new validator is created on each call, so no state is shared between callers.
     */
    @Override
    public IPathValidator getPythonInterpreterPathValidator()
    {
        return new PythonInterpreterPathValidator();
    }

    @Override
    public IPythonVirtualEnvironmentValidator getPythonVirtualEnvironmentPathValidator()
    {
        return new PythonVirtualEnvironmentValidator();
    }
}
