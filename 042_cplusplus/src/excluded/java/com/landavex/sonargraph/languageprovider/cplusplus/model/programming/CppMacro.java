/*
 * Models a preprocessor macro as a programming element that keeps its definition text. The text is
 * trimmed when set, then written after the inherited state in store and read back at the same
 * point in retrieve, so those two must stay in step. A macro is never a member and cannot belong
 * to a namespace. It is external exactly when its parent is, and it gets a '#' prefix in its
 * qualified name part. Visitors that implement IVisitor receive a typed callback; all others go
 * through the inherited dispatch.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming;

import com.landavex.foundation.propertyreader.Property;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.IStructureItem;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CPlusPlusStructureItem;

import java.io.IOException;

public final class CppMacro extends ProgrammingElement implements ICacheable
{
    public interface IVisitor extends NamedElement.INamedElementVisitor
    {
        void visitCppMacro(CppMacro element);
    }

    /**
     * Definition text, kept trimmed; null until setDefinition or retrieve assigns it.
     */
    private String m_definition;

    public CppMacro(NamedElement parent)
    {
        super(parent);
    }

    public CppMacro(IModelServiceProvider msp, NamedElement parent, String name, int lineNumber)
    {
        super(msp, parent, name, lineNumber);
    }

    @Override
    public ProgrammingElement getElement()
    {
        return this;
    }

    @Property
    public String getDefinition()
    {
        return m_definition;
    }

    public void setDefinition(String definition)
    {
        // The argument must be non-null because trim is called on it; for example, "  (a+b)  " is
        // stored as "(a+b)".
        m_definition = definition.trim();
    }

    @Override
    public boolean canBelongToNamespace()
    {
        return false;
    }

    @Override
    public boolean isMember()
    {
        return false;
    }

    @Override
    public boolean isExternal()
    {
        // Requires a parent; the macro counts as external exactly when its parent does.
        return getParent().isExternal();
    }

    @Override
    public IStructureItem getStructureItem()
    {
        return CPlusPlusStructureItem.PROGRAMMING_ELEMENT;
    }

    @Override
    public String getFullyQualifiedNamePart()
    {
        // A macro whose inherited part is MAX yields "#MAX" here.
        return '#' + super.getFullyQualifiedNamePart();
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        super.store(writer);
        // Written after the inherited fields, so retrieve reads it at the same position.
        writer.writeString(m_definition);
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        m_definition = reader.readString();
    }

    @Override
    public void accept(NamedElement.INamedElementVisitor visitor)
    {
        // If an IVisitor is passed, non-null, then we accept it...
        if (visitor instanceof IVisitor)
        {
            ((IVisitor)visitor).visitCppMacro(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}
