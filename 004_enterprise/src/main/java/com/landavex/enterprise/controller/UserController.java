package com.landavex.enterprise.controller;

import com.landavex.enterprise.dao.ProfileRepository;
import com.landavex.enterprise.dao.RoleRepository;
import com.landavex.enterprise.dao.SettingsRepository;
import com.landavex.enterprise.dao.UserRepository;
import com.landavex.enterprise.model.Role;
import com.landavex.enterprise.model.User;
import com.landavex.enterprise.services.EmailService;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PageableDefault;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

/**
 * The controller class for registration and enterprise.
 */
@Controller
public class UserController extends BaseController
{
   /** Attribute key used to store a filter attribute in an HTTP session. */
   public static final String USER_FILTER = "userFilter";

   /** Regex to check email addresses.  */
   private final Pattern m_emailRegex;

   /** The associated user repository (injected) */
   private final UserRepository m_userRepository;

   /** The associated password encoder (injected) */
   private final PasswordEncoder m_passwordEncoder;

   /** THe associated role repository (injected) */
   private final RoleRepository m_roleRepository;

   private final EmailService m_emailService;

   /**
    * Convenient constructor injecting several dependencies.
    *
    * @param profileRepository the profile repository whose state is injected
    * @param settings the settings whose state is injected
    * @param userRepository the user repository whose state is injected
    * @param passwordEncoder the password encoder whose state is injected
    * @param roleRepository the role repository whose state is injected
    * @param emailService the email service whose state is injected
    */
   @SuppressWarnings("SpringJavaAutowiredMembersInspection")
   @Autowired
   public UserController(@NotNull final ProfileRepository profileRepository, @NotNull final SettingsRepository settings,
         @NotNull final UserRepository userRepository, @NotNull final PasswordEncoder passwordEncoder,
         @NotNull final RoleRepository roleRepository, @NotNull final EmailService emailService)
   {
      super(profileRepository, settings);
      this.m_emailRegex = Pattern.compile("^[\\w-_\\.+]*[\\w-_\\.]\\@([\\w]+\\.)+[\\w]+[\\w]$");
      this.m_userRepository = userRepository;
      this.m_passwordEncoder = passwordEncoder;
      this.m_roleRepository = roleRepository;
      this.m_emailService = emailService;
   }

   /**
    * Handles the GET request to register a new user.
    *
    * @param model the model that is populated and passed to the view.
    * @return A String indicating the name of the view page
    */
   @GetMapping("/register")
   public String registerUser(@NotNull final Model model)
   {
      model.addAttribute("firstName", "");
      model.addAttribute("lastName", "");
      model.addAttribute("email", "");
      model.addAttribute("password", "");
      model.addAttribute("password2", "");
      return "views/user/register";
   }

