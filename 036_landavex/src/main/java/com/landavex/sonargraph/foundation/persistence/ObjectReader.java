/*
 * Rebuilds a graph of persistable objects from two entries of a TrueZIP directory or archive. The
 * first entry is an optional reference table that lists object indexes for forward references; the
 * second is a model stream of tagged objects. retrieve decodes both through one refillable direct
 * buffer. readObject creates each object through a cached factory, gathers its tagged attribute
 * values into a name-keyed map, and then lets the object pull them through the read* getters while
 * that map is current. Parent-child links follow '(' and ')' markers on a stack, strings can be
 * replayed by index, and delayed references reach their consumers only after the whole model is
 * read.
 */
package com.landavex.sonargraph.foundation.persistence;

import de.schlichtherle.truezip.file.TFile;
import de.schlichtherle.truezip.file.TFileInputStream;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The fields below are shared by every method, so the read* getters only answer for the object
 * whose readAttributes call is running. The protected hooks let subclasses map kinds to classes,
 * build objects and recover from unknown classes, enum constants or list items.
 */
public class ObjectReader extends ObjectPersistence implements IObjectReader
    {
    private static final Logger LOGGER = LoggerFactory.getLogger(ObjectReader.class);

    /**
     * Set only while retrieve has an entry open and cleared afterwards; ensureAvailable refills
     * m_dataBuffer from it.
     */
    private ReadableByteChannel m_dataChannel;
    /**
     * Reused for both entries; after each refill it is flipped so that position to limit holds the
     * unread bytes.
     */
    private final ByteBuffer m_dataBuffer;
    /**
     * Built from the reference table with one resolver per entry, and 'R' attributes index into
     * it; it stays null when the reference table entry is absent.
     */
    private DelayedRefResolver[] m_delayedRefs;
    private short m_version;
    /**
     * Every created object in creation order; 'r' attributes and delayed resolvers index into it,
     * so the order of the add calls defines those indexes.
     */
    private final List<IPersistable> m_objects = new ArrayList<>();
    /**
     * Every string decoded from bytes, in decoding order, including kinds, attribute-name lists
     * and enum parts; an 'm' tag replays entry n, while 'e' and '0' strings are never added.
     */
    private final List<String> m_stringTable = new ArrayList<>();
    /**
     * The top is the parent that createObject links new objects to; '(' pushes and ')' pops.
     */
    private final Deque<IPersistable> m_parentStack = new ArrayDeque<>();
    /**
     * Maps attribute name to value for the object currently being restored; each readObject
     * replaces it.
     */
    private Map<String, Object> m_attrMap;
    /**
     * Factories are cached by mapped class name, so each class is resolved and its factory built
     * at most once per reader.
     */
    private final Map<String, IFactory> m_factoryMap = new HashMap<>();
    /**
     * Values registered through defineVariable and looked up through getVariable.
     */
    private final Map<String, Object> m_variables = new HashMap<>();
    private final ClassLoader m_classLoader;

    /**
     * Stands in for a reference whose target may not exist yet when the attribute is read.
     * Consumers gather during readAttributes, and when resolve runs after the model is complete
     * they receive the object at m_index.
     */
    private class DelayedRefResolver
        {
        /**
         * Index into m_objects taken from the reference table, not an object.
         */
        private final int m_index;
        private final List<Consumer<IPersistable>> m_consumers = new ArrayList<>();

        private DelayedRefResolver(int index)
            {
            m_index = index;
            }

        private void addConsumer(final Consumer<IPersistable> consumer)
            {
            assert consumer != null : "Parameter 'consumer' of method 'addConsumer' must not be null";
            m_consumers.add(consumer);
            }

        private void resolve()
            {
            // The lookup happens only now, so the index may point to an object created after the
            // referring one; consumers run in registration order.
            IPersistable resolved = m_objects.get(m_index);
            m_consumers.forEach(c -> c.accept(resolved));
            }
        }

    /**
     * Creates an empty instance for one class and receives this reader as its argument.
     */
    protected interface IFactory
        {
        IPersistable createObject(IObjectReader reader) throws RestoreException;
        }

    private static class DefaultConstructorFactory implements IFactory
        {
        private final Class<? extends IPersistable> m_class;

        private DefaultConstructorFactory(Class<? extends IPersistable> cls)
            {
            assert cls != null : "Parameter 'cls' of method 'DefaultConstructorFactory' must not be null";
            m_class = cls;
            }

        @Override
        public IPersistable createObject(IObjectReader reader) throws RestoreException
            {
            try
                {
                // Needs a no-argument constructor this class can call; any reflective failure,
                // including a constructor that throws, becomes a RestoreException naming the
                // class.
                return m_class.getDeclaredConstructor().newInstance();
                }
            catch (Exception e)
                {
                throw new RestoreException("Cannot instantiate " + m_class.getName(), e);
                }
            }
        }

    public ObjectReader(final ClassLoader classLoader)
        {
        assert classLoader != null : "Parameter 'classLoader' of method 'ObjectReader' must not be null";
        // The 65536-byte capacity bounds how many bytes one ensureAvailable call can gather.
        m_dataBuffer = ByteBuffer.allocateDirect(65536);
        m_classLoader = classLoader;
        }

    /**
     * Reads the reference table first so that 'R' attributes in the model find their resolvers,
     * then reads the model, then resolves delayed references. Returns the objects read while no
     * parent was open, in file order.
     */
    public List<? extends IPersistable> retrieve(final TFile file) throws IOException, RestoreException
        {
        assert file != null : "Parameter 'file' of method 'retrieve' must not be null";
        final List<IPersistable> result = new ArrayList<>();
        try (InputStream dataStream = new TFileInputStream(new TFile(file, "reftable.dat")); ReadableByteChannel dataChannel = Channels.newChannel(dataStream))
            {
            m_dataChannel = dataChannel;
            // One initial read takes whatever the channel gives; ensureAvailable tops up later.
            m_dataChannel.read(m_dataBuffer);
            m_dataBuffer.flip();
            // Eight bytes: the int marker and the int entry count.
            ensureAvailable(8);
            // Any value other than this marker, which the model entry also starts with, rejects
            // the file.
            int magic = m_dataBuffer.getInt();
            // file format marker
            if (magic != 0x20200904)
                {
                throw new IOException("Unexpected file content");
                }

            int size = m_dataBuffer.getInt();
            assert size > 0;
            m_delayedRefs = new DelayedRefResolver[size];
            // Entry i becomes resolver i, so an 'R' tag with index i in the model maps to this
            // entry.
            for (int i = 0; i < size; i++)
                {
                ensureAvailable(4);
                int refIndex = m_dataBuffer.getInt();
                m_delayedRefs[i] = new DelayedRefResolver(refIndex);
                }
            }
        catch (FileNotFoundException e)
            {
            // ignore, file is optional
            }
        finally
            {
            // Cleared in finally so that no later read uses a closed channel.
            m_dataChannel = null;
            }

        try (InputStream dataStream = new TFileInputStream(new TFile(file, "model.dat")); ReadableByteChannel dataChannel = Channels.newChannel(dataStream))
            {
            m_dataChannel = dataChannel;
            // Drops leftover reference-table bytes before the model is read into the same buffer.
            m_dataBuffer.clear();
            m_dataChannel.read(m_dataBuffer);
            m_dataBuffer.flip();
            // Six bytes: the int marker plus the short version.
            ensureAvailable(6);
            int magic = m_dataBuffer.getInt();
            if (magic != 0x20200904)
                {
                throw new IOException("Unexpected file content");
                }
            m_version = m_dataBuffer.getShort();
            // End of file is accepted only here, between top-level entries; a short read inside an
            // object throws.
            while (ensureAvailable(1, false))
                {
                byte tag = m_dataBuffer.get();
                // Each entry must begin with 'o'; child objects following a '(' also arrive
                // through this loop.
                if (tag != 'o')
                    {
                    throw new RestoreException("Unexpected file content");
                    }
                // Sampled before readObject, which may push the new object. Example: o A ( o B o C
                // ) o D yields roots A and D, because B and C are read with A on the stack.
                boolean stackWasEmpty = m_parentStack.isEmpty();
                IPersistable obj = readObject();
                if (stackWasEmpty)
                    {
                    result.add(obj);
                    }
                }
            if (m_delayedRefs != null)
                {
                // Runs after every object exists, so each resolver's index is valid for m_objects;
                // reference consumers and array slots are filled now.
                Arrays.stream(m_delayedRefs).forEach(dr -> dr.resolve());
                }
            }
        finally
            {
            m_dataChannel = null;
            }
        return result;
        }

    @SuppressWarnings("unchecked")
    public <T extends IPersistable> T retrieve(final TFile file, final Class<T> cls) throws IOException, RestoreException
        {
        List<? extends IPersistable> objects = retrieve(file);
        // Demands exactly one root; the Class argument only sets the return type and the cast is
        // unchecked, so a mismatch surfaces where the caller uses the result.
        if (objects.size() != 1)
            {
            throw new RestoreException("Unexpected file content: " + objects.size() + " root objects found");
            }
        return (T) objects.get(0);
        }

    /**
     * Opens a parent scope without a '(' marker; pops still come only from ')' markers in
     * readObject.
     */
    protected void pushParent(final IPersistable parent)
        {
        assert parent != null : "Parameter 'parent' of method 'pushParent' must not be null";
        m_parentStack.push(parent);
        }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends IPersistable> T getCurrentParent(final Class<T> cls)
        {
        // Null when no parent is open; cls is not checked against the top of the stack.
        return (T) m_parentStack.peek();
        }

    /**
     * Identity mapping; override it to translate persisted kind strings into loadable class names
     * before the factory cache is consulted.
     */
    protected String kindToClassName(final String kind)
        {
        assert kind != null : "Parameter 'kind' of method 'kindToClassName' must not be null";
        return kind;
        }

    /**
     * Hook for subclasses that need a factory other than the no-argument constructor.
     */
    protected IFactory createFactory(final Class<? extends IPersistable> cls) throws RestoreException
        {
        return new DefaultConstructorFactory(cls);
        }

    protected IPersistable createObject(final String kind) throws RestoreException
        {
        assert kind != null : "Parameter 'kind' of method 'createObject' must not be null";

        // The cache key is the mapped name, so two kinds mapping to one class share one factory.
        String clsName = kindToClassName(kind);

        IFactory factory = m_factoryMap.get(clsName);
        if (factory == null)
            {
            Class<? extends IPersistable> cls = resolveClass(clsName);
            // resolveClass may return whatever resolveMissingClass supplies, and its cast is
            // unchecked, so a null or non-IPersistable class is rejected here before any factory
            // is built.
            if (cls == null || !IPersistable.class.isAssignableFrom(cls))
                {
                throw new RestoreException("Class " + clsName + " does not implement " + IPersistable.class.getName());
                }
            factory = createFactory(cls);
            m_factoryMap.put(clsName, factory);
            }
        IPersistable result = factory.createObject(this);
        // Links to the top of the parent stack at creation time, before any attributes are read.
        IPersistable parent = getCurrentParent(IPersistable.class);
        if (parent != null)
            {
            result.linkParent(parent);
            }
        return result;
        }

    /**
     * Layout: a kind string, tagged attribute values, '$', a colon-separated string of attribute
     * names, then an optional structure marker.
     */
    private IPersistable readObject() throws IOException, RestoreException
        {
        String kind = readString();
        IPersistable newObject = createObject(kind);
        // add new object to list -- might be needed for object references
        List<Object> attributes = new ArrayList<>();

        // add all attributes to a temporary list
        // new object is only filled with attributes after reading attribute types
        m_objects.add(newObject);
        // Values are gathered first because an 'o' value restores a nested object through this
        // method, which replaces m_attrMap; the map for this object is built only after all nested
        // objects are done.
        while (true)
            {
            ensureAvailable(1);
            byte tag = m_dataBuffer.get();
            // '$' ends the attribute values, followed by the attribute names
            if (tag == '$')
                {
                break;
                }
            else
                {
                attributes.add(readAttribute(tag));
                }
            }

        String attrList = readString();
        // Names pair with values by position. Example: values [5, "x"] with names "size:label"
        // give size mapped to 5 and label mapped to "x".
        String[] attrs = attrList.split(":");
        m_attrMap = new HashMap<>();
        for (int i = 0; i < attributes.size(); i++)
            {
            m_attrMap.put(attrs[i], attributes.get(i));
            }
        // The object pulls its values through the read* getters while m_attrMap belongs to it;
        // references passed to readObjectReference may still be pending after this returns.
        newObject.readAttributes(this);

        // At end of file no marker is consumed and the parent stack is left as it is.
        if (ensureAvailable(1, false))
            {
            byte tag = m_dataBuffer.get();
            if (tag == '(')
                {
                // The objects that follow become children of this one until a matching ')'.
                m_parentStack.push(newObject);
                }
            else if (tag == ')')
                {
                // Each consecutive ')' closes one level. Example: the bytes ')', ')', 'o' pop two
                // parents and leave 'o' for the next read; 0 marks end of file.
                do
                    {
                    m_parentStack.pop();
                    if (ensureAvailable(1, false))
                        {
                        tag = m_dataBuffer.get();
                        }
                    else
                        {
                        tag = 0;
                        }
                    }
                while (tag == ')');
                if (tag != 0)
                    {
                    // Steps back over the byte just taken so the caller's loop sees it; this is
                    // valid because that byte is still in the current buffer fill.
                    m_dataBuffer.position(m_dataBuffer.position() - 1);
                    }
                }
            else
                {
                // Any other byte belongs to the next entry and is left unread.
                m_dataBuffer.position(m_dataBuffer.position() - 1);
                }
            }
        objectRead(newObject);
        return newObject;
        }

    /**
     * No-op hook called after an object's attributes and structure marker are processed.
     */
    protected void objectRead(final IPersistable obj)
        {
        assert obj != null : "Parameter 'obj' of method 'objectRead' must not be null";
        }

    /**
     * Decodes one value by its tag byte; the Java type chosen here decides which read* getter will
     * later accept the value.
     */
    private Object readAttribute(final byte tag) throws IOException, RestoreException
        {
        Object val;

        switch (tag)
            {
            case 'e':
                val = "";
                break;
            case '0':
                val = null;
                break;
            case 's': {
                ensureAvailable(1);
                // The length byte is read signed, so this form reaches at most 127 bytes; 'S' and
                // 'L' carry a short and an int length.
                int size = m_dataBuffer.get();
                val = readString(size);
                break;
            }
            case 'S': {
                ensureAvailable(2);
                int size = m_dataBuffer.getShort();
                val = readString(size);
                break;
            }
            case 'L': {
                ensureAvailable(4);
                int size = m_dataBuffer.getInt();
                val = readString(size);
                break;
            }
            case 'm': {
                ensureAvailable(4);
                int index = m_dataBuffer.getInt();
                // The index counts every string decoded so far, including kinds and name lists,
                // not only attribute values.
                val = m_stringTable.get(index);
                break;
            }
            case 'h': {
                ensureAvailable(2);
                val = m_dataBuffer.getShort();
                break;
            }
            case 'b': {
                ensureAvailable(1);
                val = m_dataBuffer.get();
                break;
            }
            case 'i': {
                ensureAvailable(4);
                val = m_dataBuffer.getInt();
                break;
            }
            case 'l': {
                ensureAvailable(8);
                val = m_dataBuffer.getLong();
                break;
            }
            case 'f': {
                ensureAvailable(4);
                val = m_dataBuffer.getFloat();
                break;
            }
            case 'd': {
                ensureAvailable(8);
                val = m_dataBuffer.getDouble();
                break;
            }
            case 'F':
                val = Boolean.FALSE;
                break;
            case 'T':
                val = Boolean.TRUE;
                break;
            case 'I': {
                ensureAvailable(4);
                int size = m_dataBuffer.getInt();
                int[] intArray = new int[size];
                // Each int is checked separately, so an array can span several buffer fills.
                for (int i = 0; i < size; i++)
                    {
                    ensureAvailable(4);
                    intArray[i] = m_dataBuffer.getInt();
                    }
                val = intArray;
                break;
            }
            case '[': {
                // Elements are tagged like attributes and may nest. The next tag is read after
                // each element, so ']' ends the list, and a ']' right away yields an empty list.
                ensureAvailable(1);
                byte elementTag = m_dataBuffer.get();
                List<Object> array = new ArrayList<>();
                // close tag is read out inline
                while (elementTag != ']')
                    {
                    array.add(readAttribute(elementTag));
                    ensureAvailable(1);
                    elementTag = m_dataBuffer.get();
                    }
                val = array;
                break;
            }
            case 'E': {
                // The enum class name and constant name both go through readString and are
                // therefore added to the string table; an unknown constant goes to
                // resolveMissingEnumConstant.
                String cls = readString();
                String name = readString();
                Class enumClass = resolveClass(cls);
                val = getEnumFromString(enumClass, name);
                break;
            }
            case 'o':
                // The nested object is created under the current parent stack, and its own
                // structure marker is handled inside readObject before control returns here.
                val = readObject();
                break;
            case 'r': {
                ensureAvailable(4);
                int index = m_dataBuffer.getInt();
                // Backward reference: the target must already be in m_objects, which includes the
                // object whose attributes are being read.
                val = m_objects.get(index);
                break;
            }
            case 'R': {
                ensureAvailable(4);
                int index = m_dataBuffer.getInt();
                // Yields the resolver itself, not an object; readObjectReference and
                // readObjectReferenceArray recognise it and defer.
                val = m_delayedRefs[index];
                break;
            }
            default:
                throw new RestoreException("Unexpected tag: " + (char) tag);
            }
        return val;
        }

    @SuppressWarnings("unchecked")
    private <T extends Enum<T>> T getEnumFromString(final Class<T> c, final String name) throws RestoreException
        {
        assert c != null : "Parameter 'c' of method 'getEnumFromString' must not be null";
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'getEnumFromString' must not be empty";

        try
            {
            // Enum.valueOf throws IllegalArgumentException for unknown names, and that case goes
            // to the overridable fallback, which by default throws RestoreException.
            return Enum.valueOf(c, name);
            }
        catch (IllegalArgumentException e)
            {
            return resolveMissingEnumConstant(c, name);
            }
        }

    protected <T extends Enum<T>> T resolveMissingEnumConstant(final Class<T> enumClass, final String name) throws RestoreException
        {
        assert enumClass != null : "Parameter 'enumClass' of method 'resolveMissingEnumConstant' must not be null";
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'resolveMissingEnumConstant' must not be empty";

        // Default refuses unknown constants; override it to map renamed or removed constants.
        throw new RestoreException("Cannot resolve enum value " + name + " in class " + enumClass.getName());
        }

    protected Class<? extends IPersistable> resolveMissingClass(final String clsName) throws RestoreException
        {
        assert clsName != null && clsName.length() > 0 : "Parameter 'clsName' of method 'resolveMissingClass' must not be empty";

        // Default refuses unknown classes; override it to supply a replacement class.
        throw new RestoreException("Cannot resolve class: " + clsName);
        }

    @SuppressWarnings("unchecked")
    protected Class<? extends IPersistable> resolveClass(final String clsName) throws RestoreException
        {
        assert clsName != null && clsName.length() > 0 : "Parameter 'clsName' of method 'resolveClass' must not be empty";
        try
            {
            // Loaded through the class loader given to the constructor; the unchecked cast leaves
            // type checking to createObject.
            return (Class<? extends IPersistable>) m_classLoader.loadClass(clsName);
            }
        catch (ClassNotFoundException e)
            {
            return resolveMissingClass(clsName);
            }
        }

    /**
     * Decodes exactly size bytes with UTF8 and appends the result to the string table, so its
     * index matches what a later 'm' tag uses.
     */
    private String readString(final int size) throws IOException
        {
        ensureAvailable(size);
        byte[] bytes = new byte[size];
        m_dataBuffer.get(bytes);
        String result = new String(bytes, UTF8);
        m_stringTable.add(result);
        return result;
        }

    private boolean ensureAvailable(final int bytes) throws IOException
        {
        return ensureAvailable(bytes, true);
        }

    /**
     * Makes sure that bytes readable bytes lie between position and limit, refilling from
     * m_dataChannel when needed; when the stream ends first it returns false or throws, as chosen.
     */
    private boolean ensureAvailable(final int bytes, final boolean throwException) throws IOException
        {
        if (m_dataBuffer.remaining() < bytes)
            {
            // Example: with 3 bytes left and 8 wanted, the 3 bytes move to the start, position
            // becomes 3, reads continue until position reaches 8 or more, and flip sets the limit
            // to the filled length.
            if (m_dataBuffer.remaining() > 0)
                {
                byte[] rest = new byte[m_dataBuffer.remaining()];
                m_dataBuffer.get(rest);
                m_dataBuffer.clear();
                m_dataBuffer.put(rest);
                }
            else
                {
                m_dataBuffer.clear();
                }
            // Stops once at least bytes are buffered, the buffer is full or read returns -1; a
            // single read may bring far more than asked.
            while (m_dataBuffer.position() < bytes && m_dataBuffer.hasRemaining() && m_dataChannel.read(m_dataBuffer) >= 0)
                {
                // keep reading until the requested bytes are buffered, the buffer is full or the stream ends
                }
            m_dataBuffer.flip();
            }
        // Rechecked after refilling; a shortfall here means the stream ended before enough bytes
        // arrived.
        if (m_dataBuffer.remaining() < bytes)
            {
            if (throwException)
                {
                throw new IOException("Premature end of file");
                }
            else
                {
                return false;
                }
            }
        return true;
        }

    /**
     * Reads the tagged strings used for kinds, attribute-name lists and enum parts: 'e' gives
     * empty, '0' null, 'm' a string-table entry, and 's', 'S' or 'L' a fresh string with a 1-, 2-
     * or 4-byte length.
     */
    private String readString() throws IOException
        {
        ensureAvailable(1);
        byte tag = m_dataBuffer.get();
        int size = -1;
        switch (tag)
            {
            case 'e':
                return "";
            case '0':
                return null;
            case 's': {
                ensureAvailable(1);
                size = m_dataBuffer.get();
                break;
            }
            case 'S': {
                ensureAvailable(2);
                size = m_dataBuffer.getShort();
                break;
            }
            case 'L': {
                ensureAvailable(4);
                size = m_dataBuffer.getInt();
                break;
            }
            case 'm': {
                ensureAvailable(4);
                int index = m_dataBuffer.getInt();
                return m_stringTable.get(index);
            }
            default:
                break;
            }

        assert size > 0;
        ensureAvailable(size);
        byte[] bytes = new byte[size];
        m_dataBuffer.get(bytes);
        String result = new String(bytes, UTF8);
        m_stringTable.add(result);
        return result;
        }

    @Override
    public short getVersion()
        {
        // Taken from the model header, so it is only meaningful after retrieve has read that
        // header.
        return m_version;
        }

    @Override
    public Boolean readBoolean(final String attributeName)
        {
        assert attributeName != null && attributeName.length() > 0 : "Parameter 'attributeName' of method 'readBoolean' must not be empty";
        // Returns null when the attribute is missing or not a Boolean; only the 'T' and 'F' tags
        // produce Boolean values.
        Object value = m_attrMap.get(attributeName);
        if (value instanceof Boolean)
            {
            return (Boolean) value;
            }
        return null;
        }

    @Override
    public Integer readInt(final String attributeName)
        {
        assert attributeName != null && attributeName.length() > 0 : "Parameter 'attributeName' of method 'readBoolean' must not be empty";
        // Accepts only Integer values from an 'i' tag; a value stored with 'h' or 'b' gives null
        // here.
        Object value = m_attrMap.get(attributeName);
        if (value instanceof Integer)
            {
            return (Integer) value;
            }
        return null;
        }

    @Override
    public Short readShort(final String attributeName)
        {
        assert attributeName != null && attributeName.length() > 0 : "Parameter 'attributeName' of method 'readBoolean' must not be empty";
        // Accepts only values from an 'h' tag; an 'i' value of 7 gives null, not 7.
        Object value = m_attrMap.get(attributeName);
        if (value instanceof Short)
            {
            return (Short) value;
            }
        return null;
        }

    @Override
    public Long readLong(final String attributeName)
        {
        assert attributeName != null && attributeName.length() > 0 : "Parameter 'attributeName' of method 'readBoolean' must not be empty";
        Object value = m_attrMap.get(attributeName);
        // Widens any Number, so values from 'b', 'h', 'i', 'l', 'f' and 'd' tags all return; a 'd'
        // value of 2.9 becomes 2.
        if (value instanceof Number)
            {
            return ((Number) value).longValue();
            }
        return null;
        }

    @Override
    public Float readFloat(final String attributeName)
        {
        assert attributeName != null && attributeName.length() > 0 : "Parameter 'attributeName' of method 'readBoolean' must not be empty";
        Object value = m_attrMap.get(attributeName);
        // Only 'f' values match; a double from a 'd' tag gives null.
        if (value instanceof Float)
            {
            return (Float) value;
            }
        return null;
        }

    @Override
    public String readString(final String attributeName)
        {
        assert attributeName != null && attributeName.length() > 0 : "Parameter 'attributeName' of method 'readBoolean' must not be empty";
        Object value = m_attrMap.get(attributeName);
        // Matches strings from 's', 'S', 'L', 'm' and 'e' tags; a '0' tag or a missing attribute
        // gives null.
        if (value instanceof String)
            {
            return (String) value;
            }
        return null;
        }

    @Override
    public String[] readStringArray(final String attributeName)
        {
        assert attributeName != null && attributeName.length() > 0 : "Parameter 'attributeName' of method 'readBoolean' must not be empty";
        Object value = m_attrMap.get(attributeName);
        // Expects a '[' list; each element is cast, so a non-String element throws
        // ClassCastException while null elements stay null.
        if (value instanceof List)
            {
            List<?> list = (List<?>) value;
            String[] result = new String[list.size()];
            int i = 0;
            for (Object obj : list)
                {
                result[i++] = (String) obj;
                }
            return result;
            }
        return null;
        }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends IPersistable> T[] readOwnedObjects(final String attributeName, final Class<T> elementClass)
        {
        assert attributeName != null && attributeName.length() > 0 : "Parameter 'attributeName' of method 'readBoolean' must not be empty";
        Object value = m_attrMap.get(attributeName);
        if (value instanceof List<?>)
            {
            List<?> list = (List<?>) value;
            // The array's component type is elementClass, so storing an element of another class
            // throws ArrayStoreException.
            IPersistable[] result = (IPersistable[]) Array.newInstance(elementClass, list.size());
            int i = 0;
            for (Object obj : list)
                {
                result[i++] = (IPersistable) obj;
                }
            return (T[]) result;
            }
        return null;
        }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends IPersistable> void readObjectReference(final String attributeName, final Class<T> expectedClass, final Consumer<T> consumer)
            throws RestoreException
        {
        assert attributeName != null && attributeName.length() > 0 : "Parameter 'attributeName' of method 'readBoolean' must not be empty";
        assert expectedClass != null : "Parameter 'expectedClass' of method 'readObjectReference' must not be null";
        assert consumer != null : "Parameter 'consumer' of method 'readObjectReference' must not be null";
        Object value = m_attrMap.get(attributeName);
        // There are three cases: a null value calls the consumer at once with null; a resolver
        // defers the call until retrieve resolves delayed references; any other value is passed at
        // once if it fits expectedClass.
        if (value == null)
            {
            consumer.accept(null);
            }
        else if (value instanceof DelayedRefResolver)
            {
            DelayedRefResolver dr = (DelayedRefResolver) value;
            dr.addConsumer(p -> {
                // A missing or mismatched target is passed as null, so the consumer still runs
                // once.
                if (p != null && expectedClass.isAssignableFrom(p.getClass()))
                    {
                    consumer.accept((T) p);
                    }
                else
                    {
                    if (p != null)//p is not null... only if it is of the wrong type
                        {
                        LOGGER.error(
                                "Unexpected type when resolving reference. Expected: " + expectedClass.getName() + ". Actual: " + p.getClass().getName(),
                                new IllegalArgumentException());
                        }
                    consumer.accept(null);
                    }
            });
            }
        else
            {
            // Direct 'r' or nested 'o' values arrive as objects and are checked immediately.
            if (expectedClass.isAssignableFrom(value.getClass()))
                {
                consumer.accept((T) value);
                }
            else
                {
                LOGGER.error(
                        "Unexpected type when resolving reference. Expected: " + expectedClass.getName() + ". Actual: " + value.getClass().getName(),
                        new IllegalArgumentException());
                consumer.accept(null);
                }
            }
        }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends IPersistable> T[] readObjectReferenceArray(final String attributeName, final Class<T> expectedClass) throws RestoreException
        {
        assert attributeName != null && attributeName.length() > 0 : "Parameter 'attributeName' of method 'readBoolean' must not be empty";
        assert expectedClass != null : "Parameter 'expectedClass' of method 'readObjectReference' must not be null";

        Object obj = m_attrMap.get(attributeName);
        // Slots holding resolvers stay null in the returned array and are filled in place when
        // retrieve resolves delayed references, so a copy made during readAttributes would miss
        // them.
        if (obj instanceof List<?>)
            {
            List<?> list = (List<?>) obj;
            IPersistable[] result = (IPersistable[]) Array.newInstance(expectedClass, list.size());
            int i = 0;
            for (Object item : list)
                {
                if (item == null)
                    {
                    result[i] = null;
                    }
                else if (expectedClass.isAssignableFrom(item.getClass()))
                    {
                    result[i] = (T) item;
                    }
                else if (item instanceof DelayedRefResolver)
                    {
                    DelayedRefResolver dr = (DelayedRefResolver) item;
                    // Captures the current slot for the lambda, because i moves on before the
                    // resolver runs.
                    int index = i;

                    dr.addConsumer(p -> {
                        if (p != null && expectedClass.isAssignableFrom(p.getClass()))
                            {
                            result[index] = (T) p;
                            }
                        else
                            {
                            result[index] = null;
                            }
                    });
                    }
                else
                    {
                    // Items that are neither null, an expectedClass instance nor a resolver go to
                    // the overridable hook.
                    result[i] = resolveUnexpectedItem(item, expectedClass);
                    }
                i++;
                }
            return (T[]) result;
            }
        return null;
        }

    /**
     * Default rejects such items; override it to convert them into expectedClass instances.
     */
    protected <T extends IPersistable> T resolveUnexpectedItem(final Object item, final Class<T> expectedClass) throws RestoreException
        {
        throw new RestoreException("Unexpected element: " + item);
        }

    @SuppressWarnings("unchecked")
    @Override
    public <T> void readOther(final String attributeName, final Class<T> expectedClass, final Consumer<T> consumer) throws RestoreException
        {
        assert attributeName != null && attributeName.length() > 0 : "Parameter 'attributeName' of method 'readBoolean' must not be empty";
        assert expectedClass != null : "Parameter 'expectedClass' of method 'readObjectReference' must not be null";
        assert consumer != null : "Parameter 'consumer' of method 'readObjectReference' must not be null";

        // Serves values that are not object references, such as lists or int arrays; null passes
        // through, while an incompatible type throws instead of yielding null.
        Object val = m_attrMap.get(attributeName);
        if (val == null || expectedClass.isAssignableFrom(val.getClass()))
            {
            T result = (T) val;
            consumer.accept(result);
            }
        else
            {
            throw new RestoreException("Cannot assign " + val.getClass().getName() + " to " + expectedClass.getName());
            }

        }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends Enum<?>> T readEnumConstant(final String attributeName, final Class<T> cls)
        {
        assert attributeName != null && attributeName.length() > 0 : "Parameter 'attributeName' of method 'readBoolean' must not be empty";
        assert cls != null : "Parameter 'cls' of method 'readEnumConstant' must not be null";

        // Enum values come from 'E' tags; a constant of a different enum type yields null rather
        // than an exception.
        Object obj = m_attrMap.get(attributeName);
        if (obj == null)
            {
            return null;
            }
        if (cls.isAssignableFrom(obj.getClass()))
            {
            return (T) obj;
            }
        return null;
        }

    public void defineVariable(final String name, final Object value)
        {
        // A variable must be defined before retrieve for any object that fetches it while
        // restoring; a later definition for the same name replaces the earlier one.
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'defineVariable' must not be empty";
        assert value != null : "Parameter 'value' of method 'defineVariable' must not be null";
        m_variables.put(name, value);
        }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getVariable(final String varName, final Class<T> cls) throws RestoreException
        {
        assert varName != null && varName.length() > 0 : "Parameter 'varName' of method 'getVariable' must not be empty";
        // The cast is unchecked, so a wrong cls shows up as ClassCastException at the caller; only
        // a missing name throws here.
        T result = (T) m_variables.get(varName);
        if (result == null)
            {
            throw new RestoreException("Unknown variable " + varName);
            }
        return result;
        }

    @Override
    public int[] readIntArray(final String attributeName)
        {
        assert attributeName != null && attributeName.length() > 0 : "Parameter 'attributeName' of method 'readBoolean' must not be empty";
        Object value = m_attrMap.get(attributeName);
        // Only 'I' values match; a '[' list of ints is a List and therefore returns null.
        if (value instanceof int[])
            {
            return (int[]) value;
            }
        return null;
        }
    }
