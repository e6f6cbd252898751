package mediagrid

import androidx.fragment.app.Fragment

/** The media picker's grid of one folder's pictures and videos, shown in the picker's fragment container. */
class MediaGridFragment : Fragment()
