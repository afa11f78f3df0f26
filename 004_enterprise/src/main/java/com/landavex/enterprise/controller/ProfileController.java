/*
 * Serves the /profiles web pages that list, create, edit, update and delete profiles. Each profile
 * holds four metric choices, two landing pages and a time-series length. Form views get their
 * option lists and current values through fillModel: from a stored profile via
 * fillModelFromProfile, or, after a rejected create, from the submitted request values so the form
 * shows what the user entered. Create, update and delete end in a redirect to the list with a
 * flash message, and update and delete first ask the security service for permission. The profile
 * and settings repositories are handed to BaseController, while this class keeps the metric and
 * page repositories.
 */
package com.landavex.enterprise.controller;

import com.landavex.enterprise.dao.MetricMetaDataRepository;
import com.landavex.enterprise.dao.PageRepository;
import com.landavex.enterprise.dao.ProfileRepository;
import com.landavex.enterprise.dao.SettingsRepository;
import com.landavex.enterprise.model.MetricMetaData;
import com.landavex.enterprise.model.Profile;

import org.jetbrains.annotations.NotNull;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PageableDefault;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

@Controller
@RequestMapping("/profiles")
public class ProfileController extends BaseController
{
   /**
    * Resolves posted metric ids to metric metadata and supplies the system and module metric
    * option lists for the form.
    */
   private final MetricMetaDataRepository m_metricMetaDataRepository;
   /**
    * Supplies the system and module landing-page options; the repository itself is also put in the
    * model as pageRepo.
    */
   private final PageRepository m_pageRepository;

   @Autowired
   public ProfileController(@NotNull ProfileRepository profileRepository,
                            @NotNull SettingsRepository settings,
                            @NotNull MetricMetaDataRepository metaDataRepository,
                            @NotNull PageRepository pageRepository)
   {
      super(profileRepository, settings);
      m_metricMetaDataRepository = metaDataRepository;
      m_pageRepository = pageRepository;
   }

   @GetMapping(value = "")
   public String list(@NotNull Model model, @PageableDefault(15) Pageable pageable)
   {
      // Reads one page of profiles, 15 per page unless the request's paging parameters say
      // otherwise; the repository itself is also exposed to the view as profileRepo.
      model.addAttribute("page", m_profiles.readAll(pageable));
      model.addAttribute("profileRepo", m_profiles);
      return "views/profiles/list";
   }

   /**
    * Puts into the model everything the shared new/edit form needs: the four option lists, the
    * page repository and the current selections. m1 and m2 are system metric ids and m3 and m4 are
    * module metric ids, which is the order fillModelFromProfile passes them in. Blank forms, edits
    * and redisplays after a rejected create all use it, so every caller must supply every value.
    */
   private void fillModel(@NotNull Model model, int m1, int m2, int m3, int m4, int timeSeriesLength, @NotNull String systemLandingPage, @NotNull String moduleLandingPage)
   {
      model.addAttribute("systemMetrics", m_metricMetaDataRepository.getSystemMetrics());
      model.addAttribute("moduleMetrics", m_metricMetaDataRepository.getModuleMetrics());
      model.addAttribute("systemPages", m_pageRepository.getSystemPages());
      model.addAttribute("modulePages", m_pageRepository.getModulePages());
      model.addAttribute("pageRepo", m_pageRepository);
      model.addAttribute("m1", m1);
      model.addAttribute("m2", m2);
      model.addAttribute("m3", m3);
      model.addAttribute("m4", m4);
      model.addAttribute("timeSeriesLength", timeSeriesLength);
      model.addAttribute("moduleLandingPage", moduleLandingPage);
      model.addAttribute("systemLandingPage", systemLandingPage);
   }

   /**
    * Turns a stored profile into form values. Each of the four metric slots is resolved through
    * the profile repository to metric metadata whose id becomes m1 to m4, so those lookups must
    * return non-null metadata or getId() throws.
    */
   private void fillModelFromProfile(@NotNull Model model, @NotNull Profile p)
   {
      fillModel(model, m_profiles.getFirstSystemMetric(p).getId(),
         m_profiles.getSecondSystemMetric(p).getId(), m_profiles.getFirstModuleMetric(p).getId(), m_profiles.getSecondModuleMetric(p).getId(),
         p.getTimeSeriesLengthInDays(), p.getSystemLandingPage(), p.getModuleLandingPage());
   }

