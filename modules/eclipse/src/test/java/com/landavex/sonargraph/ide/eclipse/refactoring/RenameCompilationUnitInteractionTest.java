package com.landavex.sonargraph.ide.eclipse.refactoring;

import com.landavex.sonargraph.ide.eclipse.model.refactoring.RefactoringChange;

import java.util.Arrays;
import java.util.List;

import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IPackageFragment;
import org.junit.Assert;
import org.junit.Test;

public class RenameCompilationUnitInteractionTest
{
    @Test
    public void renamedUnitWithReferenceUpdateInShallowerFolderIsExecutedAsPlanned()
    {
        final RefactoringStubs stubs = new RefactoringStubs();
        final IJavaElement fooPackage = RefactoringStubs.element(IPackageFragment.class, "com.foo", null, stubs.resource("/p/src/com/foo"));
        final ICompilationUnit unit = RefactoringStubs.element(ICompilationUnit.class, "A.java", fooPackage, stubs.resource("/p/src/com/foo/A.java"));
        final RenameCompilationUnitInteraction interaction = new RenameCompilationUnitInteraction(unit, "B.java");

        final List<RefactoringChange> changes = Arrays.asList(new RefactoringChange(stubs.resource("/p/src/C.java"), stubs.resource("/p/src/C.java")),
                new RefactoringChange(stubs.resource("/p/src/com/foo/A.java"), stubs.resource("/p/src/com/foo/B.java")));
        Assert.assertTrue("Rename expected as planned", interaction.isExecutedAsPlanned(changes));
    }
}
