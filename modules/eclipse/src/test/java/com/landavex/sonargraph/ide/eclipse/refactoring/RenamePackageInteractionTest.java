package com.landavex.sonargraph.ide.eclipse.refactoring;

import com.landavex.sonargraph.ide.eclipse.model.refactoring.IEclipseRefactoringInteraction;
import com.landavex.sonargraph.ide.eclipse.model.refactoring.RefactoringChange;

import java.util.Arrays;
import java.util.List;

import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IPackageFragment;
import org.junit.Assert;
import org.junit.Test;

public class RenamePackageInteractionTest
{
    @Test
    public void renamedPackageWithRemovedOldFolderIsExecutedAsPlanned()
    {
        final RefactoringStubs stubs = new RefactoringStubs();
        final IJavaElement root = RefactoringStubs.element(IJavaElement.class, "src", null, stubs.resource("/p/src"));
        final IPackageFragment source = RefactoringStubs.element(IPackageFragment.class, "com.foo", root, stubs.resource("/p/src/com/foo"));
        final IPackageFragment target = RefactoringStubs.element(IPackageFragment.class, "com.bar", root, stubs.resource("/p/src/com/bar"));
        final RenamePackageInteraction interaction = new RenamePackageInteraction(source, target, IEclipseRefactoringInteraction.Recursive.NO);

        final List<RefactoringChange> changes = Arrays.asList(new RefactoringChange(stubs.resource("/p/src/com/foo/A.java"),
                stubs.resource("/p/src/com/bar/A.java")), new RefactoringChange(stubs.resource("/p/src/com/foo")));
        Assert.assertTrue("Rename expected as planned", interaction.isExecutedAsPlanned(changes));
    }
}
