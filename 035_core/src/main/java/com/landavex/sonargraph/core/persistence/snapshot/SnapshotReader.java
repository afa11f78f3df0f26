/*
 * Reads a binary snapshot kept under a directory file and rebuilds a software system model from
 * it. open must run first: it fills a 64 KiB direct buffer from the data entry, checks the magic
 * number and the version range, and collects the language names. readSnapshot then builds the
 * element tree in one pass, caching one factory per class name. A second pass restores each
 * element's state through the read methods, which all draw from the shared buffer that
 * ensureAvailable refills. mapRootDirectories separately ties the loaded root directory paths to
 * real locations listed in a properties file.
 */
package com.landavex.sonargraph.core.persistence.snapshot;

import com.landavex.sonargraph.api.Any;
import com.landavex.sonargraph.api.ListAny;
import com.landavex.sonargraph.api.LongAny;
import com.landavex.sonargraph.api.StringAny;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.IBaseDirectory;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotComponentContainer;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotDependency;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotRootDirectoryPath;
import com.landavex.sonargraph.core.model.snapshot.SnapshotArgument;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemFromSnapshotCreator;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

import de.schlichtherle.truezip.file.TFile;
import de.schlichtherle.truezip.file.TFileInputStream;
import de.schlichtherle.truezip.file.TFileReader;

import gnu.trove.map.hash.THashMap;

