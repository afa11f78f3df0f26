/*
 * Adds no members to IFilter, so it only marks a distinct filter type.
 */
package com.landavex.sonargraph.integration.access.model;

public interface IComponentFilter extends IFilter
{
}
