package attrs

import com.pelnelio.scm.R

/** The attributes that SCMImageView reads, in its index order (res/values/attrs_imageview.xml). */
object SCMImageViewAttrs {
    @JvmField
    val styleable: IntArray = R.styleable.SCMImageView
}
