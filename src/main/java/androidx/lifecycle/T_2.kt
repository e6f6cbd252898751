package androidx.lifecycle

/** Makes view models through their no-argument constructors. */
class T_2 : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T = modelClass.getDeclaredConstructor().newInstance()
}
