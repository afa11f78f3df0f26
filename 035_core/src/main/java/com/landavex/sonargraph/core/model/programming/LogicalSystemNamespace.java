/*
 * Logical namespace of system scope that reports the LOGICAL_SYSTEM_SCOPE domain and SYSTEM scope.
 * As an owner for LogicalProgrammingElementHelper, it creates LogicalSystemProgrammingElement
 * children directly below itself.
 */
package com.landavex.sonargraph.core.model.programming;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.IDomainRoot;
import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.List;

public abstract class LogicalSystemNamespace extends LogicalNamespace
{
    public LogicalSystemNamespace(NamedElement parent, String shortName)
    {
        super(parent, shortName);
    }

    @Override
    public final IDomainRoot.Domain getDomain()
    {
        return IDomainRoot.Domain.LOGICAL_SYSTEM_SCOPE;
    }

    @Override
    public final LogicalNamespaceScope getScope()
    {
        return LogicalNamespaceScope.SYSTEM;
    }

    /**
     * Built from the language's presentation name, the word "System" and the language's namespace
     * presentation name; the language must not be null.
     */
    @Override
    public final String getPresentationKind()
    {
        final Language language = getLanguage();
        assert language != null : "Parameter 'language' of method 'getPresentationKind' must not be null";
        return language.getPresentationName() + " System " + language.getNamespacePresentationName();
    }

    /**
     * Adds one new child on every call without checking for duplicates, so unique name parts
     * depend on the caller, such as the helper.
     */
    @Override
    public void addLogicalProgrammingElement(List<ProgrammingElement> elements, String fqNamePart)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'create' must not be empty";
        assert fqNamePart != null && fqNamePart.length() > 0 : "Parameter 'fqNamePart' of method 'create' must not be empty";

        addChild(new LogicalSystemProgrammingElement(this, elements, fqNamePart));
    }

    /**
     * A visitor that implements IVisitor here gets visitLogicalSystemNamespace instead of the base
     * dispatch.
     */
    @Override
    public void accept(INamedElementVisitor visitor)
    {
        if (visitor instanceof LogicalSystemNamespace.IVisitor)
        {
            ((LogicalSystemNamespace.IVisitor) visitor).visitLogicalSystemNamespace(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    /**
     * Unlike the other visitor interfaces this one does not extend INamedElementVisitor, so a
     * visitor needs both types to reach visitLogicalSystemNamespace through accept.
     */
    public interface IVisitor
    {
        void visitLogicalSystemNamespace(LogicalSystemNamespace element);
    }
}
