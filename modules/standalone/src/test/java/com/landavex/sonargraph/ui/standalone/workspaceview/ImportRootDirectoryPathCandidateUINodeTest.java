/*
 * Checks that a UI node for an import root directory candidate shows the candidate's absolute path
 * as its name when the candidate directory is the parent of the module directory.
 */
package com.landavex.sonargraph.ui.standalone.workspaceview;

import static org.junit.Assert.assertEquals;

import com.landavex.sonargraph.core.model.workspaceimport.ImportRootDirectoryPathCandidate;

import de.schlichtherle.truezip.file.TFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public final class ImportRootDirectoryPathCandidateUINodeTest
{
    @Rule
    public final TemporaryFolder m_folder = new TemporaryFolder();

    @Test
    public void rootDirectoryAboveTheModuleIsShownWithItsFullPath()
    {
        final TFile project = new TFile(m_folder.getRoot());
        // The module directory is never created; only its absolute path string reaches the node.
        final TFile module = new TFile(project, "module");
        final ImportRootDirectoryPathCandidate candidate = new ImportRootDirectoryPathCandidate(project, true, true);

        assertEquals(project.getAbsolutePath(), new ImportRootDirectoryPathCandidateUINode(candidate, module.getAbsolutePath()).getName());
    }
}
