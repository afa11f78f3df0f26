/*
 * Narrows the constructor to SystemProfileDelta; CSharpProfilesUiModel places this node directly
 * under the root node.
 */
package com.landavex.sonargraph.ui.standalone.csharp.pages.model;

import com.landavex.sonargraph.languageprovider.csharp.model.settings.SystemProfileDelta;

public class SystemProfileDeltaNode extends SystemOrModuleProfileDeltaNode
{
	public SystemProfileDeltaNode(SystemProfileDelta delta)
	{
		super(delta);
	}
}
