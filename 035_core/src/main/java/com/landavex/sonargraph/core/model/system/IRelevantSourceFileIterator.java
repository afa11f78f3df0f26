/*
 * Iterates RelevantSourceFile values and also reports the total number of relevant source files as
 * an int.
 */
package com.landavex.sonargraph.core.model.system;

import com.landavex.sonargraph.core.foundation.common.base.RelevantSourceFile;

import java.util.Iterator;

public interface IRelevantSourceFileIterator extends Iterator<RelevantSourceFile>
{
    int getTotalNumberOfRelevantSourceFiles();
}
