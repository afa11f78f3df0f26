/*
 * Method-level member rule: it hands the method name, method flags, optional declaring type name
 * and type flags to IgnoreMember, and labels itself "Method" matching by "Name", e.g. "[Method]
 * Name: 'toString'".
 */
package com.landavex.sonargraph.languageprovider.java.model.ignore;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaElementFlag;

public final class IgnoreMethod extends IgnoreMember
{
    public IgnoreMethod(NamedElement parent, JavaElementFlag[] ignoreWithMethodElementFlags, String methodName, String typeName, JavaElementFlag... ignoreWithTypeElementFlags)
    {
        super(parent, ignoreWithMethodElementFlags, methodName, typeName, ignoreWithTypeElementFlags);
    }

    @Override
    public String getLevel()
    {
        return "Method";
    }

    @Override
    public String getMatchesName()
    {
        return "Name";
    }

}
