/*
 * Wraps the Snowplow Android tracker in a process-wide singleton that also stores entities to
 * attach to events. getInstance sets up Hawk storage and creates the wrapper once. The private
 * constructor then closes any global Tracker and installs a new one built from the TrackerConfig.
 * Entities live in an EntityModel keyed by entity key. sendEvent and sendScreenViewEvent look
 * entities up by key and attach them as custom contexts. trackerConfig must be non-null before
 * construction, since the builders dereference it with !!.
 */
package br.com.telvidor.snowplow.wrapper

import android.content.Context
import android.util.Log

import br.com.telvidor.snowplow.wrapper.entity.SnowplowEntity
import br.com.telvidor.snowplow.wrapper.event.SnowplowEvent
import br.com.telvidor.snowplow.wrapper.model.EntityModel

import com.orhanobut.hawk.Hawk
import com.snowplowanalytics.snowplow.tracker.DevicePlatforms
import com.snowplowanalytics.snowplow.tracker.Emitter
import com.snowplowanalytics.snowplow.tracker.Gdpr
import com.snowplowanalytics.snowplow.tracker.Subject
import com.snowplowanalytics.snowplow.tracker.Tracker
import com.snowplowanalytics.snowplow.tracker.emitter.HttpMethod
import com.snowplowanalytics.snowplow.tracker.emitter.RequestCallback
import com.snowplowanalytics.snowplow.tracker.events.ScreenView
import com.snowplowanalytics.snowplow.tracker.events.SelfDescribing
import com.snowplowanalytics.snowplow.tracker.payload.SelfDescribingJson
import com.snowplowanalytics.snowplow.tracker.utils.LogLevel

import java.util.UUID

class SnowplowTrackerWrapper {

    private lateinit var applicationContext: Context
    private var trackerConfig: TrackerConfig? = null
    /**
     * Entity store shared by the add, remove, get and send methods; only the private constructor
     * assigns it.
     */
    private  lateinit var entityModel:EntityModel

    companion object {
        private val TAG = "SnowplowTrackerWrapper"
        /**
         * Volatile so that the unlocked null check in getInstance sees a wrapper written by
         * createInstance on another thread.
         */
        @Volatile
        private var instance: SnowplowTrackerWrapper? = null

        /**
         * Synchronized, with a second null check, so two threads that both pass the first check in
         * getInstance still create only one wrapper.
         */
        @Synchronized
        private fun createInstance(context: Context, trackerConfig:TrackerConfig) {
            if (instance == null) {
                instance = SnowplowTrackerWrapper(context, trackerConfig)
            }
        }

        /**
         * The arguments matter only on the first call; later calls return the existing wrapper
         * with its original config, though Hawk.init runs on every call.
         */
        fun getInstance(context: Context, trackerConfig:TrackerConfig): SnowplowTrackerWrapper {
            Hawk.init(context).build()
            if (instance == null) {
                createInstance(context, trackerConfig)
            }

            return instance!!
        }
    }

    constructor()

    /**
     * Keeps the application context rather than the given one, then builds the tracker, which
     * reads trackerConfig and applicationContext, so both are set first.
     */
    private constructor(context: Context, trackerConfig: TrackerConfig?) {
        this.applicationContext = context.applicationContext
        this.trackerConfig = trackerConfig
        entityModel = DependenciesResolver.resolve()
        initAndroidTracker()
    }

    /**
     * The callback only logs the counts and changes no state.
     */
    private fun getCallback(): RequestCallback {
        return object: RequestCallback{

            override fun onSuccess(successCount: Int) {
                Log.i(TAG, "#### Send SUCCESS$successCount")
            }

            override fun onFailure(successCount: Int, failureCount: Int) {
                Log.i(TAG, "#### Send ERROR$failureCount")
            }
        }
    }

    /**
     * Replaces only the stored config: sendEvent reads the new enabled flag, but the global
     * tracker keeps the emitter, namespace and appId it was built with.
     */
    fun setTrackerConfig(trackerConfig: TrackerConfig) {
        Log.i(TAG, "#### TrackerConfig.getEnabled() = ${trackerConfig.enabled}")
        this.trackerConfig = trackerConfig
    }

    private fun initAndroidTracker() {

        // Closes any global tracker left from earlier before the new one is installed below.
        Tracker.close()

        val emitter = buildEmitter()

        val subject = buildSubject()

        val tracker = buildTracker(emitter, subject)

        // The GDPR context is enabled on the tracker before Tracker.init makes it the global
        // instance.
        buildEnableGdpr(tracker)

        Tracker.init(tracker)

    }

    private fun buildEnableGdpr(tracker: Tracker){

        tracker.enableGdprContext(
            Gdpr.Basis.CONSENT,
            "https://terms.example/termos-de-uso/",
            "1.1.0",
            "this document describes consent basis for processing")
    }

    /**
     * Turns on application, session and mobile contexts and lifecycle events, with base64 off so
     * payload fields are not encoded.
     */
    private fun buildTracker(emitter: Emitter, subject: Subject) : Tracker {

        val builder =  createTrackerBuilder(emitter)

        return builder.
            level(LogLevel.VERBOSE).
            applicationContext(true).
            base64(false).
            platform(DevicePlatforms.Mobile).
            sessionContext(true).
            mobileContext(true).
            lifecycleEvents(true).
            subject(subject).
            build()
    }

