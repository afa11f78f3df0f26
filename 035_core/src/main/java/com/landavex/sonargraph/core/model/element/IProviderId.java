/*
 * Standard enumeration with a dynamic flag. Its debug info is the standard name followed by the
 * hash code in hex, in brackets.
 */
package com.landavex.sonargraph.core.model.element;

import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;

public interface IProviderId extends IStandardEnumeration
{
    boolean isDynamic();

    default String getDebugInfo()
    {
        return getStandardName() + " [" + Integer.toHexString(hashCode()) + "]"; //$NON-NLS-1$ //$NON-NLS-2$
    }
}
