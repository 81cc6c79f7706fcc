// Stand-in for the process lifecycle of android.arch.lifecycle 1.x (old support-era library, not on
// the class path), which the Snowplow tracker 1.7 observes: hands each observer on to androidx's
// ProcessLifecycleOwner and calls its @OnLifecycleEvent methods for the matching events.
package android.arch.lifecycle

import androidx.lifecycle.LifecycleEventObserver

interface LifecycleObserver

interface LifecycleOwner {
    fun getLifecycle(): Lifecycle
}

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class OnLifecycleEvent(val value: Lifecycle.Event)

open class Lifecycle {

    enum class Event { ON_CREATE, ON_START, ON_RESUME, ON_PAUSE, ON_STOP, ON_DESTROY, ON_ANY }

    fun addObserver(observer: LifecycleObserver) {
        androidx.lifecycle.ProcessLifecycleOwner.get().lifecycle.addObserver(LifecycleEventObserver { _, event ->
            observer.javaClass.methods
                .filter { it.getAnnotation(OnLifecycleEvent::class.java)?.value?.name in listOf(event.name, Event.ON_ANY.name) }
                .forEach { it.invoke(observer) }
        })
    }
}

class ProcessLifecycleOwner private constructor() : LifecycleOwner {
    private val lifecycle = Lifecycle()

    override fun getLifecycle() = lifecycle

    companion object {
        private val instance = ProcessLifecycleOwner()

        @JvmStatic
        fun get(): LifecycleOwner = instance
    }
}
