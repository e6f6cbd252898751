package efficiency

/**
 * The likes of an efficiency program: how many, and whether the user likes it.
 */
class LikeStats {
    var likeCount: Int = 0
    var viewCount: Int = 0
    var commentCount: Int = 0
    var likedByUser: Boolean = false
}