   /**
    * Handles the POST request of the registration page.
    *
    * @param redirectAttributes the attributes for a redirect, used for messages after successful
    * registrations.
    * @param model the model used to display data in the view, used to display errors persistently
    * @param request the HTTP request
    * @param session the HTTP session
    * @param firstName NOT NULL the first name
    * @param lastName NOT NULL the last name
    * @param email NOT NULL the username
    * @param password NOT NULL the password
    * @param password2 NOT NULL the repetition of the password
    * @return A string indicating the redirect page
    */
   @PostMapping("/register")
   public String registerUser(@NotNull final RedirectAttributes redirectAttributes, @NotNull final Model model,
         @NotNull final HttpServletRequest request, @NotNull final HttpSession session,
         @RequestParam @NotNull String firstName, @RequestParam @NotNull String lastName,
         @RequestParam @NotNull String email, @RequestParam @NotNull String password,
         @RequestParam @NotNull String password2)
   {
      final StringBuilder validationMsg = new StringBuilder();

      // trim every string
      firstName = firstName.trim();
      lastName = lastName.trim();
      email = email.trim();
      password = password.trim();
      password2 = password2.trim();

      if (firstName.isEmpty())
      {
         validationMsg.append("First name cannot be empty. ");
      }
      if (lastName.isEmpty())
      {
         validationMsg.append("Last name cannot be empty. ");
      }
      if (!m_emailRegex.matcher(email).matches())
      {
         validationMsg.append("Invalid email address. ");
      }
      if (password.length() < User.MIN_PASSWORD_LENGTH)
      {
         validationMsg.append("Password must be at least 6 characters long. ");
      }
      if (!password.equals(password2))
      {
         validationMsg.append("Password fields do not match. ");
      }

      // Add the variables to the view model
      if (!validationMsg.isEmpty())
      {
         model.addAttribute("error", validationMsg.toString());
         model.addAttribute("firstName", firstName);
         model.addAttribute("lastName", lastName);
         model.addAttribute("email", email);
         model.addAttribute("password", password);
         model.addAttribute("password2", password2);
         return "views/user/register";
      }

      // if validation did not cause an error register the user
      if (validationMsg.isEmpty())
      {
         String successMsg = "You are now registered and logged in";

         final User user = new User();
         user.setFirstName(firstName);
         user.setLastName(lastName);
         user.setEmail(email);
         user.setEncryptedPassword(m_passwordEncoder.encode(password));
         user.setProfile(this.getProfile(session).getName());

         try
         {
            m_userRepository.save(user);
            // add the user role unconditionally to the newly created user
            m_userRepository.addRole(user, m_roleRepository.findById(RoleRepository.USER_ROLE_ID));
            // if this is the only user of the application, grant admin privileges
            if (m_userRepository.size() == 1)
            {
               m_userRepository.addRole(user, m_roleRepository.findById(RoleRepository.ADMIN_ROLE_ID));
               successMsg = successMsg + " as administrator.";
            }
            else
            {
               successMsg = successMsg + ".";
            }
            m_securityService.login(user.getEmail(), password);
            m_emailService.sendEmailVerificationMessage(request, user);
            redirectAttributes.addFlashAttribute("success", successMsg);
         }
         catch (final Exception e)
         {
            validationMsg.append(e.getMessage());
         }
      }

      // Add the variables to the view model
      if (!validationMsg.isEmpty())
      {
         model.addAttribute("error", validationMsg.toString());
         model.addAttribute("firstName", firstName);
         model.addAttribute("lastName", lastName);
         model.addAttribute("email", email);
         model.addAttribute("password", password);
         model.addAttribute("password2", password2);
         return "views/user/register";
      }

      return "redirect:/";
   }

   /**
    * Handles login get request.
    *
    * @param redirectAttributes the redirect attributes, used to push messages to the redirect view
    * @param model the model for the view
    * @param session the current HTTP session
    * @param username a preset username provided as the "username" request parameter
    * @param url the return URL
    * @param error a non-null value in case of an error
    * @param logout a non-null value in case of logout
    *
    * @return a String indicating the redirect view
    */
   @GetMapping("/login")
   public String login(@NotNull final RedirectAttributes redirectAttributes, @NotNull final Model model,
         @NotNull final HttpSession session, @RequestParam(required = false) final String username,
         @RequestParam(required = false) final String url, @RequestParam(required = false) final String error,
         @RequestParam(required = false) final String logout)
   {
      // Logged-out user logic
      if (logout != null)
      {
         redirectAttributes.addFlashAttribute("success", "You have been logged out successfully.");
         return "redirect:/";
      }

      // Logged-in user
      if (m_securityService.getCurrentUser() != null)
      {
         redirectAttributes.addFlashAttribute("warning", "Already logged in.");
         return "redirect:/";
      }

      // Error from unsuccessful login attempt
      if (error != null)
      {
         model.addAttribute("error", "Authentication failed. Please try again.");
      }

      // You might want to check if the given URL is valid, e.g., whether it matches some pre-defined
      // pattern. If not, you might want to ignore the redirect but simply redirect to the index page.
      if (url != null)
      {
         session.setAttribute("url", url);
      }

      model.addAttribute("username", username == null ? "" : username);
      return "views/user/login";
   }

   /**
    * Handles the GET request of the change_password page.
    *
    * @return a String indicating the plain view
    */
   @GetMapping("/account/change_password")
   public String changePasswordRequest()
   {
      return "views/user/change_password";
   }

