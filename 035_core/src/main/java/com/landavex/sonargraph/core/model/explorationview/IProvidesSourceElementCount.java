/*
 * Count provider that reports the number of source elements as an int.
 */
package com.landavex.sonargraph.core.model.explorationview;

public interface IProvidesSourceElementCount extends IProvidesCount
{
    int getSourceElementCount();
}
