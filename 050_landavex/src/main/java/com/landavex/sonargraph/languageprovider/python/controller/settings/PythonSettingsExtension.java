/*
 * Manages the Python interpreter configuration for the whole installation and for each software
 * system. Installation start-up creates a Python directory under the user home. It copies the
 * bundled helper scripts there when the recorded version is missing or older than the
 * installation's, loads the installation settings, and looks for an interpreter on the system path
 * if none is configured. Later calls build PythonInterpreter children through
 * PythonInterpreterCreator and attach them to the installation settings or to a system's
 * workspace, in place of any earlier one. Every creation call shares m_pythonUserHome and the
 * skeleton-generation flag set during start-up, so finishInstallationInitialization must run
 * first; the two interpreter-path setters persist their change and dispatch a
 * configuration-modified event.
 */
package com.landavex.sonargraph.languageprovider.python.controller.settings;

import com.landavex.sonargraph.core.foundation.common.base.CoreResourceProviderAdapter;
import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.model.event.ConfigurationModifiedEvent;
import com.landavex.sonargraph.core.model.event.ConfigurationModifiedEvent.Change;
import com.landavex.sonargraph.core.model.system.Extension;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.core.persistence.system.SystemPropertiesPersistenceProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.event.EventManager;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.foundation.utilities.Version;
import com.landavex.sonargraph.languageprovider.python.controller.settings.PythonInterpreterCreator.SkeletonGeneration;
import com.landavex.sonargraph.languageprovider.python.controllerinterface.IPythonSettingsExtension;
import com.landavex.sonargraph.languageprovider.python.foundation.common.PythonCause;
import com.landavex.sonargraph.languageprovider.python.foundation.common.PythonLanguage;
import com.landavex.sonargraph.languageprovider.python.model.element.PythonIssueId;
import com.landavex.sonargraph.languageprovider.python.model.settings.IPythonVirtualEnvironmentValidator;
import com.landavex.sonargraph.languageprovider.python.model.settings.PythonInstallationSettings;
import com.landavex.sonargraph.languageprovider.python.model.settings.PythonInstallationSettings.PythonProperty;
import com.landavex.sonargraph.languageprovider.python.model.settings.PythonInterpreter;
import com.landavex.sonargraph.languageprovider.python.model.element.PythonInterpreterNotFoundIssue;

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

/** 
 * Extension class to store Python settings of the installation.  
 */
public final class PythonSettingsExtension extends Extension implements IPythonSettingsExtension
{
    private static final Logger LOGGER = LoggerFactory.getLogger(PythonSettingsExtension.class);

    /**
     * Key of the per-system property that holds a system's interpreter path;
     * getSystemInterpreterPath reads it and setSystemInterpreterPath writes it, separately from
     * the installation-wide PythonProperty.
     */
    public static final String PYTHON_INTERPRETER = "PythonInterpreter";

    /**
     * Key looked up in the parameter map given to applyInstallationParameters.
     */
    private static final String PARAM_PYTHON_INTERPRETER_PATH = "pythonInterpreterPath";
    /**
     * Class-path resources copied into the Python user home, each keeping its relative path, so
     * the nested entries end up in a subdirectory there.
     */
    private static final String RESOURCES_LIST[] = { "python/generator3.py", "python/pycharm_generator_utils/__init__.py",
            "python/pycharm_generator_utils/clr_tools.py", "python/pycharm_generator_utils/constants.py",
            "python/pycharm_generator_utils/module_redeclarator.py", "python/pycharm_generator_utils/pyparsing_py3.py",
            "python/pycharm_generator_utils/pyparsing.py", "python/pycharm_generator_utils/util_methods.py" };

    private final Installation m_installation;
    private final IPythonInterpreterConsumer m_consumer;
    /**
     * Null until finishInstallationInitialization runs; every creation call passes it on, so none
     * of them may run earlier.
     */
    private TFile m_pythonUserHome;
    private Version m_userHomeVersion = Version.create(0, 0, 0, 0);
    /**
     * Set when version.txt is missing, unreadable or older than the installation; nothing shown
     * resets it, so every later creation then regenerates skeletons unless the caller already
     * forces it.
     */
    private boolean m_forceSkeletonGeneration = false;

    public PythonSettingsExtension(Installation installation, IPythonInterpreterConsumer consumer)
    {
        assert installation != null : "Parameter 'installation' of method 'PythonInstallationExtension' must not be null";
        assert consumer != null : "Parameter 'consumer' of method 'PythonInstallationExtension' must not be null";

        m_installation = installation;
        m_consumer = consumer;
    }