   /**
    * Handles the POST request of the password change page.
    *
    * Note: errors of ill formatted input, e.g., not equal new password fields is handle via http
    * redirect and error messages added to the model.
    *
    * @param redirectAttributes the attributes used to redirect to the target page
    * @param oldPassword the old password
    * @param password1 one of the new passwords
    * @param password2 the repetition of the new password
    *
    * @return a String indicating the target page
    */
   @PostMapping("/account/change_password")
   public String changePassword(@NotNull final RedirectAttributes redirectAttributes,
         @RequestParam final String oldPassword, @RequestParam final String password1,
         @RequestParam final String password2)
   {
      final User user = m_securityService.getCurrentUser();

      final String encryptedPassword = user.getEncryptedPassword();
      // Old password does not match the stored password
      if (!m_passwordEncoder.matches(oldPassword, encryptedPassword))
      {
         redirectAttributes.addFlashAttribute("error", "Old password does not match.");
         return "redirect:/account/change_password";
      }

      // The two password fields for the new password do not match
      if (!password1.equals(password2))
      {
         redirectAttributes.addFlashAttribute("error", "New password does not match its repetition.");
         return "redirect:/account/change_password";
      }

      // The new password is too short
      if (password1.length() < User.MIN_PASSWORD_LENGTH)
      {
         redirectAttributes.addFlashAttribute("error", "New password must be at least 8 characters long.");
         return "redirect:/account/change_password";
      }

      // All checks passed. Set the new password.
      try
      {
         user.setEncryptedPassword(m_passwordEncoder.encode(password1));
         m_userRepository.save(user);
         redirectAttributes.addFlashAttribute("success", "Password has been changed successfully.");
      }
      catch (final Exception e)
      {
         redirectAttributes.addFlashAttribute("error", "Could not save new passowrd: " + e.getMessage());
      }
      return "redirect:/";
   }

   /**
    * Displays the current account information.
    *
    * @param model the view model to pass the parameters to the plain view.
    *
    * @return a String representation for the account page
    */
   @GetMapping("/account/show")
   public String showAccount(@NotNull final Model model)
   {
      final User user = m_securityService.getCurrentUser();
      model.addAttribute("firstName", user.getFirstName());
      model.addAttribute("lastName", user.getLastName());
      model.addAttribute("email", user.getEmail());
      model.addAttribute("clientKey", user.getClientKey());
      return "views/user/show";
   }

   /**
    * Handles the GET-request to modify a user account.
    *
    * @param redirectAttributes the attributes for the HTTP redirect
    * @param model the model for the target view
    *
    * @return a string indicating the target view
    */
   @GetMapping("/account/update")
   public String updateAccount(@NotNull final RedirectAttributes redirectAttributes, @NotNull final Model model)
   {
      final User currentUser = m_securityService.getCurrentUser();
      return updateAccount(redirectAttributes, model, currentUser.getId());
   }

   /**
    * Handles the GET-request to modify a user account by an administrator.
    *
    * @param redirectAttributes the attributes for the HTTP redirect
    * @param model the model for the target view
    * @param userId the ID of the user which is modified
    *
    * @return a string indicating the target view
    */
   @GetMapping("/account/update/{userId}")
   public String updateAccount(@NotNull final RedirectAttributes redirectAttributes, @NotNull final Model model,
         @PathVariable final Integer userId)
   {
      final User currentUser = m_securityService.getCurrentUser();
      final User user = m_userRepository.findById(userId);

      assert (currentUser != null);
      if (currentUser != user && !currentUser.isAdministrator())
      {
         redirectAttributes.addFlashAttribute("error", "Unauthorized access.");
         return "redirect:/";
      }

      if (user == null)
      {
         redirectAttributes.addFlashAttribute("error", "Unknown user.");
         return "redirect:/";
      }

      if (user.getUserId() != null)
      {
         redirectAttributes.addFlashAttribute("error", "Cannot edit LDAP users.");
         return "redirect:/";
      }

      model.addAttribute("userId", user.getId());
      model.addAttribute("firstName", user.getFirstName());
      model.addAttribute("lastName", user.getLastName());
      model.addAttribute("email", user.getEmail());
      return "views/user/edit";
   }

