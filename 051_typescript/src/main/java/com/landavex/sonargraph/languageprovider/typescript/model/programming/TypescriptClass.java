/*
 * Models a TypeScript class on top of the generic class, adding a type-parameter string that is
 * shown in angle brackets in the short name. The full name is built by prefixing the parent's name
 * unless the parent is a source file. Type parameters are written after the base state in
 * snapshots, and read back in that same order.
 */
package com.landavex.sonargraph.languageprovider.typescript.model.programming;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.generic.programming.GenericClass;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;

import java.io.IOException;

public final class TypescriptClass extends GenericClass
{
    /**
     * Semicolon-separated type parameters; getShortName calls length() on it, so it must be set,
     * possibly to empty, before the name is asked for.
     */
    private String m_typeParameters;

    public TypescriptClass(NamedElement parent)
    {
        super(parent);
    }

    public TypescriptClass(IModelServiceProvider modelServiceProvider, NamedElement parent, String shortName, int lineNumber, boolean isAbstract)
    {
        super(modelServiceProvider, parent, shortName, lineNumber, isAbstract);
    }

    public void setTypeParameters(String typeParameters)
    {
        m_typeParameters = typeParameters;
    }

    @Override
    public String getShortName()
    {
        final StringBuilder result = new StringBuilder(super.getShortName());
        if (m_typeParameters.length() > 0)
        {
            // For example, base name "Map" with "K;V" gives "Map<K, V>".
            result.append('<').append(m_typeParameters.replace(";", ", ")).append('>');
        }
        return result.toString();
    }

    @Override
    public String getName()
    {
        NamedElement parent = getParent();
        // Nested names recurse through the parent's getName, so Inner in Outer yields
        // "Outer.Inner".
        if (parent instanceof SourceFile) //1. level class
        {
            return getShortName();
        }

        //parent is class - nested class ==> we use presentation name without dollar (should be '.' anyway since Javascript does not have $)
        return parent.getName() + '.' + getShortName();
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        super.store(writer);
        // Written after the base fields; retrieve must read in the same order.
        writer.writeString(m_typeParameters);
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        m_typeParameters = reader.readString();
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // Visitors implementing IVisitor get the specific callback instead of the generic
        // handling.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitTypescriptClass(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public interface IVisitor extends INamedElementVisitor
    {
        void visitTypescriptClass(TypescriptClass javascriptClass);
    }
}
