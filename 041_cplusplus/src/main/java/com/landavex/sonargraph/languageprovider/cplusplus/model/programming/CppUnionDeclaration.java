/*
 * Models a declaration of a C++ union, kept apart from the definition type. It mirrors the union
 * definition: the same constructors, its own qualified-name prefix, an image resource name and a
 * visitor callback of its own.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class CppUnionDeclaration extends CppClassStructUnionDeclaration
{
    public CppUnionDeclaration(final NamedElement parent)
    {
        super(parent);
    }

    public CppUnionDeclaration(IModelServiceProvider msp, final NamedElement parent, final String name, final int lineNumber,
            final short numberOfTemplateArguments, boolean residesInAnonymousNamespace)
    {
        super(msp, parent, name, lineNumber, numberOfTemplateArguments, residesInAnonymousNamespace);
    }

    /**
     * Returns the plain union image name, since no separate resource name is given for
     * declarations.
     */
    public String getImageResourceName()
    {
        return "CppUnion";
    }

    @Override
    protected String getFqNamePrefix()
    {
        return "uniondecl";
    }

    /**
     * The override only delegates to the base and keeps the shared definition type as its result.
     */
    @Override
    public CppClassStructUnionDefinition getDefinition()
    {
        return super.getDefinition();
    }

    /**
     * Visitors that implement the nested interface get the declaration callback, and all others go
     * to the base handling.
     */
    @Override
    public void accept(INamedElementVisitor visitor)
    {
        if (visitor instanceof IVisitor)
        {
            IVisitor cppVisitor = (IVisitor) visitor;
            cppVisitor.visitCppUnionDeclaration(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public interface IVisitor extends INamedElementVisitor
    {
        void visitCppUnionDeclaration(CppUnionDeclaration cppUnionDeclaration);
    }
}