   /**
    * Handles the POST-request to modify a user account.
    *
    * @param redirectAttributes the redirect attributes for the target views
    * @param model the model for the view
    * @param request the HTTP servlet request
    * @param userId the user to be modified
    * @param firstName the given first name of the user
    * @param lastName the surname of the user
    * @param email the email address of the user
    *
    * @return a String indicating the redirect view
    */
   @PostMapping("/account/update/{userId}")
   public String updateAccount(@NotNull final RedirectAttributes redirectAttributes, @NotNull final Model model,
         @NotNull final HttpServletRequest request, @PathVariable @NotNull final int userId,
         @RequestParam @NotNull final String firstName, @RequestParam @NotNull final String lastName,
         @RequestParam @NotNull final String email)
   {
      final User currentUser = m_securityService.getCurrentUser();
      final User user = m_userRepository.findById(userId);
      // invalid path
      if (user == null)
      {
         redirectAttributes.addFlashAttribute("error", "Unknown user.");
         return "redirect:/";
      }
      // unauthorized request
      if (!Objects.equals(currentUser.getId(), user.getId()) && !currentUser.isAdministrator())
      {
         redirectAttributes.addFlashAttribute("error", "Unauthorized access.");
         return "redirect:/";
      }

      // validate input arguments
      final StringBuilder validationMsg = new StringBuilder();

      // trim every string
      final String fn = firstName.trim();
      final String ln = lastName.trim();
      final String em = email.trim();

      if (fn.isEmpty())
      {
         validationMsg.append("First name cannot be empty. ");
      }
      if (ln.isEmpty())
      {
         validationMsg.append("Last name cannot be empty. ");
      }
      if (!m_emailRegex.matcher(em).matches())
      {
         validationMsg.append("Invalid email address. ");
      }

      // On successful validation change all user values but the key and password.
      if (validationMsg.isEmpty())
      {
         boolean sendVerification = false;
         user.setFirstName(fn);
         user.setLastName(ln);
         if (!user.getEmail().equals(em))
         {
            user.setEmail(em);
            m_userRepository.setupEmailVerification(user);
            sendVerification = true;
         }
         try
         {
            m_userRepository.save(user);
            if (sendVerification)
            {
               m_emailService.sendEmailVerificationMessage(request, user);
            }
            redirectAttributes.addFlashAttribute("success", "Account has been updated.");
         }
         catch (final Exception e)
         {
            validationMsg.append(e.getMessage());
         }
      }

      // If validation fails add the given values to the view to be filled
      if (!validationMsg.isEmpty())
      {
         model.addAttribute("error", validationMsg.toString());
         model.addAttribute("firstName", fn);
         model.addAttribute("lastName", ln);
         model.addAttribute("email", em);
         return "views/user/edit";
      }

      // redirect to user index for administrators, to front page page for standard users.
      if (currentUser.isAdministrator())
      {
         return "redirect:/admin/users";
      }
      else
      {
         return "redirect:/";
      }
   }

   /**
    * Handles the link to verify an email address.
    *
    * @param redirectAttributes the redirect attributes
    * @param verifyEmailToken a verification token
    *
    * @return the target page.
    */
   @GetMapping("/verify/{verifyEmailToken}")
   public String verifyEmail(@NotNull final RedirectAttributes redirectAttributes, final @PathVariable String verifyEmailToken)
   {
      final User user = m_userRepository.verifyEmailAddress(verifyEmailToken);
      if (user != null)
      {
         redirectAttributes.addFlashAttribute("success", "Your email address has been verified.");
         final User currentUser = m_securityService.getCurrentUser();
         if (currentUser == null || currentUser != user)
         {
            return "redirect:/login?username=" + urlEncode(user.getEmail());
         }
      }
      else
      {
         redirectAttributes.addFlashAttribute("error", "Invalid email verification token.");
      }
      return "redirect:/";
   }

   /**
    * Handles the GET request of the reset email page.
    *
    * Just displays that page.
    *
    * @return the target page
    */
   @GetMapping("/reset")
   public String resetPassword(@NotNull final Model model)
   {
      model.addAttribute("email", "");
      return "views/user/reset_email";
   }

   /**
    * Handles the POST request of the reset email page.
    *
    * @param redirectAttributes the attributes for the redirect
    * @param model the HTTP model
    * @param request the HTTP request
    * @param email the email address
    * @return a String representing the target page
    */
   @PostMapping("/reset")
   public String resetPassword(@NotNull final RedirectAttributes redirectAttributes, @NotNull final Model model,
         @NotNull final HttpServletRequest request, @RequestParam final String email)
   {
      // Check email address
      if (!m_emailRegex.matcher(email).matches())
      {
         model.addAttribute("error", "Invalid email address");
         model.addAttribute("email", email);
         return "views/user/reset_email";
      }

      // check if a user for the given email address exists
      final User user = m_userRepository.findByEmail(email);
      if (user == null)
      {
         model.addAttribute("error", "No user registered with email " + email);
         model.addAttribute("email", email);
         return "views/user/reset_email";
      }

      // finally initiate a password reset
      m_userRepository.initiatePasswordReset(user);
      m_emailService.sendPasswordResetMessage(request, user);
      redirectAttributes.addFlashAttribute("success",
            "An email with instructions to reset your password has been sent to " + user.getEmail());
      return "redirect:/";
   }

