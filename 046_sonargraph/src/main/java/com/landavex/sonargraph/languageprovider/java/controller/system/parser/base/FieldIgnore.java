/*
 * Adapts the member rule of TypedMemberIgnore to fields. It turns the result of ignoreChain for a
 * field's flags, name and declaring type into a boolean.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.base;

import com.landavex.sonargraph.languageprovider.java.model.programming.JavaElementFlag;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;

import java.util.List;

public final class FieldIgnore extends TypedMemberIgnore
{
    public FieldIgnore(JavaElementFlag[] ignoreWithFieldElementFlags, String fieldName, String typeName,
            JavaElementFlag... ignoreWithTypeElementFlags)
    {
        super(ignoreWithFieldElementFlags, fieldName, typeName, ignoreWithTypeElementFlags);
    }

    public boolean isIgnored(List<JavaElementFlag> flags, String fieldName, JavaType fromType)
    {
        final Result result = super.ignoreChain(flags, fieldName, fromType);

        // NOT_CHECKED and NOT_IGNORED both report the field as not ignored.
        if (result == Result.IGNORED)
        {
            return true;
        }
        return false;
    }
}
