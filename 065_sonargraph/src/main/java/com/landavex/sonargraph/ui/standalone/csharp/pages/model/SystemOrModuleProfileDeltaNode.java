/*
 * Displays a profile delta through its original profile: the icon is looked up from that profile
 * object and the label is the profile's name. getName casts through Object to
 * SystemOrModuleProfile, so an original profile of any other type throws ClassCastException.
 */
package com.landavex.sonargraph.ui.standalone.csharp.pages.model;

import com.landavex.sonargraph.languageprovider.csharp.model.settings.SystemOrModuleProfile;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.SystemOrModuleProfileDelta;
import com.landavex.sonargraph.ui.standalone.base.swt.UiTreeNode;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import org.eclipse.swt.graphics.Image;

public abstract class SystemOrModuleProfileDeltaNode extends UiTreeNode
{
	private SystemOrModuleProfileDelta m_delta;

	public SystemOrModuleProfileDeltaNode(SystemOrModuleProfileDelta delta)
	{
		// This assertion is the only null guard; getImage and getName both dereference the delta.
		assert delta != null : "Parameter 'delta' of method 'VsProjectImportModuleProfileDeltaNode' must not be null";
		m_delta = delta;
	}

	public SystemOrModuleProfileDelta getDelta()
	{
		return m_delta;
	}

	@Override
	public Image getImage()
	{
		return UiResourceManager.getInstance().getImage(getDelta().getOriginalProfile());
	}

	@Override
	public String getName()
	{
		return ((SystemOrModuleProfile) (Object) getDelta().getOriginalProfile()).getName();
	}
}
