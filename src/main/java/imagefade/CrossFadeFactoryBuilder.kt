package imagefade

import com.bumptech.glide.request.transition.DrawableCrossFadeFactory

/** A cross-fade of [durationMillis] between the placeholder and the loaded image (Glide's DrawableCrossFadeFactory). */
fun CrossFadeFactoryBuilder(durationMillis: Int): DrawableCrossFadeFactory = DrawableCrossFadeFactory.Builder(durationMillis).build()
