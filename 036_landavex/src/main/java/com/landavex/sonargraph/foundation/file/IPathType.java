package com.landavex.sonargraph.foundation.file;

import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;

/**
 * Common supertype of file and directory types; it declares no members.
 */
public interface IPathType extends IStandardEnumeration
{
}
