/*
 * Extends a C# method with metrics from its body: statement count, cyclomatic and modified
 * cyclomatic complexity, logical operation count and maximum nesting. Setters record the values,
 * and store and retrieve write and read them after the method data. The getters that return -1 in
 * CSharpMethod are overridden here to report them. The extended complexities add the logical
 * operation count to the matching base complexity.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;

import java.io.IOException;

public class CSharpMethodWithBody extends CSharpMethod
{
    private int m_numberOfStatements;
    private int m_cyclomaticComplexity;
    private int m_modifiedCyclomaticComplexity;
    /**
     * Held as a short; both the setter and retrieve narrow int input with a cast.
     */
    private short m_numberOfLogicalOperations;
    private short m_maxNesting;

    public interface IVisitor
    {
        void visitCSharpRoslynMethodWithBody(CSharpMethodWithBody methodWithBody);
    }

    public CSharpMethodWithBody(NamedElement parent)
    {
        super(parent);
    }

    public CSharpMethodWithBody(IModelServiceProvider msp, NamedElement parent, String name, CSharpMethodType kind, String[] typeParameters)
    {
        super(msp, parent, name, kind, typeParameters);
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        m_numberOfStatements = reader.readInt();
        m_cyclomaticComplexity = reader.readInt();
        m_modifiedCyclomaticComplexity = reader.readInt();
        // Read as an int because store writes it with writeInt, then narrowed to the short field.
        // Of these fields, only the nesting value is stored as a short.
        m_numberOfLogicalOperations = (short) reader.readInt();
        m_maxNesting = reader.readShort();
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        super.store(writer);
        writer.writeInt(m_numberOfStatements);
        writer.writeInt(m_cyclomaticComplexity);
        writer.writeInt(m_modifiedCyclomaticComplexity);
        writer.writeInt(m_numberOfLogicalOperations);
        writer.writeShort(m_maxNesting);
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
        m_numberOfLogicalOperations = (short) numberOfLogicalOperations;
    }

    public void setNumberOfStatements(int numberOfStatements)
    {
        m_numberOfStatements = numberOfStatements;
    }

    @Override
    public int getMaxNesting()
    {
        return m_maxNesting;
    }

    public void setMaxNesting(int maxNesting)
    {
        m_maxNesting = (short) maxNesting;
    }

    public final int getSourceElementCount()
    {
        if (isDefinedInEnclosingElement() && !isExternal())
        {
            // Counts the method itself plus its statements, so 4 statements give 5. Methods that
            // are external or not defined in their enclosing element report -1.
            return 1 + m_numberOfStatements;
        }
        return -1;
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
        // For example, cyclomatic complexity 3 with 2 logical operations gives 5.
        return m_cyclomaticComplexity + m_numberOfLogicalOperations;
    }

    @Override
    public int getModifiedExtendedCyclomaticComplexity()
    {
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
        // The most specific visitor interface is checked first. A visitor without it is offered to
        // the CSharpMethod dispatch and then the CSharpMember dispatch in turn.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitCSharpRoslynMethodWithBody(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}
