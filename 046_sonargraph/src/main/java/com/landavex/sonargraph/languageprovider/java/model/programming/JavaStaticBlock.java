/*
 * Model element for a static initializer block, always named "static", which never takes
 * parameters and dispatches to a Java-specific visitor callback when one is given.
 */
package com.landavex.sonargraph.languageprovider.java.model.programming;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class JavaStaticBlock extends JavaInitializer
{
    private static final String STATIC = "static";

    public JavaStaticBlock(final IModelServiceProvider msp, final NamedElement parent, final String descriptor)
    {
        // The descriptor goes to the initializer base together with the fixed name.
        super(msp, parent, STATIC, descriptor);
    }

    public JavaStaticBlock(final NamedElement parent)
    {
        super(parent);
    }

    @Override
    protected boolean mightHaveParameters()
    {
        return false;
    }

    @Override
    public void accept(final NamedElement.INamedElementVisitor visitor)
    {
        // Visitors implementing IVisitor get visitJavaStaticBlock, and any other visitor falls
        // back to the base class dispatch.
        if (visitor instanceof IVisitor)
        {
            final IVisitor javaVisitor = (IVisitor) visitor;
            javaVisitor.visitJavaStaticBlock(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public interface IVisitor extends NamedElement.INamedElementVisitor
    {
        void visitJavaStaticBlock(JavaStaticBlock element);
    }
}