   @RequestMapping("new")
   public String newProfile(@NotNull Model model)
   {
      // A new form starts with the default profile's metrics, landing pages and time-series
      // length, but with an empty name.
      final Profile p = Profile.getDefaultProfile();
      fillModelFromProfile(model, p);
      model.addAttribute("name", "");
      model.addAttribute("profile", null); // Indicates that new profile is created
      return "views/profiles/new_edit";
   }

   /**
    * Validates the form and stores a new profile owned by the current user. The name is checked
    * for uniqueness first and for emptiness second. Either failure renders the form again
    * directly, without a redirect, with the submitted values and an error, so nothing is saved.
    * Both landing pages default to "Default" when the request omits them.
    */
   @PostMapping("create")
   public String createProfile(@NotNull Model model, @NotNull final RedirectAttributes redirectAttributes, @RequestParam String name, @RequestParam int m1, @RequestParam int m2,
      @RequestParam int m3, @RequestParam int m4, @RequestParam(defaultValue = "Default", required=false) String systemLandingPage, @RequestParam(defaultValue = "Default", required=false) String moduleLandingPage, @RequestParam int timeSeriesLength)
   {
      // Example: posting the existing name "Team" renders the form with "Name 'Team' is already in
      // use." and keeps m1 to m4 as they were posted.
      Profile profile = m_profiles.findByName(name);
      if (profile != null)
      {
         fillModel(model, m1, m2, m3, m4, timeSeriesLength, systemLandingPage, moduleLandingPage);
         model.addAttribute("error", "Name '" + name + "' is already in use.");
         model.addAttribute("name", name);
         model.addAttribute("profile", null); // Indicates that new profile is created
         return "views/profiles/new_edit";
      }

      if (name.length() == 0)
      {
         fillModel(model, m1, m2, m3, m4, timeSeriesLength, systemLandingPage, moduleLandingPage);
         model.addAttribute("error", "Name cannot be empty.");
         model.addAttribute("name", name);
         model.addAttribute("profile", null); // Indicates that new profile is created
         return "views/profiles/new_edit";
      }

      // The posted ids are resolved to metadata objects, which the Profile constructor below takes
      // directly.
      final MetricMetaData metric1 = m_metricMetaDataRepository.findById(m1);
      final MetricMetaData metric2 = m_metricMetaDataRepository.findById(m2);
      final MetricMetaData metric3 = m_metricMetaDataRepository.findById(m3);
      final MetricMetaData metric4 = m_metricMetaDataRepository.findById(m4);

      // The owner is recorded as the current user's id, narrowed to int through intValue().
      profile = new Profile(name, metric1, metric2, metric3, metric4, systemLandingPage, moduleLandingPage, timeSeriesLength, m_securityService.getCurrentUser().getId().intValue());

      // Any exception from save becomes a flash error, so the redirect to the list happens in both
      // outcomes.
      try
      {
         m_profiles.save(profile);
         redirectAttributes.addFlashAttribute("success", "Profile '" + name + "' was created successfully.");
      }
      catch (final Exception e)
      {
         redirectAttributes.addFlashAttribute("error", "Profile creation failed: " + e.getMessage());
      }
      return "redirect:/profiles";
   }

   @GetMapping("delete/{encodedName}")
   public String deleteProfile(@NotNull final RedirectAttributes redirectAttributes, @PathVariable String encodedName)
   {
      // The path segment is decoded before the name lookup, and the flash messages show the
      // decoded name.
      final String name = urlDecode(encodedName);
      final Profile p = m_profiles.findByName(name);
      if (p == null)
      {
         redirectAttributes.addFlashAttribute("error", "Unknown profile '" + name + "' could not be deleted.");
         return "redirect:/profiles";
      }

      // The profile is deleted only if the security service allows it for the current user;
      // otherwise nothing changes and the list shows an error.
      if (m_securityService.canDeleteOrUpdate(p))
      {
         try
         {
            m_profiles.delete(p);
            redirectAttributes.addFlashAttribute("success", "Profile '" + name + "' was deleted successfully.");
         }
         catch (final Exception e)
         {
            redirectAttributes.addFlashAttribute("error", "Profile '" + name + "' could not be deleted: " + e.getMessage());
         }
      }
      else
      {
         redirectAttributes.addFlashAttribute("error", "Unauthorized operation.");
      }
      return "redirect:/profiles";
   }