    /**
     * The installation version is written followed by a newline. On failure the partly written
     * file is deleted, so the next readVersion finds it missing and forces generation again.
     */
    private void writeVersion(TFile versionFile)
    {
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(versionFile));)
        {
            writer.write(m_installation.getVersion().toString() + "\n");
            // Updated only once the write call has returned without an exception.
            m_userHomeVersion = m_installation.getVersion();
        }
        catch (IOException exc)
        {
            LOGGER.error("Failed to write to: " + versionFile.getAbsolutePath(), exc);
            try
            {
                versionFile.rm();
            }
            catch (IOException exc1)
            {
                LOGGER.error("Failed to delete: " + versionFile.getAbsolutePath(), exc1);
            }
        }
    }

    /**
     * Works out whether the user home is current. Example: version.txt holds a version older than
     * the installation's, so isBefore is true, the scripts are copied again, the file is rewritten
     * and generation is forced. An equal version leaves the flag false and copies nothing.
     */
    private void readVersion()
    {
        final TFile versionFile = new TFile(m_pythonUserHome, "version.txt");
        try (BufferedReader reader = new BufferedReader(new FileReader(versionFile));)
        {
            final String version = reader.readLine();
            m_userHomeVersion = Version.create(version);
        }
        catch (final FileNotFoundException exc)
        {
            // A first run with no version file counts as out of date; the write records a version,
            // but the flag set here still leads to the copy below.
            m_forceSkeletonGeneration = true;
            writeVersion(versionFile);
        }
        catch (final IOException exc)
        {
            // A read error is logged rather than raised, and generation is forced so the helper
            // scripts are refreshed.
            LOGGER.error("Failed to read from: " + versionFile.getAbsolutePath(), exc);
            m_forceSkeletonGeneration = true;
        }

        if (m_forceSkeletonGeneration || m_userHomeVersion.isBefore(m_installation.getVersion()))
        {
            copyResourcesToUserHome();
            writeVersion(versionFile);
            // Set again here so that the next interpreter creation regenerates skeletons against
            // the freshly copied scripts.
            m_forceSkeletonGeneration = true;
        }
    }

    private SkeletonGeneration getSkeletonGenerationMode()
    {
        return m_forceSkeletonGeneration ? SkeletonGeneration.GENERATE : SkeletonGeneration.USE_EXISTING;
    }

    @Override
    public void finishInstallationInitialization()
    {
        // Order matters here: the directory must exist before readVersion writes into it, and the
        // settings must be attached before the interpreter lookup can add an issue to them.
        final TFile userHome = CoreResourceProviderAdapter.getInstance().getSonargraphUserHomeDir();
        m_pythonUserHome = new TFile(userHome, "Python");
        // Created up front because version.txt and the copied resources both live inside it.
        m_pythonUserHome.mkdirs();

        readVersion();

        final PythonInstallationSettings settings = new PythonInstallationSettings(m_installation, m_pythonUserHome);
        try
        {
            // A load failure is only logged; the settings are still attached with whatever they
            // hold.
            settings.load();
        }
        catch (IOException exc)
        {
            LOGGER.error("Error while reading python.properties", exc);
        }

        m_installation.addChild(settings);

        String interpreterPath = settings.getProperty(PythonProperty.PYTHON_INTERPRETER);
        // The system path is searched only when no interpreter path is stored; a stored path is
        // kept as it is, even if it is invalid.
        if (interpreterPath == null)
        {
            interpreterPath = PythonInterpreterLocator.findInSystemWidePath();
            if (interpreterPath != null)
            {
                settings.setProperty(PythonProperty.PYTHON_INTERPRETER, interpreterPath);
                try
                {
                    settings.save();
                }
                catch (IOException exc)
                {
                    LOGGER.error("Error while writing python.properties", exc);
                }
            }
            else
            {
                LOGGER.warn("Failed to determine Python interpreter");
                // initializePythonInterpreter checks for this issue and refuses to create an
                // interpreter while it is present.
                settings.addIssue(new PythonInterpreterNotFoundIssue(settings,
                        "Python interpreter could not be determined from environment. Please configure it via the preference page"));
            }
        }

        // Called last, once the settings and any interpreter issue are in place.
        super.finishInstallationInitialization();
    }

    @Override
    public OperationResultWithOutcome<PythonInterpreter> initializePythonInterpreter(IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'initializePythonInterpreter' must not be null";
        // Returned only on the issue path below; otherwise the creator's own result is returned.
        final OperationResultWithOutcome<PythonInterpreter> result = new OperationResultWithOutcome<>(
                "Initializing python interpreter");

        final PythonInstallationSettings installationSettings = m_installation
                .getUniqueExistingChild(PythonInstallationSettings.class);
        // The issue check comes first because the assert below relies on it: start-up either
        // stored a path or added this issue.
        if (installationSettings.hasIssues(PythonIssueId.PYTHON_INTERPRETER_NOT_FOUND))
        {
            result.addError(PythonCause.INVALID_PYTHON_INTERPRETER_PATH,
                    "Python interpreter could not be determined from environment. Please configure it via the preference page");
            return result;
        }

        final String interpreterPath = installationSettings.getProperty(PythonProperty.PYTHON_INTERPRETER);
        assert interpreterPath != null : "Missing interpreter path!";

        LOGGER.info("Using python interpreter path '" + interpreterPath + "'");
        final PythonInterpreterCreator creator = new PythonInterpreterCreator();
        // The Python user home is given both as the data directory and as the helper-script
        // directory; the system variant uses the system's hidden data directory instead.
        final OperationResultWithOutcome<PythonInterpreter> createResult = creator.create(workerContext, installationSettings,
                interpreterPath, m_pythonUserHome, m_pythonUserHome, getSkeletonGenerationMode());

        if (createResult.isSuccess())
        {
            // Attached only on success; a failed result is returned without changing the settings.
            installationSettings.addChild(createResult.getOutcome());
        }

        return createResult;
    }

    /**
     * Each resource is copied inside its own try, so one that fails is logged and the remaining
     * ones are still copied.
     */
    private void copyResourcesToUserHome()
    {
        final ClassLoader classLoader = getClass().getClassLoader();

        final String pythonHomePath = m_pythonUserHome.getNormalizedAbsolutePath();

        for (final String resourceName : RESOURCES_LIST)
        {
            try
            {
                final TFile target = new TFile(pythonHomePath, resourceName);
                // The parent may be a nested subdirectory that does not exist yet on a first run.
                if (!target.getParentFile().isDirectory())
                {
                    target.getParentFile().mkdirs();
                }

                try (final InputStream input = classLoader.getResourceAsStream(resourceName);
                        final OutputStream output = new FileOutputStream(target))
                {
                    // The copy reads and writes a single byte per call until read returns -1.
                    int b;
                    while ((b = input.read()) != -1)
                    {
                        output.write(b);
                    }
                }
            }
            catch (final IOException exc)
            {
                LOGGER.error("Cannot copy resource: " + resourceName, exc);
            }
        }
    }

    private void dispatchConfigurationChangedEvent()
    {
        // Uses the installation's software-system provider as the event subject and Python as the
        // language, marked as CONFIGURATION_CHANGED.
        EventManager.getInstance().dispatch(this,
                new ConfigurationModifiedEvent(m_installation.getExtension(ISoftwareSystemProvider.class), PythonLanguage.INSTANCE,
                        EnumSet.of(Change.CONFIGURATION_CHANGED)));
    }

    /**
     * A missing or blank parameter leaves the settings untouched. A trimmed path that yields an
     * interpreter replaces the attached one and is stored as the property and saved. Creation
     * failures are copied into the caller's result.
     */
    @Override
    public void applyInstallationParameters(Map<String, String> instSpecificParameters, OperationResult result)
    {
        assert instSpecificParameters != null : "Parameter 'instSpecificParameters' of method 'applyInstallationParameters' must not be null";
        assert result != null : "Parameter 'result' of method 'applyInstallationParameters' must not be null";

        final String interpreterPath = instSpecificParameters.get(PARAM_PYTHON_INTERPRETER_PATH);
        if (interpreterPath == null || interpreterPath.trim().length() == 0)
        {
            return;
        }

        final PythonInstallationSettings settings = m_installation
                .getUniqueExistingChild(PythonInstallationSettings.class);
        final String trimmedInterpreterPath = interpreterPath.trim();
        final PythonInterpreterCreator creator = new PythonInterpreterCreator();
        // This overload gets no worker context, output directories or skeleton mode, unlike the
        // calls in the other methods.
        final OperationResultWithOutcome<PythonInterpreter> creationResult = creator.create(settings, trimmedInterpreterPath);

        if (creationResult.isSuccess())
        {
            // The old interpreter is removed only after the new one was built, so a path that
            // fails keeps the current interpreter and property.
            final PythonInterpreter previous = settings.getUniqueChild(PythonInterpreter.class);
            if (previous != null)
            {
                settings.removeChild(previous);
            }
            settings.addChild(creationResult.getOutcome());
            settings.setProperty(PythonProperty.PYTHON_INTERPRETER, trimmedInterpreterPath);
            try
            {
                settings.save();
            }
            catch (IOException e)
            {
                // A save failure is reported in the caller's result, but the new interpreter and
                // property stay in memory.
                result.addError(IOMessageCause.IO_EXCEPTION, e);
            }
        }
        else
        {
            result.addMessagesFrom(creationResult);
        }
    }

    @Override
    public OperationResult setInterpreterPath(IWorkerContext workerContext, String interpreterPath,
            boolean forceSkeletonRegeneration)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'setInterpreterPath' must not be null";
        assert interpreterPath != null && interpreterPath.length() > 0 : "Parameter 'interpreterPath' of method 'setInterpreterPath' must not be empty";

        final PythonInstallationSettings settings = m_installation
                .getUniqueExistingChild(PythonInstallationSettings.class);
        // The property is set and the old interpreter removed before creation, so a failing path
        // still becomes the stored path and leaves no interpreter attached.
        settings.setProperty(PythonProperty.PYTHON_INTERPRETER, interpreterPath);

        final PythonInterpreter previous = settings.getUniqueChild(PythonInterpreter.class);
        if (previous != null)
        {
            settings.removeChild(previous);
        }

        final PythonInterpreterCreator creator = new PythonInterpreterCreator();
        final OperationResultWithOutcome<PythonInterpreter> result = creator.create(workerContext, settings, interpreterPath,
                m_pythonUserHome, m_pythonUserHome,
                forceSkeletonRegeneration ? SkeletonGeneration.GENERATE : getSkeletonGenerationMode());

        if (result.isSuccess())
        {
            settings.addChild(result.getOutcome());
        }

        // Saving runs whether or not creation succeeded, and a save error is added to the creation
        // result.
        try
        {
            settings.save();
        }
        catch (IOException e)
        {
            result.addError(IOMessageCause.IO_EXCEPTION, e);
        }

        // The consumer and the event listeners are told on every call, including a failed
        // creation.
        m_consumer.pythonInstallationInterpreterPathChanged(interpreterPath);
        dispatchConfigurationChangedEvent();
        return result;
    }

    @Override
    public String getSystemInterpreterPath(SoftwareSystem system)
    {
        assert system != null : "Parameter 'system' of method 'getSystemInterpreterPath' must not be null";
        return system.getSystemProperty(PYTHON_INTERPRETER);
    }

    @Override
    public OperationResult setSystemInterpreterPath(IWorkerContext workerContext, final SoftwareSystem softwareSystem,
            final String interpreterPath, boolean forceSkeletonRegeneration)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'setSystemInterpreterPath' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'setSystemInterpreterPath' must not be null";

        final OperationResult result = new OperationResult("Update Python system interpreter");

        final Workspace workspace = softwareSystem.getUniqueExistingChild(Workspace.class);
        // The previous interpreter is dropped first, so a null or blank path simply clears the
        // system's interpreter.
        final PythonInterpreter previous = workspace.getUniqueChild(PythonInterpreter.class);
        if (previous != null)
        {
            workspace.removeChild(previous);
        }

        if (interpreterPath != null && interpreterPath.trim().length() > 0)
        {
            final OperationResultWithOutcome<PythonInterpreter> createResult = createSystemInterpreter(workerContext, softwareSystem,
                    interpreterPath, forceSkeletonRegeneration);
            // Creation errors are copied into the result; the workspace then has no interpreter.
            if (createResult.isFailure())
            {
                result.addMessagesFrom(createResult);
            }
            else
            {
                workspace.addChild(createResult.getOutcome());
            }
        }

        // Reparse is flagged and the property stored on every call, and the property receives the
        // path exactly as given, even when it is null or blank.
        softwareSystem.setNeedsReparse(true);
        softwareSystem.setSystemProperty(PYTHON_INTERPRETER, interpreterPath);
        // Persistence problems are reported into the same result rather than thrown.
        SystemPropertiesPersistenceProvider.storeProperties(softwareSystem, result);

        dispatchConfigurationChangedEvent();
        return result;
    }

    @Override
    public OperationResultWithOutcome<PythonInterpreter> createSystemInterpreter(IWorkerContext workerContext,
            SoftwareSystem softwareSystem, String interpreterPath, boolean forceSkeletonRegeneration)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'createSystemInterpreter' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'createSystemInterpreter' must not be null";
        assert interpreterPath != null : "Parameter 'interpreterPath' of method 'createSystemInterpreter' must not be null";

        // The system's hidden data directory receives this interpreter's generated output, while
        // the helper scripts still come from the shared Python user home.
        final TFile dataDir = softwareSystem.getUniqueExistingChild(Files.class).getHiddenDataDirectory();
        final PythonInterpreterCreator creator = new PythonInterpreterCreator();
        // The interpreter is built and returned without being attached; the caller decides where
        // to add it, as setSystemInterpreterPath does with the workspace.
        return creator.create(workerContext, softwareSystem.getUniqueExistingChild(Workspace.class), interpreterPath, dataDir,
                m_pythonUserHome, forceSkeletonRegeneration ? SkeletonGeneration.GENERATE : getSkeletonGenerationMode());
    }

    @Override
    public IPathValidator getPythonInterpreterPathValidator()
    {
        // A new validator instance is returned on every call.
        return new PythonInterpreterValidator();
    }

    @Override
    public IPythonVirtualEnvironmentValidator getPythonVirtualEnvironmentPathValidator()
    {
        return new PythonVirtualEnvironmentValidator();
    }
}
