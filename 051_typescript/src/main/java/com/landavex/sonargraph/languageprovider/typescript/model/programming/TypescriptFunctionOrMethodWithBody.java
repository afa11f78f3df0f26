/*
 * Holds the code metrics of a TypeScript function or method that has a body, on top of what
 * TypescriptFunctionOrMethod keeps. Each metric starts at -1 and is replaced through its setter.
 * The getters return the raw values, except the two extended complexity getters, which add the
 * logical operation count to a base complexity. store and retrieve write and read the metrics and
 * the serial number in one fixed order after the superclass data, and accept hands the element to
 * a visitor.
 */
package com.landavex.sonargraph.languageprovider.typescript.model.programming;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;

import java.io.IOException;

public final class TypescriptFunctionOrMethodWithBody extends TypescriptFunctionOrMethod
{
    /**
     * -1 marks a metric that no setter has supplied, and the extended complexity getters test for
     * it.
     */
    private int m_numberOfStatements = -1;
    private int m_cyclomaticComplexity = -1;
    private int m_modifiedCyclomaticComplexity = -1;
    /**
     * Logical operations and maximum nesting are held as short and the setters cast to it, so
     * values outside -32768..32767 wrap.
     */
    private short m_numberOfLogicalOperations = -1;
    private short m_maxNesting = -1;

    /**
     * Appended to the method name in getFullyQualifiedNamePart, so methods with the same name
     * under one parent get distinct name parts when they are given distinct serial numbers.
     */
    private int m_serialNo = 0;

    public TypescriptFunctionOrMethodWithBody(IModelServiceProvider msp, NamedElement parent, String name, int lineNumber, int noParameters, boolean isAbstract,
            TypescriptFunctionOrMethodKind kind)
    {
        super(msp, parent, name, lineNumber, noParameters, isAbstract, kind);
    }

    public TypescriptFunctionOrMethodWithBody(NamedElement parent)
    {
        super(parent);
    }

    @Override
    public String getImageResourceName()
    {
        String image = "MethodWithBody";
        // Only the FUNCTION kind gets its own image, and every other kind keeps MethodWithBody.
        switch (getKind())
        {
        case FUNCTION:
            image = "Function";
            break;
        default:
            //nothing to do here
        }
        return image;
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
        // Returns -1 when there is no base complexity, the base alone when there is no logical
        // operation count, and otherwise their sum: complexity 4 with 3 logical operations gives
        // 7, and complexity 4 with -1 operations gives 4.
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

    @Override
    public int getModifiedExtendedCyclomaticComplexity()
    {
        // Follows the same rule as getExtendedCyclomaticComplexity but starts from the modified
        // complexity.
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

    @Override
    public int getModifiedCyclomaticComplexity()
    {
        return m_modifiedCyclomaticComplexity;
    }

    @Override
    public int getMaxNesting()
    {
        return m_maxNesting;
    }

    public void setNumberOfLogicalOperations(int numberOfLogicalOperations)
    {
        m_numberOfLogicalOperations = (short) numberOfLogicalOperations;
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

    public void setMaxNesting(int maxNesting)
    {
        m_maxNesting = (short) maxNesting;
    }

    public void setSerialNo(int serialNo)
    {
        m_serialNo = serialNo;
    }

    @Override
    public String getFullyQualifiedNamePart()
    {
        // For the method name run and serial number 2 this gives run--2.
        return getMethodName() + "--" + Integer.toString(m_serialNo);
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);

        // Fields are read in exactly the order store writes them, after the superclass data, so
        // changing one side without the other misreads every later value.
        m_numberOfStatements = reader.readInt();
        m_cyclomaticComplexity = reader.readInt();
        m_modifiedCyclomaticComplexity = reader.readInt();
        m_numberOfLogicalOperations = (short) reader.readInt();
        m_maxNesting = reader.readShort();
        m_serialNo = reader.readInt();
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        super.store(writer);
        writer.writeInt(m_numberOfStatements);
        writer.writeInt(m_cyclomaticComplexity);
        writer.writeInt(m_modifiedCyclomaticComplexity);
        // Logical operations are written as an int but nesting as a short, which matches the
        // readInt and readShort calls in retrieve.
        writer.writeInt(m_numberOfLogicalOperations);
        writer.writeShort(m_maxNesting);
        writer.writeInt(m_serialNo);
    }

    public interface IVisitor
    {
        void visitTypescriptMethodWithBody(TypescriptFunctionOrMethodWithBody method);
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // Visitors that implement this class's IVisitor get the typed callback, and any other
        // visitor goes to the superclass dispatch.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitTypescriptMethodWithBody(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}
