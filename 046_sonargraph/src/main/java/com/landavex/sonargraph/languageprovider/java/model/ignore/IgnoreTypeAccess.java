/*
 * Type-level ignore rule: it extends the element-access base directly with only a type name, no
 * member name, and reports its level and matching label.
 */
package com.landavex.sonargraph.languageprovider.java.model.ignore;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.IJavaDependencyContext;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.IJavaDependencyType;

public final class IgnoreTypeAccess extends IgnoreJavaElementAccess
{
    public IgnoreTypeAccess(NamedElement parent, IJavaDependencyContext dependencyContext, IJavaDependencyType dependencyType, String typeName)
    {
        super(parent, dependencyContext, dependencyType, typeName);
    }

    @Override
    public String getLevel()
    {
        return "Type"; //$NON-NLS-1$
    }

    @Override
    public String getMatchesName()
    {
        // A type is matched by its fully qualified name, such as java.lang.String in the default
        // ignore access.
        return "Fully qualified name"; //$NON-NLS-1$
    }
}
