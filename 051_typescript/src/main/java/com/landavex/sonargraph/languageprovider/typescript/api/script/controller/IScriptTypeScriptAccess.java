package com.landavex.sonargraph.languageprovider.typescript.api.script.controller;

import com.landavex.sonargraph.core.api.script.controller.IScriptCoreAccess;

/**
 * Interface to get access to specific TypeScript model elements from
 * a script.
 *
 */
public interface IScriptTypeScriptAccess extends IScriptCoreAccess
{

}
