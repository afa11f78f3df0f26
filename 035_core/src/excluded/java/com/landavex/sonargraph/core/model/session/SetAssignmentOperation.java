/*
 * Session operation that assigns a list of element paths to one target path. The constructor
 * checks that both inputs are non-empty and copies the list. Its icon, name and summary describe
 * the assignment for display. Applying it calls the handler's setAssignment with the target and
 * the paths.
 */
package com.landavex.sonargraph.core.model.session;

import com.landavex.foundation.propertyreader.Property;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.ImageDecoratorInfo;
import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SetAssignmentOperation extends ArtifactOperation
{
    /**
     * Path of the element that receives the assignment; it is never empty once construction passes
     * the asserts.
     */
    private final String m_assignableTargetPath;
    /**
     * Private copy of the caller's list, so later changes to that list do not affect the
     * operation.
     */
    private final List<String> m_assignablePaths;

    public SetAssignmentOperation(NamedElement parent, String assignableTargetPath, List<String> assignablePaths)
    {
        super(parent);

        assert assignableTargetPath != null && assignableTargetPath.length() > 0 : "Parameter 'assignableTargetPath' of method 'SetAssignmentOperation' must not be empty";
        m_assignableTargetPath = assignableTargetPath;

        assert assignablePaths != null && !assignablePaths.isEmpty() : "Parameter 'assignablePaths' of method 'SetAssignmentOperation' must not be empty";
        m_assignablePaths = new ArrayList<>(assignablePaths);
    }

    @Override
    public String getImageResourceName()
    {
        return "SetSessionAssignment";
    }

    @Override
    public ImageDecoratorInfo getImageResourceDecoratorInfo()
    {
        // A decorator is returned only for the warning case; otherwise the result is null and
        // callers must accept that.
        if (hasIssues(CoreIssueId.SESSION_OPERATION_NOT_APPLICABLE))
        {
            return new ImageDecoratorInfo("WarningMarker", null, null, null);
        }

        return null;
    }

    @Override
    public String getShortName()
    {
        return "Set Assignment";
    }

    public List<String> getAssignablePaths()
    {
        return Collections.unmodifiableList(m_assignablePaths);
    }

    @Override
    public String getInformation()
    {
        // E.g. two paths and target "layer" give "Assign 2 element(s) to 'layer'".
        return new StringBuilder("Assign ").append(m_assignablePaths.size()).append(" element(s) to '").append(m_assignableTargetPath).append("'").toString();
    }

    /**
     * Same paths as getAssignablePaths, exposed to the property reader as a read-only view.
     */
    @Property
    public List<String> getInformationAssignedElement()
    {
        return Collections.unmodifiableList(m_assignablePaths);
    }

    public String getAssignableTargetPath()
    {
        return m_assignableTargetPath;
    }

    @Override
    public void apply(ISessionOperationHandler handler)
    {
        assert handler != null : "Parameter 'handler' of method 'apply' must not be null";
        // The handler performs the assignment, receiving this operation, the target and the stored
        // paths.
        handler.setAssignment(this, m_assignableTargetPath, m_assignablePaths);
    }

    @Override
    public String toString()
    {
        // The target line comes first, then one "Assign:" line per path.
        final StringBuilder builder = new StringBuilder(super.toString());
        builder.append("\n");
        builder.append("Assign to: ").append(m_assignableTargetPath).append("\n");
        for (final String next : m_assignablePaths)
        {
            builder.append("\n");
            builder.append("Assign: ").append(next);
        }
        return builder.toString();
    }
}
