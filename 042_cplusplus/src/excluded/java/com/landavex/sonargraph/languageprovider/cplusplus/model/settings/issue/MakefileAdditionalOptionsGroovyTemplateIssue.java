/*
 * Issue with a description; unlike its siblings, it extends CoreIssueWithDescription and reports
 * CoreIssueId.GROOVY_TEMPLATE_ERROR.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings.issue;

import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.CoreIssueWithDescription;
import com.landavex.sonargraph.core.model.element.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;

public class MakefileAdditionalOptionsGroovyTemplateIssue extends CoreIssueWithDescription
{
    public MakefileAdditionalOptionsGroovyTemplateIssue(NamedElement element, String description)
    {
        super(element, description);
    }

    /**
     * The id comes from the core set of ids rather than CPlusPlusIssueId.
     */
    @Override
    public IIssueId getId()
    {
        return CoreIssueId.GROOVY_TEMPLATE_ERROR;
    }
}
