package viewholder

/** A fixed value that an animation keyframe callback gives for every frame. */
class SimpleViewHolder(@JvmField val value: Any?)
