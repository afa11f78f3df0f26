/*
 * Base model element for a C++ class, struct or union, with subclasses supplying the keyword
 * prefix used in qualified names. It stores the template-argument count, a serial number that
 * tells apart otherwise equal qualified names, and an anonymous-namespace flag. It persists all
 * three to snapshots, and reading them depends on the snapshot version. Naming has three forms:
 * the full name comes from NameHelper, the presentation name uses the short name, and the raw name
 * strips template arguments so that CPlusPlusLogicalTypeHelper can group instances of one
 * template. Every instance reports itself as a definition unless a subclass overrides
 * getDefinition.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElementWithChildren;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;

import java.io.IOException;

public abstract class CppClassStructUnion extends ProgrammingElementWithChildren implements ICppNamespaceMember, ICppNamespaceComponent,
        IHasFqnSerialNumber
{
    /**
     * A count above zero marks the type as a template; it is also returned as the number of
     * generic type parameters.
     */
    private short m_numberOfTemplateArguments;
    private short m_serialNumberForQualifiedName = 0; // > 0 if disambiguation required
    /**
     * Used only when the parent is not a namespace member; otherwise the parent's answer is used.
     */
    private boolean m_residesInAnonymousNamespace = false;

    protected CppClassStructUnion(NamedElement parent)
    {
        super(parent);
    }

    protected CppClassStructUnion(IModelServiceProvider msp, NamedElement parent, String name, int lineNumber, short numberOfTemplateArguments,
            boolean residesInAnonymousNamespace)
    {
        super(msp, parent, name, lineNumber);

        m_numberOfTemplateArguments = numberOfTemplateArguments;
        m_residesInAnonymousNamespace = residesInAnonymousNamespace;
    }

    @Override
    public boolean residesInAnonymousNamespace()
    {
        // A type nested in a namespace member takes its answer from the interface default, not
        // from the flag stored when it was built.
        if (getParent() instanceof ICppNamespaceMember)
        {
            return ICppNamespaceMember.super.residesInAnonymousNamespace();
        }

        return m_residesInAnonymousNamespace;
    }

    @Override
    public final ProgrammingElement getOriginal()
    {
        return (ProgrammingElement) getOriginal(getModelServiceProvider());
    }

    @Override
    public final ProgrammingElement getRepresentative()
    {
        return (ProgrammingElement) getRepresentative(getModelServiceProvider());
    }

    @Override
    public final ProgrammingElement getProgrammingElement()
    {
        return this;
    }

    public final boolean isMember()
    {
        return false;
    }

    public final boolean isTemplate()
    {
        if (m_numberOfTemplateArguments > 0)
        {
            return true;
        }
        return false;
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        // The three fields must be written in the same order as retrieve reads them.
        super.store(writer);
        writer.writeShort(m_numberOfTemplateArguments);
        writer.writeShort(m_serialNumberForQualifiedName);
        writer.writeBoolean(m_residesInAnonymousNamespace);
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        m_numberOfTemplateArguments = reader.readShort();

        // Snapshots older than version 15 lack the serial number, so it stays 0 and no suffix is
        // added to the name. Before version 22 the flag stays false.
        if (reader.getVersion() >= 15)
        {
            m_serialNumberForQualifiedName = reader.readShort();
        }

        if (reader.getVersion() >= 22)
        {
            m_residesInAnonymousNamespace = reader.readBoolean();
        }

    }

    /**
     * By default the instance is its own definition, which makes isDefinition true. That in turn
     * makes getPrimaryProgrammingElement choose the first such type in a group.
     */
    public CppClassStructUnion getDefinition()
    {
        return this;
    }

    protected abstract String getFqNamePrefix();

    @Override
    public String getFullyQualifiedNamePart()
    {
        // For example, the short name "a::b" yields the prefix, a space and "a.b". With serial
        // number 2, the inner separator and "2" are then appended.
        String fqn = getFqNamePrefix() + " " + getShortName().replace("::" //replaces "::" with "."
                , ".");

        if (m_serialNumberForQualifiedName > 0)
        {
            fqn += INNER_NAME_PARTS_SEPARATOR + Short.toString(m_serialNumberForQualifiedName);
        }

        return fqn;
    }

    @Override
    public void setSerialNumberForQualifiedName(short serialNumberFoQualifiedName)
    {
        m_serialNumberForQualifiedName = serialNumberFoQualifiedName;
    }

    @Override
    public final boolean isDefinition()
    {
        if (this == getDefinition())
        {
            return true;
        }
        return false;
    }

    @Override
    public String getName()
    {
        return NameHelper.getFullName(this);
    }

    @Override
    public final String getPresentationName(boolean shortName)
    {
        if (shortName)
        {
            return getShortName();
        }
        return getName();
    }

    @Override
    public final String getRawPresentationName(boolean shortName)
    {
        final String name;
        if (shortName)
        {
            name = getShortName();
        }
        else
        {
            name = getName();
        }
        // Only the first '<' counts, so "map<int, vector<int>>" becomes "map". A name without '<'
        // is returned as it is.
        final int pos = name.indexOf('<');
        return pos == -1 ? name : name.substring(0, pos);
    }

    public final int getNumberOfGenericTypeParameters()
    {
        return m_numberOfTemplateArguments;
    }

    @Override
    public void accept(final INamedElementVisitor visitor)
    {
        // A visitor that knows this type gets the specific callback; any other visitor falls back
        // to the generic handling of the superclass.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitCppClassStructUnion(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public interface IVisitor extends INamedElementVisitor
    {
        void visitCppClassStructUnion(CppClassStructUnion cls);
    }
}
