/*
 * Narrows the name-based decision of Ignore with a set of element flags: once the name check gives
 * NOT_CHECKED or IGNORED, the flags decide the result.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.base;

import com.landavex.sonargraph.languageprovider.java.model.programming.JavaElementFlag;

import java.util.Arrays;
import java.util.List;

public abstract class FlagIgnore extends Ignore
{
    public static JavaElementFlag[] NO_FLAGS = new JavaElementFlag[0];

    private final JavaElementFlag[] ignoreFlags;

    public FlagIgnore(JavaElementFlag[] ignoreWithElementFlags, String name)
    {
        super(name);
        this.ignoreFlags = ignoreWithElementFlags;
    }

    protected final Result checkElementFlags(List<JavaElementFlag> elementFlags, String name)
    {
        final Result result = super.ignore(name);

        if (result == Result.NOT_CHECKED || result == Result.IGNORED)
        {
            // A null array keeps the name result, while an empty array ignores the element
            // whatever its flags.
            if (ignoreFlags == null)
            {
                return result;
            }
            else if (Arrays.equals(ignoreFlags, NO_FLAGS))
            {
                return Result.IGNORED;
            }

            boolean allMatch = true;

            // Every configured flag must be present: configured [A, B] against element flags [A,
            // C] stops at B and gives NOT_IGNORED.
            for (JavaElementFlag nextElementFlagToIgnore : ignoreFlags)
            {
                if (!elementFlags.contains(nextElementFlagToIgnore))
                {
                    allMatch = false;
                    break;
                }
            }

            if (allMatch == true)
            {
                return Result.IGNORED;
            }
            return Result.NOT_IGNORED;
        }

        // Other name results pass through unchanged.
        return result;
    }
}
