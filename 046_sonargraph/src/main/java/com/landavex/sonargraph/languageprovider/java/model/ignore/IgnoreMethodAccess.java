/*
 * Method-level ignore rule: hands the declaring type name and method name to the member-access
 * base and supplies the level and matching labels that base reports.
 */
package com.landavex.sonargraph.languageprovider.java.model.ignore;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.IJavaDependencyContext;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.IJavaDependencyType;

public final class IgnoreMethodAccess extends IgnoreMemberAccess
{
    public IgnoreMethodAccess(NamedElement parent, IJavaDependencyContext dependencyContext, IJavaDependencyType dependencyType, String typeName,
            String methodName)
    {
        super(parent, dependencyContext, dependencyType, typeName, methodName);
    }

    @Override
    public String getLevel()
    {
        return "Method"; //$NON-NLS-1$
    }

    @Override
    public String getMatchesName()
    {
        // Matches on the plain method name; unlike a type rule, no fully qualified name is
        // reported here.
        return "Name"; //$NON-NLS-1$
    }
}
