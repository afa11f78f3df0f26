/*
 * Count provider that reports a lines-of-code total as an int.
 */
package com.landavex.sonargraph.core.model.explorationview;

public interface IProvidesLinesOfCode extends IProvidesCount
{
    int getLinesOfCode();
}
