/*
 * Inspects the issues associated with a refactoring definition. getElements maps each affected
 * Java element to the named element returned by its getOriginal(), and isDependencyRefactoring
 * reports whether any issue affects a Dependency. Both methods are static and keep no state.
 */
package com.landavex.sonargraph.languageprovider.java.model.refactoring;

import com.landavex.sonargraph.core.model.element.Dependency;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IIssue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.refactoring.RefactoringDefinition;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaSourceFile;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaElement;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaInternalCompilationUnit;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaPackageFragment;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class JavaRefactoringUtility
{
    private static final Logger LOGGER = LoggerFactory.getLogger(JavaRefactoringUtility.class);

    /**
     * The result follows issue order and may hold the same element twice when several issues share
     * it. Affected elements of other types are skipped, so the list may be empty.
     */
    public static List<NamedElement> getElements(RefactoringDefinition refactoring)
    {
        assert refactoring != null : "Parameter 'refactoring' of method 'getElements()' must not be null";
        final List<NamedElement> elements = new ArrayList<>();
        for (final IIssue issue : refactoring.getAssociatedIssues())
        {
            final Element element = issue.getAffectedElement();
            if (element instanceof JavaElement)
            {
                elements.add(((JavaElement) element).getOriginal());
            }
            else if (element instanceof JavaPackageFragment)
            {
                elements.add(((JavaPackageFragment) element).getOriginal());
            }
            else if (element instanceof JavaInternalCompilationUnit)
            {
                elements.add(((JavaInternalCompilationUnit) element).getOriginal());
            }
            else if (element instanceof JavaSourceFile)
            {
                // A source file is not expected here, so it is logged as a warning, but its
                // original is still added to the result.
                LOGGER.warn("Detected unexpected source file: {}", ((JavaSourceFile) element).getOriginalFullyQualifiedName());
                elements.add(((JavaSourceFile) element).getOriginal());
            }
            else
            {
                // Anything other than the four recognised types is logged only at trace level and
                // left out of the result.
                LOGGER.trace("No Java Element! {}", element);
            }
        }
        return elements;
    }

    /**
     * Returns true at the first issue whose affected element is a Dependency. It returns false
     * when there are no associated issues or none of them affects a dependency.
     */
    public static boolean isDependencyRefactoring(RefactoringDefinition refactoring)
    {
        assert refactoring != null : "Parameter 'refactoring' of method 'isDependencyRefactoring' must not be null";
        for (final IIssue issue : refactoring.getAssociatedIssues())
        {
            final Element element = issue.getAffectedElement();
            if ((Object) element instanceof Dependency)
            {
                return true;
            }
        }
        return false;
    }
}
