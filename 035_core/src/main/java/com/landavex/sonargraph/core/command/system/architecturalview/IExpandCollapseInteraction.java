/*
 * Interaction with one method: a collect that fills an ExpandCollapseData and returns a boolean.
 */
package com.landavex.sonargraph.core.command.system.architecturalview;

public interface IExpandCollapseInteraction extends IArchitecturalViewCommandInteraction
{
    public boolean collect(ExpandCollapseData data);
}
