/*
 * Declaration counterpart of CppUnion. It supplies the "union" prefix for fully qualified names
 * and the "CppUnion" image resource name, so declarations and definitions of a union share one
 * icon.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class CppUnionDeclaration extends CppClassStructUnionDeclaration
{
    public CppUnionDeclaration(NamedElement parent)
    {
        super(parent);
    }

    public CppUnionDeclaration(IModelServiceProvider msp, NamedElement parent, String name, int lineNumber, short numberOfTemplateArguments)
    {
        super(msp, parent, name, lineNumber, numberOfTemplateArguments);
    }

    public String getImageResourceName()
    {
        return "CppUnion";
    }

    @Override
    protected String getFqNamePrefix()
    {
        return "union";
    }

    @Override
    public CppClassStructUnionDefinition getDefinition()
    {
        // Returns whatever the superclass resolves, with CppClassStructUnionDefinition as the
        // declared type.
        return super.getDefinition();
    }

    public interface IVisitor extends INamedElementVisitor
    {
        void visitCppUnionDeclaration(CppUnionDeclaration cppUnionDeclaration);
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // Visitors that implement CppUnionDeclaration.IVisitor get visitCppUnionDeclaration;
        // others fall through to the declaration's dispatch.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitCppUnionDeclaration(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}
