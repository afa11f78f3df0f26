/*
 * A C# issue for a named element with a caller-given description, always identified by the profile
 * configuration error id.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings;

import com.landavex.sonargraph.core.model.element.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.languageprovider.csharp.model.element.CSharpIssue;
import com.landavex.sonargraph.languageprovider.csharp.model.element.CSharpIssueId;

public class CSharpProfileConfigurationIssue extends CSharpIssue
{

    public CSharpProfileConfigurationIssue(NamedElement element, String description)
    {
        super(element, description);
    }

    /**
     * This method reads no instance state: the element and description vary per instance, but the
     * id never does.
     */
    @Override
    public IIssueId getId()
    {
        return CSharpIssueId.PROFILE_CONFIGURATION_ERROR;
    }
}
