/*
 * Maps layout resource ids and root-view tags to the binding classes for the app's layouts.
 * getLayoutId turns a tag string into a layout id. getDataBinder turns a layout id plus a root
 * view into a new binding object, after checking that the view's tag is the string expected for
 * that layout. convertBrIdToString turns a small integer id into a name from a static array. No
 * instance state is shared; both switches list the same layouts, so adding or renaming a layout
 * means matching edits in getDataBinder and getLayoutId.
 */
package android.databinding;

import android.view.View;

import com.lanverex.lanverex.databinding.AddressFormBinding;
import com.lanverex.lanverex.databinding.InvitationModalBinding;
import com.lanverex.lanverex.databinding.PasswordBinding;
import com.lanverex.lanverex.databinding.OptInBinding;
import com.lanverex.lanverex.databinding.AccountBinding;
import com.lanverex.lanverex.databinding.LoginBinding;
import com.lanverex.lanverex.databinding.RegisterBinding;
import com.lanverex.lanverex.databinding.AccountSettingsBinding;
import com.lanverex.lanverex.databinding.ActivityB2bOnboardingBinding;
import com.lanverex.lanverex.databinding.ActivityBirthdayBinding;
import com.lanverex.lanverex.databinding.ActivityChallengeTypePickBinding;
import com.lanverex.lanverex.databinding.ChangePasswordBinding;
import com.lanverex.lanverex.databinding.ActivityDeleteAccountBinding;
import com.lanverex.lanverex.databinding.ChallengeDetailsBinding;
import com.lanverex.lanverex.databinding.EmailBinding;
import com.lanverex.lanverex.databinding.EnterCodeBinding;
import com.lanverex.lanverex.databinding.GenderBinding;
import com.lanverex.lanverex.databinding.InsuranceBinding;
import com.lanverex.lanverex.databinding.InvitationCodeBinding;
import com.lanverex.lanverex.databinding.LengthBinding;
import com.lanverex.lanverex.databinding.NameBinding;
import com.lanverex.lanverex.databinding.PhoneNumberBinding;
import com.lanverex.lanverex.databinding.FragmentB2bChallengeBinding;
import com.lanverex.lanverex.databinding.BizGroupBinding;
import com.lanverex.lanverex.databinding.BizIdBinding;
import com.lanverex.lanverex.databinding.FragmentB2bPreChallengeBinding;
import com.lanverex.lanverex.databinding.FragmentChallengeDetailBinding;
import com.lanverex.lanverex.databinding.FragmentContactFeedbackBinding;
import com.lanverex.lanverex.databinding.FragmentDashboardBinding;
import com.lanverex.lanverex.databinding.FragmentDataSharingBinding;
import com.lanverex.lanverex.databinding.FragmentEnterDataBinding;
import com.lanverex.lanverex.databinding.FragmentForgotPasswordBinding;
import com.lanverex.lanverex.databinding.IntroBinding;
import com.lanverex.actifymove.R;

/**
 * Package-private, so only code in android.databinding can name it directly. It declares no
 * instance fields, so every instance answers every lookup identically and the class needs no setup
 * beyond construction.
 */
class DataBinderMapperImpl extends DataBinderMapper {
  
  /**
   * Takes no arguments and sets nothing, because each lookup below reads only its parameters, the
   * R.layout constants and the static key array.
   */
  public DataBinderMapperImpl() {
  }
  
