/*
 * Enum values expose standard and presentation names; by default none is unspecified.
 */
package com.landavex.sonargraph.foundation.utilities;

public interface IStandardEnumeration
{
    public default boolean isUnspecifiedValue()
    {
        return false;
    }

    public String getStandardName();

    public String getPresentationName();
}
