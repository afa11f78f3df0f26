/*
 * Represents a C++ struct declaration, as distinct from its definition. It has the same
 * constructors and visitor hook as CppStruct and reaches its definition through the inherited
 * getDefinition.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class CppStructDeclaration extends CppClassStructUnionDeclaration
{
    public interface IVisitor extends NamedElement.INamedElementVisitor
    {
        public void visitCppStructDeclaration(CppStructDeclaration cppStructDeclaration);
    }

    public CppStructDeclaration(final NamedElement parent)
    {
        super(parent);
    }

    public CppStructDeclaration(final IModelServiceProvider msp, final NamedElement parent, final String name, final int lineNumber,
            final short numberOfTemplateArguments, final boolean residesInAnonymousNamespace)
    {
        super(msp, parent, name, lineNumber, numberOfTemplateArguments, residesInAnonymousNamespace);
    }

    public String getImageResourceName()
    {
        // Uses the same image resource name as a struct definition, so both kinds get one image.
        return "CppStruct";
    }

    @Override
    protected String getFqNamePrefix()
    {
        // This differs from the definition's "struct" prefix, which keeps a declaration and its
        // definition apart.
        return "structdecl";
    }

    @Override
    public CppClassStructUnionDefinition getDefinition()
    {
        // Returns the inherited result unchanged, typed as the common class/struct/union
        // definition base.
        return super.getDefinition();
    }

    @Override
    public void accept(final NamedElement.INamedElementVisitor visitor)
    {
        // A visitor that implements only CppStruct.IVisitor does not match here and goes to the
        // inherited accept.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor)visitor).visitCppStructDeclaration(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}