  /**
   * Builds the binding for a single root view in two steps: the layoutId picks a case, then the
   * view's tag must equal the exact string for that layout. For example, R.layout.activity_email
   * with a view tagged "layout/activity_email_0" returns a new EmailBinding; the same id with a
   * view tagged "layout/activity_name_0" throws IllegalArgumentException; a null tag throws
   * RuntimeException; and an id that no case lists returns null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // Case labels must be compile-time int constants, which the R.layout fields are; an id
    // matching no label skips the whole switch and reaches the null return at the end.
    switch(layoutId) {
      case  R.layout.activity_address: {
        // The tag is what ties a view to its layout: getLayoutId maps this same string back to
        // this layout id, so the literal here and the one in getLayoutId must stay identical.
        final Object tag = view.getTag();
        // A missing tag is rejected before the equality test, so the error message tells an
        // untagged view apart from a view that carries the wrong tag.
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        // equals is called on the literal rather than on tag, so a tag that is not a String, such
        // as an Integer, fails the match and reaches the throw below instead of causing a cast
        // error.
        if ("layout/activity_address_0".equals(tag)) {
            return new AddressFormBinding(bindingComponent, view);
        }
        // Reached for any non-null tag other than the expected one; string concatenation puts the
        // received tag's toString text into the message, which helps spot which layout the view
        // actually came from.
        throw new IllegalArgumentException("The tag for activity_address is invalid. Received: " + tag);
      }
      case  R.layout.activity_b2b_onboarding: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/activity_b2b_onboarding_0".equals(tag)) {
            return new ActivityB2bOnboardingBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_b2b_onboarding is invalid. Received: " + tag);
      }
      case  R.layout.activity_birthday: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/activity_birthday_0".equals(tag)) {
            return new ActivityBirthdayBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_birthday is invalid. Received: " + tag);
      }
      case  R.layout.activity_challenge_type_pick: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/activity_challenge_type_pick_0".equals(tag)) {
            return new ActivityChallengeTypePickBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_challenge_type_pick is invalid. Received: " + tag);
      }
      case  R.layout.activity_change_password: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/activity_change_password_0".equals(tag)) {
            return new ChangePasswordBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_change_password is invalid. Received: " + tag);
      }
      // The binding class is chosen case by case, not derived from the layout name. For example,
      // activity_delete_account builds ActivityDeleteAccountBinding while
      // activity_change_password builds ChangePasswordBinding. Changing either pairing means
      // editing this case.
      case  R.layout.activity_delete_account: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/activity_delete_account_0".equals(tag)) {
            return new ActivityDeleteAccountBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_delete_account is invalid. Received: " + tag);
      }
      case  R.layout.activity_discover_challenge_detail: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/activity_discover_challenge_detail_0".equals(tag)) {
            // The discover-detail layout builds ChallengeDetailsBinding, while
            // fragment_challenge_detail further down builds FragmentChallengeDetailBinding; the
            // two similar class names are not interchangeable between these cases.
            return new ChallengeDetailsBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_discover_challenge_detail is invalid. Received: " + tag);
      }
      case  R.layout.activity_email: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/activity_email_0".equals(tag)) {
            return new EmailBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_email is invalid. Received: " + tag);
      }
      case  R.layout.activity_enter_code: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/activity_enter_code_0".equals(tag)) {
            return new EnterCodeBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_enter_code is invalid. Received: " + tag);
      }
      case  R.layout.activity_gender: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/activity_gender_0".equals(tag)) {
            return new GenderBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_gender is invalid. Received: " + tag);
      }
      case  R.layout.activity_insurance: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/activity_insurance_0".equals(tag)) {
            return new InsuranceBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_insurance is invalid. Received: " + tag);
      }
      case  R.layout.activity_invite_team_member: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/activity_invite_team_member_0".equals(tag)) {
            // activity_invite_team_member builds InvitationCodeBinding, whereas
            // fragment_invitation_sheet builds InvitationModalBinding; renaming either binding
            // class means updating the constructor call in its own case.
            return new InvitationCodeBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_invite_team_member is invalid. Received: " + tag);
      }
      case  R.layout.activity_length: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/activity_length_0".equals(tag)) {
            return new LengthBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_length is invalid. Received: " + tag);
      }
      case  R.layout.activity_name: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/activity_name_0".equals(tag)) {
            return new NameBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_name is invalid. Received: " + tag);
      }
      case  R.layout.activity_phone_number: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/activity_phone_number_0".equals(tag)) {
            return new PhoneNumberBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_phone_number is invalid. Received: " + tag);
      }
      case  R.layout.fragment_b2b_challenge: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/fragment_b2b_challenge_0".equals(tag)) {
            return new FragmentB2bChallengeBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_b2b_challenge is invalid. Received: " + tag);
      }
      case  R.layout.fragment_b2b_group: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/fragment_b2b_group_0".equals(tag)) {
            return new BizGroupBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_b2b_group is invalid. Received: " + tag);
      }
      case  R.layout.fragment_b2b_landing: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/fragment_b2b_landing_0".equals(tag)) {
            // fragment_b2b_landing builds BizIdBinding and fragment_b2b_group builds
            // BizGroupBinding, so the landing case is the one to edit for BizIdBinding.
            return new BizIdBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_b2b_landing is invalid. Received: " + tag);
      }
      case  R.layout.fragment_b2b_pre_challenge: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/fragment_b2b_pre_challenge_0".equals(tag)) {
            return new FragmentB2bPreChallengeBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_b2b_pre_challenge is invalid. Received: " + tag);
      }
      case  R.layout.fragment_challenge_detail: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/fragment_challenge_detail_0".equals(tag)) {
            return new FragmentChallengeDetailBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_challenge_detail is invalid. Received: " + tag);
      }
      case  R.layout.fragment_contact_feedback: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/fragment_contact_feedback_0".equals(tag)) {
            return new FragmentContactFeedbackBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_contact_feedback is invalid. Received: " + tag);
      }
      case  R.layout.fragment_dashboard: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/fragment_dashboard_0".equals(tag)) {
            return new FragmentDashboardBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_dashboard is invalid. Received: " + tag);
      }
      case  R.layout.fragment_data_sharing: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/fragment_data_sharing_0".equals(tag)) {
            return new FragmentDataSharingBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_data_sharing is invalid. Received: " + tag);
      }
      case  R.layout.fragment_enter_data: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/fragment_enter_data_0".equals(tag)) {
            return new FragmentEnterDataBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_enter_data is invalid. Received: " + tag);
      }
      case  R.layout.fragment_forgot_password: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/fragment_forgot_password_0".equals(tag)) {
            return new FragmentForgotPasswordBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_forgot_password is invalid. Received: " + tag);
      }
      case  R.layout.fragment_intro_enter_data: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/fragment_intro_enter_data_0".equals(tag)) {
            // The intro layout builds IntroBinding, while fragment_enter_data builds
            // FragmentEnterDataBinding; the two data-entry layouts get distinct binding classes.
            return new IntroBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_intro_enter_data is invalid. Received: " + tag);
      }
      case  R.layout.fragment_invitation_sheet: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/fragment_invitation_sheet_0".equals(tag)) {
            return new InvitationModalBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_invitation_sheet is invalid. Received: " + tag);
      }
      case  R.layout.fragment_new_password: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/fragment_new_password_0".equals(tag)) {
            // fragment_new_password builds PasswordBinding, which differs from
            // ChangePasswordBinding for activity_change_password and from
            // FragmentForgotPasswordBinding for fragment_forgot_password.
            return new PasswordBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_new_password is invalid. Received: " + tag);
      }
      case  R.layout.fragment_optin: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/fragment_optin_0".equals(tag)) {
            return new OptInBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_optin is invalid. Received: " + tag);
      }
      case  R.layout.fragment_profile: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/fragment_profile_0".equals(tag)) {
            // fragment_profile builds AccountBinding, while fragment_user_account below builds
            // AccountSettingsBinding; the binding class name does not follow the layout name here.
            return new AccountBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_profile is invalid. Received: " + tag);
      }
      case  R.layout.fragment_signin: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/fragment_signin_0".equals(tag)) {
            // fragment_signin builds LoginBinding and fragment_signup builds RegisterBinding, so
            // searching for these class names finds these two cases rather than layouts of the
            // same name.
            return new LoginBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_signin is invalid. Received: " + tag);
      }
      case  R.layout.fragment_signup: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/fragment_signup_0".equals(tag)) {
            return new RegisterBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_signup is invalid. Received: " + tag);
      }
      case  R.layout.fragment_user_account: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if ("layout/fragment_user_account_0".equals(tag)) {
            return new AccountSettingsBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_user_account is invalid. Received: " + tag);
      }
    }
    // Any layoutId missing from the switch ends here, so a null result, not an exception, signals
    // a layout this mapper does not know.
    return null;
  }
  
  /**
   * The overload for an array of root views returns null for every layoutId and every array, so
   * only the single-view overload above produces bindings from this mapper.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    return null;
  }
  
  /**
   * Reverses the tag-to-layout link that getDataBinder checks: a known tag string returns its
   * layout resource id, and a null or unlisted tag returns 0. For example,
   * "layout/fragment_signin_0" hashes to the constant of the fragment_signin case, equals succeeds
   * there, and R.layout.fragment_signin is returned.
   */
  @Override
  public int getLayoutId(String tag) {
    // Checked first because calling hashCode on a null tag would throw NullPointerException.
    if (tag == null) {
      return 0;
    }
    // Each case label below is the hashCode of the literal tested inside that case; the Java
    // specification fixes how String.hashCode is computed, so these constants hold on every run
    // and device. A new layout needs a new case carrying its own tag's hash.
    final int code = tag.hashCode();
    // The int switch is only a quick first filter; at most one case runs, and that case still
    // performs a full equals comparison.
    switch(code) {
      case -2048236422: {
        // equals guards against a different string that happens to share this hash; such a string
        // fails here and breaks out instead of returning this layout's id.
        if(tag.equals("layout/activity_address_0")) {
          return R.layout.activity_address;
        }
        // break leaves the switch rather than falling into the next case, so a hash match with
        // different text ends at the return 0 after the switch.
        break;
      }
      case -1976631298: {
        if(tag.equals("layout/fragment_forgot_password_0")) {
          return R.layout.fragment_forgot_password;
        }
        break;
      }
      case -1825918571: {
        if(tag.equals("layout/activity_delete_account_0")) {
          return R.layout.activity_delete_account;
        }
        break;
      }
      case -1697258416: {
        if(tag.equals("layout/activity_change_password_0")) {
          return R.layout.activity_change_password;
        }
        break;
      }
      case -1636479056: {
        if(tag.equals("layout/activity_enter_code_0")) {
          return R.layout.activity_enter_code;
        }
        break;
      }
      case -1558282341: {
        if(tag.equals("layout/fragment_dashboard_0")) {
          return R.layout.fragment_dashboard;
        }
        break;
      }
      case -1375441547: {
        if(tag.equals("layout/fragment_new_password_0")) {
          return R.layout.fragment_new_password;
        }
        break;
      }
      case -1333954668: {
        if(tag.equals("layout/fragment_invitation_sheet_0")) {
          return R.layout.fragment_invitation_sheet;
        }
        break;
      }
      case -1017005940: {
        if(tag.equals("layout/fragment_enter_data_0")) {
          return R.layout.fragment_enter_data;
        }
        break;
      }
      case -1005732764: {
        if(tag.equals("layout/activity_b2b_onboarding_0")) {
          return R.layout.activity_b2b_onboarding;
        }
        break;
      }
      case -812472259: {
        if(tag.equals("layout/fragment_b2b_challenge_0")) {
          return R.layout.fragment_b2b_challenge;
        }
        break;
      }
      case -227333182: {
        if(tag.equals("layout/activity_invite_team_member_0")) {
          return R.layout.activity_invite_team_member;
        }
        break;
      }
      case -57541537: {
        if(tag.equals("layout/fragment_contact_feedback_0")) {
          return R.layout.fragment_contact_feedback;
        }
        break;
      }
      case 95146697: {
        if(tag.equals("layout/activity_discover_challenge_detail_0")) {
          return R.layout.activity_discover_challenge_detail;
        }
        break;
      }
      case 219004168: {
        if(tag.equals("layout/fragment_challenge_detail_0")) {
          return R.layout.fragment_challenge_detail;
        }
        break;
      }
      case 439677104: {
        if(tag.equals("layout/activity_challenge_type_pick_0")) {
          return R.layout.activity_challenge_type_pick;
        }
        break;
      }
      case 452492743: {
        if(tag.equals("layout/activity_name_0")) {
          return R.layout.activity_name;
        }
        break;
      }
      case 761402297: {
        if(tag.equals("layout/activity_birthday_0")) {
          return R.layout.activity_birthday;
        }
        break;
      }
      case 784852953: {
        if(tag.equals("layout/fragment_b2b_group_0")) {
          return R.layout.fragment_b2b_group;
        }
        break;
      }
      case 808881442: {
        if(tag.equals("layout/fragment_data_sharing_0")) {
          return R.layout.fragment_data_sharing;
        }
        break;
      }
      case 1022056893: {
        if(tag.equals("layout/activity_gender_0")) {
          return R.layout.activity_gender;
        }
        break;
      }
      case 1149381794: {
        if(tag.equals("layout/activity_length_0")) {
          return R.layout.activity_length;
        }
        break;
      }
      case 1233907505: {
        if(tag.equals("layout/fragment_b2b_landing_0")) {
          return R.layout.fragment_b2b_landing;
        }
        break;
      }
      case 1393573921: {
        if(tag.equals("layout/fragment_b2b_pre_challenge_0")) {
          return R.layout.fragment_b2b_pre_challenge;
        }
        break;
      }
      case 1443896596: {
        if(tag.equals("layout/fragment_user_account_0")) {
          return R.layout.fragment_user_account;
        }
        break;
      }
      case 1598237856: {
        if(tag.equals("layout/activity_insurance_0")) {
          return R.layout.activity_insurance;
        }
        break;
      }
      case 1619006463: {
        if(tag.equals("layout/fragment_intro_enter_data_0")) {
          return R.layout.fragment_intro_enter_data;
        }
        break;
      }
      case 1693735862: {
        if(tag.equals("layout/activity_phone_number_0")) {
          return R.layout.activity_phone_number;
        }
        break;
      }
      case 1716714015: {
        if(tag.equals("layout/fragment_optin_0")) {
          return R.layout.fragment_optin;
        }
        break;
      }
      case 1940278000: {
        if(tag.equals("layout/fragment_profile_0")) {
          return R.layout.fragment_profile;
        }
        break;
      }
      case 2069548093: {
        if(tag.equals("layout/fragment_signin_0")) {
          return R.layout.fragment_signin;
        }
        break;
      }
      case 2069907507: {
        if(tag.equals("layout/fragment_signup_0")) {
          return R.layout.fragment_signup;
        }
        break;
      }
      case 2077375330: {
        if(tag.equals("layout/activity_email_0")) {
          return R.layout.activity_email;
        }
        break;
      }
    }
    // A non-null tag matching no case also gives 0, the same value as the null-tag result, so a
    // caller cannot tell those two inputs apart from the return value alone.
    return 0;
  }
  
  /**
   * Turns an integer id into a name by indexing InnerBrLookup.sKeys. With the current array, 0
   * gives "_all", 1 gives "selectionHandler", and 2 or -1 give null.
   */
  @Override
  public String convertBrIdToString(int id) {
    // Both bounds are checked, so negative ids and ids past the last entry return null instead of
    // throwing ArrayIndexOutOfBoundsException.
    if (id < 0 || id >= InnerBrLookup.sKeys.length) {
        return null;
    }
    return InnerBrLookup.sKeys[id];
  }
  
  /**
   * A nested holder: under Java's class-initialization rules the array is built on the first
   * access to sKeys, not when DataBinderMapperImpl itself is loaded.
   */
  private static class InnerBrLookup {
    /**
     * Each entry's position is the id that convertBrIdToString answers with its name, so inserting
     * a name before an existing entry shifts the id of every name after it.
     */
    static String[] sKeys = new String[]{
      "_all",
      "selectionHandler"};
  }
}
