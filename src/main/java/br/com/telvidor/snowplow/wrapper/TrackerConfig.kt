/*
 * Holds the tracker settings, with HTTPS and enabled as defaults; every field stays mutable.
 */
package br.com.telvidor.snowplow.wrapper

import com.snowplowanalytics.snowplow.tracker.emitter.RequestSecurity

class TrackerConfig (

        var namespace: String?,

        var appId: String?,

        var emitterUri: String?,

        var requestSecurity: RequestSecurity = RequestSecurity.HTTPS,

        var enabled: Boolean = true)
