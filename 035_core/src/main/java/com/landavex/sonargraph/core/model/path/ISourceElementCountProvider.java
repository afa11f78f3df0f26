/*
 * A physical element that reports how many source elements it contains.
 */
package com.landavex.sonargraph.core.model.path;

import com.landavex.sonargraph.core.model.element.IPhysicalElement;

public interface ISourceElementCountProvider extends IPhysicalElement
{
    public abstract int getSourceElementCount();
}
