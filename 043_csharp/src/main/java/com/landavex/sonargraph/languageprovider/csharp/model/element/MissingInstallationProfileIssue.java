/*
 * Reports that the installation profile a system refers to does not exist, attached to the given
 * element with the caller's description as its text; the id gives it system-configuration
 * category, error severity and individual resolution.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.element;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class MissingInstallationProfileIssue extends CSharpIssue
{
    /**
     * Constructor required by serialization framework
     */
    public MissingInstallationProfileIssue()
    {
        super();
    }

    public MissingInstallationProfileIssue(NamedElement element, String description)
    {
        super(element, description);
    }

    @Override
    public IIssueId getId()
    {
        return CSharpIssueId.INSTALLATION_PROFILE_MISSING;
    }
}
