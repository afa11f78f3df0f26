/*
 * Issue for a duplicated code block, giving its block size, its total duplicated line count and
 * its list of occurrences.
 */
package com.landavex.sonargraph.integration.access.model;

import java.util.List;

public interface IDuplicateCodeBlockIssue extends IIssue
{
    public int getBlockSize();

    public int getTotalDuplicateLineCount();

    public List<IDuplicateCodeBlockOccurrence> getOccurrences();
}
