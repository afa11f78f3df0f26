package com.landavex.sonargraph.core.model.architecturalview;

import java.util.Comparator;

/**
 * Base class for comparators of architectural view nodes.
 */
abstract class ArchitecturalViewNodeComparator implements Comparator<ArchitecturalViewNode>
{
    // empty
}
