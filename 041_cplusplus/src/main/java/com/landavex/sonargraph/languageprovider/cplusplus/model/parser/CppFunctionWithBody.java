/*
 * Extends a function specification with body metrics: statement count, cyclomatic and modified
 * cyclomatic complexity, logical operations and maximum nesting. Most of these values are built up
 * by the addTo methods while the body is analysed, and maximum nesting is set once. The extended
 * getters combine them on demand. All five values are persisted after the inherited attributes, in
 * an order readAttributes mirrors.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.parser;

import com.landavex.sonargraph.foundation.persistence.IObjectReader;
import com.landavex.sonargraph.foundation.persistence.IObjectWriter;
import com.landavex.sonargraph.foundation.persistence.RestoreException;

import java.io.IOException;

public class CppFunctionWithBody extends CppFunctionSpec
{
    private static final String MAX_NESTING = "maxNesting";
    private static final String NUMBER_OF_LOGICAL_OPERATIONS = "numberOfLogicalOperations";
    private static final String MODIFIED_CYCLOMATIC_COMPLEXITY = "modifiedCyclomaticComplexity";
    private static final String CYCLOMATIC_COMPLEXITY = "cyclomaticComplexity";
    private static final String NUMBER_OF_STATEMENTS = "numberOfStatements";

    /**
     * These counters start at 0 and only grow through the addTo methods. Nothing resets them, so
     * each contribution must be added exactly once.
     */
    private int m_numberOfStatements = 0;
    private int m_cyclomaticComplexity = 0;
    private int m_modifiedCyclomaticComplexity = 0;

    /**
     * Kept as shorts; their values are persisted with writeShort.
     */
    private short m_numberOfLogicalOperations = 0;
    private short m_maxNesting = 0;

    public CppFunctionWithBody()
    {
        super();
    }

    public CppFunctionWithBody(CppElement parent, CppElementType type, String name, int lineNo)
    {
        super(parent, type, name, lineNo);
    }

    @Override
    public void writeAttributes(IObjectWriter writer) throws IOException
    {
        // The superclass attributes come first, then the metrics in a fixed order that
        // readAttributes reads back one by one.
        super.writeAttributes(writer);
        writer.writeInt(NUMBER_OF_STATEMENTS, m_numberOfStatements);
        writer.writeInt(CYCLOMATIC_COMPLEXITY, m_cyclomaticComplexity);
        writer.writeInt(MODIFIED_CYCLOMATIC_COMPLEXITY, m_modifiedCyclomaticComplexity);
        writer.writeShort(NUMBER_OF_LOGICAL_OPERATIONS, m_numberOfLogicalOperations);
        writer.writeShort(MAX_NESTING, m_maxNesting);
    }

    @Override
    public void readAttributes(IObjectReader reader) throws IOException, RestoreException
    {
        super.readAttributes(reader);
        m_numberOfStatements = reader.readInt(NUMBER_OF_STATEMENTS);
        m_cyclomaticComplexity = reader.readInt(CYCLOMATIC_COMPLEXITY);
        m_modifiedCyclomaticComplexity = reader.readInt(MODIFIED_CYCLOMATIC_COMPLEXITY);
        m_numberOfLogicalOperations = reader.readShort(NUMBER_OF_LOGICAL_OPERATIONS);
        m_maxNesting = reader.readShort(MAX_NESTING);
    }

    public int getNumberOfStatements()
    {
        return m_numberOfStatements;
    }

    public void addToNumberOfStatements(int numberOfStatements)
    {
        // Adds to the running total; passing a negative number lowers it.
        m_numberOfStatements += numberOfStatements;
    }

    public int getMaxNesting()
    {
        return m_maxNesting;
    }

    public void setMaxNesting(int maxNesting)
    {
        // The cast keeps only the low 16 bits, so a value such as 40000 is stored as -25536.
        m_maxNesting = (short) maxNesting;
    }

    public int getCyclomaticComplexity()
    {
        return m_cyclomaticComplexity;
    }

    public void addToCyclomaticComplexity(int cyclomaticComplexity)
    {
        m_cyclomaticComplexity += cyclomaticComplexity;
    }

    public int getExtendedCyclomaticComplexity()
    {
        // Each logical operation adds one path; for example, cyclomatic complexity 4 with 3
        // logical operations gives 7.
        return (m_cyclomaticComplexity + m_numberOfLogicalOperations);
    }

    public int getModifiedExtendedCyclomaticComplexity()
    {
        // Same combination as the extended value, but based on the modified complexity, e.g. 2 + 3
        // = 5.
        return (m_modifiedCyclomaticComplexity + m_numberOfLogicalOperations);
    }

    public int getModifiedCyclomaticComplexity()
    {
        return m_modifiedCyclomaticComplexity;
    }

    public void addToModifiedCyclomaticComplexity(int modifiedCyclomaticComplexity)
    {
        m_modifiedCyclomaticComplexity += modifiedCyclomaticComplexity;
    }

    public void addToLogicalOperations(int additionalLogicalOperations)
    {
        // The compound assignment narrows to short implicitly, so a total above 32767 wraps to a
        // negative value.
        m_numberOfLogicalOperations += additionalLogicalOperations;
    }

    public short getNumberOfLogicalOperations()
    {
        return m_numberOfLogicalOperations;
    }

    @Override
    public void accept(Visitor visitor)
    {
        // An IVisitor visitor receives the function itself, and its children are visited only if
        // the callback asks for that.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitCppFunctionWithBody(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public interface IVisitor
    {
        void visitCppFunctionWithBody(CppFunctionWithBody element);
    }
}
