/*
 * Ties subscriptions to a Fragment and treats it as valid only while it is added and its activity
 * is not finishing.
 */
package com.torlanor.app.data.rx;

import android.support.v4.app.Fragment;

public class FragmentSubscriptionManager extends SubscriptionManager<Fragment> {

  public FragmentSubscriptionManager(Fragment instance) {
    super(instance);
  }

  @Override protected boolean validate(Fragment fragment) {
    return fragment.isAdded() && !fragment.getActivity().isFinishing();
  }
}
