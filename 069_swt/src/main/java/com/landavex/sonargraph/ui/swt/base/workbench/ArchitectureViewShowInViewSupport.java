/*
 * Builds the "Show in" menu for the architecture view once a software system is open and something
 * is selected. The system's architecture provider maps the selection to architecture-related
 * elements. If all of them are components or logical module elements, the checked architecture
 * files are collected: physical-domain files when components are present and other files when
 * logical modules are present. With no such files the menu is a single entry for the elements.
 * Otherwise it is a submenu with that plain entry followed by one entry per collected file,
 * physical first, each carrying an ArchitectureViewShowInViewRequest for its file.
 */
package com.landavex.sonargraph.ui.swt.base.workbench;

import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.architecture.IArchitectureProvider;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IDomainRoot;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.programming.LogicalModuleProgrammingElement;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.ui.swt.common.ShowInView;
import com.landavex.sonargraph.ui.swt.common.ShowInViewNode;
import com.landavex.sonargraph.ui.swt.common.SupportsShowInView;

import java.util.ArrayList;
import java.util.List;

final class ArchitectureViewShowInViewSupport extends SupportsShowInView
{
    ArchitectureViewShowInViewSupport(final String presentationName, final String imageName)
    {
        super(presentationName, imageName);
    }

    /**
     * Excludes this view from being opened by double-click.
     */
    @Override
    public boolean isPotentialDoubleClickTarget()
    {
        return false;
    }

    @Override
    public ShowInView supportsShowInViewFor(final List<Element> selectedElements, final List<IStandardEnumeration> options, final String secondaryIdForReuse)
    {
        assert selectedElements != null : "Parameter 'selectedElements' of method 'supportsShowInViewFor' must not be null";
        assert options != null : "Parameter 'options' of method 'supportsShowInViewFor' must not be null";
        assert secondaryIdForReuse == null : "Parameter 'secondaryIdForReuse' of method 'supportsShowInViewFor' must  be null";

        // Both a non-empty selection and an open software system are needed, since the provider
        // comes from the opened system.
        if (!selectedElements.isEmpty() && WorkbenchRegistry.getInstance().hasState(WorkbenchState.SOFTWARE_SYSTEM_OPENED))
        {
            final IArchitectureProvider provider = WorkbenchRegistry.getInstance().getProvider().getSoftwareSystem()
                    .getExtension(IArchitectureProvider.class);
            final List<NamedElement> elements = provider.getArchitectureRelatedElements(selectedElements);
            if (!elements.isEmpty())
            {
                // Any element that is neither an IComponent nor a LogicalModuleProgrammingElement
                // clears both flags and ends the loop. E.g. [component, logical module] sets both
                // flags, but [component, other] leaves both false, so only the plain entry is
                // offered.
                boolean includePhysical = false;
                boolean includeLogical = false;

                for (final NamedElement next : elements)
                {
                    if (next instanceof IComponent)
                    {
                        includePhysical = true;
                    }
                    else if (next instanceof LogicalModuleProgrammingElement)
                    {
                        includeLogical = true;
                    }
                    else
                    {
                        includePhysical = false;
                        includeLogical = false;
                        break;
                    }
                }

                final List<ArchitectureFile> physical = new ArrayList<>();
                final List<ArchitectureFile> logical = new ArrayList<>();

                if (includePhysical || includeLogical)
                {
                    if (includePhysical || includeLogical)
                    {
                        final List<ArchitectureFile> checkedArchitectureFiles = provider.getCheckedArchitectureFiles();
                        if (!checkedArchitectureFiles.isEmpty())
                        {
                            // Each checked file goes to at most one list by its domain, and only
                            // if the matching flag is set: physical domain to physical, any other
                            // domain to logical.
                            for (final ArchitectureFile next : checkedArchitectureFiles)
                            {
                                final IDomainRoot.Domain nextDomain = next.getDomain();
                                assert nextDomain != null : "'nextDomain' of method 'supportsShowInViewFor' must not be null for architecture file";
                                if (nextDomain.isPhysical())
                                {
                                    if (includePhysical)
                                    {
                                        physical.add(next);
                                    }
                                }
                                else
                                {
                                    if (includeLogical)
                                    {
                                        logical.add(next);
                                    }
                                }
                            }
                        }
                    }
                }

                // No matching files: a single leaf entry for the elements, with no submenu.
                if (physical.isEmpty() && logical.isEmpty())
                {
                    return new ShowInView(new ShowInViewNode("Show in " + getViewPresentationName() + " view", getImageName(), elements));
                }

                // The parent node carries no elements; the first child is the plain entry, and the
                // file children are labelled with the file's identifying path and a physical or
                // logical marker.
                final ShowInViewNode menu = new ShowInViewNode("Show in " + getViewPresentationName() + " view", getImageName());
                final ShowInView showInView = new ShowInView(menu);

                menu.addChild(new ShowInViewNode("Show in " + getViewPresentationName() + " view", getImageName(), elements));

                for (final ArchitectureFile next : physical)
                {
                    menu.addChild(new ShowInViewNode("Show in " + getViewPresentationName() + " view (" + next.getIdentifyingPath() + " <physical>)",
                            getImageName(), elements, new ArchitectureViewShowInViewRequest(next)));
                }

                for (final ArchitectureFile next : logical)
                {
                    menu.addChild(new ShowInViewNode("Show in " + getViewPresentationName() + " view (" + next.getIdentifyingPath() + " <logical>)",
                            getImageName(), elements, new ArchitectureViewShowInViewRequest(next)));
                }
                return showInView;
            }
        }
        // Null means the architecture view is not offered for this selection.
        return null;
    }
}
