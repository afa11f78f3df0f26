/*
 * Declares an empty package-private class that only extends MigrationBase.
 */
package com.landavex.sonargraph.core.controller.system.graphview;

import com.landavex.sonargraph.core.controller.system.MigrationBase;

final class GraphViewVisitorAdapter extends MigrationBase
{
    
}
