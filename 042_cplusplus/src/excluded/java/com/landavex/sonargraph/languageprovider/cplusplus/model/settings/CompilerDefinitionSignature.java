/*
 * A SignatureElement subtype that adds no state or behavior; its two constructors pass the parent,
 * and optionally a string value, to the superclass.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.SignatureElement;

public class CompilerDefinitionSignature extends SignatureElement
{
    public CompilerDefinitionSignature(final NamedElement parent)
    {
        super(parent);
    }

    public CompilerDefinitionSignature(final NamedElement parent, final String value)
    {
        super(parent, value);
    }
}
