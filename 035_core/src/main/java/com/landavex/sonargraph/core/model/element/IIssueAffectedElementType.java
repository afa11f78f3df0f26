/*
 * Standard enumeration that decides, for a given Issue subclass, whether that issue class matches.
 */
package com.landavex.sonargraph.core.model.element;

import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;

public interface IIssueAffectedElementType extends IStandardEnumeration
{
    boolean matches(Class<? extends Issue> issueClass);
}
