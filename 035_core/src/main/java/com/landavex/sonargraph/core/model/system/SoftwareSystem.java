/*
 * Represents one software system as the root element of its model tree and holds its identity,
 * metadata, system properties, lifecycle state and mode, reparse flag, component counter, class
 * loader and current virtual model. File locations, save flags and the parser model are not held
 * here but fetched from the unique IFiles child on each call. store and retrieve write and read
 * the persisted fields in one fixed order that both must keep. Language and class loader are set
 * at most once, and setModel must run before getCurrentModel or getIssueManager.
 */
package com.landavex.sonargraph.core.model.system;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.ElementWithIssues;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.IVirtualModel;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.CoreFileType;
import com.landavex.sonargraph.core.model.path.IBaseDirectory;
import com.landavex.sonargraph.core.model.path.IWorkspace;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotComponentContainer;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.propertyreader.IntProperty;
import com.landavex.sonargraph.foundation.propertyreader.Property;
import com.landavex.sonargraph.foundation.utilities.Iso8601DateFormat;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.foundation.utilities.Version;
import com.landavex.sonargraph.integration.access.foundation.AggregatingClassLoader;
import com.landavex.sonargraph.plugin.api.ISoftwareSystemHandle;

import de.schlichtherle.truezip.file.TFile;

import gnu.trove.map.hash.THashMap;

import java.io.IOException;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

@SuppressWarnings("squid:S1214")
public final class SoftwareSystem extends Root implements IBaseDirectory, IModelServiceProvider, ISoftwareSystemHandle
{
    /**
     * A relative path built from "./Modifiable" plus the default extension of the MODEL file type.
     */
    public final static String DEFAULT_MODIFIABLE_MODEL = "./Modifiable" + CoreFileType.MODEL.getDefaultExtension();

    /**
     * Visitors implementing this interface receive visitSoftwareSystem from accept; any other
     * visitor falls through to the inherited accept.
     */
    public interface IVisitor extends NamedElement.INamedElementVisitor
    {
        void visitSoftwareSystem(SoftwareSystem software);
    }

    /**
     * Holds only non-empty values, because setMetaData removes a key instead of storing an empty
     * value; store writes these pairs into the snapshot.
     */
    private final Map<String, String> m_metaData = new THashMap<>();
    /**
     * The instance given to the constructor is kept as is, and getSystemProperties returns it, so
     * changes made through either reference are shared.
     */
    private final Properties m_systemProperties;
    private Language m_language;
    private SoftwareSystemMode m_mode = SoftwareSystemMode.SYSTEM;
    private SoftwareSystemState m_state = SoftwareSystemState.UNDEFINED;
    /**
     * A pending change to the reparse flag, set by setNeedsReparse and reset to NONE by
     * consumeNeedsReparseModification.
     */
    private NeedsReparse m_needsReparseFlagModification = NeedsReparse.NONE;
    private AggregatingClassLoader m_classLoader;

    private VirtualModel m_currentModel;
    private TFile m_externalQualityModel;

    private String m_id;
    private String m_name;
    private String m_description;
    private boolean m_needsReparse;
    private boolean m_isClearable;
    /**
     * A value of -1 means undefined, matching the undefinedValue of the IntProperty on
     * getNumberOfComponents; a new instance starts at 0.
     */
    private int m_numberOfInternalComponents;

    /**
     * Persisted as its string form by store and parsed back by retrieve.
     */
    private Version m_versionOfAssociatedSnapshot;

    /**
     * Used for snapshots only
     */
    private TFile m_snapshot;

    /**
     * Id, name, description and language stay null here until retrieve or the setters fill them;
     * only the MetricValues child is created.
     */
    public SoftwareSystem()
    {
        super();
        m_systemProperties = new Properties();
        addChild(new MetricValues(this));
    }

    /**
     * Description starts empty, and the version is recorded as the version of the associated
     * snapshot.
     */
    public SoftwareSystem(String id, Language language, String name, Version version, Properties systemProperties)
    {
        assert id != null && id.length() > 0 : "Parameter 'id' of method 'SoftwareSystem' must not be empty";
        assert language != null : "Parameter 'language' of method 'SoftwareSystem' must not be null";
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'SoftwareSystem' must not be empty";
        assert version != null : "Parameter 'version' of method 'SoftwareSystem' must not be null";
        assert systemProperties != null : "Parameter 'systemProperties' of method 'SoftwareSystem' must not be null";

        m_id = id;
        m_language = language;
        m_name = name;
        m_versionOfAssociatedSnapshot = version;
        m_description = "";
        m_systemProperties = systemProperties;
        addChild(new MetricValues(this));
    }

