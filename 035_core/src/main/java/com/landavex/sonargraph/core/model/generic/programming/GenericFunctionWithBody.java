/*
 * Holds the code metrics of one function: statement count, parameter count, cyclomatic complexity,
 * modified cyclomatic complexity, logical-operation count and maximum nesting. Every metric starts
 * at -1, meaning not set. Setters fill the metrics and the @IntProperty getters expose them. The
 * two extended complexity getters add the logical-operation count to a base complexity. retrieve
 * must read the fields in exactly the order store writes them. Visitors that implement IVisitor
 * get their own callback.
 */
package com.landavex.sonargraph.core.model.generic.programming;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.IRoutine;
import com.landavex.sonargraph.core.model.programming.ProgrammingElementWithChildren;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.foundation.propertyreader.IntProperty;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

public class GenericFunctionWithBody extends ProgrammingElementWithChildren implements IRoutine
{
    public static interface IVisitor
    {
        void visitGenericFunction(GenericFunctionWithBody function);
    }

    /**
     * -1 means the metric is unknown, and the plain getters return it unchanged.
     */
    private int m_numberOfStatements = -1;
    private int m_numberOfParameters = -1;
    private int m_cyclomaticComplexity = -1;
    private int m_modifiedCyclomaticComplexity = -1;
    /**
     * These two are held as short, so their setters and retrieve narrow the int with a cast and
     * keep only the low 16 bits.
     */
    private short m_numberOfLogicalOperations = -1;
    private short m_maxNesting = -1;

    public GenericFunctionWithBody(NamedElement parent)
    {
        super(parent);
    }

    public GenericFunctionWithBody(IModelServiceProvider msp, NamedElement parent, String name, int lineNumber)
    {
        super(msp, parent, name, lineNumber);
    }

    @Override
    public String getImageResourceName()
    {
        return "Function";
    }

    @Override
    public String getFullyQualifiedNamePart()
    {
        return super.getFullyQualifiedNamePart() + "-" + Integer.toString(getLineNumber());
    }

    @IntProperty
    @Override
    public int getNumberOfParameters()
    {
        return m_numberOfParameters;
    }

    @IntProperty
    @Override
    public int getNumberOfStatements()
    {
        return m_numberOfStatements;
    }

    @IntProperty
    @Override
    public int getCyclomaticComplexity()
    {
        return m_cyclomaticComplexity;
    }

    @IntProperty
    @Override
    public int getExtendedCyclomaticComplexity()
    {
        // An unknown base complexity stays -1. An unknown logical-operation count adds nothing.
        // For example, complexity 4 with 3 logical operations gives 7.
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
    @Override
    public int getModifiedExtendedCyclomaticComplexity()
    {
        // Uses the same rule as the extended complexity but starts from the modified complexity,
        // so 5 with 2 logical operations gives 7.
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
    @Override
    public int getModifiedCyclomaticComplexity()
    {
        return m_modifiedCyclomaticComplexity;
    }

    @IntProperty
    @Override
    public int getSourceElementCount()
    {
        // Counts the function itself plus its statements, so 5 statements give 6. If the statement
        // count is still -1, the result is 0.
        if (isDefinedInEnclosingElement() && !isExternal())
        {
            return 1 + m_numberOfStatements;
        }
        return -1;
    }

    @IntProperty
    @Override
    public int getMaxNesting()
    {
        return m_maxNesting;
    }

    @Override
    public boolean isStatic()
    {
        // These functions always report as non-static and non-member. They also have no argument
        // types and a null return type.
        return false;
    }

    public void setMaxNesting(int maxNesting)
    {
        m_maxNesting = (short) maxNesting;
    }

    public void setNumberOfStatements(int numberOfStatements)
    {
        m_numberOfStatements = numberOfStatements;
    }

    public void setNumberOfParameters(int numberOfParameters)
    {
        m_numberOfParameters = numberOfParameters;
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

    @Override
    public List<String> getArgumentTypes()
    {
        return Collections.emptyList();
    }

    @Override
    public String getReturnType()
    {
        return null;
    }

    @Override
    public boolean isMember()
    {
        return false;
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        // These reads must follow the write order in store field for field, or every later value
        // is misread.
        m_numberOfStatements = reader.readInt();
        m_numberOfParameters = reader.readInt();
        m_cyclomaticComplexity = reader.readInt();
        m_modifiedCyclomaticComplexity = reader.readInt();
        // store writes the logical-operation count as an int, so it is read as an int and then
        // narrowed to short.
        m_numberOfLogicalOperations = (short) reader.readInt();
        // Snapshots before version 12 carry no max-nesting value, so it falls back to -1.
        if (reader.getVersion() >= 12)
        {
            m_maxNesting = reader.readShort();
        }
        else
        {
            m_maxNesting = -1;
        }
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        super.store(writer);
        writer.writeInt(m_numberOfStatements);
        writer.writeInt(m_numberOfParameters);
        writer.writeInt(m_cyclomaticComplexity);
        writer.writeInt(m_modifiedCyclomaticComplexity);
        writer.writeInt(m_numberOfLogicalOperations);
        // Always written as a short, which matches the readShort used for version 12 and later.
        writer.writeShort(m_maxNesting);
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // An IVisitor gets visitGenericFunction instead of the inherited dispatch, and any other
        // visitor goes to super.accept.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitGenericFunction(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}
