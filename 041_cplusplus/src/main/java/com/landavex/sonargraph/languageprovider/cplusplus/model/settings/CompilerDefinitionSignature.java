/*
 * A SignatureElement subclass with no state of its own; both constructors pass their arguments
 * straight to SignatureElement, one without and one with the signature text.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.SignatureElement;

public final class CompilerDefinitionSignature extends SignatureElement
{
    public CompilerDefinitionSignature(NamedElement parent)
    {
        super(parent);
    }

    public CompilerDefinitionSignature(NamedElement parent, String signature)
    {
        super(parent, signature);
    }
}
