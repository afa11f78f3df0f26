/*
 * Static helpers that map components and model elements to the source files behind them, and sum
 * the lines of code of those files.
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

public final class SourceFiles
{
    private SourceFiles()
    {
    }

    /**
     * A source file maps to itself. Another named component yields its SourceFile children that
     * are neither external nor excluded. Any other component yields an empty list.
     */
    public static List<SourceFile> getSourceFiles(IComponent component)
    {
        assert component != null : "Parameter 'component' of method 'getSourceFiles' must not be null";

        if (component instanceof SourceFile)
        {
            return Collections.singletonList((SourceFile) component);
        }

        if (component instanceof NamedElement)
        {
            return ((NamedElement) component).getChildren(SourceFile.class).stream().filter(s -> !s.isExternal()).filter(s -> !s.isExcluded()).collect(Collectors.toList());
        }

        return Collections.emptyList();
    }

    /**
     * Resolves the element through getElement and swaps a logical element for its primary
     * programming element. It then returns the file itself, the component's files, or a SourceFile
     * parent found by getParent.
     */
    public static List<SourceFile> getSourceFile(NamedElement element)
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
            return Collections.singletonList((SourceFile) element);
        }

        if (element instanceof IComponent)
        {
            return getSourceFiles((IComponent) element);
        }

        SourceFile parent = element.getParent(SourceFile.class, IComponent.class);

        if (parent != null)
        {
            return Collections.singletonList(parent);
        }

        // With assertions disabled, callers receive null instead of a list.
        assert false : "Unexpected element: " + element.getClass().getCanonicalName();
        return null;
    }

    /**
     * Negative per-file counts are skipped; e.g. counts 10, -1 and 5 sum to 15. An empty
     * collection gives 0.
     */
    public static int computeLinesOfCode(Collection<SourceFile> sources)
    {
        assert sources != null : "Parameter 'sources' of method 'computeLinesOfCode' must not be null";

        return sources
                .parallelStream()
                .mapToInt(s -> s.getLinesOfCode())
                .filter(loc -> loc >= 0)
                .sum();
    }
}
