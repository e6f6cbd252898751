package callbacks

import handlers.LikeClickHandler

/** A like handler that does nothing (the ways-to-save list hands its likes to the item listener). */
class NoOpCallback : LikeClickHandler
