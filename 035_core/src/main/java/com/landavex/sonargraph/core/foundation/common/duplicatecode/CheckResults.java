/*
 * Collects match results grouped first by the absolute path of the first region's file and then by
 * that of the second region's file. Each group keeps only results that no other result in the
 * group encompasses.
 */
package com.landavex.sonargraph.core.foundation.common.duplicatecode;

import gnu.trove.map.hash.THashMap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class CheckResults
{
    /**
     * Keyed by the first file path; the inner map is a TreeMap, so second file paths iterate in
     * sorted order.
     */
    private final Map<String, Map<String, List<CheckResult>>> m_map;

    CheckResults()
    {
        m_map = new THashMap<>();
    }

    Map<String, Map<String, List<CheckResult>>> getMap()
    {
        return m_map;
    }

    public void addCheckResult(final CheckResult checkResult)
    {
        final String filename1 = checkResult.getFrom1().getFileContent().getFile().getAbsolutePath();
        Map<String, List<CheckResult>> resultsForFile1 = m_map.get(filename1);
        if (resultsForFile1 == null)
        {
            resultsForFile1 = new TreeMap<>();
            m_map.put(filename1, resultsForFile1);
        }

        final String filename2 = checkResult.getFrom2().getFileContent().getFile().getAbsolutePath();
        List<CheckResult> resultsForFile1AndFile2 = resultsForFile1.get(filename2);
        if (resultsForFile1AndFile2 == null)
        {
            resultsForFile1AndFile2 = new ArrayList<>();
            resultsForFile1.put(filename2, resultsForFile1AndFile2);
        }

        // A new result that a stored one covers is dropped, and stored results that it covers are
        // removed as the scan goes. Any removed before a covering result is met stay removed.
        // Coverage follows the offset and range rules of CheckResult.encompasses.
        for (final Iterator<CheckResult> it = resultsForFile1AndFile2.iterator(); it.hasNext();)
        {
            final CheckResult result = it.next();
            if (result.encompasses(checkResult))
            {
                return; // ignore this one, as we already got a bigger code example as result
            }

            if (checkResult.encompasses(result))
            {
                //remove smaller result, we will add the stronger one below
                it.remove();
            }
        }

        resultsForFile1AndFile2.add(checkResult);
    }
}
