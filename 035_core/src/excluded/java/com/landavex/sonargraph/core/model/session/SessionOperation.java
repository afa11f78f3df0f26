/*
 * Base for operations held in the session model as named elements. Its defining file is the
 * FilePath found among its parents. It shows a warning marker decoration while it carries a
 * "session operation not applicable" issue, and subclasses carry out their effect through apply
 * with a handler.
 */
package com.landavex.sonargraph.core.model.session;

import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.ImageDecoratorInfo;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.FilePath;

public abstract class SessionOperation extends NamedElement implements ISessionOperation
{
    public SessionOperation(NamedElement parent)
    {
        super(parent);
    }

    @Override
    public final NamedElement getNamedElement()
    {
        return this;
    }

    @Override
    public final FilePath getDefiningFile()
    {
        return getParent(FilePath.class);
    }

    @Override
    public ImageDecoratorInfo getImageResourceDecoratorInfo()
    {
        // Without that issue the inherited decorator is used.
        if (hasIssues(CoreIssueId.SESSION_OPERATION_NOT_APPLICABLE))
        {
            return new ImageDecoratorInfo(hasIssues(CoreIssueId.SESSION_OPERATION_NOT_APPLICABLE) ? "WarningMarker" : null, null, null, null);
        }
        return super.getImageResourceDecoratorInfo();
    }

    public abstract void apply(ISessionOperationHandler handler);
}
