/*
 * Models a free function definition. All of its behaviour comes from CppRoutineDefinition. This
 * class only adds the two constructors and routes visitors that implement its nested IVisitor to
 * visitCppFunction.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class CppFunction extends CppRoutineDefinition implements ICppFunction
{
    //Used for snapshot retrieval
    public CppFunction(NamedElement parent)
    {
        super(parent);
    }

    public CppFunction(IModelServiceProvider msp, NamedElement parent, String name, int lineNumber)
    {
        super(msp, parent, name, lineNumber);
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitCppFunction(this);
        }
        else
        {
            // Visitors without the nested interface fall back to the inherited dispatch.
            super.accept(visitor);
        }
    }

    public static interface IVisitor extends INamedElementVisitor
    {
        public void visitCppFunction(CppFunction function);
    }
}
