/*
 * Lets a structure element name the image resource that represents it.
 */
package com.landavex.sonargraph.core.foundation.common.base;

public interface IStructureId
{
    String getImageResourceName();
}
