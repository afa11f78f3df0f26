/*
 * Signature element for installation profiles; both constructors pass their arguments straight to
 * SignatureElement, and the signature string is optional.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.SignatureElement;

public class InstallationProfileSignature extends SignatureElement
{
    public InstallationProfileSignature(final NamedElement parent)
    {
        super(parent);
    }

    public InstallationProfileSignature(final NamedElement parent, final String signature)
    {
        super(parent, signature);
    }
}
