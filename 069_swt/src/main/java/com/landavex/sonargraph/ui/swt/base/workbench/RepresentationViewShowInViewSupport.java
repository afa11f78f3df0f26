/*
 * Builds the show-in-view menu model for representation-based views. supportsShowInViewFor first
 * checks that a software system is open and has at least one component. It then narrows the
 * selection through the system's representation provider and returns one ShowInViewNode wrapped in
 * a ShowInView, or null. A single cycle group, a single architecture file or one selected
 * representation edge gets a fixed focus mode; any other selection gets a root node with a child
 * per FocusMode plus an Advanced... child. Every returned root receives the caller's options and,
 * unless they already hold one, the subclass's default PresentationMode.
 */
package com.landavex.sonargraph.ui.swt.base.workbench;

import com.landavex.sonargraph.core.model.analysis.CycleGroup;
import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.representation.FocusMode;
import com.landavex.sonargraph.core.model.representation.IRepresentationProvider;
import com.landavex.sonargraph.core.model.representation.RepresentationEdge;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.ui.swt.common.IShowInViewOptionProvider;
import com.landavex.sonargraph.ui.swt.common.ShowInView;
import com.landavex.sonargraph.ui.swt.common.ShowInViewNode;
import com.landavex.sonargraph.ui.swt.common.ShowInViewNodeWithOptionProvider;
import com.landavex.sonargraph.ui.swt.common.SupportsShowInView;

import java.util.EnumSet;
import java.util.List;

abstract class RepresentationViewShowInViewSupport extends SupportsShowInView
{
    /**
     * Per-instance counter for secondary ids; it starts at 0, is post-incremented and never reset,
     * so the ids handed out are "0", "1", "2" and so on.
     */
    private int m_nextSecondaryId = 0;

    RepresentationViewShowInViewSupport(String presentationName, String imageName)
    {
        super(presentationName, imageName);
    }

    @Override
    public boolean isPotentialDoubleClickTarget()
    {
        return false;
    }

    /**
     * Filtering is delegated to the IRepresentationProvider extension of the open software system,
     * so this needs an open system; supportsShowInViewFor checks that before calling it.
     */
    protected List<Element> getElementsForShowInView(List<Element> elements)
    {
        assert elements != null : "Parameter 'elements' of method 'getElementsForShowInView' must not be null";
        return WorkbenchRegistry.getInstance().getProvider().getSoftwareSystem()
                .getExtension(IRepresentationProvider.class).filterElementsForShowInView(elements);
    }

    /**
     * Presentation mode that adjustShowInViewOptions adds when the caller's options contain no
     * PresentationMode.
     */
    public abstract PresentationMode getDefaultPresentationMode();

    @Override
    public ShowInView supportsShowInViewFor(List<Element> selectedElements, List<IStandardEnumeration> options, String secondaryIdForReuse)
    {
        assert selectedElements != null : "Parameter 'selectedElements' of method 'supportsShowInViewFor' must not be null";
        assert options != null : "Parameter 'options' of method 'supportsShowInViewFor' must not be null";

        // No entry for an empty selection, a closed system or a system with zero components; the
        // checks short-circuit in this order, so the system is only queried for components once
        // the opened state is confirmed.
        if (!selectedElements.isEmpty()
                && WorkbenchRegistry.getInstance().hasState(WorkbenchState.SOFTWARE_SYSTEM_OPENED)
                && WorkbenchRegistry.getInstance().getProvider().getSoftwareSystem().getNumberOfComponents() > 0)
        {
            final List<Element> elementsForShowInView = getElementsForShowInView(selectedElements);
            // If the provider filters out every selected element, no entry is offered.
            if (elementsForShowInView.isEmpty())
            {
                return null;
            }

            // These special cases test the filtered list: one CycleGroup gets NO_ADDITIONAL and
            // one ArchitectureFile gets IN_AND_OUT, both without focus sub-entries; any other
            // single element falls through.
            if (elementsForShowInView.size() == 1)
            {
                final Element first = elementsForShowInView.get(0);

                if (first instanceof CycleGroup)
                {
                    final ShowInViewNode showInViewMenuEntryModel = new ShowInViewNode(elementsForShowInView, getViewPresentationName(), getImageName(),
                            true, getNextOrReusedSecondaryId(secondaryIdForReuse));
                    // Added before adjustShowInViewOptions, so the node keeps this focus mode
                    // alongside whatever options the caller passed.
                    showInViewMenuEntryModel.addOption(FocusMode.NO_ADDITIONAL);
                    adjustShowInViewOptions(showInViewMenuEntryModel, options, getDefaultPresentationMode());
                    return new ShowInView(showInViewMenuEntryModel);
                }
                else if (first instanceof ArchitectureFile)
                {
                    final ShowInViewNode showInViewMenuEntryModel = new ShowInViewNode(elementsForShowInView, getViewPresentationName(), getImageName(),
                            true, getNextOrReusedSecondaryId(secondaryIdForReuse));
                    showInViewMenuEntryModel.addOption(FocusMode.IN_AND_OUT);
                    adjustShowInViewOptions(showInViewMenuEntryModel, options, getDefaultPresentationMode());
                    return new ShowInView(showInViewMenuEntryModel);
                }
            }

            // This test uses the unfiltered selection: one selected RepresentationEdge gets a flat
            // entry with NO_ADDITIONAL focus, while the node itself holds the filtered elements.
            if (selectedElements.size() == 1 && selectedElements.get(0) instanceof RepresentationEdge)
            {
                final ShowInViewNode edgeMenuEntry = new ShowInViewNode(elementsForShowInView, getViewPresentationName(), getImageName(), true,
                        getNextOrReusedSecondaryId(secondaryIdForReuse));

                edgeMenuEntry.addOption(FocusMode.NO_ADDITIONAL);
                adjustShowInViewOptions(edgeMenuEntry, options, getDefaultPresentationMode());
                return new ShowInView(edgeMenuEntry);
            }

            // Default case: the root carries no focus mode of its own; the focus choice is left to
            // the sub-entries added next.
            final ShowInViewNode rootMenuEntry = new ShowInViewNode(elementsForShowInView, getViewPresentationName(), getImageName(), true,
                    getNextOrReusedSecondaryId(secondaryIdForReuse));
            adjustShowInViewOptions(rootMenuEntry, options, getDefaultPresentationMode());
            addFocusBasedSubMenuEntries(rootMenuEntry);
            return new ShowInView(rootMenuEntry);
        }
        return null;
    }

