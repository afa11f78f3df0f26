/*
 * Computes, for logical programming elements, the architecture filter name of the component that
 * holds the element's primary programming element, so that patterns can match physical locations
 * from within a logical model. availableFor makes it usable only in the LOGICAL model, and
 * getDescription asserts the same. The computation first asks getDatum for a value already stored
 * on the programming element. Only when that is null does it walk up to the component, read the
 * name and store it with setDatum, before createAttribute turns the name into the returned value.
 */
package com.landavex.sonargraph.core.controller.system.architecture;

import com.landavex.sonargraph.core.model.architecture.IArchitecturalModelProvider;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

public final class PhysicalFilterNameRetriever extends AssignableAttributeRetriever<ProgrammingElement>
{
    /**
     * One constant serves as both the long and the short name.
     */
    private static final String NAME = "PhysicalFilterName"; //$NON-NLS-1$

    @Override
    public boolean availableFor(IArchitecturalModelProvider.ArchitectureModel architectureModel)
    {
        assert architectureModel != null : "Parameter 'architectureModel' of method 'availableFor' must not be null"; //$NON-NLS-1$

        final boolean available;
        switch (architectureModel)
        {
        case LOGICAL:
            available = true;
            break;
        case PHYSICAL:
            available = false;
            break;
        // With assertions disabled, an unexpected enum constant falls through to here and reports
        // the retriever as unavailable rather than failing.
        default:
            available = false;
            assert false : "Unhandled architecture model: " + architectureModel; //$NON-NLS-1$
            break;
        }
        return available;
    }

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
        // Callers must ask for the description only in the logical model, since availableFor
        // returns false for every other model.
        assert architectureModel.equals(IArchitecturalModelProvider.ArchitectureModel.LOGICAL) : "Unexpected model: " + architectureModel; //$NON-NLS-1$

        // The lowercased literals produce 'components' and 'top-level programming element' in the
        // user-facing text.
        return "Matches the pattern against the 'Architecture Filter Name Physical' of " + "Component".toLowerCase() + "s containing the corresponding " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                + "Top-Level Programming Element".toLowerCase() + ".\n\nAllows you to mix physical and logical assignment strategies.\n\nWildcards: ?=any character, *=any sequence between slashes, **=any sequence\n\nNote: Only available in the context of a logical model."; //$NON-NLS-1$ //$NON-NLS-2$
    }

    @Override
    protected String computeAttributeForLogicalProgrammingElement(IWorkerContext workerContext, LogicalProgrammingElement assignable, String[] params)
    {
        assert assignable != null : "Parameter 'assignable' of method 'computeAttributeForLogicalProgrammingElement' must not be null"; //$NON-NLS-1$

        // The stored datum is keyed on the primary programming element, not on the logical element
        // itself.
        final ProgrammingElement programmingElement = assignable.getPrimaryProgrammingElement();
        assert programmingElement != null : "'programmingElement' of method 'computeAttributeForLogicalProgrammingElement' must not be null"; //$NON-NLS-1$

        String datum = getDatum(programmingElement);
        if (datum == null)
        {
            // Looks up the component in SELF_OR_FIRST_PARENT mode; the assertion requires one to
            // exist for every programming element that reaches this point.
            final IComponent component = programmingElement.getParent(IComponent.class, ParentMode.SELF_OR_FIRST_PARENT);
            assert component != null : "'component' of method 'computeAttributeForLogicalProgrammingElement' must not be null"; //$NON-NLS-1$

            datum = component.getArchitectureFilterName();
            assert datum != null && datum.length() > 0 : "'datum' of method 'computeAttributeForLogicalProgrammingElement' must not be empty"; //$NON-NLS-1$

            // Storing the name lets later calls for the same programming element skip the parent
            // lookup.
            setDatum(programmingElement, datum);
        }
        return createAttribute(datum);
    }
}
