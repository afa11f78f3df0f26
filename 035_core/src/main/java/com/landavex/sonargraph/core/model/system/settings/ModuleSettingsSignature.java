/*
 * SignatureElement subtype for module settings; both constructors pass straight to the base, one
 * with and one without a signature string.
 */
package com.landavex.sonargraph.core.model.system.settings;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.SignatureElement;

public class ModuleSettingsSignature extends SignatureElement
{
    public ModuleSettingsSignature(final NamedElement parent)
    {
        super(parent);
    }

    public ModuleSettingsSignature(final NamedElement parent, final String signature)
    {
        super(parent, signature);
    }
}
