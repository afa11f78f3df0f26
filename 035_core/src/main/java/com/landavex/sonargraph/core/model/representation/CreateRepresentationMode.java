package com.landavex.sonargraph.core.model.representation;

/**
 * Tells how a representation is built: by moving the focus, or after a configuration change.
 */
public enum CreateRepresentationMode
{
    NAVIGATION, //direct selection or moving within the focus
    UPDATE //change of the configuration (e.g., filters changes min cycle level)
}
