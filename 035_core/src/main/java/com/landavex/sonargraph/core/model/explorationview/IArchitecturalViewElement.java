/*
 * Declares no members, so implementing it adds no obligations to a type.
 */
package com.landavex.sonargraph.core.model.explorationview;

public interface IArchitecturalViewElement
{

}
