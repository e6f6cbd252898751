package W1

import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory

/** Glide's factory of all registered model loaders. */
typealias A_2 = MultiModelLoaderFactory

/** A Glide model loader. */
typealias t_2 = ModelLoader<Any, Any>

/** Glide's ModelLoaderFactory: r builds the loader from the registry's factory. */
interface u_2 : ModelLoaderFactory<Any, Any> {
    fun r(factory: A_2): t_2

    override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<Any, Any> = r(multiFactory)

    override fun teardown() {}
}

/** The registry's loader from [modelClass] to [dataClass]. */
@Suppress("UNCHECKED_CAST")
fun MultiModelLoaderFactory.b(modelClass: Class<*>, dataClass: Class<*>): ModelLoader<Any, Any> =
    build(modelClass as Class<Any>, dataClass as Class<Any>)
