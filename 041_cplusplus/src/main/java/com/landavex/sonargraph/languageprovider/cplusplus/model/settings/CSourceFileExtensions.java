/*
 * Holds the extension set for C source files. By default it takes the extensions and the default
 * extension of CPlusPlusFileType.C_SOURCE.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CPlusPlusFileType;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class CSourceFileExtensions extends AbstractSourceFileExtensions
{
    public CSourceFileExtensions(NamedElement parent, Set<String> extensions)
    {
        super(parent, extensions);
    }

    public CSourceFileExtensions(NamedElement parent)
    {
        // Copies the C source extensions into a new set, which the superclass then trims into its
        // own set.
        super(parent, new HashSet<>(Arrays.asList(CPlusPlusFileType.C_SOURCE.getExtensions())));
    }

    @Override
    String getDefaultSourceFileExtension()
    {
        return CPlusPlusFileType.C_SOURCE.getDefaultExtension();
    }
}
