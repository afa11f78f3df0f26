/*
 * Issue type for an element whose root path does not exist, identified by
 * CoreIssueId.ROOT_PATH_DOES_NOT_EXIST.
 */
package com.landavex.sonargraph.core.model.path;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.CoreIssue;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class RootDirectoryDoesNotExist extends CoreIssue
{
    public RootDirectoryDoesNotExist()
    {
        super();
    }

    /**
     * Attaches the issue to the given element.
     */
    public RootDirectoryDoesNotExist(NamedElement element)
    {
        super(element);
    }

    @Override
    public IIssueId getId()
    {
        return CoreIssueId.ROOT_PATH_DOES_NOT_EXIST;
    }
}
