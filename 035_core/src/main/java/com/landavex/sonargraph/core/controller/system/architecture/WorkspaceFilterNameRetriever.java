/*
 * Computes the workspace filter name as an assignable attribute, both for components and for
 * logical programming elements; for the latter it is taken from the component holding the
 * element's primary programming element. External components and external logical elements return
 * null before anything is looked up. Both paths follow the same pattern: read a stored value with
 * getDatum, and on null fetch getWorkspaceFilterName, assert it is non-empty, store it with
 * setDatum, then pass it to createAttribute. getDescription adapts its first sentence to the
 * logical or physical model.
 */
package com.landavex.sonargraph.core.controller.system.architecture;

import com.landavex.sonargraph.core.model.architecture.IArchitecturalModelProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

public final class WorkspaceFilterNameRetriever extends AssignableAttributeRetriever<NamedElement>
{
    /**
     * Returned both as the name and as the short name.
     */
    private static final String NAME = "WorkspaceFilterName"; //$NON-NLS-1$

    @Override
    public String getName()
    {
        return NAME;
    }

    @Override
    public String getShortName()
    {
        return NAME;
    }

    @Override
    public String getDescription(IArchitecturalModelProvider.ArchitectureModel architectureModel)
    {
        assert architectureModel != null : "Parameter 'architectureModel' of method 'getDescription' must not be null"; //$NON-NLS-1$

        // Only the logical model mentions the top-level element, because there the name is read
        // from the component that contains it.
        final String highlightedElementLabel;
        switch (architectureModel)
        {
        case LOGICAL:
            highlightedElementLabel = " containing the corresponding " + "Top-Level Programming Element".toLowerCase() + "."; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            break;
        case PHYSICAL:
            highlightedElementLabel = "."; //$NON-NLS-1$
            break;
        // An unexpected model fails the assertion, and with assertions off the sentence ends with
        // a plain period.
        default:
            highlightedElementLabel = "."; //$NON-NLS-1$
            assert false : "Unhandled model: " + architectureModel; //$NON-NLS-1$
            break;
        }

        // For LOGICAL the first sentence reads: Matches the pattern against the 'Workspace Filter
        // Name' of components containing the corresponding top-level programming element.
        return "Matches the pattern against the 'Workspace Filter Name' of " + "Component".toLowerCase() + "s" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                + highlightedElementLabel
                + "\n\nThis can be useful to separate assignment by root directory (e.g. test code versus generated code), since root directories are not part of any architecture filter name.\n\nWildcards: ?=any character, *=any sequence between slashes, **=any sequence"
                + "\n\n'Workspace Filter Name' composition: [module]/[root directory]/[directory*]/[component]\n\n'Workspace Filter Name' example: Client/src/main/java/com/application/userinterface/MainApplicationWindow"
                + "\nNote: The directory is relative to the system base directoy (i.e. the directory containing the [system].sonargraph folder)"
                + "Note: Only available for 'internal' elements."; //$NON-NLS-1$

    }

    @Override
    protected String computeAttributeForComponent(IWorkerContext workerContext, IComponent assignable, String[] params)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'computeAttributeForComponent' must not be null"; //$NON-NLS-1$
        assert assignable != null : "Parameter 'assignable' of method 'computeAttributeForComponents' must not be null"; //$NON-NLS-1$

        // External components carry no workspace filter name attribute; returning early also means
        // no datum is stored for them.
        if (assignable.isExternal())
        {
            return null;
        }

        // The stored datum is keyed on the component's named element.
        final NamedElement element = assignable.getNamedElement();
        String datum = getDatum(element);
        if (datum == null)
        {
            datum = assignable.getWorkspaceFilterName();
            assert datum != null && datum.length() > 0 : "'datum' of method 'computeAttributeForComponent' must not be empty: " + assignable; //$NON-NLS-1$

            setDatum(element, datum);
        }
        return createAttribute(datum);
    }

    @Override
    protected String computeAttributeForLogicalProgrammingElement(IWorkerContext workerContext, LogicalProgrammingElement assignable, String[] params)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'computeAttributeForLogicalProgrammingElement' must not be null"; //$NON-NLS-1$
        assert assignable != null : "Parameter 'assignable' of method 'computeAttributeForLogicalProgrammingElement' must not be null"; //$NON-NLS-1$

        // The same external check as for components, done before the primary programming element
        // is resolved.
        if (assignable.isExternal())
        {
            return null;
        }

        final ProgrammingElement programmingElement = assignable.getPrimaryProgrammingElement();
        String datum = getDatum(programmingElement);
        if (datum == null)
        {
            // The assertion requires a component at or above the programming element.
            final IComponent component = programmingElement.getParent(IComponent.class, ParentMode.SELF_OR_FIRST_PARENT);
            assert component != null : "'component' of method 'computeAttributeForLogicalProgrammingElement' must not be null"; //$NON-NLS-1$

            datum = component.getWorkspaceFilterName();
            assert datum != null && datum.length() > 0 : "'datum' of method 'computeAttributeForLogicalProgrammingElement' must not be empty"; //$NON-NLS-1$

            // Later calls for the same programming element reuse this stored name.
            setDatum(programmingElement, datum);
        }
        return createAttribute(datum);
    }
}
