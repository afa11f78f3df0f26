/*
 * Resolves a component or a named element to the internal, non-excluded source files to measure,
 * and sums their lines of code. The named-element overload first unwraps to the underlying element
 * and its primary programming element. It then either returns that source file, delegates to the
 * component overload, or falls back to an enclosing source file.
 */
package com.landavex.sonargraph.core.controller.system.analysis;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public final class SizeComputationUtility
{
    private SizeComputationUtility()
    {
    }

    /**
     * A component that is itself a source file is returned as is, without the external or excluded
     * check. Any other NamedElement yields its SourceFile children that are neither external nor
     * excluded, and anything else yields an empty list.
     */
    public static List<SourceFile> getInternalNotExcludedSourceFiles(final IComponent component)
    {
        assert component != null : "Parameter 'component' of method 'getSourceFiles' must not be null";

        if (component instanceof SourceFile)
        {
            //If the component itself is a source file return it
            return Collections.singletonList((SourceFile) component);
        }
        else if (component instanceof NamedElement)
        {
            return ((NamedElement) component).getChildren(SourceFile.class).stream().filter(s -> !s.isExternal() && !s.isExcluded())
                    .collect(Collectors.toList());
        }
        return Collections.emptyList();
    }

    /**
     * When nothing matches and assertions are disabled, this returns null rather than an empty
     * list, so callers must handle null.
     */
    public static List<SourceFile> getInternalNotExcludedSourceFiles(NamedElement element)
    {
        assert element != null : "Parameter 'namedElement' of method 'getSourceFile' must not be null";
        assert element.isValid() : "Not a valid element: " + element;

        element = element.getElement();

        if (element instanceof LogicalProgrammingElement)
        {
            element = ((LogicalProgrammingElement) element).getPrimaryProgrammingElement();
        }

        if (element instanceof SourceFile)
        {
            //If the logical element itself represents a source file return it
            return Collections.singletonList((SourceFile) element);
        }
        else if (element instanceof IComponent)
        {
            return SizeComputationUtility.getInternalNotExcludedSourceFiles((IComponent) element);
        }
        // This is the last resort for elements below file level, such as members, which are mapped
        // to the enclosing source file found through getParent.
        SourceFile parent = element.getParent(SourceFile.class, IComponent.class);
        if (parent != null)
        {
            return Collections.singletonList(parent);
        }
        assert false : "Unexpected element: " + element.getClass().getCanonicalName();
        return null;
    }

    /**
     * Lines of code are summed in parallel, and negative counts are skipped. Example: files with
     * 120, -1 and 30 give 150.
     */
    public static int computeLinesOfCode(final Collection<SourceFile> sources)
    {
        assert sources != null : "Parameter 'sources' of method 'computeLinesOfCode' must not be null";

        //@formatter:off
        return sources.parallelStream()
                    .mapToInt(s -> s.getLinesOfCode())
                    .filter(loc -> loc >= 0)
                    .sum();
        //@formatter:on
    }
}
