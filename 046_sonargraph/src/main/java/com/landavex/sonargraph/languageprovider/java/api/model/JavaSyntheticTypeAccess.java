/*
 * Wraps a JavaSyntheticType for scripts and sends visitors to a Java-specific callback when they
 * support it, otherwise to ElementAccess.
 */
package com.landavex.sonargraph.languageprovider.java.api.model;

import com.landavex.sonargraph.api.INamedElementAccess;
import com.landavex.sonargraph.api.java.IJavaSyntheticTypeAccess;
import com.landavex.sonargraph.core.api.model.ElementAccess;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaSyntheticType;

public final class JavaSyntheticTypeAccess extends ElementAccess<JavaSyntheticType> implements IJavaSyntheticTypeAccess
{
    public JavaSyntheticTypeAccess(JavaSyntheticType type)
    {
        super(type);
    }

    @Override
    public void accept(INamedElementAccess.INamedElementAccessVisitor visitor)
    {
        // A visitor implementing the synthetic-type IVisitor gets visitJavaSyntheticTypeAccess,
        // and any other falls back to the ElementAccess handling.
        if (visitor instanceof IJavaSyntheticTypeAccess.IVisitor)
        {
            ((IJavaSyntheticTypeAccess.IVisitor) visitor).visitJavaSyntheticTypeAccess(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}