    /**
     * A null or empty value deletes the key, so setMetaData("K", "") removes an existing entry K.
     */
    public void setMetaData(String key, String value)
    {
        assert key != null && key.length() > 0 : "Parameter 'key' of method 'setMetaData' must not be empty";
        if (value != null && !value.isEmpty())
        {
            m_metaData.put(key, value);
        }
        else
        {
            m_metaData.remove(key);
        }
    }

    public String getMetaData(String key)
    {
        assert key != null && key.length() > 0 : "Parameter 'key' of method 'getMetaData' must not be empty";
        return m_metaData.get(key);
    }

    public Map<String, String> getMetaData()
    {
        // A read-only view, so later metadata changes show through it.
        return Collections.unmodifiableMap(m_metaData);
    }

    @Property
    @Override
    public String getInformation()
    {
        if (m_metaData.isEmpty())
        {
            return "";
        }
        // Each entry becomes one line: the key turned into a presentation name, a space, then the
        // value in single quotes; the order follows the hash map's iteration order.
        final StringBuilder info = new StringBuilder();
        for (Map.Entry<String, String> next : m_metaData.entrySet())
        {
            info.append(StringUtility.convertConstantNameToPresentationName(next.getKey())).append(" '").append(next.getValue()).append("'")
                    .append("\n");
        }
        // Drops the trailing newline; the empty check above guarantees that at least one entry was
        // appended.
        info.deleteCharAt(info.length() - 1);
        return info.toString();

    }

    @Property
    public String state()
    {
        // The state's presentation name is lowercased and then capitalized, and the cases below
        // append suffixes to it.
        final String state = StringUtility.capitalize(m_state.getPresentationName().toLowerCase());
        switch (m_state)
        {
        case UNDEFINED:
        case CLOSED:
            return state;
        case OPENED:
            // For example, an opened system that needs reparsing yields the capitalized state
            // followed by " <needs refresh>".
            return state + (needsReparse() ? " <needs refresh>" : "");
        case MODEL_LOADED:
            switch (m_mode)
            {
            case SYSTEM:
                // A non-null snapshot in SYSTEM mode means a snapshot has been applied, which adds
                // " (applied snapshot)" before any refresh marker.
                return state + (m_snapshot != null ? " (applied snapshot)" : "") + (needsReparse() ? " <needs refresh>" : "");
            case SYSTEM_LOADED_FROM_SNAPSHOT:
            case SYSTEM_ATTACHED_TO_SNAPSHOT:
            case SYSTEM_EXTRACTED_AND_ATTACHED_TO_SNAPSHOT:
                // The snapshot-related modes insert their own lowercased presentation name in
                // parentheses.
                return state + " (" + m_mode.getPresentationName().toLowerCase() + ")" + (needsReparse() ? " <needs refresh>" : "");
            default:
                // When assertions are disabled, an unexpected mode yields an empty string.
                assert false : "Unhandled mode: " + m_mode;
                return "";
            }
        default:
            assert false : "Unhandled state: " + m_state;
            return "";
        }
    }

    @Property
    public String snapshotInfo()
    {
        // Gives the canonical snapshot path and, on the next line, its last-modified time in
        // locale format; without a snapshot it returns an empty string.
        return m_snapshot != null ? FileUtility.getCanonicalFilePath(m_snapshot) + "\n"
                + StringUtility.getDateTimeStringFromLocale(new Date(m_snapshot.lastModified())) : "";
    }

    public String getSystemProperty(String key)
    {
        assert key != null && key.length() > 0 : "Parameter 'key' of method 'getProperty' must not be empty";
        return m_systemProperties.getProperty(key);
    }

    public void setSystemProperty(String key, String value)
    {
        assert key != null && key.length() > 0 : "Parameter 'key' of method 'setProperty' must not be empty";
        // A null value removes the property; a non-null value must be non-empty.
        if (value == null)
        {
            m_systemProperties.remove(key);
        }
        else
        {
            assert value != null && value.length() > 0 : "Parameter 'value' of method 'setProperty' must not be empty";
            m_systemProperties.setProperty(key, value);
        }
    }

    public Properties getSystemProperties()
    {
        return m_systemProperties;
    }

