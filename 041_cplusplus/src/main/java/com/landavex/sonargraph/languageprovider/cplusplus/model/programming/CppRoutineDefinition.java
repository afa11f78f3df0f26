/*
 * Models a C++ routine that has a body and holds per-routine code metrics, which callers set and
 * which are exposed as integer properties. The setters fill in the statement count, cyclomatic and
 * modified cyclomatic complexity, logical operation count and maximum nesting. The extended
 * getters add the logical operation count onto each of the two complexity values. store and
 * retrieve write and read these metrics after the superclass data in one fixed order, and retrieve
 * supplies a placeholder nesting for older snapshots. accept hands the element to a dedicated
 * visitor callback when the visitor supports it.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.foundation.propertyreader.IntProperty;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency.CppDependencyType;

import java.io.IOException;

public abstract class CppRoutineDefinition extends CppRoutine implements ICppNamespaceComponent
{
    // --------------------------------------------------------------- Members

    private int m_numberOfStatements;
    private int m_cyclomaticComplexity;
    private int m_modifiedCyclomaticComplexity;
    /**
     * Logical operations and nesting are kept as shorts, and their setters cast the int argument,
     * so only the low 16 bits are kept.
     */
    private short m_numberOfLogicalOperations;
    private short m_maxNesting;

    // ----------------- Methods

    protected CppRoutineDefinition(NamedElement parent)
    {
        super(parent);
    }

    protected CppRoutineDefinition(IModelServiceProvider msp, NamedElement parent, String name, int lineNumber, short noTemplateArgs)
    {
        super(msp, parent, name, lineNumber, noTemplateArgs);
    }

    public String getInformation()
    {
        return "Definition";
    }

    @Override
    public boolean isDefinition()
    {
        return true;
    }

    @Override
    public boolean hasMultipleDefinitions()
    {
        // The declaration of this definition is the source of an incoming DECLARES dependency.
        // Only the first one found is consulted, and the answer comes from that declaration.
        ParserDependency dep = getIncomingDependencies(new IStandardEnumeration[] { CppDependencyType.DECLARES }).stream().findFirst()
                .orElse(null);
        // When no declaration links to this definition, it counts as having a single definition.
        if (dep == null)
        {
            return false;
        }
        return dep.getFrom().hasMultipleDefinitions();
    }

    @Override
    @IntProperty
    public int getNumberOfStatements()
    {
        return m_numberOfStatements;
    }

    public void setNumberOfStatements(int numberOfStatements)
    {
        m_numberOfStatements = numberOfStatements;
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
    @IntProperty
    public int getMaxNesting()
    {
        return m_maxNesting;
    }

    public void setMaxNesting(int maxNesting)
    {
        m_maxNesting = (short) maxNesting;
    }

    @Override
    @IntProperty
    public int getCyclomaticComplexity()
    {
        return m_cyclomaticComplexity;
    }

    @Override
    @IntProperty
    public int getExtendedCyclomaticComplexity()
    {
        // Example: a cyclomatic complexity of 4 with 3 logical operations yields 7.
        return m_cyclomaticComplexity + m_numberOfLogicalOperations;
    }

    @Override
    @IntProperty
    public int getModifiedExtendedCyclomaticComplexity()
    {
        return m_modifiedCyclomaticComplexity + m_numberOfLogicalOperations;
    }

    @Override
    @IntProperty
    public int getModifiedCyclomaticComplexity()
    {
        return m_modifiedCyclomaticComplexity;
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        super.store(writer);

        // The write order must match retrieve exactly. The logical operation count is written as
        // an int although it is held as a short.
        writer.writeInt(m_numberOfStatements);
        writer.writeInt(m_cyclomaticComplexity);
        writer.writeInt(m_modifiedCyclomaticComplexity);
        writer.writeInt(m_numberOfLogicalOperations);

        writer.writeShort(m_maxNesting);
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);

        m_numberOfStatements = reader.readInt();
        m_cyclomaticComplexity = reader.readInt();

        m_modifiedCyclomaticComplexity = reader.readInt();
        m_numberOfLogicalOperations = (short) reader.readInt();

        // Snapshots before version 12 hold no nesting value, so -1 marks it as unknown instead of
        // reading another field.
        if (reader.getVersion() >= 12)
        {
            m_maxNesting = reader.readShort();
        }
        else
        {
            m_maxNesting = -1;
        }
    }

    /** Counts the routine itself in addition to its statements */
    @Override
    public final int getSourceElementCount()
    {
        // Only a routine that is defined inside its enclosing element and is not external is
        // counted. For example, 10 statements give 11, and any other routine reports -1.
        if (isDefinedInEnclosingElement() && !isExternal())
        {
            return 1 + m_numberOfStatements;
        }
        return -1;
    }

    // -------------------------
    // Visitor pattern support

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // Visitors that implement IVisitor get the typed callback, and all others fall back to the
        // superclass dispatch.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitCppRoutineDefinition(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public static interface IVisitor extends NamedElement.INamedElementVisitor
    {
        void visitCppRoutineDefinition(CppRoutineDefinition routineDefinition);
    }
}
