/*
 * A class-struct-union definition for a C++ union. It differs from its superclass only in the
 * "union" prefix for fully qualified names and in its own visitor hook.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class CppUnion extends CppClassStructUnionDefinition
{
    public CppUnion(NamedElement parent)
    {
        super(parent);
    }

    public CppUnion(IModelServiceProvider msp, NamedElement parent, String name, int lineNumber, short numberOfTemplateArguments)
    {
        super(msp, parent, name, lineNumber, numberOfTemplateArguments);
    }

    @Override
    protected String getFqNamePrefix()
    {
        return "union";
    }

    public interface IVisitor extends INamedElementVisitor
    {
        void visitCppUnion(CppUnion cppUnion);
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // Visitors that implement CppUnion.IVisitor get visitCppUnion; all others fall through to
        // the definition's dispatch.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitCppUnion(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}
