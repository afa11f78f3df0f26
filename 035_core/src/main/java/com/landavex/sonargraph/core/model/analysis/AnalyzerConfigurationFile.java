/*
 * Represents an analyzer's configuration file in the model: the normalized file, its path relative
 * to the nearest IBaseDirectory parent, the last known modification time, whether it exists on
 * disk and whether it needs saving. The relative path serves as both name and identifying path,
 * and reallocate rebuilds the absolute file from it against the base directory's current directory
 * file. State changes are reported to the listener given at construction: created at the end of
 * the constructor, then modified, saved, reloaded, additionalInformationModified and deleted.
 * Static helpers derive the file name and the relative name from an analyzer id and a base
 * directory.
 */
package com.landavex.sonargraph.core.model.analysis;

import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.element.ISoftwareSystemDefinitionElement;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.CoreFileType;
import com.landavex.sonargraph.core.model.path.IBaseDirectory;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.path.IModifiablePathListener;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.file.IFileType;
import com.landavex.sonargraph.foundation.propertyreader.Property;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import de.schlichtherle.truezip.file.TFile;

public final class AnalyzerConfigurationFile extends NamedElement implements IModifiableFile, ISoftwareSystemDefinitionElement
{
    private final IConfigurableAnalyzerId m_analyzerId;
    private final IModifiablePathListener m_listener;

    private boolean m_existsOnDisk;
    private long m_timestamp = -1;
    private TFile m_file;

    /**
     * Time-based id derived from the relative path; it changes only when createNewFileId is
     * called.
     */
    private String m_fileId;
    private String m_relPath;

    private boolean m_needsSave;

    /**
     * Removes the extension and then the first two characters, so the path must start with "./":
     * for example "./Foo.x" becomes "Foo".
     */
    public static String getAnalyzerIdStandardName(String identifyingPath)
    {
        assert identifyingPath != null && identifyingPath.length() > 0 : "Parameter 'identifyingPath' of method 'getAnalyzerId' must not be empty";

        return FileUtility.removeExtension(identifyingPath).substring("./".length());
    }

    public static String getFileName(IAnalyzerId analyzerId)
    {
        assert analyzerId != null : "Parameter 'analyzerId' of method 'getFileName' must not be null";
        // The file name is the id's standard name followed by the default analyzer configuration
        // extension.
        return analyzerId.getStandardName() + CoreFileType.ANALYZER_CONFIGURATION.getDefaultExtension();
    }

    @Override
    public String getImageResourceName()
    {
        return m_analyzerId.getConfigurationCreator().getImageResourceName();
    }

    private static TFile getFile(IBaseDirectory baseDirectory, IAnalyzerId analyzerId)
    {
        assert baseDirectory != null : "Parameter 'baseDirectory' of method 'getFile' must not be null";
        assert analyzerId != null : "Parameter 'analyzerId' of method 'getFile' must not be null";

        return new TFile(baseDirectory.getDirectoryFile(), getFileName(analyzerId));
    }

    /**
     * Builds the file a configuration for this id would have inside the base directory and returns
     * its path relative to that directory, the same form the constructor keeps in m_relPath.
     */
    public static String getName(IBaseDirectory baseDirectory, IAnalyzerId analyzerId)
    {
        assert baseDirectory != null : "Parameter 'baseDirectory' of method 'getName' must not be null";
        assert analyzerId != null : "Parameter 'analyzerId' of method 'getFileName' must not be null";

        final TFile file = getFile(baseDirectory, analyzerId);
        return FileUtility.calculateRelativePath(file, baseDirectory.getDirectoryFile());
    }

    public AnalyzerConfigurationFile(NamedElement parent, IConfigurableAnalyzerId id, TFile file, IModifiablePathListener listener)
    {
        super(parent);

        assert id != null : "Parameter 'id' of method 'AnalyzerConfigurationFile' must not be null";
        assert file != null : "Parameter 'file' of method 'AnalyzerConfigurationFile' must not be null";
        assert listener != null : "Parameter 'listener' of method 'AnalyzerConfigurationFile' must not be null";

        m_analyzerId = id;

        m_file = file.getNormalizedFile();

        m_timestamp = m_file.lastModified();
        m_existsOnDisk = file.exists();

        // getParent must find an IBaseDirectory ancestor here, because the relative path is
        // computed against its directory.
        final IBaseDirectory baseDir = getParent(IBaseDirectory.class);
        assert baseDir != null : "'baseDir' of method 'reallocate' must not be null";
        m_relPath = FileUtility.calculateRelativePath(m_file, baseDir.getDirectoryFile());

        // Must come after m_relPath is set, because the file id is derived from it.
        createNewFileId();

        m_listener = listener;
        // The listener is notified last, once every field has been set.
        m_listener.created(this);
    }

