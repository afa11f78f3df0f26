/*
 * Empty marker interface; it declares no methods for implementers.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

public interface IArchitecturalViewHandler
{
    //no methods
}
