/*
 * Shared base for the dashboard commands, giving each subclass the dashboard extension of the
 * current software system and marking all of them undoable.
 */
package com.landavex.sonargraph.core.command.system.dashboard;

import com.landavex.sonargraph.core.command.system.base.SonargraphCommand;
import com.landavex.sonargraph.core.controllerinterface.system.DashboardExtension;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

public abstract class DashboardCommand extends SonargraphCommand
   {
   public DashboardCommand(final ISoftwareSystemProvider systemProvider)
      {
      super(systemProvider);
      }

   /**
    * The assert only runs with assertions enabled; callers must make sure a system is loaded,
    * since the lookup goes straight to getSoftwareSystem.
    */
   protected final DashboardExtension getDashboardExtension()
      {
      assert getController().hasSoftwareSystem() : "No system available";
      return getController().getSoftwareSystem().getExtension(DashboardExtension.class);
      }

   // Undoable: the default of the live SoftwareSystemBasedCommand; these commands declared no value of their own
   @Override
   protected boolean isUndoable()
      {
      return true;
      }
   }
