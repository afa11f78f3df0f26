/*
 * Models a constructor as an initializer that accepts parameters, and dispatches visitors. A
 * visitor implementing the nested IVisitor receives visitJavaConstructor, while any other visitor
 * goes through the initializer's own accept.
 */
package com.landavex.sonargraph.languageprovider.java.model.programming;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class JavaConstructor extends JavaInitializer
{
    public JavaConstructor(IModelServiceProvider msp, NamedElement parent, String name, String javaVmDescriptor)
    {
        super(msp, parent, name, javaVmDescriptor);
    }

    public JavaConstructor(NamedElement parent)
    {
        super(parent);
    }

    @Override
    protected boolean mightHaveParameters()
    {
        // Answers true unconditionally, because a constructor may declare parameters.
        return true;
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        if (visitor instanceof JavaConstructor.IVisitor)
        {
            ((JavaConstructor.IVisitor) visitor).visitJavaConstructor(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    /**
     * Visitors implement this interface to get constructors reported separately from other
     * initializers.
     */
    public static interface IVisitor extends INamedElementVisitor
    {
        void visitJavaConstructor(JavaConstructor element);
    }
}
