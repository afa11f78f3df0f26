/*
 * An immutable pair returned by ModelBuilder.createTypeResult that holds a JavaType and a
 * duplicate flag. Its constructor asserts the type is non-null.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.base;

import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;

public final class TypeCreationResult
{
    private final JavaType type;
    private final boolean duplicate;

    public TypeCreationResult(final JavaType type, final boolean duplicate)
    {
        assert type != null : "Parameter 'type' of method 'InternalTypeCreationResult' must not be null";
        this.type = type;
        this.duplicate = duplicate;
    }

    public JavaType getType()
    {
        return type;
    }

    public boolean isDuplicate()
    {
        return duplicate;
    }
}
