/*
 * Exposes the workspace part of a software system diff to the HTML report: changes to three kinds
 * of filter patterns, and root directory changes per module. The WorkspaceDiff child is resolved
 * once in the constructor, and every accessor reads from that node. Each filter section is
 * optional and yields an empty list when absent. Nothing here filters out unmodified children, so
 * callers receive every pattern and root directory the diff holds, each with its change state, and
 * must check that state themselves.
 */
package com.landavex.sonargraph.core.persistence.diff;

import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.core.model.system.diff.SoftwareSystemDiff;
import com.landavex.sonargraph.core.model.system.diff.workspace.IssueFilterDiff;
import com.landavex.sonargraph.core.model.system.diff.workspace.ModuleDiff;
import com.landavex.sonargraph.core.model.system.diff.workspace.PatternDiff;
import com.landavex.sonargraph.core.model.system.diff.workspace.ProductionCodeFilterDiff;
import com.landavex.sonargraph.core.model.system.diff.workspace.RootDirectoryDiff;
import com.landavex.sonargraph.core.model.system.diff.workspace.WorkspaceDiff;
import com.landavex.sonargraph.core.model.system.diff.workspace.WorkspaceFilterDiff;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class WorkspaceInfo extends AbstractHtmlInfo
{
    private final WorkspaceDiff m_workspaceDiff;

    /**
     * Flat record of one root directory diff, tagged with its module's short name so roots from
     * all modules can be listed together. The constructor checks no argument, so nulls pass
     * straight through to the getters.
     */
    public static final class RootPathInfo
    {
        private final String m_changeDescription;
        private final IDiffElement.Change m_change;
        private final String m_information;
        private final String m_path;
        private final String m_moduleName;

        public RootPathInfo(final String moduleName, final String path, final String information, final IDiffElement.Change change,
                final String changeDescription)
        {
            m_moduleName = moduleName;
            m_path = path;
            m_information = information;
            m_change = change;
            m_changeDescription = changeDescription;
        }

        public String getChangeDescription()
        {
            return m_changeDescription;
        }

        public IDiffElement.Change getChange()
        {
            return m_change;
        }

        public String getInformation()
        {
            return m_information;
        }

        public String getPath()
        {
            return m_path;
        }

        public String getModuleName()
        {
            return m_moduleName;
        }
    }

    public WorkspaceInfo(final SoftwareSystemDiff softwareSystemDiff)
    {
        super(softwareSystemDiff);
        // getUniqueExistingChild is used without a null check, so construction assumes the diff
        // has a workspace child; every later accessor depends on this field.
        m_workspaceDiff = softwareSystemDiff.getUniqueExistingChild(WorkspaceDiff.class);
    }

    @Override
    public boolean hasChanges()
    {
        // Judges only the workspace node's own change state, not a scan of its modules or filters.
        if (m_workspaceDiff.getChange() != IDiffElement.Change.UNMODIFIED)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public List<PatternDiff> getWorkspaceFilterPatterns()
    {
        final WorkspaceFilterDiff workspaceFilterDiff = m_workspaceDiff.getUniqueChild(WorkspaceFilterDiff.class);
        if (workspaceFilterDiff == null)
        {
            return Collections.emptyList();
        }

        // The getChildren result is returned as it stands, unmodified patterns included, which
        // differs from the filtering done in SystemInfo.
        return workspaceFilterDiff.getChildren(PatternDiff.class);
    }

    public List<PatternDiff> getProductionCodeFilterPatterns()
    {
        final ProductionCodeFilterDiff productionCodeFilterDiff = m_workspaceDiff.getUniqueChild(ProductionCodeFilterDiff.class);
        if (productionCodeFilterDiff == null)
        {
            return Collections.emptyList();
        }

        return productionCodeFilterDiff.getChildren(PatternDiff.class);
    }

    public List<PatternDiff> getIssueFilterPatterns()
    {
        final IssueFilterDiff issueFilterDiff = m_workspaceDiff.getUniqueChild(IssueFilterDiff.class);
        if (issueFilterDiff == null)
        {
            return Collections.emptyList();
        }

        return issueFilterDiff.getChildren(PatternDiff.class);
    }

    /**
     * Flattens two levels into one RootPathInfo per root directory of every module, in the order
     * getChildren yields modules and then roots. A module without roots adds nothing, and a
     * workspace without modules gives an empty list. The root's presentation name serves as its
     * path.
     */
    public List<RootPathInfo> getRootDirectoryChanges()
    {
        final List<RootPathInfo> result = new ArrayList<>();
        for (final ModuleDiff nextModule : m_workspaceDiff.getChildren(ModuleDiff.class))
        {
            for (final RootDirectoryDiff nextRoot : nextModule.getChildren(RootDirectoryDiff.class))
            {
                final RootPathInfo info = new RootPathInfo(nextModule.getShortName(), nextRoot.getPresentationName(true),
                        nextRoot.getInformation(), nextRoot.getChange(), nextRoot.getChangeDescription());
                result.add(info);
            }
        }
        return result;
    }
}
