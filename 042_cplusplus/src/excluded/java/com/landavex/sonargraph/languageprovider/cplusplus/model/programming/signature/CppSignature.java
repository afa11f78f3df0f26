/*
 * A C++ type signature held as a compact encoded string, together with an array of the program
 * elements that the string refers to by index. The string is parsed on demand by CppSignatureBase,
 * and this subclass provides the factory methods that resolve indices against the array. Instances
 * can be written to and read back from a snapshot, with a fixed field order. Equality depends on
 * both the string and the referenced elements.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming.signature;

import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.snapshot.Argument;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * The signature uses self-defined internal notation for ProgrammingElement references.
 * Return type and parameters are part of the signature.
 */
public final class CppSignature extends CppSignatureBase implements ISnapshotWriter.IStorable
{
    /**
     * A shared zero-length array, used whenever there are no references, so empty signatures do
     * not each allocate one.
     */
    private final static ProgrammingElement[] EMPTY = new ProgrammingElement[0];

    /**
     * The encoding "v" decodes to the void basic type and has no references.
     */
    public static CppSignature UNDEFINED = new CppSignature("v");

    /**
     * used for routine entities with undefined signature
     */
    public static CppSignature UNDEFINED_ROUTINE = new CppSignature("()v");

    /**
     * The '@' and ':' codes in the signature string index into this array, so its order must match
     * the string.
     */
    private final ProgrammingElement[] m_referencedTypes;

    /**
     * Reads fields in the same order that store writes them: the string, a short count, then that
     * many elements. A count of zero falls back to the shared EMPTY array.
     */
    public CppSignature(ISnapshotReader reader)
        throws IOException, ClassNotFoundException
    {
        super(reader.readString());
        final short size = reader.readShort();
        if (size != 0)
        {
            m_referencedTypes = new ProgrammingElement[size];
            for (int i = 0; i < m_referencedTypes.length; ++i)
            {
                m_referencedTypes[i] = (ProgrammingElement)reader.read(ProgrammingElement.class, new Argument[0]);
            }
        }
        else
        {
            m_referencedTypes = EMPTY;
        }
    }

    private CppSignature(String sig)
    {
        super(sig);
        m_referencedTypes = EMPTY;
    }

    /**
     * A zero-length argument is replaced by EMPTY. A non-empty array is stored as given, without
     * copying, so later changes made by the caller show through in this signature.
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
     * Non-empty arrays are cloned so the copy and the original do not share element slots; the
     * empty case can safely share EMPTY.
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
     * Answers false as soon as any referenced element is invalid. A signature with no references
     * is always valid.
     */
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

    /**
     * Always persisted, whatever the mode.
     */
    @Override
    public boolean persist(ISnapshotProcessor.Mode mode)
    {
        return true;
    }

    @Override
    public void store(ISnapshotWriter writer)
        throws IOException
    {
        // The count is written as a short, matching the readShort in the reading constructor.
        writer.writeString(m_signature);
        writer.writeShort((short)m_referencedTypes.length);
        for (ProgrammingElement next : m_referencedTypes)
        {
            writer.write(next);
        }
    }

    /**
     * Two signatures are equal only if the strings match and the reference arrays are element-wise
     * equal, by length, order and each element's equals.
     */
    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof CppSignature))
        {
            return false;
        }
        final CppSignature sig = (CppSignature)o;
        if (!this.m_signature.equals(sig.m_signature))
        {
            return false;
        }
        return Arrays.equals(this.m_referencedTypes, sig.m_referencedTypes);
    }

    /**
     * Only the string is hashed. This stays consistent with equals, because equal signatures
     * always have equal strings.
     */
    @Override
    public int hashCode()
    {
        return m_signature.hashCode();
    }

    @Override
    public String toString()
    {
        return CppSignaturePrinter.print(this);
    }

    public boolean hasReferences()
    {
        if (m_referencedTypes.length > 0)
        {
            return true;
        }
        return false;
    }

    /**
     * The template part parsed after '>' is cast to UserType, so it must be an '@' user-type code;
     * anything else throws ClassCastException here.
     */
    @Override
    @SuppressWarnings("rawtypes")
    protected Type createTemplateType(Type template, List<Type> parameters)
    {
        return new TemplateType((UserType)template, parameters);
    }

    /**
     * The index is the raw character code read after ':'. For example, a character with code 1
     * selects m_referencedTypes[1], so it must be below the array length.
     */
    @Override
    protected Type createPointerToMember(int index, Type type)
    {
        return new PointerToMember(m_referencedTypes[index], type);
    }

    /**
     * The whole array and the index are passed on, so the UserType resolves its element from this
     * signature's references.
     */
    @Override
    protected Type createUserType(int index)
    {
        return new UserType(m_referencedTypes, index);
    }

}
