/*
 * Declaration counterpart of CppStruct. It supplies the "struct" prefix for fully qualified names
 * and the "CppStruct" image resource name, so declarations and definitions of a struct share one
 * icon.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class CppStructDeclaration extends CppClassStructUnionDeclaration
{
    public CppStructDeclaration(NamedElement parent)
    {
        super(parent);
    }

    public CppStructDeclaration(IModelServiceProvider msp, NamedElement parent, String name, int lineNumber, short numberOfTemplateArguments)
    {
        super(msp, parent, name, lineNumber, numberOfTemplateArguments);
    }

    public String getImageResourceName()
    {
        return "CppStruct";
    }

    @Override
    protected String getFqNamePrefix()
    {
        return "struct";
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
        void visitCppStructDeclaration(CppStructDeclaration cppStructDeclaration);
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // Visitors that implement CppStructDeclaration.IVisitor get visitCppStructDeclaration;
        // others fall through to the declaration's dispatch.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitCppStructDeclaration(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}
