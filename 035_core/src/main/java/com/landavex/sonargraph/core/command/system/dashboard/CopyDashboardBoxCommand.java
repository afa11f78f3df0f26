/*
 * Copies an existing dashboard box: the interaction supplies the dashboard id and the source box
 * id, and the dashboard extension's createBox builds the new box from them. The result, including
 * any created box, is passed only to showResult. Unlike the add and move commands, this command
 * keeps no field for the outcome, so callers get the new box only through the interaction.
 * Returning false from collectData skips the extension call.
 */
package com.landavex.sonargraph.core.command.system.dashboard;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.NavigationStateProvider;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.dashboard.Box;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

public class CopyDashboardBoxCommand extends DashboardCommand
   {
   /**
    * boxId defaults to 0 and dashboardId to null if the interaction leaves them unset.
    */
   public static final class CopyDashboardBoxData implements ICommandInteractionData
      {
      private String  dashboardId;
      private long    boxId;

      public String getDashboardId()
         {
         return dashboardId;
         }

      public void setDashboardId(final String text)
         {
         this.dashboardId = text;
         }

      public long getBoxId()
         {
         return boxId;
         }

      public void setBoxId(final long id)
         {
         this.boxId = id;
         }
      }

   public interface CopyDashboardBoxInteraction extends NavigationStateProvider
      {
      boolean collectData(CopyDashboardBoxData data);

      void showResult(OperationResultWithOutcome<Box> result);
      }

   private final CopyDashboardBoxInteraction interaction;

   public CopyDashboardBoxCommand(final ISoftwareSystemProvider systemProvider, final CopyDashboardBoxInteraction interaction)
      {
      super(systemProvider);
      this.interaction = interaction;
      }

   @Override
   public ICommandId getId()
      {
      return CoreCommandId.COPY_DASHBOARD_BOX;
      }

   @Override
   protected void internalRun(final IWorkerContext workerContext)
      {
      final CopyDashboardBoxData data = new CopyDashboardBoxData();
      if (!interaction.collectData(data))
         {
         return;
         }
      // Both ids go to createBox as given; the command does not check them first.
      final OperationResultWithOutcome<Box> result = getDashboardExtension().createBox(data.getDashboardId(), data.getBoxId());
      interaction.showResult(result);
      }
   }
