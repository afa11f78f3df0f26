/*
 * Field-level ignore rule: hands the declaring type name and field name to the member-access base
 * and supplies the level and matching labels that base reports.
 */
package com.landavex.sonargraph.languageprovider.java.model.ignore;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.IJavaDependencyContext;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.IJavaDependencyType;

public final class IgnoreFieldAccess extends IgnoreMemberAccess
{
    public IgnoreFieldAccess(NamedElement parent, IJavaDependencyContext dependencyContext, IJavaDependencyType dependencyType, String typeName,
            String fieldName)
    {
        super(parent, dependencyContext, dependencyType, typeName, fieldName);
    }

    @Override
    public String getLevel()
    {
        return "Field"; //$NON-NLS-1$
    }

    @Override
    public String getMatchesName()
    {
        // Matches on the plain field name, whereas the type-level rule reports a fully qualified
        // name.
        return "Name"; //$NON-NLS-1$
    }
}