   /**
    * Shows the shared form filled from an existing profile, with the profile itself in the model
    * to mark edit mode; an unknown name redirects to the list with an error instead.
    */
   @GetMapping("edit/{encodedName}")
   public String editProfile(@NotNull final RedirectAttributes redirectAttributes, @NotNull Model model, @PathVariable String encodedName)
   {
      final String name = urlDecode(encodedName);
      final Profile p = m_profiles.findByName(name);
      if (p == null)
      {
         redirectAttributes.addFlashAttribute("error", "Unknown profile '" + name + "'.");
         return "redirect:/profiles";
      }

      model.addAttribute("profile", p);               // Call with existing profile
      fillModelFromProfile(model, p);
      model.addAttribute("name", p.getName()); // Fill form with profile name
      return "views/profiles/new_edit";
   }

   /**
    * Applies the posted form values to an existing profile after checking that it exists and that
    * the user may change it. A metric id that matches no metadata is replaced by the default
    * profile's metric for that slot. Otherwise the metric's technical name is stored, so the
    * profile keeps names rather than ids. The name comes from the path and cannot change here, and
    * every outcome redirects to the list with a flash message.
    */
   @PostMapping("update/{encodedName}")
   public String updateProfile(@NotNull final RedirectAttributes redirectAttributes, @PathVariable String encodedName,
      @RequestParam int m1, @RequestParam int m2, @RequestParam int m3, @RequestParam int m4,
      @RequestParam(defaultValue = "Default", required=false) String  systemLandingPage, @RequestParam(defaultValue = "Default", required=false) String moduleLandingPage,
      @RequestParam int timeSeriesLength)
   {
      final String name = urlDecode(encodedName);
      final Profile p = m_profiles.findByName(name);
      m_securityService.getCurrentUser();
      if (p == null)
      {
         redirectAttributes.addFlashAttribute("error", "Unknown profile '" + name + "'.");
      }
      else if (!m_securityService.canDeleteOrUpdate(p))
      {
         redirectAttributes.addFlashAttribute("error", "Unauthorized access");
      }
      else
      {
         final MetricMetaData metric1 = m_metricMetaDataRepository.findById(m1);
         final MetricMetaData metric2 = m_metricMetaDataRepository.findById(m2);
         final MetricMetaData metric3 = m_metricMetaDataRepository.findById(m3);
         final MetricMetaData metric4 = m_metricMetaDataRepository.findById(m4);

         // Example: if m3 matches no metric, the first module metric falls back to the default
         // profile's value, while the other three slots take the posted metrics.
         final Profile defaultProfile = Profile.getDefaultProfile();

         if (metric1 == null)
         {
            p.setFirstSystemMetric(defaultProfile.getFirstSystemMetric());
         }
         else
         {
            p.setFirstSystemMetric(metric1.getTechnicalName());
         }
         if (metric2 == null)
         {
            p.setSecondSystemMetric(defaultProfile.getSecondSystemMetric());
         }
         else
         {
            p.setSecondSystemMetric(metric2.getTechnicalName());
         }
         if (metric3 == null)
         {
            p.setFirstModuleMetric(defaultProfile.getFirstModuleMetric());
         }
         else
         {
            p.setFirstModuleMetric(metric3.getTechnicalName());
         }
         if (metric4 == null)
         {
            p.setSecondModuleMetric(defaultProfile.getSecondModuleMetric());
         }
         else
         {
            p.setSecondModuleMetric(metric4.getTechnicalName());
         }
         p.setSystemLandingPage(systemLandingPage);
         p.setModuleLandingPage(moduleLandingPage);
         p.setTimeSeriesLengthInDays(timeSeriesLength);

         // Exceptions from update are caught and reported as a flash error rather than
         // propagating.
         try
         {
            m_profiles.update(p);
            redirectAttributes.addFlashAttribute("success", "Profile '" + name + "' was updated successfully.");
         }
         catch (final Exception e)
         {
            redirectAttributes.addFlashAttribute("error", "Profile update failed: " + e.getMessage());
         }
      }
      return "redirect:/profiles";
   }

}
