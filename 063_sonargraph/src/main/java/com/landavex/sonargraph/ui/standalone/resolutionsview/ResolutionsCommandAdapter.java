/*
 * Base class for resolution commands that decides, for all subclasses, whether a command applies
 * to the selected elements and how it is labelled. It asks the IIssueProvider extension of the
 * software system for the resolutions of the selection. It returns null when the virtual model is
 * not modifiable, when the selection is empty or when no resolutions are found.
 */
package com.landavex.sonargraph.ui.standalone.resolutionsview;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IIssue;
import com.landavex.sonargraph.core.model.resolution.Resolution;
import com.landavex.sonargraph.core.model.system.IIssueProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.ui.swt.base.compositecommand.CompositeCommandAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchState;

import java.util.List;

public abstract class ResolutionsCommandAdapter extends CompositeCommandAdapter
{
    @Override
    public final Applicable applicable(ISoftwareSystemProvider provider, List<Element> elements)
    {
        assert provider != null : "Parameter 'provider' of method 'applicable' must not be null";
        assert elements != null : "Parameter 'elements' of method 'applicable' must not be null";

        if (WorkbenchRegistry.getInstance().hasState(WorkbenchState.VIRTUAL_MODEL_IS_MODIFIABLE) == false || elements.isEmpty())
        {
            return null;
        }

        final List<Resolution> resolutions = provider.getSoftwareSystem().getExtension(IIssueProvider.class).getResolutions(elements);
        if (resolutions == null || resolutions.isEmpty())
        {
            return null;
        }
        else
        {
            if (resolutions.size() > 1)
            {
                return new Applicable("Resolutions");
            }
            else
            {
                final Resolution resolution = resolutions.get(0);
                final List<IIssue> issues = resolution.getAssociatedIssues();

                String additionalInfo = "";
                if (issues.size() == 1)
                {
                    additionalInfo = " " + issues.get(0).getPresentationName(true);
                }

                return new Applicable(resolution.getPresentationKind() + additionalInfo);
            }
        }
    }
}