   /**
    * Handles the password reset link.
    *
    * @param redirectAttributes the redirect attributes
    * @param model the model
    * @param resetToken the token that was sent in the link
    * @return a String representing the target page
    */
   @GetMapping("/reset/{resetToken}")
   public String resetPassword(@NotNull final RedirectAttributes redirectAttributes, @NotNull final Model model,
         final @PathVariable String resetToken)
   {
      // check if a user for the given reset token exists
      final User user = m_userRepository.findByResetPasswordToken(resetToken);
      if (user == null)
      {
         redirectAttributes.addFlashAttribute("error", "Invalid URL");
         return "redirect:/";
      }

      model.addAttribute("resetToken", resetToken);
      return "views/user/reset_password";
   }

   /**
    * Handles the password reset link.
    *
    * @param redirectAttributes the redirect attributes
    * @param model the model
    * @param resetToken the token that was sent in the link
    * @param password1 the newly set password
    * @param password2 the newly set password typed in again
    *
    * @return a String representing the target page
    */
   @PostMapping("/reset/{resetToken}")
   public String resetPassword(@NotNull final RedirectAttributes redirectAttributes, @NotNull final Model model,
         final @PathVariable String resetToken, @RequestParam final String password1, @RequestParam final String password2)
   {
      final User user = m_userRepository.findByResetPasswordToken(resetToken);
      if (user == null)
      {
         redirectAttributes.addFlashAttribute("error", "Invalid URL");
         return "redirect:/";
      }

      // check if passwords are acceptable
      String error = null;
      if (password1.length() < User.MIN_PASSWORD_LENGTH)
      {
         error = "Password must have at least " + User.MIN_PASSWORD_LENGTH + " characters.";
      }
      else if (!password1.equals(password2))
      {
         error = "Passworrds do not match.";
      }

      // if errors are found redisplay the reset page.
      if (error != null)
      {
         model.addAttribute("error", error);
         return "views/user/reset_password";
      }

      // set the new password
      try
      {
         user.setEncryptedPassword(m_passwordEncoder.encode(password1));
         user.setResetPasswordTimestamp(null);
         user.setResetPasswordToken(null);
         m_userRepository.save(user);
         // if everything went fine directly log the user in.
         m_securityService.login(user.getEmail(), password1);
         redirectAttributes.addFlashAttribute("success", "Your password has been changed successfully.");
      }
      catch (final Exception e)
      {
         redirectAttributes.addFlashAttribute("error", e.getMessage());
      }
      return "redirect:/";
   }

   /**
    * Handles the GET request of the email verification page.
    *
    * @param redirectAttributes the redirect attributes used to display success or error messages.
    * @param model the model of the page.
    *
    * @return a String representing the target page
    */
   @GetMapping("/account/verify")
   public String verifyEmail(@NotNull final RedirectAttributes redirectAttributes, @NotNull final Model model)
   {
      final User currentUser = m_securityService.getCurrentUser();
      if (currentUser.isEmailVerified())
      {
         return "redirect:/";
      }
      model.addAttribute("email", currentUser.getEmail());
      model.addAttribute("warning", "Your email address has not yet been verified.");
      return "views/user/verify";
   }

   /**
    * Handles all actions of the email verification page.
    *
    * @param redirectAttributes the redirect attributes
    * @param model the model
    * @param request the HTTP request
    * @param email the email address for which an email shall be sent.
    *
    * @return the target page of the action (the same page if some error has happened
    */
   @PostMapping("/account/verify")
   public String resendVerificationEmail(@NotNull final RedirectAttributes redirectAttributes,
         @NotNull final Model model, @NotNull final HttpServletRequest request, @RequestParam final String email)
   {
      final User currentUser = m_securityService.getCurrentUser();
      if (!currentUser.isEmailVerified())
      {
         // check if the email address was changed (or initially is different)
         if (!currentUser.getEmail().equals(email))
         {
            if (!m_emailRegex.matcher(email).matches())
            {
               model.addAttribute("error", "Invalid email address");
               model.addAttribute("email", email);
               return "views/user/verify";
            }
            currentUser.setEmail(email);
            m_userRepository.setupEmailVerification(currentUser);
            // persist well-formatted email address into database
            m_userRepository.save(currentUser);
         }
         if (currentUser.getVerifyEmailToken() == null)
         {
            m_userRepository.setupEmailVerification(currentUser);
            m_userRepository.save(currentUser);
         }
         m_emailService.sendEmailVerificationMessage(request, currentUser);
         redirectAttributes.addFlashAttribute("success",
               "A verification email has been sent to '" + currentUser.getEmail() + "'");
      }
      return "redirect:/";
   }