    /**
     * Throws NullPointerException if trackerConfig is null.
     */
    private fun createTrackerBuilder(emitter: Emitter): Tracker.TrackerBuilder {
        return Tracker.TrackerBuilder(
            emitter,
            trackerConfig!!.namespace,
            trackerConfig!!.appId,
            applicationContext)
    }

    private fun buildSubject(): Subject {
        return Subject.SubjectBuilder().
            context(applicationContext).
            build()
    }

    /**
     * Uses the config's URI and request security and sends by GET.
     */
    private fun buildEmitter(): Emitter {
        return Emitter.EmitterBuilder(trackerConfig!!.emitterUri, applicationContext).
            method(HttpMethod.GET).
            security(trackerConfig!!.requestSecurity).
            callback(getCallback()).
            byteLimitPost(52000).
            tick(1).
            build()
    }

    /**
     * Returns null when the event lists no enabled keys; sendEvent then attaches no contexts.
     */
    private fun loadEventEntities(snowplowEvent: SnowplowEvent): List<SelfDescribingJson>? {
        return if (snowplowEvent.getEnabledEntityKeyList() != null) { loadEventEntities(snowplowEvent.getEnabledEntityKeyList()!!) } else null
    }

    /**
     * The list is created lazily, so it stays null unless some key has entities. For keys ["user",
     * "missing"], where "user" holds two entities, it returns two contexts and logs one warning
     * for "missing".
     */
    private fun loadEventEntities(entityKeys: List<String>): List<SelfDescribingJson>? {

        var entityList: MutableList<SelfDescribingJson>? = null

        entityKeys.forEach { entityKey->

            val snowplowEntities = entityModel.loadEntitiesMap()[entityKey]

            if (snowplowEntities != null && snowplowEntities.size > 0) {

                if (entityList == null) {
                    entityList = arrayListOf()
                }

                snowplowEntities.forEach { snowplowEntity->
                    entityList!!.add(SelfDescribingJson(snowplowEntity.schema, snowplowEntity.keyValueMap))
                }

            }else {
                Log.w(TAG, "#### Pay attention!!! You are trying to send and Entity that is not available on SnowplowTrackerWrapper. EntityKey: $entityKey")
            }

        }

        return entityList
    }

    private fun sendEvent(selfDescribingJsonEvent: SelfDescribingJson, entityList: List<SelfDescribingJson>?) {
        val eventBuilder: SelfDescribing.Builder<*> = SelfDescribing.builder()
        eventBuilder.eventData(selfDescribingJsonEvent)

        // Contexts are attached only when the list is non-empty.
        if (entityList != null && entityList.isNotEmpty()) {
            eventBuilder.customContext(entityList)
        }

        val event = eventBuilder.build()

        // Tracks through the global tracker installed by initAndroidTracker, not through a field.
        Tracker.instance().track(event)
    }

    private fun createEventSelfDescribingJson(snowplowEvent: SnowplowEvent): SelfDescribingJson {
        return SelfDescribingJson(
            snowplowEvent.schema,
            snowplowEvent.keyValueMap
        )
    }

    fun addEntities(entityKey: String, snowplowEntityList: List<SnowplowEntity>) {
        entityModel.addEntities(snowplowEntityList)
    }

    fun addEntity(snowplowEntity: SnowplowEntity) {
        Log.d(TAG, "Adding new Entity: ${snowplowEntity.entityKey}")
        entityModel.addEntity(snowplowEntity)
    }

    fun removeEntities(entityKey: String) {
        entityModel.removeEntities(entityKey)
    }

    fun removeEntity(snowplowEntity: SnowplowEntity) {
        entityModel.removeEntity(snowplowEntity)
    }

    /**
     * Returns null when no entry exists for the key.
     */
    fun getEntities(entityKey: String): List<SnowplowEntity>? {
        return entityModel.loadEntitiesMap()[entityKey]
    }

    /**
     * When enabled is false the event is dropped without logging; throws if trackerConfig is null.
     */
    fun sendEvent(snowplowEvent: SnowplowEvent) {
        if (trackerConfig!!.enabled) {
            val snowplowEventDescribingJson = createEventSelfDescribingJson(snowplowEvent)
            val entityList = loadEventEntities(snowplowEvent)
            sendEvent(snowplowEventDescribingJson, entityList)
        }
    }

    fun sendScreenViewEvent(screenName: String, excludedEntityKeys: List<String>) {
        // Attaches the entities of every stored key but the excluded ones; the tracker refuses a
        // null context list, so none found sends an empty one.
        val entityKeys = entityModel.loadEntitiesMap().keys.filter { it !in excludedEntityKeys }

        Tracker.instance().track(
            ScreenView.builder().
                name(screenName).
                id(UUID.randomUUID().toString()).
                customContext(loadEventEntities(entityKeys) ?: emptyList()).
                build()
        )

    }

    /**
     * Forwards to the global tracker.
     */
    fun suspendSessionChecking(isSuspended: Boolean) {
        Tracker.instance().suspendSessionChecking(isSuspended)
    }

    /**
     * Delegates to the entity model; the tracker and config are left as they are.
     */
    fun reset() {
        entityModel.reset()
    }
}