    public ParserModel getParserModel()
    {
        return getUniqueExistingChild(IFiles.class).getParserModel();
    }

    public SoftwareSystemMode getMode()
    {
        return m_mode;
    }

    public void setAttachedToSnapshot(TFile snapshot, boolean systemExtracted)
    {
        assert snapshot != null : "Parameter 'snapshot' of method 'setAttachedToSnapshot' must not be null";
        // The systemExtracted flag chooses between the two attached-to-snapshot modes.
        m_mode = (systemExtracted) ? SoftwareSystemMode.SYSTEM_EXTRACTED_AND_ATTACHED_TO_SNAPSHOT
                : SoftwareSystemMode.SYSTEM_ATTACHED_TO_SNAPSHOT;
        m_snapshot = snapshot;
    }

    public void setLoadedFromSnapshot(TFile snapshot)
    {
        assert snapshot != null : "Parameter 'snapshot' of method 'setLoadedFromSnapshot' must not be null";
        m_mode = SoftwareSystemMode.SYSTEM_LOADED_FROM_SNAPSHOT;
        m_snapshot = snapshot;
    }

    /**
     * Changes only the snapshot reference and leaves the mode as it is; passing null removes the "
     * (applied snapshot)" suffix from state().
     */
    public void setLastAppliedSnapshot(TFile snapshot)
    {
        m_snapshot = snapshot;
    }

    public TFile getSnapshot()
    {
        return m_snapshot;
    }

    /**
     * Counting runs as initialize to 0, increment once per component, or clear to -1 (undefined).
     */
    public void initializeNumberOfInternalComponents()
    {
        m_numberOfInternalComponents = 0;
    }

    public void clearNumberOfInternalComponents()
    {
        m_numberOfInternalComponents = -1;
    }

    public void incrementNumberOfInternalComponents()
    {
        // Incrementing after clearNumberOfInternalComponents without re-initializing trips this
        // assertion.
        assert m_numberOfInternalComponents != -1 : "Has not been initialized";
        ++m_numberOfInternalComponents;
    }

    @IntProperty(undefinedValue = -1)
    public int getNumberOfComponents()
    {
        return m_numberOfInternalComponents;
    }

    public void setNumberOfInternalComponents(int numberOfInternalComponents)
    {
        m_numberOfInternalComponents = numberOfInternalComponents;
    }

