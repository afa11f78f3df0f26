/*
 * Attribute retriever that yields the identifying path of the source file behind an element, for
 * the logical and physical architecture models. For a component, the path is returned only when
 * its named element is itself a source file. For a logical programming element, the path comes
 * from the SourceFile found by getParent on its primary programming element. Anything without such
 * a file yields an empty string instead of null.
 */
package com.landavex.sonargraph.core.controller.system.architecture;

import com.landavex.sonargraph.core.model.architecture.IArchitecturalModelProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

public final class FileNameRetriever extends AssignableAttributeRetriever<NamedElement>
{
    @Override
    public String getName()
    {
        return "FileName";
    }

    @Override
    public String getShortName()
    {
        return "FileName";
    }

    @Override
    public String getDescription(IArchitecturalModelProvider.ArchitectureModel architectureModel)
    {
        return "Matches against the relative file path of a source file.\n";
    }

    @Override
    public boolean availableFor(IArchitecturalModelProvider.ArchitectureModel architectureModel)
    {
        assert architectureModel != null : "Parameter 'architectureModel' of method 'availableFor' must not be null";

        // Any other model trips the assertion when assertions are enabled and otherwise reports
        // false.
        switch (architectureModel)
        {
            case LOGICAL:
            case PHYSICAL:
                return true;
            default:
                assert false : "Unhandled architecture model: " + architectureModel;
                break;
        }

        return false;
    }

    @Override
    protected String computeAttributeForComponent(IWorkerContext workerContext, IComponent assignable, String[] params)
    {
        if (assignable.getNamedElement() instanceof SourceFile)
        {
            SourceFile src = (SourceFile) assignable.getNamedElement();
            return src.getIdentifyingPath();
        }

        return "";
    }

    @Override
    protected String computeAttributeForLogicalProgrammingElement(IWorkerContext workerContext, LogicalProgrammingElement assignable, String[] params)
    {
        ProgrammingElement pe = assignable.getPrimaryProgrammingElement();
        SourceFile src = pe.getParent(SourceFile.class);
        // When no enclosing source file is found, the empty string keeps the result non-null, as
        // in the component case.
        return src != null ? src.getIdentifyingPath() : "";
    }
}
