/*
 * Concrete forward declaration of a C++ class. It shares the "class" name prefix with CppClass and
 * names its image resource "CppClass". Its definition is resolved through the inherited BY_NAME
 * lookup.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;

/**
 * Declaration of a C++ class.
 */
public final class CppClassDeclaration extends CppClassStructUnionDeclaration
{
    public CppClassDeclaration(NamedElement parent)
    {
        super(parent);
    }

    public CppClassDeclaration(IModelServiceProvider msp, NamedElement parent, String name, int lineNumber, short numberOfTemplateArguments,
            boolean residesInAnonymousNamespace)
    {
        super(msp, parent, name, lineNumber, numberOfTemplateArguments, residesInAnonymousNamespace);
    }

    @Override
    public String getImageResourceName()
    {
        return "CppClass";
    }

    @Override
    protected String getFqNamePrefix()
    {
        return "class";
    }

    @Override
    public CppClassStructUnionDefinition getDefinition()
    {
        return super.getDefinition();
    }

    @Override
    public void accept(NamedElement.INamedElementVisitor visitor)
    {
        // A CppClassDeclaration.IVisitor gets the element first; other visitors fall through to
        // the declaration-level dispatch.
        if (visitor instanceof CppClassDeclaration.IVisitor)
        {
            ((CppClassDeclaration.IVisitor) visitor).visitCppClassDeclaration(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    /**
     * Visitor interface.
     */
    public interface IVisitor extends NamedElement.INamedElementVisitor
    {
        void visitCppClassDeclaration(CppClassDeclaration cppClassDeclaration);
    }
}
