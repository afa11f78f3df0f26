/*
 * Models a script run configuration kept as its own file, named after the script and configuration
 * joined by a '#', as in Check#Nightly plus the run-configuration extension. Effective parameters
 * are the provider's defaults overlaid by the configuration's own values, and typed getters such
 * as getTimeout read from that merged map. Every change of state goes to the
 * IModifiablePathListener given at construction: creation, path change, reload, modification,
 * save, deletion and the automated flag. The needs-save flag and the timestamp move together:
 * clearing the flag reports a save and re-reads the file's modification time.
 */
package com.landavex.sonargraph.core.model.script;

import com.landavex.sonargraph.core.model.element.ISoftwareSystemDefinitionElement;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.CoreFileType;
import com.landavex.sonargraph.core.model.path.DirectoryPath;
import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.core.model.path.IBaseDirectory;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.path.IModifiablePathListener;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.file.IFileType;
import com.landavex.sonargraph.foundation.propertyreader.Property;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import de.schlichtherle.truezip.file.TFile;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class FileBasedRunConfiguration extends FilePath implements IModifiableFile, ISoftwareSystemDefinitionElement,
        IRunConfiguration, IElementWithScriptRunnerStatus
{
    public static final String SEPARATOR = "#";

    public static String getFileName(String scriptNameWithoutExtension, String configurationName)
    {
        // Both parts must be non-empty; neither is checked for containing SEPARATOR itself.
        assert scriptNameWithoutExtension != null && scriptNameWithoutExtension.length() > 0 : "Parameter 'scriptName' of method 'getFileName' must not be empty";
        assert configurationName != null && configurationName.length() > 0 : "Parameter 'configurationName' of method 'getFileName' must not be empty";
        return scriptNameWithoutExtension + SEPARATOR + configurationName + CoreFileType.RUN_CONFIGURATION.getDefaultExtension();
    }

    public static String getScriptName(TFile runConfigurationFile)
    {
        assert runConfigurationFile != null : "Parameter 'runConfigurationFile' of method 'getScriptName' must not be null";

        final String extension = FileUtility.getExtension(runConfigurationFile);
        assert CoreFileType.RUN_CONFIGURATION.hasExtension(extension) : "Extension is not a run configuration file extension: "
                + extension;

        final String runConfigurationFileNameWithoutExtension = FileUtility.getFileNameWithoutExtension(runConfigurationFile);

        // The first '#' ends the script name, so for Check#Nightly the result is Check; a script
        // name containing '#' would be cut short here.
        final int pos = runConfigurationFileNameWithoutExtension.indexOf(SEPARATOR);
        assert pos != -1 : "Not a valid run configuration name: " + runConfigurationFileNameWithoutExtension;

        return runConfigurationFileNameWithoutExtension.substring(0, pos);
    }

    private final IModifiablePathListener m_listener;
    private IParameterDefinitionProvider m_parameterDefinitionProvider;
    private String m_fileId;
    private boolean m_needsSave;
    private RunConfigurationParameters m_parameters;
    private String m_description = "";
    private boolean m_isAutomated = false;

    public FileBasedRunConfiguration(NamedElement parent, TFile file, IBaseDirectory baseDirectory,
            RunConfigurationParameters parameters, IParameterDefinitionProvider parameterDefinitionProvider,
            IModifiablePathListener listener)
    {
        super(parent, file, baseDirectory);
        assert parameters != null : "Parameter 'parameters' of method 'FileBasedRunConfiguration' must not be null";
        assert parameterDefinitionProvider != null : "Parameter 'parameterDefinitionProvider' of method 'FileBasedRunConfiguration' must not be null";
        assert listener != null : "Parameter 'listener' of method 'RunConfiguration' must not be null";

        m_parameterDefinitionProvider = parameterDefinitionProvider;

        m_parameters = parameters;

        // Runs after the superclass constructor, because the id is derived from getName.
        createNewFileId();

        m_listener = listener;
        // Called last, once all fields are set, so the listener sees a fully built configuration.
        m_listener.created(this);
    }

    /**
     * Undefined base directory
     */
    public FileBasedRunConfiguration(NamedElement parent, TFile file, RunConfigurationParameters parameters,
            IParameterDefinitionProvider parameterDefinitionProvider, IModifiablePathListener listener)
    {
        // Same as the other constructor, except that no base directory is passed to the
        // superclass.
        super(parent, file);
        assert parameters != null : "Parameter 'parameters' of method 'FileBasedRunConfiguration' must not be null";
        assert parameterDefinitionProvider != null : "Parameter 'parameterDefinitionProvider' of method 'FileBasedRunConfiguration' must not be null";
        assert listener != null : "Parameter 'listener' of method 'RunConfiguration' must not be null";

        m_parameterDefinitionProvider = parameterDefinitionProvider;

        m_parameters = parameters;
        createNewFileId();

        m_listener = listener;
        m_listener.created(this);
    }

    @Override
    public NamedElement getNamedElement()
    {
        return this;
    }

    public void setRunConfigurationParameters(RunConfigurationParameters parameters)
    {
        assert parameters != null : "Parameter 'parameters' of method 'setRunConfigurationParameters' must not be null";
        // Replaces the explicit values wholesale without marking the configuration as needing a
        // save or notifying the listener.
        m_parameters = parameters;
    }

    @Override
    public String getPresentationKind()
    {
        return "Script Run Configuration";
    }

    @Override
    public String getDescription()
    {
        return m_description;
    }

    public void setDescription(String description)
    {
        assert description != null : "Parameter 'description' of method 'setDescription' must not be null";
        m_description = description;
    }

    @Override
    public void reallocate()
    {
        final String previousPath = getPath();
        final DirectoryPath parent = getParent(DirectoryPath.class);
        // Re-rooting happens only under an ordinary directory; under a base directory, or with no
        // directory parent, the path is kept and only the cached file is refreshed.
        if (parent != null && !(parent instanceof IBaseDirectory))
        {
            final int pos = previousPath.lastIndexOf("/");
            assert pos != -1 : "No path separator found: " + previousPath;

            final String parentPath = parent.getPath();
            assert parentPath != null && parentPath.length() > 0 : "'parentPath' of method 'reallocate' must not be empty";

            // The kept substring starts at the last '/', so the separator is included: with an old
            // path /old/dir/A#b and parent path /new, the result is /new/A#b.
            setPath(parentPath + previousPath.substring(pos));
        }
        resetFile();
        // Resolves the file again right after the cache is dropped, before the listener gets the
        // old path for comparison.
        getFile();
        m_listener.pathModified(this, previousPath);
    }

    @Override
    public void setPath(TFile path)
    {
        final String previousPath = getPath();
        super.setPath(path);
        // The path is captured before the superclass changes it, so listeners can map the old path
        // to the new one.
        m_listener.pathModified(this, previousPath);
    }

    public void reloaded(long timestamp)
    {
        setTimestamp(timestamp);
        // Marks the in-memory state as matching the file on disk without sending a saved event;
        // the listener is told it was reloaded instead.
        m_needsSave = false;
        m_listener.reloaded(this);
    }

    @Override
    public void createNewFileId()
    {
        m_fileId = StringUtility.createTimebasedId(getName());
    }

    @Override
    public boolean existsOnDisk()
    {
        return true;
    }

    @Override
    public IFileType getFileType()
    {
        return CoreFileType.RUN_CONFIGURATION;
    }

    @Override
    public String getRunConfigurationName()
    {
        final String shortName = getShortName();
        final int startPos = shortName.indexOf(SEPARATOR);

        assert startPos != -1 : "Invalid short name: " + shortName;

        final int endPos = shortName.lastIndexOf('.');

        assert endPos != -1 : "Invalid short name: " + shortName;

        // Takes the text between the first '#' and the last '.', so a short name A#b.c gives b; a
        // configuration name may itself contain '#', but a '.' only if the extension adds a later
        // one.
        return shortName.substring(startPos + 1, endPos);
    }

    @Override
    public Map<String, Object> getAllParameters()
    {
        // Defaults are copied first and the explicit values second, so explicit values win; the
        // LinkedHashMap keeps the defaults' order, with keys that have no default added at the
        // end.
        final Map<String, Object> parameters = new LinkedHashMap<>(m_parameterDefinitionProvider.getDefaultParameters());
        parameters.putAll(m_parameters.getParameters());
        return parameters;
    }

    @Override
    public Map<String, Object> getDefinedParameters()
    {
        // A fresh copy holding only the explicit values, with no defaults, so callers may change
        // it without affecting this configuration.
        return new HashMap<>(m_parameters.getParameters());
    }

    @Override
    @Property
    public String getParameterInfo()
    {
        return RunConfigurationParameters.getParameterInfo(DefaultRunConfiguration.NAME, m_parameterDefinitionProvider.getDefaultParameters(), m_parameters
                .getParameters());
    }

    @Override
    public int getTimeout()
    {
        // Needs a "timeout" entry holding an Integer in the defaults or the explicit values; with
        // assertions disabled, a missing entry fails on unboxing instead.
        final Object value = getAllParameters().get("timeout");
        assert value != null && value instanceof Integer : "Unexpected class in method 'getTimeout': " + value;
        return (Integer) value;
    }

    @Override
    public String getOutput()
    {
        final Object value = getAllParameters().get("output");
        assert value != null && value instanceof String : "Unexpected class in method 'getOutput': " + value;
        return value.toString();
    }

    public void setParameterDefinitionProvider(IParameterDefinitionProvider provider)
    {
        assert provider != null : "Parameter 'provider' of method 'setParameterDefinitionProvider' must not be null";
        m_parameterDefinitionProvider = provider;
    }

    public IParameterDefinitionProvider getParameterDefinitionProvider()
    {
        return m_parameterDefinitionProvider;
    }

    @Override
    public void remove()
    {
        // The listener is told before the superclass removal runs.
        m_listener.deleted(this);
        super.remove();
    }

    @Override
    public boolean needsSave()
    {
        return m_needsSave;
    }

    @Override
    public void setNeedsSave(boolean needsSave)
    {
        m_needsSave = needsSave;
        if (m_needsSave)
        {
            m_listener.modified(this);
        }
        else
        {
            m_listener.saved(this);
            // After a save, the timestamp is taken from the file's current last-modified time.
            resetTimestamp();
        }
    }

    @Override
    public String getFileId()
    {
        return m_fileId;
    }

    public RunConfigurationParameters getRunConfigurationParameters()
    {
        return m_parameters;
    }

    @Override
    public void resetTimestamp()
    {
        setTimestamp(getFile().lastModified());
    }

    @Override
    @Property
    public boolean isAutomated()
    {
        return m_isAutomated;
    }

    /**
     * Returns true and notifies the listener only when the value actually changes; setting the
     * same value again does nothing. Unlike parameter changes, this does not touch the needs-save
     * flag.
     */
    public boolean setAutomated(boolean isAutomated)
    {
        if (m_isAutomated != isAutomated)
        {
            m_isAutomated = isAutomated;
            m_listener.additionalInformationModified(this);
            return true;
        }
        return false;
    }
}
