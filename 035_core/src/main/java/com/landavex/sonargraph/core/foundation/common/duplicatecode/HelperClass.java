/*
 * Prints duplicate-block equivalence classes to standard output. It shows a total count, then a
 * numbered header for each class that has occurrences, then one tab-separated row per occurrence
 * with its line range, matched line count, tolerance and file name.
 */
package com.landavex.sonargraph.core.foundation.common.duplicatecode;

import java.util.List;

class HelperClass
{
    /**
     * Displays the Duplicate Block result in console
     * 
     * @param duplicateBlockInfoEQClassList
     */
    static void displayInConsole(List<DuplicateBlockInfoEQClass> duplicateBlockInfoEQClassList)
    {
        // The total counts every list entry, including null or empty classes that are skipped
        // below.
        System.out.println("'" + duplicateBlockInfoEQClassList.size() + " Blocks found as follows'");
        int counter = 1;
        for (DuplicateBlockInfoEQClass duplicateBlockInfoEQClass : duplicateBlockInfoEQClassList)
        {
            if (null != duplicateBlockInfoEQClass)
            {
                List<DuplicateBlockInfo> duplicateBlockInfoList = duplicateBlockInfoEQClass.getElements();

                if (null != duplicateBlockInfoList && duplicateBlockInfoList.size() > 0)
                {
                    // The counter advances only for printed classes, so block numbers stay
                    // consecutive when entries are skipped.
                    System.out.println("Block No. (" + (counter++) + ")");
                    System.out.println("'" + duplicateBlockInfoList.size() + " Occurrences found as follows." + "'");
                    System.out.println("Line Range \t\t   Block size  \tActual Tolerance \t Source File ");
                    for (DuplicateBlockInfo obj : duplicateBlockInfoList)
                    {
                        String filePath = obj.getFile().getAbsolutePath();
                        // Keeps the text after the last backslash, so C:\src\A.java yields A.java.
                        // With no backslash, lastIndexOf returns -1, the index becomes 0 and the
                        // full path is printed.
                        int index = filePath.lastIndexOf('\\') + 1;
                        String filename = filePath.substring(index);
                        System.out.print(obj.getBlockBegin() + "-" + obj.getBlockEnd());
                        System.out.print("\t\t\t\t" + obj.getMatchedLineCount());
                        System.out.print("\t\t" + obj.getTolerance());
                        System.out.println("\t\t" + filename);
                    }
                }
            }
        }
    }
}