    @Override
    public boolean supportsShowInSelf()
    {
        return true;
    }

    /**
     * A supplied id is returned unchanged and the counter is left alone; for null the counter's
     * current value is returned as a string and then incremented. Example: counter at 3, null
     * argument gives "3" and the counter becomes 4.
     */
    protected final String getNextOrReusedSecondaryId(String secondaryIdForReuse)
    {
        return (secondaryIdForReuse == null) ? String.valueOf(m_nextSecondaryId++) : secondaryIdForReuse;
    }

    /**
     * Children follow FocusMode declaration order, each sharing the parent's elements and carrying
     * only its own mode; the Advanced... child, whose options come from a dialog, is always
     * appended last.
     */
    protected final void addFocusBasedSubMenuEntries(ShowInViewNode parent)
    {
        assert parent != null : "Parameter 'parent' of method 'addFocusBasedSubMenuEntries' must not be null";

        FocusMode[] focusModes = FocusMode.values();
        for (int i = 0; i < focusModes.length; i++)
        {
            final FocusMode mode = focusModes[i];
            final ShowInViewNode childNode = new ShowInViewNode(parent.getElements(), mode.getPresentationName(), mode.getStandardName(), false);
            childNode.addOption(mode);
            parent.addChild(childNode);

            // Only the last focus child gets the separator, which places it between the fixed
            // modes and the Advanced... entry.
            if (i == focusModes.length - 1)
            {
                childNode.setAddSeparatorAfter(true);
            }
        }
        // The advanced dialog offers dependency type, transitive and internal-only settings, and a
        // new one is constructed on every call, parented to the main application window shell.
        final EnumSet<FocusDialog.FocusDialogProperty> dialogProperties = EnumSet.of(FocusDialog.FocusDialogProperty.SUPPORTS_DEPENDENCY_TYPES,
                FocusDialog.FocusDialogProperty.SUPPORTS_TRANSITIVE, FocusDialog.FocusDialogProperty.SUPPORTS_ONLY_INTERNAL);
        final IShowInViewOptionProvider showInViewOptionProvider = new AdvancedDrawableViewCreationDialog(
                WorkbenchRegistry.getInstance().getMainApplicationWindowShell(), dialogProperties);
        ShowInViewNodeWithOptionProvider advancedFocusNode = new ShowInViewNodeWithOptionProvider(parent.getElements(), "Advanced...", "Focus",
                showInViewOptionProvider);
        parent.addChild(advancedFocusNode);
    }

    /**
     * Copies all caller options onto the node and ensures a presentation mode is present. Example:
     * options holding no PresentationMode get the default added; options holding a
     * PresentationMode keep it and the default is skipped, so the caller's choice wins.
     */
    protected void adjustShowInViewOptions(ShowInViewNode showInViewMenuEntryModel, List<IStandardEnumeration> options,
            PresentationMode defaultPresentationMode)
    {
        assert showInViewMenuEntryModel != null : "Parameter 'showInViewMenuEntryModel' of method 'adjustShowInViewOptions' must not be null";
        assert options != null : "Parameter 'options' of method 'adjustShowInViewOptions' must not be null";
        assert defaultPresentationMode != null : "Parameter 'defaultPresentationMode' of method 'adjustShowInViewOptions' must not be null";

        boolean containsPresentationMode = false;
        for (IStandardEnumeration option : options)
        {
            if (option instanceof PresentationMode)
            {
                containsPresentationMode = true;
                break;
            }
        }

        // With empty options the default presentation mode is the only option this method adds.
        if (!options.isEmpty())
        {
            showInViewMenuEntryModel.addAllOptions(options);
        }
        if (!containsPresentationMode)
        {
            showInViewMenuEntryModel.addOption(defaultPresentationMode);
        }
    }
}
