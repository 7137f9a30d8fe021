/*
 * Keeps one service instance per Class key, so registering the same class again replaces the
 * earlier one and lookups must pass that exact class.
 */
package com.cylerex.translate.ads

import java.util.HashMap

object MediatorService {
    private val serviceMap = HashMap<Class<out IService>, IService>()
    fun <T : IService> register(clz: Class<out T>, t: T) {
        serviceMap[clz] = t
    }

    fun <T : IService> getService(clz: Class<T>): T {
        return serviceMap[clz] as T
    }
}
