/*
 * Ignore rule for a member that can also constrain the type declaring it, by fully qualified name,
 * by required flags, or both. ignoreChain first applies the inherited name and flag check to the
 * member. It then evaluates each configured type criterion against definedInType and combines the
 * outcomes into one Result.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.base;

import com.landavex.sonargraph.languageprovider.java.model.programming.JavaElementFlag;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;

import java.util.List;

public abstract class TypedMemberIgnore extends FlagIgnore
{
    private final String typeName;
    private final JavaElementFlag[] ignoreWithTypeElementFlags;

    public TypedMemberIgnore(final JavaElementFlag[] ignoreWithMemberElementFlags, final String memberName, final String typeName,
            final JavaElementFlag... ignoreWithTypeElementFlags)
    {
        super(ignoreWithMemberElementFlags, memberName);
        this.typeName = typeName;
        this.ignoreWithTypeElementFlags = ignoreWithTypeElementFlags;
    }

    protected final Result ignoreChain(final List<JavaElementFlag> elementFlags, final String memberName, final JavaType definedInType)
    {
        assert definedInType != null : "Parameter 'definedInType' of method 'ignoreChain' must not be null";

        //name/flag check
        final Result result = super.checkElementFlags(elementFlags, memberName);
        // Any member result other than NOT_CHECKED or IGNORED is final. The type criteria can only
        // confirm or veto after that point.
        if (result != Result.NOT_CHECKED && result != Result.IGNORED)
        {
            return result;
        }
        else if (typeName == null && ignoreWithTypeElementFlags == null)
        {
            return result;
        }
        //fully qualified name check
        Result typeNameResult = Result.NOT_CHECKED;
        if (typeName != null)
        {
            if ("".equals(typeName) || typeName.equals(definedInType.getName()))
            {
                typeNameResult = Result.IGNORED;
            }
            else
            {
                typeNameResult = Result.NOT_IGNORED;
            }
        }

        Result typeFlagsResult = Result.NOT_CHECKED;
        if (ignoreWithTypeElementFlags != null)
        {
            // The inherited NO_FLAGS array, compared by identity, accepts any type. Any other
            // array requires every listed flag on definedInType, so an empty array that is not
            // NO_FLAGS also accepts.
            if (NO_FLAGS != ignoreWithTypeElementFlags)
            {
                typeFlagsResult = Result.IGNORED;
                for (JavaElementFlag nextFlag : ignoreWithTypeElementFlags)
                {
                    if (!definedInType.hasFlag(nextFlag))
                    {
                        typeFlagsResult = Result.NOT_IGNORED;
                        break;
                    }
                }
            }
            else
            {
                typeFlagsResult = Result.IGNORED;
            }
        }
        // Either type check failing gives NOT_IGNORED; for example, a matching typeName with a
        // required flag missing. Exactly one checked and passing gives IGNORED. When both pass,
        // the member check's result is returned unchanged.
        if (typeNameResult == Result.NOT_IGNORED || typeFlagsResult == Result.NOT_IGNORED)
        {
            return Result.NOT_IGNORED;
        }
        else if ((typeNameResult == Result.NOT_CHECKED && typeFlagsResult == Result.IGNORED)
                || (typeNameResult == Result.IGNORED && typeFlagsResult == Result.NOT_CHECKED))
        {
            return Result.IGNORED;
        }
        return result;
    }
}
