/*
 * Builds a display tree from a system profile delta and its module profile deltas. A root node
 * holds one SystemProfileDeltaNode, whose children are one ModuleProfileDeltaNode per map value.
 * The tree is built once in the constructor, so later changes to the map add or remove no nodes.
 * getModuleProfileDeltaMap still shows such changes, because it returns a read-only view of the
 * same map.
 */
package com.landavex.sonargraph.ui.standalone.csharp.pages.model;

import com.landavex.sonargraph.languageprovider.csharp.model.settings.AbstractModuleProfileDelta;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.SystemProfileDelta;

import java.util.Collections;
import java.util.Map;

public class CSharpProfilesUiModel
{
	private final SystemProfileDeltaNode m_systemProfileNode;
	private SystemProfileRootNode m_rootNode;
	private SystemProfileDelta m_systemProfileDelta;
	private Map<String, AbstractModuleProfileDelta> m_moduleProfileDeltaMap;

	public CSharpProfilesUiModel(SystemProfileDelta systemProfileDelta, Map<String, AbstractModuleProfileDelta> moduleProfileDeltaMap)
	{
		assert systemProfileDelta != null : "Parameter 'systemProfileDelta' of method 'CSharpProfilesUiModel' must not be null";
		assert moduleProfileDeltaMap != null : "Parameter 'moduleProfileDeltaMap' of method 'CSharpProfilesUiModel' must not be null";
		m_systemProfileDelta = systemProfileDelta;
		m_systemProfileNode = new SystemProfileDeltaNode(m_systemProfileDelta);
		m_rootNode = new SystemProfileRootNode();
		m_rootNode.addChild(m_systemProfileNode);
		m_moduleProfileDeltaMap = moduleProfileDeltaMap;
		// Children are added in the map's iteration order, and the map keys are not used for the
		// nodes; an empty map leaves the system node with no children.
		for (AbstractModuleProfileDelta delta : moduleProfileDeltaMap.values())
		{
			m_systemProfileNode.addChild(new ModuleProfileDeltaNode(delta));
		}
	}

	public SystemProfileRootNode getSystemProfileRootNode()
	{
		return m_rootNode;
	}


	public SystemProfileDelta getSystemProfileDelta()
	{
		return m_systemProfileDelta;
	}

	public Map<String, AbstractModuleProfileDelta> getModuleProfileDeltaMap()
	{
		return Collections.unmodifiableMap(m_moduleProfileDeltaMap);
	}
}
