/*
 * Concrete issue filter with no members beyond those inherited from MavenIssueFilter.
 */
package com.landavex.sonargraph.build.client.maven;

@SuppressWarnings("unused")
public final class Exclude extends MavenIssueFilter
{
}
