/*
 * A C# issue, built either empty or with an element and description, that always reports the
 * import-configuration-not-found id.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.languageprovider.csharp.model.element.CSharpIssue;
import com.landavex.sonargraph.languageprovider.csharp.model.element.CSharpIssueId;

public class CSharpProjectFileConfigurationMissingIssue extends CSharpIssue
{
    /**
     * Element and description are left as the base no-argument constructor sets them.
     */
    public CSharpProjectFileConfigurationMissingIssue()
    {
        super();
    }

    public CSharpProjectFileConfigurationMissingIssue(NamedElement element, String description)
    {
        super(element, description);
    }

    /**
     * The id is fixed for this class and never taken from the description.
     */
    @Override
    public IIssueId getId()
    {
        return CSharpIssueId.IMPORT_CONFIGURATION_NOT_FOUND;
    }

}
