/*
 * Minimal service contract: each service exposes a name.
 */
package com.cylerex.translate.ads

interface IService {
    val name: String
}
