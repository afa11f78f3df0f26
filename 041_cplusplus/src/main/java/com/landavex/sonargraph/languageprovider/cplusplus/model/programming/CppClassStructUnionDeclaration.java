/*
 * Models a C++ class, struct or union declaration. It is not a real element, and it links to its
 * definitions through outgoing BY_NAME dependencies. addDefinition creates such a link only once
 * per definition and hands the declaration's incoming dependencies to that definition.
 * clearInvalidDefinitions prunes links whose target is no longer valid, and getDefinition returns
 * the target of the first remaining link.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency.CppByNameDependency;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency.CppDependencyType;

public abstract class CppClassStructUnionDeclaration extends CppClassStructUnion
{
    protected CppClassStructUnionDeclaration(NamedElement parent)
    {
        super(parent);
    }

    protected CppClassStructUnionDeclaration(IModelServiceProvider msp, NamedElement parent, String name, int lineNumber,
            short numberOfTemplateArguments, boolean residesInAnonymousNamespace)
    {
        super(msp, parent, name, lineNumber, numberOfTemplateArguments, residesInAnonymousNamespace);
    }

    public String getInformation()
    {
        return "Declaration";
    }

    @Override
    public boolean isRealElement()
    {
        return false;
    }

    @Override
    public CppClassStructUnionDefinition getDefinition()
    {
        // Takes the first BY_NAME dependency and casts its target to a definition, so each BY_NAME
        // target must be a definition; with no link the result is null.
        final ParserDependency dep = getFirstDependencyByDependencyType(CppDependencyType.BY_NAME);
        return dep == null ? null : (CppClassStructUnionDefinition) dep.getTo();
    }

    /**
     * Removes all dependencies to invalid definitions.
     * @return the number of actual definitions of this declaration, may be 0.
     */
    public int clearInvalidDefinitions()
    {
        int count = 0;
        // Valid targets are counted and links to invalid ones are removed; for example, three
        // links with one invalid target leave two links and return 2.
        for (ParserDependency dep : getOutgoingDependencies(CppDependencyType.BY_NAME))
        {
            if (!dep.getTo().isValid())
            {
                dep.getFrom().removeDependency(dep);
            }
            else
            {
                ++count;
            }
        }
        return count;
    }

    public final int addDefinition(CppClassStructUnionDefinition definition)
    {
        assert definition != null : "Parameter 'definition' of method 'addDefinition' must not be null";
        boolean found = false;
        int count = 0;
        // Matches by identity and counts every existing BY_NAME link, including the one to this
        // definition if present.
        for (ParserDependency dep : getOutgoingDependencies(CppDependencyType.BY_NAME))
        {
            if (dep.getTo() == definition)
            {
                found = true;
            }
            ++count;
        }
        // A new link also moves incoming dependencies to the definition; with two other links
        // already present this returns 3, and a repeated call with the same definition adds
        // nothing and still returns 3.
        if (!found)
        {
            addDependency(new CppByNameDependency(this, definition));
            transferIncomingDependenciesTo(definition);
            ++count;
        }
        return count;
    }

    public interface IVisitor extends NamedElement.INamedElementVisitor
    {
        public void visitCppClassStructUnionDeclaration(CppClassStructUnionDeclaration element);
    }

    @Override
    public void accept(NamedElement.INamedElementVisitor visitor)
    {
        // Visitors implementing IVisitor get the declaration-specific callback, and any other
        // visitor falls back to the superclass dispatch.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitCppClassStructUnionDeclaration(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}
