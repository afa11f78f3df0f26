/*
 * Field-level member rule: it passes the field name, field flags, optional declaring type name and
 * type flags to IgnoreMember, and labels itself "Field" matching by "Name", e.g. "[Field] Name:
 * 'count'".
 */
package com.landavex.sonargraph.languageprovider.java.model.ignore;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaElementFlag;

public final class IgnoreField extends IgnoreMember
{
    public IgnoreField(NamedElement parent, JavaElementFlag[] ignoreWithFieldElementFlags, String fieldName, String typeName, JavaElementFlag... ignoreWithTypeElementFlags)
    {
        super(parent, ignoreWithFieldElementFlags, fieldName, typeName, ignoreWithTypeElementFlags);
    }

    @Override
    public String getLevel()
    {
        return "Field";
    }

    @Override
    public String getMatchesName()
    {
        return "Name";
    }
}
