/*
 * Attribute retriever for logical models that gives a logical programming element the architecture
 * filter name of the component that holds its primary programming element. availableFor limits it
 * to the LOGICAL model, and getDescription asserts that model. Each lookup is stored as a datum on
 * the programming element, so later calls for elements sharing that primary element reuse the
 * stored name and skip walking up to the component.
 */
package com.landavex.sonargraph.core.controller.system.architecture;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.core.model.architecture.IArchitecturalModelProvider;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public final class PhysicalFilterNameAttribute extends AbstractAttributeRetriever<ProgrammingElement>
{
    /**
     * The same constant serves as both the full name and the short name.
     */
    private final static String attributeName = "PhysicalFilterName";

    @Override
    public boolean availableFor(IArchitecturalModelProvider.ArchitectureModel architectureModel)
    {
        assert architectureModel != null : "Parameter 'architectureModel' of method 'availableFor' must not be null";
        // LOGICAL gives true and PHYSICAL gives false; any other value fails the assertion when
        // assertions are on and otherwise gives false.
        switch (architectureModel)
        {
            case LOGICAL:
                return true;
            case PHYSICAL:
                return false;
            default:
                assert false : "Unhandled architecture model: " + architectureModel;
                return false;
        }
    }

    @Override
    public String getName()
    {
        return attributeName;
    }

    @Override
    public String getShortName()
    {
        return attributeName;
    }

    @Override
    public String getDescription(IArchitecturalModelProvider.ArchitectureModel architectureModel)
    {
        assert architectureModel != null : "Parameter 'architectureModel' of method 'getDescription' must not be null";
        // The text describes a logical-model feature, so calling this for PHYSICAL breaks the
        // assertion.
        assert architectureModel.equals(IArchitecturalModelProvider.ArchitectureModel.LOGICAL) : "Unexpected model: " + architectureModel;

        StringBuilder builder = new StringBuilder();
        builder.append("Matches the pattern against the 'Architecture Filter Name Physical' of ");
        // The lower-cased literals produce "components" and "top-level programming element" in the
        // final text.
        builder.append("Component".toLowerCase()).append("s ");
        builder.append("containing the corresponding ").append("Top-Level Programming Element".toLowerCase()).append(".\n\n");
        builder.append("Allows you to mix physical and logical assignment strategies.\n\n");
        builder.append("Wildcards: ").append("?=any character, *=any sequence between slashes, **=any sequence");
        builder.append("\n\n");
        builder.append("Note: Only available in the context of a logical model.");
        return builder.toString();
    }

    @Override
    protected String computeAttributeForLogicalProgrammingElement(IWorkerContext workerContext, LogicalProgrammingElement assignable,
            String[] params)
    {
        assert assignable != null : "Parameter 'assignable' of method 'computeAttributeForLogicalProgrammingElement' must not be null";

        // The datum is keyed on the primary programming element, not on the logical element
        // itself.
        ProgrammingElement programmingElement = assignable.getPrimaryProgrammingElement();
        assert programmingElement != null : "'programmingElement' of method 'computeAttributeForLogicalProgrammingElement' must not be null";

        String datum = getDatum(programmingElement);

        // When nothing is stored yet, the name comes from the nearest IComponent found by
        // SELF_OR_FIRST_PARENT, starting at the element itself and going up. The name must be
        // non-empty and is stored with setDatum before the attribute is created.
        if (datum == null)
        {
            IComponent component = programmingElement.getParent(IComponent.class, ParentMode.SELF_OR_FIRST_PARENT);
            assert component != null : "'component' of method 'computeAttributeForLogicalProgrammingElement' must not be null";

            datum = component.getArchitectureFilterName();
            assert datum != null && datum.length() > 0 : "'datum' of method 'computeAttributeForLogicalProgrammingElement' must not be empty";
            setDatum(programmingElement, datum);
        }

        return createAttribute(datum);
    }

}
