/*
 * Supplies the architecture filter name of components and logical programming elements as a
 * matchable attribute. The value is read once per named element and cached through getDatum and
 * setDatum. getDescription builds the help text for whichever architecture model is shown. Both
 * compute entry points ignore their params and share the one cached lookup.
 */
package com.landavex.sonargraph.core.controller.system.architecture;

import com.landavex.sonargraph.core.model.architecture.IArchitecturalModelProvider;
import com.landavex.sonargraph.core.model.element.IAssignableToArtifact;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

public final class ArchitectureFilterNameRetriever extends AssignableAttributeRetriever<NamedElement>
{
    /**
     * Serves as both the long and the short name of this retriever.
     */
    public static final String NAME = "ArchitectureFilterName";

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
        assert architectureModel != null : "Parameter 'architectureModel' of method 'getDescription' must not be null";
        final String filterName;
        final String assignable;
        switch (architectureModel)
        {
        case LOGICAL:
            filterName = "Architecture Filter Name Logical";
            assignable = "Top-Level Programming Element".toLowerCase();
            break;
        case PHYSICAL:
            filterName = "Architecture Filter Name Physical";
            assignable = "Component".toLowerCase();
            break;
        // With assertions disabled, an unhandled model falls through with empty strings, giving
        // the text "against the '' of s".
        default:
            assert false : "Unhandled model: " + architectureModel;
            filterName = "";
            assignable = "";
        }

        return "Matches the pattern against the '" + filterName + "' of " + assignable + "s" + "\n" + "\n"
                + "Wildcards: ?=any character, *=any sequence between slashes, **=any sequence";
    }

    /**
     * Returns the cached filter name, or computes and stores it on the first request. For example,
     * the first call for an element finds no datum, so it reads getArchitectureFilterName and
     * calls setDatum; later calls for the same element reuse that stored value.
     */
    private String getAttribute(IAssignableToArtifact assignable)
    {
        assert assignable != null : "Parameter 'assignable' of method 'getAttribute' must not be null";

        // The cache is keyed by the named element, not by the assignable, so assignables that
        // share a named element share one cached name.
        final NamedElement element = assignable.getNamedElement();

        String datum = getDatum(element);
        if (datum == null)
        {
            datum = assignable.getArchitectureFilterName();
            // The filter name must be non-empty, because an empty string would be cached and
            // matched as is.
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
        return getAttribute(assignable);
    }

    @Override
    protected String computeAttributeForLogicalProgrammingElement(IWorkerContext workerContext, LogicalProgrammingElement assignable, String[] params)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'computeAttributeForLogicalProgrammingElement' must not be null";
        assert assignable != null : "Parameter 'assignable' of method 'computeAttributeForLogicalProgrammingElement' must not be null";
        return getAttribute(assignable);
    }
}
