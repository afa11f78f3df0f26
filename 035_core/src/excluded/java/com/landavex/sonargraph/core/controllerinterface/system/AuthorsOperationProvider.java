/*
 * Adds to the authors provider a report writer, which fills a caller-supplied OperationResult
 * instead of returning one, and removal of an author by user name.
 */
package com.landavex.sonargraph.core.controllerinterface.system;

import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.model.author.IAuthorsProvider;

import java.util.Collection;
import java.util.Map;

public interface AuthorsOperationProvider extends IAuthorsProvider
{
    void writeAuthorsReport(OperationResult result, Map<String, String> authorsMap, Collection<String> identicalAuthors);

    void removeAuthor(String userName);
}
