/*
 * Wraps a SnowplowTrackerWrapper in a process-wide instance that turns app-level calls into typed
 * Snowplow events and context entities. Entities are stored on the wrapped tracker by key: the
 * user, screen, topic and category keys hold one current set that addEntity replaces, while
 * experiment entities pile up and are removed one at a time by experiment id. Each send method
 * builds an event object, copies in its arguments and hands it to the wrapped tracker. init must
 * run before getInstance; later init calls only push a new TrackerConfig into the existing
 * instance.
 */
package br.com.telvidor.snowplow.client.wrapper

import android.content.Context

import br.com.telvidor.snowplow.client.wrapper.entity.EntityKey
import br.com.telvidor.snowplow.client.wrapper.entity.ExperimentEntity
import br.com.telvidor.snowplow.client.wrapper.entity.ScreenEntity
import br.com.telvidor.snowplow.client.wrapper.entity.TopicEntity
import br.com.telvidor.snowplow.client.wrapper.entity.UserEntity
import br.com.telvidor.snowplow.client.wrapper.event.ButtonClickEvent
import br.com.telvidor.snowplow.client.wrapper.event.ListActionEvent
import br.com.telvidor.snowplow.client.wrapper.event.NoteEvent
import br.com.telvidor.snowplow.client.wrapper.event.PopupViewEvent
import br.com.telvidor.snowplow.client.wrapper.event.RateEvent
import br.com.telvidor.snowplow.client.wrapper.event.SearchEvent
import br.com.telvidor.snowplow.client.wrapper.event.ShareEvent
import br.com.telvidor.snowplow.client.wrapper.event.SignupEvent
import br.com.telvidor.snowplow.client.wrapper.event.SubscribeEvent
import br.com.telvidor.snowplow.client.wrapper.event.SurveyEvent
import br.com.telvidor.snowplow.client.wrapper.property.ButtonClickPropValue
import br.com.telvidor.snowplow.client.wrapper.property.ListActionContextPropValue
import br.com.telvidor.snowplow.client.wrapper.property.ListActionNamePropValue
import br.com.telvidor.snowplow.client.wrapper.property.NoteActionPropValue
import br.com.telvidor.snowplow.client.wrapper.property.PopupViewInteractionPropValue
import br.com.telvidor.snowplow.client.wrapper.property.PopupViewTypePropValue
import br.com.telvidor.snowplow.client.wrapper.property.PopupViewValuePropValue
import br.com.telvidor.snowplow.client.wrapper.property.RateReasonButtonPropValue
import br.com.telvidor.snowplow.client.wrapper.property.SearchContentSearchedPropValue
import br.com.telvidor.snowplow.client.wrapper.property.ShareTargetPropValue
import br.com.telvidor.snowplow.client.wrapper.property.SignupStepNamePropValue
import br.com.telvidor.snowplow.client.wrapper.property.SignupStepNumPropValue
import br.com.telvidor.snowplow.client.wrapper.property.SignupTypePropValue
import br.com.telvidor.snowplow.client.wrapper.property.SubscribeStepNamePropValue
import br.com.telvidor.snowplow.client.wrapper.property.SubscribeStepNumPropValue
import br.com.telvidor.snowplow.client.wrapper.property.SubscribeTypePropValue
import br.com.telvidor.snowplow.client.wrapper.property.SurveyStepPropValue
import br.com.telvidor.snowplow.wrapper.SnowplowTrackerWrapper
import br.com.telvidor.snowplow.wrapper.TrackerConfig
import br.com.telvidor.snowplow.wrapper.entity.SnowplowEntity
import br.com.telvidor.snowplow.wrapper.event.SnowplowEvent

/**
 * The constructor is private, so instances come only from the companion's createInstance, which
 * runs when init first finds no instance.
 */
class ClientTrackerWrapper private constructor(context: Context, trackerConfig: TrackerConfig) {

    /**
     * Every public method delegates to this tracker, obtained once from
     * SnowplowTrackerWrapper.getInstance with the context and config of the first init call.
     */
    private var trackerWrapper: SnowplowTrackerWrapper =
            SnowplowTrackerWrapper.getInstance(context, trackerConfig)

    fun setTrackerConfig(trackerConfig: TrackerConfig){
        trackerWrapper.setTrackerConfig(trackerConfig)
    }

    fun suspendSessionChecking(isSuspended : Boolean){
        trackerWrapper.suspendSessionChecking(isSuspended)
    }

    /**
     * Unlike addEntity, this does not call removeEntities first, so the list is handed to
     * addEntities with whatever the key already holds.
     */
    fun addUserEntities(entityKey: String, userEntityList: List<UserEntity>){
        trackerWrapper.addEntities(entityKey, userEntityList)
    }

