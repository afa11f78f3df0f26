/*
 * Builds the tree shown for a workspace import, with one root node per module candidate and one
 * child node per root directory path of that module. The whole model is built in the constructor,
 * and the roots are sorted by name. getRootElements then hands callers a read-only view of those
 * sorted roots.
 */
package com.landavex.sonargraph.ui.standalone.workspaceview;

import com.landavex.sonargraph.core.model.workspaceimport.ImportCandidate;
import com.landavex.sonargraph.core.model.workspaceimport.ImportModuleCandidate;
import com.landavex.sonargraph.core.model.workspaceimport.ImportRootDirectoryPathCandidate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

@SuppressWarnings("rawtypes")
final class WorkspaceImportUiModel
{
    private final List<ImportCandidateUINode<? extends ImportCandidate>> m_rootElements;

    WorkspaceImportUiModel(final Set<ImportModuleCandidate> moduleCandidates)
    {
        assert moduleCandidates != null : "Parameter 'moduleCandidates' of method 'ExternalImportUiModel' must not be null";

        // Sized to the candidate set, since each module candidate yields exactly one root node.
        m_rootElements = new ArrayList<>(moduleCandidates.size());

        for (final ImportModuleCandidate nextModuleCandidate : moduleCandidates)
        {
            final ImportModuleCandidateUINode nextModuleNode = new ImportModuleCandidateUINode(nextModuleCandidate);
            m_rootElements.add(nextModuleNode);

            for (final ImportRootDirectoryPathCandidate nextRootPathCandidate : nextModuleCandidate.getRootPaths())
            {
                // The child node also receives its module's path alongside the root path
                // candidate.
                nextModuleNode.addChild(new ImportRootDirectoryPathCandidateUINode(nextRootPathCandidate, nextModuleCandidate
                        .getModulePath()));
            }
        }

        // Sorting runs after every node is added, so the input Set's iteration order does not
        // matter; only the roots are sorted, and children keep the order getRootPaths returns.
        Collections.sort(m_rootElements, new Comparator<ImportCandidateUINode<? extends ImportCandidate>>()
        {
            @Override
            public int compare(final ImportCandidateUINode<? extends ImportCandidate> candidate1,
                    final ImportCandidateUINode<? extends ImportCandidate> candidate2)
            {
                assert candidate1 != null : "Parameter 'candidate1' of method 'compare' must not be null";
                assert candidate2 != null : "Parameter 'candidate2' of method 'compare' must not be null";

                // String.compareTo is case-sensitive, so for example "Zeta" sorts before "alpha".
                return candidate1.getName().compareTo(candidate2.getName());
            }
        });
    }

    public List<ImportCandidateUINode<? extends ImportCandidate>> getRootElements()
    {
        // Callers cannot add or remove roots through this view, although it still reflects the
        // internal list.
        return Collections.unmodifiableList(m_rootElements);
    }
}
