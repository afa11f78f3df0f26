/*
 * Models a C# method: its kind, its generic type parameters, and the argument and return types
 * taken from the inherited signature. The qualified name part is assembled from the short name,
 * the type parameters and the argument list from parseSignature, and the parameter count and
 * return type come from the same parse. The complexity, statement and nesting getters yield -1
 * here; CSharpMethodWithBody overrides them with stored values. Kind and type parameters follow
 * the member data in snapshots.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.IMethod;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.foundation.propertyreader.IntProperty;
import com.landavex.sonargraph.foundation.utilities.Joiner;

import java.io.IOException;
import java.util.List;

public class CSharpMethod extends CSharpMember implements IMethod
{
    /**
     * Shared empty array used in place of a null or zero-length type parameter list, so
     * m_typeParameters is not null after the full constructor or retrieve.
     */
    private static String[] emptyArray = new String[0];
    private CSharpMethodType m_kind;
    private String[] m_typeParameters;

    public interface IVisitor
    {
        void visitCSharpMethod(CSharpMethod method);
    }

    public CSharpMethod(NamedElement parent)
    {
        super(parent);
    }

    public CSharpMethod(IModelServiceProvider msp, NamedElement parent, String name, CSharpMethodType kind, String[] typeParameters)
    {
        super(msp, parent, name);

        assert kind != null : "Parameter 'kind' of method 'CSharpRoslynMethod' must not be null";
        m_kind = kind;
        m_typeParameters = typeParameters == null ? emptyArray : typeParameters;
    }

    public String[] getTypeParameters()
    {
        return m_typeParameters;
    }

    /** {@inheritDoc} */
    @Override
    public String getFullyQualifiedNamePart()
    {
        String result = super.getShortName();

        // Angle brackets are appended only for generic methods, so a non-generic method keeps just
        // its short name before the argument list.
        if (m_typeParameters.length > 0)
        {
            result += "<" + Joiner.join(m_typeParameters) + ">";
        }

        // Index 0 of the parsed signature is the return type, so subList(1, size) keeps only the
        // argument types. For example, "Map" with type parameter T and signature "(T;int):bool"
        // gives Map<T> followed by T and int, joined, in parentheses.
        final List<String> sigList = parseSignature();
        result += "(" + Joiner.join(sigList.subList(1, sigList.size())) + ")";
        return result;
    }

    @Override
    public String getPresentationName(boolean shortName)
    {
        // With shortName set, the result is the qualified name part alone. Otherwise it is
        // prefixed by the parent's name, not its presentation name.
        if (shortName)
        {
            return getFullyQualifiedNamePart();
        }
        else
        {
            return getParent().getName() + "." + getFullyQualifiedNamePart();
        }
    }

    @IntProperty
    public int getNumberOfGenericTypeParameters()
    {
        return m_typeParameters.length;
    }

    /** {@inheritDoc} */
    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        super.store(writer);
        // Kind is stored by enum ordinal, so the constants in CSharpMethodType must keep their
        // order for stored snapshots to read back.
        writer.writeByte((byte) m_kind.ordinal());
        // The count comes first so that retrieve knows how many strings follow.
        writer.writeByte((byte) m_typeParameters.length);
        for (final String typeParameter : m_typeParameters)
        {
            writer.writeString(typeParameter);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        // Reverses store: the kind ordinal, then the count, then that many strings.
        m_kind = CSharpMethodType.values()[reader.readByte()];
        final int length = reader.readByte();
        m_typeParameters = length == 0 ? emptyArray : new String[length];
        for (int i = 0; i < length; i++)
        {
            m_typeParameters[i] = reader.readString();
        }
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitCSharpMethod(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    @IntProperty
    public int getNumberOfParameters()
    {
        // One less than the parsed list, because the return type takes the first slot;
        // "(int;string):bool" gives 2.
        return parseSignature().size() - 1;
    }

    @IntProperty
    public int getNumberOfStatements()
    {
        // The base value is -1. CSharpMethodWithBody overrides this getter and the metric getters
        // that follow with recorded values.
        return -1;
    }

    @IntProperty
    public int getCyclomaticComplexity()
    {
        return -1;
    }

    @IntProperty
    public int getExtendedCyclomaticComplexity()
    {
        return -1;
    }

    @IntProperty
    public int getModifiedExtendedCyclomaticComplexity()
    {
        return -1;
    }

    @IntProperty
    public int getModifiedCyclomaticComplexity()
    {
        return -1;
    }

    @IntProperty
    public int getMaxNesting()
    {
        return -1;
    }

    public List<String> getArgumentTypes()
    {
        final List<String> sigList = parseSignature();
        // Returns a view from index 1 of a freshly parsed list, so it holds only the argument
        // types.
        return parseSignature().subList(1, sigList.size());
    }

    public CSharpMethodType getKind()
    {
        return m_kind;
    }

    public String getReturnType()
    {
        return parseSignature().get(0);
    }

    public boolean isInitializer()
    {
        // Both instance and static constructors count as initializers.
        return m_kind == CSharpMethodType.Constructor || m_kind == CSharpMethodType.StaticConstructor;
    }

    public boolean isDestructor()
    {
        return m_kind == CSharpMethodType.Destructor;
    }

    public boolean isOverriding()
    {
        return isOverride();
    }
}
