/*
 * Keeps the selection, highlight and hidden flags of architecture diagram elements in step with
 * what the user picked, and deletes diagram representations. Selecting an element first clears
 * every flag in the representation. It then marks the element and follows included-by or
 * exported-by chains to mark the anchors they reach, and highlights the interfaces or connectors
 * the representation allows. Last, it decides for each dependency whether it stays visible, based
 * on the kind of element picked. Listeners learn of changes only through events sent by the
 * EventManager singleton. Creating a diagram requires an architecture file that is both checked
 * and has its model loaded.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.controller.system.architecturediagram.ArchitectureDiagramRepresentationCreator;
import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.architecturediagram.ArchitectureDiagramDeletedEvent;
import com.landavex.sonargraph.core.model.architecturediagram.ArchitectureDiagramModifiedEvent;
import com.landavex.sonargraph.core.model.architecturediagram.ArchitectureDiagramModifiedEvent.Mode;
import com.landavex.sonargraph.core.model.architecturediagram.ArchitectureDiagramRepresentation;
import com.landavex.sonargraph.core.model.architecturediagram.IArchitectureDiagramProvider;
import com.landavex.sonargraph.core.model.architecturediagram.IUmlComponentElement;
import com.landavex.sonargraph.core.model.architecturediagram.UmlComponent;
import com.landavex.sonargraph.core.model.architecturediagram.UmlComponent.AnchorBased;
import com.landavex.sonargraph.core.model.architecturediagram.UmlComponent.DependencyType;
import com.landavex.sonargraph.core.model.architecturediagram.UmlComponent.UmlComponentDependency;
import com.landavex.sonargraph.core.model.architecturediagram.UmlComponent.Uses;
import com.landavex.sonargraph.core.model.architecturediagram.UmlComponentAnchor;
import com.landavex.sonargraph.core.model.architecturediagram.UmlComponentConnector;
import com.landavex.sonargraph.core.model.architecturediagram.UmlComponentInterface;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.OptionalExtension;
import com.landavex.sonargraph.core.model.system.Representations;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.foundation.event.EventManager;

abstract class ArchitectureDiagramProvider extends OptionalExtension implements IArchitectureDiagramProvider
{
    /**
     * Kind of element that select picked; setHidden uses it to decide which dependencies stay
     * visible. It stays NONE for anything that is not a component, a USES dependency, a connector
     * or an interface, and then no visibility pass runs.
     */
    private enum Selection
    {
        COMPONENT, USES, CONNECTOR, INTERFACE, NONE
    }

    private final SoftwareSystem m_softwareSystem;

    ArchitectureDiagramProvider(final SoftwareSystem softwareSystem, final boolean enabled)
    {
        super(enabled);
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'ArchitectureDiagramProvider' must not be null";
        m_softwareSystem = softwareSystem;
    }

    protected final SoftwareSystem getSoftwareSystem()
    {
        return m_softwareSystem;
    }

    /**
     * Returns the file itself when it is checked and its model is loaded, otherwise null, so
     * callers test for null instead of a boolean.
     */
    protected final ArchitectureFile isCheckedAndLoaded(final ArchitectureFile architectureFile)
    {
        assert architectureFile != null : "Parameter 'architectureFile' of method 'isCheckedAndLoaded' must not be null";
        return architectureFile.isChecked() && architectureFile.modelLoaded() ? architectureFile : null;
    }

    @Override
    public final boolean hasBeenCreated(final ArchitectureFile file)
    {
        assert file != null : "Parameter 'file' of method 'hasBeenLoaded' must not be null";
        // Linear scan over every diagram representation under the system's Representations child;
        // files are compared by identity, so a distinct but equal ArchitectureFile instance does
        // not count as created.
        for (final ArchitectureDiagramRepresentation next : m_softwareSystem.getUniqueExistingChild(Representations.class).getChildren(
                ArchitectureDiagramRepresentation.class))
        {
            if (next.getArchitectureFile() == file)
            {
                return true;
            }
        }
        return false;

    }

    @Override
    public final boolean isCreatePossible(final ArchitectureFile file)
    {
        assert file != null : "Parameter 'file' of method 'isLoadable' must not be null";
        // A file that is not checked or not loaded is rejected before the creator is asked.
        final ArchitectureFile architectureFile = isCheckedAndLoaded(file);
        if (architectureFile != null)
        {
            if (ArchitectureDiagramRepresentationCreator.isCreatePossible(architectureFile))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Marks the representation invalid before detaching it from the model; unlike delete it sends
     * no event, so a caller using it directly must notify listeners itself.
     */
    protected final void performDelete(final ArchitectureDiagramRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'performDelete' must not be null";
        representation.setInvalid();
        representation.remove();
    }

    @Override
    public final void delete(final ArchitectureDiagramRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'delete' must not be null";
        performDelete(representation);
        // The event is built after removal and still reads the architecture file from the removed
        // representation.
        EventManager.getInstance().dispatch(this,
                new ArchitectureDiagramDeletedEvent(m_softwareSystem.getExtension(ISoftwareSystemProvider.class), representation.getArchitectureFile(), representation));
    }

    /**
     * Clears selected and highlighted on every component, its anchors, its outgoing uses and its
     * anchor-based dependencies, and clears hidden on both kinds of dependency only. Returns true
     * only if at least one of these flags was set beforehand.
     */
    private boolean resetSelectionRelatedFlags(final ArchitectureDiagramRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'resetSelectionRelatedFlags' must not be null";
        boolean updateNeeded = false;
        for (final UmlComponent nextUmlComponent : representation.getChildrenRecursively(UmlComponent.class))
        {
            for (final UmlComponentAnchor<?> next : nextUmlComponent.getChildren(UmlComponentAnchor.class))
            {
                // The old state is tested before the flags are cleared, so updateNeeded reflects
                // whether anything actually changed.
                if (next.isSelected() || next.isHighlighted())
                {
                    updateNeeded = true;
                }
                next.setSelected(false);
                next.setHighlighted(false);
            }
            for (final Uses next : nextUmlComponent.getOutgoingUses())
            {
                if (next.isSelected() || next.isHighlighted() || next.isHidden())
                {
                    updateNeeded = true;
                }
                next.setSelected(false);
                next.setHighlighted(false);
                next.setHidden(false);
            }
            for (final AnchorBased next : nextUmlComponent.getAnchorBased())
            {
                if (next.isSelected() || next.isHighlighted() || next.isHidden())
                {
                    updateNeeded = true;
                }
                next.setSelected(false);
                next.setHighlighted(false);
                next.setHidden(false);
            }
            if (nextUmlComponent.isSelected() || nextUmlComponent.isHighlighted())
            {
                updateNeeded = true;
            }
            nextUmlComponent.setSelected(false);
            nextUmlComponent.setHighlighted(false);
        }
        return updateNeeded;
    }

    @Override
    public void deselectAll(final ArchitectureDiagramRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'deselectAll' must not be null";
        // No event is sent when nothing was selected, highlighted or hidden, which avoids a
        // redundant diagram update.
        if (resetSelectionRelatedFlags(representation))
        {
            EventManager.getInstance().dispatch(this,
                    new ArchitectureDiagramModifiedEvent(m_softwareSystem.getExtension(ISoftwareSystemProvider.class), representation.getArchitectureFile(), representation,
                            Mode.UPDATE));
        }
    }

    /**
     * Returns true when the dependency should be hidden for the given selection. COMPONENT keeps
     * it visible only if both anchors are selected or highlighted. For example, a selected source
     * with a highlighted target stays visible, but a selected source with a plain target is
     * hidden. USES keeps only the selected dependency. CONNECTOR keeps those whose source anchor
     * is selected or highlighted, INTERFACE those whose target anchor is. NONE hides everything,
     * though select never passes NONE.
     */
    private boolean setHidden(final UmlComponentDependency dependency, final Selection selection)
    {
        assert dependency != null : "Parameter 'dependency' of method 'setHidden' must not be null";
        assert selection != null : "Parameter 'selection' of method 'setHidden' must not be null";
        switch (selection)
        {
        case COMPONENT:
            if (dependency.getSourceAnchor().isSelected() || dependency.getSourceAnchor().isHighlighted())
            {
                if (dependency.getTargetAnchor().isSelected() || dependency.getTargetAnchor().isHighlighted())
                {
                    return false;
                }
            }
            break;
        case USES:
            return !dependency.isSelected();
        case CONNECTOR:
            if (dependency.getSourceAnchor().isSelected())
            {
                return false;
            }
            if (dependency.getSourceAnchor().isHighlighted())
            {
                return false;
            }
            break;
        case INTERFACE:
            if (dependency.getTargetAnchor().isSelected())
            {
                return false;
            }
            if (dependency.getTargetAnchor().isHighlighted())
            {
                return false;
            }
            break;
        case NONE:
            break;
        default:
            assert false : "Unhandled selection: " + selection;
        }
        return true;
    }

    /**
     * Follows INCLUDED_BY dependencies from the component, selects each target anchor and repeats
     * from the component that directly owns that anchor. The chain is followed until a component
     * has no such dependency, so the links must not form a cycle.
     */
    private void selectIncludedBy(final UmlComponent umlComponent)
    {
        assert umlComponent != null : "Parameter 'umlComponent' of method 'selectIncludedBy' must not be null";
        for (final AnchorBased nextAnchorBased : umlComponent.getAnchorBased())
        {
            if (nextAnchorBased.getType() == DependencyType.INCLUDED_BY)
            {
                final UmlComponentAnchor<?> nextTargetAnchor = nextAnchorBased.getTargetAnchor();
                nextTargetAnchor.setSelected(true);
                final UmlComponent nextUmlComponent = nextTargetAnchor.getParent(UmlComponent.class, ParentMode.ONLY_DIRECT_PARENT);
                // The message names selectExportedBy although this is selectIncludedBy; it fires
                // when the target anchor has no direct UmlComponent parent.
                assert nextUmlComponent != null : "Parameter 'nextUmlComponent' of method 'selectExportedBy' must not be null";
                selectIncludedBy(nextUmlComponent);
            }
        }
    }

    /**
     * Same walk as selectIncludedBy but along EXPORTED_BY dependencies, selecting each target
     * anchor and recursing into its owning component.
     */
    private void selectExportedBy(final UmlComponent umlComponent)
    {
        assert umlComponent != null : "Parameter 'umlComponent' of method 'selectExportedBy' must not be null";
        for (final AnchorBased nextAnchorBased : umlComponent.getAnchorBased())
        {
            if (nextAnchorBased.getType() == DependencyType.EXPORTED_BY)
            {
                final UmlComponentAnchor<?> nextTargetAnchor = nextAnchorBased.getTargetAnchor();
                nextTargetAnchor.setSelected(true);
                final UmlComponent nextUmlComponent = nextTargetAnchor.getParent(UmlComponent.class, ParentMode.ONLY_DIRECT_PARENT);
                assert nextUmlComponent != null : "Parameter 'nextUmlComponent' of method 'selectExportedBy' must not be null";
                selectExportedBy(nextUmlComponent);
            }
        }
    }

    /**
     * Replaces the whole selection state of the representation with the state derived from one
     * element, then always sends an UPDATE event.
     */
    @Override
    public final void select(final IUmlComponentElement element, final ArchitectureDiagramRepresentation representation)
    {
        assert element != null : "Parameter 'element' of method 'select' must not be null";
        assert representation != null : "Parameter 'representation' of method 'select' must not be null";
        // The return value is ignored because an event is sent at the end in every case.
        resetSelectionRelatedFlags(representation);
        Selection selection = Selection.NONE;

        // A component selects itself, both dependency chains, all its own connectors and
        // interfaces, and highlights each partner the representation allows for them.
        if (element instanceof UmlComponent)
        {
            selection = Selection.COMPONENT;
            final UmlComponent umlComponent = (UmlComponent) element;
            umlComponent.setSelected(true);
            selectIncludedBy(umlComponent);
            selectExportedBy(umlComponent);

            for (final UmlComponentConnector nextConnector : umlComponent.getChildren(UmlComponentConnector.class))
            {
                nextConnector.setSelected(true);
                for (final UmlComponentInterface nextInterface : representation.getAllowedInterfaces(nextConnector))
                {
                    nextInterface.setHighlighted(true);
                }
            }

            for (final UmlComponentInterface nextInterface : umlComponent.getChildren(UmlComponentInterface.class))
            {
                nextInterface.setSelected(true);
                for (final UmlComponentConnector nextConnector : representation.getAllowedConnectors(nextInterface))
                {
                    nextConnector.setHighlighted(true);
                }
            }
        }
        else if (element instanceof UmlComponentDependency)
        {
            final UmlComponentDependency umlComponentDependency = (UmlComponentDependency) element;
            // Only USES dependencies are selectable. Any other dependency type leaves the
            // selection at NONE, so the call ends up clearing everything and sending the event.
            if (umlComponentDependency.getType() == DependencyType.USES)
            {
                selection = Selection.USES;
                umlComponentDependency.setSelected(true);
                // Both endpoints are highlighted so that the USES case of setHidden has the
                // anchors of the picked dependency marked as well.
                umlComponentDependency.getSourceAnchor().setHighlighted(true);
                umlComponentDependency.getTargetAnchor().setHighlighted(true);
            }
        }
        else if (element instanceof UmlComponentConnector)
        {
            final UmlComponentConnector connector = (UmlComponentConnector) element;
            connector.setSelected(true);
            // A connector's owning component contributes only its included-by chain, not its
            // exported-by chain.
            final UmlComponent umlComponent = connector.getParent(UmlComponent.class, ParentMode.ONLY_DIRECT_PARENT);
            assert umlComponent != null : "Parameter 'umlComponent' of method 'select' must not be null";
            selectIncludedBy(umlComponent);

            for (final UmlComponentInterface nextInterface : representation.getAllowedInterfaces(connector))
            {
                nextInterface.setHighlighted(true);
            }
            selection = Selection.CONNECTOR;
        }
        else if (element instanceof UmlComponentInterface)
        {
            final UmlComponentInterface inter = (UmlComponentInterface) element;
            inter.setSelected(true);
            // An interface's owning component contributes only its exported-by chain, mirroring
            // the connector case.
            final UmlComponent umlComponent = inter.getParent(UmlComponent.class, ParentMode.ONLY_DIRECT_PARENT);
            assert umlComponent != null : "Parameter 'umlComponent' of method 'select' must not be null";
            selectExportedBy(umlComponent);
            for (final UmlComponentConnector nextConnector : representation.getAllowedConnectors(inter))
            {
                nextConnector.setHighlighted(true);
            }
            selection = Selection.INTERFACE;
        }

        // The visibility pass runs after all flags are set, because setHidden reads the selected
        // and highlighted state just written.
        if (selection != Selection.NONE)
        {
            for (final UmlComponent nextUmlComponent : representation.getChildrenRecursively(UmlComponent.class))
            {
                for (final Uses next : nextUmlComponent.getOutgoingUses())
                {
                    next.setHidden(setHidden(next, selection));
                }
                for (final AnchorBased next : nextUmlComponent.getAnchorBased())
                {
                    next.setHidden(setHidden(next, selection));
                }
            }
        }

        // Dispatched even when the selection is NONE, so listeners also redraw after the flags
        // were cleared.
        EventManager.getInstance().dispatch(this,
                new ArchitectureDiagramModifiedEvent(m_softwareSystem.getExtension(ISoftwareSystemProvider.class), representation.getArchitectureFile(), representation,
                        Mode.UPDATE));
    }
}
