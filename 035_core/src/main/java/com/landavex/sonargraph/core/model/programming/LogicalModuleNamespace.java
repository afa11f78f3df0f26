/*
 * Models a namespace in module scope, with domain and scope fixed to the module values and a
 * presentation kind built from the namespace's language. Adding logical programming elements wraps
 * the given elements in a new LogicalModuleProgrammingElement child, so everything added below
 * such a namespace stays in the module domain.
 */
package com.landavex.sonargraph.core.model.programming;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.IDomainRoot;
import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.List;

abstract public class LogicalModuleNamespace extends LogicalNamespace
{
    public LogicalModuleNamespace(NamedElement parent, String shortName)
    {
        super(parent, shortName);
    }

    @Override
    public final IDomainRoot.Domain getDomain()
    {
        return IDomainRoot.Domain.LOGICAL_MODULE_SCOPE;
    }

    @Override
    public final LogicalNamespaceScope getScope()
    {
        return LogicalNamespaceScope.MODULE;
    }

    @Override
    public final String getPresentationKind()
    {
        final Language language = getLanguage();
        assert language != null : "Parameter 'language' of method 'getPresentationKind' must not be null";
        // For a language presented as L whose namespaces are presented as N, this returns "L
        // Module N".
        return language.getPresentationName() + " Module " + language.getNamespacePresentationName();
    }

    @Override
    public void addLogicalProgrammingElement(List<ProgrammingElement> elements, String fqNamePart)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'addLogicalProgrammingElement' must not be empty";
        assert fqNamePart != null && fqNamePart.length() > 0 : "Parameter 'fqNamePart' of method 'addLogicalProgrammingElement' must not be empty";

        // Both the element list and the name part must be non-empty. The new child gets this
        // namespace as its parent, which makes the child report itself as assignable.
        addChild(new LogicalModuleProgrammingElement(this, elements, fqNamePart));
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // The nested IVisitor does not extend INamedElementVisitor, so only visitor objects that
        // implement both interfaces reach this callback.
        if (visitor instanceof IVisitor)
        {
            final IVisitor v = (IVisitor) visitor;
            v.visitLogicalModuleNamespace(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    //=====================================================
    // Visitor support.
    //=====================================================
    public static interface IVisitor
    {
        void visitLogicalModuleNamespace(LogicalModuleNamespace namespace);
    }
}
