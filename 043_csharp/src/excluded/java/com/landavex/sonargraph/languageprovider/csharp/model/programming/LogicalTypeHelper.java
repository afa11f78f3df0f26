package com.landavex.sonargraph.languageprovider.csharp.model.programming;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.LogicalModuleProgrammingElement;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;
import com.landavex.sonargraph.core.model.programming.LogicalSystemProgrammingElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Creates logical elements for C# types. All parts of a partial type map to one logical element,
 * built from the first fragment.
 */
final class LogicalTypeHelper
    {
    private LogicalTypeHelper()
        {
        }

    /**
     * Factory method to create appropriate logical elements according to the scope of the current system to parse.
     * @param parent NamedElement; working parent
     * @param element ProgrammingElement; element for which the logical element is created
     * @param isSystemScope boolean; flag to indicate the scope -- either the system scope or a module scope
     * @return LogicalProgrammingElement; the created element, or null for a partial type fragment that is not the first one
     */
    static LogicalProgrammingElement create(NamedElement parent, ProgrammingElement element, boolean isSystemScope)
        {
        assert parent != null : "Parameter 'parent' of method 'create' must not be null";
        assert element != null && element instanceof CSharpType : "Unexpected class in method 'create': " + element;

        final CSharpType type = (CSharpType) element;

        // Partial types get the C#-specific logical classes, which group all their parts. Every
        // fragment other than the first yields null, so it adds no second element.
        if (type.isPartial())
            {
            if (type.isFirstPartialFragment())
                {
                return isSystemScope ? new CSharpLogicalSystemType(parent, type) : new CSharpLogicalModuleType(parent, type);
                }
            return null;
            }

        return isSystemScope ? new LogicalSystemProgrammingElement(parent, type) : new LogicalModuleProgrammingElement(parent, type);
        }

    /**
     * Create a list of logical programming elements for the given programming elements
     * @param parent a working parent for the new element
     * @param elements a set of programming elements for which the logical elements should be created
     * @param isSystemScope whether the elements are created for the system scope or a module scope
     * @return List<LogicalProgrammingElement>
     */
    static List<LogicalProgrammingElement> getLogicalProgrammingElements(NamedElement parent, Collection<ProgrammingElement> elements,
            boolean isSystemScope)
        {
        assert parent != null : "Parameter 'parent' of method 'getAllChildren' must not be null";
        assert elements != null : "Parameter 'elements' of method 'getAllChildren' must not be null";

        final List<LogicalProgrammingElement> result = new ArrayList<>();
        LogicalProgrammingElement nextCreated;
        // Null results are dropped, so the list can be shorter than the input. Input order is
        // kept.
        for (final ProgrammingElement nextElement : elements)
            {
            nextCreated = create(parent, nextElement, isSystemScope);
            if (nextCreated != null)
                {
                result.add(nextCreated);
                }
            }
        return result;
        }

    /**
     * This method returns the primary partial type fragment for partial types.
     */
    static Collection<ProgrammingElement> getPrimaryProgrammingElements(Collection<ProgrammingElement> programmingElements)
        {
        final Collection<ProgrammingElement> result = new ArrayList<>();
        for (final ProgrammingElement pe : programmingElements)
            {
            if (pe instanceof CSharpType)
                {
                final CSharpType type = (CSharpType) pe;
                if (type.isPartial())
                    {
                    if (type.isFirstPartialFragment())
                        {
                        result.add(pe);
                        }
                    }
                else
                    {
                    result.add(pe);
                    }
                }
            else
                {
                result.add(pe);
                }
            }
        return result;
        }
    }
