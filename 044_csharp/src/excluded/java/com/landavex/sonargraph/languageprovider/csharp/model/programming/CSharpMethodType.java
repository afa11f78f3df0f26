/*
 * Lists the kinds a C# method element can have, with standard and presentation names derived from
 * each constant's name.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming;

import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public enum CSharpMethodType implements IStandardEnumeration
{
    /**
     * Snapshots store these constants by ordinal, so reordering or inserting constants changes
     * what stored kinds read back as.
     */
    Method,
    Getter,
    Setter,
    EventAdder,
    EventRemover,
    EventRaiser,
    Constructor,
    StaticConstructor,
    Destructor,
    Conversion,
    Operator,
    Other;

    public String getStandardName()
    {
        return StringUtility.convertConstantNameToStandardName(name());
    }

    public String getPresentationName()
    {
        return StringUtility.convertConstantNameToPresentationName(name());
    }

}
