/*
 * Encoded C++ signature together with the program elements it references, persisted to and
 * restored from snapshots. The reader constructor reads fields in the order store writes them: the
 * string, a short count, then each element. Validity depends only on the referenced elements.
 * Equality compares both the string and the element array, while the hash uses the string alone.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming.signature;

import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.core.model.snapshot.SnapshotArgument;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class CppSignature extends CppSignatureParser implements ISnapshotWriter.IStorable
{
    /**
     * Shared zero-length array used whenever there are no references, so empty signatures allocate
     * nothing extra.
     */
    private final static ProgrammingElement[] EMPTY = new ProgrammingElement[0];

    private final ProgrammingElement[] m_referencedTypes;

    public CppSignature(ISnapshotReader reader) throws IOException, ClassNotFoundException
    {
        super(reader.readString());
        // The count is a short, matching the cast in store, so the format holds at most 32767
        // references.
        final short size = reader.readShort();
        if (size != 0)
        {
            m_referencedTypes = new ProgrammingElement[size];
            for (int i = 0; i < m_referencedTypes.length; i++)
            {
                m_referencedTypes[i] = reader.read(ProgrammingElement.class, new SnapshotArgument[0]);
            }
        }
        else
        {
            m_referencedTypes = EMPTY;
        }
    }

    public CppSignature(String sig)
    {
        super(sig);
        m_referencedTypes = EMPTY;
    }

    /**
     * Keeps the given array itself rather than a copy, so the caller must not change it
     * afterwards; an empty array is swapped for EMPTY.
     */
    public CppSignature(String signature, ProgrammingElement[] referencedTypes)
    {
        super(signature);
        if (referencedTypes.length == 0)
        {
            m_referencedTypes = EMPTY;
        }
        else
        {
            m_referencedTypes = referencedTypes;
        }
    }

    /**
     * Clones a non-empty array, a shallow copy that shares the elements, so neither signature can
     * alter the other's array.
     */
    public CppSignature(CppSignature other)
    {
        super(other.m_signature);
        if (other.m_referencedTypes.length > 0)
        {
            m_referencedTypes = other.m_referencedTypes.clone();
        }
        else
        {
            m_referencedTypes = other.m_referencedTypes;
        }
    }
    
    /**
     * Returns a new list of the references whose isValid is false, in array order; it is empty
     * when all are valid or there are none.
     */
    public List<ProgrammingElement> getInvalidReferences()
    {
        List<ProgrammingElement> result = new ArrayList<ProgrammingElement>();
        for (ProgrammingElement type : m_referencedTypes)
        {
            if (!type.isValid())
            {
                result.add(type);
            }
        }
        return result;
    }

    public boolean isValid()
    {
        for (ProgrammingElement type : m_referencedTypes)
        {
            if (!type.isValid())
            {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean persist(ISnapshotProcessor.Mode mode)
    {
        return true;
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        writer.writeString(m_signature);
        writer.writeShort((short) m_referencedTypes.length);
        for (ProgrammingElement next : m_referencedTypes)
        {
            writer.write(next);
        }
    }

    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof CppSignature))
        {
            return false;
        }
        
        final CppSignature sig = (CppSignature) o;
        if (!m_signature.equals(sig.m_signature))
        {
            return false;
        }
        
        // Compares elements with equals in order, so the same elements in another order make the
        // signatures differ.
        return Arrays.equals(m_referencedTypes, sig.m_referencedTypes);
    }

    @Override
    public int hashCode()
    {
        // Only the string is hashed, which stays consistent with equals because equal signatures
        // always share it.
        return m_signature.hashCode();
    }
    
    public boolean hasReferences()
    {
    	if (m_referencedTypes.length > 0)
        {
        	return true;
        }
    	return false;
    }
}
