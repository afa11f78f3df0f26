/*
 * Defines a type-level ignore element that passes its parent, flags and name to the shared ignore
 * base and supplies fixed labels for its level and matching scheme.
 */
package com.landavex.sonargraph.languageprovider.java.model.ignore;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaElementFlag;

public final class IgnoreType extends IgnoreJavaElement
{
    public IgnoreType(NamedElement parent, JavaElementFlag[] ignoreWithElementFlags, String name)
    {
        super(parent, ignoreWithElementFlags, name);
    }

    @Override
    public String getLevel()
    {
        return "Type";
    }

    @Override
    public String getMatchesName()
    {
        // This label is fixed here, so every instance reports the same value whatever its name.
        return "Fully qualified name";
    }

}
