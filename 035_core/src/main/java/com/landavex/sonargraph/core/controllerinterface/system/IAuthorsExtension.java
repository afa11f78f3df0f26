/*
 * Extends the authors provider with changes: bulk update from an author-to-origin map, adding one
 * author on demand, and a notice that SCM data analysis has finished.
 */
package com.landavex.sonargraph.core.controllerinterface.system;

import com.landavex.sonargraph.core.model.author.IAuthorsProvider;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

import java.util.Collection;
import java.util.Map;

public interface IAuthorsExtension extends IAuthorsProvider
{
    void updateAuthorsAndAliases(OperationResult result, Map<String, String> authorToOriginMap, Collection<String> authorsToAdd);

    void addAuthorIfNeeded(String authorName);

    void scmDataAnalysisFinished();
}
