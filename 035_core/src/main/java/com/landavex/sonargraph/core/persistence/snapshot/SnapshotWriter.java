/*
 * Serializes a software system's element tree into a zip archive. The archive holds a binary
 * snapshot.data entry and, depending on the mode, copies of the system directory, analyzer
 * results, source files and a root mapping file. writeSnapshot first walks the tree depth-first,
 * giving each persisted element a sequential id and recording parent links, then calls store on
 * every element in id order, and that code calls back into the write methods here. All primitive
 * writes go through one shared buffer that is flushed to a channel over the currently open zip
 * entry, so it must be drained before each entry is closed. The channel, buffer and worker context
 * exist only during a writeSnapshot call, so the write methods only work from inside it.
 */
package com.landavex.sonargraph.core.persistence.snapshot;

import com.landavex.sonargraph.api.Any;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.CoreFileType;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotComponentContainer;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotDependency;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotPath;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotRootDirectoryPath;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotSourceFilePath;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.core.model.system.IAnalyzerProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.file.TrueZipFacade;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

import de.schlichtherle.truezip.file.TFile;
import de.schlichtherle.truezip.file.TFileInputStream;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.nio.file.attribute.FileTime;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SnapshotWriter extends SnapshotProcessor implements ISnapshotWriter
{
    private static final Logger LOGGER = LoggerFactory.getLogger(SnapshotWriter.class);

    private final SoftwareSystem m_softwareSystem;
    private final ISnapshotProcessor.Mode m_mode;
    /**
     * Insertion order equals id order, so the store phase emits element data in the same order the
     * tree walk assigned ids.
     */
    private final Map<NamedElement, Integer> m_namedElementToId;
    /**
     * Index of each distinct non-empty string already written in full; later occurrences are
     * written as a marker plus this index.
     */
    private final Map<String, Integer> m_stringToId;
    /**
     * Maps an original root directory path to its archive alias; filled lazily by
     * getPersistentPath and written out as RootMapping.properties.
     */
    private final Map<String, String> m_rootMap;
    /**
     * Contexts of write calls still in progress, in nesting order; used only to enrich assertion
     * messages.
     */
    private final Map<IStorable, IWriteStorableContext> m_contexts;

    /**
     * Set at the start of writeSnapshot and nulled in its finally block.
     */
    private WritableByteChannel m_dataChannel;
    private ByteBuffer m_dataBuffer;
    private IWorkerContext m_workerContext;

    public SnapshotWriter(final SoftwareSystem softwareSystem, final ISnapshotProcessor.Mode mode)

    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'SnapshotWriter' must not be null";
        assert mode != null : "Parameter 'mode' of method 'SnapshotWriter' must not be null";

        m_namedElementToId = new LinkedHashMap<>(5000);
        m_stringToId = new HashMap<>();
        m_rootMap = new HashMap<>();
        m_contexts = new LinkedHashMap<>();

        m_softwareSystem = softwareSystem;
        m_mode = mode;
    }

    @Override
    public String getPersistentPath(final ISnapshotPath persistentPath)
    {
        assert persistentPath != null : "Parameter 'provider' of method 'getPersistentPath' must not be null";
        // Only root directories outside workspace mode get an alias; everything else is stored
        // verbatim.
        if (m_mode == ISnapshotProcessor.Mode.WORKSPACE || !(persistentPath instanceof ISnapshotRootDirectoryPath))
        {
            //no mapping in workspace mode and for paths that are not root directories
            return persistentPath.getPath();
        }

        final String path = persistentPath.getPath();

        String result = m_rootMap.get(path);
        if (result == null)
        {
            // The alias number is the map size at first sight, so roots /a, /b, /a map to
            // ./root-0, ./root-1, ./root-0.
            final String newRoot = String.format("./root-%d", m_rootMap.size());
            m_rootMap.put(path, newRoot);
            result = newRoot;
        }
        return result;
    }

    private void walkElementTree(final NamedElement element) throws IOException
    {
        assert element != null : "Parameter 'element' of method 'walkElementTree' must not be null";
        assert m_workerContext != null : "Parameter 'm_workerContext' of method 'walkElementTree' must not be null";
        assert m_dataBuffer != null : "Parameter 'm_dataBuffer' of method 'walkElementTree' must not be null";

        // The walk stops quietly here; writeSnapshot checks the flag after the walk and abandons
        // the file.
        if (m_workerContext.hasBeenCanceled())
        {
            return;
        }

        assert element.getOriginal() == element : "Not an original: [" + Integer.toHexString(element.hashCode()) + "] "
                + element.getClass().getName() + ": " + element;

        // Ids are given in pre-order from the size before insertion: the system gets 0, each later
        // element the next integer.
        final int id = m_namedElementToId.size();
        m_namedElementToId.put(element, id);

        writeString(element.getClass().getName());

        //for dependency endpoints it's time to dump their outgoing dependencies
        if (element instanceof ISnapshotDependency.IDependencyEndpoint)
        {
            ((ISnapshotDependency.IDependencyEndpoint) element).writeDependencyList(this);
        }

        try
        {
            if (element.persistChildren(m_mode))
            {
                for (final NamedElement child : element.getChildrenList())
                {
                    if (child.persist(m_mode))
                    {
                        // Each persisted child is preceded by its parent's id. With system 0,
                        // child A (1), A's child B (2) and system child C, the stream is
                        // name(system), 0, name(A), 1, name(B), 0, name(C). A child that does not
                        // persist is skipped with its whole subtree.
                        ensureBufferSpace(4);
                        m_dataBuffer.putInt(id);
                        walkElementTree(child);
                    }
                }
            }
        }
        catch (final Throwable t)
        {
            // Logged at every recursion level before rethrowing, so a deep failure yields one log
            // entry per ancestor.
            LOGGER.error("Failed to walk element tree for " + element.getFullyQualifiedName(), t);
            throw t;
        }
    }

    private String getTruncatedName(final String name)
    {
        assert name != null : "Parameter 'name' of method 'getTruncatedName' must not be null";

        // Turns ./root-0 into root-0 so zip entry names carry no leading ./.
        if (name.startsWith("./"))
        {
            return name.substring(2);
        }
        return name;
    }

    private void writeFile(final OperationResult result, final WritableByteChannel out, final ByteBuffer dataBuffer, final TFile file)
            throws FileNotFoundException, IOException
    {
        // The file goes through the shared buffer into whichever zip entry is open; the buffer is
        // empty here because every caller flushes it before opening an entry.
        try (final ReadableByteChannel in = Channels.newChannel(new TFileInputStream(file)))
        {
            while (in.read(dataBuffer) > 0)
            {
                m_dataBuffer.flip();
                out.write(m_dataBuffer);
                m_dataBuffer.clear();
            }
        }
        catch (final @SuppressWarnings("unused") FileNotFoundException e)
        {
            // A missing file becomes a warning and leaves the already opened entry empty instead
            // of failing the snapshot.
            result.addWarning(IOMessageCause.FILE_NOT_FOUND, "Could not find file " + file.getPath());
        }
    }

    public boolean writeSnapshot(final IWorkerContext workerContext, final TFile targetFile, final OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'writeSnapshot' must not be null";
        assert targetFile != null : "Parameter 'targetFile' of method 'writeSnapshot' must not be null";
        assert result != null : "Parameter 'result' of method 'writeSnapshot' must not be null";

        boolean success = false;

        // Because the channel wraps the zip stream, every flushed byte lands in the most recently
        // opened entry.
        try (FileOutputStream dataStream = new FileOutputStream(targetFile); ZipOutputStream zos = new ZipOutputStream(dataStream);
                WritableByteChannel dataChannel = Channels.newChannel(zos);)
        {
            zos.putNextEntry(new ZipEntry("snapshot.data"));
            m_dataChannel = dataChannel;
            // 64 KB covers the largest single request, a first-occurrence string of 3 plus 32767
            // bytes.
            m_dataBuffer = ByteBuffer.allocateDirect(64 * 1024);

            //write magic header
            m_dataBuffer.putInt(getMagicNumber());
            m_dataBuffer.putShort((short) 29);

            //write programming language
            writeString(m_softwareSystem.getLanguage().getStandardName());

            //no string map name
            writeString(null);

            m_workerContext = workerContext;
            // Phase one writes the tree structure; every id must exist before phase two, because
            // element and dependency references resolve through m_namedElementToId.
            walkElementTree(m_softwareSystem);
            if (workerContext.hasBeenCanceled())
            {
                return false;
            }

            ensureBufferSpace(4);
            // Parent ids are never negative, so -1 separates the tree structure from the element
            // data.
            m_dataBuffer.putInt(-1); //end of element tree marker

            for (final NamedElement nextNamedElement : m_namedElementToId.keySet())
            {
                if (workerContext.hasBeenCanceled())
                {
                    return false;
                }
                // Phase two: each element writes its own data through the write methods of this
                // class.
                nextNamedElement.store(this);
            }

            // The tail of snapshot.data must reach the channel before closeEntry, or it would end
            // up in the next entry.
            m_dataBuffer.flip();
            dataChannel.write(m_dataBuffer); //write snapshot.data
            m_dataBuffer.clear();
            zos.closeEntry();

            if (m_mode != ISnapshotProcessor.Mode.WORKSPACE)
            {
                // copy project directory

                final String prefix = String.format("%s.sonargraph", m_softwareSystem.getName());
                final TFile systemDir = new TFile(m_softwareSystem.getDirectoryFile(), prefix);

                // All files and subdirectories are copied under the same <name>.sonargraph prefix.
                copyDirectory(result, systemDir, prefix, zos, dataChannel, m_dataBuffer, f -> true, d -> true);

                // copy relevant analyzer results directory

                final IAnalyzerProvider analyzerController = m_softwareSystem.getExtension(IAnalyzerProvider.class);
                final TFile analyzerResultDir = analyzerController.getAnalyzerResultStorageDirectory();
                // Only .dat files, and only subdirectories whose names end with the snapshot
                // extension, are copied.
                copyDirectory(result, analyzerResultDir, analyzerResultDir.getName(), zos, dataChannel, m_dataBuffer,
                        f -> f.getName().endsWith(".dat"), d -> d.getName().endsWith(CoreFileType.SNAPSHOT.getDefaultExtension()));
            }

            if (m_mode == ISnapshotProcessor.Mode.FULL_WITH_SOURCECODE)
            {
                for (final ISnapshotComponentContainer nextComponentContainer : m_softwareSystem.getComponentContainer())
                {
                    for (final ISnapshotSourceFilePath nextFilePath : nextComponentContainer.getSourceFiles())
                    {
                        final ISnapshotRootDirectoryPath nextBaseDirectory = nextFilePath.getRootDirectoryPath();
                        assert nextBaseDirectory != null : "'nextBaseDirectory' of method 'writeSnapshot' must not be null";

                        // Each source root must already have an alias, so getPersistentPath must
                        // have been asked for it during phase two.
                        final String root = m_rootMap.get(nextBaseDirectory.getPath());
                        assert root != null : "'root' of method 'writeSnapshot' must not be null";

                        // The entry name is the alias without ./ plus the converted path, e.g.
                        // root-0/<path>.
                        final String entryName = String.format("%s/%s", getTruncatedName(root),
                                getTruncatedName(SnapshotBaseDirectory.convertPathIfNecessary(nextFilePath.getPath())));

                        try
                        {
                            // A ZipException from putNextEntry, such as for a duplicate name,
                            // skips only that entry; other I/O errors abort the snapshot.
                            zos.putNextEntry(new ZipEntry(entryName));
                            writeFile(result, dataChannel, m_dataBuffer, nextFilePath.getFile());
                            zos.closeEntry();
                        }
                        catch (final @SuppressWarnings("unused") ZipException e)
                        {
                            // ignore the entry if it cannot be added, e.g. because it already exists
                        }

                    }
                }
            }

            if (m_mode != ISnapshotProcessor.Mode.WORKSPACE)
            {
                // Written last so it contains every alias created by the earlier phases.
                writeMappingFile(zos);
            }

            success = true;
        }
        catch (final Throwable e) // NOPMD IAvoidCatchingThrowableCheck
        {
            // Any failure, assertion errors included, is reported on result and makes the method
            // return false.
            result.addError(IOMessageCause.WRITE_ERROR, e);
        }
        finally
        {
            // After this the write methods fail, because buffer and channel are null.
            m_namedElementToId.clear();
            m_stringToId.clear();
            m_dataBuffer = null;
            m_dataChannel = null;
            m_workerContext = null;
        }

        return success;
    }

    private void writeMappingFile(final ZipOutputStream zos) throws FileNotFoundException, IOException
    {
        assert zos != null : "Parameter 'zos' of method 'writeMappingFile' must not be null";

        //write RootMapping.properties
        zos.putNextEntry(new ZipEntry("RootMapping.properties"));
        for (final Map.Entry<String, String> entry : m_rootMap.entrySet())
        {
            // Each line is alias=original path, in HashMap order, so the line order is not fixed.
            final byte[] line = String.format("%s=%s\n", entry.getValue(), entry.getKey()).getBytes(getCharacterSet());
            ensureBufferSpace(line.length);
            m_dataBuffer.put(line);
        }
        m_dataBuffer.flip();
        m_dataChannel.write(m_dataBuffer); //write RootMapping.properties
        m_dataBuffer.clear();
        zos.closeEntry();
    }

    private void copyDirectory(final OperationResult result, final TFile dir, final String prefix, final ZipOutputStream zos,
            final WritableByteChannel dataChannel, final ByteBuffer buffer, final Predicate<TFile> fileFilter, final Predicate<TFile> dirFilter)
            throws IOException
    {

        assert dir != null : "Parameter 'dir' of method 'copyDirectory' must not be null";

        final TFile[] files = dir.listFiles();
        // A missing directory or a path that is not a directory yields null and is skipped.
        if (files == null)
        {
            return;
        }

        for (final TFile file : files)
        {
            if (file.isDirectory())
            {
                if (dirFilter.test(file))
                {
                    // dirFilter only decides whether to descend; fileFilter applies to files at
                    // every level, and each level extends the entry prefix.
                    copyDirectory(result, file, String.format("%s/%s", prefix, file.getName()), zos, dataChannel, buffer, fileFilter, dirFilter);
                }
            }
            else if (fileFilter.test(file))
            {
                final ZipEntry ze = new ZipEntry(String.format("%s/%s", prefix, file.getName()));
                ze.setLastModifiedTime(FileTime.fromMillis(file.lastModified()));
                zos.putNextEntry(ze);
                writeFile(result, dataChannel, buffer, file);
                zos.closeEntry();
            }
        }
    }

    @Override
    public ISnapshotProcessor.Mode getMode()
    {
        return m_mode;
    }

    public void writeSnapshot(final IWorkerContext workerContext, final OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'writeSnapshot' must not be null";
        assert result != null : "Parameter 'result' of method 'writeSnapshot' must not be null";

        try
        {
            // Writing goes to a separate new file, so an existing snapshot is replaced only after
            // the write ends.
            final TFile newDataFile = getNewSnapshotFile(m_softwareSystem);
            if (writeSnapshot(workerContext, newDataFile, result))
            {
                final TFile dataFile = getSnapshotFile(m_softwareSystem);

                // The old snapshot is removed and the new one moved into place only if writing
                // returned true and result reports success.
                if (result.isSuccess())
                {
                    if (dataFile.exists())
                    {
                        dataFile.rm_r();
                    }

                    assert newDataFile.canRead() : "Written snapshot must be readable: " + newDataFile.getPath();

                    TrueZipFacade.clear(newDataFile);
                    newDataFile.mv(dataFile);
                    TrueZipFacade.clear(dataFile);
                }
            }
        }
        catch (final IOException ex)
        {
            result.addError(IOMessageCause.WRITE_ERROR, ex);
        }
    }

    private void ensureBufferSpace(final int bytes) throws IOException
    {
        // Uses <=, so a request that would fill the buffer exactly still flushes first; a single
        // flush must free enough room, so requests must stay below the capacity.
        if (m_dataBuffer.remaining() <= bytes)
        {
            m_dataBuffer.flip();
            m_dataChannel.write(m_dataBuffer);
            m_dataBuffer.clear();
        }
    }

    @Override
    public void writeByte(final byte value) throws IOException
    {
        ensureBufferSpace(1);
        m_dataBuffer.put(value);
    }

    @Override
    public void writeShort(final short value) throws IOException
    {
        ensureBufferSpace(2);
        m_dataBuffer.putShort(value);
    }

    @Override
    public void writeFloat(final float value) throws IOException
    {
        ensureBufferSpace(4);
        m_dataBuffer.putFloat(value);
    }

    @Override
    public void writeInt(final int value) throws IOException
    {
        ensureBufferSpace(4);
        m_dataBuffer.putInt(value);
    }

    @Override
    public void writeLong(final long value) throws IOException
    {
        ensureBufferSpace(8);
        m_dataBuffer.putLong(value);
    }

    @Override
    public void writeBoolean(final boolean value) throws IOException
    {
        ensureBufferSpace(1);
        // Booleans take one byte, 1 for true and 0 for false.
        m_dataBuffer.put((byte) (value ? 1 : 0));
    }

    @Override
    public void writeString(final String value) throws IOException
    {
        // Markers: 110 for null, 101 for empty, 83 plus a two-byte length and the bytes for a
        // first occurrence, 115 plus an int index for a repeat. Writing "x", "y", "x" gives two
        // full strings with indices 0 and 1, then 115 and int 0.
        if (value == null)
        {
            ensureBufferSpace(1);
            m_dataBuffer.put((byte) 110);
        }
        else if (value.length() == 0)
        {
            ensureBufferSpace(1);
            m_dataBuffer.put((byte) 101);
        }
        else
        {
            Integer index = m_stringToId.get(value);
            if (index == null)
            {
                // Indices follow first-occurrence order across the whole snapshot, including
                // header and class names.
                index = m_stringToId.size();
                m_stringToId.put(value, index);
                final byte[] bytes = value.getBytes(getCharacterSet());
                ensureBufferSpace(3 + bytes.length); //marker byte + length (2 bytes)
                m_dataBuffer.put((byte) 83);
                // The length is a signed short of encoded bytes, not characters, hence the
                // 32767-byte limit.
                assert ((bytes.length > 0) && (bytes.length < 32768)) : "String too long: " + bytes.length;
                m_dataBuffer.putShort((short) bytes.length);
                m_dataBuffer.put(bytes);
            }
            else
            {
                ensureBufferSpace(1);
                m_dataBuffer.put((byte) 115);
                writeInt(index.intValue());
            }
        }
    }

    private String getContextInfo()
    {
        if (!m_contexts.isEmpty())
        {
            // Lists active contexts from outermost to innermost, numbered from 1, each adding its
            // own diagnostic lines.
            final StringBuilder builder = new StringBuilder("\n### Context Info Start ###\n");
            int i = 1;
            for (final IWriteStorableContext next : m_contexts.values())
            {
                builder.append("[").append(i).append("] ").append(next.getClass().getName()).append("\n");
                next.addDiagnosticInfo(builder);
                i++;
            }
            builder.append("### Context Info End ###");
            return builder.toString();
        }
        return "";
    }

    @Override
    public void write(final IStorable element, final IWriteStorableContext context) throws IOException
    {
        if (element == null)
        {
            // Null is written as 0, which is why element ids are written plus one.
            writeInt(0);
            return;
        }

        if (context != null)
        {
            // Registered only for the length of this call, so nested failing assertions can show
            // the chain of contexts.
            final IWriteStorableContext previous = m_contexts.put(element, context);
            assert previous == null : "Context already added for: " + element.getClass().getName();
        }

        assert element.persist(m_mode) : "Must not be persisted [" + Integer.toHexString(element.hashCode()) + "] "
                + element.getClass().getName() + getContextInfo();

        if (element instanceof NamedElement)
        {
            // References resolve through the original, so a copy writes its original's id; the
            // element with id 4 is written as 5.
            final NamedElement original = ((NamedElement) element).getOriginal();
            final Integer id = m_namedElementToId.get(original);

            assert id != null : "Unknown element [" + Integer.toHexString(original.hashCode()) + "] " + original.getClass().getName() + ": "
                    + original + getContextInfo();
            writeInt(id.intValue() + 1);
        }
        else if (element instanceof ISnapshotDependency)
        {
            final ISnapshotDependency dep = (ISnapshotDependency) element;
            final ISnapshotDependency.IDependencyEndpoint from = dep.getFrom();
            assert ((from instanceof NamedElement)) : "'from' must be of type " + NamedElement.class.getName() + getContextInfo();

            final NamedElement originalFrom = ((NamedElement) from).getOriginal();
            assert ((originalFrom != null) && (originalFrom instanceof ISnapshotDependency.IDependencyEndpoint)) : "Unexpected class in method 'write': "
                    + originalFrom + getContextInfo();
            final Integer id = m_namedElementToId.get(originalFrom);
            assert id != null : "Unknown element [" + Integer.toHexString(originalFrom.hashCode()) + "] " + originalFrom.getClass().getName() + ": "
                    + originalFrom + getContextInfo();
            writeInt(id.intValue() + 1);
            // A dependency is written as its source endpoint's id plus one, then its position in
            // that endpoint's outgoing list.
            writeInt(((ISnapshotDependency.IDependencyEndpoint) originalFrom).getIndexOfOutgoingDependency(dep));
        }
        else
        {
            // Other storables are written inline: class name, then whatever their store method
            // writes.
            writeString(element.getClass().getName());
            element.store(this);
        }

        if (context != null)
        {
            final IWriteStorableContext removed = m_contexts.remove(element);
            assert removed == context : "Context disappeared for: " + element.getClass().getName();
        }
    }

    @Override
    public void writeAny(final Any value) throws IOException
    {
        if (value == null)
        {
            // Type markers: 48 for null, 76 for a long, 83 for a string, 91 for a list followed by
            // its size and each item recursively; other types write nothing.
            writeByte((byte) 48);
        }
        else
        {
            switch (value.getType())
            {
            case LONG:
                writeByte((byte) 76);
                writeLong(value.asLong());
                break;
            case STRING:
                writeByte((byte) 83);
                writeString(value.asString());
                break;
            case LIST:
                writeByte((byte) 91);
                writeInt(value.asList().size());
                for (final Any item : value.asList())
                {
                    writeAny(item);
                }
                break;
            default:
                break;
            }
        }
    }

    @Override
    public void write(final IStorable element) throws IOException
    {
        // Writes with no diagnostic context.
        write(element, null);
    }
}
