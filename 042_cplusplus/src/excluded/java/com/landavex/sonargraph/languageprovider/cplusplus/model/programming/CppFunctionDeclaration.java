/*
 * Models a function declaration that has no body. Its definition is found through its first
 * DECLARES dependency. When a definition exists, parts and logical group come from it; otherwise
 * they come from the inherited routine behaviour. Adding and clearing definitions delegate to the
 * base class helpers.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency.CppDependencyType;

import java.util.List;

public final class CppFunctionDeclaration extends CppRoutine implements ICppFunction
{
    public CppFunctionDeclaration(NamedElement parent)
    {
        super(parent);
    }

    public CppFunctionDeclaration(IModelServiceProvider msp, NamedElement parent, String signature, int lineNumber)
    {
        super(msp, parent, signature, lineNumber);
    }

    @Override
    public String getImageResourceName()
    {
        // A declaration uses the same icon as a function definition.
        return "CppFunction";
    }

    @Override
    public List<? extends ProgrammingElement> getParts()
    {
        // When a definition is linked, its parts are reported, so the declaration and the
        // definition share one view of parts.
        final CppRoutine definition = getDefinition();
        if (definition == null)
        {
            return super.getParts();
        }
        return definition.getParts();
    }

    @Override
    public final List<? extends ProgrammingElement> getLogicalGroupInternal()
    {
        // Like getParts, this prefers the linked definition's logical group and falls back to the
        // inherited one.
        final CppRoutine definition = getDefinition();
        if (definition == null)
        {
            return super.getLogicalGroupInternal();
        }
        return definition.getLogicalGroupInternal();
    }

    @Override
    public boolean isDefinition()
    {
        // Always false, which separates declarations from definitions.
        return false;
    }

    @Override
    public CppRoutine getDefinition()
    {
        // Only the first DECLARES dependency counts. Its target is cast to CppRoutine, and the
        // result is null when no such dependency exists.
        final ParserDependency dep = getFirstDependencyByDependencyType(CppDependencyType.DECLARES);
        return dep == null ? null : (CppRoutine) dep.getTo();
    }

    @Override
    public int clearInvalidDefinitions()
    {
        return super.clearInvalidDefinitionsImp();
    }

    @Override
    public int addDefinition(CppRoutine definition)
    {
        return super.addDefinitionImp(definition);
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitCppFunctionDeclaration(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public static interface IVisitor extends INamedElementVisitor
    {
        public void visitCppFunctionDeclaration(CppFunctionDeclaration declaration);
    }
}
