/*
 * Models a routine known only by name, line and parameter count. Every statement and complexity
 * metric returns -1, the argument type list is empty and the return type is null. It counts as a
 * member only when its direct parent is a type. The parameter count is persisted after the
 * superclass data. A visitor that also implements this class's IVisitor gets
 * visitGenericFunctionWithoutBody; others fall back to the superclass dispatch.
 */
package com.landavex.sonargraph.core.model.generic.programming;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.IRoutine;
import com.landavex.sonargraph.core.model.programming.IType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElementWithChildren;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.foundation.propertyreader.IntProperty;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

public class GenericFunction extends ProgrammingElementWithChildren implements IRoutine
{
    /**
     * -1 until the full constructor or retrieve sets it.
     */
    private int m_numberOfParameters = -1;

    public GenericFunction(final NamedElement parent)
    {
        super(parent);
    }

    public GenericFunction(final IModelServiceProvider msp, final NamedElement parent, final String name, final int lineNumber,
            final int numberOfParameters)
    {
        super(msp, parent, name, lineNumber);
        m_numberOfParameters = numberOfParameters;
    }

    @SuppressWarnings("nls")
    @Override
    public String getFullyQualifiedNamePart()
    {
        return super.getFullyQualifiedNamePart() + "-" + Integer.toString(getLineNumber());
    }

    @Override
    public boolean isStatic()
    {
        return false;
    }

    @Override
    public String getImageResourceName()
    {
        return "Function";
    }

    @Override
    @IntProperty
    public int getNumberOfParameters()
    {
        // Can be -1 for an instance built with the parent-only constructor and never retrieved.
        return m_numberOfParameters;
    }

    @Override
    public int getNumberOfStatements()
    {
        // Returns -1, as do the other metric getters below, since this element holds no statement
        // or complexity data.
        return -1;
    }

    @Override
    public int getCyclomaticComplexity()
    {
        return -1;
    }

    @Override
    public int getExtendedCyclomaticComplexity()
    {
        return -1;
    }

    @Override
    public int getModifiedExtendedCyclomaticComplexity()
    {
        return -1;
    }

    @Override
    public int getModifiedCyclomaticComplexity()
    {
        return -1;
    }

    @Override
    public int getMaxNesting()
    {
        return -1;
    }

    @Override
    public List<String> getArgumentTypes()
    {
        return Collections.emptyList();
    }

    @Override
    public String getReturnType()
    {
        // Null rather than a type name; callers must handle null.
        return null;
    }

    @Override
    public boolean isMember()
    {
        // Only the direct parent is checked, unlike isNested in GenericClass, which searches via
        // getParent(IType.class).
        return (getParent() instanceof IType);
    }

    @Override
    public void retrieve(final ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        // Read after the superclass data, the same order store uses.
        m_numberOfParameters = reader.readInt();
    }

    @Override
    public void store(final ISnapshotWriter writer) throws IOException
    {
        super.store(writer);
        writer.writeInt(m_numberOfParameters);
    }

    @Override
    public void accept(final INamedElementVisitor visitor)
    {
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitGenericFunctionWithoutBody(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public static interface IVisitor
    {
        void visitGenericFunctionWithoutBody(GenericFunction functionRepresentationWithoutBody);
    }
}
