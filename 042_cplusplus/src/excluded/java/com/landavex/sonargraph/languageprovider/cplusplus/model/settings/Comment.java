/*
 * A compiler option that only holds comment text, shown under one fixed label whatever the text
 * is.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

import com.landavex.sonargraph.core.model.element.NamedElement;

public class Comment extends GenericCompilerOption
{
    /**
     * Marks a compiler option line as a comment.
     */
    public final static String PREFIX = "#";
    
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
