/*
 * Exclude-side issue diff filter; adds nothing to the inherited filter settings.
 */
package com.landavex.sonargraph.build.client.maven.diff;

public final class IssueDiffExclude extends MavenDiffIssueFilter
{
}