   /**
    * Displays a list of all registered users. Pagination is optional.
    *
    * @param session the HTTP session
    * @param model the model of the view.
    * @param pageable for optional pagination.
    *
    * @return a String indicating the review page
    */
   @GetMapping("/admin/users")
   public String listUsers(@NotNull final HttpSession session, @NotNull final Model model,
         @PageableDefault(size = 15) @NotNull final Pageable pageable)
   {
      Page<User> page;
      String filter = (String) session.getAttribute(USER_FILTER);
      if (filter != null && filter.length() > 0)
      {
         final String userFilter = filter; // needed for stream lambda
         final List<User> users = m_userRepository.readAll("last_name ASC");
         final List<User> filteredUsers = users.stream()
            .filter(u -> matches(u.getFirstName(), userFilter) || matches(u.getLastName(), userFilter)
                  || matches(u.getEmail(), userFilter))
            .collect(Collectors.toList());
         final int from = (int) Math.min(pageable.getOffset(), filteredUsers.size());
         final int to = (int) Math.min(from + (long) pageable.getPageSize(), filteredUsers.size());
         page = new PageImpl<>(filteredUsers.subList(from, to), pageable, filteredUsers.size());
      }
      else
      {
         filter = "";
         page = m_userRepository.readAll(pageable, "last_name ASC");
      }

      model.addAttribute("filter", filter);
      model.addAttribute("page", page);
      return "views/user/list";
   }

   /**
    * Deletes a user. The currently logged-in user cannot be deleted.
    *
    * @param redirectAttributes the attributes for the redirect
    * @param userId the user to be deleted.
    *
    * @return a String indicating the target page (the user index) or the start page.
    */
   @GetMapping("/admin/users/delete/{userId}")
   public String deleteUser(@NotNull final RedirectAttributes redirectAttributes, @PathVariable final int userId)
   {
      final User currentUser = m_securityService.getCurrentUser();

      // only administrators can delete users
      if (currentUser == null || !currentUser.isAdministrator())
      {
         redirectAttributes.addFlashAttribute("error", "Unauthorized access.");
         return "redirect:/";
      }

      // administrators cannot delete themselves
      if (userId == currentUser.getId())
      {
         return "redirect:/admin/users";
      }

      // check if the user to delete exists
      final User toDelete = m_userRepository.findById(userId);
      if (toDelete == null)
      {
         redirectAttributes.addFlashAttribute("error", "User could not be deleted.");
         return "redirect:/admin/users";
      }

      // deleting users may run into constraints
      try
      {
         m_userRepository.delete(toDelete);
         redirectAttributes.addFlashAttribute("success", "User was successfully deleted.");
      }
      catch (final Exception e)
      {
         redirectAttributes.addFlashAttribute("error", "User deletion failed: " + e.getMessage());
      }
      return "redirect:/admin/users";
   }

   /**
    * Stores the user list filter in the session, or removes it if the filter is empty.
    *
    * @param session the HTTP session
    * @param filter the filter text
    *
    * @return a String indicating the user index
    */
   @PostMapping("/admin/users/filter")
   public String filterUsers(@NotNull final HttpSession session, @RequestParam final String filter)
   {
      if (filter == null || filter.length() == 0)
      {
         session.removeAttribute(USER_FILTER);
      }
      else
      {
         session.setAttribute(USER_FILTER, filter);
      }
      return "redirect:/admin/users";
   }

   /**
    * Toggles the administrator status of a user.
    *
    * @param userId the ID of the user to be modified
    *
    * @return a String indicating the view
    */
   @PostMapping("/admin/users/toggleAdmin/{userId}")
   public String toggleAdministrator(@PathVariable final int userId)
   {
      final User user = m_userRepository.findById(userId);
      if ((user != null) && !Objects.equals(user.getId(), m_securityService.getCurrentUser().getId()))
      {
         if (user.isAdministrator())
         {
            m_userRepository.removeRole(user, m_roleRepository.findById(Role.ADMIN_ID));
         }
         else
         {
            m_userRepository.addRole(user, m_roleRepository.findById(Role.ADMIN_ID));
         }
      }
      return "redirect:/admin/users";
   }

   /**
    * Returns the help page.
    *
    * @return a String specifying the help view
    */
   @GetMapping("/help")
   public String help()
   {
      return "views/help";
   }
}
