/*
 * Callback interface whose only method receives one SimpleListItem to dispatch.
 */
package app.module.adapter;

import app.common.SimpleListItem;

public interface ResultListener {
  void dispatch(SimpleListItem item);
}
