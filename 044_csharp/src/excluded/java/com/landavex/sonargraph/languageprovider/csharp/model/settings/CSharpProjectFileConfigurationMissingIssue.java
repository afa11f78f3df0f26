/*
 * A C# issue that always reports the IMPORT_CONFIGURATION_NOT_FOUND id, passing its referenced
 * element and description to CSharpIssue.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.languageprovider.csharp.model.element.CSharpIssue;
import com.landavex.sonargraph.languageprovider.csharp.model.element.CSharpIssueId;

public class CSharpProjectFileConfigurationMissingIssue extends CSharpIssue
{
    /**
     * Sets no reference or description in this class; whatever the CSharpIssue no-argument
     * constructor does applies.
     */
    public CSharpProjectFileConfigurationMissingIssue()
    {
    }

    public CSharpProjectFileConfigurationMissingIssue(NamedElement issueReference, String description)
    {
        super(issueReference, description);
    }

    @Override
    public IIssueId getId()
    {
        // Fixed for every instance, whichever constructor built it.
        return CSharpIssueId.IMPORT_CONFIGURATION_NOT_FOUND;
    }
}
