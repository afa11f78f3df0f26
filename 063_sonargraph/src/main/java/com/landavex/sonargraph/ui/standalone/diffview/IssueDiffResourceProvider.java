/*
 * Supplies images for issue diffs and change kinds through one lazily created shared instance.
 * getImage shows the affected element's own image while the issue still exists in the current
 * system. Otherwise it builds a type image for the baseline issue, with a deletion marker in its
 * upper left corner. getChangeImage turns a change kind into an "IssueDiff" resource name,
 * swapping the two resolution changes for removed and added, and both methods hand the final
 * lookup to UiResourceManager.
 */
package com.landavex.sonargraph.ui.standalone.diffview;

import com.landavex.sonargraph.core.model.element.Dependency;
import com.landavex.sonargraph.core.model.element.DependencyIssue;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElementIssue;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.core.model.system.diff.issue.IIssueDiff;
import com.landavex.sonargraph.integration.access.model.ICycleGroupIssue;
import com.landavex.sonargraph.integration.access.model.IDependencyIssue;
import com.landavex.sonargraph.integration.access.model.IIssue;
import com.landavex.sonargraph.integration.access.model.INamedElementIssue;
import com.landavex.sonargraph.ui.swt.base.CompositeImageDescriptor;
import com.landavex.sonargraph.ui.swt.base.DecoratingImageDescriptor;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import org.eclipse.swt.graphics.Image;

final class IssueDiffResourceProvider
{
    private static IssueDiffResourceProvider s_instance = null;

    private IssueDiffResourceProvider()
    {
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized IssueDiffResourceProvider getInstance()
    {
        if (s_instance == null)
        {
            s_instance = new IssueDiffResourceProvider();
        }
        return s_instance;
    }

    /*
     * Issues
     */

    Image getImage(final IIssueDiff diff)
    {
        assert diff != null : "Parameter 'diff' of method 'getImage' must not be null";

        final Issue current = diff.getCurrent();
        if (current != null)
        {
            // An issue that is no longer valid gets no image at all, not even a type image.
            if (!current.isValid())
            {
                return null;
            }

            if (current instanceof NamedElementIssue)
            {
                return UiResourceManager.getInstance().getImage(current.getAffectedElement());
            }

            if (current instanceof DependencyIssue)
            {
                // For dependency issues, the affected element is cast to Dependency, and the
                // element returned by its getUnderlyingFrom supplies the image.
                final Dependency dependency = (Dependency) current.getAffectedElement();
                return UiResourceManager.getInstance().getImage(dependency.getUnderlyingFrom());
            }
            assert false : "Unexpected class: " + current.getClass().getName();
            return null;
        }

        final IIssue baseline = diff.getBaseline();

        final CompositeImageDescriptor imageDescriptor;
        // Cycle group is tested before the named element interface, so an issue implementing both
        // gets the cycle group image.
        if (baseline instanceof ICycleGroupIssue)
        {
            imageDescriptor = new CompositeImageDescriptor("CycleGroup");
        }
        else if (baseline instanceof INamedElementIssue)
        {
            imageDescriptor = new CompositeImageDescriptor("ElementIssue");
        }
        else if (baseline instanceof IDependencyIssue)
        {
            imageDescriptor = new CompositeImageDescriptor("DependencyIssue");
        }
        else
        {
            assert false : "Unexpected class: " + baseline.getClass().getName();
            return null;
        }

        // The marker is added only on this baseline-only path, which sets issues without a current
        // counterpart apart from current ones.
        imageDescriptor.addMarker(DecoratingImageDescriptor.Corner.UPPER_LEFT, "DeletionMarker");
        return UiResourceManager.getInstance().getImage(imageDescriptor);
    }

    public Image getChangeImage(final IDiffElement.Change change)
    {
        assert change != null : "Parameter 'change' of method 'getChangeImage' must not be null";

        final IDiffElement.Change actualChange;
        // A resolution added is shown with the REMOVED image and a resolution removed with the
        // ADDED image, so RESOLUTION_ADDED yields "IssueDiff" plus the presentation name of
        // REMOVED. All other changes map to themselves.
        if (change == IDiffElement.Change.RESOLUTION_ADDED)
        {
            actualChange = IDiffElement.Change.REMOVED;
        }
        else if (change == IDiffElement.Change.RESOLUTION_REMOVED)
        {
            actualChange = IDiffElement.Change.ADDED;
        }
        else
        {
            actualChange = change;
        }

        final String imageResourceName = "IssueDiff" + actualChange.getPresentationName();
        return UiResourceManager.getInstance().getImage(imageResourceName);
    }
}
