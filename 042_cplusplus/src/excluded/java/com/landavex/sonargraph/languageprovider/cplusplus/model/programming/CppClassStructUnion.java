/*
 * Common base for C++ class, struct and union elements, whether declaration or definition. It
 * keeps the template argument count and writes it to snapshots after the base state, reading it
 * back in the same order. Definition status comes from comparing the element with getDefinition(),
 * which returns the element itself here and is overridden by declarations. Visitors implementing
 * IVisitor receive the element through visitCppClassStructUnion; any other visitor falls back to
 * the base dispatch.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.IStructureItem;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElementWithChildren;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CPlusPlusStructureItem;

import java.io.IOException;

/**
 * Base class for all C++ type definitions and declarations.
 */
public abstract class CppClassStructUnion extends ProgrammingElementWithChildren implements ICacheable, ICppNamespaceComponent, ICppProgrammingElement
{
    /**
     * Number of template arguments, where zero means the type is not a template; it is persisted
     * as a short.
     */
    private short m_numberOfTemplateArguments;

    /**
     * Leaves the template count at zero; retrieve can later fill it from a snapshot.
     */
    protected CppClassStructUnion(NamedElement parent)
    {
        super(parent);
    }

    protected CppClassStructUnion(IModelServiceProvider msp, NamedElement parent, String name, int lineNumber, short numberOfTemplateArguments)
    {
        super(msp, parent, name, lineNumber);
        m_numberOfTemplateArguments = numberOfTemplateArguments;
    }

    @Override
    public ProgrammingElement getElement()
    {
        return this;
    }

    @Override
    public final boolean isMember()
    {
        return false;
    }

    @Override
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
        super.store(writer);
        // The short is written after the base state, so retrieve must read the base state first
        // and then the short; swapping either order would make store and retrieve disagree.
        writer.writeShort(m_numberOfTemplateArguments);
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        m_numberOfTemplateArguments = reader.readShort();
    }

    /**
     * Returns the element itself; declarations override this to resolve their definition, and
     * isDefinition relies on it.
     */
    public CppClassStructUnion getDefinition()
    {
        return this;
    }

    protected abstract String getFqNamePrefix();

    @Override
    public String getFullyQualifiedNamePart()
    {
        // Joins the subclass prefix and the short name with a space and turns every "::" into a
        // dot. For example, prefix "class" and short name "A::B" give "class A.B".
        return new StringBuilder(String.valueOf(getFqNamePrefix())).append(" ").append(getShortName().replace("::", "."))
                .toString();
    }

    @Override
    public final boolean isDefinition()
    {
        // True only when getDefinition returns this very element; a declaration resolving to
        // another element or to null gives false.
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
    public String getPresentationName(boolean parentIsPresented)
    {
        StringBuilder sb = new StringBuilder();
        if (!parentIsPresented)
        {
            sb.append(getName());
        }
        else
        {
            sb.append(getShortName());
        }
        return sb.toString();
    }

    @Override
    public final boolean isExternal()
    {
        // External status is taken from the parent, so a type is external exactly when its parent
        // is.
        return getParent().isExternal();
    }

    public final short getNumberOfTemplateArguments()
    {
        return m_numberOfTemplateArguments;
    }

    @Override
    public final IStructureItem getStructureItem()
    {
        return CPlusPlusStructureItem.PROGRAMMING_ELEMENT;
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitCppClassStructUnion(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    /**
     * Visitor interface.
     */
    public interface IVisitor extends NamedElement.INamedElementVisitor
    {
        void visitCppClassStructUnion(CppClassStructUnion cppClassStructUnion);
    }
}
