/*
 * A C# method that carries body metrics: the statement count, the plain and modified cyclomatic
 * complexity, and the number of logical operations. Setters fill these in, and the snapshot stores
 * them after the CSharpMethod data. The getters derive the extended complexity values and a source
 * element count from them.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;

import java.io.IOException;

public class CSharpMethodWithBody extends CSharpMethod
{
    public CSharpMethodWithBody(NamedElement parent)
    {
        super(parent);
    }

    public CSharpMethodWithBody(IModelServiceProvider msp, NamedElement parent, String name)
    {
        super(msp, parent, name);
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);

        // These four ints must be read in the same order that store writes them, after the
        // superclass data.
        m_numberOfStatements = reader.readInt();
        m_cyclomaticComplexity = reader.readInt();
        m_modifiedCyclomaticComplexity = reader.readInt();
        m_numberOfLogicalOperations = reader.readInt();
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        super.store(writer);

        writer.writeInt(m_numberOfStatements);
        writer.writeInt(m_cyclomaticComplexity);
        writer.writeInt(m_modifiedCyclomaticComplexity);
        writer.writeInt(m_numberOfLogicalOperations);
    }

    public void setCyclomaticComplexity(int cyclomaticComplexity)
    {
        m_cyclomaticComplexity = cyclomaticComplexity;
    }

    public void setModifiedCyclomaticComplexity(int modifiedCyclomaticComplexity)
    {
        m_modifiedCyclomaticComplexity = modifiedCyclomaticComplexity;
    }

    public void setNumberOfLogicalOperations(int numberOfLogicalOperations)
    {
        m_numberOfLogicalOperations = numberOfLogicalOperations;
    }

    public void setNumberOfStatements(int numberOfStatements)
    {
        m_numberOfStatements = numberOfStatements;
    }

    /**
     * Gets the count of source elements for a measurable element
     * @return the count of source elements, or -1 for external elements
     */
    public final int getSourceElementCount()
    {
        // External methods report -1. Otherwise the method itself counts as one element plus its
        // statements, so 5 statements give 6.
        if (isExternal())
        {
            return -1;
        }
        return 1 + m_numberOfStatements;
    }

    @Override
    public int getNumberOfStatements()
    {
        return m_numberOfStatements;
    }

    @Override
    public int getCyclomaticComplexity()
    {
        return m_cyclomaticComplexity;
    }

    @Override
    public int getExtendedCyclomaticComplexity()
    {
        // Adds the logical operations to the plain complexity. For example, a complexity of 3 with
        // 2 logical operations gives 5.
        return m_cyclomaticComplexity + m_numberOfLogicalOperations;
    }

    @Override
    public int getModifiedExtendedCyclomaticComplexity()
    {
        // Same sum, but built on the modified complexity.
        return m_modifiedCyclomaticComplexity + m_numberOfLogicalOperations;
    }

    @Override
    public int getModifiedCyclomaticComplexity()
    {
        return m_modifiedCyclomaticComplexity;
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // IVisitor implementations get this method-specific callback, and the superclass accept is
        // skipped for them.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitCSharpMethodWithBody(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public interface IVisitor
    {
        void visitCSharpMethodWithBody(CSharpMethodWithBody element);
    }

    private int m_numberOfStatements;
    private int m_cyclomaticComplexity;
    private int m_modifiedCyclomaticComplexity;
    private int m_numberOfLogicalOperations;
}
