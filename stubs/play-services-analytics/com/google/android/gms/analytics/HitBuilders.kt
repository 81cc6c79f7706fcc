// Stand-in for Google Analytics' HitBuilders (play-services-analytics-impl, not served): each
// builder collects a hit's parameters into the map that Tracker.send takes.
package com.google.android.gms.analytics

class HitBuilders {

    open class HitBuilder<T : HitBuilder<T>> {
        private val params = HashMap<String, String>()

        @Suppress("UNCHECKED_CAST")
        protected fun put(key: String, value: String?): T {
            if (value != null) params[key] = value
            return this as T
        }

        /**
         * Keys here are plain names; Google Analytics uses its wire keys, such as &cd1 and &t.
         */
        fun setCustomDimension(index: Int, dimension: String?): T = put("customDimension$index", dimension)

        fun build(): Map<String, String> = HashMap(params)
    }

    class ScreenViewBuilder : HitBuilder<ScreenViewBuilder>() {
        init {
            put("hitType", "screenview")
        }
    }

    class EventBuilder : HitBuilder<EventBuilder>() {
        init {
            put("hitType", "event")
        }

        fun setCategory(category: String?) = put("category", category)

        fun setAction(action: String?) = put("action", action)

        fun setLabel(label: String?) = put("label", label)
    }
}
