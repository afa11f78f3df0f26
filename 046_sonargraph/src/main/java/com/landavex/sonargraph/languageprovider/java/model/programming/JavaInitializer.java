/*
 * Models an initializer as a Java method that always reports itself as an initializer and gives
 * visitors implementing the nested interface their own callback.
 */
package com.landavex.sonargraph.languageprovider.java.model.programming;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;

public abstract class JavaInitializer extends JavaMethod
{
    public interface IVisitor extends INamedElementVisitor
    {
        void visitJavaInitializer(final JavaInitializer method);
    }

    public JavaInitializer(final IModelServiceProvider msp, final NamedElement parent, final String name, final String descriptor)
    {
        super(msp, parent, name, descriptor);
    }

    public JavaInitializer(final NamedElement parent)
    {
        super(parent);
    }

    /**
     * Declared final, so no subclass can stop an initializer from being classed as one.
     */
    @Override
    public final boolean isInitializer()
    {
        return true;
    }

    @Override
    public void accept(final INamedElementVisitor visitor)
    {
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitJavaInitializer(this);
        }
        else
        {
            // Visitors lacking the initializer callback still see this element through the
            // inherited method dispatch.
            super.accept(visitor);
        }
    }
}
