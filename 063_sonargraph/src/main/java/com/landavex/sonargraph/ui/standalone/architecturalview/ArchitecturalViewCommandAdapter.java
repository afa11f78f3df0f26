/*
 * Joins the composite command adapter base with the architectural view handler interface, without
 * adding members.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.sonargraph.ui.swt.base.compositecommand.CompositeCommandAdapter;

public abstract class ArchitecturalViewCommandAdapter extends CompositeCommandAdapter implements IArchitecturalViewHandler
{
}
