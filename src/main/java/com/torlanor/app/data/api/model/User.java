/*
 * Models a user account as exchanged with the API through Gson. It covers names, login and contact
 * details, storefront and dealership flags, email-notification preferences and profile data.
 * Fields marked @Expose(serialize = false) are flagged for Gson's @Expose handling to skip when a
 * User is written out. The accessors at the end return display values taken from the raw fields.
 */
package com.torlanor.app.data.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class User extends BaseModel<User> {

  public String firstName;

  public String lastName;

  public String email;

  public String password;

  public String stripeCustomerId;

  /**
   * The JSON keys for these two flags end in a question mark, so explicit names are needed to map
   * them.
   */
  @SerializedName("is_dealership?")
  public Boolean isDealership;

  @SerializedName("is_store_front?")
  public Boolean isStoreFront;

  @SerializedName("store_front_name")
  public String storeFrontName;

  @SerializedName("store_front_url")
  public String soreFrontUrl;

  public String website;

  public String phoneNumber;

  public Boolean wantsNewMatchEmail;

  public Boolean wantsConversationMessageReceivedEmail;

  public Boolean wantsProductUpdatesEmail;

  public Boolean wantsPromotionsAndContestsEmail;

  public Boolean wantsItemPostedEmail;

  public Integer facebookUsersCount;

  @Expose(serialize = false)
  public String localUri;

  @Expose(serialize = false)
  public String thumbUrl;

  @Expose(serialize = false)
  public String imageUrl;

  @Expose(serialize = false)
  public FacebookUser facebookUser;

  @Expose(serialize = false)
  public List<TorlanorItem> items;

  public String profileName;

  public Boolean anonymous;

  @Expose(serialize = false)
  public String dealershipUrl;

  /**
   * Joins the two names with one space. A null part is rendered as the text "null", so firstName
   * "Jo" with a null lastName gives "Jo null".
   */
  public String getFullName() {
    return firstName + " " + lastName;
  }

  public String getStoreFrontUrl() { return soreFrontUrl; }

  /**
   * Returns profileName as it is, rather than shortening firstName and lastName itself.
   */
  public String getFullNameAbbreviated() { return profileName; }

  /**
   * Returns the boxed field, which stays null when the key was absent from the JSON. Unboxing that
   * result into a boolean would then throw.
   */
  public Boolean isStoreFront() { return isStoreFront; }

}
