package com.quararen.frame.mvvm.architecture

/** Keeps one instance of each repository class. */
class ReposityManager private constructor() {
    private val repositories = HashMap<Class<*>, Any>()

    @Suppress("UNCHECKED_CAST")
    fun <T> getRepository(clazz: Class<T>): T = synchronized(repositories) {
        repositories.getOrPut(clazz) { clazz.newInstance() as Any } as T
    }

    fun <T> getReposity(clazz: Class<T>): T = getRepository(clazz)

    companion object {
        private val instance = ReposityManager()

        @JvmStatic
        fun getInstance(): ReposityManager = instance

        @JvmStatic
        fun get(): ReposityManager = instance
    }
}