import java.io.Closeable;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SnapshotReader extends SnapshotProcessor implements ISnapshotReader, Closeable
{
    private static final Logger LOGGER = LoggerFactory.getLogger(SnapshotReader.class);

    /**
     * Maps each class name to the factory that builds its elements. The constructor seeds a few
     * names with ObsoleteElementFactory, so those records are built by that factory instead of by
     * loading the named class; any other name gets a NamedElementFactory the first time it
     * appears.
     */
    private final Map<String, INamedElementFactory> m_classNameToNamedElementFactory = new THashMap<>();
    /**
     * Factory cache used by read(). It is keyed only by class name, so the argument types given on
     * the first call for a class also apply to later calls for that class.
     */
    private final Map<String, RetrievableFactory> m_classNameToRetrievableFactory = new THashMap<>();
    /**
     * Holds the language names from the header in file order, with duplicates dropped.
     */
    private final Set<String> m_languages = new LinkedHashSet<>();
    /**
     * String table for back references. Each 'S' string read is appended here, and an 's' record
     * names a string by its position in this list, so strings must be consumed in file order.
     */
    private final List<String> m_stringList = new ArrayList<>();
    private final TFile m_dataFile;

    private ReadableByteChannel m_dataChannel;
    private ByteBuffer m_dataBuffer;

    /**
     * Holds every element in creation order. An element's position here is the 0-based parent
     * index used while the tree is read, and one less than the id used by references in read().
     */
    private List<NamedElement> m_elementList = new ArrayList<>();

    private short m_version;
    private ClassLoader m_classLoader;
    /**
     * When true, read() resolves element and dependency references as ids into m_elementList
     * instead of constructing new objects.
     */
    private boolean m_treeHasBeenRead;

    private TFileInputStream m_dataStream;

    public SnapshotReader(final TFile dataFile)
    {
        assert dataFile != null : "Parameter 'dataFile' of method 'SnapshotReader' must not be null";
        m_dataFile = dataFile;

        //@formatter:off
        m_classNameToNamedElementFactory.put(
                "com.landavex.sonargraph.languageprovider.java.model.ignore.IgnoreAccess",
                ObsoleteElementFactory.DEFAULT);

        m_classNameToNamedElementFactory.put(
                "com.landavex.sonargraph.languageprovider.java.model.ignore.IgnoreTypeAccess",
                new ObsoleteElementFactory("S"));

        m_classNameToNamedElementFactory.put(
                "com.landavex.sonargraph.languageprovider.java.model.system.JavaSystemSettings",
                ObsoleteElementFactory.DEFAULT);
        //@formatter:on
    }

    @Override
    public int getVersion()
    {
        return m_version;
    }

    public boolean open(final OperationResult result)
    {
        assert result != null : "Parameter 'result' of method 'open' must not be null";
        try
        {
            // The data is an entry beneath m_dataFile; the stream is wrapped in a channel so it
            // can be read into the ByteBuffer.
            m_dataStream = new TFileInputStream(new TFile(m_dataFile, SNAPSHOT_DATA_FILE));
            m_dataChannel = Channels.newChannel(m_dataStream);

            m_dataBuffer = ByteBuffer.allocateDirect(1024 * 64);
            m_dataBuffer.clear();
            // A single channel read may fill only part of the buffer; all later reads go through
            // ensureAvailable. flip exposes the filled bytes starting at position zero.
            m_dataChannel.read(m_dataBuffer);
            m_dataBuffer.flip();

            // Header: a 4-byte magic number, then a 2-byte version that must lie between
            // MANAGED_SNAPSHOT_VERSION and SNAPSHOT_FORMAT_VERSION inclusive.
            final int magic = m_dataBuffer.getInt();
            if (magic != getMagicNumber())
            {
                result.addError(SnapshotMessageCause.INVALID_SNAPSHOT_FILE_FORMAT);
                return false;
            }
            m_version = m_dataBuffer.getShort();
            if (m_version < MANAGED_SNAPSHOT_VERSION)
            {
                result.addError(SnapshotMessageCause.INCOMPATIBLE_SNAPSHOT_FILE_FORMAT);
                return false;
            }
            if (m_version > SNAPSHOT_FORMAT_VERSION)
            {
                result.addError(SnapshotMessageCause.UPGRADE_NEEDED, "Snapshot was created with a newer version of Sonargraph. Update Sonargraph to the newest version.");
                return false;
            }

            String language;
            // Language names follow the version and end at the first null-string marker ('n').
            while ((language = readString()) != null)
            {
                m_languages.add(language);
            }
            return true;
        }
        catch (final Throwable t)
        {
            // Every failure, including a missing data entry, is reported through result and not
            // thrown, so the caller must check the false return.
            result.addError(IOMessageCause.READ_ERROR, t);
            return false;
        }
    }

    @Override
    public void close() throws IOException
    {
        // Only the channel is closed here. A failure while closing is logged and not rethrown.
        if (m_dataChannel != null)
        {
            try
            {
                m_dataChannel.close();
            }
            catch (final IOException exc)
            {
                LOGGER.warn("Unable to close data channel", exc);
            }
        }
    }

    /**
     * Ensures at least `bytes` readable bytes unless the stream ends first. Unread bytes move to
     * the front of the buffer and the channel fills the space after them. Example: 3 bytes are
     * left and readInt asks for 4. Those 3 bytes go to positions 0 to 2, reading continues until
     * position reaches 4 or the stream ends, and flip makes them readable. If the stream ends
     * short, the next get throws BufferUnderflowException.
     */
    private void ensureAvailable(final int bytes) throws IOException
    {
        if (m_dataBuffer.remaining() < bytes)
        {
            if (m_dataBuffer.remaining() > 0)
            {
                final byte[] rest = new byte[m_dataBuffer.remaining()];
                m_dataBuffer.get(rest);
                m_dataBuffer.clear();
                m_dataBuffer.put(rest);
            }
            else
            {
                m_dataBuffer.clear();
            }
            while (m_dataBuffer.position() < bytes && m_dataChannel.read(m_dataBuffer) >= 0)
            {
                // keep reading until the requested bytes are buffered or the end of the stream is reached
            }
            m_dataBuffer.flip();
        }
    }

    /**
     * Record layout: a class name, then the dependency list when the element is a dependency
     * endpoint, then an int. That int is the 0-based m_elementList index of the parent for the
     * next record, or -1 to stop. The first record must be the software system. Example: with
     * [system, A] read, a following 1 makes the next element a child of A, and 0 makes it a child
     * of the system.
     */
    public SoftwareSystem readSnapshot(final ClassLoader loader, final ISoftwareSystemFromSnapshotCreator creator,
            final SoftwareSystem targetSoftwareSystem, final OperationResult result)
    {
        assert creator != null : "Parameter 'creater' of method 'readSnapshot' must not be null";
        assert loader != null : "Parameter 'loader' of method 'readSnapshot' must not be null";
        assert result != null : "Parameter 'result' of method 'readSnapshot' must not be null";

        m_classLoader = loader;
        NamedElement parent = null;
        try
        {
            SoftwareSystem softwareSystem = null;
            SoftwareSystem setAsModelServiceProvider = null;
            while (true)
            {
                final String className = readString();
                INamedElementFactory factory = m_classNameToNamedElementFactory.get(className);
                if (factory == null)
                {
                    factory = new NamedElementFactory(className, loader);
                    m_classNameToNamedElementFactory.put(className, factory);
                }
                final NamedElement element;
                // Only the first record has no parent, so it becomes the root, which the creator
                // initializes with the snapshot file and the header languages.
                if (parent == null)
                {
                    element = factory.create();
                    assert element != null && element instanceof SoftwareSystem : "Unexpected class in method 'readSnapshot': " + element;
                    softwareSystem = (SoftwareSystem) element;
                    creator.initializeFromSnapshot(softwareSystem, new TFile(m_dataFile), m_languages, result);
                    //use given software system if present, otherwise use the snapshot software system
                    setAsModelServiceProvider = targetSoftwareSystem != null ? targetSoftwareSystem : softwareSystem;
                }
                else
                {
                    // Children take targetSoftwareSystem as their service provider when one is
                    // given, yet the method still returns the system built from the snapshot.
                    element = factory.create(parent);
                    parent.addChild(element);
                    assert setAsModelServiceProvider != null : "'setAsModelServiceProvider' of method 'readSnapshot' must not be null";
                    element.setModelServiceProvider(setAsModelServiceProvider);
                }
                // The element is added before the parent index is read, so the very next record
                // can already name it as its parent.
                m_elementList.add(element);
                if (element instanceof ISnapshotDependency.IDependencyEndpoint)
                {
                    final ISnapshotDependency.IDependencyEndpoint pe = (ISnapshotDependency.IDependencyEndpoint) element;
                    pe.readDependencyList(this);
                }
                final int parentId = readInt();
                if (parentId == -1)
                {
                    break;
                }
                parent = m_elementList.get(parentId);
            }
            // This is set before the retrieve pass, so references read in that pass resolve
            // against the complete element list.
            m_treeHasBeenRead = true;

            assert softwareSystem != null : "'softwareSystem' of method 'readSnapshot' must not be null";
            // Second pass in creation order: each element reads its remaining data from the
            // stream, so this order must match the order in which the data was written.
            for (final NamedElement nextNamedElement : m_elementList)
            {
                nextNamedElement.retrieve(this);
            }

            creator.finishInitializationFromSnapshot(softwareSystem);
            return softwareSystem;
        }
        catch (final Throwable e)
        {
            // Any Throwable, including class loading failures and assertion errors, ends up in
            // result and yields null.
            result.addError(IOMessageCause.READ_ERROR, e);
            return null;
        }
        finally
        {
            // Runs on success as well, so a reader can load only one snapshot; after this point it
            // no longer holds a buffer or an element list.
            m_elementList = null;
            m_dataBuffer = null;
        }
    }

    /**
     * Loads ROOTPATH_MAPPING_FILE from the snapshot directory as properties, where each key is a
     * root path name and each value is the real path, then sets each root's origin relative to
     * baseDirectory.
     */
    public void mapRootDirectories(final SoftwareSystem loadedFromSnapshot, final IBaseDirectory baseDirectory, final OperationResult result)
    {
        assert loadedFromSnapshot != null : "Parameter 'loadedFromSnapshot' of method 'mapRootDirectories' must not be null";
        assert baseDirectory != null : "Parameter 'baseDirectory' of method 'mapRootDirectories' must not be null";
        assert result != null : "Parameter 'result' of method 'mapRootDirectories' must not be null";

        final Properties rootMapping = new Properties();
        final TFile mappingFile = new TFile(m_dataFile, ROOTPATH_MAPPING_FILE);

        if (mappingFile.exists() == false)
        {
            result.addError(IOMessageCause.WRONG_FORMAT, "No root mapping file found");
            return;
        }

        try (final TFileReader in = new TFileReader(mappingFile, getCharacterSet()))
        {
            rootMapping.load(in);

            // The labelled break stops at the first root that has no mapping, across all
            // containers. Roots handled before it keep their new origin.
            loop: for (final ISnapshotComponentContainer nextComponentContainer : loadedFromSnapshot.getComponentContainer())
            {
                for (ISnapshotRootDirectoryPath nextRoot : nextComponentContainer.getRootDirectoryPaths())
                {
                    final String realPath = rootMapping.getProperty(nextRoot.getName());
                    if (realPath == null)
                    {
                        result.addError(SnapshotMessageCause.INCONSISTENT_ROOTDIRECTORY_MAPPING, "No mapping defined for root '" + nextRoot.getName() + "'.");
                        break loop;
                    }
                    assert nextRoot != null && nextRoot instanceof RootDirectoryPath : "Unexpected class in method 'mapRootDirectories': " + nextRoot;
                    ((RootDirectoryPath) nextRoot).setOrigin(baseDirectory, realPath);
                }
            }
        }
        catch (final IOException ex)
        {
            result.addError(IOMessageCause.READ_ERROR, ex, "Failed to process mapping for root directories");
        }
    }

    public Set<String> getLanguages()
    {
        return Collections.unmodifiableSet(m_languages);
    }

    @Override
    public String readString() throws IOException
    {
        // Tag byte: 'n' means null, 'e' means empty, 's' means a 4-byte index into m_stringList,
        // and 'S' means a 2-byte length followed by that many bytes in getCharacterSet(). Only 'S'
        // strings enter the table, so index 0 is the first 'S' string read since construction,
        // which includes the language names read by open.
        ensureAvailable(1);
        final byte c = m_dataBuffer.get();
        if (c == 'n')
        {
            // null
            return null;
        }
        if (c == 'e')
        {
            // empty
            return "";
        }
        if (c == 's')
        {
            // index of an already read string
            ensureAvailable(Integer.BYTES);
            final int index = readInt();
            return m_stringList.get(index);
        }
        assert (c == 'S');

        ensureAvailable(Short.BYTES);
        final short len = m_dataBuffer.getShort();
        final byte[] bytes = new byte[len];
        ensureAvailable(len);
        m_dataBuffer.get(bytes);
        final String result = new String(bytes, getCharacterSet());
        m_stringList.add(result);
        return result;
    }

    @Override
    public byte readByte() throws IOException
    {
        ensureAvailable(1);
        return m_dataBuffer.get();
    }

    @Override
    public short readShort() throws IOException
    {
        ensureAvailable(Short.BYTES);
        return m_dataBuffer.getShort();
    }

    @Override
    public int readInt() throws IOException
    {
        ensureAvailable(Integer.BYTES);
        return m_dataBuffer.getInt();
    }

    @Override
    public float readFloat() throws IOException
    {
        ensureAvailable(Float.BYTES);
        return m_dataBuffer.getFloat();
    }

    @Override
    public long readLong() throws IOException
    {
        ensureAvailable(Long.BYTES);
        return m_dataBuffer.getLong();
    }

    @Override
    public boolean readBoolean() throws IOException
    {
        ensureAvailable(1);
        // Any nonzero byte counts as true.
        return m_dataBuffer.get() != 0 ? true : false;
    }

    @Override
    public <T extends IRetrievable> T read(final Class<T> expectedClass, final SnapshotArgument... arguments) throws IOException, ClassNotFoundException
    {
        assert expectedClass != null : "Parameter 'expectedClass' of method 'read' must not be null";

        // Until the tree is complete, every call takes the class-name path further down.
        if (m_treeHasBeenRead == true)
        {
            if (ISnapshotDependency.class.isAssignableFrom(expectedClass))
            {
                assert arguments == null || arguments.length == 0 : "Arguments not supported for named element";
                // An id of 0 means null; otherwise id - 1 selects the endpoint in m_elementList,
                // and the next int selects one of its outgoing dependencies. Example: id 3 and
                // index 1 give the second outgoing dependency of the third element created.
                final int id = readInt();
                if (id == 0)
                {
                    return null;
                }
                final ISnapshotDependency.IDependencyEndpoint pe = (ISnapshotDependency.IDependencyEndpoint) m_elementList.get(id - 1);
                assert pe != null : "'pe' of method 'read' must not be null";

                final int index = readInt();
                final ISnapshotDependency dep = pe.getOutgoingDependencyAt(index);
                assert expectedClass.isAssignableFrom(dep.getClass()) : "Unexpected class: " + dep.getClass().getName();
                return (T) dep;
            }
            // Element and endpoint references use the same 1-based id, with 0 meaning null.
            if (NamedElement.class.isAssignableFrom(expectedClass) || ISnapshotDependency.IDependencyEndpoint.class.isAssignableFrom(expectedClass))
            {
                assert arguments == null || arguments.length == 0 : "Arguments not supported for named element";
                final int id = readInt();
                if (id == 0)
                {
                    return null;
                }
                final NamedElement namedElement = m_elementList.get(id - 1);
                assert namedElement != null : "'namedElement' of method 'read' must not be null";
                assert expectedClass.isAssignableFrom(namedElement.getClass()) : "Unexpected class: " + namedElement.getClass().getName();
                return (T) namedElement;
            }
        }
        // Generic path: a class name, where null yields null, then a cached factory that builds
        // the object from the argument values.
        assert arguments != null : "Arguments needed for retrieval";
        final String className = readString();
        if (className == null)
        {
            return null;
        }
        RetrievableFactory factory = m_classNameToRetrievableFactory.get(className);
        if (factory == null)
        {
            factory = new RetrievableFactory(className, m_classLoader, SnapshotArgument.getClazzes(arguments));
            m_classNameToRetrievableFactory.put(className, factory);
        }
        final IRetrievable retrievable = factory.create(SnapshotArgument.getObjects(arguments));
        assert expectedClass.isAssignableFrom(retrievable.getClass()) : "Unexpected class: " + retrievable.getClass().getName();
        // Before the tree is read, the object is only constructed here and retrieve is not called.
        if (m_treeHasBeenRead)
        {
            retrievable.retrieve(this);
        }

        return (T) retrievable;
    }

    @SuppressWarnings("resource")
    @Override
    public Any readAny() throws IOException
    {
        // Tag byte: 'S' is a string, 'L' is a long, and '[' is an int count followed by that many
        // values, each read recursively. Any other tag yields null and consumes no further bytes.
        final int type = readByte();
        Any o = null;
        switch (type)
        {
            case 'S':
            {
                o = new StringAny(readString());
                break;
            }
            case 'L':
            {
                o = new LongAny(readLong());
                break;
            }
            case '[':
            {
                final List<Any> list = new ArrayList<>();
                final int size = readInt();
                for (int i = 0; i < size; i++)
                {
                    list.add(readAny());
                }
                o = new ListAny(list);
                break;
            }
            default:
                break;
        }
        return o;
    }
}
