/*
 * Models a C++ enumeration as a type. It answers the class, interface, member, abstract and
 * method-count questions with fixed values, and it counts as a definition only when it has
 * children. The display short name collapses anonymous names to "[anonymous]", while the fully
 * qualified part keeps the raw name after "enum ", and the type name turns "::" into ".". Besides
 * the base fields, only the anonymous-namespace flag is saved to snapshots, and retrieve handles
 * older layouts.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.IType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElementWithChildren;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.foundation.propertyreader.IntProperty;
import com.landavex.sonargraph.foundation.propertyreader.Property;

import java.io.IOException;

public final class CppEnumeration extends ProgrammingElementWithChildren implements IType, ICppNamespaceComponent,
        ICppNamespaceMember
{
    public interface IVisitor extends NamedElement.INamedElementVisitor
    {
        void visitCppEnumeration(CppEnumeration element);
    }

    /**
     * Set by the five-argument constructor or by retrieve, and false otherwise.
     */
    private boolean m_residesInAnonymousNamespace = false;

    public CppEnumeration(NamedElement parent)
    {
        super(parent);
    }

    public CppEnumeration(IModelServiceProvider msp, NamedElement parent, String name, int lineNumber,
            boolean residesInAnonymousNamespace)
    {
        super(msp, parent, name, lineNumber);
        m_residesInAnonymousNamespace = residesInAnonymousNamespace;
    }

    @Override
    public boolean residesInAnonymousNamespace()
    {
        return m_residesInAnonymousNamespace;
    }

    @Override
    public ProgrammingElement getOriginal()
    {
        return (ProgrammingElement)getOriginal(getModelServiceProvider());
    }

    @Override
    public ProgrammingElement getRepresentative()
    {
        return (ProgrammingElement)getRepresentative(getModelServiceProvider());
    }

    /**
     * An enumeration with no child elements is treated as a declaration only.
     */
    @Override
    public boolean isDefinition()
    {
        return hasChildren();
    }

    @Override
    public ProgrammingElement getProgrammingElement()
    {
        return this;
    }

    @Override
    public String getShortName()
    {
        final String name = super.getShortName();
        // Any name that starts with "[anonymous]" is shown simply as "[anonymous]", so separate
        // anonymous enumerations share one display name.
        if (name.startsWith("[anonymous]"))
        {
            return "[anonymous]";
        }
        return name;
    }

    @Override
    public String getFullyQualifiedNamePart()
    {
        // Uses the raw inherited short name, not the collapsed one, so anonymous enumerations keep
        // distinct qualified parts.
        return "enum " + super.getShortName();
    }

    @Override
    @Property
    public String getFullyQualifiedTypeName()
    {
        // Every "::" in the full name becomes "."; a name "ns::Color" would give "ns.Color".
        return getName().replace("::", ".");
    }

    @Override
    public boolean isInterface()
    {
        return false;
    }

    @Override
    public boolean isClass()
    {
        return false;
    }

    @Override
    public boolean isMember()
    {
        return false;
    }

    @IntProperty
    @Override
    public int getNumberOfMethods()
    {
        return 0;
    }

    @Override
    public boolean isAbstract()
    {
        return false;
    }

    @Override
    public boolean isAnonymous()
    {
        // The collapsed short name still starts with "[anonymous]", so this check works with the
        // overridden getShortName.
        return getShortName().startsWith("[anonymous]");
    }

    @Property
    @Override
    public boolean isNested()
    {
        // Returns true whenever any ancestor is a programming element, at any depth.
        if (getParent(ProgrammingElement.class) != null)
        {
            return true;
        }
        return false;
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        // The flag is read after the base fields, the same order that store writes them.
        super.retrieve(reader);

        if (reader.getVersion() <= 21)
        {
            // Older snapshots hold a flag that is no longer used; skip it
            reader.readBoolean();
        }
        else
        {
            // Present since version 22
            m_residesInAnonymousNamespace = reader.readBoolean();
        }
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        // The flag is always written, so retrieve reads it back only for versions after 21.
        super.store(writer);

        writer.writeBoolean(m_residesInAnonymousNamespace);
    }

    @Override
    public String getName()
    {
        return NameHelper.getFullName(this);
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // Visitors that implement IVisitor get visitCppEnumeration, and all others fall back to
        // the base dispatch.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor)visitor).visitCppEnumeration(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

}
