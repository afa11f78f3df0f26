/*
 * Logical programming element of system scope: it fixes the domain to LOGICAL_SYSTEM_SCOPE and is
 * never assignable. Because the children it creates are of its own class, every element that
 * finishModification builds below it is system scoped as well. Visiting and debug output extend
 * the base behaviour with a system-specific visitor type and a scope line.
 */
package com.landavex.sonargraph.core.model.programming;

import com.landavex.sonargraph.core.model.element.IDomainRoot;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import java.util.List;

public class LogicalSystemProgrammingElement extends LogicalProgrammingElement
{
    public LogicalSystemProgrammingElement(NamedElement parent, List<ProgrammingElement> elements, String fqNamePart)
    {
        super(parent, elements, fqNamePart);
    }

    @Override
    public final IDomainRoot.Domain getDomain()
    {
        return IDomainRoot.Domain.LOGICAL_SYSTEM_SCOPE;
    }

    /**
     * Returns false whatever the wrapped elements are.
     */
    @Override
    public final boolean isAssignable()
    {
        return false;
    }

    /**
     * Called back by LogicalProgrammingElementHelper during finishModification; the new child is
     * again of this class, so it repeats the same construction one level deeper.
     */
    @Override
    public void addLogicalProgrammingElement(List<ProgrammingElement> elements, String fqNamePart)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'create' must not be empty";
        assert fqNamePart != null && fqNamePart.length() > 0 : "Parameter 'fqNamePart' of method 'create' must not be empty";

        addChild(new LogicalSystemProgrammingElement(this, elements, fqNamePart));
    }

    /**
     * Its own IVisitor is tested before the base class's, so a visitor implementing both gets only
     * visitLogicalSystemProgrammingElement.
     */
    @Override
    public void accept(INamedElementVisitor visitor)
    {
        if (visitor instanceof LogicalSystemProgrammingElement.IVisitor)
        {
            ((LogicalSystemProgrammingElement.IVisitor) visitor).visitLogicalSystemProgrammingElement(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    /**
     * Adds a "System scope" line after the base debug info, which already lists the wrapped
     * elements.
     */
    @Override
    public String getDebugInfo()
    {
        final StringBuilder builder = new StringBuilder(super.getDebugInfo());
        builder.append(StringUtility.LINE_SEPARATOR);
        builder.append("System scope");
        return builder.toString();
    }

    public interface IVisitor extends INamedElementVisitor
    {
        void visitLogicalSystemProgrammingElement(LogicalSystemProgrammingElement element);
    }
}
