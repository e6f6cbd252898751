package app.drawable

/** The app's merged builder (lazy view models, drawables, PayPal return URLs ...) under the package two files import it from. */
typealias DrawableBuilder = valrira.engine.DrawableBuilder
