/*
 * TextHelper subclass that adds one mutable TitleBinding field named callback.
 */
package app.module.adapter;

import app.binding2.TitleBinding;
import text.TextHelper;

public final class StateBinder extends TextHelper {
  public TitleBinding callback;
}
