/*
 * Extends a Go function with metrics for its body: statement count, cyclomatic and modified
 * cyclomatic complexity, number of logical operations and maximum nesting. Each metric starts at
 * -1, meaning not set, until the parser calls the setters or retrieve reads it; the @IntProperty
 * getters expose the values and the extended complexities derived from them. store and retrieve
 * append the five values after the inherited function data in one fixed order.
 */
package com.landavex.sonargraph.languageprovider.go.model.programming;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.foundation.propertyreader.IntProperty;

import java.io.IOException;

public class GoFunctionWithBody extends GoFunction
{
    private int m_numberOfStatements;
    private int m_cyclomaticComplexity;
    private int m_modifiedCyclomaticComplexity;
    /**
     * Held as short, so the setters narrow their int argument by a cast.
     */
    private short m_numberOfLogicalOperations;
    private short m_maxNesting;

    public GoFunctionWithBody(final NamedElement parent)
    {
        super(parent);

        // -1 marks each metric as not computed; the derived getters test for it.
        m_numberOfStatements = -1;
        m_cyclomaticComplexity = -1;
        m_modifiedCyclomaticComplexity = -1;
        m_numberOfLogicalOperations = -1;
        m_maxNesting = -1;
    }

    public GoFunctionWithBody(final IModelServiceProvider msp, final NamedElement parent, final String name, final int lineNumber,
            final int numberOfParameters)
    {
        super(msp, parent, name, lineNumber, numberOfParameters);

        m_numberOfStatements = -1;
        m_cyclomaticComplexity = -1;
        m_modifiedCyclomaticComplexity = -1;
        m_numberOfLogicalOperations = -1;
        m_maxNesting = -1;
    }

    @Override
    public String getImageResourceName()
    {
        return "Function";
    }

    @IntProperty
    public int getNumberOfStatements()
    {
        return m_numberOfStatements;
    }

    @IntProperty
    public int getCyclomaticComplexity()
    {
        return m_cyclomaticComplexity;
    }

    @IntProperty
    public int getExtendedCyclomaticComplexity()
    {
        // Example: complexity 4 with 3 logical operations gives 7; with logical operations unset
        // (-1) it gives 4; with complexity unset it gives -1 whatever the other value is.
        if (m_cyclomaticComplexity == -1)
        {
            return -1;
        }
        if (m_numberOfLogicalOperations == -1)
        {
            return m_cyclomaticComplexity;
        }

        return m_cyclomaticComplexity + m_numberOfLogicalOperations;
    }

    @IntProperty
    public int getModifiedExtendedCyclomaticComplexity()
    {
        // Same rule as getExtendedCyclomaticComplexity, based on the modified complexity, e.g.
        // modified 3 plus 2 logical operations gives 5.
        if (m_modifiedCyclomaticComplexity == -1)
        {
            return -1;
        }
        if (m_numberOfLogicalOperations == -1)
        {
            return m_modifiedCyclomaticComplexity;
        }

        return m_modifiedCyclomaticComplexity + m_numberOfLogicalOperations;
    }

    @IntProperty
    public int getModifiedCyclomaticComplexity()
    {
        return m_modifiedCyclomaticComplexity;
    }

    @IntProperty
    public int getSourceElementCount()
    {
        // Counts the function itself plus its statements, e.g. 5 statements give 6; external
        // functions and those not defined in their enclosing element report -1.
        if (isDefinedInEnclosingElement() && !isExternal())
        {
            return 1 + m_numberOfStatements;
        }
        return -1;
    }

    @IntProperty
    public int getMaxNesting()
    {
        return m_maxNesting;
    }

    public void setMaxNesting(final int maxNesting)
    {
        m_maxNesting = (short) maxNesting;
    }

    public void setNumberOfStatements(final int numberOfStatements)
    {
        m_numberOfStatements = numberOfStatements;
    }

    public void setCyclomaticComplexity(final int cyclomaticComplexity)
    {
        m_cyclomaticComplexity = cyclomaticComplexity;
    }

    public void setModifiedCyclomaticComplexity(final int modifiedCyclomaticComplexity)
    {
        m_modifiedCyclomaticComplexity = modifiedCyclomaticComplexity;
    }

    public void setNumberOfLogicalOperations(final int numberOfLogicalOperations)
    {
        m_numberOfLogicalOperations = (short) numberOfLogicalOperations;
    }

    @Override
    public void retrieve(final ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        // Order must match store: statements, complexity, modified complexity, logical operations,
        // max nesting.
        m_numberOfStatements = reader.readInt();
        m_cyclomaticComplexity = reader.readInt();
        m_modifiedCyclomaticComplexity = reader.readInt();
        // Logical operations are stored as an int but held as a short, hence the cast; max nesting
        // is both written and read as a short.
        m_numberOfLogicalOperations = (short) reader.readInt();
        m_maxNesting = reader.readShort();
    }

    @Override
    public void store(final ISnapshotWriter writer) throws IOException
    {
        super.store(writer);
        writer.writeInt(m_numberOfStatements);
        writer.writeInt(m_cyclomaticComplexity);
        writer.writeInt(m_modifiedCyclomaticComplexity);
        writer.writeInt(m_numberOfLogicalOperations);
        writer.writeShort(m_maxNesting);
    }

    @Override
    public void accept(final INamedElementVisitor visitor)
    {
        // Visitors implementing IVisitor get visitGoFunctionWithBody; all others fall back to
        // GoFunction's dispatch.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitGoFunctionWithBody(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public interface IVisitor
    {
        void visitGoFunctionWithBody(GoFunctionWithBody method);
    }
}
