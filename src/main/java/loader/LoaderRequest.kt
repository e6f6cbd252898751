package loader

/** Hands out the loader registered from one model class to one data class. */
interface LoaderRequest {
    fun build(modelClass: Class<*>, dataClass: Class<*>): DataLoader
}
