/*
 * Supplies MSBuild options as a list of strings, wrapped in a result that can report failure.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system;

import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;

import java.util.List;

public interface IMsBuildOptionsProvider
{
	OperationResultWithOutcome<List<String>> getOptions();
}
