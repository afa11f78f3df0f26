/*
 * Models a TypeScript variable as a generic variable carrying an integer id. The id is appended to
 * the qualified name part and persisted after the base class's snapshot data. Visitors
 * implementing the nested IVisitor receive variables through their own callback. Unlike the other
 * model classes here, this class is not final.
 */
package com.landavex.sonargraph.languageprovider.typescript.model.programming;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.generic.programming.GenericVariable;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;

import java.io.IOException;

public class TypescriptVariable extends GenericVariable
{
    /**
     * Only the full constructor sets this; the parent-only constructor leaves it 0 until retrieve
     * reads it.
     */
    private int m_id;

    public TypescriptVariable(final NamedElement parent)
    {
        super(parent);
    }

    public TypescriptVariable(final IModelServiceProvider msp, final NamedElement parent, final String shortName, final int lineNumber, final int id)
    {
        super(msp, parent, shortName, lineNumber);
        m_id = id;
    }

    @Override
    public String getFullyQualifiedNamePart()
    {
        // With id 7, the part ends in "-7", using a single dash where interfaces use "--".
        return super.getFullyQualifiedNamePart() + "-" + m_id;
    }

    @Override
    public void store(final ISnapshotWriter writer) throws IOException
    {
        super.store(writer);
        // Written after the base data so that retrieve, which reads the base first, finds the int
        // next.
        writer.writeInt(m_id);
    }

    @Override
    public void retrieve(final ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        m_id = reader.readInt();
    }

    @Override
    public void accept(final INamedElementVisitor visitor)
    {
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitTypescriptVariable(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public interface IVisitor extends INamedElementVisitor
    {
        void visitTypescriptVariable(final TypescriptVariable decl);
    }
}
