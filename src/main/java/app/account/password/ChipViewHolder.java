/*
 * Row holder for a Material Chip: the constructor gives the chip to RecyclerView and wraps the
 * same chip in a ChipBinding, kept in chipBinding.
 */
package app.account.password;

import androidx.recyclerview.widget.RecyclerView;

import chips.ChipBinding;

import com.google.android.material.chip.Chip;

public final class ChipViewHolder extends RecyclerView.ViewHolder {
  public final ChipBinding chipBinding;
  public ChipViewHolder(Chip rootView) {
    super(rootView);
    ChipBinding chipBinding =  new ChipBinding(rootView);
    this.chipBinding = chipBinding;
  }
}
