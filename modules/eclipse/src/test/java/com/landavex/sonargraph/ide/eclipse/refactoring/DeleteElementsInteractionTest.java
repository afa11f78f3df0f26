/*
 * Plans a non-recursive delete of member m in A.java, then asks whether a change list naming only
 * A.java was executed as planned. The stubbed member still reports that it exists, so the answer
 * must be false.
 */
package com.landavex.sonargraph.ide.eclipse.refactoring;

import com.landavex.sonargraph.ide.eclipse.model.refactoring.IEclipseRefactoringInteraction;
import com.landavex.sonargraph.ide.eclipse.model.refactoring.RefactoringChange;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IMember;
import org.junit.Assert;
import org.junit.Test;

public class DeleteElementsInteractionTest
{
    @Test
    public void memberStillPresentAfterDeleteIsNotExecutedAsPlanned()
    {
        final RefactoringStubs stubs = new RefactoringStubs();
        // RefactoringStubs returns one resource per path, so the unit, the member and the change
        // below all share the very same A.java resource.
        final IJavaElement unit = RefactoringStubs.element(ICompilationUnit.class, "A.java", null, stubs.resource("/p/src/com/foo/A.java"));
        final List<IJavaElement> elements = new ArrayList<>(Collections.singletonList(RefactoringStubs.element(IMember.class, "m", unit,
                stubs.resource("/p/src/com/foo/A.java"))));
        final DeleteElementsInteraction interaction = new DeleteElementsInteraction(elements, IEclipseRefactoringInteraction.Recursive.NO);

        // Both constructor arguments are the same A.java resource.
        final List<RefactoringChange> changes = Collections.singletonList(new RefactoringChange(stubs.resource("/p/src/com/foo/A.java"),
                stubs.resource("/p/src/com/foo/A.java")));
        Assert.assertFalse("Member still exists", interaction.isExecutedAsPlanned(changes));
    }
}