    @Override
    public String getPresentationKind()
    {
        return "Analyzer Configuration";
    }

    @Override
    public boolean existsOnDisk()
    {
        return m_existsOnDisk;
    }

    public void setExistsOnDisk(boolean exists)
    {
        // The listener hears about the change only when the flag actually flips.
        if (exists != m_existsOnDisk)
        {
            m_existsOnDisk = exists;
            m_listener.additionalInformationModified(this);
        }
    }

    @Override
    public long getTimestamp()
    {
        return m_timestamp;
    }

    public IAnalyzerId getAnalyzerId()
    {
        return m_analyzerId;
    }

    @Override
    public String getName()
    {
        return m_relPath;
    }

    @Override
    public String getShortName()
    {
        return getFile().getName();
    }

    @Override
    public TFile getFile()
    {
        return m_file;
    }

    @Override
    public String getIdentifyingPath()
    {
        return m_relPath;
    }

    @Property
    @Override
    public String getAbsolutePath()
    {
        return getFile().getNormalizedAbsolutePath();
    }

    @Property
    @Override
    public String getDescription()
    {
        return "Configuration for '" + m_analyzerId.getPresentationName() + "' analyzer";
    }

    /**
     * Unlike the constructor, this neither notifies the listener nor renews the file id, so the id
     * keeps reflecting the earlier relative path until createNewFileId is called.
     */
    public void setFile(TFile file)
    {
        assert file != null : "Parameter 'file' of method 'setFile' must not be null";

        m_file = file.getNormalizedFile();
        m_timestamp = m_file.lastModified();
        m_existsOnDisk = file.exists();

        final IBaseDirectory baseDir = getParent(IBaseDirectory.class);
        assert baseDir != null : "'baseDir' of method 'reallocate' must not be null";
        m_relPath = FileUtility.calculateRelativePath(m_file, baseDir.getDirectoryFile());
    }

    @Override
    public void reallocate()
    {
        final IBaseDirectory baseDir = getParent(IBaseDirectory.class);
        assert baseDir != null : "'baseDir' of method 'reallocate' must not be null";
        assert FileUtility.isRelativePath(m_relPath);
        // Rebuilds only the absolute file from the stored relative path; the timestamp and the
        // on-disk flag keep their previous values.
        m_file = new TFile(baseDir.getDirectoryFile(), m_relPath).getNormalizedAbsoluteFile();
    }

    @Override
    public void createNewFileId()
    {
        m_fileId = StringUtility.createTimebasedId(m_relPath);
    }

    @Override
    public boolean needsSave()
    {
        return m_needsSave;
    }

    public void reloaded()
    {
        // The listener is told before the timestamp is refreshed from disk and the save flag is
        // cleared.
        m_listener.reloaded(this);

        m_timestamp = getFile().lastModified();
        m_needsSave = false;
    }

    @Override
    public void setNeedsSave(boolean needsSave)
    {
        // Every call notifies the listener, even when the flag does not change: true sends
        // modified and false sends saved.
        m_needsSave = needsSave;
        if (m_needsSave)
        {
            m_listener.modified(this);
        }
        else
        {
            m_listener.saved(this);
        }
    }

    @Override
    public void remove()
    {
        // The listener hears of the deletion before the element leaves the model, and the same
        // happens when a parent is removed.
        m_listener.deleted(this);
        super.remove();
    }

    @Override
    public void parentRemoved()
    {
        m_listener.deleted(this);
        super.parentRemoved();
    }

    @Override
    public String getFileId()
    {
        return m_fileId;
    }

    public void setTimeStamp(long timestamp)
    {
        m_timestamp = timestamp;
    }

    @Override
    public IFileType getFileType()
    {
        return CoreFileType.ANALYZER_CONFIGURATION;
    }

    @Override
    public void resetTimestamp()
    {
        // Takes the file's current last-modified time, whereas setTimeStamp accepts any value.
        setTimeStamp(getFile().lastModified());
    }
}
