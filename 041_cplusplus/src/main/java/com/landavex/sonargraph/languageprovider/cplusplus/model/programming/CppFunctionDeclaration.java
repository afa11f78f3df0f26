/*
 * Models a C++ function declaration that links to its definitions through outgoing DECLARES
 * dependencies. Definitions are added and pruned by CppRoutine's shared helpers. The first linked
 * target is reported as the definition, and more than one link means multiple definitions. A
 * nested visitor interface lets visitors handle declarations on their own.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency.CppDependencyType;

public final class CppFunctionDeclaration extends CppRoutine implements ICppFunction
{

    public CppFunctionDeclaration(NamedElement parent)
    {
        super(parent);
    }

    public CppFunctionDeclaration(IModelServiceProvider msp, NamedElement parent, String name, int lineNumber, short noTemplateArgs,
            boolean inAnonymousNamespace)
    {
        super(msp, parent, name, lineNumber, noTemplateArgs);
        setInAnonymousNamespace(inAnonymousNamespace);
    }

    @Override
    public boolean residesInAnonymousNamespace()
    {
        return hasBooleanProperty((short) 128);
    }

    @Override
    public String getImageResourceName()
    {
        return "CppFunction";
    }

    @Override
    public String getInformation()
    {
        return "Declaration";
    }

    @Override
    public boolean hasMultipleDefinitions()
    {
        // Counts only DECLARES links, so one linked definition gives false and two give true.
        if (getOutgoingDependencies(CppDependencyType.DECLARES).size() > 1)
        {
            return true;
        }
        return false;
    }

    @Override
    public boolean isDefinition()
    {
        return false;
    }

    @Override
    public CppRoutine getDefinition()
    {
        // Gives null when no definition is linked yet; otherwise the cast expects the first link's
        // target to be a CppRoutine.
        final ParserDependency dep = getFirstDependencyByDependencyType(CppDependencyType.DECLARES);
        return dep == null ? null : (CppRoutine) dep.getTo();
    }

    @Override
    public int clearInvalidDefinitions()
    {
        return super.clearInvalidDefinitionsImp();
    }

    @Override
    public int addDefinition(CppRoutine r)
    {
        return super.addDefinitionImp(r);
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // Visitors that do not implement the nested interface fall back to the superclass's
        // dispatch.
        if (visitor instanceof CppFunctionDeclaration.IVisitor)
        {
            ((CppFunctionDeclaration.IVisitor) visitor).visitCppFunctionDeclaration(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public interface IVisitor extends INamedElementVisitor
    {
        void visitCppFunctionDeclaration(CppFunctionDeclaration declaration);
    }
}