    /**
     * Returns the previous name when the name changes, and null when the new name equals the
     * current one, so callers can detect an actual rename.
     */
    public String setName(String name)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'setName' must not be empty";
        if (!m_name.equals(name))
        {
            String oldName = m_name;
            m_name = name;
            return oldName;
        }
        return null;
    }

    public void setClassLoader(AggregatingClassLoader classLoader)
    {
        assert classLoader != null : "Parameter 'classLoader' of method 'setClassLoader' must not be null";
        // The class loader may be set only once; a second call fails this assertion.
        assert m_classLoader == null : "'m_classLoader' of method 'setClassLoader' must  be null";

        m_classLoader = classLoader;
    }

    public AggregatingClassLoader getClassLoader()
    {
        assert m_classLoader != null : "'m_classLoader' of method 'getClassLoader' must not be null";

        return m_classLoader;
    }

    public void setModel(VirtualModel virtualModel)
    {
        assert virtualModel != null : "Parameter 'virtualModel' of method 'setVirtualModel' must not be null";

        // Unlike language and class loader, the model may be replaced at any time.
        m_currentModel = virtualModel;
    }

    @Override
    public VirtualModel getCurrentModel()
    {
        assert m_currentModel != null : "'m_currentModel' of method 'getCurrentModel' must not be null";

        return m_currentModel;
    }

    @Override
    public ElementWithIssues.IIssueManager getIssueManager()
    {
        assert m_currentModel != null : "'m_currentModel' of method 'getIssueManager' must not be null";

        // The current model also serves as the issue manager.
        return m_currentModel;
    }

    public MetricValues getMetricValues()
    {
        return getUniqueExistingChild(MetricValues.class);
    }

    @SuppressWarnings("unchecked")
    public <T extends IVirtualModel> T getCurrentModel(Class<T> modelClass)
    {
        assert modelClass != null : "Parameter 'modelClass' of method 'getCurrentModel' must not be null";
        assert m_currentModel != null : "'m_currentModel' of method 'getCurrentModel' must not be null";

        // Returns the current model cast to the requested type when it is an instance of that
        // type, and null otherwise.
        if (modelClass.isAssignableFrom(m_currentModel.getClass()))
        {
            return (T) m_currentModel;
        }
        return null;
    }

    public List<VirtualModel> getAvailableVirtualModels()
    {
        return getUniqueExistingChild(IFiles.class).getAvailableVirtualModels();
    }

    public void removeIssuesOfInvalidElements()
    {
        // Runs the cleanup on every available virtual model, not only on the current one.
        getAvailableVirtualModels().forEach(vm -> vm.removeIssuesOfInvalidElements());
    }

    public void setExternalQualityModel(TFile qualityModel)
    {
        m_externalQualityModel = qualityModel;
    }

    /**
     * @return the file of an external quality model, or null if none has been set
     */
    public TFile getExternalQualityModel()
    {
        return m_externalQualityModel;
    }

    public void setLanguage(Language language)
    {
        assert language != null : "Parameter 'language' of method 'setLanguage' must not be null";
        // The language may be set only once, so it can be set after the default constructor but
        // not changed after the full constructor.
        assert m_language == null : "'m_language' of method 'setLanguage' must be null";

        m_language = language;
    }

    @Property
    @Override
    public Language getLanguage()
    {
        assert m_language != null : "'m_language' of method 'getLanguage' must not be null";

        return m_language;
    }

    public List<? extends ISnapshotComponentContainer> getComponentContainer()
    {
        return getUniqueExistingChild(IWorkspace.class).getComponentContainer();
    }

    public Set<Language> getUsedLanguages()
    {
        return getUniqueExistingChild(IWorkspace.class).getUsedLanguages();
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        // The write order here must match the read order in retrieve: inherited data, id, name,
        // description, metadata pairs, terminator, version, clearable flag, reparse flag,
        // component count, parser model.
        super.store(writer);
        writer.writeString(m_id);
        writer.writeString(m_name);
        writer.writeString(m_description);
        for (Map.Entry<String, String> entry : m_metaData.entrySet())
        {
            final String key = entry.getKey();
            assert key != null : "'key' of method 'store' must not be null";
            writer.writeString(key);
            writer.writeString(entry.getValue());
        }
        // A null key marks the end of the metadata pairs; real keys are asserted non-null, so they
        // cannot be mistaken for the terminator.
        writer.writeString(null); //end of metadata

        writer.writeString(m_versionOfAssociatedSnapshot.toString());
        writer.writeBoolean(m_isClearable);
        writer.writeBoolean(m_needsReparse);
        writer.writeInt(m_numberOfInternalComponents);

        getParserModel().store(writer);
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        m_id = reader.readString();
        m_name = reader.readString();
        m_description = reader.readString();

        // Only reader versions above 10 contain the metadata section; for older ones it is skipped
        // and the map keeps its existing content.
        if (reader.getVersion() > 10)
        {
            while (true)
            {
                // Reads key and value pairs until the null terminator written by store.
                String key = reader.readString();
                if (key == null)
                {
                    break;
                }
                String value = reader.readString();
                m_metaData.put(key, value);
            }
        }
        m_versionOfAssociatedSnapshot = Version.create(reader.readString());
        m_isClearable = reader.readBoolean();
        m_needsReparse = reader.readBoolean();
        m_numberOfInternalComponents = reader.readInt();

        // The parser model is read from the IFiles child, so that child must already exist before
        // retrieve runs.
        getParserModel().retrieve(reader);
    }

    public TFile getSystemDirectoryFile()
    {
        return getUniqueExistingChild(IFiles.class).getSystemDirectoryFile();
    }

    @Property
    public String getAbsolutePath()
    {
        // Uses the system directory, which can differ from the base directory returned by
        // getBaseDirectory.
        return getUniqueExistingChild(IFiles.class).getSystemDirectoryFile().getAbsolutePath();
    }

    public String getSystemFileAbsolutePath()
    {
        return getUniqueExistingChild(IFiles.class).getSystemFile().getAbsolutePath();
    }

    public TFile getBaseDirectoryFile()
    {
        return getUniqueExistingChild(IFiles.class).getSystemBaseDirectory();
    }

    public String getBaseDirectory()
    {
        return getUniqueExistingChild(IFiles.class).getSystemBaseDirectory().getAbsolutePath();
    }

    public TFile getHiddenDataDirectory()
    {
        return getUniqueExistingChild(IFiles.class).getHiddenDataDirectory();
    }

    @Override
    public String getImageResourceName()
    {
        return SoftwareSystem.class.getSimpleName();
    }

    public void setNeedsSave(boolean needsSave)
    {
        // The save flag lives in the IFiles child, not in this object.
        getUniqueExistingChild(IFiles.class).setSystemNeedsSave(needsSave);
    }

    public boolean needsSave()
    {
        return getUniqueExistingChild(IFiles.class).systemNeedsSave();
    }

    public boolean modifiableFilesNeedSave()
    {
        return getUniqueExistingChild(IFiles.class).modifiableFilesNeedSave();
    }

    public void setNeedsReparse(boolean needsReparse)
    {
        m_needsReparse = needsReparse;
        // Besides the flag itself, records the change as REQUIRED or NOT_REQUIRED so that
        // consumeNeedsReparseModification can report it once.
        m_needsReparseFlagModification = needsReparse ? NeedsReparse.REQUIRED : NeedsReparse.NOT_REQUIRED;
    }

    public boolean needsReparse()
    {
        return m_needsReparse;
    }

    /**
     * Returns the last recorded change and resets it; for example, after setNeedsReparse(true) the
     * first call returns REQUIRED and the next one returns NONE.
     */
    public NeedsReparse consumeNeedsReparseModification()
    {
        NeedsReparse result = m_needsReparseFlagModification;
        m_needsReparseFlagModification = NeedsReparse.NONE;

        return result;
    }

    public void setIsClearable(boolean isClearable)
    {
        m_isClearable = isClearable;
    }

    public boolean isClearable()
    {
        return m_isClearable;
    }

    @Override
    public NamedElement getNamedElement()
    {
        return this;
    }

    @Override
    public TFile getDirectoryFile()
    {
        // The directory exposed through IBaseDirectory is the system base directory, the same one
        // returned by getBaseDirectoryFile.
        return getUniqueExistingChild(IFiles.class).getSystemBaseDirectory();
    }

    @Override
    public boolean isValid()
    {
        // Every state except CLOSED counts as valid, including UNDEFINED.
        if (m_state != SoftwareSystemState.CLOSED)
        {
            return true;
        }
        return false;
    }

    @Override
    public NamedElement getParent()
    {
        // As the root, a system has no parent.
        return null;
    }

    public void setId(String systemId)
    {
        assert systemId != null && systemId.length() > 0 : "Parameter 'systemId' of method 'setId' must not be empty";
        m_id = systemId;
        // Also passes the id to the IFiles child so both hold the same value.
        getUniqueExistingChild(IFiles.class).setSystemId(systemId);
    }

    public String getId()
    {
        return m_id;
    }

    @Override
    public String getName()
    {
        return m_name;
    }

    @Override
    public String getShortName()
    {
        return m_name;
    }

    public void setDescription(String description)
    {
        assert description != null : "'description' must not be null";

        m_description = description;
    }

    @Override
    public String getDescription()
    {
        return m_description;
    }

    @Override
    public String getPresentationKind()
    {
        return "System";
    }

    /**
     * Getting and setting the state synchronize on this object, so threads see the most recently
     * set state.
     */
    public synchronized void setState(SoftwareSystemState state)
    {
        assert state != null : "'state' must not be null";

        m_state = state;
    }

    public synchronized SoftwareSystemState getState()
    {
        return m_state;
    }

    @Override
    public void accept(NamedElement.INamedElementVisitor visitor)
    {
        // Visitors that implement IVisitor get the system-specific callback instead of the generic
        // visit.
        if (visitor instanceof SoftwareSystem.IVisitor)
        {
            ((SoftwareSystem.IVisitor) visitor).visitSoftwareSystem(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    @Override
    public String getDebugInfo()
    {
        final StringBuilder builder = new StringBuilder(super.getDebugInfo());
        builder.append(StringUtility.LINE_SEPARATOR);
        builder.append("Absolute path: ");
        builder.append(getAbsolutePath());
        builder.append(StringUtility.LINE_SEPARATOR);
        builder.append("Last modified: ");
        // The timestamp is the system file's modification time from the IFiles child, formatted in
        // ISO 8601.
        builder.append(Iso8601DateFormat.formatDateAndTime(new Date(getUniqueExistingChild(IFiles.class).getSystemFileTimestamp())));
        return builder.toString();
    }
}
