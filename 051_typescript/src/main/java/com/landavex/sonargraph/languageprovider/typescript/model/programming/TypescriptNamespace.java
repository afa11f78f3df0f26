/*
 * Models a TypeScript namespace fragment that also records the source line where it was declared.
 * The line number is appended to the fully qualified name part, so same-named fragments on
 * different lines get distinct names. The line number is written to and read from snapshots after
 * the superclass state. Visitors implementing the nested IVisitor get a dedicated callback, and
 * others fall back to the superclass handling.
 */
package com.landavex.sonargraph.languageprovider.typescript.model.programming;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.StructureItem;
import com.landavex.sonargraph.core.model.programming.NamespaceFragment;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;

import java.io.IOException;

public final class TypescriptNamespace extends NamespaceFragment
{
    public static final String NAMESPACE_FRAGMENT = "NamespaceFragment";
    public static final String NAMESPACE_FRAGMENT_PART = "NamespaceFragmentPart";

    /**
     * Stays 0 after the parent-only constructor until retrieve reads it from a snapshot.
     */
    private int m_lineNumber;

    public TypescriptNamespace(NamedElement parent)
    {
        super(parent);
    }

    public TypescriptNamespace(IModelServiceProvider msp, NamedElement parent, String name, int lineNumber)
    {
        super(msp, parent, name);
        assert msp != null : "Parameter 'msp' of method 'TypescriptNamespace' must not be null";

        m_lineNumber = lineNumber;
    }

    @Override
    public String getFullyQualifiedNamePart()
    {
        return super.getFullyQualifiedNamePart() + "-" + Integer.toString(getLineNumber());
    }

    public int getLineNumber()
    {
        return m_lineNumber;
    }

    @Override
    public StructureItem getStructureItem()
    {
        return StructureItem.NAMESPACE;
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        super.store(writer);
        // Written after the superclass data, so retrieve must read it in the same position.
        writer.writeInt(m_lineNumber);
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        m_lineNumber = reader.readInt();
    }

    public String getSeparator()
    {
        return getLanguage().getNamespaceSeparator();
    }

    public interface IVisitor
    {
        void visitTypescriptNamespace(TypescriptNamespace namespace);
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // Only visitors implementing IVisitor get the TypeScript-specific callback.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitTypescriptNamespace(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}
