/*
 * Models a C++ union definition in the programming model. It differs from its class and struct
 * siblings only in its qualified-name prefix and its visitor hook, and it leaves construction
 * entirely to the shared base.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class CppUnion extends CppClassStructUnionDefinition
{
    public CppUnion(final NamedElement parent)
    {
        super(parent);
    }

    public CppUnion(IModelServiceProvider msp, final NamedElement parent, final String name, final int lineNumber, final short numberOfTemplateArguments,
            boolean residesInAnonymousNamespace)
    {
        super(msp, parent, name, lineNumber, numberOfTemplateArguments, residesInAnonymousNamespace);
    }

    /**
     * Supplies the text that the base uses as the qualified-name prefix for unions.
     */
    @Override
    protected String getFqNamePrefix()
    {
        return "union";
    }

    /**
     * Double dispatch: a visitor that implements the nested interface gets the union-specific
     * callback, and any other visitor falls back to the base handling.
     */
    @Override
    public void accept(INamedElementVisitor visitor)
    {
        if (visitor instanceof IVisitor)
        {
            IVisitor cppVisitor = (IVisitor) visitor;
            cppVisitor.visitCppUnion(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public interface IVisitor extends INamedElementVisitor
    {
        void visitCppUnion(CppUnion cppUnion);
    }
}
