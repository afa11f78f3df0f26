/*
 * Represents a C++ struct definition in the program model. The constructors pass all arguments to
 * the shared class/struct/union definition base. Only visitors that implement the nested IVisitor
 * get a struct-specific callback.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class CppStruct extends CppClassStructUnionDefinition
{

    public interface IVisitor extends NamedElement.INamedElementVisitor
    {
        public void visitCppStruct(CppStruct cppStruct);
    }

    public CppStruct(final NamedElement parent)
    {
        super(parent);
    }

    public CppStruct(final IModelServiceProvider msp, final NamedElement parent, final String name, final int lineNumber,
            final short numberOfTemplateArguments, final boolean residesInAnonymousNamespace)
    {
        super(msp, parent, name, lineNumber, numberOfTemplateArguments, residesInAnonymousNamespace);
    }

    @Override
    protected String getFqNamePrefix()
    {
        // This prefix differs from the declaration's "structdecl", so a struct definition and its
        // declaration get different prefixes.
        return "struct";
    }

    @Override
    public boolean isClass()
    {
        // Returns true for structs too, so any check of isClass treats a struct like a class.
        return true;
    }

    @Override
    public void accept(final NamedElement.INamedElementVisitor visitor)
    {
        // Double dispatch: an IVisitor gets visitCppStruct, and any other visitor is passed to the
        // inherited accept.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor)visitor).visitCppStruct(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}
