/*
 * Enumeration-style project type that also supplies a string type identifier.
 */
package com.landavex.sonargraph.core.model.system.settings;

import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;

public interface IVisualStudioProjectType extends IStandardEnumeration
{
    String getProjectTypeId();
}
