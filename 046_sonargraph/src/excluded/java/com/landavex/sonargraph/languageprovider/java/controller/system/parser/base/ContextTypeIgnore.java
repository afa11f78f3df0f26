/*
 * Narrows the name-based decision of the Ignore base class with an optional dependency context and
 * type set at construction. Subclasses pass a found dependency's context, type and name to
 * checkIgnore. The name check runs first, and the stored filters are consulted only when it
 * returns NOT_CHECKED or IGNORED; any other result passes through unchanged.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.base;

import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.IJavaDependencyContext;
import com.landavex.sonargraph.languageprovider.java.model.programming.dependency.IJavaDependencyType;

public abstract class ContextTypeIgnore extends Ignore
{
    /**
     * A null filter leaves that dimension unconstrained.
     */
    private final IJavaDependencyContext dependencyContext;
    private final IJavaDependencyType dependencyType;

    protected ContextTypeIgnore(IJavaDependencyContext dependencyContext, IJavaDependencyType dependencyType, String name)
    {
        super(name);
        this.dependencyContext = dependencyContext;
        this.dependencyType = dependencyType;
    }

    protected final Result checkIgnore(IJavaDependencyContext dependencyContext, IJavaDependencyType dependencyType, String name)
    {
        assert dependencyType != null : "Parameter 'dependencyType' of method 'ignore' must not be null";
        final Result result = super.ignore(name);

        if (result == Result.NOT_CHECKED || result == Result.IGNORED)
        {
            // With neither filter set, the name result stands, so NOT_CHECKED is not turned into
            // NOT_IGNORED.
            if (this.dependencyContext == null && this.dependencyType == null)
            {
                return result;
            }

            Result dependencyContextResult = null;

            if (this.dependencyContext != null)
            {
                // Comparison is by reference, and only the ALL constant matches any incoming
                // context.
                if (IJavaDependencyContext.ALL == this.dependencyContext || this.dependencyContext == dependencyContext)
                {
                    dependencyContextResult = Result.IGNORED;
                }
            }

            Result dependencyTypeResult = null;
            if (this.dependencyType != null)
            {
                if (IJavaDependencyType.ALL == this.dependencyType || this.dependencyType == dependencyType)
                {
                    dependencyTypeResult = Result.IGNORED;
                }
            }

            // A configured filter that fails to match leaves its result null, which fails every
            // branch below. E.g. context ALL with type null ignores any dependency, but context
            // ALL with a type differing from the incoming one gives NOT_IGNORED.
            if (dependencyContextResult != null && dependencyContextResult == Result.IGNORED && dependencyTypeResult != null
                    && dependencyTypeResult == Result.IGNORED)
            {
                return Result.IGNORED;
            }
            else if (dependencyContextResult != null && dependencyContextResult == Result.IGNORED && dependencyTypeResult == null
                    && this.dependencyType == null)
            {
                return Result.IGNORED;
            }
            else if (dependencyContextResult == null && this.dependencyContext == null && dependencyTypeResult != null
                    && dependencyTypeResult == Result.IGNORED)
            {
                return Result.IGNORED;
            }

            else
            {
                return Result.NOT_IGNORED;
            }
        }

        return result;
    }
}
