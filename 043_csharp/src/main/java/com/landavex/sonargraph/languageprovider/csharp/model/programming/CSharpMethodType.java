/*
 * Lists the kinds of C# methods. CSharpMethod stores a kind as its ordinal in one byte, so
 * inserting or reordering constants changes how saved kinds decode. Both name methods derive their
 * text from the constant name through StringUtility.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming;

import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public enum CSharpMethodType  implements IStandardEnumeration
{
    METHOD,
    STATIC_METHOD,
    CONSTRUCTOR,
    DESTRUCTOR,
    STATIC_CONSTRUCTOR,
    OPERATOR,
    IMPLICIT_CONVERSION,
    EXPLICIT_CONVERSION,
    SETTER,
    GETTER,
    EVENT_ADDER,
    EVENT_REMOVER;
 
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
