/*
 * Provides static helpers shared by the C# logical model. The first picks the system-scope or
 * module-scope wrapper for a C# type. The second thins a set of elements so that each partial type
 * is represented by a single fragment. No instances are ever created.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.LogicalModuleProgrammingElement;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;
import com.landavex.sonargraph.core.model.programming.LogicalSystemProgrammingElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

import java.util.Iterator;
import java.util.Set;

final class LogicalTypeHelper
{
    private LogicalTypeHelper()
    {
    }

    /**
     * The pe argument must be a CSharpType. For a partial type, the node is rooted at
     * getPrimaryInstance() instead of pe itself, so whichever fragment is passed, the result spans
     * the same primary type. The systemScope flag only selects between the system and module
     * classes.
     */
    static LogicalProgrammingElement create(NamedElement parent, ProgrammingElement pe, boolean systemScope)
    {
        assert parent != null : "Parameter 'parent' of method 'create' must not be null";
        assert pe != null && pe instanceof CSharpType : "Unexpected class in method 'create': " + pe;

        final CSharpType type = (CSharpType) pe;
        if (type.isPartial())
        {
            if (systemScope)
            {
                return new CSharpLogicalSystemType(parent, type.getPrimaryInstance());
            }
            return new CSharpLogicalModuleType(parent, type.getPrimaryInstance());

        }
        if (systemScope)
        {
            return new LogicalSystemProgrammingElement(parent, pe);
        }
        return new LogicalModuleProgrammingElement(parent, pe);

    }

    /**
     * Modifies the caller's set in place. Partial fragments that are not the first are removed,
     * while non-partial types, first fragments and all non-CSharpType entries stay. For example,
     * {A part 1 (first), A part 2, B} becomes {A part 1, B}.
     */
    static void reduceToPrimaryProgrammingElements(Set<ProgrammingElement> programmingElements)
    {
        assert programmingElements != null : "Parameter 'programmingElements' of method 'reduceToPrimaryProgrammingElements' must not be null";

        for (final Iterator<ProgrammingElement> iter = programmingElements.iterator(); iter.hasNext();)
        {
            final ProgrammingElement pe = iter.next();
            if (pe instanceof CSharpType)
            {
                final CSharpType type = (CSharpType) pe;
                if (type.isPartial() && !type.isFirstPartialFragment())
                {
                    // Removal goes through the iterator because removing from the set directly
                    // during the loop would make the iteration fail.
                    iter.remove();
                }
            }
        }
    }
}
