/*
 * Narrows the constructor to AbstractModuleProfileDelta; name and icon come from
 * SystemOrModuleProfileDeltaNode.
 */
package com.landavex.sonargraph.ui.standalone.csharp.pages.model;

import com.landavex.sonargraph.languageprovider.csharp.model.settings.AbstractModuleProfileDelta;

public class ModuleProfileDeltaNode extends SystemOrModuleProfileDeltaNode
{
	public ModuleProfileDeltaNode(AbstractModuleProfileDelta delta)
	{
		super(delta);
	}
}
