/*
 * Source-file extension settings for C files. The default constructor seeds the set with ".c"
 * alone, and the same value also acts as the default extension.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class CSourceFileExtensions extends AbstractSourceFileExtensions
{
    public final static String DEFAULT_EXTENSION = ".c"; //$NON-NLS-1$

    public CSourceFileExtensions(NamedElement parent, Set<String> extensions)
    {
        super(parent, extensions);
    }

    public CSourceFileExtensions(NamedElement parent)
    {
        // A fresh HashSet wraps the array, so the base class gets a set that can be changed in
        // place rather than the fixed-size Arrays.asList view.
        super(parent, new HashSet<String>(Arrays.asList(new String[]
        { DEFAULT_EXTENSION })));
    }

    @Override
    String getDefaultSourceFileExtension()
    {
        return DEFAULT_EXTENSION;
    }
}
