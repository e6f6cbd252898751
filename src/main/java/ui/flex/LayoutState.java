package ui.flex;

public final class LayoutState {

    // Only type 1 describes a flex layout state in toString
    public final int layoutType;
    /**
     * Fields are public and mutable, so layout code updates them in place between passes.
     */
    public int available, position, offset, scrollingOffset, lastScrollDelta, layoutDirection, itemDirection, flexLinePosition;
    public boolean recycle, infinite;

    public LayoutState(int layoutType) {
        this.layoutType = layoutType;
    }
    @Override
    public String toString() {
        switch (this.layoutType) {
            case 1:
                StringBuilder sb = new StringBuilder();
                // The output uses m-prefixed names that differ from the field names; the recycle
                // and infinite flags are left out.
                sb.append("LayoutState{mAvailable=");
                sb.append(available);
                sb.append(", mFlexLinePosition=");
                sb.append(flexLinePosition);
                sb.append(", mPosition=");
                sb.append(position);
                sb.append(", mOffset=");
                sb.append(offset);
                sb.append(", mScrollingOffset=");
                sb.append(scrollingOffset);
                sb.append(", mLastScrollDelta=");
                sb.append(lastScrollDelta);
                sb.append(", mItemDirection=");
                sb.append(itemDirection);
                sb.append(", mLayoutDirection=");
                sb.append(layoutDirection);
                sb.append('}');
                return sb.toString();
            default:
                return super.toString();
        }
    }
}
