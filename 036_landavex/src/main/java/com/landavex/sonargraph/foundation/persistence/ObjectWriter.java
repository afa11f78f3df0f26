/*
 * Serializes trees of IPersistable objects into a zip archive with a "model.dat" entry and, when
 * forward references occur, a "reftable.dat" entry. storeChildrenAndAdditionalObjects opens the
 * archive and writes a header, then writeObject walks each tree and calls back into the typed
 * write methods through writeAttributes. Every value is appended as a tag byte plus payload to a
 * shared direct buffer that is flushed into the current zip entry. Objects get sequential ids when
 * started, repeated strings become an index, and references to objects not yet written go through
 * a table resolved once the tree is done.
 */
package com.landavex.sonargraph.foundation.persistence;

import de.schlichtherle.truezip.file.TFile;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.WritableByteChannel;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ObjectWriter extends ObjectPersistence implements IObjectWriter
{
    private static final Logger LOGGER = LoggerFactory.getLogger(ObjectWriter.class);
    /**
     * Maps each written object to its id, which is the map size at the time startObject adds it,
     * so ids run 0, 1, 2 in write order; the reference table is resolved against this map.
     */
    private final Map<IPersistable, Integer> m_objectToId = new LinkedHashMap<>(5000);
    /**
     * String interning table: the first occurrence of a non-empty string gets the next index, and
     * later occurrences are written as that index.
     */
    private final Map<String, Integer> m_stringToId = new HashMap<>();

    private WritableByteChannel m_dataChannel;
    private ByteBuffer m_dataBuffer;
    private ZipOutputStream m_zos;
    /**
     * Attribute names of the object currently being written, in call order; null when no object is
     * open.
     */
    private List<String> m_attributes;
    /**
     * Holds the attribute lists of enclosing objects while a nested object started from inside
     * writeAttributes is written.
     */
    private final Deque<List<String>> m_attrStack = new ArrayDeque<>();
    /**
     * Objects referenced before they were written, mapped to a placeholder index in
     * first-reference order; the LinkedHashMap order is what makes the table's nth entry match
     * placeholder n.
     */
    private final Map<IPersistable, Integer> m_delayedRefs = new LinkedHashMap<>();

    public void store(TFile file, IPersistable object) throws IOException
    {
        assert file != null : "Parameter 'file' of method 'store' must not be null";
        assert object != null : "Parameter 'object' of method 'store' must not be null";

        final List<IPersistable> objects = new ArrayList<>(1);
        objects.add(object);
        // A single object is wrapped in a one-element list so both entry points share the same
        // archive-writing path.
        storeChildrenAndAdditionalObjects(file, objects);
    }

    public void storeChildrenAndAdditionalObjects(TFile file, List<? extends IPersistable> objects) throws IOException
    {
        assert file != null : "Parameter 'file' of method 'persist' must not be null";
        assert objects != null : "Parameter 'objects' of method 'persist' must not be null";

        if (file.exists())
        {
            // Any existing target is removed before writing; the new content only appears at this
            // path through the final move.
            file.rm_r();
        }

        // Writing goes to a sibling ".tmp" file so the target is only created from a fully written
        // archive.
        final TFile tmpFile = new TFile(file.getPath() + ".tmp");
        // Resources close in reverse order: channel, zip stream, then file stream, which finishes
        // the zip before the file is closed.
        try (FileOutputStream dataStream = new FileOutputStream(tmpFile);
                ZipOutputStream zos = new ZipOutputStream(dataStream);
                WritableByteChannel dataChannel = Channels.newChannel(zos))
        {
            // Buffer starts at 64 KiB; ensureBufferSpace replaces it with a larger one when a
            // single value needs more.
            m_dataBuffer = ByteBuffer.allocateDirect(64 * 1024);
            m_zos = zos;
            m_dataChannel = dataChannel;

            beginSegment("model.dat");

            // header: magic number and format version
            ensureBufferSpace(6);
            m_dataBuffer.putInt(538970372);
            m_dataBuffer.putShort((short) 1);

            for (IPersistable obj : objects)
            {
                // Objects whose persist() returns false are skipped along with their whole
                // subtree.
                if (obj.persist())
                {
                    writeObject(obj);
                }
            }

            // The buffer must be flushed before closing the entry, otherwise its pending bytes
            // would land in the next entry or be lost.
            writeBuffer();
            endSegment();

            // The table is only needed when writeObjectReference met an object that had no id yet.
            if (!m_delayedRefs.isEmpty())
            {
                beginSegment("reftable.dat");

                ensureBufferSpace(8);
                m_dataBuffer.putInt(538970372);
                m_dataBuffer.putInt(m_delayedRefs.size());
                // Writes one int per placeholder: the real id the object received later; if a
                // referenced object was never written, get returns null and the assertion reports
                // it.
                for (Map.Entry<IPersistable, Integer> entry : m_delayedRefs.entrySet())
                {
                    final Integer realIndex = m_objectToId.get(entry.getKey());
                    assert realIndex != null : "Missing object: " + entry.getKey().toString();
                    ensureBufferSpace(4);
                    m_dataBuffer.putInt(realIndex);
                }
                writeBuffer();
                endSegment();
            }

            // Hook for subclasses to add further zip entries while the archive is still open.
            writeExtraSegments();
        }
        catch (Throwable e)
        {
            LOGGER.error("Failed to write analyzer result: " + file.getName(), e);
            // On any failure the partial temp file is removed and the original exception
            // propagates, leaving no target file since it was deleted earlier.
            tmpFile.rm_r();
            throw e;
        }
        finally
        {
            // Clearing these fields makes later segment or write calls outside a store fail
            // instead of writing to a closed stream.
            m_zos = null;
            m_dataChannel = null;
        }

        // Reached only on success, replacing the temp file name with the target name.
        tmpFile.mv(file);
    }

    protected void writeExtraSegments()
    {
        // intentionally left empty
    }

    private void writeObject(IPersistable persistable) throws IOException
    {
        assert persistable != null : "Parameter 'persistable' of method 'writeObject' must not be null";
        // Starting the object assigns its id before its attributes are written, so references from
        // within its own attributes or subtree to it resolve directly.
        startObject(persistable.getPersistableType(), persistable);

        persistable.writeAttributes(this);
        if (persistable.hasPersistableChildren())
        {
            // With children, the attribute section is closed first and an open marker written;
            // children follow and lastChildWritten closes the group, so the attribute list is
            // popped before any child is started.
            endObject(true);
            for (IPersistable child : persistable.getPersistableChildren())
            {
                if (child.persist())
                {
                    writeObject(child);
                }
            }
            lastChildWritten();
        }
        else
        {
            endObject(false);
        }
    }

    private void writeBuffer() throws IOException
    {
        // flip limits the buffer to the bytes written so far; clear then resets it for reuse after
        // the channel has consumed them.
        m_dataBuffer.flip();
        m_dataChannel.write(m_dataBuffer);
        m_dataBuffer.clear();
    }

    public void beginSegment(String segmentName) throws IOException
    {
        assert segmentName != null && segmentName.length() > 0 : "Parameter 'segmentName' of method 'beginSegment' must not be empty";
        // Each segment is a separate zip entry; entries must be opened while m_zos is set, so only
        // during a store.
        m_zos.putNextEntry(new ZipEntry(segmentName));
    }

    public void endSegment() throws IOException
    {
        m_zos.closeEntry();
    }

    private void ensureBufferSpace(int bytes) throws IOException
    {
        if (m_dataBuffer.remaining() < bytes)
        {
            // Flushing first empties the buffer; only if a value is larger than its whole capacity
            // is a new buffer allocated, doubling until it fits, e.g. a 100 000-byte string with a
            // 65 536-byte buffer yields a 131 072-byte buffer.
            writeBuffer();
            while (m_dataBuffer.remaining() < bytes)
            {
                m_dataBuffer = ByteBuffer.allocateDirect(m_dataBuffer.capacity() * 2);
            }
        }
    }

    protected void checkAttribute(String attributeName)
    {
        assert (attributeName != null) && attributeName.length() > 0 : "Parameter 'attributeName' of method 'checkAttribute' must not be empty";
        // Records the name so endObject can emit the object's attribute names in the order the
        // values were written.
        final boolean done = m_attributes.add(attributeName);
        assert done : "Attribute name '" + attributeName + "' is already in use";
    }

    protected void writeByte(byte value) throws IOException
    {
        // Each typed write reserves space for its tag byte plus payload; here one tag plus one
        // value byte.
        ensureBufferSpace(2);
        m_dataBuffer.put((byte) 98);
        m_dataBuffer.put(value);
    }

    @Override
    public void writeByte(String attributeName, byte value) throws IOException
    {
        checkAttribute(attributeName);
        writeByte(value);
    }

    protected void writeShort(short value) throws IOException
    {
        ensureBufferSpace(3);
        m_dataBuffer.put((byte) 104);
        m_dataBuffer.putShort(value);
    }

    @Override
    public void writeShort(String attributeName, short value) throws IOException
    {
        checkAttribute(attributeName);
        writeShort(value);
    }

    protected void writeInt(int value) throws IOException
    {
        ensureBufferSpace(5);
        m_dataBuffer.put((byte) 105);
        m_dataBuffer.putInt(value);
    }

    @Override
    public void writeInt(String attributeName, int value) throws IOException
    {
        checkAttribute(attributeName);
        writeInt(value);
    }

    protected void writeLong(long value) throws IOException
    {
        ensureBufferSpace(9);
        m_dataBuffer.put((byte) 108);
        m_dataBuffer.putLong(value);
    }

    @Override
    public void writeLong(String attributeName, long value) throws IOException
    {
        checkAttribute(attributeName);
        writeLong(value);
    }

    protected void writeFloat(float value) throws IOException
    {
        ensureBufferSpace(5);
        m_dataBuffer.put((byte) 102);
        m_dataBuffer.putFloat(value);
    }

    @Override
    public void writeFloat(String attributeName, float value) throws IOException
    {
        checkAttribute(attributeName);
        ensureBufferSpace(5);
        m_dataBuffer.put((byte) 102);
        m_dataBuffer.putFloat(value);
    }

    protected void writeDouble(double value) throws IOException
    {
        ensureBufferSpace(9);
        m_dataBuffer.put((byte) 100);
        m_dataBuffer.putDouble(value);
    }

    @Override
    public void writeDouble(String attributeName, double value) throws IOException
    {
        checkAttribute(attributeName);
        writeDouble(value);
    }

    protected void writeBoolean(boolean value) throws IOException
    {
        // Booleans carry no payload: the tag byte itself encodes true or false.
        ensureBufferSpace(1);
        m_dataBuffer.put(value ? (byte) 84 : (byte) 70);
    }

    @Override
    public void writeBoolean(String attributeName, boolean value) throws IOException
    {
        checkAttribute(attributeName);
        writeBoolean(value);
    }

    protected void writeString(String value) throws IOException
    {
        // Null and empty strings get their own one-byte tags and are never entered in the
        // interning table.
        if (value == null)
        {
            ensureBufferSpace(1);
            m_dataBuffer.put((byte) 48);
        }
        else if (value.length() == 0)
        {
            ensureBufferSpace(1);
            m_dataBuffer.put((byte) 101);
        }
        else
        {
            final Integer index = m_stringToId.get(value);
            if (index == null)
            {
                // New index is the table size, so the first distinct string is 0, the next 1, and
                // so on.
                final int i = m_stringToId.size();
                m_stringToId.put(value, i);
                final byte[] bytes = value.getBytes(UTF8);
                // Length prefix width depends on the UTF-8 byte count: below 128 one byte, below
                // 32768 a short, else an int; e.g. "abc" is 3 bytes and takes 1 tag + 1 length + 3
                // data = 5 bytes.
                if (bytes.length < 128)
                {
                    ensureBufferSpace(2 + bytes.length);
                    m_dataBuffer.put((byte) 115);
                    m_dataBuffer.put((byte) bytes.length);
                    m_dataBuffer.put(bytes);
                }
                else if (bytes.length < 32768)
                {
                    ensureBufferSpace(3 + bytes.length);
                    m_dataBuffer.put((byte) 83);
                    m_dataBuffer.putShort((short) bytes.length);
                    m_dataBuffer.put(bytes);
                }
                else
                {
                    ensureBufferSpace(5 + bytes.length);
                    m_dataBuffer.put((byte) 76);
                    m_dataBuffer.putInt(bytes.length);
                    m_dataBuffer.put(bytes);
                }
            }
            else
            {
                // Repeats are written as tag plus the int index assigned on first occurrence, 5
                // bytes regardless of string length.
                ensureBufferSpace(5);
                m_dataBuffer.put((byte) 109);
                m_dataBuffer.putInt(index);
            }
        }
    }

    @Override
    public void writeString(String attributeName, String value) throws IOException
    {
        checkAttribute(attributeName);
        writeString(value);
    }

    @Override
    public void writeEnumConstant(String attributeName, Enum<?> obj) throws IOException
    {
        checkAttribute(attributeName);
        // Only the tag is reserved here; the two names are written through writeString, which
        // reserves its own space and interns them, so repeated enum types cost an index each.
        ensureBufferSpace(1);
        if (obj == null)
        {
            m_dataBuffer.put((byte) 48);
        }
        else
        {
            m_dataBuffer.put((byte) 69);
            writeString(obj.getClass().getName());
            writeString(obj.name());
        }
    }

    protected void writeObjectReference(IPersistable object) throws IOException
    {
        if (object == null)
        {
            ensureBufferSpace(1);
            m_dataBuffer.put((byte) 48);
        }
        else
        {
            final Integer existingRef = m_objectToId.get(object);
            // Five bytes cover the tag and int in both branches below.
            ensureBufferSpace(5);
            if (existingRef != null)
            {
                // Already written: the object's real id is stored directly.
                m_dataBuffer.put((byte) 114);
                m_dataBuffer.putInt(existingRef);
            }
            else
            {
                // object not written yet: reference it via the reference table
                Integer index = m_delayedRefs.get(object);
                if (index == null)
                {
                    // Placeholder index is the table size; a second forward reference to the same
                    // object reuses its first placeholder, e.g. referencing A, B, then A again
                    // before either is written gives placeholders 0, 1, 0.
                    index = m_delayedRefs.size();
                    m_delayedRefs.put(object, index);
                }
                m_dataBuffer.put((byte) 82);
                m_dataBuffer.putInt(index);
            }
        }
    }

    @Override
    public final void writeObjectReference(String attributeName, IPersistable object) throws IOException
    {
        checkAttribute(attributeName);
        writeObjectReference(object);
    }

    @Override
    public void writeOther(String attributeName, Object obj) throws IOException
    {
        // Enums are delegated to writeEnumConstant, which registers the attribute name itself, so
        // it is not registered here as well.
        if (obj instanceof Enum)
        {
            @SuppressWarnings({ "rawtypes", "unchecked" })
            final Enum<?> enumConstant = (Enum) obj;
            writeEnumConstant(attributeName, enumConstant);
        }
        else
        {
            checkAttribute(attributeName);
            // Only null is encoded by this base class; any other object type trips the assertion.
            assert obj == null : "Cannot handle other objects, must be implemented by subclasses";
            ensureBufferSpace(1);
            m_dataBuffer.put((byte) 48);
        }
    }

    @Override
    public void writeObjectReferenceArray(String attributeName, IPersistable[] objects) throws IOException
    {
        checkAttribute(attributeName);
        if (objects != null)
        {
            ensureBufferSpace(1);
            // Arrays are bracketed by open and close tags with one reference per element, so
            // element count is implied by the closing tag.
            m_dataBuffer.put((byte) 91);
            for (int i = 0; i < objects.length; i++)
            {
                writeObjectReference(objects[i]);
            }
            ensureBufferSpace(1);
            m_dataBuffer.put((byte) 93);
        }
        else
        {
            ensureBufferSpace(1);
            m_dataBuffer.put((byte) 48);
        }
    }

    @Override
    public <T extends IPersistable> void writeOwnedObjects(String attributeName, T[] objects) throws IOException
    {
        checkAttribute(attributeName);
        ensureBufferSpace(1);
        if (objects == null)
        {
            m_dataBuffer.put((byte) 48);
        }
        else if (objects.length == 0)
        {
            // Owned object arrays distinguish null from empty, unlike the other array writers
            // which bracket an empty array.
            m_dataBuffer.put((byte) 101);
        }
        else
        {
            m_dataBuffer.put((byte) 91);
            for (IPersistable obj : objects)
            {
                // Owned objects are written inline as full nested objects; startObject pushes this
                // object's attribute list and endObject restores it, so attribute collection
                // resumes after the array.
                writeObject(obj);
            }
            ensureBufferSpace(1);
            m_dataBuffer.put((byte) 93);
        }
    }

    @Override
    public void writeStringArray(String attributeName, String value[]) throws IOException
    {
        checkAttribute(attributeName);
        if (value != null)
        {
            ensureBufferSpace(1);
            m_dataBuffer.put((byte) 91);
            for (int i = 0; i < value.length; i++)
            {
                writeString(value[i]);
            }
            ensureBufferSpace(1);
            m_dataBuffer.put((byte) 93);
        }
        else
        {
            ensureBufferSpace(1);
            m_dataBuffer.put((byte) 48);
        }
    }

    private void startObject(String kind, IPersistable obj) throws IOException
    {
        assert (kind != null) && (kind.length() > 0) : "Parameter 'kind' of method 'startObject' must not be empty";
        assert obj != null : "Parameter 'obj' of method 'startObject' must not be null";

        ensureBufferSpace(1);
        m_dataBuffer.put((byte) 111);
        writeString(kind);

        // put returns the previous id, so a non-null result means the same object was started
        // twice.
        final Integer entry = m_objectToId.put(obj, m_objectToId.size());
        assert entry == null : "Object has already been stored: " + obj.toString();

        // At top level there is no open list to save; nested objects push the enclosing object's
        // list.
        if (m_attributes != null)
        {
            m_attrStack.push(m_attributes);
        }
        m_attributes = new ArrayList<>();
    }

    private void endObject(boolean hasChildren) throws IOException
    {
        ensureBufferSpace(1);
        // Attribute names follow the values, joined with ":" into one string, so objects of the
        // same type with the same attributes intern to one string entry.
        m_dataBuffer.put((byte) 36);
        final String joinedAtts = String.join(":", m_attributes);
        writeString(joinedAtts);

        if (hasChildren)
        {
            ensureBufferSpace(1);
            m_dataBuffer.put((byte) 40);
        }

        // Restores the enclosing object's attribute list, or null when this was a top-level
        // object.
        if (!m_attrStack.isEmpty())
        {
            m_attributes = m_attrStack.pop();
        }
        else
        {
            m_attributes = null;
        }
    }

    private void lastChildWritten() throws IOException
    {
        ensureBufferSpace(1);
        m_dataBuffer.put((byte) 41);
    }

    @Override
    public void writeIntArray(String attributeName, int[] value) throws IOException
    {
        checkAttribute(attributeName);
        if (value != null)
        {
            // Int arrays use a count prefix instead of brackets: e.g. [7, 8] takes 1 tag + 4 count
            // + 8 data = 13 bytes.
            ensureBufferSpace(5);
            m_dataBuffer.put((byte) 73);
            m_dataBuffer.putInt(value.length);
            for (int i = 0; i < value.length; i++)
            {
                ensureBufferSpace(4);
                m_dataBuffer.putInt(value[i]);
            }
        }
        else
        {
            ensureBufferSpace(1);
            m_dataBuffer.put((byte) 48);
        }
    }
}
