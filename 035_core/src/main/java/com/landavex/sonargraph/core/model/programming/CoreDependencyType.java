package com.landavex.sonargraph.core.model.programming;

import com.landavex.sonargraph.foundation.utilities.StringUtility;

/**
 * The generic parser dependency types; the language specific types name one of them as their generic type.
 */
public enum CoreDependencyType implements IParserDependencyType
{
    USES,
    READ,
    WRITE,
    EXTENDS,
    IMPLEMENTS,
    CALL,
    VIRTUAL_CALL,
    NEW;

    @Override
    public IParserDependencyType getGenericDependencyType()
    {
        return this;
    }

    @Override
    public String getStandardName()
    {
        return StringUtility.convertConstantNameToStandardName(name());
    }

    @Override
    public String getPresentationName()
    {
        return StringUtility.convertConstantNameToPresentationName(name());
    }
}
