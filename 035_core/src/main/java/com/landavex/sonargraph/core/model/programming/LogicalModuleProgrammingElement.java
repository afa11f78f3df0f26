/*
 * Represents a logical programming element in module scope that groups a list of programming
 * elements under a qualified name part. Children added through addLogicalProgrammingElement are
 * again of this type, with this element as their parent, so nested elements form a tree that keeps
 * the module domain. Only the top of such a chain reports itself as assignable.
 */
package com.landavex.sonargraph.core.model.programming;

import com.landavex.sonargraph.core.model.element.IDomainRoot;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import java.util.List;

public class LogicalModuleProgrammingElement extends LogicalProgrammingElement
{
    public LogicalModuleProgrammingElement(NamedElement parent, List<ProgrammingElement> elements, String fqNamePart)
    {
        super(parent, elements, fqNamePart);
    }

    @Override
    public final IDomainRoot.Domain getDomain()
    {
        return IDomainRoot.Domain.LOGICAL_MODULE_SCOPE;
    }

    @Override
    public final boolean isAssignable()
    {
        // An element created directly under a LogicalModuleNamespace is assignable, while one
        // created under another LogicalModuleProgrammingElement is not.
        return !(getParent() instanceof LogicalModuleProgrammingElement);
    }

    @Override
    public void addLogicalProgrammingElement(List<ProgrammingElement> elements, String fqNamePart)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'create' must not be empty";
        assert fqNamePart != null && fqNamePart.length() > 0 : "Parameter 'fqNamePart' of method 'create' must not be empty";

        addChild(new LogicalModuleProgrammingElement(this, elements, fqNamePart));
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        if (visitor instanceof IVisitor)
        {
            // A matching visitor gets only this callback, and super.accept is skipped for it.
            final IVisitor v = (IVisitor) visitor;
            v.visitLogicalModuleProgrammingElement(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    @Override
    public String getDebugInfo()
    {
        // The scope line goes after the whole base text, so the base lines stay unchanged above
        // it.
        final StringBuilder builder = new StringBuilder(super.getDebugInfo());
        builder.append(StringUtility.LINE_SEPARATOR);
        builder.append("Module scope");
        return builder.toString();
    }

    //=====================================================
    // Visitor support.
    //=====================================================
    public static interface IVisitor extends INamedElementVisitor
    {
        void visitLogicalModuleProgrammingElement(LogicalModuleProgrammingElement element);
    }
}