    /**
     * For the category, user, screen and topic keys, all entities stored under the key are removed
     * before the new one is added, so a new screen entity replaces the previous screen. Any other
     * key, such as experiment, skips the removal.
     */
    fun addEntity(snowplowEntity: SnowplowEntity){
        val entityKey = snowplowEntity.entityKey
        when {
            entityKey == EntityKey.CATEGORY.value ||
            entityKey == EntityKey.USER.value ||
            entityKey == EntityKey.SCREEN.value ||
            entityKey == EntityKey.TOPIC.value -> trackerWrapper.removeEntities(snowplowEntity.entityKey)
            else -> {}
        }
        trackerWrapper.addEntity(snowplowEntity)
    }

    fun addUserEntity(userEntity: UserEntity){
        addEntity(userEntity)
    }

    fun removeUserEntity(){
        trackerWrapper.removeEntities(EntityKey.USER.value)
    }

    /**
     * Removes every experiment entity whose experimentId matches, not only the first. A null or
     * empty list from getEntities does nothing. Entities under the experiment key that are not
     * ExperimentEntity are left alone.
     */
    fun removeExperimentEntity(experimentId: Int ){
        trackerWrapper.getEntities(EntityKey.EXPERIMENT.value)?.let { list ->
            if(list.isNotEmpty()){
                // Looping over a copy keeps the iteration valid if removeEntity changes the list
                // that getEntities returned.
                val copy = ArrayList<SnowplowEntity>()
                copy.addAll(list)
                copy.forEach { entity ->
                    if(entity is ExperimentEntity && entity.experimentId == experimentId){
                        trackerWrapper.removeEntity(entity)
                    }
                }
            }
        }
    }

    fun addScreenEntity(screenEntity: ScreenEntity){
        addEntity(screenEntity)
    }

    fun addTopicEntity(topicEntity: TopicEntity){
        addEntity(topicEntity)
    }

    fun addExperimentEntity(experimentEntity: ExperimentEntity){
        addEntity(experimentEntity)
    }

    /**
     * Drops every entity stored under the given key, whatever kind it is.
     */
    fun removeEntity(entityKey: EntityKey){
        trackerWrapper.removeEntities(entityKey.value)
    }

    fun sendNoteEvent(action: NoteActionPropValue){
        val event = NoteEvent(action)
        trackerWrapper.sendEvent(event)
    }

    fun sendShareEvent(buttonLocation: String ,targetAttributeValue: ShareTargetPropValue) {
        val event = ShareEvent()
        event.buttonLocation = buttonLocation
        event.target = targetAttributeValue
        trackerWrapper.sendEvent(event)
    }

    fun sendSearchEvent(
            numResults: Int,
            contentSearched: SearchContentSearchedPropValue,
            keywords: String
    ){
        val event = SearchEvent()
        event.numResults = numResults
        event.contentSearched = contentSearched
        event.keywords = keywords
        trackerWrapper.sendEvent(event)
    }

    /**
     * rating and reasonText are assigned even when null. The button text is mapped to an enum only
     * when present, so a null leaves the event's reasonButton untouched.
     */
    fun sendRateEvent(rating: Int?, reasonText: String?, reasonButtonText: String?){
        val event = RateEvent()
        event.rating = rating
        event.reasonText = reasonText
        if (reasonButtonText != null) event.reasonButton = getRateReasonValue(reasonButtonText)
        trackerWrapper.sendEvent(event)
    }

    /**
     * Converts the enum to its string value and defers to the String overload, so both overloads
     * build the same event.
     */
    fun sendButtonClickEvent(
        buttonProp: ButtonClickPropValue,
        buttonLocation: String? = null,
        additionalProperties: String? = null
    ) {
        sendButtonClickEvent(buttonProp.value, buttonLocation, additionalProperties)
    }

    fun sendButtonClickEvent(
            buttonName: String,
            buttonLocation: String? = null,
            additionalProperties: String? = null
    ){
        val event = ButtonClickEvent(buttonName)
        // Null location or properties are skipped rather than assigned, leaving those event fields
        // at their defaults.
        if (buttonLocation != null) event.buttonLocation = buttonLocation
        if (additionalProperties != null) event.additionalProperties = additionalProperties
        trackerWrapper.sendEvent(event)
    }

    fun sendSurveyEvent(
            surveyId: Int,
            step: SurveyStepPropValue,
            answerNum : Int? = null,
            answerValue : String? = null
    ){
        val event = SurveyEvent(surveyId, step)
        event.answerNum = answerNum
        event.answerValue = answerValue
        trackerWrapper.sendEvent(event)
    }

