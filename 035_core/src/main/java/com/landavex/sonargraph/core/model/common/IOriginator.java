package com.landavex.sonargraph.core.model.common;

/**
 * Marks the party that triggered a modification or request, so that it can recognize the events it caused.
 */
public interface IOriginator
{

}
