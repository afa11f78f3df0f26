/*
 * Checks that finishing the issue tree's modification twice in a row leaves the root's issue
 * counts as one pass would set them, rather than adding them up again.
 */
package com.landavex.sonargraph.core.model.issuehierarchy;

import static org.junit.Assert.assertEquals;

import com.landavex.sonargraph.core.model.path.RootDirectoryDoesNotExist;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;

import org.junit.Test;

public final class NamedElementIssueTreeTest
{
    @Test
    public void countsAreRecomputedOnEachFinish()
    {
        final SoftwareSystem system = new SoftwareSystem();
        final NamedElementIssueTree tree = new NamedElementIssueTree(system);
        final IssueRootElement<SoftwareSystem> root = new IssueRootElement<>(tree, system);
        tree.addChild(root);
        root.addIssueAsInfo(new RootDirectoryDoesNotExist(system));

        // Two finishes in a row with one info issue; a second pass that added to the stored counts
        // would double them.
        tree.finishModification();
        tree.finishModification();

        assertEquals(new IssueCountInfo(1, 0, 1, 0, 0), root.getIssueInfo());
    }
}
