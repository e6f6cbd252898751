package handlers

/**
 * The like action of an efficiency tip row (EfficiencyTipsAdapter's likeClickAction); the list's
 * likes themselves go through its item click listener.
 */
interface LikeClickHandler
