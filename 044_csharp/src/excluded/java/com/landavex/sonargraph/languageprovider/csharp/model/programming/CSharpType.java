/*
 * Models a C# type (class, interface, record, struct, enum, delegate or attribute) for image
 * lookup, naming and generic parameter counting. Segments of a partial type are joined in a doubly
 * linked chain through addPartialFragment, and any segment can rebuild the whole chain. An
 * optional numeric suffix makes otherwise equal fully qualified name parts differ. Nesting is
 * fixed at construction from the parent's type, and it drives both the generic parameter count and
 * the cast to the parent type. The snapshot fields, including the neighbouring segments, are
 * written and read in a fixed order, with the suffix read only from newer snapshot versions.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming;

import com.landavex.sonargraph.api.csharp.CSharpTypeKind;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.IRefactorable;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.IRoutine;
import com.landavex.sonargraph.core.model.programming.IType;
import com.landavex.sonargraph.core.model.programming.IWorkspaceDependencyElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.core.model.snapshot.SnapshotArgument;
import com.landavex.sonargraph.foundation.propertyreader.IntProperty;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CSharpType extends CSharpGenericProgrammingElement implements IType, IRefactorable
{
    /**
     * Snapshots older than this version carry no suffix counter, and retrieve leaves the field at
     * -1 for them.
     */
    private static final int SNAPSHOT_VERSION_PARTIAL_TYPE_SUFFIX_COUNTER = 24;

    private CSharpTypeKind m_kind;
    private CSharpType m_prev;
    private CSharpType m_next;
    private String m_signature;
    /**
     * -1 means no suffix is added to the fully qualified name part; any value from 0 up is
     * appended.
     */
    private int m_fqNamePartSuffixCounter = -1;

    public CSharpType(final IModelServiceProvider msp, NamedElement parent, String name, String[] typeParameters, CSharpTypeKind kind)
    {
        super(msp, parent, name, typeParameters);
        assert kind != null : "Parameter 'kind' of method 'CSharpRoslynType' must not be null";
        m_kind = kind;

        // Only the full constructor sets FLAG_NESTED, and it does so exactly when the parent is a
        // type. getNumberOfGenericTypeParameters relies on this flag before casting the parent to
        // CSharpType.
        if (parent instanceof CSharpType)
        {
            setFlag(FLAG_NESTED, true);
        }
    }

    public CSharpType(NamedElement parent)
    {
        super(parent);
    }

    public void setFqNamePartSuffixCounter(int counter)
    {
        assert counter >= -1;
        m_fqNamePartSuffixCounter = counter;
    }

    @Override
    public String getFullyQualifiedNamePart()
    {
        final String fqNamePart = super.getFullyQualifiedNamePart();
        if (m_fqNamePartSuffixCounter != -1)
        {
            // With counter 2, the part becomes the inherited part, then the separator, then "2".
            // Two types with the same name part therefore get different parts when their counters
            // differ.
            return fqNamePart + INNER_NAME_PARTS_SEPARATOR + m_fqNamePartSuffixCounter;
        }
        return fqNamePart;
    }

    public boolean isMember()
    {
        return false;
    }

    @Override
    public String getImageResourceName()
    {
        switch (m_kind)
        {
            case Class:
                return "CSharpClass";
            case Interface:
                return "CSharpInterface";
            case Record:
                return "CSharpRecord";
            case Struct:
                return "CSharpStruct";
            case Enum:
                return "CSharpEnum";
            case Delegate:
                return "CSharpDelegate";
            // Attribute types reuse the class image, and kinds not listed fall back to the
            // inherited image.
            case Attribute:
                return "CSharpClass";
            default:
                return super.getImageResourceName();
        }
    }

    public CSharpTypeKind getKind()
    {
        return m_kind;
    }

    @Override
    public String getSignature()
    {
        return m_signature;
    }

    public void setSignature(String signature)
    {
        m_signature = signature;
    }

    public void setPartial(boolean partial)
    {
        setFlag(FLAG_PARTIAL, partial);
    }

    public boolean isPartial()
    {
        return testFlag(FLAG_PARTIAL);
    }

    public void addPartialFragment(CSharpType segment)
    {
        // Sets both links so the chain can be walked from either segment in either direction. Any
        // earlier m_next of this type and any earlier m_prev of segment are overwritten.
        m_next = segment;
        segment.m_prev = this;
    }

    public List<CSharpType> getPartialSegments()
    {
        // Walks back to the first segment, then forward collecting each segment. The list order is
        // therefore the same whichever segment is asked, and an unlinked type yields a list
        // holding only itself.
        CSharpType type = this;
        while (type.m_prev != null)
        {
            type = type.m_prev;
        }

        final List<CSharpType> result = new ArrayList<>();
        while (type != null)
        {
            result.add(type);
            type = type.m_next;
        }
        return result;
    }

    @Override
    public String getName()
    {
        // Under a workspace dependency element, the short name stands alone. Under any other
        // parent, the parent's name and a dot are put in front, which recurses up through
        // enclosing types and namespace fragments.
        if (getParent() instanceof IWorkspaceDependencyElement)
        {
            return getShortName();
        }
        else if (getParent() instanceof CSharpNamespaceFragment)
        {
            return getParent().getName() + "." + getShortName();
        }
        else
        {
            return getParent().getName() + "." + getShortName();
        }
    }

    @Override
    public int getNumberOfGenericTypeParameters()
    {
        if (isNested())
        {
            // Counts add up along the nesting chain. An inner type with one parameter inside an
            // outer type with two reports 3.
            return ((CSharpType)getParent()).getNumberOfGenericTypeParameters() + super.getNumberOfGenericTypeParameters();
        }
        return super.getNumberOfGenericTypeParameters();
    }

    @IntProperty
    public int getNumberOfMethods()
    {
        // Counts the children that getChildren returns for IRoutine.
        return getChildren(IRoutine.class).size();
    }

    public boolean isAnonymous()
    {
        return false;
    }

    public boolean isNested()
    {
        return testFlag(FLAG_NESTED);
    }

    public boolean isInterface()
    {
        return m_kind == CSharpTypeKind.Interface ? true : false;
    }

    public boolean isClass()
    {
        return m_kind == CSharpTypeKind.Class ? true : false;
    }

    public boolean isEnum()
    {
        return m_kind == CSharpTypeKind.Enum ? true : false;
    }

    public String getFullyQualifiedTypeName()
    {
        return getName();
    }

    @SuppressWarnings("unchecked")
    @Override
    public final ProgrammingElement getOriginal()
    {
        return getOriginal(getModelServiceProvider());
    }

    @SuppressWarnings("unchecked")
    @Override
    public final ProgrammingElement getRepresentative()
    {
        return getRepresentative(getModelServiceProvider());
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        super.store(writer);
        // The field order here must match retrieve exactly. The kind is written as an enum
        // ordinal, and the neighbouring partial segments are written as element references.
        writer.writeByte((byte)m_kind.ordinal());
        writer.write(m_prev);
        writer.write(m_next);
        writer.writeString(m_signature);
        writer.writeInt(m_fqNamePartSuffixCounter);
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        m_kind = CSharpTypeKind.values()[reader.readByte()];
        m_prev = reader.read(CSharpType.class, new SnapshotArgument[0]);
        m_next = reader.read(CSharpType.class, new SnapshotArgument[0]);
        m_signature = reader.readString();
        // The version guard lets snapshots written before the counter existed still be read, even
        // though store always writes the counter.
        if (reader.getVersion() >= SNAPSHOT_VERSION_PARTIAL_TYPE_SUFFIX_COUNTER)
        {
            m_fqNamePartSuffixCounter = reader.readInt();
        }
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        if (visitor instanceof CSharpType.IVisitor)
        {
            ((CSharpType.IVisitor)visitor).visitCSharpType(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public interface IVisitor
    {
        void visitCSharpType(CSharpType type);
    }
}
