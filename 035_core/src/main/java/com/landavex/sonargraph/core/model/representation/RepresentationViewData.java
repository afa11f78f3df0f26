package com.landavex.sonargraph.core.model.representation;

import com.landavex.sonargraph.core.model.element.IStateData;

/**
 * Keys of the navigation state data that a representation view stores.
 */
public enum RepresentationViewData implements IStateData
{
    DOMAIN,
    FOCUS_MODE,
    PRESENTATION_MODE,
    PROPERTIES,
    DEPENDENCY_TYPES_FOR_EDGES,
    ZOOM_LEVEL
}
