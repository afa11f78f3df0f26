/*
 * Sort direction for each export column; RowComparator skips NONE columns when it orders rows.
 */
package com.landavex.sonargraph.foundation.export;

public enum Sort
{
    ASCENDING,
    DESCENDING,
    NONE;
}
