/*
 * Adds to CppRoutine the metrics counted in a routine body: statements, cyclomatic and modified
 * cyclomatic complexity, and logical operations. All of them are filled through additive methods
 * and written to snapshots after the superclass data. The two extended complexities are not
 * stored; they are sums computed on request. A definition is the target of incoming DECLARES
 * dependencies from its declarations, and getParts and getLogicalGroupInternal follow those links
 * to collect related routines.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming;

import com.landavex.foundation.propertyreader.IntProperty;
import com.landavex.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency.CppDependencyType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Common superclass of all C++ routine definitions.
 */
public abstract class CppRoutineDefinition extends CppRoutine
{
    /**
     * These counters start at 0 and change only through the addTo methods or retrieve.
     */
    private int m_numberOfStatements;
    private int m_cyclomaticComplexity;
    private int m_modifiedCyclomaticComplexity;
    private int m_numberOfLogicalOperations;

    protected CppRoutineDefinition(NamedElement parent)
    {
        super(parent);
    }

    protected CppRoutineDefinition(IModelServiceProvider msp, NamedElement parent, String name, int lineNumber)
    {
        super(msp, parent, name, lineNumber);
    }

    @Override
    public boolean isDefinition()
    {
        return true;
    }

    @Override
    @IntProperty
    public int getNumberOfStatements()
    {
        return m_numberOfStatements;
    }

    /**
     * Adds rather than assigns, so passing the same total twice doubles the count.
     */
    public void addToNumberOfStatements(int numberOfStatements)
    {
        m_numberOfStatements += numberOfStatements;
    }

    @Override
    @IntProperty
    public int getCyclomaticComplexity()
    {
        return m_cyclomaticComplexity;
    }

    public void addToCyclomaticComplexity(int cyclomaticComplexity)
    {
        m_cyclomaticComplexity += cyclomaticComplexity;
    }

    @Override
    @IntProperty
    public int getExtendedCyclomaticComplexity()
    {
        // Cyclomatic complexity plus logical operations; 4 and 3 give 7.
        return m_cyclomaticComplexity + m_numberOfLogicalOperations;
    }

    @Override
    @IntProperty
    public int getModifiedExtendedCyclomaticComplexity()
    {
        // Same sum built on the modified complexity; 2 and 3 give 5.
        return m_modifiedCyclomaticComplexity + m_numberOfLogicalOperations;
    }

    @Override
    @IntProperty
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
        m_numberOfLogicalOperations += additionalLogicalOperations;
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        super.store(writer);
        // The four ints follow the CppRoutine data in this order, which retrieve must read back
        // identically.
        writer.writeInt(m_numberOfStatements);
        writer.writeInt(m_cyclomaticComplexity);
        writer.writeInt(m_modifiedCyclomaticComplexity);
        writer.writeInt(m_numberOfLogicalOperations);
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        // Read in the order store wrote them.
        m_numberOfStatements = reader.readInt();
        m_cyclomaticComplexity = reader.readInt();
        m_modifiedCyclomaticComplexity = reader.readInt();
        m_numberOfLogicalOperations = reader.readInt();
    }

    /**
     * External routine definition has source element count of -1
     */
    @Override
    public final int getSourceElementCount()
    {
        // -1 marks an external definition. Otherwise the count is one for the definition itself
        // plus its statements, so 5 statements give 6.
        if (isExternal())
        {
            return -1;
        }
        return 1 + m_numberOfStatements;
    }

    @Override
    public final List<? extends ProgrammingElement> getParts()
    {
        List<CppRoutine> result = new ArrayList<>();

        // The definition always comes first, followed by each routine with a DECLARES link to it.
        result.add(this);

        /* Add the declarations of this definition
         */
        for (final ParserDependency dep : (List<ParserDependency>) (List) getIncomingDependencies(new IStandardEnumeration[] { CppDependencyType.DECLARES }))
        {
            result.add((CppRoutine) dep.getFrom());
        }

        return result;
    }

    @Override
    public final List<? extends ProgrammingElement> getLogicalGroupInternal()
    {
        // A LinkedHashSet keeps first-seen order and drops repeats. For each declaration it adds
        // every definition that declaration points to, then the declaration itself. If declaration
        // D declares this definition A and also B, the result is [A, B, D].
        final Set<CppRoutine> logicalGroup = new LinkedHashSet<>();

        logicalGroup.add(this);

        for (final ParserDependency nextIncomingParserDependency : (List<ParserDependency>) (List) getIncomingDependencies(new IStandardEnumeration[] { CppDependencyType.DECLARES }))
        {
            final CppRoutine nextFrom = (CppRoutine) nextIncomingParserDependency.getFrom();

            for (final ParserDependency nextOutgoingDeclaresParserDependency : (List<ParserDependency>) (List) nextFrom.getOutgoingDependencies(new IStandardEnumeration[] { CppDependencyType.DECLARES }))
            {
                logicalGroup.add((CppRoutine) nextOutgoingDeclaresParserDependency.getTo());
            }
            logicalGroup.add((CppRoutine) nextIncomingParserDependency.getFrom());
        }
        return new ArrayList<>(logicalGroup);
    }

    public interface IVisitor extends INamedElementVisitor
    {
        void visitCppRoutineDefinition(CppRoutineDefinition routineDefinition);
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // Visitors that implement CppRoutineDefinition.IVisitor get visitCppRoutineDefinition;
        // others go to CppRoutine's dispatch.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitCppRoutineDefinition(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}
