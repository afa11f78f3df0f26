/*
 * Records a profile configuration error as a C# issue attached to a named element with a
 * description.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.languageprovider.csharp.model.element.CSharpIssue;
import com.landavex.sonargraph.languageprovider.csharp.model.element.CSharpIssueId;

public class CSharpProfileConfigurationIssue extends CSharpIssue
{
    public CSharpProfileConfigurationIssue(NamedElement element, String description)
    {
        super(element, description);
    }

    @Override
    public IIssueId getId()
    {
        // The id is fixed for the class, so each instance is classified the same way.
        return CSharpIssueId.PROFILE_CONFIGURATION_ERROR;
    }
}
