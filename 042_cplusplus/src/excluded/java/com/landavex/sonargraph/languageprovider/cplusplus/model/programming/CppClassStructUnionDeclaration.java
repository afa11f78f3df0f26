/*
 * Models a forward declaration of a class, struct or union that links to its definitions through
 * outgoing BY_NAME dependencies. addDefinition adds such a link at most once per definition.
 * clearInvalidDefinitions drops links whose target is no longer valid, and getDefinition resolves
 * the first remaining link. getParts and getLogicalGroupInternal forward to the resolved
 * definition, so a declaration reports the same parts and group as its definition; while no
 * definition is linked, they fall back to the base behaviour.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency.CppByNameDependency;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency.CppDependencyType;

import java.util.List;

/**
 * Declaration of a class, a struct or a union.
 */
public abstract class CppClassStructUnionDeclaration extends CppClassStructUnion
{
    protected CppClassStructUnionDeclaration(NamedElement parent)
    {
        super(parent);
    }

    protected CppClassStructUnionDeclaration(IModelServiceProvider msp, NamedElement parent, String name, int lineNumber,
            short numberOfTemplateArguments)
    {
        super(msp, parent, name, lineNumber, numberOfTemplateArguments);
    }

    @Override
    public final List<? extends ProgrammingElement> getParts()
    {
        // With a linked definition, the declaration reports the definition's parts; without one,
        // it uses the base-class result.
        CppClassStructUnion definition = getDefinition();
        if (definition == null)
        {
            return super.getParts();
        }
        return definition.getParts();
    }

    @Override
    public final List<? extends ProgrammingElement> getLogicalGroupInternal()
    {
        CppClassStructUnion definition = getDefinition();
        if (definition == null)
        {
            return super.getLogicalGroupInternal();
        }
        return definition.getLogicalGroupInternal();
    }

    /**
     * Get the definition of the class.
     * @return the definition of the class, null if it cannot be found.
     */
    @Override
    public CppClassStructUnionDefinition getDefinition()
    {
        // Only the first BY_NAME dependency is used, so when several definitions are linked, the
        // result depends on the order in which the dependencies are returned. The target is cast
        // to a definition, which holds as long as only definitions are added as BY_NAME targets.
        ParserDependency dep = getFirstDependencyByDependencyType(CppDependencyType.BY_NAME);
        return dep == null ? null : (CppClassStructUnionDefinition) dep.getTo();
    }

    /**
     * This method removes all dependencies to invalid definitions.
     * @return The number of definitions that are still valid.
     */
    public int clearInvalidDefinitions()
    {
        int count = 0;
        // Invalid targets are removed through the dependency's source, which is this element, and
        // valid ones are counted. For example, three links with one invalid target leave two links
        // and return 2.
        for (ParserDependency dep : getOutgoingDependencies(CppDependencyType.BY_NAME))
        {
            if (!dep.getTo().isValid())
            {
                dep.getFrom().removeDependency(dep);
            }
            else
            {
                count++;
            }
        }
        return count;
    }

    /**
     * Add a definition for this declaration.
     * @param definition must not be null.
     * @return the number of definitions of this declaration so far.
     */
    public final int addDefinition(CppClassStructUnionDefinition definition)
    {
        assert definition != null : "Parameter 'definition' of method 'addDefinition' must not be null";
        boolean found = false;
        int count = 0;
        // Counts every existing BY_NAME link while checking whether this definition is already
        // linked, so a repeated call adds nothing. For example, with two links, adding a new
        // definition returns 3, and adding one of the two returns 2.
        for (ParserDependency dep : getOutgoingDependencies(CppDependencyType.BY_NAME))
        {
            if (dep.getTo() == definition)
            {
                found = true;
            }
            count++;
        }
        if (!found)
        {
            addDependency(new CppByNameDependency(this, definition));
            count++;
        }
        return count;
    }

    /**
     * @see ProgrammingElement#accept(com.landavex.sonargraph.core.model.element.NamedElement.INamedElementVisitor)
     */
    @Override
    public void accept(NamedElement.INamedElementVisitor visitor)
    {
        if (visitor instanceof CppClassStructUnionDeclaration.IVisitor)
        {
            ((CppClassStructUnionDeclaration.IVisitor) visitor).visitCppClassStructUnionDeclaration(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    /**
     * Visitor interface.
     */
    public interface IVisitor extends NamedElement.INamedElementVisitor
    {
        void visitCppClassStructUnionDeclaration(CppClassStructUnionDeclaration cppClassStructUnionDeclaration);

    }
}
