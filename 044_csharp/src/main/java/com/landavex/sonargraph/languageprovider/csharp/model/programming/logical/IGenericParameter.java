/*
 * A C# generic type parameter with its name, encoding name, constraint strings and variance mode;
 * it can also resolve generic parameters itself.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming.logical;

import java.util.List;

public interface IGenericParameter extends IGenericParameterResolver
{
    public enum Mode
    {
        INVARIANT,
        COVARIANT,
        CONTRAVARIANT
    }

    String getName();

    String getEncodingName();

    List<String> getConstraints();

    Mode getMode();

    default IGenericParameter getMaster()
    {
        return this;
    }
}
