/*
 * Fills a ConversationFragment's conversation field from the extra stored under the conversation
 * key in whatever source the finder reads.
 */
package com.torlanor.app.ui;

import com.f2prateek.dart.Dart;
import com.torlanor.app.data.api.model.Conversation;

public class ConversationFragment$$ExtraInjector {
  public static void inject(Dart.Finder finder, ConversationFragment target, Object source) {
    Object object;
    object = finder.getExtra(source, "com.torlanor.app.extra.CONVERSATION");
    // A missing extra fails here at once, so the cast below is only reached with a non-null value.
    if (object == null) {
      throw new IllegalStateException("Required extra with key 'com.torlanor.app.extra.CONVERSATION' for field 'conversation' was not found. If this extra is optional add '@Optional' annotation.");
    }
    target.conversation = (Conversation)object;
  }
}
