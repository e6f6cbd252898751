/*
 * TextHelper subclass that adds one mutable ChipBinding field named presenter.
 */
package app.module.adapter;

import chips.ChipBinding;
import text.TextHelper;

public final class ContentBinder extends TextHelper {
    public ChipBinding presenter;
}
