/*
 * Wraps a synthetic Java type for script access and adds nothing beyond visitor dispatch. Visitors
 * that implement the synthetic-type visitor interface get their dedicated callback, and every
 * other visitor is handed to the generic element accept.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.script;

import com.landavex.sonargraph.core.controller.system.script.ElementAccess;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaSyntheticType;
import com.landavex.sonargraph.plugin.api.INamedElementAccess;
import com.landavex.sonargraph.plugin.api.java.IJavaSyntheticTypeAccess;

public final class JavaSyntheticTypeAccess extends ElementAccess<JavaSyntheticType> implements IJavaSyntheticTypeAccess
{
    protected JavaSyntheticTypeAccess(JavaSyntheticType type)
    {
        super(type);
    }

    @Override
    public void accept(INamedElementAccess.INamedElementAccessVisitor visitor)
    {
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
