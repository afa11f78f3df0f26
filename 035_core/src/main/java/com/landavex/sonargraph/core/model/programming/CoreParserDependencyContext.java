package com.landavex.sonargraph.core.model.programming;

import com.landavex.sonargraph.foundation.utilities.StringUtility;

/**
 * The generic contexts in which a parser dependency occurs; the language specific contexts name one of them as
 * their generic context.
 */
public enum CoreParserDependencyContext implements IParserDependencyContext
{
    TYPE,
    INHERITANCE,
    FIELD,
    METHOD,
    PARAMETER,
    RETURN,
    EXCEPTION,
    VARIABLE,
    INSTRUCTION,
    VIA_SUBTYPE;

    @Override
    public IParserDependencyContext getGenericDependencyContext()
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
