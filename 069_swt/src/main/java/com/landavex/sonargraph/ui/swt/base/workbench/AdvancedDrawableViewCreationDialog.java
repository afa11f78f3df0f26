/*
 * Asks the user for focus settings through a dialog and turns the confirmed settings into a flat
 * list of show-in-view options.
 */
package com.landavex.sonargraph.ui.swt.base.workbench;

import com.landavex.sonargraph.core.model.programming.CoreParserDependencyType;
import com.landavex.sonargraph.core.model.representation.FocusProperties;
import com.landavex.sonargraph.core.model.representation.NodeAndEdgeRepresentation;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.ui.swt.common.IShowInViewOptionProvider;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

public final class AdvancedDrawableViewCreationDialog extends FocusDialog implements IShowInViewOptionProvider
{
    public AdvancedDrawableViewCreationDialog(Shell shell, EnumSet<FocusDialogProperty> dialogProperties)
    {
        super(shell, dialogProperties);
    }

    @Override
    public List<IStandardEnumeration> getOptions()
    {
        // Each call opens the dialog again; any result other than OK, such as cancel, yields null
        // instead of an empty list.
        if (open() == Window.OK)
        {
            final FocusProperties properties = getFocusProperties();
            final List<IStandardEnumeration> options = new ArrayList<>();
            // Order of the list: the focus mode first, then each representation property, then
            // each parser dependency type used for edges.
            options.add(properties.getFocusMode());
            for (NodeAndEdgeRepresentation.RepresentationProperty property : properties.getProperties())
            {
                options.add(property);
            }
            for (CoreParserDependencyType dependencyType : properties.getParserDependencyTypesForEdges())
            {
                options.add(dependencyType);
            }
            return options;
        }
        return null;
    }
}
