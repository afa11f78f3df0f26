/*
 * A compiler option that holds a comment line; PREFIX marks such lines, and its short name is a
 * fixed label rather than the stored text.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

import com.landavex.sonargraph.core.model.element.NamedElement;

public final class Comment extends GenericCompilerOption
{
    public static final String PREFIX = "#";

    public Comment(NamedElement parent, String comment)
    {
        super(parent, comment);
    }

    @Override
    public String getShortName()
    {
        return "Compiler options comment";
    }
}
