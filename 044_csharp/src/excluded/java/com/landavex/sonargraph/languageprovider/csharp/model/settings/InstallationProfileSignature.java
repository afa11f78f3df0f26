/*
 * Passes a parent element and an optional signature string straight to SignatureElement, adding no
 * state or behavior of its own.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.SignatureElement;

public final class InstallationProfileSignature extends SignatureElement
{
    public InstallationProfileSignature(NamedElement parent)
    {
        super(parent);
    }

    public InstallationProfileSignature(NamedElement parent, String signature)
    {
        super(parent, signature);
    }
}
