package com.landavex.sonargraph.build.client.maven.diff;

/**
 * Inclusion entry for issue diffs; all its settings come from the inherited filter.
 */
public final class IssueDiffInclude extends MavenDiffIssueFilter
{
}
