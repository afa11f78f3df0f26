/*
 * Reuses the dependencies view's architecture issues processor for the graph view, unchanged.
 */
package com.landavex.sonargraph.core.controller.system.graphview;

import com.landavex.sonargraph.core.controller.system.dependenciesview.ArchitectureIssuesProcessor;

final class GraphViewArchitectureInfoProcessor extends ArchitectureIssuesProcessor
{

}
