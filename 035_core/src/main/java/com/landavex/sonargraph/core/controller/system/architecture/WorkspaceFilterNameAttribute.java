/*
 * Attribute retriever that gives components and logical programming elements the workspace filter
 * name of their component, so patterns can tell code apart by module and root directory.
 * Components read the name directly, while logical elements reach it through the component above
 * their primary programming element. External elements get null in both paths. A found name is
 * stored as a datum on the component's named element or on the programming element, and getDatum
 * returns it on later calls.
 */
package com.landavex.sonargraph.core.controller.system.architecture;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.core.model.architecture.IArchitecturalModelProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public final class WorkspaceFilterNameAttribute extends AbstractAttributeRetriever<NamedElement>
{
    /**
     * The same constant serves as both the full name and the short name.
     */
    private static final String attributeName = "WorkspaceFilterName";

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

        String detail;

        // Only the ending sentence depends on the model. LOGICAL adds the clause about the
        // containing top-level programming element, while PHYSICAL and any other value end with a
        // plain period; any other value also fails the assertion when assertions are on.
        switch (architectureModel)
        {
            case LOGICAL:
                detail = " containing the corresponding " + "Top-Level Programming Element".toLowerCase() + ".";
                break;
            case PHYSICAL:
                detail = ".";
                break;
            default:
                assert false : "Unhandled model: " + architectureModel;
                detail = ".";
        }

        StringBuilder builder = new StringBuilder();
        builder.append("Matches the pattern against the 'Workspace Filter Name' of ");
        builder.append("Component".toLowerCase()).append("s");
        builder.append(detail);
        builder.append("\n\n");
        builder.append("This can be useful to separate assignment by root directory (e.g. test code versus generated code), since root directories are not part of any architecture filter name.");
        builder.append("\n\n");
        builder.append("Wildcards: ").append("?=any character, *=any sequence between slashes, **=any sequence");
        builder.append("\n\n");
        // The composition and example lines show the slash-separated form [module]/[root
        // directory]/[directories]/[component] that wildcard patterns are matched against.
        builder.append("'").append("Workspace Filter Name").append("' composition: ");
        builder.append("[module]/[root directory]/[directory*]/[component]\n\n");
        builder.append("'").append("Workspace Filter Name").append("' example: ");
        builder.append("Client/src/main/java/com/application/userinterface/MainApplicationWindow").append("\n");
        builder.append("Note: The directory is relative to the system base directoy (i.e. the directory containing the [system].sonargraph folder)");
        builder.append("Note: Only available for 'internal' elements.");
        return builder.toString();
    }

    @Override
    protected String computeAttributeForComponent(IWorkerContext workerContext, IComponent assignable, String[] params)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'computeAttributeForComponent' must not be null";
        assert assignable != null : "Parameter 'assignable' of method 'computeAttributeForComponents' must not be null";

        // The external check comes before any datum lookup, so nothing is ever read or stored for
        // external components.
        if (assignable.isExternal())
        {
            /* Workspace filter names are only computed for internal elements */
            return null;
        }

        // The datum is kept on the component's named element, not on the component object.
        NamedElement element = assignable.getNamedElement();
        String datum = getDatum(element);

        // When nothing is stored yet, the component supplies its own workspace filter name, which
        // must be non-empty, and the name is stored for reuse.
        if (datum == null)
        {
            datum = assignable.getWorkspaceFilterName();

            assert datum != null && datum.length() > 0 : "'datum' of method 'computeAttributeForComponent' must not be empty: " + assignable;
            setDatum(element, datum);
        }

        return createAttribute(datum);
    }

    @Override
    protected String computeAttributeForLogicalProgrammingElement(IWorkerContext workerContext, LogicalProgrammingElement assignable,
            String[] params)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'computeAttributeForLogicalProgrammingElement' must not be null";
        assert assignable != null : "Parameter 'assignable' of method 'computeAttributeForLogicalProgrammingElement' must not be null";

        // External logical elements give null, just as external components do.
        if (assignable.isExternal())
        {
            /* Workspace filter names are only computed for internal elements */
            return null;
        }

        // Logical elements that share one primary programming element also share its stored datum.
        ProgrammingElement programmingElement = assignable.getPrimaryProgrammingElement();
        String datum = getDatum(programmingElement);

        if (datum == null)
        {
            // The component is found with SELF_OR_FIRST_PARENT, as in the component path, and its
            // workspace filter name is stored on the programming element rather than on the
            // component's named element.
            IComponent component = programmingElement.getParent(IComponent.class, ParentMode.SELF_OR_FIRST_PARENT);
            assert component != null : "'component' of method 'computeAttributeForLogicalProgrammingElement' must not be null";

            datum = component.getWorkspaceFilterName();
            assert datum != null && datum.length() > 0 : "'datum' of method 'computeAttributeForLogicalProgrammingElement' must not be empty";
            setDatum(programmingElement, datum);
        }

        return createAttribute(datum);
    }
}
