/*
 * Binds ConversationFragment's view fields and click handlers to views found in the given source.
 * It first runs the base class injector so inherited views are bound too, and reset clears the
 * same fields in the same base-first order.
 */
package com.torlanor.app.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torlanor.app.R;

public class ConversationFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ConversationFragment target, Object source) {
    ItemListFragmentBase$$ViewInjector.inject(finder, target, source);

    View view;
    // findRequiredView fails if the id is absent, and the description string names the field and
    // method for that error.
    view = finder.findRequiredView(source, R.id.message_body, "field 'messageBody'");
    target.messageBody = (EditText) view;
    view = finder.findRequiredView(source, R.id.send_button, "field 'sendButton' and method 'sendMessage'");
    target.sendButton = (ImageView) view;
    // The listener calls through the final target, so a click reaches the fragment instance that
    // was injected.
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(
        android.view.View p0) {
        target.sendMessage();
      }
    });
    view = finder.findRequiredView(source, R.id.user_name_text, "field 'userName'");
    target.userName = (TextView) view;
    view = finder.findRequiredView(source, R.id.item_header_text, "field 'torlanorItemTitle'");
    target.torlanorItemTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.chat_menu, "field 'chatMenu' and method 'openChatMenu'");
    target.chatMenu = (ImageView) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(
        android.view.View p0) {
        target.openChatMenu();
      }
    });
    view = finder.findRequiredView(source, R.id.header_image, "field 'headerImage'");
    target.headerImage = (ImageView) view;
    // The header view gets only a click handler and no field, so reset has nothing of its own to
    // clear for it.
    view = finder.findRequiredView(source, R.id.header_view, "method 'loadItem'");
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(
        android.view.View p0) {
        target.loadItem();
      }
    });
  }

  public static void reset(ConversationFragment target) {
    ItemListFragmentBase$$ViewInjector.reset(target);

    target.messageBody = null;
    target.sendButton = null;
    target.userName = null;
    target.torlanorItemTitle = null;
    target.chatMenu = null;
    target.headerImage = null;
  }
}
