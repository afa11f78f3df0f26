/*
 * Adds a box to a dashboard in two steps: the interaction fills an AddDashboardBoxData with the
 * dashboard id, requirement, title and layout area, then the dashboard extension's addBox creates
 * the box from those four values. The full result goes back to the interaction, and its box
 * outcome is kept for getBox. If collectData returns false, neither addBox nor showResult is
 * called.
 */
package com.landavex.sonargraph.core.command.system.dashboard;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.NavigationStateProvider;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.dashboard.Box;
import com.landavex.sonargraph.core.model.dashboard.Layout;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

public class AddDashboardBoxCommand extends DashboardCommand
   {
   /**
    * Every field starts null and reaches addBox exactly as the interaction leaves it.
    */
   public static final class AddDashboardBoxData implements ICommandInteractionData
      {
      private String         dashboardId;
      private String         requirement;
      private String         title;
      private Layout.Area    area;

      public String getDashboardId()
         {
         return dashboardId;
         }

      public void setDashboardId(final String dashboardId)
         {
         this.dashboardId = dashboardId;
         }

      public String getRequirement()
         {
         return requirement;
         }

      public void setRequirement(final String requirement)
         {
         this.requirement = requirement;
         }

      public String getTitle()
         {
         return title;
         }

      public void setTitle(final String title)
         {
         this.title = title;
         }

      public Layout.Area getArea()
         {
         return area;
         }

      public void setArea(final Layout.Area area)
         {
         this.area = area;
         }
      }

   /**
    * collectData returns false to cancel the run; showResult receives the extension's result
    * whatever it holds.
    */
   public interface AddDashboardBoxInteraction extends NavigationStateProvider
      {
      boolean collectData(AddDashboardBoxData data);

      void showResult(OperationResultWithOutcome<Box> result);
      }

   public AddDashboardBoxCommand(final ISoftwareSystemProvider systemProvider, final AddDashboardBoxInteraction interaction)
      {
      super(systemProvider);
      this.interaction = interaction;
      }

   @Override
   public ICommandId getId()
      {
      return CoreCommandId.ADD_DASHBOARD_BOX;
      }

   @Override
   protected void internalRun(final IWorkerContext workerContext)
      {
      final AddDashboardBoxData data = new AddDashboardBoxData();
      // Cancelling keeps box at its earlier value, which is null on a first run.
      if (!interaction.collectData(data))
         {
         return;
         }

      final OperationResultWithOutcome<Box> result = getDashboardExtension().addBox(data.getDashboardId(), data.getRequirement(), data.getTitle(), data.getArea());
      interaction.showResult(result);

      // Set only after showResult has returned; each run that gets past collectData replaces it.
      box = result.getOutcome();
      }

   /**
    * Null until a run has passed collectData; after that, the outcome of the latest such run.
    */
   public Box getBox()
      {
      return box;
      }

   private final AddDashboardBoxInteraction interaction;
   private Box                              box;
   }
