/*
 * Models a C++ function definition as a routine-definition element that can report whether it lies
 * in an anonymous namespace and can be visited. The full constructor hands name, line and template
 * count to the superclass, then stores the anonymous-namespace choice.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class CppFunction extends CppRoutineDefinition implements ICppFunction
{

    public CppFunction(NamedElement parent)
    {
        super(parent);
    }

    public CppFunction(IModelServiceProvider msp, NamedElement parent, String name, int lineNumber, short noTemplateArgs, boolean inAnonymousNamespace)
    {
        super(msp, parent, name, lineNumber, noTemplateArgs);
        setInAnonymousNamespace(inAnonymousNamespace);
    }

    @Override
    public boolean residesInAnonymousNamespace()
    {
        // The answer is read from boolean property flag 128 rather than from a field of this
        // class.
        return hasBooleanProperty((short) 128);
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // A visitor without CppFunction.IVisitor gets the superclass dispatch instead.
        if (visitor instanceof CppFunction.IVisitor)
        {
            ((CppFunction.IVisitor) visitor).visitCppFunction(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public interface IVisitor extends INamedElementVisitor
    {
        void visitCppFunction(CppFunction function);
    }
}
