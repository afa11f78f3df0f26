/*
 * Supplies the architecture filter name of components and logical programming elements as an
 * attribute, plus a description that depends on the architecture model. Both compute hooks
 * delegate to computeAttribute. computeAttribute caches the name on the element's NamedElement
 * through getDatum and setDatum, so it reads the name only on the first request. The params
 * argument is not used.
 */
package com.landavex.sonargraph.core.controller.system.architecture;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.core.model.architecture.IArchitecturalModelProvider;
import com.landavex.sonargraph.core.model.element.IAssignableToArtifact;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;

public final class ArchitectureFilterNameAttribute extends AbstractAttributeRetriever<NamedElement>
{
    /**
     * The same text serves as both the name and the short name.
     */
    public static final String ATTRIBUTE_NAME = "ArchitectureFilterName";

    @Override
    public String getName()
    {
        return ATTRIBUTE_NAME;
    }

    @Override
    public String getShortName()
    {
        return ATTRIBUTE_NAME;
    }

    @Override
    public String getDescription(IArchitecturalModelProvider.ArchitectureModel architectureModel)
    {
        assert architectureModel != null : "Parameter 'architectureModel' of method 'getDescription' must not be null";
        final String description;
        final String filterText;

        switch (architectureModel)
        {
            case LOGICAL:
                description = "Architecture Filter Name Logical";
                // The text is lowercased here, and the final message appends "s", giving
                // "top-level programming elements".
                filterText = "Top-Level Programming Element".toLowerCase();
                break;
            case PHYSICAL:
                description = "Architecture Filter Name Physical";
                filterText = "Component".toLowerCase();
                break;
            default:
                // When assertions are disabled, an unhandled model produces the text "against the
                // '' of s".
                assert false : "Unhandled model: " + architectureModel;
                description = "";
                filterText = "";
                break;
        }

        // For PHYSICAL this reads "Matches the pattern against the 'Architecture Filter Name
        // Physical' of components", followed by an empty line and the wildcard help.
        return "Matches the pattern against the '" + description + "' of " + filterText + "s"
                + "\n\n"
                + "Wildcards: ?=any character, *=any sequence between slashes, **=any sequence";
    }

    private String computeAttribute(IAssignableToArtifact assignable)
    {
        assert assignable != null : "Parameter 'assignable' of method 'getAttribute' must not be null";
        final NamedElement element = assignable.getNamedElement();
        // A cached value wins, so later calls return the first name read even if
        // getArchitectureFilterName would now return something else.
        String datum = getDatum(element);
        if (datum == null)
        {
            datum = assignable.getArchitectureFilterName();
            assert datum != null && datum.length() > 0 : "'datum' of method 'getAttribute' must not be empty: " + assignable;
            setDatum(element, datum);
        }
        return createAttribute(datum);
    }

    @Override
    protected String computeAttributeForComponent(IWorkerContext workerContext, IComponent assignable, String[] params)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'computeAttributeForComponent' must not be null";
        assert assignable != null : "Parameter 'assignable' of method 'computeAttributeForComponents' must not be null";
        return computeAttribute(assignable);
    }

    @Override
    protected String computeAttributeForLogicalProgrammingElement(IWorkerContext workerContext, LogicalProgrammingElement assignable, String[] params)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'computeAttributeForLogicalProgrammingElement' must not be null";
        assert assignable != null : "Parameter 'assignable' of method 'computeAttributeForLogicalProgrammingElement' must not be null";
        // The cast is needed because this type is not declared as IAssignableToArtifact here; it
        // throws ClassCastException for an element that does not implement that interface.
        return computeAttribute((IAssignableToArtifact) assignable);
    }
}
