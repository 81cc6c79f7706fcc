// Stand-in for Koin 1.0 (org.koin:koin-java, not served): injection by Java class.
package org.koin.java.standalone

import org.koin.core.parameter.emptyParameterDefinition
import org.koin.standalone.StandAloneContext

object KoinJavaComponent {
    @JvmStatic
    @JvmOverloads
    fun <T : Any> inject(clazz: Class<T>, name: String = ""): Lazy<T> =
        lazy { StandAloneContext.koinContext.get(name, clazz.kotlin, emptyParameterDefinition()) }
}
