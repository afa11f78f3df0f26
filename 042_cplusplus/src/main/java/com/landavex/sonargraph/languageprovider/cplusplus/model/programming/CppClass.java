/*
 * Concrete C++ class definition. It gives the fully qualified name the prefix "class" and answers
 * true to isClass. A CppClass.IVisitor handles it first, and any other visitor falls back to the
 * definition-level dispatch.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;

/**
 * Representation of a class program element.
 */
public final class CppClass extends CppClassStructUnionDefinition
{
    public CppClass(NamedElement parent)
    {
        super(parent);
    }

    public CppClass(IModelServiceProvider msp, NamedElement parent, String name, int lineNumber, short numberOfTemplateArguments,
            boolean residesInAnonymousNamespace)
    {
        super(msp, parent, name, lineNumber, numberOfTemplateArguments, residesInAnonymousNamespace);
    }

    @Override
    protected String getFqNamePrefix()
    {
        return "class";
    }

    /**
     * Overrides the false default of CppClassStructUnionDefinition so callers can tell class
     * definitions apart from other definitions.
     */
    @Override
    public boolean isClass()
    {
        return true;
    }

    @Override
    public void accept(NamedElement.INamedElementVisitor visitor)
    {
        // The most specific visitor interface is checked first; other visitors reach the broader
        // visit methods further up the hierarchy.
        if (visitor instanceof CppClass.IVisitor)
        {
            ((CppClass.IVisitor) visitor).visitCppClass(this);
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
        void visitCppClass(CppClass cppClass);
    }
}
