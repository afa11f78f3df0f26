/*
 * Holds the plugin's identifiers: builder, nature, job family, marker types, decorator, resource
 * property keys and marker attribute names. Most of the IDs are built by appending suffixes to
 * PLUGIN_ID, so changing it renames all of them.
 */
package com.landavex.sonargraph.ide.eclipse.foundation.common;

import org.eclipse.core.runtime.QualifiedName;

public final class PluginConstants
{
    private PluginConstants()
    {
    }

    public static final String PLUGIN_ID = "com.landavex.sonargraph.ide.eclipse";
    public static final String BUILDER_ID = PLUGIN_ID + ".builder";
    public static final String NATURE_ID = PLUGIN_ID + ".nature";
    public static final String JOBS_FAMILY_ID = PLUGIN_ID + ".jobs";
    public static final String SONARGRAPH_MARKER = PLUGIN_ID + ".marker";
    /**
     * The issue and task marker prefixes are private, and only the concrete subtypes below are
     * exposed; for example, the cycle issue marker becomes PLUGIN_ID + ".marker.issue.cycle".
     */
    private static final String ISSUE_MARKER_TYPE = SONARGRAPH_MARKER + ".issue";
    private static final String TASK_MARKER_TYPE = SONARGRAPH_MARKER + ".task";

    public static final String SONARGRAPH_REFACTORING_TASK_MARKER = TASK_MARKER_TYPE + ".refactoring";
    public static final String SONARGRAPH_TODO_TASK_MARKER = TASK_MARKER_TYPE + ".todo";
    public static final String SONARGRAPH_FIX_TASK_MARKER = TASK_MARKER_TYPE + ".fix";

    public static final String SONARGRAPH_ARCHITECTURE_ISSUE_MARKER = ISSUE_MARKER_TYPE + ".architecture";
    public static final String SONARGRAPH_CYCLE_ISSUE_MARKER = ISSUE_MARKER_TYPE + ".cycle";
    public static final String SONARGRAPH_GENERIC_ISSUE_MARKER = ISSUE_MARKER_TYPE + ".generic";
    public static final String SONARGRAPH_SCRIPT_ISSUE_MARKER = ISSUE_MARKER_TYPE + ".script";
    public static final String SONARGRAPH_DUPLICATE_ISSUE_MARKER = ISSUE_MARKER_TYPE + ".duplicate";
    public static final String SONARGRAPH_THRESHOLD_ISSUE_MARKER = ISSUE_MARKER_TYPE + ".threshold";

    /**
     * Written out in full rather than built from PLUGIN_ID, so it would not follow a change to
     * that constant.
     */
    public static final String DECORATOR_ID = "com.landavex.sonargraph.ide.eclipse.sonargraphDecorator";

    /**
     * QualifiedName keys scoped to the plugin ID, used as property names on workspace resources.
     */
    public static final QualifiedName SONARGRAPH_RESOURCE_QUALIFIED_NAME = new QualifiedName(PLUGIN_ID, "activeResource");
    public static final QualifiedName SONARGRAPH_RESOURCE_MODULE_QUALIFIED_NAME = new QualifiedName(PLUGIN_ID, "sonargraphModule");

    public static final String MARKER_ATTR_ISSUEID = "issueId";
    public static final String MARKER_ATTR_ISSUEKEY = "issueKey";
    public static final String MARKER_ATTR_CYCLE_NAME = "cycleName";
}