    /**
     * For example, an itemPosition of 0 is sent as 1, and a null itemPosition stays null. itemId
     * and listSize pass through unchanged.
     */
    fun sendListActionEvent(
            stepName: ListActionNamePropValue,
            context: ListActionContextPropValue,
            itemId: Int? = null,
            itemPosition: Int? = null,
            listSize: Int? = null
    ){
        val event = ListActionEvent(stepName, context)
        event.itemId = itemId
        // Positions are reported starting at one instead of zero
        event.itemPosition = itemPosition?.let { it + 1 }
        event.listSize = listSize
        trackerWrapper.sendEvent(event)
    }

    fun sendSubscribeEvent(
            stepName: SubscribeStepNamePropValue,
            stepNum: SubscribeStepNumPropValue,
            stepValue : String? = null,
            failureReason : String? = null
    ) {
        // The subscribe type is always MOBILE. Callers supply only the step name and number.
        val event = SubscribeEvent(SubscribeTypePropValue.MOBILE, stepName, stepNum)
        if(stepValue != null) event.stepValue = stepValue
        if(failureReason != null) event.failureReason = failureReason
        trackerWrapper.sendEvent(event)
    }

    /**
     * stepValue is assigned even when null, while failureReason and automatic are set only when
     * non-null.
     */
    fun sendSignUpEvent(signUpType: SignupTypePropValue, stepName: SignupStepNamePropValue, stepNum: SignupStepNumPropValue, stepValue : String? = null, failureReason : String? = null, automatic: Boolean? = null) {
        val event = SignupEvent(signUpType, stepName, stepNum)
        event.stepValue = stepValue
        if(failureReason != null) event.failureReason = failureReason
        if(automatic != null) event.automatic = automatic
        trackerWrapper.sendEvent(event)
    }

    /**
     * Matches Portuguese reason labels without regard to case, using the default-locale
     * toLowerCase(). For example, "Confuso" becomes CONFUSING, and any label not listed becomes
     * OTHER.
     */
    private fun getRateReasonValue(reasonButtonText: String): RateReasonButtonPropValue{
        return when(reasonButtonText.toLowerCase()){
            "errado" -> RateReasonButtonPropValue.WRONG
            "incompleto" -> RateReasonButtonPropValue.INCOMPLETE
            "desatualizado" -> RateReasonButtonPropValue.OUT_OF_DATE
            "confuso" -> RateReasonButtonPropValue.CONFUSING
            else -> RateReasonButtonPropValue.OTHER
        }
    }

    /**
     * Sends an already-built event without changes, for event types that have no dedicated method
     * here.
     */
    fun sendEvent(snowplowEvent: SnowplowEvent){
        trackerWrapper.sendEvent(snowplowEvent)
    }

    fun sendScreenViewEvent(screenName: String) {
        // Lists the keys of all five context entity kinds. The wrapped tracker receives them as
        // keys excluded for this screen view.
        val excludeKeysTracking = listOf(
                EntityKey.USER.value,
                EntityKey.SCREEN.value,
                EntityKey.EXPERIMENT.value,
                EntityKey.TOPIC.value,
                EntityKey.CATEGORY.value
        )
        trackerWrapper.sendScreenViewEvent(screenName, excludeKeysTracking)
    }

    fun sendPopupViewOpenEvent(popupValue: PopupViewValuePropValue) {
        // Type and interaction are always POPUP and OPEN. Only the popup value varies.
        val event = PopupViewEvent(PopupViewTypePropValue.POPUP, PopupViewInteractionPropValue.OPEN, popupValue)
        trackerWrapper.sendEvent(event)
    }

    /**
     * Delegates to the wrapped tracker's reset. This instance and its companion reference stay in
     * place.
     */
    fun reset(){
        trackerWrapper.reset()
    }

    companion object {
        /**
         * Stays null until the first init. getInstance throws while it is null.
         */
        private var instance: ClientTrackerWrapper? = null

        /**
         * Rechecks for null under the companion's lock, so two threads that both saw null in init
         * still create only one instance.
         */
        @Synchronized
        private fun createInstance(context: Context, trackerConfig: TrackerConfig){
            if(instance == null) instance = ClientTrackerWrapper(context, trackerConfig)
        }

        /**
         * The first call builds the instance with this context. Later calls ignore the context and
         * only apply the new config to the existing tracker. After createInstance the returned
         * value is non-null, despite the nullable return type.
         */
        fun init(context: Context, trackerConfig: TrackerConfig): ClientTrackerWrapper? {
            if(instance == null){
                createInstance(context, trackerConfig)
            }else{
                instance!!.setTrackerConfig(trackerConfig)
            }
            return instance
        }

        /**
         * Throws RuntimeException when called before init, so callers that might run first should
         * use init instead.
         */
        fun getInstance(): ClientTrackerWrapper {
            instance?.let {
                return it
            }
            throw RuntimeException("Snowplow Tracker not initialized")
        }
    }
}
