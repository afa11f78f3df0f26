/*
 * A generic compiler option for forced includes; it only adds the "--preinclude" prefix constant.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

import com.landavex.sonargraph.core.model.element.NamedElement;

public final class ForcedIncludeOption extends GenericCompilerOption
{
    public static final String PREFIX = "--preinclude";

    public ForcedIncludeOption(NamedElement parent, String value)
    {
        super(parent, value);
    }
}
