package com.landavex.sonargraph.core.model.path;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.CoreIssue;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class RootPathNoReadPermission extends CoreIssue
{
    public RootPathNoReadPermission()
    {
        super();
    }

    public RootPathNoReadPermission(NamedElement element)
    {
        super(element);
    }

    @Override
    public IIssueId getId()
    {
        return CoreIssueId.ROOT_PATH_NO_READ_PERMISSION;
    }
}
