/*
 * A class-struct-union definition for a C++ struct. It differs from its superclass only in the
 * "struct" prefix used for fully qualified names and in its own visitor hook.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class CppStruct extends CppClassStructUnionDefinition
{
    public CppStruct(NamedElement parent)
    {
        super(parent);
    }

    public CppStruct(IModelServiceProvider msp, NamedElement parent, String name, int lineNumber, short numberOfTemplateArguments)
    {
        super(msp, parent, name, lineNumber, numberOfTemplateArguments);
    }

    @Override
    protected String getFqNamePrefix()
    {
        return "struct";
    }

    public interface IVisitor extends INamedElementVisitor
    {
        void visitCppStruct(CppStruct cppStruct);
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // Visitors that implement CppStruct.IVisitor get visitCppStruct; all others fall through
        // to the definition's dispatch.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitCppStruct(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}
